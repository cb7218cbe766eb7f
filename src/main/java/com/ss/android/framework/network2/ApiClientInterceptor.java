package com.ss.android.framework.network2;

import b.aa;
import b.ac;
import b.ad;
import b.ao;
import b.ap;
import b.ar;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;

final class ApiClientInterceptor
  implements ac
{
  @Override
  public ar a(ad chain)
    throws IOException
  {
    ao request = chain.a();
    aa urlBuilder = request.a().n();
    // Common parameters are added before the custom interceptor runs, so it can see or rewrite
    // them.
    ApiClient.addCommonParams(urlBuilder);
    aa appliedUrl = ApiClient.applyInterceptor(urlBuilder);
    ap requestBuilder = request.e();
    requestBuilder.a(appliedUrl.c());
    if (!StringUtils.isEmpty(ApiClient.userAgent)) {
      requestBuilder.b("User-Agent", ApiClient.userAgent);
    }
    // The cookie key is the appliedUrl.c() text, the same key used below to save each Set-Cookie
    // value.
    String cookie = ApiClient.cookieManager.getCookie(appliedUrl.c().toString());
    if (!StringUtils.isEmpty(cookie)) {
      requestBuilder.a("Cookie", cookie);
    }
    long startTime = System.currentTimeMillis();
    ar response = chain.a(requestBuilder.a());
    Logger.d("ApiClient", "network latency: " + (System.currentTimeMillis() - startTime) / 1000.0D);
    for (String setCookie : response.a("Set-Cookie")) {
      ApiClient.cookieManager.setCookie(appliedUrl.c().toString(), setCookie);
    }
    return response;
  }
}
