package com.ss.android.application.article.feed;

/**
 * A list that loads its pages through ArticleQueryTask: FeedLoadCallback hands it each answer.
 */
public interface FeedActionListener {

    /**
     * A load ended: success is false when the task failed (the request's errorCode says why).
     * The request is the one the list started, filled in by the task.
     */
    void onFeedLoaded(boolean success, FeedLoadRequest request);
}
