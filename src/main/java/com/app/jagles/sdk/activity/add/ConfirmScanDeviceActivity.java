/*
 * Shows the ID from the setup info passed in "INTENT_SETUP_INFO" so the user can confirm it. On
 * add, the same setup info goes on to ConnectWifiActivityV2.
 */
package com.app.jagles.sdk.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;

/**
 * Shows the ID of the device whose code was scanned ("INTENT_SETUP_INFO") so the user can confirm
 * it; adding goes on to the Wi-Fi step, ConnectWifiActivityV2.
 */
public class ConfirmScanDeviceActivity extends BaseActivity {

    TextView mPrompt1Tv;
    ImageView mDeviceIv;
    TextView mDeviceIdTv;
    Button mAddBtn;

    private DeviceSetupInfo mSetupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_confirm_scan_device);
        ButterKnife.bind(this);
        bindBack();
        // The extra is required: getEseeId is called on it below without a null check.
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(ConnectDeviceActivity.INTENT_SETUP_INFO);
        mPrompt1Tv.setText(SrcStringManager.SRC_device_id);
        mDeviceIdTv.setText(mSetupInfo.getEseeId());
        mAddBtn.setText(SrcStringManager.SRC_add);
    }

    void onAddClicked() {
        Intent intent = new Intent(this, ConnectWifiActivityV2.class);
        // The setup info goes on unchanged; the Wi-Fi step then writes the network into it.
        intent.putExtra(ConnectDeviceActivity.INTENT_SETUP_INFO, mSetupInfo);
        startActivity(intent);
    }
}
