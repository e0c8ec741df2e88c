package com.welrebex.android.ui.main.createroute;

/**
 * Thrown when a route would get more auto waypoints than allowed.
 */
public final class MaxAutoWaypointException extends Exception {
    public MaxAutoWaypointException(int waypointCount) {
        // The count is read as the limit: 5 means no more than 5 auto waypoints.
        super("Route can't have more tha " + waypointCount + " auto waypoint.");
    }
}
