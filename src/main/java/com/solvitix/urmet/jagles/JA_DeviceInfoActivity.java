/*
 * Shows a device's ID, model and firmware version as a list of setting rows, built from two intent
 * extras: a RemoteInfo sent as a JSON string and a serialized DeviceInfo. onCreate inflates the
 * layout, binds the recycler view, sets the title and back handling, wires the adapter and divider
 * decoration, then fills mData and hands it to the adapter. The decoration and the adapter work
 * from the same mData list, so padding flags are looked up by adapter position.
 */
package com.solvitix.urmet.jagles;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.jagles.R;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.DeviceTool;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.util.ArrayList;
import java.util.List;

public class JA_DeviceInfoActivity extends BaseActivity implements JA_SettingItemRecyclerAdapter.OnItemClickListener {

    /**
     * Extra key for the RemoteInfo, which is read as a JSON string and parsed with JAGson rather
     * than as a serializable object.
     */
    public final static String INTENT_REMOTE_INFO = "_remote_info";
    public final static String INTENT_DEVICE_INFO = "_device_info";


    JARecyclerView mRecyclerView;


    /** 设置项 */
    private JA_SettingItemRecyclerAdapter mAdapter;
    /**
     * Backing list shared with the item decoration; it must stay the same list passed to
     * setItemData so decoration positions match adapter rows.
     */
    private List<SettingItemInfo> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_device_info);

        // 控件实例化
        setupSubviews();

        // 设置标题
        setBaseTitle(getSourceString(SrcStringManager.SRC_device_information));

        bindFinish();

        initData();
        addData();
    }

    void setupSubviews() {
        mRecyclerView = (JARecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Must run after setupSubviews because it configures mRecyclerView; the adapter stays empty
     * until addData supplies rows.
     */
    private void initData() {
        mAdapter = new JA_SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                // Padding follows each row's own flag, so the ID and version rows get padding and
                // the model row does not.
                return mData.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void addData() {
        Bundle bundle = getIntent().getExtras();
        RemoteInfo remoteInfo = null;
        DeviceInfo deviceInfo = null;
        if (bundle != null) {
            String remoteJson = bundle.getString(INTENT_REMOTE_INFO);
            remoteInfo = JAGson.getInstance().fromJson(remoteJson, RemoteInfo.class);
            deviceInfo = (DeviceInfo) bundle.getSerializable(INTENT_DEVICE_INFO);
        }
        // Cleared before rebuilding so that calling this again cannot duplicate rows.
        mData.clear();

        // All four objects must be present; if any is null nothing is added and the adapter keeps
        // its empty list.
        if (remoteInfo != null && remoteInfo.getIPCam() != null && remoteInfo.getIPCam().getDeviceInfo() != null && deviceInfo != null) {
            String eid = remoteInfo.getIPCam().getDeviceInfo().getID();
            // When the connect key contains a colon, the ID comes from the stored DeviceInfo
            // instead of the remote reply; a non-empty result is then passed through
            // getEseeIdFromSSID, while a null or empty one is shown unchanged.
            if (deviceInfo.getDeviceConnectKey().contains(":")) {
                eid = deviceInfo.getDeviceEseeId();
            }
            if (eid != null && !eid.isEmpty()) {
                eid = DeviceTool.getEseeIdFromSSID(eid);
            }
            // 设备ID
            SettingItemInfo idItem = JA_SettingItemRecyclerAdapter.addItem(false, 2, getSourceString(SrcStringManager.SRC_device_id), eid);
            idItem.setEnablePadding(true);
            mData.add(idItem);


            SettingItemInfo modelItem = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_addDevice_setting_type), remoteInfo.getIPCam().getDeviceInfo().getModel());
            modelItem.setEnablePadding(false);
            modelItem.setNextIcon(false);
            mData.add(modelItem);

            SettingItemInfo versionItem = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_device_setting_version), remoteInfo.getIPCam().getDeviceInfo().getFWVersion());
            versionItem.setEnablePadding(true);
            versionItem.setNextIcon(false);
            mData.add(versionItem);

            mAdapter.setItemData(mData);
        }
    }

    @Override
    public void onItemClick(View view, SettingItemInfo settingInfo, int position) {

    }
}
