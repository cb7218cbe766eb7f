/*
 * Holds a card's id, title and optional "more" button read from a JSON object. bindFromJson fills
 * it; the button fields are set only when a "more_button" object is present, and otherwise only
 * hasMoreButton is cleared.
 */
package com.ss.android.application.article.card;

import com.ss.android.application.article.model.FeedItem;

import org.json.JSONObject;

public class ArticleCardInfo {
    public long id = 0;
    public String title = "";
    public boolean hasMoreButton = false;
    public String moreTitle = "";
    public String moreOpenUrl = "";
    public String moreJson = "";

    public void bindFromJson(FeedItem feedItem, JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        JSONObject moreButtonObj = json.optJSONObject("more_button");
        if (moreButtonObj != null) {
            // The raw button object is kept as text in moreJson.
            moreJson = moreButtonObj.toString();
            hasMoreButton = true;
            moreTitle = moreButtonObj.optString("title");
            moreOpenUrl = moreButtonObj.optString("open_url");
        } else {
            hasMoreButton = false;
        }
    }
}
