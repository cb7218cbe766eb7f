/*
 * One entry in the language list: the display name, the Locale applied when the entry is tapped,
 * and whether it currently shows the check.
 */
package com.ss.android.application.app.mine;

import java.util.Locale;

public class LanguageItem {
    final SwitchLanguageActivity activity;
    public String name;
    public Locale locale;
    public boolean selected;

    public LanguageItem(SwitchLanguageActivity activity) {
        this.activity = activity;
    }
}
