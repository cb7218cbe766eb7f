package com.ss.android.application.article.category.tagview;

/**
 * Callbacks for a tag being toggled on or off at a position.
 */
public interface TagListener {
    public void onTagSelected(int position, String category);
    public void onTagUnselected(int position, String category);
}
