package app.database.dao;

import com.welrebex.android.data.model.Download;
import com.welrebex.android.data.model.DownloadProgress;
import com.welrebex.android.data.model.DownloadSharedWithServer;

public interface DownloadDao {

    R6.x_2 observeAll();

    R6.x_2 getAllObservable();

    R6.x_2 observeById(long id);

    /**
     * These methods return plain values, not R6 types, so callers get their result directly.
     */
    void updateProgress(DownloadProgress downloadProgress);

    R6.b_2 insert(Download download);

    Download getById(long id);

    long insertAndGetId(Download download);

    /**
     * Offset comes first here; GpxDaoImpl binds limit before offset in its SQL.
     */
    R6.x_2 getPage(int offset, int limit);

    R6.b_2 delete(Download download);

    R6.h_2 getCount();

    R6.x_2 getAll();

    R6.x_2 observeByDownloadId(long downloadId);

    Download getByIdSync(long id);

    R6.x_2 observeDownload(Download download);

    R6.b_2 deleteById(long id);

    void update(Download download);

    void updateShared(DownloadSharedWithServer shared);

}
