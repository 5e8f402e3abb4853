/*
 * Keeps the app-wide device list in two static collections behind one eagerly created singleton:
 * an ordered list for positions and a HashMap keyed by device id for lookups. put, insert, update
 * and updateData write both collections, while updateAll and updateDataAll replace only the list
 * and leave the map as it was. The setX methods find the device by scanning the list and change
 * that object in place. Status checks are started on new threads through
 * DevicesManage.checkStatus, and only updateOnlineState is synchronized; it copies the list before
 * its thread reads it.
 */
package com.solvitix.urmet.global;

import android.content.Context;
import android.os.Handler;

import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备列表 简要信息管理
 */

public class FList {

    /**
     * Static fields, so every caller of getInstance shares the same list and map for the life of
     * the process.
     */
    private static FList manager = new FList();
    private static List<DeviceVO> lists = new ArrayList<DeviceVO>();
    private static HashMap<String, DeviceVO> maps = new HashMap<String, DeviceVO>();

    public static FList getInstance() {
        return manager;
    }

    public List<DeviceVO> list() {
        return lists;
    }

    public HashMap<String, DeviceVO> map() {
        return maps;
    }

    /**
     * Only the upper bound is checked: position 5 on a 5-item list returns null, while a negative
     * position throws from List.get.
     */
    public DeviceVO get(int position) {
        if (position >= lists.size())
            return null;
        return lists.get(position);
    }

    public DeviceVO getDeviceVOById(String did) {
        if (did == null)
            return null;
        return maps.get(did);
    }

    /**
     * Returns OFFLINE (2) for an id that is not in the map, ONLINING (0) when Utils.isEmpty
     * reports the stored status empty, and otherwise the stored value.
     */
    public int getState(String did) {
        DeviceVO deviceVO = maps.get(did);
        if (deviceVO == null)
            return Constants.DeviceState.OFFLINE;
        return Utils.isEmpty(deviceVO.getIsOnline())?Constants.DeviceState.ONLINING:deviceVO.getIsOnline();
    }

    /**
     * Finds the device by a linear scan of the list, so a device that is only in the map is not
     * updated. The first match is changed in place and put back into the map under did.
     */
    public void setState(String did, int state) {
        if (maps != null) {
            for (DeviceVO deviceVO:lists) {
                if(deviceVO.getDid().equals(did)){
                    deviceVO.setIsOnline(state);
                    maps.put(did, deviceVO);
                    break;
                }
            }
        }
    }
    /**
     * Same scan-and-update steps as setState, applied to the password check result.
     */
    public void setValidPwd(String did, Integer validPwd) {
        if (maps != null) {
            for (DeviceVO deviceVO:lists) {
                if(deviceVO.getDid().equals(did)){
                    deviceVO.setValidPwd(validPwd);
                    maps.put(did, deviceVO);
                    break;
                }
            }
        }
    }

    public void setPlayback(String did, boolean isPlayback) {
        if (maps != null) {
            for (DeviceVO deviceVO:lists) {
                if(deviceVO.getDid().equals(did)){
                    deviceVO.setPlayback(isPlayback);
                    maps.put(did, deviceVO);
                    break;
                }
            }
        }
    }

    /**
     * Stores the boolean as text in the dtype field, so true becomes "true" and false becomes
     * "false".
     */
    public void setApMode(String did, boolean isApMode) {
        if (maps != null) {
            for (DeviceVO deviceVO:lists) {
                if(deviceVO.getDid().equals(did)){
                    deviceVO.setDtype(String.valueOf(isApMode));
                    maps.put(did, deviceVO);
                    break;
                }
            }
        }
    }

    public void setTooMany(String did, boolean isTooMany) {
        if (maps != null) {
            for (DeviceVO deviceVO:lists) {
                if(deviceVO.getDid().equals(did)){
                    deviceVO.setTooMany(isTooMany);
                    maps.put(did, deviceVO);
                    break;
                }
            }
        }
    }
    public void setOpenMask(String did, boolean isOpenMask) {
        if (maps != null) {
            for (DeviceVO deviceVO:lists) {
                if(deviceVO.getDid().equals(did)){
                    deviceVO.setIsOpenMask(isOpenMask);
                    maps.put(did, deviceVO);
                    break;
                }
            }
        }
    }

    public int size() {
        return lists.size();
    }

    /**
     * Removes from the list by position but from the map by id, so index must be this device's
     * position. Afterwards it sends an empty message with what 0 to the handler.
     */
    public void delete(DeviceVO deviceVO, int index, Handler mHandler) {
        maps.remove(deviceVO.getDid());
        lists.remove(index);
        mHandler.sendEmptyMessage(0);
    }

    public void delete(DeviceVO deviceVO, int index) {
        maps.remove(deviceVO.getDid());
        lists.remove(index);
    }

    /**
     * The map always takes the new object. If the id is already in the list, the old list object
     * is kept and receives only status, password result, too-many flag and auth, so the list and
     * the map then hold different objects for that id. An empty status is stored as ONLINING, and
     * a new id is appended at the end.
     */
    public void put(DeviceVO deviceVO) {
        if (deviceVO == null) {
            return;
        }
        String did = deviceVO.getDid();
        maps.put(did, deviceVO);
        if (lists.isEmpty()) {
            lists.add(deviceVO);
            return;
        }
        boolean isOld = false;
        for (DeviceVO oldDeviceVO:lists) {
            if (did.equals(oldDeviceVO.getDid())) {
                isOld = true;
                oldDeviceVO.setIsOnline(Utils.isEmpty(deviceVO.getIsOnline())?Constants.DeviceState.ONLINING:deviceVO.getIsOnline());
                oldDeviceVO.setValidPwd(deviceVO.getValidPwd());
                oldDeviceVO.setTooMany(deviceVO.isTooMany());
                oldDeviceVO.setAuth(deviceVO.getAuth());
                break;
            }
        }
        if (!isOld) {
            lists.add(deviceVO);
        }
    }

    public void clear() {
        lists.clear();
        maps.clear();
    }
    /**
     * Returns false when at least one device still has state 0 (ONLINING). It returns true for an
     * empty list, or when every status is empty or non-zero.
     */
    public boolean isAllLoaded() {
        if(lists.isEmpty())
            return true;
        boolean state = true;
        for (DeviceVO deviceVO:lists){
            // The emptiness check runs first, so an empty status is skipped rather than compared
            // with ONLINING.
            if(!Utils.isEmpty(deviceVO.getIsOnline())&&deviceVO.getIsOnline()==Constants.DeviceState.ONLINING){
                state = false;
                break;
            }
        }
        return state;
    }

    /**
     * Puts the device at position 0 by rebuilding the list through a copy, without checking
     * whether the id is already present. A duplicate id therefore leaves two list entries but only
     * one map entry. A new thread then requests that device's status.
     */
    public void insert(DeviceVO deviceVO) {
        MyLog.e("flist","insert");
        List<DeviceVO> temp = new ArrayList<>();
        temp.add(deviceVO);
        temp.addAll(lists);
        lists.clear();
        lists.addAll(temp);
        temp.clear();
        final String did = deviceVO.getDid();
        maps.put(did, deviceVO);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DevicesManage.getInstance().checkStatus(did);
            }
        }).start();
    }
    /**
     * Replaces only the list, so map entries and their objects from before stay reachable through
     * getDeviceVOById.
     */
    public void updateAll(List<DeviceVO> temp) {
        lists.clear();
        lists.addAll(temp);
    }
    /**
     * Like updateAll, but it also writes each device through DBManager.updateDevice on the calling
     * thread, one call per device.
     */
    public void updateDataAll(Context mContext, List<DeviceVO> temp) {
        lists.clear();
        lists.addAll(temp);
        for (DeviceVO deviceVO:temp){
            DBManager.updateDevice(mContext,deviceVO);
        }
    }
    /**
     * Replaces the first list entry with the same id and maps the new object. If no entry matches,
     * nothing is stored. The counter supplies the position that the for-each loop lacks, and set
     * does not change the list's structure, so the loop can continue safely up to the break.
     */
    public void updateData(DeviceVO deviceVO) {
        int i = 0;
        for (DeviceVO listed:lists){
            if(listed.getDid().equals(deviceVO.getDid())){
                lists.set(i, deviceVO);
                maps.put(deviceVO.getDid(), deviceVO);
                break;
            }
            i++;
        }
    }
    /**
     * Same replacement as updateData, plus a background status check for the replaced id. If no
     * entry matches, no check is started.
     */
    public void update(DeviceVO deviceVO) {
        int i = 0;
        for (DeviceVO listed:lists){
            if(listed.getDid().equals(deviceVO.getDid())){
                lists.set(i, deviceVO);
                final String did = deviceVO.getDid();
                maps.put(did, deviceVO);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DevicesManage.getInstance().checkStatus(did);
                    }
                }).start();
                break;
            }
            i++;
        }
    }

    /**
     * Returns the mapped device or null, despite the boolean-sounding name.
     */
    public DeviceVO isDeviceVO(String id){
        return maps.get(id);
    }
    /**
     *  判断是否存在设备列表
     * @param did
     * @return
     */
    public boolean isLocalDevice(String did){
        if(Utils.isEmpty(did))
            return false;
        //判断者添加 p2pid类型
        if(did.length()==10||did.length()==9)
            return isDeviceVO(did)!=null;
        if(did.contains("-")){
            String undashedDid = did.replace("-","");
            boolean state1 = isDeviceVO(did)!=null;
            boolean state2 = isDeviceVO(undashedDid)!=null;
            return state1||state2;
        }else if(did.length()==17){
            StringBuffer stringBuffer =new StringBuffer();
            stringBuffer.append(did.substring(0,6)).append("-");
            stringBuffer.append(did.substring(7,12)).append("-");
            stringBuffer.append(did.substring(13)) ;
            boolean state1 = isDeviceVO(did)!=null;
            boolean state2 = isDeviceVO(stringBuffer.toString())!=null;
            return state1||state2;
        }
        return false;
    }

    /**
     * 检测设备在线状态
     */
    public synchronized void updateOnlineState() {

        if (lists.size() <= 0) {
            MyLog.d("Flist", "will check status retur...");
            return ;
        }
        // The thread iterates this copy, so adding or removing devices meanwhile cannot throw
        // ConcurrentModificationException in the loop.
        final List<DeviceVO> snapshot = new ArrayList<DeviceVO>(lists);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (DeviceVO deviceVO : snapshot) {
                    if (deviceVO.getDataType() != null && Constants.Type.WIFIKIT.equals(deviceVO.getDataType())) {
                        MyLog.e("Flist", deviceVO.getDid() + " is wifikit device...");
                        continue;
                    }
                    try {
                        MyLog.d("Flist", "will check status for " + deviceVO.getDid());
                        // A 10 ms pause spaces out the checks. The catch is inside the loop, so
                        // one failed device does not stop checks for the rest.
                        Thread.sleep(10);
                        DevicesManage.getInstance().checkStatus(deviceVO.getDid());
                    } catch (Exception ex) {
                        MyLog.e("Flist", ex.toString(),ex);
                    }
                }
            }
        }).start();
    }

}
