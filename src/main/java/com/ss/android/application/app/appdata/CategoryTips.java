package com.ss.android.application.app.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.article.feed.CategoryTip;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each category's last-read mark (the cell that was newest at the user's last pull refresh, and
 * when that was), kept in its own preferences so it outlives the process.
 */
public class CategoryTips {
    private final SharedPreferences prefs;

    CategoryTips(Context context) {
        prefs = context.getSharedPreferences("category_tips", Context.MODE_PRIVATE);
    }

    /** The category's mark, or null when none is kept. */
    public CategoryTip getTip(String category) {
        if (StringUtils.isEmpty(category)) {
            return null;
        }
        String saved = prefs.getString(category, null);
        if (StringUtils.isEmpty(saved)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            String tagId = json.optString("tag_id", null);
            return StringUtils.isEmpty(tagId) ? null : new CategoryTip(tagId, json.optLong("tip_time"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveTip(String category, long tipTime, String tagId) {
        if (StringUtils.isEmpty(category) || StringUtils.isEmpty(tagId)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("tag_id", tagId);
            json.put("tip_time", tipTime);
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(category, json.toString()).apply();
    }
}
