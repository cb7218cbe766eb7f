// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * The category list and the app's upgrade check. The list is the data file's categories, with
 * its version computed from their content, so the app can tell a changed list from the one it
 * keeps. The check compares the version code the request names with the latest release below.
 */
public final class CategoryRoutes {
    /** The latest release of the app the stand-in offers. */
    static final int LATEST_VERSION_CODE = 2;
    static final String LATEST_VERSION_NAME = "1.1";
    /** Versions below this must upgrade (none does). */
    static final int MIN_SUPPORTED_VERSION_CODE = 1;

    private CategoryRoutes() {}

    public static void register(NewsServer server) {
        NewsData data = server.data();
        server.route("GET", "/api/{version}/category/list", (req, params) -> list(data, req.query));
        server.route("GET", "/api/{version}/app/check_version", (req, params) -> checkVersion(req.query));
    }

    /**
     * GET category/list?version=: {"version","changed","categories":[{"category","name"}]}. The
     * categories are left out when the version sent is the current one. The every-category
     * entry goes out as "0", the id the app gives its default feed.
     */
    static JsonObject list(NewsData data, Map<String, String> query) {
        JsonArray categories = new JsonArray();
        for (NewsData.Category c : data.categories()) {
            JsonObject item = new JsonObject();
            item.addProperty("category", NewsData.ALL.equals(c.category) ? "0" : c.category);
            item.addProperty("name", c.name);
            categories.add(item);
        }
        String version = version(categories);
        boolean changed = !version.equals(query.get("version"));
        JsonObject out = new JsonObject();
        out.addProperty("version", version);
        out.addProperty("changed", changed);
        if (changed) {
            out.add("categories", categories);
        }
        return out;
    }

    /** The first 12 hex digits of the list's SHA-1. */
    static String version(JsonArray categories) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(NewsData.GSON.toJson(categories).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET app/check_version?version_code=: the latest release, and whether it is newer than the
     * version the request names (has_update) and whether that version must upgrade.
     */
    static JsonObject checkVersion(Map<String, String> query) throws ApiException {
        long current = ArticleRoutes.requireLong(query, "version_code");
        boolean newer = current < LATEST_VERSION_CODE;
        JsonObject out = new JsonObject();
        out.addProperty("has_update", newer);
        out.addProperty("version_code", LATEST_VERSION_CODE);
        out.addProperty("version_name", LATEST_VERSION_NAME);
        if (newer) {
            String pkg = query.getOrDefault("package", "");
            out.addProperty("title", "Version " + LATEST_VERSION_NAME + " is available");
            out.addProperty("whats_new", "Faster feeds and a new channel manager.");
            out.addProperty("confirm_text", "Update now");
            out.addProperty("cancel_text", "Later");
            out.addProperty("force_update", current < MIN_SUPPORTED_VERSION_CODE);
            out.addProperty("download_url", "http://download.news.example/news-" + LATEST_VERSION_NAME + ".apk");
            if (!pkg.isEmpty()) {
                out.addProperty("market_url", "market://details?id=" + pkg);
            }
        }
        return out;
    }
}
