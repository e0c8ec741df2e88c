/*
 * Stores and reads MigrationGpx rows in the route_gpx table, each an id, a data string and a date
 * held as a double. Each GpxDao method returns an RxJava type, so no SQL runs until subscription.
 * Both writes run in a transaction that commits only when the statement succeeds. Query statements
 * are bound when the method is called and released only when their Callable is finalized, so each
 * new subscription re-runs the same bound SQL.
 */
package app.database.dao;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.rxjava3.EmptyResultSetException;

import com.welrebex.android.data.local.database.MigrationGpx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class GpxDaoImpl implements GpxDao {
    private final RoomDatabase database;

    // Adds rows with INSERT OR REPLACE, so a row that conflicts with a stored one, such as one
    // with the same id, overwrites it rather than failing.
    private final EntityInsertionAdapter insertAdapter;

    // One compiled DELETE reused across calls; acquire() hands it out and release() returns it.
    private final SharedSQLiteStatement deleteStatement;

    public GpxDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected final String createQuery() {
                return "INSERT OR REPLACE INTO `route_gpx` (`id`,`route_gpx_data`,`route_gpx_date`) VALUES (?,?,?)";
            }

            @Override
            protected final void bind(SupportSQLiteStatement statement, Object entity) {
                // Room passes entities untyped; this casts and forwards to the typed bind below.
                bind(statement, (MigrationGpx) entity);
            }

            protected final void bind(SupportSQLiteStatement statement, MigrationGpx gpx) {
                // Positions 1 to 3 follow the column list in createQuery; each null field is bound
                // explicitly as SQL NULL instead of being unboxed.
                if (gpx.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, gpx.getId());
                }
                if (gpx.getData() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, gpx.getData());
                }
                if (gpx.getDate() == null) {
                    statement.bindNull(3);
                } else {
                    // The date is written as a double, matching how getById and getPage read it
                    // back.
                    statement.bindDouble(3, gpx.getDate());
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM route_gpx WHERE id = ?";
            }
        };
    }

    // Static accessors through which the anonymous Callables below reach the private fields.
    static RoomDatabase getDatabase(GpxDaoImpl dao) {
        return dao.database;
    }

    static EntityInsertionAdapter getInsertAdapter(GpxDaoImpl dao) {
        return dao.insertAdapter;
    }

    static SharedSQLiteStatement getDeleteStatement(GpxDaoImpl dao) {
        return dao.deleteStatement;
    }

    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public final Single getById(long id) {
        // The id is bound now, at call time, so a Single from getById(7) always looks up 7 however
        // often it is subscribed.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM route_gpx WHERE id = ?", 1);
        statement.bindLong(1, id);
        // createSingle runs the Callable on each subscription and emits its return value or its
        // exception.
        return RxRoom.createSingle(new Callable() {
            @Override
            public final Object call() throws Exception {
                MigrationGpx gpx = null;
                Double date;
                Cursor cursor = DBUtil.query(getDatabase(GpxDaoImpl.this), statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "route_gpx_data");
                    int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "route_gpx_date");
                    // Only the first row is read; if the cursor has none, gpx stays null.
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
                    if (gpx != null) {
                        return gpx;
                    }
                    // An empty result becomes an error on the Single, since a Single cannot emit
                    // null; getById(99) with no row 99 fails with this exception.
                    throw new EmptyResultSetException("Query returned empty result set: " + statement.getSql());
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected final void finalize() {
                // Returns the pooled statement only once the Callable is garbage collected,
                // because later subscriptions still need it.
                statement.release();
            }
        });
    }

    @Override
    public final Completable insertAll(List list) {
        // Nothing runs until subscription; returning null lets the Completable finish normally.
        return Completable.fromCallable(new Callable() {
            @Override
            public final Object call() {
                // endTransaction() sits in finally, so it follows beginTransaction() even when an
                // insert throws; setTransactionSuccessful() is reached only after every row went in.
                getDatabase(GpxDaoImpl.this).beginTransaction();
                try {
                    // Each list element passes through bind above; because of OR REPLACE, two
                    // entries with the same id leave only the later one stored.
                    getInsertAdapter(GpxDaoImpl.this).insert(list);
                    getDatabase(GpxDaoImpl.this).setTransactionSuccessful();
                    return null;
                } finally {
                    getDatabase(GpxDaoImpl.this).endTransaction();
                }
            }
        });
    }

    @Override
    public final Single getPage(int offset, int limit) {
        // Placeholder 1 is LIMIT and placeholder 2 is OFFSET, so the arguments are bound in
        // reverse of the method's parameters. getPage(20, 10) runs LIMIT 10 OFFSET 20 and yields
        // at most the 21st to 30th rows. With no ORDER BY, SQLite decides which rows those are.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM route_gpx LIMIT ? OFFSET ?", 2);
        statement.bindLong(1, limit);
        statement.bindLong(2, offset);
        return RxRoom.createSingle(new Callable() {
            @Override
            public final Object call() {
                Cursor cursor = DBUtil.query(getDatabase(GpxDaoImpl.this), statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "route_gpx_data");
                    int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "route_gpx_date");
                    // Sized from the page's row count; an empty page gives an empty list, not an
                    // error as in getById.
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
                statement.release();
            }
        });
    }

    @Override
    public final Flowable getCount() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM route_gpx", 0);
        // Emits a count now and again whenever Room reports that route_gpx changed; false means
        // the query does not run in a transaction.
        return RxRoom.createFlowable(this.database, false, new String[]{"route_gpx"}, new Callable() {
            @Override
            public final Object call() {
                Cursor cursor = DBUtil.query(getDatabase(GpxDaoImpl.this), statement, false, null);
                try {
                    // COUNT(*) yields one row; the 0 fallback covers a cursor with no row.
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected final void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public final Completable deleteById(long id) {
        return Completable.fromCallable(new Callable() {
            @Override
            public final Object call() {
                // The statement goes back with release() only after the transaction has been closed,
                // even when the delete throws.
                SupportSQLiteStatement statement = getDeleteStatement(GpxDaoImpl.this).acquire();
                statement.bindLong(1, id);
                try {
                    getDatabase(GpxDaoImpl.this).beginTransaction();
                    try {
                        // The number of deleted rows is discarded, so deleting an id that does not
                        // exist still completes normally.
                        statement.executeUpdateDelete();
                        getDatabase(GpxDaoImpl.this).setTransactionSuccessful();
                        return null;
                    } finally {
                        getDatabase(GpxDaoImpl.this).endTransaction();
                    }
                } finally {
                    getDeleteStatement(GpxDaoImpl.this).release(statement);
                }
            }
        });
    }
}
