package com.lormevik.miaocai.model;

/**
 * 完善用户信息返回的数据 {"code":"200"}
 */
public class BeanNewCreatInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
