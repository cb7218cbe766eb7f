package com.ss.android.utils.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ss.android.utils.kit.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers about the app, its process, other apps, URLs and event JSON.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    // ---- event JSON ----

    /**
     * A new object with the entries of {@code base} and then those of {@code extra}; an entry of
     * extra replaces one of base under the same key. Either may be null.
     */
    public static JSONObject mergeJson(JSONObject base, JSONObject extra) {
        JSONObject merged = new JSONObject();
        try {
            copy(base, merged);
            copy(extra, merged);
        } catch (JSONException e) {
            Logger.w(TAG, "mergeJson: " + e);
        }
        return merged;
    }

    /**
     * {@link #mergeJson(JSONObject, JSONObject)} with {@code extra} given as JSON text; text that
     * is not a JSON object adds nothing.
     */
    public static JSONObject mergeJson(JSONObject base, String extra) {
        JSONObject extraJson = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                extraJson = new JSONObject(extra);
            } catch (JSONException e) {
                Logger.w(TAG, "not a JSON object: " + extra);
            }
        }
        return mergeJson(base, extraJson);
    }

    public static JSONObject mergeParams(JSONObject base, JSONObject extra) {
        return mergeJson(base, extra);
    }

    public static JSONObject mergeJsonObjects(JSONObject base, JSONObject extra) {
        return mergeJson(base, extra);
    }

    /** Adds the fields of a log_extra JSON text to an event's properties. */
    public static JSONObject mergeLogExtra(JSONObject json, String logExtra) {
        return mergeJson(json, logExtra);
    }

    public static JSONObject appendLogExtra(JSONObject json, String logExtra) {
        return mergeJson(json, logExtra);
    }

    /** Adds the fields of a push message's extra JSON text to an event's properties. */
    public static JSONObject addExtra(JSONObject json, String extra) {
        return mergeJson(json, extra);
    }

    /** The properties with the JS SDK version under "Version", when there is one. */
    public static JSONObject withVersion(JSONObject json, String version) {
        JSONObject result = mergeJson(json, (JSONObject) null);
        if (!TextUtils.isEmpty(version)) {
            try {
                result.put("Version", version);
            } catch (JSONException e) {
                Logger.w(TAG, "withVersion: " + e);
            }
        }
        return result;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.opt(key));
        }
    }

    // ---- URLs ----

    public static boolean isHttpUrl(String url) {
        return url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    public static boolean isUrl(String s) {
        return isHttpUrl(s);
    }

    /** A page that the web views may serve from their cache: any http(s) address. */
    public static boolean isCacheableUrl(String url) {
        return isHttpUrl(url);
    }

    /** An address that Android's URL rules accept (http, https, file, asset, content ...). */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isValidUrl(url);
    }

    /** True when the text starts with a scheme such as "http:" or "snssdk1113:". */
    public static boolean hasScheme(String url) {
        return url != null && url.matches("(?s)^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
    }

    /** Web pages and in-page scripts load in the WebView; other schemes belong to apps. */
    public static boolean shouldLoadInWebView(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("about") || scheme.equalsIgnoreCase("javascript")
                || scheme.equalsIgnoreCase("data") || scheme.equalsIgnoreCase("file"));
    }

    /** The same address once the '#' fragment is set aside. */
    public static boolean isSameUrl(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return stripFragment(a).equals(stripFragment(b));
    }

    private static String stripFragment(String url) {
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }

    /** Opens an alert button's address in whatever handles it. */
    public static void openUrl(Context context, String actionTag, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, actionTag + ": nothing opens " + url);
        }
    }

    /** The app's page in the store app, or on the store's web site when no store app is there. */
    public static void openMarket(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (!canHandleIntent(context, intent)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getDefaultShareUrl(context)));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "no market: " + e);
        }
    }

    public static void openAppMarket(Context context) {
        openMarket(context);
    }

    /** The app's store page on the web: what a share links to when the article gives nothing. */
    public static String getDefaultShareUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    // ---- apps and processes ----

    public static boolean canHandleIntent(Context context, Intent intent) {
        List<?> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        return activities != null && !activities.isEmpty();
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The process named after the package; true too when the name cannot be read. */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }

    public static boolean isAppForeground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(packageName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** The radio's network type (TelephonyManager.NETWORK_TYPE_*). */
    public static int getNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    /** Asks the launcher for a home-screen shortcut that opens the app. */
    public static void createShortcut(Activity activity, String packageName) {
        Intent launch = getLaunchIntent(activity, packageName);
        if (launch == null) {
            return;
        }
        ApplicationInfo info = activity.getApplicationInfo();
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.loadLabel(activity.getPackageManager()));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, info.icon));
        shortcut.putExtra("duplicate", false);
        activity.sendBroadcast(shortcut);
    }
}
