/*
 * Declares one blocking query that returns download rows as MigrationDownload records.
 */
package app.database.dao;

import com.welrebex.android.data.local.database.MigrationDownload;

import java.util.List;

public interface ActiveDownloadDao {
    List<MigrationDownload> getActive();
}
