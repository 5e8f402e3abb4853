/*
 * Lets the user list the recordings a device holds for one day on one channel, tick some of them
 * and download each tick as an MP4 file into the cache folder. onCreate reads the device, channel
 * and search window from the Intent, registers the receivers and starts a record search.
 * mSearchRecordTimeAbs collects the returned segments into mData, which the adapter shows. A
 * download takes mBackupList one item at a time: downloadRecord starts the head item, and a
 * BACKUP_STATUS connect broadcast or the 30 s silence timeout calls downloadNext. downloadNext
 * drops that item and, after one second, starts the next one.
 */
package com.solvitix.urmet.jagles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.connect.listener.searchBackTime.SearchRecordTimeAbs;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.networkCallback.OnVideoBackupListener;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.VideoBackupItemDecoration;
import com.app.jagles.sdk.dialog.CommonTipDialog;
import com.app.jagles.sdk.dialog.LoadingDialog;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.VideoBackupInfo;
import com.app.jagles.sdk.utils.FileUtil;
import com.app.jagles.sdk.utils.FileUtils;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.utils.NetworkUtil;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class JA_VideoRecordSearchActivity extends BaseActivity {
    private final String TAG = "VideoRecordSearch";

    /**
     * Connect state that reports a finished backup step; mReceiver treats it apart from other
     * states and moves on to the next queued item.
     */
    private final int BACKUP_STATUS = 1014;
    /**
     * Message code for the search timeout; initData posts it 15 seconds after the search starts.
     */
    private final int SEARCH_TIMEOUT = 16;
    /**
     * Message code for the download silence timeout; mBackupCallback re-posts it with every
     * progress report.
     */
    private final int DOWNLOAD_TIMEOUT = 32;

    private JA_VideoRecordRecyclerAdapter mAdapter;
    private DeviceInfo mDeviceInfo;
    private int mCurrentChannel;
    FrameLayout backFl;
    FrameLayout leftFl;
    TextView leftTv;
    FrameLayout rightFl;
    TextView rightTv;
    TextView statusTv;
    JARecyclerView mJARecyclerView;
    LinearLayout mPrompt;
    TextView mEmptyTv;
    /**
     * Shared with the adapter: after a search ends it holds one header item (layout type 11) at
     * index 0, then segment items (layout type 10) sorted by end time, newest first.
     */
    private List<VideoBackupInfo> mData = new ArrayList<>();
    CardView mBottomCard;
    ImageView downloadIv;
    TextView downloadTv;
    private LoadingDialog mLoadingDialog;
    private Handler mMainHandler;
    private String mCachePath;
    private long mSearchStartTime;
    private long mSearchEndTime;
    private int mTimeZone;
    private int mDaylightOfTime;
    private String mConnectKey;
    public static final String SEARCH_CHANNEL = "search_channel";

    public static final String DEVICE_TIMEZONE = "device_time_zone";
    public static final String DEVICE_DAYLIGHTOFTIME = "device_DaylightOfTime";

    public static final String SEARCH_START_TIME = "search_start_time";
    public static final String SEARCH_END_TIME = "search_end_time";
    public static final String SEARCH_START_YEAR = "search_start_year";
    public static final String SEARCH_START_MONTH = "search_start_month";
    public static final String SEARCH_START_DAY = "search_start_day";

    /**
     * Ends the wait for search results. If no segment has arrived it shows the empty prompt and a
     * toast. It dismisses the loading dialog whether or not results arrived.
     */
    final Handler mTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEARCH_TIMEOUT) {
                if (mData == null || mData.size() == 0) {
                    showEmpty(true);
                    JAToast.show(JA_VideoRecordSearchActivity.this, getSourceString(SrcStringManager.SRC_meDevice_playback_no_video_thisDay));
                }
                mLoadingDialog.dismiss();
            }
        }
    };
    /**
     * Items the user selected, in download order. downloadRecord always works on index 0 and
     * downloadNext removes it, so the head is the item being downloaded.
     */
    private List<VideoBackupInfo> mBackupList = new ArrayList<>();

    /**
     * Adds or removes the item at the clicked position, depending on the item's selected flag when
     * the click is delivered.
     */
    final JA_VideoRecordRecyclerAdapter.OnItemClickListener mItemClickListener = new JA_VideoRecordRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, VideoBackupInfo videoBackupInfo, int position) {
            if (videoBackupInfo.isSelected()) {
                addBackupList(mData.get(position));
            } else {
                removeBackupList(mData.get(position));
            }
        }
    };
    private JA_DownloadingVideoDialog mDownloadingDialog;
    private CommonTipDialog mCompelteDialog;
    private String dir;
    private JA_CancelTipDialog mCancelDialog;
    /**
     * Last progress sent to the dialog; each download resets it to -1, so that the first report,
     * even a 0, is always shown.
     */
    private int mProgress = -1;
    private String mUtcTime = "";
    /**
     * Starts at -1 and becomes 6 when the search starts. Connect broadcasts then update it, and it
     * becomes 12 when the network drops. Only the value 0 makes downloadRecord refuse to start.
     */
    private int mConnectState = -1;
    private JA_RestartDownloadDialog mRestartDialog;
    /**
     * Set when the user confirms cancel. It stops the BACKUP_STATUS broadcast and the delayed
     * runnable in downloadNext from starting more downloads. Each downloadRecord call clears it
     * again.
     */
    private boolean mIsClickCancel;

    /**
     * Fires when no progress has arrived for DOWNLOAD_TIMEOUT_DURATION. If items remain it calls
     * downloadNext, which drops the stalled head item and moves on. Otherwise it only stops the
     * backup on the device.
     */
    final Handler mDownloadTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DOWNLOAD_TIMEOUT) {
                Log.d(TAG, "DownloadTimeoutHandler-->Timeout");
                if (mBackupList.size() > 0) {
                    downloadNext();
                } else {
                    justStopDownload();
                }
            }
        }
    };

    private static final int DOWNLOAD_TIMEOUT_DURATION = 30 * 1000;

    /**
     * Reacts only when connectivity is lost: it marks the state as 12 and aborts any download with
     * a toast. When the network comes back it does nothing.
     */
    final BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "network change");
            if (!NetworkUtil.isNetworkConnected(JA_VideoRecordSearchActivity.this)) {
                mConnectState = 12;
                failToConnected(true);
            }
        }
    };
    /**
     * Set by the first callback that carries end == 1; every later callback is ignored, so the
     * header is not added twice and the list is not sorted twice.
     */
    private boolean mSearchEnd = false;

    final SearchRecordTimeAbs mSearchRecordTimeAbs = new SearchRecordTimeAbs() {

        @Override
        public void onSearchRecordTimeCallBack(int startTime, int endTime, int recType, int index, int end) {

            Log.i(TAG, "startTime：" + startTime + " endTime：" + endTime + " recType：" + recType + " index：" + index + " end：" + end + "\t searchStartTime:" + mSearchStartTime);
            if (mSearchEnd) {
                return;
            }
            if (end == 1) {
                mSearchEnd = true;
                mLoadingDialog.dismiss();
                // With no segments, the empty prompt is posted and the adapter is left untouched.
                if (mData.size() == 0) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showEmpty(true);
                            JAToast.show(JA_VideoRecordSearchActivity.this, getSourceString(SrcStringManager.SRC_meDevice_playback_no_video_thisDay));
                        }
                    });
                    return;
                }
                Collections.sort(mData, new Comparator<VideoBackupInfo>() {
                    @Override
                    public int compare(VideoBackupInfo o1, VideoBackupInfo o2) {
                        // Reversed arguments give a descending order: a segment ending at 5000
                        // comes before one ending at 3000.
                        return Long.compare(o2.getEndTime(), o1.getEndTime());
                    }
                });
                VideoBackupInfo videoBackupInfo = new VideoBackupInfo();
                videoBackupInfo.setLayoutType(11);
                videoBackupInfo.setTitle(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_selectVideo));
                mData.add(0, videoBackupInfo);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showEmpty(false);
                        mAdapter.setItemData(mData);
                    }
                });
            } else {
                int resultStartTime = startTime;
                int resultEndTime = endTime;

                // Clamp the segment to the search window. The stored bounds stay in the frame of
                // the segment's own times, so a clamped start never passes the segment's end. For
                // other device types, resultStartTime is replaced further down by the clamped
                // startTime.
                if (startTime < mSearchStartTime && endTime > mSearchStartTime) {
                    startTime = (int) mSearchStartTime;
                    resultStartTime = startTime;
                }
                if (startTime <= mSearchEndTime && endTime >= mSearchEndTime) {
                    endTime = (int) mSearchEndTime;
                    resultEndTime = endTime;
                }

                // diff is used only in the log line below.
                long diff = offsetTimeZone() / 1000;

                Log.d(TAG, "result start time:" + startTime + "result end time:" + endTime + " filter start time: " + (mSearchStartTime + diff) + " filter end time:" + (mSearchEndTime + diff));

                // Shifts both ends forward by the daylight offset in seconds. For example,
                // mDaylightOfTime 60 gives 3 600 000 ms, so 3600 seconds are added. The window
                // check below then compares the shifted times.
                if (mDaylightOfTime > 0) {
                    startTime += daylightOfTime() / 1000;
                    endTime += daylightOfTime() / 1000;
                }

                // Keeps a segment only if its end is after its start and falls inside
                // (mSearchStartTime, mSearchEndTime]. With a window of 1000–2000, a segment of
                // 1500–2100 was already clamped to end at 2000 and is kept. A segment of 2100–2500
                // lies wholly after the window and is dropped.
                if (endTime > startTime && endTime > mSearchStartTime && endTime <= mSearchEndTime) {
                    if (startTime < mSearchStartTime) {
                        startTime = (int) mSearchStartTime;
                    }
                    VideoBackupInfo videoBackupInfo = new VideoBackupInfo();
                    // Non-NVR devices store the shifted, re-clamped times. NVRs keep the times
                    // clamped before the daylight shift. Either way the daylight seconds are taken
                    // off again below, so with no daylight offset both give the same numbers.
                    if (mDeviceInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR) {
                        resultStartTime = startTime;
                        resultEndTime = endTime;
                    }
                    // The timezone times are what StartVideobak later receives. The plain start
                    // and end times drive sorting, labels and file names. Here both pairs get the
                    // same values.
                    videoBackupInfo.setTimezoneStartTime(resultStartTime - daylightOfTime() / 1000);
                    videoBackupInfo.setTimezoneEndTime(resultEndTime - daylightOfTime() / 1000);
                    videoBackupInfo.setStartTime(resultStartTime - daylightOfTime() / 1000);
                    videoBackupInfo.setEndTime(resultEndTime - daylightOfTime() / 1000);
                    videoBackupInfo.setType(recType);
                    videoBackupInfo.setLayoutType(10);
                    Log.d(TAG, "receive video start time:" + resultStartTime + " " + formatTime(resultStartTime * 1000L) + " end time:" + resultEndTime + " " + formatTime(resultEndTime * 1000L));
                    mData.add(videoBackupInfo);
                }
            }
        }
    };
    private int mSearchStartYear;
    private int mSearchStartMonth;
    private int mSearchStartDay;
    private RemoteInfo mRemoteInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_record_search_activity__layout);
        setupSubviews();
        initBase();
        initView();

        if (mDeviceInfo != null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();
            mMainHandler = new Handler(Looper.getMainLooper());
            initData();
        }
    }

    void setupSubviews() {
        mJARecyclerView = findViewById(R.id.recycler_view);

        backFl = findViewById(R.id.common_title_back_fl);
        backFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
            }
        });
        leftFl = findViewById(R.id.common_title_left_fl);
        leftFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(v);
            }
        });

        leftTv = findViewById(R.id.common_title_left_tv);
        statusTv = findViewById(R.id.status_tv);
        downloadIv = findViewById(R.id.item_download_iv);
        downloadTv = findViewById(R.id.item_download_tv);
        rightFl = findViewById(R.id.common_title_right_fl);
        rightTv = findViewById(R.id.common_title_right_tv);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll(v);
            }
        });

        mPrompt = findViewById(R.id.prompt_ll);
        mEmptyTv = findViewById(R.id.empty_tv);
        mBottomCard = findViewById(R.id.bottom_cv);
        mBottomCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(v);
            }
        });
    }

    void onClickBack() {
        finish();
    }

    public void cancel(View v) {
        finish();
    }

    /**
     * Picks the action from the current label of the title button. Select-all also re-sets the
     * adapter data so the new selected flags are drawn. An empty list leaves both unchanged.
     */
    public void selectAll(View v) {

        if (mData.size() == 0) {
            return;
        }

        if (rightTv.getText().equals(getSourceString(SrcStringManager.SRC_selectAll_cancel))) {
            removeAllBackupList();
        } else if (rightTv.getText().equals(getSourceString(SrcStringManager.SRC_selectAll))) {
            addAllBackupList(mData);
            mAdapter.setItemData(mData);
        }
    }

    public void download(View v) {
        downloadRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeMessages(SEARCH_TIMEOUT);
        }
        if (mDownloadTimeoutHandler != null) {
            mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
        }

        if (mCompelteDialog != null) {
            if (mCompelteDialog.isShowing()) {
                mCompelteDialog.dismiss();
            }
            mCompelteDialog = null;
        }
        JAConnector.setDeviceBackupCallback(null);
        JAConnector.removeDeviceSearchRecordAbs(mSearchRecordTimeAbs);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        unregisterReceiver(mNetworkChangeReceiver);
        justStopDownload();
    }

    private void initBase() {
        // Reads every search parameter from the Intent extras. The times are in seconds, and the
        // year, month and day default to the Unix epoch day when absent. It then registers for
        // connect and remote-data broadcasts through LocalBroadcastManager and for system
        // connectivity changes, and onDestroy undoes both registrations.
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("_device_info");

        mCurrentChannel = getIntent().getExtras().getInt(SEARCH_CHANNEL, 0);
        mCachePath = getIntent().getExtras().getString("cache_path");

        mSearchStartTime = getIntent().getExtras().getLong(SEARCH_START_TIME, 0);
        mSearchEndTime = getIntent().getExtras().getLong(SEARCH_END_TIME, 0);
        mTimeZone = getIntent().getExtras().getInt(DEVICE_TIMEZONE, 0);
        mDaylightOfTime = getIntent().getExtras().getInt(DEVICE_DAYLIGHTOFTIME, 0);

        mSearchStartYear = getIntent().getExtras().getInt(SEARCH_START_YEAR, 1970);
        mSearchStartMonth = getIntent().getExtras().getInt(SEARCH_START_MONTH, 1);
        mSearchStartDay = getIntent().getExtras().getInt(SEARCH_START_DAY, 1);
        mConnectKey = mDeviceInfo.getDeviceConnectKey();
        Log.d(TAG, "search start time:" + mSearchStartTime + " search end time:" + mSearchEndTime + " timezone:" + mTimeZone);
        final IntentFilter resultFilter = new IntentFilter();
        resultFilter.addAction("ja_result_connect");
        resultFilter.addAction("ja_result_remote_data");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, resultFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangeReceiver, filter);
    }

    private void initView() {

        backFl.setVisibility(View.VISIBLE);
        // Turns the back arrow round for right-to-left locales.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            backFl.setRotation(180);
        }
        leftFl.setVisibility(View.GONE);
        rightFl.setVisibility(View.VISIBLE);
        rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_add));

        mEmptyTv.setText(getSourceString(SrcStringManager.SRC_me_nothing));
        mData.clear();
        mAdapter = new JA_VideoRecordRecyclerAdapter(this);
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mJARecyclerView.addItemDecoration(new VideoBackupItemDecoration(this, new VideoBackupItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int adapterPosition) {
                return true;
            }
        }));
        mAdapter.setOnItemClickListener(mItemClickListener);
        // Non-NVR devices are shown as GMT times; NVRs are not.
        mAdapter.setIsGMT(mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR ? false : true);
        mJARecyclerView.setAdapter(mAdapter);
        downloadIv.setEnabled(false);
        statusTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
        updateStatus();
    }

    private void initData() {
        // The state is set before the search so that downloadRecord does not see a 0 from an
        // earlier value.
        mConnectState = 6;
        searchRecord(mSearchStartTime, mSearchEndTime);
        // Arms the 15 s fallback that shows the empty state if the search never reports its end.
        mTimeoutHandler.sendEmptyMessageDelayed(SEARCH_TIMEOUT, 15 * 1000);
    }

    private void showEmpty(boolean isVisible) {
        if (isVisible) {
            mPrompt.setVisibility(View.VISIBLE);
            mBottomCard.setVisibility(View.GONE);
            rightTv.setVisibility(View.GONE);
            mJARecyclerView.setVisibility(View.GONE);
        } else {
            mPrompt.setVisibility(View.GONE);
            mBottomCard.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.VISIBLE);
            mJARecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void getDeviceInfo() {
        if (TextUtils.isEmpty(mDeviceInfo.getVerify()) || "admin:".equals(mDeviceInfo.getVerify())) {
            RemoteHelper.getDeviceInfo(mConnectKey, mCurrentChannel, "", "admin", "");
        } else {
            RemoteHelper.getDeviceInfo(mConnectKey, mCurrentChannel, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
        }
    }

    private void startConnect() {
        Log.d(TAG, "startConnect: ----->" + mDeviceInfo.getDeviceConnectKey() + "---" + mDeviceInfo.getVerify());
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Single:
                JAConnector.connectDevice(mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getDeviceConnectKey(),
                        mDeviceInfo.getVerify(), 0, 0);
                break;
            case Gateway:
            case NVR:
                JAConnector.connectDevice(mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getDeviceConnectKey(),
                        mDeviceInfo.getVerify(), mCurrentChannel, mCurrentChannel);
                break;
        }
    }

    private void openDevice() {
        Log.d(TAG, "openDevice: ----->" + mDeviceInfo.getDeviceConnectKey() + "---" + mDeviceInfo.getVerify());
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Single:
                JAConnector.openDevice(mDeviceInfo.getDeviceConnectKey(), 1, 0, 0);
                break;
            case Gateway:
            case NVR:
                JAConnector.openDevice(mDeviceInfo.getDeviceConnectKey(), 1, mCurrentChannel, mCurrentChannel);
                break;
        }
    }

    /**
     * The arguments are replaced: the window becomes the whole GMT day that holds
     * mSearchStartTime. For example, a start of 90000 s truncates to 86400, so the range sent is
     * 86400 to 172799. If parsing fails, the passed values are used unchanged. The callback must
     * be registered before the search is sent.
     */
    private void searchRecord(long startTime, long endTime) {

        JAConnector.addDeviceSearchRecordAbs(mSearchRecordTimeAbs);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        // GMT to seconds
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        try {
            String date = simpleDateFormat.format(new Date(mSearchStartTime * 1000));
            startTime = simpleDateFormat.parse(date).getTime() / 1000;
            endTime = startTime + 24 * 60 * 60 - 1;

            Log.d(TAG, "start time:" + startTime + " end time:" + endTime + " year:" + date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Non-NVR devices are searched with a second channel argument of 0; NVRs are searched with
        // the selected channel.
        if (mDeviceInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR) {
            JAConnector.searchDeviceREC(mDeviceInfo.getDeviceConnectKey(), (int) startTime, (int) endTime, mCurrentChannel, 0);
        } else {
            JAConnector.searchDeviceREC(mDeviceInfo.getDeviceConnectKey(), (int) startTime, (int) endTime, mCurrentChannel, mCurrentChannel);
        }
    }

    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only broadcasts whose device key matches this activity's connect key.
            // Remote-data broadcasts also accept a key that is contained in the connect key.
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String remoteDevice = bundle.getString("ja_key_remote_device");
                if (!TextUtils.isEmpty(remoteDevice)) {
                    if (mConnectKey.equals(remoteDevice) || mConnectKey.contains(remoteDevice)) {
                        Log.d(TAG, "onReceive1: ----->" + bundle.getString("ja_key_remote_device"));
                        bundle.getString("ja_key_remote_message");
                    }
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                String message = bundle.getString("ja_key_connect_message");
                if (!TextUtils.isEmpty(message) && mConnectKey.equals(message)) {
                    int state = bundle.getInt("ja_key_connect_state");
                    Log.d(TAG, "onReceive2: ----->" + state);
                    // Every state except BACKUP_STATUS is recorded. While the downloading dialog
                    // is open, any such state other than 13, 14 or 15 aborts the transfer and
                    // offers a restart.
                    if (state != BACKUP_STATUS) {
                        mConnectState = state;
                        if (mDownloadingDialog != null && mDownloadingDialog.isShowing() && mConnectState != 13
                                && mConnectState != 14 && mConnectState != 15) {
                            failToConnected(false);
                            showRestartDownloadDialog();
                        }
                    }
                    // States 2, 9, 11 and 12 end any transfer and show the network toast. This can
                    // happen in addition to the restart dialog above.
                    if (state == 2 || state == 9) {
                        failToConnected(true);
                    } else if (state == BACKUP_STATUS) {
                        // After a confirmed cancel, a late backup-finished report must not start
                        // the next item.
                        if (mIsClickCancel) {
                            return;
                        }
                        downloadNext();
                    } else if (state == 11 || state == 12) {
                        failToConnected(true);
                    }
                }
            }
        }
    };
    /**
     * Removes the head of mBackupList, which is the item downloadRecord just started. Its file
     * counts as downloaded only if it exists and is larger than 1024 bytes; then the item gets
     * state 2 and select-all skips it from then on. Otherwise the file is deleted.
     */
    private void downloadNext() {
        if (mBackupList.size() > 0) {
            VideoBackupInfo backupInfo = mBackupList.remove(0);
            if (backupInfo != null) {
                for (int i = 0; i < mData.size(); i++) {
                    // Matches by identity, because mBackupList holds the same objects that are
                    // stored in mData.
                    if (mData.get(i) == backupInfo) {
                        String filePath = backupInfo.getLocalPath();
                        if (!TextUtils.isEmpty(filePath)) {
                            File videoBackFile = new File(filePath);
                            if (videoBackFile.exists() && videoBackFile.length() > 1024) {
                                mData.get(i).setState(2);
                                mAdapter.notifyItemChanged(i);
                            } else {
                                Log.d(TAG, "file is not exists");
                                try {
                                    videoBackFile.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        if (mBackupList.size() > 0) {
            // Waits one second before starting the next item. It checks cancel and destroy first,
            // because either can happen during that delay.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsClickCancel || isDestroyed()) {
                        return;
                    }
                    mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
                    downloadRecord();
                }
            }, 1000);

        } else {
            // The completion dialog appears only if the downloading dialog was still open. A queue
            // that ran out after a cancel or failure ends quietly.
            if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
                mDownloadingDialog.dismiss();
                mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
                showCompeleteDialog();
            }
            justStopDownload();
        }
        updateStatus();
    }


    /**
     * Starts downloading the head of the queue. It is called for the first item from the bottom
     * button, then again from downloadNext, and from the restart dialog after a failure. A failed
     * item stays at the head, so a restart retries it.
     */
    private void downloadRecord() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            JAToast.show(this, SrcStringManager.SRC_myDevice_networkAlert);
            return;
        }

        if (mConnectState == 0) {
            JAToast.show(this, SrcStringManager.SRC_myDevice_connection);
            return;
        }

        // Ascending by end time, so the item with the earliest end is downloaded first. This is
        // the opposite of the display order.
        Collections.sort(mBackupList, new Comparator<VideoBackupInfo>() {
            @Override
            public int compare(VideoBackupInfo o1, VideoBackupInfo o2) {
                if (o1.getEndTime() > o2.getEndTime()) {
                    return 1;
                } else if (o1.getEndTime() < o2.getEndTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        if (mData.size() != 0 && mBackupList.size() != 0) {
            if (mDownloadingDialog == null) {
                mDownloadingDialog = new JA_DownloadingVideoDialog(this);
            }
            if (!mDownloadingDialog.isShowing()) {
                mDownloadingDialog.show();
            }
            mDownloadingDialog.setVideoInfo(mBackupList.size(), formatTime(mBackupList.get(0).getStartTime() * 1000L) + "-" + formatTime(mBackupList.get(0).getEndTime() * 1000L));
            mDownloadingDialog.setProgress(0);
            VideoBackupInfo remoteBackupInfo = mBackupList.get(0);
            String device;
            // The file name uses the connect key when the device has no port, otherwise the
            // numeric device ID.
            if (TextUtils.isEmpty(mDeviceInfo.getPort())) {
                device = mDeviceInfo.getDeviceConnectKey();
            } else {
                device = "" + mDeviceInfo.getDeviceID();
            }
            dir = FileUtil.createFileDir(mCachePath + "/backup");
            String timeArea = format(mBackupList.get(0).getStartTime() * 1000L) + "_" + format(mBackupList.get(0).getEndTime() * 1000L);
            // The name is millis_channel_device_start_end.mp4, with both times in GMT
            // yyyyMMddHHmmss. Because of the millisecond prefix, the new path almost never exists
            // yet, so the branch below usually runs.
            String filePath = dir + "/" + System.currentTimeMillis() + "_" + mCurrentChannel + "_" + device + "_" + timeArea + ".mp4";
            File videoBackFile = new File(filePath);
            remoteBackupInfo.setLocalPath(filePath);
            if (!videoBackFile.exists()) {

                try {
                    File videoBackupDir = new File(dir);
                    if (videoBackupDir.exists()) {
                        // Remove an earlier backup of the same channel, device and time range
                        String[] oldFiles = videoBackupDir.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                Log.d("accept", "name:" + name + "\t" + mCurrentChannel+ "_" + device + "_" + timeArea);
                                // Matches on the part of the name after the millisecond prefix.
                                // Only the first match is deleted.
                                return name.contains(mCurrentChannel + "_" + device + "_" + timeArea);
                            }
                        });
                        if (oldFiles != null && oldFiles.length > 0) {
                            FileUtils.deleteFile(dir + "/" + oldFiles[0]);
                        }
                    }
                    videoBackFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mIsClickCancel = false;
            // Clears the cancel flag and sets the callback before StartVideobak, so that the first
            // progress report is handled and a new download is not blocked by an earlier cancel.
            JAConnector.setDeviceBackupCallback(mBackupCallback);
            mProgress = -1;
            if (mDeviceInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR) {
                // The last argument is mTimeZone multiplied by -36; a stored value of 800 gives
                // -28800.
                JAConnector.getInstance().StartVideobak(mDeviceInfo.getDeviceConnectKey(), remoteBackupInfo.getTimezoneStartTime(),
                        remoteBackupInfo.getTimezoneEndTime(), mCurrentChannel, 0, filePath, mTimeZone * -36);
            } else {
                JAConnector.getInstance().StartVideobak(mDeviceInfo.getDeviceConnectKey(), remoteBackupInfo.getTimezoneStartTime(),
                        remoteBackupInfo.getTimezoneEndTime(), mCurrentChannel, mCurrentChannel, filePath, mTimeZone * -36);
            }
        }
        // A successful start from the restart dialog closes that dialog.
        if (mRestartDialog != null && mRestartDialog.isShowing()) {
            mRestartDialog.dismiss();
        }
    }

    final OnVideoBackupListener mBackupCallback = new OnVideoBackupListener() {
        @Override
        public void onBackupCallback(String connectKey, int total, int progress) {
            Log.d(TAG, "OnVideoBackupListener-->" + connectKey + " total:" + total + " progress:" + progress);
            mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
            mDownloadTimeoutHandler.sendEmptyMessageDelayed(DOWNLOAD_TIMEOUT, DOWNLOAD_TIMEOUT_DURATION);
            if (mProgress != progress) {
                mProgress = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDownloadingDialog != null) {
                            mDownloadingDialog.setProgress(mProgress);
                        }
                    }
                });
            }
        }
    };

    /**
     * Built once and reused. Its positive button retries the current head of the queue. It is not
     * shown while the activity is finishing.
     */
    private void showRestartDownloadDialog() {
        if (mRestartDialog == null) {
            mRestartDialog = new JA_RestartDownloadDialog(this);
            mRestartDialog.setListener(new JA_DeleteTipDialog.OnItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        downloadRecord();
                        mRestartDialog.dismiss();
                    }
                }
            });
        }
        if (!isFinishing()) {
            mRestartDialog.show();
        }
    }


    /**
     * Built once with a confirm-only layout. The text ends with a line break and the backup
     * directory from the last downloadRecord.
     */
    private void showCompeleteDialog() {
        if (!isDestroyed()) {
            if (mCompelteDialog == null) {
                mCompelteDialog = new CommonTipDialog(this);
                mCompelteDialog.setClickListener(new CommonTipDialog.ClickListener() {
                    @Override
                    public void confirm(View view) {
                        dismiss(true);
                    }

                    @Override
                    public void cancel(View view) {
                    }

                    @Override
                    public void dismiss(boolean confirm) {

                    }
                });
            }
            mCompelteDialog.show();
            mCompelteDialog.hideCancelBtn();
            mCompelteDialog.mContentTv.setText("下载已完成，文件目录为" + "\n" + dir);
        }
    }

    /**
     * Stops the silence timeout and closes the progress dialog without touching mBackupList, so a
     * later restart can resume. cancelDownload(false) only makes sure the cancel dialog exists.
     */
    private void failToConnected(boolean isShowToast) {
        mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        cancelDownload(false);
        if (isShowToast) {
            JAToast.show(JA_VideoRecordSearchActivity.this, SrcStringManager.SRC_myDevice_networkAlert);
        }
    }

    /**
     * Confirming the cancel sets mIsClickCancel, stops the device backup and closes both dialogs.
     * The queue is left as it is.
     */
    public void cancelDownload(boolean isShowDialog) {
        if (mCancelDialog == null) {
            mCancelDialog = new JA_CancelTipDialog(this);

            mCancelDialog.setListener(new JA_DeleteTipDialog.OnItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        mIsClickCancel = true;
                        mDownloadTimeoutHandler.removeMessages(DOWNLOAD_TIMEOUT);
                        justStopDownload();
                        if (mDownloadingDialog != null) {
                            mDownloadingDialog.dismiss();
                        }
                        if (mCancelDialog != null) {
                            mCancelDialog.dismiss();
                        }
                    }
                }
            });
        }

        if (isShowDialog) {
            mCancelDialog.show();
        }
    }

    /**
     * Non-NVR devices are stopped with channel 0, NVRs with the selected channel. Both calls pass
     * the search start time truncated to int.
     */
    private void justStopDownload() {
        if (mDeviceInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR) {
            JAConnector.getInstance().StopVideobak(mConnectKey, (int) mSearchStartTime, 0);
        } else {
            JAConnector.getInstance().StopVideobak(mConnectKey, (int) mSearchStartTime, mCurrentChannel);
        }
    }


    private long totalBytes = 0;

    public long getSpeed() {
        long currentTotalBytes = TrafficStats.getTotalRxBytes();
        long dwSpeed = currentTotalBytes - totalBytes;
        if (totalBytes == 0) {
            totalBytes = currentTotalBytes;
            return 0;
        }
        totalBytes = currentTotalBytes;
        return dwSpeed;
    }

    private long getGMTTime(long currentTime) {
        long timezoneOffset = TimeZone.getDefault().getRawOffset();
        Log.d(TAG, "raw offset:" + timezoneOffset);
        long gmtTime = currentTime - (timezoneOffset / 1000);
        Log.d(TAG, "GMT time:" + gmtTime);
        return gmtTime;
    }

    /**
     * Each change to the selection refreshes the button states and the list through updateStatus.
     */
    private void addBackupList(VideoBackupInfo backupInfo) {
        mBackupList.add(backupInfo);
        updateStatus();
    }

    private void removeBackupList(VideoBackupInfo backupInfo) {
        mBackupList.remove(backupInfo);
        updateStatus();
    }

    /**
     * Clears the queue, then selects every segment item that is not yet downloaded. The header and
     * items already in state 2 are skipped.
     */
    private void addAllBackupList(List<VideoBackupInfo> data) {
        mBackupList.clear();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getLayoutType() != 10 || data.get(i).getState() == 2) {
                continue;
            }
            data.get(i).setSelected(true);
            mBackupList.add(data.get(i));
        }
        updateStatus();
    }

    private void removeAllBackupList() {
        mBackupList.clear();
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSelected(false);
        }
        updateStatus();
    }

    /**
     * Counts the items select-all would pick: segment items that are not in state 2.
     */
    private int getAvailableData() {
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getLayoutType() != 10 || mData.get(i).getState() == 2) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * The download button is enabled and fully opaque only while something is selected. The title
     * button reads cancel-select-all only when every available item is selected; with none
     * available it reads select-all.
     */
    private void updateStatus() {
        downloadTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_download));
        downloadIv.setImageResource(R.mipmap.icon_video_backup_download_yes);
        if (mBackupList.size() > 0) {
            mBottomCard.setEnabled(true);
            mBottomCard.setAlpha(1.0f);
        } else {
            mBottomCard.setEnabled(false);
            mBottomCard.setAlpha(0.6f);
        }

        if (getAvailableData() > 0 && mBackupList.size() == getAvailableData()) {
            rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll_cancel));
        } else {
            rightTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the stored zone value times 36000 to the daylight offset in milliseconds. For example,
     * 8 and 0 give 288000.
     */
    protected long offsetTimeZone() {
        return mTimeZone * 36000L + daylightOfTime();
    }

    /**
     * Turns the daylight value from minutes into milliseconds: 60 gives 3 600 000. Callers divide
     * by 1000 to get seconds.
     */
    private int daylightOfTime() {
        return mDaylightOfTime * 60000;
    }

    /**
     * Both formatters use GMT, so the phone's own zone never shifts the text. Callers pass seconds
     * multiplied by 1000: for example, 3661000 becomes 01:01:01.
     */
    private String formatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(time));
    }

    private String format(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(time));
    }
}
