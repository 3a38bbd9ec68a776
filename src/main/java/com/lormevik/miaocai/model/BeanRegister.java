package com.lormevik.miaocai.model;

/**
 * 注册/绑定手机号/重置密码返回的数据 {"code":"200","msg":"..."}
 */
public class BeanRegister {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
