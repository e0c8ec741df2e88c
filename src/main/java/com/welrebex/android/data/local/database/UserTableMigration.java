/*
 * Schema step from version 1 to 2 for User, done as create, copy, drop and rename on one database
 * handle. Every NOT NULL column of the new table has to receive a value from the old rows,
 * otherwise the copy step fails.
 */
package com.welrebex.android.data.local.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Rebuilds the User table with a text id as primary key and copies its rows over.
 */
final class UserTableMigration extends Migration {

    public UserTableMigration() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Because of IF NOT EXISTS, an existing _new_User table is reused as it is rather than
        // created again.
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_User` (`id` TEXT NOT NULL,"
                + " `accessToken` TEXT NOT NULL, `firstName` TEXT, `username` TEXT, `usernameIsPublic` INTEGER NOT NULL,"
                + " `email` TEXT NOT NULL, `emailState` TEXT NOT NULL, `contributor` INTEGER NOT NULL,"
                + " `termsAcceptedAt` INTEGER, `activities` TEXT, `notificationsUnreadCount` INTEGER,"
                + " `newsletters` TEXT, `registrationStatus` TEXT NOT NULL, `favoriteRoutes` TEXT, `capabilities` TEXT, `applications` TEXT NOT NULL, `devices` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The two column lists are paired by position, so they must stay in the same order. An old
        // row holding NULL in accessToken, email or another NOT NULL column makes the whole INSERT
        // fail.
        database.execSQL("INSERT INTO `_new_User` (`id`,`accessToken`,`firstName`,"
                + "`username`,`usernameIsPublic`,`email`,`emailState`,`contributor`,`termsAcceptedAt`,"
                + "`activities`,`notificationsUnreadCount`,`newsletters`,`registrationStatus`,"
                + "`favoriteRoutes`,`capabilities`,`applications`,`devices`)"
                + " SELECT `id`,`accessToken`,`firstName`,`username`,`usernameIsPublic`,`email`,"
                + "`emailState`,`contributor`,`termsAcceptedAt`,`activities`,`notificationsUnreadCount`,"
                + "`newsletters`,`registrationStatus`,`favoriteRoutes`,`capabilities`,`applications`,"
                + "`devices` FROM `User`");
        // Dropping before the rename frees the name User for the rebuilt table.
        database.execSQL("DROP TABLE `User`");
        database.execSQL("ALTER TABLE `_new_User` RENAME TO `User`");
    }
}
