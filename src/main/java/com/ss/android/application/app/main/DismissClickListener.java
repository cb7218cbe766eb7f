package com.ss.android.application.app.main;

import android.view.View;

/**
 * Click listener that closes the screen through dismissWithAnimation.
 */
class DismissClickListener implements View.OnClickListener {
    final ArticleMainActivity activity;

    DismissClickListener(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissWithAnimation();
    }
}
