package app.util

import com.mapbox.maps.CoordinateBounds
import geo.TurfCircles

/**
 * Increase the size of the region bounds by a multiplication factor
 */
fun CoordinateBounds.expandBounds(factor: Float = 1.5f) =
    TurfCircles
        .circle(
            center = center(),
            radius = center().distanceMeters(northeast) * factor,
            units = "meters",
        ).bbox()
        ?.let { CoordinateBounds(it.southwest(), it.northeast()) }
