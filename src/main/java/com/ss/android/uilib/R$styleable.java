/*
 * Attribute arrays and index constants for six custom views. Each int array lists attribute
 * identifiers from R$attr. Passing an array to obtainStyledAttributes gives a TypedArray whose
 * entries follow that array's order, and each View_attribute constant is the position to read. The
 * constants are sorted by name, not by index, so read each value instead of assuming it follows
 * the line order.
 */
package com.ss.android.uilib;

public final class R$styleable {
  public static final int[] DotIndicator={
    0x7f010046, 0x7f010047, 0x7f010048
  };
  public static final int DotIndicator_diameter=0;
  public static final int DotIndicator_selected_color=1;
  public static final int DotIndicator_unselected_color=2;
  public static final int[] GridFlowLayout={
    0x7f010054, 0x7f010055, 0x7f010056
  };
  public static final int GridFlowLayout_gfColumnWidth=0;
  /**
   * gfMinHSpacing is index 2 and gfVSpacing is index 1 because the array holds gfColumnWidth,
   * gfVSpacing and gfMinHSpacing in that order, matching R$attr values 0x7f010054 to 0x7f010056.
   */
  public static final int GridFlowLayout_gfMinHSpacing=2;
  public static final int GridFlowLayout_gfVSpacing=1;
  public static final int[] MaxSizeLinearLayout={
    0x7f01006d, 0x7f01006e
  };
  /**
   * maxHeight is at index 1 because maxWidth comes first in the array.
   */
  public static final int MaxSizeLinearLayout_maxHeight=1;
  public static final int MaxSizeLinearLayout_maxWidth=0;
  public static final int[] MySlidingDrawer={
    0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077,
    0x7f010078, 0x7f010079, 0x7f01007a
  };
  public static final int MySlidingDrawer_allowSingleTap=3;
  public static final int MySlidingDrawer_animateOnClick=4;
  public static final int MySlidingDrawer_bottomOffset=1;
  public static final int MySlidingDrawer_content=6;
  public static final int MySlidingDrawer_handle=5;
  public static final int MySlidingDrawer_orientation=0;
  public static final int MySlidingDrawer_topOffset=2;
  /**
   * The array has fourteen entries at indices 0 to 13, with mode first and selectorDrawable last.
   * Every SlidingMenu_ constant below has to stay within that range.
   */
  public static final int[] SlidingMenu={
    0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad,
    0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1,
    0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5,
    0x7f0100b6, 0x7f0100b7
  };
  public static final int SlidingMenu_behindOffset=3;
  public static final int SlidingMenu_behindScrollScale=5;
  public static final int SlidingMenu_behindWidth=4;
  public static final int SlidingMenu_fadeDegree=11;
  public static final int SlidingMenu_fadeEnabled=10;
  public static final int SlidingMenu_mode=0;
  public static final int SlidingMenu_selectorDrawable=13;
  public static final int SlidingMenu_selectorEnabled=12;
  public static final int SlidingMenu_shadowDrawable=8;
  public static final int SlidingMenu_shadowWidth=9;
  public static final int SlidingMenu_touchModeAbove=6;
  public static final int SlidingMenu_touchModeBehind=7;
  public static final int SlidingMenu_viewAbove=1;
  public static final int SlidingMenu_viewBehind=2;
  public static final int[] WrapLineFlowLayout={
    0x7f010141, 0x7f010142, 0x7f010143
  };
  public static final int WrapLineFlowLayout_alignCenter=2;
  public static final int WrapLineFlowLayout_hSpacing=0;
  public static final int WrapLineFlowLayout_vSpacing=1;
}
