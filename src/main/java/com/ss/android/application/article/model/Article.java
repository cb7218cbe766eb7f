/*
 * Feed article model built on ArticleItem. parseJson fills it from a server JSON object and keeps
 * the raw JSON of the image list, comment, large and middle images and author next to the parsed
 * objects. copyFrom merges a freshly parsed article into a cached instance. appendExtraData and
 * parseExtraData carry the video, like, author and toolbar fields through a single JSON string,
 * extraDataJson. The many predicates turn detailType, articleType, groupFlags, preloadWeb,
 * toolbarType and the comment state into decisions about preloading, feed treatment and detail
 * pages.
 */
package com.ss.android.application.article.model;

import com.ss.android.application.article.ads.BaseAd;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.network.connectivity.NetworkType;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article extends ArticleItem {

    public String source;
    public String title;
    public String url;
    public String displayUrl;
    public String displayTitle;
    public String city;
    @Deprecated
    public int rebackFlag;

    public long publishTime;
    public String abstractText;

    /**
     * Set only when at least one image parsed; parseJson first resets it to "".
     */
    public String imageListJson;   // json cache
    public List<ImageInfo> imageList;
    public ImageInfo largeImage;
    public ImageInfo middleImage;
    public String largeImageJson;
    public String middleImageJson;

    /**
     * Holds the raw comment object only when parseComment produced commentInfo.
     */
    public String commentJson;  // json cache
    public Comment commentInfo;

    public int articleType;
    public int detailType;
    public int articleSubType;
    public String articleUrl;
    public String articleAltUrl;
    /**
     * Read by shouldPreload: 1 preloads on any connected network, 2 on Wi-Fi only, and any other
     * value never preloads.
     */
    public int preloadWeb;
    /**
     * isVisibleTo requires this to be 1.
     */
    public int groupType;
    public String subjectLabel;
    public long itemVersion;
    public long subjectGroupId;

    public boolean hasImage;
    public int hotCount;
    public String keywords;

    public boolean optionFlag;
    public boolean stateFlag;
    public String extraText;
    public boolean filtered;
    public long lastUpdateTime;
    public long extraTime;
    // a value above zero blocks web preloading
    public long webPreloadTime;

    // video id
    public String id;

    // article tc head text, 可为空
    public String tcHeadText;

    // open Url
    public String openUrl;

    /**
     * Tag for details about how many times an article has been viewed.
     */
    public long viewCount;

    public int toolbarType;

    public String videoType;
    public double duration;
    public String title2;
    public String description;
    public int endTime;
    public int startTime;
    public int autoPlay;

    /**
     * Written by appendExtraData and read back by parseExtraData.
     */
    public String extraDataJson;

    public String videoDetailStr;

    public List<String> adVideoClickTrackUrls;
    /**
     * After parseJson this holds the first URL, returned through BaseAd.parseUrlList's out array;
     * after parseExtraData it holds the stored string the list was parsed from.
     */
    public String adVideoClickTrackUrl;

    public String reason;
    @Deprecated
    public Highlight highlight;

    public int natantLevel;
    /**
     * Bit 0x4 is the natant flag, tested by hasNatantFlag; bits 0x7000 are the redirect flags,
     * tested by hasRedirectFlag.
     */
    public int groupFlags;

    public String outerSchema;

    // open page url
    public String openPageUrl;

    public String authorJson;
    public ImageInfo avatar;
    public String authorName;

    public boolean detailContentFold;
    //detail original delay
    public double detailOriginalDelay;

    /** 0 comments shown, 1 no comments (also when ban_comment is set), 2 comments and actions hidden. */
    public int commentMode;
    public int shareCount;
    public ArticleOwner owner;


    public Article(long groupId, long itemId, int aggrType) {
        super(ArticleCategory.ARTICLE, groupId, itemId, aggrType);
    }

    /**
     * A positive item id wins over the group id: itemId 7 gives "i_7", and itemId 0 with groupId
     * 42 gives "g_42". getImpressionKey builds the same form.
     */
    public static String buildKey(long groupId, long itemId) {
        String key;
        if (itemId > 0) {
            key = "i_" + String.valueOf(itemId);
        } else {
            key = "g_" + String.valueOf(groupId);
        }
        return key;
    }

    /**
     * True for keys starting with "r", such as getStatKey's "r-g-..." form; keys from buildKey
     * never match.
     */
    public static boolean isRecommendedKey(String key) {
        return !StringUtils.isEmpty(key) && key.startsWith("r");
    }

    /**
     * Decode video details from json.
     */
    private void parseVideoDetail(String videoDetail) {
        // Malformed JSON makes the constructor throw before any field is assigned, so nothing
        // changes. duration is read as an int, so fractional seconds are dropped, and auto_play
        // defaults to 1.
        if (!StringUtils.isEmpty(videoDetail)) {
            try {
                JSONObject json = new JSONObject(videoDetail);
                videoDetailStr = json.toString();
                videoType = json.optString("type");
                id = json.optString("id");
                description = json.optString("description");
                title2 = json.optString("title");
                duration = json.optInt("duration");
                autoPlay = json.optInt("auto_play", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns [start, length] pairs into a flat [start, end, ...] array: [[0,3],[5,2]] gives
     * [0,3,5,7]. Returns null for a null or empty input, more than 10 ranges, a pair not of two
     * numbers, a zero or negative length, or a start before the previous end: [[0,3],[2,2]] fails
     * because 2 < 3, while [[0,3],[3,1]] is accepted.
     */
    private static int[] parseTimeRanges(JSONArray jtags) throws JSONException {
        int[] results = null;
        if (jtags != null && jtags.length() > 0) {
            int sz = jtags.length();
            if (sz > 10) {
                return null;
            }
            results = new int[sz * 2];
            int prev = 0;
            for (int i = 0, j = 0; i < sz; i++) {
                JSONArray range = jtags.getJSONArray(i);
                if (range.length() != 2) {
                    return null;
                }
                int pos = range.getInt(0);
                int end = pos + range.getInt(1);
                if (pos < prev || end <= pos) {
                    return null;
                }
                results[j++] = pos;
                results[j++] = end;
                prev = end;
            }
        }
        return results;
    }

    /**
     * Entries that ImageInfo.fromJson turns into null are skipped; a non-object entry throws and
     * abandons the whole list.
     */
    private List<ImageInfo> parseItemList(JSONArray jsonList)
            throws JSONException {
        List<ImageInfo> list = new ArrayList<>();
        int count = jsonList.length();
        for (int i = 0; i < count; i++) {
            JSONObject json = jsonList.getJSONObject(i);
            ImageInfo item = ImageInfo.fromJson(json, false);
            if (item != null) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Empty input does nothing. Any exception is swallowed, so authorName may be set while avatar
     * is not.
     */
    private void parseAuthor(String jsonStr) {
        try {
            if (StringUtils.isEmpty(jsonStr)) {
                return;
            }
            JSONObject json = new JSONObject(jsonStr);

            authorName = json.optString("name");
            if (json.has("avatar")) {
                JSONObject imgJson = json.getJSONObject("avatar");
                avatar = ImageInfo.fromJson(imgJson, false);
            }
        } catch (Exception e) {
        }
    }

    // find the impression record for this id
    @Override
    public String getImpressionKey() {
        return itemId > 0 ? "i_" + itemId : "g_" + groupId;
    }

    /**
     * A null argument or the article itself is a no-op; the ArticleItem part is copied first. Most
     * fields are overwritten, but abstractText only takes a non-empty value, banComment can only
     * turn true, and lastUpdateTime only grows. Fields such as city, keywords, owner, highlight,
     * commentMode and the JSON caches keep this instance's values.
     */
    public void copyFrom(Article article) {
        if (article == null || article == this) {
            return;
        }
        copyFrom((ArticleItem) article);

        source = article.source;
        title = article.title;
        url = article.url;
        publishTime = article.publishTime;
        if (!StringUtils.isEmpty(article.abstractText)) {
            abstractText = article.abstractText;
        }
        imageList = article.imageList;
        largeImage = article.largeImage;
        middleImage = article.middleImage;
        commentInfo = article.commentInfo;
        if (article.banComment) {
            banComment = article.banComment;
        }
        articleType = article.articleType;
        detailType = article.detailType;
        articleSubType = article.articleSubType;
        articleUrl = article.articleUrl;
        articleAltUrl = article.articleAltUrl;
        preloadWeb = article.preloadWeb;
        displayUrl = article.displayUrl;
        displayTitle = article.displayTitle;
        groupType = article.groupType;
        itemVersion = article.itemVersion;
        subjectGroupId = article.subjectGroupId;
        natantLevel = article.natantLevel;
        groupFlags = article.groupFlags;

        tcHeadText = article.tcHeadText;
        openUrl = article.openUrl;

        openPageUrl = article.openPageUrl;
        outerSchema = article.outerSchema;

        // Construct the video details.
        id = article.id;
        duration = article.duration;
        autoPlay = article.autoPlay;
        videoType = article.videoType;
        viewCount = article.viewCount;
        description = article.description;
        title2 = article.title2;
        endTime = article.endTime;
        startTime = article.startTime;
        videoDetailStr = article.videoDetailStr;
        toolbarType = article.toolbarType;
        reason = article.reason;
        //only change lastUpdateTime when article's lastUpdateTime bigger
        if (article.lastUpdateTime > lastUpdateTime) {
            lastUpdateTime = article.lastUpdateTime;
        }

        authorJson = article.authorJson;
        avatar = article.avatar;
        authorName = article.authorName;

        detailContentFold = article.detailContentFold;
        detailOriginalDelay = article.detailOriginalDelay;
    }

    /**
     * set image list from json array.
     *
     * @param jsonList
     * @throws JSONException
     */
    public void parseImageList(JSONArray jsonList) throws JSONException {
        // An empty result leaves imageList and imageListJson as they were.
        List<ImageInfo> list = parseItemList(jsonList);
        if (!list.isEmpty()) {
            imageListJson = jsonList.toString();
            imageList = list;
        }
    }

    /**
     * Resolve from json obj
     *
     * @param json
     */
    @Override
    public void parseJson(JSONObject json) {
        // Each optional block below first resets its cached JSON and parsed object, so re-parsing
        // JSON that lacks a key drops the old value instead of keeping it.
        super.parseJson(json);

        source = json.optString("source");
        title = json.optString("title");
        url = json.optString("url");
        displayUrl = json.optString("display_url");
        displayTitle = json.optString("display_title");
        city = json.optString("city");
        keywords = json.optString("keywords");

        publishTime = json.optLong("publish_time");
        hotCount = json.optInt("hot");
        hasImage = json.optBoolean("has_image");
        abstractText = json.optString("abstract");

        //parse imageList
        imageListJson = "";
        imageList = null;
        // A non-array image_list gives null from optJSONArray, and the resulting exception is
        // logged and leaves imageList null.
        if (json.has("image_list")) {
            try {
                JSONArray ja = json.optJSONArray("image_list");
                parseImageList(ja);
            } catch (Exception ex) {
                Logger.w("Article", "parse image_list exception: " + ex);
            }
        }

        // parse comment
        commentJson = "";
        commentInfo = null;
        // A comment whose comment_id is not positive leaves commentInfo null, so commentJson stays
        // "".
        if (json.has("comment")) {
            try {
                JSONObject commentJson = json.getJSONObject("comment");
                parseComment(commentJson);
                if (commentInfo != null) {
                    this.commentJson = commentJson.toString();
                }
            } catch (Exception ex) {
            }
        }

        // parse large image
        largeImageJson = "";
        largeImage = null;
        if (json.has("large_image")) {
            try {
                JSONObject json2 = json.getJSONObject("large_image");
                if (json2 != null) {
                    largeImage = ImageInfo.fromJson(json2, true);
                    if (largeImage != null) {
                        largeImageJson = json2.toString();
                    }
                }
            } catch (Exception e) {
            }
        }

        // parse middle image
        middleImageJson = "";
        middleImage = null;
        if (json.has("middle_image")) {
            try {
                JSONObject json2 = json.getJSONObject("middle_image");
                middleImage = ImageInfo.fromJson(json2, false);
                if (middleImage != null) {
                    middleImageJson = json2.toString();
                }
            } catch (Exception e) {
            }
        }

        groupType = json.optInt("group_type");
        subjectLabel = json.optString("subject_label");
        itemVersion = json.optLong("item_version");
        subjectGroupId = json.optLong("subject_group_id");

        articleType = json.optInt("article_type");
        articleSubType = json.optInt("article_sub_type");
        articleUrl = json.optString("article_url");
        articleAltUrl = json.optString("article_alt_url");
        preloadWeb = json.optInt("preload_web");

        // Any positive ban_comment counts as banned.
        banComment = json.optInt("ban_comment") > 0;
        natantLevel = json.optInt("natant_level");
        groupFlags = json.optInt("group_flags");

        tcHeadText = json.optString("tc_head_text");
        openUrl = json.optString("open_url");
        outerSchema = json.optString("outer_schema");

        openPageUrl = json.optString("open_page_url");
        viewCount = json.optLong("view_count");

        detailContentFold = json.optBoolean("detail_content_fold");
        // Read as a long, so fractional delays are lost before the value is stored as a double.
        detailOriginalDelay = json.optLong("detail_original_delay");

        JSONObject videoJson = json.optJSONObject("video");
        if (videoJson != null) {
            videoDetailStr = videoJson.toString();
            parseVideoDetail(videoDetailStr);
        }

        JSONObject authorJson = json.optJSONObject("author");
        if (authorJson != null) {
            this.authorJson = authorJson.toString();
            parseAuthor(this.authorJson);
        }

        // Construct the detail type.
        detailType = json.optInt("detail_type", 1);

        // Built from the same author object; without an author the previous owner is kept.
        if (authorJson != null) {
            owner = ArticleOwner.fromJson(authorJson);
        }

        // Like state changes only when the key is present, so a payload without it keeps the
        // earlier value.
        if (json.has("user_like")) {
            userLike = json.optBoolean("user_like");
        }

        if (json.has("like_count")) {
            likeCount = json.optInt("like_count");
        }

        // One-slot out array through which BaseAd.parseUrlList hands back a single URL.
        String[] adVideoUrls = new String[1];
        try {
            // getJSONArray throws when the key is missing or not an array; this is swallowed and
            // leaves both track-URL fields as they were.
            JSONArray adUrls = json.getJSONArray("ad_video_click_track_urls");
            if (adUrls != null) {
                adVideoClickTrackUrls = BaseAd.parseUrlList(adUrls, adVideoUrls);
                adVideoClickTrackUrl = adVideoUrls[0];
            }
        } catch (JSONException e) {
            // do nothing.
        }

        reason = json.optString("reason");
        // Parse highlight fields.
        highlight = new Highlight();
        try {
            JSONObject highlightJson = json.optJSONObject("highlight");
            if (highlightJson != null) {
                highlight.titleRanges = parseTimeRanges(highlightJson.optJSONArray("title"));
                highlight.abstractRanges = parseTimeRanges(highlightJson.optJSONArray("abstract"));
            }
        } catch (Exception e) {
        }

        highlight.tipType = json.optInt("tip");

        // Get reback state from json object.
        if (json.has("reback_flag")) {
            rebackFlag = json.optInt("reback_flag");
        }

        toolbarType = json.optInt("toolbar_type");
    }

    /**
     * True only for group type 1 when the given value differs from itemVersion.
     */
    public boolean isVisibleTo(long LastReadTime) {
        return groupType == 1 && LastReadTime != itemVersion;
    }

    // 是否应该预加载网页
    public boolean shouldPreload(NetworkType connType, boolean mobileToMoble) {
        // Example: preloadWeb 2 on a mobile network gives false and on Wi-Fi gives true;
        // preloadWeb 1 on any connected network gives true, unless webPreloadTime is already
        // positive.
        if (!hasWebUrl()) {
            return false;
        }

        if (connType == null || connType == NetworkType.NONE) {
            return false;
        }

        if (webPreloadTime > 0) {
            return false;
        }

        if (preloadWeb == 2 && connType != NetworkType.WIFI) {
            return false;
        }

        return preloadWeb == 1 || preloadWeb == 2;
    }

    public void setImpressionTime(long ts) {
        // A non-positive timestamp is ignored, so an earlier impression is kept.
        if (ts > 0) {
            if (Logger.debug()) {
                Logger.d("Article", "set impression : gid = "
                        + groupId + ", iid = " + itemId + ", aggr_type = " + aggrType + ", title = " + title + ", ts = " + ts);
            }
            impressionTimestamp = ts;
        }
    }

    /**
     * Fill commentInfo.
     *
     * @param json
     * @throws JSONException
     */
    public void parseComment(JSONObject json) throws JSONException {
        // Parse comment info.
        Comment comment = new Comment();
        comment.id = json.getLong("comment_id");
        if (comment.id > 0) {
            comment.pinned = json.optInt("from_friend", 0) > 0;
            comment.createTime = json.optLong("create_time");
            comment.userId = json.optLong("user_id");
            comment.userName = json.optString("screen_name");
            comment.avatarUrl = json.optString("avatar_url");
            comment.text = json.optString("text");
            comment.diggCount = json.optInt("digg_count");
            comment.buryCount = json.optInt("bury_count");
            comment.userDigg = json.optInt("user_digg") > 0;
            comment.userBury = json.optInt("user_bury") > 0;

            comment.id = json.optLong("comment_id");
            comment.replyCount = json.optInt("reply_count");
            comment.userId = json.optLong("user_id");
            comment.avatarUrl = json.optString("avatar_url");
            comment.userName = json.optString("user_name");
            comment.userVerified = json.optBoolean("user_verified");
            commentInfo = comment;
        }
    }

    public boolean hasWebUrl() {
        // Only article type 1 with a non-empty articleUrl counts as having a web URL.
        return articleType == 1 && !StringUtils.isEmpty(articleUrl);
    }

    public boolean isWebArticle() {
        return detailType == 0 && !StringUtils.isEmpty(articleUrl);
    }

    public boolean isTopicType() {
        return detailType == 1;
    }

    public boolean isNormalArticle() {
        return detailType == 0;
    }

    public boolean isPostType() {
        return detailType == 7;
    }

    /** A post is about its discussion: its page goes to the comments first. */
    public boolean isCommentFirst() {
        return isPostType();
    }

    /**
     * Bit 0x4 of groupFlags counts only for articles that pass hasWebUrl.
     */
    public boolean hasNatantFlag() {
        boolean ret = false;
        if (hasWebUrl()) {
            ret = (groupFlags & 4) > 0;
        }
        return ret;
    }

    public boolean isPlaceholder() {
        return false;
    }

    /**
     * A topic (1) or post (7), or a detailType 0 article with a URL that fails hasWebUrl,
     * qualifies, provided it is not filtered, not a video ad and has no openUrl. Example:
     * detailType 0 with articleType 1 and a URL gives false.
     */
    public boolean isNormalFeedItem() {
        boolean ret = (isWebArticle() && !hasWebUrl()) ||
                isTopicType() || isPostType();
        ret = ret && !filtered && !isVideoAd() && StringUtils.isEmpty(openUrl);
        return ret;
    }

    public boolean hasRedirectFlag() {
        boolean ret = false;
        // Any of bits 0x1000, 0x2000 or 0x4000 sets the flag, e.g. groupFlags 0x2000; natantLevel
        // 2 sets it regardless of flags.
        ret = (groupFlags & 0x7000) != 0;
        ret = natantLevel == 2 || ret;
        return ret;
    }

    public boolean isVideoArticle() {
        return detailType == 5 || detailType == 6;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    /**
     * Parse video details from extra data info.
     */
    public void parseExtraData() {
        // Reads the keys that appendExtraData writes. Missing keys fall back to opt defaults, so
        // detailType becomes 0 here rather than the 1 used by parseJson, and impressionTimestamp
        // is assigned directly, bypassing setImpressionTime's positive check.
        if (StringUtils.isEmpty(extraDataJson)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(extraDataJson);
            // The stored value is the single track-URL string, which BaseAd turns back into the
            // list.
            adVideoClickTrackUrl = json.optString("ad_video_click_track_urls");
            adVideoClickTrackUrls = BaseAd.parseUrlListFromString(adVideoClickTrackUrl);

            impressionTimestamp = json.optLong("impression_timestamp");
            reason = json.optString("reason");
            userLike = json.optBoolean("user_like");
            likeCount = json.optInt("like_count");
            detailType = json.optInt("detail_type");
            String videoDetail = json.optString("video_detail_str");
            viewCount = json.optLong("view_count");

            detailOriginalDelay = json.optLong("detail_original_delay");
            detailContentFold = json.optBoolean("detail_content_fold");

            if (videoDetail != null) {
                parseVideoDetail(videoDetail);
            }

            // appendExtraData stored the author JSON as a string, which parseAuthor re-parses.
            authorJson = json.optString("author");
            if (authorJson != null) {
                parseAuthor(authorJson);
            }

            toolbarType = json.optInt("toolbar_type");

        } catch (JSONException e) {
            Logger.d("Article", "exception in parseExtraData : " + e.toString());
        }
    }

    /**
     * Keys contain spaces ("Group ID") and differ from the snake_case keys used elsewhere; a
     * JSONException yields null.
     */
    public JSONObject buildImpressionJson() {
        JSONObject result;
        try {
            result = new JSONObject();
            result.put("Group ID", groupId);
            result.put("Item ID", itemId);
            result.put("Aggr Type", aggrType);
        } catch (JSONException e) {
            result = null;
        }

        return result;
    }

    /**
     * Save video details into extra data.
     */
    public void appendExtraData() {
        // The track-URL list itself is not stored, only adVideoClickTrackUrl. Under org.json,
        // putting a null value removes the key, so a null reason or author is simply absent and
        // parseExtraData reads it as "".
        JSONObject obj = new JSONObject();
        try {
            obj.put("ad_video_click_track_urls", adVideoClickTrackUrl);
            obj.put("impression_timestamp", impressionTimestamp);
            obj.put("reason", reason);
            obj.put("user_like", userLike);
            obj.put("like_count", likeCount);
            obj.put("detail_type", detailType);
            obj.put("view_count", viewCount);
            obj.put("video_detail_str", videoDetailStr);
            obj.put("author", authorJson);
            obj.put("detail_original_delay", detailOriginalDelay);
            obj.put("detail_content_fold", detailContentFold);
            obj.put("toolbar_type", toolbarType);
            extraDataJson = obj.toString();
        } catch (JSONException e) {
            Logger.d("Article", "exception in appendExtraData : " + e.toString());
        }
    }

    public boolean hasImpression() {
        // lastImpressionTime comes from ArticleItem; either timestamp being positive counts.
        return lastImpressionTime > 0 || impressionTimestamp > 0;
    }

    public boolean hasRebackFlag() {
        return rebackFlag > 0;
    }

    public String getStatKey() {
        // Example: groupId 42 and itemId 7 give "r-g-42i-7", which isRecommendedKey accepts.
        return "r-g-" + String.valueOf(groupId) + "i-" + String.valueOf(itemId);
    }

    public boolean isVideoDetailType() {
        return isVideoArticle();
    }

    public boolean isLiveArticle() {
        return detailType == 6;
    }

    public boolean isVideoAd() {
        return detailType == 5;
    }

    /**
     * Check if a video id and a large or middle image are present.
     */
    public boolean hasValidImages() {
        // ArticleUtils.isValidAdVideo requires this for detail type 5.
        return !StringUtils.isEmpty(id) && (largeImage != null || middleImage != null);
    }

    /** A key made by buildKey ("i_" + item id or "g_" + group id). */
    public static boolean isItemKey(String key) {
        return !StringUtils.isEmpty(key) && (key.startsWith("i_") || key.startsWith("g_"));
    }

    /**
     * shareUrl with utm_source / utm_medium for the channel it goes out on; shareUrl itself when
     * it is empty or no source is given.
     */
    public String getShareUrl(String source, String medium) {
        // Example: shareUrl "s?p=1", source "fb" and no medium give
        // "s?p=1&utm_source=fb&utm_campaign=client_share"; without a '?' the first separator is
        // '?'.
        if (StringUtils.isEmpty(shareUrl) || StringUtils.isEmpty(source)) {
            return shareUrl;
        }
        StringBuilder sb = new StringBuilder(shareUrl);
        sb.append(shareUrl.indexOf('?') < 0 ? '?' : '&');
        sb.append("utm_source=").append(encode(source));
        if (!StringUtils.isEmpty(medium)) {
            sb.append("&utm_medium=").append(encode(medium));
        }
        sb.append("&utm_campaign=client_share");
        return sb.toString();
    }

    public String buildShareUrl(String source, String medium) {
        return getShareUrl(source, medium);
    }

    private static String encode(String s) {
        try {
            // Java requires every platform to support UTF-8, so in practice the fallback of
            // returning the input unencoded is not reached.
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The detail menu state: commentMode, or 1 when only ban_comment is set. */
    public int getCommentMode() {
        // A nonzero commentMode wins, so 2 is returned even when banComment is also set.
        if (commentMode != 0) {
            return commentMode;
        }
        return banComment ? 1 : 0;
    }

    public int getMenuState() {
        // Alias of getCommentMode.
        return getCommentMode();
    }

    public int getCommentState() {
        // Alias of getCommentMode.
        return getCommentMode();
    }

    public boolean isCommentEnabled() {
        return getCommentMode() == 0;
    }

    /** The gallery's comment panel opens only while comments are shown. */
    public boolean hasCommentPanel() {
        return isCommentEnabled();
    }

    /** With every comment part hidden the page does not scroll past the content. */
    public boolean isScrollOverDisabled() {
        return getCommentMode() == 2;
    }

    /** Video pages have no title bar. */
    public boolean isImmersiveType() {
        return isVideoArticle();
    }

    public boolean isWebType() {
        return hasWebUrl();
    }

    public boolean hasArticleType() {
        return isNormalArticle();
    }

    /** A transcoded (alternative) page beside the original address: the page has two tabs. */
    public boolean hasInstantView() {
        return !StringUtils.isEmpty(articleAltUrl) && !StringUtils.isEmpty(articleUrl);
    }

    /** The page at articleUrl talks to the app's JS bridge (web articles). */
    public boolean supportJs() {
        return hasWebUrl();
    }

    /** The page shown talks to the JS bridge: the local template, or a web page that does. */
    public boolean isJsArticle() {
        // Example: detailType 1 gives true; detailType 0 with a URL but articleType 0 gives false.
        return !isWebArticle() || supportJs();
    }

    /** Tool bar style 1 is the dark one (as gallery posts use). */
    public boolean hasDarkStyle() {
        return toolbarType == 1;
    }

    /** Detail type 5 plays in the YouTube player, 6 in a web page (the detail's content). */
    public boolean isYoutubeVideo() {
        return detailType == 5;
    }

    public boolean needsWebVideo() {
        return detailType == 6;
    }

    public boolean canPlayYoutube() {
        return isYoutubeVideo() && !StringUtils.isEmpty(id);
    }

    /** The ids in the event form of buildImpressionJson plus title and source, which the article page shows. */
    public JSONObject toJson() {
        // Null whenever buildImpressionJson fails.
        JSONObject result = buildImpressionJson();
        if (result != null) {
            try {
                result.put("title", title);
                result.put("source", source);
            } catch (JSONException e) {
                result = null;
            }
        }
        return result;
    }

    public JSONObject getLogParams() {
        // Alias of toJson.
        return toJson();
    }
}
