package com.lormevik.miaocai.model;

/**
 * 支出/收入统计返回的数据 (现由本地的 MonthPieData/ClassifyStatistics 代替)
 */
public class StatisticsInfo {

    public static class TotalBean {
    }
}
