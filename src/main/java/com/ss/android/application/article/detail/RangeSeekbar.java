/*
 * A horizontal selector that draws text marks above a bar and lets the user pick one by dragging a
 * cursor drawable or tapping a mark. onMeasure lays out the bar and computes markSpacing, the
 * pixel gap between marks. The cursor is kept as a fractional mark index, so its pixel x is
 * cursorPosition × markSpacing from the bar's left edge. onDraw also records the cursor and mark
 * hit rects that the touch handlers test, so touches are matched against the last drawn frame.
 * Releasing a drag or tapping a mark starts a Scroller animation to a whole index, which
 * computeScroll converts back each frame, and notifies the SeekListener.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeUtils2;

public class RangeSeekbar extends View
{
    /**
     * Paddings of the view.
     */
    private Rect    paddingRect;

    /**
     * State set applied to the cursor drawable when it is pressed.
     */
    private int[]                   stateDrawableState   = new int[]{
            android.R.attr.state_pressed, android.R.attr.state_enabled,
    };
    /**
     * Its intrinsic size sets the cursor hit rect, the bar's inset on each side and the measured
     * height, so it has to exist before the first measure.
     */
    private Drawable                cursorBackground;
    /**
     * Animates in pixels measured from the bar's left edge, not in mark units. computeScroll
     * divides its x by markSpacing.
     */
    private Scroller                scroller;

    private CharSequence[]          markTexts;
    /**
     * Id of the pointer that drags the cursor.
     */
    private int                     activePointerId      = -1;

    /**
     * x of the previous event in the drag, in pixels. Each move applies only the difference since
     * then.
     */
    private int                     lastTouchX;

    /**
     * Mark under a touch that began off the cursor, or -1 when there is none. A tap selects it
     * only if the pointer lifts inside that same mark's rect.
     */
    private int                     pressedMarkIndex     = -1;

    /**
     * Pixel distance between adjacent marks along the bar, set in onMeasure.
     */
    private float                   markSpacing;

    private Paint                   paint;

    /**
     * Rebuilt in every onDraw around the drawn cursor. onPointerDown tests it to decide whether a
     * drag starts.
     */
    private Rect                    cursorRect;
    private RectF                   seekbarRect;
    private RectF                   progressRect;
    private RectF                   fullRect;
    private RectF[]                 markIndicatorRects;
    /**
     * Hit rects of the marks, created lazily and refreshed in onDraw. Every entry shares the same
     * top and bottom.
     */
    private Rect[]                  markRects;

    @ColorInt
    private int                     textMarkColorNormal;
    @ColorInt
    private int                     textMarkColorSelected;
    @ColorInt
    private int                     seekbarColorNormal;
    @ColorInt
    private int                     seekbarColorSelected;
    /**
     * Resource ids of the colors above, or 0 when the attribute was absent or not a resource.
     * setNightMode re-resolves only the nonzero ones.
     */
    private int                     textMarkColorNormalRes;
    private int                     textMarkColorSelectedRes;
    private int                     seekbarColorNormalRes;
    private int                     seekbarColorSelectedRes;
    private int                     cursorBackgroundRes;

    private int                     textSize;
    private int                     spaceBetween;

    /**
     * Height of small vertical line under every text mark.
     */
    private int                     coordinateHeight;

    /**
     * Extra pixels added on each side of a mark's text box to enlarge its tap target.
     */
    private int                     clickPaddingH;
    private int                     clickPaddingV;
    /**
     * Length in milliseconds of each snap animation; the attribute defaults to 100.
     */
    private int                     autoMoveDuration;

    /**
     * Height of seekbar.
     */
    private int                     seekbarHeight;

    /**
     * Rightmost pixel the cursor's right edge may reach while dragging: the bar end plus half the
     * cursor width.
     */
    private int                     maxX;

    /**
     * Currently selected position.
     */
    private int                     selectedIndex        = 0;

    /**
     * Whether the cursor is being dragged.
     */
    private boolean                 dragging;

    /**
     * Set when the cursor is first grabbed. From then on onMeasure stops resetting cursorPosition
     * to selectedIndex, so a relayout does not undo a drag.
     */
    boolean                         cursorTouched        = false;

    /**
     * Cursor position as a fractional mark index.
     */
    private float                   cursorPosition;
    /**
     * Measured text widths, aligned by index with markTexts.
     */
    private float[]                 markWidths;

    private boolean                 nightMode;

    private SeekListener            listener;

    public RangeSeekbar(Context context)
    {
        this(context, null);
    }

    public RangeSeekbar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public RangeSeekbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
        // Reuses paddingRect if setPadding has already created it.
        if (paddingRect == null) {
            paddingRect = new Rect();
        }
        paddingRect.left = getPaddingLeft();
        paddingRect.top = getPaddingTop();
        paddingRect.right = getPaddingRight();
        paddingRect.bottom = getPaddingBottom();

        // Initialize variables.
        cursorRect = new Rect();
        seekbarRect = new RectF();
        progressRect = new RectF();
        fullRect = new RectF();
        // Arrays are sized only when the XML supplied marks. Otherwise setTextMarks allocates
        // them.
        if (markTexts != null) {
            markWidths = new float[markTexts.length];
            markRects = new Rect[markTexts.length];
            markIndicatorRects = new RectF[markTexts.length];
        }
        scroller = new Scroller(context, new DecelerateInterpolator());

        // The paint must carry the text size before measureMarks measures the texts with it.
        initPaint();
        measureMarks();

        // Make sure we can receive onDraw() method.
        setWillNotDraw(false);
        setFocusable(true);
        setClickable(true);
    }

    private void initPaint()
    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
    }

    /**
     * The index must be a valid position in markTexts, since its text is passed along with it.
     */
    private void notifyListener(int selectedIndex)
    {
        if (listener != null) {
            listener.onSelected(selectedIndex, markTexts[selectedIndex].toString());
        }
    }

    /**
     * Without an AttributeSet nothing is read: markTexts and cursorBackground stay null and all
     * sizes stay 0. onMeasure and onDraw use both, so setTextMarks and setCursorBackground must
     * come before layout.
     */
    private void readAttributes(Context context, AttributeSet attrs)
    {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekbar);
            autoMoveDuration = array.getInteger(R.styleable.RangeSeekbar_autoMoveDuration, 100);

            cursorBackground = array.getDrawable(R.styleable.RangeSeekbar_cursorBackground);
            // Keeping the resource id as well lets setNightMode load a themed copy of the drawable
            // later.
            cursorBackgroundRes = array.getResourceId(R.styleable.RangeSeekbar_cursorBackground, 0);
            // Colors of text mark.
            textMarkColorNormal =
                    array.getColor(R.styleable.RangeSeekbar_textColorNormal, Color.BLACK);
            textMarkColorNormalRes =
                    array.getResourceId(R.styleable.RangeSeekbar_textColorNormal, 0);
            textMarkColorSelected =
                    array.getColor(R.styleable.RangeSeekbar_textColorSelected, Color.rgb(242, 79, 115));
            textMarkColorSelectedRes =
                    array.getResourceId(R.styleable.RangeSeekbar_textColorSelected, 0);
            // Colors of SeekBar.
            seekbarColorNormal =
                    array.getColor(R.styleable.RangeSeekbar_seekbarColorNormal, Color.rgb(218, 215, 215));
            seekbarColorNormalRes =
                    array.getResourceId(R.styleable.RangeSeekbar_seekbarColorNormal, 0);
            seekbarColorSelected =
                    array.getColor(R.styleable.RangeSeekbar_seekbarColorSelected, Color.rgb(242, 79, 115));
            seekbarColorSelectedRes =
                    array.getResourceId(R.styleable.RangeSeekbar_seekbarColorSelected, 0);
            // sizes
            seekbarHeight = (int) array.getDimension(R.styleable.RangeSeekbar_seekbarHeight, 10f);
            textSize = (int) array.getDimension(R.styleable.RangeSeekbar_textSize, 15f);
            spaceBetween = (int) array.getDimension(R.styleable.RangeSeekbar_spaceBetween, 15f);

            markTexts = array.getTextArray(R.styleable.RangeSeekbar_markTextArray);
            coordinateHeight = (int) array.getDimension(R.styleable.RangeSeekbar_coordinateHeight, 5f);

            clickPaddingH =
                    (int) array.getDimension(R.styleable.RangeSeekbar_clickRectHorizontalPadding, 5f);
            clickPaddingV =
                    (int) array.getDimension(R.styleable.RangeSeekbar_clickRectVerticalPadding, 0f);
            array.recycle();
        }
    }

    /**
     * A press on the cursor starts a drag. Any other press may mark a pending tap on the nearest
     * mark.
     */
    private void onPointerDown(MotionEvent event)
    {
        // Taking the index from the action lets a second finger (ACTION_POINTER_DOWN) be tested at
        // its own coordinates.
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int touchX = (int) event.getX(pointerIndex);
        final int touchY = (int) event.getY(pointerIndex);

        if (cursorRect.contains(touchX, touchY)) {
            // While one pointer drags, a second finger on the cursor is ignored.
            if (!dragging) {
                cursorTouched = true;
                lastTouchX = touchX;

                //Set pressed state when touched.
                cursorBackground.setState(stateDrawableState);

                // Keep the pointer id while the event happens.
                activePointerId = event.getPointerId(pointerIndex);

                dragging = true;
                invalidate();
            }
        } else {
            // The tap band's vertical range comes from the first mark rect, which is valid because
            // every mark rect shares the same top and bottom.
            int startY = markRects.length > 0 ? markRects[0].top : 0;
            int endY = markRects.length > 0 ? markRects[0].bottom : 0;
            if (touchY >= startY &&
                    touchY <= endY) {
                // Example: with spacing 100 and a touch 130 px right of the bar's left edge,
                // firstIndex is 1 and remainder is 30 < 50, so mark 1; at 170 the remainder is 70,
                // so mark 2. At exactly 50 neither branch assigns and the earlier value stays.
                int firstIndex = (int) ((touchX - seekbarRect.left) / markSpacing);
                int remainder = (int) ((touchX - seekbarRect.left) % markSpacing);
                if (remainder < (float) markSpacing / 2.0f) {
                    pressedMarkIndex = firstIndex;
                } else if (remainder > (float) markSpacing / 2.0f) {
                    pressedMarkIndex = firstIndex + 1;
                }
                // A tap on the mark where the cursor already rests is dropped. An int equals the
                // float only when the cursor sits exactly on that index.
                if (pressedMarkIndex == cursorPosition) {
                    pressedMarkIndex = -1;
                } else {
                    // The touch must also fall inside that mark's padded rect, so touches in gaps
                    // or off either end leave no pending tap.
                    if (!(pressedMarkIndex >= 0
                            && pressedMarkIndex < markRects.length
                            && markRects[pressedMarkIndex].contains(touchX, touchY))) {
                        pressedMarkIndex = -1;
                    }
                }
            } else {
                pressedMarkIndex = -1;
            }
        }

    }

    /**
     * Must run again whenever the text size or the marks change, as setTextMarkSize and
     * setTextMarks do.
     */
    private void measureMarks()
    {
        if (markTexts != null && markTexts.length > 0) {
            for (int i = 0, len = markTexts.length; i < len; i++) {
                markWidths[i] = paint.measureText(markTexts[i].toString());
            }
        }
    }

    /**
     * Ends a drag when the dragging pointer lifts. Any other release completes a pending tap on a
     * mark.
     */
    private void onPointerUp(MotionEvent event)
    {
        final int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(actionIndex);

        if (pointerId == activePointerId) {
            if (dragging) {
                int floor = (int) Math.floor(cursorPosition);
                int ceiling = (int) Math.ceil(cursorPosition);
                int scrollTo = 0;

                // Example: 2.3 snaps to 2 and 2.5 snaps to 3. A remainder of 0 means the cursor
                // already rests on a mark, so there is no animation and no listener call.
                float remainder = cursorPosition - floor - 0f;
                if (remainder != 0f) {
                    if (remainder >= 0.5f) {
                        scrollTo = ceiling;
                    } else {
                        scrollTo = floor;
                    }

                    // A running animation is left alone. In that case neither selectedIndex nor
                    // the listener is updated for this release.
                    if (!scroller.computeScrollOffset()) {
                        // Example: spacing 100 and cursor 2.3 give startX 230 and distance -30 to
                        // reach mark 2.
                        int startX = (int) (cursorPosition * markSpacing);
                        int distance = (int) (scrollTo * markSpacing - startX);
                        scroller.startScroll(startX, 0, distance, 0, autoMoveDuration);
                        notifyListener(scrollTo);
                        selectedIndex = scrollTo;
                    }
                }

                lastTouchX = 0;
                activePointerId = -1;
                // An empty state set drops the pressed look applied when the drag began.
                cursorBackground.setState(new int[0]);
                dragging = false;
                invalidate();
            }
        } else {
            // activePointerId is -1 whenever no drag is running, so a plain ACTION_UP after a tap
            // always lands in this branch.
            int pointerIndex = event.findPointerIndex(pointerId);

            int endX = (int) event.getX(pointerIndex);
            int endY = (int) event.getY(pointerIndex);

            // The tap commits only if the finger lifts inside the same mark rect it pressed and no
            // snap animation is running.
            if (
                    pressedMarkIndex >= 0
                            && pressedMarkIndex < markRects.length
                            && markRects[pressedMarkIndex].contains(endX, endY)
                            && !scroller.computeScrollOffset()
                    ) {
                int scrollTo = pressedMarkIndex;
                int startX = (int) (cursorPosition * markSpacing);
                int distance = (int) (scrollTo * markSpacing - startX);
                scroller.startScroll(startX, 0, distance, 0, autoMoveDuration);
                selectedIndex = scrollTo;
                notifyListener(scrollTo);
                invalidate();
            }

        }
    }

    /**
     * Moving out of the pressed mark's rect cancels the pending tap. While dragging, the cursor
     * follows the active pointer.
     */
    private void onPointerMove(MotionEvent event)
    {
        if (pressedMarkIndex >= 0 && pressedMarkIndex < markRects.length) {
            // For ACTION_MOVE the pointer-index bits are 0, so this tests the first pointer's
            // coordinates.
            final int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                    MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            final int touchX = (int) event.getX(actionIndex);
            final int touchY = (int) event.getY(actionIndex);
            if (!markRects[pressedMarkIndex].contains(touchX, touchY)) {
                pressedMarkIndex = -1;
            }
        }

        if (dragging) {
            if (activePointerId != -1) {
                // Move the cursor by the distance since the last touch position.
                final int index = event.findPointerIndex(activePointerId);
                final float x = event.getX(index);
                float offset = x - lastTouchX;
                lastTouchX = (int) x;
                SeekDirection direction = offset < 0 ? SeekDirection.LEFT : SeekDirection.RIGHT;

                // Handle the boundaries.
                int limitIndex = markTexts.length - 1;
                // At the last mark, further movement to the right is ignored.
                if (direction == SeekDirection.RIGHT && cursorPosition == (float) limitIndex) {
                    return;
                }

                // Clamps a rightward step so the cursor's right edge stops at maxX.
                if (cursorRect.right + offset > maxX) {
                    offset = maxX - cursorRect.right;
                }

                limitIndex = markTexts.length - 1;
                if (direction == SeekDirection.RIGHT && cursorPosition == (float) limitIndex) {
                    return;
                }

                // A step that would push the cursor's left edge past the left padding is dropped
                // entirely rather than shortened.
                if (cursorRect.left + offset < paddingRect.left) {
                    offset = 0;
                }

                // Remember, even if the movement is not enough to trigger the indexed-based index,
                // we still tries to move cursor smoothly.
                if (offset != 0) {
                    // Offset + current position.
                    cursorPosition = offset / markSpacing + cursorPosition;
                    // Example: a 50 px move with spacing 100 adds 0.5 to cursorPosition.
                    invalidate();
                }
            }
        }
    }

    @Override
    public void computeScroll()
    {
        // Each frame while the scroller runs, its pixel x becomes a fractional index again.
        // invalidate schedules the next frame, which calls back here until the animation finishes.
        if (scroller.computeScrollOffset()) {
            cursorPosition = scroller.getCurrX() / markSpacing;
            invalidate();
        }
    }

    public void setListener(SeekListener listener)
    {
        this.listener = listener;
    }

    /**
     * Only colors and the cursor drawable that came from resource ids are reloaded for the new
     * theme. Literal colors keep their values.
     */
    public void setNightMode(boolean nightMode)
    {
        if (this.nightMode != nightMode) {
            Context context = getContext();
            this.nightMode = nightMode;
            if (textMarkColorNormalRes > 0) {
                textMarkColorNormal =
                        ThemeUtils2.getColor(context, textMarkColorNormalRes, nightMode);
            }
            if (textMarkColorSelectedRes > 0) {
                textMarkColorSelected =
                        ThemeUtils2.getColor(context, textMarkColorSelectedRes, nightMode);
            }
            if (seekbarColorNormalRes > 0) {
                seekbarColorNormal =
                        ThemeUtils2.getColor(context, seekbarColorNormalRes, nightMode);
            }
            if (seekbarColorSelectedRes > 0) {
                seekbarColorSelected =
                        ThemeUtils2.getColor(context, seekbarColorSelectedRes, nightMode);
            }
            if (cursorBackgroundRes > 0) {
                cursorBackground =
                        ThemeUtils2.getDrawable(context, cursorBackgroundRes, this.nightMode);
            }
            invalidate();
        }
    }

    /**
     * Truncates, so mid-drag at 2.9 this returns 2, the mark at or left of the cursor.
     */
    public int getCursorIndex()
    {
        return (int) cursorPosition;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        final float seekBarHalfHeight = (float) seekbarHeight / 2.0f;
        int markIndex = 0;

        for (int i = 0, len = markTexts.length; i < len; i++) {
            markIndex = i;
            // Marks at or left of the cursor take the selected color, and their ticks drawn below
            // reuse it.
            if (markIndex <= cursorPosition) {
                paint.setColor(textMarkColorSelected);
            } else {
                paint.setColor(textMarkColorNormal);
            }
            float left = 0;
            final float textWidth = markWidths[markIndex];
            // Non-last texts are centered on their mark's x. The last text is right-aligned to the
            // bar end plus half the cursor width, the inner edge of the right padding.
            if (markIndex < len - 1) {
                left = seekbarRect.left + markIndex * markSpacing - (float) textWidth / 2.0f;
            } else {
                left = seekbarRect.right + cursorBackground.getIntrinsicWidth() / 2 - textWidth;
            }

            // Draw alpha text.
            float distance = Math.abs(markIndex - cursorPosition);
            if (Float.compare(distance, 1.0f) < 0) {
                paint.setAlpha(Math.min(255 - (int) (255.0f * distance), 255));
                canvas.drawText(markTexts[markIndex].toString(), left,
                        paddingRect.top + textSize, paint);
                paint.setAlpha(255);
            }

            // Draw the line indicator.
            RectF indicator = markIndicatorRects[markIndex];
            if (indicator == null) {
                indicator = new RectF();
                markIndicatorRects[markIndex] = indicator;
            }
            // The tick sits on top of the bar, coordinateHeight tall and as wide as the bar is
            // high, centered on the mark's x.
            indicator.bottom = seekbarRect.top;
            // Align bottom point.
            indicator.top = indicator.bottom - coordinateHeight;
            indicator.left = seekbarRect.left + markIndex * markSpacing - seekBarHalfHeight;
            indicator.right = indicator.left + seekbarHeight;
            canvas.drawRect(indicator, paint);

            // Determine the clickable rect.
            Rect r = markRects[markIndex];
            if (r == null) {
                r = new Rect();
                markRects[markIndex] = r;
            }
            // The hit rect runs from the top padding down through the bar and spans the text width
            // plus the click padding.
            r.top = paddingRect.top;
            // Align top point.
            r.bottom = r.top + textSize + spaceBetween + seekbarHeight;
            r.left = (int) left;
            r.right = (int) (r.left + textWidth);
            // Add click padding.
            r.inset(-clickPaddingH, -clickPaddingV);
            // Interior marks are clipped to half the spacing on each side so neighboring rects
            // never overlap. The end marks keep their full padded width.
            if (markIndex > 0 && markIndex < len - 1) {
                int tmpLeft = (int) (seekbarRect.left + markIndex * markSpacing - markSpacing / 2.0f);
                int tmpRight = (int) (tmpLeft + markSpacing);
                r.left = Math.max(tmpLeft, r.left);
                r.right = Math.min(tmpRight, r.right);
            }
        }

        // The progress fill runs from the bar's left edge to the cursor. The background bar
        // extends half the bar height past both ends.
        progressRect.left = seekbarRect.left;
        progressRect.right = seekbarRect.left + markSpacing * cursorPosition;
        fullRect.set(seekbarRect.left - seekBarHalfHeight, seekbarRect.top,
                seekbarRect.right + seekBarHalfHeight, seekbarRect.bottom);
        paint.setColor(seekbarColorNormal);
        canvas.drawRect(fullRect, paint);
        paint.setColor(seekbarColorSelected);
        canvas.drawRect(progressRect, paint);
        int cursorWidth = cursorBackground.getIntrinsicWidth();
        int cursorHeight = cursorBackground.getIntrinsicHeight();

        // The cursor drawable is centered on the end of the progress fill and vertically on the
        // bar. cursorRect keeps these bounds for the next touch.
        cursorRect.left = (int) (progressRect.right - cursorWidth / 2.0f);
        cursorRect.top = (int) (progressRect.top + seekBarHalfHeight - cursorHeight / 2.0f);
        cursorRect.right = cursorRect.left + cursorWidth;
        cursorRect.bottom = cursorRect.top + cursorHeight;
        cursorBackground.setBounds(cursorRect);
        cursorBackground.draw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Height must bigger than max(cursorHeight, seekbarHeight) + spaceBetween + textSize.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // An inexact height is replaced with the content height. Example: bar 10, cursor 30, space
        // 15, text 15 and no padding give 60.
        if (mode != MeasureSpec.EXACTLY) {
            int cursorHeight = cursorBackground.getIntrinsicHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(seekbarHeight, cursorHeight) + spaceBetween + textSize +
                            paddingRect.top + paddingRect.bottom,
                    MeasureSpec.EXACTLY);
        }
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Initialize seekbar variables.
        seekbarRect.left = paddingRect.left + cursorBackground.getIntrinsicWidth() / 2;
        seekbarRect.right =
                measuredWidth - paddingRect.right - cursorBackground.getIntrinsicWidth() / 2;
        seekbarRect.top = paddingRect.top + textSize + spaceBetween;
        seekbarRect.bottom = seekbarRect.top + seekbarHeight;

        progressRect.top = seekbarRect.top;
        progressRect.bottom = seekbarRect.bottom;

        // Needs at least two marks. Example: a 300 px bar with 4 marks gives a spacing of 100.
        markSpacing = (seekbarRect.right - seekbarRect.left) / (markTexts.length - 1);
        maxX = (int) (seekbarRect.right + cursorBackground.getIntrinsicWidth() / 2);

        // Until the cursor is first grabbed, each measure places it exactly on selectedIndex.
        if (!cursorTouched) {
            cursorPosition = selectedIndex;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onTouchEvent(MotionEvent event)
    {
        if (getParent() != null) {
            // Stops scrolling parents from taking over horizontal drags on the bar.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onPointerMove(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onPointerUp(event);
                // The gesture is over, so any pending tap is cleared, even one onPointerUp did not
                // commit.
                pressedMarkIndex = -1;
                break;
        }

        // The superclass still handles clicks and the pressed state, since the view is clickable.
        return super.onTouchEvent(event);
    }

    /**
     * Use drawable source to adjust right cursor's background.
     */
    public void setCursorBackground(int resId)
    {
        // A negative id is rejected. Layout is requested because the drawable's size feeds
        // onMeasure.
        if (resId < 0) {
            throw new IllegalArgumentException("Do you want to make right cursor invisible?");
        }
        cursorBackground = getResources().getDrawable(resId);
        requestLayout();
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        super.setPadding(left, top, right, bottom);
        if (paddingRect == null) {
            paddingRect = new Rect();
        }
        // Keeps paddingRect in step with the view's padding, which onMeasure and the drag limits
        // read.
        paddingRect.left = left;
        paddingRect.top = top;
        paddingRect.right = right;
        paddingRect.bottom = bottom;
    }

    /**
     * Set the seekbar's background colors.
     */
    public void setSeekbarColorNormal(int color)
    {
        // 0 is fully transparent, so it is rejected.
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make seekbar invisible?");
        }
        seekbarColorNormal = color;
        invalidate();
    }

    public void setSeekbarColorSelected(int color)
    {
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make seekbar invisible?");
        }
        seekbarColorSelected = color;
        invalidate();
    }

    public void setSeekbarHeight(int height)
    {
        if (height <= 0) {
            throw new IllegalArgumentException("Height of seekbar can not less than 0!");
        }
        seekbarHeight = height;
        requestLayout();
        invalidate();
    }

    /**
     * Rejects indices outside the marks. The listener hears of the new index at once, before the
     * animation reaches it.
     */
    public void setSelection(int index)
    {
        if (index >= markTexts.length || index < 0) {
            throw new IllegalArgumentException("Index should from 0 to size of text array minus 1!");
        }
        selectedIndex = index;
        // When the cursor already rests exactly on the index, only selectedIndex is updated and
        // nothing is animated or notified.
        if (index != cursorPosition) {
            // Stops a running animation. The new one starts from the cursorPosition that
            // computeScroll last set.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            int startX = (int) (markSpacing * cursorPosition);
            int distanceX = (int) (index * markSpacing - startX);
            scroller.startScroll(startX, 0, distanceX, 0, autoMoveDuration);
            notifyListener(index);
            invalidate();
        }
    }

    public void setSpaceBetween(int space)
    {
        if (space < 0) {
            throw new IllegalArgumentException(
                    "Space between text mark and seekbar can not less than 0!");
        }
        spaceBetween = space;
        requestLayout();
        invalidate();
    }

    /**
     * if the color buffer is invalid, throw an exception.
     */
    public void setTextMarkColorNormal(int color)
    {
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make text mark invisible?");
        }
        textMarkColorNormal = color;
        invalidate();
    }

    public void setTextMarkColorSelected(int color)
    {
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make text mark invisible?");
        }
        textMarkColorSelected = color;
        invalidate();
    }

    public void setTextMarkSize(int sp)
    {
        // Negative sizes are silently ignored. The value goes straight to Paint.setTextSize, which
        // takes pixels.
        if (sp >= 0) {
            textSize = sp;
            paint.setTextSize(sp);
            measureMarks();
            requestLayout();
            invalidate();
        }
    }

    /**
     * Set new text mark array. Changing the array reallocates the internal arrays.
     */
    public void setTextMarks(CharSequence... marks)
    {
        if (marks == null || marks.length == 0) {
            throw new IllegalArgumentException("Text array is null, how can i do...");
        }
        // The hit and tick rects are rebuilt by the next onDraw.
        markTexts = marks;
        markWidths = new float[markTexts.length];
        markRects = new Rect[markTexts.length];
        markIndicatorRects = new RectF[markTexts.length];
        measureMarks();
        requestLayout();
        invalidate();
    }

}
