package com.ss.android.framework.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.framework.impression.ImpressionAdapter;
import com.ss.android.framework.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of data rows cut into sections, each shown under a header row (a day of the feed). The
 * subclass gives the data (getDataCount, getDataItem, getView with data positions) and, in
 * generateSections, cuts it with addSection(count, section) in order. Sections exist only after
 * rebuildSections and until clearSections; while they exist, every data change cuts them again.
 * List positions count the header rows, data positions do not: toListPosition converts.
 *
 * @param <T> what a section header shows
 */
public abstract class SectionedAdapter<T> extends ImpressionAdapter {
    protected final Context context;
    private final List<Section<T>> sections = new ArrayList<>();
    private boolean sectionsBuilt;

    private static class Section<T> {
        final int start;
        final int count;
        final T value;

        Section(int start, int count, T value) {
            this.start = start;
            this.count = count;
            this.value = value;
        }
    }

    public SectionedAdapter(Context context) {
        this.context = context;
    }

    /** The row of the data item at the position. */
    public abstract View getView(int position, View convertView, ViewGroup parent,
                                 boolean firstInSection, boolean lastInSection);

    protected abstract View createHeaderView(Context context, ViewGroup parent);

    /** Shows the section (the index-th) in a header view made by createHeaderView. */
    protected abstract void bindSection(boolean dayMode, int index, View sectionView, T section);

    /** Cuts the data into sections with addSection; may add none. */
    protected abstract void generateSections();

    protected abstract int getDataCount();

    public abstract Object getDataItem(int position);

    /** The view type of the data row, from 0 to getItemTypeCount() - 1. */
    protected abstract int getItemType(int position);

    protected abstract int getItemTypeCount();

    protected abstract boolean isPositionEnabled(int position);

    /** Whether rows may count as seen now: while the screen is resumed. */
    public boolean isReady() {
        return resumed;
    }

    /** Adds the next section: the count data items after the previous section's. */
    protected void addSection(int count, T section) {
        int start = 0;
        if (!sections.isEmpty()) {
            Section<T> last = sections.get(sections.size() - 1);
            start = last.start + last.count;
        }
        sections.add(new Section<>(start, count, section));
    }

    /** Cuts the data into sections (again) and shows them. */
    public void rebuildSections() {
        sectionsBuilt = true;
        notifyDataSetChanged();
    }

    /** Shows the data without sections until rebuildSections. */
    public void clearSections() {
        boolean hadSections = !sections.isEmpty();
        sectionsBuilt = false;
        sections.clear();
        if (hadSections) {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (sectionsBuilt) {
            sections.clear();
            generateSections();
        }
        super.notifyDataSetChanged();
    }

    /** The list position of the data item at the position. */
    public int toListPosition(int dataPosition) {
        int headers = 0;
        for (Section<T> section : sections) {
            if (section.start > dataPosition) {
                break;
            }
            headers++;
        }
        return dataPosition + headers;
    }

    /**
     * The data position at the list position, or -(index + 1) for the header of the index-th
     * section.
     */
    private int toDataPosition(int listPosition) {
        for (int i = 0; i < sections.size(); i++) {
            Section<T> section = sections.get(i);
            int headerPosition = section.start + i;
            if (listPosition == headerPosition) {
                return -(i + 1);
            }
            if (listPosition <= headerPosition + section.count) {
                return listPosition - i - 1;
            }
        }
        return listPosition - sections.size();
    }

    @Override
    public int getCount() {
        return getDataCount() + sections.size();
    }

    @Override
    public Object getItem(int position) {
        int dataPosition = toDataPosition(position);
        return dataPosition >= 0 ? getDataItem(dataPosition) : sections.get(-dataPosition - 1).value;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // the data rows' types and one for the headers
        return getItemTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int dataPosition = toDataPosition(position);
        return dataPosition >= 0 ? getItemType(dataPosition) : getItemTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int dataPosition = toDataPosition(position);
        return dataPosition >= 0 && isPositionEnabled(dataPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int dataPosition = toDataPosition(position);
        if (dataPosition < 0) {
            int index = -dataPosition - 1;
            View view = convertView != null ? convertView : createHeaderView(context, parent);
            bindSection(!ThemeManager.getInstance().nightMode, index, view, sections.get(index).value);
            return view;
        }
        boolean first;
        boolean last;
        if (sections.isEmpty()) {
            first = dataPosition == 0;
            last = dataPosition == getDataCount() - 1;
        } else {
            int index = Math.min(sections.size() - 1, position - dataPosition - 1);
            Section<T> section = sections.get(index);
            first = dataPosition == section.start;
            last = dataPosition == section.start + section.count - 1;
        }
        return getView(dataPosition, convertView, parent, first, last);
    }
}
