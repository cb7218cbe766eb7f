package com.ss.android.framework.impression;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the lists' impression groups and keeps the saved ones until the stats are sent: each saved
 * group becomes an entry {key_name, list_type, impression: [...]} kept in the app's preferences,
 * so impressions outlive the process. packImpressions hands them over once.
 */
public class ImpressionManager {
    private static final String PREFS = "ss_impression";
    private static final String KEY_PENDING = "pending";
    /** The oldest entries are dropped beyond this many. */
    private static final int MAX_PENDING = 50;

    private static ImpressionManager instance;

    private Context appContext;
    /** Used while no context is known. */
    private JSONArray memoryPending = new JSONArray();

    public static synchronized ImpressionManager getInstance() {
        if (instance == null) {
            instance = new ImpressionManager();
        }
        return instance;
    }

    /** A new, empty group for the list of the given type and key. */
    public synchronized ImpressionGroup createImpressionGroup(Context context, int listType, String key) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
            if (appContext != null && memoryPending.length() > 0) {
                JSONArray pending = readPending();
                for (int i = 0; i < memoryPending.length(); i++) {
                    pending.put(memoryPending.opt(i));
                }
                writePending(pending);
                memoryPending = new JSONArray();
            }
        }
        return new ImpressionGroup(listType, key);
    }

    /** Ends the group's running impressions and keeps what it saw for the next stats upload. */
    public synchronized void saveImpressionGroup(ImpressionGroup group, String key) {
        if (group == null) {
            return;
        }
        group.endAll();
        if (group.isEmpty()) {
            return;
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put("key_name", key);
            entry.put("list_type", group.listType);
            entry.put("impression", group.toJson());
            JSONArray pending = readPending();
            pending.put(entry);
            JSONArray kept = new JSONArray();
            for (int i = Math.max(0, pending.length() - MAX_PENDING); i < pending.length(); i++) {
                kept.put(pending.get(i));
            }
            writePending(kept);
        } catch (JSONException ignored) {
            // the group is dropped
        }
    }

    /** The saved groups, oldest first; they are removed from the store. */
    public synchronized JSONArray packImpressions() {
        JSONArray pending = readPending();
        writePending(new JSONArray());
        return pending;
    }

    private JSONArray readPending() {
        if (appContext == null) {
            return memoryPending;
        }
        String saved = prefs().getString(KEY_PENDING, null);
        try {
            return saved != null ? new JSONArray(saved) : new JSONArray();
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void writePending(JSONArray pending) {
        if (appContext == null) {
            memoryPending = pending;
        } else {
            prefs().edit().putString(KEY_PENDING, pending.toString()).apply();
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
