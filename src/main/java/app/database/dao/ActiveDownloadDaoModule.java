/*
 * Dagger factory method that obtains the ActiveDownloadDao for a database from AppDatabaseModule
 * and throws rather than provide null.
 */
package app.database.dao;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ActiveDownloadDaoModule implements Factory {
    public static ActiveDownloadDao provideActiveDownloadDao(MigrationWelreBexDatabase db) {
        return Preconditions.checkNotNullFromProvides(AppDatabaseModule.INSTANCE.provideActiveDownloadDao(db));
    }
}
