package com.ss.android.application.article.detail.ui;

import android.app.Activity;
import android.view.View;

import com.ss.android.application.article.detail.ArticleDetailItem;
import com.ss.android.application.article.detail.DetailScrollListener;
import com.ss.android.application.article.detail.ShareDialog;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.utils.screen.ScreenUtils;

/**
 * Listener for the gallery's display menu (DetailSettingsDialog in DETAIL_MENU mode). The theme
 * item hands the new night mode to {@link #onNightModeChanged}; the brightness bar lights the
 * window of the activity the dialog shows in. The panels store both settings themselves.
 */
abstract class OnSettingsChangedListener implements DetailScrollListener {
    private Activity activity;

    public abstract void onNightModeChanged(boolean nightMode);

    @Override
    public void onAction(ArticleDetailItem item, View v, ShareDialog dialog) {
        if (dialog != null) {
            // The brightness bar reports without a dialog, so the activity is kept from here.
            activity = dialog.activity;
        }
        // type 3 is ShareItem.THEME: the new mode is the opposite of the current one
        if (item != null && item.type == 3) {
            onNightModeChanged(!ThemeManager.getInstance().nightMode);
            if (dialog != null) {
                dialog.checkNightMode();
                dialog.refreshAdapters();
            }
        }
    }

    @Override
    public void onPageScrolled(int brightness) {
        if (activity != null) {
            ScreenUtils.setBrightness(activity, brightness);
        }
    }

    @Override
    public void onPageSelected(int fontSize) {
        // The font panel has saved the size; the gallery shows no text that follows it.
    }
}
