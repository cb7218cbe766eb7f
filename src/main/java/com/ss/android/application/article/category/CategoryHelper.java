package com.ss.android.application.article.category;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One channel as the tabs, the channel manager and the grid show it: its id (the feed's
 * "category" parameter; "0" is the default feed of every category) and the name on its tab.
 * Two helpers with the same id are equal, so a helper found by id matches the one in a list.
 */
public class CategoryHelper {
    public final String categoryId;
    /** The same id under the name the grid adapter uses. */
    public final String id;
    public final String name;
    /** Shown with the "new" flag: the server added it lately. */
    public boolean isNew;
    /** The user may take it off the tabs; false only for the default category. */
    public boolean removable;

    public CategoryHelper(String categoryId, String name) {
        this.categoryId = categoryId;
        this.id = categoryId;
        this.name = name;
        this.removable = !CategoryManager.DEFAULT_ID.equals(categoryId);
    }

    public String getName() {
        return name;
    }

    /** Reads one entry of the server's list: {"category", "name"}; null without an id. */
    public static CategoryHelper fromJson(JSONObject json) {
        String id = json != null ? json.optString("category", "") : "";
        if (id.isEmpty()) {
            return null;
        }
        String name = json.optString("name", "");
        return new CategoryHelper(id, name.isEmpty() ? id : name);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("category", categoryId);
        json.put("name", name);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CategoryHelper && categoryId.equals(((CategoryHelper) o).categoryId);
    }

    @Override
    public int hashCode() {
        return categoryId.hashCode();
    }

    @Override
    public String toString() {
        return categoryId + ":" + name;
    }
}
