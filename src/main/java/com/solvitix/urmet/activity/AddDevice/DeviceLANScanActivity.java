/*
 * Searches the local network for devices by two routes at once and lists each new one for the user
 * to pick. RADARDING_START on mHandler points ShakeManager at the subnet broadcast address from
 * allowMulticast and starts it, then starts ScanDeviceUtil. ShakeManager posts JSON results back
 * to mHandler, and ScanDeviceUtil calls back with "JAIP<ip>&ID<did>" strings; both paths end in
 * scanResultData, which filters and fills the shared list and deviceMap. Tapping a row stops both
 * scanners and opens DeviceAddActivity, and its result closes this screen. The multicast lock
 * taken during setup is held until onDestroy.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.task.ScanDeviceUtil;
import com.app.jagles.sdk.task.listener.OnTaskChangedListener;
import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.BaseActivity;
import com.solvitix.urmet.adapter.LanScanAdapter;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.global.NpcCommon;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.radar.SearchDevicesView;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.shake.ShakeManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 局域网设备
 */

public class DeviceLANScanActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchDevicesView.ISearchListener {
    private static final String TAG = DeviceLANScanActivity.class.getSimpleName();

    /**
     * The voice codes go only to voiceHandler and the other codes only to mHandler, so
     * RADARDING_START can share value 1 and TIMEOUT_SHOWDIALOG can share value 2. Keep each value
     * unique within the handler that receives it.
     */
    private final static int RADER_SCAN_VOICE = 1;
    private static final int SEARCH_OUT_VOICE = 2;
    private static final int TIMEOUT_SHOWDIALOG = 2; // 消息
    private static final int RADARDING_START = 1; // 雷达
    // ShakeManager 回调的消息
    private static final int RADAR_SEARCH_FINISH = 17;
    private static final int RADAR_SEARCH_RESULT = 18;
    private SearchDevicesView sdv_lan_scan;//雷达
    private ListView lv_lan_scan;//设备列表
    private Context context;

    /**
     * Maps DID to the first IP seen for it, so a device reported by both scanners or repeatedly is
     * listed once.
     */
    private Map<String, String> deviceMap = new HashMap<>();
    /**
     * Backing list of the adapter; only scanResultData adds to it, and the 60 s timeout check
     * reads its size.
     */
    private List<DeviceVO> list = new ArrayList<>();
    private LanScanAdapter lanScanAdapter;

    private SoundPool poolRadar;//雷达音乐播放器
    private int radarVoiceId;//雷达所用音效Id
    private int deviceVoiceId;//发现设备音效Id
    /**
     * Used only to size the SoundPool, giving it 8 + 1 = 9 streams.
     */
    private int deviceViewNum = 8;
    AlertDialog dialog;

    /**
     * Both timers are cancelled in onStop; mTimer restarts the search every 5 s and timeOutTimer
     * fires the no-device check once.
     */
    Timer mTimer;
    Timer timeOutTimer;

    /**
     * Set in setUpView; onOperate reads it too, so setUpView must run before the radar view can
     * call back.
     */
    private WifiManager manager;

    /**
     * Plays the radar and found-device sounds; the message code is passed as the sound id.
     */
    private Handler voiceHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RADER_SCAN_VOICE:
                    //播放雷达音频
                    poolRadar.play(RADER_SCAN_VOICE, 1, 1, 0, -1, 1);
                    break;
                case SEARCH_OUT_VOICE:
                    poolRadar.play(SEARCH_OUT_VOICE, 1, 1, 0, 0, 1);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Receives the timeout code, the start code and the two ShakeManager codes; mHandler is handed
     * to ShakeManager below, so its results arrive here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT_SHOWDIALOG:
                    viewDialog();
                    break;
                case RADAR_SEARCH_RESULT:
                    // Results that arrive after a row was tapped, or when setup found Wi-Fi off,
                    // are dropped.
                    if (isRadaring) {
                        // A missing "ip" or "DID" key makes getString throw, which the catch below
                        // absorbs, so that result is skipped.
                        String s = msg.obj.toString();
                        if (!Utils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String ip = jsonObject.getString("ip");
                                String did = jsonObject.getString("DID");
                                if (!Utils.isEmpty(did)) {
                                    scanResultData(did, ip);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case RADARDING_START:
                    ShakeManager.getInstance().setHandler(mHandler);
                    // Each ShakeManager search runs for 15 000 ms, after which it posts
                    // RADAR_SEARCH_FINISH.
                    ShakeManager.getInstance().setSearchTime(15 * 1000);
                    // host is null when Wi-Fi was off at setup, and then ShakeManager keeps
                    // whatever address it already had.
                    if (host != null) {
                        ShakeManager.getInstance().setAddress(host.getHostAddress());
                    }
                    // 创建局域网监听服务
                    ShakeManager.getInstance().shaking();
                    // Queued rather than called directly, so ScanDeviceUtil starts only after this
                    // message has been fully handled.
                    voiceHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startScan();
                        }
                    });
                    break;
                // Only the radar animation stops here; ScanDeviceUtil keeps running until it finds
                // a device or is stopped elsewhere.
                case RADAR_SEARCH_FINISH:
                    if (sdv_lan_scan != null) {
                        sdv_lan_scan.setSearching(false);
                    }
                    MyLog.e(TAG, "测试是否显示");
                    break;
            }
            return false;
        }
    });
    /**
     * Set true in setUpView and cleared when a row is tapped; it gates only the ShakeManager
     * results, not ScanDeviceUtil.
     */
    private boolean isRadaring = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_lan_scan);
        Utils.translucentStatusBar(this, true);
        context = this;
        // initTitleView must run first because it provides tv_page_title.
        initTitleView();
        tv_page_title.setText(getString(R.string.lan_scan_device));
        // initView must come before setUpView, which uses sdv_lan_scan.
        initView();
        setUpView();
    }

    private void initView() {
        lv_lan_scan = findViewById(R.id.lv_lan_scan);
        sdv_lan_scan = findViewById(R.id.sdv_lan_scan);
        sdv_lan_scan.setWillNotDraw(false);
        sdv_lan_scan.setSearching(true);
        //设置雷达监听
        sdv_lan_scan.setSearchListener(this);
        lv_lan_scan.setOnItemClickListener(this);
        lanScanAdapter = new LanScanAdapter(this, list);
        lv_lan_scan.setAdapter(lanScanAdapter);
        LinearLayout in_title = findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        // Sizes the title bar and pads it by the status bar height so its content sits below the
        // translucent status bar.
        layoutParams.height = LuScreenUtil.getNavigationHeight(this, 0);
        in_title.setLayoutParams(layoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
        // Of the four insets read, only the bottom one is applied, keeping the root layout above
        // the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int navigationBarHeight = insets.getSystemWindowInsetBottom();
                int statusBarHeight = insets.getSystemWindowInsetTop();
                int paddingLeft = insets.getSystemWindowInsetLeft();
                int paddingRight = insets.getSystemWindowInsetRight();
                RelativeLayout rl_root = findViewById(R.id.rl_root);
                rl_root.setPadding(0, 0, 0, navigationBarHeight);
                return insets;
            }
        });
    }

    //设置界面
    private void setUpView() {
        manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off no search starts and isRadaring stays false.
        if (!manager.isWifiEnabled()) {
            sdv_lan_scan.setSearching(false);
            Toast.makeShort(this, getString(R.string.wifi_not_connected));
        } else {
            host = allowMulticast();
            // The message is only queued, so isRadaring is already true when RADARDING_START and
            // any later result are handled on the same looper.
            mHandler.sendEmptyMessage(RADARDING_START);
            isRadaring = true;
        }
    }


    /**
     * 初始化声音资源
     */
    protected void initVoice() {
        // Every load completion sends RADER_SCAN_VOICE, so loading two sounds sends that message
        // twice.
        poolRadar = new SoundPool(deviceViewNum + 1, AudioManager.STREAM_MUSIC, 5);
        //加载声音监听
        poolRadar.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                voiceHandler.sendEmptyMessage(RADER_SCAN_VOICE);
            }
        });
        //加载音效
        radarVoiceId = poolRadar.load(this, R.raw.device_search, 1);
        deviceVoiceId = poolRadar.load(this, R.raw.search_result, 3);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
        }
        // Scanning continues in the background; only the sounds and timers stop here.
        stopRadarSound();
    }

    private void stopRadarSound() {
        if (poolRadar != null) {
            poolRadar.stop(radarVoiceId);
            poolRadar.stop(deviceVoiceId);
            // After release the pool cannot play again, since nothing recreates it.
            poolRadar.release();
        }
    }

    public void startTimaOut() {
        // Arms the 60 s check first, then posts the start code from a new thread; Handler delivers
        // it on its own looper.
        excuteTimeOutTimer();
        new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(RADARDING_START);
            }
        }.start();
    }

    public void excuteTimeOutTimer() {
        timeOutTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // After 60 000 ms, an empty list means nothing was found and the timeout dialog is
                // shown.
                if (list.size() <= 0) {
                    mHandler.sendEmptyMessage(TIMEOUT_SHOWDIALOG);
                }
            }
        };
        timeOutTimer.schedule(task, 1000 * 60);
    }

    public void excuteTimer() {
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(RADARDING_START);
            }
        };
        // The first restart comes 4000 ms after scheduling, then one every 5000 ms.
        mTimer.schedule(task, 4000, 5 * 1000);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A fast repeated tap is ignored so DeviceAddActivity is not opened twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        DeviceVO deviceVO = list.get(position);
        // Scanning is stopped through mHandler so it runs after any result message already queued
        // there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                isRadaring = false;
                ShakeManager.getInstance().stopShaking();
                ScanDeviceUtil.stop();
            }
        });
        Intent intent = new Intent(this, DeviceAddActivity.class);
        intent.putExtra("DID", deviceVO.getDid());
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("lan", 1);
        // Request code 1; lan = 1 passes along that the device was found on the LAN.
        startActivityForResult(intent, 1);
        MyLog.i(TAG, "itemClick");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return closes this screen, but result code 1 is passed on only when the add screen
        // returned 1.
        if (resultCode == 1) {
            setResult(1);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both scanners are stopped here as well as on a tap, since leaving by back skips
        // onItemClick.
        ShakeManager.getInstance().stopShaking();
        ScanDeviceUtil.stop();
        // Releases the lock acquired in allowMulticast.
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }


    @Override
    public void onOperate(boolean isSearching) {
        // Wi-Fi is checked on every toggle, so turning it off mid-session makes the radar refuse
        // to restart.
        if (!manager.isWifiEnabled()) {
            sdv_lan_scan.setSearching(false);
            Toast.makeShort(this, getString(R.string.wifi_not_connected));
            return;
        }
        sdv_lan_scan.setSearching(isSearching);
        if (!isSearching) {
            // Stopping also stops ScanDeviceUtil, so both routes halt together.
            ShakeManager.getInstance().stopShaking();
            ScanDeviceUtil.stop();
        } else {
            // Restart reuses the host computed at setup; if Wi-Fi was off then, isRadaring stays
            // false and only ScanDeviceUtil results reach the list.
            mHandler.sendEmptyMessage(RADARDING_START);
        }
    }


    private void startScan() {
        try {
            // A throw from start is logged and swallowed, leaving only the ShakeManager route
            // active.
            ScanDeviceUtil.start(this, new OnTaskChangedListener() {

                @Override
                public void onTaskError(DeviceSetupTag tag, Object params) {
                    ScanDeviceUtil.stop();
                }

                @Override
                public boolean onTaskTimeout(DeviceSetupTag tag, Object params, long tempTime) {
                    return true;
                }

                @Override
                public void onTaskChanged(DeviceSetupTag tag, Object params, boolean finish) {
                    // An empty callback ends the ScanDeviceUtil scan.
                    if (Utils.isEmpty(params)) {
                        ScanDeviceUtil.stop();
                        return;
                    }
                    String result = params.toString();
                    String[] results = result.split("&");
                    if (results.length >= 2) {
                        String ip = results[0].replace("JAIP", "");
                        String did = results[1].replace("ID", "");
                        scanResultData(did, ip);
                    }
                }
            });
        } catch (Exception ex) {
            MyLog.e(TAG, ex.getMessage(), ex);
        }
    }

    private void scanResultData(String did, String ip) {
        // Only DIDs of length 19, 17, 10 or 9 are accepted; any other length is ignored without a
        // message.
        if (did.length() == 19 || did.length() == 17 || did.length() == 10
                || did.length() == 9) {
            // Devices already in the local device list are not offered again.
            if (FList.getInstance().isLocalDevice(did)) {
                return;
            }
            if (deviceMap.containsKey(did)) {
                return;
            }
            // Each new device stops ScanDeviceUtil, so that route ends at its first new find while
            // ShakeManager keeps searching.
            ScanDeviceUtil.stop();
            deviceMap.put(did, ip);
            list.add(new DeviceVO(NpcCommon.getUserID(context), did, ip, null));
            MyLog.i(TAG, "search-result:ip=" + ip + ",DID=" + did);
            lanScanAdapter.update(list);
        }
    }

    private void viewDialog() {
        // The dialog field is assigned before the click listener can run, so dismiss() finds it
        // set.
        dialog = Utils.dialog(this, getString(R.string.alert_info),
                getString(R.string.scan_time_out), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }


    InetAddress host;
    WifiManager.MulticastLock multicastLock;

    /**
     * 获取组播锁并计算局域网广播地址
     */
    private InetAddress allowMulticast() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lock is created once and reused; each call acquires it again.
        if (multicastLock == null) {
            multicastLock = manager.createMulticastLock("multicast.test");
        }
        DhcpInfo dhcpInfo = manager.getDhcpInfo();
        int ipAddress = dhcpInfo.ipAddress;
        int mask = dhcpInfo.netmask;
        // & binds before |, so this is (ip & mask) | ~mask: the host bits are all set to 1.
        int broadcast = ipAddress & mask | ~mask;

        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        multicastLock.acquire();
        try {
            return InetAddress.getByAddress(quads);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return null;
    }


}
