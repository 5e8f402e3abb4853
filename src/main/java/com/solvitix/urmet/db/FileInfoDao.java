/*
 * Binds BasicDao to the t_file_info table, either on a given SQLiteDatabase, as DBManager does for
 * each call, or without one, where initInstance lazily creates and then reuses one shared
 * instance.
 */
package com.solvitix.urmet.db;

import android.database.sqlite.SQLiteDatabase;

import com.solvitix.urmet.entity.FileVO;

public class FileInfoDao extends BasicDao<FileVO> {

    public static final String TABLE_NAME = "t_file_info";
    private static FileInfoDao fileInfoDao;

    public static FileInfoDao initInstance() {
        if (fileInfoDao == null)
            fileInfoDao = new FileInfoDao();
        return fileInfoDao;
    }

    public FileInfoDao() {
        super(TABLE_NAME);
    }

    public FileInfoDao(SQLiteDatabase db) {
        super(db, TABLE_NAME);
        this.sqlite = db;
    }
}
