package app.database.dao;

import io.reactivex.rxjava3.core.Completable;
import com.welrebex.android.data.model.MapTile;

import java.util.List;

public interface MapTileDao {

    void insert(MapTile tile);

    void insertAll(List<MapTile> list);

    List<MapTile> getByDownloadId(long downloadId);

    /**
     * Unlike the other methods, the delete is wrapped in a Completable instead of running inline.
     */
    Completable deleteByDownloadId(long downloadId);
}
