/*
 * A local broadcast receiver is registered at start and removed on every ending path: connected,
 * refusals reaching the count, failure, timeout, stop and release. onTaskStart resets the refusal
 * count and asks JAConnector to connect. Each ja_result_connect broadcast for this connect id then
 * either ends the task through requestComplete or requestError, or starts another connect. Any
 * other state is ignored, and the task keeps waiting until the timeout.
 */
package com.app.jagles.sdk.task.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.task.base.BaseTask;
import com.app.jagles.sdk.task.state.TaskStateHelper;
import com.app.jagles.sdk.utils.LogcatUtil;

/**
 * Connects to the device of a DeviceSetupInfo with its user and password. The task completes
 * with the setup info once the device reports it is connected, fails with -24 when the password
 * is refused as many times as the auth-failed count allows, and fails with the device's error
 * code when the connection fails. Arguments: the DeviceSetupInfo and whether to keep the
 * connection open afterwards.
 */
public class TaskConnectDevice extends BaseTask {

    private static final String TAG = "MyTaskConnectDevice";

    /**
     * Connect states of the "ja_result_connect" broadcast.
     */
    private static final int STATE_CONNECT_FAILED = 2;
    private static final int STATE_CONNECTED = 6;
    private static final int STATE_AUTH_FAILED = 10;

    /**
     * This is passed to onTaskError as the extra when the refusals reach the count.
     */
    private static final int ERROR_AUTH_FAILED = -24;

    private DeviceSetupInfo mSetupInfo;
    private boolean mKeepConnected;
    /**
     * With the default of 1, the first refused password ends the task. With 3, the first two
     * refusals connect again and the third reports -24.
     */
    private int mAuthFailedCount = 1;
    private int mAuthFailed;
    private ConnectReceiver mReceiver;

    public TaskConnectDevice(Context context, DeviceSetupTag tag, int timeout) {
        super(context, tag, timeout);
    }

    /**
     * How many refused passwords end the task with -24; until then it connects again.
     */
    public void setAuthFailedCount(int count) {
        // The count is read each time a refusal arrives, so a change also applies to a task that
        // is already running.
        mAuthFailedCount = count;
    }

    @Override
    public void release() {
        super.release();
        // BaseTask.release does not call onTaskStop, so the receiver is removed here as well.
        unregister();
    }

    @Override
    protected boolean onTaskInit(Object... objects) {
        // A null DeviceSetupInfo, or a missing or wrong first argument on a new task, makes exec
        // return false, and the exception is only printed. If only the second argument fails, the
        // keep-connected flag keeps its previous value, which is false on a new task.
        try {
            mSetupInfo = (DeviceSetupInfo) objects[0];
            mKeepConnected = (boolean) objects[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (mSetupInfo != null);
    }

    @Override
    protected void onTaskStart() {
        mAuthFailed = 0;
        // Registering only when no receiver exists keeps a restarted task from getting each
        // broadcast twice.
        if (mReceiver == null) {
            mReceiver = new ConnectReceiver();
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    mReceiver,
                    new IntentFilter("ja_result_connect")
            );
        }
        connect();
    }

    @Override
    protected void onTaskStop() {
        unregister();
        disconnect();
    }

    @Override
    protected void onTaskTimeout() {
        super.onTaskTimeout();
        LogcatUtil.d(TAG, "onTaskTimeout: " + mSetupInfo.getConnectId());
        updateState(TaskStateHelper.CONNECT.TIMEOUT);
        unregister();
        disconnect();
        requestTimeout(null, true);
    }

    private void connect() {
        String connectId = mSetupInfo.getConnectId();
        // The credentials go to the device as user:password.
        String verify = mSetupInfo.getDeviceUser() + ":" + mSetupInfo.getDevicePassword();
        JAConnector.connectDevice(connectId, connectId, verify, 0, 0);
    }

    private void disconnect() {
        JAConnector.disconnectDevice(mSetupInfo.getConnectId(), 0);
    }

    private void unregister() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class ConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // States of other devices, or arriving after stop or timeout, are ignored.
            if (!mIsRunning || bundle == null
                    || !mSetupInfo.getConnectId().equals(bundle.getString("ja_key_connect_message"))) {
                return;
            }

            int state = bundle.getInt("ja_key_connect_state");
            LogcatUtil.d(TAG, "onReceive: " + mSetupInfo.getConnectId() + " state = " + state);
            switch (state) {
                case STATE_CONNECTED:
                    updateState(TaskStateHelper.CONNECT.CONNECTED);
                    // Unregistering before reporting means no later broadcast for this id reaches
                    // the task. The connection stays open only when the second argument was true.
                    unregister();
                    if (!mKeepConnected) {
                        disconnect();
                    }
                    requestComplete(mSetupInfo, true);
                    break;
                case STATE_AUTH_FAILED:
                    mAuthFailed++;
                    if (mAuthFailed >= mAuthFailedCount) {
                        updateState(TaskStateHelper.CONNECT.AUTH_FAILED);
                        unregister();
                        disconnect();
                        requestError(ERROR_AUTH_FAILED);
                    } else {
                        // This is another attempt with the same credentials. The timeout started
                        // by BaseTask keeps running across attempts, so all retries share one time
                        // budget.
                        connect();
                    }
                    break;
                case STATE_CONNECT_FAILED:
                    updateState(TaskStateHelper.CONNECT.FAILED);
                    unregister();
                    disconnect();
                    // The device's code from ja_key_connect_content is passed unchanged as the
                    // onTaskError extra.
                    requestError(bundle.getInt("ja_key_connect_content"));
                    break;
                default:
                    break;
            }
        }
    }
}
