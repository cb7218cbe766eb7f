/*
 * Holds the settings and cached state of a web panel feed cell: where its template and data come
 * from, the cached HTML and JSON, and when it should refresh. parseFields reads a JSON object, and
 * putFields writes the same keys back into the FeedItem's fields so ArticleStore can save them.
 * copyFrom carries cached HTML and data from an older instance into a freshly parsed one. isValid
 * is the gate that fetching and display check first, and isExpired decides whether data is due for
 * a reload.
 */
package com.ss.android.application.article.panel;

import com.ss.android.application.article.model.FeedItem;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanelData {

    public String eventName;
    public long id;
    public int cellHeight; // 输入, dp
    public String dataCallback; // 输入, js方法名称, Optional
    public String dataUrl; // 输入, 取数据的地址
    public boolean deleted; // 输入
    /**
     * Refresh interval in seconds; after parseFields it is at least 10.
     */
    public int refreshInterval;

    public String baseUrl;
    public String templateHtml = ""; // 输入
    public String templateMd5 = ""; // 输入
    public String templateUrl; // 输入
    public List<String> localScripts; // 输入, 本地js脚本
    public JSONObject data; // 动态, 输入
    public boolean dataFlag; // data状态
    /**
     * Time of the last data fetch in epoch milliseconds; 0 makes isExpired return true.
     */
    public long lastTimestamp; // 用于控制定时更新

    // 内部添加
    public boolean needRefresh = false; // 标识web app更新过，需要刷新界面
    /**
     * When false, PanelViewHolder.bindCell reloads the template HTML instead of only resending the
     * data to the page.
     */
    public boolean refreshable = true;

    public PanelData() {
        localScripts = new ArrayList<String>();
        data = new JSONObject();
        templateMd5 = "";
        templateHtml = "";
        needRefresh = false;
        refreshable = true;
    }

    /**
     * cell.panelData must be set. The key names match the ones parseFields reads, and the
     * timestamp is written as a string because parseFields reads it with optString. With
     * onlyTemplate, data is written empty and data_flag as "false", so a template-only save does
     * not keep old data.
     */
    public static void putFields(FeedItem cell, boolean onlyTemplate) {
        FeedItem.putField(cell, "cell_height", cell.panelData.cellHeight);
        FeedItem.putField(cell, "data_callback", cell.panelData.dataCallback);
        FeedItem.putField(cell, "event_name", cell.panelData.eventName);
        FeedItem.putField(cell, "data_url", cell.panelData.dataUrl);
        FeedItem.putField(cell, "delete", cell.panelData.deleted);
        FeedItem.putField(cell, "refresh_interval", cell.panelData.refreshInterval);
        FeedItem.putField(cell, "template_url", cell.panelData.templateUrl);
        FeedItem.putField(cell, "local_scripts", cell.panelData.localScripts);
        FeedItem.putField(cell, "template_md5", cell.panelData.templateMd5);
        FeedItem.putField(cell, "base_url", cell.panelData.baseUrl);
        FeedItem.putField(cell, "template_html", cell.panelData.templateHtml);
        FeedItem.putField(cell, "last_timestamp", String.valueOf(cell.panelData.lastTimestamp));
        FeedItem.putField(cell, "need_refresh_emplate", String.valueOf(cell.panelData.needRefresh));

        if (onlyTemplate) {
            FeedItem.putField(cell, "data", "");
            FeedItem.putField(cell, "data_flag", "false");
        } else {
            FeedItem.putField(cell, "data", cell.panelData.data != null ? cell.panelData.data.toString() : "");
            FeedItem.putField(cell, "data_flag", String.valueOf(cell.panelData.dataFlag));
        }
    }

    /**
     * needRefresh is computed after the HTML is copied, so it checks the copied HTML. It is true
     * when that HTML is empty or when the two md5 strings differ. dest keeps its own md5, URLs and
     * height, and the data object is shared by reference rather than copied.
     */
    public static void copyFrom(PanelData dest, PanelData src) {
        if (dest != null && src != null) {
            dest.templateHtml = src.templateHtml;
            dest.needRefresh = StringUtils.isEmpty(dest.templateHtml) ||
                    (!src.templateMd5.equals(dest.templateMd5));
            dest.data = src.data;
            dest.dataFlag = src.dataFlag;
            dest.lastTimestamp = src.lastTimestamp;
        }
    }

    /**
     * Requires id and cellHeight above 0, a data callback or an event name, valid data and
     * template URLs, and a non-empty template md5.
     */
    public static boolean isValid(PanelData data) {
        return data != null && data.id > 0 && data.cellHeight > 0 &&
                (!StringUtils.isEmpty(data.dataCallback) || !StringUtils.isEmpty(data.eventName)) &&
                AppUtils.isValidUrl(data.dataUrl) && AppUtils.isValidUrl(data.templateUrl) &&
                !StringUtils.isEmpty(data.templateMd5);
    }

    /**
     * Missing keys fall back to the defaults of the opt* getters (0, "" or false). An exception
     * stops parsing partway through: fields set before it keep their new values, and the exception
     * is only logged.
     */
    public void parseFields(JSONObject json, boolean onlyTemplate) {
        try {
            id = json.optLong("id");
            cellHeight = json.optInt("cell_height");
            dataCallback = json.optString("data_callback");
            eventName = json.optString("event_name");
            dataUrl = json.optString("data_url");
            deleted = json.optBoolean("delete");

            refreshInterval = json.optInt("refresh_interval");
            // Examples: 3 becomes 10, a missing value (0) becomes 10, and 60 stays 60.
            refreshInterval = Math.max(refreshInterval, 10);

            templateMd5 = json.optString("template_md5");
            templateUrl = json.optString("template_url");

            if (!onlyTemplate) {
                JSONArray scripts = json.optJSONArray("local_scripts");
                if (scripts != null) {
                    // The script list is replaced only when the JSON actually contains the array;
                    // otherwise the old list is kept.
                    localScripts.clear();
                    for (int i = 0; i < scripts.length(); i++) {
                        localScripts.add(scripts.optString(i));
                    }
                }
                templateHtml = json.optString("template_html");
                // optJSONObject returns null when the key is absent, so data can be null after
                // this line.
                data = json.optJSONObject("data");
                // Boolean.valueOf gives true only for "true" (in any letter case); anything else,
                // including "", gives false.
                dataFlag = Boolean.valueOf(json.optString("data_flag"));

                String timestamp = json.optString("last_timestamp");
                if (!StringUtils.isEmpty(timestamp)) {
                    // A non-numeric string throws NumberFormatException, which the catch below
                    // logs. A value of 0 or less leaves lastTimestamp unchanged.
                    long v = Long.valueOf(timestamp);
                    if (v > 0) {
                        lastTimestamp = v;
                    }
                }
            }
        } catch (Exception exception) {
            Logger.e("Panel", "exception in extractFields " + exception.toString());
        }
    }

    /**
     * Example: with refreshInterval 10 and the last fetch 15 s ago, 10000 <= 15000, so the data is
     * expired.
     */
    public boolean isExpired() {
        long normalMS = refreshInterval * 1000L;
        long deltaMS = System.currentTimeMillis() - lastTimestamp;
        return normalMS <= deltaMS;
    }
}
