/*
 * Font size panel for the detail settings dialog. It maps the four positions of a RangeSeekbar to
 * stored font sizes and back. Selecting a position saves the new size to host.appConfig and, if
 * the dialog is active, reports it through host.listener.onPageSelected. onBind applies day or
 * night icons and restores the saved selection after the next layout.
 */
package com.ss.android.application.article.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;

class FontPanel extends SettingPanel {
  /**
   * Assigned during the superclass constructor through createContentView, so it must not get a
   * field initializer.
   */
  RangeSeekbar fontBar;

  public FontPanel(DetailSettingsDialog host, ImageView leftIcon, ImageView rightIcon, FrameLayout container,
                   LayoutInflater inflater) {
    super(host, leftIcon, rightIcon, container, inflater);
  }

  @Override
  View createContentView(LayoutInflater inflater) {
    layoutRes = R.layout.detail_more_title_option;
    View view = inflater.inflate(layoutRes, container, true);
    fontBar = (RangeSeekbar)view.findViewById(R.id.range_seekbar);
    fontBar.setListener(new SeekListener() {
      @Override
      public void onSelected(int index, String text) {
        int oSz = host.appConfig.getFontSize();
        int newSz = 0;
        // Index to size: 0 gives 1, 1 gives 0, 2 gives 2, 3 gives 3. Any other index gives 0, the
        // same as the middle position.
        switch (index) {
          case 0:
            newSz = 1;
            break;
          case 1:
            break;
          case 2:
            newSz = 2;
            break;
          case 3:
            newSz = 3;
            break;
        }
        // Nothing is saved or reported when the size is unchanged, so reselecting the current
        // position does nothing.
        if (oSz != newSz) {
          host.appConfig.setFontSize(newSz);
          if (host.listener != null && host.isActive()) {
            host.listener.onPageSelected(newSz);
          }
        }
      }
    });
    return view;
  }


  @Override
  void onBind() {
    super.onBind();
    final boolean isNightMode = ThemeManager.getInstance().nightMode;
    leftIcon.setImageResource(ThemeUtils2.getThemedResId(R.drawable.asmall_typebar_details, isNightMode));
    rightIcon.setImageResource(ThemeUtils2.getThemedResId(R.drawable.abig_typebar_details, isNightMode));
    fontBar.setNightMode(isNightMode);
    // The selection waits for the next layout pass. The listener then removes itself, so each
    // onBind restores the selection once.
    fontBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        fontBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Reverses the mapping used on select: a stored 1 selects 0, and 0 or any unknown value
        // selects the middle index 1.
        switch (host.appConfig.getFontSize()) {
          case 3:
            fontBar.setSelection(3);
            break;
          case 2:
            fontBar.setSelection(2);
            break;
          case 1:
            fontBar.setSelection(0);
            break;
          default:
            fontBar.setSelection(1);
            break;
        }
      }
    });
  }
}
