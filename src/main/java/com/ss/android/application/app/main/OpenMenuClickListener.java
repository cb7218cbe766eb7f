package com.ss.android.application.app.main;

import android.view.View;

/**
 * Click listener that opens the drawer menu, the same action as HeadIconClickListener.
 */
class OpenMenuClickListener implements View.OnClickListener {
    final ArticleMainActivity activity;

    OpenMenuClickListener(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openMenu();
    }
}
