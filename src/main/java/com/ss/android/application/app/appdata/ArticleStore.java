/*
 * Keeps the app's news in a local SQLite database, with one store for each application context.
 * Feed pages are stored as cell rows per category, with the time range they cover kept beside
 * them. Articles are inserted or updated by key, and article bodies are cached with their ETag and
 * reuse age. Lists are read back through readCell, which parses each cell's stored JSON and puts
 * the stored article in place of the copy inside the cell. Fresh server copies of an article first
 * take over the user's read, impression and favourite marks from the stored row, then overwrite
 * it. Database work runs in methods synchronized on the store, and the multi-row writes run inside
 * transactions.
 */
package com.ss.android.application.app.appdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.ArticleInfo;
import com.ss.android.application.article.detail.DetailImageItem;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.network2.ApiClient;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's stored news, in ArticleDbHelper's "article.db": the feed lists by category
 * (v30_category_list, with the loaded range of each in article_category), the articles
 * (v30_article, keyed by Article.buildKey) and their bodies (v30_detail).
 * <p>
 * A list holds one contiguous range of the server's feed: a page that touches the stored range
 * extends it, a page that does not (or a first page) replaces it.
 */
public class ArticleStore {
    private static final String TAG = "ArticleStore";
    /**
     * Category given to the feed items that queryFeed builds from favourites; those items come
     * from v30_article, not from a stored list.
     */
    private static final String FAVORITE_CATEGORY = "__favor__";

    /**
     * Read and replaced only under the class lock, by getInstance and clearCache.
     */
    private static ArticleStore instance;

    private final Context context;
    /**
     * Owns the database; db() asks it for the writable database on every call.
     */
    private final ArticleDbHelper helper;

    private ArticleStore(Context context) {
        this.context = context;
        this.helper = new ArticleDbHelper(context);
    }

    /** The store of the application the context belongs to. */
    public static synchronized ArticleStore getInstance(Context context) {
        // With a null context nothing is created, and whatever instance exists is returned, which
        // may be null.
        if (context != null) {
            // The store is keyed on the application context, so two activities of one app get the
            // same store; a context without an application context is used as it is.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // Identity comparison: a different application context replaces the store, and the new
            // store opens its own helper.
            if (instance == null || instance.context != app) {
                instance = new ArticleStore(app);
            }
        }
        return instance;
    }

    /** The one database of the app, which the action queue (ItemActionStore) shares. */
    SQLiteDatabase db() {
        // Every query and write in this class and in the action queue goes through this one
        // handle.
        return helper.getWritableDatabase();
    }

    // ---- feed lists ----

    /**
     * Stores a page of a category's list, covering behot_time bottomTime..topTime. With fresh, or
     * when the page does not touch the stored range, the stored list is replaced; otherwise the
     * page joins it. result[0] tells whether it joined. Cells with the same key, type and card
     * are replaced; the articles of article cells go to v30_article.
     */
    public synchronized void saveFeedList(List<FeedItem> list, String category, long topTime,
                                          long bottomTime, boolean fresh, boolean[] result) {
        if (list == null || category == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Null when the category has no article_category row, for example after clearFeedList
            // or on the first save.
            long[] range = readRange(db, category);
            // The page joins only when its range overlaps the stored one. For example, stored top
            // 200 and bottom 100 with a page of 150..250 joins, because 150 <= 200 and 250 >= 100;
            // a page of 50..90 does not, because 90 < 100.
            boolean joined = !fresh && range != null && bottomTime <= range[0] && topTime >= range[1];
            long newTop = topTime;
            long newBottom = bottomTime;
            if (joined) {
                // The joined range is the union of both. For the 150..250 page on 100..200 the
                // stored range becomes top 250 and bottom 100.
                newTop = Math.max(range[0], topTime);
                newBottom = Math.min(range[1], bottomTime);
            } else {
                // Wiping the list keeps the stored cells one contiguous range: a gap between the
                // old cells and the new page could never be filled by loading more.
                db.delete("v30_category_list", "category = ?", new String[] {category});
            }
            for (FeedItem item : list) {
                // Cells that are null, of a type FeedItem does not persist, or without a key are
                // dropped silently, but the page's range is still recorded from topTime and
                // bottomTime.
                if (item == null || !FeedItem.isPersistable(item.cellType) || item.key == null) {
                    continue;
                }
                // Built before the delete because the delete needs the derived card_id, which for
                // a nested cell is its groupId.
                ContentValues values = cellValues(item, category);
                // Delete-then-insert keeps one row per key, type and card within the category. The
                // same article in two cards keeps both rows, while a page that repeats a stored
                // cell replaces it.
                db.delete("v30_category_list",
                        "category = ? AND cell_id = ? AND cell_type = ? AND card_id = ?",
                        new String[] {category, item.key, String.valueOf(item.cellType),
                                String.valueOf(values.getAsLong("card_id"))});
                db.insert("v30_category_list", null, values);
                if (item.cellType == FeedItem.TYPE_ARTICLE && item.article != null) {
                    // keepLocal is true so that a server copy does not wipe the user's read time
                    // or favourite of the stored article.
                    writeArticle(db, item.article, true);
                }
            }
            // One timestamp serves both the refresh time and the load-more time of this save.
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("category", category);
            values.put("top_time", newTop);
            values.put("bottom_time", newBottom);
            // The refresh time moves for a first or replacing save, or for a joined page newer
            // than the stored top. The 150..250 page on 100..200 sets it, because 250 > 200.
            if (range == null || !joined || topTime > range[0]) {
                values.put("last_refresh_time", now);
            }
            // The load-more time moves only when a joined page reaches below the stored bottom.
            // The 150..250 page on 100..200 does not set it, because 150 is not below 100.
            if (joined && bottomTime < range[1]) {
                values.put("last_loadmore_time", now);
            }
            // Update or insert: a category gets its row on the first save and keeps that one row
            // afterwards.
            if (db.update("article_category", values, "category = ?", new String[] {category}) == 0) {
                db.insert("article_category", null, values);
            }
            db.setTransactionSuccessful();
            // result is written only after the transaction is marked successful. If a write
            // throws, the changes roll back and result[0] keeps the caller's value.
            if (result != null && result.length > 0) {
                result[0] = joined;
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Up to count cells of a category, newest first, older than maxTime when it is positive. A
     * card (cells of one time) is never cut. hasMore[0] tells whether older cells are stored,
     * savedTime[0] when the list was last refreshed (ms).
     */
    public synchronized List<FeedItem> queryFeedWithStats(long maxTime, int count, String category,
                                                          boolean[] hasMore, long[] savedTime) {
        List<FeedItem> items = new ArrayList<FeedItem>();
        if (category == null) {
            return items;
        }
        SQLiteDatabase db = db();
        // With maxTime the list pages backwards: only cells strictly older than the oldest time
        // the caller already has are read.
        String where = maxTime > 0 ? "category = ? AND cate_behot_time < ?" : "category = ?";
        String[] args = maxTime > 0 ? new String[] {category, String.valueOf(maxTime)}
                : new String[] {category};
        // -1 marks that the first pass found no cell, so the list stays empty and hasMore stays
        // false.
        long cutoff = -1;
        // The first pass reads only times, limited to count rows, with at least one row read even
        // when count is zero or negative.
        Cursor c = db.query("v30_category_list", new String[] {"cate_behot_time"}, where, args,
                null, null, "cate_behot_time DESC", String.valueOf(Math.max(count, 1)));
        try {
            // The last row of a newest-first read is the oldest time in the page, which becomes
            // the cutoff.
            if (c.moveToLast()) {
                cutoff = c.getLong(0);
            }
        } finally {
            c.close();
        }
        if (cutoff >= 0) {
            String[] rangeArgs = maxTime > 0
                    ? new String[] {category, String.valueOf(maxTime), String.valueOf(cutoff)}
                    : new String[] {category, String.valueOf(cutoff)};
            // The second pass takes every cell down to the cutoff, so cells sharing the cutoff
            // time beyond the limit come too. For example, with count 20, if rows 18 to 23 all
            // have one time, 23 cells are returned. The order puts a card's header (card_order -1)
            // first, then its cells by position, then its footer (MAX_VALUE).
            c = db.query("v30_category_list", null, where + " AND cate_behot_time >= ?", rangeArgs,
                    null, null, "cate_behot_time DESC, card_id ASC, card_order ASC");
            try {
                while (c.moveToNext()) {
                    // Cells that readCell cannot rebuild are skipped, so fewer items than rows may
                    // come back.
                    FeedItem item = readCell(db, c);
                    if (item != null) {
                        items.add(item);
                    }
                }
            } finally {
                c.close();
            }
        }
        if (hasMore != null && hasMore.length > 0) {
            // Older cells exist only if a row is strictly older than the cutoff; a cutoff of 0 or
            // none always gives false.
            hasMore[0] = cutoff > 0 && count(db, "v30_category_list",
                    "category = ? AND cate_behot_time < ?",
                    new String[] {category, String.valueOf(cutoff)}) > 0;
        }
        if (savedTime != null && savedTime.length > 0) {
            // Stays 0 when the category has never been saved or was cleared.
            savedTime[0] = 0;
            c = db.query("article_category", new String[] {"last_refresh_time"}, "category = ?",
                    new String[] {category}, null, null, null);
            try {
                if (c.moveToFirst()) {
                    savedTime[0] = c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        return items;
    }

    /** The newest behot_time a category's stored list holds, seconds; 0 when it holds none. */
    public synchronized long getNewestTime(String category) {
        // A null category is queried as an empty string rather than passed as a null argument.
        Cursor c = db().rawQuery(
                "SELECT MAX(cate_behot_time) FROM v30_category_list WHERE category = ?",
                new String[] {category != null ? category : ""});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public synchronized void clearFeedList(String category) {
        SQLiteDatabase db = db();
        String[] args = {category != null ? category : ""};
        // Both the cells and the range row go, so the next saveFeedList sees no range and stores
        // its page as a fresh list.
        db.delete("v30_category_list", "category = ?", args);
        db.delete("article_category", "category = ?", args);
    }

    /** The stored cell of a category with this key and type, or null. */
    public synchronized FeedItem findFeedItem(String key, String category, int cellType) {
        // Without a key or category nothing can match, so no query is made.
        if (key == null || category == null) {
            return null;
        }
        SQLiteDatabase db = db();
        Cursor c = db.query("v30_category_list", null,
                "category = ? AND cell_id = ? AND cell_type = ?",
                new String[] {category, key, String.valueOf(cellType)}, null, null, null, "1");
        try {
            return c.moveToFirst() ? readCell(db, c) : null;
        } finally {
            c.close();
        }
    }

    /** Writes a cell's data (e.g. its panel's state) and its article back where it is stored. */
    public synchronized void updateFeedItem(FeedItem item) {
        if (item == null || item.key == null) {
            return;
        }
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("cell_data", item.cellData);
        // No category in the filter: the cell's data changes in every category list that holds it.
        db.update("v30_category_list", values, "cell_id = ? AND cell_type = ?",
                new String[] {item.key, String.valueOf(item.cellType)});
        if (item.article != null) {
            // keepLocal is false: the article as the app holds it overwrites the stored marks,
            // even ones the given copy lacks.
            writeArticle(db, item.article, false);
        }
    }

    public void updateCell(FeedItem item) {
        // Same as updateFeedItem.
        updateFeedItem(item);
    }

    /**
     * The user took a cell off the list (hid or disliked it): it leaves every stored list, so it
     * does not come back from the store. cellData is the cell's data at that moment.
     */
    public synchronized void record(int cellType, String cellKey, String cellData) {
        if (cellKey == null) {
            return;
        }
        // No category filter, so the cell leaves every list. Its data is only logged by length and
        // not kept.
        int removed = db().delete("v30_category_list", "cell_id = ? AND cell_type = ?",
                new String[] {cellKey, String.valueOf(cellType)});
        Logger.d(TAG, "record " + cellType + " " + cellKey + ": " + removed + " stored cells removed"
                + (StringUtils.isEmpty(cellData) ? "" : ", data " + cellData.length() + " chars"));
    }

    private static ContentValues cellValues(FeedItem item, String category) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("cell_id", item.key);
        values.put("cell_type", item.cellType);
        values.put("cell_data", item.cellData);
        values.put("ad_id", item.adId);
        values.put("cate_behot_time", item.time);
        // A cell nested in a card sorts inside it by its position; the header and footer carry
        // their own order (-1 and MAX_VALUE).
        boolean nested = item.cardId == 0 && item.groupId > 0 && item.position >= 0;
        // For example, cardId 0, groupId 42 and position 3 give card_id 42 and card_order 3. A
        // cell outside any card keeps its own cardId and cardOrder. readCell reverses this for
        // article cells.
        values.put("card_id", nested ? item.groupId : item.cardId);
        values.put("card_order", nested ? item.position : item.cardOrder);
        return values;
    }

    /** A cell from its row: its JSON parsed again; an article cell takes its stored article. */
    private FeedItem readCell(SQLiteDatabase db, Cursor c) {
        int cellType = c.getInt(c.getColumnIndexOrThrow("cell_type"));
        String category = c.getString(c.getColumnIndexOrThrow("category"));
        long time = c.getLong(c.getColumnIndexOrThrow("cate_behot_time"));
        String data = c.getString(c.getColumnIndexOrThrow("cell_data"));
        long cardId = c.getLong(c.getColumnIndexOrThrow("card_id"));
        int cardOrder = c.getInt(c.getColumnIndexOrThrow("card_order"));
        JSONObject json;
        try {
            // Empty data is parsed as an empty object, so a cell without data can still be rebuilt
            // from its type.
            json = new JSONObject(StringUtils.isEmpty(data) ? "{}" : data);
        } catch (JSONException e) {
            // An unparsable cell yields null, which its callers skip or return as not found.
            Logger.w(TAG, "bad stored cell " + c.getString(c.getColumnIndexOrThrow("cell_id")));
            return null;
        }
        FeedItem item = new FeedItem(cellType, category, time);
        switch (cellType) {
            case FeedItem.TYPE_ARTICLE:
                // An article cell whose JSON lacks a usable article is dropped.
                if (!FeedItem.parseArticle(item, json)) {
                    return null;
                }
                // The stored article wins over the copy in the cell JSON, because it carries later
                // marks and counts written by writeArticle and the update methods.
                Article stored = queryArticle(db, item.article.groupId, item.article.itemId);
                if (stored != null) {
                    item.article = stored;
                }
                // Undoes cellValues' mapping: a nested article gets its card id back as groupId
                // and its card_order as position.
                if (cardId != 0) {
                    item.groupId = cardId;
                    item.position = cardOrder;
                }
                break;
            case FeedItem.TYPE_FACEBOOK_AD:
            case FeedItem.TYPE_ADMOB_AD:
                FeedItem.parseBasic(item, json, false);
                break;
            case FeedItem.TYPE_CARD_HEADER:
                FeedItem.fillCellMeta(item, json, null, false);
                // A header takes its card id and order from the row's columns, not from the JSON.
                item.cardId = cardId;
                item.cardOrder = cardOrder;
                break;
            case FeedItem.TYPE_CARD_FOOTER:
                FeedItem.fillFooterMeta(item, json, null, false);
                item.cardId = cardId;
                // A footer takes its card id as groupId as well, and the JSON's paging state for
                // loading the card's next cells; has_more counts as true when it is missing.
                item.groupId = cardId;
                item.cardOrder = cardOrder;
                item.pageInfo.offset = json.optInt("offset");
                item.pageInfo.hasMore = json.optBoolean("has_more", true);
                break;
            case FeedItem.TYPE_PANEL:
                if (!FeedItem.parseIfValid(item, json, false)) {
                    return null;
                }
                break;
            // Types without a case here yield null and are left out of lists.
            default:
                return null;
        }
        // Runs for every kept type. The row's key, raw data and ad id then override whatever
        // parsing set.
        FeedItem.parseStats(item, json, false);
        item.key = c.getString(c.getColumnIndexOrThrow("cell_id"));
        item.cellData = data;
        item.adId = c.getLong(c.getColumnIndexOrThrow("ad_id"));
        return item;
    }

    /** {top_time, bottom_time} of a category's stored list, or null when none is stored. */
    private static long[] readRange(SQLiteDatabase db, String category) {
        // Index 0 is top_time and index 1 is bottom_time, the order that saveFeedList compares
        // against.
        Cursor c = db.query("article_category", new String[] {"top_time", "bottom_time"},
                "category = ?", new String[] {category}, null, null, null);
        try {
            return c.moveToFirst() ? new long[] {c.getLong(0), c.getLong(1)} : null;
        } finally {
            c.close();
        }
    }

    private static long count(SQLiteDatabase db, String table, String where, String[] args) {
        // Table and filter are joined into the SQL text; only the filter's values are bound as
        // arguments.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, args);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---- articles ----

    /** Stores the articles of the article cells, keeping the user's local marks. */
    public synchronized void addFeedItems(List<FeedItem> items) {
        if (items == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (FeedItem item : items) {
                // Any item that has an article is written, whatever its cell type, unlike
                // saveFeedList, which writes only the articles of article cells.
                if (item != null && item.article != null) {
                    writeArticle(db, item.article, true);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** A fresh copy from the server: stored, keeping the user's local marks of the stored one. */
    public synchronized void saveArticle(Article article) {
        writeArticle(db(), article, true);
    }

    /** The article as the app holds it now (read time, favourite ...) replaces the stored one. */
    public synchronized void updateArticle(Article article) {
        // keepLocal is false: marks cleared on the given article, such as a removed favourite, are
        // cleared in the store too.
        writeArticle(db(), article, false);
    }

    public synchronized Article queryArticle(ArticleItem item) {
        return item != null ? queryArticle(db(), item.groupId, item.itemId) : null;
    }

    /** Notes that the article was used now (stats_timestamp). */
    public synchronized void touchArticle(ArticleItem item) {
        if (item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Every full write also renews stats_timestamp in articleValues; this only touches that
        // column.
        values.put("stats_timestamp", System.currentTimeMillis());
        db().update("v30_article", values, "key = ?", new String[] {item.getItemKey()});
    }

    /** Removes the article, its body and its cells from the store. */
    public synchronized void deleteArticle(ArticleItem item) {
        if (item == null) {
            return;
        }
        SQLiteDatabase db = db();
        // The article row, its body for any aggr type, and its article cells in every category go.
        // Cells are matched with the group id as their cell_id.
        db.delete("v30_article", "key = ?", new String[] {item.getItemKey()});
        db.delete("v30_detail", "group_id = ? AND item_id = ?",
                new String[] {String.valueOf(item.groupId), String.valueOf(item.itemId)});
        db.delete("v30_category_list", "cell_type = ? AND cell_id = ?",
                new String[] {String.valueOf(FeedItem.TYPE_ARTICLE), String.valueOf(item.groupId)});
    }

    /** The server deleted the article: nothing of it stays. */
    public void markDeleted(ArticleItem item) {
        // Same as deleteArticle.
        deleteArticle(item);
    }

    /** The counts, marks and addresses of an article info answer (counts it left out stay). */
    public synchronized void updateArticleInfo(ArticleInfo info) {
        if (info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // A negative count means the answer left that count out, and putCount skips it so the
        // stored value stays.
        putCount(values, "digg_count", info.diggCount);
        putCount(values, "bury_count", info.buryCount);
        putCount(values, "repin_count", info.repinCount);
        putCount(values, "comment_count", info.commentCount);
        // The three flags are always written, unlike the counts and the addresses.
        values.put("user_digg", info.userDigg ? 1 : 0);
        values.put("user_bury", info.userBury ? 1 : 0);
        values.put("ban_comment", info.banComment ? 1 : 0);
        if (info.shareUrl != null) {
            values.put("share_url", info.shareUrl);
        }
        if (info.displayUrl != null) {
            values.put("display_url", info.displayUrl);
        }
        if (info.displayTitle != null) {
            values.put("display_title", info.displayTitle);
        }
        // The item_id column holds the group id and group_item_id the item id, as articleValues
        // writes them. If no row matches, nothing is written.
        db().update("v30_article", values, "item_id = ? AND group_item_id = ?",
                new String[] {String.valueOf(info.groupId), String.valueOf(info.itemId)});
    }

    private static void putCount(ContentValues values, String column, int count) {
        // Zero is a real count and is written; only values below zero are skipped.
        if (count >= 0) {
            values.put(column, count);
        }
    }

    public synchronized void updateCommentCount(long groupId, long itemId, int count) {
        ContentValues values = new ContentValues();
        // Written as given, without the negative check that putCount applies.
        values.put("comment_count", count);
        db().update("v30_article", values, "item_id = ? AND group_item_id = ?",
                new String[] {String.valueOf(groupId), String.valueOf(itemId)});
    }

    /** When the article's web page was loaded (web) or its transcoded page was (not web), ms. */
    public synchronized void updateReadTime(long groupId, long itemId, long time, boolean web) {
        ContentValues values = new ContentValues();
        // Web pages and transcoded pages keep separate load times. The web one is what
        // writeArticle merges, as webPreloadTime, when keeping local marks.
        values.put(web ? "web_type_loadtime" : "web_tc_loadtime", time);
        db().update("v30_article", values, "item_id = ? AND group_item_id = ?",
                new String[] {String.valueOf(groupId), String.valueOf(itemId)});
    }

    /** The user opened the article now. */
    public synchronized void updateReadTime(Article article) {
        if (article == null) {
            return;
        }
        // Set on the given article too, so the caller's copy and the stored row agree.
        article.readTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("read_timestamp", article.readTime);
        db().update("v30_article", values, "key = ?", new String[] {article.getItemKey()});
    }

    /** Whether the user has opened the article of the group. */
    public synchronized boolean isRead(String groupId) {
        // The string is matched against item_id, the column holding the group id. Any row with a
        // positive read time counts.
        return groupId != null && DatabaseUtils.queryNumEntries(db(), "v30_article",
                "item_id = ? AND read_timestamp > 0", new String[] {groupId}) > 0;
    }

    public void updateLastReadTime(Article article) {
        // Same as updateReadTime(Article).
        updateReadTime(article);
    }

    public void updateReadTimestamp(Article article) {
        // Same as updateReadTime(Article).
        updateReadTime(article);
    }

    /** Keeps when the article was first shown in a list (its impression time). */
    public synchronized void saveImpression(Article article) {
        if (article == null) {
            return;
        }
        // Folds the article's current extra fields into extraDataJson first; only ext_json is
        // written, and the other columns stay.
        article.appendExtraData();
        ContentValues values = new ContentValues();
        values.put("ext_json", article.extraDataJson);
        db().update("v30_article", values, "key = ?", new String[] {article.getItemKey()});
    }

    /** The user's favourites, newest favourite first, favourited before maxTime when positive. */
    public synchronized List<FeedItem> queryFeed(long maxTime, int count) {
        List<FeedItem> items = new ArrayList<FeedItem>();
        // Paging is by favourite time: a page asks for favourites made strictly before the oldest
        // one it already has.
        String where = maxTime > 0 ? "user_repin > 0 AND user_repin_time < ?" : "user_repin > 0";
        String[] args = maxTime > 0 ? new String[] {String.valueOf(maxTime)} : null;
        // A count of zero or less reads every favourite.
        Cursor c = db().query("v30_article", null, where, args, null, null,
                "user_repin_time DESC", count > 0 ? String.valueOf(count) : null);
        try {
            while (c.moveToNext()) {
                Article article = readArticle(c);
                // The item's feed time is the article's behot_time, not when it was favourited.
                items.add(new FeedItem(FAVORITE_CATEGORY, article.timestamp, article));
            }
        } finally {
            c.close();
        }
        return items;
    }

    private static Article queryArticle(SQLiteDatabase db, long groupId, long itemId) {
        // Looks the row up by the key built from group and item id, reading at most one row.
        Cursor c = db.query("v30_article", null, "key = ?",
                new String[] {Article.buildKey(groupId, itemId)}, null, null, null, "1");
        try {
            return c.moveToFirst() ? readArticle(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Inserts or updates the article's row. With keepLocal, the user's marks of the stored row
     * (read and impression times, web load time, a favourite) are kept when the given copy does
     * not have them.
     */
    private static void writeArticle(SQLiteDatabase db, Article article, boolean keepLocal) {
        // The given article is changed in place by the merge below, so the caller sees the merged
        // marks.
        String key = article.getItemKey();
        if (keepLocal) {
            Article stored = queryArticle(db, article.groupId, article.itemId);
            if (stored != null) {
                // Later times win. For example, a stored readTime of 1500 and a server copy with 0
                // keep 1500.
                article.readTime = Math.max(article.readTime, stored.readTime);
                article.impressionTimestamp = Math.max(article.impressionTimestamp, stored.impressionTimestamp);
                article.webPreloadTime = Math.max(article.webPreloadTime, stored.webPreloadTime);
                // A favourite only survives from the stored row, with its time; keepLocal never
                // removes one. Removal goes through updateArticle.
                if (!article.favorited && stored.favorited) {
                    article.favorited = true;
                    article.userRepinTime = stored.userRepinTime;
                }
            }
        }
        ContentValues values = articleValues(article);
        values.put("key", key);
        // Update first, insert when no row has the key, so each key has one row.
        if (db.update("v30_article", values, "key = ?", new String[] {key}) == 0) {
            db.insert("v30_article", null, values);
        }
    }

    private static ContentValues articleValues(Article a) {
        ContentValues v = new ContentValues();
        v.put("item_id", a.groupId);
        v.put("group_item_id", a.itemId);
        v.put("aggr_type", a.aggrType);
        v.put("tag", a.tag);
        v.put("level", a.level);
        v.put("behot_time", a.timestamp);
        v.put("share_url", a.shareUrl);
        v.put("digg_count", a.diggCount);
        v.put("bury_count", a.buryCount);
        v.put("repin_count", a.favoriteCount);
        v.put("comment_count", a.commentCount);
        v.put("user_digg", a.userDigg ? 1 : 0);
        v.put("user_bury", a.userBury ? 1 : 0);
        v.put("user_repin", a.favorited ? 1 : 0);
        v.put("user_repin_time", a.userRepinTime);
        v.put("user_dislike", a.disliked ? 1 : 0);
        v.put("source", a.source);
        v.put("title", a.title);
        v.put("url", a.url);
        v.put("city", a.city);
        v.put("keywords", a.keywords);
        v.put("publish_time", a.publishTime);
        v.put("hot", a.hotCount);
        // Stored as 0 when the article has no highlight.
        v.put("tip", a.highlight != null ? a.highlight.tipType : 0);
        v.put("has_image", a.hasImage ? 1 : 0);
        v.put("has_video", a.isVideoArticle() ? 1 : 0);
        v.put("abstract", a.abstractText);
        v.put("image_list", a.imageListJson);
        v.put("comment_json", a.commentJson);
        v.put("large_image_json", a.largeImageJson);
        v.put("middle_image_json", a.middleImageJson);
        v.put("group_type", a.groupType);
        v.put("subject_label", a.subjectLabel);
        v.put("item_version", a.itemVersion);
        v.put("subject_group_id", a.subjectGroupId);
        v.put("article_type", a.articleType);
        v.put("article_sub_type", a.articleSubType);
        v.put("article_url", a.articleUrl);
        v.put("article_alt_url", a.articleAltUrl);
        v.put("display_url", a.displayUrl);
        v.put("display_title", a.displayTitle);
        v.put("preload_web", a.preloadWeb);
        v.put("ban_comment", a.banComment ? 1 : 0);
        v.put("natant_level", a.natantLevel);
        v.put("group_flags", a.groupFlags);
        v.put("tc_head_text", a.tcHeadText);
        v.put("open_url", a.openUrl);
        v.put("read_timestamp", a.readTime);
        v.put("web_type_loadtime", a.webPreloadTime);
        // Every write renews the last-use time, so a saved or updated article counts as used now.
        v.put("stats_timestamp", System.currentTimeMillis());
        // Called before extraDataJson is read so that the stored JSON includes the current extra
        // fields.
        a.appendExtraData();
        v.put("ext_json", a.extraDataJson);
        return v;
    }

    private static Article readArticle(Cursor c) {
        // The item_id column becomes the group id and group_item_id the item id, mirroring
        // articleValues.
        Article a = new Article(c.getLong(c.getColumnIndexOrThrow("item_id")),
                c.getLong(c.getColumnIndexOrThrow("group_item_id")),
                c.getInt(c.getColumnIndexOrThrow("aggr_type")));
        a.tag = string(c, "tag");
        a.level = integer(c, "level");
        a.timestamp = number(c, "behot_time");
        a.shareUrl = string(c, "share_url");
        a.diggCount = integer(c, "digg_count");
        a.buryCount = integer(c, "bury_count");
        a.favoriteCount = integer(c, "repin_count");
        a.commentCount = integer(c, "comment_count");
        a.userDigg = integer(c, "user_digg") > 0;
        a.userBury = integer(c, "user_bury") > 0;
        a.favorited = integer(c, "user_repin") > 0;
        a.userRepinTime = number(c, "user_repin_time");
        a.disliked = integer(c, "user_dislike") > 0;
        a.source = string(c, "source");
        a.title = string(c, "title");
        a.url = string(c, "url");
        a.city = string(c, "city");
        a.keywords = string(c, "keywords");
        a.publishTime = number(c, "publish_time");
        a.hotCount = integer(c, "hot");
        a.hasImage = integer(c, "has_image") > 0;
        a.abstractText = string(c, "abstract");
        a.groupType = integer(c, "group_type");
        a.subjectLabel = string(c, "subject_label");
        a.itemVersion = number(c, "item_version");
        a.subjectGroupId = number(c, "subject_group_id");
        a.articleType = integer(c, "article_type");
        a.articleSubType = integer(c, "article_sub_type");
        a.articleUrl = string(c, "article_url");
        a.articleAltUrl = string(c, "article_alt_url");
        a.displayUrl = string(c, "display_url");
        a.displayTitle = string(c, "display_title");
        a.preloadWeb = integer(c, "preload_web");
        a.banComment = integer(c, "ban_comment") > 0;
        a.natantLevel = integer(c, "natant_level");
        a.groupFlags = integer(c, "group_flags");
        a.tcHeadText = string(c, "tc_head_text");
        a.openUrl = string(c, "open_url");
        a.readTime = number(c, "read_timestamp");
        a.webPreloadTime = number(c, "web_type_loadtime");
        a.statsTimestamp = number(c, "stats_timestamp");
        // One try covers four JSON columns. A bad image_list skips the comment and both images
        // after it, which keep the new Article's defaults.
        try {
            String images = string(c, "image_list");
            if (!StringUtils.isEmpty(images)) {
                a.parseImageList(new JSONArray(images));
            }
            String comment = string(c, "comment_json");
            if (!StringUtils.isEmpty(comment)) {
                a.parseComment(new JSONObject(comment));
                // The raw JSON is kept with the parsed value so that the next writeArticle stores
                // it again unchanged.
                a.commentJson = comment;
            }
            String large = string(c, "large_image_json");
            if (!StringUtils.isEmpty(large)) {
                a.largeImage = ImageInfo.fromJson(new JSONObject(large), true);
                a.largeImageJson = large;
            }
            String middle = string(c, "middle_image_json");
            if (!StringUtils.isEmpty(middle)) {
                a.middleImage = ImageInfo.fromJson(new JSONObject(middle), false);
                a.middleImageJson = middle;
            }
        } catch (JSONException e) {
            Logger.w(TAG, "bad stored article json " + a.getItemKey() + ": " + e);
        }
        // Read outside the try, so extra data is restored even when an earlier JSON column was
        // bad.
        a.extraDataJson = string(c, "ext_json");
        a.parseExtraData();
        return a;
    }

    private static String string(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the table lacks the column.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static int integer(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static long number(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    // ---- details ----

    /** Keeps an article's body with its ETag and how long it may be reused (seconds). */
    public synchronized void saveArticleDetail(long groupId, long itemId, int aggrType, String content,
                                               String etag, String gallery, String imageDetail,
                                               String thumbImage, long fetchTime, long maxAge) {
        SQLiteDatabase db = db();
        // One body per group id, item id and aggr type, so the same article read in another aggr
        // type is kept apart.
        String[] args = {String.valueOf(groupId), String.valueOf(itemId), String.valueOf(aggrType)};
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("item_id", itemId);
        values.put("aggr_type", aggrType);
        values.put("content", content);
        values.put("timestamp", fetchTime);
        values.put("expire_seconds", maxAge);
        values.put("cache_token", etag);
        values.put("image_detail", imageDetail);
        values.put("thumb_image", thumbImage);
        values.put("gallery_detail", gallery);
        // Update first, insert when no body exists, without a transaction around the pair.
        if (db.update("v30_detail", values, "group_id = ? AND item_id = ? AND aggr_type = ?", args) == 0) {
            db.insert("v30_detail", null, values);
        }
    }

    /** The server said the stored body is current: its time, ETag and reuse age are renewed. */
    public synchronized void updateNotModified(long groupId, long itemId, int aggrType, String etag,
                                               long time, long maxAge) {
        ContentValues values = new ContentValues();
        values.put("timestamp", time);
        values.put("expire_seconds", maxAge);
        // A null ETag keeps the stored token, so a later request can still send it.
        if (etag != null) {
            values.put("cache_token", etag);
        }
        // With no stored body nothing is written and the call has no effect.
        db().update("v30_detail", values, "group_id = ? AND item_id = ? AND aggr_type = ?",
                new String[] {String.valueOf(groupId), String.valueOf(itemId), String.valueOf(aggrType)});
    }

    /** The ETag of the stored body, to ask the server whether it changed; null when none. */
    public synchronized String getDetailToken(long groupId, long itemId, int aggrType) {
        Cursor c = db().query("v30_detail", new String[] {"cache_token"},
                "group_id = ? AND item_id = ? AND aggr_type = ?",
                new String[] {String.valueOf(groupId), String.valueOf(itemId), String.valueOf(aggrType)},
                null, null, null, "1");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The stored body of an item, or null; withArticle reads its article as well. */
    public synchronized ArticleDetail getArticleDetail(ArticleItem item, boolean withArticle) {
        if (item == null) {
            return null;
        }
        SQLiteDatabase db = db();
        Cursor c = db.query("v30_detail", null, "group_id = ? AND item_id = ? AND aggr_type = ?",
                new String[] {String.valueOf(item.groupId), String.valueOf(item.itemId),
                        String.valueOf(item.aggrType)}, null, null, null, "1");
        ArticleDetail detail;
        try {
            // No body stored yields null; the finally still closes the cursor.
            if (!c.moveToFirst()) {
                return null;
            }
            detail = new ArticleDetail();
            // The ids come from the item asked for, not from the row.
            detail.groupId = item.groupId;
            detail.itemId = item.itemId;
            detail.aggrType = item.aggrType;
            detail.content = string(c, "content");
            detail.fetchTime = number(c, "timestamp");
            detail.cacheExpire = number(c, "expire_seconds");
            detail.cacheToken = string(c, "cache_token");
            // One try for the three lists: a bad image_detail leaves the thumbs and gallery unset
            // as well.
            try {
                String images = string(c, "image_detail");
                if (!StringUtils.isEmpty(images)) {
                    detail.imageDetail = ImageInfo.parseList(new JSONArray(images), false);
                }
                String thumbs = string(c, "thumb_image");
                if (!StringUtils.isEmpty(thumbs)) {
                    detail.thumbImage = ImageInfo.parseList(new JSONArray(thumbs), false);
                }
                String gallery = string(c, "gallery_detail");
                if (!StringUtils.isEmpty(gallery)) {
                    detail.gallery = DetailImageItem.parseList(new JSONArray(gallery));
                }
            } catch (JSONException e) {
                Logger.w(TAG, "bad stored detail json " + item.groupId + ": " + e);
            }
        } finally {
            c.close();
        }
        if (withArticle) {
            // Read after the cursor is closed; it stays null when the article has no row.
            detail.article = queryArticle(db, item.groupId, item.itemId);
        }
        return detail;
    }

    public ArticleDetail loadDetail(ArticleItem item, boolean withArticle) {
        // Same as getArticleDetail.
        return getArticleDetail(item, withArticle);
    }

    public ArticleDetail queryDetail(ArticleItem item, boolean withArticle) {
        // Same as getArticleDetail.
        return getArticleDetail(item, withArticle);
    }

    // ---- the whole store ----

    /**
     * Drops what was cached from the server: the lists, the bodies and the articles that are not
     * in the user's favourites.
     */
    public static void clearCache() {
        ArticleStore store;
        // The instance is read under the class lock, and the clearing then runs under the store's
        // own lock, so the two locks are never held together. With no store yet, nothing is
        // cleared.
        synchronized (ArticleStore.class) {
            store = instance;
        }
        if (store != null) {
            store.clearCachedContent();
        }
    }

    private synchronized void clearCachedContent() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Lists, ranges and all bodies go, so every category loads as a first page afterwards.
            db.delete("v30_category_list", null, null);
            db.delete("article_category", null, null);
            db.delete("v30_detail", null, null);
            // Favourites survive so that queryFeed still lists them, though their bodies are gone.
            // A null user_repin counts as not a favourite.
            db.delete("v30_article", "user_repin = 0 OR user_repin IS NULL", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Switches the app to another language: the requests and the resources use it from now on,
     * and the news cached in the old language is dropped.
     */
    public static void changeLocale(Context context, Locale locale) {
        // Without a context or locale nothing changes.
        if (context == null || locale == null) {
            return;
        }
        AppData appData = AppData.getInstance();
        // The app data may not exist yet; the other settings below are changed either way.
        if (appData != null) {
            appData.setAppLocale(locale);
        }
        ApiClient.setLocale(locale);
        // Also changes the default locale of the whole process, which formatting without an
        // explicit locale uses.
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        // A copy of the current configuration with only the locale changed is applied, so the
        // other settings are kept.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Makes sure a store exists for the application, because clearCache does nothing when none
        // has been created.
        getInstance(context);
        // Runs after the new locale is set, so nothing fetched in the old language stays.
        clearCache();
    }
}
