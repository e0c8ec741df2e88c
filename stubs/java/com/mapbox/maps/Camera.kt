// Stand-in for the camera and query records of the Mapbox Maps SDK v10 (com.mapbox.maps, not served
// by any registry here): plain values, and CoordinateBounds with its geometry.
package com.mapbox.maps

import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.expressions.generated.Expression
import java.io.Serializable

data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double) : Serializable

data class ScreenCoordinate(val x: Double, val y: Double)

data class CameraState(val center: Point, val padding: EdgeInsets, val zoom: Double, val bearing: Double, val pitch: Double)

/** Each null field leaves that part of the camera as it is. */
class CameraOptions private constructor(
    val center: Point?,
    val padding: EdgeInsets?,
    val zoom: Double?,
    val bearing: Double?,
    val pitch: Double?,
) {
    class Builder {
        private var center: Point? = null
        private var padding: EdgeInsets? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null

        fun center(center: Point?) = apply { this.center = center }
        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, padding, zoom, bearing, pitch)
    }
}

class CameraBoundsOptions private constructor(val minZoom: Double?, val maxZoom: Double?) {
    class Builder {
        private var minZoom: Double? = null
        private var maxZoom: Double? = null

        fun minZoom(minZoom: Double?) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Double?) = apply { this.maxZoom = maxZoom }
        fun build() = CameraBoundsOptions(minZoom, maxZoom)
    }
}

/** A longitude/latitude box; west may exceed east only for unwrapped bounds, which keep lng past ±180. */
data class CoordinateBounds(val southwest: Point, val northeast: Point) : Serializable {
    fun south() = southwest.latitude()
    fun west() = southwest.longitude()
    fun north() = northeast.latitude()
    fun east() = northeast.longitude()
    fun northwest(): Point = Point.fromLngLat(west(), north())
    fun southeast(): Point = Point.fromLngLat(east(), south())
    fun center(): Point = Point.fromLngLat((west() + east()) / 2, (south() + north()) / 2)

    fun contains(point: Point, wrappedCoordinates: Boolean): Boolean {
        val lng = if (wrappedCoordinates) wrap(point.longitude(), west()) else point.longitude()
        return point.latitude() in south()..north() && lng in west()..east()
    }

    /** Whether the area lies wholly inside (both of its corners). */
    fun contains(area: CoordinateBounds, wrappedCoordinates: Boolean): Boolean =
        contains(area.southwest, wrappedCoordinates) && contains(area.northeast, wrappedCoordinates)

    fun intersects(other: CoordinateBounds, wrappedCoordinates: Boolean): Boolean {
        if (other.south() > north() || other.north() < south()) return false
        if (!wrappedCoordinates) return other.west() <= east() && other.east() >= west()
        // Shift the other box by whole turns so its west edge lies in [west, west + 360).
        val shift = wrap(other.west(), west()) - other.west()
        return other.west() + shift <= east() || other.east() + shift - 360 >= west()
    }

    fun extend(point: Point): CoordinateBounds = CoordinateBounds(
        Point.fromLngLat(minOf(west(), point.longitude()), minOf(south(), point.latitude())),
        Point.fromLngLat(maxOf(east(), point.longitude()), maxOf(north(), point.latitude())),
    )

    companion object {
        @JvmStatic
        fun singleton(point: Point) = CoordinateBounds(point, point)

        /** Shifts lng by whole turns into [start, start + 360). */
        private fun wrap(lng: Double, start: Double) = start + ((lng - start) % 360 + 360) % 360
    }
}

/** Above, below and at are alternatives; all null puts the layer on top. */
data class LayerPosition(val above: String?, val below: String?, val at: Int?)

class RenderedQueryGeometry(val screenCoordinate: ScreenCoordinate)

class RenderedQueryOptions(val layerIds: List<String>?, val filter: Expression?)

class QueriedFeature(val feature: Feature, val source: String, val sourceLayer: String?)

enum class ViewAnnotationAnchor { BOTTOM }
