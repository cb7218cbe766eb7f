/*
 * Runnable that asks the currently shown feed fragment to reschedule its refresh.
 */
package com.ss.android.application.app.main;

import android.support.v4.app.Fragment;

import com.ss.android.application.article.feed.ArticleRecentFragment;

class RefreshRescheduleTask implements Runnable {
    final ArticleMainActivity activity;

    RefreshRescheduleTask(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void run() {
        Fragment currentFragment = this.activity.getCurrentFragment();
        // A null current fragment or any other fragment type leaves the refresh unchanged.
        if (currentFragment instanceof ArticleRecentFragment) {
            ((ArticleRecentFragment) currentFragment).rescheduleRefresh();
        }
    }
}
