package com.welrebex.android.data.model

import android.os.Parcelable
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import kotlinx.parcelize.Parcelize
import java.time.Instant

/**
 * One offline map area, a row of the Downloads table: the columns and their order are those that
 * WelreBexDatabase_Impl creates and DownloadDaoImpl binds and reads.
 */
@Parcelize
data class Download(
    val id: Long = 0,
    val date: Instant? = null,
    val workerId: String? = null,
    val tileLayerId: String? = null,
    val tileLayerName: String? = null,
    val northWestCameraLat: Double? = null,
    val northWestCameraLng: Double? = null,
    val southEastCameraLat: Double? = null,
    val southEastCameraLng: Double? = null,
    val routeId: Long? = null,
    val routeData: String? = null,
    val name: String? = null,
    val progress: Int? = null,
    val notified: Boolean = false,
    val size: Long = 0,
    val maxZoom: Int? = null,
    val failedTileCount: Int = 0,
    val totalTiles: Int = 0,
    val sharedWithServer: Boolean = false,
) : Parcelable {
    /**
     * The area between the two camera corners; null when a corner is missing (route downloads).
     */
    val tileBounds: CoordinateBounds?
        get() {
            val north = northWestCameraLat ?: return null
            val west = northWestCameraLng ?: return null
            val south = southEastCameraLat ?: return null
            val east = southEastCameraLng ?: return null
            return CoordinateBounds(Point.fromLngLat(west, south), Point.fromLngLat(east, north))
        }
}
