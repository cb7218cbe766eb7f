/*
 * Shows a panel cell as HTML in a WebView inside a LinearLayout whose last child is a divider.
 * bindView must run first to set the container. refreshPanelView then builds a new WebView and
 * loads the template, and bindCell later updates height, content and theme for the cell being
 * shown. onPageFinished sends the cell's JSON into the page, either as a bridge event or as a call
 * to a named JavaScript function. Page messages arrive through the JsBridge listener and can
 * refresh the panel, change its height or hide it. Most steps do nothing unless canShow confirms
 * the activity is alive and the WebView is attached.
 */
package com.ss.android.application.article.panel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.hybird.EmptyJsBridgeListener;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.hybird.JsBridgeListener;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewConfigurer;
import com.ss.android.framework.holder.BaseViewHolder;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.web.WebSettingsHelper;
import com.ss.android.utils.web.WebViewUtils;

import org.json.JSONObject;

import java.util.regex.Pattern;

public class PanelViewHolder extends BaseViewHolder {

    /**
     * Matches a dotted JavaScript identifier such as app.render. A name like foo() does not match,
     * so only plain names are placed into a javascript: URL.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    public LinearLayout container;
    public FeedItem cellRef;
    public int position;
    public Context context;
    public WebView webView;
    public AppData appConfig;
    public ThemeManager themeManager;
    public ImageView divider;
    public boolean isDayMode;

    Resources resources;
    int bgColor;

    JsBridge bridge;
    /**
     * setDayMode is sent to the page only while this is true.
     */
    boolean jsReady = false;
    String encoding = "UTF-8";
    String mimeType = "text/html";
    PanelWebViewClient webViewClient;
    PanelChromeClient chromeClient;

    View.OnLongClickListener longClickListener;
    /**
     * A single params object is shared; setHeight compares against its height to skip unchanged
     * values.
     */
    LinearLayout.LayoutParams layoutParams;


    /**
     * The bridge, web clients and long-click listener are created once and reused for every
     * WebView that createWebView builds. bgColor holds a resource id that is resolved for the
     * current theme each time it is used.
     */
    public PanelViewHolder(Context context) {
        this.context = context;
        this.appConfig = AppData.getInstance();
        themeManager = ThemeManager.getInstance();
        resources = context.getResources();
        bgColor = R.color.activity_bg_color;

        bridge = new JsBridge(context);
        bridge.setListener(hybirdCallback);
        webViewClient = new PanelWebViewClient(context, this);
        chromeClient = new PanelChromeClient();
        longClickListener = new PanelLongClickListener(this);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
    }

    /**
     * Receives messages from the panel page through the JsBridge.
     */
    private JsBridgeListener hybirdCallback = new EmptyJsBridgeListener() {
        @Override
        public void onRefreshWidget() {
            // 需要更新当前的web app
            if (cellRef != null && cellRef.panelData != null) {
                appConfig.updatePanel(cellRef.panelData.id, cellRef.category, false);
            }
        }

        @Override
        public void onHeightChanged(int height) {
            // Negative heights are ignored. The value is treated as dp and saved with the cell
            // before the view is resized with dip2Px.
            if (height >= 0 && cellRef != null && cellRef.panelData != null) {
                cellRef.panelData.cellHeight = height;
                if (Logger.isDebug()) {
                    Logger.d("PanelViewHolder", "PanelViewHolder.panelHeight: cellHeight = " + height);
                }
                PanelData.putFields(cellRef, false);
                ArticleStore.getInstance(context).updateCell(cellRef);
                if (canShow(context, webView)) {
                    setHeight((int) ViewUtils.dip2Px(context, (float) cellRef.panelData.cellHeight));
                }
            }
        }

        @Override
        public void onExtraReceived(JSONObject data) {
            // Marks the panel through updatePanel with true, then queues a hide action for the
            // panel id using the page's data.
            appConfig.updatePanel(cellRef.panelData.id, cellRef.category, true);
            BatchActionHandler batchActionHandler = new BatchActionHandler(
                    context, appConfig, null, null);
            batchActionHandler.handleAction(BatchActionHandler.ACTION_HIDE, cellRef.panelData.id, data);
        }
    };

    private void setHeight(int height) {
        // Does nothing without a WebView or when the height has not changed, which avoids needless
        // layout passes.
        if (webView != null && height != layoutParams.height) {
            layoutParams.height = height;
            webView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Requires an attached WebView and a valid panel cell. Data then goes to the page by event
     * name or by callback.
     */
    public static void onPageFinished(Context context, FeedItem cellRef, WebView webView, JsBridge bridge) {
        if (canShow(context, webView) && cellRef != null && cellRef.isPanel()) {
            PanelData data = cellRef.panelData;
            if (PanelData.isValid(data)) {
                // Failed fetch: an "error" message is added to the payload. If data is null, the
                // put throws and the method ends in the catch.
                if (!data.dataFlag) {
                    try {
                        data.data.put("message", "error");
                    } catch (Exception e) {
                        Logger.e("PanelViewHolder", "exception in onPageFinished : " + e.toString());
                        return;
                    }
                    // A timestamp of 0 makes isExpired report true, so a new fetch is triggered.
                    data.lastTimestamp = 0;
                    ArticleStore.getInstance(context).updateCell(cellRef);
                    // The height argument is 0 here; the else branch passes the cell height
                    // converted to pixels instead.
                    ViewUtils.updateLayout(webView, -3, 0);
                    if (Logger.isDebug()) {
                        Logger.d("PanelViewHolder", "PanelViewHolder.refreshPanelData: cellHeight = " + 0);
                    }
                } else {
                    ViewUtils.updateLayout(webView, -3, (int) ViewUtils.dip2Px(context, (float) data.cellHeight));
                    if (Logger.isDebug()) {
                        Logger.d("PanelViewHolder", "PanelViewHolder.refreshPanelData: cellHeight = " + data.cellHeight);
                    }
                }
                String jsonData = "";
                if (data.data != null) {
                    jsonData = data.data.toString();
                }

                // An event name takes precedence; the callback is used only when there is no event
                // name.
                if (!StringUtils.isEmpty(data.eventName)) {
                    // 优先级高，dispatch事件
                    if (bridge != null) {
                        try {
                            bridge.dispatchEvent(data.eventName, data.data);
                        } catch (Exception e) {
                            Logger.logThrowable(e);
                        }
                    }
                } else if (isCallbackName(data.dataCallback)) {
                    // 事件名字为空，用callback
                    String javaScript = "javascript: " + data.dataCallback + "(" + jsonData + ")";
                    try {
                        WebViewUtils.loadUrl(webView, javaScript);
                    } catch (Throwable e) {
                        Logger.logThrowable(e);
                    }
                }
            }
        }
    }

    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME_PATTERN.matcher(name).matches();
    }

    /**
     * True only for a BaseActivity whose page is not destroyed and a WebView that has a parent.
     */
    static boolean canShow(Context context, WebView webView) {
        return context instanceof BaseActivity && !((BaseActivity) context).isPageDestroyed() &&
                (webView != null && webView.getParent() != null);
    }

    /**
     * Each call replaces the WebView: the new one is built, the old children except the divider
     * are removed, and the old WebView is destroyed.
     */
    public void createWebView() {
        WebView oldWebView = webView;
        webView = new SSWebView(context);
        // Height starts at 0 until a caller sets the cell height.
        setHeight(0);
        webView.setBackgroundColor(resources.getColor(
                ThemeUtils2.getThemedResId(bgColor, themeManager.nightMode)));

        int count = container.getChildCount();
        for (int i = 0; i < count - 1; i++) {   // 最后一个是divider
            container.removeViewAt(i);
        }
        if (oldWebView != null) {
            oldWebView.destroy();
        }

        // Index 0 keeps the divider as the last child.
        container.addView(webView, 0);
        boolean isHardwareAccelerated = !appConfig.isPanelHwAccelerationDisabled();
        // Hardware acceleration is always off below Jelly Bean, whatever the app setting says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            isHardwareAccelerated = false;
        }

        WebViewConfigurer.create(context)
                .setHardwareAccelerated(isHardwareAccelerated)
                .apply(webView);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        if (bridge != null) {
            bridge.setWebView(webView);
        }

        webView.setOnLongClickListener(longClickListener);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setSupportMultipleWindows(false);
        settings.setBuiltInZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The default user agent is recorded in AppInfo before any custom one replaces it.
        String userAgent = webView.getSettings().getUserAgentString();
        if (!StringUtils.isEmpty(userAgent)) {
            AppInfo.setWebViewUserAgent(userAgent);
        }
        userAgent = appConfig.getCustomUserAgent(context, webView);
        if (!StringUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    /**
     * container must be a LinearLayout that contains an ImageView with id divider.
     */
    public void bindView(View container) {
        if (Logger.isDebug()) {
            Logger.d("PanelViewHolder", "inti panel view");
        }
        this.container = (LinearLayout) container;
        divider = (ImageView) container.findViewById(R.id.divider);
    }

    /**
     * Ignores cells that are null or not panels. For a valid panel it rebuilds the WebView and
     * loads the template, using the asset folder as the base URL when baseUrl is empty. The same
     * URL is passed as the history URL.
     */
    public void refreshPanelView(FeedItem cell) {
        if (Logger.isDebug()) {
            Logger.d("PanelViewHolder", "refresh panel view");
        }

        if (cell == null || !cell.isPanel()) {
            return;
        }
        cellRef = cell;
        PanelData data = cell.panelData;
        if (PanelData.isValid(data)) {
            createWebView();
            if (canShow(context, webView)) {
                setHeight((int) ViewUtils.dip2Px(context, (float) data.cellHeight));
                webView.setBackgroundColor(resources.getColor(
                        ThemeUtils2.getThemedResId(bgColor, themeManager.nightMode)));
                String tmp_html = data.templateHtml;
                if (!StringUtils.isEmpty(tmp_html)) {
                    String base_url = StringUtils.isEmpty(data.baseUrl) ? "file:///android_asset/article/" : data.baseUrl;
                    webView.loadDataWithBaseURL(base_url, tmp_html, mimeType, encoding, base_url);
                }
            }
        }
    }

    /**
     * Does nothing until refreshPanelView has produced an attached WebView, or for a bad cell or a
     * negative position.
     */
    public void bindCell(FeedItem cellRef, int position) {
        if (canShow(context, webView)) {
            if (Logger.isDebug()) {
                Logger.d("PanelViewHolder", "bind panel view");
            }
            if (cellRef == null || !cellRef.isPanel() || position < 0) {
                return;
            }
            this.position = position;
            PanelData data = cellRef.panelData;
            if (PanelData.isValid(data)) {
                String base_url = StringUtils.isEmpty(data.baseUrl) ? "file:///android_asset/article/" : data.baseUrl;
                // A reload is forced when a different cell is bound, or when the page at base_url
                // has zero content height.
                if ((!this.cellRef.key.equals(cellRef.key) || // 强制刷新WebView
                        (base_url.equals(webView.getOriginalUrl()) && webView.getContentHeight() <= 0))) {
                    data.refreshable = false;
                }
                this.cellRef = cellRef;
                if (StringUtils.isEmpty(data.templateHtml)) {
                    setHeight(0);
                    if (Logger.isDebug()) {
                        Logger.d("PanelViewHolder", "PanelViewHolder.bindCellRef: templateHtml is empty.");
                    }
                } else {
                    // If the page can be reused, only the data is sent again; otherwise the
                    // template HTML is reloaded.
                    if (data.refreshable) {
                        setHeight((int) ViewUtils.dip2Px(context, (float) data.cellHeight));
                        onPageFinished(context, this.cellRef, webView, bridge);
                    } else {
                        if (Logger.isDebug()) {
                            Logger.d("PanelViewHolder", "PanelViewHolder.bindCellRef: cellHeight = " + data.cellHeight);
                        }
                        setHeight((int) ViewUtils.dip2Px(context, (float) data.cellHeight));
                        String html = data.templateHtml;
                        try {
                            webView.loadDataWithBaseURL(base_url, html, mimeType, encoding, base_url);
                        } catch (Throwable e) {
                            Logger.logThrowable(e);
                        }
                    }
                }

                // The divider is shown or hidden according to the cell's hideDivider flag.
                if (this.cellRef.hideDivider) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                updateDayMode();
            }
        }
    }

    /**
     * Acts only when isDayMode disagrees with the theme. Because isDayMode starts false, the first
     * call under the day theme applies the colours.
     */
    public void updateDayMode() {
        if (!canShow(context, webView)) {
            return;
        }
        if (!(isDayMode == !themeManager.nightMode)) {
            isDayMode = !themeManager.nightMode;
            boolean dayMode = isDayMode;
            webView.setBackgroundColor(resources.getColor(ThemeUtils2.getThemedResId(bgColor, !dayMode)));
            divider.setImageResource(ThemeUtils2.getThemedResId(R.color.divider, !dayMode));
            if (jsReady) {
                String javaScript = "javascript: TouTiao.setDayMode(";
                // The page gets 0 for day mode and 1 for night mode.
                javaScript += dayMode ? "0)" : "1)";
                WebViewUtils.loadUrl(webView, javaScript);
            }
        }
    }

    /**
     * Releases the WebView's settings and calls bridge.onStart. Any throwable is logged, so
     * teardown never throws.
     */
    public void destroy() {
        try {
            WebSettingsHelper.release(webView);
            if (bridge != null) {
                bridge.onStart();
            }
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }


}
