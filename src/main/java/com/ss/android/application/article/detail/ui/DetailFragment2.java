/*
 * Runs an article detail page inside a host DetailPageView: a top video area played either by an
 * embedded YouTube player fragment or by a WebView loading the article's HTML, and a ListView
 * whose three header views and load-more footer surround the paged comment list. onCreateView
 * reads the host's article and the arguments, then builds the loaders, image loaders and view
 * holder. The first onResume binds the article, and a tap on a related item swaps the article in
 * place through applyArticle. Server-side article info is fetched asynchronously, cached for ten
 * minutes and merged into the shared Article. Stay times, visibility and user actions are reported
 * as analytics events through sendEvent.
 */
package com.ss.android.application.article.detail.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import rx.Subscriber;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.app.browser.BrowserWebViewClient;
import com.ss.android.application.app.browser.BrowserChromeClient;
import com.ss.android.application.app.browser.BrowserWebViewClient;
import com.ss.android.application.app.schema.SchemaBaseActivity;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentContainer;
import com.ss.android.application.article.comment.CommentLoader;
import com.ss.android.application.article.comment.CommentState;
import com.ss.android.application.article.comment.CommentRepository;
import com.ss.android.application.article.detail.AdBannerHelper;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailMenuController;
import com.ss.android.application.article.detail.ArticleInfo;
import com.ss.android.application.article.detail.ArticleItemHolder;
import com.ss.android.application.article.detail.ContentFragment;
import com.ss.android.application.article.detail.DetailArticle;
import com.ss.android.application.article.detail.DetailCommentCallback;
import com.ss.android.application.article.detail.DetailFooterHelper;
import com.ss.android.application.article.detail.DetailPageView;
import com.ss.android.application.article.detail.DetailViewHolder3;
import com.ss.android.application.article.detail.LoginPromptDialog;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.detail.VideoPlayStats;
import com.ss.android.application.article.favor.FavorState;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedCacheEntry;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.model.DetailEvent;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.model.ArticleUtils;
import com.ss.android.application.article.model.TimeFormatUtils;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentSendHandler;
import com.ss.android.application.article.video.FullscreenListener;
import com.ss.android.application.article.video.YoutubePlayerManager;
import com.ss.android.application.social.PlatformHelper;
import com.ss.android.application.social.PlatformAccount;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewLifecycle;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.framework.reading.ReadTrackListener;
import com.ss.android.framework.reading.ReadTrackManager;
import com.ss.android.framework.reading.ReadTracker;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.popup.ToastPopup;
import com.ss.android.uilib.host.ScrollableHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.DateFormatter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.web.WebViewHelper;
import com.ss.android.utils.web.WebViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself as the callback to the web view clients, the comment adapter, the
 * menu controller and the WeakHandler, so their events arrive in the interface methods below.
 */
public class DetailFragment2 extends BaseFragment implements EventCallback, CommentActionListener, WebViewCallback,
        ContentFragment, DetailCommentCallback, ArticleDetailHost, FullscreenListener, MessageHandler, ScrollableHost {

    // ==================== 静态常量 ====================

    static final boolean enableMenu = ArticleDetailMenuController.enableMenu;

    // ==================== 成员字段 ====================

    CommentSendHandler articleLoader;

    protected AccountManager appSettings;

    // custom view
    FullscreenVideoFrame customViewFrame;
    /**
     * The fullscreen view offered by the web chrome client; non-null exactly while it is attached
     * to customViewFrame. onShowCustomView sets it and onRefresh detaches and clears it.
     */
    View customView;
    /**
     * Kept with customView so onRefresh can tell the WebView that the fullscreen view was hidden.
     */
    WebChromeClient.CustomViewCallback customViewCallback;

    protected ImageHolder imageRequestQueue;

    protected AvatarLoadListener imageFetcher;

    /**
     * Detail template name from AppData, read in setupBottomList and again on every onResume.
     */
    String detailKey;

    protected Context context;
    protected LayoutInflater layoutInflater;

    AvatarLoadListener imageCache;

    public ArticleShareHelper articleFeedLoader;

    ArticleDetailMenuController bottomActions;

    private AvatarLoader adImageDisplayer;
    private ImageLoader listImageDisplayer;

    /**
     * Screen width minus the two detail image ad margins; computed in onCreateView before
     * initViewState, which sizes listImageDisplayer with it.
     */
    private int contentWidth;

    private NetworkMonitor networkMonitor;

    /**
     * Height of the top video area, 9/16 of the screen width; also the list's top padding and the
     * threshold used by checkHeaderScrolled and trackNatantShow.
     */
    private int videoHeight;

    CommentLoader commentManager;

    /**
     * Held weakly, so getDetailHost returns null once the host is gone and most callers test the
     * result. setDetailHost must run before onCreateView, since readArguments takes the article
     * from the host.
     */
    private WeakReference<DetailPageView> hostRef;

    private YouTubePlayerSupportFragment videoFragment;
    private YoutubePlayerManager videoPlayer;
    private VideoPlayStats videoWebHelper;
    /**
     * Null until computeVideoFlag first runs; the computed value is then kept for the rest of the
     * fragment's life.
     */
    private Boolean videoAllowed;

    ImageLoader adLoader;

    /**
     * Related-item thumbnail and ad image sizes, computed in initViewState and passed to
     * DetailFooterHelper in setupBottomList.
     */
    int itemImageMaxWidth;
    int itemImageHeight;
    int adWidth;
    int adHeight;

    ImageLoader adDisplayer;
    ImageLoader itemDisplayer;

    /**
     * Created in initFields with this fragment as their callback and attached to the video WebView
     * in initVideoFrame.
     */
    BrowserWebViewClient webViewClient;
    BrowserChromeClient chromeClient;

    int textSizeMode;
    float density;

    /**
     * ArticleInfo by group id, created in initFields; an entry counts as fresh while its fetchTime
     * is less than cacheTimeout old, as checked in requestArticleInfo and onPageFinished.
     */
    LruCache<ArticleInfo> articleInfoCache;

    boolean commentsEnabled;

    int backgroundColor;

    String deletedText;

    JsBridge jsBridge;

    protected boolean inlineVideo;

    AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail> articleDetailLoader;
    AsyncLoader<String, Article, String, Void, ArticleInfo> articleInfoLoader;

    /**
     * Handed back from shouldInterceptRequest only for a request whose URL matches its url.
     */
    NetworkResponse requestContext;

    DetailViewHolder3 viewHolder;

    /**
     * Identity of the article whose stay is being timed; reportStayTime needs it non-null with a
     * positive group id.
     */
    DetailEvent stayArticle;

    boolean singleItemView;

    /**
     * Timestamp sent with batch actions, info queries and the share dialog; getTimestamp returns
     * it.
     */
    long sessionTimestamp;

    String logExtra;

    /**
     * Ids of the opened article, copied in readArguments; they back the log params when the
     * article has none and the item key in loadArticleInfo.
     */
    long groupId;
    long itemId;
    int aggrType;
    /**
     * Type 5 is the only type isVideoArticle accepts; checkVideoAllowed lowers it to 6 when Play
     * Services are missing.
     */
    int articleType;

    /**
     * Detail whose content is the HTML loaded into the video WebView by bindArticleToViews; taken
     * from the host and replaced by onDetailLoaded.
     */
    ArticleDetail detailInfo;
    Article article;
    String category;

    AppData appConfig;
    Resources resources;
    ArticleStore articleStore;

    // view
    View rootView;

    DateFormatter appSession;

    ToastPopup popupHelper;

    BatchActionHandler batchActionManager;

    // 文章信息缓存的有效时长
    final long cacheTimeout = 600000L;

    /**
     * Start of the current stay measurement in milliseconds, 0 while none runs; cleared by
     * onPause, applyArticle and the no-content branch of onResume.
     */
    long stayStartTime = 0L;
    long lastSessionTime = 0L;

    boolean hasLoadedOnce = false;

    /**
     * Copy of the related articles of the last loaded info, used to build the feed stored by
     * cacheRelatedFeed.
     */
    List<DetailArticle> relatedItems = new ArrayList<DetailArticle>();

    int resumeCount = 0;

    boolean nightMode = false;

    protected int videoPlayTime = 0;

    /**
     * True until the first onResume, which binds the article; later resumes only drop the cached
     * related feed.
     */
    boolean isFirstResume = true;

    protected boolean jumpToComment = false;

    protected String detailSource = null;

    /**
     * From the stay_tt argument; 0 makes closeDetail try to return to the task in previousTaskId
     * and previousTaskIntent instead of starting the launch intent.
     */
    protected int stayTt = 1;

    /**
     * Set by readArguments when view_comments is true; bindArticle jumps to the comments if the
     * bound article's group id equals commentArticleId.
     */
    protected long commentArticleId = 0L;
    protected long commentAnchorId = 0L;

    /**
     * Keeps the comment jump in bindArticle to at most once per fragment.
     */
    boolean commentJumpDone = false;

    protected boolean fromNotification = false;
    protected boolean noAcceleration = false;
    protected int previousTaskId = -1;
    protected String previousTaskIntent = null;

    /**
     * Set by onActivityResult when a social platform handled the result; the next onResume
     * restores the account session instead of checking the splash ad, then clears it.
     */
    private boolean socialActivityResult = false;
    // 是否需要显示闪屏广告
    private boolean showSplashAd = false;

    /**
     * Copied from AppData in initViewState; when false, onShowCustomView ignores fullscreen
     * requests.
     */
    boolean customViewAllowed = true;

    /**
     * Delivers messages to handleMsg; message 10011 is queued with a two minute delay in onPause
     * and removed in onResume.
     */
    private final WeakHandler handler = new WeakHandler(this);

    /**
     * Time the bottom area became visible, 0 while it is not timed; trackNatantShow opens and
     * closes spans and adds them to stayAccumulated, which reportNatantStay sends and resets.
     */
    private long stayStartedAt = 0L;
    private long stayAccumulated = 0L;
    /**
     * Comment waiting for a reply; clickPendingReply drops it when it belongs to another article.
     */
    private Comment pendingReply = null;
    /**
     * Key of the related feed stored when a related item was tapped; onResume removes that cache
     * entry and clears the key.
     */
    private String relatedFeedKey = null;

    /**
     * Centred paragraph with the deleted-article text, built in initFields.
     */
    String deletedHtml = "";

    /**
     * hasArticleType mirrors the article; articleTypeFlag is 1 for a web article, 0 for others and
     * -1 while unknown, and applyTheme adds it to the log JSON only when both are set.
     */
    private boolean hasArticleType = false;
    private int articleTypeFlag = -1;

    /**
     * load fetches the detail from the network through queryArticleDetail; onLoaded passes the
     * result to onFeedLoaded, which ignores it once the fragment is destroyed.
     */
    LoaderCallback<String, Article, ArticleItem, Void, ArticleDetail> detailLoaderCallback =
            new LoaderCallback<String, Article, ArticleItem, Void, ArticleDetail>() {
                @Override
                public ArticleDetail load(String key, Article param, ArticleItem item) {
                    return queryArticleDetail(item, true);
                }

                @Override
                public void onLoaded(String key, Article param, ArticleItem item, Void extra, ArticleDetail result) {
                    onFeedLoaded(key, param, result);
                }
            };

    /**
     * load queries the info with the source page string given by requestArticleInfo; onLoaded
     * hands it to onArticleInfoLoaded, which drops results for an article no longer shown.
     */
    LoaderCallback<String, Article, String, Void, ArticleInfo> infoLoaderCallback =
            new LoaderCallback<String, Article, String, Void, ArticleInfo>() {
                @Override
                public ArticleInfo load(String key, Article param, String source) {
                    return queryArticleInfo(key, param, source);
                }

                @Override
                public void onLoaded(String key, Article param, String source, Void extra, ArticleInfo result) {
                    onArticleInfoLoaded(result, param);
                }
            };

    // ================== Listener =======================
    final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's position in relatedNewsList is stored with the cached related feed, then
            // the tapped article replaces the current one in place. Views without an
            // ArticleItemHolder tag are ignored.
            DetailViewHolder3 holder = viewHolder;
            Object tag = v.getTag();
            if (holder != null && tag instanceof ArticleItemHolder) {
                relatedFeedKey = cacheRelatedFeed(holder.footerHelper.relatedNewsList.indexOfChild(v));
                applyArticle(((ArticleItemHolder) tag).article);
            }
        }
    };

    /**
     * Last known on-screen state per related article key, seeded with false by setItemVisible; a
     * change calls trackStayTime.
     */
    private Map<String, Boolean> itemVisibility = new HashMap<String, Boolean>();
    /**
     * Per related article key, the open span and accumulated time it has been visible; reported
     * and cleared by flushStayTimers.
     */
    private Map<String, StayTimer> stayTimers = new HashMap<String, StayTimer>();

    private boolean commentModeLogged = false;

    /**
     * Read-tracking entries whose listeners releaseStatsEntries unregisters in onDestroy.
     */
    final Map<String, StatsEntry> statsEntries = new HashMap<String, StatsEntry>();

    /**
     * Closes any open span of bottom area time and, if time accumulated, sends it in seconds; 4200
     * ms is sent as 4.2. The total is then reset, so each span is reported once.
     */
    private void reportNatantStay() {
        if (stayStartedAt > 0) {
            stayAccumulated += System.currentTimeMillis() - stayStartedAt;
            stayStartedAt = 0;
        }
        if (stayAccumulated > 0) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Stay Time", stayAccumulated / 1000.0d);
            sendEvent("Article Detail Natant Stay", params, null);
            stayAccumulated = 0;
        }
    }

    // =========================== 浮在底部的操作区 =======================================
    /**
     * 刷新底部的操作按钮
     */
    private void updateActionButtons() {
        if (getArticle() == null || viewHolder == null) {
            return;
        }
        // State 0 shows the action bar and the write-comment button and loads more comments when
        // possible; state 1 keeps the action bar but hides commenting and empties the comment
        // list; state 2 hides both and empties the list. The host toolbar then gets the same
        // state.
        switch (getMenuState()) {
            case 0:
                viewHolder.footerHelper.setActionBarVisibility(View.VISIBLE);
                viewHolder.footerHelper.setWriteCommentVisibility(View.VISIBLE);
                // Asks for another page only when no load is running and the loader reports more
                // pages.
                if (!commentManager.isLoading() && commentManager.hasMore()) {
                    subscribeComments(article);
                }
                break;
            case 1:
                viewHolder.commentFooter.hide();
                viewHolder.footerHelper.setActionBarVisibility(View.VISIBLE);
                viewHolder.footerHelper.setWriteCommentVisibility(View.GONE);
                viewHolder.commentAdapter.setCommentList(null);
                viewHolder.commentAdapter.notifyDataSetChanged();
                break;
            case 2:
                viewHolder.footerHelper.setActionBarVisibility(View.GONE);
                viewHolder.footerHelper.setWriteCommentVisibility(View.GONE);
                viewHolder.commentFooter.hide();
                viewHolder.commentAdapter.setCommentList(null);
                viewHolder.commentAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        DetailPageView host = getDetailHost();
        if (host != null) {
            host.setToolbarType(getMenuState());
        }
    }

    /**
     * 0 when there is no article, else the article's own state; states 1 and 2 are the ones
     * treated as unavailable for comments.
     */
    @Override
    public int getMenuState() {
        Article a = getArticle();
        return (a == null) ? 0 : a.getMenuState();
    }

    private boolean isArticleUnavailable() {
        int state = getMenuState();
        return state == 1 || state == 2;
    }

    /**
     * Shows the loading footer and requests a comment page; the subscriber from
     * createCommentCallback hides the footer when the page arrives. Returns early in states 1 and
     * 2, where comments are hidden.
     */
    final void refreshCommentList() {
        DetailViewHolder3 holder = viewHolder;
        if (holder == null || isArticleUnavailable()) {
            return;
        }
        if (article == null) {
            holder.commentFooter.hide();
        } else {
            holder.commentFooter.showLoading();
            commentManager.loadComments().subscribe(createCommentCallback());
            if (!holder.commentsRequested) {
                holder.commentsRequested = true;
            }
            markReusedViews();
        }
    }

    /**
     * A null, empty or malformed detail_source yields an empty object, never null.
     */
    public JSONObject getDetailSourceJson() {
        JSONObject obj = null;
        try {
            if (!StringUtils.isEmpty(detailSource)) {
                obj = new JSONObject(detailSource);
            }
        } catch (Exception e) {
            // ignore
        }
        return obj == null ? new JSONObject() : obj;
    }

    /**
     * Builds the page's log JSON: {"View":"Detail"} or {"Source":"Detail"}, plus every event extra
     * renamed by mergeJson with the same prefix, plus the article type flag when known. Any
     * exception yields null, which callers pass on to AppUtils.mergeJson.
     */
    @Override
    public JSONObject applyTheme(boolean isView) {
        try {
            JSONObject extra = new JSONObject();
            extra.put(isView ? "View" : "Source", "Detail");
            JSONObject logParams = buildEventExtras();
            JSONObject result = mergeJson(extra, logParams, isView);
            if (result != null) {
                if (hasArticleType && articleTypeFlag != -1) {
                    result.put(isView ? "View Article Type" : "Source Article Type", articleTypeFlag);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    // ====================== fragment life cycle =================================
    protected void initViewState() {
        // state
        videoHeight = ViewUtils.getScreenWidth(context) * 9 / 16;
        // initViewState must run after onCreateView has set context, appConfig, bottomActions,
        // rootView and contentWidth. videoHeight, set just above, is 9/16 of the screen width: a
        // 1080 px screen gives 1080*9/16 = 607 after integer division.
        hasLoadedOnce = false;
        bottomActions.setCommentData(this);

        articleLoader = new CommentSendHandler(context, this, appConfig, false);
        appSession = new DateFormatter(context);
        resumeCount++;

        customViewAllowed = appConfig.isCustomViewAllowed();
        boolean isNight = ThemeManager.getInstance().nightMode;

        customViewFrame = (FullscreenVideoFrame) rootView.findViewById(R.id.customview_layout);
        // A back key press (down, not long press) inside the fullscreen frame closes the custom
        // view through onRefresh and is consumed; other keys pass through.
        customViewFrame.setListener(new FullscreenVideoFrame.VideoCompletionListener() {
            @Override
            public boolean onKey(android.view.KeyEvent event) {
                if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK &&
                        event.getAction() == android.view.KeyEvent.ACTION_DOWN
                        && !event.isLongPress()) {
                    onRefresh();
                    return true;
                }
                return false;
            }

            @Override
            public void reloadVideo() {
                // nothing
            }
        });

        // Background follows the night mode at creation; updateNightModeIfChanged switches it
        // later.
        rootView.setBackgroundResource(ThemeUtils2.getResId(R.color.activity_bg_color, isNight));
        // articleTypeFlag stays -1 when the article has no type, so applyTheme leaves the type out
        // of the log JSON.
        if (article != null) {
            if (article.hasArticleType()) {
                articleTypeFlag = article.isWebType() ? 1 : 0;
            }
        }

        Resources res = getResources();
        int adImageSize = res.getDimensionPixelSize(R.dimen.detail_ad_banner_img_size);
        int adImageCorner = res.getDimensionPixelSize(R.dimen.detail_ad_banner_img_corner);

        // image displayer
        imageRequestQueue = new ImageHolder();
        // Every image loader below shares this ImageHolder and AvatarLoadListener; onDestroy
        // clears the holder after destroying the ad banner loader.
        imageFetcher = new AvatarLoadListener(context);
        adImageDisplayer = new AvatarLoader(R.drawable.detail_ad_banner_img_bg,
                imageRequestQueue,
                imageFetcher, adImageSize, false,
                adImageCorner, false);

        listImageDisplayer = new ImageLoader(context,
                imageRequestQueue, 4, 8, 2,
                imageFetcher, contentWidth, 2000,
                R.drawable.clip_progress_listpage);

        int maxW = res.getDimensionPixelSize(R.dimen.item_image_max_width);
        int h = res.getDimensionPixelSize(R.dimen.item_image_height);
        int w = res.getDimensionPixelSize(R.dimen.item_image_width);
        int screenW = res.getDisplayMetrics().widthPixels;
        int dt = res.getDimensionPixelOffset(R.dimen.item_image_total_padding);
        int adPadding = res.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
        // Thumbnail width is a third of the screen minus padding, at least the nominal width w and
        // at most maxW, and the height keeps the w:h ratio. With screenW 1080, padding 60, w 300
        // and maxW 400: (1080-60)/3 = 340, which stays, and the height is 340*h/300.
        int maxWidth = (screenW - dt) / 3;
        if (maxWidth < w) {
            maxWidth = w;
        }
        itemImageMaxWidth = maxWidth <= maxW ? maxWidth : maxW;
        itemImageHeight = (itemImageMaxWidth * h) / w;

        // Ads in the list are square, as wide as the screen minus their padding.
        adWidth = screenW - adPadding;
        adHeight = adWidth;
        itemDisplayer = new ImageLoader(context,
                imageRequestQueue, 16, 20, 2,
                imageFetcher, itemImageMaxWidth, itemImageHeight);
        adDisplayer = new ImageLoader(context,
                imageRequestQueue, 4, 8, 2,
                imageFetcher, adWidth, adHeight, R.drawable.clip_progress_listpage);
    }

    /**
     * Order matters: readArguments needs the host from setDetailHost, contentWidth must exist
     * before initViewState, initFields creates the layoutInflater setupBottomList uses, and
     * articleLoader from initViewState goes to ArticleShareHelper. If the host has no article, the
     * activity is finished and no view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_detail_fragment, container, false);

        appConfig = AppData.getInstance();

        context = getActivity();
        networkMonitor = new NetworkMonitor(context);
        batchActionManager = new BatchActionHandler(context, appConfig, null, null);
        bottomActions = new ArticleDetailMenuController((BaseActivity) getActivity(), ArticleCategory.ARTICLE, handler, batchActionManager, this, this);
        resources = context.getResources();
        appSettings = AccountManager.getInstance();

        nightMode = false;
        isFirstResume = true;
        articleStore = ArticleStore.getInstance(context);

        if (!readArguments()) {
            getActivity().finish();
            return null;
        }
        // A bundle flag that disables hardware acceleration wins; otherwise the app-wide setting
        // decides.
        if (!noAcceleration) {
            noAcceleration = appConfig.isHardwareAccelerationDisabled();
        }
        // Opened from a notification, so the first onResume may launch the splash ad.
        if (fromNotification) {
            showSplashAd = true;
        }

        contentWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
                - getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right);
        initViewState();
        initFields();
        setupBottomList(rootView);

        // ==== Loaders ===
        articleFeedLoader = new ArticleShareHelper((BaseActivity) getActivity(), batchActionManager, articleLoader, bottomActions, 200);
        articleFeedLoader.setAnalytics(this);
        return rootView;
    }

    /**
     * Sets the reuse tag on every row currently attached to the list.
     */
    public void markReusedViews() {
        if (viewHolder != null && viewHolder.listView != null) {
            int n = viewHolder.listView.getChildCount();
            for (int i = 0; i < n; i++) {
                viewHolder.listView.getChildAt(i).setTag(R.id.item_reuse_tag, Boolean.TRUE);
            }
        }
    }

    /**
     * Undoes onPause's delayed network block, binds the article on the first resume only, resumes
     * every loader, and restarts stay timing only when content is already bound to the views.
     */
    @Override
    public void onResume() {
        if (networkMonitor != null) {
            networkMonitor.start();
        }

        DetailViewHolder3 holder = viewHolder;
        if (holder != null && holder.webView != null) {
            // Cancels the pending 10011 message from onPause and allows network loads again, which
            // handleMsg may have blocked while the page was in the background.
            handler.removeMessages(10011);
            holder.webView.getSettings().setBlockNetworkLoads(false);
        }

        super.onResume();
        detailKey = appConfig.getDetailTemplate();
        // Content is bound on the first resume only. On later resumes, the related-feed entry
        // cached when a related item was opened is dropped.
        if (isFirstResume) {
            isFirstResume = false;

            // Sent before bindArticle, so the event carries the detail source of the opening
            // screen.
            sendEvent("Article Detail Enter", null, null);
            bindArticle();
        } else if (relatedFeedKey != null) {
            appConfig.removeCachedFeed(3, relatedFeedKey);
            relatedFeedKey = null;
        }
        updateNightModeIfChanged();
        textSizeMode = appConfig.getTextSize();

        if (articleDetailLoader != null)
            articleDetailLoader.resume();
        if (articleInfoLoader != null)
            articleInfoLoader.resume();
        if (adLoader != null)
            adLoader.resume();

        if (itemDisplayer != null)
            itemDisplayer.resume();
        if (adDisplayer != null)
            adDisplayer.resume();

        if (holder != null) {
            holder.commentAdapter.onResume();
        }

        if (listImageDisplayer != null)
            listImageDisplayer.resume();
        Article a = article;
        long ts = sessionTimestamp;
        // Stay time restarts only for an article already bound to views; otherwise all stay fields
        // are cleared so reportStayTime sends nothing.
        if (a != null && holder != null && holder.contentBound) {
            stayStartTime = System.currentTimeMillis();
            stayArticle = new DetailEvent(a.groupId, a.itemId, a.aggrType);
            lastSessionTime = ts;
        } else {
            stayStartTime = 0;
            stayArticle = null;
            lastSessionTime = 0;
        }
        if (a != null) {
            updateArticleViews(a);
        }

        // After a social login result the session is restored and the splash check is skipped for
        // this resume; otherwise the splash ad is launched if pending and the request is consumed.
        if (socialActivityResult) {
            AccountManager.restoreSession(getActivity(), true, true);
        } else {
            SplashAdActivity.launchIfNeeded(getActivity(), showSplashAd);
            showSplashAd = false;
        }
        socialActivityResult = false;

        if (adImageDisplayer != null) {
            adImageDisplayer.resume();
        }

        if (jsBridge != null) {
            jsBridge.onResume();
        }
        if (holder != null && holder.webView != null) {
            holder.webView.onResume();
        }
    }

    /**
     * Tears down read trackers, popup, network monitor, ad banner loader and image holder, comment
     * adapter and WebView, the two data loaders, image loaders, JS bridge, player and footer
     * banner, then the superclass.
     */
    @Override
    public void onDestroy() {
        releaseStatsEntries();
        if (popupHelper != null)
            popupHelper.dismiss();

        if (networkMonitor != null) {
            networkMonitor.stop();
        }
        if (adImageDisplayer != null) {
            adImageDisplayer.destroy();
        }
        if (imageRequestQueue != null) {
            imageRequestQueue.clear();
        }
        DetailViewHolder3 holder = viewHolder;
        if (holder != null) {
            holder.commentAdapter.onDestroy();
            WebViewLifecycle.onDestroy(holder.webView);
        }

        if (articleDetailLoader != null) {
            articleDetailLoader.destroy();
        }
        if (articleInfoLoader != null) {
            articleInfoLoader.destroy();
        }
        if (itemDisplayer != null) {
            itemDisplayer.destroy();
        }
        if (adDisplayer != null) {
            adDisplayer.destroy();
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
        if (listImageDisplayer != null) {
            listImageDisplayer.destroy();
        }
        if (jsBridge != null) {
            jsBridge.onDestroy();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (viewHolder != null && viewHolder.footerHelper != null) {
            viewHolder.footerHelper.destroyBanner();
        }
        super.onDestroy();
    }

    // ===== window callback ================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result handled by a social platform only sets a flag for onResume; request 1003
        // resumes a comment that waited on login; anything else goes to the chrome client and the
        // superclass.
        if (PlatformHelper.handleActivityResult(requestCode, resultCode, data)) {
            socialActivityResult = true;
        } else if (requestCode == 1003) {
            bottomActions.resumePendingComment();
        } else {
            if (chromeClient != null) {
                chromeClient.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stops playback, sends the web video's over event and stops every loader; onResume resumes
     * them.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        if (videoWebHelper != null) {
            videoWebHelper.sendVideoOverEvent();
        }
        if (adImageDisplayer != null) {
            adImageDisplayer.stop();
        }
        if (viewHolder != null && viewHolder.commentAdapter != null) {
            viewHolder.commentAdapter.onStop();
        }
        if (articleDetailLoader != null) {
            articleDetailLoader.stop();
        }
        if (articleInfoLoader != null) {
            articleInfoLoader.stop();
        }
        if (adLoader != null) {
            adLoader.stop();
        }

        if (listImageDisplayer != null) {
            listImageDisplayer.stop();
        }

        if (itemDisplayer != null) {
            itemDisplayer.stop();
        }
        if (adDisplayer != null) {
            adDisplayer.stop();
        }
    }

    /**
     * Handle the "back" button press actions for video; also other
     * WebView actions.
     * @return True if the back event is consumed.
     */
    public boolean closeDetail() {
        // Returns true only when fullscreen video is left, the launch intent is started, or the
        // previous task is restored. A single item view that is the task root with stayTt other
        // than 0 is replaced by the app's launch intent; with stayTt 0 the page returns to the
        // previous task if it is next in the recent list. Every other case returns false and
        // leaves the back press to the caller.
        boolean retrun = false;
        if (videoPlayer != null && videoPlayer.isFullscreen()) {
            videoPlayer.setFullscreen(false);
            return true;
        } else if (singleItemView) {
            Intent mainIntent = null;
            boolean parsed = false;
            boolean needsBackByIntent = (stayTt == 0);
            // stayTt 0 asks for a return to the caller's task, so the launch intent is not used.
            if (getActivity().isTaskRoot() && !needsBackByIntent) {
                mainIntent = AppUtils.getLaunchIntent(context, context.getPackageName());
            }
            if (mainIntent != null) {
                getActivity().finish();
                if (appConfig != null) {
                    appConfig.setQuickLaunchTime(System.currentTimeMillis());
                }
                mainIntent.putExtra("quick_launch", true);
                startActivity(mainIntent);
                return true;
            }
            if (needsBackByIntent
                    && previousTaskId > 0 && !StringUtils.isEmpty(previousTaskIntent)) {
                try {
                    // The recent task list starts with the current task, so entry 1 is the one
                    // just behind it; only when its id equals previousTaskId is the saved intent
                    // URI parsed and started. Lookup or parse errors leave parsed false.
                    List<ActivityManager.RecentTaskInfo> recentTasks = ((ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE))
                            .getRecentTasks(2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

                    if (recentTasks != null && recentTasks.size() > 1
                            && recentTasks.get(1).id == previousTaskId) {
                        getActivity().finish();
                        startActivity(Intent.parseUri(previousTaskIntent, Intent.URI_INTENT_SCHEME));
                        parsed = true;
                    }
                } catch (Exception e) {
                }
            }
            // With stayTt 0 the result tells whether the previous task was restored; otherwise a
            // single item view that was not the task root returns false.
            if (needsBackByIntent) {
                retrun = parsed;
            }
        }

        return retrun;
    }

    public DetailPageView getDetailHost() {
        return hostRef != null ? hostRef.get() : null;
    }

    /**
     * Returns false when there are no arguments, no host, or the host has no article, and
     * onCreateView then finishes the activity. On success the article, detail, ids and launch
     * flags are copied from the host and the bundle.
     */
    boolean readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            DetailPageView host = getDetailHost();
            if (host != null && host.getArticle() != null) {
                article = host.getArticle();
                detailInfo = host.getArticleDetail();

                Bundle b = args;
                noAcceleration = b.getBoolean("bundle_no_hw_acceleration", false);
                fromNotification = b.getBoolean("from_notification", false);

                category = b.getString("category");
                boolean showComments = b.getBoolean("view_comments", false);
                jumpToComment = b.getBoolean("is_jump_comment", false);
                // previous_task_id and previous_task_intent are read only when stay_tt is 0, the
                // only case closeDetail uses them.
                if (b.containsKey("stay_tt")) {
                    stayTt = b.getInt("stay_tt");
                    if (stayTt == 0) {
                        previousTaskId = b.getInt("previous_task_id");
                        previousTaskIntent = b.getString("previous_task_intent");
                    }
                }
                logExtra = b.getString("log_extra");

                singleItemView = b.getBoolean("view_single_id", false);

                groupId = article.groupId;
                itemId = article.itemId;
                aggrType = article.aggrType;
                articleType = article.articleType;
                // Runs after articleType is copied, so a type 5 article becomes type 6 when Play
                // Services are missing.
                checkVideoAllowed();

                // With view_comments set, the jump target is the article's group id and, when
                // present, the id of its comment info.
                if (showComments) {
                    if (article != null) {
                        commentArticleId = article.groupId;
                        if (article.commentInfo != null) {
                            commentAnchorId = article.commentInfo.id;
                        }
                    }
                }
                if (b.containsKey("detail_source")) {
                    detailSource = b.getString("detail_source");
                }

                videoPlayTime = b.getInt("video_play_time");
                return true;
            }
        }
        return false;
    }

    public String stripUrlFragment(String url) {
        String stripped = null;
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        stripped = url;
        int idx = url.indexOf('#');
        if (idx > 0) {
            int idx2 = url.indexOf("tt_font=", idx);
            if (idx2 == idx + 1) {
                stripped = url.substring(0, idx);
            } else if (idx2 > idx) {
                idx2 = url.indexOf("&tt_font=", idx);
                if (idx2 > idx) {
                    stripped = url.substring(0, idx2);
                }
            }
        }
        // Local asset pages also lose everything from &token= on: ...article/x.html?a=1&token=k
        // becomes ...article/x.html?a=1.
        if (stripped.startsWith("file:///android_asset/article/")) {
            int idx2 = stripped.indexOf("&token=");
            if (idx2 > 0) {
                stripped = stripped.substring(0, idx2);
            }
        }
        return stripped;
    }

    /**
     * Stamps the read time in memory and writes it through the ArticleStore singleton.
     */
    void markArticleOpened(Article article) {
        if (article != null) {
            article.readTime = System.currentTimeMillis();
            ArticleStore store = ArticleStore.getInstance(context);
            if (store != null) {
                store.updateReadTimestamp(article);
            }
        }
    }

    /**
     * Starts an info load only when the cached info is missing or older than cacheTimeout and the
     * network is up: info fetched 11 minutes ago (660000 ms > 600000 ms) is fetched again, info
     * from 5 minutes ago is not. The source is "apn" for notification opens, else detailSource.
     */
    void requestArticleInfo(Article aInfo) {
        if (aInfo != null) {
            ArticleInfo info = articleInfoCache.get(aInfo.groupId);
            long now = System.currentTimeMillis();
            boolean expired = info == null || (now - info.fetchTime > cacheTimeout);
            if (expired && NetworkUtils.isNetworkAvailable(context)) {
                String fromPage = fromNotification ? "apn" : detailSource;
                articleInfoLoader.load(aInfo.getItemKey(), aInfo, fromPage, null);
            }
        }
    }

    /**
     * Forwards web page progress to the host title bar, if the host is still there.
     */
    void setProgress(int p) {
        DetailPageView h = getDetailHost();
        if (h != null) {
            h.setTitleBarProgress(p);
        }
    }

    /**
     * Marks the item being visible (for stats).
     */
    private void setItemVisible(String key, boolean visible) {
        // Inserts only absent keys, so a later call does not overwrite a recorded state;
        // updateRelatedVisibility uses it to seed each key with false.
        if (!TextUtils.isEmpty(key) && !itemVisibility.containsKey(key)) {
            itemVisibility.put(key, visible);
        }
    }

    /**
     * Sends the time since stayStartTime in seconds, 2500 ms giving 2.5; a clock moving backwards
     * gives 0. The start time is not reset here, so callers clear or restart it afterwards.
     */
    void reportStayTime() {
        if (stayArticle != null && stayArticle.groupId > 0 && stayStartTime > 0) {
            long diff = System.currentTimeMillis() - stayStartTime;
            if (diff < 0) {
                diff = 0;
            }
            Map<String, Object> extras = new HashMap<String, Object>();
            extras.put("Stay Time", diff / 1000.0d);
            sendEvent("Article Detail Stay", extras, null);
        }
    }

    /**
     * Submits action code 14 for a like and 15 for an unlike to the batch action handler with the
     * given timestamp.
     */
    void reportPraiseEvent(Article article, long timestamp, boolean isLike) {
        if (article == null) {
            return;
        }
        int action = -1;
        if (isLike) {
            action = 14;
        } else {
            action = 15;
        }
        if (action > -1) {
            batchActionManager.submitAction(action, article, timestamp);
        }
    }

    // ===== Event callback ================
    private void reportRelatedStay(String key) {
        // Closes the key's open span, then, when the timer's target is an ArticleItemHolder and
        // time accumulated, sends the total in seconds with that article's ids and its logExtra
        // parsed as JSON. Errors while building the event are swallowed.
        StayTimer timer = stayTimers.get(key);
        if (timer.startTime > 0) {
            timer.duration += System.currentTimeMillis() - timer.startTime;
            timer.startTime = 0;
        }

        ArticleItemHolder holder = null;
        if (timer.target instanceof ArticleItemHolder) {
            holder = (ArticleItemHolder) timer.target;
        }

        if (holder != null && timer.duration > 0) {
            if (holder != null) {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("Stay Time", timer.duration / 1000.0d);
                    params.put("View Section", "Related");
                    params.put("Group ID", holder.article.groupId);
                    params.put("Item ID", holder.article.itemId);
                    params.put("Aggr Type", holder.article.aggrType);
                    JSONObject extras = StringUtils.isEmpty(holder.article.logExtra)
                            ? null : new JSONObject(holder.article.logExtra);
                    sendEvent("Article Stay", params, extras);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Reports each key that Article.isRecommendedKey accepts, then clears both maps, so each span
     * is reported once and visibility tracking starts afresh for the next article.
     */
    private void flushStayTimers() {
        if (!stayTimers.isEmpty()) {
            for (String key : stayTimers.keySet()) {
                if (!Article.isRecommendedKey(key)) {
                    continue;
                }
                reportRelatedStay(key);
            }
            stayTimers.clear();
            itemVisibility.clear();
        }
    }

    /**
     * Starts from the article's log params, falling back to the stored ids, then merges logExtra;
     * any error returns an empty object.
     */
    private JSONObject buildEventExtras() {
        JSONObject extra = null;
        try {
            extra = (article != null) ? article.getLogParams() : null;
            if (extra == null) {
                extra = new JSONObject();
                extra.put("Group ID", groupId);
                extra.put("Item ID", itemId);
                extra.put("Aggr Type", aggrType);
            }
            if (!StringUtils.isEmpty(logExtra)) {
                extra = AppUtils.mergeJson(extra, logExtra);
            }
        } catch (Exception e) {
            extra = new JSONObject();
        }
        return extra;
    }

    /**
     * Copies src keys into dst with a "View " or "Source " prefix, skipping empty keys and keys
     * starting with View or Source; keys starting with View are then copied as they are for views,
     * or with View replaced by Source. With asView false and src {"Group ID":1,"View
     * Section":"Related"}, dst gains "Source Group ID":1 and "Source Section":"Related". A JSON
     * error returns null; a null src returns dst unchanged.
     */
    private JSONObject mergeJson(JSONObject dst_priority, JSONObject src_add, boolean asView) {
        if (src_add != null) {
            try {
                if (dst_priority == null) {
                    dst_priority = new JSONObject();
                }
                for (Iterator<String> it = src_add.keys(); it.hasNext();) {
                    String key = it.next();
                    if (StringUtils.isEmpty(key)
                            || key.startsWith("View")
                            || key.startsWith("Source")) {
                        continue;
                    }
                    dst_priority.put((asView ? "View" : "Source") + " " + key, src_add.opt(key));
                }
                for (Iterator<String> it = src_add.keys();
                        it.hasNext();) {
                    String key = it.next();
                    if (asView && key.startsWith("View")) {
                        dst_priority.put(key, src_add.opt(key));
                    } else if (!asView && key.startsWith("View")) {
                        dst_priority.put(key.replace("View", "Source"), src_add.opt(key));
                    }
                }
            } catch (Exception e) {
                dst_priority = null;
            }
        }
        return dst_priority;
    }

    /**
     * Same as buildEventExtras without logExtra, which sendEvent merges itself at the end.
     */
    private JSONObject buildBaseExtras() {
        JSONObject extra = null;
        try {
            extra = (article != null) ? article.getLogParams() : null;
            if (extra == null) {
                extra = new JSONObject();
                extra.put("Group ID", groupId);
                extra.put("Item ID", itemId);
                extra.put("Aggr Type", aggrType);
            }
        } catch (Exception e) {
            extra = new JSONObject();
        }
        return extra;
    }

    /**
     * Detail source, view JSON and event extras in one object; errors return null. Used as the JS
     * bridge's injected params and the comment adapter's extras.
     */
    private JSONObject buildViewExtras() {
        JSONObject extra = null;
        try {
            extra = AppUtils.mergeJson(AppUtils.mergeJson(getDetailSourceJson(), applyTheme(true)),
                    buildEventExtras());
        } catch (Exception e) {
        }
        return extra;
    }

    /**
     * Called by applyArticle before the article changes, so the new detail source describes the
     * article being left, tagged "Source Section":"Related". The bridge, menu controller and
     * comment adapter then get rebuilt extras.
     */
    private void updateRelatedJson() {
        try {
            JSONObject data = applyTheme(false);
            data.put("Source Section", "Related");
            detailSource = data.toString();
            if (jsBridge != null) {
                jsBridge.setInjectedParams(buildViewExtras());
            }
            if (bottomActions != null) {
                bottomActions.setCommentData(this);
            }
            if (viewHolder != null && viewHolder.commentAdapter != null) {
                viewHolder.commentAdapter.setExtras(buildViewExtras());
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Empty names are dropped. The base JSON (detail source, view JSON, base extras) is copied
     * through its string form so the puts below leave it untouched, then gets the event values,
     * the given extras and logExtra before going to AnalyticsFacade. Errors drop the event
     * silently.
     */
    private void sendEvent(String eventName, Map<String, Object> eventValues, JSONObject extras) {
        if (!StringUtils.isEmpty(eventName)) {
            JSONObject extrasForEvent = AppUtils.mergeJson(
                    AppUtils.mergeJson(getDetailSourceJson(), applyTheme(true)), buildBaseExtras());
            if (extrasForEvent != null) {
                try {
                    JSONObject json = new JSONObject(extrasForEvent.toString());
                    if (eventValues != null) {
                        Iterator<Map.Entry<String, Object>> entries = eventValues.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry<String, Object> entry = entries.next();
                            json.put(entry.getKey(), entry.getValue());
                        }
                    }
                    if (extras != null) {
                        json = AppUtils.mergeJson(json, extras);
                    }
                    if (!StringUtils.isEmpty(logExtra)) {
                        json = AppUtils.mergeJson(json, logExtra);
                    }
                    AnalyticsFacade.trackEvent(context, eventName, json);
                } catch (Exception e) {
                }
            }
        }
    }

    /** -------[article content view] start ----------*/
    private void applyArticle(Article article) {
        // Switches the page to another article, such as a tapped related item. Nothing happens
        // unless the needed player exists: a YouTube article requires videoPlayer and an article
        // needing web video requires the WebView. Stays for the old article are reported first,
        // then comments, player or web video, header, stay timing, info and comments are set up
        // for the new one.
        if (article != null) {
            // Without Play Services a type 5 article is lowered to type 6 before the checks below.
            if (article.articleType == 5
                    && YoutubePlayerManager.isPlayServicesMissing(context)) {
                article.articleType = 6;
            }
            DetailViewHolder3 holder = viewHolder;
            if (holder != null && ((videoPlayer != null || !article.isYoutubeVideo())
                    && (holder.webView != null || !article.needsWebVideo()))) {
                // Order matters: stay times and the related-source JSON must be taken while
                // this.article still refers to the old article.
                if (stayArticle != null) {
                    reportStayTime();
                }
                // 关闭上一个Article的底部区域停留报告
                reportNatantStay();
                flushStayTimers();
                stayStartTime = 0;
                updateRelatedJson();
                this.article = article;
                // The comment list now pages the new article's comments.
                commentManager = new CommentLoader(context, article);
                if (holder.commentAdapter != null) {
                    holder.commentAdapter.setArticle(getArticle());
                }
                // computeVideoFlag runs only once, so the flag set for the first article also
                // decides here.
                if (isVideoArticle()) {
                    videoPlayer.stop();
                    videoPlayer.setListener(this);
                    videoPlayer.cueVideo(article.id);
                } else {
                    // The web path ends the previous web video's stats; loadVideoHtml reloads
                    // holder.videoPageData and starts a detail load.
                    videoWebHelper.sendVideoOverEvent();
                    videoWebHelper.setCallback(this);
                    loadVideoHtml();
                }
                sendEvent("Article Detail Enter", null, null);
                // Cleared so the next scroll sends a fresh natant show event for the new article.
                holder.natantShown = false;
                holder.headerHelper.bind(article);
                resumeStayTracking(holder);
                requestArticleInfo(article);
                subscribeComments(article);
            }
        }
    }

    private boolean isVideoArticle() {
        computeVideoFlag();
        return videoAllowed;
    }

    /**
     * Computed once: true only for article type 5 whose article can play YouTube. In a single item
     * view a still-missing article leaves it true; elsewhere a missing article makes it false.
     */
    private void computeVideoFlag() {
        if (videoAllowed == null) {
            videoAllowed = articleType == 5;
            if (videoAllowed) {
                if (singleItemView) {
                    if (article != null) {
                        if (!article.canPlayYoutube()) {
                            videoAllowed = false;
                        }
                    }
                } else {
                    if (article == null || !article.canPlayYoutube()) {
                        videoAllowed = false;
                    }
                }
            }
        }
    }

    /**
     * Lowers type 5 to 6 when YoutubePlayerManager reports Play Services missing, so such articles
     * take the web path.
     */
    private void checkVideoAllowed() {
        if (articleType == 5) {
            if (YoutubePlayerManager.isPlayServicesMissing(context)) {
                articleType = 6;
            }
        }
    }

    /**
     * On show, restarts the key's timer or creates one bound to ref; on hide, adds the open span.
     * Shown at t=1000 and hidden at t=4000 adds 3000 ms to duration. A hide for an unknown key is
     * ignored.
     */
    private void trackStayTime(String key, Object ref, boolean show) {
        if (show) {
            if (stayTimers.containsKey(key)) {
                stayTimers.get(key).startTime = System.currentTimeMillis();
            } else {
                StayTimer timer = new StayTimer();
                timer.startTime = System.currentTimeMillis();
                timer.duration = 0;
                timer.target = ref;
                stayTimers.put(key, timer);
            }
        } else {
            if (stayTimers.containsKey(key)) {
                StayTimer timer = stayTimers.get(key);
                timer.duration += System.currentTimeMillis() - timer.startTime;
                timer.startTime = 0;
            }
        }
    }

    /** -------[get data] -----------------------*/
    void onFeedLoaded(String key, Article article, ArticleDetail data) {
        if (!isDestroyed()) {
            onDetailLoaded(data);
        }
    }

    /**
     * Resets the holder's per-article flags and empties the comment list before binding, then
     * applies theme, overlay and menu state. The comment source id is the article's group id, or
     * the stored groupId without an article, and is set only when positive.
     */
    private void bindArticle() {
        DetailViewHolder3 holder = viewHolder;
        if (holder != null) {
            holder.headerScrolled = false;
            holder.commentsLoaded = false;
            holder.commentsRequested = false;
            holder.pageLoaded = false;
            holder.contentBound = false;
            holder.jumpToComment = false;

            holder.commentAdapter.setCommentList(null);
            holder.commentAdapter.notifyDataSetChanged();
            Article article = this.article;
            long id = groupId;
            holder.footerHelper.setArticle(article);
            if (article != null) {
                id = article.groupId;
            }
            if (id > 0) {
                holder.commentAdapter.setSourceId(String.valueOf(id));
            }

            if (article != null) {
                // The requested comment jump happens once, and only for the article it was
                // requested for.
                if (article.groupId == commentArticleId && commentArticleId > 0) {
                    if (!commentJumpDone) {
                        commentJumpDone = true;
                        holder.jumpToComment = true;
                    }
                }
            }
            bindArticleData(holder, article, id, false, false);
            applyNightModeToViews(holder, ThemeManager.getInstance().nightMode);
            updateOverlayVisibility();
            updateActionButtons();
        }
    }

    /**
     * forceGroupId is replaced by the article's id when an article is given. A deleted article
     * with a host shows the deleted view and stops; without a host it skips view binding but still
     * loads info and comments. When content is bound, stay timing starts if none is running.
     */
    void bindArticleData(DetailViewHolder3 holder,
            Article article,
            long forceGroupId,
            boolean forceLoad,
            boolean forceBindWebview) {
        if (holder != null) {
            long trackItemId = 0L;
            int trackAggrType = 0;
            if (article != null) {
                forceGroupId = article.groupId;
                trackItemId = article.itemId;
                trackAggrType = article.aggrType;
                hasArticleType = article.hasArticleType();
            }
            DetailPageView host = getDetailHost();
            if (article != null && article.deleted) {
                if (host != null) {
                    host.showDeletedView();
                    return;
                }
            } else {
                bindArticleToViews(holder, article);
            }
            if (holder.contentBound) {
                long now = System.currentTimeMillis();
                // The read time is written again only if the stored one is under a minute old.
                if (article != null && now - article.readTime < 60000L) {
                    markArticleOpened(article);
                }
                if (stayStartTime <= 0) {
                    stayStartTime = now;
                    stayArticle = new DetailEvent(forceGroupId, trackItemId, trackAggrType);
                }
            }
            holder.footerHelper.setArticle(article);
            requestArticleInfo(article);
            subscribeComments(article);
        }
    }

    /**
     * Creates the web video frame on first use and stores the HTML; it loads only with network,
     * otherwise the retry layout is shown and a tap on it reloads the stored HTML.
     */
    private void loadHtml(String html) {
        if (!StringUtils.isEmpty(html)) {
            DetailViewHolder3 holder = viewHolder;
            if (holder != null) {
                initVideoFrame();
                // Kept for the retry layout and for onPageFinished, which compare and reload it.
                holder.videoPageData = html;
                boolean load = NetworkUtils.isNetworkAvailable(context);
                if (load) {
                    viewHolder.webView.loadData(html, "text/html", "utf-8");
                } else {
                    showVideoRetry();
                }
            }
        }
    }

    private void showVideoRetry() {
        DetailViewHolder3 holder = viewHolder;
        if (holder != null) {
            ViewUtils.setVisibility(holder.videoHolder, View.VISIBLE);
            ViewUtils.setVisibility(holder.loadingCover, View.GONE);
            ViewUtils.setVisibility(holder.retryLayout, View.VISIBLE);
        }
    }

    public void onReportClick() {
        Article a = getArticle();
        if (bottomActions != null) {
            bottomActions.reportItem(a, null);
        }
    }

    /**
     * Shows the formatted view count when it is positive and pushes the article to the host so its
     * bars update.
     */
    void updateArticleViews(Article article) {
        if (article != null) {
            DetailViewHolder3 holder = viewHolder;
            if (article.viewCount > 0 && holder != null && holder.headerHelper != null) {
                String format = context.getString(R.string.view_count);
                String count = TimeFormatUtils.formatCount(context, article.viewCount);
                holder.headerHelper.viewCountText.setText(String.format(format, count));
            }
            DetailPageView host = getDetailHost();
            if (host != null) {
                host.setArticle(article);
            }
        }
    }

    public void onRefreshRequested() {
        if (bottomActions != null)
            bottomActions.refreshMenu();
    }

    @Override
    public void refreshOptionsMenu() {
        Article a = getArticle();
        if (!commentModeLogged) {
            commentModeLogged = true;
            String mode = "";
            switch (a.getMenuState()) {
                case 1:
                    mode = "no_comments_mode";
                    break;
                default:
                    break;
            }
            if (StringUtils.isEmpty(mode)) {
            }
        }
    }

    /**
     * Ignored once the view is gone. The menu controller gets each message first; 10001 and 10002
     * show the report success and failure toasts.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }
        if (bottomActions != null && bottomActions.handleMessage(msg)) {
            return;
        }
        boolean nightMode = ThemeManager.getInstance().nightMode;
        switch (msg.what) {
            case 10001:
                showToast(ThemeUtils2.getResId(R.drawable.ic_toast_post_ok, nightMode), R.string.toast_report_ok);
                break;
            case 10002:
                showToast(ThemeUtils2.getResId(R.drawable.ic_toast_post_fail, nightMode), R.string.toast_report_fail);
                break;
            case 10011: {
                // 页面不在前台时停止网页的网络加载
                if (!isActive()) {
                    DetailViewHolder3 holder = viewHolder;
                    if (holder != null && holder.webView != null) {
                        // Errors from the settings call are ignored; onResume allows network loads
                        // again.
                        try {
                            holder.webView.getSettings().setBlockNetworkLoads(true);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Marks content bound, binds the header and defers updateArticleViews to the list's message
     * queue, after the current layout pass. Video articles get the player, others load the detail
     * HTML when present; the host's status view is hidden either way.
     */
    private void bindArticleToViews(DetailViewHolder3 holder, Article article) {
        if (holder != null && isViewValid()) {
            holder.contentBound = true;
            ViewUtils.setVisibility(holder.nightOverlay, View.GONE);
            holder.headerHelper.bind(article);
            holder.listView.post(new Runnable() {
                public void run() {
                    updateArticleViews(getArticle());
                }
            });

            if (isVideoArticle()) {
                initVideoPlayer();
            } else if (detailInfo != null && !StringUtils.isEmpty(detailInfo.content)) {
                loadHtml(detailInfo.content);
            }

            DetailPageView host = getDetailHost();
            if (host != null) {
                host.hideStatusView();
            }
        }
    }

    /**
     * Applies the mode to the footer helper, comment footer, its dividers and the header; the
     * overlay is handled by updateOverlayVisibility.
     */
    void applyNightModeToViews(DetailViewHolder3 holder, boolean nightMode) {
        if (holder != null) {
            holder.nightMode = nightMode;
            holder.footerHelper.applyNightMode();
            holder.commentFooter.applyNightMode(nightMode);

            int id = ThemeUtils2.getResId(R.color.comment_line, nightMode);
            if (holder.commentFooter.footerTopDivider != null) {
                holder.commentFooter.footerTopDivider.setBackgroundResource(id);
            }
            if (holder.commentFooter.footerBottomDivider != null) {
                holder.commentFooter.footerBottomDivider.setBackgroundResource(id);
            }
            if (holder.headerHelper != null) {
                holder.headerHelper.applyTheme();
            }
        }
    }

    /**
     * While active, times the current article: if the timed article differs, the old stay is
     * reported and timing restarts; a running measurement for the same article is kept.
     */
    void resumeStayTracking(DetailViewHolder3 holder) {
        if (holder != null) {
            Article a = article;
            if (isActive() && a != null) {
                if (stayArticle == null || stayArticle.groupId != a.groupId) {
                    reportStayTime();
                    stayStartTime = 0;
                    stayArticle = new DetailEvent(a.groupId, a.itemId, a.aggrType);
                }
                lastSessionTime = sessionTimestamp;
                if (stayStartTime <= 0) {
                    stayStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Runs two JavaScript snippets in the WebView: insertDiv with contextHtml as its argument,
     * only when canLoadDiv is true, and the infoScript. A missing WebView or info does nothing.
     */
    void embedContextInfo(DetailViewHolder3 holder, ArticleInfo articleInfo, boolean canLoadDiv) {
        if (articleInfo != null && holder != null) {
            if (holder.webView == null) {
                return;
            }
            boolean loadedData = false, loadedScript = false;
            String dataToLoad = articleInfo.contextHtml;
            if (canLoadDiv && !StringUtils.isEmpty(dataToLoad)) {
                String code = "javascript:insertDiv(" + dataToLoad + ")";
                holder.webView.loadUrl(code);
                loadedData = true;
            }
            try {
                if (!StringUtils.isEmpty(articleInfo.infoScript)) {
                    String code = "javascript:" + articleInfo.infoScript;
                    loadedScript = true;
                    holder.webView.loadUrl(code);
                }
            } catch (Exception exception) {
                Logger.w("DetailActivity", "load info script exception: " + exception);
            }
            if (Logger.debug()) {
                Logger.v("DetailActivity", "embedContextInfo " + groupId + " " + loadedData + " " + loadedScript);
            }
        }
    }

    private void updateListPadding(DetailViewHolder3 holder) {
        if (holder != null) {
            if (holder.listView != null && holder.commentAdapter != null) {
                holder.commentAdapter.refreshVisibility(videoHeight);
            }
        }
    }

    /**
     * Sets headerScrolled once, when the video area is taller than the footer helper's total
     * height.
     */
    private void checkHeaderScrolled(DetailViewHolder3 holder) {
        if (holder != null && holder.footerHelper != null && !holder.headerScrolled && article != null
                && videoHeight > holder.footerHelper.getTotalHeight()) {
            holder.headerScrolled = true;
        }
    }

    /** ----------[ WebView / JS Bridge ] ------------------------*/
    void handleJsUri(WebView view, String url) {
        // Dispatches on the URI host: video_play with position, video_pause, and video_error with
        // error_code go to the web video stats; other bridge URIs go to the JS bridge. Unparseable
        // URLs are ignored.
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        if (uri != null) {
            String host = uri.getHost();
            if ("video_play".equals(host) && videoWebHelper != null) {
                String position = uri.getQueryParameter("position");
                videoWebHelper.onPlaying(position);
            } else if ("video_pause".equals(host) && videoWebHelper != null) {
                videoWebHelper.onPause();
            } else if ("video_error".equals(host) && videoWebHelper != null) {
                String code = uri.getQueryParameter("error_code");
                videoWebHelper.sendVideoError(code);
            } else if (jsBridge != null && jsBridge.isBridgeUri(uri)) {
                try {
                    jsBridge.handleUri(uri);
                } catch (Exception e) {
                    Logger.w("DetailActivity", "TTAndroidObj handleUri exception: " + e);
                }
            }
        }
    }

    @Override
    public void onUpdateVisitedHistory(WebView webView, String url, boolean isReload, boolean isHistory) {
        if (!isDestroyed() && webView != null && viewHolder == null) {
        }
    }

    /**
     * 底部状态控制CB＋基础views
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupBottomList(View view) {

        // Builds the view holder: comment adapter, load-more footer, video header, two info
        // headers and footer helper. It needs layoutInflater from initFields and the image loaders
        // and sizes from initViewState. The holder is stored in viewHolder only at the end.
        final DetailViewHolder3 holder = new DetailViewHolder3();
        holder.listView = (ListView) view.findViewById(R.id.bottom_listview);
        holder.nightOverlay = view.findViewById(R.id.night_mode_overlay);
        holder.videoHolder = (ViewGroup) rootView.findViewById(R.id.top_video_holder);

        if (appConfig.isWebDebugEnabled()) {
            WebViewUtils.setDebugEnabled(true);
        }
        detailKey = appConfig.getDetailTemplate();

        // The holder is also the root view's tag.
        view.setTag(holder);
        CommentContainer keyboardController = CommentContainer.from((ViewGroup) rootView);
        holder.commentAdapter = new CommentAdapter(context, keyboardController, this);
        holder.commentAdapter.setArticle(getArticle());
        holder.commentAdapter.setExtras(buildViewExtras());
        holder.commentAdapter.setListView(holder.listView);

        View footerView = layoutInflater.inflate(R.layout.ss_new_comment_footer,
                holder.listView, false);
        final View contentView = footerView.findViewById(R.id.ss_footer_content);
        holder.commentFooter = new LoadMoreViewHolder(this, contentView);
        holder.commentFooter.hide();
        // Footer and headers are added before setAdapter, which ListView required before API 19.
        holder.listView.addFooterView(footerView, null, false);

        View videoView = layoutInflater.inflate(R.layout.detail_video_layout, holder.listView, false);
        View topView = layoutInflater.inflate(R.layout.detail_info_first_header, holder.listView, false);
        View horizontalView = layoutInflater.inflate(R.layout.detail_info_second_header, holder.listView, false);

        holder.footerHelper = new DetailFooterHelper(getActivity(), networkMonitor,
                layoutInflater, topView, horizontalView,
                adImageDisplayer,
                listImageDisplayer, itemDisplayer, adDisplayer,
                itemImageMaxWidth, itemImageHeight, adWidth, adHeight,
                contentWidth, inlineVideo);
        holder.footerHelper.favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onFavorClick();
            }
        });

        holder.footerHelper.commentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCommentIconClick();
            }
        });
        holder.footerHelper.topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        View.OnClickListener writeCommentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentEditor();
            }
        };
        holder.footerHelper.writeCommentButton.setOnClickListener(writeCommentClickListener);
        holder.footerHelper.writeCommentHint.setOnClickListener(writeCommentClickListener);
        // Headers go in order video view, top info, horizontal info; scrollListTo derives its
        // positions from this header count.
        holder.listView.addHeaderView(videoView, null, false);
        holder.headerHelper = new AdBannerHelper(context, videoView);

        // 为头图布局调整顶部padding
        holder.listView.setPadding(0, videoHeight, 0, 0);
        holder.listView.addHeaderView(topView, null, false);
        holder.listView.addHeaderView(horizontalView, null, false);

        holder.listView.setAdapter(holder.commentAdapter);
        holder.listView.setRecyclerListener(holder.commentAdapter);
        // Every scroll event updates header state, natant timing, related item visibility and the
        // one-time ad show report.
        holder.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                DetailViewHolder3 current = viewHolder;
                if (current != null) {
                    checkHeaderScrolled(current);
                    trackNatantShow(current);
                    updateRelatedVisibility(current);
                    reportAdShowIfVisible(current);
                }
            }
        });

        this.viewHolder = holder;
    }

    /**
     * Only entries with a non-negative state have their listener unregistered from
     * ReadTrackManager.
     */
    void releaseStatsEntries() {
        for (Map.Entry<String, StatsEntry> entry : statsEntries.entrySet()) {
            StatsEntry e = entry.getValue();
            if (e != null && e.state >= 0) {
                ReadTracker r = e.task;
                if (r != null) {
                    ReadTrackListener listener = r.listener;
                    if (listener != null) {
                        ReadTrackManager.getInstance().unregister(listener, r.key);
                    }
                }
            }
        }
    }

    /**
     * loadingCover is the marker: the stub is inflated and the WebView set up only while it is
     * null, so repeat calls do nothing. JavaScript is enabled for the video HTML and the holder
     * gets the 16:9 height.
     */
    private void initVideoFrame() {
        DetailViewHolder3 holder = viewHolder;
        if (holder != null) {
            if (holder.loadingCover == null) {
                videoWebHelper = new VideoPlayStats(context);
                videoWebHelper.setCallback(this);
                ((ViewStub) rootView.findViewById(R.id.webview_video_frame_stub))
                        .inflate();
                holder.loadingCover = rootView.findViewById(R.id.video_loading_cover);
                holder.retryLayout = rootView.findViewById(R.id.video_retry_layout);
                holder.retryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadVideoHtml();
                    }
                });
                holder.webView = (SSWebView) rootView.findViewById(R.id.webview_video);
                holder.webView.setWebViewClient(webViewClient);
                holder.webView.setWebChromeClient(chromeClient);

                holder.webView.getSettings().setJavaScriptEnabled(true);
                WebViewHelper.applyDefaults(holder.webView.getSettings(), false);

                holder.videoHolder.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight));
            }
        }
    }

    /**
     * Created at most once, for an existing article and holder; the player starts with the article
     * id, autoplay flag and start time from the arguments, and the fragment is added to the top
     * video holder.
     */
    private void initVideoPlayer() {
        if (videoPlayer == null && article != null && viewHolder != null) {
            videoPlayer = new YoutubePlayerManager(context.getApplicationContext(), viewHolder.videoHolder, 0);
            videoPlayer.setListener(this);
            videoPlayer.setFullscreenListener(this);

            if (videoFragment == null) {
                videoFragment = YouTubePlayerSupportFragment.newInstance();
            }
            videoPlayer.initPlayer(videoFragment, article.id, article.autoPlay, videoPlayTime);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.top_video_holder, videoFragment);
            ft.commit();
            viewHolder.videoHolder.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight));
        }
    }

    void scrollToTop() {
        if (viewHolder != null && viewHolder.listView != null && viewHolder.listView.getVisibility() != View.GONE) {
            viewHolder.listView.setSelection(0);
        }
    }

    /**
     * Starts the article detail load: with an article, its item key and the article itself are
     * used; in a single item view without an article, key and item are built from the stored ids.
     */
    void loadArticleInfo() {
        if (viewHolder != null) {
            String key;
            Article a = article;
            if (singleItemView || a != null) {
                Article p;
                if (a != null) {
                    key = a.getItemKey();
                    p = a;
                } else {
                    key = Article.buildItemKey(groupId, itemId);
                    p = new Article(groupId, itemId, aggrType);
                }
                articleDetailLoader.load(key, a, p, null);
            }
        }
    }

    /**
     * Returns null for a null item or a negative group id, and when the fetch throws; failures are
     * logged.
     */
    ArticleDetail queryArticleDetail(ArticleItem item, boolean fromNetwork) {
        ArticleDetail detail = null;
        if (item != null && item.groupId >= 0L) {
            try {
                detail = ArticleQueryTask.fetchArticleDetail(articleStore, item.groupId, item.itemId, item.aggrType,
                        fromNetwork, null);
            } catch (Throwable t) {
                Logger.w("DetailActivity", "get article detail exception: " + t);
            }
        }
        return detail;
    }

    /**
     * Null for a null article or when the fetch throws.
     */
    ArticleInfo queryArticleInfo(String key, Article article, String source) {
        ArticleInfo info;
        if (article == null) {
            info = null;
        } else {
            String category = this.category;
            info = null;
            try {
                long timestamp = sessionTimestamp;
                info = ArticleQueryTask.fetchArticleInfo(articleStore, article, timestamp, category, 0, source);
            } catch (Throwable t) {
            }
        }
        return info;
    }

    /**
     * Drops results for an article that is no longer current. Each server value that differs from
     * the article is copied into it and marks an update; matching values are reset to -1 or null
     * in info, leaving set only the changed fields. Updates are stored unless the article was
     * deleted, then views, web page context, footer and comments are refreshed.
     */
    void onArticleInfoLoaded(ArticleInfo info, Article a) {
        if (!isDestroyed()) {
            if (a == null || a != article) {
                return;
            }
            if (info == null) {
                long id = 0;
                if (a != null) {
                    id = a.groupId;
                }

                if (Logger.debug()) {
                    ViewUtils.showToast(context, "load info failed: " + id);
                }
            } else {
                if (Logger.debug()) {
                    Logger.d("DetailActivity", "onArticleInfoLoaded " + info.groupId);
                }
                DetailPageView host = getDetailHost();
                boolean updated = false;
                // Cached before the fields below are reset, so the cached object ends up with the
                // same cleared fields.
                info.fetchTime = System.currentTimeMillis();
                articleInfoCache.put(info.groupId, info);
                DetailViewHolder3 holder1 = viewHolder;
                if (info.diggCount >= 0 && a.diggCount != info.diggCount) {
                    updated = true;
                    a.diggCount = info.diggCount;
                } else {
                    info.diggCount = -1;
                }
                if (info.buryCount >= 0 && a.buryCount != info.buryCount) {
                    updated = true;
                    a.buryCount = info.buryCount;
                } else {
                    info.buryCount = -1;
                }

                if (info.viewCount >= 0 && a.viewCount != info.viewCount) {
                    updated = true;
                    a.viewCount = info.viewCount;
                } else {
                    info.viewCount = -1;
                }

                if (info.likeCount >= 0 && a.likeCount != info.likeCount) {
                    updated = true;
                    a.likeCount = info.likeCount;
                }

                // The server's digg or bury is applied only if the article has neither vote, and
                // otherwise dropped from info.
                if (info.userDigg) {
                    // only one operation
                    if (a.userDigg || a.userBury) {
                        info.userDigg = false;
                    } else {
                        updated = true;
                        a.userDigg = true;
                    }
                    info.userBury = false;
                } else if (info.userBury) {
                    if (a.userDigg || a.userBury) {
                        info.userBury = false;
                    } else {
                        updated = true;
                        a.userBury = true;
                    }
                }
                if (!StringUtils.isEmpty(info.shareUrl) && !info.shareUrl.equals(a.shareUrl)) {
                    updated = true;
                    a.shareUrl = info.shareUrl;
                } else {
                    info.shareUrl = null;
                }

                if (!StringUtils.isEmpty(info.title) && !info.title.equals(a.title)) {
                    updated = true;
                    a.title = info.title;
                } else {
                    info.title = null;
                }

                if (!StringUtils.isEmpty(info.summary) && !info.summary.equals(a.abstractText)) {
                    updated = true;
                    a.abstractText = info.summary;
                } else {
                    info.summary = null;
                }

                // Deletion is not counted as an update, and a deleted article's info is never
                // written to the store.
                if (info.deleted) {
                    a.deleted = true;
                    a.commentCount = 0;
                }

                if (info.banComment && !a.banComment) {
                    updated = true;
                    a.banComment = true;
                }
                if (!info.banComment && a.banComment) {
                    updated = true;
                    a.banComment = false;
                }

                // A comment mode change redraws the bottom actions at once.
                if (info.commentMode != a.commentMode) {
                    a.commentMode = info.commentMode;
                    updateActionButtons();
                    updated = true;
                }

                if (updated && !info.deleted) {
                    ArticleStore store = ArticleStore.getInstance(context);
                    store.updateArticleInfo(info);
                }
                updateArticleViews(a);
                if (holder1 != null && article == a) {
                    // A deleted article hides the video area. Otherwise context is injected only
                    // into a finished page: a local article page gets the div and script, a web
                    // article gets the script only while the WebView is still on the article URL
                    // with no back history.
                    if (a.deleted) {
                        hideVideoArea(holder1);
                    } else if ((!StringUtils.isEmpty(info.contextHtml) || !StringUtils.isEmpty(info.infoScript))
                            && holder1.webView != null && holder1.pageLoaded) {
                        String current = holder1.webView.getUrl();

                        current = stripUrlFragment(current);
                        boolean localPage = current != null && current
                                .startsWith("file:///android_asset/article/");
                        if (localPage) {
                            Logger.d("DetailActivity", "onInfo Loaded embedContextInfo");
                            embedContextInfo(holder1, info, true);
                        } else if (!holder1.webView.canGoBack() && a.isWebType()
                                && current != null && current.equals(a.articleUrl)) {
                            Logger.d("DetailActivity", "onInfo Loaded embedContextInfo");
                            embedContextInfo(holder1, info, false);
                        }
                    }
                    // A deleted article loses its related list and sofa; with a host, the deleted
                    // view replaces the content and the method stops before the footer bind.
                    if (a.deleted) {
                        info.relatedArticles.clear();
                        holder1.footerHelper.setSofaVisible(false);
                        if (host != null) {
                            host.showDeletedView();
                            return;
                        }
                    }
                    holder1.footerHelper.bind(info, itemClickListener, this);
                    holder1.footerHelper.updateLikeText();
                    copyRelatedItems(info);
                }
                viewHolder.commentAdapter.setArticle(article);
                viewHolder.commentAdapter.setExtras(buildViewExtras());
            }
        }
    }

    /**
     * Stores the detail and, when there was no article yet, adopts the loaded one and its type. A
     * non-deleted article is bound to the views, a deleted one shows the host's deleted view; stay
     * timing restarts if content is bound.
     */
    void onDetailLoaded(ArticleDetail data) {
        Article a = article;
        DetailPageView host = getDetailHost();
        DetailViewHolder3 holder1 = viewHolder;

        if (holder1 == null) {
            return;
        }
        if (data != null) {
            detailInfo = data;

            if (article == null && data.article != null) {
                article = data.article;
                articleType = article.articleType;
                checkVideoAllowed();
            }
        }
        if (!article.deleted) {
            bindArticleToViews(holder1, a);
        } else if (host != null) {
            host.showDeletedView();
            return;
        }
        if (holder1 != null && holder1.contentBound) {
            stayStartTime = System.currentTimeMillis();
            stayArticle = new DetailEvent(a.groupId, a.itemId, a.aggrType);
            lastSessionTime = sessionTimestamp;
        }
    }

    void onPageProgressDone() {
        DetailPageView host = getDetailHost();
        if (host != null) {
            host.onRefresh();
        }
    }

    /**
     * Sends the reply click event and opens the comment box quoting the pending comment when it
     * belongs to the current article; otherwise the pending comment is dropped.
     */
    void clickPendingReply() {
        DetailViewHolder3 vh = viewHolder;
        if (vh != null && article != null) {
            Comment comment = pendingReply;
            if (comment != null && article.groupId == comment.groupId) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Comment ID", comment.id);
                sendEvent("Article Comment Click Reply", params, null);
                if (bottomActions != null) {
                    bottomActions.setCommentVisible(true);
                    bottomActions.submitComment(comment.getQuote(appSettings), comment.id, false);
                }
            } else {
                pendingReply = null;
            }
        }
    }

    @Override
    public void onReply(Comment comment) {
        if (isViewValid() && comment != null) {
            pendingReply = comment;
            clickPendingReply();
        }
    }

    @Override
    public ArticleItem getArticleItem() {
        return getArticle();
    }

    /**
     * An empty related list keeps the previous items.
     */
    private void copyRelatedItems(ArticleInfo info) {
        if (info != null) {
            if (!info.relatedArticles.isEmpty()) {
                relatedItems.clear();
                relatedItems.addAll(info.relatedArticles);
            }
        }
    }

    void clearPendingScroll() {
        if (!isDestroyed()) {
            DetailViewHolder3 holder = viewHolder;
            if (holder != null) {
                if (holder.commentAdapter.ready) {
                    holder.commentAdapter.ready = false;
                }
            }
        }
    }

    /**
     * Target 1 selects the last header, index headerCount-1 (2 with three headers); 4 selects 2;
     * others select the first comment row, headerCount (3). For target 1, when the list is
     * scrolled and the target is already visible, 0 is used instead, so a second tap returns to
     * the top. After a post on comment-first articles the target becomes 1; the selection runs on
     * a post.
     */
    private void scrollListTo(boolean animate, int target, boolean afterPost) {
        if (!isDestroyed()) {
            DetailViewHolder3 holder = viewHolder;
            if (holder != null) {
                int position = holder.listView.getHeaderViewsCount();
                Article a = getArticle();
                if (a != null && a.isCommentFirst() && afterPost) {
                    target = 1;
                }
                switch (target) {
                    case 1:
                        position = holder.listView.getHeaderViewsCount() - 1;
                        break;
                    case 4:
                        position = 2;
                        break;
                    default:
                        break;
                }
                final int selection = holder.listView.getFirstVisiblePosition() > 0
                        && holder.listView.getLastVisiblePosition() >= position && target == 1 ? 0 : position;
                try {
                    holder.listView.post(new Runnable() {
                        @Override
                        public void run() {
                            DetailViewHolder3 current = viewHolder;
                            if (current != null) {
                                current.listView.setSelection(selection);
                            }
                        }
                    });
                } catch (Exception e) {
                }
                // Either branch leaves the adapter's ready flag false.
                if (holder.commentAdapter.ready) {
                    holder.commentAdapter.ready = false;
                } else {
                    clearPendingScroll();
                }
            }
        }
    }

    /**
     * Each page hides the footer; a loaded page replaces the adapter's list, and the adapter is
     * notified in any case. Errors and completion are ignored.
     */
    private Subscriber<CommentState> createCommentCallback() {
        return new Subscriber<CommentState>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CommentState page) {
                DetailViewHolder3 holder = viewHolder;
                if (holder != null) {
                    holder.commentFooter.hide();
                    if (page != null && page.isLoaded) {
                        holder.commentAdapter.setCommentList(page.list);
                    }
                    holder.commentAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Sends the click event, with the comment count when known, scrolls to the comments, and opens
     * the editor when there are no comments and commenting is allowed.
     */
    public void onCommentIconClick() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (article != null && article.commentCount >= 0) {
            params.put("Article Comment Count", article.commentCount);
        }
        sendEvent("Article Comment Icon Click", params, null);
        scrollListTo(false, 1, false);
        if (article.commentCount == 0 && !article.banComment) {
            openCommentEditor();
        }
    }

    void openCommentEditor() {
        sendEvent("Article Write Comment", null, null);
        if (getArticle() != null && bottomActions != null) {
            bottomActions.submitComment("", 0L, true);
        }
    }

    private void updateLikeState(boolean like) {
        DetailViewHolder3 vh = viewHolder;
        if (vh != null) {
            ArticleInfo info = vh.footerHelper.article;
            Article aInfo = vh.footerHelper.articleData;
            if (aInfo == null || info == null) {
                return;
            }
            if (like) {
                info.likeCount++;
                aInfo.likeCount++;
            } else {
                info.likeCount--;
                aInfo.likeCount--;
                if (info.likeCount < 0) {
                    info.likeCount = 0;
                }
                if (aInfo.likeCount < 0) {
                    aInfo.likeCount = 0;
                }
            }
            aInfo.userLike = like;
            info.liked = like;
            reportPraiseEvent(aInfo, sessionTimestamp, like);
            vh.footerHelper.updateLikeText();
            if (like) {
                sendEvent("Article Like", null, null);
            } else {
                sendEvent("Article Unlike", null, null);
            }
        }
    }

    /**
     * Flips the favorite, updates views and the count (not below 0), and submits code 4 with the
     * authorised platform accounts, or null if none, for a favorite, or code 5 for an unfavorite.
     */
    public void toggleFavorite() {
        Article article = this.article;
        if (article != null) {
            long timestamp = sessionTimestamp;
            article.favorited = !article.favorited;
            updateArticleViews(article);
            boolean nightMode = ThemeManager.getInstance().nightMode;
            int index = 0;
            if (article.favorited) {
                showToast(ThemeUtils2.getResId(R.drawable.doneicon_popup_textpage, nightMode), R.string.action_forall_saved);
                article.favoriteCount++;
                index = 4;
                FavorState.isFavorite = true;
                sendEvent("Article Favorite", null, null);
            } else {
                article.favoriteCount--;
                if (article.favoriteCount < 0) {
                    article.favoriteCount = 0;
                }
                FavorState.isFavorite = false;
                sendEvent("Article Unfavorite", null, null);
                index = 5;
            }
            appConfig.setLastFavoriteTime(System.currentTimeMillis());
            List<PlatformAccount> authList = appSettings.getAuthAccounts();
            if (article.favorited) {
                batchActionManager.submitAction(index, article, timestamp, authList.isEmpty() ? null : authList);
            } else {
                batchActionManager.submitAction(index, article, timestamp);
            }
        }
    }

    /**
     * Hides the fullscreen custom view: back to portrait, frame hidden, view removed, WebView
     * told. With no custom view only the stored callback is cleared. Errors are logged.
     */
    @Override
    public void onRefresh() {
        if (customView == null) {
            customViewCallback = null;
        } else {
            try {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                customViewFrame.setVisibility(View.GONE);
                customViewFrame.removeView(customView);
                customView = null;
                customViewCallback.onCustomViewHidden();
                if (videoWebHelper != null) {
                    videoWebHelper.onFullscreenChanged(false);
                }
            } catch (Throwable t) {
                Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + t.toString());
            }
        }
    }

    /**
     * Ignored when custom views are disabled. A second request while one is shown is refused by
     * hiding it at once; otherwise the view goes into the frame in landscape and the host's
     * loading state is turned off.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customViewAllowed) {
            try {
                if (customView != null) {
                    callback.onCustomViewHidden();
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    customViewCallback = callback;
                    customViewFrame.addView(view);
                    customView = view;
                    customViewFrame.setVisibility(View.VISIBLE);
                    customViewFrame.requestFocus();
                    if (videoWebHelper != null) {
                        videoWebHelper.onFullscreenChanged(true);
                    }
                    setImmersive(true);
                }
            } catch (Throwable t) {
                Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + t.toString());
            }
        }
    }

    /**
     * Only a web-type article with a holder shows progress in the title bar, finishing at 100;
     * other pages report done on any progress.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (!isDestroyed()) {
            if (viewHolder != null && hasArticleType && articleTypeFlag == 1) {
                if (progress >= 100) {
                    onPageProgressDone();
                } else {
                    setProgress(progress);
                }
            } else {
                onPageProgressDone();
            }
        }
    }

    /**
     * Marks the page not loaded and remembers the started URL; stats are recorded only with an
     * article.
     */
    @Override
    public void onPageStarted(WebView view, String url, int position) {
        if (Logger.debug()) {
            Logger.v("DetailActivity", "onPageStarted " + url + " " + view.getOriginalUrl());
        }
        DetailViewHolder3 vh = viewHolder;
        if (vh != null) {
            vh.pageLoaded = false;
            vh.startedUrl = url;
        }
        if (vh != null && article != null) {
            vh.webStats.onPageStart(view, url, position);
        }
    }

    /**
     * Ignores about:blank. The loading cover is hidden unless the URL equals the stored video
     * HTML. Local article pages and http URLs count as loaded; for local pages fresh cached info
     * is injected at once, else it is requested and injected by onArticleInfoLoaded.
     */
    @Override
    public void onPageFinished(WebView view, String url, int position) {
        boolean isLocalPage = false;
        if (!isDestroyed()) {
            if (Logger.debug()) {
                Logger.v("DetailActivity", "onPageFinished " + url);
            }
            if (url != null && !url.equals("about:blank")) {
                DetailViewHolder3 vh = viewHolder;
                Article a = article;
                if (vh != null && a != null) {
                    if (!viewHolder.videoPageData.equals(url)) {
                        viewHolder.loadingCover.setVisibility(View.GONE);
                    }
                    if (url.startsWith("file:///android_asset/article/")) {
                        isLocalPage = true;
                        vh.pageLoaded = true;
                    } else if (AppUtils.isHttpUrl(url)) {
                        vh.pageLoaded = true;
                    }
                    vh.webStats.onPageFinished(view, url, position);
                    if (isLocalPage) {
                        ArticleInfo info = articleInfoCache.get(a.groupId);
                        long now = System.currentTimeMillis();
                        if (info != null && now - info.fetchTime < cacheTimeout) {
                            Logger.d("DetailActivity", "onPageFinish embedContextInfo");
                            embedContextInfo(vh, info, isLocalPage);
                        } else {
                            requestArticleInfo(a);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true, consuming the URL, except for http(s) and about URLs, which the WebView loads
     * itself. URLs with the three listed https prefixes, or without a scheme, are consumed with no
     * action. The two custom schemes go to handleJsUri; other schemes open through
     * SchemaBaseActivity unless blocked.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url, int position) {
        Uri uri = null;
        boolean override = true;
        String scheme = null;

        if (!StringUtils.isEmpty(url) && !isDestroyed()) {
            if (Logger.debug())
                Logger.v("DetailActivity", "check url: " + System.currentTimeMillis() + " " + url);

            try {
                uri = Uri.parse(url);
                scheme = uri.getScheme();
            } catch (Exception e) {
            }

            if (uri != null && scheme != null
                    && (url == null || !url.startsWith("https://www.youtube.com")
                            && !url.startsWith("https://m.youtube.com")
                            && !url.startsWith("https://plus.google.com/"))) {
                if ("bytedance".equals(scheme)
                        || "sslocal".equals(scheme)) {
                    handleJsUri(view, url);
                } else if (AppUtils.isHttpUrl(url)) {
                    view.setTag(R.id.webview_transform_key, null);
                    view.setTag(R.id.webview_support_js, null);
                    DetailViewHolder3 vh = viewHolder;
                    if (vh != null) {
                        vh.webStats.shouldOverrideUrlLoading(view, url, position);
                    }
                    override = false;
                } else if (scheme.equals("about") || "about:blank".equals(url)) {
                    view.setTag(R.id.webview_transform_key, null);
                    override = false;
                } else {
                    try {
                        if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                            url = SchemaBaseActivity.normalizeScheme(url);
                        }
                        if (!appConfig.isUrlBlocked(url)) {
                            SchemaBaseActivity.openUrl(context, url);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return override;
    }

    /**
     * Returns requestContext only for a URL that AppUtils.isSameUrl matches to its url; otherwise
     * null.
     */
    @Override
    public NetworkResponse shouldInterceptRequest(String url) {
        NetworkResponse ctx = requestContext;
        if (url != null && ctx != null && ctx.url != null) {
            if (!AppUtils.isSameUrl(url, ctx.url)) {
                ctx = null;
            }
        } else {
            ctx = null;
        }
        return ctx;
    }

    /**
     * Adds the comment to the loader; only a comment with text raises the count, hides the sofa,
     * refreshes the views and scrolls to the comments.
     */
    @Override
    public void onCommentPosted(Comment comment) {
        if (!isDestroyed()) {
            DetailViewHolder3 holder = viewHolder;
            if (holder != null) {
                Article a = article;
                if (a != null && comment != null) {
                    commentManager.addComment(comment);
                    if (!StringUtils.isEmpty(comment.text)) {
                        a.commentCount++;
                        holder.footerHelper.setSofaVisible(false);
                        holder.commentAdapter.notifyDataSetChanged();
                        updateArticleViews(a);
                        scrollListTo(true, 1, true);
                    }
                }
            }
        }
    }

    /**
     * Removes the comment from the loader and the repository; the count falls by one and the sofa
     * reappears at 0 or below.
     */
    private void onCommentDeleted(Comment comment) {
        if (comment != null) {
            DetailViewHolder3 holder = viewHolder;
            if (holder != null) {
                if (commentManager.removeComment(comment.id)) {
                    holder.commentAdapter.notifyDataSetChanged();
                }
                Article a = getArticle();
                if (a != null) {
                    a.commentCount--;
                    if (viewHolder != null && a.commentCount <= 0) {
                        viewHolder.footerHelper.setSofaVisible(true);
                    }
                }
                DetailPageView host = getDetailHost();
                if (host != null) {
                    host.setArticle(a);
                }
                CommentRepository.getInstance(context).deleteComment(comment.id);
            }
        }
    }

    /**
     * Only the user's own comments can be deleted, after the repository's confirm dialog.
     */
    @Override
    public void onDelete(final Comment comment) {
        if (comment != null && appConfig.isSelf(comment.userId)) {
            CommentRepository.getInstance(context).confirmDelete(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onCommentDeleted(comment);
                }
            });
        }
    }

    /**
     * Must be called before onCreateView; see readArguments.
     */
    @Override
    public void setDetailHost(DetailPageView host) {
        hostRef = new WeakReference<DetailPageView>(host);
    }

    @Override
    public void onEvent(String eventName, Map<String, Object> params) {
        sendEvent(eventName, params, null);
    }

    public boolean isShareBarVisible() {
        return false;
    }

    public boolean isToolbarLocked() {
        return false;
    }

    public void onShareClick() {
    }

    public void onLikeClick() {
    }

    public void onDislikeClick() {
    }

    @Override
    public void onWriteCommentClick() {
        openCommentEditor();
    }

    @Override
    public void onCommentClick() {
        onCommentIconClick();
    }

    /**
     * After favoriting while logged out, a login prompt of type 2 may show.
     */
    @Override
    public void onFavorClick() {
        toggleFavorite();
        if (!appConfig.isUserLogin()) {
            Article a = article;
            if (a != null && a.favorited) {
                maybeShowLoginPrompt(context, 2);
            }
        }
    }

    @Override
    public void onRepostClick() {
        repostArticle();
    }

    @Override
    public void onMoreClick() {
        if (bottomActions != null) {
            bottomActions.refreshMenu();
        }
    }

    @Override
    public boolean handleBackPressed() {
        return handleBack();
    }

    @Override
    public boolean onBackKey() {
        return handleBack();
    }

    @Override
    public boolean onBackToHome() {
        return closeDetail();
    }

    /** Back from the login screen (request 1003): the comment that waited for it is sent. */
    @Override
    public void onLoginReturned() {
        bottomActions.resumePendingComment();
    }

    @Override
    public void onTitleTap() {
        scrollToTop();
    }

    /**
     * Type 1 builds the comment login dialog, type 2 the favorite one; other types show nothing.
     * Shown only while the view is valid.
     */
    private void showLoginDialog(Context context, int type, View.OnClickListener yes) {

        if (isViewValid()) {
            LoginPromptDialog toLogin;
            if (type == 1) {
                toLogin = new LoginPromptDialog(context);
                toLogin.setContent(R.drawable.comments_picture_android,
                        R.string.permision_login_dlg_title_comment,
                        R.string.permision_login_dlg_text_comment);
                toLogin.setPositiveButton(R.string.permision_login_dlg_positive_btn_comment, yes);
            } else if (type == 2) {
                toLogin = new LoginPromptDialog(context);
                toLogin.setContent(R.drawable.collection_picture_android,
                        R.string.permision_login_dlg_title_faver,
                        R.string.permision_login_dlg_text_faver);
                toLogin.setPositiveButton(R.string.permision_login_dlg_positive_btn, yes);
            } else {
                toLogin = null;
            }
            if (toLogin != null && context != null && isViewValid()) {
                toLogin.show();
            }
        }
    }

    /**
     * 显示登录提示
     */
    private void maybeShowLoginPrompt(final Context context, int type) {
        // Shows the login dialog only when logged out and AppData allows it for prompt key 5
        // (comment) or 4 (favorite), then records the time and the key.
        if (type == 1) {
            if (!appSettings.isLoggedIn() && appConfig.shouldShowPrompt(5)) {
                showLoginDialog(context, type, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appSettings.showLogin(getActivity());
                    }
                });
                appConfig.setLastPromptTime(System.currentTimeMillis());
                appConfig.markPromptShown(5);
            }
        } else if (type == 2 && !appSettings.isLoggedIn() && appConfig.shouldShowPrompt(4)) {
            showLoginDialog(context, type, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appSettings.showLogin(context);
                }
            });
            appConfig.setLastPromptTime(System.currentTimeMillis());
            appConfig.markPromptShown(4);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl, int position) {
        if (Logger.debug()) {
            Logger.v("DetailActivity", "onReceivedError " + errorCode + " " + description);
        }
        if (!isDestroyed()) {
            DetailViewHolder3 vh = viewHolder;
            if (vh != null) {
                vh.webStats.onReceivedError(view, errorCode, description, failingUrl, position);
            }
        }
    }

    /**
     * Entering immersive mode turns the host's loading state off; leaving it turns it back on.
     */
    private void setImmersive(boolean enable) {
        getDetailHost().setLoading(!enable);
    }

    @Override
    public long getTimestamp() {
        return sessionTimestamp;
    }

    /**
     * Builds the detail intent with ids, type, related key and list type 3; video types go to the
     * video activity. A non-activity context needs NEW_TASK, and empty log extra or list category
     * are left out.
     */
    public static void openDetail(Context ctx, long groupId,
            long itemId, int aggrType, int articleType,
            String logExtra,
            String listCategory, String relatedKey) {
        Intent it = new Intent(ctx, NewDetailActivity.class);
        it.putExtra("group_id", groupId);
        it.putExtra("item_id", itemId);
        it.putExtra("aggr_type", aggrType);
        it.putExtra("detail_type", articleType);
        it.putExtra("related_key", relatedKey);
        it.putExtra("list_type", 3);
        if (ArticleUtils.isVideoType(articleType)) {
            it.setClass(ctx, NewVideoDetailActivity.class);
        }

        if (!(ctx instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (!StringUtils.isEmpty(logExtra)) {
            it.putExtra("log_extra", logExtra);
        }

        if (!StringUtils.isEmpty(listCategory)) {
            it.putExtra("detail_source", listCategory);
        }
        ctx.startActivity(it);
    }

    /**
     * Runs after initViewState in onCreateView: creates the inflater setupBottomList needs, the
     * info cache, both async loaders, the web clients that call back into this fragment, the
     * deleted HTML and the comment loader for the first article.
     */
    void initFields() {
        Context c = context;
        layoutInflater = LayoutInflater.from(c);
        textSizeMode = appConfig.getTextSize();
        density = c.getResources().getDisplayMetrics().density;
        backgroundColor = R.color.activity_bg_color;
        articleInfoCache = new LruCache<ArticleInfo>(8, 8);

        articleDetailLoader = new AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail>(detailLoaderCallback);
        articleInfoLoader = new AsyncLoader<String, Article, String, Void, ArticleInfo>(
                4, 1,
                infoLoaderCallback);
        imageCache = new AvatarLoadListener(context);

        chromeClient = new BrowserChromeClient(this);
        webViewClient = new BrowserWebViewClient(this, 0);

        deletedText = context.getString(R.string.info_article_deleted);
        StringBuilder temp = new StringBuilder();
        temp.append("<p style=\"text-align: center\">");
        temp.append(deletedText).append("</p>");
        deletedHtml = temp.toString();

        commentsEnabled = appConfig.isCommentEnabled();

        commentManager = new CommentLoader(c, article);
    }

    public boolean handleBack() {
        return closeDetail();
    }

    @Override
    public com.ss.android.framework.hybird.JsBridge getHybridBridge() {
        return jsBridge;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * On a theme change, views, overlay and comment rows are redrawn.
     */
    void applyNightTheme(boolean isNightMode) {
        DetailViewHolder3 holder = viewHolder;
        if (holder != null) {
            applyNightModeToViews(holder, isNightMode);
            updateOverlayVisibility();
            holder.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads comments for a non-null article unless the menu state hides them.
     */
    void subscribeComments(Article a) {
        if (a != null && !isArticleUnavailable()) {
            commentManager.loadComments().subscribe(createCommentCallback());
        }
    }

    /**
     * Reloads the stored video HTML, shows the loading cover and starts the detail load; without
     * network nothing changes and the retry layout stays.
     */
    final void loadVideoHtml() {
        DetailViewHolder3 holder = viewHolder;
        if (holder == null) {
            return;
        }
        boolean load = NetworkUtils.isNetworkAvailable(context);
        if (load) {
            if (holder.webView != null) {
                holder.webView.loadData(holder.videoPageData, "text/html", "utf-8");
            }
            ViewUtils.setVisibility(holder.loadingCover, View.VISIBLE);
            ViewUtils.setVisibility(holder.retryLayout, View.GONE);
            loadArticleInfo();
        }
    }

    private void repostArticle() {
        Article a = getArticle();
        if (articleFeedLoader != null && a != null) {
            articleFeedLoader.showDetailShareDialog(a, sessionTimestamp, true);
        }
    }

    /**
     * Stores the related articles as a type 3 feed under the current article's key with the tapped
     * row's position and returns the key; returns null without an article, with no related items,
     * or for a negative position. onResume later removes the entry.
     */
    private String cacheRelatedFeed(int position) {
        String key;
        if (article != null && !relatedItems.isEmpty() && position >= 0) {
            key = article.getItemKey();
            List<FeedItem> items = new ArrayList<FeedItem>();
            for (DetailArticle related : relatedItems) {
                items.add(new FeedItem(null, 0L, related));
            }
            FeedCacheEntry entry = new FeedCacheEntry();
            entry.items = items;
            entry.position = position;
            appConfig.cacheFeed(entry, 3, key);
        } else {
            key = null;
        }
        return key;
    }

    /**
     * While active, the first call sends the natant show event and a span opens; when inactive, an
     * open span is added to stayAccumulated.
     */
    private void trackNatantShow(DetailViewHolder3 holder) {
        if (holder == null || holder.footerHelper == null || article == null) {
            return;
        }
        if (videoHeight > 0 && isActive()) {
            if (!holder.natantShown) {
                holder.natantShown = true;
                sendEvent("Article Detail Natant Show", null, null);
            }
            if (stayStartedAt <= 0) {
                stayStartedAt = System.currentTimeMillis();
            }
        } else if (stayStartedAt > 0) {
            stayAccumulated += System.currentTimeMillis() - stayStartedAt;
            stayStartedAt = 0L;
        }
    }

    // 统计相关文章在屏幕上的可见状态
    private void updateRelatedVisibility(DetailViewHolder3 holder) {
        // The visible band runs from the title bar's bottom, bounds[1]+bounds[2], to the toolbar's
        // top. A row counts visible when its top is above the band's bottom and below top minus
        // its height, so any showing part counts: with top 200, bottom 1700 and a 300 px row, tops
        // from -99 to 1699 count. Changes go to trackStayTime; any error stops the pass.
        if (article != null && articleInfoCache != null && articleInfoCache.get(article.groupId) != null) {
            DetailPageView host = getDetailHost();
            if (host != null) {
                try {
                    ArticleInfo info = articleInfoCache.get(article.groupId);
                    int count = holder.footerHelper.relatedNewsList.getChildCount();
                    int[] location = new int[2];
                    for (int i = 0; i < count; i++) {
                        int[] topBounds = host.getTitleBarBounds();
                        int top = topBounds[1] + topBounds[2];
                        int bottom = host.getToolbarBounds()[1];
                        View child = holder.footerHelper.relatedNewsList.getChildAt(i);
                        child.getLocationOnScreen(location);
                        String key = info.relatedArticles.get(i).getKey();
                        setItemVisible(key, false);
                        if (!StringUtils.isEmpty(key)) {
                            boolean visible;
                            if (location[1] < bottom && location[1] > top - child.getHeight()) {
                                visible = true;
                            } else {
                                visible = false;
                            }
                            if (visible != itemVisibility.get(key).booleanValue()) {
                                itemVisibility.remove(key);
                                itemVisibility.put(key, visible);
                                trackStayTime(key, child.getTag(), visible);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reports the ad impression once per holder, when the middle ad container has height, ads
     * exist, and it overlaps the band between the title bar's bottom and the toolbar's top.
     */
    final void reportAdShowIfVisible(DetailViewHolder3 holder) {
        if (holder.footerHelper != null && !holder.adShowReported) {
            DetailPageView host = getDetailHost();
            if (host != null) {
                int[] bounds = host.getTitleBarBounds();
                int top = bounds[1];
                int visibleTop = bounds[2] + top;
                int bottom = host.getToolbarBounds()[1];
                View header = holder.footerHelper.middleAdContainer;
                int[] location = new int[2];
                header.getLocationOnScreen(location);
                if (location[1] < bottom && location[1] + header.getHeight() > visibleTop
                        && header.getHeight() > 0 && holder.footerHelper.hasAds()) {
                    holder.footerHelper.reportAdShown();
                    holder.adShowReported = true;
                }
            }
        }
    }

    /**
     * Releases an initialised player, hides the video area, replaces the video padding with the
     * status bar height and clears the header.
     */
    private void hideVideoArea(DetailViewHolder3 holder) {
        if (holder != null) {
            if (videoPlayer != null && videoPlayer.isInitialized()) {
                videoPlayer.release();
            }
            ViewUtils.setVisibility(holder.videoHolder, View.GONE);
            holder.listView.setPadding(0, ViewUtils.getStatusBarHeight(context), 0, 0);
            if (holder.headerHelper != null) {
                holder.headerHelper.clear();
            }
        }
    }

    /**
     * Acts only while active and only when the theme differs from the last applied one; the stored
     * flag starts false, so the first resume in night mode applies it.
     */
    void updateNightModeIfChanged() {
        if (isActive()) {
            getResources();
            boolean isNightMode = ThemeManager.getInstance().nightMode;

            if (isNightMode != nightMode) {
                nightMode = isNightMode;

                bottomActions.updateNotifyTheme();
                rootView.setBackgroundResource(
                        ThemeUtils2.getResId(R.color.activity_bg_color, isNightMode));
                applyNightTheme(isNightMode);

                DetailPageView host = getDetailHost();
                if (host != null) {
                    host.applyBarsTheme();
                }
            }
        }
    }

    /**
     * With the menu enabled, each known item runs its action and returns true; unknown items go to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean empty = true;
        if (!enableMenu) {
            return super.onOptionsItemSelected(item);
        }

        int optionId = item.getItemId();
        if (optionId == R.id.menu_write) {
            if (bottomActions != null) {
                bottomActions.submitComment(null, 0L, true);
            }
        } else if (optionId == R.id.menu_comment) {
            onCommentIconClick();
        } else if (optionId == R.id.menu_repost) {
            repostArticle();
        } else if (optionId == R.id.menu_dislike) {
            if (bottomActions != null) {
                bottomActions.toggleDislike();
            }
        } else if (optionId == R.id.menu_report) {
            onReportClick();
        } else if (optionId == R.id.menu_garbage) {
            if (bottomActions != null) {
                bottomActions.submitReport();
            }
        } else if (optionId == R.id.menu_favor) {
            toggleFavorite();
        } else {
            empty = super.onOptionsItemSelected(item);
        }
        return empty;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Errors while preparing or refreshing the menu are swallowed.
        try {
            super.onPrepareOptionsMenu(menu);
            if (enableMenu && bottomActions != null) {
                Article a = getArticle();
                if (a != null && a.deleted) {
                }
                onRefreshRequested();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /** -------[activity life cycle] -----------------------*/
    @Override
    public void onPause() {
        // Pauses playing video, reports the stay if it belongs to the bound current article, then
        // clears all stay state. Unless finishing, message 10011 is queued for 2 minutes (120000
        // ms) to block WebView network loads if the page is still inactive. Natant and related
        // stays are flushed last.
        if (videoPlayer != null && videoPlayer.isInitialized() && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }

        DetailViewHolder3 holder = viewHolder;
        Article a = article;
        if (holder != null && a != null && holder.contentBound && stayArticle != null && a.groupId == stayArticle.groupId) {
            reportStayTime();
        }

        stayStartTime = 0;
        stayArticle = null;
        lastSessionTime = 0;
        appConfig.flush();
        if (holder != null) {
            holder.commentAdapter.onPause();
            holder.webStats.reportStat(context);
            WebViewLifecycle.onPause(context, holder.webView);
            if (!getActivity().isFinishing()) {
                handler.sendEmptyMessageDelayed(10011, 2 * 60 * 1000);
            }
        }
        super.onPause();

        if (jsBridge != null) {
            jsBridge.onPause();
        }
        if (popupHelper != null) {
            popupHelper.dismiss();
        }
        if (holder != null && holder.webView != null) {
            holder.webView.onPause();
        }
        reportNatantStay();
        flushStayTimers();
    }

    /**
     * Reuses the popup until it is dismissed; nothing shows after destroy.
     */
    @Override
    public void showToast(int iconRes, int textRes) {
        if (isDestroyed()) {
            return;
        }
        if (popupHelper == null || popupHelper.isDismissed()) {
            popupHelper = new ToastPopup(context);
        }
        View content = rootView;
        if (content != null) {
            popupHelper.show(content, iconRes, textRes);
        }
    }

    public Article getArticle() {
        return article;
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        setImmersive(isFullscreen);
    }

    /**
     * Outside night mode the overlay is invisible. In night mode it shows when there is no article
     * or for a web article without a dark style, and is hidden otherwise.
     */
    void updateOverlayVisibility() {
        DetailViewHolder3 holder = viewHolder;
        if (holder != null && holder.nightOverlay != null) {
            if (!holder.nightMode) {
                holder.nightOverlay.setVisibility(View.INVISIBLE);
                return;
            }
            Article a = article;
            int visibility = 1;
            if (a != null) {
                if (a.isWebType()) {
                    if (!holder.contentBound) {
                        if (a.hasDarkStyle()) {
                            visibility = 0;
                        }
                    } else if (a.hasDarkStyle()) {
                        visibility = 0;
                    }
                } else {
                    visibility = 0;
                }
            }
            holder.nightOverlay.setVisibility(visibility != 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
