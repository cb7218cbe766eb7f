package com.ss.android.application.app.batchaction;

import android.content.Context;
import android.os.Handler;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ItemActionStore;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.framework.network.BaseApiUrls;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Queues what the reader does to items (favourite, like, dislike, hide, share, comment digg, panel
 * extras, alert clicks) in the item_action table and sends the queue to the server in batches; a
 * row leaves the queue once the server has acknowledged its batch. Every queued action starts a
 * send; what cannot be sent now (no network, a failed request) waits for the next one.
 */
public class BatchActionHandler {
    private static final String TAG = "BatchAction";

    public static final String BATCH_ACTION_URL = BaseApiUrls.buildApiUrl("/api/217/user/action/batch");

    /** Article action codes. */
    public static final int ACTION_FAVORITE = 4;
    public static final int ACTION_UNFAVORITE = 5;
    public static final int ACTION_DISLIKE = 9;
    public static final int ACTION_UNDISLIKE = 10;
    public static final int ACTION_SHARE_WEIXIN = 11;
    public static final int ACTION_SHARE_WEIXIN_MOMENTS = 12;
    public static final int ACTION_SHARE_SYSTEM = 13;
    public static final int ACTION_LIKE = 14;
    public static final int ACTION_UNLIKE = 15;
    public static final int ACTION_SHARE_FACEBOOK = 16;
    public static final int ACTION_SHARE_TWITTER = 17;
    /** Hides an article; on a panel it carries the panel's extra data. */
    public static final int ACTION_HIDE = 18;
    public static final int ACTION_ALERT_CLICK = 19;
    /** Comment action codes. */
    public static final int ACTION_COMMENT_DIGG = 20;
    public static final int ACTION_COMMENT_UNDIGG = 21;
    public static final int ACTION_COMMENT_BURY = 22;
    public static final int ACTION_COMMENT_UNBURY = 23;

    /** What an action is done to. */
    public static final int TARGET_ARTICLE = 1;
    public static final int TARGET_COMMENT = 2;
    public static final int TARGET_PANEL = 3;
    public static final int TARGET_ALERT = 4;

    /** Sent to the handler given at construction when a send it asked for has ended. */
    public static final int MSG_ACTIONS_SENT = 1041;

    /** Actions per request. */
    static final int BATCH_SIZE = 20;

    // The one sender: a send asked for while one runs makes the running one go on.
    private static final Object lock = new Object();
    private static boolean sending; // guarded by lock
    private static boolean sendAgain; // guarded by lock
    private static final List<Runnable> whenSent = new ArrayList<Runnable>(); // guarded by lock
    private static volatile boolean canceled;

    private final Context context;
    private final Handler handler;
    private final JSONObject extra;

    /**
     * @param appData the app's settings; the queue itself needs none of them
     * @param handler receives {@link #MSG_ACTIONS_SENT} when a send this handler started has
     *                ended; may be null
     * @param extra   fields added to every action this handler queues; may be null
     */
    public BatchActionHandler(Context context, AppData appData, Handler handler, JSONObject extra) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
        this.extra = extra;
    }

    // ---- article actions (the callers use several names for the one action) ----

    /**
     * Queues an article action (4/5 favourite, 9/10 dislike, 11-13/16/17 share, 14/15 like, 18
     * hide). {@code sourceId}, when not 0, says where it came from (the list or ad id).
     */
    public void addAction(int action, ArticleItem item, long sourceId) {
        addShareAction(action, item, sourceId, null);
    }

    /** An article action that is also shared to the given bound platforms (null or empty: none). */
    public void addShareAction(int action, ArticleItem item, long sourceId, List<?> platforms) {
        if (item == null) {
            return;
        }
        JSONObject ext = new JSONObject();
        try {
            if (sourceId != 0) {
                ext.put("source_id", sourceId);
            }
            if (platforms != null && !platforms.isEmpty()) {
                JSONArray names = new JSONArray();
                for (Object platform : platforms) {
                    names.put(String.valueOf(platform));
                }
                ext.put("platforms", names);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "action extras: " + e);
        }
        queue(item.groupId, item.itemId, item.aggrType, action, TARGET_ARTICLE, ext);
    }

    public void sendAction(int action, ArticleItem item, long sourceId) {
        addAction(action, item, sourceId);
    }

    public void sendAction(int action, ArticleItem item, long sourceId, List<?> platforms) {
        addShareAction(action, item, sourceId, platforms);
    }

    public void submitAction(int action, ArticleItem item, long sourceId) {
        addAction(action, item, sourceId);
    }

    public void submitAction(int action, ArticleItem item, long sourceId, List<?> platforms) {
        addShareAction(action, item, sourceId, platforms);
    }

    public void performAction(int action, ArticleItem item) {
        addAction(action, item, 0L);
    }

    public void performAction(int action, ArticleItem item, long sourceId) {
        addAction(action, item, sourceId);
    }

    public void recordAction(int action, ArticleItem item) {
        addAction(action, item, 0L);
    }

    public void handleAction(int action, ArticleItem item) {
        addAction(action, item, 0L);
    }

    // ---- comment, panel and alert actions ----

    /** A comment action: "digg", "undigg", "bury" or "unbury" on the comment of {@code article}. */
    public void sendAction(String action, long commentId, ArticleItem article) {
        int code;
        if ("digg".equals(action)) {
            code = ACTION_COMMENT_DIGG;
        } else if ("undigg".equals(action)) {
            code = ACTION_COMMENT_UNDIGG;
        } else if ("bury".equals(action)) {
            code = ACTION_COMMENT_BURY;
        } else if ("unbury".equals(action)) {
            code = ACTION_COMMENT_UNBURY;
        } else {
            Logger.w(TAG, "unknown comment action " + action);
            return;
        }
        JSONObject ext = new JSONObject();
        try {
            if (article != null) {
                ext.put("group_id", article.groupId);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "action extras: " + e);
        }
        queue(commentId, article != null ? article.itemId : 0L, article != null ? article.aggrType : 0,
                code, TARGET_COMMENT, ext);
    }

    /** A panel cell's action (18: the extra data its page handed back). */
    public void handleAction(int action, long panelId, JSONObject data) {
        JSONObject ext = new JSONObject();
        try {
            if (data != null) {
                ext.put("data", data);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "action extras: " + e);
        }
        queue(panelId, 0L, 0, action, TARGET_PANEL, ext);
    }

    /** A server alert's action (19: the user pressed the button {@code key}). */
    public void handleAction(int action, long alertId, String key) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("key", key);
        } catch (JSONException e) {
            Logger.w(TAG, "action extras: " + e);
        }
        queue(alertId, 0L, 0, action, TARGET_ALERT, ext);
    }

    // ---- the queue ----

    private void queue(long id, long itemId, int aggrType, int action, int targetType, JSONObject ext) {
        try {
            if (extra != null) {
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!ext.has(key)) {
                        ext.put(key, extra.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.w(TAG, "action extras: " + e);
        }
        ItemActionStore.getInstance(context).add(id, itemId, aggrType, action, System.currentTimeMillis(),
                targetType, ext.toString());
        final Handler target = handler;
        sendPending(context, target == null ? null : new Runnable() {
            @Override
            public void run() {
                target.sendEmptyMessage(MSG_ACTIONS_SENT);
            }
        });
    }

    /** The name the server knows an action by. */
    static String actionName(int action, int targetType) {
        switch (action) {
            case ACTION_FAVORITE:
                return "repin";
            case ACTION_UNFAVORITE:
                return "unrepin";
            case ACTION_DISLIKE:
                return "dislike";
            case ACTION_UNDISLIKE:
                return "undislike";
            case ACTION_SHARE_WEIXIN:
                return "share_weixin";
            case ACTION_SHARE_WEIXIN_MOMENTS:
                return "share_weixin_moments";
            case ACTION_SHARE_SYSTEM:
                return "share_system";
            case ACTION_LIKE:
                return "like";
            case ACTION_UNLIKE:
                return "unlike";
            case ACTION_SHARE_FACEBOOK:
                return "share_facebook";
            case ACTION_SHARE_TWITTER:
                return "share_twitter";
            case ACTION_HIDE:
                return targetType == TARGET_PANEL ? "panel_extra" : "hide";
            case ACTION_ALERT_CLICK:
                return "alert_click";
            case ACTION_COMMENT_DIGG:
                return "digg";
            case ACTION_COMMENT_UNDIGG:
                return "undigg";
            case ACTION_COMMENT_BURY:
                return "bury";
            case ACTION_COMMENT_UNBURY:
                return "unbury";
            default:
                return "action_" + action;
        }
    }

    /**
     * Sends what the queue holds, on a request thread, unless a send is running (which then goes
     * on until the queue is empty). {@code done}, when not null, runs once that send has ended.
     */
    public static void sendPending(Context context, Runnable done) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (lock) {
            if (done != null) {
                whenSent.add(done);
            }
            canceled = false;
            if (sending) {
                sendAgain = true;
                return;
            }
            sending = true;
        }
        new JsonUtils(TAG, true) {
            @Override
            public void run() {
                List<Runnable> callbacks;
                while (true) {
                    boolean ok;
                    try {
                        ok = sendAll(appContext);
                    } catch (RuntimeException e) {
                        // A failing database must not leave the sender marked as running.
                        Logger.w(TAG, "send failed: " + e);
                        ok = false;
                    }
                    synchronized (lock) {
                        if (ok && sendAgain && !canceled) {
                            sendAgain = false;
                            continue;
                        }
                        sending = false;
                        sendAgain = false;
                        callbacks = new ArrayList<Runnable>(whenSent);
                        whenSent.clear();
                    }
                    break;
                }
                for (Runnable callback : callbacks) {
                    callback.run();
                }
            }
        }.start();
    }

    /** Stops a running send after its current request; the rest stays queued for the next send. */
    public static void cancelSending() {
        canceled = true;
    }

    /**
     * Posts the queue batch by batch and drops each acknowledged batch. Returns false when a
     * request failed or there was no network (the rows stay).
     */
    static boolean sendAll(Context context) {
        ItemActionStore store = ItemActionStore.getInstance(context);
        while (!canceled) {
            List<ItemActionStore.Row> rows = store.query(BATCH_SIZE);
            if (rows.isEmpty()) {
                return true;
            }
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return false;
            }
            try {
                JSONArray actions = new JSONArray();
                for (ItemActionStore.Row row : rows) {
                    actions.put(toJson(row));
                }
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                form.add(new BasicNameValuePair("actions", actions.toString()));
                String body = NetworkUtils.postForm(-1, NetworkUtils.addCommonParams(BATCH_ACTION_URL), form);
                JSONObject json = new JSONObject(body);
                if (!JsonUtils.isApiSuccess(json)) {
                    Logger.w(TAG, "batch refused: " + body);
                    return false;
                }
                JSONObject data = json.optJSONObject("data");
                JSONArray ignored = data != null ? data.optJSONArray("ignored") : null;
                if (ignored != null && ignored.length() > 0) {
                    Logger.w(TAG, "server ignored actions on " + ignored);
                }
                store.remove(rows);
            } catch (Exception e) {
                Logger.w(TAG, "batch not sent: " + e);
                return false;
            }
        }
        return false;
    }

    /** One queued row as the server takes it: the base fields, then the row's own extras. */
    static JSONObject toJson(ItemActionStore.Row row) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", row.itemId);
        json.put("action", actionName(row.action, row.targetType));
        json.put("type", row.action);
        json.put("target_type", row.targetType);
        if (row.targetType == TARGET_ARTICLE) {
            json.put("group_id", row.itemId);
        }
        json.put("item_id", row.groupItemId);
        json.put("aggr_type", row.aggrType);
        json.put("timestamp", row.timestamp / 1000L);
        JSONObject ext = new JSONObject(row.extJson);
        Iterator<String> keys = ext.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            json.put(key, ext.get(key));
        }
        return json;
    }
}
