/*
 * Fills one inflated AdMob content native ad view, the large-image layout of a feed row.
 * FeedAdapter calls bindViews once after inflating, applyNightMode and setTextSize while theming,
 * bindData for each item that carries a content ad, and hide on recycle. This layout has no icon
 * view, and the advertiser name fills sourceView where the app-install layout shows a store name.
 */
package com.ss.android.application.article.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ss.android.application.article.feed.LabelHelper;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;

class ContentViewHolder {
  protected Context context;
  final FeedAdapter feedAdapter;
  public ImageLoader adapter;

  /**
   * Assigned in bindViews; all other methods assume bindViews has already run.
   */
  public NativeContentAdView adView;
  public TextView bodyView;
  public TextView headlineView;
  public ImageView picView;
  public Button actionButton;
  public TextView labelView;
  public TextView sourceView;

  public ContentViewHolder(FeedAdapter feedAdapter, Context context, ImageLoader adapter) {
    this.feedAdapter = feedAdapter;
    this.context = context;
    this.adapter = adapter;
  }

  public void hide() {
    // Only the picture is cleared, since this layout has no app icon.
    picView.setImageDrawable(null);
    ViewUtils.setVisibility(adView, View.GONE);
  }

  public void setTextSize(int textSize) {
    headlineView.setTextSize(textSize);
  }

  public void bindViews(NativeContentAdView nativeAdView) {
    adView = nativeAdView;

    bodyView = (TextView) nativeAdView.findViewById(R.id.body);
    headlineView = (TextView) nativeAdView.findViewById(R.id.headline);
    picView = (ImageView) nativeAdView.findViewById(R.id.pic);
    actionButton = (Button) nativeAdView.findViewById(R.id.button);
    labelView = (TextView) nativeAdView.findViewById(R.id.label);
    sourceView = (TextView) nativeAdView.findViewById(R.id.source);

    DisplayMetrics displayMetrics = this.feedAdapter.context.getResources().getDisplayMetrics();
    int screenWidthPx = displayMetrics.widthPixels;
    final int horizontalMarginPx = this.feedAdapter.context.getResources().getDimensionPixelOffset
        (R.dimen.feed_item_horizontal_margin);
    // Uses the same sizing as the app-install holder: the width inside the two margins divided by
    // 1.917, then truncated. A 720 px screen with 24 px margins gives 672 / 1.917, about 350.5, so
    // 350.
    int adImageHeight = (int)((screenWidthPx - horizontalMarginPx * 2) / 1.917);
    ViewUtils.setLayoutSize(picView, -3, adImageHeight);
  }

  public void applyNightMode(final boolean nightMode) {
    headlineView.setTextColor(ThemeUtils2.getThemedColor(feedAdapter.context, R.color.item_text, nightMode));
    bodyView.setTextColor(ThemeUtils2.getThemedColor(feedAdapter.context, R.color.ssxinzi3, nightMode));
    // feedAdapter.colorFilter is assigned in applyTheme before this is called, so the picture gets
    // the darkening filter at night and none by day.
    picView.setColorFilter(feedAdapter.colorFilter);
    final int drawable = ThemeUtils2.getThemedResId(R.drawable.simple_image_holder_listpage, nightMode);
    ViewUtils.setBackground(picView, drawable);
    actionButton.setTextColor(ThemeUtils2.getThemedColor(feedAdapter.context, R.color.ssxinzi6, nightMode));
    ViewUtils.setBackground(actionButton, ThemeUtils2.getThemedResId(R.drawable.ad_action_btn_bg, nightMode));
    sourceView.setTextColor(ThemeUtils2.getThemedColor(feedAdapter.context, R.color.ssxinzi3, nightMode));
  }

  /**
   * A false return leaves the view untouched and tells FeedAdapter not to show the wrapper; this
   * happens when the item has no ad data or no content ad.
   */
  public boolean bindData(FeedItem feedItem) {
    final AdData data = feedItem.adData;
    if (data == null || data.contentAd == null) {
      return false;
    }

    com.google.android.gms.ads.formats.NativeContentAd nativeContentAd = data.contentAd;

    // Unlike the app-install holder, sourceView is also handed to adView here.
    // adView.setNativeAd(nativeContentAd) comes after every field is filled.
    adView.setHeadlineView(headlineView);
    adView.setBodyView(bodyView);
    adView.setImageView(picView);
    adView.setCallToActionView(actionButton);
    adView.setAdvertiserView(sourceView);

    // Absent fields become empty text so nothing from the previously bound ad remains.
    if (nativeContentAd.getHeadline() != null) {
      headlineView.setText(nativeContentAd.getHeadline().toString());
    } else {
      headlineView.setText("");
    }
    if (nativeContentAd.getBody() != null) {
      bodyView.setText(nativeContentAd.getBody().toString());
    } else {
      bodyView.setText("");
    }
    if (nativeContentAd.getCallToAction() != null) {
      actionButton.setText(nativeContentAd.getCallToAction().toString());
    } else {
      actionButton.setText("");
    }
    if (nativeContentAd.getAdvertiser() != null) {
      sourceView.setText(feedAdapter.removeWwwPrefix(nativeContentAd.getAdvertiser().toString()));
    } else {
      sourceView.setText("");
    }
    // Only the first image is used; without one, picView keeps its current drawable.
    if (nativeContentAd.getImages() != null && !nativeContentAd.getImages().isEmpty()) {
      picView.setImageDrawable(((com.google.android.gms.ads.formats.NativeAd.Image) nativeContentAd.getImages().get(0)).getDrawable());
    }
    // Uses the holder's own context, which is the context FeedAdapter passed in.
    LabelHelper.bindLabel(context, labelView, feedItem.labelType, feedItem.label);

    adView.setNativeAd(nativeContentAd);
    ViewUtils.setVisibility(adView, View.VISIBLE);
    return true;
  }
}
