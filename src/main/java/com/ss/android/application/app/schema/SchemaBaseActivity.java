/*
 * Acts as a trampoline for deep links. onCreate takes a URI from the intent, records where the
 * launch came from, splits out host and path, starts a target activity and then finishes itself in
 * every branch. createTargetIntent maps the host to an Intent and startCommonActivity launches it;
 * subclasses get onLaunchFallback when nothing was started. The static helpers classify and
 * rewrite URLs, and route any URL string through a fixed order of checks to the browser, the
 * schema activity, another app or the store.
 */
package com.ss.android.application.app.schema;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.application.app.notify.MessageShowHandler;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.URLDecoder;
import java.util.List;

public abstract class SchemaBaseActivity extends BaseActivity {
    /**
     * Source URI for the current launch. An "open_url" extra wins when the action has the SDK
     * prefix, otherwise the intent data is used; null means onCreate finishes without launching
     * anything.
     */
    protected Uri uri;

    /**
     * True when the launching intent carried "is_from_self", as openUrlWithFallback sets for
     * in-app schemes; it keeps FLAG_ACTIVITY_NEW_TASK off in startCommonActivity.
     */
    protected boolean fromSelf = false;
    protected String host;
    protected String path;
    /** 是否是通知里点击的*/
    protected boolean fromNotification = false;
    /**
     * Bundle received under "append_extra", the same key openUrlWithFallback fills from its
     * appendExtra argument.
     */
    protected Bundle appendExtra;

    /** 调用此函数结束后生命周期就结束了 */
    protected abstract void onLaunchFallback();

    /**
     * The default answer is false for every URI; subclasses may override it.
     */
    protected boolean shouldHandleUri(Uri uri){
        return false;
    }

    protected String getStringParam(String key){
        return StringUtils.getParameterString(uri, key);
    }

    /**
     * Falls back to defaultVal whenever parseIntQuery yields -1. A missing, non-numeric or
     * out-of-range value gives the default, and so does a literal "-1". For example, key=abc gives
     * defaultVal and key=7 gives 7.
     */
    protected int getIntParam(String key, int defaultVal){
        int i = parseIntQuery(key);
        if(i != -1){
            return i;
        }
        return defaultVal;
    }

    /**
     * Same rule as getIntParam for long values: -1 from parseLongQuery, including a real "-1",
     * means defaultVal.
     */
    protected long getLongParam(String key, long defaultVal){
        long i = parseLongQuery(key);
        if(i != -1){
            return i;
        }
        return defaultVal;
    }

    /**
     * A missing parameter makes getQueryParameter return null, so Integer.valueOf throws
     * NumberFormatException and the catch leaves i at -1. Values beyond int range fail the same
     * way.
     */
    protected int parseIntQuery(String key){
        int i = -1;
        try{
            String v = uri.getQueryParameter(key);
            i = Integer.valueOf(v).intValue();
        }catch(Exception e){}
        return i;
    }

    protected long parseLongQuery(String key){
        long i = -1;
        try{
            String v = uri.getQueryParameter(key);
            i = Long.valueOf(v);
        }catch(Exception e){}
        return i;
    }

    /**
     * Only the exact string "1" is true; null, empty, "0" and "true" are all false.
     */
    protected static boolean parseBooleanFlag(String v){
        return StringUtils.isEmpty(v)?false:"1".equals(v);
    }

    protected AccountManager appConfig;
    /**
     * Notification origin read from "msg_from". Values 1 and 2 choose which click event is
     * tracked; any other value, including the default -1, tracks nothing.
     */
    protected int msgFrom = -1;
    protected String pushExtra = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Logger.isDebug()) {
            Logger.debug("AdsAppBaseActivity","onCreate start" + " task_id = " + getTaskId());
        }

        appConfig = AccountManager.getInstance();
        Intent intent = getIntent();
        if(intent != null){
            String act = intent.getAction();
            fromSelf = intent.getBooleanExtra("is_from_self", false);
            appendExtra = intent.getBundleExtra("append_extra");

            // indexOf(...) == 0 is a prefix test. It matches the intents openUrlWithFallback
            // builds: scheme snssdk<appId> becomes action "com.ss.android.camp.sdk.snssdk<appId>",
            // with the link in "open_url".
            if(!StringUtils.isEmpty(act) && act.indexOf("com.ss.android.camp.sdk.") == 0){
                String url = intent.getStringExtra("open_url");
                if(!StringUtils.isEmpty(url)) {
                    uri = Uri.parse(url);
                }
            }
            // Runs when the action did not match or "open_url" was empty, so the intent data
            // becomes the fallback source.
            if(uri == null){
                uri = intent.getData();
            }
            if(uri != null){
                // Notification extras are read only when there is a URI to launch;
                // startCommonActivity forwards the flag to the target intent.
                fromNotification = intent.getBooleanExtra("from_notification", false);
                if(fromNotification == true){
                    // Tracking failures are swallowed so that a malformed push extra cannot stop
                    // the launch below.
                    try{
                        msgFrom = intent.getIntExtra("msg_from", -1);
                        pushExtra = intent.getStringExtra("message_push_extra");
                        switch(msgFrom){
                            case 1:
                                MessageShowHandler.trackEvent(this, "Push Notify Click", pushExtra);
                                break;
                            case 2:
                                MessageShowHandler.trackEvent(this, "Push Alert Click", pushExtra);
                                break;
                        }
                    }catch(Exception e){}
                }
                // Must run before launchOrFinish, because createTargetIntent chooses the target
                // from host.
                extractHostAndPath();
                launchOrFinish();

                if(Logger.isDebug()) {
                    Logger.debug("AdsAppBaseActivity","onCreate end");
                }
                // Closes right after the launch or the fallback, whichever happened.
                finish();
            }else{
                if(!isFinishing()){
                    finish();
                }
            }
        }else{
            if(!isFinishing()){
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(Logger.isDebug()) {
            Logger.debug("AdsAppBaseActivity","onNewIntent start" + " task_id = " + getTaskId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(Logger.isDebug()) {
            Logger.debug("AdsAppBaseActivity","onPause start" + " task_id = " + getTaskId());
        }
    }


    /**
     * Tells whether this activity's task was started by another package. It finds its own task
     * among the recent tasks and compares the package of that task's base intent component with
     * getPackageName(). Returns false when the task is not found, has no component, or any call
     * throws.
     */
    protected boolean isTaskFromOtherApp(){
        boolean isOther = false;
        try{
            ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            // Only the two most recent resumable tasks are examined; if the current task is not
            // among them the result stays false.
            List<ActivityManager.RecentTaskInfo> list = activityManager.getRecentTasks(2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            if(list != null){
                for(ActivityManager.RecentTaskInfo info : list){
                    if(info.id == this.getTaskId()){
                        if(info != null && info.baseIntent != null){
                            ComponentName cn = info.baseIntent.getComponent();
                            if(cn != null){
                                if(!this.getPackageName().equals(cn.getPackageName())){
                                    isOther = true;
                                }
                                // Stops at the first matching task that has a component, whichever
                                // package it names.
                                break;
                            }
                        }
                    }
                }
            }
        }catch(Exception e){}
        return isOther;
    }

    private void extractHostAndPath(){
        host = uri.getHost();
        path = uri.getPath();
    }

    private void launchOrFinish(){
        // If nothing was started, subclasses take over through onLaunchFallback; onCreate calls
        // finish() afterwards either way.
        boolean rlt = startCommonActivity();

        if(!rlt){
            onLaunchFallback();
        }
    }

    /**
     * Returns true only when createTargetIntent gave an intent and startActivity returned without
     * throwing. A null intent, meaning an unknown host, or any exception gives false.
     */
    private boolean startCommonActivity(){
        boolean hasStart = false;
        if(Logger.isDebug()) {
            Logger.debug("AdsAppBaseActivity","startCommonActivity start");
        }
        Intent in = createTargetIntent();
        if(in != null){

            if(this.fromNotification == true){
                // Passes the notification flag on under the same "from_notification" key.
                in.putExtra("from_notification", true);
            }
            try{
                // Launches from outside the app (fromSelf false) get FLAG_ACTIVITY_NEW_TASK;
                // in-app launches from openUrlWithFallback start without it.
                if(!this.fromSelf) {
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                //启动app func
                startActivity(in);
                hasStart = true;
            }catch(Exception e){}
        }
        return hasStart;
    }

    /**
     * Builds a BrowserActivity intent from a link whose "url" query parameter holds the page
     * address. Returns null when that parameter is missing or empty, or when decoding throws. The
     * optional "rotate", "no_hw", "title" and "webview_track_key" parameters become extras.
     */
    public static Intent buildBrowserIntent(Context context, Uri urlUri){
        Intent in = null;
        String fullUrl;
        try{
            in = new Intent(context, BrowserActivity.class);
            fullUrl = urlUri.getQueryParameter("url");
            if(!StringUtils.isEmpty(fullUrl)) {
                boolean rotate = false;
                boolean noHardWare = false;
                if (urlUri != null) {
                    rotate = parseBooleanFlag(urlUri.getQueryParameter("rotate"));
                }

                if (urlUri != null) {
                    noHardWare = parseBooleanFlag(urlUri.getQueryParameter("no_hw"));
                }

                // The value is decoded twice, once by getQueryParameter and once here. For
                // example, url=a%2520b reads as a%20b and then becomes "a b".
                String decoded = URLDecoder.decode(fullUrl, "UTF-8");
                Uri u = Uri.parse(decoded);
                in.setData(u);
                in.putExtra("swipe_mode", 2);
                in.putExtra("show_toolbar",true);
                // rotate=1 adds orientation 0; otherwise no orientation extra is set.
                if (rotate) {
                    in.putExtra("orientation", 0);
                }

                // The no-hardware extra is only added when the flag is true.
                if(noHardWare){
                    in.putExtra("bundle_no_hw_acceleration", noHardWare);
                }
                String title = urlUri.getQueryParameter("title");
                if(!StringUtils.isEmpty(title)) {
                    in.putExtra("title", title);
                }
                String webviewTrackKey = urlUri.getQueryParameter("webview_track_key");
                if(!StringUtils.isEmpty(webviewTrackKey)) {
                    in.putExtra("webview_track_key", webviewTrackKey);
                }
            }else{
                in = null;
            }
        }catch(Exception e){
            in = null;
        }
        return in;
    }

    /**
     * True for "sslocal" and for the app's own scheme, "snssdk" followed by the app id. Null or
     * empty input and every other scheme, such as "http", give false.
     */
    public static boolean isAppScheme(String scheme) {
        boolean isApp = false;
        if (!StringUtils.isEmpty(scheme)) {
            if("sslocal".equals(scheme)) {
                isApp = true;
            } else {
                String snssdkScheme = getSnssdkScheme();
                if (!StringUtils.isEmpty(snssdkScheme) && snssdkScheme.equals(scheme)) {
                    isApp = true;
                }
            }
        }
        return isApp;
    }

    /**
     * Rewrites links whose scheme is "sslocal" or "localsdk" to the app's snssdk scheme, keeping
     * everything after the scheme. Other URLs, empty input and parse failures come back unchanged.
     */
    public static String normalizeScheme(String url){
        if(StringUtils.isEmpty(url)){
            return url;
        }
        try{
            String scheme = Uri.parse(url).getScheme();
            String preScheme = "snssdk" + AppInfo.getAppId();
            if(!"sslocal".equals(scheme) && !"localsdk".equals(scheme)){
                return url;
            }
            return preScheme + url.substring(scheme.length());
        }catch(Exception e){}
        return url;
    }

    /**
     * 处理打开外链，优先打开对应的app插件
     *
     * @return 是否带有scheme，如果带有scheme即使打开失败，也应该返回true
     */
    public static boolean openUrl(Context context, String urlString) {
        return openUrlWithFallback(context, urlString, null, null);
    }

    /**
     * Tries ordered routes and stops at the first that applies: AppUtils.isHttpUrl links,
     * app-scheme "webview" links, other app-scheme links, URIs some app can VIEW, snssdk schemes
     * via the SDK action, "gp" schemes to the market, then gpName's launch intent. Returns true
     * once a route is chosen, even if its intent is null or startActivity throws. Returns false
     * for a null context or when no route applies.
     */
    public static boolean openUrlWithFallback(Context context, String urlString, String gpName, Bundle appendExtra) {
        // 开始启动页面后即使失败也返回true
        boolean result = false;
        if (context != null) {
            try {
                if (!StringUtils.isEmpty(urlString)) {
                    Uri uri = Uri.parse(urlString);

                    if(AppUtils.isHttpUrl(urlString)) {
                        result = true;
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.setData(uri);
                        intent.putExtra("swipe_mode", 2);
                        context.startActivity(intent);
                        return result;
                    }
                    String scheme = uri.getScheme();
                    boolean isAppScheme = isAppScheme(scheme);
                    String host = uri.getHost();
                    if(isAppScheme && "webview".equals(host)){
                        result = true;
                        Intent intent = buildBrowserIntent(context, uri);
                        if(intent != null){
                            intent.putExtra("swipe_mode", 2);
                            context.startActivity(intent);
                        }
                        return result;
                    }
                    // Other hosts of an app scheme go to the class AppData reports, marked
                    // "is_from_self" so that no FLAG_ACTIVITY_NEW_TASK is added; a null class
                    // still returns true.
                    if (isAppScheme) {
                        result = true;
                        Class<?> behaviour = AppData.getInstance().getSchemaActivityClass();
                        if (behaviour != null) {
                            Intent intent = new Intent(context, behaviour);
                            intent.setData(uri);
                            intent.putExtra("is_from_self", true);
                            if (appendExtra != null) {
                                intent.putExtra("append_extra", appendExtra);
                            }
                            context.startActivity(intent);
                        }
                        return result;
                    }
                    //或许是可唤醒的三方app
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // The intent is started only when some installed activity resolves it, so an
                    // unresolvable scheme falls through to the next checks instead of failing in
                    // startActivity.
                    if (AppUtils.canHandleIntent(context, intent)) {
                        result = true;
                        intent.putExtra("open_url", urlString);
                        context.startActivity(intent);
                        return result;
                    }
                    if (scheme.startsWith("snssdk")) {
                        // Looks for an app registered for the SDK action built from the scheme,
                        // the same form onCreate accepts with the link in "open_url".
                        intent = new Intent("com.ss.android.camp.sdk." + scheme);
                        if (AppUtils.canHandleIntent(context, intent)) {
                            result = true;
                            intent.putExtra("open_url", urlString);
                            context.startActivity(intent);
                            return result;
                        }
                    }
                    // Reached only when no app handled the URI; any scheme starting with "gp"
                    // opens the market and counts as handled.
                    if(scheme.startsWith("gp")) {
                        AppUtils.openMarket(context);
                        return true;
                    }
                }
                //未安装app，尝试gp
                if (!StringUtils.isEmpty(gpName) && AppUtils.isAppInstalled(context, gpName)) {
                    result = true;
                    context.startActivity(AppUtils.getLaunchIntent(context, gpName));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps host to a target. An empty host gives this app's launch intent and "feedback" opens
     * FeedbackActivity with the app key. Any other host gives null, which leads to
     * onLaunchFallback.
     */
    private Intent createTargetIntent() {
        Intent intent = null;
        if (StringUtils.isEmpty(host)) {
            intent = AppUtils.getLaunchIntent(this, getPackageName());
        } else if("feedback".equals(host)){
            intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("my_option_only", true);
            intent.putExtra("key_appkey", AppData.getInstance().getAppContext().getAppKey());
        }

        return intent;
    }

    /**
     * Same value that normalizeScheme prefixes and isAppScheme accepts: "snssdk" followed by the
     * app id.
     */
    public static String getSnssdkScheme(){
        return "snssdk"+ AppInfo.getAppId();
    }
}
