/*
 * Holds the icon and text views of one "more" panel row, looked up once from the inflated layout
 * so binding needs no repeated lookups.
 */
package com.ss.android.application.article.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;

public class MoreViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView text;

    public MoreViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        text = (TextView) itemView.findViewById(R.id.text);
    }
}
