package com.ss.android.application.app.appdata;

import android.database.Cursor;

import com.ss.android.application.article.model.ArticleItem;

/**
 * Maps an item type to a database table and reads it back from a cursor.
 */
public interface DbEntity<T extends ArticleItem> {

    String getTableName();

    boolean isPersistent();

    boolean isCacheable();

    String[] getColumns();


    /**
     * Builds one item from the row the cursor currently points at.
     */
    T fromCursor(Cursor cursor);
}
