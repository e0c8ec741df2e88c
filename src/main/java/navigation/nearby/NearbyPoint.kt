package navigation.nearby

import app.route.LocationPoint

/**
 * A point of the route near a location: on segment [coordinateIndex] (from that vertex to the
 * next) or on that vertex itself, [distanceFromLocation] metres from the location.
 */
data class NearbyPoint(
    val location: LocationPoint,
    val coordinateIndex: Int,
    val distanceFromLocation: Float,
    val sectionIndex: Int,
)
