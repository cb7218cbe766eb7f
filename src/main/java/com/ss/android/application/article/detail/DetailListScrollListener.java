/*
 * Scroll listener for a detail list: it finds the page's DetailViewHolder, refreshes the title
 * bar, bottom bar, impressions and read progress on each scroll, and requests more comments once
 * the list end is visible and the network is up.
 */
package com.ss.android.application.article.detail;

import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.network.utils.NetworkUtils;

class DetailListScrollListener implements AbsListView.OnScrollListener {

    final DetailActivity activity;

    DetailListScrollListener(DetailActivity activity){
        this.activity = activity;
    }

    // The holder is stored as the tag of the list's grandparent view.
    private DetailViewHolder holderOf(AbsListView view){
        // Returns null when the list has no View grandparent or its tag is not a DetailViewHolder;
        // both callbacks then skip all work.
        DetailViewHolder vh = null;
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent = parent.getParent();
        }
        View tab = parent instanceof View ? (View) parent : null;
        if (tab != null) {
            Object tag = tab.getTag();
            if(tag instanceof DetailViewHolder){
                vh = (DetailViewHolder) tag;
            }
        }
        return vh;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        DetailViewHolder vh = holderOf(view);
        if(vh == null){
            return;
        }

        activity.updateTitleBar(vh);
        activity.updateBottomBar(vh);
        activity.checkImpressions(vh);
        activity.checkReadProgress(vh);

        // Stops unless the last item is visible; for example, first 10 plus 5 visible out of 20
        // gives 15 < 20, so no load.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            // A list holding only headers and footers has no content rows, so reaching its end
            // does not load comments.
            if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                return;
            }
        }

        if (NetworkUtils.isNetworkAvailable(activity.context)) {
            int count = activity.nextCommentOffset(vh, activity.commentOffset);
            // A negative result from nextCommentOffset means no further load is requested.
            if(count >= 0){
                activity.loadMoreComments(count);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        DetailViewHolder vh = holderOf(view);
        if(vh == null){
            return;
        }
        // Moves the holder's scrollState from 0 to 1 on the first state change; any other value is
        // left as it is.
        if(vh.scrollState == 0){
            vh.scrollState = 1;
        }
    }

}
