/*
 * Gathers one month's pie-chart figures: the month, total spending, total income and, for each of
 * the two sides, a ClassifyStatistics list of sums per first-level category. All values are stored
 * as given; nothing here checks that the category sums add up to the month totals.
 */
package com.lormevik.miaocai.model;

import java.util.ArrayList;

public class MonthPieData {
    private String date;//具体到月的时期
    private float monthPaySum;//月总支出
    private float monthIncomeSum;//月总收入
    /**
     * Declared as ArrayList rather than List, so the setter accepts only that concrete type.
     */
    private ArrayList<ClassifyStatistics> payClassifySums;//所有数据中支出的一级分类统计数据
    private ArrayList<ClassifyStatistics> incomeClassifySums;//所有数据中收入的一级分类统计数据

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getMonthPaySum() {
        return monthPaySum;
    }

    public void setMonthPaySum(float monthPaySum) {
        this.monthPaySum = monthPaySum;
    }

    public float getMonthIncomeSum() {
        return monthIncomeSum;
    }

    public void setMonthIncomeSum(float monthIncomeSum) {
        this.monthIncomeSum = monthIncomeSum;
    }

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
        // Concatenating each list calls ClassifyStatistics.toString on every element, and a list
        // that is null prints as "null" instead of throwing.
        return "MonthPieData{" +
                "date='" + date + '\'' +
                ", monthPaySum=" + monthPaySum +
                ", monthIncomeSum=" + monthIncomeSum +
                ", payClassifySums=" + payClassifySums +
                ", incomeClassifySums=" + incomeClassifySums +
                '}';
    }
}
