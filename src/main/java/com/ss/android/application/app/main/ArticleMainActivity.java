/*
 * Runs the main news screen: a ViewPager of category feeds under a tab strip, a title bar and a
 * sliding left menu. onCreate calls initServices before initViews, because the views read the
 * account manager, the app flavour and the category manager that are set first. Category manager
 * callbacks rebuild mCategories and the tabs, and work that arrives while the screen is not
 * resumed waits in flags that onResume applies. Tab changes go through onCategoryPageChanged,
 * which times how long each category is viewed and sends "Stream Enter" and "Stream Stay"
 * analytics events. Messages 10 and 12 on mHandler run a repeating preload of the shown category
 * and a delayed pull-to-refresh.
 */
package com.ss.android.application.app.main;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.CategoryTipListener;
import com.ss.android.application.app.mine.LeftDrawerFragment;
import com.ss.android.application.app.search.SearchActivity;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.article.category.CategoryCallback;
import com.ss.android.application.article.category.CategoryExpandFragment;
import com.ss.android.application.article.category.CategoryHelper;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.CategoryTabHolder;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.application.article.category.ThemeMode;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.detail.DetailCommentCallback;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.FeedItemCallback;
import com.ss.android.application.article.feed.FeedManager;
import com.ss.android.application.article.video.InlineVideoPlayer;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.application.article.video.VideoPlayerHolder;
import com.ss.android.application.social.FacebookShare;
import com.ss.android.application.social.FavorListener;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseSlidingActivity;
import com.ss.android.framework.image.GalleryImageLoader;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.location.LocationUploadHelper;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.slidingmenu.SlidingMenu;
import com.ss.android.uilib.host.ScrollableHost;
import com.ss.android.uilib.tips.ScrollableHostHelper;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.tracker.ActivityTracker;
import com.ss.android.utils.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract base for the main activity. It is the callback target for category, feed, comment,
 * favour, video and scroll-host events, and it owns the pager adapter and the list of categories
 * that the adapter and the tab strip both index into.
 */
public abstract class ArticleMainActivity extends BaseSlidingActivity implements ArticleMainCallbacks, CategoryCallback, DetailCommentCallback, VideoPlayerHolder, FavorListener, MessageHandler, ScrollableHost {
    private static final String LOG_PREFIX = "ArticleMainActivity";
    /**
     * Fallback wait in milliseconds (24 hours), used by onResume when the server gives no positive
     * interval for jumping back to the first page.
     */
    private static final int DEFAULT_CATEGORY_TIP_DURATION = 86400000;
    /**
     * Lower bound in milliseconds (2 hours) for that interval, so a small server value cannot send
     * the pager back to page 0 after a short pause.
     */
    private static final int MIN_CATEGORY_TIP_DURATION = 7200000;

    protected AccountManager accountManager;
    private ColorFilter mNightColorFilter;

    /**
     * True until the end of the first onResume, which applies the theme once and sends the first
     * "Stream Enter" event.
     */
    private boolean mFirstResume = true;
    /**
     * Chooses which title progress bar updateTitleProgressVisibility shows: false shows
     * mProgressBar, true shows mNightProgressBar.
     */
    boolean swapProgressBars = false;

    /**
     * Built over this activity. Messages sent through it (codes 10 and 12) reach handleMsg, and
     * Runnables posted to it run the delayed resume work.
     */
    final Handler mHandler = new WeakHandler(this);

    /**
     * Categories in pager order, filled by refreshTags. Position i of the ViewPager and of the tab
     * strip refers to mCategories.get(i).
     */
    final List<CategoryHelper> mCategories = new ArrayList<>();

    /**
     * Set when the category list changes while the screen is not resumed. onResume then runs
     * refreshTags.
     */
    boolean refreshPending = false;
    /**
     * Set when the category layout changes while not resumed. onResume then calls updateLayout on
     * the strip.
     */
    boolean pendingCollapse = false;

    /**
     * Feeds reported through onFeedSelected. It receives category tips and the onItemShown calls
     * from refreshCategories.
     */
    ListenerList<FeedItemCallback> mFeedList = new ListenerList<>();

    boolean menuOpenPending = false;

    /**
     * Night mode value last applied. applyNightTheme runs again only when ThemeManager reports a
     * different value.
     */
    boolean lastNightMode = false;

    private ScrollableHostHelper scrollableHelper;

    CategoryExpandFragment mCategoryExpand;

    private CategoryPagerAdapter pagerAdapter;

    private View mRootView;
    private View mAppBarLayout;

    private boolean mOpenViewUpdate = false;
    private boolean mOpenViewCategory = false;
    private Intent mPendingIntent = null;
    private boolean mFromNotification = false;
    private boolean mLoggedOut = false;

    /**
     * Last position given to selectCategory.
     */
    int mCurrentPageIndex = 1;

    FeedManager feedManager;

    NetworkMonitor networkMonitor;

    /**
     * App flavour string from AppInfo ("lightning", "volt", "newsfeed" and so on), which picks
     * title bar, category bar and progress bar styling.
     */
    private String mOpenMode;
    CategoryManager categoryManager;

    // Services
    protected AppData appData;
    protected GalleryImageLoader presenter;
    protected ImageHolder imageHolder;
    protected AvatarLoader avatarLoader;
    protected VideoPlayer videoPlayer;
    protected MainExitController exitController;

    private View mTitleBar;

    private ImageView mCategoryButton;

    protected ImageView mCategoryIcon;
    protected ImageView mCategoryIconShadow;
    protected ViewPager mViewPager;

    protected ImageView mHeadIcon;
    protected ImageView mRecentIcon;
    protected ImageView mRefreshIcon;
    protected ImageView mMoreIcon;
    protected ProgressBar mProgressBar;
    protected ProgressBar mNightProgressBar;

    protected View mCategoryLayout;
    protected CategoryTabStrip mCategoryStrip;

    /**
     * Category that refreshTags selects once the next tab rebuild is done, then clears.
     */
    private CategoryHelper mPendingCategory;

    /**
     * Category the user came from. It is written as "Source Channel" by buildSourceParams.
     */
    String mPrevCategoryName = null;
    String mCurrentCategoryName = null;
    /**
     * Start of the current category view in milliseconds. Zero means no view is being timed, so
     * reportCategoryStay sends nothing.
     */
    long mCategoryStartTime = 0L;

    /**
     * Set when returning from another activity, or when the intent chose a start page. It stops
     * the next onResume from resetting the pager to page 0, and onResume clears it.
     */
    boolean mSkipResumeRefresh = false;

    /** A server tip for a category (its preload check) goes to the feeds. */
    private final CategoryTipListener mCategoryTipListener = new CategoryTipListener() {
        // Only the category id and tip are passed on. The count text is dropped.
        @Override
        public void onCategoryTip(String categoryId, String tip, String countText) {
            notifyFeedsOfUpdate(categoryId, tip, null);
        }
    };

    private View.OnClickListener mCategoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SlidingMenu slidingMenu = getSlidingMenu();
            if (slidingMenu != null) {
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.showContent();
                } else {
                    setCurrentFeedActive(false);
                    openMenu();
                }
            }
        }
    };

    /**
     * Moves the pager to the category named in the "open_category_name" extra, without animation.
     * Nothing happens if the extra is empty or the category is not in mCategories, because indexOf
     * then returns -1.
     */
    private void applyOpenCategoryExtra(Intent intent) {
        String category = intent.getStringExtra("open_category_name");
        if (!StringUtils.isEmpty(category)) {
            CategoryManager categoryManager = CategoryManager.getInstance(this);
            CategoryHelper helper = categoryManager.findCategory(category);
            int index = mCategories.indexOf(helper);
            if (index >= 0) {
                mViewPager.setCurrentItem(index, false);
            }
        }
    }

    /**
     * Passes the flag to the current page's feed through onNightModeChanged. Nothing happens
     * before the adapter exists or while no feed fragment is current.
     */
    private void setCurrentFeedActive(boolean isNightMode) {
        FeedItemCallback feed = null;
        if (pagerAdapter != null) {
            feed = pagerAdapter.getCurrentFeedFragment();
        }
        if (feed != null) {
            feed.onNightModeChanged(isNightMode);
        }
    }

    final void deactivateCurrentFeed() {
        setCurrentFeedActive(false);
    }

    /**
     * Categories are tracked and the title bar is shown only in lightning mode. Both the analytics
     * timing and the layout choice in initViews rely on this.
     */
    @Override
    public boolean isCategoryVisible() {
        return isLightningMode();
    }

    @Override
    public FeedManager getFeedConfig() {
        return feedManager;
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public boolean isTopOfFeed() {
        return !mLoggedOut;
    }

    @Override
    public void onCommentPosted(Comment comment) {

    }

    /**
     * Leaving video fullscreen does not consume the press. The same press then closes the open
     * menu, or else goes to the exit controller, or finishes the activity when there is no
     * controller.
     */
    @Override
    public void onBackPressed() {
        VideoPlayer player = getVideoPlayer();
        if (player != null && player.isFullscreen()) {
            player.setYoutubeFullscreen(false);
        }
        SlidingMenu slidingMenu = getSlidingMenu();
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            if (exitController != null) {
                exitController.onBackPressed();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Coming back from any activity keeps the current page on the next onResume, instead of
        // allowing the inactivity jump to page 0.
        mSkipResumeRefresh = true;
        // Request code 110 is consumed here and not passed to the base class
        if (requestCode != 110) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing for an empty category. Otherwise it hands the tip to each registered feed that
     * is an ArticleRecentFragment, and each of those decides whether the category is its own.
     */
    public void notifyFeedsOfUpdate(String category, String tip, String apkUrl) {
        if (!StringUtils.isEmpty(category)) {
            for (FeedItemCallback feedItem : mFeedList) {
                if (feedItem instanceof ArticleRecentFragment) {
                    ((ArticleRecentFragment) feedItem).showCategoryTip(category, tip);
                }
            }
        }
    }

    /**
     * Builds analytics parameters for the current category. With view true and current category
     * "news" the result is {"View":"Channel","View Channel":"news"}, and with view false the keys
     * become "Source" and "Source Channel". The channel key is left out when no category is
     * tracked.
     */
    @Override
    public JSONObject applyTheme(boolean view) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put(view ? "View" : "Source", "Channel");
            if (!StringUtils.isEmpty(mCurrentCategoryName)) {
                obj.put(view ? "View Channel" : "Source Channel", mCurrentCategoryName);
            }
        } catch (Exception e) {
            // Callers merge the result or call toString on it, so a failed put gives null rather
            // than a partial object.
            obj = null;
        }
        return obj;
    }

    /**
     * Called for every tab selection and reselection. The stay of the category being left is
     * reported first, while its name and start time are still in place, and only then do the
     * fields move to the new position.
     */
    void onCategoryPageChanged(int position) {
        Logger.info(LOG_PREFIX, "onPageChanged " + position);
        reportCategoryStay();
        // The previous name becomes "Source Channel" in buildSourceParams, so the "Stream Enter" event
        // records where the user came from.
        mPrevCategoryName = mCurrentCategoryName;
        CategoryHelper category = mCategories.get(position);
        // Outside lightning mode no category is tracked. The name and start time are cleared, so
        // reportCategoryStay reports nothing.
        if (isCategoryVisible()) {
            mCurrentCategoryName = category.categoryId;
            mCategoryStartTime = System.currentTimeMillis();
        } else {
            mCurrentCategoryName = null;
            mCategoryStartTime = 0L;
        }

        // Analytics failures are swallowed so that a tracking error cannot stop the page switch
        // below.
        try {
            JSONObject json = AppUtils.mergeParams(buildSourceParams(), applyTheme(true));
            AnalyticsFacade.trackEvent(
                    getApplicationContext(),
                    "Stream Enter",
                    json);
        } catch (Exception e) {
        }

        // After the adapter marks the selected category, the fragment shown at the pager's current
        // item, if it is an article list, redraws its data.
        if (pagerAdapter != null) {
            pagerAdapter.selectCategory(position);
            if (mViewPager != null) {
                Fragment fragment = pagerAdapter.findExistingFragment(mViewPager.getCurrentItem());
                if (fragment instanceof ArticleListFragment) {
                    ((ArticleListFragment) fragment).notifyDataChanged();
                }
            }
        }
        // Marks the category as viewed only when its tab content is visible.
        updateCategoryTabView(position);
    }

    @Override
    public void showToast(int x, int y) {
        // The helper is created on first use and reused for later calls.
        if (scrollableHelper == null) {
            scrollableHelper = new ScrollableHostHelper(this);
        }
        scrollableHelper.showAt(mRootView, x, y);
    }

    public void setPendingCategory(CategoryHelper catHelper) {
        mPendingCategory = catHelper;
    }

    /**
     * Records the position, refreshes the current category when a sliding menu exists, and moves
     * the pager without animation only when the category is in the list and not already shown.
     */
    public void selectCategory(CategoryHelper catHelper, int position) {
        mCurrentPageIndex = position;
        if (getSlidingMenu() != null) {
            refreshCurrentCategory();
        }
        if (pagerAdapter != null) {
            int index = mCategories.indexOf(catHelper);
            if (index >= 0 && index != mViewPager.getCurrentItem()) {
                mViewPager.setCurrentItem(index, false);
            }
        }
    }

    /**
     * Answers whether the given feed is the fragment on the current page. onFeedDetached uses this
     * as its check.
     */
    @Override
    public boolean onFeedAttached(FeedItemCallback feedItem) {
        return pagerAdapter != null && pagerAdapter.isCurrentFragment(feedItem);
    }

    @Override
    public void onFeedDetached(FeedItemCallback feedItem) {
        // Only the feed on the current page, on an active screen, may change the title bar refresh
        // and progress state.
        if (feedItem != null && isActivityActive() && onFeedAttached(feedItem)) {
            updateTitleProgressVisibility(feedItem.canDismiss());
        }
    }

    /**
     * In the "lightning" flavour both progress bars are always hidden. Otherwise canDismiss true
     * hides the refresh icon and shows the chosen progress bar, canDismiss false does the reverse,
     * and the other bar is always kept invisible.
     */
    private void updateTitleProgressVisibility(boolean canDismiss) {
        if (!StringUtils.isEmpty(mOpenMode) && "lightning".equals(mOpenMode)) {
            mProgressBar.setVisibility(View.GONE);
            mNightProgressBar.setVisibility(View.GONE);
        } else {
            int refreshIconVisibility = canDismiss ? View.INVISIBLE : View.VISIBLE;
            int progressVisibility = canDismiss ? View.VISIBLE : View.INVISIBLE;
            if (mRefreshIcon != null) {
                mRefreshIcon.setVisibility(refreshIconVisibility);
            }
            // swapProgressBars picks which bar is shown. The other one is forced invisible so the
            // two never show together.
            View visibleProgress = swapProgressBars ? mNightProgressBar : mProgressBar;
            View hiddenProgress = swapProgressBars ? mProgressBar : mNightProgressBar;
            if (visibleProgress != null) {
                visibleProgress.setVisibility(progressVisibility);
            }
            if (hiddenProgress != null) {
                hiddenProgress.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only when the tab's content view is visible is the category marked as viewed in the category
     * manager and written out right away.
     */
    private void updateCategoryTabView(int position) {
        if (mCategoryStrip != null) {
            View tabView = mCategoryStrip.getTabView(position);
            if (tabView != null && tabView.getTag() instanceof CategoryTabHolder) {
                if (((CategoryTabHolder) tabView.getTag()).contentView.getVisibility() == View.VISIBLE) {
                    CategoryHelper category = mCategories.get(position);
                    categoryManager.markViewed(category.categoryId);
                    categoryManager.flushViewed();
                }
            }
        }
    }

    /**
     * Null feeds are ignored. Each non-null feed is added to mFeedList.
     */
    @Override
    public void onFeedSelected(FeedItemCallback feedItem) {
        if (feedItem != null) {
            mFeedList.add(feedItem);
        }
    }

    /**
     * The head icon is redrawn on this change unless the splash screen is showing.
     */
    @Override
    public void onStatusChanged(boolean netVal, int type) {
        if (!isSplashShowing()) {
            updateUserHeadIcon();
        }
    }

    /**
     * Parameters for where the user came from. With previous category "sports" it gives
     * {"Source":"Channel","Source Channel":"sports"}, and it gives only the "Source" key when
     * there is no previous category.
     */
    public JSONObject buildSourceParams() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("Source", "Channel");
            if (!StringUtils.isEmpty(mPrevCategoryName)) {
                obj.put("Source Channel", mPrevCategoryName);
            }
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    /**
     * Sends one stay report for the category being timed, then stops the timer. Because the start
     * time is cleared, a second call (onPause followed by a page change) sends nothing until a new
     * start time is set.
     */
    void reportCategoryStay() {
        if (mCategoryStartTime > 0 && !StringUtils.isEmpty(mCurrentCategoryName)) {
            long minus = System.currentTimeMillis() - mCategoryStartTime;
            // A clock set backwards can make the difference negative, so it is clamped to zero.
            if (minus < 0) {
                minus = 0;
            }
            // The legacy event takes the stay in milliseconds.
            AppInfo.reportEvent(this, "article", "stay_category", mCurrentCategoryName, minus, 0L);
            try {
                JSONObject json = AppUtils.mergeParams(buildSourceParams(), applyTheme(true));
                // The analytics event takes seconds: a stay of 12500 ms is sent as 12.5.
                json.put("Stay Time", minus / 1000.0);
                AnalyticsFacade.trackEvent(
                        getApplicationContext(),
                        "Stream Stay",
                        json);
            } catch (Exception e) {
            }
        }
        // Cleared in every case, including when nothing was reported.
        mCategoryStartTime = 0L;
    }

    /**
     * Applies a layout change to the tab strip at once while resumed. Otherwise it sets
     * pendingCollapse for onResume. Nothing is done when the activity is no longer active.
     */
    @Override
    public void onCategoryChanged() {
        if (isActivityActive()) {
            if (isResumed()) {
                mCategoryStrip.updateLayout();
                pendingCollapse = false;
            } else {
                pendingCollapse = true;
            }
        }
    }

    /**
     * Rebuilds tabs at once while resumed. Otherwise it defers the rebuild to onResume through
     * refreshPending.
     */
    @Override
    public void onCategoryRefresh() {
        if (isActivityActive()) {
            if (isResumed()) {
                refreshTags();
            } else {
                refreshPending = true;
            }
        }
    }

    /**
     * Replaces mCategories with the category manager's current map values and rebuilds the tabs
     * and the pager. The neighbour to the right is read from the old list before clearing, and the
     * current category from the new list, so the code can tell when the list has shifted under the
     * pager.
     */
    void refreshTags() {
        if (isActivityActive() && categoryManager != null) {
            List<CategoryHelper> categories = new ArrayList<>();
            categories.addAll(categoryManager.categoryMap.values());

            CategoryHelper rightCat = null;
            // Old list: the category one step to the right of the shown page, or null at the end
            // of the list.
            if (mViewPager.getCurrentItem() + 1 >= 0
                    && mViewPager.getCurrentItem() + 1 < mCategories.size()) {
                rightCat = mCategories.get(mViewPager.getCurrentItem() + 1);
            }

            CategoryHelper currentCat = null;
            // New list, before the default category is inserted: the category now at the pager's
            // current index.
            if (mViewPager.getCurrentItem() >= 0 && mViewPager.getCurrentItem() < categories.size()) {
                currentCat = categories.get(mViewPager.getCurrentItem());
            }

            mCategories.clear();
            mCategories.addAll(categories);
            // The category with id "0" must be present. When the map does not contain it, the
            // manager's default category is put at position 0.
            boolean hasDefault = false;
            for (CategoryHelper category : mCategories) {
                if ("0".equals(category.categoryId)) {
                    hasDefault = true;
                    break;
                }
            }
            if (!hasDefault && categoryManager.defaultCategory != null) {
                mCategories.add(0, categoryManager.defaultCategory);
            }
            // The tabs are rebuilt before the adapter is notified, so the strip and the pager read
            // the same new list.
            mCategoryStrip.refreshTabs();
            // once the new tabs are laid out, the last one fully shown is kept
            mCategoryStrip.post(new LastVisibleTabTask(this));
            pagerAdapter.notifyDataSetChanged();
            refreshPending = false;
            // A pending category is selected and then forgotten, so it is applied only once.
            if (mPendingCategory != null) {
                // Position 3 is only stored in mCurrentPageIndex. The pager index comes from the
                // category's place in mCategories.
                selectCategory(mPendingCategory, 3);
                mPendingCategory = null;
            } else if (rightCat != null && currentCat != null
                    && StringUtils.equal(rightCat.categoryId, currentCat.categoryId)) {
                // Reached when the old right neighbour now sits at the current index, for example
                // old [0, a, b] on page 1 becoming [0, b]. The page stays at the same index but
                // shows a different category, so the fragment there is told its item is hidden.
                if (isResumed()) {
                    Fragment fragment = pagerAdapter.findExistingFragment(mViewPager.getCurrentItem());
                    if (fragment instanceof FeedItemCallback) {
                        ((FeedItemCallback) fragment).onItemHidden();
                    }
                }
            }
        }
    }

    /**
     * Handles messages only while the activity is active. Messages that arrive after that are
     * dropped.
     */
    @Override
    public void handleMsg(Message msg) {
        if (isActivityActive()) {
            switch (msg.what) {
                case 10:
                    // Message 10 repeats every 30 seconds only while the screen is resumed and set
                    // up. If any check fails it is not sent again until the next onResume starts
                    // it.
                    if (isResumed() && pagerAdapter != null && mViewPager != null && appData != null) {
                        mHandler.sendEmptyMessageDelayed(10, 30000L);
                        Fragment fragment = pagerAdapter.findExistingFragment(mViewPager.getCurrentItem());
                        if (fragment instanceof ArticleRecentFragment) {
                            ArticleRecentFragment articleRecentFragment = (ArticleRecentFragment) fragment;
                            String categoryId = articleRecentFragment.getCategoryId();
                            appData.preloadCategory(categoryId, true, true);
                        }
                    }
                    break;
                // Message 12 is sent from onResume 500 ms after an intent with a "from" extra. It
                // pull-refreshes the current page when that page is an ArticleRecentFragment.
                case 12: {
                    int position = mViewPager.getCurrentItem();
                    Fragment fragment = pagerAdapter.findExistingFragment(position);
                    if (fragment instanceof ArticleRecentFragment) {
                        ((ArticleRecentFragment) fragment).refreshFromPull();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Runs 2 seconds after each resume, and only when resumed with no splash. It re-themes if
     * night mode changed since it was last applied, then tells every registered feed it is shown.
     */
    @Override
    public void refreshCategories() {
        if (isResumed() && !isSplashShowing()) {
            boolean nightMode = ThemeManager.getInstance().nightMode;
            if (lastNightMode != nightMode) {
                lastNightMode = nightMode;
                applyNightTheme();
            }
            for (FeedItemCallback callback : mFeedList) {
                if (callback != null) {
                    callback.onItemShown();
                }
            }
        }
    }

    /**
     * Sets up the shared services. It must run before initViews, which reads accountManager and
     * mOpenMode. Listeners added here are removed again in onDestroy.
     */
    protected void initServices() {
        appData = AppData.getInstance();
        accountManager = AccountManager.getInstance();
        // The activity is registered as an account listener. onDestroy removes it.
        accountManager.addListener(this);

        appData.init(this);
        // The tip listener is removed in onDestroy.
        appData.addCategoryTipListener(mCategoryTipListener);

        exitController = new MainExitController(this);
        exitController.onExitConfirmed();

        imageHolder = new ImageHolder();

        Resources res = getResources();
        // The avatar loader is given the same pixel size for both of its size arguments.
        int headSize = res.getDimensionPixelSize(R.dimen.head_size);
        int squareHeadSize = res.getDimensionPixelSize(R.dimen.head_size);
        avatarLoader = new AvatarLoader(
                R.drawable.default_user_dynamic,
                imageHolder,
                new AvatarLoadListener(this),
                headSize,
                false,
                squareHeadSize,
                true);
        // In onCreate this runs before initViews, so mHeadIcon is still null and nothing is drawn.
        // The icon is drawn later by onResume.
        updateUserHeadIcon();
        appData.openFeedbackProxy(this);

        // Flavour read here drives the styling choices in initViews and applyNightTheme.
        mOpenMode = AppInfo.getAppFlavor();
    }

    /**
     * Draws the logged-in user's avatar, darkened in night mode, or the theme's default head
     * button with no filter when logged out. Nothing happens before the loader or the icon view
     * exists.
     */
    private void updateUserHeadIcon() {
        if (avatarLoader != null && mHeadIcon != null) {
            ColorFilter nightFilter = AppData.getDarkenFilter();
            boolean isNightMode = ThemeManager.getInstance().nightMode;
            if (accountManager.isLoggedIn()) {
                String url = accountManager.getAvatarUrl();
                mHeadIcon.setColorFilter(isNightMode ? nightFilter : null);
                avatarLoader.load(mHeadIcon, url);
            } else {
                mHeadIcon.setColorFilter(null);
                mHeadIcon.setImageResource(ThemeUtils2.resolveThemeRes(R.drawable.mine_titlebar_btn, isNightMode));
            }
        }
    }

    /**
     * Restyles the title bar, category bar, tab strip, head icon and buttons for the current night
     * mode. It relies on views and mNightColorFilter set by initViews.
     */
    public void applyNightTheme() {
        getResources();
        boolean nightMode = ThemeManager.getInstance().nightMode;
        StatusBarUtils.setStatusBarColor(this, ThemeUtils2.resolveThemeRes(R.color.main_statusbar_color, nightMode));
        ViewUtils.setBackground(mCategoryButton, ThemeUtils2.resolveThemeRes(R.drawable.btn_common, nightMode));

        // Only the "lightning" and "volt" flavours have their own title and category bar
        // backgrounds. A zero id means the view keeps its present background.
        int mTitleBarRes = 0;
        int mCategoryLayoutRes = 0;
        if (!StringUtils.isEmpty(mOpenMode)) {
            if ("lightning".equals(mOpenMode) || "volt".equals(mOpenMode)) {
                mTitleBarRes = R.drawable.bg_titlebar_main_lightning;
                mCategoryLayoutRes = R.drawable.bg_category_bar_lightning;
            }
        }
        if (mTitleBarRes > 0) {
            ViewUtils.setBackground(mTitleBar, ThemeUtils2.resolveThemeRes(mTitleBarRes, nightMode));
        }

        if (!accountManager.isLoggedIn()) {
            mHeadIcon.setImageResource(ThemeUtils2.resolveThemeRes(R.drawable.mine_titlebar_btn, nightMode));
        }

        mAppBarLayout.setBackgroundResource(ThemeUtils2.resolveThemeRes(R.drawable.main_title_category_bg, nightMode));

        // The darken filter is applied only to a logged-in user's avatar in night mode. The
        // default button is never filtered.
        ColorFilter nightFilter = accountManager.isLoggedIn() && nightMode ? mNightColorFilter : null;
        mHeadIcon.setColorFilter(nightFilter);

        mRootView.setBackgroundResource(ThemeUtils2.resolveThemeRes(R.color.activity_bg_color, nightMode));

        // The two branches match the lightning and dark layouts that initViews chose, so a theme
        // change keeps the same style family.
        if (isLightningMode()) {
            SlidingMenu slidingMenu = getSlidingMenu();
            if (slidingMenu != null) {
                slidingMenu.setShadowDrawable(ThemeUtils2.resolveThemeRes(R.drawable.leftdrawershadow_leftdrawer, nightMode));
            }
            if (mCategoryLayoutRes > 0) {
                ViewUtils.setBackground(mCategoryLayout, ThemeUtils2.resolveThemeRes(mCategoryLayoutRes, nightMode));
            }
            mCategoryIcon.setImageResource(ThemeUtils2.resolveThemeRes(R.drawable.ic_category_expand, nightMode));
        } else {
            // Dark layout: category bar, expand icon and its shadow use the dark resources in both
            // day and night.
            ViewUtils.setBackground(mCategoryLayout, ThemeUtils2.resolveThemeRes(R.drawable.bg_category_bar_dark, nightMode));
            mCategoryIcon.setImageResource(ThemeUtils2.resolveThemeRes(R.drawable.ic_category_expand_dark, nightMode));
            mCategoryIcon.setBackgroundResource(ThemeUtils2.resolveThemeRes(R.drawable.shadow_add_titlebar, nightMode));
        }

        mCategoryIconShadow.setBackgroundResource(ThemeUtils2.resolveThemeRes(R.drawable.shadow_channel_textpage, nightMode));
        mCategoryStrip.setIndicatorColor(ThemeUtils2.resolveThemeRes(this, R.color.category_tab_indicator, nightMode));
        mCategoryStrip.setNightMode(nightMode);

        // For "volt" and "lightning" this second call replaces the indicator color set just above.
        if (!StringUtils.isEmpty(mOpenMode) && ("volt".equals(mOpenMode) || "lightning".equals(mOpenMode))) {
            mCategoryStrip.setIndicatorColor(ThemeUtils2.resolveThemeRes(this, R.color.category_tab_highlight_text_lightning, nightMode));
        }

        mCategoryButton.setImageResource(ThemeUtils2.resolveThemeRes(R.drawable.btn_category, nightMode));
        mRecentIcon.setImageResource(ThemeUtils2.resolveThemeRes(R.drawable.title, nightMode));
        mRefreshIcon.setImageResource(ThemeUtils2.resolveThemeRes(R.drawable.refreshicon_titlebar, nightMode));
        mMoreIcon.setImageResource(ThemeUtils2.resolveThemeRes(R.drawable.dynamic_titlebar_btn, nightMode));
    }

    /**
     * Finds the title bar and category views, styles them by flavour and lightning mode, and wires
     * the pager, adapter, category manager and tab strip. It needs mRootView, categoryManager,
     * networkMonitor and mOpenMode, which onCreate sets first.
     */
    protected void initViews() {
        // Cached for applyNightTheme, which filters the head icon with it.
        mNightColorFilter = AppData.getDarkenFilter();

        View rootView = mRootView;
        // The feed manager shares the activity's network monitor.
        feedManager = new FeedManager(this, networkMonitor);
        attachFeedManager(feedManager);
        mAppBarLayout = findViewById(R.id.main_app_bar_layout);
        mTitleBar = rootView.findViewById(R.id.title_bar);
        mCategoryLayout = rootView.findViewById(R.id.category_layout);
        mCategoryStrip = (CategoryTabStrip) rootView.findViewById(R.id.category_strip);
        mMoreIcon = (ImageView) mTitleBar.findViewById(R.id.top_more);
        mMoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        mCategoryButton = (ImageView) mTitleBar.findViewById(R.id.btn_category);
        mCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlidingMenu slidingMenu = getSlidingMenu();
                if (slidingMenu != null) {
                    if (slidingMenu.isMenuShowing()) {
                        slidingMenu.showContent();
                    } else {
                        deactivateCurrentFeed();
                        openMenu();
                    }
                }
            }
        });
        mHeadIcon = (ImageView) mTitleBar.findViewById(R.id.top_head);
        mHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });

        mRecentIcon = (ImageView) mTitleBar.findViewById(R.id.title_recent);
        View titleClickLayout = mTitleBar.findViewById(R.id.title_click_layout);
        titleClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mViewPager.getCurrentItem();
                Fragment fragment = pagerAdapter.findExistingFragment(position);
                if (fragment instanceof ArticleRecentFragment) {
                    ((ArticleRecentFragment) fragment).refreshFromPull();
                }
            }
        });

        // The "lightning" flavour hides the refresh button. Both "lightning" and "volt" (and
        // "newsfeed") get the lightning category bar background.
        mRefreshIcon = (ImageView) mTitleBar.findViewById(R.id.top_refresh);
        if (!StringUtils.isEmpty(mOpenMode)) {
            if ("lightning".equals(mOpenMode)) {
                mRefreshIcon.setVisibility(View.GONE);
                mCategoryLayout.setBackgroundResource(R.drawable.bg_category_bar_lightning);
            } else if ("volt".equals(mOpenMode) || "newsfeed".equals(mOpenMode)) {
                mCategoryLayout.setBackgroundResource(R.drawable.bg_category_bar_lightning);
            }
        }
        // Both progress bars start hidden. updateTitleProgressVisibility shows them later.
        mProgressBar = (ProgressBar) mTitleBar.findViewById(R.id.top_progress);
        mProgressBar.setVisibility(View.GONE);
        mNightProgressBar = (ProgressBar) mTitleBar.findViewById(R.id.top_progress_night);
        mNightProgressBar.setVisibility(View.GONE);

        mCategoryIcon = (ImageView) rootView.findViewById(R.id.icon_category);
        mCategoryIconShadow = (ImageView) rootView.findViewById(R.id.icon_category_shadow);
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        // Lightning mode shows the title bar above a lighter, taller-bar category strip. Other
        // modes hide the title bar and use the dark strip at title bar height.
        if (isLightningMode()) {
            mTitleBar.setVisibility(View.VISIBLE);
            mCategoryLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.top_category_height);
            mCategoryStrip.setThemeMode(ThemeMode.Light);
            if (!StringUtils.isEmpty(mOpenMode)) {
                if ("lightning".equals(mOpenMode)) {
                    mCategoryStrip.setThemeMode(ThemeMode.LIGHTNING);
                } else if ("volt".equals(mOpenMode)) {
                    mCategoryStrip.setThemeMode(ThemeMode.VOLT);
                }
            }
            mCategoryIcon.setImageResource(R.drawable.ic_category_expand);
        } else {
            mTitleBar.setVisibility(View.GONE);
            ViewUtils.setBackground(mCategoryLayout, R.drawable.bg_category_bar_dark);
            mCategoryLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            mCategoryStrip.setThemeMode(ThemeMode.Dark);
            mCategoryIcon.setImageResource(R.drawable.ic_category_expand_dark);
            mCategoryIcon.setBackgroundResource(R.drawable.shadow_add_titlebar);
        }

        // The adapter is set before the categories are loaded, so callbacks from loadCategories
        // find a pager to update.
        pagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        categoryManager.registerCallback(this);
        categoryManager.loadCategories();

        // Start page from the "category" extra. An unknown category or one not in mCategories
        // falls back to page 0.
        Intent intent = getIntent();
        int currentPosition = 0;
        if (intent != null) {
            String category = intent.getStringExtra("category");
            CategoryHelper catHelper = categoryManager.findCategory(category);
            if (catHelper != null) {
                currentPosition = mCategories.indexOf(catHelper);
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
            }
        }

        // Only a non-zero start page moves the pager. It also sets mSkipResumeRefresh so the first
        // onResume does not send the user back to page 0.
        if (currentPosition > 0) {
            mViewPager.setCurrentItem(currentPosition);
            mSkipResumeRefresh = true;
        }
        mCategoryIcon.setOnClickListener(new CategoryIconClickListener(this));
        mCategoryStrip.setPageListener(new CategoryTabStrip.PageListener() {
            @Override
            public void onPageAttached(int position) {
                Logger.info(LOG_PREFIX, "onPageAttached " + position);
            }

            @Override
            public void onPageRecycled(int position) {
                Logger.info(LOG_PREFIX, "onPageRecycled " + position);
            }
        });
        mCategoryStrip.setViewPager(mViewPager);
        // Selecting and reselecting a tab both go to onCategoryPageChanged, so a reselection also
        // ends the stay timing and sends "Stream Enter" again.
        mCategoryStrip.setTabListener(new CategoryTabStrip.TabListener() {
            @Override
            public void onTabSelected(View view, int position) {
                onCategoryPageChanged(position);
            }

            @Override
            public void onTabReselected(View view, int position) {
                onCategoryPageChanged(position);
            }

            @Override
            public void onTabUnselected(View view, int position) {

            }

            @Override
            public void onPageScrolled(View view, float offset) {

            }
        });
    }

    public void openMenu() {
        // The pending flag is set even when there is no sliding menu to show.
        menuOpenPending = true;
        final SlidingMenu slidingMenu = getSlidingMenu();
        if (slidingMenu != null) {
            slidingMenu.showMenu();
        }
    }

    /**
     * Opens search with this screen's current category as the source. The extra is the JSON from
     * applyTheme(false) as a string.
     */
    public void openSearch() {
        Intent intent = new Intent();
        intent.putExtra("search_source", applyTheme(false).toString());
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Order matters: services, then intent flags, then the layout and root view, then the category
     * manager, and only then initViews, which reads all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window animation is set to the platform toast animation style.
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        networkMonitor = new NetworkMonitor(this);
        initServices();
        Intent intent = getIntent();
        if (intent != null) {
            // "view_category" wins over "view_update". The intent is kept for onResume only when
            // it asks for neither.
            boolean openViewUpdate = intent.getBooleanExtra("view_update", false);
            mOpenViewCategory = intent.getBooleanExtra("view_category", false);
            mOpenViewUpdate = openViewUpdate;
            if (mOpenViewCategory) {
                mOpenViewUpdate = false;
            }
            if (!mOpenViewUpdate && !mOpenViewCategory) {
                mPendingIntent = intent;
            }
            if (intent.getBooleanExtra("from_notification", false)) {
                mFromNotification = true;
            }
        }

        // mRootView must be found before initViews, which looks up most views through it.
        setContentView(R.layout.main_layout);
        mRootView = findViewById(R.id.main_layout);
        StatusBarUtils.setStatusBarColor(this, R.color.main_statusbar_color);
        categoryManager = CategoryManager.getInstance(this);

        initViews();

        // The drawer fragment is placed in the behind view. Touch and shadow are configured, with
        // a fade of 0.35.
        SlidingMenu slidingMenu = getSlidingMenu();
        if (slidingMenu != null) {
            slidingMenu.setIgnoreContentsBackground(true);
            setBehindContentView(R.layout.menu_frame);
            LeftDrawerFragment drawerFragment = new LeftDrawerFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, drawerFragment)
                    .commit();

            // configure the SlidingMenu
            slidingMenu.setMode(0);
            slidingMenu.setTouchModeAbove(0);
            slidingMenu.setTouchModeBehind(1);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setFadeDegree(0.35f);

            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            int displayWidth = DisplayUtils.getDisplayWidth(display);
            // The content stays 15% of the display width visible when the menu opens: on a 1080 px
            // wide display the offset is 162 px, for both sides.
            int behindOffset = (int) (displayWidth * 0.15f);
            slidingMenu.setBehindOffset(behindOffset);
            slidingMenu.setRightBehindOffset(behindOffset);
        }
        // A positive "sso_auth_ext_value" extra starts the account manager's sign-in intent, if it
        // returns one.
        if (intent != null) {
            int ssoAuthExtValue = intent.getIntExtra("sso_auth_ext_value", 0);
            if (ssoAuthExtValue > 0) {
                Intent ssoIntent = accountManager.buildSsoAuthIntent(this, ssoAuthExtValue);
                if (ssoIntent != null) {
                    startActivity(ssoIntent);
                }
            }
        }

        // Inline video is set up only when the layout has a top video holder. Otherwise
        // videoPlayer stays null and its callers skip it.
        FrameLayout topVideoHolder = (FrameLayout) mRootView.findViewById(R.id.top_video_holder);
        if (topVideoHolder != null) {
            videoPlayer = new InlineVideoPlayer();
            videoPlayer.init(this, topVideoHolder);
        }
    }

    /**
     * Releases loaders, stops the network monitor and location uploads, and removes the listeners
     * added in initServices. The exit controller is told about the exit and then dropped.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.unregister(this);
        super.onDestroy();
        if (networkMonitor != null) {
            networkMonitor.stop();
        }
        if (imageHolder != null) {
            imageHolder.release();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if (avatarLoader != null) {
            avatarLoader.release();
        }
        if (accountManager != null) {
            accountManager.removeListener(this);
        }
        if (appData != null) {
            appData.removeCategoryTipListener(mCategoryTipListener);
        }
        LocationUploadHelper.getInstance(this).stop();
        if (exitController != null) {
            exitController.onExitRequested();
        }
        exitController = null;
    }

    /**
     * Parses the same flags as onCreate. The new intent is handled on the next onResume through
     * mPendingIntent and the open flags.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            boolean openViewUpdate = intent.getBooleanExtra("view_update", false);
            mOpenViewCategory = intent.getBooleanExtra("view_category", false);
            mOpenViewUpdate = openViewUpdate;
            if (mOpenViewCategory) {
                mOpenViewUpdate = false;
            }
            if (!mOpenViewUpdate && !mOpenViewCategory) {
                mPendingIntent = intent;
            }
            if (intent.getBooleanExtra("from_notification", false)) {
                mFromNotification = true;
            }
        }
    }

    /**
     * Ends the stay timing, saves the tab strip's last fully visible position minus one, and
     * releases the video player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        reportCategoryStay();
        categoryManager.setLastVisibleIndex(mCategoryStrip.getLastFullVisibleChildPosition() - 1);
        VideoPlayer player = getVideoPlayer();
        if (player != null) {
            player.release();
        }
    }

    /**
     * Turns the intent's open requests into state that the sliding helper reads when restoring.
     * "view_category" opens the menu. "view_update" also sets the secondary flag. Because the
     * category case clears mOpenViewUpdate first, only one of the two applies.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        boolean open = false;
        boolean secondary = false;
        if (mOpenViewCategory) {
            mOpenViewCategory = false;
            mOpenViewUpdate = false;
            open = true;
        }
        if (mOpenViewUpdate) {
            mOpenViewUpdate = false;
            open = true;
            secondary = true;
        }
        // Let the sliding helper restore the menu as opened on start
        if (open) {
            // A fresh launch has no saved state, so a bundle is created just to carry these two
            // keys.
            if (savedInstanceState == null) {
                savedInstanceState = new Bundle();
            }
            savedInstanceState.putBoolean("SlidingActivityHelper.open", open);
            savedInstanceState.putBoolean("SlidingActivityHelper.secondary", secondary);
        }
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Applies work deferred while paused, handles intent requests, may send the pager back to page
     * 0 after a long absence, restarts category timing and schedules delayed UI work and the
     * repeating preload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkMonitor.start();
        // polled on each resume; the helper's own interval guards the uploads
        LocationUploadHelper.getInstance(this).tryStartUploadJob();
        // The category manager receives true only on the first resume.
        categoryManager.setActive(mFirstResume);
        // Deferred category callbacks are applied here, before the theme and the intent handling.
        if (refreshPending) {
            refreshTags();
        }
        if (pendingCollapse) {
            mCategoryStrip.updateLayout();
            pendingCollapse = false;
        }
        boolean nightMode = ThemeManager.getInstance().nightMode;
        if (lastNightMode != nightMode) {
            lastNightMode = nightMode;
            applyNightTheme();
        }
        // A "view_update" request opens search. That clears both flags, so the menu is not also
        // opened.
        if (mOpenViewUpdate) {
            openSearch();
            mOpenViewUpdate = false;
            mOpenViewCategory = false;
        }
        if (mOpenViewCategory) {
            openMenu();
            mOpenViewCategory = false;
        }
        // The pending intent is used once: the pager moves to its "open_category_name", a "from"
        // extra schedules a pull-refresh in 500 ms, and then the intent is dropped.
        if (mPendingIntent != null) {
            applyOpenCategoryExtra(mPendingIntent);
            if (mPendingIntent.hasExtra("from")) {
                mHandler.sendEmptyMessageDelayed(12, 500L);
                String category = mPendingIntent.getStringExtra("from");
                if (!StringUtils.isEmpty(category)) {
                }
            }

            mPendingIntent = null;
        }

        if (presenter != null) {
            presenter.resume();
        }

        // Back-to-top rule: when the time since the app was paused exceeds the tip interval, the
        // pager returns to page 0. For example, a server interval of 1 hour is raised to 2 hours,
        // so a 3-hour pause jumps to page 0 and a 90-minute pause does not. A zero or negative
        // interval uses 24 hours.
        long pauseTime = appData.getPauseTime();
        if (!mSkipResumeRefresh && pauseTime > 0) {
            long minus = System.currentTimeMillis() - pauseTime;
            long interval = appData.getCategoryTipDuration();
            if (interval <= 0) {
                interval = DEFAULT_CATEGORY_TIP_DURATION;
            } else if (interval < MIN_CATEGORY_TIP_DURATION) {
                interval = MIN_CATEGORY_TIP_DURATION;
            }
            if (minus > interval) {
                mViewPager.setCurrentItem(0);
            }
        }
        // The skip flag covers one resume only.
        mSkipResumeRefresh = false;
        // The splash ad is launched here if needed. The notification flag passed to it is cleared
        // right after, so it counts once.
        SplashAdActivity.launchIfNeeded(this, mFromNotification);
        mFromNotification = false;
        if (avatarLoader != null) {
            avatarLoader.resume();
        }
        updateUserHeadIcon();
        // Starts timing the shown category when categories are tracked and the index is valid.
        // Otherwise all tracking fields are reset so that no stay is reported.
        int pos = mViewPager.getCurrentItem();
        if (isCategoryVisible() && pos >= 0 && pos < mCategories.size()) {
            mCurrentCategoryName = mCategories.get(pos).categoryId;
            mCategoryStartTime = System.currentTimeMillis();
        } else {
            mCurrentCategoryName = null;
            mPrevCategoryName = null;
            mCategoryStartTime = 0L;
        }
        // Only on later resumes, the shown feed reschedules its refresh.
        if (!mFirstResume) {
            // back on the main screen: the shown feed checks again when to refresh itself
            mHandler.post(new RefreshRescheduleTask(this));
        }
        // First resume only: the theme is applied unconditionally, and the previous category is
        // set to the current one so the first "Stream Enter" names the shown category as its
        // source.
        if (mFirstResume) {
            mFirstResume = false;
            applyNightTheme();

            mPrevCategoryName = mCurrentCategoryName;
            try {
                JSONObject json = AppUtils.mergeParams(buildSourceParams(), applyTheme(true));
                AnalyticsFacade.trackEvent(
                        getApplicationContext(),
                        "Stream Enter",
                        json);
            } catch (Exception e) {

            }
        }
        // The head icon is drawn again 3 seconds after resume.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateUserHeadIcon();
            }
        }, 3000L);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCategories();
            }
        }, 2000L);
        // The activity registers as a listener on the sharing helper at every resume.
        FacebookShare.getInstance(this).registerListener(this);
        // the shown category's tip check (message 10) runs while the screen is resumed
        mHandler.removeMessages(10);
        mHandler.sendEmptyMessageDelayed(10, 30000L);
    }

    /**
     * Pauses the image and avatar loaders and hides the refresh tip of the current recent-articles
     * page.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.pause();
        }
        if (avatarLoader != null) {
            avatarLoader.pause();
        }
        if (getCurrentFragment() instanceof ArticleRecentFragment) {
            ArticleRecentFragment articleRecentFragment = (ArticleRecentFragment) getCurrentFragment();
            articleRecentFragment.hideRefreshTip();
        }
    }

    /**
     * Returns null until the adapter and pager exist. Otherwise it returns the fragment already
     * created for the current page, if any.
     */
    public Fragment getCurrentFragment() {
        return pagerAdapter != null && mViewPager != null ? pagerAdapter.findExistingFragment(mViewPager.getCurrentItem()) : null;
    }
}
