/*
 * Reports each content scroll position to the activity and, while the current holder has a web
 * view, records the deepest scroll seen in the page info.
 */
package com.ss.android.application.article.detail;

class DetailPageScrollListener implements ScrollListener {

    final DetailActivity activity;

    DetailPageScrollListener(DetailActivity activity){
        this.activity = activity;
    }


    @Override
    public void onScrollChanged(int scroll) {
        activity.onContentScrolled(scroll);

        if(activity.currentHolder != null && activity.currentHolder.webView != null){
            ArticlePageInfo info = activity.getPageInfo();
            if(info != null){
                // Keeps a high-water mark: scrolling to 800 and then back to 300 leaves 800.
                info.maxScrollHeight = Math.max(info.maxScrollHeight , scroll);
            }
        }

    }

}
