package com.ss.android.application.article.detail.ui;

import android.view.View;

class DetailFragment$2 implements View.OnClickListener {
    final DetailFragment fragment;

    DetailFragment$2(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Reloads content only while the view exists, an article is set and the loader exists. The
        // loader is given the current article first.
        if (!this.fragment.isViewDestroyed() && this.fragment.getArticle() != null && this.fragment.articleLoader != null) {
            this.fragment.articleLoader.setArticle(this.fragment.article);
            this.fragment.articleLoader.loadContent(false);
        }
    }
}
