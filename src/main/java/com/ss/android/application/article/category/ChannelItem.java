package com.ss.android.application.article.category;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the category list: the list's version and, when the list changed since the
 * version the app sent, every category in the server's order. CategoryManager applies it on the
 * main thread through ChannelRunnable.
 */
class ChannelItem {
    final String version;
    /** False when the server said the app's version is current; categories is empty then. */
    final boolean changed;
    final List<CategoryHelper> categories = new ArrayList<CategoryHelper>();
    /** When the answer arrived, in ms. */
    final long fetchTime;

    ChannelItem(String version, boolean changed, long fetchTime) {
        this.version = version;
        this.changed = changed;
        this.fetchTime = fetchTime;
    }
}
