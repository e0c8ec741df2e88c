// Stand-in for io.ticofab.androidgpxparser.parser.GPXParser (androidgpxparser, not served by any
// registry here): reads a GPX document with the platform's XmlPullParser into its tracks (name,
// segments, points) and routes (name, points); each point keeps its latitude, longitude, elevation
// and time (ISO-8601, read with joda-time). Only what the app reads is kept.
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GPXParser {

    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        Gpx gpx = new Gpx();
        Track track = null;
        TrackSegment segment = null;
        Route route = null;
        Point point = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (localName(parser.getName())) {
                    case "trk": track = new Track(); gpx.tracks.add(track); break;
                    case "trkseg": if (track != null) { segment = new TrackSegment(); track.trackSegments.add(segment); } break;
                    case "rte": route = new Route(); gpx.routes.add(route); break;
                    case "trkpt":
                    case "rtept":
                        point = new Point(Double.valueOf(parser.getAttributeValue(null, "lat")),
                                Double.valueOf(parser.getAttributeValue(null, "lon")));
                        if (parser.getName().endsWith("trkpt") && segment != null) segment.trackPoints.add(point);
                        else if (route != null) route.routePoints.add(point);
                        break;
                    case "ele": if (point != null) point.elevation = Double.valueOf(parser.nextText().trim()); break;
                    case "time": if (point != null) point.time = ISODateTimeFormat.dateTimeParser().parseDateTime(parser.nextText().trim()); break;
                    case "name":
                        if (point == null && segment == null && track != null) track.trackName = parser.nextText();
                        else if (point == null && route != null) route.routeName = parser.nextText();
                        break;
                    default: break;
                }
            } else if (event == XmlPullParser.END_TAG) {
                switch (localName(parser.getName())) {
                    case "trk": track = null; segment = null; break;
                    case "trkseg": segment = null; break;
                    case "rte": route = null; break;
                    case "trkpt":
                    case "rtept": point = null; break;
                    default: break;
                }
            }
        }
        return gpx;
    }

    private static String localName(String name) {
        return name.substring(name.indexOf(':') + 1);
    }

    /**
     * This stub's Gpx holds only tracks and routes, so wpt elements and the metadata block are
     * passed over; the library's Gpx also offers getWayPoints and getMetadata.
     */
    public static class Gpx {
        private final List<Track> tracks = new ArrayList<>();
        private final List<Route> routes = new ArrayList<>();

        public List<Track> getTracks() { return tracks; }

        public List<Route> getRoutes() { return routes; }
    }

    public static class Track {
        private String trackName;
        private final List<TrackSegment> trackSegments = new ArrayList<>();

        public String getTrackName() { return trackName; }

        public List<TrackSegment> getTrackSegments() { return trackSegments; }
    }

    public static class TrackSegment {
        private final List<Point> trackPoints = new ArrayList<>();

        public List<Point> getTrackPoints() { return trackPoints; }
    }

    public static class Route {
        private String routeName;
        private final List<Point> routePoints = new ArrayList<>();

        public String getRouteName() { return routeName; }

        public List<Point> getRoutePoints() { return routePoints; }
    }

    public static class Point {
        private final Double latitude;
        private final Double longitude;
        private Double elevation;
        private DateTime time;

        Point(Double latitude, Double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public Double getLatitude() { return latitude; }

        public Double getLongitude() { return longitude; }

        public Double getElevation() { return elevation; }

        public DateTime getTime() { return time; }
    }
}
