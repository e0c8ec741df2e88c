package app.database.dao;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import android.database.Cursor;

import androidx.room.rxjava3.EmptyResultSetException;

import com.welrebex.android.data.local.database.MigrationGpx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class GpxDaoImpl implements GpxDao {
    private final o0.q_2 database;

    private final o0.i_2 insertAdapter;

    private final o0.y_2 deleteStatement;

    public GpxDaoImpl(o0.q_2 database) {
        this.database = database;
        this.insertAdapter = new o0.i_2(database) {
            @Override
            protected final String e() {
                // OR REPLACE: a row whose id already exists overwrites the old row instead of
                // failing.
                return "INSERT OR REPLACE INTO `route_gpx` (`id`,`route_gpx_data`,`route_gpx_date`) VALUES (?,?,?)";
            }

            @Override
            protected final void i(t0.k_2 statement, Object obj) {
                bind(statement, (MigrationGpx) obj);
            }

            protected final void bind(t0.k_2 statement, MigrationGpx gpx) {
                // Each nullable field binds SQL NULL explicitly when it is absent.
                if (gpx.getId() == null) {
                    statement.n0(1);
                } else {
                    statement.N(1, gpx.getId());
                }
                if (gpx.getData() == null) {
                    statement.n0(2);
                } else {
                    statement.u(2, gpx.getData());
                }
                if (gpx.getDate() == null) {
                    statement.n0(3);
                } else {
                    // getById and getPage read this column back with getDouble.
                    statement.A(3, gpx.getDate());
                }
            }
        };
        this.deleteStatement = new o0.y_2(database) {
            @Override
            public final String e() {
                return "DELETE FROM route_gpx WHERE id = ?";
            }
        };
    }

    static o0.q_2 getDatabase(GpxDaoImpl dao) {
        return dao.database;
    }

    static o0.i_2 getInsertAdapter(GpxDaoImpl dao) {
        return dao.insertAdapter;
    }

    static o0.y_2 getDeleteStatement(GpxDaoImpl dao) {
        return dao.deleteStatement;
    }

    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public final Single getById(long id) {
        // The statement is built and bound once here and released only in finalize, so every run
        // of the callable reuses it.
        o0.t_2 statement = o0.t_2.e("SELECT * FROM route_gpx WHERE id = ?", 1);
        statement.N(1, id);
        return q0.e_2.g(new Callable() {
            @Override
            public final Object call() throws Exception {
                MigrationGpx gpx = null;
                Double date;
                Cursor cursor = r0.b_2.b(getDatabase(GpxDaoImpl.this), statement, false, null);
                try {
                    int idIndex = r0.a_2.e(cursor, "id");
                    int dataIndex = r0.a_2.e(cursor, "route_gpx_data");
                    int dateIndex = r0.a_2.e(cursor, "route_gpx_date");
                    // Only the first row is read; any further rows are ignored.
                    if (cursor.moveToFirst()) {
                        Integer gpxId = cursor.isNull(idIndex) ? null : Integer.valueOf(cursor.getInt(idIndex));
                        String data = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                        if (cursor.isNull(dateIndex)) {
                            date = null;
                        } else {
                            date = Double.valueOf(cursor.getDouble(dateIndex));
                        }
                        gpx = new MigrationGpx(gpxId, data, date);
                    }
                    // No row means an EmptyResultSetException that carries the SQL, never a null
                    // result.
                    if (gpx != null) {
                        return gpx;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + statement.d());
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected final void finalize() {
                statement.l();
            }
        });
    }

    @Override
    public final Completable insertAll(List list) {
        return Completable.t(new Callable() {
            @Override
            public final Object call() {
                // i() sits in finally, so it follows e() even when an insert throws; B() is
                // reached only after every row went in.
                getDatabase(GpxDaoImpl.this).e();
                try {
                    getInsertAdapter(GpxDaoImpl.this).j(list);
                    getDatabase(GpxDaoImpl.this).B();
                    return null;
                } finally {
                    getDatabase(GpxDaoImpl.this).i();
                }
            }
        });
    }

    @Override
    public final Single getPage(int offset, int limit) {
        // Limit is bound first because LIMIT comes before OFFSET in the SQL. For example,
        // getPage(20, 10) binds LIMIT 10 OFFSET 20, which gives rows 21 to 30.
        o0.t_2 statement = o0.t_2.e("SELECT * FROM route_gpx LIMIT ? OFFSET ?", 2);
        statement.N(1, limit);
        statement.N(2, offset);
        return q0.e_2.g(new Callable() {
            @Override
            public final Object call() {
                Cursor cursor = r0.b_2.b(getDatabase(GpxDaoImpl.this), statement, false, null);
                try {
                    int idIndex = r0.a_2.e(cursor, "id");
                    int dataIndex = r0.a_2.e(cursor, "route_gpx_data");
                    int dateIndex = r0.a_2.e(cursor, "route_gpx_date");
                    ArrayList gpxList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        gpxList.add(new MigrationGpx(cursor.isNull(idIndex) ? null : Integer.valueOf(cursor.getInt(idIndex)), cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex), cursor.isNull(dateIndex) ? null : Double.valueOf(cursor.getDouble(dateIndex))));
                    }
                    return gpxList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected final void finalize() {
                statement.l();
            }
        });
    }

    @Override
    public final Flowable getCount() {
        final o0.t_2 statement = o0.t_2.e("SELECT COUNT(*) FROM route_gpx", 0);
        return q0.e_2.e(this.database, false, new String[]{"route_gpx"}, new Callable() {
            @Override
            public final Object call() {
                Cursor cursor = r0.b_2.b(getDatabase(GpxDaoImpl.this), statement, false, null);
                try {
                    // An empty cursor yields 0 rather than an error.
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected final void finalize() {
                statement.l();
            }
        });
    }

    @Override
    public final Completable deleteById(long id) {
        return Completable.t(new Callable() {
            @Override
            public final Object call() {
                // The statement goes back with h() only after the transaction has been closed,
                // even when the delete throws.
                t0.k_2 statement = getDeleteStatement(GpxDaoImpl.this).b();
                statement.N(1, id);
                try {
                    getDatabase(GpxDaoImpl.this).e();
                    try {
                        statement.w();
                        getDatabase(GpxDaoImpl.this).B();
                        return null;
                    } finally {
                        getDatabase(GpxDaoImpl.this).i();
                    }
                } finally {
                    getDeleteStatement(GpxDaoImpl.this).h(statement);
                }
            }
        });
    }
}
