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

    /** The main screen asks for a refresh: by its category tab (true) or its refresh icon. */
    void refreshByTrigger(boolean byCategory);

    /** The category the page shows. */
    String getCategory();

    /** Called once the page's list is set up, before its adapter is attached. */
    void onBeforeRefresh();
}
