/*
 * Hides the soft keyboard for whichever view has focus in the given activity and sets the window's
 * soft input state to hidden, with both steps run on the UI thread.
 */
package com.lormevik.miaocai.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class HideKeyBoardUtils {

    //context为上下文 主线程执行此函数 隐藏输入法界面
    public static void hideIputKeyboard(Context context){


            // The cast needs the context to be an Activity; any other context throws
            // ClassCastException here.
            final Activity activity=(Activity)context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager InputMgr=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With no focused view there is no window token, so nothing is hidden and the
                    // soft input mode stays unchanged.
                    if (activity.getCurrentFocus() != null) {
                        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it
                        // explicitly.
                        InputMgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                }
            });





    }



}
