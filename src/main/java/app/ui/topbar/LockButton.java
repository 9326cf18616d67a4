/*
 * Draws a lock toggle button for the top bar, either from two icon files or, when a file is
 * missing, by painting the icon shape by shape in onDraw. The constructor runs initState, which
 * picks the mode and then sets the size, paints and rectangles in that order, since the rectangles
 * are fractions of the size. setIsLockActive changes the locked state and invalidates; the next
 * onDraw either repaints the shapes in the matching colours or reloads the matching file into the
 * view. A tap reports onClickStart at once and onClickEnd only when the click animation ends.
 */
package app.ui.topbar;

import android.animation.Animator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import app.ui.images.ImageLoader;
import promo.ui.anim.AnimationUtils;
import promo.ui.util.DeviceUtils;

import java.io.File;

public class LockButton extends ImageView {

    /**
     * Tap callbacks: onClickStart fires immediately, onClickEnd only after the click animation
     * ends, so it is skipped whenever clickAnimation is not 1.
     */
    public interface LockListener {
        void onClickStart();

        void onClickEnd();
    }

    private LockListener listener;

    private int iconWidth;
    private int iconHeight;
    private Paint whitePaint;
    private Paint bluePaint;
    private Paint orangePaint;
    private RectF lockBodyRect;
    private RectF lockShackleRect;

    /**
     * Picks the locked or unlocked icon or colours; it is false until setIsLockActive is first
     * called.
     */
    private boolean locked;
    private File lockedIconFile;
    private File unlockedIconFile;

    /**
     * True only when both files are non-null and exist; it is set once in initState, so files
     * created later are not picked up.
     */
    private boolean hasBitmaps;
    /**
     * Set by setIsLockActive so that loadIcon replaces the drawable even though one is already
     * set.
     */
    private boolean needsReload;
    /**
     * Click animation mode; initSizes sets it to 1, the only value setupClick acts on.
     */
    private int clickAnimation;

    public LockButton(Context context, File lockedIconFile, File unlockedIconFile, LockListener listener) {
        super(context);

        this.listener = listener;
        this.lockedIconFile = lockedIconFile;
        this.unlockedIconFile = unlockedIconFile;
        setScaleType(ScaleType.FIT_XY);

        initState();
    }

    /**
     * Default size is 178 x 128 scaled by the screen scale, e.g. 118 x 85 at 1280x720. With bitmaps only
     * the locked file's bounds are read, so both files are expected to share a size.
     */
    private void initSizes() {
        float density = DeviceUtils.getDensity(getContext());
        iconWidth = 178;
        iconHeight = 128;
        clickAnimation = 1;
        if (hasBitmaps) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads only the width and height from the file header, without decoding any pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(lockedIconFile.getAbsolutePath(), opts);
            iconWidth = opts.outWidth;
            iconHeight = opts.outHeight;
        }
        // Compound assignment with a float narrows back to int and drops the fraction, so a scale
        // of about 0.667 turns 178 into 118.7, stored as 118.
        iconWidth *= density;
        iconHeight *= density;

    }

    private void setupClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onClickStart();
                }
                if (clickAnimation == 1) {
                    AnimationUtils.playClickAnimation(v, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onClickEnd();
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

    private void initPaints() {
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setColor(Color.WHITE);

        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bluePaint.setColor(Color.parseColor("#04a0e1"));

        orangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        orangePaint.setColor(Color.parseColor("#e59024"));

        // Renders the view through a software layer, which Android needs on older versions to draw
        // shadow layers on shapes such as the circle in onDraw.
        setLayerType(LAYER_TYPE_SOFTWARE, whitePaint);
    }

    /**
     * Must run after initSizes because both rectangles are fractions of the scaled size, e.g. at
     * scale 1 the body spans 63 to 102 across and 60.2 to 87.5 down.
     */
    private void initRects() {
        float l = iconWidth * 0.3539326f;
        float t = iconHeight * 0.47058824f;
        float r = iconWidth * 0.5730337f;
        float b = iconHeight * 0.6838235f;
        lockBodyRect = new RectF(l, t, r, b);

        l = iconWidth * 0.5168539f;
        t = iconHeight * 0.3897059f;
        r = iconWidth * 0.6011236f;
        b = iconHeight * 0.5f;
        lockShackleRect = new RectF(l, t, r, b);
    }

    private void initState() {
        // Both files must exist for bitmap mode; a single missing file switches the whole view to
        // painted shapes.
        hasBitmaps = lockedIconFile != null && lockedIconFile.exists() && unlockedIconFile != null && unlockedIconFile.exists();
        initSizes();
        initPaints();
        initRects();
        setupClick();
    }

    private void loadIcon() {
        // Loads only on the first draw or after a state change, so repeated onDraw calls do not
        // start the load again.
        if (getDrawable() == null || needsReload) {
            // Cleared before the existence check, so a missing file is not tried again until the
            // next setIsLockActive.
            needsReload = false;
            if (locked) {
                if (lockedIconFile == null || !lockedIconFile.exists()) return;
                ImageLoader.with(getContext()).load(lockedIconFile).into(this);
            } else {
                if (unlockedIconFile == null || !unlockedIconFile.exists()) return;
                ImageLoader.with(getContext()).load(unlockedIconFile).into(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without icon files the lock icon is drawn by hand
        if (!hasBitmaps) {
            canvas.drawRect(0.10674157f * iconWidth, 0.0f * iconHeight, 0.11797753f * iconWidth, 0.6397059f * iconHeight, whitePaint);

            canvas.drawRect(0.83707863f * iconWidth, 0.0f * iconHeight, 0.8483146f * iconWidth, 0.45588234f * iconHeight, whitePaint);

            canvas.drawCircle(0.76404494f * iconWidth, 0.6911765f * iconHeight, 0.30882353f * iconHeight, whitePaint);
            canvas.drawCircle(0.14606741f * iconWidth, 0.8088235f * iconHeight, 0.19117647f * iconHeight, whitePaint);

            canvas.drawCircle(0.4241573f * iconWidth, 0.5477941f * iconHeight, 0.3632353f * iconHeight, whitePaint);

            canvas.drawRect(0.16292135f * iconWidth, 0.8014706f * iconHeight, 0.78651685f * iconWidth, 1f * iconHeight, whitePaint);

            // The shadow is set for the next circle only and cleared right after it, so no other
            // shape gets one.
            whitePaint.setShadowLayer(2f, 0, 3, 0xFF7C7C7C);
            float centerX = 0.46067417f * iconWidth;
            float centerY = 0.5294118f * iconHeight;
            int saveCount = canvas.save();
            // Rotating about the circle's own centre leaves the circle in place but turns the
            // shadow's 3-pixel downward offset toward the lower right.
            canvas.rotate(-45, centerX, centerY);
            canvas.drawCircle(centerX, centerY, 0.30882353f * iconHeight, whitePaint);
            whitePaint.setShadowLayer(0, 0, 0, 0);
            // Restoring to the saved count undoes the rotation before the remaining shapes are
            // drawn.
            canvas.restoreToCount(saveCount);
            // Both states draw the same ring, inner circle and bar and differ in the ring's paint;
            // unlocked also adds lockShackleRect turned by 45 degrees about (centerX1, centerY1).
            if (locked) {
                canvas.drawCircle(0.46348315f * iconWidth, 0.44485295f * iconHeight, 0.121323526f * iconHeight, bluePaint);
                canvas.drawCircle(0.46348315f * iconWidth, 0.44485295f * iconHeight, 0.067647055f * iconHeight, whitePaint);

                canvas.drawRect(0.41011235f * iconWidth, 0.45588234f * iconHeight, 0.51123595f * iconWidth, 0.5882353f * iconHeight, whitePaint);
            } else {
                canvas.drawCircle(0.46348315f * iconWidth, 0.44485295f * iconHeight, 0.121323526f * iconHeight, orangePaint);
                canvas.drawCircle(0.46348315f * iconWidth, 0.44485295f * iconHeight, 0.067647055f * iconHeight, whitePaint);
                canvas.drawRect(0.41011235f * iconWidth, 0.45588234f * iconHeight, 0.51123595f * iconWidth, 0.5882353f * iconHeight, whitePaint);
                float centerX1 = 0.55898875f * iconWidth;
                float centerY1 = 0.44485295f * iconHeight;
                int saveCount1 = canvas.save();
                canvas.rotate(-45, centerX1, centerY1);
                canvas.drawRect(lockShackleRect, whitePaint);
                canvas.restoreToCount(saveCount1);
            }

            // The corner radius follows the width, e.g. 178 * 0.02247191 = 4 px at scale 1.
            float cornerRadius = 0.02247191f * iconWidth;
            // Drawn after the ring and shackle so the body covers their lower parts; the keyhole
            // circle and slot then go on top.
            canvas.drawRoundRect(lockBodyRect, cornerRadius, cornerRadius, bluePaint);

            canvas.drawCircle(0.46348315f * iconWidth, 0.55514705f * iconHeight, 0.033088237f * iconHeight, whitePaint);
            canvas.drawRect(0.4550562f * iconWidth, 0.5735294f * iconHeight, 0.47191012f * iconWidth, 0.6397059f * iconHeight, whitePaint);
        } else {
            // In bitmap mode nothing is painted here; the file is loaded as the ImageView
            // drawable, which super.onDraw paints on later passes.
            loadIcon();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports iconWidth x iconHeight, whatever
        // size the layout params ask for.
        setMeasuredDimension(iconWidth, iconHeight);
    }

    public void setIsLockActive(boolean isActive) {
        // Set even when the state does not change, so in bitmap mode every call reloads the icon
        // on the next draw.
        needsReload = true;
        locked = isActive;
        invalidate();
    }
}
