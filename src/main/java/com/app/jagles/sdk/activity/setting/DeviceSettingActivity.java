/*
 * Base screen for one device's settings: it reads the device from the launch extras, connects or
 * queries the device, and turns each JSON reply whose text contains "Version" into grouped,
 * collapsible rows in a RecyclerView. mSettingSetup records which request is pending (normal,
 * save, upgrade, time sync, home mode), and updateUI uses it to decide how to read the device's
 * next reply. Edits go into mRemoteInfo, while mOriginalRemoteInfo keeps the first reply so that
 * leaving can ask whether to save. Subclasses fill in the list and send changes through the empty
 * hooks (handleListData, setDeviceData, handleRemoteInfo, cacheRemoteInfo, handleSaveSuccess,
 * handleHelp). Two countdown timers put an upper bound on how long the screen waits for a time
 * sync or a save.
 */
package com.app.jagles.sdk.activity.setting;

import com.solvitix.urmet.jagles.JA_DeviceModifyPasswordActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.adapter.SettingItemRecyclerAdapter;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.dialog.CommonTipDialog;
import com.app.jagles.sdk.dialog.LoadingDialog;
import com.app.jagles.sdk.dialog.device.AlertDialog;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.DeviceTool;
import com.app.jagles.sdk.utils.JADayLightUtil;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.utils.SettingUtil;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.video.GLVideoConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.solvitix.urmet.jagles.JA_TimeZoneActivity;

/**
 * 设备设置
 */
public abstract class DeviceSettingActivity extends BaseSettingActivity implements SwipeRefreshLayout.OnRefreshListener, SettingItemRecyclerAdapter.OnItemClickListener, SettingItemRecyclerAdapter.OnCheckBoxChangeListener {
    protected final String TAG = "DeviceSettingActivity";

    /**
     * Values of mSettingSetup; updateUI reads the reply according to the current value and then
     * puts it back to SETTING_SETUP_NORMAL.
     */
    protected static final int SETTING_SETUP_NORMAL = 0;
    protected static final int SETTING_SETUP_SAVE = 1;
    protected static final int SETTING_SETUP_UPGRADE = 2;
    protected static final int SETTING_SETUP_TIMESYNC = 3;
    protected static final int SETTING_SETUP_HOMEMODE = 4;

    /**
     * Passed to startActivityForResult as the request code for the password screen;
     * onActivityResult also expects this same number as the result code before it closes this
     * screen.
     */
    protected static final int SETTING_SETUP_MODIFY_PWD = 18;

    /**
     * Extra keys shared with DeviceSettingManagerActivity: device object, serialized RemoteInfo
     * JSON, screen type, and whether the caller was the video view (that case skips disconnect on
     * destroy).
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    public static final String BUNDLE_ACT_TYPE = "act_type";
    public static final String BUNDLE_FROM_VIDEO_DISPLAY = "from_video_display";
    /**
     * Pending operation; SETTING_SETUP_SAVE also stops the back button and makes SavingTimer
     * report a failure when it runs out.
     */
    protected int mSettingSetup;
    /**
     * Key used to match connection and remote-data broadcasts; it is copied from mDeviceInfo in
     * initBase.
     */
    protected String mConnectKey = "";

    protected DeviceInfo mDeviceInfo;
    protected Handler mHandler;
    protected String mRemoteJson;
    protected RemoteInfo mRemoteInfo;//从设备获取到的数据转换成实体对象
    protected SettingItemRecyclerAdapter mAdapter;
    /**
     * Set once startConnect runs; disconnect does nothing while it is false, so a device that was
     * already connected is left connected.
     */
    protected boolean mStartConnect;
    protected boolean isHasNewUpgrade;

    protected String mDeviceInfoJson;

    /**
     * Groups in display order: device info, basic, time, advanced, password. Index 0 of each group
     * is its title row.
     */
    protected List<List<SettingItemInfo>> mTypeData;//设置中最外层的列表数据
    //设备信息
    protected List<SettingItemInfo> mDeviceInfoData;
    //基础设置
    protected List<SettingItemInfo> mBasicSettingData;
    //时间设置
    protected List<SettingItemInfo> mTimeSettingData;
    //高级设置
    protected List<SettingItemInfo> mAdvancedSettingData;

    protected List<SettingItemInfo> mPasswordSettingData;

    //设备信息列表头
    protected SettingItemInfo mDeviceInfoTitle;
    //基础设置列表头
    protected SettingItemInfo mBasicSettingTitle;
    //时间设置列表头
    protected SettingItemInfo mTimeSettingTitle;
    //高级设置列表头
    protected SettingItemInfo mAdvancedSettingTitle;

    protected SettingItemInfo mPasswordSettingTitle;
    /**
     * Rows kept as fields so later replies and dialogs can find their adapter position with
     * indexOf and refresh only that row.
     */
    protected SettingItemInfo mTimeSyncItemInfo;
    protected SettingItemInfo mTimeZoneItemInfo;
    protected SettingItemInfo mDSTManagerItemInfo;
    protected SettingItemInfo mVideoService;
    /**
     * Channel and device index passed to connect and query calls for NVR and gateway devices; both
     * stay 0 unless a subclass changes them.
     */
    protected int mCurrentChannel = 0;
    protected int mCurrentIndex = 0;
    /**
     * When false, remote-data broadcasts are ignored. handlePassword clears it before opening the
     * password screen and onResume sets it again.
     */
    protected boolean mIsResponseUpdateUI = true;

    /**
     * Request codes for screens opened from the settings list; only REQUEST_CODE_TIMEZONE and
     * REQUEST_CODE_SAVING_TIME are handled in onActivityResult here.
     */
    protected final static int REQUEST_CODE_ALERT_VOICE_TYPE = 14;
    protected final static int REQUEST_CODE_VIDEO_SETTING = 15;
    protected final static int REQUEST_CODE_COORDINATE = 16;
    protected final static int REQUEST_CODE_PROMPT_TONE = 17;
    protected final static int REQUEST_CODE_PRIVACY_MASK = 18;
    protected final static int REQUEST_CODE_VIDEO_REVERSE = 19;
    protected final static int REQUEST_CODE_TIME_RECODE = 20;
    protected final static int REQUEST_CODE_TIME_VOLUME = 21;
    protected static final int REQUEST_CODE_ALERT_MOTION_TYPE = 22;
    protected static final int REQUEST_CODE_FIRMWARE_UPDATE_FORMAT = 13;
    protected static final int REQUEST_CODE_TFCARD_FORMAT = 12;
    protected final static int REQUEST_CODE_SAVING_TIME = 11;
    protected final static int REQUEST_CODE_TIMEZONE = 10;
    protected static final int REQUEST_CODE_ALARM_SETTING = 23;
    protected static final int REQUEST_CODE_WORK_MODE = 24;


    /**
     * Each entry is compared with the localized title string of a row, so entries must match
     * getSourceString output exactly.
     */
    protected Set<CharSequence> mExceptSet;//不需要显示的的设置项、全部显示时传null
    protected List<SettingItemInfo> mClickGroupData = null;//点击的类型数据

    /**
     * Flattened rows given to the adapter: each title row, plus its children only while that title
     * is expanded.
     */
    private List<SettingItemInfo> mData = new ArrayList<>();
    protected LoadingDialog mLoadingDialog;

    /**
     * Subclass-set markers that make recordOperateLog also log the record-manager mode and the PIR
     * settings.
     */
    protected boolean mOperateRecordSwitch;
    protected boolean mOperatePIRSetting;

    @BindView(R.id.rv_main_setting_single_layout)
    JARecyclerView mJARecyclerView;
    @BindView(R.id.srl_main_setting_single_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.fl_main_setting_save)
    FrameLayout mSaveFl;
    @BindView(R.id.tv_main_setting_save_title)
    TextView mSaveTv;
    @BindView(R.id.tv_main_setting_single_rest)
    TextView mRestTv;
    @BindView(R.id.ll_base_main_alert)
    LinearLayout mAlertLl;
    //保存时间间隔
    private static final long SAVING_DIALOG_INTERVAL = 10000;
    //保存设置最长等待时间
    private static final long SAVING_DIALOG_MAX_TIME = 30000;
    /**
     * Number of time syncs that got a success reply while this screen was open; logged as TimeSync
     * when nonzero.
     */
    private int mSyncTimeCount = 0;
    private Map<String, Object> logDataMap;

    private CommonTipDialog mSettingDialog;
    private CommonTipDialog mVideoServiceDialog;
    private AlertDialog mTimeSyncDialog;
    private CommonTipDialog mRebootDialog;
    private BroadcastReceiver mReceiver;
    /**
     * Volatile because it is both created and nulled by onClickSave, updateUI and the timer's own
     * onFinish; a non-null value means a save is being timed.
     */
    private volatile SavingTimer mSavingTimer;
    private SettingsTimeOut mSettingsTimeOut;
    private AlertDialog mTimeSuccessDialog;
    /**
     * Set when a reboot reply reports success, so the delayed fallback in handleRebootDevice does
     * not call finish a second time.
     */
    private boolean mGetRebootResult;
    private boolean mFromVideoDisplay = false;
    //记录原始数据
    protected String mOriginalRemoteJson;
    /**
     * Baseline parsed separately from the same first JSON, so editing mRemoteInfo never changes
     * it; isSettingChange compares the two as JSON.
     */
    protected RemoteInfo mOriginalRemoteInfo;
    /**
     * Set by the receiver when there is no baseline yet; updateUI takes the next parsed reply as
     * the baseline and clears the flag.
     */
    private boolean mIsFirst;

    protected boolean mVideoSettingEnable;

    //use flag map
    protected boolean isUseAudioSwitch = false;
    /**
     * Each flag is set when the user touches that setting; recordOperateLog adds an entry only for
     * flags that are true.
     */
    protected boolean isUseAudioPromptSwitch = false;
    protected boolean isUseAudioPromptLanguage = false;
    protected boolean isUseDefinition = false;
    protected boolean isUseMode = false;
    protected boolean isUseImageStyle = false;
    protected boolean isUseTimeZone = false;
    protected boolean isUseMotionDetectAlarmSwitch = false;
    protected boolean isUseMotionDetectRecordSwitch = false;
    protected boolean isUseMotionDetectSensitivity = false;
    protected boolean isUseTimeRecordSwitch = false;
    protected boolean isUseConvenientSetting = false;
    protected boolean isUseRecordDate = false;
    protected boolean isUseFirmwareUpdate = false;
    protected boolean isUseFormatTFCard = false;
    protected boolean isUseDateFormat = false;
    protected boolean isUseDayLightTimeSwitch = false;
    protected boolean isUseDayLightTime = false;
    protected boolean isUseVideoService = false;
    /**
     * -1 means unset; recordOperateLog leaves the PIR duration and delay out of the log while they
     * are -1.
     */
    protected int mPIRRecordTime = -1;
    protected int mPIRRecordDelay = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initView uses them, and initBase must
        // build mDeviceInfo before initData reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_single_layout);
        ButterKnife.bind(this);
        initBase();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reply handling is turned back on when this screen is visible again, for example after
        // returning from the password screen.
        mIsResponseUpdateUI = true;
    }

    /**
     * 读取传入参数并注册广播
     */
    private void initBase() {
        Bundle bundle = getIntent().getExtras();
        mDeviceInfo = (DeviceInfo) bundle.getSerializable(BUNDLE_DEVICE_INFO);
        // Optional list of row titles to hide; if the extra is absent, mExceptSet stays null and
        // every row is shown.
        CharSequence[] exceptArray = bundle.getCharSequenceArray("setting_except");
        if (exceptArray != null) {
            mExceptSet = new HashSet<>();
            for (CharSequence except : exceptArray) {
                mExceptSet.add(except);
            }
        }
        // With no serialized DeviceInfo, a gateway device is built from separate extras and marked
        // as needing its own connection. The verify string is user:password, so "admin:" splits to
        // just ["admin"] and the password becomes "".
        if (mDeviceInfo == null) {
            String serialId = bundle.getString("device_sn");
            String connectKey = bundle.getString("connect_id");
            String verify = bundle.getString("connect_verify");
            int channelCount = bundle.getInt("channel_count");
            String deviceName = bundle.getString("device_nick");
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceConnectKey(connectKey);
            deviceInfo.setSerialID(serialId);
            deviceInfo.setVerify(verify);
            deviceInfo.setChannelCount(channelCount);
            deviceInfo.setDeviceName(deviceName);
            deviceInfo.setNeedPreConnect(true);
            //verify 格式为 用户名:密码
            String[] verifyParts = verify.split(":");
            String user = verifyParts[0];
            String pwd = verifyParts.length > 1 ? verifyParts[1] : "";
            deviceInfo.setDeviceUser(user);
            deviceInfo.setDevicePwd(pwd);
            deviceInfo.setBaseDeviceType(DeviceInfo.BaseDeviceType.Gateway);
            mDeviceInfo = deviceInfo;
        }
        // The connect key is fixed here and used from then on to filter broadcasts and to address
        // all connect and query calls.
        mConnectKey = mDeviceInfo.getDeviceConnectKey();
        mFromVideoDisplay = bundle.getBoolean(BUNDLE_FROM_VIDEO_DISPLAY, false);
        // Listens only on the local broadcast bus for connection-state and remote-data results; it
        // is unregistered in onDestroy.
        mReceiver = new DeviceDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_connect");
        filter.addAction("ja_result_remote_data");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_device_setting));
        // The save button is always shown; onClickSave does nothing until a reply with an IPCam
        // section has been parsed.
        mSaveFl.setVisibility(View.VISIBLE);
        mSaveTv.setText(getSourceString(SrcStringManager.SRC_me_photo_album_save));

        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3e78c4"));
        // Pull-to-refresh is turned off; the spinner only shows loading, started by initData and
        // stopped when the list is filled or a request fails.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        // Layout errors of type IndexOutOfBoundsException are caught and printed instead of
        // stopping the app; handleTitleClick edits the adapter's list in place before it notifies
        // the adapter.
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        // Padding and dividers come from each row's flags. If the position cannot be read, the row
        // gets no padding but keeps its divider.
        mJARecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                try {
                    return ((SettingItemInfo) mAdapter.getData().get(position)).isEnablePadding();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean enableDivider(int position) {
                try {
                    return ((SettingItemInfo) mAdapter.getData().get(position)).isEnableDivider();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }));
        mJARecyclerView.setAdapter(mAdapter);

        // The group lists and title rows are created once and reused; updateUI clears and refills
        // the lists, so a title keeps its expanded state across reloads.
        mDeviceInfoData = new ArrayList<>();
        mBasicSettingData = new ArrayList<>();
        mTimeSettingData = new ArrayList<>();
        mAdvancedSettingData = new ArrayList<>();
        mPasswordSettingData = new ArrayList<>();

        mDeviceInfoTitle = new SettingItemInfo();
        mBasicSettingTitle = new SettingItemInfo();
        mTimeSettingTitle = new SettingItemInfo();
        mAdvancedSettingTitle = new SettingItemInfo();
        mPasswordSettingTitle = new SettingItemInfo();

        mDeviceInfoTitle.setTitle(getSourceString(SrcStringManager.SRC_device_information));
        // Type 8 marks a group title row. Only the device-info and basic groups start expanded;
        // the other three start collapsed.
        mDeviceInfoTitle.setExpand(true);
        mDeviceInfoTitle.setItemType(8);

        mBasicSettingTitle.setTitle(getSourceString(SrcStringManager.SRC_devicesetting_basic_settings));
        mBasicSettingTitle.setExpand(true);
        mBasicSettingTitle.setItemType(8);

        mTimeSettingTitle.setTitle(getSourceString(SrcStringManager.SRC_devicesetting_time_set));
        mTimeSettingTitle.setItemType(8);

        mAdvancedSettingTitle.setTitle(getSourceString(SrcStringManager.SRC_devicesetting_advanced_settings));
        mAdvancedSettingTitle.setItemType(8);

        mPasswordSettingTitle.setTitle(getSourceString(SrcStringManager.SRC_devicesetting_password_network_setting));
        mPasswordSettingTitle.setItemType(8);

        mLoadingDialog = new LoadingDialog(this);
        // Separate from mLoadingDialog; this is the dialog shown while a save or reboot is
        // pending, and it is the one that timeouts and replies dismiss.
        mSettingLoadingDialog = new LoadingDialog(this);

        //初始化组数据
        mTypeData = new ArrayList<>();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The main-looper handler is created before showRefreshing, which posts through it.
        mHandler = new Handler(Looper.getMainLooper());
        showRefreshing(true);
        // 20 s limit for a time sync; each 1 s tick only logs. The timer is started only in
        // handleTimeSync.
        mSettingsTimeOut = new SettingsTimeOut(20000, 1000);
        mSettingSetup = SETTING_SETUP_NORMAL;
        // A device that is already connected is queried right away. Otherwise a connection is
        // opened first, and the "online" connection broadcast (state 6) calls getData.
        if (!mDeviceInfo.isNeedPreConnect()) {
            getData();
        } else {
            // If the first connect attempt throws, it is tried exactly once more; a second
            // exception is not caught.
            try {
                startConnect();
            } catch (Exception e) {
                startConnect();
            }
        }
        // Makes sure there is one CameraInfo per channel. For example, a channel count of 4 builds
        // channels 0 to 3, named with the localized channel word plus 1 to 4, all pointing to this
        // device.
        List<CameraInfo> cameraList = mDeviceInfo.getCameraList();
        if (cameraList == null) {
            cameraList = new ArrayList<>();
            for (int j = 0; j < mDeviceInfo.getChannelCount(); j++) {
                CameraInfo cameraInfo = new CameraInfo();
                cameraInfo.setParent(mDeviceInfo);
                cameraInfo.setEseeid(mDeviceInfo.getDeviceEseeId());
                cameraInfo.setTutkid(mDeviceInfo.getDeviceTutkId());
                cameraInfo.setVerify(mDeviceInfo.getVerify());
                cameraInfo.setPort(mDeviceInfo.getPort());
                cameraInfo.setName(getSourceString(SrcStringManager.SRC_channel) + (j + 1));
                cameraInfo.setChannel(j);
                cameraList.add(cameraInfo);
            }
            mDeviceInfo.setCameraList(cameraList);
        } else {
            // An existing camera list is kept, but each entry gets this device as its parent and
            // this device's ids and verify string.
            for (CameraInfo cameraInfo : cameraList) {
                cameraInfo.setParent(mDeviceInfo);
                cameraInfo.setEseeid(mDeviceInfo.getDeviceEseeId());
                cameraInfo.setTutkid(mDeviceInfo.getDeviceTutkId());
                cameraInfo.setVerify(mDeviceInfo.getVerify());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same save and unsaved-changes checks as the
        // title-bar back button.
        onClickBack(null);
    }

    /**
     * 点击标题栏数据按钮
     */
    void onClickSave(View view) {
        // Nothing can be saved before a reply with an IPCam section has been parsed.
        if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null) {
            return;
        }
        mSettingLoadingDialog.show();
        mSettingSetup = SETTING_SETUP_SAVE;

        // Only one save timer runs at a time. Pressing save again while one is pending sends the
        // data again but keeps the first 30 s limit.
        if (mSavingTimer == null) {
            mSavingTimer = new SavingTimer(SAVING_DIALOG_MAX_TIME, SAVING_DIALOG_INTERVAL);
            mSavingTimer.start();
        }
        // Subclasses send mRemoteInfo to the device. The reply comes back through updateUI while
        // mSettingSetup is SETTING_SETUP_SAVE.
        setDeviceData();
    }

    /**
     * 点击返回按钮
     */
    void onClickBack(View view) {
        // When the disconnected alert is showing during a save, no reply can be expected, so the
        // screen closes at once.
        if (mAlertLl.getVisibility() == View.VISIBLE && mSettingSetup == SETTING_SETUP_SAVE) {
            finish();
        } else {
            // While a save is pending, back only shows a "saving" toast. Otherwise leaving asks to
            // save if the settings differ from the first reply.
            if (mSettingSetup == SETTING_SETUP_SAVE) {
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_saving), Toast.LENGTH_SHORT).show();
            } else {
                if (isSettingChange()) {
                    showSettingDialog();
                } else {
                    finish();
                }

            }
        }

    }

    /**
     * 点击标题栏重启按钮
     */
    void onClickReset(View view) {
        handleReset();
    }

    /**
     * 设置任何一项后校验是否需要弹出对话框
     *
     * @return
     */
    protected boolean isSettingChange() {
        // Starts as true, so if serializing either object throws, the settings are treated as
        // changed and the save prompt is shown.
        boolean changed = true;
        String json;
        String originalJson;
        try {
            originalJson = JAGson.getInstance().toJson(mOriginalRemoteInfo);
            json = JAGson.getInstance().toJson(mRemoteInfo);
            Log.i(TAG, "isSettingChange: -----> original: " + originalJson);
            Log.i(TAG, "isSettingChange: -----> setting: " + json);
            // Two objects count as unchanged when their Gson JSON strings match exactly. If either
            // object is null, both sides serialize the same way only if both are null.
            if (originalJson.contentEquals(json)) {
                changed = false;
            } else {
                changed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return changed;
    }

    private void showSettingDialog() {
        // The dialog is set up once. Confirm runs the normal save path; discard closes the screen
        // after 300 ms.
        if (mSettingDialog == null) {
            mSettingDialog = new CommonTipDialog(this);
            mSettingDialog.show();
            mSettingDialog.mContentTv.setText(getSourceString(SrcStringManager.SRC_setting_tips_save));
            mSettingDialog.mConfirmBtn.setText(getSourceString(SrcStringManager.SRC_me_photo_album_save));
            mSettingDialog.mCancelBtn.setText(getSourceString(SrcStringManager.SRC_cloud_error_tips_drop));
            mSettingDialog.setContentMargins(-1, 40, -1, 46);
            mSettingDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    onClickSave(view);
                }

                @Override
                public void cancel(View view) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 300);
                }

                @Override
                public void dismiss(boolean dismissByBtn) {

                }
            });
        } else {
            mSettingDialog.show();
        }
    }

    /**
     * 显示刷新动画
     *
     * @param show
     */
    private void showRefreshing(final boolean show) {
        // Posted to the main looper so worker-thread callers can call it too.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(show);
            }
        });
    }

    private void startConnect() {
        // Marks that a connection was requested so onDestroy knows to disconnect.
        mStartConnect = true;
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Single:
                Log.d(TAG, "startConnect: ----->" + mDeviceInfo.getDeviceConnectKey());
                // A single camera uses its own connect key as both key arguments and always index
                // and channel 0.
                JAConnector.connectDevice(mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getDeviceConnectKey(),
                        mDeviceInfo.getVerify(), 0, 0);
                break;
            case NVR:
            case Gateway:
                // NVR and gateway devices connect with the stored key at the current index and
                // channel.
                JAConnector.connectDevice(mConnectKey, mConnectKey,
                        mDeviceInfo.getVerify(), mCurrentIndex, mCurrentChannel);
                break;
            default:
                break;
        }

    }

    /**
     * 获取设备数据,根据不同设备获得数据
     */
    protected void getData() {
        // Asks the device for its full settings JSON. A success reply is parsed in updateUI;
        // mCommandListener only reacts to a nonzero result.
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Single:
                // An empty verify string or exactly "admin:" is sent as user "admin" with an empty
                // password instead of the stored credentials.
                if (    TextUtils.isEmpty(mDeviceInfo.getVerify()) || "admin:".equals(mDeviceInfo.getVerify())) {
                    RemoteHelper.getDeviceInfo(mConnectKey, mCurrentChannel,"", "admin","", mCommandListener);
                } else {
                    RemoteHelper.getDeviceInfo(mConnectKey, mCurrentChannel,"", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd(), mCommandListener);
                }
                break;
            case NVR:
            case Gateway:
                // NVR and gateway devices are queried by device index, not by channel.
                RemoteHelper.getGWDeviceInfo(mConnectKey, mCurrentIndex,"", mDeviceInfo.getDeviceUser(),mDeviceInfo.getDevicePwd(), mCommandListener);
                break;
            default:
                break;
        }
    }

    private void disconnect() {
        // Disconnects only when this screen opened the connection itself: a connect was started,
        // the screen was not opened from video display, and the device needed a connection of its
        // own.
        if (!mStartConnect) {
            Log.d(TAG, "no need to disconnect");
            return;
        }
        if (mFromVideoDisplay) {
            return;
        }
        if (!mDeviceInfo.isNeedPreConnect()) {
            return;
        }
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Single:
                Log.d(TAG, "disconnect: ----->");
                JAConnector.disconnectDevice(mDeviceInfo.getDeviceConnectKey(), 0);
                break;
            case NVR:
            case Gateway:
                JAConnector.disconnectDevice(mConnectKey, mCurrentIndex);
                break;
            default:
                break;
        }
    }

    protected void updateUI(String remoteSettingsMsg, boolean needHandle) {
        Log.d(TAG, "updateUI: ---->" + remoteSettingsMsg);
        // Empty replies are ignored; this also guards the contains calls below.
        if (TextUtils.isEmpty(remoteSettingsMsg)) {
            return;
        }
        // A time-sync reply: the timeout is cancelled and the state reset. On success the count
        // goes up and a success dialog shows after 2 s, then the row's animation stops.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            mSettingSetup = SETTING_SETUP_NORMAL;
            if (mSettingsTimeOut != null) {
                mSettingsTimeOut.cancel();
            }
            if (hasOptionState(remoteSettingsMsg)) {
                ++mSyncTimeCount;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (mTimeSuccessDialog == null) {
                                mTimeSuccessDialog = new AlertDialog(DeviceSettingActivity.this);
                            }
                            mTimeSuccessDialog.show();
                            mTimeSuccessDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_synchronous_time_success));
                            mTimeSuccessDialog.cancelBtn.setVisibility(View.GONE);
                            mTimeSuccessDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
                            mTimeSyncItemInfo.setEnableAnimation(false);
                            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeSyncItemInfo));
                        }
                    }
                }, 2000);
            } else if (hasOptionState(remoteSettingsMsg, "failed") || remoteSettingsMsg.contains("\"option\" :\"Authorization failed\"")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_setupFail));
                        mSettingFailTipToast.show();
                        mTimeSyncItemInfo.setEnableAnimation(false);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        // Upgrade and home-mode requests close the screen only on a success reply; any other reply
        // just returns the state to normal.
        if (mSettingSetup == SETTING_SETUP_UPGRADE) {
            mSettingSetup = SETTING_SETUP_NORMAL;
            if (hasOptionState(remoteSettingsMsg)) {
                recordLogAndUpload();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

        if (mSettingSetup == SETTING_SETUP_HOMEMODE) {
            mSettingSetup = SETTING_SETUP_NORMAL;
            if (hasOptionState(remoteSettingsMsg)) {
                recordLogAndUpload();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

        // Any reply ends a pending save: the save timer is cancelled and nulled, so its onFinish
        // cannot also report a failure.
        if (mSettingSetup == SETTING_SETUP_SAVE) {
            mSettingSetup = SETTING_SETUP_NORMAL;
            if (mSavingTimer != null) {
                mSavingTimer.cancel();
                mSavingTimer = null;
            }
            // On success the subclass hook runs, a toast shows and the screen closes. On failure
            // the loading dialog closes and the screen stays open so the user can try again.
            if (hasOptionState(remoteSettingsMsg)) {
                recordLogAndUpload();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleSaveSuccess();
                        JAToast.show(DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_save_success));
                        finish();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSettingLoadingDialog.dismiss();
                        mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_setupFail));
                        mSettingFailTipToast.show();
                    }
                });
            }
        }
        // Checked for any reply, whatever the pending state: stops the spinner and reports wrong
        // credentials.
        if (remoteSettingsMsg.contains("Authorization failed")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    JAToast.show(getApplicationContext(), getSourceString(SrcStringManager.SRC_devicelist_wrong_user_name_password));
                }
            });
        }
        //收到设备信息时加载列表数据
        if (remoteSettingsMsg.contains("Version")) {
            // Only replies containing "Version" are treated as the full settings document that
            // rebuilds the list.
            try {
                mRemoteJson = remoteSettingsMsg;
                // Subclasses can reject a reply by returning false from handleRemoteInfo. Replies
                // passed back from the daylight-saving screen skip this check.
                if (needHandle) {
                    if (!handleRemoteInfo(mRemoteJson)) {
                        return;
                    }
                }
                // A JSON null gives a null RemoteInfo, which leaves the current list unchanged.
                mRemoteInfo = JAGson.getInstance().fromJson(mRemoteJson, RemoteInfo.class);
                if (mRemoteInfo == null) {
                    return;
                }
                // Runs before the baseline is taken, so the subclass cache sees every accepted
                // reply.
                cacheRemoteInfo();    //缓存当前设备的远程信息
                // The first accepted reply is parsed a second time into a separate object that
                // serves as the baseline for isSettingChange and updateRecyclerView.
                if (mIsFirst) {
                    mOriginalRemoteInfo = JAGson.getInstance().fromJson(mRemoteJson, RemoteInfo.class);
                    mOriginalRemoteJson = mRemoteJson;
                    mIsFirst = false;
                }
                Log.e("handleRemoteInfo", "" + mRemoteInfo);
                // All groups are rebuilt from scratch. Each starts with its reused title row, and
                // the five lists are added to mTypeData in display order.
                mTypeData.clear();
                mDeviceInfoData.clear();
                mBasicSettingData.clear();
                mTimeSettingData.clear();
                mAdvancedSettingData.clear();
                mPasswordSettingData.clear();

                mDeviceInfoData.add(mDeviceInfoTitle);
                mBasicSettingData.add(mBasicSettingTitle);
                mTimeSettingData.add(mTimeSettingTitle);
                mAdvancedSettingData.add(mAdvancedSettingTitle);
                mPasswordSettingData.add(mPasswordSettingTitle);

                mTypeData.add(mDeviceInfoData);
                mTypeData.add(mBasicSettingData);
                mTypeData.add(mTimeSettingData);
                mTypeData.add(mAdvancedSettingData);
                mTypeData.add(mPasswordSettingData);
                String deviceId = mRemoteInfo.getIPCam().getDeviceInfo().getID();
                //设备ID
                if (mDeviceInfo.getDeviceConnectKey().contains(":")) {
                    // For connect keys that contain ":", the id shown comes from the stored device
                    // instead of the reply, and any non-empty id is then passed through
                    // DeviceTool.getEseeIdFromSSID.
                    deviceId = mDeviceInfo.getDeviceEseeId();
                }
                if (deviceId != null && !deviceId.isEmpty()) {
                    deviceId = DeviceTool.getEseeIdFromSSID(deviceId);
                }
                // Each row is added only when its localized title is not in mExceptSet.
                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_device_id))) {
                    SettingItemInfo deviceIdItem = SettingItemRecyclerAdapter.addItem(false, 2,
                            getSourceString(SrcStringManager.SRC_device_id), deviceId);
                    deviceIdItem.setEnablePadding(true);
                    mDeviceInfoData.add(deviceIdItem);
                }

                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_addDevice_setting_type))) {
                    //设备类型
                    SettingItemInfo deviceTypeItem = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_addDevice_setting_type), mRemoteInfo.getIPCam().getDeviceInfo().getModel());
                    deviceTypeItem.setEnablePadding(false);
                    deviceTypeItem.setNextIcon(false);
                    mDeviceInfoData.add(deviceTypeItem);
                }

                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_device_setting_version))) {
                    //固件版本
                    SettingItemInfo deviceFirmwareVersionItem = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_device_setting_version), mRemoteInfo.getIPCam().getDeviceInfo().getFWVersion());
                    deviceFirmwareVersionItem.setEnablePadding(true);
                    deviceFirmwareVersionItem.setNextIcon(false);
                    mDeviceInfoData.add(deviceFirmwareVersionItem);
                }
                // The time-sync row is added whatever the reply contains. The time-zone and
                // daylight-saving rows also need their sections in SystemOperation, and daylight
                // saving needs a non-empty country.
                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_synchronous_time))) {
                    //【同步时间】
                    mTimeSyncItemInfo = SettingItemRecyclerAdapter.addItem(5,
                            getSourceString(SrcStringManager.SRC_synchronous_time), "", getSourceString(SrcStringManager.SRC_synchronous_device_phone));
                    mTimeSyncItemInfo.setEnablePadding(true);
                    mTimeSettingData.add(mTimeSyncItemInfo);
                }
                if (mRemoteInfo.getIPCam().getSystemOperation() != null && mRemoteInfo.getIPCam().getSystemOperation().getTimeSync() != null) {//时区
                    if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_setting_select_time))) {
                        mTimeZoneItemInfo = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_setting_select_time),
                                handleTimeStr(mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone()),
                                getSourceString(SrcStringManager.SRC_setting_time_zone));
                        mTimeZoneItemInfo.setEnablePadding(true);
                        mTimeSettingData.add(mTimeZoneItemInfo);
                    }
                }


                if (mRemoteInfo.getIPCam().getSystemOperation() != null && mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null && !TextUtils.isEmpty(mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry())) {//夏令时
                    if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {
                        boolean enabled = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().isEnabled();
                        mDSTManagerItemInfo = SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_devSetting_daylightTime), SettingUtil.getSwitchState(this, enabled));
                        mDSTManagerItemInfo.setEnablePadding(true);
                        mTimeSettingData.add(mDSTManagerItemInfo);
                    }
                }


                // The user and password rows are added together. Because && binds tighter than ||,
                // with a non-null set they are left out when either title is listed.
                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_addDevice_user_name))
                        && !mExceptSet.contains(getSourceString(SrcStringManager.SRC_password))) {
                    SettingItemInfo userItem = SettingItemRecyclerAdapter.addItem(false, 2,
                            getSourceString(SrcStringManager.SRC_addDevice_user_name), "admin");
                    userItem.setEnablePadding(true);
                    mPasswordSettingData.add(userItem);
                    SettingItemInfo modifyPwdItem = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_password), "");
                    mPasswordSettingData.add(modifyPwdItem);
                }

                //处理列表数据
                handleListData();
                // A group that holds only its title after the subclass has filled the lists is
                // emptied, so it is skipped in the flattened list. The basic and time groups are
                // not pruned this way.
                if (mPasswordSettingData.size() == 1) {
                    mPasswordSettingData.clear();
                }
                if (mAdvancedSettingData.size() == 1) {
                    mAdvancedSettingData.clear();
                }
                // The adapter is changed only on the main thread, and the state is reset there
                // again once the list is shown.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRefreshing(false);
                        mData.clear();
                        // Flattening: for example, an expanded group of size 4 adds 4 rows, while
                        // a collapsed one adds only its title.
                        for (int i = 0; i < mTypeData.size(); i++) {
                            List<SettingItemInfo> data = mTypeData.get(i);
                            if (data.size() > 0) {
                                if (data.get(0).isExpand()) {
                                    mData.addAll(data);
                                } else {
                                    mData.add(data.get(0));
                                }
                            }
                        }
                        mAdapter.setItemData(mData);
                        updateRecyclerView();
                        mSettingSetup = SETTING_SETUP_NORMAL;
                        if (mSettingsTimeOut != null) {
                            mSettingsTimeOut.cancel();
                        }
                    }
                });
            } catch (Exception e) {
                // If any step throws, for example on a missing IPCam section, the settings are
                // requested from the device again.
                e.printStackTrace();
                getData();
            }
        }
    }

    protected void handleSaveSuccess() {

    }

    protected void updateRecyclerView() {
        // The restart button shows only if the first reply's JSON has a "Reboot" key. Its text and
        // color are set only the first time it becomes visible.
        if (mOriginalRemoteJson.contains("\"Reboot\"")) {
            if (mRestTv.getVisibility() != View.VISIBLE) {
                mRestTv.setVisibility(View.VISIBLE);
                mRestTv.setTextColor(getResources().getColor(R.color.src_c1));
                mRestTv.setText(SrcStringManager.SRC_devicesetting_restart_camera);
            }
        }
    }

    /**
     * Subclass hook: return false to drop a reply before it is parsed.
     */
    protected boolean handleRemoteInfo(String remoteJson) {
        return true;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, final int position) {
        // Title clicks only expand or collapse their group. Other rows are dispatched by comparing
        // their localized titles.
        if (handleTitleClick(item, position)) {
            return;
        }
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_me_help))) {//帮助
            handleHelp();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_synchronous_time))) {//同步时间
            handleTimeSync();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_setting_select_time))) {//时区选择
            handleSelectTimezone();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {//夏令时
            handleDayLightTime();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_password))) {//密码和网络设置
            handlePassword();
        }
    }

    protected void handleTimeSync() {
        // Time sync, time zone and password are blocked while a sync is pending, so the time state
        // cannot change before the reply.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
            return;
        }
        // The confirm dialog is created once and shown again each time; only the confirm button
        // starts a sync.
        if (mTimeSyncDialog == null) {
            mTimeSyncDialog = new AlertDialog(DeviceSettingActivity.this);
        }
        mTimeSyncDialog.show();
        mTimeSyncDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_synchronous_device_phone));
        mTimeSyncDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mTimeSyncDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
        mTimeSyncDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                // The spinner on the sync row starts on the UI thread, then the state and the 20 s
                // timeout are set before the request goes out, so the reply is read as a time-sync
                // result.
                if (view.getId() == R.id.dialog_confirm_btn) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTimeSyncItemInfo.setEnableAnimation(true);
                            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeSyncItemInfo));
                        }
                    });
                    mSettingSetup = SETTING_SETUP_TIMESYNC;
                    if (mSettingsTimeOut != null) {
                        mSettingsTimeOut.start();
                    }
                    // Sends the phone's current time in whole seconds, for example 1700000000123
                    // ms becomes "1700000000", on channel 0.
                    RemoteHelper.setDeviceTimeSynchronous(mConnectKey, 0, "", "" + System.currentTimeMillis() / 1000,
                            mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
                }
            }
        });
    }

    protected void handleDayLightTime() {
        // The editing screen gets the current edited settings as JSON and returns the changed
        // JSON, which onActivityResult applies through updateUI.
        JADayLightUtil.init(this);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_ACT_TYPE, DeviceSettingManagerActivity.TYPE_ACT_SAVING_TIME);
        bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
        bundle.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
        Intent intent = new Intent(this, DeviceSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SAVING_TIME);
    }

    protected void handleSelectTimezone() {
        // The picked zone comes back through onActivityResult with REQUEST_CODE_TIMEZONE as both
        // request and result code.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
            return;
        }
        Intent intent = new Intent(DeviceSettingActivity.this, JA_TimeZoneActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TIMEZONE);
    }

    protected void handleHelp() {

    }


    /**
     * 设置当前页面的数据,主要用于当用户选中后立即上传修改
     */
    protected void setDeviceData() {

    }

    /**
     * 处理列表数据
     */
    protected void handleListData() {

    }

    /**
     * 点击分组标题时伸缩子条目
     *
     * @param item
     * @param position
     * @return
     */
    protected boolean handleTitleClick(SettingItemInfo item, int position) {
        // Finds the group whose title row is this very item (compared by reference); empty or null
        // groups are skipped.
        for (int i = 0; i < mTypeData.size(); i++) {
            if (mTypeData.get(i) == null || mTypeData.get(i).size() == 0) {
                continue;
            }
            if (mTypeData.get(i).get(0) == item) {
                mClickGroupData = mTypeData.get(i);
                break;
            }
        }
        // mClickGroupData is set only when the clicked row is a title. For any other row the
        // method returns false so normal dispatch runs.
        if (mClickGroupData != null) {
            for (int i = 1; i < mClickGroupData.size(); i++) {
                // Collapsing removes each child from the adapter's list by object. Expanding
                // inserts child i at position + i, so for a title at 3 with three children they go
                // to 4, 5 and 6.
                if (mClickGroupData.get(0).isExpand()) {
                    mAdapter.getData().remove(mClickGroupData.get(i));
                } else {
                    // If the title is the last row, the first child is appended at the end; the
                    // rest then land at position + i, which is again the end.
                    if (position == mAdapter.getData().size() - 1) {
                        mAdapter.getData().add(mClickGroupData.get(i));
                    } else {
                        mAdapter.getData().add(position + i, mClickGroupData.get(i));
                    }
                }
            }
            // The expanded flag is switched after the list has changed. The notify range always
            // covers size − 1 rows just below the title.
            if (mClickGroupData.get(0).isExpand()) {
                mClickGroupData.get(0).setExpand(!mClickGroupData.get(0).isExpand());
                mAdapter.notifyItemRangeRemoved(position + 1, mClickGroupData.size() - 1);
            } else {
                mClickGroupData.get(0).setExpand(!mClickGroupData.get(0).isExpand());
                mAdapter.notifyItemRangeInserted(position + 1, mClickGroupData.size() - 1);
            }
            // Cleared so the next click searches again and does not reuse this group.
            mClickGroupData = null;
            return true;
        }
        return false;
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo checkItem, int position) {
        // The adapter has already stored the new checkbox state in the item, so that flag is the
        // value the user just chose.
        boolean isChecked = checkItem.isCheckBoxEnable();
        if (checkItem.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSettings_voice))) {
            handleVoice(isChecked);
        } else if (checkItem.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_video_service))) {
            handleVideoService(isChecked);
        }
    }

    private String handleTimeStr(int time) {
        // Formats an offset written as hours and minutes with the last two digits as minutes: 800
        // gives "GMT +8:00", -530 gives "GMT -5:30", and 0 gives "GMT +0:00".
        StringBuilder sb = new StringBuilder();
        if (time == 0) {
            sb.append("GMT").append(" ").append("+").append("0:").append("00");
        } else {
            String str = String.valueOf(time);
            str = str.substring(0, str.length() - 2) + ":" + str.substring(str.length() - 2);
            if (time > 0) {
                sb.append("GMT").append(" ").append("+").append(str);
            } else {
                sb.append("GMT").append(" ").append(str);
            }
        }
        return sb.toString();
    }

    protected void handleReset() {
        // The restart button reuses the generic reboot confirmation with the restart prompt text.
        handleRebootDevice(getSourceString(SrcStringManager.SRC_devicesetting_restart_camera_prompt));
    }

    private void recordLogAndUpload() {
    }

    private void recordSyncTimeAndUpload() {
    }

    /**
     * 记录日志的数据是否有改变
     *
     * @return
     */
    private boolean recordOperateLog() {
        // Gathers only the settings whose use flags are set, under fixed keys. It returns true if
        // at least one entry was written; entries from earlier calls stay in the map.
        if (logDataMap == null) {
            logDataMap = new HashMap<>();
        }
        boolean result = false;
        RemoteInfo.IPCamClass ipCam = mRemoteInfo.getIPCam();
        if (ipCam != null) {
            RemoteInfo.ModeSettingClass modeSetting = ipCam.getModeSetting();
            if (modeSetting != null) {
                // 声音开关
                if (isUseAudioSwitch) {
                    // Booleans are logged as 1 or 0 here, while string settings are logged as they
                    // are.
                    int val = modeSetting.isAudioEnabled() ? 1 : 0;
                    logDataMap.put("AudioEnable", val);
                    result = true;
                }
                // 清晰度设置
                if (isUseDefinition) {
                    String val = modeSetting.getDefinition();
                    logDataMap.put("VideoDefinition", val);
                    result = true;
                }

                // 视频样式
                if (isUseImageStyle) {
                    String val = modeSetting.getImageStyle();
                    logDataMap.put("ImageStyle", val);
                    result = true;
                }
                // 便捷设置
                if (isUseConvenientSetting) {
                    String val = modeSetting.getConvenientSetting();
                    logDataMap.put("Convenient", val);
                    result = true;
                }
                // 模式设置
                if (isUseMode) {
                    String val = modeSetting.getIRCutFilterMode();
                    logDataMap.put("Mode", val);
                    result = true;
                }
            }
            RemoteInfo.PromptSoundsClass promptSounds = ipCam.getPromptSounds();
            if (promptSounds != null) {
                if (isUseAudioPromptSwitch) {
                    // 语音提示开关
                    int val = promptSounds.isEnabled() ? 1 : 0;
                    logDataMap.put("PromptEnable", val);
                    result = true;
                }
                if (isUseAudioPromptLanguage) {
                    // 语音提示语言
                    String val = promptSounds.getType();
                    logDataMap.put("PromptLanguage", val);
                    result = true;
                }
            }
            RemoteInfo.AlarmSettingClass alarmSetting = ipCam.getAlarmSetting();
            if (alarmSetting != null) {
                // 动态检测推送开关
                if (isUseMotionDetectAlarmSwitch) {
                    int val = alarmSetting.isMessagePushEnabled() ? 1 : 0;
                    logDataMap.put("MotionPushEnable", val);
                    result = true;
                }
                RemoteInfo.MotionDetectionClass motionDetection = alarmSetting.getMotionDetection();
                if (motionDetection != null) {
                    // 动态检测录像开关
                    if (isUseMotionDetectRecordSwitch) {
                        int val = motionDetection.isEnabled() ? 1 : 0;
                        logDataMap.put("MotionRecordEnable", val);
                        result = true;
                    }
                    // 动态检测灵敏度
                    if (isUseMotionDetectSensitivity) {
                        String val = motionDetection.getSensitivityLevel();
                        logDataMap.put("MotionSensitivity", val);
                        result = true;
                    }
                }
                // PIR logging needs both the operate flag and a PIR section. Duration and delay
                // are added only when a subclass has set them away from -1.
                if (mOperatePIRSetting) {
                    if (alarmSetting.getPIRSetting() != null) {
                        int val = alarmSetting.getPIRSetting().isEnabled() ? 1 : 0;
                        logDataMap.put("PIRSchedule", val);
                        if (mPIRRecordTime != -1) {
                            logDataMap.put("PIRRecordDur", mPIRRecordTime);
                        }
                        if (mPIRRecordDelay != -1) {
                            logDataMap.put("PIRRecordDelay", mPIRRecordDelay);
                        }
                        result = true;
                    }
                }
            }
            RemoteInfo.SystemOperationClass systemOperation = ipCam.getSystemOperation();
            RemoteInfo.TfcardManagerClass tfcardManager = ipCam.getTfcardManager();
            if (tfcardManager != null) {
                // 时间录像开关
                if (isUseTimeRecordSwitch) {
                    int val = tfcardManager.isTimeRecordEnabled() ? 1 : 0;
                    logDataMap.put("TimeRecordEnable", val);
                    result = true;
                }
                // 夏令时
                if (isUseDayLightTimeSwitch) {
                    // The DayLightTime entry takes its value from the TF card time-record flag,
                    // and the country is added only when that value is true and a daylight-saving
                    // section exists.
                    boolean val = tfcardManager.isTimeRecordEnabled();
                    logDataMap.put("DayLightTime", val);
                    if (isUseDayLightTime) {
                        if (val && systemOperation != null) {
                            RemoteInfo.DaylightSavingTimeClass daylightSavingTime = systemOperation.getDaylightSavingTime();
                            if (daylightSavingTime != null) {
                                String country = daylightSavingTime.getCountry();
                                logDataMap.put("DayLightTimeCountry", country);
                            }
                        }
                    }
                    result = true;
                }
            }
            if (systemOperation != null) {
                // 日期格式
                if (isUseDateFormat) {
                    String val = systemOperation.getDateFormat();
                    logDataMap.put("DateFormat", val);
                    result = true;
                }
            }

            RemoteInfo.FeatureBean feature = ipCam.getFeature();
            if (feature != null) {
                // 开启视频服务
                if (isUseVideoService) {
                    // Video service counts as on (1) if either live view or recording is on.
                    int val = (feature.isLive() || feature.isRecord()) ? 1 : 0;
                    logDataMap.put("Feature", val);
                    result = true;
                }
            }
            RemoteInfo.RecordManagerClass recordManger = ipCam.getRecordManager();
            if (null != recordManger) {
                String val = recordManger.getMode();
                if (mOperateRecordSwitch) {
                    if (!TextUtils.isEmpty(val)) {
                        // When the record-switch flag is set and the mode is not empty, this
                        // replaces any earlier TimeRecordEnable entry with a boolean that is true
                        // unless the mode is "none".
                        logDataMap.put("TimeRecordEnable", !"none".equals(val));
                        result = true;
                    }
                }
            }
        }
        // 固件更新
        if (isUseFirmwareUpdate) {
            // These actions are logged as a fixed 1 when flagged, not with a value read from the
            // device.
            logDataMap.put("FirmwareUpdate", 1);
            result = true;
        }
        // 格式化TFCard
        if (isUseFormatTFCard) {
            logDataMap.put("TFCardFormat", 1);
            result = true;
        }
        // 录像计划
        if (isUseRecordDate) {
            logDataMap.put("TFCardSchedule", 1);
            result = true;
        }
        // 同步时间
        if (mSyncTimeCount != 0) {
            // Logged only when at least one time sync has succeeded.
            logDataMap.put("TimeSync", mSyncTimeCount);
            result = true;
        }

        return result;
    }

    /**
     * 记录基本数据信息
     */
    private void recordBaseLogData() {
        // Needs both the device and a parsed reply. The firmware version is added only when the
        // reply has a non-empty one.
        if (mRemoteInfo == null || mDeviceInfo == null) {
            return;
        }
        if (logDataMap == null) {
            logDataMap = new HashMap<>();
        }
        // 设备ID
        String deviceEseeId = mDeviceInfo.getDeviceEseeId();
        RemoteInfo.IPCamClass ipCam = mRemoteInfo.getIPCam();
        String fwVersion = null;
        if (ipCam != null) {
            RemoteInfo.DeviceInfoClass deviceInfo = ipCam.getDeviceInfo();
            if (deviceInfo != null) {
                // 设备固件版本
                fwVersion = deviceInfo.getFWVersion();
            }
        }
        logDataMap.put("DeviceID", deviceEseeId);
        if (!TextUtils.isEmpty(fwVersion)) {
            logDataMap.put("DeviceFirmware", fwVersion);
        }
    }

    protected void cacheRemoteInfo() {

    }

    private void handleVoice(boolean on) {
        // Changes only the in-memory settings; the device is updated when the user saves.
        mRemoteInfo.getIPCam().getModeSetting().setAudioEnabled(on);
    }

    private void handleVideoService(boolean on) {
        // Turning the service off needs confirmation, and the model is changed only on confirm.
        // Turning it on sets both live and record at once.
        if (!on) {
            if (mRemoteInfo.getIPCam().getFeature().isLive() || mRemoteInfo.getIPCam().getFeature().isRecord()) {
                showCloseVideoServiceDialog();
            }
        } else {
            mRemoteInfo.getIPCam().getFeature().setLive(true);
            mRemoteInfo.getIPCam().getFeature().setRecord(true);
            isUseVideoService = true;
        }
    }


    private void showCloseVideoServiceDialog() {
        // A dialog is not shown once the activity has been destroyed.
        if (isDestroyed()) {
            return;
        }
        if (mVideoServiceDialog == null) {
            mVideoServiceDialog = new CommonTipDialog(this);
            mVideoServiceDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    // Confirm turns off both live and record and marks the setting as used for the
                    // log.
                    mRemoteInfo.getIPCam().getFeature().setLive(false);
                    mRemoteInfo.getIPCam().getFeature().setRecord(false);
                    isUseVideoService = true;
                }

                @Override
                public void cancel(View view) {
                    // Cancel, or closing the dialog without a button, checks the box again so the
                    // row matches the unchanged model.
                    if (mVideoService != null) {
                        if (mAdapter != null) {
                            mVideoService.setCheckBoxEnable(true);
                            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mVideoService));
                        }
                    }
                }

                @Override
                public void dismiss(boolean dismissByBtn) {
                    if (!dismissByBtn) {
                        cancel(null);
                    }
                }
            });
        }
        mVideoServiceDialog.show();
        mVideoServiceDialog.mContentTv.setText(SrcStringManager.SRC_devicesetting_video_service_prompt);
    }

    private void handlePassword() {
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
            return;
        }
        // Replies are ignored while the password screen is open; onResume turns them back on.
        mIsResponseUpdateUI = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_device_info", mDeviceInfo);
        // Needs a parsed reply that has an Authorization section; the device's verify value is
        // passed to the password screen.
        bundle.putString("bundle_remote_verify", mRemoteInfo.getAuthorization().getVerify());
        Intent intent = new Intent(this, JA_DeviceModifyPasswordActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, SETTING_SETUP_MODIFY_PWD);
    }

    protected void handleRebootDevice(String content) {
        // Rebooting is allowed only once the device's settings have been loaded.
        if (mRemoteInfo == null) {
            return;
        }
        if (mRebootDialog == null) {
            mRebootDialog = new CommonTipDialog(this);
        }
        mRebootDialog.show();
        mRebootDialog.mContentTv.setText(content);
        mRebootDialog.mCancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mRebootDialog.mConfirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
        mRebootDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_blue));
        mRebootDialog.setContentMargins(-1, 41, -1, 49);
        mRebootDialog.setClickListener(new CommonTipDialog.ClickListener() {
            @Override
            public void confirm(View view) {
                // The reboot is sent as a Reboot flag inside the normal settings data.
                // handleRestartResult watches for the reply.
                mRemoteInfo.getIPCam().getSystemOperation().setReboot(true);
                mRebootDialog.dismiss();
                mSettingLoadingDialog.show();
                setDeviceData();
                if (mHandler != null) {
                    // If no successful reboot reply arrives within 10 s, the screen closes anyway.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mGetRebootResult) {
                                FinishRebootAndClose();
                            }

                        }
                    }, 10000);
                }

            }

            @Override
            public void cancel(View view) {

            }

            @Override
            public void dismiss(boolean dismissByBtn) {

            }
        });
    }

    /**
     * Time-sync timeout: started in handleTimeSync and cancelled by any time-sync reply or list
     * rebuild.
     */
    private class SettingsTimeOut extends CountDownTimer {
        public SettingsTimeOut(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i(TAG, "onTick: ------->" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // If the state is already normal, the reply came in time and nothing is shown.
            if (!isFinishing()) {
                if (mSettingSetup == SETTING_SETUP_NORMAL) {
                    return;
                }
                // A sync that timed out stops its spinner and clears the state so a new sync can
                // start.
                if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
                    mTimeSyncItemInfo.setEnableAnimation(false);
                    mAdapter.notifyDataSetChanged();
                    mSettingSetup = SETTING_SETUP_NORMAL;
                }
                // The timeout message is delayed by 500 ms; the loading dialog is closed at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_setupTimeout));
                        mSettingFailTipToast.show();
                    }
                }, 500);

                mSettingLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Save timeout: 30 s in total with a 10 s tick that does nothing. Only a save still pending at
     * the end is reported as failed.
     */
    private class SavingTimer extends CountDownTimer {

        public SavingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (!isFinishing() && mSettingSetup == SETTING_SETUP_SAVE) {
                // Cleared before finishing so the null check in onClickSave stays consistent.
                mSavingTimer = null;
                Toast.makeText(DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_setting_save_failed), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void FinishRebootAndClose() {
        finish();
    }

    private void handleRestartResult(String remoteSettingsMsg) {
        try {
            // Acts only after a reboot was requested from the visible restart button. A reply with
            // an option field closes the loading dialog, and one containing "success" closes the
            // screen.
            if (mRestTv.getVisibility() == View.VISIBLE && mRemoteInfo.getIPCam().getSystemOperation().isReboot()) {
                if (!TextUtils.isEmpty(remoteSettingsMsg) && remoteSettingsMsg.contains("\"option\"")) {
                    mSettingLoadingDialog.dismiss();
                    if (remoteSettingsMsg.contains("success")) {
                        mGetRebootResult = true;
                        FinishRebootAndClose();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes local broadcasts to updateUI (settings replies) or to connection-state handling;
     * every broadcast is also checked for a reboot result.
     */
    private class DeviceDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String key = extras.getString("ja_key_remote_device");
                // A reply is accepted if its key equals the connect key or appears inside it, so a
                // key with extra text after the device part still matches.
                if (!TextUtils.isEmpty(key) && (mConnectKey.equals(key) || mConnectKey.contains(key))) {
                    String remoteSettingsMsg = extras.getString("ja_key_remote_message");
                    if (mIsResponseUpdateUI) {
                        // When there is no baseline yet, the next parsed reply becomes the
                        // baseline.
                        if (TextUtils.isEmpty(mOriginalRemoteJson) || mOriginalRemoteInfo == null) {
                            mIsFirst = true;
                        }
                        updateUI(remoteSettingsMsg, true);
                        // Keeps the raw JSON of the last full settings reply.
                        if (remoteSettingsMsg.contains("Version")) {
                            mDeviceInfoJson = remoteSettingsMsg;
                        }
                    }
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                String deviceIdDesc = extras.getString("ja_key_connect_message");
                // Connection broadcasts must match the connect key exactly.
                if (!TextUtils.isEmpty(deviceIdDesc) && mConnectKey.equals(deviceIdDesc)) {
                    int connectMsg = extras.getInt("ja_key_connect_state");
                    Log.d(TAG, "onReceive: ----->" + connectMsg);
                    switch (connectMsg) {
                        // State 0 shows the offline alert only for a device that was already
                        // connected; for a device with its own connection this state is ignored.
                        case 0:
                            if (!mDeviceInfo.isNeedPreConnect()) {
                                mAlertLl.setVisibility(View.VISIBLE);
                                mJARecyclerView.scrollToPosition(0);
                            }
                            break;
                        // Once online, a device with its own connection is queried now that its
                        // connection exists.
                        case 6: //视频在线
                            //有前连接获取数据
                            mAlertLl.setVisibility(View.GONE);
                            if (mDeviceInfo.isNeedPreConnect()) {
                                getData();
                            }
                            break;
                        // State 2 stops the spinner and shows the connection-error tip, but only
                        // for a device with its own connection.
                        case 2:
                            //有前连接才报失败
                            if (mDeviceInfo.isNeedPreConnect()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                JAToast.show(DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_play_error_tips_1));
                            }
                            break;
                        // State 10 always stops the spinner and reports wrong credentials.
                        case 10:
                            mSwipeRefreshLayout.setRefreshing(false);
                            JAToast.show(DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_devicelist_wrong_user_name_password));
                            break;
                        default:
                            break;
                    }
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // On a connectivity action, the base class's handleNetworkReceiver is called.
                handleNetworkReceiver(DeviceSettingActivity.this);
            }
            // Runs for every broadcast whatever its action; handleRestartResult ignores messages
            // without an option field.
            String remoteSettingsMsg = extras.getString("ja_key_remote_message");
            handleRestartResult(remoteSettingsMsg);


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The time-zone screen reports success by returning REQUEST_CODE_TIMEZONE as the result
        // code. Only the in-memory offset and the row label change; saving sends them.
        if (requestCode == REQUEST_CODE_TIMEZONE && resultCode == REQUEST_CODE_TIMEZONE) {
            isUseTimeZone = true;
            JA_TimeZoneActivity.TimeZoneInfo info = (JA_TimeZoneActivity.TimeZoneInfo) data.getExtras().getSerializable("result_info");
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setTimeZone(info.getOffsetTime());
            mTimeZoneItemInfo.setContent(info.getContent());
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeZoneItemInfo));

        } else if (requestCode == REQUEST_CODE_SAVING_TIME && resultCode == RESULT_OK) {
            // The daylight-saving screen returns a full settings JSON, which rebuilds the list
            // without the handleRemoteInfo check.
            String remoteJson = data.getExtras().getString(BUNDLE_REMOTE_JSON);
            updateUI(remoteJson, false);
        } else if (requestCode == SETTING_SETUP_MODIFY_PWD && resultCode == SETTING_SETUP_MODIFY_PWD) {
            // When the password screen returns its own code as the result, this screen closes too.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are closed and the receiver removed before the disconnect, so no later broadcast
        // or posted task can touch the destroyed views.
        recordSyncTimeAndUpload();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mSettingLoadingDialog != null) {
            mSettingLoadingDialog.dismiss();
        }
        if (mTimeSuccessDialog != null) {
            mTimeSuccessDialog.dismiss();
        }
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        // Drops pending delayed tasks such as the reboot fallback, the sync success dialog and the
        // discard finish.
        mHandler.removeCallbacksAndMessages(null);
        disconnect();
        if (mSettingsTimeOut != null) {
            mSettingsTimeOut.cancel();
        }
        mSettingsTimeOut = null;
        if (null != mVideoServiceDialog) {
            if (mVideoServiceDialog.isShowing()) {
                mVideoServiceDialog.dismiss();
            }
            mVideoServiceDialog = null;
        }
        mVideoService = null;

        // Cancelled but not nulled; a later onFinish could not run anyway once cancelled.
        if (mSavingTimer != null) {
            mSavingTimer.cancel();
        }
    }

    /**
     * Only failures are handled here: any nonzero result stops the spinner and shows a toast.
     */
    protected final GLVideoConnect.OnCommandResultListener mCommandListener = new GLVideoConnect.OnCommandResultListener() {
        @Override
        public void onCommandResult(int cmd, int result, int channel, String msg) {
            if (result != 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Shows the wrong-credentials text only when the device's stored connect
                        // description equals that localized string; every other failure is shown
                        // as a timeout.
                        if (getSourceString(SrcStringManager.SRC_devicelist_wrong_user_name_password).equals(mDeviceInfo.getConnectDescription())) {
                            mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_devicelist_wrong_user_name_password));
                        } else {
                            mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_setupTimeout));
                        }
                        mSettingFailTipToast.show();
                    }
                });

            }
        }
    };
}
