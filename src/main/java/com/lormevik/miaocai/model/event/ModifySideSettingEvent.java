package com.lormevik.miaocai.model.event;

/**
 * description：修改设置信息标识
 */

public class ModifySideSettingEvent {

}
