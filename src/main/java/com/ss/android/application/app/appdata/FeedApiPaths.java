package com.ss.android.application.app.appdata;

import com.ss.android.framework.network.BaseApiUrls;

/**
 * The feed's server addresses and the font sizes that go with the feed's text.
 */
public class FeedApiPaths extends BaseApiUrls {
    public static final String FEED_URL = buildApiUrl("/api/217/article/feed");
    public static final String REPIN_URL = buildApiUrl("/api/217/user/repin/list");
    public static final String ARTICLE_INFO_URL = buildApiUrl("/api/217/article/info");
    public static final String CATEGORY_TIP_URL = buildApiUrl("/api/217/category/tip");
    public static final String USER_AGREEMENT_URL = buildApiUrl("/api/217/user/agreement");

    /** Title sizes in sp for the font settings normal, small, large and extra large. */
    public static final int[] defaultFontSizes = {17, 15, 19, 21};
    /** Comment author and comment text sizes in sp, by font setting. */
    public static final int[] commentAuthorTextSizes = {13, 12, 14, 15};
    public static final int[] commentContentTextSizes = {15, 14, 17, 19};
}
