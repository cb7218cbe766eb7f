/*
 * Opens the text size dialog under the same guards as the bottom menu: no panel showing, a current
 * item present and a more-action helper set, which first receives the article.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class DetailMenuClickListener implements View.OnClickListener {

    final DetailActivity activity;

    DetailMenuClickListener(DetailActivity activity){
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        if (!activity.isPanelShowing()) {

            if(activity.getCurrentItem() == null){
                return;
            }

            if(activity.moreActionHelper != null){

                activity.moreActionHelper.setArticle(activity.article);
                activity.showTextSizeDialog();
            }
        }

    }

}
