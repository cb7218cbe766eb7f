/*
 * Extends the share dialog with a second page of display settings. A ViewSwitcher holds the
 * actions and a settings view inflated from a stub, with one brightness panel and one font panel.
 * Choosing an action of type 4 shows the settings: it slides up to four action views, animates the
 * settings width and turns cancel into back. Cancel on that page switches back instead of
 * dismissing. initLists must run first, since it finds the switcher and stub and inflates the
 * settings eagerly. Theme changes rebind every panel.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class DetailSettingsDialog extends  ShareDialog {
  /**
   * Also passed to super. The panels read it to report brightness through onPageScrolled and font
   * size through onPageSelected.
   */
  DetailScrollListener listener;
  private ViewSwitcher viewSwitcher;
  View settingView;
  private ViewStub settingStub;
  private List<SettingPanel> panels;

  public DetailSettingsDialog(Activity activity, DetailScrollListener listener,
                              ShareDialogMode mode, EnumSet<ActionFlag> flags) {
    super(activity, listener, mode, flags);
    this.listener = listener;
  }

  /**
   * dest 0 shows the action page and 1 shows the settings page. Views in the first half move by
   * minus half the screen width and the rest by plus; an odd count's middle view stays still.
   * Example: width 1080, three views, dest 1: view 0 goes from -540 to 0, view 2 from 540 to 0,
   * view 1 stays. With no children, the width animation is skipped too.
   */
  private void isActionVisible(int dest) {
    viewSwitcher.setDisplayedChild(dest);
    int count = Math.min(shareRecyclerView.getChildCount(), 4);
    if (count > 0) {
      Animator[] animators = new Animator[count];
      int factor = ViewUtils.getScreenWidth(activity) / 2;
      int centerP = -1;
      if (count % 2 == 1) {
        centerP = count / 2;
      }
      for (int i = 0; i < count; ++i) {
        View child = shareRecyclerView.getChildAt(i);
        int mul = i < count / 2 ? -1 : 1;
        int start = mul * factor;
        int end = start;
        if (dest == 0) {
          start = 0;
        } else {
          end = 0;
        }
        if (i != centerP) {
          animators[i] = ObjectAnimator.ofFloat(child, "translationX", new float[] {start, end});
        } else {
          animators[i] = ObjectAnimator.ofFloat(child, "translationX", new float[] {0, 0});
        }
      }
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(animators);
      animatorSet.setInterpolator(new LinearInterpolator());
      animatorSet.setDuration(300);
      animatorSet.start();
      animateSize(dest);
    }
  }


  /**
   * Type 0 builds a brightness panel and type 1 a font panel. The panel becomes the view's tag and
   * is bound once so its theme matches at once; a null view is skipped.
   */
  private void setupPanel(View settingView, int type) {
    if (settingView != null) {
      SettingPanel panel = null;
      LayoutInflater inflater = LayoutInflater.from(activity);
      ImageView leftImage = (ImageView) settingView.findViewById(R.id.left_icon);
      ImageView rightImage = (ImageView) settingView.findViewById(R.id.right_icon);
      FrameLayout layout = (FrameLayout) settingView.findViewById(R.id.content_layout);

      switch (type) {
        case 0: {
          panel = new BrightnessPanel(this, leftImage, rightImage, layout, inflater);
          break;
        }
        case 1: {
          panel = new FontPanel(this, leftImage, rightImage, layout, inflater);
          break;
        }
      }

      settingView.setTag(panel);
      if (panel != null) {
        panel.onBind();
      }
      if (panels == null) {
        panels = new ArrayList<>();
      }
      panels.add(panel);
    }
  }

  private ValueAnimator rightAnimator;
  private ValueAnimator leftAnimator;
  private LinearInterpolator interpolator;
  /**
   * dest 0 animates the settings width from the full screen width to half of it, and dest 1 from
   * half to full (1080 to 540 and back). The listener casts the params to
   * FrameLayout.LayoutParams, so settingView's parent must be a FrameLayout.
   */
  private void animateSize(int dest) {
    ValueAnimator animator = null;
    if (dest == 0) {
      animator = leftAnimator;
    } else {
      animator = rightAnimator;
    }
    // The fields checked here are never assigned, so a new animator is built on every call.
    if (animator == null) {
      int length = ViewUtils.getScreenWidth(activity);
      animator = ValueAnimator.ofFloat(new float[] {
          dest == 0 ? length : length * 1 / 2,
          dest == 0 ? length * 1 / 2 : length});
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
          float animWidth = (Float) animator.getAnimatedValue();
          ViewGroup.LayoutParams params = settingView.getLayoutParams();
          ((FrameLayout.LayoutParams) params).width = (int) animWidth;
          ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
          settingView.setLayoutParams(params);
          settingView.requestLayout();
        }
      });
      interpolator = new LinearInterpolator();
      animator.setInterpolator(interpolator);
      animator.setDuration(200);
    }
    animator.start();
  }

  private void ensureSettingsInflated() {
    // A ViewStub can be inflated only once, so the null check keeps repeat calls from initLists
    // and onAction harmless.
    if (settingView == null) {
      settingView = settingStub.inflate();

      // bind brightness and font panels
      View brightnessView = findViewById(R.id.brightness_setting_layout);
      View fontView = findViewById(R.id.font_setting_layout);
      setupPanel(brightnessView, 0);
      setupPanel(fontView, 1);
    }
  }


  @Override
  protected int getLayoutId() {
    return R.layout.detail_action_dialog;
  }

  @Override
  protected void onCancelClick(View v) {
    if (isActive()) {
      // Child 1 is the settings page, where cancel returns to the actions and restores the label
      // instead of closing.
      if (viewSwitcher.getDisplayedChild() == 1) {
        isActionVisible(0);
        cancelButton.setText(R.string.cancel);
      } else {
        super.onCancelClick(v);
      }
    }
  }

  @Override
  public void onAction(ArticleDetailItem item, View v, ShareDialog dialog) {
    if (isActive()) {
      // type 4 opens the display settings panel
      if (item != null && item.type == 4) {
        // The settings branch runs before super.onAction, which still gets the item.
        ensureSettingsInflated();
        isActionVisible(1);
        cancelButton.setText(R.string.back);
        markSkipDismiss();
      }
      super.onAction(item, v, dialog);
    }
  }

  @Override
  protected void applyTheme(boolean isNightMode) {
    super.applyTheme(isNightMode);
    // Panels exist only after the settings have been inflated, so this is a no-op before then.
    if (panels != null && !panels.isEmpty()) {
      for (SettingPanel panel : panels) {
        panel.onBind();
      }
    }
  }

  @Override
  protected void initLists() {
    super.initLists();
    viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
    // The first child also fades in: 600 ms linear in, 300 ms decelerating out.
    viewSwitcher.setAnimateFirstView(true);
    AlphaAnimation inAnim = new AlphaAnimation(0, 1);
    inAnim.setDuration(600);
    AlphaAnimation outAnim = new AlphaAnimation(1, 0);
    outAnim.setInterpolator(new DecelerateInterpolator(2));
    outAnim.setDuration(300);
    viewSwitcher.setOutAnimation(outAnim);
    viewSwitcher.setInAnimation(inAnim);
    settingStub = (ViewStub) findViewById(R.id.detail_display_setting_layout);
    cancelButton.setText(R.string.cancel);
    // Eager inflation ensures the panels exist before the first action or theme change.
    ensureSettingsInflated();
  }

  @Override
  protected void loadActionLists() {
    // DETAIL_MENU shows only theme, display and report; every other mode uses the parent's lists.
    switch (mode) {
      case DETAIL_MENU: {
        topActions = Arrays.asList(new ShareItem[] {ShareItem.THEME, ShareItem.DISPLAY, ShareItem.REPORT});
        break;
      }
      default: {
        super.loadActionLists();
        break;
      }
    }
  }
}
