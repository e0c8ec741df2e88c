/*
 * Gson model for an older download record; every field is nullable, and absent JSON values stay
 * null.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep

@Keep
data class MigrationDownload(
    val id: Int?,
    val downloadId: String?,
    val data: String?,
    val layerId: String?,
    val zoomStart: Int?,
    val zoomEnd: Int?,
    val southWestLat: Double?,
    val southWestLng: Double?,
    val northEastLat: Double?,
    val northEastLng: Double?,
    val status: Int?,
    val size: Double?,
    val gpx: Int?,
)
