/*
 * When a skin is applied, sets a SwitchButton's state drawable from the skin's resource. It does
 * nothing unless the view is a SwitchButton and the value type is color.
 */
package com.lormevik.miaocai.skin;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lormevik.miaocai.widget.SwitchButton;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SwitchButtonBgAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if (view instanceof SwitchButton){
            SwitchButton switchButton = (SwitchButton) view;
            if ("color".equals(attrValueTypeName)){
                // Although only color-typed values pass the check, the reference is loaded as a
                // Drawable and passed to setButtonState.
                Drawable drawableById = SkinResourcesUtils.getDrawable(attrValueRefId);
                switchButton.setButtonState(drawableById);
            }
        }
    }
}
