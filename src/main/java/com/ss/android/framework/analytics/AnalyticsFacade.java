/*
 * Static entry point that routes app events to the AppInfo recorder, Amplitude and Umeng. init
 * sets Umeng debug mode and encryption and, when given an Activity while AppInfo already has an
 * app key and device id, creates the Amplitude client; updateUser later rebuilds or updates that
 * client as the ids arrive. Events tracked before both ids exist are queued in pendingEvents and
 * replayed by sendPendingEvents. recordActiveTime and recordStayTime bracket a foreground session
 * through sessionStartTime and a last-active timestamp kept in SharedPreferences.
 */
package com.ss.android.framework.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.MetaDataReader;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsFacade {
  /**
   * App key the current Amplitude client was initialized with; updateUser compares against it to
   * decide whether to build a new client.
   */
  private static String appKey;
  public static com.amplitude.api.AmplitudeClient amplitude = null;
  public static Application application;
  /**
   * Wall-clock start of the current session in milliseconds; 0 means no session is open.
   */
  public static long sessionStartTime = 0;
  public static String prefsName = "app_setting";
  public static String keyActiveTime = "key_active_time";
  /**
   * Events held back until AppInfo has both an app key and a device id; each keeps its context
   * until replayed.
   */
  public static List<PendingEvent> pendingEvents = new ArrayList<>();
  public static JSONObject deviceInfo = null;

  public static void flush() {
    if (amplitude != null) {
      amplitude.uploadEvents();
    }
  }

  public static synchronized void init(Context context) {
    // Debug mode comes from the logger or from the meta_umeng_channel metadata equal to
    // "local_test"; it also turns Umeng encryption off.
    final boolean DEBUG = Logger.isDebug() || "local_test".equals(MetaDataReader.getInstance(context.getApplicationContext()).getMetaData("meta_umeng_channel"));

    AnalyticsConfig.enableEncrypt(!DEBUG);
    MobclickAgent.setDebugMode(DEBUG);
    if (DEBUG) {
      String deviceInfo = buildDeviceInfo(context);
      Log.d("AppLog", "umeng device info: " + deviceInfo);
    }

    // This device info is later merged into every Amplitude event and set as the user properties
    // of each client.
    deviceInfo = AppInfo.collectDeviceInfo(context);
    if (context.getApplicationContext() instanceof Application) {
      application = (Application) context.getApplicationContext();
    }

    // An Activity overrides the application taken from the application context, and only this path
    // lets init create the Amplitude client.
    if (context instanceof Activity) {
      application = ((Activity) context).getApplication();
      if (!StringUtils.isEmpty(AppInfo.getAppKey()) && !StringUtils.isEmpty(AppInfo.getDeviceId())) {
        amplitude = new com.amplitude.api.AmplitudeClient();
        amplitude.initialize(context, AppInfo.getAppKey(), null, null, false, NetworkUtils.getHttpClient()).enableForegroundTracking(application);
        amplitude.setDeviceId(AppInfo.getDeviceId());
        amplitude.setUserId(AppInfo.getUserId());
        amplitude.setUserProperties(deviceInfo);
        appKey = AppInfo.getAppKey();
      }
    }
  }

  /**
   * Records the event through AppInfo.recordEvent and, unless the name is blocked, logs it to
   * Amplitude as well. An empty event name or a null context drops the event silently, and an
   * empty type defaults to "Amplitude".
   */
  public static void trackEventFrom(Context context, String type, String eventName, JSONObject properties) {
    if (!StringUtils.isEmpty(eventName)) {
      // Amplitude can not track event if api key or device id is null, cache events for later
      if (TextUtils.isEmpty(type)) {
        type = "Amplitude";
      }
      if (null != context) {
        if (StringUtils.isEmpty(AppInfo.getAppKey()) || StringUtils.isEmpty(AppInfo.getDeviceId())) {
          PendingEvent pe = new PendingEvent(context, type, eventName, properties);
          pendingEvents.add(pe);
          return;
        }
        JSONObject params = AppInfo.getCommonProperties(context);
        AppInfo.recordEvent(context, type, eventName, null == properties ? null : properties.toString(), params);
        if(amplitude != null && !AppInfo.isEventBlocked(eventName)) {
          try {
            // Merge order is caller properties, then common params, then device info; which side
            // wins when keys clash is decided by AppUtils.mergeJson.
            JSONObject combined = AppUtils.mergeJson(properties, params);
            combined = AppUtils.mergeJson(combined, deviceInfo);
            amplitude.logEvent(eventName, combined);
            Logger.debug("Amplitude", "Amplitude " + eventName + " " + combined.toString());
          } catch (Exception e) {
            Logger.e("AppLog", "Amplitude error:" + e.getMessage());
          }
        }
      }
    }
  }

  /**
   * 统计友盟埋点
   */
  public static void trackUmengEvent(Context context, String eventId, Map<String,String> map){
    // A null map is replaced by an empty one; the entries reach the debug log only when debug
    // logging is on, otherwise the log shows just the braces.
    if(context == null || StringUtils.isEmpty(eventId)){
      return ;
    }
    if(map == null){
      map = new HashMap<>();
    }

    StringBuilder mapBuilder = new StringBuilder();
    mapBuilder.append("{\n");
    if(Logger.isDebug()){
      Iterator<Map.Entry<String,String>> it = map.entrySet().iterator();
      while (it.hasNext()){
        Map.Entry<String,String> entry = it.next();
        mapBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
      }
    }

    Logger.debug("Amplitude", "event: " + eventId + " \nmap:" + mapBuilder.append("}"));
    MobclickAgent.onEvent(context, eventId, map);
  }

  public static void trackEvent(Context context, String eventName, JSONObject properties) {
    trackEventFrom(context, "Amplitude", eventName, properties);
  }

  public static void setChannel(String channel) {
    AnalyticsConfig.setChannel(channel);
  }

  // Update Amplitude state
  public static void updateUser(String aid, String deviceId, String userId) {
    // Nothing changes unless both aid and deviceId are non-empty. The application field is set
    // by init, so init must have run first.
    if (!StringUtils.isEmpty(aid) && !StringUtils.isEmpty(deviceId)) {
      if (amplitude != null) {
        // A different key means a whole new client replaces the old one instead of reconfiguring
        // it.
        if (!aid.equals(appKey)) {
          amplitude = new com.amplitude.api.AmplitudeClient();
          amplitude.initialize(application.getApplicationContext(), aid, null, null, false, NetworkUtils.getHttpClient()).enableForegroundTracking(application);
          appKey = aid;
          amplitude.setDeviceId(deviceId);
          amplitude.setUserId(userId);
          amplitude.setUserProperties(deviceInfo);
        } else {
          // With the same key, the device id and user id are pushed only when they changed, while
          // user properties are reset on every call.
          if (!deviceId.equals(amplitude.getDeviceId())) {
            amplitude.setDeviceId(deviceId);
          }
          // An empty current user id is always overwritten, even when the new userId is also
          // empty.
          if (StringUtils.isEmpty(amplitude.getUserId()) || !amplitude.getUserId().equals(userId)) {
            amplitude.setUserId(userId);
          }
          amplitude.setUserProperties(deviceInfo);
        }
        Logger.debug("AppLog", "update Amplitude deviceID to " + deviceId + " userid: " + userId);
      } else {
        // No client exists yet, for example when init ran without an Activity or before the ids
        // were known, so one is built with the new key.
        amplitude = new com.amplitude.api.AmplitudeClient();
        amplitude.initialize(application.getApplicationContext(), aid, null, null, false, NetworkUtils.getHttpClient()).enableForegroundTracking(application);
        appKey = aid;
        amplitude.setDeviceId(deviceId);
        amplitude.setUserProperties(deviceInfo);
        amplitude.setUserId(userId);
      }
    }
  }

  /**
   * Replays only once both ids exist; trackEventFrom then no longer queues, so each event is sent
   * or dropped before the list is cleared.
   */
  public static void sendPendingEvents() {
    if (!StringUtils.isEmpty(AppInfo.getAppKey()) && !StringUtils.isEmpty(AppInfo.getDeviceId())) {
      if (null != pendingEvents && !pendingEvents.isEmpty()) {
        for (PendingEvent pe : pendingEvents) {
          trackEventFrom(pe.context, pe.platform, pe.eventName, pe.details);
        }
        pendingEvents.clear();
      }
    }
  }

  /**
   * Ends a session only once the app has left the foreground; a foreground call returns at once.
   * Duration is clamped at 0 when the clock reads earlier than the start, and for example a start
   * of 10000 and a now of 13500 logs a Stay Time of 3.5 seconds.
   */
  public synchronized static void recordStayTime(Context context) {
    if (AppUtils.isAppForeground(context, context.getPackageName())) {return;}
    if (sessionStartTime > 0) {
      try {
        long dur = System.currentTimeMillis() - sessionStartTime;
        if (dur < 0) {
          dur = 0;
        }
        JSONObject params = new JSONObject();
        params.put("Stay Time", dur / 1000.0);
        trackEvent(context, "App Stay", params);
      } catch (Exception e) {
      }
      // Clearing the start time and saving now as last-active lets the next recordActiveTime open
      // a new session and measure how long the app was away.
      sessionStartTime = 0;
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putLong(keyActiveTime,System.currentTimeMillis());
      editor.apply();
    }
  }

  /**
   * Always starts the AppInfo and Umeng sessions, but logs App Active only when no session start
   * is set. Elapsed Time is seconds since the last saved stay end, or 0 when none was saved; for
   * example, saved 60000 and now 180000 gives 120.0.
   */
  public static void recordActiveTime(Context context) {
    AppInfo.startSession(context);
    MobclickAgent.onResume(context);
    if(sessionStartTime <= 0) {
      sessionStartTime = System.currentTimeMillis();
      long lastActiveMs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(keyActiveTime,0);
      long elapsedTime = lastActiveMs != 0 ? (System.currentTimeMillis() - lastActiveMs) : 0;
      try {
        JSONObject params = new JSONObject();
        params.put("Elapsed Time", elapsedTime / 1000.0 );
        trackEvent(context,"App Active",params);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Only closes the AppInfo and Umeng sessions; stay time is logged separately by recordStayTime.
   */
  public static void onPause(Context context) {
    AppInfo.endSession(context);
    MobclickAgent.onPause(context);
  }

  /**
   * 构建设备信息
   */
  private static String buildDeviceInfo(Context context) {
    // Builds a JSON string holding mac and device_id, where device_id falls back from the
    // telephony id to the MAC address and then to ANDROID_ID; any exception makes the method
    // return null.
    String deviceInfo = null;
    try {
      JSONObject json = new JSONObject();
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // IMEI 或MEID
      String imei = manager.getDeviceId();
      // MAC地址（有可能为空）
      WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      String mac = wm.getConnectionInfo().getMacAddress();

      json.put("mac", mac);
      if (TextUtils.isEmpty(imei)) {
        imei = mac;
      }
      if (TextUtils.isEmpty(imei)) {
        // android.provider.Settings.Secure.ANDROID_ID
        imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      }
      json.put("device_id", imei);
      return json.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return deviceInfo;
  }
}
