/*
 * Background job that makes sure an article's detail exists locally. When the network is up, it
 * reads the cached detail from ArticleStore. If there is none, or it has neither content nor an
 * article with a web URL, it fetches the detail from the server. Any failure is swallowed, so the
 * caller gets no signal.
 */
package com.ss.android.application.app.appdata;

import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.utils.kit.string.StringUtils;

class ArticleFetchThread extends JsonUtils {
    final AppData owner;
    final Article article;

    ArticleFetchThread(AppData owner,
                       Article article) {
        this.owner = owner;
        this.article = article;
    }

    @Override
    public void run() {
        try {
            if (!NetworkUtils.isNetworkAvailable(owner.appContextAndroid)) {
                return;
            }
            ArticleStore store = ArticleStore.getInstance(owner.appContextAndroid);
            ArticleDetail ad = store.queryDetail((ArticleItem) article, true);
            if (ad == null || (StringUtils.isEmpty(ad.content) && (ad.article == null || !ad
                    .article.hasWebUrl()))) {
                // A full refresh is forced only when there is no cached detail or the detail lacks
                // its article. A detail that has its article but empty content gives forceRefresh
                // false.
                boolean forceRefresh = ad == null || ad.article == null;
                ArticleQueryTask.fetchArticleDetail(store, article.groupId,
                        article.itemId, article.aggrType, forceRefresh, null);
            }
        } catch (Throwable t) {
            // ignore
        }
    }
}
