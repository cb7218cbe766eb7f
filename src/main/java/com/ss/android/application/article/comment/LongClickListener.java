/*
 * On a long press of comment text, opens a dialog themed for the current night mode with one copy
 * option, which copies the pressed view's text.
 */
package com.ss.android.application.article.comment;

import android.app.AlertDialog;
import android.view.View;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.utils.ViewUtils;

class LongClickListener implements View.OnLongClickListener {
    final CommentViewHolder holder;

    LongClickListener(CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(this.holder.adapter.context, ThemeManager.getInstance().nightMode);
        builder.setTitle(R.string.comment_dlg_op_title);
        builder.setItems(new String[]{this.holder.adapter.context.getString(R.string.comment_dlg_op_cppy)}, new CopyClickListener(this, view));
        builder.setCancelable(true);
        builder.show();
        // Returning false marks the long press as not consumed, so Android may still treat it as a
        // normal click.
        return false;
    }
}
