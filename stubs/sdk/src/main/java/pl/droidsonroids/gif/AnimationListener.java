package pl.droidsonroids.gif;

/**
 * The listener interface of android-gif-drawable (pl.droidsonroids.gif), the one piece of that
 * library the splash screen names. Not the library: it decodes GIFs in native code, which does not
 * load on a JVM.
 */
public interface AnimationListener {
    /**
     * Called after each loop of the animation.
     *
     * @param loopNumber the number of the loop that completed, from 0
     */
    void onAnimationCompleted(int loopNumber);
}
