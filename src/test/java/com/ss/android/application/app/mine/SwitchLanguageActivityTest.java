/*
 * Follows the language setting from the settings row to SwitchLanguageActivity, which is built
 * from the intent that row started. Tapping Japanese must change AppData's locale and the
 * application's configuration and move the check mark. The default Locale is saved when the test
 * object is created and restored after each test, since the choice can change it.
 */
package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.article.base.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SwitchLanguageActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final Locale before = Locale.getDefault();

    @After
    public void restoreTheLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void theLanguageRowOfTheSettingsOpensThePickerWhoseChoiceBecomesTheAppsLocale() {
        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_language).performClick();
        Intent picker = Shadows.shadowOf(application).getNextStartedActivity();
        // Building the picker from the intent the row started means the test also covers what that
        // intent carries.
        SwitchLanguageActivity languages = Robolectric.buildActivity(SwitchLanguageActivity.class, picker).setup().get();

        RecyclerView list = (RecyclerView) languages.findViewById(R.id.recycler_view);
        row(list, R.string.language_jp).performClick();

        assertEquals("ja_JP", AppData.getInstance().getAppLocale().toString());
        assertEquals("ja", application.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.VISIBLE, row(list, R.string.language_jp).findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, row(list, R.string.language_en).findViewById(R.id.image).getVisibility());
    }

    /**
     * RecyclerView creates child rows only during layout, so each call first measures the list and
     * lays it out at 480 by 1600. Calling it again after a tap picks up the rows as they are now.
     */
    private View row(RecyclerView list, int label) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only the rows laid out within that area are searched, so a label beyond them ends in
            // an AssertionError.
            if (application.getString(label).contentEquals(((TextView) row.findViewById(R.id.text)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + application.getString(label));
    }
}
