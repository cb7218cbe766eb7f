/*
 * Parses a splash-screen ad on top of the BaseAd fields and turns its second-based settings into
 * millisecond times and durations. Times are anchored to the local start time passed to
 * parseSplash, and the display size comes from a "WIDTHxHEIGHT" string that isValid requires.
 */
package com.ss.android.application.article.ads;

import com.ss.android.framework.image.ImageInfo;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

/**
 * 开机广告
 */
public class SplashAd extends BaseAd {
    long expireSeconds;
    long displayAfter;
    public long displayTimeMs;
    public long maxDisplayTimeMs;

    public long displayTime;
    /**
     * These stay -1 unless display_density has an x followed by more text, which makes isValid
     * false.
     */
    public int width = -1;
    public int height = -1;
    public int predownload = 0;
    public int repeat = 0;
    public int clickBtn = 0;
    public int skipBtn = 1;
    public int bannerMode = 0;
    public ImageInfo imageInfo;
    long startTime;
    long leaveInterval;
    long splashInterval;

    /**
     * Leave interval in seconds, raised to at least 30; parseSplash defaults it to 600.
     */
    public long clampLeaveInterval(long interval) {
        return interval < 30 ? 30 : interval;
    }

    public void parseSplash(JSONObject json, long localStartTime) {
        super.parseBase(json);
        startTime = localStartTime;
        imageInfo = ImageInfo.fromJson(json.optJSONObject("image_info"), false);

        displayTime = json.optLong("display_time");
        displayTimeMs = json.optLong("display_time_ms");
        maxDisplayTimeMs = json.optLong("max_display_time_ms");
        predownload = json.optInt("predownload", 1);
        repeat = json.optInt("repeat");
        bannerMode = json.optInt("banner_mode");
        // A missing web URL or title falls back to the "action" and "title" keys.
        if (StringUtils.isEmpty(webUrl)) {
            webUrl = json.optString("action");
        }
        if (StringUtils.isEmpty(webTitle)) {
            webTitle = json.optString("title");
        }
        leaveInterval = clampLeaveInterval(json.optLong("leave_interval", 600));
        splashInterval = clampSplashInterval(json.optLong("splash_interval", 14400));
        displayAfter = json.optLong("display_after", 0);
        expireSeconds = json.optLong("expire_seconds");

        String displayDensity = json.optString("display_density");
        clickBtn = json.optInt("click_btn", 0);
        skipBtn = json.optInt("skip_btn", 1);
        //prase 720x1080 to width 720, height 1080
        int xIndex = displayDensity.indexOf("x");
        // Parts that are not numbers throw NumberFormatException out of parseSplash; an x at the
        // very end is ignored and leaves the size unset.
        if (xIndex >= 0) {
            if (xIndex + 1 < displayDensity.length()) {
                width = Integer.parseInt(displayDensity.substring(0, xIndex));
                height = Integer.parseInt(displayDensity.substring(xIndex + 1));
            }

        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && imageInfo != null && width > 0 && height > 0;
    }

    /**
     * Uses display_time_ms when positive, otherwise display_time in seconds, clamped to 1 to 40
     * seconds: display_time 3 gives 3000, display_time_ms 60000 gives 40000, and neither set gives
     * 1000.
     */
    public long getDisplayDuration() {
        long displayDuration = displayTimeMs > 0 ? displayTimeMs : displayTime * 1000;
        if (displayDuration < 1000) {
            displayDuration = 1000;
        } else if (displayDuration > 40000) {
            displayDuration = 40000;
        }

        return displayDuration;
    }

    /**
     * Minimum 60 seconds; parseSplash defaults it to 14400.
     */
    public long clampSplashInterval(long interval) {
        return interval < 60 ? 60 : interval;
    }

    /**
     * Example: startTime 5000 and display_after 10 give 15000.
     */
    public long getDisplayAfterTime() {
        return startTime + 1000 * displayAfter;
    }

    /**
     * A missing or zero expire_seconds makes the expire time equal startTime.
     */
    public long getExpireTime() {
        return startTime + 1000 * expireSeconds;
    }

    public long getLeaveIntervalMs() {
        return leaveInterval * 1000;
    }

    public long getSplashIntervalMs() {
        return splashInterval * 1000;
    }

    public boolean isBannerMode() {
        return bannerMode == 1;
    }
}
