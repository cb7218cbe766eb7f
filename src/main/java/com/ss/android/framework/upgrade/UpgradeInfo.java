package com.ss.android.framework.upgrade;

import android.content.Context;

import org.json.JSONObject;

/**
 * A version the server offers: what the upgrade dialog shows (title, message, button texts,
 * whether it may be put off) and where startUpgrade sends the user (the package to download,
 * else the store page).
 */
public class UpgradeInfo {
    public final int versionCode;
    public final String versionName;
    public final String title;
    public final String message;
    public final String confirmText;
    public final String cancelText;
    /** The user cannot put it off: the dialog has no cancel button. */
    public final boolean forceUpgrade;
    /** The same flag under the name the settings screen reads. */
    public final boolean forceUpdate;
    /** The package to download, or "" to open the store page. */
    public final String downloadUrl;
    /** The store page, or "" for the app's own page in the store. */
    public final String marketUrl;

    public UpgradeInfo(int versionCode, String versionName, String title, String message,
                       String confirmText, String cancelText, boolean forceUpgrade,
                       String downloadUrl, String marketUrl) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.forceUpgrade = forceUpgrade;
        this.forceUpdate = forceUpgrade;
        this.downloadUrl = downloadUrl;
        this.marketUrl = marketUrl;
    }

    /**
     * Reads the check's data: version_code, version_name, title, whats_new, confirm_text,
     * cancel_text, force_update, download_url, market_url. Button texts the server leaves out
     * are the system's OK and Cancel.
     */
    public static UpgradeInfo fromJson(JSONObject data, Context context) {
        String confirm = data.optString("confirm_text", "");
        String cancel = data.optString("cancel_text", "");
        return new UpgradeInfo(
                data.optInt("version_code", 0),
                data.optString("version_name", ""),
                data.optString("title", ""),
                data.optString("whats_new", ""),
                confirm.isEmpty() ? context.getString(android.R.string.ok) : confirm,
                cancel.isEmpty() ? context.getString(android.R.string.cancel) : cancel,
                data.optBoolean("force_update", false),
                data.optString("download_url", ""),
                data.optString("market_url", ""));
    }
}
