/*
 * Writes, reads and deletes MapTile rows, each holding a download id, a tile layer id and x, y and
 * zoom. Inserts and the tile lookup run on the calling thread. Deleting by download id is deferred
 * in a Completable. Each write runs in a transaction that commits only on success, and SQLite
 * drops duplicate inserts instead of raising errors.
 */
package app.database.dao;

import io.reactivex.rxjava3.core.Completable;
import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrebex.android.data.model.MapTile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MapTileDaoImpl implements MapTileDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertAdapter;

    private final SharedSQLiteStatement deleteByDownloadIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public MapTileDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected final String createQuery() {
                // OR IGNORE: a row that breaks a uniqueness constraint is skipped and the stored
                // row kept, unlike route_gpx's OR REPLACE.
                return "INSERT OR IGNORE INTO `MapTile` (`downloadId`,`tileLayerId`,`x`,`y`,`zoom`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected final void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (MapTile) entity);
            }

            protected final void bind(SupportSQLiteStatement statement, MapTile mapTile) {
                // All five values are bound with no null checks, so each MapTile field is expected
                // to hold a value; positions follow the column list above.
                statement.bindLong(1, mapTile.getDownloadId());
                statement.bindString(2, mapTile.getTileLayerId());
                statement.bindLong(3, mapTile.getX());
                statement.bindLong(4, mapTile.getY());
                statement.bindLong(5, mapTile.getZoom());
            }
        };
        // One compiled DELETE reused across calls through acquire() and release().
        this.deleteByDownloadIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM MapTile WHERE downloadId = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM MapTile";
            }
        };
    }

    static RoomDatabase getDatabase(MapTileDaoImpl dao) {
        return dao.database;
    }

    // Lets the anonymous Callable in deleteByDownloadId reach the private statement.
    static SharedSQLiteStatement getDeleteByDownloadStatement(MapTileDaoImpl dao) {
        return dao.deleteByDownloadIdStatement;
    }

    // Returns the shared immutable empty list; adding to it throws.
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public final void insert(MapTile mapTile) {
        // endTransaction() sits in finally, so it always follows beginTransaction() even when the
        // insert throws; setTransactionSuccessful() is reached only on success.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(mapTile);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void insertAll(List list) {
        // The whole list goes in one transaction: if any insert throws, none of its rows stay,
        // while ignored duplicates do not count as failures.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final List getByDownloadId(long downloadId) {
        // One bind slot for the download id; the pooled statement is released in finally.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM MapTile WHERE downloadId = ?", 1);
        statement.bindLong(1, downloadId);
        // Room throws here if called from within a suspending transaction, as this read blocks the
        // caller.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int downloadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadId");
            int tileLayerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tileLayerId");
            int xIndex = CursorUtil.getColumnIndexOrThrow(cursor, "x");
            int yIndex = CursorUtil.getColumnIndexOrThrow(cursor, "y");
            int zoomIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zoom");
            // Columns are read straight into primitives and a String with no isNull checks, unlike
            // the nullable download and gpx columns.
            ArrayList tiles = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(downloadIdIndex);
                String tileLayerId = cursor.getString(tileLayerIdIndex);
                int x = cursor.getInt(xIndex);
                int y = cursor.getInt(yIndex);
                int zoom = cursor.getInt(zoomIndex);
                // Arguments keep column order: a row with downloadId 5, x 3, y 4 and zoom 2
                // becomes a MapTile with 5, its layer id, 3, 4 and 2.
                tiles.add(new MapTile(id, tileLayerId, x, y, zoom));
            }
            return tiles;
        } finally {
            cursor.close();
            // The cursor is closed first, then the statement goes back to the pool, also when
            // reading throws.
            statement.release();
        }
    }

    @Override
    public final Completable deleteByDownloadId(long downloadId) {
        // Nothing runs until subscribed; each subscription deletes every tile row of that download
        // and then completes.
        return Completable.fromCallable(new Callable() {
            @Override
            public final Object call() {
                // A statement is taken from deleteByDownloadIdStatement and handed back with release()
                // in the outer finally, after the transaction has ended.
                SupportSQLiteStatement statement = MapTileDaoImpl.getDeleteByDownloadStatement(MapTileDaoImpl.this).acquire();
                statement.bindLong(1, downloadId);
                try {
                    getDatabase(MapTileDaoImpl.this).beginTransaction();
                    try {
                        // The deleted-row count is ignored, so a download with no tiles still
                        // completes normally.
                        statement.executeUpdateDelete();
                        getDatabase(MapTileDaoImpl.this).setTransactionSuccessful();
                        return null;
                    } finally {
                        getDatabase(MapTileDaoImpl.this).endTransaction();
                    }
                } finally {
                    getDeleteByDownloadStatement(MapTileDaoImpl.this).release(statement);
                }
            }
        });
    }
}
