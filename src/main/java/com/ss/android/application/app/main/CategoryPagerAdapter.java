/*
 * Fragment pager adapter over the activity's mCategories list, creating one ArticleRecentFragment
 * per category with the category id in its arguments. Item ids and fragment names come from
 * category ids, not positions. getItemPosition maps a fragment back to its category's current
 * index, so fragments follow their category when the list changes. setPrimaryItem tracks the shown
 * fragment weakly, notifies the old and new feed, and updates the activity's mCurrentPageIndex.
 * All reads go through the activity's mCategories, mViewPager and mCategoryStrip, which must be
 * set before the pager uses this adapter.
 */
package com.ss.android.application.app.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ss.android.application.article.category.CategoryChangeListener;
import com.ss.android.application.article.category.CategoryHelper;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.FeedItemCallback;
import com.ss.android.framework.base.BaseFragmentPagerAdapter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;

class CategoryPagerAdapter extends BaseFragmentPagerAdapter implements CategoryChangeListener {
    /**
     * Weak so a destroyed fragment is not retained; null until the first setPrimaryItem with a
     * non-null object.
     */
    WeakReference<Object> currentFragmentRef;
    /**
     * Last primary position, used only to log when it changes.
     */
    int currentPosition = -1;
    final ArticleMainActivity mainActivity;
    /**
     * Stable numeric id per category id, assigned on first request and never removed.
     */
    private HashMap<String, Integer> itemIds = new HashMap<>();
    /**
     * Starts at 1 because 0 is reserved for the category whose id is "0".
     */
    private int nextItemId = 1;
    /**
     * Stays null if the reflective lookup fails; the failure is only logged.
     */
    private Field transactionField = null;

    public CategoryPagerAdapter(ArticleMainActivity activity, FragmentManager fm) {
        super(fm);
        this.mainActivity = activity;
        try {
            // The base adapter's current transaction field, looked up by its declared name
            this.transactionField = BaseFragmentPagerAdapter.class.getDeclaredField("currentTransaction");
            this.transactionField.setAccessible(true);
        } catch (Exception e) {
            Logger.warn("ArticleMainActivity", "get mCurTransaction Field exception: " + e);
        }
    }

    private void updateTabState(int i) {
        // A negative index or one above the list size sets mCurrentPageIndex to 0; every other
        // path ends by setting it to 1.
        if (i < 0 || i > this.mainActivity.mCategories.size()) {
            this.mainActivity.mCurrentPageIndex = 0;
            return;
        }
        if (this.mainActivity.mCategories.get(i).categoryId.equals("0")) {
            if (this.mainActivity.mCurrentPageIndex == 2 || this.mainActivity.mCurrentPageIndex != 3) {
            }
        } else if (!(this.mainActivity.mCurrentPageIndex == 2 || this.mainActivity.mCurrentPageIndex != 3)) {
        }
        this.mainActivity.mCurrentPageIndex = 1;
    }

    @Override
    public Fragment createFragment(int i) {
        CategoryHelper categoryHelper = this.mainActivity.mCategories.get(i);
        Logger.verbose("ArticleMainActivity", "getItem " + categoryHelper.categoryId);
        Bundle bundle = new Bundle();
        bundle.putString("category", categoryHelper.categoryId);
        // The flag is the inverse of lightning mode, so lightning mode gets feeds without the info
        // structure.
        bundle.putBoolean("use_info_structure", !this.mainActivity.isLightningMode());
        bundle.putInt("categorytype", 4);
        Fragment fragment = new ArticleRecentFragment();
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public FeedItemCallback getCurrentFeedFragment() {
        if (this.currentFragmentRef != null) {
            Object obj = this.currentFragmentRef.get();
            if (obj instanceof FeedItemCallback) {
                return (FeedItemCallback) obj;
            }
        }
        return null;
    }

    public boolean isCurrentFragment(FeedItemCallback feed) {
        // Identity with the stored primary object is checked first. Failing that, an
        // ArticleRecentFragment counts as current when its item id equals the category id at the
        // pager's current item, which also matches a recreated instance of that fragment.
        boolean isCurrent = feed != null && this.currentFragmentRef != null && feed == this.currentFragmentRef.get();
        if (!isCurrent && this.mainActivity.mViewPager != null && (feed instanceof ArticleRecentFragment)) {
            String itemId = ((ArticleRecentFragment) feed).getItemId();
            int currentItem = this.mainActivity.mViewPager.getCurrentItem();
            if (!(currentItem < 0 || currentItem >= this.mainActivity.mCategories.size() || itemId == null)) {
                isCurrent = itemId.equals(this.mainActivity.mCategories.get(currentItem).categoryId);
            }
        }
        return isCurrent;
    }

    @Override
    public long getItemId(int i) {
        long j = (long) i;
        // Example: categories ["0", "tech", "news"] give ids 0, 1 and 2. If "news" later moves to
        // index 1, it still gets 2 from the map. An out-of-range position returns the position
        // itself.
        if (i < 0 || i >= this.mainActivity.mCategories.size()) {
            return j;
        }
        CategoryHelper categoryHelper = this.mainActivity.mCategories.get(i);
        if ("0".equals(categoryHelper.categoryId)) {
            return 0;
        }
        Integer num = this.itemIds.get(categoryHelper.categoryId);
        if (num != null) {
            return (long) num.intValue();
        }
        int id = this.nextItemId;
        this.itemIds.put(categoryHelper.categoryId, Integer.valueOf(id));
        this.nextItemId++;
        return (long) id;
    }

    @Override
    protected String makeFragmentName(int i) {
        if (i < 0 || i >= this.mainActivity.mCategories.size()) {
            return super.makeFragmentName(i);
        }
        // Names follow the category id, so a category keeps the same fragment name wherever it
        // sits in the list.
        return "cate_" + this.mainActivity.mCategories.get(i).categoryId;
    }

    public Fragment findExistingFragment(int position) {
        // Returns null if no fragment was added under the tag built for this pager's id and
        // position.
        return this.fragmentManager.findFragmentByTag(getFragmentTag(this.mainActivity.mViewPager.getId(), position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (object instanceof Fragment) {
            try {
                Fragment fragment = (Fragment) object;
                // After the base removal step, the fragment is also removed through the pending
                // transaction when one exists; errors are only logged.
                if (this.currentTransaction != null) {
                    this.currentTransaction.remove(fragment);
                }
            } catch (Exception e) {
                Logger.warn("ArticleMainActivity", "destroyItem remove fragment exception: " + e);
            }
        }
    }

    public void selectCategory(int i) {
        if (i >= 0 && i < this.mainActivity.mCategories.size()) {
            CategoryHelper categoryHelper = this.mainActivity.mCategories.get(i);
            if (categoryHelper != null) {
                // The strip tab is selected only for an in-range index with a non-null category.
                this.mainActivity.mCategoryStrip.selectTab(i);
            }
        }
    }

    public String getCategoryName(int position) {
        // Out-of-range positions get an empty name, and so an empty page title.
        return (position < 0 || position >= this.mainActivity.mCategories.size()) ? "" : this.mainActivity.mCategories.get(position).getName();
    }

    @Override
    public CategoryHelper getCategory(int position) {
        return (position < 0 || position >= this.mainActivity.mCategories.size()) ? null : this.mainActivity.mCategories.get(position);
    }

    @Override
    public int getCount() {
        return this.mainActivity.mCategories.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment follows its item id to that category's current index. A fragment that is not
        // a FeedItemCallback, has no id or has no matching category returns -2.
        if (object instanceof FeedItemCallback) {
            String itemId = ((FeedItemCallback) object).getItemId();
            if (!StringUtils.isEmpty(itemId)) {
                int i = 0;
                for (CategoryHelper categoryHelper : this.mainActivity.mCategories) {
                    if (itemId.equals(categoryHelper.categoryId)) {
                        return i;
                    }
                    i++;
                }
            }
        }
        // ViewPager treats -2 as POSITION_NONE, so it drops that fragment and asks for a new one.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getCategoryName(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Object obj = null;
        if (this.currentPosition != position) {
            Logger.verbose("ArticleMainActivity", "setPrimaryItem " + position);
        }
        super.setPrimaryItem(container, position, object);
        // Recorded on every call, even when the object is unchanged.
        this.currentPosition = position;
        if (object == null) {
            // A null primary object forgets the current fragment without notifying anyone.
            this.currentFragmentRef = null;
            return;
        }
        if (this.currentFragmentRef != null) {
            obj = this.currentFragmentRef.get();
        }
        // When the primary object changes, the old FeedItemCallback gets onItemDeleted. The tab state
        // is then updated, and the new object is stored weakly and gets onItemHidden. Repeated
        // calls with the same object do only the base work.
        if (obj != object && (obj instanceof FeedItemCallback)) {
            ((FeedItemCallback) obj).onItemDeleted();
        }
        if (obj != object) {
            updateTabState(position);
            this.currentFragmentRef = new WeakReference<>(object);
            if (object instanceof FeedItemCallback) {
                ((FeedItemCallback) object).onItemHidden();
            }
        }
    }
}
