/*
 * Part of the backend stand-in (see BackendStandIn): routes and their lists, search, folders,
 * photos, comments, reviews, reports, thumbnails and GPX export (RouteService, RouteApi, FolderApi,
 * GeocodeSearchApi.searchRoutes), routing (RoutingService), the geocoder that settings name,
 * historic traces (HistoricTraceApi), live tracking (LiveTrackingService) and the routes sent to
 * partner applications and devices (ApplicationApi, DeviceApi). Routes are kept as the JSON the app
 * sends, completed here (id, owner, length, elevation, places, dates); keys starting with "_" stay
 * inside.
 */
package backend;

import static backend.BackendStandIn.child;
import static backend.BackendStandIn.data;
import static backend.BackendStandIn.num;
import static backend.BackendStandIn.obj;
import static backend.BackendStandIn.str;

import backend.Accounts.Account;
import backend.BackendStandIn.Call;
import backend.BackendStandIn.Fail;
import backend.BackendStandIn.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

final class Routes {
    private final BackendStandIn backend;
    final Map<Long, JsonObject> routes = new LinkedHashMap<>(), traces = new LinkedHashMap<>(), folders = new LinkedHashMap<>();
    final Map<Long, JsonObject> media = new LinkedHashMap<>();
    private final Map<Long, byte[]> mediaBytes = new HashMap<>();
    final Map<Long, List<JsonObject>> comments = new HashMap<>();
    final Map<String, JsonObject> reviews = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    /** Routes and traces sent to an application or a device, by "target/user id/kind". */
    final Map<String, Set<Long>> sent = new HashMap<>();
    final Map<String, JsonObject> liveTracks = new HashMap<>();
    private long nextId = 1;

    Routes(BackendStandIn backend) {
        this.backend = backend;
    }

    private Account me(Call c) {
        return backend.accounts.me(c);
    }

    private Map<Long, JsonObject> store(String kind) {
        return "routes".equals(kind) ? routes : traces;
    }

    private static long owner(JsonObject r) {
        return r.get("_owner").getAsLong();
    }

    private static boolean deleted(JsonObject r) {
        return str(r, "will_be_deleted_at") != null;
    }

    private static boolean isPrivate(JsonObject r) {
        return r.has("is_private") && !r.get("is_private").isJsonNull() && r.get("is_private").getAsBoolean();
    }

    private static List<double[]> points(JsonObject r) {
        return Geo.decodePolyline(str(child(r, "shape"), "shape_encoded"));
    }

    /** A route or trace the viewer may read (public, or their own) or, with write, change (their own). */
    JsonObject find(String kind, long id, Account viewer, boolean write) {
        JsonObject r = store(kind).get(id);
        boolean own = r != null && owner(r) == viewer.id;
        if (r == null || deleted(r) && !own) throw new Fail(404, "not_found");
        if (!own && (write || isPrivate(r))) throw new Fail(403, "forbidden");
        return r;
    }

    /** What the app reads: the stored JSON without the inner keys, with the shape's waypoints listed, author, media, the viewer's folders and ratings. */
    private JsonObject out(Call c, String kind, JsonObject r, Account viewer) {
        JsonObject o = new JsonObject();
        r.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> o.add(e.getKey(), e.getValue().deepCopy()));
        long id = r.get("id").getAsLong();
        JsonObject shape = child(o, "shape");
        if (shape != null && !shape.has("waypoints") && str(shape, "waypoints_encoded") != null) shape.add("waypoints", waypoints(shape));
        o.add("author", backend.accounts.accounts.get(owner(r)).author());
        JsonArray photos = new JsonArray();
        media.values().stream().filter(m -> kind.equals(str(m, "_kind")) && m.get("_parent").getAsLong() == id).forEach(m -> photos.add(mediaJson(c, m)));
        o.add("media", photos);
        if ("routes".equals(kind)) {
            JsonArray mine = new JsonArray();
            foldersOf(viewer).stream().filter(f -> f.getAsJsonArray("route_ids").contains(BackendStandIn.tree(id))).forEach(f -> mine.add(folderJson(c, f, viewer)));
            o.add("my_folders", mine);
            List<JsonObject> feedback = comments.getOrDefault(id, List.of());
            o.addProperty("nb_rate", feedback.size());
            o.addProperty("nb_comment", feedback.stream().filter(f -> !str(f, "comment").isBlank()).count());
            o.addProperty("rate_average", feedback.isEmpty() ? 0f : (float) feedback.stream().mapToDouble(f -> f.get("rate").getAsDouble()).average().orElse(0));
        }
        return o;
    }

    /** The waypoints the app saves encoded (waypoints_encoded, one type letter each in waypoints_type) as the list its model reads. */
    private static JsonArray waypoints(JsonObject shape) {
        List<double[]> points = Geo.decodePolyline(str(shape, "waypoints_encoded"));
        String types = str(shape, "waypoints_type");
        JsonArray list = new JsonArray();
        for (int i = 0; i < points.size(); i++)
            list.add(obj("latitude", points.get(i)[0], "longitude", points.get(i)[1], "type", Geo.manual(types, i) ? "M" : "A"));
        return list;
    }

    private List<JsonObject> outAll(Call c, String kind, List<JsonObject> list, Account viewer) {
        List<JsonObject> result = new ArrayList<>();
        list.forEach(r -> result.add(out(c, kind, r, viewer)));
        return result;
    }

    private static JsonObject mediaJson(Call c, JsonObject m) {
        String url = c.base() + "media/" + m.get("id").getAsLong();
        return obj("id", m.get("id"), "url_thumbnail", url + "/thumbnail", "url_full_image", url, "latitude", m.get("latitude"), "longitude", m.get("longitude"));
    }

    // ---- creating and changing routes ----

    /** Stores a route from the app's Route JSON: the shape is routed if only waypoints came, and length, heights and places are worked out. */
    JsonObject create(Account a, JsonObject body) {
        JsonObject shape = child(body, "shape");
        if (shape == null) throw Fail.invalid("shape", "validation.required");
        String name = str(body, "name");
        if (name == null || name.isBlank()) throw Fail.invalid("name", "validation.filled");
        JsonObject r = body.deepCopy();
        for (String key : new String[] {"id", "author", "media", "my_folders", "rate_average", "nb_rate", "nb_comment", "will_be_deleted_at"}) r.remove(key);
        if (str(shape, "shape_encoded") == null && str(shape, "full_encoded") == null && str(shape, "waypoints_encoded") != null) {
            JsonObject routed = Geo.route(Geo.decodePolyline(str(shape, "waypoints_encoded")), str(shape, "waypoints_type"), str(shape, "routing_engine_mode"));
            shape.add("shape_encoded", routed.get("shape"));
            if (str(child(body, "elevation"), "full_encoded") == null) r.add("elevation", routed.get("elevation"));
            if (!r.has("osm_details")) r.add("osm_details", routed.get("osm_details"));
        }
        if (str(shape, "shape_encoded") == null && str(shape, "full_encoded") != null) shape.add("shape_encoded", shape.remove("full_encoded"));
        r.add("shape", shape);
        if (points(r).isEmpty()) throw Fail.invalid("shape", "validation.required");
        long id = nextId++;
        r.addProperty("id", id);
        r.addProperty("_owner", a.id);
        r.addProperty("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        r.addProperty("is_private", isPrivate(r));
        if (!r.has("source")) r.addProperty("source", "welrebex-mobile");
        r.addProperty("shared_url", "https://www.trailmaps.example/r/" + id);
        r.addProperty("shared_private_url", "https://www.trailmaps.example/r/" + id + "?key=" + Accounts.secret(8));
        measure(r);
        routes.put(id, r);
        return r;
    }

    /** Length, the heights (from the elevation formula where none came) with their sums, and the start and end places. */
    private static void measure(JsonObject r) {
        List<double[]> points = points(r);
        r.addProperty("length_in_meter", Math.round(Geo.length(points)));
        JsonObject given = child(r, "elevation");
        List<Long> heights = Geo.decodeDeltas(str(given, "full_encoded"));
        boolean computed = heights.isEmpty();
        if (computed) heights = Geo.elevationSamples(points);
        JsonObject elevation = Geo.elevationJson(heights, computed ? Integer.valueOf(Geo.INTERVAL) : given.has("interval") && !given.get("interval").isJsonNull() ? given.get("interval").getAsInt() : null,
                computed || str(given, "source") == null ? "srtm" : str(given, "source"));
        if (!computed) given.entrySet().stream().filter(e -> !e.getValue().isJsonNull()).forEach(e -> elevation.add(e.getKey(), e.getValue()));
        r.add("elevation", elevation);
        r.add("start_location", Geo.location(points.get(0)));
        r.add("end_location", Geo.location(points.get(points.size() - 1)));
    }

    /** Applies the fields a user may edit; a new shape is measured again. */
    private static void update(JsonObject r, JsonObject body) {
        String name = str(body, "name");
        if (body.has("name") && (name == null || name.isBlank())) throw Fail.invalid("name", "validation.filled");
        for (String key : new String[] {"name", "description", "activity", "is_private", "is_tested_by_user", "time_zone", "pois", "osm_details"})
            if (body.has(key)) r.add(key, body.get(key));
        JsonObject shape = child(body, "shape");
        String encoded = str(shape, "shape_encoded");
        if (encoded != null && !Geo.decodePolyline(encoded).isEmpty() && !encoded.equals(str(child(r, "shape"), "shape_encoded"))) {
            r.add("shape", shape);
            r.add("elevation", body.has("elevation") ? body.get("elevation") : new JsonObject());
            measure(r);
        } else if (shape != null && child(r, "shape") != null) {
            for (String key : new String[] {"stroke_color", "stroke_width", "stroke_opacity", "routing_engine_mode"}) if (shape.has(key)) child(r, "shape").add(key, shape.get(key));
        }
    }

    // ---- lists: filters, sorting, paging ----

    private static boolean inRange(Call c, String key, Double value) {
        Double min = c.qd(key + "_min"), max = c.qd(key + "_max");
        return min == null && max == null || value != null && (min == null || value >= min) && (max == null || value <= max);
    }

    /** The app's route filters: ids (comma-separated), name, activities, ascent, descent, length, privacy, tested, author, map box, start and end with radius, loop; then sort_by. */
    private List<JsonObject> filter(Call c, Collection<JsonObject> candidates) {
        String name = c.q("name") == null ? null : Geo.fold(c.q("name").trim()), author = c.q("author");
        List<Long> activities = c.ql("activities[]"), ids = c.ql("id");
        Boolean isPrivate = c.qb("is_private"), tested = c.qb("is_tested_by_user");
        Double nwLat = c.qd("north_west_lat"), nwLng = c.qd("north_west_lng"), seLat = c.qd("south_east_lat"), seLng = c.qd("south_east_lng");
        Double startLat = c.qd("start_lat"), startLng = c.qd("start_lng"), endLat = c.qd("end_lat"), endLng = c.qd("end_lng");
        double startRadius = c.qd("start_radius") == null ? 5000 : c.qd("start_radius"), endRadius = c.qd("end_radius") == null ? 5000 : c.qd("end_radius");
        boolean loop = Boolean.TRUE.equals(c.qb("is_loop"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : candidates) {
            JsonObject elevation = child(r, "elevation");
            if (!ids.isEmpty() && !ids.contains(r.get("id").getAsLong())) continue;
            if (name != null && !Geo.fold(String.valueOf(str(r, "name"))).contains(name)) continue;
            if (!activities.isEmpty() && (num(r, "activity") == null || !activities.contains(r.get("activity").getAsLong()))) continue;
            if (!inRange(c, "ascent", num(elevation, "ascent")) || !inRange(c, "descent", num(elevation, "descent")) || !inRange(c, "length", num(r, "length_in_meter"))) continue;
            if (isPrivate != null && isPrivate != isPrivate(r)) continue;
            // The app sends false whenever "tested by its author" is unticked: only true filters.
            if (Boolean.TRUE.equals(tested) && !(r.has("is_tested_by_user") && r.get("is_tested_by_user").getAsBoolean())) continue;
            if (author != null) {
                Account a = backend.accounts.accounts.get(owner(r));
                if (!author.equals(a.hash) && !author.equalsIgnoreCase(String.valueOf(a.username))) continue;
            }
            List<double[]> points = points(r);
            double[] first = points.get(0), last = points.get(points.size() - 1);
            if (nwLat != null && nwLng != null && seLat != null && seLng != null && (first[0] > nwLat || first[0] < seLat || first[1] < nwLng || first[1] > seLng)) continue;
            if (startLat != null && startLng != null) {
                double[] start = {startLat, startLng};
                if (Geo.distance(start, first) > startRadius || loop && Geo.distance(start, last) > startRadius) continue;
            }
            if (endLat != null && endLng != null && Geo.distance(new double[] {endLat, endLng}, last) > endRadius) continue;
            found.add(r);
        }
        found.sort(sorter(c.q("sort_by")));
        return found;
    }

    /** sort_by is a direction (+ or -, a + may arrive as a space) and created_at, length, ascent, name or last_route_added_at. */
    private static Comparator<JsonObject> sorter(String sortBy) {
        String s = sortBy == null ? "-created_at" : sortBy.trim();
        boolean descending = s.startsWith("-");
        String key = s.replaceFirst("^[-+ ]", "");
        Comparator<JsonObject> byDate = Comparator.comparing((JsonObject r) -> Instant.parse(str(r, "created_at"))).thenComparing(r -> r.get("id").getAsLong());
        Comparator<JsonObject> cmp = switch (key) {
            case "length" -> Comparator.comparing((JsonObject r) -> num(r, "length_in_meter"));
            case "ascent" -> Comparator.comparing((JsonObject r) -> num(child(r, "elevation"), "ascent"), Comparator.nullsFirst(Comparator.naturalOrder()));
            case "name" -> Comparator.comparing((JsonObject r) -> Geo.fold(String.valueOf(str(r, "name"))));
            case "last_route_added_at" -> Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "last_route_added_at")));
            default -> byDate;
        };
        return descending ? cmp.reversed() : cmp;
    }

    private List<JsonObject> owned(Account a, Map<Long, JsonObject> from, boolean wantDeleted) {
        return from.values().stream().filter(r -> owner(r) == a.id && deleted(r) == wantDeleted).toList();
    }

    // ---- folders ----

    private List<JsonObject> foldersOf(Account a) {
        return folders.values().stream().filter(f -> owner(f) == a.id).toList();
    }

    /** Free accounts may fill only their first max_nb_route_folder folders. */
    private boolean isFree(JsonObject folder, Account a) {
        return foldersOf(a).indexOf(folder) < backend.accounts.featureLimit(a, "max_nb_route_folder");
    }

    private JsonObject folderJson(Call c, JsonObject f, Account a) {
        JsonArray ids = f.getAsJsonArray("route_ids");
        return obj("id", f.get("id"), "name", f.get("name"), "is_free", isFree(f, a), "routes_count", ids.size(),
                "thumbnail_url", ids.isEmpty() ? null : c.base() + "thumbnails/routes/" + ids.get(0).getAsLong() + "/square/small.png", "route_ids", ids);
    }

    private JsonObject folder(Account a, long id) {
        JsonObject f = folders.get(id);
        if (f == null || owner(f) != a.id) throw new Fail(404, "not_found");
        return f;
    }

    JsonObject onboardingStats(Account a) {
        List<JsonObject> mine = foldersOf(a);
        return obj("has_created_routes", !owned(a, routes, false).isEmpty(),
                "has_routes_in_favorites", mine.stream().anyMatch(f -> isFree(f, a) && !f.getAsJsonArray("route_ids").isEmpty()),
                "has_routes_in_folders", mine.stream().anyMatch(f -> !f.getAsJsonArray("route_ids").isEmpty()));
    }

    /** Records a route or trace sent to an application or device; a repeat fails with duplicateStatus, unless it is 0. */
    void sendTo(Account a, String target, String kind, long id, int duplicateStatus) {
        find(kind, id, a, false);
        if (!sent.computeIfAbsent(target + "/" + a.id + "/" + kind, k -> new LinkedHashSet<>()).add(id) && duplicateStatus > 0)
            throw new Fail(duplicateStatus, "already_sent");
    }

    // ---- traces ----

    /** Stores a RecordingHistoricTrace as the Route JSON the app reads back. */
    private JsonObject trace(Account a, JsonObject body) {
        List<double[]> points = Geo.decodePolyline(str(body, "point_shape_encoded"));
        if (points.isEmpty()) throw Fail.invalid("point_shape_encoded", "validation.required");
        List<Long> times = Geo.decodeDeltas(str(body, "point_timestamp_encoded"));
        long duration = num(body, "duration_in_second") == null ? 0 : body.get("duration_in_second").getAsLong();
        long elapse = times.size() > 1 ? times.get(times.size() - 1) - times.get(0) : duration;
        long id = nextId++;
        JsonObject t = obj("id", id, "_owner", a.id, "name", str(body, "name") == null || str(body, "name").isBlank() ? "Activity" : str(body, "name"),
                "activity", body.get("activity"), "created_at", str(body, "started_at") == null ? Instant.now().toString() : str(body, "started_at"),
                "time_zone", str(body, "time_zone"), "duration", duration, "elapse_duration", elapse, "stop_duration", Math.max(0, elapse - duration),
                "length_in_meter", num(body, "length_in_meter") == null || body.get("length_in_meter").getAsLong() == 0 ? Math.round(Geo.length(points)) : body.get("length_in_meter").getAsLong(),
                "speed_avg", body.get("speed_avg_in_meter_per_second"), "speed_max", body.get("speed_max_in_meter_per_second"),
                "elevation", obj("full_encoded", str(body, "point_elevation_encoded"), "ascent", body.get("ascent_in_meter"), "descent", body.get("descent_in_meter"),
                        "min", body.get("elevation_min_in_meter"), "max", body.get("elevation_max_in_meter"),
                        "source", body.has("is_barometric_elevation") && body.get("is_barometric_elevation").getAsBoolean() ? "barometric" : "srtm"),
                "shape", obj("shape_encoded", str(body, "point_shape_encoded")), "timestamp_encoded", str(body, "point_timestamp_encoded"),
                "pois", body.has("pois") ? body.get("pois") : new JsonArray(), "is_private", true, "source", "gps-track", "analysed_at", Instant.now().toString(),
                "start_location", Geo.location(points.get(0)), "end_location", Geo.location(points.get(points.size() - 1)),
                "_routes_followed", body.get("routes_followed"), "_device_model", str(body, "device_model"));
        traces.put(id, t);
        return t;
    }

    /** The user's traces by activities[] and start_date / end_date (days in the trace's own time zone), newest first. */
    private List<JsonObject> traceFilter(Call c, Account a) {
        List<Long> activities = c.ql("activities[]");
        LocalDate start = c.q("start_date") == null ? null : LocalDate.parse(c.q("start_date")), end = c.q("end_date") == null ? null : LocalDate.parse(c.q("end_date"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : owned(a, traces, false)) {
            if (!activities.isEmpty() && (num(t, "activity") == null || !activities.contains(t.get("activity").getAsLong()))) continue;
            ZoneId zone = ZoneId.systemDefault();
            try {
                if (str(t, "time_zone") != null) zone = ZoneId.of(str(t, "time_zone"));
            } catch (java.time.DateTimeException ignored) {
                // an unknown zone counts as the server's own
            }
            LocalDate day = Instant.parse(str(t, "created_at")).atZone(zone).toLocalDate();
            if (start != null && day.isBefore(start) || end != null && day.isAfter(end)) continue;
            found.add(t);
        }
        found.sort(sorter("-created_at"));
        return found;
    }

    private static long sum(List<JsonObject> list, String object, String key) {
        return list.stream().mapToLong(t -> {
            Double v = num(object == null ? t : child(t, object), key);
            return v == null ? 0 : Math.round(v);
        }).sum();
    }

    // ---- files: GPX, thumbnails, photos ----

    private static Reply gpx(JsonObject r) {
        String name = str(r, "name") == null ? "route" : str(r, "name");
        String text = Geo.gpx(name, points(r), Geo.decodeDeltas(str(child(r, "elevation"), "full_encoded")), Geo.decodeDeltas(str(r, "timestamp_encoded")),
                r.has("pois") && r.get("pois").isJsonArray() ? r.getAsJsonArray("pois") : null);
        String file = name.replaceAll("[^\\w-]+", "_") + "_" + r.get("id").getAsLong() + ".gpx";
        return new Reply(200, text.getBytes(StandardCharsets.UTF_8)).type("application/gpx+xml").header("Content-Disposition", "attachment; filename=" + file);
    }

    /** The parts of a multipart/form-data body by name: {file name, content type, bytes}. */
    private static Map<String, Object[]> multipart(Call c) throws IOException {
        String type = String.valueOf(c.header("Content-Type"));
        String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Map<String, Object[]> parts = new HashMap<>();
        for (String part : new String(c.bytes(), StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            if (part.startsWith("--") || part.isBlank()) continue;
            part = part.startsWith("\r\n") ? part.substring(2) : part;
            int end = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, end), content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            String contentType = headers.matches("(?is).*content-type:\\s*([^\\r\\n]+).*") ? headers.replaceFirst("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1") : "text/plain";
            parts.put(name, new Object[] {headers.contains("filename=") ? headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1") : null,
                    contentType.trim(), content.getBytes(StandardCharsets.ISO_8859_1)});
        }
        return parts;
    }

    private JsonObject addMedia(String kind, long parent, long ownerId, Double lat, Double lng, String title, String type, byte[] bytes) {
        long id = nextId++;
        JsonObject m = obj("id", id, "latitude", lat, "longitude", lng, "title", title, "_kind", kind, "_parent", parent, "_owner", ownerId, "_type", type);
        media.put(id, m);
        mediaBytes.put(id, bytes);
        return m;
    }

    private static Double part(Map<String, Object[]> parts, String name) {
        Object[] p = parts.get(name);
        String text = p == null ? "" : new String((byte[]) p[2], StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : Double.valueOf(text);
    }

    // ---- endpoints ----

    void register() {
        BackendStandIn b = backend;
        b.on("POST", "routes", c -> new Reply(201, data(obj("route_id", create(me(c), c.json()).get("id")))));
        b.on("GET", "routes/(\\d+)", c -> {
            Account a = me(c);
            return data(out(c, "routes", find("routes", c.id(1), a, false), a));
        });
        b.on("PATCH", "routes/(\\d+)", c -> {
            update(find("routes", c.id(1), me(c), true), c.json());
            return null;
        });
        b.on("DELETE", "routes/(\\d+)", c -> {
            JsonObject r = find("routes", c.id(1), me(c), true);
            if (deleted(r)) throw new Fail(404, "not_found");
            r.addProperty("will_be_deleted_at", Instant.now().plus(30, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
            return null;
        });
        b.on("GET", "users/me/routes", c -> {
            Account a = me(c);
            return BackendStandIn.page(c, outAll(c, "routes", filter(c, owned(a, routes, false)), a), null);
        });
        b.on("GET", "users/me/deleted-routes", c -> {
            Account a = me(c);
            return BackendStandIn.page(c, outAll(c, "routes", filter(c, owned(a, routes, true)), a), null);
        });
        b.on("DELETE", "deleted-routes/(\\d+)", c -> {
            Account a = me(c);
            if (!backend.accounts.hasFeature(a, "route_hard_delete")) throw new Fail(403, "feature_route_hard_delete");
            if (!deleted(find("routes", c.id(1), a, true))) throw new Fail(404, "not_found");
            routes.remove(c.id(1));
            return null;
        });
        b.on("PATCH", "deleted-routes/(\\d+)/restore", c -> {
            Account a = me(c);
            if (!backend.accounts.hasFeature(a, "route_restore")) throw new Fail(403, "feature_route_restore");
            JsonObject r = find("routes", c.id(1), a, true);
            if (!deleted(r)) throw new Fail(404, "not_found");
            r.remove("will_be_deleted_at");
            return null;
        });
        b.on("GET", "routes", c -> {
            Account a = me(c);
            List<JsonObject> found = filter(c, routes.values().stream().filter(r -> !deleted(r) && (!isPrivate(r) || owner(r) == a.id)).toList());
            Map<String, Integer> perActivity = new TreeMap<>();
            found.forEach(r -> perActivity.merge(String.valueOf(num(r, "activity") == null ? "" : r.get("activity").getAsLong()), 1, Integer::sum));
            JsonArray activities = new JsonArray();
            perActivity.forEach((k, n) -> activities.add(obj("key", k, "doc_count", n)));
            LongSummaryStatistics ascent = found.stream().mapToLong(r -> sum(List.of(r), "elevation", "ascent")).summaryStatistics();
            LongSummaryStatistics length = found.stream().mapToLong(r -> sum(List.of(r), null, "length_in_meter")).summaryStatistics();
            return BackendStandIn.page(c, outAll(c, "routes", found, a), m -> {
                m.addProperty("search_min_ascent", found.isEmpty() ? 0 : ascent.getMin());
                m.addProperty("search_max_ascent", found.isEmpty() ? 0 : ascent.getMax());
                m.addProperty("search_min_length", found.isEmpty() ? 0 : length.getMin());
                m.addProperty("search_max_length", found.isEmpty() ? 0 : length.getMax());
                m.add("search_activities", activities);
                return m;
            });
        });
        b.on("POST", "routes/(\\d+)/comments", c -> {
            Account a = me(c);
            find("routes", c.id(1), a, false);
            JsonObject body = c.json();
            Double rate = num(body, "rate");
            if (rate == null || rate < 1 || rate > 5) throw Fail.invalid("rate", "validation.between.numeric");
            comments.computeIfAbsent(c.id(1), k -> new ArrayList<>()).add(obj("id", String.valueOf(nextId++), "_owner", a.id,
                    "comment", str(body, "comment") == null ? "" : str(body, "comment").trim(), "rate", rate.floatValue(), "created_at", Instant.now().toString()));
            return null;
        });
        b.on("GET", "routes/(\\d+)/comments", c -> {
            find("routes", c.id(1), me(c), false);
            List<JsonObject> list = new ArrayList<>();
            comments.getOrDefault(c.id(1), List.of()).forEach(f -> list.add(0, obj("id", f.get("id"), "author", backend.accounts.accounts.get(owner(f)).author(),
                    "comment", f.get("comment"), "rate", f.get("rate"), "created_at", f.get("created_at"))));
            return BackendStandIn.page(c, list, null);
        });
        b.on("POST", "routes/(\\d+)/reviews", c -> {
            Account a = me(c);
            find("routes", c.id(1), a, false);
            JsonObject body = c.json();
            Double question = num(body, "review_question_id");
            boolean known = false;
            for (JsonElement q : Accounts.settings(c).getAsJsonObject("config").getAsJsonObject("route").getAsJsonArray("review_questions"))
                known |= question != null && q.getAsJsonObject().get("id").getAsLong() == question.longValue();
            if (!known) throw Fail.invalid("review_question_id", "validation.exists");
            if (!body.has("answer")) throw Fail.invalid("answer", "validation.required");
            reviews.put(c.id(1) + "/" + a.id + "/" + question.longValue(), body);
            return null;
        });
        for (String target : new String[] {"routes/(\\d+)/report", "routes/(\\d+)/media/(\\d+)/report"})
            b.on("POST", target, c -> {
                Account a = me(c);
                find("routes", c.id(1), a, false);
                boolean ofMedia = c.path.groupCount() > 1;
                JsonObject m = ofMedia ? media.get(c.id(2)) : null;
                if (ofMedia && (m == null || !"routes".equals(str(m, "_kind")) || m.get("_parent").getAsLong() != c.id(1))) throw new Fail(404, "not_found");
                JsonObject body = c.json(), config = Accounts.settings(c).getAsJsonObject("config");
                boolean known = false;
                for (JsonElement cause : config.getAsJsonObject(ofMedia ? "media" : "route").getAsJsonArray("report_causes"))
                    known |= cause.getAsJsonObject().get("cause").getAsString().equals(str(body, "reported_for"));
                if (!known) throw Fail.invalid("reported_for", "validation.in");
                body.addProperty("route_id", c.id(1));
                if (ofMedia) body.addProperty("media_id", c.id(2));
                body.addProperty("reporter", a.hash);
                reports.add(body);
                return null;
            });
        b.on("GET", "media/(\\d+)(/thumbnail)?", c -> {
            JsonObject m = media.get(c.id(1));
            if (m == null) throw new Fail(404, "not_found");
            return new Reply(200, mediaBytes.get(c.id(1))).type(str(m, "_type"));
        });
        b.on("GET", "thumbnails/(routes|historics)/(\\d+)/([\\w-]+)/([\\w-]+)\\.png", c -> {
            JsonObject r = store(c.path.group(1)).get(c.id(2));
            if (r == null) throw new Fail(404, "not_found");
            int scale = c.path.group(4).toLowerCase().matches("full|large|big") ? 3 : 1;
            boolean square = c.path.group(3).toLowerCase().startsWith("square");
            return new Reply(200, Geo.thumbnail(points(r), (square ? 160 : 320) * scale, (square ? 160 : 180) * scale)).type("image/png");
        });
        for (String kind : new String[] {"routes", "historics"}) {
            b.on("POST", kind + "/(\\d+)/thumbnail", c -> {
                find(kind, c.id(1), me(c), false);
                JsonObject body = c.json();
                String shape = str(body, "shape") == null ? "landscape" : str(body, "shape"), size = str(body, "size") == null ? "small" : str(body, "size");
                return data(obj("url", c.base() + "thumbnails/" + kind + "/" + c.id(1) + "/" + shape + "/" + size + ".png", "shape", shape, "size", size));
            });
            b.on("POST", kind + "/(\\d+)/media", c -> {
                Account a = me(c);
                JsonObject r = find(kind, c.id(1), a, "historics".equals(kind));
                Map<String, Object[]> parts = multipart(c);
                Object[] image = parts.get("image");
                if (image == null || ((byte[]) image[2]).length == 0) throw Fail.invalid("image", "validation.required");
                int max = Accounts.settings(c).getAsJsonObject("config").getAsJsonObject("media").get("routes".equals(kind) ? "max_per_route" : "max_per_historic").getAsInt();
                if (media.values().stream().filter(m -> kind.equals(str(m, "_kind")) && m.get("_parent").getAsLong() == c.id(1)).count() >= max)
                    throw Fail.invalid("image", "validation.max.numeric");
                Object[] title = parts.get("title");
                return mediaJson(c, addMedia(kind, r.get("id").getAsLong(), a.id, part(parts, "latitude"), part(parts, "longitude"),
                        title == null ? null : new String((byte[]) title[2], StandardCharsets.UTF_8), (String) image[1], (byte[]) image[2]));
            });
            b.on("DELETE", kind + "/(\\d+)/media/(\\d+)", c -> {
                Account a = me(c);
                JsonObject r = find(kind, c.id(1), a, false), m = media.get(c.id(2));
                if (m == null || !kind.equals(str(m, "_kind")) || m.get("_parent").getAsLong() != c.id(1)) throw new Fail(404, "not_found");
                if (owner(m) != a.id && owner(r) != a.id) throw new Fail(403, "forbidden");
                media.remove(c.id(2));
                mediaBytes.remove(c.id(2));
                return null;
            });
        }
        b.on("GET", "routes/(\\d+)/export/gpx-track", c -> gpx(find("routes", c.id(1), me(c), false)));
        // ---- folders ----
        b.on("GET", "users/me/folders", c -> {
            Account a = me(c);
            List<JsonObject> list = new ArrayList<>(foldersOf(a));
            String sortBy = c.q("sort_by") == null ? "" : c.q("sort_by").trim();
            Comparator<JsonObject> cmp = sortBy.endsWith("last_route_added_at") ? Comparator.comparing((JsonObject f) -> String.valueOf(str(f, "last_route_added_at")))
                    : sortBy.endsWith("name") ? Comparator.comparing((JsonObject f) -> Geo.fold(str(f, "name"))) : Comparator.comparing((JsonObject f) -> f.get("id").getAsLong());
            list.sort(sortBy.startsWith("-") ? cmp.reversed() : cmp);
            JsonArray result = new JsonArray();
            list.forEach(f -> result.add(folderJson(c, f, a)));
            return data(result);
        });
        b.on("POST", "folders", c -> {
            Account a = me(c);
            String name = str(c.json(), "name");
            if (name == null || name.isBlank()) throw Fail.invalid("name", "validation.filled");
            long id = nextId++;
            JsonObject f = obj("id", id, "name", name.trim(), "_owner", a.id, "route_ids", new JsonArray(), "created_at", Instant.now().toString(), "last_route_added_at", null);
            folders.put(id, f);
            return new Reply(201, data(folderJson(c, f, a)));
        });
        b.on("PATCH", "folders/(\\d+)", c -> {
            Account a = me(c);
            JsonObject f = folder(a, c.id(1)), body = c.json();
            if (body.has("name") && (str(body, "name") == null || str(body, "name").isBlank())) throw Fail.invalid("name", "validation.filled");
            JsonArray add = body.has("add_routes") ? body.getAsJsonArray("add_routes") : body.has("add_ids") ? body.getAsJsonArray("add_ids") : new JsonArray();
            JsonArray remove = body.has("remove_routes") ? body.getAsJsonArray("remove_routes") : body.has("remove_ids") ? body.getAsJsonArray("remove_ids") : new JsonArray();
            if (!add.isEmpty() && !isFree(f, a) && !backend.accounts.hasFeature(a, "max_nb_route_folder")) throw new Fail(403, "feature_route_folder");
            for (JsonElement id : add) find("routes", id.getAsLong(), a, false);
            if (str(body, "name") != null) f.addProperty("name", str(body, "name").trim());
            JsonArray ids = f.getAsJsonArray("route_ids");
            for (JsonElement id : remove) ids.remove(id);
            for (JsonElement id : add) if (!ids.contains(id)) ids.add(id);
            if (!add.isEmpty()) f.addProperty("last_route_added_at", Instant.now().toString());
            return null;
        });
        b.on("DELETE", "folders/(\\d+)", c -> {
            folders.remove(folder(me(c), c.id(1)).get("id").getAsLong());
            return null;
        });
        b.on("GET", "users/me/folders/(\\d+)/routes", c -> {
            Account a = me(c);
            List<JsonObject> inFolder = new ArrayList<>();
            for (JsonElement id : folder(a, c.id(1)).getAsJsonArray("route_ids")) {
                JsonObject r = routes.get(id.getAsLong());
                if (r != null && !deleted(r) && (owner(r) == a.id || !isPrivate(r))) inFolder.add(r);
            }
            return BackendStandIn.page(c, outAll(c, "routes", filter(c, inFolder), a), null);
        });
        // ---- devices' routes ----
        b.on("GET", "users/me/devices/(\\d+)/routes", c -> {
            Account a = me(c);
            if (!a.devices.contains(c.id(1))) throw new Fail(404, "device_not_connected");
            List<JsonObject> list = new ArrayList<>();
            for (long id : sent.getOrDefault("device-" + c.id(1) + "/" + a.id + "/routes", Set.of())) {
                JsonObject r = routes.get(id);
                if (r != null && !deleted(r)) list.add(r);
            }
            return BackendStandIn.page(c, outAll(c, "routes", list, a), null);
        });
        b.on("POST", "users/me/devices/(\\d+)/routes/(\\d+)", c -> {
            Account a = me(c);
            if (!a.devices.contains(c.id(1))) throw new Fail(404, "device_not_connected");
            sendTo(a, "device-" + c.id(1), "routes", c.id(2), 0);
            return null;
        });
        b.on("DELETE", "users/me/devices/(\\d+)/routes/(\\d+)", c -> {
            Account a = me(c);
            if (!sent.getOrDefault("device-" + c.id(1) + "/" + a.id + "/routes", new TreeSet<>()).remove(c.id(2))) throw new Fail(404, "not_found");
            return null;
        });
        // ---- routing and geocoding ----
        b.on("POST", "routing/direction", c -> {
            Account a = me(c);
            JsonObject shape = c.json();
            List<double[]> waypoints = Geo.decodePolyline(str(shape, "waypoints_encoded"));
            if (waypoints.isEmpty() && shape.has("waypoints"))
                shape.getAsJsonArray("waypoints").forEach(w -> waypoints.add(new double[] {w.getAsJsonObject().get("latitude").getAsDouble(), w.getAsJsonObject().get("longitude").getAsDouble()}));
            if (waypoints.isEmpty()) throw new Fail(460, "routing_failed");
            JsonObject result = Geo.route(waypoints, str(shape, "waypoints_type"), str(shape, "routing_engine_mode"));
            if (result.get("length").getAsDouble() > backend.accounts.capabilities(a).getAsJsonObject("editor").get("max_app_route_length").getAsLong())
                throw new Fail(461, "route_too_long");
            return data(result);
        });
        b.on("GET", "geocode", c -> Geo.features(Geo.geocode(c.q("q"), c.q("limit") == null ? 5 : Integer.parseInt(c.q("limit")))));
        b.on("GET", "reverse", c -> Geo.features(Geo.nearest(c.qd("lat"), c.qd("lon"), c.q("limit") == null ? 5 : Integer.parseInt(c.q("limit")))));
        // ---- historic traces ----
        b.on("POST", "historics", c -> new Reply(201, data(obj("route_id", trace(me(c), c.json()).get("id")))));
        b.on("GET", "users/me/historics", c -> {
            Account a = me(c);
            return BackendStandIn.page(c, outAll(c, "historics", traceFilter(c, a), a), null);
        });
        b.on("GET", "users/me/historic-stats", c -> {
            List<JsonObject> list = traceFilter(c, me(c));
            long duration = sum(list, null, "duration"), length = sum(list, null, "length_in_meter");
            return data(obj("nb_historic", list.size(), "sum_duration", duration, "sum_length", length, "avg_speed", duration == 0 ? 0f : (float) length / duration,
                    "sum_ascent", sum(list, "elevation", "ascent"), "sum_descent", sum(list, "elevation", "descent")));
        });
        b.on("GET", "users/me/historic-search-filters", c -> {
            Set<Long> activities = new TreeSet<>();
            owned(me(c), traces, false).forEach(t -> {
                if (num(t, "activity") != null) activities.add(t.get("activity").getAsLong());
            });
            return data(obj("activities", activities));
        });
        b.on("GET", "historics/(\\d+)", c -> {
            Account a = me(c);
            return data(out(c, "historics", find("historics", c.id(1), a, false), a));
        });
        b.on("PATCH", "historics/(\\d+)", c -> {
            JsonObject t = find("historics", c.id(1), me(c), true), body = c.json();
            if (body.has("name") && (str(body, "name") == null || str(body, "name").isBlank())) throw Fail.invalid("name", "validation.filled");
            for (String key : new String[] {"name", "description", "activity", "is_private", "pois"}) if (body.has(key)) t.add(key, body.get(key));
            return null;
        });
        b.on("DELETE", "historics/(\\d+)", c -> {
            find("historics", c.id(1), me(c), true);
            traces.remove(c.id(1));
            media.values().removeIf(m -> "historics".equals(str(m, "_kind")) && m.get("_parent").getAsLong() == c.id(1));
            return null;
        });
        b.on("POST", "historics/(\\d+)/route", c -> {
            Account a = me(c);
            JsonObject t = find("historics", c.id(1), a, true), body = c.json();
            JsonObject r = create(a, obj("name", str(body, "name"), "description", str(body, "description"), "activity", body.get("activity_id"),
                    "is_private", body.has("is_private") && body.get("is_private").getAsBoolean(), "shape", child(t, "shape").deepCopy(),
                    "elevation", child(t, "elevation").deepCopy(), "time_zone", t.get("time_zone"), "pois", t.get("pois"), "source", "gps-track"));
            if (body.has("media_ids"))
                for (JsonElement id : body.getAsJsonArray("media_ids")) {
                    JsonObject m = media.get(id.getAsLong());
                    if (m == null || !"historics".equals(str(m, "_kind")) || m.get("_parent").getAsLong() != c.id(1)) throw Fail.invalid("media_ids", "validation.exists");
                    addMedia("routes", r.get("id").getAsLong(), a.id, num(m, "latitude"), num(m, "longitude"), str(m, "title"), str(m, "_type"), mediaBytes.get(id.getAsLong()));
                }
            return new Reply(201, data(obj("route_id", r.get("id"))));
        });
        b.on("GET", "historics/(\\d+)/export/gpx", c -> gpx(find("historics", c.id(1), me(c), false)));
        // ---- live tracking ----
        b.on("POST", "livetracks", c -> {
            Account a = me(c);
            Double routeId = num(c.json(), "route_id");
            if (routeId != null) find("routes", routeId.longValue(), a, false);
            String hash = Accounts.secret(6);
            liveTracks.put(hash, obj("hash", hash, "_owner", a.id, "route_id", routeId == null ? null : routeId.longValue(), "status", "start",
                    "started_at", Instant.now().toString(), "points", new JsonArray(), "_buffers", new JsonArray()));
            return new Reply(201, data(obj("hash", hash, "url", c.base() + "live/" + hash)));
        });
        b.on("PATCH", "livetracks/(\\w+)", c -> {
            JsonObject live = liveTrack(c);
            String status = str(c.json(), "status");
            if (!Set.of("start", "pause", "stop", "cancel").contains(String.valueOf(status))) throw Fail.invalid("status", "validation.in");
            live.addProperty("status", status);
            return null;
        });
        b.on("POST", "livetracks/(\\w+)/buffers", c -> {
            JsonObject live = liveTrack(c), body = c.json();
            List<double[]> points = Geo.decodePolyline(str(body, "point_shape_encoded"));
            List<Long> heights = Geo.decodeDeltas(str(body, "point_elevation_encoded"));
            if (points.isEmpty()) throw Fail.invalid("point_shape_encoded", "validation.required");
            if (live.getAsJsonArray("_buffers").contains(body.get("id"))) return null;
            live.getAsJsonArray("_buffers").add(body.get("id"));
            for (int i = 0; i < points.size(); i++)
                live.getAsJsonArray("points").add(BackendStandIn.tree(new double[] {points.get(i)[0], points.get(i)[1], i < heights.size() ? heights.get(i) : 0}));
            for (String key : new String[] {"length_in_meter", "ascent_in_meter", "descent_in_meter", "speed_in_meter_per_second", "duration_in_second", "battery_level_in_percent"})
                live.add(key, body.get(key));
            return null;
        });
        b.on("GET", "live/(\\w+)", c -> {
            JsonObject live = liveTracks.get(c.path.group(1));
            if (live == null) throw new Fail(404, "not_found");
            JsonObject view = live.deepCopy();
            view.remove("_owner");
            view.remove("_buffers");
            return view;
        });
    }

    /** The caller's own live track, still open. */
    private JsonObject liveTrack(Call c) {
        JsonObject live = liveTracks.get(c.path.group(1));
        if (live == null || owner(live) != me(c).id) throw new Fail(404, "not_found");
        if (Set.of("stop", "cancel").contains(str(live, "status"))) throw new Fail(409, "livetrack_closed");
        return live;
    }
}
