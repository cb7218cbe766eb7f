/*
 * Orders FeedItems newest first, by time in mode 0 (and any unknown mode) or by joinTime in mode
 * 1. Only in mode 0 are equal times broken by the sticky rules.
 */
package com.ss.android.application.article.model;

import java.util.Comparator;

public class ArticleComparator implements Comparator<FeedItem> {
    private int sortMode;

    public ArticleComparator(int mode) {
        sortMode = mode;
    }

    /**
     * Sticky items come before non-sticky ones. Among two sticky items the higher stickGroup comes
     * first (3 before 1), and within a group the lower stickOrder comes first; two non-sticky
     * items tie.
     */
    private int compareTiebreak(FeedItem item1, FeedItem item2) {
        if (item1.isSticky() && (!item2.isSticky())) {
            return -1;
        } else if ((!item1.isSticky()) && item2.isSticky()) {
            return 1;
        } else if ((!item1.isSticky()) && (!item2.isSticky())) {
            return 0;
        } else {
            if (item1.stickGroup != item2.stickGroup) {
                if (item1.stickGroup < item2.stickGroup) {
                    return 1;
                } else {
                    return -1;
                }
            } else if (item1.stickOrder > item2.stickOrder) {
                return 1;
            } else if (item1.stickOrder < item2.stickOrder) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public int compareItems(FeedItem item1, FeedItem item2) {
        long v1 = item1.time;
        long v2 = item2.time;

        // A mode such as 2 also compares time, but its ties return 0 because the tie-break checks
        // for exactly 0.
        switch (sortMode) {
            case 1:
                v1 = item1.joinTime;
                v2 = item2.joinTime;
                break;
            case 0:
            default:
                v1 = item1.time;
                v2 = item2.time;
        }

        // The larger value sorts first, giving descending order.
        if (v1 > v2) {
            return -1;
        } else if (v1 == v2) {
            if (sortMode == 0) {
                return compareTiebreak(item1, item2);
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    @Override
    public int compare(FeedItem item1, FeedItem item2) {
        return compareItems(item1, item2);
    }
}
