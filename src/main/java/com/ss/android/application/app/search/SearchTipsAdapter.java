/*
 * Shows the saved search history as rows, each with a delete button, plus a final clear-history
 * row, and passes taps on to a SearchListener. The adapter keeps its own item list while reading
 * and writing the shared SearchHistoryManager. Deleting a row therefore updates both lists and
 * saves at once. Row views are recycled through a ViewHolder, which remembers the night-mode theme
 * it last received.
 */
package com.ss.android.application.app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchTipsAdapter extends BaseAdapter implements Filterable {

    private SearchTipsFilter filter;

    SearchHistoryManager historyManager;
    /**
     * Backing list for the rows, separate from the manager's list; a delete or a clear has to
     * update both.
     */
    List<String> historyItems = new ArrayList<String>();
    private Context context;
    SearchListener listener;

    public SearchTipsAdapter(Context context, SearchListener listener) {
        this.context = context;
        this.listener = listener;
        historyManager = SearchHistoryManager.getInstance(context);
        nightMode = ThemeManager.getInstance().nightMode;
    }

    public String getHistoryAt(int pos) {
        return historyItems.get(pos);
    }

    private boolean nightMode;

    /**
     * Only stores the flag; a recycled row picks up the new theme the next time it is bound,
     * because its holder's appliedNightMode then differs.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public int getCount() {
        // A list with one element shows no rows at all; with two or more elements, every element
        // gets a row.
        return historyItems.size() == 1 ? 0 : historyItems.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SearchTipsFilter(this);
        }

        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getHistoryAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * For example, with four elements, positions 0 to 2 are history rows of type 0 and position 3
     * is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        // the last position holds the "clear history" row
        if (position < historyItems.size() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only history rows reuse convertView; the clear row is inflated anew on every call.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.search_tip_item, null);
                holder.itemView = convertView;
                holder.textView = (TextView) holder.itemView.findViewById(R.id.text);
                holder.deleteButton = (ImageView) holder.itemView.findViewById(R.id.delete_btn);
                holder.divider = holder.itemView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new holder starts at false, so in day mode the layout's own colours stand, and
            // theming runs only after a mode switch.
            if (holder.appliedNightMode != nightMode) {

                ViewUtils.setBackground(holder.itemView,
                        ThemeUtils2.getDrawable(context, R.drawable.newsbg_listpage, nightMode));
                holder.textView.setTextColor(
                        ThemeUtils2.getColor(context, R.color.suggestion_text, nightMode));
                holder.deleteButton.setImageDrawable(
                        ThemeUtils2.getDrawable(context, R.drawable.ic_close_history, nightMode));
                holder.divider.setBackgroundColor(
                        ThemeUtils2.getColor(context, R.color.ssxinxian1, nightMode));
                holder.appliedNightMode = nightMode;
            }

            // The listeners are set again on every bind because a recycled view now stands for a
            // different captured position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSearch(historyItems.get(position));
                    }
                }
            });

            holder.textView.setText(getHistoryAt(position));

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the key from the manager and saves at once, then drops the row by
                    // position and redraws.
                    String searchKey = historyItems.get(position);
                    historyManager.removeHistory(searchKey);
                    historyManager.saveHistory();
                    historyItems.remove(position);
                    SearchTipsAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_clear_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            View divider = convertView.findViewById(R.id.divider);
            ViewUtils.setBackground(convertView, ThemeUtils2.getDrawable(context, R.drawable.suggestion_clear_history_bg, nightMode));

            divider.setBackgroundColor(ThemeUtils2.getColor(context, R.color.ssxinxian1, nightMode));
            textView.setTextColor(ThemeUtils2.getColor(context, R.color.suggestion_clear_history_text, nightMode));
            convertView.setOnClickListener(new ClearHistoryClickListener(this));
        }
        return convertView;
    }
}
