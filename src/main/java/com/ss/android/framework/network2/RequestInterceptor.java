/*
 * Hook on each request URL; the returned builder replaces the given one.
 */
package com.ss.android.framework.network2;

import okhttp3.HttpUrl;

public abstract interface RequestInterceptor
{
  public abstract HttpUrl.Builder applyRequest(HttpUrl.Builder urlBuilder);
}
