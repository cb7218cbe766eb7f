/*
 * Click handler that flips the like state of the article shown in the detail header.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

import com.ss.android.application.article.detail.ArticleInfo;

class LikeClickListener implements View.OnClickListener {
    final DetailFragment fragment;

    LikeClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ArticleInfo info = null;
        // When the detail views or the header's article are missing, the click does nothing.
        // Otherwise the fragment gets the opposite of the current liked value.
        if (this.fragment.detailViews != null) {
            info = this.fragment.detailViews.infoHeader.article;
        }
        if (info != null) {
            this.fragment.onLikeStateChanged(!info.liked);
        }
    }
}
