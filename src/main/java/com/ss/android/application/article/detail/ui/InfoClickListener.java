package com.ss.android.application.article.detail.ui;

import android.view.View;

import com.ss.android.application.article.detail.ArticleItemHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Click handler for a related-article entry. It logs the click and then opens that article's
 * detail page.
 */
class InfoClickListener implements View.OnClickListener {
    final DetailFragment fragment;

    InfoClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The view tag must be an ArticleItemHolder whose article has a positive groupId.
        // Otherwise the click does nothing.
        if (v != null) {
            try {
                Object tag = v.getTag();
                ArticleItemHolder holder = tag instanceof ArticleItemHolder ? (ArticleItemHolder) tag : null;
                if (!(holder == null || holder.article == null || holder.article.groupId <= 0)) {
                    Map<String, Object> dataJson = new HashMap();
                    dataJson.put("View Section", "Related");
                    dataJson.put("Group ID", Long.valueOf(holder.article.groupId));
                    dataJson.put("Item ID", Long.valueOf(holder.article.itemId));
                    dataJson.put("Aggr Type", Integer.valueOf(holder.article.aggrType));
                    // A logExtra that is missing or fails to parse as JSON is logged as an empty
                    // object. Any other exception from here on is caught below. The detail page
                    // is then not opened.
                    JSONObject logExtraJson;
                    try {
                        logExtraJson = new JSONObject(holder.article.logExtra);
                    } catch (Exception parseError) {
                        logExtraJson = new JSONObject();
                    }
                    this.fragment.sendDetailEvent("Article Click", dataJson, logExtraJson);
                    long groupId = holder.article.groupId;
                    long itemId = holder.article.itemId;
                    int aggrType = holder.article.aggrType;
                    int itemType = holder.article.articleType;
                    JSONObject extraJson = this.fragment.applyTheme(false);
                    // The extra JSON marks "Related" as the section the page was opened from.
                    extraJson.put("Source Section", "Related");
                    // The opened page walks the related list, kept as a feed under this article's key.
                    String relatedKey = this.fragment.cacheRelatedFeed(holder.position);
                    DetailFragment.startDetailActivity(this.fragment.hostContext, groupId, itemId, aggrType, itemType, holder.article.logExtra, extraJson.toString(), relatedKey);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
