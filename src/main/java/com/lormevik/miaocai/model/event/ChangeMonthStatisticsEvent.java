/*
 * Event carrying a list of StatisticsInfo.TotalBean month totals; it stays null until setTotal
 * stores a list, which is shared, not copied.
 */
package com.lormevik.miaocai.model.event;

import com.lormevik.miaocai.model.StatisticsInfo;

import java.util.List;

/**
 * description：改变月统计数据
 */

public class ChangeMonthStatisticsEvent {

    private List<StatisticsInfo.TotalBean> total;

    public List<StatisticsInfo.TotalBean> getTotal() {
        return total;
    }

    public void setTotal(List<StatisticsInfo.TotalBean> total) {
        this.total = total;
    }
}
