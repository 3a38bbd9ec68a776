package com.lormevik.miaocai.model.event;

/**
 * description：修改用户头像
 */

public class UserIconEvent {

}
