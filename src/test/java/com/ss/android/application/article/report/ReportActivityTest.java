/*
 * Opens ReportActivity for an article given as intent extras and presses its send button three
 * times: with nothing chosen, with the last option and no text, and with a real choice and text.
 * Each refusal is read from the latest toast. The accepted report is read back from the reports
 * the StandInServer rule recorded. A second test checks that ReportActivity.launch starts the
 * screen with the item's ids as extras.
 */
package com.ss.android.application.article.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ReportActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void aReasonAndWordsChosenOnTheScreenReachTheServer() throws Exception {
        // The second and third arguments become groupId and itemId, as the extras checked in the
        // launch test show.
        ArticleItem item = new ArticleItem(ArticleCategory.ARTICLE, 6600000000001002L, 6600000000002002L, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("group_id", item.groupId).putExtra("item_id", item.itemId).putExtra("aggr_type", item.aggrType);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ListView options = (ListView) activity.findViewById(R.id.report_options);

        // Nothing chosen: nothing is sent.
        activity.findViewById(R.id.right_text).performClick();
        // With no option checked, the click only shows this toast, and the server records nothing.
        assertEquals(activity.getString(R.string.toast_report_no_type), ShadowToast.getTextOfLatestToast());
        // "Other" needs words.
        options.setItemChecked(options.getAdapter().getCount() - 1, true);
        // The last option in the list needs text, so choosing it with an empty field gives the
        // no-content toast.
        activity.findViewById(R.id.right_text).performClick();
        assertEquals(activity.getString(R.string.toast_report_no_content), ShadowToast.getTextOfLatestToast());

        // Option row 2 reaches the server as report type 3, as asserted below.
        options.setItemChecked(2, true);
        ((EditText) activity.findViewById(R.id.report_content)).setText("  The date is wrong  ");
        // The text has spaces at both ends, and the server receives it trimmed.
        activity.findViewById(R.id.right_text).performClick();
        // The button is disabled straight after the click, while the request is still under way.
        assertFalse(activity.findViewById(R.id.right_text).isEnabled());
        // Polls up to 250 times, 20 ms apart (about 5 seconds), draining the main looper so the
        // answer can finish the activity.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_report_ok), ShadowToast.getTextOfLatestToast());
        List<NewsData.Report> reports = server.data().reports();
        assertEquals(1, reports.size());
        assertEquals(6600000000001002L, reports.get(0).groupId);
        assertEquals(3, reports.get(0).reportType);
        assertEquals("The date is wrong", reports.get(0).content);
    }

    @Test
    public void launchOpensTheScreenForTheItem() {
        ArticleItem item = new ArticleItem(ArticleCategory.ARTICLE, 5L, 6L, 1);
        ReportActivity.launch(RuntimeEnvironment.getApplication(), item);
        // Robolectric records the started intent instead of opening a screen, so its component and
        // extras can be read here.
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5L, started.getLongExtra("group_id", 0));
        assertEquals(6L, started.getLongExtra("item_id", 0));
    }
}
