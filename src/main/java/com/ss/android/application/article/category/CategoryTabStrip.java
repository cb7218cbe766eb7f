/*
 * Shows a horizontally scrolling row of tabs, one per page of a ViewPager, and keeps it in step
 * with that pager. setViewPager hooks the strip's page-change listener and calls refreshTabs,
 * which inflates one tab per adapter page and tags it with a CategoryTabHolder. Pager events then
 * update scrollPosition and scrollOffset, which scrollToTab and onDraw use to slide the strip and
 * the indicator, and selectedPosition, which updateLayout uses to colour the tabs and set their
 * dots. Taps go back to the pager through selectTab, and the pager's resulting page change is what
 * reports selection to the TabListener.
 */
package com.ss.android.application.article.category;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeUtils2;

/**
 * The row of category tabs over the feed pager: one tab per page, the current one highlighted
 * and underlined by an indicator that follows the pager's scroll. A tap selects the page (or,
 * on the current tab, reports a reselect). Each tab's dot shows while its category has a mark in
 * CategoryManager.dotTipMap.
 */
public class CategoryTabStrip extends HorizontalScrollView {

    /** A tab view was made for a page, or dropped. */
    public interface PageListener {
        /**
         * Called by refreshTabs with the tab's index, right after that tab is added to the strip.
         */
        void onPageAttached(int position);

        /**
         * Called by refreshTabs with the index of each tab it removes, from the last index down to
         * 0.
         */
        void onPageRecycled(int position);
    }

    /**
     * Selection events: selected and unselected come from the pager's page changes, reselected
     * from a tap on the current tab, and onPageScrolled from each scroll step, with the tab the
     * indicator starts from.
     */
    public interface TabListener {
        void onTabSelected(View view, int position);

        void onTabReselected(View view, int position);

        void onTabUnselected(View view, int position);

        void onPageScrolled(View view, float offset);
    }

    private final LinearLayout tabsContainer;
    /**
     * The indicator colour; the LIGHTNING and VOLT modes also use it as the selected tab's text
     * colour.
     */
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Two density-independent pixels in device pixels; at density 3 this is 6 px.
     */
    private final int indicatorHeight;
    private ViewPager pager;
    private PageListener pageListener;
    private TabListener tabListener;
    private ThemeMode themeMode = ThemeMode.Light;
    private boolean nightMode;
    /** The page the indicator starts from, and how far it is on the way to the next one. */
    private int scrollPosition;
    private float scrollOffset;
    /**
     * -1 until a page is known, so the first selection reports no unselect.
     */
    private int selectedPosition = -1;

    /**
     * Registered on one pager at a time by setViewPager, which drives the indicator, the scroll
     * and the selection.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page showing on the left and positionOffset runs from 0 to 1 toward
            // position + 1; halfway from page 2 to page 3 gives 2 and 0.5, and onDraw puts the
            // indicator halfway between those tabs.
            scrollPosition = position;
            scrollOffset = positionOffset;
            scrollToTab(position, positionOffset);
            // Redraws so onDraw moves the indicator with the new offset.
            invalidate();
            if (tabListener != null) {
                tabListener.onPageScrolled(getTabView(position), positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Kept before the overwrite so the previous tab can be reported as unselected.
            int old = selectedPosition;
            selectedPosition = position;
            updateLayout();
            if (tabListener != null) {
                // Skips the unselect on the first selection (old is -1) and when the same page is
                // selected again.
                if (old >= 0 && old != position) {
                    tabListener.onTabUnselected(getTabView(old), old);
                }
                tabListener.onTabSelected(getTabView(position), position);
            }
        }
    };

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width when the tabs are fewer than would
        // fill it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; the indicator is drawn there, so drawing has to be
        // turned on.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        // The starting indicator colour from the theme, taken in day mode; setIndicatorColor
        // replaces it.
        indicatorPaint.setColor(ThemeUtils2.getColor(context, R.color.category_tab_indicator, false));
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the old pager so its scrolling no longer moves this strip.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pager = viewPager;
        // viewPager must not be null: it is dereferenced here, and refreshTabs then builds the
        // tabs from its adapter.
        pager.addOnPageChangeListener(pageChangeListener);
        refreshTabs();
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public void setTabListener(TabListener listener) {
        tabListener = listener;
    }

    public void setThemeMode(ThemeMode mode) {
        themeMode = mode;
        updateLayout();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        updateLayout();
    }

    /** Makes the tabs anew from the pager's adapter, e.g. after the category list changed. */
    public void refreshTabs() {
        // Removes from the last index down, so the indices still to be removed stay valid and each
        // one passed to onPageRecycled is the removed tab's old index.
        for (int i = tabsContainer.getChildCount() - 1; i >= 0; i--) {
            tabsContainer.removeViewAt(i);
            if (pageListener != null) {
                pageListener.onPageRecycled(i);
            }
        }
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        // With no pager or no adapter the count is 0 and the strip stays empty.
        int count = adapter != null ? adapter.getCount() : 0;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            View tab = inflater.inflate(R.layout.category_tab, tabsContainer, false);
            CategoryTabHolder holder = new CategoryTabHolder(tab);
            tab.setTag(holder);
            CharSequence title = adapter.getPageTitle(i);
            // When the adapter can give the category, its name replaces the page title; a null
            // category keeps the page title.
            if (adapter instanceof CategoryChangeListener) {
                CategoryHelper category = ((CategoryChangeListener) adapter).getCategory(i);
                title = category != null ? category.getName() : title;
            }
            holder.titleView.setText(title);
            // A final copy for the click listener, because the loop variable changes.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares with the pager's current item rather than selectedPosition, so a
                    // tap on the page already shown is reported as a reselect and not as a new
                    // selection.
                    if (pager.getCurrentItem() == position) {
                        if (tabListener != null) {
                            tabListener.onTabReselected(v, position);
                        }
                    } else {
                        selectTab(position);
                    }
                }
            });
            tabsContainer.addView(tab);
            if (pageListener != null) {
                pageListener.onPageAttached(i);
            }
        }
        // Resets the selection and the indicator to the pager's current page; Math.max turns -1
        // (no pager) into 0 for the indicator's start.
        selectedPosition = pager != null ? pager.getCurrentItem() : -1;
        scrollPosition = Math.max(selectedPosition, 0);
        scrollOffset = 0f;
        updateLayout();
        // Posted so the scroll runs after the new tabs are laid out; before that their left edges
        // are all 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(scrollPosition, 0f);
            }
        });
    }

    /** Shows page position, without the pager's slide. */
    public void selectTab(int position) {
        // Positions outside the current tabs are ignored.
        if (pager != null && position >= 0 && position < tabsContainer.getChildCount()) {
            // Jumps without the slide animation; the page-change listener then updates
            // selectedPosition, recolours the tabs and reports the selection.
            pager.setCurrentItem(position, false);
            // Scrolls at once rather than waiting for the pager's scroll callbacks.
            scrollToTab(position, 0f);
        }
    }

    public View getTabView(int position) {
        return tabsContainer.getChildAt(position);
    }

    /** The index of the last tab shown whole in the strip, or -1 when none is. */
    public int getLastFullVisibleChildPosition() {
        // The right edge of the visible part, in the row's coordinates; with scrollX 100, width
        // 400 and no right padding the window is 100 to 500, so a tab from 450 to 520 does not
        // count.
        int right = getScrollX() + getWidth() - getPaddingRight();
        int last = -1;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab.getLeft() >= getScrollX() && tab.getRight() <= right) {
                last = i;
            }
        }
        return last;
    }

    /** Brings the tabs' colours, selection and dots up to date with the theme and the marks. */
    public void updateLayout() {
        int normal;
        int selected;
        // Picks the normal and selected text colours; night mode only changes the colour resources
        // looked up, not the choice.
        switch (themeMode) {
            case Dark:
                normal = ThemeUtils2.getColor(getContext(), R.color.category_tab_text_dark, nightMode);
                selected = ThemeUtils2.getColor(getContext(), R.color.category_tab_highlight_text_dark, nightMode);
                break;
            case LIGHTNING:
            case VOLT:
                normal = ThemeUtils2.getColor(getContext(), R.color.category_tab_text_lightning, nightMode);
                // Read at each call, so a later setIndicatorColor reaches the selected text only
                // at the next updateLayout.
                selected = indicatorPaint.getColor();
                break;
            default:
                normal = ThemeUtils2.getColor(getContext(), R.color.category_tab_text, nightMode);
                selected = ThemeUtils2.getColor(getContext(), R.color.category_tab_highlight_text, nightMode);
                break;
        }
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        CategoryManager manager = CategoryManager.getInstance(getContext());
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // Each tab carries a CategoryTabHolder, set in refreshTabs.
            CategoryTabHolder holder = (CategoryTabHolder) tab.getTag();
            boolean isSelected = i == selectedPosition;
            tab.setSelected(isSelected);
            holder.titleView.setTextColor(isSelected ? selected : normal);
            CategoryHelper category = adapter instanceof CategoryChangeListener
                    ? ((CategoryChangeListener) adapter).getCategory(i) : null;
            // The selected tab keeps its dot until the activity marks the category viewed.
            boolean marked = category != null && manager.dotTipMap.containsKey(category.categoryId);
            // The dot shows only while CategoryManager.dotTipMap has a key for the category's id;
            // pages without a category never show one.
            holder.contentView.setVisibility(marked ? View.VISIBLE : View.GONE);
        }
        // Text colour and dot visibility can change the tabs' sizes, so the layout is redone as
        // well as the drawing.
        requestLayout();
        invalidate();
    }

    /** Scrolls so the tab at position (offset of the way to the next one) sits near the left third. */
    private void scrollToTab(int position, float offset) {
        // A position outside the tabs gives null, and the strip does not scroll.
        View tab = getTabView(position);
        if (tab == null) {
            return;
        }
        int x = tab.getLeft();
        View next = getTabView(position + 1);
        if (next != null) {
            // Moves the target by the part of the gap already scrolled; a tab at 200, the next at
            // 320 and offset 0.25 give x = 230.
            x += (int) ((next.getLeft() - tab.getLeft()) * offset);
        }
        // Puts the target a third of the strip's width from the left edge, never scrolling before
        // 0; with width 900, x = 230 becomes 230 - 300, which clamps to 0.
        smoothScrollTo(Math.max(0, x - getWidth() / 3), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The indicator starts from the tab at scrollPosition; there is none to draw when that
        // index has no tab.
        View tab = getTabView(scrollPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getTabView(scrollPosition + 1);
        // Moves both edges toward the next tab by the scroll offset, so the indicator also
        // stretches or shrinks to the next tab's width.
        if (next != null && scrollOffset > 0f) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // The indicator sits just above the bottom padding and is indicatorHeight tall.
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
