package com.ss.android.application.article.detail;

import com.ss.android.application.article.ads.AdData;
import com.ss.android.application.article.ads.FacebookAdInfo;
import com.ss.android.application.article.model.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * What the article info call says about an article besides its body: the user's marks, the
 * counts (-1 when the answer left one out), related articles, labels, share and display
 * addresses, page scripts and the ads to show on the detail page.
 */
public class ArticleInfo {
    public final long groupId;
    public final long itemId;
    /** When the info arrived, ms. */
    public long fetchTime;

    public String webviewTrackKey;
    /** HTML the page shows around the content, and a script it runs. */
    public String contextHtml;
    public String infoScript;
    public boolean banComment;
    public int toolbarType;
    public boolean deleted;
    public boolean isActivity;
    public int flags;
    public final List<DetailArticle> relatedArticles = new ArrayList<DetailArticle>();
    /** How many related articles show before the rest fold away. */
    public int maxRelatedCount;
    public int repinUserCount;
    public final List<StringPair> labelList = new ArrayList<StringPair>();

    public boolean userDigg;
    public boolean userBury;
    public boolean liked;
    public int diggCount = -1;
    public int buryCount = -1;
    public int repinCount = -1;
    public int commentCount = -1;
    public int likeCount = -1;
    public int viewCount = -1;
    /** Bits 1, 2 and 4 of info_flag. */
    public boolean showLike;
    public boolean showFacebookShare;
    public boolean showTwitterShare;

    public String shareUrl;
    public String displayUrl;
    public String displayTitle;
    public String actionDesc;
    /** Newer title, abstract and source name; null when the answer brought none. */
    public String title;
    public String summary;
    public String source;
    public int shareCount = -1;
    /** As Article.commentMode. */
    public int commentMode;
    /** The video page is shown without tool bar. */
    public boolean immersive;

    public boolean showFacebookBanner;
    public FacebookAdInfo facebookAdInfo;
    public AdData adData;

    public ArticleInfo(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.fetchTime = System.currentTimeMillis();
    }
}
