package com.ss.android.application.app.main;

import android.view.View;

/**
 * Click listener that rebuilds the recommended tags, the same action as RebuildTagsClickListener.
 */
class RecommendTagsClickListener implements View.OnClickListener {
    final ArticleMainActivity activity;

    RecommendTagsClickListener(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.buildRecommendTags();
    }
}
