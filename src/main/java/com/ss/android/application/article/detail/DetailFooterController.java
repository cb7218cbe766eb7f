/*
 * Runs the block under an article detail: the like and Facebook/Twitter share row, the gallery row
 * with like, unlike and comment count, a related-article list with an optional load-more footer,
 * the sofa layout with its comment title, and one ad module in a middle container. The constructor
 * looks up every view once in the two given containers. bind then stores the ArticleInfo and event
 * callback, sets the like and share state and fills the related rows. createSubModule reads the
 * callback that bind stored, so bind must run first. applyTheme repaints all of these views,
 * including each related row and the ad module.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.ads.AdmobNativeAdController;
import com.ss.android.application.article.ads.DetailAdView;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.TimeFormatUtils;
import com.ss.android.article.base.R;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class DetailFooterController {
    /**
     * Data from the last bind. refreshLikeState, updateLikeText and createSubModule do nothing
     * while it is null.
     */
    public ArticleInfo detailData;
    /**
     * Last article given to onArticleChanged. It may be null.
     */
    public Article article;

    final AppData appState;
    final Activity activity;
    final LayoutInflater inflater;

    public View sofaLayout;
    public LinearLayout relatedNewsList;
    public ViewGroup relatedNewsLayout;
    public View likeLayout;
    public View likeShareLayout;
    public View facebookLayout;
    public View twitterLayout;
    public TextView sofaText;
    public ImageView sofaImage;
    public View relatedHeaderDivider;
    public View footerDivider;
    public TextView commentTitleText;
    public View commentTitleLine;
    public ViewGroup middleAdContainer;
    /** The gallery's row: description toggle, like, unlike, comment icon and count. */
    public View descToggleView;
    public View likeView;
    public View unlikeView;
    public View commentView;
    public TextView commentCountView;
    /**
     * bind turns this into a load-more button when the limit cut the related rows, and hides it
     * otherwise.
     */
    TextView footerText;

    private TextView likeText;
    private TextView twitterText;
    private TextView facebookText;

    /**
     * createSubModule creates at most one of admobNativeAd and detailAdView. hasAds, reportAdShown
     * and applyTheme check both.
     */
    public AdmobNativeAdController admobNativeAd;
    public DetailAdView detailAdView;


    /**
     * Holds the related-section header's title and icon, which applyTheme repaints.
     */
    public RelatedSectionHolder relatedSectionHolder;
    private boolean initialized = false;
    final int textColorIndex;
    ImageLoader imageLoaderA, imageLoaderB, imageLoaderC;
    ColorFilter colorFilter;
    /**
     * Set by bind and held weakly. Once the callback is collected, the load-more click sends no
     * event and createSubModule creates no ad.
     */
    WeakReference<EventCallback> userRef;

    final View relatedSection;
    final NetworkMonitor networkClient;
    final View sofaContainer;
    final int cardWidth;
    final int cardHeight;
    final int cardPadding;
    final int cardMargin;
    String userCountFormat;
    /**
     * The night-mode value last painted. Because it starts false, applyTheme does nothing until
     * night mode is on for the first time.
     */
    boolean themeApplied = false;



    /**
     * Every lookup result here is used later without a null check, so relatedSection must contain
     * the like/share row, gallery row, related layout, footer and dividers, and sofaContainer must
     * contain the sofa layout and comment title. The card sizes and image loaders are passed on to
     * each related row's ArticleItemHolder.
     */
    public DetailFooterController(Activity activity, NetworkMonitor networkClient, LayoutInflater inflater, View relatedSection,
                                  View sofaContainer, AvatarLoader msgImageLoader,
                                  ImageLoader adThumbnailLoader, ImageLoader adIconLoader, ImageLoader infoImageLoader,
                                  int cardWidth, int cardHeight, int cardPadding,
                                  int cardMargin, int textColorIndex, boolean darkMode) {
        this.activity = activity;
        this.appState = AppData.getInstance();
        this.inflater = inflater;
        this.relatedSection = relatedSection;
        this.sofaContainer = sofaContainer;
        this.textColorIndex = textColorIndex;

        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.cardPadding = cardPadding;
        this.cardMargin = cardMargin;

        this.imageLoaderA = adIconLoader;
        this.imageLoaderB = adThumbnailLoader;
        this.imageLoaderC = infoImageLoader;

        this.colorFilter = AppData.getDarkenFilter();
        this.networkClient = networkClient;

        likeShareLayout = relatedSection.findViewById(R.id.like_share_layout);
        likeLayout = relatedSection.findViewById(R.id.detail_like_ll);
        likeText = (TextView) relatedSection.findViewById(R.id.detail_like_text);
        facebookLayout = relatedSection.findViewById(R.id.detail_share_facebook_ll);
        facebookText = (TextView) relatedSection.findViewById(R.id.detail_share_facebook_text);
        twitterLayout = relatedSection.findViewById(R.id.detail_share_twitter_ll);
        twitterText = (TextView) relatedSection.findViewById(R.id.detail_share_twitter_text);

        View galleryRow = relatedSection.findViewById(R.id.digg_bury_layout);
        // The gallery row is made visible here, and nothing in this class hides it again.
        galleryRow.setVisibility(View.VISIBLE);
        descToggleView = galleryRow.findViewById(R.id.desc);
        likeView = galleryRow.findViewById(R.id.detail_digg);
        unlikeView = galleryRow.findViewById(R.id.detail_bury);
        commentView = galleryRow.findViewById(R.id.comment);
        commentCountView = (TextView) galleryRow.findViewById(R.id.comment_count);

        relatedNewsLayout = (ViewGroup) relatedSection.findViewById(R.id.related_news_layout);
        relatedNewsList = (LinearLayout) relatedSection.findViewById(R.id.related_news);
        footerText = (TextView) relatedSection.findViewById(R.id.footer);
        middleAdContainer = (ViewGroup) relatedSection.findViewById(R.id.middle_ad_container);
        relatedSectionHolder = new RelatedSectionHolder();
        relatedSectionHolder.titleText = (TextView) relatedNewsLayout.findViewById(R.id.related_section_text);

        relatedSectionHolder.iconImage = (ImageView) relatedNewsLayout.findViewById(R.id.related_section_avatar);

        relatedHeaderDivider = relatedSection.findViewById(R.id.related_header_divider);
        footerDivider = relatedSection.findViewById(R.id.footer_divider);

        sofaLayout = sofaContainer.findViewById(R.id.sofa_layout);
        sofaText = (TextView) sofaLayout.findViewById(R.id.sofa_text);
        sofaImage = (ImageView) sofaLayout.findViewById(R.id.sofa_image);
        userCountFormat = activity.getString(R.string.detail_user_count);
        commentTitleText = (TextView) sofaContainer.findViewById(R.id.comment_title_text);
        commentTitleLine = sofaContainer.findViewById(R.id.comment_title_bottom_line);
        appState.getFontSize();
    }


    /**
     * Reuses existing rows and inflates new ones only past the current child count. For example,
     * with 3 rows, a limit of 5 and 4 articles, dataCount is 4: rows 0 to 2 are rebound and row 3
     * is inflated. With 5 rows and 2 articles, rows 2 to 4 are hidden.
     */
    private void loadRelatedItems(ArticleInfo data, View.OnClickListener relatedListener, int limit) {
        int count = relatedNewsList.getChildCount();
        int dataCount = Math.min(limit, data.relatedArticles.size());
        // With no articles nothing changes, so rows from an earlier bind stay in the list. bind
        // has already hidden the whole layout by then.
        if (dataCount > 0) {
            this.setRelatedVisible(true);
            // The loop runs to the larger of the two counts, so that surplus rows left from a
            // longer earlier list get hidden.
            for (int i = 0; i < Math.max(count, dataCount); i++) {
                ArticleItemHolder item = null;
                if (i < dataCount) {
                    View rn;
                    if (i < count) {
                        rn = relatedNewsList.getChildAt(i);
                        rn.setVisibility(View.VISIBLE);
                        // A reused row carries the ArticleItemHolder that was set as its tag when
                        // it was inflated.
                        item = ((ArticleItemHolder) rn.getTag());
                        rn.setOnClickListener(relatedListener);
                    } else {
                        rn = inflater.inflate(R.layout.related_news_item, relatedNewsList, false);
                        // Index -1 appends the row. Width -1 is MATCH_PARENT and height -2 is
                        // WRAP_CONTENT.
                        relatedNewsList.addView(rn, -1, -2);
                        item = new ArticleItemHolder(activity, networkClient,
                                imageLoaderA, imageLoaderC, cardWidth, cardHeight, cardPadding, cardMargin);
                        item.initViews(rn);
                        rn.setTag(item);
                        rn.setOnClickListener(relatedListener);
                    }
                } else {
                    // Rows beyond the data are hidden rather than removed, so a later call can
                    // reuse them.
                    relatedNewsList.getChildAt(i).setVisibility(View.GONE);
                }
                // item stays null for hidden rows, so only the shown rows are bound to an article.
                if (item != null) {
                    item.bind(i, data.relatedArticles.get(i));
                    item.updateViews();
                }
            }
        }
    }

    private void setRelatedVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(relatedNewsLayout, visibility);
    }

    /**
     * Applies the bound data's like count, liked state and the like, Facebook and Twitter
     * visibility flags.
     */
    private void refreshLikeState() {
        ArticleInfo uicData = detailData;
        if (uicData != null) {
            updateLikeText();
            boolean likeVisible = uicData.showLike;

            likeLayout.setVisibility(likeVisible ? View.VISIBLE : View.GONE);
            likeText.setSelected(uicData.liked);

            int shareFaceVisibility = uicData.showFacebookShare ? View.VISIBLE : View.GONE;
            facebookLayout.setVisibility(shareFaceVisibility);

            int shareTwitVisibility = uicData.showTwitterShare ? View.VISIBLE : View.GONE;
            twitterLayout.setVisibility(shareTwitVisibility);


            // The whole like/share row follows the like button alone. With showLike false the row
            // is gone even when the share buttons are set visible.
            if(likeLayout.getVisibility() == View.GONE)
                likeShareLayout.setVisibility(View.GONE);
            else
                likeShareLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A positive likeCount is shown as formatted by TimeFormatUtils.formatCount. Zero or below
     * shows the plain like label instead.
     */
    public void updateLikeText(){
        ArticleInfo uicData = detailData;
        if(uicData != null){
            likeText.setSelected(uicData.liked);
            String likeStr;
            if (uicData.likeCount > 0) {
                likeStr = TimeFormatUtils.formatCount(activity, uicData.likeCount);
            } else {
                likeStr = activity.getResources().getString(R.string.natant_like);
            }
            likeText.setText(likeStr);
        }
    }
    /**
     * Takes a View visibility constant and applies it to the whole sofa container.
     */
    public void setLayoutVisible(int visible) {
        ViewUtils.setVisibility(sofaContainer, visible);
    }

    public void onArticleChanged(Article article) {
        this.article = article;
        if (article != null) {
            // A negative comment count is shown as "0".
            commentCountView.setText(String.valueOf(Math.max(article.commentCount, 0)));
        }
        // When no data is bound, or the bound group differs from this article's group, the related
        // and sofa layouts are hidden. This keeps content filled for another group off screen.
        if (detailData == null || article == null || detailData.groupId != article.groupId) {
            relatedNewsLayout.setVisibility(View.GONE);
            sofaLayout.setVisibility(View.GONE);
        }
        updateLikeText();
    }



    /**
     * The related layout is hidden first, and loadRelatedItems shows it again only when there is
     * at least one article to show.
     */
    public void bind(ArticleInfo data, final View.OnClickListener listener, EventCallback user) {
        detailData = data;
        userRef = new WeakReference<>(user);
        setRelatedVisible(false);

        if(data != null) {

            refreshLikeState();
            int limit = Integer.MAX_VALUE;
            // A maxRelatedCount of 0 or below means no limit, so no load-more footer can appear.
            if (data.maxRelatedCount > 0) limit = data.maxRelatedCount;
            loadRelatedItems(data, listener, limit);

            // For example, with a maxRelatedCount of 3 and 5 articles, 3 rows are shown, the
            // footer offers load more, and the footer divider is hidden until the next bind.
            if(relatedNewsList.getChildCount() > 0 && limit < data.relatedArticles.size()) {
                String loadText = activity.getResources().getString(R.string.related_load_more);
                footerText.setText(loadText);
                footerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCallback callback = userRef != null ? userRef.get() : null;
                        if (callback != null) {
                            callback.onEvent("Article Related Unfold", null);
                        }
                        // The click loads from the data captured at this bind, not from a later
                        // detailData. Hiding the footer afterwards makes it act once per bind.
                        loadRelatedItems(data, listener, Integer.MAX_VALUE);
                        footerText.setVisibility(View.GONE);
                    }
                });
                footerText.setVisibility(View.VISIBLE);
                footerDivider.setVisibility(View.GONE);
            }else{
                footerText.setVisibility(View.GONE);
                footerDivider.setVisibility(View.VISIBLE);
            }

        }
    }

    public void setSofaVisible(boolean visible) {
        sofaLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    /**
     * Does nothing once either ad module exists, so repeated calls never load a second ad.
     */
    public void createSubModule(){
        if(detailAdView == null && admobNativeAd == null){
            // userRef is set by bind, which must run before this call.
            EventCallback callback = userRef.get();
            if(callback != null && detailData != null) {
                // The Facebook banner takes precedence. The AdMob native ad is used only when
                // neither the banner flag nor Facebook ad info is present and adData is set.
                if (detailData.showFacebookBanner || detailData.facebookAdInfo != null) {
                    detailAdView = new DetailAdView(activity);
                    detailAdView.bind(detailData, middleAdContainer, callback);
                } else if (detailData.adData != null) {
                    admobNativeAd = new AdmobNativeAdController(activity);
                    admobNativeAd.loadAd(detailData, middleAdContainer, callback, imageLoaderB);
                }
            }
        }
    }
    public void applyTheme() {
        boolean isDarkMode = ThemeManager.getInstance().nightMode;
        // Repaints only when night mode differs from the value last painted, so calling this
        // repeatedly in the same mode is cheap.
        if (isDarkMode == themeApplied) {
            return;
        }
        themeApplied = isDarkMode;
        Resources res = activity.getResources();
        // like facebook twitter
        int colorID = res.getColor(ThemeUtils2.getResId(R.color.ssxinzi1, isDarkMode));
        facebookText.setTextColor(colorID);
        twitterText.setTextColor(colorID);

        int facebookID = ThemeUtils2.getResId(R.drawable.fb_icon, isDarkMode);
        facebookText.setCompoundDrawablesWithIntrinsicBounds(facebookID, 0, 0, 0);

        int twitterID = ThemeUtils2.getResId(R.drawable.twitter_icon, isDarkMode);
        twitterText.setCompoundDrawablesWithIntrinsicBounds(twitterID, 0, 0, 0);

        likeText.setTextColor(colorID);
        int likeID = ThemeUtils2.getResId(R.drawable.detail_info_like_bkg, isDarkMode);
        likeText.setCompoundDrawablesWithIntrinsicBounds(likeID, 0, 0, 0);


        // sofa layout
        sofaText.setTextColor(res.getColor(ThemeUtils2.getResId(R.color.ssxinzi9, isDarkMode)));
        ViewUtils.setBackgroundResource(sofaText, res.getColor(R.color.transparent));
        int sofaID = ThemeUtils2.getResId(R.drawable.sofa_icon, isDarkMode);
        sofaImage.setImageDrawable(res.getDrawable(sofaID));
        commentTitleText.setTextColor(res.getColor(ThemeUtils2.getResId(R.color.ssxinzi2, isDarkMode)));
        int lineID = ThemeUtils2.getResId(R.drawable.comment_title_line_bg, isDarkMode);
        ViewUtils.setBackgroundResource(commentTitleLine, lineID);

        // related_news_layout
        int sectionID = ThemeUtils2.getResId(R.drawable.detail_info_section_icon, isDarkMode);
        Drawable sectionDrawable = res.getDrawable(sectionID);
        relatedSectionHolder.iconImage.setImageDrawable(sectionDrawable);


        relatedSectionHolder.titleText.setTextColor(res.getColor(ThemeUtils2.getResId(R.color.ssxinzi1, isDarkMode)));

        int n = relatedNewsList.getChildCount();
        // Every child of the related list must carry an ArticleItemHolder tag, as loadRelatedItems
        // sets, because the cast below depends on it.
        for (int i = 0; i < n; i++) {
            View rl = relatedNewsList.getChildAt(i);
            ArticleItemHolder vh = (ArticleItemHolder) rl.getTag();
            vh.refreshTheme();
        }

        int textID = ThemeUtils2.getResId(R.color.ssxinzi2, isDarkMode);
        // The footer color is set as a color state list, so it can vary with the view's state.
        footerText.setTextColor(res.getColorStateList(textID));
        int lineDivider = ThemeUtils2.getResId(R.color.divider, isDarkMode);
        int lineRelated = ThemeUtils2.getResId(R.drawable.recommended_title_line_bg, isDarkMode);
        ViewUtils.setBackgroundResource(relatedHeaderDivider, lineRelated);
        // The header divider is shown here; the footer divider keeps what bind set.
        ViewUtils.setVisibility(relatedHeaderDivider, View.VISIBLE);
        ViewUtils.setBackgroundResource(footerDivider, lineDivider);

        // Whichever ad module exists is told to repaint for the new mode as well.
        if(detailAdView != null)
            detailAdView.onThemeChanged();
        if(admobNativeAd != null)
            admobNativeAd.refreshTheme();
    }

    /**
     * Calls destroyBanner on the DetailAdView only; the native ad module is left alone.
     */
    public void destroyBanner(){
        if(detailAdView != null)
            detailAdView.destroyBanner();
    }

    /**
     * Reports the impression to whichever ad module exists, and does nothing when there is none.
     */
    public void reportAdShown(){
        if(detailAdView != null)
            detailAdView.reportShown();
        if(admobNativeAd != null)
            admobNativeAd.trackAdShown();
    }

    public boolean hasAds(){
        return detailAdView != null || admobNativeAd != null;
    }



}
