/*
 * Click listener that asks the main activity to deactivate its current feed.
 */
package com.ss.android.application.app.main;

import android.view.View;

class DeactivateFeedClickListener implements View.OnClickListener {
    final ArticleMainActivity activity;

    DeactivateFeedClickListener(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.deactivateCurrentFeed();
    }
}
