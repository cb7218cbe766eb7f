package com.ss.android.application.article.detail;

/**
 * Callbacks that switch a page between loading, content and error.
 */
public interface PageStateCallback {
    void onShowLoading();
    void onShowContent();
    void onShowError();
    void onHideLoading();
}
