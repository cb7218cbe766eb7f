package com.ss.android.application.social;

/**
 * The account screens' side of an account request (user info, logout, gender, unbind): the
 * outcome arrives on the main thread. Registered with AccountManager.registerCallback.
 */
public interface AuthCallback {
    /**
     * @param success   whether the request worked
     * @param errorCode on failure, the string resource of the message to show; 0 on success
     */
    void onAuthResult(boolean success, int errorCode);

    /** The request is over, whatever its outcome. */
    void onAuthFinished();

    /** The layout of one platform row on the host's screen (0 when it shows none). */
    int getItemLayout();
}
