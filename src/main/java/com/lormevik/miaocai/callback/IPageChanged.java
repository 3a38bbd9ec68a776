package com.lormevik.miaocai.callback;

import android.app.Activity;

/**
 * 首页竖直ViewPager切换页面的回调
 */
public interface IPageChanged {

    /**
     * @param number   要切换到的页面
     * @param activity 当前Activity
     */
    void pageChanged(int number, Activity activity);
}
