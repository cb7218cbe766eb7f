package com.ss.android.application.article.model;

import com.ss.android.application.article.ads.AdData;
import com.ss.android.application.article.ads.FacebookAdInfo;
import com.ss.android.application.article.card.ArticleCardInfo;
import com.ss.android.application.article.card.CardTitleInfo;
import com.ss.android.application.article.card.MoreButtonInfo;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One row of a feed list (a "cell"): an article (cell_type 0), a Facebook ad (1), an AdMob ad (2),
 * a card's header (1001) and footer (1002) around its nested cells, or a web panel (4). The
 * server's cell JSON is kept in cellData, which ArticleStore saves as v30_category_list.cell_data
 * and parses again when the list is read back.
 */
public class FeedItem {
    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_FACEBOOK_AD = 1;
    public static final int TYPE_ADMOB_AD = 2;
    public static final int TYPE_CARD = 3;
    public static final int TYPE_PANEL = 4;
    public static final int TYPE_CARD_HEADER = 1001;
    public static final int TYPE_CARD_FOOTER = 1002;

    public final int cellType;
    public String category;
    /** The cell's behot_time, seconds. */
    public long time;
    /** Identifies the cell within its list (v30_category_list.cell_id). */
    public String key;
    public Article article;
    /** The analytics extras the server attached (a JSON object as text). */
    public String logExtra;
    /** The cell as the server sent it, plus fields written with putField. */
    public String cellData;
    /** The ad's own settings, merged in by AdData. */
    public String extraJson;
    public long adId;
    public FacebookAdInfo facebookAd;
    public AdData adData;
    public PanelData panelData;
    public String label;
    public int labelType;

    /** For a cell nested in a card: the card's id and the cell's place in it; else 0 and -1. */
    public long groupId;
    public int position = -1;

    /** The card a header or footer belongs to and its order in it (-1 header, MAX_VALUE footer). */
    public long cardId;
    public int cardOrder;
    /** The card's JSON: {"id", "title", "max_card_order", "more_button"}. */
    public String cardJson;
    public long footerCardId;
    public ArticleCardInfo cellMeta;
    public CardTitleInfo cardHeader;
    public MoreButtonInfo cardFooter;
    /** Paging of a card's "more" loads. */
    public final PageInfo pageInfo = new PageInfo();

    /** Pinned cells sort first: by group (higher first), then by order in the group. */
    public int stickGroup;
    public int stickOrder;
    /** When the cell joined the list here, ms. */
    public long joinTime;
    /** The user took the cell off the list. */
    public boolean removed;
    /** When the user last opened the cell, ms. */
    public long readTime;
    /** When the row was first shown, ms. */
    public long shownTime;

    // how the list draws the row around its content
    public boolean hideDivider;
    public boolean showDivider;
    public boolean showBottomDivider;
    public int paddingTop;
    public int paddingBottom;
    public int topGap;
    public int bottomGap;
    /** On a last-read row: when the items below it were read (ms), -1 for the "older" hint. */
    public long tipTime;

    // an article row's look, from its cell
    /** How a video row shows (video_style): 1 middle picture, 2 and 3 large picture. */
    public int displayType = 2;
    /** A sponsored article's ad type (ad_type, with adId its ad_id); 0 for a plain article. */
    public int adType;
    /** A picture post's picture count (gallary_image_count) as shown on its picture. */
    public String infoText;

    public static class PageInfo {
        /** How many of the card's cells have been loaded. */
        public int offset;
        public boolean hasMore = true;
    }

    public FeedItem(int cellType) {
        this.cellType = cellType;
        this.joinTime = System.currentTimeMillis();
    }

    public FeedItem(int cellType, String category, long time) {
        this(cellType);
        this.category = category;
        this.time = time;
    }

    /** An article cell around an article already in hand. */
    public FeedItem(String category, long time, Article article) {
        this(TYPE_ARTICLE, category, time);
        this.article = article;
        if (article != null) {
            this.key = String.valueOf(article.groupId);
        }
    }

    public boolean hasArticle() {
        return cellType == TYPE_ARTICLE && article != null;
    }

    public boolean isArticle() {
        return hasArticle();
    }

    public boolean isArticleCell() {
        return cellType == TYPE_ARTICLE;
    }

    public boolean hasPanel() {
        return cellType == TYPE_PANEL;
    }

    public boolean isPanel() {
        return hasPanel();
    }

    public boolean hasPanelData() {
        return hasPanel() && panelData != null;
    }

    public boolean isCard() {
        return cellType == TYPE_CARD_HEADER || cellType == TYPE_CARD_FOOTER;
    }

    public boolean isAd() {
        return cellType == TYPE_FACEBOOK_AD || cellType == TYPE_ADMOB_AD;
    }

    public boolean isSticky() {
        return stickGroup > 0;
    }

    /** A card's header row. */
    public boolean isPrimaryItem() {
        return cellType == TYPE_CARD_HEADER;
    }

    /** A card's footer row. */
    public boolean isSecondaryItem() {
        return cellType == TYPE_CARD_FOOTER;
    }

    /** The server said why the article is in the list ("reason"). */
    public boolean hasReason() {
        return article != null && !StringUtils.isEmpty(article.reason);
    }

    /** The user disliked the article: its row shows no source and no author picture. */
    public boolean isBlocked() {
        return article != null && article.disliked;
    }

    /** The row shows its article's source. */
    public boolean shouldShowSource() {
        return article != null && !StringUtils.isEmpty(article.source);
    }

    /** The row shows its time; a pinned cell shows none. */
    public boolean shouldShowText() {
        return !isSticky();
    }

    /** A pinned cell replaces the older cells of its pin group when a list is merged. */
    public boolean replacesGroup() {
        return isSticky();
    }

    /**
     * A card footer can load more of the card's cells in place: the card has a "more" button
     * without its own address, and the last load said there are more.
     */
    public boolean isRelatedEnabled() {
        return cellType == TYPE_CARD_FOOTER && cardFooter != null && cardFooter.hasMoreButton
                && StringUtils.isEmpty(cardFooter.moreUrl) && pageInfo.hasMore;
    }

    public void setReadTime(long time) {
        readTime = time;
        if (article != null) {
            article.readTime = time;
        }
    }

    /** The group id that continues a list after this cell (0 for a cell without an article). */
    public long getCursor() {
        return article != null ? article.groupId : 0;
    }

    /** Cells kept in v30_category_list: everything the server sends, not the local markers. */
    public static boolean isPersistable(int cellType) {
        switch (cellType) {
            case TYPE_ARTICLE:
            case TYPE_FACEBOOK_AD:
            case TYPE_ADMOB_AD:
            case TYPE_PANEL:
            case TYPE_CARD_HEADER:
            case TYPE_CARD_FOOTER:
                return true;
            default:
                return false;
        }
    }

    /** What every cell carries: its JSON, key, log extras and label. */
    private static void parseCommon(FeedItem item, JSONObject json) {
        item.cellData = json.toString();
        item.logExtra = json.optString("log_extra", item.logExtra);
        String key = json.optString("key", null);
        if (StringUtils.isEmpty(key)) {
            key = json.optString("id", null);
        }
        if (!StringUtils.isEmpty(key)) {
            item.key = key;
        }
    }

    /**
     * An ad cell: its ad settings (ad_id, ad_style, and for AdMob gender, birthday, ad_type,
     * keywords), saved into the cell's extras when save is set.
     */
    public static void parseBasic(FeedItem item, JSONObject json, boolean save) {
        if (item == null || json == null) {
            return;
        }
        parseCommon(item, json);
        if (item.cellType == TYPE_FACEBOOK_AD) {
            item.facebookAd = new FacebookAdInfo();
            item.facebookAd.parse(item, json, save);
            item.adId = parseLong(item.facebookAd.adId);
        } else if (item.cellType == TYPE_ADMOB_AD) {
            item.adData = new AdData();
            item.adData.parse(item, json, save);
            item.adId = parseLong(item.adData.adId);
        }
        if (StringUtils.isEmpty(item.key) && item.adId > 0) {
            item.key = "ad_" + item.adId;
        }
    }

    /** The list-display fields any cell may carry: label, label_style, stick_group, stick_order. */
    public static void parseStats(FeedItem item, JSONObject json, boolean save) {
        if (item == null || json == null) {
            return;
        }
        item.label = json.optString("label", item.label);
        item.labelType = json.optInt("label_style", item.labelType);
        item.stickGroup = json.optInt("stick_group", item.stickGroup);
        item.stickOrder = json.optInt("stick_order", item.stickOrder);
    }

    /** A card cell (cell_type 3): its id, title and "more" button go to cellMeta. */
    public static void parseExtra(FeedItem item, JSONObject json, boolean save) {
        if (item == null || json == null) {
            return;
        }
        parseCommon(item, json);
        item.cellMeta = new ArticleCardInfo();
        item.cellMeta.bindFromJson(item, json);
        item.cardId = item.cellMeta.id;
        item.key = "card_" + item.cellMeta.id;
    }

    /** An article cell: false when the JSON gives no article. */
    public static boolean parseArticle(FeedItem item, JSONObject json) {
        if (item == null || json == null || !json.has("group_id")) {
            return false;
        }
        Article article = new Article(json.optLong("group_id"), json.optLong("item_id"),
                json.optInt("aggr_type"));
        article.parseJson(json);
        if (article.timestamp <= 0) {
            article.timestamp = item.time;
        }
        parseCommon(item, json);
        item.article = article;
        item.key = String.valueOf(article.groupId);
        item.displayType = json.optInt("video_style", item.displayType);
        item.adId = json.optLong("ad_id", item.adId);
        item.adType = json.optInt("ad_type", item.adType);
        int pictureCount = json.optInt("gallary_image_count", 0);
        item.infoText = pictureCount > 0 ? String.valueOf(pictureCount) : null;
        return true;
    }

    /** A panel cell (cell_type 4): true when its settings make a usable panel. */
    public static boolean parseIfValid(FeedItem item, JSONObject json, boolean save) {
        if (item == null || json == null) {
            return false;
        }
        PanelData data = new PanelData();
        data.parseFields(json, false);
        if (!PanelData.isValid(data)) {
            return false;
        }
        parseCommon(item, json);
        item.panelData = data;
        item.key = "panel_" + data.id;
        return true;
    }

    /** The cell fields of a card (category, time, key, extras) onto its header or footer. */
    public static void copyFrom(FeedItem target, FeedItem source) {
        if (target == null || source == null || target == source) {
            return;
        }
        target.category = source.category;
        target.time = source.time;
        target.logExtra = source.logExtra;
        target.label = source.label;
        target.labelType = source.labelType;
        target.stickGroup = source.stickGroup;
        target.stickOrder = source.stickOrder;
        target.cardId = source.cardId;
        target.cellMeta = source.cellMeta;
    }

    /** Makes item the header row of the card described by cardInfo. */
    public static void fillCellMeta(FeedItem item, JSONObject json, ArticleCardInfo cardInfo,
                                    boolean save) {
        if (json != null) {
            item.cardJson = json.toString();
            item.cardHeader = new CardTitleInfo();
            item.cardHeader.readFromJson(item, json);
        } else if (cardInfo != null) {
            item.cardHeader = new CardTitleInfo(item, cardInfo);
        }
        item.groupId = item.cardId;
        item.key = "card_" + item.cardId + "_header";
        item.cellData = item.cardJson;
    }

    /** Makes item the footer row of the card described by cardInfo. */
    public static void fillFooterMeta(FeedItem item, JSONObject json, ArticleCardInfo cardInfo,
                                      boolean save) {
        if (json != null) {
            item.cardJson = json.toString();
            item.cardFooter = new MoreButtonInfo();
            item.cardFooter.readFromJson(item, json);
            item.cardId = item.footerCardId;
        } else if (cardInfo != null) {
            item.cardFooter = new MoreButtonInfo(item, cardInfo);
            item.footerCardId = cardInfo.id;
        }
        item.groupId = item.cardId;
        item.key = "card_" + item.cardId + "_footer";
        item.cellData = item.cardJson;
    }

    /**
     * After a card "more" load: how many of the card's cells are loaded, and whether the server
     * has more ("has_more" of the answer's data).
     */
    public static void setPageInfo(FeedItem item, JSONObject data, int offset, long groupId) {
        if (item == null) {
            return;
        }
        item.pageInfo.offset = offset;
        item.pageInfo.hasMore = data != null && data.optBoolean("has_more", false);
        item.groupId = groupId;
        putField(item, "offset", offset);
        putField(item, "has_more", item.pageInfo.hasMore);
    }

    /**
     * Takes what a fresher copy of the same cell says about the list (time, extras, label, card
     * and panel data) into the cell already shown; the article is merged by the caller.
     */
    public static void merge(FeedItem current, FeedItem fresh) {
        if (current == null || fresh == null || current == fresh) {
            return;
        }
        current.time = fresh.time;
        current.category = fresh.category;
        current.logExtra = fresh.logExtra;
        current.cellData = fresh.cellData;
        current.label = fresh.label;
        current.labelType = fresh.labelType;
        current.stickGroup = fresh.stickGroup;
        current.stickOrder = fresh.stickOrder;
        current.groupId = fresh.groupId;
        current.position = fresh.position;
        current.displayType = fresh.displayType;
        current.adType = fresh.adType;
        current.infoText = fresh.infoText;
        if (fresh.cardJson != null) {
            current.cardJson = fresh.cardJson;
            current.cardHeader = fresh.cardHeader;
            current.cardFooter = fresh.cardFooter;
        }
        if (fresh.panelData != null) {
            current.panelData = fresh.panelData;
        }
    }

    /** Sets one field of the cell's saved JSON (cellData); a list becomes a JSON array. */
    public static void putField(FeedItem item, String name, Object value) {
        if (item == null || name == null) {
            return;
        }
        try {
            JSONObject json = StringUtils.isEmpty(item.cellData) ? new JSONObject()
                    : new JSONObject(item.cellData);
            json.put(name, value instanceof List ? new JSONArray((List<?>) value) : value);
            item.cellData = json.toString();
        } catch (JSONException e) {
            // a cell whose saved JSON does not parse keeps it as it is
        }
    }

    private static long parseLong(String text) {
        try {
            return StringUtils.isEmpty(text) ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
