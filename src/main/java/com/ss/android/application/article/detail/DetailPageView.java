package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.Article;

/**
 * Contract a detail page implements so a host can position, load, show, hide and release it.
 */
public interface DetailPageView {
    void setTopOffset(int topOffset);

    void setArticle(Article article);

    void setLoading(boolean loading);

    void setScrollPosition(int top);

    void setRefreshing(boolean refreshing);

    void setVisible(boolean visible);

    int[] getPadding();

    int[] getMargin();

    void onShow();

    void onHide();

    void onRefresh();

    Article getArticle();

    ArticleDetail getCommentHolder();

    void onStartLoad();

    void onFinishLoad();

    void onScrollTop();

    void onBackPressed2();

    void onRelease();

    void setTitleBarSelected(boolean selected);
}
