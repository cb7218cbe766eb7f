/*
 * Shows one category's article feed as a pull-to-refresh list: it starts page queries through
 * ArticleQueryTask, merges the results into items and keeps paging state in itemTracker.
 * onAfterRefresh builds each request from loadTrigger, itemTracker and the current items, and
 * onFeedLoaded applies the reply only if its generation matches loadGeneration. The initialized
 * flag is set while a query is running and cleared when its reply arrives, so most entry points
 * return early while it is set. A handler message 1101 repeats the category tip check, and a
 * last-read card id is kept between pulls and saved through appManager's category tips.
 */
package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.StatsCounter;
import com.ss.android.application.app.main.ArticleMainActivity;
import com.ss.android.application.app.main.ArticleMainCallbacks;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.detail.DetailIntentRouter;
import com.ss.android.application.article.dislike.DislikeDialog;
import com.ss.android.application.article.model.ArticleComparator;
import com.ss.android.application.article.model.ArticleUtils;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleRecentFragment extends ArticleListFragment implements FeedActionListener,
        FeedItemCallback {
    protected String category;
    protected String extra;
    protected String channelId;
    protected int categoryType;
    protected String categoryId;
    /**
     * Bumped for every new request and on activity creation; onFeedLoaded drops any reply whose
     * request.generation differs, so only the newest query is applied.
     */
    protected int loadGeneration = 0;
    /**
     * Set when the detail screen opened by openItem returns RESULT_OK; the next onResume then
     * tries to restore the cached feed and scroll position, and clears the flag.
     */
    protected boolean returnedFromDetail = false;
    /**
     * When set, onResume takes the channel id from categoryManager, skips the cache restore and
     * the automatic load, and then always clears it.
     */
    protected boolean restorePending = false;
    /**
     * Reset on activity creation and set the first time onItemHidden runs with no load in flight.
     */
    private boolean primarySet = false;
    /**
     * Passed to each ArticleQueryTask; it routes the reply back into onFeedLoaded.
     */
    protected final FeedLoadCallback loadCallback = new FeedLoadCallback(this);
    /**
     * Weak reference to the most recently started query, so cancelLoadTask can cancel it without
     * keeping it alive.
     */
    private WeakReference<ArticleQueryTask> loadTaskRef = null;
    /**
     * True until the first onResume, which registers with the host and skips the resume-time auto
     * refresh.
     */
    private boolean firstResume = true;
    /**
     * Holds the channel config version last seen, or -1 while the channel config is off;
     * isSettingsChanged compares against it.
     */
    private long lastCheckTime = -1;
    protected TextView refreshTipView;
    /**
     * Set on the first pull-down and never cleared in this class.
     */
    boolean refreshed = false;
    CategoryManager categoryManager;
    private View rootView;
    protected ImageView emptyView;
    /**
     * Code for what started the next load: 1 refresh click, 2 auto, 3 tip, 4 last-read row, 7
     * category; onAfterRefresh reads it once and resets it to 0.
     */
    int loadTrigger;
    /** The newest cell of the last pull refresh (the last-read mark to save) and when, ms. */
    String lastCardId;
    long lastCardTime;

    /**
     * Cancels the query held in loadTaskRef if it is still reachable and drops the reference; safe
     * to call when no query was ever started.
     */
    private void cancelLoadTask() {
        ArticleQueryTask task = null;
        if (loadTaskRef != null) {
            task = loadTaskRef.get();
        }
        if (task != null) {
            task.cancel();
        }

        loadTaskRef = null;
    }

    private boolean checkRestore() {
        return false;
    }

    /**
     * Schedules the next message 1101 so tip checks run once per refresh interval measured from
     * the stats counter's lastTime. With no counter the full interval is used; when the interval
     * has already passed it fires after 200 ms; otherwise it waits the rest. Example: interval 600
     * s, last check 100 s ago gives 600000 - 100000 = 500000 ms. Each branch removes the pending
     * message first, so at most one check is queued.
     */
    private void scheduleRefreshCheck() {
        StatsCounter counter = appManager.getStatsCounter(category, false, false);
        long now = System.currentTimeMillis();
        if (counter == null) {
            handler.removeMessages(1101);
            handler.sendEmptyMessageDelayed(1101, appManager.getRefreshInterval() * 1000l);
        } else if (now - counter.lastTime > appManager.getRefreshInterval() * 1000l) {
            handler.removeMessages(1101);
            handler.sendEmptyMessageDelayed(1101, 200l);
        } else {
            handler.removeMessages(1101);
            handler.sendEmptyMessageDelayed(1101, appManager.getRefreshInterval() * 1000L - (now - counter.lastTime));
        }
    }

    /**
     * Loads articles related to a card on the io scheduler and applies them on the main thread.
     * New items returned by mergeListsWithOrder are appended, the whole list is re-sorted with
     * ArticleComparator(0), run through onItemsChanged and handed to the adapter; when nothing new
     * comes back, or loading fails, only the card footer's loading flag is cleared. Each step
     * first checks isActivityActive because the reply can arrive after the fragment is gone.
     */
    private void loadMoreForCard(final FeedItem item) {
        Observable.create(new Observable.OnSubscribe() {
                public void emitItems(Subscriber<? super List<FeedItem>> subscriber) {
                    subscriber.onNext(ArticleQueryTask.loadRelatedArticles(context, item, category));
                }

                @Override
                public void call(Object subscriber) {
                    emitItems((Subscriber) subscriber);
                }
            })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<FeedItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (isActivityActive()) {
                            item.cardFooter.loading = false;
                            notifyDataChanged();
                        }
                    }

                    @Override
                    public void onNext(List<FeedItem> items) {
                        if (isActivityActive()) {
                            items = appManager.parseItems(items);
                            List<FeedItem> feeds = ArticleUtils.mergeListsWithOrder(ArticleRecentFragment.this.items, items, false);
                            if (!feeds.isEmpty()) {
                                ArticleComparator comparator = new ArticleComparator(0);
                                ArticleRecentFragment.this.items.addAll(feeds);
                                Collections.sort(ArticleRecentFragment.this.items, comparator);
                                onItemsChanged(ArticleRecentFragment.this.items);
                                adapter.setArticles(ArticleRecentFragment.this.items);
                            }else{
                                item.cardFooter.loading = false;
                                notifyDataChanged();
                            }
                        }
                    }
                });
    }
    /**
     * Sends "Stream Loadmore" for the "Load More" action and "Stream Refresh" with the action
     * under "Stream Refresh By" for any other. Nothing is sent when getStatsJson is null (host is
     * neither of the two feed activities) or there is no activity, and an exception from building
     * or sending the event drops the event.
     */
    private void reportRefresh(String refreshBy) {
        JSONObject json = getStatsJson();
        Context context = getActivity();
        try {
            if (json != null && context != null) {
                if ("Load More".equals(refreshBy)) {
                    AnalyticsFacade.trackEvent(context.getApplicationContext(), "Stream Loadmore", json);
                } else {
                    json.put("Stream Refresh By", refreshBy);
                    AnalyticsFacade.trackEvent(context.getApplicationContext(), "Stream Refresh", json);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes each card that directly follows a row with showDivider set, together with that
     * preceding row. preItem keeps the previous row only when it has a divider; any row without
     * one resets it to null, so only divider-then-card pairs match. Example: [A(divider), B(card,
     * no divider), C] marks A and B. Removal is by key, so any other row sharing a marked key is
     * removed too.
     */
    private void removeDuplicateCards(List<FeedItem> feeds) {
        if (feeds == null || feeds.isEmpty()) {
            return;
        }

        List<FeedItem> deleteCards = new ArrayList<>();
        FeedItem preItem = null;
        for (int i = 0; i < feeds.size(); i++) {
            FeedItem curItem = feeds.get(i);
            // only a divider is remembered as the previous item
            if (!curItem.showDivider) {
                if (curItem.isCard() && preItem != null) {
                    deleteCards.add(curItem);
                    deleteCards.add(preItem);
                }
                curItem = null;
            }
            preItem = curItem;
        }

        if (!deleteCards.isEmpty()) {
            Iterator<FeedItem> itr = feeds.iterator();
            while (itr.hasNext()) {
                FeedItem item = itr.next();
                for (int i = 0; i < deleteCards.size(); i++) {
                    if (StringUtils.equal(item.key, deleteCards.get(i).key)) {
                        itr.remove();
                        break;
                    }
                }
            }
        }
    }
    /**
     * By operator precedence this reads (article with positive duration) or (ad without a
     * divider); such rows are left out of the "new items" count in onFeedLoaded.
     */
    private boolean isSpecialCard(FeedItem item){
        return item.article != null && item.article.duration > 0 || item.isAd() && !item.showDivider;
    }
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Handles a pull-down. While a query runs it only shows the loading hint, ends the pull
     * animation and clears loadTrigger. Otherwise it enters refresh mode and, if the channel
     * config changed since the last check, empties the list and tracker first, picking mode 0 when
     * the config is on and 1 when it is off, before starting the load.
     */
    public void refreshFromPull() {
        if (initialized) {
            showNotifyCountAuto(R.string.ss_hint_loading);
            refreshListView.onRefreshComplete();
            loadTrigger = 0;
        } else {
            isRefreshing = true;
            setRefreshTime(false);
            //if channel show config changed , we need refresh and clear data
            if (isSettingsChanged() && !items.isEmpty()) {
                items.clear();
                itemTracker.reset();
                refreshAllItems();
                if (appManager.isChannelConfigEnabled()) {
                    itemTracker.mode = 0;
                } else {
                    itemTracker.mode = 1;
                }
            }
            onAfterRefresh();
        }
    }

    /**
     * Called from onScroll near the end of the list. It does nothing while a query runs or the
     * list is empty. Offline it proceeds only if canLoadMore is set (onAfterRefresh then handles
     * the offline case); online it needs canRefresh, a resumed view and more than 1000 ms since
     * refreshTime, which keeps repeated scroll callbacks from starting back-to-back queries.
     */
    void maybeLoadMore() {
        if (initialized || items.isEmpty()) {
            return;
        }

        footerHolder.hide();

        if (!itemTracker.canRefresh && !itemTracker.canLoadMore) {
            return;
        }

        if (!networkMonitor.isAvailable()) {
            if (!itemTracker.canLoadMore) {
                return;
            }

            onAfterRefresh();
            return;
        }
        if (!itemTracker.canRefresh) {
            return;
        }

        long now = System.currentTimeMillis();

        if (isViewResumed() && now - refreshTime > 1000) {
            onAfterRefresh();
        }
    }

    /**
     * Merges base and summary stats when hosted by ArticleMainActivity or CategoryActivity; any
     * other host yields null, which callers treat as "do not track".
     */
    public JSONObject getStatsJson() {
        return (getActivity() instanceof ArticleMainActivity || getActivity() instanceof CategoryActivity) ? AppUtils.mergeJson(getBaseStats(), getSummaryStats()) : null;
    }

    public JSONObject getBaseStats() {
        JSONObject statsJsonObject = null;
        final FragmentActivity activity = getActivity();
        if (activity instanceof ArticleMainActivity) {
            statsJsonObject = ((ArticleMainActivity)activity).buildSourceParams();
        } else if (activity instanceof CategoryActivity){
            statsJsonObject = ((CategoryActivity)activity).getBaseStatsJson();
        }
        return statsJsonObject;
    }

    /**
     * Same host dispatch as getBaseStats, but passes true; getDetailStats below passes false, and
     * that pair is the only difference between the two.
     */
    public JSONObject getSummaryStats(){
        JSONObject statsJsonObject = null;
        final FragmentActivity activity = getActivity();
        if (activity instanceof ArticleMainActivity) {
            statsJsonObject = ((ArticleMainActivity)activity).applyTheme(true);
        } else if (activity instanceof CategoryActivity){
            statsJsonObject = ((CategoryActivity)activity).getSourceStatsJson(true);
        }
        return statsJsonObject;
    }

    public JSONObject getDetailStats(){
        JSONObject statsJsonObject = null;
        final FragmentActivity activity = getActivity();
        if (activity instanceof ArticleMainActivity) {
            statsJsonObject = ((ArticleMainActivity)activity).applyTheme(false);
        } else if (activity instanceof CategoryActivity){
            statsJsonObject = ((CategoryActivity)activity).getSourceStatsJson(false);
        }
        return statsJsonObject;
    }

    /**
     * Recomputes the delay of the pending tip check from the current stats counter.
     */
    public void rescheduleRefresh() {
        scheduleRefreshCheck();
    }

    /**
     * Cancels the periodic tip check and hides the refresh tip (type 100), which through
     * hideNotify also sets the category's next refresh time to now.
     */
    public void hideRefreshTip() {
        handler.removeMessages(1101);
        hideNotify(100);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.article_list;
    }

    @Override
    protected void clearRest(int position) {
        switch (position) {
        case 100:
            if (isActivityActive() && !initialized) {
                loadTrigger = 3;
                refreshListView.setRefreshing();
            }
            break;
        default:
            super.clearRest(position);
        }
    }

    @Override
    public void onPullScroll(int dx, int dy, int startX, int startY) {
        super.onPullScroll(dx, dy, startX, startY);
        if (adapter != null) {
            adapter.reportLastReadImpression();
        }
    }

    @Override
    public void onActionClick(int i, View view) {
        Object object = adapter.getArticleAt(i);
        if (!(object instanceof FeedItem)) {
            return;
        }

        final FeedItem item = (FeedItem) object;
        if (!item.isCard()){
            return;
        }

        try {
            JSONObject json = getStatsJson();
            if (json != null) {
                json.put("Card ID", item.cardId);
                json = AppUtils.appendLogExtra(json,item.logExtra);
                AnalyticsFacade.trackEvent(context, "Card Click More", json);
            }
        } catch (JSONException e) {
            Logger.e("ArticleRecentFragment", "handleCardLoadMore" + e);
        }

        String moreUrl = item.cardFooter.moreUrl;
        if (StringUtils.isEmpty(moreUrl)){
            loadMoreForCard(item);
        } else {
            Bundle extras = new Bundle();
            JSONObject json = getDetailStats();
            extras.putString("source_param", json == null ? null : json.toString());
            AdsAppActivity.openUrlWithFallback(context,moreUrl,null,extras);
        }
    }

    @Override
    protected void openItem(int position, FeedItem feed, View hint, boolean showComments) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (feed == null) {
            return;
        }

        VideoPlayer playerContainer = (activity instanceof ArticleMainActivity) ? (((ArticleMainActivity) activity).getVideoPlayer()) : null;
        Intent intent;
        String detailSource = getCategoryName();

        itemTracker.position = position;
        itemTracker.items = items;
        appManager.saveFeedState(itemTracker, 1, category);

        if (ArticleUtils.isValidAdVideo(feed.article)) {
            intent = DetailIntentRouter.getInstance().getVideoDetailIntent(context);
        } else {
            intent = DetailIntentRouter.getInstance().getDetailIntent(context);
        }
        if (ArticleUtils.isValidAdVideo(feed.article) && playerContainer != null && StringUtils.equal(playerContainer.getArticleId(), feed.article.id)) {
            intent.putExtra("video_play_time", playerContainer.getPosition());
        }

        intent.putExtra("list_type", 1);
        intent.putExtra("log_extra", feed.logExtra);
        intent.putExtra("category", category);
        intent.putExtra("view_comments", showComments);
        intent.putExtra("is_jump_comment", showComments);
        intent.putExtra("detail_source", detailSource);

        startActivityForResult(intent, 110);
    }

    @Override
    protected void showNotifyWithOptions(int buttonType, String text, int counts, boolean hide, long delay, boolean showBackground, int arrow) {
        if (buttonType == 100) {
            if (!isActivityActive() || refreshTipView == null || (StringUtils.isEmpty(text) && counts <= 0)) {
                return;
            }
            notifyView.setTag(buttonType);

            handler.removeCallbacks(hideNotifyTask);
            if (notifyView.getVisibility() == View.VISIBLE) {
                hideNotify(0);
            }
            refreshTipView.setVisibility(View.VISIBLE);

            if (counts <= 0) {
                refreshTipView.setText(text);
            } else {
                refreshTipView.setText(counts);
            }

            if (hide) {
                handler.postDelayed(hideNotifyTask, delay);
            }
        } else {
            super.showNotifyWithOptions(buttonType, text, counts, hide, delay, showBackground, arrow);
        }
    }

    @Override
    protected void applyTheme(Resources resources, boolean nightModeEnabled) {
        super.applyTheme(resources, nightModeEnabled);
        emptyView.setImageResource(ThemeUtils2.getThemedResId(R.drawable.detail_loading, nightModeEnabled));
        refreshTipView.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.ssxinzi6, nightModeEnabled)));
        refreshTipView.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils2.getThemedResId(R.drawable.stories_up, nightModeEnabled), 0, 0, 0);
        ViewUtils.setBackgroundResource(refreshTipView, ThemeUtils2.getThemedResId(R.drawable.refresh_tip_bg, nightModeEnabled));
    }

    @Override
    public void unfavoriteItem(FeedItem feed) {
    }

    /**
     * Shows the category refresh tip, but only for this fragment's own category, with pull refresh
     * enabled and not while a refresh query runs. The tip is re-shown only if it is not already up
     * with the same text. Its lifetime is counter.total seconds, or 15 s without a positive total:
     * a total of 30 gives 30000 ms, and the category's next refresh time is set to now plus that
     * delay.
     */
    public void showCategoryTip(String category, String text) {
        if (!isActivityActive()) {
            return;
        }
        if (StringUtils.isEmpty(category) || StringUtils.isEmpty(text)) {
            return;
        }

        if (!category.equals(categoryId)) {
            return;
        }

        if (!isPullRefreshEnabled()) {
            return;
        }

        if (initialized && isRefreshing) {
            return;
        }

        StatsCounter counter = appManager.getStatsCounter(category, false, false);
        if (!StringUtils.isEmpty(text)) {
            Object tag = notifyView.getTag();
            int buttonType = (tag instanceof Integer) ? (Integer) tag : -1;
            if (buttonType != 100 || !text.equals(notifyText.getText())) {
                long delayTime = 1000l * (counter != null && counter.total > 0 ? counter.total : 15);
                appManager.setNextRefreshTime(categoryId, System.currentTimeMillis() + delayTime);
                showNotifyWithOptions(100, text, 0, true, delayTime, true, 0);
            }
        }
    }

    @Override
    protected void onItemsChanged(List<FeedItem> items){
        if (isPersonalizedChannel() && items != null){
            //1.remove the duplicate special cards
            removeDuplicateCards(items);
            //2.reset dividers and drop previously inserted tip items
            if (items.size() > 0){
                Iterator<FeedItem> itr = items.iterator();
                while(itr.hasNext()){
                    FeedItem item = itr.next();
                    item.showBottomDivider = false;
                    if (item.cellType == -1){
                        itr.remove();
                    }
                }
            }

            //3.insert the tip item and remember the position before it
            CategoryTip tip = appManager.getCategoryTips().getTip(category);
            long curTime = System.currentTimeMillis();
            int lastPos = -1;
            FeedItem curItem;
            long time;
            for(int i = 0; i < items.size(); i++){
                curItem = items.get(i);
                // Item times are in seconds; they are scaled to milliseconds to compare with the
                // current time.
                time = curItem.time * 1000;
                //out of 24 hours
                if ((curTime - time) > DateUtils.DAY_IN_MILLIS) {
                    if (i < 5) {
                        lastPos = -1;
                    } else {
                        //add full stream hint card
                        FeedItem newItem = new FeedItem(-1);
                        newItem.time = curItem.time;
                        newItem.showDivider = true;
                        newItem.tipTime = -1;
                        items.add(i, newItem);
                        lastPos = i - 1;
                    }
                    break;
                }

                // The row matching the saved last-read tag gets a tip row with the saved tip time
                // when it sits at index 5 or later; in the top five it is left without tip or
                // divider changes.
                if (tip != null && !StringUtils.isEmpty(tip.tagId) &&
                        tip.tagId.equals(curItem.key)){
                    //below the top 5 positions, add the feed bottom tip
                    if (i >= 5){
                        FeedItem newItem = new FeedItem(-1);
                        newItem.time = curItem.time;
                        newItem.showDivider = false;
                        newItem.tipTime = tip.tipTime;
                        items.add(i, newItem);
                        lastPos = i - 1;
                        break;
                    }
                }else{
                    //set divider
                    if (curItem.showDivider){
                        if(i > 0) {
                            items.get(i - 1).showBottomDivider = true;
                            items.get(i - 1).bottomGap = context.getResources().getDimensionPixelSize(R.dimen.feed_item_padding_top);
                        }
                    }

                    //set card padding
                    if (curItem.isCard()) {
                        if (i > 0 && !curItem.isSecondaryItem()) {
                            items.get(i - 1).showBottomDivider = true;
                        }

                        if (i + 1 < items.size()) {
                            items.get(i + 1).topGap = context.getResources().getDimensionPixelSize(R.dimen.feed_item_padding_top);
                        }
                    }
                }

            }

            // lastPos is the row just above an inserted tip or hint; it gets a bottom divider so
            // the tip stands apart.
            if (lastPos >= 0){
                items.get(lastPos).showBottomDivider = true;
            }
        }
    }

    @Override
    public void refreshByTrigger(boolean byCategory) {
        if (isActivityActive()) {
            if (!initialized) {
                loadTrigger = byCategory ? 7 : 1;
                refreshListView.setRefreshing();
            }
        }
    }

    @Override
    public void onFeedLoaded(boolean clearAll, final FeedLoadRequest request) {
        if (!isActivityActive() || request == null || loadGeneration != request.generation) {
            return;
        }

        // Captured before isRefreshing is cleared: only a refresh reply with data counts as a user
        // pull for the last-read mark below.
        boolean isUserPull = isRefreshing && clearAll;
        initialized = false;
        registerWithActivity();
        this.footerHolder.hide();
        if (isRefreshing) {
            refreshListView.onRefreshComplete();
        } else {
            setRefreshTime(true);
        }
        if (!clearAll) {
            if (request.errorCode == 19 && !items.isEmpty()) {
                // don't show tip
            } else {
                showNotifyCountAuto(NetworkUtils.getErrorMessage(request.errorCode));
            }

            if (isRefreshing) {
                isRefreshing = false;
            }
        } else {
            boolean reload = false;
            // A local-cache reply that allowed local data asks for a network refresh right after
            // it is shown (reload). sendLogs covers local-first and reload replies and changes how
            // the tracker flags and footer are set below.
            if (request.localAllowed && request.fromLocal) {
                reload = true;
            }
            boolean sendLogs = request.localFirst || reload;
            boolean isEmpty = items.isEmpty();

            List<FeedItem> feeds = null;
            feeds = appManager.parseItems(request.items);
            List<FeedItem> removedFeeds = new ArrayList<>();
            boolean scrollToTop = false;

            // The category's refresh time is the cache time for local data and now for network
            // data; a refresh from the network that returned nothing still stamps now.
            if (!feeds.isEmpty()) {
                long serverTime = request.localTime;
                if (!request.fromLocal) {
                    serverTime = System.currentTimeMillis();
                }
                if (serverTime > 0) {
                    appManager.saveCategoryTime(categoryId, serverTime);
                }
            } else if (isRefreshing && !request.fromLocal) {
                appManager.saveCategoryTime(categoryId, System.currentTimeMillis());
            }

            // stop show category tip when new data come
            if (isRefreshing && refreshTipView != null && refreshTipView.getVisibility() == View.VISIBLE){
                ViewUtils.setVisibility(refreshTipView, View.GONE);
            }

            boolean hasMore;
            if (isRefreshing) {
                isRefreshing = false;
                int count = 0;
                // On a first fill from cache, the follow-up network reload is cancelled when the
                // cached data is younger than the minimum refresh interval (example: interval 300
                // s, data 120 s old) or when the last APN time is within 10 s, which is then reset
                // to 0.
                if (isEmpty && !feeds.isEmpty() && request.localTime > 0) {
                    long now = System.currentTimeMillis();
                    long interval = appManager.getMinRefreshInterval();
                    long lastTime = request.localTime;
                    if (now - lastTime < interval * 1000) {
                        Logger.e("ArticleRecentFragment", "lastTime is " + lastTime + " and interval is " + interval * 1000);
                        reload = false;
                    }
                    if (reload && now - appManager.getLastApnTime() < 10 * 1000) {
                        Logger.e("ArticleRecentFragment", "lastApnTime is " + lastTime + " and interval is 10s");
                        reload = false;
                        appManager.setLastApnTime(0);
                    }
                }

                // When the reply replaces the page (no minTime, or a network reply that has more),
                // the count of new rows excludes special cards and is floored at 0. Example: 12
                // new rows with 2 videos give 10. The old items are then dropped, so the branch
                // below takes the empty-list path.
                if (!items.isEmpty() && !feeds.isEmpty() && (request.minTime <= 0 || (!request.localFirst && request.hasMore))) {
                    List<FeedItem> merged = ArticleUtils.mergeListsWithOrder(items, feeds, false);
                    count = merged.size();
                    for (FeedItem item : merged) {
                        count = isSpecialCard(item) ? count - 1 : count;
                    }
                    if (count < 0) {
                        count = 0;
                    }
                    items.clear();
                }
                if(items.isEmpty()) {
                    // With an empty list the tracker mode comes from the channel config for local
                    // or reload replies and from request.feedFlag otherwise: 0 when that check is
                    // true, 1 when false.
                    if (sendLogs ? appManager.isChannelConfigEnabled() : (request.feedFlag > 0)) {
                        itemTracker.mode = 0;
                    } else {
                        itemTracker.mode = 1;
                    }
                } else {
                    feeds = ArticleUtils.mergeListsWithOrder(items, feeds, false);
                    count = feeds.size();

                    for (FeedItem item : feeds) {
                        count = isSpecialCard(item) ? count - 1 : count;
                    }
                    if (count < 0) {
                        count = 0;
                    }
                    itemTracker.updateMode((request.feedFlag > 0));
                }

                int size = feeds.size();
                if (itemTracker.topTime < request.firstTime) {
                    itemTracker.topTime = request.firstTime;
                }

                // An empty refresh reply returns here, before sorting and the last-read mark. A
                // local-first reply shows "network unavailable" and disables load-more on an empty
                // list; otherwise the rest view is shown, with restInfo if present.
                if (size <= 0) {
                    if (isEmpty && request.lastTime > 0) {
                        itemTracker.bottomTime = request.lastTime;
                    }
                    if (request.localFirst) {
                        showNotifyCount(R.string.network_unavailable, true);
                        if (isEmpty) {
                            itemTracker.canLoadMore = false;
                        }
                        return;
                    }
                    if (request.restInfo == null) {
                        showRest(null, true);
                        return;
                    }
                    showRest(request.restInfo, false);
                    return;
                }

                boolean restShown = false;
                if (request.restInfo != null) {
                    restShown = true;
                    showRestWithCount(request.restInfo, false, size);
                }

                // New rows are put ahead of the old ones; items is refilled from this combined
                // list after sorting below.
                feeds.addAll(items);
                items.clear();
                // Local or reload replies re-enable both paging flags and show the footer unless
                // the list was empty and the reply carried no new data. Network replies show the
                // new-row count clamped to the reply size, unless a rest view was already shown.
                if (sendLogs) {
                    if (isEmpty && !request.hasNewData) {
                        itemTracker.showFooter = false;
                    } else {
                        itemTracker.showFooter = true;
                    }
                    itemTracker.canLoadMore = true;
                    itemTracker.canRefresh = true;
                } else {
                    if (count < 0 || count > size) {
                        count = size;
                    }
                    if (count > 0 && !restShown) {
                        // do not notify count when a rest info was shown
                        showNotifyMessage(String.format(getString(R.string.pattern_update), count));
                    }
                    if (request.hasMore) {
                        itemTracker.showFooter = false;
                        itemTracker.canLoadMore = true;
                        itemTracker.canRefresh = true;
                    }
                }
                if (request.lastTime > 0) {
                    itemTracker.bottomTime = request.lastTime;
                }
                hasMore = false;
                scrollToTop = true;
            } else {
                // Load-more and local-first replies: only rows not already present are kept, and
                // the top time is updated when the data came from the cache.
                boolean updateTopTime = request.localFirst || request.fromLocal;

                feeds = ArticleUtils.mergeListsWithOrder(items, feeds, updateTopTime);

                // For local-first data, load-more stays possible only while rows keep coming; for
                // network data, canRefresh (which maybeLoadMore and onAfterRefresh also use for
                // paging) follows request.hasMore.
                if (request.localFirst) {
                    hasMore = !feeds.isEmpty();
                    itemTracker.canLoadMore = hasMore;
                    if (hasMore) {
                        itemTracker.showFooter = true;
                    }
                } else {
                    hasMore = request.hasMore;
                    itemTracker.canRefresh = hasMore;
                    itemTracker.updateMode((request.feedFlag > 0));
                }

                // Blow away the previous oldest time if this is better
                if (request.lastTime > 0 && (itemTracker.bottomTime > request.lastTime)) {
                    itemTracker.bottomTime = request.lastTime;
                }

                if (itemTracker.canLoadMore) {
                    footerHolder.showMore();
                }
            }

            // After a user pull on a personalized channel, the newest key becomes the last-read
            // mark unless it equals the saved tip tag or the current mark. The mark is persisted
            // on the next pull-down or when the view is destroyed.
            if (isUserPull && isPersonalizedChannel() && feeds != null && feeds.size()>0) {
                String curId = feeds.get(0).key;
                boolean stopSave = false;
                if (!stopSave) {
                    CategoryTip tip = appManager.getCategoryTips().getTip(category);
                    stopSave = tip!= null && StringUtils.equal(tip.tagId, curId);
                }

                if (!stopSave) {
                    stopSave = StringUtils.equal(lastCardId, curId);
                }

                if (!stopSave){
                    lastCardId = feeds.get(0).key;
                    lastCardTime = System.currentTimeMillis();
                }
            }
            // Rows are sorted with ArticleComparator(0) before being added, so items stay ordered
            // however they arrived.
            if (!feeds.isEmpty()) {
                Collections.sort(feeds, new ArticleComparator(0));
                items.addAll(feeds);
                refreshAllItems();
            } else {
                setRefreshTime(hasMore);
            }

            if (scrollToTop) {
                listView.setSelection(0);
            }

            // A cache-served reply is followed right away by a network refresh when online;
            // otherwise, with rows present, the tracker's top time is saved for the category.
            if (reload && networkMonitor.isAvailable()) {
                isRefreshing = true;
                onAfterRefresh();
            } else if (!items.isEmpty()) {
                long topTime = itemTracker.topTime;
                appManager.saveTopTime(categoryId, topTime);
            }
            // Closes any open dislike popup once new data has been applied.
            if (dislikeManager != null) {
                final DislikeDialog dlg = dislikeManager.getPopup();
                if (dlg != null && dlg.isShowing()) {
                    if (isActivityActive()) {
                        dlg.dismiss();
                    }
                }
            }
        }


    }

    @Override
    protected void onAfterRefresh() {
        int trigger = loadTrigger;
        loadTrigger = 0;

        if (items == null) {
            return;
        }

        if (initialized) {
            showNotifyCountAuto(R.string.ss_hint_loading);
            return;
        }

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (items.isEmpty()) {
            isRefreshing = true;
        }
        if (!isRefreshing) {
            loadTrigger = 0;
        }
        boolean reload = false;
        if (!networkMonitor.isAvailable()) {
            reload = true;
            footerHolder.hide();
            if (isRefreshing) {
                // Offline with an empty list and load-more still allowed, the query goes ahead
                // with reload set; every other offline refresh stops here.
                if (!items.isEmpty() || (items.isEmpty() && !itemTracker.canLoadMore)) {
                    isRefreshing = false;
                    refreshListView.onRefreshComplete();
                    showNotifyMessageTimed(getString(R.string.network_unavailable), true);
                    return;
                }
            } else {
                if (!itemTracker.canLoadMore) {
                    return;
                }
            }
        } else {
            if (!isRefreshing && !itemTracker.canRefresh) {
                return;
            }
        }

        if (isRefreshing) {
            if (!refreshListView.isRefreshing()) {
                refreshListView.showRefreshing();
            }
            if (notifyView != null && notifyView.getVisibility() == View.VISIBLE) {
                int position = getNotifyPosition();
                if (position == 100) {
                    hideNotifyNow();
                }
            }
        }

        // Marks a query as running and bumps loadGeneration so any reply still in flight from an
        // older query is ignored.
        initialized = true;
        registerWithActivity();
        loadGeneration++;
        if (!items.isEmpty() && !isRefreshing) {
            this.footerHolder.showLoading();
            this.footerText.setText(R.string.loading_article_label);
        } else {
            this.footerHolder.hide();
        }

        long topTimeForQuery = 0;
        long bottomTimeForQuery = 0;
        // A refresh with rows and no footer asks for rows newer than max(tracker top time, first
        // row time); otherwise it sends 0 for a full first page.
        if (isRefreshing) {
            if (!items.isEmpty() && !itemTracker.showFooter) {
                long firstTime = items.get(0).time;
                topTimeForQuery = itemTracker.topTime > firstTime ? itemTracker.topTime : firstTime;
                Logger.d("ArticleRecentFragment", "query top: " + itemTracker.topTime + " " + firstTime);
            }
        } else {
            // Load-more always has rows here, since an empty list forced refresh mode. It queries
            // below the last row's time, or below tracker.bottomTime when that is positive and
            // older, or when the row time is not positive. Example: last row 1000, bottomTime 900
            // gives 900.
            long lastTime = items.get(items.size() - 1).time;
            bottomTimeForQuery = lastTime;
            if ((itemTracker.bottomTime > 0) && ((itemTracker.bottomTime < lastTime) || (lastTime <= 0))) {
                bottomTimeForQuery = itemTracker.bottomTime;
            }
            Logger.d("ArticleRecentFragment", "query bottom: " + itemTracker.bottomTime + " " + lastTime);
        }
        String refreshBy = null;
        switch(trigger) {
        case 2:
            refreshBy = "auto";
            break;
        case 3:
            refreshBy = "tip";
            break;
        case 4:
            refreshBy = "last_read";
            break;
        }
        // A first load into an empty list from the network is treated as auto (trigger 2). Other
        // refreshes default to "Pull Down" unless the trigger names another action; a load-more is
        // always "Load More".
        boolean autoRefresh = !reload && isRefreshing && items.isEmpty();
        String refreshAction = null;
        if (autoRefresh) {
            trigger = 2;
        } else {
            refreshAction = "Pull Down";
        }
        if (!isRefreshing) {
            refreshAction = "Load More";
        } else if (trigger == 2) {
            refreshAction = "Auto";
        } else if (trigger == 4) {
            refreshAction = "Click Last Read";
        } else if (trigger == 1) {
            refreshAction = "Click Refresh";
        } else if (trigger == 3) {
            refreshAction = "Click Tip";
        } else if (trigger == 7) {
            refreshAction = "Click Category";
        }
        if (!StringUtils.isEmpty(refreshAction)) {
            reportRefresh(refreshAction);
        }

        // Once a top time exists, the request is not flagged as auto even for an empty list.
        if (itemTracker != null && itemTracker.topTime > 0) {
            autoRefresh = false;
        }
        FeedLoadRequest request = new FeedLoadRequest(loadGeneration, category, reload, topTimeForQuery, bottomTimeForQuery, 20, autoRefresh, false, refreshBy, channelId, extra);
        ArticleQueryTask task = new ArticleQueryTask(activity, loadCallback, request);
        task.start();
        // Cancels the previous query, not the one just started, because loadTaskRef still points
        // to the old task at this point.
        cancelLoadTask();
        loadTaskRef = new WeakReference<>(task);
    }

    /**
     * Runs the periodic tip check only with rows loaded, the notify views present and the category
     * visible; hosts that do not implement ArticleMainCallbacks count as visible.
     */
    void checkCategoryTip(boolean continueCheck) {
        Logger.d("ArticleRecentFragment", "checkCategoryTip " + categoryId + " " + continueCheck);
        boolean categoryVisible = true;
        final FragmentActivity activity = getActivity();
        ArticleMainCallbacks callbacks = (activity instanceof ArticleMainCallbacks) ? (ArticleMainCallbacks) activity : null;
        if (callbacks != null) {
            categoryVisible = callbacks.isCategoryVisible();
        }

        if (items == null || items.isEmpty() || this.notifyView == null || this.notifyText == null || !categoryVisible) {
            return;
        }

        appManager.getStatsCounter(categoryId, false, continueCheck);
    }

    @Override
    public JSONObject getBaseEventParams() {
        return getStatsJson();
    }

    /**
     * Hiding the refresh tip also marks the category's next refresh time as now; other types use
     * the base behaviour.
     */
    @Override protected void hideNotify(int buttonType) {
        if (buttonType == 100) {
            appManager.setNextRefreshTime(categoryId, System.currentTimeMillis());
            handler.removeCallbacks(hideNotifyTask);
            ViewUtils.setVisibility(refreshTipView, View.GONE);
        } else {
            super.hideNotify(buttonType);
        }
    }

    /**
     * Reports a config change once per change: it stores the version it saw, or -1 when the config
     * is switched off. Example: stored 5, current 6 returns true once and false on later calls.
     * Because it updates state, calling it twice in a row returns false the second time.
     */
    boolean isSettingsChanged() {
        if (appManager.isChannelConfigEnabled()) {
            if (lastCheckTime != appManager.getChannelConfigVersion()) {
                lastCheckTime = appManager.getChannelConfigVersion();
                return true;
            }
        } else {
            if (lastCheckTime > 0) {
                lastCheckTime = -1;
                return true;
            }
        }
        return false;
    }

    /**
     * The empty placeholder image is shown exactly while there are no items.
     */
    @Override protected void updateViews() {
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The host decides through onFeedAttached when it implements ArticleMainCallbacks; any other
     * host always allows pull refresh.
     */
    @Override public boolean isPullRefreshEnabled() {
        FragmentActivity activity = getActivity();
        return activity instanceof ArticleMainCallbacks ? ((ArticleMainCallbacks) activity).onFeedAttached(this) : true;
    }

    @Override public void handleMsg(Message msg) {
        if (!isActivityActive()) {
            return;
        }

        switch (msg.what) {
            // Runs the tip check and queues the next one a full interval later, so checks repeat
            // until a removeMessages(1101) call stops them.
            case 1101: {
                checkCategoryTip(true);
                handler.sendEmptyMessageDelayed(1101, appManager.getRefreshInterval() * 1000L);
                break;
            }
            default:
                super.handleMsg(msg);
        }
    }

    @Override public void onBeforeRefresh() {
    }

    /**
     * Returns the detail stats as a JSON string, or null; openItem sends it as detail_source.
     */
    @Override protected String getCategoryName() {
        JSONObject detailStats = getDetailStats();
        String detailSource = detailStats == null ? null : detailStats.toString();
        return detailSource;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadGeneration++;

        lastCheckTime = appManager.getChannelConfigVersion();
        firstResume = true;
        loadTrigger = 0;
        primarySet = false;

        final FragmentActivity activity = getActivity();
        if (activity instanceof ArticleMainCallbacks) {
            ((ArticleMainCallbacks) activity).onFeedSelected(this);
        }
        this.personalized = (activity instanceof ArticleMainActivity);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("category");
            categoryType = bundle.getInt("categorytype");
            extra = bundle.getString("extra");
        }
        if (StringUtils.isEmpty(category)) {
            category = "0";
        }
        if ("video".equals(category)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) notifyView.getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }
        categoryId = category;
        categoryManager = CategoryManager.getInstance(activity);

        adapter = new ArticleListAdapter(activity, this, networkMonitor, rootView, this, 1);
        adapter.setSectionsEnabled(false);
        adapter.setCategoryId(category);

        adapter.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeFilteredItems(-1, true);
                loadTrigger = 4;
                listView.setSelection(0);
                refreshListView.setRefreshing();
            }

        });

        this.setAdapter(adapter);
        adapter.setListView(listView);
        onBeforeRefresh();
        this.listView.setAdapter(adapter);
        this.listView.setRecyclerListener(adapter);

        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshFromPull();
                if (!StringUtils.isEmpty(lastCardId) && (isPersonalizedChannel())){
                    appManager.getCategoryTips().saveTip(category, lastCardTime, lastCardId);
                }

                if (!refreshed) {
                    refreshed = true;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        case 110:
            if (resultCode == Activity.RESULT_OK && appManager != null) {
                    returnedFromDetail = true;
            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.emptyView = ((ImageView) rootView.findViewById(R.id.empty_view));
        this.refreshTipView = ((TextView) rootView.findViewById(R.id.refresh_tip_view));

        this.refreshTipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (refreshTipView != null) {
                    int position = getNotifyPosition();
                    hideNotify(position);
                    clearRest(position);
                }

            }

        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        cancelLoadTask();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if ((isPersonalizedChannel()) && !StringUtils.isEmpty(lastCardId)) {
            appManager.getCategoryTips().saveTip(category, lastCardTime, lastCardId);
            lastCardId = null;
            lastCardTime = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean firstTime = false;

        if (StringUtils.isEmpty(lastCardId) && (isPersonalizedChannel())) {
            CategoryTip tip = appManager.getCategoryTips().getTip(category);
            if (tip != null) {
                lastCardId = tip.tagId;
                lastCardTime = tip.tipTime;
            }
        }

        if (firstResume) {
            firstResume = false;
            firstTime = true;
            registerWithActivity();
        }

        boolean autoRefresh = !firstTime;
        boolean restorePosition = returnedFromDetail && !initialized;
        int targetPosition = -1;
        if (restorePending) {
            String channelId = categoryManager.getCurrentChannelId();
            if (!StringUtils.isEmpty(channelId)) {
                this.channelId = channelId;
            }
        }
        boolean changed = false;
        // After returning from the detail screen, the cached position is used if the cache holds
        // at least as many rows as the list. The rows themselves are replaced only when the cache
        // has more and is newer. The cache entry is removed either way, and no auto refresh
        // follows.
        if (restorePosition) {
            FeedCacheEntry cache = appManager.loadCachedFeed(1, category);
            if (cache != null && cache.items != null &&  cache.items.size() >= items.size()) {
                targetPosition = cache.position;
                if (cache.items.size() > items.size() && cache.isNewer(cache.items, appManager)) {
                    itemTracker.restoreFrom(cache);
                    items.clear();
                    items.addAll(cache.items);
                    if (adapter != null) {
                        targetPosition = refreshItemsFrom(targetPosition);
                        changed = true;
                    }
                    restorePending = false;
                }
            }
            appManager.removeFeedCache(1, category);

            autoRefresh = false;
        }

        // An empty list with nothing running or pending starts a first load when pull refresh is
        // allowed.
        if (items != null && items.isEmpty() && !initialized && !restorePending) {
            if (isPullRefreshEnabled()) {
                onAfterRefresh();
            }
            autoRefresh = false;
        } else if (restorePending) {
            checkRestore();
            changed = true;
            targetPosition = -1;
            autoRefresh = false;
        }
        restorePending = false;

        if (isPullRefreshEnabled()) {
            //if show config changed , we need refresh , clear local source and show loading
            if (isSettingsChanged() && !initialized && !items.isEmpty() && networkMonitor.isAvailable()) {
                items.clear();
                itemTracker.reset();
                refreshAllItems();
                if (appManager.isChannelConfigEnabled()) {
                    itemTracker.mode = 0;
                } else {
                    itemTracker.mode = 1;
                }
                onAfterRefresh();
                autoRefresh = false;
                changed = true;
                targetPosition = -1;
            }
        } else{
            autoRefresh = false;
        }

        returnedFromDetail = false;

        // When the rows were not replaced, filtered rows are removed and the target position is
        // shifted to match.
        if (!changed) {
            targetPosition = removeFilteredItems(targetPosition, false);
        }

        scrollToItem(targetPosition);

        if (!initialized && autoRefresh && items != null && !items.isEmpty() && getActivity() instanceof ArticleMainCallbacks && networkMonitor.isAvailable() && !appManager.isCategoryFresh(categoryId)) {
            loadTrigger = 2;
            isRefreshing = true;
            onAfterRefresh();
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Load more when only a few items are left before the end of list
        if (totalItemCount > 1 && totalItemCount <= firstVisibleItem + visibleItemCount + 5) {
            maybeLoadMore();
        }

        if (adapter != null) {
            adapter.reportLastReadImpression();
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        if (adapter != null) {
           // The adapter is told it is scrolling only during a fling.
           adapter.setScrolling(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        }

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView != null && adapter != null && !isActivityActive()) {
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Ends a refresh animation left over from the saved view state.
        super.onViewStateRestored(savedInstanceState);
        if (refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override public String getCategory() {
        return category;
    }

    @Override
    public void onItemShown() {
        if (!isActivityActive()) {
            return;
        }

        updateNightMode();
        if (adapter != null) {
            refreshAllItems();
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean canDismiss() {
        // Returns true while a query is running.
        return initialized;
    }

    /**
     * Tells an ArticleMainCallbacks host about this fragment through onFeedDetached; called on
     * first resume and when a query starts or ends.
     */
    void registerWithActivity() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof ArticleMainCallbacks) {
            ((ArticleMainCallbacks) activity).onFeedDetached(this);
        }
    }

    @Override
    public void onItemHidden() {
        boolean refresh = true;

        if (!isActivityActive()) {
            Logger.d("ArticleRecentFragment", "onSetAsPrimaryPage !viewValid " + categoryId);
            return;
        }

        Logger.d("ArticleRecentFragment", "onSetAsPrimaryPage " + categoryId + " " + initialized);
        boolean changed = isSettingsChanged();

        if (!initialized) {
            if (!primarySet) {
                primarySet = true;
            }
            if (changed && !items.isEmpty() && networkMonitor.isAvailable()) {
                items.clear();
                itemTracker.reset();
                refreshAllItems();
                if (appManager.isChannelConfigEnabled()) {
                    itemTracker.mode = 0;
                } else {
                    itemTracker.mode = 1;
                }
                onAfterRefresh();
            } else {
                if (!items.isEmpty()) {
                    if (!StringUtils.isEmpty(category)) {
                        refresh = !appManager.isCategoryFresh(categoryId);
                        if (refresh && networkMonitor.isAvailable()) {
                            loadTrigger = 2;
                        } else {
                            refresh = false;
                        }
                    } else {
                        refresh = false;
                    }
                }
                if (refresh) {
                    refreshListView.setRefreshing(false);
                }
            }

            if (adapter != null) {
                adapter.rebuildSections();
            }

            scheduleRefreshCheck();
        }
    }

    @Override
    public void onItemDeleted() {
        Logger.d("ArticleRecentFragment", "onUnsetAsPrimaryPage " + categoryId + " " + initialized);
        if (adapter != null) {
            adapter.refreshFeed();
        }
        handler.removeMessages(1101);
        hideNotify(100);
    }

    @Override
    public String getItemId() {
        return category;
    }

    /**
     * The app's theme changed: the list's bars and rows are drawn again in it.
     */
    @Override
    public void onNightModeChanged(boolean nightMode) {
        updateNightMode();
        notifyDataChanged();
    }

}
