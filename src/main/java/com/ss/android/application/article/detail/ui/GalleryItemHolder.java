/*
 * Holds one gallery page's image, spinner and retry views plus the item bound to it. The adapter
 * stores it as the page view's tag and fills the views once after inflation. It sets item again
 * each time the view is reused.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.article.detail.DetailImageItem;
import com.ss.android.article.base.R;
import com.ss.android.uilib.imagezoom.ImageViewTouch;

class GalleryItemHolder {
    public DetailImageItem item;
    public ImageViewTouch image;
    public ProgressBar progress;
    public TextView retryView;
    final GalleryAdapter owner;

    GalleryItemHolder(GalleryAdapter owner) {
        this.owner = owner;
    }

    /**
     * All three ids are looked up in the given view. The image is also told to fit the screen only
     * when showOrigin is true, and the adapter always passes true.
     */
    public void bindViews(View view, boolean showOrigin) {
        this.image = (ImageViewTouch) view.findViewById(R.id.imageview_touch);
        this.progress = (ProgressBar) view.findViewById(R.id.progress);
        this.retryView = (TextView) view.findViewById(R.id.retry);
        if (showOrigin) {
            this.image.setFitToScreen(showOrigin);
        }
    }
}
