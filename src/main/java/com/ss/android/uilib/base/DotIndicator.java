/*
 * Draws one dot per page in a row, and the current page's dot uses the selected paint. The
 * constructor reads the attributes and then calls init, which builds the paints and sets the
 * minimum size through updateSize. setDotCount and setCurrentDot change what is drawn; onMeasure
 * then sizes the view from the minimum size.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.uilib.R;

/**
 * Page indicator: one dot per page in a row, the current page's dot in the selected color.
 * Attributes: diameter, selected_color, unselected_color. Subclasses may draw other shapes by
 * overriding {@link #init()}, {@link #drawIndicator(Canvas)} and {@link #updateSize()}.
 */
public class DotIndicator extends View {
    protected Context context;
    protected int diameter;
    protected int selectedDotColor;
    protected int unselectedDotColor;
    protected Paint selectedDotPaint;
    protected Paint unselectedDotPaint;
    protected int dotCount;
    protected int currentDot;

    public DotIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotIndicator, defStyleAttr, 0);
        diameter = a.getDimensionPixelSize(R.styleable.DotIndicator_diameter,
                Math.round(6 * context.getResources().getDisplayMetrics().density));
        selectedDotColor = a.getColor(R.styleable.DotIndicator_selected_color,
                context.getResources().getColor(R.color.dot_select_color));
        unselectedDotColor = a.getColor(R.styleable.DotIndicator_unselected_color,
                context.getResources().getColor(R.color.dot_unselect_color));
        a.recycle();
        // Runs from the constructor, so a subclass override runs before the subclass's own field
        // initializers.
        init();
    }

    /** Makes the paints from the colors and sizes the view. */
    protected void init() {
        selectedDotPaint = new Paint();
        selectedDotPaint.setAntiAlias(true);
        selectedDotPaint.setColor(selectedDotColor);
        unselectedDotPaint = new Paint();
        unselectedDotPaint.setAntiAlias(true);
        unselectedDotPaint.setColor(unselectedDotColor);
        updateSize();
    }

    public void setDotCount(int count) {
        // A negative count becomes 0, and a current dot that no longer exists falls back to the
        // first.
        dotCount = Math.max(0, count);
        if (currentDot >= dotCount) {
            currentDot = 0;
        }
        updateSize();
        requestLayout();
        invalidate();
    }

    public void setCurrentDot(int index) {
        // An index that is out of range or unchanged is ignored.
        if (index >= 0 && index < dotCount && index != currentDot) {
            currentDot = index;
            invalidate();
        }
    }

    /** Dots are one diameter apart, so n dots take 2n - 1 diameters. */
    protected void updateSize() {
        setMinimumHeight(diameter);
        // E.g. 3 dots of diameter 6 need a width of 30.
        setMinimumWidth(dotCount > 0 ? diameter * (2 * dotCount - 1) : 0);
    }

    protected void drawIndicator(Canvas canvas) {
        float radius = diameter / 2f;
        for (int i = 0; i < dotCount; i++) {
            // Centres are 2 diameters apart from the left edge: diameter 6 gives 3, 15 and 27, so
            // the last dot ends at 30.
            canvas.drawCircle(radius + i * 2 * diameter, radius, radius,
                    i == currentDot ? selectedDotPaint : unselectedDotPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the minimum size unless the parent's spec limits or fixes it.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }
}
