package app.database.dao;

import com.welrebex.android.data.local.database.MigrationMapTile;

import java.util.List;

public interface TileLayerDao {
    /**
     * Returns a plain List, unlike the Rx types the other daos return.
     */
    List<MigrationMapTile> getTileLayers(int downloadId);
}
