/*
 * Shows a digg icon as a child AnimationImageView and draws a text label itself to the icon's
 * right. init creates the icon, reads the type, gravity and minimum width attributes, picks the
 * text size and margin, and measures the icon once. setDiggText caches the text size, onMeasure
 * sizes the view from icon, margin and text, onLayout places the icon by gravity and works out the
 * text baseline, and onDraw paints the text. Selection and night mode both go through
 * setNightMode, which picks the text color and passes the mode on to the icon and the listener.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.detail.AnimationImageView;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.utils.kit.Logger;

/**
 * DiggLayout
 * layout = [AnimationImageView, text drawn next to it]
 *
 */
public class DiggLayout extends ViewGroup {
    /**
     * layout type with 10sp text and 1dp margin
     */
    private static final int COMMENT_DETAIL_LARGE_IMAGE_M = 1;
    /**
     * layout type with 12sp text and 4dp margin
     */
    private static final int COMMENT_DETAIL_LARGE_IMAGE_L = 2;

    /**
     * Values of the childGravity attribute; any other value leaves the icon's top at 0 in
     * onLayout.
     */
    private static final int GRAVITY_TOP = 1;
    private static final int GRAVITY_CENTER = 2;
    private static final int GRAVITY_BOTTOM = 3;

    /**
     * Receives digg clicks and night mode changes; it is null until setDiggListener, so the
     * setNightMode call made during init reaches no listener.
     */
    private CommentContainer diggListener;
    /**
     * digg layout text
     */
    private String text = "";

    /**
     * paint for dig text
     */
    private Paint paint;

    /**
     * digg text color
     */
    private int textColor;

    /**
     * digg text color when it is clicked
     */
    private int selectedColor;

    /**
     * digg text color when it does not be clicked
     */
    private int normalColor;

    /**
     * digg text computed text size
     */
    private float textSize;

    /**
     * digg margin between animation imageview and textview
     */
    private float textMargin;

    /**
     * digg text computed text width
     */
    private float textWidth;

    /**
     * digg text computed text height
     */
    private float textHeight;

    /**
     * digg text computed text X
     */
    private float textX;

    /**
     * digg text computed text Y
     */
    private float textY;

    /**
     * digg animation imageview
     */
    private AnimationImageView diggAnimationView;

    /**
     * layout measure width
     */
    private int layoutWidth;

    /**
     * layout measure height
     */
    private int layoutHeight;

    /**
     * layout gravity type, TOP / CENTER / BOTTOM
     */
    private int childGravity = GRAVITY_CENTER;
    /**
     * layout type, decides text size and margin
     */
    private int type = COMMENT_DETAIL_LARGE_IMAGE_L;
    /**
     * layout type, theme is night mode
     */
    private boolean nightMode;
    /**
     * layout type, digg is selected
     */
    private boolean selected;
    /**
     * resources of the context
     */
    private Resources resources;
    /**
     * LayoutParams of the children
     */
    private LayoutParams layoutParams;

    /**
     * layout minimum width
     */
    private int minimumWidth;

    /**
     * display metrics of the default display
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * font metrics
     */
    Paint.FontMetrics fontMetrics;

    /**
     * Application Settings
     */
    private AppData appSettings;

    public DiggLayout(Context context) {
        this(context, null);
    }

    public DiggLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiggLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Simple logic to play the digg animation
     */
    public void playDiggAnimation(){
        // Passes fixed offsets 4 and 2 as fromX and fromY; performDigg returns without effect
        // while animating or once selected.
        performDigg(diggAnimationView, 4, 2);
    }

    /**
     * Every other method depends on the paint, resources and icon created here, so this must run
     * first; each constructor calls it.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        appSettings = AppData.getInstance();
        resources = context.getResources();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        nightMode = ThemeManager.getInstance().nightMode;
        diggAnimationView = new AnimationImageView(context);
        setClipToPadding(false);
        setClipChildren(false);
        setWillNotDraw(false);
        diggAnimationView.setResIds(R.drawable.digup_video_pressed, R.drawable.digup_video_normal, nightMode);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DiggLayout, defStyle, 0);
            type = ta.getInt(R.styleable.DiggLayout_type, COMMENT_DETAIL_LARGE_IMAGE_L);
            childGravity = ta.getInt(R.styleable.DiggLayout_childGravity, GRAVITY_CENTER);
            minimumWidth = (int) ta.getDimension(R.styleable.DiggLayout_minimumWidth, 0);
            ta.recycle();
        }

        // A type other than the two known values leaves textSize and textMargin at 0, so the text
        // sits flush against the icon.
        switch (type) {
            case COMMENT_DETAIL_LARGE_IMAGE_M: {
                // SP scales by scaledDensity and DIP by density; with both at 3, this gives 30px
                // text and a 3px margin.
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics);

                textMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
                break;
            }
            case COMMENT_DETAIL_LARGE_IMAGE_L: {
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics);
                textMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
                break;
            }
            default:
                break;
        }

        // add subview
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(diggAnimationView, layoutParams);
        // The icon is measured only here, with no constraint; onMeasure and onLayout reuse this
        // size and never measure it again.
        diggAnimationView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // computed text metrics
        paint.setTextSize(textSize);
        // Font metrics are read once for the fixed text size and later supply textHeight and the
        // baseline offset.
        fontMetrics = paint.getFontMetrics();

        // These hold color resource ids, not colors; setNightMode maps the id to its themed
        // variant before resolving it.
        selectedColor = R.color.ssxinzi4;
        normalColor = R.color.ssxinzi3;
        // Applies the first text color and icon theme.
        setNightMode(nightMode);
    }

    public void setDiggListener(CommentContainer diggListener) {
        this.diggListener = diggListener;
    }

    /**
     * Returns early while the icon animates, when already selected, or when v is null. Otherwise
     * it marks the view selected, calls setNightMode with the current mode to switch the text to
     * the selected color, starts the icon animation and hands v and the offsets to the listener.
     */
    public void performDigg(View v, float fromX, float fromY) {
        if (isAnimating()
                || selected
                || v == null) {
            return;
        }
        boolean isNight = nightMode;
        selected = true;
        setNightMode(isNight);
        diggAnimationView.animateSelection();

        if (diggListener != null) {
            diggListener.onDiggClick(v, fromX, fromY);
        } else {
            Logger.d("DiggLayout", "onDiggClick, diggAnimationView is null");
        }
    }

    /**
     * Null or empty text is ignored, so the label keeps its last value. Width and height are
     * cached for onMeasure; requestLayout triggers a new measure and invalidate a redraw.
     */
    public void setDiggText(final String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            textWidth = paint.measureText(text);
            textHeight = (fontMetrics.descent - fontMetrics.ascent);
            requestLayout();
            invalidate();
        }
    }

    public void setNightMode(final boolean nightMode) {
        this.nightMode = nightMode;
        // The selected flag picks the color id, which is why setSelected and performDigg call this
        // method to refresh the text color.
        final int color = selected ? selectedColor : normalColor;
        textColor = ThemeUtils2.getThemedResId(color, nightMode);
        paint.setColor(resources.getColor(textColor));
        diggAnimationView.setNightMode(nightMode);
        if (diggListener != null) {
            diggListener.onNightModeChanged(nightMode);
        }
        invalidate();
    }

    boolean isAnimating() {
        return diggAnimationView.isAnimating();
    }

    /**
     * Only the text is drawn here; the icon draws itself as a child, and setWillNotDraw(false) in
     * init lets this method run.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, textX, textY, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        layoutHeight = b - t;
        layoutWidth = r - l;

        // child layout by gravity
        final int left = 0 + getPaddingLeft();
        int top = 0;
        switch (childGravity) {
            case GRAVITY_TOP:
                top = getPaddingTop();
                break;
            case GRAVITY_CENTER:
                // Example: height 40, padding 4 on top and bottom, icon 24 tall: top = 4 + (40 - 4
                // - 4 - 24) / 2 = 8.
                top = getPaddingTop()
                        + (layoutHeight - getPaddingBottom() - getPaddingTop() - diggAnimationView.getMeasuredHeight()) / 2;
                break;
            case GRAVITY_BOTTOM:
                top = layoutHeight - getPaddingBottom() - diggAnimationView.getMeasuredHeight();
                break;
        }
        // The baseline centers the text's ascent to descent box on the icon's middle: with top 8,
        // icon 24, ascent -11 and descent 3, textY = 8 + 12 + 4 = 24. The text starts after left
        // padding, icon width and margin.
        diggAnimationView.layout(left, top, left + diggAnimationView.getMeasuredWidth(), top
                + diggAnimationView.getMeasuredHeight());

        // text position
        textY = top + diggAnimationView.getMeasuredHeight() / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
        textX = getPaddingLeft() + diggAnimationView.getMeasuredWidth() + textMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Left padding, icon width, margin, text width and right padding; text width stays 0 until
        // setDiggText is called.
        final int desiredWidth = (int) (getPaddingLeft() + diggAnimationView.getMeasuredWidth() + textMargin + textWidth + getPaddingRight());
        int desiredHeight = (int) (diggAnimationView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        // The bare text height is compared with the padded icon height; padding is not added to
        // the text.
        desiredHeight = (int) Math.max(desiredHeight, textHeight);
        int finalHeight;
        int finalWidth;
        // Under AT_MOST the desired height is used as is, without clamping it to the spec size; in
        // other modes the larger of the spec size and the desired height wins.
        if (specHeightMode == MeasureSpec.AT_MOST) {
            finalHeight = desiredHeight;
        } else {
            finalHeight = Math.max(specHeightSize, desiredHeight);
        }

        // Width follows the same rule, with minimumWidth as a lower bound in both branches.
        if (specWidthMode == MeasureSpec.AT_MOST) {
            finalWidth = Math.max(desiredWidth, minimumWidth);
        } else {
            finalWidth = Math.max(Math.max(desiredWidth, minimumWidth), specWidthSize);
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Sets the icon's selected state and recolors the text; unlike performDigg, it plays no
     * animation and can also clear the selection.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        diggAnimationView.setSelected(selected);
        setNightMode(nightMode);
    }

    /**
     * Goes through setDiggText, so a resource that resolves to an empty string leaves the label
     * unchanged.
     */
    public void setText(int resId) {
        setDiggText(resources.getString(resId));
    }
}
