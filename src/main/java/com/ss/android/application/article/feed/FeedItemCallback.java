package com.ss.android.application.article.feed;

/**
 * Hooks a feed item offers for showing, hiding, deletion and theme.
 */
public interface FeedItemCallback {

    boolean canDismiss();

    void onItemShown();

    void onItemHidden();

    void onItemDeleted();

    String getItemId();

    void onNightModeChanged(boolean nightMode);
}
