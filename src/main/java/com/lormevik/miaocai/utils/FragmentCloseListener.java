/*
 * Callback a fragment's host implements to learn that the fragment's dialog has closed.
 */
package com.lormevik.miaocai.utils;

public interface FragmentCloseListener {
    /**当fragment关闭的dialog消失时调用此回调函数，可以在这里重新加载界面
     *
     */
    void fragmentClosed();
}
