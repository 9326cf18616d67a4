/*
 * One ValueAnimator, made on the first start and then kept, drives angle from 0 to 360 every
 * second without end; each update redraws, and onDraw puts a quarter arc at that angle over the
 * full ring. start and stop only change visibility and run or cancel the animator.
 */
package com.app.sdk.api.ui.loader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading circle: an arc turning around a faint ring. It is hidden until start() or show().
 */
public class CircleLoader extends View {

    private static final float WIDTH_RATIO = 0.08f;
    private static final int TURN_DURATION = 1000;
    private static final float ARC_SWEEP = 90f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleRect = new RectF();
    private ValueAnimator spinner;
    private float angle;

    public CircleLoader(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#55ffffff"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#0fcaf7"));
        // At 8 dp, a screen of density 2 gets a 16 px line until setCircleWidthRelativeToSize
        // changes it.
        setCircleWidth(8 * context.getResources().getDisplayMetrics().density);
        setVisibility(View.INVISIBLE);
    }

    private void setCircleWidth(float width) {
        ringPaint.setStrokeWidth(width);
        arcPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Sets the circle's line width for a loader size px across.
     */
    public void setCircleWidthRelativeToSize(int size) {
        // A loader 100 px across gets an 8 px line.
        setCircleWidth(size * WIDTH_RATIO);
    }

    /**
     * Shows the circle and starts turning it.
     */
    public void start() {
        setVisibility(View.VISIBLE);
        if (spinner == null) {
            spinner = ValueAnimator.ofFloat(0f, 360f);
            spinner.setDuration(TURN_DURATION);
            spinner.setRepeatCount(ValueAnimator.INFINITE);
            spinner.setInterpolator(new LinearInterpolator());
            spinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Calling start again while the animator runs leaves the turn going instead of jumping
        // back to 0.
        if (!spinner.isStarted()) {
            spinner.start();
        }
    }

    /**
     * Stops turning and hides the circle.
     */
    public void stop() {
        if (spinner != null) {
            // Cancelling keeps the last angle, and the next start begins again at 0.
            spinner.cancel();
        }
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        start();
    }

    public void hide() {
        stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the turning but leaves the view visible; after it is attached again,
        // start must be called to set it turning.
        if (spinner != null) {
            spinner.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole line inside the view: a 200 by 100 view
        // with an 8 px line gives the square 54, 4, 146, 96.
        float inset = arcPaint.getStrokeWidth() / 2f;
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2f + inset;
        float top = (getHeight() - side) / 2f + inset;
        circleRect.set(left, top, left + side - 2 * inset, top + side - 2 * inset);
        canvas.drawOval(circleRect, ringPaint);
        // Canvas angles start at three o'clock, so subtracting 90 puts angle 0 at the top, and the
        // arc runs clockwise for a quarter turn.
        canvas.drawArc(circleRect, angle - 90f, ARC_SWEEP, false, arcPaint);
    }
}
