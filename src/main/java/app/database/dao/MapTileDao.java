package app.database.dao;

import io.reactivex.rxjava3.core.Completable;
import com.welrebex.android.data.model.MapTile;

import java.util.List;

public interface MapTileDao {

    void insert(MapTile tile);

    void insertAll(List list);

    List getByDownloadId(long downloadId);

    /**
     * Unlike the other methods, the delete is wrapped in an Completable instead of running inline.
     */
    Completable deleteByDownloadId(long downloadId);
}
