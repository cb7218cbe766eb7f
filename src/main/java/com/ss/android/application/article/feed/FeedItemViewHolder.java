/*
 * Binds one feed item's article into a reusable list row, picks one of several layouts, and undoes
 * that binding when the row is recycled. applyItemData copies the article, works out displayMode2
 * through computeDisplayMode and computeLayoutFlags, then runs bindInfoRow for the title and info
 * rows and bindMultiImages for the pictures. onViewRecycled reverses this through resetInfoRow,
 * releaseImages and releaseVideoPlayer, all reading the mode and article left by the last bind.
 * While the shared loading flag is set, picture loading is put off and applyLargeImageTheme loads
 * the stored ImageInfo later. In the right-picture layout, a one-shot pre-draw listener moves the
 * info row under the picture when the title column grows taller than it.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.article.favor.FavoriteActivity;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.application.article.video.YoutubePlayerManager;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.model.TimeFormatUtils;
import com.ss.android.application.article.share.CommentSendHandler;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.uilib.config.ItemConfig;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.DateFormatter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View holder object for mainly feed item construction.
 */
public class FeedItemViewHolder extends FeedItemViewHolder2 implements ImageBindable {

  /**
   * Loads the right-hand picture and the three multi-images; cancelled and released for those
   * views on recycle.
   */
  private ImageLoader imageLoader;
  /**
   * Loads only largeImage, in both the deferred and the immediate load path.
   */
  private ImageLoader bigImageLoader;

  /**
   * True while this bind's pictures wait for the shared loading flag to clear; reset to false on
   * recycle.
   */
  private boolean imagesBound = false;
  /**
   * Used only by bindImage, here for the video author avatar.
   */
  private AvatarLoader imageDisplayer;
  /**
   * Copied from feedItem.article on each bind that has an article, and read again on recycle to
   * undo that bind.
   */
  public Article article;

  // 0: small picture on the right, 1: three-image list, 2: large picture, 3: text only
  private int displayMode2;
  /**
   * Set from article.isVideoArticle() on bind; selects the video branches in the bind, reset and
   * release paths.
   */
  private boolean isVideoMode;
  /**
   * Mirrors feedItem.hasReason() from the last bind; resetInfoRow uses it to decide whether to
   * rewrite the comment count's right margin.
   */
  private boolean showInfoLayout;
  private boolean hasNoFooter;
  /**
   * Soft reference, so holding it does not keep the adapter from being collected.
   */
  private SoftReference<ArticleListAdapter> callbackRef;


  /**
   * position is read when the click happens, so the tap goes to whatever item is bound at that
   * moment.
   */
  private final View.OnClickListener commentsClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      feedListener.onItemCommentsTap(position, v);
    }
  };
  private AtomicBoolean loadingFlag;

  /**
   * The article time is marked before the tap is forwarded, so the listener's handling already
   * sees the updated item.
   */
  private View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      markArticleTime(context, feedItem);
      feedListener.onItemTap(position, v);
    }
  };
  /**
   * Registered on whichever pop icon the current layout shows, and cleared from it again in
   * resetInfoRow.
   */
  final View.OnClickListener menuClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      feedListener.onItemMoreClick(position, v, 0);
    }
  };
  private final View.OnClickListener shareClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      feedListener.onItemShare(position, v);
    }
  };

  /**
   * Attached to deleteButton on each bind that has an article; removes the favorite locally and
   * through the batch handler.
   */
  private final View.OnClickListener unfavoriteListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      removeFavorite();
    }
  };

  /**
   * Attached to largeImage only for auto-playing video-detail items; hands the image view over as
   * the player's anchor.
   */
  private View.OnClickListener playVideoListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      feedListener.onItemPlayVideo(position, largeImage);
    }
  };

  /**
   * Delegates to the full constructor with firstTheme set to 0.
   */
  public FeedItemViewHolder(
      Context context,
      NetworkMonitor networkClient,
      FeedCallback callback,
      BatchActionHandler batchActionHandler,
      CommentSendHandler commentSendHandler,
      ImageLoader imageLoader,
      ImageLoader bigImageLoader,
      ImageLoader detailImageLoader,
      AvatarLoader imageDisplayer,
      int itemHeight,
      DateFormatter dateFormatter,
      int itemWidth,
      int imageWidth,
      int imageHeight,
      int videpAuthorSize,
      AtomicBoolean loadingFlag,
      ItemConfig itemConfig) {
    this(
        context,
        networkClient,
        callback,
        batchActionHandler,
        commentSendHandler,
        imageLoader,
        bigImageLoader,
        detailImageLoader,
        imageDisplayer,
        itemHeight,
        dateFormatter,
        itemWidth,
        imageWidth,
        imageHeight,
        videpAuthorSize,
        loadingFlag,
        itemConfig,
        0);
  }

  public FeedItemViewHolder(
      Context context,
      NetworkMonitor networkClient,
      FeedCallback callback,
      BatchActionHandler batchActionHandler,
      CommentSendHandler commentSendHandler,
      ImageLoader imageLoader,
      ImageLoader bigImageLoader,
      ImageLoader detailImageLoader,
      AvatarLoader imageDisplayer,
      int itemHeight,
      DateFormatter dateFormatter,
      int itemWidth,
      int imageWidth,
      int imageHeight,
      int videpAuthorSize,
      AtomicBoolean loadingFlag,
      ItemConfig itemConfig,
      int firstTheme) {
    super(context, networkClient, callback, batchActionHandler, itemHeight, dateFormatter,
        itemWidth, imageWidth, imageHeight, videpAuthorSize, firstTheme);
    // Keeps the loaders, the avatar displayer and the shared loading flag; the other arguments go
    // to the superclass.
    this.imageLoader = imageLoader;
    this.bigImageLoader = bigImageLoader;
    this.loadingFlag = loadingFlag;
    this.imageDisplayer = imageDisplayer;
  }

  /**
   * Scratch array of three layout flags, shared by every instance; computeDisplayMode clears it
   * before each use so flags from an earlier item do not carry over.
   */
  private static boolean tmpFlags[] = new boolean[3];

  /**
   * Fills possibleFlag with the [multi, list, large] layout candidates
   * and returns the scaled height of the large image.
   */
  private static int computeLayoutFlags(
      final int cellWidth,
      final int maxHeight,
      final NetworkMonitor networkClient, final FeedItem item,
      final boolean[] possibleFlag) {
    // Returns 0 and leaves possibleFlag untouched when the item, its article or the array is
    // missing, or when the array has fewer than three slots.
    int multiHeight = 0;
    if (item == null || item.article == null || possibleFlag == null
        || possibleFlag.length < 3) {
      return multiHeight;
    }

    boolean possibleMulti = false;
    boolean possibleList = false;
    boolean possibleLarge = false;
    final Article originArticle = item.article;
    final boolean isVideoArticle = originArticle.isVideoArticle();
    // Picture height scaled to the cell width and capped at maxHeight; zero when there is no
    // largeImage or the width is not positive.
    multiHeight = calcImageWidth(originArticle, cellWidth, false, maxHeight);
    if (isVideoArticle) {
      // For video articles only displayType decides: 1 needs a middleImage, 2 and 3 need a
      // positive scaled height, and any other value leaves all flags false.
      switch (item.displayType) {
        case 1:
          if (originArticle.middleImage != null) {
            possibleLarge = true;
          }
          break;
        case 2:
        case 3:
          if (multiHeight > 0) {
            possibleMulti = true;
          }
          break;

        default:
          break;
      }
    } else {
      // For other articles the first match wins, in this order: a large image with a positive
      // scaled height, then a non-empty image list, then a middle image.
      if (originArticle.largeImage != null && multiHeight > 0) {
        possibleMulti = true;
      } else if (originArticle.imageList != null && originArticle.imageList.size() > 0) {
        possibleList = true;
      } else if (originArticle.middleImage != null) {
        possibleLarge = true;
      }
    }

    possibleFlag[0] = possibleMulti;
    possibleFlag[1] = possibleList;
    possibleFlag[2] = possibleLarge;
    return multiHeight;
  }

  /**
   * Scales largeImage to imageWidth while keeping its aspect ratio, then caps the result; for
   * example height 600, width 1200 and imageWidth 1000 give 500, which becomes 400 if the cap is
   * 400. With hasDia false the cap is middleImageWidth; with true it is 3000.
   */
  private static int calcImageWidth(Article article, int imageWidth, boolean hasDia,
      int middleImageWidth) {
    int multiHeight = 0;
    if (article != null && article.largeImage != null && imageWidth > 0) {
      multiHeight = article.largeImage.height * imageWidth / article.largeImage.width;
      if (!hasDia) {
        if (multiHeight > middleImageWidth) {
          multiHeight = middleImageWidth;
        }
      } else {
        if (multiHeight > 3000) {
          multiHeight = 3000;
        }
      }
    }
    return multiHeight;
  }

  /**
   * Returns the display mode for the item, or -1 when it is not shown as a plain article.
   */
  private static int computeDisplayMode(final FeedItem item, final int cellWidth, final int maxHeight,
      final NetworkMonitor networkClient) {
    // Only plain cells get a layout: cellType 0 with either no positive adId or adType 0.
    // Everything else, including a missing article, returns -1, and bindInfoRow then takes its
    // final branch while bindMultiImages binds nothing.
    int mode = 2;
    if (item == null || item.article == null) {
      mode = -1;
      return mode;
    }
    if (item.cellType == 0 && (item.adId <= 0L || item.adType == 0)) {
      Arrays.fill(tmpFlags, false);

      computeLayoutFlags(cellWidth, maxHeight, networkClient, item, tmpFlags);
      // Flags are checked in priority order: flag 0 gives mode 2, flag 1 gives mode 1, flag 2
      // gives mode 0, and no flag gives mode 3. The height that computeLayoutFlags returns is
      // ignored here.
      if (tmpFlags[0]) {
        mode = 2;
      } else if (tmpFlags[1]) {
        mode = 1;
      } else if (tmpFlags[2]) {
        mode = 0;
      } else {
        mode = 3;
      }
    } else {
      mode = -1;
    }
    return mode;
  }

  /**
   * 将播放时长格式化
   *
   * @param videoDuration 播放的时间
   * @return 从指定的时间得到的字符串
   */
  public static String formatDuration(double videoDuration) {
    // The fraction is dropped before formatting, so 59.9 seconds becomes "00:59".
    return formatDuration((int) videoDuration);
  }

  /**
   * 将播放时长格式化
   *
   * @param videoDuration 播放的时间
   * @return 从指定的时间得到的字符串
   */
  public static String formatDuration(int videoDuration) {
    final StringBuilder formatBuilder;
    final int minutes;
    final int seconds;
    formatBuilder = new StringBuilder();
    // Minutes are not wrapped at an hour, so 3725 seconds gives 62 minutes and 5 seconds, shown as
    // "62:05"; 125 gives "02:05".
    minutes = videoDuration / 60;
    seconds = videoDuration % 3600 % 60;
    // Each part is zero-padded to two digits. Zero and negative parts both print "00", so any
    // negative duration prints "00:00".
    if (minutes >= 10) {
      formatBuilder.append(minutes);
    } else {
      if (minutes > 0) {
        formatBuilder.append(0).append(minutes);
      } else {
        formatBuilder.append(0).append(0);
      }
    }
    formatBuilder.append(":");
    if (seconds >= 10) {
      formatBuilder.append(seconds);
    } else {
      if (seconds > 0) {
        formatBuilder.append(0).append(seconds);
      } else {
        formatBuilder.append(0).append(0);
      }
    }
    return formatBuilder.toString();
  }

  /**
   * Writes the count as formatted by TimeFormatUtils and always makes the view visible.
   */
  private void setCountText(TextView textView, long duration) {
    textView.setText(TimeFormatUtils.formatTime(context, duration));
    ViewUtils.setVisibility(textView, View.VISIBLE);
  }

  /**
   * Only acts when the item has a reason: the reason text replaces the count view's content and
   * the view gets the outside horizontal padding as its right margin.
   */
  private void showTag(TextView countView) {
    if (feedItem.hasReason() && countView != null) {
      countView.setVisibility(View.VISIBLE);
      ViewGroup.MarginLayoutParams marginLayoutParams =
          ((ViewGroup.MarginLayoutParams) countView.getLayoutParams());
      marginLayoutParams.rightMargin = context.getResources()
          .getDimensionPixelSize(R.dimen.list_item_horizontal_outside_padding);
      countView.setText(feedItem.article.reason);
    }
  }

  final void bindSourceText(TextView textView) {
    // Hidden for blocked items, for items that should not show a source, and for sources that are
    // null or only whitespace.
    if (feedItem.isBlocked() || !feedItem.shouldShowSource()) {
      ViewUtils.setVisibility(textView, View.GONE);
    } else {
      if (article.source == null || StringUtils.isEmpty(article.source.trim())) {
        ViewUtils.setVisibility(textView, View.GONE);
      } else {
        ViewUtils.setVisibility(textView, View.VISIBLE);
        textView.setText(article.source);
      }
    }
  }

  private void bindTitleText(TextView titleRef) {
    String content = article.title;
    // Keyword ranges come from article.highlight when present, and the night-mode flag decides the
    // highlight style.
    titleRef.setText(
        highlightKeywords(
            context, content, article.highlight != null ? article.highlight.titleRanges : null, ThemeManager.getInstance().nightMode));
    int flag = titleRef.getPaintFlags();
    // The strike-through flag is only added here; onViewRecycled clears it for deleted articles so
    // that a reused title does not keep it.
    if (article.deleted) {
      titleRef.setPaintFlags(flag | Paint.STRIKE_THRU_TEXT_FLAG);
    }
    // A positive readTime puts the title in its disabled state, which is how read articles are
    // told apart.
    titleRef.setEnabled(article.readTime <= 0L);
  }

  final void removeFavorite() {
    if (feedItem == null || article == null) {
      return;
    }
    article.favorited = false;
    // The count cannot go below zero: 0 becomes -1 and is then set back to 0.
    article.favoriteCount--;
    if (article.favoriteCount < 0) {
      article.favoriteCount = 0;
    }
    // The local article is updated first, then the batch action is queued, then the feed listener
    // is told, so the listener already sees favorited false.
    batchActionManager.performAction(BatchActionHandler.ACTION_UNFAVORITE, article, feedItem.adId);
    feedListener.unfavoriteItem(feedItem);
  }

  private void bindInfoRow() {
    // Large-picture mode. Video items with displayType 3 keep the normal title and info row; other
    // video items hide the title and show the video info row with avatar, author name and a share
    // button in place of the menu.
    if (displayMode2 == 2) {
      if (isVideoMode) {
        switch (feedItem.displayType) {
          case 3:
            ViewUtils.setVisibility(title, View.VISIBLE);
            bindTitleText(title);
            inflateInfoLayout();
            ViewUtils.setVisibility(infoLayout, View.VISIBLE);
            bindSource(infoLabel);
            bindSourceText(infoSource);
            setCountText(commentCount, article.commentCount);
            bindText(infoTime, appHelper.formatTime(feedItem.time * 1000L));
            setVisibilityByMode(infoPopIcon);
            infoPopIcon.setOnClickListener(menuClickListener);
            break;
          default:
            ViewUtils.setVisibility(title, View.GONE);
            ViewUtils.setVisibility(infoLayout, View.GONE);
            inflateVideoInfo();
            videoInfoLayout.setVisibility(View.VISIBLE);
            setCountText(videoCommentsCount, article.commentCount);
            bindImage(article.avatar, videoAuthorAvatar);
            bindAbstract(videoAuthorName);
            videoInfoMore.setOnClickListener(shareClickListener);
            break;
        }
      } else {
        ViewUtils.setVisibility(title, View.VISIBLE);
        bindTitleText(title);
        inflateInfoLayout();
        bindSource(infoLabel);
        ViewUtils.setVisibility(infoLayout, View.VISIBLE);
        setVisibilityByMode(infoPopIcon);
        infoPopIcon.setOnClickListener(menuClickListener);
        bindSourceText(infoSource);
        setCountText(commentCount, article.commentCount);
        bindText(infoTime, appHelper.formatTime(feedItem.time * 1000L));
      }
    } else if (displayMode2 == 0) {
      title.setVisibility(View.GONE);
      inflateRightTitle();
      rightTitleLayout.setVisibility(View.VISIBLE);
      inflateRightInfo();
      rightInfoLayout.setVisibility(View.VISIBLE);
      bindTitleText(rightTitle);
      rightPopIcon.setOnClickListener(menuClickListener);
      setVisibilityByMode(rightPopIcon);
      bindSource(rightLabel);
      setCountText(rightCommentCount, article.commentCount);
      bindSourceText(rightSource);
      bindText(rightTime, appHelper.formatTime(feedItem.time * 1000L));
      // Removing before adding keeps at most one registration, and the listener checks the fit
      // once on the next draw.
      rightTitle.getViewTreeObserver().removeOnPreDrawListener(preDrawListener2);
      rightTitle.getViewTreeObserver().addOnPreDrawListener(preDrawListener2);
      showTag(rightCommentCount);
    } else {
      // Covers mode 1, mode 3 and -1: title above, info row below, plus the reason tag on the
      // comment count.
      inflateInfoLayout();
      infoLayout.setVisibility(View.VISIBLE);
      infoPopIcon.setOnClickListener(menuClickListener);
      bindTitleText(title);
      setVisibilityByMode(infoPopIcon);
      bindText(infoTime, appHelper.formatTime(feedItem.time * 1000L));
      bindSource(infoLabel);
      setCountText(commentCount, article.commentCount);
      bindSourceText(infoSource);
      showTag(commentCount);

      // Text-only rows get a 5dp top gap above the info row.
      if (displayMode2 == 3) {
        ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin =
            (int) ViewUtils.dpToPx(context, 5f);
      }
    }
  }

  @Override
  public void setImagesBound(boolean imagesBound) {
    this.imagesBound = imagesBound;
  }

  @Override
  public boolean applyTheme() {
    return imagesBound;
  }

  public void setAdapter(ArticleListAdapter adapter) {
    // Only the first adapter is kept; later calls are ignored while a reference is held.
    if (callbackRef == null) {
      callbackRef = new SoftReference<>(adapter);
    }
  }

  protected void bindAbstract(TextView abstractRef) {
    // Hidden when the view is missing or the author name is empty.
    if (abstractRef == null || StringUtils.isEmpty(article.authorName)) {
      ViewUtils.setVisibility(abstractRef, View.GONE);
    } else {
      ViewUtils.setVisibility(abstractRef, View.VISIBLE);
      abstractRef.setText(article.authorName);
    }
  }

  /**
   * Undoes bindInfoRow for the mode of the last bind, so it must run before the next bind changes
   * displayMode2.
   */
  private void resetInfoRow() {
    if (displayMode2 == 2) {
      ViewUtils.setVisibility(title, View.VISIBLE);
      largeImageLayout.setVisibility(View.GONE);
      largeImageLayout.setOnClickListener(null);
      largeImageLayout.setClickable(false);
      if (isVideoMode) {
        // For video items, displayType 2 hides the video info row and every other displayType
        // hides the normal info row.
        switch (feedItem.displayType) {
          case 2:
            ViewUtils.setVisibility(videoInfoLayout, View.GONE);
            break;
          default:
            ViewUtils.setVisibility(infoLayout, View.GONE);
            break;
        }
      } else {
        infoLayout.setVisibility(View.GONE);
      }
      if (infoPopIcon != null) {
        infoPopIcon.setOnClickListener(null);
      }

      // Rows that had a reason tag get the comment count's right margin set to the info-layout
      // padding.
      if (showInfoLayout) {
        if (commentCount != null && commentCount.getVisibility() == View.VISIBLE) {
          ViewGroup.MarginLayoutParams layoutParams =
              ((ViewGroup.MarginLayoutParams) commentCount.getLayoutParams());
          layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_info_layout_padding);
        }
      }
    } else if (displayMode2 == 0) {
      title.setVisibility(View.VISIBLE);
      rightTitleLayout.setVisibility(View.GONE);
      rightInfoLayout.setVisibility(View.VISIBLE);
      rightTitle.getViewTreeObserver().removeOnPreDrawListener(preDrawListener2);
      rightPopIcon.setOnClickListener(null);
      // Uses the sizes left over from the last layout pass: if the right column was taller than
      // the picture, the fallback info row that the pre-draw listener showed is hidden again.
      if (rightTitle.getHeight() + rightInfoLayout.getHeight() > rightPic.getHeight()) {
        if (infoLayout != null) {
          ViewUtils.setVisibility(infoLayout, View.GONE);
          infoPopIcon.setOnClickListener(null);
          ViewGroup.MarginLayoutParams layoutParams =
              ((ViewGroup.MarginLayoutParams) rightTitleLayout.getLayoutParams());
          layoutParams.bottomMargin = context.getResources()
              .getDimensionPixelSize(R.dimen.feed_item_vertical_margin);
        }
      }

      if (showInfoLayout) {
        if (commentCount != null) {
          ViewGroup.MarginLayoutParams layoutParams =
              ((ViewGroup.MarginLayoutParams) commentCount.getLayoutParams());
          layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_info_layout_padding);
        }
      }
    } else {
      infoLayout.setVisibility(View.GONE);
      infoPopIcon.setOnClickListener(null);

      if (showInfoLayout) {
        if (commentCount != null) {
          ViewGroup.MarginLayoutParams layoutParams =
              ((ViewGroup.MarginLayoutParams) commentCount.getLayoutParams());
          layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_info_layout_padding);
        }
      }

      // Text-only rows get their info-row top gap set to 6dp.
      if (displayMode2 == 3) {
        ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin =
                (int) ViewUtils.dpToPx(context, 6f);
      }
    }
  }

  /**
   * 一些View的常态在被recycle后恢复
   */
  @Override
  public void onViewRecycled() {
    // The superclass runs first, then click handlers and flags are cleared, then the comment view,
    // info row, pictures and video player are reset in that order.
    super.onViewRecycled();

    rootGroup.setOnClickListener(null);
    imagesBound = false;
    if (article != null && article.deleted) {
      // The strike-through went on the right title in mode 0 and on the main title otherwise, so
      // the same view is cleared.
      TextView textView = (displayMode2 == 0) ? rightTitle : title;
      int flag = textView.getPaintFlags();
      textView.setPaintFlags(flag & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    hideCommentView();

    resetInfoRow();
    releaseImages();
    releaseVideoPlayer();
  }

  /**
   * Skipped for blocked items and when the view or displayer is missing.
   */
  protected void bindImage(ImageInfo info, ImageView view2) {
    if (view2 == null || imageDisplayer == null || feedItem.isBlocked()) {
      return;
    }
    imageDisplayer.load(view2, info);
  }

  @Override
  protected void bindSource(TextView labelRef) {
    // Inside the favorites screen no label is shown; favorited articles elsewhere get the
    // collected label; all other cases use the superclass label.
    if (context instanceof FavoriteActivity) {
      ViewUtils.setVisibility(labelRef, View.GONE);
    }
    else if (article != null && article.favorited) {
      String content = context.getResources().getString(R.string.collected_article);
      LabelHelper.bindLabel(context, labelRef, 1, content);
    } else {
      super.bindSource(labelRef);
    }
  }


  @Override
  public void applyLargeImageTheme() {
    if (displayMode2 == 1) {
      if (imageLoader != null && multiImageLayout != null
          && multiImageLayout.getVisibility() == View.VISIBLE &&
          multiImages != null) {
        // Assumes multiImages has at least three slots.
        for (int k = 0; k < 3; k++) {
          ImageInfo info = getImageInfo(multiImages[k]);
          if (info != null) {
            imageLoader.load(multiImages[k], info, false);
            multiImages[k].setTag(R.id.tag_image_info, null);
          }
        }
      }
    } else if (displayMode2 == 0) {
      if (imageLoader != null) {
        ImageInfo info = getImageInfo(rightPic);
        if (info != null) {
          imageLoader.load(rightPic, info, false);
          rightPic.setTag(R.id.tag_image_info, null);
        }
      }
    } else if (displayMode2 == 2) {
      ImageInfo info = getImageInfo(largeImage);
      if (info != null) {
        if (videoCoverTitle != null) {
          // The cover title gets its dark gradient only once the large picture is actually loaded.
          videoCoverTitle.setBackgroundResource(R.drawable.black_desc_gradient);
        }
        if (bigImageLoader != null) {
          bigImageLoader.load(largeImage, info, false);
          largeImage.setTag(R.id.tag_image_info, null);
        }
      }
    }
  }

  /**
   * Falls back to the info row below the picture when the right title does not fit.
   */
  private ViewTreeObserver.OnPreDrawListener preDrawListener2 =
      new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
          // Removed first so the check runs once per registration, on the first draw after
          // binding. bindInfoRow adds it again on each bind.
          rightTitle.getViewTreeObserver().removeOnPreDrawListener(this);
          // Runs after layout, so these heights are real. If the title and the right info row
          // together are taller than the picture, the info row moves below the picture and the
          // title's bottom margin is set to 0.
          if (rightTitle.getHeight() + rightInfoLayout.getHeight() > rightPic.getHeight()) {
            Logger.debug("BaseItemViewHolder", "onPreDraw(); title:" + article.title);
            ViewUtils.setVisibility(rightInfoLayout, View.GONE);
            inflateInfoLayout();
            ViewUtils.setVisibility(infoLayout, View.VISIBLE);
            infoPopIcon.setOnClickListener(menuClickListener);
            setVisibilityByMode(infoPopIcon);
            bindText(infoTime, appHelper.formatTime(feedItem.time * 1000L));
            setCountText(commentCount, article.commentCount);
            bindSourceText(infoSource);
            bindSource(infoLabel);

            ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) rightTitleLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;

            // Returning false cancels this draw so that a new layout pass picks up the changed
            // visibility.
            return false;
          }
          return true;
        }
      };

  @Override
  protected void applyItemData() {
    // The superclass binds first; everything below reads feedItem after that.
    super.applyItemData();
    // article is read from the item before the mode is computed. The video, reason and footer
    // fields are set before bindInfoRow reads them. When the item has no article, all of these
    // keep the previous bind's values.
    article = feedItem.article;
    if (article != null) {
      displayMode2 = computeDisplayMode(feedItem, itemWidth, itemHeight, networkClient);
      // Handlers are set on every bind because onViewRecycled clears the root click handler.
      deleteButton.setOnClickListener(unfavoriteListener);
      rootGroup.setOnClickListener(itemClickListener);

      isVideoMode = article.isVideoArticle();
      showInfoLayout = feedItem.hasReason();
      hasNoFooter = feedItem.cardFooter == null;

      bindInfoRow();
      bindMultiImages();
      hideSubtitle();
      adjustCommentMargin();
    }
  }

  /**
   * Binds pictures for the current mode; modes 3 and -1 show none.
   */
  private void bindMultiImages() {
    if (displayMode2 == 1) {
      if (article.imageList == null || article.imageList.isEmpty()) {
        return;
      }
      inflateMultiImage();
      ViewUtils.setVisibility(multiImageLayout, View.VISIBLE);
      Integer rightImageCount = article.imageList.size();
      ImageInfo rightImageInfo0 = article.imageList.get(0);
      // Each image is taken only if the one before it exists and the list is long enough; a list
      // of two gives the first two images and leaves the third empty.
      ImageInfo rightImageInfo1 =
          (rightImageInfo0 == null || rightImageCount <= 1) ? null : article.imageList.get(1);
      ImageInfo rightImageInfo2 =
          (rightImageInfo1 == null || rightImageCount <= 2) ? null : article.imageList.get(2);
      setImageInfo(multiImage0, rightImageInfo0);
      setImageInfo(multiImage1, rightImageInfo1);
      setImageInfo(multiImage2, rightImageInfo2);
      // When the shared flag is clear, pictures load now; when it is set, the info is only stored
      // and imagesBound marks it for a later load.
      if (!loadingFlag.get()) {
        applyLargeImageTheme();
        imagesBound = false;
      } else {
        imagesBound = true;
      }
    } else if (displayMode2 == 0) {
      final boolean loading = loadingFlag.get();
      // The right picture always takes the fixed width and height passed to the constructor.
      ViewGroup.LayoutParams rightPicLayoutParams = rightPic.getLayoutParams();
      rightPicLayoutParams.width = imageWidth;
      rightPicLayoutParams.height = imageHeight;
      rightPic.setLayoutParams(rightPicLayoutParams);
      ImageInfo rightImageInfo0 = article.middleImage;
      // The middle image is preferred, and the first list image is used when there is none.
      if (rightImageInfo0 == null && article.imageList != null
          && !article.imageList.isEmpty()) {
        rightImageInfo0 = article.imageList.get(0);
      }

      // The overlay shows the duration for videos (hidden when the duration is not positive) or
      // the info text for post items, and is hidden for all others.
      if (article.isVideoArticle()) {
        ViewUtils.setVisibility(rightVideoTimeLayout, View.VISIBLE);
        if (article.duration > 0) {
          ViewUtils.setVisibility(rightVideoTimeText, View.VISIBLE);
          rightVideoTimeText.setText(formatDuration(article.duration));
        } else {
          ViewUtils.setVisibility(rightVideoTimeText, View.GONE);
          rightVideoTimeText.setText("");
        }
      } else if (article.isPostType() && (!StringUtils.isEmpty(feedItem.infoText))) {
        ViewUtils.setVisibility(rightVideoTimeLayout, View.VISIBLE);
        ViewUtils.setVisibility(rightVideoTimeText, View.VISIBLE);
        rightVideoTimeText.setText(feedItem.infoText);
      } else {
        ViewUtils.setVisibility(rightVideoTimeLayout, View.GONE);
      }

      if (rightImageInfo0 != null) {
        setImageInfo(rightPic, rightImageInfo0);
      }
      if (!loading) {
        applyLargeImageTheme();
        imagesBound = false;
      } else {
        imagesBound = true;
      }
    } else if (displayMode2 == 2) {
      final boolean loading = loadingFlag.get();
      inflateLargeImage();
      largeImageLayout.setVisibility(View.VISIBLE);
      largeImageLayout.setClickable(false);

      // The 16:9 height is based on the screen width minus both side margins; for example a 1080px
      // screen with 16px margins gives 1048 × 9 / 16 = 589.
      int padHorizontal = context.getResources().getDimensionPixelSize(
                R.dimen.feed_item_horizontal_margin);
      int padTop = 0;
      int padBottom = 0;
      int mgphoto = (ViewUtils.getScreenWidth(context) - padHorizontal * 2)
              * 9 / 16 ;
      if (isVideoMode) {
        switch (feedItem.displayType) {
          case 3:
            inflateVideoCover();
            ViewUtils.setVisibility(videoCoverLayout, View.VISIBLE);
            ViewUtils.setVisibility(videoCoverTitle, View.GONE);
            ViewUtils.setVisibility(videoCoverTimeLayout, View.VISIBLE);
            ViewUtils.setVisibility(videoCoverPlayIcon, View.VISIBLE);
            if (article.duration > 0) {
              ViewUtils.setVisibility(videoCoverTimeIcon, View.GONE);
              ViewUtils.setVisibility(videoCoverTimeText, View.VISIBLE);
              ViewUtils.setText(videoCoverTimeText, formatDuration(article.duration));
            } else {
              ViewUtils.setVisibility(videoCoverTimeIcon, View.VISIBLE);
              ViewUtils.setVisibility(videoCoverTimeText, View.GONE);
            }
            break;
          default:
            // Video displayTypes other than 3 use the full screen width, so 1080px gives 607, and
            // the side padding drops to 0.
            mgphoto = (ViewUtils.getScreenWidth(context)) * 9 / 16;
            inflateVideoCover();
            ViewUtils.setVisibility(videoCoverLayout, View.VISIBLE);
            ViewUtils.setVisibility(videoCoverTitle, View.VISIBLE);
            ViewUtils.setVisibility(videoCoverPlayIcon, View.VISIBLE);
            ViewUtils.setVisibilityAnimated(videoCoverTitle, View.VISIBLE);
            bindTitleText(videoCoverTitle);
            ViewUtils.setVisibility(videoCoverTimeLayout, View.VISIBLE);
            if (article.duration > 0) {
              ViewUtils.setVisibility(videoCoverTimeIcon, View.GONE);
              ViewUtils.setVisibility(videoCoverTimeText, View.VISIBLE);
              ViewUtils.setText(videoCoverTimeText, formatDuration(article.duration));
            } else {
              ViewUtils.setVisibility(videoCoverTimeIcon, View.VISIBLE);
              ViewUtils.setVisibility(videoCoverTimeText, View.GONE);
            }
            // full-width cover, no horizontal padding
            padHorizontal = 0;
            break;
        }

        // The picture gets a click handler (the inline YouTube player) only for video-detail items
        // that auto-play while the YouTube service is there. In every other case it is made
        // non-clickable.
        if (article.isVideoDetailType() && article.autoPlay > 0 && !YoutubePlayerManager
          .isPlayServicesMissing(context)) {
          largeImage.setOnClickListener(playVideoListener);
        } else {
          largeImage.setOnClickListener(null);
          largeImage.setClickable(false);
        }
      } else if (videoCoverLayout != null && videoCoverLayout.getVisibility() == View.VISIBLE) {
        videoCoverLayout.setVisibility(View.GONE);
      }
      // The gallery count is only set visible here; releaseImages hides it again under the same
      // condition.
      if (article.isPostType() && (!StringUtils.isEmpty(feedItem.infoText))) {
        ViewUtils.setVisibility(largeImageGalleryCount, View.VISIBLE);
        largeImageGalleryCount.setText(feedItem.infoText);
      }
      ViewUtils.setPadding(largeImageLayout, padHorizontal, padTop, padHorizontal, padBottom);
      // The height is set to the computed 16:9 value.
      ViewUtils.setSize(largeImage, -3, mgphoto);
      ImageInfo info = article.largeImage;
      // The old drawable is cleared, then the info is stored on the view, so a deferred load later
      // finds the right picture.
      largeImage.setImageDrawable(null);
      largeImage.setTag(R.id.tag_image_info, info);
      // The background drawable's level is reset to 0 for each new bind.
      final Drawable background = largeImage.getBackground();
      if (background != null) {
        background.setLevel(0);
      }
      if (!loading) {
        applyLargeImageTheme();
        imagesBound = false;
      } else {
        imagesBound = true;
      }
    }
  }

  private void releaseVideoPlayer() {
    // Only releases the player when it is playing this article's id, so a player moved to another
    // article keeps running.
    if (isVideoMode && article != null) {
      final VideoPlayer player = getArticleData();
      if (player != null && StringUtils.equal(player.getArticleId(), article.id)) {
        player.release();
      }
    }
  }

  private void releaseImages() {
    // Cancels pending loads before releasing each picture, then clears the stored info.
    if (displayMode2 == 1) {
      if (imageLoader != null && multiImageLayout != null
        && multiImageLayout.getVisibility() == View.VISIBLE &&
        multiImages != null) {
        for (int k = 0; k < 3; k++) {
          ImageInfo info = getImageInfo(multiImages[k]);
          if (info != null) {
            imageLoader.cancel(multiImages[k]);
            imageLoader.release(multiImages[k]);
            multiImages[k].setTag(R.id.tag_image_info, null);
          }
        }
      }
      ViewUtils.setVisibility(multiImageLayout, View.GONE);
    } else if (displayMode2 == 0) {
      if (imageLoader != null && rightPic != null) {
        imageLoader.cancel(rightPic);
        imageLoader.release(rightPic);
        rightPic.setTag(R.id.tag_image_info, null);
      }
      // The time overlay is hidden here only for video items.
      if (isVideoMode) {
        ViewUtils.setVisibility(rightVideoTimeLayout, View.GONE);
      }
    } else if (displayMode2 == 2) {
      if (bigImageLoader != null) {
        bigImageLoader.cancel(largeImage);
        bigImageLoader.release(largeImage);
        largeImage.setTag(R.id.tag_image_info, null);
      }
      largeImage.setOnClickListener(null);
      largeImage.setClickable(false);
      ViewUtils.setVisibility(videoCoverLayout, View.GONE);
      // Reads the article from the last bind, so it must run before the next bind replaces it.
      if (article.isPostType() && (!StringUtils.isEmpty(feedItem.infoText))) {
        ViewUtils.setVisibility(largeImageGalleryCount, View.GONE);
      }
    }
  }

  private void adjustCommentMargin() {
    // When only the comment content is visible without an author, its top margin is removed so it
    // sits right under the item.
    if (commentContainer != null && commentContainer.getVisibility() != View.GONE
        && commentAuthor.getVisibility() == View.GONE
        && commentContent.getVisibility() == View.VISIBLE) {
      ((ViewGroup.MarginLayoutParams) commentContent.getLayoutParams()).topMargin = 0;
    }
  }

  private void hideCommentView() {
    // Runs on recycle; the container is hidden and its content click handler cleared.
    if (commentContainer != null && commentContainer.getVisibility() != View.GONE) {
      // Puts back the gap that adjustCommentMargin removed, before the container is hidden.
      if (commentAuthor.getVisibility() == View.GONE
          && commentContent.getVisibility() == View.VISIBLE) {
        ((ViewGroup.MarginLayoutParams) commentContent.getLayoutParams()).topMargin = context
            .getResources().getDimensionPixelSize(R.dimen.feed_item_abstract_comment_gap);
      }
      commentContainer.setVisibility(View.GONE);
      commentContent.setOnClickListener(null);
    }
  }

  private void hideSubtitle() {
    // Both branches hide the comment author.
    if (article != null && isCompactLayout() && !feedItem.isBlocked()) {
      ViewUtils
          .setVisibility(commentAuthor, View.GONE);
    } else {
      ViewUtils.setVisibility(commentAuthor, View.GONE);
    }
  }

}
