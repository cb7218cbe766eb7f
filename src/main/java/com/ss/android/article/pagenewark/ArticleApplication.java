/*
 * Application entry point that hands fixed identifiers to BaseApplication and supplies a
 * SingleAppData config naming MainActivity. It always reports non-debug mode and installs MultiDex
 * when the base context is attached.
 */
package com.ss.android.article.pagenewark;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.BaseApplication;
import com.ss.android.application.app.appdata.SingleAppData;
import com.ss.android.article.pagenewark.activity.MainActivity;

public class ArticleApplication extends BaseApplication {
    public ArticleApplication() {
        super("master.ja", "1113", "article-pagenewark-android", 1113);
    }

    @Override
    protected AppData createAppConfig() {
        return new SingleAppData(this, "/news_article", "news", "YOUR_WECHAT_APP_ID", MainActivity.class);
    }

    @Override
    protected boolean isDebugMode() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after super.attachBaseContext, so classes in secondary dex
        // files can be loaded before the rest of startup needs them.
        MultiDex.install(this);
    }

}
