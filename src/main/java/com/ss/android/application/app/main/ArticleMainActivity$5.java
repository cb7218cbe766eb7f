package com.ss.android.application.app.main;

import android.view.View;

/**
 * Click listener that deactivates the feed that is current now.
 */
class ArticleMainActivity$5 implements View.OnClickListener {
    final ArticleMainActivity activity;

    ArticleMainActivity$5(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.deactivateCurrentFeed();
    }
}
