package app.database.dao;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import com.welrebex.android.data.model.Download;
import com.welrebex.android.data.model.DownloadProgress;
import com.welrebex.android.data.model.DownloadSharedWithServer;

public interface DownloadDao {

    Single observeAll();

    Single getAllObservable();

    Single observeById(long id);

    /**
     * These methods return plain values, not R6 types, so callers get their result directly.
     */
    void updateProgress(DownloadProgress downloadProgress);

    Completable insert(Download download);

    Download getById(long id);

    long insertAndGetId(Download download);

    /**
     * Offset comes first here; GpxDaoImpl binds limit before offset in its SQL.
     */
    Single getPage(int offset, int limit);

    Completable delete(Download download);

    Flowable getCount();

    Single getAll();

    Single observeByDownloadId(long downloadId);

    Download getByIdSync(long id);

    Single observeDownload(Download download);

    Completable deleteById(long id);

    void update(Download download);

    void updateShared(DownloadSharedWithServer shared);

}
