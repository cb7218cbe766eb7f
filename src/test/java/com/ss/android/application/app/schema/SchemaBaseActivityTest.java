/*
 * Checks SchemaBaseActivity.openUrl from a plain host activity. An http link and an sslocal
 * webview deep link must both start BrowserActivity with the page as the intent data, and building
 * that browser must load the page into its WebView. The deep link also sets the browser's title
 * from its title parameter.
 */
package com.ss.android.application.app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.article.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SchemaBaseActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /** Opens url from a screen and returns the intent that was started. */
    private Intent open(String url) {
        // setup() takes the host through create, start and resume so it can start another
        // activity; openUrl returning true means it handled the link.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SchemaBaseActivity.openUrl(from, url));
        return Shadows.shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void aWebLinkOpensTheBrowserThatLoadsIt() {
        String url = "http://127.0.0.1:9/about/terms.html";
        Intent started = open(url);

        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getDataString());
        // A direct web link also asks the browser for swipe_mode 2.
        assertEquals(2, started.getIntExtra("swipe_mode", 0));

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals(url, Shadows.shadowOf(browser.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aWebviewDeepLinkOpensItsUrlUnderItsTitle() {
        String page = "http://127.0.0.1:9/event?id=7";
        // The page is URL-encoded so that its own ?id=7 stays inside the url parameter; the
        // started intent must then hold the decoded page.
        Intent started = open("sslocal://webview?url=" + Uri.encode(page) + "&title=Event");

        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getDataString());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals(page, Shadows.shadowOf(browser.getWebView()).getLastLoadedUrl());
        assertEquals("Event", ((TextView) browser.findViewById(R.id.title)).getText().toString());
    }
}
