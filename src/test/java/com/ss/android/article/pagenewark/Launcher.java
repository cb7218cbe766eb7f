package com.ss.android.article.pagenewark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.article.pagenewark.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part of a start, in Robolectric: the launcher intent for the manifest's launcher
 * activity, then every activity the app starts, as the system would, until the main screen shows.
 * A dialog on the way is answered with its negative button (or closed), as a user in a hurry would. Each
 * screen and dialog is saved as a PNG under target/screens.
 */
public class Launcher {
    /** The activities the start went through, in order. */
    public final List<String> route = new ArrayList<>();
    /** The dialogs that showed on the way, by their text. */
    public final List<String> dialogs = new ArrayList<>();
    private final File screens = new File("target/screens");
    private final String name;
    private int shot;

    /** {@code name} prefixes the PNGs of this start. */
    public Launcher(String name) {
        this.name = name.replace(' ', '-');
    }

    /**
     * Lets time pass, 100 ms a round: the main thread runs what falls due, the app's threads and
     * the server answer.
     */
    public static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public MainActivity start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Dialog answered = null;
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            route.add(activity.getClass().getSimpleName());
            settle(25);
            save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                answered = dialog;
                dialogs.add(text(dialog.getWindow().getDecorView()));
                save(dialog.getWindow().getDecorView(), "dialog");
                View no = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE) : null;
                if (no != null) {
                    no.performClick();
                } else {
                    dialog.dismiss();
                }
                settle(25);
            }
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                // an intent for another app (a store, a browser): the system would leave this task
                route.add("(" + intent.getAction() + " " + intent.getData() + ")");
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("the start ended before the main screen: " + route);
    }

    /** The feed page the main screen shows. */
    public static ArticleRecentFragment shownFeed(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticleRecentFragment && f.getUserVisibleHint()) {
                return (ArticleRecentFragment) f;
            }
        }
        throw new AssertionError("no feed shown");
    }

    /** The clickable tab of the strip whose text is the title, or null. */
    public static View tab(View strip, String title) {
        if (strip instanceof TextView && title.contentEquals(((TextView) strip).getText())) {
            View v = strip;
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (strip instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) strip).getChildCount(); i++) {
                View found = tab(((ViewGroup) strip).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger down and up on the middle of the view, dispatched from the window's root. */
    public static void tap(View root, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(1);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of a view's TextViews, in layout order, joined by " | ". */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the view into target/screens/NN-name.png. */
    public void save(View view, String name) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, String.format("%s-%02d-%s.png", this.name, ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
