/*
 * Drives BrowserActivity under Robolectric and reads the results from the shadow WebView and the
 * title view. The show helper builds the activity from an intent whose data is the page URL and
 * whose optional "title" extra names the page. The back test puts two entries in the shadow
 * WebView's history, so the first back press steps back in the page and the second one closes the
 * screen.
 */
package com.ss.android.application.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.article.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BrowserActivityTest {
    /**
     * Runs the activity through create, start and resume, so its views and WebView are ready when
     * it returns; a null title leaves the extra out altogether.
     */
    private static BrowserActivity show(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).setData(Uri.parse(url));
        if (title != null) {
            intent.putExtra("title", title);
        }
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void theDataUrlLoadsUnderTheTitleGiven() {
        BrowserActivity browser = show("http://127.0.0.1:9/agreement", "User agreement");

        // The shadow records the last URL passed to loadUrl, which proves the intent data was
        // loaded unchanged.
        assertEquals("http://127.0.0.1:9/agreement", Shadows.shadowOf(browser.getWebView()).getLastLoadedUrl());
        assertEquals("User agreement", ((TextView) browser.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void backWalksThePageHistoryBeforeClosing() {
        BrowserActivity browser = show("http://127.0.0.1:9/a", null);
        ShadowWebView webView = Shadows.shadowOf(browser.getWebView());
        // Two entries give the shadow exactly one step it can go back; once goBack pops it, only
        // one entry remains.
        webView.pushEntryToHistory("http://127.0.0.1:9/a");
        webView.pushEntryToHistory("http://127.0.0.1:9/b");

        browser.findViewById(R.id.back).performClick();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(browser.isFinishing());

        // With one entry left the WebView can no longer go back, so the same button finishes the
        // activity.
        browser.findViewById(R.id.back).performClick();
        assertTrue(browser.isFinishing());
    }
}
