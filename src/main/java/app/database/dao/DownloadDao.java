/*
 * Download-record queries and writes. Some are deferred in RxJava Single, Completable or Flowable
 * wrappers that run only when subscribed, and others return plain values straight away.
 */
package app.database.dao;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import com.welrebex.android.data.model.Download;
import com.welrebex.android.data.model.DownloadProgress;
import com.welrebex.android.data.model.DownloadSharedWithServer;

import java.util.List;

public interface DownloadDao {

    Single<List<Download>> observeAll();

    Single<Integer> getRouteCount();

    Single<List<Download>> getAllByRouteId(long routeId);

    /**
     * These methods return plain values, not Rx types, so callers get their result directly.
     */
    void updateProgress(DownloadProgress downloadProgress);

    Completable insert(Download download);

    Download getById(long id);

    long insertAndGetId(Download download);

    /**
     * Takes an offset and a limit and yields a list of Long values rather than Download records.
     */
    Single<List<Long>> getPage(int offset, int limit);

    Completable delete(Download download);

    /**
     * Flowable, so it can emit a fresh list more than once, unlike the single-shot Single methods.
     */
    Flowable<List<Download>> getCount();

    Single<List<Download>> getAll();

    Single<Download> observeCount(long id);

    Download getByIdSync(long id);

    Single<Long> observeDownload(Download download);

    Completable deleteById(long id);

    void update(Download download);

    void updateShared(DownloadSharedWithServer shared);

}
