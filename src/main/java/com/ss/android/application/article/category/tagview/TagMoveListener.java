package com.ss.android.application.article.category.tagview;

/**
 * A tag with this data was dragged from one index to another.
 */
public interface TagMoveListener {
    void onTagMoved(Object data, int from, int to);
}
