package com.lormevik.miaocai.utils;

import android.content.Context;

/**
 * dp与px的转换
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
