/*
 * Binds BasicDao to the t_device table, either on a given SQLiteDatabase, as DBManager does for
 * each call, or without one, where initInstance lazily creates and then reuses one shared
 * instance.
 */
package com.solvitix.urmet.db;

import android.database.sqlite.SQLiteDatabase;

import com.solvitix.urmet.entity.DeviceVO;

public class DeviceDao extends BasicDao<DeviceVO> {
    public DeviceDao() {
        super(TABLE_NAME);
    }

    public DeviceDao(SQLiteDatabase db) {
        super(db, TABLE_NAME);
        this.sqlite = db;
    }

    public static final String TABLE_NAME = "t_device";
    private static DeviceDao deviceDao;

    public static DeviceDao initInstance() {
        if (deviceDao == null)
            deviceDao = new DeviceDao();
        return deviceDao;
    }


}
