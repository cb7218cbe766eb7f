/*
 * Per-group holder for three comment lists plus read, load and paging state. Removal searches the
 * lists in a fixed order.
 */
package com.ss.android.application.article.comment;

public class CommentGroup {
    public final long groupId;
    public boolean hasRead;
    public boolean hasLoaded;
    public long lastId;
    public int state;
    public final CommentList topList;
    public final CommentList hotList;
    public final CommentList recentList;
    public final boolean[] flags;

    public CommentGroup(long groupId) {
        this.hasRead = false;
        this.hasLoaded = false;
        this.state = -1;
        this.topList = new CommentList();
        this.hotList = new CommentList();
        this.recentList = new CommentList();
        this.flags = new boolean[3];
        this.groupId = groupId;
    }

    // Removes the comment from the first list that holds it.
    public boolean removeById(long id) {
        // Ids of zero or below never match. The lists are searched top, hot, then recent, and the
        // search stops after the first removal, so a comment held in two lists keeps its later
        // copy.
        return id > 0L && (this.topList.removeById(id) || this.hotList.removeById(id) || this.recentList.removeById(id));
    }
}
