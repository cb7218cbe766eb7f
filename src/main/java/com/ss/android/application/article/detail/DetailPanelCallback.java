/*
 * Panel callback tied to one DetailViewHolder: refresh and load failure go to the activity with
 * that holder, while content-loaded shows or hides the comment entry.
 */
package com.ss.android.application.article.detail;

import android.view.View;

import com.ss.android.application.article.model.Article;

class DetailPanelCallback implements PanelCallback {

    final DetailActivity activity;
    final DetailViewHolder holder;

    DetailPanelCallback(DetailActivity activity, DetailViewHolder holder){
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onRefresh() {
        activity.refreshHolder(holder);
    }

    @Override
    public void onContentLoaded(boolean hasContent) {

        Article article = activity.article;
        if(article != null){
            // The entry is shown only when the article allows comments and content arrived; with
            // no article, the view is left unchanged.
            boolean setVisible = article.isCommentEnabled() && hasContent;
            activity.commentEntryView.setVisibility(setVisible ? View.VISIBLE : View.GONE);

        }

    }

    @Override
    public void onLoadFailed() {
        activity.handleLoadFailure(holder);
    }
}
