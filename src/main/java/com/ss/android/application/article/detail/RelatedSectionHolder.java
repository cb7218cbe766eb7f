package com.ss.android.application.article.detail;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The title and icon of the related-news section in the detail footer.
 */
public class RelatedSectionHolder {
    public TextView titleText;
    public ImageView iconImage;
}
