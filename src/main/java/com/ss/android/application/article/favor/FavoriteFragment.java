/*
 * Shows the user's favourite articles in a pull-to-refresh list and pages through them.
 * onAfterRefresh builds a FeedLoadRequest after incrementing pageIndex and starts an
 * ArticleQueryTask; results arrive in onFeedLoaded, which drops any response whose generation no
 * longer matches pageIndex, then merges items and moves the itemTracker cursor. Loads are started
 * by onResume when the favourite time or night mode changed, by pull-down and by scrolling to the
 * end. Opening an article records it and waits for request 110, when an item unfavourited on the
 * detail page is removed. The host FavoriteActivity is kept informed through updateHostState
 * whether editing is possible.
 */
package com.ss.android.application.article.favor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.article.detail.DetailIntentRouter;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedActionListener;
import com.ss.android.application.article.feed.FeedCacheEntry;
import com.ss.android.application.article.feed.FeedCallback;
import com.ss.android.application.article.feed.FeedLoadCallback;
import com.ss.android.application.article.feed.FeedLoadRequest;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleUtils;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteFragment extends ArticleListFragment
        implements FeedCallback, FeedActionListener {
    /**
     * Item opened on the detail page; removed on return if FavorState.isFavorite was cleared
     * there, and reset to null in onResume.
     */
    public FeedItem selectedItem;
    private String detailSource;
    /**
     * Load trigger used for analytics: 2 auto, 5 pull down, 6 load more; reportRefreshEvent resets
     * it to 0 after logging.
     */
    int refreshReason;
    private View rootView;
    /**
     * 1 while a detail page opened from this list is outstanding; onResume skips its auto reload
     * in that state and then resets it to 0.
     */
    private int detailOpenState;
    protected String tag;
    // sync token of the last load; a change triggers a reload on resume
    protected long lastSyncToken = -1;
    /**
     * Generation counter: each load increments it and onFeedLoaded ignores responses carrying an
     * older value, so a superseded load cannot overwrite newer results.
     */
    protected int pageIndex;
    /**
     * True when the next load should replace the list rather than append to it.
     */
    protected boolean firstPage = true;
    protected final FeedLoadCallback loadCallback = new FeedLoadCallback(this);
    protected TextView emptyView;
    /**
     * Lets only the first load that starts from an empty list be flagged as initial loading for
     * empty data.
     */
    private boolean emptyInitialLoad = true;
    /**
     * Publish time to scroll to after the next load; values of 0 or below mean none, and every
     * load result sets it back to -1.
     */
    private long scrollTargetTime = -1;
    /**
     * Theme at the last load; a different theme on resume triggers a reload.
     */
    private boolean lastNightMode = false;

    /**
     * Only reasons 2, 5 and 6 are logged, and any other value leaves refreshReason unchanged;
     * reason 6 logs Stream Loadmore with the base params, while 2 and 5 add a Stream Refresh By
     * entry, for example Pull Down for reason 5.
     */
    private void reportRefreshEvent() {

        String refreshDesc = null;
        if (refreshReason == 2) {
            refreshDesc = "Auto";
        } else if (refreshReason == 5) {
            refreshDesc = "Pull Down";
        } else if (refreshReason == 6) {
            refreshDesc = "Load More";
        }

        if (!StringUtils.isEmpty(refreshDesc)) {

            JSONObject extra = null;
            try {

                extra = getBaseEventParams();
                if (refreshReason == 6) {
                    // 加载更多
                    AnalyticsFacade.trackEvent(getActivity(), "Stream Loadmore", extra);
                } else {
                    extra.put("Stream Refresh By", refreshDesc);
                    AnalyticsFacade.trackEvent(getActivity(), "Stream Refresh", extra);
                }
            } catch (JSONException e) {
            }
            // Reset inside the branch, so a reason is consumed only once it has been logged.
            refreshReason = 0;

        }

    }

    /**
     * scroll to the right position among the news list
     */
    private boolean scrollToTarget() {
        // Picks the item whose publish time is closest to scrollTargetTime by absolute difference
        // and selects it after the list's header rows. For example, a target of 1000 with items
        // published at 900, 1080 and 990 gives differences 100, 80 and 10, so index 2 plus the
        // header count is selected. Returns true whenever a target is set.
        boolean found = false;
        if (scrollTargetTime > 0) {
            long minDiffer = Long.MAX_VALUE;
            int position = -1;
            for (int i = 0; i < items.size(); i++) {
                FeedItem item = items.get(i);
                if (item == null || item.article == null) {
                    continue;
                }
                long article_time = item.article.publishTime;
                long differ = Math.abs(scrollTargetTime - article_time);
                if (minDiffer > differ) {
                    minDiffer = differ;
                    position = i;
                }
            }
            int headCount = listView.getHeaderViewsCount();
            position += headCount;
            listView.setSelection(position);
            found = true;
        }
        return found;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.favorite_article_fragment;
    }

    @Override
    public void onPullScroll(
            int l, int t, int oldl, int oldt) {
        // Both pull-scroll and list scroll report the last read impression through the adapter.
        super.onPullScroll(l, t, oldl, oldt);
        if (adapter != null) {
            adapter.reportLastReadImpression();
        }
    }

    @Override
    public void onActionClick(int id, View some) {

    }

    @Override
    protected void openItem(int position, final FeedItem feedItem,
                            View convertView, boolean autoShowComment) {
        if (items == null || items.isEmpty()) {
            return;
        }
        FragmentActivity actvity = getActivity();
        if (actvity == null || feedItem == null) {
            return;
        }

        // Saves the current items and position under list type 2, the same type the adapter and
        // cache lookup use.
        itemTracker.position = position;
        itemTracker.items = items;
        appManager.saveListState(itemTracker, 2, null);
        // Marks the detail page as open and sets isFavorite to true, so onActivityResult can tell
        // whether the detail page cleared it.
        detailOpenState = 1;
        // Taken from items by position, not from the feedItem argument.
        selectedItem = items.get(position);
        FavorState.isFavorite = true;

        Intent intent;
        // Video articles use the video detail intent; everything else, including items without an
        // article, uses the regular one.
        if (feedItem.article != null && ArticleUtils.isVideoType(feedItem.article.articleType)) {
            intent = DetailIntentRouter.getInstance().getVideoDetailIntent(actvity);
        } else {
            intent = DetailIntentRouter.getInstance().getDetailIntent(actvity);
        }
        intent.putExtra("tag", tag);
        intent.putExtra("list_type", 2);
        intent.putExtra("view_comments", autoShowComment);
        intent.putExtra("log_extra", feedItem.logExtra);

        // Source: Favorite is passed on so the detail page can attribute its events.
        JSONObject extra = buildExtraJson(false);
        if (extra != null) {
            intent.putExtra("detail_source", extra.toString());
        }

        // Request code 110 is matched in onActivityResult.
        startActivityForResult(intent, 110);
    }

    @Override
    protected void applyTheme(Resources resources, boolean isNightMode) {
        super.applyTheme(resources, isNightMode);

        rootView.setBackgroundColor(resources.getColor(ThemeUtils2.getColorRes(R.color.ssxinmian4, isNightMode)));
    }

    @Override
    public void unfavoriteItem(FeedItem it) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // The list is redrawn before logging; an empty list returns early and logs nothing.
        items.remove(it);
        refreshAllItems();

        // report it as analytics event
        Article article = it.article;
        if (article != null) {
            try {
                JSONObject extra = getBaseEventParams();
                extra.put("Item ID", article.itemId);
                extra.put("Group ID", article.groupId);
                extra.put("Aggr Type", article.aggrType);
                AnalyticsFacade.trackEvent(getActivity(), "Article Unfavorite", extra);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only the adapter's extra info changes; stamping the favourite time changes the sync token,
     * so the next qualifying onResume reloads the list.
     */
    public void setEditMode(boolean isEdit) {
        adapter.setShowExtraInfo(isEdit);
        appManager.setLastFavoriteTime(System.currentTimeMillis());
    }

    @Override
    public void onFeedLoaded(boolean success, FeedLoadRequest feedLoadRequest) {
        // Drops stale responses; for example, if a pull-down raised pageIndex to 4 while a
        // load-more with generation 3 was still running, the generation 3 result is ignored here.
        if (!isViewValid() || feedLoadRequest == null || feedLoadRequest.generation != pageIndex) {
            return;
        }

        // stop loading UI
        footerHolder.hide();
        // refresh done
        initialized = false;
        boolean checkShouldScroll = false;
        if (!success) {
            showNotifyMessageTimed(getString(NetworkUtils.getErrorStringRes(feedLoadRequest.errorCode)), true);
            // we have to stop pull refresh regardless
            if (firstPage) {
                refreshListView.onRefreshComplete();
                firstPage = false;
            }
            refreshAllItems();
            if (!items.isEmpty()) {
                checkShouldScroll = !scrollToTarget();
            }

            // The target is cleared after every load, whether it succeeded or failed.
            scrollTargetTime = -1;
        } else {
            // parse api result
            List<FeedItem> toAppend = appManager.parseItems(feedLoadRequest.items);

            boolean tryAutoLoadMore = false;
            List<FeedItem> realAppend = new ArrayList<>();
            // First page: the list and the cursor are reset before merging, so mergeLists is
            // handed an empty list.
            if (firstPage) {
                itemTracker.bottomTime = 0L;
                items.clear();
                // fresh content
                realAppend = ArticleUtils.mergeLists(items, toAppend);
                // A fresh first page jumps to the top unless a scroll target applies.
                checkShouldScroll = true;
                firstPage = false;

                // Only results that are not localFirst change canLoadMore.
                if (!feedLoadRequest.localFirst) {
                    itemTracker.canLoadMore = feedLoadRequest.hasMore;
                }
                // An empty first page marks that there is no more data to page through.
                if (realAppend.isEmpty()) {
                    itemTracker.hasMoreData = false;
                }

                // Auto load-more applies only to a non-local first page that asked for it and
                // reports more data.
                tryAutoLoadMore = !feedLoadRequest.localFirst && feedLoadRequest.autoLoad
                        && feedLoadRequest.hasMore;

                restInfo = feedLoadRequest.restInfo;
                if (feedLoadRequest.restInfo != null) {
                    showRest(restInfo, false);
                }
                refreshListView.onRefreshComplete();
            } else {
                // Later pages: an empty merge stops paging only for local results, and any new
                // items set hasMoreData back to true.
                if (!feedLoadRequest.localFirst) {
                    itemTracker.canLoadMore = feedLoadRequest.hasMore;
                }
                realAppend = ArticleUtils.mergeLists(items, toAppend);
                if (realAppend.isEmpty()) {
                    if (feedLoadRequest.localFirst) {
                        itemTracker.hasMoreData = false;
                    }
                } else {
                    itemTracker.hasMoreData = true;
                }
            }

            // append new list
            if (!realAppend.isEmpty()) {
                items.addAll(realAppend);
            }

            // update cursor for next loading
            if (feedLoadRequest.lastTime > 0 && (itemTracker.bottomTime <= 0 || itemTracker.bottomTime > feedLoadRequest.lastTime)) {
                itemTracker.bottomTime = feedLoadRequest.lastTime;
            } else {
                itemTracker.bottomTime = Math.max(0, itemTracker.bottomTime - 1);
            }

            refreshAllItems();

            // A pending scroll target wins; otherwise the top is selected only after a first-page
            // load.
            if (!items.isEmpty() && !scrollToTarget() && checkShouldScroll) {
                listView.setSelection(0);
            }
            scrollTargetTime = -1;

            // auto loading
            if (tryAutoLoadMore && NetworkUtils.isNetworkAvailable(context)) {
                // firstPage is already false here, so onAfterRefresh appends the next page
                // straight away.
                firstPage = false;
                onAfterRefresh();
            }
        }
    }

    /**
     * Returns a View: Favorite entry for view events and a Source: Favorite entry otherwise; it is
     * null only if the put throws.
     */
    public JSONObject buildExtraJson(boolean isView) {
        JSONObject extra;
        try {
            extra = new JSONObject();
            extra.put(isView ? "View" : "Source", "Favorite");
        } catch (JSONException e) {
            extra = null;
        }
        return extra;
    }

    @Override
    protected void onAfterRefresh() {
        boolean initialLoadingForEmptyData = false;
        // An empty list always restarts from the first page, and emptyInitialLoad flags only the
        // first such load.
        if (items.isEmpty()) {
            firstPage = true;
            if (emptyInitialLoad) {
                emptyInitialLoad = false;
                initialLoadingForEmptyData = true;
            }
        }
        // load from cache when offline or when no more remote data
        boolean loadCached = (!NetworkUtils.isNetworkAvailable(context)) || // handle Offline mode
                (!firstPage && !itemTracker.canLoadMore);

        // nothing more to load from cache
        if (!firstPage && loadCached && !itemTracker.hasMoreData) {
            // A later page that would come from cache with hasMoreData false has nothing left to
            // fetch, so the spinner stops and no request starts.
            refreshListView.onRefreshComplete();
            return;
        }

        // Later pages continue from itemTracker.bottomTime and the last item's cursor; the first
        // page sends 0 for both.
        long maxCursor = 0;
        long maxGid = 0;
        if (!firstPage) {
            if (!items.isEmpty()) {
                maxCursor = itemTracker.bottomTime;
                FeedItem last = items.get(items.size() - 1);
                if (last != null) {
                    maxGid = last.getCursor();
                }
            }
            // Without a positive cursor, paging stops: both flags go false and no request is made.
            if (maxCursor <= 0) {
                // fallback
                itemTracker.canLoadMore = false;
                itemTracker.hasMoreData = false;
                return;
            }
        }

        // Incremented before the request so this load supersedes any still in flight; initialized
        // stays true until onFeedLoaded, which blocks pull-down, scroll loading and the resume
        // reload in the meantime.
        pageIndex++;
        initialized = true;
        // The empty text is hidden while loading, and the footer spinner appears only when
        // appending to a non-empty list.
        emptyView.setVisibility(View.GONE);
        if (items.isEmpty() || firstPage) {
            footerHolder.hide();
        } else {
            footerHolder.showLoading();
        }
        if (firstPage) {
            refreshListView.showRefreshing();
        }

        // Logs the reason the caller set just before calling this method.
        reportRefreshEvent();

        // initiate loading
        FeedLoadRequest request = new FeedLoadRequest(
                pageIndex, loadCached, 0L, maxCursor, 20,
                initialLoadingForEmptyData,
                maxGid);
        // The task reports back through loadCallback, which wraps this fragment.
        new ArticleQueryTask(context, loadCallback, request).start();
    }

    @Override
    public JSONObject getBaseEventParams() {
        // Event params combine the parsed detail_source with View: Favorite.
        return AppUtils.mergeJson(parseDetailSource(), buildExtraJson(true));
    }

    /**
     * Asks the activity to enable the edit button only while there are items; force true also
     * cancels edit mode, and a hidden fragment updates the button only when forced.
     */
    public void updateHostState(boolean force) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof FavoriteActivity) {
            if (!isHidden() || force) {
                ((FavoriteActivity) activity).updateEditState(!items.isEmpty(), force);
            }
        }
    }

    /**
     * 解析detailSource参数
     */
    public JSONObject parseDetailSource() {
        // Returns null when detailSource is missing or not valid JSON.
        JSONObject extra = null;
        if (detailSource == null) {
            return null;
        }
        try {
            extra = new JSONObject(detailSource);
        } catch (JSONException e) {
            // ignore
        }
        return extra;
    }

    @Override
    protected void updateViews() {
        // Shows the empty text when there are no items and keeps the edit button in step with the
        // list.
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // check edit button state
        updateHostState(false);
    }

    @Override
    protected boolean shouldFilterHidden() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = bundle.getString("tag");
            detailSource = bundle.getString("detail_source");
        }
        // Falls back to news when no tag argument was given.
        if (StringUtils.isEmpty(tag)) {
            tag = "news";
        }

        FragmentActivity activity = getActivity();
        // List type 2 matches the value used with saveListState and getCacheEntry.
        adapter = new ArticleListAdapter(activity, this, networkMonitor, rootView, this, 2);
        adapter.setCategoryId("__favor__");

        setAdapter(adapter);
        adapter.setListView(listView);
        listView.setRecyclerListener(adapter);
        listView.setAdapter(adapter);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down is ignored while a load is running; otherwise it restarts from the
                // first page with reason 5.
                if (!initialized) {
                    firstPage = true;
                    refreshReason = 5;
                    onAfterRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });
        initialized = false;
        // Stores the current theme so onResume reloads only when it later changes.
        lastNightMode = ThemeManager.getInstance().nightMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 110) {
            if (detailOpenState == 1) {
                // The detail page sets FavorState.isFavorite when the user (un)favours there.
                if (!FavorState.isFavorite) {
                    // The adapter is given the updated list directly, without starting a reload.
                    items.remove(selectedItem);
                    adapter.setArticles(items);
                }
            }
            // On RESULT_OK, if the favourite time differs from the token of the last load, the
            // next load scrolls to the cached entry's bottomTime.
            if (resultCode == Activity.RESULT_OK) {
                FeedCacheEntry feedEntry = appManager.getCacheEntry(2, (String) null);
                if (feedEntry != null && appManager.getLastFavoriteTime() != lastSyncToken) {
                    scrollTargetTime = feedEntry.bottomTime;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        rootView = view;
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment leaves edit display and stamps the favourite time, so the next
        // qualifying onResume reloads the list.
        if (hidden) {
            adapter.setShowExtraInfo(false);
            appManager.setLastFavoriteTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsFacade.trackEvent(getActivity(), "Stream Enter", getBaseEventParams());
        // The position returned here is scrolled to at the end of onResume.
        int availableItemPosition = removeFilteredItems(-1, false);

        long newSyncToken = appManager.getLastFavoriteTime();
        // The auto reload (reason 2) needs no load running, a changed favourite time or theme, and
        // no detail page just returning; for example, coming back from a detail page skips it even
        // if the time changed.
        if (!initialized &&
                (newSyncToken != lastSyncToken || lastNightMode != ThemeManager.getInstance().nightMode) &&
                detailOpenState != 1) {
            lastSyncToken = newSyncToken;
            firstPage = true;
            lastNightMode = ThemeManager.getInstance().nightMode;
            refreshReason = 2;
            onAfterRefresh();
        }
        // onActivityResult runs before onResume, so the returning item has already been handled
        // when this state is cleared.
        detailOpenState = 0;
        selectedItem = null;
        FavorState.isFavorite = true;

        scrollToItem(availableItemPosition);
    }

    @Override
    public void onScroll(
            AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (adapter != null) {
            adapter.reportLastReadImpression();
        }
        // Loads the next page when the last row becomes visible, for example 5 visible rows
        // starting at row 15 of 20; it never fires during a load or with a single row.
        if (!initialized && !items.isEmpty() && totalItemCount > 1) {
            // auto refresh when full visible and show more items
            if (totalItemCount == firstVisibleItem + visibleItemCount) {
                refreshReason = 6;
                onAfterRefresh();
            }
        }
    }
}
