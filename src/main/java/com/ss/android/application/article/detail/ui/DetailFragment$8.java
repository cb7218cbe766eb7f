package com.ss.android.application.article.detail.ui;

import com.ss.android.application.article.comment.CommentState;
import com.ss.android.application.article.detail.DetailViewHolder2;

import rx.Subscriber;

/**
 * Subscriber that applies comment load results to the detail views. Completion and errors are
 * ignored.
 */
class DetailFragment$8 extends Subscriber<CommentState> {
    final DetailFragment fragment;

    DetailFragment$8(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(CommentState state) {
        // Null states are dropped, as are results that arrive while detailViews is null.
        if (state != null) {
            DetailViewHolder2 detailViews = this.fragment.detailViews;
            if (detailViews != null) {
                if (!state.success) {
                    // Error code 12 shows the empty footer. Every other failure shows the error
                    // footer.
                    if (state.errorCode == 12) {
                        detailViews.footer.showEmpty();
                    } else {
                        detailViews.footer.showError();
                    }
                } else {
                    // On success, state.data and its comments list must be non-null.
                    detailViews.headerHolder.setCommentsEmpty(state.data.comments.isEmpty());
                    detailViews.commentAdapter.setData(state.data);
                    detailViews.commentAdapter.notifyDataSetChanged();
                    // The footer offers load-more only while more comments remain.
                    if (state.data.hasMore) {
                        detailViews.footer.showLoadMore();
                    } else {
                        detailViews.footer.hide();
                    }
                    // The article's comment count is synced to the reported total, and the button
                    // refreshed, only when the two differ.
                    if (this.fragment.article != null && this.fragment.article.commentCount != state.data.totalCount) {
                        this.fragment.article.commentCount = state.data.totalCount;
                        this.fragment.updateCommentButton(this.fragment.article);
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
    }
}
