/*
 * Forwards a tap on a row's reply count to the adapter's action listener, with the row's current
 * comment; taps are ignored when no listener is set.
 */
package com.ss.android.application.article.comment;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {
    final CommentViewHolder holder;

    ReplyClickListener(CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onReply(this.holder.comment);
        }

    }
}
