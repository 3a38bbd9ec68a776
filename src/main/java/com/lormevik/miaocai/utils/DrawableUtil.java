/*
 * Builds drawables in code instead of XML: a solid rectangle with rounded corners, and a state
 * list that switches between two drawables by view state.
 */
package com.lormevik.miaocai.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {
    private DrawableUtil(){
        
    }
    
    /**
     * 获得一个gradientDrawable
     * @param color 填充颜色
     * @param radius 圆角半径
     */
    public static Drawable generateDrawable(int color, float radius){
          GradientDrawable gradientDrawable = new GradientDrawable();
          gradientDrawable.setShape(GradientDrawable.RECTANGLE);
          gradientDrawable.setColor(color);
          gradientDrawable.setCornerRadius(radius);
          return gradientDrawable;
    }

    /**
     * StateListDrawable uses the first added state set that matches. Pressed or selected views
     * show selected. The empty set matches every state, so it must be added last or it would hide
     * the two sets above it.
     */
    public static Drawable generateSelector(Drawable selected, Drawable normal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{
                android.R.attr.state_pressed
        }, selected);
        stateListDrawable.addState(new int[]{
                android.R.attr.state_selected
        }, selected);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }
}
