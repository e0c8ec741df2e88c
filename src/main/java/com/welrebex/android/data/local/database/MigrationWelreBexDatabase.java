package com.welrebex.android.data.local.database;

import app.database.dao.ActiveDownloadDao;
import app.database.dao.GpxDao;
import app.database.dao.TileLayerDao;
import app.database.dao.TraceDao;

import androidx.room.RoomDatabase;

/**
 * Room database with four DAO accessors; MigrationWelreBexDatabase_Impl creates the tables and
 * builds the DAO instances lazily.
 */
public abstract class MigrationWelreBexDatabase extends RoomDatabase {
    public abstract ActiveDownloadDao downloadDao();

    public abstract GpxDao downloadTileDao();

    public abstract TileLayerDao gpxDao();

    public abstract TraceDao traceDao();
}
