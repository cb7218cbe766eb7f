package com.ss.android.application.article.dislike;

/**
 * A touch outside the dialog's content closes it with the same animation as its buttons.
 */
class DislikeRootDismissListener implements DislikeDismissListener {
    final DislikeDialog dialog;

    DislikeRootDismissListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {
        dialog.dismissAnimated();
    }
}
