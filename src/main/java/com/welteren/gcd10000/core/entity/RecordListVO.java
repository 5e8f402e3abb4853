package com.welteren.gcd10000.core.entity;

import java.io.Serializable;

/**
 * One recording segment on the device's SD card (getRecordInfoByDay).
 */
public class RecordListVO implements Serializable {
	private static final long serialVersionUID = 2967151364318652212L;

	// "yyyyMMdd HH:mm:ss"
	private String start_time;
	private String end_time;
	// record type: "alarm", "motion", "ai" or other
	private String type;

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getType() {
		return type;
	}
}
