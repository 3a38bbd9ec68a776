package com.lormevik.miaocai.model;

/**
 * 请求短信验证码返回的数据 {"code":"200","msg":"..."}
 */
public class BeanSendVerifycode {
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
