package com.ss.android.application.article.detail;

/**
 * Clicks on the detail title bar ({@link DetailTitlebarView}).
 */
public interface PlaybackCallback {
    void onBackClick();
    void onCloseAllClick();
    void onAddressClick();
    void onSmartButtonClick();
    void onMoreClick();
}
