/*
 * Shows one device's video recording schedule as an editable list, and writes every change back to
 * the device as a complete replacement schedule. On start it requests the schedule, and
 * DeviceDataReceiver passes each matching reply to handleReceivedData, which acts according to
 * mStep. Adding, editing and deleting each build a new list of rows. genRecordScheduleString
 * serialises that list into the last loaded RemoteInfo, and the list is sent. The adapter is
 * changed only after the device's reply passes hasOptionState. mStep, mDialogScheduleInfo,
 * mScheduleInfo and mIsNew carry state from the request to its reply, so one request should be
 * pending at a time.
 */
package com.solvitix.urmet.jagles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.RecordScheduleDecoration;
import com.app.jagles.sdk.dialog.LoadingDialog;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.utils.AnimatorUtil;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.solvitix.urmet.jagles.JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the list adapter, the time picker and the schedule dialog, so those
 * components report back through the callbacks below.
 */
public class JA_RecordScheduleActivity extends BaseSettingActivity implements JA_RecordScheduleRecyclerAdapter.OnScheduleChangedListener,
        JA_TimePickerDialog.OnTimeSelectedListener, JA_RecordScheduleDialog.OnScheduleChangedListener {

    /**
     * Intent extra key under which the caller passes the Serializable DeviceInfo that initData
     * reads.
     */
    public static final String BUNDLE_DEIVCE_INFO = "device_info";
    private static final String TAG = "JA_RecordScheduleActivity";

    private DeviceInfo mDeviceInfo;
    private LoadingDialog mLoadingDialog;
    private JA_RecordScheduleRecyclerAdapter mAdapter;
    /**
     * Channel used for the initial schedule query; saveScheduleData sends on channel 0 directly.
     */
    private int mCurrentChannel = 0;
    private RemoteInfo mRemoteInfo;

    /**
     * 提交成功后是否需要刷新外面展示的录像计划摘要信息
     */
    private boolean isOperateRecord;
    private SystemBroadcastReceiver mSystemBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_record_schedule);
        setupSubviews();
        initData();
        initView();
        initAnim();
    }

    FrameLayout mCommonTitleBackFl;
    TextView mCommonTitleTv;
    TextView mCommonTitleLeftTv;
    FrameLayout mCommonTitleLeftFl;
    TextView mCommonTitleRightTv;
    FrameLayout mCommonTitleRightFl;
    JARecyclerView mRecyclerView;
    TextView mOperateTv;
    TextView mDeleteTv;

    /**
     * Binds the title bar, list and bottom buttons, and routes each click to its handler; it must
     * run before initView and initAnim, which use these fields.
     */
    void setupSubviews() {
        mCommonTitleBackFl = (FrameLayout) findViewById(R.id.common_title_back_fl);
        mCommonTitleTv = (TextView) findViewById(R.id.common_title_tv);
        mCommonTitleLeftTv = (TextView) findViewById(R.id.common_title_left_tv);
        mCommonTitleLeftFl = (FrameLayout) findViewById(R.id.common_title_left_fl);
        mCommonTitleRightTv = (TextView) findViewById(R.id.common_title_right_tv);
        mCommonTitleRightFl = (FrameLayout) findViewById(R.id.common_title_right_fl);
        mRecyclerView = (JARecyclerView) findViewById(R.id.schedule_list_rv);
        mOperateTv = (TextView) findViewById(R.id.operate_tv);
        mDeleteTv = (TextView) findViewById(R.id.delete_tv);

        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        findViewById(R.id.common_title_left_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        findViewById(R.id.common_title_right_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClicked();
            }
        });
        findViewById(R.id.operate_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked();
            }
        });
        findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered in initData, one locally and one with the system, so each
        // is unregistered through the manager it was registered with.
        super.onDestroy();
        if (null != mReceiver)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (null != mSystemBroadcastReceiver) {
            unregisterReceiver(mSystemBroadcastReceiver);
        }
    }

    /**
     * Receives device replies through LocalBroadcastManager; it is kept so onDestroy can
     * unregister the same instance.
     */
    private DeviceDataReceiver mReceiver;

    /**
     * Builds the adapter, registers the receivers, reads the device and sends the first schedule
     * query. mStep is set before the query so that the reply is parsed as a schedule.
     */
    private void initData() {
        mAdapter = new JA_RecordScheduleRecyclerAdapter(this);
        mAdapter.setOnScheduleTimeClickListener(this);
        // 注册设备数据接收器
        IntentFilter filter = new IntentFilter();
        // Replies from the device arrive under this action; DeviceDataReceiver reads the connect
        // key and message from the same extras.
        filter.addAction("ja_result_remote_data");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new DeviceDataReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        mSystemBroadcastReceiver = new SystemBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mSystemBroadcastReceiver, intentFilter);

        // Every later request reads the device's connect key and credentials from this object.
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra(BUNDLE_DEIVCE_INFO);

        mStep = STEP_UPDATE;
        // An empty verify value, or exactly "admin:", queries as "admin" with an empty password;
        // any other value uses the stored user name and password.
        if (TextUtils.isEmpty(mDeviceInfo.getVerify()) || "admin:".equals(mDeviceInfo.getVerify())) {
            RemoteHelper.getRecordSchedule(mDeviceInfo.getDeviceConnectKey(), mCurrentChannel, "",
                    "admin", "");
        } else {
            RemoteHelper.getRecordSchedule(mDeviceInfo.getDeviceConnectKey(), mCurrentChannel, "",
                    mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
        }
        // The loading dialog stays up until handleReceivedData dismisses it on the next matching
        // reply.
        showLoadingDialog();
    }

    private void initView() {
        mCommonTitleTv.setText(getSourceString(SrcStringManager.SRC_video_schedule));
        mCommonTitleLeftTv.setText(getSourceString(SrcStringManager.SRC_cancel));
        mCommonTitleRightTv.setText(getSourceString(SrcStringManager.SRC_edit));
        mCommonTitleRightFl.setVisibility(View.VISIBLE);

        mOperateTv.setText(getSourceString(SrcStringManager.SRC_add));
        mDeleteTv.setText(getSourceString(SrcStringManager.SRC_delete));

        // The adapter was created in initData, so the list can be attached here with its data
        // still empty until the reply arrives.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.addItemDecoration(new RecordScheduleDecoration(this));

        mRecyclerView.setAdapter(mAdapter);
    }

    // 删除按钮：显示和隐藏的动画
    private ValueAnimator mAniAppear;
    private ValueAnimator mAniDisappear;

    private void initAnim() {
        // Posting defers the work until after layout, so getHeight returns the measured height of
        // the delete button instead of 0.
        mDeleteTv.post(new Runnable() {
            @Override
            public void run() {
                final int height = mDeleteTv.getHeight();

                // The show animation grows the button from 0 to its full height over 200 ms and
                // makes it visible as it starts, so it is not seen before it opens.
                mAniAppear = AnimatorUtil.getHeightTransactionAni(0, height, 200, mDeleteTv);
                mAniAppear.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mDeleteTv.setVisibility(View.VISIBLE);
                    }
                });

                // The hide animation shrinks the button to 0 and sets it INVISIBLE only at the
                // end, so the shrinking remains visible.
                mAniDisappear = AnimatorUtil.getHeightTransactionAni(height, 0, 200, mDeleteTv);
                mAniDisappear.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDeleteTv.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * 根据编辑模式更新View状态
     *
     * @param isEditMode true：编辑模式，false：非编辑模式
     */
    private void updateView(boolean isEditMode) {
        // Both animators come from the runnable posted in initAnim, so this depends on that
        // runnable having run. Any running opposite animation is cancelled first so the two do not
        // fight over the button's height.
        if (isEditMode) {
            mCommonTitleBackFl.setVisibility(View.INVISIBLE);
            mCommonTitleLeftFl.setVisibility(View.VISIBLE);
            mCommonTitleRightTv.setText(getSourceString(SrcStringManager.SRC_selectAll));

            if (mAniDisappear.isRunning())
                mAniDisappear.cancel();
            mAniAppear.start();
        } else {
            mCommonTitleBackFl.setVisibility(View.VISIBLE);
            mCommonTitleLeftFl.setVisibility(View.INVISIBLE);
            mCommonTitleRightTv.setText(getSourceString(SrcStringManager.SRC_edit));

            mOperateTv.setText(getSourceString(SrcStringManager.SRC_add));
            mOperateTv.setBackgroundResource(R.color.src_c1);

            if (mAniAppear.isRunning())
                mAniAppear.cancel();
            mAniDisappear.start();
        }
        // The adapter's edit flag is what onBackPressed, onBackClicked and onEditClicked read to
        // decide between leaving edit mode and leaving the screen.
        mAdapter.setEditMode(isEditMode);
    }

    @Override
    public void onBackPressed() {
        // The system back key first leaves edit mode, and only exits the screen when the list is
        // not being edited.
        if (mAdapter.isEditMode()) {
            updateView(false);
        } else {
            setResult();
            super.onBackPressed();
        }
    }

    /**
     * RESULT_OK is reported only after a save or delete has succeeded; otherwise no result is set.
     */
    private void setResult() {
        if (isOperateRecord)
            setResult(RESULT_OK);
    }

    public void onBackClicked() {
        if (mAdapter.isEditMode()) {
            updateView(false);
        } else {
            setResult();
            finish();
        }
    }

    /**
     * Outside edit mode this button enters it; inside edit mode it toggles select-all. If all rows
     * were checked, they are unchecked and the label returns to select all; if not, all are
     * checked and the label becomes cancel.
     */
    public void onEditClicked() {
        if (!mAdapter.isEditMode()) {
            updateView(true);
        } else {
            boolean allChecked = mAdapter.isAllChecked();
            mAdapter.setAllChecked(!allChecked);
            int src = allChecked ? SrcStringManager.SRC_selectAll : SrcStringManager.SRC_selectAll_cancel;
            mCommonTitleRightTv.setText(getSourceString(src));
        }
    }

    public void onCancelClicked() {
        updateView(false);
    }

    /**
     * Keeps the title button's label in step when selection changes inside the adapter, using the
     * same mapping as onEditClicked.
     */
    @Override
    public void onAllCheckedChanged(boolean allChecked) {
        int src = allChecked ? SrcStringManager.SRC_selectAll_cancel : SrcStringManager.SRC_selectAll;
        mCommonTitleRightTv.setText(getSourceString(src));
    }

    /**
     * 当前状态变化步骤
     */
    private int mStep;
    /**
     * 无状态
     */
    private static final int STEP_NONE = 0;
    /**
     * 更新录制计划，并展示到界面
     */
    private static final int STEP_UPDATE = 1;
    /**
     * 保存录像计划
     */
    private static final int STEP_SAVE = 2;
    /**
     * 删除录像计划
     */
    private static final int STEP_DELETE = 3;

    /**
     * Dispatches one device reply by the pending step. After any step, mStep returns to STEP_NONE,
     * so a later reply with no request pending falls into the default branch and only closes the
     * loading dialog.
     */
    private void handleReceivedData(String data) {
        mLoadingDialog.dismiss();
        switch (mStep) {
            case STEP_DELETE:
                // The device has accepted the shorter list by this point, so the selected rows are
                // removed locally. If that empties the list, edit mode is closed because nothing
                // is left to select.
                if (hasOptionState(data)) {
                    isOperateRecord = true;
                    mAdapter.deleteSelectedData();
                    if (mAdapter.getItemCount() == 0)
                        updateView(false);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JA_RecordScheduleActivity.this, getSourceString
                                    (SrcStringManager.SRC_devSetting_delete_toFail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case STEP_SAVE:
                if (hasOptionState(data)) {
                    isOperateRecord = true;
                    // A new entry is added to the adapter as the object the dialog confirmed. An
                    // edit copies the confirmed values into mScheduleInfo, the row that was
                    // clicked, and refreshes the list.
                    if (mIsNew) {
                        mAdapter.addData(mDialogScheduleInfo);
                    } else {
                        mScheduleInfo.copyValueForm(mDialogScheduleInfo);
                        mAdapter.updateData();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JA_RecordScheduleActivity.this, getSourceString
                                    (SrcStringManager.SRC_setting_save_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case STEP_UPDATE:
                updateData(data);
                break;
            default:
                break;
        }
        mStep = STEP_NONE;
    }

    /**
     * Parses a schedule reply and keeps the whole RemoteInfo, because genRecordScheduleString
     * later edits and resends that same object. If any part of the IPCam to TF card chain is
     * missing, the exception is caught and the list is left as it was.
     */
    private void updateData(String data) {
        mRemoteInfo = JAGson.getInstance().fromJson(data, RemoteInfo.class);
        List<RemoteInfo.RecordScheduleClass> recordSchedule = null;
        try {
            recordSchedule = mRemoteInfo.getIPCam().getTfcardManager()
                    .getTFcard_recordSchedule();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recordSchedule == null) {
            return;
        }

        List<RecordScheduleInfo> recordScheduleList = new ArrayList<>();
        for (RemoteInfo.RecordScheduleClass scheduleClass : recordSchedule) {

            // Weekday text such as "1,3,5" marks slots 1, 3 and 5. Each value indexes a seven-slot
            // array, so it must lie between 0 and 6.
            boolean[] dayChecked = new boolean[7];
            String weekday = scheduleClass.getWeekday();
            String[] split = weekday.split(",");
            for (String s : split) {
                int day = Integer.parseInt(s);
                dayChecked[day] = true;
            }

            RecordScheduleInfo scheduleInfo = new RecordScheduleInfo();
            // Rows hold "HH:mm", the form genRecordScheduleString pads, so the device's seconds
            // are cut: "08:30:00" becomes "08:30".
            scheduleInfo.setFromTime(scheduleClass.getBeginTime().replaceAll("^(\\d+:\\d+):\\d+$", "$1"));
            scheduleInfo.setToTime(scheduleClass.getEndTime().replaceAll("^(\\d+:\\d+):\\d+$", "$1"));
            scheduleInfo.setDayChecked(dayChecked);
            recordScheduleList.add(scheduleInfo);
        }

        // Replaces the adapter contents with the parsed rows in the order the device returned
        // them.
        mAdapter.setData(recordScheduleList);
    }

    /**
     * 根据List生成录像计划字符串
     */
    private String genRecordScheduleString(List<RecordScheduleInfo> recordScheduleList) {
        // Builds the device's schedule entries from the rows and writes them into the stored
        // RemoteInfo as a "set" request.
        List<RemoteInfo.RecordScheduleClass> recordScheduleClassList = new ArrayList<>();
        for (RecordScheduleInfo recordScheduleInfo : recordScheduleList) {
            boolean[] dayChecked = recordScheduleInfo.getDayChecked();
            String week = "";
            // Collects the indices of checked days with a comma after each; for example, days 0
            // and 2 give "0,2,", and the trailing comma is then cut to give "0,2".
            for (int i = 0; i < 7; i++) {
                boolean isDayChecked = dayChecked[i];
                if (isDayChecked) {
                    week += i;
                    week += ",";
                }
            }
            // A row with no day checked produces no entry, so it is left out of the schedule sent
            // to the device.
            if (TextUtils.isEmpty(week))
                continue;

            // week 减去最后一个逗号
            week = week.substring(0, week.length() - 1);
            RemoteInfo.RecordScheduleClass recordScheduleClass = new RemoteInfo.RecordScheduleClass();
            recordScheduleClass.setWeekday(week);
            // Start times gain ":00" and end times gain ":59", so a row from 08:30 to 17:00 is
            // sent as 08:30:00 to 17:00:59 and covers the whole last minute.
            recordScheduleClass.setBeginTime(recordScheduleInfo.getFromTime() + ":00");
            recordScheduleClass.setEndTime(recordScheduleInfo.getToTime() + ":59");
            recordScheduleClassList.add(recordScheduleClass);
        }

        // The request is built on top of the last reply, so before a schedule has been parsed
        // there is nothing to modify and the method returns null.
        if (null != mRemoteInfo && null != mRemoteInfo.getIPCam()) {
            mRemoteInfo.getIPCam().getTfcardManager().setTFcard_recordSchedule(recordScheduleClassList);
            mRemoteInfo.setMethod("set");

            // When the loaded authorization has an empty verify value, the stored user name and
            // password are put in with an empty verify.
            if (TextUtils.isEmpty(mRemoteInfo.getAuthorization().getVerify())) {
                mRemoteInfo.getAuthorization().setVerify("");
                mRemoteInfo.getAuthorization().setPassword(mDeviceInfo.getDevicePwd());
                mRemoteInfo.getAuthorization().setUsername(mDeviceInfo.getDeviceUser());
            }
        } else {
            return null;
        }

        return JAGson.getInstance().toJson(mRemoteInfo);
    }

    /**
     * Sends the full replacement schedule on channel 0 and shows the loading dialog; the outcome
     * arrives later through DeviceDataReceiver and is handled according to mStep.
     */
    private boolean saveScheduleData(List<RecordScheduleInfo> recordScheduleList) {
        String data = genRecordScheduleString(recordScheduleList);
        JAConnector.sendDeviceData(mDeviceInfo.getDeviceConnectKey(), 0, data);
        showLoadingDialog();
        return false;
    }

    /**
     * 是否点击的是开始时间
     */
    private boolean mIsClickForm;
    /**
     * 当前编辑的对象
     */
    RecordScheduleInfo mScheduleInfo;

    /**
     * Remembers the tapped row so that a successful save can copy the edited values into it.
     */
    @Override
    public void onScheduleItemClicked(RecordScheduleInfo scheduleInfo) {
        mScheduleInfo = scheduleInfo;
        showScheduleDialog(scheduleInfo);
    }

    void onDeleteClicked() {
        mStep = STEP_DELETE;
        // Deleting means sending the schedule made up of every row that is not selected; the
        // adapter removes the selected rows only after the device accepts.
        List<RecordScheduleInfo> info = mAdapter.getNoneSelectedData();
        saveScheduleData(info);
    }

    void onAddClicked() {
        // 添加日程，弹出日程设置对话框
        showScheduleDialog(null);
    }

    /**
     * Opens the picker for the start or end time of the row being edited. mIsClickForm and
     * mDialogScheduleInfo tell onTimeSelected which field to check and set.
     */
    @Override
    public void onScheduleTimeClicked(RecordScheduleInfo scheduleInfo, boolean isClickForm) {
        mIsClickForm = isClickForm;
        mDialogScheduleInfo = scheduleInfo;
        // Row times are "HH:mm", so split gives two parts and the seconds stay 0 when the third
        // part is missing.
        String time = isClickForm ? scheduleInfo.getFromTime() : scheduleInfo.getToTime();
        String[] split = time.split(":");
        int hour = Integer.parseInt(split[0]);
        int minute = Integer.parseInt(split[1]);
        int second = 0;
        try {
            second = Integer.parseInt(split[2]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        showTimePickerDialog(hour, minute, second);
    }

    private JA_TimePickerDialog mPickerDialog;

    /**
     * The picker is created once and reused; only the hour and minute are passed to it.
     */
    private void showTimePickerDialog(int hour, int minute, int second) {
        if (mPickerDialog == null) {
            mPickerDialog = new JA_TimePickerDialog(this);
            mPickerDialog.setOnTimeSelectedListener(this);
        }

        if (!mPickerDialog.isShowing())
            mPickerDialog.show();
        mPickerDialog.setHour(hour);
        mPickerDialog.setMinute(minute);
    }

    /**
     * Returns false when the chosen time would leave the start at or after the end, and true after
     * storing the time. For example, a start of 09:00 (32400 s) against an end of 08:30 (30600 s)
     * is rejected, and so are equal times.
     */
    @Override
    public boolean onTimeSelected(int hour, int minute, int second) {

        // Pads to two digits so a choice of 8 and 5 is stored as "08:05", the form getTimeStamp
        // and genRecordScheduleString expect.
        DecimalFormat format = new DecimalFormat("00");
        String time = format.format(hour) + ":" + format.format(minute);

        if (mIsClickForm) {
            if (getTimeStamp(hour, minute, second) >= getTimeStamp(mDialogScheduleInfo.getToTime())) {
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_devSettings_schedule_error_timeComparing), Toast.LENGTH_LONG).show();
                return false;
            }
            mDialogScheduleInfo.setFromTime(time);
        } else {
            if (getTimeStamp(mDialogScheduleInfo.getFromTime()) >= getTimeStamp(hour, minute, second)) {
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_devSettings_schedule_error_timeComparing), Toast.LENGTH_LONG).show();
                return false;
            }
            mDialogScheduleInfo.setToTime(time);
        }

        // Refreshes the schedule dialog so it shows the time just stored in mDialogScheduleInfo.
        if (null != mScheduleDialog)
            mScheduleDialog.updateView();
        return true;
    }

    private JA_RecordScheduleDialog mScheduleDialog;

    /**
     * The dialog is created and shown once on first use; later calls show it with the given row
     * only when it is not already showing. A null row is what onAddClicked passes for a new entry.
     */
    private void showScheduleDialog(RecordScheduleInfo scheduleInfo) {
        if (mScheduleDialog == null) {
            mScheduleDialog = new JA_RecordScheduleDialog(this);
            mScheduleDialog.setOnScheduleChangedListener(this);
            mScheduleDialog.show(scheduleInfo);
        }

        if (!mScheduleDialog.isShowing())
            mScheduleDialog.show(scheduleInfo);
    }

    /**
     * The row the dialog or picker is working on; after a successful save it is the value added or
     * copied into the list.
     */
    RecordScheduleInfo mDialogScheduleInfo;
    private boolean mIsNew;

    /**
     * 日程设置界面，保存按钮点击事件
     */
    @Override
    public void onScheduleConfirm(RecordScheduleInfo info, boolean isNew, boolean timeNotSelected) {

        // 检查数据是否在原有数据里已经有了，有了就提示：时间重复
        for (RecordScheduleInfo scheduleInfo : mAdapter.getData()) {
            // A confirmed row that equals any existing row is rejected as a duplicate before any
            // other check, and the dialog stays open.
            if (scheduleInfo.equals(info)) {
                JAToast.show(this, getSourceString(SrcStringManager.SRC_devSettings_schedule_error_exist));
                return;
            }
        }

        if (timeNotSelected) {
            JAToast.show(this, getSourceString(SrcStringManager.SRC_setting_select_timeOfVideo));
            return;
        }

        // The dialog closes only after both checks pass, so a rejected entry can still be
        // corrected in place.
        mScheduleDialog.dismiss();

        mDialogScheduleInfo = info;
        mIsNew = isNew;

        // A copy of the adapter data is changed, so the list on screen stays as it was until the
        // device accepts the new schedule.
        List<RecordScheduleInfo> list = new ArrayList<>();
        list.addAll(mAdapter.getData());
        // An edit replaces the row at the adapter's selected index; a new row is put at the front
        // of the list.
        if (!isNew) {
            list.set(mAdapter.getSelectIndex(), info);
        } else {
            list.add(0, info);
        }
        mStep = STEP_SAVE;
        saveScheduleData(list);
    }

    /**
     * Converts "HH:mm" or "HH:mm:ss" to seconds since midnight; for example, "08:30" gives 30600.
     * Missing seconds count as 0.
     */
    private int getTimeStamp(String time) {
        String[] split = time.split(":");
        int hour = Integer.parseInt(split[0]);
        int minute = Integer.parseInt(split[1]);
        int second = 0;
        try {
            second = Integer.parseInt(split[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (3600 * hour) + (60 * minute) + second;
    }

    /**
     * 获取指定时分秒的总时间
     */
    private int getTimeStamp(int hour, int minute, int second) {
        // Uses the same formula as the string version, so 17:00:00 gives 61200 and both forms
        // compare directly.
        return (3600 * hour) + (60 * minute) + second;
    }

    /**
     * 接收系统网络状态的广播
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver {
        /**
         * System connectivity changes are passed to the base class's network handler.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleNetworkReceiver(JA_RecordScheduleActivity.this);
            }
        }
    }

    /**
     * Accepts device replies and connectivity broadcasts sent through LocalBroadcastManager.
     */
    private class DeviceDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String connectKey = bundle.getString("ja_key_remote_device");
                String data = bundle.getString("ja_key_remote_message");

                Log.d(TAG, "onReceive: connectKey = " + connectKey + ", data = " + data + "\n" + " connectKey " +
                        "= " + mDeviceInfo.getDeviceConnectKey());
                // A reply is handled only when its key is not empty and either equals the device's
                // connect key or is contained in it; replies for other devices are ignored.
                if (!TextUtils.isEmpty(connectKey) && (mDeviceInfo.getDeviceConnectKey().equals(connectKey)
                        || mDeviceInfo.getDeviceConnectKey().contains(connectKey))) {
                    handleReceivedData(data);
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleNetworkReceiver(JA_RecordScheduleActivity.this);
            }
        }
    }

    /**
     * A single loading dialog is created lazily and reused; show is skipped while it is already
     * up, so repeated requests do not stack dialogs.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }

        if (!mLoadingDialog.isShowing())
            mLoadingDialog.show();
    }

}
