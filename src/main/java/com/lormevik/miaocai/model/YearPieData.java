/*
 * Holds one year's bill statistics for a chart: the year label, the total spending and income, and
 * per-category spending and income lists of ClassifyStatistics. It is a plain mutable holder.
 * Every field keeps its Java default (null for the strings and lists, 0.0 for the sums) until its
 * setter runs. Nothing here checks that the totals agree with the category lists.
 */
package com.lormevik.miaocai.model;

import java.util.ArrayList;

/**
 * description：年度统计实体类
 */

public class YearPieData {

    /**
     * 账单年份（日期）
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
     * 年度各分类支出数据
     */
    private ArrayList<ClassifyStatistics> payClassifySums;
    /**
     * 年度各分类收入数据
     */
    private ArrayList<ClassifyStatistics> incomeClassifySums;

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

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object;
     * null before setPayClassifySums.
     */
    public ArrayList<ClassifyStatistics> getPayClassifySums() {
        return payClassifySums;
    }

    public void setPayClassifySums(ArrayList<ClassifyStatistics> payClassifySums) {
        this.payClassifySums = payClassifySums;
    }

    public ArrayList<ClassifyStatistics> getIncomeClassifySums() {
        return incomeClassifySums;
    }

    public void setIncomeClassifySums(ArrayList<ClassifyStatistics> incomeClassifySums) {
        this.incomeClassifySums = incomeClassifySums;
    }

    @Override
    public String toString() {
        // A field that was never set prints as the word null, so unset category lists show up
        // plainly in the output.
        return "MonthPieData{" +
                "date='" + date + '\'' +
                ", yearPaySum=" + yearPaySum +
                ", yearIncomeSum=" + yearIncomeSum +
                ", payClassifySums=" + payClassifySums +
                ", incomeClassifySums=" + incomeClassifySums +
                '}';
    }
}
