/*
 * Keeps a view's layout height equal to the window's visible area plus 21dp. A global-layout
 * listener measures the visible frame on each layout pass and writes the height into the view's
 * layout params only when it changed. Callers only call assistUI; the listener holds the new
 * instance, so no reference needs to be kept.
 */
package com.lormevik.miaocai.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lormevik.miaocai.global.App;

/**
 * 解决当使用了FitsSystemWindows 后 只能使用PaddingBetweenView 无法使用HeightBetweenView的问题。
 */
public class FitsSystemWindows {

    private View mViewObserved = null;
    private ViewGroup.LayoutParams frameLayoutParams;


    /**
     * This is the last height applied. It starts at 0, so the first layout pass with a nonzero
     * height always applies.
     */
    private int usableHeightPrevious = 0;
 
    private FitsSystemWindows(View view){
        mViewObserved = view;
        mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resetLayoutByUsableHeight(computeUsableHeight());
            }
        });
        
        // The view must already have layout params, which normally means it has a parent. These
        // params are the object whose height is changed on each resize.
        frameLayoutParams = mViewObserved.getLayoutParams();
    }
    
    public static void assistUI(View view) {
        new FitsSystemWindows(view);
    }
    
    private void resetLayoutByUsableHeight(int usableHeightSansKeyboard) {
        // Skipping unchanged heights stops requestLayout from triggering another layout pass that
        // would call this again without end.
        if (usableHeightSansKeyboard != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightSansKeyboard;
            mViewObserved.requestLayout();
            usableHeightPrevious = usableHeightSansKeyboard;
        }
    }
    
    private int computeUsableHeight() {
        Rect r = new Rect();
        // For example, a visible frame with top 72 and bottom 1920 gives 1848, plus the pixel
        // value DensityUtils.dip2px returns for 21dp.
        mViewObserved.getWindowVisibleDisplayFrame(r);

        //可见区域高度再加上21dp
        return (r.bottom - r.top) + DensityUtils.dip2px(App.getInstance(), 21);
    }
 
}
