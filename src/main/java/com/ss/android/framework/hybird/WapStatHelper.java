/*
 * Times one main-frame WebView page load and reports it through NetworkLogger under the tag "WAP".
 * onPageStart records the start time and URL on the first main-frame start. After that, the first
 * of onPageFinished, onReceivedError, shouldOverrideUrlLoading or reportStat to run computes the
 * elapsed milliseconds and reports them, and the stored duration blocks any later report. The
 * start time and duration are never reset, so one instance times a single load.
 */
package com.ss.android.framework.hybird;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.framework.analytics.NetworkLogger;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class WapStatHelper {
    private long pageStartTime = 0;
    private long pageDuration = 0;
    private String pageUrl;
    private long groupId;
    private long itemId;
    
    public void setStatIds(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
    }
    
    public void reportStat(Context context) {
        // If the elapsed time comes out as 0 ms, pageDuration stays 0 and a later call may report
        // again.
        if (this.pageStartTime > 0 && this.pageDuration <= 0) {
            this.pageDuration = System.currentTimeMillis() - this.pageStartTime;
            NetworkLogger.getInstance().reportHttpEvent(context, "WAP", false, this.pageUrl, this.pageDuration, null, null, true, itemId);
        }
    }
    
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl, int mainFrame) {
        if (mainFrame == 1) {
            if (this.pageStartTime > 0 && this.pageDuration <= 0) {
                this.pageDuration = System.currentTimeMillis() - this.pageStartTime;
                // The error text joins the code and the description with a colon, so code -2 with
                // description "timeout" gives "-2:timeout".
                NetworkLogger.getInstance().reportHttpEvent(view.getContext(), "WAP", false, this.pageUrl, this.pageDuration, new PageLoadError(this, errorCode + ":" + description), null, false, itemId);
            }
        }
    }

    public void onPageStart(WebView view, String url, int mainFrame) {
        if (view != null && !TextUtils.isEmpty(url) && mainFrame == 1) {
            // Later main-frame starts keep the first start time and URL.
            if (this.pageStartTime <= 0) {
                this.pageStartTime = System.currentTimeMillis();
                this.pageUrl = url;
            }
            Logger.debug("WapStatHelper", "onPageStart");
        }
    }

    public void onPageFinished(WebView view, String url, int mainFrame) {
        if (view != null && !TextUtils.isEmpty(url) && mainFrame == 1) {
            if (this.pageStartTime > 0 && this.pageDuration <= 0) {
                this.pageDuration = System.currentTimeMillis() - this.pageStartTime;
                // The third argument is true only when the measured duration is positive;
                // reportStat and onReceivedError always pass false there.
                NetworkLogger.getInstance().reportHttpEvent(view.getContext(), "WAP", this.pageDuration > 0, this.pageUrl, this.pageDuration, null, null, false, itemId);
            }
            Logger.debug("WapStatHelper", "onPageFinish");
        }
    }

    public void shouldOverrideUrlLoading(WebView view, String url, int mainFrame) {
        if (view != null && !TextUtils.isEmpty(url) && mainFrame == 1) {
            // Reports only when the WebView returns a non-empty original URL.
            if (!StringUtils.isEmpty(view.getOriginalUrl())) {
                if (this.pageStartTime > 0 && this.pageDuration <= 0) {
                    this.pageDuration = System.currentTimeMillis() - this.pageStartTime;
                    NetworkLogger.getInstance().reportHttpEvent(view.getContext(), "WAP", this.pageDuration > 0, this.pageUrl, this.pageDuration, null, null, false, itemId);
                }
            }
            Logger.debug("WapStatHelper", "shouldOverrideUrlLoading");
        }
    }
}
