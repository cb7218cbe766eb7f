/*
 * Builds the article detail title bar from the new_detail_title_bar layout and sends taps on the
 * back, close, address, smart and more controls through one click handler to a weakly held
 * PlaybackCallback. bindArticle fills the address field and the smart button from an Article, and
 * setProgress and hideProgress drive the page-load bar. applyTheme restyles the views from the
 * night-mode flag and the style field. Style changes go through setStyle so that the new look is
 * applied at once.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.article.model.Article;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.UrlFormatter;

import java.lang.ref.WeakReference;

public class DetailTitlebarView extends LinearLayout implements View.OnClickListener {
  /**
   * Held weakly so the bar does not keep its callback alive; once the referent is collected, every
   * tap is dropped.
   */
  private WeakReference<PlaybackCallback> listenerRef;

  private TextView backButton;
  ImageView closeButton;
  private TextView titleView;
  private EditText addressEdit;
  private ImageView smartButton;
  private TextView moreTitleView;
  private View addressLayout;

  private View titleBarDivider;
  private View titleBackground;
  private ProgressBar progressBar;

  /**
   * 1 selects the gallery look in applyTheme; any other value uses the themed detail look.
   */
  private int style = 0;

  public DetailTitlebarView(Context context) {
    this(context, null);
  }

  public DetailTitlebarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DetailTitlebarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  private void initViews() {
    // inflate attaches the layout to this view, so each findViewById below must run after it, and
    // applyTheme at the end needs all of these fields already set.
    DetailTitlebarView.inflate(getContext(), R.layout.new_detail_title_bar, this);
    backButton = (TextView) findViewById(R.id.back);
    backButton.setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.title);
    titleView.setOnClickListener(this);
    closeButton = (ImageView) findViewById(R.id.close_all_webpage);
    closeButton.setOnClickListener(this);
    addressLayout = findViewById(R.id.address_layout);
    addressEdit = (EditText) findViewById(R.id.address_edit);
    addressEdit.setOnClickListener(this);
    smartButton = (ImageView) findViewById(R.id.smart_btn);
    smartButton.setOnClickListener(this);
    // Stays hidden until bindArticle sees a topic-type article.
    smartButton.setVisibility(View.GONE);
    moreTitleView = (TextView) findViewById(R.id.top_more_title);
    moreTitleView.setOnClickListener(this);
    titleBarDivider = findViewById(R.id.title_bar_divider);
    titleBackground = findViewById(R.id.title_bg);
    progressBar = (ProgressBar) findViewById(R.id.progessbar);
    applyTheme();
  }

  public void showCloseButton() {
    // Visibility is checked at call time, before the 300 ms delay, so a call made while the button
    // is already visible posts nothing, and a hidden button appears only after the delay.
    if (closeButton != null && closeButton.getVisibility() != VISIBLE) {
      closeButton.postDelayed(new Runnable() {
        @Override
        public void run() {
          ViewUtils.setVisibility(closeButton, VISIBLE);
        }
      }, 300L);
    }
  }

  public void setProgress(int progress) {
    // Shows the bar again after hideProgress, so a new load can report progress without a separate
    // show call.
    if (progressBar.getVisibility() != VISIBLE) {
      progressBar.setVisibility(VISIBLE);
    }
    progressBar.setProgress(progress);
  }

  public void bindArticle(Article article) {
    if (article != null) {
      // A null or empty displayUrl sets the field to "", so the previous article's address is not
      // left behind.
      String address = (!TextUtils.isEmpty(article.displayUrl) ? UrlFormatter.format(article.displayUrl) : "");
      addressEdit.setText(address);

      // Only topic-type articles touch the smart button, which is selected when the article has no
      // web URL; for other articles it keeps whatever visibility it already had.
      if (article.isTopicType()) {
        smartButton.setVisibility(VISIBLE);
        smartButton.setSelected(!article.hasWebUrl());
      }
    }
  }

  public void setListener(PlaybackCallback listener) {
    listenerRef = new WeakReference<PlaybackCallback>(listener);
  }

  public void setSmartSelected(boolean selected) {
    smartButton.setSelected(selected);
  }

  public void hideCloseButton() {
    // Mirrors showCloseButton: only a button that is visible now is scheduled to be hidden after
    // 300 ms.
    if (closeButton != null && closeButton.getVisibility() == VISIBLE) {
      closeButton.postDelayed(new Runnable() {
        @Override
        public void run() {
          ViewUtils.setVisibility(closeButton, GONE);
        }
      }, 300L);
    }
  }

  public void hideProgress() {
    // Only a visible bar is faded out and set GONE; calling this when it is already hidden does
    // nothing.
    if (progressBar.getVisibility() == VISIBLE) {
      Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
      progressBar.startAnimation(animation);
      progressBar.setVisibility(GONE);
    }
  }

  public void applyTheme() {
    boolean isNightMode = ThemeManager.getInstance().nightMode;
    // style 1 uses the gallery look
    if (style == 1) {
      // The gallery branch uses fixed resources and never reads isNightMode.
      titleBackground.setBackgroundColor(getResources().getColor(R.color.gallery_title_bg));
      ViewUtils.setVisibility(moreTitleView, GONE);
      ViewUtils.setVisibility(addressLayout, GONE);
      ViewUtils.setVisibility(addressEdit, GONE);
      backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gallery_btn_back_detail, 0, 0, 0);
      ViewUtils.setVisibility(titleBarDivider, GONE);
    } else {
      // In this branch each resource id goes through getThemedResId with the night-mode flag
      // before use, so the bar follows the current theme.
      int resid = ThemeUtils2.getThemedResId(R.drawable.detail_bg_titlebar, isNightMode);
      ViewUtils.setBackgroundResource(titleBackground, resid);
      titleBarDivider.setBackgroundResource(ThemeUtils2.getThemedResId(R.color.detail_divider, isNightMode));
      resid = ThemeUtils2.getThemedResId(R.drawable.btn_back_detail, isNightMode);
      backButton.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
      smartButton.setImageResource(ThemeUtils2.getThemedResId(R.drawable.detail_titlebar_instantview_src, isNightMode));
      ViewUtils.setBackgroundResource(smartButton, ThemeUtils2.getThemedResId(R.drawable.detail_titlebar_instantview_bg, isNightMode));
      resid = ThemeUtils2.getThemedResId(R.drawable.btn_more_title_detail, isNightMode);
      moreTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
      ViewUtils.setBackgroundResource(addressLayout, ThemeUtils2.getThemedResId(R.drawable.detail_titlebar_address_bg, isNightMode));
      resid = ThemeUtils2.getThemedResId(R.color.detail_title_bar_url, isNightMode);
      addressEdit.setTextColor(getResources().getColor(resid));
    }
  }

  @Override
  public void onClick(View v) {
    // If no listener was set or it has been collected, every tap is a no-op, and that includes the
    // smart button toggle below.
    PlaybackCallback listener = (listenerRef != null) ? listenerRef.get() : null;
    if (listener != null) {
      // The title view is also routed here but matches no branch, so its taps are ignored.
      if (v.getId() == R.id.back) {
        listener.onBackClick();
      } else if (v.getId() == R.id.close_all_webpage) {
        listener.onCloseAllClick();
      } else if (v.getId() == R.id.address_edit) {
        listener.onAddressClick();
      } else if (v.getId() == R.id.smart_btn) {
        // The selection is flipped before the listener is notified, so the button already shows
        // its new state when onSmartButtonClick runs.
        smartButton.setSelected(!smartButton.isSelected());
        listener.onSmartButtonClick();
      } else if (v.getId() == R.id.top_more_title) {
        listener.onMoreClick();
      }
    }
  }

  public void setStyle(int style) {
    // Stored first because applyTheme reads the field.
    this.style = style;
    applyTheme();
  }
}
