package com.ss.android.application.article.feed;

import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

/**
 * Reads the "tips" object of a feed answer: {"display_template": "%s new stories",
 * "display_info": text, "display_duration": seconds, "open_url": address}.
 */
public class FeedTip {
    private FeedTip() {
    }

    /** Null when the tips give neither a template nor a text. */
    public static RestInfo parse(JSONObject tips) {
        if (tips == null) {
            return null;
        }
        RestInfo info = new RestInfo();
        info.textTemplate = tips.optString("display_template");
        info.restText = tips.optString("display_info");
        info.durationSeconds = tips.optInt("display_duration", 3);
        info.restUrl = tips.optString("open_url");
        if (StringUtils.isEmpty(info.textTemplate) && StringUtils.isEmpty(info.restText)) {
            return null;
        }
        return info;
    }
}
