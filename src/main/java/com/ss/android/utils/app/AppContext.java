package com.ss.android.utils.app;

/**
 * The app's identity as the server and the feedback pages know it.
 */
public interface AppContext {
    /** The key that names the app to its services. */
    String getAppKey();

    /** The app id (the "aid") as text. */
    String getAppId();

    /** The version name shown to the user. */
    String getVersion();

    /** The version code of the installed package. */
    int getManifestVersion();

    /** The server API version in the app's request paths. */
    int getApiVersion();
}
