package com.ss.android.application.article.model;

import org.json.JSONObject;

/**
 * What every item of a list shares: its ids (group, item, aggregation type), its place in the
 * feed (behot_time, in seconds) and the counts and the user's own marks the server sends with
 * it. Stored in the v30_article table by ArticleStore.
 */
public class ArticleItem {
    public final ArticleCategory category;
    public final long groupId;
    public final long itemId;
    public final int aggrType;

    /** The feed time (behot_time), seconds. */
    public long timestamp;
    public String tag;
    public int level;
    /** Order among items of equal time; 0 for a deleted item. */
    public int rank;
    public String shareUrl;

    public int diggCount;
    public int buryCount;
    /** How many users have it in their favourites (repin_count). */
    public int favoriteCount;
    public int commentCount;
    public int likeCount;
    public boolean userDigg;
    public boolean userBury;
    public boolean userLike;
    /** In the user's favourites (user_repin), and since when (seconds). */
    public boolean favorited;
    public long userRepinTime;
    public boolean disliked;
    public boolean banComment;

    /** The server removed it. */
    public boolean deleted;
    /** The user hid it from the lists. */
    public boolean hidden;

    /** When it was first shown in a list, ms. */
    public long impressionTimestamp;
    public long lastImpressionTime;
    /** Its detail was found stored when a list showed it (nothing to preload). */
    public boolean impressed;
    /** When the user last opened it, ms. */
    public long readTime;
    /** When it was last loaded from the store or the server, ms. */
    public long statsTimestamp;

    public ArticleItem(ArticleCategory category, long groupId, long itemId, int aggrType) {
        this.category = category;
        this.groupId = groupId;
        this.itemId = itemId;
        this.aggrType = aggrType;
    }

    /** "i_" + item id when there is one, else "g_" + group id: the key of v30_article. */
    public String getItemKey() {
        return Article.buildKey(groupId, itemId);
    }

    public String getKey() {
        return getItemKey();
    }

    public static String buildItemKey(long groupId, long itemId) {
        return Article.buildKey(groupId, itemId);
    }

    public String getImpressionKey() {
        return getItemKey();
    }

    /**
     * Reads the fields every item has. The ids are final and come with the constructor; counts
     * and flags missing from the JSON keep their values.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        timestamp = json.optLong("behot_time", timestamp);
        tag = json.optString("tag", tag);
        level = json.optInt("level", level);
        shareUrl = json.optString("share_url", shareUrl);
        diggCount = json.optInt("digg_count", diggCount);
        buryCount = json.optInt("bury_count", buryCount);
        favoriteCount = json.optInt("repin_count", favoriteCount);
        commentCount = json.optInt("comment_count", commentCount);
        if (json.has("user_digg")) {
            userDigg = json.optInt("user_digg") > 0 || json.optBoolean("user_digg");
        }
        if (json.has("user_bury")) {
            userBury = json.optInt("user_bury") > 0 || json.optBoolean("user_bury");
        }
        if (json.has("user_repin")) {
            favorited = json.optInt("user_repin") > 0 || json.optBoolean("user_repin");
        }
        userRepinTime = json.optLong("user_repin_time", userRepinTime);
        if (json.has("delete")) {
            deleted = json.optInt("delete") > 0 || json.optBoolean("delete");
        }
    }

    /**
     * Takes the counts and the server's marks from a fresher copy of the same item. The user's own
     * local marks (hidden, read and impression times) only move forward.
     */
    public void copyFrom(ArticleItem other) {
        if (other == null || other == this) {
            return;
        }
        timestamp = other.timestamp;
        tag = other.tag;
        level = other.level;
        shareUrl = other.shareUrl;
        diggCount = other.diggCount;
        buryCount = other.buryCount;
        favoriteCount = other.favoriteCount;
        commentCount = other.commentCount;
        likeCount = other.likeCount;
        userDigg = other.userDigg;
        userBury = other.userBury;
        userLike = other.userLike;
        favorited = other.favorited;
        userRepinTime = other.userRepinTime;
        deleted = other.deleted;
        hidden = hidden || other.hidden;
        impressionTimestamp = Math.max(impressionTimestamp, other.impressionTimestamp);
        lastImpressionTime = Math.max(lastImpressionTime, other.lastImpressionTime);
        readTime = Math.max(readTime, other.readTime);
    }
}
