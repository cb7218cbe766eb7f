package com.ss.android.uilib.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A drawer: the menu lies behind the content, and the content slides aside to show it. The user
 * drags the content (from its edge or anywhere, see setTouchModeAbove) or the code calls showMenu
 * and showContent. While the menu shows, a tap on the part of the content still on screen closes
 * it. The menu is as wide as the screen less the behind offset; it is darkened by the fade degree
 * while it is partly covered, and the content casts the shadow drawable onto it.
 */
public class SlidingMenu extends ViewGroup {
    /** The menu is on the left; the content slides right. */
    public static final int LEFT = 0;
    /** The menu is on the right; the content slides left. */
    public static final int RIGHT = 1;

    /** Drags start only within a margin along the edge. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Drags start anywhere. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** No drags. */
    public static final int TOUCHMODE_NONE = 2;

    private static final int MARGIN_DP = 48;
    private static final int MIN_FLING_DP = 400;
    private static final int MAX_SETTLE_MS = 250;

    private View menu;
    private View content;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int rightBehindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private final Paint fadePaint = new Paint();
    private boolean ignoreContentsBackground;

    /** Whether the menu is shown or being shown; the content follows it unless a drag holds it. */
    private boolean menuShowing;
    /** How far the content is moved, in px: positive to the right, negative to the left. */
    private float offset;
    private ValueAnimator animator;

    private final int touchSlop;
    private final int marginWidth;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float dragStartOffset;
    private boolean tracking;
    private boolean dragging;
    private boolean downOnContent;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (MARGIN_DP * density);
        minFlingVelocity = (int) (MIN_FLING_DP * density);
    }

    /**
     * Moves the activity's content view (set by setContentView) into this drawer and puts the
     * drawer in its place. Unless setIgnoreContentsBackground(true) was called, a content view
     * without a background gets the window's, so the menu does not show through it.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View activityContent = contentParent.getChildAt(0);
        if (activityContent == null) {
            throw new IllegalStateException("setContentView must be called before the sliding menu is attached");
        }
        contentParent.removeView(activityContent);
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContent(activityContent);
        if (!ignoreContentsBackground && activityContent.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            int background = a.getResourceId(0, 0);
            a.recycle();
            if (background != 0) {
                activityContent.setBackgroundResource(background);
            }
        }
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return content;
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        // Index 0: the menu is drawn first, under the content.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyOffset(offset);
    }

    public View getMenu() {
        return menu;
    }

    /** LEFT or RIGHT. */
    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
        }
        this.mode = mode;
        requestLayout();
    }

    public int getMode() {
        return mode;
    }

    /** Where a drag on the content may start while the menu is closed. */
    public void setTouchModeAbove(int touchMode) {
        checkTouchMode(touchMode);
        touchModeAbove = touchMode;
    }

    /** Where a drag on the menu may start while it is open. */
    public void setTouchModeBehind(int touchMode) {
        checkTouchMode(touchMode);
        touchModeBehind = touchMode;
    }

    private static void checkTouchMode(int touchMode) {
        if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_NONE) {
            throw new IllegalStateException("TouchMode must be TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE");
        }
    }

    /** How much of the content stays on screen, in px, while a left menu shows. */
    public void setBehindOffset(int px) {
        behindOffset = px;
        requestLayout();
    }

    /** How much of the content stays on screen, in px, while a right menu shows. */
    public void setRightBehindOffset(int px) {
        rightBehindOffset = px;
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidth(int px) {
        shadowWidth = px;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    /** How dark a covered menu gets: 0 not at all, 1 black while the content covers it. */
    public void setFadeDegree(float degree) {
        if (degree < 0f || degree > 1f) {
            throw new IllegalStateException("The fade degree must be between 0.0f and 1.0f");
        }
        fadeDegree = degree;
    }

    /** Whether attachToActivity leaves a content view without a background as it is. */
    public void setIgnoreContentsBackground(boolean ignore) {
        ignoreContentsBackground = ignore;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        moveTo(openOffset(), animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        moveTo(0f, animate);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - (mode == LEFT ? behindOffset : rightBehindOffset));
    }

    private float openOffset() {
        return mode == LEFT ? menuWidth() : -menuWidth();
    }

    private float clampOffset(float value) {
        int width = menuWidth();
        return mode == LEFT ? Math.max(0f, Math.min(width, value)) : Math.max(-width, Math.min(0f, value));
    }

    private void moveTo(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        int width = menuWidth();
        if (!animate || width == 0 || target == offset) {
            applyOffset(target);
            return;
        }
        long duration = (long) (MAX_SETTLE_MS * Math.abs(target - offset) / width);
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(Math.max(1L, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                }
            }
        });
        animator.start();
    }

    private void applyOffset(float value) {
        offset = value;
        if (content != null) {
            content.setTranslationX(value);
        }
        if (menu != null) {
            // A fully covered menu is not drawn.
            menu.setVisibility(value != 0f ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
        if (menu != null) {
            int menuWidth = Math.max(0, width - (mode == LEFT ? behindOffset : rightBehindOffset));
            menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (menu != null) {
            int menuWidth = menu.getMeasuredWidth();
            int left = mode == LEFT ? 0 : width - menuWidth;
            menu.layout(left, 0, left + menuWidth, height);
        }
        // A new size (or the first one) moves the content to where the menu state puts it.
        if (animator == null && !dragging) {
            applyOffset(menuShowing ? openOffset() : 0f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = menuWidth();
        if (offset == 0f || content == null || width == 0) {
            return;
        }
        int height = getHeight();
        // The content's edge facing the menu.
        int edge = (int) (mode == LEFT ? offset : getWidth() + offset);
        if (fadeDegree > 0f) {
            int alpha = (int) (fadeDegree * 255 * (1f - Math.abs(offset) / width));
            fadePaint.setColor(Color.argb(alpha, 0, 0, 0));
            if (mode == LEFT) {
                canvas.drawRect(0, 0, edge, height, fadePaint);
            } else {
                canvas.drawRect(edge, 0, getWidth(), height, fadePaint);
            }
        }
        if (shadowDrawable != null && shadowWidth > 0) {
            if (mode == LEFT) {
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, height);
            } else {
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, height);
            }
            shadowDrawable.draw(canvas);
        }
    }

    private boolean isOnContent(float x) {
        return mode == LEFT ? x >= offset : x <= getWidth() + offset;
    }

    /** Whether a touch going down at x may become a drag. */
    private boolean canStartDrag(float x) {
        if (offset == 0f) {
            switch (touchModeAbove) {
                case TOUCHMODE_FULLSCREEN:
                    return true;
                case TOUCHMODE_MARGIN:
                    return mode == LEFT ? x <= marginWidth : x >= getWidth() - marginWidth;
                default:
                    return false;
            }
        }
        if (isOnContent(x)) {
            return true;
        }
        switch (touchModeBehind) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                float edge = mode == LEFT ? offset : getWidth() + offset;
                return Math.abs(x - edge) <= marginWidth;
            default:
                return false;
        }
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        downOnContent = offset != 0f && isOnContent(downX);
        tracking = menu != null && content != null && isEnabled() && canStartDrag(downX);
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    /** Starts the drag once the finger moved far enough sideways in a direction that can move the content. */
    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            boolean opening = mode == LEFT ? dx > 0 : dx < 0;
            if (offset != 0f || opening) {
                // A settle under way stops only when a drag takes the content over.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                dragging = true;
                downX = ev.getX();
                dragStartOffset = offset;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
        }
        if (Math.abs(dy) > touchSlop && !downOnContent) {
            // A vertical move belongs to the views inside.
            tracking = false;
        }
        return false;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                trackVelocity(ev);
                // While the menu shows, the content on screen takes no touches of its own.
                return tracking && downOnContent;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                trackVelocity(ev);
                return dragging || checkDragStart(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && !tracking) {
            // No child took the touch: it may still start a drag here.
            onDown(ev);
        }
        if (!tracking) {
            return false;
        }
        trackVelocity(ev);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(ev)) {
                    applyOffset(clampOffset(dragStartOffset + ev.getX() - downX));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    boolean open;
                    if (Math.abs(velocity) > minFlingVelocity) {
                        open = mode == LEFT ? velocity > 0 : velocity < 0;
                    } else {
                        open = Math.abs(offset) > menuWidth() / 2f;
                    }
                    dragging = false;
                    if (open) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (downOnContent) {
                    showContent();
                }
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (menuShowing) {
                        showMenu();
                    } else {
                        showContent();
                    }
                }
                tracking = false;
                break;
            default:
                break;
        }
        return true;
    }
}
