package app.util

import com.mapbox.maps.CoordinateBounds
import com.mapbox.geojson.Point
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfTransformation

/**
 * Increase the size of the region bounds by a multiplication factor
 */
fun CoordinateBounds.expandBounds(factor: Float = 1.5f) =
    TurfTransformation
        .circle(
            center(),
            center().distanceMeters(northeast) * factor,
            "meters",
        ).let { TurfMeasurement.bbox(it) } // west, south, east, north
        ?.let { CoordinateBounds(Point.fromLngLat(it[0], it[1]), Point.fromLngLat(it[2], it[3])) }
