/*
 * Receives comment loading states and pushes them into the fragment's current view holder. A
 * failed state selects a load-more error view. A loaded state refills the comment adapter and
 * keeps the article's related cursor in step.
 */
package com.ss.android.application.article.detail.ui;

import rx.Subscriber;

import com.ss.android.application.article.comment.CommentState;
import com.ss.android.application.article.detail.DetailViewHolder3;

class CommentStateSubscriber extends Subscriber<CommentState> {
  final DetailFragment2 fragment;

  CommentStateSubscriber(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable t) {
  }

  @Override
  public void onNext(CommentState state) {
    if (state != null) {
      DetailViewHolder3 holder = fragment.viewHolder;
      if (holder != null) {
        if (!state.isLoaded) {
          // A total of 12 on an unloaded state selects the no-connection view; any other total
          // shows the generic error.
          if (state.total == 12) {
            holder.loadMore.showNoConnection();
          } else {
            holder.loadMore.showUnknownError();
          }
        } else {
          holder.header.setEmpty(state.list.items.isEmpty());
          holder.adapter.setData(state.list);
          holder.adapter.notifyDataSetChanged();
          if (state.list.hasMore) {
            holder.loadMore.showMore();
          } else {
            holder.loadMore.hide();
          }
          if (fragment.article != null) {
            // Related items are refreshed only when the cursor changed, so repeated states
            // carrying the same cursor don't reload them.
            if (fragment.article.relatedCursor != state.list.nextCursor) {
              fragment.article.relatedCursor = state.list.nextCursor;
              fragment.updateRelatedItems(fragment.article);
            }
          }
        }
      }
    }
  }
}
