/*
 * Holds at most one IPageChanged target, set through setNeedPageChanged, and forwards page-change
 * requests to it; a later set replaces the earlier target.
 */
package com.lormevik.miaocai.callback;

import android.app.Activity;

/**
 * 保存需要切换页面的对象, 并把切换请求转给它
 */
public class PageChangedManager {

    private IPageChanged needPageChanged;

    public void setNeedPageChanged(IPageChanged needPageChanged) {
        this.needPageChanged = needPageChanged;
    }

    /**
     * 通知切换到第number页, 没有设置回调时不做任何事
     */
    public void pageChanged(int number, Activity activity) {
        if (needPageChanged != null) {
            needPageChanged.pageChanged(number, activity);
        }
    }
}
