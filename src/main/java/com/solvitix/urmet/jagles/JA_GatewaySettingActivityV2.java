/*
 * Shows and edits the settings of a gateway device, building on the base device-settings screen.
 * The base class loads the device's remote JSON, and handleListData turns it into list sections: a
 * trimmed basic section whose rows appear only when their keys are present in mOriginalRemoteJson,
 * and a per-camera channel section that takes the place of the advanced section. Taps open dialogs
 * or child screens, and their results are written back into mRemoteInfo in onActivityResult.
 * setDeviceData serializes mRemoteInfo and sends it with RemoteHelper.setGWDeviceInfo. A local
 * broadcast receiver, registered in initView and unregistered in onDestroy, renames channel rows
 * after a child screen changes a camera name.
 */
package com.solvitix.urmet.jagles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.R;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.ListDialogFragment;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.utils.SettingUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements OnItemChannelListener so that a signal path picked in the JA_SelectChannelDialog
 * comes back to onItemChannel.
 */
public class JA_GatewaySettingActivityV2 extends JA_DeviceSettingActivity implements JA_SelectChannelDialog.OnItemChannelListener {

    /**
     * Header row of the channel section; handleListData puts it back as the first element each
     * time the list is rebuilt.
     */
    protected SettingItemInfo mChannelSettingTitle;
    /**
     * Prompt-sound language choices reported by the device; it stays null if reading them throws,
     * and handleLanguage then offers a fixed pair instead.
     */
    private List<String> mTypeOption;
    private ListDialogFragment mDialogFragment;
    /**
     * Row objects kept as fields so that later results can update their text and refresh just that
     * adapter position.
     */
    private SettingItemInfo mLanguageInfo, mAlarmDoorInfo, mAlarmVoiceInfo, mCommunicationInfo;
    private JA_SelectChannelDialog mDialogCommunicationChannel;
    /**
     * Channel section: the title row followed by one row per camera, filled in handleListData.
     */
    private List<SettingItemInfo> mChannelSettingData;
    /**
     * Highest signal path number offered in the channel dialog, set once in initCommunication; 0
     * there means no rule has chosen a value yet.
     */
    private int mMaxSignalIndex = 0;
    private ChannelNameChangeReceiver mChangeReceiver;
    /**
     * Local broadcast action that ChannelNameChangeReceiver listens for; the two keys below name
     * its extras, the new name and the camera list index.
     */
    public static final String ACTION_UPDATE_LIST = "action_update_list";
    public static final String KEY_ACTION_UPDATE_DEVICE_NAME = "update_device_name";
    public static final String KEY_ACTION_UPDATE_CHANNEL = "update_channel";

    @Override
    protected void initView() {
        super.initView();
        // These lists and the dialog are created before initCommunication and receiver
        // registration, since later callbacks rely on them being non-null.
        mChannelSettingData = new ArrayList<>();
        mChannelSettingTitle = new SettingItemInfo();
        mChannelSettingTitle.setTitle(getSourceString(SrcStringManager.SRC_channel_choose));
        mChannelSettingTitle.setItemType(8);
        mPasswordSettingTitle.setTitle(getSourceString(SrcStringManager.SRC_setting_password_module));
        mDialogFragment = new ListDialogFragment();
        initCommunication();
        mChangeReceiver = new ChannelNameChangeReceiver();
        IntentFilter channelFilter = new IntentFilter(ACTION_UPDATE_LIST);
        // Registration goes through LocalBroadcastManager, so only broadcasts sent inside this app
        // with ACTION_UPDATE_LIST reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mChangeReceiver, channelFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeReceiver);
            // Nulling the field makes a second onDestroy pass skip unregistering.
            mChangeReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the screens started below.
        if (requestCode == REQUEST_CODE_TFCARD_FORMAT && resultCode == RESULT_OK) {
            isUseFormatTFCard = true;
        } else if (requestCode == REQUEST_CODE_FIRMWARE_UPDATE_FORMAT && resultCode == RESULT_OK) {
            isUseFirmwareUpdate = true;
        } else if (requestCode == REQUEST_CODE_ALERT_VOICE_TYPE && resultCode == RESULT_OK) {
            // Both flags default to false; they are applied only when the result carries extras.
            boolean bReset = false, isCustom = false;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                bReset = bundle.getBoolean("intent_alarm_enable");
                isCustom = bundle.getBoolean("intent_alarm_custom");
                // The enable flag drives the row text, open or close, while the custom flag is
                // stored only on the model.
                mRemoteInfo.getIPCam().getPromptSounds().setDoorbellRingEnabled(bReset);
                mRemoteInfo.getIPCam().getPromptSounds().setDoorbellRingCustom(isCustom);
                String text = getSourceString(SrcStringManager.SRC_play_close);
                if (bReset) {
                    text = getSourceString(SrcStringManager.SRC_play_open);
                }
                mAlarmDoorInfo.setContent(text);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mAlarmDoorInfo));
            }
        } else if (requestCode == REQUEST_CODE_ALERT_MOTION_TYPE && resultCode == RESULT_OK) {
            boolean bReset = false, isCustom = false;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                bReset = bundle.getBoolean("intent_alarm_enable");
                isCustom = bundle.getBoolean("intent_alarm_custom");
                mRemoteInfo.getIPCam().getPromptSounds().setMotionWarningTone(bReset);
                // Unlike the doorbell branch, the custom flag is stored as the string "custom" or
                // "default" rather than a boolean.
                mRemoteInfo.getIPCam().getPromptSounds().setWarningToneType(isCustom ? "custom" : "default");
                String text = getSourceString(SrcStringManager.SRC_play_close);
                if (bReset) {
                    text = getSourceString(SrcStringManager.SRC_play_open);
                }
                mAlarmVoiceInfo.setContent(text);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mAlarmVoiceInfo));
            }
        } else if (requestCode == REQUEST_CODE_TIME_VOLUME && resultCode == RESULT_OK) {
            // -1 marks a value the volume screen did not return; getInt's default is also -1, so a
            // missing key leaves that volume unchanged.
            int input = -1;
            int output = -1;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                input = bundle.getInt("input_value", -1);
                output = bundle.getInt("output_value", -1);
                if (input >= 0) {
                    mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().setAudioInputVolume(input);
                }
                if (output >= 0) {
                    mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().setAudioOutputVolume(output);
                }
            }
        }
    }

    /**
     * Reads the bundled country XML and then the default time zone to decide mMaxSignalIndex, the
     * number of signal paths the channel dialog lists.
     */
    private void initCommunication() {
        List<CountryInfo> countryList = new ArrayList<>();
        XmlResourceParser countryParser = getResources().getXml(R.xml.country);
        try {
            // Walks the pull parser event by event until END_DOCUMENT, collecting one CountryInfo
            // for each country_info start tag.
            while (countryParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (countryParser.getEventType() == XmlResourceParser.START_TAG && countryParser.getName().equals("country_info")) {
                    CountryInfo entry = new CountryInfo();
                    // Attributes are read by position: index 0 is used as the id and index 1 as
                    // the code.
                    String countryCode = countryParser.getAttributeValue(1);
                    // Keeps the code text before its first dot and prefixes "+"; a code "49.0"
                    // would become "+49".
                    String str = "+" + countryCode.substring(0, countryCode.indexOf("."));
                    entry.setId(countryParser.getAttributeValue(0));
                    entry.setNumber(str);
                    countryList.add(entry);
                }
                countryParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The parser is closed in finally, so parse and IO errors, which are only printed,
            // still release it and leave a partial list.
            countryParser.close();
        }
        // A DE entry in the list sets 13 here, before the time-zone rules, which may still replace
        // it.
        for (CountryInfo countryInfo : countryList) {
            if (countryInfo.getId().equals("DE")) {
                mMaxSignalIndex = 13;
            }
        }
        // raw time zone offset in hundredths of an hour
        int zoneOffset = TimeZone.getDefault().getRawOffset() / 36000;
        // Worked values: UTC+9:30 is 34,200,000 ms, and 34,200,000 / 36000 = 950, giving 13; UTC-5
        // gives -500 and UTC-10 gives -1000, both giving 11.
        if (zoneOffset == 0 || zoneOffset == 950 || zoneOffset == 1000) {
            mMaxSignalIndex = 13;
        } else if (zoneOffset == -500 || zoneOffset == -1000) {
            mMaxSignalIndex = 11;
        }
        // 14 is the fallback only when neither the country loop nor a listed offset set a value.
        if (mMaxSignalIndex == 0) {
            mMaxSignalIndex = 14;
        }
    }

    @Override
    protected boolean handleRemoteInfo(String data) {
        // Any payload that mentions the ChannelStatus key skips the base handling and returns
        // false.
        if (data.contains("\"ChannelStatus\""))
            return false;
        return super.handleRemoteInfo(data);
    }

    @Override
    protected void handleListData() {
        super.handleListData();
        // Removing index 1 until the size is 1 leaves only the section's first row; the index is
        // not advanced because each removal shifts the rest down.
        for (int i = 1; i < mBasicSettingData.size(); ) {
            mBasicSettingData.remove(i);
        }
        // After clear and re-adding the title, the channel section always starts from just its
        // header on each rebuild.
        mChannelSettingData.clear();
        mChannelSettingData.add(mChannelSettingTitle);
        for (int i = 1; i < mChannelSettingData.size(); ) {
            mChannelSettingData.remove(i);
        }
        // Presence checks run on the raw JSON text, so a row shows only when the device actually
        // reported that key, not merely when the model has a default value.
        if (mOriginalRemoteJson.contains("\"AudioEnabled\"")) {
            SettingItemInfo settingItemInfo = JA_SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_deviceSettings_voice), "");
            settingItemInfo.setEnablePadding(true);
            settingItemInfo.setCheckBoxEnable(mRemoteInfo.getIPCam().getModeSetting().isAudioEnabled());
            mBasicSettingData.add(settingItemInfo);
        }

        // Reading the options is wrapped in a try, so a missing PromptSounds object leaves
        // mTypeOption at its earlier value instead of failing the rebuild.
        try {
            mTypeOption = mRemoteInfo.getIPCam().getPromptSounds().getTypeOption();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mExceptSet holds titles to hide; a null set hides nothing.
        if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_prompt_sounds_text))) {
            if (mRemoteInfo.getIPCam().getPromptSounds() != null && mTypeOption != null) {
                mLanguageInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_prompt_sounds_text), SettingUtil.getLanguageValue(this, mRemoteInfo.getIPCam().getPromptSounds().getType()), getSourceString(SrcStringManager.SRC_select_the_language_content));
                mLanguageInfo.setEnablePadding(true);
                mBasicSettingData.add(mLanguageInfo);
            }
        }
        // The volume row needs the AudioVolume key plus at least one of the input or output keys.
        if (mOriginalRemoteJson.contains("AudioVolume") && (mOriginalRemoteJson.contains("\"AudioInputVolume\"") || mOriginalRemoteJson.contains("\"AudioOutputVolume\""))) {
            if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_devicesetting_device_volume))) {
                SettingItemInfo settingItemInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_device_volume), "", getSourceString(SrcStringManager.SRC_devicesetting_device_volume_prompt));
                settingItemInfo.setEnablePadding(true);
                mBasicSettingData.add(settingItemInfo);
            }

        }
        if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getPromptSounds() != null) {
            if (mOriginalRemoteJson.contains("DoorbellRingCustom") || mOriginalRemoteJson.contains("DoorbellRingEnabled")) {
                boolean bReset = mRemoteInfo.getIPCam().getPromptSounds().isDoorbellRingEnabled();
                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone))) {
                    mAlarmDoorInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone), bReset ? getSourceString(SrcStringManager.SRC_play_open) : getSourceString(SrcStringManager.SRC_play_close));
                    mAlarmDoorInfo.setEnablePadding(true);
                    mBasicSettingData.add(mAlarmDoorInfo);
                }
            }

        }
        if (mOriginalRemoteJson.contains("MotionWarningTone") && mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getPromptSounds() != null) {
            boolean bReset = mRemoteInfo.getIPCam().getPromptSounds().getMotionWarningTone();
            if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))) {
                mAlarmVoiceInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSetting_motion_tips), bReset ? getSourceString(SrcStringManager.SRC_play_open) : getSourceString(SrcStringManager.SRC_play_close));
                mAlarmVoiceInfo.setEnablePadding(true);
                mBasicSettingData.add(mAlarmVoiceInfo);
            }
        }

        if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage))) {
            SettingItemInfo settingItemInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceStorage), "");
            mBasicSettingData.add(settingItemInfo);
        }
        if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))) {
            SettingItemInfo settingItemInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate), "");
            mBasicSettingData.add(settingItemInfo);
        }
        // The signal path row is added only for a channel above 0, and it shows text such as
        // "<path label> 3".
        int channel = mRemoteInfo.getIPCam().getWirelessManager().getChannel();
        if (channel > 0) {
            mCommunicationInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_gwdeviceSetting_set_signal_path), getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path) + " " + channel, getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path_tip));
            mBasicSettingData.add(mCommunicationInfo);
        }
        // Per-camera rows appear only when the device reports more than one channel; the loop
        // stops at the smaller of getMaxChannel and the camera list size.
        if (mRemoteInfo.getIPCam().getChannelInfo() != null && mRemoteInfo.getIPCam().getChannelInfo().size() > 1) {
            int maxChannel = mRemoteInfo.getIPCam().getChannelManager().getMaxChannel();
            for (int i = 0; i < maxChannel; i++) {
                if (i >= mDeviceInfo.getCameraList().size())
                    break;
                SettingItemInfo settingItemInfo = JA_SettingItemRecyclerAdapter.addItem(2, mDeviceInfo.getCameraList().get(i).getName(), "");
                settingItemInfo.setEnablePadding(true);
                // The row stores the device's own channel number from ChannelInfo at the same
                // index; handleChannelItem later passes it on.
                settingItemInfo.setChannel(mRemoteInfo.getIPCam().getChannelInfo().get(i).getChannel());
                // Disabled channels are marked with setUnCheckStatus(true); enabled ones keep the
                // row default.
                if (!mRemoteInfo.getIPCam().getChannelInfo().get(i).isEnabled())
                    settingItemInfo.setUnCheckStatus(true);
                mChannelSettingData.add(settingItemInfo);
            }
        }
        // Swaps the base advanced section for the channel section, which goes at the end of
        // mTypeData.
        mTypeData.remove(mAdvancedSettingData);
        mTypeData.add(mChannelSettingData);
    }

    @Override
    protected void updateRecyclerView() {
        super.updateRecyclerView();
        // The base reset button label is changed to the reboot text, but only while it is visible.
        if (mRestTv.getVisibility() == View.VISIBLE)
            mRestTv.setText(SrcStringManager.SRC_devicesetting_reboot_device);
    }

    @Override
    protected void setDeviceData() {
        // Sets method to "set" on the shared model so that the serialized JSON is a write request.
        mRemoteInfo.setMethod("set");
        RemoteInfo.SystemOperationClass systemOperation = mRemoteInfo.getIPCam().getSystemOperation();
        if (systemOperation.getTimeSync() != null) {
            // Local and UTC times plus the IR-cut property are nulled before serialization, so
            // these values are not sent back to the device with the other settings.
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setLocalTime(null);
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setUTCTime(null);
        }
        if (mRemoteInfo.getIPCam().getModeSetting() != null && mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterModeProperty() != null) {
            mRemoteInfo.getIPCam().getModeSetting().setIRCutFilterModeProperty(null);
        }
        String jsonStr = JAGson.getInstance().toJson(mRemoteInfo);
        Log.i("JA_DeviceSettingActivity", "setDeviceSettings: ------>" + jsonStr);
        // mConnectKey and mCurrentIndex from the base class pick the connection and device the
        // JSON goes to.
        RemoteHelper.setGWDeviceInfo(mConnectKey, mCurrentIndex, jsonStr);
        // Reassigns the SystemOperation reference that was taken before serialization.
        mRemoteInfo.getIPCam().setSystemOperation(systemOperation);
    }

    @Override
    public void onItemChannel(View contentView, int position, JA_SelectChannelDialog.ItemInfo data, int index) {
        RemoteInfo.WirelessManagerClass wirelessManager = mRemoteInfo.getIPCam().getWirelessManager();
        // The dialog index is zero-based while path numbers start at 1: picking index 0 stores
        // channel 1 and shows "<path label> 1". The value only changes the model until
        // setDeviceData sends it.
        wirelessManager.setChannel(index + 1);
        mCommunicationInfo.setContent(getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path) + " " + (index + 1));
        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mCommunicationInfo));
    }

    @Override
    public void onItemClick(View view, SettingItemInfo itemInfo, int pos) {
        super.onItemClick(view, itemInfo, pos);
        // Rows are told apart by their localized titles, so each comparison uses the same
        // getSourceString key that was used to build the row.
        if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_prompt_sounds_text))) {//声音提示语言
            handleLanguage();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_device_volume))) {
            handleDeviceVolume();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage))) {
            handleDeviceStorage();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))) {
            handleFirmwareUpdate();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_gwdeviceSetting_set_signal_path))) {
            handleSignalSetting();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone))) {
            handleAlarmDoorbell();
        } else if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))) {
            handleAlarmMotion();
        }
        // Runs for every click, after any fixed-row handler; it acts only when the title matches a
        // camera name.
        handleChannelItem(itemInfo);
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo itemInfo, int pos) {
        super.onCheckBoxChange(view, itemInfo, pos);
    }

    private void handleLanguage() {
        // The dialog fragment is shared across openings, so old entries are cleared first to stop
        // options piling up.
        mDialogFragment.clearAdapter();
        if (mTypeOption != null) {
            for (String name : mTypeOption) {
                mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this, name), name);
            }
        } else {
            mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this, "chinese"), "chinese");
            mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this, "english"), "english");

        }
        // Pre-selects the device's current type; a chosen entry updates the model and the row
        // text, and nothing is sent until setDeviceData.
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getPromptSounds().getType());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View contentView, String name, int pos) {
                mRemoteInfo.getIPCam().getPromptSounds().setType(name);
                mLanguageInfo.setContent(SettingUtil.getLanguageValue(JA_GatewaySettingActivityV2.this, name));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mLanguageInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), "JA_DeviceSettingActivity");
    }

    private void handleDeviceVolume() {
        Bundle bundle = new Bundle();
        // The whole model is passed to the volume screen, which returns input_value and
        // output_value, read in onActivityResult.
        bundle.putSerializable("remote_info", mRemoteInfo);
        Intent intent = new Intent(this, JA_AudioVolumeActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TIME_VOLUME);
    }

    private void handleDeviceStorage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        Intent intent = new Intent(this, JA_TFCardSettingActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TFCARD_FORMAT);
    }

    private void handleFirmwareUpdate() {
        // mIsResponseUpdateUI is cleared before each child screen is opened from here, as in the
        // other launch helpers.
        mIsResponseUpdateUI = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        Intent intent = new Intent(this, JA_GateWayFirmwareUpgradeActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_FIRMWARE_UPDATE_FORMAT);
    }

    private void handleSignalSetting() {
        // While a time sync is pending a message is shown instead of the channel dialog.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(this, getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
        } else {
            showCommunicationChannelDialog();
        }
    }

    private void handleAlarmDoorbell() {//event type is 105
        mIsResponseUpdateUI = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        // The child screen gets the current model as JSON and the raw device JSON, while f_type
        // selects the alarm kind; the motion variant below uses 5 and a different request code.
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        bundle.putString("remote_source_json", mRemoteJson);
        bundle.putInt("f_type", 105);
        Intent intent = new Intent(this, JA_AlarmVoiceCustomActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ALERT_VOICE_TYPE);
    }

    private void handleAlarmMotion() {
        mIsResponseUpdateUI = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        bundle.putString("remote_source_json", mRemoteJson);
        bundle.putInt("f_type", 5);
        Intent intent = new Intent(this, JA_AlarmVoiceCustomActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ALERT_MOTION_TYPE);
    }

    private void handleChannelItem(SettingItemInfo itemInfo) {
        // Uses the same bounds as the channel rows in handleListData, so only titles of rows that
        // were actually built can match.
        if (mRemoteInfo.getIPCam().getChannelInfo() != null && mRemoteInfo.getIPCam().getChannelInfo().size() > 1) {
            int maxChannel = mRemoteInfo.getIPCam().getChannelManager().getMaxChannel();
            for (int i = 0; i < maxChannel; i++) {
                if (i >= mDeviceInfo.getCameraList().size())
                    break;
                if (itemInfo.getTitle().equals(mDeviceInfo.getCameraList().get(i).getName())) {
                    Bundle bundle = new Bundle();
                    // Passes the channel stored on the row, not the loop index, since the two can
                    // differ.
                    bundle.putInt("device_channel", itemInfo.getChannel());
                    bundle.putSerializable("device_info", mDeviceInfo);
                    Intent intent = new Intent(this, JA_GatewayChannelSettingActivityV2.class);
                    intent.putExtras(bundle);
                    // startActivity is used without a result; a rename made on that screen returns
                    // through ACTION_UPDATE_LIST instead.
                    startActivity(intent);
                    mIsResponseUpdateUI = false;
                }
            }
        }
    }

    @Override
    protected void handleReset() {
        // The reset action opens the base reboot flow with a restart prompt rather than a factory
        // reset.
        handleRebootDevice(getSourceString(SrcStringManager.SRC_devicesetting_restart_device_prompt));
    }

    /**
     * Holds one parsed country entry; this class reads only its id, in the country loop of
     * initCommunication.
     */
    private static class CountryInfo {
        private String id;
        private String number;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    private void showCommunicationChannelDialog() {
        // The dialog is created once, with this activity as its listener, and reused on later
        // openings.
        if (mDialogCommunicationChannel == null) {
            mDialogCommunicationChannel = new JA_SelectChannelDialog(this);
            mDialogCommunicationChannel.setOnItemChannelListener(this);
        }
        // The dialog's view fields are set up after show() on every opening, so the header and
        // confirm color are applied again each time.
        mDialogCommunicationChannel.show();
        mDialogCommunicationChannel.mSelectLine.setVisibility(View.VISIBLE);
        mDialogCommunicationChannel.mSelectTv.setText(getSourceString(SrcStringManager.SRC_gwdeviceSetting_choose_signal_path));
        mDialogCommunicationChannel.mConfirmTv.setTextColor(getResources().getColor(R.color.src_c1));
        List<JA_SelectChannelDialog.ItemInfo> dataList = new ArrayList<>();
        int currentChannel = mRemoteInfo.getIPCam().getWirelessManager().getChannel();
        // Builds entries 1 through mMaxSignalIndex; with 13, the list runs from "<path label> 1"
        // to "<path label> 13", and the current path is shown in the highlight color.
        for (int i = 1; i < mMaxSignalIndex + 1; i++) {
            JA_SelectChannelDialog.ItemInfo itemInfo = new JA_SelectChannelDialog.ItemInfo();
            itemInfo.setTitle(getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path) + " " + i);
            if (i == currentChannel) {
                itemInfo.setTitleColor(getResources().getColor(R.color.src_c1));
            } else {
                itemInfo.setTitleColor(getResources().getColor(R.color.src_text_c3));
            }
            dataList.add(itemInfo);
        }
        mDialogCommunicationChannel.setData(dataList);
        // Scroll and selection positions are zero-based, so current channel 5 maps to position 4.
        mDialogCommunicationChannel.onScrollItem(currentChannel - 1);
        mDialogCommunicationChannel.setPosition(currentChannel - 1);
        mDialogCommunicationChannel.setUnClickItemColor(getResources().getColor(R.color.src_text_c3));
    }


    /**
     * Updates the stored camera name and the matching list row when a rename broadcast arrives.
     */
    private class ChannelNameChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && ACTION_UPDATE_LIST.equals(intent.getAction())) {
                String deviceName = intent.getStringExtra(KEY_ACTION_UPDATE_DEVICE_NAME);
                int pos = intent.getIntExtra(KEY_ACTION_UPDATE_CHANNEL, -1);
                // Both extras must be present: an empty name or a missing index (-1) ends the
                // handler.
                if (!TextUtils.isEmpty(deviceName) && pos != -1 ) {
                    try {
                        // The index selects a camera in mDeviceInfo; the row is then found by that
                        // camera's old name, because rows store names, not list indexes.
                        CameraInfo cameraInfo = mDeviceInfo.getCameraList().get(pos);
                        String name = cameraInfo.getName();

                        List<SettingItemInfo> infoList = mAdapter.getData();
                        // Searches from the last row backwards and stops at the first match, so if
                        // several rows share the old name only the lowest one is renamed.
                        for (int i = infoList.size() -1; i >=0;i--) {
                            SettingItemInfo info = infoList.get(i);
                            if(info.getTitle().equals(name)) {
                                // The camera object and the row are renamed together, so later
                                // title matches in handleChannelItem use the new name.
                                cameraInfo.setName(deviceName);
                                info.setTitle(deviceName);
                                mAdapter.notifyItemChanged(i);
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
