/*
 * Rx consumer for ArticleOnSubscribe that passes each emitted value to AppData.handleArticleResult
 * and only logs errors.
 */
package com.ss.android.application.app.appdata;

import com.ss.android.application.article.model.Article;
import com.ss.android.utils.kit.Logger;

import rx.Subscriber;

class ArticleSubscriber extends Subscriber<Article> {
    final AppData owner;
    final Article article;
    final boolean remove;

    ArticleSubscriber(AppData owner, Article article,
                      boolean remove) {
        this.owner = owner;
        this.article = article;
        this.remove = remove;
    }

    @Override
    public void onNext(Article result) {
        // A null result, from a removal or a miss, falls back to the original article; the last
        // flag tells AppData whether the store returned a copy.
        AppData.handleArticleResult(owner, result != null ? result : article,
                remove, result != null);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("AppData", e.getMessage());
    }

    @Override
    public void onCompleted() {
    }
}
