package com.ss.android.application.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();

    private RecordedRequest await(String path) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (RecordedRequest r : server.requests()) {
                if (r.path.equals(path)) {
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
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theAccountPageChangesGenderUnbindsAPlatformAndLogsOut() throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("platform", "twitter"));
        form.add(new BasicNameValuePair("access_token", "tw-token-3"));
        form.add(new BasicNameValuePair("screen_name", "Ben"));
        assertTrue(AccountManager.getInstance().onLoginSuccess(
                new JSONObject(NetworkUtils.postForm(-1, ApiUrls.loginUrl, form)).getJSONObject("data")));

        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("Ben", ((TextView) page.findViewById(R.id.account_name_text)).getText().toString());

        page.findViewById(R.id.gender_famale_button).performClick();
        assertEquals("2", await("/api/217/user/update").query.get("gender"));
        assertEquals(2, AccountManager.getInstance().getGender());

        ViewGroup platforms = (ViewGroup) page.findViewById(R.id.ss_accounts_container);
        int twitter = -1;
        for (int i = 0; i < platforms.getChildCount(); i++) {
            TextView name = (TextView) platforms.getChildAt(i).findViewById(R.id.ss_name);
            if (name != null && name.getText().toString().startsWith(page.getString(R.string.twitter))) {
                twitter = i;
            }
        }
        platforms.getChildAt(twitter).performClick();
        confirm();
        assertEquals("twitter", await("/api/217/auth/unbind").query.get("platform"));

        page.findViewById(R.id.logout).performClick();
        confirm();
        assertNotNull(await("/api/217/auth/logout"));
        for (int i = 0; i < 300 && AccountManager.getInstance().isLogin(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(page.isFinishing());
    }
}
