package com.lormevik.miaocai.model.event;

/**
 * description： 绑定支付宝数据id修改
 */

public class BindAlyPayEvent {

}
