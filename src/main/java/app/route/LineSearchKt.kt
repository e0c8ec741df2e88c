/*
 * Finds the places on a polyline within maxDistance of a location. For each segment it aims a
 * probe line through the location at right angles to the segment, intersects it with the segment,
 * and keeps the foot point if it is close enough. It then adds every vertex in range. Indexes are
 * shifted by coordinateOffset and tagged with sectionNumber so lists from several sections can be
 * merged.
 */
package app.route

import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.turf.models.LineIntersectsResult
import navigation.nearby.NearbyPoint

/**
 * Degrees added to and subtracted from a segment's bearing to aim the probe out to both sides of
 * the location.
 */
private const val perpendicular = 90f

fun LineString.nearbyPoints(
    location: LocationPoint,
    maxDistance: Float,
    coordinateOffset: Int,
    sectionNumber: Int,
): List<NearbyPoint>? {
    // A line with fewer than two coordinates has no segment, so the caller gets null rather than
    // an empty list.
    if (coordinates().size <= 1) {
        return null
    }

    val nearbyPoints = mutableListOf<NearbyPoint>()

    // Check each line segment for intersection
    for (i in 0 until coordinates().size - 1) {
        val startPoint = coordinates()[i].toLocationPoint()
        val endPoint = coordinates()[i + 1].toLocationPoint()

        val (startDistanceMeters, endDistanceMeters) =
            location.distanceTo(startPoint) to location.distanceTo(endPoint)
        val maxSegmentDistanceMeters = maxOf(startDistanceMeters, endDistanceMeters)

        val segmentBearing = startPoint.bearingTo(endPoint)
        // Each probe half is as long as the farther segment endpoint, which in planar terms is
        // never shorter than the distance to the segment's foot point, so the probe can reach the
        // segment.
        val probeStart = location.destination(
            maxSegmentDistanceMeters,
            segmentBearing + perpendicular
        )
        val probeEnd = location.destination(
            maxSegmentDistanceMeters,
            segmentBearing - perpendicular
        )

        // The location is the probe's midpoint, so ua = 0.5 would be the location itself; only a
        // crossing strictly inside the segment is returned.
        val intersection =
            segmentIntersection(probeStart.point, probeEnd.point, startPoint.point, endPoint.point)
        intersection?.let {
            val pointOnSegment = Point.fromLngLat(it.horizontalIntersection() ?: 0.0, it.verticalIntersection() ?: 0.0)

            val pointOnSegmentLocation = pointOnSegment.toLocationPoint()

            // Foot points must be strictly closer than maxDistance, while vertices below may sit
            // exactly at it.
            if (location.distanceTo(pointOnSegmentLocation) < maxDistance) {
                nearbyPoints.add(
                    NearbyPoint(
                        location = pointOnSegmentLocation,
                        coordinateIndex = i + coordinateOffset,
                        distanceFromLocation = pointOnSegmentLocation.distanceTo(location),
                        sectionIndex = sectionNumber
                    )
                )
            }
        }
    }

    // Also check proximity to points
    this.coordinates().forEachIndexed { coordinateIndex, coordinate ->
        val coordinateLocationPoint = coordinate.toLocationPoint()
        val coordinateDistance = location.distanceTo(coordinateLocationPoint)
        if (coordinateDistance <= maxDistance) {
            nearbyPoints.add(
                NearbyPoint(
                    location = coordinateLocationPoint,
                    coordinateIndex = coordinateIndex + coordinateOffset,
                    distanceFromLocation = coordinateDistance,
                    sectionIndex = sectionNumber
                )
            )
        }
    }

    // Nearest first; entries are not merged, so a segment's foot point and its start vertex can
    // share a coordinateIndex.
    nearbyPoints.sortBy { it.distanceFromLocation }

    return nearbyPoints
}

/**
 * Treats longitude and latitude as flat x and y; ua places the crossing along p1–p2 and ub along
 * p3–p4, and a result is returned only when both lie strictly between 0 and 1, e.g. ua 0.5 and ub
 * 0.2 is a fifth of the way along the segment.
 */
private fun segmentIntersection(
    p1: Point,
    p2: Point,
    p3: Point,
    p4: Point,
): LineIntersectsResult? {
    var result = LineIntersectsResult.builder().onLine1(false).onLine2(false).build()

    val uaTop = (p4.longitude() - p3.longitude()) * (p1.latitude() - p3.latitude()) - (p4.latitude() - p3.latitude()) * (p1.longitude() - p3.longitude())
    val ubTop = (p2.longitude() - p1.longitude()) * (p1.latitude() - p3.latitude()) - (p2.latitude() - p1.latitude()) * (p1.longitude() - p3.longitude())
    val bottom = (p4.latitude() - p3.latitude()) * (p2.longitude() - p1.longitude()) - (p4.longitude() - p3.longitude()) * (p2.latitude() - p1.latitude())

    // A zero denominator means the lines are parallel or a segment has zero length, so no division
    // is done.
    if (bottom != 0.0) {
        val ua = uaTop / bottom
        val ub = ubTop / bottom
        val longitude = p1.longitude() + (p2.longitude() - p1.longitude()) * ua
        val latitude = p1.latitude() + (p2.latitude() - p1.latitude()) * ua

        result = result.toBuilder().horizontalIntersection(longitude).build().toBuilder().verticalIntersection(latitude).build()

        if (ua > 0 && ua < 1) {
            result = result.toBuilder().onLine1(true).build()
        }

        if (ub > 0 && ub < 1) {
            result = result.toBuilder().onLine2(true).build()
        }
    } else {
        return if (result.horizontalIntersection() != null && result.verticalIntersection() != null) result else null
    }

    if (result.onLine1() && result.onLine2()) {
        return result
    }

    return null
}
