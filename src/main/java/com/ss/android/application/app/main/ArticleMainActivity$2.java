package com.ss.android.application.app.main;

import android.view.View;

/**
 * Click listener that closes the screen through dismissWithAnimation.
 */
class ArticleMainActivity$2 implements View.OnClickListener {
    final ArticleMainActivity activity;

    ArticleMainActivity$2(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissWithAnimation();
    }
}
