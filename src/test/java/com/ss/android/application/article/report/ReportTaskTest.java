/*
 * Runs ReportTask twice against the StandInServer rule, first for a known article and then for ids
 * the server has no article for. Each run posts a message to a Handler on the main looper. The
 * handler copies every message it receives into a thread-safe list. await(n) drains the looper
 * until n messages have arrived and returns the nth, so the two runs are read in turn.
 */
package com.ss.android.application.article.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.stubserver.NewsData;
import com.ss.android.network.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ReportTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer server = new StandInServer();
    private final List<Message> results = new CopyOnWriteArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is stored because the looper reuses the original Message once handleMessage
            // returns.
            results.add(Message.obtain(msg));
        }
    };



    @Test
    public void aReportReachesTheServerAndAnUnknownArticleFails() throws Exception {
        NewsData.Article a = server.data().articles().get(0);
        ArticleItem item = new ArticleItem(ArticleCategory.ARTICLE, a.groupId, a.itemId, a.aggrType);

        new ReportTask(context, handler, 3, "Misleading title", item, null).start();
        // The first task posts MSG_REPORT_OK, and the server then holds one report with this
        // article's group id, type and content.
        assertEquals(ReportTask.MSG_REPORT_OK, await(1).what);
        List<NewsData.Report> reports = server.data().reports();
        assertEquals(1, reports.size());
        assertEquals(a.groupId, reports.get(0).groupId);
        assertEquals(3, reports.get(0).reportType);
        assertEquals("Misleading title", reports.get(0).content);

        ArticleItem unknown = new ArticleItem(ArticleCategory.ARTICLE, 1L, 1L, 1);
        // Content is null here, and the task posts MSG_REPORT_FAILED with NetworkUtils.ERROR_API
        // in arg1.
        new ReportTask(context, handler, 3, null, unknown, null).start();
        Message failed = await(2);
        assertEquals(ReportTask.MSG_REPORT_FAILED, failed.what);
        assertEquals(NetworkUtils.ERROR_API, failed.arg1);
    }

    private Message await(int count) throws InterruptedException {
        // The handler sits on Robolectric's paused main looper, so messages reach it only when
        // idleMainLooper drains it. This allows up to 500 passes of 20 ms, about 10 seconds.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", results.size() >= count);
        // count is 1-based, so await(2) returns the second message received and skips the earlier
        // OK.
        return results.get(count - 1);
    }
}
