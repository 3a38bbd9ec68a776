/*
 * When the skin library applies this attribute, it recolors the wave of a DynamicWave and logs the
 * new value. It acts only when the view is a DynamicWave and the value type is color. Other views
 * or types are left unchanged.
 */
package com.lormevik.miaocai.skin;

import android.util.Log;
import android.view.View;

import com.lormevik.miaocai.widget.DynamicWave;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * description：水波纹动态改变颜色
 */

public class DynamicWaveWaterColorAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if (view instanceof DynamicWave){
            DynamicWave dynamicWave = (DynamicWave) view;
            if ("color".equals(attrValueTypeName)){
                int color = SkinResourcesUtils.getColor(attrValueRefId);
                Log.i("DynamicWaveWater", "apply: 设置了波浪的颜色"+color);
                // Sets the wave color from the value the active skin resolved for the same
                // reference id.
                dynamicWave.setmWaveColor(color);
            }
        }
    }
}
