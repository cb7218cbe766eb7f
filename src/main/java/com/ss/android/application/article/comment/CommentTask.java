package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.framework.network.BaseApiUrls;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a comment on an article (or a reply to one of its comments, or a repost), or the repin,
 * digg or bury a post can carry to the user's bound platforms, as the signed-in user. The result
 * goes to the handler: {@link #MSG_POST_OK} with the posted Comment (null for repin, digg, bury
 * or a share without text) or {@link #MSG_POST_FAILED} with the error code in arg1 (12 no
 * connection, 14 timeout, 15 network, 105 session expired, 17 refused by the server, ...); arg2
 * carries the caller's flags either way.
 */
public class CommentTask extends JsonUtils {
    private static final String TAG = "CommentTask";

    public static final String POST_URL = BaseApiUrls.buildApiUrl("/api/217/comment/post");

    public static final int MSG_POST_OK = 1009;
    public static final int MSG_POST_FAILED = 1010;

    private final Context context;
    private final Handler handler;
    private final String text;
    private final ArticleItem item;
    private final long itemTimestamp;
    private final String action;
    private final boolean repost;
    private final int flags;
    private final long replyToCommentId;

    /**
     * @param text             the comment; null or empty for a repin, digg or bury, or for a share
     *                         to the bound platforms without words
     * @param itemTimestamp    the time the item was shown at (0 when not known)
     * @param action           "comment", "share", "repin", "digg" or "bury"
     * @param repost           the post also goes out to the user's bound platforms
     * @param flags            handed back in arg2
     * @param replyToCommentId the comment answered (0 for none)
     */
    public CommentTask(Context context, Handler handler, String text, ArticleItem item, long itemTimestamp,
                       String action, boolean repost, int flags, long replyToCommentId) {
        super(TAG, false);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
        this.text = text;
        this.item = item;
        this.itemTimestamp = itemTimestamp;
        this.action = StringUtils.isEmpty(action) ? "comment" : action;
        this.repost = repost;
        this.flags = flags;
        this.replyToCommentId = replyToCommentId;
    }

    @Override
    public void run() {
        Comment comment = null;
        int error = 0;
        AccountManager account = AccountManager.getInstance();
        String session = account.getSessionKey();
        if (item == null) {
            error = NetworkUtils.ERROR_UNKNOWN;
        } else if (session == null) {
            error = AccountManager.ERROR_SESSION_EXPIRED;
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            error = NetworkUtils.ERROR_NO_CONNECTION;
        } else {
            try {
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                form.add(new BasicNameValuePair("session_key", session));
                form.add(new BasicNameValuePair("group_id", String.valueOf(item.groupId)));
                form.add(new BasicNameValuePair("item_id", String.valueOf(item.itemId)));
                form.add(new BasicNameValuePair("aggr_type", String.valueOf(item.aggrType)));
                form.add(new BasicNameValuePair("action", action));
                if (!StringUtils.isEmpty(text)) {
                    form.add(new BasicNameValuePair("text", text));
                }
                if (replyToCommentId > 0) {
                    form.add(new BasicNameValuePair("reply_to_comment_id", String.valueOf(replyToCommentId)));
                }
                if (itemTimestamp > 0) {
                    form.add(new BasicNameValuePair("item_timestamp", String.valueOf(itemTimestamp)));
                }
                if (repost && account.hasBoundPlatform()) {
                    form.add(new BasicNameValuePair("platforms",
                            TextUtils.join(",", account.getBoundPlatforms())));
                }
                String body = NetworkUtils.postForm(-1, NetworkUtils.addCommonParams(POST_URL), form);
                JSONObject json = new JSONObject(body);
                JSONObject data = json.optJSONObject("data");
                if (isApiSuccess(json)) {
                    JSONObject posted = data != null ? data.optJSONObject("comment") : null;
                    if (posted != null) {
                        comment = new Comment();
                        comment.fillFromJson(posted);
                        comment.errorTip = data.optString("error_tip", null);
                    }
                } else {
                    error = data != null && AccountManager.SESSION_EXPIRED.equals(data.optString("description"))
                            ? AccountManager.ERROR_SESSION_EXPIRED : NetworkUtils.ERROR_API;
                    Logger.w(TAG, "post refused: " + body);
                }
            } catch (Exception e) {
                Logger.w(TAG, "post failed: " + e);
                error = NetworkUtils.getErrorCode(context, e);
            }
        }
        if (handler != null) {
            if (error == 0) {
                handler.obtainMessage(MSG_POST_OK, 0, flags, comment).sendToTarget();
            } else {
                handler.obtainMessage(MSG_POST_FAILED, error, flags).sendToTarget();
            }
        }
    }
}
