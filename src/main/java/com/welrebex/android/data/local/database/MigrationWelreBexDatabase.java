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
    public abstract ActiveDownloadDao activeDownloadDao();

    public abstract GpxDao gpxDao();

    public abstract TileLayerDao tileLayerDao();

    public abstract TraceDao traceDao();
}
