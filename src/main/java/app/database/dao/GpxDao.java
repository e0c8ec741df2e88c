package app.database.dao;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.List;

public interface GpxDao {

    Single getById(long id);

    Completable insertAll(List list);

    /**
     * Takes offset then limit; the SQL binds them in the reverse order.
     */
    Single getPage(int offset, int limit);

    Flowable getCount();

    Completable deleteById(long id);
}
