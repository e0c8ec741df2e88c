package navigation.progress

import navigation.nearby.NearbyPoint

/**
 * Progress along the route for a matched position.
 */
data class RouteProgress internal constructor(
    val routeLegProgress: RouteLegProgress,
    val previousLegsDistance: Float,
    val totalRouteDistance: Float,
    val capTarget: CapTarget?
) : Comparable<RouteProgress> {

    /**
     * A zero total route distance yields NaN or infinity rather than throwing.
     */
    val legFraction: Float by lazy { distanceTraveled / totalRouteDistance }

    /**
     * Distance traveled along the route: the distance of the previous legs plus the
     * distance traveled along the current leg.
     */
    val distanceTraveled: Float by lazy { previousLegsDistance + routeLegProgress.distanceAlongLeg }

    /**
     * Current coordinate the user has reached along its route.
     *
     * Returns a NearbyPoint representing the user's current coordinate along its route.
     */
    val currentCoordinate: NearbyPoint by lazy { this.routeLegProgress.nearbyPoint }

    /**
     * The current RouteStep.
     *
     * @return RouteStep indicating the current step the user is on
     */
    val currentStep: RouteStep by lazy { this.routeLegProgress.step }

    /**
     * Progress on a later step ranks higher regardless of distance. Distance traveled only breaks
     * ties within the same step.
     */
    override fun compareTo(other: RouteProgress): Int {
        val indexCompare = currentStep.index.compareTo(other.currentStep.index)
        return if (indexCompare == 0) {
            distanceTraveled.compareTo(other.distanceTraveled)
        } else {
            indexCompare
        }
    }

}
