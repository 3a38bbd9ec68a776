/*
 * Static helpers that read app resources through the App singleton, queue work on the main thread
 * through App.mainHandler, detach views from their parents and format numbers with two decimals.
 */
package com.lormevik.miaocai.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lormevik.miaocai.global.App;

import java.text.DecimalFormat;

public class CommonUtils {
    private CommonUtils(){
        
    }
    
    /**
     * 在主线程上执行runnable
     */
    public static void runOnUIThread(Runnable runnable){
        // post only queues the runnable, so it runs later on the handler's thread, even when
        // called from that same thread.
        App.mainHandler.post(runnable);
    }
    
    /**
     * 将View从其父容器中移除
     */
    public static void removeChildView(View view){
        // A null view, or a view whose parent is not a ViewGroup, is ignored, so calling this on
        // an already detached view does nothing.
        if(view != null){
            ViewParent parent = view.getParent();
            if(parent != null && parent instanceof ViewGroup){
                ((ViewGroup)parent).removeView(view);
            }
        }
    }

    public static Drawable getDrawable(int id){
        return App.getInstance().getResources().getDrawable(id);
    }

    public static String  getString(int id){
        return App.getInstance().getResources().getString(id);
    }

    public static String[] getStringArray(int id){
        return App.getInstance().getResources().getStringArray(id);
    }

    public static int getColor(int id){
        return App.getInstance().getResources().getColor(id);
    }

    //获取尺寸
    public static int getDimens(int id){

        // getDimensionPixelSize rounds the dimension to whole pixels and makes any nonzero size at
        // least one pixel.
        return App.getInstance().getResources().getDimensionPixelSize(id);
    }

    //保留两位小数
    public static String hold2DecimalDigits(float number){
        // The pattern "0.00" always prints two fraction digits and a leading zero: 3.5f gives
        // "3.50" and 0.125f gives "0.12" under the default half-even rounding. Separators follow
        // the default locale.
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        return decimalFormat.format(number);

    }

}
