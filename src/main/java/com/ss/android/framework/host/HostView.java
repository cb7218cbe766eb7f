package com.ss.android.framework.host;

/**
 * A screen (activity or fragment) that callbacks check before they touch its views.
 */
public interface HostView {
    /** In the foreground. */
    boolean isActive();

    /** Created and not yet destroyed. */
    boolean isAttached();

    /** Its views exist and it is not finishing. */
    boolean isViewValid();

    /** Shown to the user. */
    boolean isVisible();
}
