/*
 * Integer identifiers for four layout resources, such as the quick-action popup and its items.
 */
package com.ss.android.uilib;

public final class R$layout {
  public static final int action_item=0x7f030019;
  public static final int popup_toast=0x7f0300a3;
  public static final int quickaction=0x7f0300a8;
  public static final int slidingmenumain=0x7f0300b7;
}
