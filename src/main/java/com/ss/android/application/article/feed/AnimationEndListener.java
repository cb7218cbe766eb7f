package com.ss.android.application.article.feed;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Told when a row's animation is over: canceled is true when it was stopped before its end.
 */
public interface AnimationEndListener {

    void onAnimationEnd(View view, Animator animator, boolean canceled);
}
