package com.ss.android.application.app.main;

import android.view.View;

/**
 * Click listener that rebuilds the recommended tags, the same action as listener $3.
 */
class ArticleMainActivity$4 implements View.OnClickListener {
    final ArticleMainActivity activity;

    ArticleMainActivity$4(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.buildRecommendTags();
    }
}
