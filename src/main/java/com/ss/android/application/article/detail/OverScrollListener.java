package com.ss.android.application.article.detail;

import android.view.View;

/**
 * Told each over-scroll of a list: the new scrollY, whether it was clamped, and the deltaY and
 * scroll range of the overScrollBy call that caused it.
 */
public interface OverScrollListener<T extends View> {
    void onOverScroll(T view, int scrollY, boolean clampedY, int deltaY, int rangeY);
}
