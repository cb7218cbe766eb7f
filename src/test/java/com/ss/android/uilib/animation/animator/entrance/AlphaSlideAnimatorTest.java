/*
 * Checks that AlphaSlideAnimator, started on a view that begins part-transparent and shifted 50 px
 * right, ends fully opaque at translation zero. Its listener must hear start and then end, once
 * each.
 */
package com.ss.android.uilib.animation.animator.entrance;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.ss.android.uilib.animation.animator.AnimatorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlphaSlideAnimatorTest {

    @Test
    public void fadesAndSlidesTheViewInAndTellsTheListener() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setAlpha(0.3f);
        view.setTranslationX(50f);
        final List<String> events = new ArrayList<String>();
        // Records each callback's name in order, so the final string shows both order and count;
        // cancel or repeat would show up too.
        new AlphaSlideAnimator().setListener(new AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
                events.add("cancel");
            }

            public void onAnimationEnd(Animator animator) {
                events.add("end");
            }

            public void onAnimationRepeat(Animator animator) {
                events.add("repeat");
            }

            public void onAnimationStart(Animator animator) {
                events.add("start");
            }
        }).start(view);

        // Advances the main looper's clock by 1.5 seconds, which the test expects to be past the
        // animation's end.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(1f, view.getAlpha(), 0.001f);
        assertEquals(0f, view.getTranslationX(), 0.001f);
        assertEquals("[start, end]", events.toString());
    }
}
