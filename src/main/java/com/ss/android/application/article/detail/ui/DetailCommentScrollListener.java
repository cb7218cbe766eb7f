/*
 * Scroll listener for a detail page's comment list: on each scroll it finds the page's
 * DetailViewHolder2 through the view tree, has the fragment update its like state, scroll
 * position, threshold flag, comment and ad tracking, and asks for more comments once the list's
 * end is visible. The first scroll state change marks the adapter ready. Lists whose grandparent
 * carries no such holder are ignored.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.application.article.detail.DetailViewHolder2;
import com.ss.android.network.utils.NetworkUtils;

class DetailCommentScrollListener implements AbsListView.OnScrollListener {
    final DetailFragment fragment;

    DetailCommentScrollListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        DetailViewHolder2 holder = findDetailViewHolder(view);
        if (holder != null) {
            this.fragment.updateLikeState(holder);
            this.fragment.recordScrollPosition(holder);
            this.fragment.markScrollOverThreshold(holder);
            this.fragment.updateVisibleCommentTracking(holder);
            this.fragment.reportAdShowIfVisible(holder);
            // The end is reached when the first visible row plus the visible count covers all
            // items, e.g. 12 + 8 >= 20.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (view instanceof ListView) {
                    ListView listView = (ListView) view;
                    // A list holding only its headers and footers has no comments yet, so no
                    // further page is requested.
                    if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        return;
                    }
                }
                // More is requested only with a network, a manager that has more, and no load in
                // flight, so repeated scroll callbacks at the end start no duplicate request.
                if (NetworkUtils.isNetworkAvailable(this.fragment.hostContext) && this.fragment.commentManager != null && this.fragment.commentManager.hasMore() && !this.fragment.commentManager.isLoading()) {
                    this.fragment.registerCommentListener();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        DetailViewHolder2 holder = findDetailViewHolder(view);
        if (holder != null && !holder.commentAdapter.ready) {
            holder.commentAdapter.ready = true;
        }
    }

    // The detail holder is tagged on the list's grandparent view.
    private DetailViewHolder2 findDetailViewHolder(AbsListView absListView) {
        DetailViewHolder2 holder = null;
        ViewParent parent = absListView.getParent();
        if (parent != null) {
            parent = parent.getParent();
        }
        View detailItem = parent instanceof View ? (View) parent : null;
        if (detailItem != null) {
            Object detailHolder = detailItem.getTag();
            if (detailHolder instanceof DetailViewHolder2) {
                holder = (DetailViewHolder2) detailHolder;
            }
        }
        return holder;
    }
}
