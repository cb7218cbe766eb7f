package com.ss.android.application.social;

/**
 * Hears the account's login state change (login, logout, user info reloaded), on the main
 * thread. Registered with AccountManager.addListener.
 */
public interface FavorListener {
    /**
     * @param login       whether a user is signed in now
     * @param eventSource what changed it: one of AccountManager's EVENT_ values
     */
    void onStatusChanged(boolean login, int eventSource);
}
