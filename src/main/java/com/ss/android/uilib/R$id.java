/*
 * Integer identifiers for views inside layouts, such as the quick-action arrows and their scroll
 * container.
 */
package com.ss.android.uilib;

public final class R$id {
  public static final int arrow_down=0x7f0e025d;
  public static final int arrow_up=0x7f0e025a;
  public static final int fullscreen=0x7f0e0065;
  public static final int icon=0x7f0e0084;
  public static final int left=0x7f0e0042;
  public static final int margin=0x7f0e0066;
  public static final int pm_share_line=0x7f0e00a7;
  public static final int right=0x7f0e0043;
  public static final int scroll=0x7f0e025b;
  public static final int selected_view=0x7f0e0023;
  /**
   * Shares its name with R$layout.slidingmenumain but holds a different value, so the view id and
   * the layout id are not interchangeable.
   */
  public static final int slidingmenumain=0x7f0e0290;
  public static final int text=0x7f0e00f9;
  public static final int tracks=0x7f0e025c;
  public static final int tv_title=0x7f0e00a8;
}
