package com.solvitix.urmet.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分组实体类: a group of device channels opened together (AdapterUtil); passed as the "group"
 * Intent extra.
 */
public class GroupVO implements Serializable {
	private static final long serialVersionUID = -2230185466312466452L;

	private List<GroupDeviceVO> devices;

	public List<GroupDeviceVO> getDevices() {
		return devices;
	}
}
