package app.database.dao;

import java.util.List;

public interface GpxDao {

    R6.x_2 getById(long id);

    R6.b_2 insertAll(List list);

    /**
     * Takes offset then limit; the SQL binds them in the reverse order.
     */
    R6.x_2 getPage(int offset, int limit);

    R6.h_2 getCount();

    R6.b_2 deleteById(long id);
}
