/*
 * Applies a fixed set of WebView settings and a long-press handler that offers to save images.
 * Callers get an instance through create, may turn hardware acceleration off, and then call apply.
 * apply writes each flag into the view's WebSettings and installs or removes the long-click
 * handler. It stops early when the view, its settings or the configurer's context is missing.
 */
package com.ss.android.framework.hybird;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ss.android.framework.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.web.WebSettingsHelper;
import com.ss.android.utils.web.WebViewHelper;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.Base64Util;

import java.lang.ref.WeakReference;

public class WebViewConfigurer {

    /**
     * Held weakly and only checked in apply, which does nothing once the context has been
     * collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * All flags default to true, and apart from hardwareAccelerated none has a setter here, so
     * apply always writes these defaults.
     */
    private boolean javaScriptEnabled = true;
    private boolean zoomEnabled = true;
    private boolean wideViewPortEnabled = true;
    private boolean longClickEnabled = true;
    private boolean domStorageEnabled = true;
    private boolean fileAccessEnabled = true;
    private boolean loadNetworkImages = true;
    private boolean hardwareAccelerated = true;

    private WebViewConfigurer(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public static WebViewConfigurer create(Context context) {
        WebViewConfigurer configurer = new WebViewConfigurer(context);
        return configurer;
    }

    /**
     * Disabling clears both the listener and long-clickability. When enabled, a long press on an
     * image, or on an image inside a link, whose URL AppUtils.isValidUrl accepts opens a dialog
     * titled with that URL and offering a single save item. The handler returns true only when it
     * showed the dialog, so other long presses keep the WebView's default behaviour.
     */
    private void setLongClickEnabled(WebView webView, boolean enabled) {
        if (!enabled) {
            webView.setOnLongClickListener(null);
            webView.setLongClickable(false);
        } else {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                public boolean onLongClick(View view) {
                    boolean result = false;
                    if (view instanceof WebView) {
                        final WebView webView = (WebView) view;
                        WebView.HitTestResult webViewClickResult = webView.getHitTestResult();
                        if (webViewClickResult != null && webView.getSettings() != null) {
                            if (webViewClickResult.getType() == WebView.HitTestResult.IMAGE_TYPE || webViewClickResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                                final String imageUrl = webViewClickResult.getExtra();
                                final Context context = webView.getContext();
                                if (imageUrl != null && context != null && AppUtils.isValidUrl(imageUrl)) {
                                    AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
                                    builder.setTitle(imageUrl);
                                    final String[] items = new String[]{
                                            context.getString(R.string.webview_save_image)
                                    };
                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int index) {
                                            // The index is ignored because the dialog has only one
                                            // item; the image is saved under the base64 form of
                                            // its URL.
                                            new AvatarLoadListener(context).saveImage(context, Base64Util.encode(imageUrl), imageUrl);
                                        }
                                    });

                                    builder.show();
                                    result = true;
                                }
                            }
                        }
                    }
                    return result;
                }
            });
        }
    }

    /**
     * False makes apply switch the view to a software layer; true leaves the layer type as it is
     * rather than forcing hardware.
     */
    public WebViewConfigurer setHardwareAccelerated(boolean enabled) {
        hardwareAccelerated = enabled;
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }

        if (contextRef.get() == null) {
            return;
        }

        WebSettings settings = webView.getSettings();

        if (settings == null) {
            return;
        }

        // A failure here is logged, and the remaining settings are still applied.
        try {
            settings.setJavaScriptEnabled(javaScriptEnabled);
        } catch (Exception e) {
            Logger.warn("SSWebSettings", "setJavaScriptEnabled failed");
        }

        if (zoomEnabled) {
            // Built-in zoom allows pinch zooming while the on-screen zoom buttons stay hidden.
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            WebSettingsHelper.setDisplayZoomControls(settings, false);
        } else {
            settings.setSupportZoom(false);
        }

        settings.setLoadWithOverviewMode(true);

        settings.setUseWideViewPort(wideViewPortEnabled);
        settings.setDomStorageEnabled(domStorageEnabled);
        settings.setAllowFileAccess(fileAccessEnabled);
        settings.setBlockNetworkImage(!loadNetworkImages);
        if (!hardwareAccelerated) {
            ViewCompat.setLayerType(webView, View.LAYER_TYPE_SOFTWARE, null);
        }

        // Runs after the flags above, so any value it sets overrides theirs.
        WebViewHelper.applyCompatSettings(webView.getSettings(), true);

        setLongClickEnabled(webView, longClickEnabled);
    }
}
