/*
 * Integer identifiers for drawable resources: dot images, a popup menu divider, quick-action
 * arrows, and the normal and pressed states of a slider button.
 */
package com.ss.android.uilib;

public final class R$drawable {
  public static final int bg_slide_hint=0x7f02012d;
  public static final int dot_colour=0x7f0202b5;
  public static final int dot_gray=0x7f0202b6;
  public static final int popup_meun_line_share=0x7f0205a4;
  public static final int quickaction_arrow_down=0x7f0205d2;
  public static final int quickaction_arrow_up=0x7f0205d3;
  public static final int quickaction_slider_btn=0x7f0205d4;
  public static final int quickaction_slider_btn_normal=0x7f0205d5;
  public static final int quickaction_slider_btn_pressed=0x7f0205d6;
}
