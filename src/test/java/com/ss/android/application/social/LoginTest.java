/*
 * Drives a login from the navigation drawer through to the server and back under Robolectric. The
 * drawer's login button opens LoginActivity, whose Facebook button opens SSOActivity, which in
 * turn opens WebOAuthActivity. Robolectric records started activities but does not run them, so
 * the test takes each intent from a shadow and builds that activity itself. It plays the web page
 * reaching the server's callback and passes each result back with receiveResult. Finally it checks
 * the sign-in request the server recorded and that the drawer shows the user's name and the avatar
 * image the server served.
 */
package com.ss.android.application.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.app.mine.LeftDrawerFragment;
import com.ss.android.application.article.feed.FeedPicturesTest;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestApplication.class)
public class LoginTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        // Ending the session before each test makes the drawer start in its logged-out layout,
        // which the test's first assertion relies on.
        AccountManager.getInstance().onSessionExpired();
    }

    /**
     * Pops the next activity intent recorded on the shadow application. It throws when nothing was
     * started, so a click that opened nothing fails with a clear message.
     */
    private Intent nextStarted() {
        Intent intent = Shadows.shadowOf(application).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }

    @Test
    public void loggingInFromTheDrawerSignsInAtTheServerAndShowsTheUser() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment immediately, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LeftDrawerFragment()).commitNow();
        assertEquals(View.VISIBLE, host.findViewById(R.id.logout_layout).getVisibility());

        host.findViewById(R.id.more_login_btn).performClick();
        Intent loginIntent = nextStarted();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        // each platform's button carries its name
        assertEquals("Facebook", Launcher.text((View) login.findViewById(R.id.btn_facebook).getParent()));
        assertEquals("Twitter", Launcher.text((View) login.findViewById(R.id.btn_twitter).getParent()));
        new Launcher("login").save(login.getWindow().getDecorView(), "login");
        login.findViewById(R.id.btn_facebook).performClick();
        // SSOActivity is started for a result, and that result is later delivered back to
        // LoginActivity with the same intent.
        ShadowActivity.IntentForResult sso = Shadows.shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SSOActivity.class.getName(), sso.intent.getComponent().getClassName());
        SSOActivity ssoActivity = Robolectric.buildActivity(SSOActivity.class, sso.intent).setup().get();

        // the platform's web sign-in ends at the server's callback with the platform's token
        ShadowActivity.IntentForResult web = Shadows.shadowOf(ssoActivity).getNextStartedActivityForResult();
        WebOAuthActivity webSignIn = Robolectric.buildActivity(WebOAuthActivity.class, web.intent).setup().get();
        // The sign-in WebView is taken as the first child of the activity's content view.
        WebView page = (WebView) ((android.view.ViewGroup) webSignIn.findViewById(android.R.id.content)).getChildAt(0);
        // Calling the WebViewClient with the callback URL stands for the page navigating there. A
        // true return, together with the activity finishing, shows the URL was taken over and its
        // access_token and screen_name were read.
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                ApiUrls.ssoCallbackUrl + "?access_token=fb-token-7&screen_name=Anna"));
        assertTrue(webSignIn.isFinishing());
        Shadows.shadowOf(ssoActivity).receiveResult(web.intent, Shadows.shadowOf(webSignIn).getResultCode(),
                Shadows.shadowOf(webSignIn).getResultIntent());

        // SSOActivity signs in at the server off the main thread, so this loop idles the looper in
        // 10 ms steps, up to 300 rounds, until the activity finishes.
        for (int i = 0; i < 300 && !ssoActivity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(ssoActivity).getResultCode());
        RecordedRequest signIn = null;
        // All recorded requests are scanned, and the last one with the login path is kept, so the
        // checks apply to the most recent sign-in.
        for (RecordedRequest r : server.requests()) {
            signIn = r.path.equals("/api/217/auth/login") ? r : signIn;
        }
        assertEquals("fb-token-7", signIn.query.get("access_token"));
        assertEquals("facebook", signIn.query.get("platform"));

        // Handing SSOActivity's result to LoginActivity makes it finish, and the drawer then
        // switches to its logged-in layout.
        Shadows.shadowOf(login).receiveResult(sso.intent, Activity.RESULT_OK, Shadows.shadowOf(ssoActivity).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(View.VISIBLE, host.findViewById(R.id.login_layout).getVisibility());
        // The name shown is the screen_name passed in the callback URL.
        assertEquals("Anna", ((TextView) host.findViewById(R.id.user_name)).getText().toString());

        // the drawer shows the user's picture, as the server serves it
        View avatar = host.findViewById(R.id.avatar);
        int served = FeedPicturesTest.served(server, AccountManager.getInstance().getAvatarUrl());
        // The avatar loads asynchronously. The loop waits until the value FeedPicturesTest.shown
        // reads from the view equals the one FeedPicturesTest.served gives for the account's
        // avatar URL.
        for (int i = 0; i < 300 && FeedPicturesTest.shown(avatar) != served; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The screenshot is saved before the final assertion, so the image exists even when that
        // assertion fails.
        new Launcher("login").save(host.getWindow().getDecorView(), "drawer");
        // Comparing hex strings makes a failure message show both values in hex.
        assertEquals(Integer.toHexString(served), Integer.toHexString(FeedPicturesTest.shown(avatar)));
    }
}
