/*
 * Forwards a tap on a row's delete button to the adapter's action listener, with the comment the
 * row currently shows; nothing happens when no listener is set.
 */
package com.ss.android.application.article.comment;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final CommentViewHolder holder;

    DeleteClickListener(CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onDelete(this.holder.comment);
        }

    }
}
