/*
 * Holds the static setup shared by all API calls: one OkHttpClient whose ApiClientInterceptor
 * rewrites each request, and two Retrofit builders on that client, one converting with Gson and
 * one returning raw String bodies. The setters store the app config, locale, user agent, URL
 * interceptor and observer that addCommonParams and the interceptor read on every request, so a
 * change applies to requests made after it. executeRequest runs a call synchronously and returns
 * its body or null, sending the outcome as an analytics event through reportResponse or
 * reportFailure.
 */
package com.ss.android.framework.network2;

import android.content.Context;
import android.os.Build;
import android.support.v4.text.ICUCompat;
import android.webkit.CookieManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.network.ServerSetting;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.AppConfig;
import com.ss.android.utils.app.AppInfoUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.LanguageUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{
  /**
   * The configured locale, US until setLocale; it feeds the language and region parameters, while
   * sys_language and sys_region come from the device default.
   */
  private static Locale locale;
  private static boolean youtubeEnabled;
  private static RequestInterceptor interceptor;
  /**
   * Held weakly, so the observer is not kept alive; once it is collected, its hook is skipped.
   */
  private static WeakReference<RequestObserver> observerRef;
  /**
   * While null, addCommonParams, reportResponse and reportFailure return without doing anything.
   */
  private static AppConfig appInfo;
  protected static CookieManager cookieManager;
  protected static Interceptor networkInterceptor;
  protected static OkHttpClient httpClient;
  protected static String userAgent;
  protected static Retrofit.Builder gsonRetrofitBuilder;
  protected static Retrofit.Builder jsonRetrofitBuilder;

  static
  {
    youtubeEnabled = false;
    locale = Locale.US;

    cookieManager = CookieManager.getInstance();
    networkInterceptor = new ApiClientInterceptor();
    // OkHttp runs application interceptors in the order added, so ServerSetting.INTERCEPTOR sees
    // the URL after the common parameters are added.
    httpClient = new OkHttpClient.Builder()
      .addInterceptor(networkInterceptor)
      .addInterceptor(ServerSetting.INTERCEPTOR)
      .build();
    // Retrofit requires a base URL, and relative endpoint paths resolve against it. Both builders
    // share httpClient, so both get the same interceptors.
    gsonRetrofitBuilder = new Retrofit.Builder()
      .baseUrl("http://api.example/")
      .addConverterFactory(GsonConverterFactory.create())
      .client(httpClient);
    jsonRetrofitBuilder = new Retrofit.Builder()
      .baseUrl("http://api.example/")
      .addConverterFactory(new JsonConverterFactory())
      .client(httpClient);
  }

  public static HttpUrl.Builder applyInterceptor(HttpUrl.Builder urlBuilder)
  {
    // The interceptor's returned builder replaces the given one; with no interceptor or a null
    // builder, the input comes back unchanged.
    if ((urlBuilder != null) && (interceptor != null)) {
      urlBuilder = interceptor.applyRequest(urlBuilder);
    }
    return urlBuilder;
  }

  protected static <T> void reportResponse(Request request, Response<T> response, long latency)
  {
    if ((request == null) || (response == null) || (appInfo == null)) {
      return;
    }
    okhttp3.Response rawResponse = response.raw();
    if (rawResponse == null) {
      return;
    }
    boolean successful = rawResponse.isSuccessful();
    Map<String, String> report = new HashMap<>();
    report.put("HTTP Host", request.url().host());
    report.put("HTTP Path", request.url().encodedPath());
    report.put("HTTP Endpoint", "API");
    // Only String bodies, from the JSON converter builder, are reported; typed Gson bodies return
    // here without an event.
    if (!(response.body() instanceof String)) {
      return;
    }
    try
    {
      String body = (String)response.body();
      JSONObject json = new JSONObject(body);
      // A 2xx response whose JSON message is "success" logs its latency in seconds, so 1234 ms
      // becomes "1.234". Any other 2xx body counts as a data failure, and a non-2xx response as an
      // HTTP failure with its status code.
      if ((successful) && (json.has("message")) && ("success".equals(json.getString("message"))))
      {
        report.put("HTTP Latency", String.valueOf(latency / 1000.0D));
        AnalyticsFacade.trackUmengEvent(appInfo.getContext().getApplicationContext(), "HTTP_Log", report);
        return;
      }
      if (successful)
      {
        report.put("HTTP Failure Type", "Response Data");
        AnalyticsFacade.trackUmengEvent(appInfo.getContext().getApplicationContext(), "HTTP_Failure", report);
        return;
      }
      report.put("HTTP Failure Type", "HTTP");
      report.put("HTTP Status", String.valueOf(rawResponse.code()));
      AnalyticsFacade.trackUmengEvent(appInfo.getContext().getApplicationContext(), "HTTP_Failure", report);
      return;
    }
    catch (Exception e)
    {
      // Body text that does not parse as JSON, or any other thrown error, counts as a data
      // failure.
      report.put("HTTP Failure Type", "Response Data");
      AnalyticsFacade.trackUmengEvent(appInfo.getContext().getApplicationContext(), "HTTP_Failure", report);
    }
  }

  public static void setInterceptor(RequestInterceptor requestInterceptor)
  {
    interceptor = requestInterceptor;
  }

  public static void setObserver(RequestObserver observer)
  {
    observerRef = new WeakReference<>(observer);
  }

  public static void setAppInfo(AppConfig config)
  {
    appInfo = config;
  }

  public static void setUserAgent(String agent)
  {
    // A new String is built only when some character was replaced; otherwise the given one is
    // kept.
    boolean replaced = false;
    if (agent != null) {
      try
      {
        // Characters outside printable ASCII are replaced with '?'
        char[] chars = agent.toCharArray();
        int i = 0;
        int length = chars.length;
        while (i < length)
        {
          // Example: "App/1.0 é" becomes "App/1.0 ?", which OkHttp's header value checks accept.
          if ((chars[i] < ' ') || (chars[i] > '~'))
          {
            chars[i] = '?';
            replaced = true;
          }
          i += 1;
        }
        if (replaced) {
          agent = new String(chars);
        }
      }
      catch (Exception e)
      {
      }
    }
    userAgent = agent;
  }

  public static void setLocale(Locale newLocale)
  {
    locale = newLocale;
  }

  public static void setYoutubeEnabled(boolean enabled)
  {
    youtubeEnabled = enabled;
  }

  /**
   * Called by ApiClientInterceptor for each request; the observer runs first, then the common
   * parameters are appended. addQueryParameter appends, so a name already in the URL ends up with
   * a second value.
   */
  static void addCommonParams(HttpUrl.Builder urlBuilder)
  {
    if ((appInfo == null) || (urlBuilder == null)) {
      return;
    }
    RequestObserver observer = null;
    if (observerRef != null) {
      observer = observerRef.get();
    }
    if (observer != null) {
      observer.onRequestPrepared(appInfo, urlBuilder);
    }
    Map idMap = new HashMap();
    try
    {
      // The main process fills the id map through AppInfoUtils; other processes, or a failure
      // there, fall back to AppInfo.fillIdMap.
      if (AppUtils.isMainProcess(appInfo.getContext()))
      {
        AppInfoUtils.fillIdMap(appInfo.getContext(), idMap);
        if (Logger.debug()) {
          Logger.d("PushService", "idmap = " + StringUtils.mapToString(idMap));
        }
      }
      else
      {
        AppInfo.fillIdMap(idMap);
      }
    }
    catch (Exception e)
    {
      AppInfo.fillIdMap(idMap);
    }
    // Each id is added only when it is present and non-empty.
    String installId = (String)idMap.get("install_id");
    if (!StringUtils.isEmpty(installId)) {
      urlBuilder.addQueryParameter("iid", installId);
    }
    String deviceId = (String)idMap.get("device_id");
    if (!StringUtils.isEmpty(deviceId)) {
      urlBuilder.addQueryParameter("device_id", deviceId);
    }
    Context context = appInfo.getContext();
    if (context != null)
    {
      String access = NetworkUtils.getNetworkAccess(context);
      if (!StringUtils.isEmpty(access)) {
        urlBuilder.addQueryParameter("ac", access);
      }
    }
    String channel = appInfo.getChannel();
    if (channel != null) {
      urlBuilder.addQueryParameter("channel", channel);
    }
    urlBuilder.addQueryParameter("aid", String.valueOf(appInfo.getAid()));
    urlBuilder.addQueryParameter("app_version", appInfo.getVersionName());
    urlBuilder.addQueryParameter("device_platform", "android");
    urlBuilder.addQueryParameter("device_type", Build.MODEL);
    urlBuilder.addQueryParameter("os", "android");
    urlBuilder.addQueryParameter("os_api", String.valueOf(Build.VERSION.SDK_INT));
    try
    {
      String release = Build.VERSION.RELEASE;
      // Release strings longer than 10 characters are cut to their first 10; a shorter one such as
      // "4.4.2" passes unchanged.
      urlBuilder.addQueryParameter("os_version", (release != null) && (release.length() > 10) ? release.substring(0, 10) : release);
    }
    catch (Exception e)
    {
    }
    String uuid = appInfo.getUuid();
    if (!NetworkUtils.isEmptyUuid(uuid)) {
      urlBuilder.addQueryParameter("uuid", uuid);
    }
    String openUdid = (String)idMap.get("openudid");
    if (!StringUtils.isEmpty(openUdid)) {
      urlBuilder.addQueryParameter("openudid", openUdid);
    }
    TimeZone timeZone = Calendar.getInstance().getTimeZone();
    if (timeZone != null)
    {
      // Raw offset in seconds, with daylight saving ignored: UTC+8 gives 28800000 / 1000 = 28800.
      urlBuilder.addQueryParameter("tz_offset", String.valueOf(timeZone.getRawOffset() / 1000));
      urlBuilder.addQueryParameter("tz_name", timeZone.getID());
    }
    String sysLanguage = Locale.getDefault().getLanguage();
    if (!StringUtils.isEmpty(sysLanguage)) {
      urlBuilder.addQueryParameter("sys_language", sysLanguage);
    }
    String sysRegion = Locale.getDefault().getCountry();
    if (!StringUtils.isEmpty(sysRegion)) {
      urlBuilder.addQueryParameter("sys_region", sysRegion);
    }
    // Joins the configured locale's language with its likely script, such as "en-Latn" for
    // English, before LanguageUtils normalizes the result.
    String languageTag = locale.getLanguage() + "-" + ICUCompat.maximizeAndGetScript(locale);
    String language = LanguageUtils.normalizeLanguage(languageTag);
    if (!StringUtils.isEmpty(languageTag)) {
      urlBuilder.addQueryParameter("language", language);
    }
    String region = locale.getCountry();
    if (!StringUtils.isEmpty(region)) {
      urlBuilder.addQueryParameter("region", region);
    }
    String radio = NetworkUtils.getRadioType(context);
    if (!StringUtils.isEmpty(radio)) {
      urlBuilder.addQueryParameter("radio", radio);
    }
    // Sent on every request as 1 or 0.
    urlBuilder.addQueryParameter("youtube", youtubeEnabled ? "1" : "0");
  }

  /**
   * Blocks the calling thread while the call runs, and returns null when the call throws. A
   * non-2xx response also yields null, since Retrofit delivers such bodies through errorBody
   * instead.
   */
  protected <T> T executeRequest(Call<T> call)
  {
    T result = null;
    Request request = null;
    try
    {
      request = call.request();
      long startTime = System.currentTimeMillis();
      Response<T> response = call.execute();
      long latency = System.currentTimeMillis() - startTime;
      Logger.d("ApiClient", "network latency: " + latency / 1000.0D);
      reportResponse(request, response, latency);
      result = response.body();
    }
    catch (Exception e)
    {
      // request stays null if call.request() itself threw, and reportFailure then skips the event.
      reportFailure(request, e);
    }
    return result;
  }

  /**
   * Reports a thrown call as a network failure, using the exception's message as the failure type.
   */
  protected void reportFailure(Request request, Exception exception)
  {
    if ((request == null) || (exception == null) || (appInfo == null)) {
      return;
    }
    Map<String, String> report = new HashMap<>();
    report.put("HTTP Host", request.url().host());
    report.put("HTTP Path", request.url().encodedPath());
    report.put("HTTP Endpoint", "API");
    report.put("HTTP Failure Type", "Network");
    report.put("Network Failure Type", exception.getMessage());
    AnalyticsFacade.trackUmengEvent(appInfo.getContext().getApplicationContext(), "HTTP_Failure", report);
  }
}
