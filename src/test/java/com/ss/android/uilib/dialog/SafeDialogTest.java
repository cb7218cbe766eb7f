/*
 * Checks that SafeDialog acts only while its activity is not finishing. After finish(), dismiss
 * leaves an open dialog showing, and show does nothing for a new dialog.
 */
package com.ss.android.uilib.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SafeDialogTest {

    @Test
    public void showsAndDismissesOnlyWhileTheActivityIsNotFinishing() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        SafeDialog shown = new SafeDialog(activity, 0);
        shown.show();
        assertTrue(shown.isShowing());

        // finish() marks the activity as finishing without destroying it, which is the state
        // SafeDialog checks.
        activity.finish();
        shown.dismiss();
        assertTrue("a finishing activity keeps its dialog", shown.isShowing());

        SafeDialog late = new SafeDialog(activity, 0);
        late.show();
        assertFalse("no dialog shows over a finishing activity", late.isShowing());
    }
}
