/*
 * Callbacks a feed uses to reach its hosting main screen: it reads the feed config and the
 * visibility state, reports when it is attached, detached or selected, and asks for the categories
 * to be refreshed.
 */
package com.ss.android.application.app.main;

import com.ss.android.application.article.feed.FeedConfig;
import com.ss.android.application.article.feed.FeedItemCallback;

public interface ArticleMainCallbacks {
    FeedConfig getFeedConfig();

    boolean isCategoryVisible();

    boolean isTopOfFeed();

    boolean onFeedAttached(FeedItemCallback feed);

    void onFeedDetached(FeedItemCallback feed);

    void onFeedSelected(FeedItemCallback feed);

    void refreshCategories();
}
