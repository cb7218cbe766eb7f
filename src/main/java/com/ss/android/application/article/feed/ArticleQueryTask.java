/*
 * Loads article feeds, article bodies, article info, related articles and category tips from the
 * news API. It turns the JSON replies into FeedItem, ArticleDetail and ArticleInfo objects and
 * writes the results to ArticleStore. An instance carries one FeedLoadRequest: run4Local fills it
 * from the store through loadFeedFromLocal, and run fills it from the network through requestFeed;
 * each posts the request to the handler with what 10 on success or 11 on failure. requestFeed
 * builds the query URL, sends each item to an addCell helper chosen by its cell_type, and saves
 * the list under a time range. Static state is shared by every caller: the host lists and retry
 * limit for fetchArticleDetail, the EOF and error counters, and a throttled cell-location cache.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.location.Address;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.appdata.FeedApiPaths;
import com.ss.android.application.article.ads.AdData;
import com.ss.android.application.article.ads.AdFactory;
import com.ss.android.application.article.ads.FacebookAdInfo;
import com.ss.android.application.article.category.Category;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.ArticleInfo;
import com.ss.android.application.article.detail.DetailArticle;
import com.ss.android.application.article.detail.DetailImageItem;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.model.StringPair;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.location.LocationManager;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.api.RequestPriority;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.Base64Util;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.HeaderGroup;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleQueryTask extends JsonUtils {
  /**
   * Set back to zero after each successful feed parse in requestFeed; no other update to it
   * appears here.
   */
  private static final AtomicInteger errorCount;
  /**
   * Bounds the host loop in fetchArticleDetail and is replaced through setRetryLimit; with the
   * default 3, at most two hosts are requested.
   */
  private static int retryLimit;
  /**
   * Counts EOFException failures seen while OkHttp was enabled; from the second one on,
   * requestFeed enables OkHttp only when the setting is exactly 2.
   */
  private static final AtomicInteger eofCount;
  /**
   * Host lists for the full and content detail endpoints; when either is null or empty,
   * defaultHosts is used instead. The setters store the caller's list reference.
   */
  private static List<String> fullHosts;
  private static List<String> contentHosts;
  private static final List<String> defaultHosts;
  /**
   * Time of the last cell lookup in getLocationInfo; it starts at 0, so the first call always
   * reads the cell.
   */
  private static AtomicLong lastLocationTime;
  /**
   * Network type, area code and cell id, each -1 until known; every read and write locks on this
   * array.
   */
  private static final int[] locationCache;
  private final Context appContext;
  private final Handler handler;
  /**
   * Snapshot from getLocationInfo, taken only for type 1 requests. When it is null, requestFeed
   * sends no loc_mode, lac or cid.
   */
  private final int[] locationInfo;
  private final FeedLoadRequest request;
  private final CategoryManager categoryManager;

  static {
    errorCount = new AtomicInteger();
    retryLimit = 3;
    eofCount = new AtomicInteger();
    fullHosts = null;
    contentHosts = null;
    defaultHosts = new ArrayList<String>();
    ArticleQueryTask.defaultHosts.add("api.newsfeed.example");
    ArticleQueryTask.lastLocationTime = new AtomicLong();
    locationCache = new int[] { -1, -1, -1 };
  }

  /**
   * Keeps the application context rather than the one passed in. The cell location is read right
   * away, and only for type 1 requests, which are the ones requestFeed sends to FEED_URL.
   */
  public ArticleQueryTask(final Context appContext, final Handler handler,
      final FeedLoadRequest request) {
    super(RequestPriority.IMMEDIATE);
    this.appContext = appContext.getApplicationContext();
    this.handler = handler;
    this.request = request;
    if (request != null && request.type == 1) {
      this.locationInfo = getLocationInfo(appContext);
    } else {
      this.locationInfo = null;
    }
    this.categoryManager = CategoryManager.getInstance(appContext);
  }

  /**
   * Tries each detail host in turn and returns the first ArticleDetail that parses. It returns
   * null when every tried host fails, when retryLimit is reached, or when a content request with a
   * referer gets HTTP 304. full selects the full endpoint, which also parses and stores an
   * Article; otherwise the content endpoint is used. A failed request, unparsable or unsuccessful
   * JSON, a group_id mismatch, or an empty body for a live article moves on to the next host.
   */
  public static ArticleDetail fetchArticleDetail(final ArticleStore articleStore,
      final long groupId, final long itemId, final int aggrType, final boolean full,
      final String referer) throws Throwable {
    int i = 0;
    List<String> configuredHosts;
    if (full) {
      configuredHosts = ArticleQueryTask.fullHosts;
    } else {
      configuredHosts = ArticleQueryTask.contentHosts;
    }
    List<String> hosts;
    if (configuredHosts == null || configuredHosts.isEmpty()) {
      hosts = ArticleQueryTask.defaultHosts;
    } else {
      hosts = configuredHosts;
    }
    final Iterator<String> iterator = hosts.iterator();
    while (iterator.hasNext()) {
      final String host = iterator.next();
      // The counter grows before the limit check, so the host at position retryLimit is never
      // requested.
      ++i;
      // fewer than retryLimit hosts are tried
      if (i >= ArticleQueryTask.retryLimit) {
        return null;
      }
      final StringBuilder sb = new StringBuilder("https://");
      sb.append(host);
      if (full) {
        sb.append("/api/217/article/full/1/");
      } else {
        sb.append("/api/217/article/content/1/");
      }
      sb.append(groupId).append("/").append(itemId).append("/").append(aggrType);
      final String url = sb.toString();
      // Passed to requestString and read afterwards, so the ETag and max-age of either a 200 or a
      // 304 reply can be stored.
      final HeaderGroup headerGroup = new HeaderGroup();
      ArrayList<Header> headers = null;
      // Referer and stored detail-token headers go only with content requests that have a referer,
      // which is also the only case where a 304 is handled below.
      if (!full && !StringUtils.isEmpty(referer)) {
        headers = new ArrayList<Header>();
        NetworkUtils.addHeaders(headers, referer, articleStore.getDetailToken(groupId, itemId, aggrType));
      }
      String requestString;
      try {
        requestString = NetworkUtils.requestString(-1, url, true, true, headers, headerGroup, true);
      } catch (Exception ex) {
        // Only a 304 on a content request with a referer counts as a cache hit; any other
        // exception tries the next host.
        if (!(ex instanceof HttpResponseException)
            || ((HttpResponseException) ex).getStatusCode() != 304 || full
            || StringUtils.isEmpty(referer)) {
          continue;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        final Header firstHeader = headerGroup.getFirstHeader("ETag");
        String etag;
        if (firstHeader != null) {
          etag = firstHeader.getValue();
        } else {
          etag = null;
        }
        final long maxAge = NetworkUtils.getMaxAge(headerGroup);
        long cacheMaxAge;
        // A negative max-age, such as one from a missing header, is stored as 0.
        if (maxAge < 0L) {
          cacheMaxAge = 0L;
        } else {
          cacheMaxAge = maxAge;
        }
        // Records that the stored copy is still current, with the new ETag and age, and returns
        // null without trying more hosts.
        articleStore.updateNotModified(groupId, itemId, aggrType, etag, currentTimeMillis, cacheMaxAge);
        if (Logger.isDebug()) {
          Logger.debug("ArticleQueryThread", "article detail get 304 " + groupId + " " + referer);
        }
        return null;
      }
      if (StringUtils.isEmpty(requestString)) {
        continue;
      }
      JSONObject data;
      try {
        JSONObject jsonObject;
        try {
          jsonObject = new JSONObject(requestString);
        } catch (JSONException ex2) {
          ex2.printStackTrace();
          reportResponse(null, url, requestString);
          continue;
        }
        if (!isApiSuccess(jsonObject)) {
          Logger.error("ArticleQueryThread", "get article detail error: " + requestString);
          continue;
        }
        // getJSONObject throws when data is missing; the outer catch then moves on to the next
        // host.
        data = jsonObject.getJSONObject("data");
        final long optLong = data.optLong("group_id");
        // A reply for another group is dropped. For example, a request for group 42 whose reply
        // has no group_id reads 0 here and skips the host.
        if (groupId != optLong) {
          Logger.info("ArticleQueryThread",
              "detail error: group_id unmatch: " + groupId + " " + optLong);
          continue;
        }
      } catch (Exception ex) {
        continue;
      }
      int deleteFlag;
      // Any positive delete value marks the article deleted; 0 or a missing field does not.
      if (data.optInt("delete") > 0) {
        deleteFlag = 1;
      } else {
        deleteFlag = 0;
      }
      final String content = data.optString("content");
      final long fetchTime = System.currentTimeMillis();
      final ArticleDetail articleDetail = new ArticleDetail();
      articleDetail.groupId = groupId;
      articleDetail.itemId = itemId;
      articleDetail.aggrType = aggrType;
      articleDetail.content = content;
      articleDetail.referer = referer;
      articleDetail.fetchTime = fetchTime;
      articleDetail.deleted = (deleteFlag != 0);
      // The raw JSON text of each image array is kept next to the parsed list for
      // saveArticleDetail. If parsing throws, the list stays unset and the string stays empty.
      String imageDetailString = "";
      final JSONArray imageDetailArray = data.optJSONArray("image_detail");
      if (imageDetailArray != null) {
        try {
          articleDetail.imageDetail = ImageInfo.parseList(imageDetailArray, false);
          imageDetailString = imageDetailArray.toString();
        } catch (Exception ex3) {
        }
      }
      String thumbImageString = "";
      final JSONArray thumbImageArray = data.optJSONArray("thumb_image");
      if (thumbImageArray != null) {
        try {
          articleDetail.thumbImage = ImageInfo.parseList(thumbImageArray, false);
          thumbImageString = thumbImageArray.toString();
        } catch (Exception ex4) {
        }
      }
      String galleryString = "";
      final JSONArray galleryArray = data.optJSONArray("gallery");
      if (galleryArray != null) {
        try {
          articleDetail.gallery = DetailImageItem.parseList(galleryArray);
          galleryString = galleryArray.toString();
        } catch (Exception ex5) {
        }
      }
      // A deleted article is accepted with empty content; a live one without content is treated as
      // a bad reply.
      if (!articleDetail.deleted && StringUtils.isEmpty(content)) {
        continue;
      }
      // The full endpoint also carries article metadata, so an Article is built from data. A live
      // one is stored as a feed item under an empty category key; a deleted one gets rank 0 and is
      // not stored.
      if (full) {
        final Article article = new Article(groupId, itemId, aggrType);
        article.parseJson(data);
        article.deleted = (deleteFlag != 0);
        if (article.deleted) {
          article.rank = 0;
        } else {
          final ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
          feedItems.add(new FeedItem("", article.timestamp, article));
          articleStore.addFeedItems(feedItems);
        }
        articleDetail.article = article;
      }
      // A deleted article is only marked in the store and no body is saved. Otherwise the body,
      // the three image JSON strings, the ETag and the clamped max-age are saved with fetchTime.
      if (articleDetail.deleted) {
        articleStore.markDeleted(new Article(groupId, itemId, aggrType));
      } else {
        final Header firstHeader = headerGroup.getFirstHeader("ETag");
        String etag;
        if (firstHeader != null) {
          etag = firstHeader.getValue();
        } else {
          etag = null;
        }
        final long maxAge = NetworkUtils.getMaxAge(headerGroup);
        long cacheMaxAge;
        if (maxAge < 0L) {
          cacheMaxAge = 0L;
        } else {
          cacheMaxAge = maxAge;
        }
        articleStore.saveArticleDetail(groupId, itemId, aggrType, content, etag, galleryString,
            imageDetailString, thumbImageString, fetchTime, cacheMaxAge);
      }
      return articleDetail;
    }
    return null;
  }

  /**
   * Fetches per-article info (related articles, counts, share data, ad slots) and maps the data
   * object onto an ArticleInfo. It returns null for a null article, an empty reply or a
   * non-success API status; malformed JSON throws to the caller. When the reply marks the article
   * deleted and a store is given, the article is marked deleted there.
   */
  public static ArticleInfo fetchArticleInfo(final ArticleStore articleStore, final Article article,
      final long adId, final String category, final int flag, final String from) throws Throwable {
    if (article == null) {
      return null;
    }
    final UrlBuilder urlBuilder = new UrlBuilder(FeedApiPaths.ARTICLE_INFO_URL);
    // args collects the same query values as strings, for the FeedApi path.
    final Map<String, String> args = new HashMap<>();
    urlBuilder.addParam("group_id", article.groupId);
    args.put("group_id", String.valueOf(article.groupId));
    urlBuilder.addParam("item_id", article.itemId);
    args.put("item_id", String.valueOf(article.itemId));
    urlBuilder.addParam("aggr_type", article.aggrType);
    args.put("aggr_type", String.valueOf(article.aggrType));
    urlBuilder.addParam("context", 1);
    urlBuilder.addParam("fb_large_ad", AdFactory.hasDetailLargeAds() ? 1 : 0);
    urlBuilder.addParam("fb_small_ad", AdFactory.hasDetailRightAds() ? 1 : 0);
    args.put("context", String.valueOf(1));
    if (flag > 0) {
      urlBuilder.addParam("flag", flag);
      args.put("flag", String.valueOf(flag));
    }
    if (!StringUtils.isEmpty(from)) {
      urlBuilder.addParam("from", from);
      args.put("from", from);
    }
    if (adId > 0L) {
      urlBuilder.addParam("ad_id", adId);
      args.put("ad_id", String.valueOf(adId));
    }
    if (!StringUtils.isEmpty(category)) {
      // Every local category is reported as news_local; for example, from_category for
      // news_local_x becomes news_local.
      if (category.startsWith("news_local_")) {
        urlBuilder.addParam("from_category", "news_local");
        args.put("from_category", "news_local");
      } else {
        urlBuilder.addParam("from_category", category);
        args.put("from_category", category);
      }
    }
    final String url = urlBuilder.build();
    String response;
    // With use_retrofit_info on, the request goes through FeedApi with args instead of the URL. args
    // mirrors the URL parameters except the two ad flags, which appear only in the URL.
    if (AppData.getInstance().isRetrofitInfoEnabled()) {
      response = FeedApi.getInstance().getArticleInfo(args);
    } else {
      response = NetworkUtils.requestString(-1, url);
    }
    if (StringUtils.isEmpty(response)) {
      return null;
    }
    final JSONObject jsonObject = new JSONObject(response);
    if (!isApiSuccess(jsonObject)) {
      Logger.info("ArticleQueryThread", "get article info error: " + jsonObject);
      return null;
    }
    final JSONObject data = jsonObject.getJSONObject("data");
    final ArticleInfo articleInfo = new ArticleInfo(article.groupId, article.itemId);
    articleInfo.webviewTrackKey = data.optString("webview_track_key");
    articleInfo.contextHtml = data.optString("context");
    articleInfo.infoScript = data.optString("script");
    articleInfo.banComment = (data.optInt("ban_comment") > 0);
    articleInfo.toolbarType = data.optInt("toolbar_type");
    articleInfo.deleted = (data.optInt("delete") > 0);
    articleInfo.isActivity = optBoolean(data, "is_activity", false);
    articleInfo.flags = data.optInt("flags");
    final JSONArray relatedArray = data.optJSONArray("related");
    if (relatedArray != null) {
      // Related entries without a positive group_id are skipped.
      for (int length = relatedArray.length(), i = 0; i < length; ++i) {
        final JSONObject relatedObject = relatedArray.getJSONObject(i);
        final long relatedGroupId = relatedObject.optLong("group_id");
        if (relatedGroupId > 0L) {
          final long relatedItemId = relatedObject.optLong("item_id");
          final int relatedAggrType = relatedObject.optInt("aggr_type");
          final DetailArticle detailArticle = new DetailArticle(relatedGroupId, relatedItemId, relatedAggrType);
          detailArticle.parseJson(relatedObject);
          articleInfo.relatedArticles.add(detailArticle);
        }
      }
    }
    articleInfo.repinUserCount = data.optInt("repin_user_count", 0);
    final JSONArray labelArray = data.optJSONArray("label_list");
    if (labelArray != null) {
      for (int length = labelArray.length(), j = 0; j < length; ++j) {
        final JSONObject labelObject = labelArray.getJSONObject(j);
        // A missing name or label makes getString throw out of the method, while empty values are
        // only skipped.
        final String name = labelObject.getString("name");
        final String label = labelObject.getString("label");
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(label)) {
          articleInfo.labelList.add(new StringPair(name, label));
        }
      }
    }
    articleInfo.userDigg = optBoolean(data, "user_digg", false);
    articleInfo.userBury = optBoolean(data, "user_bury", false);
    // A digg wins over a bury, so a reply with both true ends with userBury false.
    if (articleInfo.userDigg) {
      articleInfo.userBury = false;
    }
    // Count fields default to -1 when absent, which keeps a missing count apart from a real 0.
    articleInfo.diggCount = data.optInt("digg_count", -1);
    articleInfo.buryCount = data.optInt("bury_count", -1);
    articleInfo.repinCount = data.optInt("repin_count", -1);
    articleInfo.commentCount = data.optInt("comment_count", -1);
    articleInfo.liked = optBoolean(data, "user_like", false);
    articleInfo.likeCount = data.optInt("like_count", -1);
    articleInfo.viewCount = data.optInt("view_count", -1);
    final int infoFlag = data.optInt("info_flag", 0);
    // The bits of info_flag are read separately; for example 5 sets showLike and showTwitterShare but
    // not showFacebookShare.
    articleInfo.showLike = ((infoFlag & 0x1) == 0x1);
    articleInfo.showFacebookShare = ((infoFlag & 0x2) == 0x2);
    articleInfo.showTwitterShare = ((infoFlag & 0x4) == 0x4);
    // These strings default to null, not an empty string, when absent.
    articleInfo.shareUrl = data.optString("share_url", null);
    articleInfo.displayUrl = data.optString("display_url", null);
    articleInfo.displayTitle = data.optString("display_title", null);
    articleInfo.actionDesc = data.optString("action_desc", null);
    articleInfo.maxRelatedCount = data.optInt("related_fold_size");
    articleInfo.showFacebookBanner = data.optBoolean("show_facebook_banner_ad", false);
    final JSONObject facebookObject = data.optJSONObject("facebook_native_ad");
    // Each ad block is built only when its object is present; otherwise facebookAdInfo and adData
    // keep their earlier values.
    if (facebookObject != null) {
      final FacebookAdInfo facebookAd = new FacebookAdInfo();
      facebookAd.adId = facebookObject.optString("ad_id");
      facebookAd.adStyle = facebookObject.optInt("ad_style");
      final JSONObject facebookLabel = facebookObject.optJSONObject("label");
      if (facebookLabel != null) {
        facebookAd.extraText = facebookLabel.optString("text");
      }
      articleInfo.facebookAdInfo = facebookAd;
    }
    final JSONObject admobObject = data.optJSONObject("admob_native_ad");
    if (admobObject != null) {
      final AdData admobAd = new AdData();
      admobAd.adId = admobObject.optString("ad_id");
      admobAd.gender = admobObject.optInt("gender");
      admobAd.adType = admobObject.optInt("ad_type");
      admobAd.birthday = admobObject.optLong("birthday");
      final JSONObject admobLabel = admobObject.optJSONObject("label");
      if (admobLabel != null) {
        admobAd.extraText = admobLabel.optString("text");
      }
      final JSONArray keywordArray = admobObject.optJSONArray("keywords");
      // Empty or non-string keywords are dropped, because optString returns an empty string for
      // them.
      if (keywordArray != null) {
        for (int k = 0; k < keywordArray.length(); ++k) {
          final String keyword = keywordArray.optString(k);
          if (!StringUtils.isEmpty(keyword)) {
            admobAd.keywords.add(keyword);
          }
        }
      }
      articleInfo.adData = admobAd;
    }
    if (articleInfo != null && articleInfo.deleted && articleStore != null) {
      articleStore.markDeleted(article);
    }
    return articleInfo;
  }

  /**
   * Fetches related articles for feedItem through FeedApi, appends them and then feedItem itself
   * to a new list, and saves that list under category with behotTime as both range ends. It
   * returns an empty list when related loading is disabled, the reply is empty or its status is
   * not success. Later parse errors are printed, and the list built so far is returned.
   */
  public static List<FeedItem> loadRelatedArticles(final Context context,
      final FeedItem feedItem, final String category) {
    final ArrayList<FeedItem> list = new ArrayList<FeedItem>();
    if (!feedItem.isRelatedEnabled()) {
      return list;
    }
    final long groupId = feedItem.groupId;
    final long behotTime = feedItem.time;
    final int offset = feedItem.pageInfo.offset;
    final String relatedArticles = FeedApi.getInstance().getRelatedArticles(groupId, category);
    if (StringUtils.isEmpty(relatedArticles)) {
      return list;
    }
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(relatedArticles);
      // Server commands are handled before the status check, so they run even for a failed reply.
      if (jsonObject.has("commands")) {
        AppData.getInstance().handleCommandArray(jsonObject.getJSONArray("commands"));
      }
      if (!isApiSuccess(jsonObject)) {
        return list;
      }
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
    try {
      final JSONObject data = jsonObject.getJSONObject("data");
      if (data != null) {
        final JSONArray items = data.optJSONArray("items");
        // Positions count from 1 after the item's page offset; for example, offset 10 gives the
        // first related item position 11. Each added item is tagged with the parent groupId.
        for (int length = items.length(), i = 0; i < length; ++i) {
          final JSONObject item = items.getJSONObject(i);
          final int cellType = item.optInt("cell_type", 0);
          final String logExtra = item.optString("log_extra");
          switch (cellType) {
            case 0:
              addCellItemWithPosition(cellType, category, behotTime, item, list, false, groupId,
                  offset + i + 1, logExtra);
              break;
            case 1:
            case 2:
              addCellItemWithLog(cellType, category, behotTime, item, list, groupId, offset + i + 1,
                  logExtra);
              break;
          }
        }
        // The offset advances by the number of items received, including skipped ones; for
        // example, 10 plus five items gives 15. Cell types other than 0, 1 and 2 are ignored
        // above.
        FeedItem.setPageInfo(feedItem, data, offset + items.length(), groupId);
        list.add(feedItem);
        final boolean[] result = new boolean[1];
        ArticleStore.getInstance(context).saveFeedList(list, category, behotTime, behotTime, false, result);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return list;
  }

  /**
   * Affects every later fetchArticleDetail call; for example, 4 lets three hosts be tried.
   */
  public static void setRetryLimit(final int retryLimit) {
    ArticleQueryTask.retryLimit = retryLimit;
  }

  /**
   * Adds a cell with no parent group, so no position is set and no log data is merged.
   */
  private static void addCellItem(final int cellType, final String category, final long behotTime,
      final JSONObject jsonObject, final List<FeedItem> list) {
    addCellItemWithLog(cellType, category, behotTime, jsonObject, list, -1L, -1, null);
  }

  /**
   * Parses basic fields and stats into a new FeedItem after isValidCell passes. With a positive
   * groupId, the item gets that parent id and position, and logExtra is merged with the item's own
   * log data. A null or malformed logExtra leaves the parsed value in place.
   */
  private static void addCellItemWithLog(final int cellType, final String category, final long behotTime,
      final JSONObject jsonObject, final List<FeedItem> list, final long groupId, final int position,
      final String logExtra) {
    if (!isValidCell(cellType, jsonObject)) {
      return;
    }
    final FeedItem feedItem = new FeedItem(cellType, category, behotTime);
    FeedItem.parseBasic(feedItem, jsonObject, true);
    FeedItem.parseStats(feedItem, jsonObject, true);
    if (groupId > 0L) {
      feedItem.groupId = groupId;
      feedItem.position = position;
      try {
        feedItem.logExtra = AppUtils
            .mergeJson(new JSONObject(logExtra), feedItem.logExtra).toString();
      } catch (Exception ex) {
      }
    }
    list.add(feedItem);
  }

  /**
   * Adds a cell and carries over panel data from the stored item with the same key, category and
   * cell type. When a stored match exists, its panel data is copied over the parsed data; a new
   * item is marked needRefresh instead. refreshable is set to the inverse of needRefresh.
   */
  private static void addCellItemDeduped(final int cellType, final String category, final long behotTime,
      final JSONObject jsonObject, final List<FeedItem> list, final ArticleStore articleStore) {
    final FeedItem feedItem = new FeedItem(cellType, category, behotTime);
    if (!FeedItem.parseIfValid(feedItem, jsonObject, true)) {
      return;
    }
    final FeedItem storedItem = articleStore.findFeedItem(feedItem.key, category, cellType);
    if (storedItem != null) {
      PanelData.copyFrom(feedItem.panelData, storedItem.panelData);
      PanelData.putFields(feedItem, false);
    } else {
      feedItem.panelData.needRefresh = true;
    }
    feedItem.panelData.refreshable = !feedItem.panelData.needRefresh;
    list.add(feedItem);
  }

  /**
   * Expands a group cell into a header item of cell type 1001, one item per child in items, and a
   * footer item of type 1002, all with the group's category and time. Children of types 0, 1 and 2
   * get the group's cellMeta id as parent and their zero-based index as position; other child
   * types are skipped. A JSON error stops adding children, but the footer is still added.
   */
  private static void addGroupedCellItems(final int cellType, final String category, final long behotTime,
      final JSONObject jsonObject, final List<FeedItem> list, final String logExtra) {
    if (!isValidCell(cellType, jsonObject)) {
      return;
    }
    final FeedItem feedItem = new FeedItem(cellType, category, behotTime);
    FeedItem.parseExtra(feedItem, jsonObject, true);
    FeedItem.parseStats(feedItem, jsonObject, true);
    // header cell of the group
    final FeedItem headerItem = new FeedItem(1001, feedItem.category, feedItem.time);
    FeedItem.copyFrom(headerItem, feedItem);
    FeedItem.fillCellMeta(headerItem, null, feedItem.cellMeta, true);
    list.add(headerItem);
    final long id = feedItem.cellMeta.id;
    int lastIndex = 0;
    if (jsonObject != null && jsonObject.optJSONArray("items") != null) {
      try {
        final JSONArray items = jsonObject.optJSONArray("items");
        // lastIndex is the last child index: 4 for five children, -1 for an empty array, and 0
        // when items is absent. It becomes the footer's page offset.
        lastIndex = items.length() - 1;
        for (int i = 0; i < items.length(); ++i) {
          final JSONObject item = items.getJSONObject(i);
          final int itemCellType = item.optInt("cell_type", 0);
          // behotTime is the group's own time and is the same for every child, so either all
          // eligible children are added or none are.
          if (behotTime > 0L) {
            switch (itemCellType) {
              case 0:
                addCellItemWithPosition(itemCellType, category, behotTime, item, list, false, id, i, logExtra);
                break;
              case 1:
              case 2:
                addCellItemWithLog(itemCellType, category, behotTime, item, list, id, i, logExtra);
                break;
            }
          }
        }
      } catch (JSONException ex) {
      }
    }
    // footer cell of the group
    final FeedItem footerItem = new FeedItem(1002, feedItem.category, feedItem.time);
    FeedItem.copyFrom(footerItem, feedItem);
    FeedItem.fillFooterMeta(footerItem, null, feedItem.cellMeta, true);
    footerItem.pageInfo.offset = lastIndex;
    list.add(footerItem);
  }

  /**
   * Adds an article cell with no parent group. withRepin also reads the user's repin fields;
   * requestFeed turns it on for type 2 requests.
   */
  private static void addCellItemIfEnabled(final int cellType, final String category, final long behotTime,
      final JSONObject jsonObject, final List<FeedItem> list, final boolean withRepin) {
    addCellItemWithPosition(cellType, category, behotTime, jsonObject, list, withRepin, -1L, -1, null);
  }

  /**
   * Validates the cell, parses its article and stats, and appends it; a cell that fails
   * isValidCell or parseArticle is dropped.
   */
  private static void addCellItemWithPosition(final int cellType, final String category, final long behotTime,
      final JSONObject jsonObject, final List<FeedItem> list, final boolean withRepin,
      final long groupId, final int position, final String logExtra) {
    final FeedItem feedItem = new FeedItem(cellType, category, behotTime);
    if (!isValidCell(cellType, jsonObject)) {
      return;
    }
    if (!FeedItem.parseArticle(feedItem, jsonObject)) {
      return;
    }
    if (withRepin && feedItem.article != null) {
      // Only user_repin equal to 1 counts as favorited. A repin time of 0 or a missing one keeps
      // the article's existing value.
      feedItem.article.favorited = (jsonObject.optInt("user_repin", 0) == 1);
      final long repinTime = jsonObject.optLong("user_repin_time", 0L);
      if (repinTime > 0L) {
        feedItem.article.userRepinTime = repinTime;
      }
    }
    FeedItem.parseStats(feedItem, jsonObject, true);
    if (groupId > 0L) {
      feedItem.groupId = groupId;
      feedItem.position = position;
      try {
        feedItem.logExtra = AppUtils
            .mergeJson(new JSONObject(logExtra), feedItem.logExtra).toString();
      } catch (Exception ex) {
      }
    }
    list.add(feedItem);
  }

  /**
   * Requests the tip for one category and writes success, tip, duration and countText onto it. An
   * empty categoryId fails at once. An empty reply or a non-success status leaves success false,
   * while malformed JSON and network errors throw.
   */
  public static void loadCategoryTip(final Context context, final Category category)
      throws Throwable {
    if (category == null) {
      return;
    }
    if (StringUtils.isEmpty(category.categoryId)) {
      category.success = false;
      return;
    }
    final UrlBuilder urlBuilder = new UrlBuilder(FeedApiPaths.CATEGORY_TIP_URL);
    // Category "0" is sent with no category parameter, the same rule requestFeed applies to the
    // feed.
    final boolean equals = "0".equals(category.categoryId);
    if (!StringUtils.isEmpty(category.categoryId) && !equals) {
      urlBuilder.addParam("category", category.categoryId);
    }
    if (category.minBehotTime > 0L) {
      urlBuilder.addParam("min_behot_time", category.minBehotTime);
    }
    final String requestString = NetworkUtils.requestString(-1, urlBuilder.build());
    category.success = false;
    if (StringUtils.isEmpty(requestString)) {
      return;
    }
    final JSONObject jsonObject = new JSONObject(requestString);
    if (!isApiSuccess(jsonObject)) {
      Logger.error("ArticleQueryThread", "query category tip error: " + requestString);
      return;
    }
    category.success = true;
    final JSONObject data = jsonObject.optJSONObject("data");
    if (data != null) {
      category.tip = data.optString("tip");
      category.duration = data.optLong("duration");
      final int style = data.optInt("style");
      final int count = data.optInt("count", -1);
      // Style 1 with any positive count gives a dot. Otherwise a count above 99 shows three dots
      // and a count from 1 to 99 shows the number: 150 gives dots, 42 gives "42". A count of 0 or
      // a missing count leaves countText unchanged.
      if (style == 1 && count > 0) {
        category.countText = ".";
      } else if (count > 99) {
        category.countText = "\u00b7\u00b7\u00b7";
      } else if (count > 0) {
        category.countText = String.valueOf(count);
      }
    }
  }

  private static void reportResponse(final Context context, final String url, final String response) {
    if (StringUtils.isEmpty(response)) {
      return;
    }
    try {
      final JSONObject jsonObject = new JSONObject();
      if (!StringUtils.isEmpty(url)) {
        jsonObject.put("url", url);
      }
      final byte[] bytes = response.getBytes("UTF-8");
      jsonObject.put("data", Base64Util.encode(bytes, 0, Math.min(bytes.length, 16)));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void setFullHosts(final List<String> fullHosts) {
    ArticleQueryTask.fullHosts = fullHosts;
  }

  /**
   * Decides whether a JSON cell may be added. Types 1, 2 and 3 pass for any non-null object, and
   * unknown types fail. A type 0 cell passes unless its group_id is negative, so a missing
   * group_id, read as 0, passes. Cells with detail_type 5 or 6 must also have the image their
   * style needs.
   */
  public static boolean isValidCell(final int cellType, final JSONObject jsonObject) {
    if (jsonObject == null) {
      return false;
    }
    switch (cellType) {
      default:
        return false;
      case 3:
      case 1:
      case 2: {
        return true;
      }
      case 0: {
        if (jsonObject.optLong("group_id") < 0L) {
          return false;
        }
        final int detailType = jsonObject.optInt("detail_type");
        if (detailType == 5 || detailType == 6) {
          // video cells need a usable cover image for their style
          final int videoStyle = jsonObject.optInt("video_style", 2);
          switch (videoStyle) {
            default:
              return false;
            case 0: {
              return true;
            }
            case 1: {
              return jsonObject.has("middle_image")
                  && ImageInfo.parse(jsonObject.optJSONObject("middle_image"), true) != null;
            }
            case 2:
            case 3: {
              return jsonObject.has("large_image")
                  && ImageInfo.parse(jsonObject.optJSONObject("large_image"), true) != null;
            }
          }
        } else {
          return true;
        }
      }
    }
  }

  /**
   * Tries the store first and goes to the network only when the local load returned false.
   * loadFeedFromLocal returns true for any localFirst request, so the network branch runs only for
   * requests without localFirst. That call passes no cell location, so loc_mode, lac and cid are
   * not sent.
   */
  public static boolean loadFeed(final Context context, final FeedLoadRequest request) {
    final boolean loadFeedFromLocal = loadFeedFromLocal(context, request, null);
    return !loadFeedFromLocal && !request.localFirst
        ? requestFeed(context, request, null, null) : loadFeedFromLocal;
  }

  /**
   * Fills the request from ArticleStore and returns true when it did. Type 2 reads the repin list
   * and always succeeds. Type 1 succeeds only with a non-empty list, and then copies its first and
   * last times, stats and stored feed flag. Exceptions are swallowed. A localFirst request still
   * gets true without data, and categoryManager is not read here.
   */
  private static boolean loadFeedFromLocal(final Context context, final FeedLoadRequest request,
      final CategoryManager categoryManager) {
    try {
      final ArticleStore instance = ArticleStore.getInstance(context);
      final boolean fromWidget = "widget".equals(request.fromSource) || "widget_m".equals(request.fromSource);
      // Widget and permanent-notification loads of category 0 use their own store keys, the same
      // keys requestFeed saves under.
      final boolean widgetFeed = request.type == 1 && "0".equals(request.category) && fromWidget;
      final boolean equals = "permanent_notify".equals(request.fromSource);
      final boolean permanentFeed = request.type == 1 && "0".equals(request.category) && equals;
      final boolean[] hasNewData = new boolean[1];
      final long[] localTime = new long[1];
      if (request.localFirst || request.localAllowed) {
        if (request.type == 2) {
          // The repin path returns whatever the store holds, even an empty or null list, and
          // counts it as success.
          request.items = instance.queryFeed(request.maxTime, request.count);
          request.success = true;
          return true;
        }
        if (request.type == 1) {
          String category = request.category;
          if (widgetFeed) {
            category = "__widget__";
          } else if (permanentFeed) {
            category = "__permanent__";
          }
          final List<FeedItem> queryFeedWithStats = instance.queryFeedWithStats(request.maxTime, request.count, category, hasNewData, localTime);
          if (queryFeedWithStats != null && !queryFeedWithStats.isEmpty()) {
            request.success = true;
            request.firstTime = queryFeedWithStats.get(0).time;
            request.lastTime = queryFeedWithStats.get(queryFeedWithStats.size() - 1).time;
            request.items = queryFeedWithStats;
            request.hasNewData = hasNewData[0];
            request.localTime = localTime[0];
            request.fromLocal = true;
            request.feedFlag = AppData.getInstance().getIntSetting(request.channelKey);
            return true;
          }
        }
      }
    } catch (Throwable t) {
    }
    if (request.localFirst) {
      request.success = true;
      return true;
    }
    return false;
  }

  /**
   * Queries the network for a feed or repin page, parses its items into the request and stores
   * feed pages. It returns true only when the reply's message is success. Error code 18 with type
   * 1 marks an empty or unparsable reply, 17 marks a non-success message, and thrown errors get
   * their codes from NetworkUtils. A type other than 1 or 2 returns false without sending a
   * request.
   */
  private static boolean requestFeed(final Context context, final FeedLoadRequest feedLoadRequest,
      final int[] locationInfo, final CategoryManager categoryManager) {
    boolean okHttpEnabled = false;
    // okHttpEnabled is read only when counting EOF failures. For example, with setting 1 it stays
    // true until two EOFs were counted; after that, only setting 2 turns it on.
    if (Build.VERSION.SDK_INT >= 9) {
      final int useOkHttp = AppData.getUseOkHttp();
      if (ArticleQueryTask.eofCount.get() < 2) {
        if (useOkHttp > 0) {
          okHttpEnabled = true;
        }
      } else if (useOkHttp == 2) {
        okHttpEnabled = true;
      }
    }
    try {
      final ArticleStore instance = ArticleStore.getInstance(context);
      if (feedLoadRequest.clearCache) {
        // The cache is cleared before the request is built, so it is cleared even if the request
        // then fails.
        instance.clearCache();
      }
      final boolean fromWidget = "widget".equals(feedLoadRequest.fromSource) || "widget_m".equals(feedLoadRequest.fromSource);
      final boolean widgetFeed = feedLoadRequest.type == 1 && "0".equals(feedLoadRequest.category) && fromWidget;
      final boolean equals = "permanent_notify".equals(feedLoadRequest.fromSource);
      final boolean permanentFeed = feedLoadRequest.type == 1 && "0".equals(feedLoadRequest.category) && equals;
      String category = "";
      final UrlBuilder urlBuilder = new UrlBuilder();
      if (feedLoadRequest.type == 2) {
        urlBuilder.setBaseUrl(FeedApiPaths.REPIN_URL);
        urlBuilder.addParam("order", "desc");
        if (feedLoadRequest.maxTime > 0L) {
          urlBuilder.addParam("max_repin_time", feedLoadRequest.maxTime);
        }
        if (feedLoadRequest.count > 0) {
          urlBuilder.addParam("count", feedLoadRequest.count);
        }
      } else {
        if (feedLoadRequest.type != 1) {
          return false;
        }
        urlBuilder.setBaseUrl(FeedApiPaths.FEED_URL);
        final boolean equals2 = "0".equals(feedLoadRequest.category);
        if (!StringUtils.isEmpty(feedLoadRequest.category) && !equals2) {
          urlBuilder.addParam("category", feedLoadRequest.category);
        }
        urlBuilder.addParam("count", feedLoadRequest.count);
        urlBuilder.addParam("fb_large_ad", AdFactory.hasFeedLargeAds() ? 1 : 0);
        urlBuilder.addParam("fb_small_ad", AdFactory.hasFeedRightAds() ? 1 : 0);
        if (!StringUtils.isEmpty(feedLoadRequest.extra)) {
          urlBuilder.addParam("extra", feedLoadRequest.extra);
        }
        if (feedLoadRequest.minTime > 0L) {
          urlBuilder.addParam("min_behot_time", feedLoadRequest.minTime);
        }
        if (feedLoadRequest.maxTime > 0L) {
          urlBuilder.addParam("max_behot_time", feedLoadRequest.maxTime);
        }
        final LocationManager locationManager = LocationManager.getInstance(context);
        final Address address = locationManager.getAddress();
        final long locationTime = locationManager.getLocationTime();
        // loc_mode is the cached network type and is sent only when non-negative.
        if (locationInfo != null && locationInfo.length > 0 && locationInfo[0] >= 0) {
          urlBuilder.addParam("loc_mode", locationInfo[0]);
        }
        if (address != null && address.hasLatitude() && address.hasLongitude()) {
          long locationSeconds = locationTime;
          // The location time is turned from milliseconds into seconds, for example 5000 into 5; a
          // time that is not positive is not sent.
          if (locationTime > 0L) {
            locationSeconds = locationTime / 1000L;
          }
          if (locationSeconds > 0L) {
            urlBuilder.addParam("loc_time", locationSeconds);
          }
          urlBuilder.addParam("latitude", address.getLatitude());
          urlBuilder.addParam("longitude", address.getLongitude());
          final String locality = address.getLocality();
          if (!StringUtils.isEmpty(locality)) {
            urlBuilder.addParam("city", locality);
          }
          final String countryCode = address.getCountryCode();
          if (!StringUtils.isEmpty(countryCode)) {
            urlBuilder.addParam("country", countryCode);
          }
        }
        if (!StringUtils.isEmpty(feedLoadRequest.fromSource)) {
          urlBuilder.addParam("tt_from", feedLoadRequest.fromSource);
        }
        if (locationInfo != null) {
          // lac and cid are each sent only when the cache holds a non-negative value.
          final int lac = (locationInfo != null && locationInfo.length > 1) ? locationInfo[1] : -1;
          final int cid = (locationInfo != null && locationInfo.length > 2) ? locationInfo[2] : -1;
          if (lac >= 0) {
            urlBuilder.addParam("lac", lac);
          }
          if (cid >= 0) {
            urlBuilder.addParam("cid", cid);
          }
        }
      }
      // The bare base URL is kept for error reports; common parameters are added only to the URL
      // that is sent.
      final String baseUrl = urlBuilder.getBaseUrl();
      final String requestString = NetworkUtils.requestString(-1, NetworkUtils.addCommonParams(urlBuilder.build()));
      if (StringUtils.isEmpty(requestString)) {
        feedLoadRequest.errorCode = 18;
        feedLoadRequest.errorType = 1;
        return false;
      }
      JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(requestString);
      } catch (JSONException ex) {
        ex.printStackTrace();
        reportResponse(context, baseUrl, requestString);
        feedLoadRequest.errorCode = 18;
        feedLoadRequest.errorType = 1;
        return false;
      }
      // Server commands are handled before the success check, so they run for failed replies too.
      if (jsonObject.has("commands")) {
        AppData.getInstance().handleCommandArray(jsonObject.getJSONArray("commands"));
      }
      // Success here means message equals "success", not the isApiSuccess check used elsewhere in
      // this class.
      if ("success".equals(jsonObject.getString("message"))) {
        JSONObject data;
        try {
          data = jsonObject.getJSONObject("data");
        } catch (JSONException ex2) {
          ex2.printStackTrace();
          reportResponse(context, baseUrl, requestString);
          feedLoadRequest.errorCode = 18;
          feedLoadRequest.errorType = 1;
          return false;
        }
        feedLoadRequest.loggedIn = (data.optInt("login_status", 0) > 0);
        feedLoadRequest.hasMore = getHasMore(data, false);
        feedLoadRequest.totalCount = data.optInt("total_count", 0);
        feedLoadRequest.feedFlag = data.optInt("feed_flag", 0);
        // The feed flag is saved under the request's channelKey, which is where loadFeedFromLocal
        // reads it back.
        AppData.getInstance().saveIntSetting(feedLoadRequest.channelKey, feedLoadRequest.feedFlag);
        final JSONArray jsonArray = data.getJSONArray("items");
        final int length = jsonArray.length();
        final List<FeedItem> list = new ArrayList<FeedItem>();
        if (feedLoadRequest.type == 1) {
          category = feedLoadRequest.category;
          if (widgetFeed) {
            category = "__widget__";
          } else if (permanentFeed) {
            category = "__permanent__";
          }
        }
        final boolean isRepin = feedLoadRequest.type == 2;
        // An empty repin page sets hasMore false whatever the server said.
        if (isRepin && length <= 0) {
          feedLoadRequest.hasMore = false;
        }
        for (int i = 0; i < length; ++i) {
          final JSONObject item = jsonArray.getJSONObject(i);
          final int cellType = item.optInt("cell_type", 0);
          final long behotTime = item.optLong("behot_time");
          final String logExtra = item.optString("log_extra");
          // Items without a positive behot_time are skipped whatever their cell type, and cell
          // types outside 0 to 4 are ignored.
          if (behotTime > 0L) {
            switch (cellType) {
              case 0:
                addCellItemIfEnabled(cellType, category, behotTime, item, list, isRepin);
                break;
              case 1:
              case 2:
                addCellItem(cellType, category, behotTime, item, list);
                break;
              case 3:
                addGroupedCellItems(cellType, category, behotTime, item, list, logExtra);
                break;
              case 4:
                addCellItemDeduped(cellType, category, behotTime, item, list, instance);
                break;
            }
          }
        }
        final boolean[] result = new boolean[1];
        if (feedLoadRequest.type == 2) {
          if (!list.isEmpty()) {
            // For repin pages, lastTime becomes the oldest timestamp among type 0 items with an
            // article, or 0 if there is none; repin pages are not saved to the store here.
            long oldestTime = 0L;
            final List<Article> repinArticles = new ArrayList<Article>();
            for (final FeedItem feedItem : list) {
              if (feedItem.cellType == 0 && feedItem.article != null) {
                repinArticles.add(feedItem.article);
                if (oldestTime <= 0L || oldestTime > feedItem.article.timestamp) {
                  oldestTime = feedItem.article.timestamp;
                }
              }
            }
            feedLoadRequest.lastTime = oldestTime;
          }
        } else if (feedLoadRequest.type == 1) {
          if (!list.isEmpty()) {
            final long firstTime = list.get(0).time;
            final long lastTime = list.get(list.size() - 1).time;
            // The saved range covers the page's own times, widened to the requested bound. On a
            // refresh with minTime 300 and no more items, a page from 500 to 400 is saved as 500
            // to 300. On a load-more with maxTime 600, the same page is saved as 600 to 400.
            long rangeStart = firstTime;
            long rangeEnd = lastTime;
            if (feedLoadRequest.minTime > 0L) {
              if (!feedLoadRequest.hasMore && feedLoadRequest.minTime < lastTime) {
                rangeEnd = feedLoadRequest.minTime;
              }
            } else if (feedLoadRequest.maxTime > 0L && feedLoadRequest.maxTime > firstTime) {
              rangeStart = feedLoadRequest.maxTime;
            }
            feedLoadRequest.firstTime = firstTime;
            feedLoadRequest.lastTime = lastTime;
            instance.saveFeedList(list, category, rangeStart, rangeEnd, feedLoadRequest.minTime <= 0L && feedLoadRequest.maxTime <= 0L, result);
          } else if (feedLoadRequest.minTime <= 0L && feedLoadRequest.maxTime <= 0L) {
            // An empty feed response to a fresh load, not to a refresh or load-more page, clears
            // the stored list for the category.
            instance.clearFeedList(category);
          }
        }
        try {
          final JSONObject tipsObject = data.optJSONObject("tips");
          if (tipsObject != null) {
            // A malformed tips object is ignored and restInfo keeps its earlier value.
            feedLoadRequest.restInfo = FeedTip.parse(tipsObject);
          }
        } catch (Exception ex3) {
        }
        feedLoadRequest.items = list;
        ArticleQueryTask.errorCount.set(0);
        return true;
      }
      feedLoadRequest.errorCode = 17;
      Logger.info("ArticleQueryThread", "get article list error: " + requestString);
      feedLoadRequest.errorType = 1;
      return false;
    } catch (Throwable t) {
      // Any failure thrown above, including JSON errors outside the guarded parses, gets its code
      // and type from NetworkUtils.
      final int errorCode = NetworkUtils.getErrorCode(context, t);
      final int errorType = NetworkUtils.getErrorType(t, null);
      if (t != null && Logger.isDebug() && errorCode == 18) {
        t.printStackTrace();
      }
      try {
        if (okHttpEnabled) {
          // Only an EOFException seen while OkHttp was enabled is counted.
          if (t instanceof EOFException) {
            ArticleQueryTask.eofCount.incrementAndGet();
          }
        }
      } catch (Exception ex4) {
      }
      feedLoadRequest.errorCode = errorCode;
      feedLoadRequest.errorType = errorType;
      return false;
    }
  }

  /**
   * Returns a new three-element copy of the cached network type, area code and cell id. When the
   * last lookup is older than the limit, the cell is read again first: GSM gives lac and cid, CDMA
   * gives network id and base station id, and anything else gives -1. The network type is always
   * overwritten, but area code and cell id are written only when non-negative, so a failed lookup
   * keeps the older values.
   */
  private static int[] getLocationInfo(final Context context) {
    int areaCode = -1;
    final long currentTimeMillis = System.currentTimeMillis();
    // cell info is refreshed at most every ten minutes
    if (currentTimeMillis - ArticleQueryTask.lastLocationTime.get() > 600000L) {
      // The time is stored before the lookup, so a call that starts after this point returns
      // cached values, and a failed lookup still waits for the next window.
      ArticleQueryTask.lastLocationTime.set(currentTimeMillis);
      int networkType = -1;
      int cellId;
      try {
        networkType = AppUtils.getNetworkType(context);
        final CellLocation cellLocation = ((TelephonyManager) context.getSystemService("phone")).getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
          final GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
          areaCode = gsmCellLocation.getLac();
          cellId = gsmCellLocation.getCid();
        } else if (cellLocation instanceof CdmaCellLocation) {
          final CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
          areaCode = cdmaCellLocation.getNetworkId();
          cellId = cdmaCellLocation.getBaseStationId();
        } else {
          cellId = -1;
        }
      } catch (Throwable t) {
        Logger.error("ArticleQueryThread", "get loc info exception: " + t);
        cellId = -1;
      }
      synchronized (ArticleQueryTask.locationCache) {
        ArticleQueryTask.locationCache[0] = networkType;
        if (areaCode >= 0) {
          ArticleQueryTask.locationCache[1] = areaCode;
        }
        if (cellId >= 0) {
          ArticleQueryTask.locationCache[2] = cellId;
        }
      }
      if (Logger.isDebug()) {
        Logger.info("ArticleQueryThread", "loc info " + networkType + " " + areaCode + " " + cellId);
      }
    }
    final int[] array;
    synchronized (ArticleQueryTask.locationCache) {
      // The copy lets callers keep the array without holding the lock or seeing later updates.
      array = new int[3];
      System.arraycopy(ArticleQueryTask.locationCache, 0, array, 0, 3);
    }
    return array;
  }

  public static void setContentHosts(final List<String> contentHosts) {
    ArticleQueryTask.contentHosts = contentHosts;
  }

  @Override
  public boolean needTryLocal() {
    // True only for type 1 requests that prefer or allow local data, so repin requests skip the
    // local pass here even though loadFeedFromLocal handles them.
    return this.request.type == 1 && (this.request.localFirst || this.request.localAllowed);
  }

  @Override
  public void run() {
    // Uses the location snapshot and category manager taken in the constructor, then posts what 10
    // on success or 11 on failure.
    final boolean requestFeed = requestFeed(this.appContext, this.request, this.locationInfo, this.categoryManager);
    // When the first and last item times are equal, lastTime is lowered by one so the two bounds
    // differ; for example, 1000 and 1000 become 1000 and 999.
    if (this.request.firstTime > 0L && this.request.firstTime == this.request.lastTime) {
      final FeedLoadRequest request = this.request;
      --request.lastTime;
    }
    final Message obtainMessage = this.handler.obtainMessage(requestFeed ? 10 : 11);
    obtainMessage.obj = this.request;
    this.handler.sendMessage(obtainMessage);
  }

  @Override
  public boolean run4Local() {
    // Same time adjustment as in run, applied to the local result.
    final boolean loadFeedFromLocal = loadFeedFromLocal(this.appContext, this.request, this.categoryManager);
    if (this.request.firstTime > 0L && this.request.firstTime == this.request.lastTime) {
      final FeedLoadRequest request = this.request;
      --request.lastTime;
    }
    // A message is posted only when the local load returned true or the request is localFirst;
    // otherwise nothing is sent. The return value is the local result.
    if (loadFeedFromLocal || this.request.localFirst) {
      final Message obtainMessage = this.handler.obtainMessage(loadFeedFromLocal ? 10 : 11);
      obtainMessage.obj = this.request;
      this.handler.sendMessage(obtainMessage);
    }
    return loadFeedFromLocal;
  }
}
