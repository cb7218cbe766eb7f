/*
 * Adapter for a two-section category grid whose cells can be reordered by dragging. It keeps the
 * subscribed and other categories as separate lists and flattens them into items, subscribed
 * first. getHeaderId splits positions at the subscribed count. Every change (reorder, edit toggle,
 * hidden cell) goes through notifyDataSetChanged, which rebuilds items before redrawing. In edit
 * mode removable cells show a remove icon while the "__more__" and "0" cells are disabled, and
 * hiddenPosition blanks the one cell whose floating copy is being dragged.
 */
package com.ss.android.application.article.category.dragsortgridview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.article.category.CategoryHelper;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridAdapter extends BaseAdapter implements DragGridAdapter, HeaderGridAdapter {

    /**
     * Flat view of both sections, rebuilt from the two lists on every notify; positions passed to
     * getView and getCategoryItem index into it.
     */
    private List<CategoryHelper> items;
    private Context context;
    /**
     * Package-private flag, flipped by the header's edit button; DragGridView reads it through
     * isEditMode to start a drag as soon as the finger moves.
     */
    boolean editMode;
    private List<CategoryHelper> subscribedCategories;
    private List<CategoryHelper> otherCategories;
    private CategoryManager categoryManager;
    private Resources resources;
    /**
     * Cell rendered INVISIBLE during a drag; INVALID_POSITION means no cell is hidden.
     */
    private int hiddenPosition;
    /**
     * Outside edit mode, the cell whose id matches this gets the highlight color.
     */
    private String selectedId;
    private LayoutInflater layoutInflater;

    /**
     * Only picks the light or dark drawable for the new-category dot.
     */
    private com.ss.android.application.article.category.ThemeMode themeMode;
    /**
     * Read once in the constructor and never updated, so a later theme switch is not reflected by
     * this adapter.
     */
    private boolean isNightMode;

    /**
     * The two lists are the sections' own data: reorderItems moves entries within the subscribed
     * one, and items is rebuilt from both. selectedId is the category highlighted outside edit
     * mode; the night look follows the theme manager.
     */
    public CategoryGridAdapter(Context context, List<CategoryHelper> subscribedCategories,
                               List<CategoryHelper> otherCategories, String selectedId,
                               com.ss.android.application.article.category.ThemeMode themeMode) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.categoryManager = CategoryManager.getInstance(context);
        this.subscribedCategories = subscribedCategories;
        this.otherCategories = otherCategories;
        this.selectedId = selectedId;
        this.themeMode = themeMode;
        this.isNightMode = ThemeManager.getInstance().nightMode;
        // No cell is hidden until a drag starts.
        this.hiddenPosition = AdapterView.INVALID_POSITION;
        // A fresh list is required: notifyDataSetChanged clears items, and clearing an alias of
        // subscribedCategories would wipe that section.
        this.items = new ArrayList<>(subscribedCategories);
        this.items.addAll(otherCategories);
    }

    /**
     * Shrinks the text as names get longer: up to 4 characters use 14sp, exactly 5 use 12sp, and 6
     * or more use 10sp; a 5-character name therefore gets 12sp. A null view or empty name leaves
     * the view unchanged.
     */
    private void setCategoryText(TextView textView, String categoryStr) {
        if (textView != null && !StringUtils.isEmpty(categoryStr)) {
            final int textLen = categoryStr.length();
            if (textLen <= 4) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            } else if (textLen == 5) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            } else if (textLen >= 6) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
            }
            textView.setText(categoryStr, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Themes every view in a holder for the given night flag; a null holder is ignored. getView
     * calls it only for freshly inflated cells in night mode.
     */
    private void applyItemTheme(ViewHolder viewHolder, boolean isNight) {
        if (null != viewHolder) {
            viewHolder.textView
                    .setBackgroundResource(com.ss.android.uilib.base.ThemeUtils2.getThemedResId(R.drawable.category_edit_item_bg, isNight));
            viewHolder.textView.setTextColor(resources
                                                     .getColorStateList(com.ss.android.uilib.base.ThemeUtils2
                                                                                .getThemedResId(R.color.ssxinzi1, isNight)));
            viewHolder.removeIcon.setImageResource(com.ss.android.uilib.base.ThemeUtils2
                                                           .getThemedResId(R.drawable.add_channels_close_small, isNight));
            com.ss.android.uilib.utils.ViewUtils.setBackgroundResource(viewHolder.newFlag,
                                                com.ss.android.uilib.base.ThemeUtils2
                                                        .getThemedResId(R.drawable.add_channels_new, isNight));
            // The dot drawable is chosen by themeMode first and then resolved for the night flag.
            viewHolder.dot.setImageResource(com.ss.android.uilib.base.ThemeUtils2
                                                    .getThemedResId((themeMode == com.ss.android.application.article.category.ThemeMode.Light) ?
                                                               R.drawable.ic_new_category_tip :
                                                               R.drawable.ic_new_category_tip_dark, isNight));
        }
    }

    /**
     * Reuses or inflates a header and configures it by section: header id 1 (subscribed) shows the
     * edit button and hint, header id 2 hides both.
     */
    @Override
    public View getHeaderView(int position, View headerView, ViewGroup parent) {
        if (headerView == null) {
            headerView = layoutInflater.inflate(R.layout.category_grid_header, parent, false);
        }

        TextView headerText = (TextView) headerView.findViewById(R.id.category_header_text);
        headerText.setTextColor(resources.getColorStateList(
                com.ss.android.uilib.base.ThemeUtils2.getThemedResId(R.color.ssxinzi1, isNightMode)));
        TextView categoryHint = (TextView) headerView.findViewById(R.id.my_category_hint);
        TextView editBtn = (TextView) headerView.findViewById(R.id.edit_btn);
        long headerId = getHeaderId(position);
        if (headerId == 1L) {
            headerText.setText(R.string.subscribe_my_category);
            editBtn.setVisibility(View.VISIBLE);
            categoryHint.setVisibility(View.VISIBLE);
            // The listener is reassigned on every bind. setEditMode notifies, which re-binds this
            // header so its label switches between complete and edit order.
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editMode = !editMode;
                    setEditMode(editMode);
                }
            });

            // These colors are applied only at night; in day mode the layout's own colors stay.
            if (isNightMode) {
                categoryHint.setTextColor(context.getResources().getColor(
                        com.ss.android.uilib.base.ThemeUtils2.getThemedResId(R.color.category_hint_text, isNightMode)));
                com.ss.android.uilib.utils.ViewUtils.setBackgroundResource(editBtn,
                        com.ss.android.uilib.base.ThemeUtils2.getThemedResId(R.drawable.btn_order, isNightMode));
                editBtn.setTextColor(context.getResources().getColorStateList(
                        com.ss.android.uilib.base.ThemeUtils2
                                .getThemedResId(R.color.ssxinzi4, isNightMode)));
            }

            // This branch decides the final hint visibility, overriding the VISIBLE set above.
            if (this.editMode) {
                editBtn.setText(R.string.complete);
                categoryHint.setVisibility(View.VISIBLE);
            } else {
                editBtn.setText(R.string.edit_order);
                categoryHint.setVisibility(View.INVISIBLE);
            }

        } else if (headerId == 2L) {
            headerText.setText(R.string.subscribe_more_category);
            editBtn.setVisibility(View.INVISIBLE);
            categoryHint.setVisibility(View.INVISIBLE);
        }

        return headerView;
    }

    /**
     * Notifying makes getView re-render so the new hidden cell disappears and the old one
     * reappears.
     */
    @Override
    public void setHiddenPosition(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
        notifyDataSetChanged();
    }

    /**
     * Indices are item indices within the subscribed section, not grid positions.
     * Remove-then-insert moves one entry: [A,B,C,D] with old 1 and new 3 becomes [A,C,D] and then
     * [A,C,D,B]. If either index is outside the subscribed list, the data is left alone but the
     * grid still refreshes.
     */
    @Override
    public void reorderItems(final int oldPosition, final int newPosition) {
        if (oldPosition >= 0 && newPosition >= 0 &&
                oldPosition < subscribedCategories.size() && newPosition < subscribedCategories.size()) {
            subscribedCategories.add(newPosition, subscribedCategories.remove(oldPosition));
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the AdapterView that some items may be disabled, so it checks each
        // item instead of assuming all are enabled.
        return false;
    }

    /**
     * Bounds-checked lookup: out-of-range positions yield null instead of throwing.
     */
    public CategoryHelper getCategoryItem(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return null;
        }

        return items.get(pos);
    }

    @Override
    public long getHeaderId(int position) {
        // With 5 subscribed categories, positions 0–4 get header 1 and position 5 onward get
        // header 2.
        return position < subscribedCategories.size() ? 1L : 2L;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategoryItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when it is reordered.
        return position;
    }

    /**
     * Binds one category cell and returns null for an out-of-range index or a null entry. Convert
     * views keep the previous item's state, so every property is reset before the item's own rules
     * are applied.
     */
    @Override
    public View getView(int position, View layout, final ViewGroup parent) {
        if (position < 0 || position >= items.size()) {
            return null;
        }

        final CategoryHelper categoryItem = items.get(position);

        if (categoryItem == null) {
            return null;
        }

        ViewHolder viewHolder;
        if (layout == null) {
            layout = layoutInflater.inflate(R.layout.subscribe_category_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rootView = layout.findViewById(R.id.root_view);
            viewHolder.newFlag = (TextView) layout.findViewById(R.id.new_flag);
            viewHolder.dot = (ImageView) layout.findViewById(R.id.category_dot);
            viewHolder.textView = (TextView) layout.findViewById(R.id.text_item);
            viewHolder.removeIcon = (ImageView) layout.findViewById(R.id.icon_remove);
            layout.setTag(viewHolder);

            if (isNightMode) {
                applyItemTheme(viewHolder, isNightMode);
            }
        } else {
            viewHolder = (ViewHolder) layout.getTag();
        }

        // A cell is marked new if the item says so or the category manager's newFlagMap holds its
        // id.
        if (categoryItem.isNew || categoryManager.newFlagMap.containsKey(categoryItem.id)) {
            viewHolder.newFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newFlag.setVisibility(View.GONE);
        }
        // The dot tip shows only when the new flag is hidden, so the two badges never appear
        // together.
        if (viewHolder.newFlag.getVisibility() != View.VISIBLE) {
            viewHolder.dot.setVisibility(categoryManager.dotTipMap.containsKey(categoryItem.id)
                                                 ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.dot.setVisibility(View.GONE);
        }

        // The remove icon starts hidden; only the removable branch of edit mode shows it.
        viewHolder.removeIcon.setVisibility(View.GONE);
        setCategoryText(viewHolder.textView, categoryItem.name);

        final View view = layout;

        // Resets the visibility, enabled and selected state plus the text color left over from the
        // recycled cell.
        layout.setVisibility(View.VISIBLE);
        layout.setEnabled(true);
        layout.setSelected(false);
        viewHolder.textView.setTextColor(
                resources.getColorStateList(com.ss.android.uilib.base.ThemeUtils2.getThemedResId(R.color.ssxinzi1, isNightMode)));

        if ("__more__".equals(categoryItem.id)) {
            viewHolder.textView
                    .setBackgroundResource(com.ss.android.uilib.base.ThemeUtils2.getThemedResId(R.drawable.category_edit_item_more_bg, isNightMode));
        } else {
            viewHolder.textView
                    .setBackgroundResource(com.ss.android.uilib.base.ThemeUtils2.getThemedResId(R.drawable.category_edit_item_bg, isNightMode));
        }

        // In edit mode "__more__" and "0" are disabled with different text colors, while removable
        // cells are selected, drop both badges and show the remove icon. Any other cell keeps the
        // defaults set above.
        if (editMode) {
            if ("__more__".equals(categoryItem.id)) {
                view.setEnabled(false);
                viewHolder.textView.setTextColor(resources
                                                         .getColorStateList(
                                                                 com.ss.android.uilib.base.ThemeUtils2
                                                                         .getThemedResId(R.color.ssxinzi4, isNightMode)));
            } else if ("0".equals(categoryItem.id)) {
                view.setEnabled(false);
                viewHolder.textView
                        .setTextColor(resources
                                              .getColorStateList(com.ss.android.uilib.base.ThemeUtils2
                                                                         .getThemedResId(R.color.ssxinzi1_disable, isNightMode)));
            } else if (categoryItem.removable) {
                // 显示删除图标
                view.setSelected(true);
                viewHolder.dot.setVisibility(View.INVISIBLE);
                viewHolder.newFlag.setVisibility(View.INVISIBLE);
                viewHolder.removeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside edit mode, "__more__" always takes the accent color. Other cells take it
            // only when they match selectedId and are either "0" or removable; a selected,
            // non-removable cell with any other id stays in the normal color.
            view.setSelected(false);
            if (("0".equals(categoryItem.id)
                    || categoryItem.removable || "__more__".equals(categoryItem.id)) &&
                    (TextUtils.equals(categoryItem.id, selectedId) ||
                            "__more__".equals(categoryItem.id))) {
                viewHolder.textView.setTextColor(resources
                                                         .getColorStateList(
                                                                 com.ss.android.uilib.base.ThemeUtils2
                                                                         .getThemedResId(R.color.ssxinzi4, isNightMode)));
            }
        }

        // Blanks the cell being dragged while its floating copy follows the finger.
        if (position == hiddenPosition) {
            view.setVisibility(View.INVISIBLE);
        }

        if (categoryItem.id.equals("")) {
            viewHolder.rootView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * items is rebuilt before super notifies, so getCount and getView read the current order.
     * Putting subscribed entries first keeps the getHeaderId boundary correct.
     */
    @Override
    public void notifyDataSetChanged() {
        items.clear();
        items.addAll(subscribedCategories);
        items.addAll(otherCategories);
        super.notifyDataSetChanged();
    }

}
