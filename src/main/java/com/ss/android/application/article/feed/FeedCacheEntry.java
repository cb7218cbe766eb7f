package com.ss.android.application.article.feed;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list as a screen leaves it: its cells, the row in use, and how far it has been loaded
 * (the newest and oldest behot_time asked for, whether refresh and load-more may go on). AppData
 * keeps one per list so the detail pages can walk the same cells.
 */
public class FeedCacheEntry {
    public List<FeedItem> items = new ArrayList<FeedItem>();
    /** The row in use, -1 for none. */
    public int position = -1;
    /** Newest and oldest behot_time loaded, seconds. */
    public long topTime;
    public long bottomTime;
    public boolean canRefresh = true;
    public boolean canLoadMore = true;
    /** The stored list holds more rows below the ones shown. */
    public boolean hasMoreData = true;
    public boolean showFooter;
    /** The first row the list shows (rows above it were filtered out). */
    public int startIndex;
    /** How the list was built: 0 with the channel configuration on (feed_flag set), else 1. */
    public int mode;

    /** The server's flag for the latest page decides the mode. */
    public void updateMode(boolean configured) {
        mode = configured ? 0 : 1;
    }

    /**
     * The kept cells can stand in for the shown ones: there are some, they were built the way
     * the channel is configured now, and the first is not older than the newest time loaded.
     */
    public boolean isNewer(List<FeedItem> cells, AppData settings) {
        if (cells == null || cells.isEmpty() || settings == null) {
            return false;
        }
        if (mode != (settings.isChannelConfigEnabled() ? 0 : 1)) {
            return false;
        }
        FeedItem first = cells.get(0);
        return first != null && first.time >= topTime;
    }

    /** Back to an empty list that may load in both directions. */
    public void reset() {
        topTime = 0;
        bottomTime = 0;
        canRefresh = true;
        canLoadMore = true;
        hasMoreData = true;
        showFooter = false;
        startIndex = 0;
        mode = 0;
    }

    public void clear() {
        items = new ArrayList<FeedItem>();
        position = -1;
        reset();
    }

    /** Takes another entry's paging state (not its cells). */
    public void restoreFrom(FeedCacheEntry other) {
        if (other == null || other == this) {
            return;
        }
        position = other.position;
        topTime = other.topTime;
        bottomTime = other.bottomTime;
        canRefresh = other.canRefresh;
        canLoadMore = other.canLoadMore;
        hasMoreData = other.hasMoreData;
        showFooter = other.showFooter;
        startIndex = other.startIndex;
        mode = other.mode;
    }
}
