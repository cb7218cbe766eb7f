package com.ss.android.framework.hybird;

/**
 * A main-frame load error that a {@link WapStatHelper} measured; the message is
 * "errorCode:description".
 */
public class PageLoadError extends WapException {
    private final WapStatHelper source;

    public PageLoadError(WapStatHelper source, String message) {
        super(message);
        this.source = source;
    }

    public WapStatHelper getSource() {
        return source;
    }
}
