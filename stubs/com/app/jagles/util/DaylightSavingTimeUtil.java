/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.util;

import java.util.Calendar;

/**
 * Dates of a daylight saving rule: the week-th weekday (0 is Sunday; week 5 is the last) of a
 * month (1-12) at hour:minute, local time. A year of 0 or less means this year.
 */
public class DaylightSavingTimeUtil {

    /**
     * In ms.
     */
    public static long getTimeFromDaylight(int year, int month, int week, int weekday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        if (year <= 0) {
            year = c.get(Calendar.YEAR);
        }
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_WEEK, weekday + 1);
        c.set(Calendar.DAY_OF_WEEK_IN_MONTH, week >= 5 ? -1 : week);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /**
     * In seconds.
     */
    public static int getTimeFromDaylightByInteger(int year, int month, int week, int weekday, int hour, int minute) {
        return (int) (getTimeFromDaylight(year, month, week, weekday, hour, minute) / 1000);
    }
}
