package com.welteren.gcd10000.core.utils;

import android.util.Log;

/**
 * Logger of the device core.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
