package com.app.jagles.sdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Starts Wi-Fi scans and receives their results (through WifiEventReceiver) in onWifiScan.
 */
public abstract class WifiConnectReceive {

    /**
     * startScan result when Wi-Fi is off.
     */
    public static final int ERROR_WIFI_DISABLED = -1;
    /**
     * startScan result when the system refuses the scan.
     */
    public static final int ERROR_SCAN_FAILED = -4;

    protected Context mContext;

    public WifiConnectReceive(Context context) {
        mContext = context;
    }

    /**
     * Asks for a scan. Returns 0 when it was started, ERROR_WIFI_DISABLED or ERROR_SCAN_FAILED
     * otherwise.
     */
    public int startScan() {
        if (!isWifiEnabled()) {
            return ERROR_WIFI_DISABLED;
        }
        return getWifiManager().startScan() ? 0 : ERROR_SCAN_FAILED;
    }

    /**
     * Asks for a scan whatever the Wi-Fi state; results the system delivers anyway still arrive.
     * Always returns 0.
     */
    public int tryScan() {
        getWifiManager().startScan();
        return 0;
    }

    public boolean isWifiEnabled() {
        return getWifiManager().isWifiEnabled();
    }

    /**
     * Called with the SCAN_RESULTS_AVAILABLE broadcast.
     */
    public abstract void onWifiScan(Intent intent);

    private WifiManager getWifiManager() {
        return (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
