package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.Article;
import com.ss.android.framework.image.ImageInfo;

import java.util.List;

/**
 * An article's body as the content (or full) detail call returns it and v30_detail keeps it:
 * the HTML, its pictures, the gallery of an image post, and when it was fetched and how long the
 * server lets it be reused.
 */
public class ArticleDetail {
    public long groupId;
    public long itemId;
    public int aggrType;
    public String content;
    public boolean deleted;
    public String referer;
    /** The pictures inside the content, and their thumbnails. */
    public List<ImageInfo> imageDetail;
    public List<ImageInfo> thumbImage;
    /** The pages of an image post. */
    public List<DetailImageItem> gallery;
    /** The article itself: from a full detail call, or read with the detail from the store. */
    public Article article;
    /** When the content was fetched (or last confirmed unchanged), ms. */
    public long fetchTime;
    /** Seconds after fetchTime the content may be used without asking again. */
    public long cacheExpire;
    /** The server's ETag for the content. */
    public String cacheToken;
}
