/*
 * Integer identifiers for the popup toast dialog style and for its animation, layout and text
 * styles.
 */
package com.ss.android.uilib;

public final class R$style {
  public static final int popuptoast_dialog=0x7f0901d8;
  public static final int ss_popup_toast_anim=0x7f090221;
  public static final int ss_popup_toast_layout=0x7f090222;
  public static final int ss_popup_toast_text=0x7f090223;
}
