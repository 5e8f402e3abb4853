/*
 * Lets the user view and change the settings of one channel behind a gateway device, on top of
 * DeviceSettingActivity. initView picks the channel from the intent, getData requests its
 * settings, and handleListData builds rows from the parsed mRemoteInfo, showing most rows only
 * when their key appears in the raw mOriginalRemoteJson. Taps and check boxes edit mRemoteInfo or
 * open child screens whose results onActivityResult merges back, and setDeviceData trims unbuilt
 * sections and sends the object. Save, delete, upgrade and the signal test share the mSettingSetup
 * step and a 60 second SettingTimer, and updateUI routes device replies by that step.
 */
package com.app.jagles.sdk.activity.setting;

import com.solvitix.urmet.jagles.JA_AudioVolumeActivity;
import com.solvitix.urmet.jagles.JA_DeviceSignalSettingDialog;
import com.solvitix.urmet.jagles.JA_PIRScheduleActivity;
import com.solvitix.urmet.jagles.JA_PrivacyMaskActivity;
import com.solvitix.urmet.jagles.JA_WorkModeActivity;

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
import com.app.jagles.sdk.adapter.SettingItemRecyclerAdapter;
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
 * Acts as the signal test dialog's button listener, so onClickBtn receives that dialog's clicks
 * once showSignalDetectionDialog registers this activity.
 */
public class GatewayChannelSettingActivityV2 extends DeviceSettingActivity implements JA_DeviceSignalSettingDialog.DialogBtnListener {

    private static final String TAG = "GatewayChannelSettingActivityV2";


    /**
     * Values written to the channel's WorkMode; handleListData shows the low-power label only for
     * LOW_POWER_WORK_MODE and treats any other non-empty mode as normal.
     */
    public static final String LOW_POWER_WORK_MODE = "lowPowerMode";
    public static final String NORMAL_WORK_MODE = "normalMode";
    /**
     * Record modes written by the record check box: checked maps to MOTION, unchecked to NONE, and
     * handleListData reads NONE back as an unchecked row.
     */
    public static final String MOTION = "motion";
    public static final String NONE = "none";
    /**
     * Matched case-sensitively against the channel's device type to decide whether the work mode
     * row is built.
     */
    public static final String BATTERY = "BATTERY";
    /**
     * Local broadcast action sent after a successful delete, carrying the deleted channel number
     * under KEY_ACTION_DELETE_CHANNEL.
     */
    public  static final String ACTION_DELETE_CHANNEL = "delete_channel";
    public  static final String KEY_ACTION_DELETE_CHANNEL = "key_delete_channel";


    private CameraInfo mCameraInfo;
    private UserCache mUserCache;
    private SettingItemInfo mDeleteChannelInfo;    //删除通道Item
    private SettingItemInfo mChannelNameInfo;    //通道名称Item
    private SettingItemInfo mUpgradeItemInfo;
    private SettingItemInfo mMotionSensitivityInfo;
    private SettingItemInfo mWorkModeInfo;
    private ListDialogFragment mListDialog;
    /**
     * When true, onClickSave ignores the save tap entirely.
     */
    private boolean mChangingName;
    /**
     * One-decimal pattern used by checkSingle to print throughput in KB/s.
     */
    private DecimalFormat mDecimalFormat;
    private JA_DeviceSignalSettingDialog mSignalDialog;
    private AlertDialog mUpgradeDialog;
    private AlertDialog mDeleteDialog;
    private SettingItemInfo mIRCutFilterItemInfo;
    /**
     * Timeout armed each time the loading dialog shows and when a signal test starts; its onFinish
     * reports the timeout and resets the step.
     */
    private SettingTimer mSettingTimer;

    /**
     * Extra values for mSettingSetup alongside the base class's steps; updateUI, onClickBtn and
     * SettingTimer compare against them, so they must stay distinct from the other step values.
     */
    private static final int SETTING_SETUP_DELETE = 5;
    private static final int SETTING_SETUP_SIGNAL = 6;

    private boolean mIsAddPirItem;     //是否添加了报警设置这个item
    /**
     * Set when the original reply contains a MessagePushEnabled key; it gates the push row, the
     * copy-back of push in onActivityResult, and is passed on to the alarm screen.
     */
    private boolean mPushEnable;
    private boolean mDevCoverSetting;  //隐私设置
    private boolean mPirSchedulesEmpty;// PIR计划为空时已补全为全不启用

    /**
     * Intent keys shared with child screens; BUNDLE_DEVICE_CHANNEL is also the key initView reads
     * the channel number from.
     */
    public static final String BUNDLE_REMOTE_INFO = "remote_info";
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String BUNDLE_DEVICE_CHANNEL = "device_channel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the focused input,
        // such as the channel name field, stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so a pending onFinish cannot run against the fields cleared
        // below.
        if (mSettingTimer != null) {
            mSettingTimer.cancel();
        }
        // Showing dialogs are dismissed before their references are dropped, since a dialog left
        // showing after the activity is destroyed leaks its window.
        if (mDeleteDialog != null) {
            if (mDeleteDialog.isShowing()) {
                mDeleteDialog.dismiss();
            }
            mDeleteDialog = null;
        }
        if (mUpgradeDialog != null) {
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
        // Results are dropped when there is no parsed device reply to merge into, and only
        // RESULT_OK results are applied.
        if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // REQUEST_CODE_ALARM_SETTING comes from JA_PIRScheduleActivity. Push is copied only
            // when the device reports MessagePushEnabled, and sensitivity only when a level is
            // already set. Each copy raises the matching change flag.
            if (requestCode == REQUEST_CODE_ALARM_SETTING) {
                // Marks the PIR setting as operated even when the result carries no data.
                mOperatePIRSetting = true;
                if (data != null) {
                    // Delay and duration fall back to -1 when the child screen did not return
                    // them.
                    mPIRRecordDelay = data.getIntExtra("PIRRecordDelay", -1);
                    mPIRRecordTime = data.getIntExtra("PIRRecordDur", -1);
                    RemoteInfo.PIRSettingClass pirSetting = (RemoteInfo.PIRSettingClass) data.getSerializableExtra("pir_info");
                    mRemoteInfo.getIPCam().getAlarmSetting().setPIRSetting(pirSetting);
                    // The child returns a whole RemoteInfo, but only its alarm setting is compared
                    // here, and only values that differ from the current ones are copied.
                    RemoteInfo returnedInfo = (RemoteInfo) data.getSerializableExtra(BUNDLE_REMOTE_INFO);
                    RemoteInfo.AlarmSettingClass alarmSettingClass = mRemoteInfo.getIPCam().getAlarmSetting();
                    RemoteInfo.AlarmSettingClass returnedAlarmSetting = returnedInfo.getIPCam().getAlarmSetting();
                    if (mPushEnable){
                        if (alarmSettingClass.isMessagePushEnabled()!= returnedAlarmSetting.isMessagePushEnabled()){
                            alarmSettingClass.setMessagePushEnabled(returnedAlarmSetting.isMessagePushEnabled());
                            isUseMotionDetectAlarmSwitch = true;
                        }
                    }
                    String sensitivityLevel = alarmSettingClass.getMotionDetection().getSensitivityLevel();
                    if (!TextUtils.isEmpty(sensitivityLevel)){
                        if(!sensitivityLevel.equals(returnedAlarmSetting.getMotionDetection().getSensitivityLevel())){
                            alarmSettingClass.getMotionDetection().setSensitivityLevel(returnedAlarmSetting.getMotionDetection().getSensitivityLevel());
                            isUseMotionDetectSensitivity = true;
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_TIME_VOLUME) {
                // Input and output volume are applied independently; a missing value reads as -1
                // and leaves that volume unchanged, while 0 is still applied.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int input = bundle.getInt("input_value",-1);
                    int output = bundle.getInt("output_value",-1);
                    if (input >=0){
                        mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().setAudioInputVolume(input);
                    }
                    if (output >=0){
                        mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().setAudioOutputVolume(output);
                    }
                }
            } else if (requestCode == REQUEST_CODE_WORK_MODE) {
                if (data != null) {
                    String modeValue = "";
                    // 0 means normal mode and any other value low-power, the same mapping
                    // getWorkMode uses when launching the screen.
                    int workMode = data.getIntExtra("work_mode", 0);//普通模式
                    if (workMode == 0) {
                        mWorkModeInfo.setContent(getSourceString(SrcStringManager.SRC_devicesetting_power_mode));
                        modeValue = NORMAL_WORK_MODE;
                    } else{
                        mWorkModeInfo.setContent(getSourceString(SrcStringManager.SRC_devicesetting_battery_low_power));
                        modeValue = LOW_POWER_WORK_MODE;
                    }
                    // The refresh is skipped when indexOf returns -1, meaning the row is not in
                    // the adapter, and also at index 0.
                    int index = mAdapter.getData().indexOf(mWorkModeInfo);
                    if (index >0){
                        mAdapter.notifyItemChanged(index);
                    }
                    // The stored mode matches the row just updated; setDeviceData sends it on the
                    // next save.
                    mRemoteInfo.getIPCam().getWorkMode().setMode(modeValue);
                }
            } else if (requestCode == REQUEST_CODE_PRIVACY_MASK) {

                // The privacy screen returns a full reply JSON, which is handled like a
                // non-permanent device reply.
                String remoteJson = data.getStringExtra("remote_json");
                updateUI(remoteJson,false);

            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The channel number defaults to 0 when the extra is missing.
        mCurrentChannel = getIntent().getExtras().getInt(BUNDLE_DEVICE_CHANNEL, 0);
        // mCurrentIndex is the index passed to every RemoteHelper call: the channel itself for
        // devices needing a pre-connect, otherwise 0.
        if (mDeviceInfo.isNeedPreConnect()){
            mCurrentIndex = mCurrentChannel;
        }else{
            mCurrentIndex = 0;
        }
        // The channel number also indexes the camera list, so it must lie within that list's
        // range.
        mCameraInfo = mDeviceInfo.getCameraList().get(mCurrentChannel);
        mUserCache = UserCache.getInstance(this);
        mDecimalFormat = new DecimalFormat("0.0");
        setBaseTitle(mCameraInfo.getName());
        mDeleteDialog = new AlertDialog(this);
        // 60000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish matters.
        mSettingTimer = new SettingTimer(60000L, 1000L);
        // Every show of the loading dialog, whether for save, delete or upgrade, starts the
        // timeout.
        mSettingLoadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mSettingTimer.start();
            }
        });
        // Any dismissal, by a reply, the timeout or the user, stops the timer and resets the step,
        // so a reply that arrives later is no longer matched to the aborted step.
        mSettingLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mSettingTimer != null) {
                    mSettingTimer.cancel();
                }
                mSettingSetup = SETTING_SETUP_NORMAL;
            }
        });
    }


    @Override
    protected void getData() {
        // Requests this channel's settings with the device credentials; the empty string argument
        // is passed as is and the reply goes to mCommandListener.
        RemoteHelper.getChannelInfo(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd(), mCurrentChannel, mCommandListener);
    }

    @Override
    protected void handleListData() {
        super.handleListData();

        // Each list is rebuilt from scratch; the time and password lists are left with no rows,
        // not even a title.
        mDeviceInfoData.clear();
        mDeviceInfoData.add(mDeviceInfoTitle);
        mBasicSettingData.clear();
        mBasicSettingData.add(mBasicSettingTitle);
        mTimeSettingData.clear();

        mAdvancedSettingData.clear();
        mAdvancedSettingData.add(mAdvancedSettingTitle);
        mPasswordSettingData.clear();

        // This is the row whose edit content onClickSave and isSettingChange read; its content is
        // capped at 30 characters, the same limit onClickSave checks.
        mChannelNameInfo = SettingItemRecyclerAdapter.addItem(1, getSourceString(SrcStringManager.SRC_device_nick_designation),
                mCameraInfo.getName());
        mChannelNameInfo.setEnablePadding(true);
         mChannelNameInfo.setContentMaxLength(30);
        mDeviceInfoData.add(mChannelNameInfo);

        // Model and version come from the entry at mCurrentChannel in the reply's channel list;
        // neither row has a next icon.
        SettingItemInfo deviceModelInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_device_model), mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getModel());
        deviceModelInfo.setEnablePadding(true);
        deviceModelInfo.setNextIcon(false);
        mDeviceInfoData.add(deviceModelInfo);

        SettingItemInfo firmwareVersionInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSetting_firmware_version), mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getVersion());
        firmwareVersionInfo.setEnablePadding(true);
        firmwareVersionInfo.setNextIcon(false);
        mDeviceInfoData.add(firmwareVersionInfo);

        String battery_Str = "";

        // Battery and signal rows appear only for a device type containing BATTERY_ in any letter
        // case, and a battery status other than none in any letter case.
        if (mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getDeviceType().toUpperCase().contains("BATTERY_")) {
            if (!mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).getBatteryStatus().toLowerCase().equals("none")) {

                //显示的是电量百分比
                int statusBattery = mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).getBattery();
                // Only 0 to 100 is shown, e.g. 85 becomes 85%; an out-of-range value such as 120
                // drops the battery row, but the signal row is still added.
                if (statusBattery >= 0 && statusBattery <= 100) {
                    battery_Str = statusBattery + "%";
                    SettingItemInfo deviceBatteryInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_electricity), battery_Str);
                    deviceBatteryInfo.setEnablePadding(true);
                    deviceBatteryInfo.setNextIcon(false);
                    mBasicSettingData.add(deviceBatteryInfo);
                }

                int signal = mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).getSignal();
                String deviceSignal = SettingUtil.getDeviceSignal(this, signal);

                SettingItemInfo signalInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_signal), deviceSignal + "");

                signalInfo.setEnablePadding(true);
                signalInfo.setNextIcon(false);
                mBasicSettingData.add(signalInfo);
            }
        }

        // The signal detection row has no content; tapping it opens the test dialog through
        // onItemClick.
        if (mRemoteInfo.getIPCam().getWirelessCheck() != null && mRemoteInfo.getIPCam().getWirelessCheck().isSupport()) {
            SettingItemInfo signalDetectionInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_detection), "");
            mBasicSettingData.add(signalDetectionInfo);
        }

        // Push and sensitivity rows are not added yet: their slots are recorded now and the rows
        // inserted later, only when no alarm settings row takes their place.
        int pushIndex = -1;
        if (mOriginalRemoteJson.contains("\"MessagePushEnabled\"")){
            pushIndex = mBasicSettingData.size();
            mPushEnable = true;
        }

        if (mOriginalRemoteJson.contains("AudioVolume")){
            if (mOriginalRemoteJson.contains("\"AudioInputVolume\"") || mOriginalRemoteJson.contains("\"AudioOutputVolume\"")){
                SettingItemInfo volumeInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_device_volume), "",
                        getSourceString(SrcStringManager.SRC_devicesetting_device_volume_prompt));
                volumeInfo.setEnablePadding(true);
                mBasicSettingData.add(volumeInfo);
            }
        }

        // The sensitivity slot adds one when a push row will be inserted first, because that
        // insert shifts later rows. Example: title, battery and signal give size 3, so push goes
        // to 3; a volume row makes size 4, so sensitivity goes to 4 + 1 = 5, right after volume.
        int lastMotionIndex = -1;
        if (mOriginalRemoteJson.contains("\"SensitivityLevel\"")){
            lastMotionIndex = mBasicSettingData.size();
            if (pushIndex !=-1){
                lastMotionIndex += 1;
            }
        }

        // The record row appears only when the device reports a record mode; none shows unchecked
        // and any other mode checked.
        if (!TextUtils.isEmpty(mRemoteInfo.getIPCam().getRecordManager().getMode())) {
            SettingItemInfo recordInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_record), "");
            recordInfo.setEnablePadding(true);
            recordInfo.setCheckBoxEnable(true);
            if ("none".equals(mRemoteInfo.getIPCam().getRecordManager().getMode())) {
                recordInfo.setCheckBoxEnable(false);
            } else {
                recordInfo.setCheckBoxEnable(true);
            }
            mBasicSettingData.add(recordInfo);
        }

        // The warning tone row is shown only when the raw JSON has the key, and its check state
        // comes from the parsed value.
        if (mOriginalRemoteJson.contains("\"MotionWarningTone\"")) {
            boolean isMotionWarningTone = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone();
            SettingItemInfo soundInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devSetting_motion_tips), "");
            soundInfo.setCheckBoxEnable(isMotionWarningTone);
            soundInfo.setEnablePadding(true);
            mBasicSettingData.add(soundInfo);
        }

        // 设备固件更新
        if (mOriginalRemoteJson.contains("\"IsLastest\"")) {
            mUpgradeItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate), "");
            boolean isLastest = mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).isLastest();
            if (!isLastest) {
                mUpgradeItemInfo.setRedIcon(true);
            }
            mBasicSettingData.add(mUpgradeItemInfo);
        }

        // 工作模式
        if (mOriginalRemoteJson.contains("\"WorkMode\"")) {
            List<RemoteInfo.ChannelInfoClass> channelInfo = mRemoteInfo.getIPCam().getChannelInfo();
            if (channelInfo != null && channelInfo.size() > mCurrentChannel) {
                RemoteInfo.ChannelInfoClass channelInfoClass = channelInfo.get(mCurrentChannel);
                if (channelInfoClass != null) {
                    String deviceType = channelInfoClass.getDeviceType();
                    if (!TextUtils.isEmpty(deviceType) && deviceType.contains(BATTERY)) {
                        String workMode = mRemoteInfo.getIPCam().getWorkMode().getMode();
                        if (!TextUtils.isEmpty(workMode)) {
                            String workModeStr = "";
                            if (LOW_POWER_WORK_MODE.equals(workMode)) {
                                workModeStr = getSourceString(SrcStringManager.SRC_devicesetting_battery_low_power);
                            } else {
                                workModeStr = getSourceString(SrcStringManager.SRC_devicesetting_power_mode);
                            }

                            mWorkModeInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_operate_mode), workModeStr);
                            mBasicSettingData.add(mWorkModeInfo);
                        }
                    }
                }
            }
        }

        // The alarm settings row needs PIRSetting, then MediaPushTime or an NVR base type, then
        // Schedule or DelayTime. When it is shown, the push and sensitivity rows are left out.
        // Those values are edited in JA_PIRScheduleActivity and copied back under
        // REQUEST_CODE_ALARM_SETTING.
        if (mOriginalRemoteJson.contains("PIRSetting") && (mOriginalRemoteJson.contains("MediaPushTime")||mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR)&&(mOriginalRemoteJson.contains("Schedule")|| mOriginalRemoteJson.contains("DelayTime"))) {
            SettingItemInfo alarmSettingsInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_Settings), "");
            mBasicSettingData.add(alarmSettingsInfo);
            mIsAddPirItem = true;
        }
        // Order matters: push is inserted before sensitivity because lastMotionIndex already
        // allows for the push row.
        if (!mIsAddPirItem) {
            if (mPushEnable){
                if (pushIndex !=-1){
                    SettingItemInfo pushItem =SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_push), "");
                    pushItem.setEnablePadding(true);
                    pushItem.setCheckBoxEnable(mRemoteInfo.getIPCam().getAlarmSetting().isMessagePushEnabled());
                    mBasicSettingData.add(pushIndex,pushItem);
                }
            }

            if ( lastMotionIndex != -1){
                String sensitivityLevel = SettingUtil.getMotionSensitivity(this, mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel());
                mMotionSensitivityInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity), sensitivityLevel);
                mMotionSensitivityInfo.setEnablePadding(true);
                mBasicSettingData.add(lastMotionIndex,mMotionSensitivityInfo);
            }
        }

        // The mode row is built when either the raw key or a parsed value exists.
        if (mOriginalRemoteJson.contains("\"IRCutFilterMode\"") || mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode() != null) {
            String irCutFilterValue = SettingUtil.getIRCutFilterValue(this, mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode());
            mIRCutFilterItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_mode), irCutFilterValue, getSourceString(SrcStringManager.SRC_set_video_color));
            mIRCutFilterItemInfo.setEnablePadding(true);
            // A property that lists only auto hides the next icon, and handleMode then ignores
            // taps, since there is no other mode to pick.
            if (mOriginalRemoteJson.contains("\"IRCutFilterModeProperty\"") || mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterModeProperty() != null) {
                List<String> opt = mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterModeProperty().getOpt();
                if (opt != null && opt.size() == 1) {
                    String s = opt.get(0);
                    if ("auto".equals(s)) {
                        mIRCutFilterItemInfo.setNextIcon(false);
                    }
                }
            }
            mBasicSettingData.add(mIRCutFilterItemInfo);
        }

        // The video service row needs all three keys and a parsed Feature; it is checked when live
        // or record is on. A null mVideoService later makes setDeviceData clear Feature.
        if (mOriginalRemoteJson.contains("\"Feature\"") && mOriginalRemoteJson.contains("\"Live\"") && mOriginalRemoteJson.contains("\"Record\"") ) {
            if (mRemoteInfo.getIPCam().getFeature() != null) {
                mVideoService = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devicesetting_video_service), "");
                mVideoService.setEnablePadding(true);
                boolean isLive = mRemoteInfo.getIPCam().getFeature().isLive() || mRemoteInfo.getIPCam().getFeature().isRecord();
                mVideoService.setCheckBoxEnable(isLive);
                mBasicSettingData.add(mVideoService);
            }
        }

        // The privacy row needs at least one cover setting entry; building it also expands the
        // advanced section.
        if (mOriginalRemoteJson.contains("devCoverSetting")
                && mRemoteInfo.getIPCam()!= null
                && mRemoteInfo.getIPCam().getDevCoverSetting() != null
                && mRemoteInfo.getIPCam().getDevCoverSetting().size() > 0) {
            SettingItemInfo coverSetInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_privacy_set),"");
            mAdvancedSettingData.add(coverSetInfo);
            mDevCoverSetting = true;
            mAdvancedSettingTitle.setExpand(true);
        }
        // Without the privacy row the advanced list is emptied, title included, so that section
        // has no rows at all.
        if (!mDevCoverSetting) {
            mAdvancedSettingData.clear();
        }
    }

    @Override
    protected void updateRecyclerView() {
        // Runs once: after the reset text is shown, later refreshes return here. The text becomes
        // a red delete action, which handleReset routes to handleDeleteChannel.
        if (mRestTv.getVisibility() == View.VISIBLE)
            return;
        mRestTv.setVisibility(View.VISIBLE);
        mRestTv.setText(SrcStringManager.SRC_delete);
        mRestTv.setTextColor(getResources().getColor(R.color.src_c11));
    }

    @Override
    void onClickSave(View view) {
        // A null view skips validation and goes straight to the base save.
        if (view != null) {
            if (mChannelNameInfo == null || mChangingName){
                return;
            }
            // The trimmed name must be non-empty and within the limit of 30 checked by
            // LimitStringTool; either failure shows a toast and sends nothing.
            String channelName = mChannelNameInfo.getEditContent().trim();
            if (TextUtils.isEmpty(channelName)) {
                AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_channel_name_be_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            if (LimitStringTool.isMoreThanLimitCount(channelName, 30)) {
                AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_devSetting_name_length_not_more_than_15), Toast.LENGTH_SHORT).show();
                return;
            }
            // Showing the loading dialog arms the timeout. The base save runs only when the name
            // is unchanged; with a changed name the method returns here with the dialog shown and
            // the step set to save.
            mSettingLoadingDialog.show();
            mSettingSetup = SETTING_SETUP_SAVE;
            if (!channelName.equals(mCameraInfo.getName())) {
                return;
            }
        }
        super.onClickSave(view);
    }

    @Override
    protected void setDeviceData() {
        super.setDeviceData();
        if (mRemoteInfo != null) {
            // Nothing is sent unless the reply had a channel manager with an operation; the object
            // is then turned into a SetChannel request for this channel number.
            if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getChannelManager() != null && mRemoteInfo.getIPCam().getChannelManager().getOperation() != null) {
                mRemoteInfo.setMethod("set");
                mRemoteInfo.getIPCam().getChannelManager().setOperation("SetChannel");
                mRemoteInfo.getIPCam().getChannelManager().setChannelList(mCurrentChannel + "");

               // Without the alarm row the PIR setting is cleared from the outgoing object. With
               // it, a missing schedule becomes seven zeros, one per weekday, and
               // mPirSchedulesEmpty then stops handleSaveSuccess from broadcasting the PIR state.
               if (!mIsAddPirItem){
                   mRemoteInfo.getIPCam().getAlarmSetting().setPIRSetting(null);
               }else {
                   if (mRemoteInfo.getIPCam().getAlarmSetting().getPIRSetting().getSchedule() == null){
                       mPirSchedulesEmpty = true;
                       List<Integer> scheduleComb = new ArrayList<>();
                       for (int i = 0; i < 7; i++) {
                           // 7 表示一周的七天 0表示 不启用
                           scheduleComb.add(0);
                       }
                       mRemoteInfo.getIPCam().getAlarmSetting().getPIRSetting().setSchedule(scheduleComb);
                   }
               }

                // Sections whose rows were never built are cleared on the outgoing object.
                if (mVideoService == null) {
                    mRemoteInfo.getIPCam().setFeature(null);
                }
                if (mWorkModeInfo == null) {
                    mRemoteInfo.getIPCam().setWorkMode(null);
                }
                if (!mDevCoverSetting) {
                    mRemoteInfo.getIPCam().setDevCoverSetting(null);
                }
                // After serialising, IRCutFilterModeProperty is removed from IPCam.ModeSetting
                // when mDeviceInfoJson mentions it; if parsing fails, the unmodified JSON is sent
                // instead.
                String remoteJson = JAGson.getInstance().toJson(mRemoteInfo);
                if (mDeviceInfoJson.contains("IRCutFilterModeProperty")) {
                    try {
                        JSONObject object = new JSONObject(remoteJson);
                        JSONObject ipCam = object.optJSONObject("IPCam");
                        if (ipCam != null) {
                            JSONObject modeSetting = ipCam.optJSONObject("ModeSetting");
                            if (modeSetting != null) {
                                modeSetting.remove("IRCutFilterModeProperty");
                                ipCam.put("ModeSetting", modeSetting);
                                object.put("IPCam", ipCam);
                                remoteJson = object.toString();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sent with the same mCurrentIndex used for reading the settings.
                RemoteHelper.setGWDeviceInfo(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, remoteJson);
            }
        }
    }



    @Override
    protected boolean isSettingChange() {
        // A trimmed, non-empty name that differs from the camera's name counts as a change; an
        // empty or equal name falls through to the base check.
        if (mChannelNameInfo != null) {
            //修改名称
            String name = mChannelNameInfo.getEditContent().trim();
            if (!TextUtils.isEmpty(name) && !name.equals(mCameraInfo.getName())) {
                return true;
            }
        }
        return super.isSettingChange();
    }

    @Override
    public void onItemClick(View v, SettingItemInfo info, int position) {
        // Rows are told apart by their displayed title, so two rows with the same localised title
        // would always run the first matching handler.
        super.onItemClick(v, info, position);
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_detection))) {
            showSignalDetectionDialog();
        }else if(info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_device_volume))){
            handleDeviceVolume();
        } else if(info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))){
            handleUpgrade();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity))) {
            handleMotionSensitivity();
        }else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_mode))) {
            handleMode();
        }else if(info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_operate_mode))){
            handleWorkMode();
        }else if(info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_Settings))){
            handleAlarmSetting();
        }else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set))) {
            handlePrivacySetting();
        }
    }

    @Override
    public void onCheckBoxChange(View v, SettingItemInfo info, int position) {
        super.onCheckBoxChange(v, info, position);
        // Reads the row's new check state after the base class has handled the change; record and
        // push raise their change flags, the warning tone does not.
        boolean enable = info.isCheckBoxEnable();
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_record))) {
            mRemoteInfo.getIPCam().getRecordManager().setMode(enable ? MOTION : NONE);
            mOperateRecordSwitch = true;
        }else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_push))){
            mRemoteInfo.getIPCam().getAlarmSetting().setMessagePushEnabled(enable);
            isUseMotionDetectAlarmSwitch = true;

        }else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))){
            mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMotionWarningTone(enable);
        }
    }



    @Override
    protected void updateUI(String remoteJson, boolean isPermanent) {
        // Permanent replies during a delete always stop here; the step is reset when hasOptionState
        // accepts the reply. The screen closes
        // only when hasOptionState accepts the reply; otherwise the loading dialog stays until the
        // timer or the user dismisses it.
        if (isPermanent){
            if (mSettingSetup == SETTING_SETUP_DELETE) {
                if(hasOptionState(remoteJson)){
                    mSettingSetup = SETTING_SETUP_NORMAL;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSettingLoadingDialog.dismiss();
                            AlertToast.makeText(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_devSetting_delete_channelDevice_success), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction(ACTION_DELETE_CHANNEL);  //发送删除通道的广播
                            intent.putExtra(KEY_ACTION_DELETE_CHANNEL,mCurrentChannel);
                            LocalBroadcastManager.getInstance(GatewayChannelSettingActivityV2.this).sendBroadcast(intent);
                            finish();
                        }
                    });
                }
                return;
            }
        }

        // A reply whose Version field is exactly 1.0.3 is dropped; a reply without a Version field
        // throws inside the try, is caught, and processing continues.
        if (remoteJson.contains("1.0.3")){
            try {
                JSONObject jsonObject = new JSONObject(remoteJson);
                String version = jsonObject.getString("Version");
                if (!TextUtils.isEmpty(version)){
                    if (version.equals("1.0.3")){
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Signal test replies are matched by step or by the TestChannel key. When hasOptionState
        // accepts the reply it is ignored and the test keeps waiting; otherwise the step resets,
        // the timer stops and checkSingle shows the results.
        if (mSettingSetup == SETTING_SETUP_SIGNAL || remoteJson.contains("TestChannel")) {
            if (hasOptionState(remoteJson)) {
                return;
            }
            mSettingSetup = SETTING_SETUP_NORMAL;
            mSettingTimer.cancel();
            checkSingle(remoteJson);
            return;
        }
        // All other replies go to the base class.
        super.updateUI(remoteJson, isPermanent);
    }

    @Override 

    protected void handleSaveSuccess() {
        // Broadcasts this channel's PIR enabled state only when the alarm row exists and its
        // schedule came from the device rather than the seven-zero fill-in.
        if (mIsAddPirItem){
            if (!mPirSchedulesEmpty){
                Intent intent = new Intent("ja_key_pir");
                intent.putExtra("ja_key_connect_message",mDeviceInfo.getDeviceConnectKey());
                intent.putExtra("ja_key_pir_index", mCurrentChannel);
                intent.putExtra("ja_key_pir_state",mRemoteInfo.getIPCam().getAlarmSetting().getPIRSetting().isEnabled());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }

    }

    // 按钮点击
    @Override
    public void onClickBtn(View v) {
        // The bottom button starts a test: the labels switch to testing, and a repeated tap while
        // a test runs only refreshes the labels. The timer is started here directly because no
        // loading dialog is shown for this step.
        if (v.getId() == R.id.dialog_bottom_tv) {
            mSignalDialog.titleTv.setText("");
            mSignalDialog.dialogMiddleTv.setVisibility(View.VISIBLE);
            mSignalDialog.dialogTitleLine.setVisibility(View.INVISIBLE);
            mSignalDialog.dialogContentLl.setVisibility(View.INVISIBLE);
            mSignalDialog.dialogMiddleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Being_tested));
            mSignalDialog.dialogBottomBtn.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_checking));
            if (mSettingSetup == SETTING_SETUP_SIGNAL) {
                return;
            }
            mSettingSetup = SETTING_SETUP_SIGNAL;
            RemoteHelper.getGWChannelWirelessCheck(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex,mCurrentChannel,"", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
            mSettingTimer.start();
        } else {
            // 取消按钮
            mSettingSetup = SETTING_SETUP_NORMAL;
            mSettingTimer.cancel();
        }
    }

    @Override
    protected void handleReset() {
        // Reset on this screen deletes the channel.
        handleDeleteChannel();
    }


    // 删除通道
    private void handleDeleteChannel() {
        if (mRemoteInfo==null){
            return;
        }
        mDeleteDialog.show();
        // The prompt shows the channel one-based, e.g. channel 0 appears as 1.
        mDeleteDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devSetting_delete_channelDevcive) + (mCurrentChannel+1));
        mDeleteDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mDeleteDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_delete));
        mDeleteDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c11));
        mDeleteDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
                // Showing the loading dialog arms the timeout before the delete request goes out.
                mSettingLoadingDialog.show();
                deleteChannel();
            }
        });

    }

    private void deleteChannel() {
        // The step is set after the request; updateUI treats a permanent reply during this step as
        // the delete result.
        RemoteHelper.setDeleteGWChannel(mDeviceInfo.getDeviceConnectKey(),mCurrentIndex,"",mDeviceInfo.getDeviceUser(),mDeviceInfo.getDevicePwd(),mCurrentChannel);
        mSettingSetup = SETTING_SETUP_DELETE;
    }

    private void handleDeviceVolume(){
        Bundle bundle = new Bundle();
        // The whole device object is passed; the chosen volumes come back as input_value and
        // output_value.
        bundle.putSerializable(BUNDLE_REMOTE_INFO, mRemoteInfo);
        Intent intent = new Intent(this, JA_AudioVolumeActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TIME_VOLUME);
    }

    private void handleUpgrade() {
        // The red icon already means an update is pending, so the server check is skipped.
        if (mUpgradeItemInfo.isRedIcon()) {
            showUpgradeDialog();
        } else {
            checkFirmwareUpdate();
        }
    }

    // 展示升级对话框
    private void showUpgradeDialog() {
        // Created lazily and reused on later calls; onDestroy dismisses and clears it.
        if (mUpgradeDialog == null) {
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
                if (view.getId() == R.id.dialog_confirm_btn) {
                    Toast.makeText(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_devSetting_deviceUpdate_tips_2), Toast.LENGTH_LONG).show();
                    // Confirming sends the upgrade for this channel, sets the upgrade step, shows
                    // the loading dialog, which arms the timeout, and raises the firmware update
                    // flag.
                    RemoteHelper.setChannelUpgrade(mDeviceInfo.getDeviceConnectKey(),mCurrentIndex,mCurrentChannel,"", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
                    mSettingSetup = SETTING_SETUP_UPGRADE;
                    mSettingLoadingDialog.show();
                    isUseFirmwareUpdate = true;
                }
            }
        });
    }

    // 检查固件信息
    private void checkFirmwareUpdate() {
        if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getChannelInfo() != null){

            // Firmware identifiers come from this channel's entry; an empty version skips the
            // server check and reports the latest version.
            String FWMagic =  mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getFWMagic();
            String version =  mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getVersion();
            String odmNum =  mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getOdmNum();
            String serialNum =  mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getSerialNum();
            if (TextUtils.isEmpty(version)){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_me_version_latest),Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            DeviceController.checkFirmware(this, version, odmNum, serialNum, FWMagic, new OnResultListener<String>() {
                @Override
                public void onResultCallback(int code, String result) {
                    // A result code of 1 with a result containing http counts as a new version,
                    // and a null result counts as none; any other code is reported as up to date.
                    // UI work is posted to mHandler.
                    if (code == 1) {
                        final boolean finalIsHasNewVersion = (result == null ? "" : result).contains("http");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalIsHasNewVersion) {
                                    showUpgradeDialog();
                                } else {
                                    Toast.makeText(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_me_version_latest),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_me_version_latest),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }

    }

    // 移动侦测灵敏度
    private void handleMotionSensitivity() {
        if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getAlarmSetting() != null
                && mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection() != null) {
            // The list dialog is shared with handleMode and cleared each time before its items are
            // added.
            if (mListDialog == null) {
                mListDialog = new ListDialogFragment();
            }
            mListDialog.clearAdapter();
            // Five raw levels shown with localised labels; the raw level is what gets stored and
            // sent.
            String[] items = {"highest", "high", "normal", "low", "lowest"};
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                String motionSensitivity = SettingUtil.getMotionSensitivity(this, item);
                mListDialog.addContentItem(motionSensitivity, item);
            }

            String sensitivityLevel = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel();
            // The current raw level preselects its entry in the list.
            mListDialog.setSelectItem(sensitivityLevel);

            mListDialog.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
                @Override
                public void onItemDialogFragment(View view, String item, int position) {
                    // A pick updates the row text, writes the raw level to the device object and
                    // raises the sensitivity change flag.
                    mMotionSensitivityInfo.setContent(SettingUtil.getMotionSensitivity(GatewayChannelSettingActivityV2.this, item));
                    mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setSensitivityLevel(item);
                    mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mMotionSensitivityInfo));
                    isUseMotionDetectSensitivity = true;
                }
            });
            mListDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    // 红外滤光片模式
    private void handleMode() {
        if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getModeSetting() != null) {
            // A hidden next icon means only auto is offered, so the tap does nothing.
            if (!mIRCutFilterItemInfo.isNextIcon()) {
                return;
            }
            if (mListDialog == null) {
                mListDialog = new ListDialogFragment();
            }
            mListDialog.clearAdapter();
            String mode = mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode();
            // The options follow the current mode's family: ir, light or smart offer those three;
            // any other mode offers auto, daylight and night.
            if (mode.equals("ir") || mode.equals("light") || mode.equals("smart")) {
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "ir"), "ir");
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "light"), "light");
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "smart"), "smart");
            } else {
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "auto"), "auto");
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "daylight"), "daylight");
                mListDialog.addContentItem(SettingUtil.getIRCutFilterValue(this, "night"), "night");
            }

            mListDialog.setSelectItem(mode);
            mListDialog.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
                @Override
                public void onItemDialogFragment(View view, String s, int position) {
                    // A pick updates the row text and the stored mode, then refreshes that row.
                    mIRCutFilterItemInfo.setContent(SettingUtil.getIRCutFilterValue(GatewayChannelSettingActivityV2.this, s));
                    mRemoteInfo.getIPCam().getModeSetting().setIRCutFilterMode(s);
                    mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mIRCutFilterItemInfo));
                }
            });

            mListDialog.show(getSupportFragmentManager(), TAG);
        }

    }

    // 工作模式
    private void handleWorkMode() {
        Bundle bundle = new Bundle();
        // The current mode is derived from the row's displayed text rather than from the device
        // object.
        bundle.putInt("work_mode", getWorkMode(mWorkModeInfo.getContent()));
        Intent intent = new Intent(this, JA_WorkModeActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_WORK_MODE);
    }


    // 普通模式（normalMode）0     低功耗模式（lowPowerMode）1
    private int getWorkMode(String modeStr){
        // Only the exact low-power label gives 1; any other text, including an empty one, gives 0.
        int modeValue = 0;// 普通模式
        if (getSourceString(SrcStringManager.SRC_devicesetting_battery_low_power).equals(modeStr)){
            modeValue = 1;
        }
        return modeValue;
    }

    private void handleAlarmSetting(){
        Intent intent = new Intent(this, JA_PIRScheduleActivity.class);
        intent.putExtra(BUNDLE_DEVICE_INFO,mDeviceInfo);
        // The result comes back as REQUEST_CODE_ALARM_SETTING with PIR, push and sensitivity
        // values to copy in.
        intent.putExtra(BUNDLE_DEVICE_CHANNEL,mCurrentIndex);
        intent.putExtra(BUNDLE_REMOTE_INFO,mRemoteInfo);
        // Tells the alarm screen whether the reply had a push key.
        intent.putExtra("push_enable",mPushEnable);

        startActivityForResult(intent, REQUEST_CODE_ALARM_SETTING);
    }

    private void handlePrivacySetting() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
        // The privacy screen receives the current object as JSON and the channel number, not
        // mCurrentIndex.
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        bundle.putInt("bundle_channel_num", mCurrentChannel);

        Intent intent = new Intent(this, JA_PrivacyMaskActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_PRIVACY_MASK);
    }

    // 信号检测对话框
    private void showSignalDetectionDialog() {
        // Created once with this activity as its button listener, then shown again on later taps.
        if (mSignalDialog == null) {
            mSignalDialog = new JA_DeviceSignalSettingDialog();
            mSignalDialog.setOnClickBtnListener(this);
        }
        mSignalDialog.show(getSupportFragmentManager(), "");

    }

    private void checkSingle(String remoteJson) {
        try {
            // Any failure while parsing or reading the wireless check, including a missing
            // section, lands in the catch block below.
            RemoteInfo remoteInfo = JAGson.getInstance().fromJson(remoteJson, RemoteInfo.class);
            int signal = remoteInfo.getIPCam().getWirelessCheck().getSignal();
            int throughput = remoteInfo.getIPCam().getWirelessCheck().getThroughput();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSignalDialog.titleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Test_results));
                    mSignalDialog.dialogMiddleTv.setVisibility(View.INVISIBLE);
                    mSignalDialog.dialogBottomBtn.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_test_again));
                    mSignalDialog.dialogTitleLine.setVisibility(View.VISIBLE);
                    mSignalDialog.dialogContentLl.setVisibility(View.VISIBLE);
                    mSignalDialog.dialogFirstTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_level) + "\t\t" + SettingUtil.getDeviceSignal(GatewayChannelSettingActivityV2.this, signal));
                    // Throughput is shown as its absolute value over 1024 with one decimal, e.g.
                    // 2560 gives 2.5KB/s and -2048 gives 2.0KB/s.
                    mSignalDialog.dialogSecondTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Network_bandwidth) + "\t\t" + mDecimalFormat.format(Math.abs(throughput) / 1024.0f) + "KB/s");
                    // A signal below 30 adds a hint line; 30 or more clears it.
                    if (signal < 30) {
                        mSignalDialog.dialogThirdTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Change));
                    } else {
                        mSignalDialog.dialogThirdTv.setText("");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // 解析出错
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On failure the dialog closes and a setup failure toast is shown.
                    mSignalDialog.dismiss();
                    JAToast.show(GatewayChannelSettingActivityV2.this, getSourceString(SrcStringManager.SRC_deviceSetting_setupFail));
                }
            });
        }
    }

    /**
     * Timeout for whatever step mSettingSetup holds; created in initView and cancelled whenever
     * the loading dialog is dismissed.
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
            // A step already reset means the operation finished, so the timeout is ignored.
            if (mSettingSetup == SETTING_SETUP_NORMAL) {
                return;
            }
            // For a signal test the dialog switches to a failed result, keeping the test again
            // button.
            if (mSettingSetup == SETTING_SETUP_SIGNAL) {
                if (mSignalDialog != null) {
                    mSignalDialog.titleTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_Test_results));
                    mSignalDialog.dialogBottomBtn.setText(getSourceString(SrcStringManager.SRC_devicesetting_Device_signal_test_again));
                    mSignalDialog.dialogTitleLine.setVisibility(View.INVISIBLE);
                    mSignalDialog.dialogContentLl.setVisibility(View.INVISIBLE);
                    mSignalDialog.dialogTitleLine.setVisibility(View.VISIBLE);
                    mSignalDialog.dialogMiddleTv.setVisibility(View.VISIBLE);
                    mSignalDialog.dialogMiddleTv.setText(SrcStringManager.SRC_devicesetting_Device_signal_Test_results_failed);

                }
            }
            // The timeout toast appears after 500 ms, while the step resets and the loading dialog
            // is dismissed right away.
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
