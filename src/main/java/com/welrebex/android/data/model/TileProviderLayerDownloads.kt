/*
 * Records one tile download run for a layer: counts of downloaded and failed tiles, the top zoom
 * level, and an optional route id, bounding-box corners and finish time.
 */
package com.welrebex.android.data.model

import androidx.annotation.Keep
import app.util.DeviceInfo
import java.time.Instant

@Keep
data class TileProviderLayerDownloads(
    val type: TileProviderLayerDownloadsType,
    val name: String?,
    val nbTilesDownloaded: Int,
    val nbTilesFailed: Int,
    val zoomLevelMax: Int,
    val routeId: Long?,
    val northWestLat: Double?,
    val northWestLng: Double?,
    val southEastLat: Double?,
    val southEastLng: Double?,
    val downloadedAt: Instant?,
    val device: String = DeviceInfo.getBuildInfo(),
    val osSource: String = "android"
)
