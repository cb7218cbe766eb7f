// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The ad configuration the app's AdManager asks for at start. This stand-in serves no ads: the answer
 * carries the request's channel and version back with empty splash, item and guide-app lists, and the
 * intervals (in seconds) the app waits between fetches and between splash pages.
 */
public final class AdRoutes {
    /** Seconds between two fetches of the configuration. */
    static final int INTERVAL = 3600;
    /** Seconds between two splash pages, and away from the app before a return shows one. */
    static final int SPLASH_INTERVAL = 14400;
    static final int LEAVE_INTERVAL = 600;

    private AdRoutes() {}

    public static void register(NewsServer server) {
        server.route("GET", "/api/{version}/ad/splash_config", (req, params) -> config(req.query));
    }

    /**
     * GET splash_config: channel, version_code, display_density ("WxH"). Answers {channel, version_code,
     * splash: [], items: [], config: {interval, splash_interval, leave_interval, show_mode, app_list: []}}.
     */
    static JsonObject config(Map<String, String> query) throws ApiException {
        int versionCode = ArticleRoutes.optInt(query, "version_code", 0);
        JsonObject config = new JsonObject();
        config.addProperty("interval", INTERVAL);
        config.addProperty("splash_interval", SPLASH_INTERVAL);
        config.addProperty("leave_interval", LEAVE_INTERVAL);
        config.addProperty("show_mode", 0);
        config.add("app_list", new JsonArray());
        JsonObject out = new JsonObject();
        out.addProperty("channel", query.getOrDefault("channel", ""));
        out.addProperty("version_code", versionCode);
        out.add("splash", new JsonArray());
        out.add("items", new JsonArray());
        out.add("config", config);
        return out;
    }
}
