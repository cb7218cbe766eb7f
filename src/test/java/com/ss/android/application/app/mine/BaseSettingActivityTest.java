/*
 * Drives the settings screen under Robolectric, with the StandInServer rule answering the version
 * check. awaitDialog polls the main looper for a newly shown AlertDialog, so a test can wait for
 * dialogs that open after background work. The tests cover four things: the font size picker and
 * the push toggle reaching AppData once the screen pauses, the version check's upgrade prompt,
 * clearing the cache deleting an image file and refreshing the shown size, and the debug title
 * font sizes dialog. That last dialog updates FontSizeManager, and a field holding text that is
 * not a number switches it off.
 */
package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.article.base.R;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.network.StandInServer;
import com.ss.android.push.PushClient;
import com.ss.android.utils.kit.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BaseSettingActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Returns the latest dialog only if it differs from before, is an AlertDialog and is showing,
     * so passing in the dialog already on screen skips it. Gives up with an AssertionError after
     * 300 rounds of 10 ms, about three seconds.
     */
    private static AlertDialog awaitDialog(Dialog before) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != before && dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void theUserPicksAFontSizeTurnsPushesOffAndLearnsOfTheNewVersion() throws Exception {
        ActivityController<BaseSettingActivity> screen = Robolectric.buildActivity(BaseSettingActivity.class).setup();
        BaseSettingActivity settings = screen.get();

        settings.findViewById(R.id.setting_font_size).performClick();
        // Item 2 is the third choice: the summary must show entry 2 of fontsize_choices, and
        // AppData must store the index 2.
        Shadows.shadowOf(awaitDialog(null)).clickOnItem(2);
        assertEquals(application.getResources().getStringArray(R.array.fontsize_choices)[2],
                ((TextView) settings.findViewById(R.id.font_size)).getText().toString());

        ((Switch) settings.findViewById(R.id.toggle_button_notify)).performClick();
        // The values are checked only after pause, which is when the screen is expected to have
        // written them to AppData.
        screen.pause();
        assertEquals(2, AppData.getInstance().getFontSize());
        assertFalse(AppData.getInstance().isNotifyEnabled());
        // With notifications switched off, PushClient refuses the push and returns false.
        assertFalse(PushClient.deliver("{\"id\":1,\"content\":\"Storm warning\"}"));
        screen.resume();

        settings.findViewById(R.id.update).performClick();
        // Right after the tap, the latest dialog is the checking dialog. awaitDialog waits past it
        // for the upgrade prompt, and by then the checking dialog must have been dismissed.
        Dialog checking = ShadowDialog.getLatestDialog();
        AlertDialog upgrade = awaitDialog(checking);
        assertFalse(checking.isShowing());
        assertEquals("Update now", upgrade.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The last recorded request must be the version check.
        assertTrue(server.requests().get(server.requests().size() - 1).path.endsWith("/app/check_version"));
    }

    @Test
    public void clearingTheCacheDeletesThePicturesAndShowsTheNewSize() throws Exception {
        AvatarLoadListener images = new AvatarLoadListener(application);
        // Writes a 3000-byte file at the avatar cache path for a key, so clearing has something to
        // delete.
        File picture = new File(images.getCachePath("cGljdHVyZQ"));
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[3000]);
        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();

        settings.findViewById(R.id.clear).performClick();
        AlertDialog confirm = awaitDialog(null);
        assertEquals("OK", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String cleared = application.getString(R.string.toast_finish_clear);
        // Clearing finishes asynchronously, so the loop idles and sleeps until the finish toast
        // appears, for up to 300 rounds of 10 ms.
        for (int i = 0; i < 300 && !cleared.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(cleared, ShadowToast.getTextOfLatestToast());
        assertFalse(picture.exists());
        // Once the cache is empty, the size line reads cache_size_fmt filled with "0B"; it is
        // polled on its own because it may update after the toast.
        String none = String.format(application.getString(R.string.cache_size_fmt), "0B");
        TextView size = (TextView) settings.findViewById(R.id.cache_size);
        for (int i = 0; i < 300 && !none.equals(size.getText().toString()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(none, size.getText().toString());
    }

    @Test
    public void aDebugBuildEditsTheTitleFontSizesAndWrongInputSwitchesThemOff() {
        // Runs at DEBUG log level, treated as a debug build as the test name says; the finally
        // block restores INFO so later tests are not affected.
        Logger.setLogLevel(Log.DEBUG);
        try {
            BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
            CheckedTextView debugFont = (CheckedTextView) settings.findViewById(R.id.debug_font);
            debugFont.performClick();
            Dialog sizes = ShadowDialog.getLatestDialog();
            ((EditText) sizes.findViewById(R.id.title_font_small)).setText("15");
            ((EditText) sizes.findViewById(R.id.title_font_normal)).setText("17");
            ((EditText) sizes.findViewById(R.id.title_font_large)).setText("20");
            ((EditText) sizes.findViewById(R.id.title_font_exlarge)).setText("23");
            // Dismissing the dialog applies the fields, and idling the looper lets that work run.
            sizes.dismiss();
            ShadowLooper.idleMainLooper();
            assertTrue(FontSizeManager.getInstance().isEnabled());
            // The sizes are stored as normal, small, large and extra large, which puts 17 ahead of
            // 15.
            assertEquals(Arrays.asList(17, 15, 20, 23), FontSizeManager.getInstance().getFontSizes());

            debugFont.performClick(); // off
            debugFont.performClick(); // on again
            sizes = ShadowDialog.getLatestDialog();
            ((EditText) sizes.findViewById(R.id.title_font_large)).setText("big");
            sizes.dismiss();
            ShadowLooper.idleMainLooper();
            assertFalse(debugFont.isChecked());
            assertFalse(FontSizeManager.getInstance().isEnabled());
            assertEquals(Arrays.asList(17, 15, 20, 23), FontSizeManager.getInstance().getFontSizes());
        } finally {
            Logger.setLogLevel(Log.INFO);
        }
    }
}
