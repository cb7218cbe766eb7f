/*
 * Holds one alert reply's delay and URL, as parsed by AlertFetchThread.
 */
package com.ss.android.application.app.alert;

public class AlertInfo {
    public int delay;
    public String openUrl;
}
