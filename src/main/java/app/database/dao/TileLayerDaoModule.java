/*
 * Dagger factory method that gets the TileLayerDao for a database from AppDatabaseModule, throwing
 * if that result is null.
 */
package app.database.dao;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class TileLayerDaoModule implements Factory {


    public static TileLayerDao provideTileLayerDao(MigrationWelreBexDatabase db) {
        return Preconditions.checkNotNullFromProvides(AppDatabaseModule.INSTANCE.provideTileLayerDao(db));
    }


}
