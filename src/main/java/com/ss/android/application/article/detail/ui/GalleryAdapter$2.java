package com.ss.android.application.article.detail.ui;

import android.view.View;

import com.ss.android.application.article.detail.DetailImageItem;
import com.ss.android.application.article.detail.SavePictureDialog;

/**
 * A long press on the image offers to save the picture currently shown in the pager.
 */
class GalleryAdapter$2 implements View.OnLongClickListener {
    final GalleryAdapter adapter;

    GalleryAdapter$2(GalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, leaving the long press unconsumed, when the pager or the current item is
        // missing.
        if (this.adapter.owner.detailViews == null || this.adapter.owner.detailViews.viewPager == null) {
            return false;
        }
        DetailImageItem item = this.adapter.getItem(this.adapter.owner.detailViews.viewPager.getCurrentItem());
        if (item == null) {
            return false;
        }
        new SavePictureDialog(this.adapter.owner.getActivity(), item.image.url).show();
        return true;
    }
}
