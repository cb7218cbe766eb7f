/*
 * Shows ads at the bottom of an article detail page: an optional Facebook banner and one native ad
 * laid out in a large-image or right-image style. bind must run first; it stores the article,
 * container and a weakly held callback, starts the banner load and takes a native ad from
 * AdFactory, whose assets are copied into the article's ad info and bound to a lazily inflated
 * view. Clicks and reportShown send events through the callback, and onThemeChanged recolors
 * whichever views exist.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.detail.ArticleInfo;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.analytics.FacebookAdConfig;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DetailAdView {
    /**
     * Stays null when AppInfo is unavailable; bind and reportShown then do nothing.
     */
    FacebookAdConfig placements;
    final Context context;
    NativeAd nativeAd;
    /**
     * Held weakly, so events are silently dropped once the callback has been collected.
     */
    private WeakReference<EventCallback> listenerRef;

    private View rightAdView;
    private TextView rightTitle;
    private ImageView rightImage;
    private Button rightActionButton;
    private TextView rightLabel;


    private AdFactory adFactory;
    private AdView bannerAd;

    private View largeAdView;
    private TextView largeTitle;
    private TextView largeBody;
    private Button largeActionButton;
    private TextView largeLabel;
    private ImageView largeImage;

    private ColorFilter imageFilter;
    /**
     * Night mode last applied to the views, which onThemeChanged compares against to skip
     * redundant recoloring.
     */
    private boolean nightMode;

    private LayoutInflater inflater;

    private ArticleInfo article;
    private ViewGroup container;

    final AppData appConfig;

    public DetailAdView(Context context) {
        this.context = context;

        appConfig = AppData.getInstance();
        adFactory = AdFactory.getInstance();
        imageFilter = AppData.getDarkenFilter();
        inflater = LayoutInflater.from(context);

        AppInfo appInfo = AppInfo.getInstance(context);
        if (appInfo != null) {
            placements = appInfo.getFacebookAdConfig();
        }
    }

    /**
     * Title and action text are set only when present, so empty values keep the layout text;
     * registering the root view hands clicks on the whole card to the native ad.
     */
    private void bindRightAd(FacebookAdInfo info) {
        inflateRightAd();

        if (!StringUtils.isEmpty(info.actionText)) {
            rightActionButton.setText(info.actionText);
        }
        rightActionButton.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(info.title)) {
            rightTitle.setText(info.title);
        }
        if (info.image != null) {
            NativeAd.downloadAndDisplayImage(info.image, rightImage);
        }
        rightLabel.setText(info.extraText);

        nativeAd.registerViewForInteraction(rightAdView);
    }

    /**
     * Native-ad events also carry the article's ad id and style when that info exists; banner
     * events carry only type and placement.
     */
    private void trackEvent(String eventName, String placementId, String type) {
        EventCallback callback = null;
        if (listenerRef != null) {
            callback = listenerRef.get();
        }
        if (callback != null) {
            Map<String, Object> params = new HashMap<>();
            if ("Facebook Native AD".equals(type) && article != null && article.facebookAdInfo != null) {
                params.put("Facebook Native AD ID", article.facebookAdInfo.adId);
                params.put("Facebook Native AD Style", article.facebookAdInfo.adStyle);
            }
            params.put("AD Type", type);
            params.put("Facebook AD Placement ID", placementId);
            callback.onEvent(eventName, params);
        }
    }

    /**
     * Like bindRightAd, but also fills the body text before registering the large card for
     * interaction.
     */
    private void bindLargeAd(FacebookAdInfo info) {
        inflateLargeAd();
        if (!StringUtils.isEmpty(info.actionText)) {
            largeActionButton.setText(info.actionText);
        }
        largeActionButton.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(info.title)) {
            largeTitle.setText(info.title);
        }
        if (!StringUtils.isEmpty(info.body)) {
            largeBody.setText(info.body);
        }
        if (info.image != null) {
            NativeAd.downloadAndDisplayImage(info.image, largeImage);
        }
        largeLabel.setText(info.extraText);

        nativeAd.registerViewForInteraction(largeAdView);
    }

    /**
     * Copies the loaded ad's text and images into the article's FacebookAdInfo, unregisters any
     * earlier view binding, then binds the layout for the style; a style that is neither large nor
     * right binds nothing.
     */
    private void bindNativeAd() {
        FacebookAdInfo info = this.article.facebookAdInfo;
        info.title = nativeAd.getAdTitle();
        info.body = nativeAd.getAdBody();
        info.actionText = nativeAd.getAdCallToAction();
        info.source = nativeAd.getAdSocialContext();
        info.icon = nativeAd.getAdIcon();
        info.image = nativeAd.getAdCoverImage();
        nativeAd.unregisterView();

        if (isLargeImageStyle()) {
            bindLargeAd(info);
        } else if (isRightImageStyle()) {
            bindRightAd(info);
        }
    }

    /**
     * Inflates once and appends to the container saved by bind, so bind must set container before
     * this runs.
     */
    private void inflateRightAd() {
        if (rightAdView == null) {
            rightAdView = inflater.inflate(R.layout.detail_facebook_ad_right_image, null);
            rightTitle = (TextView) rightAdView.findViewById(R.id.right_title);
            rightImage = (ImageView) rightAdView.findViewById(R.id.right_pic);
            rightActionButton = (Button) rightAdView.findViewById(R.id.right_action_button);
            rightLabel = (TextView) rightAdView.findViewById(R.id.right_label);

            container.addView(rightAdView);
            applyRightAdTheme();
        }
    }

    private void inflateLargeAd() {
        if (largeAdView == null) {
            largeAdView = inflater.inflate(R.layout.detail_facebook_ad_large_image, null);
            largeBody = (TextView) largeAdView.findViewById(R.id.large_body);
            largeTitle = (TextView) largeAdView.findViewById(R.id.large_title);
            largeActionButton = (Button) largeAdView.findViewById(R.id.large_action_button);
            largeLabel = (TextView) largeAdView.findViewById(R.id.large_label);
            largeImage = (ImageView) largeAdView.findViewById(R.id.large_pic);

            // Height keeps a 1.917 width-to-height ratio: a 1080-pixel-wide screen gives 1080 /
            // 1.917, truncated to 563 pixels.
            int screenWidth = ViewUtils.getScreenWidth(context);
            int imageHeight = (int) (screenWidth / 1.917);
            ViewUtils.updateLayout(largeImage, -3, imageHeight);
            container.addView(largeAdView);
            applyLargeAdTheme();
        }
    }

    /**
     * Records the current night mode and recolors text, backgrounds and the image filter; does
     * nothing before the view is inflated.
     */
    private void applyRightAdTheme() {
        if (rightAdView != null) {
            nightMode = ThemeManager.getInstance().nightMode;
            rightTitle.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi1, nightMode));
            rightImage.setColorFilter(nightMode ? imageFilter : null);
            int holderDrawable = ThemeUtils2.getDrawableRes(R.drawable.simple_image_holder_listpage, nightMode);
            ViewUtils.setBackgroundResource(rightImage, holderDrawable);
            rightLabel.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi10, nightMode));
            rightAdView.setBackgroundColor(ThemeUtils2.getColor(context, R.color.ssxinmian3, nightMode));
            rightActionButton.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi6, nightMode));
            ViewUtils.setBackgroundResource(rightActionButton, ThemeUtils2.getDrawableRes(R.drawable.ad_action_btn_bg, nightMode));
        }
    }

    /**
     * Same steps as the right-image theme for the large layout, with one text color for every
     * label and its own button background.
     */
    private void applyLargeAdTheme() {
        if (largeAdView != null) {
            nightMode = ThemeManager.getInstance().nightMode;
            largeImage.setColorFilter(nightMode ? imageFilter : null);
            int holderDrawable = ThemeUtils2.getDrawableRes(R.drawable.simple_image_holder_listpage, nightMode);
            ViewUtils.setBackgroundResource(largeImage, holderDrawable);
            largeAdView.setBackgroundColor(ThemeUtils2.getColor(context, R.color.ssxinmian3, nightMode));
            largeTitle.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi10, nightMode));
            largeBody.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi10, nightMode));
            largeLabel.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi10, nightMode));
            largeActionButton.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi10, nightMode));
            ViewUtils.setBackgroundResource(largeActionButton, ThemeUtils2.getDrawableRes(R.drawable.ad_action_btn_white_bg, nightMode));
        }
    }

    /**
     * True only when the article has ad info with a non-null id and the large style; used both to
     * pick the ad from the factory and to choose the click placement.
     */
    final boolean isLargeImageStyle() {
        boolean valid = (article != null && article.facebookAdInfo != null && article.facebookAdInfo.adId != null);
        return valid && article.facebookAdInfo.adStyle == AdStyleData.styleLargeImage;
    }

    private boolean isRightImageStyle() {
        boolean valid = (article != null && article.facebookAdInfo != null && article.facebookAdInfo.adId != null);
        return valid && article.facebookAdInfo.adStyle == AdStyleData.styleRightImage;
    }

    /**
     * Skips work unless night mode differs from the last applied value.
     */
    public void onThemeChanged() {
        boolean changed = nightMode != ThemeManager.getInstance().nightMode;
        if (changed) {
            nightMode = ThemeManager.getInstance().nightMode;
            applyRightAdTheme();
            applyLargeAdTheme();
        }
    }

    /**
     * Returns at once when a banner or native ad is already held or no placement ids are
     * configured, so a second call adds no more views.
     */
    public void bind(final ArticleInfo article, final ViewGroup container,
                     final EventCallback callback) {
        if (bannerAd != null || nativeAd != null || this.placements == null) {
            return;
        }
        if (!placements.hasSlotIds()) {
            return;
        }
        listenerRef = new WeakReference<>(callback);
        this.article = article;
        this.container = container;
        // The banner is added to the container right away, but the container is made visible only
        // when the banner finishes loading.
        if (this.article != null && this.article.showFacebookBanner) {
            if (bannerAd == null) {
                bannerAd = new AdView(this.context,
                        placements.detailBanner.id,
                        AdSize.BANNER_320_50);
                this.container.addView(bannerAd);
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        ViewUtils.setViewVisibility(container, View.VISIBLE);
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        trackEvent("AD Click", placements.detailBanner.id,
                                "Facebook Banner AD");
                    }
                });
                bannerAd.loadAd();
            }
        }
        // Native ads need a non-empty ad id; any style other than large asks the factory for a
        // right-image ad, and a null result shows nothing.
        if (this.article != null && article.facebookAdInfo != null && !StringUtils.isEmpty(article.facebookAdInfo.adId)) {
            if (nativeAd == null) {
                this.nativeAd = isLargeImageStyle() ? adFactory.nextDetailLargeAd() : adFactory.nextDetailRightAd();
                if (nativeAd != null) {
                    // Unlike the banner path, the container is shown before the ad is bound rather
                    // than on load.
                    ViewUtils.setViewVisibility(this.container, View.VISIBLE);
                    nativeAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError error) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // The placement is chosen at click time from the current style; any
                            // style other than large reports the right-image placement.
                            String placementId = null;
                            if (isLargeImageStyle()) {
                                placementId = placements.detailLargeImage.id;
                            } else {
                                placementId = placements.detailRightImage.id;
                            }
                            trackEvent("AD Click", placementId,
                                    "Facebook Native AD");
                        }
                    });
                    bindNativeAd();
                }
            }

        }
    }

    /**
     * Releases the banner and clears the reference; while a native ad is still held, bind keeps
     * returning early.
     */
    public void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * Sends a show event for a native layout only when it is inflated for the matching style, and
     * for the banner only once it has a nonzero height after layout.
     */
    public void reportShown() {

        if (this.article == null || placements == null) {
            return;
        }
        if (isLargeImageStyle() && largeAdView != null) {
            trackEvent("AD Show", placements.detailLargeImage.id,
                    "Facebook Native AD");
        }

        if (isRightImageStyle() && rightAdView != null) {
            trackEvent("AD Show", placements.detailRightImage.id,
                    "Facebook Native AD");
        }

        if (article.showFacebookBanner && bannerAd != null && bannerAd.getHeight() != 0) {
            trackEvent("AD Show", placements.detailBanner.id,
                    "Facebook Banner AD");
        }
    }
}
