package com.ss.android.application.app.feedback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One feedback request off the main thread: the device's feedback list, or posting a new
 * message. The result goes to the handler: {@link #MSG_LIST_OK} with a FeedbackMessage,
 * {@link #MSG_POST_OK} with the posted FeedbackMessage.Item, or the matching _FAILED code with
 * the error code in arg1 (12 no connection, 15 network, 17 refused by the server, ...).
 */
public class FeedbackThread extends JsonUtils {
    private static final String TAG = "FeedbackThread";

    /** AlertManager listens for this code too. */
    public static final int MSG_LIST_OK = 10;
    public static final int MSG_LIST_FAILED = 11;
    public static final int MSG_POST_OK = 12;
    public static final int MSG_POST_FAILED = 13;

    private final Context context;
    private final Handler handler;
    private final String appKey;
    /** The message to post; null asks for the list. */
    private final String content;
    private final boolean markRead;

    private FeedbackThread(Context context, Handler handler, String appKey, String content, boolean markRead) {
        super(TAG, false);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
        this.appKey = appKey;
        this.content = content;
        this.markRead = markRead;
    }

    /** markRead: the list is shown to the user, so the server may count its new replies as seen. */
    public static FeedbackThread list(Context context, Handler handler, String appKey, boolean markRead) {
        return new FeedbackThread(context, handler, appKey, null, markRead);
    }

    public static FeedbackThread post(Context context, Handler handler, String appKey, String content) {
        return new FeedbackThread(context, handler, appKey, content, false);
    }

    @Override
    public void run() {
        boolean posting = content != null;
        Message msg;
        try {
            JSONObject data = posting ? postMessage() : queryList();
            if (data == null) {
                msg = handler.obtainMessage(posting ? MSG_POST_FAILED : MSG_LIST_FAILED, NetworkUtils.ERROR_API, 0);
            } else if (posting) {
                msg = handler.obtainMessage(MSG_POST_OK, FeedbackMessage.Item.fromJson(data.optJSONObject("item")));
            } else {
                FeedbackMessage list = FeedbackMessage.fromJson(data.optJSONArray("data"));
                FeedbackManager.setCache(list);
                msg = handler.obtainMessage(MSG_LIST_OK, list);
            }
        } catch (Exception e) {
            Logger.w(TAG, (posting ? "post" : "list") + " failed: " + e);
            msg = handler.obtainMessage(posting ? MSG_POST_FAILED : MSG_LIST_FAILED,
                    NetworkUtils.getErrorCode(context, e), 0);
        }
        handler.sendMessage(msg);
    }

    private JSONObject queryList() throws Exception {
        Uri.Builder url = Uri.parse(NetworkUtils.addCommonParams(ApiUrls.feedbackListUrl)).buildUpon();
        if (appKey != null) {
            url.appendQueryParameter("appkey", appKey);
        }
        if (markRead) {
            url.appendQueryParameter("mark_read", "1");
        }
        return dataOf(NetworkUtils.executeGet(-1, url.build().toString()));
    }

    private JSONObject postMessage() throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        if (appKey != null) {
            form.add(new BasicNameValuePair("appkey", appKey));
        }
        form.add(new BasicNameValuePair("content", content));
        return dataOf(NetworkUtils.postForm(-1, NetworkUtils.addCommonParams(ApiUrls.feedbackPostMessageUrl), form));
    }

    /** The answer's data, or null when the server refused the call. */
    private static JSONObject dataOf(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        if (!isApiSuccess(json)) {
            Logger.w(TAG, "refused: " + body);
            return null;
        }
        return json.optJSONObject("data");
    }
}
