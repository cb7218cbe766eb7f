/*
 * Shares an Article to Facebook. share accepts any object but acts only on an Article. It records
 * ACTION_SHARE_FACEBOOK when a BatchActionHandler has been set, builds the text from the facebook
 * share template with the title and share URL, and passes the text, the abstract and the URL to
 * FacebookShare.
 */
package com.ss.android.application.article.share;

import android.app.Activity;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.social.FacebookShare;
import com.ss.android.article.base.R;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

public class FacebookShareHelper {
    private Activity activity;
    private BatchActionHandler batchActions;
    private AppData appSettings;
    private String appName;

    public FacebookShareHelper(Activity hostActivity) {
        activity=hostActivity;
        if(activity!=null) {
            appName=activity.getString(R.string.app_name);
        }
        appSettings=AppData.getInstance();
    }

    private void shareArticle(Article article) {

        if (activity == null ||
                article == null) {
            return;
        }
        if (batchActions != null) {
            batchActions.recordAction(BatchActionHandler.ACTION_SHARE_FACEBOOK, article);
        }
        String shareUrl = article.getShareUrl("facebook", "facebook");

        Map<String, String> args = new HashMap<String, String>();
        args.put("title", article.title);
        args.put("share_url", shareUrl);
        String title = AccountManager.buildShareText("facebook", appSettings.getShareTemplates(), args);

        // FacebookShare is obtained with the application context, but the share call itself
        // receives the activity.
        FacebookShare.getInstance(activity.getApplicationContext()).share(activity, title, article.abstractText, shareUrl);
    }

    public void setBatchActions(BatchActionHandler batchActionHandler) {
        this.batchActions = batchActionHandler;
    }

    /**
     * A null activity or object only logs a warning; objects that are not an Article are ignored
     * without a log.
     */
    public void share(Object obj) {
        if (activity == null || obj == null) {
            Logger.warning("FacebookShareHelper", "param is null for Facebook share");
            return;
        }

        if (obj instanceof Article) {
            shareArticle((Article) obj);
        }
    }
}
