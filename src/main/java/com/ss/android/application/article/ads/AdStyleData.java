/*
 * Reads an ad style and id from feed JSON, can mirror them into a FeedItem's extraJson string, and
 * then hands off to onParse for subclass-specific fields.
 */
package com.ss.android.application.article.ads;

import com.ss.android.application.article.model.FeedItem;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStyleData {
    public static int styleRightImage = 1;
    public static int styleLargeImage = 2;
    public int adStyle = 0;
    public String adId = "";
    public String extraText = "";

    /**
     * Merges into the existing extraJson instead of replacing it; if that text is not valid JSON,
     * the JSONException is swallowed and extraJson stays unchanged.
     */
    protected void writeToExtra(FeedItem item) {
        JSONObject json = null;
        try {
            if (!StringUtils.isEmpty(item.extraJson)) {
                json = new JSONObject(item.extraJson);
            }
            if (json == null) {
                json = new JSONObject();
            }
            json.put("ad_style", adStyle);
            json.put("ad_id", adId);
            item.extraJson = json.toString();
        } catch (JSONException e) {
        }
    }

    public void parse(FeedItem item, JSONObject json, boolean writeToExtra) {
        adStyle = json.optInt("ad_style");
        adId = json.optString("ad_id");
        if (writeToExtra) {
            writeToExtra(item);
        }
        onParse(item, json, writeToExtra);
    }

    /**
     * Empty hook; it runs after the base fields are set and after any extraJson write.
     */
    protected void onParse(FeedItem item, JSONObject json, boolean writeToExtra) {
    }
}
