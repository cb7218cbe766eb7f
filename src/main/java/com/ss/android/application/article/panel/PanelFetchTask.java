/*
 * Fetches a panel cell's template HTML and its JSON data with blocking GET requests, stores them
 * in the cell's PanelData and saves the cell through ArticleStore. run chooses the steps: template
 * then data when fromCache is set, otherwise data alone. It then posts message 10 on success or 11
 * on failure to the handler, with the cell as the message object. The static fetch methods can
 * also be called on their own.
 */
package com.ss.android.application.article.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责网络异步、解析、回调展示
 */
public class PanelFetchTask extends JsonUtils {

    private Context context;
    private Handler handler;
    private FeedItem cellRef;
    private boolean fromCache;

    public PanelFetchTask(Context context, FeedItem cellRef, Handler handler, boolean fromCache) {
        // Keeps the application context so the task does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.cellRef = cellRef;
        this.fromCache = fromCache;
    }

    /**
     * 替换全局配置项
     */
    private static void injectScripts(PanelData data) {
        // Does nothing unless the data passes isValid and there is template HTML to change.
        if (PanelData.isValid(data) && !StringUtils.isEmpty(data.templateHtml)) {
            String global_config = "<script type=\"text/javascript\">\n" +
                    "    window.appGlobalConfig = {\n" +
                    "        dayMode: " + !ThemeManager.getInstance().nightMode + "\n" +
                    "    };\n" +
                    "</script>";
            // dayMode is the opposite of the theme's nightMode at the time of the fetch.
            data.templateHtml = data.templateHtml.replace("<!--{GLOBAL_CONFIG}-->", global_config);

            String script_str = "<script type=\"text/javascript\" src=\"file:///android_asset/article/FILENAME\"></script>";
            String scripts = "";
            // Example: scripts ["a.js", "b.js"] produce two script tags pointing at the article
            // asset folder, each followed by a newline.
            for (int i = 0; i < data.localScripts.size(); i++) {
                scripts += script_str.replace("FILENAME", data.localScripts.get(i));
                scripts += "\n";
            }
            // With no local scripts, the LOCAL_SCRIPTS placeholder is left in the HTML.
            if (!StringUtils.isEmpty(scripts)) {
                data.templateHtml = data.templateHtml.replace("<!--{LOCAL_SCRIPTS}-->", scripts);
            }
        }
    }

    /**
     * 从后台取各种数据
     */
    public static boolean fetchPanelData(ArticleStore store, FeedItem cellRef) {
        boolean result = false;
        if (Logger.isDebug()) {
            Logger.d("PanelThread", "fetch panel data");
        }
        // Only panel cells whose PanelData passes isValid are fetched; any other cell returns
        // false.
        if (cellRef != null && cellRef.isPanel() &&
                PanelData.isValid(cellRef.panelData)) {
            PanelData data = cellRef.panelData;
            String absUrl = data.dataUrl;
            try {
                String response = NetworkUtils.executeGet(-1, absUrl);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject data_obj = new JSONObject(response);
                    if (!isApiSuccess(data_obj)) {
                        Logger.d("PanelThread", "get panel data error: " + data_obj);
                    } else {
                        // id and the cell's category are added to the response, so the page
                        // receives them together with the payload.
                        data_obj.put("id", data.id);
                        data_obj.put("category", cellRef.category);
                        data.data = data_obj;
                        result = true;
                    }
                }
            } catch (Exception e) {
                Logger.e("PanelThread", "exception when get panel data : " + e.toString());
            }

            // This also runs after a failed fetch: dataFlag becomes false and the timestamp
            // becomes now, so the next isExpired check waits the full interval. Exceptions while
            // saving are ignored.
            if (store != null) {
                try {
                    data.dataFlag = result;
                    data.lastTimestamp = System.currentTimeMillis();
                    PanelData.putFields(cellRef, false);
                    store.updateCell(cellRef);
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static boolean fetchTemplateHtml(ArticleStore store, FeedItem cellRef) {
        boolean result = false;
        if (Logger.isDebug()) {
            Logger.d("PanelThread", "fetch panel html");
        }
        if (cellRef != null && cellRef.isPanel() &&
                PanelData.isValid(cellRef.panelData)) {
            PanelData data = cellRef.panelData;
            String absUrl = data.templateUrl;
            try {
                String response = NetworkUtils.executeGet(-1, absUrl);
                // These early returns give false and skip saving the cell.
                if (StringUtils.isEmpty(response)) {
                    return result;
                }
                JSONObject js_data = new JSONObject(response);
                if (!isApiSuccess(js_data)) {
                    Logger.d("PanelThread", "get panel template html error: " + js_data);
                    return result;
                }
                js_data = js_data.getJSONObject("data");
                if (js_data == null) {
                    return result;
                }
                JSONArray scripts = js_data.optJSONArray("local_scripts");
                if (scripts != null) {
                    data.localScripts.clear();
                    for (int i = 0; i < scripts.length(); i++) {
                        data.localScripts.add(scripts.optString(i));
                    }
                }

                data.templateHtml = js_data.optString("template_html");
                // Injection runs before templateMd5 is replaced, so the isValid check inside it
                // sees the previous md5, which the outer check already required to be non-empty.
                injectScripts(data);
                data.templateMd5 = js_data.optString("template_md5");
                data.baseUrl = js_data.optString("base_url");

                // The fetch counts as successful if at least one of the HTML, md5 or base URL is
                // non-empty.
                if (StringUtils.isEmpty(data.templateHtml) &&
                        StringUtils.isEmpty(data.templateMd5) &&
                        StringUtils.isEmpty(data.baseUrl)) {
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception e) {
                Logger.e("PanelThread", "exception when get panel template html : " + e.toString());
                result = false;
            }

            // Clearing data and setting refreshable to false makes bindCell reload the new
            // template. putFields with true saves empty data.
            if (result && store != null) {
                data.data = null;
                data.needRefresh = false;
                data.refreshable = false;
                PanelData.putFields(cellRef, true);
                store.updateCell(cellRef);
            }
        }
        return result;
    }

    @Override
    public void run() {
        ArticleStore store = ArticleStore.getInstance(context);
        boolean result = true;

        if (fromCache) {
            // The && means panel data is fetched only if the template fetch succeeded.
            result = fetchTemplateHtml(store, cellRef) && fetchPanelData(store, cellRef);
        } else {
            result = fetchPanelData(store, cellRef);
        }

        int msgId = result ? 10 : 11;
        if (handler != null) {
            Message message = handler.obtainMessage(msgId, cellRef);
            handler.sendMessage(message);
        }
    }

}
