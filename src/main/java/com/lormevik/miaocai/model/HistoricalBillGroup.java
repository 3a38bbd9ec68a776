/*
 * Holds one month's totals: the month key, the amount paid and the income. The sample writes the
 * totals as strings, some of them empty, while the fields are floats, so the parser has to convert
 * them. A value that never arrives stays 0.
 */
package com.lormevik.miaocai.model;

/**
 * 返回的数据格式：
 * {
 * "month": "201710",
 * "monthIncome": "",
 * "monthPay": "",
 * }
 */

public class HistoricalBillGroup {

    private String month;
    private float monthPay;
    private float monthIncome;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public float getMonthPay() {
        return monthPay;
    }

    public void setMonthPay(float monthPay) {
        this.monthPay = monthPay;
    }

    public float getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(float monthIncome) {
        this.monthIncome = monthIncome;
    }
}
