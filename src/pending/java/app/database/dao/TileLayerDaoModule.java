package app.database.dao;

import com.welrebex.android.data.local.database.MigrationWelreBexDatabase;

public abstract class TileLayerDaoModule implements t6.e_2 {


    /**
     * The dao comes from AppDatabaseModule for the given database and is not built here.
     */
    public static TileLayerDao provideTileLayerDao(MigrationWelreBexDatabase db) {
        TileLayerDao dao = AppDatabaseModule.INSTANCE.provideTileLayerDao(db);
        return (TileLayerDao) t6.d_2.d(dao);
    }


}
