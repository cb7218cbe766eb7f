/*
 * Handles schema URIs that open an article detail or a channel, choosing both the target activity
 * and the task it starts in. onLaunchFallback gets the target from buildTargetIntent, falling back
 * to the app's launch intent, then sets stay_tt and task flags according to whether the launch
 * came from this app, from another app's task, and whether shouldHandleUri asks to stay in the
 * original task. Parsed state such as host, uri, fromNotification, msgFrom, fromSelf and
 * appendExtra, and the parameter helpers, are inherited from SchemaBaseActivity.
 */
package com.ss.android.application.app.schema;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.application.article.detail.DetailIntentRouter;
import com.ss.android.application.article.feed.CategoryActivity;
import com.ss.android.application.article.model.ArticleUtils;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class AdsAppActivity extends SchemaBaseActivity {

    /**
     * Turns the parsed host and query parameters into an Intent. Host detail opens the video or
     * article detail screen when group_id is positive, and host channel opens CategoryActivity
     * with the category and name. Other hosts, a detail link without a positive group id, and any
     * exception give null, which makes onLaunchFallback use the launch intent.
     */
    private Intent buildTargetIntent() {
        Intent openIntent = null;
        if (Logger.isDebug()) {
            Logger.d("AdsAppActivity", "getAppIntent start");
        }
        try {
            if ("detail".equals(host)) {
                if (Logger.isDebug()) {
                    Logger.d("AdsAppActivity", "detail start");
                }
                long gid = parseLongQuery("group_id");
                long itemId = getLongParam("item_id", 0);
                int aggrType = getIntParam("aggr_type", 0);
                String logExtra = getStringParam("log_extra");
                int detailType = getIntParam("detail_type", 1);
                // showcomment and no_hw are read directly from the URI query; without a uri both
                // stay false.
                boolean isJumpComment = uri == null ? false : parseBooleanFlag(uri
                        .getQueryParameter("showcomment"));
                boolean noHw = uri == null ? false : parseBooleanFlag(uri
                        .getQueryParameter("no_hw"));
                // A group id of 0 or less leaves openIntent null, so the link falls back to the
                // launch intent.
                boolean gid_exist = gid > 0;
                if (gid_exist) {
                    String gd_label = getStringParam("gd_label");
                    // detail_type defaults to 1; ArticleUtils decides whether it is a video type,
                    // which selects the router's video or plain detail intent.
                    if (ArticleUtils.isVideoType(detailType)) {
                        openIntent = DetailIntentRouter.getInstance().getVideoDetailIntent(this);
                    } else {
                        openIntent = DetailIntentRouter.getInstance().getDetailIntent(this);
                    }

                    openIntent.putExtra("view_single_id", true);
                    openIntent.putExtra("group_id", gid);
                    openIntent.putExtra("item_id", itemId);
                    openIntent.putExtra("aggr_type", aggrType);
                    openIntent.putExtra("detail_type", detailType);

                    if (!StringUtils.isEmpty(logExtra)) {
                        openIntent.putExtra("log_extra", logExtra);
                    }
                    // detail_source is chosen in order: an explicit gd_label, then a JSON source
                    // for notification launches, then a JSON source built from appendExtra.
                    if (!StringUtils.isEmpty(gd_label)) {
                        openIntent.putExtra("detail_source", gd_label);
                    } else if (fromNotification) {
                        // A failure while building the JSON or tracking is swallowed, so the
                        // intent is still returned, only without detail_source.
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("Source", "Notification");
                            // msgFrom 1 adds notify and 2 adds alert as the notification type; any
                            // other value leaves only Source.
                            switch (msgFrom) {
                                case 1:
                                    obj.put("Source Notification Type", "notify");
                                    break;
                                case 2:
                                    obj.put("Source Notification Type", "alert");
                                    break;
                                default:
                                    break;
                            }
                            openIntent
                                    .putExtra("detail_source", obj.toString());
                            JSONObject obj2 = new JSONObject();
                            obj2.put("View", "Notification");
                            obj2.put("Aggr Type", aggrType);
                            obj2.put("Group ID", gid);
                            obj2.put("Item ID", itemId);
                            // Also records an Article Click event with the ids, and merges
                            // log_extra into its properties when present.
                            AnalyticsFacade.trackEvent(this, "Article Click",
                                    !StringUtils.isEmpty(logExtra)
                                            ? AppUtils.mergeLogExtra(obj2, logExtra) : obj2);
                        } catch (Exception e) {
                            // ignore
                        }
                    } else {
                        try {
                            JSONObject obj = new JSONObject();
                            // A missing appendExtra or an empty source_param falls back to Open
                            // Url as the source.
                            String source = appendExtra != null ? appendExtra.getString("source_param") : null;
                            if (StringUtils.isEmpty(source)) {
                                source = "Open Url";
                            }
                            obj.put("Source", source);
                            openIntent.putExtra("detail_source", obj.toString());
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    // Both flags are added only when true, so the target sees them absent rather
                    // than false.
                    if (noHw) {
                        openIntent.putExtra("bundle_no_hw_acceleration", noHw);
                    }
                    if (isJumpComment) {
                        openIntent.putExtra("is_jump_comment", isJumpComment);
                    }
                    if (Logger.isDebug()) {
                        Logger.d("AdsAppActivity", "detail end");
                    }
                }
            } else if ("channel".equals(host)) {
                openIntent = new Intent(this, CategoryActivity.class);
                String categoryName = getStringParam("category");
                String channelName = getStringParam("name");

                openIntent.putExtra("category", categoryName);
                openIntent.putExtra("channel_name", channelName);

                // Unlike the detail branch, an empty source adds no extra here.
                String source = appendExtra != null ? appendExtra.getString("source_param") : null;
                if (!StringUtils.isEmpty(source)) {
                    openIntent.putExtra("channel_detail_source", source);
                }

            }
            // Added to an intent from either branch just before it is returned.
            if (openIntent != null) {
                openIntent.putExtra("swipe_mode", 2);
            }
        } catch (Exception e) {
            // Any failure drops a partly built intent by returning null.
            e.printStackTrace();
            return null;
        }
        return openIntent;
    }

    /**
     * Decides whether the target should stay in the caller's task: true only for detail links
     * whose gd_label matches the fixed label or whose stay_tt query value is 0. A null uri and
     * every other host give false.
     */
    @Override
    protected boolean shouldHandleUri(Uri uri) {
        boolean isSomeAds = false;
        if (uri == null) {
            return false;
        }
        String gdLabel = uri.getQueryParameter("gd_label");
        String host = uri.getHost();
        if ("detail".equals(host)) {
            if ("toutiao_yy".equals(gdLabel)) {
                isSomeAds = true;
            } else {
                try {
                    if ("0".equals(uri.getQueryParameter("stay_tt"))) {
                        isSomeAds = true;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return isSomeAds;
    }

    /**
     * Starts the target and decides its task. A launch from this app itself sets stay_tt 1 and
     * adds no flag. Otherwise, whether launched from another app's task or from its own, staying
     * in the original task sets stay_tt 0 and keeps the flags, while leaving it adds
     * FLAG_ACTIVITY_NEW_TASK and stay_tt 1. When staying in its own task, the previous recent
     * task's id and base intent are passed along too.
     */
    @Override
    protected void onLaunchFallback() {
        if (Logger.isDebug()) {
            Logger.d("AdsAppActivity", "startAppActivity start");
        }
        Intent targetIntent = buildTargetIntent();
        if (targetIntent == null) {
            // When no target can be built, the app's launch intent is opened instead.
            targetIntent = AppUtils.getLaunchIntent(this, getPackageName());
        }

        try {
            if (fromNotification) {
                targetIntent.putExtra("from_notification", true);
            }

            // Computed once from the inherited uri, so both task branches use the same decision.
            boolean stayOriginTask = shouldHandleUri(uri);
            if (fromSelf) {// 有接收到从自己的intent
                targetIntent.putExtra("stay_tt", 1);
            } else {
                if (isTaskFromOtherApp()) { // 如果是从别的应用的task中启动的
                    if (Logger.isDebug()) {
                        Logger.d("AdsAppActivity", "isActivityInThirdAppTask = " + String.valueOf(true));
                    }
                    if (stayOriginTask) { // 是否停留在原task
                        if (Logger.isDebug()) {
                            Logger.d("AdsAppActivity", "stayOriginTask = " + String.valueOf(true));
                        }
                        targetIntent.putExtra("stay_tt", 0);
                    } else {
                        if (Logger.isDebug()) {
                            Logger.d("AdsAppActivity", "stayOriginTask = " + String.valueOf(false));
                        }
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        targetIntent.putExtra("stay_tt", 1);
                    }
                } else {
                    // 在自己的task中启动
                    if (Logger.isDebug()) {
                        Logger.d("AdsAppActivity", "isActivityInThirdAppTask = " + String.valueOf(false));
                    }
                    if (stayOriginTask) {
                        if (Logger.isDebug()) {
                            Logger.d("AdsAppActivity", "stayOriginTask = " + String.valueOf(true));
                        }
                        targetIntent.putExtra("stay_tt", 0);
                        try {
                            // Asks for the two most recent tasks and takes index 1 as the task
                            // before this one; its id and base intent, written as an intent URI,
                            // go to the target. Newer Android versions limit what getRecentTasks
                            // returns, and any failure here is swallowed.
                            ActivityManager am = ActivityManager.class
                                    .cast(getSystemService(Context.ACTIVITY_SERVICE));
                            ActivityManager.RecentTaskInfo previousTask = null;
                            List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(2,
                                    ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                            if (tasks != null && tasks.size() > 1) {
                                previousTask = tasks.get(1);
                            }
                            if (previousTask != null && previousTask.baseIntent != null) {
                                targetIntent.putExtra("previous_task_id", previousTask.id);

                                targetIntent
                                        .putExtra("previous_task_intent",
                                                previousTask.baseIntent.toUri(Intent.URI_INTENT_SCHEME));
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        if (Logger.isDebug()) {
                            Logger.d("AdsAppActivity", "stayOriginTask = " + String.valueOf(false));
                        }
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        targetIntent.putExtra("stay_tt", 1);
                    }
                }
            }

            // Failures, a missing target activity included, are only logged.
            startActivity(targetIntent);
            if (Logger.isDebug()) {
                Logger.d("AdsAppActivity", "startAppActivity end");
            }
        } catch (Exception e) {
            Logger.e("ads app activity", "start error" + e.toString());
        }
    }

}
