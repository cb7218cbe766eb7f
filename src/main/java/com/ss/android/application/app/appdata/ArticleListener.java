package com.ss.android.application.app.appdata;

import com.ss.android.application.article.model.ArticleItem;

/**
 * Notified when an article item is loaded or updated.
 */
public interface ArticleListener {
    public void onItemUpdated(ArticleItem i);
    public void onItemLoaded(ArticleItem i);
    // panel cells (AppData.updatePanel): the panel with this id is gone, or must fetch again
    public void onItemsReleased(long panelId);
    public void onPanelReset(long panelId);
}
