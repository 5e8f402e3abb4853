package com.app.jagles.sdk.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The daylight saving time rules of the countries the settings offer, as the JSON of the
 * device's DaylightSavingTime setting. Each rule gives the start and the end as the n-th weekday
 * (week 5 is the last) of a month at a time, and the offset in minutes. init builds the table;
 * SettingUtil.getDSTJson reads it.
 */
public class JADayLightUtil {

    private static final Map<String, String> sRules = new HashMap<>();

    public static synchronized void init(Context context) {
        if (!sRules.isEmpty()) {
            return;
        }
        // Europe: last Sunday of March 02:00 to last Sunday of October 03:00.
        put("default", 60, 3, 5, 0, 2, 10, 5, 0, 3);
        put("Germany", 60, 3, 5, 0, 2, 10, 5, 0, 3);
        put("Netherlands", 60, 3, 5, 0, 2, 10, 5, 0, 3);
        put("Poland", 60, 3, 5, 0, 2, 10, 5, 0, 3);
        // Fourth Wednesday of March 00:00 to fourth Friday of September 00:00.
        put("Iran", 60, 3, 4, 3, 0, 9, 4, 5, 0);
        // Last Friday of March 02:00 to last Sunday of October 02:00.
        put("Israel", 60, 3, 5, 5, 2, 10, 5, 0, 2);
        // Last Saturday of March 22:00 to last Saturday of October 23:00.
        put("Greenland", 60, 3, 5, 6, 22, 10, 5, 6, 23);
        // United States: second Sunday of March 02:00 to first Sunday of November 02:00.
        put("Washington", 60, 3, 2, 0, 2, 11, 1, 0, 2);
        // Australia: first Sunday of October 02:00 to first Sunday of April 03:00.
        put("Canberra", 60, 10, 1, 0, 2, 4, 1, 0, 3);
    }

    static synchronized String getRule(String country) {
        return sRules.get(country);
    }

    private static void put(String country, int offset, int startMonth, int startWeek, int startWeekday, int startHour,
                            int endMonth, int endWeek, int endWeekday, int endHour) {
        sRules.put(country, "{\"Country\":\"" + country + "\",\"Enabled\":true,\"Offset\":" + offset + ",\"Week\":["
                + week("start", startMonth, startWeek, startWeekday, startHour) + ","
                + week("end", endMonth, endWeek, endWeekday, endHour) + "]}");
    }

    private static String week(String type, int month, int week, int weekday, int hour) {
        return "{\"Type\":\"" + type + "\",\"Month\":" + month + ",\"Week\":" + week + ",\"Weekday\":" + weekday
                + ",\"Hour\":" + hour + ",\"Minute\":0}";
    }
}
