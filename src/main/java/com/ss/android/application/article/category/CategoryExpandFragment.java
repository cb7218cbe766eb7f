/*
 * Shows a full-screen dialog for editing the user's channels, with an upper tag layout for
 * subscribed categories and a lower one for recommended ones. onCreateView inflates and looks up
 * the views. Then onActivityCreated reads the theme and source argument, registers with
 * CategoryManager, binds the header and both tag layouts, and fills them through refreshTags.
 * Every one of those steps touches views found in onCreateView, so that order matters. Tag clicks,
 * moves and edit-mode changes go to small callback classes that hold this fragment and use its
 * package-private fields and methods, and dismissWithAnimation unregisters and fades the views out
 * once.
 */
package com.ss.android.application.article.category;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.category.tagview.TagContainerLayout;
import com.ss.android.application.article.category.tagview.TagIcon;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Edit my channel page.
 */
public class CategoryExpandFragment extends DialogFragment implements CategoryCallback {
    View rootView;
    private ImageView collapseIcon;
    /**
     * Set while the edit tip view is shown; hasFloatView also checks that it is still attached to
     * a parent.
     */
    View floatView = null;
    private TextView headerText;
    TextView hintText;
    TextView editButton;
    View editDot;
    TagContainerLayout tagLayout;
    TagContainerLayout recommendTagLayout;
    TextView recommendTip;
    private Handler handler = new Handler();
    /**
     * Set by dismissWithAnimation so that a second dismissal does nothing.
     */
    boolean closed = false;
    boolean loaded = false;
    AppData userSettings;
    CategoryManager categoryManager;
    CategoryHelper helper;
    private boolean nightMode;
    private String source = null;
    private View.OnClickListener iconClickListener = new IconClickListener(this);

    /**
     * Insertion-ordered maps from category key to the icon drawn on that tag; both are rebuilt by
     * refreshTags.
     */
    Map<String, TagIcon> selectedTags = new LinkedHashMap<>();
    Map<String, TagIcon> recommendTags = new LinkedHashMap<>();

    /**
     * The source is stored only when non-empty, so onActivityCreated reads null for a missing or
     * empty source and getFeedConfig then yields no feed JSON.
     */
    public static CategoryExpandFragment newInstance(boolean useSlidingMenu, String source) {
        final CategoryExpandFragment f = new CategoryExpandFragment();
        final Bundle args = new Bundle();
        args.putBoolean("use_sliding_menu", useSlidingMenu);
        if (!StringUtils.isEmpty(source)) {
            args.putString("bundle_source", source);
        }
        f.setArguments(args);
        return f;
    }

    /**
     * Applies the shared look to either layout: dragging and edit state start off, and colours
     * come from the current nightMode. The container itself gets zero border, radius and
     * background, so only the tags draw borders. nightMode must already be read when this runs.
     */
    private void styleTagLayout(TagContainerLayout tagLayout) {
        tagLayout.setDragEnable(false);
        tagLayout.setEditState(false, null);
        tagLayout.setTagBackgroundColor(ThemeUtils2.getColor(getActivity(),
                R.color.ssxinmian4, nightMode));
        tagLayout.setTagBorderColor(ThemeUtils2.getColor(getActivity(),
                R.color.ssxinxian1, nightMode));
        tagLayout.setTagTextColor(ThemeUtils2.getColor(getActivity(),
                R.color.ssxinzi2, nightMode));
        tagLayout.setTagDragDisableTextColor(
                ThemeUtils2.getColor(getActivity(),
                        R.color.ssxinzi3, nightMode));
        float borderWidth =
                getResources().getDimension(R.dimen.taglayout_border_width);
        tagLayout.setTagBorderWidth(borderWidth);
        tagLayout.setTagBorderRadius(0);
        tagLayout.setBorderWidth(0);
        tagLayout.setBorderColor(0);
        tagLayout.setBackgroundColor(0);

    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userSettings = AppData.getInstance();
        // Read before bindTagLayouts because styleTagLayout picks its colours from this flag. Only
        // night mode re-themes the views here; in day mode they keep the colours from the inflated
        // layout.
        nightMode = ThemeManager.getInstance().nightMode;
        if (nightMode) {
            applyTheme(nightMode);
        }

        Bundle args = getArguments();
        if (args != null) {
            source = args.getString("bundle_source");
        }

        categoryManager = CategoryManager.getInstance(getActivity());

        collapseIcon.setOnClickListener(iconClickListener);

        // Registered here and removed again in dismissWithAnimation.
        categoryManager.addCallback(this);
        bindHeader();
        bindTagLayouts();

        refreshTags();
    }

    /**
     * Sends a Channel Edit analytics event built on the merged JSON from isTopOfFeed, falling back
     * to an empty object. The offset key is added only for the Move action. Any exception is
     * swallowed, so a failed report does not interrupt editing.
     */
    final void reportChannelEdit(String channel, String action, int position) {
        try {
            JSONObject feed_config = isTopOfFeed();
            if (null == feed_config) {
                feed_config = new JSONObject();
            }
            feed_config.put("Channel Edit Channel", channel);
            feed_config.put("Channel Edit Type", action);
            if ("Move".equals(action)) {
                feed_config.put("Channel Edit Offset", position);
            }
            AnalyticsFacade.trackEvent(getActivity(), "Channel Edit", feed_config);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Drops entries whose key CategoryManager lists in newCategories but no longer reports as new.
     * It asks CategoryManager to update its new-category set only if at least one entry was
     * removed; cleared stays true when nothing changed.
     */
    private void removeInvalidTags(Map<String, TagIcon> tagMap) {
        Iterator<Map.Entry<String, TagIcon>> itr = tagMap.entrySet().iterator();
        boolean cleared = true;
        while (itr.hasNext()) {
            Map.Entry<String, TagIcon> entry = itr.next();
            if (categoryManager.newCategories.containsKey(entry.getKey())) {
                if (!categoryManager.isNewCategory(entry.getKey())) {
                    itr.remove();
                    cleared = false;
                }
            }
        }
        if (!cleared) {
            categoryManager.updateNewCategories();
        }
    }

    private void applyTheme(boolean inNightMode) {
        ViewUtils.setBackgroundResource(rootView,
                ThemeUtils2.getThemedResId(R.color.category_edit_background, inNightMode));
        collapseIcon.setImageResource(
                ThemeUtils2.getThemedResId(R.drawable.category_edit_close,
                        inNightMode));
        editDot.setBackgroundResource(
                ThemeUtils2.getThemedResId(R.drawable.btn_order_dot, inNightMode));
        headerText.setTextColor(
                ThemeUtils2.getColor(getActivity(), R.color.ssxinzi1, nightMode));
        hintText.setTextColor(
                ThemeUtils2.getColor(getActivity(), R.color.ssxinzi3, nightMode));
        recommendTip.setTextColor(
                ThemeUtils2.getColor(getActivity(), R.color.ssxinzi1, nightMode));
        ViewUtils.setBackgroundResource(editButton,
                ThemeUtils2.getThemedResId(R.drawable.btn_order,
                        nightMode));
        editButton.setTextColor(getResources()
                .getColorStateList(
                        ThemeUtils2.getThemedResId(R.color.ssxinzi4, nightMode)));
    }

    final boolean hasFloatView() {
        return floatView != null && floatView.getParent() != null;
    }

    /**
     * The edit tip flag is turned off only when an attached view was actually removed; an
     * unattached or null view is just forgotten.
     */
    final void removeFloatView() {
        if (!hasFloatView()) {
            floatView = null;
            return;
        }
        ((ViewGroup) floatView.getParent()).removeView(floatView);
        floatView = null;

        userSettings.setShouldShowEditTip(false);
    }

    /**
     * When the edit tip is due, shows it at once through EditTipRunnable and posts RefreshRunnable
     * to run 10000 ms later on the same handler. This is called from onResume, so it repeats on
     * every resume while the flag stays set.
     */
    private void isCategoryVisible() {
        if (userSettings.shouldShowEditTip()) {
            handler.post(new EditTipRunnable(this));
            handler.postDelayed(new RefreshRunnable(this), 10000L);
        }
    }

    private void bindHeader() {
        editButton.setOnClickListener(new EditToggleListener(this));
        headerText.setText(R.string.subscribe_my_category);
        hintText.setText(R.string.subscribe_my_category_hint);
        editButton.setText(R.string.edit_order);
        // The first call stores the current time as the dot's start. 172800000 ms is 48 hours, so
        // a dot stamped 49 hours earlier fails the check below. Its enabled flag is then cleared,
        // which keeps it hidden from then on.
        long timestamp = System.currentTimeMillis();
        if (userSettings.getEditDotTime() <= 0L) {
            userSettings.setEditDotTime(timestamp);
        }

        // the edit dot is shown for two days at most
        if (userSettings.isEditDotEnabled()
                && timestamp - userSettings.getEditDotTime() < 172800000L) {
            editDot.setVisibility(View.VISIBLE);
        } else {
            userSettings.setEditDotEnabled(false);
            editDot.setVisibility(View.GONE);
        }
    }

    private void bindTagLayouts() {
        tagLayout.setOnTagClickListener(new TagRemoveCallback(this));
        tagLayout.setOnEditModeListener(new EditModeListener(this));
        tagLayout.setOnTagMoveListener(new TagMoveCallback(this));
        styleTagLayout(tagLayout);
        // Key "0" is kept fixed in the subscribed layout, and both tag maps drop that same key so
        // it never gets an icon.
        tagLayout.setFixedTag("0");

        // Clicks on the lower layout go to TagAddCallback, while the upper layout's clicks go to
        // TagRemoveCallback.
        recommendTagLayout.setOnTagClickListener(new TagAddCallback(this));
        styleTagLayout(recommendTagLayout);
    }

    private void refreshTags() {
        selectedTags = buildSelectedTags();
        recommendTags = buildRecommendTags();

        // Pruned before it is handed to the layouts, so icons for categories that are no longer
        // new are not drawn.
        removeInvalidTags(recommendTags);

        // true selects the lists for the upper layout and false below selects those for the lower
        // one. Both layouts receive the same recommendTags icon map.
        List<String> fixedTagList = categoryManager.getCategoryNames(true);
        List<Object> tempSelectedTags = categoryManager.getCategoryItems(true);

        tagLayout.setTags(fixedTagList, tempSelectedTags);
        tagLayout.setTagIcons(recommendTags);

        List<String> fixedTagListSec = categoryManager.getCategoryNames(false);
        List<Object> tempSelectedTagsSec = categoryManager.getCategoryItems(false);

        recommendTagLayout.setTags(fixedTagListSec, tempSelectedTagsSec);
        recommendTagLayout.setTagIcons(recommendTags);
        // INVISIBLE rather than GONE keeps the tip's space in the layout when there are no
        // recommended items.
        recommendTip.setVisibility(tempSelectedTagsSec.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Builds the icon for one subscribed tag, themed by the current nightMode. Each call returns a
     * new instance, so no two tags share a TagIcon object.
     */
    final TagIcon refreshCategories() {
        TagIcon localTag = new TagIcon();
        localTag.iconRes = ThemeUtils2.getThemedResId(R.drawable.add_channels_close_small, nightMode);
        return localTag;
    }

    private LinkedHashMap<String, TagIcon> buildSelectedTags() {
        LinkedHashMap<String, TagIcon> map = new LinkedHashMap<>();
        for (String categoryId : categoryManager.subscribedCategories.keySet()) {
            map.put(categoryId, refreshCategories());
        }
        map.remove("0");
        return map;
    }

    private LinkedHashMap<String, TagIcon> buildRecommendTags() {
        LinkedHashMap<String, TagIcon> map = new LinkedHashMap<>();
        for (String categoryId : categoryManager.newCategories.keySet()) {
            TagIcon localTag = new TagIcon();
            localTag.iconRes = ThemeUtils2.getThemedResId(R.drawable.ic_new_category_tip, nightMode);
            map.put(categoryId, localTag);
        }
        map.remove("0");
        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateDialog so the dialog is created with this theme through
        // getTheme().
        setStyle(STYLE_NORMAL, R.style.TransparentTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditDialog edit = new EditDialog(this, getActivity(), getTheme());
        edit.setOnShowListener(new ChannelShowListener(this));
        return edit;
    }

    /**
     * Guarded by closed, so repeated calls do nothing. The callback is removed first so no
     * category events reach a closing fragment. Then the root view and close icon fade together
     * over 200 ms, and CategoryChangeCallback receives the animation's events. closed is set even
     * if building the animation throws.
     */
    final void dismissWithAnimation() {
        if (!closed) {
            categoryManager.removeCallback(this);
            try {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(rootView, "alpha", 1.0F, 0.0F);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(collapseIcon, "alpha", 1.0F, 0.0F);
                animatorSet.playTogether(anim1, anim2);
                animatorSet.addListener(new CategoryChangeCallback(this));
                animatorSet.setDuration(200L);
                animatorSet.start();
            } catch (Throwable e1) {
                // do nothing
            }
            closed = true;
        }
    }

    /**
     * Parses the source argument as JSON. An empty or null source, or text that is not a JSON
     * object, gives null.
     */
    private JSONObject getFeedConfig() {
        JSONObject object = null;
        try {
            object = StringUtils.isEmpty(source) ? null : new JSONObject(source);
        } catch (Exception e) {
            // do nothing
        }
        return object;
    }

    /**
     * Returns an object with View set to Channel Manage, or null if building it fails.
     */
    private JSONObject getVideoPlayer() {
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("View", "Channel Manage");
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    /**
     * Merges the source JSON with the View entry, and either side may be null. reportChannelEdit
     * replaces a null result with an empty object.
     */
    final JSONObject isTopOfFeed() {
        return AppUtils.mergeJson(getFeedConfig(), getVideoPlayer());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_expand_fragment, container, false);
        collapseIcon = (ImageView) rootView.findViewById(R.id.icon_collapse);
        headerText = (TextView) rootView.findViewById(R.id.category_header_text);
        hintText = (TextView) rootView.findViewById(R.id.my_category_hint);
        recommendTip = (TextView) rootView.findViewById(R.id.category_recommend_tip);
        editButton = (TextView) rootView.findViewById(R.id.edit_btn);
        editDot = rootView.findViewById(R.id.edit_btn_dot);
        tagLayout = (TagContainerLayout) rootView.findViewById(R.id.tag_layout);
        recommendTagLayout =
                (TagContainerLayout) rootView.findViewById(R.id.recommend_tag_layout);
        return rootView;
    }

    /**
     * Registered as a CategoryManager callback, but change and refresh events are ignored while
     * the dialog is open.
     */
    @Override
    public void onCategoryChanged() {
        // do nothing
    }

    @Override
    public void onCategoryRefresh() {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        isCategoryVisible();
    }
}
