package com.ss.android.application.app.search;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the history entries that contain the typed text (all of them for empty text), newest
 * first, and adds one last row that the adapter draws as "clear history". No entry, no rows.
 */
class SearchTipsFilter extends Filter {
    private final SearchTipsAdapter adapter;

    SearchTipsFilter(SearchTipsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
        List<String> history = new ArrayList<String>(adapter.historyManager.getHistory());
        List<String> rows = new ArrayList<String>();
        for (int i = history.size() - 1; i >= 0; i--) {
            String entry = history.get(i);
            if (entry != null && (text.length() == 0 || entry.toLowerCase().contains(text))) {
                rows.add(entry);
            }
        }
        if (!rows.isEmpty()) {
            // the "clear history" row
            rows.add("");
        }
        FilterResults results = new FilterResults();
        results.values = rows;
        results.count = rows.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.historyItems.clear();
        if (results != null && results.values != null) {
            adapter.historyItems.addAll((List<String>) results.values);
        }
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
