/*
 * Listens to the detail page's display menu. Selecting a page sets the font size and scrolling
 * sets the screen brightness. Share dialog actions either switch night mode or report the article.
 */
package com.ss.android.application.article.detail.ui;

import android.app.Activity;
import android.view.View;

import com.ss.android.application.app.main.ArticleMainActivity;
import com.ss.android.application.article.detail.ArticleDetailItem;
import com.ss.android.application.article.detail.DetailScrollListener;
import com.ss.android.application.article.detail.ShareDialog;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.utils.screen.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

class MenuActionListener implements DetailScrollListener {
    final DetailFragment fragment;

    MenuActionListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The selected position is used directly as the font size.
        this.fragment.setFontSize(position);
    }

    @Override
    public void onAction(ArticleDetailItem item, View view, ShareDialog dialog) {
        // Type 3 toggles night mode and type 5 reports the article; any other type is ignored.
        if (item.type == 3) {
            boolean newModel;
            // The new mode is the opposite of the current global one: if night mode is on,
            // newModel is false.
            if (!ThemeManager.getInstance().nightMode) {
                newModel = true;
            } else {
                newModel = false;
            }
            Map<String, Object> jsonData = new HashMap();
            jsonData.put("Night Mode", Boolean.valueOf(newModel));
            // The event carries the new value and is sent before the fragment changes mode.
            this.fragment.sendDetailEvent("Night Mode Switch", jsonData, null);
            this.fragment.setNightMode(newModel);
            ArticleMainActivity mainActivity = this.fragment.settings.getMainActivity();
            // The dialog and the main activity are refreshed after the fragment, each only when
            // present.
            if (dialog != null) {
                dialog.checkNightMode();
                dialog.refreshAdapters();
            }
            if (mainActivity != null) {
                mainActivity.applyNightTheme();
            }
        } else if (item.type == 5) {
            this.fragment.reportArticle();
        }
    }

    @Override
    public void onPageScrolled(int position) {
        // The position is the brightness value; hostContext must be an Activity, or the cast
        // throws.
        ScreenUtils.setBrightness((Activity) this.fragment.hostContext, position);
    }
}
