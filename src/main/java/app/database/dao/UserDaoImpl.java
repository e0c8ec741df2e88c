/*
 * Saves and loads User rows, converting between the entity's typed fields and the table's text and
 * integer columns. Four converter objects held as fields are shared by the insert binding and the
 * hash lookup, so every text form one writes must be readable by the other. Both operations return
 * Rx types that do nothing until subscribed. The lookup yields the first matching row or fails
 * with EmptyResultSetException, and the insert replaces any conflicting row inside one
 * transaction.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrebex.android.data.model.EmailState;
import com.welrebex.android.data.model.RouteActivityId;
import com.welrebex.android.data.model.SystemUnit;
import com.welrebex.android.data.model.User;

import java.time.Instant;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.DateConverter;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDaoImpl implements UserDao {
  private final RoomDatabase __db;

  // Built in the constructor and reused for every insert; it maps one User onto the sixteen
  // placeholders in column order.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Each converter is created once per DAO and used in both directions: bind calls toString or
  // fromInstant, and fetchByHash calls fromString or toInstant on the same instance.
  private final EmailState.Converter __emailState_Converter = new EmailState.Converter();

  private final RouteActivityId.ListConverter __listString_Converter = new RouteActivityId.ListConverter();

  private final SystemUnit.Converter __systemUnit_Converter = new SystemUnit.Converter();

  private final DateConverter __dateConverter = new DateConverter();

  public UserDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE with the id bound as-is. An existing row with the same id, or one
        // clashing on any other unique column, is deleted and replaced by this User, and an id of
        // 0 is stored as 0.
        return "INSERT OR REPLACE INTO `User` (`id`,`hash`,`email`,`emailState`,`firstname`,`username`,`isPublic`,`activities`,`preferenceUnit`,`termsAcceptedAt`,`deletedAt`,`welrebexProduct`,`welrebexPartners`,`hasCreatedRoutes`,`hasRoutesInFavorites`,`hasRoutesInFolders`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final User entity) {
        // Columns 1 to 4 and 7 to 9 are bound without null checks. Android's bindString throws on
        // null, so hash, email and the converted emailState, activities and preferenceUnit strings
        // must be non-null.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getHash());
        statement.bindString(3, entity.getEmail());
        final String _tmp = __emailState_Converter.toString(entity.getEmailState());
        statement.bindString(4, _tmp);
        // Optional text: a null firstname or username is stored as SQL NULL.
        if (entity.getFirstname() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFirstname());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUsername());
        }
        // The primitive flag is stored as 1 or 0, and the read side treats any non-zero value as
        // true.
        final int _tmp_1 = entity.isPublic() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final String _tmp_2 = __listString_Converter.toString(entity.getActivities());
        statement.bindString(8, _tmp_2);
        final String _tmp_3 = __systemUnit_Converter.toString(entity.getPreferenceUnit());
        statement.bindString(9, _tmp_3);
        // A null result from fromInstant is bound as NULL. A stored NULL later passes null back
        // into toInstant on read.
        final String _tmp_4 = __dateConverter.fromInstant(entity.getTermsAcceptedAt());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_4);
        }
        final String _tmp_5 = __dateConverter.fromInstant(entity.getDeletedAt());
        if (_tmp_5 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_5);
        }
        // A nullable Boolean becomes a three-state column: null is stored as NULL, true as 1 and
        // false as 0. The same steps repeat for columns 13 to 16.
        final Integer _tmp_6;
        final Boolean _tmp_7 = entity.getWelrebexProduct();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = ((_tmp_7) ? 1 : 0);
        }
        if (_tmp_6 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_6);
        }
        final Integer _tmp_8;
        final Boolean _tmp_9 = entity.getWelrebexPartners();
        if (_tmp_9 == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = ((_tmp_9) ? 1 : 0);
        }
        if (_tmp_8 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_8);
        }
        final Integer _tmp_10;
        final Boolean _tmp_11 = entity.getHasCreatedRoutes();
        if (_tmp_11 == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = ((_tmp_11) ? 1 : 0);
        }
        if (_tmp_10 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_10);
        }
        final Integer _tmp_12;
        final Boolean _tmp_13 = entity.getHasRoutesInFavorites();
        if (_tmp_13 == null) {
          _tmp_12 = null;
        } else {
          _tmp_12 = ((_tmp_13) ? 1 : 0);
        }
        if (_tmp_12 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_12);
        }
        final Integer _tmp_14;
        final Boolean _tmp_15 = entity.getHasRoutesInFolders();
        if (_tmp_15 == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = ((_tmp_15) ? 1 : 0);
        }
        if (_tmp_14 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_14);
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Single<User> fetchByHash(final String hash) {
    // The hash is bound when fetchByHash is called, before any subscription, so every subscriber
    // to the returned Single queries the same hash.
    final String _sql = "SELECT * FROM User WHERE hash = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, hash);
    // createSingle runs the callable once per subscription and watches no tables, so each
    // subscriber gets the row as it is at that moment.
    return RxRoom.createSingle(new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All sixteen columns are resolved by name up front, so a renamed or missing column
          // fails the Single before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfEmailState = CursorUtil.getColumnIndexOrThrow(_cursor, "emailState");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
          final int _cursorIndexOfActivities = CursorUtil.getColumnIndexOrThrow(_cursor, "activities");
          final int _cursorIndexOfPreferenceUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "preferenceUnit");
          final int _cursorIndexOfTermsAcceptedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "termsAcceptedAt");
          final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
          final int _cursorIndexOfWelrebexProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "welrebexProduct");
          final int _cursorIndexOfWelrebexPartners = CursorUtil.getColumnIndexOrThrow(_cursor, "welrebexPartners");
          final int _cursorIndexOfHasCreatedRoutes = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCreatedRoutes");
          final int _cursorIndexOfHasRoutesInFavorites = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRoutesInFavorites");
          final int _cursorIndexOfHasRoutesInFolders = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRoutesInFolders");
          final User _result;
          // Only the first matching row is read; any further rows with the same hash are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final EmailState _tmpEmailState;
            final String _tmp;
            // emailState, activities and preferenceUnit are read with no null check and handed to
            // their converters, so those converters decide what a stored NULL becomes.
            _tmp = _cursor.getString(_cursorIndexOfEmailState);
            _tmpEmailState = __emailState_Converter.fromString(_tmp);
            final String _tmpFirstname;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstname = null;
            } else {
              _tmpFirstname = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final boolean _tmpIsPublic;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPublic);
            // Any non-zero value reads as true, so a stored 2 becomes true just as 1 does.
            _tmpIsPublic = _tmp_1 != 0;
            final List<RouteActivityId> _tmpActivities;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfActivities);
            _tmpActivities = __listString_Converter.fromString(_tmp_2);
            final SystemUnit _tmpPreferenceUnit;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfPreferenceUnit);
            _tmpPreferenceUnit = __systemUnit_Converter.fromString(_tmp_3);
            final Instant _tmpTermsAcceptedAt;
            final String _tmp_4;
            // A NULL date column passes null to toInstant, and whatever the converter returns,
            // null or not, goes into the User.
            if (_cursor.isNull(_cursorIndexOfTermsAcceptedAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfTermsAcceptedAt);
            }
            _tmpTermsAcceptedAt = __dateConverter.toInstant(_tmp_4);
            final Instant _tmpDeletedAt;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfDeletedAt);
            }
            _tmpDeletedAt = __dateConverter.toInstant(_tmp_5);
            final Boolean _tmpWelrebexProduct;
            final Integer _tmp_6;
            // A three-state read that mirrors the insert: NULL gives a null Boolean, 0 gives false
            // and any other integer gives true. The same steps follow for the next four columns.
            if (_cursor.isNull(_cursorIndexOfWelrebexProduct)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfWelrebexProduct);
            }
            if (_tmp_6 == null) {
              _tmpWelrebexProduct = null;
            } else {
              _tmpWelrebexProduct = _tmp_6 != 0;
            }
            final Boolean _tmpWelrebexPartners;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfWelrebexPartners)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfWelrebexPartners);
            }
            if (_tmp_7 == null) {
              _tmpWelrebexPartners = null;
            } else {
              _tmpWelrebexPartners = _tmp_7 != 0;
            }
            final Boolean _tmpHasCreatedRoutes;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfHasCreatedRoutes)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfHasCreatedRoutes);
            }
            if (_tmp_8 == null) {
              _tmpHasCreatedRoutes = null;
            } else {
              _tmpHasCreatedRoutes = _tmp_8 != 0;
            }
            final Boolean _tmpHasRoutesInFavorites;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfHasRoutesInFavorites)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfHasRoutesInFavorites);
            }
            if (_tmp_9 == null) {
              _tmpHasRoutesInFavorites = null;
            } else {
              _tmpHasRoutesInFavorites = _tmp_9 != 0;
            }
            final Boolean _tmpHasRoutesInFolders;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfHasRoutesInFolders)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfHasRoutesInFolders);
            }
            if (_tmp_10 == null) {
              _tmpHasRoutesInFolders = null;
            } else {
              _tmpHasRoutesInFolders = _tmp_10 != 0;
            }
            _result = new User(_tmpId,_tmpHash,_tmpEmail,_tmpEmailState,_tmpFirstname,_tmpUsername,_tmpIsPublic,_tmpActivities,_tmpPreferenceUnit,_tmpTermsAcceptedAt,_tmpDeletedAt,_tmpWelrebexProduct,_tmpWelrebexPartners,_tmpHasCreatedRoutes,_tmpHasRoutesInFavorites,_tmpHasRoutesInFolders);
          } else {
            _result = null;
          }
          // An empty result fails the Single with EmptyResultSetException carrying the SQL text,
          // because an RxJava Single cannot emit null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is finalized, so it stays bound and
      // usable for every subscription to this Single.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable insert(final User user) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Runs only on subscription. If the insert throws, setTransactionSuccessful is skipped,
        // endTransaction rolls the write back, and the error reaches the subscriber.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUser.insert(user);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
