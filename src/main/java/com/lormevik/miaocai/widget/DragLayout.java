package com.lormevik.miaocai.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: child 0 is the left menu, child 1 the main content (a {@link MyFrameLayout}).
 * Opening slides the main content to the right by 60% of the width and uncovers the menu.
 */
public class DragLayout extends FrameLayout {

    /** Share of the width the main content moves aside when open. */
    private static final float RANGE_PERCENT = 0.6f;
    /** A fling faster than this (px/s) decides the direction on release. */
    private static final float FLING_VELOCITY = 800;
    private static final int SLIDE_DURATION = 300;

    private ViewDragHelper mDragHelper;
    private ValueAnimator mAnimator;
    private OnDragStatusChangedListener mListener;
    private boolean mDragEnable = true;
    private boolean mOpen;
    /** Left edge of the main content; kept so a new layout pass does not move it back. */
    private int mMainLeft;
    private int mRange;

    public interface OnDragStatusChangedListener {
        void onOpen();

        void onClose();

        void onDragging(float percent);
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnDragStatusChangedListener(OnDragStatusChangedListener listener) {
        mListener = listener;
    }

    public void setDragEnable(boolean dragEnable) {
        mDragEnable = dragEnable;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        slideTo(mRange);
        setOpen(true);
    }

    public void close() {
        slideTo(0);
        setOpen(false);
    }

    private View getMenuView() {
        return getChildAt(0);
    }

    private View getMainView() {
        return getChildAt(1);
    }

    /**
     * Slides the main content to {@code left}; the open/closed status is set by the caller right
     * away, so it does not wait for animation frames.
     */
    private void slideTo(int left) {
        cancelSlide();
        View main = getMainView();
        if (main == null) {
            return;
        }
        if (getWidth() == 0 || main.getLeft() == left) {
            // Not laid out yet, or already there.
            moveMainTo(left);
            return;
        }
        mAnimator = ValueAnimator.ofInt(main.getLeft(), left);
        mAnimator.setDuration(SLIDE_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveMainTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void cancelSlide() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void moveMainTo(int left) {
        View main = getMainView();
        main.offsetLeftAndRight(left - main.getLeft());
        onMainMoved(left);
    }

    private void onMainMoved(int left) {
        mMainLeft = left;
        float percent = updateMenu();
        if (mListener != null) {
            mListener.onDragging(percent);
        }
        invalidate();
    }

    /** Moves the menu along with the content, from half its range out; returns the open share. */
    private float updateMenu() {
        float percent = mRange == 0 ? 0 : (float) mMainLeft / mRange;
        View menu = getMenuView();
        if (menu != null) {
            menu.setTranslationX(-(1 - percent) * mRange / 2);
        }
        return percent;
    }

    private void setOpen(boolean open) {
        if (mOpen == open) {
            return;
        }
        mOpen = open;
        if (mListener != null) {
            if (open) {
                mListener.onOpen();
            } else {
                mListener.onClose();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu is as wide as the part the main content uncovers, so nothing on it stays hidden.
        View menu = getMenuView();
        if (menu != null) {
            menu.measure(MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * RANGE_PERCENT), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(menu.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRange = (int) (w * RANGE_PERCENT);
        cancelSlide();
        mMainLeft = mOpen ? mRange : 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the slide at its target.
        if (mAnimator != null) {
            mAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View main = getMainView();
        if (main != null) {
            main.offsetLeftAndRight(mMainLeft - main.getLeft());
        }
        updateMenu();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mDragEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragEnable) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mDragEnable && getChildCount() > 1;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            cancelSlide();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == getMenuView()) {
                // Dragging the menu moves the content instead.
                left = getMainView().getLeft() + dx;
            }
            return Math.max(0, Math.min(left, mRange));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == getMenuView()) {
                changedView.offsetLeftAndRight(-changedView.getLeft());
                getMainView().offsetLeftAndRight(left - getMainView().getLeft());
            }
            onMainMoved(getMainView().getLeft());
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open;
            if (xvel > FLING_VELOCITY) {
                open = true;
            } else if (xvel < -FLING_VELOCITY) {
                open = false;
            } else {
                open = getMainView().getLeft() > mRange / 2;
            }
            if (open) {
                open();
            } else {
                close();
            }
        }
    }
}
