/*
 * Integer identifiers of custom view attributes. R$styleable lists these same values in its
 * arrays, and its index constants give each attribute's position in those arrays.
 */
package com.ss.android.uilib;

public final class R$attr {
  public static final int alignCenter=0x7f010143;
  public static final int allowSingleTap=0x7f010077;
  public static final int animateOnClick=0x7f010078;
  public static final int behindOffset=0x7f0100ad;
  public static final int behindScrollScale=0x7f0100af;
  public static final int behindWidth=0x7f0100ae;
  public static final int bottomOffset=0x7f010075;
  public static final int content=0x7f01007a;
  /**
   * diameter, selected_color and unselected_color appear in this order in
   * R$styleable.DotIndicator, at indices 0, 1 and 2, so that array must change along with these
   * values.
   */
  public static final int diameter=0x7f010046;
  public static final int fadeDegree=0x7f0100b5;
  public static final int fadeEnabled=0x7f0100b4;
  public static final int gfColumnWidth=0x7f010054;
  public static final int gfMinHSpacing=0x7f010056;
  public static final int gfVSpacing=0x7f010055;
  public static final int handle=0x7f010079;
  public static final int hSpacing=0x7f010141;
  public static final int maxHeight=0x7f01006e;
  public static final int maxWidth=0x7f01006d;
  public static final int mode=0x7f0100aa;
  public static final int orientation=0x7f010074;
  public static final int selected_color=0x7f010047;
  public static final int selectorDrawable=0x7f0100b7;
  public static final int selectorEnabled=0x7f0100b6;
  public static final int shadowDrawable=0x7f0100b2;
  public static final int shadowWidth=0x7f0100b3;
  public static final int topOffset=0x7f010076;
  public static final int touchModeAbove=0x7f0100b0;
  public static final int touchModeBehind=0x7f0100b1;
  public static final int unselected_color=0x7f010048;
  public static final int vSpacing=0x7f010142;
  public static final int viewAbove=0x7f0100ab;
  public static final int viewBehind=0x7f0100ac;
}
