/*
 * Shows a gallery-style article detail page, with a ViewPager of images, a caption line, an info
 * list holding headers, related rows, an ad slot and comments, and a comment panel that slides in
 * from the side. The article and its detail data come from the DetailPageView host, so
 * setDetailHost must run before onCreateView; otherwise the activity is finished. onCreateView
 * builds the image loaders, then the cache, info loader and comment loader, then the views, in
 * that order. The first onResume binds the article, which starts the info fetch and the comment
 * load; fetched ArticleInfo is merged into the shared Article and pushed back to the host.
 * Analytics events merge the detail source JSON, view-prefixed parameters and article ids, and
 * page and related-row stay times are collected and reported in onPause.
 */
package com.ss.android.application.article.detail.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import rx.Subscriber;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentContainer;
import com.ss.android.application.article.comment.CommentLoader;
import com.ss.android.application.article.comment.CommentRepository;
import com.ss.android.application.article.comment.CommentState;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailMenuController;
import com.ss.android.application.article.detail.ArticleInfo;
import com.ss.android.application.article.detail.ArticleItemHolder;
import com.ss.android.application.article.detail.ContentFragment;
import com.ss.android.application.article.detail.DetailArticle;
import com.ss.android.application.article.detail.DetailCommentCallback;
import com.ss.android.application.article.detail.DetailFooterController;
import com.ss.android.application.article.detail.DetailImageItem;
import com.ss.android.application.article.detail.DetailPageView;
import com.ss.android.application.article.detail.DetailSettingsDialog;
import com.ss.android.application.article.detail.LoginPromptDialog;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.detail.ShareDialogMode;
import com.ss.android.application.article.favor.FavorState;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedCacheEntry;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.model.ArticleUtils;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentSendHandler;
import com.ss.android.application.social.PlatformAccount;
import com.ss.android.application.social.PlatformHelper;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.framework.download.DownloadListener;
import com.ss.android.framework.image.GalleryImageLoader;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.image.ImageTaskListener;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.host.ScrollableHost;
import com.ss.android.uilib.popup.ToastPopup;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.DateFormatter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own listener for comment actions, image and download callbacks, menu
 * hosting, scrolling and handler messages, so most behaviour is reached through the interface
 * methods below rather than called directly.
 */
public class GalleryDetailFragment extends BaseFragment implements EventCallback, CommentActionListener, ContentFragment,
    DetailCommentCallback, ArticleDetailHost, MessageHandler, ImageTaskListener, DownloadListener<String>,
    ScrollableHost {
    /**
     * Read once when the class loads; onOptionsItemSelected and onPrepareOptionsMenu skip all menu
     * work when it is false.
     */
    static final boolean MENU_ENABLED = ArticleDetailMenuController.enableMenu;

    protected AccountManager accountManager;
    protected Context hostActivity;

    /**
     * Assigned in initHelpers and again in initDelegates, which runs later, so the loaders built
     * in initHelpers keep the first instance while imageDecorator and the clear in onDestroy use
     * the second.
     */
    protected ImageHolder imageLoaderConfig;
    protected AvatarLoadListener imageLoader;
    AvatarLoadListener imageLoaderLite;
    GalleryImageLoader imageDecorator;
    /**
     * Thumbnail size for related rows, computed in initHelpers from screen width and dimension
     * resources and handed to DetailFooterController in initViews.
     */
    int itemImageWidth;
    int itemImageHeight;
    /**
     * Ad image width is the screen width minus the ad padding; the maximum is set to the same
     * value.
     */
    int adImageWidth;
    int adImageMaxWidth;
    ImageLoader adImageLoader;
    ImageLoader itemImageLoader;
    float density;

    protected LayoutInflater layoutInflater;

    /**
     * Fetched ArticleInfo keyed by group id, with fetchTime stamped on arrival; requestArticleInfo
     * refetches only when the entry is missing or stale, and updateVisibleItems does nothing until
     * an entry exists.
     */
    LruCache<ArticleInfo> detailInfoCache;

    boolean shouldShowInfo;
    int bgColorRes;
    String deletedText;

    /**
     * Background loader whose callback runs queryArticleInfo and then onArticleInfoLoaded; it is
     * paused in onStop, resumed in onResume and stopped in onDestroy.
     */
    AsyncLoader<String, Article, String, Void, ArticleInfo> articleInfoLoader;

    GalleryViewHolder detailViews;

    ArticleDetailMenuController actionHandler;

    public ArticleShareHelper feedOperator;

    CommentLoader commentManager;
    /**
     * Held weakly, so getDetailHost may return null once the host is gone, and every caller checks
     * for that.
     */
    private WeakReference<DetailPageView> hostListener;
    private AvatarLoader adBannerImageLoader;
    private ImageLoader clipProgressLoader;

    private NetworkMonitor networkMonitor;
    private int imageWidth;

    /**
     * Only when set does handleTaskReturn try to redirect on back.
     */
    boolean viewSingleId;
    long articleGroupId;
    long itemId;
    String logExtra;

    /**
     * Copied from the article in loadArguments; buildCommonParams and buildArticleParams fall back
     * to these when the article yields no impression JSON.
     */
    long groupId;
    int aggrType;
    int detailType;
    ArticleDetail detailInfo;
    Article article;

    String category;

    AppData appPrefs;
    Resources resources;
    ArticleStore articleInfoCache;

    View rootView;

    DateFormatter stayTracker;
    ToastPopup tipPopup;
    BatchActionHandler batchActionManager;

    CommentSendHandler feedAdManager;

    private GalleryAdapter imagePagerAdapter;

    /**
     * Ten minutes, 10 * 60 * 1000 = 600000 ms; an info entry fetched at time t is reloaded only
     * once now - t exceeds 600000.
     */
    final long cacheExpireMillis = 10 * 60 * 1000L;
    final long loadDelayMillis = 3000L;
    /**
     * Start of the current page visit; set in bindArticle and on each later onResume, and read by
     * reportStayTime, which reports nothing while it is 0.
     */
    long stayStartMillis = 0L;

    boolean initialized = false;
    List<DetailArticle> relatedItems = new ArrayList<>();
    int createCount = 0;

    /**
     * Night mode applied by the last call to {@link #applyNightModeIfChanged()}.
     */
    boolean lastNightMode = false;
    /**
     * Set back to true in onCreateView so a recreated view binds again on its first resume.
     */
    boolean firstResume = true;
    protected boolean jumpToComment = false;
    protected String detailSource = null;
    /**
     * Defaults to 1; an argument value of 0 also pulls previous_task_id and previous_task_intent,
     * and makes handleTaskReturn skip the launch-intent redirect.
     */
    protected int stayTt = 1;

    long previousStayTime = 0;
    /**
     * Set from the article when the view_comments argument is true; refreshDetailViews compares it
     * with the article's group id to jump to the comments once.
     */
    protected long commentGroupId = 0;
    protected long commentItemId = 0;
    /**
     * Guards that jump so a later refresh of the same article does not scroll to the comments
     * again.
     */
    boolean commentShown = false;
    boolean pendingComment = false;
    protected boolean fromNotification = false;
    protected boolean noHwAcceleration = false;
    /**
     * Task to return to when stayTt is 0; handleTaskReturn needs both a positive id and a
     * non-empty intent URI.
     */
    protected int previousTaskId = -1;
    protected String previousTaskIntent = null;

    protected WeakReference<Dialog> dialogRef = null;

    /**
     * Set when PlatformHelper consumes an activity result; the next onResume passes the result to
     * AccountManager instead of the splash check and then clears it.
     */
    private boolean socialResultHandled = false;
    /**
     * Raised for pages opened from a notification and consumed by the next onResume that does not
     * handle a social result.
     */
    private boolean showSplashAd = false;
    boolean useImageCache = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated first because initHelpers sets its background and initViews looks
        // up children in it.
        rootView = inflater.inflate(R.layout.gallery_detail_fragment, container, false);
        appPrefs = AppData.getInstance();
        hostActivity = getActivity();
        networkMonitor = new NetworkMonitor(hostActivity);
        batchActionManager = new BatchActionHandler(hostActivity, appPrefs, null, null);
        actionHandler = new ArticleDetailMenuController((BaseActivity) getActivity(), ArticleCategory.ARTICLE,
            shareListener, batchActionManager, this, this);
        resources = hostActivity.getResources();
        accountManager = AccountManager.getInstance();
        lastNightMode = false;
        firstResume = true;

        articleInfoCache = ArticleStore.getInstance(hostActivity);

        // loadArguments fails without arguments, without a host or without a host article; the
        // activity is finished and no view is returned.
        if (!loadArguments()) {
            getActivity().finish();
            return null;
        }
        // The argument flag wins; only when it is false is the app-wide preference read.
        if (!noHwAcceleration) {
            noHwAcceleration = appPrefs.isNoHwAcceleration();
        }
        if (fromNotification) {
            showSplashAd = true;
        }

        // Screen width less both ad margins, e.g. 1080 - 32 - 32 = 1016 px; it must be computed
        // before initHelpers, which sizes clipProgressLoader with it, and before initViews, which
        // passes it to DetailFooterController.
        imageWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(
            R.dimen.detail_image_ad_margin_left) - getResources().getDimensionPixelOffset(
                R.dimen.detail_image_ad_margin_right);
        // Order matters: initHelpers uses actionHandler and rootView, initDelegates needs appPrefs
        // and the article from loadArguments, and initViews needs the inflater and loaders created
        // by both.
        initHelpers();
        initDelegates();
        initViews(rootView);

        // Built last because it needs feedAdManager, which initHelpers creates.
        feedOperator = new ArticleShareHelper((BaseActivity) getActivity(), batchActionManager, feedAdManager,
            actionHandler, 200);
        feedOperator.setAnalytics(this);

        return rootView;
    }

    /**
     * Releases everything onCreateView started: the popup, network monitor, all image loaders, the
     * info loader, the comment adapter and the footer banner.
     */
    @Override
    public void onDestroy() {
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        if (networkMonitor != null) {
            networkMonitor.stop();
        }
        if (adBannerImageLoader != null) {
            adBannerImageLoader.stop();
        }
        if (imageLoaderConfig != null) {
            imageLoaderConfig.clear();
        }
        GalleryViewHolder detailViews = this.detailViews;
        if (detailViews != null) {
            detailViews.commentAdapter.onDestroy();
        }
        if (articleInfoLoader != null) {
            articleInfoLoader.stop();
        }

        if (itemImageLoader != null) {
            itemImageLoader.stop();
        }
        if (adImageLoader != null) {
            adImageLoader.stop();
        }
        if (imageDecorator != null) {
            imageDecorator.stop();
        }
        if (clipProgressLoader != null) {
            clipProgressLoader.stop();
        }

        if (this.detailViews != null && this.detailViews.infoController != null) {
            this.detailViews.infoController.destroyBanner();
        }

        super.onDestroy();
    }

    public void onPageHidden() {
    }

    public void onPageShown() {
    }

    /**
     * Messages arrive through shareListener; actionHandler gets the first chance, and only 10001
     * and 10002 are handled here, as the report-success and report-failure toasts with a
     * night-mode icon.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }
        if (actionHandler != null && actionHandler.handleMessage(msg)) {
            return;
        }

        boolean isNightMode = ThemeManager.getInstance().nightMode;
        switch (msg.what) {
            case 10001:
                showToast(ThemeUtils2.getThemedResId(R.drawable.ic_toast_post_ok, isNightMode),
                    R.string.toast_report_ok);
                break;
            case 10002:
                showToast(ThemeUtils2.getThemedResId(R.drawable.ic_toast_post_fail, isNightMode),
                    R.string.toast_report_fail);
                break;
            default:
                break;
        }
    }

    /**
     * Reports time since stayStartMillis in seconds as a double, e.g. 12500 ms becomes 12.5; a
     * non-positive difference reports nothing.
     */
    private void reportStayTime() {
        if (stayStartMillis > 0L) {
            long startStartMillis = System.currentTimeMillis() - stayStartMillis;
            if (startStartMillis > 0) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("Stay Time", startStartMillis / 1000.0d);
                reportEventWithExtras("Article Detail Stay", extra, null);
            }
        }
    }

    private long natantStayStart = 0L;
    private long natantStayTotal = 0L;

    /**
     * Folds any open interval into natantStayTotal, reports the total in seconds and resets it, so
     * each pause reports only time not yet reported.
     */
    private void reportNatantStay() {
        if (natantStayStart > 0) {
            natantStayTotal += (System.currentTimeMillis() - natantStayStart);
            natantStayStart = 0;
        }
        if (natantStayTotal > 0) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("Stay Time", natantStayTotal / 1000.0d);
            reportEventWithExtras("Article Detail Natant Stay", extra, null);
            natantStayTotal = 0L;
        }
    }

    /**
     * Reports only keys that Article.isRecommendedKey accepts, then empties both maps so the next
     * scroll pass in updateVisibleItems seeds every row as not visible again.
     */
    private void reportRelatedStays() {
        if (!stayTimeMap.isEmpty()) {
            for (String k : stayTimeMap.keySet()) {
                if (Article.isRecommendedKey(k)) {
                    reportRelatedStay(k);
                }
            }
            stayTimeMap.clear();
            visibleItems.clear();
        }
    }

    /**
     * Uses the article's impression JSON, or group id, item id and aggregation type when none
     * exists, then merges logExtra; any exception gives an empty object rather than null.
     */
    private JSONObject buildCommonParams() {
        JSONObject obj = null;
        try {
            JSONObject articleJson = article == null ? null : article.buildImpressionJson();
            if (articleJson == null) {
                articleJson = new JSONObject();
                articleJson.put("Group ID", groupId);
                articleJson.put("Item ID", itemId);
                articleJson.put("Aggr Type", aggrType);
            }
            obj = articleJson;
            if (!StringUtils.isEmpty(logExtra)) {
                obj = AppUtils.mergeLogExtra(obj, logExtra);
            }
        } catch (Exception e) {
            obj = new JSONObject();
        }
        return obj;
    }

    /**
     * Detail source, view-prefixed parameters and common parameters merged together, used as the
     * comment adapter's extras; returns null if a merge throws.
     */
    private JSONObject buildReportParams() {
        JSONObject obj = null;
        try {
            JSONObject articleJson = AppUtils.mergeJson(getDetailSourceJson(), applyTheme(true));
            articleJson = AppUtils.mergeJson(articleJson, buildCommonParams());
            obj = articleJson;
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * Same as buildCommonParams without logExtra, because reportEventWithExtras merges logExtra
     * itself as its last step.
     */
    private JSONObject buildArticleParams() {
        JSONObject obj = null;
        try {
            JSONObject articleJson = article == null ? null : article.buildImpressionJson();
            if (articleJson == null) {
                articleJson = new JSONObject();
                articleJson.put("Group ID", groupId);
                articleJson.put("Item ID", itemId);
                articleJson.put("Aggr Type", aggrType);
            }
            obj = articleJson;
        } catch (Exception e) {
            obj = new JSONObject();
        }
        return obj;
    }

    /**
     * The article's comment state, or 0 without an article; updateCommentState, loadComments and
     * toggleCommentPanel all branch on this value.
     */
    @Override
    public int getMenuState() {
        Article article = getArticle();
        return article == null ? 0 : article.getCommentState();
    }

    /**
     * Resets the per-article flags and empties the comment list before binding, so comments from
     * an earlier bind are not shown while the new load runs.
     */
    private void refreshDetailViews() {
        if (this.detailViews != null) {
            GalleryViewHolder detailViews = this.detailViews;
            detailViews.pageReady = false;
            detailViews.infoLoading = false;
            detailViews.loadingComments = false;
            detailViews.jumpToComment = false;

            detailViews.commentAdapter.setCommentList(null);
            detailViews.commentAdapter.notifyDataSetChanged();

            Article article = getArticle();

            // The argument group id is the fallback; the article's own id replaces it when an
            // article exists, and the adapter's source id is set only for a positive id.
            long groupId = this.groupId;
            detailViews.infoController.onArticleChanged(article);
            if (article != null) {
                groupId = article.groupId;
            }
            if (groupId > 0L) {
                detailViews.commentAdapter.setSourceId(String.valueOf(groupId));
            }

            if (article != null && article.groupId == commentGroupId && commentGroupId > 0L && !commentShown) {
                commentShown = true;
                detailViews.jumpToComment = true;
            }

            bindArticle(detailViews, article, groupId, false, false);
            setNightMode(detailViews, ThemeManager.getInstance().nightMode);

            updateCommentState();
        }
    }

    /**
     * State 0 shows the info layout and may load comments; states 1 and 2 hide the load-more
     * footer and the layout and empty the list; the host toolbar is told the same state.
     */
    private void updateCommentState() {
        if (getArticle() != null && detailViews != null) {
            switch (getMenuState()) {
                case 0:
                    detailViews.infoController.setLayoutVisible(View.VISIBLE);
                    if (!commentManager.isLoading() && commentManager.hasMore()) {
                        updateCommentCount(article);
                    }
                    break;
                case 1:
                    detailViews.loadMoreHolder.hide();
                    detailViews.infoController.setLayoutVisible(View.GONE);
                    detailViews.commentAdapter.setCommentList(null);
                    detailViews.commentAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    detailViews.infoController.setLayoutVisible(View.GONE);
                    detailViews.loadMoreHolder.hide();
                    detailViews.commentAdapter.setCommentList(null);
                    detailViews.commentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            DetailPageView detailListener = getDetailHost();
            if (detailListener != null) {
                detailListener.setToolbarType(getMenuState());
            }
        }
    }

    private boolean isCommentFailed() {
        return getMenuState() == 2;
    }

    private boolean isLoadingOrFailed() {
        final int menuState = getMenuState();
        return menuState == 1 || menuState == 2;
    }

    /**
     * Does nothing while the menu state is 1 or 2; with no article the footer is hidden instead,
     * and otherwise it shows loading until the subscriber hides it.
     */
    final void loadComments() {
        final GalleryViewHolder detailViews = this.detailViews;
        if (detailViews == null || isLoadingOrFailed()) {
            return;
        }

        if (article == null) {
            detailViews.loadMoreHolder.hide();
            return;
        }

        detailViews.loadMoreHolder.showLoading();

        commentManager.loadComments().subscribe(createCommentCallback());

        if (!detailViews.loadingComments) {
            detailViews.loadingComments = true;
        }

        // Tags the current rows so the adapter can treat them as reused after the reload.
        markReuseTags();
    }

    /**
     * A new subscriber per load; each callback checks isViewValid because results may arrive after
     * the view is gone.
     */
    private Subscriber<CommentState> createCommentCallback() {
        return new Subscriber<CommentState>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                if (isViewValid() && detailViews != null) {
                    detailViews.loadingComments = false;
                    detailViews.loadMoreHolder.hide();
                }
            }

            @Override public void onNext(CommentState state) {
                if (!isViewValid() || detailViews == null) {
                    return;
                }

                detailViews.loadingComments = false;
                detailViews.loadMoreHolder.hide();
                // The loaded page goes to the list (refreshDetailViews emptied it).
                if (state != null && state.isLoaded) {
                    detailViews.commentAdapter.setCommentList(state.list);
                }
                detailViews.commentAdapter.notifyDataSetChanged();
                // Two headers are added in initViews, so getHeaderViewsCount is 2 and selecting 2
                // puts the first comment at the top, once per requested jump.
                if (detailViews.jumpToComment) {
                    int headerCount = detailViews.listView.getHeaderViewsCount();
                    detailViews.listView.setSelection(headerCount);
                    detailViews.jumpToComment = false;
                }
            }
        };
    }

    private void repost() {
        Article article = getArticle();
        if (feedOperator != null && article != null) {
            feedOperator.showDetailShareDialog(article, articleGroupId, true);
        }
    }

    /**
     * Copies dest keys into source with a prefix: with isView true, dest {"Group ID":1} added to
     * {"View":"Detail"} gives {"View":"Detail","View Group ID":1}; with isView false the prefix is
     * "Source".
     */
    private JSONObject mergeViewSource(JSONObject source, JSONObject dest, boolean isView) {
        if (dest != null) {
            try {
                if (source == null) {
                    source = new JSONObject();
                }
                for (Iterator<String> it = dest.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Empty keys and keys already prefixed are skipped here; the second loop
                    // handles View-prefixed keys on their own.
                    if (StringUtils.isEmpty(key) || key.startsWith("View") || key.startsWith("Source")) {
                        continue;
                    }
                    if (isView) {
                        source.put("View " + key, dest.opt(key));
                    } else {
                        source.put("Source " + key, dest.opt(key));
                    }
                }
                // View-prefixed keys are kept as they are for a view, or renamed with every "View"
                // replaced by "Source"; Source-prefixed keys are never copied. Any exception
                // returns null.
                for (Iterator<String> it = dest.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (isView && key.startsWith("View")) {
                        source.put(key, dest.opt(key));
                    } else if (!isView && key.startsWith("View")) {
                        source.put(key.replace("View", "Source"), dest.opt(key));
                    }
                }
            } catch (Exception e) {
                source = null;
            }
        }
        return source;
    }

    // reason 1: after commenting, reason 2: after adding to favorites
    private void showLoginDialogIfNeeded(final Context context, final int reason) {
        // Each reason checks its own counter in appPrefs (5 for comments, 4 for favorites) and
        // records the time and the shown count only after the dialog was requested.
        if (reason == 1) {
            if (!accountManager.isLogin() && appPrefs.shouldShowLoginDialog(5)) {
                showLoginDialog(context, reason, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        accountManager.login(hostActivity, true, "", "Post Comment");
                    }
                });
                appPrefs.setLoginDialogTime(System.currentTimeMillis());
                appPrefs.onLoginDialogShown(5);
            }
        } else if (reason == 2) {
            if (!accountManager.isLogin() && appPrefs.shouldShowLoginDialog(4)) {
                showLoginDialog(context, reason, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        accountManager.login(context, true, "", "Favorite");
                    }
                });
                appPrefs.setLoginDialogTime(System.currentTimeMillis());
                appPrefs.onLoginDialogShown(4);
            }
        }
    }

    /**
     * Only reasons 1 and 2 build a dialog; any other value shows nothing, and view validity is
     * checked again just before showing.
     */
    private void showLoginDialog(final Context context, int reason, View.OnClickListener listener) {
        if (!isViewValid()) {
            return;
        }
        LoginPromptDialog dialog = null;
        if (reason == 1) {
            dialog = new LoginPromptDialog(context);
            dialog.setContent(R.drawable.comments_picture_android, R.string.permision_login_dlg_title_comment,
                R.string.permision_login_dlg_text_comment);

            dialog.setPositiveButton(R.string.permision_login_dlg_positive_btn_comment, listener);

        } else if (reason == 2) {
            dialog = new LoginPromptDialog(context);
            dialog.setContent(R.drawable.collection_picture_android, R.string.permision_login_dlg_title_faver,
                R.string.permision_login_dlg_text_faver);
            dialog.setPositiveButton(R.string.permision_login_dlg_positive_btn, listener);
        }
        if (dialog != null && context != null && isViewValid()) {
            dialog.show();
        }
    }

    private void checkHeaderReady(GalleryViewHolder views) {
        if (views != null && views.infoController != null && !views.pageReady && article == null) {
        }
    }

    /**
     * Replaces the list only when the new one is non-empty, so an info result without related
     * articles keeps the earlier items for cacheRelatedFeed.
     */
    private void setRelatedItems(ArticleInfo articleInfo) {
        if (articleInfo != null) {
            if (!articleInfo.relatedArticles.isEmpty()) {
                relatedItems.clear();
                relatedItems.addAll(articleInfo.relatedArticles);
            }
        }
    }

    /**
     * Video detail types open the video activity instead; a non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK for startActivity, and logExtra and detailSource are added only when
     * non-empty.
     */
    public static void openDetailActivity(final Context context, long groupId, long itemId,
        int aggrType, int type, String logExtra, String detailSource, String relatedKey) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("item_id", itemId);
        intent.putExtra("aggr_type", aggrType);
        intent.putExtra("detail_type", type);
        intent.putExtra("related_key", relatedKey);
        intent.putExtra("list_type", 3);

        if (ArticleUtils.isVideoType(type)) {
            intent.setClass(context, NewVideoDetailActivity.class);
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (!StringUtils.isEmpty(logExtra)) {
            intent.putExtra("log_extra", logExtra);
        }

        if (!StringUtils.isEmpty(detailSource)) {
            intent.putExtra("detail_source", detailSource);
        }

        context.startActivity(intent);
    }

    /**
     * Accumulated visible time per related-row impression key, filled by updateStayTimer and
     * drained by reportRelatedStays.
     */
    private Map<String, StayItem> stayTimeMap = new HashMap<>();

    /**
     * Closes any open interval first so the reported total includes time up to now; only rows
     * whose tag is an ArticleItemHolder and whose total is positive are reported, with the row's
     * logExtra parsed as impression JSON.
     */
    private void reportRelatedStay(String key) {
        Map<String, Object> extra = null;
        StayItem item = stayTimeMap.get(key);
        if (item.startTime > 0L) {
            item.totalTime += System.currentTimeMillis() - item.startTime;
            item.startTime = 0L;
        }
        ArticleItemHolder adapter = null;
        if (item.tag instanceof ArticleItemHolder) {
            adapter = (ArticleItemHolder) item.tag;
        }
        if (adapter != null && item.totalTime > 0 && adapter != null) {
            try {
                extra = new HashMap<>();
                extra.put("Stay Time", item.totalTime / 1000.0d);
                extra.put("View Section", "Related");
                extra.put("Group ID", Long.valueOf(adapter.article.groupId));
                extra.put("Item ID", Long.valueOf(adapter.article.itemId));
                extra.put("Aggr Type", adapter.article.aggrType);
                String impression = adapter.article.logExtra;
                reportEventWithExtras("Article Stay", extra,
                    StringUtils.isEmpty(impression) ? null : new JSONObject(impression));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Visible starts an interval and hidden adds its length: visible at 1000, hidden at 4000,
     * visible at 6000 and hidden at 7000 gives a total of 4000 ms, reported as 4.0.
     */
    private void updateStayTimer(String key, Object extra, boolean visible) {
        if (visible) {
            if (stayTimeMap.containsKey(key)) {
                StayItem item = stayTimeMap.get(key);
                item.startTime = System.currentTimeMillis();
            } else {
                StayItem item = new StayItem();
                item.startTime = System.currentTimeMillis();
                item.totalTime = 0L;
                item.tag = extra;
                stayTimeMap.put(key, item);
            }
        } else {
            if (stayTimeMap.containsKey(key)) {
                StayItem item = stayTimeMap.get(key);
                item.totalTime += System.currentTimeMillis() - item.startTime;
                item.startTime = 0L;
            }
        }
    }

    /**
     * An empty key drops the event. The base parameters are rebuilt on each call and copied,
     * extras are put over them, then the impression and logExtra are merged; any exception drops
     * the event.
     */
    private void reportEventWithExtras(String key, Map<String, Object> extra, JSONObject impression) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        JSONObject params = AppUtils.mergeJson(AppUtils.mergeJson(getDetailSourceJson(), applyTheme(true)),
            buildArticleParams());
        if (params != null) {
            try {
                JSONObject obj = new JSONObject(params.toString());
                if (extra != null) {
                    for (Map.Entry<String, Object> ext : extra.entrySet()) {
                        obj.put(ext.getKey(), ext.getValue());
                    }
                }
                if (impression != null) {
                    obj = AppUtils.mergeJson(obj, impression);
                }
                if (!StringUtils.isEmpty(logExtra)) {
                    obj = AppUtils.mergeLogExtra(obj, logExtra);
                }
                AnalyticsFacade.trackEvent(hostActivity, key, obj);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null without an article or when the fetch throws; onArticleInfoLoaded treats null as
     * a failed load. The field category and the request's category, the detail source or "apn",
     * are passed separately.
     */
    ArticleInfo queryArticleInfo(String tag, Article article, String category) {
        if (article == null) {
            return null;
        }

        ArticleInfo articleInfo = null;
        try {
            articleInfo = ArticleQueryTask.fetchArticleInfo(articleInfoCache, article, articleGroupId, this.category, 0,
                category);
        } catch (Throwable e) {
        }
        return articleInfo;
    }

    /**
     * Builds {"View":"Detail"} or {"Source":"Detail"} and merges the common parameters under the
     * same prefix; view mode feeds the report parameters and source mode is handed to related
     * pages.
     */
    @Override
    public JSONObject applyTheme(boolean isView) {
        JSONObject obj = null;
        try {
            JSONObject viewJson = new JSONObject();
            viewJson.put(isView ? "View" : "Source", "Detail");
            obj = mergeViewSource(viewJson, buildCommonParams(), isView);
        } catch (Exception e) {
        }
        return obj;
    }

    void scrollToItem(int position) {
        final GalleryViewHolder detailViews = this.detailViews;
        if (detailViews == null) {
            return;
        }
        detailViews.listView.setSelection(position);
    }

    /**
     * x and y are the icon and text resources passed through to ToastPopup; a new popup is made
     * only when none exists or the last one was dismissed.
     */
    @Override
    public void showToast(int x, int y) {
        if (isDestroyed()) {
            return;
        }

        if (tipPopup == null || tipPopup.isDismissed()) {
            tipPopup = new ToastPopup(hostActivity);
        }

        final View rootView = this.rootView;
        if (rootView != null) {
            tipPopup.show(rootView, x, y);
        }
    }

    @Override
    public void onResult(int type, String message) {
    }

    /**
     * Builds the views into a GalleryViewHolder that is stored as the root tag and in detailViews;
     * the listeners created here read detailViews when they fire, after the assignment at the end.
     */
    @SuppressLint("SetJavaScriptEnabled") protected void initViews(View rootView) {
        GalleryViewHolder views = new GalleryViewHolder();
        views.viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        views.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i2) {
            }

            @Override public void onPageSelected(int i) {
                updatePageTitle(i);
            }

            @Override public void onPageScrollStateChanged(int i) {
            }
        });
        imagePagerAdapter = new GalleryAdapter(this, hostActivity);
        views.viewPager.setAdapter(imagePagerAdapter);

        views.descriptionView = (TextView) rootView.findViewById(R.id.description_txt);
        // Lets a long caption scroll inside its TextView; updatePageTitle resets the scroll for
        // each page.
        views.descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        views.commentLayout = rootView.findViewById(R.id.comment_layout);
        // The comment panel starts hidden; toggleCommentPanel slides it in and out.
        ViewUtils.setVisibility(views.commentLayout, View.GONE);

        views.commentTitleBar = rootView.findViewById(R.id.gallery_comment_title_bar);
        views.commentTitleBar.setClickable(true);
        views.backView = views.commentTitleBar.findViewById(R.id.back);
        views.backView.setOnClickListener(navClickListener);
        views.commentToolBar = rootView.findViewById(R.id.gallery_comment_tool_bar);
        views.commentToolBar.setClickable(true);
        views.writeCommentView = views.commentToolBar.findViewById(R.id.write_comment_layout);
        views.writeCommentView.setOnClickListener(navClickListener);

        views.listView = (ListView) rootView.findViewById(R.id.bottom_listview);

        rootView.setTag(views);

        CommentContainer commentContainer = CommentContainer.from((ViewGroup) this.rootView);

        views.commentAdapter = new CommentAdapter(hostActivity, commentContainer, this);
        views.commentAdapter.setArticle(getArticle());
        views.commentAdapter.setExtras(buildReportParams());
        views.commentAdapter.setListView(views.listView);

        // Added as a non-selectable footer; GalleryLoadMoreHolder drives its loading and hidden
        // states.
        View footerAdapter = layoutInflater.inflate(R.layout.ss_new_comment_footer, views.listView, false);

        View footer = footerAdapter.findViewById(R.id.ss_footer_content);
        views.loadMoreHolder = new GalleryLoadMoreHolder(this, footer);
        views.loadMoreHolder.hide();
        views.listView.addFooterView(footerAdapter, null, false);

        View headerFirst = layoutInflater.inflate(R.layout.detail_info_first_header, views.listView, false);
        View headerSecond = layoutInflater.inflate(R.layout.detail_info_second_header, views.listView, false);
        // Sizes and loaders come from initHelpers and onCreateView, so this must run after them.
        views.infoController = new DetailFooterController(getActivity(), networkMonitor, layoutInflater, headerFirst,
            headerSecond, adBannerImageLoader, clipProgressLoader, itemImageLoader, adImageLoader, itemImageWidth,
            itemImageHeight, adImageWidth, adImageMaxWidth, imageWidth, false);
        views.infoController.descToggleView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                boolean contentVisible =
                    detailViews.descriptionView.getVisibility() == View.VISIBLE
                        && detailViews.descriptionView.getText() != null;
                v.setSelected(!v.isSelected());
                if (contentVisible) {
                    detailViews.descriptionView.setVisibility(View.GONE);
                } else {
                    detailViews.descriptionView.setVisibility(View.VISIBLE);
                }
            }
        });
        views.infoController.likeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setLiked(true);
            }
        });
        views.infoController.unlikeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setLiked(false);
            }
        });
        View.OnClickListener commentOpener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!isViewValid()) {
                    return;
                }

                toggleCommentPanel();
            }
        };
        views.infoController.commentView.setOnClickListener(commentOpener);
        views.infoController.commentCountView.setOnClickListener(commentOpener);
        // Both headers are added before setAdapter, which keeps older platform versions working
        // and gives the header count of 2 used when jumping to the comments.
        views.listView.addHeaderView(headerFirst, null, false);
        views.listView.addHeaderView(headerSecond, null, false);

        views.listView.setAdapter(views.commentAdapter);
        views.listView.setRecyclerListener(views.commentAdapter);

        // On idle the ad impression is checked; on every scroll the related rows' visibility is
        // updated for stay timing.
        views.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && detailViews != null) {
                    reportAdShowIfVisible(detailViews);
                }
            }

            @Override public void onScroll(AbsListView absListView, int firstVisibleItem, int n, int n2) {
                GalleryViewHolder views = detailViews;
                if (views == null) {
                    return;
                }
                updateVisibleItems(views);
            }
        });

        detailViews = views;
    }

    /**
     * Drops results for an article that is no longer current. Counts are accepted only when
     * non-negative and different; otherwise the info field is set to -1 or null, so
     * updateArticleInfo receives only changed values.
     */
    void onArticleInfoLoaded(ArticleInfo articleInfo, Article article) {
        if (isDestroyed()) {
            return;
        }

        if (article == null || article != this.article) {
            return;
        }

        if (articleInfo == null) {
            long groupId = 0;
            if (article != null) {
                groupId = article.groupId;
            }
            if (Logger.isDebug()) {
                ViewUtils.showToast(hostActivity, "load info failed: " + groupId);
            }
            return;
        }

        if (Logger.isDebug()) {
            Logger.d("DetailActivity", "onArticleInfoLoaded " + articleInfo.groupId);
        }

        DetailPageView pagerManager = getDetailHost();
        boolean setValue = false;
        // Stamped before caching so requestArticleInfo can measure age against cacheExpireMillis.
        articleInfo.fetchTime = System.currentTimeMillis();
        detailInfoCache.put(articleInfo.groupId, articleInfo);

        final GalleryViewHolder detailViews = this.detailViews;

        if (articleInfo.buryCount >= 0 && article.buryCount != articleInfo.buryCount) {
            article.buryCount = articleInfo.buryCount;
            setValue = true;
        } else {
            articleInfo.buryCount = -1;
        }

        if (articleInfo.likeCount >= 0 && article.likeCount != articleInfo.likeCount) {
            article.likeCount = articleInfo.likeCount;
            setValue = true;
        } else {
            articleInfo.likeCount = -1;
        }

        articleInfo.shareCount = -1;

        if (articleInfo.diggCount >= 0 && article.diggCount != articleInfo.diggCount) {
            article.diggCount = articleInfo.diggCount;
            setValue = true;
        }

        // A server digg or bury is applied only if the user has neither locally; e.g. server
        // userDigg with local userBury clears info.userDigg. userBury is always cleared when
        // userDigg is set.
        if (articleInfo.userDigg) {
            if (!article.userDigg && !article.userBury) {
                article.userDigg = true;
                setValue = true;
            } else {
                articleInfo.userDigg = false;
            }
            articleInfo.userBury = false;
        } else if (articleInfo.userBury) {
            if (!article.userDigg && !article.userBury) {
                article.userBury = true;
                setValue = true;
            } else {
                articleInfo.userBury = false;
            }
        }

        if (!StringUtils.isEmpty(articleInfo.shareUrl) && !articleInfo.shareUrl.equals(article.shareUrl)) {
            article.shareUrl = articleInfo.shareUrl;
            setValue = true;
        } else {
            articleInfo.shareUrl = null;
        }

        if (!StringUtils.isEmpty(articleInfo.source) && !articleInfo.source.equals(article.source)) {
            article.source = articleInfo.source;
            setValue = true;
        } else {
            articleInfo.source = null;
        }

        if (!StringUtils.isEmpty(articleInfo.summary) && !articleInfo.summary.equals(article.abstractText)) {
            article.abstractText = articleInfo.summary;
            setValue = true;
        } else {
            articleInfo.summary = null;
        }

        // Deletion zeroes the comment count but does not set setValue, and a deleted article is
        // never written to the store.
        if (articleInfo.deleted) {
            article.deleted = true;
            article.commentCount = 0;
        }

        if (articleInfo.banComment && !article.banComment) {
            article.banComment = true;
            setValue = true;
        }

        if (!articleInfo.banComment && article.banComment) {
            article.banComment = false;
            setValue = true;
        }

        // updateCommentState runs after the new mode is stored, so it reads the updated state.
        if (articleInfo.commentMode != article.commentMode) {
            article.commentMode = articleInfo.commentMode;
            updateCommentState();
            setValue = true;
        }

        if (setValue && !articleInfo.deleted) {
            ArticleStore.getInstance(hostActivity).updateArticleInfo(articleInfo);
        }

        // Pushes the merged article to the host so its bars reflect the new counts.
        setArticle(article);

        if (detailViews != null && this.article == article) {
            // A deleted article drops its related list and shows the host's deleted view without
            // binding the info controller; with no host, binding continues.
            if (article.deleted) {
                articleInfo.relatedArticles.clear();
                detailViews.infoController.setSofaVisible(false);
                if (pagerManager != null) {
                    pagerManager.showDeletedView();
                    return;
                }
            }
            detailViews.infoController.bind(articleInfo, relatedClickListener, this);
            detailViews.infoController.updateLikeText();

            setRelatedItems(articleInfo);
        }

        // The adapter gets the refreshed article and report parameters even when binding was
        // skipped above.
        this.detailViews.commentAdapter.setArticle(this.article);
        this.detailViews.commentAdapter.setExtras(buildReportParams());
    }

    /**
     * Image results from GalleryImageLoader are matched to pager pages by URL.
     */
    @Override
    public void onImageLoaded(String jsEvent, Object o) {
        if (!isViewValid() || imagePagerAdapter == null) {
            return;
        }
        imagePagerAdapter.setContentByUrl(jsEvent, o);
    }

    /**
     * The options menu works only when MENU_ENABLED is set from ArticleDetailMenuController.enableMenu;
     * otherwise the call is left to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (!MENU_ENABLED) {
            return super.onOptionsItemSelected(item);
        }

        // Each known id maps to an action; unknown ids go to the superclass, and handled ids
        // return true.
        int id = item.getItemId();
        if (id == R.id.menu_write) {
            if (actionHandler != null) {
                actionHandler.submitComment(null, 0L, true);
            }
        } else if (id == R.id.menu_comment) {
            openComments();
        } else if (id == R.id.menu_repost) {
            repost();
        } else if (id == R.id.menu_dislike) {
            if (actionHandler != null) {
                actionHandler.toggleDislike();
            }
        } else if (id == R.id.menu_report) {
            openReport();
        } else if (id == R.id.menu_garbage) {
            if (actionHandler != null) {
                actionHandler.submitReport();
            }
        } else if (id == R.id.menu_favor) {
            toggleFavorite();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Platform login results come first; request code 1003 resumes a pending comment, and
     * everything else goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PlatformHelper.handleActivityResult(requestCode, resultCode, data)) {
            socialResultHandled = true;
        } else if (requestCode == 1003) {
            actionHandler.resumePendingComment();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onPause() {
        GalleryViewHolder detailViews = this.detailViews;
        Article article = getArticle();

        // Settings are saved on every pause.
        appPrefs.saveSettings();

        if (article != null) {
            WebViewInfo info = null;
            for (WebViewInfo item : webViewInfos.values()) {
                if (item.state == 0) {
                    info = item;
                }
                if (Logger.isDebug()) {
                    Logger.v("DetailActivity",
                        "== " + item.state + " " + item.url + " " + item.loadTime + " " + item.startTime);
                }
            }
            if (info != null && info.url != null && !info.url.startsWith("file:///android_asset/article/")
                && info.url.equals(article.articleUrl)) {
            }
        }

        if (detailViews != null) {
            detailViews.commentAdapter.onPause();
        }

        super.onPause();

        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        // Page, natant and related stays are reported in that order; the related report also
        // clears the visibility map.
        reportStayTime();
        reportNatantStay();
        reportRelatedStays();
    }

    /**
     * Exceptions are swallowed so a menu failure cannot break the page; when enabled, the action
     * handler refreshes its menu.
     */
    @Override public void onPrepareOptionsMenu(Menu menu) {
        try {
            super.onPrepareOptionsMenu(menu);

            if (MENU_ENABLED && actionHandler != null) {
                Article article = getArticle();
                if (article != null && article.deleted) {
                }
                dismissActionMenu();
            }
        } catch (Exception e) {
        }
    }

    @Override public void onResume() {
        if (networkMonitor != null) {
            networkMonitor.start();
        }
        GalleryViewHolder detailViews = this.detailViews;

        super.onResume();

        // The first resume reports the enter event and binds the article. Later resumes only
        // restart the stay timer and clear the slot 3 feed cache that cacheRelatedFeed saves for
        // this item.
        if (firstResume) {
            firstResume = false;
            reportEventWithExtras("Article Detail Enter", null, null);
            refreshDetailViews();
        } else {
            stayStartMillis = System.currentTimeMillis();
            if (!appPrefs.getFeedCache(3, this.article.getItemKey()).items.isEmpty()) {
                appPrefs.clearFeedCache(3, this.article.getItemKey());
            }
        }

        // Checked on each resume to catch a theme change made while the page was hidden.
        applyNightModeIfChanged();

        if (articleInfoLoader != null) {
            articleInfoLoader.resume();
        }

        if (imageDecorator != null) {
            imageDecorator.resume();
        }

        if (itemImageLoader != null) {
            itemImageLoader.resume();
        }
        if (adImageLoader != null) {
            adImageLoader.resume();
        }

        if (detailViews != null) {
            detailViews.commentAdapter.onResume();
        }

        if (clipProgressLoader != null) {
            clipProgressLoader.resume();
        }

        // Pushes the article to the host again so changes made elsewhere show on return.
        Article article = this.article;
        if (article != null) {
            setArticle(article);
        }

        // A handled social login result suppresses the splash check for this resume.
        if (socialResultHandled) {
            AccountManager.handleAuthResult(getActivity(), true, true);
        } else {
            SplashAdActivity.launchIfNeeded(getActivity(), showSplashAd);
            showSplashAd = false;
        }
        socialResultHandled = false;

        if (adBannerImageLoader != null) {
            adBannerImageLoader.resume();
        }
    }

    /**
     * Pauses the loaders that onResume resumes; they are stopped only in onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (adBannerImageLoader != null) {
            adBannerImageLoader.pause();
        }
        if (detailViews != null && detailViews.commentAdapter != null) {
            detailViews.commentAdapter.onStop();
        }
        if (articleInfoLoader != null) {
            articleInfoLoader.pause();
        }
        if (imageDecorator != null) {
            imageDecorator.pause();
        }
        if (clipProgressLoader != null) {
            clipProgressLoader.pause();
        }
        if (itemImageLoader != null) {
            itemImageLoader.pause();
        }
        if (adImageLoader != null) {
            adImageLoader.pause();
        }
    }

    public DetailPageView getDetailHost() {
        return hostListener != null ? hostListener.get() : null;
    }

    /**
     * Must be called before onCreateView, because loadArguments reads the article and detail data
     * from this host.
     */
    @Override
    public void setDetailHost(DetailPageView host) {
        hostListener = new WeakReference<>(host);
    }

    /**
     * The article and detail data come from the host and the flags from the arguments; ids,
     * aggregation type and detail type are copied from the article.
     */
    boolean loadArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return false;
        }

        DetailPageView listener = getDetailHost();
        if (listener == null) {
            return false;
        }

        Article article = listener.getArticle();
        if (article == null) {
            return false;
        }

        this.article = article;
        this.detailInfo = listener.getArticleDetail();
        this.noHwAcceleration = args.getBoolean("bundle_no_hw_acceleration", false);
        this.fromNotification = args.getBoolean("from_notification", false);
        this.category = args.getString("category");
        boolean viewComments = args.getBoolean("view_comments", false);
        jumpToComment = args.getBoolean("is_jump_comment", false);

        if (args.containsKey("stay_tt")) {
            stayTt = args.getInt("stay_tt");
            if (stayTt == 0) {
                previousTaskId = args.getInt("previous_task_id");
                previousTaskIntent = args.getString("previous_task_intent");
            }
        }
        this.logExtra = args.getString("log_extra");
        this.viewSingleId = args.getBoolean("view_single_id", false);
        this.groupId = article.groupId;
        this.itemId = article.itemId;
        this.aggrType = article.aggrType;
        this.detailType = article.articleType;
        // A comment item id is taken only when the article carries comment info.
        if (viewComments && article != null) {
            commentGroupId = article.groupId;

            if (article.commentInfo != null) {
                commentItemId = article.commentInfo.id;
            }
        }
        if (args.containsKey("detail_source")) {
            detailSource = args.getString("detail_source");
        }
        return true;
    }

    /**
     * Stores the stay formatter and comment send handler and builds the image loaders sized from
     * the screen and dimension resources.
     */
    protected void initHelpers() {
        initialized = false;
        actionHandler.setCommentData(this);
        feedAdManager = new CommentSendHandler(hostActivity, this, appPrefs, false);
        stayTracker = new DateFormatter(hostActivity);

        createCount++;
        useImageCache = appPrefs.isImageCacheEnabled();

        boolean isNightMode = ThemeManager.getInstance().nightMode;
        rootView.setBackgroundResource(ThemeUtils2.getThemedResId(R.color.activity_bg_color, isNightMode));

        Resources resources = getResources();

        int adBannerImageSize = resources.getDimensionPixelSize(R.dimen.detail_ad_banner_img_size);
        int adBannerCorner = resources.getDimensionPixelSize(R.dimen.detail_ad_banner_img_corner);
        imageLoaderConfig = new ImageHolder();
        imageLoader = new AvatarLoadListener(hostActivity);
        adBannerImageLoader =
            new AvatarLoader(R.drawable.detail_ad_banner_img_bg, imageLoaderConfig, imageLoader, adBannerImageSize,
                false, adBannerCorner, false);

        clipProgressLoader =
            new ImageLoader(hostActivity, imageLoaderConfig, 4, 8, 2, imageLoader, imageWidth, 2000,
                R.drawable.clip_progress_listpage);

        int itemImageMaxWidth = resources.getDimensionPixelSize(R.dimen.item_image_max_width);
        int itemImageHeight = resources.getDimensionPixelSize(R.dimen.item_image_height);
        int itemImageWidth = resources.getDimensionPixelSize(R.dimen.item_image_width);

        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int itemImagePadding = resources.getDimensionPixelOffset(R.dimen.item_image_total_padding);
        int adLeftPadding = resources.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
        // three thumbnails per row, clamped between the minimum and maximum item image width
        int margin = (screenWidth - itemImagePadding) / 3;

        // Example: screen 1080 px and padding 60 give 340; with a minimum of 200 and a maximum of
        // 300 the width is 300.
        int imageWidth = margin < itemImageWidth ? itemImageWidth : margin;
        imageWidth = imageWidth > itemImageMaxWidth ? itemImageMaxWidth : imageWidth;
        this.itemImageWidth = imageWidth;
        // Keeps the resource aspect ratio: a 200x150 base with width 300 gives 300 * 150 / 200 =
        // 225.
        this.itemImageHeight = imageWidth * itemImageHeight / itemImageWidth;

        this.adImageWidth = screenWidth - adLeftPadding;
        this.adImageMaxWidth = this.adImageWidth;

        itemImageLoader = new ImageLoader(hostActivity, imageLoaderConfig, 16, 20, 2, imageLoader,
            this.itemImageWidth, this.itemImageHeight);
        adImageLoader =
            new ImageLoader(hostActivity, imageLoaderConfig, 4, 8, 2, imageLoader, adImageWidth, adImageMaxWidth,
                R.drawable.clip_progress_listpage);
    }

    /**
     * The article group id doubles as the timestamp reported to the action handler.
     */
    @Override
    public long getTimestamp() {
        return articleGroupId;
    }

    public Article getArticle() {
        return article;
    }

    /**
     * Marks every on-screen list child with the reuse tag before the adapter refills them.
     */
    public void markReuseTags() {
        if (detailViews != null && detailViews.listView != null) {
            final int cnt = detailViews.listView.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View child = detailViews.listView.getChildAt(i);
                child.setTag(R.id.item_reuse_tag, Boolean.TRUE);
            }
        }
    }

    /**
     * Does nothing once destroyed or when the menu state is 2. Showing slides in from one panel
     * width to the right over 300 ms and loads comments only when the slide ends; hiding sets GONE
     * after its slide so the animation is seen.
     */
    void toggleCommentPanel() {
        if (isDestroyed()) {
            return;
        }

        final GalleryViewHolder detailViews = this.detailViews;
        if (detailViews == null || isCommentFailed()) {
            return;
        }

        if (detailViews.commentAdapter.ready) {
            detailViews.commentAdapter.ready = false;
        }

        if (detailViews.commentLayout.getVisibility() != View.VISIBLE) {
            ViewUtils.setVisibility(detailViews.commentLayout, View.VISIBLE);
            TranslateAnimation show =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            show.setDuration(300);
            show.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                }

                @Override public void onAnimationEnd(Animation animation) {
                    if (isViewValid()) {
                        loadComments();
                    }
                }

                @Override public void onAnimationRepeat(Animation animation) {
                }
            });

            detailViews.commentLayout.startAnimation(show);
        } else {
            TranslateAnimation hide =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

            hide.setDuration(300);

            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                }

                @Override public void onAnimationEnd(Animation animation) {
                    if (isViewValid()) {
                        ViewUtils.setVisibility(detailViews.commentLayout, View.GONE);
                    }
                }

                @Override public void onAnimationRepeat(Animation animation) {
                }
            });
            detailViews.commentLayout.startAnimation(hide);
        }
    }

    public void dismissActionMenu() {
        if (actionHandler != null) {
            actionHandler.refreshMenu();
        }
    }

    public void report() {
        Article article = getArticle();
        if (article != null) {
            reportEventWithExtras("Article Report", null, null);
            openReport();
        }
    }

    /**
     * Flips the favorite and updates the host first; the count is clamped at 0, action types are 4
     * and 5, and a favorite carries the bound accounts, or null when there are none.
     */
    public void toggleFavorite() {
        Article article = this.article;
        if (article != null) {
            long itemId = articleGroupId;
            article.favorited = !article.favorited;
            setArticle(article);

            boolean isNight = ThemeManager.getInstance().nightMode;
            int actionType;
            if (article.favorited) {
                showToast(ThemeUtils2.getThemedResId(R.drawable.doneicon_popup_textpage, isNight),
                    R.string.action_forall_saved);
                article.favoriteCount++;
                actionType = 4;
                FavorState.isFavorite = true;
                reportEventWithExtras("Article Favorite", null, null);
            } else {
                article.favoriteCount--;
                if (article.favoriteCount < 0) {
                    article.favoriteCount = 0;
                }
                FavorState.isFavorite = false;
                reportEventWithExtras("Article Unfavorite", null, null);
                actionType = 5;
            }

            appPrefs.setLastFavoriteTime(System.currentTimeMillis());

            List<PlatformAccount> accounts = accountManager.getBoundAccounts();
            if (article.favorited) {
                batchActionManager.addShareAction(actionType, article, itemId,
                    accounts.isEmpty() ? null : accounts);
            } else {
                batchActionManager.addAction(actionType, article, itemId);
            }
        }
    }

    /**
     * The event is reported even without an article; the composer opens only when there is one.
     */
    void writeComment() {
        reportEventWithExtras("Article Write Comment", null, null);
        Article article = getArticle();
        if (article != null && actionHandler != null) {
            actionHandler.submitComment("", 0L, true);
        }
    }

    /**
     * Night mode chosen in the settings dialog goes through setNightModeFlag; -2 for both sizes is
     * WRAP_CONTENT.
     */
    public void showMenu() {
        if (!isViewValid()) {
            return;
        }

        OnSettingsChangedListener menuListener =
            new OnSettingsChangedListener() {
                @Override
                public void onNightModeChanged(boolean nightMode) {
                    setNightModeFlag(nightMode);
                }
            };

        DetailSettingsDialog dialog =
            new DetailSettingsDialog(getActivity(), menuListener, ShareDialogMode.DETAIL_MENU, null);

        dialog.getWindow().setLayout(-2, -2);
        dialog.show();
    }

    /**
     * The tip logic runs at most once per fragment, guarded by displayTipShown.
     */
    @Override public void refreshOptionsMenu() {
        Article article = getArticle();
        if (!displayTipShown) {
            displayTipShown = true;
            String menuMsg = "";
            switch (article.getCommentState()) {
                case 1:
                    menuMsg = "no_comments_mode";
                    break;
                default:
                    break;
            }
            if (StringUtils.isEmpty(menuMsg)) {
            }
        }
    }

    @Override
    public ArticleItem getArticleItem() {
        return getArticle();
    }

    /**
     * load delegates to queryArticleInfo; onLoaded hands the result and the same article to
     * onArticleInfoLoaded, which ignores results for an article that is no longer current.
     */
    LoaderCallback<String, Article, String, Void, ArticleInfo> loaderCallback =
        new LoaderCallback<String, Article, String, Void, ArticleInfo>() {
            @Override public ArticleInfo load(String sessionId, Article article, String category) {
                return queryArticleInfo(sessionId, article, category);
            }

            @Override public void onLoaded(String sessionId, Article article, String category, Void extra, ArticleInfo result) {
                onArticleInfoLoaded(result, article);
            }
        };

    /**
     * Re-themes the info controller and footer, then redraws the comments so rows pick up the new
     * colors.
     */
    void applyTheme2(boolean nightMode) {
        GalleryViewHolder detailViews = this.detailViews;
        if (detailViews != null) {
            Article article = this.article;
            setNightMode(detailViews, nightMode);
            detailViews.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The footer dividers are optional and themed only when present.
     */
    void setNightMode(GalleryViewHolder views, boolean nightMode) {
        if (views != null) {
            views.nightMode = nightMode;
            views.infoController.applyTheme();
            views.loadMoreHolder.applyNightMode(nightMode);
            int lineColor = ThemeUtils2.getThemedResId(R.color.comment_line, nightMode);
            if (views.loadMoreHolder.footerTopDivider != null) {
                views.loadMoreHolder.footerTopDivider.setBackgroundResource(lineColor);
            }
            if (views.loadMoreHolder.footerBottomDivider != null) {
                views.loadMoreHolder.footerBottomDivider.setBackgroundResource(lineColor);
            }
        }
    }

    /**
     * Only forwards a non-null article to the host, if one is still attached.
     */
    void setArticle(Article article) {
        if (article != null) {
            DetailPageView listener = getDetailHost();
            if (listener != null) {
                listener.setArticle(article);
            }
        }
    }

    /**
     * Queues action 14 for a like and 15 for an unlike in the batch handler.
     */
    void updateLikeState(final Article article, long groupId, boolean liked) {
        if (article == null) {
            return;
        }

        int actionType = 15;
        if (liked) {
            actionType = 14;
        }
        if (actionType > -1) {
            batchActionManager.addAction(actionType, article, groupId);
        }
    }

    /**
     * The comment is always added to the loader, but the count, the sofa view and the scroll
     * change only for non-empty text; position 1 is the second header, just above the comments.
     */
    @Override public void onCommentPosted(Comment comment) {
        if (isDestroyed()) {
            return;
        }

        final GalleryViewHolder detailViews = this.detailViews;
        if (detailViews == null) {
            return;
        }

        final Article article = this.article;
        if (article == null || comment == null) {
            return;
        }

        commentManager.addComment(comment);

        String text = comment.text;
        if (!StringUtils.isEmpty(text)) {
            article.commentCount++;
            detailViews.infoController.setSofaVisible(false);
            detailViews.commentAdapter.notifyDataSetChanged();

            setArticle(article);

            scrollToItem(1);
        }
    }

    /**
     * No article shows the load error; a deleted one shows the deleted view; otherwise the gallery
     * fills the pager, and missing gallery data shows the load error. With no host, a deleted
     * article falls through to the rest.
     */
    void bindArticle(GalleryViewHolder detailViews, Article article, long groupId, boolean force, boolean dataReady) {
        if (detailViews == null) {
            return;
        }

        DetailPageView listener = getDetailHost();
        if (article == null) {
            if (listener != null) {
                listener.showLoadError();
            }
            return;
        }

        if (article.deleted) {
            if (listener != null) {
                listener.showDeletedView();
                return;
            }
        } else if (detailInfo != null && detailInfo.gallery != null) {
            imagePagerAdapter.setItems(detailInfo.gallery);
            imagePagerAdapter.notifyDataSetChanged();
            updatePageTitle(0);
        } else if (listener != null) {
            listener.showLoadError();
            return;
        }
        long now = System.currentTimeMillis();
        // Read time is refreshed only within 60 s of the previous read: read 30 s ago updates it,
        // two minutes ago does not.
        if (article != null && now - article.readTime < 60000L) {
            updateLastOpenTime(article);
        }
        // Starts the page stay timer, then requests info and comments.
        stayStartMillis = now;

        requestArticleInfo(article);
        updateCommentCount(article);
    }

    void updateLastOpenTime(Article article) {
        if (article != null) {
            article.readTime = System.currentTimeMillis();
            ArticleStore store = ArticleStore.getInstance(hostActivity);
            if (store != null) {
                store.updateReadTime(article);
            }
        }
    }

    /**
     * Same load as loadComments, but it leaves the footer alone; skipped for states 1 and 2.
     */
    void updateCommentCount(Article article) {
        if (article != null && !isLoadingOrFailed()) {
            commentManager.loadComments().subscribe(createCommentCallback());
        }
    }

    /**
     * Builds "position/count caption"; for page index 2 of 12 the indicator is "3/12", and the
     * span from "/" to its end makes "/12" 14 sp while "3" keeps the view's size.
     */
    private void updatePageTitle(int position) {
        if (detailViews == null || detailViews.viewPager == null || imagePagerAdapter == null) {
            return;
        }

        DetailImageItem item = imagePagerAdapter.getItem(position);
        int count = imagePagerAdapter.getCount();
        String indicator = String.valueOf(position + 1) + "/" + String.valueOf(count);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        int where = indicator.indexOf("/");
        int end = indicator.length();
        spannableString.append(indicator);
        int bigTextSize = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 14f, getResources().getDisplayMetrics());
        spannableString.setSpan(new AbsoluteSizeSpan(bigTextSize, false), where, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(" ").append(item.description);

        detailViews.descriptionView.setScrollY(0);
        detailViews.descriptionView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Reports the ad once per view holder. Title bar bounds give top at index 1 and height at
     * index 2: top 100 and height 150 give 250; with the toolbar at 1800, a 200 px container at
     * 1700 counts as shown.
     */
    private void reportAdShowIfVisible(GalleryViewHolder detailViews) {
        if (detailViews.infoController != null && !detailViews.adShowReported) {
            DetailPageView pagerManager = getDetailHost();
            if (pagerManager == null) {
                return;
            }
            int[] visibleSize = pagerManager.getTitleBarBounds();
            int visibleTop = visibleSize[1];
            int visibleBottom = visibleSize[2] + visibleTop;

            int[] footerPosition = pagerManager.getToolbarBounds();
            View videoHolder = detailViews.infoController.middleAdContainer;
            int[] videoPosition = new int[2];
            videoHolder.getLocationOnScreen(videoPosition);

            // on screen: above the bottom bar and reaching below the visible area's bottom edge
            boolean footerVisible = videoPosition[1] < footerPosition[1]
                && videoPosition[1] + videoHolder.getHeight() > visibleBottom;

            if (footerVisible && videoHolder.getHeight() > 0 && detailViews.infoController.hasAds()) {
                detailViews.infoController.reportAdShown();
                detailViews.adShowReported = true;
            }
        }
    }

    /**
     * A fresh cache entry or no network skips the fetch; the request category is "apn" for
     * notification opens, otherwise the detail source.
     */
    void requestArticleInfo(Article article) {
        if (article == null) {
            return;
        }

        ArticleInfo articleInfo = detailInfoCache.get(article.groupId);

        long currentTime = System.currentTimeMillis();
        boolean needReload = articleInfo == null || currentTime - articleInfo.fetchTime > cacheExpireMillis;
        if (needReload && NetworkUtils.isNetworkAvailable(hostActivity)) {
            articleInfoLoader.load(article.getItemKey(), article, fromNotification ? "apn" : detailSource, null);
        }
    }

    void initDelegates() {
        Context context = hostActivity;
        layoutInflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
        bgColorRes = R.color.activity_bg_color;

        // Built here so onArticleInfoLoaded and requestArticleInfo can use them once the first
        // resume binds the article.
        detailInfoCache = new LruCache<>(8, 8);
        articleInfoLoader = new AsyncLoader<String, Article, String, Void, ArticleInfo>(4, 1, loaderCallback);

        imageLoaderLite = new AvatarLoadListener(hostActivity);
        imageLoaderConfig = new ImageHolder();
        imageDecorator = new GalleryImageLoader(hostActivity, imageLoaderConfig, imageLoaderLite, this, this);

        deletedText = hostActivity.getString(R.string.info_article_deleted);

        StringBuilder sb = new StringBuilder();
        sb.append("<p style=\"text-align: center\">").append(deletedText).append("</p>");
        // The deleted-article message as HTML; infoClickListener compares the caption text with
        // it.
        infoHtml = sb.toString();

        shouldShowInfo = appPrefs.isShowDetailInfo();
        // Bound to the article from loadArguments, so it must run after them.
        commentManager = new CommentLoader(context, this.article);
    }

    /**
     * Created with the fragment and handed to the action handler in onCreateView; it delivers
     * messages to handleMsg.
     */
    private final WeakHandler shareListener = new WeakHandler(this);

    /**
     * The comment panel is closed before any task redirect is tried. Both handleBackPressed and
     * onBackKey run this with its side effects, so either call may close the panel or
     * finish the activity.
     */
    public boolean isBackHandled() {
        return dismissOverlayIfShown() || handleTaskReturn();
    }

    /**
     * Handles back only when the article has a comment panel and the panel is showing;
     * toggleCommentPanel slides it away.
     */
    public boolean dismissOverlayIfShown() {
        if (detailViews == null) {
            return false;
        }
        if (article != null && article.hasCommentPanel()
            && detailViews.commentLayout.getVisibility() == View.VISIBLE) {
            toggleCommentPanel();
            return true;
        }
        return false;
    }

    /**
     * Only for single-id views. As task root with stayTt not 0, the app's launch intent is started
     * with quick_launch. With stayTt 0 and saved task data, the page returns to that task only if
     * it is the one just behind this one.
     */
    public boolean handleTaskReturn() {
        if (viewSingleId) {
            boolean success = false;
            boolean noRedirect = stayTt == 0;
            Intent intent = getActivity().isTaskRoot() && !noRedirect
                ? AppUtils.getLaunchIntent(hostActivity, hostActivity.getPackageName()) : null;
            if (intent != null) {
                getActivity().finish();
                if (appPrefs != null) {
                    appPrefs.setLastQuickLaunchTime(System.currentTimeMillis());
                }
                intent.putExtra("quick_launch", true);
                startActivity(intent);
                success = true;
            } else if (noRedirect && previousTaskId > 0 && !StringUtils.isEmpty(previousTaskIntent)) {
                try {
                    List<ActivityManager.RecentTaskInfo> recentTasks =
                        ((ActivityManager) hostActivity.getSystemService(Context.ACTIVITY_SERVICE))
                            .getRecentTasks(2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                    // Index 0 is the current task, so index 1 is the one just behind it.
                    ActivityManager.RecentTaskInfo info =
                        recentTasks != null && recentTasks.size() > 1 ? recentTasks.get(1) : null;
                    // return to the task the detail page was opened from
                    if (info != null && info.id == previousTaskId) {
                        getActivity().finish();
                        startActivity(Intent.parseUri(previousTaskIntent, Intent.URI_INTENT_SCHEME));
                        success = true;
                    }
                } catch (Exception e) {
                }
            }
            return success;
        }

        return false;
    }

    /**
     * Skipped while inactive or when the mode is unchanged; lastNightMode starts false, so the
     * first call in night mode applies the theme.
     */
    void applyNightModeIfChanged() {
        if (!isActive()) {
            return;
        }

        boolean nightMode = ThemeManager.getInstance().nightMode;
        if (nightMode == lastNightMode) {
            return;
        }

        lastNightMode = nightMode;
        actionHandler.updateNotifyTheme();
        rootView.setBackgroundResource(ThemeUtils2.getThemedResId(R.color.activity_bg_color, nightMode));
        applyTheme2(nightMode);
        DetailPageView detailListener = getDetailHost();
        if (detailListener != null) {
            detailListener.applyBarsTheme();
        }
    }

    /**
     * An empty or invalid detail source gives an empty object, never null, so merges always have a
     * base.
     */
    public JSONObject getDetailSourceJson() {
        JSONObject json = null;

        try {
            if (!StringUtils.isEmpty(detailSource)) {
                json = new JSONObject(detailSource);
            }
        } catch (Exception e) {
            // ignore
        }

        return json == null ? new JSONObject() : json;
    }

    /**
     * Opens the panel and the composer together.
     */
    @Override
    public void onWriteCommentClick() {
        toggleCommentPanel();
        writeComment();
    }

    @Override
    public void onMoreClick() {
        showMenu();
    }

    @Override
    public void onCommentClick() {
        openComments();
    }

    /**
     * The login prompt follows only a favorite, not an unfavorite, and only when prompts are
     * allowed.
     */
    @Override public void onFavorClick() {
        toggleFavorite();
        if (!appPrefs.isLoginPromptDisabled() && article != null && article.favorited) {
            showLoginDialogIfNeeded(hostActivity, 2);
        }
    }

    /**
     * The count goes into the event only when non-negative; a page with no comments that allows
     * them opens the composer as well.
     */
    public void openComments() {
        Map<String, Object> extra = new HashMap<>();
        if (article != null && article.commentCount >= 0) {
            extra.put("Article Comment Count", article.commentCount);
        }
        reportEventWithExtras("Article Comment Icon Click", extra, null);

        toggleCommentPanel();
        if (article.commentCount == 0 && !article.banComment) {
            writeComment();
        }
    }

    public void openReport() {
        Article article = getArticle();
        if (actionHandler != null) {
            actionHandler.reportItem(article, null);
        }
    }

    @Override
    public void onLoginReturned() {
        if (actionHandler != null) {
            actionHandler.resumePendingComment();
        }
    }

    @Override
    public void onRepostClick() {
        repost();
    }

    /**
     * Only comments by the current user can be deleted, after the repository's confirmation.
     */
    @Override
    public void onDelete(final Comment comment) {
        if (comment != null && appPrefs.isCurrentUser(comment.userId)) {
            CommentRepository.getInstance(hostActivity).confirmDelete(hostActivity, new Runnable() {
                @Override
                public void run() {
                    onCommentDeleted(comment);
                }
            });
        }
    }

    /**
     * The count is decremented whether or not the loader removed the comment; the sofa view
     * returns at zero or below, the host is updated, and the repository delete runs last.
     */
    private void onCommentDeleted(final Comment comment) {
        if (comment == null) {
            return;
        }

        final GalleryViewHolder detailViews = this.detailViews;
        if (detailViews == null) {
            return;
        }

        boolean removed = commentManager.removeComment(comment.id);
        if (removed) {
            detailViews.commentAdapter.notifyDataSetChanged();
        }
        Article article = getArticle();
        if (article != null) {
            article.commentCount--;
            if (this.detailViews != null && article.commentCount <= 0) {
                this.detailViews.infoController.setSofaVisible(true);
            }
        }
        DetailPageView detailListener = getDetailHost();
        if (detailListener != null) {
            detailListener.setArticle(article);
        }

        CommentRepository.getInstance(hostActivity).deleteComment(comment.id);
    }

    @Override public boolean onBackKey() {
        return isBackHandled();
    }

    @Override public boolean handleBackPressed() {
        return isBackHandled();
    }

    /**
     * Home skips closing the panel and only tries the task redirect.
     */
    @Override public boolean onBackToHome() {
        return handleTaskReturn();
    }

    /**
     * Updates the info controller's copies; an unlike clamps at 0, so a count of 0 stays 0. The
     * change is then queued and reported.
     */
    private void setLiked(boolean liked) {
        final GalleryViewHolder detailViews = this.detailViews;
        if (detailViews == null) {
            return;
        }

        final ArticleInfo articleInfo = detailViews.infoController.detailData;
        final Article article = detailViews.infoController.article;
        if (article != null && articleInfo != null) {
            if (liked) {
                articleInfo.likeCount++;
                article.likeCount++;
            } else {
                articleInfo.likeCount--;
                article.likeCount--;
                if (articleInfo.likeCount < 0) {
                    articleInfo.likeCount = 0;
                }
                if (article.likeCount < 0) {
                    article.likeCount = 0;
                }
            }
            article.userLike = liked;
            articleInfo.liked = liked;

            updateLikeState(article, articleGroupId, liked);
            detailViews.infoController.updateLikeText();

            String action = liked ? "Article Like" : "Article Unlike";
            reportEventWithExtras(action, null, null);
        }
    }

    private final Map<String, WebViewInfo> webViewInfos = new HashMap<>();
    String pendingCommentText = null;
    /**
     * Set by onReply and read by replyToComment, which clears it only when the comment belongs to
     * another article.
     */
    private Comment pendingReply = null;

    // visibility of the related items, keyed by impression key
    private Map<String, Boolean> visibleItems = new HashMap<>();
    String infoHtml = "";

    private boolean displayTipShown = false;

    @Override public void onReply(Comment comment) {
        if (!isViewValid() || comment == null) {
            return;
        }
        pendingReply = comment;
        replyToComment();
    }

    /**
     * Hides the caption only when it shows real text other than the deleted HTML; otherwise the
     * click shows it.
     */
    final View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            boolean isVisible = detailViews.descriptionView.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(detailViews.descriptionView.getText())
                && !TextUtils.equals(infoHtml, detailViews.descriptionView.getText());
            detailViews.descriptionView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * A related row opens its article on a new page, which walks the related list that
     * cacheRelatedFeed keeps under this article's key.
     */
    final View.OnClickListener relatedClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            Object tag = v.getTag();
            DetailArticle related = tag instanceof ArticleItemHolder ? ((ArticleItemHolder) tag).article : null;
            if (related != null) {
                // The source JSON with the Source prefix tells the new page which page opened it.
                JSONObject source = applyTheme(false);
                openDetailActivity(hostActivity, related.groupId, related.itemId, related.aggrType, related.detailType,
                    related.logExtra, source != null ? source.toString() : null,
                    cacheRelatedFeed(((ArticleItemHolder) tag).position));
            }
        }
    };

    final View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
        }
    };

    /**
     * Back in the panel title bar closes the panel; the write area opens the composer.
     */
    final View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.write_comment_layout) {
                writeComment();
            } else if (id == R.id.back) {
                toggleCommentPanel();
            }
        }
    };

    @Override
    public void onEvent(String key, Map<String, Object> map) {
        reportEventWithExtras(key, map, null);
    }

    /**
     * Persists the choice, then applies it right away through the same change check as onResume.
     */
    public void setNightModeFlag(boolean nightModeFlag) {
        appPrefs.setNightMode(nightModeFlag);
        applyNightModeIfChanged();
    }

    /**
     * Replies only to comments of this article's group, quoting the comment through the action
     * handler; others clear the pending reply.
     */
    void replyToComment() {
        if (detailViews == null || article == null) {
            return;
        }

        final Comment comment = pendingReply;
        if (comment != null && article.groupId == comment.groupId) {
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("Comment ID", comment.id);
            reportEventWithExtras("Article Comment Click Reply", info, null);

            if (actionHandler != null) {
                actionHandler.setCommentVisible(true);
                actionHandler.submitComment(comment.getQuote(accountManager), comment.id, false);
            }
        } else {
            pendingReply = null;
        }
    }

    /**
     * Needs cached info, since related rows are matched by index to its related list. A row with
     * top y counts as visible when y is above the toolbar and y + height is below the visible
     * bottom.
     */
    private void updateVisibleItems(final GalleryViewHolder detailViews) {
        Article article = getArticle();
        if (article == null || detailInfoCache == null || detailInfoCache.get(article.groupId) == null) {
            return;
        }

        DetailPageView pagerManager = getDetailHost();
        if (pagerManager == null) {
            return;
        }

        try {
            ArticleInfo articleInfo = detailInfoCache.get(article.groupId);
            int cnt = detailViews.infoController.relatedNewsList.getChildCount();
            int[] points = new int[2];
            for (int i = 0; i < cnt; i++) {
                int[] visibleArea = pagerManager.getTitleBarBounds();
                int visibleBottom = visibleArea[1] + visibleArea[2];
                int barTop = pagerManager.getToolbarBounds()[1];
                View child = detailViews.infoController.relatedNewsList.getChildAt(i);
                child.getLocationOnScreen(points);
                String key = articleInfo.relatedArticles.get(i).getImpressionKey();
                // Seeds new keys as not visible so the lookup below never returns null for a
                // non-empty key.
                putVisibility(key, false);
                if (StringUtils.isEmpty(key)) {
                    continue;
                }
                // With visible bottom 250, row height 120 and toolbar 1800, a top of 200 is
                // visible because 200 > 130, and a top of 100 is not.
                boolean visibile = points[1] < barTop && points[1] > visibleBottom - child.getHeight();
                // Only changes in visibility start or stop the stay timer.
                if (visibile != visibleItems.get(key).booleanValue()) {
                    visibleItems.remove(key);
                    visibleItems.put(key, visibile);
                    updateStayTimer(key, child.getTag(), visibile);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Inserts only the first time a key is seen, so a later false never overwrites a recorded
     * state.
     */
    private void putVisibility(String key, boolean visible) {
        if (!TextUtils.isEmpty(key)) {
            if (!visibleItems.containsKey(key)) {
                visibleItems.put(key, visible);
            }
        }
    }

    /**
     * Saves the related rows as a feed in slot 3 under this article's key, with the clicked
     * position, and returns that key as the related_key; with no article, no rows or a negative
     * position nothing is saved and null is returned.
     */
    private String cacheRelatedFeed(int pos) {
        Article article = getArticle();
        String gd = null;
        if (article != null && !relatedItems.isEmpty() && pos >= 0) {
            gd = article.getItemKey();
            List<FeedItem> f = new ArrayList<>();
            for (DetailArticle item : relatedItems) {
                f.add(new FeedItem(null, 0L, item));
            }
            FeedCacheEntry entry = new FeedCacheEntry();
            entry.items = f;
            entry.position = pos;
            appPrefs.saveFeedCache(entry, 3, gd);
        }
        return gd;
    }
}
