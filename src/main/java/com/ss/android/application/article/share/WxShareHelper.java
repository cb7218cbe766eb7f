package com.ss.android.application.article.share;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.e.b.b.e.b_2;
import com.e.b.b.e.d_2;
import com.e.b.b.e.f;
import com.e.b.b.e.g;
import com.e.b.b.f.a_2;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.article.model.Article;
import com.ss.android.article.base.R;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;

/**
 * 微信分享任务
 * 1. 支持分享到朋友圈
 * 2. 支持分享到会话
 */
public class WxShareHelper {
    private Activity activity;
    @Nullable
    private a_2 wxApi;//微信分享sdk
    private AppData appSettings;
    private byte[] thumbData;
    @Nullable
    private String shareDescription;
    @Nullable
    private String shareTitle;
    @Nullable
    private String shareChannel;
    @Nullable
    private BatchActionHandler batchActionHandler;

    public WxShareHelper(Activity activity, a_2 wxApi) {
        this.activity = activity;
        this.wxApi = wxApi;
        appSettings = AppData.getInstance();
    }

    @Nullable
    private d_2 buildMessage(@Nullable f mediaObject, int type) throws IOException {
        d_2 meData = null;
        if (mediaObject == null) {
            Logger.d("WxShareHelper", "mediaObject is null");
            return null;
        } else {
            meData = new d_2();
            meData.d = thumbData;
            meData.e = mediaObject;
            // With no summary, the app name becomes the title and the article title moves to the
            // description; otherwise title and summary are used as they are.
            String title = TextUtils.isEmpty(shareDescription) ? activity.getString(R.string
                    .app_name) : shareTitle;
            String description = TextUtils.isEmpty(shareDescription) ? shareTitle : shareDescription;
            meData.b = title;
            meData.c = description;
        }
        return meData;
    }

    private void sendRequest(int type) {
        try {
            f mediaMessage = createMediaObject(type);
            if (mediaMessage != null) {
                d_2 meData = buildMessage(mediaMessage, type);

                b_2 req = new b_2();
                // The current time in milliseconds serves as the request's transaction string, so
                // requests sent in different milliseconds get different values.
                req.a = String.valueOf(System.currentTimeMillis());
                req.d = type;
                req.c = meData;
                wxApi.a(req);
            }
        } catch (IOException e) {
        }
    }


    private void fillArticle(Article article, int type) {
        if (activity == null || article == null) {
            return;
        }

        String rawChannelId = null;

        // Only types 0 and 1 pick a channel; any other type leaves shareChannel null and the
        // request carries no link.
        if (type == 0) {//依据分享类型，获取指定渠道
            if (batchActionHandler != null) {
                batchActionHandler.handleAction(11, article);
            }
            rawChannelId = article.buildShareUrl("WeChat_Session", "WeChat_Session");
        } else if (type == 1) {
            if (batchActionHandler != null) {
                batchActionHandler.handleAction(12, article);
            }
            rawChannelId = article.buildShareUrl("WeChat_Moments", "WeChat_Moments");
        }

        shareChannel = rawChannelId;
        shareTitle = article.title;
        shareDescription = article.summary;

        //准备缩略图
        thumbData = ArticleShareHelper.getWeixinThumbData(activity, article);
    }

    /**
     * @return 是否就绪
     */
    private boolean ensureApiReady() {
        // The API is created lazily, and only when a channel name is known. If
        // wxApi.a(channelName) returns false, the instance is dropped so the next share tries
        // again.
        if (wxApi == null) {
            String channelName = appSettings.getChannelName();
            if (!StringUtils.isEmpty(channelName)) {
                long curTime = System.currentTimeMillis();
                wxApi = com.e.b.b.f.d_2.a(activity, channelName, true);//注册到微信
                if (!wxApi.a(channelName)) {
                    wxApi = null;
                }
                Logger.i("WxShareHelper", "init Wx: " + (System.currentTimeMillis() - curTime));
            }
        }
        return wxApi != null;
    }

    /**
     * The type is ignored; the media object holds only the share link chosen in fillArticle.
     */
    private f createMediaObject(int type) {
        g mediaObject = new g();
        mediaObject.a = shareChannel;
        return mediaObject;
    }

    /**
     * 设置分享事件处理回调
     */
    public void setBatchActionHandler(BatchActionHandler handler) {
        batchActionHandler = handler;
    }

    /**
     * 执行分享
     */
    public void share(Object target, int type) {
        if (activity == null || target == null) {
            Logger.d("WxShareHelper", "param is null for Facebook share");
            return;
        }

        if (!ensureApiReady()) {
            Logger.d("WxShareHelper", "WeChat NOT available");
            return;
        }

        // Fields from an earlier share are not cleared, so a target that is not an Article is sent
        // with whatever they still hold.
        if (target instanceof Article) {
            fillArticle((Article) target, type);
        }

        sendRequest(type);
    }
}
