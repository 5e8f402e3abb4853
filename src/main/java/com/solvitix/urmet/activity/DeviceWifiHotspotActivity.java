/*
 * Lists nearby Wi-Fi hotspots whose uppercased SSID passes Utils.isAPDevice and lets the user join
 * one. A repeating loading timer waits until the phone reports a Wi-Fi connection. It then starts
 * a ten-second search window and posts a scan request to mHandler, which runs startSearch on the
 * main thread. Each match is stored in resultMap and appended to list through further handler
 * messages. Tapping a row asks for confirmation, then a worker thread writes the network profile
 * and opens DeviceWifiActivity for a result; the refresh button repeats the cycle at most once
 * every five seconds.
 */
package com.solvitix.urmet.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.WifiHotspotAdapter;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.core.utils.WifiAdmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * wifi 热点搜索
 */
public class DeviceWifiHotspotActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private final static String TAG = DeviceWifiHotspotActivity.class.getSimpleName();

    private Context context;
    private WifiAdmin wifiAdmin;
    /**
     * Scan entry behind the tapped row, looked up in resultMap and read later by the worker thread
     * in addWifiConfig.
     */
    private ScanResult scanResult;
    /**
     * Uppercased SSID of the tapped row; it stays empty until a tap, which is what the ten-second
     * timeout checks before reporting that nothing was found.
     */
    private String searchResult;
    AlertDialog dialog;
    /**
     * Gate for SEARCHED_DEVICE_HOTSPOT messages: set once Wi-Fi is connected and cleared by
     * viewDialog, so hits that arrive after the timeout are not listed.
     */
    private boolean isRadaring = false;
    /**
     * RADARDING_START also serves as the request code when DeviceWifiActivity is opened.
     */
    private final static int RADARDING_START = 1;
    private final static int TIMEOUT_SHOWDIALOG = 2;
    private final static int SEARCHED_DEVICE_HOTSPOT = 3;
    /**
     * Keyed by uppercased SSID, the same string shown as the row, so a row maps back to its
     * ScanResult; it is not cleared on refresh, and a later result with the same SSID replaces the
     * earlier one.
     */
    private Map<String, ScanResult> resultMap = new HashMap<>();
    Timer mTimer;// 定时器timer
    Timer timeOutTimer;// 检测超时timer

    private ListView lv_wifi_hotspot;
    private TextView tv_wifi_hotspot;
    private TextView tv_wifi_hotspot_line;

    private WifiHotspotAdapter wifiHotspotAdapter;
    /**
     * Rows shown by the adapter; every matching scan result appends one entry, so one SSID seen on
     * two access points appears twice.
     */
    private List<String> list = new ArrayList<>();
    private ProgressDialog pd;

    /**
     * Set when the loading dialog opens; the polling timer only acts on a connection while this is
     * true.
     */
    private boolean isProgressShow = false;
    private Timer timer;
    /**
     * Time of the first poll tick, used for the eight-second no-Wi-Fi limit; zero means not yet
     * set, and it is restored to zero when that limit fires.
     */
    private long loadStartTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_hotspot);
        this.context = this;
        // 充当头部控件
        initTitleView();
        tv_page_title.setText(getString(R.string.wifi_hotspot_search));
        // 右上角的操作按钮的操作
        modifyRightImage(R.drawable.tab_refresh_press);
        right_operate.setVisibility(View.VISIBLE);
        right_operate.setOnClickListener(this);
        initView();
        setUpView();
    }

    private void initView() {
        tv_wifi_hotspot = (TextView) findViewById(R.id.tv_wifi_hotspot);
        lv_wifi_hotspot = (ListView) findViewById(R.id.lv_wifi_hotspot);
        tv_wifi_hotspot_line = (TextView) findViewById(R.id.tv_wifi_hotspot_line);
        lv_wifi_hotspot.setOnItemClickListener(this);
    }

    private void setUpView() {
        wifiAdmin = new WifiAdmin(context);
        wifiAdmin.startScan();
        showSearch();
        wifiHotspotAdapter = new WifiHotspotAdapter(this, list);
        lv_wifi_hotspot.setAdapter(wifiHotspotAdapter);
        // The adapter is attached before polling starts, so the handler messages that add rows
        // always find wifiHotspotAdapter set.
        getWifiInfo();
    }

    private void showSearch() {
        tv_wifi_hotspot.setVisibility(View.VISIBLE);
        tv_wifi_hotspot_line.setVisibility(View.VISIBLE);
    }

    private void hideSearch() {
        tv_wifi_hotspot.setVisibility(View.GONE);
        tv_wifi_hotspot_line.setVisibility(View.GONE);
    }

    /**
     * Shows the loading dialog and polls once per second, starting after two seconds, until Wi-Fi
     * is connected. On the first open (isLocalOperate false) it gives up about nine seconds after
     * the first tick: the tick at 2 s sets loadStartTime, ticks up to 10 s give at most 8000 ms,
     * and the 11 s tick exceeds it, dismissing the dialog and showing a toast. After a refresh
     * there is no limit. Any earlier poller is cancelled first, so two never run together.
     */
    private void getWifiInfo() {
        pd = Utils.loading(context, getString(R.string.loading));
        isProgressShow = true;
        // 延时器
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("delay_loading_timer");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (loadStartTime == 0) {
                    loadStartTime = currentTime;
                }
                // 没有连接wifi直接提示
                if(!isLocalOperate && currentTime - loadStartTime > 8 * 1000) {
                    pd.dismiss();
                    timer.cancel();
                    loadStartTime = 0;
                    Toast.makeShort(context, getString(R.string.wifi_not_connect));
                }
                // 已连接wifi时开始搜索
                if (isWifiConnected(context) && isProgressShow) {
                    pd.dismiss();
                    timer.cancel();
                    // 扫描wifi
                    startTimeOut();
                    isRadaring = true;
                }
            }
        }, 2000L, 1000L);
    }

    /**
     * 检测设备wifi是否已连接
     */
    public static boolean isWifiConnected(Context context) {
        // Reports only whether the Wi-Fi network type is connected, not which network it is joined
        // to.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetWorkInfo.isConnected()) {
            return true;
        }
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(Utils.isFastDoubleClick()) {
            return;
        }
        // The row text is the resultMap key, so this lookup yields the ScanResult for that SSID.
        searchResult = list.get(position);
        scanResult = resultMap.get(searchResult);
        wifiNext();
    }

    private void wifiNext() {
        if (searchResult == null) {
            Toast.makeShort(this, R.string.wifi_hotspot_not_exsit);
        } else {
            // Only the btn_ok button applies the configuration; any other button in the dialog
            // just closes it.
            dialog = Utils.dialog(this, getString(R.string.alert_info), getString(R.string.wifi_modify_net_warning), false, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(Utils.isFastDoubleClick()) {
                        return;
                    }
                    if (v.getId() == R.id.btn_ok) {
                        addWifiConfig();
                    }
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Bit 0 of allowedKeyManagement is WifiConfiguration.KeyMgmt.NONE. A saved profile without
     * that bit is removed and recreated from the scan with an empty password and the scanned
     * encryption level. A saved profile with it is enabled with other networks disabled, and a
     * missing profile is created like the first case. Each path saves and reconnects, then opens
     * DeviceWifiActivity with the chosen SSID.
     */
    private void addWifiConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ssid = scanResult.SSID;
                WifiConfiguration wc = wifiAdmin.isExsits(ssid);
                if (wc != null) {// 存在
                    if (!wc.allowedKeyManagement.get(0)) {
                        wifiAdmin.getWifiManager().disableNetwork(wc.networkId);
                        wifiAdmin.getWifiManager().removeNetwork(wc.networkId);
                        int level = wifiAdmin.getEncryptionMethod(scanResult);
                        WifiConfiguration wifiConfig = wifiAdmin.createWifiInfo(ssid, "", level);
                        wifiAdmin.addNetwork(wifiConfig);
                    } else {
                        wifiAdmin.getWifiManager().enableNetwork(wc.networkId, true);
                    }
                    wifiAdmin.getWifiManager().saveConfiguration();
                    wifiAdmin.getWifiManager().reconnect();
                } else {
                    int level = wifiAdmin.getEncryptionMethod(scanResult);
                    WifiConfiguration wifiConfig = wifiAdmin.createWifiInfo(ssid, "", level);
                    wifiAdmin.addNetwork(wifiConfig);
                    wifiAdmin.getWifiManager().saveConfiguration();
                    wifiAdmin.getWifiManager().reconnect();
                }
                Intent intent = new Intent(context, DeviceWifiActivity.class);
                intent.putExtra("searchResult", searchResult);
                startActivityForResult(intent, RADARDING_START);
            }
        }).start();

    }

    /**
     * desc:start the search timeout timer
     */
    public void excuteTimeOutTimer() {
        // Fires once after 10 s and reports a timeout only if no row has been tapped; viewDialog
        // then decides whether to show the not-found text.
        timeOutTimer = new Timer();
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                if (Utils.isEmpty(searchResult)) {
                    Message msg = new Message();
                    msg.what = TIMEOUT_SHOWDIALOG;
                    mHandler.sendMessage(msg);
                }
            }
        };
        timeOutTimer.schedule(timertask, 10000);
    }

    /**
     * Runs on the main thread from the RADARDING_START message. Each result whose uppercased SSID
     * passes Utils.isAPDevice is stored, then posted back as a SEARCHED_DEVICE_HOTSPOT message, so
     * its row is added on a later pass of the looper. Any exception ends the loop silently,
     * keeping entries already posted.
     */
    public void startSearch() {
        try {
            wifiAdmin.startScan();
            List<ScanResult> searchList = wifiAdmin.getWifiList();
            for (ScanResult result : searchList) {
                if (Utils.isEmpty(result)) {
                    continue;
                }
                String searchStr = result.SSID.toUpperCase();
                if (Utils.isAPDevice(searchStr)) {
                    resultMap.put(searchStr, result);
                    Message msg = new Message();
                    msg.what = SEARCHED_DEVICE_HOTSPOT;
                    msg.obj = searchStr;
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Arms the timeout first, then posts RADARDING_START from a short-lived thread so the search
     * itself runs on mHandler's thread.
     */
    public void startTimeOut() {
        excuteTimeOutTimer();
        new Thread() {
            public void run() {
                Message msg = new Message();
                msg.what = RADARDING_START;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Built while the activity is constructed on the main thread, so every case runs on the UI
     * thread; returning false lets Handler.handleMessage run afterwards, which does nothing by
     * default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case RADARDING_START:
                    startSearch();
                    break;
                case TIMEOUT_SHOWDIALOG:
                    viewDialog();
                    break;
                case SEARCHED_DEVICE_HOTSPOT:
                    if (isRadaring) {
                        if (!Utils.isEmpty(msg.obj)) {
                            hideSearch();
                            // The message object is the uppercased SSID, so list rows and
                            // resultMap keys stay identical.
                            String apPrefix = msg.obj.toString();
                            list.add(apPrefix);
                            wifiHotspotAdapter.update(list);
                            MyLog.i(TAG, "search-result:" + searchResult);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Once the user refreshes, this stays true, which removes the eight-second no-Wi-Fi limit from
     * all later polls.
     */
    private boolean isLocalOperate = false;
    private long lastRefreshTime = 0;
    @Override
    public void onClick(View v) {
        if(Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.right_operate:
                // Taps within five seconds of the last accepted refresh are ignored: accepted at
                // t=0, a tap at 4.9 s does nothing and one at 5 s refreshes.
                if(System.currentTimeMillis() - lastRefreshTime >= 5_000) {
                    isLocalOperate = true;
                    // 等待提示
                    tv_wifi_hotspot.setText(getString(R.string.wifi_searching));
                    // 这里直接进行数据刷新
                    list.clear();
                    // Only rows from the new search are shown; old resultMap entries remain but
                    // are reached only through rows.
                    wifiHotspotAdapter.update(list);
                    showSearch();
                    // 刷新当前wifi list
                    getWifiInfo();
                    lastRefreshTime = System.currentTimeMillis();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the search timers stop here; the loading poller keeps running until connection or
        // onDestroy.
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * desc:stop program all timer
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
        }
    }
    /**
     * Timeout handler: stops accepting hits and cancels the timers; the not-found text appears
     * only when no hotspot was listed.
     */
    private void viewDialog() {
        isRadaring = false;
        stopTimer();
        if(list.size() > 0) {
            return;
        }
        showSearch();
        tv_wifi_hotspot.setText(getString(R.string.wifi_hotspot_not_exsit));
       }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 with data means the next screen handed back an intent to open: it is
        // started and this screen closes, otherwise default handling runs.
        if (resultCode == 1 && null != data) {
            startActivity(data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
