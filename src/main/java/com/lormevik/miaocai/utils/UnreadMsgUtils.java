/*
 * Sizes and fills a MsgView badge for an unread count: a small dot for zero or less, a round
 * number up to 9, a stretched pill up to 99, and "99+" beyond that. Both methods cast the layout
 * params to RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout or the cast
 * throws.
 */
package com.lormevik.miaocai.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormevik.miaocai.widget.MsgView;

/**
 * 消息未读数提示
 */
public class UnreadMsgUtils {

    /**
     * 显示未读消息
     * @param view 显示未读消息的view
     * @param num 未读消息数
     *            小于等于0 则只显示红点
     *            大于0 则显示数字
     */
    public static void show(MsgView view, int num) {
        if (view == null){
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        view.setVisibility(View.VISIBLE);
        if (num <= 0) {
            //只显示红点
            view.setStrokeWidth(0);
            view.setText("");
            // Sizes are in dp scaled by density: at a density of 3 the dot is 15 by 15 pixels.
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            view.setLayoutParams(lp);
        } else {
            //显示数字
            lp.height = (int) (18 * dm.density);
            if (num > 0 && num < 10) {//圆
                lp.width = (int) (18 * dm.density);
                view.setText(num + "");
            } else if (num > 9 && num < 100) {//拉伸
                // From two digits on, the width wraps the text with 6 dp of padding on each side,
                // so 42 draws as a pill 18 dp high.
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setPadding((int)(6*dm.density), 0, (int)(6*dm.density), 0);
                view.setText(num + "");
            } else {//数字超过两位显示99+
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setPadding((int)(6*dm.density), 0, (int)(6*dm.density), 0);
                view.setText("99+");
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * 修改大小
     */
    public static void setSize(MsgView view,int size){
        if (view == null){
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // size is in pixels and is applied to both sides, so the badge stays square.
        lp.width = size;
        lp.height = size;
        view.setLayoutParams(lp);
    }

}
