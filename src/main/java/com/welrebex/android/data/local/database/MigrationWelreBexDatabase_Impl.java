/*
 * Implements the Room database over four tables (download, download_tile, trace and route_gpx) at
 * schema version 2. createOpenHelper supplies a RoomOpenHelper delegate that creates, drops and
 * validates those tables. The delegate also passes create, open and destructive-migration events
 * on to the registered callbacks, and onOpen stores the open database and starts invalidation
 * tracking on it. Each DAO accessor builds its implementation on first use and caches it in a
 * volatile field, so callers share one instance per database. createAllTables, dropAllTables, the
 * validator, clearAllTables and the invalidation tracker each name the same four tables, so they
 * have to be kept in step.
 */
package com.welrebex.android.data.local.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;

import app.database.dao.ActiveDownloadDao;
import app.database.dao.ActiveDownloadDaoImpl;
import app.database.dao.DownloadTileDao;
import app.database.dao.GpxDao;
import app.database.dao.GpxDaoImpl;
import app.database.dao.TileLayerDao;
import app.database.dao.TraceDao;
import app.database.dao.TraceDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class MigrationWelreBexDatabase_Impl extends MigrationWelreBexDatabase {
    /**
     * Each cached DAO stays null until its accessor is first called. The fields are volatile so
     * that the unlocked check in each accessor sees an instance that another thread has fully
     * built and published.
     */
    private volatile ActiveDownloadDao activeDownloadDao;
    private volatile GpxDao gpxDao;
    private volatile TileLayerDao tileLayerDao;
    private volatile TraceDao traceDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is given schema version 2. The two strings after it are the identity hash
        // and the legacy hash. On open, Room compares them with the value stored in
        // room_master_table, which catches a schema that changed without a version bump.
        RoomOpenHelper delegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS synchronization triggers after a migration. No table here is FTS,
                // which the empty shadow-table map in createInvalidationTracker also reflects.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // This runs only for a new database file, and IF NOT EXISTS leaves an existing
                // table alone. Every id is a nullable INTEGER PRIMARY KEY, which aliases the
                // rowid, so inserting null lets SQLite assign the id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER, `download_id` TEXT, `download_data` TEXT, `download_provider_id` TEXT, `download_zoom_start` INTEGER, `download_zoom_end` INTEGER, `download_southwest_lat` REAL, `download_southwest_lng` REAL, `download_northeast_lat` REAL, `download_northeast_lng` REAL, `download_status` INTEGER, `download_size` REAL, `download_gpx` INTEGER, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `download_tile` (`id` INTEGER, `download_id` INTEGER, `download_tile_x` INTEGER, `download_tile_y` INTEGER, `download_tile_z` INTEGER, `download_tile_provider_id` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `trace` (`id` INTEGER, `trace_data` TEXT, `trace_status` INTEGER, PRIMARY KEY(`id`))");
                // Only route_gpx uses AUTOINCREMENT, so its ids are never reused after a delete.
                // The other three tables may hand out the highest freed id again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `route_gpx` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `route_gpx_data` TEXT, `route_gpx_date` REAL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row under the fixed id 42. The stored identity
                // hash must equal the hash given to RoomOpenHelper below, or Room rejects the next
                // open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8ec3af3faaedd2819beb9cf59708881e')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when Room rebuilds the database destructively. The drop order does not
                // matter because none of the tables declares foreign keys.
                _db.execSQL("DROP TABLE IF EXISTS `download`");
                _db.execSQL("DROP TABLE IF EXISTS `download_tile`");
                _db.execSQL("DROP TABLE IF EXISTS `trace`");
                _db.execSQL("DROP TABLE IF EXISTS `route_gpx`");
                // mCallbacks is null when no callback was registered, so each dispatch loop checks
                // it first. Callbacks hear of the data loss only after all four tables are gone.
                List<? extends RoomDatabase.Callback> list = MigrationWelreBexDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator<? extends RoomDatabase.Callback> it = list.iterator();
                    while (it.hasNext()) {
                        it.next().onDestructiveMigration(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                // RoomOpenHelper calls this after createAllTables, so callbacks can seed rows into
                // tables that already exist.
                List<? extends RoomDatabase.Callback> list = MigrationWelreBexDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator<? extends RoomDatabase.Callback> it = list.iterator();
                    while (it.hasNext()) {
                        it.next().onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored first, then the invalidation tracker is set up, then
                // callbacks run. This order lets both the tracker and the callbacks issue queries
                // through this instance.
                MigrationWelreBexDatabase_Impl.this.mDatabase = _db;
                MigrationWelreBexDatabase_Impl.this.internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> list = MigrationWelreBexDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator<? extends RoomDatabase.Callback> it = list.iterator();
                    while (it.hasNext()) {
                        it.next().onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            // Runs after create or migration. For each table it builds the expected layout, reads
            // the real one from the file and compares the two. It returns at the first mismatch,
            // with both dumps. Every column is declared nullable; only id has primary-key position
            // 1, and all other columns have 0.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The initial capacity of 13 matches the thirteen columns declared for download.
                HashMap _columnsDownload = new HashMap(13);
                _columnsDownload.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsDownload.put("download_id", new TableInfo.Column("download_id", "TEXT", false, 0, null, 1));
                _columnsDownload.put("download_data", new TableInfo.Column("download_data", "TEXT", false, 0, null, 1));
                _columnsDownload.put("download_provider_id", new TableInfo.Column("download_provider_id", "TEXT", false, 0, null, 1));
                _columnsDownload.put("download_zoom_start", new TableInfo.Column("download_zoom_start", "INTEGER", false, 0, null, 1));
                _columnsDownload.put("download_zoom_end", new TableInfo.Column("download_zoom_end", "INTEGER", false, 0, null, 1));
                _columnsDownload.put("download_southwest_lat", new TableInfo.Column("download_southwest_lat", "REAL", false, 0, null, 1));
                _columnsDownload.put("download_southwest_lng", new TableInfo.Column("download_southwest_lng", "REAL", false, 0, null, 1));
                _columnsDownload.put("download_northeast_lat", new TableInfo.Column("download_northeast_lat", "REAL", false, 0, null, 1));
                _columnsDownload.put("download_northeast_lng", new TableInfo.Column("download_northeast_lng", "REAL", false, 0, null, 1));
                _columnsDownload.put("download_status", new TableInfo.Column("download_status", "INTEGER", false, 0, null, 1));
                _columnsDownload.put("download_size", new TableInfo.Column("download_size", "REAL", false, 0, null, 1));
                _columnsDownload.put("download_gpx", new TableInfo.Column("download_gpx", "INTEGER", false, 0, null, 1));
                // Empty sets mean the comparison expects no foreign keys and no indices on the
                // table.
                HashSet _foreignKeysDownload = new HashSet(0);
                HashSet _indicesDownload = new HashSet(0);
                TableInfo _infoDownload = new TableInfo("download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
                // TableInfo.read inspects the table as it exists in the file. A missing table
                // yields no columns, so it cannot equal the expected layout.
                TableInfo _existingDownload = TableInfo.read(_db, "download");
                if (!_infoDownload.equals(_existingDownload)) {
                    // The message names the entity class mapped to the table, which shows which
                    // model no longer matches the file.
                    return new RoomOpenHelper.ValidationResult(false, "download(com.welrebex.android.data.local.database.MigrationDownload).\n Expected:\n" + _infoDownload + "\n Found:\n" + _existingDownload);
                }
                HashMap _columnsDownloadTile = new HashMap(6);
                _columnsDownloadTile.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsDownloadTile.put("download_id", new TableInfo.Column("download_id", "INTEGER", false, 0, null, 1));
                _columnsDownloadTile.put("download_tile_x", new TableInfo.Column("download_tile_x", "INTEGER", false, 0, null, 1));
                _columnsDownloadTile.put("download_tile_y", new TableInfo.Column("download_tile_y", "INTEGER", false, 0, null, 1));
                _columnsDownloadTile.put("download_tile_z", new TableInfo.Column("download_tile_z", "INTEGER", false, 0, null, 1));
                _columnsDownloadTile.put("download_tile_provider_id", new TableInfo.Column("download_tile_provider_id", "TEXT", false, 0, null, 1));
                HashSet _foreignKeysDownloadTile = new HashSet(0);
                HashSet _indicesDownloadTile = new HashSet(0);
                TableInfo _infoDownloadTile = new TableInfo("download_tile", _columnsDownloadTile, _foreignKeysDownloadTile, _indicesDownloadTile);
                TableInfo _existingDownloadTile = TableInfo.read(_db, "download_tile");
                if (!_infoDownloadTile.equals(_existingDownloadTile)) {
                    return new RoomOpenHelper.ValidationResult(false, "download_tile(com.welrebex.android.data.local.database.MigrationMapTile).\n Expected:\n" + _infoDownloadTile + "\n Found:\n" + _existingDownloadTile);
                }
                HashMap _columnsTrace = new HashMap(3);
                _columnsTrace.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsTrace.put("trace_data", new TableInfo.Column("trace_data", "TEXT", false, 0, null, 1));
                _columnsTrace.put("trace_status", new TableInfo.Column("trace_status", "INTEGER", false, 0, null, 1));
                HashSet _foreignKeysTrace = new HashSet(0);
                HashSet _indicesTrace = new HashSet(0);
                TableInfo _infoTrace = new TableInfo("trace", _columnsTrace, _foreignKeysTrace, _indicesTrace);
                TableInfo _existingTrace = TableInfo.read(_db, "trace");
                if (!_infoTrace.equals(_existingTrace)) {
                    return new RoomOpenHelper.ValidationResult(false, "trace(com.welrebex.android.data.local.database.MigrationTrace).\n Expected:\n" + _infoTrace + "\n Found:\n" + _existingTrace);
                }
                HashMap _columnsRouteGpx = new HashMap(3);
                _columnsRouteGpx.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsRouteGpx.put("route_gpx_data", new TableInfo.Column("route_gpx_data", "TEXT", false, 0, null, 1));
                _columnsRouteGpx.put("route_gpx_date", new TableInfo.Column("route_gpx_date", "REAL", false, 0, null, 1));
                HashSet _foreignKeysRouteGpx = new HashSet(0);
                HashSet _indicesRouteGpx = new HashSet(0);
                TableInfo _infoRouteGpx = new TableInfo("route_gpx", _columnsRouteGpx, _foreignKeysRouteGpx, _indicesRouteGpx);
                TableInfo _existingRouteGpx = TableInfo.read(_db, "route_gpx");
                if (!_infoRouteGpx.equals(_existingRouteGpx)) {
                    return new RoomOpenHelper.ValidationResult(false, "route_gpx(com.welrebex.android.data.local.database.MigrationGpx).\n Expected:\n" + _infoRouteGpx + "\n Found:\n" + _existingRouteGpx);
                }
                // Reached only when all four tables match their expected layouts.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8ec3af3faaedd2819beb9cf59708881e", "81a1385938d0e753cc4381ee1a55db9d");
        // The configuration name selects the database file, and the delegate receives the platform
        // helper's create, open and upgrade callbacks. The factory from the configuration decides
        // which SQLite helper implementation is built.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(delegate).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because the deletes below block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit together. If any of them throws, setTransactionSuccessful is
            // never reached and endTransaction in the finally block rolls everything back. DELETE
            // empties the tables but keeps their schema, unlike dropAllTables.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `download`");
            _db.execSQL("DELETE FROM `download_tile`");
            _db.execSQL("DELETE FROM `trace`");
            _db.execSQL("DELETE FROM `route_gpx`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no FTS shadow tables or views depend on these tables.
        // Observers can only be notified about the table names listed in the varargs.
        HashMap _shadowTablesMap = new HashMap(0);
        HashMap _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "download", "download_tile", "trace", "route_gpx");
    }

    @Override // com.welrebex.android.data.local.database.MigrationWelreBexDatabase
    public ActiveDownloadDao activeDownloadDao() {
        // Double-checked locking: the fast path returns the cached DAO without taking the lock.
        // The recheck inside synchronized ensures that two threads racing on first use still build
        // only one ActiveDownloadDaoImpl.
        ActiveDownloadDao _result;
        if (this.activeDownloadDao != null) {
            return this.activeDownloadDao;
        }
        synchronized (this) {
            if (this.activeDownloadDao == null) {
                this.activeDownloadDao = new ActiveDownloadDaoImpl(this);
            }
            _result = this.activeDownloadDao;
        }
        return _result;
    }

    @Override // com.welrebex.android.data.local.database.MigrationWelreBexDatabase
    public GpxDao gpxDao() {
        // Uses the same lazy single-instance pattern as activeDownloadDao, here for GpxDaoImpl.
        GpxDao _result;
        if (this.gpxDao != null) {
            return this.gpxDao;
        }
        synchronized (this) {
            if (this.gpxDao == null) {
                this.gpxDao = new GpxDaoImpl(this);
            }
            _result = this.gpxDao;
        }
        return _result;
    }

    @Override // com.welrebex.android.data.local.database.MigrationWelreBexDatabase
    public TileLayerDao tileLayerDao() {
        // TileLayerDao is backed by a DownloadTileDao instance, which is cached under the same
        // locking pattern as the other DAOs.
        TileLayerDao _result;
        if (this.tileLayerDao != null) {
            return this.tileLayerDao;
        }
        synchronized (this) {
            if (this.tileLayerDao == null) {
                this.tileLayerDao = new DownloadTileDao(this);
            }
            _result = this.tileLayerDao;
        }
        return _result;
    }

    @Override // androidx.room.RoomDatabase
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // Room always receives the single RouteGpxMigration, and the autoMigrationSpecs argument
        // is not consulted.
        List autoMigrations = new ArrayList<>();
        autoMigrations.add(new RouteGpxMigration());
        return autoMigrations;
    }

    @Override // androidx.room.RoomDatabase
    public Set getRequiredAutoMigrationSpecs() {
        // The returned set is empty, so the builder must provide no AutoMigrationSpec instances.
        Set _autoMigrationSpecs = new HashSet<>();
        return _autoMigrationSpecs;
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type-converter classes its implementation needs, and Room
        // checks this against the converters given to the builder. ActiveDownloadDao and GpxDao
        // supply their lists through getEmptyList; the other two use getRequiredConverters.
        HashMap _daoDependencies = new HashMap();
        _daoDependencies.put(ActiveDownloadDao.class, ActiveDownloadDaoImpl.getEmptyList());
        _daoDependencies.put(TileLayerDao.class, DownloadTileDao.getRequiredConverters());
        _daoDependencies.put(TraceDao.class, TraceDaoImpl.getRequiredConverters());
        _daoDependencies.put(GpxDao.class, GpxDaoImpl.getEmptyList());
        return _daoDependencies;
    }

    @Override // com.welrebex.android.data.local.database.MigrationWelreBexDatabase
    public TraceDao traceDao() {
        // Uses the same lazy single-instance pattern as the other accessors, here building a
        // TraceDaoImpl.
        TraceDao traceDao;
        if (this.traceDao != null) {
            return this.traceDao;
        }
        synchronized (this) {
            if (this.traceDao == null) {
                this.traceDao = new TraceDaoImpl(this);
            }
            traceDao = this.traceDao;
        }
        return traceDao;
    }
}
