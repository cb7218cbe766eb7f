package com.ss.android.application.article.ads;

/**
 * One ad of the ad configuration's item list: the fields every ad has (see BaseAd), kept only
 * when valid.
 */
public class AdItem extends BaseAd {
}
