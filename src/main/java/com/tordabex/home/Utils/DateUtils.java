/*
 * Turns a Unix time given in seconds as text into a date string, using the device's default time
 * zone and locale.
 */
package com.tordabex.home.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * 将给定的时间戳（秒）格式化为指定格式的字符串。
     *
     * @param timestamp     需要格式化的时间戳，为字符串类型。如果为null、空或"null"，则返回空字符串。
     * @param formatPattern 指定的日期格式化模式。如果为null或者为空，则使用默认的日期格式化模式"yyyy-MM-dd HH:mm:ss"。
     * @return 格式化后的日期字符串。
     */
    public static String formatTimestamp(String timestamp, String formatPattern) {
        // 检查时间戳是否为null或者为空，如果是，则直接返回空字符串
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }

        // 如果未提供格式化模式，则使用默认的模式
        if (formatPattern == null || formatPattern.isEmpty()) {
            formatPattern = "yyyy-MM-dd HH:mm:ss"; // 默认的日期格式化模式
        }
        // Appending "000" turns seconds into milliseconds, e.g. "1700000000" becomes
        // 1700000000000; text that is not a whole number makes Long.valueOf throw
        // NumberFormatException.
        String ts=timestamp+"000";
            // 解析时间戳为长整型
            long time = Long.valueOf(ts);
            // 使用指定的格式化模式创建SimpleDateFormat对象
            SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
            // 将长整型转换为Date对象，并格式化为字符串
            return sdf.format(new Date(time));
    }
}
