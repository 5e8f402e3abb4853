/*
 * Serializable description of the pan-tilt-zoom capabilities of one device channel: whether PTZ
 * and a home position are supported, and the maximum counts of presets, tracks and cruises. The
 * seven-argument constructor fills every field in one call, while the no-argument form leaves all
 * of them null. toString prints each field for logging.
 */
package com.solvitix.urmet.entity;

import java.io.Serializable;

public class PTZInfoVO implements Serializable {
	/**
	 * Fixed serialization version; changing it stops previously serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = 3086207267932795152L;
	private String did;
	private String channel;
	/**
	 * Boxed types allow null for an unset value; unboxing a null into boolean or int throws
	 * NullPointerException.
	 */
	private Boolean ptzSupport;
	private Boolean homeSupport;
	/**
	 * The three maximum counts are kept as given, with no range check.
	 */
	private Integer maxPresetCnt;
	private Integer maxTrackCnt;
	private Integer maxCruiseCnt;

	public PTZInfoVO() {

	}

	public PTZInfoVO(String did, String channel, Boolean ptzSupport, Boolean homeSupport, Integer maxPresetCnt,
			Integer maxTrackCnt, Integer maxCruiseCnt) {
		this.did = did;
		this.channel = channel;
		this.ptzSupport = ptzSupport;
		this.homeSupport = homeSupport;
		this.maxPresetCnt = maxPresetCnt;
		this.maxTrackCnt = maxTrackCnt;
		this.maxCruiseCnt = maxCruiseCnt;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Boolean getPtzSupport() {
		return ptzSupport;
	}

	public void setPtzSupport(Boolean ptzSupport) {
		this.ptzSupport = ptzSupport;
	}

	public Boolean getHomeSupport() {
		return homeSupport;
	}

	public void setHomeSupport(Boolean homeSupport) {
		this.homeSupport = homeSupport;
	}

	public Integer getMaxPresetCnt() {
		return maxPresetCnt;
	}

	public void setMaxPresetCnt(Integer maxPresetCnt) {
		this.maxPresetCnt = maxPresetCnt;
	}

	public Integer getMaxTrackCnt() {
		return maxTrackCnt;
	}

	public void setMaxTrackCnt(Integer maxTrackCnt) {
		this.maxTrackCnt = maxTrackCnt;
	}

	public Integer getMaxCruiseCnt() {
		return maxCruiseCnt;
	}

	public void setMaxCruiseCnt(Integer maxCruiseCnt) {
		this.maxCruiseCnt = maxCruiseCnt;
	}

	@Override
	public String toString() {
		// String concatenation prints any unset field as the text null.
		return "PTZInfoVO [did=" + did + ", channel=" + channel + ", ptzSupport=" + ptzSupport + ", homeSupport="
				+ homeSupport + ", maxPresetCnt=" + maxPresetCnt + ", maxTrackCnt=" + maxTrackCnt + ", maxCruiseCnt="
				+ maxCruiseCnt + "]";
	}

}
