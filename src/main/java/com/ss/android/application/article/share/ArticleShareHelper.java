/*
 * Runs the share and action menu for one article. The dialogs it shows report taps to
 * actionListener, whose onAction maps the item type to a system share, WeChat, Twitter or Facebook
 * share, a favourite or like toggle, or a report. The article comes from setArticle or
 * showDetailShareDialog and is shared state read by every action. setAnalytics supplies a weakly
 * held EventCallback that the actions report to while it is still reachable. Shares go through
 * per-platform helpers built in the constructor and are given the BatchActionHandler, while like
 * and favourite change the article's own flags and counts and record the action.
 */
package com.ss.android.application.article.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.article.detail.ActionFlag;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.ArticleDetailItem;
import com.ss.android.application.article.detail.ArticleDetailMenuController;
import com.ss.android.application.article.detail.DetailScrollListener;
import com.ss.android.application.article.detail.ShareDialog;
import com.ss.android.application.article.detail.ShareDialogMode;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.report.ReportActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.ImageRequest;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.utils.kit.BitmapUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ArticleShareHelper {
    BaseActivity activity;
    private BatchActionHandler batchActions;
    public ArticleDetailMenuController detailPanel;
    Article article;
    /**
     * Rebuilt on each showDetailShareDialog call; it holds showWeibo only when AppInfo reports
     * Weibo enabled.
     */
    private EnumSet<ActionFlag> shareOptions;
    /**
     * Held weakly, so this helper does not keep the callback alive. Each event site re-reads it
     * and skips reporting when the reference is null or cleared.
     */
    private WeakReference<EventCallback> analyticsRef;
    private AppData appSettings;
    private FacebookShareHelper facebookHelper;
    private TwitterShareHelper twitterHelper;
    private WxShareHelper weChatHelper;
    private IWXAPI shareSdk;
    /**
     * Compared with 200 and 201 when building the Share View analytics entry; other values add no
     * Share View.
     */
    private int shareViewType;
    private AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail> articleLoader;

    public ArticleShareHelper(BaseActivity hostActivity, BatchActionHandler batchActionHandler, CommentSendHandler commentSendHandler, ArticleDetailMenuController menuController, int viewType) {

        activity = hostActivity;
        batchActions = batchActionHandler;
        detailPanel = menuController;
        appSettings = AppData.getInstance();
        facebookHelper=new FacebookShareHelper(hostActivity);
        twitterHelper=new TwitterShareHelper(hostActivity);
        weChatHelper=new WxShareHelper(hostActivity, shareSdk);
        shareViewType=viewType;
    }

    /**
     * which selects the WeChat target: 0 is logged as a session share and 1 as a Moments share,
     * matching onAction's item types 7 and 6. Other values log only the Share View entry, and
     * which is passed on unchanged to WxShareHelper.share.
     */
    private void shareToWeChat(int which) {
        if (activity == null) {
            return;
        }
        if (weChatHelper == null) {
            return;
        }
        EventCallback eventCallback = null;
        if (analyticsRef != null)
            eventCallback = analyticsRef.get();
        if (eventCallback != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            if (which == 0)
                params.put("Article Share Type", "WeChat Session");
            else if (which == 1)
                params.put("Article Share Type", "WeChat Moments");
            params.put("Share View", "Toolbar");
            eventCallback.onEvent("Article Share", params);
        }
        weChatHelper.setBatchActionHandler(batchActions);
        weChatHelper.share(article, which);
    }

    /**
     * Returns the raw bytes of a bitmap drawable resource, or null for a null context, a
     * non-positive id, a drawable that is not a BitmapDrawable, or any exception.
     */
    public static byte[] loadResourceBytes(Context context, int resID) {
        byte[] data=null;
        if (context == null || resID <=0 ) {
            return data;
        }
        try {
            Drawable dr= context.getResources().getDrawable(resID);
            // The drawable is loaded only to check its type; the bytes themselves come from
            // openRawResource.
            if (!(dr instanceof BitmapDrawable)) {
                return null;
            }

            InputStream is=context.getResources().openRawResource(resID);
            // A single read fills a buffer of 0x4000 (16384) bytes. The bytes are copied out only
            // when the read returns fewer than that, e.g. a 5000 byte read yields a 5000 byte
            // array, while a read that fills the buffer leaves data null.
            byte[] result = new byte[0x4000];
            int length = is.read(result, 0, result.length);
            if (length<result.length) {
                byte[] data2 = new byte[length];
                System.arraycopy(result, 0, data2, 0, length);
                data=data2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Builds a JPEG thumbnail from the article's large, middle or list image. It falls back to the
     * share_icon resource when the article is null, fetch returns nothing or no path, the bitmap
     * does not decode, or anything is thrown.
     */
    public static byte[] getWeixinThumbData(Context context, Article article) {
        byte[] data=null;
        if (context == null) {
            return data;
        }
        if (article != null) {
            AvatarLoadListener loader=new AvatarLoadListener(context);
            ImageRequest request=new ImageRequest(loader);
            request.setLargeImage(article.largeImage).setMiddleImage(article.middleImage).setImageList(article.imageList);
            // strs is an out-parameter filled by fetch, and its first entry is later decoded as an
            // image by decodeSampled. A null fetch result or a null entry goes straight to the
            // fallback.
            String[] strs=new String[1];
            if (request.fetch(strs) != null && strs[0]!=null) {
                try {
                    // The image is decoded sampled toward 150 by 150 and compressed as JPEG at
                    // quality 85, which bounds the thumbnail size. The bitmap is recycled once its
                    // bytes are copied out.
                    Bitmap bitmap=BitmapUtils.decodeSampled(strs[0], 150, 150);
                    if (bitmap != null) {
                        ByteArrayOutputStream baos=new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                        data=baos.toByteArray();
                        baos.close();
                        bitmap.recycle();
                        return data;
                    }
                } catch (Throwable e) {
                    Logger.warning("ArticleShareHelper", "get thumbData for weixin exception: "+e);
                }
            }
        }
        data=loadResourceBytes(context, R.drawable.share_icon);
        return data;
    }

    /**
     * Flips userLike and adjusts likeCount, clamping at 0 on unlike so a count of 0 stays 0 rather
     * than becoming -1. It then records ACTION_LIKE or ACTION_UNLIKE to match the new state, so
     * batchActions must be non-null here.
     */
    final void toggleLike() {
        if (article == null) {
            return;
        }
        article.userLike = !article.userLike;
        if (article.userLike) {
            article.likeCount++;
        } else {
            article.likeCount = Math.max(article.likeCount - 1, 0);
        }
        int action = article.userLike ? BatchActionHandler.ACTION_LIKE : BatchActionHandler.ACTION_UNLIKE;
        batchActions.recordAction(action, article);

        EventCallback eventCallback = null;
        if (analyticsRef != null) {
            eventCallback = analyticsRef.get();
        }
        if (eventCallback != null) {
            eventCallback.onEvent(article.userLike ? "Article Like" : "Article Unlike", null);
        }
    }

    final void shareBySystem() {
        EventCallback eventCallback = null;
        // This needs an activity and an article with a non-empty title; otherwise nothing is
        // recorded or shown.
        if (activity == null || article == null || StringUtils.isEmpty(article.title)) {
            return;
        }
        if (batchActions != null) {
            batchActions.recordAction(BatchActionHandler.ACTION_SHARE_SYSTEM, article);
        }
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String shareUrl = article.getShareUrl("android_share", null);
        Map<String, String> args = new HashMap<String, String>();
        args.put("title", article.title);
        args.put("share_url", shareUrl);
        // The send text comes from the system share template filled with the title and share_url,
        // and the subject formats the title into share_subject_fmt.
        i.putExtra(Intent.EXTRA_TEXT, AccountManager.buildShareText("system", appSettings.getShareTemplates(), args));
        i.putExtra(Intent.EXTRA_SUBJECT, String.format(activity.getString(R.string.share_subject_fmt), article.title));
        i.setType("text/plain");
        // createChooser returns a new Intent, so NEW_TASK has to be set again on the chooser
        // itself.
        i = Intent.createChooser(i, activity.getString(R.string.action_system_share));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the chooser cannot start, the failure is ignored and the analytics event below is
        // still sent.
        try {
            activity.startActivity(i);
        } catch (Exception e) {
        }
        if (analyticsRef != null) {
            eventCallback = analyticsRef.get();
        }
        if (eventCallback != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Article Share Type", "System");
            // Here only view type 200 adds a Share View entry.
            if(shareViewType==200){
                params.put("Share View", "Toolbar");
            }
            eventCallback.onEvent("Article Share", params);
        }
    }


    public void showListDialog() {
        // The LIST_VIDEO dialog is opened with no action flags and the current article, and only
        // while the activity is alive.
        if(activity.isAlive()) {
            ShareDialog dialog =new ShareDialog(activity, actionListener, ShareDialogMode.LIST_VIDEO,null);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setArticle(article);
            dialog.show();
        }
    }

    public void setAnalytics(EventCallback callback) {
        analyticsRef=new WeakReference<EventCallback>(callback);
    }

    public void setArticle(Article newArticle) {
        article = newArticle;
    }

    protected WeakReference<Dialog> dialogRef=null;

    public void showDetailShareDialog(Article article, long uid, boolean detail) {
        // Null or deleted articles and missing or dead activities are skipped. Otherwise the
        // current article is replaced, so later dialog actions act on this one.
        if (article == null || article.deleted || activity==null || !activity.isAlive()) {
            return;
        }

        this.article = article;
        // The options start empty on each call, so a Weibo flag from an earlier call cannot carry
        // over.
        shareOptions = EnumSet.noneOf(ActionFlag.class);
        if (AppInfo.isWeiboEnabled()) {
            shareOptions.add(ActionFlag.showWeibo);
        }
        ShareDialog d=new ShareDialog(activity, actionListener, ShareDialogMode.DETAIL_SHARE, shareOptions);
        d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();
    }

    public void setArticleLoader(AsyncLoader<String, Article, ArticleItem, Void, ArticleDetail> articleLoader) {
        this.articleLoader = articleLoader;
    }

    /**
     * fromActionListener matters only for view type 200: it gives Toolbar for taps from onAction,
     * which passes true, and NatantView otherwise. For view type 201 and other values no Share
     * View is added, and the event is sent before the share itself.
     */
    public void shareToFacebook(boolean fromActionListener) {
        if(facebookHelper==null)return;
        EventCallback eventCallback = null;
        if (analyticsRef != null) {
            eventCallback = analyticsRef.get();
        }
        if (eventCallback != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Article Share Type", "Facebook");
            if (shareViewType == 200) {
                params.put("Share View", fromActionListener ? "Toolbar" : "NatantView");
            } else if (shareViewType == 201) {
            }
            eventCallback.onEvent("Article Share", params);
        }
        facebookHelper.setBatchActions(batchActions);
        facebookHelper.share(article);
    }

    public void reportArticle() {
        // onAction reaches this only after checking that activity and article are non-null.
        ReportActivity.launch(activity, article);
        EventCallback eventCallback = null;
        if (analyticsRef != null) {
            eventCallback = analyticsRef.get();
        }
        if (eventCallback != null) {
            eventCallback.onEvent("Article Report", null);
        }
    }

    /**
     * Follows the same reporting rules as shareToFacebook, with Twitter as the share type.
     */
    public void shareToTwitter(boolean fromActionLisener) {
        if(twitterHelper==null)return;
        EventCallback eventCallback = null;
        if (analyticsRef != null) {
            eventCallback = analyticsRef.get();
        }
        if (eventCallback != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Article Share Type", "Twitter");
            if (shareViewType == 200) {
                params.put("Share View", fromActionLisener ? "Toolbar" : "NatantView");
            } else if (shareViewType == 201) {
            }
            eventCallback.onEvent("Article Share", params);
        }
        twitterHelper.setBatchActions(batchActions);
        twitterHelper.share(article);
    }

    /**
     * This public listener is passed to both dialogs. The page callbacks do nothing, and onAction
     * dispatches on item.type.
     */
    public DetailScrollListener actionListener=new DetailScrollListener() {

        @Override
        public void onPageSelected(int index) {

        }

        @Override
        public void onPageScrolled(int index) {

        }

        @Override
        public void onAction(ArticleDetailItem item, View view, ShareDialog d) {
            // Every action needs both an activity and an article, so taps before setArticle or
            // showDetailShareDialog do nothing.
            if (activity==null || article==null) return;
            switch (item.type) {
                case 2: {
                    shareBySystem();
                    break;
                }
                case 7:
                    shareToWeChat(0);
                    break;
                case 6:
                    shareToWeChat(1);
                    break;
                case 1:
                    shareToTwitter(true);
                    break;
                case 0:
                    shareToFacebook(true);
                    break;
                case 10:{
                    // Favourite (10) and like (9) call markSkipDismiss and refresh the dialog's
                    // adapters after toggling, so the dialog stays up showing the new state.
                    d.markSkipDismiss();
                    toggleFavorite();
                    d.refreshAdapters();
                    break;
                }

                case 9:{
                    d.markSkipDismiss();
                    toggleLike();
                    d.refreshAdapters();
                    break;
                }
                case 5:
                    reportArticle();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Mirrors toggleLike for the favourite flag and count, also clamping at 0. It also stores the
     * current time through setFavoriteTime before recording the action.
     */
    protected void toggleFavorite() {
        Article ar=article;
        if (ar==null) return;
        ar.favorited=!ar.favorited;
        int action=0;
        if (ar.favorited) {
            ar.favoriteCount++;
            action=BatchActionHandler.ACTION_FAVORITE;
        } else {
            ar.favoriteCount--;
            if (ar.favoriteCount<0) {
                ar.favoriteCount=0;
            }
            action=BatchActionHandler.ACTION_UNFAVORITE;
        }
        appSettings.setFavoriteTime(System.currentTimeMillis());
        batchActions.recordAction(action, ar);
        // Analytics exceptions are swallowed, so they do not propagate after the toggle has been
        // recorded.
        try {
            EventCallback eventCallback=null;
            if (analyticsRef!=null) {
                eventCallback=analyticsRef.get();
            }
            if (eventCallback!=null) {
                eventCallback.onEvent(ar.favorited?"Article Favorite":"Article Unfavorite", null);
            }
        } catch (Exception e) {
        }
    }

    public WeakReference<Dialog> getDialogRef(){
        return dialogRef;
    }
}
