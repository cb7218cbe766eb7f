/*
 * Drives the comment list while it scrolls. Each scroll callback finds the detail view holder
 * through the list's parent tag, refreshes several fragment views from it, and asks for more
 * comments once the end of the list is visible.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.application.article.detail.DetailViewHolder3;
import com.ss.android.network.utils.NetworkUtils;

class CommentListScrollListener implements AbsListView.OnScrollListener {
  final DetailFragment2 fragment;

  CommentListScrollListener(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  /**
   * Returns the DetailViewHolder3 stored as the tag of the list's parent, or null when the parent
   * is not a View or carries another tag; callers skip all work on null.
   */
  private DetailViewHolder3 getHolder(AbsListView view) {
    View mainContent = null;
    ViewParent parent = view.getParent();
    if (parent instanceof View) {
      mainContent = (View) parent;
    }
    DetailViewHolder3 holder = null;
    if (mainContent != null) {
      Object tag = mainContent.getTag();
      if (tag instanceof DetailViewHolder3) {
        holder = (DetailViewHolder3) tag;
      }
    }
    return holder;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    DetailViewHolder3 holder = getHolder(view);
    if (holder != null) {
      fragment.updateListPadding(holder);
      fragment.markExposed(holder);
      fragment.trackNatantShow(holder);
      fragment.updateCommentVisibility(holder);
      fragment.checkVideoVisibility(holder);

      // Fires at the bottom: with first 10, visible 5 and total 15, 10 + 5 >= 15 holds.
      if (firstVisibleItem + visibleItemCount >= totalItemCount) {
        if (view instanceof ListView) {
          ListView listView = (ListView) view;
          // A list holding only header and footer rows, for example a total of 2 with one of each,
          // has no comments yet, so no page is requested.
          if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            return;
          }
        }
        // onScroll fires repeatedly, so the hasMore and isLoading checks stop duplicate requests
        // and requests past the last page.
        if (NetworkUtils.isNetworkAvailable(fragment.context) && fragment.commentManager != null
            && fragment.commentManager.hasMore() && !fragment.commentManager.isLoading()) {
          fragment.refreshCommentList();
        }
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    DetailViewHolder3 holder = getHolder(view);
    // Sets the adapter's scrolled flag on the first scroll state change; later changes leave it
    // set.
    if (holder != null && !holder.adapter.scrolled) {
      holder.adapter.scrolled = true;
    }
  }
}
