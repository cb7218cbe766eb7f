/*
 * Notified with the app config before common parameters are added to each request URL.
 */
package com.ss.android.framework.network2;

import okhttp3.HttpUrl;

import com.ss.android.utils.app.AppConfig;

public abstract interface RequestObserver
{
  public abstract void onRequestPrepared(AppConfig config, HttpUrl.Builder urlBuilder);
}
