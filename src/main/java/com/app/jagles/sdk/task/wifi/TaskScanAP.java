/*
 * Runs an Android Wi-Fi scan and reports the access points found. onTaskInit registers a
 * WifiEventReceiver for scan-results broadcasts, which forwards them to the inner WifiScanResult,
 * and reads two booleans: try mode and scan-once. onTaskStart starts the scan and reports any
 * non-zero start code as an error. Each scan-results broadcast reaches onWifiScan, which completes
 * with a non-empty list or reports -2 or -3 when lists come back empty.
 */
package com.app.jagles.sdk.task.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.receiver.WifiConnectReceive;
import com.app.jagles.sdk.receiver.WifiEventReceiver;
import com.app.jagles.sdk.task.base.BaseTask;
import com.app.jagles.sdk.utils.GPSUtil;
import com.app.jagles.sdk.utils.NetworkUtil;

import java.util.List;

public class TaskScanAP extends BaseTask {

    private static final String TAG = "MyTaskScanAP";

    private WifiEventReceiver mReceiver;
    private WifiScanResult mScanResult;

    public TaskScanAP(Context context, DeviceSetupTag tag, int timeout) {
        super(context, tag, timeout);
    }

    /**
     * Both objects are created only once, so calling onTaskInit again does not register the
     * receiver twice.
     */
    private void init() {
        if (mScanResult == null) {
            mScanResult = new WifiScanResult(mContext);
        }

        if (mReceiver == null) {
            mReceiver = new WifiEventReceiver();
            mReceiver.setListener(mScanResult);
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void release() {
        super.release();

        if (mReceiver != null) {
            mReceiver.setListener(null);
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected boolean onTaskInit(Object... objects) {
        init();

        boolean tryFirst = false;
        boolean scanOnce = false;

        try {
            tryFirst = (boolean) objects[0];
            scanOnce = (boolean) objects[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        mScanResult.init(tryFirst, scanOnce);

        return true;
    }

    @Override
    protected void onTaskStart() {
        // Any non-zero return from the scan start is passed on as the error code.
        int error = mScanResult.startScan();
        if (error != 0) {
            requestError(error);
        }
    }

    @Override
    protected void onTaskStop() {

    }

    @Override
    protected void onTaskTimeout() {
        requestTimeout(null, true);
    }

    private class WifiScanResult extends WifiConnectReceive {

        private boolean mTry;
        private boolean mScanOnce;
        /**
         * Counts empty lists seen while no Wi-Fi is connected. Only init resets it, and one such
         * empty list is tolerated before an error.
         */
        private int mEmptyListCount;

        public WifiScanResult(Context context) {
            super(context);
        }

        public void init(boolean tryFirst, boolean scanOnce) {
            mTry = tryFirst;
            mScanOnce = scanOnce;
            mEmptyListCount = 0;
        }

        @Override
        public int startScan() {
            // Try mode uses tryScan; otherwise the base class's startScan runs.
            return mTry ? tryScan() : super.startScan();
        }

        @Override
        public void onWifiScan(Intent intent) {
            WifiManager manager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results;
            try {
                // A missing permission shows up as SecurityException and is reported as error -2.
                results = manager.getScanResults();
            } catch (SecurityException e) {
                TaskScanAP.this.requestError(-2);
                return;
            }

            if (!TaskScanAP.this.mIsRunning || results == null) {
                return;
            }

            // Outside try mode, results count only while Wi-Fi is enabled.
            if (mTry || isWifiEnabled()) {
                Log.d(TAG, "onWifiScan: ");
                if (results.size() == 0) {

                    // -3 when location is disabled, otherwise -2
                    int error = -2;
                    if (!GPSUtil.isEnabled(mContext)) {
                        error = -3;
                    }

                    // With a current Wi-Fi connection, the first empty list fails at once. Without
                    // one, the count goes 1 and then 2 across two empty lists, and the second
                    // reports the error.
                    if (NetworkUtil.getCurrentConnectWifi(mContext) != null) {
                        TaskScanAP.this.requestError(error);
                    } else {
                        mEmptyListCount++;
                        if (mEmptyListCount >= 2) {
                            TaskScanAP.this.requestError(error);
                        }
                    }
                } else {
                    // A non-empty list completes the task, and mScanOnce is passed as the
                    // completion flag.
                    TaskScanAP.this.requestComplete(results, mScanOnce);
                }
            }
        }

    }

}
