package com.ss.android.application.article.dislike;

/**
 * Told by DislikeRelativeLayout when a touch lands outside the dialog's content.
 */
public interface DislikeDismissListener {
    void onDismiss();
}
