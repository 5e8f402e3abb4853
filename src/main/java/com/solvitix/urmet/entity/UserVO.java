/*
 * Holds one account of the device in plain fields, filled either by the five-argument constructor
 * or by the setters; the fixed serialVersionUID keeps serialized instances readable as long as the
 * fields stay the same.
 */
package com.solvitix.urmet.entity;

import java.io.Serializable;

/**
 * 设备用户实体类: one user account of the device (/System/Users).
 */
public class UserVO implements Serializable {
	private static final long serialVersionUID = -6652960216468316185L;

	private String id;
	private String username;
	private String password;
	// "Administrator" or "Normal"
	private String level;
	// "0" a new (or disabled) user, "1" a user read from the device
	private String type;
	private String ipAddress;
	private String macAddress;
	/**
	 * Starts as false, because neither constructor sets it; only setEnable changes it.
	 */
	private boolean enable;

	public UserVO() {
	}

	/**
	 * The arguments come as id, username, password, type, level, so type comes before level here,
	 * although the fields declare them the other way round; swapping the two stores an access
	 * level as the type.
	 */
	public UserVO(String id, String username, String password, String type, String level) {
		this.id = id;
		this.username = username;
		this.password = password;
		this.type = type;
		this.level = level;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
