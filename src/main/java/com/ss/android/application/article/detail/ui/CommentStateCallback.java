package com.ss.android.application.article.detail.ui;

import com.ss.android.application.article.comment.CommentState;
import com.ss.android.application.article.detail.DetailPageView;
import com.ss.android.application.article.detail.DetailViewHolder2;
import com.ss.android.network.utils.NetworkUtils;

import rx.Subscriber;

/**
 * Subscriber that applies comment load results to the detail views. Completion and errors are
 * ignored.
 */
class CommentStateCallback extends Subscriber<CommentState> {
    final DetailFragment fragment;

    CommentStateCallback(DetailFragment fragment) {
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
                if (!state.isLoaded) {
                    // A failed load offers retry: without a network as "no connection", otherwise
                    // as an unknown error.
                    if (!NetworkUtils.isNetworkAvailable(this.fragment.hostContext)) {
                        detailViews.footer.showNoConnection();
                    } else {
                        detailViews.footer.showUnknownError();
                    }
                } else {
                    // On success, state.list and its items must be non-null.
                    detailViews.infoHeader.setSofaVisible(state.list.items.isEmpty());
                    detailViews.commentAdapter.setCommentList(state.list);
                    detailViews.commentAdapter.notifyDataSetChanged();
                    // The footer offers load-more only while more comments remain.
                    if (this.fragment.commentManager != null && this.fragment.commentManager.hasMore()) {
                        detailViews.footer.showMore();
                    } else {
                        detailViews.footer.hide();
                    }
                    // The article's comment count is synced to the reported total (the server's
                    // total_number, which the loader keeps in selectedIndex; state.total carries
                    // only a failure's error code), and the bars rebound, only when the two differ.
                    if (this.fragment.article != null && this.fragment.article.commentCount != state.list.selectedIndex) {
                        this.fragment.article.commentCount = state.list.selectedIndex;
                        DetailPageView host = this.fragment.getDetailHost();
                        if (host != null) {
                            host.setArticle(this.fragment.article);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
    }
}
