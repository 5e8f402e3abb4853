/*
 * Runs the settings page for one camera channel behind a gateway: it asks the gateway for the
 * channel's settings, builds the setting rows, lets the user edit them, and sends the edited
 * RemoteInfo back as a "SetChannel" request. Which rows appear is decided mostly by whether a key
 * occurs in the raw reply text (mOriginalRemoteJson), and sometimes also by the parsed values.
 * Edits made in child screens come back through onActivityResult and are merged into the same
 * mRemoteInfo that setDeviceData later serialises. The shared field mSettingSetup records which
 * request is pending (save, delete, signal test or upgrade), and updateUI branches on it.
 * SettingTimer ends any pending request after 60 seconds with a timeout toast. A confirmed delete
 * broadcasts the channel number locally and closes the page.
 */
package com.solvitix.urmet.jagles;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.R;
import com.app.jagles.activity.cache.UserCache;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.okhttp.OnResultListener;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.AlertToast;
import com.app.jagles.sdk.dialog.ListDialogFragment;
import com.app.jagles.sdk.dialog.device.AlertDialog;
import com.app.jagles.sdk.http.DeviceController;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.utils.LimitStringTool;
import com.app.jagles.sdk.utils.SettingUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on JA_DeviceSettingActivity's list, loading dialog and reply handling. It implements the
 * signal dialog's button listener so that the test and close buttons of
 * JA_DeviceSignalSettingDialog call back into onClickBtn.
 */
public class JA_GatewayChannelSettingActivityV2 extends JA_DeviceSettingActivity implements JA_DeviceSignalSettingDialog.DialogBtnListener {
    private static final String TAG = JA_GatewayChannelSettingActivityV2.class.getSimpleName();

    public static final String BUNDLE_DEVICE_CHANNEL = "device_channel";
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String ACTION_DELETE_CHANNEL = "delete_channel";
    public static final String KEY_ACTION_DELETE_CHANNEL = "key_delete_channel";
    /**
     * Extra value for mSettingSetup, set by deleteChannel. While it is set, updateUI waits for a
     * reply that carries an option state, then broadcasts the deletion and finishes the page.
     */
    private static final int SETTING_SETUP_DELETE = 5;
    public static final String BUNDLE_REMOTE_INFO = "remote_info";
    /**
     * Extra value for mSettingSetup while a wireless signal test is pending. It sends replies to
     * checkSingle instead of the base class, and lets SettingTimer show a failed result when time
     * runs out.
     */
    private static final int SETTING_SETUP_SIGNAL = 6;
    /**
     * Matched against the channel's device type in two ways: as "BATTERY_" against the upper-cased
     * type for the battery and signal rows, and as a plain substring for the work-mode row.
     */
    public static final String BATTERY = "BATTERY";
    /**
     * Values written to WorkMode.mode. The work mode screen returns 0 for normalMode and any other
     * number for lowPowerMode.
     */
    public static final String NORMAL_WORK_MODE = "normalMode";
    public static final String LOW_POWER_WORK_MODE = "lowPowerMode";

    private SettingItemInfo mChannelNameInfo;
    private CameraInfo mCameraInfo;
    private UserCache mUserCache;
    /**
     * When true, onClickSave ignores a tap on save.
     */
    private boolean mChangingName;
    /**
     * Set in handleListData when the raw reply has a "MessagePushEnabled" key. It decides whether
     * the push row can exist, whether the push state from the alarm screen is merged back, and it
     * is passed to that screen as "push_enable".
     */
    private boolean mPushEnable;
    private SettingItemInfo mIRCutFilterItemInfo;
    private AlertDialog mDeleteDialog;
    /**
     * Pattern "0.0" gives one decimal place. checkSingle uses it to show throughput in KB/s.
     */
    private DecimalFormat mDecimalFormat;
    /**
     * Record mode values written by the record checkbox. NONE is also compared with the
     * lower-cased battery status to hide the battery and signal rows.
     */
    public static final String MOTION = "motion";
    public static final String NONE = "none";
    private SettingItemInfo mUpgradeItemInfo;
    private AlertDialog mUpgradeDialog;
    private SettingItemInfo mMotionSensitivityInfo;
    private ListDialogFragment mListDialog;
    private SettingItemInfo mWorkModeInfo;
    private SettingItemInfo mDeleteChannelInfo;
    /**
     * 60-second countdown. It starts whenever the loading dialog shows or a signal test begins,
     * and its onFinish turns any still-pending request into a timeout.
     */
    private SettingTimer mSettingTimer;
    private JA_DeviceSignalSettingDialog mSignalDialog;
    /**
     * True once the privacy row has been added. When false, handleListData empties the advanced
     * section and setDeviceData removes DevCoverSetting from the payload.
     */
    private boolean mDevCoverSetting;
    /**
     * Set when setDeviceData has to supply a blank PIR schedule. handleSaveSuccess then skips the
     * PIR broadcast.
     */
    private boolean mPirSchedulesEmpty;
    /**
     * True once the alarm settings row has been added. After that, the push and sensitivity rows
     * are not placed on this page, and setDeviceData keeps PIRSetting in the payload instead of
     * nulling it.
     */
    private boolean mIsAddPirItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the editable name row
        // stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onFinish cannot later touch dialogs and fields of a
        // destroyed page.
        if (null != mSettingTimer) {
            mSettingTimer.cancel();
        }
        // Open dialogs are dismissed before their references are dropped, so no window is left
        // attached to the finished activity.
        if (null != mDeleteDialog) {
            if (mDeleteDialog.isShowing()) {
                mDeleteDialog.dismiss();
            }
            mDeleteDialog = null;
        }
        if (null != mUpgradeDialog) {
            if (mUpgradeDialog.isShowing()) {
                mUpgradeDialog.dismiss();
            }
            mUpgradeDialog = null;
        }
        mSignalDialog = null;
        mListDialog = null;
        mDeleteChannelInfo = null;
        mChannelNameInfo = null;
        mUpgradeItemInfo = null;
        mMotionSensitivityInfo = null;
        mWorkModeInfo = null;
        mIRCutFilterItemInfo = null;
        mCameraInfo = null;
        mUserCache = null;
        mDecimalFormat = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below writes into mRemoteInfo's IPCam, so without it there is nothing to
        // merge. Cancelled child screens (any result other than OK) leave the current settings
        // unchanged.
        if (null == mRemoteInfo || null == mRemoteInfo.getIPCam()) return;
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_ALARM_SETTING) {
            // Inherited flag marking that PIR settings were edited on the alarm screen.
            mOperatePIRSetting = true;
            if (null != data) {
                // A missing extra yields -1.
                mPIRRecordDelay = data.getIntExtra("PIRRecordDelay", -1);
                mPIRRecordTime = data.getIntExtra("PIRRecordDur", -1);
                // The whole PIRSetting object returned by the alarm screen replaces the current
                // one, rather than being merged field by field.
                RemoteInfo.PIRSettingClass pirSetting = (RemoteInfo.PIRSettingClass) data.getSerializableExtra("pir_info");
                mRemoteInfo.getIPCam().getAlarmSetting().setPIRSetting(pirSetting);

                // The alarm screen also returns its own copy of RemoteInfo. Push state and
                // sensitivity are read from that copy and compared with the values held here.
                RemoteInfo remoteInfo = (RemoteInfo) data.getSerializableExtra(BUNDLE_REMOTE_INFO);
                RemoteInfo.AlarmSettingClass alarmSetting = mRemoteInfo.getIPCam().getAlarmSetting();
                RemoteInfo.AlarmSettingClass returnedAlarmSetting = remoteInfo.getIPCam().getAlarmSetting();
                // Push state is only taken over when the device reports MessagePushEnabled. A real
                // change also sets isUseMotionDetectAlarmSwitch.
                if (mPushEnable) {
                    if (alarmSetting.isMessagePushEnabled() != returnedAlarmSetting.isMessagePushEnabled()) {
                        alarmSetting.setMessagePushEnabled(returnedAlarmSetting.isMessagePushEnabled());
                        isUseMotionDetectAlarmSwitch = true;
                    }
                }
                String sensitivityLevel = alarmSetting.getMotionDetection().getSensitivityLevel();
                // The level is copied only if the current one is non-empty and differs. For
                // example, current "normal" and returned "high" sets "high" and raises
                // isUseMotionDetectSensitivity; returned "normal" changes nothing.
                if (!TextUtils.isEmpty(sensitivityLevel)) {
                    if (!sensitivityLevel.equals(returnedAlarmSetting.getMotionDetection().getSensitivityLevel())) {
                        alarmSetting.getMotionDetection().setSensitivityLevel(returnedAlarmSetting.getMotionDetection().getSensitivityLevel());
                        isUseMotionDetectSensitivity = true;
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_TIME_VOLUME) {
            // The volume screen returns input_value and output_value. A value of -1 means the
            // level was not returned, so only values of 0 or more are written.
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                int input = bundle.getInt("input_value", -1);
                int output = bundle.getInt("output_value", -1);
                if (input >= 0) {
                    mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().setAudioInputVolume(input);
                }
                if (output >= 0) {
                    mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().setAudioOutputVolume(output);
                }
            }
        } else if (requestCode == REQUEST_CODE_WORK_MODE) {
            if (null != data) {
                String mode;
                // The returned work_mode is mapped to a mode value and to the row label. For
                // example, 0 gives normalMode and the power label, while 1 gives lowPowerMode and
                // the low-power label.
                if (data.getIntExtra("work_mode", 0) == 0) {
                    mode = NORMAL_WORK_MODE;
                    mWorkModeInfo.setContent(getSourceString(SrcStringManager.SRC_devicesetting_power_mode));
                } else {
                    mode = LOW_POWER_WORK_MODE;
                    mWorkModeInfo.setContent(getSourceString(SrcStringManager.SRC_devicesetting_battery_low_power));
                }
                int idx = mAdapter.getData().indexOf(mWorkModeInfo);
                if (idx > 0) {
                    mAdapter.notifyItemChanged(idx);
                }
                // The mode is only stored in mRemoteInfo here; it reaches the device with the next
                // save.
                mRemoteInfo.getIPCam().getWorkMode().setMode(mode);
            }
        } else if (requestCode == REQUEST_CODE_PRIVACY_MASK) {//隐私设置返回
            // The privacy screen returns the whole RemoteInfo as JSON. It is fed through updateUI
            // as a non-operation reply, the same path a fresh read of the settings takes.
            String jsonStr = data.getStringExtra("remote_json");
            updateUI(jsonStr,false);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // The channel comes from the launching intent and defaults to 0. mCurrentIndex is the
        // connection index passed to every RemoteHelper call: it equals the channel for devices
        // that need a pre-connect, and is 0 otherwise.
        mCurrentChannel = getIntent().getExtras().getInt(BUNDLE_DEVICE_CHANNEL, 0);
        if (mDeviceInfo.isNeedPreConnect()) {
            mCurrentIndex = mCurrentChannel;
        } else {
            mCurrentIndex = 0;
        }

        // This camera's name is the page title and the baseline that onClickSave and
        // isSettingChange compare the edited name against.
        mCameraInfo = mDeviceInfo.getCameraList().get(mCurrentChannel);
        mUserCache = UserCache.getInstance(this);
        mDecimalFormat = new DecimalFormat("0.0");
        setBaseTitle(mCameraInfo.getName());
        mDeleteDialog = new AlertDialog(this);
        // Times out after 60,000 ms and ticks every 1,000 ms; onTick does nothing.
        mSettingTimer = new SettingTimer(60 * 1000, 1000);
        // Showing the loading dialog arms the timeout, so any request that shows it (save, delete,
        // upgrade) is limited to 60 seconds.
        mSettingLoadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mSettingTimer.start();
            }
        });
        // Dismissing the dialog cancels the timer and resets mSettingSetup. After that, a late
        // reply to a delete or save is handled as an ordinary reply.
        mSettingLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != mSettingTimer) {
                    mSettingTimer.cancel();
                }
                mSettingSetup = SETTING_SETUP_NORMAL;
            }
        });
    }

    @Override
    protected void getData() {
        // Requests this channel's settings. The reply arrives through mCommandListener and is
        // filtered by handleRemoteInfo before the base class parses it.
        RemoteHelper.getChannelInfo(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd(), mCurrentChannel, mCommandListener);
    }

    @Override
    protected boolean handleRemoteInfo(String data) {
        // This page's connect reports state 6, on which the kit's settings page underneath (its
        // receiver reads no index) asks for all its settings again. That answer has the same
        // device mark but no "ChannelStatus" (see JA_GatewaySettingActivityV2): not this camera's.
        if (!data.contains("\"ChannelStatus\""))
            return false;
        return super.handleRemoteInfo(data);
    }

    @Override
    protected void handleListData() {
        // The base class builds its sections first. They are then cleared and refilled with
        // channel rows: the info and basic sections keep their titles, the advanced title is kept
        // for now, and the time and password sections are left empty.
        super.handleListData();
        mDeviceInfoData.clear();
        mDeviceInfoData.add(mDeviceInfoTitle);
        mBasicSettingData.clear();
        mBasicSettingData.add(mBasicSettingTitle);
        mTimeSettingData.clear();
        mAdvancedSettingData.clear();
        mAdvancedSettingData.add(mAdvancedSettingTitle);
        mPasswordSettingData.clear();

        // Item kind 1 is the row whose edited text onClickSave and isSettingChange read. Its
        // 30-character limit matches the length check in onClickSave.
        mChannelNameInfo = JA_SettingItemRecyclerAdapter.addItem(1, getSourceString(SrcStringManager.SRC_device_nick_designation), mCameraInfo.getName());
        mChannelNameInfo.setEnablePadding(true);
        mChannelNameInfo.setContentMaxLength(30);
        mDeviceInfoData.add(mChannelNameInfo);

        // Kind 2 rows with the next icon turned off only show values. Model and firmware version
        // are read from the channel's entry in ChannelInfo.
        SettingItemInfo modelNum = JA_SettingItemRecyclerAdapter.addItem(2,
                getSourceString(SrcStringManager.SRC_devicesetting_device_model),
                mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getModel());
        modelNum.setEnablePadding(true);
        modelNum.setNextIcon(false);
        mDeviceInfoData.add(modelNum);

        SettingItemInfo version = JA_SettingItemRecyclerAdapter.addItem(2,
                getSourceString(SrcStringManager.SRC_devSetting_firmware_version),
                mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getVersion());
        version.setEnablePadding(true);
        version.setNextIcon(false);
        mDeviceInfoData.add(version);

        // Battery and signal rows need a device type that, upper-cased, contains "BATTERY_", and a
        // battery status that is not "none" in any letter case. For example, a status of "NONE"
        // hides both rows.
        if (mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getDeviceType().toUpperCase().contains(BATTERY + '_')
                && !mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).getBatteryStatus().toLowerCase().equals(NONE)) {
            int batteryNum = mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).getBattery();
            // Only a charge from 0 to 100 inclusive is shown as a percentage. A value such as -1
            // hides the battery row, but the signal row below is still added.
            if (batteryNum >= 0 && batteryNum <= 100) {//电量
                SettingItemInfo battery = JA_SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_electricity),
                        batteryNum + "%");
                battery.setEnablePadding(true);
                battery.setNextIcon(false);
                mBasicSettingData.add(battery);
            }
            //信号
            SettingItemInfo signal = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_signal),
                    SettingUtil.getDeviceSignal(this, mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).getSignal()) + "");
            signal.setEnablePadding(true);
            signal.setNextIcon(false);
            mBasicSettingData.add(signal);
        }

        // The signal detection row needs a WirelessCheck object that reports support. Tapping the
        // row opens the signal dialog through showSignalDetectionDialog.
        if (mRemoteInfo.getIPCam().getWirelessCheck() != null) {
            if (mRemoteInfo.getIPCam().getWirelessCheck().isSupport()) {//设备信号检测
                SettingItemInfo signalCheck = JA_SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_detection),
                        "");
                mBasicSettingData.add(signalCheck);
            }
        }

        // pushIndex records where the push row will be inserted later: the list size at this
        // point, before the volume and record rows are added. For example, with title, battery and
        // signal rows present it is 3, so the push row ends up right after the signal row.
        int pushIndex = -1;
        if (mOriginalRemoteJson.contains("\"MessagePushEnabled\"")) {//开启报警推送
            mPushEnable = true;
            pushIndex = mBasicSettingData.size();
        }
        // The volume row needs the AudioVolume key and at least one of the two volume keys.
        // Tapping it opens JA_AudioVolumeActivity.
        if (mOriginalRemoteJson.contains("AudioVolume")) {
            if (mOriginalRemoteJson.contains("\"AudioInputVolume\"")
                    || mOriginalRemoteJson.contains("\"AudioOutputVolume\"")) {
                SettingItemInfo audio = JA_SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_devicesetting_device_volume), "",
                        getSourceString(SrcStringManager.SRC_devicesetting_device_volume_prompt));
                audio.setEnablePadding(true);
                mBasicSettingData.add(audio);
            }
        }
        // The sensitivity row's slot is the list size at this point, plus one when a push row will
        // be inserted first, because that insertion shifts later positions by one. For example, a
        // size of 4 with push pending gives index 5.
        int sensitivityIndex = -1;
        if (mOriginalRemoteJson.contains("\"SensitivityLevel\"")) {
            sensitivityIndex = mBasicSettingData.size();
            if (pushIndex != -1) {
                sensitivityIndex += 1;
            }
        }
        // The record row appears when the record mode is non-empty. It is checked for any mode
        // except "none".
        if (!TextUtils.isEmpty(mRemoteInfo.getIPCam().getRecordManager().getMode())) {//开启录像
            SettingItemInfo recordMode = JA_SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_record), "");
            recordMode.setEnablePadding(true);
            recordMode.setCheckBoxEnable(true);
            if (NONE.equals(mRemoteInfo.getIPCam().getRecordManager().getMode())) {
                recordMode.setCheckBoxEnable(false);
            } else {
                recordMode.setCheckBoxEnable(true);
            }
            mBasicSettingData.add(recordMode);
        }
        // Whether this row exists depends on the key being present in the raw reply, not on the
        // parsed value. The checkbox shows the parsed warning-tone state.
        if (mOriginalRemoteJson.contains("\"MotionWarningTone\"")) {//开启提示音
            boolean motionWarning = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone();
            SettingItemInfo warningSetting = JA_SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devSetting_motion_tips), "");
            warningSetting.setCheckBoxEnable(motionWarning);
            warningSetting.setEnablePadding(true);
            mBasicSettingData.add(warningSetting);
        }

        // A red icon marks a channel whose status says it is not on the latest firmware.
        // handleUpgrade reads that icon to choose between offering the upgrade and checking for
        // one.
        if (mOriginalRemoteJson.contains("\"IsLastest\"")) {//是否需要更新
            mUpgradeItemInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate), "");
            if (!mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).isLastest()) {
                mUpgradeItemInfo.setRedIcon(true);
            }
            mBasicSettingData.add(mUpgradeItemInfo);
        }

        // The work-mode row needs the WorkMode key, a ChannelInfo entry for this channel, a device
        // type containing BATTERY and a non-empty mode. Only lowPowerMode shows the low-power
        // label; any other mode shows the power label.
        if (mOriginalRemoteJson.contains("\"WorkMode\"")) {
            List<RemoteInfo.ChannelInfoClass> channelInfo = mRemoteInfo.getIPCam().getChannelInfo();
            if (null != channelInfo && channelInfo.size() > mCurrentChannel) {
                RemoteInfo.ChannelInfoClass channelInfoClass = channelInfo.get(mCurrentChannel);
                if (null != channelInfoClass) {
                    String deviceType = channelInfoClass.getDeviceType();
                    if (!TextUtils.isEmpty(deviceType)) {
                        if (deviceType.contains(BATTERY)) {
                            String mode = mRemoteInfo.getIPCam().getWorkMode().getMode();
                            if (!TextUtils.isEmpty(mode)) {
                                String workModeStr = LOW_POWER_WORK_MODE.equals(mode) ?
                                        getSourceString(SrcStringManager.SRC_devicesetting_battery_low_power) :
                                        getSourceString(SrcStringManager.SRC_devicesetting_power_mode);
                                mWorkModeInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                        getSourceString(SrcStringManager.SRC_devicesetting_operate_mode), workModeStr);
                                mBasicSettingData.add(mWorkModeInfo);
                            }
                        }
                    }
                }
            }
        }
        // The alarm row needs PIRSetting, then MediaPushTime or an NVR base type, then Schedule or
        // DelayTime. For example, an NVR reply with PIRSetting and DelayTime but no MediaPushTime
        // still gets the row.
        if (mOriginalRemoteJson.contains("PIRSetting")
                && (mOriginalRemoteJson.contains("MediaPushTime") || mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR)
                && (mOriginalRemoteJson.contains("Schedule") || mOriginalRemoteJson.contains("DelayTime"))) {//没有推送信息就不显示报警布放选项
            SettingItemInfo motionSetting = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_Settings), "");
            mBasicSettingData.add(motionSetting);
            mIsAddPirItem = true;
        }
        // Push and sensitivity rows are inserted into their reserved slots only when there is no
        // alarm row. With the alarm row present, those values are edited on the alarm screen and
        // merged back in onActivityResult.
        if (!mIsAddPirItem) {
            if (mPushEnable) {
                if (pushIndex != -1) {
                    SettingItemInfo push = JA_SettingItemRecyclerAdapter.addItem(3,
                            getSourceString(SrcStringManager.SRC_push), "");
                    push.setEnablePadding(true);
                    push.setCheckBoxEnable(mRemoteInfo.getIPCam().getAlarmSetting().isMessagePushEnabled());
                    mBasicSettingData.add(pushIndex, push);
                }
            }
            if (sensitivityIndex != -1) {
                mMotionSensitivityInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity),
                        SettingUtil.getMotionSensitivity(this, mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel()));
                mMotionSensitivityInfo.setEnablePadding(true);
                mBasicSettingData.add(sensitivityIndex, mMotionSensitivityInfo);
            }
        }

        // The mode row shows the IR cut filter value through SettingUtil, with a hint about video
        // colour.
        if (mOriginalRemoteJson.contains("\"IRCutFilterMode\"") || mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode() != null) {
            mIRCutFilterItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_mode),
                    SettingUtil.getIRCutFilterValue(this, mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode()),
                    getSourceString(SrcStringManager.SRC_set_video_color));
            mIRCutFilterItemInfo.setEnablePadding(true);
            //默认"auto"是不能选的自动 夜晚 白天这只是一个提示，所以不能点击
            if (mOriginalRemoteJson.contains("\"IRCutFilterModeProperty\"") || mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterModeProperty() != null) {
                List<String> opt = mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterModeProperty().getOpt();
                // A property whose only option is "auto" removes the next icon. handleMode checks
                // that icon, so tapping the row then does nothing.
                if (opt != null && opt.size() == 1 && "auto".equals(opt.get(0))) {
                    mIRCutFilterItemInfo.setNextIcon(false);
                }
            }
            mBasicSettingData.add(mIRCutFilterItemInfo);
        }
        if (mOriginalRemoteJson.contains("\"Feature\"")) {//判断是否支持录像和直播，Feature的Live或者 Record 为ture 则显示 Video Service
            // Video service is shown when the reply has Feature, Live and Record keys and Feature
            // parses. It is checked if either live or record is on. The inherited mVideoService
            // stays null otherwise, which makes setDeviceData drop Feature.
            if (mOriginalRemoteJson.contains("\"Live\"") && mOriginalRemoteJson.contains("\"Record\"") && mRemoteInfo.getIPCam().getFeature() != null) {//是否开启服务
                mVideoService = JA_SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devicesetting_video_service), "");
                mVideoService.setEnablePadding(true);
                boolean checkVideo = mRemoteInfo.getIPCam().getFeature().isLive() || mRemoteInfo.getIPCam().getFeature().isRecord();
                mVideoService.setCheckBoxEnable(checkVideo);
                mBasicSettingData.add(mVideoService);
            }
        }

        if (mOriginalRemoteJson.contains("devCoverSetting")) {
            // The privacy row needs a non-empty devCoverSetting list. It also opens the advanced
            // section.
            if (null != mRemoteInfo.getIPCam() && null != mRemoteInfo.getIPCam().getDevCoverSetting() && mRemoteInfo.getIPCam().getDevCoverSetting().size() > 0) {
                SettingItemInfo setDevCover = JA_SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_devicesetting_privacy_set), "");
                mAdvancedSettingData.add(setDevCover);
                mDevCoverSetting = true;
                mAdvancedSettingTitle.setExpand(true);
            }
        }
        // Without the privacy row the advanced section would hold only its title, so the title is
        // removed as well.
        if (!mDevCoverSetting) {
            mAdvancedSettingData.clear();
        }
    }

    @Override
    protected void updateRecyclerView() {
        // The base reset text view is reused as a red "delete" action. This class routes
        // handleReset to deleting the channel.
        if (mRestTv.getVisibility() != View.VISIBLE) {
            mRestTv.setVisibility(View.VISIBLE);
            mRestTv.setText(SrcStringManager.SRC_delete);
            mRestTv.setTextColor(getResources().getColor(R.color.src_c11));
        }
    }

    @Override
    void onClickSave(View view) {
        // A non-null view means the user tapped save, so the name is validated first. A call with
        // a null view skips these checks and goes straight to the base save.
        if (null != view) {
            // With no name row there is nothing to validate. A true mChangingName drops the tap.
            if (null == mChannelNameInfo || mChangingName) {
                return;
            }
            String aliasName = mChannelNameInfo.getEditContent().trim();
            if (TextUtils.isEmpty(aliasName)) {
                AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_channel_name_be_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            // Names longer than a count of 30, as LimitStringTool counts it, are refused with a
            // toast and nothing is sent.
            if (LimitStringTool.isMoreThanLimitCount(aliasName, 30)) {
                AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_devSetting_name_length_not_more_than_15), Toast.LENGTH_SHORT).show();
                return;
            }
            // Showing the loading dialog also starts the 60-second timer through its show
            // listener.
            mSettingLoadingDialog.show();
            mSettingSetup = SETTING_SETUP_SAVE;
            // A changed name stops here; only an unchanged name goes on to the regular save
            if (!aliasName.equals(mCameraInfo.getName())) {
                return;
            }
        }
        super.onClickSave(view);
    }

    @Override
    protected void setDeviceData() {
        // The base class prepares the data first. If ChannelManager or its operation is missing,
        // this method returns and sends nothing.
        super.setDeviceData();
        if (null == mRemoteInfo || null == mRemoteInfo.getIPCam() || null == mRemoteInfo.getIPCam().getChannelManager()
                || null == mRemoteInfo.getIPCam().getChannelManager().getOperation()) return;
        mRemoteInfo.setMethod("set");
        String operation = "SetChannel";
        mRemoteInfo.getIPCam().getChannelManager().setOperation(operation);
        // The channel number is sent as a decimal string; for example, channel 2 gives "2".
        mRemoteInfo.getIPCam().getChannelManager().setChannelList((mCurrentChannel + ""));
        // Without the alarm row, PIRSetting is cleared from mRemoteInfo so that this page does not
        // write back PIR values it never showed.
        if (!mIsAddPirItem) {
            mRemoteInfo.getIPCam().getAlarmSetting().setPIRSetting(null);
        } else {
            // Missing PIR schedule: send seven empty days
            if (mRemoteInfo.getIPCam().getAlarmSetting().getPIRSetting().getSchedule() == null) {
                this.mPirSchedulesEmpty = true;
                List<Integer> pirSchedules = new ArrayList<>();
                // Setting mPirSchedulesEmpty above tells handleSaveSuccess not to broadcast the
                // PIR state of this filled-in schedule.
                for (int i = 0; i < 7; i++) {
                    pirSchedules.add(0);
                }
                mRemoteInfo.getIPCam().getAlarmSetting().getPIRSetting().setSchedule(pirSchedules);
            }
        }
        // Features, work mode and cover settings that had no row on this page are cleared from
        // mRemoteInfo before it is serialised.
        if (mVideoService == null) {
            mRemoteInfo.getIPCam().setFeature(null);
        }
        if (mWorkModeInfo == null) {
            mRemoteInfo.getIPCam().setWorkMode(null);
        }
        if (!mDevCoverSetting) {
            mRemoteInfo.getIPCam().setDevCoverSetting(null);
        }
        String json = JAGson.getInstance().toJson(mRemoteInfo);
        // Drop IRCutFilterModeProperty from ModeSetting before sending
        if (mDeviceInfoJson.contains("IRCutFilterModeProperty")) {
            // This depends on the base mDeviceInfoJson text, not on mOriginalRemoteJson. If the
            // JSON cannot be parsed, json stays as the unchanged Gson output and is sent as it is.
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject ipCam = jsonObject.optJSONObject("IPCam");
                if (ipCam != null) {
                    JSONObject modeSetting = ipCam.optJSONObject("ModeSetting");
                    if (modeSetting != null) {
                        modeSetting.remove("IRCutFilterModeProperty");
                        ipCam.put("ModeSetting", modeSetting);
                        jsonObject.put("IPCam", ipCam);
                        json = jsonObject.toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sends the payload to the gateway over the connection index. The reply comes back through
        // updateUI.
        RemoteHelper.setGWDeviceInfo(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, json);
    }

    @Override
    protected boolean isSettingChange() {
        // A non-empty trimmed name that differs from the camera name counts as a change. An
        // emptied name is not counted here and falls through to the base check.
        if (null != mChannelNameInfo) {
            String aliasName = mChannelNameInfo.getEditContent().trim();
            if (!TextUtils.isEmpty(aliasName)) {
                if (!aliasName.equals(mCameraInfo.getName())) {
                    return true;
                }
            }
        }
        return super.isSettingChange();
    }

    @Override
    public void onItemClick(View view, SettingItemInfo content, int position) {
        super.onItemClick(view, content, position);
        // Rows are matched by comparing their title with the localised string, so a title change
        // in SrcStringManager changes which handler a row reaches.
        if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_detection))) {
            showSignalDetectionDialog();
        } else if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_device_volume))) {
            handleDeviceVolume();
        } else if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))) {//设备更新
            handleUpgrade();
        } else if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity))) {//侦测灵敏度
            handleMotionSensitivity();
        } else if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_mode))) {//模式
            handleMode();
        } else if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_operate_mode))) {
            handleWorkMode();
        } else if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_Settings))) {//报警设置
            handleAlarmSetting();
        } else if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set))) {//隐私设置
            handlePrivacySetting();
        }
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo content, int position) {
        super.onCheckBoxChange(view, content, position);
        // The row's checkbox state is written straight into mRemoteInfo; nothing reaches the
        // device until save.
        boolean checkBoxEnable = content.isCheckBoxEnable();
        // 录像模式
        if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_record))) {
            // On gives "motion" and off gives "none". mOperateRecordSwitch marks the record switch
            // as edited.
            mRemoteInfo.getIPCam().getRecordManager().setMode((checkBoxEnable ? MOTION : NONE));
            mOperateRecordSwitch = true;
        } else if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_push))) {//推送
            mRemoteInfo.getIPCam().getAlarmSetting().setMessagePushEnabled(checkBoxEnable);
            isUseMotionDetectAlarmSwitch = true;
        } else if (content.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))) {//提示音
            mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMotionWarningTone(checkBoxEnable);
        }
    }

    @Override
    protected void updateUI(String jsonStr, boolean operateState) {


        // A delete stays pending until a reply with an option state, or until the timer reports a
        // timeout. On success the UI work is posted to the main thread: it broadcasts the channel
        // number and closes this screen.
        if (operateState && mSettingSetup == SETTING_SETUP_DELETE) {
            if (!hasOptionState(jsonStr)) {
                return;
            }
            mSettingSetup = SETTING_SETUP_NORMAL;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSettingLoadingDialog.dismiss();
                    AlertToast.makeText(JA_GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_devSetting_delete_channelDevice_success), Toast.LENGTH_SHORT).show();
                    Intent it = new Intent();
                    it.setAction(ACTION_DELETE_CHANNEL);
                    it.putExtra(KEY_ACTION_DELETE_CHANNEL, mCurrentChannel);
                    LocalBroadcastManager.getInstance(JA_GatewayChannelSettingActivityV2.this).sendBroadcast(it);
                    finish();
                }
            });
        } else {
            // Only replies whose text contains "1.0.3" are parsed here. A top-level Version of
            // exactly "1.0.3" makes the reply be ignored; a missing Version or bad JSON is caught
            // and the reply goes on below.
            if (jsonStr.contains("1.0.3")) {
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    String version = object.getString("Version");
                    if (!TextUtils.isEmpty(version)) {
                        if (version.equals("1.0.3")) {
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Replies go to the base class unless a signal test is pending or the reply mentions
            // "TestChannel"; those two cases are handled here.
            if (mSettingSetup != SETTING_SETUP_SIGNAL && !jsonStr.contains("TestChannel")) {
                super.updateUI(jsonStr, operateState);
            } else {
                // A reply that carries an option state is not a test result, so it is skipped and
                // the test stays pending until a result arrives or the timer fires.
                if (hasOptionState(jsonStr)) {
                    return;
                }
                mSettingSetup = SETTING_SETUP_NORMAL;
                // The timer is cancelled before parsing, so onFinish cannot overwrite a result
                // that has already arrived.
                mSettingTimer.cancel();
                checkSingle(jsonStr);
            }
        }


    }

    @Override
    protected void handleSaveSuccess() {
        // After a save that included the alarm row, the local "ja_key_pir" broadcast carries the
        // connect key, the channel and whether PIR is enabled. It is skipped when setDeviceData
        // had to supply the schedule.
        if (mIsAddPirItem) {//网关报警布放sendbroadcast改变首页提示信息
            if (!mPirSchedulesEmpty) {
                Intent intent = new Intent("ja_key_pir");
                intent.putExtra("ja_key_connect_message", this.mDeviceInfo.getDeviceConnectKey());
                intent.putExtra("ja_key_pir_index", mCurrentChannel);
                intent.putExtra("ja_key_pir_state", mRemoteInfo.getIPCam().getAlarmSetting().getPIRSetting().isEnabled());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onClickBtn(View view) {
        // The bottom button starts or repeats a test: the dialog switches to its "being tested"
        // view. A second tap while a test is pending only redraws that view and sends no new
        // request.
        if (view.getId() == R.id.dialog_bottom_tv) {
            mSignalDialog.titleTv.setText("");
            mSignalDialog.dialogMiddleTv.setVisibility(View.VISIBLE);
            mSignalDialog.dialogTitleLine.setVisibility(View.INVISIBLE);
            mSignalDialog.dialogContentLl.setVisibility(View.INVISIBLE);
            mSignalDialog.dialogMiddleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Being_tested));
            mSignalDialog.dialogBottomBtn.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_checking));
            if (mSettingSetup == SETTING_SETUP_SIGNAL) return;
            mSettingSetup = SETTING_SETUP_SIGNAL;
            // The timer is started directly here, because the signal test does not show the
            // loading dialog that would otherwise start it.
            RemoteHelper.getGWChannelWirelessCheck(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, mCurrentChannel, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
            mSettingTimer.start();
        } else {
            // Any other button ends the test state and stops the timer, so a later reply goes to
            // the base class.
            mSettingSetup = SETTING_SETUP_NORMAL;
            mSettingTimer.cancel();
        }
    }

    @Override
    protected void handleReset() {
        // The base reset action, shown as "delete" by updateRecyclerView, asks for confirmation
        // and then deletes this channel.
        handleDeleteChannel();
    }

    //删除
    private void handleDeleteChannel() {
        if (null != mRemoteInfo) {
            mDeleteDialog.show();
            // The message shows the channel number counted from 1; for example, channel 0 is shown
            // as 1.
            mDeleteDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devSetting_delete_channelDevcive) + (mCurrentChannel + 1));
            mDeleteDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mDeleteDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_delete));
            mDeleteDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c11));
            mDeleteDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming closes the question, shows the loading dialog (which starts the
                    // timeout) and sends the delete.
                    mDeleteDialog.dismiss();
                    mSettingLoadingDialog.show();
                    deleteChannel();
                }
            });
        }
    }

    private void deleteChannel() {
        // The request goes out before mSettingSetup is set to delete. From then on, updateUI
        // treats the next reply with an option state as the delete result.
        RemoteHelper.setDeleteGWChannel(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, "",
                mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd(), mCurrentChannel);
        mSettingSetup = SETTING_SETUP_DELETE;
    }

    //音量设置
    private void handleDeviceVolume() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_REMOTE_INFO, mRemoteInfo);
        Intent intent = new Intent(this, JA_AudioVolumeActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TIME_VOLUME);
    }

    //升级
    private void handleUpgrade() {
        // A red icon means the device already reported an outdated version, so the upgrade is
        // offered at once. Otherwise the firmware server is asked first.
        if (mUpgradeItemInfo.isRedIcon()) {//就是更新
            showUpgradeDialog();
        } else {//查询
            checkFirmwareUpdate();
        }
    }

    private void showUpgradeDialog() {
        // The dialog is created once and reused, and its texts and listener are set again on each
        // show.
        if (null == mUpgradeDialog) {
            mUpgradeDialog = new AlertDialog(this);
        }
        mUpgradeDialog.show();
        mUpgradeDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devSetting_deviceUpdate_tips_1));
        mUpgradeDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_me_temporary));
        mUpgradeDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
        mUpgradeDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
        mUpgradeDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                int id = view.getId();
                // Confirming sends the channel upgrade, marks the upgrade as pending, and shows
                // the loading dialog, so it times out after 60 seconds without a reply.
                if (id == R.id.dialog_confirm_btn) {
                    Toast.makeText(JA_GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_devSetting_deviceUpdate_tips_2), Toast.LENGTH_LONG).show();
                    RemoteHelper.setChannelUpgrade(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, mCurrentChannel, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
                    mSettingSetup = SETTING_SETUP_UPGRADE;
                    mSettingLoadingDialog.show();
                    isUseFirmwareUpdate = true;
                }
            }
        });
    }

    /**
     * The firmware query uses the channel's magic, version, ODM number and serial. The channel
     * entry is fetched by mCurrentChannel without a size check.
     */
    private void checkFirmwareUpdate() {
        if (null != mRemoteInfo && null != mRemoteInfo.getIPCam()) {
            if (null != mRemoteInfo.getIPCam().getChannelInfo()) {
                String magic = mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getFWMagic();
                String version = mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getVersion();
                String odmNum = mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getOdmNum();
                String serialNumber = mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getSerialNum();
                // An empty version shows the "latest version" toast without making a network call.
                if (TextUtils.isEmpty(version)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JA_GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_me_version_latest), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    DeviceController.checkFirmware(this, version, odmNum, serialNumber,
                            magic, new OnResultListener<String>() {
                                @Override
                                public void onResultCallback(int resultCode, String result) {
                                    // Result code 1 with a result containing "http" counts as a
                                    // new version and opens the upgrade dialog. A null result is
                                    // treated as empty, and any other code also shows "latest
                                    // version".
                                    if (resultCode == 1) {
                                        if (null == result) {
                                            result = "";
                                        }
                                        boolean isHasNewVersion = result.contains("http");
                                        // UI work from the callback is posted through mHandler
                                        // instead of being done in the callback.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isHasNewVersion) {
                                                    showUpgradeDialog();
                                                } else {
                                                    Toast.makeText(JA_GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_me_version_latest), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(JA_GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_me_version_latest), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        }
    }

    //侦测灵敏度
    private void handleMotionSensitivity() {
        // Nothing is shown unless the motion detection object exists.
        if (null == mRemoteInfo || null == mRemoteInfo.getIPCam() || null == mRemoteInfo.getIPCam().getAlarmSetting()
                || null == mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection()) return;

        if (mListDialog == null) {
            mListDialog = new ListDialogFragment();
        }
        mListDialog.clearAdapter();
        // The five level strings are both the stored values and the keys for their labels. The
        // current level is preselected in the list.
        String[] levels = {
                "highest", "high", "normal", "low", "lowest"
        };
        for (String level : levels) {
            mListDialog.addContentItem(SettingUtil.getMotionSensitivity(this, level), level);
        }

        String sensitivityLevel = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel();
        mListDialog.setSelectItem(sensitivityLevel);
        mListDialog.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String item, int position) {
                // A choice updates the row label and mRemoteInfo at once, and marks sensitivity as
                // edited for the save.
                mMotionSensitivityInfo.setContent(SettingUtil.getMotionSensitivity(JA_GatewayChannelSettingActivityV2.this, item));
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setSensitivityLevel(item);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mMotionSensitivityInfo));
                isUseMotionDetectSensitivity = true;
            }
        });

        mListDialog.show(getSupportFragmentManager(), TAG);
    }

    //模式
    private void handleMode() {
        if (null == mRemoteInfo || null == mRemoteInfo.getIPCam() || null == mRemoteInfo.getIPCam().getModeSetting()) return;
        // Only a row with a next icon opens the chooser; see handleListData for the "auto"-only
        // case.
        if (mIRCutFilterItemInfo.isNextIcon()) {
            if (mListDialog == null) {
                mListDialog = new ListDialogFragment();
            }
            mListDialog.clearAdapter();
            String irCutFilterValue = mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode();
            // The current value picks the option family: "ir", "light" or "smart" offers those
            // three, and anything else offers auto, daylight and night. For example, "night"
            // offers auto, daylight and night.
            if (irCutFilterValue.equals("ir") || irCutFilterValue.equals("light") || irCutFilterValue.equals("smart")) {
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "ir"), "ir");
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "light"), "light");
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "smart"), "smart");
            } else {
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "auto"), "auto");
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "daylight"), "daylight");
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "night"), "night");
            }
            mListDialog.setSelectItem(irCutFilterValue);


            mListDialog.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
                @Override
                public void onItemDialogFragment(View view, String item, int position) {
                    mIRCutFilterItemInfo.setContent(SettingUtil.getIRCutFilterValue(JA_GatewayChannelSettingActivityV2.this, item));
                    mRemoteInfo.getIPCam().getModeSetting().setIRCutFilterMode(item);
                    mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mIRCutFilterItemInfo));
                }
            });

            mListDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    //模式
    private void handleWorkMode() {
        Bundle bundle = new Bundle();
        // The screen receives 1 when the row shows the low-power label and 0 otherwise, as
        // getWorkMode works it out from the label text.
        bundle.putInt("work_mode", getWorkMode(mWorkModeInfo.getContent()));
        Intent intent = new Intent(JA_GatewayChannelSettingActivityV2.this, JA_WorkModeActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_WORK_MODE);
    }

    private int getWorkMode(String workMode) {
        // The current mode is read back from the row label, not from mRemoteInfo; for example, the
        // low-power label gives 1.
        return getSourceString(SrcStringManager.SRC_devicesetting_battery_low_power).equals(workMode) ? 1 : 0;
    }

    private void handleAlarmSetting() {
        Intent intent = new Intent(JA_GatewayChannelSettingActivityV2.this, JA_PIRScheduleActivity.class);
        intent.putExtra(BUNDLE_DEVICE_INFO, mDeviceInfo);
        // The connection index mCurrentIndex is passed under the BUNDLE_DEVICE_CHANNEL key.
        intent.putExtra(BUNDLE_DEVICE_CHANNEL, mCurrentIndex);
        intent.putExtra(BUNDLE_REMOTE_INFO, mRemoteInfo);
        intent.putExtra("push_enable", this.mPushEnable);
        startActivityForResult(intent, REQUEST_CODE_ALARM_SETTING);
    }

    /**
     * The privacy screen gets the current settings as JSON plus the channel number, and returns
     * "remote_json" under REQUEST_CODE_PRIVACY_MASK.
     */
    private void handlePrivacySetting() {
        Bundle b = new Bundle();
        b.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
        b.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        b.putInt("bundle_channel_num", mCurrentChannel);
        Intent intent = new Intent(this, JA_PrivacyMaskActivity.class);
        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_CODE_PRIVACY_MASK);
    }

    private void showSignalDetectionDialog() {
        // One dialog is created and reused, with this page as its button listener.
        if (null == mSignalDialog) {
            mSignalDialog = new JA_DeviceSignalSettingDialog();
            mSignalDialog.setOnClickBtnListener(this);
        }
        mSignalDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * The signal level and throughput are read from the reply's WirelessCheck. Any failure, such
     * as a missing WirelessCheck, closes the dialog and shows the setup-failed toast instead.
     */
    private void checkSingle(String jsonStr) {
        try {
            RemoteInfo remoteInfo = JAGson.getInstance().fromJson(jsonStr, RemoteInfo.class);
            int signal = remoteInfo.getIPCam().getWirelessCheck().getSignal();
            int through = remoteInfo.getIPCam().getWirelessCheck().getThroughput();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSignalDialog.titleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Test_results));
                    mSignalDialog.dialogMiddleTv.setVisibility(View.INVISIBLE);
                    mSignalDialog.dialogBottomBtn.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_test_again));
                    mSignalDialog.dialogTitleLine.setVisibility(View.VISIBLE);
                    mSignalDialog.dialogContentLl.setVisibility(View.VISIBLE);
                    mSignalDialog.dialogFirstTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_level) + "\t\t" + SettingUtil.getDeviceSignal(JA_GatewayChannelSettingActivityV2.this, signal));
                    // Throughput is shown as an absolute value divided by 1024 with one decimal;
                    // for example, 153600 gives "150.0KB/s" and -2048 gives "2.0KB/s".
                    mSignalDialog.dialogSecondTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Network_bandwidth)
                            + "\t\t" + mDecimalFormat.format((float) (Math.abs(through)) / 1024) + "KB/s");
                    // A signal below 30 adds an advisory line in the third text; otherwise that
                    // text is cleared.
                    if (signal < 30) {
                        mSignalDialog.dialogThirdTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Change));
                    } else {
                        mSignalDialog.dialogThirdTv.setText("");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSignalDialog.dismiss();
                    JAToast.show(JA_GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_deviceSetting_setupFail));
                }
            });
        }
    }


    /**
     * An inner class, so it reads and resets the page's mSettingSetup and dialogs directly.
     */
    private class SettingTimer extends CountDownTimer {

        public SettingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // It acts only while a request is pending. A result that arrived first has already
            // reset the state or cancelled the timer.
            if (mSettingSetup != SETTING_SETUP_NORMAL) {
                if (mSettingSetup == SETTING_SETUP_SIGNAL) {//信号检测逻辑
                    if (null != mSignalDialog) {
                        mSignalDialog.titleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Test_results));
                        mSignalDialog.dialogBottomBtn.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_test_again));
                        mSignalDialog.dialogTitleLine.setVisibility(View.INVISIBLE);
                        mSignalDialog.dialogContentLl.setVisibility(View.INVISIBLE);
                        mSignalDialog.dialogTitleLine.setVisibility(View.VISIBLE);
                        mSignalDialog.dialogMiddleTv.setVisibility(View.VISIBLE);
                        mSignalDialog.dialogMiddleTv.setText(SrcStringManager.SRC_devicesetting_Device_signal_Test_results_failed);
                    }
                }
                // The timeout toast is posted 500 ms later. Resetting the state and dismissing the
                // loading dialog make a late reply be handled as an ordinary one.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_setupTimeout));
                        mSettingFailTipToast.show();
                    }
                }, 500);
                mSettingSetup = SETTING_SETUP_NORMAL;
                mSettingLoadingDialog.dismiss();
            }
        }
    }
}
