package com.ss.android.application.article.category.dragsortgridview;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * A grid adapter whose items fall into sections: getHeaderId groups consecutive items and
 * getHeaderView draws a section's header.
 */
public interface HeaderGridAdapter extends StickyGridHeadersSimpleAdapter {
}
