package com.ss.android.application.article.feed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.article.model.Article;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.connectivity.NetworkType;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The feed's shared bookkeeping (FeedConfig). A web article shown in a list for the first time
 * has its page fetched in the background when the article asks for it (preload_web, Wi-Fi only
 * for 2) and preloading is on; the fetch time is kept with the article, so it is done once. The
 * channels' saved places live in their own preferences, so every FeedManager sees the same ones.
 */
public class FeedManager implements FeedConfig {
    private static final String PREFS_NAME = "feed_state";
    private static final Set<String> preloading = Collections.synchronizedSet(new HashSet<String>());

    private final Context context;
    private final NetworkMonitor networkMonitor;
    private final SharedPreferences prefs;

    /** networkMonitor may be null: the connection is then looked up at each impression. */
    public FeedManager(Context context, NetworkMonitor networkMonitor) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.networkMonitor = networkMonitor;
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onImpression(final Article article) {
        if (article == null || !AppData.getInstance().isPreloadEnabled()) {
            return;
        }
        NetworkType type = networkMonitor != null ? networkMonitor.getNetworkType()
                : NetworkUtils.getNetworkType(context);
        if (!article.shouldPreload(type, false)) {
            return;
        }
        final String key = article.getItemKey();
        if (!preloading.add(key)) {
            return;
        }
        new JsonUtils(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkUtils.requestString(-1, article.articleUrl);
                    article.webPreloadTime = System.currentTimeMillis();
                    ArticleStore store = ArticleStore.getInstance(context);
                    if (store != null) {
                        store.updateArticle(article);
                    }
                } catch (Exception e) {
                    Logger.d("FeedManager", "preload " + article.articleUrl + " failed: " + e);
                } finally {
                    preloading.remove(key);
                }
            }
        }, "FeedPreload", true).start();
    }

    @Override
    public FeedState getFeedState(String channelId) {
        if (StringUtils.isEmpty(channelId)) {
            return null;
        }
        String saved = prefs.getString(channelId, null);
        if (StringUtils.isEmpty(saved)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            return new FeedState(json.optString("item_id", ""), json.optString("last_item_id", ""));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void setFeedState(String channelId, String itemId, String lastItemId) {
        if (StringUtils.isEmpty(channelId)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("item_id", itemId != null ? itemId : "");
            json.put("last_item_id", lastItemId != null ? lastItemId : "");
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(channelId, json.toString()).apply();
    }

    @Override
    public void clearFeedState(String channelId) {
        if (!StringUtils.isEmpty(channelId)) {
            prefs.edit().remove(channelId).apply();
        }
    }
}
