package recorder

import app.route.LocationPoint
import app.route.nearbyPoints
import com.mapbox.geojson.LineString
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import navigation.RouteStatus
import navigation.instructions.InstructionsSettings
import navigation.nearby.NearbyPoint
import navigation.progress.RouteProgress
import navigation.progress.RouteProgressCalculator
import kotlin.math.abs

/**
 * Follows recorded positions along a route: each position is matched to the route points near it,
 * its progress along the route worked out, and its [RouteStatus] emitted; the matched points so
 * far form the matched path.
 */
class SourceRecorder(route: List<LocationPoint>) {
    private val line = LineString.fromLngLats(route.map { it.point })
    private val calculator = RouteProgressCalculator(route, emptyList(), TURN_DISTANCE, InstructionsSettings())
    private val statusSubject = PublishSubject.create<RouteStatus>()
    private val pathSubject = BehaviorSubject.createDefault<List<NearbyPoint>>(emptyList())
    private val path = ArrayList<NearbyPoint>()
    private var status: RouteStatus = RouteStatus.Entering(null)

    fun events(): Observable<RouteStatus> = statusSubject

    fun sourceList(): Observable<List<NearbyPoint>> = pathSubject

    fun record(sample: LocationPoint) {
        val previous = status.progress
        val nearby = if (line.coordinates().size > 1) line.nearbyPoints(sample, ROUTE_DISTANCE, 0, 0).orEmpty() else emptyList()
        val progress = calculator.createProgresses(nearby, previous, sample).firstOrNull()
        status = when {
            progress == null && previous == null -> RouteStatus.Entering(null)
            // A second position in a row away from the route confirms leaving it.
            progress == null -> if (status is RouteStatus.SuspectedOutOfRoute || status is RouteStatus.OutOfRoute) {
                RouteStatus.OutOfRoute(previous)
            } else {
                RouteStatus.SuspectedOutOfRoute(previous)
            }
            previous != null && progress.distanceTraveled < previous.distanceTraveled - REVERSE_DISTANCE ->
                if (status is RouteStatus.SuspectedReverse || status is RouteStatus.Reverse) {
                    RouteStatus.Reverse(progress)
                } else {
                    RouteStatus.SuspectedReverse(progress)
                }
            isBeforeTurn(progress) -> RouteStatus.Maneuvring(progress)
            else -> RouteStatus.Forward(progress)
        }
        if (progress != null) {
            path += progress.currentCoordinate
            pathSubject.onNext(path.toList())
        }
        statusSubject.onNext(status)
    }

    private fun isBeforeTurn(progress: RouteProgress): Boolean {
        val step = progress.currentStep
        val next = calculator.steps.getOrNull(step.index + 1) ?: return false
        if (!progress.routeLegProgress.containsLocation(TURN_DISTANCE)) return false
        val turn = abs(bearing(next.coordinates) - bearing(step.coordinates)) % 360
        return minOf(turn, 360 - turn) >= TURN_ANGLE
    }

    private fun bearing(coordinates: List<LocationPoint>) = coordinates.first().bearingTo(coordinates.last())

    private companion object {
        /** Metres from the route within which a position counts as on it. */
        const val ROUTE_DISTANCE = 50f

        /** Metres back along the route that count as going back, above GPS jitter. */
        const val REVERSE_DISTANCE = 10f

        const val TURN_DISTANCE = 20f
        const val TURN_ANGLE = 45f
    }
}
