package com.solvitix.urmet.global;

import android.content.Context;

import com.solvitix.urmet.data.SessionManager;
import com.solvitix.urmet.utils.Utils;

/**
 * Values shared by the whole app.
 */
public class NpcCommon {
    // The app has no accounts; devices added on this phone belong to user "-1".
    private static final String LOCAL_USER_ID = "-1";

    /**
     * The current user id stored under Constants.USER_ID, or "-1" (the local user) when none is
     * stored.
     */
    public static String getUserID(Context context) {
        String userId = SessionManager.getInstance().getStringValue(context, Constants.USER_ID);
        return Utils.isEmpty(userId) ? LOCAL_USER_ID : userId;
    }
}
