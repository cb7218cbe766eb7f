/*
 * Fills one inflated AdMob app-install native ad view for a feed row. FeedAdapter inflates the
 * layout once and calls bindViews to look up the child views and size the picture. It then calls
 * applyNightMode and setTextSize while theming, and bindData for each item; hide clears the images
 * and hides the view when the row is recycled. Colours and the image filter come from the owning
 * FeedAdapter, so its colorFilter must be current before applyNightMode runs.
 */
package com.ss.android.application.article.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.ss.android.application.article.feed.LabelHelper;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;

class AppInstallViewHolder {
  protected Context context;
  final FeedAdapter feedAdapter;
  public ImageLoader adapter;
  /**
   * Set by bindViews; every other method dereferences this and the child views, so bindViews must
   * run first.
   */
  public NativeAppInstallAdView adView;

  public TextView bodyView;
  public TextView headlineView;
  public ImageView picView;
  public ImageView appIconView;
  public Button actionButton;
  public TextView labelView;
  public TextView sourceView;

  public AppInstallViewHolder(FeedAdapter feedAdapter, Context context, ImageLoader adapter) {
    this.feedAdapter = feedAdapter;
    this.context = context;
    this.adapter = adapter;
  }

  public void hide() {
    // Dropping the drawables keeps a recycled row from showing the previous ad's images.
    picView.setImageDrawable(null);
    appIconView.setImageDrawable(null);
    ViewUtils.setVisibility(adView, View.GONE);
  }

  public void setTextSize(int textSize) {
    headlineView.setTextSize(textSize);
  }

  public void bindViews(NativeAppInstallAdView nativeAdView) {
    adView = nativeAdView;

    bodyView = (TextView) nativeAdView.findViewById(R.id.body);
    headlineView = (TextView) nativeAdView.findViewById(R.id.headline);
    picView = (ImageView) nativeAdView.findViewById(R.id.pic);
    actionButton = (Button) nativeAdView.findViewById(R.id.button);
    labelView = (TextView) nativeAdView.findViewById(R.id.label);
    sourceView = (TextView) nativeAdView.findViewById(R.id.source);
    appIconView = (ImageView) nativeAdView.findViewById(R.id.app_icon);

    DisplayMetrics displayMetrics = this.feedAdapter.context.getResources().getDisplayMetrics();
    int screenWidthPx = displayMetrics.widthPixels;
    final int horizontalMarginPx = this.feedAdapter.context.getResources().getDimensionPixelOffset
        (R.dimen.feed_item_horizontal_margin);
    // The height follows a 1.917 width-to-height ratio over the width inside both margins. For a
    // 1080 px screen with 30 px margins, (1080 - 60) / 1.917 is about 532.08, which is truncated
    // to 532.
    int adImageHeight = (int)((screenWidthPx - horizontalMarginPx * 2) / 1.917);
    ViewUtils.setLayoutSize(picView, -3, adImageHeight);
  }

  public void applyNightMode(final boolean nightMode) {
    headlineView.setTextColor(ThemeUtils2.getThemedColor(feedAdapter.context, R.color.item_text, nightMode));
    bodyView.setTextColor(ThemeUtils2.getThemedColor(feedAdapter.context, R.color.ssxinzi3, nightMode));
    // Reads the filter that FeedAdapter.applyTheme sets just before calling this: a darkening
    // filter at night, or null by day, which removes any filter.
    picView.setColorFilter(feedAdapter.colorFilter);
    appIconView.setColorFilter(feedAdapter.colorFilter);
    final int drawable = ThemeUtils2.getThemedResId(R.drawable.simple_image_holder_listpage, nightMode);
    ViewUtils.setBackground(picView, drawable);
    ViewUtils.setBackground(appIconView, drawable);
    actionButton.setTextColor(ThemeUtils2.getThemedColor(feedAdapter.context, R.color.ssxinzi6, nightMode));
    ViewUtils.setBackground(actionButton, ThemeUtils2.getThemedResId(R.drawable.ad_action_btn_bg, nightMode));
    sourceView.setTextColor(ThemeUtils2.getThemedColor(feedAdapter.context, R.color.ssxinzi3, nightMode));
  }

  /**
   * Returns false and leaves the views as they were when the item has no ad data or no app-install
   * ad; FeedAdapter shows the wrapper only on true.
   */
  public boolean bindData(FeedItem feedItem) {
    final AdData data = feedItem.adData;
    if (data == null || data.appInstallAd == null) {
      return false;
    }

    com.google.android.gms.ads.formats.NativeAppInstallAd adData = data.appInstallAd;
    // The views are handed to adView before they are filled, and the ad is passed to
    // adView.setNativeAd only after every field is set.
    adView.setHeadlineView(headlineView);
    adView.setBodyView(bodyView);
    adView.setImageView(picView);
    adView.setCallToActionView(actionButton);
    adView.setIconView(appIconView);

    // Missing text fields are set to an empty string so a reused view drops the previous ad's
    // text.
    if (adData.getHeadline() != null) {
      headlineView.setText(adData.getHeadline().toString());
    } else {
      headlineView.setText("");
    }
    if (adData.getBody() != null) {
      bodyView.setText(adData.getBody().toString());
    } else {
      bodyView.setText("");
    }
    if (adData.getCallToAction() != null) {
      actionButton.setText(adData.getCallToAction().toString());
    } else {
      actionButton.setText("");
    }
    if (adData.getStore() != null) {
      sourceView.setText(feedAdapter.removeWwwPrefix(adData.getStore().toString()));
    } else {
      sourceView.setText("");
    }
    // Only the first image is shown; with no image or no icon, those views keep their current
    // drawable.
    if (adData.getImages() != null && !adData.getImages().isEmpty()) {
      picView.setImageDrawable(((com.google.android.gms.ads.formats.NativeAd.Image) adData.getImages().get(0)).getDrawable());
    }
    if (adData.getIcon() != null) {
      appIconView.setImageDrawable(adData.getIcon().getDrawable());
    }
    // The label is the cell's own label text and style.
    LabelHelper.bindLabel(context, labelView, feedItem.labelType, feedItem.label);

    adView.setNativeAd(adData);
    ViewUtils.setVisibility(adView, View.VISIBLE);
    return true;
  }
}
