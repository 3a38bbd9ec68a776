/*
 * Base for item holders that build a row view once and then fill it through whichever bindData
 * overload their adapter calls.
 */
package com.lormevik.miaocai.adapter.holder;

import android.view.View;

/**
 * ViewHolder基类
 */
public abstract class BaseViewHolder<T> {
    public View holderView;

    /**
     * initHolderView runs before any subclass constructor body, so subclass fields assigned there
     * are still unset while it runs.
     */
    public BaseViewHolder() {
        holderView = initHolderView();
        //把holder设置到view上面，方便取出
        holderView.setTag(this);
    }

    //由子类创建并返回条目的View
    public abstract View initHolderView();

    //绑定数据
    public void bindData(T data) {
    }

    public void bindData(T data, int position) {
    }

    public void bindData(T data, int position, int totalCount) {
    }
}
