/*
 * Builds and drives the settings screen for one camera channel on top of DeviceSettingActivity,
 * filling in its hooks and using its inherited fields. Device state arrives as JSON in two
 * responses that handleRemoteInfo merges, and handleListData then turns the RemoteInfo model into
 * setting rows in basic, time, advanced and password lists. Tapping a row either opens a picker
 * dialog that edits mRemoteInfo in place or starts a sub-screen with the model in the intent;
 * onActivityResult copies the sub-screen's answer back into mRemoteInfo and refreshes rows.
 * setDeviceData later serializes the edited model, trims fields the device did not report, and
 * sends it with RemoteHelper.setDeviceInfo. Motion detection and timed recording can be linked
 * under one switch, and opening either one turns the other off.
 */
package com.app.jagles.sdk.activity.setting;

import com.solvitix.urmet.jagles.JA_AudioVolumeActivity;
import com.solvitix.urmet.jagles.JA_DeviceWifiInfoActivity;
import com.solvitix.urmet.jagles.JA_PrivacyMaskActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.adapter.SettingItemRecyclerAdapter;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.ListDialogFragment;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.solvitix.urmet.jagles.JA_AdjustCoordinateActivity;

/**
 * Overrides the base hooks handleRemoteInfo, handleListData, setDeviceData, isSettingChange and
 * handleSaveSuccess, plus the row click and checkbox callbacks. The inherited mRemoteInfo model is
 * the object that the pickers, the sub-screen results and setDeviceData all share.
 */
public class SingleSettingActivityV2 extends DeviceSettingActivity {

    /**
     * Frequency row. It is created only when the device reports a frequency above zero, and the
     * handleVideoRate picker updates it.
     */
    private SettingItemInfo mVideoRateItemInfo;

    private SettingItemInfo mDateFormatInfo;    //日期格式
    private SettingItemInfo mVideoManagerItemInfo; // 视频图像设置
    /**
     * Prompt sound row. It stays null when the model has no PromptSounds, and it is refreshed when
     * the prompt-tone screen returns.
     */
    private SettingItemInfo mPromptInfo;
    /**
     * Index 0 is the motion row and index 1 the time-record row, and
     * processVideoSettingSubItemStatus depends on that order.
     */
    private List<SettingItemInfo> mVideoSettingList; //定时和移测布局
    /**
     * The combined record switch row. It is built only when mVideoSettingEnable is set and the
     * device JSON has the TimeRecordEnabled key, and it is null otherwise.
     */
    private SettingItemInfo mVideoSettingItemInfo;
    /**
     * Row last tapped with the mode-select title, kept so the picker callback can update that
     * exact row.
     */
    private SettingItemInfo mHomeModeInfo;
    /**
     * One picker dialog reused by the date format, home mode and frequency pickers. Each of them
     * calls clearAdapter first and installs its own listener, so only the listener of the last
     * opened picker is active.
     */
    private ListDialogFragment mDialogFragment;
    private SettingItemInfo mFirmwareInfo;
    /**
     * Time-record row. It is null unless the original device JSON has a quoted TimeRecordEnabled
     * key.
     */
    private SettingItemInfo mTimeRecordManagerItemInfo;
    /**
     * Set only when the volume screen returns OK. While it is false, setDeviceData strips
     * AudioVolume from the request.
     */
    private boolean mSetVolume = false;
    /**
     * Its null state marks the first handleRemoteInfo call. After that it holds the JSON that
     * mergeDeviceInfo treats as primary.
     */
    private String mFirstDeviceInfo; //设备传回来的设备信息
    /**
     * Secondary JSON from the sub-device request. Its sections only fill gaps in the first.
     */
    private String mSecondDeviceInfo;//默认对应的设备信息

    private static final String TAG = "SingleSettingActivityV2";

    @Override
    protected void initView() {
        super.initView();
        // Created once during view setup and shared by every picker on this screen.
        mDialogFragment = new ListDialogFragment();
    }


    @Override
    protected void onDestroy() {
        // Releases the combined switch and its sub-row list once the base class has run its own
        // teardown.
        super.onDestroy();
        mVideoSettingItemInfo = null;
        if (mVideoSettingList != null) {
            mVideoSettingList.clear();
            mVideoSettingList = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch matches one request code started by a row handler below, and every branch
        // needs RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens leave the model as it was.
        if (requestCode == REQUEST_CODE_TFCARD_FORMAT && resultCode == RESULT_OK) {
            // Only flags that the storage screen reported success; the model is not touched.
            isUseFormatTFCard = true;
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            //移测回调
            String jStr = data.getExtras().getString("result_info");
            try {
                // Code 14 is the code handleMotionDetection starts the motion screen with. Its
                // answer comes under result_info rather than remote_json and replaces the whole
                // model without refreshing any row. A parse failure keeps the previous model.
                mRemoteInfo = JAGson.getInstance().fromJson(jStr, RemoteInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_PROMPT_TONE && resultCode == RESULT_OK) {
            //声音
            String jStr = data.getExtras().getString("remote_json");
            try {
                mRemoteInfo = JAGson.getInstance().fromJson(jStr, RemoteInfo.class);
                // The prompt row text is rebuilt from the returned PromptSounds flag, and the row
                // is refreshed at its current adapter index.
                mPromptInfo.setContent(SettingUtil.getSwitchState(this, mRemoteInfo.getIPCam().getPromptSounds().isEnabled()));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mPromptInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_SETTING && resultCode == RESULT_OK) {
            //视频设置回调
            Bundle bundle = data.getExtras();
            String jStr = bundle.getString("remote_json");
            // The video image, coordinate and privacy results all pass the returned JSON string to
            // updateUI with false instead of parsing it here.
            updateUI(jStr, false);
        } else if (requestCode == REQUEST_CODE_COORDINATE && resultCode == RESULT_OK) {
            //调整中心坐标
            String jStr = data.getStringExtra("remote_json");
            updateUI(jStr, false);
        } else if (requestCode == REQUEST_CODE_PRIVACY_MASK && resultCode == RESULT_OK) {
            //隐私设置回调
            String jStr = data.getStringExtra("remote_json");
            updateUI(jStr, false);
        } else if (requestCode == REQUEST_CODE_VIDEO_REVERSE && resultCode == RESULT_OK) {
            //屏幕倒置
            String jStr = data.getExtras().getString("remote_json");
            try {
                // Screen inversion has no row text to refresh, so replacing the model is enough.
                mRemoteInfo = JAGson.getInstance().fromJson(jStr, RemoteInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_TIME_RECODE && resultCode == RESULT_OK) {
            //定时回调
            String jStr = data.getExtras().getString("remote_json");
            try {
                mRemoteInfo = JAGson.getInstance().fromJson(jStr, RemoteInfo.class);
                // In linked mode the time-record row shows a checkbox with its text cleared, so
                // only the model is updated. The row text refresh below applies only to the plain
                // layout.
                if (mVideoSettingEnable || mTimeRecordManagerItemInfo == null || mAdapter == null) {
                    return;
                }
                List<SettingItemInfo> items = mAdapter.getData();
                //判断是否包含该选项
                int index = -1;
                // Finds the row by title in the adapter data. If the row is not shown, index stays
                // -1 and nothing is notified, although the model has already been replaced.
                for (int i = 0, size = items.size(); i < size; i++) {
                    SettingItemInfo sii = items.get(i);
                    if (sii.getTitle().equals(mTimeRecordManagerItemInfo.getTitle())) {
                        index = i;
                        mTimeRecordManagerItemInfo.setContent(SettingUtil.getSwitchState(this, mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled()));
                        break;
                    }
                }
                if (index != -1) {
                    mAdapter.notifyItemChanged(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_TIME_VOLUME && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            //可以返回一些状态
            mSetVolume = true;
            if (bundle != null) {
                // -1 means the value is missing, so 0 is still written as a real volume. For
                // example, input_value 0 with no output_value sets the input to 0 and leaves the
                // output as it was.
                int iValue = bundle.getInt("input_value", -1);
                int oValue = bundle.getInt("output_value", -1);
                if (iValue >= 0) {
                    mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().setAudioInputVolume(iValue);
                }
                if (oValue >= 0) {
                    mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().setAudioOutputVolume(oValue);
                }
            }
        }
    }

    @Override
    protected boolean handleRemoteInfo(String remoteJson) {
        // Two responses are needed: the first call stores its JSON and asks for sub-device info,
        // and the second call merges both. For credentials, an empty verify string or the literal
        // admin: falls back to user admin with an empty password; otherwise the device's stored
        // user and password are sent.
        if(mFirstDeviceInfo == null){
            mFirstDeviceInfo = remoteJson;
            if(TextUtils.isEmpty(mDeviceInfo.getVerify()) || "admin:".equals(mDeviceInfo.getVerify())){
                RemoteHelper.getSubDeviceInfo(mConnectKey,mCurrentChannel,"",
                        "admin","",mCommandListener);
            }else {
                RemoteHelper.getSubDeviceInfo(mConnectKey,mCurrentChannel,"",
                        mDeviceInfo.getDeviceUser(),mDeviceInfo.getDevicePwd(),mCommandListener);
            }
            // false is returned while only the first response has arrived.
            return false;
        }else {
            // On the second call a parsed model, if there is one, replaces the first JSON. The
            // primary side then reflects the current mRemoteInfo rather than the raw first
            // response.
            if(mRemoteInfo != null){
                try {
                    mFirstDeviceInfo = JAGson.getInstance().toJson(mRemoteInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mSecondDeviceInfo = remoteJson;
        // mRemoteJson receives the merged text, and true marks the data as complete.
        mRemoteJson = mergeDeviceInfo();
        return true;
    }

    /**
     * Fills gaps in the first JSON's IPCam object from the second's. Each listed section is copied
     * only when the first lacks it and the second has it, so the first side always wins a clash,
     * and unlisted sections are never copied. Example: first IPCam {AlarmSetting:A} and second
     * {AlarmSetting:B, Lte:L} give {AlarmSetting:A, Lte:L}. Any parse error, including a missing
     * IPCam object on either side, returns the first JSON unchanged.
     */
    private String mergeDeviceInfo(){
        String deviceInfo = mFirstDeviceInfo;
        try {
            JSONObject jsonObject = new JSONObject(mFirstDeviceInfo);
            JSONObject ipcamJsonObject = jsonObject.getJSONObject("IPCam");
            JSONObject secJsonObject = new JSONObject(mSecondDeviceInfo);
            JSONObject secIpcamJsonObject = secJsonObject.getJSONObject("IPCam");
            if(!ipcamJsonObject.has("FisheyeSetting") &&secIpcamJsonObject.has("FisheyeSetting")){
                ipcamJsonObject.put("FisheyeSetting",secIpcamJsonObject.get("FisheyeSetting"));
            }
            if(!ipcamJsonObject.has("AlarmSetting") &&secIpcamJsonObject.has("AlarmSetting")){
                ipcamJsonObject.put("AlarmSetting",secIpcamJsonObject.get("AlarmSetting"));
            }
            if(!ipcamJsonObject.has("RecordManager") &&secIpcamJsonObject.has("RecordManager")){
                ipcamJsonObject.put("RecordManager",secIpcamJsonObject.get("RecordManager"));
            }
            if(!ipcamJsonObject.has("powerLineFrequencyMode") && secIpcamJsonObject.has("powerLineFrequencyMode")){
                ipcamJsonObject.put("powerLineFrequencyMode",secIpcamJsonObject.get("powerLineFrequencyMode"));
            }
            if(!ipcamJsonObject.has("TfcardManager") && secIpcamJsonObject.has("TfcardManager")){
                ipcamJsonObject.put("TfcardManager",secIpcamJsonObject.get("TfcardManager"));
            }
            if(!ipcamJsonObject.has("WirelessManager") &&secIpcamJsonObject.has("WirelessManager")){
                ipcamJsonObject.put("WirelessManager",secIpcamJsonObject.get("WirelessManager"));
            }
            if(!ipcamJsonObject.has("videoManager") && secIpcamJsonObject.has("videoManager")){
                ipcamJsonObject.put("videoManager",secIpcamJsonObject.get("videoManager"));
            }
            if(!ipcamJsonObject.has("devCoverSetting") && secIpcamJsonObject.has("devCoverSetting")){
                ipcamJsonObject.put("devCoverSetting",secIpcamJsonObject.get("devCoverSetting"));
            }
            if(!ipcamJsonObject.has("Lte") && secIpcamJsonObject.has("Lte")){
                ipcamJsonObject.put("Lte",secIpcamJsonObject.get("Lte"));
            }
            jsonObject.put("IPCam",ipcamJsonObject);
            deviceInfo = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    protected void setDeviceData() {
        // Builds the set request from mRemoteInfo in stages, each stage re-parsing the previous
        // stage's text. It prepares the model, serializes it with fisheye handling, strips fields
        // the device did not report, and then applies the combined record switch. Nothing is sent
        // when no model has been parsed yet.
        if (mRemoteInfo == null) {
            return;
        }
        //开始处理数据
        mRemoteInfo.setMethod("set");
        //便民设置
        mRemoteInfo.getIPCam().getModeSetting().setConvenientSetting("");
        //Authorization
        if (TextUtils.isEmpty(mRemoteInfo.getAuthorization().getVerify())) {
            // Credentials are filled in only when the model has no verify string and the device
            // verify is neither empty nor the literal admin:. The home mode was blanked just
            // above, so the full request carries none; handleHomeMode sends that value with its
            // own call.
            if (!TextUtils.isEmpty(mDeviceInfo.getVerify()) && !"admin:".equals(mDeviceInfo.getVerify())) {
                mRemoteInfo.getAuthorization().setVerify("");
                mRemoteInfo.getAuthorization().setPassword(mDeviceInfo.getDevicePwd());
                mRemoteInfo.getAuthorization().setUsername(mDeviceInfo.getDeviceUser());
            }
        }
        //TFCard删掉录像方案
        if (mRemoteInfo.getIPCam().getTfcardManager() != null) {
            // The TF card record schedule is nulled on the model itself, so it is absent from this
            // request and stays null afterwards.
            mRemoteInfo.getIPCam().getTfcardManager().setTFcard_recordSchedule(null);
        }
        // The time is corrected on the model before it is serialized, so the request carries it.
        if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getSystemOperation() != null && mRemoteInfo.getIPCam().getSystemOperation().getTimeSync() != null) {
            // Seconds since the epoch, truncated. For example, 1700000000123 ms becomes
            // 1700000000, which is written as text to both UTC and local time.
            int time = (int) (System.currentTimeMillis() / 1000);
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setUTCTime("" + time);
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setLocalTime("" + time);
        }
        //FisheyeSetting默认不进行设置
        String reqJsonData = "";
        // Fisheye is sent only when it has both a fix mode and fix parameters and differs from the
        // device's original. Otherwise it is nulled on the model or removed from the JSON.
        if (mRemoteInfo.getIPCam().getFisheyeSetting() != null) {
            if (mRemoteInfo.getIPCam().getFisheyeSetting().getFixMode() == null) {
                // Without a fix mode the section is dropped from the model itself, so it also
                // stays absent from any later request built from this model.
                mRemoteInfo.getIPCam().setFisheyeSetting(null);
            } else if (mRemoteInfo.getIPCam().getFisheyeSetting().getFixParam() != null) {
                try {
                    // The original device JSON is parsed again, and both fisheye sections are
                    // serialized the same way, so an unchanged section compares equal as text.
                    RemoteInfo deviceRemoteInfo = JAGson.getInstance().fromJson(mDeviceInfoJson, RemoteInfo.class);
                    String mBefFishBean = JAGson.getInstance().toJson(deviceRemoteInfo.getIPCam().getFisheyeSetting());
                    String mAftFishBean = JAGson.getInstance().toJson(mRemoteInfo.getIPCam().getFisheyeSetting());
                    boolean isFishyeSet = !mBefFishBean.equals(mAftFishBean);
                    String jsonData = JAGson.getInstance().toJson(mRemoteInfo);
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONObject ipcamObject = jsonObject.optJSONObject("IPCam");
                    JSONObject fisheyeObject = ipcamObject.optJSONObject("FisheyeSetting");
                    JSONArray fixParamArray = fisheyeObject.optJSONArray("FixParam");
                    // An unchanged fisheye section is removed from the JSON only; the model keeps
                    // it.
                    if (!isFishyeSet) {
                        ipcamObject.remove("FisheyeSetting");
                    } else {
                        //处理double转int的情况
                        for (int i = 0; i < fixParamArray.length(); i++) {
                            JSONObject itemObject = fixParamArray.optJSONObject(i);
                            // The cast truncates toward zero: 512.7 becomes 512 and -3.9 becomes
                            // -3. A missing key reads as NaN from optDouble, and NaN casts to 0.
                            itemObject.put("CenterCoordinateX", (int) itemObject.optDouble("CenterCoordinateX"));
                            itemObject.put("CenterCoordinateY", (int) itemObject.optDouble("CenterCoordinateY"));
                            itemObject.put("Radius", (int) itemObject.optDouble("Radius"));
                            itemObject.put("AngleX", (int) itemObject.optDouble("AngleX"));
                            itemObject.put("AngleY", (int) itemObject.optDouble("AngleY"));
                            itemObject.put("AngleZ", (int) itemObject.optDouble("AngleZ"));
                            fixParamArray.put(i, itemObject);
                        }
                        fisheyeObject.put("FixParam", fixParamArray);
                        ipcamObject.put("FisheyeSetting", fisheyeObject);
                    }
                    jsonObject.put("IPCam", ipcamObject);
                    reqJsonData = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mRemoteInfo.getIPCam().setFisheyeSetting(null);
            }
            // The text is still empty only after an exception above or after the model's fisheye
            // was nulled. In either case the whole model is serialized as it stands, and after an
            // exception that includes FisheyeSetting.
            if (reqJsonData.length() == 0) {
                reqJsonData = JAGson.getInstance().toJson(mRemoteInfo);
            }
        } else {
            reqJsonData = JAGson.getInstance().toJson(mRemoteInfo);
        }
        //最后确保需要的参数
        if (!TextUtils.isEmpty(mDeviceInfoJson)) {
            // Trimming runs only when the original device JSON text is known. Keys are checked
            // with contains on that whole text, so a key name appearing anywhere in it counts as
            // reported. If AlarmSetting is missing, the optJSONObject chain fails and the request
            // keeps its untrimmed form.
            try {
                JSONObject jsonObject = new JSONObject(reqJsonData);
                JSONObject ipcamObject = jsonObject.optJSONObject("IPCam");
                JSONObject alarmObject = ipcamObject.optJSONObject("AlarmSetting");
                JSONObject motionObject = alarmObject.optJSONObject("MotionDetection");
                JSONObject promptObject = ipcamObject.optJSONObject("PromptSounds");
                JSONObject modeObject = ipcamObject.optJSONObject("ModeSetting");
                if (motionObject != null) {
                    if (!mDeviceInfoJson.contains("MotionRecord")) {
                        motionObject.remove("MotionRecord");
                    }
                    alarmObject.put("MotionDetection", motionObject);
                    ipcamObject.put("AlarmSetting", alarmObject);
                }
                if (promptObject != null) {
                    if (!mDeviceInfoJson.contains("DoorbellRingCustom")) {
                        promptObject.remove("DoorbellRingCustom");
                    }
                    if (!mDeviceInfoJson.contains("DoorbellRingEnabled")) {
                        promptObject.remove("DoorbellRingEnabled");
                    }
                    ipcamObject.put("PromptSounds", promptObject);
                }
                if (modeObject != null) {
                    if (mDeviceInfoJson.contains("IRCutFilterModeProperty")) {
                        modeObject.remove("IRCutFilterModeProperty");
                    }
                    if (!mSetVolume) {
                        // AudioVolume is sent only after the volume screen has returned OK while
                        // this screen is open.
                        modeObject.remove("AudioVolume");
                    }
                    ipcamObject.put("ModeSetting", modeObject);
                }
                // DeviceInfo and CapabilitySet are always removed from the request, whatever the
                // device reported.
                ipcamObject.remove("DeviceInfo");
                jsonObject.remove("CapabilitySet");
                jsonObject.put("IPCam", ipcamObject);
                reqJsonData = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //在设置定时和移测的情况下需要同时处理两者的关系
        if (mVideoSettingEnable && mVideoSettingItemInfo != null && !mVideoSettingItemInfo.isCheckBoxEnable()) {
            // With the combined switch off, motion detection and timed recording are both forced
            // off in the request text only. mRemoteInfo keeps its values, which is why
            // isSettingChange checks them.
            try {
                JSONObject jsonObject = new JSONObject(reqJsonData);
                JSONObject ipcamObject = jsonObject.optJSONObject("IPCam");
                JSONObject alarmObject = ipcamObject.optJSONObject("AlarmSetting");
                JSONObject motionDetection = alarmObject.optJSONObject("MotionDetection");
                motionDetection.put("Enabled", false);
                JSONObject tfManager = ipcamObject.optJSONObject("TfcardManager");
                tfManager.put("TimeRecordEnabled", false);
                reqJsonData = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 请求内容含有设备密码，只记录长度
        Log.i(TAG, "onDataResult: ----->json length = " + reqJsonData.length());
        RemoteHelper.setDeviceInfo(mConnectKey, mCurrentChannel, reqJsonData);
    }



    @Override
    protected void handleListData() {
        // Rebuilds the rows on top of the base lists: the basic list is cut back to its first
        // entry, and this screen's own rows are appended. Most optional rows depend on key names
        // found in mOriginalRemoteJson, so a row appears only when the device reported that key,
        // not merely when the model field has a default.
        super.handleListData();
        //处理普通类，只保留第一项
        if (mBasicSettingData.size() > 1) {
            // Removing from the end keeps the lower indexes stable. For example, five entries lose
            // indexes 4, 3, 2 and 1, leaving only index 0.
            for (int i = mBasicSettingData.size() - 1; i >= 1; i--) {
                mBasicSettingData.remove(i);
            }
        }
        SettingItemInfo siInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_deviceSettings_voice), "");
        siInfo.setEnablePadding(true);
        // The voice switch shows the ModeSetting audio flag directly.
        siInfo.setCheckBoxEnable(mRemoteInfo.getIPCam().getModeSetting().isAudioEnabled());
        mBasicSettingData.add(siInfo);
        //Prompt提示音################
        if(mRemoteInfo.getIPCam().getPromptSounds() != null){
            mPromptInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_prompt_sounds), SettingUtil.getSwitchState(this, mRemoteInfo.getIPCam().getPromptSounds().isEnabled()),getSourceString(SrcStringManager.SRC_prompt_sounds_content));
            mPromptInfo.setEnablePadding(true);
            mBasicSettingData.add(mPromptInfo);
        }

        //设备音量
        if (mOriginalRemoteJson.contains("AudioVolume")) {
            // The volume row needs the AudioVolume text plus at least one of the quoted input or
            // output volume keys.
            if (mOriginalRemoteJson.contains("\"AudioInputVolume\"") || mOriginalRemoteJson.contains("\"AudioOutputVolume\"")) {
                siInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_device_volume), "",getSourceString(SrcStringManager.SRC_devicesetting_device_volume_prompt));
                siInfo.setEnablePadding(true);
                mBasicSettingData.add(siInfo);
            }
        }

        //移动侦测#################
        siInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_Motion_detection_management), "");
        siInfo.setEnablePadding(true);
        //时间录像管理################
        if (mOriginalRemoteJson.contains("\"TimeRecordEnabled\"")) {
            // In the plain layout the time-record row shows on or off text with a schedule hint;
            // the linked branch below clears both.
            mTimeRecordManagerItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_Time_recording_management), SettingUtil.getSwitchState(this, mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled()),getSourceString(SrcStringManager.SRC_devicesetting_Set_recording_schedule));
            mTimeRecordManagerItemInfo.setEnablePadding(true);
        }
        // There are three layouts. Without time-record support only the motion row is added. With
        // support but no linking, the motion and time rows are added. With linking, the combined
        // switch is added and both rows are kept in mVideoSettingList.
        if(mTimeRecordManagerItemInfo == null){
            mBasicSettingData.add(siInfo);
        }else if(!mVideoSettingEnable){
            mBasicSettingData.add(siInfo);
            mBasicSettingData.add(mTimeRecordManagerItemInfo);
        }else {
            mVideoSettingItemInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devicesetting_record_setting), "");
            mVideoSettingItemInfo.setEnablePadding(true);
            //判断checkbox的状态
            boolean isTimingEnable = false;
            // The switch is checked when either feature is on. For example, motion off and timed
            // recording on give a checked switch whose sub-rows show motion unchecked and time
            // checked.
            if (mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled() || mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled()) {
                isTimingEnable = true;
            }
            mVideoSettingItemInfo.setCheckBoxEnable(isTimingEnable);
            mBasicSettingData.add(mVideoSettingItemInfo);
            if (mVideoSettingList == null) {
                mVideoSettingList = new ArrayList<>();
            } else {
                mVideoSettingList.clear();
            }
            boolean isMotionEnable = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled();
            // The sub-rows are re-typed to 9 and their checkbox state mirrors each feature. The
            // add order here fixes motion at index 0 and time at index 1.
            siInfo.setItemType(9);
            siInfo.setCheckBoxEnable(isMotionEnable);
            boolean isTimeRecordEnable = mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled();
            mTimeRecordManagerItemInfo.setItemType(9);
            mTimeRecordManagerItemInfo.setCheckBoxEnable(isTimeRecordEnable);
            mVideoSettingList.add(siInfo);
            mTimeRecordManagerItemInfo.setContent("");
            mTimeRecordManagerItemInfo.setDescription("");
            mVideoSettingList.add(mTimeRecordManagerItemInfo);
            // Sub-rows are shown only under a checked switch. handleVideoSetting adds or removes
            // them when the switch is toggled.
            if (isTimingEnable) {
                mBasicSettingData.addAll(mVideoSettingList);
            }
        }
        //设备存储方案#################
        siInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceStorage), "");
        siInfo.setEnablePadding(true);
        mBasicSettingData.add(siInfo);

        //视频服务#################
        if (mOriginalRemoteJson.contains("\"Feature\"") && mOriginalRemoteJson.contains("\"Live\"") && mOriginalRemoteJson.contains("\"Record\"")) {
            if (mRemoteInfo.getIPCam().getFeature() != null) {
                //用的是开关的形式用来判断是否开启
                mVideoService = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devicesetting_video_service), "");
                mVideoService.setEnablePadding(true);
                boolean isVideoService = mRemoteInfo.getIPCam().getFeature().isLive() || mRemoteInfo.getIPCam().getFeature().isRecord();
                mVideoService.setCheckBoxEnable(isVideoService);
                mBasicSettingData.add(mVideoService);
            }
        }
        //高级设置类////////////////////////////////////////////////////////
        //日期格式#################
        if (mOriginalRemoteJson.contains("\"dateFormat\"")) {
            // The date format row shows the localized form of the model's dateFormat, and
            // handleDateFormat updates it.
            mDateFormatInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter),  SettingUtil.getOSDDateFormat(this, mRemoteInfo.getIPCam().getSystemOperation().getDateFormat()), "");
            mDateFormatInfo.setEnablePadding(true);
            mTimeSettingData.add(mDateFormatInfo);
        }
        if (mOriginalRemoteJson.contains("\"flipEnabled\"") || mOriginalRemoteJson.contains("\"mirrorEnabled\"")) {
            //屏幕倒置#################
            siInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_screen_inversion), "");
            mAdvancedSettingData.add(siInfo);
        }
        if (mOriginalRemoteJson.contains("\"ModeSetting\"")) {
            //视频图像设置#################
            if (mRemoteInfo.getIPCam().getModeSetting().getDefinition() != null || mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode() != null || mRemoteInfo.getIPCam().getModeSetting().getImageStyle() != null) {
                mVideoManagerItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings), "", getSourceString(SrcStringManager.SRC_devicesetting_set_csc));
                mVideoManagerItemInfo.setEnablePadding(true);
                mAdvancedSettingData.add(mVideoManagerItemInfo);
            }
        }
        //采集频率#################
        if (mRemoteInfo.getIPCam().getPowerLineFrequencyMode() > 0) {
            mVideoRateItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSetting_acquisition), mRemoteInfo.getIPCam().getPowerLineFrequencyMode() + "HZ");
            mAdvancedSettingData.add(mVideoRateItemInfo);
        }
        //隐私设置#################
        if (mOriginalRemoteJson.contains("devCoverSetting") && mRemoteInfo.getIPCam()!= null &&  mRemoteInfo.getIPCam().getDevCoverSetting() != null && mRemoteInfo.getIPCam().getDevCoverSetting().size() > 0) {
            siInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_privacy_set), "");
            mAdvancedSettingData.add(siInfo);
        }

        //  设备WIFI
        if (mOriginalRemoteJson.contains("\"wifiStationCanSet\"") && mRemoteInfo.getCapabilitySet().isWifiStationCanSet()) {
            SettingItemInfo wifiItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI), "",getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI));
            wifiItemInfo.setEnablePadding(true);
            mPasswordSettingData.add(wifiItemInfo);
        }else{
            //修改密码
            mPasswordSettingTitle.setTitle(getSourceString(SrcStringManager.SRC_setting_password_module));
        }
    }


    @Override
    public void onItemClick(View view, SettingItemInfo itemInfo, int position) {
        super.onItemClick(view, itemInfo, position);
        // Rows are routed by comparing their titles with the localized strings used when they were
        // built, so a row's title must match its getSourceString text exactly. A title with no
        // match gets only the base handling.
        if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter))) {
            //日期格式
            handleDateFormat();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_prompt_sounds))) {
            //Prompt类
            handlePrompt();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_device_volume))) {
            //音量调整
            handleDeviceVolume();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_mode_select))) {
            //模式选择
            mHomeModeInfo = itemInfo;
            handleHomeMode();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Motion_detection_management))) {
            //移动侦测管理
            handleMotionDetection(itemInfo, position);
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Time_recording_management))) {
            //时间录像管理
            handleTimeRecord(itemInfo, position);
        }  else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage))) {
            //设备存储方案
            handleDeviceStorage();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_screen_inversion))) {
            //屏幕倒置
            handleScreenInversion();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_acquisition))) {
            //采集频率
            handleVideoRate();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction))) {
            //校正
            handleVideoCenterCorrection();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set))) {
            //隐私设置
            handlePrivacySetting();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings))) {
            //视频设置
            handleVideoSetting();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI))) {
            //设备WIFI
            handleEquipmentWifi();
        }
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo itemInfo, int position) {
        super.onCheckBoxChange(view, itemInfo, position);
        // Only the combined record switch is handled here, and its new checkbox state decides
        // whether its sub-rows are shown.
        boolean enable = itemInfo.isCheckBoxEnable();
        if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_record_setting))) {
            handleVideoSetting(enable);
        }
    }

    /**
     * Keeps mBasicSettingData and the adapter's data in step. Both positions of the switch are
     * taken before any change, and the sub-rows always sit right after the switch.
     */
    private void handleVideoSetting(boolean enable) {
        int tarPosInMain = -1;
        if (mBasicSettingData != null && !mBasicSettingData.isEmpty()) {
            tarPosInMain = mBasicSettingData.indexOf(mVideoSettingItemInfo);
        }
        int tarPosInAdapter = mAdapter.getData().indexOf(mVideoSettingItemInfo);

        if (!enable) {
            // Each removal notifies switch+1 because the next sub-row slides into that slot. For
            // example, a switch at 4 with sub-rows at 5 and 6 notifies position 5 twice.
            for (int i = 1; i < mVideoSettingList.size() + 1; i++) {
                SettingItemInfo sii = mVideoSettingList.get(i - 1);
                //移除总列表
                if (tarPosInMain > -1 && mBasicSettingData != null) {
                    mBasicSettingData.remove(sii);
                }
                //移除适配器中的列表
                if (tarPosInAdapter > -1 && mAdapter.getData().remove(sii)) {
                    mAdapter.notifyItemRemoved(tarPosInAdapter + 1);
                }
            }
        } else {
            // Insert positions count from the switch, so a switch at 4 puts the sub-rows at 5 and
            // 6. The contains checks skip rows that are already present, so repeated toggles do
            // not insert them twice.
            for (int i = 0, size = mVideoSettingList.size(); i < size; i++) {
                SettingItemInfo sii = mVideoSettingList.get(i);
                //添加进总列表
                if (tarPosInMain > -1 && mBasicSettingData != null) {
                    if (!mBasicSettingData.contains(sii)) {
                        mBasicSettingData.add(tarPosInMain + i + 1, sii);
                    }
                }
                //添加进适配器列表
                if (tarPosInAdapter > -1 && !mAdapter.getData().contains(sii)) {
                    mAdapter.getData().add(tarPosInAdapter + i + 1, sii);
                    mAdapter.notifyItemInserted(tarPosInAdapter + i + 1);
                }
            }
        }
    }

    private void handleDateFormat() {
        // The value is stored, not the label: picking the second entry writes MMDDYYYY into the
        // model, and only the row text uses the localized form. The change reaches the device when
        // setDeviceData serializes mRemoteInfo.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "YYYYMMDD"), "YYYYMMDD");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "MMDDYYYY"), "MMDDYYYY");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "DDMMYYYY"), "DDMMYYYY");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getSystemOperation().getDateFormat());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String value, int position) {
                mRemoteInfo.getIPCam().getSystemOperation().setDateFormat(value);
                mDateFormatInfo.setContent(SettingUtil.getOSDDateFormat(SingleSettingActivityV2.this, value));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDateFormatInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), "SingleSettingActivityV2");
    }

    private void handlePrompt() {
        // Sub-screens get the model as JSON text, so they edit a copy. Their result is read back
        // in onActivityResult under the same request code.
        Bundle bundle = new Bundle();
        bundle.putInt("act_type", DeviceSettingManagerActivity.TYPE_ACT_PROMPT_TONE);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        bundle.putSerializable("device_info", mDeviceInfo);
        Intent intent = new Intent(this, DeviceSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_PROMPT_TONE);
    }

    private void handleDeviceVolume() {
        Bundle bundle = new Bundle();
        // Unlike the other sub-screens, the volume screen receives the model as a Serializable and
        // returns only the two volume numbers.
        bundle.putSerializable("remote_info", mRemoteInfo);
        Intent intent = new Intent(this, JA_AudioVolumeActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TIME_VOLUME);
    }

    private void handleHomeMode() {
        // inside and outside are the only two values offered.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getHomeMode(this, "inside"), "inside");
        mDialogFragment.addContentItem(SettingUtil.getHomeMode(this, "outside"), "outside");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getModeSetting().getConvenientSetting());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String value, int position) {
                // While a time sync is pending, the mode change is refused with a toast. After the
                // request is sent, the state moves to SETTING_SETUP_HOMEMODE and the loading dialog
                // is shown.
                if(mSettingSetup == SETTING_SETUP_TIMESYNC){
                    JAToast.show(SingleSettingActivityV2.this,getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
                }else {
                    mRemoteInfo.getIPCam().getModeSetting().setConvenientSetting(value);
                    mHomeModeInfo.setContent(SettingUtil.getHomeMode(SingleSettingActivityV2.this, value));
                    mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mHomeModeInfo));
                    // The home mode is sent at once with its own request, using the time zone as
                    // text and the stored device account, instead of waiting for setDeviceData,
                    // which blanks it.
                    RemoteHelper.setDeviceHomeMode(mConnectKey, mCurrentChannel, value, mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone() + "", "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
                    mSettingSetup = SETTING_SETUP_HOMEMODE;
                    mSettingLoadingDialog.show();
                    isUseConvenientSetting = true;
                }
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), "SingleSettingActivityV2");
    }

    private void handleMotionDetection(SettingItemInfo itemInfo, int position) {
        //如果是需要移测和定时联动的
        if (mVideoSettingEnable) {
            if (!mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled())
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setEnabled(true);
            if (mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled()) {
                mRemoteInfo.getIPCam().getTfcardManager().setTimeRecordEnabled(false);
                List<SettingItemInfo> siList = mAdapter.getData();
                // Relies on the time-record row sitting directly after the motion row in the
                // adapter, where handleListData and handleVideoSetting place it.
                SettingItemInfo sii = siList.get(position + 1);
                if (sii.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Time_recording_management))) {
                    sii.setCheckBoxEnable(false);
                    mAdapter.notifyItemChanged(position + 1);
                }
            }
            if (!itemInfo.isCheckBoxEnable()) {
                itemInfo.setCheckBoxEnable(true);
                mAdapter.notifyItemChanged(position);
            }
            // Leaves only index 0, the motion row, checked in the sub-row list.
            processVideoSettingSubItemStatus(true);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        // Along with the edited model, the motion screen gets the original device JSON text.
        bundle.putString("remote_source_json", mDeviceInfoJson);
        Intent intent = new Intent(this, DeviceMotionSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 14);
    }

    private void handleTimeRecord(SettingItemInfo itemInfo, int position) {
        // Mirrors handleMotionDetection: timed recording becomes the only enabled choice, and the
        // motion row just above is unchecked.
        if (mVideoSettingEnable) {
            if (!mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled())
                mRemoteInfo.getIPCam().getTfcardManager().setTimeRecordEnabled(true);
            if (mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled()) {
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setEnabled(false);
                List<SettingItemInfo> siList = mAdapter.getData();
                SettingItemInfo sii = siList.get(position - 1);
                if (sii.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Motion_detection_management))) {
                    sii.setCheckBoxEnable(false);
                    mAdapter.notifyItemChanged(position - 1);
                }
            }
            if (!itemInfo.isCheckBoxEnable()) {
                itemInfo.setCheckBoxEnable(true);
                mAdapter.notifyItemChanged(position);
            }
            // Leaves only index 1, the time-record row, checked.
            processVideoSettingSubItemStatus(false);
        }
        mIsResponseUpdateUI = false;
        Bundle bundle = new Bundle();
        bundle.putInt("act_type", DeviceSettingManagerActivity.TYPE_ACT_TIME_RECORD);
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        Intent intent = new Intent(this, DeviceSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TIME_RECODE);
    }

    private void handleDeviceStorage() {
        // This is the same SETTING_SETUP_TIMESYNC guard as in handleHomeMode.
        if(mSettingSetup == SETTING_SETUP_TIMESYNC){
            JAToast.show(this,getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
        }else {
            // The storage screen gets only the device info, and its OK result sets
            // isUseFormatTFCard.
            mIsResponseUpdateUI = false;
            Bundle bundle = new Bundle();
            bundle.putSerializable("device_info", mDeviceInfo);
            Intent intent = new Intent(this, TFCardSettingActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_TFCARD_FORMAT);
        }
    }

    private void handleScreenInversion() {
        Bundle bundle = new Bundle();
        bundle.putInt("act_type", DeviceSettingManagerActivity.TYPE_ACT_VIDEO_REVERSE);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        bundle.putSerializable("device_info", mDeviceInfo);
        Intent intent = new Intent(this, DeviceSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_VIDEO_REVERSE);
    }

    private void handleVideoRate() {
        mDialogFragment.clearAdapter();
        // Values are plain numbers as text. Integer.valueOf turns 60 into the int stored as the
        // frequency, and the row then shows 60HZ. The current mode, for example 50, is preselected
        // by its text form.
        mDialogFragment.addContentItem("50HZ", "50");
        mDialogFragment.addContentItem("60HZ", "60");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getPowerLineFrequencyMode() + "");
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String value, int position) {
                mRemoteInfo.getIPCam().setPowerLineFrequencyMode(Integer.valueOf(value));
                mVideoRateItemInfo.setContent(value + "HZ");
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mVideoRateItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), "SingleSettingActivityV2");
    }

    private void handleVideoCenterCorrection() {
        // The result comes back under REQUEST_CODE_COORDINATE and is passed to updateUI.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        Intent intent = new Intent(this, JA_AdjustCoordinateActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_COORDINATE);
    }

    private void handlePrivacySetting() {
        // Its OK result goes to updateUI in the same way as the coordinate result.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        Intent intent = new Intent(this, JA_PrivacyMaskActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_PRIVACY_MASK);
    }

    //视频设置
    private void handleVideoSetting() {
        // This overload with no argument opens the image settings screen; the boolean overload
        // toggles the record sub-rows.
        Bundle bundle = new Bundle();
        bundle.putInt("act_type", DeviceSettingManagerActivity.TYPE_ACT_VIDEO_MANAGER);
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        Intent intent = new Intent(this, DeviceSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_VIDEO_SETTING);
    }

    //设备WIFI
    private void handleEquipmentWifi() {
        Bundle bundle = new Bundle();
        mIsResponseUpdateUI = false;
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("device_id",mRemoteInfo.getIPCam().getDeviceInfo().getID());
        Intent intent = new Intent(this, JA_DeviceWifiInfoActivity.class);
        intent.putExtras(bundle);
        // Started without a request code, so no result reaches onActivityResult. The device ID is
        // read from the model's DeviceInfo, which setDeviceData strips only from the request text.
        startActivity(intent);
    }

    //重写保存成功的操作
    @Override
    protected void handleSaveSuccess() {
        super.handleSaveSuccess();
        // Only when the video service row exists, the saved switch state is broadcast locally
        // under the action ja_key_video_service, as 1 for on and -1 for off, tagged with
        // mConnectKey.
        if (mVideoService != null) {
            Bundle extras = new Bundle();
            extras.putString("ja_key_connect_message", mConnectKey);
            extras.putInt("ja_key_video_service_state", mVideoService.isCheckBoxEnable() ? 1 : -1);
            Intent intent = new Intent("ja_key_video_service");
            intent.putExtras(extras);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Checks exactly one sub-row: true selects index 0 (motion) and false selects index 1 (time
     * record). With both rows present, true leaves motion checked and time unchecked. Does nothing
     * when the list was never built.
     */
    private void processVideoSettingSubItemStatus(boolean isMotion) {
        if (mVideoSettingList == null || mVideoSettingList.isEmpty()) return;
        int checkedIndex = isMotion ? 0 : 1;
        for (int i = 0; i < mVideoSettingList.size(); i++) {
            mVideoSettingList.get(i).setCheckBoxEnable(i == checkedIndex);
        }
    }

    @Override
    protected boolean isSettingChange() {
        boolean isChange = super.isSettingChange();
        //只关闭移测和定时录像的处理
        if (mVideoSettingEnable && mVideoSettingItemInfo != null) {
            if (!isChange && !mVideoSettingItemInfo.isCheckBoxEnable()) {
                try {
                    isChange = mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled() || mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isChange;
    }
}
