/*
 * Static helpers that first check a view or context for null, then change a view's visibility,
 * layout size, margins, padding, text or background. They also convert between dp and pixels using
 * the display metrics, read the screen and status bar sizes, and build toasts and themed dialogs.
 * Many methods are aliases that forward to a single worker, so a change to setLayoutSize,
 * setBackground(View, int), dip2Px, showToast or showToastText reaches every alias that calls it.
 * The class keeps no state, and each call works only on its arguments.
 */
package com.ss.android.uilib.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.framework.theme.ThemeManager;

/**
 * View helpers: visibility, sizes, backgrounds, units, screen sizes, toasts and dialogs. A size
 * of {@link #KEEP} leaves that dimension as it is.
 */
public class ViewUtils {
    /**
     * -3 differs from the platform's MATCH_PARENT (-1), WRAP_CONTENT (-2) and any real pixel size,
     * so it can mark a dimension that should be left alone.
     */
    public static final int KEEP = -3;

    // ---- visibility ----

    /** Changes the visibility only when it differs, so no needless layout pass follows. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    /** Like setVisibility, with a short fade in when the view comes into sight. */
    public static void setVisibilityAnimated(View view, int visibility) {
        // Returning when the visibility already matches keeps an already visible view from
        // replaying the fade.
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
        // Only becoming visible fades; GONE or INVISIBLE takes effect at once with no animation.
        if (visibility == View.VISIBLE) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            view.startAnimation(fadeIn);
        }
    }

    // ---- sizes and positions ----

    public static void setLayoutSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        // A view not yet given layout params is left untouched, and the requested size is dropped
        // rather than stored.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        // Example: setLayoutSize(v, KEEP, 100) sets the height to 100 px and keeps the current
        // width.
        if (width != KEEP) {
            params.width = width;
        }
        if (height != KEEP) {
            params.height = height;
        }
        // Setting the params back makes the view request a new layout; changing their fields alone
        // would not.
        view.setLayoutParams(params);
    }

    /**
     * Alias of setLayoutSize, as is updateLayout below.
     */
    public static void setSize(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    public static void updateLayout(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Layout params that carry no margins are left as they are, so the call does nothing for
        // such parents.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * The offset {x, y} of {@code view} inside {@code ancestor}; null when it is not inside it.
     */
    public static int[] getRelativePosition(View view, ViewGroup ancestor) {
        int x = 0;
        int y = 0;
        View current = view;
        // Walks up from view, adding at each level its left or top minus its own scroll, until it
        // meets ancestor or runs out of View parents.
        while (current != null && current != ancestor) {
            x += current.getLeft() - current.getScrollX();
            y += current.getTop() - current.getScrollY();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        // A null here means the walk reached the root without meeting ancestor; a null view ends
        // up here too.
        if (current == null) {
            return null;
        }
        // The loop subtracted the view's own scroll, which moves only its content, so that scroll
        // is added back. The ancestor's scroll, never visited in the loop, is subtracted. Example:
        // a view at left 10 inside a parent at left 20 scrolled by 5, inside an ancestor scrolled
        // by 3, gives x = 10 + 20 - 5 - 3 = 22.
        return new int[] {x + view.getScrollX() - ancestor.getScrollX(),
                y + view.getScrollY() - ancestor.getScrollY()};
    }

    // ---- content and backgrounds ----

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** An image's placeholder: the resource stands in until the real picture is bound. */
    public static void setPlaceholder(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackground(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setBackgroundRes(View view, int resId) {
        setBackground(view, resId);
    }

    public static void setBackgroundResource(View view, int resId) {
        setBackground(view, resId);
    }

    public static void setViewBackground(View view, int resId) {
        setBackground(view, resId);
    }

    /** The view's background becomes the colour {@code colorRes}. */
    public static void setBackgroundColor(View view, Resources res, int colorRes) {
        if (view != null) {
            // The colour is resolved through the given res without a theme, not through the view's
            // own context.
            view.setBackgroundColor(res.getColor(colorRes));
        }
    }

    public static void setBackgroundFromResources(View view, Resources res, int colorRes) {
        setBackgroundColor(view, res, colorRes);
    }

    // ---- units and screen ----

    public static float dip2Px(Context context, float dip) {
        // Scales by the display density: 10 dip at density 2.0 gives 20.0 px, left unrounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static float dip2px(Context context, float dip) {
        return dip2Px(context, dip);
    }

    public static float dpToPx(Context context, float dip) {
        return dip2Px(context, dip);
    }

    public static float dipToPx(Context context, float dip) {
        return dip2Px(context, dip);
    }

    public static int px2dip(Context context, float px) {
        // Rounds to the nearest dip: 25 px at density 2.0 is 12.5, which rounds to 13.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The status bar's height from the platform's dimension; 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Resource ids are positive, so the 0 that getIdentifier returns for an unknown name
        // selects the fallback below.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    // ---- toasts and dialogs ----

    public static void showToast(Context context, String text) {
        // NO_GRAVITY leaves the toast at the system's default position; null context or text is
        // handled by showToastText.
        showToastText(context, text, Gravity.NO_GRAVITY);
    }

    public static void showToast(Context context, int textRes) {
        // The context is checked here because getString needs it; showToastText checks it again
        // along with the text.
        if (context != null) {
            showToast(context, context.getString(textRes));
        }
    }

    public static void showToast(Context context, int textRes, int gravity) {
        if (context != null) {
            showToastText(context, context.getString(textRes), gravity);
        }
    }

    public static void showToastRes(Context context, int textRes) {
        showToast(context, textRes);
    }

    public static void displayToast(Context context, String text) {
        showToast(context, text);
    }

    /** A short toast; a gravity other than NO_GRAVITY places it there. */
    public static void showToastText(Context context, String text, int gravity) {
        if (context == null || text == null) {
            return;
        }
        // Every toast is short, and a custom gravity uses zero x and y offsets.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    public static AlertDialog.Builder createAlertBuilder(Context context, int themeRes) {
        return new AlertDialog.Builder(context, themeRes);
    }

    /** A dialog builder in the dark or light alert theme. */
    public static AlertDialog.Builder createDialogBuilder(Context context, boolean nightMode) {
        // The theme comes from ThemeManager for the given nightMode, the same lookup
        // createProgressDialog uses, so both dialog kinds match.
        return createAlertBuilder(context, ThemeManager.dialogTheme(nightMode));
    }

    public static ProgressDialog createProgressDialog(Context context, boolean nightMode) {
        ProgressDialog dialog = new ProgressDialog(context, ThemeManager.dialogTheme(nightMode));
        // Indeterminate mode shows a spinner with no progress count.
        dialog.setIndeterminate(true);
        return dialog;
    }
}
