package com.ss.android.application.article.model;

/** The ids of the article a detail event or a stay time belongs to. */
public class DetailEvent {
    public final long groupId;
    public final long itemId;
    public final int aggrType;

    public DetailEvent(long groupId, long itemId, int aggrType) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.aggrType = aggrType;
    }
}
