/*
 * Holds one legacy map tile row read during migration, all columns nullable.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep

@Keep
data class MigrationMapTile(
    val id: Int?,
    val downloadId: Int?,
    val x: Int?,
    val y: Int?,
    val zoom: Int?,
    val tileLayerId: String?,
)
