/*
 * Shows and edits the settings of one device channel, building the setting rows from the device's
 * JSON and sending changes back as a single "set" request. When the first device JSON arrives,
 * handleRemoteInfo stores it and asks for sub-device info. The second reply is merged into the
 * first by mergeDeviceInfo, which copies over any IPCam sections the first one lacks.
 * handleListData then builds the rows from mRemoteInfo and from which keys appear in
 * mOriginalRemoteJson. Row clicks open picker dialogs or sub-screens, whose results come back
 * through onActivityResult and replace or patch mRemoteInfo. setDeviceData serializes mRemoteInfo,
 * prunes it against mDeviceInfoJson and sends it.
 */
package com.solvitix.urmet.jagles;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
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

/**
 * Hooks into the inherited settings flow by overriding initView, handleRemoteInfo, handleListData,
 * setDeviceData, isSettingChange and handleSaveSuccess. It shares the inherited mRemoteInfo model,
 * the adapter and the section lists with the base class.
 */
public class JA_SingleSettingActivityV2 extends JA_DeviceSettingActivity {

    /**
     * Used as the log tag and as the fragment tag for every picker dialog shown here.
     */
    private static final String TAG = "JA_SingleSettingActivityV2";
    /**
     * Null until the first device JSON arrives. Once it is set, the next call to handleRemoteInfo
     * is handled as the sub-device reply and is merged instead of stored.
     */
    private String mFirstDeviceInfo;
    /**
     * Holds the sub-device reply. It is read only by mergeDeviceInfo, as the source of the
     * sections the first JSON is missing.
     */
    private String mSecondDeviceInfo;

    //Equipment prompt tone
    private SettingItemInfo mPromptInfo;

    // OSD date format
    private SettingItemInfo mDateFormatInfo;
    /**
     * Parent "record setting" row with a checkbox. It exists only when mVideoSettingEnable is on
     * and a time-record row was built. Its checkbox decides whether the child rows are shown, and
     * whether setDeviceData forces both kinds of recording off.
     */
    private SettingItemInfo mVideoSettingItemInfo;
    /**
     * Built only when the original JSON contains the quoted key TimeRecordEnabled. While it stays
     * null, handleListData shows only the motion row, and the time-record refresh in
     * onActivityResult is skipped.
     */
    private SettingItemInfo mTimeRecordManagerItemInfo;
    private SettingItemInfo mVideoManagerItemInfo;

    //Power line frequency
    private SettingItemInfo mVideoRateItemInfo;

    //Video setting subset item
    private List<SettingItemInfo> mVideoSettingList;
    /**
     * Only set to true here, when the volume screen returns OK. While it is false, setDeviceData
     * strips AudioVolume from ModeSetting, so volumes the user did not touch are not sent.
     */
    private boolean mSetVolume = false;

    /**
     * Holds the mode row captured on click, so the home-mode dialog callback can update that row's
     * text and find its adapter position.
     */
    private SettingItemInfo mHomeModeInfo;
    private SettingItemInfo mFirmwareInfo;
    /**
     * A single dialog shared by the date-format, home-mode and power-frequency pickers. Each
     * picker clears its items and sets its own listener before showing it, so no choices or
     * callbacks carry over from the last picker.
     */
    private ListDialogFragment mDialogFragment;

    @Override
    protected void initView() {
        super.initView();
        // Created after super.initView(), so the dialog exists before any row click can reach a
        // picker.
        mDialogFragment = new ListDialogFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the parent row and empties the child list, so a late callback finds nothing to
        // insert or remove.
        mVideoSettingItemInfo = null;
        if (mVideoSettingList != null) {
            mVideoSettingList.clear();
            mVideoSettingList = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TFCARD_FORMAT && resultCode == RESULT_OK) {
            // Only the flag is recorded here. The format result carries no JSON, so mRemoteInfo is
            // left as it is.
            isUseFormatTFCard = true;
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String remoteInfoJson = bundle.getString("result_info");
            try {
                // If parsing throws, the exception is only printed and the previous mRemoteInfo is
                // kept.
                mRemoteInfo = JAGson.getInstance().fromJson(remoteInfoJson, RemoteInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_PROMPT_TONE && resultCode == RESULT_OK) { //Equipment prompt tone
            Bundle bundle = data.getExtras();
            String remoteJson = bundle.getString("remote_json");
            try {
                mRemoteInfo = JAGson.getInstance().fromJson(remoteJson, RemoteInfo.class);
                // Refreshes the prompt row from the returned model's PromptSounds flag, through
                // SettingUtil's on/off text, and redraws that row at its current adapter position.
                mPromptInfo.setContent(SettingUtil.getSwitchState(
                        this, mRemoteInfo.getIPCam().getPromptSounds().isEnabled()));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mPromptInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_SETTING && resultCode == RESULT_OK) { //Video image settings
            Bundle bundle = data.getExtras();
            String remoteJson = bundle.getString("remote_json");
            // Video settings, centre correction and privacy results are all handed to the
            // inherited updateUI with the same second argument, instead of being parsed here.
            updateUI(remoteJson, false);
        } else if (requestCode == REQUEST_CODE_COORDINATE && resultCode == RESULT_OK) { //Video center correction
            String remoteJson = data.getStringExtra("remote_json");
            updateUI(remoteJson, false);
        } else if (requestCode == REQUEST_CODE_PRIVACY_MASK && resultCode == RESULT_OK) { //Set privacy
            String remoteJson = data.getStringExtra("remote_json");
            updateUI(remoteJson, false);
        } else if (requestCode == REQUEST_CODE_VIDEO_REVERSE && resultCode == RESULT_OK) { // Screen inversion
            Bundle bundle = data.getExtras();
            String remoteJson = bundle.getString("remote_json");
            try {
                // Screen inversion changes only the stored model; no row shows inversion state, so
                // nothing is redrawn.
                mRemoteInfo = JAGson.getInstance().fromJson(remoteJson, RemoteInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_TIME_RECODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String remoteJson = bundle.getString("remote_json");
            try {
                mRemoteInfo = JAGson.getInstance().fromJson(remoteJson, RemoteInfo.class);
                //Refresh the time recording item
                if (mVideoSettingEnable || mTimeRecordManagerItemInfo == null || mAdapter == null) {
                    return;
                }
                List<SettingItemInfo> itemInfoList = mAdapter.getData();
                int position = -1;
                // Finds the row by comparing titles and stops at the first match. If no row
                // matches, position stays -1 and nothing is redrawn.
                for (int i = 0; i < itemInfoList.size(); i++) {
                    if (itemInfoList.get(i).getTitle().equals(mTimeRecordManagerItemInfo.getTitle())) {
                        position = i;
                        mTimeRecordManagerItemInfo.setContent(SettingUtil.getSwitchState(
                                this, mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled()));
                        break;
                    }
                }
                if (position != -1) {
                    mAdapter.notifyItemChanged(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_TIME_VOLUME && resultCode == RESULT_OK) { //Audio volume setting
            Bundle bundle = data.getExtras();
            // Set even when no bundle comes back, so a later save keeps AudioVolume in the
            // request.
            mSetVolume = true;
            if (bundle != null) {
                // -1 marks a missing key, so only values of 0 or more are written. A returned
                // volume of 0 is therefore still applied, while an absent one leaves the model's
                // value unchanged.
                int inputVolume = bundle.getInt("input_value", -1);
                int outputVolume = bundle.getInt("output_value", -1);
                if (inputVolume >= 0) {
                    mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().
                            setAudioInputVolume(inputVolume);
                }
                if (outputVolume >= 0) {
                    mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().
                            setAudioOutputVolume(outputVolume);
                }
            }
        }
    }

    @Override
    protected boolean handleRemoteInfo(String remoteJson) {
        // A non-null first JSON means this call carries the sub-device reply, so it is merged
        // rather than stored.
        if (mFirstDeviceInfo != null) { //Merge
            if (mRemoteInfo != null) {
                try {
                    // Re-serializes the current model into the merge base, so the merged JSON
                    // starts from mRemoteInfo rather than from the raw first reply. If
                    // serialization throws, the raw first reply stays the base.
                    mFirstDeviceInfo = JAGson.getInstance().toJson(mRemoteInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mSecondDeviceInfo = remoteJson;
            // The merged text becomes mRemoteJson. The method returns true after a merge and false
            // after the first reply, and the base class acts on that result.
            mRemoteJson = mergeDeviceInfo();
            return true;
        }

        mFirstDeviceInfo = remoteJson;
        // An empty verify string, or exactly "admin:", sends the request as user "admin" with an
        // empty password. Any other verify string sends the stored device user and password. The
        // reply goes to mCommandListener.
        if (TextUtils.isEmpty(mDeviceInfo.getVerify()) || "admin:".equals(mDeviceInfo.getVerify())) {
            RemoteHelper.getSubDeviceInfo(mConnectKey, mCurrentChannel, "",
                    "admin", "", mCommandListener);
        } else {
            RemoteHelper.getSubDeviceInfo(mConnectKey, mCurrentChannel, "",
                    mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd(), mCommandListener);
        }
        return false;
    }

    /**
     * Copies each of nine IPCam sections from the second JSON into the first, but only when the
     * first lacks it. Sections the first already has always win. Example: if the first has
     * AlarmSetting but no Lte, and the second has both, the result keeps the first's AlarmSetting
     * and gains the second's Lte. Keys outside IPCam come only from the first. Any parse error,
     * such as IPCam missing on either side, returns the first JSON unmerged.
     */
    private String mergeDeviceInfo() {
        String remoteInfo = mFirstDeviceInfo;
        try {
            JSONObject one = new JSONObject(mFirstDeviceInfo);
            JSONObject oneJsonObject = one.getJSONObject("IPCam");

            JSONObject two = new JSONObject(mSecondDeviceInfo);
            JSONObject twoJsonObject = two.getJSONObject("IPCam");

            if (!oneJsonObject.has("FisheyeSetting") && twoJsonObject.has("FisheyeSetting")) {
                oneJsonObject.put("FisheyeSetting", twoJsonObject.get("FisheyeSetting"));
            }
            if (!oneJsonObject.has("AlarmSetting") && twoJsonObject.has("AlarmSetting")) {
                oneJsonObject.put("AlarmSetting", twoJsonObject.get("AlarmSetting"));
            }
            if (!oneJsonObject.has("RecordManager") && twoJsonObject.has("RecordManager")) {
                oneJsonObject.put("RecordManager", twoJsonObject.get("RecordManager"));
            }
            if (!oneJsonObject.has("powerLineFrequencyMode") && twoJsonObject.has("powerLineFrequencyMode")) {
                oneJsonObject.put("powerLineFrequencyMode", twoJsonObject.get("powerLineFrequencyMode"));
            }
            if (!oneJsonObject.has("TfcardManager") && twoJsonObject.has("TfcardManager")) {
                oneJsonObject.put("TfcardManager", twoJsonObject.get("TfcardManager"));
            }
            if (!oneJsonObject.has("WirelessManager") && twoJsonObject.has("WirelessManager")) {
                oneJsonObject.put("WirelessManager", twoJsonObject.get("WirelessManager"));
            }
            if (!oneJsonObject.has("videoManager") && twoJsonObject.has("videoManager")) {
                oneJsonObject.put("videoManager", twoJsonObject.get("videoManager"));
            }
            if (!oneJsonObject.has("devCoverSetting") && twoJsonObject.has("devCoverSetting")) {
                oneJsonObject.put("devCoverSetting", twoJsonObject.get("devCoverSetting"));
            }
            if (!oneJsonObject.has("Lte") && twoJsonObject.has("Lte")) {
                oneJsonObject.put("Lte", twoJsonObject.get("Lte"));
            }
            one.put("IPCam", oneJsonObject);
            // Only reached when every step succeeded; otherwise remoteInfo still holds the
            // unmerged first JSON.
            remoteInfo = one.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteInfo;
    }

    @Override
    protected void setDeviceData() {
        if (mRemoteInfo != null) {
            // Marks the model as a "set" request. ModeSetting's convenient (home mode) value is
            // blanked here, because home mode is sent on its own through setDeviceHomeMode.
            mRemoteInfo.setMethod("set");
            mRemoteInfo.getIPCam().getModeSetting().setConvenientSetting("");
            // Fills in credentials only when the model's own verify is empty and the stored verify
            // is neither empty nor "admin:". In that case, the stored user and password go into
            // the authorization block and verify is set to the empty string.
            if (TextUtils.isEmpty(mRemoteInfo.getAuthorization().getVerify())) {
                if (!TextUtils.isEmpty(mDeviceInfo.getVerify()) && !"admin:".equals(mDeviceInfo.getVerify())) {
                    mRemoteInfo.getAuthorization().setVerify("");
                    mRemoteInfo.getAuthorization().setPassword(mDeviceInfo.getDevicePwd());
                    mRemoteInfo.getAuthorization().setUsername(mDeviceInfo.getDeviceUser());
                }
            }
            if (mRemoteInfo.getIPCam().getTfcardManager() != null) {
                // The record schedule is taken out of the model before serialization, so this
                // request does not carry it.
                mRemoteInfo.getIPCam().getTfcardManager().setTFcard_recordSchedule(null);
            }

            if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getSystemOperation() != null) {
                if (mRemoteInfo.getIPCam().getSystemOperation().getTimeSync() != null) {
                    // Set before the model is serialized, so the request carries it. Seconds
                    // since the epoch truncated to int, so 1700000000123 ms becomes
                    // "1700000000". UTC and local time receive the same value.
                    int currentTime = (int) (System.currentTimeMillis() / 1000);
                    mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setUTCTime("" + currentTime);
                    mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setLocalTime("" + currentTime);
                }
            }

            // Stays empty unless the fisheye branch builds JSON. An empty value afterwards means
            // "serialize the whole model as it is".
            String setDeviceJson = "";
            if (mRemoteInfo.getIPCam().getFisheyeSetting() != null) {
                // The fisheye section is dropped from the model when FixMode is null, and also
                // when FixParam is null.
                if (mRemoteInfo.getIPCam().getFisheyeSetting().getFixMode() == null) {
                    mRemoteInfo.getIPCam().setFisheyeSetting(null);
                } else if (mRemoteInfo.getIPCam().getFisheyeSetting().getFixParam() != null) {
                    try {
                        // Compares the fisheye section as serialized from the device's original
                        // JSON with the current one. Only if the two strings differ is the section
                        // sent; otherwise it is removed from the request.
                        RemoteInfo localRemoteInfo = JAGson.getInstance().fromJson(mDeviceInfoJson, RemoteInfo.class);
                        boolean isChange = !JAGson.getInstance().toJson(localRemoteInfo.getIPCam().getFisheyeSetting())
                                .equals(JAGson.getInstance().toJson(mRemoteInfo.getIPCam().getFisheyeSetting()));
                        JSONObject object = new JSONObject(JAGson.getInstance().toJson(mRemoteInfo));
                        JSONObject ipcamObject = object.optJSONObject("IPCam");
                        JSONObject fisheyeSettingObject = ipcamObject.optJSONObject("FisheyeSetting");
                        JSONArray fixParamJsonArray = fisheyeSettingObject.optJSONArray("FixParam");
                        if (!isChange) {
                            ipcamObject.remove("FisheyeSetting");
                        }else {
                            // Each FixParam entry has its six numbers cast to int, which truncates
                            // toward zero. For example, 512.7 becomes 512 and -3.9 becomes -3. A
                            // missing field reads as NaN from optDouble, and (int) NaN is 0.
                            for (int j = 0; j < fixParamJsonArray.length(); j++) {
                                JSONObject fixParamObject = fixParamJsonArray.optJSONObject(j);
                                fixParamObject.put("CenterCoordinateX", (int) fixParamObject.optDouble("CenterCoordinateX"));
                                fixParamObject.put("CenterCoordinateY", (int) fixParamObject.optDouble("CenterCoordinateY"));
                                fixParamObject.put("Radius", (int) fixParamObject.optDouble("Radius"));

                                fixParamObject.put("AngleX", (int) fixParamObject.optDouble("AngleX"));
                                fixParamObject.put("AngleY", (int) fixParamObject.optDouble("AngleY"));
                                fixParamObject.put("AngleZ", (int) fixParamObject.optDouble("AngleZ"));

                                fixParamJsonArray.put(j, fixParamObject);
                            }
                            fisheyeSettingObject.put("FixParam", fixParamJsonArray);
                            ipcamObject.put("FisheyeSetting", fisheyeSettingObject);
                        }

                        object.put("IPCam", ipcamObject);
                        setDeviceJson = object.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mRemoteInfo.getIPCam().setFisheyeSetting(null);
                }
                // If the fisheye JSON step threw, setDeviceJson is still empty here. It then falls
                // back to plain serialization of the model.
                if (setDeviceJson.length() == 0) {
                    setDeviceJson = JAGson.getInstance().toJson(mRemoteInfo);
                }
            } else {
                setDeviceJson = JAGson.getInstance().toJson(mRemoteInfo);
            }

            // Prunes the request by plain substring tests on the device's original JSON text, not
            // by structure. MotionRecord, DoorbellRingCustom and DoorbellRingEnabled are kept only
            // if the original text mentions them. IRCutFilterModeProperty is removed when it does
            // appear there. AudioVolume is removed unless the volume screen has returned.
            if (!TextUtils.isEmpty(mDeviceInfoJson)) {
                try {
                    JSONObject original = new JSONObject(setDeviceJson);
                    JSONObject originalIPCam = original.optJSONObject("IPCam");
                    // If IPCam or AlarmSetting is absent, the exception thrown on the next step is
                    // caught and printed. setDeviceJson then keeps its unpruned form.
                    JSONObject originalAlarmSetting = originalIPCam.optJSONObject("AlarmSetting");
                    JSONObject originalMotionDetection = originalAlarmSetting.optJSONObject("MotionDetection");
                    JSONObject originalPromptSounds = originalIPCam.optJSONObject("PromptSounds");
                    JSONObject originalModeSetting = originalIPCam.optJSONObject("ModeSetting");

                    if (originalMotionDetection != null) {
                        if (!mDeviceInfoJson.contains("MotionRecord")) {
                            originalMotionDetection.remove("MotionRecord");
                        }

                        originalAlarmSetting.put("MotionDetection", originalMotionDetection);
                        originalIPCam.put("AlarmSetting", originalAlarmSetting);
                    }

                    if (originalPromptSounds != null) {
                        if (!mDeviceInfoJson.contains("DoorbellRingCustom")) {
                            originalPromptSounds.remove("DoorbellRingCustom");
                        }
                        if (!mDeviceInfoJson.contains("DoorbellRingEnabled")) {
                            originalPromptSounds.remove("DoorbellRingEnabled");
                        }
                        originalIPCam.put("PromptSounds", originalPromptSounds);
                    }

                    if (originalModeSetting != null) {
                        if (mDeviceInfoJson.contains("IRCutFilterModeProperty")) {
                            originalModeSetting.remove("IRCutFilterModeProperty");
                        }

                        if (!mSetVolume) {
                            originalModeSetting.remove("AudioVolume");
                        }
                        originalIPCam.put("ModeSetting", originalModeSetting);
                    }

                    // Once the pruning above succeeds, the device's DeviceInfo block and the
                    // top-level CapabilitySet are not sent.
                    originalIPCam.remove("DeviceInfo");
                    original.remove("CapabilitySet");
                    original.put("IPCam", originalIPCam);
                    setDeviceJson = original.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Recording and alarm recording can only exist in one item
            if (mVideoSettingEnable && mVideoSettingItemInfo != null
                    && !mVideoSettingItemInfo.isCheckBoxEnable()) {
                try {
                    //Recording setting unchecked, so alarm recording and time recording are turned off
                    JSONObject original = new JSONObject(setDeviceJson);
                    JSONObject ipCamera = original.optJSONObject("IPCam");
                    JSONObject alarmSetting = ipCamera.optJSONObject("AlarmSetting");
                    JSONObject motionDetection = alarmSetting.optJSONObject("MotionDetection");
                    // Both flags are turned off only in the outgoing JSON; mRemoteInfo keeps its
                    // values. isSettingChange depends on this: it reports a change when the model
                    // still has either flag on.
                    motionDetection.put("Enabled", false);

                    JSONObject tfCardManager = ipCamera.optJSONObject("TfcardManager");
                    tfCardManager.put("TimeRecordEnabled", false);

                    setDeviceJson = original.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The json carries the device credentials, so only its length is logged
            Log.i(TAG, "onDataResult: ----->json length = " + setDeviceJson.length());
            // Sends the final JSON for the current connection and channel. Nothing is sent when
            // mRemoteInfo is null.
            RemoteHelper.setDeviceInfo(mConnectKey, mCurrentChannel, setDeviceJson);
        }
    }

    @Override
    protected void handleListData() {
        super.handleListData();
        // Walks backwards and removes everything except index 0, so removals do not shift the
        // indexes still to be visited. For example, a size of 5 removes indexes 4, 3, 2 and 1.
        for (int i = mBasicSettingData.size() - 1; i >= 1; i--) {
            mBasicSettingData.remove(i);
        }

        //Equipment sound
        SettingItemInfo voiceSettingInfo = JA_SettingItemRecyclerAdapter.addItem(3,
                getSourceString(SrcStringManager.SRC_deviceSettings_voice), "");
        voiceSettingInfo.setEnablePadding(true);
        // The sound row's checkbox reflects ModeSetting's audio flag at build time.
        voiceSettingInfo.setCheckBoxEnable(mRemoteInfo.getIPCam().getModeSetting().isAudioEnabled());
        mBasicSettingData.add(voiceSettingInfo);

        //Equipment prompt tone
        if (mRemoteInfo.getIPCam().getPromptSounds() != null) {
            // Stored in a field so that the prompt-tone result in onActivityResult can refresh
            // this row's on/off text.
            mPromptInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_prompt_sounds),
                    SettingUtil.getSwitchState(this, mRemoteInfo.getIPCam().getPromptSounds().isEnabled()),
                    getSourceString(SrcStringManager.SRC_prompt_sounds_content));
            mPromptInfo.setEnablePadding(true);
            mBasicSettingData.add(mPromptInfo);
        }

        //Set device volume
        if (mOriginalRemoteJson.contains("AudioVolume") && (mOriginalRemoteJson.contains("\"AudioInputVolume\"")
                || mOriginalRemoteJson.contains("\"AudioOutputVolume\""))) {
            // Shown only when the original JSON has AudioVolume plus at least one of the quoted
            // input or output volume keys.
            SettingItemInfo volumeInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devicesetting_device_volume), "",
                    getSourceString(SrcStringManager.SRC_devicesetting_device_volume_prompt));
            volumeInfo.setEnablePadding(true);
            mBasicSettingData.add(volumeInfo);
        }

        //Recording and alarm recording can only exist in one item
        SettingItemInfo infoManager = JA_SettingItemRecyclerAdapter.addItem(2,
                getSourceString(SrcStringManager.SRC_devicesetting_Motion_detection_management), "");
        infoManager.setEnablePadding(true);
        if (mOriginalRemoteJson.contains("\"TimeRecordEnabled\"")) {
            // Its content is the on/off text of TfcardManager's time-record flag, read from the
            // model.
            mTimeRecordManagerItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devicesetting_Time_recording_management),
                    SettingUtil.getSwitchState(this, mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled()),
                    getSourceString(SrcStringManager.SRC_devicesetting_Set_recording_schedule));
            mTimeRecordManagerItemInfo.setEnablePadding(true);
        }

        // Three layouts are possible. With no time-record row, only the motion row is added. With
        // a time row but mVideoSettingEnable off, both rows are added side by side. With it on, a
        // parent checkbox row is added, checked when motion or time recording is enabled, and the
        // two rows become its checkbox children.
        if (mTimeRecordManagerItemInfo == null) {
            mBasicSettingData.add(infoManager);
        } else {
            if (!mVideoSettingEnable) {
                mBasicSettingData.add(infoManager);
                mBasicSettingData.add(mTimeRecordManagerItemInfo);
            } else {
                mVideoSettingItemInfo = JA_SettingItemRecyclerAdapter.addItem(
                        3, getSourceString(SrcStringManager.SRC_devicesetting_record_setting), "");
                mVideoSettingItemInfo.setEnablePadding(true);
                boolean isSelect = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled()
                        || mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled();
                mVideoSettingItemInfo.setCheckBoxEnable(isSelect);
                mBasicSettingData.add(mVideoSettingItemInfo);

                // The list is reused and cleared, so building the rows again does not duplicate
                // the children.
                if (mVideoSettingList == null) {
                    mVideoSettingList = new ArrayList<>();
                } else {
                    mVideoSettingList.clear();
                }
                boolean isMotionEnable = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled();
                infoManager.setItemType(9);
                infoManager.setCheckBoxEnable(isMotionEnable);
                boolean isTimeRecordEnable = mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled();
                mTimeRecordManagerItemInfo.setItemType(9);
                mTimeRecordManagerItemInfo.setCheckBoxEnable(isTimeRecordEnable);

                // The order is fixed: motion at index 0 and time at index 1.
                // processVideoSettingSubItemStatus relies on this order.
                mVideoSettingList.add(infoManager);
                mTimeRecordManagerItemInfo.setContent("");
                mTimeRecordManagerItemInfo.setDescription("");
                mVideoSettingList.add(mTimeRecordManagerItemInfo);

                // The children are always kept in mVideoSettingList, but they are shown only when
                // the parent is checked. This lets handleVideoSetting insert them later.
                if (isSelect) {
                    mBasicSettingData.addAll(mVideoSettingList);
                }
            }
        }

        // tfcard
        SettingItemInfo sdCardSettingInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                getSourceString(SrcStringManager.SRC_devSettings_deviceStorage), "");
        sdCardSettingInfo.setEnablePadding(true);
        mBasicSettingData.add(sdCardSettingInfo);

        //Setting item to obtain the video service
        if (mOriginalRemoteJson.contains("\"Feature\"") && mOriginalRemoteJson.contains("\"Live\"")
                && mOriginalRemoteJson.contains("\"Record\"") && mRemoteInfo.getIPCam().getFeature() != null) {
            // Needs the quoted Feature, Live and Record keys plus a non-null Feature. The row is
            // checked if live or record is on. handleSaveSuccess broadcasts its state.
            mVideoService = JA_SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(SrcStringManager.SRC_devicesetting_video_service), "");
            mVideoService.setEnablePadding(true);
            boolean isChecked = mRemoteInfo.getIPCam().getFeature().isLive()
                    || mRemoteInfo.getIPCam().getFeature().isRecord();
            mVideoService.setCheckBoxEnable(isChecked);
            mBasicSettingData.add(mVideoService);
        }

        //Setting of equipment date format
        if (mOriginalRemoteJson.contains("\"dateFormat\"")) {
            // Goes into the time section, with SettingUtil's text for the device's current date
            // format.
            mDateFormatInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter),
                    SettingUtil.getOSDDateFormat(this,
                            mRemoteInfo.getIPCam().getSystemOperation().getDateFormat()), "");
            mDateFormatInfo.setEnablePadding(true);
            mTimeSettingData.add(mDateFormatInfo);
        }

        //Screen inversion
        if (mOriginalRemoteJson.contains("\"flipEnabled\"") || mOriginalRemoteJson.contains("\"mirrorEnabled\"")) {
            SettingItemInfo screenInversion = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devicesetting_screen_inversion), "");
            // Shown when the original JSON has either the flip or the mirror key.
            mAdvancedSettingData.add(screenInversion);
        }

        //Video image settings
        if (mOriginalRemoteJson.contains("\"ModeSetting\"")
                && (mRemoteInfo.getIPCam().getModeSetting().getDefinition() != null
                || mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode() != null
                || mRemoteInfo.getIPCam().getModeSetting().getImageStyle() != null)) {
            mVideoManagerItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings), "",
                    getSourceString(SrcStringManager.SRC_devicesetting_set_csc));
            mVideoManagerItemInfo.setEnablePadding(true);
            mAdvancedSettingData.add(mVideoManagerItemInfo);
        }

        //Power line frequency
        if (mRemoteInfo.getIPCam().getPowerLineFrequencyMode() > 0) {
            mVideoRateItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devSetting_acquisition), mRemoteInfo.getIPCam().getPowerLineFrequencyMode() + "HZ");
            mAdvancedSettingData.add(mVideoRateItemInfo);
        }

        //Privacy setting
        if (mOriginalRemoteJson.contains("devCoverSetting") && mRemoteInfo.getIPCam() != null
                && mRemoteInfo.getIPCam().getDevCoverSetting() != null
                && mRemoteInfo.getIPCam().getDevCoverSetting().size() > 0) {
            // Needs the key in the original text and a non-empty cover-setting list in the model.
            SettingItemInfo privacyInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_devicesetting_privacy_set), "");
            mAdvancedSettingData.add(privacyInfo);
        }

        //Device WiFi
        if (mOriginalRemoteJson.contains("\"wifiStationCanSet\"")
                && mRemoteInfo.getCapabilitySet().isWifiStationCanSet()) {
            // The WiFi row goes into the password section when the capability set allows station
            // changes. Otherwise, the password section keeps no WiFi row and gets the
            // password-module title instead.
            SettingItemInfo passwordEquipmentWifi = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI), "",
                    getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI));
            passwordEquipmentWifi.setEnablePadding(true);
            mPasswordSettingData.add(passwordEquipmentWifi);
        } else {
            mPasswordSettingTitle.setTitle(getSourceString(SrcStringManager.SRC_setting_password_module));
        }
    }

    @Override
    public void onItemClick(View view, final SettingItemInfo item, int position) {
        // Rows are dispatched by comparing their title with the localized string. Any row whose
        // title matches goes to that handler, including rows built by the base class.
        super.onItemClick(view, item, position);
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter))) { //Date display format
            handleDateFormat();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_prompt_sounds))) { //Equipment prompt tone
            handlePrompt();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_device_volume))) { //Device volume setting
            handleDeviceVolume();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_mode_select))) { //mode settings
            // The clicked row is kept so the dialog callback can update this exact row.
            mHomeModeInfo = item;
            handleHomeMode();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Motion_detection_management))) {
            handleMotionDetection(item, position);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Time_recording_management))) {
            handleTimeRecord(item, position);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage))) { //tf card
            handleDeviceStorage();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_screen_inversion))) { //Screen inversion
            handleScreenInversion();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_acquisition))) { //Power line frequency
            handleVideoRate();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction))) { //Video center correction
            handleVideoCenterCorrection();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set))) { //privacy
            handlePrivacySetting();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings))) {
            handleVideoSetting();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI))) { //wifi
            handleEquipmentWifi();
        }
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo item, int position) {
        super.onCheckBoxChange(view, item, position);
        // By the time this runs, the item's checkbox already holds its new state.
        final boolean isChecked = item.isCheckBoxEnable();
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_record_setting))) { //Recording setting
            handleVideoSetting(isChecked);
        }
    }

    /**
     * Shows or hides the child rows right after the parent row, in both mBasicSettingData and the
     * adapter data. If the parent is not in a list, its index is -1 and that list is left alone.
     */
    private void handleVideoSetting(boolean isChecked) {
        int indexBasic = -1;
        if (mBasicSettingData != null && !mBasicSettingData.isEmpty()) {
            indexBasic = mBasicSettingData.indexOf(mVideoSettingItemInfo);
        }
        int index = mAdapter.getData().indexOf(mVideoSettingItemInfo);

        if (!isChecked) {
            //remove all item
            SettingItemInfo itemInfo;
            // Each removal reports index + 1, because the next child then moves into that slot.
            // For example, with the parent at 3 and children at 4 and 5, both removals report 4.
            for (int i = 1; i < mVideoSettingList.size() + 1; i++) {
                itemInfo = mVideoSettingList.get(i - 1);
                if (indexBasic > -1 && mBasicSettingData != null) {
                    mBasicSettingData.remove(itemInfo);
                }
                if (index > -1 && mAdapter.getData().remove(itemInfo)) {
                    mAdapter.notifyItemRemoved(index + 1);
                }
            }
        } else {
            //add all item
            SettingItemInfo itemInfo;
            for (int i = 0; i < mVideoSettingList.size(); i++) {
                itemInfo = mVideoSettingList.get(i);
                // Children are inserted at parent + i + 1, so with the parent at 3 they land at 4
                // and 5. The contains checks stop a second check of the parent from adding them
                // twice.
                if (indexBasic > -1 && mBasicSettingData != null && !mBasicSettingData.contains(itemInfo)) {
                    mBasicSettingData.add(indexBasic + i + 1, itemInfo);
                }

                if (index > -1 && !mAdapter.getData().contains(itemInfo)) {
                    mAdapter.getData().add(index + i + 1, itemInfo);
                    mAdapter.notifyItemInserted(index + i + 1);
                }
            }
        }
    }

    /**
     * Offers three fixed format keys and preselects the device's current one. The choice is only
     * stored in the model and the row; setDeviceData later serializes it.
     */
    private void handleDateFormat() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "YYYYMMDD"), "YYYYMMDD");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "MMDDYYYY"), "MMDDYYYY");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "DDMMYYYY"), "DDMMYYYY");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getSystemOperation().getDateFormat());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String key, int position) {
                mRemoteInfo.getIPCam().getSystemOperation().setDateFormat(key);
                mDateFormatInfo.setContent(SettingUtil.getOSDDateFormat(JA_SingleSettingActivityV2.this, key));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDateFormatInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handlePrompt() {
        // Passes a JSON snapshot of the model. The prompt screen sends a whole model back under
        // "remote_json", which replaces mRemoteInfo.
        final String remoteJson = JAGson.getInstance().toJson(mRemoteInfo);

        Bundle bundle = new Bundle();
        bundle.putInt("act_type", JA_DeviceSettingManagerActivity.TYPE_ACT_PROMPT_TONE);
        bundle.putString("remote_json", remoteJson);
        bundle.putSerializable("device_info", mDeviceInfo);
        Intent intent = new Intent(this, JA_DeviceSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_PROMPT_TONE);
    }

    private void handleDeviceVolume() {
        Bundle bundle = new Bundle();
        // Passes the model itself. The volume screen returns only two integers, which
        // onActivityResult writes into the current model.
        bundle.putSerializable("remote_info", mRemoteInfo);
        Intent intent = new Intent(this, JA_AudioVolumeActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TIME_VOLUME);
    }

    /**
     * Offers the "inside" and "outside" keys and preselects the current convenient setting. Unlike
     * the other pickers, a choice here is sent to the device at once.
     */
    private void handleHomeMode() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getHomeMode(this, "inside"), "inside");
        mDialogFragment.addContentItem(SettingUtil.getHomeMode(this, "outside"), "outside");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getModeSetting().getConvenientSetting());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String key, int position) {
                // While a time sync is pending the choice is refused with the time-synchronization
                // toast. Otherwise the mode is sent to the device at once, mSettingSetup moves to
                // SETTING_SETUP_HOMEMODE and the loading dialog is shown.
                if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
                    JAToast.show(JA_SingleSettingActivityV2.this,
                            getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
                } else {
                    mRemoteInfo.getIPCam().getModeSetting().setConvenientSetting(key);
                    mHomeModeInfo.setContent(SettingUtil.getHomeMode(JA_SingleSettingActivityV2.this, key));
                    mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mHomeModeInfo));
                    // The time zone from TimeSync is converted to a string, and the stored device
                    // credentials go with the request.
                    RemoteHelper.setDeviceHomeMode(mConnectKey, mCurrentChannel, key,
                            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone() + "",
                            "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
                    mSettingSetup = SETTING_SETUP_HOMEMODE;
                    mSettingLoadingDialog.show();
                    isUseConvenientSetting = true;
                }
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleMotionDetection(SettingItemInfo item, int position) {
        //Alarm recording, if the selected, then the alarm recording and timed recording can only be one of them
        if (mVideoSettingEnable) {
            if (!mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled()) {
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setEnabled(true);
            }
            if (mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled()) {
                mRemoteInfo.getIPCam().getTfcardManager().setTimeRecordEnabled(false);
                //change another
                //get adjacent item
                List<SettingItemInfo> list = mAdapter.getData();
                SettingItemInfo nextItem = list.get(position + 1);
                if (nextItem.getTitle().equals(getSourceString(
                        SrcStringManager.SRC_devicesetting_Time_recording_management))) {
                    nextItem.setCheckBoxEnable(false);
                    mAdapter.notifyItemChanged(position + 1);
                }
            }

            if (!item.isCheckBoxEnable()) {
                item.setCheckBoxEnable(true);
                mAdapter.notifyItemChanged(position);
            }
            processVideoSettingSubItemStatus(true);
        }

        // Opens the motion screen with the current model and the device's original JSON. The
        // screen returns through request code 14 under "result_info".
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        bundle.putString("remote_source_json", mDeviceInfoJson);
        Intent intent = new Intent(this, JA_DeviceMotionSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 14);
    }

    private void handleTimeRecord(SettingItemInfo item, int position) {
        //Timing recording, if the selected, then the alarm recording and timed recording can only be one of them
        if (mVideoSettingEnable) {
            if (!mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled()) {
                mRemoteInfo.getIPCam().getTfcardManager().setTimeRecordEnabled(true);
            }
            if (mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled()) {
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setEnabled(false);
                //change another
                //get adjacent item
                List<SettingItemInfo> list = mAdapter.getData();
                SettingItemInfo preItem = list.get(position - 1);
                if (preItem.getTitle().equals(getSourceString(
                        SrcStringManager.SRC_devicesetting_Motion_detection_management))) {
                    preItem.setCheckBoxEnable(false);
                    mAdapter.notifyItemChanged(position - 1);
                }
            }

            if (!item.isCheckBoxEnable()) {
                item.setCheckBoxEnable(true);
                mAdapter.notifyItemChanged(position);
            }
            processVideoSettingSubItemStatus(false);
        }

        // Cleared before leaving for a sub-screen, as the storage and WiFi handlers also do.
        mIsResponseUpdateUI = false;
        Bundle bundle = new Bundle();
        bundle.putInt("act_type", JA_DeviceSettingManagerActivity.TYPE_ACT_TIME_RECORD);
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        Intent intent = new Intent(this, JA_DeviceSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TIME_RECODE);
    }

    private void handleDeviceStorage() {
        // Refused with the time-synchronization toast while a time sync is pending, like the
        // home-mode picker.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(this, getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
        } else {
            //SD card management
            mIsResponseUpdateUI = false;
            Bundle bundle = new Bundle();
            bundle.putSerializable("device_info", mDeviceInfo);
            Intent intent = new Intent(this, JA_TFCardSettingActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_TFCARD_FORMAT);
        }
    }

    private void handleScreenInversion() {
        // Sends a model snapshot. The returned JSON replaces mRemoteInfo in onActivityResult, and
        // no row is refreshed.
        final String remoteJson = JAGson.getInstance().toJson(mRemoteInfo);
        Bundle bundle = new Bundle();
        bundle.putInt("act_type", JA_DeviceSettingManagerActivity.TYPE_ACT_VIDEO_REVERSE);
        bundle.putString("remote_json", remoteJson);
        bundle.putSerializable("device_info", mDeviceInfo);
        Intent intent = new Intent(this, JA_DeviceSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_VIDEO_REVERSE);
    }

    /**
     * Keys "50" and "60" are parsed back to int. The current mode is turned into a string so the
     * matching key is preselected.
     */
    private void handleVideoRate() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem("50HZ", "50");
        mDialogFragment.addContentItem("60HZ", "60");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getPowerLineFrequencyMode() + "");
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String key, int position) {
                mRemoteInfo.getIPCam().setPowerLineFrequencyMode(Integer.valueOf(key));
                mVideoRateItemInfo.setContent(key + "HZ");
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mVideoRateItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleVideoCenterCorrection() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        // The result comes back as "remote_json" and is handed to updateUI.
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        Intent intent = new Intent(this, JA_AdjustCoordinateActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_COORDINATE);
    }

    private void handlePrivacySetting() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        // Like centre correction, the result is handed to updateUI.
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        Intent intent = new Intent(this, JA_PrivacyMaskActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_PRIVACY_MASK);
    }

    private void handleVideoSetting() {
        Bundle bundle = new Bundle();
        // The video-settings result, under "remote_json", also goes through updateUI.
        bundle.putInt("act_type", JA_DeviceSettingManagerActivity.TYPE_ACT_VIDEO_MANAGER);
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        Intent intent = new Intent(this, JA_DeviceSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_VIDEO_SETTING);
    }

    private void handleEquipmentWifi() {
        //Change WiFi
        Bundle bundle = new Bundle();
        mIsResponseUpdateUI = false;
        bundle.putSerializable("device_info", mDeviceInfo);
        // Passes only the device info and the IPCam DeviceInfo ID. It is started without a request
        // code, so nothing comes back through onActivityResult.
        bundle.putString("device_id", mRemoteInfo.getIPCam().getDeviceInfo().getID());
        Intent intent = new Intent(this, JA_DeviceWifiInfoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void handleSaveSuccess() {
        super.handleSaveSuccess();
        // Broadcasts locally only if the video-service row was built. The state is 1 when the row
        // is checked and -1 when not, tagged with mConnectKey.
        if (mVideoService != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ja_key_connect_message", mConnectKey);
            //Broadcast the state of the video service
            bundle.putInt("ja_key_video_service_state", mVideoService.isCheckBoxEnable() ? 1 : -1);
            Intent intent = new Intent("ja_key_video_service");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Checks exactly one child and unchecks the rest, using motion at index 0 and time at index 1.
     * For example, false gives [unchecked, checked]. It changes only the row objects; callers
     * redraw the rows.
     */
    private void processVideoSettingSubItemStatus(boolean isAlarmRecord) {
        if (mVideoSettingList != null && !mVideoSettingList.isEmpty()) {
            int index = isAlarmRecord ? 0 : 1;
            SettingItemInfo item;
            for (int i = 0; i < mVideoSettingList.size(); i++) {
                item = mVideoSettingList.get(i);
                item.setCheckBoxEnable(i == index);
            }
        }
    }

    @Override
    protected boolean isSettingChange() {
        // When the parent is unchecked and the base class sees no change, a change is still
        // reported if either recording flag is on in the model, because setDeviceData will turn
        // them off. For example, TimeRecordEnabled set to true returns true. If reading the flags
        // throws, the base result is used.
        if (mVideoSettingEnable && mVideoSettingItemInfo != null && !super.isSettingChange()) {
            if (!mVideoSettingItemInfo.isCheckBoxEnable()) {
                //Determine whether recording or alarm recording exists
                try {
                    return mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled()
                            || mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.isSettingChange();
    }
}
