/*
 * Static helpers that format and parse dates with SimpleDateFormat and shift instants between time
 * zones using raw offsets only, so daylight saving time is ignored.
 */
package com.solvitix.urmet.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateConvertUtils  {
	/**
	 * @param date
	 *            需要格式化的日期
	 * @param format
	 *            返回的日期格式 yyyy-MM-dd HH:mm:ss
	 * @param timeZone
	 *            返回的时区
	 * @return String 日期
	 */
	public static String convertDate(Date date, String format, String... timeZone) {
		// Any error, such as a bad pattern or a null date, is swallowed and the empty string is
		// returned.
		String str = "";
		try {
			SimpleDateFormat dataformat = new SimpleDateFormat(format);
			// Only the first zone argument is used; without one, the device's default zone formats
			// the date.
			if (timeZone != null && timeZone.length > 0) {
				dataformat.setTimeZone(TimeZone.getTimeZone(timeZone[0]));
			}
			str = dataformat.format(date);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * @param date
	 *            当前日期
	 * @param type
	 *            类型（Calendar.YEAR, Calendar.MONTH, Calendar. DAY_OF_MONTH...）
	 * @param value
	 *            偏差值
	 * @return Date
	 */
	public static Date addDate(Date date, int type, int value) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add carries overflow into larger fields, so adding 13 to MONTH moves into the
		// next year.
		cal.add(type, value);
		return cal.getTime();
	}

	/**
	 * @param date
	 *            需要格式化的日期
	 * @param format
	 *            返回的日期格式 yyyy-MM-dd HH:mm:ss
	 * @return Date 日期
	 */
	public static Date convertStrByDate(String date, String format) {
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(format);
			return sdf.parse(date);
		} catch (Exception e) {
		}
		// Null is returned when the text or the pattern cannot be parsed.
		return null;
	}

	/**
	 * 格式化日期时间到中国时区
	 * 
	 * @param value
	 * @param timeZone
	 * @return
	 */
	public static String beijingTimeZone(String value, String timeZone) {
		// Treats value as wall-clock time in timeZone and rewrites it as GMT+08:00 wall-clock
		// time. Example: with timeZone GMT+01:00, "... 10:00:00" becomes "... 17:00:00", since the
		// instant moves by minus 1 h plus 8 h. An unparsable value makes setTime throw, so the
		// catch returns value unchanged.
		try {
			if (Utils.isEmpty(value)) {
				return "";
			}
			if (Utils.isEmpty(timeZone)) {
				return value;
			}
			Calendar myCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
			myCal.setTime(DateConvertUtils.convertStrByDate(value, "yyyy-MM-dd HH:mm:ss"));
			int offset = myCal.getTimeZone().getRawOffset();
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			int otheroffset = c.getTimeZone().getRawOffset();
			c.setTimeInMillis(myCal.getTimeInMillis() - offset + otheroffset);
			return DateConvertUtils.convertDate(c.getTime(), "yyyy-MM-dd HH:mm:ss");
		} catch (Exception ex) {
			MyLog.e("beijingTimeZone", "date convert beijin time exception," + ex.getMessage(), ex);
		}
		return value;
	}

	/**
	 * 把当前本地时间转移到目标时区
	 * 
	 * @param timeZone
	 * @return
	 */
	public static Date convertTimeZone(String timeZone) {
		if (Utils.isEmpty(timeZone)) {
			return new Date();
		}
		Calendar myCal = Calendar.getInstance();
		int offset = myCal.getTimeZone().getRawOffset();
		Calendar thisCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
		thisCal.setTimeZone(TimeZone.getTimeZone(timeZone));
		int otheroffset = thisCal.getTimeZone().getRawOffset();
		// Shifts the current instant by (target offset − local offset), so the Date shows the
		// target wall clock when rendered locally. Example: local GMT+01:00, target GMT+08:00 → +7
		// h.
		thisCal.setTimeInMillis(myCal.getTimeInMillis() - offset + otheroffset);
		return thisCal.getTime();
	}
}
