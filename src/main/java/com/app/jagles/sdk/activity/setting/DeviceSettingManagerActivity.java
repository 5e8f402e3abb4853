/*
 * Shows one of six device-setting lists. The list is chosen by an integer in the launch intent and
 * built from a device configuration JSON string parsed into a RemoteInfo model. updateUI rebuilds
 * the rows for the chosen variant. Check-box and row clicks then edit the model in place, open a
 * shared list dialog, or start child screens, several of them new instances of this same activity
 * in another variant. Each child returns updated JSON, which onActivityResult feeds back through
 * updateUI, and on back this screen serializes its own model as its result. Rows are told apart by
 * comparing their titles with localized strings, so titles must stay unique within a variant.
 */
package com.app.jagles.sdk.activity.setting;

import com.solvitix.urmet.jagles.JA_DeviceInfoActivity;
import com.solvitix.urmet.jagles.JA_DeviceModifyPasswordActivity;
import com.solvitix.urmet.jagles.JA_DeviceWifiInfoActivity;
import com.solvitix.urmet.jagles.JA_PrivacyMaskActivity;
import com.solvitix.urmet.jagles.JA_RecordScheduleActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.adapter.SettingItemRecyclerAdapter;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.dialog.ListDialogFragment;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.SettingUtil;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.util.ArrayList;
import java.util.List;
import com.solvitix.urmet.jagles.JA_TimeZoneActivity;
import com.solvitix.urmet.jagles.JA_AdjustCoordinateActivity;

/**
 * 设备设置管理器
 */

public class DeviceSettingManagerActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnCheckBoxChangeListener, SettingItemRecyclerAdapter.OnItemClickListener {

    private static final String TAG = "DeviceSettingManager";
    /**
     * Intent extra keys shared by the launcher and by this screen when it starts another instance
     * of itself; BUNDLE_REMOTE_JSON also carries the edited configuration back in the result.
     */
    public static final String BUNDLE_ACT_TYPE = "act_type";
    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    public static final String BUNDLE_DEVICE_INFO = "device_info";

    /**
     * Used both as the request code for the password screen and as the result code that makes
     * onActivityResult close this screen too.
     */
    protected static final int SETTING_SETUP_MODIFY_PWD = 0x12;


    public static final int TYPE_ACT_PROMPT_TONE = 0x01; //设备告警音
    public static final int TYPE_ACT_ADVANCED_MANAGER = 0x02; //高级设置
    public static final int TYPE_ACT_SAVING_TIME = 0x03; //夏令时管理
    public static final int TYPE_ACT_TIME_RECORD = 0x04; //定时录像
    public static final int TYPE_ACT_VIDEO_MANAGER = 0x05; //视频管理
    public static final int TYPE_ACT_VIDEO_REVERSE = 0x06; //视频翻转

    /**
     * Request codes for child screens; onActivityResult pairs each with the result code it
     * accepts, RESULT_OK for most and 10 for the time-zone picker.
     */
    private static final int REQUEST_CODE_TIMEZONE = 0x0A;
    private static final int REQUEST_CODE_SAVING_TIME = 0x0B;
    private static final int REQUEST_CODE_TIME_RECODE = 0x0C;
    private static final int REQUEST_CODE_VIDEO_SETTING = 0x0D;
    private static final int REQUEST_CODE_COORDINATE = 0x0E;
    private static final int REQUEST_CODE_PRIVACY_MASK = 0x0F;

    /**
     * One of the TYPE_ACT_* values, read once in initBase; it selects the title, the rows built by
     * updateUI and how the check-box and click callbacks behave.
     */
    private int typeAct;
    private DeviceInfo mDeviceInfo;

    /**
     * When false, its default, the time-record variant adds the recording switch and a separator
     * above the schedule row.
     */
    protected boolean mVideoSettingEnable;
    /**
     * Message codes for mHandler: OFF hides the refresh spinner, ON shows it.
     */
    private static final int WHAT_REFRESH_OFF = 0;
    private static final int WHAT_REFRESH_ON = 1;

    /**
     * Spinner changes go through this handler's message queue; initView posts ON and each updateUI
     * run posts OFF, also after a parse failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH_OFF:
                    mRefreshLayout.setRefreshing(false);
                    break;
                case WHAT_REFRESH_ON:
                    mRefreshLayout.setRefreshing(true);
                    break;
            }
        }
    };
    /**
     * Raw configuration JSON from the launch intent; updateUI also searches its text for key names
     * to decide which optional rows exist.
     */
    private String remoteJson;
    /**
     * Parsed model that every edit on this screen changes in place; it is serialized again to
     * start child screens and to form this screen's result.
     */
    private RemoteInfo mRemoteInfo;
    /**
     * Rows handed to the adapter; the callbacks later read and change rows through
     * mAdapter.getData() and look up positions in it.
     */
    private List<SettingItemInfo> mData;
    private SettingItemRecyclerAdapter mAdapter;
    /**
     * Row references kept so dialog and result handlers can change a row's content and refresh
     * only that row, found by index lookup.
     */
    private SettingItemInfo mTimeZoneItemInfo;
    private SettingItemInfo mDeviceInformationItemInfo;
    private SettingItemInfo mDSTManagerItemInfo;
    private SettingItemInfo mDateFormatInfo;
    /**
     * Title row plus the fixed region rows of the daylight-saving variant, kept so the switch can
     * append them again after they were removed.
     */
    private List<SettingItemInfo> mDSTCountryItemList;
    private SettingItemInfo mSavingTimeSwitchItemInfo;
    private SettingItemInfo mTimeRecordManagerItemInfo;
    private SettingItemInfo mClarityItemInfo;
    private SettingItemInfo mIRCutFilterItemInfo;
    private SettingItemInfo mImageStyleItemInfo;
    private SettingItemInfo mVideoManagerItemInfo;
    /**
     * One list dialog reused by every handle* method; each clears its items and replaces its
     * listener before showing it.
     */
    private ListDialogFragment mDialogFragment;
    @BindView(R.id.rv_setting_manager)
    JARecyclerView mRecyclerView;
    @BindView(R.id.srl_setting_manager)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Title row plus one row per prompt-sound language, kept so turning the alert tone back on can
     * append them again.
     */
    private List<SettingItemInfo> mLanguageItemList;

    private List<SettingItemInfo> mMotionItemList;
    private List<SettingItemInfo> mMotionItemItemList;
    private SettingItemInfo mMotionSensitivityInfo;
    private SettingItemInfo mVideoRateItemInfo;

    /**
     * Order matters: views are bound before initView uses them, and initBase reads the extras that
     * setTitle and updateUI depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_manager_layout);
        ButterKnife.bind(this);
        initBase();
        initView();
        updateUI(remoteJson);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the variant, the configuration JSON and the device info from the launch extras, and
     * creates mData before initView's decoration can index into it.
     */
    private void initBase() {
        typeAct = (int) getIntent().getExtras().get(BUNDLE_ACT_TYPE);
        remoteJson = (String) getIntent().getExtras().get(BUNDLE_REMOTE_JSON);
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().get(BUNDLE_DEVICE_INFO);
        mData = new ArrayList<>();
    }

    /**
     * Wires the adapter callbacks to this activity and styles each row from its own padding flag,
     * with a divider under every row. Pull-to-refresh is disabled, yet the spinner is switched on
     * so it shows until updateUI finishes.
     */
    private void initView() {
        setTitle();
        mDialogFragment = new ListDialogFragment();
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int i) {
                return mData.get(i).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int i) {
                return true;
            }
        }));
        mRefreshLayout.setEnabled(false);
        mHandler.sendEmptyMessage(WHAT_REFRESH_ON);
    }

    // item types passed to addItem: 0 title, 2 item, 3 switch, 6 separator
    private void updateUI(String remoteJson) {
        // Parses the JSON anew and rebuilds mData for the current variant, so a later call with a
        // child's returned JSON replaces both the model and the rows.
        try {
            mRemoteInfo = JAGson.getInstance().fromJson(remoteJson, RemoteInfo.class);
            mData.clear();
            switch (typeAct) {
                case TYPE_ACT_PROMPT_TONE:
                    // Rows in this variant: index 0 is the alert switch, 1 the language title, 2
                    // onward one row per language key; the language rows are shown only while the
                    // alert tone is on.
                    boolean switchStatus = mRemoteInfo.getIPCam().getPromptSounds().isEnabled();
                    SettingItemInfo alertSwitchInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devicesetting_device_alert_tone), SettingUtil.getSwitchState(this, switchStatus), "");
                    alertSwitchInfo.setCheckBoxEnable(mRemoteInfo.getIPCam().getPromptSounds().isEnabled());
                    alertSwitchInfo.setEnablePadding(true);
                    mData.add(alertSwitchInfo);
                    mLanguageItemList = new ArrayList<>();
                    SettingItemInfo languageItemInfo = SettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_select_the_language_content), getSourceString(SrcStringManager.SRC_select_the_language_content), "");
                    mLanguageItemList.add(languageItemInfo);
                    // Language keys come from the device's option list; when the device sends
                    // none, Chinese and English are offered.
                    List<String> typeOption = mRemoteInfo.getIPCam().getPromptSounds().getTypeOption();
                    if (typeOption != null) {
                        //非null循环添加到设备语音中去
                        for (String key : typeOption) {
                            SettingItemInfo item = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getLanguageValue(this, key), "");
                            item.setKey(key);
                            item.setNextIcon(false);
                            mLanguageItemList.add(item);
                        }
                    } else {
                        //添加默认中文 英文
                        SettingItemInfo cn = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getLanguageValue(this, "chinese"), "");
                        cn.setKey("chinese");
                        cn.setNextIcon(false);
                        SettingItemInfo en = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getLanguageValue(this, "english"), "");
                        en.setKey("english");
                        en.setNextIcon(false);
                        mLanguageItemList.add(cn);
                        mLanguageItemList.add(en);
                    }
                    if (switchStatus) {
                        for (SettingItemInfo info : mLanguageItemList) {
                            mData.add(info);
                        }
                        // Marks the language row whose key equals the current prompt type; indexes
                        // 0 and 1 are skipped because they hold the switch and the title. With no
                        // current type, no row is marked.
                        for (int i = 0; i < mData.size(); i++) {
                            if (i >= 2) {
                                if (mRemoteInfo.getIPCam().getPromptSounds().getType() == null) break;
                                boolean selected = mRemoteInfo.getIPCam().getPromptSounds().getType().equals(mData.get(i).getKey());
                                mData.get(i).setSuccessIcon(selected);
                            }
                        }
                    }
                    break;
                case TYPE_ACT_ADVANCED_MANAGER:
                    // Advanced rows beyond device information and time zone are optional and shown
                    // only when the device reports the matching setting; onItemClick later matches
                    // each row by its title.
                    mDeviceInformationItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_device_information), "");
                    mData.add(mDeviceInformationItemInfo);
                    // Time zone offset from the device, shown through handleTimeStr, e.g. 130
                    // appears as GMT +1:30.
                    int offsetTime = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone();
                    mTimeZoneItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_setting_select_time), handleTimeStr(offsetTime), getSourceString(SrcStringManager.SRC_setting_time_zone));
                    mTimeZoneItemInfo.setEnablePadding(true);
                    mData.add(mTimeZoneItemInfo);
                    // The daylight-saving row appears only when a DST block with a non-empty
                    // country exists; its content shows the on/off state.
                    if (mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null && !TextUtils.isEmpty(mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry())) {
                        boolean dstEnabled = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().isEnabled();
                        mDSTManagerItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSetting_daylightTime), SettingUtil.getSwitchState(this, dstEnabled));
                        mDSTManagerItemInfo.setEnablePadding(true);
                        mData.add(mDSTManagerItemInfo);
                    }
                    // Presence is tested on the raw JSON text, so the row shows only when the
                    // device sent that key at all.
                    if (remoteJson.contains("\"dateFormat\"")) {
                        mDateFormatInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter),
                                SettingUtil.getOSDDateFormat(this, mRemoteInfo.getIPCam().getSystemOperation().getDateFormat()), "");
                        mDateFormatInfo.setEnablePadding(true);
                        mData.add(mDateFormatInfo);
                    }
                    // The video and image row needs the mode block plus at least one of
                    // definition, IR-cut mode or image style.
                    if (remoteJson.contains("\"ModeSetting\"")) {
                        if (mRemoteInfo.getIPCam().getModeSetting().getDefinition() != null
                                || mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode() != null
                                || mRemoteInfo.getIPCam().getModeSetting().getImageStyle() != null) {
                            mVideoManagerItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings), "", getSourceString(SrcStringManager.SRC_devicesetting_set_csc));
                            mVideoManagerItemInfo.setEnablePadding(true);
                            mData.add(mVideoManagerItemInfo);
                        }
                    }
                    // The frequency row needs a positive mode value and shows it with HZ appended,
                    // e.g. 50 becomes 50HZ.
                    if (mRemoteInfo.getIPCam().getPowerLineFrequencyMode() > 0) {
                        mVideoRateItemInfo = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_devSetting_acquisition),
                                mRemoteInfo.getIPCam().getPowerLineFrequencyMode() + "HZ");
                        mData.add(mVideoRateItemInfo);
                    }
                    // The privacy mask row needs the key in the text and also a non-empty cover
                    // list in the parsed model.
                    if (remoteJson.contains("devCoverSetting") && mRemoteInfo.getIPCam() != null
                            && mRemoteInfo.getIPCam().getDevCoverSetting() != null
                            && mRemoteInfo.getIPCam().getDevCoverSetting().size() > 0) {
                        SettingItemInfo mPrivacyMaskItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devicesetting_privacy_set), "");
                        mData.add(mPrivacyMaskItemInfo);
                    }
                    SettingItemInfo mItemSeparator00 = SettingItemRecyclerAdapter.addItem(6, "", "");
                    mData.add(mItemSeparator00);
                    // When the device info's monopoly value is "1", the user name and password
                    // rows are left out; otherwise a fixed user name row and a password row are
                    // shown.
                    if (!TextUtils.isEmpty(mDeviceInfo.getMonopoly()) && mDeviceInfo.getMonopoly().equals("1")) {
                    } else {
                        SettingItemInfo mUserNameItemInfo = SettingItemRecyclerAdapter.addItem(false, 2, getSourceString(SrcStringManager.SRC_addDevice_user_name), "admin");
                        mUserNameItemInfo.setEnablePadding(true);
                        mData.add(mUserNameItemInfo);
                        SettingItemInfo mPasswordItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_password), "");
                        mData.add(mPasswordItemInfo);
                        mData.add(mItemSeparator00);
                    }
                    // The Wi-Fi row requires the capability key in the text and a true capability
                    // flag.
                    if (remoteJson.contains("\"wifiStationCanSet\"") && mRemoteInfo.getCapabilitySet().isWifiStationCanSet()) {
                        SettingItemInfo mDeviceWifiInfoItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI), "", getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI));
                        mDeviceWifiInfoItemInfo.setEnablePadding(true);
                        mData.add(mDeviceWifiInfoItemInfo);
                    }

                    break;
                case TYPE_ACT_TIME_RECORD:
                    if (!mVideoSettingEnable) {
                        // The recording switch appears only when the device sent that key; its
                        // state comes from the TF-card block.
                        if (remoteJson.contains("\"TimeRecordEnabled\"")) {
                            SettingItemInfo mSavingTimeSwitchInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devSetting_timeVideo), "");
                            mSavingTimeSwitchInfo.setCheckBoxEnable(mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled());
                            mSavingTimeSwitchInfo.setEnablePadding(true);
                            mData.add(mSavingTimeSwitchInfo);
                        }
                        SettingItemInfo mItemSeparator11 = SettingItemRecyclerAdapter.addItem(6, "", "");
                        mData.add(mItemSeparator11);
                    }
                    // The schedule row is always present; any click in this variant opens the
                    // schedule screen.
                    SettingItemInfo mScheduleProgramItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_video_schedule), "");
                    mScheduleProgramItemInfo.setEnablePadding(true);
                    mData.add(mScheduleProgramItemInfo);

                    break;
                case TYPE_ACT_VIDEO_MANAGER:
                    // Each video row needs its own field; the clarity row also needs a non-empty
                    // definition string.
                    if (mRemoteInfo.getIPCam().getModeSetting() != null&&!TextUtils.isEmpty(mRemoteInfo.getIPCam().getModeSetting().getDefinition())) {
                        mClarityItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_clarity), SettingUtil.getDefinitionLongValue(this, mRemoteInfo.getIPCam().getModeSetting().getDefinition()), getSourceString(SrcStringManager.SRC_clarity_content));
                        mClarityItemInfo.setEnablePadding(true);
                        mData.add(mClarityItemInfo);
                    }

                    if (mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode() != null) {
                        mIRCutFilterItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_mode), SettingUtil.getIRCutFilterValue(this, mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode()), getSourceString(SrcStringManager.SRC_set_video_color));
                        // If auto is the only IR-cut option the device offers, the row loses its
                        // next arrow, and onItemClick then ignores clicks on it.
                        if(mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterModeProperty()!=null){
                            List<String> opt = mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterModeProperty().getOpt();
                            if(opt!=null&&opt.size()==1&&"auto".equals(opt.get(0))){
                                mIRCutFilterItemInfo.setNextIcon(false);
                            }
                        }
                        mIRCutFilterItemInfo.setEnablePadding(true);
                        mData.add(mIRCutFilterItemInfo);
                    }
                    if (mRemoteInfo.getIPCam().getModeSetting().getImageStyle() != null) {
                        mImageStyleItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_image_style),
                                SettingUtil.getImageStyleValue(this, mRemoteInfo.getIPCam().getModeSetting().getImageStyle()),
                                getSourceString(SrcStringManager.SRC_set_video_color_style));
                        mImageStyleItemInfo.setEnablePadding(true);
                        mData.add(mImageStyleItemInfo);
                    }
                    break;
                case TYPE_ACT_SAVING_TIME:
                    // Rows in this variant: index 0 is the DST switch, 1 the title, 2 to 9 the
                    // eight fixed regions in the order added here, with Germany at index 2.
                    boolean savingTimeEnabled = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().isEnabled();
                    mSavingTimeSwitchItemInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devSetting_daylightTime), "");
                    mSavingTimeSwitchItemInfo.setCheckBoxEnable(savingTimeEnabled);
                    mData.add(mSavingTimeSwitchItemInfo);
                    mDSTCountryItemList = new ArrayList<>();
                    SettingItemInfo title = SettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_devicesetting_Choose_daylight_saving_time), "");
                    mDSTCountryItemList.add(title);

                    SettingItemInfo item00 = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getDaylightSavingTimeCountry(this, "Germany"), "");
                    item00.setNextIcon(false);
                    item00.setKey("Germany");
                    mDSTCountryItemList.add(item00);
                    SettingItemInfo item = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getDaylightSavingTimeCountry(this, "Netherlands"), "");
                    item.setNextIcon(false);
                    item.setKey("Netherlands");
                    mDSTCountryItemList.add(item);
                    SettingItemInfo item1 = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getDaylightSavingTimeCountry(this, "Poland"), "", "");
                    item1.setNextIcon(false);
                    item1.setKey("Poland");
                    mDSTCountryItemList.add(item1);
                    SettingItemInfo item2 = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getDaylightSavingTimeCountry(this, "Iran"), "");
                    item2.setNextIcon(false);
                    item2.setKey("Iran");
                    mDSTCountryItemList.add(item2);
                    SettingItemInfo item3 = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getDaylightSavingTimeCountry(this, "Israel"), "");
                    item3.setNextIcon(false);
                    item3.setKey("Israel");
                    mDSTCountryItemList.add(item3);
                    SettingItemInfo item4 = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getDaylightSavingTimeCountry(this, "Greenland"), "");
                    item4.setNextIcon(false);
                    item4.setKey("Greenland");
                    mDSTCountryItemList.add(item4);
                    SettingItemInfo item5 = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getDaylightSavingTimeCountry(this, "Washington"), "");
                    item5.setNextIcon(false);
                    item5.setKey("Washington");
                    mDSTCountryItemList.add(item5);
                    SettingItemInfo item6 = SettingItemRecyclerAdapter.addItem(2, SettingUtil.getDaylightSavingTimeCountry(this, "Canberra"), "");
                    item6.setNextIcon(false);
                    item6.setKey("Canberra");
                    mDSTCountryItemList.add(item6);

                    // Region rows are shown only while DST is on; the row whose key equals the
                    // device's country gets the check mark.
                    if (savingTimeEnabled) {
                        String country = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry();
                        for (SettingItemInfo info : mDSTCountryItemList) {
                            mData.add(info);
                        }
                        for (int i = 0; i < mData.size(); i++) {
                            if (i >= 2) {
                                boolean selected = country.equals(mData.get(i).getKey());
                                mData.get(i).setSuccessIcon(selected);
                            }
                        }
                        // The device value default has no row of its own, so it is shown as the
                        // first region row, index 2.
                        if (country.equals("default")) {
                            mData.get(2).setSuccessIcon(true);
                        }
                    }
                    break;
                case TYPE_ACT_VIDEO_REVERSE:
                    SettingItemInfo mInfo0 = SettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_devicesetting_selcet_type), "");
                    mData.add(mInfo0);
                    if (remoteJson.contains("\"flipEnabled\"")) {
                        SettingItemInfo mReversalUpDownInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devicesetting_reversal_up_down), "");
                        mReversalUpDownInfo.setCheckBoxEnable(mRemoteInfo.getIPCam().getVideoManager().isFlipEnabled());
                        mData.add(mReversalUpDownInfo);
                    }
                    if (remoteJson.contains("\"mirrorEnabled\"")) {
                        SettingItemInfo mReversalLeftRightInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devicesetting_reversal_left_right), "");
                        mReversalLeftRightInfo.setCheckBoxEnable(mRemoteInfo.getIPCam().getVideoManager().isMirrorEnabled());
                        mData.add(mReversalLeftRightInfo);
                    }
                    break;
            }
            // Hands over the rows built so far and hides the spinner.
            mAdapter.setItemData(mData);
            mHandler.sendEmptyMessage(WHAT_REFRESH_OFF);
        } catch (Exception e) {
            e.printStackTrace();
            mAdapter.setItemData(mData);
            mHandler.sendEmptyMessage(WHAT_REFRESH_OFF);
        }
    }

    /**
     * Applies a toggled switch to the model; the switch is identified by its title and its new
     * state is taken from the item's check-box flag. For the prompt-tone and DST switches, turning
     * on appends the saved option rows and re-marks the current choice; turning off trims the list
     * back to its first row.
     */
    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int pos) {
        Log.d(TAG, "onCheckBoxChange: ----->" + info.getTitle() + "--" + info.isCheckBoxEnable());
        boolean isChecked = info.isCheckBoxEnable();
        switch (typeAct) {
            case TYPE_ACT_PROMPT_TONE:
                if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_device_alert_tone))) {
                    mRemoteInfo.getIPCam().getPromptSounds().setEnabled(isChecked);
                    if (isChecked) {
                        for (SettingItemInfo info1 : mLanguageItemList) {
                            mAdapter.getData().add(info1);
                        }
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (i >= 2) {
                                if (mRemoteInfo.getIPCam().getPromptSounds().getType() == null) break;
                                boolean selected = mRemoteInfo.getIPCam().getPromptSounds().getType().equals(mAdapter.getData().get(i).getKey());
                                mAdapter.getData().get(i).setSuccessIcon(selected);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Removes the last row until one remains; i-- keeps the loop going while
                        // rows are removed, so 4 rows take three removals and the loop ends with
                        // only the switch row.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().size() > 1) {
                                mAdapter.removeItem(mAdapter.getData().size() - 1);
                                i--;
                            }
                        }
                    }
                }
                break;
            case TYPE_ACT_TIME_RECORD:
                if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_timeVideo))) {
                    mRemoteInfo.getIPCam().getTfcardManager().setTimeRecordEnabled(isChecked);
                }
                break;
            case TYPE_ACT_VIDEO_MANAGER:
                break;
            case TYPE_ACT_SAVING_TIME:
                if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {
                    mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().setEnabled(isChecked);
                    if (isChecked) {
                        String country = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry();
                        for (SettingItemInfo info0 : mDSTCountryItemList) {
                            mAdapter.getData().add(info0);
                        }
                        // Same marking as in updateUI: indexes 0 and 1 are skipped and a region
                        // row is checked when its key equals the country.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (i >= 2) {
                                boolean selected = country.equals(mAdapter.getData().get(i).getKey());
                                mAdapter.getData().get(i).setSuccessIcon(selected);
                            }
                        }
                        // A country of default is shown as the first region, and the DST block is
                        // replaced by the one parsed from SettingUtil's JSON for default.
                        if (country.equals("default")) {
                            mAdapter.getData().get(2).setSuccessIcon(true);
                            String dstJson = SettingUtil.getDSTJson(country);
                            RemoteInfo.DaylightSavingTimeClass daylightSavingTimeClass = JAGson.getInstance().fromJson(dstJson, RemoteInfo.DaylightSavingTimeClass.class);
                            mRemoteInfo.getIPCam().getSystemOperation().setDaylightSavingTime(daylightSavingTimeClass);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Same trimming as the prompt-tone switch: rows are removed from the end
                        // until only the DST switch row is left.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().size() > 1) {
                                mAdapter.removeItem(mAdapter.getData().size() - 1);
                                i--;
                            }
                        }
                    }
                }
                break;
            case TYPE_ACT_VIDEO_REVERSE:
                // Flip and mirror switches are told apart by title and each writes its own flag in
                // the video block.
                if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_reversal_up_down))) {
                    mRemoteInfo.getIPCam().getVideoManager().setFlipEnabled(isChecked);
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_reversal_left_right))) {
                    mRemoteInfo.getIPCam().getVideoManager().setMirrorEnabled(isChecked);
                }
                break;
        }
    }

    /**
     * Reacts to a row click by variant: the selection lists move the check mark and write the
     * chosen key into the model, the advanced list dispatches by title, and the video list opens a
     * choice dialog.
     */
    @Override
    public void onItemClick(View view, SettingItemInfo info, int pos) {
        switch (typeAct) {
            case TYPE_ACT_PROMPT_TONE:
                // The check mark moves to the clicked position and the prompt type takes that
                // row's key; all other rows are unmarked.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (i == pos) {
                        mAdapter.getData().get(i).setSuccessIcon(true);
                        mRemoteInfo.getIPCam().getPromptSounds().setType(mAdapter.getData().get(i).getKey());
                    } else {
                        mAdapter.getData().get(i).setSuccessIcon(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case TYPE_ACT_ADVANCED_MANAGER:
                if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_device_information))) {
                    Bundle deviceInfoBundle = new Bundle();
                    // Child screens get the current model as JSON, so edits made here before the
                    // jump are visible there.
                    deviceInfoBundle.putString("_remote_info", JAGson.getInstance().toJson(mRemoteInfo));
                    deviceInfoBundle.putSerializable("_device_info", mDeviceInfo);
                    Intent infoIntent = new Intent(this, JA_DeviceInfoActivity.class);
                    infoIntent.putExtras(deviceInfoBundle);
                    startActivity(infoIntent);

                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_setting_select_time))) {
                    Intent intent = new Intent(this, JA_TimeZoneActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_TIMEZONE);
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {
                    // Opens this activity again in its DST variant; its result comes back to
                    // onActivityResult, which rebuilds this list from the returned JSON.
                    Bundle bundle = new Bundle();
                    bundle.putInt(BUNDLE_ACT_TYPE, TYPE_ACT_SAVING_TIME);
                    bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                    bundle.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
                    Intent intent = new Intent(this, DeviceSettingManagerActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_SAVING_TIME);
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter))) {
                    handleDateFormat();
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Time_recording_management))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(BUNDLE_ACT_TYPE, TYPE_ACT_TIME_RECORD);
                    bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                    bundle.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
                    Intent intent = new Intent(this, DeviceSettingManagerActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_TIME_RECODE);
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(BUNDLE_ACT_TYPE, TYPE_ACT_VIDEO_MANAGER);
                    bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                    bundle.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
                    Intent intent = new Intent(this, DeviceSettingManagerActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_VIDEO_SETTING);
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_acquisition))) {
                    handleVideoRate();
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_password))) {
                    Bundle bundle = new Bundle();
                    // The password screen gets the device info and the model's authorization
                    // verify value, under keys of its own.
                    bundle.putSerializable("bundle_device_info", mDeviceInfo);
                    bundle.putString("bundle_remote_verify", mRemoteInfo.getAuthorization().getVerify());
                    Intent intent = new Intent(this, JA_DeviceModifyPasswordActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, SETTING_SETUP_MODIFY_PWD);
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI))) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device_info", mDeviceInfo);
                    // The Wi-Fi screen gets the device info and the device ID from the model and
                    // is started without a result.
                    bundle.putString("device_id", mRemoteInfo.getIPCam().getDeviceInfo().getID());
                    Intent intent = new Intent(this, JA_DeviceWifiInfoActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction))) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device_info", mDeviceInfo);
                    bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
                    Intent intent = new Intent(this, JA_AdjustCoordinateActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_COORDINATE);
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set))) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device_info", mDeviceInfo);
                    bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
                    Intent intent = new Intent(this, JA_PrivacyMaskActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_PRIVACY_MASK);
                }
                break;
            case TYPE_ACT_SAVING_TIME:
                // The clicked row's key selects the DST JSON from SettingUtil, which replaces the
                // whole DST block in the model, e.g. a click on index 2 applies the Germany block.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (i == pos) {
                        mAdapter.getData().get(i).setSuccessIcon(true);
                        String dstJson = SettingUtil.getDSTJson(mAdapter.getData().get(i).getKey());
                        RemoteInfo.DaylightSavingTimeClass daylightSavingTimeClass = JAGson.getInstance().fromJson(dstJson, RemoteInfo.DaylightSavingTimeClass.class);
                        mRemoteInfo.getIPCam().getSystemOperation().setDaylightSavingTime(daylightSavingTimeClass);
                    } else {
                        mAdapter.getData().get(i).setSuccessIcon(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case TYPE_ACT_VIDEO_MANAGER:
                if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_clarity))) {
                    handleDefinition();
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_mode))) {
                    // The dialog opens only when the row shows its next arrow; see the single-auto
                    // case in updateUI.
                    if(info.isNextIcon()){
                        handleMode();
                    }
                } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_image_style))) {
                    handleImgStyle();
                }
                break;
            case TYPE_ACT_TIME_RECORD:
                // Only the device info goes to the schedule screen, which is started without a
                // result.
                Intent intent = new Intent(this, JA_RecordScheduleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("device_info", mDeviceInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

    }


    /**
     * Every handle* dialog method runs the same steps: reset the shared dialog, add label and key
     * pairs, preselect the current value, and on a choice write the key into the model, update the
     * row text and refresh that one row.
     */
    private void handleVideoRate() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem("50HZ", "50");
        mDialogFragment.addContentItem("60HZ", "60");
        // Preselects by the current mode as text, e.g. 60 matches the key 60.
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getPowerLineFrequencyMode() + "");
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String key, int pos) {
                // The key is parsed back to an int, e.g. 50, and the row then shows 50HZ.
                mRemoteInfo.getIPCam().setPowerLineFrequencyMode(Integer.valueOf(key));
                mVideoRateItemInfo.setContent(key + "HZ");
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mVideoRateItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleDateFormat() {
        mDialogFragment.clearAdapter();
        // Labels come from SettingUtil; the keys are the format codes stored in the model.
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "YYYYMMDD"), "YYYYMMDD");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "MMDDYYYY"), "MMDDYYYY");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "DDMMYYYY"), "DDMMYYYY");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getSystemOperation().getDateFormat());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String key, int pos) {
                mRemoteInfo.getIPCam().getSystemOperation().setDateFormat(key);
                mDateFormatInfo.setContent(SettingUtil.getOSDDateFormat(DeviceSettingManagerActivity.this, key));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDateFormatInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleDefinition() {
        mDialogFragment.clearAdapter();
        // Four definition keys are offered and the model's current definition is preselected.
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "auto"), "auto");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "fluency"), "fluency");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "HD"), "HD");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "BD"), "BD");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getModeSetting().getDefinition());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String key, int pos) {
                mClarityItemInfo.setContent(SettingUtil.getDefinitionLongValue(DeviceSettingManagerActivity.this, key));
                mRemoteInfo.getIPCam().getModeSetting().setDefinition(key);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mClarityItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleMode() {
        mDialogFragment.clearAdapter();
        String modeValue = mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode();
        // A current mode of ir or smart offers only those two; any other mode offers auto,
        // daylight and night.
        if(modeValue.equals("ir")||modeValue.equals("smart")){
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "ir"), "ir");
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "smart"), "smart");
        }else{
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "auto"), "auto");
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "daylight"), "daylight");
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "night"), "night");
        }
        mDialogFragment.setSelectItem(modeValue);
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String key, int pos) {
                mIRCutFilterItemInfo.setContent(SettingUtil.getIRCutFilterValue(DeviceSettingManagerActivity.this, key));
                mRemoteInfo.getIPCam().getModeSetting().setIRCutFilterMode(key);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mIRCutFilterItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Three style keys are offered; a choice writes the key into the model and shows its label in
     * the row.
     */
    private void handleImgStyle() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "standard"), "standard");
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "bright"), "bright");
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "gorgeous"), "gorgeous");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getModeSetting().getImageStyle());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String key, int pos) {
                mRemoteInfo.getIPCam().getModeSetting().setImageStyle(key);
                mImageStyleItemInfo.setContent(SettingUtil.getImageStyleValue(DeviceSettingManagerActivity.this, key));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mImageStyleItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Picks the title string id for the variant; an unknown variant leaves the id at 0.
     */
    private void setTitle() {
        int resId = 0;
        switch (typeAct) {
            case TYPE_ACT_PROMPT_TONE:
                resId = SrcStringManager.SRC_prompt_sounds;
                break;
            case TYPE_ACT_ADVANCED_MANAGER:
                resId = SrcStringManager.SRC_devicesetting_advanced_settings;
                break;
            case TYPE_ACT_SAVING_TIME:
                resId = SrcStringManager.SRC_devSetting_daylightTime;
                break;
            case TYPE_ACT_TIME_RECORD:
                resId = SrcStringManager.SRC_devicesetting_Time_recording_management;
                break;
            case TYPE_ACT_VIDEO_MANAGER:
                resId = SrcStringManager.SRC_devicesetting_Video_image_settings;
                break;
            case TYPE_ACT_VIDEO_REVERSE:
                resId = SrcStringManager.SRC_devicesetting_screen_inversion;
                break;
        }
        setBaseTitle(getSourceString(resId));
    }


    /*
        处理时间 时区
     */
    private String handleTimeStr(int time) {
        // Treats the last two digits as minutes and the rest as signed hours: 130 gives GMT +1:30,
        // and -530 gives GMT -5:30 because the minus stays in the hour part. Zero returns GMT
        // +0:00 at once.
        if (time == 0) return "GMT +0:00";
        String timeStr = String.valueOf(time);
        timeStr = timeStr.substring(0, timeStr.length() - 2) + ":"
                + timeStr.substring(timeStr.length() - 2);
        return (time > 0 ? "GMT +" : "GMT ") + timeStr;
    }

    /**
     * Sets the result before finishing so the caller receives the edited model.
     */
    void onClickBack(View view) {
        intentData();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        intentData();
        super.onBackPressed();
    }

    /**
     * Puts the serialized model under BUNDLE_REMOTE_JSON with RESULT_OK; a parent instance reads
     * it in onActivityResult and rebuilds its rows through updateUI.
     */
    private void intentData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: ----->" + requestCode + "\t" + resultCode);
        // Nested setting screens and the coordinate and privacy screens return JSON that replaces
        // the model and rows through updateUI.
        if (requestCode == REQUEST_CODE_SAVING_TIME && resultCode == RESULT_OK) {
            updateUI(data.getExtras().getString(BUNDLE_REMOTE_JSON));
        } else if (requestCode == REQUEST_CODE_TIMEZONE && resultCode == 10) {
            JA_TimeZoneActivity.TimeZoneInfo info = (JA_TimeZoneActivity.TimeZoneInfo) data.getExtras().getSerializable("result_info");
            Log.d(TAG, "onActivityResult: ------>" + requestCode + "---" + info.getTitle() + "--" + info.getOffsetTime());
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setTimeZone(info.getOffsetTime());
            mTimeZoneItemInfo.setContent(info.getContent());
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeZoneItemInfo));
        } else if (requestCode == REQUEST_CODE_VIDEO_SETTING && resultCode == RESULT_OK) {
            updateUI(data.getExtras().getString(BUNDLE_REMOTE_JSON));
        } else if (requestCode == REQUEST_CODE_TIME_RECODE && resultCode == RESULT_OK) {
            updateUI(data.getExtras().getString(BUNDLE_REMOTE_JSON));
        } else if (requestCode == REQUEST_CODE_COORDINATE && resultCode == RESULT_OK) {
            updateUI(data.getStringExtra(BUNDLE_REMOTE_JSON));
        } else if (requestCode == REQUEST_CODE_PRIVACY_MASK && resultCode == RESULT_OK) {
            updateUI(data.getStringExtra(BUNDLE_REMOTE_JSON));
        } else if (requestCode == SETTING_SETUP_MODIFY_PWD && resultCode == SETTING_SETUP_MODIFY_PWD) {
            finish();
        }
    }

}
