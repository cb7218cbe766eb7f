package com.ss.android.application.article.feed;

/**
 * A channel's saved place in its list: the cell the user was at, and the last cell read.
 */
public class FeedState {
    public final String itemId;
    public final String lastItemId;

    public FeedState(String itemId, String lastItemId) {
        this.itemId = itemId;
        this.lastItemId = lastItemId;
    }
}
