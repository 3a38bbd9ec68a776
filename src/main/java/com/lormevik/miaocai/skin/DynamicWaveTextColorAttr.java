/*
 * When the skin library applies this attribute, it recolors the text of a DynamicWave. It acts
 * only when the view is a DynamicWave and the value type is color. Any other view or type is left
 * as it is.
 */
package com.lormevik.miaocai.skin;

import android.view.View;

import com.lormevik.miaocai.widget.DynamicWave;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * description：水波纹文本字体颜色属性
 */

public class DynamicWaveTextColorAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if (view instanceof DynamicWave){
            DynamicWave dynamicWave = (DynamicWave) view;
            if ("color".equals(attrValueTypeName)){
                // The reference id is resolved through SkinResourcesUtils, which yields the color
                // of the active skin.
                int color = SkinResourcesUtils.getColor(attrValueRefId);
                dynamicWave.setmTxtColor(color);
            }
        }
    }
}
