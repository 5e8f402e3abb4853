package com.welteren.core.ui.widget.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for the calendar.
 */
public class DateConvertUtils {

    /**
     * Formats date with a SimpleDateFormat pattern such as "yyyy-MM-dd"; an invalid pattern gives
     * "".
     */
    public static String convertDate(Date date, String format) {
        try {
            return new SimpleDateFormat(format).format(date);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
