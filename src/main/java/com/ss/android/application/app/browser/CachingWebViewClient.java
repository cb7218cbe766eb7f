/*
 * Answers WebView requests for the page's own main URL from data the WebViewCallback supplies,
 * instead of letting the WebView fetch it. Only cacheable URLs that equal mainUrl, or equal it
 * followed by a '#tt_font=' fragment, are passed to the page. A response with status 200 and a
 * non-empty body becomes a WebResourceResponse built from its content type. In every other case
 * null is returned, and the WebView loads the URL normally.
 */
package com.ss.android.application.app.browser;

import android.annotation.TargetApi;
import android.util.Pair;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ss.android.application.article.detail.ui.WebViewCallback;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

@TargetApi(11)
public class CachingWebViewClient extends BrowserWebViewClient {
    private static final String TAG = CachingWebViewClient.class.getSimpleName();

    public CachingWebViewClient(WebViewCallback page, int pageType) {
        super(page, pageType);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        boolean matched = false;
        WebResourceResponse resourceResponse = null;
        if (AppUtils.isCacheableUrl(url)) {
            String mainUrl = this.mainUrl;
            if (!url.equals(mainUrl)) {
                // Also accept the main URL followed by a '#' fragment carrying "tt_font="
                int hashIndex = url.indexOf(35);
                if (hashIndex > 0) {
                    int fontIndex = url.indexOf("tt_font=", hashIndex);
                    if (fontIndex > hashIndex) {
                        matched = url.substring(0, fontIndex - 1).equals(mainUrl);
                    }
                }
                if (!matched) {
                    // Null here lets the WebView fetch any other cacheable URL itself.
                    return resourceResponse;
                }
            }
            if (Logger.isDebug()) {
                Logger.debug(TAG, "try interceptRequest " + url);
            }
            long startTime = System.currentTimeMillis();
            NetworkResponse responseObject = null;
            WebViewCallback page = this.pageRef != null ? this.pageRef.get() : null;
            if (responseObject == null && page != null) {
                responseObject = page.shouldInterceptRequest(url);
            }
            // Only a 200 response with at least one body byte is served; a missing response,
            // another status or an empty body falls through to null.
            if (!(responseObject == null || responseObject.statusCode != 200 || responseObject.body == null || responseObject.body.length <= 0)) {
                String mimeType = null;
                String encoding = null;
                Pair pair = NetworkUtils.parseContentType(responseObject.contentType);
                if (pair != null) {
                    mimeType = (String) pair.first;
                    // The charset from the content type is kept only if the JVM supports it;
                    // otherwise the encoding is passed as null.
                    if (!(pair.second == null || !Charset.isSupported((String) pair.second))) {
                        encoding = (String) pair.second;
                    }
                }
                resourceResponse = new WebResourceResponse(mimeType, encoding, new ByteArrayInputStream(responseObject.body));
            }
            if (Logger.isDebug()) {
                long time = System.currentTimeMillis() - startTime;
                String result = "miss";
                if (resourceResponse != null) {
                    result = "hit memory cache";
                }
                Logger.debug(TAG, "interceptRequest take " + time + " ms " + url + " " + result);
            }
        }
        return resourceResponse;
    }
}
