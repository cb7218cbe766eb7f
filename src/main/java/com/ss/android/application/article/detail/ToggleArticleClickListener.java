/*
 * Flips the liked state of the article shown in the current holder's comment header; with no
 * holder or no article info, it does nothing.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class ToggleArticleClickListener implements View.OnClickListener {

    final DetailActivity activity;

    ToggleArticleClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        DetailViewHolder vh = activity.currentHolder;
        if(vh != null){
            ArticleInfo articleInfo = vh.commentHeader.article;
            if (articleInfo != null) {
                activity.setArticleLiked(!articleInfo.liked);
            }
        }

    }
}
