package com.ss.android.application.article.dislike;

import android.view.View;

/**
 * The list's side of the dislike dialog. The dialog reports its window focus through onShow; the
 * list receives the user's dislike through onDislike.
 */
public abstract class DislikeFilter {

    /**
     * Moves the dialog next to the menu icon that opened it, once: DislikeManager.showAt removes
     * this listener from the dialog.
     */
    public void onShow(DislikeDialog dialog) {
        DislikeManager manager = DislikeManager.getInstance();
        View pivotView = manager.pivotRef != null ? manager.pivotRef.get() : null;
        if (dialog != null && pivotView != null && manager.getPopup() == dialog) {
            manager.showAt(dialog.context, dialog, pivotView);
        }
    }

    public abstract void onDislike(DislikeOption option);
}
