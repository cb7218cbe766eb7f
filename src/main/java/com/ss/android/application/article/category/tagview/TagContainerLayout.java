/*
 * Lays out tag TextViews in rows that wrap at the layout's inner width and lets the user reorder
 * them by dragging. tagViews and tagData are parallel lists changed together by every add, remove
 * and move, and an index into them is a tag's position for clicks, styling, layout and moves,
 * while the ViewGroup's child order only sets the drawing order. styleTag derives each tag's look
 * from the colour fields, editMode, fixedTag and one of the two icon maps, and the setters other
 * than setEditState restyle every tag. A ViewDragHelper moves a captured tag freely; on release
 * the tag moves in both lists to the index of the nearest tag and the move listener is told.
 */
package com.ss.android.application.article.category.tagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tags laid out in wrapping rows, each a text with a data object (here a category id). A tap
 * reports the tag to the click listener. A long press enters edit mode (told to the edit-mode
 * listener), in which tags can be dragged to another place, except the fixed tag, which stays.
 * Icons: in edit mode those passed to setEditMode, otherwise the "new" marks of setTagIcons.
 * (AndroidTagView's TagContainerLayout with the app's edit mode, icons and fixed tag.)
 */
public class TagContainerLayout extends ViewGroup {

    /**
     * Holds the tags in their order; onMeasure, onLayout and every index in this class follow this
     * list.
     */
    private final List<TextView> tagViews = new ArrayList<>();
    /**
     * The data of each tag, at the same index as its view in tagViews.
     */
    private final List<Object> tagData = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF borderRect = new RectF();
    private final int spacing;
    private final int tagPaddingH;
    private final int tagPaddingV;
    /**
     * ARGB colours, all fully opaque.
     */
    private int tagBackgroundColor = 0xFFF8F8F8;
    private int tagBorderColor = 0xFFDDDDDD;
    private int tagTextColor = 0xFF333333;
    private int tagDragDisableTextColor = 0xFF999999;
    private float tagBorderWidth = 1f;
    private float tagBorderRadius = 0f;
    private float borderWidth = 0f;
    private boolean dragEnable;
    private boolean editMode;
    private Object fixedTag;
    private Map<String, TagIcon> editIcons;
    private Map<String, TagIcon> tagIcons;
    /**
     * The centre of the tag being dragged at the moment it was captured, used by findTargetIndex.
     */
    private int dragOriginX;
    private int dragOriginY;
    private TagDataListener tagClickListener;
    private EditModeChangeListener editModeListener;
    private TagMoveListener tagMoveListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Density-independent sizes in pixels: spacing is the gap between tags and between rows.
        spacing = (int) (8 * density);
        tagPaddingH = (int) (12 * density);
        tagPaddingV = (int) (7 * density);
        // The layout's own border is drawn as an outline only.
        borderPaint.setStyle(Paint.Style.STROKE);
        // Turns onDraw on for this ViewGroup, which the border needs.
        setWillNotDraw(false);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    // ---- tags ----

    public void setTags(List<String> texts, List<Object> data) {
        removeAllViews();
        tagViews.clear();
        tagData.clear();
        for (int i = 0; i < texts.size(); i++) {
            // A tag whose data is missing takes its text as data; with three texts and two data
            // entries the third tag's data is its text.
            insertTag(texts.get(i), i, data != null && i < data.size() ? data.get(i) : texts.get(i));
        }
    }

    public void addTag(String text, Object data) {
        insertTag(text, tagViews.size(), data);
    }

    public void insertTag(String text, int index, Object data) {
        // Clamps the index into 0..size, so -1 inserts first and 10 with four tags appends.
        index = Math.max(0, Math.min(index, tagViews.size()));
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine(true);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tag.setPadding(tagPaddingH, tagPaddingV, tagPaddingH, tagPaddingV);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the position up at click time, so it stays right after tags are moved or
                // removed.
                int position = tagViews.indexOf(v);
                if (tagClickListener != null && position >= 0) {
                    tagClickListener.onTagSelected(position, ((TextView) v).getText().toString(), tagData.get(position));
                }
            }
        });
        tag.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In edit mode, or with no listener, the long press is not consumed. The layout
                // never enters edit mode itself: editMode changes only through setEditMode or
                // setEditState.
                if (editMode || editModeListener == null) {
                    return false;
                }
                editModeListener.onEditModeChanged(true);
                return true;
            }
        });
        tagViews.add(index, tag);
        tagData.add(index, data);
        // Appended as a child whatever the index; the position that counts for layout is the one
        // in tagViews.
        addView(tag);
        styleTag(index);
    }

    public void removeTag(int position) {
        // An index out of range is ignored.
        if (position >= 0 && position < tagViews.size()) {
            removeView(tagViews.remove(position));
            tagData.remove(position);
        }
    }

    /** The data of the tags, in their order. */
    public List<Object> getTagData() {
        // A copy, so changes to it do not reach the layout.
        return new ArrayList<>(tagData);
    }

    // ---- modes and icons ----

    /** Sets the mode and its icons and restyles the tags; does not call the edit-mode listener. */
    public void setEditMode(boolean edit, Map<String, TagIcon> icons) {
        setEditState(edit, icons);
        styleTags();
    }

    /** Sets the mode and its icons for the tags made from now on. */
    public void setEditState(boolean edit, Map<String, TagIcon> icons) {
        editMode = edit;
        // Existing tags keep their looks until they are restyled; only tags inserted afterwards
        // pick up the new mode at once.
        editIcons = icons;
    }

    /** The "new" marks, by tag data, shown outside edit mode. */
    public void setTagIcons(Map<String, TagIcon> icons) {
        tagIcons = icons;
        styleTags();
    }

    public void markNewTags(Map<String, TagIcon> icons) {
        setTagIcons(icons);
    }

    /** The tag with this data cannot be dragged, and keeps its place. */
    public void setFixedTag(Object data) {
        fixedTag = data;
        styleTags();
    }

    public void setDragEnable(boolean enable) {
        dragEnable = enable;
    }

    // ---- looks ----

    public void setTagBackgroundColor(int color) {
        tagBackgroundColor = color;
        styleTags();
    }

    public void setTagBorderColor(int color) {
        tagBorderColor = color;
        styleTags();
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
        styleTags();
    }

    /** The text colour of the fixed tag in edit mode. */
    public void setTagDragDisableTextColor(int color) {
        tagDragDisableTextColor = color;
        styleTags();
    }

    public void setTagBorderWidth(float width) {
        tagBorderWidth = width;
        styleTags();
    }

    public void setTagBorderRadius(float radius) {
        tagBorderRadius = radius;
        styleTags();
    }

    /** The border around the whole layout; 0 for none. */
    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    // ---- listeners ----

    public void setOnTagClickListener(TagDataListener listener) {
        tagClickListener = listener;
    }

    public void setOnEditModeListener(EditModeChangeListener listener) {
        editModeListener = listener;
    }

    public void setOnTagMoveListener(TagMoveListener listener) {
        tagMoveListener = listener;
    }

    private boolean isFixed(int index) {
        // Compared with equals against the tag's data, so any tag whose data equals the fixed data
        // counts as fixed.
        return fixedTag != null && fixedTag.equals(tagData.get(index));
    }

    private void styleTags() {
        for (int i = 0; i < tagViews.size(); i++) {
            styleTag(i);
        }
    }

    private void styleTag(int index) {
        TextView tag = tagViews.get(index);
        // A new background per tag, so later colour changes restyle without touching another tag's
        // drawable.
        GradientDrawable background = new GradientDrawable();
        background.setColor(tagBackgroundColor);
        // The stroke needs whole pixels and is rounded up, so a width of 0.5 draws 1 px.
        background.setStroke((int) Math.ceil(tagBorderWidth), tagBorderColor);
        background.setCornerRadius(tagBorderRadius);
        tag.setBackgroundDrawable(background);
        boolean fixed = isFixed(index);
        // The fixed tag takes the greyed colour only in edit mode.
        tag.setTextColor(editMode && fixed ? tagDragDisableTextColor : tagTextColor);
        Map<String, TagIcon> icons = editMode ? editIcons : tagIcons;
        // Icons are looked up by the text form of the tag's data; the fixed tag never shows an
        // icon.
        TagIcon icon = icons != null && !fixed ? icons.get(String.valueOf(tagData.get(index))) : null;
        // A resource id of 0 clears the icon.
        tag.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon != null ? icon.iconRes : 0, 0);
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        // Tags may be as wide as the inner width at most; a longer text is cut to it.
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST);
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        for (View child : tagViews) {
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Wraps when the tag would pass the inner width; x > 0 keeps a tag wider than that on
            // its own row instead of an empty one. With 300 available, spacing 8 and tags 120
            // wide, the second fits (128 + 120 = 248) and the third wraps (256 + 120 = 376).
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            // x also counts the gap after the tag, so the next tag's fit test includes it.
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is added here, as the loop adds a row only when it starts the next one;
        // with no tags the height is the vertical padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (View child : tagViews) {
            // The same wrap rule as onMeasure, so each tag lands on the row its measured height
            // made room for; the two loops must change together.
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // The rectangle is inset by half the stroke so the whole stroke lies inside the view;
            // a width of 2 insets it by 1 on each side.
            borderRect.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
            canvas.drawRect(borderRect, borderPaint);
        }
    }

    // ---- dragging ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper takes over the touch only once a drag of a capturable tag starts, so taps and
        // long presses still reach the tags.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Claims the touch only while dragging is allowed, so otherwise it stays free for the
        // views above.
        return dragEnable || editMode;
    }

    /** The index of the tag under (x, y), or of the one nearest to it. */
    private int findTargetIndex(View dragged, int x, int y) {
        int best = -1;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < tagViews.size(); i++) {
            View tag = tagViews.get(i);
            // The dragged tag counts at the place it was taken from.
            long dx = (tag == dragged ? dragOriginX : (tag.getLeft() + tag.getRight()) / 2) - x;
            long dy = (tag == dragged ? dragOriginY : (tag.getTop() + tag.getBottom()) / 2) - y;
            long distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            int index = tagViews.indexOf(child);
            // Only while dragging is allowed, only tags in the list, and never the fixed tag.
            return (dragEnable || editMode) && index >= 0 && !isFixed(index);
        }

        // Without a range the helper never takes a drag from a tag, which takes the touch as a click.
        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight() - child.getMeasuredHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the dragged tag inside the padding horizontally.
            return Math.max(getPaddingLeft(), Math.min(left, getWidth() - getPaddingRight() - child.getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the dragged tag inside the padding vertically.
            return Math.max(getPaddingTop(), Math.min(top, getHeight() - getPaddingBottom() - child.getHeight()));
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Kept as the dragged tag's own point for findTargetIndex, which would otherwise see
            // it at its moving place.
            dragOriginX = (capturedChild.getLeft() + capturedChild.getRight()) / 2;
            dragOriginY = (capturedChild.getTop() + capturedChild.getBottom()) / 2;
            // Drawn above the others; the layout follows tagViews, not the drawing order.
            capturedChild.bringToFront();
        }

        @Override
        public void onViewReleased(View released, float xvel, float yvel) {
            int from = tagViews.indexOf(released);
            int to = findTargetIndex(released, (released.getLeft() + released.getRight()) / 2,
                    (released.getTop() + released.getBottom()) / 2);
            // A drop onto the fixed tag is refused, like one onto the tag's own place.
            if (to >= 0 && to != from && !isFixed(to)) {
                // Remove then insert puts the tag at index to in the new order: with A, B, C, D
                // and A dragged from 0 to 2 this gives B, C, A, D, and the tags between shift by
                // one.
                tagViews.add(to, tagViews.remove(from));
                tagData.add(to, tagData.remove(from));
            } else {
                to = from;
            }
            // The next layout puts each tag, the dragged one too, in its place in tagViews.
            requestLayout();
            // Told only when the order changed, with the moved tag's data and its old and new
            // indices.
            if (to != from && tagMoveListener != null) {
                tagMoveListener.onTagMoved(tagData.get(to), from, to);
            }
        }
    }
}
