package com.app.jagles.sdk.utils;

/**
 * Splits a number of seconds into hours, minutes and seconds: 3725 s is 1 h 2 min 5 s.
 */
public class DateUtil {

    public static int parseHour(int seconds) {
        return seconds / 3600;
    }

    public static int parseMinute(int seconds) {
        return seconds % 3600 / 60;
    }

    public static int parseSecond(int seconds) {
        return seconds % 60;
    }
}
