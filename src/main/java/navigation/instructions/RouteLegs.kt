package navigation.instructions

import app.route.LocationPoint
import navigation.progress.RouteLeg

class RouteLegs(val legs: List<RouteLeg>)

/**
 * The given legs, or else one leg per segment of the route, so that a leg's index is the index of
 * its first coordinate, as route searches number their nearby points.
 */
class RouteLegsBuilder(settings: InstructionsSettings) {
    fun build(route: List<LocationPoint>, legs: List<RouteLeg>): RouteLegs =
        RouteLegs(legs.ifEmpty { (0 until route.size - 1).map { RouteLeg(it, it + 1) } })
}
