/*
 * Builds list rows for a feed of FeedItem entries, choosing a view and holder by each entry's
 * cellType: articles, two kinds of ad, the last-read marker, card headers and footers, and panels.
 * When sections are enabled, rows can also be grouped under date headers. Lifecycle calls drive
 * several shared loaders that all use one request queue: onResume resumes them, onStop pauses the
 * image loaders, and onDestroy releases them and sets them to null. Binding an article reports its
 * impression, saves a first-seen time and queues a background check that marks the article when
 * its detail is already stored. Panel rows start fetch tasks that carry actionHandler, and
 * handleMsg rebinds a matching visible panel row when it receives message 10.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.app.main.ArticleMainCallbacks;
import com.ss.android.application.article.ads.FacebookNativeAdController;
import com.ss.android.application.article.ads.FeedAdapter;
import com.ss.android.application.article.card.CategoryHeaderHolder;
import com.ss.android.application.article.card.LoadMoreHolder;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.ArticleDetailMenuController;
import com.ss.android.application.article.detail.DetailCommentCallback;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.application.article.panel.PanelFetchTask;
import com.ss.android.application.article.panel.PanelViewHolder;
import com.ss.android.application.article.share.CommentSendHandler;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.application.article.video.VideoPlayerHolder;
import com.ss.android.article.base.R;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.host.HostView;
import com.ss.android.framework.lifecycle.LifecycleListener;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.framework.image.LoadPolicy;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.impression.ImpressionGroup;
import com.ss.android.framework.impression.ImpressionItemHolder;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.section.SectionedAdapter;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.network.connectivity.NetworkType;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.shimmer.ShimmerHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.DateFormatter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ArticleListAdapter extends SectionedAdapter<Long>
    implements AbsListView.RecyclerListener, MessageHandler, LifecycleListener {
  public String categoryId;

  /**
   * Scratch calendar that bindSection reuses for every header. It is always repositioned with
   * setTimeInMillis before it is read.
   */
  private final Calendar calendar = Calendar.getInstance();
  /**
   * Holds the row just before the last-read marker. setArticles sets it only when the marker sits
   * past index 1, and LastReadClickListener scrolls to it.
   */
  FeedItem itemBeforeLastRead;
  View.OnClickListener itemClickListener;
  boolean destroyed = false;
  /**
   * Controls whether each article row's delete button is visible; setShowExtraInfo changes it.
   */
  private boolean showExtraInfo = false;
  /**
   * generateSections does nothing unless this is true, so date headers are opt-in through
   * setSectionsEnabled.
   */
  private boolean sectionsEnabled = false;
  /**
   * One flag object is passed to every FeedItemViewHolder, so a change made through setScrolling
   * is seen by all rows at once.
   */
  AtomicBoolean scrolling = new AtomicBoolean(false);
  /**
   * Maps a row view to its running animation so that onMovedToScrapHeap can cancel it when the row
   * is recycled.
   */
  private Map<View, Animator> viewAnimators = new ConcurrentHashMap<>();
  /**
   * -1 means no row is selected, because no list position can equal it.
   */
  int selectedPosition = -1;

  /**
   * These three are refreshed from AppData by loadConfigValues, both at construction and on each
   * onResume.
   */
  int preloadCountMax = 0;
  int preloadCountNormal = 0;
  int preloadCountMin = 0;

  // checks in the background whether the article detail is already available
  LoaderCallback<String, Article, Void, Void, Boolean> loaderCallback =
      new LoaderCallback<String, Article, Void, Void, Boolean>() {
        // Reports whether the article's detail content is already present, using
        // isArticleDetailCached.
        @Override
        public Boolean load(String key, Article article, Void param) {
          return isArticleDetailCached(article);
        }

        @Override
        public void onLoaded(String key, Article article, Void param, Void extra, Boolean cached) {
          // A null result counts as not cached, so the article is left unmarked.
          markImpression(article, cached != null && cached);
        }
      };
  /**
   * The first entry whose cellType is -1, found by setArticles; null when there is none.
   */
  private FeedItem lastReadItem;
  private View.OnClickListener lastReadClickListener = new LastReadClickListener();
  /**
   * Delivers messages to handleMsg. It is shared with panel fetch tasks and the detail menu
   * controller.
   */
  protected WeakHandler actionHandler = new WeakHandler(this);
  AppData appConfig = AppData.getInstance();
  AccountManager appState = AccountManager.getInstance();
  /**
   * The adapter's own list. setArticles copies into it and never replaces the list object.
   */
  private final List<FeedItem> articles;
  CommentSendHandler imageLoader;
  AsyncLoader<String, Article, Void, Void, Boolean> articleLoader;
  /**
   * A single queue shared by every image and avatar loader built here; onDestroy clears it.
   */
  final ImageHolder requestQueue;
  private BatchActionHandler batchActionManager;
  /**
   * May be null. Every use here checks for null first, and isReady falls back to true without it.
   */
  final FeedCallback adHelper;
  final NetworkMonitor networkMonitor;
  private LayoutInflater inflater;
  private HostView hostWatcher;
  protected View headerView;
  private int listMode;
  protected Resources resources;
  private String[] weekdayNames;
  final int imageWidth;
  final int appadWidth;
  final int imageHeight;
  int multiImageWidth;
  int multiImageHeight;
  int articleBottomPadding;
  int authorTextSize;

  DateFormatter layoutHelper;
  ImageLoader listImageLoader;
  ImageLoader detailImageLoader;
  ImageLoader progressImageLoader;
  AvatarLoader avatarLoader;
  AvatarLoadListener imageCache;
  ColorFilter nightFilter, dayFilter;
  FeedConfig impressionListener;
  protected AvatarLoader userAvatarLoader;
  final VideoPlayerHolder feedHost;
  protected ShimmerHelper shimmerHelper;

  ArticleDetailMenuController detailHelper;
  public ArticleListAdapter(Context context, FeedCallback helper,
                            NetworkMonitor networkMonitor,
                            View headerView, HostView parent, int listMode) {
    super(context);

    this.listMode = listMode;
    this.headerView = headerView;
    this.hostWatcher = parent;

    this.imageLoader = new CommentSendHandler(context, hostWatcher, appConfig, false);
    this.adHelper = helper;
    this.networkMonitor = networkMonitor;

    inflater = LayoutInflater.from(context);
    articles = new ArrayList<>();
    requestQueue = new ImageHolder();
    resources = this.context.getResources();
    // Runs loaderCallback for the impression keys that getArticleView submits for normal feed
    // items.
    articleLoader = new AsyncLoader<>(32, 1, loaderCallback);

    batchActionManager =  new BatchActionHandler(context, appConfig, null, null);

    // Item image height and width together give the aspect ratio used to size multi-image
    // thumbnails.
    int itemImageH = resources.getDimensionPixelSize(R.dimen.item_image_height);
    int itemImageW = resources.getDimensionPixelSize(R.dimen.item_image_width);

    final int screenWidth = resources.getDisplayMetrics().widthPixels;
    final int screenHeight = resources.getDisplayMetrics().heightPixels;
    // Counts the horizontal item margin and the multi-image padding on both sides, so each is
    // doubled.
    final int horizontalPadding = resources.getDimensionPixelOffset(R.dimen.feed_item_horizontal_margin) * 2
            + resources.getDimensionPixelOffset(R.dimen.item_multi_image_padding) * 2;
    final int imagePadding = resources.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
    articleBottomPadding = resources.getDimensionPixelOffset(R.dimen.article_list_item_bottom_padding);
    authorTextSize = resources.getDimensionPixelOffset(R.dimen.video_info_author_size);

    // Three thumbnails share the row. For example, width 1080 with padding 60 gives (1080-60)/3 =
    // 340, and a 200x300 item image gives height 340*200/300 = 226. Multiplying before dividing
    // keeps the integer result accurate.
    multiImageWidth = (screenWidth - horizontalPadding) / 3;
    multiImageHeight = itemImageH * multiImageWidth / itemImageW;
    imageWidth = screenWidth - imagePadding;
    // 获取padding值
    appadWidth = screenWidth - resources.getDimensionPixelOffset(R.dimen.feed_appad_pager_margin_left)
              - resources.getDimensionPixelOffset(R.dimen.feed_appad_pager_margin_right);
    // imageHeight is square with imageWidth only when categoryId already equals "0" at this point.
    // Otherwise it is twice the screen height, or twice the width when the height is not positive.
    if ("0".equals(categoryId)) {
      imageHeight = imageWidth;
    } else {
      imageHeight = (screenHeight > 0 ? screenHeight : screenWidth) * 2;
    }

    imageCache = new AvatarLoadListener(context);
    // Three ImageLoaders share the queue and cache but target different sizes. The list loader
    // uses the thumbnail size, and the detail and progress loaders use the full image width.
    listImageLoader = new ImageLoader(context, requestQueue, 16, 20, 2, imageCache, multiImageWidth, multiImageHeight);
    detailImageLoader = new ImageLoader(context, requestQueue, 4, 8, 2, imageCache, imageWidth, imageHeight);
    progressImageLoader = new ImageLoader(context, requestQueue, 4, 4, 2 ,imageCache, imageWidth, 3000, R.drawable.clip_progress_listpage);
    // The avatar placeholder is themed for the night-mode setting at construction time.
    avatarLoader = new AvatarLoader(ThemeUtils2.getThemedResId(R.drawable.head_portrait_loading_img,
        ThemeManager.getInstance().nightMode), requestQueue, imageCache, authorTextSize, false, authorTextSize / 2, true);
    weekdayNames = context.getResources().getStringArray(R.array.weekday_names);

    layoutHelper = new DateFormatter(context);
    nightFilter = AppData.getDarkenFilter();
    dayFilter = AppData.getNightModeFilter();

    loadConfigValues();
    // Each optional collaborator is taken only when the context implements its interface;
    // otherwise the field stays null and later uses check for that.
    if (context instanceof ArticleMainCallbacks) {
      this.impressionListener = ((ArticleMainCallbacks) context).getFeedConfig();
    }

    shimmerHelper = new ShimmerHelper(context);

    int avatarSize = resources.getDimensionPixelSize(R.dimen.feed_user_avatar_size);
    userAvatarLoader = new AvatarLoader(R.drawable.feed_user, requestQueue, imageCache, avatarSize, false, avatarSize, true);

    // Without a VideoPlayerHolder context, getFeedHost returns null and the video-related methods
    // do nothing.
    if (context instanceof VideoPlayerHolder) {
      this.feedHost = (VideoPlayerHolder) context;
    }
    else {
      feedHost = null;
    }

    BaseActivity baseActivity = null;
    DetailCommentCallback commentCB = null;
    if (context instanceof BaseActivity) {
      baseActivity = (BaseActivity) context;
    }
    if (context instanceof DetailCommentCallback) {
      commentCB = (DetailCommentCallback) context;
    }

    // detailHelper exists only for a BaseActivity context. commentCB may still be null here.
    if (baseActivity != null) {
      detailHelper = new ArticleDetailMenuController(baseActivity, ArticleCategory.ARTICLE, actionHandler, batchActionManager, commentCB, null);
    }
  }

  // ArticleView创建和Binding
  private View bindArticleHolder(int i, final FeedItem cellRef, View view, ViewGroup viewGroup) {
    // A null view means no usable recycled row, so a new feed_item layout and holder are created
    // and stored in the view's tag.
    if (view == null) {
      view = inflater.inflate(R.layout.feed_item, viewGroup, false);
      FeedItemViewHolder holder = new FeedItemViewHolder(context, networkMonitor,
          adHelper, batchActionManager,
          imageLoader, listImageLoader, detailImageLoader,
          progressImageLoader, avatarLoader, listMode,
          layoutHelper, multiImageWidth, multiImageHeight,
          imageWidth, imageHeight, scrolling, shimmerHelper);
      holder.bindViews(view);
      holder.setAdapter(this);
      view.setTag(holder);
    } else {
      // getArticleView passes a non-null view only when its tag is a FeedItemViewHolder2, so this
      // cast holds.
      final FeedItemViewHolder2 viewHolder = (FeedItemViewHolder2)view.getTag();
      // A recycled holder of the base type is upgraded by building a FeedItemViewHolder around it.
      // This lets getArticleView cast the tag to FeedItemViewHolder.
      if (!(viewHolder instanceof FeedItemViewHolder)) {
        FeedItemViewHolder holder = new FeedItemViewHolder(context, networkMonitor,
            adHelper, batchActionManager,
            imageLoader, listImageLoader, detailImageLoader,
            progressImageLoader, avatarLoader, listMode,
            layoutHelper, multiImageWidth, multiImageHeight,
            imageWidth, imageHeight, scrolling, shimmerHelper);
        holder.reuseHolder(viewHolder);
        holder.setAdapter(this);
        view.setTag(holder);
      }

    }
    return view;
  }

  /**
   * Walks the visible children and rebinds the first panel row whose cell's panel id equals the
   * given one, then stops.
   */
  private void refreshPanel(PanelData panelData) {
    if (!PanelData.isValid(panelData)) {
      return;
    }
    ListView listView = getListView();
    if (listView == null) {
      return;
    }
    for (int i = 0; i < listView.getChildCount(); i++) {
      View itemView = listView.getChildAt(i);
      if (itemView == null) {
        continue;
      }
      Object tag = itemView.getTag();
      if (!(tag instanceof PanelViewHolder)) {
        continue;
      }
      PanelViewHolder holder = (PanelViewHolder) tag;
      FeedItem itemCell = holder.cellRef;
      if (itemCell == null || !itemCell.hasPanel()) {
        continue;
      }
      PanelData cellPanelData = itemCell.panelData;
      if (PanelData.isValid(panelData) && cellPanelData.id == panelData.id) {
        // Rebinds at the holder's stored position, because the child index is not a data position.
        holder.bindCell(itemCell, holder.position);
        return;
      }
    }
  }

  /**
   * Reapplies day or night colors to every part of a section header; bindSection calls it only
   * when the mode has changed.
   */
  private void updateSectionTheme(boolean nightMode, SectionHolder holder) {
    Resources resources = context.getResources();
    ViewUtils.setBackgroundRes(holder.background,
            ThemeUtils2.getThemedResId(R.drawable.bg_date, nightMode));
    holder.divider.setBackgroundColor(resources.getColor(
            ThemeUtils2.getThemedResId(R.color.divider, nightMode)));
    holder.dayText.setTextColor(resources.getColor(
            ThemeUtils2.getThemedResId(R.color.list_section_text_color, nightMode)));
    holder.titleText.setTextColor(resources.getColor(
            ThemeUtils2.getThemedResId(R.color.list_section_text_color, nightMode)));
  }

  private View getArticleView(final int position, final FeedItem cellRef, View cardView, ViewGroup viewGroup) {
    // Any recycled view whose tag is not an article holder is dropped, so a fresh row is inflated
    // instead of reusing an ad or panel view.
    if (cardView != null && (cardView.getTag() instanceof FeedItemViewHolder2)) {
    } else {
      cardView = null;
    }

    View view = bindArticleHolder(position, cellRef, cardView, viewGroup);
    FeedItemViewHolder viewHolder = (FeedItemViewHolder)view.getTag();

    // This must be worked out before bindItem replaces feedItem. It requires the same cell to be
    // shown again and the view's reuse tag to be Boolean.TRUE.
    boolean reused = viewHolder.feedItem == cellRef && isItemReused(view);
    viewHolder.bindItem(cellRef, position);
    final boolean selected = (position == selectedPosition);
    viewHolder.rootGroup.setSelected(selected);

    viewHolder.deleteButton.setVisibility(showExtraInfo ? View.VISIBLE : View.GONE);

    final Article item = cellRef.article;

    // In this method the flag only affects whether the skip message below is logged.
    final boolean isEveryItemShow = appConfig.isSendEveryItemShow();

    if (reused && !isEveryItemShow && Logger.isDebug()) {
      Logger.debug("ArticleListAdapter", "skip show event for item view: " + position);
    }

    // Impression JSON is built by merging, in order, the host's base event params, the article's
    // own JSON, app info, and the cell's extraJson.
    String key = item.getImpressionKey();
    JSONObject addJson = adHelper != null ? adHelper.getBaseEventParams() : null;
    JSONObject json = AppUtils.mergeJson(addJson, item.buildImpressionJson());
    JSONObject infoJson = AppInfo.getAppInfoJson(context);
    json = AppUtils.mergeJson(json, infoJson);
    json = AppUtils.mergeJson(json, cellRef.extraJson);
    viewHolder.reportImpression(1,
        key, String.valueOf(item.groupId),
        "", "Item ID", item.itemId,
        "Aggr Type", item.aggrType,
        json == null ? null : json.toString());

    // report visible active show
    if (isReady()) {
      startImpression(viewHolder);
    }

    // record impression
    if (item.impressionTimestamp <= 0) {
      // This runs only the first time an article is shown. The timestamp is saved through
      // ArticleStore, so later binds reach the debug branch instead.
      item.setImpressionTime(System.currentTimeMillis());
      ArticleStore store = ArticleStore.getInstance(context);
      if (store != null) {
        store.saveImpression(item);
      }
    }
    else if (Logger.isDebug()) {
      Logger.info("ArticleListAdapter", "has impression : gid = " + item.groupId + ", title = " + item.title + ", ts = " + item.impressionTimestamp);
    }

    if (json != null && resumed) {
      if (!reused) {
      }
    }

    // The cached-detail check runs only for normal items while the network is available. After
    // onDestroy, articleLoader is null and this is skipped.
    if (item.isNormalFeedItem() && networkMonitor.isAvailable() && articleLoader != null) {
      articleLoader.load(item.getImpressionKey(), item, null, null);
    }

    // The listener is called whenever the cell's shownTime is not positive; this method does not
    // set shownTime.
    if (impressionListener != null && cellRef.shownTime <= 0) {
      impressionListener.onImpression(item);
    }

    return view;
  }

  /**
   * Only ever sets the flag to true and never clears it.
   */
  void markImpression(Article article, boolean mark) {
    if (mark && article != null) {
      article.impressed = true;
    }
  }

  /**
   * Compares the tag by identity with Boolean.TRUE, so a missing tag or Boolean.FALSE both give
   * false.
   */
  private static boolean isItemReused(View view) {
    return (view != null && view.getTag(R.id.item_reuse_tag) == Boolean.TRUE);
  }

  /**
   * Recycled marker rows keep their holder, while new ones are inflated and wired to the
   * scroll-to-last-read listener.
   */
  private View getLastReadNotifyView(int position, View convertView, ViewGroup parent) {
    LastReadNotifyHolder holder;
    View view;

    if (convertView != null && convertView.getTag() instanceof LastReadNotifyHolder) {
      view = convertView;
      holder = (LastReadNotifyHolder) view.getTag();

      // Restore the original LayoutParams
      final AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      view.setLayoutParams(params);
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.last_read_notify_layout, parent, false);
      holder = new LastReadNotifyHolder();
      holder.bindViews(context, view);
      view.setTag(holder);

      view.setOnClickListener(lastReadClickListener);
      // its "refresh" refreshes the feed (the host's listener); the rest of the row scrolls
      view.findViewById(R.id.refresh).setOnClickListener(itemClickListener);
    }

    // The holder is bound with the entry at this exact position.
    holder.bind(articles.get(position));
    return view;
  }

  /**
   * Reuses a row only if it already holds a Facebook ad controller; otherwise it inflates
   * facebook_ad_item with thumbnail-sized images.
   */
  private View getFacebookAdView(int position, FeedItem cellRef, View convertView, ViewGroup parent) {
    FacebookNativeAdController holder;
    View view;
    if (convertView != null && (convertView.getTag() instanceof FacebookNativeAdController)) {
      view = convertView;
      holder = (FacebookNativeAdController) view.getTag();
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.facebook_ad_item, parent, false);
      holder = new FacebookNativeAdController(context, adHelper, multiImageWidth, multiImageHeight);
      holder.initViews(view);
      view.setTag(holder);
    }
    holder.bindFeedItem(cellRef);
    return view;
  }

  //** Google Ad **//

  private View getGoogleAdView(int position, FeedItem cellRef, View convertView, ViewGroup parent) {
    FeedAdapter holder;
    View view;

    // The same reuse-by-tag pattern applies, and the Google ad holder draws through the progress
    // image loader.
    if (convertView != null && convertView.getTag() instanceof FeedAdapter) {
      view = convertView;
      holder = (FeedAdapter) view.getTag();
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.google_ad_item, parent, false);
      holder = new FeedAdapter(context, adHelper, progressImageLoader, multiImageWidth, multiImageHeight);
      holder.bindView(view);
      view.setTag(holder);
    }

    holder.bindData(cellRef);
    return view;
  }

  /**
   * Card header rows reuse any view tagged with a CategoryHeaderHolder and rebind it to the item.
   */
  private View getCardHeaderView(int position, FeedItem item, View convertView, ViewGroup parent) {
    CategoryHeaderHolder holder;
    View view;

    if (convertView != null && convertView.getTag() instanceof CategoryHeaderHolder) {
      view = convertView;
      holder = (CategoryHeaderHolder) view.getTag();
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.card_header, parent, false);
      holder = new CategoryHeaderHolder();
      holder.bindViews(context, view);
      view.setTag(holder);
    }

    holder.bind(item);
    return view;
  }

  /**
   * Footer rows also receive the position and adHelper, so the load-more holder can act for this
   * place in the list.
   */
  private View getCardFooterView(int position, FeedItem item, View convertView, ViewGroup parent) {
    LoadMoreHolder holder;
    View view;

    if (convertView != null && convertView.getTag() instanceof LoadMoreHolder) {
      view = convertView;
      holder = (LoadMoreHolder) view.getTag();
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.card_footer, parent, false);
      holder = new LoadMoreHolder(adHelper);
      holder.bindViews(context, view);
      view.setTag(holder);
    }

    holder.bind(item, position);
    return view;
  }

  private View getListPanelView(int position, FeedItem cellRef, View convertView, ViewGroup parent) {
    // A recycled view of another type is discarded so that a panel layout is inflated instead.
    if (convertView != null && !(convertView.getTag() instanceof PanelViewHolder)) {
      convertView = null;
    }

    PanelViewHolder holder;
    // A new holder runs refreshPanelView once. A recycled holder is destroyed before rebinding.
    // Exceptions from either step are only logged, so one bad panel cannot break the list.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.list_panel_item, parent, false);
      holder = new PanelViewHolder(context);
      holder.bindView(convertView);
      convertView.setTag(holder);
      try {
        holder.refreshPanelView(cellRef);
      } catch (Exception e) {
        Logger.logException(e);
      }
    } else {
      holder = (PanelViewHolder) convertView.getTag();
      holder.destroy();
    }
    try {
      holder.bindCell(cellRef, position);
    } catch (Exception e) {
      Logger.logException(e);
    }
    PanelData panelData = cellRef.panelData;
    // A fetch task starts whenever the panel is flagged for refresh or has expired. The task
    // carries actionHandler, whose messages reach handleMsg.
    if (panelData.needRefresh || panelData.isExpired()) {
      new PanelFetchTask(context, cellRef, actionHandler, panelData.needRefresh).start();
    }
    return convertView;
  }

  /**
   * Copies the three preload counts from AppData; the constructor and onResume both call it.
   */
  private void loadConfigValues() {
    preloadCountMax = appConfig.getPreloadCountMax();
    preloadCountNormal = appConfig.getPreloadCountNormal();
    preloadCountMin = appConfig.getPreloadCountMin();
  }

  /**
   * Image loading is turned off only on a connection that is neither NONE nor WIFI, and only when
   * the tab count is exactly 2. For example, mobile data with 2 tabs gives NEVER, while WIFI or no
   * connection gives ALWAYS. The author-avatar loader is not changed here.
   */
  private void updateImagePolicy() {
    if (networkMonitor != null) {
      final NetworkType networkType = networkMonitor.getNetworkType();
      final int tabCount = appConfig.getTabCount();
      LoadPolicy policy = LoadPolicy.ALWAYS;
      if (networkType != NetworkType.NONE && networkType != NetworkType.WIFI && tabCount == 2) {
        policy = LoadPolicy.NEVER;
      }
      if (listImageLoader != null) {
        listImageLoader.setLoadPolicy(policy);
      }
      if (detailImageLoader != null) {
        detailImageLoader.setLoadPolicy(policy);
      }
      if (progressImageLoader != null) {
        progressImageLoader.setLoadPolicy(policy);
      }
      if (userAvatarLoader != null) {
        userAvatarLoader.setLoadEnabled(policy != LoadPolicy.NEVER);
      }
    }
  }

  /**
   * Uses equals, so it returns -1 when the item is missing.
   */
  public int indexOfArticle(FeedItem article) {
    return articles.indexOf(article);
  }

  /**
   * This picks the row builder from cellType, and must stay in step with getItemType. For an
   * unknown cellType, the recycled view passed in is returned unchanged and may be null.
   */
  @Override
  public View getView(int i, View view, ViewGroup viewGroup, boolean firstInSection, boolean lastInSection) {
    // The load policy is recomputed on every row bind, so a network change takes effect on the
    // next bind.
    updateImagePolicy();

    final FeedItem cellRef = articles.get(i);
    switch (cellRef.cellType) {
      //文章
      case 0:
        view = getArticleView(i, cellRef, view, viewGroup);

        break;

      // fb广告
      case 1:
        view = getFacebookAdView(i, cellRef, view, viewGroup);

        break;

      //谷歌广告
      case 2:
        view = getGoogleAdView(i, cellRef, view, viewGroup);

        break;

      // 上次阅读标记
      case -1:
        view = getLastReadNotifyView(i, view, viewGroup);

        break;

      case 1001:
        view = getCardHeaderView(i, cellRef, view, viewGroup);

        break;

      case 1002:
        view = getCardFooterView(i, cellRef, view, viewGroup);

        break;

      case 4:
        view = getListPanelView(i, cellRef, view ,viewGroup);
        break;

      default:
        break;
    }

    if (view != null) {
      // Every bound row's reuse tag is reset to FALSE, so isItemReused is false for a row just
      // built here.
      view.setTag(R.id.item_reuse_tag, Boolean.FALSE);
    }

    return view;
  }

  /**
   * Builds a section header and stores its views in a SectionHolder; bindSection later reads that
   * holder from the tag.
   */
  @Override
  protected View createHeaderView(Context context, ViewGroup parent) {
    View view = inflater.inflate(R.layout.list_item_section, parent, false);
    SectionHolder holder = new SectionHolder();
    holder.background = view.findViewById(R.id.section_bg);
    holder.titleText = (TextView) view.findViewById(R.id.section_text);
    holder.dayText = (TextView) view.findViewById(R.id.section_day);
    holder.divider = view.findViewById(R.id.section_divider);
    view.setTag(holder);

    return view;
  }

  @Override
  public Object getDataItem(int i) {
    // Out-of-range positions give null instead of throwing.
    return i >= 0 && i < articles.size() ? articles.get(i) : null;
  }

  /**
   * The order is: reload config, mark resumed, resume each loader still present, recompute the
   * image policy, then rebuild sections. Sections are rebuilt only when there is data.
   */
  @Override
  public void onResume() {
    loadConfigValues();
    resumed = true;

    if (articleLoader != null) {
      articleLoader.resume();
    }

    if (listImageLoader != null) {
      listImageLoader.resume();
    }

    if (detailImageLoader != null) {
      detailImageLoader.resume();
    }

    if (progressImageLoader != null) {
      progressImageLoader.resume();
    }

    if (userAvatarLoader != null) {
      userAvatarLoader.resume();
    }

    updateImagePolicy();

    if (!articles.isEmpty()) {
      rebuildSections();
    }
  }

  public void setItemClickListener(View.OnClickListener listener) {
    itemClickListener = listener;
  }

  /**
   * Removes a view's animator from the map without cancelling it.
   */
  public void removeAnimator(View view) {
    viewAnimators.remove(view);
  }

  /**
   * Replaces any animator already stored for the view.
   */
  public void putAnimator(View view, Animator animatorSet) {
    viewAnimators.put(view, animatorSet);
  }

  /**
   * Checks the local store first. If the detail is absent or has empty content, it falls back to
   * ArticleQueryTask.fetchArticleDetail. Any Throwable is logged and treated as not cached. The
   * result is true only when content is non-empty.
   */
  boolean isArticleDetailCached(Article item) {
    if (item == null) {
      return false;
    }
    ArticleDetail ad = null;
    try {
      ArticleStore store = ArticleStore.getInstance(context);
      if (store != null) {
        ad = store.getArticleDetail(item, false);
      }
      if (ad == null || StringUtils.isEmpty(ad.content)) {
        ad = ArticleQueryTask.fetchArticleDetail(store, item.groupId,
            item.itemId, item.aggrType, false, null);
      }
    } catch (Throwable e) {
      Logger.error("ArticleListAdapter", "get article detail exception: " + e);
    }
    return ad != null && !StringUtils.isEmpty(ad.content);
  }

  /**
   * getImpressionGroup reads this only when it first creates the group, and the constructor reads
   * the field before this setter can run.
   */
  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  /**
   * Replaces the contents and finds the first marker row. For example, a marker at index 3 sets
   * itemBeforeLastRead to entry 2. A marker at index 0 or 1 leaves it null.
   */
  public void setArticles(List<FeedItem> articles) {
    this.articles.clear();
    this.articles.addAll(articles);

    lastReadItem = null;
    itemBeforeLastRead = null;
    int i;
    for (i = 0; i < this.articles.size(); i++) {
      final FeedItem item = this.articles.get(i);
      if (item.cellType == -1) {
        lastReadItem = item;
        break;
      }
    }
    // 记录上次阅读的前一篇文章
    if (lastReadItem != null && i > 1) {
      itemBeforeLastRead = this.articles.get(i - 1);
    }
    notifyDataSetChanged();
  }

  /**
   * Does the same bounds-checked lookup as getDataItem.
   */
  public Object getArticleAt(int i) {
    return i >= 0 && i < articles.size() ? articles.get(i) : null;
  }

  /**
   * Sections are cleared here and rebuilt by onResume once the adapter is resumed again.
   */
  @Override
  public void onPause() {
    clearSections();
    resumed = false;
  }

  public void setShowExtraInfo(boolean showExtraInfo) {
    this.showExtraInfo = showExtraInfo;

    notifyDataSetChanged();
  }

  /**
   * Every row, including markers, headers and footers, reports itself as enabled.
   */
  @Override
  protected boolean isPositionEnabled(int position) {
    return true;
  }

  /**
   * Maps each cellType to a view type from 1 to 7. Any other cellType maps to 0, so all values
   * stay below getItemTypeCount.
   */
  @Override
  protected int getItemType(int position) {
    int viewType = 0;

    final FeedItem item = articles.get(position);
    switch (item.cellType) {
      case 0:
        viewType = 1;
        break;
      case -1:
        viewType = 2;
        break;

      case 1:
        viewType = 3;
        break;

      case 2:
        viewType = 4;
        break;

      case 1001:
        viewType = 5;
        break;

      case 1002:
        viewType = 6;
        break;

      case 4:
        viewType = 7;
        break;
    }
    return viewType;
  }

  @Override
  protected int getItemTypeCount() {
    return 8;
  }

  /**
   * Counts only data entries; section headers are not included.
   */
  @Override
  protected int getDataCount() {
    return articles.size();
  }

  /**
   * Pauses the image loaders only. articleLoader keeps running until onDestroy, and onResume
   * resumes all of them.
   */
  @Override
  public void onStop() {
    if (listImageLoader != null) {
      listImageLoader.pause();
    }

    if (detailImageLoader != null) {
      detailImageLoader.pause();
    }

    if (progressImageLoader != null) {
      progressImageLoader.pause();
    }

    if (userAvatarLoader != null) {
      userAvatarLoader.pause();
    }
  }

  /**
   * Syncs the feed video player's position when AppData's pending article has the same id as the
   * article the player is showing.
   */
  public void reportLastReadImpression() {
    VideoPlayer player = getFeedHost();
    if (player != null) {
      Article pendingArticle = appConfig.getPendingArticle();
      if (pendingArticle != null && StringUtils.equal(pendingArticle.id, player.getArticleId())) {
        player.syncPosition();
      }
    }
  }

  /**
   * Returns null when the context is not a VideoPlayerHolder or when it has no player.
   */
  public VideoPlayer getFeedHost() {
    return feedHost != null ? feedHost.getVideoPlayer() : null;
  }

  /**
   * Drops the current sections and releases the feed video player, if there is one.
   */
  public void refreshFeed() {
    clearSections();
    VideoPlayer player = getFeedHost();
    if (player != null) {
      player.release();
    }
  }

  /**
   * Cancels the recycled view's animator but leaves its map entry in place. It also lets a
   * FeedItemHolder tag free its resources through recycle.
   */
  @Override
  public void onMovedToScrapHeap(View view) {
    super.onMovedToScrapHeap(view);
    Animator animatorSet = viewAnimators.get(view);
    if (animatorSet != null) {
      animatorSet.cancel();
    }

    final Object tag = view.getTag();
    if (tag instanceof FeedItemHolder) {
      final FeedItemHolder holder = (FeedItemHolder) tag;
      holder.recycle();
    }
  }

  /**
   * False while paused. When resumed, it follows the host fragment's visibility, or returns true
   * when there is no adHelper.
   */
  @Override
  public boolean isReady() {
    if (!resumed) {
      return false;
    }
    if (adHelper != null) {
      return adHelper.isFragmentVisible();
    }
    return true;
  }

  @Override
  protected void bindSection(boolean dayMode, int i, View sectionView, Long section) {
    final SectionHolder holder = (SectionHolder) sectionView.getTag();
    final long sectionTime = section * 1000L;

    calendar.setTimeInMillis(sectionTime);
    StringBuilder stringBuilder = new StringBuilder();
    // The title is built as year.MM.dd, with month and day padded to two digits, followed by a
    // full-width space and the weekday name.
    stringBuilder.append(calendar.get(Calendar.YEAR)).append(".");
    // months are 0-based
    final int monthOfYear = calendar.get(Calendar.MONTH);
    if (monthOfYear + 1 < 10) {
      stringBuilder.append("0");
    }
    stringBuilder.append(monthOfYear + 1).append(".");

    final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    if (dayOfMonth < 10) {
      stringBuilder.append("0");
    }
    stringBuilder.append(dayOfMonth);

    // day of week 1-based
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

    if (weekdayNames != null && dayOfWeek >= 0 && dayOfWeek < weekdayNames.length) {
      stringBuilder.append("\u3000");
      stringBuilder.append(weekdayNames[dayOfWeek]);
    }

    // Text is set only when it changed, which avoids a relayout on every rebind.
    if (!stringBuilder.toString().equals(holder.titleText.getText())) {
      holder.titleText.setText(stringBuilder.toString());
    }

    final int sectionYear = calendar.get(Calendar.YEAR);
    final int sectionDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

    int relativeDayResId = 0;
    long currentTime = System.currentTimeMillis();
    long diff = currentTime - sectionTime;
    // Relative labels are checked only for sections less than 3 days old and less than 1 day in
    // the future. Past 2 days, the section's calendar day is compared with the day two days ago.
    // Otherwise it is compared with today, then yesterday. For example, 30 hours ago is not today
    // and may match yesterday. The int products here, such as 172,800,000, fit within int.
    if (diff < 3 * 24 * 3600 * 1000L && diff > -24 * 3600 * 1000) {
      if (diff > 2 * 24 * 3600 * 1000) {
        calendar.setTimeInMillis(currentTime - 2 * 24 * 3600 * 1000);
        if (sectionYear == calendar.get(Calendar.YEAR) && sectionDayOfYear ==
          calendar.get(Calendar.DAY_OF_YEAR)) {
          relativeDayResId = R.string.day_before;
        }
      } else {
        calendar.setTimeInMillis(currentTime);
        if (sectionYear == calendar.get(Calendar.YEAR) && sectionDayOfYear ==
          calendar.get(Calendar.DAY_OF_YEAR)) {
          relativeDayResId = R.string.day_today;
        } else {
          calendar.setTimeInMillis(currentTime - 1 * 24 * 3600L * 1000);
          if (sectionYear == calendar.get(Calendar.YEAR) && sectionDayOfYear ==
            calendar.get(Calendar.DAY_OF_YEAR)) {
            relativeDayResId = R.string.day_yesterday;
          }
        }
      }
    }
    // No match leaves the day text empty instead of keeping an older label.
    if (relativeDayResId > 0) {
      holder.dayText.setText(relativeDayResId);
    } else {
      holder.dayText.setText("");
    }

    // The theme is reapplied only when the holder's stored mode differs from the current one.
    if (holder.nightMode != ThemeManager.getInstance().nightMode) {
      holder.nightMode = ThemeManager.getInstance().nightMode;
      updateSectionTheme(ThemeManager.getInstance().nightMode, holder);
    }
  }

  @Override
  protected void generateSections() {
    // Nothing is generated unless sections are enabled and the list is non-empty.
    if (!sectionsEnabled || articles == null || articles.size() == 0) {
      return;
    }
    long start = System.currentTimeMillis();
    Calendar calendar = Calendar.getInstance();
    long sectionTime = -1;
    int sectionYear = 0;
    int sectionDayOfYear = 0;

    int index = 0;
    int sectionIndex = -1;
    // Makes one pass that groups neighboring entries falling on the same calendar day. Each group
    // becomes a section with its size and the time of its first entry. For example, days A, A, B
    // give (2, tA) and (1, tB). An unsorted list can produce the same day twice.
    for (FeedItem article : articles) {
      long time = article.time;

      calendar.setTimeInMillis(time * 1000L);
      final int year = calendar.get(Calendar.YEAR);
      final int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
      // sectionYear starts at 0, so the first entry always opens a section.
      if (sectionYear != year || sectionDayOfYear != dayOfYear) {
        if (sectionIndex >= 0) {
          addSection(index - sectionIndex, sectionTime);
        }
        sectionIndex = index;
        sectionYear = year;
        sectionDayOfYear = dayOfYear;
        sectionTime = time;
      }
      index++;
    }
    // Closes the last group, which the loop never reaches.
    if (sectionIndex >= 0) {
      addSection(index - sectionIndex, sectionTime);
    }

    long end = System.currentTimeMillis();
    Logger.info("ArticleListAdapter", "gen section " + articles.size()
        + " in " + (end - start) + " ms");
  }

  @Override
  public ImpressionGroup getImpressionGroup() {
    // Created lazily with the categoryId current at the first call, then reused.
    if (impressionGroup == null) {
      impressionGroup = ImpressionManager.getInstance().createImpressionGroup(context,
          1, categoryId);
    }
    return impressionGroup;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  @Override
  public void handleMsg(Message msg) {
    // Messages are ignored while the host view is not visible. Only what == 10 for a cell with a
    // panel rebinds that panel's row.
    if (hostWatcher != null && hostWatcher.isVisible()) {
      int cmd = msg.what;
      if (msg.obj instanceof FeedItem) {
        FeedItem cellRef = (FeedItem) msg.obj;
        if (cellRef.hasPanel()) {
          switch (cmd) {
            case 10:
              refreshPanel(cellRef.panelData);
          }
        }
      }
    }
  }

  public void setSectionsEnabled(boolean sectionsEnabled) {
    this.sectionsEnabled = sectionsEnabled;
  }

  /**
   * Releases every loader, and sets most of them to null, so later calls to onResume, onStop and
   * updateImagePolicy skip them. avatarLoader is released but the field is kept.
   */
  @Override
  public void onDestroy() {
    destroyed = true;
    if (requestQueue != null) {
      requestQueue.clear();
    }

    if (articleLoader != null) {
      articleLoader.destroy();
    }

    if (listImageLoader != null) {
      listImageLoader.release();
    }

    if (detailImageLoader != null) {
      detailImageLoader.release();
    }
    if (progressImageLoader != null) {
      progressImageLoader.release();
    }
    if (userAvatarLoader != null) {
      userAvatarLoader.release();
    }
    if (avatarLoader != null) {
      avatarLoader.release();
    }

    articleLoader = null;
    listImageLoader = null;
    detailImageLoader = null;
    progressImageLoader = null;
    userAvatarLoader = null;

    if (shimmerHelper != null) {
      shimmerHelper.release();
    }
  }

  @Override
  public boolean isReady(int position, ImpressionItemHolder item) {
    return resumed && isReady();
  }

  /**
   * Does nothing when the state is unchanged. When scrolling stops, visible rows with
   * ImageBindable tags whose applyTheme returns true get the large-image theme and are marked as
   * not bound.
   */
  public void setScrolling(boolean isScrolling) {
    if (scrolling.get() == isScrolling) {
      return;
    }
    scrolling.set(isScrolling);
    if (!isScrolling) {
      final ListView listView = listViewRef != null ? listViewRef.get() : null;
      if (listView != null) {
        final int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
          final View childView = listView.getChildAt(i);
          final Object tag = childView.getTag();
          if (tag instanceof ImageBindable) {
            ImageBindable imageBindable = (ImageBindable) tag;
            if (imageBindable.applyTheme()) {
              imageBindable.applyLargeImageTheme();
              imageBindable.setImagesBound(false);
            }
          }
        } // for each visible item
      }
    }
  }

  /**
   * Scrolls to the entry before the last-read marker. Without one, it aims at the row after the
   * clicked marker. For example, with first visible position 10 and the marker as child 2, the
   * target is 13. An out-of-range or zero result falls back to the first visible position.
   */
  private class LastReadClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      final int position = getListView().indexOfChild(v);
      final int firstVisiblePosition = getListView().getFirstVisiblePosition();
      int lastPosition = firstVisiblePosition + position + 1;
      if (itemBeforeLastRead != null) {
        lastPosition = indexOfArticle(itemBeforeLastRead);
      }
      // lastPosition can be -1
      if (lastPosition <= 0 || lastPosition >= getDataCount()) {
        lastPosition = firstVisiblePosition;
      }
      // A marker partly scrolled above the top puts the target one row-height down from the top;
      // otherwise the target is aligned to the top.
      final int lastOffset = v.getTop() < 0 ? v.getHeight() : 0;
      getListView().setSelectionFromTop(lastPosition, lastOffset);
    }
  }
}
