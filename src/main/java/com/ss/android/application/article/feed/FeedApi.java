/*
 * Declares two Retrofit GET endpoints that return the raw response body as a String; each takes an
 * integer API version in the path and free-form query parameters.
 */
package com.ss.android.application.article.feed;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * feed相关的retrofit2接口
 */
public interface FeedApi {

    static FeedApiClient getInstance() {
        return FeedApiClient.INSTANCE;
    }

    /**
     * The apiVersion value fills the {api_version} path segment, and each params entry becomes one
     * query-string pair.
     */
    @GET("/api/{api_version}/stream/card")
    Call<String> getStreamCard(
        @Path("api_version") int apiVersion
        , @QueryMap Map<String, String> params);

    @GET("/api/{api_version}/article/info")
    Call<String> getArticleInfo(
        @Path("api_version") int apiVersion
        , @QueryMap Map<String, String> params
    );
}
