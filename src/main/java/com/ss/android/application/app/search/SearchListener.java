/*
 * Receives the search-tips list's events: tip taps, searches and history clearing.
 */
package com.ss.android.application.app.search;

public interface SearchListener {
    void onSuggestionClick(String key);

    void onSearch(String key);

    void onClearHistory();
}
