package app.database.dao;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ExtraDaoModule implements Factory {

    /**
     * Returns a TraceDao despite the method's name; callers rely on that type.
     */
    public static TraceDao provideExtraDao(MigrationWelreBexDatabase database) {
        return Preconditions.checkNotNullFromProvides(AppDatabaseModule.INSTANCE.provideExtraDao(database));
    }

}
