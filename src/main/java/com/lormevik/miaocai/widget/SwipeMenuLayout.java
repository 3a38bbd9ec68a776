/*
 * Lays out the first child at full width with the other visible children in a row after it, then
 * shows that row by scrolling the view horizontally between 0 and the menu's total width. Touch
 * handling decides when a sideways move becomes a drag, makes the scroll follow the finger, and on
 * release animates to fully open or fully closed. A static reference to the open row is set by
 * smoothExpand and cleared by the close paths; a press on any other row first closes the one it
 * points to.
 */
package com.lormevik.miaocai.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 列表项侧滑菜单: child 0 is the content, laid out at full width; the other children are the menu
 * buttons, laid out to its right and revealed by swiping the row to the left.
 * Only one row is open at a time; {@link #getViewCache()} returns it.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Length in milliseconds of the open and close animations.
     */
    private static final int ANIM_DURATION = 200;

    /** The row whose menu is open, or null. */
    private static SwipeMenuLayout sViewCache;

    /**
     * Distance in pixels the finger must travel sideways before a move counts as a drag.
     */
    private int mTouchSlop;
    /**
     * Sum of the visible menu children's widths plus margins, recomputed on every measure; it is
     * also the largest scrollX a drag may reach.
     */
    private int mMenuWidth;
    /**
     * Press position; total travel from here is compared with the slop.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Finger x at the last scroll step, so each move scrolls only by the distance since the
     * previous one.
     */
    private float mLastX;
    private boolean mDragging;
    /**
     * The running open or close animation, kept so the next one, or a quick close, can cancel it
     * first.
     */
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeMenuLayout getViewCache() {
        return sViewCache;
    }

    /** Closes the menu at once, without animation. */
    public void quickClose() {
        // Cancel first, or a running animation would scroll the row back on its next frame.
        cancelAnim();
        scrollTo(0, 0);
        if (sViewCache == this) {
            sViewCache = null;
        }
    }

    private void smoothExpand() {
        // Recorded before the animation starts, so a press on another row during it already closes
        // this one.
        sViewCache = this;
        smoothScrollTo(mMenuWidth);
    }

    private void smoothClose() {
        // Only the open row clears the static reference; closing any other row must not drop it.
        if (sViewCache == this) {
            sViewCache = null;
        }
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        cancelAnim();
        // Starting from the current scroll lets a row released halfway animate on from where the
        // finger left it.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    private void cancelAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (count > 0) {
            View content = getChildAt(0);
            // The content gets the parent's width spec, so it fills the row.
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // With no width limit, e.g. inside a horizontal scroller, the row takes the content's
            // own width plus margins.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // The menu buttons take the row's height and their own width.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // An unspecified width lets each button keep its natural width while the exact spec forces
        // the row's height on it.
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mMenuWidth = 0;
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            // GONE buttons add nothing to mMenuWidth and get no space in onLayout.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, menuWidthSpec, 0, menuHeightSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            mMenuWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x runs left to right from the left padding, so at scrollX 0 the buttons sit just past
        // the right edge.
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            x += lp.leftMargin;
            child.layout(x, top + lp.topMargin, x + child.getMeasuredWidth(),
                    top + lp.topMargin + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // A press on this row closes whichever other row is open, so it starts the gesture
                // alone.
                if (sViewCache != null && sViewCache != this) {
                    sViewCache.smoothClose();
                }
                if (getScrollX() > 0) {
                    // An open row keeps the whole gesture (e.g. from the side menu's drag).
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // While open, a touch on the content only closes the menu.
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            // Once a move counts as a drag, taking the gesture here stops children such as the
            // content's click from getting it.
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    // Moving the finger left makes mLastX - x positive and opens further: scrollX
                    // 40, finger from 300 to 280 gives 60, then clamped to 0..mMenuWidth.
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, mMenuWidth)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag released past half the menu opens fully: with a 200 px menu, scrollX 120
                // opens and 80 closes. A tap on an open row's content, intercepted at the press
                // and never dragged, closes it.
                if (mDragging && getScrollX() > mMenuWidth / 2) {
                    smoothExpand();
                } else if (getScrollX() > 0) {
                    smoothClose();
                }
                // Reset here, so the next gesture must pass the slop again before it scrolls.
                mDragging = false;
                break;
            default:
                break;
        }
        // Always true so this row keeps getting the rest of any gesture that reaches it.
        return true;
    }

    /**
     * Starts a drag once the finger moved sideways past the touch slop (to the left, or either
     * way while open); true while dragging.
     */
    private boolean startDrag(MotionEvent ev) {
        // Once dragging, it stays so until up or cancel; with no menu width there is nothing to
        // reveal, so no drag starts.
        if (!mDragging && mMenuWidth > 0) {
            float dx = ev.getX() - mDownX;
            // A right swipe starts a drag only on an open row; the move must also be more sideways
            // than vertical, so vertical list scrolling keeps its gestures.
            if ((dx < 0 || getScrollX() > 0)
                    && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
                mLastX = ev.getX();
                // From here on the parent must not intercept, or a scrolling list would take the
                // gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached open row is reset at once, so the static reference stops pointing at it and
        // it comes back closed.
        if (sViewCache == this) {
            quickClose();
        }
        cancelAnim();
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
