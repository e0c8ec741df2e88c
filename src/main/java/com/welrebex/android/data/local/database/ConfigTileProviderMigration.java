/*
 * Schema step from version 2 to 3. It adds one nullable column to each of the two tile provider
 * tables, so every existing row reads NULL in the new column.
 */
package com.welrebex.android.data.local.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class ConfigTileProviderMigration extends Migration {

    public ConfigTileProviderMigration() {
        super(2, 3);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Order between the two statements does not matter, because each one alters a different
        // table.
        database.execSQL("ALTER TABLE `ConfigTileProvider` ADD COLUMN `mapBounds` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `ConfigTileProviderLayer` ADD COLUMN `statsId` INTEGER DEFAULT NULL");
    }
}
