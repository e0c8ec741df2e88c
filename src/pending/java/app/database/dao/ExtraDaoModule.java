package app.database.dao;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;

public abstract class ExtraDaoModule implements t6.e_2 {

    /**
     * Returns a TraceDao despite the method's name; callers rely on that type.
     */
    public static TraceDao provideExtraDao(MigrationWelreBexDatabase database) {
        TraceDao dao = AppDatabaseModule.INSTANCE.provideExtraDao(database);
        return (TraceDao) t6.d_2.d(dao);
    }

}
