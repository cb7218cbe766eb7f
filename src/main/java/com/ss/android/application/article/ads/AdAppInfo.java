package com.ss.android.application.article.ads;

/**
 * One app of the ad configuration's guide list ("app_list"): the app the guide page promotes and
 * how the page shows it. Filled by AdResponse.parseConfig; name, package and download URL are
 * always set.
 */
public class AdAppInfo {
    public String name;
    public String packageName;
    public String downloadUrl;
    public int ruleId;
    /** The guide page's picture. */
    public String url;
    /** The picture's size in pixels; 0 when the server gave none. */
    public int width;
    public int height;
    /** Where the button sits, in pixels of the picture from its top; 0 puts it under the picture. */
    public int buttonTop;
    public String buttonText;
    public String hintText;
}
