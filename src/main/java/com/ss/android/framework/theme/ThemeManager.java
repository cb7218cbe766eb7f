package com.ss.android.framework.theme;

/**
 * The app's current theme: whether night mode is on, and the dialog theme that goes with it.
 * The settings switch it through {@link #setNightMode(boolean)}; screens read the fields.
 */
public class ThemeManager {
    private static final ThemeManager instance = new ThemeManager();

    public boolean nightMode;
    /** The alert dialog theme for the current mode. */
    public int themeRes = dialogTheme(false);

    public static ThemeManager getInstance() {
        return instance;
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        themeRes = dialogTheme(night);
    }

    /** The alert dialog theme for night or day. */
    public static int dialogTheme(boolean night) {
        return night ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    }
}
