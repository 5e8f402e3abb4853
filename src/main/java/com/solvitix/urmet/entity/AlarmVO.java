package com.solvitix.urmet.entity;

/**
 * 报警实体类: one row of the alarm list.
 */
public class AlarmVO {

	private String id;
	private String name;

	public AlarmVO(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
