/*
 * Dagger factory method that builds the MigrationWelreBexDatabase for a Context through
 * AppDatabaseModule.
 */
package app.database.dao;

import android.content.Context;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DatabaseModule implements Factory {

    /**
     * A null database from AppDatabaseModule makes this throw instead of being injected.
     */
    public static MigrationWelreBexDatabase provideDatabase(Context context) {
        // Delegates to AppDatabaseModule and returns what Preconditions.checkNotNullFromProvides hands back.
        return Preconditions.checkNotNullFromProvides(AppDatabaseModule.INSTANCE.provideDatabase(context));
    }
}
