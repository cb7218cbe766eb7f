/*
 * Endpoint constants, each built once at class load from a path by one of three BaseApiUrls
 * helpers. buildApiUrl covers search, feedback reports and command acks. buildServiceUrl covers
 * the alert check and the feedback list and post. buildAuthUrl covers login, unbind, SSO callback,
 * user info and logout.
 */
package com.ss.android.application.app.appdata;

public class ApiUrls extends com.ss.android.framework.network.BaseApiUrls {

    public static final String searchUrl = buildApiUrl("/api/217/search");

    public static final String checkAlertUrl = buildServiceUrl
            ("/api/217/service/check_alert");

    public static final String feedbackReportUrl = buildApiUrl("/api/217/feedback/report_json");

    public static final String commandAckUrl = buildApiUrl("/api/217/command/ack");

    public static final String feedbackListUrl = buildServiceUrl
            ("/api/217/feedback/list");

    public static final String feedbackPostMessageUrl = buildServiceUrl
            ("/api/217/feedback/post_message");

    public static final String loginUrl = buildAuthUrl("/api/217/auth/login");

    public static final String unbindUrl = buildAuthUrl("/api/217/auth/unbind");

    public static final String ssoCallbackUrl = buildAuthUrl("/api/217/auth/sso_callback");

    public static final String userInfoUrl = buildAuthUrl("/api/217/auth/get_user_info");

    public static final String logoutUrl = buildAuthUrl("/api/217/auth/logout");

}
