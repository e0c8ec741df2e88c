package app.database.dao;

import java.util.List;

public interface TileLayerDao {
    /**
     * Returns a plain List, unlike the R6 types the other daos return.
     */
    List getTileLayers(int limit);
}
