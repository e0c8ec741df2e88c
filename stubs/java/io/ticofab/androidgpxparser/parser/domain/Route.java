// Stand-in for io.ticofab.androidgpxparser.parser.domain.Route (androidgpxparser, JitPack only): a
// <rte>'s name and points.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Route {
    private final String routeName;
    private final List<RoutePoint> routePoints;

    public Route(String routeName, List<RoutePoint> routePoints) {
        this.routeName = routeName;
        this.routePoints = routePoints;
    }

    public String getRouteName() { return routeName; }
    public List<RoutePoint> getRoutePoints() { return routePoints; }
}
