/*
 * Shares an Article to Twitter with a shortened image link. share accepts any object but acts only
 * on an Article. It records ACTION_SHARE_TWITTER when a handler has been set, fills the twitter
 * share template with the title and share URL, and passes the text, share URL and short URL to
 * TwitterShare.
 */
package com.ss.android.application.article.share;

import android.app.Activity;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.social.TwitterShare;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TwitterShareHelper {
    private Activity activity;
    private BatchActionHandler batchActions;
    private AppData appSettings;
    /**
     * Created from the activity in the constructor and used here only to shorten the image URL.
     */
    private AvatarLoadListener urlHelper;

    public TwitterShareHelper(Activity hostActivity) {
        activity=hostActivity;
        urlHelper=new AvatarLoadListener(activity);
        appSettings=AppData.getInstance();
    }

    private void shareArticle(Article article) {

        if (activity == null ||
                article == null) {
            return;
        }
        if (batchActions != null) {
            batchActions.recordAction(BatchActionHandler.ACTION_SHARE_TWITTER, article);
        }
        String shareUrl = article.getShareUrl("twitter", "twitter");

        String shortUrl = null;
        String url = null;

        // The image URL falls back from the large image to the middle image to the app's default
        // share URL, e.g. an article with only a middle image uses middleImage.url.
        if (article.largeImage != null) {
            url = article.largeImage.url;
        }
        if (url == null && article.middleImage != null) {
            url = article.middleImage.url;
        }
        if (url == null) {
            url = AppUtils.getDefaultShareUrl(activity.getBaseContext());
        }
        // An empty URL leaves shortUrl null, and that null is passed to TwitterShare as it is.
        if (!StringUtils.isEmpty(url)) {
            shortUrl = urlHelper.getShortUrl(url);
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("title", article.title);
        args.put("share_url", shareUrl);
        String title = AccountManager.buildShareText("twitter", appSettings.getShareTemplates(), args);

        TwitterShare.getInstance().share(activity, title, shareUrl, shortUrl);
    }

    public void setBatchActions(BatchActionHandler batchActionHandler) {
        this.batchActions = batchActionHandler;
    }

    /**
     * A null activity or object logs a warning; other object types are ignored.
     */
    public void share(Object obj) {
        if (activity == null || obj == null) {
            Logger.warning("TwitterShareHelper", "param is null for Twitter share");
            return;
        }

        if (obj instanceof Article) {
            shareArticle((Article) obj);
        }
    }
}
