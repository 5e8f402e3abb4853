/*
 * Opens the app's SQLite database and builds its schema. On first creation it creates four tables:
 * device, file, push and WiFi. Each table's columns come from a bean class through its DAO
 * singleton. On upgrade from a version above 1 it drops all four tables and creates them again,
 * discarding stored rows.
 */
package com.solvitix.urmet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.entity.WiFiVO;
import com.solvitix.urmet.utils.MyLog;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Keeps the first database handed to creatDB; later calls leave it unchanged.
     */
    private SQLiteDatabase mDB = null;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        creatDB(db);
    }

    void creatDB(SQLiteDatabase db) {
        MyLog.i("DDD", "新建数据了");
        if (mDB == null) {
            mDB = db;
        }
        // All four CREATE statements share one try, so a failure in one skips the tables after it
        // and is only logged.
        try {
            db.execSQL(DeviceDao.initInstance().getCreateTableString(DeviceVO.class));
            db.execSQL(FileInfoDao.initInstance().getCreateTableString(FileVO.class));
            db.execSQL(PushDao.initInstance().getCreateTableString(PushVO.class));
            db.execSQL(WiFiDao.initInstance().getCreateTableString(WiFiVO.class));
        } catch (Exception e) {
            System.out.println(e.getMessage());
            MyLog.e("my", "db existed");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyLog.i("DDD", "新建数据了DefenceAreaNameDB");
        // From version 1 nothing is dropped, so onCreate runs against the existing tables and any
        // CREATE that fails on them is caught and logged.
        if (oldVersion > 1) {
            db.execSQL(DeviceDao.initInstance().getDeleteTableString());
            db.execSQL(PushDao.initInstance().getDeleteTableString());
            db.execSQL(WiFiDao.initInstance().getDeleteTableString());
            db.execSQL(FileInfoDao.initInstance().getDeleteTableString());
        }
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base SQLiteOpenHelper implementation throws, so opening with a lower version than
        // the stored one fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }
}
