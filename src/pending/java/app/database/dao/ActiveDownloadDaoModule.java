package app.database.dao;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;

public abstract class ActiveDownloadDaoModule implements t6.e_2 {
    /**
     * The dao comes from AppDatabaseModule for the given database and is not built here.
     */
    public static ActiveDownloadDao provideActiveDownloadDao(MigrationWelreBexDatabase db) {
        ActiveDownloadDao dao = AppDatabaseModule.INSTANCE.provideActiveDownloadDao(db);
        return (ActiveDownloadDao) t6.d_2.d(dao);
    }
}
