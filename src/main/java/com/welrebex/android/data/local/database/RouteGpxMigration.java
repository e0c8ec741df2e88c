/*
 * Schema step from version 1 to 2 for route_gpx. It goes through create, copy, drop and rename
 * because SQLite's ALTER TABLE cannot redefine an existing column.
 */
package com.welrebex.android.data.local.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Rebuilds the route_gpx table with the new schema and copies its rows over.
 */
final class RouteGpxMigration extends Migration {

    public RouteGpxMigration() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_route_gpx` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`route_gpx_data` TEXT, `route_gpx_date` REAL)");
        // Copying id keeps each row's key unchanged. Because explicit ids are inserted,
        // AUTOINCREMENT continues numbering above the largest copied id.
        database.execSQL("INSERT INTO `_new_route_gpx` (`id`,`route_gpx_data`,`route_gpx_date`) " +
                "SELECT `id`,`route_gpx_data`,`route_gpx_date` FROM `route_gpx`");
        database.execSQL("DROP TABLE `route_gpx`");
        // The rename runs last, once the old table is dropped, so the name route_gpx is free to
        // take.
        database.execSQL("ALTER TABLE `_new_route_gpx` RENAME TO `route_gpx`");
    }
}
