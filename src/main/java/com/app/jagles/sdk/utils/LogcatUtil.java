package com.app.jagles.sdk.utils;

import android.util.Log;

public class LogcatUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * important marks a line that matters for following the device-add wizard; it is logged at
     * info level.
     */
    public static void d(String tag, String msg, boolean important) {
        if (important) {
            Log.i(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
