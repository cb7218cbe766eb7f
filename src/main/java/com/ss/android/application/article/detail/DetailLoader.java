package com.ss.android.application.article.detail;

import android.content.Context;

import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

/**
 * loader of detail, loads either from the {@link ArticleStore} or through {@link ArticleQueryTask}.
 *
 */
public class DetailLoader {

    /** weak reference to the load listener */
    WeakReference<DetailLoadListener> callbackRef;

    /** loader reading details from the article store */
    AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail> articleLoader;

    /** loader fetching details through ArticleQueryTask */
    AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail> feedLoader;

    /**
     * Both callbacks hold this loader. The listener itself is only held weakly through
     * callbackRef.
     */
    LoaderCallback<String, Article, ArticleItem, Void, ArticleDetail> articleLoadCallback =
            new ArticleLoadCallback(this);

    LoaderCallback<String, Article, ArticleItem, Void, ArticleDetail> feedLoadCallback =
            new FeedLoadCallback(this);

    private Context context;
    private ArticleStore articleCache;

    public DetailLoader(Context context, DetailLoadListener callback) {
        this.context = context;
        this.callbackRef = new WeakReference<DetailLoadListener>(callback);
        articleCache = ArticleStore.getInstance(this.context);

        // Store reads and feed fetches use separate loaders and separate callbacks, so each result
        // reaches its own listener method.
        articleLoader = new AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail>(
                6, 1,
                articleLoadCallback);

        feedLoader = new AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail>(
                feedLoadCallback);
    }

    /**
     * get ArticleDetail from {@link ArticleStore}
     *
     * @param item the item to fetch detail
     * @param initialLoad true when no article was given
     * @return detail, null if get failed
     */
    final ArticleDetail loadFromCache(ArticleItem item, boolean initialLoad) {
        ArticleDetail detail = null;
        try {
            // Any exception from the store is swallowed and yields null, the same as a miss.
            detail = articleCache.loadDetail(item, initialLoad);
        } catch (Exception e) {
        }

        return detail;
    }

    /**
     * get ArticleDetail through {@link ArticleQueryTask}
     *
     * @param item the item to fetch detail
     * @param initialLoad true when no article was given
     * @return detail, null if get failed
     */
    ArticleDetail loadFromFeed(ArticleItem item, boolean initialLoad) {
        ArticleDetail detail = null;
        // Items that are null or have a negative groupId are not fetched. Any Throwable, Errors
        // included, is logged and returns null.
        if (item != null && item.groupId >= 0) {
            try {
                detail = ArticleQueryTask.fetchArticleDetail(articleCache, item.groupId, item.itemId, item.aggrType,
                        initialLoad, null);
            } catch (Throwable e) {
                Logger.d("DetailLoader", "get article detail exception: " + e);
            }
        }

        return detail;
    }

    /**
     * load Article with params.
     *
     * @param categoryId category id
     * @param article the source article
     * @param item the aim item to fetch
     */
    public void loadArticle(String categoryId, Article article, ArticleItem item) {
        // The callback passes article == null as initialLoad, so a null article means an initial
        // load.
        articleLoader.load(categoryId, article, item, null);
    }

    /**
     * load Article with params.
     *
     * @param categoryId category id
     * @param article the source article
     * @param item the aim item to fetch
     */
    public void loadFeedArticle(String categoryId, Article article, ArticleItem item) {
        feedLoader.load(categoryId, article, item, null);
    }
}
