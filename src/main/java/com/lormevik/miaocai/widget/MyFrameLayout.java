/*
 * Swallows every touch on the main content while the linked side menu is open: it takes the
 * gesture away from its children and closes the menu when the finger lifts. Until setDragLayout is
 * called, or while the menu is closed, touches reach the children as in a plain FrameLayout.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 主界面内容容器: while the side menu is open, a tap on the content only closes the menu.
 */
public class MyFrameLayout extends FrameLayout {

    private DragLayout mDragLayout;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragLayout(DragLayout dragLayout) {
        mDragLayout = dragLayout;
    }

    private boolean isMenuOpen() {
        return mDragLayout != null && mDragLayout.isOpen();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isMenuOpen()) {
            // Returning true takes the whole gesture, so no child button sees the tap that only
            // closes the menu.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isMenuOpen()) {
            // The menu closes once, when the finger lifts, even if the press turned into a drag.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                mDragLayout.close();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
