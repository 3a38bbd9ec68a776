package com.lormevik.miaocai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 动态水波纹: two waves in the water colour filling the lower half, with the view's content
 * description written in the middle in the text colour. Both colours follow the skin.
 */
public class DynamicWave extends WaveView {


    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(0xFF4FC3F7);
        mTxtPaint.setColor(0xFFFFFFFF);
        mTxtPaint.setTextAlign(Paint.Align.CENTER);
        mTxtPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setmTxtColor(int color) {
        mTxtPaint.setColor(color);
        invalidate();
    }

    public void setmWaveColor(int color) {
        mWavePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float amp = h / 10f;
        int alpha = mWavePaint.getAlpha();
        mWavePaint.setAlpha(alpha / 2);
        canvas.drawPath(WaveView.wavePath(mPath, w, h, h / 2f, amp, mPhase + (float) Math.PI / 2), mWavePaint);
        mWavePaint.setAlpha(alpha);
        canvas.drawPath(WaveView.wavePath(mPath, w, h, h / 2f, amp, mPhase), mWavePaint);
        CharSequence text = getContentDescription();
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fm = mTxtPaint.getFontMetrics();
            canvas.drawText(text.toString(), w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, mTxtPaint);
        }
    }
}
