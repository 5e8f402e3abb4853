/*
 * Lets the user pick a channel and a start and end time on one day, then opens
 * JA_VideoRecordSearchActivity with that range to search recordings for backup. For an NVR, the
 * default range (today 00:00:00 to 23:59:59) and the row list are built straight away in onCreate.
 * For other devices a loading dialog is shown and RemoteHelper.getDeviceInfo is sent. The rows are
 * then built only when the matching "ja_result_remote_data" broadcast arrives, after the device
 * time zone and daylight-saving offset have been read from it. mStartTime and mEndTime hold epoch
 * seconds and are the shared state: the time dialog's callbacks change them, updateUI rewrites the
 * matching row text, and toSearch reads the shown row text back to build the search extras.
 */
package com.solvitix.urmet.jagles;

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

import com.app.jagles.R;
import com.app.jagles.activity.dialog.LoadingDialog;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.VideoBackupItemDecoration;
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

public class JA_VideoBackupConfigActivity extends BaseActivity implements JA_VideoBackupSettingItemRecyclerAdapter.OnItemClickListener {

    JARecyclerView mJARecyclerView;
    TextView mCommonTitleRightTv;
    FrameLayout mCommonTitleRightFl;
    private final String TAG = "VideoBackupConfig";

    /**
     * Created in initView, so updateUI and the dialog callbacks can only run once initView has
     * been called.
     */
    private JA_VideoBackupSettingItemRecyclerAdapter mAdapter;

    private DeviceInfo mDeviceInfo;

    /**
     * Keys passed to updateUI to choose which row to refresh; they are compared with equals and
     * are never shown as row titles.
     */
    private final String TYPE_UPDATE_CHANNEL = "type_update_channel";
    private final String TYPE_UPDATE_START_TIME = "update_start_time";
    private final String TYPE_UPDATE_END_TIME = "update_end_time";
    /**
     * Rows in display order. The padding decoration indexes this list by adapter position, so rows
     * must be added here in the same order they are shown. Rows are later found again by their
     * localized title.
     */
    private List<VideoBackupSettingItemInfo> mData = new ArrayList<>();

    private JA_Activity_SelectChannelDialog mSelectChannelDialog;
    private JA_SelectTimeDialog mSelectTimeDialog;
    /**
     * Zero-based channel index used for the search; it is shown to the user as index + 1, so 0
     * appears as channel 1.
     */
    private int mSearchChannel;
    /**
     * Range ends in epoch seconds, split into fields in the phone's default time zone by
     * getDateField; toSearch requires both to fall on the same calendar day.
     */
    private long mStartTime;
    private long mEndTime;
    private String mCachePath;
    public static final String SEARCH_CHANNEL = "search_channel";
    public static final String BUNDLE_DEVICE_INFO = "_device_info";
    /**
     * Channel sent with the device-info request for non-gateway devices; it is taken from the
     * launching extras and is not changed by channel picks.
     */
    private int mCurrentChannel;
    private RemoteInfo mRemoteInfo;
    /**
     * Device time zone read from TimeSync; offsetTimeZone turns each unit into 36,000 ms, so a
     * value of 100 is one hour.
     */
    private int mTimeZone = 0;
    /**
     * Daylight-saving offset in minutes (offsetTimeZone multiplies it by 60,000 ms). It stays 0
     * unless initDaylightTime finds the current time inside the device's DST window.
     */
    private int mDaylightOfTime = 0;
    private LoadingDialog mLoadingDialog;
    /**
     * Set at the end of initView so that later remote-data broadcasts do not build the list again.
     */
    private boolean mIsInitView;
    private boolean mBackupChannelAndPadF = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_config_activity_layout);
        mJARecyclerView = (JARecyclerView) findViewById(R.id.recycler_view);
        mCommonTitleRightTv = (TextView) findViewById(R.id.common_title_right_tv);
        mCommonTitleRightFl = (FrameLayout) findViewById(R.id.common_title_right_fl);

        mCommonTitleRightFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch(v);
            }
        });

        View backButton = findViewById(R.id.common_title_back_fl);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
            }
        });

        // Must run before initData: it fills mDeviceInfo, which initData branches on, and
        // registers the receiver that finishes the non-NVR load.
        initBaseData();
        // In a right-to-left layout the back arrow is mirrored.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            backButton.setRotation(180F);
        }
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setHandleTouch(false);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initBaseData, so that no more remote-data broadcasts
        // reach this activity once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    // 初始化数据
    private void initBaseData() {
        // The extras are required: mDeviceInfo is used without null checks by initData, initView
        // and getDeviceInfo.
        Bundle data = getIntent().getExtras();
        mDeviceInfo = (DeviceInfo) data.getSerializable(BUNDLE_DEVICE_INFO);
        mSearchChannel = data.getInt(SEARCH_CHANNEL, 0);
        mCachePath = (String) data.get("cache_path");
        mCurrentChannel = mSearchChannel;
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup));
        mCommonTitleRightFl.setVisibility(View.VISIBLE);
        mCommonTitleRightTv.setText(getSourceString(SrcStringManager.SRC_search));
        // mReceiver's onReceive acts only on "ja_result_remote_data"; the connect action is
        // registered but has no branch there.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_connect");
        filter.addAction("ja_result_remote_data");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * Builds the rows from mStartTime and mEndTime, so initTime must have run first. Gateway and
     * NVR devices get a channel row first; every device then gets a type header row, a start row
     * and an end row.
     */
    private void initView() {
        mData.clear();
        mAdapter = new JA_VideoBackupSettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mJARecyclerView.addItemDecoration(new VideoBackupItemDecoration(this, new VideoBackupItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                // Called by the decoration for each position; it reads the row's own padding flag
                // from mData.
                return mData.get(position).isEnablePadding();
            }
        }));

        // Only Gateway and NVR devices get a channel row, so only they can change mSearchChannel
        // from the list.
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Gateway:
            case NVR:
                VideoBackupSettingItemInfo channel = JA_VideoBackupSettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_preview_Backup_channel), getSourceString(SrcStringManager.SRC_channel) + (mSearchChannel + 1));
                channel.setEnablePadding(true);
                mData.add(channel);
                break;
            default:
                break;
        }
        VideoBackupSettingItemInfo type = JA_VideoBackupSettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup), "");
        mData.add(type);
        // An NVR shows the stored seconds as they are. For other devices, getGMTTime removes
        // mTimeZone * 36 s and offsetTimeZone adds back mTimeZone * 36,000 ms plus the DST
        // minutes. With mTimeZone 800 and mDaylightOfTime 60, the shown time is the stored time
        // plus one hour.
        VideoBackupSettingItemInfo startTime = JA_VideoBackupSettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime), formatTime(mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR ? mStartTime * 1000L : getGMTTime(mStartTime, false) * 1000L + offsetTimeZone()));
        startTime.setEnablePadding(true);
        mData.add(startTime);
        VideoBackupSettingItemInfo endTime = JA_VideoBackupSettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime), formatTime(mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR ? mEndTime * 1000L : getGMTTime(mEndTime, false) * 1000L + offsetTimeZone()));
        endTime.setEnablePadding(true);
        mData.add(endTime);

        mAdapter.setItemData(mData);
        mJARecyclerView.setAdapter(mAdapter);
        // The time dialog exists only after this point, so tapping a time row depends on initView
        // having run.
        mSelectTimeDialog = new JA_SelectTimeDialog(this);
        mSelectTimeDialog.setListener(mClickListener);
        mIsInitView = true;

    }

    private void initData() {
        // NVR ranges need no device clock data; other types wait for the device-info broadcast
        // before initTime and initView run in mReceiver.
        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR) {
            initTime();
            initView();
        } else {
            mLoadingDialog.show();
            getDeviceInfo();
        }
    }

    private void initTime() {
        // End is taken first because both values reuse one calendar; the leftover milliseconds of
        // the current instant are dropped by the division by 1000.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        mEndTime = calendar.getTimeInMillis() / 1000;
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        mStartTime = calendar.getTimeInMillis() / 1000;
        Log.d(TAG, "init startTime:" + mStartTime + " endTime:" + mEndTime);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClickBack() {
        finish();
    }

    @Override
    public void onItemClick(View view, VideoBackupSettingItemInfo info, int position) {
        // Rows are matched by their localized title. The header row matches none of the three
        // titles, so tapping it does nothing.
        if (!TextUtils.isEmpty(info.getTitle())) {
            if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_preview_Backup_channel))) {
                if (!mBackupChannelAndPadF) {
                    showSelectChannelDialog();
                }
            } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime))) {
                // The dialog gets the same offset used to format the rows, so its display lines up
                // with the list.
                mSelectTimeDialog.setTimeOffset(offsetTimeZone());
                mSelectTimeDialog.show();
                mSelectTimeDialog.updateStatus(JA_SelectTimeDialog.STATUS_START_YEAR, true);
                // Calendar.MONTH is zero-based, so 1 is added here for the dialog; updateYear
                // subtracts it again on confirm.
                mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.YEAR), getDateField(mStartTime, Calendar.MONTH) + 1, getDateField(mStartTime, Calendar.DATE));
            } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime))) {
                mSelectTimeDialog.setTimeOffset(offsetTimeZone());
                mSelectTimeDialog.show();
                // The end row picks only a time of day; its date always follows the start date set
                // under STATUS_START_YEAR.
                mSelectTimeDialog.updateStatus(JA_SelectTimeDialog.STATUS_END_DAY, true);
                mSelectTimeDialog.updateSelected(getDateField(mEndTime, Calendar.HOUR_OF_DAY), getDateField(mEndTime, Calendar.MINUTE), getDateField(mEndTime, Calendar.SECOND));
            }
        }
    }

    public void onSearch(View view) {
        toSearch();
    }

    private void getDeviceInfo() {
        // An empty verify string, or exactly "admin:", falls back to user admin with an empty
        // password; otherwise the stored user and password are sent. Gateways are always queried
        // on channel 0, other devices on mCurrentChannel. The reply arrives as the
        // "ja_result_remote_data" broadcast handled by mReceiver.
        if (TextUtils.isEmpty(mDeviceInfo.getVerify()) || "admin:".equals(mDeviceInfo.getVerify())) {
            if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                RemoteHelper.getDeviceInfo(mDeviceInfo.getDeviceConnectKey(), 0, "", "admin", "");
            } else {
                RemoteHelper.getDeviceInfo(mDeviceInfo.getDeviceConnectKey(), mCurrentChannel, "", "admin", "");
            }
        } else {
            if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                RemoteHelper.getDeviceInfo(mDeviceInfo.getDeviceConnectKey(), 0, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
            } else {
                RemoteHelper.getDeviceInfo(mDeviceInfo.getDeviceConnectKey(), mCurrentChannel, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
            }
        }
    }

    private void toSearch() {
        // Both ends must fall on the same local calendar day. For example, a start at 23:00 and an
        // end at 01:00 the next day shows the time prompt toast instead of searching.
        if (getDateField(mStartTime, Calendar.YEAR) == getDateField(mEndTime, Calendar.YEAR) && getDateField(mStartTime, Calendar.MONTH) == getDateField(mEndTime, Calendar.MONTH) && getDateField(mStartTime, Calendar.DATE) == getDateField(mEndTime, Calendar.DATE)) {
            // An end earlier than the start on the same day shows the end-before-start toast.
            if (mStartTime <= mEndTime) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                long startTime = 0;
                long endTime = 0;
                // The values sent are parsed back from the rows' shown text rather than taken from
                // mStartTime and mEndTime. They therefore carry the display offsets and only
                // minute precision: an end of 23:59:59 is sent as 23:59:00. The text is read as
                // GMT+0, so a row showing 10:30 becomes 10:30 UTC in epoch seconds.
                for (int i = 0; i < mData.size(); i++) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                        if (mData.get(i).getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime))) {
                            Date date = format.parse(mData.get(i).getContent());
                            startTime = date.getTime() / 1000;
                        } else if (mData.get(i).getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime))) {
                            Date date = format.parse(mData.get(i).getContent());
                            endTime = date.getTime() / 1000;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // These fields come from the parsed start in GMT+0, the zone it was parsed in.
                // Calendar.MONTH is zero-based, so search_start_month is one less than the shown
                // month.
                Calendar startCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
                startCalendar.setTimeInMillis(startTime * 1000);
                int year = startCalendar.get(Calendar.YEAR);
                int month = startCalendar.get(Calendar.MONTH);
                int day = startCalendar.get(Calendar.DATE);
                bundle.putLong("search_start_time", startTime);
                bundle.putLong("search_end_time", endTime);
                bundle.putInt(SEARCH_CHANNEL, mSearchChannel);
                bundle.putInt("device_time_zone", mTimeZone);
                bundle.putInt("device_DaylightOfTime", mDaylightOfTime);
                bundle.putInt("search_start_year", year);
                bundle.putInt("search_start_month", month);
                bundle.putInt("search_start_day", day);
                bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
                bundle.putString("cache_path", mCachePath);
                Intent intent = new Intent(this, JA_VideoRecordSearchActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                String msg = getSourceString(SrcStringManager.SRC_deviceSetting_Videobackup_endtime_morethan_starttime);
                JAToast.show(this, msg);
            }
        } else {
            String msg = getSourceString(SrcStringManager.SRC_devicesetting_Videobackup_time_prompt);
            JAToast.show(this, msg);
        }
    }

    private void showSelectChannelDialog() {
        // The first call builds the dialog, its listener and one entry per channel, with the
        // current channel in the highlight color. Later calls reuse that dialog and only move the
        // selection.
        if (mSelectChannelDialog == null) {
            mSelectChannelDialog = new JA_Activity_SelectChannelDialog(this);
            mSelectChannelDialog.setOnItemChannelListener(new JA_Activity_SelectChannelDialog.OnItemChannelListener() {
                @Override
                public void onItemChannel(View view, JA_Activity_SelectChannelDialog.ItemInfo itemInfo, int position) {
                    // The list position is used directly as the zero-based channel index.
                    mSearchChannel = position;
                    updateUI(TYPE_UPDATE_CHANNEL);
                }
            });
            mSelectChannelDialog.show();
            mSelectChannelDialog.setCurrentPosition(mSearchChannel);
            List<JA_Activity_SelectChannelDialog.ItemInfo> list = new ArrayList<JA_Activity_SelectChannelDialog.ItemInfo>();
            for (int i = 0; i < mDeviceInfo.getChannelCount(); i++) {
                JA_Activity_SelectChannelDialog.ItemInfo itemInfo = new JA_Activity_SelectChannelDialog.ItemInfo();
                itemInfo.setTitle(getSourceString(SrcStringManager.SRC_channel) + (i + 1));
                if (i == mSearchChannel) {
                    itemInfo.setTitleColor(getResources().getColor(R.color.src_c1));
                } else {
                    itemInfo.setTitleColor(getResources().getColor(R.color.src_text_c1));
                }
                list.add(itemInfo);
            }
            mSelectChannelDialog.setData(list);
        } else {
            mSelectChannelDialog.show();
            mSelectChannelDialog.setSelectedItem(mSearchChannel);
        }
    }

    /**
     * Recomputes one row's text from the current fields, using the same display formula as
     * initView. It writes the text into the first row whose title matches and then refreshes the
     * whole list.
     */
    private void updateUI(String type) {
        String title = "";
        String content = "";
        if (type.equals(TYPE_UPDATE_CHANNEL)) {
            title = getSourceString(SrcStringManager.SRC_deviceSetting_preview_Backup_channel);
            content = getSourceString(SrcStringManager.SRC_channel) + (mSearchChannel + 1);
        } else if (type.equals(TYPE_UPDATE_START_TIME)) {
            title = getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTime);
            content = formatTime(mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR ? mStartTime * 1000L : getGMTTime(mStartTime, false) * 1000L + offsetTimeZone());
        } else if (type.equals(TYPE_UPDATE_END_TIME)) {
            title = getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_endTime);
            content = formatTime(mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR ? mEndTime * 1000L : getGMTTime(mEndTime, false) * 1000L + offsetTimeZone());
        }
        for (int i = 0; i < mData.size(); i++) {
            if (title.equals(mData.get(i).getTitle())) {
                mData.get(i).setContent(content);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    // Dialog status: STATUS_START_YEAR = start date, STATUS_START_DAY = start time of day,
    // STATUS_END_DAY = end time of day
    final JA_SelectTimeDialog.OnClickListener mClickListener = new JA_SelectTimeDialog.OnClickListener() {
        // Loads the dialog wheels for the step it moved to. The values come from the stored start
        // or end time, not from the values just picked.
        @Override
        public void onHandleNextDone(int status) {
            switch (status) {
                case JA_SelectTimeDialog.STATUS_START_YEAR:
                    mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.YEAR), getDateField(mStartTime, Calendar.MONTH) + 1, getDateField(mStartTime, Calendar.DATE));
                    break;
                case JA_SelectTimeDialog.STATUS_START_DAY:
                    mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.HOUR_OF_DAY), getDateField(mStartTime, Calendar.MINUTE), getDateField(mStartTime, Calendar.SECOND));
                    break;
                case JA_SelectTimeDialog.STATUS_END_DAY:
                    mSelectTimeDialog.updateSelected(getDateField(mEndTime, Calendar.HOUR_OF_DAY), getDateField(mEndTime, Calendar.MINUTE), getDateField(mEndTime, Calendar.SECOND));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClickConfirm(int type) {
            switch (type) {
                case JA_SelectTimeDialog.STATUS_START_YEAR:
                    // The picked year, month and day replace the start date while its time of day
                    // is kept. The wheels then show the start's time of day for the next step.
                    mStartTime = updateYear(mStartTime, mSelectTimeDialog.getValue(JA_SelectTimeDialog.FIRST_POSITION), mSelectTimeDialog.getValue(JA_SelectTimeDialog.SECOND_POSITION), mSelectTimeDialog.getValue(JA_SelectTimeDialog.THREE_POSITION));
                    mSelectTimeDialog.updateSelected(getDateField(mStartTime, Calendar.HOUR_OF_DAY), getDateField(mStartTime, Calendar.MINUTE), getDateField(mStartTime, Calendar.SECOND));
                    updateUI(TYPE_UPDATE_START_TIME);
                    //change end time
                    long oldEndTime = mEndTime;
                    // The end is moved to the new start date and its old time of day is put back,
                    // which keeps the same-day rule toSearch checks. For example, start moved to
                    // day D with the end at 18:00 gives an end of D 18:00.
                    mEndTime = updateYear(mStartTime, mSelectTimeDialog.getValue(JA_SelectTimeDialog.FIRST_POSITION), mSelectTimeDialog.getValue(JA_SelectTimeDialog.SECOND_POSITION), mSelectTimeDialog.getValue(JA_SelectTimeDialog.THREE_POSITION));
                    mEndTime = updateDay(mEndTime, getDateField(oldEndTime, Calendar.HOUR_OF_DAY), getDateField(oldEndTime, Calendar.MINUTE), getDateField(oldEndTime, Calendar.SECOND));
                    break;
                case JA_SelectTimeDialog.STATUS_START_DAY:
                    // Only the hour, minute and second of the start change; then the end's year,
                    // month and day are loaded into the wheels.
                    mStartTime = updateDay(mStartTime, mSelectTimeDialog.getValue(JA_SelectTimeDialog.FIRST_POSITION), mSelectTimeDialog.getValue(JA_SelectTimeDialog.SECOND_POSITION), mSelectTimeDialog.getValue(JA_SelectTimeDialog.THREE_POSITION));
                    mSelectTimeDialog.updateSelected(getDateField(mEndTime, Calendar.YEAR), getDateField(mEndTime, Calendar.MONTH) + 1, getDateField(mEndTime, Calendar.DATE));
                    updateUI(TYPE_UPDATE_START_TIME);
                    break;
                case JA_SelectTimeDialog.STATUS_END_DAY:
                    // Confirming the end closes the dialog and searches at once, so a bad range
                    // shows one of toSearch's toasts right away.
                    mEndTime = updateDay(mEndTime, mSelectTimeDialog.getValue(JA_SelectTimeDialog.FIRST_POSITION), mSelectTimeDialog.getValue(JA_SelectTimeDialog.SECOND_POSITION), mSelectTimeDialog.getValue(JA_SelectTimeDialog.THREE_POSITION));
                    updateUI(TYPE_UPDATE_END_TIME);
                    mSelectTimeDialog.dismiss();
                    toSearch();
                    break;
            }
        }
    };

    /**
     * Formats in the phone's default time zone at minute precision; toSearch parses this same text
     * back.
     */
    private String formatTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = format.format(new Date(timestamp));
        Log.d(TAG, "format time:" + timestamp + " format result:" + time);
        return time;
    }

    /**
     * The dialog's month is one-based, so 1 is subtracted. Calendar is lenient by default, so a
     * day past the month's end, such as 31 in a 30-day month, rolls into the next month.
     */
    private long updateYear(long timestamp, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime().getTime() / 1000;
    }

    /**
     * Keeps the date of the timestamp and replaces only the hour, minute and second, all in the
     * default time zone.
     */
    private long updateDay(long timestamp, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime().getTime() / 1000;
    }

    /**
     * Reads a field in the default time zone; Calendar.MONTH comes back zero-based.
     */
    private int getDateField(long timestamp, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        return calendar.get(field);
    }

    /**
     * With isLg false, the two rawOffset terms cancel and the result is timestamp minus mTimeZone
     * * 36 seconds; mTimeZone 800 gives timestamp - 28,800. With isLg true, only the phone's raw
     * offset (DST excluded) is taken away.
     */
    private long getGMTTime(long timestamp, boolean isLg) {
        long rawOffset = TimeZone.getDefault().getRawOffset();
        Log.d(TAG, "raw offset:" + rawOffset);
        final long gmt;
        if (isLg) {
            gmt = timestamp - rawOffset / 1000;
        } else {
            gmt = timestamp - rawOffset / 1000 - ((mTimeZone * 36000 / 1000) - TimeZone.getDefault().getRawOffset() / 1000);
        }
        Log.d(TAG, "GMT time:" + gmt);
        return gmt;
    }

    protected long offsetTimeZone() {
        Log.d(TAG, "timezone:" + mTimeZone + " daylightOfTime:" + mDaylightOfTime);
        // In milliseconds, mTimeZone 800 with mDaylightOfTime 60 gives 28,800,000 + 3,600,000 =
        // 32,400,000.
        return mTimeZone * 60 * 60 * 10L + mDaylightOfTime * 60 * 1000L;
    }

    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bd = intent.getExtras();
            if (mDeviceInfo == null) {
                return;
            }
            if (intent.getAction().equals("ja_result_remote_data")) {
                String id = bd.getString("ja_key_remote_device");
                // The reply's device id must equal the connect key or be contained in it; an empty
                // id is skipped.
                if (!TextUtils.isEmpty(id) && (mDeviceInfo.getDeviceConnectKey().equals(id) || mDeviceInfo.getDeviceConnectKey().contains(id))) {
                    Log.d(TAG, "onReceive1: ----->" + bd.getString("ja_key_remote_device"));
                    String result = bd.getString("ja_key_remote_message");
                    try {
                        // Only the first reply is parsed, so the zone and DST values are set once
                        // per activity.
                        if (mRemoteInfo == null) {
                            mRemoteInfo = JAGson.getInstance().fromJson(result, RemoteInfo.class);
                            // The zone is read only when the DaylightSavingTime block is present;
                            // otherwise mTimeZone stays 0.
                            if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getSystemOperation() != null && mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null) {
                                mTimeZone = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone();
                                if (mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null && !TextUtils.isEmpty(mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry())) {
                                    initDaylightTime(mRemoteInfo);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The list is built only once, and the loading dialog shown by initData is
                    // closed here.
                    if (!mIsInitView) {
                        mLoadingDialog.dismiss();
                        initTime();
                        initView();
                    }
                }
            }
        }
    };

    /**
     * Sets mDaylightOfTime to the device's DST offset when the current time lies between the
     * instants built from the start and end week rules. Every entry whose type is not "start" is
     * treated as an end rule.
     */
    private void initDaylightTime(RemoteInfo remoteInfo) {
        if (remoteInfo == null || remoteInfo.getIPCam() == null || remoteInfo.getIPCam().getSystemOperation() == null) {
            return;
        }
        if (remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null && remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().isEnabled() && remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getWeek() != null) {
            long startTime = 0;
            long endTime = 0;
            long currentTimeMillis = System.currentTimeMillis();
            int start = 0;
            int end = 0;
            for (RemoteInfo.WeekClass week : remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getWeek()) {
                if ("start".equals(week.getType())) {
                    start = week.getMonth();
                    startTime = DaylightSavingTimeUtil.getTimeFromDaylight(0, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                } else {
                    end = week.getMonth();
                    endTime = DaylightSavingTimeUtil.getTimeFromDaylight(0, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                }
                // For Greenland, when the start month seen so far is after the end month, the rule
                // is rebuilt with real years: the start in the current year and the end in the
                // next, so the window spans the year change. The test runs per entry, so it uses
                // whichever months have been seen at that point.
                if (start > end && remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry().equals("Greenland")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
                    int currentYear = Integer.parseInt(simpleDateFormat.format(new Date(currentTimeMillis)));

                    if ("start".equals(week.getType())) {
                        startTime = DaylightSavingTimeUtil.getTimeFromDaylight(currentYear, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                    } else {
                        endTime = DaylightSavingTimeUtil.getTimeFromDaylight(currentYear + 1, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                    }
                }
            }

            // Outside the window, mDaylightOfTime keeps its earlier value rather than being reset.
            if (currentTimeMillis >= startTime && endTime >= currentTimeMillis) {
                Log.d(TAG, "initDaylightTime: ------------->" + remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getOffset());
                mDaylightOfTime = remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getOffset();
            }
        } else {
            // DST is disabled or has no week rules, so no offset is applied.
            mDaylightOfTime = 0;
        }
    }

    private boolean checkBackup() {
        // Only the first entry named "backup" that is a directory is checked. The result is false
        // when there is none or when it holds nothing for this device.
        String path = FileUtil.getDownloadDir(null);
        File file = new File(path);
        File[] fileList = file.listFiles();
        for (File f : fileList) {
            if (f.isDirectory() && f.getName().equals("backup")) {
                if (hasValidFiles(f.listFiles())) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Returns true on the first entry tied to this device. That is either a directory whose name
     * before the first underscore equals the connect key and holds at least one file, or a file
     * with exactly five underscore-separated parts whose third part, cut at its first dot, equals
     * the key. For example, a_b_K1.x_c_d matches key K1.
     */
    private boolean hasValidFiles(File[] file) {
        List<File> list = new ArrayList<>();
        for (File f : file) {
            String[] nameParts = f.getName().split("_");
            if (f.isDirectory()) {
                if (nameParts.length <= 0 || mDeviceInfo.getDeviceConnectKey().equals(nameParts[0])) {
                    File[] childFile = f.listFiles();
                    // An empty matching directory is deleted and the scan moves on to the next
                    // entry.
                    if (childFile.length == 0) {
                        f.delete();
                    } else if (childFile.length > 0) {
                        list.add(childFile[0]);
                        return true;
                    }
                }
            } else {
                if (nameParts.length != 5) {
                    continue;
                }
                String keyPart = nameParts[2];
                int index = keyPart.indexOf('.');
                if (index != -1) {
                    keyPart = keyPart.substring(0, index);
                }

                if (mDeviceInfo.getDeviceConnectKey().equals(keyPart)) {
                    list.add(f);
                    return true;
                }
            }
        }
        return false;
    }
}
