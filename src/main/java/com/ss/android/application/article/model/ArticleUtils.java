/*
 * Merges freshly fetched feed items with item and article caches, and with the list the user has
 * already seen. mergeCached makes items with articles reuse cached FeedItem and Article instances.
 * mergeListsWithOrder drops stale group members and duplicate keys, and the order flag decides
 * which list survives. The two small predicates classify video article types.
 */
package com.ss.android.application.article.model;

import com.ss.android.utils.kit.cache.KeyValueCache;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArticleUtils {

    /**
     * Items without an article pass through unchanged. Items with an article but a cellType other
     * than 0 are left out of the result.
     */
    public static List<FeedItem> mergeCached(
            KeyValueCache<String, FeedItem> itemCache,
            KeyValueCache<String, Article> articleCache, List<FeedItem> items) {
        List<FeedItem> newItems = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return newItems;
        }

        for (FeedItem item : items) {
            if (!item.hasArticle()) {
                newItems.add(item);
                continue;
            }

            FeedItem cachedItem = itemCache.get(item.key);
            // A cached entry with a different cell type is treated as a miss.
            if (cachedItem != null && cachedItem.cellType != item.cellType) {
                cachedItem = null;
            }

            if (item.cellType == 0) {
                String key = item.article.getImpressionKey();
                if (cachedItem == null) {
                    Article article = articleCache.get(key);
                    // The cached Article absorbs the fresh data and a new FeedItem wraps it, so
                    // each impression key keeps a single shared Article instance.
                    if (article != null && article != item.article) {
                        article.copyFrom(item.article);
                        FeedItem newItem = new FeedItem(item.category, item.time, article);
                        mergeItem(newItem, item);
                        item = newItem;
                    } else {
                        articleCache.put(key, item.article);
                    }

                    itemCache.put(item.key, item);
                    newItems.add(item);
                } else {
                    // On a hit the cached item and its article are updated in place and returned,
                    // so holders of the cached instance see the new data.
                    mergeItem(cachedItem, item);
                    cachedItem.article.copyFrom(item.article);
                    newItems.add(cachedItem);
                }
            }
        }
        return newItems;
    }

    /**
     * 合并两个feed流
     *
     * @param newFeedList 新请求到的feed流
     * @param oldFeedList 当前用户已看到的feed流
     * @return 合并后的feed流
     */
    public static List<FeedItem> mergeLists(List<FeedItem> newFeedList, List<FeedItem> oldFeedList) {
        return mergeListsWithOrder(newFeedList, oldFeedList, true);
    }

    /**
     * 合并两个feed流
     *
     * @param newFeedList 新请求到的feed流
     * @param oldFeedList 当前用户已看到的feed流
     * @param newer       true表示newFeedList更为新
     * @return 合并后的feed流
     */
    public static List<FeedItem> mergeListsWithOrder(List<FeedItem> newFeedList,
                                                     List<FeedItem> oldFeedList,
                                                     boolean newer) {
        List<FeedItem> newItems = new ArrayList<>();

        // An empty old list gives an empty result; an empty new list returns oldFeedList itself.
        if (oldFeedList == null || oldFeedList.isEmpty()) {
            return newItems;
        }

        if (newFeedList == null || newFeedList.isEmpty()) {
            return oldFeedList;
        }

        Map<String, FeedItem> feedMap = null;

        List<FeedItem> moreNewList = newer ? newFeedList : oldFeedList;
        List<FeedItem> olderList = newer ? oldFeedList : newFeedList;

        //暴力解决
        for (FeedItem moreNew : moreNewList) {
            if (!moreNew.replacesGroup()) {
                continue;
            }

            Iterator<FeedItem> olderIte = olderList.iterator();
            while (olderIte.hasNext()) {
                FeedItem older = olderIte.next();

                if (older.stickGroup != moreNew.stickGroup) {
                    continue;
                }

                if (older.time != moreNew.time) {
                    olderIte.remove();
                }
            }
        }

        //创建一个存放结果的表
        feedMap = new HashMap<>();
        // Every keyed newer item is recorded so older items with the same key are dropped; older
        // items without a key are always kept.
        for (FeedItem f : moreNewList) {
            String key = f.key;
            if (!StringUtils.isEmpty(key)) {
                feedMap.put(key, f);
            }
        }

        for (FeedItem fresh : olderList) {
            String key = fresh.key;
            if (!StringUtils.isEmpty(key) && feedMap != null) {
                if (!feedMap.containsKey(key)) {
                    feedMap.put(key, fresh);
                    //不会出现重复，直接add
                    newItems.add(fresh);
                }
            } else {
                newItems.add(fresh);
            }
        }

        // The result holds only older-list items. Example: new [A,B], old [B,C]: with newer true
        // the result is [C]; with newer false newFeedList is rewritten in place to [A] and [B,C]
        // is returned.
        if (newer) {
            return newItems;
        } else {
            newFeedList.clear();
            newFeedList.addAll(newItems);
            return oldFeedList;
        }
    }

    private static void mergeItem(FeedItem oldItem, FeedItem freshItem) {
        FeedItem.merge(oldItem, freshItem);
    }

    public static boolean isVideoType(int articleType) {
        // The same type values 5 and 6 that Article.isVideoArticle checks against detailType.
        return articleType == 5
                || articleType == 6;
    }

    /**
     * Type 5 also needs a video id and an image (Article.hasValidImages); type 6 is accepted as
     * is.
     */
    public static boolean isValidAdVideo(Article article) {
        return article != null &&
                ((article.detailType == 5 && article.hasValidImages())
                        || article.detailType == 6);
    }
}
