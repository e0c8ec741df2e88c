/*
 * Schema step from version 4 to 5 that adds the date and sharedWithServer columns to Downloads.
 */
package com.welrebex.android.data.local.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class DownloadsColumnsMigration extends Migration {

    public DownloadsColumnsMigration() {
        super(4, 5);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `Downloads` ADD COLUMN `date` TEXT DEFAULT NULL");
        // SQLite requires a non-null default when ALTER TABLE adds a NOT NULL column, so every
        // existing row gets 0 here.
        database.execSQL("ALTER TABLE `Downloads` ADD COLUMN `sharedWithServer` INTEGER NOT NULL DEFAULT 0");
    }
}
