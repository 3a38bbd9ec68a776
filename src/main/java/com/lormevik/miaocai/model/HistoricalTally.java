/*
 * Maps a tally response grouped by day: a code, a list of day keys and a list of lists of
 * TallyListBean entries. The sample suggests the outer tallyList runs parallel to dayList, so that
 * dayList.get(i) names the day whose entries are in tallyList.get(i). Nothing here enforces equal
 * lengths, so callers should check both sizes before indexing with the same i. An inner list may
 * be empty, as the sample's [] entries show, and each inner list should be checked before its
 * first element is read.
 */
package com.lormevik.miaocai.model;

import java.util.List;

/**
 * @Title: HistoricalTally
 * @Description: 返回的数据格式
 * {
 * "code": "1",
 * "dayList": [20171029, 20171028,...]
 * "tallyList":[[TallyListBean,TallyListBean...],[],[]...]
 * }
 */
public class HistoricalTally {

    private String code;
    /**
     * The sample writes day keys as bare numbers while this field is List<String>, so the parser
     * in use has to turn them into strings.
     */
    private List<String> dayList;
    private List<List<TallyListBean>> tallyList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<String> getDayList() {
        return dayList;
    }

    public void setDayList(List<String> dayList) {
        this.dayList = dayList;
    }

    public List<List<TallyListBean>> getTallyList() {
        return tallyList;
    }

    public void setTallyList(List<List<TallyListBean>> tallyList) {
        this.tallyList = tallyList;
    }

    /**
     * One entry within a day. It repeats every field of TallyInfo but stores amountPaid as a
     * double rather than a float, so copying a value from this class into TallyInfo narrows it and
     * can lose digits.
     */
    public static class TallyListBean {

        private int id;
        private int loginId;
        /**
         * Time is kept as text with no format check, so ordering entries by time depends on how
         * the string is written.
         */
        private String tallyTime;
        private double amountPaid;
        private String sourcesOfSpending;
        private String tallyAdd;
        private String imgUrl;
        private String remarks;
        private String firstClassifyName;
        private String secondClassifyName;
        /**
         * paidSum is a String while amountPaid is a number; the class neither relates nor converts
         * the two.
         */
        private String paidSum;
        private String aliTranNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLoginId() {
            return loginId;
        }

        public void setLoginId(int loginId) {
            this.loginId = loginId;
        }

        public String getTallyTime() {
            return tallyTime;
        }

        public void setTallyTime(String tallyTime) {
            this.tallyTime = tallyTime;
        }

        public double getAmountPaid() {
            return amountPaid;
        }

        public void setAmountPaid(double amountPaid) {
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

        public String getPaidSum() {
            return paidSum;
        }

        public void setPaidSum(String paidSum) {
            this.paidSum = paidSum;
        }

        public String getAliTranNum() {
            return aliTranNum;
        }

        public void setAliTranNum(String aliTranNum) {
            this.aliTranNum = aliTranNum;
        }
    }
}
