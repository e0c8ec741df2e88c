/*
 * Feeds positions to a SourceRecorder built on a fixed route and checks, in order, the RouteStatus
 * events it emits and the progress they carry. Each test builds its recorder with recorder(),
 * which appends every event to statuses. JUnit creates a new instance for each test, so that list
 * starts empty.
 */
package recorder

import app.route.LocationPoint
import navigation.RouteStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Following a route: the statuses and the progress along it as positions are recorded. */
class SourceRecorderTest {
    /** Eastwards along the 45th parallel, a point every 0.001° (about 79 m), then north. */
    private val route = (0..10).map { point(45.0, 6.0 + it * 0.001) } + (1..5).map { point(45.0 + it * 0.001, 6.01) }

    private fun point(latitude: Double, longitude: Double) = LocationPoint(latitude, longitude, 0L, 0f)

    private fun recorder() = SourceRecorder(route).also { it.events().subscribe(statuses::add) }

    private val statuses = mutableListOf<RouteStatus>()

    @Test
    fun statusesAndProgressAlongTheRoute() {
        val recorder = recorder()
        val matched = recorder.sourceList().test()
        // 0.01° of latitude, about 1.1 km north of the route's first point, so the first status is
        // Entering, with no progress.
        recorder.record(point(45.01, 6.0))
        recorder.record(point(45.0001, 6.0015))
        recorder.record(point(45.0001, 6.0045))
        val entering = statuses[0]
        val start = statuses[1]
        val further = statuses[2]
        assertTrue(entering is RouteStatus.Entering && entering.progress == null)
        assertTrue(start is RouteStatus.Forward)
        assertTrue(further is RouteStatus.Forward)
        // 0.003° of longitude at 45° is about 236 m.
        assertEquals(236f, further.progress!!.distanceTraveled - start.progress!!.distanceTraveled, 5f)
        assertEquals(2, matched.values().last().size)
    }

    @Test
    fun leavingTheRouteIsConfirmedByASecondPositionAway() {
        val recorder = recorder()
        recorder.record(point(45.0, 6.002))
        // 0.002° north, about 222 m off the route: this first position away only raises
        // SuspectedOutOfRoute, and the next one confirms OutOfRoute.
        recorder.record(point(45.002, 6.003))
        recorder.record(point(45.002, 6.004))
        recorder.record(point(45.0, 6.005))
        assertTrue(statuses[1] is RouteStatus.SuspectedOutOfRoute)
        assertTrue(statuses[2] is RouteStatus.OutOfRoute)
        // The last progress stays with the off-route statuses, then the route is found again.
        assertEquals(statuses[0].progress, statuses[2].progress)
        assertTrue(statuses[3] is RouteStatus.Forward)
    }

    @Test
    fun goingBackIsConfirmedByASecondStepBack() {
        val recorder = recorder()
        // Each step moves 0.002° west, about 157 m, against the route's eastward direction.
        recorder.record(point(45.0, 6.006))
        recorder.record(point(45.0, 6.004))
        recorder.record(point(45.0, 6.002))
        assertTrue(statuses[1] is RouteStatus.SuspectedReverse)
        assertTrue(statuses[2] is RouteStatus.Reverse)
    }

    @Test
    fun closeBeforeTheTurnIsManeuvring() {
        val recorder = recorder()
        // 0.0001° of longitude, about 8 m, before the turn at 6.01 where the route heads north.
        recorder.record(point(45.0, 6.0099))
        assertTrue(statuses[0] is RouteStatus.Maneuvring)
    }
}
