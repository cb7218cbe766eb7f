/*
 * Keeps an ongoing notification that rotates through a short list of articles from the
 * permanent_notify feed. fetchAsync loads the list on a background task through fetchItems and
 * loadFeedPage, stores it in items and itemsById, then posts message 1 to a main-looper handler.
 * handleMsg shows the next item on each message 1 and reposts it after the replace interval, while
 * message 2, armed after every fetch, loads the list again. A receiver for connectivity changes
 * and screen-on also starts fetches. Most entry points first call cancelIfDisabled, which removes
 * the notification and pending messages when the allow setting is off.
 */
package com.ss.android.application.app.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedLoadRequest;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.model.TimeFormatUtils;
import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.push.NotificationColors;
import com.ss.android.utils.app.DateFormatter;
import com.ss.android.utils.async.TaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermanentNotifyManager implements MessageHandler {

    /**
     * showNotification appends ids 0 and 1 to this to give the detail and "more" intents different
     * data URIs.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.ss.android.article.base/all_permanent_notifys");

    private static PermanentNotifyManager instance;

    /**
     * Set by fetchItems, either to the clock after a fresh network load or to the query's
     * localTime capped at the fetch start.
     */
    private long lastFetchTime = 0;

    /**
     * Articles of the current list keyed by group id, and also the lock under which items, this
     * map and currentIndex are replaced and advanced. handleMsg treats an empty map as a reason to
     * refetch.
     */
    @SuppressLint("UseSparseArrays")
    final Map<Long, FeedItem> itemsById = new HashMap<>();

    /**
     * Last non-empty list fetched; while it is null handleMsg ignores every message and
     * scheduleUpdate fetches instead of rotating.
     */
    List<FeedItem> items;

    /**
     * Index into items of the article on screen; -1 makes the first increment in handleMsg land on
     * 0.
     */
    int currentIndex = -1;

    final Context context;

    final AppData settings;

    /**
     * Bound to the main looper, so handleMsg and each notification update run on the UI thread.
     */
    final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    private final NotificationManager notificationManager;

    private final DateFormatter dateFormatter;

    /**
     * Only created on SDK 8 or older, where showNotification sets the text colors of the custom
     * view explicitly.
     */
    private NotificationColors colors;

    private PermanentNotifyManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        settings = AppData.getInstance();
        dateFormatter = new DateFormatter(context);
        if (Build.VERSION.SDK_INT <= 8) {
            colors = new NotificationColors(this.context);
        }
        // A failed registration is swallowed; fetches then come only from scheduleUpdate and the
        // refetch timer.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            // Registered on the application context, so the receiver is tied to the application
            // rather than to a caller's Activity.
            context.getApplicationContext().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            //ignore
        }
    }

    public static synchronized PermanentNotifyManager getInstance(Context context) {
        // One per application, so its receiver and settings are those of the running app.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PermanentNotifyManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs one synchronous feed load of the permanent_notify category and returns the request
     * holding its results, or null when disabled, when the load reports failure or when it throws.
     * refreshOrMore true loads with a last refresh time of 0; false passes serverTime as that
     * bound. A count of 0 or less becomes 5.
     */
    private FeedLoadRequest loadFeedPage(int count, boolean refreshOrMore, long serverTime) {

        FeedLoadRequest query = null;
        if (cancelIfDisabled()) {
            return query;
        }
        if (context == null || !settings.isPermanentNotifyEnabled()) {
            return query;
        }

        if (count <= 0) {
            count = 5;
        }
        long lastRefreshTime = 0;
        if (!refreshOrMore) {
            lastRefreshTime = serverTime;
        }

        try {
            query = new FeedLoadRequest(0,
                    "0",
                    refreshOrMore, lastRefreshTime, 0l, count, false, false,
                    "permanent_notify", null);
            // A load reported as failed discards the request, so callers see null instead of a
            // partial result.
            if (!ArticleQueryTask.loadFeed(context, query)) {
                query = null;
            }
        } catch (Exception e) {
            return null;
        }
        return query;
    }

    /**
     * Gets the list to rotate, preferring new network items. It first loads with refreshOrMore
     * true and takes that result's firstTime as a bound; with a connection it loads with the bound
     * and returns those items at once if the load succeeded with items, otherwise it loads once
     * more with refreshOrMore true. Returns null when disabled, when nothing loads, or on any
     * exception.
     */
    private List<FeedItem> fetchItems(int refreshCount) {
        List<FeedItem> items = null;
        if (cancelIfDisabled() || !settings.isPermanentNotifyEnabled()) {
            return null;
        }

        try {
            boolean hasConnection = NetworkUtils.isNetworkAvailable(context);
            long now = System.currentTimeMillis();

            FeedLoadRequest query = loadFeedPage(refreshCount, true, 0);
            // The bound is 0 when the first load returned no items.
            long lastRefreshTime = hasItems(query) ? query.firstTime : 0;

            // try to load from network
            if (hasConnection) {
                query = loadFeedPage(refreshCount, false, lastRefreshTime);
                if (hasItems(query)) { // get new items
                    if (query.success) {
                        lastFetchTime = System.currentTimeMillis();
                        return query.items;
                    }
                }
                // no new items, load again
                query = loadFeedPage(refreshCount, true, 0);
            }

            if (hasItems(query)) { // only set available server echo time
                long actualTime = query.localTime;
                // A localTime of 0 or less is ignored; a later one is clamped, so localTime = now
                // + 5000 leaves lastFetchTime = now.
                if (actualTime > 0) {
                    lastFetchTime = actualTime;
                    // if server-side use a time large than now
                    if (lastFetchTime > now) {
                        lastFetchTime = now;
                    }
                }
            }
            items = query == null ? null : query.items;
        } catch (Exception e) {
        }
        return items;
    }

    /**
     * Builds and posts the ongoing notification for one article with a custom RemoteViews layout
     * holding the title, the comment count after a string-resource prefix, and the publish date.
     * Null or non-article items are skipped, and any Throwable while building or posting is
     * swallowed, so one bad item does not stop the rotation.
     */
    private void showNotification(FeedItem feedItem) {
        if (cancelIfDisabled() || context == null || feedItem == null || !feedItem.isArticle()
                || !settings.isPermanentNotifyEnabled()) {
            return;
        }
        try {
            Article article = feedItem.article;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            long timestamp = System.currentTimeMillis();
            builder.setOngoing(true);
            builder.setWhen(timestamp);
            builder.setSmallIcon(R.drawable.status_icon);
            RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                    R.layout.permanent_notification_layout);
            notificationView.setImageViewResource(R.id.icon, R.drawable.icon);
            notificationView.setTextViewText(R.id.title, article.title);
            String comment = context.getString(R.string.permanent_comment_prefix)
                    + TimeFormatUtils.format(context, article.commentCount);
            notificationView.setTextViewText(R.id.comment, comment);
            notificationView.setTextViewText(R.id.date,
                    dateFormatter.format(article.timestamp * 1000L));
            if (Build.VERSION.SDK_INT <= 8 && colors != null) {
                notificationView.setTextColor(R.id.title, colors.getTitleColor());
                notificationView.setTextColor(R.id.comment, colors.getTextColor());
                notificationView.setTextColor(R.id.date, colors.getTextColor());
            }

            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // tapping opens the article currently shown.
            Uri uri = ContentUris.withAppendedId(CONTENT_URI, 0);
            Intent intent =
                    new Intent("permanent_notify_action_detail", uri, context,
                            PermanentNotifyActivity.class);
            intent.putExtra("group_id", article.groupId);
            intent.putExtra("item_id", article.itemId);
            intent.putExtra("aggr_type", article.aggrType);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // Differs from the detail intent in action and data URI, so it gets its own
            // PendingIntent instead of overwriting the detail one despite the same request code 0.
            uri = ContentUris.withAppendedId(CONTENT_URI, 1);
            intent =
                    new Intent("permanent_notify_action_more", uri, context,
                            PermanentNotifyActivity.class);
            PendingIntent moreIntent = PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.action, moreIntent);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // hide button
                notificationView.setViewVisibility(R.id.action, View.GONE);
            } else {
                notificationView.setViewVisibility(R.id.action, View.VISIBLE);
            }

            Notification notification = builder.build();
            // The custom layout is put on the built notification through contentView, replacing
            // its default content.
            notification.contentView = notificationView;
            // A fixed tag and id make each post replace the previous notification, and
            // cancelNotification removes it by the same pair.
            notificationManager.notify("ss_permanent_notify", 0, notification);
        } catch (Throwable e) {
            // ignore
        }
    }

    private boolean hasItems(FeedLoadRequest query) {
        return query != null && query.items != null && !query.items.isEmpty();
    }

    /**
     * Returning true tells callers to stop; as a side effect it cancels the notification and
     * pending messages. The enabled setting is a separate check that callers make after this one.
     */
    final boolean cancelIfDisabled() {
        if (!settings.isPermanentNotifyAllowed()) {
            cancelNotification();
            return true;
        }
        return false;
    }

    /**
     * Pending show (1) and refetch (2) messages are removed first, so the rotation cannot repost
     * the notification right after it is cancelled.
     */
    public void cancelNotification() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        notificationManager.cancel("ss_permanent_notify", 0);
    }

    /**
     * Only the map loses the entry and items is left as is; once the map becomes empty, the next
     * message 1 triggers a refetch instead of a show.
     */
    public void removeItem(long groupId) {
        if (itemsById != null) {
            synchronized (itemsById) {
                itemsById.remove(groupId);
            }
        }
    }

    /**
     * With a list already held, rotation restarts at once; removing message 1 before sending keeps
     * a single repeating chain. Without a list, a fetch comes first.
     */
    public void scheduleUpdate() {
        if (cancelIfDisabled() || !settings.isPermanentNotifyEnabled()) {
            return;
        }
        if (items != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        } else {
            fetchAsync();
        }
    }

    /**
     * Loads in the background, then on the main thread restarts rotation when a non-empty list
     * arrived and rearms the refetch timer in every case.
     */
    public void fetchAsync() {
        if (cancelIfDisabled() || !settings.isPermanentNotifyEnabled()) {
            return;
        }
        TaskExecutor.execute(new AsyncTask<Void, Void, Boolean>() {

            @SuppressLint("UseSparseArrays")
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean success = Boolean.FALSE;
                try {
                    // fetch items
                    int refreshCount = settings.getPermanentNotifyRefreshCount();
                    List<FeedItem> items = fetchItems(refreshCount);
                    if (items != null && !items.isEmpty()) {
                        // List, map and index are replaced together under the map lock, so message
                        // 1 in handleMsg sees either the old set or the new one.
                        synchronized (itemsById) {
                            PermanentNotifyManager.this.items = items;
                            itemsById.clear();
                            // Only items with a non-null article enter the map; other items stay
                            // in items and reach showNotification, which skips them.
                            for (FeedItem feedItem : items) {
                                if (feedItem != null && feedItem.isArticle()
                                        && feedItem.article != null) {
                                    itemsById.put(feedItem.article.groupId, feedItem);
                                }
                            }
                            currentIndex = -1; // first
                        }
                        success = Boolean.TRUE;
                    } else {
                        success = Boolean.FALSE;
                    }
                } catch (Exception e) {
                    //ignore
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // doInBackground returns a non-null Boolean on every path, exceptions included, so
                // equals is never called on null.
                if (result.equals(Boolean.TRUE)) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                }
                // Mobile networks use the mobile interval and other connections the refresh
                // interval, both in seconds, e.g. 600 gives 600000 ms.
                handler.removeMessages(2);
                long interval = 0;
                if (NetworkUtils.isMobileNetwork(context)) {
                    interval = settings.getPermanentNotifyMobileInterval() * 1000;
                } else if (NetworkUtils.isNetworkAvailable(context)) {
                    interval = settings.getPermanentNotifyRefreshInterval() * 1000;
                }
                // Offline the interval stays 0 and no refetch is queued; the receiver starts
                // fetching again once connectivity returns.
                if (interval > 0) {
                    handler.sendEmptyMessageDelayed(2, interval);
                }
            }
        }, new Void[0]);
    }

    /**
     * On a connectivity change or screen-on, fetches the list again when a network is available;
     * the context parameter shadows the field inside onReceive.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (cancelIfDisabled()) {
                return;
            }
            if (context == null || intent == null || !settings.isPermanentNotifyEnabled()) {
                return;
            }

            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                    || Intent.ACTION_SCREEN_ON.equals(action)) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    fetchAsync();
                }
            }
        }
    };

    /**
     * Drives the rotation. Message 1 advances currentIndex, shows that item and schedules itself
     * after the replace interval in seconds, forming a repeating chain; an empty map refetches
     * instead. Message 2 refetches. Nothing runs before the first list arrives or while the
     * feature is off.
     */
    @Override
    public void handleMsg(Message msg) {
        if (cancelIfDisabled() || msg == null || context == null || items == null
                || !settings.isPermanentNotifyEnabled()) {
            return;
        }
        try {
            // 1: show the next item, 2: fetch the list again
            switch (msg.what) {
                case 1:
                    synchronized (itemsById) {
                        if (itemsById == null || itemsById.isEmpty()) {
                            fetchAsync();
                        } else {
                            // Wraps around: with 5 items and currentIndex 4 the next index is 0.
                            currentIndex = ++currentIndex % items.size();
                            showNotification(items.get(currentIndex));
                            handler.sendEmptyMessageDelayed(1,
                                    settings.getPermanentNotifyReplaceInterval() * 1000);
                        }
                    }
                    break;
                case 2:
                    fetchAsync();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
