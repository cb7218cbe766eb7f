package com.ss.android.utils.prefs;

import android.content.SharedPreferences;

public class PrefsUtils {
    /** Saves the edits in the background. */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
