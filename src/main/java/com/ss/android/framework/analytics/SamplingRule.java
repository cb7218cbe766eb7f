package com.ss.android.framework.analytics;

import org.json.JSONObject;

/**
 * Which share of the requests of one endpoint kind ("API", "WAP") NetworkLogger reports: a rate
 * from 0 to 1 for successes and one for failures, for the URLs in which urlPattern (a regular
 * expression) is found.
 */
public class SamplingRule {
    public final String eventName;
    public final double successRate;
    public final double failureRate;
    public final String urlPattern;

    public SamplingRule(String eventName, double successRate, double failureRate, String urlPattern) {
        this.eventName = eventName;
        this.successRate = successRate;
        this.failureRate = failureRate;
        this.urlPattern = urlPattern;
    }

    /**
     * A rule from {"event_name", "success_rate", "failure_rate", "url_pattern"}; null without an
     * event name. A missing pattern matches every URL.
     */
    static SamplingRule fromJson(JSONObject json) {
        String name = json.optString("event_name");
        if (name.isEmpty()) {
            return null;
        }
        return new SamplingRule(name, json.optDouble("success_rate", 0), json.optDouble("failure_rate", 0),
                json.optString("url_pattern"));
    }
}
