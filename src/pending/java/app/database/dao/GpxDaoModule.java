package app.database.dao;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;

public abstract class GpxDaoModule implements t6.e_2 {

    /**
     * The dao comes from AppDatabaseModule for the given database.
     */
    public static GpxDao provideGpxDao(MigrationWelreBexDatabase db) {
        GpxDao dao = AppDatabaseModule.INSTANCE.provideGpxDao(db);
        return (GpxDao) t6.d_2.d(dao);
    }

}
