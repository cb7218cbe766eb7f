package com.ss.android.uilib.base;

public interface OnSwipeListener {
    /** True when the swipe was consumed. */
    boolean onSwipeBack();

    boolean onSwipeForward();
}
