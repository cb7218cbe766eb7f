package com.ss.android.framework.holder;

import com.ss.android.framework.impression.ImpressionItemHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the feed's row holders: a row whose item's impression the list records.
 */
public class BaseViewHolder extends ImpressionItemHolder {

    /**
     * Binds the shown item's impression: its id, value and label, and the extras JSON with the two
     * named numbers added (for an article: "Item ID" and "Aggr Type").
     */
    public void reportImpression(int type, String id, String value, String label,
                                 String key1, long value1, String key2, long value2, String extras) {
        JSONObject json;
        try {
            json = extras != null && extras.length() > 0 ? new JSONObject(extras) : new JSONObject();
            if (key1 != null && key1.length() > 0) {
                json.put(key1, value1);
            }
            if (key2 != null && key2.length() > 0) {
                json.put(key2, value2);
            }
        } catch (JSONException e) {
            json = null;
        }
        bindImpression(type, id, value, label, json != null ? json.toString() : extras);
    }

    /** The row's view went to the scrap heap: it shows no item until it is bound again. */
    public void onViewRecycled() {
        bindImpression(0, null, null);
    }
}
