/*
 * Renders one article's detail screen: either a web page loaded into one of two web views, or
 * locally built HTML wrapped with bundled scripts, followed by an info header and a comment list
 * inside a shared scroll view. onCreateView takes the article from the host page view through
 * parseArguments, then must run initLoaders, initViewsAndSettings and initWebViews in that order,
 * because each later step reads fields the earlier ones set; the first onResume binds the content
 * through bindArticleToViews and bindArticle. Web view callbacks feed per-page read trackers keyed
 * by group id and normalized URL, and once a page finishes, the cached or freshly loaded
 * ArticleInfo is merged into the Article and injected into the page. Stay time, scroll-over time,
 * related-item visibility and reading progress build up in fields and are sent as analytics
 * events, mainly from onPause. Like, favorite, comment, report and instant-view tab switches
 * update the Article counters and go through the batch action handler.
 */
package com.ss.android.application.article.detail.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import rx.Subscriber;

import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.browser.BrowserChromeClient;
import com.ss.android.application.app.browser.BrowserWebViewClient;
import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.utils.web.WebViewUtils;
import com.ss.android.application.app.schema.SchemaBaseActivity;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentState;
import com.ss.android.application.article.comment.CommentLoader;
import com.ss.android.application.article.comment.CommentRepository;
import com.ss.android.application.article.comment.CommentContainer;
import com.ss.android.application.article.detail.ShareDialogMode;
import com.ss.android.application.article.detail.DetailSettingsDialog;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailMenuController;
import com.ss.android.application.article.detail.ArticleInfo;
import com.ss.android.application.article.detail.DetailFooterHelper;
import com.ss.android.application.article.detail.ArticleItemHolder;
import com.ss.android.application.article.detail.ContentFragment;
import com.ss.android.application.article.detail.DetailCommentCallback;
import com.ss.android.application.article.detail.DetailPageView;
import com.ss.android.application.article.detail.DetailScrollView;
import com.ss.android.application.article.detail.DetailViewHolder2;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.LoginPromptDialog;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.detail.DetailArticle;
import com.ss.android.application.article.detail.ScrollWebView;
import com.ss.android.application.article.detail.VideoEventListener;
import com.ss.android.application.article.favor.FavorState;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedCacheEntry;
import com.ss.android.application.article.gallery.ImageGalleryDialog;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.model.DetailEvent;
import com.ss.android.application.article.model.DetailType;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.share.CommentSendHandler;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.social.PlatformHelper;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewLifecycle;
import com.ss.android.framework.hybird.WebViewConfigurer;
import com.ss.android.framework.image.GalleryImageLoader;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.framework.reading.ReadTrackListener;
import com.ss.android.framework.reading.ReadTrackManager;
import com.ss.android.framework.reading.ReadTracker;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.network.connectivity.NetworkType;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.host.ScrollableHost;
import com.ss.android.uilib.popup.ToastPopup;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.DeviceInfo;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.web.WebDebug;
import com.ss.android.utils.web.WebTextZoom;
import com.ss.android.utils.web.WebViewScale;
import com.ss.android.utils.web.WebViewTimers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing an article's detail page: the web content, the info header and the comment list.
 */
public class DetailFragment extends BaseFragment implements EventCallback, CommentActionListener,
		WebViewCallback, ContentFragment, DetailCommentCallback, VideoEventListener, ArticleDetailHost,
		MessageHandler, ScrollableHost {

	/**
	 * Read once when the class loads; when false, onOptionsItemSelected hands every item to the
	 * superclass and onPrepareOptionsMenu skips refreshMenu.
	 */
	static final boolean MENU_ENABLED = ArticleDetailMenuController.enableMenu;
	ToastPopup tipPopup;
	BatchActionHandler batchActionManager;
	CommentSendHandler articleActionManager;
	protected AccountManager loginManager;
	FullscreenVideoFrame fullscreenVideoFrame;
	View customView;
	WebChromeClient.CustomViewCallback customViewCallback;
	protected ImageHolder imageLoader;
	protected AvatarLoadListener imageRequestQueue;
	String userAgent;
	public ArticleShareHelper articleLoader;
	/**
	 * The only response shouldInterceptRequest can serve, and only for a URL that
	 * AppUtils.isSameUrl matches; bindArticle's force-reload path also takes its url when it is a
	 * 200 with a non-empty body.
	 */
	NetworkResponse cachedNetworkResponse;
	/**
	 * Read tracker of the page now shown. downloadKeyFor replaces it, updateScrollProgress and
	 * pauseTracker stop it, updateDownloadKey starts it, and onWebViewScrolled feeds it page
	 * indexes.
	 */
	ReadTracker pageCacheTask;
	DetailViewHolder2 detailViews;
	ArticleDetailMenuController menuController;
	private AvatarLoader adBannerLoader;
	private ImageLoader listImageLoader;
	private int adImageWidth;
	private NetworkMonitor networkMonitor;
	CommentLoader commentManager;
	/**
	 * Held weakly so the fragment does not keep the page view alive; getDetailHost returns null
	 * once it is cleared, and every caller checks for that.
	 */
	private WeakReference<DetailPageView> detailHost;
	/**
	 * Reset to 0 each time a comment editor is opened from this fragment.
	 */
	int commentEditPosition;
	protected Context hostContext;
	protected LayoutInflater inflater;
	AvatarLoadListener imageLoaderCache;
	GalleryImageLoader adCardController;
	int itemImageWidth;
	int itemImageHeight;
	int feedAdWidth;
	int feedAdImageWidth;
	ImageLoader feedAdImageLoader;
	ImageLoader itemImageLoader;
	BrowserWebViewClient topWebViewClient;
	BrowserChromeClient webChromeClient;
	BrowserWebViewClient originWebViewClient;
	int fontSizeLevel;
	float density;
	/**
	 * Keyed by group id. onArticleInfoLoaded stamps fetchTime on each entry, and loadInfoIfExpired
	 * and onPageFinished treat an entry as fresh for 600000 ms, i.e. ten minutes.
	 */
	LruCache<ArticleInfo> articleInfoCache;
	boolean disableInfoLayer;
	int activityBgColorRes;
	String deletedText;
	JsBridge jsBridge;
	AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail> articleDetailLoader;
	AsyncLoader<String, Article, String, Void, ArticleInfo> contextInfoLoader;
	/**
	 * Identifies the article whose stay time is being counted from stayStartTime; null while
	 * nothing is being counted, and reportDetailStayTime reports nothing without it.
	 */
	DetailEvent currentTrackKey;
	boolean viewSingleId;
	long sourceId;
	String logExtra;
	long groupId;
	long itemId;
	int aggrType;
	int articleSource;
	ArticleDetail relatedDetail;
	Article article;
	String category;
	AppData settings;
	Resources resources;
	ArticleStore articleStore;
	View rootView;
	DeviceInfo deviceInfo;
	ImageGalleryDialog imageGalleryDialog;
	final long refreshIntervalMs;
	final long minStayTimeMs;
	/**
	 * A timestamp in milliseconds; 0 means no stay interval is open, which both prepareArticleView
	 * and bindArticle check before starting one.
	 */
	long stayStartTime;
	long stayItemId;
	boolean isContentBound;
	List<DetailArticle> relatedItems;
	int createCount;
	boolean isNightMode;
	boolean isFirstResume;
	protected boolean isJumpComment;
	protected String detailSource;
	/**
	 * Defaults to 1; the value 0 marks a page opened from another task, and then previousTaskId
	 * and previousTaskIntent are read so that backToPreviousTask can return there.
	 */
	protected int stayTt;
	long lastActionTime;
	protected long jumpCommentGroupId;
	protected long jumpCommentRelatedId;
	/**
	 * Makes the jump to the comment area happen at most once per fragment, even if
	 * bindArticleToViews runs again for the same group.
	 */
	boolean hasJumpedToComment;
	boolean commentScrolled;
	protected boolean fromNotification;
	protected boolean noHwAcceleration;
	protected int previousTaskId;
	protected String previousTaskIntent;
	protected WeakReference<Dialog> dialogRef;
	/**
	 * Set when PlatformHelper consumed an activity result; the next onResume then refreshes the
	 * account instead of possibly showing the splash ad, and clears the flag.
	 */
	private boolean isActivityResultHandled;
	private boolean showSplashOnResume;
	boolean enabledFlag;
	/**
	 * Delivers messages to handleMsg; it carries the delayed 10011 message from onPause and the
	 * delayed track runnable from onPageFinished.
	 */
	private final WeakHandler uiHandler;
	/**
	 * Start of the current interval in which the area below the article is scrolled into view; 0
	 * when closed. naturalStayTotal sums closed intervals in milliseconds until
	 * reportNatantStayTime sends and clears it.
	 */
	private long naturalStayStart;
	private long naturalStayTotal;
	/**
	 * Normalized URL to its PageInfo. index is the map size at insertion, so index 0 is the first
	 * page seen, which onPause looks up.
	 */
	private final Map<String, PageInfo> visitedPages;
	String customUserAgent;
	int contentLoadCount;
	private Comment pendingComment;
	String deletedHtml;
	/**
	 * isInstantArticle comes from Article.hasInstantView in initLoaders. articleTabState stays -1
	 * for other articles; 0 shows the content in webView, 1 shows the article's own page in
	 * originWebView.
	 */
	private boolean isInstantArticle;
	private int articleTabState;
	LoaderCallback<String, Article, ArticleItem, Void, ArticleDetail> detailLoaderProxy;
	LoaderCallback<String, Article, String, Void, ArticleInfo> infoLoaderProxy;
	int scrollState;
	boolean contentLoaded;
	final View.OnClickListener infoClickListener;
	/**
	 * Item key of each related article row to whether it was last seen on screen; each change
	 * starts or stops the matching stayTimeMap record.
	 */
	private Map<String, Boolean> commentVisibility;
	/**
	 * Per related item key, an accumulated on-screen time plus the row's tag; reportAllStayTimes
	 * flushes and clears it.
	 */
	private Map<String, StayRecord> stayTimeMap;
	private boolean isNoCommentModeSet;
	/**
	 * Key "groupId_normalizedUrl" to a PageBinding holding that page's ReadTracker and its
	 * creation position; entries are never removed here, and onDestroy unregisters their
	 * listeners.
	 */
	final Map<String, PageBinding> pageCacheMap;

	/**
	 * The loader proxies and click listener are built here so initViewsAndSettings can hand them
	 * to the loaders; views, settings and the article are only set later in onCreateView.
	 */
	public DetailFragment() {
		refreshIntervalMs = 600000L;
		minStayTimeMs = 3000L;
		stayStartTime = 0L;
		stayItemId = 0L;
		isContentBound = false;
		relatedItems = new ArrayList<>();
		createCount = 0;
		isNightMode = false;
		isFirstResume = true;
		isJumpComment = false;
		detailSource = null;
		stayTt = 1;
		lastActionTime = 0L;
		jumpCommentGroupId = 0L;
		jumpCommentRelatedId = 0L;
		hasJumpedToComment = false;
		commentScrolled = false;
		fromNotification = false;
		noHwAcceleration = false;
		previousTaskId = -1;
		previousTaskIntent = null;
		dialogRef = null;
		isActivityResultHandled = false;
		showSplashOnResume = false;
		enabledFlag = true;
		uiHandler = new WeakHandler(this);
		naturalStayStart = 0L;
		naturalStayTotal = 0L;
		visitedPages = new HashMap<>();
		customUserAgent = null;
		contentLoadCount = 0;
		pendingComment = null;
		deletedHtml = "";
		isInstantArticle = false;
		articleTabState = -1;
		detailLoaderProxy = new DetailLoaderProxy(this);
		infoLoaderProxy = new InfoLoaderProxy(this);
		scrollState = 0;
		contentLoaded = false;
		infoClickListener = new InfoClickListener(this);
		commentVisibility = new HashMap<>();
		stayTimeMap = new HashMap<>();
		isNoCommentModeSet = false;
		pageCacheMap = new HashMap<>();
	}

	/**
	 * Shows the article's display URL in an editable field at the top of the screen, themed for
	 * day or night mode; the field's action, clear button and cancel button get their own
	 * listeners.
	 */
	@SuppressLint("InflateParams")
	private void showAddressBarDialog() {
		if (isViewValid()) {
			Dialog dialog = new Dialog(hostContext, R.style.address_bar_dialog);
			View view = LayoutInflater.from(hostContext).inflate(R.layout.addr_edit_dialog, null);
			View addressLayout = view.findViewById(R.id.address_layout);
			EditText addressEdit = (EditText) view.findViewById(R.id.address_edit);
			ImageView stopButton = (ImageView) view.findViewById(R.id.address_stop_btn);
			TextView cancelView = (TextView) view.findViewById(R.id.addr_bar_cancel);
			String displayUrl = getDisplayTitle(article);
			// A null display URL becomes an empty field rather than the text "null".
			String text = "" + String.valueOf(displayUrl == null ? "" : displayUrl);
			addressEdit.setText(text);
			// selectAll is followed by setSelection at the text length, which collapses the
			// selection and leaves the cursor at the end.
			addressEdit.selectAll();
			addressEdit.setSelection(text.length());
			boolean nightMode = ThemeManager.getInstance().nightMode;
			ViewUtils.setViewBackground(view, ThemeUtils2.getResId(R.drawable.detail_bg_titlebar, nightMode));
			ViewUtils.setViewBackground(addressLayout,
					ThemeUtils2.getResId(R.drawable.detail_titlebar_address_bg, nightMode));
			addressEdit.setTextColor(getResources().getColor(ThemeUtils2.getResId(R.color.detail_title_bar_url, nightMode)));
			stopButton.setImageResource(ThemeUtils2.getResId(R.drawable.titlebar_refresh_detail_cancel, nightMode));
			cancelView.setTextColor(ThemeUtils2.getColor(hostContext, R.color.ssxinzi6, nightMode));
			addressEdit.setOnEditorActionListener(new AddressEditorActionListener(this, addressEdit, dialog));
			stopButton.setOnClickListener(new AddressClearClickListener(this, addressEdit));
			cancelView.setOnClickListener(new AddressCancelClickListener(this, dialog));
			dialog.getWindow().setGravity(48);
			// Full width (MATCH_PARENT) and wrapped height (WRAP_CONTENT).
			dialog.getWindow().setLayout(-1, -2);
			dialog.getWindow().setSoftInputMode(5);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * Reports whether the visible web view has a history entry to go back to; the smart-view tab
	 * of an instant article and non-web articles never count as going back.
	 */
	private boolean canWebViewGoBack() {
		boolean canGoBack;
		if (isInstantArticle && articleTabState == 0 || !isInstantArticle && !article.isWebArticle()) {
			canGoBack = false;
		} else {
			// Instant articles browse in originWebView and all other articles in webView.
			SSWebView view = isInstantArticle ? detailViews.originWebView : detailViews.webView;
			WebBackForwardList list = null;
			try {
				// Failure to read the history is treated as having no history.
				list = view.copyBackForwardList();
			} catch (Exception ignored) {
			}
			// Current index 1 or more means at least one earlier entry exists.
			canGoBack = list != null && list.getCurrentIndex() >= 1;
		}
		return canGoBack;
	}

	/**
	 * Called when the web view has history; pairs with showHostCloseMode, and both do nothing
	 * without a host.
	 */
	private void showHostBackMode() {
		DetailPageView host = getDetailHost();
		if (host != null) {
			host.onHide();
		}
	}

	private void showHostCloseMode() {
		DetailPageView host = getDetailHost();
		if (host != null) {
			host.onShow();
		}
	}

	// Copies the properties of source into object, prefixed with "View" or "Source".
	private JSONObject mergeViewProperties(JSONObject object, JSONObject source, boolean isView) {
		// A null source returns object unchanged, which may itself be null; any JSON failure in
		// the loops returns null.
		if (source != null) {
			try {
				if (object == null) {
					object = new JSONObject();
				}
				// First pass: every non-empty key that is not already prefixed gets "View " or
				// "Source " in front, e.g. "Group ID" becomes "View Group ID" or "Source Group
				// ID".
				Iterator<String> iterator = source.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (!StringUtils.isEmpty(key) && !key.startsWith("View") && !key.startsWith("Source")) {
						object.put(new StringBuilder().append(isView ? "View" : "Source").append(" ").append(key).toString(),
								source.opt(key));
					}
				}
				// Second pass: keys already starting with "View" are kept as they are for a view,
				// or rewritten for a source, e.g. "View Article Type" becomes "Source Article
				// Type". Keys starting with "Source" are dropped in both passes.
				Iterator<String> iterator1 = source.keys();
				while (iterator1.hasNext()) {
					String key = iterator1.next();
					if (isView && key.startsWith("View")) {
						object.put(key, source.opt(key));
						continue;
					}
					if (!isView && key.startsWith("View")) {
						object.put(key.replace("View", "Source"), source.opt(key));
					}
				}
			} catch (Exception e1) {
				object = null;
			}
		}
		return object;
	}

	/**
	 * Type 1 is the comment prompt, counted under 5, and type 2 the favorite prompt, counted under
	 * 4. It shows only to logged-out users when settings allow, then records the time and count
	 * after the call to showLoginPrompt.
	 */
	private void showLoginPromptIfNeeded(Context context, int type) {
		if (type == 1) {
			if (!loginManager.isLogin() && settings.shouldShowLoginPrompt(5)) {
				showLoginPrompt(context, type, new CommentLoginClickListener(this));
				settings.setLastLoginPromptTime(System.currentTimeMillis());
				settings.onLoginPromptShown(5);
			}
		} else if (type == 2 && !loginManager.isLogin() && settings.shouldShowLoginPrompt(4)) {
			showLoginPrompt(context, type, new FavorLoginClickListener(this, context));
			settings.setLastLoginPromptTime(System.currentTimeMillis());
			settings.onLoginPromptShown(4);
		}
	}

	private void showLoginPrompt(Context context, int type, View.OnClickListener listener) {
		// The view is checked again before show, because the dialog is built first; types other
		// than 1 and 2 build no dialog.
		if (isViewValid()) {
			LoginPromptDialog dialog = null;
			if (type == 1) {
				dialog = new LoginPromptDialog(context);
				dialog.setContent(R.drawable.comments_picture_android, R.string.permision_login_dlg_title_comment,
						R.string.permision_login_dlg_text_comment);
				dialog.setPositiveButton(R.string.permision_login_dlg_positive_btn_comment, listener);
			} else if (type == 2) {
				dialog = new LoginPromptDialog(context);
				dialog.setContent(R.drawable.collection_picture_android, R.string.permision_login_dlg_title_faver,
						R.string.permision_login_dlg_text_faver);
				dialog.setPositiveButton(R.string.permision_login_dlg_positive_btn, listener);
			}
			if (dialog != null && context != null && isViewValid()) {
				dialog.show();
			}
		}
	}

	/**
	 * Starts the detail screen for the given ids; list_type is always 3, and detail types that
	 * DetailType.isVideo accepts open the video detail activity instead.
	 */
	public static void startDetailActivity(Context context, long groupId, long itemId, int aggrType, int detailType,
			String logExtra, String detailSource, String relatedKey) {
		Intent intent = new Intent(context, NewDetailActivity.class);
		intent.putExtra("group_id", groupId);
		intent.putExtra("item_id", itemId);
		intent.putExtra("aggr_type", aggrType);
		intent.putExtra("detail_type", detailType);
		intent.putExtra("related_key", relatedKey);
		intent.putExtra("list_type", 3);
		if (DetailType.isVideo(detailType)) {
			intent.setClass(context, NewVideoDetailActivity.class);
		}
		if (!(context instanceof Activity)) {
			// Android requires FLAG_ACTIVITY_NEW_TASK when the starting context is not an
			// Activity.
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
	 * Adds the instant-view overlay over the whole parent, but only for web articles that also
	 * have an instant view; its icon switches tabs through InstantViewClickListener.
	 */
	private void attachInstantView(ViewGroup parent, View instantView) {
		if (parent != null && instantView != null && article != null && article.hasInstantView() && article.isWebArticle()) {
			parent.addView(instantView, new ViewGroup.LayoutParams(-1, -1));
			instantView.findViewById(R.id.icon).setOnClickListener(new InstantViewClickListener(this));
		}
	}

	/**
	 * Works on the detailViews field rather than the holder argument; a null article enables
	 * scroll-over.
	 */
	private void updateScrollDisable(DetailViewHolder2 holder, Article a) {
		if (detailViews != null) {
			detailViews.scrollView.setDisableScrollOver(a != null ? a.isScrollOverDisabled() : false);
		}
	}

	/**
	 * Reloads the detail when it is older than its expiry. The expiry comes from settings, is
	 * overridden by a positive cacheExpire, and is clamped to 600 s when non-positive or over 3600
	 * s.
	 */
	private void refreshArticleIfStale(ArticleDetail detail, Article a, boolean isNetworkAvailable) {
		long curTs = System.currentTimeMillis();
		long articleExpire = settings.getArticleExpireSeconds();
		if (detail.cacheExpire > 0L) {
			articleExpire = detail.cacheExpire;
		}
		// Example: settings 7200 and cacheExpire 0 give 600 s, so a detail fetched 660000 ms ago
		// exceeds 600000 ms and is reloaded if it is not deleted and the network is up.
		if (articleExpire <= 0L || articleExpire > 3600L) {
			articleExpire = 600L;
		}
		long elapse = curTs - detail.fetchTime;
		if (Logger.debug()) {
			Logger.v("DetailActivity",
					"check refresh: " + curTs + " - " + detail.fetchTime + " = " + elapse + "  " + articleExpire * 1000L);
		}
		if (!detail.deleted && elapse > articleExpire * 1000L && isNetworkAvailable) {
			String url = a.articleUrl;
			if (Logger.debug()) {
				Logger.d("DetailActivity", "try refresh detail: " + a.groupId + " " + url);
			}
			String articleKey;
			Article requestArticle;
			if (a != null) {
				articleKey = a.getItemKey();
				requestArticle = a;
			} else {
				articleKey = Article.buildItemKey(groupId, itemId);
				requestArticle = new Article(groupId, itemId, aggrType);
			}
			// The loader is keyed by the item key, and the result comes back through
			// detailLoaderProxy to onArticleDetailLoaded.
			articleDetailLoader.load(articleKey, a, requestArticle, null);
		}
	}

	private void updateRelatedItems(ArticleInfo info) {
		// An empty related list from the server leaves the previous items in place.
		if (info != null && !info.relatedArticles.isEmpty()) {
			relatedItems.clear();
			relatedItems.addAll(info.relatedArticles);
		}
	}

	/**
	 * Start calls set startTime and create a record with the row's tag the first time a key is
	 * seen. Stop calls add the elapsed time to totalTime and close the interval; a stop for an
	 * unknown key does nothing.
	 */
	private void trackStayTime(String key, Object tag, boolean isStart) {
		if (isStart) {
			if (stayTimeMap.containsKey(key)) {
				stayTimeMap.get(key).startTime = System.currentTimeMillis();
			} else {
				StayRecord record = new StayRecord();
				record.startTime = System.currentTimeMillis();
				record.totalTime = 0L;
				record.tag = tag;
				stayTimeMap.put(key, record);
			}
		} else if (stayTimeMap.containsKey(key)) {
			StayRecord record = stayTimeMap.get(key);
			record.totalTime += System.currentTimeMillis() - record.startTime;
			record.startTime = 0L;
		}
	}

	/**
	 * Builds event properties from the detail source JSON, the "View"-prefixed article properties
	 * and the plain article JSON, then adds properties and extras, and merges logExtra last. An
	 * empty event name, or any exception, drops the event.
	 */
	void sendDetailEvent(String event, Map<String, Object> properties, JSONObject extras) {
		if (!StringUtils.isEmpty(event)) {
			JSONObject base = AppUtils.mergeJson(AppUtils.mergeJson(getDetailSourceJson(), applyTheme(true)),
					buildArticleInfoJson());
			if (base != null) {
				try {
					// Copies base through its string form so that the puts below do not change the
					// objects it was built from.
					JSONObject params = new JSONObject(base.toString());
					if (properties != null) {
						for (Map.Entry<String, Object> entry : properties.entrySet()) {
							// Entries here replace base keys with the same name.
							params.put(entry.getKey(), entry.getValue());
						}
					}
					if (extras != null) {
						params = AppUtils.mergeJson(params, extras);
					}
					JSONObject result = !StringUtils.isEmpty(logExtra) ? AppUtils.mergeJson(params, logExtra) : params;
					AnalyticsFacade.trackEvent(hostContext, event, result);
				} catch (Exception ignored) {
				}
			}
		}
	}

	void openBrowser(String url, boolean useToolbar) {
		openBrowserWithReferer(url, useToolbar, null);
	}

	/**
	 * An empty url opens nothing; the browser activity gets swipe and animation enabled and the
	 * toolbar as requested.
	 */
	private void openBrowserWithReferer(String url, boolean useToolbar, String referer) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(hostContext, BrowserActivity.class);
			intent.putExtra("use_swipe", true);
			intent.putExtra("use_anim", true);
			intent.putExtra("show_toolbar", useToolbar);
			if (!StringUtils.isEmpty(referer)) {
				intent.putExtra("referer", referer);
			}
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}

	/**
	 * Picks a list position from state: 1 is the last header, which is 1 with the two headers from
	 * initWebViews; 4 is 1; anything else is 0. The scroll is posted so it runs after pending
	 * layout.
	 */
	private void scrollToListPosition(boolean refresh, int state, boolean fromUser) {
		if (!isDestroyed()) {
			DetailViewHolder2 holder = this.detailViews;
			if (holder != null) {
				int pos;
				switch (state) {
					case 1:
						pos = holder.listView.getHeaderViewsCount() - 1;
						break;
					case 4:
						pos = 1;
						break;
					default:
						pos = 0;
						break;
				}
				try {
					holder.listView.post(new ScrollToListRunnable(this, pos));
				} catch (Exception ignored) {
				}
				// Clears the adapter's ready flag on every scroll request, the same as
				// markBottomViewShown and refreshDetailFrame do.
				if (holder.commentAdapter.ready) {
					holder.commentAdapter.ready = false;
				}
				// A refresh scrolls the outer view to the comments; otherwise it only records
				// whether the bottom view is already visible.
				if (refresh) {
					holder.scrollView.scrollToComment();
				} else {
					markBottomViewShown();
				}
			}
		}
	}

	/**
	 * Closes any open interval first so that time up to now counts, then reports seconds as a
	 * double, e.g. 4500 ms becomes 4.5.
	 */
	private void reportNatantStayTime() {
		if (naturalStayStart > 0L) {
			naturalStayTotal += System.currentTimeMillis() - naturalStayStart;
			naturalStayStart = 0L;
		}
		if (naturalStayTotal > 0L) {
			Map<String, Object> map = new HashMap<>();
			map.put("Stay Time", naturalStayTotal / 1000.0);
			sendDetailEvent("Article Detail Natant Stay", map, null);
			naturalStayTotal = 0L;
		}
	}

	/**
	 * Only keys that Article.isItemKey accepts are reported. Both maps are then cleared, so the
	 * next visibility pass treats every row as newly hidden.
	 */
	private void reportAllStayTimes() {
		if (!stayTimeMap.isEmpty()) {
			for (String key : stayTimeMap.keySet()) {
				if (Article.isItemKey(key)) {
					reportStayTimeForKey(key);
				}
			}
			stayTimeMap.clear();
			commentVisibility.clear();
		}
	}

	/**
	 * downloadKeyFor("") makes pageCacheTask the current page's tracker before it is stopped.
	 * Progress is (scrollY + pageHeight) / contentHeight, keeping the maximum, and the page count
	 * is rounded up.
	 */
	private void updateScrollProgress() {
		downloadKeyFor("");
		if (pageCacheTask != null) {
			pageCacheTask.stop();
		}
		int pageHeight = getPageHeight();
		int contentHeight = getContentHeight();
		PageInfo pageInfo = getOrCreatePageInfo();
		if (pageInfo != null) {
			// Example: scrollY 500, page height 1000 and content height 2500 give progress 0.6 and
			// a page count of 2 + 1 = 3.
			float progress = (float) (pageInfo.scrollY + pageHeight) / contentHeight;
			pageInfo.maxProgress = Math.max(pageInfo.maxProgress, progress);
			int fullPages = contentHeight / pageHeight;
			pageInfo.pageCount = (contentHeight % pageHeight != 0 ? 1 : 0) + fullPages;
		}
	}

	/**
	 * Rounds up: content 2000 over pages of 1000 gives 2, and 2001 gives 3.
	 */
	private int calcPageCount() {
		int pageHeight = getPageHeight();
		int contentHeight = getContentHeight();
		int fullPages = contentHeight / pageHeight;
		return (contentHeight % pageHeight != 0 ? 1 : 0) + fullPages;
	}

	/**
	 * Uses Article.toJson, or falls back to the three ids when there is no article or toJson
	 * returns null, then merges logExtra; any failure yields an empty object, never null.
	 */
	private JSONObject buildArticleJson() {
		JSONObject object;
		try {
			if (article == null) {
				object = null;
			} else {
				object = article.toJson();
			}
			if (object == null) {
				object = new JSONObject();
				object.put("Group ID", groupId);
				object.put("Item ID", itemId);
				object.put("Aggr Type", aggrType);
			}
			if (!StringUtils.isEmpty(logExtra)) {
				object = AppUtils.mergeJson(object, logExtra);
			}
		} catch (Exception e1) {
			object = new JSONObject();
		}
		return object;
	}

	/**
	 * Same merge as sendDetailEvent's base but with logExtra included; passed to the JS bridge, to
	 * the comment adapter and into the page's appGlobalConfig. It is null if the merge throws.
	 */
	private JSONObject buildArticleProperties() {
		JSONObject object = null;
		try {
			object = AppUtils.mergeJson(AppUtils.mergeJson(getDetailSourceJson(), applyTheme(true)), buildArticleJson());
		} catch (Exception ignored) {
		}
		return object;
	}

	/**
	 * Like buildArticleJson but without logExtra, because sendDetailEvent merges logExtra itself
	 * as the last step.
	 */
	private JSONObject buildArticleInfoJson() {
		JSONObject object;
		try {
			if (article == null) {
				object = null;
			} else {
				object = article.toJson();
			}
			if (object == null) {
				object = new JSONObject();
				object.put("Group ID", groupId);
				object.put("Item ID", itemId);
				object.put("Aggr Type", aggrType);
			}
		} catch (Exception e1) {
			object = new JSONObject();
		}
		return object;
	}

	/**
	 * Runs on the first resume and resets every per-binding flag on the holder, clears web
	 * history, empties the comment list and scrolls to the top before binding the article.
	 */
	private void bindArticleToViews() {
		if (this.detailViews != null) {
			DetailViewHolder2 holder = this.detailViews;
			holder.scrollView.setScrollListener(new ScrollViewListener(this, holder));
			if (holder.webView.canGoBack() || holder.webView.canGoForward()) {
				holder.webView.clearHistory();
			}
			holder.webView.setTag(R.id.webview_history_key, null);
			holder.scrolledPastInfo = false;
			holder.readReported = false;
			holder.commentsLoaded = false;
			holder.pageLoaded = false;
			holder.contentBound = false;
			holder.bottomShown = false;
			holder.commentAdapter.setCommentList(null);
			holder.commentAdapter.notifyDataSetChanged();
			Article current = this.article;
			long currentGroupId = this.groupId;
			holder.infoHeader.setArticle(current);
			if (current != null) {
				currentGroupId = current.groupId;
			}
			// Without a positive group id, either from the article or from the arguments, the
			// adapter keeps its previous source id.
			if (currentGroupId > 0L) {
				holder.commentAdapter.setSourceId(String.valueOf(currentGroupId));
			}
			holder.scrollView.scrollTo(0, 0);
			// Jumps to comments only when the arguments asked for it (jumpCommentGroupId is set
			// from view_comments), for the same group, and only once.
			if (current != null && current.groupId == jumpCommentGroupId && jumpCommentGroupId > 0L && !hasJumpedToComment) {
				hasJumpedToComment = true;
				holder.bottomShown = true;
				holder.scrollView.setShowBottomViewOnFirstLayout(true);
			}
			bindArticle(holder, current, currentGroupId, false, false);
			applyNightMode(holder, ThemeManager.getInstance().nightMode);
			updateScrollDisable(holder, current);
			updateDetailLayerVisibility();
			updateInfoLayerByState();
		}
	}

	/**
	 * JSON for window.appGlobalConfig in loadArticleHtml; on failure it returns null, which the
	 * string concatenation there writes as "null".
	 */
	private String buildAppGlobalConfig() {
		String config = null;
		try {
			JSONObject object = new JSONObject();
			object.put("readMoreText", getString(R.string.detail_unfold_read_txt));
			object.put("articleProperties", buildArticleProperties());
			config = object.toString();
		} catch (JSONException ignored) {
		}
		return config;
	}

	/**
	 * JSON for window.globalConfig. Font level 1, 2 or 3 maps to s, l or xl and anything else to
	 * m; dayMode is "1" in day mode; maxWidth is the screen width in dip.
	 */
	private String buildGlobalConfig() {
		String config = null;
		try {
			int lazyValue = 1;
			boolean nightMode = ThemeManager.getInstance().nightMode;
			String fontSize = fontSizeLevel == 1 ? "s" : fontSizeLevel == 2 ? "l" : fontSizeLevel == 3 ? "xl" : "m";
			String urlPrefix = "content://com.ss.android.application.article.detail.ImageProvider"
					+ settings.getProviderConfig().getAuthoritySuffix() + "/";
			NetworkType networkType = NetworkUtils.getNetworkType(hostContext);
			int lazyLoadSetting = settings.getLazyLoadSetting();
			int lazyLoad;
			// lazyLoad is 0 (off) for setting 1 on WIFI and for setting 2 on 3G or WIFI, and 1
			// otherwise. Example: setting 2 on 3G gives mobileLazyLoad 0, and since setting 1 does
			// not apply, lazyLoad is 0; setting 1 on 3G gives 1.
			if (lazyLoadSetting != 1 && lazyLoadSetting != 2) {
				lazyLoad = 1;
			} else {
				int mobileLazyLoad = lazyLoadSetting == 2
						&& (networkType == NetworkType.MOBILE_3G || networkType == NetworkType.WIFI) ? 0 : 1;
				lazyLoad = lazyLoadSetting == 1 && networkType == NetworkType.WIFI ? 0 : mobileLazyLoad;
			}
			JSONObject object = new JSONObject();
			object.put("fontSize", fontSize);
			object.put("dayMode", nightMode ? "0" : "1");
			object.put("urlPrefix", urlPrefix);
			object.put("lazyLoad", lazyLoad == 0 ? 0 : lazyValue);
			object.put("maxWidth", ViewUtils.px2dip(hostContext, ViewUtils.getScreenWidth(hostContext)));
			if (article != null) {
				object.put("groupId", String.valueOf(article.groupId));
			}
			config = object.toString();
		} catch (JSONException ignored) {
		}
		return config;
	}

	/**
	 * Loads comments into the list unless the comment mode is 1 or 2; with no article it only
	 * hides the footer. CommentStateCallback receives the result.
	 */
	final void registerCommentListener() {
		DetailViewHolder2 holder = this.detailViews;
		if (holder != null && !isPageLoading()) {
			if (article == null) {
				holder.footer.hide();
			} else {
				holder.footer.showLoading();
				commentManager.loadComments().subscribe(createCommentCallback());
				if (!holder.commentsLoaded) {
					holder.commentsLoaded = true;
				}
				markChildrenReuseTag();
			}
		}
	}

	private Subscriber<CommentState> createCommentCallback() {
		return new CommentStateCallback(this);
	}

	/**
	 * Returns the PageInfo for the current normalized URL, creating it with the next index; null
	 * when no URL is loaded.
	 */
	final PageInfo getOrCreatePageInfo() {
		String url = getCurrentPageUrl();
		PageInfo pageInfo;
		if (url == null) {
			pageInfo = null;
		} else {
			pageInfo = visitedPages.get(url);
			if (pageInfo == null) {
				pageInfo = new PageInfo();
				pageInfo.url = url;
				pageInfo.index = visitedPages.size();
				visitedPages.put(url, pageInfo);
			}
		}
		return pageInfo;
	}

	/**
	 * Applies the article's comment mode to the info header. Mode 0 shows header and comments and
	 * loads comments when needed; mode 1 shows only the header; mode 2 hides both. The host
	 * toolbar then gets the same mode.
	 */
	private void updateInfoLayerByState() {
		if (getArticle() != null && detailViews != null) {
			switch (getMenuState()) {
				case 0:
					detailViews.infoHeader.setHeaderContentsVisibility(0);
					detailViews.infoHeader.setCommentContentsVisibility(0);
					if (!commentManager.isLoading() && commentManager.needLoad()) {
						subscribeComments(article);
					}
					detailViews.scrollView.setDisableInfoLayer(false);
					break;
				case 1:
					// Visibility 0 is View.VISIBLE; without the like/share row, the info layer is
					// disabled and reset in mode 1.
					if (detailViews.infoHeader.likeShareLayout.getVisibility() != 0) {
						detailViews.scrollView.setDisableInfoLayer(true);
						detailViews.scrollView.resetInfoLayer();
					} else {
						detailViews.scrollView.setDisableInfoLayer(false);
					}
					detailViews.footer.hide();
					detailViews.infoHeader.setHeaderContentsVisibility(0);
					detailViews.infoHeader.setCommentContentsVisibility(8);
					detailViews.commentAdapter.setCommentList(null);
					detailViews.commentAdapter.notifyDataSetChanged();
					break;
				case 2:
					detailViews.infoHeader.setHeaderContentsVisibility(8);
					detailViews.infoHeader.setCommentContentsVisibility(8);
					detailViews.footer.hide();
					detailViews.commentAdapter.setCommentList(null);
					detailViews.commentAdapter.notifyDataSetChanged();
					detailViews.scrollView.setDisableInfoLayer(true);
					detailViews.scrollView.resetInfoLayer();
					break;
				default:
					break;
			}
			DetailPageView host = getDetailHost();
			if (host != null) {
				host.setToolbarType(getMenuState());
			}
		}
	}

	/**
	 * True for comment modes 1 and 2, where comments are not shown; registerCommentListener and
	 * subscribeComments skip loading then.
	 */
	private boolean isPageLoading() {
		int mode = getMenuState();
		return mode == 1 || mode == 2;
	}

	/**
	 * Uses the web view's original URL; empty and about:blank count as no page.
	 */
	private String getCurrentPageUrl() {
		String url = null;
		if (detailViews != null && detailViews.webView != null) {
			String originalUrl = detailViews.webView.getOriginalUrl();
			if (!StringUtils.isEmpty(originalUrl) && !originalUrl.equals("about:blank")) {
				url = normalizeUrl(originalUrl);
			}
		}
		return url;
	}

	private void repostArticle() {
		Article current = getArticle();
		if (articleLoader != null && current != null) {
			articleLoader.showDetailShareDialog(current, sourceId, true);
		}
	}

	/**
	 * A view can have only one parent, so the instant overlay is detached this way before being
	 * shown again or when the tab changes.
	 */
	private void removeFromParent(View view) {
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * Seeds new related-row keys as not visible, so the first pass that sees a row on screen
	 * registers it as a change.
	 */
	private void putVisibilityIfAbsent(String key, boolean visible) {
		if (!TextUtils.isEmpty(key) && !commentVisibility.containsKey(key)) {
			commentVisibility.put(key, visible);
		}
	}

	/**
	 * Skipped while the user drags the scroll view.
	 */
	void recordScrollPosition(DetailViewHolder2 holder) {
		if (holder != null && holder.listView != null && holder.commentAdapter != null && !holder.scrollView.isDragging()) {
			holder.commentAdapter.refreshVisibility(holder.scrollView.getScrollY());
		}
	}

	/**
	 * Stores the related items as feed items in feed cache slot 3 under the article's item key,
	 * with index as the start position, and returns that key; null when there is no article, no
	 * related items or a negative index.
	 */
	String cacheRelatedFeed(int index) {
		String key;
		if (article != null && !relatedItems.isEmpty() && index >= 0) {
			key = article.getItemKey();
			List<FeedItem> cells = new ArrayList<>();
			for (DetailArticle related : relatedItems) {
				cells.add(new FeedItem(null, 0L, related));
			}
			FeedCacheEntry data = new FeedCacheEntry();
			data.items = cells;
			data.position = index;
			settings.putFeedCache(data, 3, key);
		} else {
			key = null;
		}
		return key;
	}

	/**
	 * Removes the comment from the loader and the repository and decrements the article's count;
	 * at zero or below, the empty-comments "sofa" view is shown again.
	 */
	void onCommentRemoved(Comment comment) {
		if (comment != null) {
			DetailViewHolder2 holder = this.detailViews;
			if (holder != null) {
				if (commentManager.removeComment(comment.id)) {
					holder.commentAdapter.notifyDataSetChanged();
				}
				Article current = getArticle();
				if (current != null) {
					current.commentCount--;
					if (this.detailViews != null && current.commentCount <= 0) {
						this.detailViews.infoHeader.setSofaVisible(true);
					}
				}
				DetailPageView host = getDetailHost();
				if (host != null) {
					host.setArticle(current);
				}
				CommentRepository.getInstance(hostContext).deleteComment(comment.id);
			}
		}
	}

	/**
	 * Sets the flag once per binding, as soon as the scroll passes the full height of the info
	 * header.
	 */
	void markScrollOverThreshold(DetailViewHolder2 holder) {
		if (holder != null && holder.scrollView != null && holder.infoHeader != null && !holder.scrolledPastInfo
				&& article != null && holder.scrollView.getScrollY() > holder.infoHeader.getTotalHeight()) {
			holder.scrolledPastInfo = true;
		}
	}

	/**
	 * Switches an instant article between its two tabs and logs which control did it. After the
	 * switch it returns early when the target view already has a URL; otherwise bindArticle loads
	 * the content for the new tab.
	 */
	void switchArticleTab(boolean fromInstantButton) {
		if (article != null && article.hasInstantView() && detailViews != null) {
			Map<String, Object> map = new HashMap<>();
			String from;
			if (fromInstantButton) {
				from = "Instant View Button";
			} else {
				from = "Switch Button";
			}
			switch (articleTabState) {
				// Tab 0 to 1: the original page is shown and reloaded, and the host switches
				// between back and close mode by history.
				case 0: {
					map.put("Article Detail Tab", "Web View");
					map.put("Article Detail Tab From", from);
					sendDetailEvent("Article Detail Tab Click", map, null);
					articleTabState = 1;
					detailViews.originWebView.setVisibility(View.VISIBLE);
					detailViews.originWebView.reload();
					if (canWebViewGoBack()) {
						showHostBackMode();
					} else {
						showHostCloseMode();
					}
					if (!StringUtils.isEmpty(detailViews.originWebView.getUrl())) {
						return;
					}
					break;
				}
				// Tab 1 to 0: the overlay is removed, the original page is hidden and stopped, and
				// the host title bar is marked selected.
				case 1: {
					removeFromParent(detailViews.instantViewOverlay);
					map.put("Article Detail Tab", "Smart View");
					map.put("Article Detail Tab From", from);
					sendDetailEvent("Article Detail Tab Click", map, null);
					articleTabState = 0;
					detailViews.originWebView.setVisibility(View.GONE);
					detailViews.originWebView.stopLoading();
					if (canWebViewGoBack()) {
						showHostBackMode();
					} else {
						showHostCloseMode();
					}
					DetailPageView host = getDetailHost();
					if (host != null) {
						host.setTitleBarSelected(true);
					}
					if (!StringUtils.isEmpty(detailViews.webView.getUrl())) {
						return;
					}
					break;
				}
				default:
					break;
			}
			bindArticle(detailViews, article, groupId, false, true);
		}
	}

	/**
	 * Sends the "Natant Show" event once per holder the first time the scroll passes 0 while
	 * active, opens a timing interval then, and closes it once the scroll is back at the top or
	 * the fragment is inactive.
	 */
	void trackNatantShow(DetailViewHolder2 holder) {
		if (holder != null && holder.scrollView != null && holder.infoHeader != null && article != null) {
			if (holder.scrollView.getScrollY() > 0 && isActive()) {
				if (!holder.natantShown) {
					holder.natantShown = true;
					sendDetailEvent("Article Detail Natant Show", null, null);
				}
				if (naturalStayStart <= 0L) {
					naturalStayStart = System.currentTimeMillis();
				}
			} else if (naturalStayStart > 0L) {
				naturalStayTotal += System.currentTimeMillis() - naturalStayStart;
				naturalStayStart = 0L;
			}
		}
	}

	/**
	 * Called only with keys taken from stayTimeMap, so the record exists. It closes any open
	 * interval, then reports only rows tagged with an ArticleItemHolder, using that related
	 * article's ids and its logExtra JSON; e.g. 2300 ms is reported as 2.3.
	 */
	private void reportStayTimeForKey(String key) {
		StayRecord record = stayTimeMap.get(key);
		if (record.startTime > 0L) {
			record.totalTime += System.currentTimeMillis() - record.startTime;
			record.startTime = 0L;
		}
		ArticleItemHolder itemHolder;
		if (record.tag instanceof ArticleItemHolder) {
			itemHolder = (ArticleItemHolder) record.tag;
		} else {
			itemHolder = null;
		}
		if (itemHolder != null && record.totalTime > 0L && itemHolder != null) {
			try {
				Map<String, Object> map = new HashMap<>();
				map.put("Stay Time", record.totalTime / 1000.0);
				map.put("View Section", "Related");
				map.put("Group ID", itemHolder.article.groupId);
				map.put("Item ID", itemHolder.article.itemId);
				map.put("Aggr Type", itemHolder.article.aggrType);
				sendDetailEvent("Article Stay", map, StringUtils.isEmpty(itemHolder.article.logExtra) ? null
						: new JSONObject(itemHolder.article.logExtra));
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Updates the like count on both the header's ArticleInfo and the Article, clamping at 0 on
	 * unlike, then sends action 14 or 15 through sendLikeAction and refreshes the text.
	 */
	void onLikeStateChanged(boolean liked) {
		DetailViewHolder2 holder = this.detailViews;
		if (holder != null) {
			ArticleInfo info = holder.infoHeader.article;
			Article current = holder.infoHeader.articleData;
			if (current != null && info != null) {
				if (liked) {
					info.likeCount++;
					current.likeCount++;
				} else {
					info.likeCount--;
					current.likeCount--;
					if (info.likeCount < 0) {
						info.likeCount = 0;
					}
					if (current.likeCount < 0) {
						current.likeCount = 0;
					}
				}
				current.userLike = liked;
				info.liked = liked;
				sendLikeAction(current, sourceId, liked);
				holder.infoHeader.updateLikeText();
				sendDetailEvent(liked ? "Article Like" : "Article Unlike", null, null);
			}
		}
	}

	/**
	 * For each related row, checks whether it overlaps the band between the title bar's bottom and
	 * the toolbar's top, and starts or stops its stay timing when that changes. Row i is matched
	 * to relatedArticles index i, and exceptions stop the pass silently.
	 */
	void updateVisibleCommentTracking(DetailViewHolder2 holder) {
		if (article != null && articleInfoCache != null && articleInfoCache.get(article.groupId) != null) {
			DetailPageView host = getDetailHost();
			if (host != null) {
				try {
					ArticleInfo info = articleInfoCache.get(article.groupId);
					int childCount = holder.infoHeader.relatedNewsList.getChildCount();
					int[] location = new int[2];
					for (int i = 0; i < childCount; i++) {
						int[] titleBar = host.getTitleBarBounds();
						int visibleTop = titleBar[1] + titleBar[2];
						int visibleBottom = host.getToolbarBounds()[1];
						View child = holder.infoHeader.relatedNewsList.getChildAt(i);
						child.getLocationOnScreen(location);
						String key = info.relatedArticles.get(i).getItemKey();
						putVisibilityIfAbsent(key, false);
						if (!StringUtils.isEmpty(key)) {
							boolean visible;
							// A row counts as visible while any part of it is in the band.
							// Example: band 200 to 1800 and a 150-pixel row at y 100: 100 > 50, so
							// it is visible.
							if (location[1] < visibleBottom && location[1] > visibleTop - child.getHeight()) {
								visible = true;
							} else {
								visible = false;
							}
							if (visible != commentVisibility.get(key).booleanValue()) {
								commentVisibility.remove(key);
								commentVisibility.put(key, visible);
								trackStayTime(key, child.getTag(), visible);
							}
						}
					}
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Stops and restarts the tracker for this URL's key, making it pageCacheTask; a known page has
	 * its scroll reset to 0, and a new one is registered with the next index.
	 */
	private void updateDownloadKey(String url) {
		String normalized = normalizeUrl(url);
		if (normalized != null) {
			pauseTracker(downloadKeyFor(normalized));
			if (pageCacheTask != null) {
				pageCacheTask.start();
			}
			PageInfo pageInfo = visitedPages.get(normalized);
			if (pageInfo != null) {
				pageInfo.scrollY = 0;
			} else {
				PageInfo newInfo = new PageInfo();
				newInfo.url = normalized;
				newInfo.index = visitedPages.size();
				visitedPages.put(normalized, newInfo);
			}
		}
	}

	/**
	 * Reports the middle ad once per holder, when its container overlaps the visible band, has a
	 * nonzero height and the header holds ads. Index 1 of the bounds arrays is used as the top and
	 * index 2 as the height.
	 */
	final void reportAdShowIfVisible(DetailViewHolder2 holder) {
		if (holder.infoHeader != null && !holder.adShowReported) {
			DetailPageView host = getDetailHost();
			if (host != null) {
				int[] titleBar = host.getTitleBarBounds();
				int titleTop = titleBar[1];
				int visibleTop = titleBar[2] + titleTop;
				int visibleBottom = host.getToolbarBounds()[1];
				View banner = holder.infoHeader.middleAdContainer;
				int[] location = new int[2];
				banner.getLocationOnScreen(location);
				if (location[1] < visibleBottom && location[1] + banner.getHeight() > visibleTop && banner.getHeight() > 0
						&& holder.infoHeader.hasAds()) {
					holder.infoHeader.reportAdShown();
					holder.adShowReported = true;
				}
			}
		}
	}

	final void updateLikeState(DetailViewHolder2 holder) {
	}

	/**
	 * Parses detailSource as JSON; an empty or invalid value gives an empty object, so callers
	 * never get null.
	 */
	public JSONObject getDetailSourceJson() {
		JSONObject object = null;
		try {
			if (!StringUtils.isEmpty(detailSource)) {
				object = new JSONObject(detailSource);
			} else {
				object = null;
			}
		} catch (Exception ignored) {
		}
		return object == null ? new JSONObject() : object;
	}

	/**
	 * Logs the click with the count when known, scrolls to the comments, and opens the editor
	 * directly when there are no comments and commenting is allowed.
	 */
	public void onCommentIconClick() {
		Map<String, Object> map = new HashMap<>();
		if (article != null && article.commentCount >= 0) {
			map.put("Article Comment Count", article.commentCount);
		}
		sendDetailEvent("Article Comment Icon Click", map, null);
		scrollToListPosition(false, 1, false);
		if (article.commentCount == 0 && !article.banComment) {
			writeComment();
		}
	}

	public void onReport() {
		Article current = getArticle();
		if (menuController != null) {
			menuController.reportItem(current, null);
		}
	}

	/**
	 * Uses settings and article from onCreateView and imageLoader from initLoaders. It builds the
	 * loaders that report back through the proxies and prepares the HTML shown for deleted
	 * articles.
	 */
	void initViewsAndSettings() {
		Context context = this.hostContext;
		inflater = LayoutInflater.from(context);
		fontSizeLevel = settings.getFontSizePref();
		density = context.getResources().getDisplayMetrics().density;
		activityBgColorRes = R.color.activity_bg_color;
		articleInfoCache = new LruCache<>(8, 8);
		articleDetailLoader = new AsyncLoader<>(detailLoaderProxy);
		contextInfoLoader = new AsyncLoader<>(4, 1, infoLoaderProxy);
		imageLoaderCache = new AvatarLoadListener(this.hostContext);
		if (imageLoader == null) {
			imageLoader = new ImageHolder();
		}
		if (Build.VERSION.SDK_INT >= 11) {
			topWebViewClient = new BrowserWebViewClient(this, 0);
			originWebViewClient = new BrowserWebViewClient(this, 1);
		} else {
			topWebViewClient = new BrowserWebViewClient(this, 0);
			originWebViewClient = new BrowserWebViewClient(this, 1);
		}
		webChromeClient = new BrowserChromeClient(this);
		ImageProvider.addCallback(this);
		deletedText = this.hostContext.getString(R.string.info_article_deleted);
		StringBuilder builder = new StringBuilder();
		builder.append("<p style=\"text-align: center\">").append(deletedText).append("</p>");
		deletedHtml = builder.toString();
		disableInfoLayer = settings.isInfoLayerDisabled();
		// The comment loader is bound to the article available now, so parseArguments must already
		// have set it.
		commentManager = new CommentLoader(this.hostContext, article);
	}

	/**
	 * Opens a reply to the pending comment only when it belongs to the shown group; otherwise it
	 * discards it.
	 */
	void replyToPendingComment() {
		if (detailViews != null && article != null) {
			Comment comment = this.pendingComment;
			if (comment != null && article.groupId == comment.groupId) {
				Map<String, Object> map = new HashMap<>();
				map.put("Comment ID", comment.id);
				sendDetailEvent("Article Comment Click Reply", map, null);
				if (menuController != null) {
					menuController.setCommentVisible(true);
					menuController.submitComment(comment.getQuote(loginManager), comment.id, false);
					commentEditPosition = 0;
				}
			} else {
				this.pendingComment = null;
			}
		}
	}

	/**
	 * Tags every current list row so the adapter can tell these views were already in use before
	 * new comments arrived.
	 */
	public void markChildrenReuseTag() {
		if (detailViews != null && detailViews.listView != null) {
			int childCount = detailViews.listView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				detailViews.listView.getChildAt(i).setTag(R.id.item_reuse_tag, Boolean.TRUE);
			}
		}
	}

	void hideHostProgress() {
		DetailPageView host = getDetailHost();
		if (host != null) {
			host.onRefresh();
		}
	}

	/**
	 * Marks the bottom view as shown once the scroll view reports it visible.
	 */
	void markBottomViewShown() {
		if (!isDestroyed()) {
			DetailViewHolder2 holder = this.detailViews;
			if (holder != null) {
				if (holder.commentAdapter.ready) {
					holder.commentAdapter.ready = false;
				}
				if (holder.scrollView.isBottomViewShown() && !holder.bottomShown) {
					holder.bottomShown = true;
				}
			}
		}
	}

	public void refreshMenu() {
		if (menuController != null) {
			menuController.refreshMenu();
		}
	}

	@Override
	public void refreshOptionsMenu() {
		Article current = getArticle();
		// The body runs only once per fragment because of this flag.
		if (!isNoCommentModeSet) {
			isNoCommentModeSet = true;
			String mode = "";
			switch (current.getCommentMode()) {
				case 1:
					mode = "no_comments_mode";
					break;
				default:
					break;
			}
			if (StringUtils.isEmpty(mode)) {}
		}
	}

	/**
	 * Index 2 of the host's bounds array is taken as the height; 0 without a host.
	 */
	public int getToolbarHeight() {
		DetailPageView host = getDetailHost();
		return host != null ? host.getToolbarBounds()[2] : 0;
	}

	public int getTitleBarHeight() {
		DetailPageView host = getDetailHost();
		return host != null ? host.getTitleBarBounds()[2] : 0;
	}

	public int getStatusBarHeight() {
		return ViewUtils.getStatusBarHeight(hostContext);
	}

	@Override
	public ArticleItem getArticleItem() {
		return getArticle();
	}

	/**
	 * Screen height minus status bar, title bar and toolbar, e.g. 1920 - 72 - 144 - 144 = 1560;
	 * page counts and scroll page indexes divide by this.
	 */
	public int getPageHeight() {
		return getResources().getDisplayMetrics().heightPixels - getStatusBarHeight() - getTitleBarHeight()
				- getToolbarHeight();
	}

	/**
	 * WebView content height is in CSS pixels, so it is multiplied by the view scale, e.g. 1500 at
	 * scale 2.0 gives 3000; 0 without a web view.
	 */
	public int getContentHeight() {
		return detailViews != null && detailViews.webView != null
				? (int) (WebViewScale.getScale(detailViews.webView) * detailViews.webView.getContentHeight()) : 0;
	}

	public void reportArticle() {
		if (getArticle() != null) {
			sendDetailEvent("Article Report", null, null);
			onReport();
		}
	}

	/**
	 * Flips the favorite state, updates the host, adjusts the count (clamped at 0) and the global
	 * FavorState, and sends action 4 to favorite or 5 to unfavorite.
	 */
	public void toggleFavorite() {
		List<String> noPlatforms = null;
		Article current = this.article;
		if (current != null) {
			long currentSourceId = this.sourceId;
			current.favorited = !current.favorited;
			onDetailLoaded(current);
			boolean nightMode = ThemeManager.getInstance().nightMode;
			int action;
			if (current.favorited) {
				showToast(ThemeUtils2.getResId(R.drawable.doneicon_popup_textpage, nightMode), R.string.action_forall_saved);
				current.favoriteCount++;
				action = 4;
				FavorState.isFavorite = true;
				sendDetailEvent("Article Favorite", null, null);
			} else {
				current.favoriteCount--;
				if (current.favoriteCount < 0) {
					current.favoriteCount = 0;
				}
				FavorState.isFavorite = false;
				sendDetailEvent("Article Unfavorite", null, null);
				action = 5;
			}
			settings.setLastFavorTime(System.currentTimeMillis());
			List<String> platforms = loginManager.getBoundPlatforms();
			if (current.favorited) {
				// Only favoriting passes the bound social platforms, or null when none are bound.
				batchActionManager.sendAction(action, current, currentSourceId, !platforms.isEmpty() ? platforms : noPlatforms);
			} else {
				batchActionManager.sendAction(action, current, currentSourceId);
			}
		}
	}

	void writeComment() {
		sendDetailEvent("Article Write Comment", null, null);
		if (getArticle() != null && menuController != null) {
			menuController.submitComment("", 0L, true);
			commentEditPosition = 0;
		}
	}

	public void showMoreMenu() {
		if (isViewValid()) {
			MenuActionListener listener = new MenuActionListener(this);
			DetailSettingsDialog dialog = new DetailSettingsDialog(getActivity(), listener, ShareDialogMode.DETAIL_MENU, null);
			// Both WRAP_CONTENT.
			dialog.getWindow().setLayout(-2, -2);
			dialog.show();
		}
	}

	/**
	 * Used by onDestroy, so trackers still registered with ReadTrackManager stop getting
	 * callbacks.
	 */
	void unregisterDownloadListeners() {
		for (Map.Entry<String, PageBinding> entry : pageCacheMap.entrySet()) {
			PageBinding value = entry.getValue();
			if (value != null && value.position >= 0) {
				ReadTracker tracker = value.item;
				if (tracker != null) {
					ReadTrackListener listener = tracker.listener;
					if (listener != null) {
						ReadTrackManager.getInstance().unregister(listener, tracker.key);
					}
				}
			}
		}
	}

	/**
	 * Returns null for a null item or a negative group id, and logs and returns null when the
	 * query throws.
	 */
	ArticleDetail loadArticleDetail(ArticleItem item, boolean flag) {
		ArticleDetail detail = null;
		if (item != null && item.groupId >= 0L) {
			try {
				detail = ArticleQueryTask.fetchArticleDetail(articleStore, item.groupId, item.itemId, item.aggrType, flag, null);
			} catch (Throwable e1) {
				Logger.w("DetailActivity", "get article detail exception: " + e1);
			}
		}
		return detail;
	}

	/**
	 * The source string is what loadInfoIfExpired passes: "apn" for pages opened from a
	 * notification, or the detail source otherwise; any failure returns null.
	 */
	ArticleInfo loadArticleInfo(String key, Article a, String source) {
		ArticleInfo info;
		if (a == null) {
			info = null;
		} else {
			String currentCategory = this.category;
			info = null;
			try {
				long currentSourceId = this.sourceId;
				info = ArticleQueryTask.fetchArticleInfo(articleStore, a, currentSourceId, currentCategory, 0, source);
			} catch (Throwable ignored) {
			}
		}
		return info;
	}

	@Override
	public NetworkResponse shouldInterceptRequest(String url) {
		NetworkResponse response = this.cachedNetworkResponse;
		if (url != null && response != null && response.url != null) {
			if (!AppUtils.isSameUrl(url, response.url)) {
				response = null;
			}
		} else {
			response = null;
		}
		return response;
	}

	String bindWebContent(WebView view, DetailViewHolder2 holder, String url, boolean supportJs) {
		int dayMode = 0;
		if (holder == null) {
			url = "";
		} else {
			holder.scrollView.setVisibility(View.VISIBLE);
			if (supportJs) {
				boolean nightMode = ThemeManager.getInstance().nightMode;
				view.setBackgroundColor(resources.getColor(ThemeUtils2.getResId(activityBgColorRes, nightMode)));
			}
			updateDetailLayerVisibility();
			view.setTag(R.id.webview_history_key, null);
			holder.contentBound = true;
			if (supportJs) {
				String fontSize = "m";
				if (fontSizeLevel == 1) {
					fontSize = "s";
				} else if (fontSizeLevel == 2) {
					fontSize = "l";
				} else if (fontSizeLevel == 3) {
					fontSize = "xl";
				}
				int imagePref = settings.getImageLoadPref();
				NetworkType networkType = NetworkUtils.getNetworkType(hostContext);
				// Images are shown (1) when there is a connection and it is WIFI or the image
				// preference is not 2.
				int showImage = networkType != NetworkType.NONE && (networkType == NetworkType.WIFI || imagePref != 2) ? 1
						: 0;
				if (!ThemeManager.getInstance().nightMode) {
					dayMode = 1;
				}
				StringBuilder builder = new StringBuilder(url);
				// A URL that already has a fragment after position 0 gets the settings joined with
				// "&" instead of starting a new "#".
				if (url != null && url.indexOf('#') > 0) {
					builder.append("&");
				} else {
					builder.append("#");
				}
				builder.append("tt_font=").append(fontSize);
				builder.append("&tt_daymode=").append(dayMode);
				builder.append("&tt_image=").append(showImage);
				url = builder.append("&tt_from=app").toString();
			}
			view.setTag(R.id.webview_support_js, supportJs ? Boolean.TRUE : null);
			view.setTag(R.id.webview_transform_key, null);
			WebViewUtils.loadUrl(view, url);
			// Starts the read tracker for the new page before recording the read and starting stay
			// timing.
			updateDownloadKey(url);
			if (article != null) {
				cacheArticleInfo(article);
			}
			prepareArticleView(holder);
		}
		return url;
	}

	@Override
	public JSONObject applyTheme(boolean isView) {
		JSONObject object;
		try {
			JSONObject base = new JSONObject();
			base.put(isView ? "View" : "Source", "Detail");
			object = mergeViewProperties(base, buildArticleJson(), isView);
			if (object != null && isInstantArticle && articleTabState != -1) {
				object.put(isView ? "View Article Type" : "Source Article Type", articleTabState);
			}
		} catch (Exception e1) {
			object = null;
		}
		return object;
	}

	void setHostProgress(int progress) {
		DetailPageView host = getDetailHost();
		if (host != null) {
			host.setTitleBarProgress(progress);
		}
	}

	@Override
	public void showToast(int iconRes, int textRes) {
		if (!isDestroyed()) {
			// One popup is reused until it is dismissed, then a new one replaces it.
			if (tipPopup == null || tipPopup.isDismissed()) {
				tipPopup = new ToastPopup(hostContext);
			}
			View root = rootView;
			if (root != null) {
				tipPopup.show(root, iconRes, textRes);
			}
		}
	}

	/**
	 * Builds the view holder from the layout and configures both web views, the JS bridge, the
	 * comment list with its two headers and footer, and the info header. It needs the image
	 * loaders from initLoaders and the inflater and clients from initViewsAndSettings.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebViews(View view) {
		DetailViewHolder2 holder = new DetailViewHolder2();
		holder.scrollView = (DetailScrollView) view.findViewById(R.id.webview_layout);
		holder.webView = (ScrollWebView) view.findViewById(R.id.top_webview);
		holder.originWebView = (ScrollWebView) view.findViewById(R.id.top_webview_origin);
		holder.listView = (ListView) view.findViewById(R.id.bottom_listview);
		holder.nightModeOverlay = view.findViewById(R.id.night_mode_overlay);
		holder.instantViewOverlay = LayoutInflater.from(hostContext).inflate(R.layout.instant_view_overlay, holder.scrollView, false);
		// Hardware acceleration is off when the arguments or settings ask for it, and always below
		// API 16.
		boolean enableHwAcceleration = true;
		if (noHwAcceleration) {
			enableHwAcceleration = false;
		}
		if (Build.VERSION.SDK_INT < 16) {
			enableHwAcceleration = false;
		}
		WebViewConfigurer.create(hostContext).setHardwareAccelerated(enableHwAcceleration).apply(holder.webView);
		WebViewConfigurer.create(hostContext).setHardwareAccelerated(enableHwAcceleration).apply(holder.originWebView);
		// Both views share one chrome client but have separate web view clients, whose second
		// constructor argument tells the two apart.
		holder.webView.setWebViewClient(topWebViewClient);
		holder.webView.setWebChromeClient(webChromeClient);
		holder.originWebView.setWebViewClient(originWebViewClient);
		holder.originWebView.setWebChromeClient(webChromeClient);
		if (settings.isWebDebugEnabled()) {
			WebDebug.setEnabled(true);
		}
		// The default user agent is reported to AppInfo before any custom one replaces it on
		// webView.
		String userAgentString = holder.webView.getSettings().getUserAgentString();
		if (!StringUtils.isEmpty(userAgentString)) {
			AppInfo.setWebViewUserAgent(userAgentString);
		}
		customUserAgent = settings.getCustomUserAgent(hostContext, holder.webView);
		if (!StringUtils.isEmpty(customUserAgent)) {
			holder.webView.getSettings().setUserAgentString(customUserAgent);
		}
		userAgent = settings.getUserAgent();
		holder.webView.setScrollListener(new TopWebViewListener(this));
		// The bridge is created once and bound to webView only, with the article properties and
		// logExtra as it stands now.
		if (jsBridge == null) {
			jsBridge = new JsBridge(hostContext);
			jsBridge.setWebView(holder.webView);
			jsBridge.setInjectedParams(buildArticleProperties());
			jsBridge.setLogExtra(logExtra);
		}
		view.setTag(holder);
		CommentContainer viewHost = CommentContainer.from((ViewGroup) rootView);
		holder.commentAdapter = new CommentAdapter(hostContext, viewHost, this);
		holder.commentAdapter.setArticle(getArticle());
		holder.commentAdapter.setExtras(buildArticleProperties());
		holder.commentAdapter.setListView(holder.listView);
		View footerView = inflater.inflate(R.layout.ss_new_comment_footer, holder.listView, false);
		View footerContent = footerView.findViewById(R.id.ss_footer_content);
		holder.footer = new ListLoadMoreHolder(this, footerContent);
		holder.footer.hide();
		holder.listView.addFooterView(footerView, null, false);
		View firstHeader = inflater.inflate(R.layout.detail_info_first_header, holder.listView, false);
		View secondHeader = inflater.inflate(R.layout.detail_info_second_header, holder.listView, false);
		holder.scrollView.setHeaderAndFooter(firstHeader, footerView);
		holder.scrollView.setDisableInfoLayer(disableInfoLayer);
		holder.infoHeader = new DetailFooterHelper(getActivity(), networkMonitor, inflater, firstHeader, secondHeader,
				adBannerLoader, listImageLoader, itemImageLoader, feedAdImageLoader, itemImageWidth, itemImageHeight,
				feedAdWidth, feedAdImageWidth, adImageWidth, false);
		holder.infoHeader.detailLikeLayout.setOnClickListener(new LikeClickListener(this));
		holder.infoHeader.facebookShareLayout.setOnClickListener(new ShareClickListener(this));
		holder.infoHeader.twitterShareLayout.setOnClickListener(new ReportClickListener(this));
		SourceClickListener sourceClickListener = new SourceClickListener(this);
		holder.infoHeader.relatedSection.iconImage.setOnClickListener(sourceClickListener);
		holder.infoHeader.relatedSection.titleText.setOnClickListener(sourceClickListener);
		// Two headers are added, which scrollToListPosition relies on when it scrolls to the last
		// header for state 1.
		holder.listView.addHeaderView(firstHeader, null, false);
		holder.listView.addHeaderView(secondHeader, null, false);
		holder.listView.setAdapter(holder.commentAdapter);
		holder.listView.setRecyclerListener(holder.commentAdapter);
		holder.listView.setOnScrollListener(new DetailCommentScrollListener(this));
		// Reads article directly; onCreateView only reaches this after parseArguments has set a
		// non-null article.
		holder.loadMonitor.setStatIds(article.groupId, article.itemId);
		detailViews = holder;
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one custom (fullscreen) view is shown at a time; a second request is dismissed at
		// once. Orientation 0 is landscape, and onRefresh restores portrait.
		if (enabledFlag) {
			try {
				if (customView != null) {
					callback.onCustomViewHidden();
				} else {
					getActivity().setRequestedOrientation(0);
					customViewCallback = callback;
					fullscreenVideoFrame.addView(view);
					customView = view;
					fullscreenVideoFrame.setVisibility(View.VISIBLE);
					fullscreenVideoFrame.requestFocus();
				}
			} catch (Throwable e1) {
				Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + e1.toString());
			}
		}
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		if (!isDestroyed()) {
			if (detailViews != null && isInstantArticle && articleTabState == 1) {
				if (progress >= 100) {
					hideHostProgress();
				} else {
					setHostProgress(progress);
				}
			} else {
				hideHostProgress();
			}
		}
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl, int flag) {
		if (Logger.debug()) {
			Logger.v("DetailActivity", "onReceivedError " + errorCode + " " + description);
		}
		if (!isDestroyed()) {
			DetailViewHolder2 holder = this.detailViews;
			if (holder != null) {
				holder.loadMonitor.onReceivedError(webView, errorCode, description, failingUrl, flag);
			}
		}
	}

	/**
	 * Handles app-local URIs: host "large_image" opens the gallery with the url and index
	 * parameters (an invalid index becomes 0), and URIs the bridge recognises go to the bridge.
	 */
	void handleLocalUri(WebView webView, String url) {
		Uri uri = null;
		try {
			uri = Uri.parse(url);
		} catch (Exception ignored) {
		}
		if (uri != null) {
			if ("large_image".equals(uri.getHost())) {
				String largeImageUrl = uri.getQueryParameter("url");
				String indexParam = uri.getQueryParameter("index");
				int index = 0;
				try {
					index = Integer.parseInt(indexParam);
				} catch (NumberFormatException ignored) {
				}
				showImageGallery(largeImageUrl, index);
			} else if (jsBridge != null && jsBridge.isBridgeUri(uri)) {
				try {
					jsBridge.handleUri(uri);
				} catch (Exception e1) {
					Logger.w("DetailActivity", "TTAndroidObj handleUri exception: " + e1);
				}
			}
		}
	}

	@Override
	public void onUpdateVisitedHistory(WebView view, String url, boolean isReload, boolean flag) {
		if (!isDestroyed() && view != null && detailViews == null) {}
	}

	void onDetailLoaded(Article a) {
		if (a != null) {
			DetailPageView host = getDetailHost();
			if (host != null) {
				host.setArticle(a);
			}
		}
	}

	/**
	 * Action 14 is like and 15 is unlike, sent with the given id through the batch action handler.
	 */
	void sendLikeAction(Article a, long id, boolean liked) {
		if (a != null) {
			int action;
			if (liked) {
				action = 14;
			} else {
				action = 15;
			}
			if (action > -1) {
				batchActionManager.sendAction(action, a, id);
			}
		}
	}

	@Override
	public void onCommentPosted(Comment comment) {
		if (!isDestroyed()) {
			DetailViewHolder2 holder = this.detailViews;
			if (holder != null) {
				Article current = this.article;
				if (current != null && comment != null) {
					commentManager.addComment(comment);
					if (!StringUtils.isEmpty(comment.text)) {
						current.commentCount++;
						holder.infoHeader.setSofaVisible(false);
						holder.commentAdapter.notifyDataSetChanged();
						onDetailLoaded(current);
						scrollToListPosition(true, 1, true);
					}
				}
			}
		}
	}

	@Override
	public void setDetailHost(DetailPageView host) {
		detailHost = new WeakReference<>(host);
	}

	/**
	 * When the shown group changes, it first sends the previous article's stay time, then starts
	 * timing the new one; for the same group it only opens an interval if none is open.
	 */
	void prepareArticleView(DetailViewHolder2 holder) {
		if (holder != null) {
			Article current = this.article;
			if (isActive() && current != null) {
				if (currentTrackKey == null || currentTrackKey.groupId != current.groupId) {
					reportDetailStayTime();
					stayStartTime = 0L;
					currentTrackKey = new DetailEvent(current.groupId, current.itemId, current.aggrType);
				}
				stayItemId = sourceId;
				if (stayStartTime <= 0L) {
					stayStartTime = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * Loads the article into the holder: deleted articles get the local notice, web content loads
	 * into the web view of the current tab, and others get the related detail's HTML or a load
	 * error. gid and fromTabSwitch are not read.
	 */
	void bindArticle(DetailViewHolder2 holder, Article a, long gid, boolean forceReload, boolean fromTabSwitch) {
		if (holder != null) {
			DetailPageView pageHost = getDetailHost();
			if (a == null) {
				if (pageHost != null) {
					pageHost.showLoadError();
				}
			} else {
				String articleUrl = a.articleUrl;
				// The deleted notice returns early only when a host exists to show the deleted
				// view; otherwise header binding continues below.
				if (a.deleted) {
					loadArticleHtml(holder, deletedHtml);
					if (pageHost != null) {
						pageHost.showDeletedView();
						return;
					}
				} else if (isInstantArticle && articleTabState == 1 && !StringUtils.isEmpty(articleUrl)
						|| !isInstantArticle && a.isWebArticle() && !StringUtils.isEmpty(articleUrl)) {
					// The normal path loads the page with display settings. The forceReload path,
					// used by goBackInWebView, blanks the view first when it already shows the
					// article URL, and loads with the article's own JavaScript setting.
					if (!forceReload) {
						holder.originWebView.setVisibility(isInstantArticle ? 0 : 8);
						bindWebContent(isInstantArticle ? holder.originWebView : holder.webView, holder, articleUrl, true);
						attachInstantView((ViewGroup) rootView, holder.instantViewOverlay);
					} else {
						if (articleUrl.equals(holder.webView.getUrl())) {
							holder.webView.loadUrl("about:blank");
						}
						NetworkResponse networkResponse = this.cachedNetworkResponse;
						// A cached 200 response with a body whose URL matches replaces the article
						// URL, so the main URL given to the client and the loaded URL are the
						// cached one.
						if (networkResponse != null && networkResponse.statusCode == 200
								&& networkResponse.body != null && networkResponse.body.length > 0
								&& AppUtils.isSameUrl(networkResponse.url, articleUrl)) {
							articleUrl = networkResponse.url;
						}
						if (topWebViewClient != null) {
							topWebViewClient.setMainUrl(articleUrl);
						}
						String url = bindWebContent(isInstantArticle ? holder.originWebView : holder.webView, holder,
								articleUrl, a.supportJs());
						if (forceReload) {
							holder.webView.setTag(R.id.webview_clear_history_key, url);
						}
					}
				} else if (relatedDetail != null) {
					// Local HTML from the related detail; refreshArticleIfStale may then start a
					// reload when the detail has expired.
					loadArticleHtml(holder, relatedDetail.content);
					refreshArticleIfStale(relatedDetail, a, NetworkUtils.isNetworkAvailable(hostContext));
				} else if (pageHost != null) {
					pageHost.showLoadError();
					return;
				}
				// Once content is bound, an article read within the last 60000 ms is stamped
				// again, and stay timing starts if it is not running.
				if (holder.contentBound) {
					long curTs = System.currentTimeMillis();
					if (a != null && curTs - a.readTime < 60000L) {
						cacheArticleInfo(a);
					}
					if (stayStartTime <= 0L) {
						stayStartTime = curTs;
						currentTrackKey = new DetailEvent(a.groupId, a.itemId, a.aggrType);
					}
				}
				holder.infoHeader.setArticle(a);
				// Header info is fetched again only when the cached entry is missing or older than
				// ten minutes.
				loadInfoIfExpired(a);
				subscribeComments(a);
			}
		}
	}

	/**
	 * Injects the info into the loaded page through javascript: URLs: the context HTML through
	 * insertDiv only when insertContext is set, then the info script when there is one.
	 */
	void embedContextInfo(DetailViewHolder2 holder, ArticleInfo info, boolean insertContext) {
		boolean infoInserted = true;
		if (info != null && holder != null) {
			String context = info.contextHtml;
			boolean contextInserted;
			if (insertContext && !StringUtils.isEmpty(context)) {
				String url = "javascript:insertDiv(" + context + ")";
				holder.webView.loadUrl(url);
				contextInserted = true;
			} else {
				contextInserted = false;
			}
			try {
				if (StringUtils.isEmpty(info.infoScript)) {
					infoInserted = false;
				} else {
					String url = "javascript:" + info.infoScript;
					holder.webView.loadUrl(url);
				}
			} catch (Exception ex) {
				Logger.w("DetailActivity", "load info script exception: " + ex);
			}
			if (Logger.debug()) {
				Logger.v("DetailActivity", "embedContextInfo " + groupId + " " + contextInserted + " " + infoInserted);
			}
		}
	}

	/**
	 * Builds the article page locally and loads it into webView with a base URL under the asset
	 * folder, so the relative CSS and script names resolve to bundled assets; the original-page
	 * view is hidden.
	 */
	void loadArticleHtml(DetailViewHolder2 holder, String content) {
		if (holder != null && this.article != null && isViewValid()) {
			contentLoadCount++;
			holder.pageLoaded = false;
			holder.contentBound = true;
			// The token makes each load's base URL unique, e.g. "?item_id=123&token=4";
			// normalizeUrl removes "&token=" for these URLs so tracker keys stay the same across
			// loads.
			holder.contentToken++;
			holder.scrollView.setVisibility(View.VISIBLE);
			holder.originWebView.setVisibility(View.GONE);
			Article current = this.article;
			if (current != null) {
				cacheArticleInfo(current);
				prepareArticleView(holder);
				String baseUrl = "file:///android_asset/article/?item_id=" + current.groupId + "&token=" + holder.contentToken;
				String jsPath = settings.getArticleJsPath();
				String scriptSrc;
				if (jsPath == null) {
					scriptSrc = "android.js";
				} else {
					scriptSrc = "file://" + jsPath;
				}
				StringBuilder builder = new StringBuilder();
				if (Logger.debug()) {
					Logger.v("DetailActivity", "bindContent for " + current.groupId + " " + scriptSrc);
				}
				builder.append("<html><head>");
				builder.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0\" >\n");
				builder.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
				builder.append("article.css");
				builder.append("\" />\n");
				builder.append("</head><body>");
				builder.append(content);
				builder.append("<iframe id=\"__jsBridgeIframe__\" style=\"display:none\"></iframe>");
				builder.append("<script type=\"text/javascript\" src=\"");
				builder.append("jsBridge.js");
				builder.append("\" ></script>");
				builder.append("<script type=\"text/javascript\" src=\"");
				builder.append("zepto.js");
				builder.append("\" ></script>");
				builder.append("<script type=\"text/javascript\" src=\"");
				builder.append("fastclick.js");
				builder.append("\" ></script>");
				builder.append("<script type=\"text/javascript\">");
				builder.append("FastClick.attach(document.body);");
				builder.append("</script>");
				// Scripts run in document order, so both config globals exist before lazyLoad.js
				// and the article script load.
				builder.append("<script type=\"text/javascript\">");
				builder.append("window.appGlobalConfig=" + buildAppGlobalConfig());
				builder.append("</script>");
				builder.append("<script type=\"text/javascript\">");
				builder.append("window.globalConfig=" + buildGlobalConfig());
				builder.append("</script>");
				builder.append("<script type=\"text/javascript\" src=\"");
				builder.append("lazyLoad.js");
				builder.append("\" ></script>");
				builder.append("<script type=\"text/javascript\" src=\"");
				builder.append(scriptSrc);
				builder.append("\" ></script>");
				if (current.detailContentFold) {
					builder.append("<script type=\"text/javascript\" src=\"");
					builder.append("foldArticle.js");
					builder.append("\" ></script>");
				}
				StringBuilder html = builder.append("</body></html>");
				holder.webView.loadDataWithBaseURL(baseUrl, html.toString(), "text/html", "utf-8", baseUrl);
				// Uses the fragment's isNightMode rather than asking ThemeManager.
				holder.webView.setBackgroundColor(resources.getColor(ThemeUtils2.getResId(activityBgColorRes, isNightMode)));
				holder.webView.setTag(R.id.webview_transform_key, Boolean.TRUE);
				holder.webView.setTag(R.id.webview_support_js, null);
				// Stores the base URL under the clear-history key, the same tag bindArticle sets
				// on a forced reload.
				holder.webView.setTag(R.id.webview_clear_history_key, baseUrl);
				holder.scrollView.setEnableDetectContentSizeChange(true);
				contentLoaded = true;
				updateDownloadKey(baseUrl);
			}
		}
	}

	void applyNightMode(DetailViewHolder2 holder, boolean isNight) {
		if (holder != null) {
			holder.nightMode = isNight;
			holder.infoHeader.applyNightMode();
			holder.footer.applyNightMode(isNight);
			int lineRes = ThemeUtils2.getResId(R.color.comment_line, isNight);
			if (holder.footer.footerTopDivider != null) {
				holder.footer.footerTopDivider.setBackgroundResource(lineRes);
			}
			if (holder.footer.footerBottomDivider != null) {
				holder.footer.footerBottomDivider.setBackgroundResource(lineRes);
			}
			if (holder.instantViewOverlay != null) {
				holder.instantViewOverlay.setBackgroundResource(ThemeUtils2.getResId(R.color.ssxinmian4, isNight));
				TextView instantView = (TextView) holder.instantViewOverlay.findViewById(R.id.icon);
				ViewUtils.setViewBackground(instantView, ThemeUtils2.getResId(R.drawable.view_instant_btn, isNight));
				instantView.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils2.getResId(R.drawable.page_instant, isNight),
						0, 0, 0);
				instantView.setTextColor(ThemeUtils2.getColor(hostContext, R.color.ssxinzi7, isNight));
				((TextView) holder.instantViewOverlay.findViewById(R.id.text))
						.setTextColor(ThemeUtils2.getColor(hostContext, R.color.ssxinzi9, isNight));
			}
		}
	}

	/**
	 * Binds a loaded detail: web content for web articles or the original-page tab, otherwise the
	 * detail's HTML when it is non-empty. The URL and JavaScript flag come from the fragment's
	 * article, not the detail.
	 */
	void bindArticleDetail(ArticleDetail detail) {
		if (detail != null) {
			String content = detail.content;
			String url = this.article.articleUrl;
			boolean isJsSupport = this.article.supportJs();
			Article current = this.article;
			DetailViewHolder2 holder = this.detailViews;
			if (holder != null) {
				if (isInstantArticle && !StringUtils.isEmpty(url) && articleTabState == 1
						|| !isInstantArticle && !StringUtils.isEmpty(url) && this.article.isWebArticle()) {
					ViewUtils.setViewVisibility(holder.originWebView, isInstantArticle ? 0 : 8);
					bindWebContent(isInstantArticle ? holder.originWebView : holder.webView, holder, url, isJsSupport);
					attachInstantView((ViewGroup) rootView, this.detailViews.instantViewOverlay);
				} else if (!StringUtils.isEmpty(content)) {
					loadArticleHtml(holder, content);
				}
				updateScrollDisable(holder, current);
				// Restarts stay timing from now whenever content is bound.
				if (holder != null && holder.contentBound) {
					stayStartTime = System.currentTimeMillis();
					currentTrackKey = new DetailEvent(current.groupId, current.itemId, current.aggrType);
					stayItemId = sourceId;
				}
			}
		}
	}

	/**
	 * Merges freshly loaded info into the article, but only when the result belongs to the article
	 * object now shown. Fields that did not change are cleared in info (counts set to -1, strings
	 * to null), so only real changes remain when the info is persisted.
	 */
	void onArticleInfoLoaded(ArticleInfo info, Article a) {
		boolean embedForWebArticle = true;
		if (!isDestroyed() && a != null && a == article) {
			if (info == null) {
				long id = 0L;
				if (a != null) {
					id = a.groupId;
				}
				if (Logger.debug()) {
					ViewUtils.displayToast(hostContext, "load info failed: " + id);
				}
			} else {
				if (Logger.debug()) {
					Logger.d("DetailActivity", "onArticleInfoLoaded " + info.groupId);
				}
				DetailPageView pageHost = getDetailHost();
				info.fetchTime = System.currentTimeMillis();
				articleInfoCache.put(info.groupId, info);
				DetailViewHolder2 holder = this.detailViews;
				boolean detailModified;
				// Counts are adopted when the server value is at least 0 and differs. likeCount is
				// the exception: it is never reset to -1 in info.
				if (info.diggCount >= 0 && a.diggCount != info.diggCount) {
					a.diggCount = info.diggCount;
					detailModified = true;
				} else {
					info.diggCount = -1;
					detailModified = false;
				}
				if (info.buryCount >= 0 && a.buryCount != info.buryCount) {
					a.buryCount = info.buryCount;
					detailModified = true;
				} else {
					info.buryCount = -1;
				}
				if (info.shareCount >= 0 && a.shareCount != info.shareCount) {
					a.shareCount = info.shareCount;
					detailModified = true;
				} else {
					info.shareCount = -1;
				}
				if (info.likeCount >= 0 && a.likeCount != info.likeCount) {
					a.likeCount = info.likeCount;
					detailModified = true;
				}
				// A server-side vote is adopted only if the user has not voted locally; otherwise
				// the info flag is cleared, so info never holds a vote that conflicts with the
				// article.
				if (info.userDigg) {
					if (!a.userDigg && !a.userBury) {
						a.userDigg = true;
						detailModified = true;
					} else {
						info.userDigg = false;
					}
					info.userBury = false;
				} else if (info.userBury) {
					if (!a.userDigg && !a.userBury) {
						a.userBury = true;
						detailModified = true;
					} else {
						info.userBury = false;
					}
				}
				if (!StringUtils.isEmpty(info.source) && !info.source.equals(a.source)) {
					a.source = info.source;
					detailModified = true;
				} else {
					info.source = null;
				}
				if (!StringUtils.isEmpty(info.displayUrl) && !info.displayUrl.equals(a.displayUrl)) {
					a.displayUrl = info.displayUrl;
					detailModified = true;
				} else {
					info.displayUrl = null;
				}
				if (!StringUtils.isEmpty(info.displayTitle) && !info.displayTitle.equals(a.displayTitle)) {
					a.displayTitle = info.displayTitle;
					detailModified = true;
				} else {
					info.displayTitle = null;
				}
				if (info.deleted) {
					a.deleted = true;
					a.commentCount = 0;
				}
				// banComment is synced in both directions, while deleted can only be set, and
				// doing so zeroes the comment count.
				if (info.banComment && !a.banComment) {
					a.banComment = true;
					detailModified = true;
				}
				if (!info.banComment && a.banComment) {
					a.banComment = false;
					detailModified = true;
				}
				if (info.commentMode != article.commentMode) {
					article.commentMode = info.commentMode;
					updateInfoLayerByState();
					detailModified = true;
				}
				// Deleted articles are never written back, even when other fields changed.
				if (detailModified && !info.deleted) {
					ArticleStore.getInstance(hostContext).updateArticleInfo(info);
				}
				onDetailLoaded(a);
				if (holder != null && article == a) {
					if (a.deleted) {
						info.relatedArticles.clear();
						holder.infoHeader.setSofaVisible(false);
						if (pageHost != null) {
							pageHost.showDeletedView();
							return;
						}
					} else if ((!StringUtils.isEmpty(info.contextHtml) || !StringUtils.isEmpty(info.infoScript))
							&& holder.pageLoaded) {
						String currentUrl = normalizeUrl(holder.webView.getUrl());
						boolean isLocalHtml;
						if (currentUrl != null && currentUrl.startsWith("file:///android_asset/article/")) {
							isLocalHtml = true;
						} else {
							isLocalHtml = false;
						}
						// Embeds for the local page, or for a web article that shows exactly its
						// own URL with no back history. Context HTML itself is only inserted for
						// the local page. Example: a web article at its URL with no history embeds
						// just the info script.
						boolean shouldEmbed = isLocalHtml || holder.webView.canGoBack() || !a.isWebArticle()
								|| currentUrl == null || !currentUrl.equals(a.articleUrl) ? isLocalHtml : embedForWebArticle;
						if (isLocalHtml || shouldEmbed) {
							Logger.d("DetailActivity", "onInfo Loaded embedContextInfo");
							embedContextInfo(holder, info, isLocalHtml);
						}
					}
					holder.infoHeader.bind(info, infoClickListener, this);
					holder.infoHeader.loadAd();
					holder.infoHeader.updateLikeText();
					updateRelatedItems(info);
				}
				this.detailViews.commentAdapter.setArticle(article);
				this.detailViews.commentAdapter.setExtras(buildArticleProperties());
			}
		}
	}

	/**
	 * For instant-view articles, the original page's zoom is set to level 2 and then to a level
	 * from size: 3 gives 4, 2 gives 3, 1 gives 1, anything else 2. The page script gets the font
	 * name through the bridge.
	 */
	void applyFontSize(String fontSize, int size) {
		int finishedLevel = 1;
		DetailViewHolder2 holder = this.detailViews;
		if (holder != null) {
			if (article.hasInstantView()) {
				ScrollWebView originWebView = holder.originWebView;
				WebTextZoom.setLevel(originWebView, 2);
				WebTextZoom.setLevel(originWebView, size == 3 ? 4 : size == 2 ? 3 : size != 1 ? 2 : finishedLevel);
			}
			if ((article.isJsArticle() || article.hasInstantView()) && jsBridge != null) {
				jsBridge.notifyFontChanged(fontSize);
			}
			holder.commentAdapter.notifyDataSetChanged();
			holder.infoHeader.applyFontSize(size);
		}
	}

	void onArticleDetailLoaded(String key, Article a, ArticleDetail detail) {
		if (!isDestroyed()) {
			bindArticleDetail(detail);
		}
	}

	@Override
	public void onEvent(String event, Map<String, Object> params) {
		sendDetailEvent(event, params, null);
	}

	@Override
	public void onEvent(String event, Map<String, Object> params, long eventGroupId) {
		if (!isDestroyed()) {
			Logger.d("DetailActivity", "onRemoteImageLoaded");
			if (jsBridge != null && params != null && (article != null ? article.groupId : groupId) == eventGroupId) {
				jsBridge.sendEvent(event, params);
			}
		}
	}

	/**
	 * The dialog and its image loader are created on first use and reused; a call while it is
	 * showing, or with no images, does nothing.
	 */
	public void showImageGallery(List<ImageInfo> images, int index) {
		if (images != null && !images.isEmpty() && !isDestroyed()
				&& (imageGalleryDialog == null || !imageGalleryDialog.isShowing())) {
			if (imageGalleryDialog == null) {
				AvatarLoadListener galleryCache = new AvatarLoadListener(hostContext);
				imageGalleryDialog = new ImageGalleryDialog(hostContext, galleryCache, true);
				adCardController = new GalleryImageLoader(hostContext, imageLoader, imageLoaderCache, imageGalleryDialog,
						imageGalleryDialog);
				imageGalleryDialog.setImageLoader(adCardController);
			}
			imageGalleryDialog.setImages(images, index);
			imageGalleryDialog.show();
			imageGalleryDialog.playEnterAnimation();
		}
	}

	@Override
	public boolean handleBackPressed() {
		return handleBack();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url, int flag) {
		boolean handled = false;
		if (!StringUtils.isEmpty(url) && !isDestroyed()) {
			if (Logger.debug()) {
				Logger.v("DetailActivity", "check url: " + System.currentTimeMillis() + " " + url);
			}
			Uri uri = null;
			String scheme;
			try {
				uri = Uri.parse(url);
				scheme = uri.getScheme();
			} catch (Exception e1) {
				scheme = null;
			}
			if (uri != null && scheme != null) {
				if (!"bytedance".equals(scheme) && !"sslocal".equals(scheme)) {
					if (AppUtils.isHttpUrl(url)) {
						// An http(s) navigation leaves the current page: its progress is recorded,
						// a tracker for the new page is started, and the load monitor is told.
						view.setTag(R.id.webview_transform_key, null);
						view.setTag(R.id.webview_support_js, null);
						updateScrollProgress();
						updateDownloadKey(url);
						DetailViewHolder2 holder = this.detailViews;
						if (holder != null) {
							holder.loadMonitor.shouldOverrideUrlLoading(view, url, flag);
						}
					} else if (!scheme.equals("about") && !"about:blank".equals(url)) {
						try {
							if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
								url = SchemaBaseActivity.normalizeScheme(url);
							}
							// Settings get the first chance at other schemes; if not intercepted,
							// the schema handler opens them, and failures are ignored.
							if (settings.interceptUrl(url)) {
								return true;
							}
							SchemaBaseActivity.openUrl(hostContext, url);
						} catch (Exception ignored) {
						}
						handled = true;
					} else {
						view.setTag(R.id.webview_transform_key, null);
					}
				} else {
					handleLocalUri(view, url);
					handled = true;
				}
			} else {
				handled = true;
			}
		} else {
			handled = true;
		}
		return handled;
	}

	/**
	 * Strips the appended tt_* display parameters and the local page token from a url.
	 */
	public String normalizeUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			url = null;
		} else {
			int index = url.indexOf('#');
			if (index > 0) {
				int fontIndex = url.indexOf("tt_font=", index);
				if (fontIndex == index + 1) {
					url = url.substring(0, index);
				} else if (fontIndex > index) {
					int paramIndex = url.indexOf("&tt_font=", index);
					if (paramIndex > index) {
						url = url.substring(0, paramIndex);
					}
				}
			}
			if (url.startsWith("file:///android_asset/article/")) {
				int tokenIndex = url.indexOf("&token=");
				if (tokenIndex > 0) {
					url = url.substring(0, tokenIndex);
				}
			}
		}
		return url;
	}

	/**
	 * Maps 1, 2 and 3 to s, l and xl and any other size to m, as buildGlobalConfig does.
	 */
	public void setFontSize(int size) {
		String fontSize = "m";
		if (size == 1) {
			fontSize = "s";
		} else if (size == 2) {
			fontSize = "l";
		} else if (size == 3) {
			fontSize = "xl";
		}
		applyFontSize(fontSize, size);
	}

	@Override
	public void onPageStarted(WebView webView, String url, int flag) {
		if (Logger.debug()) {
			Logger.v("DetailActivity", "onPageStarted " + url + " " + webView.getOriginalUrl());
		}
		DetailViewHolder2 holder = this.detailViews;
		if (holder != null) {
			// A new load clears pageLoaded, so onArticleInfoLoaded will not inject into a page
			// that has not finished loading.
			holder.pageLoaded = false;
			holder.startedUrl = url;
		}
		if (holder != null && article != null) {
			holder.loadMonitor.onPageStart(webView, url, flag);
		}
	}

	/**
	 * Requests info only when the cached entry is missing or older than 600000 ms and the network
	 * is available; the result arrives through infoLoaderProxy.
	 */
	void loadInfoIfExpired(Article a) {
		if (a != null) {
			ArticleInfo info = articleInfoCache.get(a.groupId);
			long curTs = System.currentTimeMillis();
			boolean expired = info == null || curTs - info.fetchTime > 600000L;
			if (expired && NetworkUtils.isNetworkAvailable(hostContext)) {
				contextInfoLoader.load(a.getItemKey(), a, fromNotification ? "apn" : detailSource, null);
			}
		}
	}

	@Override
	public void onReply(Comment comment) {
		if (isViewValid() && comment != null) {
			this.pendingComment = comment;
			replyToPendingComment();
		}
	}

	/**
	 * Runs the per-frame checks after a scroll, in order: scroll threshold, adapter flag, list
	 * visibility, scroll-over timing, related-row timing and ad impression.
	 */
	void refreshDetailFrame(DetailViewHolder2 holder) {
		if (holder != null && holder.infoHeader != null) {
			updateLikeState(holder);
			markScrollOverThreshold(holder);
			if (holder.commentAdapter.ready) {
				holder.commentAdapter.ready = false;
			}
			recordScrollPosition(holder);
			trackNatantShow(holder);
			updateVisibleCommentTracking(holder);
			reportAdShowIfVisible(holder);
		}
	}

	/**
	 * Prefers the detail's image list; when that is empty, a single http(s) image from the URL is
	 * shown instead. The index is passed as given.
	 */
	void showImageGallery(String url, int index) {
		if (!isDestroyed() && (imageGalleryDialog == null || !imageGalleryDialog.isShowing())) {
			List<ImageInfo> images = new ArrayList<>();
			if (relatedDetail != null && relatedDetail.imageDetail != null) {
				images.addAll(relatedDetail.imageDetail);
			}
			if (images.isEmpty() && AppUtils.isHttpUrl(url)) {
				images.add(new ImageInfo(url, null));
			}
			if (!images.isEmpty()) {
				showImageGallery(images, index);
			}
		}
	}

	/**
	 * The web view background and the page theme follow the night flag unless the holder reports
	 * native content for an article without JavaScript support.
	 */
	void applyNightModeUi(boolean isNight) {
		DetailViewHolder2 holder = this.detailViews;
		if (holder != null) {
			Article current = this.article;
			if (!holder.isNativeContent(current) || current != null && current.supportJs()) {
				holder.webView.setBackgroundColor(resources.getColor(ThemeUtils2.getResId(activityBgColorRes, isNight)));
				if (jsBridge != null) {
					jsBridge.notifyThemeChanged(isNight ? "0" : "1");
				}
			}
			applyNightMode(holder, isNight);
			updateDetailLayerVisibility();
			holder.commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onBackToHome() {
		return backToPreviousTask();
	}

	/**
	 * Hooks a page's read tracker to ReadTrackManager; each finished stretch of reading of that page
	 * is sent as an event with the pages read out of the page count and the time spent.
	 */
	void registerReadTracker(ReadTracker tracker) {
		tracker.setListener((t, record) -> {
			// Example: a duration of 12500 ms is sent as 12.5 seconds.
			Map<String, Object> map = new HashMap<>();
			map.put("Pages Read", record.pagesRead);
			map.put("Page Count", record.pageCount);
			map.put("Read Time", record.duration / 1000.0);
			sendDetailEvent("Article Detail Read", map, null);
		});
	}

	/**
	 * Returns the tracker key for a page and makes its tracker pageCacheTask; an empty argument
	 * means the page now loaded, and null means there is no page.
	 */
	String downloadKeyFor(String url) {
		String pageUrl;
		if (StringUtils.isEmpty(url)) {
			pageUrl = getCurrentPageUrl();
		} else {
			pageUrl = normalizeUrl(url);
		}
		String key;
		if (StringUtils.isEmpty(pageUrl)) {
			key = null;
		} else {
			Article current = getArticle();
			long id = 0L;
			if (current != null) {
				id = current.groupId;
			}
			// Example: group 42 and the third page seen, URL u, give the map key "42_u" and the
			// tracker key "42_2_u"; the position comes from the map size when the binding is
			// created.
			key = String.valueOf(id) + "_" + pageUrl;
			PageBinding binding = pageCacheMap.get(key);
			ReadTracker tracker;
			if (binding == null) {
				PageBinding newBinding = new PageBinding(this);
				newBinding.position = pageCacheMap.size();
				tracker = new ReadTracker(hostContext.getApplicationContext(),
						String.valueOf(id) + "_" + newBinding.position + "_" + pageUrl, 4);
				newBinding.item = tracker;
				registerReadTracker(tracker);
				pageCacheMap.put(key, newBinding);
			} else {
				tracker = binding.item;
			}
			if (tracker == null) {
				key = null;
			} else {
				// The page count is recalculated on every call, since the content height can grow
				// after load.
				tracker.setPageCount(calcPageCount(), 31);
				pageCacheTask = tracker;
			}
		}
		return key;
	}

	@Override
	public void onTitleTap() {
		showAddressBarDialog();
	}

	/**
	 * The page index is integer division, e.g. scrollY 2500 on 1000-pixel pages is page 2; a zero
	 * page height skips the update.
	 */
	void onWebViewScrolled(int scrollY) {
		downloadKeyFor("");
		ReadTracker tracker = this.pageCacheTask;
		if (tracker != null) {
			int pageHeight = getPageHeight();
			if (pageHeight > 0) {
				tracker.onPageScrolled(scrollY / pageHeight);
			}
		}
	}

	@Override
	public void onPageFinished(WebView webView, String url, int flag) {
		if (!isDestroyed()) {
			if (Logger.debug()) {
				Logger.v("DetailActivity", "onPageFinished " + url);
			}
			if (url != null && !url.equals("about:blank")) {
				DetailViewHolder2 holder = this.detailViews;
				if (holder != null) {
					Article current = this.article;
					if (current != null) {
						if (flag == 1 && webView == holder.originWebView) {
							if (canWebViewGoBack()) {
								showHostBackMode();
							} else {
								showHostCloseMode();
							}
							removeFromParent(holder.instantViewOverlay);
						}
						holder.loadMonitor.onPageFinished(webView, url, flag);
						if (flag == 0) {
							boolean loadInfo;
							boolean isLocal;
							// A local article page always gets info injected, including the
							// context HTML.
							if (url.startsWith("file:///android_asset/article/")) {
								holder.pageLoaded = true;
								loadInfo = true;
								isLocal = true;
							} else if (AppUtils.isHttpUrl(url)) {
								holder.pageLoaded = true;
								// A web article counts as read only when the finished URL,
								// normalized, is exactly the article URL; then the read time is
								// stamped in memory and in both store records.
								if (current.isWebArticle()) {
									webView.getOriginalUrl();
									String normalized = normalizeUrl(url);
									if (normalized != null && normalized.equals(current.articleUrl)) {
										long curTs = System.currentTimeMillis();
										current.readTime = curTs;
										articleStore.updateReadTime(current.groupId, current.itemId, curTs, true);
										articleStore.updateReadTime(current.groupId, current.itemId, curTs, false);
										isLocal = false;
										loadInfo = true;
									} else {
										loadInfo = false;
										isLocal = false;
									}
								} else {
									loadInfo = false;
									isLocal = false;
								}
							} else {
								loadInfo = false;
								isLocal = false;
							}
							if (isLocal || loadInfo) {
								ArticleInfo info = articleInfoCache.get(current.groupId);
								long curTs = System.currentTimeMillis();
								// Fresh info is injected now; stale or missing info is fetched,
								// and onArticleInfoLoaded injects it when it arrives.
								if (info != null && curTs - info.fetchTime < 600000L) {
									Logger.d("DetailActivity", "onPageFinish embedContextInfo");
									embedContextInfo(holder, info, isLocal);
								} else {
									loadInfoIfExpired(current);
								}
							}
							// When this page's tracker has no records yet, a runnable is posted
							// for one second later.
							if (!StringUtils.isEmpty(downloadKeyFor(url)) && pageCacheTask != null
									&& pageCacheTask.getRecords().isEmpty()) {
								uiHandler.postDelayed(new DelayedTrackRunnable(this), 1000L);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Stamps the read time on the article and persists it through the store.
	 */
	void cacheArticleInfo(Article a) {
		if (a != null) {
			a.readTime = System.currentTimeMillis();
			ArticleStore store = ArticleStore.getInstance(hostContext);
			if (store != null) {
				store.updateLastReadTime(a);
			}
		}
	}

	@Override
	public void onDelete(Comment comment) {
		// Only the current user's own comments can be deleted, after a confirmation from the
		// repository.
		if (comment != null && settings.isCurrentUser(comment.userId)) {
			CommentRepository.getInstance(hostContext).confirmDelete(hostContext, new CommentDeleteCallback(this, comment));
		}
	}

	/**
	 * Persists the choice, then refreshTheme applies it only if ThemeManager's state differs from
	 * the last applied one.
	 */
	public void setNightMode(boolean nightMode) {
		settings.setNightMode(nightMode);
		refreshTheme();
	}

	@Override
	public void onSwitchTabClick() {
		switchArticleTab(false);
	}

	void subscribeComments(Article a) {
		if (a != null && !isPageLoading()) {
			commentManager.loadComments().subscribe(createCommentCallback());
		}
	}

	void pauseTracker(String key) {
		// Only stops the matching tracker; it stays registered and in the map.
		if (!StringUtils.isEmpty(key) && !pageCacheMap.isEmpty()) {
			for (Map.Entry<String, PageBinding> entry : pageCacheMap.entrySet()) {
				if (key.equals(entry.getKey())) {
					PageBinding value = entry.getValue();
					if (value != null && value.position >= 0) {
						ReadTracker tracker = value.item;
						if (tracker != null) {
							tracker.stop();
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the display URL, then the share URL, then the article URL; "" for a null article.
	 */
	public String getDisplayTitle(Article a) {
		return a == null ? "" : !TextUtils.isEmpty(a.displayUrl) ? a.displayUrl : !TextUtils.isEmpty(a.shareUrl) ? a.shareUrl : a.articleUrl;
	}

	@Override
	public void onMoreClick() {
		showMoreMenu();
	}

	@Override
	public void onWriteCommentClick() {
		writeComment();
	}

	@Override
	public void onCommentClick() {
		onCommentIconClick();
	}

	@Override
	public void onFavorClick() {
		toggleFavorite();
		// The login prompt follows only a favorite, not an unfavorite.
		if (!settings.isLoginPromptDisabled() && article != null && article.favorited) {
			showLoginPromptIfNeeded(hostContext, 2);
		}
	}

	@Override
	public void handleMsg(Message message) {
		// The menu controller sees each message first; only unhandled messages reach the switch.
		if (isViewValid() && (menuController == null || !menuController.handleMessage(message))) {
			boolean nightMode = ThemeManager.getInstance().nightMode;
			switch (message.what) {
				case 10001:
					showToast(ThemeUtils2.getResId(R.drawable.ic_toast_post_ok, nightMode), R.string.toast_report_ok);
					break;
				case 10002:
					showToast(ThemeUtils2.getResId(R.drawable.ic_toast_post_fail, nightMode), R.string.toast_report_fail);
					break;
				// Sent 120000 ms after onPause; if the fragment is still inactive, network loads
				// in webView are blocked. onResume removes the pending message and unblocks them.
				case 10011:
					if (!isActive() && detailViews != null) {
						try {
							detailViews.webView.getSettings().setBlockNetworkLoads(true);
						} catch (Exception ignored) {
						}
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onRepostClick() {
		repostArticle();
	}

	@Override
	public void onLoginReturned() {
		if (menuController != null) {
			menuController.resumePendingComment();
		}
	}

	@Override
	public boolean onBackKey() {
		return handleBack();
	}

	public DetailPageView getDetailHost() {
		return detailHost != null ? detailHost.get() : null;
	}

	/**
	 * Takes the article and its detail from the host page view rather than from the bundle;
	 * returns false without arguments, host or article, and onCreateView then finishes the
	 * activity.
	 */
	boolean parseArguments() {
		Bundle args = getArguments();
		if (args != null) {
			DetailPageView holder = getDetailHost();
			if (holder == null || holder.getArticle() == null) {
				return false;
			}
			article = holder.getArticle();
			relatedDetail = holder.getArticleDetail();
			noHwAcceleration = args.getBoolean("bundle_no_hw_acceleration", false);
			fromNotification = args.getBoolean("from_notification", false);
			category = args.getString("category");
			boolean viewComments = args.getBoolean("view_comments", false);
			isJumpComment = args.getBoolean("is_jump_comment", false);
			// A stay_tt of 0 marks a page opened from another task, so that task's id and intent
			// are read for backToPreviousTask.
			if (args.containsKey("stay_tt")) {
				stayTt = args.getInt("stay_tt");
				if (stayTt == 0) {
					previousTaskId = args.getInt("previous_task_id");
					previousTaskIntent = args.getString("previous_task_intent");
				}
			}

			logExtra = args.getString("log_extra");
			viewSingleId = args.getBoolean("view_single_id", false);
			groupId = article.groupId;
			itemId = article.itemId;
			aggrType = article.aggrType;
			articleSource = article.articleType;
			// view_comments sets the group to jump to once the content is bound.
			if (viewComments && article != null) {
				jumpCommentGroupId = article.groupId;
				if (article.commentInfo != null) {
					jumpCommentRelatedId = article.commentInfo.id;
				}
			}
			if (args.containsKey("detail_source")) {
				detailSource = args.getString("detail_source");
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates the action handlers, the fullscreen frame and the image loaders, and sizes list
	 * images from the screen. It needs rootView and menuController from onCreateView, and
	 * adImageWidth must already be computed.
	 */
	protected void initLoaders() {
		ViewUtils.getScreenWidth(hostContext);
		isContentBound = false;
		menuController.setCommentData(this);
		articleActionManager = new CommentSendHandler(hostContext, this, settings, false);
		deviceInfo = new DeviceInfo(hostContext);
		createCount++;
		enabledFlag = settings.isCustomViewEnabled();
		boolean nightMode = ThemeManager.getInstance().nightMode;
		fullscreenVideoFrame = (FullscreenVideoFrame) rootView.findViewById(R.id.customview_layout);
		fullscreenVideoFrame.setListener(new FullscreenCallback(this));
		rootView.setBackgroundResource(ThemeUtils2.getResId(R.color.activity_bg_color, nightMode));
		// An instant article opens on tab 1 (original page) when it is a web article, otherwise on
		// tab 0.
		if (article != null && article.hasInstantView()) {
			isInstantArticle = article.hasInstantView();
			articleTabState = article.isWebArticle() ? 1 : 0;
		}
		Resources res = getResources();
		int bannerImageSize = res.getDimensionPixelSize(R.dimen.detail_ad_banner_img_size);
		int bannerImageCorner = res.getDimensionPixelSize(R.dimen.detail_ad_banner_img_corner);
		imageLoader = new ImageHolder();
		imageRequestQueue = new AvatarLoadListener(hostContext);
		adBannerLoader = new AvatarLoader(R.drawable.detail_ad_banner_img_bg, imageLoader, imageRequestQueue,
				bannerImageSize, false, bannerImageCorner, false);
		listImageLoader = new ImageLoader(hostContext, imageLoader, 4, 8, 2, imageRequestQueue, adImageWidth, 2000,
				R.drawable.clip_progress_listpage);
		int maxWidth = res.getDimensionPixelSize(R.dimen.item_image_max_width);
		int height = res.getDimensionPixelSize(R.dimen.item_image_height);
		int width = res.getDimensionPixelSize(R.dimen.item_image_width);
		int screenWidth = res.getDisplayMetrics().widthPixels;
		int cellPadding = res.getDimensionPixelOffset(R.dimen.item_image_total_padding);
		int adPadding = res.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
		// Item images are a third of the usable width, at least the base width and at most the
		// maximum, with height kept in ratio. Example: 1080 screen, 60 padding, width 300, height
		// 200, max 400: 340 wide and 340 * 200 / 300 = 226 high.
		int imageWidth = (screenWidth - cellPadding) / 3;
		if (imageWidth < width) {
			imageWidth = width;
		}
		itemImageWidth = imageWidth <= maxWidth ? imageWidth : maxWidth;
		itemImageHeight = itemImageWidth * height / width;
		feedAdWidth = screenWidth - adPadding;
		feedAdImageWidth = feedAdWidth;
		itemImageLoader = new ImageLoader(hostContext, imageLoader, 16, 20, 2, imageRequestQueue, itemImageWidth,
				itemImageHeight);
		feedAdImageLoader = new ImageLoader(hostContext, imageLoader, 4, 8, 2, imageRequestQueue, feedAdWidth,
				feedAdImageWidth, R.drawable.clip_progress_listpage);
	}

	@Override
	public int getMenuState() {
		Article current = getArticle();
		return current == null ? 0 : current.getCommentMode();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PlatformHelper.handleActivityResult(requestCode, resultCode, data)) {
			isActivityResultHandled = true;
		} else if (requestCode == 1003) {
			menuController.resumePendingComment();
		} else {
			if (webChromeClient != null) {
				webChromeClient.onActivityResult(requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.article_detail_fragment, container, false);
		settings = AppData.getInstance();
		hostContext = getActivity();
		networkMonitor = new NetworkMonitor(hostContext);
		batchActionManager = new BatchActionHandler(hostContext, settings, null, null);
		menuController = new ArticleDetailMenuController((BaseActivity) getActivity(), ArticleCategory.ARTICLE, uiHandler,
				batchActionManager, this, this);
		resources = hostContext.getResources();
		loginManager = AccountManager.getInstance();
		isNightMode = false;
		isFirstResume = true;
		articleStore = ArticleStore.getInstance(hostContext);
		View view;
		if (!parseArguments()) {
			getActivity().finish();
			view = null;
		} else {
			// Hardware acceleration is disabled when either the arguments or settings disable it.
			if (!noHwAcceleration) {
				noHwAcceleration = settings.isHwAccelerationDisabled();
			}
			if (fromNotification) {
				showSplashOnResume = true;
			}
			adImageWidth = getResources().getDisplayMetrics().widthPixels
					- getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
					- getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right);
			initLoaders();
			initViewsAndSettings();
			initWebViews(rootView.findViewById(R.id.detail_page));
			articleLoader = new ArticleShareHelper((BaseActivity) getActivity(), batchActionManager, articleActionManager,
					menuController, 200);
			articleLoader.setAnalytics(this);
			view = rootView;
		}
		return view;
	}

	@Override
	public void onDestroy() {
		unregisterDownloadListeners();
		if (tipPopup != null) {
			tipPopup.dismiss();
		}
		if (networkMonitor != null) {
			networkMonitor.onDestroy();
		}
		if (adBannerLoader != null) {
			adBannerLoader.destroy();
		}
		if (imageLoader != null) {
			imageLoader.clear();
		}
		DetailViewHolder2 holder = this.detailViews;
		if (holder != null) {
			holder.commentAdapter.onDestroy();
			WebViewLifecycle.onDestroy(holder.webView);
			WebViewLifecycle.onDestroy(holder.originWebView);
		}
		if (articleDetailLoader != null) {
			articleDetailLoader.stop();
		}
		if (contextInfoLoader != null) {
			contextInfoLoader.stop();
		}
		if (itemImageLoader != null) {
			itemImageLoader.destroy();
		}
		if (feedAdImageLoader != null) {
			feedAdImageLoader.destroy();
		}
		if (adCardController != null) {
			adCardController.destroy();
		}
		if (listImageLoader != null) {
			listImageLoader.destroy();
		}
		ImageProvider.removeCallback(this);
		if (jsBridge != null) {
			jsBridge.onDestroy();
		}
		if (this.detailViews != null && this.detailViews.infoHeader != null) {
			this.detailViews.infoHeader.destroyBanner();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		if (!MENU_ENABLED) {
			consumed = super.onOptionsItemSelected(item);
		} else {
			int itemId = item.getItemId();
			if (itemId == R.id.menu_write) {
				if (menuController != null) {
					menuController.submitComment(null, 0L, true);
					commentEditPosition = 0;
				}
			} else if (itemId == R.id.menu_comment) {
				onCommentIconClick();
			} else if (itemId == R.id.menu_repost) {
				repostArticle();
			} else if (itemId == R.id.menu_dislike) {
				if (menuController != null) {
					menuController.toggleDislike();
				}
			} else if (itemId == R.id.menu_report) {
				onReport();
			} else if (itemId == R.id.menu_garbage) {
				if (menuController != null) {
					menuController.submitReport();
				}
			} else if (itemId == R.id.menu_favor) {
				toggleFavorite();
			} else {
				consumed = super.onOptionsItemSelected(item);
			}
		}
		return consumed;
	}

	@Override
	public void onPause() {
		PageInfo initial = null;
		updateScrollProgress();
		DetailViewHolder2 holder = this.detailViews;
		Article current = this.article;
		if (holder != null && current != null && holder.contentBound && currentTrackKey != null
				&& current.groupId == currentTrackKey.groupId) {
			reportDetailStayTime();
		}
		stayStartTime = 0L;
		currentTrackKey = null;
		stayItemId = 0L;
		settings.saveData();
		if (current != null) {
			for (PageInfo info : visitedPages.values()) {
				if (info.index == 0) {
					initial = info;
				}
				if (Logger.debug()) {
					Logger.v("DetailActivity",
							"== " + info.index + " " + info.url + " " + info.maxProgress + " " + info.pageCount);
				}
			}
			if (initial != null && initial.url != null && !initial.url.startsWith("file:///android_asset/article/")
					&& initial.url.equals(current.articleUrl)) {}
		}
		if (holder != null) {
			holder.commentAdapter.onPause();
			holder.loadMonitor.reportStat(hostContext);
			WebViewTimers.pause(holder.webView);
			WebViewLifecycle.onPause(hostContext, holder.webView);
			// The network block is only scheduled when the activity is not finishing.
			if (!getActivity().isFinishing()) {
				uiHandler.sendEmptyMessageDelayed(10011, 120000L);
			}
		}
		super.onPause();
		if (jsBridge != null) {
			jsBridge.onPause();
		}
		if (tipPopup != null) {
			tipPopup.dismiss();
		}
		// Scroll-over and related-item stay times are sent last, after the superclass and bridge
		// pause.
		reportNatantStayTime();
		reportAllStayTimes();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		try {
			super.onPrepareOptionsMenu(menu);
			if (MENU_ENABLED && menuController != null) {
				Article current = getArticle();
				if (current != null && current.deleted) {}
				refreshMenu();
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onResume() {
		if (networkMonitor != null) {
			networkMonitor.onResume();
		}
		DetailViewHolder2 holder = this.detailViews;
		if (holder != null) {
			uiHandler.removeMessages(10011);
			holder.webView.getSettings().setBlockNetworkLoads(false);
		}
		super.onResume();
		userAgent = settings.getUserAgent();
		// Only the first resume sends the enter event and binds content; later resumes drop this
		// article's related-feed cache slot 3 if it holds items.
		if (isFirstResume) {
			isFirstResume = false;
			sendDetailEvent("Article Detail Enter", null, null);
			bindArticleToViews();
		} else if (!settings.getFeedCache(3, this.article.getItemKey()).items.isEmpty()) {
			settings.removeFeedCache(3, this.article.getItemKey());
		}
		refreshTheme();
		fontSizeLevel = settings.getFontSizePref();
		if (articleDetailLoader != null) {
			articleDetailLoader.resume();
		}
		if (contextInfoLoader != null) {
			contextInfoLoader.resume();
		}
		if (adCardController != null) {
			adCardController.resume();
		}
		if (itemImageLoader != null) {
			itemImageLoader.resume();
		}
		if (feedAdImageLoader != null) {
			feedAdImageLoader.resume();
		}
		if (holder != null) {
			holder.commentAdapter.onResume();
			WebViewTimers.resume(holder.webView);
		}
		if (listImageLoader != null) {
			listImageLoader.resume();
		}
		Article current = this.article;
		long currentSourceId = this.sourceId;
		// Stay timing restarts only when content is already bound; otherwise bindArticle or
		// bindArticleDetail start it later.
		if (current != null && holder != null && holder.contentBound) {
			stayStartTime = System.currentTimeMillis();
			currentTrackKey = new DetailEvent(current.groupId, current.itemId, current.aggrType);
			stayItemId = currentSourceId;
		} else {
			stayStartTime = 0L;
			currentTrackKey = null;
			stayItemId = 0L;
		}
		if (current != null) {
			onDetailLoaded(current);
		}
		// A handled platform result triggers an account refresh instead of the splash check; a
		// notification launch may show the splash once.
		if (isActivityResultHandled) {
			AccountManager.refreshAccount(getActivity(), true, true);
		} else {
			SplashAdActivity.launchIfNeeded(getActivity(), showSplashOnResume);
			showSplashOnResume = false;
		}
		isActivityResultHandled = false;
		if (adBannerLoader != null) {
			adBannerLoader.resume();
		}
		if (jsBridge != null) {
			jsBridge.onResume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (adBannerLoader != null) {
			adBannerLoader.stop();
		}
		if (detailViews != null && detailViews.commentAdapter != null) {
			detailViews.commentAdapter.onStop();
		}
		if (articleDetailLoader != null) {
			articleDetailLoader.pause();
		}
		if (contextInfoLoader != null) {
			contextInfoLoader.pause();
		}
		if (adCardController != null) {
			adCardController.stop();
		}
		if (listImageLoader != null) {
			listImageLoader.stop();
		}
		if (itemImageLoader != null) {
			itemImageLoader.stop();
		}
		if (feedAdImageLoader != null) {
			feedAdImageLoader.stop();
		}
	}

	public Article getArticle() {
		return article;
	}

	/**
	 * Handles back inside the page. The tracked progress is saved first; web content simply goes
	 * back; local content goes back only to an http(s) entry and otherwise rebinds the article
	 * with a forced reload. Returns false when there is nothing to go back to.
	 */
	public boolean goBackInWebView() {
		long noGroupId = 0L;
		WebBackForwardList backForwardList = null;
		boolean handled = false;
		updateScrollProgress();
		SSWebView webView;
		if (isInstantArticle && articleTabState == 1) {
			webView = detailViews.originWebView;
		} else {
			webView = detailViews.webView;
		}
		if (webView != null && webView.canGoBack()) {
			if (isInstantArticle && articleTabState == 1 || !isInstantArticle && this.article.isWebArticle()) {
				webView.goBack();
				webView.setTag(R.id.webview_transform_key, null);
			} else {
				String url = webView.getUrl();
				// On the local article page, returns false so back leaves the screen instead of
				// navigating.
				if (!StringUtils.isEmpty(url) && url.startsWith("file:///android_asset/article/")) {
					return handled;
				}
				try {
					backForwardList = detailViews.webView.copyBackForwardList();
				} catch (Exception ignored) {
				}
				if (backForwardList != null && backForwardList.getCurrentIndex() >= 1) {
					if (AppUtils.isHttpUrl(backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl())) {
						webView.goBack();
					} else {
						Article current = this.article;
						long gid = current != null ? current.groupId : noGroupId;
						bindArticle(detailViews, current, gid, true, false);
					}
				} else {
					Article current = this.article;
					long gid = current != null ? current.groupId : noGroupId;
					bindArticle(detailViews, current, gid, true, false);
				}
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Navigation inside the web view takes priority over leaving the task; with no views, only
	 * task handling is tried.
	 */
	public boolean handleBack() {
		boolean handled = false;
		if (isViewValid() && isAdded()) {
			if (detailViews == null) {
				handled = backToPreviousTask();
			} else if (goBackInWebView() || backToPreviousTask()) {
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Relaunches the app when this page is the task root, or returns to the task the page was opened from.
	 */
	public boolean backToPreviousTask() {
		boolean handled = false;
		// All task handling applies only to pages with view_single_id; otherwise back is not
		// handled here.
		if (viewSingleId) {
			boolean fromPreviousTask = stayTt == 0;
			Intent launchIntent;
			// A task-root page not opened from another task finishes and launches the app's main
			// intent marked as a quick launch.
			if (getActivity().isTaskRoot() && !fromPreviousTask) {
				launchIntent = AppUtils.getLaunchIntent(hostContext, hostContext.getPackageName());
			} else {
				launchIntent = null;
			}
			if (launchIntent != null) {
				getActivity().finish();
				if (settings != null) {
					settings.setLastQuickLaunchTime(System.currentTimeMillis());
				}
				launchIntent.putExtra("quick_launch", true);
				startActivity(launchIntent);
				handled = true;
			} else if (fromPreviousTask && previousTaskId > 0 && !StringUtils.isEmpty(previousTaskIntent)) {
				boolean finished = false;
				try {
					List<ActivityManager.RecentTaskInfo> recentTasks = ((ActivityManager) hostContext
							.getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(2, 2);
					ActivityManager.RecentTaskInfo info;
					// Index 1 of the recent tasks is taken as the previous task; the page finishes
					// and reopens the stored intent only when that task's id matches the recorded
					// one.
					if (recentTasks != null && recentTasks.size() > 1) {
						info = recentTasks.get(1);
					} else {
						info = null;
					}
					if (info != null && info.id == previousTaskId) {
						getActivity().finish();
						finished = true;
					}
				} catch (Exception ignored) {
				}
				if (finished) {
					try {
						startActivity(Intent.parseUri(previousTaskIntent, 1));
						handled = true;
					} catch (Exception ignored) {
					}
				}
			}
		}
		return handled;
	}

	@Override
	public JsBridge getHybridBridge() {
		return jsBridge;
	}

	@Override
	public Activity getHostActivity() {
		return getActivity();
	}

	/**
	 * A negative elapsed time is reported as 0; nothing is sent without an open interval for a
	 * positive group id.
	 */
	void reportDetailStayTime() {
		long noStay = 0L;
		if (currentTrackKey != null && currentTrackKey.groupId > 0L && stayStartTime > 0L) {
			long elapsed = System.currentTimeMillis() - stayStartTime;
			long stayTime = elapsed >= 0L ? elapsed : noStay;
			Map<String, Object> properties = new HashMap<>();
			properties.put("Stay Time", stayTime / 1000.0);
			sendDetailEvent("Article Detail Stay", properties, null);
		}
	}

	/**
	 * Applies the theme only when active and when ThemeManager's state differs from the last
	 * applied one, so repeated calls cost nothing.
	 */
	void refreshTheme() {
		if (isActive()) {
			boolean nightMode = ThemeManager.getInstance().nightMode;
			if (nightMode != isNightMode) {
				isNightMode = nightMode;
				menuController.updateNotifyTheme();
				rootView.setBackgroundResource(ThemeUtils2.getResId(R.color.activity_bg_color, nightMode));
				applyNightModeUi(nightMode);
				DetailPageView host = getDetailHost();
				if (host != null) {
					host.applyBarsTheme();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		if (customView == null) {
			customViewCallback = null;
		} else {
			try {
				getActivity().setRequestedOrientation(1);
				fullscreenVideoFrame.setVisibility(View.GONE);
				fullscreenVideoFrame.removeView(customView);
				customView = null;
				customViewCallback.onCustomViewHidden();
			} catch (Throwable e1) {
				Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + e1.toString());
			}
		}
	}

	/**
	 * In night mode the overlay is shown only for web articles whose content does not support
	 * JavaScript, and also when there is no article; otherwise, and in day mode, it is INVISIBLE.
	 */
	void updateDetailLayerVisibility() {
		int visible = 0;
		int showOverlay = 1;
		DetailViewHolder2 holder = this.detailViews;
		if (holder != null && holder.nightModeOverlay != null) {
			if (!holder.nightMode) {
				holder.nightModeOverlay.setVisibility(View.INVISIBLE);
			} else {
				Article current = this.article;
				if (current != null) {
					if (current.isWebArticle()) {
						if (!holder.contentBound) {
							if (current.supportJs()) {
								showOverlay = 0;
							}
						} else if (current.supportJs()) {
							showOverlay = 0;
						}
					} else {
						showOverlay = 0;
					}
				}
				holder.nightModeOverlay.setVisibility(showOverlay == 0 ? 4 : visible);
			}
		}
	}

	@Override
	public long getTimestamp() {
		return sourceId;
	}
}
