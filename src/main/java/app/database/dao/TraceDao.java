/*
 * Declares a blocking read of MigrationTrace rows selected by status.
 */
package app.database.dao;

import com.welrebex.android.data.local.database.MigrationTrace;

import java.util.List;

public interface TraceDao {
  List<MigrationTrace> getPendingTraces();
}
