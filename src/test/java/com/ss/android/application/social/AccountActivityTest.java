/*
 * Tests the account page against the StandInServer rule. One test logs in with Facebook and binds
 * Twitter through SSOActivity. The other changes gender, unbinds Twitter and logs out. login posts
 * a form straight to the login URL and hands the response's data object to AccountManager, so each
 * test starts signed in. await matches the server's recorded requests by exact path while draining
 * the main looper. confirm presses the positive button of the latest alert dialog. platformRow
 * finds a platform's row by its label.
 */
package com.ss.android.application.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.stubserver.RecordedRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * Checks the recorded requests up to 300 times, 10 ms apart (about 3 seconds). If no request
     * has exactly this path, it throws an AssertionError naming the path.
     */
    private RecordedRequest await(String path) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (RecordedRequest r : server.requests()) {
                if (r.path.equals(path)) {
                    // Drains the looper once more after a match, so work posted by then runs
                    // before the caller asserts.
                    ShadowLooper.idleMainLooper();
                    return r;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        throw new AssertionError("no request to " + path);
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the positive button runs the dialog's confirm action, and draining the looper
        // lets the work it posts run too.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void login(String platform, String token, String screenName) throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("platform", platform));
        form.add(new BasicNameValuePair("access_token", token));
        form.add(new BasicNameValuePair("screen_name", screenName));
        // The response must be JSON with a data object, and onLoginSuccess must accept it, or the
        // test stops here.
        assertTrue(AccountManager.getInstance().onLoginSuccess(
                new JSONObject(NetworkUtils.postForm(-1, ApiUrls.loginUrl, form)).getJSONObject("data")));
    }

    /** The account page's row of one platform. */
    private static View platformRow(AccountActivity page, int nameRes) {
        ViewGroup platforms = (ViewGroup) page.findViewById(R.id.ss_accounts_container);
        for (int i = 0; i < platforms.getChildCount(); i++) {
            TextView name = (TextView) platforms.getChildAt(i).findViewById(R.id.ss_name);
            // startsWith allows extra text after the platform name in the row's label.
            if (name != null && name.getText().toString().startsWith(page.getString(nameRes))) {
                return platforms.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + page.getString(nameRes));
    }

    private static boolean shownBound(View row) {
        // A row counts as bound when its hint view is in the selected state.
        return row.findViewById(R.id.ss_hint).isSelected();
    }

    @Test
    public void connectingASecondPlatformBindsItToTheSameAccount() throws Exception {
        login("facebook", "fb-token-5", "Cara");
        long userId = AccountManager.getInstance().getUserId();
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertFalse(shownBound(platformRow(page, R.string.twitter)));

        platformRow(page, R.string.twitter).performClick();
        // The row click starts SSOActivity with login_type bind. The test takes that intent from
        // the page and builds the activity itself.
        Intent bind = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("bind", bind.getStringExtra("login_type"));
        SSOActivity sso = Robolectric.buildActivity(SSOActivity.class, bind).setup().get();
        // SSOActivity first starts a screen for a result, and the test answers it directly with a
        // token and screen name.
        ShadowActivity.IntentForResult web = Shadows.shadowOf(sso).getNextStartedActivityForResult();
        Shadows.shadowOf(sso).receiveResult(web.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "tw-token-5").putExtra("screen_name", "cara_tw"));
        // Waits up to 300 passes of 10 ms for SSOActivity to finish itself.
        for (int i = 0; i < 300 && !sso.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sso).getResultCode());
        // Binding must keep the Facebook login's user id. Both rows on the still-open page then
        // show as bound, and the Twitter name is stored.
        assertEquals(userId, AccountManager.getInstance().getUserId());
        assertTrue(shownBound(platformRow(page, R.string.facebook)));
        assertTrue(shownBound(platformRow(page, R.string.twitter)));
        assertEquals("cara_tw", AccountManager.getInstance().getPlatformUserName("twitter"));
    }

    @Test
    public void theAccountPageChangesGenderUnbindsAPlatformAndLogsOut() throws Exception {
        login("twitter", "tw-token-3", "Ben");

        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("Ben", ((TextView) page.findViewById(R.id.account_name_text)).getText().toString());

        page.findViewById(R.id.gender_famale_button).performClick();
        // The female button sends gender 2 in the update request's query, and AccountManager then
        // stores the same value.
        assertEquals("2", await("/api/217/user/update").query.get("gender"));
        assertEquals(2, AccountManager.getInstance().getGender());

        platformRow(page, R.string.twitter).performClick();
        // Tapping a bound row asks for confirmation before the unbind request is sent.
        confirm();
        assertEquals("twitter", await("/api/217/auth/unbind").query.get("platform"));
        // the account reloads its platforms after the unbind and keeps twitter off
        await("/api/217/auth/get_user_info");
        // The unbind and user-info requests reach the server before the app's state changes, so
        // the bound list is polled until twitter is gone.
        for (int i = 0; i < 300 && AccountManager.getInstance().getBoundPlatforms().contains("twitter"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(AccountManager.getInstance().getBoundPlatforms().contains("twitter"));
        assertFalse(shownBound(platformRow(page, R.string.twitter)));

        page.findViewById(R.id.logout).performClick();
        confirm();
        assertNotNull(await("/api/217/auth/logout"));
        // isLogin is polled the same way until it is false, and the page must then be finishing.
        for (int i = 0; i < 300 && AccountManager.getInstance().isLogin(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(page.isFinishing());
    }
}
