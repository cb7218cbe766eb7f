/*
 * Passes one ChannelItem to CategoryManager.handleChannelItem while holding the CategoryManager
 * class lock, so it runs exclusively with other code synchronized on that class.
 */
package com.ss.android.application.article.category;

class ChannelRunnable implements Runnable {
    final CategoryManager categoryManager;
    final ChannelItem channelItem;

    ChannelRunnable(CategoryManager categoryManager, ChannelItem item) {
        this.categoryManager = categoryManager;
        this.channelItem = item;
    }

    @Override
    public void run() {
        synchronized (CategoryManager.class) {
            categoryManager.handleChannelItem(channelItem);
        }
    }
}
