/*
 * Click handler that shares the current article to Facebook through the fragment's article loader.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final DetailFragment fragment;

    ShareClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens once the view is destroyed, or when there is no article or loader. The
        // loader gets the article before sharing.
        if (!this.fragment.isViewDestroyed() && this.fragment.getArticle() != null && this.fragment.articleLoader != null) {
            this.fragment.articleLoader.setArticle(this.fragment.article);
            this.fragment.articleLoader.shareToFacebook(false);
        }
    }
}
