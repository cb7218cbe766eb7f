package com.ss.android.application.article.comment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The comment dialog's handler for CommentTask results: each message goes to
 * {@link CommentDialog#dispatchMessage(Message)} on the main thread. The dialog is held weakly,
 * so a post still running does not keep a closed dialog alive; its late result is dropped.
 */
class CommentDialogHandler extends Handler {
    private final WeakReference<CommentDialog> dialogRef;

    CommentDialogHandler(CommentDialog dialog) {
        super(Looper.getMainLooper());
        dialogRef = new WeakReference<CommentDialog>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        CommentDialog dialog = dialogRef.get();
        if (dialog != null) {
            dialog.dispatchMessage(msg);
        }
    }
}
