package com.solvitix.urmet.entity;

/**
 * 时间实体类: a time of day picked in the wheel dialog.
 */
public class TimeVO {

	private int hour;
	private int minute;
	private int second;

	public TimeVO(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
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
}
