/*
 * Rx source that acts on one article in ArticleStore when subscribed. In remove mode it deletes
 * the article and emits null. Otherwise it emits the stored copy (null if not found) and touches
 * the article's record. It then completes, unless a store call throws.
 */
package com.ss.android.application.app.appdata;

import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;

import rx.Observable;
import rx.Subscriber;

class ArticleOnSubscribe implements Observable.OnSubscribe {
    final AppData owner;
    final boolean remove;
    final Article article;

    ArticleOnSubscribe(AppData owner, boolean remove, Article article) {
        this.owner = owner;
        this.remove = remove;
        this.article = article;
    }

    /**
     * Raw OnSubscribe entry point; the cast takes the subscriber as one that accepts Article
     * values.
     */
    @Override
    public void call(Object subscriber) {
        subscribeArticle((Subscriber) subscriber);
    }

    public void subscribeArticle(Subscriber<? super Article> subscriber) {
        Article result = null;
        ArticleStore store = ArticleStore.getInstance(owner.appContextAndroid);
        if (remove) {
            if (store != null)
                store.deleteArticle(article);
            ((Subscriber) subscriber).onNext((Object) null);
        } else {
            // With no store, nothing is queried or touched and null is emitted.
            if (store != null)
                result = store.queryArticle((ArticleItem) article);
            if (store != null)
                store.touchArticle(article);
            subscriber.onNext(result);
        }
        subscriber.onCompleted();
    }
}
