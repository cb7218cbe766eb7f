/*
 * Sends one report of an article and turns the outcome into a single error code, where 0 means
 * success. run checks the item and the connection first, then posts a form to REPORT_URL. The form
 * carries the ids, the type, the optional words and any extra fields. A refusal by the server
 * becomes ERROR_API, and any exception is mapped by NetworkUtils.getErrorCode. The handler, when
 * there is one, receives exactly one message at the end.
 */
package com.ss.android.application.article.report;

import android.content.Context;
import android.os.Handler;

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
import java.util.Iterator;
import java.util.List;

/**
 * Reports an article to the server. The handler gets {@link #MSG_REPORT_OK} or
 * {@link #MSG_REPORT_FAILED} with the error code in arg1 (12 no connection, 14 timeout, 15
 * network, 17 refused by the server, ...).
 */
public class ReportTask extends JsonUtils {
    private static final String TAG = "ReportTask";

    public static final String REPORT_URL = BaseApiUrls.buildApiUrl("/api/217/article/report");

    public static final int MSG_REPORT_OK = 1034;
    public static final int MSG_REPORT_FAILED = 1035;

    private final Context context;
    private final Handler handler;
    private final int reportType;
    private final String content;
    private final ArticleItem item;
    private final JSONObject extra;

    /**
     * @param reportType the reason chosen (above 0)
     * @param content    the reader's own words; may be null
     * @param extra      more fields sent with the report; may be null
     */
    public ReportTask(Context context, Handler handler, int reportType, String content, ArticleItem item,
                      JSONObject extra) {
        super(TAG, false);
        // Keeps the application context rather than the caller's context when one is available.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
        this.reportType = reportType;
        this.content = content;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public void run() {
        int error = 0;
        // A null item fails without touching the network.
        if (item == null) {
            error = NetworkUtils.ERROR_UNKNOWN;
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            error = NetworkUtils.ERROR_NO_CONNECTION;
        } else {
            try {
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                form.add(new BasicNameValuePair("group_id", String.valueOf(item.groupId)));
                form.add(new BasicNameValuePair("item_id", String.valueOf(item.itemId)));
                form.add(new BasicNameValuePair("aggr_type", String.valueOf(item.aggrType)));
                form.add(new BasicNameValuePair("report_type", String.valueOf(reportType)));
                // Null or empty words are left out of the form instead of being sent blank.
                if (!StringUtils.isEmpty(content)) {
                    form.add(new BasicNameValuePair("report_content", content));
                }
                // Extra fields go after the fixed ones. A key such as group_id in extra adds a
                // second pair with the same name. optString turns each value into a string.
                if (extra != null) {
                    Iterator<String> keys = extra.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        form.add(new BasicNameValuePair(key, extra.optString(key)));
                    }
                }
                String body = NetworkUtils.postForm(-1, NetworkUtils.addCommonParams(REPORT_URL), form);
                // A body that is not a JSON object throws, and the catch below turns that into an
                // error code.
                if (!isApiSuccess(new JSONObject(body))) {
                    Logger.w(TAG, "report refused: " + body);
                    error = NetworkUtils.ERROR_API;
                }
            } catch (Exception e) {
                Logger.w(TAG, "report failed: " + e);
                // For example, a timeout is mapped to its own code rather than the generic network
                // one.
                error = NetworkUtils.getErrorCode(context, e);
            }
        }
        // With no handler the report is still sent, but its outcome is dropped.
        if (handler != null) {
            if (error == 0) {
                handler.sendEmptyMessage(MSG_REPORT_OK);
            } else {
                // The error code travels in arg1, and arg2 is unused.
                handler.obtainMessage(MSG_REPORT_FAILED, error, 0).sendToTarget();
            }
        }
    }
}
