/*
 * Handles a tap on the clear-history row: tells the adapter's listener, empties the manager's
 * in-memory history and the adapter's own list, then redraws the list.
 */
package com.ss.android.application.app.search;

import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {

    final SearchTipsAdapter adapter;

    ClearHistoryClickListener(SearchTipsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onClearHistory();
        }
        adapter.historyManager.clearHistory();
        adapter.historyItems.clear();
        adapter.notifyDataSetChanged();
    }
}
