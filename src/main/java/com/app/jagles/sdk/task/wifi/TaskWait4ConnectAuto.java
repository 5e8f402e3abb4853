/*
 * onTaskStart checks the current network once and, if there is none, registers a receiver for
 * network state broadcasts. The receiver, the timeout, stop and release each remove it. Each
 * completion path ends the task with finish set, through requestComplete or requestTimeout.
 */
package com.app.jagles.sdk.task.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.task.base.BaseTask;
import com.app.jagles.sdk.task.state.TaskStateHelper;
import com.app.jagles.sdk.utils.NetworkUtil;

/**
 * Waits until the phone is on a Wi-Fi network again. The task completes with the WifiInfo of
 * that network, at once when the phone is already on one; on timeout it reports the current
 * WifiInfo, or null when there is none. It takes no arguments.
 */
public class TaskWait4ConnectAuto extends BaseTask {

    private WifiStateReceiver mReceiver;

    public TaskWait4ConnectAuto(Context context, DeviceSetupTag tag, int timeout) {
        super(context, tag, timeout);
    }

    @Override
    public void release() {
        super.release();
        // BaseTask.release does not call onTaskStop, so the receiver is removed here as well.
        unregister();
    }

    @Override
    protected boolean onTaskInit(Object... objects) {
        // Any arguments are ignored, so exec never rejects this task.
        return true;
    }

    @Override
    protected void onTaskStart() {
        WifiInfo wifiInfo = NetworkUtil.getCurrentConnectWifi(mContext);
        if (wifiInfo != null) {
            updateState(TaskStateHelper.WIFI.CONNECTED);
            requestComplete(wifiInfo, true);
            // Returning before registering leaves nothing to unregister on this path.
            return;
        }

        if (mReceiver == null) {
            mReceiver = new WifiStateReceiver();
            // The receiver is registered on the context, not locally, because these broadcasts
            // come from the system. The action is sticky, so the last state arrives right after
            // registering.
            mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
    }

    @Override
    protected void onTaskStop() {
        unregister();
    }

    @Override
    protected void onTaskTimeout() {
        super.onTaskTimeout();
        unregister();
        requestTimeout(NetworkUtil.getCurrentConnectWifi(mContext), true);
    }

    private void unregister() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // States that are not connected, and broadcasts that arrive after the task has ended,
            // are ignored.
            if (!mIsRunning || networkInfo == null || !networkInfo.isConnected()) {
                return;
            }

            WifiInfo wifiInfo = NetworkUtil.getCurrentConnectWifi(mContext);
            // If NetworkUtil still finds no Wi-Fi network after a connected broadcast, the task
            // keeps waiting for the next broadcast.
            if (wifiInfo != null) {
                updateState(TaskStateHelper.WIFI.CONNECTED);
                unregister();
                requestComplete(wifiInfo, true);
            }
        }
    }
}
