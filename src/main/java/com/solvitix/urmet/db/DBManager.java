/*
 * Front door to the app's SQLite database. Each static method opens a fresh writable database
 * through DBHelper with the shared name and version, wraps it in the DAO for one table (devices,
 * file records, pushes or Wi-Fi entries), runs a single insert, update, delete, count or query,
 * closes the database and returns the DAO's result. Every method is static synchronized, so calls
 * from different threads run one at a time on the DBManager class lock and never share an open
 * handle. Callers need no setup and no call order; the Context is used only to open the database.
 */
package com.solvitix.urmet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.entity.PageVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.entity.WiFiVO;

import java.util.List;
import java.util.Map;

public class DBManager {
    public final static String TAG = "P6SData";
    public static final String DataBaseName = "P6SDatabase.db";
    /**
     * Every method passes this to DBHelper together with DataBaseName, so all of them open the
     * same file at the same schema version; changing it changes what every open asks DBHelper for.
     */
    public static final int DataBaseVersion = 45;

    /**
     * <br>功能简述:设备数据库--添加
     */
    public synchronized static long addDevice(Context context, DeviceVO deviceVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        long statue = -1;
        DeviceDao deviceDao = new DeviceDao(sqLiteDatabase);
        // A missing or empty creation time is filled with the current epoch milliseconds before
        // the insert; findDevices later sorts on this value.
        if (deviceVO.getCreateTime() == null || "".equals(deviceVO.getCreateTime()))
            deviceVO.setCreateTime(System.currentTimeMillis());
        statue = deviceDao.insert(deviceVO);
        sqLiteDatabase.close();
        return statue;
    }

    /**
     * <br>功能简述:设备数据库--更新
     */
    public synchronized static long updateDevice(Context context, DeviceVO deviceVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        DeviceDao deviceDao = new DeviceDao(sqLiteDatabase);
        long statue = -1;
        // The map holds only the fields that convertMapByBean keeps, so fields whose values
        // Utils.isEmpty rejects are absent from it.
        Map<String, Object> param = SQLHelper.convertMapByBean(deviceVO);
        // A null or all-blank password such as "  " is put in as an empty string in every such
        // case, so the password entry is part of the update map rather than missing from it or
        // kept as spaces.
        if (deviceVO.getPassword() == null || deviceVO.getPassword().trim().length() == 0) {
            param.put("password", "");
        }
        // The second argument is a new DeviceVO built from the record's userId and did, kept
        // separate from the field map that carries the new values.
        statue = deviceDao.update(param, new DeviceVO(deviceVO.getUserId(), deviceVO.getDid()));
        sqLiteDatabase.close();
        return statue;
    }

    /**
     * <br>功能简述:设备数据库--查询,根据VO封装查询
     */
    public synchronized static List<DeviceVO> findDevices(Context context, DeviceVO deviceVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        DeviceDao deviceDao = new DeviceDao(sqLiteDatabase);
        // Asks for rows newest first by createTime and for at most the first 100 of them (offset
        // 0, limit 100).
        PageVO page = new PageVO();
        page.setField("createTime");
        page.setSort("DESC");
        List<DeviceVO> deviceVOList = deviceDao.findBatch(deviceVO, page, 0, 100);
        sqLiteDatabase.close();
        return deviceVOList;
    }

    /**
     * <br>功能简述:设备数据库--查询,根据VO封装查询,分页查询
     */
    public synchronized static List<DeviceVO> findBatchDevices(Context context, DeviceVO deviceVO, Integer offset, Integer limit) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        DeviceDao deviceDao = new DeviceDao(sqLiteDatabase);
        // No PageVO is passed, so unlike findDevices no ordering is requested; offset and limit go
        // to findBatch as given.
        List<DeviceVO> deviceVOList = deviceDao.findBatch(deviceVO, null, offset, limit);
        sqLiteDatabase.close();
        return deviceVOList;
    }

    /**
     * <br>功能简述:删除设备的关联信息
     */
    public synchronized static void deleteDevices(Context context, DeviceVO deviceVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        DeviceDao deviceDao = new DeviceDao(sqLiteDatabase);
        deviceDao.delete(deviceVO);
        sqLiteDatabase.close();
        return;
    }

    /**
     * <br>功能简述:文件记录存储
     */
    public synchronized static void addFileInfo(Context context, FileVO fileInfoVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        new FileInfoDao(sqLiteDatabase).insert(fileInfoVO);
        sqLiteDatabase.close();
        return;
    }

    /**
     * <br>功能简述:删除文件记录
     */
    public synchronized static void deleteFileInfo(Context context, FileVO fileVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        new FileInfoDao(sqLiteDatabase).delete(fileVO);
        sqLiteDatabase.close();
        return;
    }

    /**
     * <br>功能简述:查询文件列表
     */
    public synchronized static List<FileVO> findBatchFileInfo(Context context, FileVO fileVO, Integer offset, Integer limit) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        List<FileVO> fileVOList = new FileInfoDao(sqLiteDatabase).findBatch(fileVO, null, offset, limit);
        sqLiteDatabase.close();
        return fileVOList;
    }

    /**
     * <br>功能简述:查询文件列表
     */
    public synchronized static List<FileVO> findBatchFileInfo(Context context, List<FileVO> fileVO, Integer offset, Integer limit) {
        // Overload taking a list of FileVO criteria, which is handed as a whole to the list form
        // of findBatch.
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        List<FileVO> fileVOList = new FileInfoDao(sqLiteDatabase).findBatch(fileVO, null, offset, limit);
        sqLiteDatabase.close();
        return fileVOList;
    }

    /**
     * <br>功能简述:Push数据存储
     */
    public synchronized static long addPush(Context context, PushVO pushVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        long statue = new PushDao(sqLiteDatabase).insert(pushVO);
        sqLiteDatabase.close();
        return statue;
    }

    /**
     * <br>功能简述:Push修改
     */
    public synchronized static long updatePush(Context context, PushVO pushVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        // Unlike updateDevice, pushVO itself is passed rather than a field map; the second
        // argument is a new PushVO built from its type, did, channel and time.
        long statue = new PushDao(sqLiteDatabase).update(pushVO, new PushVO(pushVO.getType(), pushVO.getDid(), pushVO.getChannel(), pushVO.getTime()));
        sqLiteDatabase.close();
        return statue;
    }

    /**
     * <br>功能简述:Push删除
     */
    public synchronized static long removePush(Context context, List<PushVO> pushVOs) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        PushDao pushDao = new PushDao(sqLiteDatabase);
        // Deletes one entry at a time on the same open handle, each through a new PushVO built
        // from that entry's type, did, channel and time; an empty list deletes nothing.
        for (PushVO pushVO : pushVOs) {
            pushDao.delete(new PushVO(pushVO.getType(), pushVO.getDid(), pushVO.getChannel(), pushVO.getTime()));
        }
        sqLiteDatabase.close();
        // Returns 0 whatever was deleted, so the result carries no row count.
        return 0;
    }

    /**
     * <br>功能简述:删除机身ID不在给定列表中的Push
     */
    public synchronized static long removeExistPush(Context context, List<String> dids) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        PushDao pushDao = new PushDao(sqLiteDatabase);
        // Returns the number of rows deleteExistPush removed, which is 0 when the list is empty.
        long result = pushDao.deleteExistPush(dids);
        sqLiteDatabase.close();
        return result;
    }

    /**
     * <br>功能简述:查询Push
     */
    public synchronized static List<PushVO> findBatchPush(Context context, PushVO pushVO, PageVO pageVO, Integer offset, Integer limit) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        List<PushVO> PushVOs = new PushDao(sqLiteDatabase).findBatch(pushVO, pageVO, offset, limit);
        sqLiteDatabase.close();
        return PushVOs;
    }

    /**
     * <br>功能简述:查询Push
     */
    public synchronized static List<PushVO> findMorePush(Context context, String field, List<String> list, PageVO pageVO, int offset, int limit) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        // Unlike findBatchPush, offset and limit are plain ints here; when both are 0 getMorePush
        // adds no limit clause and every matching row comes back.
        List<PushVO> PushVOs = new PushDao(sqLiteDatabase).getMorePush(field, list, pageVO, offset, limit);
        sqLiteDatabase.close();
        return PushVOs;
    }

    /**
     * <br>功能简述:查询Push条数
     */
    public synchronized static int getCountPush(Context context, PushVO pushVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        int counts = new PushDao(sqLiteDatabase).getCount(pushVO);
        sqLiteDatabase.close();
        return counts;
    }

    /**
     * <br>功能简述:查询Push列表信息(聚合)
     */
    public synchronized static List<PushVO> findConditionPush(Context context, String condition, PushVO pushVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        // condition is used both as the selected columns and as the group by of getConditionPush,
        // so each returned PushVO holds one group plus its row count.
        List<PushVO> PushVOs = new PushDao(sqLiteDatabase).getConditionPush(condition, pushVO);
        sqLiteDatabase.close();
        return PushVOs;
    }

    /**
     * <br>功能简述:WiFi数据存储
     */
    public synchronized static long addWifi(Context context, WiFiVO wiFiVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        long statue = new WiFiDao(sqLiteDatabase).insert(wiFiVO);
        sqLiteDatabase.close();
        return statue;
    }

    /**
     * <br>功能简述:WiFi修改
     */
    public synchronized static long updateWifi(Context context, WiFiVO wiFiVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        // Only the non-empty fields of wiFiVO go into the values map; the second argument is a new
        // WiFiVO built from its ssid.
        long statue = new WiFiDao(sqLiteDatabase).update(SQLHelper.convertMapByBean(wiFiVO), new WiFiVO(wiFiVO.getSsid()));
        sqLiteDatabase.close();
        return statue;
    }

    /**
     * <br>功能简述:WiFi查询
     */
    public synchronized static WiFiVO findWifi(Context context, WiFiVO wiFiVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        WiFiVO resultVO = new WiFiDao(sqLiteDatabase).find(wiFiVO);
        sqLiteDatabase.close();
        return resultVO;
    }

    /**
     * <br>功能简述:WiFi查询
     */
    public synchronized static List<WiFiVO> findBatchWifi(Context context, WiFiVO wiFiVO, Integer offset, Integer limit) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        List<WiFiVO> resultVO = new WiFiDao(sqLiteDatabase).findBatch(wiFiVO, null, offset, limit);
        sqLiteDatabase.close();
        return resultVO;
    }

    /**
     * <br>功能简述:删除WiFi的关联信息
     */
    public synchronized static void deleteWifi(Context context, WiFiVO wiFiVO) {
        SQLiteDatabase sqLiteDatabase = new DBHelper(context, DataBaseName, null, DataBaseVersion).getWritableDatabase();
        WiFiDao wifiDao = new WiFiDao(sqLiteDatabase);
        wifiDao.delete(wiFiVO);
        sqLiteDatabase.close();
        return;
    }
}
