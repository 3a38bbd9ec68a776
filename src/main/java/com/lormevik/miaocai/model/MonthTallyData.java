/*
 * Holds one month's data: the month, its total spending and income, per-day spending and income
 * sums, and the spending and income entries as dao Tally objects. Totals and per-day lists are set
 * independently, so nothing here keeps monthPaySum equal to the sum of dayPaySums.
 */
package com.lormevik.miaocai.model;

import com.lormevik.miaocai.dao.Tally;

import java.util.ArrayList;

/**
 * @Title: MonthTallyData
 * @Description: 某一个月的所有数据
 */
public class MonthTallyData {

    private String date;//具体到月的时期
    private float monthPaySum;//月总支出
    private float monthIncomeSum;//月总收入
    /**
     * Elements are boxed Floats and may be null, so summing them needs a null check or the
     * unboxing will throw.
     */
    private ArrayList<Float> dayPaySums;//每天的支出
    private ArrayList<Float> dayIncomeSums;//每天的收入
    /**
     * A flat list of Tally objects; any grouping by day has to come from each Tally's own data.
     */
    private ArrayList<Tally> dayPayTallies;//每天的支出
    private ArrayList<Tally> dayIncomeTallies;//每天的收入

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

    public ArrayList<Float> getDayPaySums() {
        return dayPaySums;
    }

    public void setDayPaySums(ArrayList<Float> dayPaySums) {
        this.dayPaySums = dayPaySums;
    }

    public ArrayList<Float> getDayIncomeSums() {
        return dayIncomeSums;
    }

    public void setDayIncomeSums(ArrayList<Float> dayIncomeSums) {
        this.dayIncomeSums = dayIncomeSums;
    }

    public ArrayList<Tally> getDayPayTallies() {
        return dayPayTallies;
    }

    public void setDayPayTallies(ArrayList<Tally> dayPayTallies) {
        this.dayPayTallies = dayPayTallies;
    }

    public ArrayList<Tally> getDayIncomeTallies() {
        return dayIncomeTallies;
    }

    public void setDayIncomeTallies(ArrayList<Tally> dayIncomeTallies) {
        this.dayIncomeTallies = dayIncomeTallies;
    }

    @Override
    public String toString() {
        // Prints every Tally in both lists, so the output grows with the number of entries in the
        // month.
        return "MonthTallyData{" +
                "date='" + date + '\'' +
                ", monthPaySum=" + monthPaySum +
                ", monthIncomeSum=" + monthIncomeSum +
                ", dayPaySums=" + dayPaySums +
                ", dayIncomeSums=" + dayIncomeSums +
                ", dayPayTallies=" + dayPayTallies +
                ", dayIncomeTallies=" + dayIncomeTallies +
                '}';
    }

}
