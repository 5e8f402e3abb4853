/*
 * Shows the locally stored device list, finds new devices on the current Wi-Fi by a broadcast
 * search, and takes each listed device through connection, login, capability, sleep and
 * push-subscription setup. refresh() rebuilds the shared FList from the database, and mHandler
 * serializes the UI work: REFLASH_START reloads the list, starts a search whose MSG_RESULT and
 * MSG_FINISH replies fill deviceMap, then opens any pending push target. receiverCallback chains
 * the device replies: a status of 1 triggers verification, a good RET_AUTH asks for info and
 * capabilities, RET_DEVICEINFO asks for P2P settings, and the XML config replies decide
 * subscription and push state. SubHandler brings push-service results for one device back into
 * isLoading, progressDialog and the willUnSubscrib preference set.
 */
package com.solvitix.urmet.fragment.local;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.jagles.okhttp.OnResultListener;
import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.http.DeviceController;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.task.dev.TaskConnectDevice;
import com.app.jagles.sdk.task.listener.OnTaskChangedListener;
import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.AddDevice.DeviceAddActivity;
import com.solvitix.urmet.activity.AddDevice.DeviceAddTypeActivity;
import com.solvitix.urmet.activity.CallMobileActivity;
import com.solvitix.urmet.activity.DeviceInfoActivity;
import com.solvitix.urmet.activity.DeviceListDIDActivity;
import com.solvitix.urmet.activity.DoorbellLiveActivity;
import com.solvitix.urmet.activity.MainActivity;
import com.solvitix.urmet.adapter.DeviceDoorbellAdapter;
import com.solvitix.urmet.data.SessionManager;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.MyListView;
import com.welteren.core.utils.HttpOperate;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.shake.ShakeManager;
import com.velleno.pushcore.PushManager;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;

public class HomeLocalFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = HomeLocalFragment.class.getSimpleName();
    boolean isFirstRefresh = true;
    /**
     * DIDs whose clock has already been requested after a successful login. Nothing removes
     * entries, so the time check runs once per DID for the fragment's lifetime.
     */
    Set<String> deviceTimeSet = new HashSet<>();
    public static Map<String, JSONObject> g_deviceCapMap = new HashMap<String, JSONObject>();
    public static Map<String, hivideo_SleepControlModel> g_sleepModelMap = new HashMap<>();
    /**
     * Shared device-list singleton. initView empties it and refresh() refills it; the status timer
     * and the receiver read it too.
     */
    private FList flist;
    private MyListView lv_device_info;
    private DeviceDoorbellAdapter deviceAdapter;
    private WifiManager wifiManager;
    private LinearLayout ll_nothing;
    private TextView tv_list_explain;
    private LinearLayout ll_discover_device;
    private TextView tv_discover_device;
    /**
     * Set by onActivityResult on the request-3 or no-data path, so that the onResume which follows
     * skips one reload.
     */
    private boolean isReflash = false;
    /**
     * True while a requested reload is collecting search results, so MSG_RESULT stores finds in
     * deviceMap. Once MSG_FINISH clears it, later results take the AP auto-add path instead.
     */
    private boolean isListRefresh = false;
    private MainActivity activity;

    /**
     * Held from allowMulticast until onDestroy, so that broadcast search replies can reach the app
     * over Wi-Fi.
     */
    WifiManager.MulticastLock multicastLock;
    /**
     * Subnet broadcast address computed by allowMulticast. RADARDING_START aims the search at it.
     */
    InetAddress host;

    /**
     * What-codes posted to mHandler. ShakeManager's MSG_RESULT and MSG_FINISH arrive on the same
     * handler.
     */
    private static final int RADARDING_START = 1;
    private static final int TIMEOUT_SHOWDIALOG = 2;
    private static final int REFLASH_START = 3;
    private static final int NOTHING_HIDE = 10100;
    private static final int NOTHING_SHOW = 10101;
    private static final int NOTHING_CONTROL = 10102;
    private static final int DISCOVER_DEVICE_SHOW = 10103;
    private static final int DISCOVER_DEVICE_HIDE = 10104;
    private static final int DEVICE_STATUS = 1000;

    /**
     * Devices found by the search that are not yet in the local list, keyed by the DID as
     * received. It is emptied at each REFLASH_START and read by the discovery banner and the
     * DeviceListDIDActivity launch.
     */
    private Map<String, DeviceVO> deviceMap = new HashMap<>();

    public static String g_addedDevid = null;

    /**
     * isLoading and progressDialog are shared by the sleep-control and subscription flows.
     * Whichever reply path arrives first clears isLoading and dismisses the dialog, so later
     * replies leave it alone.
     */
    boolean isLoading = true;
    ProgressDialog progressDialog = null;

    AlertDialog alertDialog;
    private AlertDialog dialogAdd;
    private String ssid;
    /**
     * Default shared preferences, holding willUnSubscrib, sub_token and per-device flags. It is
     * assigned in initView and stays null until then.
     */
    SharedPreferences session = null;

    /**
     * A push target set from outside this class. The next REFLASH_START reads devid and eventType
     * from it, clears it and opens the matching device screen.
     */
    public Bundle pushBundle = null;

    /**
     * Request codes passed to requestPower and showRequestCameraPermission. The first two choose
     * which prompt and which permission group are used.
     */
    static final int g_camera_permission_id = 6688;
    static final int g_record_audio_permission_id = 6689;
    static final int g_post_notification_permission_id = 6690;

    /**
     * Inflates the layout and sizes its title bar; the rest of the view wiring happens in initView
     * and setUpView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sets the title bar to the navigation height and pads its top by the status bar height, so
     * its content starts below the status bar area.
     */
    void initTitleView(View view) {
        LinearLayout inTitle = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) inTitle.getLayoutParams();
        titleParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        inTitle.setLayoutParams(titleParams);
        inTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    /**
     * Clears the pending sleep-control marker, so a DeviceSleepInfo reply that arrives after a
     * restart is not taken as the answer to an earlier wake request. This needs deviceAdapter to
     * have been built by setUpView.
     */
    @Override
    public void onStart() {
        super.onStart();
        deviceAdapter.isControlSleep = false;
    }

    /**
     * Keeps receiverCallback registered only while the fragment is visible. isRegFilter pairs each
     * register with one unregister, because unregistering a receiver that is not registered
     * throws.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        //Fragment隐藏时调用
        if (hidden) {
            if (isRegFilter) {
                isRegFilter = false;
                getActivity().unregisterReceiver(receiverCallback);
            }
        }
        //Fragment显示时调用
        else {
            if (!isRegFilter) {
                isRegFilter = true;
                regFilter();
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Binds the toolbar and list views and routes their clicks to onClick. This is also where
     * activity is cast to MainActivity, and later methods rely on that field.
     */
    @Override
    protected void initView() {
        flist = FList.getInstance();
        // Starts from an empty shared list; refresh() refills it from the database.
        flist.clear();
        activity = (MainActivity) getActivity();
        modifyLeftReflush(R.drawable.tab_refresh_press);
        left_operate_refresh.setVisibility(View.VISIBLE);
        hideLeftOperate();
        tv_page_title.setText(getString(R.string.local_device));
        right_operate.setOnClickListener(this);
        modifyRightImage(R.drawable.tab_add_press);
        right_cut_operate.setOnClickListener(this);
        left_operate_refresh.setOnClickListener(this);
        left_operate.setOnClickListener(this);

        session = PreferenceManager.getDefaultSharedPreferences(activity);

        // When the stored object_logo is "CAY", the exit button is hidden; any other or empty
        // value leaves it unchanged.
        String objectLogo = SessionManager.getInstance().getStringValue(getActivity(), "object_logo");
        if (!Utils.isEmpty(objectLogo)) {
            if ("CAY".equals(objectLogo)) {
                left_operate.setVisibility(View.GONE);
            }
        }
        lv_device_info = getView().findViewById(R.id.lv_device_info);
        tv_list_explain = getView().findViewById(R.id.tv_list_explain);
        ll_discover_device = getView().findViewById(R.id.ll_discover_device);
        tv_discover_device = getView().findViewById(R.id.tv_discover_device);
        tv_list_explain.setText(getString(R.string.connection_wifi_add_device));
        ll_discover_device.setOnClickListener(this);
        ll_nothing = getView().findViewById(R.id.ll_nothing_device);
        ll_nothing.setVisibility(View.GONE);
        // Asks for notification permission at startup when it has not been granted yet.
        requestPower(new String[]{Manifest.permission.POST_NOTIFICATIONS}, g_post_notification_permission_id);
    }

    /**
     * Registers the receiver, opens multicast, wires pull-to-refresh and builds the list adapter.
     */
    @Override
    protected void setUpView() {
        regFilter();

        // Must run before the SSID is read below, because allowMulticast is where wifiManager gets
        // assigned.
        host = allowMulticast();
        lv_device_info.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs initTask off the main thread. initTask only posts REFLASH_START, so the
                // actual reload still happens on mHandler's thread, and onPostExecute stops the
                // pull animation either way.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // Shares the three-second throttle with the toolbar refresh button. A
                            // pull at 11.5 s after a refresh at 10.0 s is 1500 ms apart and is
                            // ignored, though the spinner still stops.
                            if (System.currentTimeMillis() - timeLastOperate >= 3000L) {
                                initTask(getString(R.string.getting_update_later));
                                timeLastOperate = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        lv_device_info.onRefreshComplete();
                    }
                }.execute();
            }
        });
        // onStart and most receiver branches use deviceAdapter without a null check, so they rely
        // on this line having run.
        deviceAdapter = new DeviceDoorbellAdapter(activity, this);
        lv_device_info.setAdapter(deviceAdapter);

        // Stores the SSID once. refresh() re-reads it whenever Wi-Fi is on, and the AP checks and
        // the GET_DEVICES_STATE branch compare device IDs against it.
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        ssid = connectionInfo.getSSID();

    }

    /**
     * Status polling timer; onDestroy cancels and clears it.
     */
    private Timer m_timer_now;

    /**
     * 初始化设备状态监测定时器
     */
    private void initTimerStatus() {
        // The first pass runs after 20 s, then every 30 s. Each pass asks DevicesManage for the
        // status of every listed device, 10 ms apart, on the timer's own thread; an exception for
        // one device does not stop the loop.
        m_timer_now = new Timer("refresh_device_status_check_local");
        m_timer_now.schedule(new TimerTask() {
            @Override
            public void run() {
                List<DeviceVO> list = flist.list();
                if (!list.isEmpty()) {
                    for (DeviceVO deviceVO : list) {
                        try {
                            Thread.sleep(10);
                            DevicesManage.getInstance().checkStatus(deviceVO.getDid());
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }, 20 * 1000, 30 * 1000);
    }

    /**
     * Returns true if RECORD_AUDIO is granted. Otherwise it starts the request for audio and
     * storage permissions and returns false, so the caller has to try again after the user
     * answers.
     */
    public boolean checkAudioPermission() {
        if (Utils.lacksPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            showRequestCameraPermission(g_record_audio_permission_id);
            return false;
        }
        return true;
    }

    /**
     * Camera permission is required before the add-device screen opens. Request code 200 makes
     * onActivityResult reload the list when that screen returns.
     */
    private void initDeviceMenu() {
        if (Utils.lacksPermission(activity, Manifest.permission.CAMERA)) {
            showRequestCameraPermission(g_camera_permission_id);
        } else {
            Intent intent = new Intent(activity, DeviceAddTypeActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Time in ms of the last accepted manual refresh, shared by pull-to-refresh and the toolbar
     * button.
     */
    private long timeLastOperate = 0;

    /**
     * The message argument is unused. Setting isListRefresh before posting makes the coming search
     * collect its finds into deviceMap.
     */
    public void initTask(String msg) {
        isListRefresh = true;
        mHandler.sendEmptyMessage(REFLASH_START);
    }

    boolean isCheckingSubscrib = false;

    /**
     * Logs the DIDs in the willUnSubscrib preference set that are no longer in the device list, on
     * a worker thread started after REFLASH_START. deleteDevice adds entries, and SubHandler
     * removes one when an unsubscribe succeeds.
     */
    void checkInvalidSubscrib() {
        isCheckingSubscrib = true;
        Set<String> willUnSubscrib = session.getStringSet("willUnSubscrib", null);
        if (willUnSubscrib != null) {
            for (String devid : willUnSubscrib) {
                DeviceVO deviceVO = FList.getInstance().getDeviceVOById(devid);
                if (deviceVO == null) {
                    MyLog.d(TAG, devid + " is invalid subscrib device..");
                }
            }
        }
    }

    private InetAddress allowMulticast() {
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lock is created once and reused. acquire below runs on every call, and onDestroy
        // releases until the lock is no longer held.
        if (multicastLock == null) {
            multicastLock = wifiManager.createMulticastLock("multicast.test");
        }

        DhcpInfo dhcp = wifiManager.getDhcpInfo(); // 获取网路状态
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | (~dhcp.netmask);
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        multicastLock.acquire(); // 获得锁
        try {
            return InetAddress.getByAddress(quads);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handler bound to the looper of the thread that constructs the fragment; list, banner and
     * dialog updates from worker threads and SDK callbacks are posted here. Returning false passes
     * the message on to the Handler's own handleMessage, which does nothing for a plain Handler.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("HandlerLeak")
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // Starts a three-second broadcast search aimed at host. The search reports back to
                // this handler through MSG_RESULT and MSG_FINISH.
                case RADARDING_START:
                    ShakeManager.getInstance().setHandler(mHandler);
                    ShakeManager.getInstance().setSearchTime(3000L);
                    ShakeManager.getInstance().setAddress(host.getHostAddress());
                    ShakeManager.getInstance().shaking();
                    break;
                case TIMEOUT_SHOWDIALOG:
                    lv_device_info.onRefreshComplete();
                    break;
                // Reload sequence: rebuild the list from the database, forget earlier finds,
                // search again if Wi-Fi is on, then handle any pending push target.
                case REFLASH_START:
                    refresh();
                    deviceMap.clear();
                    if (wifiManager.isWifiEnabled()) mHandler.sendEmptyMessage(RADARDING_START);
                    lv_device_info.onRefreshComplete();

                    // A pending push opens the device's screen once the list is loaded. For a
                    // device of type "DB", event types "01" and "11" open CallMobileActivity and
                    // any other type opens DoorbellLiveActivity; other devices open
                    // DeviceInfoActivity. An unknown DID drops the push and returns early, which
                    // also skips the subscription check started below.
                    if (pushBundle != null) {
                        MyLog.d("push3", "pushBundle != null " + FList.getInstance().size());
                        String did = pushBundle.getString("devid");
                        String type = pushBundle.getString("eventType");
                        // Cleared before the lookup, so a push is handled at most once even when
                        // its device is not found.
                        pushBundle = null;
                        DeviceVO deviceVO = FList.getInstance().getDeviceVOById(did);
                        if (deviceVO == null) {
                            MyLog.d("push3", "device is null");
                            return false;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("DID", did);
                        intent.putExtra("type", 0);
                        intent.putExtra("pushType", type);
                        intent.putExtra("channel", "0");
                        if ("DB".equals(deviceVO.getDevType())) {
                            if ("01".equals(type) || "11".equals(type)) {
                                intent.setClass(getActivity(), CallMobileActivity.class);
                            } else {
                                intent.setClass(getActivity(), DoorbellLiveActivity.class);
                            }
                            startActivity(intent);
                        } else {
                            intent.setClass(getActivity(), DeviceInfoActivity.class);
                            startActivity(intent);
                        }
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            checkInvalidSubscrib();
                        }
                    }).start();

                    break;
                // Posted by the wifikit status callbacks after they change a device's state, so
                // the redraw happens on this handler's thread.
                case DEVICE_STATUS:
                    if (deviceAdapter != null) {
                        deviceAdapter.update();
                    }
                    break;

                // Ends the collection phase, so later MSG_RESULTs take the non-refresh path. The
                // banner shows deviceMap's size as it is now.
                case ShakeManager.MSG_FINISH:

                    if (!deviceMap.isEmpty()) {
                        mHandler.sendEmptyMessage(DISCOVER_DEVICE_SHOW);
                    } else {
                        mHandler.sendEmptyMessage(DISCOVER_DEVICE_HIDE);
                    }
                    isListRefresh = false;
                    if (lv_device_info != null) {
                        lv_device_info.onRefreshComplete();
                    }
                    MyLog.e(TAG, "测试是否显示");
                    break;
                case NOTHING_HIDE:
                    if (ll_nothing != null) {
                        ll_nothing.setVisibility(View.GONE);
                    }
                    break;
                case NOTHING_SHOW:
                    if (ll_nothing != null) {
                        ll_nothing.setVisibility(View.VISIBLE);
                    }
                    break;
                // Shows the empty placeholder when the shared list has no devices and hides it
                // otherwise. showNothing posts this message, so it runs after any NOTHING_HIDE or
                // NOTHING_SHOW already queued.
                case NOTHING_CONTROL:
                    if (flist.size() <= 0) {
                        if (ll_nothing != null) {
                            ll_nothing.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ll_nothing != null) {
                            ll_nothing.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Clicking this banner opens DeviceListDIDActivity with deviceMap's contents.
                case DISCOVER_DEVICE_SHOW:
                    if (ll_discover_device != null) {
                        ll_discover_device.setVisibility(View.VISIBLE);
                        tv_discover_device.setText(activity.getString(R.string.discover_device,
                                String.valueOf(deviceMap.size())));
                    }
                    break;
                case DISCOVER_DEVICE_HIDE:
                    if (ll_discover_device != null) {
                        ll_discover_device.setVisibility(View.GONE);
                    }
                    break;
                case ShakeManager.MSG_RESULT:
                    // LAN search result
                    String data = msg.obj.toString();
                    if (!Utils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String ip = jsonObject.getString("ip");
                            String did = jsonObject.getString("DID");
                            // Only 17- or 19-character DIDs are accepted: groups of six, six and
                            // five characters, with or without two dashes. did_test holds the
                            // other spelling, so "ABC123456789XYZ12" gives "ABC123-456789-XYZ12",
                            // and a dashed DID gives the plain one.
                            if (!Utils.isEmpty(did)
                                    && (did.length() == 19 || did.length() == 17)) {
                                String did_test = did.replace("-", "");
                                if (!did.contains("-")) {
                                    did_test = did.substring(0, 6).concat("-" + did.substring(6, 12) + "-").concat(
                                            did.substring(did.length() - 5, did.length()));
                                }
                                // A device already in the local list under either spelling is not
                                // a new find. The raw DID key is removed from deviceMap and
                                // handling stops here.
                                if (FList.getInstance().isLocalDevice(did)
                                        || FList.getInstance().isLocalDevice(did_test)) {
                                    if (deviceMap.containsKey(did)
                                            || deviceMap.containsKey(did_test)) {
                                        deviceMap.remove(did);
                                    }
                                    return false;
                                }
                                // did_last is the middle six-character group in both spellings.
                                // substring 7..13 skips the first dash and 6..12 has no dash to
                                // skip, so both examples above give "456789".
                                String did_last = did;
                                if (did.contains("-")) {
                                    did_last = did.substring(7, 13);
                                } else {
                                    did_last = did.substring(6, 12);
                                }
                                // A new entry gets ID "-1", the middle group as its second field,
                                // user name "admin", an empty password and the reported ip.
                                DeviceVO vo = new DeviceVO(
                                        "-1",
                                        did,
                                        did_last,
                                        "admin",
                                        "",
                                        ip);
                                // After the collection phase, a find is added automatically only
                                // while the phone is joined to a device's access point: it is
                                // saved, inserted into the list, the search stops and deviceMap is
                                // emptied. During a requested reload, the first report for each
                                // DID is kept in deviceMap for the banner.
                                if (!isListRefresh) {
                                    if (Utils.isAPDevice(ssid)) {
                                        deviceMap.clear();
                                        DBManager.addDevice(activity, vo);
                                        flist.insert(vo);
                                        deviceAdapter.update();
                                        showNothing();
                                        lv_device_info.onRefreshComplete();
                                        ShakeManager.getInstance().stopShaking();
                                    }
                                } else {
                                    if (!deviceMap.containsKey(did)) {
                                        deviceMap.put(did, vo);
                                    }
                                }
                                MyLog.i(TAG, "search-result:ip=" + ip + ",DID=" + did);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Handles toolbar and banner clicks and drops fast double clicks. The refresh button reloads
     * from the database only; unlike pull-to-refresh, it starts no search.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.right_operate) {// 添加设备
            initDeviceMenu();
        } else if (id == R.id.left_operate) {
            // Clears the activity's data and finishes it, which leaves this screen.
            activity.clearData();
            getActivity().finish();
        } else if (id == R.id.left_operate_refresh) {
            if (System.currentTimeMillis() - timeLastOperate >= 3000L) {
                refresh();
                timeLastOperate = System.currentTimeMillis();
            }
        } else if (id == R.id.ll_discover_device) {
            // Hands the found but not yet added devices to DeviceListDIDActivity as a list copied
            // from deviceMap's values.
            Intent intent = new Intent(activity, DeviceListDIDActivity.class);
            ArrayList<DeviceVO> list = new ArrayList<>(deviceMap.values());
            intent.putExtra("deviceList", list);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads and searches again when tab index 0 is current and the adapter exists, hiding the
     * discovery banner until the new search ends. onActivityResult runs before onResume, so its
     * isReflash flag suppresses exactly this one reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (activity.currentIndex == 0) {
            if (deviceAdapter != null) {
                if (isReflash) {
                    isReflash = false;
                    return;
                }
                mHandler.sendEmptyMessage(DISCOVER_DEVICE_HIDE);
                isListRefresh = true;
                mHandler.sendEmptyMessage(REFLASH_START);
            }
        }
    }

    /**
     * Leaves the empty-state decision to mHandler, so the check runs on the handler's thread after
     * the messages already queued.
     */
    private void showNothing() {
        mHandler.sendEmptyMessage(NOTHING_CONTROL);
    }

    /**
     * Tears down in reverse of setup: receiver, status timer, search and multicast lock.
     * MulticastLock is reference-counted by default, so the loop releases until every acquire made
     * by allowMulticast is matched.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            getActivity().unregisterReceiver(receiverCallback);
        }
        if (m_timer_now != null) {
            m_timer_now.cancel();
            m_timer_now = null;
        }
        ShakeManager.getInstance().stopShaking();
        while (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }


    /**
     * True while receiverCallback is registered. regFilter sets it, and onHiddenChanged and
     * onDestroy clear it before unregistering.
     */
    boolean isRegFilter = false;
    /**
     * Registers receiverCallback for the device SDK's result actions. From Android 13 the receiver
     * is registered as not exported; on earlier versions, senders must hold
     * Constants.RECEIVER_PERMISSION.
     */
    @SuppressLint({"UnspecifiedRegisterReceiverFlag", "LongLogTag"})
    public void regFilter() {
        isRegFilter = true;
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.welteren.gcd10000.TOO_MANY_CLIENT");
        intentfilter.addAction("com.welteren.gcd10000.TOO_MANY_CLIENT");
        intentfilter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
        intentfilter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        intentfilter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        intentfilter.addAction("com.welteren.gcd10000.RET_AUTH");

        intentfilter.addAction("com.welteren.gcd10000.RET_SNAPSHOT");
        intentfilter.addAction("com.welteren.gcd10000.RET_GET_DEVICETIME");
        intentfilter.addAction("com.welteren.gcd10000.RET_SET_DEVICETIME");

        intentfilter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        intentfilter.addAction("ja_result_connect");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiverCallback, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiverCallback, intentfilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Dispatches device results by action, and most branches ignore DIDs that FList does not mark
     * as local. The branches chain: GET_DEVICES_STATE with status 1 sends verification, an ok
     * RET_AUTH requests info and capabilities, RET_DEVICEINFO asks for the P2P settings, and
     * GET_SET_CONFIG_BY_HTTP handles the XML replies.
     */
    public BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.d(TAG, "get action = " + intent.getAction());
            String did;
            // flist is set in initView; a broadcast that arrives before that is dropped.
            if (flist == null) {
                return;
            }
            // The device reports too many clients: flag it for the adapter and drop this app's
            // connection to it.
            if (intent.getAction().equals("com.welteren.gcd10000.TOO_MANY_CLIENT")) {
                did = intent.getStringExtra("DID");
                if (!flist.isLocalDevice(did)) {
                    return;
                }
                flist.setTooMany(did, true);
                deviceAdapter.update();
                DevicesManage.getInstance().disconnectDevice(did);
            } else if (intent.getAction().equals("com.welteren.gcd10000.RET_AUTH")) {
                // A failed login sets the password state to 1 and a good one sets it to 2;
                // refresh() resets it to 0.
                did = intent.getStringExtra("DID");
                if (!flist.isLocalDevice(did)) {
                    return;
                }
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    flist.setValidPwd(did, 1);
                } else {
                    flist.setValidPwd(did, 2);
                    // Devices whose channel type is neither N nor D get one clock check per DID,
                    // tracked through deviceTimeSet.
                    if (!Utils.isChannelType(did, "N") && !Utils.isChannelType(did, "D")) {
                        if (!deviceTimeSet.contains(did)) {
                            deviceTimeSet.add(did);
                            DevicesManage.getInstance().getDeviceSysTime(did);
                        }
                    }
                    DevicesManage.getInstance().getDeviceInfo(did);
                    DevicesManage.getInstance().getDeviceCap(did);
                    DeviceVO deviceVO = flist.getDeviceVOById(did);
                    // Devices not of type "DB", including those with no type yet, also get the XML
                    // capability request. Its answer arrives through GET_SET_CONFIG_BY_HTTP with a
                    // Device root.
                    if (deviceVO.getDevType() == null || !"DB".equals(deviceVO.getDevType())) {
                        DevicesManage.getInstance().cmd902(did, "GET /System/DeviceCap", "");
                    }

                }
                deviceAdapter.update();
            } else if (intent.getAction().equals("com.welteren.gcd10000.GET_DEVICES_STATE")) {
                // Stores the reported status and sets AP mode when the connected SSID contains the
                // DID.
                did = intent.getStringExtra("DID");
                int status = intent.getIntExtra("status", 0);
                MyLog.i(TAG, did + " status = " + status);
                if (!flist.isLocalDevice(did)) {
                    return;
                }
                flist.setState(did, status);
                if (ssid != null && ssid.contains(did)) {
                    flist.setApMode(did, true);
                } else {
                    flist.setApMode(did, false);
                }
                // Status 1 starts verification with the stored user name and password, or an empty
                // password when none is stored; the redraw then comes from RET_AUTH. Other
                // statuses only redraw.
                if (1 == status) {
                    DeviceVO deviceVO = flist.getDeviceVOById(did);
                    if (Utils.isAPDevice(ssid)) {
                        deviceVO.setIsAP(true);
                    } else {
                        deviceVO.setIsAP(false);
                    }
                    DevicesManage.getInstance().verification(deviceVO.getDid(), deviceVO.getUsername(),
                            Utils.isEmpty(deviceVO.getPassword()) ? "" : deviceVO.getPassword());
                } else {
                    deviceAdapter.update();
                }
            } else if (intent.getAction().equals("com.welteren.gcd10000.RET_GET_DEVICETIME")) {
                // Resets the device clock to the phone's time when the two differ by more than 24
                // hours in either direction. A device two days behind gives 172,800,000 ms, which
                // is over the 86,400,000 ms limit.
                did = intent.getStringExtra("DID");
                if (!flist.isLocalDevice(did)) {
                    return;
                }
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    Calendar time = (Calendar) intent.getSerializableExtra("time");
                    if (time != null) {
                        long diffInMilliseconds = Math.abs(System.currentTimeMillis() - time.getTimeInMillis());
                        if (diffInMilliseconds > 24 * 60 * 60 * 1000L) {
                            DevicesManage.getInstance().setDeviceSysTime(did, Calendar.getInstance());
                        }
                    }
                }
            } else if (intent.getAction().equals("com.welteren.gcd10000.RET_DEVICEINFO")) {
                // Records the model class in Utils.g_deviceModelMap: exactly "3400/105", a "C249"
                // prefix, or "others" for any other or missing model.
                did = intent.getStringExtra("DID");
                if (!flist.isLocalDevice(did)) {
                    return;
                }
                String model = intent.getStringExtra("model");
                int deviceModel = Utils.g_device_model_others;
                if (model != null && model.equals("3400/105")) {
                    deviceModel = Utils.g_device_model_3400_105;
                } else if (model != null && model.startsWith("C249")) {
                    deviceModel = Utils.g_device_model_C249;
                }
                Utils.g_deviceModelMap.put(did, deviceModel);

                String channel = intent.getStringExtra("channel");
                String devType = intent.getStringExtra("dev_type");
                DeviceVO deviceVO = flist.getDeviceVOById(did);
                // Type and channel count come from this reply. The P2PV2 request that follows gets
                // a P2PList reply, which is handled below.
                deviceVO.setDevType(devType);
                deviceVO.setChannelCount(channel);
                flist.updateData(deviceVO);
                DevicesManage.getInstance().cmd902(did, "GET /Network/P2PV2", "");
            } else if (intent.getAction().equals("com.welteren.gcd10000.RET_DEVICECAP")) {
                // sd equal to "no" sets the playback flag true; any other value, a missing one
                // included, sets it false. The mask flag is true only for "yes".
                did = intent.getStringExtra("DID");
                if (!flist.isLocalDevice(did)) {
                    return;
                }
                String sd = intent.getStringExtra("sd");
                if ("no".equals(sd)) {
                    flist.setPlayback(did, true);
                } else {
                    flist.setPlayback(did, false);
                }
                String mask = intent.getStringExtra("support_mask_for_realstream");

                if (mask != null && "yes".equals(mask)) {
                    flist.setOpenMask(did, true);
                } else {
                    flist.setOpenMask(did, false);
                }
            } else if (intent.getAction().equals("com.welteren.gcd10000.RET_SNAPSHOT")) {
                // Result "0" redraws the list; other snapshot results are ignored.
                String result = intent.getStringExtra("result");
                if ("0".equals(result)) {
                    deviceAdapter.update();
                }
            } else if (intent.getAction().equals("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP")) {
                // Replies to cmd902 requests, with the device under deviceId and the response text
                // under http. A DID not in the list is ignored.
                String result = intent.getStringExtra("result");
                String devid = intent.getStringExtra("deviceId");
                DeviceVO deviceVO = flist.getDeviceVOById(devid);
                if (deviceVO == null) {
                    return;
                }

                String http = intent.getStringExtra("http");
                if (!result.equals("ok")) {
                    MyLog.e(TAG, "get p2pV2 set failed,http=" + http);
                } else {
                    MyLog.i(TAG, "http=" + http);
                    String content = "";

                    // P2P推送
                    int type = 0;
                    // Classifies the reply by the first of these tags found, checked in this
                    // order, and keeps the text from that tag to the end: P2PList is 1,
                    // ResponseStatus 2, Motion 3 and PeopleDetect 4. Motion and PeopleDetect count
                    // only when no <Device> element is present; type 0 means none applied.
                    if (http.contains("<P2PList ") || http.contains("<P2PList>")) {
                        type = 1;
                        content = http.substring(http.indexOf("<P2PList"), http.length());
                    } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                        type = 2;
                        content = http.substring(http.indexOf("<ResponseStatus"), http.length());
                    } else if (http.contains("<Motion ") || http.contains("<Motion>")) {
                        if (!http.contains("<Device>")) {
                            type = 3;
                            content = http.substring(http.indexOf("<Motion"), http.length());
                        }
                    } else if (http.contains("<PeopleDetect ") || http.contains("<PeopleDetect>")) {
                        if (!http.contains("<Device>")) {
                            type = 4;
                            content = http.substring(http.indexOf("<PeopleDetect"), http.length());
                        }
                    }

                    Document document = null;
                    // Full XML document: cut off anything after the last '>'
                    if (http.contains("<?xml")) {
                        // Parses the full document separately from the typed handling below, so
                        // capability, sleep info and sleep-control status can be read by the root
                        // element's name.
                        String xmlContent = http.substring(http.indexOf("<?xml"));
                        if (!xmlContent.endsWith(">")) {
                            // Walks back to the last '>'. For "<a/>xy", lindex goes from 5 to 4,
                            // where the character before it is '>', and the content becomes
                            // "<a/>".
                            int lindex = xmlContent.length() - 1;
                            String str = "";
                            while (true) {
                                str = xmlContent.substring(lindex - 1, lindex);
                                if (str.equals(">") || lindex < 0) {
                                    break;
                                } else {
                                    lindex--;
                                }
                            }
                            if (lindex < xmlContent.length()) {
                                xmlContent = xmlContent.substring(0, lindex);
                            }
                        }
                        // A parse failure leaves rootElement null and ends the whole handling, so
                        // the typed section below is skipped too.
                        SAXReader reader = newXmlReader();
                        Element rootElement = null;
                        try {
                            Document xmlDoc = reader.read(new ByteArrayInputStream(xmlContent.getBytes()));
                            rootElement = xmlDoc.getRootElement();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        if (rootElement == null) {
                            return;
                        }
                        String rootname = rootElement.getName();
                        // procElement turns the tree into the JSON that DeviceVO and the sleep
                        // model consume.
                        JSONObject capacity = procElement(rootElement);
                        MyLog.d(TAG, "rootname: " + rootname + " capacity is: " + capacity);
                        // A Device capability reply stores the capabilities on the DeviceVO. If
                        // they show sleep control, the device's sleep state is requested next.
                        if (rootname.equals("Device")) {
                            if (deviceVO != null) {
                                deviceVO.setDeviceCap(capacity);
                                boolean isSupportSleepControl = deviceVO.supportSleepControl();
                                if (isSupportSleepControl) {
                                    MyLog.d(TAG, "GET /System/DeviceSleepInfo....");
                                    DevicesManage.getInstance().cmd902(devid, "GET /System/DeviceSleepInfo", "");
                                }
                            }
                        } else if (rootname.equals("DeviceSleepInfo")) {
                            MyLog.d(TAG, "get DeviceSleepInfo...");
                            // A sleep info reply updates the model and redraws the list. If a wake
                            // or sleep request was pending, it ends here and the loading dialog
                            // closes.
                            if (deviceVO != null) {
                                deviceVO.getSleepColtrolModel().setSleepInfo(xmlContent, capacity);

                                deviceAdapter.update();

                                if (deviceAdapter.isControlSleep) {
                                    deviceAdapter.isControlSleep = false;
                                    if (isLoading) {
                                        isLoading = false;
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            }
                        } else if (rootname.equals("ResponseStatus")) {
                            // For a ResponseStatus to DeviceSleepControl, status 0 re-reads sleep
                            // info after a one-second pause on a worker thread, and any other code
                            // ends the pending request with a failure toast. getString and getInt
                            // throw when a field is missing, and the catch absorbs that.
                            try {
                                String requestURL = capacity.getString("requestURL");
                                if (requestURL.contains("/System/DeviceSleepControl")) {
                                    int statusCode = capacity.getInt("statusCode");
                                    if (statusCode == 0) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(1000L);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                DevicesManage.getInstance().cmd902(devid, "GET /System/DeviceSleepInfo", "");
                                            }
                                        }).start();
                                    } else {
                                        deviceAdapter.isControlSleep = false;
                                        if (isLoading) {
                                            isLoading = false;
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                        Toast.makeShort(activity, R.string.global_operate_failed);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Type 0 replies stop here; the other types are parsed again from the cut
                    // text.
                    if (type == 0) {
                        return;
                    }
                    try {
                        // The cut text starts at the found tag, so a UTF-8 declaration is put in
                        // front, and newlines are removed before parsing.
                        if (!content.startsWith("<?xml version=")) {
                            content = "<?xml version=\"1.0\" encoding=\"utf-8\"?>".concat(content);
                        }
                        if (content.contains("\n")) {
                            content = content.trim().replaceAll("\n", "");
                        }
                        synchronized (this) {
                            document = newXmlReader().read(new InputSource(new StringReader(content)));
                        }
                    } catch (Exception e) {
                        MyLog.e(TAG, e.getMessage(), e);
                    }

                    if (document == null) {
                        return;
                    }
                    // For P2PList, the first P2P child gives UUID and SubKey, and the reply is
                    // ignored unless the UUID contains this device's DID. A non-empty SubKey or a
                    // '#' in the UUID counts as subscribed.
                    if (type == 1) {
                        try {
                            Element rootElement = document.getRootElement();
                            List<Element> elementList = rootElement.elements();
                            String uuid = "";
                            String subkey = "";
                            for (int i = 0; i < elementList.size(); i++) {
                                Element childElement = elementList.get(i);
                                if ("P2P".equals(childElement.getName())) {
                                    Element subkeyE = childElement.element("SubKey");
                                    Element uuidE = childElement.element("UUID");
                                    if (uuidE != null) {
                                        uuid = uuidE.getText();
                                    }
                                    if (subkeyE != null) {
                                        subkey = subkeyE.getText();
                                    }
                                    break;
                                }
                            }
                            if (uuid == null || uuid.length() <= 0 || !uuid.contains(deviceVO.getDid())) {
                                return;
                            }
                            // 是否已在第三方平台订阅
                            boolean isSubcribe = false;
                            if ((subkey != null && subkey.length() > 0) || (uuid != null && uuid.contains("#")))
                                isSubcribe = true;

                            MyLog.i(TAG, deviceVO + " DID: " + deviceVO.getDid() + " subcribe----------------------------enable=" + isSubcribe + ",subkey=" + subkey);

                            deviceVO.setSubkey(subkey == null ? "" : subkey);
                            deviceVO.setEnable(isSubcribe);// 该设备是否已经订阅到第三方平台
                            Boolean isOpenPush = deviceVO.getOpenPush();

                            // For DIDs with this prefix, push is forced on, and a "DB" device with
                            // no subscribe choice yet is subscribed at once. Other devices that
                            // are subscribed but do not have push on yet ask for their Motion
                            // settings, whose reply comes back as type 3.
                            if (deviceVO.getDid().startsWith("URM")) {
                                deviceVO.setOpenPush(true);
                                deviceVO.setSubkey("SUBKEY_PLACEHOLDER");
                                if ("DB".equals(deviceVO.getDevType()) && deviceVO.getSubcribe() == null) {
                                    deviceVO.setSubcribe(true);
                                    subcribe(deviceVO);
                                }
                            } else {
                                if (isSubcribe && (isOpenPush == null || isOpenPush == false)) {
                                    DevicesManage.getInstance().cmd902(devid, "GET /Pictures/1/Motion HTTP/1.0", "");
                                }
                            }

                            // Changes go to both the shared list and the database before the
                            // redraw.
                            FList.getInstance().updateData(deviceVO);
                            DBManager.updateDevice(activity, deviceVO);
                            deviceAdapter.update();
                        } catch (Exception e) {
                            MyLog.e(TAG, e.getMessage(), e);
                        }
                        return;
                    }
                    // For a Motion reply, pushOperate reads its Enable flag. ResponseStatus and
                    // PeopleDetect replies are parsed but not acted on.
                    if (type == 3) {
                        pushOperate(content, deviceVO, false);
                    }
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                // Connection results are only logged.
                Bundle bundle = intent.getExtras();
                int state = bundle.getInt("ja_key_connect_state");
                String key = bundle.getString("ja_key_connect_message");
                int index = bundle.getInt("ja_key_connect_index");
                MyLog.d(TAG, "onReceive: ----->连接key：" + key + "--连接状态：" + state + "--设备下标：" + index);
            }
        }
    };

    /**
     * Offers to wake a sleeping device. OK calls willWakeupDevice with sleep set to false; Cancel
     * only closes the dialog.
     */
    public void warningDeviceIsSleep(DeviceVO deviceVO) {
        dialog = Utils.dialog(activity, getString(R.string.alert_info), getString(R.string.device_is_sleep_msg), false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (v.getId() == R.id.btn_ok) {
                            willWakeupDevice(deviceVO, false);
                        }
                    }
                }, getString(R.string.wakeup_device_now), getString(R.string.cancel));
    }

    /**
     * Sends a sleep-control PUT whose body comes from the device's sleep model, and marks the
     * request pending with a loading dialog. The blank line separates the request line from the
     * body. The reply arrives as a ResponseStatus, then a DeviceSleepInfo, which closes the
     * dialog.
     */
    public void willWakeupDevice(DeviceVO deviceVO, boolean sleep) {
        deviceAdapter.isControlSleep = true;
        isLoading = true;
        progressDialog = Utils.loading(activity, getString(R.string.loading));
        String cmd = "PUT /System/DeviceSleepControl\r\n\r\n" + deviceVO.getSleepColtrolModel().sleepControlParam(sleep);
        DevicesManage.getInstance().cmd902(deviceVO.getDid(), cmd, "");
    }

    /**
     * SAXReader that does not load external entities.
     */
    private static SAXReader newXmlReader() {
        SAXReader reader = new SAXReader();
        reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return reader;
    }

    /**
     * Converts an element's children to JSON by how many child elements each has: two or more
     * recurse; one keeps the item for listed container names and otherwise stores its text under
     * the parent name; none stores the text. A repeated name turns its value into an array, so two
     * <Ch> blocks each holding Id and Name become "Ch":[{...},{...}]. A repeated leaf name keeps
     * the last text.
     */
    public static JSONObject procElement(Element element) {
        JSONObject rootJo = new JSONObject();

        Element childElement;
        List<Element> elementList = element.elements();

        if (elementList == null) {
            return rootJo;
        }
        for (Iterator<Element> itr = elementList.iterator(); itr.hasNext(); ) {
            childElement = itr.next();
            String childName = childElement.getName();

            List<Element> subElementList = childElement.elements();

            if (subElementList != null && subElementList.size() > 1) {
                JSONObject value = procElement(childElement);
                Object oValue = null;
                // JSONObject.get throws for a missing key, so reaching the catch just means the
                // name is new.
                try {
                    oValue = rootJo.get(childName);
                } catch (JSONException e) {

                }
                if (oValue != null) {
                    JSONArray va = null;
                    // The second occurrence wraps the stored object in a new array, and later
                    // occurrences append to that array.
                    if (oValue.getClass() == JSONObject.class) {
                        va = new JSONArray();
                        va.put(oValue);
                    } else {
                        va = (JSONArray) oValue;
                    }
                    va.put(value);
                    try {
                        rootJo.put(childName, va);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        rootJo.put(childName, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (subElementList != null && subElementList.size() > 0) {
                // For these container names, the single item is kept under its own tag name
                // instead of being collapsed to text.
                // <ChannelList><Channel><Id>1</Id></Channel></ChannelList> gives
                // "ChannelList":{"Channel":{"Id":"1"}}.
                if (childName.equals("ChannelList")
                        || childName.equals("FunctionListAboutChannel")
                        || childName.equals("CodecCapabilityList")
                        || childName.equals("FunctionListSdCard")
                        || childName.equals("PTZProtocol")
                        || childName.equals("PTZProtocolList")
                        || childName.equals("ReceiverList")
                        || childName.equals("PeopleDetectRegionList")
                        || childName.equals("MosaicRegionList")
                        || childName.equals("UserList")
                        || childName.equals("MainStreamCapabilityList")
                        || childName.equals("SubStreamCapabilityList")
                        || childName.equals("RecoThresholdScheduleList")
                        || childName.equals("PTZActionList")) {
                    childElement = subElementList.get(0);
                    String k = childElement.getName();
                    JSONObject value = new JSONObject();
                    if (childElement.elements().size() == 0) {
                        try {
                            value.put(k, childElement.getStringValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        JSONObject v = procElement(childElement);
                        // For these names, an item with child elements is also wrapped in a
                        // one-element array. A UserList holding one User with children gives
                        // "UserList":{"User":[{...}]}.
                        if (childName.equals("CodecCapabilityList")
                                || childName.equals("ReceiverList")
                                || childName.equals("SnapshotFile")
                                || childName.equals("PeopleDetectRegionList")
                                || childName.equals("MosaicRegionList")
                                || childName.equals("UserList")
                                || childName.equals("MainStreamCapabilityList")
                                || childName.equals("SubStreamCapabilityList")
                                || childName.equals("PTZActionList")) {
                            try {
                                JSONArray vv = new JSONArray();
                                vv.put(v);
                                value.put(k, vv);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                value.put(k, v);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Object oValue = null;
                    try {
                        oValue = rootJo.get(childName);
                    } catch (JSONException e) {

                    }
                    if (oValue != null) {
                        JSONArray va = null;
                        if (oValue.getClass() == JSONObject.class) {
                            va = new JSONArray();
                            va.put(oValue);
                        } else {
                            va = (JSONArray) oValue;
                        }
                        va.put(value);
                        try {
                            rootJo.put(childName, va);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            rootJo.put(childName, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any other single-child element collapses to that child's text:
                    // <Wrap><Only>x</Only></Wrap> gives "Wrap":"x".
                    childElement = subElementList.get(0);
                    try {
                        rootJo.put(childName, childElement.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (subElementList != null) {
                // Leaf element: its text replaces any earlier value with the same name.
                try {
                    rootJo.put(childName, childElement.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return rootJo;
    }

    /**
     * Reads the Enable flag from a Motion reply and stores it as the device's push state in the
     * list and the database. All CR, LF and spaces are removed first, so "<Enable> true </Enable>"
     * still yields "true"; 8 is the length of "<Enable>". Anything other than a case-insensitive
     * "true" counts as off, and missing tags make substring throw, which is logged.
     */
    private void pushOperate(String content, DeviceVO deviceVO, boolean hasPeopleDetect) {
        try {
            content = content.replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
            String isEnable = content.substring(content.indexOf("<Enable>") + 8, content.indexOf("</Enable>"));
            DeviceVO vo = deviceVO;
            if (isEnable != null) {
                boolean isOpenPush = Boolean.parseBoolean(isEnable);
                // With hasPeopleDetect set, a disabled Motion push leads to a PeopleDetect
                // request; the receiver passes false.
                if (!isOpenPush && hasPeopleDetect && vo != null) {
                    DevicesManage.getInstance().cmd902(vo.getDid(), "GET /Pictures/1/PeopleDetect HTTP/1.0", "");
                }
                vo.setOpenPush(isOpenPush);
            }
            flist.updateData(vo);
            DBManager.updateDevice(activity, vo);
        } catch (Exception e) {
            MyLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Asks for confirmation, then disconnects the device and removes its push subscription, saved
     * pushes, per-device preference flag, database row and its entry in the shared list at the
     * given position.
     */
    public void deleteDevice(final DeviceVO deviceVO, final int position) {
        alertDialog = Utils.dialog(activity, activity.getString(R.string.alert_info),
                getString(R.string.delete_device_ok), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }
                        int id = v.getId();
                        if (id == R.id.btn_ok) {
                            //①先断开连接
                            DevicesManage.getInstance().disconnectDevice(deviceVO.getDid());
                            // A DeviceVO holding only the DID, used as the key for the database
                            // delete.
                            DeviceVO deviceVO_del = new DeviceVO("-1", deviceVO.getDid());
                            // A subscribed device is queued in willUnSubscrib before it is
                            // unsubscribed without a loading dialog; SubHandler removes the entry
                            // when the unsubscribe succeeds. The set is copied because the
                            // instance SharedPreferences returns must not be modified.
                            if (deviceVO.getSubcribe() != null && deviceVO.getSubcribe() == true) {
                                Set<String> willUnSubscrib = session.getStringSet("willUnSubscrib", null);
                                if (willUnSubscrib == null) {
                                    willUnSubscrib = new HashSet<>();
                                } else {
                                    willUnSubscrib = new HashSet<>(willUnSubscrib);
                                }
                                willUnSubscrib.add(deviceVO.getDid());
                                session.edit().putStringSet("willUnSubscrib", willUnSubscrib).commit();
                                deviceVO.setSubcribe(false);
                                subcribe(deviceVO, true);
                            }
                            // 删除推送
                            List<PushVO> pushs = new ArrayList<>();
                            PushVO pushVO = new PushVO();
                            pushVO.setDid(deviceVO.getDid());
                            pushs.add(pushVO);
                            // Writes false to this device's flag key, so a device re-added later
                            // does not inherit the old value.
                            session.edit().putBoolean("didWarningModifyPwd7" + deviceVO.getDid(), false).commit();
                            DBManager.removePush(activity, pushs);
                            DBManager.deleteDevices(activity, deviceVO_del);
                            FList.getInstance().delete(deviceVO, position);
                            deviceAdapter.update();
                            showNothing();
                        }
                        alertDialog.dismiss();
                    }
                });
    }

    /**
     * 刷新设备列表
     */
    public void refresh() {
        // Loads every device from the database into FList with fresh runtime state, then lets the
        // status checks fill that state in again. An APN type of -1 only shows a warning; the
        // reload continues.
        int apn = -1;
        try {
            apn = HttpOperate.getAPNType(activity);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (apn == -1) {
            Toast.makeShort(activity, getString(R.string.server_data_exception));
        }
        // The AP flag is recomputed from the current SSID when Wi-Fi is on, is false otherwise,
        // and is then copied to every device below.
        boolean isAp = false;
        if (wifiManager.isWifiEnabled()) {
            ssid = wifiManager.getConnectionInfo().getSSID();
            isAp = Utils.isAPDevice(ssid);
        }

        DeviceVO vo = new DeviceVO("-1", null);
        List<DeviceVO> list = DBManager.findDevices(activity, vo);
        if (ll_nothing != null) {
            mHandler.sendEmptyMessage(NOTHING_HIDE);
        }
        // An empty database shows the placeholder and empties FList, so deleted devices disappear
        // from the list.
        if (list.isEmpty()) {
            if (ll_nothing != null) {
                mHandler.sendEmptyMessage(NOTHING_SHOW);
                flist.clear();
                deviceAdapter.update();
            }
            return;
        }
        // Each device starts offline, with no login result and no too-many flag. Wifikit devices
        // also get a cloud status check whose answer arrives later through DEVICE_STATUS.
        for (DeviceVO deviceVO : list) {
            // 处理Wifikit设备（在线状态）
            if (deviceVO.getDataType() != null && "wifikit".equals(deviceVO.getDataType())) {
                wifikitStatus(deviceVO);
            }
            deviceVO.setIsOnline(0);
            deviceVO.setIsAP(isAp);
            deviceVO.setTooMany(false);
            deviceVO.setValidPwd(0);
            flist.put(deviceVO);
        }
        showNothing();
        deviceAdapter.update();
        flist.updateOnlineState();
    }

    /**
     * DIDs with a local connection test in progress. The list is static, so it is shared across
     * fragment instances, and a DID in it is skipped by further checks until its test ends.
     */
    static List<String> JAConnectList = new ArrayList<>();

    /**
     * Works out the online state of a wifikit device; 1 is the state set on success and 2 the
     * state set on failure. A cloud answer with errorCode 1 decides at once: result 0 gives 2, and
     * any other value gives 1.
     */
    private void wifikitStatus(DeviceVO vo) {
        String wifikitID = vo.getDid();
        DeviceController.checkOnlineState(wifikitID, new OnResultListener<Integer>() {
            @Override
            public void onResultCallback(int errorCode, Integer result) {
                MyLog.d(TAG, wifikitID + " status = " + errorCode + " onlinestate = " + result);
                if (errorCode == 1 && result != null) {
                    if (result == 0) {
                        flist.setState(wifikitID, 2);
                        mHandler.sendEmptyMessage(DEVICE_STATUS);
                    } else {
                        flist.setState(wifikitID, 1);
                        mHandler.sendEmptyMessage(DEVICE_STATUS);
                    }
                } else {
                    // Falls back to a direct connection test only when the cloud returned no
                    // result with error -1 or -2. Other failures mark the device 2, unless a test
                    // for that DID is already running.
                    if (JAConnectList.contains(wifikitID)) {
                        return;
                    }
                    if (result == null && (errorCode == -1 || errorCode == -2)) {
                        // 需要检测设备是否在线
                        JAConnectList.add(wifikitID);
                        HomeLocalFragment.this.getActivity().runOnUiThread(() -> {
                            // The task is created on the UI thread with a 10,000 ms limit and one
                            // allowed authentication failure.
                            TaskConnectDevice taskConnectDevice = new TaskConnectDevice(HomeLocalFragment.this.getContext(), DeviceSetupTag.CONNECT_DEVICE_2, 10000);
                            taskConnectDevice.setAuthFailedCount(1);
                            taskConnectDevice.setCallback(new OnTaskChangedListener() {

                                @Override
                                public boolean onTaskTimeout(DeviceSetupTag tag, Object extra, long usedTime) {
                                    JAConnectList.remove(wifikitID);
                                    // Only a timeout at or past the 10-second limit marks the
                                    // device offline; earlier timeouts return false without
                                    // changing its state.
                                    if (usedTime >= 10000) {
                                        MyLog.d(TAG, wifikitID + " 连接超时，可认为不在线");
                                        taskConnectDevice.release();
                                        flist.setState(wifikitID, 2);
                                        mHandler.sendEmptyMessage(DEVICE_STATUS);
                                        return true;
                                    }
                                    return false;
                                }

                                @Override
                                public void onTaskError(DeviceSetupTag tag, Object extra) {
                                    JAConnectList.remove(wifikitID);
                                    if (extra instanceof Integer) {
                                        // Error -24 is logged as a wrong password on a connection
                                        // that succeeded, so the device is marked online; other
                                        // integer errors mark it offline. A non-integer extra
                                        // changes nothing but still releases the task.
                                        int ret = (Integer) extra;
                                        // 密码错误【连接成功，设备是在线的】
                                        if (ret == -24) {
                                            MyLog.d(TAG, wifikitID + " 连接成功，密码错误");
                                            flist.setState(wifikitID, 1);
                                            mHandler.sendEmptyMessage(DEVICE_STATUS);
                                        } else {
                                            MyLog.d(TAG, wifikitID + " 连接失败 " + ret);
                                            flist.setState(wifikitID, 2);
                                            mHandler.sendEmptyMessage(DEVICE_STATUS);
                                        }
                                    }
                                    taskConnectDevice.release();
                                }

                                @Override
                                public void onTaskChanged(DeviceSetupTag tag, Object extra, boolean finish) {
                                    JAConnectList.remove(wifikitID);
                                    MyLog.d(TAG, wifikitID + " 连接成功");
                                    taskConnectDevice.release();
                                    flist.setState(wifikitID, 1);
                                    mHandler.sendEmptyMessage(DEVICE_STATUS);
                                }
                            });
                            DeviceSetupInfo deviceSetupInfo = new DeviceSetupInfo();
                            deviceSetupInfo.setEseeId(wifikitID);
                            taskConnectDevice.exec(0, deviceSetupInfo, false);
                        });
                    } else {
                        JAConnectList.remove(wifikitID);
                        flist.setState(wifikitID, 2);
                        mHandler.sendEmptyMessage(DEVICE_STATUS);
                    }
                }

            }
        });
    }

    /**
     * Redraws the list and hides the placeholder when devices exist; this method never shows the
     * placeholder.
     */
    public void refreshView() {
        if (deviceAdapter != null) {
            deviceAdapter.update();
        }
        if (ll_nothing != null && flist.size() > 0) {
            mHandler.sendEmptyMessage(NOTHING_HIDE);
        }
    }

    /**
     * Adds devices to FList, turning null passwords into empty ones; the list view is not redrawn
     * here.
     */
    public void addLocalhostDevice(Map<String, DeviceVO> deviceList) {
        if (!deviceList.isEmpty()) {
            for (Entry<String, DeviceVO> entry : deviceList.entrySet()) {
                DeviceVO deviceVO = entry.getValue();
                if (deviceVO.getPassword() == null) {
                    deviceVO.setPassword("");
                }
                flist.put(deviceVO);
            }
        }
    }

    /**
     * Request 200, or result 302 or 1, reloads and searches. Request 3 or a missing Intent redraws
     * and sets isReflash, so the following onResume skips its reload. Result 200 with a "content"
     * extra reuses the Intent to open DeviceAddActivity with that value as the DID.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 || resultCode == 302 || resultCode == 1) {
            if (mHandler != null) {
                isListRefresh = true;
            }
            mHandler.sendEmptyMessage(REFLASH_START);
        } else if (requestCode == 3 || data == null) {
            refreshView();
            isReflash = true;
        } else if (200 == resultCode && data != null
                && data.getStringExtra("content") != null) {
            data.setClass(activity, DeviceAddActivity.class);
            data.putExtra("DID", data.getStringExtra("content"));
            startActivity(data);
        }
    }

    /**
     * Receives push-service results for one device; subcribe makes a new instance for each
     * request. It reads the token from sub_token on every message.
     */
    @SuppressLint("HandlerLeak")
    public class SubHandler extends Handler {
        DeviceVO deviceVO;

        public SubHandler(DeviceVO deviceVO) {
            this.deviceVO = deviceVO;
        }

        AlertDialog alertDialog = null;

        /**
         * Copies this handler's DeviceVO into FList and redraws the list.
         */
        private void selectView() {
            if (deviceAdapter == null) {
                return;
            }
            flist.updateData(deviceVO);
            deviceAdapter.notifyDataSetChanged();
        }

        @Override
        public void handleMessage(Message msg) {
            String token = session.getString("sub_token", "");
            switch (msg.what) {
                // Once the push service has initialised, the subscription request is sent again.
                case 1003: // init success
                    subcribe(deviceVO);
                    MyLog.i("DeviceAdapter", "init success = " + (msg.what == 1003));
                    break;
                case 1004: // init failed
                    if (isLoading) {
                        isLoading = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    MyLog.i("DeviceAdapter", "init fail");
                    break;
                // The device's subscribe flag shows which way the request went. True notifies the
                // device and reports push enabled; false removes its pending willUnSubscrib entry
                // and reports push stopped. The flag is then saved.
                case 1002: // subscribe success
                    if (isLoading) {
                        isLoading = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    selectView();
                    if (deviceVO.getSubcribe() != null && deviceVO.getSubcribe()) {
                        DevicesManage.getInstance().pushNotify(deviceVO.getDid(), "subscribe");
                        Toast.makeShort(activity, activity.getString(R.string.list_push_enable_operate));
                    } else {
                        Set<String> willUnSubscrib = session.getStringSet("willUnSubscrib", null);
                        if (willUnSubscrib != null) {
                            if (willUnSubscrib.contains(deviceVO.getDid())) {
                                willUnSubscrib = new HashSet<>(willUnSubscrib);
                                willUnSubscrib.remove(deviceVO.getDid());
                                session.edit().putStringSet("willUnSubscrib", willUnSubscrib).commit();
                            }
                        }
                        Toast.makeShort(activity, activity.getString(R.string.list_push_stop_operate));
                    }
                    if (deviceVO.getSubcribe() != null) {
                        updateDeviceField(activity, deviceVO.getDid(), deviceVO.getSubcribe());
                    }
                    MyLog.i("DeviceAdapter", "sub success is subcribe=" + deviceVO.getEnable() + ",token=" + token);
                    break;
                // Saves the opposite of the requested flag, which puts the device back in its
                // state before the attempt.
                case 1001: // subscribe failed
                    if (isLoading) {
                        isLoading = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    if (deviceVO.getSubcribe() != null) {
                        updateDeviceField(activity, deviceVO.getDid(), !deviceVO.getSubcribe());
                    }
                    if (token != null && token.length() != 0) {
                        Toast.makeShort(activity, activity.getString(R.string.list_push_enable_failed)
                                + " unkown error");
                    } else {
                        Toast.makeShort(activity, activity.getString(R.string.list_push_enable_failed) + " token null");
                    }
                    MyLog.i("DeviceAdapter", "subcribe failed" + " token=" + token);
                    break;
                // Drops the token and initialises the push service again on a worker thread, with
                // a new handler whose init success retries the subscription.
                case 1009: { // check failed, token no longer valid
                    if (isLoading) {
                        isLoading = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    session.edit().remove("sub_token").commit();
                    final SubHandler initHandler = new SubHandler(deviceVO);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PushManager.getInstance().init(activity, initHandler);
                        }
                    }).start();
                    MyLog.i("DeviceAdapter", "checkSubcribe failed CHK_TOKEN_DISABLE" + " token=" + token);
                    break;
                }
                case 1005: { // check success
                    if (isLoading) {
                        isLoading = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    // The device counts as subscribed when sub_list contains its DID. Otherwise it
                    // subscribes if a token exists, or initialises push first.
                    Bundle bundle = msg.getData();
                    String result = bundle.getString("sub_list");
                    MyLog.i("DeviceAdapter", "checkSubcribe success subList=" + result);
                    if (result != null && result.length() > 0 && result.contains(deviceVO.getDid())) {
                        updateDeviceField(activity, deviceVO.getDid(), true);
                    } else if (token.length() > 0) {
                        subcribe(deviceVO);
                    } else {
                        final SubHandler initHandler = new SubHandler(deviceVO);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PushManager.getInstance().init(activity, initHandler);
                            }
                        }).start();
                    }
                    break;
                }
                case 1008: { // check failed with error
                    if (isLoading) {
                        isLoading = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    subcribe(deviceVO);
                    MyLog.i("DeviceAdapter", "checkSubcribe failed CHK_ERROR" + ",token=" + token);
                    break;
                }
                case 1006: { // check failed, token disabled
                    if (isLoading) {
                        isLoading = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The push platform is chosen by token length: over 60 characters
                            // selects FCM, 60 or fewer selects DPS, so a 40-character token goes
                            // to DPS. The app name is sent with its spaces removed.
                            String platform = "FCM";
                            if (token.length() <= 60) {
                                platform = "DPS";
                            }
                            String result = PushManager.getInstance().enablePush(platform,
                                    activity.getString(R.string.app_name).replace(" ", ""), token, deviceVO.getDid());
                            MyLog.i("DeviceAdapter", "enablePush failed CHK_TOKEN_DISABLE " + "enablePush res=" + result
                                    + ",token=" + token);
                        }
                    }).start();
                    MyLog.i("DeviceAdapter", "checkSubcribe failed CHK_TOKEN_DISABLE" + " enablePush enable token="
                            + token);
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Sends a subscribe or unsubscribe for the device according to its subcribe flag, and
     * SubHandler receives the outcome. Passing true as outTime skips the loading dialog, as
     * deleteDevice does; passing nothing or false shows it.
     */
    public void subcribe(DeviceVO deviceVO, boolean... outTime) {
        if (outTime == null || outTime.length <= 0 || outTime[0] == false) {
            isLoading = true;
            progressDialog = Utils.loading(activity, activity.getString(R.string.loading));
        }
        String did = deviceVO.getDid();
        String subkey = deviceVO.getSubkey();
        boolean isSubcribe = deviceVO.getSubcribe() == null ? false : deviceVO.getSubcribe();
        boolean enable = deviceVO.getEnable() == null ? false : deviceVO.getEnable();
        SubHandler subHandler = new SubHandler(deviceVO);
        // DIDs with these two prefixes need a subkey and send it; other devices need the enable
        // flag set from the P2PList reply and send an empty subkey. When the requirement is not
        // met, no request goes out and an open loading dialog is closed.
        if (did.startsWith("IOT") || did.startsWith("URM")) {
            if (subkey != null && subkey.length() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = PushManager.getInstance().subOrUnSub(activity, subHandler, Utils.notifyChannelID(),
                                did, isSubcribe, subkey, deviceVO.getName());
                        // A return of -1 from subOrUnSub is an immediate failure. Because this
                        // runs on a worker thread, the dialog is closed and a toast shown on the
                        // UI thread.
                        if (ret == -1) {
                            isLoading = false;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    String token = session.getString("sub_token", "");
                                    Toast.makeShort(getContext(),
                                            getString(isSubcribe ? R.string.subscribe_failed : R.string.unsubscribe_failed) + " token: " + token);
                                }
                            });
                        }
                    }
                }).start();
            } else if (isLoading && progressDialog != null) {
                isLoading = false;
                progressDialog.dismiss();
            }
        } else {
            if (enable) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = PushManager.getInstance().subOrUnSub(activity, subHandler, Utils.notifyChannelID(),
                                did, isSubcribe, "", deviceVO.getName());
                        if (ret == -1) {
                            isLoading = false;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    String token = session.getString("sub_token", "");
                                    Toast.makeShort(getContext(),
                                            getString(isSubcribe ? R.string.subscribe_failed : R.string.unsubscribe_failed) + " token: " + token);
                                }
                            });
                        }
                    }
                }).start();
            } else if (isLoading && progressDialog != null) {
                isLoading = false;
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Saves the subscribe flag to FList and the database; a DID no longer in the list is ignored.
     */
    private void updateDeviceField(Context context, String did, boolean isSubcribe) {
        DeviceVO vo = FList.getInstance().getDeviceVOById(did);
        if (vo != null) {
            vo.setSubcribe(isSubcribe);
            FList.getInstance().updateData(vo);
            DBManager.updateDevice(context, vo);
        }
    }

    /**
     * Opens the system prompt that exempts the app from battery optimisation, unless it is already
     * exempt.
     */
    public void power() {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Only the first permission decides: if it is granted, the method returns true and the rest
     * are not requested. Otherwise all of them are requested through the activity and it returns
     * false.
     */
    public boolean requestPower(String[] permissions, int id) {
        boolean isHasPower = false;
        int firstPermissionState = ContextCompat.checkSelfPermission(activity, permissions[0]);
        MyLog.i("mainActivity", "hasWriteStoragePermission = " + firstPermissionState);
        if (firstPermissionState == PackageManager.PERMISSION_GRANTED) {
            isHasPower = true;
            MyLog.e("mainActivity", "RequestPower: 拥有权限，执行操作");
        } else {
            ActivityCompat.requestPermissions(HomeLocalFragment.this.activity, permissions, id);
        }
        return isHasPower;
    }

    /**
     * Only logs each permission together with its result code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyLog.d(TAG, "permission " + permissions.length + " result " + grantResults.length);
        for (int i = 0; i < permissions.length; i++) {
            MyLog.d(TAG, "permission " + permissions[i] + " result " + grantResults[i]);
        }
    }

    /**
     * An audio request goes straight to the system prompt for audio and storage. Others first show
     * an explanation dialog, whose OK requests camera, storage and notification permissions.
     */
    private void showRequestCameraPermission(int id) {
        if (id == g_record_audio_permission_id) {
            requestPower(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, id);
        } else {
            int promptId = R.string.lu_permission_add_camera_prefix;
            String msg = getString(promptId);
            if (id == g_record_audio_permission_id) {
                promptId = R.string.lu_permission_liveview_prefix;
                msg = getString(promptId);
            }
            dialog = Utils.dialog(activity, null, msg, false, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (v.getId() == R.id.btn_ok) {
                        if (id == g_record_audio_permission_id) {
                            requestPower(new String[]{Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, id);
                        } else if (id == g_camera_permission_id) {
                            requestPower(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.POST_NOTIFICATIONS}, id);
                        }
                    }
                }
            }, getString(R.string.global_enable), getString(R.string.cancel));
        }
    }

    /**
     * Shared by warningDeviceIsSleep and showRequestCameraPermission; their click handlers dismiss
     * the dialog through this field.
     */
    AlertDialog dialog = null;
}
