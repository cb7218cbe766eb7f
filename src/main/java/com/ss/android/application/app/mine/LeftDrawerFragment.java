/*
 * Builds the side drawer. It has a login area that switches between user info and social login
 * buttons, menu rows made of two built-in items plus server promotions, and night-mode and
 * settings buttons. onCreateView binds the views. onActivityCreated then creates managers and
 * image loaders, builds the rows, wires clicks and applies login state, so that order must hold.
 * Login changes arrive through onStatusChanged, and night mode is re-read from ThemeManager on
 * resume. Each login-state update ends in applyTheme, which recolors every view and row.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.main.ArticleMainActivity;
import com.ss.android.application.app.main.ArticleMainCallbacks;
import com.ss.android.application.article.favor.FavoriteActivity;
import com.ss.android.application.social.AccountActivity;
import com.ss.android.application.social.FavorListener;
import com.ss.android.application.social.LoginActivity;
import com.ss.android.application.social.SSOActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class LeftDrawerFragment extends BaseFragment implements FavorListener {
    private View rootView;

    private View loginLayout;
    private View logoutLayout;
    private ImageView avatarView;
    private TextView userNameView;
    private ImageView facebookButton;
    private ImageView twitterButton;
    private ImageView weiboButton;
    private TextView moreLoginButton;
    private View nightButton;
    private TextView nightText;
    private ImageView nightIcon;
    private View settingButton;
    private TextView settingText;
    private ImageView settingIcon;
    private ImageView topShadow;
    private ImageView loginShadow;
    private View settingLayout;
    private LinearLayout itemContainer;

    /**
     * Set in initManagers, which also registers this fragment as its listener; onDestroy
     * unregisters it.
     */
    AccountManager userManager;

    AppData appSettings;
    /**
     * Loads the user avatar, with a default user drawable as placeholder.
     */
    private AvatarLoader avatarImageLoader;
    /**
     * Loads icons for rows whose item.width is 0 from URLs; other rows use drawable ids.
     */
    private AvatarLoader iconImageLoader;
    private PromotionManager drawerManager;
    /**
     * Pool of row views detached by refreshItemViews. Views are reused from its end before new
     * ones are inflated, and the pool is kept between calls.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();

    /**
     * Created lazily in refreshItemViews from the host context.
     */
    LayoutInflater inflater;

    /**
     * Shared by both avatar loaders and cleared in onDestroy after they are released.
     */
    private ImageHolder imageLoaderCache;

    /**
     * Mirrors ThemeManager's night flag; syncNightMode overwrites it, so ThemeManager's value
     * wins.
     */
    boolean nightMode = false;
    /**
     * Platform of the last SSO launch; cleared when a login status change arrives.
     */
    private String lastPlatform = null;
    private boolean hasNotEmptyMessages = false;

    /**
     * Must run after onCreateView, because refreshItemViews and the updateLoginState and
     * applyTheme calls it makes touch the bound views. Both loaders share one ImageHolder and one
     * AvatarLoadListener.
     */
    private void initManagers() {
        Activity activity = getActivity();
        userManager = AccountManager.getInstance();
        appSettings = AppData.getInstance();
        userManager.addListener(this);
        drawerManager = PromotionManager.getInstance(activity);
        imageLoaderCache = new ImageHolder();
        Resources res = activity.getResources();
        int avatarSize = res.getDimensionPixelSize(R.dimen.left_drawer_avatar_size);
        AvatarLoadListener listener = new AvatarLoadListener(activity);
        avatarImageLoader = new AvatarLoader(R.drawable.default_user_leftdrawer, imageLoaderCache,
                listener, avatarSize, false, avatarSize, true);
        // Reuses the size variable for the smaller row icon dimension.
        avatarSize = res.getDimensionPixelSize(R.dimen.left_drawer_icon_size);
        iconImageLoader = new AvatarLoader(0, imageLoaderCache, listener, avatarSize, false, 0, false);
        // Menu data must be loaded before rows can be built from it.
        loadMenuItems();
        refreshItemViews();
    }

    /**
     * Launches SSOActivity for the given platform, then sends a Login Click event when possible.
     * Does nothing once the fragment has no activity.
     */
    private void loginWithPlatform(String platform) {
        Context context = getActivity();
        if (context != null) {
            lastPlatform = platform;
            JSONObject params = getEventParams();
            Intent intent = new Intent(context, SSOActivity.class);
            intent.putExtra("platform", platform);
            intent.putExtra("login_type", "login");
            if (params != null) {
                // ext_json is written before Login Type is added below, so the launched activity
                // never receives that key.
                intent.putExtra("ext_json", params.toString());
            }
            context.startActivity(intent);
            // Only twitter and facebook map to an event label, so a weibo login logs no event. No
            // event is sent either when params is null, which happens when the host is not
            // ArticleMainActivity.
            String loginType = null;
            if ("twitter".equals(lastPlatform)) {
                loginType = "Twitter";
            } else if ("facebook".equals(lastPlatform)) {
                loginType = "Facebook";
            }
            if (!StringUtils.isEmpty(loginType) && params != null) {
                try {
                    params.put("Login Type", loginType);
                    AnalyticsFacade.trackEvent(context, "Login Click", params);
                } catch (Exception e) {

                }
            }
        }
    }


    private final View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginWithPlatform("facebook");
        }
    };
    private final View.OnClickListener twitterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginWithPlatform("twitter");
        }
    };
    private final View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                BaseSettingActivity.start(getActivity(), "news");
            }
        }
    };
    private final View.OnClickListener weiboClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginWithPlatform("weibo");
        }
    };
    private final View.OnClickListener feedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            appSettings.openFeedbackProxy(getActivity());
        }
    };
    /**
     * Shared by the more-login button and the logged-in user area: a logged-in user goes to the
     * account screen, anyone else to the login screen.
     */
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            if (activity != null) {
                if (userManager.isLoggedIn()) {
                    Intent intent = new Intent(activity, AccountActivity.class);
                    intent.putExtra("use_anim", true);
                    intent.putExtra("use_swipe", true);
                    activity.startActivity(intent);
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        }
    };
    /**
     * The toggle works only when the host implements ArticleMainCallbacks; otherwise the click
     * does nothing.
     */
    private final View.OnClickListener nightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            ArticleMainCallbacks callbacks = null;
            if (activity instanceof ArticleMainCallbacks) {
                callbacks = (ArticleMainCallbacks) activity;
            }
            if (callbacks != null) {
                nightMode = !nightMode;
                appSettings.setNightMode(nightMode);
                callbacks.refreshCategories();
                // After saving, the flag is re-read from ThemeManager, so the theme applied and
                // the value logged are what ThemeManager reports, not necessarily the flipped
                // local value.
                syncNightMode();
                applyTheme();
                try {
                    JSONObject params = getEventParams();
                    if (params != null) {
                        params.put("Night Mode", nightMode);
                        AnalyticsFacade.trackEvent(getActivity(), "Night Mode Switch",
                                params);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    };
    /**
     * Returns null unless the host is ArticleMainActivity. In that case it merges the host's
     * source params with {"View": "Drawer"}. Exceptions are swallowed, so callers must handle
     * null.
     */
    final JSONObject getEventParams() {
        JSONObject params = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            try {
                if (activity instanceof ArticleMainActivity) {
                    params = ((ArticleMainActivity) activity).buildSourceParams();
                    JSONObject params2 = buildEventParams(true);
                    params = AppUtils.mergeJsonObjects(params, params2);
                }
            } catch (Exception e) {

            }
        }
        return params;
    }

    /**
     * fromMain picks the key: true gives {"View": "Drawer"}, false gives {"Source": "Drawer"}.
     * Returns null only if building fails.
     */
    private JSONObject buildEventParams(boolean fromMain) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put(fromMain ? "View" : "Source", "Drawer");
        } catch (Exception e) {
            params = null;
        }
        return params;
    }

    /**
     * Copies ThemeManager's night flag into nightMode without touching any view, so applyTheme
     * must follow for a change to show.
     */
    final void syncNightMode() {
        if (nightMode != ThemeManager.getInstance().nightMode) {
            nightMode = ThemeManager.getInstance().nightMode;
        }
    }

    /**
     * Recolors every static view and then the menu rows from the current nightMode. Each resource
     * goes through ThemeUtils2.getThemedResId, so one base id serves both modes. Requires the
     * views bound in onCreateView.
     */
    final void applyTheme() {
        boolean night = nightMode;
        rootView.setBackgroundColor(getResources().getColor(ThemeUtils2.getThemedResId(R.color.left_drawer_bg, night)));
        // The night button offers the opposite mode: at night it shows the day-mode label and
        // icon.
        int resId = night ? R.string.day_mode : R.string.night_mode;
        int icon = night ? R.drawable.dayicon_leftdrawer_btn : R.drawable.nighticon_leftdrawer_btn;
        nightIcon.setImageResource(icon);
        nightText.setText(resId);
        nightText.setTextColor(getResources().getColorStateList(ThemeUtils2.getThemedResId(R.color.setting_leftdrawer_bottom_text, night)));
        userNameView.setTextColor(getResources().getColor(ThemeUtils2.getThemedResId(R.color.left_drawer_text, night)));
        avatarView.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.round_avatar_bg, night));
        int sTipColorId = hasNotEmptyMessages ? R.color.left_drawer_not_empty_msg
                : R.color.left_drawer_empty_msg;
        settingIcon.setImageResource(ThemeUtils2.getThemedResId(R.drawable.setupicon_leftdrawer_btn, night));
        settingText.setTextColor(getResources().getColorStateList(ThemeUtils2.getThemedResId(R.color.setting_leftdrawer_bottom_text, night)));
        moreLoginButton.setTextColor(getResources().getColorStateList(ThemeUtils2.getThemedResId(R.color.left_drawer_more_login, nightMode)));
        moreLoginButton.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.bg_left_drawer_more_login, nightMode));
        facebookButton.setImageResource(ThemeUtils2.getThemedResId(R.drawable.leftdrawer_login_facebook, nightMode));
        twitterButton.setImageResource(ThemeUtils2.getThemedResId(R.drawable.leftdrawer_login_twitter, nightMode));
        weiboButton.setImageResource(ThemeUtils2.getThemedResId(R.drawable.leftdrawer_login_weibo, nightMode));
        loginLayout.setBackgroundResource(ThemeUtils2.getThemedResId(R.color.left_drawer_login_bg, night));
        logoutLayout.setBackgroundResource(ThemeUtils2.getThemedResId(R.color.left_drawer_login_bg, night));
        moreLoginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(ThemeUtils2.getThemedResId(R.drawable.arrow_leftdrawer, night)), null);
        topShadow.setBackgroundColor(getResources().getColor(ThemeUtils2.getThemedResId(R.color.view_bg_color, night)));
        loginShadow.setBackgroundColor(getResources().getColor(ThemeUtils2.getThemedResId(R.color.view_bg_color, night)));
        applyItemTheme();
        // At night the avatar is darkened; passing null by day clears a filter left over from a
        // night pass.
        android.graphics.ColorFilter filter = night ? AppData.getDarkenFilter()
                : null;
        avatarView.setColorFilter(filter);
    }

    /**
     * Skips rows without a DrawerItemHolder tag. A row whose item.width is 0 reloads its icon from
     * nightIcons or dayIcons through iconImageLoader. Any other row themes item.width as a
     * drawable id.
     */
    private void applyItemTheme() {
        if (itemContainer != null && itemContainer.getChildCount() > 0) {
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View v = itemContainer.getChildAt(i);
                DrawerItemHolder holder = null;
                if (v.getTag() instanceof DrawerItemHolder) {
                    holder = (DrawerItemHolder) v.getTag();
                }
                if (holder != null) {
                    holder.bgView.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.left_drawer_item_bg, nightMode));
                    holder.tipView.setTextColor(getResources().getColor(ThemeUtils2.getThemedResId(R.color.left_drawer_item_tip_text, nightMode)));
                    holder.tipView.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.left_drawer_badge_bg, nightMode));
                    if (holder.item != null && holder.item.width == 0) {
                        iconImageLoader.load(holder.iconView, nightMode ? holder.item.nightIcons : holder.item.dayIcons);
                    } else if (holder.item != null) {
                        holder.iconView.setImageResource(ThemeUtils2.getThemedResId(holder.item.width, nightMode));
                    }
                    holder.dotView.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.main_tab_dot_bg, nightMode));
                    holder.textView.setTextColor(getResources().getColor(ThemeUtils2.getThemedResId(R.color.left_drawer_promotion_text, nightMode)));
                }
            }
        }
    }

    private final PromotionItem[] defaultItems = new PromotionItem[] {
            new PromotionItem(R.drawable.favoriteicon_leftdrawer, R.string.left_drawer_item_favorite),
            new PromotionItem(R.drawable.feedbackicon_leftdrawer, R.string.left_drawer_item_feedback),
    };
    /**
     * Rows in display order; loadMenuItems rebuilds the list and refreshItemViews renders it.
     */
    private final List<PromotionItem> menuItems = new ArrayList<>();

    /**
     * Starts from the built-in rows and drops any row with the sell icon while the second-hand
     * entry is hidden. It then merges in the "drawer" promotion section, if there is one.
     */
    private void loadMenuItems() {
        menuItems.clear();
        menuItems.addAll(Arrays.asList(defaultItems));
        Iterator<PromotionItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {// 屏蔽二手
            PromotionItem item = iterator.next();
            if (!appSettings.isSecondHandEntryShown()) {
                if (item.width == R.drawable.sellicon_leftdrawer) {
                    iterator.remove();
                    continue;
                }
            }
        }
        PromotionSection section = PromotionManager.getInstance(getActivity()).getSection("drawer");
        if (section != null) {
            for (PromotionItem item : section.items) {
                // A position within 0..size is an insert index; anything else appends. With two
                // rows, position 1 lands between them, while 5 or -1 goes last. Insertions follow
                // section order, so an earlier one shifts later positions.
                if (item.position < 0 || item.position > menuItems.size()) {
                    menuItems.add(item);
                } else {
                    menuItems.add(item.position, item);
                }
            }
        }
    }

    /**
     * Detaches every current row into recycledViews, clearing its icon drawable and icon tag
     * first. It then binds one row per menu item, taking pooled views from the end. A new row is
     * inflated only when the pool is empty or a pooled view has no holder.
     */
    private void refreshItemViews() {
        Context context = getActivity();
        // Does nothing before onCreateView binds itemContainer or while detached from an activity.
        if (itemContainer != null && context != null) {
            View v;
            int count = itemContainer.getChildCount();
            Object tag = null;
            DrawerItemHolder holder = null;
            for (int i = 0; i < count; i++) {
                v = itemContainer.getChildAt(i);
                tag = v.getTag();
                holder = null;
                if (tag instanceof DrawerItemHolder) {
                    holder = (DrawerItemHolder) tag;
                }
                if (holder != null) {
                    holder.iconView.setImageDrawable(null);
                    holder.iconView.setTag(null);
                }
                recycledViews.add(v);
            }
            itemContainer.removeAllViews();
            if (!menuItems.isEmpty()) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                }
                for (PromotionItem item : menuItems) {
                    if (!recycledViews.isEmpty()) {
                        v = recycledViews.removeLast();
                    } else {
                        v = null;
                    }
                    if (v != null && v.getTag() instanceof DrawerItemHolder) {
                        holder = (DrawerItemHolder) v.getTag();
                    } else {
                        v = inflater.inflate(R.layout.left_drawer_item, itemContainer, false);
                        holder = new DrawerItemHolder();
                        holder.bindViews(v);
                        v.setTag(holder);
                        // Only newly inflated rows get the click listener; pooled rows keep the
                        // one set when they were inflated.
                        v.setOnClickListener(itemClickListener);
                    }
                    v.setVisibility(View.VISIBLE);
                    // Left inset is 12.5% of 85% of screen width: 1080 px gives 1080*0.85*0.125 =
                    // 114.75, truncated to 114.
                    int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f * 0.125f);
                    holder.bgView.setPadding(padding, holder.bgView.getPaddingTop(), holder.bgView.getPaddingRight(), holder.bgView.getPaddingBottom());
                    holder.item = item;
                    // Reset on every bind, since a pooled row keeps whatever visibility it had.
                    holder.tipView.setVisibility(View.INVISIBLE);
                    holder.dotView.setVisibility(View.INVISIBLE);
                    // width 0 marks a row whose icon is loaded from dayIcons and whose label is
                    // item.text. Otherwise width is a drawable id and height a string id.
                    if (item.width == 0) {
                        if (iconImageLoader != null) {
                            iconImageLoader.load(holder.iconView, item.dayIcons);
                        }
                        holder.textView.setText(item.text);
                    } else {
                        holder.iconView.setImageResource(item.width);
                        holder.textView.setText(context.getText(item.height));
                    }
                    // Index -1 appends; the size arguments -1 and -2 are MATCH_PARENT width and
                    // WRAP_CONTENT height.
                    itemContainer.addView(v, -1, -2);
                }
                // Runs only when there were items to bind, which also reapplies the theme to the
                // new rows.
                updateLoginState();
            }
        }
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClicked(v);
        }
    };

    /**
     * Only the favorite and feedback rows act here, matched by comparing item.width with their
     * drawable ids. Clicks on any other row, or after detachment, do nothing.
     */
    void onItemClicked(View v) {
        if (v != null) {
            Object tag = v.getTag();
            DrawerItemHolder holder = null;
            if (tag instanceof DrawerItemHolder) {
                holder = (DrawerItemHolder) tag;
            }
            if (holder != null && holder.item != null) {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    PromotionItem item = holder.item;
                    // false gives {"Source": "Drawer"}, which is passed to the favorites screen as
                    // detail_source.
                    JSONObject params = buildEventParams(false);
                    if (item.width == R.drawable.favoriteicon_leftdrawer) {
                        Intent intent = new Intent(activity, FavoriteActivity.class);
                        if (params != null) {
                            intent.putExtra("detail_source", params.toString());
                        }
                        startActivity(intent);
                    } else if (item.width == R.drawable.feedbackicon_leftdrawer) {
                        SettingsController controller = new SettingsController(activity, LeftDrawerFragment.this);
                        controller.openFeedback(false);
                    }
                }
            }
        }
    }

    /**
     * Wires the buttons, then sizes the settings bar from the screen.
     */
    private void bindClickListeners() {
        facebookButton.setOnClickListener(facebookClickListener);
        twitterButton.setOnClickListener(twitterClickListener);
        weiboButton.setOnClickListener(weiboClickListener);
        moreLoginButton.setOnClickListener(loginClickListener);
        loginLayout.setOnClickListener(loginClickListener);
        nightButton.setOnClickListener(nightClickListener);
        settingButton.setOnClickListener(settingClickListener);


        // Settings bar height is 12.3% of screen height and side padding 9.55% of 85% of width,
        // with the right side adding the setting right-padding dimension. At 1080x1920 px this
        // gives height 236 and padding 87.
        int defaultLayoutPadding = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f * 0.0955f);
        int defaultLayoutHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.123f);
        ViewGroup.LayoutParams params = settingLayout.getLayoutParams();
        params.height = defaultLayoutHeight;
        settingLayout.setLayoutParams(params);
        int settingRightPadding = getResources().getDimensionPixelSize(R.dimen.left_drawer_setting_rightpadding);
        settingLayout.setPadding(defaultLayoutPadding, settingLayout.getPaddingTop(), defaultLayoutPadding + settingRightPadding, settingLayout.getPaddingBottom());

        // China builds swap the Twitter button for Weibo; other builds keep the layout's own
        // visibility for both.
        if (AppInfo.isChinaVersion()) {
            twitterButton.setVisibility(View.GONE);
            weiboButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When logged in, shows the user area with name and avatar and hides the login buttons.
     * Otherwise shows the social login area and blanks the name and avatar.
     */
    private void updateLoginState() {
        if (userManager.isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            userNameView.setText(userManager.getUserName());
            avatarImageLoader.load(avatarView, userManager.getAvatarUrl());
        } else {
            loginLayout.setVisibility(View.GONE);
            // Side padding is 8.8% of 85% of width: 1080 px gives 80.784, truncated to 80.
            int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f * 0.088f);
            logoutLayout.setPadding(padding, logoutLayout.getPaddingTop(), padding, logoutLayout.getPaddingBottom());
            logoutLayout.setVisibility(View.VISIBLE);
            userNameView.setText("");
            avatarImageLoader.load(avatarView, "");
        }
        // Recolors the whole drawer so the newly shown area matches nightMode.
        applyTheme();
    }

    /**
     * Ignored while the activity is not active; onResume calls updateLoginState again, so a missed
     * change is picked up then.
     */
    @Override
    public void onStatusChanged(boolean login, int eventSource) {
        if (isActivityActive()) {
            updateLoginState();
            lastPlatform = null;
        }
    }

    /**
     * Runs after onCreateView, so every view is bound before managers build rows and apply state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initManagers();
        bindClickListeners();
        updateLoginState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.left_drawer_fragment, container, false);
        loginLayout = rootView.findViewById(R.id.login_layout);
        logoutLayout = rootView.findViewById(R.id.logout_layout);
        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
        userNameView = (TextView) rootView.findViewById(R.id.user_name);
        facebookButton = (ImageView) rootView.findViewById(R.id.facebook_btn);
        twitterButton = (ImageView) rootView.findViewById(R.id.twitter_btn);
        weiboButton = (ImageView) rootView.findViewById(R.id.weibo_btn);
        moreLoginButton = (TextView) rootView.findViewById(R.id.more_login_btn);
        nightButton = rootView.findViewById(R.id.night_btn);
        nightText = (TextView) rootView.findViewById(R.id.night_text);
        nightIcon = (ImageView) rootView.findViewById(R.id.night_icon);
        settingButton = rootView.findViewById(R.id.setting_btn);
        settingIcon = (ImageView) rootView.findViewById(R.id.setting_icon);
        settingText = (TextView) rootView.findViewById(R.id.setting_text);
        topShadow = (ImageView) rootView.findViewById(R.id.shadow_leftdrawer);
        loginShadow = (ImageView) rootView.findViewById(R.id.login_shadow);
        settingLayout = rootView.findViewById(R.id.setting_layout);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.item_container);
        return rootView;
    }

    /**
     * The null checks cover a fragment destroyed before onActivityCreated ran initManagers.
     * Loaders are released before their shared cache is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (avatarImageLoader != null) {
            avatarImageLoader.release();
        }
        if (iconImageLoader != null) {
            iconImageLoader.release();
        }
        if (imageLoaderCache != null) {
            imageLoaderCache.clear();
        }
        if (userManager != null) {
            userManager.removeListener(this);
        }
    }

    /**
     * Re-reads night mode and login state, picking up changes made while the drawer was not
     * resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (avatarImageLoader != null) {
            avatarImageLoader.resume();
        }
        if (iconImageLoader != null) {
            iconImageLoader.resume();
        }
        syncNightMode();
        updateLoginState();
    }

    /**
     * Loaders are paused here and resumed in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (avatarImageLoader != null) {
            avatarImageLoader.pause();
        }
        if (iconImageLoader != null) {
            iconImageLoader.pause();
        }
    }
}
