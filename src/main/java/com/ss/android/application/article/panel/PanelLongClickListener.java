package com.ss.android.application.article.panel;

import android.view.View;

/**
 * Replaces the save-image long press that WebViewConfigurer gives every web view: while the panel
 * is shown, a long press on it is consumed, so the widget opens no menu and selects no text.
 */
class PanelLongClickListener implements View.OnLongClickListener {
    final PanelViewHolder holder;

    PanelLongClickListener(PanelViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        return PanelViewHolder.canShow(holder.context, holder.webView);
    }
}
