/*
 * Supplies the current article, its timestamp, a menu state and menu refreshes to
 * ArticleDetailMenuController.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.ArticleItem;

public interface ArticleDetailHost {
    public ArticleItem getArticleItem();
    public long getTimestamp();
    public void refreshOptionsMenu();
    public int getMenuState();
}
