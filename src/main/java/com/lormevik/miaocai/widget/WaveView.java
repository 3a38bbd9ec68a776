/*
 * Draws two filled sine waves whose phase an endless ValueAnimator turns through one full cycle
 * per period, redrawing on each frame. The animator is made on first need and is started or
 * cancelled from the attach, visibility and detach callbacks, so it runs only while the view is
 * attached and shown. wavePath builds the filled wave shape and, together with mPhase, is shared
 * with WaveLoadingView.
 */
package com.lormevik.miaocai.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 首页头部的液面: two translucent white waves rolling across the lower half of the view.
 */
public class WaveView extends View {

    /**
     * Milliseconds per full wave cycle.
     */
    private static final int PERIOD = 2500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ValueAnimator mAnimator;
    /**
     * Current phase in radians, 0 to 2π, written by the animator and read by onDraw here and in
     * subclasses.
     */
    protected float mPhase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFFFFFF);
    }

    /** A backdrop: it asks for no size of its own, so a wrap_content parent sizes to its other children. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Amplitude is an eighth of the height; the second wave sits one amplitude lower and half
        // a turn out of step: height 160 gives amplitude 20 at levels 80 and 100.
        float amp = h / 8f;
        mPaint.setAlpha(0x55);
        canvas.drawPath(wavePath(mPath, w, h, h / 2f, amp, mPhase), mPaint);
        mPaint.setAlpha(0x88);
        canvas.drawPath(wavePath(mPath, w, h, h / 2f + amp, amp, mPhase + (float) Math.PI), mPaint);
    }

    /**
     * One wave length across the width around {@code level}, shifted by {@code phase}, closed
     * along the bottom edge.
     */
    static Path wavePath(Path path, int w, int h, float level, float amp, float phase) {
        // The same Path is reset and reused, so the caller must draw it before the next call.
        path.reset();
        // A zero width would divide by zero in the sine step.
        if (w <= 0) {
            return path;
        }
        // Starting at the bottom-left corner makes the closed shape fill everything below the
        // curve.
        path.moveTo(0, h);
        // Sampled every 4 px, with x / w running from 0 to 1 for exactly one wave length.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amp * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        // The 4 px steps can stop short of w, so the curve's last point is added at x = w exactly.
        path.lineTo(w, level + amp * (float) Math.sin(2 * Math.PI + phase));
        path.lineTo(w, h);
        path.close();
        return path;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimator();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /** Runs the wave only while the view is attached and shown. */
    private void updateAnimator() {
        // isShown also checks every ancestor, so a hidden parent stops the wave too.
        if (ViewCompat.isAttachedToWindow(this) && isShown()) {
            if (mAnimator == null) {
                mAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
                mAnimator.setDuration(PERIOD);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mPhase = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
            }
            // Left alone if already running, since visibility changes can arrive while it is.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else if (mAnimator != null) {
            // Cancelled but kept, so the next time the view is shown the same animator restarts.
            mAnimator.cancel();
        }
    }
}
