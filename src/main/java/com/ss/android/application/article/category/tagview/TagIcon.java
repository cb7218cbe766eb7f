package com.ss.android.application.article.category.tagview;

/**
 * An icon drawn at the end of a tag: a close mark in edit mode, a "new" mark otherwise.
 */
public class TagIcon {
    /** A drawable resource id; 0 for none. */
    public int iconRes;
}
