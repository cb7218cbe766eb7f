/*
 * Feeds each touch to a GestureDetector before the children see it, but only while swiping is
 * enabled and a listener is set. A fling that is long enough, fast enough and mostly horizontal
 * goes to the listener's back or forward method, chosen by its direction. When the listener
 * returns true, the children get a copy of the event turned into ACTION_CANCEL so they drop their
 * gesture, and the layout reports the event as handled. In every other case the event reaches the
 * children unchanged.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Watches the touches passing to its children for a fast horizontal swipe: left to right calls
 * {@link OnSwipeListener#onSwipeBack()}, right to left {@link OnSwipeListener#onSwipeForward()}.
 * A consumed swipe cancels the children's gesture.
 */
public class SwipeOverlayFrameLayout extends FrameLayout {
    private OnSwipeListener swipeListener;
    private boolean swipeEnabled = true;
    private final GestureDetector detector;
    private final int minDistance;
    private final int minVelocity;

    public SwipeOverlayFrameLayout(Context context) {
        this(context, null);
    }

    public SwipeOverlayFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeOverlayFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 80 dp in px, e.g. 160 px at density 2; shorter horizontal travel is never a swipe.
        minDistance = Math.round(80 * density);
        // The larger of the platform fling threshold and 400 dp/s, e.g. at least 800 px/s at
        // density 2.
        minVelocity = Math.max(ViewConfiguration.get(context).getScaledMinimumFlingVelocity(), Math.round(400 * density));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // The down event can arrive as null, and without a listener there is nothing to
                // call.
                if (down == null || up == null || swipeListener == null) {
                    return false;
                }
                // Travel from the down to the up event, e.g. dx 200 and dy 90 at density 2 pass
                // both the distance test (200 ≥ 160) and the slope test (200 ≥ 2 × 90 = 180).
                float dx = up.getX() - down.getX();
                float dy = up.getY() - down.getY();
                // Mostly horizontal: at least twice as far across as down.
                if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(dy) || Math.abs(velocityX) < minVelocity) {
                    return false;
                }
                // A positive dx is left to right; the listener's return value decides whether the
                // swipe is consumed.
                return dx > 0 ? swipeListener.onSwipeBack() : swipeListener.onSwipeForward();
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    /** A disabled layout passes every touch straight to its children. */
    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Short-circuit: with swiping disabled or no listener, the detector is not fed at all.
        if (swipeEnabled && swipeListener != null && detector.onTouchEvent(event)) {
            // A copy is cancelled so the caller's event is left as it was; the copy is recycled
            // once the children have seen it.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
