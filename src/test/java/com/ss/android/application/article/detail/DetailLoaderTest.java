/*
 * Checks that DetailLoader answers loadArticle from local storage through onItemLoaded, and
 * loadFeedArticle from the server through onFeedLoaded. A first store read gives no detail, and a
 * server fetch gives the article's body. A later store read, with the server stopped, returns that
 * body with a fetch time, so the fetched detail was stored.
 */
package com.ss.android.application.article.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DetailLoaderTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /** What the loader handed back, and through which door. */
    static class Listener implements DetailLoadListener {
        String source;
        ArticleDetail detail;

        @Override
        public void onItemLoaded(Article article, ArticleItem item, ArticleDetail detail) {
            source = "store";
            this.detail = detail;
        }

        @Override
        public void onFeedLoaded(String categoryId, Article article, ArticleDetail detail) {
            source = "server";
            this.detail = detail;
        }

        void await() throws InterruptedException {
            // Up to 1000 passes of looper work and 5 ms sleeps; it returns quietly on timeout, so
            // the assertions that follow report the failure.
            for (int i = 0; i < 1000 && source == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }
    }

    @Test
    public void theStoreAnswersFirstAndTheServerFillsItWhenTheArticleIsMissing() throws Exception {
        NewsData.Article a = server.data().articlesIn("news_tech").get(2);
        // The same article is passed as both article arguments in every call below.
        Article item = new Article(a.groupId, a.itemId, a.aggrType);

        Listener fromStore = new Listener();
        DetailLoader loader = new DetailLoader(RuntimeEnvironment.getApplication(), fromStore);
        loader.loadArticle("news_tech", item, item);
        fromStore.await();
        assertEquals("store", fromStore.source);
        assertNull("not stored yet", fromStore.detail);

        Listener fromServer = new Listener();
        new DetailLoader(RuntimeEnvironment.getApplication(), fromServer).loadFeedArticle("news_tech", item, item);
        fromServer.await();
        assertEquals("server", fromServer.source);
        assertEquals(a.content, fromServer.detail.content);

        // From here only stored data can answer.
        server.stop();
        Listener again = new Listener();
        new DetailLoader(RuntimeEnvironment.getApplication(), again).loadArticle("news_tech", item, item);
        again.await();
        assertEquals("store", again.source);
        assertEquals("the fetched body was kept", a.content, again.detail.content);
        // A positive fetchTime shows the stored detail came from the server fetch.
        assertTrue(again.detail.fetchTime > 0);
    }
}
