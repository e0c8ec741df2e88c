/*
 * Imports GPX routes from a web URL or a content URI on a background thread, stores them through
 * the database helper, and broadcasts the outcome. onHandleIntent picks the source by whether the
 * URI string begins with "http", opens a stream, hands it to parseGpx, and passes the parsed
 * routes to addRoutesGpx. parseGpx walks the XML with a pull parser, building one Route per rte or
 * trk element from its points, name and elevations. Caught failures in opening, reading or parsing
 * only set an error flag, so the result broadcast still goes out.
 */
package com.welrebex.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.route.RouteElevation;
import com.welrebex.android.api.types.ActivityType;
import com.welrebex.android.databases.WelreBexSqliteHelper;
import com.welrebex.android.utils.WelreBexElevationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GpxDownloadManagerService extends IntentService {

    /**
     * The Uri read by onHandleIntent; it must be present, since a missing value throws on toString
     * before any broadcast.
     */
    public static final String EXTRA_URI = "extra_uri";

    /**
     * EXTRA_SUCCESS is true only when nothing failed and no route was reported as already stored;
     * EXTRA_EXISTS carries that second flag alone.
     */
    public static final String EXTRA_SUCCESS = "extra_success";
    public static final String EXTRA_EXISTS = "extra_exists";

    public static final String ACTION_GPX_ADDED = "action_gpx_added";

    private static final String TAG = "GpxDownloadService";

    public GpxDownloadManagerService() {
        super(TAG);
    }

    /**
     * IntentService runs this on its worker thread, handling queued intents one at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        boolean errored = false;
        List<Route> routes;
        boolean alreadyAdded = false;
        WelreBexSqliteHelper database = WelreBexSqliteHelper.getHelper(this);
        Uri uri = intent.getParcelableExtra(EXTRA_URI);
        // indexOf equal to 0 means the string starts with "http", which also covers "https"; every
        // other scheme is read through the content resolver.
        if (uri.toString().indexOf("http") == 0) {
            URL url;
            try {
                url = new URL(uri.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                url = null;
                // Leaving url null skips the download, and the flag makes the broadcast report
                // failure.
                errored = true;
            }
            if (url != null) {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    input = connection.getInputStream();
                    routes = parseGpx(input);
                    // -1 in the result marks a route that was already stored
                    alreadyAdded = database.addRoutesGpx(routes).contains(-1);
                    input.close();
                } catch (IOException | XmlPullParserException e) {
                    e.printStackTrace();
                    errored = true;
                } finally {
                    // The finally block closes the stream on paths where an exception skipped the
                    // explicit close above.
                    closeQuietly(input);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        } else {
            InputStream input = null;
            try {
                input = this.getApplicationContext().getContentResolver().openInputStream(uri);
                // The resolver can return null; then nothing is stored and neither flag is set, so
                // the broadcast reports success.
                if (input != null) {
                    alreadyAdded = database.addRoutesGpx(parseGpx(input)).contains(-1);
                }
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
                errored = true;
            } finally {
                closeQuietly(input);
            }
        }
        Intent intentBroadcast = new Intent();
        intentBroadcast
                .setAction(ACTION_GPX_ADDED)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTRA_SUCCESS, !errored && !alreadyAdded)
                .putExtra(EXTRA_EXISTS, alreadyAdded);
        sendBroadcast(intentBroadcast);
    }

    /**
     * Returns routes in document order; any read, number or null error aborts the whole parse, so
     * no partial list is returned.
     */
    private List<Route> parseGpx(InputStream input) throws XmlPullParserException {
        ArrayList<Route> routesGpx = new ArrayList<>();
        Route route = new Route();
        RouteElevation elevation;
        List<LatLng> points = new ArrayList<>();
        List<Long> elevations = new ArrayList<>();

        // elevMin starts at MAX_VALUE so the first ele value replaces it, while elevMax starts at
        // 0, so a route whose elevations are all negative reports a maximum of 0.
        double elevMin = Double.MAX_VALUE;
        double elevMax = 0.0;
        double elevAscent = 0.0;
        double elevDescent = 0.0;
        double lastElevation = 0.0;
        double currentElevation;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(input, null);

            String name = "";
            String value = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events, but name is only used in the tag branches.
                name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Starting a rte or trk drops all points, elevations and totals gathered
                        // so far, so each route's statistics cover only its own points.
                        if (name.equalsIgnoreCase("rte") || name.equalsIgnoreCase("trk")) {
                            route = new Route();
                            points = new ArrayList<>();
                            elevations = new ArrayList<>();

                            elevMin = Double.MAX_VALUE;
                            elevMax = 0.0;
                            elevAscent = 0.0;
                            elevDescent = 0.0;
                            lastElevation = 0.0;
                        }
                        if (name.equalsIgnoreCase("trkpt") || name.equalsIgnoreCase("rtept")) {
                            // A missing lat or lon attribute makes parseDouble throw
                            // NullPointerException, which the catch below turns into
                            // XmlPullParserException.
                            double route_lat = Double.parseDouble(parser.getAttributeValue(null, "lat"));
                            double route_lon = Double.parseDouble(parser.getAttributeValue(null, "lon"));
                            points.add(new LatLng(route_lat, route_lon));
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Keeps the latest text, whitespace between tags included, for the name
                        // and ele end tags to read.
                        value = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("rte") || name.equalsIgnoreCase("trk")) {
                            elevation = new RouteElevation();
                            elevation.setMin((int) Math.round(elevMin));
                            elevation.setMax((int) Math.round(elevMax));
                            elevation.setAscent((int) Math.round(elevAscent));
                            elevation.setDescent((int) Math.round(elevDescent));
                            elevation.setData(WelreBexElevationUtils.encodeData(elevations));
                            route.setElevation(elevation);
                            route.setActivity(ActivityType.OTHER.getCode());
                            // computeLength sums great-circle distances in metres between
                            // consecutive points, rounded to whole metres.
                            route.setLength((int) Math.round(SphericalUtil.computeLength(points)));
                            route.setShape(PolyUtil.encode(points));
                            route.setGpx(true);
                            routesGpx.add(route);
                        }
                        // The name is taken only while the route's name is still empty, so the
                        // first name element closing inside a route wins.
                        if (name.equalsIgnoreCase("name") && route.getName().equals("")) {
                            route.setName(value);
                        }
                        if (name.equalsIgnoreCase("ele")) {
                            currentElevation = Double.parseDouble(value);
                            // The cast truncates toward zero, so 12.9 is stored as 12.
                            elevations.add((long) currentElevation);
                            elevMin = Math.min(elevMin, currentElevation);
                            elevMax = Math.max(elevMax, currentElevation);
                            // Ascent and descent start counting once a second point exists; e.g.
                            // ele 100, 110, 105 on three points gives ascent 10 and descent 5,
                            // while the first value only seeds lastElevation. A zero difference
                            // adds 0 to descent.
                            if (points.size() > 1) {
                                double diff = currentElevation - lastElevation;
                                if (diff > 0) {
                                    elevAscent += diff;
                                } else {
                                    elevDescent += Math.abs(diff);
                                }
                            }
                            lastElevation = currentElevation;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (IOException | NumberFormatException | NullPointerException e) {
            e.printStackTrace();
            throw new XmlPullParserException(e.getMessage(), null, e);
        }
        return routesGpx;
    }

    /**
     * Lets finally blocks close a stream that may be null or already closed without throwing.
     */
    private static void closeQuietly(InputStream input) {
        if (input == null) {
            return;
        }
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
