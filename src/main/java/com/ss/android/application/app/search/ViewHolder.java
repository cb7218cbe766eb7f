/*
 * Caches one history row's views; appliedNightMode records which theme was last applied to them.
 */
package com.ss.android.application.app.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public TextView textView;
    public ImageView deleteButton;
    public View divider;
    public View itemView;
    public boolean appliedNightMode;
}
