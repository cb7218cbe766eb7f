/*
 * Footer data for a card. The constructor copies the more-button title, URL and flag from an
 * ArticleCardInfo, gives the FeedItem card order Integer.MAX_VALUE, and writes max_card_order, id
 * and more_button into the item's cardJson. readFromJson parses the same keys back. loading and
 * pinned live only in memory and are not written to JSON.
 */
package com.ss.android.application.article.card;

import com.ss.android.application.article.model.FeedItem;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreButtonInfo {
    public int maxCardOrder;
    public boolean hasMoreButton;
    public String moreTitle;
    public String moreUrl;
    public boolean loading;
    public boolean pinned;

    public MoreButtonInfo() {
    }

    public MoreButtonInfo(FeedItem feedItem, ArticleCardInfo cardInfo) {
        moreTitle = cardInfo.moreTitle;
        moreUrl = cardInfo.moreOpenUrl;
        hasMoreButton = cardInfo.hasMoreButton;
        feedItem.cardOrder = Integer.MAX_VALUE;
        feedItem.cardId = cardInfo.id;
        writeToArticle(feedItem);
    }

    public void writeToArticle(FeedItem feedItem) {
        try {
            // create more json
            JSONObject morejson = null;
            // Existing cardJson is parsed and extended so its other keys survive; invalid text
            // ends in the swallowed exception below, leaving cardJson unchanged.
            if (!StringUtils.isEmpty(feedItem.cardJson)) {
                morejson = new JSONObject(feedItem.cardJson);
            }
            if (morejson == null) {
                morejson = new JSONObject();
            }

            JSONObject moreButtonObj = new JSONObject();
            // When built by the constructor, maxCardOrder is still 0 here because nothing assigns
            // it first.
            morejson.put("max_card_order", maxCardOrder);
            morejson.put("id", feedItem.cardId);
            // The button is written only when a title exists; otherwise more_button is put as
            // null, which in org.json removes any existing key.
            if (!StringUtils.isEmpty(moreTitle)) {
                moreButtonObj.put("title", moreTitle);
                moreButtonObj.put("open_url", moreUrl);
                morejson.put("more_button", moreButtonObj);
            } else {
                morejson.put("more_button", null);
            }
            feedItem.cardJson = morejson.toString();
        } catch (JSONException e) {
            // ignore
        }
    }

    public void readFromJson(FeedItem feedItem, JSONObject json) {
        // The id goes to footerCardId, not to cardId as in CardTitleInfo.
        feedItem.footerCardId = json.optLong("id");
        // Falls back to the max_cart_order key when max_card_order is absent, and to 0 when both
        // are.
        maxCardOrder = json.optInt("max_card_order", json.optInt("max_cart_order"));
        JSONObject moreButtonObj = json.optJSONObject("more_button");
        if (moreButtonObj != null) {
            hasMoreButton = true;
            moreTitle = moreButtonObj.optString("title");
            moreUrl = moreButtonObj.optString("open_url");
        } else {
            hasMoreButton = false;
        }
    }
}
