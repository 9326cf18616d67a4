/*
 * Shows an image file loaded through ImageLoader or, when no file exists, a placeholder of
 * rectangles, circles and two rounded bars sized as fractions of the view. The constructor runs
 * init, which picks the file and fixes the view size from it. Only then does it build the paints,
 * the bar rectangle and the click handler, because the rectangle depends on the size. The size
 * never follows the parent's measure spec. A tap calls the listener's onTap and then starts a tap
 * animation.
 */
package app.ui.topbar;

import android.animation.Animator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.ui.images.ImageLoader;
import promo.ui.anim.AnimationUtils;
import promo.ui.util.DeviceUtils;

import java.io.File;

public class ThumbnailView extends ImageView {

    /**
     * onTap fires at once on click; onTapAnimationEnd is called from the animator listener handed
     * to AnimationUtils.animateTap.
     */
    public interface Listener {
        void onTap();
        void onTapAnimationEnd();
    }

    private Listener listener;

    private RectF bounds;
    private Paint strokePaint;
    private Paint fillPaint;

    /**
     * loadSize is the only place that assigns this, and it always sets 1, so every click starts
     * the tap animation.
     */
    private int mode;

    private int width;
    private int height;

    private File file;
    private File primaryFile;
    private File secondaryFile;

    private boolean alternate;

    public ThumbnailView(Context context, File primary, File secondary, Listener listener, boolean alternate) {
        super(context);
        this.listener = listener;
        this.alternate = alternate;

        this.primaryFile = primary;
        this.secondaryFile = secondary;

        setScaleType(ScaleType.FIT_XY);

        init();
    }

    private void chooseFile() {
        // alternate true selects primaryFile and false selects secondaryFile; alternate also picks
        // the bar shape in setupBounds and onDraw.
        file = alternate ? primaryFile : secondaryFile;
    }

    /**
     * Size is 178×128 units unless the file exists, in which case the image's pixel size is used.
     * Either is then multiplied by the screen scale.
     */
    private void loadSize() {
        float density = DeviceUtils.getDensity(getContext());
        // With no usable file and a density of 3, the view becomes 534 by 384 pixels.
        width = 178;
        height = 128;

        mode = 1;
        if (file != null) {
            if(file.exists()){
                // inJustDecodeBounds reads only the image dimensions, without allocating pixel
                // memory.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                width = options.outWidth;
                height = options.outHeight;
            }
        }

        // Compound assignment truncates: 178 × 0.75 gives 133, not 133.5.
        width *= density;
        height *= density;
    }

    private void setupClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTap();
                }
                if (mode == 1) {
                    AnimationUtils.animateTap(v, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onTapAnimationEnd();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        });
    }

    private void setupPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.WHITE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setColor(Color.parseColor("#04a0e1"));

        // Software rendering is set because onDraw calls setShadowLayer for a circle, which
        // hardware-accelerated drawing does not render on older Android versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
    }

    private void setupBounds() {
        // Bounds are in view pixels and computed once, because width and height do not change
        // after init; at 534 by 384 the default bar spans x 195 to 372 and y 168 to 216.
        float x1 = width * 0.36516853932584269662921348314607f;
        float y1 = height * 0.4375f;
        float x2 = width * 0.69662921348314606741573033707865f;
        float y2 = height * 0.5625f;
        // The alternate bar starts at the same x that onDraw uses as its rotation pivot, so its
        // rotated copies spread out from that left end.
        if (alternate) {
            x1 = width * 0.41011235955056179775280898876404f;
            y1 = height * 0.4609375f;
            x2 = width * 0.6404494382022471910112359550562f;
            y2 = height * 0.5390625f;
        }
        bounds = new RectF(x1, y1, x2, y2);
    }

    private void init() {
        chooseFile();
        loadSize();
        setupPaints();
        setupBounds();
        setupClick();
    }

    private void loadImage() {
        if (!file.exists()) {
            return;
        }
        // Loading is requested only while no drawable is set, because onDraw calls this on every
        // draw pass.
        Drawable d = getDrawable();
        if (d != null) {
            return;
        }
        if (file != null) {
            ImageLoader.with(this.getContext()).load(file).into(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each shape below is placed as a fraction of width and height, so the drawing scales to
        // the size loadSize chose.
        if(file == null || !file.exists()) {
            //top bars
            canvas.drawRect(width * 0.18539325842696629213483146067416f, height * 0, width * 0.19662921348314606741573033707865f, height * 0.3828125f, fillPaint);
            canvas.drawRect(width * 0.91011235955056179775280898876404f, height * 0, width * 0.92134831460674157303370786516854f, height * 0.640625f, fillPaint);
            //left light circle
            canvas.drawCircle(width * 0.23595505617977528089887640449438f, height * 0.671875f, height * 0.328125f, fillPaint);
            //right light circle
            canvas.drawCircle(width * 0.85393258426966292134831460674157f, height * 0.796875f, height * 0.203125f, fillPaint);
            //middle circle
            canvas.drawCircle(width * 0.56971910112359550561797752808989f, height * 0.520625f, height * 0.3859375f, fillPaint);
            //bottom rectangle
            canvas.drawRect(width * 0.23595505617977528089887640449438f, height * 0.7890625f, width * 0.85955056179775280898876404494382f, height * 1.0f, fillPaint);

            //shadowed central circle
            fillPaint.setShadowLayer(2f, 0, 3f, 0xFF7C7C7C);
            float cx = width * 0.52247191011235955056179775280899f;
            float cy = height * 0.5f;
            int c = canvas.save();
            // Rotating 45 degrees around the circle's own center leaves the circle in place but
            // turns the 3px downward shadow offset diagonal.
            canvas.rotate(45, cx, cy);
            canvas.drawCircle(cx, cy, height * 0.328125f, fillPaint);
            // The shadow is cleared before fillPaint draws anything else, the next onDraw call
            // included, so only this circle casts it.
            fillPaint.setShadowLayer(0, 0, 0, 0x0);
            canvas.restoreToCount(c);

            // The same bar drawn at +45 and -45 degrees around one point forms a cross; restoring
            // the canvas after each draw keeps the rotations from adding up.
            if (!alternate) {
                float p = width * 0.039325842696629213483146067415730f;
                float x = width * 0.53101123595505617977528089887640f;
                float y = height * 0.5001562500f;
                int a = canvas.save();
                canvas.rotate(45, x, y);
                canvas.drawRoundRect(bounds, p, p, strokePaint);
                canvas.restoreToCount(a);
                int b = canvas.save();
                canvas.rotate(-45, x, y);
                canvas.drawRoundRect(bounds, p, p, strokePaint);
                canvas.restoreToCount(b);
            } else {
                float p = width * 0.028089887640449438202247191011236f;
                float x = width * 0.41011235955056179775280898876404f;
                float y = height * 0.5f;
                int a = canvas.save();
                // Here the pivot is the bar's left end, so the two copies at ±30 degrees spread
                // apart from a shared point, where a small circle is drawn.
                canvas.rotate(30, x, y);
                canvas.drawRoundRect(bounds, p, p, strokePaint);
                canvas.restoreToCount(a);
                int b = canvas.save();
                canvas.rotate(-30, x, y);
                canvas.drawRoundRect(bounds, p, p, strokePaint);
                canvas.restoreToCount(b);
                //circle
                canvas.drawCircle(width * 0.42696629213483146067415730337079f, height * 0.50f, height * 0.0390625f, strokePaint);
            }
        } else {
            loadImage();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are ignored; the size fixed in loadSize is reported whatever the parent
        // allows.
        setMeasuredDimension(width, height);
    }
}
