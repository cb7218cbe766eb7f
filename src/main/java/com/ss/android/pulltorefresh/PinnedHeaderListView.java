package com.ss.android.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView that can keep a section header pinned at its top while the rows scroll under it.
 * The adapter says, per first visible position, whether the header shows and binds it.
 */
public class PinnedHeaderListView extends ListView {

    /** Implemented by an adapter whose sections have a header to pin. */
    public interface PinnedHeaderAdapter {
        /** The header view to pin, or null for none. */
        View getPinnedHeaderView(View convertView, ListView parent);

        /** Binds the header to the section of position; false hides it there. */
        boolean configurePinnedHeader(View header, int position);
    }

    private boolean drawPinnedHeader = true;
    private View header;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawPinnedHeader(boolean draw) {
        if (drawPinnedHeader != draw) {
            drawPinnedHeader = draw;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (!drawPinnedHeader || !(adapter instanceof PinnedHeaderAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
        header = pinned.getPinnedHeaderView(header, this);
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (header == null || position < 0 || !pinned.configurePinnedHeader(header, position)) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        header.draw(canvas);
        canvas.restore();
    }
}
