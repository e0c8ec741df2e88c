/*
 * Declares reactive and blocking access to stored RecordingJson rows, so callers can choose a live
 * stream, a one-shot read or a synchronous call.
 */
package app.database.dao;

import com.welrebex.android.data.model.RecordingJson;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

public interface RecordingJsonDao {
  Flowable<List<RecordingJson>> observeAll();

  Completable insertAll(List<RecordingJson> traces);

  Completable insert(RecordingJson trace);

  Single<List<RecordingJson>> fetchAllSingle();

  List<RecordingJson> getAll();

  void deleteById(long id);
}
