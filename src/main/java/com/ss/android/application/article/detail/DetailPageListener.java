/*
 * Routes detail page events to the activity: page selection becomes a panel scroll, page scroll
 * levels set the screen brightness, and share-dialog actions switch night mode or report the
 * article.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.view.View;

import com.ss.android.application.app.main.ArticleMainActivity;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.utils.screen.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

class DetailPageListener implements DetailScrollListener {

    final DetailActivity activity;

    DetailPageListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int scroll) {
        activity.onPanelScroll(scroll);
    }

    @Override
    public void onAction(ArticleDetailItem item, View anchorView, ShareDialog shareDialog) {

        // 3: night mode switch
        if (item.type == 3) {
            // The new mode is the inverse of the current theme state, and it is logged before it
            // is applied.
            boolean mode = !ThemeManager.getInstance().nightMode;
            Map<String, Object> extraJson = new HashMap<>();
            extraJson.put("Night Mode", mode);
            activity.logEvent("Night Mode Switch", extraJson, null);
            activity.setNightMode(mode);
            ArticleMainActivity mainActivity = activity.appData.getMainActivity();
            // An open share dialog is rechecked and redrawn so it follows the new mode, and the
            // main activity, when present, reapplies its theme.
            if (shareDialog != null) {
                shareDialog.checkNightMode();
                shareDialog.refreshAdapters();
            }

            if (mainActivity != null) {
                mainActivity.applyNightTheme();
            }
        } else if (item.type == 5) {
            // Type 5 is ShareItem.REPORT. Other types are ignored here.
            activity.moreActionHelper.reportArticle();
        }

    }

    @Override
    public void onPageScrolled(int level) {
        // The activity's context is cast to Activity, so it must be one.
        ScreenUtils.setBrightness((Activity) activity.context, level);
    }
}
