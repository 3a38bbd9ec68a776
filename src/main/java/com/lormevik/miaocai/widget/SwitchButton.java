/*
 * A checkable view drawn as a white circle over its background. A click flips the checked flag,
 * which adds state_checked to the drawable state so a state-list background can change with it,
 * and onDraw places the circle at the right end when checked and the left end when not. Without a
 * background from the layout it gets a grey rounded track.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮: a click toggles it; the white knob sits right when checked, left when not. The track
 * is the background, which the skin engine swaps through {@link #setButtonState(Drawable)}.
 */
public class SwitchButton extends View implements Checkable {

    /**
     * The extra state merged in while checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mKnobPaint.setColor(0xFFFFFFFF);
        setClickable(true);
        // Only when the layout set no background, so one given in XML wins.
        if (getBackground() == null) {
            GradientDrawable track = new GradientDrawable();
            track.setColor(0xFFCCCCCC);
            // A radius far larger than the view makes both ends fully round.
            track.setCornerRadius(100 * getResources().getDisplayMetrics().density);
            ViewCompat.setBackground(this, track);
        }
    }

    public void setButtonState(Drawable drawable) {
        ViewCompat.setBackground(this, drawable);
    }

    @Override
    public boolean performClick() {
        // Toggling before super means click listeners already see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            // refreshDrawableState makes the background re-read onCreateDrawableState; invalidate
            // moves the knob.
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which mergeDrawableStates writes into.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        // The knob radius is half the height less a tenth of it: height 30 gives r 15, inset 3, a
        // knob radius of 12 centred at x 15 or width - 15.
        float inset = getHeight() / 10f;
        float cx = mChecked ? getWidth() - r : r;
        canvas.drawCircle(cx, r, r - inset, mKnobPaint);
    }
}
