/*
 * Serializable holder for one device's details: its did, name, system version and device type,
 * plus status values for network, recording, motion alarm, SD card, night vision and mirroring,
 * all kept as strings. The no-argument constructor sets nothing, and the two-argument one sets
 * only did and name, so every other field stays null until its setter is called.
 */
package com.solvitix.urmet.entity;

import java.io.Serializable;

/**
 * 设备详情实体类
 * 
 */
public class DeviceDetailVO implements Serializable {
	/**
	 * Fixed serialization version; changing it stops previously serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = -1280146890438199131L;

	private String did;// 设备DID
	private String name;// 设备名称
	private String version;// 设备系统版本
	private String devType;// 设备类型
	// 设备网络状态
	private String network;
	// 摄像头录像
	private String recordSwitch;
	// 移动侦测
	private String alarmSwitch;

	/**
	 * No constructor sets this field, so it is null until setPromptSwitch is called.
	 */
	private String promptSwitch;
	// sd卡使用情况
	private String sdCard;
	// 夜视
	private String ircut;
	// 镜像翻转
	private String mirror;

	public DeviceDetailVO() {
		
	}
	
	/**
	 * Version, type and every status field stay null after this constructor.
	 */
	public DeviceDetailVO(String did, String name) {
		this.did = did;
		this.name = name;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDevType() {
		return devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getRecordSwitch() {
		return recordSwitch;
	}

	public String getAlarmSwitch() {
		return alarmSwitch;
	}

	public String getPromptSwitch() {
		return promptSwitch;
	}

	public void setRecordSwitch(String recordSwitch) {
		this.recordSwitch = recordSwitch;
	}

	public void setAlarmSwitch(String alarmSwitch) {
		this.alarmSwitch = alarmSwitch;
	}

	public String getSdCard() {
		return sdCard;
	}

	public void setSdCard(String sdCard) {
		this.sdCard = sdCard;
	}

	public void setPromptSwitch(String promptSwitch) {
		this.promptSwitch = promptSwitch;
	}

	public String getIrcut() {
		return ircut;
	}

	public void setIrcut(String ircut) {
		this.ircut = ircut;
	}

	public String getMirror() {
		return mirror;
	}

	public void setMirror(String mirror) {
		this.mirror = mirror;
	}

}
