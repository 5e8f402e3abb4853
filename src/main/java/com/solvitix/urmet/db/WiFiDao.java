/*
 * Binds BasicDao to the t_wifi table, either on a given SQLiteDatabase, as DBManager does, or
 * without one, where initInstance lazily creates and reuses one shared instance.
 */
package com.solvitix.urmet.db;

import android.database.sqlite.SQLiteDatabase;

import com.solvitix.urmet.entity.WiFiVO;

public class WiFiDao extends BasicDao<WiFiVO> {
    public WiFiDao() {
        super(TABLE_NAME);
    }

    public WiFiDao(SQLiteDatabase db) {
        super(db, TABLE_NAME);
        this.sqlite = db;
    }

    public static final String TABLE_NAME = "t_wifi";
    private static WiFiDao wifiDao;

    public static WiFiDao initInstance() {
        if (wifiDao == null)
            wifiDao = new WiFiDao();
        return wifiDao;
    }
}
