/*
 * Runnable that selects the position fixed at construction in the current holder's list view; the
 * selection happens when it runs, not when it is built.
 */
package com.ss.android.application.article.detail;

class ListSelectRunnable implements Runnable {

    final DetailActivity activity;
    final int position;

    ListSelectRunnable(DetailActivity activity, int position){
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.currentHolder.listView.setSelection(position);
    }

}
