package com.welteren.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state queries.
 */
public class HttpOperate {

    /**
     * Type of the active network as a ConnectivityManager.TYPE_* value (e.g. TYPE_WIFI,
     * TYPE_MOBILE), or -1 when the phone is not connected. Needs ACCESS_NETWORK_STATE; without it
     * a SecurityException is thrown.
     */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
