/*
 * Measures wall-clock time in milliseconds between start and end and formats the difference. start
 * must be called before end; before either call both fields are 0, so the total is also 0.
 */
package com.garrorel.coralsdk.utils;

public class TimeTotalUtils {

    private long startTime;
    private long endTime;
    private String tag;

    public TimeTotalUtils() {
    }

    public TimeTotalUtils(String tag) {
        this.tag = tag;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void end() {
        endTime = System.currentTimeMillis();
    }

    public long getTotalTime() {
        return endTime - startTime;
    }

    /**
     * Splits the span into hours, minutes, seconds and milliseconds: 3,723,045 ms gives 1 hour, 2
     * minutes, 3 seconds and 45 milliseconds. With the no-argument constructor tag is null, so the
     * result begins with "null: ".
     */
    public String getTotalTimeDesc() {
        int hour = 3600_000, minute = 60_000, second = 1000;
        long time = endTime - startTime;
        String timeStr = time / hour + "小时"
                + time % hour / minute + "分"
                + time % hour % minute / second + "秒"
                + time % second + "毫秒";
        return tag + ": " + timeStr;
    }
}
