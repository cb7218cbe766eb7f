/*
 * RecyclerView adapter that lists the activity's languageItems, shows a check on the selected one,
 * and passes a tapped row's locale to activity.applyLocale. The list is read live from the
 * activity, so the item count and each bind follow whatever the activity holds. A row's background
 * depends on its position (head, center or end) and on the night-mode flag. A change to that flag
 * only shows up when rows are next bound.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;

class LanguageAdapter extends RecyclerView.Adapter {

    final SwitchLanguageActivity activity;
    private Context context;
    private LayoutInflater inflater;
    private Resources resources;
    private boolean nightMode;
    /**
     * Index of the last tapped row. The per-item selected flags decide which check is shown, not
     * this field.
     */
    int selectedPosition;

    public LanguageAdapter(SwitchLanguageActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    public LanguageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(this, inflater.inflate(R.layout.language_item, parent, false));
    }

    /**
     * The click listener captures the position at bind time, so a tap uses the index the row had
     * when it was last bound.
     */
    public void bindItem(final LanguageViewHolder holder, final int position) {
        final LanguageItem item = activity.languageItems.get(position);
        holder.textView.setText(item.name);
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                selectedPosition = position;
                // Rewrites every item's selected flag so that only the tapped item stays selected,
                // and asks for a full rebind so the checks are redrawn.
                for (int i = 0, size = getItemCount(); i < size; ++i) {
                    activity.languageItems.get(i).selected = i == selectedPosition;
                    notifyDataSetChanged();
                }
                activity.applyLocale(item.locale);
            }
        });

        holder.checkView.setVisibility(item.selected ? View.VISIBLE : View.GONE);

        // Positions get grouped row styling. With three rows, row 0 uses the head drawable, row 2
        // the end drawable and row 1 the center one. A single row gets the head drawable because
        // position 0 is tested first.
        int bgId = R.drawable.bg_row_center;
        if (position == 0) {
            bgId = R.drawable.bg_row_head;
        } else if (position == getItemCount()-1) {
            bgId = R.drawable.bg_row_end;
        }
        Drawable background = ThemeUtils2.getThemedDrawable(context, bgId, nightMode);
        ViewUtils.setBackground(holder.rootView, background);

        // Text color, check icon and background resource are redone only when this holder was last
        // styled for the other mode. Holders start in day mode, so binding in day mode skips this
        // block.
        if (holder.appliedNightMode != nightMode) {
            holder.appliedNightMode = nightMode;
            holder.rootView.setBackgroundResource(ThemeUtils2.getThemedResId(bgId, nightMode));
            holder.textView.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_item_text, nightMode)));
            holder.checkView.setImageResource(ThemeUtils2.getThemedResId(R.drawable.all_choose, nightMode));
        }
    }

    /**
     * Rows that are already bound keep their old styling until they are bound again.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public int getItemCount() {
        return activity.languageItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LanguageViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

}
