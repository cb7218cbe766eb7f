/*
 * Sets up the process-wide services when the app starts, and answers the app-identity questions
 * those services ask. onCreate runs a fixed sequence: log level and network context first, then
 * appData from the subclass with its settings loaded, then analytics, the API client, ads,
 * accounts, push, notifications, activity tracking and crash capture. Channel, ids and key come
 * from constructor fields, while the version name and code are read from the package manager on
 * each call. The appData field is shared with the push receiver and the ActivityTracking
 * callbacks, which read it only after onCreate has assigned it.
 */
package com.ss.android.application.app.appdata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ss.android.application.article.ads.AdFactory;
import com.ss.android.application.app.notify.MessageShowHandler;
import com.ss.android.application.app.notify.NotifySettings;
import com.ss.android.application.app.notify.PermanentNotifyManager;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.analytics.CrashReporter;
import com.ss.android.framework.analytics.NetworkLogger;
import com.ss.android.framework.network2.ApiClient;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.push.PushClient;
import com.ss.android.utils.app.AppConfig;
import com.ss.android.utils.app.AppContext;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.tracker.ActivityTracker;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * The app's Application: its identity ({@link AppContext} and {@link AppConfig} in one), and the
 * start of everything that runs for the whole process.
 */
public abstract class BaseApplication extends Application implements AppContext, AppConfig {
    /** The server API version in the request paths ("/api/217/..."). */
    private static final int API_VERSION = 217;

    /**
     * Set once by the subclass constructor and returned unchanged by the getters below.
     */
    private final String channel;
    private final String appId;
    private final String appKey;
    private final int aid;
    /**
     * Null until onCreate assigns it; the push receiver and lifecycle callbacks dereference it
     * when they fire.
     */
    private AppData appData;

    /**
     * @param channel the release channel
     * @param appId   the app id as text
     * @param appKey  the key that names the app to its services
     * @param aid     the app id as a number
     */
    protected BaseApplication(String channel, String appId, String appKey, int aid) {
        this.channel = channel;
        this.appId = appId;
        this.appKey = appKey;
        this.aid = aid;
    }

    /**
     * Called exactly once, from onCreate; its result is used at once, so a null return fails on
     * the settings-loading call.
     */
    protected abstract AppData createAppConfig();

    /**
     * A subclass returning true raises the log level to VERBOSE in onCreate; otherwise the level
     * is INFO.
     */
    protected boolean isDebugMode() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so every later setup step logs at the chosen level.
        Logger.setLogLevel(isDebugMode() ? Log.VERBOSE : Log.INFO);
        NetworkUtils.setAppContext(this);
        // appData is created and its settings loaded before the API client reads its locale a few
        // steps below.
        appData = createAppConfig();
        appData.ensureSettingsLoaded(this);
        AppInfo.init(this, this, this, getAppKey());
        AnalyticsFacade.setChannel(getChannel());
        NetworkLogger.getInstance();
        ApiClient.setAppInfo(this);
        ApiClient.setLocale(appData.getAppLocale());
        // The platform's default HTTP user agent system property.
        ApiClient.setUserAgent(System.getProperty("http.agent"));
        // the feed and detail ad slots of the log config kept from the last fetch
        AdFactory.getInstance().init(this);
        AccountManager.init(this);
        PushClient.register(this, NotifySettings.getInstance(), new PushClient.MessageReceiver() {
            @Override
            public void onMessage(Context context, String message) {
                // The field is read when a message arrives, not at registration, so it sees the
                // appData set above.
                MessageShowHandler.handlePushMessage(context, message, appData);
            }
        });
        PermanentNotifyManager.getInstance(this).scheduleUpdate();
        ItemDimens.init(this);
        // Registered after appData is assigned, because the callbacks call into it.
        registerActivityLifecycleCallbacks(new ActivityTracking());
        // Installed last, so a crash during the earlier steps reaches only the handler that was
        // there before.
        reportCrashes();
    }

    // ---- AppContext ----

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getVersion() {
        return getVersionName();
    }

    @Override
    public int getManifestVersion() {
        PackageInfo info = packageInfo();
        // Gives 0 when the package info cannot be read.
        return info != null ? info.versionCode : 0;
    }

    @Override
    public int getApiVersion() {
        return API_VERSION;
    }

    // ---- AppConfig ----

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public int getAid() {
        return aid;
    }

    @Override
    public String getVersionName() {
        PackageInfo info = packageInfo();
        // Falls back to an empty string, never null, whether the package lookup failed or the name
        // is missing.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** A random id made on the first run and kept. */
    @Override
    public String getUuid() {
        // The first call stores a new random id with apply(); later calls in any run read that
        // same value back.
        SharedPreferences prefs = getSharedPreferences(AppData.PREFS, MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    private PackageInfo packageInfo() {
        try {
            // Flags 0 asks only for the basic fields, which include the version name and code.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A crash is written as a JSON report under files/crash/ before the process dies; the system's
     * handler then does what it always does.
     */
    private void reportCrashes() {
        // Captured before it is replaced, so the new handler can pass each crash on to it.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                // A null report skips the file but still reaches the previous handler.
                JSONObject report = CrashReporter.buildCrashReport(BaseApplication.this, thread, error);
                if (report != null) {
                    File dir = new File(getFilesDir(), "crash");
                    // The directory is made on demand; if that fails, no report is written.
                    if (dir.isDirectory() || dir.mkdirs()) {
                        // Named by the current time in milliseconds, e.g. 123456789.json.
                        try (FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".json"))) {
                            out.write(report.toString().getBytes("UTF-8"));
                        } catch (Exception e) {
                            Logger.e("BaseApplication", "cannot save crash report: " + e);
                        }
                    }
                }
                // Runs after the write, since the previous handler may end the process.
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    /**
     * Feeds AppData the current activity and the active and inactive times, and analytics the
     * sessions; the first activity to show starts the analytics client.
     */
    private final class ActivityTracking implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Paired with the unregister call in onActivityDestroyed.
            ActivityTracker.register(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            appData.onActivityResumed(activity);
            AnalyticsFacade.recordActiveTime(activity);
            // The analytics client is created on the first resume that finds it missing; queued
            // events are sent right after, and later resumes skip both.
            if (AnalyticsFacade.amplitude == null) {
                AnalyticsFacade.init(activity);
                AnalyticsFacade.sendPendingEvents();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Mirrors the resume step so appData sees each resume closed by a pause.
            appData.onActivityPaused(activity);
            AnalyticsFacade.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stay time is recorded on stop rather than pause.
            AnalyticsFacade.recordStayTime(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityTracker.unregister(activity);
        }
    }
}
