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
        // loading stays true for the whole blocking fetch and is cleared only after the state has
        // been passed on.
        this.owner.loading = true;

        boolean succeeded = this.owner.fetchPage(this.owner.context, this.request);

        CommentState state = new CommentState();
        // One load at a time swaps in its list and passes it on, so a screen ends up showing the
        // list the loader keeps.
        synchronized (this.owner) {
            if (succeeded) {
                // Only comments whose ids are not already in the list are appended, and total
                // grows by that count. They go into a copy that then replaces the loader's list:
                // the list a screen shows is read on the main thread, which gets the new one with
                // the state.
                List<Comment> comments = CommentLoader.mergeNewComments(
                        this.owner.comments.items, this.request.hotList.items);
                CommentList merged = new CommentList(this.owner.comments);
                merged.items.addAll(comments);
                merged.total += comments.size();
                merged.expanded = this.request.hotList.expanded;
                merged.selectedIndex = this.request.pageIndex;
                this.owner.comments = merged;
                // Update the article item and store it.
                if (this.request.article.commentCount != this.request.pageIndex) {
                    this.request.article.commentCount = this.request.pageIndex;
                    ArticleStore.getInstance(this.owner.context).updateCommentCount(
                            this.request.article.groupId, this.request.article.itemId,
                            this.request.pageIndex);
                }
            }

            state.isLoaded = succeeded;
            // On failure fetchPage has put the error code into pageSize, so total carries that
            // code.
            state.total = this.request.pageSize;
            state.list = this.owner.comments;
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(state);
            }
        }

        this.owner.loading = false;
        subscriber.onCompleted();
    }

    @Override
    public void call(Object o) {
        fetch((Subscriber) o);
    }
}
