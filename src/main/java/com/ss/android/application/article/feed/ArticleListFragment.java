/*
 * Base class for a pull-to-refresh feed screen. It builds the list with a header that carries a
 * notification banner and a footer, keeps the feed cells in items, and turns taps, share,
 * more-menu and video-play callbacks into navigation, dialogs and analytics. Data-change callbacks
 * from AppData mark cells deleted or removed, and removeFilteredItems then sweeps them out of
 * items and pushes the result to the adapter. hideItem hides the targeted cell by collapsing its
 * row with an animation when the row is on screen, or by dropping it from items at once when it is
 * not. Subclasses supply the layout, openItem, updateViews and the channel and event parameters.
 */
package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleListener;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.framework.analytics.StatusListener;
import com.ss.android.application.app.main.ArticleMainCallbacks;
import com.ss.android.application.app.schema.SchemaBaseActivity;
import com.ss.android.application.article.dislike.DislikeActionListener;
import com.ss.android.application.article.dislike.DislikeFilter;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.DislikeOption;
import com.ss.android.application.article.dislike.DislikePopupHolder;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentSendHandler;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.application.article.video.VideoPlayerHolder;
import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.pulltorefresh.PinnedHeaderListView;
import com.ss.android.pulltorefresh.handmark.PullToRefreshListView;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.loading.LoadingHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves many roles: onActivityCreated registers it with AppData as article and
 * status listener, onCreateView sets it as the list's scroll and pull-scroll listener, the share
 * helper and video player report events back to it, and it is the MessageHandler of its own
 * WeakHandler.
 */
public abstract class ArticleListFragment extends BaseFragment implements AbsListView.OnScrollListener, ArticleListener, StatusListener, EventCallback, FeedCallback, MessageHandler, com.ss.android.pulltorefresh.handmark.PullToRefreshBase.OnPullScrollListener {
    protected BatchActionHandler batchAction;
    protected CommentSendHandler actionHelper;
    protected AccountManager appSettings;
    protected NetworkMonitor networkMonitor;
    protected FooterHolder footerHolder;
    protected View notifyView;
    protected View notifyDivider;
    protected TextView notifyText;
    protected View notifyCancelLayout;
    protected View notifyCancel;
    protected String restHint;
    /**
     * Created in onCreateView and added as the list's header view; it shows and hides the
     * notification banner and follows the pull gesture.
     */
    protected HeaderHolder headerView;
    /**
     * Set by showRestWithCount and cleared only by clearRest with position 1.
     */
    protected RestInfo restInfo;
    protected TextView footerText;
    protected TextView footerMoreText;
    protected DislikeManager dislikeManager;
    protected boolean personalized;
    /**
     * Key of the selected cell; when removeFilteredItems deletes that cell, the key moves to the
     * next cell that survives, or stays null if none follows.
     */
    protected String selectedId;
    protected long actionTime;
    private final int pageSize = 200;
    protected ListView listView;
    /**
     * Held weakly; notifyCancelListener dismisses the popup only while it is still reachable and
     * the fragment is active.
     */
    protected WeakReference<DislikePopupHolder> dislikeViewRef;
    protected boolean initialized;
    protected boolean isRefreshing;
    protected long refreshTime;
    protected AppData appManager;
    protected ArticleListAdapter adapter;
    protected Context context;
    protected PullToRefreshListView refreshListView;
    /**
     * Target of the last share, more-menu, play or release action; hideItem, toggleFavorite and
     * reportEvent act on it, and hideItem sets it back to null when done.
     */
    protected FeedItem currentItem;
    protected FeedItem secondaryItem;
    protected int clickedPosition;
    protected WindowManager windowManager;
    protected WeakReference<PopupWindow> popupRef;
    protected LoadingHelper loadingHelper;
    /**
     * Pixel size of the section_height dimension, read in onActivityCreated and used by
     * scrollToItem as the top offset of the row it scrolls to.
     */
    protected int sectionHeight;
    protected boolean nightMode;
    /**
     * The feed cells in display order; removals happen in place and the whole list is handed to
     * the adapter through setArticles.
     */
    protected final List<FeedItem> items;
    /**
     * Its startIndex is passed as the anchor index whenever an AppData callback triggers
     * removeFilteredItems; onActivityCreated clears it.
     */
    protected final FeedCacheEntry itemTracker;
    /** The adapter that follows this list's lifecycle (see setAdapter). */
    private ArticleListAdapter lifecycleAdapter;
    /**
     * Runs on the main looper; it only carries hideNotifyTask here, and onDestroy removes every
     * pending callback and message.
     */
    protected WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Posted with a delay by showNotifyWithOptions to auto-hide the banner, and also run directly
     * when the list starts scrolling.
     */
    protected Runnable hideNotifyTask = new Runnable() {
        @Override
        public void run() {
            int position = getNotifyPosition();
            hideNotify(position);
        }
    };
    /**
     * Closes the dislike popup if it is still alive and the fragment is active, then hides the
     * current cell, if there is one, through hideItem.
     */
    protected View.OnClickListener notifyCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DislikePopupHolder popupHolder = null;
            if (dislikeViewRef != null) {
                popupHolder = dislikeViewRef.get();
            }
            if (popupHolder != null && isFragmentActive()) {
                popupHolder.dismiss();
            }
            if (currentItem != null) {
                hideItem();
            }
        }
    };
    protected View.OnClickListener notifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PopupWindow window = null;
            if (popupRef != null) {
                window = popupRef.get();
            }
            if (window != null && isFragmentActive()) {
                window.dismiss();
            }
        }
    };
    /**
     * Converts a ListView position into an index among the adapter's articles by removing the
     * header rows.
     */
    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerViewsCount = listView.getHeaderViewsCount();
            if (headerViewsCount > 0) {
                position -= headerViewsCount;
            }
            // Example: with one header view, a tap at list position 3 opens item 2, and a tap on
            // the header itself gives -1, which is clamped to item 0.
            int itemPosition = position < 0 ? 0 : position;
            onItemTap(itemPosition, view);
        }
    };
    /**
     * Sends the chosen option along with the row view that onItemMoreClick saved, then drops that
     * view so it is not held after use.
     */
    DislikeFilter dislikeListener = new DislikeFilter() {
        @Override
        public void onDislike(DislikeOption option) {
            if (dislikeManager != null) {
                dislikeManager.submitDislike(getActivity(), option, clickView);
                clickView = null;
            }
        }
    };
    /**
     * Called when a row-collapse animation started by hideItem ends. A canceled animation leaves
     * everything as it is. A finished one removes the animator from the adapter and refreshes, so
     * that removeFilteredItems drops the cell that hideItem flagged hidden or removed.
     */
    private AnimationEndListener animationListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(View view, Animator animator, boolean canceled) {
            if (!canceled) {
                if (adapter != null) {
                    adapter.removeAnimator(view);
                }
                refreshFeed();
            }
        }
    };
    protected DislikeActionListener dislikeMenuListener = new DislikeActionListener() {
        @Override
        public void onDislikeClick() {
            hideItem();
        }

        @Override
        public void onFavoriteClick() {
            toggleFavorite();
        }
    };

    protected abstract int getLayoutResId();

    protected abstract void onAfterRefresh();

    public ArticleListFragment() {
        this.items = new ArrayList<>();
        this.itemTracker = new FeedCacheEntry();
        this.initialized = false;
        this.isRefreshing = false;
        this.sectionHeight = 0;
        this.nightMode = false;
    }

    /**
     * Reads the position that showNotifyWithOptions stored as the banner's tag; returns 0 when no
     * banner exists or the tag is not an Integer.
     */
    protected int getNotifyPosition() {
        if (this.notifyView != null) {
            Object tag = this.notifyView.getTag();
            if (tag instanceof Integer) {
                return ((Integer) tag).intValue();
            }
        }
        return 0;
    }

    /**
     * Shows the banner only when the host is not an ArticleMainCallbacks or reports that the feed
     * is at its top. A non-null text wins over hintResId, and with null text the message shows
     * only when hintResId is above 0.
     */
    protected void showNotifyWithOptions(int position, String text, int hintResId, boolean hideTopBar, long delay, boolean showCancel, int type) {
        if (!(this.context instanceof ArticleMainCallbacks) || ((ArticleMainCallbacks) this.context).isTopOfFeed()) {
            if (isFragmentActive() && this.notifyView != null && (text != null || hintResId > 0)) {
                this.notifyView.setTag(Integer.valueOf(position));
                // Cancels the pending auto-hide of a previous message so that its timer cannot
                // close this new one early.
                this.handler.removeCallbacks(this.hideNotifyTask);
                if (text != null) {
                    this.notifyText.setText(text);
                } else {
                    this.notifyText.setText(hintResId);
                }
                // 0 is View.VISIBLE and 8 is View.GONE: the cancel button shows only when
                // showCancel is set.
                ViewUtils.setVisibility(this.notifyCancelLayout, showCancel ? 0 : 8);
                ViewUtils.setVisibility(this.notifyView, View.VISIBLE);
                this.headerView.showText(this.notifyText);
                // When hideTopBar is false the banner stays until something hides it, such as a
                // tap, a scroll or a later rest notice.
                if (hideTopBar) {
                    this.handler.postDelayed(this.hideNotifyTask, delay);
                }
            }
        }
    }

    /**
     * Cancels any pending auto-hide and lets the header animate the banner away; it does nothing
     * before onCreateView or once the fragment is inactive.
     */
    protected void hideNotify(int position) {
        if (isFragmentActive() && this.notifyView != null) {
            this.handler.removeCallbacks(this.hideNotifyTask);
            this.headerView.hide(this.notifyView);
        }
    }

    protected void hideNotifyNow() {
        hideNotify(0);
    }

    /**
     * Passes count -1, so the generic rest hint is always chosen.
     */
    protected void showRest(RestInfo rest, boolean showMsg) {
        showRestWithCount(rest, showMsg, -1);
    }

    /**
     * Hides any current banner first, then shows one of two rest notices.
     */
    protected void showRestWithCount(RestInfo rest, boolean showMsg, int count) {
        if (isFragmentActive()) {
            this.restInfo = rest;
            if (this.notifyView != null) {
                this.notifyView.setVisibility(View.GONE);
                this.handler.removeCallbacks(this.hideNotifyTask);
            }
            // The default hint is loaded lazily from resources and kept for later calls.
            if (StringUtils.isEmpty(this.restHint)) {
                this.restHint = getString(R.string.ss_have_a_rest);
            }
            // Generic path: shown at position 0 and auto-hidden after 4000 ms. The count path
            // needs showMsg to be false, count above 0, an attached activity and a non-null rest;
            // if rest is null nothing is shown.
            if (showMsg || count <= 0) {
                showNotifyWithOptions(0, this.restHint, 0, true, 4000, false, 0);
            } else if (getActivity() != null && rest != null) {
                String text = "";
                if (!StringUtils.isEmpty(rest.textTemplate)) {
                    // Every %s in the template is replaced by the count; for example, a template
                    // of "%s new" with count 5 gives "5 new". The plain rest text is used only
                    // when there is no template.
                    text = rest.textTemplate.replace("%s", String.valueOf(count));
                } else if (!StringUtils.isEmpty(rest.restText)) {
                    text = rest.restText;
                }
                if (!StringUtils.isEmpty(text)) {
                    // Position 1 marks this banner, so a tap on its text clears restInfo through
                    // clearRest. The duration is in seconds, so durationSeconds 3 gives 3000 ms.
                    showNotifyWithOptions(1, text, 0, true, ((long) rest.durationSeconds) * 1000, false, 0);
                    // Opens the rest URL only together with a non-empty notice.
                    SchemaBaseActivity.openUrl(getActivity(), rest.restUrl);
                }
            }
        }
    }

    /**
     * Only position 1, the banner from the count path of showRestWithCount, clears restInfo; every
     * other position leaves it unchanged.
     */
    protected void clearRest(int position) {
        if (isFragmentActive()) {
            switch (position) {
                case 1:
                    this.restInfo = null;
                    return;
                default:
                    return;
            }
        }
    }

    protected void showNotifyMessage(String text) {
        showNotifyMessageTimed(text, true);
    }

    /**
     * Forwards the pull offsets to the header so that the banner can move with the pull gesture.
     */
    @Override
    public void onPullScroll(int startX, int startY, int scrollX, int scrollY) {
        if (this.headerView != null) {
            this.headerView.onScroll(this.refreshListView, startX, startY, scrollX, scrollY);
        }
    }

    /**
     * Plain message banner that auto-hides after 2000 ms when hideTopBar is true.
     */
    protected void showNotifyMessageTimed(String msg, boolean hideTopBar) {
        showNotifyWithOptions(0, msg, 0, hideTopBar, 2000, false, 0);
    }

    /**
     * Passes count in the resource-id argument with null text, so notifyText.setText(int) receives
     * it as a string resource id; nothing is shown for a count of 0 or below.
     */
    protected void showNotifyCount(int count, boolean hideTopBar) {
        showNotifyWithOptions(0, null, count, hideTopBar, 2000, false, 0);
    }

    protected void showNotifyCountAuto(int newCount) {
        showNotifyCount(newCount, true);
    }

    /**
     * Each resource is resolved for the day or night theme by ThemeUtils2.resolveTheme. Only
     * notifyDivider is null-checked; the other views must already exist from onCreateView.
     */
    protected void applyTheme(Resources res, boolean isNight) {
        if (this.notifyDivider != null) {
            ViewUtils.setBackgroundFromResources(this.notifyDivider, res, ThemeUtils2.resolveTheme(R.color.notify_view_divider, isNight));
        }
        ViewUtils.setBackgroundFromResources(this.notifyView, res, ThemeUtils2.resolveTheme(R.color.notify_view_bg, isNight));
        this.notifyText.setTextColor(res.getColor(ThemeUtils2.resolveTheme(R.color.notify_text_color, isNight)));
        this.notifyCancel.setBackgroundResource(ThemeUtils2.resolveTheme(R.drawable.refresh_close, isNight));
        this.footerText.setTextColor(res.getColor(ThemeUtils2.resolveTheme(R.color.list_foot_loading, isNight)));
        this.refreshListView.getLoadingLayoutProxy().setTextColor(res.getColor(ThemeUtils2.resolveTheme(R.color.ssxinzi3, isNight)));
        this.refreshListView.getLoadingLayoutProxy().setTheme(isNight);
    }

    /**
     * When setCurrent is false the refresh time is set to 0 rather than to the current time.
     */
    protected void setRefreshTime(boolean setCurrent) {
        this.refreshTime = setCurrent ? System.currentTimeMillis() : 0;
    }

    void refreshFeed() {
        if (isFragmentActive()) {
            refreshAllItems();
        }
    }

    /**
     * Sends an analytics event only when getBaseEventParams returns non-null. It then tries, in
     * order, the in-app browser for articles with the natant flag and the article's open URL; each
     * returns on success and falls through if it throws. Only when both are skipped or fail does
     * the subclass's openItem run.
     */
    protected void onItemOpen(int position, View view, boolean fromList) {
        Object item = this.adapter.getArticleAt(position);
        if (item instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) item;
            if (feedItem.isArticleCell()) {
                Article article = feedItem.article;
                if (article != null) {
                    JSONObject params = getBaseEventParams();
                    if (params != null) {
                        AnalyticsFacade.trackEvent(this.context, "Article Click", AppUtils.mergeJson(AppUtils.mergeJson(params, article.buildImpressionJson()), feedItem.logExtra));
                    }
                    if (article.hasNatantFlag()) {
                        try {
                            // Swipe, animation and toolbar extras are set, and the article source
                            // becomes the browser title when it is not empty.
                            Intent intent = new Intent(this.context, BrowserActivity.class);
                            intent.putExtra("use_swipe", true);
                            intent.putExtra("use_anim", true);
                            intent.putExtra("show_toolbar", true);
                            intent.setData(Uri.parse(article.articleUrl));
                            if (!StringUtils.isEmpty(article.source)) {
                                intent.putExtra("title", article.source);
                            }
                            startActivity(intent);
                            return;
                        } catch (Exception ex) {
                            Logger.d("ArticleListFragment", "open article for natant_level=4 exception: " + ex);
                        }
                    }
                    if (!StringUtils.isEmpty(article.openUrl)) {
                        String url = SchemaBaseActivity.normalizeScheme(article.openUrl);
                        try {
                            SchemaBaseActivity.openUrl(getActivity(), url);
                            return;
                        } catch (Exception e) {
                            Logger.d("ArticleListFragment", "open article with open_url " + article.openUrl + " " + e);
                        }
                    }
                    // Any non-zero toolbar type opens the item as if tapped directly, even when
                    // the comments area was tapped.
                    if (article.getToolbarType() != 0) {
                        fromList = false;
                    }
                    openItem(position, feedItem, view, fromList);
                }
            }
        }
    }

    protected abstract void openItem(int position, FeedItem item, View view, boolean fromList);

    @Override
    public void onItemTap(int position, View view) {
        onItemOpen(position, view, false);
    }

    @Override
    public void onItemCommentsTap(int position, View view) {
        onItemOpen(position, view, true);
    }

    /**
     * Casts the host context to BaseActivity, so the host activity must be one. The shared cell
     * becomes currentItem, and the helper reports its events back through this fragment.
     */
    @Override
    public void onItemShare(int position, View view) {
        FeedItem item = null;
        Object itemAt = this.adapter.getArticleAt(position);
        if (itemAt instanceof FeedItem) {
            item = (FeedItem) itemAt;
        }
        if (item != null && item.article != null) {
            this.currentItem = item;
            ArticleShareHelper shareHelper = new ArticleShareHelper((BaseActivity) this.context, this.batchAction, null, null, 201);
            shareHelper.setArticle(item.article);
            shareHelper.setAnalytics(this);
            shareHelper.showListDialog();
        }
    }

    /**
     * currentItem and clickedPosition are set before the style check, so style 0 with no article
     * or groupId of 0 or below returns with them already changed. Any other style always shows the
     * dislike menu.
     */
    @Override
    public void onItemMoreClick(int position, View view, int style) {
        if (this.adapter != null && this.dislikeManager != null) {
            FeedItem item = null;
            Object itemAt = this.adapter.getArticleAt(position);
            if (itemAt instanceof FeedItem) {
                item = (FeedItem) itemAt;
            }
            if (item != null) {
                this.currentItem = item;
                this.clickedPosition = position;
                switch (style) {
                    case 0:
                        if (item.article != null && item.article.groupId > 0) {
                            break;
                        }
                        return;
                    default:
                        break;
                }
                this.clickView = view;
                this.dislikeManager.show(getActivity(), view, item, this.nightMode, this.dislikeListener, this.dislikeMenuListener);
            }
        }
    }

    /**
     * Row view of the last more-menu click; dislikeListener uses it and then clears it.
     */
    View clickView = null;

    /**
     * Plays only if the host activity implements VideoPlayerHolder and returns a player; the
     * article's time is marked before play starts and this fragment becomes the player's listener.
     */
    @Override
    public void onItemPlayVideo(int position, View view) {
        FeedItem item = null;
        Object itemAt = this.adapter.getArticleAt(position);
        if (itemAt instanceof FeedItem) {
            item = (FeedItem) itemAt;
        }
        if (item != null && item.article != null && view != null) {
            this.currentItem = item;
            if (this.context instanceof VideoPlayerHolder) {
                VideoPlayer player = ((VideoPlayerHolder) this.context).getVideoPlayer();
                if (player != null) {
                    FeedItemViewHolder2.markArticleTime(this.context, item);
                    player.setListener(this);
                    player.play(item.article, view);
                }
            }
        }
    }

    /**
     * Hook called just before the adapter receives the rebuilt list in removeFilteredItems.
     */
    protected void onItemsChanged(List<FeedItem> list) {
    }

    /**
     * When false, hidden articles and removed cells of types 1001 and 1002 stay in the list;
     * deleted articles and removed or deleted panel cells still go.
     */
    protected boolean shouldFilterHidden() {
        return true;
    }

    protected final int refreshItemsFrom(int fromIndex) {
        return removeFilteredItems(fromIndex, true);
    }

    /**
     * An anchor of -1 means no cell is tracked, so the call returns -1.
     */
    protected final int refreshAllItems() {
        return removeFilteredItems(-1, true);
    }

    /**
     * Removes filtered cells from items and refreshes the adapter. It returns the anchor's new
     * index, or the given fromIndex if nothing was removed or the anchor itself went. A true
     * needUpdate, or any removal, hands the whole list to the adapter; otherwise the adapter is
     * only notified.
     */
    protected final int removeFilteredItems(int fromIndex, boolean needUpdate) {
        if (this.items != null) {
            // Marks every on-screen row as reusable before the data under it changes.
            tagReusableViews();
            FeedItem location = null;
            // Remembers the anchor cell, not its index, so its index can be found again after
            // earlier cells are removed.
            if (fromIndex >= 0 && fromIndex < this.items.size()) {
                location = this.items.get(fromIndex);
            }
            boolean needFilter = shouldFilterHidden();
            int removeItems = 0;
            boolean removeSelectedItem = false;
            boolean removeLastItem = false;
            Iterator<FeedItem> it = this.items.iterator();
            // The saved feed state is looked up only for personalized channels; for other channels
            // fs stays null and the feed-state steps below are skipped.
            FeedState fs = isPersonalizedChannel() ? this.appManager.getFeedConfig().getFeedState(getChannelId()) : null;
            while (it.hasNext()) {
                FeedItem other = it.next();
                if (other != null) {
                    boolean remove = false;
                    // Removal rules by cell type: type 0 needs an article that is deleted, or
                    // hidden while filtering is on; type 4 needs the cell removed or its panel
                    // deleted; types 1001 and 1002 need the cell removed while filtering is on.
                    if (other.cellType == 0) {
                        if (other.isArticleCell() && other.article != null && (other.article.deleted || (needFilter && other.article.hidden))) {
                            remove = true;
                        }
                    } else if (other.cellType == 4) {
                        if (other.removed || (other.hasPanelData() && other.panelData.deleted)) {
                            remove = true;
                        }
                    } else if (other.cellType == 1001) {
                        if (other.removed && needFilter) {
                            remove = true;
                        }
                    } else if (other.cellType == 1002 && other.removed && needFilter) {
                        remove = true;
                    }
                    if (remove) {
                        removeItems = 1;
                    }
                    // Runs before the checks below set the flags, so the cell that raised a flag
                    // is never picked as its own replacement. Example: with cells A, B, C and
                    // lastItemId B, removing B clears the channel state, and C then becomes the
                    // new last item under fs.itemId.
                    if (!remove && removeSelectedItem) {
                        this.appManager.getFeedConfig().setFeedState(getChannelId(), fs.itemId, other.key);
                        removeSelectedItem = false;
                    }
                    if (remove && fs != null && fs.lastItemId.equals(other.key)) {
                        this.appManager.getFeedConfig().clearFeedState(getChannelId());
                        removeSelectedItem = true;
                    }
                    // The selection moves the same way: it passes to the first surviving cell
                    // after the removed selected cell.
                    if (!remove && removeLastItem) {
                        this.selectedId = other.key;
                        removeLastItem = false;
                    }
                    if (remove && !StringUtils.isEmpty(other.key) && other.key.equals(this.selectedId)) {
                        this.selectedId = null;
                        removeLastItem = true;
                    }
                    if (remove) {
                        it.remove();
                    }
                }
            }
            // Example: anchor at index 5 and two cells before it removed, so indexOf returns 3 and
            // the method returns 3.
            if (removeItems != 0) {
                needUpdate = true;
                if (location != null) {
                    int position = this.items.indexOf(location);
                    if (position >= 0) {
                        fromIndex = position;
                    }
                }
            }
            if (this.adapter != null) {
                if (needUpdate) {
                    onItemsChanged(this.items);
                    this.adapter.setArticles(this.items);
                } else {
                    this.adapter.notifyDataSetChanged();
                }
            }
            // Subclass views are updated after every sweep, even when nothing changed.
            updateViews();
        }
        return fromIndex;
    }

    /**
     * Tags each attached child row with item_reuse_tag set to true.
     */
    public void tagReusableViews() {
        if (this.listView != null) {
            int childCount = this.listView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                this.listView.getChildAt(i).setTag(R.id.item_reuse_tag, Boolean.TRUE);
            }
        }
    }

    protected abstract void updateViews();

    /**
     * Converts the item index to a list row through the adapter and adds the header rows. It
     * scrolls only when that row is above the first visible row, or below the last one while still
     * inside the list. Example: the adapter maps item 4 to row 6 and one header makes it 7; if
     * rows 0 to 5 are visible, the list jumps so row 7 sits sectionHeight pixels from the top.
     */
    protected void scrollToItem(int position) {
        if (this.adapter != null && position >= 0 && position < this.items.size()) {
            int top = this.adapter.toListPosition(position);
            if (top >= 0) {
                top += this.listView.getHeaderViewsCount();
                int first = this.listView.getFirstVisiblePosition();
                int last = this.listView.getLastVisiblePosition();
                if (top < first || (top > last && top < this.listView.getCount())) {
                    this.listView.setSelectionFromTop(top, this.sectionHeight);
                }
            }
        }
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return true;
    }

    /**
     * No channel by default; with null, isPersonalizedChannel does not match the excluded channel
     * id.
     */
    public String getChannelId() {
        return null;
    }

    protected String getCategoryName() {
        return null;
    }

    @Override
    public void handleMsg(Message msg) {
    }

    public void displayWelcomeTooltip() {
    }

    /**
     * Reads the global night flag and re-themes the views; skipped while inactive or detached.
     */
    public void updateNightMode() {
        if (isFragmentActive()) {
            Activity activity = getActivity();
            if (activity != null) {
                this.nightMode = ThemeManager.getInstance().nightMode;
                applyTheme(activity.getResources(), this.nightMode);
            }
        }
    }

    public void notifyDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The server's settings changed: the rows are drawn again with them.
     */
    @Override
    public void onConfigChanged() {
        notifyDataChanged();
    }

    /**
     * From now on the adapter resumes, pauses, stops and is destroyed with this list; an adapter
     * set before no longer follows it.
     */
    protected void setAdapter(ArticleListAdapter adapter) {
        this.adapter = adapter;
        this.lifecycleAdapter = adapter;
    }

    /**
     * Resets flags and clears items and the tracker each time the activity is created, then builds
     * the helpers that later handlers depend on. The listeners registered with AppData here are
     * removed again in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        this.initialized = false;
        this.isRefreshing = false;
        this.nightMode = false;
        this.context = getActivity();
        this.sectionHeight = this.context.getResources().getDimensionPixelSize(R.dimen.section_height);
        this.appManager = AppData.getInstance();
        this.items.clear();
        this.itemTracker.clear();
        // "window" is the system window service name.
        this.windowManager = (WindowManager) this.context.getSystemService("window");
        this.batchAction = new BatchActionHandler(this.context, this.appManager, null, null);
        this.actionHelper = new CommentSendHandler(this.context, this, this.appManager, false);
        this.networkMonitor = new NetworkMonitor(getActivity());
        this.appSettings = AccountManager.getInstance();
        this.appManager.addArticleListener(this);
        this.appManager.addStatusListener(this);
        this.dislikeManager = DislikeManager.getInstance();
    }

    /**
     * Request codes the comment helper handles are consumed here; all others, and every code while
     * the fragment is inactive, skip its handling, and only the active, unhandled case reaches
     * super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isFragmentActive() && !this.actionHelper.handleAction(requestCode)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The network monitor starts before super.onResume and the lifecycle adapter resumes last,
     * after the theme is reapplied and the dislike manager is started.
     */
    @Override
    public void onResume() {
        if (this.networkMonitor != null) {
            this.networkMonitor.start();
        }
        super.onResume();
        updateNightMode();
        if (this.dislikeManager != null) {
            this.dislikeManager.onStart();
        }
        if (this.lifecycleAdapter != null) {
            this.lifecycleAdapter.onResume();
        }
    }

    /**
     * The adapter pauses before the fragment does, which mirrors the order used in onResume.
     */
    @Override
    public void onPause() {
        if (this.lifecycleAdapter != null) {
            this.lifecycleAdapter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.lifecycleAdapter != null) {
            this.lifecycleAdapter.onStop();
        }
    }

    /**
     * Releases helpers and unregisters from AppData. Removing every handler callback keeps a
     * delayed hideNotifyTask from running after destruction. The lifecycle adapter is destroyed
     * once and then dropped, so later lifecycle calls skip it.
     */
    @Override
    public void onDestroy() {
        if (this.loadingHelper != null) {
            this.loadingHelper.release();
        }
        if (this.networkMonitor != null) {
            this.networkMonitor.stop();
        }
        this.actionHelper = null;
        if (this.appManager != null) {
            this.appManager.removeListener(this);
        }
        if (this.dislikeManager != null) {
            this.dislikeManager.clear();
        }
        this.handler.removeCallbacksAndMessages(null);
        if (this.headerView != null) {
            this.headerView.release();
        }
        if (this.lifecycleAdapter != null) {
            this.lifecycleAdapter.onDestroy();
            this.lifecycleAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Inflates without attaching to the container and wires the banner: the cancel area only hides
     * it, while a tap on its text also clears the rest info for position 1. The header is added to
     * the list, the footer is added as a non-selectable row and starts hidden, and pinned-header
     * drawing is turned off when the list supports it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean paused = false;
        View root = inflater.inflate(getLayoutResId(), container, paused);
        this.notifyView = root.findViewById(R.id.notify_view);
        this.notifyText = (TextView) this.notifyView.findViewById(R.id.notify_view_text);
        this.notifyCancelLayout = this.notifyView.findViewById(R.id.notify_view_cancel_layout);
        this.notifyDivider = this.notifyView.findViewById(R.id.notify_view_divider);
        this.notifyCancel = this.notifyView.findViewById(R.id.notify_view_cancel);
        this.notifyCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notifyView != null) {
                    int position = getNotifyPosition();
                    hideNotify(position);
                }
            }
        });
        this.notifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notifyView != null) {
                    int position = getNotifyPosition();
                    hideNotify(position);
                    clearRest(position);
                }
            }
        });
        this.refreshListView = (PullToRefreshListView) root.findViewById(R.id.listview);
        this.refreshListView.setScrollingWhileRefreshingEnabled(true);
        this.listView = (ListView) this.refreshListView.getRefreshableView();
        this.headerView = new HeaderHolder(root.getContext());
        this.listView.addHeaderView(this.headerView.getView());
        this.refreshListView.setOnScrollListener(this);
        this.refreshListView.setOnPullScrollListener(this);
        this.refreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading_article_label));
        this.refreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.label_pull_to_refresh_pull));
        this.refreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.label_pull_to_refresh_release));
        View footer = inflater.inflate(R.layout.list_footer, this.listView, paused);
        this.footerText = (TextView) footer.findViewById(R.id.ss_text);
        this.footerMoreText = (TextView) footer.findViewById(R.id.ss_more);
        this.footerMoreText.setText(R.string.label_load_more_article);
        this.footerHolder = new FooterHolder(this, footer.findViewById(R.id.ss_footer_content));
        this.listView.addFooterView(footer, null, paused);
        this.footerHolder.hide();
        if (this.listView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) this.listView).setDrawPinnedHeader(false);
        }
        return root;
    }

    /**
     * Marks every article cell with the loaded item id as deleted. Cells are swept at once only
     * when the adapter exists and the fragment is visible; otherwise they stay marked until the
     * next removeFilteredItems.
     */
    @Override
    public void onItemLoaded(ArticleItem item) {
        if (item != null && this.items != null && !this.items.isEmpty()) {
            boolean dirty = false;
            for (FeedItem feedItem : this.items) {
                Article article;
                if (feedItem != null && feedItem.cellType == 0) {
                    article = feedItem.article;
                    if (!(article == null || article.deleted || article.itemId != item.itemId)) {
                        article.deleted = true;
                        dirty = true;
                    }
                }
            }
            if (this.adapter != null && dirty && isFragmentVisible()) {
                removeFilteredItems(this.itemTracker.startIndex, true);
            }
        }
    }

    /**
     * Copies the incoming article's fields into the first cell with the same item id, unless it is
     * the same object, and then stops scanning. Deleted cells seen before that match trigger a
     * full rebuild; a plain update only notifies the adapter. Item ids of 0 or below are ignored.
     */
    @Override
    public void onItemUpdated(ArticleItem item) {
        if (item != null && (item instanceof Article)) {
            Article article = (Article) item;
            long itemId = article.itemId;
            if (itemId > 0 && this.items != null && !this.items.isEmpty()) {
                boolean found = false;
                boolean hasDeleted = false;
                for (int i = 0; i < this.items.size(); i++) {
                    FeedItem feedItem = this.items.get(i);
                    if (feedItem != null && feedItem.cellType == 0) {
                        Article existing = feedItem.article;
                        if (existing != null) {
                            if (existing.itemId == itemId) {
                                found = true;
                                if (existing != article) {
                                    existing.copyFrom(article);
                                }
                                break;
                            } else if (existing.deleted) {
                                hasDeleted = true;
                            }
                        }
                    }
                }
                if ((found || hasDeleted) && isFragmentVisible()) {
                    removeFilteredItems(this.itemTracker.startIndex, hasDeleted);
                }
            }
        }
    }

    /**
     * Clears currentItem first so that, if no panel matches, an earlier target is not hidden. Only
     * the first live panel cell with the given id is marked deleted and removed, then hidden
     * through hideItem.
     */
    @Override
    public void onItemsReleased(long groupId) {
        if (isFragmentActive() && groupId > 0 && this.items != null && !this.items.isEmpty()) {
            this.currentItem = null;
            boolean found = false;
            for (FeedItem feedItem : this.items) {
                if (feedItem != null && feedItem.hasPanelData() && !feedItem.removed) {
                    PanelData panelData = feedItem.panelData;
                    if (!(panelData == null || panelData.deleted || panelData.id != groupId)) {
                        panelData.deleted = true;
                        feedItem.removed = true;
                        this.currentItem = feedItem;
                        found = true;
                        break;
                    }
                }
            }
            if (this.adapter != null && found) {
                hideItem();
            }
        }
    }

    /**
     * Resets lastTimestamp to 0 on every live panel with the id; there is no early break, unlike
     * onItemsReleased.
     */
    @Override
    public void onPanelReset(long panelId) {
        if (isFragmentActive() && panelId > 0 && this.items != null && !this.items.isEmpty()) {
            boolean changed = false;
            for (FeedItem feedItem : this.items) {
                if (feedItem != null && feedItem.hasPanelData() && !feedItem.removed) {
                    PanelData panelData = feedItem.panelData;
                    if (panelData != null && !panelData.deleted && panelData.id == panelId) {
                        panelData.lastTimestamp = 0;
                        changed = true;
                    }
                }
            }
            if (this.adapter != null && changed && isFragmentVisible()) {
                removeFilteredItems(this.itemTracker.startIndex, true);
            }
        }
    }

    /**
     * True only for a personalized channel while AppData reports last-read refresh and the channel
     * id is not "13".
     */
    protected boolean isPersonalizedChannel() {
        return this.personalized && this.appManager.isLastReadRefresh() && !"13".equals(getChannelId());
    }

    /**
     * Flips the favorite flag and adjusts the count, never letting it go below 0: unfavoriting at
     * count 0 gives -1, which is reset to 0. It then records the time, queues the batch action,
     * redraws the rows and logs analytics when base params exist; a JSONException only skips the
     * event.
     */
    protected void toggleFavorite() {
        if (this.currentItem != null) {
            ArticleItem item = this.currentItem.article;
            item.favorited = !item.favorited;
            int actionId;
            if (item.favorited) {
                actionId = BatchActionHandler.ACTION_FAVORITE;
                item.favoriteCount++;
            } else {
                actionId = BatchActionHandler.ACTION_UNFAVORITE;
                item.favoriteCount--;
                if (item.favoriteCount < 0) {
                    item.favoriteCount = 0;
                }
            }
            this.appManager.setLastFavoriteTime(System.currentTimeMillis());
            this.batchAction.performAction(actionId, item);
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            try {
                Article article = this.currentItem.article;
                if (article != null) {
                    JSONObject params = getBaseEventParams();
                    if (params != null) {
                        params.put("Group ID", article.groupId);
                        params.put("Item ID", article.itemId);
                        params.put("Aggr Type", article.aggrType);
                        AnalyticsFacade.trackEvent(this.context, item.favorited ? "Article Favorite" : "Article Unfavorite", params);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Type-0 cells toggle their hidden flag, so hiding an already hidden article unhides it and
     * only redraws. Type-4 cells are always marked removed. Any other type leaves hidden false.
     * The batch hide action and the analytics event run for every type; a failed event is ignored.
     */
    protected void hideItem() {
        if (this.currentItem != null) {
            boolean changed = false;
            int cellType = this.currentItem.cellType;
            boolean hidden = false;
            if (cellType == 0) {
                if (this.currentItem.article == null) {
                    return;
                }
                this.currentItem.article.hidden = !this.currentItem.article.hidden;
                hidden = this.currentItem.article.hidden;
            } else if (cellType == 4) {
                hidden = true;
                this.currentItem.removed = true;
            }
            this.batchAction.performAction(BatchActionHandler.ACTION_HIDE, this.currentItem.article);
            try {
                Article article = this.currentItem.article;
                if (article != null) {
                    JSONObject params = getBaseEventParams();
                    params.put("Group ID", article.groupId);
                    params.put("Item ID", article.itemId);
                    params.put("Aggr Type", article.aggrType);
                    AnalyticsFacade.trackEvent(this.context, "Article Hide", params);
                }
            } catch (Exception e) {
            }
            if (hidden) {
                long groupKey = 0;
                FeedItem firstArticle = null;
                FeedItem secondArticle = null;
                boolean hiddenGroup = false;
                // Counts group members up to four: the loop stops once matchCount exceeds 3, so
                // with four or more cells only the targeted cell goes.
                if (this.currentItem.groupId > 0) {
                    int count = this.items.size();
                    long matchCount = 0;
                    for (int i = 0; i < count; i++) {
                        FeedItem other = this.items.get(i);
                        if (other.groupId == this.currentItem.groupId) {
                            if (other.isPrimaryItem()) {
                                firstArticle = other;
                            } else if (other.isSecondaryItem()) {
                                secondArticle = other;
                            }
                            matchCount++;
                            if (matchCount > 3) {
                                break;
                            }
                        }
                    }
                    groupKey = matchCount;
                    // with only three cells in the group, the primary and secondary cells go as well
                    if (groupKey == 3 && firstArticle != null && secondArticle != null) {
                        firstArticle.removed = true;
                        secondArticle.removed = true;
                        hiddenGroup = true;
                    }
                }
                // Maps the cell to its list row through the adapter; -1 means it is not in the
                // adapter.
                int position = this.adapter.indexOfArticle(this.currentItem);
                if (position >= 0) {
                    position = this.adapter.toListPosition(position);
                }
                int firstIndex = this.listView.getFirstVisiblePosition();
                int lastIndex = this.listView.getLastVisiblePosition();
                boolean needForceUpdate = true;
                if (position >= 0 && position >= firstIndex && position <= lastIndex) {
                    // Turns the row position into a child index relative to the first visible row,
                    // shifted by the header count.
                    int listIndex = (position - firstIndex) + this.listView.getHeaderViewsCount();
                    if (listIndex >= 0 && listIndex < this.listView.getChildCount()) {
                        View view = this.listView.getChildAt(listIndex);
                        // Shrinks the row from its height to 1 px over 200 ms. The cell stays in
                        // items until animationListener refreshes, and the adapter keeps the
                        // animator per view.
                        ValueAnimator translation = ValueAnimator.ofInt(view.getHeight(), 1).setDuration(200L);
                        translation.addListener(new RowRemoveListener(view, this.animationListener));
                        translation.addUpdateListener(new RowAnimatorListener(view));
                        translation.start();
                        this.adapter.putAnimator(view, translation);
                        needForceUpdate = false;
                        changed = true;
                    }
                }
                // When the row is off screen there is no animation: the cell leaves items at once
                // and the list is swept.
                if (needForceUpdate) {
                    this.items.remove(this.currentItem);
                    refreshAllItems();
                    changed = true;
                }
                // The primary and secondary cells are removed and recorded in the article store so
                // that the store keeps them too.
                if (hiddenGroup) {
                    this.items.remove(firstArticle);
                    this.items.remove(secondArticle);
                    refreshAllItems();
                    changed = true;
                    ArticleStore store = ArticleStore.getInstance(this.context);
                    store.record(firstArticle.cellType, firstArticle.key, firstArticle.cellData);
                    store.record(secondArticle.cellType, secondArticle.key, secondArticle.cellData);
                }
            }
            // Redraws only if nothing above already rebuilt or animated the list.
            if (!changed && this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            ArticleStore cache = ArticleStore.getInstance(this.context);
            // The current cell is recorded only for cell types that FeedItem marks as persistable.
            if (cache != null && FeedItem.isPersistable(cellType)) {
                cache.record(cellType, this.currentItem.key, this.currentItem.cellData);
            }
            this.currentItem = null;
        }
    }

    /**
     * Any non-idle scroll hides a visible banner unless its cancel button is visible (0 is
     * View.VISIBLE), so banners with a cancel button stay while the list scrolls.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != 0 && this.notifyView != null && this.notifyCancelLayout != null && this.notifyView.getVisibility() == 0 && this.notifyCancelLayout.getVisibility() != 0) {
            this.hideNotifyTask.run();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalCount) {
    }

    @Override
    public void onEvent(String event, Map<String, Object> params) {
        reportEvent(event, params);
    }

    /**
     * Builds the payload in layers: base params, then the current article's impression fields,
     * then the given map, whose entries overwrite earlier keys, then the cell's log extra. Empty
     * event names are dropped, and any exception drops the event without logging it.
     */
    protected void reportEvent(String event, Map<String, Object> params) {
        if (!StringUtils.isEmpty(event)) {
            try {
                JSONObject jsonParams;
                jsonParams = getBaseEventParams();
                if (!(this.currentItem == null || this.currentItem.article == null)) {
                    jsonParams = AppUtils.mergeJson(jsonParams, this.currentItem.article.buildImpressionJson());
                }
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        jsonParams.put(entry.getKey(), entry.getValue());
                    }
                }
                String itemTag = null;
                if (this.currentItem != null) {
                    itemTag = this.currentItem.logExtra;
                }
                if (!StringUtils.isEmpty(itemTag)) {
                    jsonParams = AppUtils.mergeJson(jsonParams, itemTag);
                }
                AnalyticsFacade.trackEvent(this.context, event, jsonParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null here, so onItemOpen and toggleFavorite skip their events until a subclass
     * supplies params.
     */
    @Override
    public JSONObject getBaseEventParams() {
        return null;
    }
}
