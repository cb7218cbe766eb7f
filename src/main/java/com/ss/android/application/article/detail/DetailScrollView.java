package com.ss.android.application.article.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * The detail page body: the article WebView(s) on top and the comment ListView (info headers,
 * comments, footer) right below it, each one screen high. The container itself scrolls between
 * them: a drag past the end of the article moves the list up, a drag down at the top of the list
 * brings the article back. Scroll range is [0, height of the top part].
 * <p>
 * Every child that is not a ListView belongs to the top part and is laid out over the others
 * (the last visible one is the one the reader sees, e.g. the original-page WebView over the
 * smart view).
 */
public class DetailScrollView extends ViewGroup {
    private static final int SCROLL_DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private PanelCallback scrollListener;
    private View headerView;

    private boolean disableInfoLayer;
    private boolean disableScrollOver;
    private boolean showBottomViewOnFirstLayout;
    private boolean detectContentSizeChange;
    private boolean dragging;
    private boolean settling;
    private boolean laidOut;
    /** Height of the top part: the view height, or the article's content height when shorter. */
    private int topHeight;
    private int lastContentHeight = -1;
    private float downY;
    private float lastY;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setScrollListener(PanelCallback listener) {
        this.scrollListener = listener;
    }

    /**
     * The list's first header (the info layer) and its footer. The header marks where the bottom
     * view starts; the footer closes the list and needs nothing from this container.
     */
    public void setHeaderAndFooter(View header, View footer) {
        this.headerView = header;
    }

    /** With the info layer disabled the list below the article cannot be reached. */
    public void setDisableInfoLayer(boolean disable) {
        if (disableInfoLayer != disable) {
            disableInfoLayer = disable;
            requestLayout();
        }
    }

    /** Back to the top of the article with the list at its first row. */
    public void resetInfoLayer() {
        stopScrolling();
        scrollTo(0, 0);
        ListView list = getListView();
        if (list != null) {
            list.setSelection(0);
        }
    }

    /** Moves the list up until it fills the view; before the first layout this waits for it. */
    public void scrollToComment() {
        if (!laidOut) {
            showBottomViewOnFirstLayout = true;
            return;
        }
        int max = getMaxScroll();
        if (max <= 0) {
            return;
        }
        scroller.abortAnimation();
        settling = true;
        scroller.startScroll(0, getScrollY(), 0, max - getScrollY(), SCROLL_DURATION);
        postInvalidateOnAnimation();
    }

    /** True when part of the bottom view (info header, comments or footer) is on screen. */
    public boolean isBottomViewShown() {
        ListView list = getListView();
        if (list == null || list.getVisibility() != VISIBLE || getMaxScroll() <= 0) {
            return false;
        }
        int listTop = list.getTop() - getScrollY();
        if (listTop >= getHeight()) {
            return false;
        }
        // A header still in the list sits at listTop + its own top; once it has scrolled out of
        // the list, the rows below it are the ones on screen.
        if (headerView != null && headerView.getParent() == list) {
            listTop += headerView.getTop();
        }
        return listTop < getHeight();
    }

    public void setShowBottomViewOnFirstLayout(boolean show) {
        this.showBottomViewOnFirstLayout = show;
        if (show && laidOut) {
            requestLayout();
        }
    }

    /** Follows the article's content height, so a short article is directly followed by the list. */
    public void setEnableDetectContentSizeChange(boolean enable) {
        this.detectContentSizeChange = enable;
        lastContentHeight = -1;
        if (enable) {
            invalidate();
        } else {
            requestLayout();
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Disables moving from the end of the article into the list by dragging. */
    public void setDisableScrollOver(boolean disable) {
        this.disableScrollOver = disable;
    }

    private ListView getListView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        return null;
    }

    /** The visible top child drawn last, i.e. the page the reader sees. */
    private View getTopView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!(child instanceof ListView) && child.getVisibility() != GONE) {
                return child;
            }
        }
        return null;
    }

    /** The article's content height in pixels, or -1 when unknown. */
    private int getContentHeight() {
        View top = getTopView();
        if (top instanceof WebView) {
            WebView web = (WebView) top;
            int content = web.getContentHeight();
            if (content > 0) {
                return (int) (content * getResources().getDisplayMetrics().density);
            }
            return 0;
        }
        return -1;
    }

    private int getMaxScroll() {
        ListView list = getListView();
        if (disableInfoLayer || list == null || list.getVisibility() == GONE) {
            return 0;
        }
        return topHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        topHeight = height;
        if (detectContentSizeChange) {
            int content = getContentHeight();
            if (content > 0 && content < height) {
                topHeight = content;
            }
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int h = child instanceof ListView ? height : topHeight;
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top = child instanceof ListView ? topHeight : 0;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        laidOut = true;
        int max = getMaxScroll();
        if (showBottomViewOnFirstLayout && max > 0) {
            showBottomViewOnFirstLayout = false;
            scrollTo(0, max);
        } else if (getScrollY() > max) {
            scrollTo(0, max);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (detectContentSizeChange) {
            int content = getContentHeight();
            if (content >= 0 && content != lastContentHeight) {
                lastContentHeight = content;
                // Runs after this frame: the new content height changes the top part's height.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
                if (scrollListener != null) {
                    scrollListener.onContentSizeChanged(content > 0);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = Math.max(0, Math.min(scroller.getCurrY(), getMaxScroll()));
            if (y != getScrollY()) {
                scrollTo(0, y);
            }
            postInvalidateOnAnimation();
        } else if (settling) {
            settling = false;
            if (scrollListener != null) {
                scrollListener.onScrollStopped();
            }
        }
    }

    private void stopScrolling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        settling = false;
    }

    /** Whether a vertical drag by dy (finger down is positive) belongs to this container. */
    private boolean shouldMoveContainer(float dy) {
        int max = getMaxScroll();
        int y = getScrollY();
        if (max <= 0) {
            return false;
        }
        if (y > 0 && y < max) {
            return true;
        }
        if (y <= 0 && dy < 0) {
            View top = getTopView();
            return !disableScrollOver && (top == null || !top.canScrollVertically(1));
        }
        if (y >= max && dy > 0) {
            ListView list = getListView();
            return list == null || !list.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // A touch during a fling stops it and keeps the gesture here.
                dragging = !scroller.isFinished();
                stopScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - downY;
                if (!dragging && Math.abs(dy) > touchSlop && shouldMoveContainer(dy)) {
                    dragging = true;
                    lastY = y;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        if (dragging) {
            trackVelocity(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop && shouldMoveContainer(y - downY)) {
                    dragging = true;
                    lastY = y;
                }
                if (dragging) {
                    int target = (int) (getScrollY() + lastY - y);
                    scrollTo(0, Math.max(0, Math.min(target, getMaxScroll())));
                    lastY = y;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    settling = true;
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, getMaxScroll());
                    }
                    postInvalidateOnAnimation();
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settling = true;
                    postInvalidateOnAnimation();
                }
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
