/*
 * Sends a tap on a row's digg layout to the adapter, which toggles the digg for the row's current
 * comment and updates the view.
 */
package com.ss.android.application.article.comment;

import android.view.View;

class DiggClickListener implements View.OnClickListener {
    final CommentViewHolder holder;

    DiggClickListener(CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        this.holder.adapter.updateDiggView(this.holder.comment, this.holder);
    }
}
