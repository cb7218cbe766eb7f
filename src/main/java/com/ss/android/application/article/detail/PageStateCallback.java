package com.ss.android.application.article.detail;

/**
 * Clicks on the detail tool bar ({@link DetailToolbarView}).
 */
public interface PageStateCallback {
    void onViewCommentClick();
    void onWriteCommentClick();
    void onFavorClick();
    void onRepostClick();
}
