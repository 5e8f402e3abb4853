/*
 * Holds one call record, set in full by the constructor. It has no setters, and only name and time
 * can be read back.
 */
package com.solvitix.urmet.entity;

/**
 * 门铃记录实体类: one call record of a doorbell.
 */
public class DoorbellRecordVO {

	private String did;
	private String name;
	// "yyyy-MM-dd HH:mm:ss"
	private String time;
	private String type;
	private String state;

	public DoorbellRecordVO(String did, String name, String time, String type, String state) {
		this.did = did;
		this.name = name;
		this.time = time;
		this.type = type;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}
}
