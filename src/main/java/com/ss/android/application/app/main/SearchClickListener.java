/*
 * Forwards each tap to the main activity's openSearch; it keeps nothing but the activity reference
 * it was built with.
 */
package com.ss.android.application.app.main;

import android.view.View;

/**
 * Click listener that opens the search screen.
 */
class SearchClickListener implements View.OnClickListener {
    final ArticleMainActivity activity;

    SearchClickListener(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openSearch();
    }
}
