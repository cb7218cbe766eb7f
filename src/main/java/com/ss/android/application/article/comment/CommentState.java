/*
 * Plain holder for a comment list, its total and whether it has been loaded.
 */
package com.ss.android.application.article.comment;

public class CommentState {
    public boolean isLoaded;
    public CommentList list;
    public int total;
}
