/*
 * Collects the Wi-Fi network and password the device is to join, either typed in or picked from
 * SelectWifiV2Activity. It writes them into the setup info received in "INTENT_SETUP_INFO" and
 * opens ConnectDeviceV2Activity with it. The picker is started for a result, and the SSID it
 * returns lands in the name field. The eye button switches the password between shown and hidden.
 */
package com.app.jagles.sdk.activity.add;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;

import java.util.IllegalFormatException;

/**
 * The Wi-Fi step of adding a device, newer look: the user types or picks (from
 * SelectWifiV2Activity) the network the device is to join and its password, and goes on to
 * ConnectDeviceV2Activity with them in the setup info ("INTENT_SETUP_INFO").
 */
public class ConnectWifiActivityV2 extends DeviceTaskActivity {

    /**
     * Request code of the network picker, checked in onActivityResult.
     */
    private static final int REQUEST_SELECT_WIFI = 1;

    TextView mCommonTitleTv;
    TextView mTipsTv1;
    TextView mTipsTv2;
    TextView mTipsTv3;
    EditText mSSIDEdt;
    ImageView mWifiScanExpandIv;
    EditText mPasswordEdt;
    ImageView mEyeIv;
    ImageView mTipsIv;
    TextView mTipsTv4;
    Button mConnectDeviceBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_connect_wifi_v2;
    }

    @Override
    protected void init() {
        super.init();
        // The setup info comes from ConfirmScanDeviceActivity; it is later changed in place with
        // the Wi-Fi details.
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(ConnectDeviceActivity.INTENT_SETUP_INFO);
        mCommonTitleTv.setText(SrcStringManager.SRC_connetion_WIFI);
        String tips = getResources().getString(SrcStringManager.SRC_addDevice_connection_WIFI);
        // The prompt is expected to take the ESee ID as one %s. If its placeholders don't fit, for
        // example a %d, String.format throws an IllegalFormatException and the bare ID is shown
        // instead.
        try {
            tips = String.format(tips, mSetupInfo.getEseeId());
        } catch (IllegalFormatException e) {
            tips = mSetupInfo.getEseeId();
        }
        mTipsTv1.setText(tips);
        mTipsTv2.setText(SrcStringManager.SRC_addDevice_update_network);
        mTipsTv3.setText(SrcStringManager.SRC_addDevice_WIFI_name_input);
        mTipsTv4.setText(SrcStringManager.SRC_addDevice_WIFI_password_input);
        mSSIDEdt.setHint(SrcStringManager.SRC_addDevice_WIFI);
        mPasswordEdt.setHint(SrcStringManager.SRC_password);
        // The password starts visible, matching the show icon set next; onEyeClicked toggles from
        // this state.
        mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEyeIv.setImageResource(R.mipmap.device_icon_add_show);
        mConnectDeviceBtn.setText(SrcStringManager.SRC_next);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the picker gives RESULT_CANCELED and leaves both fields untouched.
        if (requestCode == REQUEST_SELECT_WIFI && resultCode == RESULT_OK && data != null) {
            mSSIDEdt.setText(data.getStringExtra(SelectWifiV2Activity.INTENT_SSID));
            mPasswordEdt.requestFocus();
        }
    }

    void onClickExpand() {
        startActivityForResult(new Intent(this, SelectWifiV2Activity.class), REQUEST_SELECT_WIFI);
    }

    void onEyeClicked() {
        // HideReturns shows the password, the starting state.
        if (mPasswordEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.device_icon_add_hide);
        } else {
            mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.device_icon_add_show);
        }
        // Keeps typing going on from the end of the password after the switch.
        mPasswordEdt.setSelection(mPasswordEdt.getText().length());
    }

    /**
     * Does nothing while no network is named. Without scan data the security is taken from the
     * password: none when it is empty, WPA/WPA2 otherwise.
     */
    void onClickConnectDevice() {
        // The name is trimmed but the password is kept as typed, since spaces can be part of a
        // Wi-Fi password.
        String ssid = mSSIDEdt.getText().toString().trim();
        String password = mPasswordEdt.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        DeviceSetupInfo.UserWifiInfo wifi = mSetupInfo.getUserWifi();
        wifi.setSSID(ssid);
        wifi.setPassword(password);
        // The values follow Android's ScanResult capabilities format. An empty password gives
        // "[ESS]", an open network. Any other password, such as "abc12345", gives the WPA/WPA2 PSK
        // CCMP string.
        wifi.setCapabilities(password.isEmpty() ? "[ESS]" : "[ESS][WPA-PSK-CCMP][WPA2-PSK-CCMP]");
        Intent intent = new Intent(this, ConnectDeviceV2Activity.class);
        intent.putExtra(ConnectDeviceActivity.INTENT_SETUP_INFO, mSetupInfo);
        // This screen is not finished, so Back from the connect step returns here with the fields
        // as they were left.
        startActivity(intent);
    }
}
