package com.lormevik.miaocai.model;

/**
 * 挖热词记账返回的数据
 * {"code":"200","first":"餐饮","two":"午餐","paid":20.0,"remark":"午饭20"}
 */
public class ManualTally {

    private String code;
    private String first;   //一级分类
    private String two;     //二级分类
    private Float paid;     //金额
    private String remark;  //备注

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public Float getPaid() {
        return paid;
    }

    public void setPaid(Float paid) {
        this.paid = paid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
