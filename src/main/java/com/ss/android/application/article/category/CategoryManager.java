package com.ss.android.application.article.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.framework.network.BaseApiUrls;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The category list: every category the server offers (allCategories, in the server's order),
 * the user's tabs (subscribedCategories, in the user's order, the default category "0" first),
 * the categories the server added lately (newCategories with their "new" flag, newFlagMap) and
 * the tabs with a dot until the user looks at them (dotTipMap). All of it is kept in
 * SharedPreferences, so a restart shows the last list at once; loadCategories then asks the
 * server, which answers with the whole list only when its version differs from the one kept
 * here. State changes on the main thread; callbacks hear about them there.
 */
public class CategoryManager {
    private static final String TAG = "CategoryManager";

    public static final String CATEGORY_LIST_URL = BaseApiUrls.buildApiUrl("/api/217/category/list");
    /** The id of the default feed, the one of every category; it is always the first tab. */
    public static final String DEFAULT_ID = "0";
    /** The default tab's name until the server's list names it. */
    static final String DEFAULT_NAME = "Top";

    /** How long a category the server added keeps its "new" flag. */
    static final long NEW_PERIOD = 3 * 24 * 3600 * 1000L;
    /** A resume later than this after the last answer asks the server again. */
    static final long REFRESH_INTERVAL = 30 * 60 * 1000L;

    private static final String PREFS = "ss_category";
    private static final String KEY_VERSION = "version";
    private static final String KEY_ALL = "all";
    private static final String KEY_SUBSCRIBED = "subscribed";
    private static final String KEY_NEW = "new_categories";
    private static final String KEY_NEW_FLAGS = "new_flags";
    private static final String KEY_DOTS = "dot_tips";
    private static final String KEY_LAST_FETCH = "last_fetch_time";
    private static final String KEY_LAST_VISIBLE = "last_visible_index";

    private static CategoryManager instance;

    /** Every category the server lists, the default first. */
    public final Map<String, CategoryHelper> allCategories = new LinkedHashMap<String, CategoryHelper>();
    /** The user's tabs in order, the default first. */
    public final Map<String, CategoryHelper> subscribedCategories = new LinkedHashMap<String, CategoryHelper>();
    /** The tabs: the same map as subscribedCategories, under the name the main screen reads. */
    public final Map<String, CategoryHelper> categoryMap = subscribedCategories;
    /** Categories the server added lately that are not among the tabs: the manager marks them. */
    public final Map<String, CategoryHelper> newCategories = new LinkedHashMap<String, CategoryHelper>();
    /** Category id → when it first appeared (ms), while it counts as new. */
    public final Map<String, Long> newFlagMap = new LinkedHashMap<String, Long>();
    /** Tabs the user added out of sight of the tab strip and has not looked at yet. */
    public final Map<String, Boolean> dotTipMap = new LinkedHashMap<String, Boolean>();
    public CategoryHelper defaultCategory;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ListenerList<CategoryCallback> callbacks = new ListenerList<CategoryCallback>();
    private String version;
    private long lastFetchTime;
    private int lastVisibleIndex;
    private boolean fetching;
    private boolean viewedChanged;
    private String currentChannelId;

    CategoryManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        load();
    }

    /** The manager of the application the context belongs to (as ArticleStore's store). */
    public static synchronized CategoryManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new CategoryManager(context);
        }
        return instance;
    }

    // ---- callbacks ----

    /** Held weakly: a screen that never removes itself is not kept alive. */
    public void registerCallback(CategoryCallback callback) {
        callbacks.add(callback);
    }

    public void addCallback(CategoryCallback callback) {
        registerCallback(callback);
    }

    public void removeCallback(CategoryCallback callback) {
        callbacks.remove(callback);
    }

    /** The tabs changed: every callback rebuilds them. */
    public void notifyCategoriesChanged() {
        for (CategoryCallback callback : callbacks) {
            callback.onCategoryRefresh();
        }
    }

    private void notifyMarksChanged() {
        for (CategoryCallback callback : callbacks) {
            callback.onCategoryChanged();
        }
    }

    // ---- loading ----

    /**
     * Tells the callbacks about the list kept on the device right away, then asks the server for
     * a newer one (one request at a time).
     */
    public void loadCategories() {
        notifyCategoriesChanged();
        fetch();
    }

    /**
     * The main screen resumed; on a later resume a list older than REFRESH_INTERVAL is asked for
     * again (the first resume follows loadCategories, which has just asked).
     */
    public void setActive(boolean firstResume) {
        if (!firstResume && System.currentTimeMillis() - lastFetchTime > REFRESH_INTERVAL) {
            fetch();
        }
    }

    private void fetch() {
        if (fetching) {
            return;
        }
        fetching = true;
        final String sentVersion = version;
        new JsonUtils(TAG, false) {
            @Override
            public void run() {
                ChannelItem item = null;
                try {
                    UrlBuilder url = new UrlBuilder(CATEGORY_LIST_URL);
                    if (!StringUtils.isEmpty(sentVersion)) {
                        url.addParam("version", sentVersion);
                    }
                    item = parse(NetworkUtils.executeGet(-1, NetworkUtils.addCommonParams(url.build())));
                } catch (Exception e) {
                    Logger.w(TAG, "category list: " + e);
                }
                // Applied on the main thread, where the tabs read the maps.
                mainHandler.post(new ChannelRunnable(CategoryManager.this, item));
            }
        }.start();
    }

    /**
     * {"message":"success","data":{"version","changed","categories":[{"category","name"}]}};
     * null for an error or a changed list without categories.
     */
    static ChannelItem parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        JSONObject data = json.optJSONObject("data");
        if (!JsonUtils.isApiSuccess(json) || data == null) {
            return null;
        }
        JSONArray list = data.optJSONArray("categories");
        boolean changed = data.optBoolean("changed", list != null);
        ChannelItem item = new ChannelItem(data.optString("version", ""), changed, System.currentTimeMillis());
        if (changed) {
            Set<String> seen = new HashSet<String>();
            for (int i = 0; list != null && i < list.length(); i++) {
                CategoryHelper helper = CategoryHelper.fromJson(list.optJSONObject(i));
                if (helper != null && seen.add(helper.categoryId)) {
                    item.categories.add(helper);
                }
            }
            if (item.categories.isEmpty()) {
                return null;
            }
        }
        return item;
    }

    /**
     * Applies an answer (null: the request failed). The first list the device gets becomes the
     * tabs as it is; a later one keeps the user's tabs and order, drops what the server no longer
     * lists and marks the categories it added as new.
     */
    void handleChannelItem(ChannelItem item) {
        fetching = false;
        if (item == null) {
            return;
        }
        lastFetchTime = item.fetchTime;
        if (!item.changed || (StringUtils.equal(item.version, version) && !StringUtils.isEmpty(version))) {
            prefs.edit().putLong(KEY_LAST_FETCH, lastFetchTime).apply();
            return;
        }
        boolean firstList = StringUtils.isEmpty(version);
        Set<String> known = new HashSet<String>(allCategories.keySet());
        List<String> order = new ArrayList<String>(subscribedCategories.keySet());

        setAllCategories(item.categories);
        long now = System.currentTimeMillis();
        if (firstList) {
            order = new ArrayList<String>(allCategories.keySet());
        } else {
            for (CategoryHelper helper : allCategories.values()) {
                if (!known.contains(helper.categoryId) && !order.contains(helper.categoryId)) {
                    newCategories.put(helper.categoryId, helper);
                    newFlagMap.put(helper.categoryId, now);
                }
            }
        }
        applySubscribed(order);
        // Each entry takes the helper of the new list; what left the list or became a tab goes.
        for (String id : new ArrayList<String>(newCategories.keySet())) {
            CategoryHelper current = allCategories.get(id);
            if (current == null || subscribedCategories.containsKey(id)) {
                newCategories.remove(id);
            } else {
                newCategories.put(id, current);
            }
        }
        newFlagMap.keySet().retainAll(allCategories.keySet());
        dotTipMap.keySet().retainAll(subscribedCategories.keySet());
        refreshNewFlags();
        version = item.version;
        save();
        notifyCategoriesChanged();
    }

    /** The server's list, the default category first (kept when the server does not name it). */
    private void setAllCategories(List<CategoryHelper> categories) {
        CategoryHelper serverDefault = null;
        for (CategoryHelper helper : categories) {
            if (DEFAULT_ID.equals(helper.categoryId)) {
                serverDefault = helper;
            }
        }
        if (serverDefault != null) {
            defaultCategory = serverDefault;
        }
        allCategories.clear();
        allCategories.put(DEFAULT_ID, defaultCategory);
        for (CategoryHelper helper : categories) {
            allCategories.put(helper.categoryId, helper);
        }
    }

    /** The tabs in this order: the default first, ids the list does not hold left out. */
    private void applySubscribed(List<String> ids) {
        subscribedCategories.clear();
        subscribedCategories.put(DEFAULT_ID, defaultCategory);
        for (String id : ids) {
            CategoryHelper helper = allCategories.get(id);
            if (helper != null && !subscribedCategories.containsKey(id)) {
                subscribedCategories.put(id, helper);
            }
        }
    }

    // ---- the user's tabs ----

    /**
     * The channel manager's result: these ids become the tabs in this order. A tab added past the
     * last one the strip showed gets a dot until the user looks at it.
     */
    public void setSubscribedCategories(List<String> ids, boolean save) {
        Set<String> before = new HashSet<String>(subscribedCategories.keySet());
        applySubscribed(ids);
        int index = 0;
        for (String id : subscribedCategories.keySet()) {
            if (!before.contains(id)) {
                newCategories.remove(id);
                if (lastVisibleIndex >= 0 && index > lastVisibleIndex) {
                    dotTipMap.put(id, Boolean.TRUE);
                }
            }
            index++;
        }
        dotTipMap.keySet().retainAll(subscribedCategories.keySet());
        if (save) {
            save();
        }
    }

    /** Names of the tabs (true) or of the other categories (false), in order. */
    public List<String> getCategoryNames(boolean subscribed) {
        List<String> names = new ArrayList<String>();
        for (CategoryHelper helper : categories(subscribed)) {
            names.add(helper.name);
        }
        return names;
    }

    /** Ids of the tabs (true) or of the other categories (false), the tags' data. */
    public List<Object> getCategoryItems(boolean subscribed) {
        List<Object> ids = new ArrayList<Object>();
        for (CategoryHelper helper : categories(subscribed)) {
            ids.add(helper.categoryId);
        }
        return ids;
    }

    private List<CategoryHelper> categories(boolean subscribed) {
        if (subscribed) {
            return new ArrayList<CategoryHelper>(subscribedCategories.values());
        }
        List<CategoryHelper> others = new ArrayList<CategoryHelper>();
        for (CategoryHelper helper : allCategories.values()) {
            if (!subscribedCategories.containsKey(helper.categoryId)) {
                others.add(helper);
            }
        }
        return others;
    }

    /** The category with this id (or, failing that, this tab name); null when none. */
    public CategoryHelper findCategory(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        if (DEFAULT_ID.equals(name)) {
            return defaultCategory;
        }
        CategoryHelper helper = subscribedCategories.get(name);
        if (helper == null) {
            helper = allCategories.get(name);
        }
        if (helper == null) {
            for (CategoryHelper c : allCategories.values()) {
                if (name.equals(c.name)) {
                    return c;
                }
            }
        }
        return helper;
    }

    // ---- new categories ----

    /** Still within NEW_PERIOD of when the server added it. */
    public boolean isNewCategory(String id) {
        Long since = newFlagMap.get(id);
        return since != null && System.currentTimeMillis() - since < NEW_PERIOD;
    }

    /** Drops the categories whose "new" time is over and keeps the rest. */
    public void updateNewCategories() {
        for (Iterator<String> it = newFlagMap.keySet().iterator(); it.hasNext(); ) {
            String id = it.next();
            if (!isNewCategory(id)) {
                it.remove();
                newCategories.remove(id);
            }
        }
        refreshNewFlags();
        save();
    }

    /** The user took this one up (or looked at it): it is new no longer. */
    public void removeNewCategory(String id) {
        newCategories.remove(id);
        newFlagMap.remove(id);
        CategoryHelper helper = allCategories.get(id);
        if (helper != null) {
            helper.isNew = false;
        }
    }

    public void saveNewCategories() {
        save();
    }

    private void refreshNewFlags() {
        for (CategoryHelper helper : allCategories.values()) {
            helper.isNew = isNewCategory(helper.categoryId);
        }
    }

    // ---- what the user looks at ----

    /** The tab now in view: its dot goes, and it is the channel the feed asks for. */
    public void markViewed(String id) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        currentChannelId = id;
        if (dotTipMap.remove(id) != null) {
            viewedChanged = true;
        }
    }

    /** Keeps what markViewed changed and tells the callbacks, once per change. */
    public void flushViewed() {
        if (viewedChanged) {
            viewedChanged = false;
            save();
            notifyMarksChanged();
        }
    }

    /** The id of the tab last in view, or null before any. */
    public String getCurrentChannelId() {
        return currentChannelId;
    }

    /** The last tab the strip showed whole; tabs added beyond it get a dot. */
    public void setLastVisibleIndex(int index) {
        if (index != lastVisibleIndex) {
            lastVisibleIndex = index;
            prefs.edit().putInt(KEY_LAST_VISIBLE, index).apply();
        }
    }

    // ---- storage ----

    private void load() {
        version = prefs.getString(KEY_VERSION, null);
        lastFetchTime = prefs.getLong(KEY_LAST_FETCH, 0L);
        lastVisibleIndex = prefs.getInt(KEY_LAST_VISIBLE, -1);
        defaultCategory = new CategoryHelper(DEFAULT_ID, DEFAULT_NAME);
        List<CategoryHelper> all = new ArrayList<CategoryHelper>();
        List<String> order = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_ALL, "[]"));
            for (int i = 0; i < array.length(); i++) {
                CategoryHelper helper = CategoryHelper.fromJson(array.optJSONObject(i));
                if (helper != null) {
                    all.add(helper);
                }
            }
            readIds(KEY_SUBSCRIBED, order);
            JSONObject flags = new JSONObject(prefs.getString(KEY_NEW_FLAGS, "{}"));
            for (Iterator<String> it = flags.keys(); it.hasNext(); ) {
                String id = it.next();
                newFlagMap.put(id, flags.optLong(id));
            }
        } catch (JSONException e) {
            Logger.w(TAG, "stored categories: " + e);
        }
        setAllCategories(all);
        applySubscribed(order);
        List<String> ids = new ArrayList<String>();
        readIds(KEY_NEW, ids);
        for (String id : ids) {
            CategoryHelper helper = allCategories.get(id);
            if (helper != null && !subscribedCategories.containsKey(id)) {
                newCategories.put(id, helper);
            }
        }
        ids.clear();
        readIds(KEY_DOTS, ids);
        for (String id : ids) {
            if (subscribedCategories.containsKey(id)) {
                dotTipMap.put(id, Boolean.TRUE);
            }
        }
        refreshNewFlags();
    }

    private void readIds(String key, List<String> into) {
        try {
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                into.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.w(TAG, "stored " + key + ": " + e);
        }
    }

    private synchronized void save() {
        try {
            JSONArray all = new JSONArray();
            for (CategoryHelper helper : allCategories.values()) {
                all.put(helper.toJson());
            }
            JSONObject flags = new JSONObject();
            for (Map.Entry<String, Long> entry : newFlagMap.entrySet()) {
                flags.put(entry.getKey(), entry.getValue().longValue());
            }
            prefs.edit()
                    .putString(KEY_VERSION, version)
                    .putLong(KEY_LAST_FETCH, lastFetchTime)
                    .putString(KEY_ALL, all.toString())
                    .putString(KEY_SUBSCRIBED, new JSONArray(subscribedCategories.keySet()).toString())
                    .putString(KEY_NEW, new JSONArray(newCategories.keySet()).toString())
                    .putString(KEY_NEW_FLAGS, flags.toString())
                    .putString(KEY_DOTS, new JSONArray(dotTipMap.keySet()).toString())
                    .apply();
        } catch (JSONException e) {
            Logger.w(TAG, "save: " + e);
        }
    }
}
