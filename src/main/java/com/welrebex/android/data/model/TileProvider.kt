/*
 * Models a map tile provider read from JSON through Gson, with its raster layers, optional
 * overlays, an optional header and optional extents. The extents become Mapbox coordinate bounds
 * on first use, and isVisible tests a viewport against them.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds

data class TileProvider(
    val key: String,
    val storeCodeFamily: String,
    @SerializedName("label_i18n") val label: String,
    val logo: String,
    val attribution: String,
    val header: TileProviderHeader?,
    val mapBounds: List<DoubleArray>?,
    val layers: List<TileProviderLayer>,
    val overlays: List<TileProviderLayer>? = null,
    /** The provider has high-definition tiles (the display settings' HD switch). */
    @SerializedName("hd") val isHd: Boolean = false
) {
    /**
     * Base layers come first and overlays after; a null overlay list adds nothing.
     */
    val allLayers: List<TileProviderLayer>
        get() = layers + (overlays ?: listOf())

    // Lazily built from mapBounds; entries without exactly four values are skipped.
    private var _bounds: List<CoordinateBounds>? = null
    val bounds: List<CoordinateBounds>?
        get() {
            // Only a non-null result is cached, so while mapBounds is null this check runs on
            // every access.
            if(_bounds == null) {
                val mapBounds = mapBounds
                _bounds = mapBounds?.mapNotNull {
                    if (it.size != 4) return@mapNotNull null
                    val p1 = Point.fromLngLat(it[0], it[1])
                    val p2 = Point.fromLngLat(it[2], it[3])
                    CoordinateBounds(p1, p2)
                }
            }
            return _bounds
        }

    /**
     * Returns true when no bounds exist, or when the given bounds intersect any entry; an empty
     * list, or one whose entries all lack four values, yields false.
     */
    fun isVisible(coordinateBounds: CoordinateBounds): Boolean {
        val bounds = bounds ?: return true
        for(bound in bounds) {
            if(coordinateBounds.intersects(bound, true))
                return true
        }
        return false
    }
}
