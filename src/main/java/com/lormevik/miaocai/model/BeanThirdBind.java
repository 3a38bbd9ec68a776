package com.lormevik.miaocai.model;

/**
 * 绑定第三方登录返回的数据 {"code":"200"}
 */
public class BeanThirdBind {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
