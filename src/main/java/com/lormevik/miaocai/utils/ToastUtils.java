/*
 * Shows short toasts through one shared Toast, so a new message replaces the current text instead
 * of queueing.
 */
package com.lormevik.miaocai.utils;

import android.widget.Toast;

import com.lormevik.miaocai.global.App;

public class ToastUtils {

    private static Toast toast;
    private ToastUtils(){};


    public static void showToast(String msg){
        if(toast==null) {
            toast = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT);
        }else{
            toast.setText(msg);
        }
        toast.show();
    }
}
