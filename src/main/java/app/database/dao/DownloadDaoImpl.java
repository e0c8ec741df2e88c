/*
 * Maps rows of the Downloads table to and from Download objects in a Room database, offering
 * blocking calls alongside RxJava Single, Completable and Flowable wrappers. The constructor
 * builds reusable insert, delete and update statements, and every write method runs one of them
 * inside a transaction that it begins and ends on the database passed in. Reads acquire a pooled
 * RoomSQLiteQuery, bind their arguments and walk a cursor, rebuilding each Download column by
 * column. Nullable columns become Java null, and 0/1 integers become booleans, through one shared
 * DateConverter for the date column. Blocking methods release the query in a finally block, while
 * the Rx ones keep it until their Callable is finalized, so every subscription re-runs the same
 * bound query.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.util.DateConverter;

import com.welrebex.android.data.model.Download;
import com.welrebex.android.data.model.DownloadProgress;
import com.welrebex.android.data.model.DownloadSharedWithServer;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.time.Instant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All fields are final and assigned once in the constructor, so the statements and converter below
 * belong to one database for the life of the instance.
 */
public final class DownloadDaoImpl implements DownloadDao {
    /**
     * Database that every statement, query and transaction in this class runs against; each
     * adapter below is built from it.
     */
    private final RoomDatabase __db;
    /**
     * Converter used by the three full-row binders and by every read path, turning the date
     * column's text into an Instant and back. A value written through it is read back through the
     * same instance's toInstant.
     */
    private final DateConverter __dateConverter = new DateConverter();
    /**
     * INSERT OR REPLACE binder; insertAndGetId is its only caller.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDownload;
    /**
     * INSERT OR IGNORE binder with the same column order as the replace variant; observeDownload
     * is its only caller.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDownload_1;
    /**
     * DELETE keyed on id; insert is its only caller, and only the id of the passed Download is
     * read.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownload;
    /**
     * Full-row UPDATE OR REPLACE keyed on id; both delete and update run it.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownload;
    /**
     * Partial update that writes only progress and failedTileCount (plus id onto itself);
     * updateProgress is its only caller.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadProgress;
    /**
     * Partial update that writes only sharedWithServer (plus id onto itself); updateShared is its
     * only caller.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadSharedWithServer;
    /**
     * Reusable DELETE keyed on routeId, acquired and released by deleteById.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByRouteId;
    /**
     * Reusable DELETE with no WHERE clause, so executing it empties the table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only constructs statement objects here; each one compiles its SQL from createQuery when
     * first acquired, so building the DAO does not touch the database.
     */
    public DownloadDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Binder for insertAndGetId; its SQL and bind order must list the same nineteen columns in
        // the same order.
        __insertionAdapterOfDownload = new EntityInsertionAdapter<Download>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) sends an id of 0 as NULL, so when id is the integer primary key
                // SQLite picks a fresh key for it, while any other id is written as given. OR
                // REPLACE removes a row that conflicts on a unique key before inserting, so
                // reinserting an existing id overwrites that row. Example: id 0 inserts a new row;
                // id 42 replaces row 42 with the new values.
                return "INSERT OR REPLACE INTO `Downloads` (`id`,`date`,`workerId`,`tileLayerId`,`tileLayerName`,`northWestCameraLat`,`northWestCameraLng`,`southEastCameraLat`,`southEastCameraLng`,`routeId`,`routeData`,`name`,`progress`,`notified`,`size`,`maxZoom`,`failedTileCount`,`totalTiles`,`sharedWithServer`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder positions 1 to 19 follow the column list in the SQL above; reordering
            // either side alone would put values into the wrong columns without any error from
            // SQLite.
            @Override
            protected void bind(SupportSQLiteStatement stmt, Download value) {
                // Bound even when 0; the nullif in the SQL, not this code, is what turns 0 into a
                // new key.
                stmt.bindLong(1, value.getId());
                // The converter's result may be null, which is stored as SQL NULL rather than as a
                // string.
                final String _tmp = __dateConverter.fromInstant(value.getDate());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                // bindString does not accept null, so each nullable text field is checked first
                // and written as SQL NULL when absent.
                if (value.getWorkerId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getWorkerId());
                }
                if (value.getTileLayerId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTileLayerId());
                }
                if (value.getTileLayerName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTileLayerName());
                }
                // The four corner coordinates are boxed Double; passing one to bindDouble unboxes
                // it, so a missing corner would throw NullPointerException without this check.
                if (value.getNorthWestCameraLat() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindDouble(6, value.getNorthWestCameraLat());
                }
                if (value.getNorthWestCameraLng() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.getNorthWestCameraLng());
                }
                if (value.getSouthEastCameraLat() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getSouthEastCameraLat());
                }
                if (value.getSouthEastCameraLng() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindDouble(9, value.getSouthEastCameraLng());
                }
                // routeId may be NULL; such rows are left out by the routeId != 0 filters in
                // getRouteCount and getPage, since NULL compared with 0 is never true.
                if (value.getRouteId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getRouteId());
                }
                if (value.getRouteData() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRouteData());
                }
                if (value.getName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getName());
                }
                // A NULL progress never satisfies the progress = 100 filter in observeAll.
                if (value.getProgress() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getProgress());
                }
                // Booleans are stored as 1 or 0; every reader in this class turns any nonzero
                // value back into true.
                final int _tmp_1 = value.getNotified() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                // size, failedTileCount and totalTiles are bound directly, with no null branch.
                stmt.bindLong(15, value.getSize());
                if (value.getMaxZoom() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getMaxZoom());
                }
                stmt.bindLong(17, value.getFailedTileCount());
                stmt.bindLong(18, value.getTotalTiles());
                // observeAll selects rows where this column is 0, so writing true here takes a
                // finished download out of that result.
                final int _tmp_2 = value.getSharedWithServer() ? 1 : 0;
                stmt.bindLong(19, _tmp_2);
            }
        };
        // Binder for observeDownload; identical to the replace variant except for the conflict
        // clause.
        __insertionAdapterOfDownload_1 = new EntityInsertionAdapter<Download>(__db) {
            @Override
            protected String createQuery() {
                // OR IGNORE skips the insert when it would conflict with an existing key, leaving
                // that row as it was instead of failing or replacing it; an id of 0 still becomes
                // NULL through nullif.
                return "INSERT OR IGNORE INTO `Downloads` (`id`,`date`,`workerId`,`tileLayerId`,`tileLayerName`,`northWestCameraLat`,`northWestCameraLng`,`southEastCameraLat`,`southEastCameraLng`,`routeId`,`routeData`,`name`,`progress`,`notified`,`size`,`maxZoom`,`failedTileCount`,`totalTiles`,`sharedWithServer`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds position for position like the replace variant; a change to the column list
            // has to be made in both binders and both SQL strings.
            @Override
            protected void bind(SupportSQLiteStatement stmt, Download value) {
                stmt.bindLong(1, value.getId());
                // Same nullable date handling as the replace binder: a null from the converter is
                // stored as NULL.
                final String _tmp = __dateConverter.fromInstant(value.getDate());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                if (value.getWorkerId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getWorkerId());
                }
                if (value.getTileLayerId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTileLayerId());
                }
                if (value.getTileLayerName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTileLayerName());
                }
                if (value.getNorthWestCameraLat() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindDouble(6, value.getNorthWestCameraLat());
                }
                if (value.getNorthWestCameraLng() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.getNorthWestCameraLng());
                }
                if (value.getSouthEastCameraLat() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getSouthEastCameraLat());
                }
                if (value.getSouthEastCameraLng() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindDouble(9, value.getSouthEastCameraLng());
                }
                if (value.getRouteId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getRouteId());
                }
                if (value.getRouteData() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRouteData());
                }
                if (value.getName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getName());
                }
                if (value.getProgress() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getProgress());
                }
                // notified as 1 or 0, matching the replace binder.
                final int _tmp_1 = value.getNotified() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                stmt.bindLong(15, value.getSize());
                if (value.getMaxZoom() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getMaxZoom());
                }
                stmt.bindLong(17, value.getFailedTileCount());
                stmt.bindLong(18, value.getTotalTiles());
                // sharedWithServer as 1 or 0; an ignored insert leaves the stored flag untouched.
                final int _tmp_2 = value.getSharedWithServer() ? 1 : 0;
                stmt.bindLong(19, _tmp_2);
            }
        };
        // Delete binder; it needs only the key, so every other field of the Download may hold any
        // value.
        __deletionAdapterOfDownload = new EntityDeletionOrUpdateAdapter<Download>(__db) {
            @Override
            protected String createQuery() {
                // Matches on id alone; a Download whose id has no row deletes nothing.
                return "DELETE FROM `Downloads` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Download value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // Full-row update binder shared by delete and update.
        __updateAdapterOfDownload = new EntityDeletionOrUpdateAdapter<Download>(__db) {
            @Override
            protected String createQuery() {
                // Sets every column, including id to its own current value, on the row whose id
                // matches. OR REPLACE means that if the new values collide with another row on a
                // unique key, that other row is deleted instead of the update failing. A Download
                // whose id matches no row changes nothing.
                return "UPDATE OR REPLACE `Downloads` SET `id` = ?,`date` = ?,`workerId` = ?,`tileLayerId` = ?,`tileLayerName` = ?,`northWestCameraLat` = ?,`northWestCameraLng` = ?,`southEastCameraLat` = ?,`southEastCameraLng` = ?,`routeId` = ?,`routeData` = ?,`name` = ?,`progress` = ?,`notified` = ?,`size` = ?,`maxZoom` = ?,`failedTileCount` = ?,`totalTiles` = ?,`sharedWithServer` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Download value) {
                // Position 1 is the new id and position 20 the WHERE key; both come from getId, so
                // this adapter never moves a row to another id.
                stmt.bindLong(1, value.getId());
                final String _tmp = __dateConverter.fromInstant(value.getDate());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                if (value.getWorkerId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getWorkerId());
                }
                if (value.getTileLayerId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTileLayerId());
                }
                if (value.getTileLayerName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTileLayerName());
                }
                if (value.getNorthWestCameraLat() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindDouble(6, value.getNorthWestCameraLat());
                }
                if (value.getNorthWestCameraLng() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.getNorthWestCameraLng());
                }
                if (value.getSouthEastCameraLat() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getSouthEastCameraLat());
                }
                if (value.getSouthEastCameraLng() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindDouble(9, value.getSouthEastCameraLng());
                }
                if (value.getRouteId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getRouteId());
                }
                if (value.getRouteData() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRouteData());
                }
                if (value.getName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getName());
                }
                if (value.getProgress() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getProgress());
                }
                // notified written as 1 or 0 for the SET clause.
                final int _tmp_1 = value.getNotified() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                stmt.bindLong(15, value.getSize());
                if (value.getMaxZoom() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getMaxZoom());
                }
                stmt.bindLong(17, value.getFailedTileCount());
                stmt.bindLong(18, value.getTotalTiles());
                final int _tmp_2 = value.getSharedWithServer() ? 1 : 0;
                stmt.bindLong(19, _tmp_2);
                // Placeholder 20 is the WHERE key; it has to stay last to line up with the SQL.
                stmt.bindLong(20, value.getId());
            }
        };
        // Progress-only binder; columns outside its SET list keep their stored values.
        __updateAdapterOfDownloadProgress = new EntityDeletionOrUpdateAdapter<DownloadProgress>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint conflict throw; the exception leaves updateProgress
                // before setTransactionSuccessful, so the whole transaction rolls back.
                return "UPDATE OR ABORT `Downloads` SET `id` = ?,`progress` = ?,`failedTileCount` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DownloadProgress value) {
                // id is written back onto itself at position 1 and used again as the key at
                // position 4.
                stmt.bindLong(1, value.getId());
                // progress may be null and is then stored as NULL.
                if (value.getProgress() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getProgress());
                }
                // failedTileCount is bound directly, without a null branch.
                stmt.bindLong(3, value.getFailedTileCount());
                stmt.bindLong(4, value.getId());
            }
        };
        // Flag-only binder; every other column of the row is left alone.
        __updateAdapterOfDownloadSharedWithServer = new EntityDeletionOrUpdateAdapter<DownloadSharedWithServer>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT: a conflict throws instead of replacing rows, and updateShared then
                // rolls back.
                return "UPDATE OR ABORT `Downloads` SET `id` = ?,`sharedWithServer` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DownloadSharedWithServer value) {
                stmt.bindLong(1, value.getId());
                // true becomes 1, false 0, matching how the full-row binders store the flag.
                final int _tmp = value.getSharedWithServer() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.getId());
            }
        };
        // Route-keyed delete; being shared, one compiled statement is reused across calls while no
        // other caller holds it.
        __preparedStmtOfDeleteByRouteId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row carrying the bound routeId, however many there are. The
                // lower-case table name refers to the same table as `Downloads` because SQLite
                // table names are case-insensitive.
                final String _query = "DELETE FROM downloads WHERE routeId = ?";
                return _query;
            }
        };
        // Whole-table delete statement, compiled on first acquire like the others.
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: every row goes.
                final String _query = "DELETE FROM downloads";
                return _query;
            }
        };
    }

    // No type converters are required by this DAO.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Single of every row, in whatever order SQLite returns them since the SQL has no ORDER BY. An
     * empty table gives an empty list, not an error. The query runs at subscription time, not when
     * this method is called.
     */
    @Override
    public Single<List<Download>> getAll() {
        final String _sql = "SELECT * FROM downloads";
        // Zero bind arguments; the pooled query object is held until the Callable below is
        // finalized, so each subscription reuses it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<Download>>() {
            @Override
            public List<Download> call() throws Exception {
                // maybeCopy is false and there is no cancellation signal: the cursor is read in
                // place and the query cannot be stopped part-way.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indices are resolved by name once, before the loop; a missing column
                    // throws here before any row is read, and the cursor is still closed by the
                    // finally block.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
                    final int _cursorIndexOfTileLayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerId");
                    final int _cursorIndexOfTileLayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerName");
                    final int _cursorIndexOfNorthWestCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLat");
                    final int _cursorIndexOfNorthWestCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLng");
                    final int _cursorIndexOfSouthEastCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLat");
                    final int _cursorIndexOfSouthEastCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLng");
                    final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
                    final int _cursorIndexOfRouteData = CursorUtil.getColumnIndexOrThrow(_cursor, "routeData");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
                    final int _cursorIndexOfFailedTileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failedTileCount");
                    final int _cursorIndexOfTotalTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTiles");
                    final int _cursorIndexOfSharedWithServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedWithServer");
                    // Presized to the cursor's row count so the list does not grow while filling.
                    final List<Download> _result = new ArrayList<Download>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Download _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final Instant _tmpDate;
                        final String _tmp;
                        // A NULL date hands null to the converter instead of calling getString on
                        // it.
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDate);
                        }
                        // The converter turns the stored text back into an Instant; this is the
                        // only field that goes through it.
                        _tmpDate = __dateConverter.toInstant(_tmp);
                        final String _tmpWorkerId;
                        if (_cursor.isNull(_cursorIndexOfWorkerId)) {
                            _tmpWorkerId = null;
                        } else {
                            _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                        }
                        final String _tmpTileLayerId;
                        if (_cursor.isNull(_cursorIndexOfTileLayerId)) {
                            _tmpTileLayerId = null;
                        } else {
                            _tmpTileLayerId = _cursor.getString(_cursorIndexOfTileLayerId);
                        }
                        final String _tmpTileLayerName;
                        if (_cursor.isNull(_cursorIndexOfTileLayerName)) {
                            _tmpTileLayerName = null;
                        } else {
                            _tmpTileLayerName = _cursor.getString(_cursorIndexOfTileLayerName);
                        }
                        // Nullable numeric columns are checked with isNull first because
                        // getDouble, getLong and getInt return primitives and cannot express NULL;
                        // the boxed local carries null through to the Download.
                        final Double _tmpNorthWestCameraLat;
                        if (_cursor.isNull(_cursorIndexOfNorthWestCameraLat)) {
                            _tmpNorthWestCameraLat = null;
                        } else {
                            _tmpNorthWestCameraLat = _cursor.getDouble(_cursorIndexOfNorthWestCameraLat);
                        }
                        final Double _tmpNorthWestCameraLng;
                        if (_cursor.isNull(_cursorIndexOfNorthWestCameraLng)) {
                            _tmpNorthWestCameraLng = null;
                        } else {
                            _tmpNorthWestCameraLng = _cursor.getDouble(_cursorIndexOfNorthWestCameraLng);
                        }
                        final Double _tmpSouthEastCameraLat;
                        if (_cursor.isNull(_cursorIndexOfSouthEastCameraLat)) {
                            _tmpSouthEastCameraLat = null;
                        } else {
                            _tmpSouthEastCameraLat = _cursor.getDouble(_cursorIndexOfSouthEastCameraLat);
                        }
                        final Double _tmpSouthEastCameraLng;
                        if (_cursor.isNull(_cursorIndexOfSouthEastCameraLng)) {
                            _tmpSouthEastCameraLng = null;
                        } else {
                            _tmpSouthEastCameraLng = _cursor.getDouble(_cursorIndexOfSouthEastCameraLng);
                        }
                        final Long _tmpRouteId;
                        if (_cursor.isNull(_cursorIndexOfRouteId)) {
                            _tmpRouteId = null;
                        } else {
                            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
                        }
                        final String _tmpRouteData;
                        if (_cursor.isNull(_cursorIndexOfRouteData)) {
                            _tmpRouteData = null;
                        } else {
                            _tmpRouteData = _cursor.getString(_cursorIndexOfRouteData);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Integer _tmpProgress;
                        if (_cursor.isNull(_cursorIndexOfProgress)) {
                            _tmpProgress = null;
                        } else {
                            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        }
                        // notified has no NULL check; the stored integer is compared with 0, so 1,
                        // 2 or -1 all read as true.
                        final boolean _tmpNotified;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfNotified);
                        _tmpNotified = _tmp_1 != 0;
                        final long _tmpSize;
                        // size is read as a long and failedTileCount and totalTiles as ints, each
                        // without a NULL check.
                        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                        final Integer _tmpMaxZoom;
                        if (_cursor.isNull(_cursorIndexOfMaxZoom)) {
                            _tmpMaxZoom = null;
                        } else {
                            _tmpMaxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
                        }
                        final int _tmpFailedTileCount;
                        _tmpFailedTileCount = _cursor.getInt(_cursorIndexOfFailedTileCount);
                        final int _tmpTotalTiles;
                        _tmpTotalTiles = _cursor.getInt(_cursorIndexOfTotalTiles);
                        final boolean _tmpSharedWithServer;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSharedWithServer);
                        _tmpSharedWithServer = _tmp_2 != 0;
                        // Arguments follow the Download constructor's parameter order; swapping
                        // same-typed neighbours such as the four coordinates would still compile
                        // and quietly misplace values.
                        _item = new Download(_tmpId,_tmpDate,_tmpWorkerId,_tmpTileLayerId,_tmpTileLayerName,_tmpNorthWestCameraLat,_tmpNorthWestCameraLng,_tmpSouthEastCameraLat,_tmpSouthEastCameraLng,_tmpRouteId,_tmpRouteData,_tmpName,_tmpProgress,_tmpNotified,_tmpSize,_tmpMaxZoom,_tmpFailedTileCount,_tmpTotalTiles,_tmpSharedWithServer);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor on every path, including exceptions from column lookup or
                    // conversion.
                    _cursor.close();
                }
            }

            // Returns the pooled query only when the Callable is garbage-collected, not when the
            // Single completes, because a later subscription calls the same Callable with the same
            // statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts distinct non-zero route ids. NULL routeIds drop out as well, because NULL != 0 is not
     * true. Example: rows with routeId 5, 5, 7, 0 and NULL give 2.
     */
    @Override
    public Single<Integer> getRouteCount() {
        // COUNT always produces exactly one row, so an empty table yields 0 rather than no row.
        final String _sql = "SELECT COUNT(DISTINCT routeId) FROM downloads WHERE routeId != 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // Reads column 0 of the single result row; the isNull test guards the getInt
                    // call.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = _cursor.getInt(0);
                    } else {
                        _result = null;
                    }
                    // A null result is turned into EmptyResultSetException, which the Single
                    // delivers to its subscriber as onError since it cannot emit null.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // Cursor closed whether the count was read or the exception thrown.
                    _cursor.close();
                }
            }

            // Pooled query returned when the Callable is collected, as in getAll.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Single of every row whose routeId equals the argument; rows with NULL routeId never match,
     * and a routeId with no rows gives an empty list.
     */
    @Override
    public Single<List<Download>> getAllByRouteId(final long routeId) {
        final String _sql = "SELECT * FROM downloads WHERE routeId = ?";
        // One placeholder, so the pooled query is acquired with room for one argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound here, when the method is called, so every later subscription queries the same
        // routeId.
        _statement.bindLong(_argIndex, routeId);
        return RxRoom.createSingle(new Callable<List<Download>>() {
            @Override
            public List<Download> call() throws Exception {
                // Query runs on subscription, against the argument bound above.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column lookups by name, done once per run; the mapping below matches getAll
                    // field for field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
                    final int _cursorIndexOfTileLayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerId");
                    final int _cursorIndexOfTileLayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerName");
                    final int _cursorIndexOfNorthWestCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLat");
                    final int _cursorIndexOfNorthWestCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLng");
                    final int _cursorIndexOfSouthEastCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLat");
                    final int _cursorIndexOfSouthEastCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLng");
                    final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
                    final int _cursorIndexOfRouteData = CursorUtil.getColumnIndexOrThrow(_cursor, "routeData");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
                    final int _cursorIndexOfFailedTileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failedTileCount");
                    final int _cursorIndexOfTotalTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTiles");
                    final int _cursorIndexOfSharedWithServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedWithServer");
                    // Presized to the rows matching the routeId.
                    final List<Download> _result = new ArrayList<Download>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Download _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final Instant _tmpDate;
                        final String _tmp;
                        // date NULL check before conversion, as in getAll.
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDate);
                        }
                        _tmpDate = __dateConverter.toInstant(_tmp);
                        final String _tmpWorkerId;
                        if (_cursor.isNull(_cursorIndexOfWorkerId)) {
                            _tmpWorkerId = null;
                        } else {
                            _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                        }
                        final String _tmpTileLayerId;
                        if (_cursor.isNull(_cursorIndexOfTileLayerId)) {
                            _tmpTileLayerId = null;
                        } else {
                            _tmpTileLayerId = _cursor.getString(_cursorIndexOfTileLayerId);
                        }
                        final String _tmpTileLayerName;
                        if (_cursor.isNull(_cursorIndexOfTileLayerName)) {
                            _tmpTileLayerName = null;
                        } else {
                            _tmpTileLayerName = _cursor.getString(_cursorIndexOfTileLayerName);
                        }
                        // Coordinates may each be NULL independently; one missing corner does not
                        // null the others.
                        final Double _tmpNorthWestCameraLat;
                        if (_cursor.isNull(_cursorIndexOfNorthWestCameraLat)) {
                            _tmpNorthWestCameraLat = null;
                        } else {
                            _tmpNorthWestCameraLat = _cursor.getDouble(_cursorIndexOfNorthWestCameraLat);
                        }
                        final Double _tmpNorthWestCameraLng;
                        if (_cursor.isNull(_cursorIndexOfNorthWestCameraLng)) {
                            _tmpNorthWestCameraLng = null;
                        } else {
                            _tmpNorthWestCameraLng = _cursor.getDouble(_cursorIndexOfNorthWestCameraLng);
                        }
                        final Double _tmpSouthEastCameraLat;
                        if (_cursor.isNull(_cursorIndexOfSouthEastCameraLat)) {
                            _tmpSouthEastCameraLat = null;
                        } else {
                            _tmpSouthEastCameraLat = _cursor.getDouble(_cursorIndexOfSouthEastCameraLat);
                        }
                        final Double _tmpSouthEastCameraLng;
                        if (_cursor.isNull(_cursorIndexOfSouthEastCameraLng)) {
                            _tmpSouthEastCameraLng = null;
                        } else {
                            _tmpSouthEastCameraLng = _cursor.getDouble(_cursorIndexOfSouthEastCameraLng);
                        }
                        // routeId is read back even though every row here matched the argument, so
                        // the Download carries it like any other.
                        final Long _tmpRouteId;
                        if (_cursor.isNull(_cursorIndexOfRouteId)) {
                            _tmpRouteId = null;
                        } else {
                            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
                        }
                        final String _tmpRouteData;
                        if (_cursor.isNull(_cursorIndexOfRouteData)) {
                            _tmpRouteData = null;
                        } else {
                            _tmpRouteData = _cursor.getString(_cursorIndexOfRouteData);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Integer _tmpProgress;
                        if (_cursor.isNull(_cursorIndexOfProgress)) {
                            _tmpProgress = null;
                        } else {
                            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        }
                        // Stored integer compared with 0; any nonzero value gives true.
                        final boolean _tmpNotified;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfNotified);
                        _tmpNotified = _tmp_1 != 0;
                        final long _tmpSize;
                        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                        final Integer _tmpMaxZoom;
                        if (_cursor.isNull(_cursorIndexOfMaxZoom)) {
                            _tmpMaxZoom = null;
                        } else {
                            _tmpMaxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
                        }
                        final int _tmpFailedTileCount;
                        _tmpFailedTileCount = _cursor.getInt(_cursorIndexOfFailedTileCount);
                        final int _tmpTotalTiles;
                        _tmpTotalTiles = _cursor.getInt(_cursorIndexOfTotalTiles);
                        final boolean _tmpSharedWithServer;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSharedWithServer);
                        _tmpSharedWithServer = _tmp_2 != 0;
                        // Same constructor argument order as in getAll; a change to Download's
                        // parameters must be applied in every such call in this class.
                        _item = new Download(_tmpId,_tmpDate,_tmpWorkerId,_tmpTileLayerId,_tmpTileLayerName,_tmpNorthWestCameraLat,_tmpNorthWestCameraLng,_tmpSouthEastCameraLat,_tmpSouthEastCameraLng,_tmpRouteId,_tmpRouteData,_tmpName,_tmpProgress,_tmpNotified,_tmpSize,_tmpMaxZoom,_tmpFailedTileCount,_tmpTotalTiles,_tmpSharedWithServer);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Cursor closed on success and on failure.
                    _cursor.close();
                }
            }

            // Query released on finalization, not on completion.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking: runs on the caller's thread and returns once the transaction ends. A
     * DownloadProgress whose id matches no row updates nothing and raises no error.
     */
    @Override
    public void updateProgress(final DownloadProgress progress) {
        // Checks that the thread is not inside a suspending transaction before starting a blocking
        // one on it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The rows-affected count from handle is discarded.
            __updateAdapterOfDownloadProgress.handle(progress);
            // Reached only when handle returned without throwing; otherwise the transaction ends
            // without this mark and rolls back.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path, committing only when it was marked successful
            // above.
            __db.endTransaction();
        }
    }

    /**
     * Returns a Completable that, when subscribed, runs the id-keyed DELETE from the deletion
     * adapter on the given download inside a transaction; only the download's id is used. Nothing
     * happens until subscription, and each subscription runs it again.
     */
    @Override
    public Completable insert(final Download download) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // No assertNotSuspendingTransaction here, unlike the blocking writers; the
                // transaction is opened on whatever thread subscribes.
                __db.beginTransaction();
                try {
                    // The count of removed rows is discarded, so an id with no row completes
                    // normally.
                    __deletionAdapterOfDownload.handle(download);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    // Ends the transaction even when the delete throws, in which case the
                    // Completable signals the error.
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Blocking lookup that matches the argument against the routeId column and maps only the first
     * row the cursor yields. When several rows share that routeId, which one comes first follows
     * SQLite's row order; when none match, null is returned.
     */
    @Override
    public Download getById(final long id) {
        final String _sql = "SELECT * FROM downloads WHERE routeId = ?";
        // One bind argument; the query is released in this method's finally block rather than by a
        // finalizer.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The argument is bound to the routeId placeholder.
        _statement.bindLong(_argIndex, id);
        // Ensures the thread is not inside a suspending transaction before this blocking query
        // runs.
        __db.assertNotSuspendingTransaction();
        // Runs immediately on the caller's thread; there is no Rx wrapper.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
            final int _cursorIndexOfTileLayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerId");
            final int _cursorIndexOfTileLayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerName");
            final int _cursorIndexOfNorthWestCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLat");
            final int _cursorIndexOfNorthWestCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLng");
            final int _cursorIndexOfSouthEastCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLat");
            final int _cursorIndexOfSouthEastCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLng");
            final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
            final int _cursorIndexOfRouteData = CursorUtil.getColumnIndexOrThrow(_cursor, "routeData");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
            final int _cursorIndexOfFailedTileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failedTileCount");
            final int _cursorIndexOfTotalTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTiles");
            final int _cursorIndexOfSharedWithServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedWithServer");
            final Download _result;
            // Only the first row is read; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final Instant _tmpDate;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                // Date decoded through the shared converter, NULL passed as null.
                _tmpDate = __dateConverter.toInstant(_tmp);
                final String _tmpWorkerId;
                if (_cursor.isNull(_cursorIndexOfWorkerId)) {
                    _tmpWorkerId = null;
                } else {
                    _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                }
                final String _tmpTileLayerId;
                if (_cursor.isNull(_cursorIndexOfTileLayerId)) {
                    _tmpTileLayerId = null;
                } else {
                    _tmpTileLayerId = _cursor.getString(_cursorIndexOfTileLayerId);
                }
                final String _tmpTileLayerName;
                if (_cursor.isNull(_cursorIndexOfTileLayerName)) {
                    _tmpTileLayerName = null;
                } else {
                    _tmpTileLayerName = _cursor.getString(_cursorIndexOfTileLayerName);
                }
                final Double _tmpNorthWestCameraLat;
                if (_cursor.isNull(_cursorIndexOfNorthWestCameraLat)) {
                    _tmpNorthWestCameraLat = null;
                } else {
                    _tmpNorthWestCameraLat = _cursor.getDouble(_cursorIndexOfNorthWestCameraLat);
                }
                final Double _tmpNorthWestCameraLng;
                if (_cursor.isNull(_cursorIndexOfNorthWestCameraLng)) {
                    _tmpNorthWestCameraLng = null;
                } else {
                    _tmpNorthWestCameraLng = _cursor.getDouble(_cursorIndexOfNorthWestCameraLng);
                }
                final Double _tmpSouthEastCameraLat;
                if (_cursor.isNull(_cursorIndexOfSouthEastCameraLat)) {
                    _tmpSouthEastCameraLat = null;
                } else {
                    _tmpSouthEastCameraLat = _cursor.getDouble(_cursorIndexOfSouthEastCameraLat);
                }
                final Double _tmpSouthEastCameraLng;
                if (_cursor.isNull(_cursorIndexOfSouthEastCameraLng)) {
                    _tmpSouthEastCameraLng = null;
                } else {
                    _tmpSouthEastCameraLng = _cursor.getDouble(_cursorIndexOfSouthEastCameraLng);
                }
                final Long _tmpRouteId;
                if (_cursor.isNull(_cursorIndexOfRouteId)) {
                    _tmpRouteId = null;
                } else {
                    _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
                }
                final String _tmpRouteData;
                if (_cursor.isNull(_cursorIndexOfRouteData)) {
                    _tmpRouteData = null;
                } else {
                    _tmpRouteData = _cursor.getString(_cursorIndexOfRouteData);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final Integer _tmpProgress;
                if (_cursor.isNull(_cursorIndexOfProgress)) {
                    _tmpProgress = null;
                } else {
                    _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                }
                final boolean _tmpNotified;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNotified);
                // Any nonzero notified value gives true.
                _tmpNotified = _tmp_1 != 0;
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final Integer _tmpMaxZoom;
                if (_cursor.isNull(_cursorIndexOfMaxZoom)) {
                    _tmpMaxZoom = null;
                } else {
                    _tmpMaxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
                }
                final int _tmpFailedTileCount;
                _tmpFailedTileCount = _cursor.getInt(_cursorIndexOfFailedTileCount);
                final int _tmpTotalTiles;
                _tmpTotalTiles = _cursor.getInt(_cursorIndexOfTotalTiles);
                final boolean _tmpSharedWithServer;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSharedWithServer);
                _tmpSharedWithServer = _tmp_2 != 0;
                // Built with the same argument order as the list readers.
                _result = new Download(_tmpId,_tmpDate,_tmpWorkerId,_tmpTileLayerId,_tmpTileLayerName,_tmpNorthWestCameraLat,_tmpNorthWestCameraLng,_tmpSouthEastCameraLat,_tmpSouthEastCameraLng,_tmpRouteId,_tmpRouteData,_tmpName,_tmpProgress,_tmpNotified,_tmpSize,_tmpMaxZoom,_tmpFailedTileCount,_tmpTotalTiles,_tmpSharedWithServer);
            } else {
                // No match gives null, where observeCount would fail with an exception.
                _result = null;
            }
            return _result;
        } finally {
            // Cursor closed before the query is released, on every path.
            _cursor.close();
            // Released right away because the cursor is closed and nothing else holds this query.
            _statement.release();
        }
    }

    /**
     * Blocking write with INSERT OR REPLACE that returns the rowid SQLite reports. Example: a
     * Download with id 0 gets a fresh key, say 8, and 8 is returned; a Download with id 8 replaces
     * row 8 and returns 8, when id is the integer primary key.
     */
    @Override
    public long insertAndGetId(final Download download) {
        // Same suspending-transaction check as the other blocking writers.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId binds the Download through the replace binder and executes it as
            // an insert.
            final long _result = __insertionAdapterOfDownload.insertAndReturnId(download);
            // Marked successful only after the insert returned; a thrown constraint error skips
            // this and rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Transaction ends before the id reaches the caller.
            __db.endTransaction();
        }
    }

    // The first argument is the offset, the second one the page size.
    @Override
    public Single<List<Long>> getPage(final int offset, final int limit) {
        // Single of distinct non-zero route ids, ordered by row id from highest to lowest, then
        // cut to one page. Example: offset 40 and limit 20 skip the first 40 ids in that order and
        // return at most the next 20; an offset past the end gives an empty list.
        final String _sql = "SELECT DISTINCT routeId FROM downloads WHERE routeId != 0 ORDER BY id DESC LIMIT ? OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // LIMIT is placeholder 1 and OFFSET placeholder 2, so limit is bound first even though
        // offset is the method's first parameter.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 2;
        _statement.bindLong(_argIndex, offset);
        // Query runs on subscription with the page values bound above.
        return RxRoom.createSingle(new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Presized to the number of route ids on this page.
                    final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Long _item;
                        // Column 0 is routeId; the WHERE clause already excludes NULL, so getLong
                        // never meets a NULL here.
                        _item = _cursor.getLong(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Cursor closed on every path.
                    _cursor.close();
                }
            }

            // Pooled query released when the Callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Completable that, when subscribed, writes every column of the given download over
     * the row with the same id, through the full-row UPDATE OR REPLACE adapter that update also
     * uses. Nothing runs until subscription.
     */
    @Override
    public Completable delete(final Download download) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Transaction begun on the subscribing thread; there is no suspending-transaction
                // check here.
                __db.beginTransaction();
                try {
                    // Rows-affected count discarded; an id with no row completes without error.
                    __updateAdapterOfDownload.handle(download);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    // Ends the transaction on every path; a thrown exception reaches the
                    // subscriber as onError.
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Flowable that emits the full list of rows on subscription and again each time Room's
     * invalidation tracker reports a write to the downloads table, for as long as it stays
     * subscribed. Each emission is the whole list, not a count or a difference from the last one.
     */
    @Override
    public Flowable<List<Download>> getCount() {
        final String _sql = "SELECT * FROM downloads";
        // One pooled query shared by every re-run of the Callable below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means each re-run is not wrapped in a transaction; the table-name array is what
        // ties re-emission to writes on downloads, so writes to other tables trigger nothing.
        return RxRoom.createFlowable(__db, false, new String[]{"downloads"}, new Callable<List<Download>>() {
            @Override
            public List<Download> call() throws Exception {
                // Re-executed on every invalidation, reusing the same statement.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
                    final int _cursorIndexOfTileLayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerId");
                    final int _cursorIndexOfTileLayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerName");
                    final int _cursorIndexOfNorthWestCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLat");
                    final int _cursorIndexOfNorthWestCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLng");
                    final int _cursorIndexOfSouthEastCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLat");
                    final int _cursorIndexOfSouthEastCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLng");
                    final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
                    final int _cursorIndexOfRouteData = CursorUtil.getColumnIndexOrThrow(_cursor, "routeData");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
                    final int _cursorIndexOfFailedTileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failedTileCount");
                    final int _cursorIndexOfTotalTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTiles");
                    final int _cursorIndexOfSharedWithServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedWithServer");
                    // A fresh list is built on every re-run, so an earlier emission is not mutated
                    // by a later one.
                    final List<Download> _result = new ArrayList<Download>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Download _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final Instant _tmpDate;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDate);
                        }
                        // Date decoded through the shared converter on each re-run.
                        _tmpDate = __dateConverter.toInstant(_tmp);
                        final String _tmpWorkerId;
                        if (_cursor.isNull(_cursorIndexOfWorkerId)) {
                            _tmpWorkerId = null;
                        } else {
                            _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                        }
                        final String _tmpTileLayerId;
                        if (_cursor.isNull(_cursorIndexOfTileLayerId)) {
                            _tmpTileLayerId = null;
                        } else {
                            _tmpTileLayerId = _cursor.getString(_cursorIndexOfTileLayerId);
                        }
                        final String _tmpTileLayerName;
                        if (_cursor.isNull(_cursorIndexOfTileLayerName)) {
                            _tmpTileLayerName = null;
                        } else {
                            _tmpTileLayerName = _cursor.getString(_cursorIndexOfTileLayerName);
                        }
                        final Double _tmpNorthWestCameraLat;
                        if (_cursor.isNull(_cursorIndexOfNorthWestCameraLat)) {
                            _tmpNorthWestCameraLat = null;
                        } else {
                            _tmpNorthWestCameraLat = _cursor.getDouble(_cursorIndexOfNorthWestCameraLat);
                        }
                        final Double _tmpNorthWestCameraLng;
                        if (_cursor.isNull(_cursorIndexOfNorthWestCameraLng)) {
                            _tmpNorthWestCameraLng = null;
                        } else {
                            _tmpNorthWestCameraLng = _cursor.getDouble(_cursorIndexOfNorthWestCameraLng);
                        }
                        final Double _tmpSouthEastCameraLat;
                        if (_cursor.isNull(_cursorIndexOfSouthEastCameraLat)) {
                            _tmpSouthEastCameraLat = null;
                        } else {
                            _tmpSouthEastCameraLat = _cursor.getDouble(_cursorIndexOfSouthEastCameraLat);
                        }
                        final Double _tmpSouthEastCameraLng;
                        if (_cursor.isNull(_cursorIndexOfSouthEastCameraLng)) {
                            _tmpSouthEastCameraLng = null;
                        } else {
                            _tmpSouthEastCameraLng = _cursor.getDouble(_cursorIndexOfSouthEastCameraLng);
                        }
                        final Long _tmpRouteId;
                        if (_cursor.isNull(_cursorIndexOfRouteId)) {
                            _tmpRouteId = null;
                        } else {
                            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
                        }
                        final String _tmpRouteData;
                        if (_cursor.isNull(_cursorIndexOfRouteData)) {
                            _tmpRouteData = null;
                        } else {
                            _tmpRouteData = _cursor.getString(_cursorIndexOfRouteData);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Integer _tmpProgress;
                        if (_cursor.isNull(_cursorIndexOfProgress)) {
                            _tmpProgress = null;
                        } else {
                            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        }
                        final boolean _tmpNotified;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfNotified);
                        // Stored integer compared with 0; any nonzero value gives true.
                        _tmpNotified = _tmp_1 != 0;
                        final long _tmpSize;
                        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                        final Integer _tmpMaxZoom;
                        if (_cursor.isNull(_cursorIndexOfMaxZoom)) {
                            _tmpMaxZoom = null;
                        } else {
                            _tmpMaxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
                        }
                        final int _tmpFailedTileCount;
                        _tmpFailedTileCount = _cursor.getInt(_cursorIndexOfFailedTileCount);
                        final int _tmpTotalTiles;
                        _tmpTotalTiles = _cursor.getInt(_cursorIndexOfTotalTiles);
                        final boolean _tmpSharedWithServer;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSharedWithServer);
                        _tmpSharedWithServer = _tmp_2 != 0;
                        // Same constructor argument order as the other readers.
                        _item = new Download(_tmpId,_tmpDate,_tmpWorkerId,_tmpTileLayerId,_tmpTileLayerName,_tmpNorthWestCameraLat,_tmpNorthWestCameraLng,_tmpSouthEastCameraLat,_tmpSouthEastCameraLng,_tmpRouteId,_tmpRouteData,_tmpName,_tmpProgress,_tmpNotified,_tmpSize,_tmpMaxZoom,_tmpFailedTileCount,_tmpTotalTiles,_tmpSharedWithServer);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Cursor closed after each run, so re-runs do not leak cursors.
                    _cursor.close();
                }
            }

            // Because the Flowable calls this same Callable again on every change, the pooled
            // query must outlive single runs; it is released only when the Callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * One-shot Single of rows whose sharedWithServer is 0 and whose progress is exactly 100; rows
     * with NULL progress never match. It does not re-emit when the table changes.
     */
    @Override
    public Single<List<Download>> observeAll() {
        // Both conditions are literals in the SQL, so there is nothing to bind.
        final String _sql = "SELECT * FROM downloads WHERE sharedWithServer = 0 AND progress = 100";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<Download>>() {
            @Override
            public List<Download> call() throws Exception {
                // Runs once per subscription.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
                    final int _cursorIndexOfTileLayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerId");
                    final int _cursorIndexOfTileLayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerName");
                    final int _cursorIndexOfNorthWestCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLat");
                    final int _cursorIndexOfNorthWestCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLng");
                    final int _cursorIndexOfSouthEastCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLat");
                    final int _cursorIndexOfSouthEastCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLng");
                    final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
                    final int _cursorIndexOfRouteData = CursorUtil.getColumnIndexOrThrow(_cursor, "routeData");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
                    final int _cursorIndexOfFailedTileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failedTileCount");
                    final int _cursorIndexOfTotalTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTiles");
                    final int _cursorIndexOfSharedWithServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedWithServer");
                    // Presized to the matching rows; an empty result is an empty list, not an
                    // error.
                    final List<Download> _result = new ArrayList<Download>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Download _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final Instant _tmpDate;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDate);
                        }
                        // Date decoded through the shared converter.
                        _tmpDate = __dateConverter.toInstant(_tmp);
                        final String _tmpWorkerId;
                        if (_cursor.isNull(_cursorIndexOfWorkerId)) {
                            _tmpWorkerId = null;
                        } else {
                            _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                        }
                        final String _tmpTileLayerId;
                        if (_cursor.isNull(_cursorIndexOfTileLayerId)) {
                            _tmpTileLayerId = null;
                        } else {
                            _tmpTileLayerId = _cursor.getString(_cursorIndexOfTileLayerId);
                        }
                        final String _tmpTileLayerName;
                        if (_cursor.isNull(_cursorIndexOfTileLayerName)) {
                            _tmpTileLayerName = null;
                        } else {
                            _tmpTileLayerName = _cursor.getString(_cursorIndexOfTileLayerName);
                        }
                        final Double _tmpNorthWestCameraLat;
                        if (_cursor.isNull(_cursorIndexOfNorthWestCameraLat)) {
                            _tmpNorthWestCameraLat = null;
                        } else {
                            _tmpNorthWestCameraLat = _cursor.getDouble(_cursorIndexOfNorthWestCameraLat);
                        }
                        final Double _tmpNorthWestCameraLng;
                        if (_cursor.isNull(_cursorIndexOfNorthWestCameraLng)) {
                            _tmpNorthWestCameraLng = null;
                        } else {
                            _tmpNorthWestCameraLng = _cursor.getDouble(_cursorIndexOfNorthWestCameraLng);
                        }
                        final Double _tmpSouthEastCameraLat;
                        if (_cursor.isNull(_cursorIndexOfSouthEastCameraLat)) {
                            _tmpSouthEastCameraLat = null;
                        } else {
                            _tmpSouthEastCameraLat = _cursor.getDouble(_cursorIndexOfSouthEastCameraLat);
                        }
                        final Double _tmpSouthEastCameraLng;
                        if (_cursor.isNull(_cursorIndexOfSouthEastCameraLng)) {
                            _tmpSouthEastCameraLng = null;
                        } else {
                            _tmpSouthEastCameraLng = _cursor.getDouble(_cursorIndexOfSouthEastCameraLng);
                        }
                        final Long _tmpRouteId;
                        if (_cursor.isNull(_cursorIndexOfRouteId)) {
                            _tmpRouteId = null;
                        } else {
                            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
                        }
                        final String _tmpRouteData;
                        if (_cursor.isNull(_cursorIndexOfRouteData)) {
                            _tmpRouteData = null;
                        } else {
                            _tmpRouteData = _cursor.getString(_cursorIndexOfRouteData);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Integer _tmpProgress;
                        if (_cursor.isNull(_cursorIndexOfProgress)) {
                            _tmpProgress = null;
                        } else {
                            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        }
                        final boolean _tmpNotified;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfNotified);
                        // Every row here was selected with 0 for the flag, yet notified is still
                        // decoded from its own column.
                        _tmpNotified = _tmp_1 != 0;
                        final long _tmpSize;
                        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                        final Integer _tmpMaxZoom;
                        if (_cursor.isNull(_cursorIndexOfMaxZoom)) {
                            _tmpMaxZoom = null;
                        } else {
                            _tmpMaxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
                        }
                        final int _tmpFailedTileCount;
                        _tmpFailedTileCount = _cursor.getInt(_cursorIndexOfFailedTileCount);
                        final int _tmpTotalTiles;
                        _tmpTotalTiles = _cursor.getInt(_cursorIndexOfTotalTiles);
                        final boolean _tmpSharedWithServer;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSharedWithServer);
                        // Always false for rows from this query, since the WHERE clause selected
                        // only 0.
                        _tmpSharedWithServer = _tmp_2 != 0;
                        // Same argument order as the other readers.
                        _item = new Download(_tmpId,_tmpDate,_tmpWorkerId,_tmpTileLayerId,_tmpTileLayerName,_tmpNorthWestCameraLat,_tmpNorthWestCameraLng,_tmpSouthEastCameraLat,_tmpSouthEastCameraLng,_tmpRouteId,_tmpRouteData,_tmpName,_tmpProgress,_tmpNotified,_tmpSize,_tmpMaxZoom,_tmpFailedTileCount,_tmpTotalTiles,_tmpSharedWithServer);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Cursor closed on every path.
                    _cursor.close();
                }
            }

            // Pooled query released when the Callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Single of the row whose id equals the argument. No row makes the Single fail with
     * EmptyResultSetException instead of emitting null, which RxJava does not allow.
     */
    @Override
    public Single<Download> observeCount(final long id) {
        final String _sql = "SELECT * FROM downloads WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // id bound when the method is called, so each subscription looks up the same row.
        _statement.bindLong(_argIndex, id);
        return RxRoom.createSingle(new Callable<Download>() {
            @Override
            public Download call() throws Exception {
                // Query runs on subscription.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
                    final int _cursorIndexOfTileLayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerId");
                    final int _cursorIndexOfTileLayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerName");
                    final int _cursorIndexOfNorthWestCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLat");
                    final int _cursorIndexOfNorthWestCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLng");
                    final int _cursorIndexOfSouthEastCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLat");
                    final int _cursorIndexOfSouthEastCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLng");
                    final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
                    final int _cursorIndexOfRouteData = CursorUtil.getColumnIndexOrThrow(_cursor, "routeData");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
                    final int _cursorIndexOfFailedTileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failedTileCount");
                    final int _cursorIndexOfTotalTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTiles");
                    final int _cursorIndexOfSharedWithServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedWithServer");
                    final Download _result;
                    // Only the first row is mapped.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final Instant _tmpDate;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDate);
                        }
                        // Date decoded through the shared converter.
                        _tmpDate = __dateConverter.toInstant(_tmp);
                        final String _tmpWorkerId;
                        if (_cursor.isNull(_cursorIndexOfWorkerId)) {
                            _tmpWorkerId = null;
                        } else {
                            _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                        }
                        final String _tmpTileLayerId;
                        if (_cursor.isNull(_cursorIndexOfTileLayerId)) {
                            _tmpTileLayerId = null;
                        } else {
                            _tmpTileLayerId = _cursor.getString(_cursorIndexOfTileLayerId);
                        }
                        final String _tmpTileLayerName;
                        if (_cursor.isNull(_cursorIndexOfTileLayerName)) {
                            _tmpTileLayerName = null;
                        } else {
                            _tmpTileLayerName = _cursor.getString(_cursorIndexOfTileLayerName);
                        }
                        final Double _tmpNorthWestCameraLat;
                        if (_cursor.isNull(_cursorIndexOfNorthWestCameraLat)) {
                            _tmpNorthWestCameraLat = null;
                        } else {
                            _tmpNorthWestCameraLat = _cursor.getDouble(_cursorIndexOfNorthWestCameraLat);
                        }
                        final Double _tmpNorthWestCameraLng;
                        if (_cursor.isNull(_cursorIndexOfNorthWestCameraLng)) {
                            _tmpNorthWestCameraLng = null;
                        } else {
                            _tmpNorthWestCameraLng = _cursor.getDouble(_cursorIndexOfNorthWestCameraLng);
                        }
                        final Double _tmpSouthEastCameraLat;
                        if (_cursor.isNull(_cursorIndexOfSouthEastCameraLat)) {
                            _tmpSouthEastCameraLat = null;
                        } else {
                            _tmpSouthEastCameraLat = _cursor.getDouble(_cursorIndexOfSouthEastCameraLat);
                        }
                        final Double _tmpSouthEastCameraLng;
                        if (_cursor.isNull(_cursorIndexOfSouthEastCameraLng)) {
                            _tmpSouthEastCameraLng = null;
                        } else {
                            _tmpSouthEastCameraLng = _cursor.getDouble(_cursorIndexOfSouthEastCameraLng);
                        }
                        final Long _tmpRouteId;
                        if (_cursor.isNull(_cursorIndexOfRouteId)) {
                            _tmpRouteId = null;
                        } else {
                            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
                        }
                        final String _tmpRouteData;
                        if (_cursor.isNull(_cursorIndexOfRouteData)) {
                            _tmpRouteData = null;
                        } else {
                            _tmpRouteData = _cursor.getString(_cursorIndexOfRouteData);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Integer _tmpProgress;
                        if (_cursor.isNull(_cursorIndexOfProgress)) {
                            _tmpProgress = null;
                        } else {
                            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        }
                        final boolean _tmpNotified;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfNotified);
                        // Any nonzero notified value gives true.
                        _tmpNotified = _tmp_1 != 0;
                        final long _tmpSize;
                        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                        final Integer _tmpMaxZoom;
                        if (_cursor.isNull(_cursorIndexOfMaxZoom)) {
                            _tmpMaxZoom = null;
                        } else {
                            _tmpMaxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
                        }
                        final int _tmpFailedTileCount;
                        _tmpFailedTileCount = _cursor.getInt(_cursorIndexOfFailedTileCount);
                        final int _tmpTotalTiles;
                        _tmpTotalTiles = _cursor.getInt(_cursorIndexOfTotalTiles);
                        final boolean _tmpSharedWithServer;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSharedWithServer);
                        _tmpSharedWithServer = _tmp_2 != 0;
                        _result = new Download(_tmpId,_tmpDate,_tmpWorkerId,_tmpTileLayerId,_tmpTileLayerName,_tmpNorthWestCameraLat,_tmpNorthWestCameraLng,_tmpSouthEastCameraLat,_tmpSouthEastCameraLng,_tmpRouteId,_tmpRouteData,_tmpName,_tmpProgress,_tmpNotified,_tmpSize,_tmpMaxZoom,_tmpFailedTileCount,_tmpTotalTiles,_tmpSharedWithServer);
                    } else {
                        // No matching row leaves the result null, which the next check turns into
                        // an error.
                        _result = null;
                    }
                    // The exception text includes the SQL, which identifies the failing query in
                    // logs.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // Cursor closed whether a row was found or the exception thrown.
                    _cursor.close();
                }
            }

            // Pooled query released when the Callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking lookup by id on the caller's thread; returns null when no row has that id.
     */
    @Override
    public Download getByIdSync(final long id) {
        final String _sql = "SELECT * FROM downloads WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound to the id column's placeholder.
        _statement.bindLong(_argIndex, id);
        // Suspending-transaction check before the blocking query.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
            final int _cursorIndexOfTileLayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerId");
            final int _cursorIndexOfTileLayerName = CursorUtil.getColumnIndexOrThrow(_cursor, "tileLayerName");
            final int _cursorIndexOfNorthWestCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLat");
            final int _cursorIndexOfNorthWestCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "northWestCameraLng");
            final int _cursorIndexOfSouthEastCameraLat = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLat");
            final int _cursorIndexOfSouthEastCameraLng = CursorUtil.getColumnIndexOrThrow(_cursor, "southEastCameraLng");
            final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
            final int _cursorIndexOfRouteData = CursorUtil.getColumnIndexOrThrow(_cursor, "routeData");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
            final int _cursorIndexOfFailedTileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failedTileCount");
            final int _cursorIndexOfTotalTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTiles");
            final int _cursorIndexOfSharedWithServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedWithServer");
            final Download _result;
            // Only the first row is mapped; none gives null below.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final Instant _tmpDate;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                // Date decoded through the shared converter.
                _tmpDate = __dateConverter.toInstant(_tmp);
                final String _tmpWorkerId;
                if (_cursor.isNull(_cursorIndexOfWorkerId)) {
                    _tmpWorkerId = null;
                } else {
                    _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                }
                final String _tmpTileLayerId;
                if (_cursor.isNull(_cursorIndexOfTileLayerId)) {
                    _tmpTileLayerId = null;
                } else {
                    _tmpTileLayerId = _cursor.getString(_cursorIndexOfTileLayerId);
                }
                final String _tmpTileLayerName;
                if (_cursor.isNull(_cursorIndexOfTileLayerName)) {
                    _tmpTileLayerName = null;
                } else {
                    _tmpTileLayerName = _cursor.getString(_cursorIndexOfTileLayerName);
                }
                final Double _tmpNorthWestCameraLat;
                if (_cursor.isNull(_cursorIndexOfNorthWestCameraLat)) {
                    _tmpNorthWestCameraLat = null;
                } else {
                    _tmpNorthWestCameraLat = _cursor.getDouble(_cursorIndexOfNorthWestCameraLat);
                }
                final Double _tmpNorthWestCameraLng;
                if (_cursor.isNull(_cursorIndexOfNorthWestCameraLng)) {
                    _tmpNorthWestCameraLng = null;
                } else {
                    _tmpNorthWestCameraLng = _cursor.getDouble(_cursorIndexOfNorthWestCameraLng);
                }
                final Double _tmpSouthEastCameraLat;
                if (_cursor.isNull(_cursorIndexOfSouthEastCameraLat)) {
                    _tmpSouthEastCameraLat = null;
                } else {
                    _tmpSouthEastCameraLat = _cursor.getDouble(_cursorIndexOfSouthEastCameraLat);
                }
                final Double _tmpSouthEastCameraLng;
                if (_cursor.isNull(_cursorIndexOfSouthEastCameraLng)) {
                    _tmpSouthEastCameraLng = null;
                } else {
                    _tmpSouthEastCameraLng = _cursor.getDouble(_cursorIndexOfSouthEastCameraLng);
                }
                final Long _tmpRouteId;
                if (_cursor.isNull(_cursorIndexOfRouteId)) {
                    _tmpRouteId = null;
                } else {
                    _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
                }
                final String _tmpRouteData;
                if (_cursor.isNull(_cursorIndexOfRouteData)) {
                    _tmpRouteData = null;
                } else {
                    _tmpRouteData = _cursor.getString(_cursorIndexOfRouteData);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final Integer _tmpProgress;
                if (_cursor.isNull(_cursorIndexOfProgress)) {
                    _tmpProgress = null;
                } else {
                    _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                }
                final boolean _tmpNotified;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNotified);
                // Any nonzero notified value gives true.
                _tmpNotified = _tmp_1 != 0;
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final Integer _tmpMaxZoom;
                if (_cursor.isNull(_cursorIndexOfMaxZoom)) {
                    _tmpMaxZoom = null;
                } else {
                    _tmpMaxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
                }
                final int _tmpFailedTileCount;
                _tmpFailedTileCount = _cursor.getInt(_cursorIndexOfFailedTileCount);
                final int _tmpTotalTiles;
                _tmpTotalTiles = _cursor.getInt(_cursorIndexOfTotalTiles);
                final boolean _tmpSharedWithServer;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSharedWithServer);
                _tmpSharedWithServer = _tmp_2 != 0;
                // Same constructor argument order as the other readers.
                _result = new Download(_tmpId,_tmpDate,_tmpWorkerId,_tmpTileLayerId,_tmpTileLayerName,_tmpNorthWestCameraLat,_tmpNorthWestCameraLng,_tmpSouthEastCameraLat,_tmpSouthEastCameraLng,_tmpRouteId,_tmpRouteData,_tmpName,_tmpProgress,_tmpNotified,_tmpSize,_tmpMaxZoom,_tmpFailedTileCount,_tmpTotalTiles,_tmpSharedWithServer);
            } else {
                // Null, not an exception, when the id has no row.
                _result = null;
            }
            return _result;
        } finally {
            // Cursor closed, then the query released, on every path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Single that, on subscription, inserts with INSERT OR IGNORE and emits the rowid reported for
     * the insert. When an existing row with the same key blocks it, that row stays unchanged and
     * -1 is emitted instead of a new id.
     */
    @Override
    public Single<Long> observeDownload(final Download download) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // Transaction opened on the subscribing thread; no suspending-transaction check
                // here.
                __db.beginTransaction();
                try {
                    // Boxed into a Long that cannot be null, so Single.fromCallable never receives
                    // null here.
                    final Long _result = __insertionAdapterOfDownload_1.insertAndReturnId(download);
                    // Marked successful even when the row was ignored, because an ignored insert
                    // does not throw.
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    // Ends the transaction before the id is emitted.
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Completable that, on subscription, deletes every row whose routeId equals the argument,
     * using the shared prepared statement. The argument is matched only against routeId; row ids
     * are not consulted.
     */
    @Override
    public Completable deleteById(final long routeId) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // acquire hands out the cached compiled statement when it is free, or a new one
                // while another caller holds it.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRouteId.acquire();
                int _argIndex = 1;
                // Bound before the transaction starts; binding does not touch the table.
                _stmt.bindLong(_argIndex, routeId);
                try {
                    // Begun inside the outer try so the statement is released even if opening the
                    // transaction fails.
                    __db.beginTransaction();
                    try {
                        // Returns the number of rows removed, unused here; removing zero rows is
                        // not an error.
                        _stmt.executeUpdateDelete();
                        // Reached only after the delete ran without throwing.
                        __db.setTransactionSuccessful();
                        return null;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Outer finally returns the statement on every path, so the next deleteById
                    // can reuse it.
                    __preparedStmtOfDeleteByRouteId.release(_stmt);
                }
            }
        });
    }

    /**
     * Blocking full-row update by id under UPDATE OR REPLACE; the same adapter as delete, but run
     * immediately on the caller's thread.
     */
    @Override
    public void update(final Download download) {
        // Suspending-transaction check before the blocking write.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Count of updated rows discarded; an id with no row changes nothing.
            __updateAdapterOfDownload.handle(download);
            // Marked successful only when the update returned normally.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Blocking write of only the sharedWithServer flag on the row with the given id; UPDATE OR
     * ABORT makes any constraint conflict throw and roll back.
     */
    @Override
    public void updateShared(final DownloadSharedWithServer downloadSharedWithServer) {
        // Suspending-transaction check before the blocking write.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Count of updated rows discarded; an unknown id is a no-op.
            __updateAdapterOfDownloadSharedWithServer.handle(downloadSharedWithServer);
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path, committing only when marked successful.
            __db.endTransaction();
        }
    }
}
