/*
 * Wi-Fi step of device setup: shows the phone's current network and a scanned list, then passes
 * the chosen SSID, password and security details on to the connection page. While the screen is
 * resumed, a TaskWait4ConnectAuto task reports the current WifiInfo through onTaskTimeout and
 * onTaskChanged, and updateView either fills the SSID field from it or reveals the list. Picking a
 * list entry or typing a name and tapping Next runs startSetupDevice. That method completes the
 * DeviceSetupInfo taken from the intent and opens getConnectPageClass for a result.
 */
package com.app.jagles.sdk.activity.add;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.jagles.R;
import com.app.jagles.sdk.adapter.WifiListRecyclerAdapter;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.CommonItemDecoration;
import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.pojo.WifiListInfo;
import com.app.jagles.sdk.task.base.BaseTask;
import com.app.jagles.sdk.task.wifi.TaskWait4ConnectAuto;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.util.IllegalFormatException;

public class SelectWifiActivity extends DeviceTaskActivity implements WifiListRecyclerAdapter.OnWifiItemClickListener {
    private static final String TAG = "SelectWifiActivity";
    /**
     * Intent key for the WifiListInfo whose user list fills the adapter.
     */
    public static final String INTENT_WIFI_LIST = "INTENT_WIFI_LIST";
    private static final int REQUEST_DEVICE_SETUP = 128;

    TextView mCommonTitleTv; //公共 bar 中的标题
    TextView mCommonTitleRightTv;//公共 bar 中右侧的提示信息
    FrameLayout mCommonTitleRightFl;//公共 bar 标题的右侧
    TextView mTitleTv;// 连接的 wifi 文字以及设备id
    EditText mSSIDEdt; //wifi 名称
    EditText mPasswordEdt; //wifi 密码
    ImageView mEyeIv; //wifi 密码是否展示
    LinearLayout mWifiListLl;//wifi 列表
    JARecyclerView mRecyclerView;//wifi 列表
    TextView mWifiNoticeTv;//网络提示

    protected WifiListRecyclerAdapter mAdapter;
    /**
     * Runs apart from the inherited task manager and calls this activity back directly.
     */
    private BaseTask mWifiTask;
    private WifiListInfo mWifiList;
    /**
     * Last SSID taken from a callback; it is used to ignore repeated reports and to clear the
     * field when the connection is lost.
     */
    private String mLastSSID;


    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_connect_wifi;
    }

    @Override
    protected void init() {
        // Runs after the parent's onCreate has bound the views. initData must come before
        // initView, because initView reads mSetupInfo and mAdapter. This private initData is
        // separate from the parent's, which has already run.
        super.init();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wait task starts on every resume and is asked to stop on every pause, so the current
        // network is watched only while this screen is in front.
        doTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWifiTask.release();
    }

    private void initData() {
        mLastSSID = null;
        // The setup info comes from the launching intent and is passed on under the same key.
        // initView and startSetupDevice use it without a null check.
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        mWifiList = getIntent().getParcelableExtra(INTENT_WIFI_LIST);
        // The task reports under the WAIT_FOR_CONNECT_WIFI_AUTO tag, which both callbacks below
        // match on.
        mWifiTask = new TaskWait4ConnectAuto(this, DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 18000);
        mWifiTask.setCallback(this);
        mAdapter = new WifiListRecyclerAdapter(this);
        mAdapter.setOnWifiItemClickListener(this);
        // Without a list extra, the adapter stays empty.
        if(mWifiList!= null)
            mAdapter.setData(mWifiList.getUserWifiList());
    }

    private void initView() {
        mCommonTitleTv.setText(SrcStringManager.SRC_connetion_WIFI);
        mCommonTitleRightTv.setText(SrcStringManager.SRC_next);
        mCommonTitleRightFl.setVisibility(View.VISIBLE);

        mSSIDEdt.setHint(getResources().getString(SrcStringManager.SRC_addDevice_WIFI));

        mPasswordEdt.setHint(getResources().getString(SrcStringManager.SRC_password));
        // The password starts visible with the open-eye icon; onEyeClicked switches both together.
        mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEyeIv.setImageResource(R.mipmap.device_icon_add_show);

        mWifiNoticeTv.setText(getResources().getString(SrcStringManager.SRC_addDevice_update_network));
        String title = getResources().getString(SrcStringManager.SRC_addDevice_connection_WIFI);
        // The title resource is a format pattern that takes the device id; if formatting fails,
        // the id alone becomes the title.
        try{
            title = String.format(title,mSetupInfo.getEseeId());
        }catch (IllegalFormatException e){
            e.printStackTrace();
            title = mSetupInfo.getEseeId();
        }
        mTitleTv.setText(title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new CommonItemDecoration(
                this,getResources().getColor(R.color.src_line_c9),
                getResources().getDimensionPixelSize(R.dimen.common_utils_default_divider_height),
                getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding), 0));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Overridable start and stop of the wait task, called from onResume and onPause.
     */
    protected void doTask() {
        mWifiTask.exec(0,null);
    }

    protected void stopTask(){
        mWifiTask.requestStop();
    }

    private void updateView(WifiInfo val) {
        // A lost connection clears the field and shows the list only if a name was shown before;
        // mLastSSID is reset in both cases.
        if (val == null) {
            if (mLastSSID != null) {
                showView("");
            }
            mLastSSID = null;
        } else {
            String ssid = val.getSSID();
            // Strips the quotes that WifiInfo.getSSID puts around a UTF-8 SSID, so "\"Home\""
            // becomes "Home". An unquoted value is not a usable name and leaves the field empty.
            if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            } else {
                ssid = "";
            }
            // Repeated reports of the same name return here, so text the user has typed is not
            // overwritten on each callback.
            if (ssid.equals(mLastSSID)) {
                return;
            }
            mLastSSID = ssid;
            // Networks above 5000 MHz and names starting with IPC are shown as empty, which
            // reveals the list. Example: "\"IPC_01\"" becomes IPC_01 and leaves the field empty,
            // while "\"Home\"" at 2437 MHz fills in Home.
            if (val.getFrequency() > 5000) {
                showView("");
            } else {
                if (ssid.startsWith("IPC")) {
                    showView("");
                } else {
                    showView(ssid);
                }
            }
        }
    }

    private void showView(String ssid) {
        // Acts on a non-empty name, or on an empty one only while the list is hidden, so an empty
        // report never wipes the field while the list is open. A name hides the list with
        // INVISIBLE, which keeps its layout space; in both cases any list selection is cancelled.
        if (!TextUtils.isEmpty(ssid) || mWifiListLl.getVisibility() != View.VISIBLE) {
            mSSIDEdt.setText(ssid);
            mWifiListLl.setVisibility(TextUtils.isEmpty(ssid)?View.VISIBLE:View.INVISIBLE);
            mAdapter.cancelSelect();
        }
    }

    public final void onEyeClicked() {
        // Compares against the shared HideReturns instance to tell whether the password is
        // currently shown.
        if (mPasswordEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.device_icon_add_hide);
        } else {
            mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.device_icon_add_show);
        }
        // Puts the cursor back at the end of the text after the switch.
        mPasswordEdt.setSelection(mPasswordEdt.getText().length());
    }

    public final void onNextClicked() {
        startSetupDevice();
    }

    @Override
    public void OnWifiItemClick(View view, Object object) {
        // The adapter's click object is cast to ScanResult; its SSID fills the field, then focus
        // and the keyboard move to the password.
        ScanResult result = (ScanResult) object;
        mSSIDEdt.setText(result.SSID);
        mPasswordEdt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mPasswordEdt, 0);
    }


    private void startSetupDevice() {
        // The SSID is trimmed; the password is sent as typed, spaces included. An empty SSID does
        // nothing.
        String ssid = mSSIDEdt.getText().toString().trim();
        String password = mPasswordEdt.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        // Looks up the trimmed name among the scanned results. Capabilities and BSSID are cleared
        // first, so values from an earlier attempt never stay for a name with no match.
        ScanResult result = mAdapter.getResult(ssid);
        mSetupInfo.getUserWifi().setCapabilities(null);
        mSetupInfo.getUserWifi().setBSSID(null);
        if (result != null) {
            mSetupInfo.getUserWifi().setCapabilities(result.capabilities);
            // BSSID is not passed on the 360 QK1505_A01 device
            if (!Build.BRAND.equals("360") || !Build.DEVICE.equals("QK1505_A01")) {
                mSetupInfo.getUserWifi().setBSSID(result.BSSID);
            }
        }
        mSetupInfo.getUserWifi().setSSID(ssid);
        mSetupInfo.getUserWifi().setPassword(password);
        // When no security string is known, one is built from the password: an empty password
        // gives "[ESS]", any other gives "[ESS][WPA-PSK-CCMP][WPA2-PSK-CCMP]". A scanned entry
        // with an empty capabilities string also lands here.
        if (TextUtils.isEmpty(mSetupInfo.getUserWifi().getCapabilities())) {
            String capabilities = "[ESS]";
            if (password.length() >= 1) {
                capabilities += "[WPA-PSK-CCMP][WPA2-PSK-CCMP]";
            }
            mSetupInfo.getUserWifi().setCapabilities(capabilities);
        }
        // If a subclass returns null, the Wi-Fi details are stored but the user stays on this
        // screen.
        Class<?> cls = getConnectPageClass();
        if(cls == null){
            return;
        }
        Intent intent = new Intent(this, cls);
        intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
        startActivityForResult(intent,REQUEST_DEVICE_SETUP);
    }

    /**
     * Override point for the page that receives the completed setup info.
     */
    protected Class<?> getConnectPageClass(){
        return ConnectDeviceActivity.class;
    }


    @Override
    public boolean onTaskTimeout(DeviceSetupTag taskTag, Object object, long totalTime) {
        // Only the wait task's tag is handled here, and its object is cast to WifiInfo, which may
        // be null; other tags fall through to the logging defaults. For the wait tag this always
        // returns false.
        if(taskTag == DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO){
            updateView((WifiInfo) object);
        }else{
            return super.onTaskTimeout(taskTag, object, totalTime);
        }
        return false;
    }



    @Override
    public void onTaskChanged(DeviceSetupTag taskTag, Object object, boolean success) {
        // Same routing as onTaskTimeout, without a return value.
        if(taskTag == DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO){
            updateView((WifiInfo) object);
        }else{
            super.onTaskChanged(taskTag, object, success);
        }
    }
}
