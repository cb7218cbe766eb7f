/*
 * Caches one category cell's child views so recycled cells skip repeated lookups.
 */
package com.ss.android.application.article.category.dragsortgridview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    View rootView;
    TextView textView;
    TextView newFlag;
    ImageView dot;
    ImageView removeIcon;
}
