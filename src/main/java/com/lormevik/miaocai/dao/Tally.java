/*
 * Plain data holder for one bill record, with one field per column, getters and setters, and no
 * logic. Every field uses a wrapper type, so any column may be null; TallyDBManager reads id and
 * tallyId to decide whether a record is new or a duplicate.
 */
package com.lormevik.miaocai.dao;

/**
 * Entity mapped to table "TALLY".
 */
public class Tally {

    /**
     * Local primary key; null marks a record not yet stored, and TallyDBManager.insertOrReplace
     * uses that to decide whether to run its duplicate check.
     */
    private Long id;
    private Integer loginId;
    /**
     * For a new record, a nonzero value already present in the table blocks the insert in
     * TallyDBManager, so nonzero values stay unique among records added that way; 0 skips the
     * check.
     */
    private Integer tallyId;
    /**
     * A float holds about seven significant digits, so larger amounts round; for example,
     * 123456.78f is stored as 123456.78125.
     */
    private Float amountPaid;
    private String firstClassifyName;
    private String secondClassifyName;
    private String remarks;
    private String aliTranNum;
    private String tallyAdd;
    private String sourcesOfSpending;
    private String tallyTime;
    private Integer cacheType;
    private Boolean isCache;

    /**
     * Leaves every field null.
     */
    public Tally() {
    }

    /**
     * Arguments follow the field order; passing a null id gives a record that TallyDBManager
     * treats as new.
     */
    public Tally(Long id, Integer loginId, Integer tallyId, Float amountPaid, String firstClassifyName, String secondClassifyName, String remarks, String aliTranNum, String tallyAdd, String sourcesOfSpending, String tallyTime, Integer cacheType, Boolean isCache) {
        this.id = id;
        this.loginId = loginId;
        this.tallyId = tallyId;
        this.amountPaid = amountPaid;
        this.firstClassifyName = firstClassifyName;
        this.secondClassifyName = secondClassifyName;
        this.remarks = remarks;
        this.aliTranNum = aliTranNum;
        this.tallyAdd = tallyAdd;
        this.sourcesOfSpending = sourcesOfSpending;
        this.tallyTime = tallyTime;
        this.cacheType = cacheType;
        this.isCache = isCache;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLoginId() {
        return loginId;
    }

    public void setLoginId(Integer loginId) {
        this.loginId = loginId;
    }

    public Integer getTallyId() {
        return tallyId;
    }

    public void setTallyId(Integer tallyId) {
        this.tallyId = tallyId;
    }

    public Float getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(Float amountPaid) {
        this.amountPaid = amountPaid;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAliTranNum() {
        return aliTranNum;
    }

    public void setAliTranNum(String aliTranNum) {
        this.aliTranNum = aliTranNum;
    }

    public String getTallyAdd() {
        return tallyAdd;
    }

    public void setTallyAdd(String tallyAdd) {
        this.tallyAdd = tallyAdd;
    }

    public String getSourcesOfSpending() {
        return sourcesOfSpending;
    }

    public void setSourcesOfSpending(String sourcesOfSpending) {
        this.sourcesOfSpending = sourcesOfSpending;
    }

    public String getTallyTime() {
        return tallyTime;
    }

    public void setTallyTime(String tallyTime) {
        this.tallyTime = tallyTime;
    }

    public Integer getCacheType() {
        return cacheType;
    }

    public void setCacheType(Integer cacheType) {
        this.cacheType = cacheType;
    }

    public Boolean getIsCache() {
        return isCache;
    }

    public void setIsCache(Boolean isCache) {
        this.isCache = isCache;
    }

}
