package com.lormevik.miaocai.model;

import java.util.List;

/**
 * 分类菜单返回的数据
 * {
 * "code": "200",
 * "menuList": [{"firstClassifyName": "常用", "secondClassifyName": "早餐"}, ...]
 * }
 */
public class CategroyMenu {

    private String code;
    private List<MenuListBean> menuList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<MenuListBean> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuListBean> menuList) {
        this.menuList = menuList;
    }

    @Override
    public String toString() {
        return "CategroyMenu{" +
                "code='" + code + '\'' +
                ", menuList=" + menuList +
                '}';
    }

    public static class MenuListBean {
        /**
         * firstClassifyName : 常用
         * secondClassifyName : 早餐
         */
        private String firstClassifyName;
        private String secondClassifyName;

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

        @Override
        public String toString() {
            return "MenuListBean{" +
                    "firstClassifyName='" + firstClassifyName + '\'' +
                    ", secondClassifyName='" + secondClassifyName + '\'' +
                    '}';
        }
    }
}
