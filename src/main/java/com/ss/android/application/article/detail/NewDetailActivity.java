/*
 * Hosts the article detail screen: it reads the launch extras to find an article, either by group
 * and item id or from the current position of a cached feed list, then asks a DetailLoader to
 * fetch its detail and picks a content fragment to show it. onSetupContent runs views, extras,
 * loader and loadData in that order, and the loader reports back through onItemLoaded, which may
 * ask for a feed load that ends in onFeedLoaded. Both paths meet in bindDetailData, which shows an
 * error, the delete view or the content fragment. The title bar, toolbar and status view are
 * shared by the activity and the fragment; most bar clicks are forwarded to the fragment once
 * contentFragment is set.
 */
package com.ss.android.application.article.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.feed.FeedCacheEntry;
import com.ss.android.application.article.video.YoutubePlayerManager;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.detail.ui.DetailFragment;
import com.ss.android.application.article.detail.ui.DetailFragment2;
import com.ss.android.application.article.detail.ui.GalleryDetailFragment;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.base.FrameworkBaseActivity;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.OnSwipeListener;
import com.ss.android.uilib.base.SwipeOverlayFrameLayout;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

public class NewDetailActivity extends FrameworkBaseActivity implements RetryCallback, PlaybackCallback, PageStateCallback, DetailPageView, DetailLoadListener {
    private View root;

    private DetailToolbarView toolbar;
    private DetailTitlebarView titleBar;
    private DeleteView deleteView;
    private DetailStatusView statusView;
    private SwipeOverlayFrameLayout swipeLayout;

    private ContentFragment contentFragment;

    private Article article;
    private ArticleDetail detailData;
    private long groupId;
    private long itemId;
    private int aggrType;
    private int detailType;
    private boolean viewSingleId;
    private String category;
    private String relatedKey;
    private long fromGid;
    private long adId;
    private long commentGroupId;
    private long commentOwnerId;
    private int listType;
    private String logExtra;
    private int videoPlayTime;
    private boolean noHwAcceleration;
    private int stayTt;
    private String detailSource;
    private boolean isJumpComment;

    /**
     * Tri-state cache for isDeletedArticle: null means not yet computed. Once set it is never
     * recomputed, even when detailType or article change later.
     */
    private Boolean cachedDeletedState;
    private String deletedTip;
    private AppData articleRepository;
    private DetailLoader presenter;
    /**
     * previousTaskId and previousTaskIntent are read only when the extras contain stay_tt and its
     * value is 0.
     */
    private int previousTaskId;
    private String previousTaskIntent;

    /**
     * initViews runs before readIntentExtras so that finish() on bad extras leaves a set-up
     * screen. articleRepository must be set first because readIntentExtras reads the article and
     * feed caches from it. The type-based bar styling here uses the article found in the extras,
     * and bindDetailData styles the bars again once loaded data supplies or replaces it.
     */
    @Override
    protected void onSetupContent() {
        super.onSetupContent();
        setStatusBarColorRes(R.color.ssxinmian3);
        articleRepository = AppData.getInstance();
        initViews();

        if (!readIntentExtras()) {
            finish();
            return;
        }

        deletedTip = getString(R.string.info_article_deleted);
        presenter = new DetailLoader(this, this);
        if (article != null && article.isImmersiveType()) {
            titleBar.setVisibility(View.GONE);
        } else if (article != null && article.isPostType()) {
            root.setBackgroundColor(Color.parseColor("#1b1b1b"));
            titleBar.setStyle(1);
            toolbar.setStyle(1);
        } else if (article != null && (article.isWebType() || article.isTopicType())) {
            setToolbarType(article.getToolbarType());
        }

        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_detail_activity;
    }

    /**
     * Loads through the presenter when opened by id, or when isDeletedArticle is false. Otherwise
     * it skips loading and shows the fragment for the article already taken from the feed cache.
     * In the by-id case a bare Article built from the ids is the base, and null is passed as the
     * known article, so onItemLoaded and bindDetailData may adopt the article from the loaded
     * data. onRetry calls this again, so it must be safe to repeat.
     */
    private void loadData() {
        if (viewSingleId || !isDeletedArticle()) {
            statusView.showLoading();
            if (viewSingleId) {
                String articleKey = Article.buildKey(groupId, itemId);
                Article base = new Article(groupId, itemId, aggrType);
                presenter.loadArticle(articleKey, null, base);
            } else {
                presenter.loadArticle(article.getImpressionKey(), article, article);
            }
        } else {
            showContentFragment(article);
        }
    }

    protected void initViews() {
        boolean night = ThemeManager.getInstance().nightMode;
        root = findViewById(R.id.root);
        root.setBackgroundResource(ThemeUtils2.getThemedRes(R.color.activity_bg_color, night));
        toolbar = (DetailToolbarView) findViewById(R.id.tool_bar);
        toolbar.setListener(this);
        titleBar = (DetailTitlebarView) findViewById(R.id.title_bar);
        titleBar.setListener(this);
        deleteView = (DeleteView) findViewById(R.id.delete_layout);
        deleteView.hide();
        statusView = (DetailStatusView) findViewById(R.id.detail_error_view);
        statusView.setCallback(this);
        statusView.hide();
        swipeLayout = (SwipeOverlayFrameLayout) findViewById(R.id.swipe_overlay_activity);
        // A back swipe acts like the back key, so the fragment can still intercept it; a forward
        // swipe is not handled.
        swipeLayout.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public boolean onSwipeBack() {
                onBackPressed();
                return true;
            }

            @Override
            public boolean onSwipeForward() {
                return false;
            }
        });
    }

    // type 5 falls back to type 6 when the player is not available
    private void downgradeDetailType() {
        if (detailType == 5 && YoutubePlayerManager.isPlayServicesMissing(this)) {
            detailType = 6;
        }
    }

    /**
     * Type 6 is reached either directly from the extras or loaded data, or through
     * downgradeDetailType.
     */
    private boolean isUnavailableType() {
        return detailType == 6;
    }

    private boolean shouldShowPlaceholder() {
        return isDeletedArticle() || isUnavailableType();
    }

    /**
     * The result comes from resolveDeletedState and is cached on the first call, so callers see
     * the value from the first check.
     */
    private boolean isDeletedArticle() {
        resolveDeletedState();
        return cachedDeletedState;
    }

    /**
     * True only when detailType is 5. By id, it then turns false only when an article is known and
     * lacks valid images, so a null article keeps true. From a feed, it turns false when the
     * article is null or lacks valid images. Example: type 5, feed mode, article with valid images
     * gives true; the same without images gives false.
     */
    private void resolveDeletedState() {
        if (cachedDeletedState == null) {
            cachedDeletedState = detailType == 5;
            if (cachedDeletedState) {
                if (viewSingleId) {
                    if (article != null && !article.hasValidImages()) {
                        cachedDeletedState = false;
                    }
                } else {
                    if (article == null || !article.hasValidImages()) {
                        cachedDeletedState = false;
                    }
                }
            }
        }
    }

    /**
     * Every exit through the back, close and swipe handlers returns RESULT_OK with an empty
     * Intent.
     */
    private void finishWithOk() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Does nothing for a null article. A ContentFragment already in the frame is reused as is,
     * without new arguments or a new status bar color. Otherwise normal and topic articles get
     * DetailFragment. Other articles get DetailFragment2 when shouldShowPlaceholder holds, then
     * GalleryDetailFragment for post types, and any other type finishes the activity. A new
     * fragment gets the launch extras as its arguments.
     */
    private void showContentFragment(Article article) {
        if (article != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
            int bgColorId = 0;
            if (fragment == null || !(fragment instanceof ContentFragment)) {
                if (article.isNormalArticle() || article.isTopicType()) {
                    fragment = new DetailFragment();
                } else {
                    if (shouldShowPlaceholder()) {
                        fragment = new DetailFragment2();
                        bgColorId = R.color.black;
                    } else if (article.isPostType()) {
                        fragment = new GalleryDetailFragment();
                        bgColorId = R.color.black;
                        root.setBackgroundColor(Color.parseColor("#1b1b1b"));
                        titleBar.setStyle(1);
                        toolbar.setStyle(1);
                        // The gallery disables the back swipe and detaches the swipe layout from
                        // the bars, so the content fills the area between them.
                        swipeLayout.setSwipeEnabled(false);
                        adjustContentLayout();
                    } else {
                        finish();
                        return;
                    }
                }

                Intent intent = getIntent();
                if (intent != null) {
                    fragment.setArguments(intent.getExtras());
                }
            }

            // bgColorId stays 0 for DetailFragment and for a reused fragment, so the status bar
            // color set earlier is kept.
            if (bgColorId > 0) {
                setStatusBarColorRes(ThemeUtils2.getThemedRes(bgColorId, ThemeManager.getInstance().nightMode));
            }

            contentFragment = (ContentFragment) fragment;
            contentFragment.setDetailHost(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets this run from a loader callback after the activity
            // state may already be saved, without throwing.
            fragmentTransaction.replace(R.id.frame, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void bindArticleViews(Article article) {
        if (article != null) {
            titleBar.bindArticle(article);
            toolbar.bindArticle(article);
        }
    }

    @Override
    public void setTitleBarProgress(int v) {
        titleBar.setProgress(v);
    }

    @Override
    public void setArticle(Article article) {
        bindArticleViews(article);
    }

    /**
     * Loader callback. Ignored once the activity is destroyed, since the views may be gone.
     */
    @Override
    public void onItemLoaded(Article article, ArticleItem item, ArticleDetail data) {
        if (isActivityDestroyed()) {
            return;
        }

        String detail = null;
        String articleUrl = null;
        if (data != null) {
            detail = data.content;
            // A deleted result replaces the body with the deleted tip, so it is never empty and
            // the feed load is skipped.
            if (data.deleted) {
                detail = deletedTip;
                if (article != null) {
                    prepareArticleForDetail(article);
                }
            } else if (article == null && data != null && data.article != null && data.article.articleType == 1) {
                articleUrl = data.article.articleUrl;
            }
        }

        // Example: data null gives null detail and null URL, so with a network the feed load runs
        // and its result comes back through onFeedLoaded. Without a network, bindDetailData(null)
        // runs and shows the error view.
        boolean shouldLoadFeed = StringUtils.isEmpty(detail) && StringUtils.isEmpty(articleUrl);
        if (shouldLoadFeed && NetworkUtils.isNetworkAvailable(this)) {
            presenter.loadFeedArticle(item.getKey(), article, item);
        } else {
            bindDetailData(data);
        }
    }

    /**
     * Called from both loader callbacks. It stores the data for getArticleDetail, and adopts the
     * loaded article only when none is known yet. When it does, it takes that article's detail
     * type and applies the same downgrade as the extras path.
     */
    void bindDetailData(ArticleDetail data) {
        String detail = null;
        if (data != null) {
            detailData = data;

            detail = data.content;
            if (article == null && data.article != null) {
                article = data.article;
                detailType = article.detailType;
                downgradeDetailType();
            }

            // A deleted result marks the article, shows the delete view and returns before any
            // fragment is added. The deleted tip is used as the body only in onItemLoaded, not
            // here.
            if (article != null && data.deleted) {
                prepareArticleForDetail(article);
                statusView.hide();
                deleteView.show();
                return;
            }
        }

        // Missing article or empty body both end in the error view, whose retry calls loadData.
        if (article == null || StringUtils.isEmpty(detail)) {
            statusView.showError();
        } else {
            statusView.hide();
            bindArticleViews(article);
            if (article.isImmersiveType()) {
                titleBar.setVisibility(View.GONE);
            } else if (article.isWebType() || article.isTopicType()) {
                setToolbarType(article.getToolbarType());
            }

            showContentFragment(article);
        }
    }

    @Override
    public void onFeedLoaded(String feedKey, Article article, ArticleDetail data) {
        if (isActivityDestroyed()) {
            return;
        }

        bindDetailData(data);
    }

    @Override
    public void setLoading(boolean progress) {
        // Despite the name, this only shows or hides the toolbar.
        ViewUtils.setVisibility(toolbar, progress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setToolbarType(int toolbarType) {
        toolbar.setToolbarType(toolbarType);
    }

    /**
     * Changes the shared article in place, so any other holder of the same object sees it as
     * deleted, with the tip as title and toolbar type 0.
     */
    void prepareArticleForDetail(Article article) {
        if (article != null) {
            article.deleted = true;
            article.title = deletedTip;
            article.abstractText = "";
            article.toolbarType = 0;
        }
    }

    @Override
    public void setRefreshing(boolean progress) {
        // Despite the name, this only shows or hides the title bar.
        ViewUtils.setVisibility(titleBar, progress ? View.VISIBLE : View.GONE);
    }

    /**
     * The title bar back button asks the fragment's onBackKey, while the system back key and the
     * swipe use handleBackPressed. When no fragment exists or it declines, the activity finishes.
     */
    @Override
    public void onBackClick() {
        if (contentFragment == null || !contentFragment.onBackKey()) {
            finishWithOk();
        }
    }

    @Override
    public void setTitleBarSelected(boolean isVisibleToUser) {
        if (titleBar != null) {
            titleBar.setSmartSelected(isVisibleToUser);
        }
    }

    @Override
    public void onCloseAllClick() {
        if (contentFragment == null || !contentFragment.onBackToHome()) {
            finishWithOk();
        }
    }

    /**
     * Returns false, and onSetupContent finishes, when the launch has no intent or extras or
     * cannot resolve an article. Fields read before a failing check remain set.
     */
    boolean readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }

        noHwAcceleration = extras.getBoolean("bundle_no_hw_acceleration", false);
        category = extras.getString("category");
        relatedKey = extras.getString("related_key");
        boolean viewComments = extras.getBoolean("view_comments", false);
        isJumpComment = extras.getBoolean("is_jump_comment", false);
        if (extras.containsKey("stay_tt")) {
            stayTt = extras.getInt("stay_tt");
            if (stayTt == 0) {
                previousTaskId = extras.getInt("previous_task_id");
                previousTaskIntent = extras.getString("previous_task_intent");
            }
        }
        logExtra = extras.getString("log_extra");
        viewSingleId = extras.getBoolean("view_single_id", false);
        // By-id mode needs a positive group id. The detail type defaults to 5 here. An article is
        // taken from the cache only when itemId is positive, so it may stay null and be built from
        // the loaded data instead.
        if (viewSingleId) {
            groupId = extras.getLong("group_id", 0);
            itemId = extras.getLong("item_id", 0);
            aggrType = extras.getInt("aggr_type", 0);
            if (groupId <= 0) {
                return false;
            }

            detailType = extras.getInt("detail_type", 5);
            downgradeDetailType();
            fromGid = extras.getLong("from_gid", 0);
            adId = extras.getLong("ad_id", 0);

            String articleKey = Article.buildKey(groupId, itemId);
            if (itemId > 0) {
                article = articleRepository.getArticleCache(articleKey);
            }
        } else {
            listType = extras.getInt("list_type", 0);
            // Feed mode accepts only list types 1, 2 and 3. Type 1 needs a category and type 3 a
            // related key.
            if (listType != 1 && listType != 2 && listType != 3) {
                return false;
            }

            if (listType == 1 && StringUtils.isEmpty(category)) {
                return false;
            }

            if (listType == 3 && StringUtils.isEmpty(relatedKey))  {
                return false;
            }

            // Type 3 looks up the feed cache by related key, types 1 and 2 by category. For type 2
            // the category may be empty or null and is still used as the key.
            String categoryKey = (listType == 3 ? relatedKey : category);
            FeedCacheEntry cacheEntry = articleRepository.getFeedCache(listType, categoryKey);
            if (cacheEntry == null) {
                return false;
            }
            List<FeedItem> feedItems = cacheEntry.items;
            if (feedItems == null || feedItems.isEmpty()) {
                return false;
            }
            // The cached position must index into the items. An out-of-range position, or an item
            // without an article, leaves article null, so the method returns false.
            int currentIndex = cacheEntry.position;
            if (currentIndex >= 0 && currentIndex < feedItems.size()) {
                FeedItem feedItem = feedItems.get(currentIndex);
                if (feedItem != null && feedItem.hasArticle() && feedItem.article != null) {
                    adId = feedItem.adId;
                    article = feedItem.article;
                    groupId = article.groupId;
                    itemId = article.itemId;
                    aggrType = article.aggrType;
                    detailType = article.detailType;
                    downgradeDetailType();
                }
                // The comment target ids are set only when view_comments is true, and the owner id
                // only when an owner exists.
                if (viewComments && article != null) {
                    commentGroupId = article.groupId;
                    if (article.owner != null) {
                        commentOwnerId = article.owner.id;
                    }
                }
            }
            if (article == null) {
                return false;
            }
        }

        if (extras.containsKey("detail_source")) {
            detailSource = extras.getString("detail_source");
        }
        // With no video_play_time extra, getInt gives 0.
        videoPlayTime = extras.getInt("video_play_time");

        return true;
    }

    /**
     * In RelativeLayout, addRule with anchor 0 removes the rule, so the swipe layout is no longer
     * placed below or above other views.
     */
    public void adjustContentLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, 0);
        layoutParams.addRule(RelativeLayout.ABOVE, 0);
        swipeLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1003 goes only to the fragment's onLoginReturned and is not passed to the
        // superclass.
        if (requestCode == 1003) {
            if (contentFragment != null) {
                contentFragment.onLoginReturned();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (contentFragment == null || !contentFragment.handleBackPressed()) {
            finishWithOk();
        }
    }

    /**
     * Rebinds the bars on each resume, so state the article changed while another screen was open
     * is shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (article != null) {
            bindArticleViews(article);
        }
    }

    @Override
    public void applyBarsTheme() {
        titleBar.applyTheme();
        toolbar.applyTheme();
        if (article != null) {
            // Immersive and post articles get a black status bar, all others ssxinmian3, each
            // resolved for the night theme.
            setStatusBarColorRes(ThemeUtils2.getThemedRes((article.isImmersiveType() || article.isPostType()) ? R.color.black : R.color.ssxinmian3, ThemeManager.getInstance().nightMode));
        }
    }

    @Override
    public void onAddressClick() {
        if (contentFragment != null) {
            contentFragment.onTitleTap();
        }
    }

    @Override
    public ArticleDetail getArticleDetail() {
        return detailData;
    }

    @Override
    public void hideStatusView() {
        statusView.hide();
    }

    @Override
    public void onRefresh() {
        titleBar.hideProgress();
    }

    @Override
    public void onSmartButtonClick() {
        if (contentFragment != null) {
            contentFragment.onSwitchTabClick();
        }
    }

    @Override
    public void onMoreClick() {
        if (contentFragment != null) {
            contentFragment.onMoreClick();
        }
    }

    /**
     * Acts only when a fragment is in the frame. With no fragment, neither the removal nor the
     * delete view happens.
     */
    @Override
    public void showDeletedView() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            deleteView.show();
        }
    }

    /**
     * Uses the title bar's visibility as the state for both bars, so they show and hide together.
     */
    @Override
    public void toggleBars() {
        if (titleBar.getVisibility() == View.VISIBLE) {
            setLoading(false);
            setRefreshing(false);
        } else {
            setLoading(true);
            setRefreshing(true);
        }
    }

    @Override
    public void onViewCommentClick() {
        if (contentFragment != null) {
            contentFragment.onCommentClick();
        }
    }

    @Override
    public void onShow() {
        if (titleBar != null) {
            titleBar.showCloseButton();
        }
    }

    @Override
    public void onHide() {
        if (titleBar != null) {
            titleBar.hideCloseButton();
        }
    }

    /**
     * Returns x and y on screen plus height, or all zeros when the toolbar is not visible.
     * getLocationOnScreen fills only the first two slots.
     */
    @Override
    public int[] getToolbarBounds() {
        int[] margins = new int[3];
        if (toolbar.getVisibility() != View.VISIBLE) {
            margins[0] = 0;
            margins[1] = 0;
            margins[2] = 0;
        } else {
            int[] loc = new int[2];
            toolbar.getLocationOnScreen(loc);
            margins[0] = loc[0];
            margins[1] = loc[1];
            margins[2] = toolbar.getHeight();
        }

        return margins;
    }

    /**
     * Like showDeletedView, the error view is shown only when a fragment was removed.
     */
    @Override
    public void showLoadError() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            statusView.showError();
        }
    }

    @Override
    public Article getArticle() {
        return article;
    }

    /**
     * Same layout as getToolbarBounds, taken from the title bar.
     */
    @Override
    public int[] getTitleBarBounds() {
        int[] paddings = new int[3];
        if (titleBar.getVisibility() != View.VISIBLE) {
            paddings[0] = 0;
            paddings[1] = 0;
            paddings[2] = 0;
        } else {
            int[] loc = new int[2];
            titleBar.getLocationOnScreen(loc);
            paddings[0] = loc[0];
            paddings[1] = loc[1];
            paddings[2] = titleBar.getHeight();
        }

        return paddings;
    }

    @Override
    public void onRetry() {
        loadData();
    }

    /**
     * Banned comments show a toast instead of reaching the fragment. Nothing happens before a
     * fragment exists.
     */
    @Override
    public void onWriteCommentClick() {
        if (contentFragment != null) {
            if (article != null && article.banComment) {
                showToast(R.string.comment_banned);
            } else {
                contentFragment.onWriteCommentClick();
            }
        }
    }

    @Override
    public void onFavorClick() {
        if (contentFragment != null) {
            contentFragment.onFavorClick();
        }
    }

    @Override
    public void onRepostClick() {
        if (contentFragment != null) {
            contentFragment.onRepostClick();
        }
    }
}
