/*
 * Holds one user's bill data for a year: a date label, the yearly spending and income totals, a
 * nested list of per-month spending and income sums, and every Tally record grouped in a map keyed
 * by HistoricalBillGroup. Setters store the given objects as they are, so the caller and this
 * holder share them.
 */
package com.lormevik.miaocai.model;

import com.lormevik.miaocai.dao.Tally;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description：用户年度账单信息实体类
 */

public class YearTallyData {

    /**
     * 账单日期
     */
    private String date;
    /**
     * 年度总支出
     */
    private float yearPaySum;
    /**
     * 年度总收入
     */
    private float yearIncomeSum;
    /**
     * 每个月总支出和总收入
     */
    private ArrayList<ArrayList<Float>> monthPayAndIncomeSums;
    /**
     * 年度账单列表
     */
    private Map<HistoricalBillGroup,List<Tally>> yearAllTallies;

    /**
     * Sets nothing, so the date, the list and the map start as null and both sums start at 0.0
     * until their setters run.
     */
    public YearTallyData() {

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getYearPaySum() {
        return yearPaySum;
    }

    public void setYearPaySum(float yearPaySum) {
        this.yearPaySum = yearPaySum;
    }

    public float getYearIncomeSum() {
        return yearIncomeSum;
    }

    public void setYearIncomeSum(float yearIncomeSum) {
        this.yearIncomeSum = yearIncomeSum;
    }

    public ArrayList<ArrayList<Float>> getMonthPayAndIncomeSums() {
        return monthPayAndIncomeSums;
    }

    public void setMonthPayAndIncomeSums(ArrayList<ArrayList<Float>> monthPayAndIncomeSums) {
        this.monthPayAndIncomeSums = monthPayAndIncomeSums;
    }

    /**
     * Hands back the same map that was stored, so changes made through it are seen by every holder
     * of this object.
     */
    public Map<HistoricalBillGroup, List<Tally>> getYearAllTallies() {
        return yearAllTallies;
    }

    public void setYearAllTallies(Map<HistoricalBillGroup, List<Tally>> yearAllTallies) {
        this.yearAllTallies = yearAllTallies;
    }
}
