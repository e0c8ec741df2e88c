/*
 * Declares RxJava-wrapped access to MigrationGpx records: lookup by id, batch insert, paged reads,
 * a count stream and delete by id.
 */
package app.database.dao;

import com.welrebex.android.data.local.database.MigrationGpx;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

public interface GpxDao {

    Single<MigrationGpx> getById(long id);

    Completable insertAll(List<MigrationGpx> list);

    Single<List<MigrationGpx>> getPage(int offset, int limit);

    Flowable<Integer> getCount();

    Completable deleteById(long id);
}
