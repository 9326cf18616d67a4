/*
 * Button feedback that hands the view and an optional listener straight to
 * AnimationUtils.animateTap, which skips a null listener.
 */
package promo.ui.util;

import android.animation.Animator;
import android.view.View;

import promo.ui.anim.AnimationUtils;

/**
 * Click feedback for buttons: the SDK's tap effect from AnimationUtils.
 */
public final class ClickEffects {

    private ClickEffects() {
    }

    public static void animateClick(View view, Animator.AnimatorListener listener) {
        AnimationUtils.animateTap(view, listener);
    }
}
