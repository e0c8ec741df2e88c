/*
 * Reads the rows of the download_tile table that belong to one download id and turns each row into
 * a MigrationMapTile. The query method binds the id and runs a blocking query on the caller's
 * thread. It maps the six columns by name, and it closes the cursor and releases the pooled
 * statement before returning, even when mapping throws.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.welrebex.android.data.local.database.MigrationMapTile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadTileDao implements TileLayerDao {
  private final RoomDatabase __db;

  public DownloadTileDao(final RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns an empty list because none of the mapped columns needs a type converter; every column
  // is read as a plain integer or text.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<MigrationMapTile> getTileLayers(final int downloadId) {
    // The one placeholder is bound from downloadId. An id with no matching rows gives an empty
    // list, not null.
    final String _sql = "SELECT * FROM download_tile WHERE download_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, downloadId);
    // Room's check that this blocking query is not run from inside a suspending transaction; the
    // query then runs synchronously on the caller's thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter. Renaming or
      // dropping any of these six columns makes this throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
      final int _cursorIndexOfDownloadTileX = CursorUtil.getColumnIndexOrThrow(_cursor, "download_tile_x");
      final int _cursorIndexOfDownloadTileY = CursorUtil.getColumnIndexOrThrow(_cursor, "download_tile_y");
      final int _cursorIndexOfDownloadTileZ = CursorUtil.getColumnIndexOrThrow(_cursor, "download_tile_z");
      final int _cursorIndexOfDownloadTileProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_tile_provider_id");
      // Sized to the row count up front, so the list does not grow while it fills.
      final List<MigrationMapTile> _result = new ArrayList<MigrationMapTile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MigrationMapTile _item;
        final Integer _tmpId;
        // Every column is treated as nullable: a NULL cell becomes a null Integer or String rather
        // than 0, so a row whose download_tile_z is NULL gives a tile with a null z.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpDownloadId;
        if (_cursor.isNull(_cursorIndexOfDownloadId)) {
          _tmpDownloadId = null;
        } else {
          _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        }
        final Integer _tmpTileX;
        if (_cursor.isNull(_cursorIndexOfDownloadTileX)) {
          _tmpTileX = null;
        } else {
          _tmpTileX = _cursor.getInt(_cursorIndexOfDownloadTileX);
        }
        final Integer _tmpTileY;
        if (_cursor.isNull(_cursorIndexOfDownloadTileY)) {
          _tmpTileY = null;
        } else {
          _tmpTileY = _cursor.getInt(_cursorIndexOfDownloadTileY);
        }
        final Integer _tmpTileZ;
        if (_cursor.isNull(_cursorIndexOfDownloadTileZ)) {
          _tmpTileZ = null;
        } else {
          _tmpTileZ = _cursor.getInt(_cursorIndexOfDownloadTileZ);
        }
        final String _tmpProviderId;
        if (_cursor.isNull(_cursorIndexOfDownloadTileProviderId)) {
          _tmpProviderId = null;
        } else {
          _tmpProviderId = _cursor.getString(_cursorIndexOfDownloadTileProviderId);
        }
        _item = new MigrationMapTile(_tmpId,_tmpDownloadId,_tmpTileX,_tmpTileY,_tmpTileZ,_tmpProviderId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to Room's pool on every exit path, so the
      // statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }
}
