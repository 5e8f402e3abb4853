/*
 * Asks a connected device for the Wi-Fi networks it can see, over the JAConnector data channel,
 * and reports them as APHotShotInfo objects. onTaskInit stores the DeviceSetupInfo. onTaskStart
 * registers a local broadcast receiver and sends protocol request 117 with the device user and
 * password. Replies for the same connect id are parsed with Gson into VConInfo, screened for
 * option replies, and then turned into a list for requestComplete. A failed parse or a rejected
 * login reports VCON.AUTH_FAILED and an error. Stop and timeout both report through requestTimeout
 * with no result, differing only in the flag passed, and release unregisters the receiver.
 */
package com.app.jagles.sdk.task.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.activity.utils.protocol.DeviceProtocolUtil;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.pojo.APHotShotInfo;
import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.pojo.VConInfo;
import com.app.jagles.sdk.task.base.BaseTask;
import com.app.jagles.sdk.task.state.TaskStateHelper;
import com.app.jagles.sdk.utils.DeviceTool;
import com.app.jagles.sdk.utils.LogcatUtil;
import com.app.jagles.util.EncryptionUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class TaskGetWifiFromDeviceViaVcon extends BaseTask {

    private static final String TAG = "MyTaskGetWifiList";

    /**
     * Set in onTaskInit. It supplies the connect id used both to send the request and to match
     * incoming replies.
     */
    private DeviceSetupInfo mSetupInfo;
    /**
     * Created lazily in getWifiList, so starting again does not register a second receiver.
     */
    private VConReceiver mReceiver;

    public TaskGetWifiFromDeviceViaVcon(Context context, DeviceSetupTag tag, int timeout) {
        super(context, tag, timeout);
    }

    @Override
    public void release() {
        super.release();

        // Clearing the field lets a later getWifiList register a fresh receiver.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected boolean onTaskInit(Object... objects) {
        try {
            mSetupInfo = (DeviceSetupInfo) objects[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (mSetupInfo != null);
    }

    @Override
    protected void onTaskStart() {
        getWifiList();
    }

    @Override
    protected void onTaskStop() {
        requestTimeout(null, false);
    }

    @Override
    protected void onTaskTimeout() {
        // The base timeout handling runs before the timeout is reported.
        super.onTaskTimeout();

        requestTimeout(null, true);
    }

    private void getWifiList() {
        // The receiver is registered before the request goes out, so the reply has a listener by
        // the time it is broadcast.
        if (mReceiver == null) {
            mReceiver = new VConReceiver();
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    mReceiver,
                    new IntentFilter("ja_result_remote_data")
            );
        }

        // 117: request for the device's Wi-Fi scan list
        String dataFormat = DeviceProtocolUtil.getString(
                117,
                "",
                mSetupInfo.getDeviceUser(),
                mSetupInfo.getDevicePassword()
        );

        // The answer does not come back here; it arrives later as a broadcast handled by
        // VConReceiver.
        JAConnector.sendDeviceData(mSetupInfo.getConnectId(), 0, dataFormat);
    }

    /**
     * Builds the list only when the capability set says the station can be set, and then it also
     * reports VCON.GOT. If the AP list is missing or empty, or every SSID is filtered out, it
     * returns without completing, so the task keeps waiting for another reply or the timeout. If
     * the capability set is missing or not settable, it completes at once with a null list.
     */
    private void parseWifiList(VConInfo vConInfo) {
        List<APHotShotInfo> results = null;

        if (vConInfo.getCapabilitySet() != null) {
            if (vConInfo.getCapabilitySet().isWifiStationCanSet()) {
                LogcatUtil.d(TAG, "parseWifiList: --> 获取设备配置信息成功", true);
                updateState(TaskStateHelper.VCON.GOT);

                List<VConInfo.APsClass> apsClasses = null;
                try {
                    // A missing IPCam or WirelessStation level throws NullPointerException, which
                    // is caught and leaves the list null.
                    apsClasses = vConInfo.getIPCam().getWirelessStation().getAPs();
                } catch (NullPointerException ignored) {
                }

                if (apsClasses == null || apsClasses.isEmpty()) {
                    return;
                }

                results = new ArrayList<>();
                APHotShotInfo hotShotInfo;
                String ssid;

                for (VConInfo.APsClass apsClass : apsClasses) {
                    // SSIDs arrive Base64-encoded and are decoded before filtering and storing.
                    ssid = EncryptionUtil.decodeBase64(apsClass.getSsid());
                    LogcatUtil.d(TAG, "parseWifiList: ssid = " + ssid);

                    // SSIDs for which DeviceTool.isEseeDevice returns true are dropped. For
                    // example, a reply with "Home" plus one such SSID yields a single entry.
                    if (DeviceTool.isEseeDevice(ssid)) {
                        continue;
                    }

                    hotShotInfo = new APHotShotInfo();
                    hotShotInfo.setEncryptFlag(apsClass.isEncrypt());
                    hotShotInfo.setRssi(apsClass.getRssi());
                    hotShotInfo.setSsid(ssid);
                    results.add(hotShotInfo);
                }

                if (results.isEmpty()) {
                    return;
                }
            }
        }

        requestComplete(results, true);
    }

    private class VConReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogcatUtil.d(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");

            // Broadcasts that arrive after the task has stopped are ignored.
            if (!mIsRunning) {
                return;
            }

            String action = intent.getAction();

            if (action == null) {
                return;
            }

            switch (action) {
                case "ja_result_remote_data":
                    Bundle bundle = intent.getExtras();
                    String msg = bundle.getString("ja_key_remote_device");
                    String data = bundle.getString("ja_key_remote_message");
                    LogcatUtil.d(TAG, "onReceive: 虚拟通道数据 msg = " + msg + ", data = " + data);

                    // msg carries the sender's connect id. Only replies from this task's device
                    // with a non-empty payload are handled.
                    if (msg.equals(mSetupInfo.getConnectId()) && !TextUtils.isEmpty(data)) {
                        // 处理 VCon 的
                        VConInfo vConInfo = null;

                        try {
                            vConInfo = new Gson().fromJson(data, VConInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        // JSON that fails to parse is treated the same as a rejected login.
                        if (vConInfo == null) {
                            updateState(TaskStateHelper.VCON.AUTH_FAILED);
                            requestError(mSetupInfo);
                            return;
                        }

                        // The state goes back to DEFAULT before option checks, so AUTH_FAILED is
                        // set only when this reply calls for it.
                        updateState(TaskStateHelper.COMMON.DEFAULT);

                        if (handleOptionState(data)) {
                            return;
                        }

                        parseWifiList(vConInfo);
                    }

                    break;
                default:
                    break;
            }
        }

        /**
         * Searches the raw JSON text, not the parsed object. With an "option" key, "Authorization
         * failed" ends the task with an error, and "success" consumes the reply without
         * completing; for example, {"option":"success"} returns true and the task keeps waiting.
         * Anything else returns false, so the Wi-Fi list is parsed.
         */
        private boolean handleOptionState(String data) {
            if (data.contains("\"option\"")) {
                if (data.contains("Authorization failed")) {
                    updateState(TaskStateHelper.VCON.AUTH_FAILED);
                    requestError(mSetupInfo);
                    return true;
                } else if (data.contains("\"success\"")) {
                    return true;
                }
            }

            return false;
        }
    }

}
