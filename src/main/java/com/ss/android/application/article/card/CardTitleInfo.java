/*
 * Header data for a card. The constructor copies the card title, gives the FeedItem card order -1
 * (the footer uses Integer.MAX_VALUE), stores the card id, and merges id and title into the item's
 * cardJson text. readFromJson reads id and title back from such JSON.
 */
package com.ss.android.application.article.card;

import com.ss.android.application.article.model.FeedItem;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTitleInfo {
    public String title;
    public boolean pinned;

    public CardTitleInfo() {
    }

    public CardTitleInfo(FeedItem feedItem, ArticleCardInfo cardInfo) {
        title = cardInfo.title;
        feedItem.cardOrder = -1;
        feedItem.cardId = cardInfo.id;
        writeToArticle(feedItem);
    }

    protected void writeToArticle(FeedItem feedItem) {
        try {
            // create json
            JSONObject json = null;
            // Existing cardJson is parsed and extended so its other keys survive; empty text
            // starts from a new object.
            if (!StringUtils.isEmpty(feedItem.cardJson)) {
                // If the stored text is not valid JSON, the exception is swallowed below and
                // cardJson stays as it was.
                json = new JSONObject(feedItem.cardJson);
            }
            if (json == null) {
                json = new JSONObject();
            }
            json.put("id", feedItem.cardId);
            json.put("title", title);
            feedItem.cardJson = json.toString();
        } catch (JSONException e) {
        }
    }

    public void readFromJson(FeedItem item, JSONObject json) {
        item.cardId = json.optLong("id");
        title = json.optString("title");
    }
}
