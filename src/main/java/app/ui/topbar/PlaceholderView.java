/*
 * Shows one ImageView holding an IconDrawable in the given color, stretched to the requested width
 * and height.
 */
package app.ui.topbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.topbar.drawables.IconDrawable;
import promo.ui.util.ScreenUtils;

public class PlaceholderView extends RelativeLayout {

    private int color = Color.WHITE;

    public PlaceholderView(Context context, int width, int height, int color) {
        super(context);
        this.color = color;
        init(context, width, height);
    }

    private void init(Context ctx, int w, int h) {
        // fall back to a square sized relative to the smaller screen side
        if(w == -1 || h == -1){
            Point screenSize = ScreenUtils.getScreenSize(ctx);
            w = (int) (Math.min(screenSize.x, screenSize.y) * 0.058);
            h = w;
        }
        IconDrawable placeholder = new IconDrawable(getContext(), color);

        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageDrawable(placeholder);

        // RelativeLayout's nested LayoutParams, because this class extends RelativeLayout.
        LayoutParams p = new LayoutParams(w, h);

        addView(img, p);
    }
}
