/*
 * Schema step from version 5 to 6. It first adds four nullable columns to User, so existing users
 * read NULL in each of them. It then rebuilds Downloads in four ordered statements: create
 * _new_Downloads, copy rows into it, drop the old table and rename the new one into its place.
 * Each statement runs only after the one before it has succeeded.
 */
package com.welrebex.android.data.local.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class UserColumnsMigration extends Migration {

    public UserColumnsMigration() {
        super(5, 6);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `User` ADD COLUMN `deletedAt` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `User` ADD COLUMN `hasCreatedRoutes` INTEGER DEFAULT NULL");
        database.execSQL("ALTER TABLE `User` ADD COLUMN `hasRoutesInFavorites` INTEGER DEFAULT NULL");
        database.execSQL("ALTER TABLE `User` ADD COLUMN `hasRoutesInFolders` INTEGER DEFAULT NULL");

        // Rebuild Downloads with the new schema, copying over the listed columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_Downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "`date` TEXT, `workerId` TEXT, `tileLayerId` TEXT, `tileLayerName` TEXT, `northWestCameraLat` REAL, "
                + "`northWestCameraLng` REAL, `southEastCameraLat` REAL, `southEastCameraLng` REAL, `routeId` INTEGER, "
                + "`routeData` TEXT, `name` TEXT, `progress` INTEGER, "
                + "`notified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `maxZoom` INTEGER, "
                + "`failedTileCount` INTEGER NOT NULL, `totalTiles` INTEGER NOT NULL, `sharedWithServer` INTEGER NOT NULL DEFAULT 0)");
        // Only the listed columns are copied, so the four camera corner columns and maxZoom are
        // NULL in every copied row. The SELECT reads sharedWithServer, so that column must already
        // exist in Downloads, as it does after the step from 4 to 5 has run.
        database.execSQL("INSERT INTO `_new_Downloads` (`id`,`date`,`workerId`,"
                + "`tileLayerId`,`tileLayerName`,`routeId`,"
                + "`routeData`,`name`,`progress`,`notified`,`size`,`failedTileCount`,`totalTiles`,"
                + "`sharedWithServer`)"
                + " SELECT `id`,`date`,`workerId`,`tileLayerId`,`tileLayerName`,`routeId`,"
                + "`routeData`,`name`,`progress`,`notified`,`size`,`failedTileCount`,`totalTiles`,"
                + "`sharedWithServer` FROM `Downloads`");
        // Dropping the old table first frees the name Downloads for the rename that follows.
        database.execSQL("DROP TABLE `Downloads`");
        database.execSQL("ALTER TABLE `_new_Downloads` RENAME TO `Downloads`");
    }
}
