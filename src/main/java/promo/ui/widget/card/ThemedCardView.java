/*
 * Uses one GradientDrawable as the background of a FrameLayout and clips the children to the
 * view's outline. Changing the radius therefore reshapes both the fill and the clip.
 */
package promo.ui.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/**
 * A FrameLayout drawn as a card: a solid background with rounded corners that also clip its
 * children.
 */
public class ThemedCardView extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();

    public ThemedCardView(Context context) {
        super(context);
        background.setColor(Color.WHITE);
        setBackground(background);
        setClipToOutline(true);
    }

    /**
     * Corner radius in pixels.
     */
    public void setRadius(float radius) {
        background.setCornerRadius(radius);
        // The view keeps its outline until it is invalidated. Without this call, children would
        // still be clipped to the old corners while the background showed the new ones.
        invalidateOutline();
    }

    public void setCardBackgroundColor(int color) {
        background.setColor(color);
    }
}
