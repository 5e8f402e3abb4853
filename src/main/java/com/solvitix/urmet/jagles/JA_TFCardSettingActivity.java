/*
 * Shows a device's memory-card state as a three-row settings list and lets the user format or
 * repair the card. onCreate registers a local broadcast receiver and sends a card-info request.
 * Each remote-data broadcast for this device goes to updateUI. Replies containing "Version" become
 * list rows; other replies that hasOptionState accepts start a background polling thread. That
 * thread re-requests card info about every five seconds and stops once an "ok" reply has set
 * mIsFormatOver, when the loading dialog is dismissed, or after ten seconds while the card reads
 * as absent. mCurrentTFStatus, mIsFormatOver and isFormat are shared between the main thread and
 * that thread, so they are volatile.
 */
package com.solvitix.urmet.jagles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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

import com.app.jagles.R;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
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

/**
 * The activity is its own list-item click, pull-to-refresh and alert-dialog listener, so those
 * callbacks arrive on the methods below.
 */
public class JA_TFCardSettingActivity extends BaseSettingActivity implements JA_SettingItemRecyclerAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AlertDialog.OnAlertDialogClickListener {

    private static final String TAG = "TFCardSetting";
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;
    FrameLayout mBackFl;

    /**
     * Key of the Serializable DeviceInfo extra read in initData; the launching intent must supply
     * it, or getTFData fails with a NullPointerException on the first request.
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info";

    private DeviceInfo mDeviceInfo;
    private RemoteInfo mRemoteInfo;
    private List<SettingItemInfo> mData;
    private JA_SettingItemRecyclerAdapter mAdapter;

    private static final int WHAT_SWI_HIDE = 0;
    private static final int WHAT_SWI_SHOW = 1;

    private AlertDialog mFormatDialog;
    /**
     * Set true only by the polling thread after a format completes; setResult reads it when the
     * user leaves the screen.
     */
    private volatile boolean isFormat;

    private LoadingDialog mLoadingDialog;

    private TFCardReceive mReceive;

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so these
     * messages toggle the refresh indicator on that thread.
     */
    private Handler mHandler = new Handler(){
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_tfcard);
        setupSubviews();
        initData();
        initView();
        // initData must run first, so mDeviceInfo is set and the receiver is listening before the
        // request goes out.
        getTFData();
        // The spinner shows until a parsed reply or the final failed retry hides it.
        mHandler.sendEmptyMessage(WHAT_SWI_SHOW);
    }

    void setupSubviews() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mBackFl = (FrameLayout) findViewById(R.id.common_title_right_fl);
        View backFl = findViewById(R.id.common_title_back_fl);
        backFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBack(view);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * At most one polling thread exists at a time; null means none is running, and both the
     * loading-dialog dismiss listener and onDestroy interrupt it and clear this field.
     */
    private Thread mQueryThread = null;
    @Override
    protected void onDestroy() {
        if(mQueryThread != null) {
            mQueryThread.interrupt();
            mQueryThread = null;
        }
        if(mReceive != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceive);
        }
        super.onDestroy();
    }

    private void initData() {
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_INFO);
        mReceive = new TFCardReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_remote_data");
        filter.addAction("ja_result_connect");
        // Only these two actions are registered, so the receiver's connectivity branch is reached
        // only if another matching intent is delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceive, filter);

        mData = new ArrayList<>();
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage));
        mBackFl.setVisibility(View.GONE);
        mLoadingDialog = new LoadingDialog(this);
        // Any dismissal of the loading dialog, whether by code such as formatFinish or by the
        // user, also stops the polling thread.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(mQueryThread != null) {
                    mQueryThread.interrupt();
                    mQueryThread = null;
                }
            }
        });
        mAdapter = new JA_SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                // Reads mData by adapter position, so mData must always be the same list handed to
                // the adapter; the posted runnable in updateUI swaps both together.
                return mData.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));
        mRecyclerView.setAdapter(mAdapter);
        // Swipe gestures are disabled; the indicator changes only through mHandler and updateUI.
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
     * Sets RESULT_OK only after a completed format; otherwise no result is set here and the
     * activity keeps its default result.
     */
    private void setResult(){
        if(isFormat){
            setResult(RESULT_OK);
        }
    }

    private void getTFData(){
        // The return value is unused; the outcome is handled only when a ja_result_remote_data
        // broadcast for this device reaches updateUI.
        RemoteHelper.getTFCardInfo(mDeviceInfo.getDeviceConnectKey(),0,"",mDeviceInfo.getDeviceUser(),mDeviceInfo.getDevicePwd());
    }

    /**
     * Counts re-requests after unparsable info replies; onRefresh resets it to zero.
     */
    private int mRetryCount = 0;
    private void updateUI(String json){
        if(TextUtils.isEmpty(json)){
            return;
        }
        Log.i(TAG, "updateUI: -------->" + json);
        // A reply containing "Version" is treated as a full card-info reply; every other reply can
        // only start polling.
        if(json.contains("Version")){
            try {
                mRemoteInfo = JAGson.getInstance().fromJson(json, RemoteInfo.class);
                final List<SettingItemInfo> newData = new ArrayList<>();
                // The assignment inside the argument also stores the raw status in
                // mCurrentTFStatus, which the polling thread reads for its ten-second limit.
                String value = SettingUtil.getTFStateValue(this, mCurrentTFStatus = mRemoteInfo.getIPCam().getTfcardManager().getStatus());
                SettingItemInfo itemInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_tfCard_status),value);
                // Rows reading as an exception or as no card get the src_c23 text colour.
                if(value.equals(getSourceString(SrcStringManager.SRC_tfCard_exception)) || value.equals(getSourceString(SrcStringManager.SRC_tfCard_nothing))){
                    itemInfo.setContentColor(R.color.src_c23);
                }
                itemInfo.setNextIcon(false);
                itemInfo.setEnablePadding(true);
                newData.add(itemInfo);
                String total = "";
                // Space figures appear only when the status is "ok", and that same reply sets
                // mIsFormatOver, which the polling thread takes as a finished format.
                if (mRemoteInfo.getIPCam().getTfcardManager().getStatus().equals("ok")) {
                    mIsFormatOver = true;
                    total = getTotalOrLeave(mRemoteInfo.getIPCam().getTfcardManager().getTotalSpacesize(), mRemoteInfo.getIPCam().getTfcardManager().getLeaveSpacesize());
                }
                SettingItemInfo spaceItemInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_tfCard_available_space)+"/"+getSourceString(SrcStringManager.SRC_tfCard_total_capacity), total);
                spaceItemInfo.setNextIcon(false);
                spaceItemInfo.setEnablePadding(true);
                newData.add(spaceItemInfo);

                SettingItemInfo formatItemInfo = JA_SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_format), getSourceString(SrcStringManager.SRC_tfCard_format_alert));
                formatItemInfo.setNextIcon(true);
                formatItemInfo.setEnablePadding(true);
                newData.add(formatItemInfo);

                // The list swap, adapter update and any dialog changes run together in one
                // runnable posted to mHandler, so the item decoration never sees a list the
                // adapter lacks.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                        mData = newData;
                        mAdapter.setItemData(mData);
                        // A repair request set mRepairing; the next parsed reply ends the repair
                        // wait by clearing the flag and closing the loading dialog.
                        if(mRepairing){
                            mRepairing = false;
                            if(mLoadingDialog.isShowing()){
                                mLoadingDialog.dismiss();
                            }
                        }
                        // An "abnormal" status opens the repair prompt again on every reply that
                        // reports it.
                        if("abnormal".equals(mRemoteInfo.getIPCam().getTfcardManager().getStatus())){
                            showRepairTFCardDialog();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, for example a null status or a non-numeric size from
                // Long.parseLong in getTotalOrLeave, triggers a re-request; after three retries
                // the spinner is hidden and an error toast is shown.
                if(mRetryCount < 3){
                    mRetryCount++;
                    getTFData();
                } else {
                    mHandler.sendEmptyMessage(WHAT_SWI_HIDE);
                    Toast.makeText(this, getSourceString(SrcStringManager.SRC_tfCard_exception), Toast.LENGTH_SHORT).show();
                }

            }
        }else if(hasOptionState(json)){
            checkTFCardStatus();
        }
    }

    @Override
    public void onItemClick(View view, SettingItemInfo itemInfo, int position) {
        // Items are matched by their displayed title, so only the format row reacts to a click.
        if (itemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_format))) {
            if(mRemoteInfo == null){
                return;
            }
            String status = mRemoteInfo.getIPCam().getTfcardManager().getStatus();
            if(TextUtils.isEmpty(status)){
                return;
            }
            // While the card is already formatting, the user sees the status text instead of a
            // second format prompt.
            if("formatting".equals(status)){
                Toast.makeText(this, SettingUtil.getTFStateValue(this,status), Toast.LENGTH_SHORT).show();
            }else{
                showTFCardDialog();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the counter gives a manual refresh a fresh set of three retries.
        mRetryCount = 0;
        getTFData();
    }

    private AlertDialog mRepairDialog;
    /**
     * Marks that a repair request was sent, so updateUI knows to close the loading dialog on the
     * next parsed reply.
     */
    private boolean mRepairing;
    private void showRepairTFCardDialog(){
        if(mRepairDialog == null){
            mRepairDialog = new AlertDialog(this);
        }
        mRepairDialog.show();
        mRepairDialog.titleTv.setText(SrcStringManager.SRC_cloud_tips_cozy);
        mRepairDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_tf_abnormal_prompt));
        mRepairDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
        mRepairDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
        // The confirm listener is replaced on each call, so a reused dialog always sends exactly
        // one repair request per click.
        mRepairDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteHelper.setTFCardRepair(mDeviceInfo.getDeviceConnectKey(),0,"",mDeviceInfo.getDeviceUser(),mDeviceInfo.getDevicePwd());
                mRepairing = true;
                mRepairDialog.dismiss();
                mLoadingDialog.show();
            }
        });
    }

    private void showTFCardDialog() {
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
        // Only the confirm button acts; any other button just leaves the format dialog to its own
        // handling.
        if (view.getId() == com.app.jagles.R.id.dialog_confirm_btn) {
            mFormatDialog.dismiss();
            mLoadingDialog.show();
            // Only the loading dialog is shown here; polling begins when the device's reply passes
            // hasOptionState in updateUI.
            setFormat();
        }
    }

    private class TFCardReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String deviceId = bundle.getString("ja_key_remote_device");
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }
                // Accepts the message when this device's connect key contains the reported id,
                // which also covers an exact match.
                if (mDeviceInfo.getDeviceConnectKey().contains(deviceId)
                        || mDeviceInfo.getDeviceConnectKey().equals(deviceId)) {
                    updateUI(bundle.getString("ja_key_remote_message"));
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                String deviceId = bundle.getString("ja_key_connect_message");
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }
                if (mDeviceInfo.getDeviceConnectKey().equals(deviceId)) {
                    bundle.getInt("ja_key_connect_state");
                }
            }else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleNetworkReceiver(JA_TFCardSettingActivity.this);
            }
        }
    }

    private void setFormat(){
        RemoteHelper.setTFCardFormat(mDeviceInfo.getDeviceConnectKey(),0,"",mDeviceInfo.getDeviceUser(),mDeviceInfo.getDevicePwd());
    }

    private volatile String mCurrentTFStatus = null;
    private volatile boolean mIsFormatOver;

    private void checkTFCardStatus(){
        // The flag is cleared before the early return, so even an already-running poll waits for a
        // fresh "ok" reply before it counts the format as finished.
        mIsFormatOver = false;
        if(mQueryThread != null){
            return;
        }
        mQueryThread = new Thread() {
            @Override
            public void run() {
                long initTime = System.currentTimeMillis();
                long lastTime = initTime;
                while (true) {
                    if (isInterrupted()) {
                        Log.d(TAG, "run: Interrupted");
                        break;
                    }
                    long endTime = System.currentTimeMillis();
                    // The ten-second limit applies only while the last parsed status is
                    // "no_tfcard"; for any other status the loop runs until "ok" arrives or it is
                    // interrupted.
                    if(mCurrentTFStatus != null && mCurrentTFStatus.equals("no_tfcard")){
                        //最多检测10s
                        if (endTime - initTime > 10 * 1000) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingDialog.dismiss();
                                    Toast.makeText(JA_TFCardSettingActivity.this, getSourceString(SrcStringManager.SRC_tfCard_format_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        }
                    }

                    // Poll the card state every 5s until formatting is reported as finished
                    if (endTime - lastTime > 5 * 1000) {
                        // The check comes before the re-request, so an "ok" reply that arrived
                        // during the last interval ends polling at the next tick. With one-second
                        // sleeps, a tick happens once more than 5000 ms have passed, roughly every
                        // five to six seconds.
                        if (mIsFormatOver) {
                            isFormat = true;
                            // Dismissing the loading dialog also fires its dismiss listener, which
                            // interrupts this thread and clears mQueryThread.
                            formatFinish();
                            break;
                        }
                        getTFData();
                        lastTime = endTime;
                    }

                    try {
                        // An interrupt during the sleep ends the loop through the catch below; one
                        // between sleeps is caught by the isInterrupted check.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "run: Interrupted");
                        break;
                    }
                }
            }
        };
        mQueryThread.start();
    }

    public void formatFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Both sizes are divided by 1024 and labelled G, available space first. Example: total "30720"
     * and leave "15000" give 30 and 14.6484375, printed as "14.65G/30G".
     */
    private String getTotalOrLeave(String total, String leave) {
        long totalS = Long.parseLong(total);
        long leaveS = Long.parseLong(leave);

        // "#.##" drops trailing zeros and keeps at most two decimals; the explicit '.' separator
        // keeps locales that use a comma from printing "14,65".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        String totalGb = decimalFormat.format(totalS / 1024f);
        String leaveGb = decimalFormat.format(leaveS / 1024f);
        Log.i(TAG, "getTotalOrLeave: -------->" + totalGb+"----->"+leaveGb);
        return leaveGb+"G/"+totalGb+"G";
    }
}
