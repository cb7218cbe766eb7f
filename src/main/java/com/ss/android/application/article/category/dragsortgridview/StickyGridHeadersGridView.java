package com.ss.android.application.article.category.dragsortgridview;

import android.content.Context;
import android.util.AttributeSet;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

/**
 * StickyGridHeaders' grid with the section sizes at hand: each header takes a full row and each
 * section ends with filler cells up to its row's end, which DragGridView counts on.
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private StickyGridHeadersBaseAdapter sections() {
        return mAdapter != null ? mAdapter.getWrappedAdapter() : null;
    }

    /** The number of sections (headers). */
    public int getHeaderCounts() {
        StickyGridHeadersBaseAdapter sections = sections();
        return sections != null ? sections.getNumHeaders() : 0;
    }

    /** The number of items under header i. */
    public int getCountForHeader(int header) {
        StickyGridHeadersBaseAdapter sections = sections();
        return sections != null && header < sections.getNumHeaders() ? sections.getCountForHeader(header) : 0;
    }
}
