package com.ss.android.application.app.appdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;

import com.ss.android.application.article.category.Category;
import com.ss.android.application.article.feed.FeedCacheEntry;
import com.ss.android.application.article.feed.FeedConfig;
import com.ss.android.application.article.feed.FeedManager;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.model.ArticleUtils;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.app.alert.AlertManager;
import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.application.app.notify.PermanentNotifyManager;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.analytics.StatusListener;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppContext;
import com.ss.android.utils.app.LocaleUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.PushMessageRecord;
import com.ss.android.utils.kit.cache.KeyValueCache;
import com.ss.android.utils.kit.collection.ListenerList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's state: the user's settings and the server's, kept in the app's preferences; the
 * activity and session times the Application feeds in; push records, command handling and the
 * prompts' bookkeeping. One instance lives as long as the process ({@link #getInstance()}).
 * <p>
 * The server tunes the app through commands ({@link #handleCommandArray}): a command of type
 * "settings" merges its "data" into the stored server settings, which the getters below read
 * with their defaults.
 */
public abstract class AppData {
    static final String PREFS = "app_setting";
    private static final String KEY_SERVER_SETTINGS = "server_settings";

    static AppData instance;
    static final AtomicBoolean commandFetching = new AtomicBoolean(false);
    private static final ColorFilter darkenFilter = new PorterDuffColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);

    public final Context appContextAndroid;
    private final AppContext appContext;
    private final String label;
    private final String channelName;
    private final SharedPreferences prefs;
    private final ListenerList<AppDataListener> listeners = new ListenerList<AppDataListener>();
    private final ListenerList<StatusListener> statusListeners = new ListenerList<StatusListener>();
    private final Map<Long, PushMessageRecord> messageRecords = new LinkedHashMap<Long, PushMessageRecord>();
    private JSONObject serverSettings;
    private boolean settingsLoaded;
    private WeakHandler commandHandler;
    // the handler holds its target weakly: kept here for as long as AppData lives
    private final CommandMessageHandler commandMessages = new CommandMessageHandler(this);
    private AlertManager alertManager;
    // the lists' cells and articles by key, one object per key while something shows it
    private final KeyValueCache<String, FeedItem> itemCache = new KeyValueCache<String, FeedItem>();
    private final KeyValueCache<String, Article> articleCache = new KeyValueCache<String, Article>();
    private final ListenerList<ArticleListener> articleListeners = new ListenerList<ArticleListener>();
    private final ListenerList<CategoryTipListener> categoryTipListeners = new ListenerList<CategoryTipListener>();
    /** The lists the detail pages walk, by list type and key. */
    private final Map<String, FeedCacheEntry> feedCaches = new LinkedHashMap<String, FeedCacheEntry>();
    /** Each category's tip check: when it ran (lastTime, ms) and what the server said. */
    private final Map<String, StatsCounter> categoryCounters = new LinkedHashMap<String, StatsCounter>();
    /** The categories whose running tip check the listeners should hear of. */
    private final Set<String> categoryTipNotify = new LinkedHashSet<String>();
    private Article pendingArticle;
    private FeedConfig feedConfig;
    private CategoryTips categoryTips;
    private final Map<String, Long> nextRefreshTimes = new LinkedHashMap<String, Long>();
    private volatile long lastApnTime;

    // what the helper threads and the Application read and write directly
    boolean categoryFetching;
    final Set<Long> pendingCommandIds = new LinkedHashSet<Long>();
    public volatile long lastActiveTime;
    public volatile long lastInactiveTime;
    int jsVersion;
    int savedJsVersion;
    String jsMd5;
    String savedJsMd5;
    String jsUrl;
    boolean jsUpdating;
    public WeakReference<Activity> activityRef;
    /** Seconds the current session has lasted, and seconds in the foreground in all. */
    public long currentSessionTime;
    public long foregroundTime;
    /** When the app last came to the foreground, in ms. */
    public long resumeTime;
    private long pauseTime;
    private WeakReference<Activity> mainActivityRef;

    public AppData(AppContext appContext, String label, String channelName) {
        this.appContext = appContext;
        this.appContextAndroid = ((Context) appContext).getApplicationContext() != null
                ? ((Context) appContext).getApplicationContext() : (Context) appContext;
        this.label = label;
        this.channelName = channelName;
        this.prefs = getAppSharedPreferences(appContextAndroid);
        if (!prefs.contains("first_run_time")) {
            prefs.edit().putLong("first_run_time", System.currentTimeMillis()).apply();
        }
        instance = this;
    }

    public static AppData getInstance() {
        return instance;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    /** The WeChat app id the share code registers with. */
    public String getWechatAppId() {
        return channelName;
    }

    public String getPackageName() {
        return appContextAndroid.getPackageName();
    }

    /** The activity the manifest declares for the app's own scheme (snssdk<aid>://), or null. */
    public Class<?> getSchemaActivityClass() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("snssdk" + appContext.getAppId() + "://"));
        intent.setPackage(appContextAndroid.getPackageName());
        ResolveInfo info = appContextAndroid.getPackageManager().resolveActivity(intent, 0);
        try {
            return info != null ? Class.forName(info.activityInfo.name) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The image provider's authority ends with this flavour's suffix: the last part of the
     * package name, so two flavours of the app can be installed side by side.
     */
    public static final class ProviderConfig {
        private final String suffix;

        ProviderConfig(String packageName) {
            suffix = packageName.substring(packageName.lastIndexOf('.'));
        }

        public String getProviderSuffix() {
            return suffix;
        }

        public String getAuthoritySuffix() {
            return suffix;
        }
    }

    public ProviderConfig getAppConfig() {
        return new ProviderConfig(appContextAndroid.getPackageName());
    }

    public ProviderConfig getProviderConfig() {
        return getAppConfig();
    }

    public SharedPreferences getAppSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- first run ----

    public static boolean isConfirmPush(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("confirm_push", false);
    }

    public static void saveConfirmPush(Context context, boolean confirmed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("confirm_push", confirmed).apply();
    }

    public static boolean isSelectCheckbox(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("select_checkbox", true);
    }

    /** A screen of at least 600 dp on its shorter side. */
    public static boolean isLargeScreen(Context context, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(width, height) / metrics.density >= 600;
    }

    /** Notifications are allowed for the app, so its notify settings mean something. */
    public static boolean isAllowSettingsNotify(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public boolean isNotMiuiNorFlyme() {
        String brand = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase(Locale.US) : "";
        return !brand.contains("xiaomi") && !brand.contains("meizu");
    }

    public boolean isShortcutShowed() {
        return prefs.getBoolean("shortcut_showed", false);
    }

    public void setShortcutShowed(boolean showed) {
        prefs.edit().putBoolean("shortcut_showed", showed).apply();
    }

    public int getShowIntroductionCount() {
        return prefs.getInt("show_introduction_count", 0);
    }

    public void incrementShowIntroductionCount() {
        prefs.edit().putInt("show_introduction_count", getShowIntroductionCount() + 1).apply();
    }

    public void saveLastShowGuideApp(String packageName) {
        prefs.edit().putString("last_guide_app", packageName).apply();
    }

    public void saveLastShowGuideAppTime(long time) {
        prefs.edit().putLong("last_guide_app_time", time).apply();
    }

    // ---- settings ----

    /** Reads the stored server settings once; later calls do nothing. */
    public synchronized void ensureSettingsLoaded(Context context) {
        if (!settingsLoaded) {
            loadSettings();
        }
    }

    public synchronized void loadSettings() {
        settingsLoaded = true;
        try {
            serverSettings = new JSONObject(prefs.getString(KEY_SERVER_SETTINGS, "{}"));
        } catch (JSONException e) {
            serverSettings = new JSONObject();
        }
        ThemeManager.getInstance().setNightMode(prefs.getBoolean("night_mode", false));
        savedJsVersion = prefs.getInt("saved_js_version", 0);
        savedJsMd5 = prefs.getString("saved_js_md5", null);
    }

    public synchronized void saveSettings() {
        prefs.edit().putString(KEY_SERVER_SETTINGS, server().toString()).apply();
    }

    public void saveData() {
        saveSettings();
    }

    public void saveData(Context context) {
        saveSettings();
    }

    public void flush() {
        saveSettings();
    }

    private synchronized JSONObject server() {
        if (!settingsLoaded) {
            loadSettings();
        }
        return serverSettings;
    }

    /** Merges settings the server sent into the stored ones and tells the listeners. */
    public void applyServerSettings(JSONObject settings) {
        synchronized (this) {
            JSONObject current = server();
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    current.put(key, settings.opt(key));
                } catch (JSONException e) {
                    Logger.w("AppData", "bad setting " + key);
                }
            }
        }
        saveSettings();
        for (AppDataListener listener : listeners) {
            listener.onSettingsLoaded();
        }
        for (StatusListener listener : statusListeners) {
            listener.onConfigChanged();
        }
        PermanentNotifyManager.getInstance(appContextAndroid).scheduleUpdate();
    }

    private int serverInt(String key, int fallback) {
        return server().optInt(key, fallback);
    }

    private long serverLong(String key, long fallback) {
        return server().optLong(key, fallback);
    }

    private boolean serverFlag(String key, boolean fallback) {
        JSONObject settings = server();
        return settings.has(key) ? settings.optInt(key, 0) > 0 || settings.optBoolean(key, false) : fallback;
    }

    private String serverString(String key, String fallback) {
        return server().optString(key, fallback);
    }

    public int getIntSetting(String key) {
        return prefs.getInt("int_" + key, 0);
    }

    public void saveIntSetting(String key, int value) {
        prefs.edit().putInt("int_" + key, value).apply();
    }

    public void addListener(AppDataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppDataListener listener) {
        listeners.remove(listener);
    }

    /** Told when the server's settings change; held weakly, so it goes with its owner. */
    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    /** The user changed settings: keep them. */
    public void notifySettingsChanged() {
        saveSettings();
    }

    // ---- display ----

    public void setNightMode(boolean nightMode) {
        ThemeManager.getInstance().setNightMode(nightMode);
        prefs.edit().putBoolean("night_mode", nightMode).apply();
    }

    /** The filter that dims pictures in night mode. */
    public static ColorFilter getDarkenFilter() {
        return darkenFilter;
    }

    public static ColorFilter getNightModeFilter() {
        return darkenFilter;
    }

    public static ColorFilter getNightColorFilter() {
        return darkenFilter;
    }

    /** The article font size: 0 normal, 1 small, 2 large, 3 extra large. */
    public int getFontSize() {
        return prefs.getInt("font_size", 0);
    }

    public int getFontSizeIndex() {
        return getFontSize();
    }

    public int getFontSizePref() {
        return getFontSize();
    }

    public int getTextSize() {
        return getFontSize();
    }

    public void setFontSize(int size) {
        prefs.edit().putInt("font_size", size).apply();
    }

    /** The reading brightness the display menu set, 0 to 255; -1 when none is stored. */
    public int getBrightness() {
        return prefs.getInt("brightness", -1);
    }

    public void setBrightness(int brightness) {
        prefs.edit().putInt("brightness", brightness).apply();
    }

    /** 0 always load images, 1 only on Wi-Fi, 2 never. */
    public int getImageLoadPref() {
        return prefs.getInt("image_load_pref", 0);
    }

    public Locale getAppLocale() {
        String code = prefs.getString("app_locale", null);
        return code != null ? LocaleUtils.toLocale(code) : Locale.getDefault();
    }

    public void setAppLocale(Locale locale) {
        prefs.edit().putString("app_locale", LocaleUtils.toCode(locale)).apply();
    }

    public void notifyLanguageChanged() {
        prefs.edit().putString("app_locale", LocaleUtils.toCode(getAppLocale())).apply();
    }

    public boolean isLanguageSwitchEnabled() {
        return serverFlag("language_switch_enabled", true);
    }

    public String buildVersionString() {
        return "version: " + appContext.getVersion() + " (" + appContext.getManifestVersion() + ")";
    }

    public AlertDialog.Builder buildAlertDialog(Context context) {
        return ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
    }

    // ---- notifications and push ----

    public boolean isNotifyEnabled() {
        return prefs.getBoolean("notify_enabled", true);
    }

    public void setNotifyEnabled(boolean enabled) {
        prefs.edit().putBoolean("notify_enabled", enabled).apply();
    }

    public boolean isPermanentNotifyAllowed() {
        return serverFlag("permanent_notify_allowed", true);
    }

    /** The server turns the permanent news notification on (no screen offers it to the user). */
    public boolean isPermanentNotifyEnabled() {
        return isPermanentNotifyAllowed() && serverFlag("permanent_notify_enabled", false);
    }

    /** Seconds between refreshes of the permanent notification on mobile data. */
    public int getPermanentNotifyMobileInterval() {
        return serverInt("permanent_notify_mobile_interval", 3600);
    }

    public int getPermanentNotifyRefreshInterval() {
        return serverInt("permanent_notify_refresh_interval", 1800);
    }

    public int getPermanentNotifyReplaceInterval() {
        return serverInt("permanent_notify_replace_interval", 600);
    }

    public int getPermanentNotifyRefreshCount() {
        return serverInt("permanent_notify_refresh_count", 3);
    }

    /** How many push notifications stay in the shade, and how many arrive before older ones go. */
    public int getKeepNotifyCount() {
        return serverInt("keep_notify_count", 3);
    }

    public int getMaxNotifyCount() {
        return serverInt("max_notify_count", 5);
    }

    /** Seconds within which a repeated push is not shown again. */
    public long getNotifyFreshPeriod() {
        return serverLong("notify_fresh_period", 3600);
    }

    /**
     * The intent a push notification opens when it names no address: the app's launch screen,
     * with the push's app data (type, param and its JSON) and from_notification.
     */
    public Intent buildLaunchIntent(Context context, int type, int param, JSONObject appJson, boolean preload) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        intent.putExtra("from_notification", true);
        intent.putExtra("notify_type", type);
        intent.putExtra("notify_param", param);
        intent.putExtra("preload", preload);
        if (appJson != null) {
            intent.putExtra("app_data", appJson.toString());
        }
        return intent;
    }

    public PushMessageRecord buildMessageRecord(long messageId, long receiveTime) {
        return new PushMessageRecord(messageId, receiveTime);
    }

    public synchronized boolean containsMessage(PushMessageRecord record) {
        return messageRecords.containsKey(record.messageId);
    }

    /** The record kept for the same message id, or null. */
    public synchronized PushMessageRecord getMessageRecord(PushMessageRecord record) {
        return messageRecords.get(record.messageId);
    }

    /** Message 10010 carries a push record to keep; the oldest go past 100. */
    public synchronized void dispatchMessage(Message message) {
        if (message.what == 10010 && message.obj instanceof PushMessageRecord) {
            PushMessageRecord record = (PushMessageRecord) message.obj;
            messageRecords.remove(record.messageId);
            messageRecords.put(record.messageId, record);
            Iterator<Long> oldest = messageRecords.keySet().iterator();
            while (messageRecords.size() > 100 && oldest.hasNext()) {
                oldest.next();
                oldest.remove();
            }
        }
    }

    /** An app-scheme address that opens an article detail the user has read. */
    public boolean isSchemeDetailUri(String url) {
        Uri uri = url != null ? Uri.parse(url) : null;
        return uri != null && uri.getScheme() != null && uri.getScheme().startsWith("snssdk")
                && "detail".equals(uri.getHost())
                && ArticleStore.getInstance(appContextAndroid).isRead(uri.getQueryParameter("group_id"));
    }

    /** A detail address that was opened already, so its push need not be shown. */
    public boolean isDetailUrlWithoutNotify(String url) {
        return url == null || !prefs.getBoolean("opened_" + url, false);
    }

    public void recordUrlOpen(String url, boolean preload) {
        if (url != null && !preload) {
            prefs.edit().putBoolean("opened_" + url, true).apply();
        }
    }

    // ---- sessions ----

    /** The alert queue that shows server alerts and push dialogs over the current activity. */
    public synchronized AlertManager getAlertManager() {
        if (alertManager == null) {
            alertManager = new AlertManager(appContextAndroid, this);
        }
        return alertManager;
    }

    /** The resumed activity in front, when it can show a dialog now (see BaseActivity.canHostDialogs). */
    public Activity getCurrentActivity() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity instanceof BaseActivity && !((BaseActivity) activity).canHostDialogs()) {
            return null;
        }
        return activity;
    }

    /** Called by the Application when an activity comes to the front. */
    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        long now = System.currentTimeMillis();
        if (lastActiveTime <= lastInactiveTime) {
            resumeTime = now;
            prefs.edit().putInt("active_count", getActiveCount() + 1)
                    .putInt("active_count_" + appContext.getManifestVersion(), getCurrentVersionActiveCount() + 1)
                    .apply();
        }
        lastActiveTime = now;
        getAlertManager().onActivityResumed(activity);
    }

    /** Called by the Application when an activity leaves the front; it is no longer the current one. */
    public void onActivityPaused(Activity activity) {
        if (activityRef != null && activityRef.get() == activity) {
            activityRef = null;
        }
        long now = System.currentTimeMillis();
        lastInactiveTime = now;
        pauseTime = now;
        currentSessionTime = (now - resumeTime) / 1000;
        foregroundTime += currentSessionTime;
        getAlertManager().onActivityPaused(activity);
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public int getActiveCount() {
        return prefs.getInt("active_count", 0);
    }

    public int getCurrentVersionActiveCount() {
        return prefs.getInt("active_count_" + appContext.getManifestVersion(), 0);
    }

    public int getLastVersionCode() {
        return prefs.getInt("last_version_code", 0);
    }

    /** Days since the app first ran. */
    public double getAppRegisterDays() {
        return (System.currentTimeMillis() - prefs.getLong("first_run_time", 0)) / 86400000.0;
    }

    /**
     * The app was opened by an activity (the main screen calls this as it starts): remember this
     * version and that screen, start command handling.
     */
    public void init(Activity activity) {
        mainActivityRef = new WeakReference<Activity>(activity);
        ensureSettingsLoaded(activity);
        prefs.edit().putInt("last_version_code", appContext.getManifestVersion()).apply();
        if (commandHandler == null) {
            commandHandler = new WeakHandler(Looper.getMainLooper(), commandMessages);
        }
    }

    public void onAppStop(Activity activity) {
        saveSettings();
    }

    /**
     * The main screen (the activity that called {@link #init}) while it lives, or null: the
     * detail screens re-theme it after a night-mode switch. The caller names its type.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T getMainActivity() {
        Activity activity = mainActivityRef != null ? mainActivityRef.get() : null;
        if (activity == null || activity.isFinishing()
                || (activity instanceof BaseActivity && ((BaseActivity) activity).isPageDestroyed())) {
            return null;
        }
        return (T) activity;
    }

    /**
     * Asks the server for the user's feedback list in the background; when a reply is new, the
     * alert queue offers to open it (AlertManager, message 10).
     */
    public void openFeedbackProxy(Activity activity) {
        AlertManager alertManager = getAlertManager();
        FeedbackActivity.openFeedback(activity, appContext.getAppKey(),
                new WeakHandler(Looper.getMainLooper(), alertManager));
    }

    /** The user leaves the app: pending alerts and queued server commands are dropped. */
    public void stopAllServices() {
        if (alertManager != null) {
            alertManager.reset();
        }
        if (commandHandler != null) {
            commandHandler.removeCallbacksAndMessages(null);
        }
    }

    public void clearFeedStates() {
        prefs.edit().remove("refresh_flag").apply();
    }

    public void setRefreshFlag(boolean refresh) {
        prefs.edit().putBoolean("refresh_flag", refresh).apply();
    }

    /** When the alert queue last checked the user's feedback (getCheckFeedbackAlertTime). */
    public void setCheckFeedbackAlertTime(long time) {
        prefs.edit().putLong("check_feedback_alert_time", time).apply();
    }

    // ---- feed lists and articles ----

    /**
     * The list a screen left for the detail pages: list type 1 a channel (key: its category), 2
     * the favourites, 3 an article's related articles (key: the article's item key). An empty
     * entry when none is kept.
     */
    public synchronized FeedCacheEntry getFeedCache(int listType, String key) {
        FeedCacheEntry entry = feedCaches.get(feedCacheKey(listType, key));
        return entry != null ? entry : new FeedCacheEntry();
    }

    public FeedCacheEntry getCachedFeed(int listType, String key) {
        return getFeedCache(listType, key);
    }

    public FeedCacheEntry loadCachedFeed(int listType, String key) {
        return getFeedCache(listType, key);
    }

    public FeedCacheEntry getCacheEntry(int listType, String key) {
        return getFeedCache(listType, key);
    }

    public synchronized void putFeedCache(FeedCacheEntry entry, int listType, String key) {
        if (entry == null) {
            feedCaches.remove(feedCacheKey(listType, key));
        } else {
            feedCaches.put(feedCacheKey(listType, key), entry);
        }
    }

    public void cacheFeed(FeedCacheEntry entry, int listType, String key) {
        putFeedCache(entry, listType, key);
    }

    public void saveFeedCache(FeedCacheEntry entry, int listType, String key) {
        putFeedCache(entry, listType, key);
    }

    public void saveFeedState(FeedCacheEntry entry, int listType, String key) {
        putFeedCache(entry, listType, key);
    }

    public void saveListState(FeedCacheEntry entry, int listType, String key) {
        putFeedCache(entry, listType, key);
    }

    public synchronized void removeFeedCache(int listType, String key) {
        feedCaches.remove(feedCacheKey(listType, key));
    }

    public void removeCachedFeed(int listType, String key) {
        removeFeedCache(listType, key);
    }

    public void clearFeedCache(int listType, String key) {
        removeFeedCache(listType, key);
    }

    private static String feedCacheKey(int listType, String key) {
        return listType + ":" + (key != null ? key : "");
    }

    /**
     * Cells of a new page merged with the ones already shown: a cell or article the lists hold
     * already is updated in place and handed back instead of the new copy.
     */
    public List<FeedItem> parseItems(List<FeedItem> items) {
        return ArticleUtils.mergeCached(itemCache, articleCache, items);
    }

    /** The article with this item key (Article.buildKey) that a list shows, or null. */
    public Article getArticleCache(String key) {
        return key != null ? articleCache.get(key) : null;
    }

    /**
     * The feed's shared bookkeeping (impressions, the channels' saved places): the main screen's
     * FeedManager once it is attached, until then one without a network monitor.
     */
    public synchronized FeedConfig getFeedConfig() {
        if (feedConfig == null) {
            feedConfig = new FeedManager(appContextAndroid, null);
        }
        return feedConfig;
    }

    public synchronized void setFeedConfig(FeedConfig config) {
        feedConfig = config;
    }

    /** The article the inline player plays, or null. */
    public Article getPendingArticle() {
        return pendingArticle;
    }

    public void setPendingArticle(Article article) {
        pendingArticle = article;
    }

    public void addArticleListener(ArticleListener listener) {
        articleListeners.add(listener);
    }

    public void removeListener(ArticleListener listener) {
        articleListeners.remove(listener);
    }

    /**
     * A panel cell's page spoke (PanelViewHolder): with {@code released} it handed the panel back
     * (the lists drop it), otherwise it asked for fresh data (the lists fetch it again). Panel ids
     * are unique across categories, so the lists match by id; {@code category} names the list
     * the page is shown in.
     */
    public void updatePanel(long panelId, String category, boolean released) {
        if (panelId <= 0) {
            return;
        }
        Logger.d("AppData", "panel " + panelId + " in " + category + (released ? " released" : " reset"));
        for (ArticleListener listener : articleListeners) {
            if (released) {
                listener.onItemsReleased(panelId);
            } else {
                listener.onPanelReset(panelId);
            }
        }
    }

    /**
     * The store answered for an article (ArticleSubscriber): a removed one leaves the cache, a
     * found one updates the copy the lists hold. Listeners hear of both; an article the store
     * did not have changes nothing.
     */
    static void handleArticleResult(AppData appData, Article article, boolean remove, boolean found) {
        if (appData == null || article == null) {
            return;
        }
        String key = article.getItemKey();
        Article shown = article;
        if (remove) {
            appData.articleCache.put(key, null);
        } else if (found) {
            Article cached = appData.articleCache.get(key);
            if (cached != null && cached != article) {
                cached.copyFrom(article);
                shown = cached;
            } else {
                appData.articleCache.put(key, article);
            }
        } else {
            return;
        }
        for (ArticleListener listener : appData.articleListeners) {
            if (remove) {
                listener.onItemUpdated((ArticleItem) shown);
            } else {
                listener.onItemLoaded((ArticleItem) shown);
            }
        }
    }

    // ---- category tips ----

    /** Seconds between two checks of a category for new items. */
    public int getRefreshInterval() {
        return serverInt("refresh_interval", 300);
    }

    // ---- when a category list refreshes by itself ----

    /** Seconds within which a list saved on the device is shown without asking the server. */
    public int getMinRefreshInterval() {
        return serverInt("min_refresh_interval", 10);
    }

    /** The channels follow the server's channel configuration (feed_flag). */
    public boolean isChannelConfigEnabled() {
        return serverFlag("channel_config_enabled", false);
    }

    /** Changes whenever the server's channel configuration does. */
    public long getChannelConfigVersion() {
        return serverLong("channel_config_version", 0);
    }

    /** The lists mark where the items read at the last refresh begin. */
    public boolean isLastReadRefresh() {
        return serverFlag("last_read_refresh", true);
    }

    /** Each category's last-read mark. */
    public synchronized CategoryTips getCategoryTips() {
        if (categoryTips == null) {
            categoryTips = new CategoryTips(appContextAndroid);
        }
        return categoryTips;
    }

    /** When the category's list last came (ms): from the server, or the saved list's time. */
    public void saveCategoryTime(String categoryId, long timeMs) {
        if (categoryId != null) {
            prefs.edit().putLong("category_time_" + categoryId, timeMs).apply();
        }
    }

    /** The newest behot_time (seconds) the category's list holds. */
    public void saveTopTime(String categoryId, long topTime) {
        if (categoryId != null) {
            prefs.edit().putLong("category_top_time_" + categoryId, topTime).apply();
        }
    }

    /** The category refreshes by itself no earlier than this (ms); a shown tip pushes it out. */
    public void setNextRefreshTime(String categoryId, long timeMs) {
        if (categoryId != null) {
            synchronized (nextRefreshTimes) {
                nextRefreshTimes.put(categoryId, timeMs);
            }
        }
    }

    /**
     * True while the category needs no automatic refresh: its list came within the refresh
     * interval, or its next refresh time is still ahead.
     */
    public boolean isCategoryFresh(String categoryId) {
        if (categoryId == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        Long next;
        synchronized (nextRefreshTimes) {
            next = nextRefreshTimes.get(categoryId);
        }
        if (next != null && now < next) {
            return true;
        }
        long last = prefs.getLong("category_time_" + categoryId, 0);
        return last > 0 && now - last < getRefreshInterval() * 1000L;
    }

    /** When the connection last changed (ms), 0 for not lately. */
    public long getLastApnTime() {
        return lastApnTime;
    }

    public void setLastApnTime(long timeMs) {
        lastApnTime = timeMs;
    }

    public void addCategoryTipListener(CategoryTipListener listener) {
        categoryTipListeners.add(listener);
    }

    public void removeCategoryTipListener(CategoryTipListener listener) {
        categoryTipListeners.remove(listener);
    }

    /**
     * Asks the server how many items a category has beyond its stored list, when the last check
     * is older than the refresh interval or force is set; one check runs at a time. Returns the
     * category's counter: how many checks ran (count), when the last one started (lastTime) and
     * ended (endTime), and its answer (label: tip, extra: count text, total: duration). With
     * notify, the listeners hear of the answer.
     */
    public StatsCounter preloadCategory(String categoryId, boolean force, boolean notify) {
        if (categoryId == null || categoryId.isEmpty()) {
            return null;
        }
        StatsCounter counter;
        synchronized (categoryCounters) {
            counter = categoryCounters.get(categoryId);
            if (counter == null) {
                counter = new StatsCounter(categoryId);
                categoryCounters.put(categoryId, counter);
            }
        }
        long now = System.currentTimeMillis();
        if (categoryFetching || (!force && now - counter.lastTime < getRefreshInterval() * 1000L)) {
            return counter;
        }
        categoryFetching = true;
        counter.lastTime = now;
        counter.count++;
        synchronized (categoryCounters) {
            if (notify) {
                categoryTipNotify.add(categoryId);
            } else {
                categoryTipNotify.remove(categoryId);
            }
        }
        long newest = ArticleStore.getInstance(appContextAndroid).getNewestTime(categoryId);
        new CategoryLoadTask(this).execute(new Category(categoryId, newest));
        return counter;
    }

    public StatsCounter getStatsCounter(String categoryId, boolean force, boolean notify) {
        return preloadCategory(categoryId, force, notify);
    }

    /**
     * The answer of a tip check (CategoryLoadTask, main thread): its tip text, count text and
     * duration go to the category's counter, and a count is told to the listeners.
     */
    void onCategoryLoaded(Category category) {
        if (category == null || !category.success) {
            return;
        }
        StatsCounter counter;
        boolean notify;
        synchronized (categoryCounters) {
            counter = categoryCounters.get(category.categoryId);
            notify = categoryTipNotify.remove(category.categoryId);
        }
        if (counter == null) {
            return;
        }
        counter.endTime = System.currentTimeMillis();
        counter.label = category.tip;
        counter.extra = category.countText;
        counter.total = category.duration;
        if (notify && category.countText != null) {
            for (CategoryTipListener listener : categoryTipListeners) {
                listener.onCategoryTip(category.categoryId, category.tip, category.countText);
            }
        }
    }

    // ---- server commands ----

    /** Commands that came with a server answer: each runs once, and its id is acknowledged. */
    public void handleCommandArray(JSONArray commands) {
        if (commands == null) {
            return;
        }
        for (int i = 0; i < commands.length(); i++) {
            JSONObject command = commands.optJSONObject(i);
            if (command == null) {
                continue;
            }
            long id = command.optLong("id");
            synchronized (pendingCommandIds) {
                if (id > 0 && !pendingCommandIds.add(id)) {
                    continue;
                }
            }
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = command;
            if (commandHandler != null) {
                commandHandler.sendMessage(msg);
            } else {
                handleCommandMessage(msg);
            }
        }
        if (commandFetching.compareAndSet(false, true)) {
            new CommandAckThread(this).start();
        }
    }

    public void handleCommandMessage(Message msg) {
        if (!(msg.obj instanceof JSONObject)) {
            return;
        }
        JSONObject command = (JSONObject) msg.obj;
        String type = command.optString("type");
        JSONObject data = command.optJSONObject("data");
        if ("settings".equals(type) && data != null) {
            applyServerSettings(data);
        } else if ("js".equals(type) && data != null) {
            jsVersion = data.optInt("version");
            jsMd5 = data.optString("md5", null);
            jsUrl = data.optString("url", null);
            if (!jsUpdating && jsUrl != null && jsMd5 != null) {
                jsUpdating = true;
                new JsUpdateTask(this).execute();
            }
        } else {
            Logger.d("AppData", "unknown command " + command);
        }
    }

    // ---- server-tuned values ----

    public long getCategoryTipDuration() {
        return serverLong("category_tip_duration", 0) * 1000;
    }

    public boolean isPreloadEnabled() {
        return serverFlag("splash_preload", true);
    }

    public boolean isArticleHeaderVisible() {
        return serverFlag("new_detail", true);
    }

    public boolean isRetrofitInfoEnabled() {
        return serverFlag("use_retrofit_info", false);
    }

    public static int getUseOkHttp() {
        return instance != null ? instance.serverInt("use_ok_http", 1) : 1;
    }

    public int getPreloadCountMax() {
        return serverInt("preload_count_max", 10);
    }

    public int getPreloadCountNormal() {
        return serverInt("preload_count_normal", 5);
    }

    public int getPreloadCountMin() {
        return serverInt("preload_count_min", 2);
    }

    public int getTabCount() {
        return serverInt("tab_count", 0);
    }

    public boolean isSendEveryItemShow() {
        return serverFlag("send_every_item_show", false);
    }

    public boolean isLargeScreenAllowed() {
        return serverFlag("large_screen_allowed", true);
    }

    public int getArticleCommentMaxTextLength() {
        return serverInt("comment_max_length", 2000);
    }

    public String getArticleCommentTooLongTips() {
        return serverString("comment_too_long_tips", "");
    }

    /** The share text templates by platform, e.g. {"system": "{title} {share_url}"}. */
    public JSONObject getShareTemplates() {
        JSONObject templates = server().optJSONObject("share_templates");
        return templates != null ? templates : new JSONObject();
    }

    public String getRepostInputHint() {
        return serverString("repost_input_hint", "");
    }

    /** Seconds a stored article stays fresh. */
    public long getArticleExpireSeconds() {
        return serverLong("article_expire_seconds", 600);
    }

    public String getDetailTemplate() {
        return serverString("detail_template", "");
    }

    public boolean isCommentEnabled() {
        return serverFlag("comment_enabled", true);
    }

    public boolean isCustomViewAllowed() {
        return serverFlag("custom_view_allowed", true);
    }

    public boolean isCustomViewEnabled() {
        return isCustomViewAllowed();
    }

    public boolean isHardwareAccelerationDisabled() {
        return serverFlag("no_hw_acceleration", false);
    }

    public boolean isHwAccelerationDisabled() {
        return isHardwareAccelerationDisabled();
    }

    public boolean isNoHwAcceleration() {
        return isHardwareAccelerationDisabled();
    }

    public boolean isWebDebugEnabled() {
        return prefs.getBoolean("web_debug", false);
    }

    public boolean isInfoLayerDisabled() {
        return serverFlag("info_layer_disabled", false);
    }

    public int getLazyLoadSetting() {
        return serverInt("lazy_load", 0);
    }

    public boolean isImageCacheEnabled() {
        return serverFlag("image_cache_enabled", true);
    }

    public boolean isShowDetailInfo() {
        return serverFlag("show_detail_info", true);
    }

    public boolean isLoginPromptDisabled() {
        return serverFlag("login_prompt_disabled", false);
    }

    public int getDetailReportType() {
        return serverInt("detail_report_type", 0);
    }

    public String getDetailReportText() {
        return serverString("detail_report_text", "");
    }

    public String getEventSenderHost() {
        return prefs.getString("event_sender_host", "");
    }

    public void setEventSenderHost(String host) {
        prefs.edit().putString("event_sender_host", host).apply();
    }

    /** Panels draw in software when the server says their web views misbehave with the GPU. */
    public boolean isPanelHwAccelerationDisabled() {
        return serverFlag("panel_no_hw_acceleration", false);
    }

    /** The saved article script (android.js) when the server sent one, else null. */
    public String getArticleJsPath() {
        java.io.File js = new java.io.File(appContextAndroid.getFilesDir(), "android.js");
        return savedJsVersion > 0 && js.isFile() ? js.getPath() : null;
    }

    /** The web views' user agent: the view's own with the app's name and version appended. */
    public String getCustomUserAgent(Context context, android.webkit.WebView webView) {
        String base = webView != null ? webView.getSettings().getUserAgentString() : null;
        String suffix = "NewsArticle/" + appContext.getVersion();
        return base == null || base.isEmpty() ? suffix : base + " " + suffix;
    }

    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * An app address the server forbids pages to open: its host is in the server's
     * "blocked_schemes" list.
     */
    public boolean isUrlBlocked(String url) {
        JSONArray blocked = server().optJSONArray("blocked_schemes");
        String host = url != null ? Uri.parse(url).getHost() : null;
        if (blocked == null || host == null) {
            return false;
        }
        for (int i = 0; i < blocked.length(); i++) {
            if (host.equals(blocked.optString(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean interceptUrl(String url) {
        return isUrlBlocked(url);
    }

    public boolean isUserLogin() {
        return AccountManager.getInstance().isLogin();
    }

    /** The signed-in user wrote it. */
    public boolean isCurrentUser(long userId) {
        return isUserLogin() && userId > 0 && userId == AccountManager.getInstance().getUserId();
    }

    public boolean isSelf(long userId) {
        return isCurrentUser(userId);
    }

    // ---- prompts, drafts and times ----

    /** At most {@code maxTimes} login prompts, and none within a day of the last. */
    public boolean shouldShowLoginPrompt(int maxTimes) {
        return prefs.getInt("login_prompt_count", 0) < maxTimes
                && System.currentTimeMillis() - prefs.getLong("login_prompt_time", 0) > 86400000L;
    }

    public boolean shouldShowPrompt(int maxTimes) {
        return shouldShowLoginPrompt(maxTimes);
    }

    public boolean shouldShowLoginDialog(int maxTimes) {
        return shouldShowLoginPrompt(maxTimes);
    }

    public void onLoginPromptShown(int maxTimes) {
        prefs.edit().putInt("login_prompt_count", Math.min(maxTimes, prefs.getInt("login_prompt_count", 0) + 1)).apply();
    }

    public void markPromptShown(int maxTimes) {
        onLoginPromptShown(maxTimes);
    }

    public void onLoginDialogShown(int maxTimes) {
        onLoginPromptShown(maxTimes);
    }

    public void setLastLoginPromptTime(long time) {
        prefs.edit().putLong("login_prompt_time", time).apply();
    }

    public void setLastPromptTime(long time) {
        setLastLoginPromptTime(time);
    }

    public void setLoginDialogTime(long time) {
        setLastLoginPromptTime(time);
    }

    public void setLastFavoriteTime(long time) {
        prefs.edit().putLong("last_favorite_time", time).apply();
    }

    /** When the favourites last changed (ms); the favourites list reloads when it moves. */
    public long getLastFavoriteTime() {
        return prefs.getLong("last_favorite_time", 0L);
    }

    public void setLastFavorTime(long time) {
        setLastFavoriteTime(time);
    }

    public void setFavoriteTime(long time) {
        setLastFavoriteTime(time);
    }

    public void setLastQuickLaunchTime(long time) {
        prefs.edit().putLong("quick_launch_time", time).apply();
    }

    public void setQuickLaunchTime(long time) {
        setLastQuickLaunchTime(time);
    }

    /** The comment drafts: "<encoded group id>---<text>" for the list and for the detail page. */
    public String getArticleListDraft() {
        return prefs.getString("article_list_draft", null);
    }

    public void setArticleListDraft(String draft) {
        prefs.edit().putString("article_list_draft", draft).apply();
    }

    public String getArticleContentDraft() {
        return prefs.getString("article_content_draft", null);
    }

    public void setArticleContentDraft(String draft) {
        prefs.edit().putString("article_content_draft", draft).apply();
    }

    /** The user tapped an action that needs a login (comment, favourite) while logged out. */
    public void setUserActed(boolean acted) {
        prefs.edit().putBoolean("user_acted", acted).apply();
    }

    public void setLoginRequired(boolean required) {
        prefs.edit().putBoolean("login_required", required).apply();
    }

    /** The tip about digging a comment has been seen. */
    public void setCommentHintShowed(Context context, boolean showed) {
        prefs.edit().putBoolean("comment_hint_showed", showed).apply();
    }

    /** The channel a report was made from, sent with the next report. */
    public void setChannel(String channel) {
        prefs.edit().putString("report_channel", channel).apply();
    }

    public boolean shouldShowEditTip() {
        return prefs.getBoolean("show_edit_tip", true);
    }

    public void setShouldShowEditTip(boolean show) {
        prefs.edit().putBoolean("show_edit_tip", show).apply();
    }

    public boolean isEditDotEnabled() {
        return prefs.getBoolean("edit_dot_enabled", true);
    }

    public void setEditDotEnabled(boolean enabled) {
        prefs.edit().putBoolean("edit_dot_enabled", enabled).apply();
    }

    public long getEditDotTime() {
        return prefs.getLong("edit_dot_time", 0);
    }

    public void setEditDotTime(long time) {
        prefs.edit().putLong("edit_dot_time", time).apply();
    }

    public long getCheckFeedbackAlertTime() {
        return prefs.getLong("check_feedback_alert_time", 0);
    }

    public boolean isFeedbackAlertShown() {
        return prefs.getBoolean("feedback_alert_shown", false);
    }

    /** The alert queue offered a feedback reply: from now on it checks for replies on resume. */
    public void setFeedbackAlertShown(boolean shown) {
        prefs.edit().putBoolean("feedback_alert_shown", shown).apply();
    }

    /** Whether the drawer offers the second-hand market entry. */
    public boolean isSecondHandEntryShown() {
        return serverFlag("show_second_hand", false);
    }
}
