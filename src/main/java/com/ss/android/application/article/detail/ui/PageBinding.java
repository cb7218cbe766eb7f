/*
 * Pairs a page position with its read tracker for the owning detail fragment.
 */
package com.ss.android.application.article.detail.ui;

import com.ss.android.framework.reading.ReadTracker;

class PageBinding {
    int position;
    ReadTracker item;
    final DetailFragment owner;

    PageBinding(DetailFragment owner) {
        this.owner = owner;
    }
}
