/*
 * Part of the backend stand-in (see BackendStandIn): accounts and tokens (AuthService, UserApi),
 * settings, POI config and tile providers (SettingsService, TileProviderApi) with the tiles and
 * images they name, purchases (SubscriptionService: always refused, the account stays unpaid),
 * passes (PassService), and the partner applications and devices (ApplicationApi, DeviceApi) with
 * their OAuth and connection pages. Mails the real server would send land in the outbox.
 */
package backend;

import static backend.BackendStandIn.data;
import static backend.BackendStandIn.obj;
import static backend.BackendStandIn.str;

import backend.BackendStandIn.Call;
import backend.BackendStandIn.Fail;
import backend.BackendStandIn.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Accounts {
    static final int TOKEN_SECONDS = 3600;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SETTINGS = readSettings();

    static final class Account {
        final long id;
        final String hash = secret(8);
        String email = "", password, social, firstname, username, emailState = "unconfirmed", preferenceUnit = "METRIC";
        String termsAcceptedAt, deletedAt;
        boolean isPublic = true, product, partner;
        Boolean healthData;
        List<Long> activities = new ArrayList<>();
        final Set<Long> applications = new TreeSet<>(), devices = new TreeSet<>();
        final List<JsonObject> sessions = new ArrayList<>();

        Account(long id) {
            this.id = id;
        }

        JsonObject json() {
            return obj("id", id, "hash", hash, "email", email, "email_state", emailState, "firstname", firstname, "username", username,
                    "is_public", isPublic, "activities", activities, "preference_unit", preferenceUnit,
                    "terms_accepted_at", termsAcceptedAt, "deleted_at", deletedAt);
        }

        JsonObject author() {
            return obj("hash", hash, "username", username, "firstname", firstname, "is_public", isPublic);
        }
    }

    private final BackendStandIn backend;
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, Instant> accessExpiry = new HashMap<>();
    private final Map<String, String> accessOfRefresh = new HashMap<>();
    private final Map<String, Long> oauthCodes = new HashMap<>();
    private final Map<String, Account> confirmations = new HashMap<>();
    /** Mails the real server would send (password recovery, e-mail confirmation), newest last. */
    public final List<String> outbox = new ArrayList<>();
    final List<JsonObject> layerStats = new ArrayList<>(), layerDownloads = new ArrayList<>();
    private long nextId = 1;

    Accounts(BackendStandIn backend) {
        this.backend = backend;
    }

    static String secret(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String digest(Account a, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((a.hash + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readSettings() {
        try (InputStream in = Accounts.class.getResourceAsStream("settings.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** settings.json with its URLs pointing back at the address the client reached. */
    static JsonObject settings(Call c) {
        return JsonParser.parseString(SETTINGS.replace("{base}", c.base())).getAsJsonObject();
    }

    /** The user that the request's bearer access token belongs to, or 401. */
    Account me(Call c) {
        String auth = c.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        Account a = accessTokens.get(token);
        if (a == null || accessExpiry.get(token).isBefore(Instant.now())) throw new Fail(401, "unauthenticated");
        return a;
    }

    /** Every account is unpaid: the purchase check below refuses, so the free capabilities always apply. */
    JsonObject capabilities(Account a) {
        return settings0().getAsJsonObject("capabilities_free");
    }

    private static JsonObject settings0() {
        return JsonParser.parseString(SETTINGS).getAsJsonObject();
    }

    boolean hasFeature(Account a, String feature) {
        JsonElement value = capabilities(a).getAsJsonObject("feature").get(feature);
        return value == null || "true".equals(value.getAsString());
    }

    int featureLimit(Account a, String feature) {
        return capabilities(a).getAsJsonObject("feature").get(feature).getAsInt();
    }

    private JsonObject issue(Account a) {
        String access = secret(24), refresh = secret(24);
        accessTokens.put(access, a);
        accessExpiry.put(access, Instant.now().plusSeconds(TOKEN_SECONDS));
        refreshTokens.put(refresh, a);
        accessOfRefresh.put(refresh, access);
        return obj("access_token", access, "refresh_token", refresh, "expires_in", TOKEN_SECONDS);
    }

    private Account byEmail(String email) {
        return accounts.values().stream().filter(a -> a.email.equalsIgnoreCase(email == null ? "" : email.trim())).findFirst().orElse(null);
    }

    private static void checkEmail(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Fail.invalid("email", "validation.email");
    }

    private static void checkPassword(String password) {
        if (password == null || password.isBlank()) throw Fail.invalid("password", "validation.filled");
        if (password.length() < 8) throw Fail.invalid("password", "validation.min.string");
        if (password.length() > 64) throw Fail.invalid("password", "validation.max.string");
    }

    void register() {
        BackendStandIn b = backend;
        // ---- AuthService ----
        b.on("POST", "login", c -> {
            JsonObject body = c.json();
            String login = str(body, "login") == null ? null : str(body, "login").trim(), password = str(body, "password");
            Account a = accounts.values().stream()
                    .filter(x -> x.email.equalsIgnoreCase(login) || login != null && login.equals(x.username)).findFirst().orElse(null);
            if (a == null || a.password == null || password == null || !a.password.equals(digest(a, password))) throw new Fail(401, "invalid_credentials");
            return data(issue(a));
        });
        b.on("GET", "users/email-unique", c -> {
            checkEmail(c.q("email"));
            return data(obj("is_unique", byEmail(c.q("email")) == null));
        });
        for (String method : new String[] {"POST", "GET"})
            b.on(method, "refresh_token", c -> {
                String auth = c.header("Authorization");
                String refresh = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
                Account a = refreshTokens.remove(refresh);
                if (a == null) throw new Fail(401, "invalid_refresh_token");
                accessOfRefresh.remove(refresh);
                return data(issue(a));
            });
        b.on("POST", "auth/social/([a-z-]+)", c -> {
            String provider = c.path.group(1), token = str(c.json(), "social_token");
            if (!Set.of("facebook", "google-id", "google").contains(provider)) throw new Fail(404, "unknown_provider");
            if (token == null || token.isBlank()) throw Fail.invalid("social_token", "validation.filled");
            Account a = accounts.values().stream().filter(x -> (provider + ":" + token).equals(x.social)).findFirst().orElse(null);
            return a == null ? new Reply(202, data(null)) : data(issue(a));
        });
        b.on("POST", "users", c -> {
            JsonObject body = c.json();
            Account a = new Account(nextId);
            String provider = str(body, "social_provider"), token = str(body, "social_token");
            if (provider != null && token != null) {
                a.social = provider + ":" + token;
                if (accounts.values().stream().anyMatch(x -> a.social.equals(x.social))) throw Fail.invalid("social_token", "validation.unique");
            } else {
                checkEmail(str(body, "email"));
                if (byEmail(str(body, "email")) != null) throw Fail.invalid("email", "validation.unique");
                checkPassword(str(body, "password"));
                a.email = str(body, "email").trim();
                a.password = digest(a, str(body, "password"));
            }
            String firstname = str(body, "firstname");
            if (a.social == null && (firstname == null || firstname.isBlank())) throw Fail.invalid("firstname", "validation.filled");
            a.firstname = firstname == null || firstname.isBlank() ? null : firstname.trim();
            a.product = body.has("welrebex-product") && body.get("welrebex-product").getAsBoolean();
            a.partner = body.has("welrebex-partner") && body.get("welrebex-partner").getAsBoolean();
            // The sign-up forms say that creating the account accepts the terms (the app posts no acceptance).
            a.termsAcceptedAt = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            // Every account gets a username at registration (the app's welcome screen shows it):
            // its first name or e-mail name, then its id.
            String base = (a.firstname != null ? a.firstname : a.email.replaceAll("@.*", "")).replaceAll("[^\\w.-]", "");
            a.username = (base.isEmpty() ? "user" : base.substring(0, Math.min(base.length(), 20))).toLowerCase() + a.id;
            accounts.put(nextId++, a);
            return new Reply(201, data(issue(a)));
        });
        b.on("PATCH", "users/me/password/recover", c -> {
            String email = str(c.json(), "email");
            checkEmail(email);
            Account a = byEmail(email);
            if (a == null) throw Fail.invalid("email", "validation.exists");
            outbox.add("To: " + a.email + "\nSubject: Password recovery\nA new password was asked for this account.");
            return data(null);
        });
        // ---- UserApi ----
        b.on("GET", "users/me", c -> data(me(c).json()));
        b.on("PATCH", "users/me", c -> {
            Account a = me(c);
            patch(a, c.json());
            return null;
        });
        b.on("DELETE", "users/me", c -> {
            me(c).deletedAt = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            return null;
        });
        b.on("PATCH", "users/me/restore", c -> {
            me(c).deletedAt = null;
            return null;
        });
        b.on("POST", "users/me/accept-terms", c -> {
            me(c).termsAcceptedAt = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            // A body, not 204: the app reads this reply as a Kotlin suspend call of Unit (Retrofit 2.9).
            return data(null);
        });
        b.on("GET", "users/me/newsletters", c -> {
            Account a = me(c);
            return data(obj("welrebex-product", a.product, "welrebex-partner", a.partner));
        });
        b.on("PATCH", "users/me/newsletters", c -> {
            Account a = me(c);
            JsonObject body = c.json();
            if (body.has("welrebex-product")) a.product = body.get("welrebex-product").getAsBoolean();
            if (body.has("welrebex-partner")) a.partner = body.get("welrebex-partner").getAsBoolean();
            return null;
        });
        b.on("PATCH", "users/me/activities", c -> {
            Account a = me(c);
            JsonArray ids = c.json().getAsJsonArray("activities");
            if (ids == null) throw Fail.invalid("activities", "validation.required");
            TreeSet<Long> activities = new TreeSet<>();
            ids.forEach(id -> activities.add(id.getAsLong()));
            a.activities = new ArrayList<>(activities);
            return null;
        });
        b.on("GET", "users/me/onboarding-stats", c -> data(backend.routeStore.onboardingStats(me(c))));
        b.on("GET", "users/me/cap", c -> data(capabilities(me(c))));
        b.on("POST", "users/me/sessions", c -> {
            JsonObject session = c.json();
            session.addProperty("created_at", Instant.now().toString());
            me(c).sessions.add(session);
            return null;
        });
        b.on("POST", "logout", c -> {
            String auth = c.header("Authorization");
            String access = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
            accessTokens.remove(access);
            accessExpiry.remove(access);
            accessOfRefresh.entrySet().removeIf(e -> e.getValue().equals(access) && refreshTokens.remove(e.getKey()) != null);
            return null;
        });
        b.on("POST", "users/me/email-confirmation", c -> {
            Account a = me(c);
            if ("confirmed".equals(a.emailState)) throw Fail.invalid("email", "validation.confirmed");
            String token = secret(12);
            confirmations.put(token, a);
            outbox.add("To: " + a.email + "\nSubject: Confirm your e-mail\n" + c.base() + "email-confirmation/" + token);
            return null;
        });
        b.on("GET", "email-confirmation/([0-9a-f]+)", c -> {
            Account a = confirmations.remove(c.path.group(1));
            if (a == null) throw new Fail(404, "unknown_confirmation");
            a.emailState = "confirmed";
            return new Reply(200, "E-mail confirmed.".getBytes(StandardCharsets.UTF_8)).type("text/plain");
        });
        // ---- SettingsService, TileProviderApi, PassService ----
        b.on("GET", "settings", c -> {
            JsonObject s = settings(c), config = s.getAsJsonObject("config");
            for (String key : new String[] {"export_route_application_ids", "export_historic_application_ids", "applications", "devices"}) config.add(key, s.get(key));
            config.addProperty("minimum_version_android", BackendStandIn.minimumVersionAndroid);
            return data(config);
        });
        b.on("GET", "settings/pois", c -> settings(c).get("pois"));
        b.on("GET", "settings/applications", c -> {
            JsonObject s = settings(c);
            return data(obj("export_route_application_ids", s.get("export_route_application_ids"),
                    "export_historic_application_ids", s.get("export_historic_application_ids"), "applications", s.get("applications")));
        });
        b.on("GET", "settings/devices", c -> data(settings(c).get("devices")));
        b.on("GET", "settings/tile-providers", c -> data(settings(c).get("tile_providers")));
        b.on("GET", "tiles/(\\d+)/(\\d+)/(\\d+)/(\\d+)\\.png", c -> {
            JsonObject layer = layer(c.id(1));
            if (layer == null) throw new Fail(404, "unknown_layer");
            int zoom = Integer.parseInt(c.path.group(2));
            if (zoom < layer.get("zoom_min").getAsInt() || zoom > layer.get("zoom_max").getAsInt()) throw new Fail(404, "zoom_out_of_range");
            return new Reply(200, Geo.solid("layer" + c.id(1), 256, Math.round(255 * layer.get("opacity").getAsFloat()))).type("image/png");
        });
        b.on("GET", "img/([\\w.-]+)\\.png", c -> new Reply(200, Geo.solid(c.path.group(1), 64, 255)).type("image/png"));
        b.on("GET", "pages/([\\w-]+)", c -> new Reply(200, ("<html><body><h1>" + c.path.group(1).replace('-', ' ') + "</h1></body></html>")
                .getBytes(StandardCharsets.UTF_8)).type("text/html"));
        b.on("POST", "tile-layers/(\\d+)/stats", c -> {
            me(c);
            JsonObject body = c.json();
            if (layer(c.id(1)) == null) throw new Fail(404, "unknown_layer");
            if (BackendStandIn.num(body, "duration_in_second") == null || body.get("duration_in_second").getAsLong() <= 0)
                throw Fail.invalid("duration_in_second", "validation.min.numeric");
            body.addProperty("layer_id", c.id(1));
            layerStats.add(body);
            return null;
        });
        b.on("POST", "tile-layers/(\\d+)/downloads", c -> {
            me(c);
            JsonObject body = c.json();
            if (layer(c.id(1)) == null) throw new Fail(404, "unknown_layer");
            if (!Set.of("area", "along_route").contains(String.valueOf(str(body, "type")))) throw Fail.invalid("type", "validation.in");
            body.addProperty("layer_id", c.id(1));
            layerDownloads.add(body);
            return null;
        });
        b.on("GET", "passes", c -> {
            JsonArray passes = new JsonArray();
            for (JsonElement e : settings0().getAsJsonArray("passes")) {
                JsonObject p = e.getAsJsonObject();
                double lat = p.get("latitude").getAsDouble(), lng = p.get("longitude").getAsDouble();
                if (lat < c.qd("latitude_min") || lat > c.qd("latitude_max") || lng < c.qd("longitude_min") || lng > c.qd("longitude_max")) continue;
                if (c.q("type") != null && !c.q("type").equals(str(p, "type"))) continue;
                Base64.Encoder b64 = Base64.getEncoder();
                passes.add(obj("id", str(p, "id"), "name", str(p, "name"), "difficulty", p.get("difficulty"),
                        "latitude", b64.encodeToString(str(p, "latitude").getBytes(StandardCharsets.UTF_8)),
                        "longitude", b64.encodeToString(str(p, "longitude").getBytes(StandardCharsets.UTF_8)),
                        "altitude_in_meter", b64.encodeToString(str(p, "altitude").getBytes(StandardCharsets.UTF_8)),
                        "type", "on-road".equals(str(p, "type")) ? "ON_ROAD" : "OFF_ROAD"));
            }
            return data(passes);
        });
        // ---- SubscriptionService ----
        b.on("GET", "subscription-offers", c -> data(settings(c).get("offers")));
        b.on("GET", "users/me/subscriptions", c -> {
            me(c);
            return data(new JsonArray());
        });
        b.on("POST", "subscription-mobile", c -> {
            me(c);
            throw new Fail(402, "purchase_refused");
        });
        // ---- ApplicationApi ----
        b.on("GET", "oauth/authorize", c -> {
            JsonObject app = application(c, Long.parseLong(String.valueOf(c.q("application_id"))));
            String code = secret(12);
            oauthCodes.put(code, app.get("id").getAsLong());
            return new Reply(302, null).header("Location", str(app, "oauth_redirect_url") + "?code=" + code);
        });
        b.on("GET", "users/me/application-ids", c -> data(me(c).applications));
        b.on("POST", "users/me/applications/(\\d+)", c -> {
            Account a = me(c);
            JsonObject app = application(c, c.id(1));
            String redirect = String.valueOf(str(c.json(), "redirect_url"));
            String code = redirect.replaceFirst(".*[?&]code=([^&#]*).*", "$1");
            if (!redirect.startsWith(str(app, "oauth_redirect_url")) || redirect.contains("error") || !Long.valueOf(c.id(1)).equals(oauthCodes.remove(code)))
                throw Fail.invalid("redirect_url", "validation.oauth");
            a.applications.add(c.id(1));
            return null;
        });
        b.on("DELETE", "users/me/applications/(\\d+)", c -> {
            if (!me(c).applications.remove(c.id(1))) throw new Fail(404, "application_not_connected");
            return null;
        });
        for (String kind : new String[] {"routes", "historics"})
            b.on("POST", "users/me/applications/(\\d+)/" + kind + "/(\\d+)", c -> {
                Account a = me(c);
                String ids = "export_" + ("routes".equals(kind) ? "route" : "historic") + "_application_ids";
                if (!a.applications.contains(c.id(1)) || !settings0().getAsJsonArray(ids).contains(BackendStandIn.tree(c.id(1)))) throw new Fail(460, "application_not_connected");
                backend.routeStore.sendTo(a, "application-" + c.id(1), kind, c.id(2), 461);
                return null;
            });
        // ---- DeviceApi and the devices' connection pages ----
        b.on("GET", "devices/(\\d+)/connect", c -> {
            JsonObject device = device(c, c.id(1));
            return new Reply(200, ("<html><body><h1>Connect " + str(device, "name") + "</h1><form method=\"post\">"
                    + "<input name=\"login\"><input name=\"password\" type=\"password\"><button>Connect</button></form></body></html>")
                    .getBytes(StandardCharsets.UTF_8)).type("text/html");
        });
        b.on("POST", "devices/(\\d+)/connect", c -> {
            device(c, c.id(1));
            Map<String, List<String>> form = new HashMap<>();
            BackendStandIn.parseForm(new String(c.bytes(), StandardCharsets.UTF_8), form);
            String login = form.getOrDefault("login", List.of("")).get(0), password = form.getOrDefault("password", List.of("")).get(0);
            Account a = byEmail(login);
            if (a == null || a.password == null || !a.password.equals(digest(a, password))) throw new Fail(401, "invalid_credentials");
            a.devices.add(c.id(1));
            return new Reply(200, "Device connected.".getBytes(StandardCharsets.UTF_8)).type("text/plain");
        });
        b.on("GET", "users/me/device-ids", c -> data(me(c).devices));
        b.on("DELETE", "users/me/devices/(\\d+)", c -> {
            if (!me(c).devices.remove(c.id(1))) throw new Fail(404, "device_not_connected");
            return null;
        });
    }

    private void patch(Account a, JsonObject body) {
        String email = str(body, "email"), username = str(body, "username"), password = str(body, "password"), firstname = str(body, "firstname");
        if (email != null && !email.equalsIgnoreCase(a.email)) {
            checkEmail(email);
            if (byEmail(email) != null) throw Fail.invalid("email", "validation.unique");
        }
        if (username != null) {
            if (!username.matches("(?U)[\\w.-]{3,30}")) throw Fail.invalid("username", "validation.regex");
            if (accounts.values().stream().anyMatch(x -> x != a && username.equalsIgnoreCase(x.username))) throw Fail.invalid("username", "validation.unique");
        }
        if (password != null) checkPassword(password);
        if (firstname != null && firstname.isBlank()) throw Fail.invalid("firstname", "validation.filled");
        if (email != null && !email.equalsIgnoreCase(a.email)) {
            a.email = email.trim();
            a.emailState = "unconfirmed";
        }
        if (username != null) a.username = username;
        if (password != null) a.password = digest(a, password);
        if (firstname != null) a.firstname = firstname.trim();
        if (body.has("is_public")) a.isPublic = body.get("is_public").getAsBoolean();
        if (body.has("health_data")) a.healthData = body.get("health_data").getAsBoolean();
        if (str(body, "preference_unit") != null) a.preferenceUnit = str(body, "preference_unit");
        if (body.has("welrebex-product")) a.product = body.get("welrebex-product").getAsBoolean();
        if (body.has("welrebex-partner")) a.partner = body.get("welrebex-partner").getAsBoolean();
    }

    private static JsonObject layer(long id) {
        for (JsonElement p : settings0().getAsJsonArray("tile_providers"))
            for (String group : new String[] {"layers", "overlays"})
                if (p.getAsJsonObject().has(group))
                    for (JsonElement l : p.getAsJsonObject().getAsJsonArray(group)) if (l.getAsJsonObject().get("id").getAsLong() == id) return l.getAsJsonObject();
        return null;
    }

    private static JsonObject application(Call c, long id) {
        for (JsonElement e : settings(c).getAsJsonArray("applications")) if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        throw new Fail(404, "unknown_application");
    }

    private static JsonObject device(Call c, long id) {
        for (JsonElement e : settings(c).getAsJsonArray("devices")) if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        throw new Fail(404, "unknown_device");
    }
}
