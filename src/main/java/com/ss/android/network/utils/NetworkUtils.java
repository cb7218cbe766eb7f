/*
 * Answers three kinds of questions from shared static state: what connection the device has, how
 * to send an HTTP request, and which error code and text a failure maps to. Every GET and POST
 * ends in execute. That method runs the call on a shared OkHttp client whose interceptor applies
 * ServerSetting, copies the response headers when asked, rejects statuses outside 2xx unless
 * download asked otherwise, reads the body under an optional size cap and reports each outcome to
 * the registered log listeners. Until setAppContext is called, addCommonParams adds no stored ids,
 * connection or radio values, and listeners receive a null context.
 */
package com.ss.android.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.ss.android.article.base.R;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.ServerSetting;
import com.ss.android.network.connectivity.NetworkType;
import com.ss.android.network.http.ContentEncoding;
import com.ss.android.network.monitor.INetworkLogListener;
import com.ss.android.utils.app.AppInfoUtils;
import com.ss.android.utils.kit.Logger;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Connectivity, the app's plain HTTP calls (over OkHttp, through {@link ServerSetting}), the
 * common request parameters and the error codes the screens show.
 */
public class NetworkUtils {
    /**
     * Codes a screen passes to getErrorStringRes to pick its message; getErrorCode chooses among
     * them for a thrown failure.
     */
    public static final int ERROR_NO_CONNECTION = 12;
    public static final int ERROR_CONNECT_TIMEOUT = 13;
    public static final int ERROR_NETWORK_TIMEOUT = 14;
    public static final int ERROR_NETWORK = 15;
    public static final int ERROR_SERVER = 16;
    public static final int ERROR_API = 17;
    public static final int ERROR_UNKNOWN = 18;

    /** Error types: what failed, as getErrorType tells it. */
    public static final int TYPE_DATA = 1;
    public static final int TYPE_NETWORK = 2;
    public static final int TYPE_HTTP = 3;

    /**
     * Connecting may take 15 s and reading 30 s. Every request sent through this client passes
     * ServerSetting.INTERCEPTOR, so setting that property moves all of these calls at once.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(ServerSetting.INTERCEPTOR)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Same settings and interceptor, but a 3xx answer is returned instead of followed; execute
     * then treats it as unsuccessful and throws HttpResponseException.
     */
    private static final OkHttpClient noRedirectClient = client.newBuilder().followRedirects(false).build();
    /**
     * Copy-on-write lets log iterate on a request thread while another thread adds a listener.
     */
    private static final List<INetworkLogListener> logListeners = new CopyOnWriteArrayList<INetworkLogListener>();
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");
    /**
     * Written by setAppContext and read on request threads, hence volatile.
     */
    private static volatile Context appContext;

    /** The app's HTTP client: every request it sends goes through {@link ServerSetting}. */
    public static OkHttpClient getHttpClient() {
        return client;
    }

    /** The application context the common parameters and the request log use. */
    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ---- connectivity ----

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager the info is null, and callers treat that as no connection.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = context != null ? activeNetwork(context) : null;
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NetworkType.WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        // Same answer as isWifi, including for ethernet.
        return isWifi(context);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkType type = getNetworkType(context);
        // True for generic MOBILE and for 2G, 3G and 4G, which also covers the non-mobile
        // transports that getNetworkType reports as MOBILE.
        return type != NetworkType.NONE && type != NetworkType.WIFI;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = context != null ? activeNetwork(context) : null;
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Ethernet is reported as WIFI, so on a wired link isWifi is true and the "ac" parameter
        // is "wifi".
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.WIFI;
        }
        // Any other transport that is connected but not cellular is reported as plain MOBILE.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.MOBILE;
        }
        // Only the cellular subtypes listed below are named outright; every other known subtype,
        // such as UMTS or HSPA, falls to the default and counts as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // The enum has no 5G value, so NR is reported as 4G.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // An unknown subtype stays generic, so the "ac" parameter is "mobile" rather than
                // a guessed generation.
                return NetworkType.MOBILE;
            default:
                return NetworkType.MOBILE_3G;
        }
    }

    /** The "ac" request parameter: wifi, 2g, 3g, 4g or mobile; null without a connection. */
    public static String getNetworkAccess(Context context) {
        switch (getNetworkType(context)) {
            case WIFI:
                return "wifi";
            case MOBILE_2G:
                return "2g";
            case MOBILE_3G:
                return "3g";
            case MOBILE_4G:
                return "4g";
            case MOBILE:
                return "mobile";
            default:
                // NONE gives null, and DefaultParamsListener then leaves "ac" out.
                return null;
        }
    }

    /** The mobile radio's name (LTE, HSPA ...), or null off mobile data. */
    public static String getRadioType(Context context) {
        NetworkInfo info = context != null ? activeNetwork(context) : null;
        // Gives a value only when the active network is cellular.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return null;
        }
        return info.getSubtypeName();
    }

    /** No uuid: nothing, or only zeros (what a device without one reports). */
    public static boolean isEmptyUuid(String uuid) {
        // For example, "00000000-0000-0000-0000-000000000000" becomes "" once zeros and hyphens
        // are removed, so it counts as empty, while "0a" leaves "a" and does not.
        return uuid == null || uuid.replace("0", "").replace("-", "").trim().isEmpty();
    }

    // ---- common parameters ----

    /**
     * Adds the device's and the app's parameters to an address: the ids and app values the app
     * stored (AppInfoUtils), then the connection, device, system and time zone.
     */
    public static class DefaultParamsListener {
        private final Context context;

        public DefaultParamsListener(Context context) {
            this.context = context;
        }

        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();
            // Stored values are collected in their own map first so their keys can be renamed on
            // the way in.
            Map<String, String> stored = new HashMap<String, String>();
            if (context != null) {
                AppInfoUtils.fillIdMap(context, stored);
            }
            for (Map.Entry<String, String> entry : stored.entrySet()) {
                // The stored install_id key is sent as "iid"; other stored keys keep their names.
                params.put("install_id".equals(entry.getKey()) ? "iid" : entry.getKey(), entry.getValue());
            }
            String access = getNetworkAccess(context);
            if (access != null) {
                params.put("ac", access);
            }
            params.put("device_platform", "android");
            params.put("device_type", Build.MODEL);
            params.put("os", "android");
            params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
            String release = Build.VERSION.RELEASE;
            if (release != null) {
                // Caps the value at ten characters: "12.0.1-beta" (eleven) is sent as
                // "12.0.1-bet".
                params.put("os_version", release.length() > 10 ? release.substring(0, 10) : release);
            }
            TimeZone timeZone = Calendar.getInstance().getTimeZone();
            // The raw offset in seconds, without daylight saving: UTC+8 gives 28800000 / 1000 =
            // 28800.
            params.put("tz_offset", String.valueOf(timeZone.getRawOffset() / 1000));
            params.put("tz_name", timeZone.getID());
            params.put("sys_language", Locale.getDefault().getLanguage());
            params.put("sys_region", Locale.getDefault().getCountry());
            String radio = getRadioType(context);
            if (radio != null) {
                params.put("radio", radio);
            }
            return params;
        }

        /** The address with the parameters it does not carry yet. */
        public String addParams(String url) {
            HttpUrl parsed = url != null ? HttpUrl.parse(url) : null;
            // A null or unparseable address comes back as it was, with no parameters added.
            if (parsed == null) {
                return url;
            }
            HttpUrl.Builder builder = parsed.newBuilder();
            for (Map.Entry<String, String> entry : getParams().entrySet()) {
                // A name already in the query keeps the caller's value, and null values are
                // skipped. Running addParams twice on one address therefore adds nothing the
                // second time.
                if (parsed.queryParameter(entry.getKey()) == null && entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return builder.build().toString();
        }
    }

    public static String addCommonParams(String url) {
        // Builds a new listener on each call, so "ac" and "radio" reflect the connection at the
        // moment of the call.
        return new DefaultParamsListener(appContext).addParams(url);
    }

    // ---- HTTP ----

    public static String executeGet(int maxBytes, String url) throws Exception {
        // A maxBytes of -1 means no cap. Common parameters are added here too; names the address
        // already carries are skipped, so an address passed through addCommonParams beforehand
        // gains no duplicates.
        return requestString(maxBytes, url, false, true, null, null, true);
    }

    public static String executeGet(Context context, DefaultParamsListener params, String url) throws Exception {
        // The listener's parameters go in first, then executeGet adds the common ones, skipping
        // names already present.
        return executeGet(-1, params != null ? params.addParams(url) : url);
    }

    public static String requestString(int maxBytes, String url) throws Exception {
        return executeGet(maxBytes, url);
    }

    /**
     * GETs {@code url} and returns its body as text. A status other than 2xx throws
     * HttpResponseException (after the response headers are copied), a body over
     * {@code maxBytes} (when above 0) throws IOException.
     *
     * @param addCommonParams add the device and app parameters first
     * @param acceptGzip      let the server compress the body
     * @param requestHeaders  extra headers, or null
     * @param responseHeaders receives the response's headers, or null
     * @param followRedirects follow 3xx answers
     */
    public static String requestString(int maxBytes, String url, boolean addCommonParams, boolean acceptGzip,
                                       List<Header> requestHeaders, HeaderGroup responseHeaders,
                                       boolean followRedirects) throws Exception {
        Request.Builder builder = new Request.Builder().url(addCommonParams ? addCommonParams(url) : url);
        if (requestHeaders != null) {
            for (Header header : requestHeaders) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        // Without this header OkHttp requests gzip itself and unzips the body; "identity" asks the
        // server for the body uncompressed.
        if (!acceptGzip) {
            builder.header("Accept-Encoding", "identity");
        }
        // When redirects are off, a 3xx answer throws HttpResponseException, because only 2xx
        // passes execute.
        NetworkResponse response = execute(followRedirects ? client : noRedirectClient, builder.build(),
                maxBytes, responseHeaders);
        // Decoded with the charset the Content-Type names, or UTF-8 when it names none or one that
        // is not supported.
        return new String(response.body, charset(response.contentType));
    }

    public static String postForm(int maxBytes, String url, List<? extends NameValuePair> params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (NameValuePair pair : params) {
            // A null value is sent as an empty field rather than dropped.
            form.add(pair.getName(), pair.getValue() != null ? pair.getValue() : "");
        }
        return post(maxBytes, url, form.build());
    }

    public static String postData(int maxBytes, String url, byte[] data, ContentEncoding encoding,
                                  String contentType) throws Exception {
        byte[] payload = data;
        // The whole payload is compressed in memory before sending, and the gzip Content-Encoding
        // header is added so the server knows to inflate it.
        if (encoding == ContentEncoding.GZIP) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            payload = out.toByteArray();
        }
        RequestBody body = RequestBody.create(MediaType.parse(contentType), payload);
        return post(maxBytes, url, body, encoding == ContentEncoding.GZIP ? "gzip" : null);
    }

    private static String post(int maxBytes, String url, RequestBody body) throws Exception {
        return post(maxBytes, url, body, null);
    }

    private static String post(int maxBytes, String url, RequestBody body, String contentEncoding) throws Exception {
        // Posts always use the redirect-following client and always require a 2xx status.
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (contentEncoding != null) {
            builder.header("Content-Encoding", contentEncoding);
        }
        NetworkResponse response = execute(client, builder.build(), maxBytes, null);
        return new String(response.body, charset(response.contentType));
    }

    /** GETs {@code url} whole, whatever its status; null when it cannot be reached. */
    public static NetworkResponse download(String url, int maxBytes, List<Header> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Header header : headers) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        try {
            // requireSuccess is false here, so a 404 or 304 comes back with its statusCode set
            // instead of throwing. Only a transport failure, or a body over the cap, gives null.
            return execute(client, builder.build(), maxBytes, null, false);
        } catch (Exception e) {
            Logger.w("NetworkUtils", "download " + url + ": " + e);
            return null;
        }
    }

    private static NetworkResponse execute(OkHttpClient httpClient, Request request, int maxBytes,
                                           HeaderGroup responseHeaders) throws Exception {
        return execute(httpClient, request, maxBytes, responseHeaders, true);
    }

    private static NetworkResponse execute(OkHttpClient httpClient, Request request, int maxBytes,
                                           HeaderGroup responseHeaders, boolean requireSuccess) throws Exception {
        // The latency covers both the call and the body read, so it includes download time.
        long start = System.currentTimeMillis();
        String url = request.url().toString();
        // Try-with-resources closes the response even when the status check or the body read
        // throws.
        try (Response response = httpClient.newCall(request).execute()) {
            // Headers are copied before the status check, so the caller has them even when a
            // failing status then throws.
            if (responseHeaders != null) {
                for (int i = 0; i < response.headers().size(); i++) {
                    responseHeaders.addHeader(new BasicHeader(response.headers().name(i), response.headers().value(i)));
                }
            }
            if (requireSuccess && !response.isSuccessful()) {
                // The status code travels in the exception; getErrorCode maps 500 and above to 16
                // and any other status to 15.
                throw new HttpResponseException(response.code(), response.message());
            }
            NetworkResponse result = new NetworkResponse();
            // The final address after any redirects, which can differ from the requested one that
            // is logged.
            result.url = response.request().url().toString();
            result.statusCode = response.code();
            result.contentType = response.header("Content-Type");
            result.body = readBody(response.body(), maxBytes);
            // Listeners receive the address as built here, before the interceptor applies
            // ServerSetting.
            log(url, true, System.currentTimeMillis() - start, null, result);
            return result;
        } catch (Exception e) {
            // Failures are reported to listeners with no body and then rethrown unchanged, so
            // callers still see the original exception.
            log(url, false, System.currentTimeMillis() - start, e, null);
            throw e;
        }
    }

    private static byte[] readBody(ResponseBody body, int maxBytes) throws IOException {
        if (body == null) {
            return new byte[0];
        }
        BufferedSource source = body.source();
        // request(n) is true once n bytes can be buffered, so the check trips only when the body
        // exceeds the cap: with maxBytes 1024, a 1025-byte body throws and a 1024-byte body
        // passes. A cap of zero or below reads the whole body.
        if (maxBytes > 0 && source.request(maxBytes + 1L)) {
            throw new IOException("response longer than " + maxBytes + " bytes");
        }
        return source.readByteArray();
    }

    private static void log(String url, boolean success, long latency, Throwable error, NetworkResponse response) {
        Context context = appContext;
        String text = null;
        if (response != null && response.body != null) {
            // The body is decoded for listeners with the same charset rule used for callers.
            text = new String(response.body, charset(response.contentType));
        }
        for (INetworkLogListener listener : logListeners) {
            listener.onNetworkLog(context, "API", success, url, latency, error, text);
        }
    }

    private static Charset charset(String contentType) {
        Pair<String, String> parsed = parseContentType(contentType);
        // Without a usable charset in the type, the text is read as UTF-8.
        if (parsed != null && parsed.second != null && Charset.isSupported(parsed.second)) {
            return Charset.forName(parsed.second);
        }
        return Charset.forName("UTF-8");
    }

    public static void addLogListener(INetworkLogListener listener) {
        // A listener already in the list is not added again.
        if (listener != null && !logListeners.contains(listener)) {
            logListeners.add(listener);
        }
    }

    /** Adds a Referer and, for a cached copy, its ETag as If-None-Match. */
    public static void addHeaders(List<Header> headers, String referer, String etag) {
        // Null or empty values add no header.
        if (referer != null && !referer.isEmpty()) {
            headers.add(new BasicHeader("Referer", referer));
        }
        if (etag != null && !etag.isEmpty()) {
            headers.add(new BasicHeader("If-None-Match", etag));
        }
    }

    /** The max-age of the Cache-Control header in seconds, or -1 when there is none. */
    public static long getMaxAge(HeaderGroup headers) {
        // Only the first Cache-Control header is read.
        Header header = headers != null ? headers.getFirstHeader("Cache-Control") : null;
        if (header == null || header.getValue() == null) {
            return -1;
        }
        Matcher matcher = MAX_AGE.matcher(header.getValue());
        // "public, max-age=600" gives 600; a header without max-age gives -1.
        return matcher.find() ? Long.parseLong(matcher.group(1)) : -1;
    }

    /** "text/html; charset=UTF-8" as (text/html, UTF-8); null for null. */
    public static Pair<String, String> parseContentType(String contentType) {
        if (contentType == null) {
            return null;
        }
        // For example, "text/html; charset=\"utf-8\"" gives (text/html, utf-8) once the quotes are
        // stripped. If charset appears more than once, the last one wins.
        String[] parts = contentType.split(";");
        String mime = parts[0].trim();
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.toLowerCase(Locale.US).startsWith("charset=")) {
                charset = part.substring("charset=".length()).replace("\"", "").trim();
            }
        }
        // An empty type before the first ";" is returned as null.
        return new Pair<String, String>(mime.isEmpty() ? null : mime, charset);
    }

    // ---- errors ----

    /**
     * The error code a failed request shows: 12 no connection, 13 connect timeout, 14 read
     * timeout, 15 network error, 16 server error, 18 anything else.
     */
    public static int getErrorCode(Context context, Throwable t) {
        // Connectivity is checked first, so while offline every failure reports 12, even a
        // timeout.
        if (context != null && !isNetworkAvailable(context)) {
            return ERROR_NO_CONNECTION;
        }
        if (t instanceof SocketTimeoutException) {
            String message = t.getMessage();
            // A timeout whose message mentions "connect" gives 13; any other timeout gives 14.
            return message != null && message.toLowerCase(Locale.US).contains("connect")
                    ? ERROR_CONNECT_TIMEOUT : ERROR_NETWORK_TIMEOUT;
        }
        if (t instanceof UnknownHostException) {
            return ERROR_NO_CONNECTION;
        }
        if (t instanceof HttpResponseException) {
            // For example, a 503 gives 16 and a 404 gives 15.
            return ((HttpResponseException) t).getStatusCode() >= 500 ? ERROR_SERVER : ERROR_NETWORK;
        }
        // This comes after the more specific checks, because SocketTimeoutException,
        // UnknownHostException and HttpResponseException are all IOExceptions and would otherwise
        // end here.
        if (t instanceof IOException) {
            return ERROR_NETWORK;
        }
        return ERROR_UNKNOWN;
    }

    public static int checkApiException(Context context, Throwable t) {
        return getErrorCode(context, t);
    }

    /** What failed: the data (1), the network (2) or the HTTP exchange (3). */
    public static int getErrorType(Throwable t, String response) {
        // Checked before IOException because HttpResponseException is itself an IOException.
        if (t instanceof HttpResponseException) {
            return TYPE_HTTP;
        }
        if (t instanceof IOException) {
            return TYPE_NETWORK;
        }
        return TYPE_DATA;
    }

    /** The text shown for an error code. */
    public static int getErrorStringRes(int errorCode) {
        // Any code not listed, including 18, shows the unknown-error text.
        switch (errorCode) {
            case ERROR_NO_CONNECTION:
                return R.string.ss_error_no_connections;
            case ERROR_CONNECT_TIMEOUT:
                return R.string.ss_error_connect_timeout;
            case ERROR_NETWORK_TIMEOUT:
                return R.string.ss_error_network_timeout;
            case ERROR_NETWORK:
                return R.string.ss_error_network_error;
            case ERROR_SERVER:
                return R.string.ss_error_server_error;
            case ERROR_API:
                return R.string.ss_error_api_error;
            default:
                return R.string.ss_error_unknown;
        }
    }

    public static int getErrorMessage(int errorCode) {
        // Returns the same string resource as getErrorStringRes.
        return getErrorStringRes(errorCode);
    }
}
