/*
 * Two raw-resource names map to 2131034112 and the next integer, in name order.
 */
package com.ss.android.article.base;

public final class R$raw {
    public static final int gtm_analytics = 2131034112;
    public static final int tw__cacerts = 2131034113;
}
