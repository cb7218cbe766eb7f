package com.ss.android.application.article.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.splash.SplashCallback;
import com.ss.android.framework.network.BaseApiUrls;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.AppConfig;
import com.ss.android.utils.app.AppContext;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.BitmapUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;

/**
 * The app's own splash ads and guide app. The ad configuration comes from the app's server and is
 * kept in preferences, so a start shows what an earlier start fetched: the splash ads (with their
 * pictures downloaded beforehand), other ad items, the intervals and the guide apps. A fetch runs
 * when the kept answer is older than the configured interval (10 minutes at least), and again when
 * the app exits.
 */
public class AdManager {
    private static final String TAG = "AdManager";

    public static final String AD_CONFIG_URL = BaseApiUrls.buildApiUrl("/api/217/ad/splash_config");

    private static final String PREFS = "ss_splash_ad";
    /** The "data" object of the last answer, as text. */
    private static final String KEY_DATA = "ad_data";
    /** When that answer arrived, in ms. */
    private static final String KEY_FETCH_TIME = "ad_fetch_time";
    /** When a splash ad was last shown, in ms. */
    private static final String KEY_SPLASH_SHOWN = "splash_shown_time";

    /** AppData keeps which guide app was shown last and when (saveLastShowGuideApp/Time). */
    private static final String KEY_GUIDE_APP = "last_guide_app";
    private static final String KEY_GUIDE_TIME = "last_guide_app_time";

    private static final long MIN_REFRESH_MS = 10 * 60 * 1000L;

    private static AdManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The last answer, or null when none was ever received. Read and replaced on the main thread. */
    private AdResponse response;
    private boolean fetching = false;
    /** The splash ad bound last, for a tap on it. */
    private SplashAd shownAd;
    private SplashCallback shownCallback;

    AdManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = prefs();
        String data = prefs.getString(KEY_DATA, null);
        if (data != null) {
            try {
                response = parse(new JSONObject(data), prefs.getLong(KEY_FETCH_TIME, 0));
            } catch (Exception e) {
                Logger.w(TAG, "stored ad data: " + e);
            }
        }
    }

    public static synchronized AdManager getInstance(Context context) {
        // one per application, as ArticleStore: its answer and fetch state are the running app's
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdManager(context);
        }
        instance.refreshIfStale();
        return instance;
    }

    /** An ad item of the answer, or null when it is not a valid ad. */
    public static AdItem parseAdItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdItem item = new AdItem();
        item.parseBase(json);
        return item.isValid() ? item : null;
    }

    /**
     * The configuration of one ad slot, e.g. ("sdk_splash", "splash"). This server configures the
     * splash only, so every slot gets the one configuration; null until an answer arrived.
     */
    public AdConfig getAdConfig(String source, String position) {
        return response != null ? response.config : null;
    }

    /** The splash ad of a cold start. */
    public SplashAd getSplashAd() {
        return getSplashAd(true, 0);
    }

    /**
     * The splash ad to show now, or null. An ad is shown between its display-after and expiry
     * times, once its picture is downloaded, and not again within its splash interval; a return
     * to the app (coldStart false) also needs the app left for the ad's leave interval.
     * {@code skip} passes over that many ads that could be shown.
     */
    public SplashAd getSplashAd(boolean coldStart, int skip) {
        if (response == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        long lastShown = prefs().getLong(KEY_SPLASH_SHOWN, 0);
        long pauseTime = AppData.getInstance() != null ? AppData.getInstance().getPauseTime() : 0;
        for (SplashAd ad : response.splashAds) {
            if (now < ad.getDisplayAfterTime()) {
                continue;
            }
            if (ad.expireSeconds > 0 && now > ad.getExpireTime()) {
                continue;
            }
            if (now - lastShown < ad.getSplashIntervalMs()) {
                continue;
            }
            if (!coldStart && pauseTime > 0 && now - pauseTime < ad.getLeaveIntervalMs()) {
                continue;
            }
            if (!imageFile(ad).isFile()) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            return ad;
        }
        return null;
    }

    public boolean hasSplashAd(boolean coldStart) {
        return getSplashAd(coldStart, 0) != null;
    }

    /**
     * Puts the ad's picture into {@code splashView} (the banner shows for banner-mode ads only) and
     * counts the ad as shown. False when the picture does not decode. A GIF shows its first frame:
     * no animation plays, so {@code listener} hears no loop and {@code preload[0]} stays false,
     * which tells the splash not to wait for one.
     */
    public boolean bindSplashAd(Activity activity, SplashAd ad, ImageView bannerView, ImageView splashView,
                                AnimationListener listener, Boolean[] preload) {
        return bind(activity, ad, bannerView, splashView, null, preload);
    }

    /** As bindSplashAd, for the splash of a return to the app; a tap on the ad ends it through callback. */
    public boolean showSplashAd(Activity activity, SplashAd ad, ImageView bannerView, ImageView splashView,
                                SplashCallback callback, Boolean[] shown) {
        return bind(activity, ad, bannerView, splashView, callback, shown);
    }

    private boolean bind(Activity activity, SplashAd ad, ImageView bannerView, ImageView splashView,
                         SplashCallback callback, Boolean[] flag) {
        if (activity == null || ad == null || splashView == null) {
            return false;
        }
        Bitmap bitmap = BitmapUtils.decodeSampled(imageFile(ad).getPath(), 0, 0);
        if (bitmap == null) {
            return false;
        }
        splashView.setImageBitmap(bitmap);
        splashView.setVisibility(View.VISIBLE);
        if (bannerView != null) {
            bannerView.setVisibility(ad.isBannerMode() ? View.VISIBLE : View.GONE);
        }
        if (flag != null && flag.length > 0) {
            flag[0] = false;
        }
        shownAd = ad;
        shownCallback = callback;
        prefs().edit().putLong(KEY_SPLASH_SHOWN, System.currentTimeMillis()).apply();
        track(ad.trackUrls);
        return true;
    }

    /**
     * Opens the target of the splash ad bound last: its open URL, else its web page, else the app
     * (launched when installed, else its download). Reports the click.
     */
    public void openSplashAd(Activity activity) {
        SplashAd ad = shownAd;
        if (activity == null || ad == null) {
            return;
        }
        track(ad.clickTrackUrls);
        if (!StringUtils.isEmpty(ad.openUrl)) {
            AppUtils.openUrl(activity, TAG, ad.openUrl);
        } else if (!StringUtils.isEmpty(ad.webUrl)) {
            AppUtils.openUrl(activity, TAG, ad.webUrl);
        } else if (!StringUtils.isEmpty(ad.packageName)) {
            Intent launch = AppUtils.getLaunchIntent(activity, ad.packageName);
            if (launch != null) {
                activity.startActivity(launch);
            } else if (AppUtils.isHttpUrl(ad.downloadUrl)) {
                AppUtils.openUrl(activity, TAG, ad.downloadUrl);
            }
        }
        SplashCallback callback = shownCallback;
        if (callback != null) {
            callback.onProceed();
        }
    }

    /** The first guide app of the configuration that is not installed, or null. */
    public AdAppInfo getGuideAppInfo() {
        if (response == null) {
            return null;
        }
        for (AdAppInfo info : response.config.appList) {
            if (!AppUtils.isAppInstalled(context, info.packageName)) {
                return info;
            }
        }
        return null;
    }

    public AdAppInfo getGuideApp() {
        return getGuideAppInfo();
    }

    /**
     * Whether a guide page may show now: a configuration arrived and the last guide page is
     * at least its interval old; a return to the app (coldStart false) also needs the app left for
     * the leave interval.
     */
    public boolean canShowAd(boolean coldStart) {
        if (response == null) {
            return false;
        }
        AdConfig config = response.config;
        long now = System.currentTimeMillis();
        if (now - guidePrefs().getLong(KEY_GUIDE_TIME, 0) < config.intervalMs) {
            return false;
        }
        if (!coldStart && AppData.getInstance() != null) {
            long pauseTime = AppData.getInstance().getPauseTime();
            if (pauseTime > 0 && now - pauseTime < config.leaveIntervalMs) {
                return false;
            }
        }
        return true;
    }

    /** The app is not installed, and was not the guide page's app within the splash interval. */
    public boolean shouldShowGuideApp(AdAppInfo info) {
        if (info == null || AppUtils.isAppInstalled(context, info.packageName)) {
            return false;
        }
        SharedPreferences prefs = guidePrefs();
        boolean sameApp = info.packageName.equals(prefs.getString(KEY_GUIDE_APP, null));
        long splashInterval = response != null ? response.config.splashIntervalMs : 0;
        return !sameApp || System.currentTimeMillis() - prefs.getLong(KEY_GUIDE_TIME, 0) >= splashInterval;
    }

    /** The app exits: fetch a fresh configuration for the next start. */
    public void onExit() {
        shownAd = null;
        shownCallback = null;
        fetch();
    }

    // ---- fetching ----

    private void refreshIfStale() {
        long interval = response != null ? response.config.intervalMs : 0;
        long age = System.currentTimeMillis() - prefs().getLong(KEY_FETCH_TIME, 0);
        if (response == null || age >= Math.max(interval, MIN_REFRESH_MS) || age < 0) {
            fetch();
        }
    }

    private void fetch() {
        if (fetching) {
            return;
        }
        fetching = true;
        final String url = buildUrl();
        new JsonUtils(TAG, true) {
            @Override
            public void run() {
                AdResponse parsed = null;
                String data = null;
                long now = System.currentTimeMillis();
                try {
                    JSONObject json = new JSONObject(NetworkUtils.executeGet(-1, url));
                    JSONObject dataJson = json.optJSONObject("data");
                    if (isApiSuccess(json) && dataJson != null) {
                        parsed = parse(dataJson, now);
                        data = dataJson.toString();
                        predownload(parsed.splashAds);
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "ad config: " + e);
                }
                final AdResponse result = parsed;
                final String resultData = data;
                final long fetchTime = now;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetching = false;
                        if (result != null) {
                            response = result;
                            prefs().edit().putString(KEY_DATA, resultData).putLong(KEY_FETCH_TIME, fetchTime).apply();
                        }
                    }
                });
            }
        }.start();
    }

    private String buildUrl() {
        UrlBuilder url = new UrlBuilder(AD_CONFIG_URL);
        AppData data = AppData.getInstance();
        AppContext appContext = data != null ? data.getAppContext() : null;
        if (appContext instanceof AppConfig) {
            String channel = ((AppConfig) appContext).getChannel();
            if (channel != null) {
                url.addParam("channel", channel);
            }
        }
        if (appContext != null) {
            url.addParam("version_code", appContext.getManifestVersion());
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        url.addParam("display_density", metrics.widthPixels + "x" + metrics.heightPixels);
        return NetworkUtils.addCommonParams(url.build());
    }

    /** data: {splash: [splash ad], items: [ad item], config: {…}}. */
    AdResponse parse(JSONObject data, long fetchTime) {
        AdResponse parsed = new AdResponse(this);
        parsed.parseSplashAds(data.optJSONArray("splash"), fetchTime);
        parsed.parseItems(data.optJSONArray("items"));
        parsed.parseConfig(data.optJSONObject("config"));
        parsed.lastUpdateTime = fetchTime;
        return parsed;
    }

    /** Downloads the pictures of the ads that ask for it (predownload) and are not on disk yet. */
    private void predownload(List<SplashAd> ads) {
        for (SplashAd ad : ads) {
            File file = imageFile(ad);
            if (ad.predownload == 0 || file.isFile() || ad.imageInfo == null || StringUtils.isEmpty(ad.imageInfo.url)) {
                continue;
            }
            NetworkResponse image = NetworkUtils.download(ad.imageInfo.url, 5 * 1024 * 1024, null);
            if (image == null || image.body == null || image.statusCode / 100 != 2) {
                continue;
            }
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(image.body);
            } catch (Exception e) {
                Logger.w(TAG, "save splash picture: " + e);
                tmp.delete();
                continue;
            }
            tmp.renameTo(file);
        }
    }

    private File imageFile(SplashAd ad) {
        File dir = new File(context.getCacheDir(), "splash_ad");
        dir.mkdirs();
        return new File(dir, ad.id + "_" + Integer.toHexString(String.valueOf(ad.imageInfo != null ? ad.imageInfo.url : "").hashCode()));
    }

    private void track(final List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        new JsonUtils(TAG, true) {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        NetworkUtils.executeGet(-1, url);
                    } catch (Exception e) {
                        Logger.w(TAG, "track: " + e);
                    }
                }
            }
        }.start();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences guidePrefs() {
        return AppData.getInstance() != null ? AppData.getInstance().getAppSharedPreferences(context) : prefs();
    }
}
