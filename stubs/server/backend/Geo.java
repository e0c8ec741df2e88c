/*
 * Part of the backend stand-in (see BackendStandIn): the geography that the real backend, its
 * routing engine, its elevation model, its geocoder and its tile and thumbnail servers do.
 * Polylines and elevation lists use the app's encodings (app/util/PolylineGeoKt, DeltaCodecKt);
 * routing densifies straight legs between the waypoints; elevation follows a fixed formula of
 * the position; places come from places.csv beside this file; images are PNGs made here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Geo {
    static final double EARTH_RADIUS = 6371008.8;
    /** Distance between elevation samples and the longest step of a routed line, in meters. */
    static final int INTERVAL = 50;
    /** Seconds from the epoch to 2016-01-01T00:00:00Z, the origin of the app's trace timestamps. */
    static final long EPOCH_2016 = 1451606400L;

    private Geo() {
    }

    // ---- encodings: Google polyline (precision 5) and the app's delta list ----

    static List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        if (encoded == null) return points;
        int[] index = {0};
        long lat = 0, lng = 0;
        while (index[0] < encoded.length()) {
            lat += next(encoded, index);
            lng += next(encoded, index);
            points.add(new double[] {lat / 1e5, lng / 1e5});
        }
        return points;
    }

    static String encodePolyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            put(sb, lat - lastLat);
            put(sb, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    static List<Long> decodeDeltas(String encoded) {
        List<Long> values = new ArrayList<>();
        if (encoded == null || encoded.isBlank()) return values;
        int[] index = {0};
        long sum = 0;
        while (index[0] < encoded.length()) values.add(sum += next(encoded, index));
        return values;
    }

    static String encodeDeltas(List<Long> values) {
        StringBuilder sb = new StringBuilder();
        long last = 0;
        for (long v : values) {
            put(sb, v - last);
            last = v;
        }
        return sb.toString();
    }

    private static long next(String s, int[] index) {
        long result = 0;
        int shift = 0, b;
        do {
            b = s.charAt(index[0]++) - 63;
            result |= (long) (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        return (result & 1) != 0 ? ~(result >> 1) : result >> 1;
    }

    private static void put(StringBuilder sb, long value) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    // ---- distances, routing and elevation ----

    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Cumulative distance at each point; the last one is the line's length. */
    static double[] along(List<double[]> points) {
        double[] d = new double[points.size()];
        for (int i = 1; i < d.length; i++) d[i] = d[i - 1] + distance(points.get(i - 1), points.get(i));
        return d;
    }

    static double length(List<double[]> points) {
        return points.isEmpty() ? 0 : along(points)[points.size() - 1];
    }

    /** The ground height in meters: a smooth relief of hills about 20 km apart around 400 m. */
    static long elevation(double lat, double lng) {
        double la = Math.toRadians(lat) * 2000, ln = Math.toRadians(lng) * 2000;
        return Math.round(400 + 250 * Math.sin(la) * Math.cos(ln) + 60 * Math.sin(3 * la + ln));
    }

    /** Heights every INTERVAL meters along the line, its end included. */
    static List<Long> elevationSamples(List<double[]> points) {
        List<Long> samples = new ArrayList<>();
        if (points.isEmpty()) return samples;
        double[] d = along(points);
        double total = d[d.length - 1];
        int i = 0;
        for (double at = 0; ; at = Math.min(at + INTERVAL, total)) {
            while (i < d.length - 2 && d[i + 1] < at) i++;
            double[] a = points.get(i), b = points.get(Math.min(i + 1, d.length - 1));
            double t = d.length < 2 || d[i + 1] == d[i] ? 0 : (at - d[i]) / (d[i + 1] - d[i]);
            samples.add(elevation(a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t));
            if (at >= total) return samples;
        }
    }

    /** {full_encoded, ascent, descent, min, max, interval, source} for these heights. */
    static JsonObject elevationJson(List<Long> heights, Integer interval, String source) {
        long ascent = 0, descent = 0;
        for (int i = 1; i < heights.size(); i++) {
            long diff = heights.get(i) - heights.get(i - 1);
            if (diff > 0) ascent += diff;
            else descent -= diff;
        }
        return BackendStandIn.obj("full_encoded", encodeDeltas(heights), "ascent", ascent, "descent", descent,
                "min", heights.stream().min(Long::compare).orElse(0L), "max", heights.stream().max(Long::compare).orElse(0L),
                "interval", interval, "source", source);
    }

    /** The line through the waypoints, each leg cut into steps of at most INTERVAL meters. */
    static List<double[]> densify(List<double[]> waypoints, List<Integer> legStarts) {
        List<double[]> line = new ArrayList<>();
        for (int w = 0; w < waypoints.size(); w++) {
            double[] b = waypoints.get(w);
            if (w > 0) {
                double[] a = waypoints.get(w - 1);
                int steps = Math.max(1, (int) Math.ceil(distance(a, b) / INTERVAL));
                for (int s = 1; s < steps; s++) line.add(new double[] {a[0] + (b[0] - a[0]) * s / steps, a[1] + (b[1] - a[1]) * s / steps});
            }
            legStarts.add(line.size());
            line.add(b);
        }
        return line;
    }

    /**
     * The RoutingResult for waypoints with their types (A auto, M manual, one letter each) and a
     * routing mode: shape, length, elevation and the road class of each leg (auto legs take the
     * mode's class, manual ones are undefined), as [first point, last point, start m, end m].
     */
    /** Whether waypoint [i] is manual in a waypoints_type string (one letter each: M manual, anything else auto). */
    static boolean manual(String types, int i) {
        return types != null && types.length() > i && types.charAt(i) == 'M';
    }

    static JsonObject route(List<double[]> waypoints, String types, String mode) {
        List<Integer> legStarts = new ArrayList<>();
        List<double[]> line = densify(waypoints, legStarts);
        double[] d = along(line);
        String modeClass = "walk".equals(mode) ? "path" : "gravel-bike".equals(mode) ? "track" : "cycleway";
        JsonObject classes = new JsonObject();
        for (int w = 1; w < legStarts.size(); w++) {
            int from = legStarts.get(w - 1), to = legStarts.get(w);
            boolean manual = manual(types, w);
            String key = manual ? "undefined" : modeClass;
            JsonObject c = classes.has(key) ? classes.getAsJsonObject(key)
                    : BackendStandIn.obj("total", 0, "min", Long.MAX_VALUE, "max", 0, "elements", new JsonArray());
            long start = Math.round(d[from]), end = Math.round(d[to]), legLength = end - start;
            c.addProperty("total", c.get("total").getAsLong() + legLength);
            c.addProperty("min", Math.min(c.get("min").getAsLong(), legLength));
            c.addProperty("max", Math.max(c.get("max").getAsLong(), legLength));
            c.getAsJsonArray("elements").add(BackendStandIn.tree(new long[] {from, to, start, end}));
            classes.add(key, c);
        }
        return BackendStandIn.obj("elevation", elevationJson(elevationSamples(line), INTERVAL, "srtm"), "shape", encodePolyline(line),
                "length", (float) length(line), "osm_details", BackendStandIn.obj("road_class", classes));
    }

    // ---- places: geocoding and reverse geocoding ----

    static final List<String[]> PLACES = loadPlaces();

    private static List<String[]> loadPlaces() {
        List<String[]> places = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(Geo.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) if (!line.isBlank()) places.add(line.split(",", -1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return places;
    }

    /** Columns of places.csv: name, city, state, country, postcode, latitude, longitude. */
    static double[] at(String[] place) {
        return new double[] {Double.parseDouble(place[5]), Double.parseDouble(place[6])};
    }

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static List<String[]> geocode(String query, int limit) {
        String q = fold(query == null ? "" : query.trim());
        return PLACES.stream().filter(p -> !q.isEmpty() && (fold(p[0]).contains(q) || fold(p[1]).contains(q)))
                .sorted(Comparator.comparing((String[] p) -> !fold(p[0]).startsWith(q)).thenComparing(p -> p[0])).limit(limit).toList();
    }

    static List<String[]> nearest(double lat, double lng, int limit) {
        double[] here = {lat, lng};
        return PLACES.stream().sorted(Comparator.comparingDouble(p -> distance(here, at(p)))).limit(limit).toList();
    }

    /** The Photon-like feature collection that GeocodeResult reads. */
    static JsonObject features(List<String[]> places) {
        JsonArray features = new JsonArray();
        for (String[] p : places)
            features.add(BackendStandIn.obj("type", "Feature",
                    "geometry", BackendStandIn.obj("type", "Point", "coordinates", new double[] {at(p)[1], at(p)[0]}),
                    "properties", BackendStandIn.obj("name", p[0], "city", p[1], "state", p[2], "country", p[3], "postcode", p[4], "street", null)));
        return BackendStandIn.obj("type", "FeatureCollection", "features", features);
    }

    /** RouteLocation {name, admin_area, sub_admin_area, country} of the place nearest to a point. */
    static JsonObject location(double[] point) {
        String[] p = nearest(point[0], point[1], 1).get(0);
        return BackendStandIn.obj("name", p[0], "admin_area", p[2], "sub_admin_area", p[1], "country", p[3]);
    }

    // ---- GPX ----

    /** A GPX 1.1 track of the points, with heights spread over them and, for traces, times. */
    static String gpx(String name, List<double[]> points, List<Long> heights, List<Long> secondsSince2016, JsonArray pois) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<gpx version=\"1.1\" creator=\"backend stand-in\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n")
                .append("<metadata><name>").append(xml(name)).append("</name></metadata>\n");
        if (pois != null) pois.forEach(e -> {
            JsonObject poi = e.getAsJsonObject();
            sb.append(String.format(Locale.ROOT, "<wpt lat=\"%.6f\" lon=\"%.6f\"><name>%s</name></wpt>\n",
                    poi.get("latitude").getAsDouble(), poi.get("longitude").getAsDouble(), xml(BackendStandIn.str(poi, "title"))));
        });
        sb.append("<trk><name>").append(xml(name)).append("</name><trkseg>\n");
        for (int i = 0; i < points.size(); i++) {
            sb.append(String.format(Locale.ROOT, "<trkpt lat=\"%.6f\" lon=\"%.6f\">", points.get(i)[0], points.get(i)[1]));
            if (!heights.isEmpty()) sb.append("<ele>").append(heights.get(points.size() < 2 ? 0 : Math.round((float) i * (heights.size() - 1) / (points.size() - 1)))).append("</ele>");
            if (i < secondsSince2016.size()) sb.append("<time>").append(Instant.ofEpochSecond(EPOCH_2016 + secondsSince2016.get(i))).append("</time>");
            sb.append("</trkpt>\n");
        }
        return sb.append("</trkseg></trk>\n</gpx>\n").toString();
    }

    static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- images ----

    /** A solid tile or logo: one colour picked from the key. */
    static byte[] solid(String key, int size, int alpha) {
        int[] palette = {0x8BC34A, 0x4FC3F7, 0xFFB74D, 0xBA68C8, 0x90A4AE, 0xE57373};
        int[] pixels = new int[size * size];
        java.util.Arrays.fill(pixels, alpha << 24 | palette[Math.floorMod(key.hashCode(), palette.length)]);
        return png(size, size, pixels);
    }

    /** A route thumbnail: the line drawn dark red over a pale ground, fitted into the image. */
    static byte[] thumbnail(List<double[]> points, int width, int height) {
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, 0xFFEEF3E8);
        double minLat = points.stream().mapToDouble(p -> p[0]).min().orElse(0), maxLat = points.stream().mapToDouble(p -> p[0]).max().orElse(0);
        double minLng = points.stream().mapToDouble(p -> p[1]).min().orElse(0), maxLng = points.stream().mapToDouble(p -> p[1]).max().orElse(0);
        double scale = Math.min((width - 20) / Math.max(maxLng - minLng, 1e-9), (height - 20) / Math.max(maxLat - minLat, 1e-9));
        for (int i = 0; i < points.size(); i++) {
            double[] a = points.get(Math.max(0, i - 1)), b = points.get(i);
            int steps = 1 + (int) (Math.hypot(b[1] - a[1], b[0] - a[0]) * scale);
            for (int s = 0; s <= steps; s++) {
                double lat = a[0] + (b[0] - a[0]) * s / steps, lng = a[1] + (b[1] - a[1]) * s / steps;
                int x = (int) (width / 2.0 + (lng - (minLng + maxLng) / 2) * scale), y = (int) (height / 2.0 - (lat - (minLat + maxLat) / 2) * scale);
                for (int dx = -1; dx <= 1; dx++) for (int dy = -1; dy <= 1; dy++)
                    if (x + dx >= 0 && x + dx < width && y + dy >= 0 && y + dy < height) pixels[(y + dy) * width + x + dx] = 0xFFB71C1C;
            }
        }
        return png(width, height, pixels);
    }

    static byte[] png(int width, int height, int[] argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < height; y++) {
                    z.write(0);
                    for (int x = 0; x < width; x++) {
                        int p = argb[y * width + x];
                        z.write(new byte[] {(byte) (p >> 16), (byte) (p >> 8), (byte) p, (byte) (p >>> 24)});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 6, 0, 0, 0}).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
