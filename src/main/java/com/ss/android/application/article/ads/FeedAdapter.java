/*
 * Drives one feed row that shows a Google AdMob native ad for the FeedItem bound to it. bindView
 * must be called first to find the wrapper and the divider. bindData then loads the AdMob config,
 * applies padding, theme and font size, and either redraws an ad already stored on the item or
 * starts a request through a lazily built AdLoader. Loader callbacks store the ad on the current
 * item, inflate the matching holder from a ViewStub on first use and log a show event; clicks log
 * a click event.
 */
package com.ss.android.application.article.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.feed.FeedCallback;
import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.framework.analytics.AdmobAdConfig;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedAdapter implements FeedItemHolder {
  static final String TAG = FeedAdapter.class.getSimpleName();
  Context context;
  private FeedCallback feedCallback;
  private Resources resources;
  private View rootView;
  private ViewGroup contentsWrapper;
  private View divider;

  private ImageLoader adapter;
  private AppData appData;

  private FeedItem feedItem;
  /**
   * This is a darkening filter in night mode and null by day; the holders read it in
   * applyNightMode, so applyTheme sets it before calling them.
   */
  ColorFilter colorFilter;
  private boolean nightMode;

  private AdmobAdConfig admobConfig;
  /**
   * Built once, on the first loadAd, and reused for every later item bound to this adapter.
   */
  private AdLoader adLoader;

  private ContentViewHolder contentLargeHolder;
  private AdViewHolder contentRightHolder;
  private AppInstallViewHolder appInstallHolder;

  /**
   * Stays empty until loadAd builds the loader; from then on it holds the unit chosen at that
   * first build and goes into every tracked event.
   */
  private String adUnitId;
  /**
   * adStyle and adViewType are set by the loader callbacks and reported as the style and type
   * fields of tracked events; adViewType is 1 for content ads and 2 for app-install ads.
   */
  int adStyle;
  int adViewType;
  int imageWidth;
  int imageHeight;

  public FeedAdapter(Context context, FeedCallback callback, ImageLoader adapter,
                     int imageWidth, int imageHeight) {
    this.context = context;
    feedCallback = callback;
    resources = this.context.getResources();
    appData = AppData.getInstance();
    this.adapter = adapter;
    adUnitId = "";
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    loadAdmobConfig();
  }

  String removeWwwPrefix(String val) {
    if (val.startsWith("www.") && val.length() > 4) {
      val = val.substring(4);
    }
    return val;
  }

  private void bindAppInstallAd(final NativeAppInstallAd appInstallAd) {
    inflateAppInstallView();
    // feedItem is read when the callback runs, so the ad lands on whichever item is bound at that
    // moment. An ad already stored there is kept and shown instead of the new one.
    if (feedItem.adData.appInstallAd == null) {
      feedItem.adData.appInstallAd = appInstallAd;
    }
    // The wrapper is shown only when the holder bound something; loadAd hid it when the request
    // went out.
    if (appInstallHolder.bindData(feedItem)) {
      ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
    }
  }

  private void bindContentAd(final NativeContentAd contentAd) {
    inflateContentLargeView();
    if (feedItem.adData.contentAd == null) {
      feedItem.adData.contentAd = contentAd;
    }

    if (contentLargeHolder.bindData(feedItem)) {
      ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
    }
  }

  final void bindRightContentAd(final NativeContentAd contentAd) {
    inflateContentRightView();
    if (feedItem.adData.contentAd == null) {
      feedItem.adData.contentAd = contentAd;
    }

    if (contentRightHolder.bindData(feedItem)) {
      ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
    }
  }

  private void loadAdmobConfig() {
    // AppInfo is asked again only while the config is missing or has no slot ids, so a config that
    // later gains ids is picked up on the next bind.
    if (admobConfig == null || !admobConfig.hasSlotIds()) {
      AppInfo appInfo = AppInfo.getInstance(context);
      if (appInfo != null) {
        admobConfig = appInfo.getAdmobConfig();
      }
    }
  }

  private void applyTheme() {
    final boolean nightMode = ThemeManager.getInstance().nightMode;
    this.nightMode = nightMode;
    divider.setBackgroundColor(ThemeUtils2.getThemedColor(context, R.color.divider, nightMode));
    ViewUtils.setBackground(contentsWrapper, ThemeUtils2.getThemedDrawable(context, R.drawable.newsbg_listpage, nightMode));
    colorFilter = this.nightMode ? AppData.getDarkenFilter() : null;

    // A holder exists only after its ViewStub was inflated, so uninflated layouts are skipped here
    // and get themed the next time applyTheme runs.
    if (contentLargeHolder != null) {
      contentLargeHolder.applyNightMode(nightMode);
    }
    if (contentRightHolder != null) {
      contentRightHolder.applyNightMode(nightMode);
    }
    if (appInstallHolder != null) {
      appInstallHolder.applyNightMode(nightMode);
    }
  }

  private void inflateContentLargeView() {
    // A ViewStub can be inflated only once and leaves the view hierarchy afterwards, so the holder
    // is created on the first call and reused after that.
    if (contentLargeHolder == null) {
      ViewStub adStub = (ViewStub) rootView.findViewById(R.id.ad_google_content_large_image_stub);
      NativeContentAdView nativeAdView = (NativeContentAdView) adStub.inflate();

      contentLargeHolder = new ContentViewHolder(this, context, adapter);
      contentLargeHolder.bindViews(nativeAdView);
    }
  }

  private void inflateContentRightView() {
    if (contentRightHolder == null) {
      ViewStub adStub = (ViewStub) rootView.findViewById(R.id.ad_google_content_right_image_stub);
      NativeContentAdView nativeAdView = (NativeContentAdView) adStub.inflate();

      contentRightHolder = new AdViewHolder(this, context, adapter);
      contentRightHolder.bindViews(nativeAdView);
    }
  }

  private void inflateAppInstallView() {
    if (appInstallHolder == null) {
      ViewStub adStub = (ViewStub) rootView.findViewById(R.id.ad_google_app_install_stub);
      NativeAppInstallAdView nativeAdView = (NativeAppInstallAdView) adStub.inflate();

      appInstallHolder = new AppInstallViewHolder(this, context, adapter);
      appInstallHolder.bindViews(nativeAdView);
    }
  }

  private void loadAd() {
    if (admobConfig != null) {
      if (adLoader == null) {
        // The unit id depends on the style of the item bound when the loader is first built; later
        // items reuse that loader and unit whatever their style.
        adUnitId = isLargeStyle() ? admobConfig.streamLargeImageId : admobConfig.streamRightImageId;
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder
            (context, adUnitId)
            .withAdListener(new AdListener() {
              @Override
              public void onAdFailedToLoad(int errorCode) {
                Logger.log(TAG, "native ad load failed, errorCode-->" + errorCode);
              }
            })
            .withNativeAdOptions(new NativeAdOptions.Builder()
                .setImageOrientation(2)
                .build());

        adLoaderBuilder.withAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(int errorCode) {
            Logger.log(TAG, "Google Native Ad load failed, errorCode-->" + errorCode);
          }

          @Override
          public void onAdClicked() {
            trackAdClick();
            Logger.log(TAG, "Google Native Ad Clicked");
          }
        });
        // Which callbacks get registered follows the adType of the item bound at build time, so a
        // loader built for type 1 never delivers app-install ads to later items.
        if (feedItem.adData.isAppInstallEnabled()) {
          adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
              Logger.log(TAG, "onAppInstallAdLoaded, body-->" + nativeAppInstallAd.getBody() +
                  ", title-->" + nativeAppInstallAd.getHeadline());
              adViewType = 2;
              adStyle = AdStyleData.styleLargeImage;
              bindAppInstallAd(nativeAppInstallAd);
              trackAdShow();
            }
          });
        }
        if (feedItem.adData.isContentEnabled()) {
          adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
              Logger.log(TAG, "onContentAdLoaded, body-->" + contentAd.getBody() +
                  ", title-->" + contentAd.getHeadline());
              adViewType = 1;
              // A content ad goes to the large or the right-image holder according to the current
              // item's style, and adStyle records which one was used.
              if (isLargeStyle()) {
                adStyle = AdStyleData.styleLargeImage;
                bindContentAd(contentAd);
              } else {
                adStyle = AdStyleData.styleRightImage;
                bindRightContentAd(contentAd);
              }
              trackAdShow();
            }
          });
        }
        adLoader = adLoaderBuilder.build();
      }

      // A new request is sent only when adLoader.isLoading() returns false.
      if (!adLoader.isLoading()) {
        // Every request also marks the emulator as a test device.
        AdRequest.Builder adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        AdData adData = feedItem.adData;
        // A gender of 0 (missing key) and one of -1 (initial value) are both left off the request.
        if (adData.gender > 0) {
          adRequest.setGender(adData.gender);
        }
        if (!adData.keywords.isEmpty()) {
          for (String keyword : adData.keywords) {
            adRequest.addKeyword(keyword);
          }
        }
        if (adData.birthday > 0) {
          // birthday is taken as milliseconds since the epoch, which is what the Date constructor
          // expects.
          adRequest.setBirthday(new Date(adData.birthday));
        }
        adLoader.loadAd(adRequest.build());

        // The wrapper stays hidden from the time of the request until a loaded callback binds an
        // ad and shows it.
        ViewUtils.setVisibility(contentsWrapper, View.GONE);
      }
    }
  }

  /**
   * A content ad takes precedence over an app-install ad. The matching holder is inflated first
   * when this adapter has not shown that kind yet (the ad was loaded by another row).
   */
  private void showLoadedAd() {
    if (feedItem.adData != null) {
      if (feedItem.adData.contentAd != null) {
        if (isLargeStyle()) {
          inflateContentLargeView();
          if (contentLargeHolder.bindData(feedItem)) {
            ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
          }
        } else {
          inflateContentRightView();
          if (contentRightHolder.bindData(feedItem)) {
            ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
          }
        }
      } else if (feedItem.adData.appInstallAd != null) {
        inflateAppInstallView();
        if (appInstallHolder.bindData(feedItem)) {
          ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
        }
      }
    }
  }

  /**
   * Puts the ad fields into the object from getBaseEventParams(), merges in extraJson, and tracks
   * the event. Nothing is sent when the filters or the config are null, or when JSON fails.
   */
  final void trackAdShow() {
    JSONObject filters = feedCallback.getBaseEventParams();
    if (filters != null && admobConfig != null) {
      try {
        final AdData adData = feedItem.adData;
        if (adData != null) {
          filters.put("AD Type", "Admob Native AD");
          filters.put("Admob AD Unit ID", adUnitId);
          filters.put("Admob Native AD ID", adData.adId);
          filters.put("Admob Native AD Style", adStyle);
          filters.put("Admob Native AD Type", adViewType);
        }
        // extraJson, which AdData.onParse may have filled with targeting fields, is merged into
        // the event data.
        JSONObject data = AppUtils.mergeJson(filters, feedItem.extraJson);
        AnalyticsFacade.trackEvent(context,
            "AD Show", data);
      } catch (JSONException e) { }
    }
  }

  /**
   * Sends the same payload as trackAdShow under the event name AD Click; the loader's onAdClicked
   * callback calls it.
   */
  final void trackAdClick() {
    JSONObject filters = feedCallback.getBaseEventParams();
    if (filters != null && admobConfig != null) {
      try {
        final AdData adData = feedItem.adData;
        if (adData != null) {
          filters.put("AD Type", "Admob Native AD");
          filters.put("Admob AD Unit ID", adUnitId);
          filters.put("Admob Native AD ID", adData.adId);
          filters.put("Admob Native AD Style", adStyle);
          filters.put("Admob Native AD Type", adViewType);
        }
        JSONObject data = AppUtils.mergeJson(filters, feedItem.extraJson);
        AnalyticsFacade.trackEvent(context,
            "AD Click", data);
      } catch (JSONException e) { }
    }
  }

  /**
   * Returns false when no item or no ad data is bound, which makes loadAd choose the right-image
   * unit.
   */
  final boolean isLargeStyle() {
    return feedItem != null && feedItem.adData != null && feedItem.adData.adStyle == AdStyleData
        .styleLargeImage;
  }

  protected void applyFontSize() {
    int fontSizePref = appData.getFontSize();
    // Preferences outside 0 to 3 fall back to 0, so a stored 5 is treated as 0.
    if (fontSizePref < 0 || fontSizePref > 3) {
      fontSizePref = 0;
    }

    if (contentLargeHolder != null) {
      contentLargeHolder.setTextSize(FontSizeManager.getInstance().getFontSize(fontSizePref));
    }
    if (appInstallHolder != null) {
      appInstallHolder.setTextSize(FontSizeManager.getInstance().getFontSize(fontSizePref));
    }
    if (contentRightHolder != null) {
      contentRightHolder.setTextSize(FontSizeManager.getInstance().getFontSize(fontSizePref));
    }
  }

  public void bindView(View rootView) {
    this.rootView = rootView;
    contentsWrapper = (ViewGroup) this.rootView.findViewById(R.id.contents_wrapper);
    divider = this.rootView.findViewById(R.id.divider);
  }

  public void bindData(FeedItem item) {
    feedItem = item;
    loadAdmobConfig();
    // Returns before touching any view when there is nothing to show or no slot ids, so the row
    // keeps its previous state.
    if (feedItem == null || feedItem.adData == null || admobConfig == null
        || !admobConfig.hasSlotIds()) {
      return;
    }

    divider.setVisibility(item.hideDivider ? View.GONE : View.VISIBLE);
    rootView.setPadding(0, item.paddingTop, 0, item.paddingBottom);

    applyTheme();
    applyFontSize();

    // An ad already stored on the item is redrawn without a new request, so once an ad has
    // arrived, that item never triggers another request.
    if (feedItem.adData.hasNativeAd()) {
      showLoadedAd();
    } else {
      loadAd();
    }
  }

  @Override
  public void recycle() {
    // Only inflated holders are hidden; the wrapper and the item's stored ads are left as they
    // are.
    if (contentLargeHolder != null) {
      contentLargeHolder.hide();
    }
    if (contentRightHolder != null) {
      contentRightHolder.hide();
    }
    if (appInstallHolder != null) {
      appInstallHolder.hide();
    }
  }
}
