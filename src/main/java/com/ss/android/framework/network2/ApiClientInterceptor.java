/*
 * Rewrites each request sent through ApiClient's OkHttpClient, adding the common query parameters,
 * then applying the RequestInterceptor, then setting the User-Agent header and cookies from the
 * WebView CookieManager. Set-Cookie headers from the response are stored back in that manager, so
 * cookies are shared with WebViews in the app.
 */
package com.ss.android.framework.network2;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;

final class ApiClientInterceptor
  implements Interceptor
{
  @Override
  public Response intercept(Interceptor.Chain chain)
    throws IOException
  {
    Request request = chain.request();
    HttpUrl.Builder urlBuilder = request.url().newBuilder();
    ApiClient.addCommonParams(urlBuilder);
    HttpUrl.Builder appliedUrl = ApiClient.applyInterceptor(urlBuilder);
    Request.Builder requestBuilder = request.newBuilder();
    // The rewritten URL, not the caller's, is what the server sees.
    requestBuilder.url(appliedUrl.build());
    if (!StringUtils.isEmpty(ApiClient.userAgent)) {
      requestBuilder.header("User-Agent", ApiClient.userAgent);
    }
    // The cookie key is the appliedUrl.build() text, the same key used below to save each Set-Cookie
    // value.
    String cookie = ApiClient.cookieManager.getCookie(appliedUrl.build().toString());
    if (!StringUtils.isEmpty(cookie)) {
      requestBuilder.addHeader("Cookie", cookie);
    }
    long startTime = System.currentTimeMillis();
    Response response = chain.proceed(requestBuilder.build());
    Logger.d("ApiClient", "network latency: " + (System.currentTimeMillis() - startTime) / 1000.0D);
    // Each Set-Cookie header is stored separately.
    for (String setCookie : response.headers("Set-Cookie")) {
      ApiClient.cookieManager.setCookie(appliedUrl.build().toString(), setCookie);
    }
    return response;
  }
}
