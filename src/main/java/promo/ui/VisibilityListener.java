/*
 * Receives true when the tracked view switches to visible and false when it switches to not
 * visible.
 */
package promo.ui;

public interface VisibilityListener {
    void onVisible(boolean isVisible);
}
