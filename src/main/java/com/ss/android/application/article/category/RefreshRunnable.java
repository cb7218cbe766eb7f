/*
 * Task that removes the category panel's tip overlay when run.
 */
package com.ss.android.application.article.category;

class RefreshRunnable implements Runnable {
    final CategoryExpandFragment owner;

    RefreshRunnable(CategoryExpandFragment categoryExpandFragmentArg) {
        owner = categoryExpandFragmentArg;
    }

    @Override
    public void run() {
        owner.removeFloatView();
    }
}
