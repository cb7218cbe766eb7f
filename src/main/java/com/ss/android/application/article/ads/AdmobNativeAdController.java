/*
 * Requests a Google native ad for an article detail page and shows it inside a container the
 * caller supplies. loadAd stores the article, container, tracker and image loader. It then builds
 * an AdLoader for the configured slot, registering a listener for each ad format the article's ad
 * data enables, and sends a request with optional gender, keyword and birthday targeting. When an
 * ad arrives, the matching view is inflated once, added to the container, themed, filled and
 * handed the native ad, and the container is made visible. refreshTheme restyles both views after
 * a night-mode change, and shows and clicks are reported through the weakly held tracker.
 */
package com.ss.android.application.article.ads;

import android.content.Context;
import android.graphics.ColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.detail.ArticleInfo;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AdmobAdConfig;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller of google native ad
 */

public class AdmobNativeAdController {
    public static final String TAG = AdmobNativeAdController.class.getSimpleName();
    /**
     * Night-mode state last applied by a style method; refreshTheme compares the current theme
     * against it to decide whether to restyle.
     */
    private boolean nightMode;
    /**
     * Darkening filter read from AppData at construction; the style methods set it on images or
     * clear it depending on nightMode.
     */
    private ColorFilter colorFilter;
    /* View for App install style ad */
    private NativeAppInstallAdView appInstallAdView;
    private ImageView appInstallImage;
    private ImageView appInstallIcon;
    private TextView appInstallTitle;
    private TextView appInstallBody;
    private Button appInstallActionButton;
    private TextView appInstallLabel;
    /* View for content style ad */
    private NativeContentAdView contentAdView;
    private TextView contentTitle;
    private TextView contentBody;
    private ImageView contentImage;
    private Button contentActionButton;
    private TextView contentLabel;
    /* others used */
    final AppData appConfig;
    /**
     * Weak, so the controller does not keep the tracker alive; if it has been collected, or loadAd
     * never ran, trackAdEvent reports nothing.
     */
    private WeakReference<EventCallback> eventTrackerRef;
    /**
     * Set by loadAd; the init methods add the inflated ad views to it, so loadAd must run before
     * any ad binds.
     */
    ViewGroup container;
    /**
     * Source of the ad data used for targeting, the ad id in events and the label text on both ad
     * views.
     */
    private ArticleInfo detailArticle;
    private LayoutInflater inflater;
    /**
     * Stays null when AppInfo.from returns null; loadAd then returns at once and no ad is
     * requested.
     */
    AdmobAdConfig adConfig;
    /**
     * Used only for the content ad's image, which is loaded from its URI rather than from a ready
     * drawable.
     */
    private ImageLoader imageLoader;
    final Context context;
    /**
     * Stays 0 until an ad arrives, then becomes 1 for a content ad or 2 for an app install ad, and
     * is reported with every tracked event.
     */
    int adType;

    /**
     * Reads the Admob config once here, so later config changes are not seen by this instance.
     */
    public AdmobNativeAdController(Context context) {
        this.context = context;
        appConfig = AppData.getInstance();
        colorFilter = AppData.getDarkenFilter();
        inflater = LayoutInflater.from(context);

        AppInfo appInfo = AppInfo.from(context);
        if (appInfo != null) {
            adConfig = appInfo.getAdmobConfig();
        }
    }

    /**
     * Fills the app install view from the ad. Text fields whose value is empty keep whatever they
     * already show, because the views are inflated once and reused across ads. The action button
     * is made visible even when the call to action is empty. The label reads detailArticle.adData
     * without a null check; this holds because the load callback is only registered after
     * hasAdData has passed.
     */
    private void bindAppInstallAd(NativeAppInstallAd installAd) {
        if (installAd == null) return;
        initAppInstallAdView();

        if (!StringUtils.isEmpty(installAd.getCallToAction().toString())) {
            appInstallActionButton.setText(installAd.getCallToAction());
        }
        appInstallActionButton.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(installAd.getHeadline().toString())) {
            appInstallTitle.setText(installAd.getHeadline().toString());
        }

        if (!StringUtils.isEmpty(installAd.getBody().toString())) {
            appInstallBody.setText(installAd.getBody().toString());
        }

        if (installAd.getImages() != null && !installAd.getImages().isEmpty()) {
            // Only the first image is shown; the drawable comes straight from the ad, with no
            // loader involved.
            appInstallImage.setImageDrawable(((NativeAd.Image) installAd.getImages().get(0)).getDrawable());
        }

        if (installAd.getIcon() != null) {
            appInstallIcon.setImageDrawable(installAd.getIcon().getDrawable());
        }

        appInstallLabel.setText(detailArticle.adData.extraText);

        // Handing over the ad comes last, after the asset views were registered in
        // initAppInstallAdView and filled above.
        appInstallAdView.setNativeAd(installAd);
    }

    /**
     * Same steps as bindAppInstallAd, but there is no icon, and the image is fetched
     * asynchronously through imageLoader using the first image's URI.
     */
    private void bindContentAd(NativeContentAd contentAd) {
        if (contentAd == null) return;
        initContentAdView();

        if (!StringUtils.isEmpty(contentAd.getCallToAction().toString())) {
            contentActionButton.setText(contentAd.getCallToAction());
        }
        contentActionButton.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(contentAd.getHeadline().toString())) {
            contentTitle.setText(contentAd.getHeadline().toString());
        }

        if (!StringUtils.isEmpty(contentAd.getBody().toString())) {
            contentBody.setText(contentAd.getBody().toString());
        }

        if (contentAd.getImages() != null && !contentAd.getImages().isEmpty()) {
            imageLoader.displayImage(contentImage,
                    ((NativeAd.Image) contentAd.getImages().get(0)).getUri().toString(), null);
        }

        contentLabel.setText(detailArticle.adData.extraText);

        contentAdView.setNativeAd(contentAd);
    }

    /**
     * Builds an event map and sends it to the tracker if it is still alive. The adType parameter
     * is a label string and is separate from the numeric field this.adType. For example, a click
     * on a content ad sends "AD Click" with AD Type "Admob Native AD", the slot id, the
     * large-image style and Admob Native AD Type 1.
     */
    final void trackAdEvent(String event, String adUnitId, String adType) {
        EventCallback tracker = null;
        if (eventTrackerRef != null) {
            tracker = eventTrackerRef.get();
        }

        if (tracker != null) {
            Map<String, Object> extraMap = new HashMap<>();
            // The ad id is added only for this exact label and only when the article has ad data;
            // the other keys are always present.
            if ("Admob Native AD".equals(adType)) {
                if (detailArticle != null && detailArticle.adData != null) {
                    extraMap.put("Admob Native AD ID", detailArticle.adData.adId);
                }
            }
            extraMap.put("AD Type", adType);
            extraMap.put("Admob AD Unit ID", adUnitId);
            extraMap.put("Admob Native AD Style", AdStyleData.styleLargeImage);
            extraMap.put("Admob Native AD Type", this.adType);
            tracker.onEvent(event, extraMap);
        }
    }

    /**
     * Runs its body only once per controller; later calls return early, so the view is added to
     * the container a single time. The layout is inflated without a parent and added explicitly.
     * The headline, image, icon, body and action views are registered with the ad view so the SDK
     * knows which view shows each asset.
     */
    private void initAppInstallAdView() {
        if (appInstallAdView != null) return;
        /* Inflate appInstallAdView */
        appInstallAdView = (NativeAppInstallAdView) inflater.inflate(
                   R.layout.detail_google_appinstall_ad, null);
        appInstallTitle = (TextView) appInstallAdView.findViewById(R.id.large_title);
        appInstallImage = (ImageView) appInstallAdView.findViewById(R.id.large_pic);
        appInstallIcon = (ImageView) appInstallAdView.findViewById(R.id.app_icon);
        appInstallActionButton = (Button) appInstallAdView.findViewById(R.id.large_action_button);
        appInstallLabel = (TextView) appInstallAdView.findViewById(R.id.large_label);
        appInstallBody = (TextView) appInstallAdView.findViewById(R.id.large_body);

        appInstallAdView.setHeadlineView(appInstallTitle);
        appInstallAdView.setImageView(appInstallImage);
        appInstallAdView.setIconView(appInstallIcon);
        appInstallAdView.setBodyView(appInstallBody);
        appInstallAdView.setCallToActionView(appInstallActionButton);

        // The image gets the screen width minus both side margins, and its height is that width
        // divided by 1.917. For example, a 1080 px screen with 16 px margins gives a width of 1048
        // and a height of (int)(1048 / 1.917) = 546.
        int largeImageWidth = context.getResources().getDisplayMetrics().widthPixels
                        - context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
                        - context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right);
        int imageHeight = (int) ((double) largeImageWidth / 1.917);
        ViewUtils.setLayoutSize(appInstallImage, -3, imageHeight);

        /* style views and add to container view */
        container.addView(appInstallAdView);
        // Styling happens after the view is attached, and on every first inflation, so a new view
        // starts in the current theme.
        styleAppInstallAdView();
    }

    /**
     * Returns when the app install view has not been inflated. Otherwise it stores the current
     * night mode into nightMode, so refreshTheme treats that state as applied, then sets filters,
     * placeholders, background and text colours from themed resources.
     */
    private void styleAppInstallAdView() {
        if (appInstallAdView == null) return;
        nightMode = ThemeManager.getInstance().nightMode;

        // The color filter is applied only in night mode.
        appInstallImage.setColorFilter(nightMode ? colorFilter : null);
        appInstallIcon.setColorFilter(nightMode ? colorFilter : null);
        int placeHolder = ThemeUtils2.getThemedResId(R.drawable.simple_image_holder_listpage, nightMode);
        ViewUtils.setBackground(appInstallImage, placeHolder);
        ViewUtils.setBackground(appInstallIcon, placeHolder);
        appInstallAdView.setBackgroundColor(ThemeUtils2.getThemedColor(context, R.color.ssxinmian3, nightMode));
        appInstallTitle.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi10, nightMode));
        appInstallBody.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi10, nightMode));
        appInstallLabel.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi10, nightMode));
        appInstallActionButton.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi10, nightMode));
        int btnBg = ThemeUtils2.getThemedResId(R.drawable.ad_action_btn_white_bg, nightMode);
        ViewUtils.setBackground(appInstallActionButton, btnBg);
    }

    /**
     * Content counterpart of initAppInstallAdView. It is also inflated once and added once to the
     * container, registers no icon view, and sizes its image with the same width / 1.917 rule.
     */
    private void initContentAdView() {
        if (contentAdView != null) return;
        contentAdView = (NativeContentAdView) inflater.inflate(
                    R.layout.detail_google_content_ad, null);
        contentBody = (TextView) contentAdView.findViewById(R.id.large_body);
        contentTitle = (TextView) contentAdView.findViewById(R.id.large_title);
        contentActionButton = (Button) contentAdView.findViewById(R.id.large_action_button);
        contentLabel = (TextView) contentAdView.findViewById(R.id.large_label);
        contentImage = (ImageView) contentAdView.findViewById(R.id.large_pic);

        contentAdView.setHeadlineView(contentTitle);
        contentAdView.setBodyView(contentBody);
        contentAdView.setCallToActionView(contentActionButton);
        contentAdView.setImageView(contentImage);

        int largeImageWidth = context.getResources().getDisplayMetrics().widthPixels
                - context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
                - context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right);
        int imageHeight = (int) ((double) largeImageWidth / 1.917);
        ViewUtils.setLayoutSize(contentImage, -3, imageHeight);

        container.addView(contentAdView);
        styleContentAdView();
    }

    /**
     * Returns when the content view does not exist yet; otherwise it applies the same theme rules
     * as styleAppInstallAdView, except that there is no icon to style.
     */
    private void styleContentAdView() {
        if (contentAdView == null) return;
        nightMode = ThemeManager.getInstance().nightMode;

        contentImage.setColorFilter(nightMode ? colorFilter : null);
        int placeHolder = ThemeUtils2.getThemedResId(R.drawable.simple_image_holder_listpage, nightMode);
        ViewUtils.setBackground(contentImage, placeHolder);
        contentAdView.setBackgroundColor(ThemeUtils2.getThemedColor(context, R.color.ssxinmian3, nightMode));
        contentTitle.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi10, nightMode));
        contentBody.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi10, nightMode));
        contentLabel.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi10, nightMode));
        contentActionButton.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi10, nightMode));
        int btnBg = ThemeUtils2.getThemedResId(R.drawable.ad_action_btn_white_bg, nightMode);
        ViewUtils.setBackground(contentActionButton, btnBg);
    }

    /**
     * True only when the article, its ad data and a non-empty ad id all exist. Ad data with an
     * empty id therefore leads to no request at all.
     */
    private boolean hasAdData() {
        return detailArticle != null && detailArticle.adData != null && !StringUtils.isEmpty(
                detailArticle.adData.adId);
    }

    /**
     * Restyles only when the theme has flipped since the last styling. Each style method returns
     * early if its view was never inflated, so calling this before any ad has loaded is harmless.
     */
    public void refreshTheme() {
        boolean currentNightState = ThemeManager.getInstance().nightMode;
        if (currentNightState != nightMode) {
            nightMode = currentNightState;
            styleAppInstallAdView();
            styleContentAdView();
        }
    }

    /**
     * Stores the call's arguments even when no request follows, as long as the config check
     * passes. A config that is missing or has no slot ids leaves every field from the previous
     * call untouched.
     */
    public void loadAd(final ArticleInfo detailArticle, ViewGroup container, EventCallback tracker, ImageLoader imageLoader) {
        if (adConfig == null || !adConfig.hasSlotIds()) return;
        eventTrackerRef = new WeakReference<>(tracker);
        this.detailArticle = detailArticle;
        this.container = container;
        this.imageLoader = imageLoader;
        /* Set ad loader if has ad data */
        if (hasAdData()) {
            AdLoader.Builder builder = new AdLoader.Builder(context,
                              adConfig.detailLargeImageId)
                                  .withAdListener(new AdListener() {
                                      @Override
                                      public void onAdFailedToLoad(int errorCode) {
                                          Logger.debug(TAG, "native ad load failed, errorCode-->" + errorCode);
                                      }
                                  })
                                  .withNativeAdOptions(new NativeAdOptions.Builder()
                                  .setImageOrientation(2).build())
                                  .withAdListener(new AdListener() {
                                      @Override
                                      public void onAdFailedToLoad(int errorCode) {
                                          Logger.debug(TAG, "Google Native Ad load failed, errorCode-->" + errorCode);
                                      }

                                      @Override
                                      public void onAdClicked() {
                                          Logger.debug(TAG, "Google Native Ad Clicked");
                                          trackAdEvent("AD Click", adConfig.detailLargeImageId, "Admob Native AD");
                                      }
                                  });

            // A format listener is registered only when the ad data enables that format, so the
            // loader can deliver only the enabled kinds.
            if (detailArticle.adData.isContentEnabled()) {
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        Logger.debug(TAG, "onContentAdLoaded, body-->" + contentAd.getBody()
                                + ", title-->" + contentAd.getHeadline());
                        // adType is set before binding, so any event tracked after this point
                        // reports the content format.
                        adType = 1;
                        bindContentAd(contentAd);

                        // The container is made visible only after an ad has been bound, so it
                        // stays in its prior state when loading fails.
                        ViewUtils.setVisibility(AdmobNativeAdController.this.container, View.VISIBLE);
                    }
                });
            }

            if (detailArticle.adData.isAppInstallEnabled()) {
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                      Logger.debug(TAG, "onAppInstallAdLoaded, body-->" + appInstallAd.getBody()
                              + ", title-->" + appInstallAd.getHeadline());
                    adType = 2;
                    bindAppInstallAd(appInstallAd);

                    ViewUtils.setVisibility(AdmobNativeAdController.this.container, View.VISIBLE);
                    }
                });
            }

            AdLoader adLoader = builder.build();
            // The emulator device id is added as a test device on every request.
            AdRequest.Builder requestBuilder = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            AdData adData = detailArticle.adData;
           // Only positive values are sent; zero or less leaves gender unset.
           if (adData.gender > 0) {
               requestBuilder.setGender(adData.gender);
           }
            // keywords must not be null; every entry is added.
            if (!adData.keywords.isEmpty()) {
               for (String keyword : adData.keywords) {
                  requestBuilder.addKeyword(keyword);
               }
           }
           // The value is passed to Date(long), so it is read as milliseconds since the epoch;
           // zero or negative values are skipped.
           if (adData.birthday > 0L) {
               requestBuilder.setBirthday(new Date(adData.birthday));
           }
            adLoader.loadAd(requestBuilder.build());
        }
    }

    /**
     * Reports "AD Show" only after the article is set and at least one ad view has been built
     * (appInstallActionButton exists once the app install view is inflated). Each call sends a new
     * event, so the caller decides how often a show is counted.
     */
    public void trackAdShown() {
        if (detailArticle != null && adConfig != null &&
            (contentAdView != null || appInstallActionButton != null)) {
            trackAdEvent("AD Show", adConfig.detailLargeImageId, "Admob Native AD");
        }
    }
}
