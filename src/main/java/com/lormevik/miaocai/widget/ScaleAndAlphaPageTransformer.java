package com.lormevik.miaocai.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 主题选择页的切换效果: the centred page is full size and opaque; pages beside it are scaled down
 * and faded, the more the further they are from the centre (up to one page away).
 */
public class ScaleAndAlphaPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1 - (1 - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - (1 - MIN_ALPHA) * distance);
    }
}
