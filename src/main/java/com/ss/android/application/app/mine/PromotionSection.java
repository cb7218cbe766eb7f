/*
 * A named group of PromotionItems that converts to and from JSON for PromotionManager's
 * promotion_data cache. toJson writes name, etag, section and items under the same keys that
 * parseJson reads.
 */
package com.ss.android.application.app.mine;

import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionSection {
    public String name;
    public String etag;
    /**
     * -1 when absent. PromotionManager marks the section changed when this differs from the
     * previous value.
     */
    public int section = -1;
    /**
     * Set by PromotionManager.applyResult and cleared after listeners are notified.
     */
    public boolean changed = false;
    public ArrayList<PromotionItem> items = new ArrayList<PromotionItem>();
    public JSONObject toJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("name", name);
            object.put("etag", etag);
            object.put("section", section);
            JSONArray itemArray = new JSONArray();
            for (PromotionItem item: items) {
                JSONObject itemObject = item.toJson();
                if (itemObject != null) {
                    itemArray.put(itemObject);
                }
            }
            object.put("items", itemArray);
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    /**
     * Appends to the current items list, so parsing twice into one object duplicates the items.
     */
    public boolean parseJson(JSONObject object) {
        name = object.optString("name", null);
        etag = object.optString("etag", null);
        section = object.optInt("section", -1);
        // Name and etag are required, and the method returns false before reading items if either
        // is missing. A section with no items still parses as true.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(etag)) {
            return false;
        }
        JSONArray array = object.optJSONArray("items");
        if (array != null) {
            try {
                for (int i = 0, size = array.length(); i < size; ++i) {
                    // getJSONObject throws on an entry that is not an object, which ends the loop:
                    // items before it are kept and later ones are lost. Items that fail
                    // PromotionItem.parseJson are skipped one by one.
                    JSONObject itemObj = array.getJSONObject(i);
                    PromotionItem item = new PromotionItem();
                    boolean itemOk = item.parseJson(itemObj);
                    if (itemOk) {
                        items.add(item);
                    }
                }
            } catch (Exception e) {}
        }
        return true;
    }
}
