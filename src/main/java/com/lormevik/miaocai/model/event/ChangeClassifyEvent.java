package com.lormevik.miaocai.model.event;

/**
 * description：选择分类后修改账单的一级和二级分类
 */

public class ChangeClassifyEvent {

    private String firstClassify;
    private String secondClassify;

    public String getFirstClassify() {
        return firstClassify;
    }

    public void setFirstClassify(String firstClassify) {
        this.firstClassify = firstClassify;
    }

    public String getSecondClassify() {
        return secondClassify;
    }

    public void setSecondClassify(String secondClassify) {
        this.secondClassify = secondClassify;
    }
}
