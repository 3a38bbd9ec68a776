/*
 * Event carrying one flag for whether a phone is bound; it reads false until setIsphone_bind
 * stores a value.
 */
package com.lormevik.miaocai.model.event;

/**
 * @describe:手机信息绑定状态修改
 */

public class NocitceSettingEvent {

    private boolean isphone_bind;

    public boolean isphone_bind() {
        return isphone_bind;
    }

    public void setIsphone_bind(boolean isphone_bind) {
        this.isphone_bind = isphone_bind;
    }
}
