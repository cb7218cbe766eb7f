package com.ss.android.application.article.feed;

import com.ss.android.application.article.model.FeedItem;

import java.util.List;

/**
 * One feed load for ArticleQueryTask and its outcome. Type 1 is a channel feed (refresh with
 * minTime, load more with maxTime), type 2 the user's favourites (paged by maxTime, a
 * max_repin_time). The task fills in the second half and sends the request back in its
 * message.
 */
public class FeedLoadRequest {
    /** 1 channel feed, 2 favourites. */
    public final int type;
    /** Which load of the caller this is, so a late answer of an older one can be told apart. */
    public final int generation;
    public final String category;
    /** Read the stored list and do not go to the network. */
    public final boolean localFirst;
    /** The stored list may answer first; the network is asked when it holds nothing. */
    public final boolean localAllowed;
    /** Drop the stored lists and details before asking. */
    public final boolean clearCache;
    /** Newer than this behot_time (a refresh), seconds; 0 for none. */
    public final long minTime;
    /** Older than this behot_time (a load more), seconds; 0 for none. */
    public final long maxTime;
    public final int count;
    /** The tt_from sent: auto, tip, last_read, permanent_notify, widget, widget_m. */
    public final String fromSource;
    /** The setting the server's feed_flag is kept under. */
    public final String channelKey;
    public final String extra;
    /** Favourites: the caller may start the next page by itself. */
    public final boolean autoLoad;
    /** Favourites: the group id of the last row shown. */
    public final long maxGid;

    // ---- the outcome ----
    public boolean success;
    public List<FeedItem> items;
    /** behot_time of the first and the last cell (for favourites, the oldest article's). */
    public long firstTime;
    public long lastTime;
    public boolean hasMore;
    public int totalCount;
    public int feedFlag;
    public boolean loggedIn;
    /** The "have a rest" message the server attached, or null. */
    public RestInfo restInfo;
    /** A local answer: the stored list goes on below this page, and when it was saved (ms). */
    public boolean hasNewData;
    public long localTime;
    /** The answer came from the stored list, not from the server. */
    public boolean fromLocal;
    /** A NetworkUtils error code and type when the load failed. */
    public int errorCode;
    public int errorType;

    /** A channel feed load. */
    public FeedLoadRequest(int generation, String category, boolean localFirst, long minTime,
                           long maxTime, int count, boolean localAllowed, boolean clearCache,
                           String fromSource, String channelKey, String extra) {
        this(1, generation, category, localFirst, localAllowed, clearCache, minTime, maxTime,
                count, fromSource, channelKey, extra, false, 0L);
    }

    /** A channel feed load without extra parameters. */
    public FeedLoadRequest(int generation, String category, boolean localFirst, long minTime,
                           long maxTime, int count, boolean localAllowed, boolean clearCache,
                           String fromSource, String channelKey) {
        this(generation, category, localFirst, minTime, maxTime, count, localAllowed, clearCache,
                fromSource, channelKey, null);
    }

    /** A page of the favourites; local reads the stored favourites instead of the server. */
    public FeedLoadRequest(int generation, boolean local, long minTime, long maxTime, int count,
                           boolean autoLoad, long maxGid) {
        this(2, generation, null, local, false, false, minTime, maxTime, count, null, null, null,
                autoLoad, maxGid);
    }

    private FeedLoadRequest(int type, int generation, String category, boolean localFirst,
                            boolean localAllowed, boolean clearCache, long minTime, long maxTime,
                            int count, String fromSource, String channelKey, String extra,
                            boolean autoLoad, long maxGid) {
        this.type = type;
        this.generation = generation;
        this.category = category;
        this.localFirst = localFirst;
        this.localAllowed = localAllowed;
        this.clearCache = clearCache;
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.count = count;
        this.fromSource = fromSource;
        this.channelKey = channelKey;
        this.extra = extra;
        this.autoLoad = autoLoad;
        this.maxGid = maxGid;
    }
}
