/*
 * Contract DragGridView relies on to reorder items and hide the dragged cell.
 */
package com.ss.android.application.article.category.dragsortgridview;

public interface DragGridAdapter extends HeaderGridAdapter {

    public void reorderItems(int oldPosition, int newPosition);

    public void setHiddenPosition(int position);
}
