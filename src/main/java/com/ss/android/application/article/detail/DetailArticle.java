package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.Article;

import org.json.JSONObject;

public class DetailArticle extends Article {

    // Value of "log_extra" from the article JSON; empty string if absent.
    public String logExtra;

    public DetailArticle(long timeStamp, long category, int groupSource) {
        super(timeStamp, category, groupSource);
    }

    @Override
    public void parseJson(JSONObject jobj) {
        // Base fields are parsed first, then log_extra is read from the same object.
        super.parseJson(jobj);

        logExtra = jobj.optString("log_extra");
    }
}
