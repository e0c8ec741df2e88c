package app.database.dao;

import com.welrebex.android.data.model.MapTile;

import java.util.List;

public interface MapTileDao {

    void insert(MapTile tile);

    void insertAll(List list);

    List getByDownloadId(long downloadId);

    /**
     * Unlike the other methods, the delete is wrapped in an R6.b_2 instead of running inline.
     */
    R6.b_2 deleteByDownloadId(long downloadId);
}
