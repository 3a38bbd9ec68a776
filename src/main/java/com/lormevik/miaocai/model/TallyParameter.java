/*
 * Collects the fields sent when submitting a tally. Every value except id is a String, including
 * loginId and amountPaid, so callers must format numbers as text themselves. The type field has no
 * counterpart in TallyInfo.
 */
package com.lormevik.miaocai.model;

/**
 * @Title: TallyParameter
 * @Description: 提交账单参数
 */
public class TallyParameter {
    /**
     * A boxed Integer that can stay null, so a submission can leave the id unset, unlike the int
     * id in TallyInfo.
     */
    private Integer id;
    private String loginId;
    private String tallyTime;
    /**
     * The amount as text: no number format or sign is checked here, so "12.5" and "abc" are both
     * accepted.
     */
    private String amountPaid;
    private String sourcesOfSpending;
    private String tallyAdd;
    private String imgUrl;
    private String remarks;
    private String firstClassifyName;
    private String secondClassifyName;

    /**
     * Free text; the values it may take are not defined in this class.
     */
    private String type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getTallyTime() {
        return tallyTime;
    }

    public void setTallyTime(String tallyTime) {
        this.tallyTime = tallyTime;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getSourcesOfSpending() {
        return sourcesOfSpending;
    }

    public void setSourcesOfSpending(String sourcesOfSpending) {
        this.sourcesOfSpending = sourcesOfSpending;
    }

    public String getTallyAdd() {
        return tallyAdd;
    }

    public void setTallyAdd(String tallyAdd) {
        this.tallyAdd = tallyAdd;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getFirstClassifyName() {
        return firstClassifyName;
    }

    public void setFirstClassifyName(String firstClassifyName) {
        this.firstClassifyName = firstClassifyName;
    }

    public String getSecondClassifyName() {
        return secondClassifyName;
    }

    public void setSecondClassifyName(String secondClassifyName) {
        this.secondClassifyName = secondClassifyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
