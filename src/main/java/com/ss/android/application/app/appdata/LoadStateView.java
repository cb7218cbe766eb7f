/*
 * Drives a list footer that switches between loading, error with retry, a tappable "more" prompt
 * and hidden, using views looked up by fixed ids in a supplied root. The state field records the
 * current mode so repeated calls to hide, showLoading or showMore return early, while showError
 * always reapplies its message. Tapping the retry button or the more text calls the subclass's
 * onRetry. Every visible state goes through updateDividers, which hides the sofa view and shows
 * both footer dividers when they exist.
 */
package com.ss.android.application.app.appdata;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeUtils2;

public abstract class LoadStateView {
  /**
   * True only while the error state is showing; hide, showLoading and showMore clear it.
   */
  protected boolean errorShown;
  public final View footerBottomDivider;
  public final View footerTopDivider;
  protected View altView;
  protected View container;
  protected View loadingView;
  protected TextView messageText;
  protected TextView moreText;

  protected Button retryButton;
  // 1 hidden, 2 error, 3 "more" shown, 6 loading
  protected int state = 0;
  public View sofaView;

  /**
   * The loading, text, retry, alt and more views must exist in rootView, since listeners and later
   * calls use them without checks; the sofa view and both dividers may be absent and are
   * null-checked. state starts at 0, so the first show or hide call always does its work.
   */
  public LoadStateView(View rootView) {
    this.container = rootView;
    this.loadingView = rootView.findViewById(R.id.ss_loading);
    this.messageText = (TextView) rootView.findViewById(R.id.ss_text);
    this.retryButton = (Button) rootView.findViewById(R.id.ss_retry);

    this.retryButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        LoadStateView.this.onRetry();
      }
    });
    this.altView = rootView.findViewById(R.id.ss_alt_view);
    this.moreText = (TextView) rootView.findViewById(R.id.ss_more);
    this.moreText.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        LoadStateView.this.onRetry();
      }
    });
    this.sofaView = rootView.findViewById(R.id.ss_sofa);
    this.footerTopDivider = rootView.findViewById(R.id.ss_footer_top_divider);
    this.footerBottomDivider = rootView.findViewById(R.id.ss_footer_bottom_divider);
  }

  protected abstract void onRetry();

  /**
   * Does not check the current state, so calling it twice with different ids replaces the message
   * each time.
   */
  public void showError(int resId) {
    this.state = 2;
    this.messageText.setText(resId);
    this.container.setVisibility(View.VISIBLE);
    this.moreText.setVisibility(View.GONE);
    this.altView.setVisibility(View.VISIBLE);
    this.loadingView.setVisibility(View.GONE);
    this.retryButton.setVisibility(View.VISIBLE);
    updateDividers();
    this.errorShown = true;
  }

  /**
   * Resolves the day or night variant of each resource through ThemeUtils2 and applies text colors
   * and the retry background; state and visibility are left unchanged.
   */
  public void applyNightMode(final boolean nightMode) {
    this.messageText.setTextColor(
        moreText.getResources().getColor(ThemeUtils2.getThemedResId(R.color.list_footer_text, nightMode)));
    this.moreText.setTextColor(
        moreText.getResources().getColor(ThemeUtils2.getThemedResId(R.color.list_footer_text, nightMode)));
    this.retryButton
        .setTextColor(retryButton.getResources().getColorStateList(ThemeUtils2.getThemedResId(R.color.tv_no_data_action, nightMode)));
    this.retryButton.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.btn_no_data_action, nightMode));
  }

  public void hide() {
    // Only hides the container; child visibilities stay as they were and are reset by the next
    // show method.
    if (this.state != 1) {
      this.state = 1;
      this.container.setVisibility(View.GONE);
      this.errorShown = false;
    }
  }

  public void setMoreText(int resId) {
    this.moreText.setText(resId);
  }

  protected void updateDividers() {
    if (this.sofaView != null) {
      this.sofaView.setVisibility(View.GONE);
    }
    if (this.footerTopDivider != null) {
      this.footerTopDivider.setVisibility(View.VISIBLE);
    }
    if (this.footerBottomDivider != null) {
      this.footerBottomDivider.setVisibility(View.VISIBLE);
    }
  }

  public void showLoading() {
    // Reuses messageText for the loading label, so an error message is replaced; the retry button
    // stays hidden until the next showError.
    if (this.state != 6) {
      this.state = 6;
      this.container.setVisibility(View.VISIBLE);
      this.moreText.setVisibility(View.GONE);
      this.altView.setVisibility(View.VISIBLE);
      this.loadingView.setVisibility(View.VISIBLE);
      this.retryButton.setVisibility(View.GONE);
      this.messageText.setText(R.string.ss_loading);
      updateDividers();
      this.errorShown = false;
    }
  }

  public void showNoConnection() {
    showError(R.string.ss_error_no_connections);
  }

  public void showUnknownError() {
    showError(R.string.ss_error_unknown);
  }

  /**
   * altView is hidden so only the "more" text shows. This sets state 3.
   */
  public void showMore() {
    // Returns early when the more prompt is already showing, so setMoreText is the way to change
    // its text without a state change.
    if (this.state != 3) {
      this.state = 3;
      this.container.setVisibility(View.VISIBLE);
      this.moreText.setVisibility(View.VISIBLE);
      this.altView.setVisibility(View.GONE);
      updateDividers();
      this.errorShown = false;
    }
  }
}
