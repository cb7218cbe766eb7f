package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.Article;

/**
 * What a detail page asks of the screen that hosts it: the title and tool bars, the deleted and
 * error views, and the loaded detail.
 */
public interface DetailPageView {
    void setTitleBarProgress(int progress);

    void setArticle(Article article);

    void setLoading(boolean loading);

    void setToolbarType(int toolbarType);

    void setRefreshing(boolean refreshing);

    void setVisible(boolean visible);

    int[] getTitleBarBounds();

    int[] getToolbarBounds();

    void onShow();

    void onHide();

    void onRefresh();

    Article getArticle();

    ArticleDetail getArticleDetail();

    void showDeletedView();

    void showLoadError();

    void applyBarsTheme();

    void hideStatusView();

    void toggleBars();

    void setTitleBarSelected(boolean selected);
}
