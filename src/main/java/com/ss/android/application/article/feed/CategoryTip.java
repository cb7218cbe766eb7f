package com.ss.android.application.article.feed;

/**
 * The last-read mark of a category: the cell that was newest when the user last refreshed, and
 * its time (seconds), so the list can show where the new items end.
 */
public class CategoryTip {
    public final String tagId;
    public final long tipTime;

    public CategoryTip(String tagId, long tipTime) {
        this.tagId = tagId;
        this.tipTime = tipTime;
    }
}
