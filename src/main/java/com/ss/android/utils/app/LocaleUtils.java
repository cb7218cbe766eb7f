/*
 * Converts between Locale and lowercase "language_country" codes. toLocale splits at the first
 * underscore and uppercases the country, so "pt_br" becomes Locale("pt", "BR") and maps back to
 * "pt_br". A null locale gives "", and a null or empty code gives the default locale.
 */
package com.ss.android.utils.app;

import java.util.Locale;

/**
 * Locales as the lowercase codes the settings keep ("en_us", "pt_br").
 */
public class LocaleUtils {
    public static String toCode(Locale locale) {
        if (locale == null) {
            return "";
        }
        String country = locale.getCountry();
        String language = locale.getLanguage().toLowerCase(Locale.US);
        return country.isEmpty() ? language : language + "_" + country.toLowerCase(Locale.US);
    }

    public static Locale toLocale(String code) {
        if (code == null || code.isEmpty()) {
            return Locale.getDefault();
        }
        int split = code.indexOf('_');
        // A code without an underscore becomes a language-only Locale.
        return split < 0 ? new Locale(code) : new Locale(code.substring(0, split),
                code.substring(split + 1).toUpperCase(Locale.US));
    }
}
