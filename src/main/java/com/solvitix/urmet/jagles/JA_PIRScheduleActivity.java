/*
 * Lets the user edit a device's PIR alarm settings: the on/off switch, a per-day hour schedule,
 * record duration, record delay, motion sensitivity and message push. It starts from a RemoteInfo
 * passed in the launching intent and returns the edited objects as the activity result. onCreate
 * binds the views, then initData reads the extras and runs the remote info through
 * handleReceivedData, which fills mPIRSettingInfo and the support flags that initView and
 * initEvent read afterwards, so that order must hold. Each day's schedule is one int, indexed 0..6
 * by the selected tab with Sunday first, where bit h marks hour h. The hour grid, select-all, copy
 * and list dialogs all read and write that int through the selected tab position.
 */
package com.solvitix.urmet.jagles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.app.jagles.R;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.PIRScheduleDecoration;
import com.app.jagles.sdk.dialog.BottomListDialog;
import com.app.jagles.sdk.dialog.ListDialogFragment;
import com.app.jagles.sdk.dialog.LoadingDialog;
import com.app.jagles.sdk.dialog.device.AlertDialog;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.SettingUtil;
import com.app.jagles.sdk.widget.DragRecyclerView;
import com.app.jagles.sdk.widget.SwitchButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * PIRSchedule设置界面
 */
public class JA_PIRScheduleActivity extends BaseSettingActivity implements JA_HourIndicateRecyclerAdapter.OnHourItemChangeListener, JA_DayIndicateRecyclerAdapter.OnDayItemClickListener
    , ListDialogFragment.OnItemDialogFragmentListener, View.OnClickListener, TabLayout.OnTabSelectedListener, BottomListDialog.SelectedListener {

    /**
     * Result extra key under which setCallbackResult returns mPIRSettingInfo.
     */
    public static final String BUNDLE_PIR_INFO = "pir_info";
    /**
     * Intent extra read in initData; when true the push row is shown and the push switch reflects
     * the device value.
     */
    public static final String BUNDLE_PUSH_ENABLE = "push_enable";

    TextView mCommonTitleTv;
    TextView mPrompt1Tv;
    TextView mPrompt2Tv;
    TextView mPrompt3Tv;
    TextView mPrompt4Tv;
    CardView mScheduleCv;
    DragRecyclerView mHourRecyclerView;
    TextView mHourDicateLeftTv;
    TextView mHourDicateRightTv;
    RelativeLayout mRecordTimeRl;
    TextView mRecordTimeTv;
    RelativeLayout mRecordDelayRl;
    TextView mRecordDelayTv;
    TabLayout mDayTabTl;
    SwitchButton switchButton;
    LinearLayout anhongLayout;
    ScrollView mContentSv;
    SwitchButton mPushCb;
    RelativeLayout mPushRl;
    TextView mLevelTv;
    RelativeLayout mLevelRl;
    RelativeLayout mArmingRl;

    /**
     * Chosen record duration in seconds, set only by the record-time dialog; stays -1 until the
     * user picks one, and that -1 is what setCallbackResult returns if isOperate was set by some
     * other edit.
     */
    private int recordTime = -1;
    /**
     * Chosen delay in seconds, set only by the delay dialog; -1 until the user picks one, in the
     * same way as recordTime.
     */
    private int recordDelay = -1;

    // 数据处理步骤
    private static final int STEP_NONE = 0x00;
    /**
     * handleReceivedData only parses when mStep is STEP_UPDATE; after a parse, or in the STEP_SAVE
     * case, it falls back to STEP_NONE.
     */
    private static final int STEP_UPDATE = 0x01;
    private static final int STEP_SAVE = 0x02;
    /**
     * Current processing step, one of the STEP_ constants above.
     */
    private int mStep;

    private static final String TAG = "JA_PIRScheduleActivity";
    private LoadingDialog mLoadingDialog;
    private DeviceDataReceiver mReceiver;
    /**
     * Whole remote configuration; replaced in handleReceivedData by the parsed result, then edited
     * in place by the push switch and sensitivity dialog and returned on exit.
     */
    private RemoteInfo mRemoteInfo;
    private DeviceInfo mDeviceInfo;
    /**
     * PIR section of mRemoteInfo taken from the parsed object, so schedule and time edits made
     * here also appear in the returned remote_info.
     */
    private RemoteInfo.PIRSettingClass mPIRSettingInfo;
    private SystemBroadcastReceiver mSystemBroadcastReceiver;
    private AlertDialog mExitDialog;

    /****************************************通用**************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupSubviews must run first because the later steps dereference the bound views;
        // initData must precede initView because it sets isSupportSchedule and isSupportPIRDelay.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_pir_schedule);
        setupSubviews();
        initData();
        initView();
        initEvent();
    }

    /**
     * Binds every view field from the layout and routes the four clickable rows (record time,
     * delay, level, back) to their handlers; the hour-grid header labels get this activity as
     * listener later in initEvent.
     */
    void setupSubviews() {
        mCommonTitleTv = (TextView) findViewById(R.id.common_title_tv);
        mPrompt1Tv = (TextView) findViewById(R.id.prompt1_tv);
        mPrompt2Tv = (TextView) findViewById(R.id.prompt2_tv);
        mPrompt3Tv = (TextView) findViewById(R.id.prompt3_tv);
        mPrompt4Tv = (TextView) findViewById(R.id.prompt4_tv);
        mScheduleCv = (CardView) findViewById(R.id.schedule_cv);
        mHourRecyclerView = (DragRecyclerView) findViewById(R.id.hour_indicate_rv);
        mHourDicateLeftTv = (TextView) findViewById(R.id.hour_indicate_left_tv);
        mHourDicateRightTv = (TextView) findViewById(R.id.hour_indicate_right_tv);
        mRecordTimeRl = (RelativeLayout) findViewById(R.id.record_time_rl);
        mRecordTimeTv = (TextView) findViewById(R.id.record_time_tv);
        mRecordDelayRl = (RelativeLayout) findViewById(R.id.record_delay_rl);
        mRecordDelayTv = (TextView) findViewById(R.id.record_delay_tv);
        mDayTabTl = (TabLayout) findViewById(R.id.day_tab_tl);
        switchButton = (SwitchButton) findViewById(R.id.anhong_checkbox_cb);
        anhongLayout = (LinearLayout) findViewById(R.id.anhongLayout);
        mContentSv = (ScrollView) findViewById(R.id.content_sv);
        mPushCb = (SwitchButton) findViewById(R.id.push_cb);
        mPushRl = (RelativeLayout) findViewById(R.id.push_rl);
        mLevelTv = (TextView) findViewById(R.id.level_tv);
        mLevelRl = (RelativeLayout) findViewById(R.id.level_rl);
        mArmingRl = (RelativeLayout) findViewById(R.id.arming_rl);

        findViewById(R.id.record_time_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordTimeClicked();
            }
        });
        findViewById(R.id.record_delay_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordDelayClicked();
            }
        });
        findViewById(R.id.level_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLevelClicked();
            }
        });
        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    /**
     * Unregisters each receiver from the manager it was registered with: the local one from
     * LocalBroadcastManager, the system one from the context. The dialog references and the
     * copy-day list are also dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if(mSystemBroadcastReceiver != null)
        {
            unregisterReceiver(mSystemBroadcastReceiver);
        }

        mListDialog = null;
        mDialogFragment = null;
        if (mCopyDays != null) {
            mCopyDays.clear();
            mCopyDays = null;
        }
    }

    /****************************************数据**************************************************/
    private void initData() {
        // The local receiver listens for both the remote-data action and connectivity changes, but
        // its onReceive acts only on connectivity.
        IntentFilter arlIntentFilter = new IntentFilter();
        arlIntentFilter.addAction("ja_result_remote_data");
        arlIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new DeviceDataReceiver();
        LocalBroadcastManager.getInstance(JA_PIRScheduleActivity.this).registerReceiver(mReceiver, arlIntentFilter);

        // A second receiver on the system broadcast path, so connectivity changes reach
        // handleNetworkReceiver through the context as well.
        mSystemBroadcastReceiver = new SystemBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mSystemBroadcastReceiver, intentFilter);

        // 获取设备数据
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device_info");
        // Channel index from the intent, defaulting to 0 when absent.
        mCurrentIndex = getIntent().getIntExtra("device_channel", 0);

        // 获取设备远程信息
        mRemoteInfo = (RemoteInfo) getIntent().getSerializableExtra("remote_info");
        // 是否支持消息推送
        mPushEnable = getIntent().getBooleanExtra(BUNDLE_PUSH_ENABLE, false);
        // The adapter must exist before handleReceivedData, which calls setData on it with day 0's
        // mask.
        mHourAdapter = new JA_HourIndicateRecyclerAdapter(this);
        mHourAdapter.setHourItemChangeListener(this);
        mLoadingDialog = new LoadingDialog(this);
        // The loading dialog is dismissed at the start of handleReceivedData's STEP_UPDATE branch,
        // which runs synchronously a few lines below.
        mLoadingDialog.show();
        // 解析远程数据
        mStep = STEP_UPDATE;
        // Serializes the intent's RemoteInfo to JSON and feeds it through the same parser used for
        // device data; mStep must be STEP_UPDATE first or nothing is parsed.
        handleReceivedData(JAGson.getInstance().toJson(mRemoteInfo));
    }

    /**
     * Sets the alarm switch, the visible rows and the hour grid and day tabs from the parsed data
     * and support flags. With schedule support it builds the grid and seven tabs and returns
     * early; without it the arming row and anhongLayout are hidden.
     */
    private void initView() {
        // 告警设置是否开启
        boolean enabled = mRemoteInfo.getIPCam().getAlarmSetting().getPIRSetting().isEnabled();
        // NVRs, and gateways with four channels whose serial starts with "JAT", are forced to
        // enabled with the arming row hidden, whatever the device reported.
        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR) {
            // NVR的中枢默认是开启
            enabled = true;
            mArmingRl.setVisibility(View.GONE);
        } else if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway
            && mDeviceInfo.getChannelCount() == 4
            && !TextUtils.isEmpty(mDeviceInfo.getSerialID())
            && mDeviceInfo.getSerialID().startsWith("JAT")) {
            // 临时兼容4路的联网报警
            enabled = true;
            mArmingRl.setVisibility(View.GONE);
        }

        // 告警设置是否开启
        switchButton.setChecked(enabled);
        anhongLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);

        // 阿拉伯语适配
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.RTL) {
            try {
                findViewById(R.id.next_iv).setRotation(180);
                findViewById(R.id.next_iv_2).setRotation(180);
                findViewById(R.id.next_iv_3).setRotation(180);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mCommonTitleTv.setText(SrcStringManager.SRC_deviceSetting_Alarm_Settings);
        mPrompt1Tv.setText(SrcStringManager.SRC_deviceSetting_Alarm_Settings_select_time_period);
        mPrompt2Tv.setText(SrcStringManager.SRC_deviceSetting_Alarm_Settings_time);
        mPrompt3Tv.setText(SrcStringManager.SRC_devicesetting_alarm_time_translate);
        mPrompt4Tv.setText(SrcStringManager.SRC_devicesetting_alarm_set_video_delay);

        // isSupportPIRDelay was set from the parsed delay (-1 means unsupported) in
        // handleReceivedData.
        if (!isSupportPIRDelay) {
            mRecordDelayRl.setVisibility(View.GONE);
        }

        if (isSupportSchedule) {
            // 判断报警开关是否开启
            if (!switchButton.isChecked()) {
                mPushRl.setVisibility(View.GONE);
                mLevelRl.setVisibility(View.GONE);
                mRecordTimeRl.setVisibility(View.GONE);
                if (isSupportPIRDelay) {
                    mRecordDelayRl.setVisibility(View.GONE);
                }
            }
            // Six columns per row in the hour grid; the decoration uses the same count.
            mHourRecyclerView.setLayoutManager(new GridLayoutManager(this, COLUMN_COUNT));
            mHourRecyclerView.addItemDecoration(new PIRScheduleDecoration(this, COLUMN_COUNT));
            mHourRecyclerView.setHasFixedSize(true);
            // The adapter is attached in a posted runnable so the RecyclerView has been laid out
            // and getWidth returns its real width instead of 0.
            mHourRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int width = mHourRecyclerView.getWidth();
                    mHourAdapter.setParentWidth(width);
                    mHourRecyclerView.setAdapter(mHourAdapter);
                }
            });

            // update text synchronization.
            mHourDicateLeftTv.setText(getSourceString(SrcStringManager.SRC_selectAll));
            mHourDicateRightTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_alarm_copy));
            mDayTabTl.setSelectedTabIndicatorColor(getResources().getColor(R.color.src_c1));

            // 添加星期tab
            for (int i = 0; i < WEEK_LIST.length; i++) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                TextView textView = new TextView(JA_PIRScheduleActivity.this);
                textView.setTextColor(getResources().getColor(i == 0 ? R.color.src_c1 : R.color.src_text_c2));
                textView.setText(WEEK_LIST[i]);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_14));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(layoutParams);
                TabLayout.Tab tab = mDayTabTl.newTab();
                tab.setCustomView(textView);
                mDayTabTl.addTab(tab);
            }
            return;
        }

        // 不支持日程时隐藏布防设置
        mArmingRl.setVisibility(View.GONE);
        anhongLayout.setVisibility(View.GONE);
    }

    /**
     * Wires the alarm switch, drag selection on the hour grid, the select-all and copy labels, tab
     * changes, scroll-touch handling and the push switch; it runs after initView so the tabs
     * already exist.
     */
    private void initEvent() {
        // 开关事件
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning on writes enabled into mPIRSettingInfo and restores the rows; push shows
                // only if the intent allowed it, and the level row only when the device reports a
                // non-empty sensitivity.
                if (isChecked) {
                    mPIRSettingInfo.setEnabled(true);
                    anhongLayout.setVisibility(View.VISIBLE);
                    if (mPushEnable)
                        mPushRl.setVisibility(View.VISIBLE);

                    if (mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection() != null
                        && !TextUtils.isEmpty(mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel())) {
                        mLevelRl.setVisibility(View.VISIBLE);
                    }
                    mRecordTimeRl.setVisibility(View.VISIBLE);
                    if (isSupportPIRDelay) {
                        mRecordDelayRl.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPIRSettingInfo.setEnabled(false);
                    anhongLayout.setVisibility(View.GONE);
                    mPushRl.setVisibility(View.GONE);
                    mLevelRl.setVisibility(View.GONE);
                    mRecordTimeRl.setVisibility(View.GONE);
                    if (isSupportPIRDelay) {
                        mRecordDelayRl.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 拖拽选择事件
        mHourRecyclerView.setOnDragChangeListener(new DragRecyclerView.OnDragChangeListener() {
            @Override
            public boolean getItemValue(int position) {
                return mHourAdapter.getItemVal(position);
            }

            @Override
            public void updateItemValue(int position, boolean newValue, boolean isFinish) {
                mHourAdapter.changeItemTo(position, newValue);
                if (isFinish) {
                    int tabSelectedIndex = mDayTabTl.getSelectedTabPosition();
                    int pirValue = mHourAdapter.toIntegerValue();
                    if (isPirScheduel(mPIRSettingInfo)) {
                        mPIRSettingInfo.getSchedule().set(tabSelectedIndex, pirValue);
                    }

                    // 设置全选/取消全选事件
                    updateSelectState(mHourAdapter.isAllChecked());
                    mHourAdapter.notifyDataSetChanged();
                }
            }
        });

        // 全选/取消全选事件
        mHourDicateLeftTv.setOnClickListener(this);
        // 复制事件
        mHourDicateRightTv.setOnClickListener(this);
        // 切换tab
        mDayTabTl.addOnTabSelectedListener(this);

        // 禁止ScrollView拦截RecyclerView的touch事件
        mHourRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down the ScrollView is told not to intercept, so a drag across the grid
                // selects hours instead of scrolling; up, cancel and outside release it again.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mContentSv.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        mContentSv.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event to the RecyclerView's own handling.
                return false;
            }
        });

        // 消息推送开关
        mPushCb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton simpleSwitchButton, boolean isChecked) {
                // Writes straight into mRemoteInfo, which is returned as remote_info on exit.
                mRemoteInfo.getIPCam().getAlarmSetting().setMessagePushEnabled(isChecked);
            }
        });
    }

    /**
     * 检测是否有日程信息
     *
     * @param pirSettingInfo
     * @return true：可以更改日程
     */
    private boolean isPirScheduel(RemoteInfo.PIRSettingClass pirSettingInfo) {
        // A schedule can be edited only when both the PIR settings and their schedule list exist;
        // every schedule write in this class is guarded by this check.
        return pirSettingInfo != null && pirSettingInfo.getSchedule() != null;
    }

    /**
     * 处理返回的数据
     *
     * @param data
     */
    private void handleReceivedData(String data) {
        // In STEP_UPDATE it parses the JSON into mRemoteInfo, takes the PIR settings and fills the
        // time labels, support flags, hour grid, push switch and sensitivity row. It returns early
        // with STEP_NONE if any needed section is missing.
        if (mStep == STEP_UPDATE) {
            mLoadingDialog.dismiss();
            Log.i(TAG, "handleReceivedData: =======>" + data);
            // 解析JSON
            mRemoteInfo = JAGson.getInstance().fromJson(data, RemoteInfo.class);
            if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null || mRemoteInfo.getIPCam().getAlarmSetting() == null) {
                mStep = STEP_NONE;
                return;
            }
            // 取出PIRScheduleInfo.
            mPIRSettingInfo = mRemoteInfo.getIPCam().getAlarmSetting().getPIRSetting();
            if (mPIRSettingInfo == null) {
                mStep = STEP_NONE;
                return;
            }

            // These locals are display strings and hide the int fields of the same name, which
            // stay -1 here.
            String recordTime, recordDelay;
            try {
                // If formatting with the plural pattern throws, the catch falls back to the bare
                // number as text.
                recordTime = String.format(getSourceString(SrcStringManager.SRC_plural), mPIRSettingInfo.getMediaPushTime());
                recordDelay = String.format(getSourceString(SrcStringManager.SRC_plural), mPIRSettingInfo.getDelayTime());
            } catch (Exception e) {
                e.printStackTrace();
                recordTime = "" + mPIRSettingInfo.getMediaPushTime();
                recordDelay = "" + mPIRSettingInfo.getDelayTime();
            }
            // 显示录像时长
            mRecordTimeTv.setText(recordTime);
            mRecordDelayTv.setText(recordDelay);

            // 获取源数据
            mPIRSettingSrcInfo = new RemoteInfo.PIRSettingClass();
            mPIRSettingSrcInfo.setMediaPushTime(mPIRSettingInfo.getMediaPushTime());
            // A delay of -1 from the device marks the delay option as unsupported, which hides its
            // row in initView.
            if (mPIRSettingInfo.getDelayTime() != -1) {
                isSupportPIRDelay = true;
                mPIRSettingSrcInfo.setDelayTime(mPIRSettingInfo.getDelayTime());
            } else {
                isSupportPIRDelay = false;
            }

            // 解析日程表
            List<Integer> scheduleList = mPIRSettingInfo.getSchedule();
            if (scheduleList != null) {
                // The grid starts on day 0 (Sunday), matching the tab TabLayout selects first.
                mHourAdapter.setData(scheduleList.get(0));
                List<Integer> srcSchedulList = new ArrayList<>();
                srcSchedulList.addAll(scheduleList);
                mPIRSettingSrcInfo.setSchedule(srcSchedulList);
            } else {
                // With no schedule list the whole schedule area is hidden in initView.
                isSupportSchedule = false;
            }

            // A missing motion-detection section throws on the chained call; the catch then leaves
            // the level row in its layout state.
            try {
                // 是否支持消息推送
                if (mPushEnable) {
                    mPushRl.setVisibility(View.VISIBLE);
                    boolean enable = mRemoteInfo.getIPCam().getAlarmSetting().isMessagePushEnabled();
                    mPushCb.setChecked(enable);
                }
                String sensitivityLevel = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel();
                if (!TextUtils.isEmpty(sensitivityLevel)) {
                    mLevelRl.setVisibility(View.VISIBLE);
                    mLevelTv.setText(SettingUtil.getMotionSensitivity(this, sensitivityLevel));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mStep = STEP_NONE;
        } else if (mStep == STEP_SAVE) {
            mStep = STEP_NONE;
        }
    }
    /****************************************响应事件**********************************************/
    // 回到主界面
    @Override
    public void onBackPressed() {
        // 返回远程配置信息
        setCallbackResult();
    }

    /**
     * Header back button; setCallbackResult already calls finish.
     */
    void onBackClicked() {
        // 返回远程配置信息
        setCallbackResult();
        finish();
    }

    /**
     * 录像时间选择
     */
    void onRecordTimeClicked() {
        // Both pickers need mPIRSettingInfo, which stays null when parsing returned early.
        if (mPIRSettingInfo != null)
            showSelectDialog();

    }

    /**
     * 录像延时时间选择
     */
    void onRecordDelayClicked() {
        if (mPIRSettingInfo != null)
            showSelectDelayDialog();
    }

    /**
     * 获取listDialog返回选择的item
     *
     * @param view
     * @param selectItem 传值参数.
     * @param index
     */
    @Override
    public void onItemDialogFragment(View view, String selectItem, int index) {
        // Stores the raw level key into the motion-detection settings and shows its localized
        // label in the level row.
        mDialogFragment.setSelectItem(selectItem);
        mDialogFragment.dismiss();
        mLevelTv.setText(SettingUtil.getMotionSensitivity(this, selectItem));
        mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setSensitivityLevel(selectItem);
    }

    /**
     * 时间点改变监听事件
     *
     * @param isChecked
     * @param position
     */
    @Override
    public boolean onHourItemChanged(boolean isChecked, int position) {
        // Handles a single hour cell change from the adapter: the selected day's mask gets bit
        // position set or cleared through getNewPIRValue. Returns false only when there is no
        // schedule to edit.
        if (isPirScheduel(mPIRSettingInfo)) {
            isOperate = true;
            int tabSelectedPosition = mDayTabTl.getSelectedTabPosition();
            int srcPirValue = mPIRSettingInfo.getSchedule().get(tabSelectedPosition);
            int newPIRValue = getNewPIRValue(srcPirValue, isChecked, position);
            // 保存新值。
            mPIRSettingInfo.getSchedule().set(tabSelectedPosition, newPIRValue);
            return true;
        }
        return false;
    }

    /**
     * Tab Item Select.
     *
     * @param tab
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Recolours the tab and loads the new day's mask into the grid; the select-all label reads
        // "cancel" only when all 24 hour bits (0xffffff) are set.
        TextView textView = (TextView) tab.getCustomView();
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.src_c1));
        }

        if (isPirScheduel(mPIRSettingInfo)) {
            isOperate = true;
            int tabSelectedIndex = tab.getPosition();
            int pirValue = mPIRSettingInfo.getSchedule().get(tabSelectedIndex);
            mHourAdapter.setData(pirValue);
            updateSelectState(pirValue == 0xffffff);
        }
    }

    /**
     * Tab Item UnSelect.
     *
     * @param tab
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Restores the unselected colour that initView gave every tab but the first.
        TextView textView = (TextView) tab.getCustomView();
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.src_text_c2));
        }
    }

    /**
     * Tab Item Reselect.
     *
     * @param tab
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        return super.onNavigateUpFromChild(child);
    }

    /**
     * A days has been selected.
     *
     * @param position
     */
    @Override
    public void onDayItemClicked(int position) {

        // Same as onTabSelected but driven by a day position from the day adapter; position
        // indexes the schedule list directly.
        if (isPirScheduel(mPIRSettingInfo)) {
            isOperate = true;
            int pirValue = mPIRSettingInfo.getSchedule().get(position);
            mHourAdapter.setData(pirValue);

            // 判读当前用户是否选择全选。
            updateSelectState(pirValue == 0xffffff);
        }
    }

    /**
     * 修改全选/取消全选状态的提示和标记值.
     *
     * @param isEnableCancel
     */
    private void updateSelectState(boolean isEnableCancel) {
        // isAllSelectHour decides whether the next tap on the left label selects or clears every
        // hour.
        isAllSelectHour = isEnableCancel;
        mHourDicateLeftTv.setText(getSourceString(isEnableCancel ? SrcStringManager.SRC_cancel : SrcStringManager.SRC_selectAll));
    }

    /**
     * Mirrors whether all hours of the shown day are selected; set only through updateSelectState.
     */
    private boolean isAllSelectHour;
    private int mCurrentIndex;
    private boolean mPushEnable;

    /**
     * 设置录像时长选择.
     */
    private void showSelectDialog() {
        // Offers 10, 20 and 30 seconds; item i maps to (i + 1) * 10, and the one whose text equals
        // the current label is preselected.
        if (mListDialog == null) {
            mListDialog = new BottomListDialog();
            mListDialog.setSelectedListener(this);
        }
        List<BottomListDialog.ItemInfo> itemInfos = new ArrayList<>();
        BottomListDialog.ItemInfo itemInfo;
        for (int i = 0; i < 3; i++) {
            try {
                itemInfo = new BottomListDialog.ItemInfo();
                int time = (i + 1) * 10;
                String formatTime = String.format(getSourceString(SrcStringManager.SRC_plural), time);
                itemInfo.setText(formatTime);
                itemInfo.setSelected(formatTime.equals(mRecordTimeTv.getText().toString()));
                itemInfos.add(itemInfo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 设置标题名
        mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_select_alarm_time_length));
        mListDialog.addItems(itemInfos, 0);
        mListDialog.show(getSupportFragmentManager(), TAG_RECORD_TIME);
    }

    /**
     * 设置录像延时时长选择.
     */
    private void showSelectDelayDialog() {
        // Offers 0, 10, 20, 30 and 40 seconds; item i maps to i * 10, preselected by comparing
        // with the current delay.
        if (mListDialog == null) {
            mListDialog = new BottomListDialog();
            mListDialog.setSelectedListener(this);
        }
        List<BottomListDialog.ItemInfo> itemInfos = new ArrayList<>();
        BottomListDialog.ItemInfo itemInfo;
        for (int i = 0; i < 5; i++) {
            try {
                itemInfo = new BottomListDialog.ItemInfo();
                String formatTime = String.format(getSourceString(SrcStringManager.SRC_plural), i * 10);
                itemInfo.setText(formatTime);
                itemInfo.setSelected(mPIRSettingInfo.getDelayTime() == i * 10);
                itemInfos.add(itemInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mListDialog.addItems(itemInfos, 0);
        // 设置标题名
        mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_alarm_set_video_delay_duration));
        mListDialog.show(getSupportFragmentManager(), TAG_DELAY_TIME);
    }

    /****************************************对话框************************************************/
    private BottomListDialog mListDialog;
    private ListDialogFragment mDialogFragment;

    private static final String TAG_RECORD_TIME = "RecordTime";
    private static final String TAG_DELAY_TIME = "DelayTime";
    private static final String TAG_MOTION_LEVEL = "MotionSensitivity";
    private static final String TAG_COPY_WEEK = "CopyWeek";
    /**
     * Day indices offered in the copy dialog, in list order and skipping the current day, so a
     * dialog index maps to a real day through get.
     */
    private List<Integer> mCopyDays;

    /**
     * 更改灵敏度
     */
    private void handleMotionSensitivity() {
        // Needs a motion-detection section to read and write; without one the dialog is not shown.
        if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null
            || mRemoteInfo.getIPCam().getAlarmSetting() == null
            || mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection() == null) {
            return;
        }

        if (mDialogFragment == null) {
            mDialogFragment = new ListDialogFragment();
            mDialogFragment.setOnItemClickListener(this);
        }
        // The fragment is reused, so its items are cleared before the five LEVEL_LIST keys are
        // added again.
        mDialogFragment.clearAdapter();
        // 以 高/中/低 让用户选择
        for (String it : LEVEL_LIST) {
            mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, it), it);
        }
        String curType = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel();
        mDialogFragment.setSelectItem(curType);
        mDialogFragment.show(getSupportFragmentManager(), TAG_MOTION_LEVEL);
    }

    /**
     * Hour-List Full-Select or UnSelect, or copy to other days.
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Left label toggles all hours of the selected day: every adapter cell changes and the
        // day's mask becomes 0xffffff or 0.
        if (v.getId() == R.id.hour_indicate_left_tv) {
            int daySelectIndex = mDayTabTl.getSelectedTabPosition();
            if (!isAllSelectHour) {
                updateSelectState(true);
                for (int i = 0; i < mHourAdapter.getData().size(); i++) {
                    mHourAdapter.changeItemTo(i, true);
                }
                if (isPirScheduel(mPIRSettingInfo)) {
                    mPIRSettingInfo.getSchedule().set(daySelectIndex, 0xffffff);
                }
            } else {
                updateSelectState(false);
                for (int i = 0; i < mHourAdapter.getData().size(); i++) {
                    mHourAdapter.changeItemTo(i, false);
                }
                if (isPirScheduel(mPIRSettingInfo)) {
                    mPIRSettingInfo.getSchedule().set(daySelectIndex, 0x0);
                }
            }
            mHourAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.hour_indicate_right_tv) {
            // Right label opens the copy picker with the six days other than the selected tab. For
            // example, with Tuesday (2) selected, mCopyDays is [0, 1, 3, 4, 5, 6].
            if (mListDialog == null) {
                mListDialog = new BottomListDialog();
                mListDialog.setSelectedListener(this);
            }

            if (mCopyDays == null) {
                mCopyDays = new ArrayList<>();
            } else {
                mCopyDays.clear();
            }

            List<BottomListDialog.ItemInfo> itemInfos = new ArrayList<>();
            BottomListDialog.ItemInfo itemInfo;
            for (int i = 0; i < 7; i++) {

                itemInfo = new BottomListDialog.ItemInfo();
                if (i != mDayTabTl.getSelectedTabPosition()) {
                    mCopyDays.add(i);
                    itemInfo.setText(getSourceString(mDayIdList[i]));
                    itemInfo.setSelected(false);
                    itemInfos.add(itemInfo);
                }
            }

            mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_alarm_Select_copy_date));
            mListDialog.addItems(itemInfos, 1);
            mListDialog.show(getSupportFragmentManager(), TAG_COPY_WEEK);
        }
    }

    public void onLevelClicked() {
        handleMotionSensitivity();
    }

    /**
     * 录像复制设置，传顺顺序以数组方式index,1-3
     *
     * @param indexs
     */
    @Override
    public void onSelected(String tag, List<Integer> indexs) {
        // Applies the index list from the bottom dialog according to its tag; any exception, such
        // as an out-of-range index, is caught and logged.
        if (!TextUtils.isEmpty(tag) && indexs != null) {
            try {
                switch (tag) {
                    case TAG_DELAY_TIME:
                        isOperate = true;
                        // Delay index to seconds: index 3 gives 30, shown with the plural pattern
                        // and stored in mPIRSettingInfo and recordDelay.
                        Integer index = indexs.get(0);
                        int delayTime = index * 10;
                        mPIRSettingInfo.setDelayTime(delayTime);
                        mRecordDelayTv.setText(String.format(getSourceString(SrcStringManager.SRC_plural), delayTime));
                        recordDelay = delayTime;
                        break;
                    case TAG_RECORD_TIME:
                        isOperate = true;
                        Integer records = indexs.get(0);
                        // Duration index to seconds: index 1 gives (1 + 1) * 10 = 20, matching the
                        // order built in showSelectDialog.
                        int mediaPushTime = (records + 1) * 10;

                        try {
                            String stringFormat = String.format(getSourceString(SrcStringManager.SRC_plural), mediaPushTime);
                            mRecordTimeTv.setText(stringFormat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        recordTime = mediaPushTime;
                        mPIRSettingInfo.setMediaPushTime(mediaPushTime);
                        break;
                    case TAG_COPY_WEEK:
                        // Copies the selected day's mask to each chosen day; with Tuesday
                        // selected, indices [2, 3] resolve through mCopyDays to days 3 and 4.
                        if (mCopyDays != null && !mCopyDays.isEmpty()) {
                            if (isPirScheduel(mPIRSettingInfo)) {
                                int tabSelectedIndex = mDayTabTl.getSelectedTabPosition();
                                int selectValue = mPIRSettingInfo.getSchedule().get(tabSelectedIndex);
                                for (int selectIndex : indexs) {
                                    int day = mCopyDays.get(selectIndex);
                                    mPIRSettingInfo.getSchedule().set(day, selectValue);
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保持当前设置，并返回.
     */
    private void setCallbackResult() {
        // Returns mPIRSettingInfo and mRemoteInfo with RESULT_OK and finishes. The duration and
        // delay extras are added only when isOperate is true, and each is -1 unless its own dialog
        // was used.
        Intent intent = new Intent();
        if (isOperate) {
            intent.putExtra("PIRRecordDur", recordTime);
            intent.putExtra("PIRRecordDelay", recordDelay);
        }

        intent.putExtra(BUNDLE_PIR_INFO, mPIRSettingInfo);
        intent.putExtra("remote_info", mRemoteInfo);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * -------------------------------------------------------------------------------------------
     * 根据hour获取新的值
     *
     * @param PIRValue 当前值
     * @param add      是否操作添加或者删除
     * @param hour     小时点，0-23
     * @return 返回新的值
     */
    private int getNewPIRValue(int PIRValue, boolean add, int hour) {
        // Sets or clears bit hour of the 24-bit day mask, returning -1 when hour is outside 0..23.
        // Adding hour 4 to 0x05 gives 0x15.
        if (hour < 0 || hour > 23) {
            return -1;
        }

        if (add) {
            PIRValue = (1 << hour) | PIRValue;
        } else {
            // The mask has all 24 low bits set except hour, so the AND also drops any bits above
            // 23. Clearing hour 1 from 0x07 gives mask 0xfffffd and result 0x05.
            int mask = 0;
            for (int i = 0; i < 24; i++) {
                mask <<= 1;
                // 移位后第i次写入的位落在 23-i 位，因此跳过 23-hour 即清除 hour 位
                if (i != 23 - hour) {
                    mask |= 1;
                }
            }
            PIRValue = PIRValue & mask;
        }
        return PIRValue;
    }

    /**
     * ----------------------------------网络状态更改--------------------------------------
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity changes are handled, passed to handleNetworkReceiver with this
            // activity.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                handleNetworkReceiver(JA_PIRScheduleActivity.this);
            }
        }
    }

    /**
     * 设备数据及网络状态广播
     */
    private class DeviceDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Although registered for ja_result_remote_data as well, it acts only on connectivity
            // changes.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                handleNetworkReceiver(JA_PIRScheduleActivity.this);
            }
        }
    }

    /**
     * Cleared in handleReceivedData when the PIR settings have no schedule list.
     */
    private boolean isSupportSchedule = true;
    /**
     * Set from the parsed delay: true unless the device sent -1.
     */
    private boolean isSupportPIRDelay = true;
    /**
     * Set by tab or day changes, single-hour edits and the time or delay pickers; controls whether
     * setCallbackResult adds the duration and delay extras.
     */
    private boolean isOperate;
    private RemoteInfo.PIRSettingClass mPIRSettingSrcInfo;// 原始解析出来的数据

    /**
     * Sensitivity keys offered in the level dialog, in this order; each key is stored as is and
     * shown through SettingUtil.getMotionSensitivity.
     */
    private static final String[] LEVEL_LIST = new String[]{"highest", "high", "normal", "low", "lowest"};
    /**
     * Tab labels in tab order; index 0 is Sunday, matching the schedule list index.
     */
    private static final int[] WEEK_LIST = new int[]{SrcStringManager.SRC_Sunday, SrcStringManager.SRC_Monday,
        SrcStringManager.SRC_Tuesday, SrcStringManager.SRC_Wednesday, SrcStringManager.SRC_Thursday,
        SrcStringManager.SRC_Friday, SrcStringManager.SRC_Saturday};

    /**
     * Day labels for the copy dialog, indexed like WEEK_LIST.
     */
    private static int[] mDayIdList = new int[]{SrcStringManager.SRC_person_alarm_selct_time_sun, SrcStringManager.SRC_person_alarm_selct_time_monday,
        SrcStringManager.SRC_person_alarm_selct_time_tuesday, SrcStringManager.SRC_person_alarm_selct_time_wed,
        SrcStringManager.SRC_person_alarm_selct_time_thur, SrcStringManager.SRC_person_alarm_selct_time_fri, SrcStringManager.SRC_person_alarm_selct_time_sat};

    /**
     * Columns in the hour grid, shared by its layout manager and decoration.
     */
    private static final int COLUMN_COUNT = 6;
    private JA_HourIndicateRecyclerAdapter mHourAdapter;
}
