/*
 * Holds a login result: account identifiers, spending, budget, total budget and income figures, a
 * code with a message, and the loginId. The amounts are stored as primitive floats, but several
 * accessors take and return the boxed Float type.
 */
package com.lormevik.miaocai.model;

public class BeanLogin {
    private String phone;
    private String WX;
    private String QQ;
    private String XL;
    private float expenditure;
    private float budget;
    private float totalBudget;
    private String code;
    private String msg;
    private int loginId;
    private float income;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWX() {
        return WX;
    }

    public void setWX(String WX) {
        this.WX = WX;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getXL() {
        return XL;
    }

    public void setXL(String XL) {
        this.XL = XL;
    }

    /**
     * Returns the primitive field auto-boxed into a Float, so the result is never null.
     */
    public Float getExpenditure() {
        return expenditure;
    }

    /**
     * Unboxes on assignment, so passing null throws NullPointerException; callers must always
     * supply a value.
     */
    public void setExpenditure(Float expenditure) {
        this.expenditure = expenditure;
    }

    public Float getBudget() {
        return budget;
    }

    public void setBudget(Float budget) {
        this.budget = budget;
    }

    /**
     * totalBudget, unlike budget, uses the primitive float in both of its accessors.
     */
    public float getTotalBudget() {
        return totalBudget;
    }

    public void setTotalBudget(float totalBudget) {
        this.totalBudget = totalBudget;
    }

    public String getCode() {
        return code;
    }

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public Float getIncome() {
        return income;
    }

    /**
     * The same unboxing rule as in setExpenditure and setBudget applies here.
     */
    public void setIncome(Float income) {
        this.income = income;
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
