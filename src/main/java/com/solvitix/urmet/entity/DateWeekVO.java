package com.solvitix.urmet.entity;

/**
 * 夏令时星期模式实体类: "the number-th week day of month, at hour:minute:second" (DST rule).
 */
public class DateWeekVO {

	// 1 to 12
	private int month;
	// which week of the month: the wheel index, or the device's number (1 to 4, 0 the last)
	// once TimeSetFragment has converted it
	private int number;
	// day of the week, as the index of the week-day wheel
	private int week;
	private int hour;
	private int minute;
	private int second;

	public DateWeekVO() {
	}

	public DateWeekVO(int month, int number, int week, int hour, int minute, int second) {
		this.month = month;
		this.number = number;
		this.week = week;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public int getMonth() {
		return month;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getWeek() {
		return week;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	/**
	 * The device's WeekModeStart/WeekModeStop form, month-number-week-hour-minute-second without
	 * padding, e.g. "3-4-0-2-0-0".
	 */
	@Override
	public String toString() {
		return month + "-" + number + "-" + week + "-" + hour + "-" + minute + "-" + second;
	}
}
