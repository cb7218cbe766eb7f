// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Account and location endpoints. Users are made by a login call and live in memory; a session
 * is the session_key a login handed out, until logout ends it. A login with a live session binds
 * the platform to that session's user; unbind takes one off. The last location uploaded is kept.
 */
public final class UserRoutes {
    /** The error description for a missing, unknown or ended session. */
    static final String SESSION_EXPIRED = "session_expired";

    private static final class User {
        final long id;
        final Map<String, String> connects = new LinkedHashMap<>(); // platform -> screen name on it
        String name;
        String description = "";
        int gender;

        User(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Map<String, User> usersByToken = new HashMap<>(); // platform:token -> user; guarded by this
    private final Map<String, User> sessions = new HashMap<>(); // session_key -> user; guarded by this
    private long nextUserId = 10001;
    private JsonObject lastLocation; // the last upload; guarded by this

    private UserRoutes() {}

    public static void register(NewsServer server) {
        UserRoutes routes = new UserRoutes();
        server.route("POST", "/api/{version}/auth/login", (req, params) -> routes.login(req.query));
        server.route("GET", "/api/{version}/auth/get_user_info", (req, params) -> routes.userInfo(req.query));
        server.route("POST", "/api/{version}/auth/logout", (req, params) -> routes.logout(req.query));
        server.route("POST", "/api/{version}/auth/unbind", (req, params) -> routes.unbind(req.query));
        server.route("POST", "/api/{version}/user/update", (req, params) -> routes.update(req.query));
        server.route("POST", "/api/{version}/location/update", (req, params) -> routes.location(req.query));
    }

    /**
     * POST login: platform (facebook|twitter), access_token, optional screen_name, optional session_key. The same
     * token finds the same user; with a live session_key the platform is bound to that session's user instead.
     */
    synchronized JsonObject login(Map<String, String> query) throws ApiException {
        String platform = require(query, "platform");
        if (!platform.equals("facebook") && !platform.equals("twitter")) {
            throw new ApiException("unknown platform: " + platform);
        }
        String token = require(query, "access_token");
        String screenName = query.getOrDefault("screen_name", "").trim();
        boolean binding = query.containsKey("session_key");
        User user = binding ? session(query) : usersByToken.get(platform + ":" + token);
        if (user == null) {
            long id = nextUserId++;
            user = new User(id, screenName.isEmpty() ? platform + " user " + id : screenName);
        } else if (!screenName.isEmpty() && !binding) {
            user.name = screenName;
        }
        usersByToken.put(platform + ":" + token, user);
        user.connects.put(platform, screenName.isEmpty() ? user.name : screenName);
        String sessionKey = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionKey, user);
        JsonObject out = json(user);
        out.addProperty("session_key", sessionKey);
        return out;
    }

    /** GET user info: session_key. */
    synchronized JsonObject userInfo(Map<String, String> query) throws ApiException {
        return json(session(query));
    }

    /** POST logout: session_key; the session ends. */
    synchronized JsonObject logout(Map<String, String> query) throws ApiException {
        User user = session(query);
        sessions.remove(query.get("session_key"));
        JsonObject out = new JsonObject();
        out.addProperty("user_id", user.id);
        return out;
    }

    /** POST unbind: session_key, platform (one bound to the user). Answers the user without that platform. */
    synchronized JsonObject unbind(Map<String, String> query) throws ApiException {
        User user = session(query);
        String platform = require(query, "platform");
        if (user.connects.remove(platform) == null) {
            throw new ApiException("platform not bound: " + platform);
        }
        usersByToken.entrySet().removeIf(e -> e.getValue() == user && e.getKey().startsWith(platform + ":"));
        return json(user);
    }

    /** POST user update: session_key, and gender (0-2), name, description, each optional. */
    synchronized JsonObject update(Map<String, String> query) throws ApiException {
        User user = session(query);
        if (query.containsKey("gender")) {
            int gender = ArticleRoutes.optInt(query, "gender", 0);
            if (gender < 0 || gender > 2) {
                throw new ApiException("bad gender: " + gender);
            }
            user.gender = gender;
        }
        if (query.containsKey("name") && !query.get("name").trim().isEmpty()) {
            user.name = query.get("name").trim();
        }
        if (query.containsKey("description")) {
            user.description = query.get("description");
        }
        return json(user);
    }

    /** POST location: latitude, longitude, optional accuracy, provider, loc_time (s). Answers what it stored. */
    synchronized JsonObject location(Map<String, String> query) throws ApiException {
        double latitude = requireDouble(query, "latitude");
        double longitude = requireDouble(query, "longitude");
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            throw new ApiException("location out of range: " + latitude + "," + longitude);
        }
        JsonObject out = new JsonObject();
        out.addProperty("latitude", latitude);
        out.addProperty("longitude", longitude);
        if (query.containsKey("accuracy")) {
            out.addProperty("accuracy", requireDouble(query, "accuracy"));
        }
        if (query.containsKey("provider")) {
            out.addProperty("provider", query.get("provider"));
        }
        out.addProperty("loc_time", query.containsKey("loc_time") ? ArticleRoutes.requireLong(query, "loc_time") : 0L);
        out.addProperty("received_time", System.currentTimeMillis() / 1000L);
        // The answer also tells when the location before this one arrived (0 for the first).
        long previous = lastLocation != null ? lastLocation.get("received_time").getAsLong() : 0L;
        lastLocation = out.deepCopy();
        out.addProperty("previous_received_time", previous);
        return out;
    }

    private User session(Map<String, String> query) throws ApiException {
        String key = query.get("session_key");
        User user = key == null ? null : sessions.get(key);
        if (user == null) {
            throw new ApiException(SESSION_EXPIRED);
        }
        return user;
    }

    private static JsonObject json(User user) {
        JsonObject out = new JsonObject();
        out.addProperty("user_id", user.id);
        out.addProperty("name", user.name);
        out.addProperty("screen_name", user.name);
        out.addProperty("avatar_url", "https://p.service.example/avatar/" + user.id + ".png");
        out.addProperty("description", user.description);
        out.addProperty("gender", user.gender);
        JsonArray connects = new JsonArray();
        for (Map.Entry<String, String> e : user.connects.entrySet()) {
            JsonObject connect = new JsonObject();
            connect.addProperty("platform", e.getKey());
            connect.addProperty("platform_screen_name", e.getValue());
            connects.add(connect);
        }
        out.add("connects", connects);
        return out;
    }

    private static String require(Map<String, String> query, String name) throws ApiException {
        String v = query.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiException("missing " + name);
        }
        return v.trim();
    }

    private static double requireDouble(Map<String, String> query, String name) throws ApiException {
        String v = require(query, name);
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiException("bad " + name + ": " + v);
        }
    }
}
