/*
 * Maps a response made of a code and a list of TallyInfo entries. Both are stored as given, so
 * tallyList stays null if the response leaves it out.
 */
package com.lormevik.miaocai.model;

import java.util.List;

/**
 * @Title: NewTallyList
 * @Description: 返回的json格式：
 * {
 * "code": "1",
 * "tallyList": [{...},{...}]
 * }
 */
public class NewTallyList {

    private String code;
    private List<TallyInfo> tallyList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<TallyInfo> getTallyList() {
        return tallyList;
    }

    public void setTallyList(List<TallyInfo> tallyList) {
        this.tallyList = tallyList;
    }
}
