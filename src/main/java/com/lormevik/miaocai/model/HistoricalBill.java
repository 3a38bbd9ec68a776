/*
 * Maps a historical-bill response: a code, a list of month strings in the form shown in the
 * sample, and a list of TallyInfo entries.
 */
package com.lormevik.miaocai.model;

import java.util.List;

/**
 * 返回的数据格式：
 * {
 * "code": "1",
 * "monthList": [
 * "201710",
 * "201609",
 * "201608",
 * "201604"
 * ],
 * "tallyList": [...]
 * }
 */

public class HistoricalBill {


    private String code;
    /**
     * monthList and tallyList are kept separately; nothing here links an entry in one list to an
     * entry in the other.
     */
    private List<String> monthList;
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

    public List<String> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<String> monthList) {
        this.monthList = monthList;
    }
}
