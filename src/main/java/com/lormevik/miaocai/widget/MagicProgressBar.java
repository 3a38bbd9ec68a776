package com.lormevik.miaocai.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条: a rounded bar whose fill grows from the left to the given share (0..1).
 */
public class MagicProgressBar extends View {

    private static final int BACKGROUND_COLOR = 0x1A000000;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    private float mPercent;

    public MagicProgressBar(Context context) {
        this(context, null);
    }

    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint.setColor(BACKGROUND_COLOR);
        mFillPaint.setColor(0xFFEB5A5A);
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    /** Animates the fill from its current share to {@code percent} (0..1) in {@code durationMs}. */
    public void setSmoothPercent(float percent, long durationMs) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        percent = Math.max(0, Math.min(percent, 1));
        mAnimator = ValueAnimator.ofFloat(mPercent, percent);
        mAnimator.setDuration(durationMs);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = h / 2;
        mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
        if (mPercent > 0) {
            mRect.right = getPaddingLeft() + Math.max(w * mPercent, h);
            canvas.drawRoundRect(mRect, radius, radius, mFillPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Jumps to the final share, so a detached bar does not stay half filled.
        if (mAnimator != null) {
            mAnimator.end();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
