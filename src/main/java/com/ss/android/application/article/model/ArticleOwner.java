package com.ss.android.application.article.model;

import org.json.JSONObject;

/** The author of an article (the "author" object): whose comments the page can jump to. */
public class ArticleOwner {
    public long id;
    public String name;

    public static ArticleOwner fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ArticleOwner owner = new ArticleOwner();
        owner.id = json.optLong("user_id");
        owner.name = json.optString("name");
        return owner;
    }
}
