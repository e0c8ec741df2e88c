/*
 * Declares the Room database, its four DAOs and the migration from schema 3 to 4. During the
 * upgrade, migrate first drops the legacy tables and recreates User. It then walks one map from
 * old tile layer keys to numeric ids. For each key it rewrites the matching Downloads rows and
 * renames the matching tile folder under the app's external files directory. Because both steps
 * use the same map, database rows and on-disk folders end up with the same ids.
 */
package com.welrebex.android.data.local.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.welrebex.android.ContextProvider
import app.database.dao.DownloadDao
import app.database.dao.MapTileDao
import app.database.dao.RecordingJsonDao
import app.database.dao.UserDao
import java.io.File

/**
 * Room generates the concrete class, and each abstract val is a DAO that it implements.
 */
abstract class WelreBexDatabase : RoomDatabase() {
    abstract val downloadDao: DownloadDao
    abstract val tileDao: MapTileDao
    abstract val recordingJsonDao: RecordingJsonDao
    abstract val userDao: UserDao

    companion object {
        // Drops legacy tables, recreates User and moves tile layers to their numeric ids
        val migration3To4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // These drops run before User is recreated. None of them uses IF EXISTS, so if the
                // old schema lacks one of these tables, execSQL throws and the migration fails.
                db.execSQL("DROP TABLE User")
                db.execSQL("DROP TABLE ConfigPoiFamily")
                db.execSQL("DROP TABLE ConfigPoiFamilySymbol")
                db.execSQL("DROP TABLE ConfigPassDifficulty")
                db.execSQL("DROP TABLE Application")
                db.execSQL("DROP TABLE Device")
                db.execSQL("DROP TABLE ConfigTileProvider")
                db.execSQL("DROP TABLE ConfigTileProviderLayer")
                // The new User table uses hash as its primary key, and id is only a plain non-null
                // column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER NOT NULL, `hash` TEXT NOT NULL, `email` TEXT NOT NULL, `emailState` TEXT NOT NULL, `firstname` TEXT, `username` TEXT, `isPublic` INTEGER NOT NULL, `activities` TEXT NOT NULL, `preferenceUnit` TEXT NOT NULL, `termsAcceptedAt` TEXT, `welrebexProduct` INTEGER, `welrebexPartners` INTEGER, PRIMARY KEY(`hash`))")

                // Handle renamed tileLayerId
                mapOf(
                    "GEOLUX_TOPO" to "31",
                    "GEOLUX_HYBRID" to "32",
                    "IGN_TOP_25" to "1",
                    "IGN_SATELLITE" to "4",
                    "IGN_PLAN_V2" to "29",
                    "IGN_SCAN_TOUR" to "30",
                    "IGN_SLOPE_OVERLAY" to "18",
                    "IGN_SIC_OVERLAY" to "19",
                    "IGN_ZPS_OVERLAY" to "20",
                    "KARTVERKET_TOPO" to "9",
                    "KARTVERKET_TOPO_BW" to "25",
                    "LANTMATERIET_TOPO" to "10",
                    "MAANMITTAUSLAITOS_TOPO" to "11",
                    "MAANMITTAUSLAITOS_TAUSTAKARTTA" to "26",
                    "THUNDERFOREST_OCM" to "6",
                    "THUNDERFOREST_LANDSCAPE" to "27",
                    "WELREBEX_OSM_CLASSIC" to "7",
                    "WELREBEX_OSM_TOPO" to "39",
                    "NGI_TOP_25" to "28",
                    "IGN_ES_TOP_25" to "8",
                    "SWT_TOP_25" to "15",
                    "SWT_WINTER" to "37",
                    "SWT_SLOPE" to "35",
                    "SWT_SKI_TOURING" to "36",
                    "SWT_SNOWSHOE" to "38",
                ).entries.forEach { (oldId, newId) ->
                    db.update(
                        "Downloads",
                        SQLiteDatabase.CONFLICT_REPLACE,
                        ContentValues().apply {
                            // Every Downloads row whose tileLayerId equals oldId gets newId, and
                            // CONFLICT_REPLACE lets SQLite replace a row that would clash on a
                            // unique constraint. The old keys are names and the new ones are
                            // digits, so no row is rewritten twice and the order of the entries
                            // does not matter.
                            put("tileLayerId", newId)
                        },
                        "tileLayerId=?",
                        arrayOf(oldId),
                    )
                    // Tile folders are named after the layer id, so tiles/oldId moves to
                    // tiles/newId to follow the updated rows.
                    val currentFolder =
                        File(
                            ContextProvider.applicationContext.getExternalFilesDir(null),
                            "/tiles/$oldId",
                        )
                    val newFolder =
                        File(
                            ContextProvider.applicationContext.getExternalFilesDir(null),
                            "/tiles/$newId",
                        )
                    // A layer with no folder on disk only gets the row update.
                    if (currentFolder.exists()) {
                        currentFolder.renameTo(newFolder)
                    }
                }
            }
        }
    }
}
