package com.ss.android.application.article.feed;

/**
 * A feed row's holder (article rows, ad rows): the list tells it when its view goes to the
 * scrap heap, so it drops what its last bind set up.
 */
public interface FeedItemHolder {

    void recycle();
}
