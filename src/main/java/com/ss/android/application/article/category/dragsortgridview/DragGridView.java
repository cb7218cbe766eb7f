/*
 * Grid with sticky section headers that lets the user drag cells of the first section into a new
 * order. A touch-down on a movable cell snapshots it and schedules longPressRunnable. That
 * runnable starts the drag after the long-press delay, or at once in edit mode once the finger
 * passes touch slop. It hides the cell and floats a TextView copy in the window. Moves then
 * reposition the copy, ask the adapter to reorder and hide the target, animate the displaced
 * neighbours and auto-scroll near the top and bottom edges. Up or cancel restores the cell and
 * removes the copy. setAdapter requires a DragGridAdapter.
 */
package com.ss.android.application.article.category.dragsortgridview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ss.android.application.article.category.CategoryHelper;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;

import java.util.LinkedList;
import java.util.List;

public class DragGridView extends StickyGridHeadersGridView {

    /**
     * The same object as the grid's adapter, typed for the drag calls and assigned in setAdapter.
     */
    private DragGridAdapter adapter;

    /**
     * Mirrors setColumnWidth so onMeasure can compute AUTO_FIT columns.
     */
    private int columnWidth;

    private int horizontalSpacing;

    /**
     * Column count used by the position and animation maths; stays AUTO_FIT until setNumColumns or
     * onMeasure resolves it.
     */
    private int numColumns;
    /**
     * Set by setNumColumns; the constructor only defaults numColumns to AUTO_FIT while this is
     * still false.
     */
    private boolean numColumnsSet;

    /**
     * View-local coordinates of the touch-down and the latest drag move. dispatchTouchEvent uses
     * locals with the move names, so only onTouchEvent writes moveX and moveY, and scrollRunnable
     * reads moveY.
     */
    int downX;
    int downY;
    private int moveX;
    int moveY;

    /**
     * dragPosition is a grid position that counts header and filler cells. dragFromPosition and
     * dragToPosition are item indices produced by getDragTargetPosition.
     */
    int dragPosition;
    int dragFromPosition;
    int dragToPosition;

    /**
     * Floating copy of the dragged cell, added directly to the window; null when none exists.
     */
    private TextView dragImageView;

    /**
     * Snapshot of the touched cell taken at touch-down. It is recycled before being replaced and
     * on detach, and createDragView uses it only for its size and as a validity check.
     */
    Bitmap dragBitmap;

    // 手机状态栏的高度
    private int statusBarHeight;

    /**
     * Adds, moves and removes the floating copy; dragLayoutParams holds its current screen
     * position.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;

    /**
     * Set at touch-down to four-fifths and one-fifth of the view height; a moveY beyond either
     * bound starts auto-scrolling.
     */
    int scrollDownBound;
    int scrollUpBound;

    /**
     * Child under the touch-down, or null when the touch is not on a movable cell, which also
     * disables the move handling.
     */
    View dragItemView = null;

    // item随手指点击的偏移量
    private int touchOffsetX;
    private int touchOffsetY;

    /**
     * Screen-minus-view offsets captured at touch-down, used to turn view-local touch positions
     * into window coordinates for the floating copy.
     */
    private int rawOffsetX;
    private int rawOffsetY;

    /**
     * Delay before a held press becomes a drag; defaults to the system long-press timeout.
     */
    private long dragResponseMs = ViewConfiguration.getLongPressTimeout();

    /**
     * True from longPressRunnable until up or cancel in onTouchEvent, or until the view is
     * detached.
     */
    boolean isDragging = false;

    /**
     * False while a reorder animation runs, so updateDragTarget ignores targets until the cells
     * settle.
     */
    boolean canReorder = true;

    Handler handler = new Handler();

    private int touchSlop;

    /**
     * Starts the drag: marks the drag active, hides the original cell and shows the floating copy
     * at the touch-down point.
     */
    private Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            isDragging = true;

            if (dragItemView != null) {
                dragItemView.setVisibility(View.INVISIBLE);
            }

            createDragView(dragBitmap, downX, downY);
        }
    };

    /**
     * Reposts itself every 25 ms while the finger stays past a scroll bound, scrolling 20 px per
     * tick, and stops once the finger returns to the middle band.
     */
    Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            // Removing callbacks here only clears copies already queued; the branch below reposts
            // if the finger is still past a bound.
            if (getFirstVisiblePosition() == 0 || getLastVisiblePosition() == getCount() - 1) {
                handler.removeCallbacks(scrollRunnable);
            }

            int speed = 0;

            if (moveY > scrollDownBound) {
                speed = 20;
                handler.postDelayed(scrollRunnable, 25);
            } else if (moveY < scrollUpBound) {
                speed = -20;
                handler.postDelayed(scrollRunnable, 25);
            } else {
                speed = 0;
                handler.removeCallbacks(scrollRunnable);
            }

            smoothScrollBy(speed, 10);
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = getStatusBarHeight(context);

        // Falls back to AUTO_FIT so onMeasure derives the column count.
        if (!numColumnsSet) {
            numColumns = AUTO_FIT;
        }

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private static int getStatusBarHeight(Context context) {
        return com.ss.android.uilib.utils.ViewUtils.getStatusBarHeight(context);
    }

    /**
     * Plays X and Y translation together from the given offsets; callers end at 0 so the view
     * slides from its old spot into its new layout slot.
     */
    private AnimatorSet createTranslateAnimation(View view, float fromX, float toX, float fromY, float toY) {

        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", new float[] {fromX, toX});
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", new float[] {fromY, toY});

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, animY);

        return animSetXY;
    }

    /**
     * Detaches the floating copy only if it is attached to the window, and only then clears the
     * reference.
     */
    private void removeDragView() {
        if (null != dragImageView && dragImageView.getParent() != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * Keeps the copy at the same offset from the finger. For a touch-down at (100, 300) on a cell
     * whose top-left is (80, 280), both touch offsets are 20; a move to (150, 320) puts the copy's
     * x at 130 + rawOffsetX and its y at 300 + rawOffsetY − statusBarHeight. It then checks for a
     * new drop target and restarts auto-scroll.
     */
    private void onDragging(int x, int y) {
        if (dragImageView != null) {
            dragLayoutParams.x = x - touchOffsetX + rawOffsetX;
            dragLayoutParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
            windowManager.updateViewLayout(dragImageView, dragLayoutParams);
        }

        updateDragTarget(x, y);
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }

    /**
     * The copy is drawn at 1.1 times the snapshot size, so a 200×80 bitmap becomes 220×88. It is
     * not focusable or touchable, which lets the grid keep receiving the touch stream. It is added
     * only when the item is a CategoryHelper.
     */
    final void createDragView(Bitmap bitmap, int x, int y) {

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        double scale = 1.1;

        int height = (int) (bitmap.getHeight() * scale);
        int width = (int) (bitmap.getWidth() * scale);

        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.x = x - touchOffsetX + rawOffsetX;
        dragLayoutParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
        dragLayoutParams.alpha = 1.0f;
        dragLayoutParams.width = width;
        dragLayoutParams.height = height;
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        dragImageView = new TextView(getContext());
        if (mAdapter.getItem(dragPosition) instanceof CategoryHelper) {
            boolean isNight = ThemeManager.getInstance().nightMode;
            dragImageView.setText(((CategoryHelper) mAdapter.getItem(dragPosition)).name);
            dragImageView.setTextColor(
                    com.ss.android.uilib.base.ThemeUtils2.getThemedColor(getContext(), R.color.ssxinzi3, isNight));
            dragImageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            dragImageView.setBackgroundResource(com.ss.android.uilib.base.ThemeUtils2
                    .getThemedResId(R.drawable.category_edit_float_bg, isNight));
            dragImageView.setGravity(Gravity.CENTER);

            windowManager.addView(dragImageView, dragLayoutParams);
        }
    }

    /**
     * Makes the original cell visible again, clears the adapter's hidden cell and removes the
     * floating copy.
     */
    private void stopDrag() {
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        adapter.setHiddenPosition(INVALID_POSITION);
        removeDragView();
    }

    /**
     * Acts only when the finger enters a different cell, the adapter is set and no animation is
     * running. The data is reordered first and the target hidden. On the next pre-draw, after the
     * new order has been laid out, neighbours are animated and the tracked positions advance, so
     * the next move reorders from the new index. The listener removes itself, so it runs once.
     */
    private void updateDragTarget(int x, int y) {
        final int pointToPosition = pointToPosition(x, y);
        dragToPosition = getDragTargetPosition(pointToPosition);

        if (pointToPosition != dragPosition && adapter != null && canReorder) {
            // Same range rule as touch-down: index 0 and indices from getCountForHeader(0) on are never drop
            // targets.
            if (dragToPosition != -1 && dragToPosition < getCountForHeader(0) && dragToPosition > 0) {
                adapter.reorderItems(dragFromPosition, dragToPosition);
                adapter.setHiddenPosition(dragToPosition);

                final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        viewTreeObserver.removeOnPreDrawListener(this);
                        animateReorder(dragPosition, pointToPosition);
                        dragPosition = pointToPosition;
                        dragFromPosition = dragToPosition;
                        return true;
                    }
                });
            }
        }
    }

    // Maps a grid position (header rows and filler cells included) to an item index; -1 for header and filler cells
    private int getDragTargetPosition(int dragPosition) {
        // Each section spans one header row of numColumns cells, then its items, then filler cells
        // to the end of the row. With 4 columns and 6 first-section items, positions 0–3 give -1,
        // positions 4–9 give items 0–5, and positions 10–11 give -1. A position past every section
        // yields the total item count, and a negative position yields -1.
        int positon = INVALID_POSITION;
        int count = getHeaderCounts();

        int state = 0;
        if (count == 0) {
            return positon;
        }

        for (int i = 0; i < count; i++) {
            int rowSize = getCountForHeader(i);
            if (dragPosition < numColumns) {
                return positon;
            }

            int delt = dragPosition - numColumns;
            if (delt < rowSize) {
                return delt + state;
            }

            dragPosition = delt - rowSize;
            int delt2 = numColumns - rowSize % numColumns;
            if (dragPosition < delt2) {
                return positon;
            }

            dragPosition = dragPosition - delt2;

            state = state + rowSize;

        }

        return state;
    }

    /**
     * After a reorder, each cell between the old and new slots now holds its neighbour's item and
     * slides in from that neighbour's old place. Grid positions are used, and the header row is
     * numColumns wide, so pos modulo numColumns is the column in the first section.
     */
    final void animateReorder(int oldPosition, int newPosition) {

        boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<>();
        if (isForward) {
            for (int pos = oldPosition; pos < newPosition; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }

                // Moving forward, a cell in the last column came from the first column of the next
                // row; any other cell came from one slot to its right.
                if ((pos + 1) % numColumns == 0) {
                    resultList.add(createTranslateAnimation(view, -view.getWidth() * (numColumns - 1),
                            0, view.getHeight(), 0));
                } else {
                    resultList.add(createTranslateAnimation(view, view.getWidth(), 0, 0, 0));
                }
            }
        } else {
            for (int pos = oldPosition; pos > newPosition; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }

                // Moving backward, a cell in column 0 came from the last column of the previous
                // row; any other cell came from one slot to its left.
                if ((pos + numColumns) % numColumns == 0) {
                    resultList.add(createTranslateAnimation(view, view.getWidth() * (numColumns - 1),
                            0, -view.getHeight(), 0));
                } else {
                    resultList.add(createTranslateAnimation(view, -view.getWidth(), 0, 0, 0));
                }
            }
        }

        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.setDuration(200);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resultSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                canReorder = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                canReorder = true;
            }

        });
        resultSet.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Records the touch, maps it to an item index and only prepares a drag for items 1
            // through the end of the first section; index 0, headers, fillers and later sections
            // stay fixed.
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();

                dragPosition = pointToPosition(downX, downY);
                dragFromPosition = getDragTargetPosition(dragPosition);

                // 无效位置
                if (dragFromPosition == -1 || dragFromPosition >= getCountForHeader(0)
                        || dragFromPosition < 1) {
                    dragItemView = null;
                    break;
                }

                // 使用Handler延迟dragResponseMs执行longPressRunnable
                // 如果ACTION_UP或ACTION_MOVE时移除longPressRunnable
                handler.postDelayed(longPressRunnable, dragResponseMs);

                dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());

                if (dragItemView == null) {
                    return super.dispatchTouchEvent(ev);
                }

                // Finger offset inside the cell, keeping the floating copy anchored where it was
                // grabbed.
                touchOffsetY = downY - dragItemView.getTop();
                touchOffsetX = downX - dragItemView.getLeft();

                rawOffsetY = (int) (ev.getRawY() - downY);
                rawOffsetX = (int) (ev.getRawX() - downX);

                // 设置上下滚动区域
                scrollUpBound = getHeight() / 5;
                scrollDownBound = getHeight() * 4 / 5;

                // Bitmap.createBitmap copies the drawing cache, which lets the cache be destroyed
                // right away.
                dragItemView.setDrawingCacheEnabled(true);
                if (dragBitmap != null && !dragBitmap.isRecycled()) {
                    dragBitmap.recycle();
                }

                dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
                dragItemView.destroyDrawingCache();
                break;
            case MotionEvent.ACTION_MOVE:
                // Locals, not the fields; this handler only decides whether to start or cancel the
                // pending drag.
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                if (dragItemView != null) {
                    if (!isDragging) {
                        // In edit mode, moving beyond touch slop on either axis starts the drag at
                        // once; the break skips the cancel check below.
                        if ((Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop)
                                && adapter instanceof CategoryGridAdapter) {
                            if (((CategoryGridAdapter) adapter).isEditMode()) {
                                handler.removeCallbacks(longPressRunnable);
                                handler.post(longPressRunnable);
                                break;
                            }
                        }
                    }

                    // Outside that case, vertical travel past touch slop cancels the pending long
                    // press so scrolling never turns into a drag; horizontal travel alone does not
                    // cancel it.
                    if (Math.abs(moveY - downY) > touchSlop) {
                        handler.removeCallbacks(longPressRunnable);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(scrollRunnable);
                dragItemView = null;
                break;
        }
        // Every event still reaches the superclass, so normal scrolling and clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops all queued runnables and any floating copy so nothing touches a detached view,
        // then recycles the snapshot.
        handler.removeCallbacksAndMessages(null);
        removeDragView();
        isDragging = false;
        dragItemView = null;
        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            dragBitmap.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes as many columns as fit by width, then drops one at a time until columns×width +
        // (columns−1)×spacing fits. For 720 px of space, 160 px columns and 40 px spacing, 4
        // columns need 760, so it falls to 3, which need 560. Without a column width it assumes 2.
        // The value is kept only in this class, and once set it is no longer AUTO_FIT.
        if (numColumns == AUTO_FIT) {
            int likelyNumColumns = 1;
            if (columnWidth > 0) {
                int availableSpace =
                        Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
                likelyNumColumns = availableSpace / columnWidth;
                if (likelyNumColumns > 0) {
                    // 求出刚好完整显示在屏幕上的列数
                    int targetWidth = likelyNumColumns * columnWidth
                            + (likelyNumColumns - 1) * horizontalSpacing;
                    while (likelyNumColumns != 1 && targetWidth > availableSpace) {
                        likelyNumColumns--;
                        targetWidth = likelyNumColumns * columnWidth
                                + (likelyNumColumns - 1) * horizontalSpacing;
                    }
                } else {
                    likelyNumColumns = 1;
                }
            } else {
                //columnWidth没有初始化，numColumns没有设置
                likelyNumColumns = 2;
            }
            numColumns = likelyNumColumns;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag moves and releases are handled only after longPressRunnable has created the
        // floating copy.
        if (isDragging && dragImageView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    onDragging(moveX, moveY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    isDragging = false;
                    break;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The check runs after super.setAdapter, so an unsupported adapter is already installed
        // when the exception is thrown.
        if (adapter instanceof DragGridAdapter) {
            this.adapter = (DragGridAdapter) adapter;
        } else {
            throw new IllegalStateException("the adapter must be implements DragGridAdapter");
        }
    }

    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        this.columnWidth = columnWidth;
    }

    public void setDragResponseMS(long dragResponseMs) {
        this.dragResponseMs = dragResponseMs;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumnsSet = true;
        this.numColumns = numColumns;
    }

}
