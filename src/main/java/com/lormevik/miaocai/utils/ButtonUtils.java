package com.lormevik.miaocai.utils;

/**
 * 防止按钮被快速重复点击
 */
public class ButtonUtils {

    private static final long DIFF = 500;
    private static long lastClickTime = 0;

    private ButtonUtils() {
    }

    /**
     * 判断两次点击的间隔是否小于500毫秒
     *
     * @return true表示是快速重复点击, 应忽略本次点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        //系统时间被往回调时不算重复点击
        if (lastClickTime > 0 && timeD >= 0 && timeD < DIFF) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
