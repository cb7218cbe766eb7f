package com.ss.android.application.app.appdata;

/**
 * How the main screen leaves the app (MainExitController). Both are off in this build: back
 * must be pressed twice within 2 s, and the process stays alive after the main screen is gone.
 */
public class ExitConfig {
    /** The process is killed (after clearing its caches) once the main screen is destroyed. */
    public static boolean killProcessOnExit = false;
    /** One back press leaves the app, with no "press again" toast. */
    public static boolean exitOnFirstBack = false;
}
