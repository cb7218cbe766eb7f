package com.ss.android.application.app.appdata;

import android.app.Activity;

/**
 * The application the tests run under until ArticleApplication joins the build: the same
 * BaseApplication start with the arguments ArticleApplication gives.
 */
public class TestApplication extends BaseApplication {
    public TestApplication() {
        super("master.ja", "1113", "article-pagenewark-android", 1113);
    }

    @Override
    protected AppData createAppConfig() {
        return new SingleAppData(this, "/news_article", "news", "YOUR_WECHAT_APP_ID", Activity.class);
    }
}
