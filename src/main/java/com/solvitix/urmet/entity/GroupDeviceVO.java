package com.solvitix.urmet.entity;

import java.io.Serializable;

/**
 * 分组设备实体类: one device channel of a {@link GroupVO}.
 */
public class GroupDeviceVO implements Serializable {
	private static final long serialVersionUID = 5383046542810347920L;

	// 分组ID
	private int gid;
	private String did;
	// channel number; sent as an int "channel" extra
	private int channel;
	// name of the channel in the group
	private String alias;
	private String username;
	private String pwd;

	public int getGid() {
		return gid;
	}

	public String getDid() {
		return did;
	}

	public int getChannel() {
		return channel;
	}

	public String getAlias() {
		return alias;
	}

	public String getUsername() {
		return username;
	}

	public String getPwd() {
		return pwd;
	}
}
