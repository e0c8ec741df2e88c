package app.database.dao;

import android.content.Context;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;

public abstract class DatabaseModule implements t6.e_2 {

    public static MigrationWelreBexDatabase provideDatabase(Context context) {
        MigrationWelreBexDatabase database = AppDatabaseModule.INSTANCE.provideDatabase(context);
        // Delegates to AppDatabaseModule and returns what t6.d_2.d hands back, cast back to the
        // database type.
        return (MigrationWelreBexDatabase) t6.d_2.d(database);
    }
}
