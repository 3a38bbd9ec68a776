/*
 * Holds the home-screen data for the current period: spending, budget, remaining budget, income,
 * today's spending and income, and the entries already recorded, held as Tally objects from the
 * dao package. The budget figures are floats while the spending and income figures are Strings, so
 * code doing arithmetic across them must parse the strings first.
 */
package com.lormevik.miaocai.model;

import com.lormevik.miaocai.dao.Tally;

import java.util.List;

/**
 * @Title: HomePage
 * @Description: 首页界面--这个月，已写账目的数据格式
 */

public class HomePage {

    /**
     * expenditure : 13
     * budget : 13323.0
     * remainBudget : 5555.0
     * income : 190781.0
     * todayExpenditure : 22.0
     * todayIncome : 5555.0
     * tallyList : [...]
     */

    private String expenditure;//本期支出
    private float budget;//本期预算
    /**
     * Stored as given; nothing here derives it from budget minus expenditure, so the two can
     * disagree.
     */
    private float remainBudget;//剩余预算
    private String income;//本期收入
    private String todayExpenditure;//今日支出
    private String todayIncome;//今日收入
    /**
     * Holds dao Tally objects, not the TallyInfo model used by the other list responses.
     */
    private List<Tally> tallyList;

    public String getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(String expenditure) {
        this.expenditure = expenditure;
    }

    public float getBudget() {
        return budget;
    }

    public void setBudget(float budget) {
        this.budget = budget;
    }

    public float getRemainBudget() {
        return remainBudget;
    }

    public void setRemainBudget(float remainBudget) {
        this.remainBudget = remainBudget;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getTodayExpenditure() {
        return todayExpenditure;
    }

    public void setTodayExpenditure(String todayExpenditure) {
        this.todayExpenditure = todayExpenditure;
    }

    public String getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(String todayIncome) {
        this.todayIncome = todayIncome;
    }

    public List<Tally> getTallyList() {
        return tallyList;
    }

    public void setTallyList(List<Tally> tallyList) {
        this.tallyList = tallyList;
    }
}
