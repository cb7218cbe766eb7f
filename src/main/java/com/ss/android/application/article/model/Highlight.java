package com.ss.android.application.article.model;

/**
 * Highlight schemas in feed items.
 */
public class Highlight {
    // For highlight items.
    public int[] titleRanges;
    /**
     * Same flat start/end layout as titleRanges; null when absent or rejected.
     */
    public int[] abstractRanges;
    public int tipType;
}
