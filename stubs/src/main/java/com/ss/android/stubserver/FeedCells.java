// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** Builds feed cells (the article objects of feed, related and favourite lists). */
public final class FeedCells {
    private FeedCells() {}

    /** The feed cell for one article; comment_count counts the comments stored right now. */
    public static JsonObject cell(NewsData data, NewsData.Article a) {
        JsonObject cell = new JsonObject();
        cell.addProperty("cell_type", 0);
        cell.addProperty("behot_time", a.behotTime);
        JsonObject logExtra = new JsonObject();
        logExtra.addProperty("group_id", a.groupId);
        cell.addProperty("log_extra", logExtra.toString());
        cell.addProperty("group_id", a.groupId);
        cell.addProperty("item_id", a.itemId);
        cell.addProperty("aggr_type", a.aggrType);
        cell.addProperty("title", a.title);
        cell.addProperty("source", a.source);
        cell.addProperty("abstract", a.abstractText);
        cell.addProperty("url", a.url);
        if (a.articleUrl != null) {
            cell.addProperty("article_url", a.articleUrl);
            cell.addProperty("article_alt_url", a.articleAltUrl);
        }
        cell.addProperty("publish_time", a.publishTime);
        cell.addProperty("comment_count", data.commentCount(a.groupId));
        cell.addProperty("digg_count", a.diggCount);
        if (a.shareUrl != null) {
            cell.addProperty("share_url", a.shareUrl);
        }
        if (a.imageList != null && !a.imageList.isEmpty()) {
            cell.add("image_list", NewsData.GSON.toJsonTree(a.imageList));
        }
        if (a.largeImage != null) {
            cell.add("large_image", NewsData.GSON.toJsonTree(a.largeImage));
        }
        if (a.videoStyle != null) {
            cell.addProperty("video_style", a.videoStyle);
        }
        cell.addProperty("has_video", a.hasVideo);
        if (a.videoId != null) {
            JsonObject video = new JsonObject();
            video.addProperty("id", a.videoId);
            cell.add("video", video);
        }
        if (a.detailType != null) {
            cell.addProperty("detail_type", a.detailType);
        }
        if (a.articleType != null) {
            cell.addProperty("article_type", a.articleType);
        }
        return cell;
    }

    /** Cells for a list of articles, in the same order. */
    public static JsonArray cells(NewsData data, List<NewsData.Article> articles) {
        JsonArray out = new JsonArray();
        for (NewsData.Article a : articles) {
            out.add(cell(data, a));
        }
        return out;
    }
}
