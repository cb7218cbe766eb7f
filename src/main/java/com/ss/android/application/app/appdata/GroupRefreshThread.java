/*
 * Low-priority named background job that fetches one article group from the server with the
 * refresh flag set. It saves the returned article into ArticleStore and posts it to the given
 * handler as message 21. Nothing is posted when the store is unavailable, the fetch fails or the
 * detail carries no article.
 */
package com.ss.android.application.app.appdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.api.RequestPriority;
import com.ss.android.utils.kit.Logger;

class GroupRefreshThread extends JsonUtils {

    final Context context;
    final Handler handler;
    final ArticleItem group;

    public GroupRefreshThread(Context context,
                              Handler handler, ArticleItem group) {
        super("RefreshGroupThread", RequestPriority.LOW);
        this.context = context;
        this.handler = handler;
        this.group = group;
    }

    /**
     * Returns the article inside the fetched detail, or null when the detail is null or the fetch
     * throws; failures are logged rather than rethrown.
     */
    Article fetchGroup(ArticleStore store, ArticleItem group) {
        Article target = null;
        try {
            ArticleDetail detail = ArticleQueryTask.fetchArticleDetail(store,
                    group.groupId, group.itemId, group.aggrType, true, "");
            if (detail != null) {
                target = detail.article;
            }
        } catch (Throwable t) {
            Logger.error("AppData", "exception in AppData : " + t.toString());
        }
        return target;
    }

    @Override
    public void run() {
        if (Logger.isDebugEnabled()) {
            Logger.debug("AppData", "RefreshGroupThread : start");
        }
        ArticleStore store = ArticleStore.getInstance(context);
        if (store == null) {
            return;
        }
        Article newItem = fetchGroup(store, group);
        if (newItem != null) {
            // The save happens before the message is sent, so by the time the handler gets the
            // article it is already stored.
            store.saveArticle(newItem);
            Message msg = handler.obtainMessage(21, newItem);
            handler.sendMessage(msg);
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("AppData", "RefreshGroupThread : stop");
        }
    }
}
