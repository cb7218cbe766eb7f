package com.ss.android.network;

import com.ss.android.stubserver.Handler;
import com.ss.android.stubserver.NewsData;
import com.ss.android.stubserver.NewsServer;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.rules.ExternalResource;

import java.util.List;

/**
 * Runs the stand-in news server for one test and points the app's server setting at it; after
 * the test the setting points at a loopback port where nothing listens.
 */
public class StandInServer extends ExternalResource {
    public static final String NOWHERE = "http://127.0.0.1:9";

    private NewsServer server;

    @Override
    protected void before() throws Throwable {
        server = new NewsServer().start();
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        System.setProperty(ServerSetting.PROPERTY, NOWHERE);
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public NewsData data() {
        return server.data();
    }

    public List<RecordedRequest> requests() {
        return server.requests();
    }

    public void route(String method, String pathPattern, Handler handler) {
        server.routeFirst(method, pathPattern, handler);
    }

    /** Stops the server in the middle of a test, so the app finds nothing at its address. */
    public void stop() {
        server.stop();
    }
}
