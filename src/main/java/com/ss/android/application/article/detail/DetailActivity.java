/*
 * Shows one article per screen. readIntent picks the article, showArticle builds a fresh page
 * holder in the frame and starts the detail, info and first comment-page loads, and the
 * main-thread callbacks fill the WebView, the related-article header and the comment list. Each
 * async result is checked against the current article, and page downloads against currentItemId,
 * so answers for an article that has been replaced are dropped. Title bar, bottom bar and menu
 * actions end in updateTitle and updateBottomBar, which read the shared article fields. The
 * lifecycle methods pause, resume and destroy the loaders and the current holder, and onPause
 * reports the read progress gathered per page URL.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentConfig;
import com.ss.android.application.article.comment.CommentContainer;
import com.ss.android.application.article.comment.CommentGroup;
import com.ss.android.application.article.comment.CommentList;
import com.ss.android.application.article.comment.CommentLoader;
import com.ss.android.application.article.comment.CommentRepository;
import com.ss.android.application.article.detail.ui.WebViewCallback;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedCacheEntry;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentSendHandler;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.utils.kit.Logger;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The older article detail screen: one article per screen, its body in a WebView over the info
 * header (related articles) and the comment list, a title bar and a bottom bar. Reached through
 * {@link DetailIntentRouter} when {@code AppData.isArticleHeaderVisible()} is false.
 * Intent: view_single_id with group_id/item_id/aggr_type, or list_type + category (+ index) of a
 * feed list the caller cached in AppData; detail_source, is_jump_comment, referer.
 */
public class DetailActivity extends BaseActivity implements DetailLoadListener, WebViewCallback,
        CommentActionListener, DetailCommentCallback, ArticleDetailHost, EventCallback {

    private static final String TAG = "DetailActivity";
    /** Comment page size, as the comment list API takes it. */
    static final int COMMENT_PAGE_SIZE = 20;
    /** Downloaded pages above this size are shown from their URL instead. */
    static final int MAX_PAGE_BYTES = 512000;

    Context context;
    AppData appData;
    Article article;
    String category;
    String detailSource;
    String userAgent;
    String referer;
    /**
     * Item id of the shown article, or its group id when the item id is not positive. Page
     * downloads carry this id back, and a result with another id is ignored.
     */
    long currentItemId;
    /**
     * Offset of the next comment page. It is reset to 0 for each article and set after each page
     * to the requested offset plus the number of comments returned.
     */
    int commentOffset;
    /**
     * Cleared when openUrl navigates the WebView, and recomputed from canGoBack on every history
     * update.
     */
    boolean useDefaultBack = true;
    boolean isVideoDetail;
    /**
     * Set from either of two intent flags. bindDetail consumes it once and scrolls to the comments
     * after the first successful bind.
     */
    boolean jumpToComment;

    View progressView;
    View favorView;
    View commentEntryView;
    TextView titleView;
    TextView commentCountView;
    ViewGroup pageFrame;

    /**
     * Views of the page now in the frame. showArticle replaces it after releasing the old one, and
     * onDestroy releases it and sets it to null.
     */
    DetailViewHolder currentHolder;
    DetailLoader detailLoader;
    ArticleShareHelper moreActionHelper;
    ArticleDetailMenuController menuController;
    BatchActionHandler batchActionHandler;

    /**
     * Each loader gets its own callback object built on this activity. Only articleLoader is
     * paused and resumed with the activity, and all six are destroyed in onDestroy.
     */
    AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail> articleLoader;
    AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail> itemLoader;
    AsyncLoader<String, Article, String, Void, ArticleDetail> pageLoader;
    AsyncLoader<String, Article, String, Void, ArticleInfo> infoLoader;
    AsyncLoader<Long, CommentConfig, Void, Void, Boolean> commentLoader;
    AsyncLoader<String, Long, Void, Void, NetworkResponse> pageDataLoader;

    /**
     * Main-thread handler for the progress, list-selection and refresh runnables; onDestroy drops
     * everything still queued on it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private ImageHolder imageQueue;
    private NetworkMonitor networkMonitor;
    /**
     * Read progress keyed by page URL, or by item key before a page is bound. getPageInfo creates
     * entries on first use and they live as long as the activity.
     */
    private final Map<String, ArticlePageInfo> pageInfos = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appData = AppData.getInstance();
        setContentView(R.layout.detail_activity);
        // The article must be known before anything is built, since showArticle needs it; an
        // intent without one closes the screen at once.
        if (!readIntent(getIntent())) {
            finish();
            return;
        }
        userAgent = appData.getUserAgent();
        networkMonitor = new NetworkMonitor(this);
        imageQueue = new ImageHolder();
        // Views come before loaders, and both come before showArticle, which uses moreActionHelper
        // from initViews and the loaders from initLoaders.
        initViews();
        initLoaders();
        showArticle(article);
    }

    /** False when the intent names no article. */
    boolean readIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        detailSource = intent.getStringExtra("detail_source");
        referer = intent.getStringExtra("referer");
        // Either flag asks to open at the comments.
        jumpToComment = intent.getBooleanExtra("is_jump_comment", false)
                || intent.getBooleanExtra("view_comments", false);
        category = intent.getStringExtra("category");
        // Single-article mode reuses an article cached under the group/item key, or else builds a
        // bare one from the ids. A group id of 0 or below, which is also the default when the
        // extra is absent, rejects the intent.
        if (intent.getBooleanExtra("view_single_id", false)) {
            long groupId = intent.getLongExtra("group_id", 0);
            long itemId = intent.getLongExtra("item_id", 0);
            int aggrType = intent.getIntExtra("aggr_type", 0);
            if (groupId <= 0) {
                return false;
            }
            Article cached = appData.getArticleCache(Article.buildKey(groupId, itemId));
            article = cached != null ? cached : new Article(groupId, itemId, aggrType);
            return true;
        }
        int listType = intent.getIntExtra("list_type", 0);
        // List type 3 caches its feed under related_key rather than under the category.
        String key = listType == 3 ? intent.getStringExtra("related_key") : category;
        FeedCacheEntry entry = appData.getFeedCache(listType, key);
        // Without an index extra, the entry's saved position is used. For example, index 4 of a
        // 10-item list opens items[4], while 10 or -1 fails the check below, as does an item
        // without an article.
        int index = intent.getIntExtra("index", entry.position);
        List<FeedItem> items = entry.items;
        if (items == null || index < 0 || index >= items.size() || items.get(index).article == null) {
            return false;
        }
        article = items.get(index).article;
        return true;
    }

    void initViews() {
        progressView = findViewById(R.id.progessbar);
        titleView = (TextView) findViewById(R.id.title);
        pageFrame = (ViewGroup) findViewById(R.id.frame);
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.close_all_webpage).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.top_more_title).setOnClickListener(new DetailMenuClickListener(this));
        titleView.setOnClickListener(new TopBarClickListener(this));
        findViewById(R.id.tool_bar).setOnClickListener(new BottomBarClickListener(this));
        findViewById(R.id.write_comment_layout).setOnClickListener(new WriteCommentClickListener(this));
        commentEntryView = findViewById(R.id.view_comment_layout);
        commentEntryView.setOnClickListener(new CommentClickListener(this));
        commentCountView = (TextView) findViewById(R.id.action_comment_count);
        favorView = findViewById(R.id.action_favor);
        favorView.setOnClickListener(new FavorClickListener(this));
        findViewById(R.id.action_repost).setOnClickListener(new RetryRepostClickListener(this));
        findViewById(R.id.retry).setOnClickListener(new RetryRepostClickListener(this));
        findViewById(R.id.source).setOnClickListener(new SourceClickListener(this));

        // One batch handler is shared by the menu controller, the share helper and the favorite
        // and like handlers below, all of which queue their actions on it.
        batchActionHandler = new BatchActionHandler(this, appData, null, null);
        menuController = new ArticleDetailMenuController(this, ArticleCategory.ARTICLE, handler,
                batchActionHandler, this, this);
        CommentSendHandler sendHandler = new CommentSendHandler(this, this, appData, false);
        moreActionHelper = new ArticleShareHelper(this, batchActionHandler, sendHandler, menuController, 0);
        moreActionHelper.setAnalytics(this);
    }

    void initLoaders() {
        detailLoader = new DetailLoader(this, this);
        articleLoader = new AsyncLoader<>(new DetailArticleLoaderCallback(this));
        itemLoader = new AsyncLoader<>(new DetailItemLoaderCallback(this));
        pageLoader = new AsyncLoader<>(new DetailPageLoaderCallback(this));
        infoLoader = new AsyncLoader<>(new ArticleInfoLoaderCallback(this));
        commentLoader = new AsyncLoader<>(new CommentConfigLoaderCallback(this));
        pageDataLoader = new AsyncLoader<>(new DetailDataLoaderCallback(this));
    }

    // ---- the page ----

    /** Builds the page of an article in the frame and starts loading its detail. */
    void showArticle(Article a) {
        article = a;
        // For example, itemId 7 gives 7, and itemId 0 with groupId 42 gives 42.
        currentItemId = a.itemId > 0 ? a.itemId : a.groupId;
        commentOffset = 0;
        // The old WebView is stopped and destroyed before its container leaves the frame.
        if (currentHolder != null) {
            releaseHolder(currentHolder);
        }
        pageFrame.removeAllViews();
        currentHolder = createHolder();
        pageFrame.addView(currentHolder.container);
        moreActionHelper.setArticle(a);
        updateTitle(TextUtils.isEmpty(a.source) ? "" : a.source);
        updateBottomBar(currentHolder);
        progressView.setVisibility(View.VISIBLE);
        findViewById(R.id.detail_error_view).setVisibility(View.GONE);
        String key = a.getItemKey();
        if (a.groupId > 0 && TextUtils.isEmpty(a.title)) {
            // No article data yet: the full detail brings the article with it.
            pageLoader.load(key, a, referer, null);
        } else {
            articleLoader.load(key, a, a, null);
        }
        // The info header and the first comment page load alongside the detail rather than after
        // it.
        infoLoader.load(key, a, detailSource, null);
        loadMoreComments(0);
    }

    DetailViewHolder createHolder() {
        LayoutInflater inflater = LayoutInflater.from(this);
        DetailViewHolder vh = new DetailViewHolder();
        vh.container = (ViewGroup) inflater.inflate(R.layout.detail_page, pageFrame, false);
        // The holder is stored as the container's tag so it can be fetched back from the view
        // alone.
        vh.container.setTag(vh);
        vh.scrollView = (DetailScrollView) vh.container.findViewById(R.id.webview_layout);
        vh.webView = (ScrollWebView) vh.container.findViewById(R.id.top_webview);
        vh.listView = (ListView) vh.container.findViewById(R.id.bottom_listview);
        vh.webView.getSettings().setJavaScriptEnabled(true);
        vh.webView.setWebViewClient(new DetailWebViewClient(this, this, 0));
        vh.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                DetailActivity.this.onProgressChanged(view, progress);
            }
        });
        vh.webView.setScrollListener(new DetailPageScrollListener(this));

        vh.headerView = inflater.inflate(R.layout.detail_info_first_header, vh.listView, false);
        View secondHeader = inflater.inflate(R.layout.detail_info_second_header, vh.listView, false);
        vh.footerView = inflater.inflate(R.layout.ss_new_comment_footer, vh.listView, false);
        vh.likeView = vh.headerView.findViewById(R.id.detail_like_ll);
        vh.shareView = vh.headerView.findViewById(R.id.detail_share_facebook_ll);
        vh.twitterView = vh.headerView.findViewById(R.id.detail_share_twitter_ll);
        vh.likeView.setOnClickListener(new ToggleArticleClickListener(this));
        vh.shareView.setOnClickListener(new ShareClickListener(this));
        vh.twitterView.setOnClickListener(new ShareClickListener(this));
        Context ctx = this;
        AvatarLoadListener fetcher = new AvatarLoadListener(ctx);
        int w = getResources().getDimensionPixelSize(R.dimen.item_image_width);
        int h = getResources().getDimensionPixelSize(R.dimen.item_image_height);
        int screenW = getResources().getDisplayMetrics().widthPixels;
        vh.commentHeader = new DetailFooterHelper(this, networkMonitor, inflater, vh.headerView, secondHeader,
                new AvatarLoader(0, imageQueue, fetcher, w, false, 0, false),
                new ImageLoader(ctx, imageQueue, 4, 8, 2, fetcher, screenW, 2000),
                new ImageLoader(ctx, imageQueue, 16, 20, 2, fetcher, w, h),
                new ImageLoader(ctx, imageQueue, 4, 8, 2, fetcher, screenW, screenW),
                w, h, screenW, screenW, screenW, false);
        // The header helper, comment group and adapter take the article at creation, which is why
        // showArticle builds a new holder for each article instead of rebinding one.
        vh.commentHeader.setArticle(article);
        vh.actionBar = new DetailPageView2(this, vh.footerView);
        vh.commentFooter = new CommentGroup(article.groupId);
        vh.commentList = new CommentAdapter(this, CommentContainer.from((ViewGroup) findViewById(R.id.root)), this);
        vh.commentList.setArticle(article);
        // Both headers and the footer are added as non-selectable, so getHeaderViewsCount() is 2
        // and onCommentClick's target position 1 is the second header.
        vh.listView.addHeaderView(vh.headerView, null, false);
        vh.listView.addHeaderView(secondHeader, null, false);
        vh.listView.addFooterView(vh.footerView, null, false);
        vh.listView.setAdapter(vh.commentList);
        vh.listView.setOnScrollListener(new DetailListScrollListener(this));
        return vh;
    }

    /**
     * Runs for the outgoing holder in showArticle and in onDestroy. The holder cannot be reused
     * afterwards because its WebView is destroyed.
     */
    void releaseHolder(DetailViewHolder vh) {
        vh.webView.stopLoading();
        vh.webView.destroy();
        vh.commentList.onDestroy();
        vh.commentHeader.reportAdShown();
    }

    /** The holder's article page info, kept per page URL for the read-progress event. */
    ArticlePageInfo getPageInfo() {
        if (currentHolder == null || article == null) {
            return null;
        }
        // Uses the page URL set by bindDetail or openUrl, and falls back to the item key before
        // any page is bound.
        String url = currentHolder.pageUrl != null ? currentHolder.pageUrl : article.getItemKey();
        ArticlePageInfo info = pageInfos.get(url);
        if (info == null) {
            info = new ArticlePageInfo();
            info.url = url;
            pageInfos.put(url, info);
        }
        return info;
    }

    DetailViewHolder getCurrentItem() {
        return article != null ? currentHolder : null;
    }

    // ---- loaders (background side) ----

    ArticleDetail loadDetail(ArticleItem item, boolean initial) {
        return ArticleStore.getInstance(context).loadDetail(item, initial);
    }

    /**
     * This and the following background fetches log any throwable and return null, which the
     * main-thread callbacks treat as a load failure.
     */
    ArticleDetail loadItemDetail(ArticleItem item, boolean initial) {
        try {
            return ArticleQueryTask.fetchArticleDetail(ArticleStore.getInstance(context), item.groupId,
                    item.itemId, item.aggrType, initial, referer);
        } catch (Throwable t) {
            Logger.d(TAG, "item detail failed: " + t);
            return null;
        }
    }

    ArticleDetail loadPageDetail(Article a, String pageReferer) {
        try {
            // Always asks for the initial detail and uses the referer given by the caller, not the
            // field.
            return ArticleQueryTask.fetchArticleDetail(ArticleStore.getInstance(context), a.groupId,
                    a.itemId, a.aggrType, true, pageReferer);
        } catch (Throwable t) {
            Logger.d(TAG, "page detail failed: " + t);
            return null;
        }
    }

    ArticleInfo loadArticleInfo(String key, Article a, String from) {
        try {
            return ArticleQueryTask.fetchArticleInfo(ArticleStore.getInstance(context), a, 0, category, 0, from);
        } catch (Throwable t) {
            Logger.d(TAG, "article info failed: " + t);
            return null;
        }
    }

    // ---- loaders (main-thread side) ----

    void onDetailLoaded(String key, Article a, ArticleDetail detail) {
        // The identity check drops results for an article that a later showArticle has replaced.
        if (!isViewValid() || a != article) {
            return;
        }
        // Only a non-deleted detail with content is bound. A deleted or empty stored detail also
        // falls through to the network fetch.
        if (detail != null && !detail.deleted && !TextUtils.isEmpty(detail.content)) {
            bindDetail(detail);
        } else {
            // Nothing stored yet: fetch it.
            itemLoader.load(key, a, a, null);
        }
    }

    void onItemDetailLoaded(Article a, ArticleItem item, ArticleDetail detail) {
        if (!isViewValid() || a != article) {
            return;
        }
        // A null network result shows the error view; a deleted detail still reaches bindDetail,
        // which shows the deleted message.
        if (detail == null) {
            handleLoadFailure(currentHolder);
        } else {
            bindDetail(detail);
        }
    }

    void onPageDetailLoaded(Article a, ArticleDetail detail) {
        if (!isViewValid() || a != article) {
            return;
        }
        if (detail == null) {
            handleLoadFailure(currentHolder);
            return;
        }
        // The full page load brings the article's own fields, which fill the bare article built
        // from the intent ids. The share helper, title and bottom bar are refreshed from them
        // before the body is bound.
        if (detail.article != null) {
            article.copyFrom(detail.article);
            moreActionHelper.setArticle(article);
            updateTitle(TextUtils.isEmpty(article.source) ? "" : article.source);
            updateBottomBar(currentHolder);
        }
        bindDetail(detail);
    }

    @Override
    public void onItemLoaded(Article a, ArticleItem item, ArticleDetail detail) {
        // A null article is passed on with an empty key, and onDetailLoaded then drops it in its
        // identity check.
        onDetailLoaded(a != null ? a.getItemKey() : "", a, detail);
    }

    @Override
    public void onFeedLoaded(String categoryId, Article a, ArticleDetail detail) {
        // The article also serves as its own item, so this result takes the same
        // null-means-failure path as a network fetch.
        onItemDetailLoaded(a, a, detail);
    }

    void onArticleInfoLoaded(ArticleInfo info, Article a) {
        if (!isViewValid() || info == null || a != article || currentHolder == null) {
            return;
        }
        a.banComment = info.banComment;
        // A negative count counts as unknown and keeps the current value. For example, -1 leaves
        // commentCount as it was, while 0 sets it to 0.
        if (info.commentCount >= 0) {
            a.commentCount = info.commentCount;
        }
        if (info.likeCount >= 0) {
            a.likeCount = info.likeCount;
        }
        a.userLike = info.liked;
        if (!TextUtils.isEmpty(info.shareUrl)) {
            a.shareUrl = info.shareUrl;
        }
        // The store gets the fresh info before the header is bound with it.
        ArticleStore.getInstance(context).updateArticleInfo(info);
        currentHolder.commentHeader.bind(info, new RelatedArticleClickListener(this), this);
        updateBottomBar(currentHolder);
    }

    /** Web articles are downloaded and shown as fetched; others render the detail's content. */
    void bindDetail(ArticleDetail detail) {
        DetailViewHolder vh = currentHolder;
        if (vh == null) {
            return;
        }
        // A referer sent with the detail replaces the intent's referer for later item fetches.
        if (!TextUtils.isEmpty(detail.referer)) {
            referer = detail.referer;
        }
        // A deleted article shows only the deleted message. It leaves loaded false and skips the
        // comment jump.
        if (detail.deleted) {
            vh.webView.loadDataWithBaseURL(null, "<p>" + getString(R.string.info_article_deleted) + "</p>",
                    "text/html", "utf-8", null);
            progressView.setVisibility(View.GONE);
            return;
        }
        vh.loaded = true;
        // Web articles are downloaded by pageDataLoader under currentItemId and shown in
        // onPageDownloaded, and the page URL becomes the holder's key.
        if (article.hasWebUrl()) {
            vh.pageUrl = article.articleUrl;
            pageDataLoader.load(article.articleUrl, currentItemId, null, null);
        } else {
            vh.pageUrl = article.getItemKey();
            boolean night = ThemeManager.getInstance().nightMode;
            // Own content is wrapped in a minimal page whose base URL is the asset folder, so the
            // relative article.css resolves there. In night mode the holder's body style tag
            // replaces the plain body tag.
            String html = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                    + "<link rel=\"stylesheet\" href=\"article.css\"></head>"
                    + (night ? vh.bodyStyleTag : "<body>")
                    + "<h1>" + (article.title != null ? article.title : "") + "</h1>"
                    + detail.content + "</body></html>";
            vh.webView.loadDataWithBaseURL("file:///android_asset/article/", html, "text/html", "utf-8", null);
        }
        // The jump runs once, on the first successful bind, and the flag is cleared so later binds
        // on this screen do not scroll again.
        if (jumpToComment) {
            jumpToComment = false;
            onCommentClick();
        }
    }

    void onPageDownloaded(String url, Long id, NetworkResponse result) {
        DetailViewHolder vh = currentHolder;
        // Drops downloads for an item no longer shown. The id is compared only after its null
        // check.
        if (!isViewValid() || vh == null || id == null || id != currentItemId) {
            return;
        }
        // The body is decoded as UTF-8 whatever the response declared. The URL serves as both the
        // base and the history URL, so relative links and back navigation refer to the page.
        if (result != null && result.statusCode == 200 && result.body != null) {
            vh.webView.loadDataWithBaseURL(url, new String(result.body, Charset.forName("UTF-8")),
                    "text/html", "utf-8", url);
        } else {
            // The download failed or was refused: let the WebView fetch it itself.
            vh.webView.loadUrl(url);
        }
    }

    void handleLoadFailure(DetailViewHolder vh) {
        // Ignores failures reported for a holder that has already been replaced.
        if (vh != currentHolder) {
            return;
        }
        vh.errorShown = true;
        progressView.setVisibility(View.GONE);
        findViewById(R.id.detail_error_view).setVisibility(View.VISIBLE);
    }

    /** Loads the detail again from the network, skipping the store. */
    void asynLoadDetailByForce(long itemId) {
        // Only the item currently shown can be reloaded; a stale id from an earlier page is
        // ignored.
        if (article == null || itemId != currentItemId) {
            return;
        }
        findViewById(R.id.detail_error_view).setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        detailLoader.loadFeedArticle(category, article, article);
        // Comments are retried from the saved offset only if no comment page has arrived yet.
        if (currentHolder != null && !currentHolder.commentFooter.hasLoaded) {
            loadMoreComments(commentOffset);
        }
    }

    /**
     * Rebuilds the whole page, holder included, for the same article.
     */
    void reloadDetail() {
        if (article != null) {
            showArticle(article);
        }
    }

    void retry() {
        asynLoadDetailByForce(currentItemId);
    }

    void refresh() {
        if (currentHolder != null) {
            refreshHolder(currentHolder);
        }
    }

    void refreshHolder(DetailViewHolder vh) {
        updateTitleBar(vh);
        updateBottomBar(vh);
        vh.commentList.notifyDataSetChanged();
    }

    // ---- comments ----

    /** The offset of the next comment page, or -1 when a page is loading or none is left. */
    int nextCommentOffset(DetailViewHolder vh, int offset) {
        CommentGroup group = vh.commentFooter;
        // State 1 marks a page in flight. After the first page, more are offered only while the
        // hot list is flagged expanded, so hasLoaded true with expanded false gives -1.
        if (group == null || group.state == 1 || (group.hasLoaded && !group.hotList.expanded)) {
            return -1;
        }
        return offset;
    }

    void loadMoreComments(int offset) {
        DetailViewHolder vh = currentHolder;
        // State 1 blocks a second request while one is in flight; onCommentConfigUpdated resets it
        // to 0 on any result.
        if (vh == null || article == null || vh.commentFooter.state == 1) {
            return;
        }
        vh.commentFooter.state = 1;
        vh.actionBar.showLoading();
        CommentConfig config = new CommentConfig(0, article, 1, offset, COMMENT_PAGE_SIZE, 0L, true);
        // Requests are keyed by the article's group id, and the config carries the offset and
        // COMMENT_PAGE_SIZE.
        commentLoader.load(article.groupId, config, null, null);
    }

    void onCommentConfigUpdated(CommentConfig config, Boolean ok) {
        DetailViewHolder vh = currentHolder;
        // Results for another article, or arriving after the holder is gone, are dropped.
        if (!isViewValid() || vh == null || config.article != article) {
            return;
        }
        CommentGroup group = vh.commentFooter;
        // The in-flight flag is cleared before the result is checked, so a failed page leaves room
        // for another request.
        group.state = 0;
        if (ok == null || !ok || config.hotList == null) {
            vh.actionBar.showError(R.string.ss_tap_to_retry);
            return;
        }
        group.hasLoaded = true;
        // Only the comments that mergeNewComments returns against the current items are appended.
        List<Comment> fresh = CommentLoader.mergeNewComments(group.hotList.items, config.hotList.items);
        group.hotList.items.addAll(fresh);
        group.hotList.expanded = config.hotList.expanded;
        if (config.totalCount >= 0) {
            group.hotList.total = config.totalCount;
            article.commentCount = config.totalCount;
        }
        // The next offset is the requested offset plus the returned count. For example, offset 20
        // with 20 comments back gives 40, and with 7 back gives 27.
        commentOffset = config.offset + config.hotList.items.size();
        vh.commentList.setCommentList(group.hotList);
        vh.commentList.notifyDataSetChanged();
        // The empty-list sofa is shown only while no comment is listed.
        vh.commentHeader.setSofaVisible(group.hotList.items.isEmpty());
        vh.actionBar.hide();
        updateBottomBar(vh);
    }

    @Override
    public void onReply(Comment comment) {
        if (comment != null) {
            menuController.submitComment("", comment.id, true);
        }
    }

    @Override
    public void onDelete(Comment comment) {
        if (comment == null || !isViewValid()) {
            return;
        }
        // The delete waits for a confirmation, whose click listener holds the comment.
        CommentRepository.getInstance(context).confirmDelete(this, new CommentDeleteClickListener(this, comment));
    }

    void deleteComment(Comment comment) {
        CommentRepository.getInstance(context).deleteComment(comment.id);
        DetailViewHolder vh = currentHolder;
        // The count and views change only if the comment was in this page's list, and the count
        // never goes below 0.
        if (vh != null && vh.commentFooter.removeById(comment.id)) {
            if (article.commentCount > 0) {
                article.commentCount--;
            }
            vh.commentList.notifyDataSetChanged();
            updateBottomBar(vh);
        }
    }

    @Override
    public void onCommentPosted(Comment comment) {
        DetailViewHolder vh = currentHolder;
        // Comments for another group are ignored. A new comment goes to the top of the list and
        // raises the count by one, with no reload.
        if (comment == null || vh == null || comment.groupId != article.groupId) {
            return;
        }
        vh.commentFooter.hotList.items.add(0, comment);
        article.commentCount++;
        vh.commentList.setCommentList(vh.commentFooter.hotList);
        vh.commentList.notifyDataSetChanged();
        vh.commentHeader.setSofaVisible(false);
        updateBottomBar(vh);
    }

    @Override
    public JSONObject applyTheme(boolean darkMode) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("dark_mode", darkMode);
        } catch (Exception ignored) {
        }
        return extra;
    }

    // ---- bars and clicks ----

    void updateTitle(String title) {
        titleView.setText(title);
    }

    void updateTitleBar(DetailViewHolder vh) {
        if (vh == null || article == null) {
            return;
        }
        // Once the article's own header has scrolled away, the bar names the article.
        boolean listShown = vh.listView.getFirstVisiblePosition() > 0;
        // For example, a first visible position of 1 shows the title, and position 0 shows the
        // source.
        updateTitle(listShown && article.title != null ? article.title
                : (article.source != null ? article.source : ""));
    }

    void updateBottomBar(DetailViewHolder vh) {
        if (article == null) {
            return;
        }
        favorView.setSelected(article.favorited);
        // Zero comments show an empty count rather than 0, and banned comments hide the comment
        // entry.
        commentCountView.setText(article.commentCount > 0 ? String.valueOf(article.commentCount) : "");
        commentEntryView.setVisibility(article.banComment ? View.GONE : View.VISIBLE);
    }

    void onBarClick(View view, boolean show) {
        View bar = findViewById(R.id.tool_bar);
        bar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void onTopBarClick() {
        DetailViewHolder vh = currentHolder;
        if (vh != null) {
            // Both the WebView and the list return to the top.
            vh.webView.scrollTo(0, 0);
            vh.listView.setSelection(0);
        }
    }

    void onBottomBarClick() {
        updateBottomBar(currentHolder);
    }

    void onSourceClick() {
        if (article != null && !TextUtils.isEmpty(article.articleUrl)) {
            openUrl(article.articleUrl, false);
        }
    }

    void onCommentClick() {
        DetailViewHolder vh = currentHolder;
        if (vh == null || article == null) {
            return;
        }
        // Posted so the selection runs after pending layout. Position getHeaderViewsCount() - 1,
        // which is 1 with the two headers from createHolder, puts the second header and the
        // comments at the top.
        handler.post(new ListSelectRunnable(this, vh.listView.getHeaderViewsCount() - 1));
        // With no comments yet and comments allowed, the editor opens as well.
        if (article.commentCount == 0 && !article.banComment) {
            onWriteCommentClick();
        }
    }

    void onWriteCommentClick() {
        if (article == null || article.banComment) {
            return;
        }
        menuController.submitComment("", 0, false);
    }

    void onShareClick() {
        if (article != null) {
            moreActionHelper.setArticle(article);
            moreActionHelper.showDetailShareDialog(article, 0, true);
        }
    }

    void repost() {
        onShareClick();
    }

    boolean isPanelShowing() {
        // True only while the first detail is still loading: the progress bar is shown and the
        // holder is not yet bound.
        return progressView.getVisibility() == View.VISIBLE && currentHolder != null && !currentHolder.loaded;
    }

    void handleFavorClick(View view) {
        if (article == null) {
            return;
        }
        // The state flips locally at once, and a favorite or unfavorite action is queued with the
        // click time.
        article.favorited = !article.favorited;
        view.setSelected(article.favorited);
        batchActionHandler.addAction(article.favorited ? BatchActionHandler.ACTION_FAVORITE : BatchActionHandler.ACTION_UNFAVORITE, article, System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>();
        params.put("Group ID", article.groupId);
        logEvent(article.favorited ? "Article Favorite" : "Article Unfavorite", params, null);
    }

    void setArticleLiked(boolean liked) {
        DetailViewHolder vh = currentHolder;
        if (vh == null || vh.commentHeader.article == null) {
            return;
        }
        vh.commentHeader.article.liked = liked;
        article.userLike = liked;
        // A negative like count is left untouched as unknown. Otherwise 5 becomes 6 on like and 4
        // on unlike.
        if (vh.commentHeader.article.likeCount >= 0) {
            vh.commentHeader.article.likeCount += liked ? 1 : -1;
        }
        batchActionHandler.addAction(liked ? BatchActionHandler.ACTION_LIKE : BatchActionHandler.ACTION_UNLIKE, article, System.currentTimeMillis());
        vh.commentHeader.updateLikeText();
        logEvent(liked ? "Article Like" : "Article Unlike", null, null);
    }

    void showLoginPrompt(Context ctx, int type) {
        // Type 2 uses prompt id 4 and the favorite texts, and any other type uses id 5 and the
        // comment texts. The prompt appears only while AppData allows that id, and it is marked
        // shown before the dialog opens.
        if (!appData.shouldShowPrompt(type == 2 ? 4 : 5)) {
            return;
        }
        appData.markPromptShown(type == 2 ? 4 : 5);
        new LoginPromptDialog(ctx).setContent(0,
                type == 2 ? R.string.permision_login_dlg_title_faver : R.string.permision_login_dlg_title_comment,
                type == 2 ? R.string.permision_login_dlg_text_faver : R.string.permision_login_dlg_text_comment)
                .setPositiveButton(type == 2 ? R.string.permision_login_dlg_positive_btn
                        : R.string.permision_login_dlg_positive_btn_comment, new LoginClickListener(this, ctx))
                .show();
    }

    void showTextSizeDialog() {
        new DetailSettingsDialog(this, new DetailPageListener(this), ShareDialogMode.DETAIL_MENU, null).show();
    }

    void onPanelScroll(int fontSize) {
        appData.setFontSize(fontSize);
        DetailViewHolder vh = currentHolder;
        if (vh != null) {
            vh.commentHeader.applyFontSize(fontSize);
            // Text zoom grows 15 percent per font-size step, so size 1 gives 100 and size 3 gives
            // 130.
            vh.webView.getSettings().setTextZoom(100 + 15 * (fontSize - 1));
        }
    }

    void setNightMode(boolean night) {
        appData.setNightMode(night);
        DetailViewHolder vh = currentHolder;
        if (vh != null) {
            vh.darkMode = night;
            vh.commentHeader.applyNightMode();
            vh.actionBar.applyNightMode(night);
            // The page is rebuilt so that bindDetail writes the HTML again for the current theme.
            reloadDetail();
        }
    }

    void onContentScrolled(int scrollY) {
        DetailViewHolder vh = currentHolder;
        // While the comment list is off screen, any downward scroll of the body switches the title
        // to the article title.
        if (vh != null && scrollY > 0 && !vh.listView.isShown()) {
            updateTitle(article.title != null ? article.title : "");
        }
    }

    void checkImpressions(DetailViewHolder vh) {
        // Counted once the reader has scrolled the list (scrollState is set by the list listener).
        if (vh.scrollState != 0 && vh.listView.getLastVisiblePosition() >= 1 && !vh.hidden) {
            // The info header came into view once: the "natant" show event.
            vh.hidden = true;
            logEvent("Article Detail Natant Show", null, null);
        }
    }

    void checkReadProgress(DetailViewHolder vh) {
        ArticlePageInfo info = getPageInfo();
        if (info == null || vh.webView.getHeight() <= 0) {
            return;
        }
        // Content height is clamped to 1 so the division cannot be by zero. For example, view
        // height 800, deepest scroll 1600 and content 4000 give 3 screens and 0.6. screenCount
        // never decreases and percentage is capped at 1.
        int content = Math.max(1, vh.webView.getContentHeight());
        info.screenCount = Math.max(info.screenCount, 1 + info.maxScrollHeight / vh.webView.getHeight());
        info.percentage = Math.min(1f, (info.maxScrollHeight + vh.webView.getHeight()) / (float) content);
    }

    JSONObject buildEventParams(boolean withItem) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(detailSource)) {
                params.put("Source", detailSource);
            }
            // Any JSON error stops filling at that point but still returns what was put so far.
            if (withItem && article != null) {
                params.put("Group ID", article.groupId);
                params.put("Item ID", article.itemId);
                params.put("Aggr Type", article.aggrType);
            }
        } catch (Exception ignored) {
        }
        return params;
    }

    void logEvent(String event, Map<String, Object> params, JSONObject extra) {
        // Every event starts with the source and article ids, and entries in params are written
        // after them, so a duplicate key such as Group ID from handleFavorClick overwrites the
        // base value.
        JSONObject json = buildEventParams(true);
        try {
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            if (extra != null) {
                json.put("log_extra", extra);
            }
        } catch (Exception ignored) {
        }
        AnalyticsFacade.trackEvent(context, event, json);
    }

    @Override
    public void onEvent(String event, Map<String, Object> params) {
        logEvent(event, params, null);
    }

    void openUrl(String url, boolean fromAddressBar) {
        DetailViewHolder vh = currentHolder;
        if (vh == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The new URL becomes the key for read progress and error matching. Default back handling
        // stays off until the history shows the WebView cannot go back.
        vh.pageUrl = url;
        useDefaultBack = false;
        vh.webView.loadUrl(url);
    }

    void openArticle(Article a) {
        // Video articles open the video detail screen. Either screen reads these extras in
        // single-article mode.
        Intent intent = isVideoDetailType(a) ? DetailIntentRouter.getInstance().getVideoDetailIntent(this)
                : DetailIntentRouter.getInstance().getDetailIntent(this);
        intent.putExtra("view_single_id", true);
        intent.putExtra("group_id", a.groupId);
        intent.putExtra("item_id", a.itemId);
        intent.putExtra("aggr_type", a.aggrType);
        startActivity(intent);
    }

    private static boolean isVideoDetailType(Article a) {
        return a.isVideoArticle();
    }

    /** Opens a related article in a new detail screen. */
    static void openRelatedArticle(Activity from, long groupId, long itemId, int aggrType, int articleType,
                                   String logExtra, String detailSource) {
        // Related articles always open the regular detail screen, whatever their article type.
        Intent intent = DetailIntentRouter.getInstance().getDetailIntent(from);
        intent.putExtra("view_single_id", true);
        intent.putExtra("group_id", groupId);
        intent.putExtra("item_id", itemId);
        intent.putExtra("aggr_type", aggrType);
        intent.putExtra("log_extra", logExtra);
        intent.putExtra("detail_source", detailSource);
        from.startActivity(intent);
    }

    void closeDetail() {
        finish();
    }

    @Override
    public void onBackPressed() {
        DetailViewHolder vh = currentHolder;
        // WebView history is unwound first. Only after that does DetailBackPressHandler decide,
        // and the activity closes when the handler does not consume the key.
        if (vh != null && vh.webView.canGoBack()) {
            vh.webView.goBack();
            return;
        }
        if (!new DetailBackPressHandler(this).handleBackPress()) {
            super.onBackPressed();
        }
    }

    // ---- WebViewCallback ----

    @Override
    public JsBridge getHybridBridge() {
        return null;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onRefresh() {
        handler.post(new DetailRefreshRunnable(this));
    }

    @Override
    public NetworkResponse shouldInterceptRequest(String url) {
        return null;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Fullscreen requests are refused by reporting the custom view hidden right away.
        callback.onCustomViewHidden();
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // Showing and hiding go through the handler. Progress 100 hides the bar, and anything
        // lower shows it unless it is already visible.
        if (progress >= 100) {
            handler.post(new HideProgressRunnable(this));
        } else if (progressView.getVisibility() != View.VISIBLE) {
            handler.post(new ShowProgressRunnable(this));
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String url, int pageType) {
        DetailViewHolder vh = currentHolder;
        // Only errors for the current holder's main page show the error view; failures of other
        // URLs, such as sub-resources or an earlier page, are ignored.
        if (vh != null && vh.webView == webView && url != null && url.equals(vh.pageUrl)) {
            handleLoadFailure(vh);
        }
    }

    @Override
    public void onUpdateVisitedHistory(WebView webView, String url, boolean reload, boolean pageType) {
        useDefaultBack = !webView.canGoBack();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url, int pageType) {
        // Returning false lets the WebView load every link itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, int pageType) {
        handler.post(new ShowProgressRunnable(this));
    }

    @Override
    public void onPageFinished(WebView webView, String url, int pageType) {
        DetailViewHolder vh = currentHolder;
        if (vh != null) {
            vh.pageReady = true;
        }
        handler.post(new HideProgressRunnable(this));
    }

    // ---- ArticleDetailHost ----

    @Override
    public ArticleItem getArticleItem() {
        return article;
    }

    @Override
    public long getTimestamp() {
        return article != null ? article.timestamp : 0;
    }

    @Override
    public void refreshOptionsMenu() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public int getMenuState() {
        // Gives 0 with no article, 1 when comments are banned, and 3 otherwise.
        return article == null ? 0 : (article.banComment ? 1 : 3);
    }

    // ---- lifecycle ----

    @Override
    protected void onResume() {
        super.onResume();
        articleLoader.resume();
        if (currentHolder != null) {
            currentHolder.paused = false;
            currentHolder.webView.onResume();
            currentHolder.commentList.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only articleLoader is paused; the other loaders keep running in the background.
        articleLoader.pause();
        if (currentHolder != null) {
            currentHolder.paused = true;
            currentHolder.webView.onPause();
            currentHolder.commentList.onPause();
            currentHolder.commentHeader.destroyBanner();
            ArticlePageInfo info = getPageInfo();
            // Progress is reported on each pause once the reader has scrolled, with the percentage
            // sent as a whole number, so 0.6 becomes 60.
            if (info != null && info.maxScrollHeight > 0) {
                Map<String, Object> params = new HashMap<>();
                params.put("Screen Count", info.screenCount);
                params.put("Percentage", (int) (info.percentage * 100));
                logEvent("Article Detail Read", params, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Queued runnables are dropped first so none of them touches views after release.
        handler.removeCallbacksAndMessages(null);
        // articleLoader is still null when onCreate returned early for an intent without an
        // article, and in that case none of the loaders exists.
        if (articleLoader != null) {
            articleLoader.destroy();
            itemLoader.destroy();
            pageLoader.destroy();
            infoLoader.destroy();
            commentLoader.destroy();
            pageDataLoader.destroy();
        }
        if (currentHolder != null) {
            // The WebView is destroyed here, and the field is cleared so no later callback reaches
            // the released holder.
            releaseHolder(currentHolder);
            currentHolder = null;
        }
        super.onDestroy();
    }
}
