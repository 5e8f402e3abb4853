/*
 * Lets the user pick a channel and a same-day time range for video backup, then opens
 * JA_VideoRecordSearchActivity with them. NVR devices get their rows built at once. Other devices
 * show a loading dialog while RemoteHelper requests device info, and mReceiver builds the rows
 * once the reply arrives, after reading the device time zone and daylight-saving offset from it.
 * The rows in mData are shared by the adapter, the item decoration, updateUI and toSearch, and
 * each is found by its localized title. Confirming in the time dialog updates mStartTime/mEndTime
 * (epoch seconds) and refreshes the rows, and confirming the end time starts the search.
 * checkBackup and hasValidFiles look in the download directory for backup files that belong to
 * this device.
 */
package com.app.jagles.sdk.activity.backup;

import com.solvitix.urmet.jagles.JA_VideoRecordSearchActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.activity.dialog.LoadingDialog;
import com.solvitix.urmet.jagles.JA_Activity_SelectChannelDialog;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.VideoBackupItemDecoration;
import com.app.jagles.sdk.dialog.SelectTimeDialog;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.VideoBackupSettingItemInfo;
import com.app.jagles.sdk.utils.FileUtil;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.util.DaylightSavingTimeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import com.solvitix.urmet.jagles.JA_VideoBackupSettingItemRecyclerAdapter;

/**
 * Serves as the row click listener for its own adapter; rows are told apart by title text, not by
 * position.
 */
public class VideoBackupConfigActivity extends BaseActivity implements
        JA_VideoBackupSettingItemRecyclerAdapter.OnItemClickListener {

    private final String TAG = "VideoBackupConfig";
    /**
     * Extras key for the serialized DeviceInfo; read in initBaseData and written again into the
     * search screen's extras.
     */
    public static final String BUNDLE_DEVICE_INFO = "_device_info";
    /**
     * Extras key for the zero-based channel, used both for the incoming extra and for the one
     * toSearch forwards.
     */
    public static final String SEARCH_CHANNEL = "search_channel";

    /**
     * Title bar views; they must be assigned before initBaseData runs, which shows the right-hand
     * area and labels it as search.
     */
    FrameLayout mCommonTitleRightFl;
    TextView mCommonTitleRightTv;
    JARecyclerView mJARecyclerView;

    private JA_VideoBackupSettingItemRecyclerAdapter mAdapter;
    private DeviceInfo mDeviceInfo;
    /**
     * Copied once from the incoming channel extra and used only for the device info request;
     * picking a channel in the dialog changes mSearchChannel, not this.
     */
    private int mCurrentChannel;
    /**
     * Set at the end of initView so the receiver builds the rows only once, even when several
     * device replies arrive.
     */
    private boolean mIsInitView;
    /**
     * First successfully parsed device reply; while it is non-null, later replies are not parsed
     * again.
     */
    private RemoteInfo mRemoteInfo;
    private LoadingDialog mLoadingDialog;
    private SelectTimeDialog mSelectTimeDialog;
    private JA_Activity_SelectChannelDialog mSelectChannelDialog;

    /**
     * Range bounds in epoch seconds, read and changed through the phone's default time zone by
     * getDateField, updateYear and updateDay.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Zero-based channel; rows and dialog entries show it as index + 1.
     */
    private int mSearchChannel;
    /**
     * Selectors passed to updateUI to choose which row is refreshed.
     */
    private final String TYPE_UPDATE_CHANNEL = "type_update_channel";
    private final String TYPE_UPDATE_START_TIME = "update_start_time";
    private final String TYPE_UPDATE_END_TIME = "update_end_time";
    /**
     * Row list handed to the adapter; the decoration callback indexes into it by adapter position,
     * so it must hold the same rows the adapter shows.
     */
    private List<VideoBackupSettingItemInfo> mData = new ArrayList<>();
    private String mCachePath;
    /**
     * Device time zone from the reply; offsetTimeZone multiplies it by 36000 ms, so 100 yields
     * 3,600,000 ms.
     */
    private int mTimeZone = 0;
    /**
     * Daylight-saving offset in minutes (offsetTimeZone multiplies by 60,000); stays 0 unless
     * initDaylightTime finds the current moment inside the saving period.
     */
    private int mDaylightOfTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_config_activity_layout);
        ButterKnife.bind(this);

        // Must run before initData, which reads mDeviceInfo set here.
        initBaseData();
        int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        // In right-to-left locales the back button is turned around so it points the other way.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL){
            findViewById(R.id.common_title_back_fl).setRotation(180);
        }

        // Created before initData because the non-NVR path shows it immediately.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setHandleTouch(false);

        initData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initBaseData.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initBaseData() {
        Bundle bundle = getIntent().getExtras();
        mDeviceInfo = (DeviceInfo) bundle.getSerializable(BUNDLE_DEVICE_INFO);
        mSearchChannel = bundle.getInt(SEARCH_CHANNEL, 0);
        // Passed through unchanged to the search screen.
        mCachePath = (String) bundle.get("cache_path");

        // The device info request uses the channel the screen was opened with.
        mCurrentChannel = mSearchChannel;
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup));
        mCommonTitleRightFl.setVisibility(View.VISIBLE);
        mCommonTitleRightTv.setText(getSourceString(SrcStringManager.SRC_search));

        // Device replies come back as local broadcasts; only the remote data action is acted on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_connect");
        filter.addAction("ja_result_remote_data");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mReceiver, filter);
    }

    /**
     * While true, clicks on the channel row do not open the channel dialog.
     */
    private boolean mBackupChannelAndPadF = false;

    private void initView() {
        // Cleared first so rows are not duplicated if the view is built again.
        mData.clear();

        mAdapter = new JA_VideoBackupSettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Padding is decided per row from the row's own flag, looked up in mData by position.
        mJARecyclerView.addItemDecoration(new VideoBackupItemDecoration(this, new VideoBackupItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                return mData.get(position).isEnablePadding();
            }
        }));
        VideoBackupSettingItemInfo item = null;
        DeviceInfo.BaseDeviceType type = mDeviceInfo.getBaseDeviceType();
        // Only NVR and Gateway devices get a channel row; for other types
        // updateUI(TYPE_UPDATE_CHANNEL) finds no row to change.
        switch (type) {
            case NVR:
            case Gateway:
                item = JA_VideoBackupSettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_deviceSetting_preview_Backup_channel),
                        getSourceString(SrcStringManager.SRC_channel) + (mSearchChannel + 1));
                item.setEnablePadding(true);
                mData.add(item);
                break;
        }

        // Item kind 0 with empty content; its title differs from the rows onItemClick reacts to,
        // so clicks on it do nothing.
        item = JA_VideoBackupSettingItemRecyclerAdapter.addItem(0,
                getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup), "");
        mData.add(item);

        // NVR rows show the stored seconds as they are. For other devices the value is (t -
        // 36*mTimeZone)*1000 + mTimeZone*36000 + DST*60000, so the zone terms cancel and the row
        // shows local t shifted by the daylight-saving minutes; e.g. a DST of 60 adds one hour.
        item = JA_VideoBackupSettingItemRecyclerAdapter.addItem(2,
                getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime),
                formatTime(mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR ? mStartTime*1000 : getGMTTime(mStartTime, false)*1000+offsetTimeZone()));
        item.setEnablePadding(true);
        mData.add(item);

        item = JA_VideoBackupSettingItemRecyclerAdapter.addItem(2,
                getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime),
                formatTime( mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR ? mEndTime*1000 : getGMTTime(mEndTime, false)*1000+offsetTimeZone()));
        item.setEnablePadding(true);
        mData.add(item);

        mAdapter.setItemData(mData);
        mJARecyclerView.setAdapter(mAdapter);

        // The time dialog exists only after this point, so onItemClick relies on initView having
        // run.
        mSelectTimeDialog = new SelectTimeDialog(this);
        mSelectTimeDialog.setListener(mClickListener);
        mIsInitView = true;
    }

    private void initData() {
        // NVR devices skip the remote request; other types wait for mReceiver to call initTime and
        // initView.
        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR) {
            initTime();
            initView();
        } else {
            mLoadingDialog.show();
            getDeviceInfo();
        }
    }

    /**
     * Sets the range to the current local day, start 00:00:00 and end 23:59:59, both truncated to
     * whole seconds.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        //几点
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        //几分
        calendar.set(Calendar.MINUTE, 59);
        //秒
        calendar.set(Calendar.SECOND, 59);
        mEndTime = calendar.getTimeInMillis()/1000;

        // The same Calendar is reused, so the start falls on the same date as the end.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        mStartTime = calendar.getTimeInMillis()/1000;
        Log.d(TAG, "init startTime:" +mStartTime + " endTime:" +mEndTime);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClickBack() {
        finish();
    }

    @Override
    public void onItemClick(View view, VideoBackupSettingItemInfo item, int index) {
        // Rows without a title are ignored.
        if (TextUtils.isEmpty(item.getTitle())) {
            return;
        }
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_preview_Backup_channel))) {
            // The channel dialog opens only while mBackupChannelAndPadF is false.
            if (!mBackupChannelAndPadF){
                showSelectChannelDialog();
            }
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime))) {
            //开始时间
            mSelectTimeDialog.setTimeOffset(offsetTimeZone());
            // The start date is chosen first; the dialog gets the offset from offsetTimeZone and
            // the month is shown 1-based, hence the + 1.
            mSelectTimeDialog.show();
            mSelectTimeDialog.updateStatus(SelectTimeDialog.STATUS_START_YEAR, true);
            mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.YEAR), (getDateField(mStartTime, Calendar.MONTH)) + 1, getDateField(mStartTime, Calendar.DAY_OF_MONTH));
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime))) {
            mSelectTimeDialog.setTimeOffset(offsetTimeZone());
            mSelectTimeDialog.show();
            // Editing the end time only covers hour, minute and second, because the end date
            // follows the start date.
            mSelectTimeDialog.updateStatus(SelectTimeDialog.STATUS_END_DAY, true);
            mSelectTimeDialog.updateSelected(getDateField(mEndTime, Calendar.HOUR_OF_DAY), getDateField(mEndTime, Calendar.MINUTE), getDateField(mEndTime, Calendar.SECOND));
        }
    }

    public void onSearch(View view) {
        toSearch();
    }

    private void getDeviceInfo() {
        // With no stored credentials, or the value "admin:", the request uses user admin and an
        // empty password; otherwise the stored user and password.
        if (TextUtils.isEmpty(mDeviceInfo.getVerify()) || "admin:".equals(mDeviceInfo.getVerify())) {
            if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                // Gateway requests always use channel 0; other types use mCurrentChannel.
                RemoteHelper.getDeviceInfo(mDeviceInfo.getDeviceConnectKey(), 0,
                        "", "admin", "");
            } else {
                RemoteHelper.getDeviceInfo(mDeviceInfo.getDeviceConnectKey(), mCurrentChannel,
                        "", "admin", "");
            }
        } else {
            if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                RemoteHelper.getDeviceInfo(mDeviceInfo.getDeviceConnectKey(), 0,
                        "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
            } else {
                RemoteHelper.getDeviceInfo(mDeviceInfo.getDeviceConnectKey(), mCurrentChannel,
                        "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
            }
        }
    }

    private void toSearch() {
        // The range must fall on a single local calendar day, and the start must not be after the
        // end; either failure shows a toast and stops.
        int year1 = getDateField(mStartTime, Calendar.YEAR);
        int year2 = getDateField(mEndTime, Calendar.YEAR);
        int month1 = getDateField(mStartTime, Calendar.MONTH);
        int month2 = getDateField(mEndTime, Calendar.MONTH);
        int day1 = getDateField(mStartTime, Calendar.DAY_OF_MONTH);
        int day2 = getDateField(mEndTime, Calendar.DAY_OF_MONTH);

        if (year1 != year2 || month1 != month2 || day1 != day2) {
            JAToast.show(this, getSourceString(SrcStringManager.SRC_devicesetting_Videobackup_time_prompt));
            return;
        }
        if (mStartTime > mEndTime) {
            JAToast.show(this, getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_endtime_morethan_starttime));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
        long startTime = 0;
        long endTime = 0;

        // The visible row texts are parsed again as GMT+0, so a row showing 10:30 becomes 10:30
        // UTC in seconds; the seconds are lost, so 23:59:59 becomes 23:59:00.
        SimpleDateFormat formatSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        formatSdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        for (int i = 0; i < mData.size(); i++) {
            try {
                if (mData.get(i).getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime))) {
                    // A parse failure or a null title is caught per row and leaves that bound at
                    // 0.
                    startTime = formatSdf.parse(mData.get(i).getContent()).getTime() / 1000;
                } else if (mData.get(i).getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime))) {
                    endTime = formatSdf.parse(mData.get(i).getContent()).getTime() / 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Year, month and day come from the parsed start read in the phone's zone; MONTH is
        // zero-based here, unlike the 1-based value the dialog uses.
        int startYear = getDateField(startTime, Calendar.YEAR);
        int startMonth = getDateField(startTime, Calendar.MONTH);
        int startDay = getDateField(startTime, Calendar.DAY_OF_MONTH);

        bundle.putLong("search_start_time", startTime);
        bundle.putLong("search_end_time", endTime);
        // The channel forwarded is the one picked in the dialog, not mCurrentChannel.
        bundle.putInt(SEARCH_CHANNEL, mSearchChannel);
        bundle.putInt("device_time_zone", mTimeZone);
        bundle.putInt("device_DaylightOfTime", mDaylightOfTime);

        bundle.putInt("search_start_year", startYear);
        bundle.putInt("search_start_month", startMonth);
        bundle.putInt("search_start_day", startDay);

        bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
        bundle.putString("cache_path", mCachePath);
        Intent intent = new Intent(this, JA_VideoRecordSearchActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showSelectChannelDialog() {
        // The first call builds the dialog and its rows; later calls reuse it and only move the
        // selection.
        if (mSelectChannelDialog == null) {
            mSelectChannelDialog = new JA_Activity_SelectChannelDialog(this);
            mSelectChannelDialog.setOnItemChannelListener(new JA_Activity_SelectChannelDialog.OnItemChannelListener() {
                @Override
                public void onItemChannel(View view, JA_Activity_SelectChannelDialog.ItemInfo item, int index) {
                    // The index is zero-based, so picking the first entry stores 0 and the row
                    // shows channel 1.
                    mSearchChannel = index;
                    updateUI(TYPE_UPDATE_CHANNEL);
                }
            });
            mSelectChannelDialog.show();
            mSelectChannelDialog.setCurrentPosition(mSearchChannel);

            List<JA_Activity_SelectChannelDialog.ItemInfo> data = new ArrayList<>();
            // One entry per device channel; the current one gets the highlight color.
            for (int i = 0; i < mDeviceInfo.getChannelCount(); i++) {
                JA_Activity_SelectChannelDialog.ItemInfo item = new JA_Activity_SelectChannelDialog.ItemInfo();
                item.setTitle(getSourceString(SrcStringManager.SRC_channel) + (i + 1));
                if (i == mSearchChannel) {
                    item.setTitleColor(getResources().getColor(R.color.src_c1));
                } else {
                    item.setTitleColor(getResources().getColor(R.color.src_text_c1));
                }
                data.add(item);
            }
            mSelectChannelDialog.setData(data);
        } else {
            mSelectChannelDialog.show();
            mSelectChannelDialog.setSelectedItem(mSearchChannel);
        }
    }

    // Dialog states: STATUS_START_YEAR is the start date, STATUS_START_DAY the start time of day,
    // STATUS_END_DAY the end time of day
    final SelectTimeDialog.OnClickListener mClickListener = new SelectTimeDialog.OnClickListener() {
        @Override
        public void onHandleNextDone(int type) {
            // Preloads the dialog's wheels with the stored values for the page being shown, so
            // each page opens at the current value.
            switch (type) {
                case SelectTimeDialog.STATUS_START_YEAR:
                    mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.YEAR), getDateField(mStartTime, Calendar.MONTH) + 1, getDateField(mStartTime, Calendar.DAY_OF_MONTH));
                    break;
                case SelectTimeDialog.STATUS_START_DAY:
                    mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.HOUR_OF_DAY), getDateField(mStartTime, Calendar.MINUTE), getDateField(mStartTime, Calendar.SECOND));
                    break;
                case SelectTimeDialog.STATUS_END_DAY:
                    mSelectTimeDialog.updateSelected(getDateField(mEndTime, Calendar.HOUR_OF_DAY), getDateField(mEndTime, Calendar.MINUTE), getDateField(mEndTime, Calendar.SECOND));
                    break;
            }
        }

        @Override
        public void onClickConfirm(int type) {
            switch (type) {
                case SelectTimeDialog.STATUS_START_YEAR:
                    // Dialog values are year, 1-based month and day; updateYear turns the month
                    // into Calendar's zero-based form.
                    mStartTime = updateYear(mStartTime, mSelectTimeDialog.getValue(SelectTimeDialog.FIRST_POSITION), mSelectTimeDialog.getValue(SelectTimeDialog.SECOND_POSITION), mSelectTimeDialog.getValue(SelectTimeDialog.THREE_POSITION));
                    // Preloads the next page with the start's hour, minute and second.
                    mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.HOUR_OF_DAY), getDateField(mStartTime, Calendar.MINUTE), getDateField(mStartTime, Calendar.SECOND));
                    updateUI(TYPE_UPDATE_START_TIME);

                    // End time moves to the chosen date, keeping its own time of day
                    long oldEndTime = mEndTime;
                    // Built from the new mStartTime so the end lands on the chosen date, then
                    // updateDay puts back the old end's hour, minute and second.
                    mEndTime = updateYear(mStartTime, mSelectTimeDialog.getValue(SelectTimeDialog.FIRST_POSITION), mSelectTimeDialog.getValue(SelectTimeDialog.SECOND_POSITION), mSelectTimeDialog.getValue(SelectTimeDialog.THREE_POSITION));
                    mEndTime = updateDay(mEndTime, getDateField(oldEndTime, Calendar.HOUR_OF_DAY), getDateField(oldEndTime, Calendar.MINUTE), getDateField(oldEndTime, Calendar.SECOND));
                    break;
                case SelectTimeDialog.STATUS_START_DAY:
                    // Sets the start's time of day, then preloads the end's date values.
                    mStartTime = updateDay(mStartTime, mSelectTimeDialog.getValue(SelectTimeDialog.FIRST_POSITION), mSelectTimeDialog.getValue(SelectTimeDialog.SECOND_POSITION), mSelectTimeDialog.getValue(SelectTimeDialog.THREE_POSITION));
                    mSelectTimeDialog.updateSelected(getDateField(mEndTime, Calendar.YEAR), getDateField(mEndTime, Calendar.MONTH) + 1, getDateField(mEndTime, Calendar.DAY_OF_MONTH));
                    updateUI(TYPE_UPDATE_START_TIME);
                    break;
                case SelectTimeDialog.STATUS_END_DAY:
                    // Confirming the end time closes the dialog and starts the search right away,
                    // so toSearch's checks decide whether anything opens.
                    mEndTime = updateDay(mEndTime, mSelectTimeDialog.getValue(SelectTimeDialog.FIRST_POSITION), mSelectTimeDialog.getValue(SelectTimeDialog.SECOND_POSITION), mSelectTimeDialog.getValue(SelectTimeDialog.THREE_POSITION));
                    updateUI(TYPE_UPDATE_END_TIME);
                    mSelectTimeDialog.dismiss();
                    toSearch();
                    break;
            }
        }
    };
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Replies that arrive before initBaseData set the device are dropped.
            if (mDeviceInfo == null) {
                return;
            }
            if (intent.getAction().equals("ja_result_remote_data")) {
                String deviceKey = bundle.getString("ja_key_remote_device");
                // The reply key must be non-empty and equal to the connect key or contained in it;
                // replies for other devices are ignored.
                if (!TextUtils.isEmpty(deviceKey) &&
                        (mDeviceInfo.getDeviceConnectKey().equals(deviceKey) || mDeviceInfo.getDeviceConnectKey().contains(deviceKey))) {
                    Log.d(TAG, "onReceive1: ----->" + bundle.getString("ja_key_remote_device"));
                    String message = bundle.getString("ja_key_remote_message");

                    try {
                        if (mRemoteInfo == null) {
                            // If the message does not parse, or parses to null, the exception is
                            // caught, mRemoteInfo stays null and the next reply is parsed again.
                            mRemoteInfo = JAGson.getInstance().fromJson(message, RemoteInfo.class);
                            if (mRemoteInfo.getIPCam() != null &&
                                            mRemoteInfo.getIPCam().getSystemOperation() != null &&
                                            mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null) {
                                // The time zone is only read when a daylight-saving block exists,
                                // and it comes from the time sync block.
                                mTimeZone = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync()
                                        .getTimeZone();
                                if (mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null &&
                                        !TextUtils.isEmpty(mRemoteInfo
                                                .getIPCam()
                                                .getSystemOperation()
                                                .getDaylightSavingTime()
                                                .getCountry())) {
                                    // Daylight saving is worked out only when a country is given.
                                    initDaylightTime(mRemoteInfo);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The rows are built after the first matching reply whether or not parsing
                    // succeeded, with mTimeZone and mDaylightOfTime left at 0 on failure.
                    if (!mIsInitView) {
                        mLoadingDialog.dismiss();
                        initTime();
                        initView();
                    }
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                // Connection results are not handled here
            }
        }
    };

    /**
     * Builds the new content for the chosen row, finds the first row with that title and updates
     * it. If no row matches, only the refresh happens.
     */
    private void updateUI(String type) {
        int index = 0;
        String title = "";
        String content = "";
        if (type.equals(TYPE_UPDATE_CHANNEL)) {
            title = getSourceString(SrcStringManager.SRC_deviceSetting_preview_Backup_channel);
            content = getSourceString(SrcStringManager.SRC_channel) + (mSearchChannel + 1);
        } else if (type.equals(TYPE_UPDATE_START_TIME)) {
            title = getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime);
            // Uses the same display formula as initView, so a row always matches what toSearch
            // later parses back.
            content = formatTime(mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR ? mStartTime*1000 : getGMTTime(mStartTime, false)*1000+offsetTimeZone());
        } else if (type.equals(TYPE_UPDATE_END_TIME)) {
            title = getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime);
            content = formatTime(mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR ? mEndTime*1000 : getGMTTime(mEndTime, false)*1000+offsetTimeZone());
        }

        for (; index < mData.size(); index++) {
            if (title.equals(mData.get(index).getTitle())) {
                mData.get(index).setContent(content);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Formats milliseconds in the phone's default zone to minute precision; the seconds are
     * dropped from the text.
     */
    private String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String result = sdf.format(new Date(time));
        Log.d(TAG, "format time:" +time + " format result:" +result);
        return result;
    }

    /**
     * Replaces the date of a seconds timestamp and keeps its time of day; month is 1-based here.
     * Calendar is lenient by default, so day 31 in a 30-day month rolls into the next month.
     */
    private long updateYear(long time, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, (month - 1));
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime().getTime() / 1000;
    }

    /**
     * Replaces the hour, minute and second of a seconds timestamp and keeps its date.
     */
    private long updateDay(long time, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime().getTime() / 1000;
    }

    /**
     * Reads one Calendar field of a seconds timestamp in the default zone; MONTH comes back
     * zero-based.
     */
    private int getDateField(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        return calendar.get(field);
    }

    /**
     * With false, the result works out to time - 36*mTimeZone seconds when the raw offset is whole
     * seconds, because both raw-offset terms cancel. E.g. mTimeZone 100 subtracts 3600. With true
     * it subtracts the phone's raw offset in seconds.
     */
    private long getGMTTime(long time, boolean isLocalTimeToGmt) {
        long rawOffset = TimeZone.getDefault().getRawOffset();

        Log.d(TAG, "raw offset:" + rawOffset);
        if (isLocalTimeToGmt) {
            rawOffset = rawOffset / 1000;
        } else {
            time = time - rawOffset / 1000;
            // mTimeZone*36000/1000 is integer math on int, giving 36 seconds per unit.
            rawOffset = mTimeZone * 36000 / 1000 - TimeZone.getDefault().getRawOffset() / 1000;
        }

        Log.d(TAG, "GMT time:" + (time - rawOffset));
        return time - rawOffset;
    }


    /**
     * Milliseconds: 36000 per time zone unit plus 60000 per daylight minute; e.g. zone 100 and 60
     * minutes give 3,600,000 + 3,600,000.
     */
    protected long offsetTimeZone() {
        Log.d(TAG, "timezone:" +mTimeZone + " daylightOfTime:" +mDaylightOfTime);
        return (mTimeZone * 36000L + mDaylightOfTime * 60 * 1000L);
    }

    /**
     * Sets mDaylightOfTime to the device's offset only when now falls inside the saving period;
     * outside it, the value is left unchanged.
     */
    private void initDaylightTime(RemoteInfo remoteInfo) {
        if (remoteInfo == null) {
            return;
        }
        if (remoteInfo.getIPCam() != null &&
                remoteInfo.getIPCam().getSystemOperation() != null) {
            RemoteInfo.DaylightSavingTimeClass daylightSavingTime = remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime();
            // A missing or disabled rule, or one without week entries, resets the offset to 0.
            if (daylightSavingTime == null || !daylightSavingTime.isEnabled()
                    || daylightSavingTime.getWeek() == null) {
                mDaylightOfTime = 0;
                return;
            }
            long start = 0;
            long end = 0;
            int startMonth = 0, endtMonth = 0;
            long millis = System.currentTimeMillis();
            // Entries typed start set the start instant; every other type sets the end. The months
            // seen so far are compared in each pass, so the outcome depends on entry order.
            for (RemoteInfo.WeekClass week : daylightSavingTime.getWeek()) {
                if ("start".equals(week.getType())) {
                    startMonth = week.getMonth();
                    start = DaylightSavingTimeUtil.getTimeFromDaylight(0, week.getMonth(),
                            week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                } else {
                    endtMonth = week.getMonth();
                    end = DaylightSavingTimeUtil.getTimeFromDaylight(0, week.getMonth(),
                            week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                }

                // Daylight saving period spanning the turn of the year
                if (startMonth > endtMonth && daylightSavingTime.getCountry().equals("Greenland")) {
                    // For the named country with a start month after the end month, the start is
                    // recomputed in the current year and the end in the next.
                    String dateSdf = new SimpleDateFormat("yyyy").format(new Date(millis));
                    int year = Integer.parseInt(dateSdf);
                    if ("start".equals(week.getType())) {
                        start = DaylightSavingTimeUtil.getTimeFromDaylight(year, week.getMonth(),
                                week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                    } else {
                        end = DaylightSavingTimeUtil.getTimeFromDaylight(year + 1, week.getMonth(),
                                week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                    }
                }
            }
            // Both bounds are inclusive and compared with the current time in milliseconds; a
            // bound still at 0 makes the test depend on the other alone.
            if (millis >= start && end >= millis) {
                //采用夏令时
                Log.d(TAG, "initDaylightTime: ------------->" +daylightSavingTime.getOffset());
                mDaylightOfTime = daylightSavingTime.getOffset();
            }
        }
    }

    // 判断当前本地是否有可回放数据
    private boolean checkBackup() {
        // Returns the result for the first directory named backup found in the download directory,
        // or false if there is none.
        String path = FileUtil.getDownloadDir(null);
        File downdir = new File(path);
        File[] files = downdir.listFiles();
        for (File file : files){
            if (file.isDirectory() && file.getName().equals("backup")){
                File[] backupFiles = file.listFiles();
                if (hasValidFiles(backupFiles)){
                    return true;
                }else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns on the first match, so the collected list is never read back.
     */
    private boolean hasValidFiles(File[] files){
        List<File> downloadFiles = new ArrayList<File>();
        for (File file : files) {
            if(!file.isDirectory()) {
                // Plain files qualify only with exactly five underscore parts whose third part,
                // cut at the first '.', equals the connect key; e.g. p_q_KEY.x_r_s gives KEY.
                String[] names = file.getName().split("_");
                if (names.length == 5) {
                    //根据下载路径过滤
                    String id = names[2];
                    int suffix = id.indexOf('.');
                    if (suffix != -1) {
                        id = id.substring(0, suffix);
                    }

                    if (mDeviceInfo.getDeviceConnectKey().equals(id) ) {
                        downloadFiles.add(file);
                        return true;
                    }
                }
            }else {
                // A directory named like "_" splits into zero parts and skips the key check.
                String[] names = file.getName().split("_");
                if (names.length > 0) {
                    //根据下载路径过滤
                    String id = names[0];
                    if (!mDeviceInfo.getDeviceConnectKey().equals(id)) {
                        continue;
                    }

                }
                File[] timeDir = file.listFiles();
                // Empty matching directories are deleted and skipped; any non-empty one counts as
                // a backup.
                if (timeDir.length==0){
                    file.delete();
                    continue;
                }
                if (timeDir.length > 0) {
                    downloadFiles.add(timeDir[0]);

                    return true;
                }

            }
        }
        return false;
    }

}
