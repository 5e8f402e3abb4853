/*
 * Fills a WifiListRecyclerAdapter from WifiManager.getScanResults. On a tap it hands the chosen
 * SSID back to the activity that started it for a result, then closes.
 */
package com.app.jagles.sdk.activity.add;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.sdk.adapter.WifiListRecyclerAdapter;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.widget.JARecyclerView;

/**
 * Lists the Wi-Fi networks the phone last scanned. Picking one closes the screen with RESULT_OK
 * and the network's name in INTENT_SSID.
 */
public class SelectWifiV2Activity extends BaseActivity implements WifiListRecyclerAdapter.OnWifiItemClickListener {

    /**
     * Result extra that ConnectWifiActivityV2 reads to fill in its network name.
     */
    public static final String INTENT_SSID = "INTENT_SSID";

    TextView mCommonTitleTv;
    JARecyclerView mRecyclerView;
    TextView mWifiNoticeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_select_wifi_v2);
        ButterKnife.bind(this);
        bindBack();
        mCommonTitleTv.setText(SrcStringManager.SRC_connetion_WIFI);
        mWifiNoticeTv.setText(SrcStringManager.SRC_addDevice_update_network);

        WifiListRecyclerAdapter adapter = new WifiListRecyclerAdapter(this);
        adapter.setOnWifiItemClickListener(this);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getScanResults gives what the system last found and no scan is started here, so the list
        // can be old or empty. An empty list shows no rows.
        adapter.setData(wifiManager.getScanResults());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void OnWifiItemClick(View view, Object object) {
        Intent intent = new Intent();
        // The adapter reports the ScanResult of the tapped row, hence the cast.
        intent.putExtra(INTENT_SSID, ((ScanResult) object).SSID);
        setResult(RESULT_OK, intent);
        finish();
    }
}
