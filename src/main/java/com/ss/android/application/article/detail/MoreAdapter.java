/*
 * Feeds a RecyclerView with the action items of the detail "more" panel. Each row shows an icon
 * and a label. bindItem stores the holder in the row view's tag, and the click listener added in
 * createItemHolder reads it back to find the item and pass it to DetailActionListener.onAction.
 * refreshTheme relabels the day/night toggle item when the theme flips and rebinds every row.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter {
    /**
     * Public and replaced by setItems. getItem bounds-checks every read, so stale positions yield
     * null instead of throwing.
     */
    public List<ArticleDetailItem> items = new ArrayList<>();
    DetailActionListener listener;
    private LayoutInflater inflater;
    private boolean nightMode;
    private AppData themeManager;
    private Resources resources;

    public MoreAdapter(Context context, DetailActionListener listener, List<ArticleDetailItem> initItems) {
        inflater = LayoutInflater.from(context);
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // are not seen.
        if (initItems !=null && !initItems.isEmpty()) {
            items.addAll(initItems);
        }
        themeManager = AppData.getInstance();
        resources = context.getResources();
        this.listener = listener;
    }

    private ArticleDetailItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * The click listener is added only when a DetailActionListener exists. It resolves the item
     * from the holder's position at click time, so a recycled view always reports the row it
     * currently shows. It depends on bindItem having set the tag.
     */
    public MoreViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.detail_more_item, parent, false);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag instanceof MoreViewHolder) {
                        int position = ((MoreViewHolder) tag).getPosition();
                        ArticleDetailItem clicked = getItem(position);
                        if (clicked != null) {
                            listener.onAction(clicked, view, null);
                        }
                    }
                }
            });
        }
        return new MoreViewHolder(view);
    }

    /**
     * The cached nightMode starts false. Only a change from the cached value rewrites labels and
     * triggers a full rebind, so repeated calls with the same theme do nothing.
     */
    public void refreshTheme() {
        boolean newNightMode = ThemeManager.getInstance().nightMode;
        if (nightMode != newNightMode) {
            nightMode = newNightMode;
            for (ArticleDetailItem item : items) {
                // Type 3 is the day/night mode toggle item.
                if (item.type == 3) {
                    // count holds a string resource id. The label names the mode the user would
                    // switch to: in night mode it reads day_mode.
                    item.count = (nightMode ? R.string.day_mode : R.string.night_mode);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void bindItem(MoreViewHolder viewHolder, int position) {
        final ArticleDetailItem item = (ArticleDetailItem) getItem(position);
        if (item != null) {
            boolean newNightMode = ThemeManager.getInstance().nightMode;
            viewHolder.icon.setImageResource(ThemeUtils2.getResId(item.index, newNightMode));
            // A positive count is a string resource and wins over title. An empty string is set
            // last so a recycled row never keeps the previous item's text.
            if (item.count > 0) {
                viewHolder.text.setText(item.count);
            } else if (!StringUtils.isEmpty(item.title)) {
                viewHolder.text.setText(item.title);
            } else {
                viewHolder.text.setText("");
            }
            // The text color is resolved again on every bind from the current theme, so rebinding
            // after refreshTheme recolors the rows.
            viewHolder.text.setTextColor(resources.getColorStateList(ThemeUtils2.getResId(R.color.zi1, newNightMode)));
            viewHolder.itemView.setSelected(item.selected);
            // The click listener from createItemHolder reads this tag to find the holder.
            viewHolder.itemView.setTag(viewHolder);
        }
    }

    /**
     * A null or empty list is ignored and the old items stay. No notify call is made here, so the
     * caller must refresh the view.
     */
    public void setItems(List<ArticleDetailItem> newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            items.clear();
            items.addAll(newItems);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MoreViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
