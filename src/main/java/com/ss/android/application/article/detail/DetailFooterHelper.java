/*
 * Drives the like and share row, the related-news list with its load-more footer, the middle ad
 * and the sofa, all found in a detail page's header and comment views, plus the comment view's
 * action bar. setArticle hides related news and the sofa when the article group changes. bind then
 * stores the ArticleInfo and event callback, sets the like and share controls, and fills the
 * related list up to maxRelatedCount, adding a footer that unfolds the rest. loadAd reads what
 * bind stored, so it needs bind first, and it creates at most one of the two ad controllers.
 * applyNightMode restyles every view, including each related row's holder, but only when the theme
 * flag changes.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.res.ColorStateList;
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
import com.ss.android.application.app.mine.FontSizeManager;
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

/**
 * A helper class for adding and binding the Detail fragment header.
 */
public class DetailFooterHelper {
    final Activity activity;
    final LayoutInflater inflater;
    final View headerView;
    final View commentView;
    final int itemPaddingTop;
    final int itemWidth;
    final int itemHeight;
    final int itemPaddingRight;
    final int itemPaddingBottom;
    ColorFilter nightFilter;
    final AppData appConfig;
    final NetworkMonitor networkClient;
    ImageLoader thumbLoader;
    ImageLoader avatarLoader;
    ImageLoader placeholderLoader;

    /**
     * ArticleInfo from the last bind. It is null until then, and updateShareVisibility,
     * updateLikeText and loadAd do nothing while it is null.
     */
    public ArticleInfo article;
    public Article articleData;
    /**
     * Set only by loadAd, which creates one of these two controllers or neither; hasAds,
     * reportAdShown and destroyBanner test them for null.
     */
    public DetailAdView primaryAdLoader;
    public AdmobNativeAdController secondaryAdLoader;

    /**
     * Wrapper of the like and share controls; its visibility follows the like button only.
     */
    public View likeShareLayout;
    public View detailLikeLayout;
    public View facebookShareLayout;
    public View twitterShareLayout;

    public ViewGroup relatedNewsLayout;
    /**
     * Rows are reused across binds. Each row's tag holds its ArticleItemHolder, which
     * applyFontSize and applyNightMode read back.
     */
    public LinearLayout relatedNewsList;

    public ViewGroup middleAdContainer;
    public View sofaLayout;
    public TextView sofaText;
    public ImageView sofaImage;
    public View relatedHeaderDivider;
    public View footerDivider;

    TextView footerText;

    private TextView likeText;
    private TextView facebookShareText;
    private TextView twitterShareText;

    public RelatedSectionHolder relatedSection;

    public TextView commentTitleText;
    public View commentTitleBottomLine;

    /** The video page's action bar (DetailFragment2); hidden until setActionBarVisibility. */
    View actionBar;
    /**
     * Nested inside actionBar, so hiding the action bar hides this layout too.
     */
    View writeCommentLayout;
    public View favoriteButton;
    public View commentButton;
    public View topButton;
    public View writeCommentButton;
    public View writeCommentHint;

    /**
     * Weak so the helper does not keep the event callback alive. It is set by bind and read by
     * loadAd and the load-more click, either of which may find it cleared.
     */
    WeakReference<EventCallback> trackerRef;

    /**
     * Theme last applied. Because it starts false, an applyNightMode call while the day theme is
     * active changes nothing, and the layout's own styling stays.
     */
    boolean lastNightMode = false;
    String userCountFormat;

    private boolean pendingUpdate = false;

    /**
     * Finds all child views once, up front. relatedNewsLayout, sofaLayout, actionBar and
     * writeCommentLayout are dereferenced right after lookup, so each must exist in the given
     * header or comment view.
     */
    public DetailFooterHelper(Activity activity,
                              NetworkMonitor networkClient,
                              LayoutInflater inflater,
                              View headerView, View commentView,
                              AvatarLoader profileLoader,
                              ImageLoader placeholderLoader,
                              ImageLoader avatarLoader,
                              ImageLoader thumbLoader,
                              int itemWidth, int itemHeight,
                              int itemPaddingRight, int itemPaddingBottom,
                              int itemPaddingTop, boolean localSearch
                              ) {
        this.activity = activity;
        this.appConfig = AppData.getInstance();
        this.inflater = inflater;
        this.headerView = headerView;
        this.commentView = commentView;
        this.itemPaddingTop = itemPaddingTop;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemPaddingRight = itemPaddingRight;
        this.itemPaddingBottom = itemPaddingBottom;
        this.avatarLoader = avatarLoader;
        this.thumbLoader = thumbLoader;
        this.placeholderLoader = placeholderLoader;
        nightFilter = AppData.getDarkenFilter();
        this.networkClient = networkClient;

        likeShareLayout = headerView.findViewById(R.id.like_share_layout);
        detailLikeLayout = headerView.findViewById(R.id.detail_like_ll);
        likeText = (TextView) headerView.findViewById(R.id.detail_like_text);
        facebookShareLayout = headerView.findViewById(R.id.detail_share_facebook_ll);
        facebookShareText = (TextView) headerView.findViewById(R.id.detail_share_facebook_text);
        twitterShareLayout = headerView.findViewById(R.id.detail_share_twitter_ll);
        twitterShareText = (TextView)headerView.findViewById(R.id.detail_share_twitter_text);

        relatedNewsLayout = (ViewGroup)headerView.findViewById(R.id.related_news_layout);
        relatedNewsList = (LinearLayout) headerView.findViewById(R.id.related_news);
        footerText = (TextView)headerView.findViewById(R.id.footer);
        middleAdContainer = (ViewGroup) headerView.findViewById(R.id.middle_ad_container);

        relatedSection = new RelatedSectionHolder();
        relatedSection.titleText = (TextView) relatedNewsLayout.findViewById(R.id.related_section_text);
        relatedSection.iconImage = (ImageView) relatedNewsLayout.findViewById(R.id.related_section_avatar);
        relatedHeaderDivider = headerView.findViewById(R.id.related_header_divider);
        footerDivider = headerView.findViewById(R.id.footer_divider);

        sofaLayout = commentView.findViewById(R.id.sofa_layout);
        sofaText = (TextView)sofaLayout.findViewById(R.id.sofa_text);
        sofaImage = (ImageView)sofaLayout.findViewById(R.id.sofa_image);

        userCountFormat = activity.getString(R.string.detail_user_count);
        commentTitleText = (TextView) commentView.findViewById(R.id.comment_title_text);
        commentTitleBottomLine = commentView.findViewById(R.id.comment_title_bottom_line);
        actionBar = commentView.findViewById(R.id.detail_action_bar);
        writeCommentLayout = actionBar.findViewById(R.id.ss_write_comment_layout);
        favoriteButton = actionBar.findViewById(R.id.action_favor);
        commentButton = actionBar.findViewById(R.id.action_view_comment);
        topButton = actionBar.findViewById(R.id.top);
        writeCommentButton = writeCommentLayout.findViewById(R.id.ss_write_comment);
        writeCommentHint = writeCommentLayout.findViewById(R.id.ss_hint);
        appConfig.loadSettings();

    }

    /**
     * Shows up to max related articles by reusing existing rows, inflating new rows only past the
     * current child count and hiding leftover rows. For example, with 3 rows, 8 related articles
     * and max 5, rows 0 to 2 are rebound and rows 3 and 4 are inflated; a later call with max 2
     * rebinds rows 0 and 1 and hides rows 2 to 4. With nothing to show it returns without touching
     * any row.
     */
    private void bindRelatedNews(final ArticleInfo info, final View.OnClickListener onItemClickListener, int max) {
        int childCount = relatedNewsList.getChildCount();
        final int size = Math.min(max, info.relatedArticles.size());
        if (size > 0) {
            setRelatedVisible(true);
            // Loops to the larger count so that extra rows are hidden as well as missing ones
            // added.
            for (int i = 0; i < Math.max(childCount, size); i++) {
                ArticleItemHolder holder = null;
                if (i < size) {
                    if (i < childCount) {
                        View view = relatedNewsList.getChildAt(i);
                        // A reused row may have been hidden by an earlier, shorter bind.
                        view.setVisibility(View.VISIBLE);
                        holder = (ArticleItemHolder)view.getTag();
                        view.setOnClickListener(onItemClickListener);
                    } else {
                        View view = inflater.inflate(R.layout.related_news_item, relatedNewsList, false);
                        // Appends the row with width -1 (MATCH_PARENT) and height -2
                        // (WRAP_CONTENT).
                        relatedNewsList.addView(view, -1, -2);
                        holder = new ArticleItemHolder(activity, networkClient,
                                avatarLoader, thumbLoader, itemWidth, itemHeight, itemPaddingRight, itemPaddingBottom);
                        holder.initViews(view);
                        // The tag is what lets later binds, font changes and theme changes find
                        // this row's holder.
                        view.setTag(holder);
                        view.setOnClickListener(onItemClickListener);
                    }
                } else {
                    View view = relatedNewsList.getChildAt(i);
                    view.setVisibility(View.GONE);
                }
                // Hidden rows get no holder here, so only visible rows are bound, each with its
                // position and article.
                if (holder != null) {
                    holder.bind(i, info.relatedArticles.get(i));
                    holder.updateViews();
                }
            }
        }
    }

    private void setRelatedVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(relatedNewsLayout, visibility);
    }

    private void updateShareVisibility() {
        ArticleInfo info = article;
        if (info != null) {
            updateLikeText();
            boolean flag = info.showLike;
            detailLikeLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
            likeText.setSelected(info.liked);
            facebookShareLayout.setVisibility(
                    info.showFacebookShare ? View.VISIBLE : View.GONE);
            twitterShareLayout.setVisibility(
                    info.showTwitterShare ? View.VISIBLE : View.GONE);

            // update visibility of the "like/share" section
            if (detailLikeLayout.getVisibility() == View.GONE) {
                    // The row's visibility follows the like button alone, whatever the Facebook
                    // and Twitter flags are.
                    likeShareLayout.setVisibility(View.GONE);
            } else {
                    likeShareLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateLikeText() {
        ArticleInfo info = article;
        if (info != null) {
            likeText.setSelected(info.liked);
            int likeCount = info.likeCount;
            // A positive count is shown formatted; a count of zero or below shows the plain like
            // label instead.
            likeText.setText(likeCount > 0 ? TimeFormatUtils.formatCount(activity, info.likeCount) :
                    activity.getResources().getString(R.string.natant_like));
        }
    }

    public void applyFontSize(int option) {
        if (relatedNewsList != null) {
            // Options outside 0 to 3 fall back to 0, so for example 5 is treated as 0.
            if (option < 0 || option > 3) {
                option = 0;
            }
            ArticleItemHolder holder;
            int childCount = relatedNewsList.getChildCount();
            for (int i = 0; i < childCount; i++) {
                holder = (ArticleItemHolder)relatedNewsList.getChildAt(i).getTag();
                // Rows without a holder tag are skipped, and only each row's title size changes.
                if (holder != null) {
                    holder.titleText.setTextSize(FontSizeManager.getInstance().getFontSize(option));
                }
            }
        }
    }

    public void setArticle(Article article) {
        this.articleData = article;
        // Related news and the sofa are hidden when nothing is bound yet, when the new article is
        // null, or when its groupId differs from the bound ArticleInfo, so the previous article's
        // content is not shown. The same group keeps them visible.
        if (this.article == null || article == null || this.article.groupId != article.groupId) {
            relatedNewsLayout.setVisibility(View.GONE);
            sofaLayout.setVisibility(View.GONE);
        }
        // This still reads the ArticleInfo from the last bind, not the Article passed in.
        updateLikeText();
    }

    public void bind(final ArticleInfo info, final View.OnClickListener onRelatedNewsClickListener,
     EventCallback tracker) {
        article = info;
        this.trackerRef = new WeakReference<>(tracker);
        // Hiding first means a null info or an empty related list leaves the section hidden, since
        // bindRelatedNews only ever shows it.
        setRelatedVisible(false);
        // With null info only the related section changes; the share row and footer keep their
        // previous state.
        if (info != null) {
            updateShareVisibility();

            // bind article views
            int relatedNewsLimit = Integer.MAX_VALUE;
            // A maxRelatedCount of zero or below means no limit.
            if (info.maxRelatedCount > 0) {
                relatedNewsLimit = info.maxRelatedCount;
            }
            bindRelatedNews(info, onRelatedNewsClickListener, relatedNewsLimit);

            // The load-more footer appears only when the limit cut the list short. For example, a
            // limit of 3 with 7 related articles shows 3 rows plus the footer.
            if (relatedNewsList.getChildCount() > 0 && relatedNewsLimit < info.relatedArticles.size()) {
                final String loadMoreStr = activity.getResources().getString(R.string.related_load_more);
                footerText.setText(loadMoreStr);
                footerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback is read again at click time because the weak reference may
                        // have been cleared since bind.
                        EventCallback callback = trackerRef != null ? trackerRef.get() : null;
                        if (callback != null) {
                            callback.onEvent("Article Related Unfold", null);
                        }
                        // Rebinding without a limit reuses the rows already shown and inflates the
                        // rest, e.g. rows 3 to 6 in the example above.
                        bindRelatedNews(info, onRelatedNewsClickListener, Integer.MAX_VALUE);
                        footerText.setVisibility(View.GONE);
                    }
                });
                footerText.setVisibility(View.VISIBLE);
                // The footer divider is hidden while the load-more footer shows, and shown
                // otherwise.
                footerDivider.setVisibility(View.GONE);
            } else {
                footerText.setVisibility(View.GONE);
                footerDivider.setVisibility(View.VISIBLE);
            }

        }
    }

    public void setSofaVisible(boolean visible) {
        sofaLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void loadAd() {
        // If both ads are not created yet
        if (primaryAdLoader == null && secondaryAdLoader == null) {
            // trackerRef is dereferenced without a null check, so bind must have run before this.
            EventCallback callback = trackerRef.get();
            if (callback != null && article != null) {
                // The DetailAdView path wins when a Facebook banner is flagged or Facebook ad info
                // exists; the AdMob controller is used only otherwise, and only when adData is
                // set. If neither applies, nothing is created and a later call tries again. Once
                // either controller exists, later calls do nothing, even for another article.
                if (article.showFacebookBanner || article.facebookAdInfo != null) {
                    primaryAdLoader = new DetailAdView(activity);
                    primaryAdLoader.bind(article, middleAdContainer, callback);
                } else if (article.adData != null) {
                    secondaryAdLoader = new AdmobNativeAdController(activity);
                    secondaryAdLoader.loadAd(article, middleAdContainer, callback, placeholderLoader);
                }
            }
        }
    }

    public void setCommentContentsVisibility(int visibility) {
        // Looks up contents_wrapper inside the comment view on every call;
        // setHeaderContentsVisibility does the same in the header view.
        ViewUtils.setVisibility(commentView.findViewById(R.id.contents_wrapper), visibility);
    }

    public void applyNightMode() {
        ThemeManager tm = ThemeManager.getInstance();
        boolean newMode = tm.nightMode;
        // Restyling runs only when the mode changes, so repeated calls in the same mode return at
        // once.
        if (newMode != lastNightMode) {
            lastNightMode = newMode;
        } else {
            return;
        }

        Resources resources = activity.getResources();
        int textColorId;
        int drawableId;
        int resId;

        textColorId = ThemeUtils2.getThemeRes(R.color.ssxinzi1, newMode);
        int color = resources.getColor(textColorId);
        facebookShareText.setTextColor(color);
        twitterShareText.setTextColor(color);

        resId = ThemeUtils2.getThemeRes(R.drawable.fb_icon, newMode);
        facebookShareText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

        resId = ThemeUtils2.getThemeRes(R.drawable.twitter_icon, newMode);
        twitterShareText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

        // Like
        likeText.setTextColor(color);
        resId = ThemeUtils2.getThemeRes(R.drawable.detail_info_like_bkg, newMode);
        likeText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

        // Sofa
        sofaText.setTextColor(resources.getColor(ThemeUtils2.getThemeRes(R.color.ssxinzi3, newMode)));
        // The sofa text background is transparent in both modes.
        ViewUtils.setBackground(sofaText, resources.getColor(R.color.transparent));
        resId = ThemeUtils2.getThemeRes(R.drawable.sofa_icon, newMode);
        sofaImage.setImageDrawable(resources.getDrawable(resId));
        commentTitleText.setTextColor(resources.getColor(ThemeUtils2.getThemeRes(R.color.ssxinzi2, newMode)));
        ViewUtils.setBackground(commentTitleBottomLine, ThemeUtils2.getThemeRes(R.drawable.comment_title_line_bg, newMode));

        // Related
        resId = ThemeUtils2.getThemeRes(R.drawable.detail_info_section_icon, newMode);
        Drawable drawable = resources.getDrawable(resId);
        relatedSection.iconImage.setImageDrawable(drawable);
        relatedSection.titleText.setTextColor(resources.getColor(ThemeUtils2.getThemeRes(R.color.ssxinzi1, newMode)));

        int childCount = relatedNewsList.getChildCount();
        ArticleItemHolder holder;
        for (int i = 0; i < childCount; i++) {
            View view = relatedNewsList.getChildAt(i);
            holder = (ArticleItemHolder)view.getTag();
            // No null check here: every row is expected to carry a holder tag, which
            // bindRelatedNews sets on each row it adds.
            holder.refreshTheme();
        }
        textColorId = ThemeUtils2.getThemeRes(R.color.ssxinzi2, newMode);
        ColorStateList colorStateList = resources.getColorStateList(textColorId);
        footerText.setTextColor(colorStateList);
        // For Divider
        textColorId = ThemeUtils2.getThemeRes(R.color.divider, newMode);
        drawableId = ThemeUtils2.getThemeRes(R.drawable.recommended_title_line_bg, newMode);
        ViewUtils.setBackground(relatedHeaderDivider, drawableId);
        // The header divider is shown here; the footer divider keeps what bind set.
        ViewUtils.setVisibility(relatedHeaderDivider, View.VISIBLE);
        ViewUtils.setBackground(footerDivider, textColorId);

        // Ad controllers restyle themselves; whichever one loadAd did not create stays null and is
        // skipped.
        if (primaryAdLoader != null) {
            primaryAdLoader.onThemeChanged();
        }
        if (secondaryAdLoader != null) {
            secondaryAdLoader.refreshTheme();
        }
    }

    public void setActionBarVisibility(int visibility) {
        ViewUtils.setVisibility(actionBar, visibility);
    }

    public void setWriteCommentVisibility(int visibility) {
        ViewUtils.setVisibility(writeCommentLayout, visibility);
    }

    public void setHeaderContentsVisibility(int visibility) {
        ViewUtils.setVisibility(headerView.findViewById(R.id.contents_wrapper), visibility);
    }

    /**
     * Sums the current laid-out heights, so it returns 0 before layout; a null view adds nothing.
     */
    public int getTotalHeight() {
        int height = 0;
        if (headerView != null) {
            height += headerView.getHeight();
        }
        if (commentView != null) {
            height += commentView.getHeight();
        }
        return height;
    }

    /**
     * Only the DetailAdView loader's banner is destroyed here.
     */
    public void destroyBanner() {
        if (primaryAdLoader != null) {
            primaryAdLoader.destroyBanner();
        }
    }

    /**
     * Each controller reports the impression through its own method.
     */
    public void reportAdShown() {
        if (primaryAdLoader != null) {
            primaryAdLoader.reportShown();
        }
        if (secondaryAdLoader != null) {
            secondaryAdLoader.trackAdShown();
        }
    }

    /**
     * Becomes true once loadAd creates a controller and stays true, since nothing here clears
     * those fields.
     */
    public boolean hasAds() {
        return (primaryAdLoader != null || secondaryAdLoader != null);
    }
}
