/*
 * Handles taps on related-article rows: it reads the ArticleItemHolder from the view's tag and
 * logs an Article Click event, then opens video articles directly and other articles as a new
 * related detail screen.
 */
package com.ss.android.application.article.detail;

import android.view.View;

import com.ss.android.application.article.model.ArticleUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RelatedArticleClickListener implements View.OnClickListener {

    final DetailActivity activity;

    RelatedArticleClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(view == null){
            return;
        }
        // Any Throwable from logging, building JSON or opening is caught and printed, so a failing
        // row never propagates out of the click.
        try{
            ArticleItemHolder holder = null;
            Object tag = view.getTag();

            if(tag instanceof ArticleItemHolder){
                holder = (ArticleItemHolder) tag;
            }

            // Rows without a holder or an article, or with a group id of zero or below, are
            // ignored before anything is logged.
            if(holder == null || holder.article == null || holder.article.groupId <= 0){
                return;
            }

            Map<String, Object> extraJson = new HashMap<>();
            extraJson.put("View Section", "Related");
            extraJson.put("Group ID", holder.article.groupId);
            extraJson.put("Item ID", holder.article.itemId);
            extraJson.put("Aggr Type", holder.article.aggrType);
            // If logExtra fails to parse as JSON, an empty object is logged instead.
            JSONObject logObject;
            try{
                logObject = new JSONObject(holder.article.logExtra);
            }catch(Exception e){
                logObject = new JSONObject();
            }
            activity.logEvent("Article Click", extraJson, logObject);

            // Video articles stop here and skip the related-section parameters built below.
            if(ArticleUtils.isVideoType(holder.article.articleType)){
                activity.openArticle(holder.article);
                return;
            }

            long groupId = holder.article.groupId;
            long itemId = holder.article.itemId;
            int aggrType = holder.article.aggrType;
            int type = holder.article.articleType;

            // Event params are built with false and tagged with the Related source section, then
            // passed on as a string.
            JSONObject object = activity.buildEventParams(false);
            object.put("Source Section", "Related");
            DetailActivity.openRelatedArticle(activity, groupId, itemId, aggrType, type, holder.article.logExtra, object.toString());
        }catch(Throwable e){
            e.printStackTrace();
        }

    }

}
