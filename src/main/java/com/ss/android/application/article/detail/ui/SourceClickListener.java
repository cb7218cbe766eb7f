package com.ss.android.application.article.detail.ui;

import android.text.TextUtils;
import android.view.View;

/**
 * Click on the source icon or name in the info header: opens the article's original page.
 */
class SourceClickListener implements View.OnClickListener {
    final DetailFragment fragment;

    SourceClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String url = this.fragment.getDisplayTitle(this.fragment.getArticle());
        if (!TextUtils.isEmpty(url)) {
            this.fragment.openBrowser(url, true);
        }
    }
}
