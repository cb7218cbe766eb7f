package com.ss.android.utils.app;

public class LanguageUtils {
    /**
     * A "language-Script" tag as the server knows it: the script is dropped when there is none,
     * and the old ISO codes Java still uses (in, iw, ji) become id, he and yi.
     */
    public static String normalizeLanguage(String tag) {
        if (tag == null) {
            return null;
        }
        int dash = tag.indexOf('-');
        String language = dash >= 0 ? tag.substring(0, dash) : tag;
        String script = dash >= 0 ? tag.substring(dash + 1) : "";
        if ("in".equals(language)) {
            language = "id";
        } else if ("iw".equals(language)) {
            language = "he";
        } else if ("ji".equals(language)) {
            language = "yi";
        }
        return script.isEmpty() ? language : language + "-" + script;
    }
}
