/*
 * Wraps an already inflated tab view, without extending BaseViewHolder, to show a title, a money
 * total and a selection state on its icon.
 */
package com.lormevik.miaocai.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevik.miaocai.R;

public class MyTabHolder {
    private TextView tvTitle;
    private TextView tvMoney;
    private ImageView ivTabState;
    public View parent;

    /**
     * The view must contain tv_title, tv_money_statistics and iv_tab_state; the initial texts are
     * set here and the setters below replace them later.
     */
    public MyTabHolder(View parent, String title,String money) {
        this.parent = parent;
        tvTitle = (TextView) parent.findViewById(R.id.tv_title);
        tvMoney = (TextView) parent.findViewById(R.id.tv_money_statistics);
        ivTabState = (ImageView) parent.findViewById(R.id.iv_tab_state);

        tvTitle.setText(title);
        tvMoney.setText(money);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }
    public void setMoneyText(String text) {
        tvMoney.setText(text);
    }
    public void setMoneyTextColor(int textColor) {
        tvMoney.setTextColor(textColor);
    }
    /**
     * @param isSelected true表示显示有背景色
     */
    public void setSelected(boolean isSelected) {
        ivTabState.setSelected(isSelected);
    }
}
