/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.activity.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's cache, kept in shared preferences.
 */
public class UserCache {

    private static UserCache sInstance;

    private final SharedPreferences mPreferences;

    private UserCache(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("jagles_user_cache", Context.MODE_PRIVATE);
    }

    public static synchronized UserCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserCache(context);
        }
        return sInstance;
    }
}
