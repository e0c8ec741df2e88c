/*
 * Reads the MigrationTrace rows whose trace_status equals 1 from the trace table, blocking on the
 * caller's thread. Each of the three columns may be NULL and is carried into the object as null.
 * The cursor and the pooled statement are freed on every exit path.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.welrebex.android.data.local.database.MigrationTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TraceDaoImpl implements TraceDao {
  private final RoomDatabase __db;

  public TraceDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<MigrationTrace> getPendingTraces() {
    // The status filter is a literal in the SQL, so no argument is bound and the statement is
    // acquired with zero slots; rows with a NULL status never match.
    final String _sql = "SELECT * FROM trace WHERE trace_status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by name; a missing column throws before any row is mapped, so the caller gets
      // either the full list or an exception.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTraceData = CursorUtil.getColumnIndexOrThrow(_cursor, "trace_data");
      final int _cursorIndexOfTraceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "trace_status");
      final List<MigrationTrace> _result = new ArrayList<MigrationTrace>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MigrationTrace _item;
        final Integer _tmpId;
        // A NULL cell becomes null rather than 0, which keeps a row with no id distinct from one
        // with id 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpTrace;
        if (_cursor.isNull(_cursorIndexOfTraceData)) {
          _tmpTrace = null;
        } else {
          _tmpTrace = _cursor.getString(_cursorIndexOfTraceData);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfTraceStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfTraceStatus);
        }
        _item = new MigrationTrace(_tmpId,_tmpTrace,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
