/*
 * Supplies a PinnedHeaderListView as the child of the pull-to-refresh layout and tells the layout
 * when the list is at its top. It also forwards a scroll listener to that list.
 */
package com.ss.android.pulltorefresh.handmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.ss.android.pulltorefresh.PinnedHeaderListView;

/**
 * Pull-to-refresh around a PinnedHeaderListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new PinnedHeaderListView(context, attrs);
        // Gives the list the platform's standard list id.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        // With no adapter, no items or no laid-out rows, a pull may always start.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        if (listView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = listView.getChildAt(0);
        // True only when the first row's top is not above the top padding, e.g. padding 8 and top
        // 8 is ready, while top -5 (partly scrolled) is not.
        return first.getTop() >= listView.getPaddingTop();
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
