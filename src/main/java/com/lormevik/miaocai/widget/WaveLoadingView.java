/*
 * Draws a round gauge on the phase it inherits from WaveView. Inside a circular clip, two waves
 * from WaveView.wavePath, a translucent one a quarter turn ahead and an opaque one, fill up to a
 * level set by the progress; a border and up to three centred text lines are drawn over them. The
 * setters only store the value and invalidate, and onDraw derives every size from the view's
 * current width and height.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 圆形水波进度: a circle filled with water up to the progress value (0..100), with a top, a
 * centre and a bottom line of text.
 */
public class WaveLoadingView extends WaveView {

    private static final int WAVE_COLOR = 0xFF5CB6F6;
    private static final int TEXT_COLOR = 0xFF333333;

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path reused for both waves, each drawn before the next wavePath call resets it.
     */
    private final Path mPath = new Path();
    private final Path mClip = new Path();
    private int mProgress;
    private String mTopTitle;
    private String mCenterTitle;
    private String mBottomTitle;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(WAVE_COLOR);
        mBorderPaint.setColor(WAVE_COLOR);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressValue(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public void setTopTitle(String title) {
        mTopTitle = title;
        invalidate();
    }

    public void setCenterTitle(String title) {
        mCenterTitle = title;
        invalidate();
    }

    public void setBottomTitle(String title) {
        mBottomTitle = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        // The stroke width is subtracted so the border, drawn centred on the circle, stays inside
        // the view; a view too small for that draws nothing.
        float radius = Math.min(w, h) / 2f - mBorderPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        // Water: the level rises from the bottom of the circle with the progress.
        canvas.save();
        mClip.reset();
        mClip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(mClip);
        // Progress 0 puts the surface at the circle's bottom, 100 at its top: cy 100, radius 80,
        // progress 25 gives 100 + 80 - 40 = 140.
        float level = cy + radius - 2 * radius * mProgress / 100f;
        // The surface is flat when empty or full, so no crest shows in an empty circle and no
        // trough in a full one.
        float amp = mProgress == 0 || mProgress == 100 ? 0 : radius / 12;
        mWavePaint.setAlpha(0x66);
        // The back wave is a quarter turn ahead, so the two surfaces never line up.
        canvas.drawPath(WaveView.wavePath(mPath, w, h, level, amp, mPhase + (float) Math.PI / 2), mWavePaint);
        mWavePaint.setAlpha(0xFF);
        canvas.drawPath(WaveView.wavePath(mPath, w, h, level, amp, mPhase), mWavePaint);
        // Restored before the border so the border itself is not clipped.
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, mBorderPaint);

        drawTitle(canvas, mTopTitle, cx, cy - radius / 2, radius / 6);
        drawTitle(canvas, mCenterTitle, cx, cy, radius / 3.5f);
        drawTitle(canvas, mBottomTitle, cx, cy + radius / 2, radius / 6);
    }

    /** Draws one line of text centred on (x, y). */
    private void drawTitle(Canvas canvas, String text, float x, float y, float size) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mTextPaint.setTextSize(size);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean lowers the baseline
        // until the glyphs' middle sits on y.
        canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
