package com.ss.android.application.article.detail.ui;

import android.view.View;

/**
 * A tap on a page's retry text loads that page's picture again.
 */
class GalleryAdapter$1 implements View.OnClickListener {
    final GalleryAdapter adapter;
    final GalleryItemHolder holder;

    GalleryAdapter$1(GalleryAdapter adapter, GalleryItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // bindHolder hides the retry text, shows the spinner and asks for the picture again.
        this.adapter.bindHolder(this.holder);
    }
}
