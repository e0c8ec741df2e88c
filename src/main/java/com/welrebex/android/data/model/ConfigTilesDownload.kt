/*
 * Two integer settings for tile downloads: box width and zoom.
 */
package com.welrebex.android.data.model

data class ConfigTilesDownload(
    val boxWidthInKmAroundEachKm: Int,
    val defaultZoomLevel: Int,
)
