package com.lormevik.miaocai.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读消息角标: white text on a red badge whose corners are half its height, with a white
 * border of the given stroke width.
 */
public class MsgView extends TextView {

    private static final int BACKGROUND_COLOR = 0xFFFD481F;
    private static final int STROKE_COLOR = 0xFFFFFFFF;

    private final GradientDrawable mBackground = new GradientDrawable();
    private int mStrokeWidth;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f);
        mBackground.setColor(BACKGROUND_COLOR);
        mStrokeWidth = (int) getResources().getDisplayMetrics().density;
        mBackground.setStroke(mStrokeWidth, STROKE_COLOR);
        ViewCompat.setBackground(this, mBackground);
    }

    /** Border width in pixels; 0 removes the border. */
    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        mBackground.setStroke(strokeWidth, STROKE_COLOR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBackground.setCornerRadius(h / 2f);
    }
}
