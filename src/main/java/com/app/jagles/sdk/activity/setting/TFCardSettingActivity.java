/*
 * Shows a device's memory card status, its free and total space and a format entry, and sends
 * format and repair commands to the device. Requests go out through RemoteHelper, and replies come
 * back as local broadcasts to TFCardReceive, which passes matching JSON to updateUI. A full status
 * reply rebuilds the three rows, while other replies that hasOptionState accepts start a polling
 * thread. That thread re-requests the status every few seconds until updateUI sees the card report
 * ok. It then flags the format as done and closes the loading dialog, whose dismiss listener stops
 * the thread, and the flag decides whether the screen returns RESULT_OK when left.
 */
package com.app.jagles.sdk.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.adapter.SettingItemRecyclerAdapter;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.dialog.LoadingDialog;
import com.app.jagles.sdk.dialog.device.AlertDialog;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.SettingUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class TFCardSettingActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AlertDialog.OnAlertDialogClickListener {

    /**
     * Intent extra holding the DeviceInfo whose card is shown. initData reads it, and every
     * request uses its connect key, user and password.
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info"; //传递设备信息 DeviceInfo 类型

    private static final String TAG = "TFCardSetting";

    /**
     * Handler message codes that hide or show the pull-to-refresh spinner on the main thread.
     */
    private static final int WHAT_SWI_HIDE = 0;

    private static final int WHAT_SWI_SHOW = 1;

    SwipeRefreshLayout mRefreshLayout;

    RecyclerView mRecyclerView;

    FrameLayout mBackFl;

    private List<SettingItemInfo> mData;

    private SettingItemRecyclerAdapter mAdapter;

    private AlertDialog mFormatDialog;

    private AlertDialog mRepairDialog;

    private DeviceInfo mDeviceInfo;

    private RemoteInfo mRemoteInfo;

    private LoadingDialog mLoadingDialog;

    private TFCardReceive mReceive;

    /**
     * Set by the polling thread once a format has been seen to finish, and read on leaving to
     * return RESULT_OK.
     */
    private volatile boolean isFormat;

    /**
     * Cleared when polling starts and set by updateUI when the card status is ok. The polling
     * thread ends when it sees it set.
     */
    private volatile boolean mIsFormatOver;

    /**
     * Created on the activity's thread, so its messages run there and may touch mRefreshLayout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
     * Last raw status parsed from a full reply. The polling thread reads it to detect a missing
     * card.
     */
    private volatile String mCurrentTFStatus = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_tfcard);
        ButterKnife.bind(this);

        initData();
        initView();
        // Requests the card info, and WHAT_SWI_SHOW shows the spinner until the first full reply
        // hides it in updateUI.
        getTFData();
        mHandler.sendEmptyMessage(WHAT_SWI_SHOW);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Interrupting ends the polling loop at its next check or sleep, so it stops posting to a
        // destroyed activity.
        if (mQueryThread != null) {
            mQueryThread.interrupt();
            mQueryThread = null;
        }

        if (mReceive != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceive);
        }
        super.onDestroy();
    }

    private void initData() {
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_INFO);

        mReceive = new TFCardReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ja_result_remote_data");
        intentFilter.addAction("ja_result_connect");
        // The receiver is registered only for these two actions and is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceive, intentFilter);

        mData = new ArrayList<>();
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage));

        // Hides the right-hand title frame, which is bound into the field named mBackFl.
        mBackFl.setVisibility(View.GONE);

        mLoadingDialog = new LoadingDialog(this);
        // Any dismissal of the loading dialog stops polling and clears mQueryThread, so
        // checkTFCardStatus can later start a fresh thread. This covers formatFinish, the
        // missing-card timeout and a repair reply.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != mQueryThread) {
                    mQueryThread.interrupt();
                    mQueryThread = null;
                }
            }
        });

        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                // Padding follows each row's own flag, so mData must match what the adapter shows.
                // updateUI swaps both together.
                return mData.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));
        mRecyclerView.setAdapter(mAdapter);

        // The swipe gesture is disabled, and the layout serves only as a spinner driven by the
        // handler.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    void onClickBack(View view) {
        setResult();
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }

    /**
     * 结果返回
     */
    private void setResult() {
        // RESULT_OK is set only after a completed format. Otherwise the default result stays.
        if (isFormat) {
            this.setResult(RESULT_OK);
        }
    }

    private void getTFData() {
        // Passes channel 0 and an empty string with the device credentials. The reply arrives
        // later through TFCardReceive, not as a return value.
        RemoteHelper.getTFCardInfo(mDeviceInfo.getDeviceConnectKey(), 0, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
    }


    /**
     * Counts re-requests after failed parses. Only onRefresh resets it, so once it reaches three
     * every further parse error goes straight to the exception toast.
     */
    private int mRetryCount = 0;

    private void updateUI(String json) {
        // Empty or null replies are ignored.
        if (TextUtils.isEmpty(json)) return;

        Log.i(TAG, "updateUI: -------->" + json);

        // A reply containing Version is treated as a full status document. Anything else is
        // handled as the answer to a format or repair command.
        if (json.contains("Version")) {
            try {
                mRemoteInfo = JAGson.getInstance().fromJson(json, RemoteInfo.class);

                // Built in a new list that replaces mData only once complete, so a reply that fails
                // half way leaves the rows the item decoration reads unchanged.
                final List<SettingItemInfo> newData = new ArrayList<>();
                SettingItemInfo itemInfo;
                // The raw status is saved in mCurrentTFStatus for the polling thread before it is
                // turned into display text.
                String value = SettingUtil.getTFStateValue(this, mCurrentTFStatus = mRemoteInfo.getIPCam().getTfcardManager().getStatus());
                itemInfo = SettingItemRecyclerAdapter.addItem(2
                        , getSourceString(SrcStringManager.SRC_tfCard_status)
                        , value);
                // The status text gets the alert colour when it maps to the exception or no-card
                // text.
                if (value.equals(getSourceString(SrcStringManager.SRC_tfCard_exception))
                        || value.equals(getSourceString(SrcStringManager.SRC_tfCard_nothing))) {
                    itemInfo.setContentColor(R.color.src_c23);
                }
                itemInfo.setNextIcon(false);
                itemInfo.setEnablePadding(true);
                newData.add(itemInfo);

                String countStr = "";
                // The space figures are filled in only when the status is ok, and ok is also the
                // signal the polling thread waits for after a format. Any other state leaves the
                // row blank.
                if (mRemoteInfo.getIPCam().getTfcardManager().getStatus().equals("ok")) {
                    mIsFormatOver = true;
                    countStr = getTotalOrLeave(mRemoteInfo.getIPCam().getTfcardManager().getTotalSpacesize(),
                            mRemoteInfo.getIPCam().getTfcardManager().getLeaveSpacesize());
                }
                itemInfo = SettingItemRecyclerAdapter.addItem(2
                        , getSourceString(SrcStringManager.SRC_tfCard_available_space) + "/" + getSourceString(SrcStringManager.SRC_tfCard_total_capacity)
                        , countStr);
                itemInfo.setNextIcon(false);
                itemInfo.setEnablePadding(true);
                newData.add(itemInfo);

                itemInfo = SettingItemRecyclerAdapter.addItem(2
                        , getSourceString(SrcStringManager.SRC_format)
                        , getSourceString(SrcStringManager.SRC_tfCard_format_alert));
                itemInfo.setNextIcon(true);
                itemInfo.setEnablePadding(true);
                newData.add(itemInfo);

                // The rows are installed through the handler, so the list and mData change
                // together on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                        mData = newData;
                        mAdapter.setItemData(mData);

                        // The first full reply after a repair request closes the loading dialog,
                        // and its dismiss listener also stops any polling.
                        if (mRepairing) {
                            mRepairing = false;
                            if (mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }

                        //异常后提示用户进行一键修复
                        if ("abnormal".equals(mRemoteInfo.getIPCam().getTfcardManager().getStatus())) {
                            showRepairTFCardDialog();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Failed parses trigger up to three re-requests. For example, with mRetryCount at
                // 2 one more request is sent and the count becomes 3, and the next failure hides
                // the spinner and shows the exception toast.
                if (mRetryCount < 3) {
                    mRetryCount++;
                    getTFData();
                } else {
                    mHandler.sendEmptyMessage(WHAT_SWI_HIDE);
                    Toast.makeText(this, getSourceString(SrcStringManager.SRC_tfCard_exception), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A command reply starts polling only when hasOptionState accepts it.
            if (hasOptionState(json)) {
                checkTFCardStatus();
            }
        }
    }

    @Override
    public void onItemClick(View itemView, SettingItemInfo info, final int position) {
        // Only the format row reacts, and rows are matched by their title text.
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_format))) {
            // Nothing happens before the first full reply or when the status is empty.
            if (mRemoteInfo == null) return;
            String status = mRemoteInfo.getIPCam().getTfcardManager().getStatus();
            if (TextUtils.isEmpty(status)) {
                return;
            }

            // While the device is formatting, a toast repeats the state instead of offering
            // another format.
            if ("formatting".equals(status)) {
                Toast.makeText(this, SettingUtil.getTFStateValue(this, status), Toast.LENGTH_SHORT).show();
            } else {
                showTFCardDialog();
            }
        }

    }

    @Override
    public void onRefresh() {
        // A manual refresh restores all three retries.
        mRetryCount = 0;
        getTFData();
    }

    /**
     * Set when a repair command is sent and cleared by the next full reply, which then closes the
     * loading dialog.
     */
    private boolean mRepairing;

    /**
     * 展示修复 TF 卡的窗口
     */
    private void showRepairTFCardDialog() {
        // The dialog is created once and reused. show runs before the texts are set, and the
        // confirm listener is replaced on each call.
        if (mRepairDialog == null) {
            mRepairDialog = new AlertDialog(this);
        }
        mRepairDialog.show();
        mRepairDialog.titleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
        mRepairDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_tf_abnormal_prompt));
        mRepairDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
        mRepairDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
        mRepairDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteHelper.setTFCardRepair(mDeviceInfo.getDeviceConnectKey(), 0, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
                mRepairing = true;
                mRepairDialog.dismiss();
                mLoadingDialog.show();
            }
        });
    }

    private void showTFCardDialog() {
        // The click listener is attached only when the dialog is first created, and it routes the
        // buttons to onAlertDialogClick.
        if (mFormatDialog == null) {
            mFormatDialog = new AlertDialog(this);
            mFormatDialog.setOnAlertDialogClickListener(this);
        }
        mFormatDialog.show();
        mFormatDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_tfCard_format_alert_tips));
        mFormatDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
        mFormatDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
        mFormatDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
    }

    @Override
    public void onAlertDialogClick(View view) {
        int viewId = view.getId();
        // Only the confirm button starts the format, and the loading dialog stays up until polling
        // ends.
        if (viewId == R.id.dialog_confirm_btn) {
            mFormatDialog.dismiss();
            mLoadingDialog.show();
            setFormat();
        }
    }

    /**
     * 设置格式化 TF 卡
     */
    private void setFormat() {
        RemoteHelper.setTFCardFormat(mDeviceInfo.getDeviceConnectKey(), 0, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
    }

    private Thread mQueryThread = null;

    /**
     * Polling starts only when no thread is held. The loading dialog's dismiss listener or
     * onDestroy clears that reference.
     */
    private void checkTFCardStatus() {
        mIsFormatOver = false;
        if (mQueryThread == null) {
            mQueryThread = new Thread() {
                @Override
                public void run() {
                    long timeStart, timeEnd, nowTime;
                    nowTime = timeStart = timeEnd = System.currentTimeMillis();
                    // Loops in one-second steps, with nowTime fixing the start. For example, if
                    // the status reads no_tfcard, then about 11 s after the start the loop
                    // dismisses the dialog with a format-failure toast and ends.
                    while (!isInterrupted()) {
                        timeStart = System.currentTimeMillis();
                        if (mCurrentTFStatus != null) {
                            if (mCurrentTFStatus.equals("no_tfcard")) {
                                if (timeStart - nowTime > 10000) {
                                    TFCardSettingActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLoadingDialog.dismiss();
                                            Toast.makeText(TFCardSettingActivity.this,
                                                    getSourceString(SrcStringManager.SRC_tfCard_format_fail),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                        // Acts about every 6 s, the first check past 5000 ms given 1 s sleeps. It
                        // finishes if updateUI has reported ok since polling began, and otherwise
                        // sends another status request.
                        if (timeStart - timeEnd > 5000) {
                            if (mIsFormatOver) {
                                isFormat = true;
                                formatFinish();
                                return;
                            }
                            getTFData();
                            timeEnd = timeStart;
                        }
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            Log.d(TAG, "run: Interrupted");
                            return;
                        }
                    }
                    Log.d(TAG, "run: Interrupted");
                }
            };
            mQueryThread.start();
        }
    }

    /**
     * Posts to the UI thread because the polling thread calls it. The dismissal also stops polling
     * through the dismiss listener.
     */
    public void formatFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 格式化存储大小单位
     */
    private String getTotalOrLeave(String total, String leave) {
        // Both values are parsed as long, so a non-numeric or empty string throws
        // NumberFormatException, which updateUI's catch turns into a retry.
        long totalLong = Long.parseLong(total);
        long letLong = Long.parseLong(leave);

        DecimalFormat df = new DecimalFormat("#.##");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        // Divides by 1024 and keeps up to two decimals, with a dot separator in every locale. For
        // example, total 15000 and leave 10240 give "10G/14.65G".
        String formatTotal = df.format(totalLong / (1024f));
        String formatLeave = df.format(letLong / (1024f));

        Log.i(TAG, "getTotalOrLeave: -------->" + formatTotal + "----->" + formatLeave);

        return formatLeave + "G" + "/" + formatTotal + "G";
    }

    /**
     * Acts only on broadcasts for this device. A remote-data reply is passed on when the connect
     * key contains the broadcast key.
     */
    private class TFCardReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String key = extras.getString("ja_key_remote_device");
                if (!TextUtils.isEmpty(key)) {
                    // contains already accepts a key equal to the connect key, as well as any key
                    // found inside it.
                    if (mDeviceInfo.getDeviceConnectKey().contains(key) ||
                            mDeviceInfo.getDeviceConnectKey().equals(key)) {
                        String json = extras.getString("ja_key_remote_message");
                        updateUI(json);
                    }
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                String key = extras.getString("ja_key_connect_message");
                if (!TextUtils.isEmpty(key)) {
                    if (mDeviceInfo.getDeviceConnectKey().equals(key)) {
                        extras.getInt("ja_key_connect_state");
                    }
                }
            } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                handleNetworkReceiver(TFCardSettingActivity.this);
            }
        }
    }

}
