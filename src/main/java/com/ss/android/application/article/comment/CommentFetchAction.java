package com.ss.android.application.article.comment;

import com.ss.android.application.app.appdata.ArticleStore;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class CommentFetchAction implements Observable.OnSubscribe {
    final CommentLoader owner;
    final CommentConfig request;

    CommentFetchAction(CommentLoader owner, CommentConfig request) {
        this.owner = owner;
        this.request = request;
    }

    public void fetch(Subscriber<? super CommentState> subscriber) {
        // loading stays true for the whole blocking fetch and is cleared only once the page has
        // joined the list (merge), or here when nobody listens any more.
        this.owner.loading = true;

        boolean succeeded = this.owner.fetchPage(this.owner.context, this.request);

        CommentState state = new CommentState();
        if (succeeded) {
            // Update the article item and store it.
            if (this.request.article.commentCount != this.request.totalCount) {
                this.request.article.commentCount = this.request.totalCount;
                ArticleStore.getInstance(this.owner.context).updateCommentCount(
                        this.request.article.groupId, this.request.article.itemId,
                        this.request.totalCount);
            }
        }

        state.isLoaded = succeeded;
        // On failure fetchPage has put the error code into errorCode, so total carries that code.
        state.total = this.request.errorCode;
        state.list = this.owner.comments;
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(state);
        } else {
            this.owner.loading = false;
        }
        subscriber.onCompleted();
    }

    /**
     * Runs on the main thread, where the screens read the list they share with the loader: only
     * comments whose ids are not already in the list are appended, and total grows by that count.
     */
    void merge(CommentState state) {
        if (state.isLoaded) {
            List<Comment> comments = CommentLoader.mergeNewComments(
                    this.owner.comments.items, this.request.hotList.items);
            this.owner.comments.items.addAll(comments);
            this.owner.comments.total += comments.size();
            this.owner.comments.expanded = this.request.hotList.expanded;
            this.owner.comments.selectedIndex = this.request.totalCount;
        }
        this.owner.loading = false;
    }

    @Override
    public void call(Object o) {
        fetch((Subscriber) o);
    }
}
