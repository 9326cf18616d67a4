/*
 * Draws a white rectangle across the measured width and three quarters of the screen height. It
 * places its first two children by hand: the first fills the rectangle and the second is a small
 * square near the top-right corner.
 */
package app.ui.topbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import promo.ui.util.DeviceInfo;
import promo.ui.util.DeviceUtils;

public class BackgroundLayout extends RelativeLayout {

    private Paint paint;

    private int height;
    private int width;

    private final String tag = BackgroundLayout.class.getSimpleName();

    public BackgroundLayout(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Height comes from the screen, not from the parent's measure spec, and is recomputed on
     * configuration changes such as rotation.
     */
    private void updateSize(){
        height = (int)(DeviceUtils.getScreenHeight(getContext(), false) * 0.75f);
    }

    private void initPaint() {
        // A ViewGroup skips onDraw unless this flag is cleared, and the rectangle would not be
        // drawn.
        setWillNotDraw(false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);

        updateSize();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSize();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Expects at least two children. With 10dp equal to 30px at a density of 3 and a width of
        // 1080, the second child spans x 990 to 1050 and y 30 to 90.
        getChildAt(0).layout(0, 0, width, height);

        int logoWidth = DeviceInfo.dpToPx(getContext(), 10.0f);
        int logoHeight = logoWidth;

        int x = width - logoWidth * 3;
        int y = logoHeight;
        getChildAt(1).layout(x, y, x + 2 * logoWidth, y + 2 * logoHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
