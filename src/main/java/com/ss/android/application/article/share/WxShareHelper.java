/*
 * Shares an Article to WeChat as a webpage message through the WeChat SDK. share first makes sure
 * an IWXAPI exists, creating and registering one from the app's WeChat app id when none was passed
 * in. fillArticle then copies the article's share URL, title, abstract and thumbnail into fields,
 * and sendRequest turns those fields into a SendMessageToWX request. Type 0 selects the session
 * share URL and type 1 the Moments one, and the type also becomes the request scene. Only
 * fillArticle writes these fields, so they hold the last article's values between calls.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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
    private IWXAPI wxApi;//微信分享sdk
    private AppData appSettings;
    /**
     * Thumbnail bytes prepared by ArticleShareHelper for the last article.
     */
    private byte[] thumbData;
    @Nullable
    private String shareDescription;
    @Nullable
    private String shareTitle;
    /**
     * Holds the webpage URL built by the article for the chosen share type.
     */
    @Nullable
    private String shareChannel;
    /**
     * Optional hook that is told about each article share before the URL is built.
     */
    @Nullable
    private BatchActionHandler batchActionHandler;

    /**
     * wxApi may be null here; ensureApiReady then creates it on the first share.
     */
    public WxShareHelper(Activity activity, IWXAPI wxApi) {
        this.activity = activity;
        this.wxApi = wxApi;
        appSettings = AppData.getInstance();
    }

    /**
     * With a non-empty description, the title and description are shareTitle and shareDescription;
     * with an empty one, the title becomes the app name and shareTitle moves into the description.
     * A null mediaObject returns null.
     */
    @Nullable
    private WXMediaMessage buildMessage(@Nullable WXMediaMessage.IMediaObject mediaObject, int type) throws IOException {
        WXMediaMessage meData = null;
        if (mediaObject == null) {
            Logger.d("WxShareHelper", "mediaObject is null");
            return null;
        } else {
            meData = new WXMediaMessage();
            meData.thumbData = thumbData;
            meData.mediaObject = mediaObject;
            String title = TextUtils.isEmpty(shareDescription) ? activity.getString(R.string
                    .app_name) : shareTitle;
            String description = TextUtils.isEmpty(shareDescription) ? shareTitle : shareDescription;
            meData.title = title;
            meData.description = description;
        }
        return meData;
    }

    private void sendRequest(int type) {
        try {
            WXMediaMessage.IMediaObject mediaMessage = createMediaObject(type);
            if (mediaMessage != null) {
                WXMediaMessage meData = buildMessage(mediaMessage, type);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds, as a string, tells requests apart.
                req.transaction = String.valueOf(System.currentTimeMillis());
                // The share type doubles as the SDK scene, where 0 is the session scene and 1 the
                // timeline scene.
                req.scene = type;
                req.message = meData;
                wxApi.sendReq(req);
            }
        } catch (IOException e) {
        }
    }


    /**
     * Notifies the batch handler, builds the URL for the chosen channel and captures title,
     * abstract and thumbnail; any type other than 0 or 1 leaves shareChannel null.
     */
    private void fillArticle(Article article, int type) {
        if (activity == null || article == null) {
            return;
        }

        String rawChannelId = null;

        if (type == 0) {//依据分享类型，获取指定渠道
            if (batchActionHandler != null) {
                batchActionHandler.handleAction(BatchActionHandler.ACTION_SHARE_WEIXIN, article);
            }
            rawChannelId = article.buildShareUrl("WeChat_Session", "WeChat_Session");
        } else if (type == 1) {
            if (batchActionHandler != null) {
                batchActionHandler.handleAction(BatchActionHandler.ACTION_SHARE_WEIXIN_MOMENTS, article);
            }
            rawChannelId = article.buildShareUrl("WeChat_Moments", "WeChat_Moments");
        }

        shareChannel = rawChannelId;
        shareTitle = article.title;
        shareDescription = article.abstractText;

        //准备缩略图
        thumbData = ArticleShareHelper.getWeixinThumbData(activity, article);
    }

    /**
     * @return 是否就绪
     */
    private boolean ensureApiReady() {
        // Creates the API at most once per success; if the app id is empty or registerApp fails,
        // wxApi stays null and share stops. Creation time is logged in milliseconds.
        if (wxApi == null) {
            String channelName = appSettings.getWechatAppId();
            if (!StringUtils.isEmpty(channelName)) {
                long curTime = System.currentTimeMillis();
                wxApi = WXAPIFactory.createWXAPI(activity, channelName, true);//注册到微信
                if (!wxApi.registerApp(channelName)) {
                    wxApi = null;
                }
                Logger.i("WxShareHelper", "init Wx: " + (System.currentTimeMillis() - curTime));
            }
        }
        return wxApi != null;
    }

    private WXMediaMessage.IMediaObject createMediaObject(int type) {
        WXWebpageObject mediaObject = new WXWebpageObject();
        mediaObject.webpageUrl = shareChannel;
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

        // Returns early when no API could be registered, so no fields are filled.
        if (!ensureApiReady()) {
            Logger.d("WxShareHelper", "WeChat NOT available");
            return;
        }

        // Targets that are not articles skip fillArticle and reuse the current fields.
        if (target instanceof Article) {
            fillArticle((Article) target, type);
        }

        sendRequest(type);
    }
}
