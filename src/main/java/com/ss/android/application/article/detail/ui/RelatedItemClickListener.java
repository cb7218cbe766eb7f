/*
 * Handles taps on related articles. It reads the ArticleItemHolder from the view's tag, sends an
 * "Article Click" event with the article's ids, and then opens either a video detail or a regular
 * detail screen. Any Throwable along the way is printed and swallowed rather than thrown out of
 * the click.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

import com.ss.android.application.article.detail.ArticleItemHolder;
import com.ss.android.application.article.model.ArticleUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RelatedItemClickListener implements View.OnClickListener {
  final DetailFragment2 fragment;

  RelatedItemClickListener(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    try {
      if (view == null) {
        return;
      }
      Object tag = view.getTag();
      ArticleItemHolder holder = null;
      if (tag instanceof ArticleItemHolder) {
        holder = (ArticleItemHolder) tag;
      }
      // Views without a holder, holders without an article, and articles whose group id is zero or
      // below are ignored.
      if (holder != null && holder.article != null && holder.article.groupId > 0) {
        Map<String, Object> extParams = new HashMap<>();
        extParams.put("View Section", "Related");
        extParams.put("Group ID", holder.article.groupId);
        extParams.put("Item ID", holder.article.itemId);
        extParams.put("Aggr Type", holder.article.aggrType);
        // A missing or malformed logExtra is sent as an empty object so the event and the
        // navigation still happen.
        JSONObject jsonObject;
        try {
          jsonObject = new JSONObject(holder.article.logExtra);
        } catch (Exception e) {
          jsonObject = new JSONObject();
        }

        fragment.sendEvent(
            "Article Click",
            extParams,
            jsonObject);

        // The detail type decides the route: video types go to openVideoDetail with the whole
        // article, and all others pass ids and types separately.
        if (ArticleUtils.isVideoType(holder.article.detailType)) {
          fragment.openVideoDetail(holder.article);
        } else {
          long groupId = holder.article.groupId;
          long itemId = holder.article.itemId;
          int aggrType = holder.article.aggrType;
          int itemType = holder.article.detailType;
          // The options for the new screen mark "Related" as the source section and are passed on
          // as a JSON string.
          JSONObject optionsObj = fragment.createEventJson(false);
          optionsObj.put("Source Section", "Related");
          String sourceName = fragment.getSourceName(holder.sourceInfo);
          DetailFragment2.openDetail(fragment.context, groupId, itemId, aggrType, itemType,
              holder.article.logExtra, optionsObj.toString(), sourceName);
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
