package com.ss.android.application.article.detail.ui;

import com.ss.android.framework.data.DataItem;

/**
 * Pairs a position with its data item for the owning fragment.
 */
class PageBinding {
    int position;
    DataItem item;
    final DetailFragment owner;

    PageBinding(DetailFragment owner) {
        this.owner = owner;
    }
}
