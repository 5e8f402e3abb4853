/*
 * Runs a one-key firmware upgrade screen for a gateway device and its channels. On creation it
 * registers a local broadcast receiver and requests channel info, and the first reply containing
 * "Version" builds the row list: gateway row, tip line, title, one row per channel, then the
 * gateway row again. Tapping the upgrade text sends command 206 for the chosen rows. Once a reply
 * passes hasOptionState, a background thread polls upgrade status every second, and each status
 * reply is routed to its row by device index. A null status or a Status-less Version reply ends
 * the upgrade, and mHasUpgrade and mIsOverUpgrade are shared between the receiver path and the
 * polling thread.
 */
package com.solvitix.urmet.jagles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.jagles.R;
import com.app.jagles.activity.utils.protocol.SetDeviceProtocolUtil;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.dialog.LoadingDialog;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关一键升级
 */
public class JA_GateWayFirmwareUpgradeActivity extends BaseSettingActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Extras key for the Serializable DeviceInfo; initData reads it straight from getExtras(), so
     * the starting intent must carry an extras bundle.
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info";

    private static final String TAG = "GateWayFirmwareUpgrade";

    /**
     * Message codes for mHandler that show or hide the refresh spinner.
     */
    private static final int WHAT_SWI_HIDE = 0;

    private static final int WHAT_SWI_SHOW = 1;

    JARecyclerView mRecyclerView;

    SwipeRefreshLayout mRefreshLayout;

    TextView mUpGradeTv;

    /**
     * Device whose connect key addresses every remote request and filters which broadcasts reach
     * updateUI.
     */
    private DeviceInfo mDeviceInfo;

    private UpgradeReceiver mReceiver;

    /**
     * Row model built from the first Version reply; its fixed order (rows 0 to 2, then channels,
     * then the gateway row) is what upStatueUI, handleAllComplete and onClickUpgrade index into.
     */
    private List<JA_FirmwareUpdateRecyclerAdapter.ItemInfo> mData;

    private JA_FirmwareUpdateRecyclerAdapter mAdapter;

    private LoadingDialog mLoadingDialog;

    private int mCurrentIndex = 0;

    /**
     * Set only when a reply passes hasOptionState; it decides whether leaving the screen reports
     * RESULT_OK.
     */
    private boolean isOperateUpgrade; // 是否已发起升级

    /**
     * Built with the no-argument constructor during activity construction, so it uses the main
     * looper, and work posted here touches the adapter and spinner on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case WHAT_SWI_HIDE:
                    mRefreshLayout.setRefreshing(false);
                    break;

                case WHAT_SWI_SHOW:
                    mRefreshLayout.setRefreshing(true);
                    break;
            }
        }

    };

    /**
     * Latest parsed Version reply, overwritten by each one and read by upStatueUI.
     */
    private RemoteInfo mRemoteInfo;

    /**
     * True from checkChannelStatus until the upgrade ends; it switches updateUI from list building
     * to status handling and makes onClickUpgrade do nothing.
     */
    private boolean mHasUpgrade;

    /**
     * Stop flag for the polling thread, set by handleAllComplete, a Status-less Version reply or
     * onDestroy; nothing here resets it, so a poll started after it is set exits at once.
     */
    private boolean mIsOverUpgrade;

    private int isChooseCount;

    /**
     * One status and one error value shared across all rows: mLastStatus lets not_init follow a
     * download or upgrade step, and mLastError suppresses repeated error toasts.
     */
    private String mLastStatus = "";
    private String mLastError = "";

    private RotateAnimation mAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.main_activity_setting_gate_way_firmware_upgrade);
        setupSubviews();
        setBaseTitle(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate));
        // initData must run first because getData needs mDeviceInfo, and initView must create
        // mAdapter before any reply reaches updateUI.
        initData();
        initView();
        getData();
        // The spinner stays up until the first Version reply's rows are handed to the adapter.
        mHandler.sendEmptyMessage(WHAT_SWI_SHOW);
    }

    void setupSubviews() {
        mRecyclerView = (JARecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mUpGradeTv = (TextView) findViewById(R.id.one_key_upgrade_tv);
        mUpGradeTv.setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
                 onClickUpgrade(view);
             }
        });
        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickBack(view);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set before teardown because the polling loop otherwise checks only isFinishing, which is
        // false when the activity is destroyed without finishing, such as on a configuration
        // change.
        mIsOverUpgrade = true;
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private void initData() {
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(BUNDLE_DEVICE_INFO);
        mReceiver = new UpgradeReceiver();
        IntentFilter filter = new IntentFilter();
        // Remote data carries device replies for updateUI; connect events go to
        // handleNetworkReceiver.
        filter.addAction("ja_result_remote_data");
        filter.addAction("ja_result_connect");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        mData = new ArrayList<>();
    }

    private void initView() {
        mUpGradeTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_Update));
        mLoadingDialog = new LoadingDialog(this);
        mAdapter = new JA_FirmwareUpdateRecyclerAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                // Padding is read from mData by position, so the adapter's rows must line up with
                // mData.
                return mData.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int i) {
                return true;
            }
        }));
        mRefreshLayout.setOnRefreshListener(this);
        // Swiping is disabled, so the spinner is driven only through mHandler and the empty
        // onRefresh is not reached by a user pull.
        mRefreshLayout.setEnabled(false);
    }


    private void getData() {
        if (mDeviceInfo != null) {
            // Requests channel info for channel 0; the reply comes back through UpgradeReceiver
            // into updateUI, and nothing is sent when mDeviceInfo is null.
            RemoteHelper.getChannelInfo(mDeviceInfo.getDeviceConnectKey(), 0, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd(), 0, null);
        }
    }


    @Override
    public void onRefresh() {

    }

    /**
     * Sets mHasUpgrade before starting the thread so the Version replies that follow take the
     * status path in updateUI instead of rebuilding the list.
     */
    private void checkChannelStatus() {
        this.mHasUpgrade = true;
        (new Thread(new Runnable() {
            public void run() {
                // Each pass sends one status request and sleeps one second; replies arrive
                // asynchronously through the receiver, and an interrupt is only logged before
                // polling continues.
                while (!isFinishing()) {
                    if (!mIsOverUpgrade) {
                        Log.i("GateWayFirmwareUpgrade", "updateUI: ----------： 固件更新中");
                        RemoteHelper.getGWOneKeyUpgradeStatus(mDeviceInfo.getDeviceConnectKey(), 0, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }else {
                        Log.i("GateWayFirmwareUpgrade", "updateUI: --------> 一键更新结束");
                        return;
                    }
                }
            }
        })).start();
    }

    private void updateUI(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.i("GateWayFirmwareUpgrade", "updateUI: ----------->" + msg);
            // Only replies containing "Version" are parsed as RemoteInfo JSON; other text is
            // checked against hasOptionState.
            if (msg.contains("Version")) {
                try {
                    mRemoteInfo = JAGson.getInstance().fromJson(msg, RemoteInfo.class);
                    if (mHasUpgrade) {
                        // While upgrading, a Version reply without "Status" is taken as the end:
                        // polling stops and mHasUpgrade clears.
                        if (!msg.contains("Status")) {
                            mIsOverUpgrade = true;
                            mHasUpgrade = false;
                        } else {
                            upStatueUI();
                        }
                    } else {
                        // Rebuilds the rows from scratch. With maxChannel 4: rows 0 to 2 are
                        // device, tip and title, channels 0 to 3 are rows 3 to 6, and row 7 is the
                        // gateway row, 8 rows in all.
                        mData.clear();
                        JA_FirmwareUpdateRecyclerAdapter.ItemInfo info = JA_FirmwareUpdateRecyclerAdapter.addItem(mDeviceInfo.getDeviceName(), JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Normal);
                        mData.add(info);
                        JA_FirmwareUpdateRecyclerAdapter.ItemInfo tipItem = JA_FirmwareUpdateRecyclerAdapter.addItemTipLine();
                        mData.add(tipItem);
                        JA_FirmwareUpdateRecyclerAdapter.ItemInfo channelTitleItem = JA_FirmwareUpdateRecyclerAdapter.addItem(mDeviceInfo.getDeviceName() + "、" + getSourceString(SrcStringManager.SRC_channel), JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Normal);
                        mData.add(channelTitleItem);
                        int maxChannel = mRemoteInfo.getIPCam().getChannelManager().getMaxChannel();
                        for (int channel = 0; channel < maxChannel; ++channel) {
                            // Channel names come from the camera list at the same index, so a list
                            // shorter than maxChannel throws and lands in the catch below.
                            String channelName = ((CameraInfo) mDeviceInfo.getCameraList().get(channel)).getName();
                            JA_FirmwareUpdateRecyclerAdapter.ItemInfo channelItem;
                            if (!((RemoteInfo.ChannelInfoClass) mRemoteInfo.getIPCam().getChannelInfo().get(channel)).isEnabled()) {
                                channelItem = JA_FirmwareUpdateRecyclerAdapter.addItem(channelName, JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.UnEnable);
                            } else {
                                channelItem = JA_FirmwareUpdateRecyclerAdapter.addItem(channelName, JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.EnableDismissChoose);
                            }
                            // Only the last channel row drops padding; the others keep it.
                            if (channel == maxChannel - 1) {
                                channelItem.setEnablePadding(false);
                            } else {
                                channelItem.setEnablePadding(true);
                            }
                            mData.add(channelItem);
                        }
                        // Trailing gateway row that upStatueUI updates for device index 65536 when
                        // row 0 is not chosen.
                        JA_FirmwareUpdateRecyclerAdapter.ItemInfo deviceItem = JA_FirmwareUpdateRecyclerAdapter.addItem(this.mDeviceInfo.getDeviceName(), JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.EnableDismissChoose);
                        mData.add(deviceItem);
                        mHandler.post(new Runnable() {
                            public void run() {
                                mAdapter.setData(mData);
                                mRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or list-building failure re-requests channel info, so each failing
                    // reply triggers another request.
                    getData();
                }
            } else if (hasOptionState(msg)) {
                isOperateUpgrade = true;
                runOnUiThread(new Runnable() {
                    public void run() {
                        mLoadingDialog.dismiss();
                    }
                });
                checkChannelStatus();
            }
        }
    }

    private void upStatueUI() {
        // A null status ends the whole upgrade through handleAllComplete.
        if (mRemoteInfo.getIPCam().getSystemOperation().getUpgradeStatus().getStatus() == null) {
            handleAllComplete();
        } else {
            String status = mRemoteInfo.getIPCam().getSystemOperation().getUpgradeStatus().getStatus();
            String error = mRemoteInfo.getIPCam().getSystemOperation().getUpgradeStatus().getError();
            int deviceIndex = mRemoteInfo.getIPCam().getSystemOperation().getUpgradeStatus().getDeviceIndex();
            int progress = mRemoteInfo.getIPCam().getSystemOperation().getUpgradeStatus().getProgress();
            // 65536 refers to the gateway itself rather than a channel
            if (deviceIndex == 65536) {
                // Gateway progress goes to row 0 if it was chosen, otherwise to the last row.
                if (((JA_FirmwareUpdateRecyclerAdapter.ItemInfo) mAdapter.getData().get(0)).isChoose()) {
                    handleSettingItemStatus((JA_FirmwareUpdateRecyclerAdapter.ItemInfo) mAdapter.getData().get(0), 0, status, error, progress);
                } else {
                    handleSettingItemStatus((JA_FirmwareUpdateRecyclerAdapter.ItemInfo) mAdapter.getData().get(mAdapter.getData().size() - 1), mAdapter.getData().size() - 1, status, error, progress);
                }
            } else {
                // With maxChannel 4 (8 rows), device index 2 updates row 5; an index outside 0 to
                // 3 matches no row and updates nothing.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    // Channel rows start at index 3, after the device row, tip line and channel
                    // title, so channel N is row N + 3; the last row is the gateway's own.
                    if (i >= 3 && i < mAdapter.getData().size() - 1 && deviceIndex + 3 == i) {
                        handleSettingItemStatus((JA_FirmwareUpdateRecyclerAdapter.ItemInfo) mAdapter.getData().get(i), i, status, error, progress);
                    }
                }
            }
        }
    }

    private void handleSettingItemStatus(JA_FirmwareUpdateRecyclerAdapter.ItemInfo info, int index, String status, String error, int progress) {
        // Only reached with a non-null status; an unlisted status leaves the row state unchanged
        // but still notifies the row and checks the error.
        switch (status) {
            case "completed":
                info.setItemState(JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);
                break;
            case "downloading_fireware":
                info.setItemState(JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Updating);
                info.setProgress(progress);
                break;
            case "not_init":
                // not_init counts as finished only right after a download or upgrade step;
                // otherwise the row is left as it is.
                if (mLastStatus.equals("downloading_fireware") || mLastStatus.equals("upgrading_device")) {
                    info.setItemState(JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);
                }
                break;
            case "upgrading_device":
                info.setItemState(JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Updating);
                info.setProgress(progress);
                break;
            case "error":
                // An error also marks the row Complete; the failure is shown through the error
                // toast below.
                info.setItemState(JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);
                break;
        }
        mLastStatus = status;
        // Row refresh and toast run through mHandler on the main looper.
        mHandler.post(new Runnable() {
            public void run() {
                mAdapter.notifyItemChanged(index);
                if (!TextUtils.isEmpty(error)) {
                    // An error equal to the last one shown is skipped, and mLastError is never
                    // cleared here, so each distinct error string toasts once per run of the same
                    // value.
                    if (error.equals(mLastError)) {
                        return;
                    }
                    mLastError = error;
                    // UPGRADE_ERROR_NONE (0) and unknown strings (-1) both fall to default and
                    // show nothing; upload error (2) breaks out to the upload-fail toast after the
                    // switch.
                    byte errorType = -1;
                    switch (error) {
                        case "UPGRADE_UPLOAD_ERROR":
                            errorType = 2;
                            break;
                        case "UPGRADE_DOWNLOAD_ERROR":
                            errorType = 3;
                            break;
                        case "UPGRADE_DEVICE_ERROR":
                            errorType = 5;
                            break;
                        case "UPGRADE_LOW_BATTERY":
                            errorType = 4;
                            break;
                        case "UPGRADE_ERROR_NONE":
                            errorType = 0;
                            break;
                    }
                    switch (errorType) {
                        default:
                            return;
                        case 5:
                            JAToast.show(JA_GateWayFirmwareUpgradeActivity.this, SrcStringManager.SRC_devicesetting_firmware_upgrade_device_fail);
                            return;
                        case 4:
                            JAToast.show(JA_GateWayFirmwareUpgradeActivity.this, SrcStringManager.SRC_devicesetting_firmware_upgrade_battery_low);
                            return;
                        case 3:
                            JAToast.show(JA_GateWayFirmwareUpgradeActivity.this, SrcStringManager.SRC_devicesetting_firmware_upgrade_load_fail);
                            return;
                        case 2:
                            break;
                    }
                    JAToast.show(JA_GateWayFirmwareUpgradeActivity.this, SrcStringManager.SRC_devicesetting_firmware_upgrade_upload_fail);
                }
            }
        });
    }


    private void handleAllComplete() {
        // Stops the polling thread and frees the upgrade button logic.
        mIsOverUpgrade = true;
        mHasUpgrade = false;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                // Row 2 (the title row) is skipped, and UnEnable rows are left untouched; every
                // other chosen row becomes Complete.
                if (i != 2) {
                    if (((JA_FirmwareUpdateRecyclerAdapter.ItemInfo) mAdapter.getData().get(i)).getItemState() == JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.UnEnable) {
                        continue;
                    }
                    if (((JA_FirmwareUpdateRecyclerAdapter.ItemInfo) mAdapter.getData().get(i)).isChoose()) {
                        if (((JA_FirmwareUpdateRecyclerAdapter.ItemInfo) this.mAdapter.getData().get(i)).isChoose()) {
                            ((JA_FirmwareUpdateRecyclerAdapter.ItemInfo) mAdapter.getData().get(i)).setItemState(JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);
                        }
                    }
                }
            }
            // Full refresh is posted to the main looper because several rows may have changed.
            this.mHandler.post(new Runnable() {
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    void onClickUpgrade(View view) {
        // Ignored while an upgrade is being polled.
        if (!mHasUpgrade)
            if (mAdapter.isAllUnChoose()) {
                JAToast.show(this, getSourceString(SrcStringManager.SRC_cloud_gw_upgrade));
            } else {
                String str = "";
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    // Rows 0 and 2 get setDismissChooseItem(true) whether or not they are chosen.
                    if (i == 0 || i == 2)
                        ((JA_FirmwareUpdateRecyclerAdapter.ItemInfo)mAdapter.getData().get(i)).setDismissChooseItem(true);
                    if (((JA_FirmwareUpdateRecyclerAdapter.ItemInfo)mAdapter.getData().get(i)).isChoose() && ((JA_FirmwareUpdateRecyclerAdapter.ItemInfo)mAdapter.getData().get(i)).getItemState() != JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.UnEnable) {
                        // str is overwritten for each chosen enabled row, so the highest such row
                        // decides it; the flag is false only when row 0 is the sole one. Example:
                        // rows 0 and 4 chosen gives the true variant from row 4.
                        str = (i == 0) ? SetDeviceProtocolUtil.getString(206, Boolean.valueOf(false), mDeviceInfo.getVerify(), "", "") : SetDeviceProtocolUtil.getString(206, Boolean.valueOf(true), mDeviceInfo.getVerify(), "", "");
                        if (i == 2)
                            ((JA_FirmwareUpdateRecyclerAdapter.ItemInfo) mAdapter.getData().get(i)).setContentDisMiss(true);
                        ((JA_FirmwareUpdateRecyclerAdapter.ItemInfo) mAdapter.getData().get(i)).setItemState(JA_FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Ready);
                    }
                }
                // One command goes out for all chosen rows; the dialog stays open until a reply
                // passes hasOptionState or the user leaves.
                JAConnector.sendDeviceData(mDeviceInfo.getDeviceConnectKey(), 0, str);
                if (!mLoadingDialog.isShowing())
                    mLoadingDialog.show();
                // The button is hidden and nothing in this class shows it again.
                mUpGradeTv.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
    }

    void onClickBack(View view) {
        // Result is set before finish so the caller receives it.
        setResult();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        finish();
    }

    private void setResult() {
        // RESULT_OK only after an upgrade was acknowledged; otherwise no result is set here.
        if (isOperateUpgrade) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // System back reports the same result as the title back button.
        setResult();
        super.onBackPressed();
    }

    private class UpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String key = bundle.getString("ja_key_remote_device");
                // Replies whose key is empty or belongs to another device are dropped; mDeviceInfo
                // must be non-null here.
                if (!TextUtils.isEmpty(key) && mDeviceInfo.getDeviceConnectKey().equals(key)) {
                    updateUI(bundle.getString("ja_key_remote_message"));
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                // Connection events are passed to handleNetworkReceiver with this activity as
                // context.
                handleNetworkReceiver(JA_GateWayFirmwareUpgradeActivity.this);
            }
        }
    }

}
