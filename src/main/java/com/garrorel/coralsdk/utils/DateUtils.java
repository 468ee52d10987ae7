package com.garrorel.coralsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具类
 */
public class DateUtils {

    //年月日, 例如 2023-11-14
    public static final String FORMAT_SHORT = "yyyy-MM-dd";

    //年月日时分秒, 例如 2023-11-14 22:13:20
    public static final String FORMAT_NORMAL = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats in the device's default time zone. A null date gives "".
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 当前时间
     */
    public static String getNow(String pattern) {
        return format(new Date(), pattern);
    }
}
