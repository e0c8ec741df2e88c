/*
 * Room database at schema version 6 with the tables User, Downloads, MapTile and RecordingJson. An
 * open helper delegate creates, drops, validates and opens these tables, and Room calls it when
 * the file is new, when it must be migrated or rebuilt, and on every open. getAutoMigrations
 * supplies the version steps one to two, two to three, four to five and five to six. The
 * invalidation tracker watches the same four table names, and clearAllTables empties all of them
 * in a single transaction. The DAO getters build their objects lazily and share them between
 * threads through volatile fields.
 */
package com.welrebex.android.data.local.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;
import app.database.dao.DownloadDao;
import app.database.dao.DownloadDaoImpl;
import app.database.dao.MapTileDao;
import app.database.dao.MapTileDaoImpl;
import app.database.dao.RecordingJsonDao;
import app.database.dao.RecordingJsonDaoImpl;
import app.database.dao.UserDao;
import app.database.dao.UserDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Implementation of WelreBexDatabase. It builds the SQLite open helper, checks the on-disk
 * schema against the four entity tables, and creates at most one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WelreBexDatabase_Impl extends WelreBexDatabase {
  // Each cached DAO stays null until it is first requested. The field is volatile, so a thread
  // that reads a non-null value also sees a fully constructed object.
  private volatile UserDao _userDao;

  private volatile DownloadDao _downloadDao;

  private volatile MapTileDao _mapTileDao;

  private volatile RecordingJsonDao _recordingJsonDao;

  // Puts the Room callback into a SupportSQLiteOpenHelper made by the configured factory. The
  // delegate methods below only run when that helper actually opens the database.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate creates and validates version 6. A file at a lower version goes through the
    // migrations before its schema is checked. The two hash strings passed after the delegate are
    // what the helper compares with the value stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // User is keyed on hash, not id; id is only a NOT NULL integer. The column definitions
        // here must agree with onValidateSchema, or a newly created database would fail its own
        // check.
        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER NOT NULL, `hash` TEXT NOT NULL, `email` TEXT NOT NULL, `emailState` TEXT NOT NULL, `firstname` TEXT, `username` TEXT, `isPublic` INTEGER NOT NULL, `activities` TEXT NOT NULL, `preferenceUnit` TEXT NOT NULL, `termsAcceptedAt` TEXT, `deletedAt` TEXT, `welrebexProduct` INTEGER, `welrebexPartners` INTEGER, `hasCreatedRoutes` INTEGER, `hasRoutesInFavorites` INTEGER, `hasRoutesInFolders` INTEGER, PRIMARY KEY(`hash`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `workerId` TEXT, `tileLayerId` TEXT, `tileLayerName` TEXT, `northWestCameraLat` REAL, `northWestCameraLng` REAL, `southEastCameraLat` REAL, `southEastCameraLng` REAL, `routeId` INTEGER, `routeData` TEXT, `name` TEXT, `progress` INTEGER, `notified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `maxZoom` INTEGER, `failedTileCount` INTEGER NOT NULL, `totalTiles` INTEGER NOT NULL, `sharedWithServer` INTEGER NOT NULL DEFAULT 0)");
        // MapTile has no single-column id. All five columns together form the key, so a given tile
        // of a layer is stored at most once per download.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MapTile` (`downloadId` INTEGER NOT NULL, `tileLayerId` TEXT NOT NULL, `x` INTEGER NOT NULL, `y` INTEGER NOT NULL, `zoom` INTEGER NOT NULL, PRIMARY KEY(`downloadId`, `tileLayerId`, `x`, `y`, `zoom`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecordingJson` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT NOT NULL)");
        // room_master_table holds the identity hash read back on later opens. INSERT OR REPLACE
        // keeps it to one row even if this code runs a second time.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1b0f864bbec6a4cacb6488d03fa51455')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Runs for destructive migration. Only the four entity tables are dropped,
        // room_master_table is kept, and callbacks are told only after all four are gone.
        db.execSQL("DROP TABLE IF EXISTS `User`");
        db.execSQL("DROP TABLE IF EXISTS `Downloads`");
        db.execSQL("DROP TABLE IF EXISTS `MapTile`");
        db.execSQL("DROP TABLE IF EXISTS `RecordingJson`");
        // mCallbacks is null when no callbacks were registered. Otherwise each callback runs in
        // the order it was registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Room calls this after createAllTables on a new file, so callbacks already find every table
      // in place.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase has to be set before the tracker is initialised, so the tracker and the
        // callbacks work on this open handle.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // empty body
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Removes any Room FTS sync triggers still present once migrations are done.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks each expected table against what TableInfo.read finds in the file, in the order
      // User, Downloads, MapTile, RecordingJson. It returns at the first mismatch, so the later
      // tables are not checked. Example: if Downloads lacks sharedWithServer, User passes, and the
      // result names Downloads and carries both table descriptions.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each initial map capacity equals that table's column count: 16, 19, 5 and 2.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(16);
        // Column arguments are name, type, NOT NULL, primary key position and default, where
        // position 0 means the column is outside the key. Here id has 0 and hash has 1, matching
        // PRIMARY KEY(hash).
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("emailState", new TableInfo.Column("emailState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("firstname", new TableInfo.Column("firstname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("isPublic", new TableInfo.Column("isPublic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("activities", new TableInfo.Column("activities", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("preferenceUnit", new TableInfo.Column("preferenceUnit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("termsAcceptedAt", new TableInfo.Column("termsAcceptedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("deletedAt", new TableInfo.Column("deletedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("welrebexProduct", new TableInfo.Column("welrebexProduct", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("welrebexPartners", new TableInfo.Column("welrebexPartners", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("hasCreatedRoutes", new TableInfo.Column("hasCreatedRoutes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("hasRoutesInFavorites", new TableInfo.Column("hasRoutesInFavorites", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("hasRoutesInFolders", new TableInfo.Column("hasRoutesInFolders", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets mean the expected User table has no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(db, "User");
        // TableInfo equality compares the table name, columns, foreign keys and indices. The
        // message includes the expected and the found descriptions so the difference can be read
        // from the failure report.
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.welrebex.android.data.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloads = new HashMap<String, TableInfo.Column>(19);
        _columnsDownloads.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("workerId", new TableInfo.Column("workerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("tileLayerId", new TableInfo.Column("tileLayerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("tileLayerName", new TableInfo.Column("tileLayerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("northWestCameraLat", new TableInfo.Column("northWestCameraLat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("northWestCameraLng", new TableInfo.Column("northWestCameraLng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("southEastCameraLat", new TableInfo.Column("southEastCameraLat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("southEastCameraLng", new TableInfo.Column("southEastCameraLng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("routeId", new TableInfo.Column("routeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("routeData", new TableInfo.Column("routeData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("progress", new TableInfo.Column("progress", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("notified", new TableInfo.Column("notified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("maxZoom", new TableInfo.Column("maxZoom", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("failedTileCount", new TableInfo.Column("failedTileCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("totalTiles", new TableInfo.Column("totalTiles", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default "0" must match DEFAULT 0 in createAllTables and in both Downloads
        // migrations, because a column's default is part of the comparison.
        _columnsDownloads.put("sharedWithServer", new TableInfo.Column("sharedWithServer", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloads = new TableInfo("Downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        final TableInfo _existingDownloads = TableInfo.read(db, "Downloads");
        if (!_infoDownloads.equals(_existingDownloads)) {
          return new RoomOpenHelper.ValidationResult(false, "Downloads(com.welrebex.android.data.model.Download).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
        final HashMap<String, TableInfo.Column> _columnsMapTile = new HashMap<String, TableInfo.Column>(5);
        // Key positions 1 to 5 follow the order of PRIMARY KEY(downloadId, tileLayerId, x, y,
        // zoom). Changing the order on either side makes validation fail.
        _columnsMapTile.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTile.put("tileLayerId", new TableInfo.Column("tileLayerId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTile.put("x", new TableInfo.Column("x", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTile.put("y", new TableInfo.Column("y", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTile.put("zoom", new TableInfo.Column("zoom", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapTile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMapTile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMapTile = new TableInfo("MapTile", _columnsMapTile, _foreignKeysMapTile, _indicesMapTile);
        final TableInfo _existingMapTile = TableInfo.read(db, "MapTile");
        if (!_infoMapTile.equals(_existingMapTile)) {
          return new RoomOpenHelper.ValidationResult(false, "MapTile(com.welrebex.android.data.model.MapTile).\n"
                  + " Expected:\n" + _infoMapTile + "\n"
                  + " Found:\n" + _existingMapTile);
        }
        final HashMap<String, TableInfo.Column> _columnsRecordingJson = new HashMap<String, TableInfo.Column>(2);
        _columnsRecordingJson.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingJson.put("json", new TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordingJson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordingJson = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordingJson = new TableInfo("RecordingJson", _columnsRecordingJson, _foreignKeysRecordingJson, _indicesRecordingJson);
        final TableInfo _existingRecordingJson = TableInfo.read(db, "RecordingJson");
        if (!_infoRecordingJson.equals(_existingRecordingJson)) {
          return new RoomOpenHelper.ValidationResult(false, "RecordingJson(com.welrebex.android.data.model.RecordingJson).\n"
                  + " Expected:\n" + _infoRecordingJson + "\n"
                  + " Found:\n" + _existingRecordingJson);
        }
        // This point is reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1b0f864bbec6a4cacb6488d03fa51455", "2705dc2199217730a40e616bffae4c2a");
    // Only the context, the database name and this callback go into the SQLite configuration. The
    // factory taken from the Room configuration decides which helper implementation gets built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The returned helper is not opened here. Creation, migration and validation wait until
    // something first asks it for a database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // All four DELETE statements share one transaction, so a failure in any of them undoes them all.
  // Table structure and room_master_table are left as they are. DELETE does not reset
  // AUTOINCREMENT counters, so new Downloads and RecordingJson ids continue above the old ones.
  @Override
  public void clearAllTables() {
    // Rejects a call made on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Getting the writable database may first open the file, which can run creation, migration and
    // validation.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Downloads`");
      _db.execSQL("DELETE FROM `MapTile`");
      _db.execSQL("DELETE FROM `RecordingJson`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a DELETE throws. Without setTransactionSuccessful having
      // been reached, every delete is rolled back.
      super.endTransaction();
    }
  }

  // With no shadow tables and no views, observers are tied straight to these four table names. A
  // table left out of this list would never notify its observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","Downloads","MapTile","RecordingJson");
  }

  // Maps each DAO interface to the converter classes its implementation needs. Room matches these
  // against the converters supplied when the database is built.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DownloadDao.class, DownloadDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MapTileDao.class, MapTileDaoImpl.getEmptyList());
    _typeConvertersMap.put(RecordingJsonDao.class, RecordingJsonDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The set is empty because none of the migrations returned below uses an AutoMigrationSpec.
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  // Room chooses a migration by its start and end versions, not by its place in this list. The map
  // argument is never read.
  @Override
  public List<Migration> getAutoMigrations(final Map autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new UserTableMigration());
    _autoMigrations.add(new ConfigTileProviderMigration());
    _autoMigrations.add(new DownloadsColumnsMigration());
    _autoMigrations.add(new UserColumnsMigration());
    return _autoMigrations;
  }

  // Double-checked creation. The unlocked read serves the usual case, and the second null check
  // inside the lock stops racing threads from each building a DownloadDaoImpl. Example: threads A
  // and B both see null; A takes the lock, builds the DAO and stores it; B then takes the lock,
  // finds it set and returns A's object.
  @Override
  public DownloadDao getDownloadDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      // Every getter locks on this, so building one DAO briefly holds up building any other.
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDaoImpl(this);
        }
        return _downloadDao;
      }
    }
  }

  // Uses the same double-checked pattern as getDownloadDao, here guarding _mapTileDao.
  @Override
  public MapTileDao getTileDao() {
    if (_mapTileDao != null) {
      return _mapTileDao;
    } else {
      synchronized(this) {
        if(_mapTileDao == null) {
          _mapTileDao = new MapTileDaoImpl(this);
        }
        return _mapTileDao;
      }
    }
  }

  // Uses the same double-checked pattern, guarding _recordingJsonDao.
  @Override
  public RecordingJsonDao getRecordingJsonDao() {
    if (_recordingJsonDao != null) {
      return _recordingJsonDao;
    } else {
      synchronized(this) {
        if(_recordingJsonDao == null) {
          _recordingJsonDao = new RecordingJsonDaoImpl(this);
        }
        return _recordingJsonDao;
      }
    }
  }

  // Uses the same double-checked pattern, guarding _userDao.
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }
}
