/*
 * One promotion entry that converts to and from JSON. toJson writes the same keys that parseJson
 * reads, so saved items reload unchanged. Optional fields are left out while they hold their
 * defaults: position -1, tip_new 0 and no icons.
 */
package com.ss.android.application.app.mine;

import com.ss.android.framework.image.ImageInfo;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionItem {
    public final int width;
    public final int height;
    public String key;
    public String url;
    public String text;
    /**
     * -1 means no position, and toJson then omits the field.
     */
    public int position = -1;
    /**
     * Only positive values are written. PromotionManager sets this to 0 once the item has a
     * positive view time.
     */
    public int tipNew;
    public ImageInfo dayIcons;
    public ImageInfo nightIcons;

    public PromotionItem() {
        this.width = 0;
        this.height = 0;
    }

    public PromotionItem(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public JSONObject toJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("key", key);
            object.put("url", url);
            object.put("text", text);
            if (position != -1) {
                object.put("position", position);
            }
            if (tipNew > 0) {
                object.put("tip_new", tipNew);
            }
            // The icons object is written when at least one side is set, and it holds only the
            // sides that are present.
            if (dayIcons != null || nightIcons != null) {
                JSONObject icons = new JSONObject();
                if (dayIcons != null) {
                    icons.put("day", dayIcons.toJson());
                }
                if (nightIcons != null) {
                    icons.put("night", nightIcons.toJson());
                }
                object.put("icons", icons);
            }
        } catch (JSONException e) {
            // Any JSON failure returns null, and PromotionSection.toJson skips null items.
            object = null;
        }
        return object;
    }

    /**
     * Fills this object even when it returns false. Missing strings become null, a missing
     * position becomes -1 and a missing tip_new becomes 0.
     */
    public boolean parseJson(JSONObject json) {
        key = json.optString("key", null);
        url = json.optString("url", null);
        text = json.optString("text", null);
        position = json.optInt("position", -1);
        tipNew = json.optInt("tip_new", 0);
        JSONObject icons = json.optJSONObject("icons");
        // The icon fields change only when an icons object is present; otherwise they keep their
        // previous values.
        if (icons != null) {
            dayIcons = ImageInfo.fromJson(icons.optJSONObject("day"), false);
            nightIcons = ImageInfo.fromJson(icons.optJSONObject("night"), false);
        }
        // The item counts as valid only when key, url and text are all non-empty. PromotionSection
        // drops items that fail this test.
        return !StringUtils.isEmpty(key) && !StringUtils.isEmpty(url) && !StringUtils.isEmpty(text);
    }
}
