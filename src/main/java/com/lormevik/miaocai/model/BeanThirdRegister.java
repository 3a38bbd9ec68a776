package com.lormevik.miaocai.model;

/**
 * 第三方登录注册返回的数据 {"code":"200"}
 */
public class BeanThirdRegister {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
