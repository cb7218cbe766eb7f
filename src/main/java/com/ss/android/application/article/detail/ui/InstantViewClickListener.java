/*
 * Click handler that asks the fragment to switch the article tab; it keeps only the fragment and
 * ignores the clicked view.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

class InstantViewClickListener implements View.OnClickListener {
    final DetailFragment fragment;

    InstantViewClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Click handler that switches tab, always passing true.
        this.fragment.switchArticleTab(true);
    }
}
