package com.lormevik.miaocai.model.event;

/**
 * description：修改首页某条账单
 */

public class ModifyTallyEvent {

    /**
     * 账单在首页列表中的位置
     */
    private int position;

    public ModifyTallyEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
