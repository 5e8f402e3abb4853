/*
 * Sends a Wi-Fi SSID and password to the device whose DID, MAC and random token arrive in the
 * launching intent. The password is prefixed with the token, Base64-encoded and passed to
 * DevicesManage.setWifiInfo. A dialog lists nearby networks, scanned on a worker thread and sorted
 * by signal; picking one fills the fields, including any password saved for that SSID in
 * DBManager. A receiver registered in setUpView and removed in onDestroy waits for the set-Wi-Fi
 * reply. A handler message posted 5 seconds after sending reports failure if no reply arrives
 * first. On a reply the device is stored locally and LuBindingDeviceActivity opens; if that screen
 * returns result code 1, this screen finishes with result 1.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.BaseActivity;
import com.solvitix.urmet.adapter.SoundWaveAdapter;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.WiFiVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.core.utils.WifiAdmin;
import com.welteren.gcd10000.core.entity.APListVO;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAddWiFiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = DeviceAddWiFiActivity.class.getSimpleName();
    private Activity mcontext;
    private SharedPreferences session;
    private WifiAdmin wifiAdmin;
    /**
     * True while pd is showing. The scan, the timeout and the reply each check and clear it before
     * dismissing, so pd is dismissed once per showing.
     */
    private boolean progressShow = false;
    private ProgressDialog pd;
    private DeviceVO deviceVO;
    private EditText et_device_id;
    private EditText et_device_name;
    private EditText et_wifi_ssid;
    private EditText et_wifi_pwd;
    private ImageView iv_pwd_show;
    private ImageView iv_wifi_list;
    private TextView tv_id_line;
    private Button btn_next;
    private String DID;
    private String name;
    private String MAC;
    /**
     * Token taken from the intent. setWifiInfo refuses to send when it is empty, and it forms the
     * prefix of the encoded password.
     */
    private String wifiRandom;
    private String lanSSID;
    private String lanPwd;
    private AlertDialog dialog;
    private ImageView iv_wifi_reflash, iv_wifi_close;
    /**
     * Backing data for the dialog's adapter. It is cleared and refilled only inside a runnable
     * posted to mHandler, so the list changes on the main thread.
     */
    private ArrayList<APListVO> apList = new ArrayList<>();
    private SoundWaveAdapter soundWaveAdapter;
    private boolean isRegFilter = true;
    /**
     * Ensures the network dialog opens by itself only on the first onResume, not when the user
     * returns from the binding screen.
     */
    boolean isFirstAppear = true;
    /**
     * Tracks whether the password is currently shown as plain text. pwdShow flips it after
     * switching the input type.
     */
    private boolean mIsShow = false;
    private LinearLayout ll_device_id;
    /**
     * What values are handled by mHandler. Message 101, which redraws the list, is used as a
     * literal.
     */
    private static final int g_set_timerout_msg = 112;
    private static final int g_load_ssidlist_msg = 113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_wifi);
        session = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        mcontext = this;

        DID = intent.getStringExtra("DID");
        MAC = intent.getStringExtra("mac");
        wifiRandom = intent.getStringExtra("random");

        // The name is six characters sliced from the DID. For "ABCDEF-123456-XYZ" indexes 7..12
        // give "123456", and for "ABCDEF123456XYZ" indexes 6..11 also give "123456". DID must be
        // non-null and at least 13 characters long (or 12 without a dash), or substring throws.
        if (DID.contains("-")) {
            name = DID.substring(7, 13);
        } else {
            name = DID.substring(6, 12);
        }

        // The device record is built here so that addLocalDevice can save it once the device
        // replies.
        deviceVO = new DeviceVO("-1", DID, name, "admin", "admin", "");

        initTitleView();
        tv_page_title.setText(getString(R.string.device_config_wifi));
        hideRightOperate();
        initView();
        setUpView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after returning from the binding screen, so the flag limits the
        // automatic dialog to the first appearance.
        if (isFirstAppear) {
            isFirstAppear = false;
            wifiDialog();
        }
    }

    private void initView() {
        ll_device_id = (LinearLayout) findViewById(R.id.ll_device_id);
        ll_device_id.setVisibility(View.VISIBLE);
        et_device_id = (EditText) findViewById(R.id.et_device_id);
        et_device_name = (EditText) findViewById(R.id.et_device_name);
        et_wifi_ssid = (EditText) findViewById(R.id.et_wifi_ssid);
        et_wifi_pwd = (EditText) findViewById(R.id.et_wifi_pwd);
        iv_pwd_show = (ImageView) findViewById(R.id.iv_pwd_show);
        iv_pwd_show.setOnClickListener(this);
        iv_wifi_list = (ImageView) findViewById(R.id.iv_wifi_list);
        iv_wifi_list.setOnClickListener(this);
        tv_id_line = (TextView) findViewById(R.id.tv_id_line);
        tv_id_line.setVisibility(View.VISIBLE);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // The password starts hidden, which matches mIsShow being false.
        et_wifi_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    private void setUpView() {
        regFilter();
        if (!Utils.isEmpty(name)) {
            et_device_name.setHint(name);
        }
        if (!Utils.isEmpty(DID)) {
            et_device_id.setText(DID);
            // Focus moves to the name field unless the device object reports a valid-password
            // value of 1.
            if (deviceVO != null && deviceVO.getValidPwd() != null && deviceVO.getValidPwd() == 1) {

            } else {
                et_device_name.requestFocus();
            }
        }
        // operateWifiInfo uses wifiAdmin. The first scan is queued from the dialog opened in
        // onResume, which runs after onCreate has set this field.
        wifiAdmin = new WifiAdmin(mcontext);
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_next) {
            configWifi();
        } else if (id == R.id.iv_wifi_list) {
            wifiDialog();
        } else if (id == R.id.iv_wifi_reflash) {
            // The refresh icon inside the dialog shows a loader and rescans. operateWifiInfo
            // clears progressShow and dismisses the loader right after starting the scan.
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            operateWifiInfo();
        } else if (id == R.id.iv_pwd_show) {
            pwdShow();
        }
    }

    private void configWifi() {
        lanSSID = et_wifi_ssid.getText().toString();
        lanPwd = et_wifi_pwd.getText().toString();
        setWifiInfo(lanSSID, lanPwd);
    }

    private void setWifiInfo(String ssid, String password) {
        if (Utils.isEmpty(ssid)) {
            Toast.makeShort(mcontext, getString(R.string.wifi_not_connect));
            return;
        }
        if (Utils.isEmpty(wifiRandom)) {
            Toast.makeShort(mcontext, getString(R.string.wifi_no_get_device));
            return;
        }
        // An empty or null password is sent as an empty string.
        String config_pwd = Utils.isEmpty(password) ? "" : password;
        // These static fields pass the chosen network on to the binding screen opened after the
        // reply.
        LuBindingDeviceActivity.g_config_wifi_ssid = ssid;
        LuBindingDeviceActivity.g_config_wifi_pwd = config_pwd;
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.wifi_connection));

        // Each SSID keeps one saved password. The entry is updated when the stored one is empty or
        // differs, and added when the SSID is not yet known.
        WiFiVO wiFiVO = DBManager.findWifi(mcontext, new WiFiVO(ssid));
        if (wiFiVO != null) {
            String pwd = wiFiVO.getPwd();
            if (Utils.isEmpty(pwd) || (!pwd.equals(config_pwd))) {
                DBManager.updateWifi(mcontext, new WiFiVO(ssid, config_pwd));
            }
        } else {
            DBManager.addWifi(mcontext, new WiFiVO(ssid, config_pwd));
        }

        // The token and password are joined with a colon. For random "r1" and password "pw" the
        // string is "r1:pw", which encodes to "cjE6cHc=" followed by the newline that
        // Base64.DEFAULT appends. An empty password yields "r1:".
        String passWord = wifiRandom + ":" + config_pwd;
        String strEncode = android.util.Base64.encodeToString(passWord.getBytes(), Base64.DEFAULT);
        MyLog.i(TAG, "will set wifi info: " + DID + " MAC = " + MAC + " ssid = " + ssid + " wifirandom: " + wifiRandom);
        DevicesManage.getInstance().setWifiInfo(DID, MAC, ssid, wifiRandom, strEncode);
        // If no reply cancels this message within 5000 ms, the handler dismisses the loader,
        // disconnects, rechecks status and shows a failure toast.
        mHandler.sendEmptyMessageDelayed(g_set_timerout_msg, 5000);
    }

    private void pwdShow() {
        if (!mIsShow) {
            iv_pwd_show.setSelected(true);
            et_wifi_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            iv_pwd_show.setSelected(false);
            et_wifi_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        }
        Editable etable = et_wifi_pwd.getText();
        // After the input type changes, the cursor is moved to the end of the text so typing
        // continues where it left off.
        Selection.setSelection(etable, etable.length());
        mIsShow = !mIsShow;
    }

    /**
     * 点击Dialog或ListView中的一项时
     *
     * @param parent   ListView
     * @param view     View
     * @param position 位置
     * @param id       ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes apList, which is the same list the dialog's adapter shows.
        APListVO wifi = apList.get(position);
        if (wifi == null) {
            return;
        }
        String name = wifi.getSsid();
        if (Utils.isEmpty(name)) {
            return;
        }
        lanSSID = name;
        WiFiVO wiFiVO = new WiFiVO(lanSSID);
        WiFiVO savedWifi = DBManager.findWifi(mcontext, wiFiVO);
        // An SSID with no saved entry leaves the password field empty for the user to type.
        lanPwd = "";
        if (savedWifi != null) {
            lanSSID = savedWifi.getSsid();
            lanPwd = savedWifi.getPwd();
        }
        et_wifi_ssid.setText(lanSSID);
        et_wifi_pwd.setText(lanPwd);

        // Only the tapped entry stays selected. Message 101 then redraws the list if the adapter
        // still exists.
        for (APListVO apListVO : apList) {
            apListVO.setSelected(false);
        }
        wifi.setSelected(true);
        apList.set(position, wifi);
        mHandler.sendEmptyMessage(101);

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示可用Wi-Fi列表Dialog
     */
    protected void wifiDialog() {
        dialog = new AlertDialog.Builder(mcontext).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the adapter when the dialog closes keeps later scan results and 101
                // messages from updating a list that is no longer shown.
                soundWaveAdapter = null;
            }
        });
        View dialogView = View.inflate(mcontext, R.layout.layout_wifi_sound_wave, null);
        iv_wifi_reflash = (ImageView) dialogView.findViewById(R.id.iv_wifi_reflash);
        iv_wifi_reflash.setOnClickListener(this);
        iv_wifi_close = (ImageView) dialogView.findViewById(R.id.iv_wifi_close);
        iv_wifi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView lv_wifi_list = (ListView) dialogView.findViewById(R.id.lv_wifi_list);
        soundWaveAdapter = new SoundWaveAdapter(mcontext, apList);
        lv_wifi_list.setAdapter(soundWaveAdapter);
        lv_wifi_list.setOnItemClickListener(this);
        dialog.setContentView(dialogView);

        // The first scan is queued 100 ms later through the handler instead of running inline.
        mHandler.sendEmptyMessageDelayed(g_load_ssidlist_msg, 100);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case g_load_ssidlist_msg: //显示可用wiFi列表
                    progressShow = true;
                    pd = Utils.loading(mcontext, getString(R.string.loading));
                    operateWifiInfo();
                    break;
                case 101: //配置wifi时刷新已连接的wifi状态界面
                    if (soundWaveAdapter != null) {
                        soundWaveAdapter.update(apList);
                    }
                    break;
                case g_set_timerout_msg:
                    // Timeout path. The loader is dismissed only if it is still up, then the
                    // device link is dropped and its status checked again before the failure
                    // toast.
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    DevicesManage.getInstance().disconnectDevice(DID);
                    DevicesManage.getInstance().checkStatus(DID);
                    Toast.makeShort(mcontext, getString(R.string.device_wifi_failed_reopt));
                    break;
            }
            return false;
        }
    });


    /**
     * 获取并显示wifi列表
     */
    private void operateWifiInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan and result reading run on a worker thread. The loader is dismissed
                // right after startScan, before the results are read.
                wifiAdmin.startScan(); // 扫描获取wifi
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
                final ArrayList<APListVO> scanList = new ArrayList<>();
                List<ScanResult> wifiList = wifiAdmin.getWifiList();
                if (wifiList == null) {
                    Toast.makeShort(mcontext, getString(R.string.wifi_not_connect));
                    return;
                }
                String ssid = null;
                String level = null;
                int temp = 0;
                for (ScanResult wifi : wifiList) {
                    ssid = wifi.SSID;
                    temp = wifi.level;//获取信号强度
                    // Signal levels are shifted by 100 and kept as strings. For example, -55
                    // becomes "45" and -80 becomes "20", so a larger number means a stronger
                    // signal.
                    temp += 100;
                    level = String.valueOf(temp);
                    if (Utils.isEmpty(ssid)) {
                        continue;
                    }
                    // Empty SSIDs and those matched by Utils.isAPDevice are left out of the list.
                    if (Utils.isAPDevice(ssid)) {
                        continue;
                    }
                    APListVO scanEntry = new APListVO(ssid, level);
                    // The current SSID is marked selected whether the scan reports it bare or
                    // wrapped in double quotes.
                    if (ssid.equals(lanSSID) || ssid.equals("\"" + lanSSID + "\"")) {
                        scanEntry.setSelected(true);
                    }
                    scanList.add(scanEntry);
                }

                // 排序
                if (scanList != null && !scanList.isEmpty() && scanList.size() > 1) {
                    Collections.sort(scanList, new Comparator<APListVO>() {
                        @Override
                        public int compare(APListVO lhs, APListVO rhs) {
                            return Integer.compare(Integer.parseInt(rhs.getSignal()),
                                    Integer.parseInt(lhs.getSignal()));
                        }
                    });
                }
                // The shared list and adapter are updated on the main thread through the handler's
                // Looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        apList.clear();
                        apList.addAll(scanList);
                        if (soundWaveAdapter != null) {
                            soundWaveAdapter.update(apList);
                        }
                    }
                });
            }
        }).start();
    }

    public void regFilter() {
        isRegFilter = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_WIFI_INFO");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        // isRegFilter makes onDestroy unregister it exactly once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(receiver, intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int status;
            if ("com.welteren.gcd10000.GET_DEVICES_STATE".equals(action)) {
                // Only state broadcasts for this DID are handled. For status 2, the status is
                // checked again after a 200 ms pause on a worker thread.
                String DID = intent.getStringExtra("DID");
                if (!DID.equals(DeviceAddWiFiActivity.this.DID)) {
                    return;
                }
                status = intent.getIntExtra("status", 0);
                if (2 == status) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            DevicesManage.getInstance().checkStatus(DeviceAddWiFiActivity.this.DID);
                        }
                    }).start();
                }
            } else if ("com.welteren.gcd10000.RET_SET_WIFI_INFO".equals(action)) {
                String DID = intent.getStringExtra("DID");
                // A reply is accepted when this screen's DID is empty or matches the DID in the
                // broadcast.
                if (!Utils.isEmpty(DeviceAddWiFiActivity.this.DID) && !DeviceAddWiFiActivity.this.DID.equals(DID)) {
                    return;
                }
                // A reply arrived, so the pending 5-second failure message is cancelled.
                mHandler.removeMessages(g_set_timerout_msg);

                // The JSON object is assembled only for the log line below.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.accumulate("result", intent.getStringExtra("result"));
                    jsonObject.accumulate("mac", intent.getStringExtra("mac"));
                    jsonObject.accumulate("ssid", intent.getStringExtra("ssid"));
                    jsonObject.accumulate("random", intent.getStringExtra("random"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyLog.i(TAG, " set wifi return : " + jsonObject);
                if (!isExistDevice(DeviceAddWiFiActivity.this.DID)) {
                    addLocalDevice();
                }
                if (progressShow) { // 等待进入配对页面之前，取消进度条
                    progressShow = false;
                    pd.dismiss();
                }

                // Request code 1 lets onActivityResult recognise the binding screen's answer.
                Intent intentBindingDevice = new Intent(mcontext, LuBindingDeviceActivity.class);
                intentBindingDevice.putExtra("devid", DeviceAddWiFiActivity.this.DID);
                startActivityForResult(intentBindingDevice, 1);

            }
        }
    };


    private boolean isExistDevice(String devid) {
        boolean isExistDevice = false;
        return isExistDevice;
    }

    /**
     * Sets the password to "admin", then saves the record both to the database and to the FList
     * singleton.
     */
    private void addLocalDevice() {
        if (deviceVO != null) {
            deviceVO.setPassword("admin");
        }
        MyLog.i(TAG, "add local device info");
        DBManager.addDevice(mcontext, deviceVO);
        FList.getInstance().insert(deviceVO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 1 finishes this screen, passing result 1 back to whoever
        // started it.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            mcontext.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check stops a second unregisterReceiver call, which Android rejects with an
        // exception for a receiver no longer registered.
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(receiver);
        }
    }
}
