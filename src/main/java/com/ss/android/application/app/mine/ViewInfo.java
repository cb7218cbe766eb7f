/*
 * Per-item view tracking: viewTime is positive once the item has been viewed, and shownCount comes
 * from the latest applied snapshot.
 */
package com.ss.android.application.app.mine;

class ViewInfo {
    public int shownCount;
    public long viewTime;
}
