/*
 * Binds one FeedItem to a feed row and keeps that row's colours, text sizes and touch area
 * current. bindViews finds the always-present views, and the inflate* methods load optional
 * sub-layouts from ViewStubs on first use; reuseHolder can instead take view references from
 * another holder. On each bindItem, the holder applies the night theme if it changed, then item
 * padding and divider, then font sizes. It then registers a one-shot pre-draw listener that widens
 * the touch area of the visible pop icon. onViewRecycled removes that listener and delegate, and
 * the nightMode and colorFilter fields track the last theme applied.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.appdata.FeedApiPaths;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.application.article.video.VideoPlayerHolder;
import com.ss.android.article.base.R;
import com.ss.android.framework.holder.BaseViewHolder;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.uilib.base.ActionView;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.DateFormatter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class FeedItemViewHolder2 extends BaseViewHolder implements FeedItemHolder {

    protected Context context;
    protected final Resources resources;

    public FeedRootGroup rootGroup;

    public ViewGroup contentsWrapper;

    public View divider;
    /* Title */
    public TextView title;
    public View deleteButton;

    /* 右侧标题模式 */
    public ViewGroup rightTitleLayout;
    public TextView rightTitle;
    public ImageView rightPic;
    public TextView rightVideoTimeText;
    public ImageView rightVideoTimeIcon;
    public View rightVideoTimeLayout;

    /* 图文评论新闻 */
    public ViewGroup commentContainer;
    public TextView commentAuthor;
    public TextView commentContent;

    /* 标题下模式 */
    public View infoLayout;
    public TextView commentCount;
    public TextView infoTime;
    public TextView infoSource;
    public TextView infoLabel;
    public ImageView infoPopIcon;

    /* 右侧标题模式 */
    public View rightInfoLayout;
    public TextView rightCommentCount;
    public TextView rightSource;
    public TextView rightTime;
    public TextView rightLabel;
    public ImageView rightPopIcon;

    /* 三图模式 */
    public View multiImageLayout;
    public ImageView multiImage0;
    public ImageView multiImage1;
    public ImageView multiImage2;
    /**
     * Filled by inflateMultiImage in order 0, 1, 2, so callers can loop over the three images;
     * null until that layout is inflated.
     */
    public ImageView[] multiImages;

    public ViewGroup largeImageLayout;
    public ImageView largeImage;
    public TextView largeImageGalleryCount;

    public ViewGroup extraGroupA;
    public ViewGroup extraGroupB;

    public TextView bottomCount;
    public ImageView extraImage;
    public RelativeLayout bottomLayout;
    public TextView bottomTitle;

    public ViewGroup bottomGroupA;
    public ViewGroup bottomGroupB;
    public TextView bottomTextA;
    public TextView bottomTextB;
    public TextView bottomTextC;
    public ImageView bottomImage;

    public ImageButton actionButton;
    public TextView actionTextA;
    public TextView actionTextB;
    public TextView actionTextC;
    public ActionView actionViewA;
    public ActionView actionViewB;

    public ViewGroup videoCoverLayout;
    public TextView videoCoverTitle;
    public View videoCoverTimeLayout;
    public ImageView videoCoverTimeIcon;
    public TextView videoCoverTimeText;
    public ImageView videoCoverPlayIcon;

    //视频新闻的作者信息
    public View videoInfoLayout;
    public View videoInfoContent;
    public ImageView videoAuthorAvatar;
    public TextView videoAuthorName;
    public TextView videoCommentsCount;
    public ImageView videoInfoMore;
    public View videoItemDivider;
    public View videoItemDividerLine;
    public TextView videoViewsCount;
    /**
     * Adapter position of the bound item; stays -1 until bindItem receives a non-null item.
     */
    public int position = -1;

    public FeedItem feedItem;
    protected final FeedCallback feedListener;
    /**
     * Theme state last applied to the views; starts false, so a first bind in day mode changes
     * nothing and relies on the layout's own colours.
     */
    public boolean nightMode = false;
    /**
     * 1 hides views passed to setVisibilityByMode; any other value shows them only in
     * single-column layout.
     */
    protected int displayMode = 0;
    /**
     * Night-mode image filter from AppData, or null in day mode so images draw unfiltered.
     */
    ColorFilter colorFilter;
    /* Helper objects */
    protected AppData userSettings;
    protected int layoutType;
    protected AccountManager appConfig;
    protected final NetworkMonitor networkClient;
    protected final BatchActionHandler batchActionManager;
    protected DateFormatter appHelper;
    //视频ctrl的host
    protected VideoPlayerHolder articleHost;
    /**
     * Pixel sizes read once from dimension resources in the constructor.
     */
    protected final int videoAuthorSize;
    protected final int sourceIconMaxWidth;
    protected final int itemWidth;
    protected final int imageWidth;
    protected final int imageHeight;
    protected final int itemHeight;
    /**
     * Registered on every bindItem and removed on its first run, so the touch area is rebuilt once
     * per bind, after layout, when the icon's size and position are known.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(this);

            View target = null;

            // The below-title info icon wins when both info layouts are visible; the right-side
            // one is used only otherwise.
            if (infoLayout != null && infoLayout.getVisibility() == View.VISIBLE
                    && infoPopIcon != null && infoPopIcon.getVisibility() == View.VISIBLE) {
                target = infoPopIcon;
            } else if (rightInfoLayout != null && rightInfoLayout.getVisibility() == View.VISIBLE
                    && rightPopIcon != null && rightPopIcon.getVisibility() == View.VISIBLE) {
                target = rightPopIcon;
            }

            if (target != null) {
                // The returned pair is used as x then y of the icon inside contentsWrapper; a null
                // result leaves any previous delegate in place.
                int[] pair = ViewUtils.getRelativePosition(target, contentsWrapper);
                if (pair != null) {
                    Rect delegateArea = new Rect();
                    int factor = (int) ViewUtils.dipToPx(context, 10); //virtual touch area extending factor
                    int shift = (int) ViewUtils.dipToPx(context, 5); //extra touch area on the right
                    // The area grows 10dp on the left, top and bottom but only 5dp on the right.
                    // Example at density 3 with a 24x24 icon at (100, 20): left 70, top -10, right
                    // 139, bottom 74.
                    delegateArea.left = pair[0] - factor;
                    delegateArea.top = pair[1] - factor;
                    delegateArea.right = pair[0] + target.getWidth() + shift;
                    delegateArea.bottom = pair[1] + target.getHeight() + factor;

                    TouchDelegate touchDelegate = new TouchDelegate(delegateArea, target);
                    contentsWrapper.setTouchDelegate(touchDelegate);
                }
            }

            // Returning true lets this frame draw normally.
            return true;
        }
    };

    public FeedItemViewHolder2(Context context,
                               final NetworkMonitor networkClient,
                               final FeedCallback feedListener,
                               final BatchActionHandler
                                       batchActionManager,
                               int layoutType,
                               final DateFormatter helper,
                               int imageWidth,
                               int imageHeight,
                               int itemWidth, int itemHeight,
                               int displayMode) {
        // The resource lookups below need a non-null context, and resources is kept for
        // colour-state-list lookups in the theme methods.
        this.context = context;
        this.feedListener = feedListener;
        this.layoutType = layoutType;
        this.networkClient = networkClient;
        this.appConfig = AccountManager.getInstance();
        this.userSettings = AppData.getInstance();
        resources = this.context.getResources();
        this.batchActionManager = batchActionManager;
        this.appHelper = helper;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.itemWidth = itemWidth;
        videoAuthorSize = context.getResources().getDimensionPixelSize(R.dimen.video_info_author_size);
        sourceIconMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.source_icon_max_width);
        this.itemHeight = itemHeight;

        this.displayMode = displayMode;

        // Only a context that implements VideoPlayerHolder gives a video host; otherwise
        // getArticleData returns null.
        if (context instanceof VideoPlayerHolder) {
            articleHost = (VideoPlayerHolder) context;
        }
    }

    /**
     * Returns null for a null or non-visible view even if an ImageInfo tag is still attached, so
     * setImageInfo's INVISIBLE state reads as having no image.
     */
    protected static ImageInfo getImageInfo(ImageView imageView) {
        if (imageView == null || imageView.getVisibility() != View.VISIBLE) {
            return null;
        }
        Object tagObj = imageView.getTag(R.id.tag_image_info);
        if (tagObj instanceof ImageInfo) {
            return (ImageInfo) tagObj;
        }
        return null;
    }

    protected static void setImageInfo(ImageView imageView, ImageInfo imageInfo) {
        // The old drawable is cleared first so a recycled view does not show the previous item's
        // picture while the new one loads.
        imageView.setImageDrawable(null);
        // A null info or a null url hides the view but keeps its space (INVISIBLE, not GONE), so
        // row layout stays the same size.
        if (imageInfo == null || (imageInfo.url == null)) {
            imageView.setTag(null);
            ViewUtils.setVisibility(imageView, View.INVISIBLE);
        } else {
            ViewUtils.setVisibility(imageView, View.VISIBLE);
            imageView.setEnabled(true);
            imageView.setTag(R.id.tag_image_info, imageInfo);

            // Resets a level-based background, such as a loading placeholder, to its first state
            // for the new image.
            Drawable background = imageView.getBackground();
            if (null != background) {
                background.setLevel(0);
            }
        }
    }
    /**
     * highlights holds flat [start, end) pairs into content, in order and not overlapping. The
     * result is content with those ranges coloured, or the plain string when input is empty or any
     * pair is bad.
     */
    protected static CharSequence highlightKeywords(Context context, String content,
                                                    final int[] highlights, boolean nightMode) {
        if (null == content || content.length() <= 0) {
            return content;
        }
        // An odd count means a start with no end, so nothing is highlighted.
        if (null == highlights || highlights.length <= 0 || highlights.length % 2 != 0) {
            return content;
        }

        final int contentLen = content.length();
        // Caps the scan at the first 20 entries, that is 10 ranges; with 24 entries, the last two
        // pairs are ignored.
        final int entryMaxCount = Math.min(highlights.length, 20);
        int lastIndex = 0;

        final SpannableString spannable = new SpannableString(content);
        for (int i = 1; i < entryMaxCount; i += 2) {
            int index = highlights[i - 1];
            int indexEnd = highlights[i];
            // Each start must be at or after the previous end and inside the text, and each end
            // must be past its start and within length. Example on "hello world" (length 11):
            // {0,5,6,11} colours both words; {0,5,3,8} fails at 3 < 5 and returns the plain
            // string, dropping the span already set.
            if (index < lastIndex || index >= contentLen ||
                    !(indexEnd > index && indexEnd <= contentLen)) {
                // 如果前后两个区间交替或者不在有效范围内
                return content;
            }
            spannable.setSpan(new ForegroundColorSpan(ThemeUtils2.getColor(context, R.color.search_keyword_highlight, nightMode)), index, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastIndex = indexEnd;
        }

        return spannable;
    }

    /**
     * 记录当前时间并写回存储
     */
    public static void markArticleTime(Context context, final FeedItem feedItem) {
        // Null inputs or a missing store leave the item untouched, with no read time set.
        if (context == null || feedItem == null) {
            return;
        }

        final ArticleStore articleStore = ArticleStore.getInstance(context);
        if (articleStore == null) {
            return;
        }

        final long now = System.currentTimeMillis();

        feedItem.setReadTime(now);

        // Cell type 0 persists the read time through its Article record; any other type persists
        // the FeedItem itself. A type-0 item with a null article gets the in-memory time only.
        if (feedItem.cellType == 0) {
            final Article article = feedItem.article;
            if (article != null) {
                article.readTime = now;
                articleStore.updateArticle(article);
            }
        } else {
            articleStore.updateFeedItem(feedItem);
        }
    }

    /**
     * Runs only when the global night flag differs from the last applied one, so repeated binds in
     * the same theme skip all colour work.
     */
    private void applyTheme() {
        if (nightMode != ThemeManager.getInstance().nightMode) {
            nightMode = ThemeManager.getInstance().nightMode;
            colorFilter = nightMode ? AppData.getNightColorFilter() : null;
            title.setTextColor(resources.getColorStateList(ThemeUtils2.getResId(R.color.item_text, nightMode)));
            ViewUtils.setBackgroundResource(rootGroup, ThemeUtils2.getResId(R.drawable.newsbg_listpage, nightMode));
            divider.setBackgroundColor(ThemeUtils2.getColor(context, R.color.divider, nightMode));

            // Each sub-layout method checks its own layout for null, so stubs not yet inflated are
            // skipped and themed later by their inflate method.
            applyCommentTheme();
            applyRightTitleTheme();
            applyRightInfoTheme();

            applyInfoTheme();
            applyMultiImageTheme();
            applyLargeImageTheme();
            applyVideoCoverTheme(); //视频ui效果
            applyVideoInfoTheme();
        }
    }

    private void applyLargeImageTheme() {
        if (null != largeImageLayout) {
            largeImage.setColorFilter(colorFilter);
            ViewUtils.setBackgroundResource(largeImage, ThemeUtils2.getResId(R.drawable.bg_video_large_image_loading, nightMode));

            largeImageGalleryCount.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi10, nightMode));
        }
    }

    private void applyMultiImageTheme() {
        if (null != multiImageLayout) {
            // All three images share one placeholder background and the night filter.
            int pic = ThemeUtils2.getResId(R.drawable.simple_image_holder_listpage, nightMode);
            ViewUtils.setBackgroundResource(multiImage0, pic);
            ViewUtils.setBackgroundResource(multiImage1, pic);
            ViewUtils.setBackgroundResource(multiImage2, pic);
            multiImage0.setColorFilter(colorFilter);
            multiImage1.setColorFilter(colorFilter);
            multiImage2.setColorFilter(colorFilter);
        }

    }

    private void applyInfoTheme() {
        if (null != infoLayout) {
            int color = ThemeUtils2.getColor(context, R.color.ssxinzi3, nightMode);
            infoSource.setTextColor(color);
            commentCount.setTextColor(color);
            infoTime.setTextColor(color);
            int bigIcon = ThemeUtils2.getResId(R.drawable.time_small_icon, nightMode);
            // Puts the themed icon on the left of the time and comment-count text; zeros mean no
            // icon on the other sides.
            infoTime.setCompoundDrawablesWithIntrinsicBounds(bigIcon, 0, 0, 0);
            bigIcon = ThemeUtils2.getResId(R.drawable.comments_small_icon, nightMode);
            commentCount.setCompoundDrawablesWithIntrinsicBounds(bigIcon, 0, 0, 0);

            int imgId = ThemeUtils2.getResId(R.drawable.hidedown_icon, nightMode);
            infoPopIcon.setImageResource(imgId);
        }
    }

    private void applyVideoInfoTheme() {
        if (videoInfoLayout != null) {
            final int authorName = ThemeUtils2.getColor(context, R.color.list_video_text, nightMode);
            videoAuthorName.setTextColor(authorName);
            videoAuthorAvatar.setColorFilter(colorFilter);

            int statsColor = ThemeUtils2.getColor(context, R.color.ssxinzi3, nightMode);
            videoCommentsCount.setTextColor(statsColor);
            videoViewsCount.setTextColor(statsColor);

            int bgColor = ThemeUtils2.getColor(context, R.color.list_video_content_bg, nightMode);
            ViewUtils.setBackgroundResource(videoInfoContent, ThemeUtils2.getDrawableRes(context, R.drawable.video_info_content_bg, nightMode));

            int divideColor = ThemeUtils2.getColor(context, R.color.list_video_divider, nightMode);
            videoItemDivider.setBackgroundColor(divideColor);

            int divideColorLine = ThemeUtils2.getColor(context, R.color.ssxinxian1, nightMode);
            videoItemDividerLine.setBackgroundColor(divideColorLine);

            int commentIcon = ThemeUtils2.getResId(R.drawable.list_video_comment_btn, nightMode);
            videoCommentsCount.setCompoundDrawablesWithIntrinsicBounds(commentIcon, 0, 0, 0);

            int videoInfoIcon = ThemeUtils2.getResId(R.drawable.more_video, nightMode);
            videoInfoMore.setImageResource(videoInfoIcon);
        }
    }

    private void applyRightTitleTheme() {
        if (rightTitleLayout != null) {
            rightTitle.setTextColor(resources.getColorStateList(ThemeUtils2.getResId(R.color.item_text, nightMode)));
            int imageId = ThemeUtils2.getResId(R.drawable.simple_image_holder_listpage, nightMode);
            ViewUtils.setBackgroundResource(rightPic, imageId);
            rightVideoTimeText.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi10, nightMode));
            int playImgId = ThemeUtils2.getResId(R.drawable.play_triangle, nightMode);
            rightVideoTimeIcon.setImageResource(playImgId);
            rightPic.setColorFilter(colorFilter);
        }
    }

    private void applyRightInfoTheme() {
        if (rightInfoLayout != null) {
             /*Applying colors*/
            int color = ThemeUtils2.getColor(context, R.color.ssxinzi3, nightMode);
            rightSource.setTextColor(color);
            rightCommentCount.setTextColor(color);
            rightTime.setTextColor(color);

            int imgId = ThemeUtils2.getResId(R.drawable.hidedown_icon, nightMode);
            rightPopIcon.setImageResource(imgId);
            int smallIcon = ThemeUtils2.getResId(R.drawable.time_small_icon, nightMode);
            rightTime.setCompoundDrawablesWithIntrinsicBounds(smallIcon, 0, 0, 0);
            smallIcon = ThemeUtils2.getResId(R.drawable.comments_small_icon, nightMode);
            rightCommentCount.setCompoundDrawablesWithIntrinsicBounds(smallIcon, 0, 0, 0);
        }
    }

    private void applyCommentTheme() {
        if (commentContainer != null) {
            commentAuthor.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi3, nightMode));
            commentContent.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi1, nightMode));
            commentContent.setBackgroundResource(ThemeUtils2.getResId(R.drawable.comment_content_bg, nightMode));
        }
    }

    private void applyVideoCoverTheme() {
        if (videoCoverLayout != null) { //视频新闻play icon布局
            videoCoverTimeText.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi10, nightMode));
            int playImgId = ThemeUtils2.getResId(R.drawable.play_triangle, nightMode);
            videoCoverTimeIcon.setImageResource(playImgId);

            videoCoverTitle.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi10, nightMode));
            videoCoverPlayIcon.setImageResource(ThemeUtils2.getResId(R.drawable.list_video_play_icon, nightMode));
        }
    }

    /**
     * Must run before bindItem or any inflate method, since those use rootGroup, contentsWrapper,
     * divider and title without null checks.
     */
    public void bindViews(View root) {
        rootGroup = (FeedRootGroup) root.findViewById(R.id.root);
        contentsWrapper = (ViewGroup) root.findViewById(R.id.contents_wrapper);
        divider = root.findViewById(R.id.divider);
        title = (TextView) root.findViewById(R.id.title);
        deleteButton = root.findViewById(R.id.delete);
        // Clears any long-click listener left on the root view.
        rootGroup.setOnLongClickListener(null);

        Logger.log("BaseItemViewHolder", "从 xml 中解析");
    }

    /**
     * Needs feedItem set by bindItem first. When the item says text is hidden, the view is made
     * GONE and text is left unchanged.
     */
    protected void bindText(TextView view, String text) {
        if (view != null) {
            if (!feedItem.shouldShowText()) {
                ViewUtils.setVisibility(view, View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        }
    }

    /**
     * A null item is ignored, so the holder keeps showing its previous binding.
     */
    public void bindItem(FeedItem newItem, int position) {
        if (newItem != null) {
            this.feedItem = newItem;
            this.position = position;

            // applyTheme must come before applyItemData, because applyItemData overwrites
            // nightMode with the global flag; in the other order applyTheme would never see a
            // change.
            applyTheme();
            applyItemData();
            applyTextSizes();

            // Touch-area work waits for the next draw so that the widths and heights read in the
            // listener are laid out.
            contentsWrapper.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Takes the other holder's views and theme state, so applyTheme runs again only if the global
     * night flag has changed since that holder last themed them.
     */
    public void reuseHolder(FeedItemViewHolder2 viewHolder) {
        this.nightMode = viewHolder.nightMode;
        copyViewsFrom(viewHolder);
        Logger.log("BaseItemViewHolder", "重用 holder");
    }

    @Override
    public void onViewRecycled() {
        // Drops a pending listener that has not run yet and the enlarged touch area, so a recycled
        // row does not forward touches to an icon meant for the old item.
        contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        contentsWrapper.setTouchDelegate(null);
    }

    @Override
    public void recycle() {
        onViewRecycled();
    }

    /**
     * Example: with displayMode 0 and layoutType 2 the view is GONE; with displayMode 0 and
     * layoutType 1 it is VISIBLE.
     */
    protected void setVisibilityByMode(View view) {
        switch (displayMode) {
            case 1:
                ViewUtils.setVisibility(view, View.GONE);
                break;
            case 0:
            default:
                ViewUtils.setVisibility(view, (isSingleColumn() ? View.VISIBLE : View.GONE));
                break;
        }
    }

    /**
     * Shows the item's label with its labelType icon through LabelHelper; a null or empty label
     * hides the view.
     */
    protected void bindSource(TextView textView) {
        if (feedItem == null || textView == null) {
            return;
        }

        String label = null;
        if (!StringUtils.isEmpty(feedItem.label)) {
            label = feedItem.label;
        }
        int icon = feedItem.labelType;
        if (StringUtils.isEmpty(label)) {
            ViewUtils.setVisibility(textView, View.GONE);
        } else {
            LabelHelper.bindLabel(context, textView, icon, label);
        }
    }

    /**
     * Copies references, not views, so both holders then drive the same view objects. Optional
     * layouts still null in the source stay null here and are inflated on demand.
     */
    protected void copyViewsFrom(FeedItemViewHolder2 viewHolder) {
        rootGroup = viewHolder.rootGroup;
        contentsWrapper = viewHolder.contentsWrapper;
        deleteButton = viewHolder.deleteButton;
        divider = viewHolder.divider;
        title = viewHolder.title;

        //Right title layout
        rightTitleLayout = viewHolder.rightTitleLayout;
        rightTitle = viewHolder.rightTitle;
        rightPic = viewHolder.rightPic;
        rightVideoTimeText = viewHolder.rightVideoTimeText;
        rightVideoTimeIcon = viewHolder.rightVideoTimeIcon;
        rightVideoTimeLayout = viewHolder.rightVideoTimeLayout;

        //Comments layout
        commentContainer = viewHolder.commentContainer;
        commentAuthor = viewHolder.commentAuthor;
        commentContent = viewHolder.commentContent;

        //Info layout
        infoLayout = viewHolder.infoLayout;
        commentCount = viewHolder.commentCount;
        infoTime = viewHolder.infoTime;
        infoSource = viewHolder.infoSource;
        infoLabel = viewHolder.infoLabel;
        infoPopIcon = viewHolder.infoPopIcon;

        //Right info layout
        rightInfoLayout = viewHolder.rightInfoLayout;
        rightCommentCount = viewHolder.rightCommentCount;
        rightSource = viewHolder.rightSource;
        rightTime = viewHolder.rightTime;
        rightLabel = viewHolder.rightLabel;
        rightPopIcon = viewHolder.rightPopIcon;

        //Large image layout
        largeImageLayout = viewHolder.largeImageLayout;
        largeImage = viewHolder.largeImage;
        largeImageGalleryCount = viewHolder.largeImageGalleryCount;

        //Multiple images layout
        multiImageLayout = viewHolder.multiImageLayout;
        multiImage0 = viewHolder.multiImage0;
        multiImage1 = viewHolder.multiImage1;
        multiImage2 = viewHolder.multiImage2;
        multiImages = viewHolder.multiImages;

        extraGroupA = viewHolder.extraGroupA;
        extraGroupB = viewHolder.extraGroupB;
        bottomCount = viewHolder.bottomCount;
        extraImage = viewHolder.extraImage;
        bottomLayout = viewHolder.bottomLayout;
        bottomTitle = viewHolder.bottomTitle;
        bottomGroupB = viewHolder.bottomGroupB;
        bottomGroupA = viewHolder.bottomGroupA;
        videoCoverLayout = viewHolder.videoCoverLayout;
        videoCoverTitle = viewHolder.videoCoverTitle;
        videoCoverTimeText = viewHolder.videoCoverTimeText;
        videoCoverTimeIcon = viewHolder.videoCoverTimeIcon;
        videoCoverTimeLayout = viewHolder.videoCoverTimeLayout; //for large image
        videoAuthorAvatar = viewHolder.videoAuthorAvatar;
        videoAuthorName = viewHolder.videoAuthorName;
        videoCommentsCount = viewHolder.videoCommentsCount;
        videoInfoMore = viewHolder.videoInfoMore;
        videoViewsCount = viewHolder.videoViewsCount;
        videoItemDivider = viewHolder.videoItemDivider;
        videoItemDividerLine = viewHolder.videoItemDividerLine;
        videoInfoContent = viewHolder.videoInfoContent;
        videoInfoLayout = viewHolder.videoInfoLayout;

        videoCoverPlayIcon = viewHolder.videoCoverPlayIcon; //for large image

        bottomTextB = viewHolder.bottomTextB;
        bottomTextA = viewHolder.bottomTextA;
        bottomTextC = viewHolder.bottomTextC;
        bottomImage = viewHolder.bottomImage;

        actionViewA = viewHolder.actionViewA;
        actionViewB = viewHolder.actionViewB;
        actionTextA = viewHolder.actionTextA;
        actionTextB = viewHolder.actionTextB;
        actionTextC = viewHolder.actionTextC;
        actionButton = viewHolder.actionButton;
    }

    /**
     * Reads feedItem without a null check, so it runs only through bindItem after an item is set.
     */
    protected void applyItemData() {
        divider.setVisibility(feedItem.hideDivider ? View.GONE : View.VISIBLE);
        // Only vertical padding comes from the item; horizontal padding is forced to 0.
        rootGroup.setPadding(0, feedItem.paddingTop, 0, feedItem.paddingBottom);
        ViewGroup.LayoutParams layoutParams = rootGroup.getLayoutParams();

        // Syncs the cached theme state after applyTheme has had its chance to compare it.
        this.nightMode = ThemeManager.getInstance().nightMode;
        colorFilter = nightMode ? AppData.getNightColorFilter() : null;
    }

    /**
     * Null when the context is not a VideoPlayerHolder.
     */
    public VideoPlayer getArticleData() {
        return articleHost == null ? null : articleHost.getVideoPlayer();
    }

    /**
     * The font index selects sizes from FontSizeManager and from the two comment size arrays,
     * which must have at least four entries.
     */
    protected void applyTextSizes() {
        int fontSize = userSettings.getFontSizeIndex();
        // Out-of-range indexes fall back to 0; for example, a stored 5 or -1 becomes 0, so the
        // array lookups below cannot go out of bounds.
        if (fontSize < 0 || fontSize > 3) {
            fontSize = 0;
        }
        title.setTextSize(FontSizeManager.getInstance().getFontSize(fontSize));
        if (rightTitle != null) {
            rightTitle.setTextSize(FontSizeManager.getInstance().getFontSize(fontSize));
        }

        if (videoCoverTitle != null) {
            videoCoverTitle.setTextSize(FontSizeManager.getInstance().getFontSize(fontSize));
        }

        if (commentAuthor != null) {
            // Comment author and content use their own size tables instead of the title sizes.
            commentAuthor.setTextSize(FeedApiPaths.commentAuthorTextSizes[fontSize]);
        }
        if (this.commentContent != null) {
            commentContent.setTextSize(FeedApiPaths.commentContentTextSizes[fontSize]);
        }

        if (bottomCount != null) {
            bottomCount.setTextSize(FontSizeManager.getInstance().getFontSize(fontSize));
        }
    }

    /**
     * Only layoutType 1 counts as single column; setVisibilityByMode uses this to show
     * mode-dependent views.
     */
    protected boolean isSingleColumn() {
        switch (layoutType) {
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * Like isSingleColumn, returns true only for layoutType 1.
     */
    protected boolean isCompactLayout() {
        switch (layoutType) {
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * A ViewStub leaves the hierarchy once inflated, so a second lookup would return null; the
     * null check on infoLayout makes each inflate method run its stub once per holder.
     */
    protected void inflateInfoLayout() {
        if (infoLayout == null) {
            ViewStub infoLayoutStub = (ViewStub) rootGroup.findViewById(R.id.info_layout_stub);
            infoLayout = infoLayoutStub.inflate();
            commentCount = (TextView) infoLayout.findViewById(R.id.comment_count);
            infoTime = (TextView) infoLayout.findViewById(R.id.time);
            infoSource = (TextView) infoLayout.findViewById(R.id.source);
            infoLabel = (TextView) infoLayout.findViewById(R.id.label);
            infoPopIcon = (ImageView) infoLayout.findViewById(R.id.popicon);

            // Freshly inflated views carry the layout's day colours, so the theme is applied only
            // when night mode is active.
            if (nightMode) {
                applyInfoTheme();
            }
        }
    }

    protected void inflateVideoInfo() {
        if (videoInfoLayout == null) {
            ViewStub infoLayoutStub = (ViewStub) rootGroup.findViewById(R.id.video_info_layout_stub);
            videoInfoLayout = infoLayoutStub.inflate();
            videoInfoContent = videoInfoLayout.findViewById(R.id.video_info_content_layout);
            videoAuthorAvatar = (ImageView) videoInfoLayout.findViewById(R.id.video_author_avator);
            videoAuthorName = (TextView) videoInfoLayout.findViewById(R.id.video_author_name);
            videoViewsCount = (TextView) videoInfoLayout.findViewById(R.id.video_views_count);
            videoCommentsCount = (TextView) videoInfoLayout.findViewById(R.id.video_comments_count);
            videoItemDivider = videoInfoLayout.findViewById(R.id.video_item_divider);
            videoItemDividerLine = videoInfoLayout.findViewById(R.id.video_item_divider_line);
            videoInfoMore = (ImageView) videoInfoLayout.findViewById(R.id.video_info_more);
        }
        // Unlike the other inflate methods, this runs on every call in night mode, even after the
        // layout already exists.
        if (nightMode) {
            applyVideoInfoTheme();
        }

    }

    /**
     * The stub lives inside largeImageLayout, so inflateLargeImage must run first or the lookup
     * fails on a null layout.
     */
    protected void inflateVideoCover() {
        if (videoCoverLayout == null) {
            ViewStub videoCoverStub = (ViewStub) largeImageLayout.findViewById(R.id.video_cover_layout_stub);
            videoCoverLayout = (ViewGroup) videoCoverStub.inflate();
            videoCoverTitle = (TextView) videoCoverLayout.findViewById(R.id.video_cover_title);
            videoCoverTimeLayout = videoCoverLayout.findViewById(R.id.video_cover_time_layout);
            videoCoverTimeText = (TextView) videoCoverLayout.findViewById(R.id.video_cover_time_txt);
            videoCoverTimeIcon = (ImageView) videoCoverLayout.findViewById(R.id.video_cover_time_icon);
            videoCoverPlayIcon = (ImageView) videoCoverLayout.findViewById(R.id.video_cover_play_icon);
            if (nightMode) {
                applyVideoCoverTheme();
            }

        }
    }

    /**
     * Loads the large-image stub and its gallery-count text once, then applies night colours if
     * needed.
     */
    protected void inflateLargeImage() {
        if (largeImageLayout == null) {
            ViewStub largeImageStub = (ViewStub) rootGroup.findViewById(R.id.large_image_layout_stub);
            largeImageLayout = (ViewGroup) largeImageStub.inflate();

            largeImage = (ImageView) largeImageLayout.findViewById(R.id.large_image);
            largeImageGalleryCount = (TextView) largeImageLayout.findViewById(R.id.large_image_gallery_count_txt);

            if (nightMode) {
                applyLargeImageTheme();
            }
        }
    }

    protected void inflateMultiImage() {
        if (multiImageLayout == null) {
            ViewStub multiImageStub = (ViewStub) rootGroup.findViewById(R.id.multi_image_layout_stub);
            multiImageLayout = multiImageStub.inflate();
            multiImage0 = (ImageView) multiImageLayout.findViewById(R.id.item_image_0);
            multiImage1 = (ImageView) multiImageLayout.findViewById(R.id.item_image_1);
            multiImage2 = (ImageView) multiImageLayout.findViewById(R.id.item_image_2);

            // The array and the three fields point to the same views, so either can be used by
            // later code.
            multiImages = new ImageView[3];
            multiImages[0] = multiImage0;
            multiImages[1] = multiImage1;
            multiImages[2] = multiImage2;

            // Every image gets the width and height passed to the constructor, overriding the
            // layout's own size.
            for (ImageView imageView : multiImages) {
                imageView.getLayoutParams().width = imageWidth;
                imageView.getLayoutParams().height = imageHeight;
            }
            if (nightMode) {
                applyMultiImageTheme();
            }
        }
    }

    /**
     * Loads the right-title stub once, including the picture and the video-duration badge views
     * used by applyRightTitleTheme.
     */
    protected void inflateRightTitle() {
        if (rightTitleLayout == null) {
            ViewStub rightStub = (ViewStub) rootGroup.findViewById(R.id.right_title_layout_stub);
            rightTitleLayout = (ViewGroup) rightStub.inflate();
            rightTitle = (TextView) rightTitleLayout.findViewById(R.id.right_title);
            rightPic = (ImageView) rightTitleLayout.findViewById(R.id.right_pic);

            rightVideoTimeLayout = rightTitleLayout.findViewById(R.id.right_video_time_layout);
            rightVideoTimeText = (TextView) rightTitleLayout.findViewById(R.id.right_video_time_txt);
            rightVideoTimeIcon = (ImageView) rightTitleLayout.findViewById(R.id.right_video_time_icon);

            if (nightMode) {
                applyRightTitleTheme();
            }
        }
    }

    /**
     * Loads the right-side info stub once; its pop icon is the fallback target of the touch-area
     * listener.
     */
    protected void inflateRightInfo() {
        if (rightInfoLayout == null) {
            ViewStub rightInfoLayoutStub = (ViewStub) rootGroup.findViewById(R.id.right_info_layout_stub);
            rightInfoLayout = rightInfoLayoutStub.inflate();
            rightCommentCount = (TextView) rightInfoLayout.findViewById(R.id.right_comment_count);
            rightSource = (TextView) rightInfoLayout.findViewById(R.id.right_source);
            rightLabel = (TextView) rightInfoLayout.findViewById(R.id.right_label);
            rightPopIcon = (ImageView) rightInfoLayout.findViewById(R.id.right_popicon);
            rightTime = (TextView) rightInfoLayout.findViewById(R.id.right_time);

            if (nightMode) {
                applyRightInfoTheme();
            }
        }
    }

}
