/*
 * Hosts LeftDrawerFragment in a plain AppCompatActivity and checks which activity each drawer
 * entry starts. Started intents are read from the shadow application in the order they were
 * launched. The session is expired first, so the drawer is in its logged-out state and its login
 * button starts LoginActivity. item finds a row by its label text rather than by its position, so
 * a change in row order does not affect these tests.
 */
package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.application.article.favor.FavoriteActivity;
import com.ss.android.application.social.LoginActivity;
import com.ss.android.article.base.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LeftDrawerFragmentTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Compares each row's item_text with the label's string and throws an AssertionError if no row
     * matches.
     */
    private View item(AppCompatActivity host, int label) {
        ViewGroup items = (ViewGroup) host.findViewById(R.id.item_container);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView text = (TextView) items.getChildAt(i).findViewById(R.id.item_text);
            if (application.getString(label).contentEquals(text.getText())) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + application.getString(label));
    }

    private String opened() {
        // Takes and removes the next started intent, so each call returns the launch after the one
        // before; if nothing was started, the intent is null and this throws.
        Intent intent = Shadows.shadowOf(application).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void theDrawerOpensFavouritesFeedbackSettingsAndLogin() throws Exception {
        AccountManager.getInstance().onSessionExpired();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LeftDrawerFragment()).commitNow();

        item(host, R.string.left_drawer_item_favorite).performClick();
        Intent favourites = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), favourites.getComponent().getClassName());
        // detail_source is a JSON string whose Source field must name the drawer.
        assertEquals("Drawer", new JSONObject(favourites.getStringExtra("detail_source")).getString("Source"));

        item(host, R.string.left_drawer_item_feedback).performClick();
        Intent feedback = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen must be opened with my_option_only set to true.
        assertTrue(feedback.getBooleanExtra("my_option_only", false));

        host.findViewById(R.id.setting_btn).performClick();
        assertEquals(BaseSettingActivity.class.getName(), opened());
        host.findViewById(R.id.more_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), opened());
    }
}
