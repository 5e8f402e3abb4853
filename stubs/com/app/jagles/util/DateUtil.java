/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.util;

import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Whether two times in ms fall on the same day in the time zone (an ID such as "GMT").
     */
    public static boolean isTheSameDay(long time1, long time2, String timeZone) {
        Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        Calendar c2 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        c1.setTimeInMillis(time1);
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
