/*
 * Holds two strings fixed at construction; both fields are final.
 */
package com.ss.android.application.article.model;

public class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

}
