/*
 * Brightness slider panel for the detail settings dialog. createContentView runs from the
 * SettingPanel constructor: it inflates the seek bar, seeds it from the stored brightness, and
 * wires a listener that saves each change to host.appConfig and forwards it to host.listener. The
 * dialog calls onBind again on theme changes, and it swaps in day or night icons and seek bar
 * drawables.
 */
package com.ss.android.application.article.detail;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;

class BrightnessPanel extends SettingPanel {
  /**
   * Assigned inside createContentView while the superclass constructor runs; giving this field an
   * initializer would overwrite it with that value once construction finishes.
   */
  SeekBar brightnessBar;

  public BrightnessPanel(DetailSettingsDialog host, ImageView leftIcon, ImageView rightIcon, FrameLayout container,
                         LayoutInflater inflater) {
    super(host, leftIcon, rightIcon, container, inflater);
  }

  @Override
  View createContentView(LayoutInflater inflater) {
    this.layoutRes = R.layout.detail_more_title_seekbar;
    // With attachToRoot true, inflate returns the container rather than the new layout, so the
    // seek bar is looked up inside the container.
    View view = inflater.inflate(this.layoutRes, container, true);

    brightnessBar = (SeekBar) view.findViewById(R.id.bright_adjust_seekbar);
    // Seeding runs before the listener is attached, so the initial value is neither saved nor
    // forwarded.
    syncBrightness();
    brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int minP = seekBar.getProgress();
        // Progress is kept at 5 or more: dragging to 2 snaps the bar back to 5 and stores 5.
        if (minP < 5) {
          brightnessBar.setProgress(5);
          minP = 5;
        }
        host.appConfig.setBrightness(minP);
        if (host.listener != null) {
          if (host.isActive())
            host.listener.onPageScrolled(minP);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    return view;
  }

  @Override
  void onBind() {
    super.onBind();
    boolean isNightMode = ThemeManager.getInstance().nightMode;
    leftIcon.setImageResource(ThemeUtils2.getThemedResId(R.drawable.ismall_typebar_details, isNightMode));
    rightIcon.setImageResource(ThemeUtils2.getThemedResId(R.drawable.ibig_typebar_details, isNightMode));
    brightnessBar.setThumb(ThemeUtils2.getThemedDrawable(host.activity, R.drawable.roll_typebar_details, isNightMode));
    Drawable d = ThemeUtils2.getThemedDrawable(host.activity, R.drawable.detail_custom_seek_bar, isNightMode);
    // A replacement progress drawable has no bounds until the next layout, so the old bounds are
    // copied to keep it drawn at the right size.
    Rect bounds = brightnessBar.getProgressDrawable().getBounds();
    brightnessBar.setProgressDrawable(d);
    brightnessBar.getProgressDrawable().setBounds(bounds);
  }

  private void syncBrightness() {
    int bright = host.appConfig.getBrightness();
    // A stored -1 means no value yet; the bar then starts at 128.
    if (bright == -1) {
      bright = 128;
    }
    brightnessBar.setProgress(bright);
  }

}
