/*
 * Integer identifier for the application name string resource.
 */
package com.ss.android.uilib;

public final class R$string {
  public static final int app_name=0x7f06011f;
}
