/*
 * Event carrying one int skin state for the bottom navigation bar; it is 0 unless setSkinState is
 * called.
 */
package com.lormevik.miaocai.model.event;

/**
 * description：修改底部导航栏状态
 */

public class ChangeNavigationIconEvent {

    private int skinState;

    public int getSkinState() {
        return skinState;
    }

    public void setSkinState(int skinState) {
        this.skinState = skinState;
    }
}
