package com.ss.android.application.article.feed;

/**
 * A row whose pictures wait while the list flings: the pictures' addresses stay on their views,
 * and the list has them loaded once the fling ends.
 */
public interface ImageBindable {

    /** True while the row's pictures wait to be loaded. */
    boolean applyTheme();

    /** Loads the pictures that wait on the row's views. */
    void applyLargeImageTheme();

    void setImagesBound(boolean imagesBound);
}
