/*
 * Checks ThemeUtils2's night-mode lookup against NightModeResourceMap. A day resource id that has
 * a night twin maps to that twin when night is on, and to itself when it is off. Ids without a
 * twin come back unchanged.
 */
package com.ss.android.uilib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.ss.android.article.base.NightModeResourceMap;
import com.ss.android.article.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NightModeLookupTest {

    @Test
    public void nightModeSwapsInTheTwinThatNightModeResourceMapNames() {
        Context context = RuntimeEnvironment.getApplication();
        int day = R.color.ssxinzi1;
        // The map is keyed by day id; ssxinzi1 is expected to map to ssxinzi1_night.
        int night = NightModeResourceMap.getDayToNightMap().get(day);
        assertEquals(R.color.ssxinzi1_night, night);

        assertEquals(night, ThemeUtils2.getThemedResId(day, true));
        assertEquals(day, ThemeUtils2.getThemedResId(day, false));
        // The two colours must differ, and the night colour must equal the one resolved directly
        // from the twin id.
        assertNotEquals(ThemeUtils2.getColor(context, day, false), ThemeUtils2.getColor(context, day, true));
        assertEquals(context.getColor(night), ThemeUtils2.getColor(context, day, true));
    }

    @Test
    public void idsWithoutATwinStayAsTheyAre() {
        // A night id is not itself a key, and neither is a string id, so both pass through
        // unchanged.
        assertEquals(R.color.ssxinzi1_night, ThemeUtils2.getThemedResId(R.color.ssxinzi1_night, true));
        assertEquals(R.string.app_name, ThemeUtils2.getThemedResId(R.string.app_name, true));
    }
}
