/*
 * Copies the long-pressed view's text to the clipboard when the copy item of the comment dialog is
 * chosen.
 */
package com.ss.android.application.article.comment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ss.android.utils.clipboard.ClipboardUtils;

class CopyClickListener implements DialogInterface.OnClickListener {
    final LongClickListener outer;
    final View view;

    CopyClickListener(LongClickListener outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chosen item index is ignored because the dialog offers a single item; a view that is
        // not a TextView copies nothing.
        if(this.view instanceof TextView) {
            ClipboardUtils.copyText(this.outer.holder.adapter.context, "", ((TextView)this.view).getText());
        }

    }
}
