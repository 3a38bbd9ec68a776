package com.lormevik.miaocai.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具, 均使用默认时区
 */
public class MyDateUtils {

    private MyDateUtils() {
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 当前时间 yyyyMMddHHmmss
     */
    public static String getCurrentTime() {
        return format("yyyyMMddHHmmss", new Date());
    }

    /**
     * yyyyMMdd
     */
    public static String getArgTime(Date date) {
        return format("yyyyMMdd", date);
    }

    /**
     * yyyy-MM-dd
     */
    public static String getTime(Date date) {
        return format("yyyy-MM-dd", date);
    }

    /**
     * 当前年份 yyyy
     */
    public static String getYear() {
        return format("yyyy", new Date());
    }

    /**
     * 当前月份 MM
     */
    public static String getMonths() {
        return format("MM", new Date());
    }

    /**
     * 当前日期 dd
     */
    public static String getDatas() {
        return format("dd", new Date());
    }

    /**
     * 当前小时 HH (0-23)
     */
    public static String getHours() {
        return format("HH", new Date());
    }
}
