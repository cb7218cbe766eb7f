/*
 * Closes the CategoryExpandFragment it was made with, through its dismissWithAnimation, when the
 * view it is set on is clicked.
 */
package com.ss.android.application.article.category;

import android.view.View;

/**
 * The collapse icon closes the channel manager.
 */
class IconClickListener implements View.OnClickListener {
    final CategoryExpandFragment owner;

    IconClickListener(CategoryExpandFragment categoryExpandFragment) {
        owner = categoryExpandFragment;
    }

    @Override
    public void onClick(View view) {
        owner.dismissWithAnimation();
    }
}
