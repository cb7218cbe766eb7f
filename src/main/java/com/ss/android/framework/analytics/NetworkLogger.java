/*
 * Turns the results of network requests into sampled analytics events. The singleton registers
 * itself with NetworkUtils when created, and for each reported request it checks on a computation
 * thread whether a sampling rule for the endpoint fires. It then builds a payload that classifies
 * the request as success or failure, and delivers it on the main thread to
 * AnalyticsFacade.trackEvent as an "HTTP Log" or "HTTP Failure" event.
 */
package com.ss.android.framework.analytics;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.content.Context;
import android.net.Uri;

import com.ss.android.framework.hybird.WapException;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.monitor.INetworkLogListener;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkLogger implements INetworkLogListener {
  // Singleton pattern
  public static volatile NetworkLogger instance = null;
  private NetworkLogger() {
    NetworkUtils.addLogListener(this);
  }

  /**
   * Double-checked locking on the volatile instance creates and registers the listener at most
   * once.
   */
  public static NetworkLogger getInstance() {
    if (instance == null) {
      synchronized (NetworkLogger.class) {
        if (instance == null) {
          instance = new NetworkLogger();
        }
      }
    }
    return instance;
  }

  /**
   * Sampling and payload building run off the main thread and only the tracking call runs on it. A
   * rule miss emits nothing, and a null payload is filtered out in onNext.
   */
  public void reportHttpEvent(final Context context, final String endpoint, final boolean success, final String url, final long latency, final Throwable ex, final String response, final boolean isUserCanceled, final long itemId) {
    Observable.create(
      new Observable.OnSubscribe<ReportPayload>() {
        @Override
        public void call(Subscriber<? super ReportPayload> subscriber) {
          if (findSamplingRule(endpoint, success, url) != null) {
            ReportPayload rp = buildReport(endpoint, success, url, latency, ex, response, isUserCanceled, itemId);
            subscriber.onNext(rp);
          }
          subscriber.onCompleted();
        }
      }
    ).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ReportPayload>() {
      @Override
      public void onCompleted() {
      }
      @Override
      public void onError(Throwable ex) {
        if (Logger.isDebug()) {
          ex.printStackTrace();
        }
      }
      @Override
      public void onNext(ReportPayload rp) {
        if (rp != null) {
          AnalyticsFacade.trackEvent(context, rp.type, rp.payload);
        }
      }
    });
  }

  /**
   * A failure to parse the response, including a null response, leaves isApiSuccess false.
   */
  final ReportPayload buildReport(String endpoint, boolean success, String url, long latency, Throwable ex, String response, boolean isUserCanceled, long itemId) {
    if (StringUtils.isEmpty(endpoint)) return null;

    boolean isApiSuccess = false;
    try {
      JSONObject jo = new JSONObject(response);
      isApiSuccess = JsonUtils.isApiSuccess(jo);
    } catch (Exception ignored) {}

    ReportPayload rp = null;
    JSONObject jo = new JSONObject();
    try {
      jo.put("HTTP Endpoint", endpoint);
      Uri uri = Uri.parse(url);
      jo.put("HTTP Host", uri.getHost());
      jo.put("HTTP Path", uri.getPath());
      // Only the API endpoint needs a parsed successful body to count as success; an API call with
      // HTTP success but a body failing JsonUtils.isApiSuccess gets no latency and becomes an HTTP
      // Failure.
      if (success) {
        if ("API".equals(endpoint)) {
          if (isApiSuccess) {
            jo.put("HTTP Latency", latency / 1000.);
          } else {
            // Got HTTP response, but data is bad
            jo.put("HTTP Failure Type", "Response Data");
          }
        } else {
          jo.put("HTTP Latency", latency / 1000.);
        }
      } else {
        // Failure causes are checked in order: user cancel, HTTP status error, WAP error with a
        // positive itemId, then any other exception; a null ex that matches none adds no failure
        // type.
        if (isUserCanceled) {
          jo.put("HTTP Failure Type", "Cancelled");

        } else if (ex instanceof HttpResponseException) {
          // Got HTTP response, but HTTP error status
          jo.put("HTTP Failure Type", "HTTP");
          jo.put("HTTP Status", ((HttpResponseException)ex).getStatusCode());
        } else if (ex instanceof WapException && itemId > 0) {
          // Got HTTP response, but wap error status
          jo.put("HTTP Failure Type", "WAP");
          jo.put("Network Failure Type", ex.getMessage());
          jo.put("Item ID", String.valueOf(itemId));
        } else if (ex != null) {
          // Low level network errors
          jo.put("HTTP Failure Type", "Network");
          jo.put("Network Failure Type", ex.getMessage());
        }
      }
    } catch (JSONException e) {
      // A JSON error drops the report by returning null.
      return rp;
    }
    rp = new ReportPayload();
    // The type matches the latency branch above: HTTP Log exactly when a latency was recorded.
    if (("API".equals(endpoint) && success && isApiSuccess) || (!"API".equals(endpoint) && success)) {
      rp.type = "HTTP Log";
    } else {
      rp.type = "HTTP Failure";
    }
    rp.payload = jo;
    return rp;
  }

  /**
   * Returns the first rule whose eventName equals endpoint, whose success or failure rate wins a
   * random draw and whose urlPattern finds a match in url; null if none does.
   */
  public SamplingRule findSamplingRule(String endpoint, boolean success, String url) {
    List<SamplingRule> rules = AppInfo.getSamplingRules();
    if (rules == null || rules.isEmpty() || StringUtils.isEmpty(endpoint)) {
      return null;
    }

    SamplingRule foundRule = null;
    for (SamplingRule rule : rules) {
      if (endpoint.equals(rule.eventName)) {
        double rate = success? rule.successRate : rule.failureRate;
        // refNo is uniform over 0 to 999, so a rate of 0.25 passes for draws 0 through 249, about
        // a quarter of calls; a rate of 1 or more always passes and a rate of 0 never does.
        double refNo = new Random().nextInt(1000);
        // Throw the dice
        Pattern pattern = Pattern.compile(rule.urlPattern);
        Matcher matcher = pattern.matcher(url);

        if (refNo < rate * 1000 && matcher.find()) {
          foundRule = rule;
          break;
        }
      }
    }

    return foundRule;
  }

  // implements INetworkLogListener
  @Override
  public void onNetworkLog(Context context, String endpoint, boolean success, String url, long latency, Throwable ex, String response) {
    // Listener calls are never user-cancelled and carry an item id of 0, so the WAP branch in
    // buildReport cannot apply here.
    reportHttpEvent(context, endpoint, success, url, latency, ex, response, false, 0);
  }
}
