/*
 * Dagger factory method that gets the GpxDao for a database from AppDatabaseModule and throws if
 * that is null.
 */
package app.database.dao;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class GpxDaoModule implements Factory {

    public static GpxDao provideGpxDao(MigrationWelreBexDatabase db) {
        return Preconditions.checkNotNullFromProvides(AppDatabaseModule.INSTANCE.provideGpxDao(db));
    }

}
