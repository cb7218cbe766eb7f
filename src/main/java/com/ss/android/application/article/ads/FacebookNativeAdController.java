/*
 * Shows one Facebook native ad inside a feed item view, in a right-image or large-image style
 * chosen by the item's ad data. initViews must run first to capture the root view, the content
 * wrapper and the divider. bindFeedItem refreshes the placement config, inflates the matching stub
 * and applies theme and text size. It then either rebinds the ad it already holds or fetches the
 * next one from AdFactory. Showing an ad logs "AD Show", copies the ad's fields into the item's
 * FacebookAdInfo and registers the root view for interaction; clicks come back through the
 * AdListener callback and log "AD Click".
 */
package com.ss.android.application.article.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.feed.FeedCallback;
import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.feed.LabelHelper;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.analytics.FacebookAdConfig;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook Native AD Controller
 */
public class FacebookNativeAdController implements AdListener, FeedItemHolder {
    private final static String TAG = FacebookNativeAdController.class.getSimpleName();
    /* Holder Views from the outer container view */
    private ViewGroup contentsWrapper;
    /**
     * Shown or hidden per item according to feedItem.hideDivider, and coloured by applyTheme.
     */
    private View divider;
    /* Views for right style ad */
    private View rightAdView;
    private ImageView rightImage;
    private TextView rightTitle;
    private Button rightActionButton;
    private TextView rightLabel;
    private TextView rightSource;
    /* Views for large style ad */
    private View largeAdView;
    private ImageView largeImage;
    private TextView largeTitle;
    private TextView largeBody;
    private Button largeActionButton;
    private TextView largeLabel;
    private TextView largeSource;
    /**
     * Root of the feed item view: stubs are looked up in it and it is the view registered for ad
     * interaction.
     */
    private View rootView;
    /* ------- model -------- */
    private FeedItem feedItem;
    private FeedCallback feedInfo;
    /**
     * The ad currently bound to this holder, taken from AdFactory by style; it is null when the
     * factory has none.
     */
    private NativeAd nativeAd;
    /* others */
    private FacebookAdConfig placementConfig;
    private boolean nightMode;
    private AppData appConfig;
    private ColorFilter colorFilter;
    private AdFactory adProvider;
    private Context context;
    private Resources resources;
    /**
     * Size applied to the right-style image, as passed to the constructor; the large style
     * computes its own height.
     */
    private int imageWidth;
    private int imageHeight;

    private String removeWwwPrefix(String source) {
        if (source.startsWith("www.") && source.length() > 4) {
            source = source.substring(4);
        }
        return source;
    }

    /**
     * Unregisters the ad's earlier view before binding, because each bind registers rootView
     * again. Nothing is bound when the style is neither right nor large.
     */
    private void bindNativeAd(FacebookAdInfo ad) {
        nativeAd.unregisterView();

        if (isRightStyleAd()) {
            bindRightAd(ad);
        } else if (isLargeStyleAd()) {
            bindLargeAd(ad);
        }
    }

    /**
     * Fills the right-style views. Fields that are empty keep their previous text, and the action
     * button is made visible regardless. Sizing the image after binding makes a reused holder
     * match the size given to the constructor.
     */
    private void bindRightAd(FacebookAdInfo ad) {
        inflateRightAd();

        if (!StringUtils.isEmpty(ad.actionText)) {
            rightActionButton.setText(ad.actionText);
        }
        rightActionButton.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(ad.source)) {
            rightSource.setText(removeWwwPrefix(ad.source));
        }

        if (!StringUtils.isEmpty(ad.title)) {
            rightTitle.setText(ad.title);
        }
        if (ad.image != null) {
            NativeAd.downloadAndDisplayImage(ad.image, rightImage);
        }
        nativeAd.registerViewForInteraction(rootView);

        LabelHelper.bindLabel(context, rightLabel, feedItem.labelType, feedItem.label);

        ViewGroup.LayoutParams params = rightImage.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        rightImage.setLayoutParams(params);

        ViewUtils.setVisibility(rightAdView, View.VISIBLE);
    }

    /**
     * A config that already has slot ids is kept as is; a null AppInfo leaves the current value
     * untouched.
     */
    private void loadAdConfig() {
        if (placementConfig == null || !placementConfig.hasSlotIds()) {
            AppInfo appInfo = AppInfo.from(context);
            if (appInfo != null) {
                placementConfig = appInfo.getFacebookConfig();
            }
        }
    }

    /**
     * Fills the large-style views. The image height is the screen width minus two horizontal
     * margins, divided by 1.917. For example, 1080 px with 30 px margins gives (int)(1020 / 1.917)
     * = 532.
     */
    private void bindLargeAd(FacebookAdInfo ad) {
        inflateLargeAd();

        if (!StringUtils.isEmpty(ad.actionText)) {
            largeActionButton.setText(ad.actionText);
        }
        largeActionButton.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(ad.title)) {
            largeTitle.setText(ad.title);
        }

        if (!StringUtils.isEmpty(ad.body)) {
            largeBody.setText(ad.body);
        }

        if (!StringUtils.isEmpty(ad.source)) {
            largeSource.setText(removeWwwPrefix(ad.source));
        }

        if (ad.image != null) {
            NativeAd.downloadAndDisplayImage(ad.image, largeImage);
        }
        nativeAd.registerViewForInteraction(rootView);

        LabelHelper.bindLabel(context, largeLabel, feedItem.labelType, feedItem.label);

        int largeImageWidth = (int) ((double) (context.getResources().getDisplayMetrics().widthPixels
               - context.getResources().getDimensionPixelOffset(R.dimen.feed_item_horizontal_margin) * 2) / 1.917);
        ViewUtils.setLayoutSize(largeImage, -3, largeImageWidth);
        ViewUtils.setVisibility(largeAdView, View.VISIBLE);
    }


    /**
     * Reads the current night mode, then colours the divider and wrapper background. The filter is
     * set to null in day mode, so both style methods clear any darkening on images; each style
     * method returns early if its view has not been inflated.
     */
    private void applyTheme() {
        nightMode = ThemeManager.getInstance().nightMode;
        divider.setBackgroundColor(ThemeUtils2.getThemedColor(
                context, R.color.divider, nightMode));
        ViewUtils.setBackground(contentsWrapper,
                ThemeUtils2.getThemedDrawable(context, R.drawable.newsbg_listpage, nightMode));
        colorFilter = nightMode ? AppData.getDarkenFilter() : null;

        styleRightAd();
        styleLargeAd();
    }

    private void styleRightAd() {
        if (rightAdView == null) return;
        boolean nightMode = this.nightMode;

        rightTitle.setTextColor(ThemeUtils2.getThemedColor(context, R.color.item_text, nightMode));
        rightImage.setColorFilter(colorFilter);
        int placeHolder = ThemeUtils2.getThemedResId(R.drawable.simple_image_holder_listpage, nightMode);
        ViewUtils.setBackground(rightImage, placeHolder);
        rightActionButton.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi6, nightMode));
        int btnBg = ThemeUtils2.getThemedResId(R.drawable.ad_action_btn_bg, nightMode);
        ViewUtils.setBackground(rightActionButton, btnBg);

        rightSource.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi3, nightMode));
    }

     /**
      * Same rules as styleRightAd, plus the body text colour; it reads the mode stored by
      * applyTheme instead of querying ThemeManager again.
      */
     private void styleLargeAd() {
        if (largeAdView == null) return;
         boolean nightMode = this.nightMode;

        largeTitle.setTextColor(ThemeUtils2.getThemedColor(context, R.color.item_text, nightMode));
        largeBody.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi3, nightMode));
        largeImage.setColorFilter(colorFilter);
        int placeHolder = ThemeUtils2.getThemedResId(R.drawable.simple_image_holder_listpage, nightMode);
        ViewUtils.setBackground(largeImage, placeHolder);

        largeActionButton.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi6, nightMode));
        int btnBg = ThemeUtils2.getThemedResId(R.drawable.ad_action_btn_bg, nightMode);
        ViewUtils.setBackground(largeActionButton, btnBg);

        largeSource.setTextColor(ThemeUtils2.getThemedColor(context, R.color.ssxinzi3, nightMode));
    }

    /**
     * Inflates the right-style stub once; later calls return early, since a ViewStub can only be
     * inflated one time.
     */
    private void inflateRightAd() {
        if (rightAdView != null) return;
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.ad_right_image_stub);
        rightAdView = stub.inflate();
        rightTitle = (TextView) rightAdView.findViewById(R.id.right_title);
        rightImage = (ImageView) rightAdView.findViewById(R.id.right_pic);
        rightActionButton = (Button) rightAdView.findViewById(R.id.right_action_button);
        rightLabel = (TextView) rightAdView.findViewById(R.id.right_label);
        rightSource = (TextView) rightAdView.findViewById(R.id.source);
    }

    private void inflateLargeAd() {
        if (largeAdView != null) return;
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.ad_large_image_stub);
        largeAdView = stub.inflate();
        largeBody = (TextView) largeAdView.findViewById(R.id.large_body);
        largeTitle = (TextView) largeAdView.findViewById(R.id.large_title);
        largeActionButton = (Button) largeAdView.findViewById(R.id.large_action_button);
        largeLabel = (TextView) largeAdView.findViewById(R.id.large_label);
        largeImage = (ImageView) largeAdView.findViewById(R.id.large_pic);
        largeSource = (TextView) largeAdView.findViewById(R.id.large_source);

    }

    /**
     * Takes the next ad of the item's style from AdFactory and clears the old image so a reused
     * holder does not show the previous picture. With no ad, the whole content wrapper is hidden.
     * Otherwise this controller becomes the ad's listener, so clicks reach onAdClicked.
     */
    private void loadNativeAd() {
        nativeAd = isRightStyleAd() ? adProvider.nextFeedRightAd() :
            adProvider.nextFeedLargeAd();

        if (isRightStyleAd() && rightImage != null) {
            rightImage.setImageDrawable(null);
        }
        if (isLargeStyleAd() && largeImage != null) {
            largeImage.setImageDrawable(null);
        }
        if (nativeAd == null) {
            ViewUtils.setVisibility(contentsWrapper, View.GONE);
        } else {
            ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
            nativeAd.setAdListener(this);
            showFacebookAd();
        }
    }

    /**
     * Logs "AD Show", using the large placement id for large-style items and the right placement
     * id for all others. The base event params are merged with the item's extra JSON, and a
     * JSONException drops only the event. The ad's fields are then copied into feedItem.facebookAd
     * before binding, which gives the item a title for the rebind check in bindFeedItem.
     */
    private void showFacebookAd() {
        JSONObject params = feedInfo.getBaseEventParams();
        String placementId = isLargeStyleAd() ? placementConfig.streamLargeImage.id
                : placementConfig.streamRightImage.id;

        if (params != null) {
            try {
                FacebookAdInfo ad = feedItem.facebookAd;
                if (ad != null) {
                    params.put("AD Type", "Facebook Native AD");
                    params.put("Facebook AD Placement ID", placementId);
                    params.put("Facebook Native AD ID", ad.adId);
                    params.put("Facebook Native AD Style", ad.adStyle);
                }

                JSONObject wulingParams = AppUtils.mergeJson(params, feedItem.extraJson);
                AnalyticsFacade.trackEvent(context, "AD Show", wulingParams);
            } catch (JSONException e) {
                // Do nothing
            }
        }

        FacebookAdInfo ad = feedItem.facebookAd;
        ad.title = nativeAd.getAdTitle();
        ad.body = nativeAd.getAdBody();
        ad.actionText = nativeAd.getAdCallToAction();
        ad.source = nativeAd.getAdSocialContext();
        ad.icon = nativeAd.getAdIcon();
        ad.image = nativeAd.getAdCoverImage();

        bindNativeAd(ad);
    }

    private boolean isRightStyleAd() {
        return feedItem != null && feedItem.facebookAd != null
                && feedItem.facebookAd.adStyle == AdStyleData.styleRightImage;
    }

    private boolean isLargeStyleAd() {
        return feedItem != null && feedItem.facebookAd != null
                && feedItem.facebookAd.adStyle == AdStyleData.styleLargeImage;
    }

    /**
     * Stores the image size used by the right style and tries to load the placement config up
     * front.
     */
    public FacebookNativeAdController(Context context, FeedCallback feedInfo, int width,
                                      int height) {
        this.context = context;
        this.feedInfo = feedInfo;
        resources = this.context.getResources();
        appConfig = AppData.getInstance();
        adProvider = AdFactory.getInstance();
        imageWidth = width;
        imageHeight = height;
        loadAdConfig();
    }

    /**
     * Apply text size settings
     */
    protected void applyTextSize() {
        // The font size level is kept in the range 0 to 3; any other value, such as 5 or -1, falls
        // back to 0. Only titles that have already been inflated are resized.
        int level = appConfig.getFontSize();
        if (level < 0 || level > 3) {
            level = 0;
        }

        if (largeTitle != null) {
            largeTitle.setTextSize(FontSizeManager.getInstance().getFontSize(level));
        }

        if (rightTitle != null) {
            rightTitle.setTextSize(FontSizeManager.getInstance().getFontSize(level));
        }
    }

    /**
     * Must be called before bindFeedItem, which uses rootView and divider without null checks.
     */
    public void initViews(View rootView) {
        this.rootView = rootView;
        contentsWrapper = (ViewGroup) this.rootView.findViewById(R.id.contents_wrapper);
        divider = this.rootView.findViewById(R.id.divider);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Do nothing
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Do nothing
    }

    /**
     * Does nothing when the item has no Facebook ad data or the config has no slot ids. The stub
     * is inflated before theming and text sizing so those steps reach real views. If the holder
     * already has an ad and the item already carries a title, the held ad is rebound; otherwise
     * the next ad is fetched.
     */
    public void bindFeedItem(FeedItem feed) {
        feedItem = feed;
        loadAdConfig();
        if (feedItem == null || feedItem.facebookAd == null
                || placementConfig == null || !placementConfig.hasSlotIds()) return;

        divider.setVisibility(feedItem.hideDivider ? View.GONE : View.VISIBLE);
        rootView.setPadding(0, feedItem.paddingTop, 0, feedItem.paddingBottom);
        if(isRightStyleAd()) {
            inflateRightAd();
        } else if (isLargeStyleAd()) {
            inflateLargeAd();
        }
        applyTheme();
        applyTextSize();

        if (nativeAd != null && feed.facebookAd.hasTitle()) {
            bindNativeAd(feed.facebookAd);
        } else {
            loadNativeAd();
        }
    }

    /**
     * Clears images and hides the inflated views but keeps them, so the next bind reuses them
     * without inflating again.
     */
    @Override
    public void recycle() {
        if (rightAdView != null) {
            rightImage.setImageDrawable(null);
            ViewUtils.setVisibility(rightAdView, View.GONE);
        }
        if (largeAdView != null) {
            largeImage.setImageDrawable(null);
            ViewUtils.setVisibility(largeAdView, View.GONE);
        }
    }

    /**
     * Logs "AD Click" with the same keys and placement choice as the show event in showFacebookAd.
     */
    @Override
    public void onAdClicked(Ad ad) {
        JSONObject params = feedInfo.getBaseEventParams();
        String placementId = isLargeStyleAd() ? placementConfig.streamLargeImage.id
                : placementConfig.streamRightImage.id;

        if (params != null) {
            try {
                FacebookAdInfo facebookAd = feedItem.facebookAd;
                if (facebookAd != null) {
                    params.put("AD Type", "Facebook Native AD");
                    params.put("Facebook AD Placement ID", placementId);
                    params.put("Facebook Native AD ID", facebookAd.adId);
                    params.put("Facebook Native AD Style", facebookAd.adStyle);
                }

                JSONObject wulingParams = AppUtils.mergeJson(params, feedItem.extraJson);
                AnalyticsFacade.trackEvent(context, "AD Click", wulingParams);
            } catch (JSONException e) {
                // Do nothing
            }
        }
    }
}
