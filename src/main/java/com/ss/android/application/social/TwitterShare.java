package com.ss.android.application.social;

import android.app.Activity;
import android.net.Uri;

import com.ss.android.article.base.R;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Posts a tweet: through the Twitter app when it is installed, otherwise through Twitter's web
 * tweet page in the browser.
 */
public class TwitterShare {
    private static TwitterShare instance;

    public static synchronized TwitterShare getInstance() {
        if (instance == null) {
            instance = new TwitterShare();
        }
        return instance;
    }

    /**
     * Tweets {@code text}, with {@code url} added when the text lacks it and the picture's link
     * {@code imageUrl} (may be null) after it.
     */
    public void share(Activity activity, String text, String url, String imageUrl) {
        if (activity == null) {
            return;
        }
        StringBuilder tweet = new StringBuilder(text != null ? text.trim() : "");
        if (!StringUtils.isEmpty(url) && tweet.indexOf(url) < 0) {
            tweet.append(tweet.length() > 0 ? " " : "").append(url);
        }
        if (!StringUtils.isEmpty(imageUrl) && tweet.indexOf(imageUrl) < 0) {
            tweet.append(tweet.length() > 0 ? " " : "").append(imageUrl);
        }
        if (tweet.length() == 0) {
            return;
        }
        if (!PlatformAccount.TWITTER.share(activity, null, tweet.toString(), "text=" + Uri.encode(tweet.toString()))) {
            FacebookShare.showTip(activity, null, R.string.social_share_failed);
        }
    }
}
