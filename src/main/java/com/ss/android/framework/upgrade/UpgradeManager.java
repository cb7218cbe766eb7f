package com.ss.android.framework.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.network.BaseApiUrls;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

/**
 * Asks the server for the latest version and compares its version code with the app's own
 * (the manifest's). The newest version found is kept, so the settings screen's "new" badge
 * (hasNewVersion) still shows after a restart, until a check finds the app current.
 * Answers reach the listener or callback on the main thread.
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";

    public static final String CHECK_VERSION_URL = BaseApiUrls.buildApiUrl("/api/217/app/check_version");

    private static final String PREFS = "ss_upgrade";
    /** The server's latest version code at the last check that worked. */
    private static final String KEY_LATEST = "latest_version_code";
    /** The highest version a check has told as found. */
    private static final String KEY_FOUND = "found_version_code";

    private static UpgradeManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** One check's outcome for whoever asked. */
    private interface Answer {
        void onChecked(boolean ok, UpgradeInfo info, boolean firstTime);
    }

    UpgradeManager() {
    }

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /** The main screen's check: a failed one is told as no upgrade. */
    public void checkUpgrade(final UpgradeCheckListener listener) {
        check(new Answer() {
            @Override
            public void onChecked(boolean ok, UpgradeInfo info, boolean firstTime) {
                if (listener == null) {
                    return;
                }
                if (info != null) {
                    listener.onUpgradeFound(info, firstTime);
                } else {
                    listener.onNoUpgrade();
                }
            }
        });
    }

    /** The settings screen's check. */
    public void checkUpdate(final UpgradeCallback callback) {
        check(new Answer() {
            @Override
            public void onChecked(boolean ok, UpgradeInfo info, boolean firstTime) {
                if (callback == null) {
                    return;
                }
                if (!ok) {
                    callback.onCheckError();
                } else if (info != null) {
                    callback.onUpdateAvailable(info);
                } else {
                    callback.onNoUpdate();
                }
            }
        });
    }

    /** The last check that worked found a version newer than the app. */
    public boolean hasNewVersion() {
        return prefs().getInt(KEY_LATEST, 0) > currentVersion();
    }

    /** Opens the package's download when the server gave one, else the store page. */
    public void startUpgrade(Context context, UpgradeInfo info) {
        if (context == null) {
            return;
        }
        if (info != null && AppUtils.isHttpUrl(info.downloadUrl)) {
            AppUtils.openUrl(context, TAG, info.downloadUrl);
        } else if (info != null && !StringUtils.isEmpty(info.marketUrl)) {
            AppUtils.openUrl(context, TAG, info.marketUrl);
        } else {
            AppUtils.openMarket(context);
        }
    }

    private void check(final Answer answer) {
        final Context context = appContext();
        final int current = currentVersion();
        new JsonUtils(TAG, false) {
            @Override
            public void run() {
                boolean ok = false;
                UpgradeInfo info = null;
                int latest = 0;
                try {
                    UrlBuilder url = new UrlBuilder(CHECK_VERSION_URL);
                    url.addParam("version_code", current);
                    url.addParam("package", context.getPackageName());
                    JSONObject json = new JSONObject(
                            NetworkUtils.executeGet(-1, NetworkUtils.addCommonParams(url.build())));
                    JSONObject data = json.optJSONObject("data");
                    if (isApiSuccess(json) && data != null) {
                        ok = true;
                        latest = data.optInt("version_code", 0);
                        if (latest > current) {
                            info = UpgradeInfo.fromJson(data, context);
                        }
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "check version: " + e);
                }
                final boolean success = ok;
                final UpgradeInfo found = info;
                final int latestCode = latest;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean firstTime = false;
                        if (success) {
                            SharedPreferences prefs = prefs();
                            firstTime = found != null && found.versionCode > prefs.getInt(KEY_FOUND, 0);
                            SharedPreferences.Editor editor = prefs.edit().putInt(KEY_LATEST, latestCode);
                            if (firstTime) {
                                editor.putInt(KEY_FOUND, found.versionCode);
                            }
                            editor.apply();
                        }
                        answer.onChecked(success, found, firstTime);
                    }
                });
            }
        }.start();
    }

    private static Context appContext() {
        Context context = (Context) AppData.getInstance().getAppContext();
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static int currentVersion() {
        return AppData.getInstance().getAppContext().getManifestVersion();
    }

    private static SharedPreferences prefs() {
        return appContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
