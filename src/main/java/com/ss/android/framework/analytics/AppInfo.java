package com.ss.android.framework.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ss.android.application.article.ads.AdFactory;
import com.ss.android.framework.network.ApiUrls;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.http.ContentEncoding;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.AppConfig;
import com.ss.android.utils.app.AppContext;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The app's analytics core (AppLog). It keeps the ids (device id, install id and openudid, made
 * once and kept in preferences), the foreground session, and a queue of events that an
 * {@link ActionReaper} thread batches into log files under files/applog; those are posted to
 * {@link ApiUrls#appEventUrl}. The log config (sampling rules, blocked events, ad slots, flags)
 * comes from {@link ApiUrls#appLogConfigUrl} and is kept until the next fetch.
 * {@link #init} must run once, from the Application, before anything else here does work.
 */
public class AppInfo {
    private static final String TAG = "AppLog";
    private static final String PREFS = "applog_stats";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_OPENUDID = "openudid";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_CONFIG = "log_config";
    private static final String KEY_CONFIG_TIME = "log_config_time";
    private static final String KEY_ANR_TIME = "anr_time";
    private static final String LOG_DIR = "applog";
    private static final String ANR_TRACES = "/data/anr/traces.txt";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** A pause longer than this ends the session; the next resume starts a new one. */
    private static final long SESSION_TIMEOUT_MS = 30 * 1000L;
    private static final long CONFIG_REFRESH_MS = 6 * 60 * 60 * 1000L;
    private static final long DEFAULT_POLL_TIMEOUT_MS = 60 * 1000L;
    private static final long MIN_POLL_TIMEOUT_MS = 15 * 1000L;
    private static final long MAX_LOG_AGE_MS = 7 * 24 * 60 * 60 * 1000L;
    private static final int MAX_BATCH_EVENTS = 50;
    private static final int MAX_LOG_FILES = 30;
    private static final int MAX_RESPONSE_BYTES = 10240;
    /** The app's own log traffic is never sampled, or each report would report itself. */
    private static final String NOT_LOG_URL = "^(?!.*/service/app_(event|log_config|monitor))";
    private static final String DEFAULT_FLAVOR = "lightning";

    private static volatile AppInfo instance;
    private static volatile String webViewUserAgent;
    /** Set by {@link #reset()}: the reaper thread quits. */
    static volatile boolean stopped;

    final Context context;
    /** The reaper's queue, and the lock it waits on. */
    final LinkedList<ActionRecord> pendingActions = new LinkedList<ActionRecord>();
    /** How long the reaper waits idle before it writes its batch to disk, and the send interval. */
    volatile long pollTimeout = DEFAULT_POLL_TIMEOUT_MS;
    /** True while a {@link LogProcessThread} sends the stored logs. */
    volatile boolean processing;
    final HeaderReporter reporter = new HeaderReporter();

    private final AppContext appContext;
    private final AppConfig appConfig;
    private final String appName;
    private final SharedPreferences prefs;
    private final File logDir;
    private final String deviceId;
    private final String installId;
    private final String openUdid;
    private final AdmobAdConfig admobConfig = new AdmobAdConfig(this);
    private final FacebookAdConfig facebookConfig = new FacebookAdConfig(this);
    private volatile List<SamplingRule> samplingRules = defaultSamplingRules();
    private volatile Set<String> blockedEvents = Collections.emptySet();
    private volatile JSONObject flags = new JSONObject();
    private volatile String userId;
    private Thread reaper;
    private long lastFlushTime;

    /** Reaper-thread batch, written to one log file by {@link #persistActions()}. */
    private final Object batchLock = new Object();
    private JSONArray events = new JSONArray();
    private JSONArray launches = new JSONArray();
    private JSONArray terminates = new JSONArray();

    /** The current session; guarded by this. */
    private SessionEvent session;

    private AppInfo(Context context, AppContext appContext, AppConfig appConfig, String appName) {
        this.context = context;
        this.appContext = appContext;
        this.appConfig = appConfig;
        this.appName = appName;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.logDir = new File(context.getFilesDir(), LOG_DIR);
        this.deviceId = savedId(KEY_DEVICE_ID, null);
        this.installId = savedId(KEY_INSTALL_ID, null);
        this.openUdid = savedId(KEY_OPENUDID, androidId(context));
        this.userId = prefs.getString(KEY_USER_ID, null);
        String config = prefs.getString(KEY_CONFIG, null);
        if (config != null) {
            try {
                applyConfig(new JSONObject(config));
            } catch (JSONException e) {
                Logger.w(TAG, "saved log config unreadable: " + e);
            }
        }
    }

    /**
     * Starts AppLog once per process: ids, the saved config, the reaper thread, and in the
     * background the device info header, a config refresh and the ANR trace check. Later calls
     * return the running instance.
     *
     * @param appName the app's name as the server knows it (BaseApplication's third argument)
     */
    public static synchronized AppInfo init(Context context, AppContext appContext, AppConfig appConfig,
                                            String appName) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            AppInfo info = new AppInfo(app, appContext, appConfig, appName);
            stopped = false;
            instance = info;
            info.start();
        }
        return instance;
    }

    private void start() {
        reaper = new ActionReaper(this);
        reaper.setDaemon(true);
        reaper.start();
        new JsonUtils(new DeviceInfoReporter(this), "DeviceInfoReporter", true).start();
        if (System.currentTimeMillis() - prefs.getLong(KEY_CONFIG_TIME, 0) > CONFIG_REFRESH_MS) {
            new JsonUtils(new Runnable() {
                @Override
                public void run() {
                    fetchConfig();
                }
            }, "AppLogConfig", true).start();
        }
        new AnrLogReader(this, "AnrLogReader", true, ANR_TRACES).start();
    }

    /** The running instance, or null before {@link #init}. */
    public static AppInfo getInstance(Context context) {
        return instance;
    }

    public static AppInfo from(Context context) {
        return instance;
    }

    // ---- identity ----

    public static String getAppKey() {
        AppInfo info = instance;
        return info != null ? info.appContext.getAppKey() : null;
    }

    public static int getAppId() {
        AppInfo info = instance;
        return info != null ? info.appConfig.getAid() : 0;
    }

    public static String getAppName() {
        AppInfo info = instance;
        return info != null ? info.appName : null;
    }

    public static String getVersionName() {
        AppInfo info = instance;
        return info != null ? info.appConfig.getVersionName() : null;
    }

    public static String getChannel() {
        AppInfo info = instance;
        return info != null ? info.appConfig.getChannel() : null;
    }

    public static String getDeviceId() {
        AppInfo info = instance;
        return info != null ? info.deviceId : null;
    }

    public static String getUserId() {
        AppInfo info = instance;
        return info != null ? info.userId : null;
    }

    /** The signed-in user's id, or null on logout; kept across starts. */
    public static void setUserId(String userId) {
        AppInfo info = instance;
        if (info != null) {
            info.userId = userId;
            info.prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
    }

    public static void setWebViewUserAgent(String userAgent) {
        webViewUserAgent = userAgent;
    }

    /** install_id, device_id and openudid, as request parameters take them. */
    public static void fillIdMap(Map<String, String> idMap) {
        AppInfo info = instance;
        if (info == null || idMap == null) {
            return;
        }
        idMap.put("install_id", info.installId);
        idMap.put("device_id", info.deviceId);
        idMap.put("openudid", info.openUdid);
    }

    /** The ids plus the app's channel, aid, version and uuid: the common request parameters. */
    public static void fillParams(Map<String, String> params) {
        AppInfo info = instance;
        if (info == null || params == null) {
            return;
        }
        fillIdMap(params);
        params.put("channel", info.appConfig.getChannel());
        params.put("aid", String.valueOf(info.appConfig.getAid()));
        params.put("app_name", info.appName);
        params.put("version_code", String.valueOf(info.appContext.getManifestVersion()));
        params.put("app_version", info.appConfig.getVersionName());
        String uuid = info.appConfig.getUuid();
        if (!NetworkUtils.isEmptyUuid(uuid)) {
            params.put("uuid", uuid);
        }
    }

    /**
     * The device, system and app description sent as every log batch's header and given to
     * Amplitude as user properties. Fields that cannot be read are left out.
     */
    public static JSONObject collectDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        AppInfo info = instance;
        try {
            if (info != null) {
                json.put("device_id", info.deviceId);
                json.put("install_id", info.installId);
                json.put("openudid", info.openUdid);
                json.put("aid", info.appConfig.getAid());
                json.put("app_name", info.appName);
                json.put("channel", info.appConfig.getChannel());
                json.put("app_version", info.appConfig.getVersionName());
                json.put("version_code", info.appContext.getManifestVersion());
                json.put("user_id", info.userId);
            }
            json.put("os", "Android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("os_api", Build.VERSION.SDK_INT);
            json.put("device_model", Build.MODEL);
            json.put("device_brand", Build.BRAND);
            json.put("device_manufacturer", Build.MANUFACTURER);
            json.put("language", Locale.getDefault().getLanguage());
            json.put("region", Locale.getDefault().getCountry());
            json.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
            json.put("user_agent", webViewUserAgent);
            if (context != null) {
                json.put("package", context.getPackageName());
                json.put("access", NetworkUtils.getNetworkAccess(context));
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                json.put("resolution", metrics.heightPixels + "x" + metrics.widthPixels);
                json.put("density_dpi", metrics.densityDpi);
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    json.put("carrier", tm.getNetworkOperatorName());
                    json.put("mcc_mnc", tm.getNetworkOperator());
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "collectDeviceInfo: " + e);
        }
        return json;
    }

    /** The properties every Amplitude event carries besides its own. */
    public static JSONObject getCommonProperties(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("Channel", getChannel());
            json.put("App Version", getVersionName());
            json.put("Network", NetworkUtils.getNetworkAccess(context));
            json.put("Language", Locale.getDefault().getLanguage());
            json.put("Region", Locale.getDefault().getCountry());
        } catch (JSONException e) {
            Logger.w(TAG, "getCommonProperties: " + e);
        }
        return json;
    }

    /** What a feed impression carries about the app and the session it was seen in. */
    public static JSONObject getAppInfoJson(Context context) {
        JSONObject json = new JSONObject();
        AppInfo info = instance;
        try {
            json.put("app_version", getVersionName());
            json.put("channel", getChannel());
            json.put("ac", NetworkUtils.getNetworkAccess(context));
            if (info != null) {
                json.put("session_id", info.sessionId());
            }
        } catch (JSONException e) {
            Logger.w(TAG, "getAppInfoJson: " + e);
        }
        return json;
    }

    // ---- config ----

    public static String getAppFlavor() {
        AppInfo info = instance;
        return info != null ? info.flags.optString("app_flavor", DEFAULT_FLAVOR) : DEFAULT_FLAVOR;
    }

    public static boolean isChinaVersion() {
        return flag("china_version", false);
    }

    public static boolean isWeiboEnabled() {
        return flag("weibo_enabled", isChinaVersion());
    }

    /** Only English is offered in the language picker. */
    public static boolean isLocaleRestricted() {
        return flag("locale_restricted", false);
    }

    public static boolean isAllLocalesUnlocked() {
        return flag("all_locales_unlocked", false);
    }

    private static boolean flag(String key, boolean fallback) {
        AppInfo info = instance;
        return info != null ? com.ss.android.network.json.JsonUtils.optBoolean(info.flags, key, fallback) : fallback;
    }

    /** The NetworkLogger sampling rules: the config's, else one for "API" and one for "WAP". */
    public static List<SamplingRule> getSamplingRules() {
        AppInfo info = instance;
        return info != null ? info.samplingRules : defaultSamplingRules();
    }

    private static List<SamplingRule> defaultSamplingRules() {
        return Arrays.asList(new SamplingRule("API", 0.01, 1, NOT_LOG_URL),
                new SamplingRule("WAP", 0.05, 1, NOT_LOG_URL));
    }

    /** Events the config names in "blocked_events" are not sent to Amplitude. */
    public static boolean isEventBlocked(String eventName) {
        AppInfo info = instance;
        return info != null && eventName != null && info.blockedEvents.contains(eventName);
    }

    public AdmobAdConfig getAdmobConfig() {
        return admobConfig;
    }

    public FacebookAdConfig getFacebookAdConfig() {
        return facebookConfig;
    }

    public FacebookAdConfig getFacebookConfig() {
        return facebookConfig;
    }

    /**
     * Applies and keeps a log config (the "data" of the app_log_config answer):
     * {"sampling_rules":[{"event_name","success_rate","failure_rate","url_pattern"}],
     * "blocked_events":[names], "batch_event_interval":seconds, "admob":{"slots":{…}},
     * "facebook":{"slots":{…}}, "app_flavor", "china_version", "weibo_enabled",
     * "locale_restricted", "all_locales_unlocked"}. Missing parts keep their current values.
     */
    public static void updateConfig(JSONObject config) {
        AppInfo info = instance;
        if (info == null || config == null) {
            return;
        }
        JSONObject merged = AppUtils.mergeJson(info.flags, config);
        info.applyConfig(merged);
        info.prefs.edit().putString(KEY_CONFIG, merged.toString())
                .putLong(KEY_CONFIG_TIME, System.currentTimeMillis()).apply();
        if (info.facebookConfig.hasSlotIds()) {
            // On a first run the ad factory started without slot ids: it builds its managers now.
            final Context context = info.context;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AdFactory.getInstance().init(context);
                }
            });
        }
    }

    private void applyConfig(JSONObject config) {
        JSONArray rules = config.optJSONArray("sampling_rules");
        if (rules != null) {
            List<SamplingRule> list = new ArrayList<SamplingRule>();
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.optJSONObject(i);
                SamplingRule parsed = rule != null ? SamplingRule.fromJson(rule) : null;
                if (parsed != null) {
                    list.add(parsed);
                }
            }
            samplingRules = Collections.unmodifiableList(list);
        }
        JSONArray blocked = config.optJSONArray("blocked_events");
        if (blocked != null) {
            Set<String> set = new HashSet<String>();
            for (int i = 0; i < blocked.length(); i++) {
                set.add(blocked.optString(i));
            }
            blockedEvents = Collections.unmodifiableSet(set);
        }
        long interval = config.optLong("batch_event_interval", 0) * 1000;
        if (interval > 0) {
            pollTimeout = Math.max(interval, MIN_POLL_TIMEOUT_MS);
        }
        JSONObject admob = config.optJSONObject("admob");
        JSONObject facebook = config.optJSONObject("facebook");
        try {
            if (admob != null) {
                admobConfig.update(admob);
            }
            if (facebook != null) {
                facebookConfig.update(facebook);
            }
        } catch (RuntimeException e) {
            // AdmobAdConfig reads all four slots unchecked; one missing leaves the rest as they were.
            Logger.w(TAG, "ad slot config incomplete: " + e);
        }
        flags = config;
    }

    private void fetchConfig() {
        try {
            String body = NetworkUtils.executeGet(MAX_RESPONSE_BYTES, NetworkUtils.addCommonParams(ApiUrls.appLogConfigUrl));
            JSONObject json = new JSONObject(body);
            if (JsonUtils.isApiSuccess(json) && json.optJSONObject("data") != null) {
                updateConfig(json.getJSONObject("data"));
            }
        } catch (Exception e) {
            Logger.d(TAG, "log config not fetched: " + e);
        }
    }

    // ---- events and sessions ----

    /**
     * Queues an app event: its platform (type), name, its properties as JSON text and the common
     * properties. AnalyticsFacade calls this for every event it tracks.
     */
    public static void recordEvent(Context context, String type, String eventName, String json, JSONObject params) {
        AppInfo info = instance;
        if (info == null || StringUtils.isEmpty(eventName)) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("category", type);
            event.put("tag", eventName);
            if (!StringUtils.isEmpty(json)) {
                event.put("params", new JSONObject(json));
            }
            event.put("common", params);
        } catch (JSONException e) {
            Logger.w(TAG, "event " + eventName + " has unreadable params: " + e);
        }
        info.enqueueEvent(eventName, event);
    }

    /** Queues a category/tag/label event with a value and an extra value (stay time and the like). */
    public static void reportEvent(Context context, String category, String tag, String label, long value, long extValue) {
        AppInfo info = instance;
        if (info == null || StringUtils.isEmpty(tag)) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("category", category);
            event.put("tag", tag);
            event.put("label", label);
            event.put("value", value);
            event.put("ext_value", extValue);
        } catch (JSONException e) {
            Logger.w(TAG, "reportEvent: " + e);
        }
        info.enqueueEvent(tag, event);
    }

    private void enqueueEvent(String tag, JSONObject event) {
        long now = System.currentTimeMillis();
        try {
            event.put("session_id", sessionId());
            event.put("user_id", userId);
            event.put("timestamp", now);
        } catch (JSONException e) {
            Logger.w(TAG, "enqueueEvent: " + e);
        }
        enqueue(EventType.EVENT, tag, event, now);
    }

    private void enqueue(EventType type, String tag, Object payload, long time) {
        ActionRecord record = new ActionRecord(type);
        record.tag = tag;
        record.payload = payload;
        record.timestamp = time;
        synchronized (pendingActions) {
            pendingActions.add(record);
            pendingActions.notify();
        }
    }

    /** A page was resumed: continues the session, or starts one after a pause over 30 s. */
    public static void startSession(Context context) {
        AppInfo info = instance;
        if (info != null && context != null) {
            info.onPageResumed(context.getClass().getName());
        }
    }

    /** A page was paused: the session ends if no page resumes within 30 s. */
    public static void endSession(Context context) {
        AppInfo info = instance;
        if (info != null) {
            info.onPagePaused();
        }
    }

    private synchronized void onPageResumed(String page) {
        long now = System.currentTimeMillis();
        if (session != null && session.sessionInfo.pauseTime > 0
                && now - session.sessionInfo.pauseTime > SESSION_TIMEOUT_MS) {
            endSessionLocked();
        }
        if (session == null) {
            session = new SessionEvent();
            session.sessionInfo = new SessionInfo(now);
            session.pageInfo = new PageInfo(page, now);
            enqueue(EventType.SESSION_START, session.sessionInfo.id, session, now);
        }
        session.sessionInfo.pauseTime = 0;
        session.pageInfo = new PageInfo(page, now);
    }

    private synchronized void onPagePaused() {
        if (session != null) {
            session.sessionInfo.pauseTime = System.currentTimeMillis();
        }
    }

    private void endSessionLocked() {
        SessionEvent ended = session;
        session = null;
        if (ended.sessionInfo.pauseTime <= 0) {
            ended.sessionInfo.pauseTime = System.currentTimeMillis();
        }
        ended.stopped = true;
        enqueue(EventType.SESSION_END, ended.sessionInfo.id, ended, ended.sessionInfo.pauseTime);
    }

    private synchronized String sessionId() {
        return session != null ? session.sessionInfo.id : null;
    }

    /**
     * The app is leaving: a paused session is closed, and the reaper writes its batch and sends
     * every stored log.
     */
    public static void flushOnExit() {
        AppInfo info = instance;
        if (info == null) {
            return;
        }
        synchronized (info) {
            if (info.session != null && info.session.sessionInfo.pauseTime > 0) {
                info.endSessionLocked();
            }
        }
        info.enqueue(EventType.FLUSH, null, null, System.currentTimeMillis());
    }

    /**
     * Before the process is killed: closes the session, stops the reaper, writes what is still
     * queued to disk (sent on the next start) and drops the instance; {@link #init} starts anew.
     */
    public static void reset() {
        AppInfo info;
        synchronized (AppInfo.class) {
            info = instance;
            instance = null;
        }
        if (info == null) {
            return;
        }
        synchronized (info) {
            if (info.session != null) {
                info.endSessionLocked();
            }
        }
        synchronized (info.pendingActions) {
            stopped = true;
            info.pendingActions.notifyAll();
        }
        try {
            info.reaper.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<ActionRecord> left;
        synchronized (info.pendingActions) {
            left = new ArrayList<ActionRecord>(info.pendingActions);
            info.pendingActions.clear();
        }
        for (ActionRecord record : left) {
            if (record.type != EventType.FLUSH) {
                info.handleRecord(record);
            }
        }
        info.persistActions();
    }

    // ---- the reaper's side ----

    boolean isReady() {
        return context != null && !StringUtils.isEmpty(deviceId);
    }

    /** Adds one queued record to the batch (reaper thread). */
    void handleRecord(ActionRecord record) {
        boolean full = false;
        synchronized (batchLock) {
            try {
                switch (record.type) {
                    case EVENT:
                        events.put(record.payload);
                        full = events.length() >= MAX_BATCH_EVENTS;
                        break;
                    case SESSION_START: {
                        SessionEvent event = (SessionEvent) record.payload;
                        JSONObject launch = new JSONObject();
                        launch.put("session_id", event.sessionInfo.id);
                        launch.put("timestamp", event.sessionInfo.startTime);
                        launch.put("page", event.pageInfo.name);
                        launches.put(launch);
                        break;
                    }
                    case SESSION_END: {
                        SessionEvent event = (SessionEvent) record.payload;
                        JSONObject terminate = new JSONObject();
                        terminate.put("session_id", event.sessionInfo.id);
                        terminate.put("timestamp", event.sessionInfo.pauseTime);
                        terminate.put("duration", Math.max(0, event.sessionInfo.pauseTime - event.sessionInfo.startTime) / 1000);
                        terminate.put("page", event.pageInfo.name);
                        terminates.put(terminate);
                        full = true;
                        break;
                    }
                    case FLUSH:
                        full = true;
                        break;
                }
            } catch (JSONException e) {
                Logger.w(TAG, "handleRecord " + record.tag + ": " + e);
            }
        }
        if (full) {
            persistActions();
        }
        if (record.type == EventType.FLUSH) {
            flushLogs(false, true);
        }
    }

    /** Writes the batch, if any, to a new log file and empties it. */
    void persistActions() {
        JSONObject log = new JSONObject();
        synchronized (batchLock) {
            if (events.length() == 0 && launches.length() == 0 && terminates.length() == 0) {
                return;
            }
            try {
                log.put("header", reporter.header(context));
                log.put("event", events);
                log.put("launch", launches);
                log.put("terminate", terminates);
            } catch (JSONException e) {
                Logger.w(TAG, "persistActions: " + e);
                return;
            }
            events = new JSONArray();
            launches = new JSONArray();
            terminates = new JSONArray();
        }
        if (!logDir.isDirectory() && !logDir.mkdirs()) {
            Logger.w(TAG, "no log directory " + logDir);
            return;
        }
        File file = new File(logDir, System.currentTimeMillis() + "-" + UUID.randomUUID().toString().substring(0, 8) + ".log");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(log.toString().getBytes(UTF8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.w(TAG, "log not written: " + e);
        }
        File[] files = logFiles();
        for (int i = 0; i < files.length - MAX_LOG_FILES; i++) {
            files[i].delete();
        }
    }

    /**
     * Starts a {@link LogProcessThread} on the stored logs, unless one runs, there are none or
     * there is no network. With {@code respectInterval} it also waits for pollTimeout since the
     * last send; {@code force} sends whatever the network state and retries a failed send once.
     */
    void flushLogs(boolean respectInterval, boolean force) {
        long now = System.currentTimeMillis();
        if (processing || (respectInterval && now - lastFlushTime < pollTimeout)) {
            return;
        }
        if ((!force && !NetworkUtils.isNetworkAvailable(context)) || logFiles().length == 0) {
            return;
        }
        lastFlushTime = now;
        processing = true;
        new LogProcessThread(this, logDir.getPath(), force).start();
    }

    /**
     * Posts the log files under {@code path}, oldest first, to the app event URL (JSON); each
     * one the server accepts is deleted. The first failure stops the run (after one more try when
     * {@code retry}). Files older than a week are dropped unsent.
     */
    void processLog(String path, boolean retry) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (stopped) {
                return;
            }
            if (now - file.lastModified() > MAX_LOG_AGE_MS) {
                file.delete();
                continue;
            }
            if (!sendLog(file) && !(retry && sendLog(file))) {
                return;
            }
            file.delete();
        }
    }

    private boolean sendLog(File file) {
        try {
            byte[] data = readFile(file, Integer.MAX_VALUE);
            String body = NetworkUtils.postData(MAX_RESPONSE_BYTES, NetworkUtils.addCommonParams(ApiUrls.appEventUrl),
                    data, ContentEncoding.IDENTITY, "application/json; charset=utf-8");
            return JsonUtils.isApiSuccess(new JSONObject(body));
        } catch (Exception e) {
            Logger.d(TAG, "log " + file.getName() + " not sent: " + e);
            return false;
        }
    }

    /**
     * Reads the ANR traces at {@code path} when they changed since the last look and name this
     * app's package; the first 8 KB are queued as an "anr" event.
     */
    void readAnrLog(String path) throws IOException {
        File file = new File(path);
        if (!file.canRead() || file.lastModified() <= prefs.getLong(KEY_ANR_TIME, 0)) {
            return;
        }
        prefs.edit().putLong(KEY_ANR_TIME, file.lastModified()).apply();
        String traces = new String(readFile(file, 64 * 1024), UTF8);
        int at = traces.indexOf(context.getPackageName());
        if (at < 0) {
            return;
        }
        reportEvent(context, "anr", "anr", traces.substring(at, Math.min(traces.length(), at + 8192)),
                file.lastModified(), 0);
    }

    private File[] logFiles() {
        File[] files = logDir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static byte[] readFile(File file, int maxBytes) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (out.size() < maxBytes && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, Math.min(n, maxBytes - out.size()));
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // ---- ids ----

    private String savedId(String key, String preferred) {
        String id = prefs.getString(key, null);
        if (StringUtils.isEmpty(id)) {
            id = !StringUtils.isEmpty(preferred) ? preferred
                    : String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    /** ANDROID_ID, unless missing or the one value many old devices share. */
    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return StringUtils.isEmpty(id) || "9774d56d682e549c".equals(id) ? null : id;
    }

    /**
     * Holds the device description a {@link DeviceInfoReporter} collected, the header of every log
     * batch.
     */
    static class HeaderReporter {
        private JSONObject header;

        synchronized void report(JSONObject deviceInfo) {
            header = deviceInfo;
        }

        synchronized JSONObject header(Context context) {
            if (header == null) {
                header = collectDeviceInfo(context);
            }
            return header;
        }
    }
}
