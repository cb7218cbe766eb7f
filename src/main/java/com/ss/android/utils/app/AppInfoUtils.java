package com.ss.android.utils.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps the device's common request parameters (device id, install id ...) in the main process's
 * preferences: applyParams stores what AppInfo collected, fillIdMap hands it back to the request
 * builder.
 */
public class AppInfoUtils {
    private static final String PREFS = "app_info_params";

    public static void applyParams(Context context, Map<String, String> params) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static void fillIdMap(Context context, Map idMap) {
        Map<String, ?> saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            idMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
