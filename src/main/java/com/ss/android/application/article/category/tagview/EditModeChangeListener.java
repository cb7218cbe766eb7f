package com.ss.android.application.article.category.tagview;

/**
 * The tag layout entered (a long press on a tag) or left edit mode by itself.
 */
public interface EditModeChangeListener {
    void onEditModeChanged(boolean editMode);
}
