package app.util

import com.mapbox.geojson.Point
import com.mapbox.geojson.utils.PolylineUtils
import com.mapbox.maps.CoordinateBounds
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfTransformation
import com.welrebex.android.data.model.MapTile

/**
 * Returns the bearing from this Point to the given [point].
 */
fun Point.bearingTo(point: Point): Double = TurfMeasurement.bearing(this, point)

/**
 * The same precision must be passed to decodePolyline; 5 scales coordinates by 1e5.
 */
fun List<Point>.encodePolyline(precision: Int = 5): String =
    PolylineUtils.encode(this, precision)

/**
 * Decodes this string representation of a polyline into a list of points.
 * [precision] is an exponent describing the number of significant digits with the decoded points.
 * The default value is 5.
 */
fun String.decodePolyline(precision: Int = 5) : List<Point> = PolylineUtils.decode(this, precision)

/**
 * Returns the distance between this Point and the given [point] in meters.
 */
fun Point.distanceMeters(point: Point): Double = TurfMeasurement.distance(this, point, "meters")

/**
 * Returns a [List] containing points from this by adding a point every [meters].
 */
fun List<Point>.pointsAlongLine(meters: Long): List<Point> {
    val pointsCount = mutableListOf<Point>()

    // This interpolates linearly in longitude and latitude, where index runs from 0 (start) to 1
    // (end).
    fun interpolate(start: Point, end: Point, index: Double): Point {
        val latDelta = end.latitude() - start.latitude()
        val lngDelta = end.longitude() - start.longitude()
        return Point.fromLngLat(
            start.longitude() + lngDelta * index,
            start.latitude() + latDelta * index
        )
    }

    // meters must be positive; otherwise remainder never grows past the line length. The first
    // point lies meters from the start, not at the start.
    fun pointsAlongLine(meters: Long) {
        if (isNotEmpty()) {
            var remainder = meters.toDouble()

            val length = lengthMeters()
            // the walked distance and the segment are kept, the search resumes where the last point was found
            var total = 0.0
            var start = 0
            while (remainder <= length) {
                var shift: Double
                for (i in start until size - 1) {
                    val coords = listOf(get(i), get(i + 1))
                    val dist = coords.lengthMeters()
                    total += dist
                    if (total >= remainder) {
                        // shift is how far the walked total overshoots the target. The total is
                        // rolled back so the same segment is measured again for the next point.
                        // Example: with segments of 100 m and 100 m and meters = 150, one point is
                        // added at the middle of the second segment, and 300 exceeds 200, so the
                        // loop stops.
                        shift = total - remainder
                        total -= dist
                        pointsCount.add(
                            interpolate(
                                coords[0],
                                coords[1],
                                (dist - shift) / dist
                            )
                        )
                        start = i
                        break
                    }
                }
                remainder += meters
            }
        }
    }

    return pointsCount.also {
        // The nested function fills the list before it is returned.
        pointsAlongLine(meters)
    }
}

/**
 * Returns the midpoint of this [List] of Points or null if the list is empty.
 */
fun List<Point>.midpoint(): Point? {
    return if (isEmpty()) null else TurfMeasurement.along(this, lengthMeters() / 2, "meters")
}

/**
 * Returns the bounds containing all points of this [List] or null if the list is empty.
 */
fun List<Point>.boundsOf(): CoordinateBounds? {
    var bounds: CoordinateBounds? = null
    if (isNotEmpty()) {
        // Starting with the first point means extend never sees null; an empty list returns null.
        bounds = CoordinateBounds.singleton(first())
    }
    forEach { bounds = bounds!!.extend(it) }
    return bounds
}

/**
 * Returns the bounds of a circle with a radius of [meters] around this Point.
 */
fun Point.boundsAround(meters: Long): CoordinateBounds? =
    TurfTransformation.circle(this, meters.toDouble(), "meters")
        .coordinates()
        .flatten()
        .boundsOf()
        ?.let { CoordinateBounds(it.southwest, it.northeast) }

/**
 * Returns the length of this line in meters or 0 if the list is empty.
 */
fun List<Point>.lengthMeters() : Double {
    if (isEmpty()) return 0.0
    return TurfMeasurement.length(this, "meters")
}

/**
 * Returns the tiles covering this route.
 *
 * @param meters width of the covered area around the route
 * @param minZoom the min zoom range
 * @param maxZoom the max zoom range
 */
fun List<Point>.tilesAlongRoute(
    meters: Long,
    minZoom: Int,
    maxZoom: Int
): Set<MapTile> {
    // A maxZoom below minZoom is raised, so at least minZoom is covered.
    return maxZoom.coerceAtLeast(minZoom)
        .let { lastZoomLevel ->
            mutableSetOf<MapTile>().apply {
                // With fewer than two points, only the tiles under that single point are returned.
                if (this@tilesAlongRoute.size < 2) {
                    if (this@tilesAlongRoute.isNotEmpty()) {
                        this@tilesAlongRoute.boundsOf()
                            ?.tilesInBounds(minZoom, lastZoomLevel)
                            ?.let {
                            addAll(it)
                        }
                    }
                    return@apply
                }
                var lastPoint: Point? = null
                for (point in this@tilesAlongRoute) {
                    val last = lastPoint
                    // skips points closer than half of the width to the last covered point
                    if (last != null && !(point.distanceMeters(last) >= meters / 2)) {
                        continue
                    }
                    // meters is the full width, so the radius is half of it, truncated: 25 gives
                    // 12. With meters = 100 and points every 20 m, only every third point is
                    // covered. The set drops tiles that repeat.
                    point.boundsAround(meters / 2)
                        ?.tilesInBounds(minZoom, lastZoomLevel)
                        ?.let { tiles ->
                            addAll(tiles)
                        }
                    lastPoint = point
                }
            }
        }
}
