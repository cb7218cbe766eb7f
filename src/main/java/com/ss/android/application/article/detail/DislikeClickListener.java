/*
 * Relays a tap on the notify view's cancel control to ArticleDetailMenuController.toggleDislike,
 * flipping the current item's dislike state.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class DislikeClickListener implements View.OnClickListener {
    final ArticleDetailMenuController menuController;

    DislikeClickListener(ArticleDetailMenuController menuController){
        this.menuController = menuController;
    }

    @Override
    public void onClick(View v) {
        menuController.toggleDislike();
    }
}
