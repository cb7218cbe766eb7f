package com.ss.android.framework.network2;

import b.aa;

/**
 * Returns the builder used for the request, which may differ from the one passed in.
 */
public abstract interface RequestInterceptor
{
  public abstract aa applyRequest(aa urlBuilder);
}
