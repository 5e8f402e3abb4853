package com.solvitix.urmet.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.entity.NetworkVO;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;

/**
 * 设备WiFi配置: tells a device, reached over P2P, which Wi-Fi network to join. Once the device is
 * online, its wireless MAC and the random value that salts the password are read; the SSID and
 * password typed here then go to the device with setWifiInfo. On success the screen returns
 * result 1 with an intent for DeviceWifiStatusActivity, which waits for the device to come back.
 */
public class DeviceWifiActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DeviceWifiActivity.class.getSimpleName();
    private Context mcontext;
    private String DID;
    /**
     * MAC of the device's wireless card and the random value from getWifiInfo; both null until
     * the device has answered.
     */
    private String MAC;
    private String random;
    private EditText et_wifi_ssid;
    private EditText et_wifi_pwd;
    private Button btn_next;
    private ProgressDialog pd;
    private boolean progressShow = false;
    private boolean isRegFilter = false;
    private Handler mHandler = new Handler();
    private Runnable checkStatus = new Runnable() {
        @Override
        public void run() {
            DevicesManage.getInstance().checkStatus(DID);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi);
        mcontext = this;
        initTitleView();
        initView();
        setUpView();
    }

    private void initView() {
        tv_page_title.setText(getString(R.string.device_wifi_config));
        et_wifi_ssid = (EditText) findViewById(R.id.et_wifi_ssid);
        et_wifi_pwd = (EditText) findViewById(R.id.et_wifi_pwd);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    private void setUpView() {
        Intent intent = getIntent();
        DID = intent.getStringExtra("DID");
        String searchResult = intent.getStringExtra("searchResult");
        if (DID == null) {
            // Only the hotspot search leaves DID out. searchResult is then the device's own
            // hotspot, whose name carries the DID after the first "_", as in DeviceAPInfoActivity.
            DID = searchResult.split("_")[1];
        } else {
            // Otherwise it is the network the phone is on, given without the quotes Android adds.
            et_wifi_ssid.setText(searchResult.replaceAll("\"", ""));
        }
        // The receiver is registered before the first request, so no reply is missed.
        regFilter();
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        DevicesManage.getInstance().checkStatus(DID);
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_next) {
            String ssid = et_wifi_ssid.getText().toString();
            if (Utils.isEmpty(ssid)) {
                Toast.makeShort(mcontext, getString(R.string.wifi_no_select));
                return;
            }
            if (Utils.isEmpty(random)) {
                Toast.makeShort(mcontext, getString(R.string.wifi_no_get_device));
                return;
            }
            // The device receives "random:password" in Base64, as WifiSetFragment sends it.
            String password = random + ":" + et_wifi_pwd.getText().toString();
            String base64Pwd = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.wifi_connection));
            DevicesManage.getInstance().setWifiInfo(DID, MAC, ssid, random, base64Pwd);
        }
    }

    private void dismissLoading() {
        if (progressShow) {
            progressShow = false;
            pd.dismiss();
        }
    }

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.welteren.gcd10000.GET_DEVICES_STATE".equals(action)) {
                // Only this device counts, and only until its network config has been read.
                if (!DID.equals(intent.getStringExtra("DID")) || MAC != null) {
                    return;
                }
                if (1 == intent.getIntExtra("status", 0)) {
                    // The session logs in with the saved account; a device not in the list still
                    // has its default one.
                    DeviceVO device = FList.getInstance().getDeviceVOById(DID);
                    if (device != null) {
                        String password = Utils.isEmpty(device.getPassword()) ? "" : device.getPassword();
                        DevicesManage.getInstance().verification(DID, device.getUsername(), password);
                    } else {
                        DevicesManage.getInstance().verification(DID, "admin", "admin");
                    }
                    DevicesManage.getInstance().getNetcfg(DID);
                } else {
                    // Asked again a second later until the device is online.
                    mHandler.postDelayed(checkStatus, 1000);
                }
            } else if ("com.welteren.gcd10000.RET_GET_NETCFG".equals(action)) {
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    dismissLoading();
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                ArrayList<NetworkVO> networkList = (ArrayList<NetworkVO>) intent.getSerializableExtra("network");
                for (NetworkVO network : networkList) {
                    if ("wireless".equals(network.getType())) {
                        MAC = network.getMac();
                        DevicesManage.getInstance().getWifiInfo(DID, MAC);
                    }
                }
            } else if ("com.welteren.gcd10000.RET_GET_WIFI_INFO".equals(action)) {
                dismissLoading();
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Toast.makeShort(mcontext, getString(R.string.wifi_get_info_failed));
                    return;
                }
                random = intent.getStringExtra("random");
                MyLog.d(TAG, DID + " wifi mac " + MAC + " random " + random);
            } else if ("com.welteren.gcd10000.RET_SET_WIFI_INFO".equals(action)) {
                dismissLoading();
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                Toast.makeShort(mcontext, getString(R.string.wifi_set_info_success));
                // The caller opens the returned intent.
                Intent next = new Intent(mcontext, DeviceWifiStatusActivity.class);
                next.putExtra("DID", DID);
                DeviceWifiActivity.this.setResult(1, next);
                finish();
            }
        }
    };

    private void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
        filter.addAction("com.welteren.gcd10000.RET_GET_NETCFG");
        filter.addAction("com.welteren.gcd10000.RET_GET_WIFI_INFO");
        filter.addAction("com.welteren.gcd10000.RET_SET_WIFI_INFO");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(checkStatus);
        if (isRegFilter) {
            unregisterReceiver(receiverCallback);
        }
    }
}
