package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.ss.android.article.base.R;
import com.ss.android.uilib.host.ScrollableHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Shares a link to Facebook: through the Facebook app when it is installed, otherwise through
 * Facebook's web share page in the browser.
 */
public class FacebookShare {
    private static FacebookShare instance;

    private final Context context;
    private WeakReference<ScrollableHost> listener;

    private FacebookShare(Context context) {
        this.context = context;
    }

    public static synchronized FacebookShare getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookShare(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The screen that shows the share tips in its own popup when a share is started from it. */
    public void registerListener(ScrollableHost host) {
        listener = host != null ? new WeakReference<ScrollableHost>(host) : null;
    }

    /** Shares {@code url} with its title; Facebook's app takes the link only, the web page the quote too. */
    public void share(Activity activity, String title, String description, String url) {
        if (activity == null || StringUtils.isEmpty(url)) {
            return;
        }
        String query = "u=" + Uri.encode(url) + (StringUtils.isEmpty(title) ? "" : "&quote=" + Uri.encode(title));
        if (!PlatformAccount.FACEBOOK.share(activity, title, url, query)) {
            showTip(activity, listener, R.string.social_share_failed);
        }
    }

    static void showTip(Activity activity, WeakReference<ScrollableHost> listener, int textRes) {
        ScrollableHost host = listener != null ? listener.get() : null;
        if (host != null && host == activity) {
            host.showToast(R.drawable.ic_toast_post_fail, textRes);
        } else {
            ViewUtils.showToast(activity, textRes);
        }
    }
}
