package com.ss.android.application.article.detail;

/**
 * A detail page fragment hosted by {@link NewDetailActivity} in R.id.frame. The activity forwards
 * its title bar, tool bar, back key and login results here; a boolean result of true means the
 * fragment consumed the event and the activity must not finish.
 */
public interface ContentFragment {
    void setDetailHost(DetailPageView host);

    /** System back key. */
    boolean handleBackPressed();

    /** Title bar back button. */
    boolean onBackKey();

    /** Title bar close-all button: leave the detail, back to the task it came from. */
    boolean onBackToHome();

    /** Login screen (request 1003) returned. */
    void onLoginReturned();

    /** Title bar address area. Pages without an address (the gallery) ignore the tap. */
    default void onTitleTap() {
    }

    /**
     * Title bar smart (instant view) button. The title bar shows it for topic articles only, which
     * DetailFragment opens; the other pages never receive it.
     */
    default void onSwitchTabClick() {
    }

    /** Title bar more button. */
    void onMoreClick();

    /** Tool bar view-comments button. */
    void onCommentClick();

    void onWriteCommentClick();

    void onFavorClick();

    void onRepostClick();
}
