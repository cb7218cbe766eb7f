package com.ss.android.network.json;

import org.json.JSONObject;

/**
 * Reading the server's JSON: its envelope and its loosely typed flags.
 */
public class JsonUtils {
    /** The envelope's "message" is "success". */
    public static boolean isApiSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    /**
     * A flag the server sends as true/false, as 0/1 or as text of either.
     */
    public static boolean optBoolean(JSONObject json, String key, boolean fallback) {
        if (json == null || !json.has(key)) {
            return fallback;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return fallback;
    }

    public static boolean getHasMore(JSONObject data, boolean fallback) {
        return optBoolean(data, "has_more", fallback);
    }
}
