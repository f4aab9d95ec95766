/*
 * Formats epoch milliseconds as strings; the variants without a time argument use
 * System.currentTimeMillis, and the default pattern is yyyy-MM-dd. Every call builds its own
 * SimpleDateFormat, so calls share no formatter state, and results use the device's default time
 * zone.
 */
package com.calrinex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    private static DateUtil instance = null;

    private DateUtil() {
    }

    public static synchronized DateUtil newInstance() {
        if (instance == null) {
            instance = new DateUtil();
        }
        return instance;
    }

    /**
     * 获取格式化时间
     */
    public String getCurrentDateFormat(String partten) {
        long curr = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat(partten);
        return format.format(new Date(curr));
    }

    /**
     * 获取格式化时间,默认规则
     */
    public String getCurrentDateFormatDefult() {
        long curr = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(curr));
    }

    /**
     * 获取格式化时间,默认规则
     */
    public String getCurrentDateFormatDefult(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time));
    }

    /**
     * @param time    毫秒
     */
    public String getCurrentDateFormatDefult(long time, String partten) {
        // partten is any SimpleDateFormat pattern, and an invalid pattern makes the constructor
        // throw.
        SimpleDateFormat format = new SimpleDateFormat(partten);
        return format.format(new Date(time));
    }
}
