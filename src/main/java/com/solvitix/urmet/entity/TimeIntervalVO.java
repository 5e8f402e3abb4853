package com.solvitix.urmet.entity;

import com.welteren.gcd10000.core.entity.RecordListVO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 录像时间段实体类: one record segment of a day as TimeView draws it, in seconds from 00:00.
 */
public class TimeIntervalVO {

	private static final int SECONDS_OF_DAY = 24 * 60 * 60;
	// "yyyyMMdd HH:mm:ss"
	private static final Pattern RECORD_TIME = Pattern.compile("^\\s*(\\d{8})\\D+(\\d{1,2}):(\\d{1,2}):(\\d{1,2})");

	private long startTime;
	private long endTime;
	// "alarm", "motion", "ai" or any other record type
	private String type;

	/**
	 * Takes the times of day from the record's "yyyyMMdd HH:mm:ss" start and end. A record that
	 * ends on a later day than it starts is cut at 24:00; a time that cannot be read counts as
	 * 00:00.
	 */
	public TimeIntervalVO(RecordListVO record) {
		String start = record.getStart_time();
		String end = record.getEnd_time();
		this.startTime = secondsOfDay(start);
		this.endTime = secondsOfDay(end);
		String startDay = day(start);
		String endDay = day(end);
		if (startDay != null && endDay != null && endDay.compareTo(startDay) > 0) {
			this.endTime = SECONDS_OF_DAY;
		}
		this.type = record.getType();
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getType() {
		return type;
	}

	private static String day(String time) {
		if (time == null) {
			return null;
		}
		Matcher matcher = RECORD_TIME.matcher(time);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static long secondsOfDay(String time) {
		if (time == null) {
			return 0;
		}
		Matcher matcher = RECORD_TIME.matcher(time);
		if (!matcher.find()) {
			return 0;
		}
		return Integer.parseInt(matcher.group(2)) * 3600L + Integer.parseInt(matcher.group(3)) * 60L
				+ Integer.parseInt(matcher.group(4));
	}
}
