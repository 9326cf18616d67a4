/*
 * Builds and starts property animations on a view: a tap that scales X and Y down and back up in
 * sequence, an alpha fade-in, and a pop that scales and moves the view between a screen point and
 * its laid-out place. Each public method builds its animator, attaches the caller's listener if
 * one is given, and starts it at once. animateTap, playClickAnimation and animateClick share the
 * tap builder, and animateIn and animateOut share pop.
 */
package promo.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * The SDK's view animations: a tap (the view shrinks a little and springs back), a fade-in, and a
 * grow-from / shrink-to a screen point for dialog panels.
 */
public final class AnimationUtils {

    /**
     * The scale reached at the bottom of a tap; for example, a button 200 pixels wide dips to 180
     * pixels.
     */
    private static final float TAP_SCALE = 0.9f;
    /**
     * Milliseconds for each half of the tap.
     */
    private static final int TAP_DURATION = 100;
    private static final int FADE_DURATION = 300;
    private static final int POP_DURATION = 300;

    private AnimationUtils() {
    }

    /**
     * Called once the tap animation has finished.
     */
    public interface ClickCallback {
        void onComplete();
    }

    /**
     * onComplete when the animation finishes, onCancel instead when it is cancelled.
     */
    public interface DismissCallback {
        void onCancel();

        void onComplete();
    }

    /**
     * Builds the tap: down to 90% in duration ms, then back to full size in duration ms.
     */
    private static AnimatorSet createTap(View view, int duration) {
        // Both axes scale together about the view's pivot, which is its centre unless the pivot
        // was changed.
        AnimatorSet down = new AnimatorSet();
        down.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, TAP_SCALE),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, TAP_SCALE));
        down.setDuration(duration);

        AnimatorSet up = new AnimatorSet();
        up.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, TAP_SCALE, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, TAP_SCALE, 1f));
        up.setDuration(duration);

        AnimatorSet tap = new AnimatorSet();
        // The two halves run one after the other, so the whole tap takes twice the given duration,
        // 200 ms for animateTap.
        tap.playSequentially(down, up);
        return tap;
    }

    public static void animateTap(View view, Animator.AnimatorListener listener) {
        AnimatorSet tap = createTap(view, TAP_DURATION);
        // A null listener is allowed; the tap then runs with no callback.
        if (listener != null) {
            tap.addListener(listener);
        }
        tap.start();
    }

    public static void animateTap(View view, final ClickCallback callback) {
        // Adapts ClickCallback to an animator listener. onComplete runs from onAnimationEnd, which
        // Android also calls after a cancel.
        animateTap(view, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * The same tap effect as animateTap.
     */
    public static void playClickAnimation(View view, Animator.AnimatorListener listener) {
        animateTap(view, listener);
    }

    /**
     * The tap effect with each half lasting duration ms.
     */
    public static void animateClick(View view, int duration, final DismissCallback callback) {
        AnimatorSet tap = createTap(view, duration);
        tap.addListener(new AnimatorListenerAdapter() {
            // Set on cancel because Android calls onAnimationEnd right after onAnimationCancel;
            // without this flag, a cancelled tap would report both onCancel and onComplete.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onComplete();
                }
            }
        });
        tap.start();
    }

    /**
     * Fades the view from transparent to opaque.
     */
    public static void fadeIn(View view, Animator.AnimatorListener listener) {
        // Always starts from alpha 0, so a view that is already visible turns transparent at once
        // before fading back in.
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        fade.setDuration(FADE_DURATION);
        if (listener != null) {
            fade.addListener(listener);
        }
        fade.start();
    }

    /**
     * Grows the laid-out view from the screen point origin ({x, y}) to its own place and size.
     */
    public static void animateIn(View view, int[] origin, Animator.AnimatorListener listener) {
        pop(view, origin, true, listener);
    }

    /**
     * Shrinks the view from its place into the screen point origin ({x, y}); the reverse of
     * animateIn.
     */
    public static void animateOut(View view, int[] origin, Animator.AnimatorListener listener) {
        pop(view, origin, false, listener);
    }

    /**
     * Scales and moves the view between the origin (scale 0, centred there) and its own place,
     * growing out of it or shrinking back into it.
     */
    private static void pop(View view, int[] origin, boolean grow, Animator.AnimatorListener listener) {
        // The offset is read from the view's current screen position, so the view must be laid out
        // and origin must hold at least two values.
        float[] offset = offsetTo(view, origin);
        // from and to are 0 and 1 for a grow and 1 and 0 for a shrink. The translation runs from
        // offset times to, to offset times from, so the view sits on origin exactly while its
        // scale is 0. For example, a view centred at (500, 800) with origin (100, 200) has offset
        // (-400, -600): a grow starts shifted by that offset at scale 0 and ends at (0, 0) and
        // scale 1.
        float from = grow ? 0f : 1f;
        float to = 1f - from;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, offset[0] * to, offset[0] * from),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, offset[1] * to, offset[1] * from));
        set.setDuration(POP_DURATION);
        // Decelerating in and accelerating out makes a grow settle into place and a shrink speed
        // up into the point.
        set.setInterpolator(grow ? new DecelerateInterpolator() : new AccelerateInterpolator());
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * The translation that moves the view's centre onto the screen point origin.
     */
    private static float[] offsetTo(View view, int[] origin) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Uses the view's centre because the default scale pivot is the centre; for example, width
        // 300 at x 100 gives centerX 250.
        float centerX = location[0] + view.getWidth() / 2f;
        float centerY = location[1] + view.getHeight() / 2f;
        return new float[]{origin[0] - centerX, origin[1] - centerY};
    }
}
