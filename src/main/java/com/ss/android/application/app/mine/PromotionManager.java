/*
 * Process-wide store of promotion sections keyed by name, with per-item view info, persisted in
 * the promotion_config shared preferences. refresh starts a FetchTask on a worker thread. Its
 * result returns through a main-looper handler to handleMsg, which merges it into the in-memory
 * maps with applyResult and notifies listeners. The first refresh reads the cache; later ones are
 * throttled by time and network state. Saves are posted as delayed handler messages, so the
 * preference writes run on the main thread about 3 s after a result is applied.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.prefs.PrefsUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionManager implements MessageHandler {

    /**
     * Main-looper handler, so task results and delayed saves are all handled on the UI thread.
     * FetchTask posts to it directly.
     */
    final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private final Context context;
    /**
     * Set when a MESSAGE_FETCH result arrives. refresh then waits intervalSeconds before trying
     * again.
     */
    private long lastFetchTime;
    /**
     * Set when a non-cache request starts. refresh also waits 30 seconds after it.
     */
    private long lastRequestTime;
    private long intervalSeconds = 180;
    /**
     * True while a FetchTask is outstanding, which stops refresh from starting an overlapping one.
     */
    private boolean fetching = false;
    private boolean initialized = false;
    /**
     * Becomes true on the first refresh, which loads the cache instead of making a request.
     */
    private boolean hasFetched = false;
    /**
     * JSON object carried by snapshots and saved as-is under time_sync.
     */
    private JSONObject timeSync = null;
    /**
     * Only sections whose name is in this set are taken from the cache. The constructor adds
     * "drawer".
     */
    private final Set<String> enabledKeys = new HashSet<String>();
    private final HashMap<String, PromotionSection> sections = new HashMap<String, PromotionSection>();
    /**
     * Per-item view info keyed by PromotionItem.key, rebuilt on each applied snapshot.
     */
    private final HashMap<String, ViewInfo> viewInfos = new HashMap<String, ViewInfo>();
    private ListenerList<PromotionListener> listeners = new ListenerList<PromotionListener>();

    private static PromotionManager instance;
    
    /**
     * Creates the singleton lazily. Because the method is synchronized, concurrent first calls
     * share one instance. Later calls ignore their context argument.
     */
    public static synchronized PromotionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PromotionManager(context);
        }
        return instance;
    }
    
    private PromotionManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        enabledKeys.add("drawer");
    }

    /**
     * Merges a snapshot into sections and viewInfos. netVsCache is true when called for
     * MESSAGE_LOAD (a cache load) and false for MESSAGE_FETCH.
     */
    private void applyResult(PromotionSnapshot snapshot, boolean netVsCache) {
        if (snapshot == null) {
            return;
        }
        
        if (snapshot.timeSync != null) {
            timeSync = snapshot.timeSync;
        }

        final HashMap<String, ViewInfo> updatedViewInfos = new HashMap<String, ViewInfo>();
        boolean sectionsChanged = false;
        boolean viewInfosChanged = false;
        // An explicit iterator lets rejected sections be removed from snapshot.sections in place.
        // The surviving map then replaces sections as a whole.
        final Iterator<String> it = snapshot.sections.keySet().iterator();
        while (it.hasNext()) {
            final String name = it.next();
            final PromotionSection section = snapshot.sections.get(name);
            if (section == null) {
                it.remove();
                continue;
            }

            final PromotionSection oldSection = sections.get(name);

            // A section not seen before is kept only if it has items. A known section keeps its
            // previous items when the snapshot brings none. It is marked changed when it brings
            // items or when its section number differs from the old one.
            if (oldSection == null) {
                if (section.items.isEmpty()) {
                    it.remove();
                    continue;
                } else {
                    section.changed = true;
                }
            } else {
                if (section.items.isEmpty()) {
                    section.items.addAll(oldSection.items);
                } else {
                    section.changed = true;
                }
                if (oldSection.section != section.section) {
                    section.changed = true;
                }
            }

            // Reached only when a known section and its previous version both had no items.
            if (section.items.isEmpty()) {
                it.remove();
                continue;
            }

            if (section.changed) {
                sectionsChanged = true;
            }

            // Each key reuses its existing ViewInfo object, so viewTime survives. shownCount
            // always comes from the snapshot, or 0 when the snapshot has none. viewTime is
            // overwritten only on a cache load with a positive value.
            for (PromotionItem item: section.items) {
                ViewInfo viewInfo = viewInfos.get(item.key);
                if (viewInfo == null) {
                    viewInfo = new ViewInfo();
                    viewInfosChanged = true;
                }
                ViewInfo updatedInfo = snapshot.viewInfos.get(item.key);
                viewInfo.shownCount = (updatedInfo != null ? updatedInfo.shownCount : 0);
                if (netVsCache && updatedInfo != null && updatedInfo.viewTime > 0) {
                    viewInfo.viewTime = updatedInfo.viewTime;
                }
                // A positive tipNew is cleared once the item has a view time, so the new tip stays
                // hidden after the first view.
                if (item.tipNew > 0 && viewInfo.viewTime > 0) {
                    item.tipNew = 0;
                }
                updatedViewInfos.put(item.key, viewInfo);
            }
        }

        // Sections missing from the snapshot are dropped, and viewInfos keeps only the keys of
        // items that are still present.
        sections.clear();
        sections.putAll(snapshot.sections);
        viewInfos.clear();
        viewInfos.putAll(updatedViewInfos);

        if (snapshot.timeSync != null) {
            timeSync = snapshot.timeSync;
        }
        
        // After a MESSAGE_FETCH result, a save is scheduled 3 s later. It saves only time_sync
        // when the snapshot carried one; otherwise it saves sections with their view info. Cache
        // loads are not written back.
        if (!netVsCache) {
            if (snapshot.timeSync != null) {
                handler.sendEmptyMessageDelayed(MESSAGE_SAVE_TIME_SYNC, 3000);
            } else {
                handler.sendEmptyMessageDelayed(MESSAGE_SAVE_SECTION, 3000);
            }
        }

        if (Logger.isDebug()) {
            Logger.debug("PromotionManager", "handleResult " + netVsCache + " " + sectionsChanged + " " + viewInfosChanged);
        }
    }

    /**
     * Writes view info whenever sections or viewInfos is requested, and section data only when
     * sections is requested. time_sync is written on any call while the timeSync field is
     * non-null.
     */
    private void saveData(boolean sections, boolean viewInfos, boolean timeSync) {
        String viewInfoJson = null;
        String sectionJson = null;
        String timeSyncJson = null;

        if (sections || viewInfos) {
            // If a JSON error occurs, this part stays null and is not put, so the previously
            // stored string remains.
            try {
                final JSONArray array = new JSONArray();
                for (String key : this.viewInfos.keySet()) {
                    final ViewInfo viewInfo = this.viewInfos.get(key);
                    if (viewInfo == null) {
                        continue;
                    }
                    JSONObject entry = new JSONObject();
                    entry.put("key", key);
                    // Only positive view times are stored. shownCount is not persisted.
                    if (viewInfo.viewTime > 0) {
                        entry.put("view_time", viewInfo.viewTime);
                    }
                    array.put(entry);
                }
                viewInfoJson = array.toString();
            } catch (Exception e) {
            }
        }

        if (sections) {
            try {
                final JSONArray array = new JSONArray();
                for (PromotionSection section : this.sections.values()) {
                    JSONObject object = section.toJson();
                    if (object != null) {
                        array.put(object);
                    }
                }
                sectionJson = array.toString();
            } catch (Exception e) {
            }
        }

        if (this.timeSync != null) {
            timeSyncJson = this.timeSync.toString();
        }
    
        // Only the parts that serialized are put. Mode 0 is Context.MODE_PRIVATE, and the edit is
        // committed through PrefsUtils.apply.
        if (viewInfoJson != null || sectionJson != null || timeSyncJson != null) {
            final SharedPreferences preferences = context.getSharedPreferences("promotion_config", 0);
            SharedPreferences.Editor editor = preferences.edit();
            if (viewInfoJson != null) {
                editor.putString("view_info", viewInfoJson);
            }
            if (sectionJson != null) {
                editor.putString("promotion_data", sectionJson);
            }
            if (timeSyncJson != null) {
                editor.putString("time_sync", timeSyncJson);
            }
            PrefsUtils.apply(editor);
        }

        if (Logger.isDebug()) {
            Logger.debug("PromotionManager", "saveData " + viewInfoJson + " " + sectionJson + " " + timeSyncJson);
        }
    }

    /**
     * Calls each listener, then clears every section's changed flag. Listeners must therefore read
     * changed during the callback.
     */
    private void notifyListeners() {
        for (PromotionListener listener: listeners) {
            if (listener != null) {
                listener.onPromotionChanged();
            }
        }
        for (PromotionSection section: sections.values()) {
            section.changed = false;
        }
    }

    /**
     * Runs on the FetchTask thread. It reads only the preferences and enabledKeys and fills a new
     * snapshot, leaving the manager's maps untouched until handleMsg applies it.
     */
    PromotionSnapshot loadData() {
        final PromotionSnapshot snapshot = new PromotionSnapshot();
        final SharedPreferences preferences = context.getSharedPreferences("promotion_config", 0);
        final HashMap<String, ViewInfo> viewInfos = new HashMap<String, ViewInfo>();

        // A corrupt time_sync string is ignored and leaves snapshot.timeSync null.
        final String timeSyncData = preferences.getString("time_sync", null);
        if (timeSyncData != null) {
            try {
                snapshot.timeSync = new JSONObject(timeSyncData);
            } catch (JSONException e) {
            }
        }

        final String viewInfoData = preferences.getString("view_info", null);
        if (viewInfoData != null) {
            try {
                final JSONArray array = new JSONArray(viewInfoData);
                for (int i = 0, size = array.length(); i < size; ++i) {
                    final JSONObject object = array.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    String key = object.optString("key");
                    if (StringUtils.isEmpty(key)) {
                        continue;
                    }
                    // Duplicate keys collapse into one entry that keeps the largest view_time;
                    // entries with 100 and 250 give 250. A missing view_time reads as 0.
                    ViewInfo viewInfo = viewInfos.get(key);
                    if (viewInfo == null) {
                        viewInfo = new ViewInfo();
                        viewInfos.put(key, viewInfo);
                    }
                    long viewTime = object.optLong("view_time");
                    if (viewTime > viewInfo.viewTime) {
                        viewInfo.viewTime = viewTime;
                    }
                }
            } catch (JSONException e) {}
        }

        final String sectionData = preferences.getString("promotion_data", null);
        if (sectionData != null) {
            try {
                final JSONArray array = new JSONArray(sectionData);
                for (int i = 0, size = array.length(); i < size; ++i) {
                    PromotionSection section = new PromotionSection();
                    boolean ok = section.parseJson(array.optJSONObject(i));
                    // Sections that fail to parse or whose name is not enabled are skipped. Only
                    // the items of kept sections carry view info into the snapshot, so stored view
                    // info for other keys is discarded.
                    if (ok && enabledKeys.contains(section.name)) {
                        snapshot.sections.put(section.name, section);
                        for (PromotionItem item: section.items) {
                            ViewInfo viewInfo = viewInfos.get(item.key);
                            if (viewInfo == null) {
                                viewInfo = new ViewInfo();
                            }
                            // Already-viewed items lose their new tip here, before applyResult
                            // checks the same condition again.
                            if (viewInfo.viewTime > 0) {
                                item.tipNew = 0;
                            }
                            snapshot.viewInfos.put(item.key, viewInfo);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return snapshot;
    }

    /**
     * Returns the section object from the last applied snapshot, shared with the manager, or null
     * for a null or unknown name.
     */
    public PromotionSection getSection(String name) {
        if (name == null) {
            return null;
        }
        PromotionSection section = sections.get(name);
        return section;
    }

    public void refresh() {
        // The checks run in order: a guard on initialized or a task already running, then two time
        // throttles, then network state. With intervalSeconds at 180, a call 100 s after the last
        // MESSAGE_FETCH result returns early, and so does a call within 30 s of the last request.
        // Both times start at 0, so the first call passes.
        if (initialized || fetching) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastFetchTime < intervalSeconds * 1000 ||
                now - lastRequestTime < 30 * 1000) {
            return;
        }

        // The first call skips the network check because it only reads the cache.
        if (hasFetched && !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        fetching = true;
        // The first call passes force=true to load the cache. Only later calls set
        // lastRequestTime, so a cache load never starts the 30 s throttle.
        boolean loadCache = !hasFetched;
        if (hasFetched) {
            lastRequestTime = now;
        } else {
            hasFetched = true;
        }
        new FetchTask(this, loadCache).start();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
        case MESSAGE_FETCH:
            // The interval throttle restarts even when obj is not a snapshot.
            lastFetchTime = System.currentTimeMillis();
            fetching = false;
            if (msg.obj instanceof PromotionSnapshot) {
                PromotionSnapshot snapshot = (PromotionSnapshot) msg.obj;
                applyResult(snapshot, false);
                notifyListeners();
            }
            break;
        case MESSAGE_FETCH_ERROR:
            fetching = false;
            break;

        case MESSAGE_LOAD:
            if (msg.obj instanceof PromotionSnapshot) {
                PromotionSnapshot snapshot = (PromotionSnapshot) msg.obj;
                applyResult(snapshot, true);
                notifyListeners();
            }
            fetching = false;
            // Runs refresh again straight after the cache is applied. hasFetched is now true, so
            // this call goes through the time and network checks for a request.
            refresh();
            break;

        // The three save codes are posted with a delay by applyResult.
        case MESSAGE_SAVE_SECTION:
            saveData(true, false, false);
            break;

        case MESSAGE_SAVE_VIEWINFO:
            saveData(false, true, false);
            break;

        case MESSAGE_SAVE_TIME_SYNC:
            saveData(false, false, true);
            break;
        }
    }

    /**
     * Message codes shared with FetchTask and the delayed saves. They must stay distinct because
     * handleMsg switches on them.
     */
    static final int MESSAGE_FETCH = 10;
    static final int MESSAGE_FETCH_ERROR = 11;
    static final int MESSAGE_LOAD = 100;

    static final int MESSAGE_SAVE_SECTION = 101;
    static final int MESSAGE_SAVE_VIEWINFO = 102;
    static final int MESSAGE_SAVE_TIME_SYNC = 103;

}
