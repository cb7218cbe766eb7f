/*
 * Holds one comment parsed from a server JSON object, plus helpers that build a quoted reply
 * prefix and keep only comments not already present in a list. fillFromJson fills the fields,
 * falling back to alternate keys for the id, user name and avatar, and precomputes formattedTime.
 * buildQuote and getQuote read only userName and text.
 */
package com.ss.android.application.article.comment;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.utils.kit.string.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
    /**
     * Server id. filterNewComments and CommentList.removeById match comments by this value, and
     * fillFromJson reads it from "id" or else from "comment_id".
     */
    public long id;
    public long groupId;
    public long itemId;
    public int aggrType;
    /**
     * Seconds since the epoch; every formatter in this package multiplies it by 1000 first.
     */
    public long createTime;
    public String userName;
    public String text;
    public String avatarUrl;
    public String platform;
    public boolean userVerified;
    public long userId;
    public String profileUrl;

    public int replyCount;
    public int diggCount;
    public int buryCount;
    public boolean userDigg;
    public boolean userBury;
    public boolean pinned;
    public String sourceName;
    public String sourceUrl;
    /** The server's explanation when a post went through but a bound platform refused it. */
    public String errorTip;
    /**
     * Shared by every instance and used only in fillFromJson; the pattern gives month-day and
     * 24-hour time without a year.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    public String formattedTime;

    public Comment() {
        // Starts empty so views can read it before fillFromJson has run.
        this.formattedTime = "";
    }

    public static String buildQuote(AccountManager accountManager, String userName, String text) {
        // Returns an empty string only when both parts are empty; otherwise the result always
        // begins with a space and "// ".
        if (StringUtils.isEmpty(userName) && StringUtils.isEmpty(text)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder(" ");
            builder.append("// ");
            if (!StringUtils.isEmpty(userName)) {
                // Example: userName "Ann" and text "hi" give " // @Ann: hi"; an empty name with
                // text "hi" gives " // hi".
                builder.append("@").append(userName).append(": ");
            }

            if (!StringUtils.isEmpty(text)) {
                builder.append(text);
            }

            return builder.toString();
        }
    }

    /**
     * Returns the comments of src whose id appears neither in base nor earlier in src, in src
     * order. A null or empty src yields an empty list, a null base counts as empty, and neither
     * input list is changed.
     */
    public static List<Comment> filterNewComments(List<Comment> base, List<Comment> src) {
        ArrayList newList = new ArrayList();
        if (src != null && !src.isEmpty()) {
            if (base == null) {
                base = new ArrayList();
            }

            // The map serves only as an id set; the single shared value is never read.
            Object obj = new Object();
            HashMap baseIds = new HashMap();
            Iterator iterator = ((List) base).iterator();

            while (iterator.hasNext()) {
                Comment comment = (Comment) iterator.next();
                baseIds.put(comment.id, obj);
            }

            iterator = src.iterator();

            while (iterator.hasNext()) {
                Comment comment = (Comment) iterator.next();
                if (!baseIds.containsKey(comment.id)) {
                    // Recording the id here also drops later duplicates within src itself, e.g.
                    // src ids [5, 7, 5] against base ids [7] give only the first 5.
                    baseIds.put(comment.id, obj);
                    newList.add(comment);
                }
            }
        }

        return newList;
    }

    public String getQuote(AccountManager accountManager) {
        return buildQuote(accountManager, this.userName, this.text);
    }

    public void fillFromJson(JSONObject obj) throws JSONException {
        // An id is required: "id" wins, then "comment_id"; if neither is present, parsing fails
        // before any field is set.
        if (obj.has("id")) {
            this.id = obj.getLong("id");
        } else {
            if (!obj.has("comment_id")) {
                throw new JSONException("must have comment id");
            }

            this.id = obj.getLong("comment_id");
        }

        this.groupId = obj.optLong("group_id");
        this.itemId = obj.optLong("item_id");
        this.aggrType = obj.optInt("aggr_type");
        this.createTime = obj.optLong("create_time");
        this.userName = obj.optString("user_name");
        if (StringUtils.isEmpty(this.userName)) {
            this.userName = obj.optString("screen_name");
        }

        // Unlike the other keys, "text" is mandatory: getString throws JSONException when it is
        // absent, leaving the fields assigned above in place.
        this.text = obj.getString("text");
        this.avatarUrl = obj.optString("user_profile_image_url");
        if (StringUtils.isEmpty(this.avatarUrl)) {
            this.avatarUrl = obj.optString("avatar_url");
        }

        this.platform = obj.optString("platform");
        this.userVerified = obj.optBoolean("user_verified");
        this.userId = obj.optLong("user_id");
        this.profileUrl = obj.optString("user_profile_url");
        this.replyCount = obj.optInt("reply_count");
        this.diggCount = obj.optInt("digg_count");
        this.buryCount = obj.optInt("bury_count");
        // The server sends these flags as numbers, and any positive value counts as true.
        this.userDigg = obj.optInt("user_digg") > 0;
        this.userBury = obj.optInt("user_bury") > 0;
        // createTime is in seconds; a missing value (0) formats as the epoch instant in the
        // device's time zone.
        this.formattedTime = dateFormat.format(new Date(this.createTime * 1000L));
    }
}
