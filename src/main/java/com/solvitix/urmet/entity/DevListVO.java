package com.solvitix.urmet.entity;

import java.util.List;

/**
 * 设备列表实体类: one device row of the album, video and playback lists.
 */
public class DevListVO {

	// the did; the lists open their screens with it
	private String id;
	private String did;
	private String name;
	// share type, see DeviceVO.dtype
	private String dtype;
	// share authority list, see DeviceVO.auth
	private String auth;
	private String channel;
	// time of the newest local file "yyyy-MM-dd HH:mm:ss"
	private String lastTime;
	// 0 single channel, 1 four channels, 2 grid of child channels, 3 3D; null until set
	private Integer type;
	// true when the device is offline
	private boolean line;
	private boolean tooMany;
	// true when the device refused the password
	private boolean validPwd;
	// child channels shown by type 2
	private List<DevListVO> list;

	public DevListVO() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getChannel() {
		return channel;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public boolean isLine() {
		return line;
	}

	public void setLine(boolean line) {
		this.line = line;
	}

	public boolean isTooMany() {
		return tooMany;
	}

	public void setTooMany(boolean tooMany) {
		this.tooMany = tooMany;
	}

	public boolean isValidPwd() {
		return validPwd;
	}

	public void setValidPwd(boolean validPwd) {
		this.validPwd = validPwd;
	}

	public List<DevListVO> getList() {
		return list;
	}
}
