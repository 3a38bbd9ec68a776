/*
 * Carries a personal-info result made of a code, a loginId and a nested UserBean holding the
 * user's profile fields. The outer loginId and UserBean.loginId are separate fields, and nothing
 * here keeps them in step, so a caller that needs both must read each one. The accessors only
 * store and return values: unset numbers read as 0 and unset strings as null.
 */
package com.lormevik.miaocai.model;

public class BeanGetPersonalInfo {

    private int loginId;
    private String code;
    private UserBean user;

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Profile record nested in the result. Being static, it can be built without an outer
     * instance. Its accessors capitalise the u prefix (getUName for the field uName), so property
     * names derived from the getters differ from the field names.
     */
    public static class UserBean {

        /**
         * id and loginId are primitive ints, so a value that was never set reads as 0 and cannot
         * be told apart from a real 0.
         */
        private int id;
        private int loginId;
        private String uName;
        private String uPhone;
        private String uGender;
        private String uDegree;
        /**
         * Age is held as a String, not a number, so no parse or range check happens here.
         */
        private String uAge;
        /**
         * A float, so it defaults to 0 when absent and can lose precision on large amounts.
         */
        private float uIncome;
        private String uAliAcc;
        private String uAliPwd;
        private String uInvestmentStyle;
        private String uInvestmentPreference;
        /**
         * Free-form text; no date format is enforced.
         */
        private String uBirthday;
        private String uInUseAppId;
        private String uAdd;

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

        public String getUName() {
            return uName;
        }

        public void setUName(String uName) {
            this.uName = uName;
        }

        public String getUPhone() {
            return uPhone;
        }

        public void setUPhone(String uPhone) {
            this.uPhone = uPhone;
        }

        public String getUGender() {
            return uGender;
        }

        public void setUGender(String uGender) {
            this.uGender = uGender;
        }

        public String getUDegree() {
            return uDegree;
        }

        public void setUDegree(String uDegree) {
            this.uDegree = uDegree;
        }

        public String getUAge() {
            return uAge;
        }

        public void setUAge(String uAge) {
            this.uAge = uAge;
        }

        public float getUIncome() {
            return uIncome;
        }

        public void setUIncome(float uIncome) {
            this.uIncome = uIncome;
        }

        public String getUAliAcc() {
            return uAliAcc;
        }

        public void setUAliAcc(String uAliAcc) {
            this.uAliAcc = uAliAcc;
        }

        public String getUAliPwd() {
            return uAliPwd;
        }

        public void setUAliPwd(String uAliPwd) {
            this.uAliPwd = uAliPwd;
        }

        public String getUInvestmentStyle() {
            return uInvestmentStyle;
        }

        public void setUInvestmentStyle(String uInvestmentStyle) {
            this.uInvestmentStyle = uInvestmentStyle;
        }

        public String getUInvestmentPreference() {
            return uInvestmentPreference;
        }

        public void setUInvestmentPreference(String uInvestmentPreference) {
            this.uInvestmentPreference = uInvestmentPreference;
        }

        public String getUBirthday() {
            return uBirthday;
        }

        public void setUBirthday(String uBirthday) {
            this.uBirthday = uBirthday;
        }

        public String getUInUseAppId() {
            return uInUseAppId;
        }

        public void setUInUseAppId(String uInUseAppId) {
            this.uInUseAppId = uInUseAppId;
        }

        public String getUAdd() {
            return uAdd;
        }

        public void setUAdd(String uAdd) {
            this.uAdd = uAdd;
        }
    }
}
