package com.ss.android.application.article.feed;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.network2.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The feed calls of {@link FeedApi}, sent through ApiClient (common parameters, cookies,
 * reporting); each answers the raw body, or null when the call failed.
 */
public class FeedApiClient extends ApiClient {
    static final FeedApiClient INSTANCE = new FeedApiClient();

    private final FeedApi api = jsonRetrofitBuilder.build().create(FeedApi.class);

    public String getArticleInfo(Map<String, String> args) {
        return executeRequest(api.getArticleInfo(apiVersion(), args));
    }

    /** The articles related to a card's group in a category, as feed cells. */
    public String getRelatedArticles(long groupId, String category) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("group_id", String.valueOf(groupId));
        if (category != null) {
            params.put("category", category);
        }
        return executeRequest(api.getStreamCard(apiVersion(), params));
    }

    private static int apiVersion() {
        return AppData.getInstance().getAppContext().getApiVersion();
    }
}
