/*
 * Runnable that saves the index of the last fully visible category tab while the activity is
 * resumed.
 */
package com.ss.android.application.app.main;

class LastVisibleTabTask implements Runnable {
    final ArticleMainActivity activity;

    LastVisibleTabTask(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void run() {
        if (this.activity.isResumed()) {
            // Stores the strip's last fully visible child position minus one; nothing is stored
            // when the activity is not resumed.
            this.activity.categoryManager.setLastVisibleIndex(this.activity.mCategoryStrip.getLastFullVisibleChildPosition() - 1);
        }
    }
}
