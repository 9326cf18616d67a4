/*
 * Shows the top bar's title text over a background that is either an image file or, without one,
 * white circles painted in onDraw. init sets the size first, because the background child's layout
 * params and the text size both come from it. It then adds the image child before the text child,
 * and onLayout relies on that order to find them at indexes 0 and 1. The view always measures
 * itself to that fixed size, and the image is loaded lazily on the first draw.
 */
package app.ui.topbar;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.images.ImageLoader;
import promo.ui.util.DeviceUtils;

import java.io.File;

public class TitleView extends RelativeLayout {

    private int titleWidth;
    private int titleHeight;
    /**
     * May be null; a null or missing file selects the painted background and the default size.
     */
    private File imageFile;

    private Paint circlePaint;
    private ImageView backgroundImage;
    private TextView titleText;

    public TitleView(Context context, File imageFile) {
        super(context);
        this.imageFile = imageFile;
        init();
    }

    /**
     * Default is 710 x 140 scaled by the screen scale, e.g. 473 x 93 at 1280x720, or the image's bounds
     * when the file exists.
     */
    private void initSize() {
        float density = DeviceUtils.getDensity(getContext());
        titleWidth = 710;
        titleHeight = 140;
        if (imageFile != null && imageFile.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
            titleWidth = opts.outWidth;
            titleHeight = opts.outHeight;
        }
        titleWidth *= density;
        titleHeight *= density;
    }

    private void initImage() {
        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Fixed size taken from initSize, which must already have run.
        LayoutParams rlp = new LayoutParams(titleWidth, titleHeight);
        addView(backgroundImage, rlp);
    }

    private void initPaint() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setColor(Color.WHITE);
        setLayerType(LAYER_TYPE_SOFTWARE, circlePaint);
    }

    private void initTitleText() {
        titleText = new TextView(getContext());
        titleText.setSingleLine(true);
        titleText.setTextColor(Color.parseColor("#04a0e1"));
        // The text is 0.357 of the height, e.g. 140 * 0.35714287 = 50 px at scale 1.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (titleHeight * 0.35714287f));
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Overlong text is cut with an ellipsis at the right edge of the box onLayout gives it, on
        // a single line.
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setShadowLayer(2f, 1f, 1f, Color.parseColor("#666666"));
        titleText.setTypeface(null, Typeface.BOLD);
        LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(titleText, rlp);
    }

    private void init() {
        // A RelativeLayout skips its own onDraw unless this flag is cleared, and the painted
        // background is drawn there.
        setWillNotDraw(false);
        initSize();
        initPaint();
        initImage();
        initTitleText();
    }

    private void loadImage() {
        // Loads only while the ImageView has no drawable, so later draws do not request the file
        // again.
        if (imageFile != null && imageFile.exists() && backgroundImage.getDrawable() == null) {
            ImageLoader.with(getContext()).load(imageFile).into(backgroundImage);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageFile != null && imageFile.exists()) {
            loadImage();
        } else {
            // Default cloud-shaped background drawn with circles
            canvas.drawCircle(0.11971831f * titleWidth, 0.10714286f * titleHeight, 0.15492958f * titleWidth, circlePaint);

            // Negative y centres lie above the view, so only the lower arcs of these circles show;
            // at 710 x 140 this one is centred at (241.6, -27.4) with radius 167.
            canvas.drawCircle(0.34029576f * titleWidth, -0.19571428f * titleHeight, 0.2352676f * titleWidth, circlePaint);

            canvas.drawCircle(0.5924084f * titleWidth, -0.19321428f * titleHeight, 0.23528169f * titleWidth, circlePaint);

            canvas.drawCircle(0.8690141f * titleWidth, -0.16428572f * titleHeight, 0.13098592f * titleWidth, circlePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child 0 is the background image, stretched to the full measured size.
        getChildAt(0).layout(0,
                0,
                getMeasuredWidth(),
                getMeasuredHeight());

        // The text box is a fraction of the size, e.g. at 710 x 140 it spans x from 28 to 524 and
        // y from 20 to 140.
        int textLeft = (int) (0.03943662f * titleWidth);
        int textTop = (int) (0.14285715f * titleHeight);
        int textRight = (int) (0.73802817f * titleWidth);
        int textBottom = getMeasuredHeight();

        getChildAt(1).layout(textLeft, textTop, textRight, textBottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the size set in initSize.
        setMeasuredDimension(titleWidth, titleHeight);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        // Overrides the colour set in initTitleText.
        titleText.setTextColor(color);
    }
}
