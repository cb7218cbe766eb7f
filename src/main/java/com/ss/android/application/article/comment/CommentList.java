/*
 * Mutable list of comments with a total count, an expanded flag and a selection index; the copy
 * constructor takes a snapshot of another list.
 */
package com.ss.android.application.article.comment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentList {
    public final List<Comment> items;
    public int total;
    public boolean expanded;
    public int selectedIndex;

    public CommentList() {
        // Starts empty and expanded, with no selection (-1).
        this((CommentList)null);
    }

    public CommentList(CommentList other) {
        this.items = new ArrayList();
        this.expanded = true;
        this.selectedIndex = -1;
        if (other != null) {
            // Puts the same Comment objects into a new ArrayList, so adding to or removing from
            // one list does not affect the other, but changes to a comment show in both.
            this.items.addAll(other.items);
            this.total = other.total;
            this.expanded = other.expanded;
            this.selectedIndex = other.selectedIndex;
        }

    }

    /**
     * Removes only the first comment with this id and reports whether one was removed; ids of zero
     * or below are ignored.
     */
    public boolean removeById(long id) {
        if (id > 0L) {
            Iterator iterator = this.items.iterator();

            while(iterator.hasNext()) {
                Comment item = (Comment)iterator.next();
                if (id == item.id) {
                    iterator.remove();
                    return true;
                }
            }
        }

        return false;
    }
}
