/*
 * Plain holder of a page's url, screen count, max scroll height, status (starting at 0) and
 * percentage; toString prints all but status.
 */
package com.ss.android.application.article.detail;

class ArticlePageInfo {
  public String url;
  public int screenCount;
  public int maxScrollHeight;
  public int status = 0;
  public float percentage;


  @Override
  public String toString() {
    return "url = " + url + ", screencount = " + screenCount
        + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
  }
}
