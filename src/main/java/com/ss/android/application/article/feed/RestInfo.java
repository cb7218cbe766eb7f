package com.ss.android.application.article.feed;

/**
 * The "have a rest" message a feed answer may carry: a text with %s for the number of new
 * items (or a plain text), how long it shows and an address to open.
 */
public class RestInfo {
    public String textTemplate;
    public String restText;
    public int durationSeconds;
    public String restUrl;
}
