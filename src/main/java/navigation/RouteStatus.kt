package navigation

import navigation.progress.RouteProgress

/**
 * Where the user stands against the followed route, with the last progress made along it (none
 * before the route is first reached).
 */
sealed class RouteStatus(val progress: RouteProgress?) {
    /** Not on the route yet. */
    class Entering(progress: RouteProgress?) : RouteStatus(progress)

    class Forward(progress: RouteProgress) : RouteStatus(progress)

    /** On the route, close before a turn. */
    class Maneuvring(progress: RouteProgress) : RouteStatus(progress)

    /** Away from the route once; the next position away from it confirms it. */
    class SuspectedOutOfRoute(progress: RouteProgress?) : RouteStatus(progress)

    class OutOfRoute(progress: RouteProgress?) : RouteStatus(progress)

    /** Moved back along the route once; the next move back confirms it. */
    class SuspectedReverse(progress: RouteProgress) : RouteStatus(progress)

    class Reverse(progress: RouteProgress) : RouteStatus(progress)
}
