package app.database.dao;

import io.reactivex.rxjava3.core.Completable;
import com.welrebex.android.data.model.MapTile;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;

public interface MapTileDao {

    void insert(MapTile tile);

    void insertAll(List<MapTile> list);

    List<MapTile> getByDownloadId(long downloadId);

    /**
<<<<<<< HEAD:src/pending/java/app/database/dao/MapTileDao.java
     * Unlike the other methods, the delete is wrapped in a Completable instead of running inline.
=======
     * Unlike the other methods, the delete is wrapped in an Completable instead of running inline.
>>>>>>> main:src/main/java/app/database/dao/MapTileDao.java
     */
    Completable deleteByDownloadId(long downloadId);
}
