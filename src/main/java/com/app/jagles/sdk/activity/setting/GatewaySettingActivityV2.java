/*
 * Gateway device settings screen built on DeviceSettingActivity. After the base class parses the
 * device's JSON reply, it reshapes the setting list into a basic section and a per-channel
 * section. Each entry appears only when its key is in the raw reply and its title is not in
 * mExceptSet. Clicks are routed by comparing item titles with localized strings, and each opens a
 * dialog or sub-screen whose result is written into mRemoteInfo and shown on the matching item.
 * setDeviceData serializes mRemoteInfo and sends it to the gateway, initView fixes the allowed
 * signal-path range once, and a local broadcast renames channel entries while the screen lives.
 */
package com.app.jagles.sdk.activity.setting;

import com.solvitix.urmet.jagles.JA_AudioVolumeActivity;
import com.solvitix.urmet.jagles.JA_GateWayFirmwareUpgradeActivity;
import com.solvitix.urmet.jagles.JA_SelectChannelDialog;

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
import com.app.jagles.sdk.adapter.SettingItemRecyclerAdapter;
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
 * Implements the channel-dialog listener so the signal-path dialog reports the picked position
 * back through onItemChannel.
 */
public class GatewaySettingActivityV2 extends DeviceSettingActivity implements JA_SelectChannelDialog.OnItemChannelListener {

    /**
     * Per-channel section: it always starts with mChannelSettingTitle, followed by one item per
     * channel. handleListData rebuilds it and puts it into mTypeData in place of the advanced
     * section.
     */
    private List<SettingItemInfo> mChannelSettingData;
    protected SettingItemInfo mChannelSettingTitle;
    private ListDialogFragment mDialogFragment;
    /**
     * These items are kept as fields so dialog and result callbacks can change their content and
     * find their adapter position with indexOf. Each is set only when handleListData actually adds
     * that item.
     */
    private SettingItemInfo mLanguageInfo;
    private SettingItemInfo mCommunicationInfo;
    private JA_SelectChannelDialog mDialogCommunicationChannel;
    /**
     * Local broadcast action handled by ChannelNameChangeReceiver. The two keys below carry an
     * index into the camera list and the new name for that channel.
     */
    public final static String ACTION_UPDATE_LIST = "action_update_list";
    public final static String KEY_ACTION_UPDATE_CHANNEL = "update_channel";
    public final static String KEY_ACTION_UPDATE_DEVICE_NAME = "update_device_name";
    private ChannelNameChangeReceiver mChangeReceiver;
    /**
     * Highest signal path offered in the dialog. It is 0 until initCommunication sets it to 11, 13
     * or 14.
     */
    private int mMaxSignalIndex = 0;
    private SettingItemInfo mAlarmDoorInfo;
    private SettingItemInfo mAlarmVoiceInfo;
    /**
     * Prompt-sound language ids reported by the device. While null, the language entry is not
     * added and handleLanguage falls back to two fixed ids.
     */
    private List<String> mTypeOption;

    @Override
    protected void initView() {
        super.initView();
        mChannelSettingData = new ArrayList<>();
        mChannelSettingTitle = new SettingItemInfo();
        mChannelSettingTitle.setTitle(getSourceString(SrcStringManager.SRC_channel_choose));
        mChannelSettingTitle.setItemType(8);
        mPasswordSettingTitle.setTitle(getSourceString(SrcStringManager.SRC_setting_password_module));
        mDialogFragment = new ListDialogFragment();
        // The signal limit is computed here once per screen, before any list data is built.
        initCommunication();
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // process arrive. It is unregistered in onDestroy.
        mChangeReceiver = new ChannelNameChangeReceiver();
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_LIST);
        LocalBroadcastManager.getInstance(this).registerReceiver(mChangeReceiver, filter);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (mChangeReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeReceiver);
            // Nulling the field makes the check above skip a receiver that is already
            // unregistered.
            mChangeReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes pair with the screens started below. Storage and firmware results only
        // set a flag.
        if (requestCode == REQUEST_CODE_TFCARD_FORMAT && resultCode == RESULT_OK) {
            isUseFormatTFCard = true;
            return;
        }
        if (requestCode == REQUEST_CODE_FIRMWARE_UPDATE_FORMAT && resultCode == RESULT_OK) {
            isUseFirmwareUpdate = true;
            return;
        }
        if (requestCode == REQUEST_CODE_ALERT_VOICE_TYPE && resultCode == RESULT_OK){
            // Both extras default to false when missing. The list label follows only the enabled
            // flag; the custom flag is stored in mRemoteInfo for the next send.
            Bundle extras = data.getExtras();
            if (extras != null) {
                boolean settingState = extras.getBoolean("intent_alarm_enable");
                boolean alarm_custom = extras.getBoolean("intent_alarm_custom");
                mRemoteInfo.getIPCam().getPromptSounds().setDoorbellRingEnabled(settingState);
                mRemoteInfo.getIPCam().getPromptSounds().setDoorbellRingCustom(alarm_custom);
                String doorTitle = getSourceString(SrcStringManager.SRC_play_close);
                if (settingState){
                    doorTitle = getSourceString(SrcStringManager.SRC_play_open);
                }
                mAlarmDoorInfo.setContent(doorTitle);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mAlarmDoorInfo));
            }
            return;
        }
        if (requestCode == REQUEST_CODE_ALERT_MOTION_TYPE && resultCode == RESULT_OK){
            Bundle extras = data.getExtras();
            if (extras != null) {
                boolean settingState = extras.getBoolean("intent_alarm_enable");
                boolean alarm_custom = extras.getBoolean("intent_alarm_custom");
                mRemoteInfo.getIPCam().getPromptSounds().setMotionWarningTone(settingState);
                // The motion result stores the custom flag as the string "custom" or "default" in
                // WarningToneType rather than as a boolean.
                String strAlarm = "default";
                if (alarm_custom){
                    strAlarm = "custom";
                }
                mRemoteInfo.getIPCam().getPromptSounds().setWarningToneType(strAlarm);
                String alarmVoiceTitle = getSourceString(SrcStringManager.SRC_play_close);
                if (settingState){
                    alarmVoiceTitle = getSourceString(SrcStringManager.SRC_play_open);
                }
                mAlarmVoiceInfo.setContent(alarmVoiceTitle);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mAlarmVoiceInfo));
            }
            return;
        }
        if (requestCode == REQUEST_CODE_TIME_VOLUME && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            if (bundle == null){
                return;
            }
            // -1 marks a value the volume screen did not return. Only values of 0 or above
            // overwrite the stored volume, and no list item is refreshed for this result.
            int audioInputVolume = bundle.getInt("input_value", -1);
            int audioOutputVolume = bundle.getInt("output_value", -1);
            if (audioInputVolume >= 0){
                mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().setAudioInputVolume(audioInputVolume);
            }
            if (audioOutputVolume >= 0){
                mRemoteInfo.getIPCam().getModeSetting().getAudioVolume().setAudioOutputVolume(audioOutputVolume);
            }
        }
    }

    private void initCommunication() {
        List<CountryInfo>  cl = new ArrayList<>();
        // Walks the pull-parser events of R.xml.country until END_DOCUMENT, adding one CountryInfo
        // for each country_info start tag.
        XmlResourceParser xrp = getResources().getXml(R.xml.country);
        try {
            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                    if(xrp.getName().equals("country_info")){
                        CountryInfo ci = new CountryInfo();
                        // Attributes are read by position: index 1 is the number text and index 0
                        // the id. The number is cut at the first '.' and prefixed with '+', so
                        // "49.0" becomes "+49". Every value must therefore contain a '.'.
                        String strNo = xrp.getAttributeValue(1);
                        strNo = "+"+ strNo.substring(0,strNo.indexOf("."));
                        ci.setId(xrp.getAttributeValue(0));
                        ci.setNumber(strNo);
                        cl.add(ci);
                    }
                }
                xrp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the parser is released even when parsing stops on an
            // exception; cl then holds the entries read so far.
            xrp.close();
        }
       // Only the parsed resource is checked here. One entry with id "DE" is enough to set the
       // limit.
       for (CountryInfo c:cl){
            if (c.getId().equals("DE")){
                //德国信号路数最大13
                mMaxSignalIndex = 13;
            }
        }
       // getRawOffset is in milliseconds and excludes daylight saving, so dividing by 36000 gives
       // hundredths of an hour. UTC+10 gives 36,000,000 / 36000 = 1000, UTC+9:30 gives 950 and
       // UTC-5 gives -500; integer division drops any remainder.
       int raw = TimeZone.getDefault().getRawOffset()/36000;
       // Runs after the country check and overrides it: offsets 0, 1000 and 950 give 13, and -1000
       // and -500 give 11. Any other offset keeps the earlier value, and the 14 fallback below
       // applies only if nothing matched.
       switch (raw){
           case 0:
           case 1000:
           case 950:
               mMaxSignalIndex = 13;
               break;
           case -1000:
           case -500:
               mMaxSignalIndex = 11;
               break;
       }
       if (mMaxSignalIndex == 0){//默认信号路数最大14
           mMaxSignalIndex = 14;
       }
    }

    @Override
    protected boolean handleRemoteInfo(String result) {
        // Replies carrying a "ChannelStatus" key are answered with false here and never reach the
        // base handler.
        if (result.contains("\"ChannelStatus\"")){
            return false;
        }
        return super.handleRemoteInfo(result);
    }

    @Override
    protected void handleListData() {
        // super fills the sections first. Everything after index 0 of the basic section is then
        // dropped, so the gateway items added below replace the base ones. The loop runs backward
        // so each removal leaves the indexes still to visit unchanged.
        super.handleListData();
        for (int i = mBasicSettingData.size() - 1;i >= 1;--i){
            mBasicSettingData.remove(i);
        }
        // The channel section is reset to just its title before the channel items are appended
        // again.
        mChannelSettingData.clear();
        mChannelSettingData.add(mChannelSettingTitle);
        for (int i = 1;i < mChannelSettingData.size();i++){
            mChannelSettingData.remove(i);
        }

        // Presence checks read the raw reply text, so a key counts even when its value is false or
        // empty. The parsed mRemoteInfo supplies the values shown.
        if (mOriginalRemoteJson.contains("\"AudioEnabled\"")){
            //语音对话
            SettingItemInfo setting_voice = SettingItemRecyclerAdapter.addItem(3,getSourceString(SrcStringManager.SRC_deviceSettings_voice),"");
            setting_voice.setEnablePadding(true);
            setting_voice.setCheckBoxEnable(mRemoteInfo.getIPCam().getModeSetting().isAudioEnabled());
            mBasicSettingData.add(setting_voice);
        }
        // getPromptSounds() can be null here; the exception is caught and mTypeOption keeps its
        // previous value, which is null on the first load.
        try {
            mTypeOption = mRemoteInfo.getIPCam().getPromptSounds().getTypeOption();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Each optional entry is skipped when its localized title is in mExceptSet; a null
        // mExceptSet hides nothing.
        if ((mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_prompt_sounds_text))) && mRemoteInfo.getIPCam().getPromptSounds() != null && mTypeOption != null){
            //提示音 --语言
            mLanguageInfo = SettingItemRecyclerAdapter.addItem(2,getSourceString(SrcStringManager.SRC_prompt_sounds_text),SettingUtil.getLanguageValue(this,mRemoteInfo.getIPCam().getPromptSounds().getType()), getSourceString(SrcStringManager.SRC_select_the_language_content));
            mLanguageInfo.setEnablePadding(true);
            mBasicSettingData.add(mLanguageInfo);
        }
        // The volume entry needs "AudioVolume" plus at least one of the quoted input or output
        // volume keys.
        if (mOriginalRemoteJson.contains("AudioVolume") && (mOriginalRemoteJson.contains("\"AudioInputVolume\"") || mOriginalRemoteJson.contains("\"AudioOutputVolume\""))){
            if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_devicesetting_device_volume))){
                // 设备音量
                SettingItemInfo deviceVolumeInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_device_volume), "",getSourceString(SrcStringManager.SRC_devicesetting_device_volume_prompt));
                deviceVolumeInfo.setEnablePadding(true);
                mBasicSettingData.add(deviceVolumeInfo);
            }

        }
        if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getPromptSounds() != null) {
            if (mOriginalRemoteJson.contains("DoorbellRingCustom") || mOriginalRemoteJson.contains("DoorbellRingEnabled")) {
                boolean doorbellRingEnabled = mRemoteInfo.getIPCam().getPromptSounds().isDoorbellRingEnabled();
                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone))){
                    mAlarmDoorInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone), getSourceString(doorbellRingEnabled ? SrcStringManager.SRC_play_open : SrcStringManager.SRC_play_close));
                    mAlarmDoorInfo.setEnablePadding(true);
                    mBasicSettingData.add(mAlarmDoorInfo);
                }

            }

            if ( mOriginalRemoteJson.contains("MotionWarningTone") &&  mRemoteInfo.getIPCam() != null  &&  mRemoteInfo.getIPCam().getPromptSounds() != null ){
                boolean motionWarningTone = mRemoteInfo.getIPCam().getPromptSounds().getMotionWarningTone();//移动提示音
                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))){
                    mAlarmVoiceInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSetting_motion_tips), getSourceString(motionWarningTone ? SrcStringManager.SRC_play_open : SrcStringManager.SRC_play_close));
                    mAlarmVoiceInfo.setEnablePadding(true);
                    mBasicSettingData.add(mAlarmVoiceInfo);
                }

            }
        }
        // The storage and update entries depend only on mExceptSet, not on the reply.
        if(mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage))){
            //存储空间
            SettingItemInfo deviceSto = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceStorage), "");
            mBasicSettingData.add(deviceSto);
        }
        if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))){
            //设备升级
            SettingItemInfo deviceUpdate = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate), "");
            mBasicSettingData.add(deviceUpdate);
        }
        // 设备信号
        int channel = mRemoteInfo.getIPCam().getWirelessManager().getChannel();
        // A channel of 0 or less adds no signal item, so the signal dialog cannot be opened from
        // the list and mCommunicationInfo is not replaced.
        if (channel > 0){
            mCommunicationInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_gwdeviceSetting_set_signal_path), getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path)+" "+channel,getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path_tip));
            mBasicSettingData.add(mCommunicationInfo);
        }
        // 通道设备
        if (mRemoteInfo.getIPCam().getChannelInfo() != null && mRemoteInfo.getIPCam().getChannelInfo().size() > 1) {
            // Index i reads both the camera list and the channel-info list, so both must hold at
            // least getMaxChannel() entries. The item title is the camera name, which onItemClick
            // and the receiver later match on, and disabled channels are marked unchecked.
            int maxChannel = mRemoteInfo.getIPCam().getChannelManager().getMaxChannel();
            for (int i = 0; i < maxChannel; i++) {
                SettingItemInfo channelItem = SettingItemRecyclerAdapter.addItem(2, mDeviceInfo.getCameraList().get(i).getName(),"");
                channelItem.setEnablePadding(true);
                channelItem.setChannel(mRemoteInfo.getIPCam().getChannelInfo().get(i).getChannel());
                if(!mRemoteInfo.getIPCam().getChannelInfo().get(i).isEnabled()){
                    channelItem.setUnCheckStatus(true);
                }
                mChannelSettingData.add(channelItem);
            }
        }
        // Swaps the advanced section for the channel section in the list of sections the base
        // class displays.
        mTypeData.remove(mAdvancedSettingData);
        mTypeData.add(mChannelSettingData);
    }

    @Override
    protected void updateRecyclerView() {
        super.updateRecyclerView();
        // The reset label is changed only when the base class shows it. It then reads as a reboot,
        // which matches handleReset below.
        if (mRestTv.getVisibility() == View.VISIBLE){
            mRestTv.setText(SrcStringManager.SRC_devicesetting_reboot_device);
        }
    }

    @Override
    protected void setDeviceData() {
        // Switching the method to "set" lets the same object that held the read reply serve as the
        // write request.
        mRemoteInfo.setMethod("set");
        RemoteInfo.SystemOperationClass systemOperation = mRemoteInfo.getIPCam().getSystemOperation();
        // The time-sync times and the IR-cut property are nulled before serialization so the
        // request carries no values for them.
        if (systemOperation.getTimeSync() != null) {
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setLocalTime(null);
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setUTCTime(null);
        }
        if (mRemoteInfo.getIPCam().getModeSetting() != null
                && mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterModeProperty() != null) {
            mRemoteInfo.getIPCam().getModeSetting().setIRCutFilterModeProperty(null);
        }
        String deviceJson = JAGson.getInstance().toJson(mRemoteInfo);
        Log.i("DeviceSettingActivity", "setDeviceSettings: ------>" + deviceJson);
        RemoteHelper.setGWDeviceInfo(mConnectKey, mCurrentIndex, deviceJson);
        // Re-attaches the SystemOperation captured at the start. The IR-cut property is not put
        // back and stays null on mRemoteInfo.
        mRemoteInfo.getIPCam().setSystemOperation(systemOperation);
    }

    @Override
    public void onItemChannel(View view, int position, JA_SelectChannelDialog.ItemInfo itemInfo, int channel) {
        RemoteInfo.WirelessManagerClass wirelessManager = mRemoteInfo.getIPCam().getWirelessManager();
        // Dialog positions are zero-based while signal paths start at 1, so position 4 is stored
        // as path 5 and shown as the label followed by 5. The value stays in mRemoteInfo until
        // setDeviceData sends it.
        wirelessManager.setChannel(channel + 1);
        mCommunicationInfo.setContent(getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path) + ' ' + (channel + 1));
        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mCommunicationInfo));
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, final int position) {
        // Items are identified by their displayed text: each branch compares the title with the
        // current localized string.
        super.onItemClick(view, item, position);
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_prompt_sounds_text))) {
            handleLanguage();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_device_volume))){
            handleDeviceVolume();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage))) {
            handleDeviceStorage();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))) {
            handleFirmwareUpdate();
        }else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_gwdeviceSetting_set_signal_path))) {
            //handle SignalSetting
            handleSignalSetting();
        }else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone))) {
            // 门铃提示音
            handleAlarmDoorbell();
        }else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))) {
            // 移动帧检测到提示音
            handleAlarmMotion();
        }

        // Runs after the dispatch on every click. It opens a channel screen only when the title
        // equals a camera name.
        handleChannelItem(item);
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo item, int position) {
        super.onCheckBoxChange(view, item, position);
    }

    private void handleLanguage() {
        // The same fragment is reused on every opening, so its old entries are cleared before the
        // options are added again.
        mDialogFragment.clearAdapter();
        if (mTypeOption != null){
            for (String type : mTypeOption) {
                mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this,type), type);
            }
        }else {
            mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this,"chinese"), "chinese");
            mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this,"english"), "english");
        }
        // Preselects the language the device currently reports. A pick stores its id in
        // mRemoteInfo and shows its localized name on the list item.
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getPromptSounds().getType());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String id, int position) {
                mRemoteInfo.getIPCam().getPromptSounds().setType(id);
                mLanguageInfo.setContent(SettingUtil.getLanguageValue(GatewaySettingActivityV2.this,id));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mLanguageInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), "DeviceSettingActivity");

    }

    private void handleDeviceVolume(){
        Bundle bundle = new Bundle();
        // The volume screen receives the whole mRemoteInfo. Its result comes back to
        // onActivityResult under REQUEST_CODE_TIME_VOLUME.
        bundle.putSerializable("remote_info",mRemoteInfo);
        Intent intent = new Intent(this, JA_AudioVolumeActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TIME_VOLUME);
    }

    private void handleDeviceStorage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        Intent intent = new Intent(this, TFCardSettingActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TFCARD_FORMAT);
    }

    private void handleFirmwareUpdate() {
        // mIsResponseUpdateUI is cleared before leaving, as for the alarm and channel screens.
        mIsResponseUpdateUI = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        Intent intent = new Intent(this, JA_GateWayFirmwareUpgradeActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_FIRMWARE_UPDATE_FORMAT);
    }

    private void handleSignalSetting() {
        // While a time sync is pending, the dialog is not opened and a toast is shown instead.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC){
            JAToast.show(this,getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
            return;
        }
        showCommunicationChannelDialog();
    }

    private void handleAlarmDoorbell() {
        mIsResponseUpdateUI = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        bundle.putString("remote_source_json", mRemoteJson);
        // AlarmVoiceCustomActivity gets the current settings as JSON and as the raw reply, plus
        // f_type to set its mode. Its result comes back under REQUEST_CODE_ALERT_VOICE_TYPE here
        // and REQUEST_CODE_ALERT_MOTION_TYPE for the motion tone.
        bundle.putInt("f_type", 105);
        Intent intent = new Intent(this, AlarmVoiceCustomActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ALERT_VOICE_TYPE);
    }

    private void handleAlarmMotion() {
        mIsResponseUpdateUI = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", mDeviceInfo);
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        bundle.putString("remote_source_json", mRemoteJson);
        // Same as handleAlarmDoorbell except for f_type and the request code, which sends the
        // result to the motion branch of onActivityResult.
        bundle.putInt("f_type", 5);
        Intent intent = new Intent(this, AlarmVoiceCustomActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ALERT_MOTION_TYPE);
    }

    private void handleChannelItem(SettingItemInfo item) {
        //处理通道数
        if (mRemoteInfo.getIPCam().getChannelInfo() != null && mRemoteInfo.getIPCam().getChannelInfo().size() > 1) {
            int maxChannel = mRemoteInfo.getIPCam().getChannelManager().getMaxChannel();
            for (int i = 0; i < maxChannel; i++) {
                if (item.getTitle().equals(mDeviceInfo.getCameraList().get(i).getName())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("device_channel",item.getChannel());
                    bundle.putSerializable("device_info", mDeviceInfo);
                    Intent intent = new Intent(this, GatewayChannelSettingActivityV2.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    mIsResponseUpdateUI = false;
                }
            }
        }
    }

    @Override
    protected void handleReset() {
        handleRebootDevice(getSourceString(SrcStringManager.SRC_devicesetting_restart_device_prompt));
    }

    private void showCommunicationChannelDialog() {
        // Created once and reused, with this activity as its selection listener.
        if (mDialogCommunicationChannel == null) {
            mDialogCommunicationChannel = new JA_SelectChannelDialog(this);
            mDialogCommunicationChannel.setOnItemChannelListener(this);
        }
        mDialogCommunicationChannel.show();
        // The dialog's title line, title text and confirm color are set after show().
        mDialogCommunicationChannel.mSelectLine.setVisibility(View.VISIBLE);
        mDialogCommunicationChannel.mSelectTv.setText(getSourceString(SrcStringManager.SRC_gwdeviceSetting_choose_signal_path));
        mDialogCommunicationChannel.mConfirmTv.setTextColor(getResources().getColor(R.color.src_c1));
        List<JA_SelectChannelDialog.ItemInfo> data = new ArrayList<>();
        int channel = mRemoteInfo.getIPCam().getWirelessManager().getChannel();
        // Builds entries for paths 1 through mMaxSignalIndex, so a limit of 13 gives 13 entries.
        // The current path uses src_c1 and all others src_text_c3.
        for (int i = 1; i < (mMaxSignalIndex + 1); ++i) {
            JA_SelectChannelDialog.ItemInfo info = new JA_SelectChannelDialog.ItemInfo();
            info.setTitle(getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path) + ' ' + i);
            if (i == channel){
                info.setTitleColor(getResources().getColor(R.color.src_c1));
            }else {
                info.setTitleColor(getResources().getColor(R.color.src_text_c3));
            }
            data.add(info);
        }
        mDialogCommunicationChannel.setData(data);
        // Scrolls to and selects position channel - 1, so path 1 is position 0; onItemChannel adds
        // the 1 back.
        mDialogCommunicationChannel.onScrollItem(channel -1);
        mDialogCommunicationChannel.setPosition(channel -1);
        mDialogCommunicationChannel.setUnClickItemColor(getResources().getColor(R.color.src_text_c3));
    }

    /**
     * One parsed entry of the country resource. initCommunication decides using only the id.
     */
    private static class CountryInfo{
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

    private class ChannelNameChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION_UPDATE_LIST.equals(intent.getAction())){
                String name = intent.getStringExtra(KEY_ACTION_UPDATE_DEVICE_NAME);
                int currentChannel = intent.getIntExtra(KEY_ACTION_UPDATE_CHANNEL,-1);
                // Both a non-empty name and a channel index are needed. A missing index defaults
                // to -1 and the broadcast is ignored.
                if (!TextUtils.isEmpty(name) && currentChannel != -1){
                    try {
                        // The index selects a camera in mDeviceInfo. An out-of-range index or any
                        // other failure is caught below, and the broadcast then changes nothing.
                        CameraInfo cameraInfo = mDeviceInfo.getCameraList().get(currentChannel);
                        String titleName = cameraInfo.getName();
                        List<SettingItemInfo> data = mAdapter.getData();
                        // Searches from the end because channel items sit at the tail of the
                        // adapter data, so a basic item with the same title is not matched first.
                        // The loop stops at the first match.
                        for (int index = data.size() - 1;index >= 0;--index){
                            SettingItemInfo settingItemInfo = data.get(index);
                            if (settingItemInfo.getTitle().equals(titleName)){
                                // The camera model is renamed only when a list item with its old
                                // name exists.
                                cameraInfo.setName(name);
                                settingItemInfo.setTitle(name);
                                mAdapter.notifyItemChanged(index);
                                break;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
