package navigation.progress

import app.route.LocationPoint
import com.mapbox.geojson.LineString
import navigation.nearby.NearbyPoint

/** A part of the route between two coordinate indices, both included. */
data class RouteLeg(val start: Int, val end: Int)

class RouteStep(val index: Int, val leg: RouteLeg, val coordinates: List<LocationPoint>) {
    val geometry: LineString by lazy { LineString.fromLngLats(coordinates.map { it.point }) }

    val distance: Float by lazy { coordinates.zipWithNext { a, b -> a.distanceTo(b) }.sum() }
}

/** Where on [step] the user is matched. */
class RouteLegProgress(val nearbyPoint: NearbyPoint, val step: RouteStep) {
    val distanceAlongLeg: Float by lazy {
        step.coordinates.firstOrNull()?.distanceTo(nearbyPoint.location) ?: 0f
    }

    /** Whether the matched point lies within [tolerance] metres of the step's end. */
    fun containsLocation(tolerance: Float): Boolean =
        step.coordinates.lastOrNull()?.let { it.distanceTo(nearbyPoint.location) <= tolerance } ?: false
}

/** The point ahead on the route the user heads for, and the turn towards it in degrees. */
data class CapTarget(val location: LocationPoint, val bearing: Float)
