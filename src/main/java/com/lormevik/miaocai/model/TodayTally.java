/*
 * Maps the response for today's summary: spending, budget, income, loginId, a code and a message.
 * The sample sends budget and income as strings, one of them empty, while the fields here are
 * floats, so the parser has to convert them, and how it handles an empty string decides whether
 * that value becomes 0 or fails.
 */
package com.lormevik.miaocai.model;

/**
 * @Title: TodayTally
 * @Description: 返回的数据格式
 * {
 * "code": "1",
 * "msg": "今日未记账",
 * "expenditure": 368,
 * "budget": "45",
 * "income": "",
 * "loginId": 4
 * }
 */
public class TodayTally {

    /**
     * expenditure : 368.0
     * budget : 45.0
     * loginId : 4
     * income : 9999.0
     * code : 1
     * msg : 今日未记账
     */

    private float expenditure;
    private float budget;
    private int loginId;
    private float income;
    private String code;
    /**
     * msg carries a text note beside code, such as the sample's message for a day with nothing
     * recorded.
     */
    private String msg;

    public float getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(float expenditure) {
        this.expenditure = expenditure;
    }

    public float getBudget() {
        return budget;
    }

    public void setBudget(float budget) {
        this.budget = budget;
    }

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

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
