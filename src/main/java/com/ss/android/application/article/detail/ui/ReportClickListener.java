/*
 * Click handler that shares the current article to Twitter through the fragment's article loader.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

class ReportClickListener implements View.OnClickListener {
    final DetailFragment fragment;

    ReportClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens once the view is destroyed, or when there is no article or loader. The
        // loader gets the article before sharing.
        if (!this.fragment.isViewDestroyed() && this.fragment.getArticle() != null && this.fragment.articleLoader != null) {
            this.fragment.articleLoader.setArticle(this.fragment.article);
            this.fragment.articleLoader.shareToTwitter(false);
        }
    }
}
