/*
 * Loads the manifest's meta-data bundle once, on the first getInstance call, and answers every
 * later lookup from that copy. Contexts passed to later calls are ignored. Any value type comes
 * back as String.valueOf text, so an integer entry 5 reads as "5".
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from its manifest (the channel and the like).
 */
public class MetaDataReader {
    /**
     * Created and read only inside the synchronized getInstance.
     */
    private static MetaDataReader instance;
    private final Bundle metaData;

    private MetaDataReader(Context context) {
        Bundle data = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data then
        }
        // An empty bundle replaces a missing one, so lookups need no null check and simply return
        // null.
        metaData = data != null ? data : new Bundle();
    }

    public static synchronized MetaDataReader getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the process-wide instance never holds an
            // Activity.
            instance = new MetaDataReader(context.getApplicationContext());
        }
        return instance;
    }

    /** The value under {@code key} as text, or null. */
    public String getMetaData(String key) {
        Object value = metaData.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    public String getMetaValue(String key) {
        return getMetaData(key);
    }

    /**
     * The default applies only when the key is absent; a present empty value is returned as it is.
     */
    public String getMetaValueOrDefault(String key, String defaultValue) {
        String value = getMetaData(key);
        return value != null ? value : defaultValue;
    }
}
