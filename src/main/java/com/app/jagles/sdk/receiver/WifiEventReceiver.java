/*
 * Without a listener, or for any other action, a broadcast is dropped. setListener can replace or
 * clear the listener between broadcasts.
 */
package com.app.jagles.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Hands Wi-Fi scan results to its listener. Register it for
 * WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.
 */
public class WifiEventReceiver extends BroadcastReceiver {

    private WifiConnectReceive mListener;

    public void setListener(WifiConnectReceive listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener gets the whole intent and reads the results itself.
        if (mListener != null && WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            mListener.onWifiScan(intent);
        }
    }
}
