// Stand-in for io.ticofab.androidgpxparser.parser.GPXParser (androidgpxparser, on JitPack only, not
// served by any registry here): reads a GPX 1.0/1.1 document from a stream with the platform's
// XmlPullParser into its tracks (segments of points), routes and waypoints, each point with its
// latitude, longitude and, where the file gives them, elevation, time and name.
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;
import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Point;
import io.ticofab.androidgpxparser.parser.domain.Route;
import io.ticofab.androidgpxparser.parser.domain.RoutePoint;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GPXParser {

    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        List<Track> tracks = new ArrayList<>();
        List<Route> routes = new ArrayList<>();
        List<WayPoint> wayPoints = new ArrayList<>();
        parser.nextTag();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != 2) continue;
            switch (parser.getName()) {
                case "trk": tracks.add(readTrack(parser)); break;
                case "rte": routes.add(readRoute(parser)); break;
                case "wpt": wayPoints.add((WayPoint) readPoint(parser, new WayPoint())); break;
                default: skip(parser);
            }
        }
        return new Gpx(tracks, routes, wayPoints);
    }

    private Track readTrack(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = null;
        List<TrackSegment> segments = new ArrayList<>();
        int depth = parser.getDepth();
        while (next(parser, depth)) {
            if ("name".equals(parser.getName())) name = parser.nextText();
            else if ("trkseg".equals(parser.getName())) {
                List<TrackPoint> points = new ArrayList<>();
                int segmentDepth = parser.getDepth();
                while (next(parser, segmentDepth)) {
                    if ("trkpt".equals(parser.getName())) points.add((TrackPoint) readPoint(parser, new TrackPoint()));
                    else skip(parser);
                }
                segments.add(new TrackSegment(points));
            } else skip(parser);
        }
        return new Track(name, segments);
    }

    private Route readRoute(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = null;
        List<RoutePoint> points = new ArrayList<>();
        int depth = parser.getDepth();
        while (next(parser, depth)) {
            if ("name".equals(parser.getName())) name = parser.nextText();
            else if ("rtept".equals(parser.getName())) points.add((RoutePoint) readPoint(parser, new RoutePoint()));
            else skip(parser);
        }
        return new Route(name, points);
    }

    private Point readPoint(XmlPullParser parser, Point point) throws XmlPullParserException, IOException {
        point.latitude = Double.valueOf(parser.getAttributeValue(null, "lat"));
        point.longitude = Double.valueOf(parser.getAttributeValue(null, "lon"));
        int depth = parser.getDepth();
        while (next(parser, depth)) {
            switch (parser.getName()) {
                case "ele": point.elevation = Double.valueOf(parser.nextText().trim()); break;
                case "time": point.time = DateTime.parse(parser.nextText().trim()); break;
                case "name": point.name = parser.nextText(); break;
                default: skip(parser);
            }
        }
        return point;
    }

    /** Moves to the next child start tag of the element at depth; false at that element's end. */
    private static boolean next(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) return false;
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) return false;
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) return true;
        }
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG: depth++; break;
                case XmlPullParser.END_TAG: depth--; break;
                case XmlPullParser.END_DOCUMENT: return;
                default: break;
            }
        }
    }
}
