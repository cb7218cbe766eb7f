package com.ss.android.application.article.category.tagview;

/**
 * Same callbacks as TagListener, plus the data attached to the tag.
 */
public interface TagDataListener {
    public void onTagSelected(int position, String category, Object data);
    public void onTagUnselected(int position, String category, Object data);
}
