/*
 * Bridges JavaScript in a WebView page to native code and back. The page reaches native code by
 * handing bridge URLs to reportLocalEvent, which is exposed as a JavaScript interface, or to
 * dispatchUrl. Accepted URIs are posted to a main-looper handler, and handleMsg passes them to
 * handleUri, which routes them by host to the request fetcher, event tracking, console logging,
 * the widget listener or the message-queue exchange. In that exchange native code asks the page
 * for its queue, decodes the base64 JSON array it returns into JsMessage objects and posts each
 * one back to the handler; handleCallMessage then checks it against the host lists before handing
 * it to invokeCall. Answers go back as javascript: URLs loaded into the weakly held WebView, so
 * nothing reaches the page before setWebView or after onDestroy until setWebView is called again.
 * Subclasses supply the host lists and invokeCall, and the base class carries out no calls.
 */
package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ss.android.framework.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议说明
 * 1.js端通过bytedance://或sslocal://的url调用native端，host决定具体处理方式
 * 2.native端通过loadUrl("javascript:ToutiaoJSBridge._handleMessageFromToutiao(json)")回调js端
 * 3.收到bytedance://dispatch_message/后，native端调用ToutiaoJSBridge._fetchQueue()拉取消息队列，
 *   js端通过bytedance://private/setresult/SCENE_FETCHQUEUE&...返回base64编码的json消息数组
 */
public class JsBridge implements MessageHandler {

    static final String TAG = JsBridge.class.getSimpleName();

    /**
     * Hosts that isBridgeUri accepts, shared by every instance and read by reportLocalEvent, which
     * the WebView calls off the main thread. dispatch_message, refreshHeight, refreshWidget and
     * hideWidget are routed by handleUri but not listed here, so they arrive only through a direct
     * handleUri or handleBridgeUrl call or after a subclass adds them.
     */
    protected static Map<String, Boolean> allowedHosts = new ConcurrentHashMap<>();

    /**
     * Handler message codes: MSG_JS_HANDLE_URI carries a Uri and MSG_JS_HANDLE_JSMESSAGE a parsed
     * JsMessage in Message.obj, and handleMsg switches on them.
     */
    private static final int MSG_JS_HANDLE_URI = 10;
    private static final int MSG_JS_HANDLE_JSMESSAGE = 11;

    static {
        allowedHosts.put("private", true);
        allowedHosts.put("request", true);
        allowedHosts.put("track_event", true);
        allowedHosts.put("track_events", true);
        allowedHosts.put("console", true);
    }

    /**
     * Held weakly so the bridge does not keep the view or the listener alive; once a referent is
     * collected, the calls that need it quietly do nothing.
     */
    protected WeakReference<WebView> webViewRef;
    private WeakReference<JsBridgeListener> listenerRef;

    /**
     * getActivity needs this context to be an Activity for event tracking and failure reports, and
     * fetchAsync passes it to the network call.
     */
    protected WeakReference<Context> contextRef;
    protected String version;
    /**
     * Extra fields merged into every event logged through logEvent, before logExtra is merged and
     * the version is added.
     */
    protected JSONObject injectedParams;
    protected String logExtra;

    /**
     * A WeakHandler on the main looper that delivers to handleMsg, so every URI and queued message
     * is processed on the UI thread, where WebView calls must be made.
     */
    protected Handler handler;
    /**
     * Per-instance cache filled by getHostList; each known list is built once, so each add*Hosts
     * hook runs at most once per instance.
     */
    private HashMap<String, List<String>> hostListCache = new HashMap<String, List<String>>();

    public JsBridge(Context context) {
        this.contextRef = new WeakReference<Context>(context);
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    /**
     * Returns null when the key is absent, because Uri.getQueryParameter does; the empty default
     * survives only when that call throws, as it does for an opaque URI.
     */
    protected static String getQueryParam(Uri uri, String key) {
        String value = "";
        try {
            value = uri.getQueryParameter(key);
        } catch (Exception e) {
        }
        return value;
    }


    //----------------------------
    //  handle request
    //______________________________

    private void reportFailure(int errorId, String key) {
        // Builds {"key", "message": "fail", "error_message"} and sends it as a RequestDidFinish
        // DOM event. The message text is a string resource read from the activity, so nothing is
        // sent when the context is gone or is not an Activity, and any error is swallowed.
        Activity activity = getActivity();
        if (activity != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", key);
                jsonObject.put("message", "fail");
                jsonObject.put("error_message", activity.getString(errorId));
                notifyRequestFinished(jsonObject);
            } catch (Exception e) {
            }
        }
    }

    final void reportUnknownError(String key) {
        reportFailure(R.string.ss_error_unknown, key);
    }

    //----------------------------
    //  request host
    //----------------------------

    protected void addPublicHosts(List<String> list) {
    }

    /**
     * Hooks for subclasses to append callable function names; the base adds none.
     * handleCallMessage consults only the legacy and public lists.
     */
    protected void addProtectedHosts(List<String> list) {
    }

    protected void addLegacyHosts(List<String> list) {
    }

    public JsBridgeListener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    /**
     * Returns the cached list for "public", "protected" or "legacy", building it on first use
     * through the matching hook. Any other name yields a new empty list that is not cached, so the
     * result is never null; getHostList("admin"), for example, returns a fresh empty list on each
     * call.
     */
    protected List<String> getHostList(String listName) {
        List<String> lst = hostListCache.get(listName);
        if (lst == null) {
            lst = new ArrayList<>();

            boolean success = true;
            if ("public".equals(listName)) {
                addPublicHosts(lst);
            } else if ("protected".equals(listName)) {
                addProtectedHosts(lst);
            } else if ("legacy".equals(listName)) {
                addLegacyHosts(lst);
            } else {
                success = false;
            }
            if (success) {
                hostListCache.put(listName, lst);
            }
        }
        return lst;
    }

    /**
     * Runs one queued message, and only messages of type "call" are acted on. Calls from an
     * article page skip the whitelist; otherwise msg.func must appear in the legacy or public
     * list. A refused call is answered with {"code": -1} even when it has no callback id. An
     * accepted call is answered only when it has a callback id and invokeCall returns true.
     */
    private void handleCallMessage(JsMessage msg) throws Exception {
        if ("call".equals(msg.type)) {
            // 本地文章页面不受白名单限制
            boolean executable = true;
            JSONObject ret = new JSONObject();

            WebView webView = getWebView();
            // The page's current URL decides whether the whitelist applies; with no WebView the
            // URL is null, which isArticleUrl treats as not an article.
            String url = webView != null ? webView.getUrl() : null;
            if (!isArticleUrl(url)) {
                List<String> lst = getHostList("legacy");
                executable = lst != null && lst.contains(msg.func);
                if (!executable) {
                    lst = getHostList("public");
                    executable = lst != null && lst.contains(msg.func);
                }
            }
            if (!executable) {
                ret.put("code", -1);
                sendCallback(msg.callbackId, ret);
            } else {
                executable = invokeCall(msg, ret);
                if (!StringUtils.isEmpty(msg.callbackId) && executable) {
                    sendCallback(msg.callbackId, ret);
                }
            }
        }
    }

    //----------------------------
    //  bridge
    //----------------------------
    protected boolean invokeCall(final JsMessage msg, final JSONObject jsonObject) throws Exception {
        // The base class handles no function and returns false, which suppresses the callback.
        // Subclasses override it to run msg.func with msg.params, put the reply into jsonObject
        // and return true when the reply should be sent.
        return false;
    }

    public void setInjectedParams(JSONObject params) {
        injectedParams = params;
    }

    //生命周期回调，默认不做任何处理
    public void onStart() {
    }

    public void onStop() {
    }

    public void onFinish() {
    }

    /**
     * Resume and pause forward to the start and stop hooks, so subclasses need to override only
     * onStart, onStop and onFinish.
     */
    public void onResume() {
        onStart();
    }

    public void onPause() {
        onStop();
    }

    /** Ends the page: drops queued bridge messages and lets go of the WebView. */
    public void onDestroy() {
        onFinish();
        // A null token removes every pending message, so URIs and JsMessages queued before destroy
        // are never handled.
        handler.removeCallbacksAndMessages(null);
        // With the reference gone, sendToJs, dispatchEvent and the other page-facing calls do
        // nothing until setWebView is called again.
        webViewRef = null;
    }

    /** The ad's log extra (JSON text), merged into every event the page tracks. */
    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }


    protected WebView getWebView() {
        return webViewRef != null ? webViewRef.get() : null;
    }

    public boolean isArticleUrl(final String url) {
        return url != null && url.startsWith("file:///android_asset/article/");
    }


    /**
     * Runs the GET on the io scheduler and delivers the result on the main thread. A response that
     * parses as a JSON object yields a RequestDidFinish event with {"result": parsed, "message":
     * "success"} and a callback to id key with {"code": 0, "data": raw text}. When a network
     * exception occurs, its message is emitted in place of the response. If the emitted text is
     * not a JSON object, or nothing was emitted, onComplete answers {"code": -2} instead. The
     * return value is always true.
     */
    private boolean fetchAsync(final String url, final String key) {
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        String responseText;
                        try {
                            Context appContext = contextRef.get();
                            responseText = NetworkUtils.executeGet(appContext, new NetworkUtils.DefaultParamsListener(appContext), url);
                            if (emitter != null) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(responseText);
                                }
                                if (emitter != null) {
                                    emitter.onComplete();
                                }
                            }
                        } catch (Exception e) {
                            responseText = e.getMessage();
                            try {
                                responseText = e.getMessage();
                                if (emitter != null && responseText != null) {
                                    emitter.onNext(responseText);
                                }
                                if (emitter != null) {
                                    emitter.onComplete();
                                }
                            } catch (Exception e2) {
                                responseText = e2.getMessage();
                                if (emitter != null && responseText != null) {
                                    emitter.onNext(responseText);
                                }
                                if (emitter != null) {
                                    emitter.onComplete();
                                }
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // Set only after onNext has sent both the event and the callback; onComplete
                    // reads it to decide whether the -2 fallback is still owed.
                    private boolean delivered;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(String responseText) {
                        try {
                            JSONObject resultObj;
                            // Throws for text that is not a JSON object, which skips the rest of
                            // this block and leaves delivered false.
                            JSONObject jsonResult = new JSONObject(responseText);
                            resultObj = new JSONObject();
                            if (jsonResult != null) {
                                resultObj.put("result", jsonResult);
                                resultObj.put("message", "success");
                                notifyRequestFinished(resultObj);
                            }
                            resultObj = new JSONObject();
                            resultObj.put("code", 0);
                            resultObj.put("data", responseText);
                            sendCallback(key, resultObj);
                            delivered = true;
                            return;
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (delivered) {
                            return;
                        }
                        try {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("code", -2);
                            sendCallback(key, resultObj);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // This path only posts the unknown-error RequestDidFinish event; no
                        // callback reaches the caller's key.
                        reportUnknownError(key);
                    }
                });
        return true;
    }

    /**
     * Parses the parameter as an int and gives 0 when it is missing, empty or not a number. For
     * example "120" gives 120 and "abc" gives 0, and a missing key gives null, which
     * Integer.valueOf rejects, so also 0.
     */
    private static int getIntParam(Uri uri, String key) {
        String value = getQueryParam(uri, key);
        int result = 0;
        try {
            result = Integer.valueOf(value);
        } catch (Exception e) {
        }
        return result;
    }

    protected Activity getActivity() {
        // Returns null unless the context is still reachable and is an Activity; with an
        // application context, tracking and failure reports are skipped.
        Activity activity = null;
        Context context = contextRef != null ? contextRef.get() : null;
        if (context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        return activity;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Must be called before any reply, event or queue fetch can reach the page; the view is held
     * weakly.
     */
    public void setWebView(WebView webView) {
        webViewRef = new WeakReference<WebView>(webView);
    }

    /**
     * Passing null clears the reference, after which the height and widget hosts reach no one.
     */
    public void setListener(JsBridgeListener listener) {
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<JsBridgeListener>(listener);
        }
    }

    /**
     * 跟原生的协议
     */
    private void sendToJs(JSONObject jsonObject) {
        // Delivers the object to the page's bridge handler by embedding its JSON text in a
        // javascript: URL; JSON text is already a valid script literal. Nothing happens when the
        // object is null or the view is gone, and the full URL is logged only when debug logging
        // is on.
        if (jsonObject != null) {
            WebView webView = getWebView();
            if (webView != null) {
                String urlStr = "javascript:ToutiaoJSBridge._handleMessageFromToutiao(" + jsonObject.toString() + ")";
                webView.loadUrl(urlStr);
                if (Logger.isDebugEnabled()) {
                    Logger.verbose(TAG, "js_msg " + urlStr);
                }
            }
        }
    }

    /**
     * Fires a DOM CustomEvent named name whose detail is params as JSON, and the detail stays an
     * empty object if building it throws. For example notifyFontChanged("18") runs new
     * CustomEvent('FontChanged', { 'detail': {"fontSize":"18"}}) and dispatches it on document.
     */
    public void dispatchCustomEvent(String name, Map<String, Object> params) {
        WebView webView = getWebView();
        if (webView != null) {
            JSONObject paramsObj;
            String detail = "{ 'detail': {}}";
            try {
                paramsObj = new JSONObject(params);
                if (paramsObj != null) {
                    detail = "{ 'detail': " + paramsObj.toString() + "}";
                }
            } catch (Exception e) {
            }
            String script = "javascript: (function(){ var event = new CustomEvent('" + name + "', " + detail + ");" + "document.dispatchEvent(event);}());";
            Logger.debug("CustomJsEvent", script);
            webView.loadUrl(script);
        }
    }

    /**
     * Works like dispatchCustomEvent but takes the detail as a JSONObject, which must not be null
     * since its text is read directly.
     */
    public void dispatchEvent(String type, JSONObject detail) {
        WebView webView = getWebView();
        if (webView != null) {
            String detailStr = "{ 'detail': " + detail.toString() + "}";
            String script = "javascript: (function(){ var event = new CustomEvent('" + type + "', " + detailStr + ");" + "document.dispatchEvent(event);}());";
            Logger.debug("CustomJsEvent", script);
            webView.loadUrl(script);
        }
    }

    /**
     * Parses properties into an object, with null giving an empty one. It then merges in
     * injectedParams and then logExtra, adds the version and tracks the event. Properties that are
     * not JSON object text throw JSONException, so the event is not tracked and only the stack
     * trace is printed.
     */
    protected void logEvent(Context context, String name, String properties) {
        try {
            JSONObject jsonObject;
            if (properties == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(properties);
            }
            if (injectedParams != null) {
                jsonObject = AppUtils.mergeJson(injectedParams, jsonObject);
            }
            if (!StringUtils.isEmpty(logExtra)) {
                jsonObject = AppUtils.mergeJson(jsonObject, logExtra);
            }
            AnalyticsFacade.trackEvent(context,name,AppUtils.withVersion(jsonObject, version));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void notifyRequestFinished(JSONObject data) {
        dispatchEvent("RequestDidFinish", data);
    }

    /**
     * The console host writes the page's msg parameter to the debug log and does nothing else.
     */
    private void logJsMessage(Uri uri) {
        String msg = getQueryParam(uri, "msg");
        Logger.debug(TAG, "js log, msg-->" + msg);
    }

    public boolean isBridgeUri(Uri uri) {
        if (uri != null) {
            try {
                if ("bytedance".equals(uri.getScheme()) || "sslocal".equals(uri.getScheme())) {
                    String host = uri.getHost();
                    return allowedHosts.containsKey(host);
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * For an article page, fetches the url parameter after adding the app's common parameters and
     * then each queryData entry as an encoded pair. For example queryData {"q":"a b"} appends
     * "&q=a%20b" to the common-parameter URL. A non-article page or invalid queryData gets the
     * unknown-error event instead. The result is always true and handleUri does not read it.
     */
    private boolean handleRequest(Uri uri) {
        String http_url = getQueryParam(uri, "url");
        String queryData = getQueryParam(uri, "queryData");
        String key = getQueryParam(uri, "key");
        // Only the app's own article pages may have it fetch, with the device's parameters, for them.
        WebView webView = getWebView();
        if (!isArticleUrl(webView != null ? webView.getUrl() : null)) {
            reportUnknownError(key);
            return true;
        }

        JSONObject jsonObject;

        try {
            // A missing queryData means no extra pairs are appended.
            jsonObject = queryData == null ? new JSONObject() : new JSONObject(queryData);
            StringBuilder urlBuilder = new StringBuilder(NetworkUtils.addCommonParams(http_url));
            if (jsonObject != null) {
                Iterator<String> iterator = jsonObject.keys();
                String param_key = "";
                while (iterator.hasNext()) {
                    param_key = iterator.next();
                    urlBuilder.append("&").append(Uri.encode(param_key)).append("=")
                            .append(Uri.encode(jsonObject.optString(param_key)));
                }
            }
            String url = urlBuilder.toString();
            fetchAsync(url, key);
        } catch (JSONException e) {
            reportUnknownError(key);
        }

        return true;
    }


    /**
     * Needs an Activity as the tracking context and returns false without one. track_event logs
     * one event from event_name and properties, while track_events reads a JSON array of {"name",
     * "properties"} objects and logs each one in order. Only the track_event branch sets the
     * result to true.
     */
    private boolean handleTrackEvent(Uri uri) {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }


        boolean result = false;
        if ("track_event".equals(uri.getHost())) {
            String event = getQueryParam(uri, "event_name");
            String data = getQueryParam(uri, "properties");
            logEvent(activity, event, data);
            result = true;
        }
        if ("track_events".equals(uri.getHost())) {
            String data = getQueryParam(uri, "events");

            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray != null) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        // An element that is not an object throws ClassCastException, which the
                        // JSONException catch does not take. It therefore reaches handleUri's
                        // catch: later elements are skipped and earlier ones stay tracked.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                        if (jsonObject != null) {
                            String name = jsonObject.optString("name");
                            // optString turns a nested properties object into its JSON text, which
                            // logEvent parses back; for {"name":"tap","properties":{"a":1}} it
                            // passes "{\"a\":1}".
                            String properties = jsonObject.optString("properties");
                            logEvent(activity, name, properties);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }

        return result;
    }


    private void handleRefreshHeight(Uri uri) {
        // A missing or unparseable height becomes 0 and still passes the check below, so the
        // listener hears 0; only negative values are dropped.
        int h = getIntParam(uri, "height");
        if (h >= 0) {
            JsBridgeListener listener = getListener();
            if (listener != null) {
                listener.onHeightChanged(h);
            }
        }

    }

    private void handleHideWidget(Uri uri) {
        String extra = getQueryParam(uri, "extra");
        // Nothing happens when extra is missing or empty; extra that is not valid JSON still
        // notifies the listener, with null.
        if (!StringUtils.isEmpty(extra)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extra);
            } catch (Exception e) {
            }

            JsBridgeListener listener = getListener();
            if (listener != null) {
                listener.onExtraReceived(jsonObject);
            }
        }

    }

    private void handleRefreshWidget() {
        JsBridgeListener listener = getListener();
        if (listener != null) {
            listener.onRefreshWidget();
        }
    }

    //-----
    //
    // private uri
    //
    //-----

    private void parseFetchQueue(String queueData) {
        // Decodes the queue text as base64 without line wrapping, reads it as a JSON array and
        // turns each element into a JsMessage. Each element needs a __msg_type string, while a
        // missing __callback_id leaves the id null. Messages with a non-empty type and func are
        // posted one by one to the handler, so they run later in queue order. An exception stops
        // the loop: messages already posted still run, and the rest are lost with only a warning
        // logged.
        try {
            byte[] rawData = Base64.decode(queueData, Base64.NO_WRAP);
            String rawMsg = new String(rawData);
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, rawMsg);
            }
            JSONArray jsonArray = new JSONArray(rawMsg);
            int L = jsonArray.length();
            for (int index = 0; index < L; index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                JsMessage msg = new JsMessage();
                msg.type = jsonObject.getString("__msg_type");
                msg.callbackId = jsonObject.optString("__callback_id", null);
                msg.func = jsonObject.optString("func");
                msg.params = jsonObject.optJSONObject("params");
                msg.sdkVersion = jsonObject.optInt("JSSDK");
                if (!StringUtils.isEmpty(msg.type) && !StringUtils.isEmpty(msg.func)) {
                    Message message = handler.obtainMessage(MSG_JS_HANDLE_JSMESSAGE);
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            String rawMsg;
            if (Logger.isDebugEnabled()) {
                rawMsg = "failed to parse jsbridge msg queue " + queueData;
                Logger.warn(TAG, rawMsg);
            } else {
                Logger.warn(TAG, "failed to parse jsbridge msg queue");
            }
        }
    }

    /**
     * 处理js端发来的bridge url
     */
    public void handleBridgeUrl(String url) {
        // Only URLs on the scheme checked here are handled, so a private or dispatch_message URI
        // on sslocal, which handleUri forwards here, is ignored.
        if (url != null && url.startsWith("bytedance://")) {
            try {
                // The URL must match exactly, trailing slash included; the page answers the fetch
                // by sending a private/setresult URL back through the bridge.
                if (url.equals("bytedance://dispatch_message/")) {
                    WebView webView = getWebView();
                    if (webView != null) {
                        webView.loadUrl("javascript:ToutiaoJSBridge._fetchQueue()");
                    }
                } else if (url.startsWith("bytedance://private/setresult/")) {
                    String prefix = "bytedance://private/setresult/";
                    int startPos = prefix.length();
                    // The key runs from the end of the prefix to the first '&' and the value is
                    // everything after it, so "…/setresult/SCENE_FETCHQUEUE&abc" gives key
                    // SCENE_FETCHQUEUE and value "abc". indexOf returns either -1 or at least
                    // startPos, so a positive result means a separator was found.
                    int endPos = url.indexOf('&', startPos);
                    if (endPos > 0) {
                        String key = url.substring(startPos, endPos);
                        String value = url.substring(endPos + 1);

                        if (key.equals("SCENE_FETCHQUEUE")) {
                            if (value.length() > 0) {
                                parseFetchQueue(value);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Routes a URI by its host; when reached through handleMsg it runs on the main thread. Unknown
     * hosts are ignored, and an exception from any handler is logged rather than thrown.
     */
    public void handleUri(Uri uri) {
        if (uri != null) {
            try {
                String host = uri.getHost();
                if ("private".equals(host) || "dispatch_message".equals(host)) {
                    handleBridgeUrl(uri.toString());
                } else if ("console".equals(host)) {
                    logJsMessage(uri);
                } else if ("request".equals(host)) {
                    handleRequest(uri);
                } else if ("track_event".equals(host) || "track_events".equals(host)) {
                    handleTrackEvent(uri);
                } else if ("refreshHeight".equals(host)) {
                    handleRefreshHeight(uri);
                } else if ("refreshWidget".equals(host)) {
                    handleRefreshWidget();
                } else if ("hideWidget".equals(host)) {
                    handleHideWidget(uri);
                }
            } catch (Exception e) {
                Logger.warn(TAG, "handleUri exception: " + e);
            }
        }
    }

    /**
     * 以bytedance://开头的url交给reportLocalEvent处理
     */
    public void dispatchUrl(String url) {
        // sslocal URLs are not forwarded here, although isBridgeUri accepts them when they are
        // passed to reportLocalEvent directly.
        if (url != null && url.startsWith("bytedance://")) {
            reportLocalEvent(url);
        }
    }

    /**
     * Called by page script through the JavaScript interface on a thread other than the main
     * thread, so it only validates the URI and posts it to the handler. It returns true when the
     * URI was accepted and queued.
     */
    @JavascriptInterface
    public boolean reportLocalEvent(String url) {
        Logger.debug(TAG, "reportLocalEvent: " + url);
        if (!StringUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (isBridgeUri(uri)) {
                    Message message = handler.obtainMessage(MSG_JS_HANDLE_URI);
                    message.obj = uri;
                    handler.sendMessage(message);
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Wraps params as {"__msg_type": "callback", "__callback_id": id, "__params": params} for the
     * page's bridge handler; __params is left out when null, and failures are swallowed.
     */
    protected void sendCallback(String callbackId, JSONObject paramsObj) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("__msg_type", "callback");
            jsonObject.put("__callback_id", callbackId);
            if (paramsObj != null) {
                jsonObject.put("__params", paramsObj);
            }
            sendToJs(jsonObject);
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Sends a named event as {"__msg_type": "event", "__event_id": type, "__params": params}; an
     * empty type sends nothing.
     */
    public void sendEvent(String type, JSONObject paramsObj) {
        try {
            if (!StringUtils.isEmpty(type)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("__msg_type", "event");
                jsonObject.put("__event_id", type);
                if (paramsObj != null) {
                    jsonObject.put("__params", paramsObj);
                }
                sendToJs(jsonObject);
            }
        } catch (Exception e) {

        }
    }

    /**
     * A null map sends the event without __params.
     */
    public void sendEvent(String type, Map<String, Object> params) {
        sendEvent(type, params != null ? new JSONObject(params) : null);
    }

    /**
     * Font and theme changes go out as DOM custom events through dispatchCustomEvent, not as
     * bridge events through sendEvent.
     */
    public void notifyFontChanged(String fontSize) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("fontSize", fontSize);
        dispatchCustomEvent("FontChanged", eventParams);
    }

    public void notifyThemeChanged(String dayMode) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("dayMode", dayMode);
        dispatchCustomEvent("ThemeChanged", eventParams);
    }

    /**
     * Runs on the main looper. A message whose obj has the wrong type is skipped and an unknown
     * what is ignored. Each handler's exception is swallowed, so one bad message does not block
     * the ones after it.
     */
    @Override
    public void handleMsg(Message message) {
        if (message == null) {
            return;
        }
        switch (message.what) {
            case MSG_JS_HANDLE_URI:
                Uri uri = null;
                try {
                    if (message.obj instanceof Uri) {
                        uri = (Uri) message.obj;
                    }
                    if (uri != null) {
                        handleUri(uri);
                    }
                } catch (Exception e) {
                }
                break;
            case MSG_JS_HANDLE_JSMESSAGE:
                JsMessage msg = null;
                try {
                    if (message.obj instanceof JsMessage) {
                        msg = (JsMessage) message.obj;
                        handleCallMessage(msg);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }
}
