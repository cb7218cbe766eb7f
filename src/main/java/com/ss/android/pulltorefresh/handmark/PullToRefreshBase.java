/*
 * Hosts a scrollable child under a loading header that the layout's negative top padding hides,
 * and moves that header in and out by scrolling the layout itself. onInterceptTouchEvent decides
 * when a downward drag at the child's top belongs to the layout. onTouchEvent turns finger travel
 * into scroll and moves the state between pull and release. Letting go in release enters
 * refreshing, which slides the header in and then calls the listener. The state, the drag flags
 * and the one scroll animator are shared by these paths, and only onRefreshComplete returns to
 * reset.
 */
package com.ss.android.pulltorefresh.handmark;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout that holds a scrollable view under a hidden header. Pulling the view down
 * while it sits at its top drags the header in; letting go past the header's height starts a
 * refresh and calls the listener, letting go earlier springs back. The caller ends a refresh with
 * onRefreshComplete. (Android-PullToRefresh, pull-down only.)
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pull-down and pull-up callbacks; only pull-down is ever started here. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Follows the header's pull: the layout's new and old scroll, as View.onScrollChanged gives them. */
    public interface OnPullScrollListener {
        void onPullScroll(int l, int t, int oldl, int oldt);
    }

    /** Pulls beyond this many header heights are not followed. */
    private static final float MAX_PULL = 2.5f;
    /**
     * Finger travel is divided by this, so the header moves half as far as the finger.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Idle is reset; a drag shorter than the header height is pull, one at or beyond it is
     * release; refreshing lasts until onRefreshComplete.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final T refreshableView;
    private final LoadingLayout header;
    private final int headerHeight;
    /**
     * A downward move must exceed this many pixels before the drag is taken from the child.
     */
    private final int touchSlop;
    private int state = STATE_RESET;
    private boolean beingDragged;
    private float lastY;
    /**
     * Y of the down event; the pull is measured from here, so it includes the slop distance.
     */
    private float initialY;
    private boolean scrollingWhileRefreshing;
    /**
     * The current smooth scroll; each new one cancels it before starting.
     */
    private ValueAnimator scrollAnimator;
    private OnRefreshListener2<T> refreshListener;
    private OnPullScrollListener pullScrollListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp in pixels, e.g. 120 at density 2; a pull must reach this to arm a refresh.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // Called from this constructor, so a subclass's own fields are not yet initialized when
        // createRefreshableView runs.
        refreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 makes the child fill all the space below the header.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        // The header sits above the top edge until the layout is scrolled down.
        setPadding(0, -headerHeight, 0, 0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very top, so a downward pull belongs to the header. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public final void setOnPullScrollListener(OnPullScrollListener listener) {
        pullScrollListener = listener;
    }

    /** Whether the list may still be scrolled by touch while a refresh runs. */
    public final void setScrollingWhileRefreshingEnabled(boolean allow) {
        scrollingWhileRefreshing = allow;
    }

    public final boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** Shows the header and starts a refresh, which calls the listener once the header is in. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh and calls the listener; with doScroll the header slides in first. */
    public final void setRefreshing(boolean doScroll) {
        // A call while a refresh already runs does nothing.
        if (!isRefreshing()) {
            enterRefreshing(doScroll, true);
        }
    }

    /** Shows the refreshing header without calling the listener: the caller already loads. */
    public final void showRefreshing() {
        if (!isRefreshing()) {
            enterRefreshing(true, false);
        }
    }

    /** Ends a refresh: the header returns to its pull text and slides out. */
    public final void onRefreshComplete() {
        // A repeat call does not restart the slide-out; the same method also springs back a pull
        // that ends short of release.
        if (state != STATE_RESET) {
            state = STATE_RESET;
            beingDragged = false;
            header.reset();
            // Sliding to 0 cancels a slide-in still running, so a listener call waiting on that
            // slide-in is dropped.
            smoothScrollTo(0, null);
        }
    }

    private void enterRefreshing(boolean doScroll, final boolean notify) {
        // State is set before any scrolling, so isRefreshing is already true during the slide-in
        // and blocks touches and repeat starts.
        state = STATE_REFRESHING;
        header.refreshing();
        // With notify false this is null and the listener is not called.
        Runnable call = notify ? new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        } : null;
        if (doScroll) {
            // A scroll of minus the header height undoes the negative padding and shows the whole
            // header.
            smoothScrollTo(-headerHeight, call);
        } else {
            scrollTo(0, -headerHeight);
            if (call != null) {
                call.run();
            }
        }
    }

    private void smoothScrollTo(int y, final Runnable after) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // Already at the target: no animation, and the callback runs at once.
        if (getScrollY() == y) {
            if (after != null) {
                after.run();
            }
            return;
        }
        // E.g. from -150 to -120, the layout is scrolled on each frame over 200 ms.
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        if (after != null) {
            scrollAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                // A cancelled animator still reports its end, so this flag keeps a replaced slide
                // from running its callback.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (!cancelled) {
                        after.run();
                    }
                }
            });
        }
        scrollAnimator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports the layout's own scroll, which is the header pull, not the list's; t is negative
        // while the header shows.
        if (pullScrollListener != null) {
            pullScrollListener.onPullScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing with scrolling disabled, every touch is taken here and the child gets
        // none.
        if (isRefreshing() && !scrollingWhileRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only when not refreshing, with the child at its top and the finger
                // more than the slop below the down point; upward moves never start one.
                if (!isRefreshing() && isReadyForPullStart() && event.getY() - initialY > touchSlop) {
                    lastY = event.getY();
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing() && !scrollingWhileRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = initialY = event.getY();
                // Keeps the gesture only if the child sits at its top.
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    return false;
                }
                lastY = event.getY();
                // Pull is travel over 2, clamped to 0 and 2.5 header heights; with a 120 px
                // header, 300 px travel gives 150, scroll -150 and release; 200 px gives 100 and
                // pull; 800 px gives 400, capped at 300.
                int pull = Math.round(Math.min(Math.max(0f, (lastY - initialY) / FRICTION), headerHeight * MAX_PULL));
                scrollTo(0, -pull);
                int next = pull >= headerHeight ? STATE_RELEASE : STATE_PULL;
                // Header text changes only when the pull crosses the header height, not on every
                // move.
                if (next != state) {
                    state = next;
                    if (next == STATE_RELEASE) {
                        header.releaseToRefresh();
                    } else {
                        header.pullToRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                // Without a listener, a release-state pull just springs back.
                if (state == STATE_RELEASE && refreshListener != null) {
                    enterRefreshing(true, true);
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return false;
    }

    /** The header: a spinner beside one line of text, whose labels and colours the caller sets. */
    public static class LoadingLayout extends LinearLayout {
        private final ProgressBar progress;
        private final TextView label;
        private CharSequence pullLabel;
        private CharSequence releaseLabel;
        private CharSequence refreshingLabel;

        public LoadingLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // A 20dp spinner; the label is padded left by half that.
            int size = (int) (20 * getResources().getDisplayMetrics().density);
            progress = new ProgressBar(context);
            progress.setIndeterminate(true);
            // INVISIBLE keeps the spinner's space, so the text does not shift when it appears.
            progress.setVisibility(View.INVISIBLE);
            addView(progress, new LayoutParams(size, size));
            label = new TextView(context);
            label.setPadding(size / 2, 0, 0, 0);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // All labels are still null here; callers set them afterwards.
            reset();
        }

        public void setPullLabel(CharSequence text) {
            pullLabel = text;
            // The spinner shows only while refreshing, so in any other state the new text replaces
            // the label at once.
            if (progress.getVisibility() != View.VISIBLE) {
                label.setText(text);
            }
        }

        public void setRefreshingLabel(CharSequence text) {
            refreshingLabel = text;
            // Replaces the label at once only while a refresh is shown.
            if (progress.getVisibility() == View.VISIBLE) {
                label.setText(text);
            }
        }

        public void setReleaseLabel(CharSequence text) {
            // Stored only; it appears at the next switch to release.
            releaseLabel = text;
        }

        public void setTextColor(int color) {
            label.setTextColor(color);
        }

        /** Dims the spinner at night. */
        public void setTheme(boolean night) {
            if (progress.getIndeterminateDrawable() != null) {
                if (night) {
                    // Multiplying by gray darkens the spinner; clearing the filter restores its
                    // own colours.
                    progress.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                } else {
                    progress.getIndeterminateDrawable().clearColorFilter();
                }
            }
        }

        void reset() {
            progress.setVisibility(View.INVISIBLE);
            label.setText(pullLabel);
        }

        void pullToRefresh() {
            label.setText(pullLabel);
        }

        void releaseToRefresh() {
            label.setText(releaseLabel);
        }

        void refreshing() {
            progress.setVisibility(View.VISIBLE);
            label.setText(refreshingLabel);
        }
    }
}
