/*
 * Answers connection questions from ConnectivityManager's active network: whether it is connected,
 * whether it is Wi-Fi or mobile, and which Wi-Fi connection is current. It also sums the app's own
 * received and sent bytes. Every connection check goes through getActiveNetworkInfo, which yields
 * null when the service is missing, and each caller treats null as not connected.
 */
package com.app.jagles.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;

public class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobile(Context context) {
        return getNetWorkType(context) == NETWORK_MOBILE;
    }

    /**
     * NETWORK_WIFI, NETWORK_MOBILE, or NETWORK_NONE when not connected.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is counted as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * Bytes the app has received and sent so far.
     */
    public static long getDataTrafficValue(Context context) {
        int uid = Process.myUid();
        // TrafficStats gives a negative value when a count is unsupported, so each is clamped to 0
        // before adding.
        return Math.max(0, TrafficStats.getUidRxBytes(uid)) + Math.max(0, TrafficStats.getUidTxBytes(uid));
    }

    /**
     * The Wi-Fi network the phone is on, or null when it is on none.
     */
    public static WifiInfo getCurrentConnectWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Checked first so that a phone on mobile data gets null rather than WifiManager's
        // connection info.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
