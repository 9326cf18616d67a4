/*
 * All drawing is worked out from the current bounds at each draw, so the art scales to whatever
 * size its holder gives it; setAlpha fades both circle and word, while a colour filter tints only
 * the circle.
 */
package app.ui.topbar.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The close icon's placeholder art: a solid circle in one colour, centred in the drawable's
 * bounds, with the word "Close" across it in black or white, whichever stands out more.
 */
public class IconDrawable extends Drawable {

    private static final String WORD = "Close";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconDrawable(Context context, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // 0.179 is the luminance at which black and white have the same contrast
        textPaint.setColor(Color.luminance(color) > 0.179f ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The circle fits the shorter side: bounds of 120 by 80 give a radius of 40.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        // the word spans 70 % of the diameter, centred on both axes
        textPaint.setTextSize(radius);
        // Text width grows in step with text size, so measuring at size radius and rescaling
        // works: with radius 50 and a measured width of 150, the size becomes 50*50*1.4/150 ≈
        // 23.3, making the width 70, which is 1.4 times the radius.
        textPaint.setTextSize(radius * radius * 1.4f / textPaint.measureText(WORD));
        // ascent is negative and descent positive, so with ascent -20 and descent 5 the baseline
        // sits 7.5 below the centre, which puts the middle of the glyphs on it.
        float baseline = bounds.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(WORD, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
