/*
 * Holds a device registry with a static list and an id-keyed map, where each construction makes
 * the new object the shared instance and empties the map. lists starts null and nothing here
 * assigns it, so list() returns null and get returns null for any position. All lookups and
 * setters go through the map, returning "", OFFLINE or doing nothing for unknown ids.
 */
package com.solvitix.urmet.global;

import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 设备列表 简要信息管理
 *
 */

public class MyDeviceList {

    private static MyDeviceList manager;
    private static List<DeviceVO> lists;
    private static HashMap<String, DeviceVO> maps = new HashMap<String, DeviceVO>();

    public MyDeviceList() {
        if (lists != null)
            lists.clear();
        manager = this;
        maps.clear();
        if (lists != null) {
            for (DeviceVO deviceVO : lists) {
                maps.put(deviceVO.getDid(), deviceVO);
            }
        }
    }

    /**
     * Returns null until a constructor has run, and afterwards the most recently constructed
     * object.
     */
    public static MyDeviceList getInstance() {
        return manager;
    }

    public List<DeviceVO> list() {
        return lists;
    }

    public HashMap<String, DeviceVO> map() {
        return maps;
    }

    public DeviceVO get(int position) {
        if (lists == null || position >= lists.size())
            return null;
        return lists.get(position);
    }

    public DeviceVO getContactByDId(String did) {
        return maps.get(did);
    }

    public String getAliases(String did) {
        DeviceVO deviceVO = maps.get(did);
        if (deviceVO == null)
            return "";
        return deviceVO.getName();
    }

    /**
     * Same mapping as FList.getState: unknown id gives OFFLINE, empty status gives ONLINING,
     * otherwise the stored value.
     */
    public int getOnlineSate(String did) {
        DeviceVO deviceVO = maps.get(did);
        if (deviceVO == null)
            return Constants.DeviceState.OFFLINE;
        return Utils.isEmpty(deviceVO.getIsOnline())?Constants.DeviceState.ONLINING: deviceVO.getIsOnline();
    }

    public void setOnlineSate(String did, int state) {
        DeviceVO deviceVO = maps.get(did);
        if (deviceVO != null) {
            deviceVO.setIsOnline(state);
        }
    }

    public String getUsername(String did) {
        DeviceVO deviceVO = maps.get(did);
        if (deviceVO == null) {
            return "";
        }
        return deviceVO.getUsername();
    }

    public void setUsername(String did, String username) {
        DeviceVO deviceVO = maps.get(did);
        if (deviceVO == null) {
            return;
        }
        deviceVO.setUsername(username);
    }
}
