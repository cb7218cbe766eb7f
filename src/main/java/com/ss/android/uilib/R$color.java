/*
 * Integer identifiers for color resources, among them selected and unselected dot colors and a
 * pressed popup background.
 */
package com.ss.android.uilib;

public final class R$color {
  public static final int action_item_bg=0x7f0d0668;
  public static final int dot_bg=0x7f0d01da;
  public static final int dot_select_color=0x7f0d01db;
  public static final int dot_unselect_color=0x7f0d01dc;
  public static final int popup_window_pressed_bg=0x7f0d0393;
  public static final int white=0x7f0d0623;
}
