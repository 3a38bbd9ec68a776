/*
 * Builds a row of equal-width tabs from a title array and paints the selection fill, the dividers
 * and the outer border itself. setTabData replaces every child with a new TextView whose click
 * either selects that tab and calls onTabSelect, or calls onTabReselect if it is already selected.
 * mCurrentTab is the state read by the click handlers, by updateTabs for the text colours and by
 * onDraw for the fill, which uses the child positions the LinearLayout laid out.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择控件: a bordered row of equal tabs; the selected one is filled with the indicator colour.
 * Tab i is the TextView {@code getChildAt(i)}.
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int SELECT_TEXT_COLOR = 0xFFFFFFFF;

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Screen density, turning dp sizes (stroke, padding, corner radius) into pixels.
     */
    private final float mDensity;
    private int mTextUnselectColor = 0xFFEB5A5A;
    /**
     * Index of the selected tab; when it matches no child, updateTabs selects none and onDraw
     * paints no fill.
     */
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw unless this is cleared; without it the fill, dividers and
        // border would never be painted.
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
        mIndicatorPaint.setColor(0xFFEB5A5A);
        mStrokePaint.setColor(0xFFEB5A5A);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // One dp wide, e.g. 3 px at density 3.
        mStrokePaint.setStrokeWidth(mDensity);
        mDividerPaint.setColor(0xFFEB5A5A);
        mDividerPaint.setStrokeWidth(mDensity);
    }

    public void setTabData(String[] titles) {
        // Old tabs and their listeners go, but mCurrentTab is kept, so a rebuilt row keeps its
        // selection while that index still exists.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // A final copy of the loop index, so each click listener keeps its own tab number.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int padH = (int) (12 * mDensity);
            int padV = (int) (4 * mDensity);
            tab.setPadding(padH, padV, padH, padV);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally: three tabs on a 300 px bar get 100 px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // A selection past the new end falls back to the first tab; an empty array leaves index 0
        // with no child to match.
        if (mCurrentTab >= titles.length) {
            mCurrentTab = 0;
        }
        updateTabs();
    }

    /** Selects a tab without calling the listener. */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setBarStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    public void setTextUnselectColor(int color) {
        mTextUnselectColor = color;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // setSelected lets a selector drawable on the tab follow the selection as well as the
            // text colour.
            tab.setSelected(i == mCurrentTab);
            tab.setTextColor(i == mCurrentTab ? SELECT_TEXT_COLOR : mTextUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 3 * mDensity;
        // The stroke is centred on its path, so insetting by half keeps the border inside the
        // view: a 3 px stroke gives a 1.5 px inset.
        float inset = mStrokePaint.getStrokeWidth() / 2;
        // getChildAt gives null for an index with no child, which skips the fill.
        View selected = getChildAt(mCurrentTab);
        if (selected != null) {
            // Fill first, dividers and border after, so the border stays visible over the selected
            // tab.
            mRect.set(selected.getLeft(), selected.getTop(), selected.getRight(), selected.getBottom());
            canvas.drawRoundRect(mRect, radius, radius, mIndicatorPaint);
        }
        // Starting at 1 puts a line only at each inner edge: n tabs get n-1 dividers.
        for (int i = 1; i < getChildCount(); i++) {
            float x = getChildAt(i).getLeft();
            canvas.drawLine(x, inset, x, getHeight() - inset, mDividerPaint);
        }
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(mRect, radius, radius, mStrokePaint);
    }
}
