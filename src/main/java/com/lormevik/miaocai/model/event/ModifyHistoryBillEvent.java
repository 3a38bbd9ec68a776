/*
 * Event carrying one int flag for the kind of history-bill change made; it is 0 until
 * setModifyType is called.
 */
package com.lormevik.miaocai.model.event;

/**
 * description：历史账单修改事件实体类
 */

public class ModifyHistoryBillEvent {

    /**
     * 修改账单类型标识
     */
    private int modifyType;

    public int getModifyType() {
        return modifyType;
    }

    public void setModifyType(int modifyType) {
        this.modifyType = modifyType;
    }

}
