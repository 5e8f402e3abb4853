/*
 * Binds BasicDao to the t_account table for SessionVO records, either on a given SQLiteDatabase or
 * without one, where initInstance lazily creates and then reuses one shared instance.
 */
package com.solvitix.urmet.db;

import android.database.sqlite.SQLiteDatabase;

import com.solvitix.urmet.entity.SessionVO;

public class SessionDao extends BasicDao<SessionVO> {
    public SessionDao() {
        super(TABLE_NAME);
    }

    public SessionDao(SQLiteDatabase db) {
        super(db, TABLE_NAME);
        this.sqlite = db;
    }

    public static final String TABLE_NAME = "t_account";
    private static SessionDao userDao;

    public static SessionDao initInstance() {
        if (userDao == null)
            userDao = new SessionDao();
        return userDao;
    }

}
