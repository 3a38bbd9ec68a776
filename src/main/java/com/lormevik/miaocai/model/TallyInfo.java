/*
 * Holds one tally entry: ids, time, amount, spending source, address, image path, remarks, first-
 * and second-level category names, a paid-sum string and a transaction number. HistoricalBill and
 * NewTallyList both carry lists of this type. The accessors only store and return values, with no
 * validation.
 */
package com.lormevik.miaocai.model;

/**
 * @Title: TallyInfo
 * @Description: 账目的通用模型
 */
public class TallyInfo {
    /**
     * id and loginId are primitive ints, so a value that is absent reads as 0.
     */
    private int id;
    private int loginId;
    /**
     * Time stays a String, so sorting or grouping entries by date depends on its text form.
     */
    private String tallyTime;
    /**
     * A float, unlike the double in HistoricalTally.TallyListBean, so amounts with many digits
     * lose precision here.
     */
    private float amountPaid;
    private String sourcesOfSpending;
    private String tallyAdd;
    private String imgUrl;
    private String remarks;
    private String firstClassifyName;
    private String secondClassifyName;
    /**
     * Text, kept apart from amountPaid; nothing here converts between the two.
     */
    private String paidSum;
    private String aliTranNum;

    public String getAliTranNum() {
        return aliTranNum;
    }

    public void setAliTranNum(String aliTranNum) {
        this.aliTranNum = aliTranNum;
    }

    public float getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(float amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getFirstClassifyName() {
        return firstClassifyName;
    }

    public void setFirstClassifyName(String firstClassifyName) {
        this.firstClassifyName = firstClassifyName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public String getPaidSum() {
        return paidSum;
    }

    public void setPaidSum(String paidSum) {
        this.paidSum = paidSum;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSecondClassifyName() {
        return secondClassifyName;
    }

    public void setSecondClassifyName(String secondClassifyName) {
        this.secondClassifyName = secondClassifyName;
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

    public String getTallyTime() {
        return tallyTime;
    }

    public void setTallyTime(String tallyTime) {
        this.tallyTime = tallyTime;
    }
}
