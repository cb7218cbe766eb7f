package com.ss.android.application.article.detail;

/**
 * Told by a {@link DetailScrollView} as it moves between the article and the list below it.
 */
public interface PanelCallback {
    /** The container scrolled: the list below the article moved. */
    void onScrollChanged();

    /** The article's content height changed; false while the page has no content yet. */
    void onContentSizeChanged(boolean hasContent);

    /** A fling or scroll of the container came to rest. */
    void onScrollStopped();
}
