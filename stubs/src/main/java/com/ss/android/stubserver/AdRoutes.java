// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The ad configuration the app's AdManager asks for at start. This stand-in serves no ads: the answer
 * carries the request's channel and version back with empty splash, item and guide-app lists, and the
 * intervals (in seconds) the app waits between fetches and between splash pages. Also the native ad slots:
 * the slot ids of the app's log config, and the feed cells and article fields that place the data file's
 * ads (the networks' SDKs on the device fill them).
 */
public final class AdRoutes {
    /** Seconds between two fetches of the configuration. */
    static final int INTERVAL = 3600;
    /** Seconds between two splash pages, and away from the app before a return shows one. */
    static final int SPLASH_INTERVAL = 14400;
    static final int LEAVE_INTERVAL = 600;

    private AdRoutes() {}

    /** The ad networks' placement (slot) ids the app's log config names, by slot. */
    static final String[] SLOTS = {"stream_large_image", "stream_right_image", "detail_large_image",
            "detail_right_image", "detail_banner"};

    public static void register(NewsServer server) {
        server.route("GET", "/api/{version}/ad/splash_config", (req, params) -> config(req.query));
        server.route("GET", "/api/{version}/service/app_log_config", (req, params) -> logConfig());
    }

    /**
     * GET service/app_log_config: the slots of both ad networks, {facebook: {slots: {name: {id, preload_count}}},
     * admob: {slots: {name: {id}}}}; the ids name the network and the slot.
     */
    static JsonObject logConfig() {
        JsonObject out = new JsonObject();
        for (String network : new String[] {"facebook", "admob"}) {
            JsonObject slots = new JsonObject();
            for (String slot : SLOTS) {
                JsonObject config = new JsonObject();
                config.addProperty("id", network + "-" + slot);
                config.addProperty("preload_count", 2);
                slots.add(slot, config);
            }
            JsonObject networkConfig = new JsonObject();
            networkConfig.add("slots", slots);
            out.add(network, networkConfig);
        }
        return out;
    }

    /** A Facebook ad goes out only when the request lets in its style (fb_small_ad: right image, fb_large_ad: large). */
    static boolean allowed(NewsData.Ad ad, Map<String, String> query) {
        if (!"facebook".equals(ad.network)) {
            return true;
        }
        return "1".equals(query.get(ad.style == 2 ? "fb_large_ad" : "fb_small_ad"));
    }

    /** The feed cell of an ad: cell_type 1 (Facebook) or 2 (AdMob) with the ad's settings. */
    static JsonObject cell(NewsData.Ad ad) {
        JsonObject cell = settings(ad);
        cell.addProperty("cell_type", "facebook".equals(ad.network) ? 1 : 2);
        return cell;
    }

    /** The article info's ad fields for the article's ads the request lets in. */
    static void addDetailAds(NewsData data, long groupId, Map<String, String> query, JsonObject info) {
        for (NewsData.Ad ad : data.adsOf(groupId)) {
            if (allowed(ad, query)) {
                info.add("facebook".equals(ad.network) ? "facebook_native_ad" : "admob_native_ad", settings(ad));
            }
            if (ad.banner) {
                info.addProperty("show_facebook_banner_ad", true);
            }
        }
    }

    private static JsonObject settings(NewsData.Ad ad) {
        JsonObject out = new JsonObject();
        out.addProperty("ad_id", String.valueOf(ad.id));
        out.addProperty("ad_style", ad.style);
        if ("admob".equals(ad.network)) {
            out.addProperty("ad_type", ad.adType);
            JsonArray keywords = new JsonArray();
            if (ad.keywords != null) {
                ad.keywords.forEach(keywords::add);
            }
            out.add("keywords", keywords);
        }
        if (ad.label != null) {
            JsonObject label = new JsonObject();
            label.addProperty("text", ad.label);
            out.add("label", label);
        }
        return out;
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
