package com.lormevik.miaocai.model.event;

/**
 * description：传递修改后的昵称
 */

public class PassNickNameEvent {

    private String nick_name;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
