package com.ss.android.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app's server traffic at another server: the system property
 * {@value #PROPERTY}, a base address such as "http://127.0.0.1:8080". When it is set, every
 * request the app's HTTP clients send goes to that scheme, host and port, with its path and
 * query unchanged; unset, the hosts the code names stay.
 */
public final class ServerSetting {
    public static final String PROPERTY = "news.server";

    /** Rewrites the requests of an OkHttp client that carries it. */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl target = redirect(request.url());
            return chain.proceed(target == request.url() ? request : request.newBuilder().url(target).build());
        }
    };

    private ServerSetting() {
    }

    /** The address a request for {@code url} goes to. */
    public static String resolve(String url) {
        HttpUrl parsed = url != null ? HttpUrl.parse(url) : null;
        return parsed == null ? url : redirect(parsed).toString();
    }

    static HttpUrl redirect(HttpUrl url) {
        String setting = System.getProperty(PROPERTY);
        HttpUrl server = setting != null && !setting.isEmpty() ? HttpUrl.parse(setting) : null;
        if (server == null) {
            return url;
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }
}
