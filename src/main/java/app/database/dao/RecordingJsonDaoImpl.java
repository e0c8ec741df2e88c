/*
 * Stores and reads RecordingJson rows, each an id and a JSON string, through a Room database.
 * Inserts and the one-shot Rx read are deferred until subscription, and the Flowable re-queries
 * whenever the RecordingJson table changes. getAll and deleteById block on the caller's thread.
 * The insertion adapter and the delete statement are built once in the constructor and reused by
 * every call.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrebex.android.data.model.RecordingJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordingJsonDaoImpl implements RecordingJsonDao {
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so a row whose id already exists is overwritten rather than
  // failing.
  private final EntityInsertionAdapter<RecordingJson> __insertionAdapterOfRecordingJson;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public RecordingJsonDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordingJson = new EntityInsertionAdapter<RecordingJson>(__db) {
      @Override
      protected String createQuery() {
        // nullif binds an id of 0 as NULL, which lets SQLite pick the key when id is an integer
        // primary key; any other id replaces the matching row. For example, saving ids 0 and 7
        // inserts a fresh row and overwrites row 7.
        return "INSERT OR REPLACE INTO `RecordingJson` (`id`,`json`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RecordingJson entity) {
        statement.bindLong(1, entity.getId());
        // Android's bindString rejects null, so getJson must not return null when inserting.
        statement.bindString(2, entity.getJson());
      }
    };
    // Compiled once and cached; acquire hands out the cached statement when it is free and release
    // gives it back, which is why deleteById releases it in a finally block.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecordingJson WHERE id = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Flowable<List<RecordingJson>> observeAll() {
    final String _sql = "SELECT * FROM RecordingJson";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which table to watch. Each committed change to RecordingJson
    // runs the callable again and emits a fresh full list, which is an empty list when the table
    // is empty.
    return RxRoom.createFlowable(__db, false, new String[]{"RecordingJson"}, new Callable<List<RecordingJson>>() {
      @Override
      public List<RecordingJson> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final List<RecordingJson> _result = new ArrayList<RecordingJson>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordingJson _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpJson;
            _tmpJson = _cursor.getString(_cursorIndexOfJson);
            _item = new RecordingJson(_tmpId,_tmpJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is shared by every re-run of the callable, so it is released only when
      // the callable itself is finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteById(final long id) {
    // Blocking: the delete runs at once on the caller's thread inside its own transaction. An id
    // with no row deletes nothing and raises no error.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    // The outer finally returns the shared statement even if the transaction throws. The inner one
    // ends the transaction, which rolls back when setTransactionSuccessful was not reached.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Single<List<RecordingJson>> fetchAllSingle() {
    final String _sql = "SELECT * FROM RecordingJson";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike observeAll, no table is watched: each subscription runs the query once and emits the
    // current list.
    return RxRoom.createSingle(new Callable<List<RecordingJson>>() {
      @Override
      public List<RecordingJson> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final List<RecordingJson> _result = new ArrayList<RecordingJson>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordingJson _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpJson;
            _tmpJson = _cursor.getString(_cursorIndexOfJson);
            _item = new RecordingJson(_tmpId,_tmpJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<RecordingJson> getAll() {
    // Same mapping as the Rx reads, but the statement is released right after this one query
    // because nothing reuses it.
    final String _sql = "SELECT * FROM RecordingJson";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final List<RecordingJson> _result = new ArrayList<RecordingJson>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RecordingJson _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        _item = new RecordingJson(_tmpId,_tmpJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Completable insertAll(final List<RecordingJson> traces) {
    // Nothing is written until the Completable is subscribed. The whole list goes into one
    // transaction, so if any row fails, none of them are kept.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecordingJson.insert(traces);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final RecordingJson trace) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Single-row counterpart of insertAll, with the same deferred, transactional behaviour
          // and the same error path to the subscriber.
          __insertionAdapterOfRecordingJson.insert(trace);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
