/*
 * Adds page scroll and page selection callbacks, each given a position, to the detail action
 * callbacks.
 */
package com.ss.android.application.article.detail;

public interface DetailScrollListener extends DetailActionListener{
    void onPageScrolled(int position);
    void onPageSelected(int position);
}
