/*
 * Shows and edits the settings of one remote camera, gateway or NVR, driven by JSON replies that
 * arrive as local broadcasts. onCreate binds the views, reads or builds the DeviceInfo from the
 * extras, registers DeviceDataReceiver, and then either requests the remote data at once or
 * connects first and requests it once the connect broadcast reports state 6. Each reply goes to
 * updateUI, which first settles any pending operation recorded in mSettingSetup (save, time sync,
 * upgrade, home mode). A reply containing "Version" is then parsed into mRemoteInfo and the
 * grouped setting lists are rebuilt and flattened into the adapter on the main thread. Item
 * handlers edit mRemoteInfo in memory, and a snapshot taken from the first reply lets the back
 * button detect unsaved edits. Two CountDownTimers limit how long a time sync (20 s) or a save (30
 * s) may wait for its reply.
 */
package com.solvitix.urmet.jagles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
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

public class JA_DeviceSettingActivity extends BaseSettingActivity implements SwipeRefreshLayout.OnRefreshListener
        , JA_SettingItemRecyclerAdapter.OnItemClickListener,JA_SettingItemRecyclerAdapter.OnCheckBoxChangeListener{
    /**
     * Extra key for a serialized DeviceInfo; when it is absent, initBase builds the device from
     * separate string extras instead.
     */
    public final static String BUNDLE_DEVICE_INFO = "device_info";
    public final static String BUNDLE_FROM_VIDEO_DISPLAY = "from_video_display";
    /**
     * Extra key that tells JA_DeviceSettingManagerActivity which page to open; handleDayLightTime
     * sends TYPE_ACT_SAVING_TIME under it.
     */
    public static final String BUNDLE_ACT_TYPE = "act_type";
    /**
     * Extra key for RemoteInfo JSON, used both when opening the manager screen and when reading
     * the edited JSON it returns.
     */
    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    /**
     * Request codes shared with other code through protected access; onActivityResult here reacts
     * only to REQUEST_CODE_TIMEZONE and REQUEST_CODE_SAVING_TIME.
     */
    protected static final int REQUEST_CODE_ALARM_SETTING = 23;
    protected static final int REQUEST_CODE_ALERT_MOTION_TYPE = 22;
    protected static final int REQUEST_CODE_ALERT_VOICE_TYPE = 14;
    protected static final int REQUEST_CODE_COORDINATE = 16;
    protected static final int REQUEST_CODE_FIRMWARE_UPDATE_FORMAT = 13;
    protected static final int REQUEST_CODE_PRIVACY_MASK = 18;
    protected static final int REQUEST_CODE_PROMPT_TONE = 17;
    protected static final int REQUEST_CODE_SAVING_TIME = 11;
    protected static final int REQUEST_CODE_TFCARD_FORMAT = 12;
    protected static final int REQUEST_CODE_TIMEZONE = 10;
    protected static final int REQUEST_CODE_TIME_RECODE = 20;
    protected static final int REQUEST_CODE_TIME_VOLUME = 21;
    protected static final int REQUEST_CODE_VIDEO_REVERSE = 19;
    protected static final int REQUEST_CODE_VIDEO_SETTING = 15;
    protected static final int REQUEST_CODE_WORK_MODE = 24;
    protected final String TAG = JA_DeviceSettingActivity.class.getSimpleName();
    /**
     * Device being configured; after initBase it is set either from the extras or from the
     * fallback fields, and the later steps read it without null checks.
     */
    protected DeviceInfo mDeviceInfo;

    /**
     * Connect key copied from mDeviceInfo; the receiver matches connect broadcasts by exact
     * equality and remote-data broadcasts by equality or substring.
     */
    protected String mConnectKey = "";
    
    /**
     * Set only by startConnect, so disconnect tears down only a connection this screen opened
     * itself.
     */
    protected boolean mStartConnect=false;
    
    /**
     * Editable parse of the latest "Version" reply; item handlers change it in place, and
     * isSettingChange compares its JSON with mOriginalRemoteInfo.
     */
    protected RemoteInfo mRemoteInfo;
    protected boolean isHasNewUpgrade = false;
    /**
     * Last reply containing "Version", saved just before it is parsed.
     */
    protected String mRemoteJson;
    protected String mDeviceInfoJson;
    /**
     * Channel and index passed to the connect and query calls; nothing in this class changes them
     * from 0.
     */
    protected int mCurrentChannel=0;
    protected int mCurrentIndex=0;
    
    /**
     * When false, the receiver ignores remote-data broadcasts; handlePassword clears it and
     * onResume sets it back when the screen returns.
     */
    protected boolean mIsResponseUpdateUI = true;

    /**
     * Main-looper handler created in initData; onDestroy removes every callback still queued on
     * it, including delayed finishes.
     */
    protected Handler mHandler;
    /**
     * Pending operation that the next reply answers, one of the SETTING_SETUP_ values; each branch
     * in updateUI resets it to SETTING_SETUP_NORMAL before running its own check.
     */
    protected int mSettingSetup;
    protected final static int SETTING_SETUP_NORMAL = 0;
    protected final static int SETTING_SETUP_SAVE = 1;
    protected final static int SETTING_SETUP_UPGRADE = 2;
    protected final static int SETTING_SETUP_TIMESYNC = 3;
    protected final static int SETTING_SETUP_HOMEMODE = 4;
    /**
     * Used as the request code and also as the expected result code for the password screen, not
     * as a value of mSettingSetup.
     */
    protected final static int SETTING_SETUP_MODIFY_PWD = 18;

    /**
     * One list per section; after updateUI each list holds its title item at index 0 followed by
     * its rows, and mTypeData keeps the lists in display order.
     */
    protected List<SettingItemInfo> mDeviceInfoData;
    protected List<SettingItemInfo> mBasicSettingData;
    protected List<SettingItemInfo> mTimeSettingData;
    protected List<SettingItemInfo> mAdvancedSettingData;
    protected List<SettingItemInfo> mPasswordSettingData;

    /**
     * Section headers with item type 8; a header's expand flag decides whether its rows appear in
     * the flattened list and how handleTitleClick toggles them.
     */
    protected SettingItemInfo mDeviceInfoTitle;
    protected SettingItemInfo mBasicSettingTitle;
    protected SettingItemInfo mAdvancedSettingTitle;

    protected SettingItemInfo mTimeSettingTitle;
    protected SettingItemInfo mPasswordSettingTitle;


    protected JA_SettingItemRecyclerAdapter mAdapter;

    /**
     * Rows kept by reference so handlers can find them with indexOf and refresh only that row.
     */
    protected SettingItemInfo mTimeSyncItemInfo;
    protected SettingItemInfo mTimeZoneItemInfo;
    protected SettingItemInfo mDSTManagerItemInfo;
    protected SettingItemInfo mVideoService;
    /**
     * Sections in display order: device info, basic, time, advanced, password.
     */
    protected List<List<SettingItemInfo>> mTypeData;
    /**
     * Flattened rows handed to the adapter, rebuilt from mTypeData on the main thread after every
     * parsed reply.
     */
    private List<SettingItemInfo> mData = new ArrayList<>();

    LinearLayout mAlertLl;
    JARecyclerView mJARecyclerView;
    TextView mSaveTv;
    TextView mRestTv;

    protected boolean mVideoSettingEnable;
    private CommonTipDialog mSettingDialog;
    /**
     * Snapshot of the first parsed reply; isSettingChange compares against it and
     * updateRecyclerView searches its JSON for a "Reboot" key.
     */
    protected String mOriginalRemoteJson;
    protected RemoteInfo mOriginalRemoteInfo;
    /**
     * Set by the receiver when no snapshot exists yet, so that the next parsed reply becomes the
     * snapshot; updateUI clears it afterwards.
     */
    private boolean mIsFirst = false;
    /**
     * Localized titles from the "setting_except" extra; a row whose title is in the set is not
     * added, and a null set excludes nothing.
     */
    protected Set<CharSequence> mExceptSet;
    protected LoadingDialog mLoadingDialog;
    private BroadcastReceiver mReceiver;

    /**
     * Count of time syncs that got a success reply, written as "TimeSync" by recordOperateLog.
     */
    private int mSyncTimeCount = 0;
    /**
     * Created lazily by recordOperateLog or recordBaseLogData, whichever runs first.
     */
    private Map<String, Object> logDataMap;

    /**
     * 以下这些布尔值表示用户可能使用的功能
     * 以此判定是否需要记录用户日志
     */
    protected boolean isUseAudioSwitch = false;
    protected boolean isUseAudioPromptSwitch = false;
    protected boolean isUseAudioPromptLanguage = false;
    protected boolean isUseDefinition = false;
    protected boolean isUseMode  = false;
    protected boolean isUseImageStyle  = false;
    protected boolean isUseTimeZone  = false;
    protected boolean isUseMotionDetectAlarmSwitch = false;
    protected boolean isUseMotionDetectRecordSwitch = false;
    protected boolean isUseMotionDetectSensitivity  = false;
    protected boolean isUseTimeRecordSwitch  = false;

    protected boolean isUseConvenientSetting  = false;
    protected boolean isUseRecordDate  = false;
    protected boolean isUseFirmwareUpdate  = false;
    protected boolean isUseFormatTFCard  = false;
    protected boolean isUseDateFormat  = false;
    protected boolean isUseDayLightTimeSwitch  = false;
    protected boolean isUseDayLightTime  = false;
    protected boolean isUseVideoService  = false;

    /**
     * The two PIR values use -1 to mean unset, and recordOperateLog then omits them.
     */
    protected boolean mOperateRecordSwitch;
    protected boolean mOperatePIRSetting;
    protected int mPIRRecordTime = -1;
    protected int mPIRRecordDelay = -1;

    /**
     * Scratch reference that handleTitleClick sets while toggling a section and resets to null
     * before returning.
     */
    protected List<SettingItemInfo> mClickGroupData = null;
    /**
     * When true, disconnect keeps the connection open on exit.
     */
    private boolean mFromVideoDisplay = false;
    
    private CommonTipDialog mRebootDialog;
    /**
     * Set when a reboot success reply arrives, so the 10 s fallback in handleRebootDevice does not
     * finish the screen a second time.
     */
    private boolean mGetRebootResult;

    FrameLayout mSaveFl;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Reports command failures: any non-zero result stops the spinner and, on the UI thread, shows
     * either the wrong-credentials text (when the device's connect description already equals that
     * text) or the setup-timeout text; a zero result does nothing here because the data itself
     * arrives by broadcast.
     */
    protected final GLVideoConnect.OnCommandResultListener mCommandListener=new GLVideoConnect.OnCommandResultListener() {
        @Override
        public void onCommandResult(int command, int result, int errorCode, String url) {
            if (result != 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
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

    /**
     * The order matters: setupSubviews binds the views that initView configures, and initBase
     * fills mDeviceInfo before initData reads it and starts the connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_single_layout);
        setupSubviews();

        initBase();
        initView();
        initData();
    }

    /**
     * Binds the views and routes the title-bar save and back buttons and the reset text to
     * onClickSave, onClickBack and onClickReset.
     */
    void setupSubviews() {
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mJARecyclerView = findViewById(R.id.recycler_view);
        mAlertLl = findViewById(R.id.alert_ll);
        mRestTv = findViewById(R.id.reset_device_tv);

        mSaveFl = findViewById(R.id.common_title_right_fl);
        mSaveTv = findViewById(R.id.common_title_right_tv);
        mSaveFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave(v);
            }
        });

        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack(v);
            }
        });

        findViewById(R.id.reset_device_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReset(v);
            }
        });

        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes handling remote data, for example after the password screen cleared the flag.
        mIsResponseUpdateUI = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The time-zone screen reports success by returning its own request code as the result
        // code; data is read without a null check, so that screen has to return its extras.
        if (requestCode == REQUEST_CODE_TIMEZONE && resultCode == REQUEST_CODE_TIMEZONE) {
            isUseTimeZone = true;
            JA_TimeZoneActivity.TimeZoneInfo timeZoneInfo = (JA_TimeZoneActivity.TimeZoneInfo) data.getExtras().getSerializable("result_info");
            // Only the in-memory model changes here; the new offset reaches the device when the
            // user saves.
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setTimeZone(timeZoneInfo.getOffsetTime());
            mTimeZoneItemInfo.setContent(timeZoneInfo.getContent());
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeZoneItemInfo));
        } else if (requestCode == REQUEST_CODE_SAVING_TIME && resultCode == RESULT_OK) {
            // The manager screen returns its edited JSON; verify is false, so handleRemoteInfo is
            // skipped, and because the snapshot already exists the edits make isSettingChange
            // return true.
            updateUI(data.getExtras().getString(BUNDLE_REMOTE_JSON), false);
        } else if (requestCode == SETTING_SETUP_MODIFY_PWD && resultCode == SETTING_SETUP_MODIFY_PWD) {
            // result from JA_DeviceModifyPasswordActivity
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs after super.onDestroy: dialogs, the broadcast receiver, queued handler
        // work, the connection and both timers are released so none of them fire on a destroyed
        // screen.
        super.onDestroy();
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

        // Drops pending posts such as the delayed finish, the time-sync success dialog and the
        // reboot fallback.
        mHandler.removeCallbacksAndMessages(null);
        
        disconnect();
        if (mSettingsTimeOut != null) {
            mSettingsTimeOut.cancel();
        }
        mSettingsTimeOut = null;
        if (mVideoServiceDialog != null) {
            if (mVideoServiceDialog.isShowing()) {
                mVideoServiceDialog.dismiss();
            }
            mVideoServiceDialog = null;
        }
        mVideoService = null;
        if ( mSavingTimer!=null){
            mSavingTimer.cancel();
        }
    }

    private void recordSyncTimeAndUpload() {

    }

    /**
     * Reads the start extras; getExtras must not be null, since the bundle is used without a
     * check.
     */
    private void initBase(){
        Bundle bundle = getIntent().getExtras();
        mDeviceInfo = (DeviceInfo) bundle.getSerializable(BUNDLE_DEVICE_INFO);

        CharSequence[] exceptList = bundle.getCharSequenceArray("setting_except");
        if (exceptList != null) {
            // Copies the excluded titles into a set for fast lookups in updateUI.
            mExceptSet = new HashSet<>();
            for (CharSequence temp : exceptList) {
                mExceptSet.add(temp);
            }
        }

        // Without a DeviceInfo extra the device is assembled from separate extras, marked as
        // needing its own connection, and typed as a Gateway; "connect_verify" must then be
        // present because it is split without a null check.
        if ( mDeviceInfo ==null){
            String deviceSerialId = bundle.getString("device_sn");
            String deviceIdentityStr = bundle.getString("connect_id");
            String deviceUserNamePwd = bundle.getString("connect_verify");
            int channelCount = bundle.getInt("channel_count");
            String deviceNick = bundle.getString("device_nick");
            mDeviceInfo = new DeviceInfo();
            mDeviceInfo.setDeviceConnectKey(deviceIdentityStr);
            mDeviceInfo.setSerialID(deviceSerialId);
            mDeviceInfo.setVerify(deviceUserNamePwd);
            mDeviceInfo.setChannelCount(channelCount);
            mDeviceInfo.setDeviceName(deviceNick);

            mDeviceInfo.setNeedPreConnect(true);
            // Verify text is "user:password"; "admin:1234" gives user "admin" and password "1234",
            // while "admin" alone gives an empty password.
            String[] buffer = deviceUserNamePwd.split(":");
            String user = buffer[0];
            String pwd = buffer.length > 1 ? buffer[1] : "";
            mDeviceInfo.setDeviceUser(user);
            mDeviceInfo.setDevicePwd(pwd);
            mDeviceInfo.setBaseDeviceType(DeviceInfo.BaseDeviceType.Gateway);
        }
        mConnectKey = mDeviceInfo.getDeviceConnectKey();
        
        mFromVideoDisplay = bundle.getBoolean(BUNDLE_FROM_VIDEO_DISPLAY, false);
        // Listens only for the connect and remote-data actions; onDestroy unregisters this
        // receiver.
        mReceiver = new DeviceDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ja_result_connect");
        intentFilter.addAction("ja_result_remote_data");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

    }

    protected void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_device_setting));

        mSaveFl.setVisibility(View.VISIBLE);
        mSaveTv.setText(getSourceString(SrcStringManager.SRC_me_photo_album_save));

        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3e78c4"));
        // Pull-to-refresh is disabled and onRefresh is empty, so the spinner is driven only by
        // showRefreshing and the failure paths.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new JA_SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        // Catches and prints an IndexOutOfBoundsException thrown during layout instead of letting
        // it crash the screen.
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        // The decoration asks each row for its padding and divider flags; a position that is not
        // in the data falls back to no padding and a divider.
        mJARecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                try {
                    return mAdapter.getData().get(position).isEnablePadding();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean enableDivider(int position) {
                try {
                    return mAdapter.getData().get(position).isEnableDivider();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }));
        mJARecyclerView.setAdapter(mAdapter);

        mDeviceInfoData = new ArrayList<>();
        mBasicSettingData = new ArrayList<>();
        mTimeSettingData = new ArrayList<>();
        mAdvancedSettingData = new ArrayList<>();
        mPasswordSettingData = new ArrayList<>();

        // Only the device-info and basic headers are set expanded here; the others start with the
        // flag unset, so a header without it shows only itself until tapped.
        mDeviceInfoTitle = new SettingItemInfo();
        mBasicSettingTitle = new SettingItemInfo();
        mTimeSettingTitle = new SettingItemInfo();
        mAdvancedSettingTitle = new SettingItemInfo();
        mPasswordSettingTitle = new SettingItemInfo();

        mDeviceInfoTitle.setTitle(getSourceString(SrcStringManager.SRC_device_information));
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

        // mSettingLoadingDialog is inherited from BaseSettingActivity and is shown for save and
        // reboot.
        mLoadingDialog = new LoadingDialog(this);
        mSettingLoadingDialog = new LoadingDialog(this);
        mTypeData = new ArrayList<>();
    }
    
    private void initData() {
        // Created before showRefreshing, which posts to this handler.
        mHandler = new Handler(Looper.getMainLooper());
        showRefreshing(true);

        // A 20 s countdown with 1 s ticks; it is only created here, and handleTimeSync starts it
        // for each sync.
        mSettingsTimeOut = new SettingsTimeOut(20000, 1000);
        mSettingSetup = SETTING_SETUP_NORMAL;

        // A device that does not need a pre-connect is assumed to be connected already and is
        // queried at once; otherwise the query waits for connect state 6 in the receiver.
        if ( !mDeviceInfo.isNeedPreConnect()){
            getData();
        } else {
            try {
                // A failed first connect attempt is retried once; an exception from the retry
                // propagates.
                startConnect();
            } catch (Exception e) {
                startConnect();
            }
        }

        List<CameraInfo> cameras = mDeviceInfo.getCameraList();
        // Without a camera list, one CameraInfo per channel is made; with a channel count of 2
        // this gives channels 0 and 1 named with the channel label plus "1" and "2".
        if (cameras == null) {
            List<CameraInfo> temp = new ArrayList<CameraInfo>();
            for (int i = 0; i < mDeviceInfo.getChannelCount(); ++i) {
                CameraInfo camera = new CameraInfo();
                camera.setParent(mDeviceInfo);
                camera.setEseeid(mDeviceInfo.getDeviceEseeId());
                camera.setTutkid(mDeviceInfo.getDeviceTutkId());
                camera.setVerify(mDeviceInfo.getVerify());
                camera.setPort(mDeviceInfo.getPort());
                camera.setName(getSourceString(SrcStringManager.SRC_channel) + (i + 1));
                camera.setChannel(i);
                temp.add(camera);
            }
            mDeviceInfo.setCameraList(temp);
        } else {
            // An existing list is re-linked to this DeviceInfo and given its ids and verify text,
            // keeping its ports and names.
            for (CameraInfo temp : cameras) {
                temp.setParent(mDeviceInfo);
                temp.setEseeid(mDeviceInfo.getDeviceEseeId());
                temp.setTutkid(mDeviceInfo.getDeviceTutkId());
                temp.setVerify(mDeviceInfo.getVerify());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back button follows the same rules as the title-bar back button.
        onClickBack(null);
    }

    @Override
    public void onRefresh() {
    }

    void onClickSave(View v) {
        // Nothing is saved until a reply has been parsed with an IPCam section.
        if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null) {
            return;
        }
        mSettingLoadingDialog.show();
        // Marks the next reply as the save result, which updateUI uses to decide between success
        // and failure.
        mSettingSetup = SETTING_SETUP_SAVE;
        // One 30 s timer covers the whole save; a second tap while it runs does not restart it,
        // and updateUI or the timer itself clears the field.
        if ( mSavingTimer==null){
            mSavingTimer = new SavingTimer(30000, 10000);
            mSavingTimer.start();
        }
        // setDeviceData is an empty hook in this class, so the actual sending of mRemoteInfo is
        // left to an overriding class.
        setDeviceData();
    }

    void onClickBack(View v) {
        // When the alert bar is visible during a save, back leaves at once; during a save
        // otherwise it only shows a toast; and when idle it asks before discarding unsaved edits.
        if (mAlertLl.getVisibility() == View.VISIBLE && mSettingSetup == SETTING_SETUP_SAVE) {
            finish();
        } else {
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

    void onClickReset(View v) {

        handleReset();
    }

    /**
     * Both models are serialized with the same Gson instance and compared as strings; an exception
     * during serialization is treated as changed.
     */
    protected boolean isSettingChange() {
        try {
            String old = JAGson.getInstance().toJson(mOriginalRemoteInfo);
            String now = JAGson.getInstance().toJson(mRemoteInfo);
            Log.i(TAG, "isSettingChange: -----> original: " + old);
            Log.i(TAG, "isSettingChange: -----> setting: " + now);
            if (old.contentEquals(now)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void showSettingDialog() {
        // The dialog and its listener are made once; later calls only show it again.
        if (mSettingDialog == null) {
            mSettingDialog = new CommonTipDialog(this);
            mSettingDialog.show();
            mSettingDialog.mContentTv.setText(getSourceString(SrcStringManager.SRC_setting_tips_save));
            mSettingDialog.mConfirmBtn.setText(getSourceString(SrcStringManager.SRC_me_photo_album_save));
            mSettingDialog.mCancelBtn.setText(getSourceString(SrcStringManager.SRC_cloud_error_tips_drop));
            mSettingDialog.setContentMargins(-1f, 40f, -1f, 46f);
            mSettingDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    // Saving from the dialog uses the same path as the title-bar button, so the
                    // screen closes on success or on save timeout.
                    onClickSave(view);
                }

                @Override
                public void cancel(View view) {
                    // Discarding finishes the screen 300 ms later through mHandler, which
                    // onDestroy clears.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 300);
                }

                @Override
                public void dismiss(boolean btnClick) {

                }
            });
        } else {
            mSettingDialog.show();
        }
    }

    /**
     * Posts to the main looper, so this can be called from any thread.
     */
    private void showRefreshing(final boolean show) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(show);
            }
        });
    }

    private class DeviceDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String mark = bundle.getString("ja_key_remote_device");
                // A remote-data message is accepted when its mark equals the connect key or occurs
                // inside it; for example, the key "AB12:5" accepts the mark "AB12".
                if (!TextUtils.isEmpty(mark) && (mConnectKey.equals(mark) || mConnectKey.contains(mark))) {
                    String message = bundle.getString("ja_key_remote_message");
                    if (mIsResponseUpdateUI) {
                        // No snapshot yet, so this reply becomes the original copy used by
                        // isSettingChange.
                        if (TextUtils.isEmpty(mOriginalRemoteJson) || mOriginalRemoteInfo == null) {
                            mIsFirst = true;
                        }
                        updateUI(message, true);
                        if (message.contains("Version")) {
                            mDeviceInfoJson = message;
                        }
                    }
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                String key = bundle.getString("ja_key_connect_message");
                // Connect states act only on an exact key match; the comments below describe only
                // what each state does here.
                if (!TextUtils.isEmpty(key) && mConnectKey.equals(key)) {
                    int state = bundle.getInt("ja_key_connect_state");
                    Log.d(TAG, "onReceive: ----->" + state);
                    switch (state) {
                        case 0:
                            // For a device that was already connected elsewhere, this shows the
                            // alert bar and scrolls to the top.
                            if (!mDeviceInfo.isNeedPreConnect()){
                                mAlertLl.setVisibility(View.VISIBLE);
                                mJARecyclerView.scrollToPosition(0);
                            }
                            break;
                        case 6:
                            mAlertLl.setVisibility(View.GONE);
                            // Hides the alert bar and, when this screen made the connection,
                            // requests the settings data.
                            if (mDeviceInfo.isNeedPreConnect()) {
                                getData();
                            }
                            break;
                        case 2:
                            // Stops the spinner and shows the play-error toast only when this
                            // screen made the connection.
                            if (mDeviceInfo.isNeedPreConnect()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                JAToast.show(JA_DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_play_error_tips_1));
                            }
                            break;
                        case 10:
                            // Stops the spinner and reports wrong credentials whatever the
                            // connection mode.
                            mSwipeRefreshLayout.setRefreshing(false);
                            JAToast.show(JA_DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_devicelist_wrong_user_name_password));
                            break;
                    }
                }
            } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                handleNetworkReceiver(JA_DeviceSettingActivity.this);
            }
            // Every received broadcast reaches handleRestartResult; connect broadcasts carry no
            // remote message, so the message is normally null there.
            String oriMessage = bundle.getString("ja_key_remote_message");
            handleRestartResult(oriMessage);
        }
    }

    private void startConnect(){
        // The flag is set before the switch, so a device type matching neither case still counts
        // as started.
        mStartConnect = true;
        switch (mDeviceInfo.getBaseDeviceType()){
            case Single:
                Log.d(TAG, "startConnect: ----->" + mDeviceInfo.getDeviceConnectKey());
                // A single camera passes its connect key as both identifiers and always uses index
                // and channel 0.
                JAConnector.connectDevice(mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getVerify(), 0, 0);
                break;
            case Gateway:
            case NVR:
                JAConnector.connectDevice(mConnectKey, mConnectKey, mDeviceInfo.getVerify(), mCurrentIndex, mCurrentChannel);
                break;
        }
    }

    protected void getData(){
        switch (mDeviceInfo.getBaseDeviceType()){
            case Single:
                // Stored credentials are used unless the verify text is empty or exactly "admin:",
                // in which case the query uses user "admin" with an empty password.
                if ( !TextUtils.isEmpty(mDeviceInfo.getVerify()) && !"admin:".equals(mDeviceInfo.getVerify()) ){
                    RemoteHelper.getDeviceInfo(mConnectKey, mCurrentChannel, "",
                            mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd(),mCommandListener);
                }else {
                    RemoteHelper.getDeviceInfo(mConnectKey, mCurrentChannel, "",
                            "admin", "",mCommandListener);
                }
                break;
            case Gateway:
            case NVR:
                // Gateways and NVRs are queried by index with the stored user and password; the
                // reply comes back as a broadcast, and failures come back through
                // mCommandListener.
                RemoteHelper.getGWDeviceInfo(mConnectKey, mCurrentIndex, "",
                        mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd(),mCommandListener);
                break;
        }

    }

    private void disconnect(){
        if ( !mStartConnect){
            Log.d(TAG, "no need to disconnect");
        }else {
            // The connection is left open when the screen was opened from the video display, or
            // when the device was already connected elsewhere.
            if (mFromVideoDisplay || !mDeviceInfo.isNeedPreConnect()) {
                return;
            }
            switch (mDeviceInfo.getBaseDeviceType()) {
                case Single:
                    Log.d(TAG, "disconnect: ----->");
                    JAConnector.disconnectDevice(mDeviceInfo.getDeviceConnectKey(), 0);
                    break;
                case Gateway:
                case NVR:
                    JAConnector.disconnectDevice(mConnectKey, mCurrentIndex);
                    break;
            }
        }
    }

    protected void updateUI(String remoteJson, boolean verify) {
        Log.d(TAG, "updateUI: ---->" + remoteJson);
        // An empty reply changes nothing, not even a pending operation.
        if (TextUtils.isEmpty(remoteJson)) {
            return;
        }
        // Each pending-operation branch first resets mSettingSetup to normal, so at most one of
        // these branches handles any single reply.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            mSettingSetup = SETTING_SETUP_NORMAL;
            if (mSettingsTimeOut != null) {
                mSettingsTimeOut.cancel();
            }
            // A time-sync success increments the counter and shows the success dialog 2 s later,
            // unless the screen is finishing by then.
            if (hasOptionState(remoteJson)) {
                mSyncTimeCount += 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (mTimeSuccessDialog == null) {
                                mTimeSuccessDialog = new AlertDialog(JA_DeviceSettingActivity.this);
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
            }else if (hasOptionState(remoteJson,"failed") || remoteJson.contains("\"option\" :\"Authorization failed\"")){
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
        if (mSettingSetup == SETTING_SETUP_UPGRADE) {
            mSettingSetup = SETTING_SETUP_NORMAL;
            // Upgrade and home-mode success close the screen; a reply that is not a success only
            // clears the pending state.
            if (hasOptionState(remoteJson)) {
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
            if (hasOptionState(remoteJson)) {
                recordLogAndUpload();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
        if (mSettingSetup == SETTING_SETUP_SAVE) {
            mSettingSetup = SETTING_SETUP_NORMAL;
            // The reply, successful or not, cancels the save timeout and clears it, so a later
            // save starts a fresh timer.
            if ( mSavingTimer!=null){mSavingTimer.cancel(); mSavingTimer=null;}
            if (hasOptionState(remoteJson)) {
                recordLogAndUpload();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success handleSaveSuccess runs before the toast and the finish; on
                        // failure the loading dialog closes and the edits stay on screen so the
                        // user can retry.
                        handleSaveSuccess();
                            JAToast.show(JA_DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_save_success));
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
        // Checked for every reply, independent of the pending operation.
        if ( remoteJson.contains("Authorization failed") ){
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
        // Only replies containing "Version" carry the full settings and rebuild the list; other
        // replies end after the checks above.
        if (remoteJson.contains("Version")) {
            try {
                mRemoteJson = remoteJson;
                if (verify) {
                    // A false return from handleRemoteInfo leaves mRemoteJson updated but stops
                    // before parsing and rebuilding.
                    if (!handleRemoteInfo(remoteJson)) {
                        return;
                    }
                }
                mRemoteInfo = JAGson.getInstance().fromJson(mRemoteJson, RemoteInfo.class);
                // A null parse leaves the list and the snapshot as they were.
                if ( mRemoteInfo ==null){return;}
                cacheRemoteInfo();
                if (mIsFirst) {
                    // The snapshot is parsed separately from mRemoteInfo, so later edits to
                    // mRemoteInfo do not change it.
                    mOriginalRemoteInfo = JAGson.getInstance().fromJson(mRemoteJson, RemoteInfo.class);
                    mOriginalRemoteJson = mRemoteJson;
                    mIsFirst = false;
                }
                Log.e("handleRemoteInfo",""+ mRemoteInfo);

                // Each section is cleared and rebuilt with its header first; the order in which
                // sections are added to mTypeData is the order shown on screen.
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

                String id = mRemoteInfo.getIPCam().getDeviceInfo().getID();
                // When the connect key contains ':', the stored EseeId replaces the id reported by
                // the device before it is passed through DeviceTool.getEseeIdFromSSID.
                if ( mDeviceInfo.getDeviceConnectKey().contains(":")){
                    id = mDeviceInfo.getDeviceEseeId();
                }
                if (id != null && !id.isEmpty()) {
                    id = DeviceTool.getEseeIdFromSSID(id);
                }
                // Each row below is skipped when its localized title is in mExceptSet.
                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_device_id))) {
                    SettingItemInfo deviceIdItem = JA_SettingItemRecyclerAdapter.addItem(false,
                            2, getSourceString(SrcStringManager.SRC_device_id), id);
                    deviceIdItem.setEnablePadding(true);
                    mDeviceInfoData.add(deviceIdItem);
                }

                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_addDevice_setting_type))) {
                    String model = mRemoteInfo.getIPCam().getDeviceInfo().getModel();
                    SettingItemInfo productTypeItem = JA_SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_addDevice_setting_type), model);
                    productTypeItem.setEnablePadding(false);
                    productTypeItem.setNextIcon(false);
                    mDeviceInfoData.add(productTypeItem);
                }
                
                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_device_setting_version))) {
                    String firmware = mRemoteInfo.getIPCam().getDeviceInfo().getFWVersion();
                    SettingItemInfo firmwareItem = JA_SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_device_setting_version), firmware);
                    firmwareItem.setEnablePadding(true);
                    firmwareItem.setNextIcon(false);
                    mDeviceInfoData.add(firmwareItem);
                }

                if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_synchronous_time))) {
                    // Item type 5 row for the time sync; onItemClick recognizes it by title.
                    mTimeSyncItemInfo = JA_SettingItemRecyclerAdapter.addItem(5,
                            getSourceString(SrcStringManager.SRC_synchronous_time), "", getSourceString(SrcStringManager.SRC_synchronous_device_phone));
                    mTimeSyncItemInfo.setEnablePadding(true);
                    mTimeSettingData.add(mTimeSyncItemInfo);
                }

                // The time-zone row needs a TimeSync section; handleTimeStr formats its offset for
                // display.
                if (mRemoteInfo.getIPCam().getSystemOperation() != null && mRemoteInfo.getIPCam().getSystemOperation().getTimeSync() != null) {
                    if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_setting_select_time))) {
                        int timeZone = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone();
                        mTimeZoneItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_setting_select_time), handleTimeStr(timeZone), getSourceString(SrcStringManager.SRC_setting_time_zone));
                        mTimeZoneItemInfo.setEnablePadding(true);
                        mTimeSettingData.add(mTimeZoneItemInfo);
                    }
                }

                if (mRemoteInfo.getIPCam().getSystemOperation() != null && mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null) {
                    // The daylight-saving row appears only when the device reports a non-empty
                    // country, and it shows the on or off text of the switch.
                    if (!TextUtils.isEmpty(mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry())) {
                        if (mExceptSet == null || !mExceptSet.contains(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {
                            boolean open = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().isEnabled();
                            mDSTManagerItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                    getSourceString(SrcStringManager.SRC_devSetting_daylightTime), SettingUtil.getSwitchState(this, open));
                            mDSTManagerItemInfo.setEnablePadding(true);
                            mTimeSettingData.add(mDSTManagerItemInfo);
                        }
                    }
                }

                // Excluding either the user-name title or the password title drops both rows; the
                // user name shown is the fixed text "admin" and the password row is blank.
                if (mExceptSet == null || !(mExceptSet.contains(getSourceString(SrcStringManager.SRC_addDevice_user_name))
                        || mExceptSet.contains(getSourceString(SrcStringManager.SRC_password)))) {
                    SettingItemInfo userNameItem = JA_SettingItemRecyclerAdapter.addItem(false,
                            2, getSourceString(SrcStringManager.SRC_addDevice_user_name), "admin");
                    userNameItem.setEnablePadding(true);
                    mPasswordSettingData.add(userNameItem);
                    SettingItemInfo passwordItem = JA_SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_password), "");
                    mPasswordSettingData.add(passwordItem);
                }

                // The hook runs before pruning, so rows it adds to the advanced or password
                // sections keep those sections visible.
                handleListData();
                // a group holding only its title is hidden
                if (mPasswordSettingData.size() == 1) {
                    mPasswordSettingData.clear();
                }
                // Only the password and advanced sections are pruned; the device-info, basic and
                // time headers stay even when they have no rows.
                if (mAdvancedSettingData.size() == 1) {
                    mAdvancedSettingData.clear();
                }

                // Flattening on the main thread: an expanded section adds all its rows and a
                // collapsed one only its header; for example, device info with three rows (4
                // entries), an expanded basic header alone (1), a collapsed time header (1), a
                // pruned advanced section (0) and a collapsed password header (1) give 7 rows.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRefreshing(false);
                        mData.clear();
                        for (int i = 0; i < mTypeData.size(); i++) {
                            List<SettingItemInfo> temp = mTypeData.get(i);
                            if (temp.size() > 0) {
                                if (temp.get(0).isExpand()) {
                                    mData.addAll(temp);
                                } else {
                                    mData.add(temp.get(0));
                                }
                            }
                        }
                        mAdapter.setItemData(mData);
                        updateRecyclerView();

                        // Clears any pending state and cancels the time-sync countdown once the
                        // list is shown.
                        mSettingSetup = 0;
                        if ( mSettingsTimeOut!=null){
                            mSettingsTimeOut.cancel();
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while parsing or building requests the data again from the device.
                e.printStackTrace();
                getData();
            }
        }
    }

    protected void updateRecyclerView() {
        // Shows the reset text once, the first time the snapshot JSON contains a "Reboot" key; the
        // snapshot must already be set when this runs.
        if (mOriginalRemoteJson.contains("\"Reboot\"") && mRestTv.getVisibility() != View.VISIBLE) {
            mRestTv.setVisibility(View.VISIBLE);
            mRestTv.setTextColor(getResources().getColor(R.color.src_c1));
            mRestTv.setText(SrcStringManager.SRC_devicesetting_restart_camera);
        }
    }

    /**
     * Empty hook called after each parse, before the list is rebuilt.
     */
    protected void cacheRemoteInfo() {
    }

    /**
     * Empty hook for adding rows to the sections before empty sections are pruned.
     */
    protected void handleListData() {
    }

    /**
     * Empty hook run on the UI thread just before the save-success toast and finish.
     */
    protected void handleSaveSuccess() {
    }

    // Hook for subclasses; returning false stops the UI update.
    protected boolean handleRemoteInfo(String json) {
        return true;
    }

    /**
     * Returns true only when the tapped item is a section header, found by identity among the
     * section lists; any other item is left to onItemClick.
     */
    protected boolean handleTitleClick(SettingItemInfo settingItemInfo, int position) {
        for (int i = 0; i < mTypeData.size(); i++) {
            if (mTypeData.get(i) == null || mTypeData.get(i).size() == 0) {
                continue;
            }
            if (mTypeData.get(i).get(0) == settingItemInfo) {
                mClickGroupData = mTypeData.get(i);
                break;
            }
        }
        if (mClickGroupData != null) {

            // Rows move before the flag flips: an expanded section removes each of its rows, and a
            // collapsed one inserts them after the header, so a header at position 3 with two rows
            // puts them at 4 and 5; a header in the last position appends them instead.
            for (int i = 1; i < mClickGroupData.size(); i++) {
                if (mClickGroupData.get(0).isExpand()) {
                    mAdapter.getData().remove(mClickGroupData.get(i));
                } else {
                    if (position == mAdapter.getData().size() - 1) {
                        mAdapter.getData().add(mClickGroupData.get(i));
                    } else {
                        mAdapter.getData().add(position + i, mClickGroupData.get(i));
                    }
                }
            }
            // The adapter is told about a range starting just after the header whose length is the
            // row count; for the example above, notifyItemRangeInserted(4, 2).
            if (mClickGroupData.get(0).isExpand()) {
                mClickGroupData.get(0).setExpand(!mClickGroupData.get(0).isExpand());
                mAdapter.notifyItemRangeRemoved(position + 1, mClickGroupData.size() - 1);
            } else {
                mClickGroupData.get(0).setExpand(!mClickGroupData.get(0).isExpand());
                mAdapter.notifyItemRangeInserted(position + 1, mClickGroupData.size() - 1);
            }

            mClickGroupData = null;
            return true;
        }
        return false;
    }

    /**
     * The offset is read as hours followed by two minute digits: 800 becomes "GMT +8:00", -330
     * becomes "GMT -3:30", and 0 is returned as "GMT +0:00" directly.
     */
    private String handleTimeStr(int timeZone) {
        String result = "";
        if (timeZone == 0) {
            return "GMT +0:00";
        }
        result = String.valueOf(timeZone);
        String timeZoneLeft = result.substring(0, result.length() - 2);
        String timeZoneRight = result.substring(result.length() - 2);
        result = timeZoneLeft + ":" + timeZoneRight;
        if (timeZone > 0) {
            result = "GMT +" + result;
        } else {
            result = "GMT " + result;
        }
        return result;
    }

    protected void handleReset() {
        // Reset reuses the reboot confirmation, shown with the restart prompt.
        handleRebootDevice(getSourceString(SrcStringManager.SRC_devicesetting_restart_camera_prompt));
    }

    /**
     * Empty hook called by the save and reboot paths to send mRemoteInfo to the device.
     */
    protected void setDeviceData() {
    }

    /**
     * Records the current value of each setting whose use flag is set, reading it from mRemoteInfo
     * at the time of the call, and returns whether any entry was added.
     */
    private boolean recordOperateLog() {
        if (logDataMap == null) {
            logDataMap = new HashMap<>();
        }
        boolean needUpload = false;
        if (mRemoteInfo.getIPCam() != null) {
            RemoteInfo.IPCamClass remoteIPCam = mRemoteInfo.getIPCam();
            if (remoteIPCam.getModeSetting() != null) {
                if (isUseAudioSwitch) {
                    int audioEnable = remoteIPCam.getModeSetting().isAudioEnabled() ? 1 : 0;
                    logDataMap.put("AudioEnable", audioEnable);
                    needUpload = true;
                }

                if (isUseDefinition) {
                    String videoDefinition = remoteIPCam.getModeSetting().getDefinition();
                    logDataMap.put("VideoDefinition", videoDefinition);
                    needUpload = true;
                }

                if (isUseImageStyle) {
                    String imageStyle = remoteIPCam.getModeSetting().getImageStyle();
                    logDataMap.put("ImageStyle", imageStyle);
                    needUpload = true;
                }
                if (isUseConvenientSetting) {
                    String convenient = remoteIPCam.getModeSetting().getConvenientSetting();
                    logDataMap.put("Convenient", convenient);
                    needUpload = true;
                }
                if (isUseMode) {
                    String mode = remoteIPCam.getModeSetting().getIRCutFilterMode();
                    logDataMap.put("Mode", mode);
                    needUpload = true;
                }
            }
            if (remoteIPCam.getPromptSounds() != null) {
                if (isUseAudioPromptSwitch) {
                    int promptSwitch = remoteIPCam.getPromptSounds().isEnabled() ? 1 : 0;
                    logDataMap.put("PromptEnable", promptSwitch);
                    needUpload = true;
                }
                if (isUseAudioPromptLanguage) {
                    String language = remoteIPCam.getPromptSounds().getType();
                    logDataMap.put("PromptLanguage", language);
                    needUpload = true;
                }
            }
            if (remoteIPCam.getAlarmSetting() != null) {
                if (isUseMotionDetectAlarmSwitch) {
                    int alarmMotionSwitch = remoteIPCam.getAlarmSetting().isMessagePushEnabled() ? 1 : 0;
                    logDataMap.put("MotionPushEnable", alarmMotionSwitch);
                    needUpload = true;
                }
                RemoteInfo.MotionDetectionClass motionDetection = remoteIPCam.getAlarmSetting().getMotionDetection();
                if (motionDetection != null) {
                    if (isUseMotionDetectRecordSwitch) {
                        int recordMotionSwitch = motionDetection.isEnabled() ? 1 : 0;
                        logDataMap.put("MotionRecordEnable", recordMotionSwitch);
                        needUpload = true;
                    }
                    if (isUseMotionDetectSensitivity) {
                        String sensitivity = motionDetection.getSensitivityLevel();
                        logDataMap.put("MotionSensitivity", sensitivity);
                        needUpload = true;
                    }
                }
                // The PIR entry is written only when a PIR operation was flagged and the alarm
                // settings contain a PIR section.
                if (mOperatePIRSetting && remoteIPCam.getAlarmSetting().getPIRSetting() != null) {
                    int enablePIR = remoteIPCam.getAlarmSetting().getPIRSetting().isEnabled() ? 1 : 0;
                    logDataMap.put("PIRSchedule", enablePIR);
                    if ( mPIRRecordTime !=-1) logDataMap.put("PIRRecordDur", mPIRRecordTime);
                    if (mPIRRecordDelay !=-1) logDataMap.put("PIRRecordDelay", mPIRRecordDelay);
                    needUpload = true;
                }
            }

            RemoteInfo.SystemOperationClass systemOperationClass = remoteIPCam.getSystemOperation();
            RemoteInfo.TfcardManagerClass tfcardManagerClass = remoteIPCam.getTfcardManager();
            if (tfcardManagerClass != null) {
                if (isUseTimeRecordSwitch) {
                    int timeRecordSwitch = tfcardManagerClass.isTimeRecordEnabled() ? 1 : 0;
                    logDataMap.put("TimeRecordEnable", timeRecordSwitch);
                    needUpload = true;
                }
                // The daylight entry takes its value from the TF-card time-record flag, and a
                // country is added only when the daylight values are in use and that flag is on.
                if (isUseDayLightTimeSwitch) {
                    boolean dayLightEnabled = tfcardManagerClass.isTimeRecordEnabled();
                    logDataMap.put("DayLightTime", dayLightEnabled);
                    if (isUseDayLightTime && dayLightEnabled && systemOperationClass != null) {
                        RemoteInfo.DaylightSavingTimeClass dayLightSetting = systemOperationClass.getDaylightSavingTime();
                        if (dayLightSetting != null) {
                            String selectContent = dayLightSetting.getCountry();
                            logDataMap.put("DayLightTimeCountry", selectContent);
                        }
                    }
                    needUpload = true;
                }
            }
            if (systemOperationClass != null) {
                if (isUseDateFormat) {
                    String dateFormat = systemOperationClass.getDateFormat();
                    logDataMap.put("DateFormat", dateFormat);
                    needUpload = true;
                }
            }
            RemoteInfo.FeatureBean videoService = remoteIPCam.getFeature();
            if (videoService != null) {
                if (isUseVideoService) {
                    // The video service is logged as 1 when either live or record is on, and 0
                    // otherwise.
                    int openService = videoService.isLive() || videoService.isRecord() ? 1 : 0;
                    logDataMap.put("Feature", openService);
                    needUpload = true;
                }
            }

            RemoteInfo.RecordManagerClass recordManagerClass = remoteIPCam.getRecordManager();
            if (recordManagerClass != null) {
                String mode = recordManagerClass.getMode();
                // Written after the TF-card branch, so this boolean replaces any earlier
                // "TimeRecordEnable" value; any record mode other than "none" counts as on.
                if (mOperateRecordSwitch && !TextUtils.isEmpty(mode)) {
                    boolean isOpen = "none".equals(mode) ? false : true;
                    logDataMap.put("TimeRecordEnable", isOpen);
                    needUpload = true;
                }
            }
        }
        if (isUseFirmwareUpdate) {
            logDataMap.put("FirmwareUpdate", 1);
            needUpload = true;
        }
        if (isUseFormatTFCard) {
            logDataMap.put("TFCardFormat", 1);
            needUpload = true;
        }
        if (isUseRecordDate) {
            logDataMap.put("TFCardSchedule", 1);
            needUpload = true;
        }

        // A non-zero sync count is logged even when no setting flag is set.
        if (mSyncTimeCount != 0) {
            logDataMap.put("TimeSync", mSyncTimeCount);
            needUpload = true;
        }
        return needUpload;
    }

    private void recordLogAndUpload() {

    }

    /**
     * Adds the device id, and the firmware version when it is not empty; nothing is added before a
     * reply has been parsed.
     */
    private void recordBaseLogData() {
        if (mRemoteInfo == null || mDeviceInfo == null) {
            return;
        }
        if (logDataMap == null) {
            logDataMap = new HashMap<>();
        }
        String deviceID = mDeviceInfo.getDeviceEseeId();
        String version = null;
        if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getDeviceInfo() != null) {
            version = mRemoteInfo.getIPCam().getDeviceInfo().getFWVersion();
        }

        logDataMap.put("DeviceID", deviceID);
        if (!TextUtils.isEmpty(version)) {
            logDataMap.put("DeviceFirmware", version);
        }
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        // Non-header items are dispatched by comparing their displayed title with the localized
        // strings, so a title that matches none of them does nothing.
        if (!handleTitleClick(item, position)) {
            if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_me_help))) {
                handleHelp();
            } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_synchronous_time))) {
                handleTimeSync();
            } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_setting_select_time))) {
                handleSelectTimezone();
            } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {
                handleDayLightTime();
            }  else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_password))) {
                handlePassword();
            } 
        }
    }

    /**
     * Hook for the help row; this class does nothing with it.
     */
    protected void handleHelp() {
        // do nothing.
    }

    @Override
    public void onCheckBoxChange(View buttonView, SettingItemInfo item, int position) {
        // The item already holds its new checked state when this runs, and only the voice and
        // video-service rows react to it.
        boolean state = item.isCheckBoxEnable();
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSettings_voice))) {
            handleVoice(state);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_video_service))) {
            handleVideoService(state);
        }
    }

    protected void handleSelectTimezone() {
        // Changing the zone is refused while a time sync is pending.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(JA_DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
            return;
        }
        startActivityForResult(new Intent(JA_DeviceSettingActivity.this, JA_TimeZoneActivity.class), REQUEST_CODE_TIMEZONE);
    }


    /**
     * Both dialogs are created on first use and reused afterwards.
     */
    private AlertDialog mTimeSyncDialog;
    private AlertDialog mTimeSuccessDialog;
    protected void handleTimeSync() {
        // A second sync is refused while one is still pending.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(JA_DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
            return;
        }
        if (mTimeSyncDialog == null) {
            mTimeSyncDialog = new AlertDialog(this);
        }
        mTimeSyncDialog.show();
        mTimeSyncDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_synchronous_device_phone));
        mTimeSyncDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mTimeSyncDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
        mTimeSyncDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View btn) {
                // Only the confirm button starts the sync; any other button just closes the
                // dialog.
                if (btn.getId() != R.id.dialog_confirm_btn) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTimeSyncItemInfo.setEnableAnimation(true);
                        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeSyncItemInfo));
                    }
                });
                // The pending state and the 20 s countdown are set before the request, so a fast
                // reply finds them ready; the reply handling in updateUI cancels the countdown.
                mSettingSetup = SETTING_SETUP_TIMESYNC;
                if ( mSettingsTimeOut!=null){
                    mSettingsTimeOut.start();
                }
                // Sends the phone's current time in whole seconds on channel 0; 1234567890123 ms
                // becomes "1234567890".
                RemoteHelper.setDeviceTimeSynchronous(mConnectKey, 0,"", System.currentTimeMillis() / 1000+"", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
            }
        });
    }

    protected void handleDayLightTime() {
        JADayLightUtil.init(this);
        Bundle bundle = new Bundle();
        // The manager screen receives the current, possibly edited model as JSON; its result comes
        // back through the REQUEST_CODE_SAVING_TIME branch of onActivityResult.
        bundle.putInt(BUNDLE_ACT_TYPE, JA_DeviceSettingManagerActivity.TYPE_ACT_SAVING_TIME);
        bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
        bundle.putString(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
        Intent intent = new Intent(this, JA_DeviceSettingManagerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SAVING_TIME);
    }


    private void handleVoice(boolean state) {
        // Changes only the in-memory model; the device gets it on save.
        mRemoteInfo.getIPCam().getModeSetting().setAudioEnabled(state);
    }

    private CommonTipDialog mVideoServiceDialog;

    private void handleVideoService(boolean state) {
        // Turning the switch off asks for confirmation only when live or record is on; turning it
        // on sets both at once and flags the change for logging.
        if (!state) {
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
        // No dialog is shown once the activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        // The dialog and listener are made once; confirming clears live and record, while
        // cancelling or dismissing it without a button re-checks the row so the switch matches the
        // unchanged model.
        if (mVideoServiceDialog == null) {
            mVideoServiceDialog = new CommonTipDialog(this);
            mVideoServiceDialog.setClickListener(new CommonTipDialog.ClickListener() {
                @Override
                public void confirm(View view) {
                    mRemoteInfo.getIPCam().getFeature().setLive(false);
                    mRemoteInfo.getIPCam().getFeature().setRecord(false);
                    isUseVideoService = true;
                }

                @Override
                public void cancel(View view) {
                    if (mVideoService != null && mAdapter != null) {
                        mVideoService.setCheckBoxEnable(true);
                        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mVideoService));
                    }
                }

                @Override
                public void dismiss(boolean btnClick) {
                    if (!btnClick) {
                        cancel(null);
                    }
                }
            });
        }
        mVideoServiceDialog.show();
        mVideoServiceDialog.mContentTv.setText(SrcStringManager.SRC_devicesetting_video_service_prompt);
    }

    private void handlePassword() {
        // Blocked during a time sync; otherwise remote updates are paused while the password
        // screen is open, and a MODIFY_PWD result finishes this screen.
        if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
            JAToast.show(JA_DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_devicesetting_time_synchronization));
        } else {
            mIsResponseUpdateUI = false;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_device_info", mDeviceInfo);
            bundle.putString("bundle_remote_verify", mRemoteInfo.getAuthorization().getVerify());
            Intent intent = new Intent(JA_DeviceSettingActivity.this, JA_DeviceModifyPasswordActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, SETTING_SETUP_MODIFY_PWD);
        }
    }

    protected void handleRebootDevice(String prompt) {
        // Reboot needs parsed data, because confirming writes the reboot flag into mRemoteInfo.
        if (mRemoteInfo == null) {
            return;
        }
        if (mRebootDialog == null) {
            mRebootDialog = new CommonTipDialog(this);
        }
        mRebootDialog.show();
        mRebootDialog.mContentTv.setText(prompt);
        mRebootDialog.mCancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mRebootDialog.mConfirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
        mRebootDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.src_blue));
        mRebootDialog.setContentMargins(-1f, 41f, -1f, 49f);
        // The listener is set on each call, so it always refers to the current mRemoteInfo.
        mRebootDialog.setClickListener(new CommonTipDialog.ClickListener() {
            @Override
            public void confirm(View view) {
                // The reboot request goes through the normal send hook; the screen finishes either
                // when a success reply arrives or after 10 s without one.
                mRemoteInfo.getIPCam().getSystemOperation().setReboot(true);
                mRebootDialog.dismiss();
                mSettingLoadingDialog.show();

                setDeviceData();
                if (mHandler != null) {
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
            public void dismiss(boolean btnClick) {

            }
        });
    }

    private void handleRestartResult(String oriMessage) {
        try {
            // A reply counts as the reboot result only when the reset text is visible, the model's
            // reboot flag is set, and the message contains an "option" key; if mRemoteInfo is
            // still null, the resulting exception is caught and printed.
            if (mRestTv.getVisibility() == View.VISIBLE && mRemoteInfo.getIPCam().getSystemOperation().isReboot() && !TextUtils.isEmpty(oriMessage) && oriMessage.contains("\"option\"")) {
                mSettingLoadingDialog.dismiss();
                // Any option reply closes the loading dialog, but only one containing "success"
                // marks the result and closes the screen.
                if (oriMessage.contains("success")) {
                    mGetRebootResult = true;
                    FinishRebootAndClose();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void FinishRebootAndClose() {
        finish();
    }

    /**
     * Time-sync countdown; its ticks only log, and the same instance is restarted for each sync.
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
            // Expiry does nothing when the screen is closing or no operation is pending.
            if (isFinishing()) {
                return;
            }
            if (mSettingSetup == SETTING_SETUP_NORMAL) {
                return;
            }
            // An expired time sync stops the row animation and clears the pending state before the
            // timeout toast is shown 500 ms later.
            if (mSettingSetup == SETTING_SETUP_TIMESYNC) {
                mTimeSyncItemInfo.setEnableAnimation(false);
                mAdapter.notifyDataSetChanged();
                mSettingSetup = SETTING_SETUP_NORMAL;
            }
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
    private SettingsTimeOut mSettingsTimeOut;
    
    /**
     * Marked volatile and set to null both on a save reply and on expiry, so a null value means no
     * save is being timed.
     */
    private volatile SavingTimer mSavingTimer;

    /**
     * Save countdown of 30 s with 10 s ticks that do nothing.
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
            if (isFinishing()) {
                return;
            }
            // If no save reply has arrived by expiry, the save is reported as failed and the
            // screen closes without the edits.
            if (mSettingSetup == SETTING_SETUP_SAVE) {
                mSavingTimer = null;
                Toast.makeText(JA_DeviceSettingActivity.this, getSourceString(SrcStringManager.SRC_setting_save_failed), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
