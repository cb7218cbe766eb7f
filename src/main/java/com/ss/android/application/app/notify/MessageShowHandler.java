/*
 * Turns a push payload, a JSON string, into an in-app alert dialog, a status-bar notification or a
 * direct activity launch, after filtering read articles and recent duplicates. handlePushMessage
 * is the entry point: it restores the list of shown notifications from shared preferences the
 * first time, parses the payload, tries tryShowInApp, falls back to showNotification, and then
 * calls recordNotify. The static notifyRecords list and notificationManager are shared across
 * calls. recordNotify prunes old or excess entries, cancels their notifications under the
 * "app_notify" tag, and hands the list as JSON to SaveRecordsTask, which writes it through
 * saveRecords under the same lock loadNotifyRecords reads with. A pass_through of 0 starts the
 * target at once instead of showing the message.
 */
package com.ss.android.application.app.notify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.widget.RemoteViews;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.schema.SchemaBaseActivity;
import com.ss.android.application.app.splash.BaseSplashActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.network.json.JsonUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.PushMessageRecord;
import com.ss.android.utils.kit.ReflectUtils;
import com.ss.android.utils.kit.log.EventLogger;
import com.ss.android.utils.kit.string.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageShowHandler {
    /**
     * Guards only the preference read in loadNotifyRecords and the write in saveRecords, which
     * runs on a background thread; the in-memory list itself is not locked.
     */
    private static final Object lock = new Object();

    /**
     * Notifications still counted as on screen, restored once per process from "notify_list" and
     * rewritten after every recordNotify.
     */
    private static final List<NotifyRecord> notifyRecords = new ArrayList<NotifyRecord>();
    /**
     * Reassigned on every handlePushMessage, before recordNotify or showNotification use it.
     */
    private static NotificationManager notificationManager;
    /**
     * Set after the first loadNotifyRecords so the stored list is read only once; later saves keep
     * memory and storage in step.
     */
    private static volatile boolean initialized = false;

    // 按接收时间从新到旧排序
    private static final Comparator<NotifyRecord> recordComparator = new Comparator<NotifyRecord>() {
        @Override
        public int compare(NotifyRecord lhs, NotifyRecord rhs) {
            if (lhs.receiveTime == rhs.receiveTime) {
                return 0;
            }
            return lhs.receiveTime > rhs.receiveTime ? -1 : 1;
        }
    };

    /**
     * Starts the package's launcher intent in a new task, marked from_notification; a null
     * context, a missing launch intent or any thrown error leaves it doing nothing.
     */
    private static void openApp(Context context) {
        if (context == null) return;
        try {
            Intent i = AppUtils.getLaunchIntent(context, context.getPackageName());
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from_notification", true);
                context.startActivity(i);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Removes any older record with the same id first, so a repeated id is counted once and its
     * new notification is not cancelled by the pruning below.
     */
    private static void recordNotify(Context context, int notifyId, AppData appData) {
        //recheck record list
        Iterator<NotifyRecord> it = notifyRecords.iterator();
        while(it.hasNext()) {
            NotifyRecord r = it.next();
            if (r.notifyId == notifyId) {
                it.remove();
            }
        }

        // The server limits are clamped as follows: the total count to 1..10 (default 5), the kept
        // count to 1..10 (default 2), and the freshness period in seconds to 600..259200 (default
        // 1800). The period is then converted to milliseconds; for example, a period of 300
        // becomes 600 s, which is 600000 ms.
        int keepCount = appData.getKeepNotifyCount();
        int interCount = appData.getMaxNotifyCount();
        long interval = appData.getNotifyFreshPeriod();

        //检查参数限范围
        if (interCount <= 0) {
            interCount = 5;
        } else if (interCount > 10) {
            interCount = 10;
        }

        if (keepCount < 1) {
            keepCount = 2;
        } else if (keepCount > 10) {
            keepCount = 10;
        }

        if (interval <= 0) {
            interval = 30 * 60;
        } else if (interval < 10 * 60) {
            interval = 10 * 60;
        } else if (interval > 72 * 60 * 60) {
            interval = 72 * 60 * 60;
        }
        interval *=  1000;

        // After sorting newest first, indices below offset are never checked, so the newest
        // keepCount - 1 records survive. From the oldest end, a record is dropped while it is
        // older than the interval or sits at index interOff or later, and the loop stops at the
        // first record that is neither. With keepCount 2, interCount 5 and six records, indices 5
        // and 4 go for count, index 3 goes only if stale, and index 0 stays.
        int offset = keepCount - 1;
        int interOff = interCount - 1;

        long curTime = System.currentTimeMillis();
        try {
            int count = notifyRecords.size();
            if (count > offset) {
                Collections.sort(notifyRecords, recordComparator);
                int i = count -1;
                for(;i >= offset; i--) {
                    NotifyRecord v = notifyRecords.get(i);

                    if (curTime - v.receiveTime > interval || i >= interOff) {
                        //超过一定时间的，或者超过个数限制的
                        notifyRecords.remove(i);
                        try {
                            Logger.info("MessageShowHandler", "cancel notify " + v.notifyId);
                            // Uses the same tag and id as showNotification's notify call, so this
                            // removes that exact status-bar entry; failures are ignored so pruning
                            // continues.
                            notificationManager.cancel("app_notify", v.notifyId);
                        } catch (Exception e) {
                        }
                    } else {
                        //比较新鲜的直接break
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("MessageShowHandler", "check notify list exception: " + e);
        }

        //将当前notify加入缓存
        notifyRecords.add(new NotifyRecord(notifyId, curTime));

        //保存到SharedPref
        try {
            // The list is stored as an array of objects with id and time keys, the shape
            // loadNotifyRecords parses; it is serialized on the calling thread and only the
            // preference write is deferred.
            JSONArray jsonArray = new JSONArray();
            for (NotifyRecord record : notifyRecords) {
                JSONObject json = new JSONObject();
                json.put("id", record.notifyId);
                json.put("time", record.receiveTime);
                jsonArray.put(json);
            }

            String listJsonStr = jsonArray.toString();

            new SaveRecordsTask(context).execute(listJsonStr);
        } catch(Exception ex) {
        }
    }

    /**
     * 显示收到的push消息
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void handlePushMessage(Context context, String msg, AppData appData) {
        try {
            if (StringUtils.isEmpty(msg))
                return;

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The flag is set even when loading failed or found nothing, so a bad stored value is
            // not retried.
            if (!initialized) {
                loadNotifyRecords(context);
                initialized = true;
            }

            Logger.debug("MessageShowHandler", "message received, msg is: " + msg);
            EventLogger.log(context, "message received, msg is: " + msg);
            // A payload that is not a JSON object throws here, and the outer catch drops the whole
            // message.
            JSONObject o = new JSONObject(msg);
            if(Logger.isDebug()) {
                Logger.debug("PushService MessageShowHandler", o.toString());
            }
            String articleUrl = null;
            if (o != null) {
                articleUrl = o.optString("open_url");
            }

            // pass_through and filter both default to 1. A 0 in either disables the read-article
            // and duplicate checks below, and a pass_through of 0 also makes the handler start the
            // target activity directly.
            int passThrough = o.optInt("pass_through",1);

            int noFilter = o.optInt("filter", 1);

            final String text = o.optString("content");
            final String title = o.optString("title");
            // A missing id gives 0, which still flows into the duplicate check, recordNotify and
            // the notification id.
            final int messageId = o.optInt("id", 0);

            final String pushExtra = o.optString("push_extra");

            try {
                // Collects whether the screen is interactive and, on API 20 and above, the default
                // display's state (read through reflection) into jsonObject; the object is only
                // written to the debug log and any failure is ignored.
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                boolean isPlaying = powerManager.isScreenOn();

                // -1 marks an unknown state and keeps display_state out of the JSON.
                Integer displayState = -1;
                if (Build.VERSION.SDK_INT >= 20) {
                    DisplayManager displayManager = (DisplayManager) context
                            .getSystemService(Context.DISPLAY_SERVICE);
                    Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
                    if (display != null) {
                        Object state = ReflectUtils.invokeMethod(Display.class, "getState", display);
                        if (state instanceof Integer) {
                            displayState = (Integer) state;
                        }

                        if (Logger.isDebug() && displayState != null) {
                            Logger.debug("PushService", "displayState = " + displayState);
                        }
                    }
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("interactive_state", isPlaying);
                if (displayState > -1) {
                    jsonObject.put("display_state", displayState);
                }
                if (Logger.isDebug()) {
                    Logger.debug("PushService", "brightness = " + jsonObject.toString());
                }
            } catch (Exception e) {
            }

            // Runs only when both flags are non-zero. new JSONObject(pushExtra) throws for an
            // empty or malformed push_extra, and the outer catch then ends the call without the
            // analytics event.
            if (passThrough != 0 && noFilter != 0 && isFilteredArticle(articleUrl, appData)) {
                Logger.info("MessageShowHandler", "skip notify " + articleUrl);
                EventLogger.log(context, "skip notify " + articleUrl);
                JSONObject filterExtra = new JSONObject(pushExtra);
                filterExtra.put("Push Filter Type", "Read Article");
                AnalyticsFacade.trackEvent(context, "Push Filter", filterExtra);
                return;
            }

            // Empty content shows nothing: a pass-through message still brings the app forward,
            // and any other message is discarded without being recorded.
            if (StringUtils.isEmpty(text)) {
                if (passThrough == 0) {
                    openApp(context);
                }
                return;
            }
            long curTime = System.currentTimeMillis();

            // Because of short-circuiting, isMessageExisted and its dispatch to appData run only
            // when both flags are non-zero. Every display path, including a direct launch, is
            // followed by recordNotify, so the id is tracked even when no notification was posted.
            if (passThrough == 0 || noFilter == 0 || !isMessageExisted(messageId, curTime, appData)) {
                if (!tryShowInApp(o, text, title, messageId, context, appData, passThrough)) {
                    showNotification(o, text, title, messageId, context, appData, passThrough);
                }

                recordNotify(context, messageId, appData);
            } else {
                if (Logger.isDebug()) {
                    Logger.debug("PushService MessageShowHandler", "drop exist message ");
                }
                EventLogger.log(context, "MessageExisted drop exist message ");
                JSONObject filterExtra = new JSONObject(pushExtra);
                filterExtra.put("Push Filter Type", "Duplicated Article");
                AnalyticsFacade.trackEvent(context, "Push Filter", filterExtra);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * With an empty push_extra the event carries an empty JSON object; otherwise the object
     * returned by AppUtils.addExtra is sent. Errors are swallowed, so a failed event does not
     * reach callers.
     */
    public static void sendPushEvent(Context context, String name, String pushExtra) {
        try {
            JSONObject json = new JSONObject();

            if (!StringUtils.isEmpty(pushExtra)) {
                json = AppUtils.addExtra(json, pushExtra);
            }

            AnalyticsFacade.trackEvent(context, name, json);
        } catch (Exception e) {
        }
    }

    /**
     * A push event with the push extra's JSON fields, as a notification or in-app alert opened
     * through the deep-link screen reports it ("Push Notify Click", "Push Alert Click").
     */
    public static void trackEvent(Context context, String eventName, String pushExtra) {
        sendPushEvent(context, eventName, pushExtra);
    }

    /**
     * Builds and posts one status-bar notification, or for pass-through starts the target instead
     * and posts nothing. Posting uses tag "app_notify" with the message id, so a later push with
     * the same id replaces it and recordNotify can cancel it.
     */
    private static void showNotification(JSONObject o, final String text, String title, final int messageId,
                                  Context context, AppData appData, int passThrough) {

        final String packageName = context.getPackageName();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (StringUtils.isEmpty(title)) {
            title = context.getString(R.string.app_notify_title);
        }
        Notification notification = null;
        long when = System.currentTimeMillis();

        builder.setTicker(title)
                .setSmallIcon(R.drawable.status_icon)
                .setAutoCancel(true);

        // use_led turns on a green LED that blinks 1000 ms on and 2500 ms off.
        boolean useLED = JsonUtils.optBoolean(o, "use_led", false);
        if (useLED) {
            builder.setLights(0xFF00FF00, 1000, 2500);
        }

        //系统hack代码，空intent
        Intent nullHackIntent = new Intent();
        nullHackIntent.setPackage(packageName);
        // FLAG_IMMUTABLE states the mutability that newer Android releases require for every
        // PendingIntent; on API 21 and above this intent becomes the full-screen intent on both
        // branches.
        PendingIntent hackContentIntent = PendingIntent.getActivity(context, 0, nullHackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Text longer than 15 characters (for example, 16 characters) takes the custom RemoteViews
        // layout when the API level is above 8 and the device check is false; shorter text uses
        // the standard big-text layout.
        final boolean isLongContent = (text.length() > 15);

        //长消息使用自定义的notify样式
        if ( Build.VERSION.SDK_INT > 8 && isLongContent && !isFlymeDevice()) {
            // The post time is formatted as HH:mm in the default locale and written into the
            // layout's time view.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String timeStr = dateFormat.format(new Date(when));

            RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notification_text);
            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setTextViewText(R.id.text, text);
            remoteViews.setTextViewText(R.id.time, timeStr);

            if (Build.VERSION.SDK_INT > 20) {
                builder.setFullScreenIntent(hackContentIntent, true);
            }

            notification = builder.build();
            // Assigning contentView after build() replaces the layout the builder produced; on
            // this branch the builder was given no title or text.
            notification.contentView = remoteViews;

        } else {
            // The large icon is set only when the icon resource is a BitmapDrawable; otherwise
            // null is passed.
            Drawable iconDrawable = context.getResources().getDrawable(R.drawable.icon);
            Bitmap iconBitmap = null;
            if (iconDrawable instanceof BitmapDrawable) {
                iconBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
            }

            builder.setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setLargeIcon(iconBitmap)
                    .setWhen(when);

            if (Build.VERSION.SDK_INT > 20) {
                builder.setFullScreenIntent(hackContentIntent, true);
            }

            notification = builder.build();
        }

        final String pushExtra = o.optString("push_extra");

        try {
            Intent launchIntent = null;

            // Any positive preload_article enables preload, which goes to buildLaunchIntent or
            // recordUrlOpen.
            int preloadArticle = o.optInt("preload_article", 0);
            boolean preload = false;
            if (preloadArticle > 0)
                preload = true;
            // parse open_url
            String articleUrl = o.optString("open_url");

            // Without open_url, the target comes from app_data fields t, p and uid, each
            // defaulting to 0. If app_data is also missing, the package launch intent is used
            // below.
            if (StringUtils.isEmpty(articleUrl))
            {
                JSONObject appJson = o.optJSONObject("app_data");
                if (appJson != null) {
                    // parse app_data
                    int type = appJson.optInt("t", 0);
                    int param = appJson.optInt("p", 0);
                    long groupId = appJson.optLong("uid", 0);

                    if (launchIntent == null) {
                        launchIntent = appData.buildLaunchIntent(context, type, param, appJson, preload);
                    }

                    if (launchIntent != null) {
                        if (StringUtils.isEmpty(launchIntent.getDataString())) {
                            launchIntent.setData(Uri.parse("ssnotify://common/" + type + param + groupId));
                        }

                    }
                }
            }
            else
            {

                Uri uri = Uri.parse(articleUrl);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                // An sslocal webview address opens through the browser intent. Other sslocal
                // addresses are normalized first, and every non-webview address is opened with
                // ACTION_VIEW and passed to recordUrlOpen.
                if ("sslocal".equals(scheme) && "webview".equals(host))
                {
                    launchIntent = SchemaBaseActivity.buildBrowserIntent(context, uri);
                }
                else
                {

                    if ("sslocal".equals(scheme))
                    {
                        articleUrl = SchemaBaseActivity.normalizeScheme(articleUrl);
                        uri = Uri.parse(articleUrl);
                    }
                    launchIntent = new Intent();
                    launchIntent.setAction(Intent.ACTION_VIEW);
                    launchIntent.setData(uri);
                    appData.recordUrlOpen(articleUrl, preload);
                }
            }

            // If no intent could be built, the app's own launcher intent is used; with none at
            // all, the method returns without posting anything.
            if (launchIntent == null) {
                launchIntent = AppUtils.getLaunchIntent(context, packageName);
            }

            if (launchIntent == null) return;

            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("from_notification", true);
            // msg_from 1 marks the notification path; tryShowInApp uses 2.
            launchIntent.putExtra("msg_from", 1);
            launchIntent.putExtra("msg_id", messageId);
            launchIntent.putExtra("message_push_extra", pushExtra);

            // A pass-through message starts at once; only if that start fails does it fall back to
            // posting the notification.
            if (tryStartIntent(passThrough, context, launchIntent)) {
                return;
            }

            // 播放默认提示音
            if (o.optInt("sound", 0) > 0) {
                // Only sound is requested as a default; a missing or zero sound leaves defaults
                // unset.
                notification.defaults = Notification.DEFAULT_SOUND;
            }

            // The message id as request code keeps one PendingIntent per message, so two pushes
            // for the same address each open with their own extras.
            notification.contentIntent = PendingIntent.getActivity(
                    context, messageId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } catch (Exception e) {
            // Any failure while building the launch intent abandons the notification entirely.
            android.util.Log.w("MessageShowHandler", "can not get launch intent: " + e);
            EventLogger.log(context, "can not get launch intent: " + e);
            return;
        }

        try {
            // Push Notify Show is sent only after notify returns without an exception.
            notificationManager.notify("app_notify", messageId, notification);

            sendPushEvent(context, "Push Notify Show", pushExtra);
        } catch (Exception e) {
            EventLogger.log(context, "notify exception: " + e);
        }
    }

    /**
     * Returns true when Build.DISPLAY contains the marker or Build.USER equals it, which sends
     * long texts to the standard layout; errors read as false.
     */
    private static boolean isFlymeDevice() {
        try {
            if (Build.DISPLAY.indexOf("Flyme") >= 0 || Build.USER.equals("flyme")) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Only a pass_through of 0 starts the intent; a failed start returns false so the caller shows
     * the message instead.
     */
    private static boolean tryStartIntent(int passThrough, Context context, Intent launchIntent) {

        if (passThrough == 0) {
            try {
                context.startActivity(launchIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Drops a message whose record appData already holds, unless the stored record is more than 12
     * hours older (12 × 3600 × 1000 = 43200000 ms), so the same id can be shown again after half a
     * day. The new record is dispatched to appData whether or not the message is dropped.
     */
    private static boolean isMessageExisted(long messageId, long receiveTime, AppData appData) {
        if (Logger.isDebug()) {
            Logger.debug("PushService MessageShowHandler", "handleMessageExisted");
        }

        PushMessageRecord newMessageId = appData.buildMessageRecord(messageId, receiveTime);

        boolean drop = appData.containsMessage(newMessageId);

        if (drop == true) {
            PushMessageRecord lastMessageId = appData.getMessageRecord(newMessageId);
            if (lastMessageId != null) {
                if (Logger.isDebug()) {
                    Logger.debug("PushService MessageShowHandler", " messageId.receive_time - lastMessageId.receive_time = " + (newMessageId.receiveTime - lastMessageId.receiveTime));
                }
                if ((newMessageId.receiveTime - lastMessageId.receiveTime) > 12 * 3600 * 1000L) {
                    drop = false;
                }
            }
        }

        Message message = new Message();
        message.what = 10010;
        message.arg1 = 1;
        message.obj = newMessageId;
        appData.dispatchMessage(message);
        return drop;
    }

    /**
     * 检查是否需要过滤文章显示
     */
    private static boolean isFilteredArticle(String articleUrl, AppData appData) {
        // An empty URL, or an exception from the check, means the article is not filtered.
        boolean res = false;
        try {
            if (!StringUtils.isEmpty(articleUrl)) {
                // 是否过滤文章显示
                res = appData.isSchemeDetailUri(articleUrl);
            }
        } catch (Exception e) {
            res = false;
        }

        return res;
    }

    /**
     * Reads the saved list under lock and keeps entries whose id is positive. The in-memory list
     * is replaced only when at least one entry survives; a parse error part-way keeps the entries
     * read before it, and an empty result leaves memory unchanged.
     */
    private static void loadNotifyRecords(Context context) {
        List<NotifyRecord> newList = new ArrayList<NotifyRecord>();
        try {
            String listJsonStr = null;
            synchronized (lock) {
                SharedPreferences sp = context.getSharedPreferences("app_notify_info", Context.MODE_PRIVATE);

                listJsonStr = sp.getString("notify_list", null);
            }

            if (!StringUtils.isEmpty(listJsonStr)) {
                JSONArray jsonArray = new JSONArray(listJsonStr);
                int size = jsonArray.length();
                JSONObject json;
                for (int i = 0; i < size; i++) {
                    json = jsonArray.getJSONObject(i);

                    // A missing time becomes 0, which recordNotify treats as stale once the record
                    // lies beyond the kept count.
                    long time = json.optLong("time", 0);
                    int id = json.optInt("id", 0);
                    if (id > 0) {
                        newList.add(new NotifyRecord(id, time));
                    }
                }
            }

        } catch(Exception e) {
        }

        if (!newList.isEmpty()) {
            try {
                notifyRecords.clear();
                notifyRecords.addAll(newList);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called from SaveRecordsTask on a background thread; commit writes synchronously there, and
     * lock keeps the write from interleaving with loadNotifyRecords.
     */
    static void saveRecords(Context context, String listJsonStr) {
        synchronized (lock) {
            SharedPreferences sp = context.getSharedPreferences("app_notify_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putString("notify_list", listJsonStr);

            editor.commit();
        }
    }

    /**
     * Delegates to appData.isDetailUrlWithoutNotify; when appData is null, the message is allowed.
     */
    private static boolean isArticleAllowed(String url, AppData appData) {
        if (appData != null)
            return appData.isDetailUrlWithoutNotify(url);
        else
            return true;
    }

    /**
     * Shows the message while an activity other than the splash screen is in front. It builds the
     * same launch intent as showNotification, then either starts it directly for pass-through or
     * shows an alert dialog. A false return makes handlePushMessage post a notification instead;
     * this happens with no suitable activity, a failed article check, no buildable intent, or a
     * dialog already showing.
     */
    private static boolean tryShowInApp(JSONObject o, final String text, final String title1, final int messageId,
                                 Context context, AppData appData, int passThrough) {
        if (appData == null) return false;
        Activity activity = appData.getCurrentActivity();

        if (activity == null || (activity instanceof BaseSplashActivity)) {
            //不在前台，无法直接使用弹出框来显示，继续走Notify方式
            return false;
        }

        final String packageName = context.getPackageName();
        String title = title1;

        if (StringUtils.isEmpty(title)) {
            title = context.getString(R.string.app_notify_title);
        }
        long when = System.currentTimeMillis();
        String timeStr = (new SimpleDateFormat("HH:mm", Locale.getDefault())).format(new Date(when));

        try {
            Intent launchIntent = null;

            int preloadArticle = o.optInt("preload_article", 0);
            boolean preload = false;
            if (preloadArticle > 0)
                preload = true;
            // parse open_url
            String articleUrl = o.optString("open_url");
            final String pushExtra = o.optString("push_extra");

            // The article check runs before any intent is built, so a rejected URL goes straight
            // to the notification path.
            if (!isArticleAllowed(articleUrl, appData)) {
                return false;
            }

            if (StringUtils.isEmpty(articleUrl))
            {
                JSONObject appJson = o.optJSONObject("app_data");
                if (appJson != null) {
                    // parse app_data
                    int type = appJson.optInt("t", 0);
                    int param = appJson.optInt("p", 0);
                    long groupId = appJson.optLong("uid", 0);

                    if (launchIntent == null) {
                        launchIntent = appData.buildLaunchIntent(context, type, param, appJson, preload);
                    }

                    if (launchIntent != null) {
                        if (StringUtils.isEmpty(launchIntent.getDataString())) {
                            launchIntent.setData(Uri.parse("ssnotify://common/" + type + param + groupId));
                        }

                    }
                }
            }
            else
            {
                Uri uri = Uri.parse(articleUrl);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("sslocal".equals(scheme) && "webview".equals(host))
                {
                    launchIntent = SchemaBaseActivity.buildBrowserIntent(context, uri);
                }
                else
                {

                    if ("sslocal".equals(scheme))
                    {
                        articleUrl = SchemaBaseActivity.normalizeScheme(articleUrl);
                        uri = Uri.parse(articleUrl);
                    }
                    launchIntent = new Intent();
                    launchIntent.setAction(Intent.ACTION_VIEW);
                    // Unlike showNotification, this marks is_from_self for addresses whose
                    // original scheme passes SchemaBaseActivity.isAppScheme.
                    if (SchemaBaseActivity.isAppScheme(scheme)) {
                        launchIntent.putExtra("is_from_self", true);
                    }
                    launchIntent.setData(uri);
                    appData.recordUrlOpen(articleUrl, preload);
                }
            }

            if (launchIntent == null) {
                launchIntent = AppUtils.getLaunchIntent(context, packageName);
            }

            if (launchIntent == null) return false;

            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("from_notification", true);
            // msg_from 2 marks the in-app path.
            launchIntent.putExtra("msg_from", 2);
            launchIntent.putExtra("msg_id", messageId);
            launchIntent.putExtra("message_push_extra", pushExtra);

            if (tryStartIntent(passThrough, context, launchIntent)) {
                return true;
            }

            // The helper returns false when a dialog is already up, which sends the message to the
            // notification path.
            return PushAlertHelper.showAlertDialog(title, text, timeStr, launchIntent, messageId);
        } catch (Exception e) {
            android.util.Log.w("MessageShowHandler", "can not get launch intent: " + e);
            EventLogger.log(context, "can not get launch intent: " + e);
        }

        return false;
    }

}
