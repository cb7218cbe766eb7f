/*
 * Integer identifiers for two animation resources, used with Android resource lookups.
 */
package com.ss.android.uilib;

public final class R$anim {
  public static final int action_exit=0x7f04000a;
  public static final int rail=0x7f040015;
}
