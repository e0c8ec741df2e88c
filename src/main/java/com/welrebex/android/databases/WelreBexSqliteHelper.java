/*
 * Stores the app's offline data in one SQLite database: map-tile downloads (for a route or for a
 * named area), the tiles each download holds, imported routes, and recorded user traces. Routes
 * and traces are kept as Gson JSON text and turned back into objects when read. Callers get one
 * shared helper through getHelper; the tables are created the first time a readable or writable
 * database is asked for. A download row is unique per name or route id plus layer id; an empty
 * layer id marks a route saved without tiles. Tile rows point back to the download's row id, so
 * tiles are added and removed through that id.
 */
package com.welrebex.android.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.api.models.config.WelreBexTileProviderLayer;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.databases.models.Download;
import com.welrebex.android.databases.models.RouteDownloadGpx;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Each method opens the database through getWritableDatabase or getReadableDatabase, and none of
 * them closes it, so the open connection is reused between calls.
 */
public class WelreBexSqliteHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    /**
     * The database file name; a different name would open a separate, empty database.
     */
    private static final String DATABASE_NAME = "welrebex.db";

    /**
     * Values stored in download_status. addDownload writes the literals 0 and 1, which match these
     * constants.
     */
    public static final int DOWNLOAD_STATUS_PROGRESS = 0;
    public static final int DOWNLOAD_STATUS_COMPLETE = 1;

    /**
     * Values stored in trace_status: addTrace writes RECORDING, and getTraces returns only rows
     * whose status is not RECORDING.
     */
    public static final int TRACE_STATUS_RECORDING = 0;
    public static final int TRACE_STATUS_FINISHED = 1;

    //Tables
    public static final String TABLE_DOWNLOAD = "download";
    public static final String TABLE_DOWNLOAD_TILE = "download_tile";
    public static final String TABLE_ROUTE_GPX = "route_gpx";
    public static final String TABLE_TRACE = "trace";

    // Common columns
    public static final String COLUMN_ID = "id";

    //TABLE download
    public static final String COLUMN_DOWNLOAD_ID = "download_id";
    public static final String COLUMN_DOWNLOAD_DATA = "download_data";
    /**
     * Holds the id of a WelreBexTileProviderLayer even though the stored column name says
     * provider; an empty string marks a route-only row written by addDownload(Route).
     */
    public static final String COLUMN_DOWNLOAD_LAYER_ID = "download_provider_id";
    public static final String COLUMN_DOWNLOAD_ZOOM_START = "download_zoom_start";
    public static final String COLUMN_DOWNLOAD_ZOOM_END = "download_zoom_end";
    public static final String COLUMN_DOWNLOAD_SOUTHWEST_LAT = "download_southwest_lat";
    public static final String COLUMN_DOWNLOAD_SOUTHWEST_LNG = "download_southwest_lng";
    public static final String COLUMN_DOWNLOAD_NORTHEAST_LAT = "download_northeast_lat";
    public static final String COLUMN_DOWNLOAD_NORTHEAST_LNG = "download_northeast_lng";
    public static final String COLUMN_DOWNLOAD_STATUS = "download_status";
    /**
     * Declared REAL but written from a long and read back with getLong.
     */
    public static final String COLUMN_DOWNLOAD_SIZE = "download_size";
    public static final String COLUMN_DOWNLOAD_GPX = "download_gpx";

    //TABLE download_tile
    public static final String COLUMN_DOWNLOAD_TILE_X = "download_tile_x";
    public static final String COLUMN_DOWNLOAD_TILE_Y = "download_tile_y";
    public static final String COLUMN_DOWNLOAD_TILE_Z = "download_tile_z";
    /**
     * Layer id of the tile; it is part of the uniqueness key, so the same x/y/z under two layers
     * gives two rows.
     */
    public static final String COLUMN_DOWNLOAD_TILE_LAYER_ID = "download_tile_provider_id";

    //TABLE route_gpx
    public static final String COLUMN_ROUTE_GPX_DATA = "route_gpx_data";
    /**
     * Seconds since the epoch, rounded from System.currentTimeMillis() in addRouteGpx.
     */
    public static final String COLUMN_ROUTE_GPX_DATE = "route_gpx_date";

    //TABLE trace
    public static final String COLUMN_TRACE_DATA = "trace_data";
    public static final String COLUMN_TRACE_STATUS = "trace_status";


    // Create statement of project : download
    private static final String SQL_CREATE_DOWNLOAD_TABLE =
                    "CREATE TABLE " + TABLE_DOWNLOAD + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_DOWNLOAD_ID + " TEXT," +
                    COLUMN_DOWNLOAD_DATA + " TEXT," +
                    COLUMN_DOWNLOAD_LAYER_ID + " TEXT," +
                    COLUMN_DOWNLOAD_ZOOM_START + " INTEGER," +
                    COLUMN_DOWNLOAD_ZOOM_END + " INTEGER," +
                    COLUMN_DOWNLOAD_SOUTHWEST_LAT + " REAL," +
                    COLUMN_DOWNLOAD_SOUTHWEST_LNG + " REAL," +
                    COLUMN_DOWNLOAD_NORTHEAST_LAT + " REAL," +
                    COLUMN_DOWNLOAD_NORTHEAST_LNG + " REAL," +
                    COLUMN_DOWNLOAD_STATUS + " INTEGER," +
                    COLUMN_DOWNLOAD_SIZE + " REAL," +
                    COLUMN_DOWNLOAD_GPX + " INTEGER," +
                    " UNIQUE( " + COLUMN_DOWNLOAD_ID + ", " + COLUMN_DOWNLOAD_LAYER_ID + " ) )";

    // Create statement of project : download_tile
    private static final String SQL_CREATE_DOWNLOAD_TILE_TABLE =
                    "CREATE TABLE " + TABLE_DOWNLOAD_TILE + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_DOWNLOAD_ID + " INTEGER," +
                    COLUMN_DOWNLOAD_TILE_X + " INTEGER," +
                    COLUMN_DOWNLOAD_TILE_Y + " INTEGER," +
                    COLUMN_DOWNLOAD_TILE_Z + " INTEGER," +
                    COLUMN_DOWNLOAD_TILE_LAYER_ID + " TEXT," +
                    " UNIQUE( " + COLUMN_DOWNLOAD_ID + ", " + COLUMN_DOWNLOAD_TILE_X + ", " + COLUMN_DOWNLOAD_TILE_Y + ", " +
                    COLUMN_DOWNLOAD_TILE_Z + ", " + COLUMN_DOWNLOAD_TILE_LAYER_ID + " ) )";

    // Create statement of project : route_gpx
    private static final String SQL_CREATE_GPX_TABLE =
            "CREATE TABLE " + TABLE_ROUTE_GPX + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_ROUTE_GPX_DATA + " TEXT, " +
                    COLUMN_ROUTE_GPX_DATE + " REAL, " +
                    " UNIQUE( " + COLUMN_ROUTE_GPX_DATA + " ) )";

    // Create statement of project : trace
    private static final String SQL_CREATE_TRACE_TABLE =
            "CREATE TABLE " + TABLE_TRACE + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_TRACE_DATA + " TEXT," +
                    COLUMN_TRACE_STATUS + " INTEGER )";

    /**
     * Application context, used by generateRouteDownloadListFromCursor to reach ConfigUtils.
     */
    private final Context context;

    /**
     * Shared helper returned by getHelper, created on its first call.
     */
    private static WelreBexSqliteHelper instance = null;

    /**
     * Only stores the context; SQLiteOpenHelper opens or creates the file later, on the first
     * get*Database call.
     */
    public WelreBexSqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so that two threads cannot build two helpers at once. The application context
     * is kept so the singleton does not hold an Activity, and the context passed on later calls is
     * ignored.
     */
    public static synchronized WelreBexSqliteHelper getHelper(Context context) {
        if (instance == null) {
            instance = new WelreBexSqliteHelper(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The four tables have no foreign keys between them, so the order of creation does not
        // matter.
        db.execSQL(SQL_CREATE_DOWNLOAD_TABLE);
        db.execSQL(SQL_CREATE_DOWNLOAD_TILE_TABLE);
        db.execSQL(SQL_CREATE_GPX_TABLE);
        db.execSQL(SQL_CREATE_TRACE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all stored data and recreates the tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_TILE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROUTE_GPX);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACE);
        // Rebuilds the schema from the same create statements used for a fresh install.
        onCreate(db);
    }

    /**
     * Saves a tile download for a route on one layer and returns its row id. If (route id, layer
     * id) already exists, the insert is ignored and the existing row's id is returned instead.
     * Either way, the route-only row for this route (layer '') is then deleted together with its
     * tiles.
     */
    public long addDownload(Route route, WelreBexTileProviderLayer layer, LatLngBounds bounds, int zoomStart, int zoomEnd, long size) {
        long result;

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put( COLUMN_DOWNLOAD_ID, route.getId() );
        values.put( COLUMN_DOWNLOAD_DATA, new Gson().toJson(route) );
        values.put( COLUMN_DOWNLOAD_LAYER_ID, layer.getId() );
        values.put( COLUMN_DOWNLOAD_ZOOM_START, zoomStart );
        values.put( COLUMN_DOWNLOAD_ZOOM_END, zoomEnd );
        values.put( COLUMN_DOWNLOAD_SOUTHWEST_LAT, bounds.southwest.latitude );
        values.put( COLUMN_DOWNLOAD_SOUTHWEST_LNG, bounds.southwest.longitude );
        values.put( COLUMN_DOWNLOAD_NORTHEAST_LAT, bounds.northeast.latitude );
        values.put( COLUMN_DOWNLOAD_NORTHEAST_LNG, bounds.northeast.longitude );
        // Stored as DOWNLOAD_STATUS_PROGRESS; setDownloadStatus changes it later.
        values.put( COLUMN_DOWNLOAD_STATUS, 0 );
        values.put( COLUMN_DOWNLOAD_SIZE, size );
        values.put( COLUMN_DOWNLOAD_GPX, 0 );

        // Returns the new row id, or -1 when the UNIQUE(download_id, layer id) constraint makes
        // SQLite ignore the row.
        result = db.insertWithOnConflict( TABLE_DOWNLOAD, null, values, SQLiteDatabase.CONFLICT_IGNORE );

        // Passing null as the provider looks up the row with layer ''. For example, after
        // addDownload(Route) made row 4 for route "r1", a layer download for "r1" removes row 4,
        // so the route now appears only through its layer row.
        long downloadId = getDownloadId(route.getId(), null);
        if (downloadId > 0) {
            removeDownload(downloadId);
        }

        // On a duplicate, fetch the existing row so the caller can keep adding tiles to the same
        // download id.
        if (result < 0) {
            result = getDownloadId(route.getId(), layer.getId());
        }

        return result;
    }
    /**
     * Saves a route without tiles: layer '', status 1 (DOWNLOAD_STATUS_COMPLETE), and no zoom or
     * bounds columns, which stay NULL. Calling it twice for the same route id returns the first
     * row's id.
     */
    public long addDownload(Route route) {
        long result;

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put( COLUMN_DOWNLOAD_ID, route.getId() );
        values.put( COLUMN_DOWNLOAD_DATA, new Gson().toJson(route) );
        values.put( COLUMN_DOWNLOAD_LAYER_ID, "" );
        values.put( COLUMN_DOWNLOAD_STATUS, 1 );
        values.put( COLUMN_DOWNLOAD_SIZE, 0 );
        values.put( COLUMN_DOWNLOAD_GPX, 0);

        result = db.insertWithOnConflict( TABLE_DOWNLOAD, null, values, SQLiteDatabase.CONFLICT_IGNORE );

        if (result < 0) {
            result = getDownloadId(route.getId(), null);
        }

        return result;
    }

    /**
     * Saves an area download under a name and returns its row id. The names in use are scanned
     * first, because download_id also holds route ids and earlier area names. When firstTry is
     * true and the name is taken, no row is added and an existing row id is returned; otherwise a
     * row is added under the first free suffixed name.
     */
    public long addDownload(String downloadId, WelreBexTileProviderLayer layer, LatLngBounds bounds, int zoomStart, int zoomEnd, long size, boolean firstTry) {
        long result;

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // A null list skips the name scan, so the name is used as given.
        List<Download> downloads = getDownloads();
        long actualId = -1;
        int count = 2;
        String finalId = downloadId;

        // Append " (n)" to the name until it no longer matches an existing download
        boolean notFound = downloads != null;
        while (notFound) {
            notFound = false;
            for (Download download : downloads) {
                if (download.getDownloadId().equals(finalId)) {
                    actualId = download.getId();
                    finalId = downloadId + " (" + count + ')';
                    count++;
                    notFound = true;
                    break;
                }
            }
        }

        // A new row is written when no stored name matched, or when the caller asked for a retry
        // under the suffixed name.
        if (actualId < 0 || !firstTry) {
            values.put( COLUMN_DOWNLOAD_ID, finalId );
            values.put( COLUMN_DOWNLOAD_LAYER_ID, layer.getId() );
            values.put( COLUMN_DOWNLOAD_ZOOM_START, zoomStart );
            values.put( COLUMN_DOWNLOAD_ZOOM_END, zoomEnd );
            values.put( COLUMN_DOWNLOAD_SOUTHWEST_LAT, bounds.southwest.latitude );
            values.put( COLUMN_DOWNLOAD_SOUTHWEST_LNG, bounds.southwest.longitude );
            values.put( COLUMN_DOWNLOAD_NORTHEAST_LAT, bounds.northeast.latitude );
            values.put( COLUMN_DOWNLOAD_NORTHEAST_LNG, bounds.northeast.longitude );
            values.put( COLUMN_DOWNLOAD_STATUS, 0 );
            values.put( COLUMN_DOWNLOAD_SIZE, size );
            values.put( COLUMN_DOWNLOAD_GPX, 0 );

            // No download_data is written, so area rows are left out of getDownloadedRoutes and
            // both getRoutesDownloads methods.
            result = db.insertWithOnConflict( TABLE_DOWNLOAD, null, values, SQLiteDatabase.CONFLICT_IGNORE );

            if (result < 0) {
                result = getDownloadId(finalId, layer.getId());
            }
        }
        else {
            result = actualId;
        }

        return result;
    }

    /**
     * Links a tile to the download's row id (the id column of download, not its name). A tile
     * already recorded for the same download and layer is ignored without error.
     */
    public void addDownloadTile(long downloadId, MapUtils.Tile tile, String layerId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put( COLUMN_DOWNLOAD_ID, downloadId );
        values.put( COLUMN_DOWNLOAD_TILE_X, tile.getX() );
        values.put( COLUMN_DOWNLOAD_TILE_Y, tile.getY() );
        values.put( COLUMN_DOWNLOAD_TILE_Z, tile.getZ() );
        values.put( COLUMN_DOWNLOAD_TILE_LAYER_ID, layerId );

        db.insertWithOnConflict( TABLE_DOWNLOAD_TILE, null, values, SQLiteDatabase.CONFLICT_IGNORE );
    }

    public List<Route> getDownloadedRoutes() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only rows that carry route JSON are read. GROUP BY download_id merges the layer rows of
        // one route, so each route appears once, read from one of its rows.
        Cursor cursor = db.rawQuery("SELECT " + COLUMN_DOWNLOAD_DATA + " FROM " + TABLE_DOWNLOAD + " WHERE " + COLUMN_DOWNLOAD_DATA + " IS NOT NULL GROUP BY " + COLUMN_DOWNLOAD_ID, null );

        List<Route> routes = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String json = cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_DATA));
                    Route route = new Gson().fromJson(json, Route.class);
                    route.setDetails(true);
                    routes.add(route);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return routes;
    }

    /**
     * Returns the row id for a name or route id and a layer, or -1 if there is none. A null
     * providerId matches the route-only row, whose layer is ''. sqlEscapeString quotes both values
     * before they go into the SQL.
     */
    private long getDownloadId(String downloadId, String providerId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COLUMN_ID + " FROM " + TABLE_DOWNLOAD + " WHERE " + COLUMN_DOWNLOAD_ID + " = " + DatabaseUtils.sqlEscapeString(downloadId) + " AND " + COLUMN_DOWNLOAD_LAYER_ID + " = " + (providerId == null ? "''" : DatabaseUtils.sqlEscapeString(providerId)), null );

        long id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
            }

            cursor.close();
        }

        return id;
    }

    public void setDownloadData(Route route) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put( COLUMN_DOWNLOAD_DATA, new Gson().toJson(route) );

        // Rewrites the JSON on every row of this route, whatever its layer. A null id gives "=
        // NULL", which SQL never treats as true, so no rows change.
        db.update( TABLE_DOWNLOAD, values, COLUMN_DOWNLOAD_ID + " = " + (route.getId() == null ? "NULL" : DatabaseUtils.sqlEscapeString(route.getId())), null );
    }

    public void setDownloadStatus(long downloadId, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put( COLUMN_DOWNLOAD_STATUS, status );

        db.update( TABLE_DOWNLOAD, values, COLUMN_ID + " = " + downloadId, null );
    }

    /**
     * Deletes the download row and then its tile rows, which are matched by the same row id.
     */
    public void removeDownload(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete( TABLE_DOWNLOAD, COLUMN_ID + " = " + id, null );
        db.delete( TABLE_DOWNLOAD_TILE, COLUMN_DOWNLOAD_ID + " = " + id, null );
    }

    public void removeDownload(Download download) {
        removeDownload(download.getId());
    }

    public void removeRouteGpx(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete( TABLE_ROUTE_GPX, COLUMN_ID + " = " + id, null );
    }

    /**
     * Returns the tiles of this download that no other download also holds, matched on x, y, z and
     * layer. EXCEPT also removes duplicates. Example: download 5 holds (1,2,3,L) and (1,2,4,L) and
     * download 7 holds (1,2,3,L), so only (1,2,4) is returned. The layer is selected for the
     * comparison but not copied into Tile.
     */
    public List<MapUtils.Tile> getExclusiveTiles(long downloadId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT " + COLUMN_DOWNLOAD_TILE_X + ", " + COLUMN_DOWNLOAD_TILE_Y + ", " + COLUMN_DOWNLOAD_TILE_Z + ", " + COLUMN_DOWNLOAD_TILE_LAYER_ID +
                        " FROM " + TABLE_DOWNLOAD_TILE + " WHERE " + COLUMN_DOWNLOAD_ID + " = " + downloadId +
                        " EXCEPT " +
                        "SELECT " + COLUMN_DOWNLOAD_TILE_X + ", " + COLUMN_DOWNLOAD_TILE_Y + ", " + COLUMN_DOWNLOAD_TILE_Z + ", " + COLUMN_DOWNLOAD_TILE_LAYER_ID +
                        " FROM " + TABLE_DOWNLOAD_TILE + " WHERE " + COLUMN_DOWNLOAD_ID + " != " + downloadId, null );

        List<MapUtils.Tile> tiles = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    tiles.add(new MapUtils.Tile(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_TILE_X)), cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_TILE_Y)), cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_TILE_Z))));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return tiles;
    }

    /**
     * Lists the layer id of each row stored under this name or route id, including '' for a
     * route-only row. The list is empty if there are none, and the result is null only when the
     * query returns no cursor.
     */
    public List<String> getDownloadLayers(String downloadId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_DOWNLOAD + " WHERE " + COLUMN_DOWNLOAD_ID + " = " + DatabaseUtils.sqlEscapeString(downloadId), null );

        if (cursor != null) {

            List<String> layers = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    layers.add(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_LAYER_ID)));
                } while (cursor.moveToNext());
            }

            cursor.close();

            return layers;
        }

        return null;
    }

    public List<Download> getRoutesDownloads() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only rows with route JSON, which covers both route-only and route layer downloads but
        // not area downloads.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_DOWNLOAD + " WHERE " + COLUMN_DOWNLOAD_DATA + " IS NOT NULL", null );

        if (cursor != null) {

            List<Download> list = generateRouteDownloadListFromCursor(cursor);

            cursor.close();

            return list;
        }

        return null;
    }

    public List<Download> getRoutesDownloads(String downloadId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_DOWNLOAD + " WHERE " + COLUMN_DOWNLOAD_ID + " = " + DatabaseUtils.sqlEscapeString(downloadId) + " AND " + COLUMN_DOWNLOAD_DATA + " IS NOT NULL", null );

        if (cursor != null) {

            List<Download> list = generateRouteDownloadListFromCursor(cursor);

            cursor.close();

            return list;
        }

        return null;
    }

    public List<Download> getDownloads() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Every row: route, route-only and area downloads.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_DOWNLOAD, null );

        if (cursor != null) {

            List<Download> list = generateRouteDownloadListFromCursor(cursor);

            cursor.close();

            return list;
        }

        return null;
    }

    public List<Download> getDownloadsFromStatus(int status) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Pass DOWNLOAD_STATUS_PROGRESS or DOWNLOAD_STATUS_COMPLETE; the number is added straight
        // into the SQL.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_DOWNLOAD + " WHERE " + COLUMN_DOWNLOAD_STATUS + " = " + status, null );

        if (cursor != null) {

            List<Download> list = generateRouteDownloadListFromCursor(cursor);

            cursor.close();

            return list;
        }

        return null;
    }

    /**
     * Saves a route's JSON with the current time in seconds; for example, 1234567890499 ms becomes
     * 1234567890.499 and rounds to 1234567890. UNIQUE on the JSON text makes an identical route be
     * ignored, and -1 is then returned.
     */
    public long addRouteGpx(Route route) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        String json = new Gson().toJson(route);

        values.put( COLUMN_ROUTE_GPX_DATA, json );
        values.put( COLUMN_ROUTE_GPX_DATE, Math.round(System.currentTimeMillis() / 1000.0) );

        return db.insertWithOnConflict( TABLE_ROUTE_GPX, null, values, SQLiteDatabase.CONFLICT_IGNORE );
    }

    /**
     * Returns one id per route in input order, with -1 wherever an identical route was already
     * stored.
     */
    public List<Long> addRoutesGpx(List<Route> routes) {

        List<Long> ids = new ArrayList<>();
        for (Route route: routes) {
            ids.add(addRouteGpx(route));
        }

        return ids;
    }

    public List<Route> getRouteGpx() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Newest first, since row ids grow with each insert.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ROUTE_GPX + " ORDER BY " + COLUMN_ID + " DESC", null );

        List<Route> routes = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Route route = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_ROUTE_GPX_DATA)), Route.class);
                    // Replaces the id that came from the JSON with the local row id, as text;
                    // removeRouteGpx takes this row id.
                    route.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                    // Creation date is the stored seconds value, not any date inside the JSON.
                    route.setCreationDate(cursor.getLong(cursor.getColumnIndex(COLUMN_ROUTE_GPX_DATE)));
                    routes.add(route);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return routes;
    }

    /**
     * Same rows and order as getRouteGpx, but the local row id goes into the wrapper, so the route
     * keeps the id from its JSON.
     */
    public List<RouteDownloadGpx> getRouteDownloadsGpx() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ROUTE_GPX + " ORDER BY " + COLUMN_ID + " DESC", null );

        List<RouteDownloadGpx> routes = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    RouteDownloadGpx routeDownload = new RouteDownloadGpx();

                    routeDownload.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));

                    Route route = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_ROUTE_GPX_DATA)), Route.class);

                    routeDownload.setRoute(route);
                    routeDownload.getRoute().setCreationDate(cursor.getLong(cursor.getColumnIndex(COLUMN_ROUTE_GPX_DATE)));

                    routes.add(routeDownload);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return routes;
    }

    /**
     * Returns traces whose status is not RECORDING. When removeInProgress is true, rows that are
     * still recording are deleted by id while the query is read.
     */
    public List<UserTrace> getTraces(boolean removeInProgress) {
        SQLiteDatabase db = this.getReadableDatabase();

        List<UserTrace> traces = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_TRACE, null );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int status = cursor.getInt(cursor.getColumnIndex(COLUMN_TRACE_STATUS));

                    if ( status == TRACE_STATUS_RECORDING ) {
                        if (removeInProgress) {
                            removeTrace(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                        }
                    }
                    else {
                        String json = cursor.getString(cursor.getColumnIndex(COLUMN_TRACE_DATA));
                        UserTrace trace = new Gson().fromJson(json, UserTrace.class);
                        traces.add(trace);
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return traces;
    }

    /**
     * Inserts a trace as RECORDING and returns its row id, which updateTrace and removeTrace take
     * later.
     */
    public long addTrace(UserTrace trace) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        String json = new Gson().toJson(trace);

        values.put( COLUMN_TRACE_DATA, json );
        values.put( COLUMN_TRACE_STATUS, TRACE_STATUS_RECORDING );

        return db.insert( TABLE_TRACE, null, values );
    }

    /**
     * Rewrites a trace's JSON and status by row id; passing TRACE_STATUS_FINISHED makes the trace
     * appear in getTraces.
     */
    public void updateTrace(long id, UserTrace trace, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        Timber.d("updateTrace: %s", trace.getCurrentSpeed());
        Timber.d("updateTrace: %s", trace.getMaxSpeed());
        Timber.d("updateTrace: %s", trace.getAvgSpeed());
        Timber.d("updateTrace: ");

        // serializeSpecialFloatingPointValues lets Gson write NaN or Infinity values, such as
        // speeds, instead of throwing when it meets them.
        String json = new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(trace);

        ContentValues values = new ContentValues();
        values.put( COLUMN_TRACE_DATA, json );
        values.put( COLUMN_TRACE_STATUS, status );

        db.update( TABLE_TRACE, values, COLUMN_ID + " = " + id, null );
    }

    public void removeTrace(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete( TABLE_TRACE, COLUMN_ID + " = " + id, null );
    }

    /**
     * Builds a Download from each row of the cursor; the caller still closes the cursor. For each
     * row, the layer and its provider are looked up in ConfigUtils by the stored layer id.
     */
    private List<Download> generateRouteDownloadListFromCursor(Cursor cursor) {
        List<Download> list = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                Download route = new Download();

                route.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
                route.setDownloadId(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_ID)));
                route.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)));
                route.setZoomStart(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_ZOOM_START)));
                route.setZoomEnd(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_ZOOM_END)));
                route.setSize(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_SIZE)));

                LatLng sw = new LatLng(cursor.getDouble(cursor.getColumnIndex(COLUMN_DOWNLOAD_SOUTHWEST_LAT)), cursor.getDouble(cursor.getColumnIndex(COLUMN_DOWNLOAD_SOUTHWEST_LNG)));
                LatLng ne = new LatLng(cursor.getDouble(cursor.getColumnIndex(COLUMN_DOWNLOAD_NORTHEAST_LAT)), cursor.getDouble(cursor.getColumnIndex(COLUMN_DOWNLOAD_NORTHEAST_LNG)));

                route.setBounds(new LatLngBounds(sw, ne));

                // download_data is NULL on area rows, and Gson returns null for a null string, so
                // setRoute then gets null.
                String json = cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_DATA));
                Route routeData = new Gson().fromJson(json, Route.class);

                String layerId = cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_LAYER_ID));

                WelreBexTileProviderLayer downloadLayer = ConfigUtils.getInstance(context).getTileProviderLayerFromId(layerId);
                WelreBexTileProvider downloadProvider = ConfigUtils.getInstance(context).getTileProviderFromLayerId(layerId);

                route.setRoute(routeData);
                route.setLayer(downloadLayer);
                route.setProvider(downloadProvider);

                list.add(route);

            } while (cursor.moveToNext());
        }

        return list;
    }
}
