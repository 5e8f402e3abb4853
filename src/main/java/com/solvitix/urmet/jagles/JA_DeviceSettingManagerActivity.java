/*
 * Shows one device settings page as a list of setting rows, chosen by the act_type extra: prompt
 * tone, advanced settings, daylight saving time, timed recording, video image settings or video
 * inversion. The device's settings arrive as JSON and are parsed into a RemoteInfo. The click,
 * checkbox and dialog handlers edit that RemoteInfo in place, and updateUI rebuilds the rows from
 * it. Several advanced rows open this same activity again with another act_type, and the JSON
 * those pages return is fed back through updateUI. On leaving by either back path, the edited
 * RemoteInfo is serialized to JSON and returned with RESULT_OK.
 */
package com.solvitix.urmet.jagles;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.jagles.R;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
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

/**
 * The activity registers itself with its own adapter for both row clicks and checkbox changes.
 * Each callback first switches on typeAct, so the same row index or title means different things
 * on different pages.
 */
public class JA_DeviceSettingManagerActivity extends BaseSettingActivity implements JA_SettingItemRecyclerAdapter.OnCheckBoxChangeListener
        , JA_SettingItemRecyclerAdapter.OnItemClickListener {

    private static final String TAG = "DeviceSettingManager";

    /**
     * Values of the act_type extra. Each one picks the rows updateUI builds, the title setTitle
     * shows, and which branch of the click and checkbox handlers runs. The advanced page starts
     * this class again with TYPE_ACT_SAVING_TIME, TYPE_ACT_TIME_RECORD or TYPE_ACT_VIDEO_MANAGER.
     */
    public static final int TYPE_ACT_PROMPT_TONE = 0x01;
    public static final int TYPE_ACT_ADVANCED_MANAGER = 0x02;
    public static final int TYPE_ACT_SAVING_TIME = 0x03;
    public static final int TYPE_ACT_TIME_RECORD = 0x04;
    public static final int TYPE_ACT_VIDEO_MANAGER = 0x05;
    public static final int TYPE_ACT_VIDEO_REVERSE = 0x06;

    /**
     * Extra keys shared by the caller, by the sub-pages this page starts and by the result
     * intentData returns. BUNDLE_REMOTE_JSON carries the whole settings JSON both into a page and
     * back out of it.
     */
    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String BUNDLE_ACT_TYPE = "act_type";

    /**
     * Request codes for the sub-pages. onActivityResult pairs each one with its expected result
     * code: RESULT_OK for most, 0x0A for the time zone page.
     */
    private static final int REQUEST_CODE_SAVING_TIME = 0x0B;
    private static final int REQUEST_CODE_TIMEZONE = 0x0A;
    private static final int REQUEST_CODE_TIME_RECODE = 0x0C;
    private static final int REQUEST_CODE_VIDEO_SETTING = 0x0D;
    private static final int REQUEST_CODE_COORDINATE = 0x0E;
    private static final int REQUEST_CODE_PRIVACY_MASK = 0x0F;



    /**
     * Used both as the request code for the password page and as the result code that makes this
     * page finish when that page returns.
     */
    protected static final int SETTING_SETUP_MODIFY_PWD = 0x12;

    /**
     * The page kind, assigned only in initBase from the intent. Every switch in this class reads
     * it.
     */
    private int typeAct;
    /**
     * JSON from the intent, used only for the first updateUI call in onCreate. Later rebuilds use
     * the JSON returned by sub-pages instead.
     */
    private String remoteJson;

    /**
     * Working copy of the device settings. Every edit on this page is written into it, and
     * intentData serializes it as the result. Each updateUI call replaces it with a fresh parse of
     * the JSON it is given.
     */
    private RemoteInfo mRemoteInfo;
    /**
     * Device record from the intent. It is passed on to each sub-page, and its monopoly value
     * decides whether the account rows appear.
     */
    private DeviceInfo mDeviceInfo;//设备信息


    /**
     * Messages handled by mHandler that stop or start the refresh spinner.
     */
    private static final int WHAT_REFRESH_OFF = 0x00;
    private static final int WHAT_REFRESH_ON = 0x01;

    JARecyclerView mRecyclerView;
    /**
     * Used only as a progress spinner. initView disables swiping, so the spinner changes state
     * only through mHandler messages.
     */
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Rows rebuilt by updateUI and handed to the adapter. The click and checkbox handlers work on
     * mAdapter.getData() instead of this list.
     */
    private List<SettingItemInfo> mData;
    private JA_SettingItemRecyclerAdapter mAdapter;
    private ListDialogFragment mDialogFragment;

    /**
     * Rows kept in fields so that dialog callbacks and onActivityResult can change their content
     * text and find their position with indexOf. Each is set only when updateUI builds that row on
     * the current page.
     */
    private SettingItemInfo mTimeZoneItemInfo;//时区
    private SettingItemInfo mClarityItemInfo;//清晰度
    private SettingItemInfo mVideoRateItemInfo;//采集频率
    private SettingItemInfo mIRCutFilterItemInfo;//红外模式
    private SettingItemInfo mImageStyleItemInfo;//显示风格
    private SettingItemInfo mMotionSensitivityInfo;//运动探测灵敏度
    private SettingItemInfo mSavingTimeSwitchItemInfo;//Saving time switch
    private SettingItemInfo mVideoManagerItemInfo;//viewSettingItem
    private SettingItemInfo mTimeRecordManagerItemInfo;//time record
    private SettingItemInfo mDeviceInformationItemInfo;//info item
    private SettingItemInfo mDSTManagerItemInfo;//DST manager
    private SettingItemInfo mDateFormatInfo;//日期格式化

    /**
     * Option rows kept while their switch is off. The checkbox handler appends these same
     * instances back to the adapter when the switch turns on. mLanguageItemList holds a header
     * plus one row per language; mDSTCountryItemList holds a header plus eight country rows.
     */
    private List<SettingItemInfo> mLanguageItemList;
    private List<SettingItemInfo> mMotionItemList;
    private List<SettingItemInfo> mMotionItemItemList;
    private List<SettingItemInfo> mDSTCountryItemList;

    /**
     * Read only by the timed-recording page. There, false, which is the field default, adds the
     * timed-recording switch and a separator above the schedule row.
     */
    protected boolean mVideoSettingEnable;//video settingEnable


    /****************************消息处理***********************************************************/

    private Handler mHandler = new Handler() {
        // The handler is created with the no-argument constructor during construction, so it uses
        // the UI thread's looper. Queued messages run in the order they were sent, so the ON sent
        // in initView is handled before the OFF sent by the first updateUI.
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
     * The order matters. setupSubviews must find the views before initView configures them.
     * initBase must set typeAct before setTitle, inside initView, reads it. updateUI needs the
     * adapter and the mData list that the earlier steps create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_manager_layout);

        setupSubviews();
        initBase();
        initView();
        updateUI(remoteJson);
    }

    /**
     * Finds the list and refresh views and routes the title bar's back button through onClickBack.
     * That way the button returns the edited settings exactly as the system back key does.
     */
    void setupSubviews() {
        mRecyclerView = (JARecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initBase() {
        // act_type must be present in the extras: the value is unboxed by the cast to int, which
        // fails on null.
        typeAct = (int) getIntent().getExtras().get(BUNDLE_ACT_TYPE);
        remoteJson = (String) getIntent().getExtras().get(BUNDLE_REMOTE_JSON);
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().get(BUNDLE_DEVICE_INFO);

        // Created once here. updateUI clears and refills this same list on every rebuild.
        mData = new ArrayList<>();
    }

    private void initView() {
        // setTitle depends on typeAct, which initBase has already set by this point.
        setTitle();
        // One dialog instance is shared by all four pickers. Each picker method clears it, refills
        // it and swaps the listener before showing it.
        mDialogFragment = new ListDialogFragment();
        mAdapter = new JA_SettingItemRecyclerAdapter(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Padding follows each row's isEnablePadding flag, and every row gets a divider.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int postition) {
                // Looked up in the adapter's own rows: a switch adds and removes rows there only.
                return mAdapter.getData().get(postition).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));

        // Pull-to-refresh is turned off. The spinner is shown here, through the handler, until
        // updateUI posts WHAT_REFRESH_OFF.
        mRefreshLayout.setEnabled(false);
        mHandler.sendEmptyMessage(WHAT_REFRESH_ON);

    }

    /**
     * update page
     * @param deviceJson json of device info
     */
    private void updateUI(String deviceJson) {
        // Rebuilds every row from scratch for the current typeAct. Any exception inside is caught
        // and printed, and the rows built so far are still shown with WHAT_REFRESH_OFF.
        try {
            // Parsing runs before mData is cleared. If this call throws, the catch hands the
            // previous rows to the adapter unchanged.
            mRemoteInfo = JAGson.getInstance().fromJson(deviceJson, RemoteInfo.class);
            mData.clear();
            switch (typeAct) {
                //prompt sounds
                case TYPE_ACT_PROMPT_TONE:
                    // Row 0 of the prompt-tone page is a type 3 switch whose checkbox reflects the
                    // prompt-sound enabled flag. Row 1 is the header and the language rows start
                    // at index 2. The index checks below and in onCheckBoxChange rely on this
                    // layout.
                    SettingItemInfo item = JA_SettingItemRecyclerAdapter.addItem(3,
                            getSourceString(SrcStringManager.SRC_devicesetting_device_alert_tone),
                            SettingUtil.getSwitchState(this, mRemoteInfo.getIPCam().getPromptSounds().isEnabled()),
                            "");
                    item.setCheckBoxEnable(mRemoteInfo.getIPCam().getPromptSounds().isEnabled());
                    item.setEnablePadding(true);
                    mData.add(item);
                    // The list is rebuilt even when sounds are off, so the checkbox handler has
                    // rows to add when the switch is turned on later.
                    mLanguageItemList = new ArrayList<>();

                    SettingItemInfo item_head = JA_SettingItemRecyclerAdapter.addItem(0,
                            getSourceString(SrcStringManager.SRC_select_the_language_content),
                            getSourceString(SrcStringManager.SRC_select_the_language_content),
                            "");
                    mLanguageItemList.add(item_head);

                    // Each language code becomes a row whose key is the code and whose title is
                    // its display text. The key is what onItemClick stores as the prompt-sound
                    // type.
                    List<String> languageOptions = mRemoteInfo.getIPCam().getPromptSounds().getTypeOption();
                    if (languageOptions != null) {
                        for (String language : languageOptions) {
                            String title = SettingUtil.getLanguageValue(this, language);
                            SettingItemInfo tmpItem = JA_SettingItemRecyclerAdapter.addItem(2,
                                    title, "");
                            tmpItem.setKey(language);
                            tmpItem.setNextIcon(false);
                            mLanguageItemList.add(tmpItem);
                        }
                    } else {
                        // When the device sends no option list, two rows keyed chinese and english
                        // are offered.
                        SettingItemInfo tmpItem = JA_SettingItemRecyclerAdapter.addItem(2,
                                SettingUtil.getLanguageValue(this, "chinese"), "");
                        tmpItem.setKey("chinese");
                        tmpItem.setNextIcon(false);
                        SettingItemInfo enItem = JA_SettingItemRecyclerAdapter.addItem(2,
                                SettingUtil.getLanguageValue(this, "english"), "");
                        enItem.setKey("english");
                        enItem.setNextIcon(false);

                        mLanguageItemList.add(tmpItem);
                        mLanguageItemList.add(enItem);
                    }
                    // The language rows join the page only while prompt sounds are enabled.
                    if (mRemoteInfo.getIPCam().getPromptSounds().isEnabled()) {
                        for (SettingItemInfo tmpItem : mLanguageItemList) {
                            mData.add(tmpItem);
                        }

                        // Sets the check on the row whose key equals the current type, skipping
                        // the switch and header at indexes 0 and 1. With a null type, all icons
                        // are left as they are. Example: type english with options chinese,
                        // english checks index 3 and unchecks index 2.
                        for (int j = 0; j < mData.size(); j++) {
                            if (j >= 2) {
                                if (mRemoteInfo.getIPCam().getPromptSounds().getType() == null)
                                    continue;
                                if (mRemoteInfo.getIPCam().getPromptSounds().getType().equals(mData.get(j).getKey())) {
                                    mData.get(j).setSuccessIcon(true);
                                } else {
                                    mData.get(j).setSuccessIcon(false);

                                }
                            }
                        }

                    }
                    break;
                case TYPE_ACT_ADVANCED_MANAGER:

                    // The advanced page always starts with the device information and time zone
                    // rows. The rows after them depend on what the device JSON reports.
                    mDeviceInformationItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_device_information),
                            "");
                    mData.add(mDeviceInformationItemInfo);

                    // The time zone offset is formatted by handleTimeStr. The row is kept in a
                    // field so onActivityResult can replace its text after the time zone page
                    // returns.
                    mTimeZoneItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_setting_select_time),
                            handleTimeStr(mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone()),
                            getSourceString(SrcStringManager.SRC_setting_time_zone));

                    mTimeZoneItemInfo.setEnablePadding(true);
                    mData.add(mTimeZoneItemInfo);

                    // The daylight saving row appears only when the device sends a DST block with
                    // a non-empty country. Its content shows the switch state, and clicking it
                    // opens the DST page.
                    if (mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null
                            && !TextUtils.isEmpty(mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry())) {
                        mDSTManagerItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_devSetting_daylightTime),
                                SettingUtil.getSwitchState(this, mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().isEnabled()));
                        mDSTManagerItemInfo.setEnablePadding(true);
                        mData.add(mDSTManagerItemInfo);
                    }

                    // The raw JSON text is searched for the quoted key. The row therefore depends
                    // on whether the device sent the field at all, not on its parsed value.
                    if (deviceJson.contains("\"dateFormat\"")) {
                        mDateFormatInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter),
                                SettingUtil.getOSDDateFormat(this, mRemoteInfo.getIPCam().getSystemOperation().getDateFormat()), "");
                        mDateFormatInfo.setEnablePadding(true);
                        mData.add(mDateFormatInfo);
                    }

                    // The video image settings row needs a ModeSetting key in the JSON and at
                    // least one of definition, IR cut filter mode or image style. The video page
                    // it opens then builds rows only for the fields present.
                    if (deviceJson.contains("\"ModeSetting\"")){
                        if (mRemoteInfo.getIPCam().getModeSetting().getDefinition() != null
                                ||mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode() != null
                                ||mRemoteInfo.getIPCam().getModeSetting().getImageStyle() != null){
                            mVideoManagerItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                    getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings),
                                    "",
                                    getSourceString(SrcStringManager.SRC_devicesetting_set_csc));
                            mVideoManagerItemInfo.setEnablePadding(true);
                            mData.add(mVideoManagerItemInfo);
                        }
                    }
                    // The power line frequency row appears only for a positive mode. Its content
                    // appends HZ, so 50 shows as 50HZ.
                    if (mRemoteInfo.getIPCam().getPowerLineFrequencyMode() > 0){
                        mVideoRateItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_devSetting_acquisition),//acquisition
                                mRemoteInfo.getIPCam().getPowerLineFrequencyMode()+"HZ");
                        mData.add(mVideoRateItemInfo);
                    }

                    // The privacy mask row appears only when the device has at least one cover
                    // setting. It is not kept in a field; onItemClick matches it by title alone.
                    if (deviceJson.contains("devCoverSetting")){
                        if (mRemoteInfo.getIPCam() != null&& mRemoteInfo.getIPCam().getDevCoverSetting() != null){
                            if (mRemoteInfo.getIPCam().getDevCoverSetting().size() > 0){
                                SettingItemInfo videoRectifyItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                        getSourceString(SrcStringManager.SRC_devicesetting_privacy_set), "");
                                mData.add(videoRectifyItemInfo);//privacy_mask
                            }
                        }
                    }
                    // A type 6 row with empty text is the separator. This same instance is added a
                    // second time after the password row when the account rows are shown.
                    SettingItemInfo defItem = JA_SettingItemRecyclerAdapter.addItem(6, "", "");
                    mData.add(defItem);

                    // The user name and password rows are hidden only when the monopoly value is
                    // exactly "1". An empty value, or any other value, shows them.
                    if (TextUtils.isEmpty(mDeviceInfo.getMonopoly()) || !mDeviceInfo.getMonopoly().equals("1")) {
                        SettingItemInfo userItem = JA_SettingItemRecyclerAdapter.addItem(false, 2,
                                getSourceString(SrcStringManager.SRC_addDevice_user_name),
                                "admin");
                        userItem.setEnablePadding(true);
                        mData.add(userItem);

                        SettingItemInfo modifyPwdItem = JA_SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_password),
                                "");
                        mData.add(modifyPwdItem);
                        mData.add(defItem);
                    }


                    // The Wi-Fi row needs both the key in the JSON text and the parsed capability
                    // flag set to true.
                    if (deviceJson.contains("\"wifiStationCanSet\"") && mRemoteInfo.getCapabilitySet().isWifiStationCanSet()) {
                        SettingItemInfo wifiIconItem = JA_SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI),
                                "",
                                getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI));
                        wifiIconItem.setEnablePadding(true);
                        mData.add(wifiIconItem);
                    }
                    break;

                //SavingTime
                case TYPE_ACT_SAVING_TIME:
                    // This line reads the DST block without a null check. If the block is absent,
                    // the exception lands in the catch after mData was cleared, so the page shows
                    // no rows.
                    boolean dstSwitchEnabled = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().isEnabled();

                    // Row 0 is the DST switch and row 1 the header, so the country rows start at
                    // index 2, with Germany first.
                    mSavingTimeSwitchItemInfo = JA_SettingItemRecyclerAdapter.addItem(3,
                            getSourceString(SrcStringManager.SRC_devSetting_daylightTime),
                            "");
                    mSavingTimeSwitchItemInfo.setCheckBoxEnable(dstSwitchEnabled);

                    mData.add(mSavingTimeSwitchItemInfo);
                    mDSTCountryItemList = new ArrayList<>();

                    SettingItemInfo dstItemHead = JA_SettingItemRecyclerAdapter.addItem(0,
                            getSourceString(SrcStringManager.SRC_devicesetting_Choose_daylight_saving_time),
                            "");
                    mDSTCountryItemList.add(dstItemHead);
                    // Each country row's key is the name that onItemClick passes to getDSTJson.
                    // Its title is SettingUtil's display text for that name.
                    SettingItemInfo Germany = JA_SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Germany"),
                            "");
                    Germany.setNextIcon(false);
                    Germany.setKey("Germany");
                    mDSTCountryItemList.add(Germany);

                    SettingItemInfo Netherlands = JA_SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Netherlands"),
                            "");
                    Netherlands.setNextIcon(false);
                    Netherlands.setKey("Netherlands");
                    mDSTCountryItemList.add(Netherlands);

                    SettingItemInfo Poland = JA_SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Poland"),
                            "",
                            "");
                    Poland.setNextIcon(false);
                    Poland.setKey("Poland");
                    mDSTCountryItemList.add(Poland);

                    SettingItemInfo Iran = JA_SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Iran"),
                            "");
                    Iran.setNextIcon(false);
                    Iran.setKey("Iran");
                    mDSTCountryItemList.add(Iran);

                    SettingItemInfo Israel = JA_SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Israel"),
                            "");
                    Israel.setNextIcon(false);
                    Israel.setKey("Israel");
                    mDSTCountryItemList.add(Israel);

                    SettingItemInfo Greenland = JA_SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Greenland"),
                            "");
                    Greenland.setNextIcon(false);
                    Greenland.setKey("Greenland");
                    mDSTCountryItemList.add(Greenland);

                    SettingItemInfo Washington = JA_SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Washington"),
                            "");
                    Washington.setNextIcon(false);
                    Washington.setKey("Washington");
                    mDSTCountryItemList.add(Washington);
                    SettingItemInfo Canberra = JA_SettingItemRecyclerAdapter.addItem(2,
                            SettingUtil.getDaylightSavingTimeCountry(this, "Canberra"),
                            "");
                    Canberra.setNextIcon(false);
                    Canberra.setKey("Canberra");
                    mDSTCountryItemList.add(Canberra);
                    // The country rows join the page only while DST is enabled.
                    if (dstSwitchEnabled) {
                        String country = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry();

                        for (SettingItemInfo tmpItem : mDSTCountryItemList) {
                            mData.add(tmpItem);
                        }

                        // Checks the row whose key equals the device's country. Example: Israel is
                        // the fifth country, at index 6, so only that row is checked. A country of
                        // "default" matches no key, so the step after this loop checks Germany at
                        // index 2 instead.
                        for (int j = 0; j < mData.size(); j++) {
                            if (j >= 2) {
                                boolean flag = country.equals(mData.get(j).getKey());
                                mData.get(j).setSuccessIcon(flag);
                            }
                        }

                        if (country.equals("default")) {
                            mData.get(2).setSuccessIcon(true);
                        }
                    }
                    break;
                //Time record management
                case TYPE_ACT_TIME_RECORD:
                    if (!mVideoSettingEnable) {
                        // The timed-recording switch is added only when the JSON contains the
                        // TimeRecordEnabled key. Its state comes from the TF card manager.
                        if (deviceJson.contains("\"TimeRecordEnabled\"")) {
                            SettingItemInfo timeRecordItem = JA_SettingItemRecyclerAdapter.addItem(3,
                                    getSourceString(SrcStringManager.SRC_devSetting_timeVideo),
                                    "");
                            timeRecordItem.setCheckBoxEnable(mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled());
                            timeRecordItem.setEnablePadding(true);
                            mData.add(timeRecordItem);
                        }
                        SettingItemInfo defItem3 = JA_SettingItemRecyclerAdapter.addItem(6, "", "");
                        mData.add(defItem3);
                    }

                    // This row opens the recording schedule. Any row click on this page goes
                    // there.
                    SettingItemInfo volumeItem = JA_SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_video_schedule), "");
                    volumeItem.setEnablePadding(true);
                    mData.add(volumeItem);

                    break;
                //video manager
                case TYPE_ACT_VIDEO_MANAGER:

                    // Each video row appears only for the fields the device reports. The rows are
                    // kept in fields so the three pickers can update their text.
                    if (mRemoteInfo.getIPCam().getModeSetting() != null
                            && !TextUtils.isEmpty(mRemoteInfo.getIPCam().getModeSetting().getDefinition())) {
                        mClarityItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_clarity),
                                SettingUtil.getDefinitionLongValue(this, mRemoteInfo.getIPCam().getModeSetting().getDefinition()),
                                getSourceString(SrcStringManager.SRC_clarity_content));
                        mClarityItemInfo.setEnablePadding(true);
                        mData.add(mClarityItemInfo);
                    }

                    if (mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode() != null) {
                        mIRCutFilterItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_mode),
                                SettingUtil.getIRCutFilterValue(this, mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode()),
                                getSourceString(SrcStringManager.SRC_set_video_color));
                        // When the device lists "auto" as its only IR cut option, the row hides
                        // its next arrow. onItemClick then skips opening the mode picker for that
                        // row.
                        if (mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterModeProperty() != null) {
                            List<String> irCutModes = mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterModeProperty().getOpt();
                            if (irCutModes != null && irCutModes.size() == 1) {
                                if ("auto".equals(irCutModes.get(0))) {
                                    mIRCutFilterItemInfo.setNextIcon(false);
                                }
                            }
                        }
                        mIRCutFilterItemInfo.setEnablePadding(true);
                        mData.add(mIRCutFilterItemInfo);
                    }
                    if (mRemoteInfo.getIPCam().getModeSetting().getImageStyle() != null) {
                        mImageStyleItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_image_style),
                                SettingUtil.getImageStyleValue(this, mRemoteInfo.getIPCam().getModeSetting().getImageStyle()),
                                getSourceString(SrcStringManager.SRC_set_video_color_style));
                        mImageStyleItemInfo.setEnablePadding(true);
                        mData.add(mImageStyleItemInfo);
                    }

                    break;
                //video inversion
                case TYPE_ACT_VIDEO_REVERSE:
                    // A header, then an up-down flip switch and a left-right mirror switch. Each
                    // switch is added only when its key appears in the JSON text.
                    SettingItemInfo itemHead = JA_SettingItemRecyclerAdapter.addItem(0,
                            getSourceString(SrcStringManager.SRC_devicesetting_selcet_type), "");
                    mData.add(itemHead);
                    if (deviceJson.contains("\"flipEnabled\"")){
                        SettingItemInfo upAndDown = JA_SettingItemRecyclerAdapter.addItem(3,
                                getSourceString(SrcStringManager.SRC_devicesetting_reversal_up_down),
                                "");
                        upAndDown.setCheckBoxEnable(mRemoteInfo.getIPCam().getVideoManager().isFlipEnabled());
                        mData.add(upAndDown);
                    }

                    if (deviceJson.contains("\"mirrorEnabled\"")){
                        SettingItemInfo leftAndRight = JA_SettingItemRecyclerAdapter.addItem(3,
                                getSourceString(SrcStringManager.SRC_devicesetting_reversal_left_right),
                                "");
                        leftAndRight.setCheckBoxEnable(mRemoteInfo.getIPCam().getVideoManager().isMirrorEnabled());
                        mData.add(leftAndRight);
                    }

                    break;
            }
            // Hands the rebuilt list to the adapter and posts the message that hides the spinner.
            mAdapter.setItemData(mData);
            mHandler.sendEmptyMessage(WHAT_REFRESH_OFF);
        } catch (Exception e) {
            e.printStackTrace();
            mAdapter.setItemData(mData);
            mHandler.sendEmptyMessage(WHAT_REFRESH_OFF);
        }
    }

    /**
     * f is the clicked row's position in the adapter data, and mItem is that row. The advanced and
     * video pages also dispatch by comparing the row title with localized strings, so a row's
     * title must equal the string its branch compares.
     */
    @Override
    public void onItemClick(View v, SettingItemInfo mItem, int f) {

        switch (typeAct) {
            //prompt sounds
            case TYPE_ACT_PROMPT_TONE:
                // Checks only the clicked row, unchecks every other row, and stores the clicked
                // row's key as the prompt-sound type. The change stays in mRemoteInfo until
                // intentData returns it.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (i == f) {
                        mAdapter.getData().get(i).setSuccessIcon(true);
                        mRemoteInfo.getIPCam().getPromptSounds().setType(mAdapter.getData().get(i).getKey());
                    } else {
                        mAdapter.getData().get(i).setSuccessIcon(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            //advanced settings
            case TYPE_ACT_ADVANCED_MANAGER:

                //device information
                if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_device_information))) {

                    // The info page receives the current, possibly edited, settings as JSON, plus
                    // the device record.
                    Bundle bd = new Bundle();
                    bd.putString("_remote_info", JAGson.getInstance().toJson(mRemoteInfo));
                    bd.putSerializable("_device_info", mDeviceInfo);
                    Intent infoIntent = new Intent(JA_DeviceSettingManagerActivity.this, JA_DeviceInfoActivity.class);
                    infoIntent.putExtras(bd);
                    startActivity(infoIntent);
                }
                //set up the time zone
                else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_setting_select_time))) {
                    // This page replies with result code 0x0A, which onActivityResult handles by
                    // updating the offset and the row text.
                    Intent intent = new Intent(JA_DeviceSettingManagerActivity.this, JA_TimeZoneActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_TIMEZONE);
                }
                //DST manager
                else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {
                    // Sub-pages of this same class get the edited JSON and their own act_type. The
                    // JSON they return through intentData comes back to onActivityResult and
                    // rebuilds this page.
                    Bundle bd = new Bundle();
                    bd.putInt(BUNDLE_ACT_TYPE, TYPE_ACT_SAVING_TIME);
                    bd.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                    bd.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
                    Intent savingTimeIntent = new Intent(JA_DeviceSettingManagerActivity.this, JA_DeviceSettingManagerActivity.class);
                    savingTimeIntent.putExtras(bd);
                    startActivityForResult(savingTimeIntent, REQUEST_CODE_SAVING_TIME);
                }
                //日期格式化
                else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter))) {
                    handleDateFormat();
                }
                //time record management
                else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Time_recording_management))) {//Time recording management
                    Bundle bd = new Bundle();
                    bd.putInt(BUNDLE_ACT_TYPE, TYPE_ACT_TIME_RECORD);
                    bd.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                    bd.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
                    Intent timeRecodeIntent = new Intent(JA_DeviceSettingManagerActivity.this, JA_DeviceSettingManagerActivity.class);
                    timeRecodeIntent.putExtras(bd);
                    startActivityForResult(timeRecodeIntent, REQUEST_CODE_TIME_RECODE);
                }
                //video image setting
                else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_image_settings))) {

                    Bundle bd = new Bundle();
                    bd.putInt(BUNDLE_ACT_TYPE, TYPE_ACT_VIDEO_MANAGER);
                    bd.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                    bd.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
                    Intent videoSettingIntent = new Intent(JA_DeviceSettingManagerActivity.this, JA_DeviceSettingManagerActivity.class);
                    videoSettingIntent.putExtras(bd);
                    startActivityForResult(videoSettingIntent, REQUEST_CODE_VIDEO_SETTING);
                }
                //power line frequency
                else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_acquisition))) {
                    handleVideoRate();
                }
                //modify user password
                else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_password))) {
                    // The password page gets the device record and the authorization verify value.
                    // If it returns SETTING_SETUP_MODIFY_PWD, this page finishes as well.
                    Bundle bd = new Bundle();
                    bd.putSerializable("bundle_device_info", mDeviceInfo);
                    bd.putString("bundle_remote_verify", mRemoteInfo.getAuthorization().getVerify());
                    Intent wifiIntent = new Intent(JA_DeviceSettingManagerActivity.this, JA_DeviceModifyPasswordActivity.class);
                    wifiIntent.putExtras(bd);
                    startActivityForResult(wifiIntent, SETTING_SETUP_MODIFY_PWD);
                }
                //wifi information
                else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI))) {
                    // The Wi-Fi page is started without a request code, so it passes nothing back
                    // here.
                    Bundle bd = new Bundle();
                    bd.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                    bd.putString("device_id", mRemoteInfo.getIPCam().getDeviceInfo().getID());
                    Intent wifiIntent = new Intent(JA_DeviceSettingManagerActivity.this, JA_DeviceWifiInfoActivity.class);
                    wifiIntent.putExtras(bd);
                    startActivity(wifiIntent);
                }
                //video correction
                else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction))) {
                    Bundle bd = new Bundle();
                    bd.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                    bd.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
                    Intent videRectify = new Intent(JA_DeviceSettingManagerActivity.this, JA_AdjustCoordinateActivity.class);
                    videRectify.putExtras(bd);
                    startActivityForResult(videRectify, REQUEST_CODE_COORDINATE);

                }
                //设置隐私
                else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set))) {

                    Bundle bd = new Bundle();
                    bd.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                    bd.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
                    Intent coverIntent = new Intent(JA_DeviceSettingManagerActivity.this, JA_PrivacyMaskActivity.class);
                    coverIntent.putExtras(bd);
                    startActivityForResult(coverIntent, REQUEST_CODE_PRIVACY_MASK);
                }
                break;
            //daylight saving
            case TYPE_ACT_SAVING_TIME:

                // Same pattern as the prompt-tone page: the clicked row gets the check. The
                // device's whole DST block is then replaced by the one parsed from getDSTJson for
                // that row's key.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (i == f) {
                        mAdapter.getData().get(i).setSuccessIcon(true);
                        String jsonStr = SettingUtil.getDSTJson(mAdapter.getData().get(f).getKey());
                        RemoteInfo.DaylightSavingTimeClass dstTimeItem = JAGson.getInstance().fromJson(jsonStr, RemoteInfo.DaylightSavingTimeClass.class);
                        mRemoteInfo.getIPCam().getSystemOperation().setDaylightSavingTime(dstTimeItem);
                    } else {
                        mAdapter.getData().get(i).setSuccessIcon(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            //Time record management
            case TYPE_ACT_TIME_RECORD:
                // Every row click on this page opens the record schedule page, which receives only
                // the device record.
                Intent recordSchedule = new Intent(JA_DeviceSettingManagerActivity.this, JA_RecordScheduleActivity.class);
                Bundle bd = new Bundle();
                bd.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                recordSchedule.putExtras(bd);
                startActivity(recordSchedule);
                break;
            //video image setting
            case TYPE_ACT_VIDEO_MANAGER:

                // Each branch opens the picker that matches the row title. The mode picker opens
                // only while the row shows its next arrow.
                if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_clarity))) {
                    handleDefinition();
                } else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_mode))) {
                    if (mItem.isNextIcon()) {
                        handleMode();
                    }
                } else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_image_style))) {
                    handleImgStyle();
                }
                break;
        }
    }

    /**
     * The code reads the row's checkbox state and writes it into the matching RemoteInfo field for
     * the current page. On the prompt-tone and DST pages, the switch also adds or removes the
     * option rows in the adapter.
     */
    @Override
    public void onCheckBoxChange(View v, SettingItemInfo mItem, int f) {

        Log.d(TAG, "onCheckBoxChange: ----->" + mItem.getTitle() + "--" + mItem.isCheckBoxEnable());
        boolean flag = mItem.isCheckBoxEnable();
        switch (typeAct) {
            case TYPE_ACT_PROMPT_TONE:
                if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_device_alert_tone))) {
                    mRemoteInfo.getIPCam().getPromptSounds().setEnabled(flag);
                    if (flag) {
                        // Appends the kept language rows after the switch, then re-marks the
                        // current type from index 2 on, as updateUI does.
                        for (SettingItemInfo tmpItem : mLanguageItemList) {
                            mAdapter.getData().add(tmpItem);
                        }

                        for (int j = 0; j < mAdapter.getData().size(); j++) {
                            if (j >= 2) {
                                if (mRemoteInfo.getIPCam().getPromptSounds().getType() == null) continue;
                                boolean status = mRemoteInfo.getIPCam().getPromptSounds().getType().equals(mAdapter.getData().get(j).getKey());
                                mAdapter.getData().get(j).setSuccessIcon(status);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Removes the last row until only the switch at index 0 is left.
                        // Decrementing i keeps the loop running while rows remain. Example:
                        // switch, header and two languages take three removals, and then return
                        // leaves the method.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().size() <= 1) {
                                return;
                            } else {
                                mAdapter.removeItem(mAdapter.getData().size() - 1);
                                i--;
                            }
                        }
                    }
                }
                break;
            case TYPE_ACT_ADVANCED_MANAGER:
                break;
            case TYPE_ACT_VIDEO_MANAGER:
                break;
            case TYPE_ACT_SAVING_TIME:
                if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {
                    mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().setEnabled(flag);
                    if (flag) {
                        // The country is read before the rows are re-added. For "default", Germany
                        // at index 2 is checked, and the DST block is replaced by the one parsed
                        // from getDSTJson("default").
                        String country = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry();
                        for (SettingItemInfo tmpItem : mDSTCountryItemList) {
                            mAdapter.getData().add(tmpItem);
                        }
                        for (int j = 0; j < mAdapter.getData().size(); j++) {
                            if (j >= 2) {
                                boolean status = country.equals(mAdapter.getData().get(j).getKey());
                                mAdapter.getData().get(j).setSuccessIcon(status);
                            }
                        }
                        if (country.equals("default")) {
                            mAdapter.getData().get(2).setSuccessIcon(true);
                            String dstStr = SettingUtil.getDSTJson("default");
                            RemoteInfo.DaylightSavingTimeClass dstItem = JAGson.getInstance().fromJson(dstStr, RemoteInfo.DaylightSavingTimeClass.class);
                            mRemoteInfo.getIPCam().getSystemOperation().setDaylightSavingTime(dstItem);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Same trimming as on the prompt-tone page, but it ends with break instead
                        // of return. Nothing else in the method follows either way.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().size() <= 1) {
                                break;
                            } else {
                                mAdapter.removeItem(mAdapter.getData().size() - 1);
                                i--;
                            }
                        }
                    }
                }
                break;
            case TYPE_ACT_TIME_RECORD:
                if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_timeVideo))) {
                    // Only the flag changes here; no rows are added or removed on this page.
                    mRemoteInfo.getIPCam().getTfcardManager().setTimeRecordEnabled(flag);

                }
                break;
            case TYPE_ACT_VIDEO_REVERSE:
                // The title decides which of the two flags the new checkbox state goes to.
                if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_reversal_up_down))) {
                    mRemoteInfo.getIPCam().getVideoManager().setFlipEnabled(flag);
                } else if (mItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_reversal_left_right))) {
                    mRemoteInfo.getIPCam().getVideoManager().setMirrorEnabled(flag);
                }
                break;
        }
    }

    /**
     * The result has to be set before finish so that the caller receives the edited settings.
     */
    void onClickBack(View v) {
        intentData();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the page.
        intentData();
        super.onBackPressed();
    }

    /**
     * Returns the whole edited RemoteInfo as JSON with RESULT_OK. When the caller is this class,
     * its onActivityResult passes that JSON to updateUI.
     */
    private void intentData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * Applies the results returned by the sub-pages.
     * @param requestCode request code
     * @param resultCode result code
     * @param data data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: ----->" + requestCode + "\t" + resultCode);
        // The returned JSON replaces the whole page state through updateUI, which re-parses it and
        // rebuilds every row.
        if (requestCode == REQUEST_CODE_SAVING_TIME && resultCode == RESULT_OK) {
            String str = data.getExtras().getString(BUNDLE_REMOTE_JSON);
            updateUI(str);
        }
        //设置时区
        else if (requestCode == REQUEST_CODE_TIMEZONE && resultCode == 0x0A) {
            JA_TimeZoneActivity.TimeZoneInfo item = (JA_TimeZoneActivity.TimeZoneInfo) data.getExtras().getSerializable("result_info");
            Log.d(TAG, "onActivityResult: ------>" + requestCode + "---" + item.getTitle() + "--" + item.getOffsetTime());
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setTimeZone(item.getOffsetTime());
            mTimeZoneItemInfo.setContent(item.getContent());
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeZoneItemInfo));
        } else if (requestCode == REQUEST_CODE_VIDEO_SETTING && resultCode == RESULT_OK) {
            String str = data.getExtras().getString(BUNDLE_REMOTE_JSON);
            updateUI(str);
        } else if (requestCode == REQUEST_CODE_TIME_RECODE && resultCode == RESULT_OK) {
            String str = data.getExtras().getString(BUNDLE_REMOTE_JSON);
            updateUI(str);
        } else if (requestCode == REQUEST_CODE_COORDINATE && resultCode == RESULT_OK) {
            updateUI(data.getStringExtra(BUNDLE_REMOTE_JSON));
        } else if (requestCode == REQUEST_CODE_PRIVACY_MASK && resultCode == RESULT_OK) {
            updateUI(data.getStringExtra(BUNDLE_REMOTE_JSON));
        } else if (requestCode == SETTING_SETUP_MODIFY_PWD && resultCode == SETTING_SETUP_MODIFY_PWD) {
            this.finish();
        }
    }

    /**
     * frequency
     */
    private void handleVideoRate() {
        // Clears the options left by the previous picker, because the dialog instance is shared.
        mDialogFragment.clearAdapter();
        // The label comes first and the value second. The preselection and the callback use the
        // values: the current mode 50 becomes "50" for setSelectItem, and a chosen "60" is turned
        // back into 60 by Integer.valueOf.
        mDialogFragment.addContentItem("50HZ", "50");
        mDialogFragment.addContentItem("60HZ", "60");
        mDialogFragment.setSelectItem("" + mRemoteInfo.getIPCam().getPowerLineFrequencyMode());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View v, String value, int position) {
                // Stores the new mode, updates the row text, and refreshes only that row, found by
                // indexOf.
                mRemoteInfo.getIPCam().setPowerLineFrequencyMode(Integer.valueOf(value));
                mVideoRateItemInfo.setContent(value + "HZ");
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mVideoRateItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * select date format
     */
    private void handleDateFormat() {
        mDialogFragment.clearAdapter();
        // The three values stored on the device are the letter patterns. Their display labels come
        // from SettingUtil.
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "YYYYMMDD"), "YYYYMMDD");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "MMDDYYYY"), "MMDDYYYY");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "DDMMYYYY"), "DDMMYYYY");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getSystemOperation().getDateFormat());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View v, String value, int position) {
                // The stored value is the pattern, and the row shows the label for that pattern.
                mRemoteInfo.getIPCam().getSystemOperation().setDateFormat(value);
                mDateFormatInfo.setContent(SettingUtil.getOSDDateFormat(JA_DeviceSettingManagerActivity.this, value));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDateFormatInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * select definition
     */
    private void handleDefinition() {
        mDialogFragment.clearAdapter();
        // Four definition values, each labelled through SettingUtil. The current definition is
        // preselected.
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "auto"), "auto");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "fluency"), "fluency");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "HD"), "HD");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionLongValue(this, "BD"), "BD");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getModeSetting().getDefinition());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View v, String value, int position) {
                // Updates the row text and the stored definition, then refreshes only that row.
                mClarityItemInfo.setContent(SettingUtil.getDefinitionLongValue(JA_DeviceSettingManagerActivity.this, value));
                mRemoteInfo.getIPCam().getModeSetting().setDefinition(value);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mClarityItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Offers ir and smart when the current mode is one of those, and auto, daylight and night
     * otherwise, so the two groups never mix in one list. The current mode is non-null here
     * because the row is built only for a non-null mode.
     */
    private void handleMode() {
        mDialogFragment.clearAdapter();
        String currentMode = mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode();
        if (currentMode.equals("ir") || currentMode.equals("smart")) {
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "ir"), "ir");
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "smart"), "smart");
        } else {
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "auto"), "auto");
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "daylight"), "daylight");
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "night"), "night");
        }
        mDialogFragment.setSelectItem(currentMode);
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View v, String value, int position) {
                mIRCutFilterItemInfo.setContent(SettingUtil.getIRCutFilterValue(JA_DeviceSettingManagerActivity.this, value));
                // Stores the chosen mode. The next time the picker opens, it offers the group that
                // contains this mode.
                mRemoteInfo.getIPCam().getModeSetting().setIRCutFilterMode(value);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mIRCutFilterItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Select ImgStyle
     */
    private void handleImgStyle() {
        mDialogFragment.clearAdapter();
        // Three style values, labelled through SettingUtil. The current style is preselected.
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "standard"), "standard");
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "bright"), "bright");
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "gorgeous"), "gorgeous");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getModeSetting().getImageStyle());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View v, String value, int position) {
                mRemoteInfo.getIPCam().getModeSetting().setImageStyle(value);
                mImageStyleItemInfo.setContent(SettingUtil.getImageStyleValue(JA_DeviceSettingManagerActivity.this, value));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mImageStyleItemInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * set title
     */
    private void setTitle() {
        // Maps the page kind to the string resource shown as the page title.
        int stringID = 0x00;
        switch (typeAct) {
            case TYPE_ACT_PROMPT_TONE:
                stringID = SrcStringManager.SRC_prompt_sounds;
                break;
            case TYPE_ACT_ADVANCED_MANAGER:
                stringID = SrcStringManager.SRC_devicesetting_advanced_settings;
                break;
            case TYPE_ACT_SAVING_TIME:
                stringID = SrcStringManager.SRC_devSetting_daylightTime;
                break;
            case TYPE_ACT_TIME_RECORD:
                stringID = SrcStringManager.SRC_devicesetting_Time_recording_management;
                break;
            case TYPE_ACT_VIDEO_MANAGER:
                stringID = SrcStringManager.SRC_devicesetting_Video_image_settings;
                break;
            case TYPE_ACT_VIDEO_REVERSE:
                stringID = SrcStringManager.SRC_devicesetting_screen_inversion;
                break;
        }

        setBaseTitle(getSourceString(stringID));
    }

    /**
     * Formats a time zone offset such as 800 as "GMT +8:00".
     * @param timezone time zone
     * @return result
     */
    private String handleTimeStr(int timezone) {
        // Zero is answered directly, so the split below never sees a single "0".
        if (timezone == 0) {
            return "GMT +0:00";
        } else {
            // The offset is an integer of hours times 100 plus minutes. The last two digits become
            // the minutes and the rest, with any minus sign, the hours. Example: -530 splits into
            // "-5" and "30", giving GMT -5:30, while a positive value gets an explicit plus.
            String timeZoneStr = String.valueOf(timezone);
            String leftStr = timeZoneStr.substring(0, timeZoneStr.length() - 2);
            String rightStr = timeZoneStr.substring(timeZoneStr.length() - 2);
            return timezone > 0 ? "GMT +" + leftStr + ":" + rightStr : "GMT " + leftStr + ":" + rightStr;
        }
    }
}
