/*
 * Lets the user pick a Wi-Fi network for an already added device and send it the SSID and
 * password. On start it asks the device for its nearby access points through RemoteHelper and
 * waits for the reply on a local broadcast. If the reply lacks station-setting support, it falls
 * back to LAN multicast discovery, then to a device-side or phone-side Wi-Fi scan chosen by the
 * firmware version found. The mStep field drives the background send loops: each loop polls it and
 * stops once a later step replaces its own. Sending uses the remote path for version 0.4 and
 * above; otherwise it uses a repeated multicast message acknowledged through onMultiCastCallback.
 */
package com.solvitix.urmet.jagles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.jagles.R;
import com.app.jagles.activity.utils.protocol.DeviceProtocolUtil;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.dialog.AlertToast;
import com.app.jagles.sdk.dialog.LoadingDialog;
import com.app.jagles.sdk.helper.MulticastHelper;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.pojo.MultiCastResponseInfo;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.pojo.WifiListInfo;
import com.app.jagles.sdk.receiver.WifiConnectReceive;
import com.app.jagles.sdk.receiver.WifiEventReceiver;
import com.app.jagles.sdk.utils.DeviceTool;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.utils.LogcatUtil;
import com.app.jagles.sdk.utils.RegularUtil;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.util.EncryptionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own multicast, list-click and pull-to-refresh listener, so all three callbacks share
 * the fields below.
 */
public class JA_DeviceWifiInfoActivity extends BaseSettingActivity
        implements MulticastHelper.OnMultiCastCallbackListener, 
        	JA_SettingItemRecyclerAdapter.OnItemClickListener,
        	SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "JA_DeviceWifiInfoActivity";

    /**
     * Intent extra keys read in initData; the device info must be a Serializable DeviceInfo, and
     * the extras bundle is read without a null check, so the intent must carry it.
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String BUNDLE_DEVICE_ID = "device_id";

    /**
     * Values of mStep. Each background loop runs only while mStep equals its own step, so
     * assigning the next step is what ends the previous loop; PARSE_WIFI_LIST is a final value
     * that no loop waits on.
     */
    private static final int SCAN_DEVICE = 1;
    private static final int GET_WIFI_LIST_FORM_DEVICE = 2;
    private static final int PARSE_WIFI_LIST = 3;
    private static final int GET_WIFI_LIST_FORM_PHONE = 4;

    /**
     * Request ids placed inside protocol messages and matched against the id echoed back in
     * replies, so onMultiCastCallback can tell which request a multicast message answers.
     */
    private static final int REQUEST_SEND_WIFI = 134489351;

    private static final int REQUEST_DEVICE_LOCAL_WIFI = 1473433684;

    private static final int REQUEST_SEARCH_DEVICE = 134489421;

    FrameLayout mTitleRightFl;
    TextView mTitleRightTv;
    EditText mSSidEdt, mWifiPwdEdt;
    ImageView mEyeIv;
    TextView mSSidTipTv, mSSidSelectTipTv;
    JARecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;
    private JA_SettingItemRecyclerAdapter mAdapter;

    /**
     * UI显示
     */
    private List<SettingItemInfo> mItemList;

    /*
     * wifi列表数据
     */
    private List<DeviceLocalWifiInfo> mWifiList;
    /**
     * Starts at -1, a value no loop runs on, until discovery or a list request sets a real step.
     */
    private int mStep = -1;

    private DeviceInfo mDeviceInfo;

    /**
     * 多播与wifi的设置
     */
    private boolean mIsRunning;

    /**
     * Holds the target device id from the intent plus what DeviceTool.handleMulticastData copies
     * in from the discovery reply; onClickNext reads its SSID-encoding flag.
     */
    private DeviceSetupInfo mSetupInfo;
    private MulticastHelper mHelper;
    private WifiManager mWifiManager;
    /**
     * Filled from the phone's current connection in initData, and stays null when no connection
     * info is available.
     */
    private String mCurrentWifiSSID;
    /**
     * Set by onItemClick from the tapped network's encrypt string; onClickNext turns it into a
     * "WPA" encrypt value that errorFormatPwd checks.
     */
    private boolean mCurrentWifiEncrypt;

    private WifiScanResult mScanResult;
    private WifiEventReceiver mWifiReceiver;
    /**
     * Created fresh for each phone scan; BSSIDs in its user wifi list are left out by onWifiScan.
     */
    private WifiListInfo mWifiListInfo;

    /**
     * Index passed to RemoteHelper.getWifiFormDevice; nothing in this class changes it, so every
     * request uses 0.
     */
    private int mCurrentIndex = 0;

    private DeviceRemoteWifiReceiver mDeviceRemoteReceiver;

    /**
     * Network being sent, built anew on every Next click; its version picks the send path and, in
     * DeviceRemoteWifiReceiver, whether a remote reply counts as the send result.
     */
    private DeviceLocalWifiInfo mWifiInfo;
    /**
     * Plain password taken from the field; errorFormatPwd may blank it before it is encoded and
     * sent.
     */
    private String mPwdStr;
    private LoadingDialog mLoadingDialog;
    /**
     * True from the first remote send until a reply arrives in handleReceiveData; while it is set,
     * pull-to-refresh is ignored and the delayed resend still fires.
     */
    private boolean mIsSendingData;
    /**
     * Volatile because the multicast send thread polls it while the callback thread clears it; it
     * is cleared inside a synchronized block so only the first acknowledgement completes the send.
     */
    private volatile boolean mIsMulticastSending;
    /**
     * Firmware version reported by discovery, or forced to 0.4 for remote-capable devices; 0.4 and
     * above selects the remote send path and the device-side scan.
     */
    private float mCurrentDeviceVersion = 0.1f;

    /**
     * Used only for the single delayed remote resend; onDestroy clears and nulls it so that resend
     * cannot fire later.
     */
    private Handler mHandler = new Handler();

    /**
     * Order matters: views must be found before initView configures them, and initData must create
     * mHelper, mSetupInfo and the lists before the remote request whose reply fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_device_wifi_list);
        // 初始化View前调用
        setupSubviews();
        bindFinish();
        initData();
        initView();
        getWifiListFormProtocol();
    }

    /**
     * Teardown stops the background work: nulling mHelper makes each send loop break on its next
     * pass, clearing mIsRunning makes onMultiCastCallback ignore late replies and ends the
     * configuration send loop, and unregistering the receivers keeps broadcasts away from the
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        if (mHelper != null) {
            mHelper.release();
            mHelper = null;
        }
        if (mWifiReceiver != null) {
            mWifiReceiver.setListener(null);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mWifiReceiver);
        }
        if (mDeviceRemoteReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeviceRemoteReceiver);
            mDeviceRemoteReceiver = null;
        }
        mIsRunning = false;

        // Drops the pending resend posted by sendWifiToDeviceByP2P.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        super.onDestroy();
    }

    /**
     * Looks up the views and wires the title-bar Next button and the eye icon; it must run before
     * initView, which sets up these same views.
     */
    void setupSubviews() {
    	mRecyclerView = findViewById(R.id.recycler_view);
    	mRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        mTitleRightFl = findViewById(R.id.common_title_right_fl);
        mTitleRightTv = findViewById(R.id.common_title_right_tv);

        mSSidEdt = findViewById(R.id.wifi_info_ssid_edit);
        mWifiPwdEdt = findViewById(R.id.wifi_info_password_edt);
        mEyeIv = findViewById(R.id.wifi_info_eye_iv);
    	mSSidTipTv = findViewById(R.id.wifi_info_ssid_tip_tv);
        mSSidSelectTipTv = findViewById(R.id.wifi_info_ssid_select_tv);

        findViewById(R.id.common_title_right_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext(v);
            }
        });

        findViewById(R.id.wifi_info_eye_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEyeClicked();
            }
        });
    }

    private void initData() {

        // The device id read here becomes the key that discovery replies are matched against in
        // handleMulticastData.
        Bundle bundle = getIntent().getExtras();
        mDeviceInfo = (DeviceInfo) bundle.getSerializable(BUNDLE_DEVICE_INFO);
        String deviceId = bundle.getString(BUNDLE_DEVICE_ID);

        mCurrentWifiSSID = null;
        mHelper = new MulticastHelper();
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo currentWifiInfo = mWifiManager.getConnectionInfo();
        if (currentWifiInfo != null) {
            mCurrentWifiSSID = currentWifiInfo.getSSID();
        }

        mWifiList = new ArrayList<>();
        mItemList = new ArrayList<>();

        mSetupInfo = new DeviceSetupInfo();
        Log.i(TAG, "initData: --------->" + deviceId);
        mSetupInfo.setDeviceId(deviceId);
        // Set before any callback can arrive; onMultiCastCallback drops every message while this
        // is false.
        mIsRunning = true;
    }

    /**
     * Builds the title, hints and list. Refreshing is switched on here because the first remote
     * request follows right away, and each list fill switches it off again.
     */
    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI_select));

        mTitleRightFl.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(getSourceString(SrcStringManager.SRC_completion));

        mSSidTipTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI));
        mSSidSelectTipTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI_select));
        mSSidEdt.setHint(getSourceString(SrcStringManager.SRC_addDevice_WIFI_name_input));
        mWifiPwdEdt.setHint(getSourceString(SrcStringManager.SRC_addDevice_WIFI_password_input));

        // 列表显示
        mAdapter = new JA_SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
			@Override
			public boolean enablePadding(int adapterPosition) {
				// Guards the empty list, since the decoration can ask about a position before any
				// item data exists; after that, padding follows the flag that every list fill sets
				// to true.
				if(mItemList == null || mItemList.size() == 0) {
					return false;
				}
				return mItemList.get(adapterPosition).isEnablePadding();
			}

			@Override
			public boolean enableDivider(int adapterPosition) {
				return true;
			}
		}));

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(true);
    }

    /**
     * Wi-Fi must be on before multicast discovery; if it cannot be enabled, a toast is shown and
     * discovery never starts, leaving mStep unchanged.
     */
    private void scanDevice() {
        boolean isEnable = mWifiManager.isWifiEnabled();
        if(!isEnable) {
            isEnable = mWifiManager.setWifiEnabled(true);
            if(!isEnable) {
                JAToast.show(this, "获取Wi-Fi权限失败");
                return;
            }
        }

        sendDiscoverProtocol();
    }

    /**
     * 启动发现设备协议
     */
    private void sendDiscoverProtocol() {

        // 多播注册
        if (!mHelper.isReceiverRegistered()) {
            // Registers this activity as the multicast listener only once; sendWifiToDevice makes
            // the same check before registering.
            mHelper.registerReceiveListener(this, false, true);
        }

        // Builds the discovery message with the search request id so that replies can be matched
        // to it.
        final String discoverPro = DeviceProtocolUtil.getString(100, REQUEST_SEARCH_DEVICE);
        LogcatUtil.d(TAG, "sendDiscoverProtocol--------->" + discoverPro);

        // Must be set before the thread starts, otherwise its loop condition would be false at
        // once and nothing would be sent.
        mStep = SCAN_DEVICE;
        startSendDiscoverProtocol(discoverPro, 3000);
    }

    /**
     * 开始启发现设备动协议
     * 
     * @param defaultMsg
     */
    private void startSendDiscoverProtocol(final String defaultMsg, final long time) {
        // Resends the message every `time` ms on a worker thread until mStep leaves SCAN_DEVICE or
        // mHelper is released. With time 3000, the LAN hint toast appears once, after the third
        // sleep (count 0, 1, 2), about nine seconds after the first send. An interrupt ends the
        // loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                while (mStep == SCAN_DEVICE) {
                    // Copies the field to a local so that onDestroy nulling it cannot cause a null
                    // dereference between the check and postData.
                    MulticastHelper helper = mHelper;
                    if (helper == null) {
                        break;
                    }
                    helper.postData(defaultMsg, 12306);
                    Log.i(TAG, "=============>发送协议.......");
                    try {
                        Thread.sleep(time);
                        if (count == 2) {
                            JAToast.show(JA_DeviceWifiInfoActivity.this, SrcStringManager.SRC_device_connect_LAN);
                        }

                        count++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                }
            }
        }).start();
    }

    /**
     * Routes each multicast message by the request id it carries. Two formats are handled: one
     * with fromApp and requestID, where messages the app sent itself are skipped, and one with id
     * and a result object. It returns true only after shutdown, for a send acknowledgement, or
     * when a device Wi-Fi list was parsed; exceptions are logged and give false.
     */
    @Override
    public boolean onMultiCastCallback(String data) {

        if (!mIsRunning) {
            return true;
        }
        Log.i(TAG, "onMultiCastCallback: ---------->组播回调回调回调" + data);
        try {

            JSONObject jsonObject = new JSONObject(data);
            JSONObject resultObj = null;
            int requestId = -1;

            // A raw text check decides the format; in the fromApp branch resultObj stays null, so
            // a list reply in that format makes parseWifiList return false.
            if (data.contains("fromApp")) {

                boolean isFromApp = jsonObject.optBoolean("fromApp");
                if (isFromApp) {
                    return false;
                }
                requestId = jsonObject.optInt("requestID");

            } else {

                requestId = jsonObject.optInt("id");
                resultObj = jsonObject.optJSONObject("result");
            }

            if (requestId == REQUEST_SEND_WIFI) {
                // Checking and clearing mIsMulticastSending inside the lock means duplicate
                // acknowledgements from the repeated sends finish the configuration only once.
                synchronized (this) {
                    if (mIsRunning && mIsMulticastSending) {
                        mIsMulticastSending = false;
                        LogcatUtil.d(TAG, "OnMultiCastCallBack: --> 设备已接收wifi密码");
                        handleComplete();
                    }
                }
                return true;
            }

            // 获取当前设备的版本值
            if (requestId == REQUEST_SEARCH_DEVICE && mStep == SCAN_DEVICE) {
                MultiCastResponseInfo responseInfo = JAGson.getInstance().fromJson(data, MultiCastResponseInfo.class);
                return handleMulticastData(data, responseInfo);
            }

            // 设备的Wifi列表
            if (requestId == REQUEST_DEVICE_LOCAL_WIFI && mStep == GET_WIFI_LIST_FORM_DEVICE) {
                LogcatUtil.d(TAG, "=============>搜索到WiFi列表");
                return parseWifiList(resultObj);
            }

        } catch (Exception e) {
            Log.i(TAG, "onMultiCastCallback:==========>" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 处理多播数据
     * 
     * @param resultData
     * @param info
     */
    private boolean handleMulticastData(final String resultData, MultiCastResponseInfo info) {

        if (info == null) {
            return false;
        }

        // 过滤本地发送数据
        if (info.isFromApp()) {
            return false;
        }

        if (info.getRequestID() != REQUEST_SEARCH_DEVICE || mSetupInfo == null) {
            return false;
        }

        // A null device id throws here, and onMultiCastCallback catches it.
        if (!info.getDeviceID().equals(mSetupInfo.getDeviceId())) {
            return false;
        }

        // Uses the activity's monitor, the same one the send acknowledgement path locks on.
        synchronized (this) {
            if (mIsRunning) {
                DeviceTool.handleMulticastData(info, mSetupInfo);
                Log.d(TAG, "========>搜索到该设备");

                mCurrentDeviceVersion = Float.valueOf(info.getVersion());
                if (mCurrentDeviceVersion >= 0.4f) {
                    Log.i(TAG, "handleMulticastData: ---------> 设备回复WIFI列表");
                    getWifiListFormDevice();
                } else {
                    Log.i(TAG, "handleMulticastData: ---------> 获取手机WIFI列表");
                    getPhoneWifiListForDevice();
                }
            }
        }
        return false;
    }

    /**
     * 初始化wifi监听
     */
    private void initWifiReceive() {

        if (mScanResult == null) {
            mScanResult = new WifiScanResult(this);
        }

        if (mWifiReceiver == null) {

            mWifiReceiver = new WifiEventReceiver();
            mWifiReceiver.setListener(mScanResult);

            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            LocalBroadcastManager.getInstance(this).registerReceiver(mWifiReceiver, filter);
        }
    }

    /**
     * 显示手机的wifi列表
     */
    private void getPhoneWifiListForDevice() {
        // Fallback used when the device cannot report its own list. It switches mStep so the
        // discovery and device-list loops stop, gives onWifiScan a fresh WifiListInfo, and starts
        // a phone scan whose results arrive in WifiScanResult.onWifiScan.
        initWifiReceive();
        mStep = GET_WIFI_LIST_FORM_PHONE;

        mWifiListInfo = new WifiListInfo();
        mScanResult.startScan();
    }

    /**
     * 获取设备周围的wifi
     */
    private void getWifiListFormDevice() {
        // Sends the device-list request every second on a worker thread. The loop ends when
        // parseWifiList sets PARSE_WIFI_LIST, when the fallback changes mStep, or when mHelper is
        // released; unlike the discovery loop, an interrupt does not end it.
        mStep = GET_WIFI_LIST_FORM_DEVICE;

        final String msg = DeviceProtocolUtil.getString(107, mSetupInfo.getDeviceId(), REQUEST_DEVICE_LOCAL_WIFI);
        LogcatUtil.d(TAG, "===========>搜索WIFI协议: " + msg);

        new Thread(new Runnable() {
            @Override
            public void run() {

                while (mStep == GET_WIFI_LIST_FORM_DEVICE) {
                    MulticastHelper helper = mHelper;
                    if (helper == null) {
                        break;
                    }
                    helper.postData(msg, 12306);
                    LogcatUtil.d(TAG, "===========> 获取wifi列表中...");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Turns phone scan results into the selectable list, replacing whatever an earlier source
     * filled in.
     */
    private class WifiScanResult extends WifiConnectReceive {

        public WifiScanResult(Context context) {
            super(context);
        }

        @Override
        public void onWifiScan(Intent intent) {

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            // If reading the results throws SecurityException, the list stays null: the spinner
            // stops and the earlier list is left as it was.
            List<ScanResult> list = null;
            try {
                list = wifiManager.getScanResults();
            } catch (SecurityException e) {
                JA_DeviceWifiInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                        JAToast.show(JA_DeviceWifiInfoActivity.this, "获取Wi-Fi权限失败");
                    }
                });
            }

            if (list != null) {

                // BSSIDs in this list are excluded from the results below.
                List<ScanResult> userWifiList = mWifiListInfo.getUserWifiList();

                mItemList.clear();
                mWifiList.clear();

                for (ScanResult result : list) {

                    if (TextUtils.isEmpty(result.SSID)) {
                        continue;
                    }

                    Log.d(TAG, "onWifiScan: SSID = " + result.SSID);

                    if (DeviceTool.isEseeDevice(result.SSID)) {
                        continue;
                    }

                    // Frequency is in MHz; for example, 2437 passes and 5180 is skipped, so only
                    // 2.4 GHz networks remain.
                    final int freq = result.frequency;

                    // 只保留2.4G的wifi
                    if (freq >= 5000) {
                        continue;
                    }

                    boolean isValidWifi = true;
                    // 遍历重复的wifi
                    for (ScanResult cResult : userWifiList) {
                        if (cResult.BSSID.equals(result.BSSID)) {
                            isValidWifi = false;
                            break;
                        }
                    }

                    if (isValidWifi) {
                        DeviceLocalWifiInfo wifiInfo = new DeviceLocalWifiInfo();
                        wifiInfo.setSSID(result.SSID);
                        wifiInfo.setBSSID(result.BSSID);
                        // The capability string is kept as the encrypt value, so onItemClick marks
                        // the network as WPA when the string contains "WPA".
                        wifiInfo.setEncrypt(result.capabilities);

                        mWifiList.add(wifiInfo);
                        SettingItemInfo settingItemInfo = JA_SettingItemRecyclerAdapter.addItem(2, result.SSID, "");
                        settingItemInfo.setEnablePadding(true);

                        mItemList.add(settingItemInfo);
                    }
                }

                // Posted so that the spinner and adapter are touched on the main thread.
                JA_DeviceWifiInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                        mAdapter.setItemData(mItemList);
                    }
                });
            }
        }
    }

    /**
     * First step and pull-to-refresh target. It registers the remote-result receiver once, then
     * asks the device for its Wi-Fi list through RemoteHelper with the stored credentials; the
     * answer arrives as a "ja_result_remote_data" broadcast handled by DeviceRemoteWifiReceiver.
     */
    private void getWifiListFormProtocol() {

        if (mDeviceRemoteReceiver == null) {
            mDeviceRemoteReceiver = new DeviceRemoteWifiReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("ja_result_remote_data");
            LocalBroadcastManager.getInstance(this).registerReceiver(mDeviceRemoteReceiver, filter);
        }

        RemoteHelper.getWifiFormDevice(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, "", mDeviceInfo.getDeviceUser(),
                mDeviceInfo.getDevicePwd());
    }

    /**
     * 解析wifi列表
     * 
     * @param jsonObject
     * @return
     */
    private boolean parseWifiList(JSONObject jsonObject) {

        // Expects an "APs" array whose entries carry a Base64 ssid plus rssi, bssid and encrypt;
        // an empty or missing array falls back to a phone scan. Entries that fail to decode or
        // start with "IPC" or "NOIP" are skipped. If all are skipped, it returns false with mStep
        // unchanged, so the device is asked again on the next loop pass.
        if (jsonObject == null) {
            return false;
        }

        // Cleared before parsing so that entries from an earlier reply or scan do not remain.
        mWifiList.clear();
        mItemList.clear();

        try {

            JSONArray jsonArray = jsonObject.optJSONArray("APs");
            if (jsonArray == null || jsonArray.length() <= 0) {

                getPhoneWifiListForDevice();
                return false;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                // wifi名字解码
                String name = jsonArray.getJSONObject(i).getString("ssid");
                String decodeName = EncryptionUtil.decodeBase64(name);

                if (decodeName == null) {
                    continue;
                }

                if (decodeName.startsWith("IPC") || decodeName.startsWith("NOIP")) {
                    continue;
                }

                // getInt and getString throw JSONException when a key is missing, which is caught
                // below with the lists left partly filled and false returned.
                int rssi = jsonArray.getJSONObject(i).getInt("rssi");
                String bssid = jsonArray.getJSONObject(i).getString("bssid");
                String encrypt = jsonArray.getJSONObject(i).getString("encrypt");

                DeviceLocalWifiInfo wifiInfo = new DeviceLocalWifiInfo();
                wifiInfo.setSSID(decodeName);
                wifiInfo.setBSSID(bssid);
                wifiInfo.setRSSI(rssi);
                wifiInfo.setEncrypt(encrypt);

                mWifiList.add(wifiInfo);

                SettingItemInfo settingItemInfo = JA_SettingItemRecyclerAdapter.addItem(2, wifiInfo.getSSID(), "");
                settingItemInfo.setEnablePadding(true);

                mItemList.add(settingItemInfo);

                if (!TextUtils.isEmpty(mCurrentWifiSSID)) {
                    mCurrentWifiSSID.equals(decodeName);
                }
            }

            if (mItemList.size() == 0) {

                return false;
            }

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	mRefreshLayout.setRefreshing(false);
                	mAdapter.setItemData(mItemList);
                }
            });

            // Leaves GET_WIFI_LIST_FORM_DEVICE, which stops the one-second request loop.
            mStep = PARSE_WIFI_LIST;
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 显示/隐藏密码
    public void onEyeClicked() {

        // Any transformation other than HideReturnsTransformationMethod counts as hidden, so the
        // click reveals the text; when the text is shown, the click masks it again, and the icon
        // follows the new state.
        HideReturnsTransformationMethod m = HideReturnsTransformationMethod.getInstance();
        if (mWifiPwdEdt.getTransformationMethod() == m) {
            PasswordTransformationMethod pm = PasswordTransformationMethod.getInstance();
            mWifiPwdEdt.setTransformationMethod(pm);
            mEyeIv.setImageResource(R.mipmap.device_icon_add_hide);

        } else {
            mWifiPwdEdt.setTransformationMethod(m);
            mEyeIv.setImageResource(R.mipmap.device_icon_add_show);
        }

        // Changing the transformation can move the cursor, so it is put back at the end of the
        // text.
        mWifiPwdEdt.setSelection(mWifiPwdEdt.getText().length());
    }

    void onClickNext(View view) {

        // An SSID is required. The method builds mWifiInfo from it, the setup data and the current
        // version, checks the password, then shows the loading dialog and sends. Version 0.4 or
        // above goes through RemoteHelper and anything lower through multicast; the dialog stays
        // until a reply reaches handleComplete or handleReceiveData.
        final String ssid = mSSidEdt.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            JAToast.show(this, getSourceString(SrcStringManager.SRC_addDevice_WIFI_name_input));
        } else {

            mWifiInfo = new DeviceLocalWifiInfo();
            mWifiInfo.setSSIDNeedEncrypt(mSetupInfo.isSSIDNeedEncrypt());
            mWifiInfo.setDeviceId(mSetupInfo.getDeviceId());
            mWifiInfo.setSSID(ssid);
            mWifiInfo.setVersion(mCurrentDeviceVersion);
            // Only "WPA" or nothing is recorded, so errorFormatPwd applies its length limit only
            // while the WPA flag from the last tap is set.
            if (mCurrentWifiEncrypt) {
                mWifiInfo.setEncrypt("WPA");
            }

            mPwdStr = mWifiPwdEdt.getText().toString();
            boolean isError = errorFormatPwd(mPwdStr);
            if (!isError) {
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(this);
                }
                mLoadingDialog.show();

                if (mWifiInfo.getVersion() >= 0.4f) {
                    sendWifiToDeviceByP2P();
                } else {
                    sendWifiToDevice();
                }
            }
        }
    }

    @Override
    public void onItemClick(View itemView, final SettingItemInfo data, final int position) {
        // Copies the tapped name into the SSID field and sets the WPA flag from the matching
        // entry. With duplicate SSIDs the last match wins, and an entry without an encrypt string
        // counts as unencrypted through the caught NullPointerException.
        mSSidEdt.setText(data.getTitle());
        
        for(DeviceLocalWifiInfo wifiInfo : mWifiList) {
        	if(wifiInfo.getSSID().equals(data.getTitle())) {
        		try {
        			mCurrentWifiEncrypt = wifiInfo.getEncrypt().contains("WPA");
        		} catch(NullPointerException e) {
        			mCurrentWifiEncrypt = false;
        		}
        	}
        }
    }
    
    @Override
	public void onRefresh() {
    	// Ignored while a remote send waits for its reply, because the receiver would take the
    	// next remote message as the send result.
    	if (!mIsSendingData) {
			mRefreshLayout.setRefreshing(true);
            getWifiListFormProtocol();
        }
	}

    /**
     * 接收请求信息
     * 
     * @param data
     */
    private void updateWifiList(String data) {

        // Handles the reply to the remote list request. If it reports wifiStationCanSet as true,
        // the APs are decoded into the list, the version is forced to 0.4 and SSID encoding is
        // turned on, so the later send goes through RemoteHelper. Any other reply, including one
        // that fails to parse, starts LAN discovery through scanDevice.
        if (data == null) {
            return;
        }

        try {
            Log.i(TAG, "updateWifiList: ------->" + data);
            // This text check runs before the Gson parse, so replies without the key skip parsing
            // entirely.
            if (data.contains("\"wifiStationCanSet\"")) {
                RemoteInfo remoteInfo = JAGson.getInstance().fromJson(data, RemoteInfo.class);
                boolean isSupport = remoteInfo.getCapabilitySet().isWifiStationCanSet();

                if (isSupport) {
                    mWifiList.clear();
                    mItemList.clear();

                    // 远程配网, 版本默认为: 0.4
                    mCurrentDeviceVersion = 0.4f;
                    mSetupInfo.setSSIDNeedEncrypt(true);

                    List<RemoteInfo.APsClass> APs = remoteInfo.getIPCam().getWirelessStation().getAPs();

                    for (int i = 0; i < APs.size(); i++) {
                        String name = remoteInfo.getIPCam().getWirelessStation().getAPs().get(i).getSsid();
                        String decodeName = EncryptionUtil.decodeBase64(name);
                        boolean encrypt = remoteInfo.getIPCam().getWirelessStation().getAPs().get(i).isEncrypt();

                        if (decodeName == null) {
                            continue;
                        }

                        DeviceLocalWifiInfo wifiInfo = new DeviceLocalWifiInfo();
                        wifiInfo.setSSID(decodeName);
                        // The device reports only a boolean here, so it is mapped to "WPA" to
                        // match the check in onItemClick.
                        if (encrypt) {
                            wifiInfo.setEncrypt("WPA");
                        }

                        mWifiList.add(wifiInfo);

                        SettingItemInfo settingItemInfo = JA_SettingItemRecyclerAdapter.addItem(2, decodeName, "");
                        settingItemInfo.setEnablePadding(true);

                        mItemList.add(settingItemInfo);
                    }

                    // The list may have been filled off the main thread, so the UI updates are
                    // posted.
                    JA_DeviceWifiInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	mRefreshLayout.setRefreshing(false);
                        	mAdapter.setItemData(mItemList);
                        }
                    });
                    return;
                }
            }
            scanDevice();
        } catch (Exception e) {
            e.printStackTrace();
            scanDevice();
        }
    }

    /**
     * 通过远程协议发送Wi-Fi配置
     */
    private void sendWifiToDeviceByP2P() {

        // The SSID and password are both Base64 encoded before sending. The flag blocks a second
        // send while one is waiting, and one resend is scheduled three seconds later; it runs only
        // if no reply has cleared the flag by then.
        if (!mIsSendingData) {

            final String wifiSSID = EncryptionUtil.encodeBase64(mWifiInfo.getSSID());
            final String wifiPWD = EncryptionUtil.encodeBase64(mPwdStr);

            RemoteHelper.setDeviceWifiSetting(mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getCurrentChannel(), wifiSSID, wifiPWD, "",
                    mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
            mIsSendingData = true;

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
                    if (mIsSendingData) {
                        RemoteHelper.setDeviceWifiSetting(mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getCurrentChannel(), wifiSSID, wifiPWD, "",
                                mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
                    }
                }
			}, 3000);
        }
    }

    private void sendWifiToDevice() {

        // Builds the configuration message with the send request id, encoding the SSID only when
        // the setup data asks for it and always encoding the password. It then resends every three
        // seconds until onMultiCastCallback gets the matching acknowledgement and clears
        // mIsMulticastSending, or the activity is destroyed.
        if (!mHelper.isReceiverRegistered()) {
            mHelper.registerReceiveListener(this, false, true);
        }

        String wifiName = null;
        if (mWifiInfo.isSSIDNeedEncrypt()) {
            wifiName = EncryptionUtil.encodeBase64(mWifiInfo.getSSID());
        } else {
            wifiName = mWifiInfo.getSSID();
        }

        final String temp = EncryptionUtil.encodeBase64(mPwdStr);
        final String validMessage = DeviceProtocolUtil.getString(101, REQUEST_SEND_WIFI, mWifiInfo.getDeviceId(), wifiName, temp);
        // 消息中包含Wi-Fi密码，不写入日志
        LogcatUtil.d(TAG, "sendWifiInfoToDevice: --> device = " + mWifiInfo.getDeviceId());
        // Set before the thread starts so that its loop condition holds on the first pass.
        mIsMulticastSending = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsRunning && mIsMulticastSending) {
                    MulticastHelper helper = mHelper;
                    if (helper == null) {
                        break;
                    }
                    helper.postData(validMessage, 12306);
                    LogcatUtil.d(TAG, "------>配置协议发送中.....");
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

    private boolean errorFormatPwd(String pwdStr) {

        // Returns true, after showing why, when the password must not be sent. For a WPA network,
        // more than 20 characters is rejected: 21 fails and 20 passes. A non-WPA encrypt value
        // blanks mPwdStr. Any Chinese character is rejected for every network, checked on the text
        // passed in.
        if (mWifiInfo != null && mWifiInfo.getEncrypt() != null) {
            if (mWifiInfo.getEncrypt().contains("WPA")) {
                int size = pwdStr.length();
                if (size > 20) {
                    JAToast.show(JA_DeviceWifiInfoActivity.this, getSourceString(SrcStringManager.SRC_password_tips_length));
                    return true;
                }
            } else {
                mPwdStr = "";
            }
        }

        // 判断中文
        if (RegularUtil.isContainChinese(pwdStr)) {
            AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_cannot_contain_chinese), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void handleComplete() {

        // Called from the multicast and broadcast paths, so the dialog and toast are handled on
        // the main thread; it relies on onClickNext having created mLoadingDialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                JAToast.show(JA_DeviceWifiInfoActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI_modified_success));
            }
        });
    }

    private void handleReceiveData(String data) {
        // Treats the first non-null remote message after a P2P send as its result; hasOptionState
        // decides success. Clearing mIsSendingData first stops the pending resend from sending and
        // sends later messages to updateWifiList again.
        Log.d(TAG, "handleReceiveData: data = " + data);
        if (mIsSendingData && data != null) {

            mIsSendingData = false;
            boolean isSuccess = hasOptionState(data);
            if (isSuccess) {
                handleComplete();
            } else {
                mLoadingDialog.dismiss();
                Toast.makeText(JA_DeviceWifiInfoActivity.this, SrcStringManager.SRC_setting_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Accepts remote results only for this device: both keys must be non-empty, and the reported
     * key must equal the stored connect key or be contained in it.
     */
    public class DeviceRemoteWifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("ja_result_remote_data".equals(action)) {
                Bundle extras = intent.getExtras();

                if (extras == null) {
                    return;
                }
                String remoteID = extras.getString("ja_key_remote_device");

                String originRemoteID = mDeviceInfo.getDeviceConnectKey();
                if (TextUtils.isEmpty(remoteID) || TextUtils.isEmpty(originRemoteID)) {
                    return;
                }

                if (!originRemoteID.equals(remoteID) && !originRemoteID.contains(remoteID)) {
                    return;
                }

                String message = extras.getString("ja_key_remote_message");

                // 如果是发送配置，则等待回调
                if (mIsSendingData && mWifiInfo.getVersion() >= 0.4f) {
                    handleReceiveData(message);
                    return;
                }

                // 接收wifi数据
                updateWifiList(message);
            }
        }
    }

    /**
     * Holds one network for display and for sending. SSID is stored decoded, and encrypt holds a
     * scan capability string, the device's encrypt field, or "WPA". Only the object built in
     * onClickNext carries deviceId, version and the encoding flag.
     */
    public static class DeviceLocalWifiInfo implements Serializable {

        private String SSID;
        private String BSSID;
        private int RSSI;
        private String encrypt;
        private boolean isSSIDNeedEncrypt;
        private String deviceId;
        private float version;

        public String getSSID() {
            return SSID;
        }

        public void setSSID(String SSID) {
            this.SSID = SSID;
        }

        public String getBSSID() {
            return BSSID;
        }

        public void setBSSID(String BSSID) {
            this.BSSID = BSSID;
        }

        public int getRSSI() {
            return RSSI;
        }

        public void setRSSI(int RSSI) {
            this.RSSI = RSSI;
        }

        public String getEncrypt() {
            return encrypt;
        }

        public void setEncrypt(String encrypt) {
            this.encrypt = encrypt;
        }

        public boolean isSSIDNeedEncrypt() {
            return isSSIDNeedEncrypt;
        }

        public void setSSIDNeedEncrypt(boolean SSIDNeedEncrypt) {
            isSSIDNeedEncrypt = SSIDNeedEncrypt;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public float getVersion() {
            return version;
        }

        public void setVersion(float version) {
            this.version = version;
        }
    }
}
