/*
 * Ties a panel's WebView to its PanelViewHolder. Every callback first checks
 * PanelViewHolder.canShow for this context and view, and most also require the holder's cellRef to
 * have panel data. onPageStarted clears jsReady and collapses the view to zero height.
 * onPageFinished runs the holder's finish step, sends the day or night mode to the page, sets
 * jsReady, applies the background colour, restores the height from panelData.cellHeight and marks
 * the panel refreshable. Resource URLs and sslocal or localsdk navigations go to the holder's
 * JsBridge, and shouldOverrideUrlLoading returns true on every path, so the WebView itself never
 * navigates.
 */
package com.ss.android.application.article.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.web.WebViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

class PanelWebViewClient extends WebViewClient {
    Context context;
    PanelViewHolder panelHolder;
    AppData appSettings;

    public PanelWebViewClient(Context context, PanelViewHolder holder) {
        this.panelHolder = holder;
        this.context = context;
        this.appSettings = AppData.getInstance();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (PanelViewHolder.canShow(context, view)) {
            // Each non-empty resource URL is offered to the bridge's handleBridgeUrl, and
            // exceptions from the bridge are swallowed so the WebView callback keeps running.
            if (!StringUtils.isEmpty(url) && panelHolder != null &&
                    panelHolder.cellRef != null && panelHolder.cellRef.hasPanelData()) {
                JsBridge bridge = panelHolder.bridge;
                if (bridge != null) {
                    try {
                        bridge.handleBridgeUrl(url);
                    } catch (Exception e) {
                        //we do not crash
                    }
                }
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!PanelViewHolder.canShow(context, view)) {
            return;
        }

        if (Logger.isDebug())
            Logger.debug("PanelViewHolder", "panel view: onPageFinished");
        // When about:blank finishes, none of the ready-state setup below runs.
        if (url != null && !url.equals("about:blank") && panelHolder != null &&
                panelHolder.cellRef != null && panelHolder.cellRef.hasPanelData()) {
            PanelViewHolder.onPageFinished(context, panelHolder.cellRef, view, panelHolder.bridge);
            // The mode is read from ThemeManager when the page finishes: setDayMode(0) in day
            // mode, setDayMode(1) in night mode.
            if (!ThemeManager.getInstance().nightMode) {
                WebViewUtils.execJs(view, "javascript: TouTiao.setDayMode(0)");
            } else {
                WebViewUtils.execJs(view, "javascript: TouTiao.setDayMode(1)");
            }
            panelHolder.jsReady = true;
            view.setBackgroundColor(panelHolder.resources.getColor(ThemeUtils2.getBgColorRes(panelHolder.bgColor, ThemeManager.getInstance().nightMode)));
            // This restores the height that onPageStarted set to 0, converting cellHeight from dp
            // with dpToPx, e.g. 120 dp on a density of 2.0 gives 240 px.
            ViewUtils.setLayoutSize(view, ViewUtils.KEEP, (int) ViewUtils.dpToPx(context, panelHolder.cellRef.panelData.cellHeight));
            panelHolder.cellRef.panelData.refreshable = true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (PanelViewHolder.canShow(context, view)) {
            if (panelHolder != null && panelHolder.cellRef != null &&
                    panelHolder.cellRef.hasPanelData()) {
                // jsReady stays false from here until onPageFinished sets it for the new page.
                panelHolder.jsReady = false; //reset
                ViewUtils.setLayoutSize(view, ViewUtils.KEEP, 0);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!PanelViewHolder.canShow(context, view)) {
            return true;
        }

        if (StringUtils.isEmpty(url)) {
            return true;
        }

        Uri uri;
        try {
            uri = Uri.parse(url);
            if (uri == null) {
                return true;
            }

            String scheme = uri.getScheme();
            // Only sslocal and localsdk URIs go to the bridge, and only while the cell has panel
            // data. Any other URL falls through to the final return true and is not loaded.
            if (scheme != null && (scheme.equals("sslocal") || scheme.equals("localsdk")) &&
                    panelHolder != null && panelHolder.cellRef != null &&
                    panelHolder.cellRef.hasPanelData()) {
                JsBridge bridge = panelHolder.bridge;
                if (bridge == null) {
                    return true;
                } else {
                    try {
                        bridge.handleUri(uri);
                    } catch (Exception e) {
                        //we do not crash
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // An exception escaping the block is logged, and the navigation is still consumed.
            Logger.error("PanelViewHolder", "exception in shouldOverrideUrlLoading : " + e.toString());
            return true;
        }
        return true;
    }
}
