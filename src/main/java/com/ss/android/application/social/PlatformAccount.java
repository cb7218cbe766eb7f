package com.ss.android.application.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.article.base.R;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * A social platform the user can bind to the account and post to. There is one object per
 * platform ({@link #FACEBOOK}, {@link #TWITTER}); AccountManager refreshes its bound state and
 * user name from the account, and the comment screens set whether posts go out to it.
 */
public class PlatformAccount {
    private static final String TAG = "PlatformAccount";

    public static final PlatformAccount FACEBOOK = new PlatformAccount("facebook", R.string.facebook,
            R.drawable.page_facebook, "com.facebook.katana", "https://www.facebook.com/sharer/sharer.php");
    public static final PlatformAccount TWITTER = new PlatformAccount("twitter", R.string.twitter,
            R.drawable.page_twitter, "com.twitter.android", "https://twitter.com/intent/tweet");

    /** Every platform, in the order the screens show them. */
    public static final PlatformAccount[] ALL = { FACEBOOK, TWITTER };

    /** The platform's name on the server ("facebook", "twitter"). */
    public final String key;
    public final int nameResId;
    public final int iconRes;
    /** The platform's own app, which receives the shares when installed. */
    public final String packageName;
    /** The platform's web share page, used when its app is missing. */
    public final String webShareUrl;

    /** Bound to the signed-in account. */
    public boolean bound;
    /** The user's name on the platform while bound. */
    public String userName;
    /** Posts (comments, reposts, diggs) also go out to this platform; only while bound. */
    public boolean enabled;

    PlatformAccount(String key, int nameResId, int iconRes, String packageName, String webShareUrl) {
        this.key = key;
        this.nameResId = nameResId;
        this.iconRes = iconRes;
        this.packageName = packageName;
        this.webShareUrl = webShareUrl;
    }

    /** The platform named {@code key}; null for one the app does not know. */
    public static PlatformAccount get(String key) {
        for (PlatformAccount account : ALL) {
            if (account.key.equals(key)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Shares through the platform's app with a plain ACTION_SEND when it is installed, otherwise
     * opens {@code webQuery} (the query of the web share page) in the browser. Returns false when
     * neither can be started.
     */
    boolean share(Activity activity, String subject, String text, String webQuery) {
        if (activity == null) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.setPackage(packageName);
        if (!StringUtils.isEmpty(subject)) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        try {
            if (send.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(send);
                return true;
            }
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(webShareUrl + "?" + webQuery));
            web.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(web);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, key + " share not started: " + e);
            return false;
        }
    }
}
