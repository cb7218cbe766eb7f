/*
 * Keeps the root, label and check-icon views of one language row, looked up by id from the
 * inflated layout.
 */
package com.ss.android.application.app.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;

public class LanguageViewHolder extends RecyclerView.ViewHolder {
    final LanguageAdapter adapter;
    /**
     * The mode this row's colors and icon were last styled for. LanguageAdapter compares it with
     * its own flag and restyles only when they differ.
     */
    public boolean appliedNightMode = false;

    public View rootView;
    public TextView textView;
    public ImageView checkView;

    public LanguageViewHolder(LanguageAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        rootView = view.findViewById(R.id.root);
        textView = (TextView)view.findViewById(R.id.text);
        checkView = (ImageView)view.findViewById(R.id.image);
    }

}
