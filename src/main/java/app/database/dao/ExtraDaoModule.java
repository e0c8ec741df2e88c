/*
 * Dagger factory method that gets the TraceDao for a database from AppDatabaseModule, throwing if
 * that result is null.
 */
package app.database.dao;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ExtraDaoModule implements Factory {

    public static TraceDao provideTraceDao(MigrationWelreBexDatabase database) {
        return Preconditions.checkNotNullFromProvides(AppDatabaseModule.INSTANCE.provideTraceDao(database));
    }

}
