// Stand-in for io.ticofab.androidgpxparser.parser.domain.Gpx (androidgpxparser, JitPack only): the
// tracks, routes and waypoints of one document.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Gpx {
    private final List<Track> tracks;
    private final List<Route> routes;
    private final List<WayPoint> wayPoints;

    public Gpx(List<Track> tracks, List<Route> routes, List<WayPoint> wayPoints) {
        this.tracks = tracks;
        this.routes = routes;
        this.wayPoints = wayPoints;
    }

    public List<Track> getTracks() { return tracks; }
    public List<Route> getRoutes() { return routes; }
    public List<WayPoint> getWayPoints() { return wayPoints; }
}
