package com.ss.android.uilib.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ss.android.article.base.NightModeResourceMap;

import java.util.Map;

/**
 * The night-mode lookup: in night mode a colour or drawable id becomes its night twin from
 * {@link NightModeResourceMap}, in day mode (and for ids with no twin) it stays as it is. The
 * callers know it under several names; they all come to {@link #getThemedResId(int, boolean)}.
 */
public class ThemeUtils2 {
    private static final Map<Integer, Integer> dayToNight = NightModeResourceMap.getDayToNightMap();

    public static int getThemedResId(int resId, boolean nightMode) {
        if (nightMode) {
            Integer night = dayToNight.get(resId);
            if (night != null) {
                return night;
            }
        }
        return resId;
    }

    public static int getResId(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int getThemeRes(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int getThemeResId(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int getThemedRes(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int getResourceId(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int getColorRes(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int getBgColorRes(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int getDrawableRes(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int getDrawableRes(Context context, int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int pick(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int resolve(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int resolveTheme(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    public static int resolveThemeRes(int resId, boolean nightMode) {
        return getThemedResId(resId, nightMode);
    }

    /** The colour value of the id's twin for the mode. */
    public static int getColor(Context context, int colorRes, boolean nightMode) {
        return ContextCompat.getColor(context, getThemedResId(colorRes, nightMode));
    }

    public static int getThemedColor(Context context, int colorRes, boolean nightMode) {
        return getColor(context, colorRes, nightMode);
    }

    public static int getTextColor(Context context, int colorRes, boolean nightMode) {
        return getColor(context, colorRes, nightMode);
    }

    public static int resolveThemeRes(Context context, int colorRes, boolean nightMode) {
        return getColor(context, colorRes, nightMode);
    }

    /** The drawable (or colour, as a drawable) of the id's twin for the mode. */
    public static Drawable getDrawable(Context context, int resId, boolean nightMode) {
        return ContextCompat.getDrawable(context, getThemedResId(resId, nightMode));
    }

    public static Drawable getThemedDrawable(Context context, int resId, boolean nightMode) {
        return getDrawable(context, resId, nightMode);
    }

    public static Drawable getBackground(Context context, int resId, boolean nightMode) {
        return getDrawable(context, resId, nightMode);
    }

    /**
     * Whether the device has a hardware menu bar below the content that the detail page's menu
     * goes into (Build.hasSmartBar, present on the devices that have one).
     */
    public static boolean hasSmartBar() {
        try {
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /** Dark status bar icons over a light bar, or light icons over a dark one. */
    public static void applyBarMode(Activity activity, boolean darkIcons) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void applyBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
