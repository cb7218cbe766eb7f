package com.ss.android.application.article.feed;

import android.view.View;

import com.ss.android.application.article.model.FeedItem;

import org.json.JSONObject;

/**
 * What a feed list offers its rows and their holders: taps on a row and on its parts, the card
 * footer's "more", the favourites' delete button, and the event parameters the rows add to their
 * own events. ArticleListFragment implements it for every list.
 */
public interface FeedCallback {

    /** The row at this data position was tapped. */
    void onItemTap(int position, View view);

    /** The row was tapped where its comments open (the detail opens with the comment list). */
    void onItemCommentsTap(int position, View view);

    /** The video row's "more" was tapped: share the article. */
    void onItemShare(int position, View view);

    /** The row's menu icon was tapped; style 0 is the article row's menu. */
    void onItemMoreClick(int position, View view, int style);

    /** The row's large picture was tapped: play the video in place. */
    void onItemPlayVideo(int position, View view);

    /** A card footer's "more" was tapped. */
    void onActionClick(int position, View view);

    /** The favourites' delete button took the item off the user's favourites. */
    void unfavoriteItem(FeedItem item);

    /** The list's event parameters (category, source ...), or null when it reports none. */
    JSONObject getBaseEventParams();

    /** The list is the page the user sees. */
    boolean isFragmentVisible();

    boolean isPullRefreshEnabled();
}
