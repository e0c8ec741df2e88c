/*
 * Stand-in for the app's REST backend: the server behind the Retrofit interfaces in api/*.java
 * (AuthService, UserApi, RouteApi, RouteService, RoutingService, FolderApi, HistoricTraceApi,
 * SettingsService, TileProviderApi, GeocodeSearchApi, LiveTrackingService, PassService,
 * SubscriptionService, ApplicationApi, DeviceApi) and the tile, image and geocoder servers that its
 * settings name. No such server can be had here, so this one keeps everything in memory and works
 * on what it is sent. It listens on loopback, with the JDK's HTTP server and Gson.
 * This file: start (tests and main), router, request and reply helpers.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStandIn {

    /** The minimum app version that settings announce; a test may raise it to reach the out-of-date screen. */
    public static volatile String minimumVersionAndroid = "2.0.0";

    /** Each request answered, as "METHOD path status", oldest first: what the app sent that the real server keeps to itself (reports, usage, purchases). */
    public final java.util.Queue<String> requests = new java.util.concurrent.ConcurrentLinkedQueue<>();

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final List<Object[]> routes = new ArrayList<>();
    final Accounts accounts = new Accounts(this);
    final Routes routeStore = new Routes(this);

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        accounts.register();
        routeStore.register();
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** Starts a stand-in on loopback; port 0 takes a free port. */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    private static BackendStandIn shared;

    /** One stand-in for the whole test run, on the port that res/raw/servers.json names (-Dbackend.port changes it). */
    public static synchronized BackendStandIn shared() throws IOException {
        if (shared == null) shared = start(Integer.getInteger("backend.port", 18080));
        return shared;
    }

    /** The mails that the real server would have sent (password recovery, e-mail confirmation), oldest first. */
    public List<String> outbox() {
        return accounts.outbox;
    }

    /** What a change of the terms does: every account must accept them again (the app's terms screen). */
    public synchronized void changeTerms() {
        accounts.accounts.values().forEach(a -> a.termsAcceptedAt = null);
    }

    /** The base URL the app's server entry must carry, e.g. http://localhost:18080/ */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** java backend.BackendStandIn [port]; the port also comes from -Dbackend.port, else 18080. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 18080);
        System.out.println("Backend stand-in listening on " + start(port).url());
    }

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    void on(String method, String path, Handler handler) {
        routes.add(new Object[] {method, Pattern.compile(path), handler});
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Object reply = null;
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        try {
            boolean pathKnown = false, handled = false;
            synchronized (this) {
                for (Object[] route : routes) {
                    Matcher m = ((Pattern) route[1]).matcher(path);
                    if (!m.matches()) continue;
                    pathKnown = true;
                    if (!route[0].equals(ex.getRequestMethod())) continue;
                    reply = ((Handler) route[2]).handle(new Call(ex, m));
                    handled = true;
                    break;
                }
            }
            if (!handled) throw new Fail(pathKnown ? 405 : 404, pathKnown ? "method_not_allowed" : "not_found");
        } catch (Fail f) {
            reply = new Reply(f.status, f.body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(400, obj("message", String.valueOf(e)));
        }
        Reply r = reply instanceof Reply ? (Reply) reply : reply == null ? new Reply(204, null) : new Reply(200, reply);
        requests.add(ex.getRequestMethod() + " " + path + " " + r.status);
        send(ex, r);
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        byte[] bytes = r.body == null ? new byte[0] : r.body instanceof byte[] ? (byte[]) r.body
                : GSON.toJson(r.body instanceof JsonElement ? (JsonElement) r.body : GSON.toJsonTree(r.body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type);
        r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A reply with its own status, content type or headers; a handler's other results are JSON 200 (null: 204). */
    static final class Reply {
        final int status;
        final Object body;
        String type = "application/json";
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        Reply type(String type) {
            this.type = type;
            return this;
        }

        Reply header(String key, String value) {
            headers.put(key, value);
            return this;
        }
    }

    /** An error reply: {error: {success, code, message}}, the body ErrorDialog reads (HttpExceptionErrorBody); validation
     *  errors add errors: {field: [rule]}, which app/util/ErrorMapper reads. */
    static final class Fail extends RuntimeException {
        final int status;
        final JsonObject body;

        Fail(int status, String message) {
            super(message);
            this.status = status;
            this.body = obj("error", obj("success", false, "code", status, "message", message));
        }

        static Fail invalid(String field, String rule) {
            Fail f = new Fail(422, rule);
            f.body.add("errors", obj(field, List.of(rule)));
            return f;
        }
    }

    /** One request: path groups, query, body, and the base URL the client reached. */
    static final class Call {
        final HttpExchange ex;
        final Matcher path;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        private byte[] body;

        Call(HttpExchange ex, Matcher path) {
            this.ex = ex;
            this.path = path;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) parseForm(raw, query);
        }

        long id(int group) {
            return Long.parseLong(path.group(group));
        }

        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort()) + "/";
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String q(String key) {
            List<String> values = query.get(key);
            return values == null || values.isEmpty() || values.get(0).isEmpty() ? null : values.get(0);
        }

        Double qd(String key) {
            String v = q(key);
            return v == null ? null : Double.valueOf(v);
        }

        Boolean qb(String key) {
            String v = q(key);
            return v == null ? null : Boolean.valueOf(v);
        }

        List<Long> ql(String key) {
            List<Long> ids = new ArrayList<>();
            for (String v : query.getOrDefault(key, List.of())) for (String part : v.split(",")) if (!part.isBlank()) ids.add(Long.valueOf(part.trim()));
            return ids;
        }

        int page() {
            return Math.max(1, q("page") == null ? 1 : Integer.parseInt(q("page")));
        }

        int perPage() {
            return Math.max(1, q("per_page") == null ? 20 : Integer.parseInt(q("per_page")));
        }

        byte[] bytes() throws IOException {
            if (body == null) try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            return body;
        }

        JsonObject json() throws IOException {
            String text = new String(bytes(), StandardCharsets.UTF_8);
            return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    static void parseForm(String raw, Map<String, List<String>> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], tree(keysAndValues[i + 1]));
        return o;
    }

    static JsonElement tree(Object value) {
        return value == null ? JsonNull.INSTANCE : value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    static JsonObject data(Object value) {
        return obj("data", value);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : Double.valueOf(e.getAsDouble());
    }

    static JsonObject child(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The {data, meta} page that RouteListPager and RouteSearchPager read; meta.from is 1-based. */
    static JsonObject page(Call c, List<? extends JsonElement> all, Function<JsonObject, JsonObject> meta) {
        int page = c.page(), perPage = c.perPage(), total = all.size();
        int from = Math.min((page - 1) * perPage, total), to = Math.min(page * perPage, total);
        JsonArray items = new JsonArray();
        all.subList(from, to).forEach(items::add);
        JsonObject m = obj("path", c.base() + c.ex.getRequestURI().getRawPath().substring(1), "current_page", page,
                "last_page", Math.max(1, (total + perPage - 1) / perPage), "per_page", perPage,
                "from", from < to ? from + 1 : 0, "to", to, "total", total);
        return obj("data", items, "meta", meta == null ? m : meta.apply(m));
    }
}
