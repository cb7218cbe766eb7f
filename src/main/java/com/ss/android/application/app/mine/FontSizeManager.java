/*
 * Process-wide holder of custom title font sizes, created lazily with double-checked locking on a
 * volatile field. Lookups return the custom list only while it is enabled and non-empty; otherwise
 * they return FeedApiPaths defaults.
 */
package com.ss.android.application.app.mine;

import com.ss.android.application.app.appdata.FeedApiPaths;

import java.util.ArrayList;
import java.util.List;

public class FontSizeManager {
    public static volatile FontSizeManager instance;

    private boolean enabled = false;
    private List<Integer> fontSizes = new ArrayList<>();

    private FontSizeManager() {}

    public static FontSizeManager getInstance() {
        if (instance == null) {
            synchronized (FontSizeManager.class) {
                if (instance == null) {
                    instance = new FontSizeManager();
                }
            }
        }
        return instance;
    }

    /**
     * An out-of-range index falls back to 0, so getFontSize(7) returns entry 0. While enabled, a
     * non-empty stored list must have four entries.
     */
    public int getFontSize(int index) {
        if (index < 0 || index > 3) {
            index = 0;
        }
        return (enabled && !fontSizes.isEmpty()) ? fontSizes.get(index) : FeedApiPaths.defaultFontSizes[index];
    }

    /**
     * Replaces the contents in place, so later changes to the argument do not reach the manager.
     */
    public void setFontSizes(List<Integer> fontSizes) {
        this.fontSizes.clear();
        this.fontSizes.addAll(fontSizes);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the live internal list, not a copy; a caller that modifies it changes what
     * getFontSize returns.
     */
    public List<Integer> getFontSizes() {
        return fontSizes;
    }
}
