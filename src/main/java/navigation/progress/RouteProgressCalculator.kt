/*
 * Turns a route and its legs into numbered steps, then turns candidate matched positions into
 * RouteProgress values that carry the distance already covered and a look-ahead cap target. The
 * steps, the running distance totals and the step count are built lazily from the route on first
 * use and then shared by every call. createProgresses puts the candidates in order, using the
 * previous progress when there is one, and passes each to createRouteProgress. createRouteProgress
 * measures a speed-scaled distance ahead along the rest of the route to find where to aim.
 * snapToRoute can also be called by itself to project a location onto the route line.
 */
package navigation.progress

import app.route.LocationPoint
import app.route.toLocationPoint
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfMisc
import navigation.instructions.InstructionsSettings
import navigation.instructions.RouteLegs
import navigation.instructions.RouteLegsBuilder
import navigation.nearby.NearbyPoint
import kotlin.math.abs
import kotlin.math.max

class RouteProgressCalculator(
    val route: List<LocationPoint>,
    legs: List<RouteLeg>,
    private val tolerance: Float,
    private val instructionsSettings: InstructionsSettings,
) {

    val routeLegs: RouteLegs by lazy {
        with(instructionsSettings) {
            RouteLegsBuilder(this)
        }.build(route, legs)
    }

    /**
     * Each step takes the inclusive slice start..end of the route points, so a step's end point is
     * also the next step's start point when the indices touch.
     */
    val steps: List<RouteStep> by lazy {
        routeLegs.legs.mapIndexed { index, leg ->
            val start = routeLegs.legs.getOrNull(index)?.start
            val end = routeLegs.legs.getOrNull(index)?.end
            val coordinates = if (start != null && end != null) {
                route.slice(start..end)
            } else {
                emptyList()
            }
            RouteStep(index, leg, coordinates)
        }
    }

    private val totalDistance by lazy { steps.sumOf { it.distance.toDouble() }.toFloat() }

    /**
     * Running totals of step distances: for distances 100, 50 and 80 this gives [100, 150, 230].
     */
    private val cumulativeDistances by lazy {
        var accumulated = 0f
        steps.map {
            accumulated += it.distance
            accumulated
        }.toFloatArray()
    }

    private val stepCount: Int by lazy { steps.size }

    fun createProgresses(
        userPositions: List<NearbyPoint>,
        previousRouteProgress: RouteProgress?,
        currentLocation: LocationPoint?,
    ): List<RouteProgress> {
        // The ordered list holds NearbyPoints, and each coordinateIndex is used as an index into
        // steps.
        val orderedCandidates = if (previousRouteProgress != null) {
            val afterManeuverAhead = previousRouteProgress.routeLegProgress.step.index + 1
            val aheadOfBehind = previousRouteProgress.routeLegProgress.step.index
            // When the previous leg progress still contains the location, candidates on the step
            // after the previous one are returned first, then candidates on the same step. Here
            // the raw location is the previous matched point.
            if (previousRouteProgress.routeLegProgress.containsLocation(tolerance)) {
                val alternativeProgresses = userPositions.map {
                    createRouteProgress(it, previousRouteProgress.currentCoordinate.location)
                }

                val maneuverAheadAlternatives =
                    alternativeProgresses.filter { it.currentStep.index == afterManeuverAhead }
                if (maneuverAheadAlternatives.isNotEmpty()) {
                    val behindAlternatives =
                        alternativeProgresses.filter { it.currentStep.index == aheadOfBehind }
                    return maneuverAheadAlternatives + behindAlternatives
                }
            }

            // Only candidates on the previous step or the next one are preferred; all other
            // candidates are appended later in their original order.
            val nearby = userPositions.filter {
                it.coordinateIndex == previousRouteProgress.routeLegProgress.step.index ||
                        it.coordinateIndex == previousRouteProgress.routeLegProgress.step.index + 1
            }
            // toInt truncates, so any gap under one unit counts as a tie. For distances 3.2 and
            // 3.9 the candidates on the current step are put before those on the next step.
            val distanceSorted = if (nearby.size >= 2 && abs(
                    nearby[0].distanceFromLocation - nearby[1].distanceFromLocation
                ).toInt() == 0
            ) {
                nearby.filter { it.coordinateIndex == aheadOfBehind } + nearby.filter { it.coordinateIndex == afterManeuverAhead }
            } else {
                nearby
            }

            val result = mutableListOf<NearbyPoint>()
            result.addAll(distanceSorted)
            userPositions.forEach {
                if (!result.contains(it)) {
                    result.add(it)
                }
            }

            result
        } else {
            // Without earlier progress, candidates are ordered by index only, so the earliest step
            // comes first.
            userPositions.sortedWith(CoordinateIndexComparator())
        }

        // distinct drops repeated candidates that could come from building the preferred list.
        return orderedCandidates.distinct().map { coordinate ->
            val location =
                previousRouteProgress?.currentCoordinate?.location ?: currentLocation
            createRouteProgress(coordinate, location)
        }
    }

    /**
     * Snaps [currentLocation] to the nearest point on the route.
     *
     * The returned target carries the snapped location together with the change in bearing
     * between the direction of travel (from [rawLocation], or [currentLocation] if absent) and
     * the direction towards the snapped point.
     *
     * Returns null if no point on the route is found.
     */
    fun snapToRoute(
        currentLocation: LocationPoint,
        rawLocation: LocationPoint?
    ): CapTarget? {
        val currentPoint = currentLocation.point
        val routePoints = route.map { it.point }
        // The nearest point may fall between two route vertices, not only on a vertex.
        val snappedPoint =
            TurfMisc.nearestPointOnLine(currentPoint, LineString.fromLngLats(routePoints).coordinates())
        val snappedLocation = (snappedPoint.geometry() as? Point)?.let {
            it.toLocationPoint()
        }

        var capTarget: CapTarget? = null
        if (snappedLocation != null) {
            // The result is the bearing from the raw fix to the current fix minus the bearing from
            // the current fix to the snapped point.
            val beforeSnapBearing = bearingBetween(rawLocation ?: currentLocation, currentLocation)
            val afterSnapBearing = bearingBetween(currentLocation, snappedLocation)
            // Only the position comes from the snapped point; time, speed, altitude and accuracy
            // are kept from the current fix.
            capTarget = CapTarget(
                snappedLocation.copy(
                    time = currentLocation.time,
                    speed = currentLocation.speed,
                    altitude = currentLocation.altitude,
                    horizontalAccuracy = currentLocation.horizontalAccuracy
                ),
                beforeSnapBearing - afterSnapBearing
            )
        }
        return capTarget
    }

    private fun findCapTarget(
        capSource: List<LocationPoint>,
        currentLocation: LocationPoint,
        rawLocation: LocationPoint?,
    ): CapTarget? {
        if (capSource.isEmpty()) return null
        // The cap target is placed this many meters ahead along capSource, which starts at the
        // matched position.
        val capRadius = computeCapRadius(currentLocation.speed)
        val capTarget =
            TurfMeasurement.along(LineString.fromLngLats(capSource.map { it.point }), capRadius.toDouble(), "meters")
                .toLocationPoint()
        val beforeSnapBearing = bearingBetween(rawLocation ?: currentLocation, currentLocation)
        val afterSnapBearing = bearingBetween(currentLocation, capTarget)
        // The sign here is the reverse of snapToRoute: the bearing toward the target minus the
        // bearing of travel.
        return CapTarget(capTarget, afterSnapBearing - beforeSnapBearing)
    }

    // Bearing from one location to another, wrapped into the range [-180, 180].
    private fun bearingBetween(from: LocationPoint, to: LocationPoint): Float {
        // If the bearing is outside [-180, 180], a full turn is added or removed, so 200 becomes
        // -160.
        var bearing = from.bearingTo(to)
        if (bearing < -180.0f) {
            bearing += 360
        } else if (bearing > 180.0f) {
            bearing -= 360
        }
        return bearing
    }

    private fun computeCapRadius(speed: Float): Float {
        val reference = instructionsSettings.referenceSpeed
        val scale = instructionsSettings.radiusScale
        val min = instructionsSettings.minimumRadius
        // For speed 20, reference 10, scale 30 and minimum 50 the radius is max(50, 60) = 60. A
        // speed of zero or below uses the minimum.
        return if (speed > 0.0f) {
            max(min, (speed / reference) * scale)
        } else {
            min
        }
    }

    private fun createRouteProgress(
        coordinate: NearbyPoint,
        rawLocation: LocationPoint?,
    ): RouteProgress {
        // steps[...] requires coordinateIndex to be a valid step index and throws otherwise.
        val routeLegProgress =
            RouteLegProgress(coordinate, steps[coordinate.coordinateIndex])

        val linestring = steps.getOrNull(coordinate.coordinateIndex)?.geometry
        val curStepFragment = linestring?.let {
            // If the position is already the step's last point, the fragment holds only that
            // point.
            val slice = if (coordinate.location.point == it.coordinates().last()) {
                // Avoids slicing between two identical points.
                LineString.fromLngLats(listOf(coordinate.location.point))
            } else {
                TurfMisc.lineSlice(coordinate.location.point, it.coordinates().last(), it)
            }
            slice?.coordinates()?.map { position -> position.toLocationPoint() } ?: emptyList()
        } ?: emptyList()
        // For the last step the slice range is empty, so only the current step's remaining points
        // are used.
        val nextStepFragments = if (coordinate.coordinateIndex < stepCount) {
            steps.slice(coordinate.coordinateIndex + 1 until stepCount)
                .map { step -> step.coordinates }.flatten()
        } else {
            listOf()
        }
        val capTarget = findCapTarget(
            curStepFragment + nextStepFragments,
            coordinate.location,
            rawLocation,
        )

        // Distance of the steps before this one: index 0 reads index -1 and gets 0, and index 2
        // with the totals above gets 150.
        val distance = cumulativeDistances.getOrNull(coordinate.coordinateIndex - 1) ?: 0f
        return RouteProgress(routeLegProgress, distance, totalDistance, capTarget)
    }


    /**
     * Orders candidates by ascending coordinateIndex; equal indices compare as equal, and
     * sortedWith keeps their input order.
     */
    private class CoordinateIndexComparator : Comparator<NearbyPoint> {
        override fun compare(left: NearbyPoint, right: NearbyPoint): Int =
            compareValues(left.coordinateIndex, right.coordinateIndex)
    }

}
