package com.ss.android.application.article.feed;

import com.ss.android.application.article.model.Article;

/**
 * The feed's shared bookkeeping: the lists report each article they show for the first time, and
 * each channel keeps its saved place (the cell the user was at and the last cell read).
 */
public interface FeedConfig {

    /** A list showed this article for the first time. */
    void onImpression(Article article);

    /** The channel's saved place, or null when none is kept. */
    FeedState getFeedState(String channelId);

    void setFeedState(String channelId, String itemId, String lastItemId);

    void clearFeedState(String channelId);
}
