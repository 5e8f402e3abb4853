/*
 * Shows and edits a device's motion-detection settings. It works on a RemoteInfo model parsed from
 * JSON in the launching Intent and returns the edited model as JSON when the user leaves.
 * updateView builds the rows in a fixed order: top switches, then the motion group, then the push
 * group, then any tone rows. Each group is kept in its own list, so a switch can append its group
 * to the end of the adapter data or trim it from there. Adapter callbacks and the sensitivity and
 * duration dialogs write straight into mRemoteInfo, and both back paths call intentRemote so the
 * caller gets the serialized model, or RESULT_CANCELED if parsing failed.
 */
package com.app.jagles.sdk.activity.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.device.VirtualChannel;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.adapter.SettingItemRecyclerAdapter;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.dialog.BottomListDialog;
import com.app.jagles.sdk.dialog.DeviceVoiceSettingDialog;
import com.app.jagles.sdk.dialog.ListDialogFragment;
import com.app.jagles.sdk.helper.VoiceRecordHelper;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.SettingUtil;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备移动侦测设置管理
 */
public class DeviceMotionSettingManagerActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener,
        DeviceVoiceSettingDialog.OnTouchVoiceDialogListener, SettingItemRecyclerAdapter.OnCheckBoxChangeListener
        , BottomListDialog.SelectedListener {
    /**
     * Intent extra key for the Serializable DeviceInfo that initBase reads.
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    /**
     * 声音类型
     */
    public static final String BUNDLE_VOICE_TYPE = "voice_type";
    /**
     * remote信息
     */
    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    /**
     * remote_source信息
     */
    public static final String BUNDLE_REMOTE_SOURCE_JSON = "remote_source_json";
    /**
     * Bundle key for two things: the JSON this screen returns in intentRemote, and the JSON read
     * back from the cordon request in onActivityResult.
     */
    public static final String RESULT_INFO = "result_info";
    private static final String TAG = "DeviceVoicePush";
    /**
     * Fragment tag of the recording-duration dialog; onSelected compares its tag with this value
     * to know which dialog answered.
     */
    private static final String TAG_RECORD_TIME = "DurationTime";
    /**
     * 刷新状态
     */
    private static final int WHAT_REFRESH_ON = 0x00;
    /**
     * Paired with WHAT_REFRESH_ON; mHandler turns the refresh spinner off when it gets this
     * message.
     */
    private static final int WHAT_REFRESH_OFF = 0x01;
    /**
     * 区域标记
     */
    private static final int REQUEST_CODE_CORDON = 0x0A;

    /**
     * 告警时间设置
     */
    private static final int REQUEST_CODE_ALARM = 0x0B;
    /**
     * Settings list, filled through mAdapter.
     */
    @BindView(R.id.list)
    JARecyclerView mRecyclerView;
    /**
     * Serves only as a progress indicator: initView turns off the pull gesture, and mHandler
     * messages drive the spinner.
     */
    @BindView(R.id.company_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * 命令
     */
    private RemoteInfo mRemoteInfo;
    /**
     * Talk image; initView sets its background to the talk animation.
     */
    @BindView(R.id.main_iv_talk)
    ImageView mTalkIv;

    /**
     * Frame around the talk animation; it is hidden again when the voice dialog is dismissed while
     * the animation runs.
     */
    @BindView(R.id.main_fl_talk)
    FrameLayout mTalkFl;

    /**
     * 动画效果
     */
    private AnimationDrawable mTalkAnimDraw;

    /**
     * Device description that initBase takes from BUNDLE_DEVICE_INFO.
     */
    private DeviceInfo mDeviceInfo;
    private DeviceVoiceSettingDialog mVoiceSettingDialog;
    /**
     * 缓存buffer大小
     */
    private final int mBufferSize = 4096;
    private boolean mIsSending;
    private VoiceRecordHelper mVoiceHelper;
    /**
     * Rows for the default and custom tone choices; handleSelectVoiceItem puts the check mark on
     * exactly one of them.
     */
    private SettingItemInfo mDefaultVoiceItemInfo;
    private SettingItemInfo mCustomVoiceItemInfo;
    /**
     * 默认语音
     */
    private boolean isDefault;
    /**
     * Set once the user picks a tone type. While it is false, intentRemote leaves WarningToneType
     * as the device reported it.
     */
    private boolean mToneTypeChanged;
    private SettingItemRecyclerAdapter mAdapter;
    /**
     * Rows built by updateView and handed to the adapter; the item decoration reads each
     * position's padding flag from this list.
     */
    private List<SettingItemInfo> mData;
    private ListDialogFragment mDialogFragment;
    private BottomListDialog mListDialog;
    /**
     * 动检动录delay
     */
    private SettingItemInfo mDurItemInfo;
    private int mTimeValue;
    /**
     * True when the device reported a HumanoidDetection block. That block adds one fixed row above
     * the motion switch, and the trim in onCheckBoxChange counts that row.
     */
    private boolean isSupportHumanoid;
    private SettingItemInfo mMotionSensitivityInfo;
    /**
     * 自定义语音录制
     */
    private SettingItemInfo mVoiceRecorder;
    /**
     * Motion group: a spacer, then the optional duration, track and record rows, then the
     * alarm-push switch. The group is visible only while motion detection is on.
     */
    private List<SettingItemInfo> mMotionItemList;
    /**
     * Push group: a spacer, then the optional alarm-time, sensitivity and warning-tone rows. The
     * group is visible only while both motion detection and alarm push are on.
     */
    private List<SettingItemInfo> mPushItemList;
    /**
     * Tone rows that follow the push group. The list stays null unless the source JSON mentions
     * WarningToneType, and every tone branch checks for null first.
     */
    private List<SettingItemInfo> mVoiceItemList;
    /**
     * When true, updateView leaves out the motion switch row and adds the motion spacer only if
     * humanoid detection is supported.
     */
    private boolean mVideoSettingEnable;
    private long mRecordTime;
    private VirtualChannel mVirtualChannel;

    /**
     * The order matters: ButterKnife.bind must run before initView, which uses the bound views,
     * and initView must run before updateView, which fills mAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_device_motion_settting_manager);
        ButterKnife.bind(this);
        initBase();
        initView();
        updateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bottom dialog reference; showSelectDialog creates a new dialog whenever
        // this field is null.
        mListDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful returns are handled. For the cordon request, the returned JSON replaces
        // mRemoteInfo entirely, and a parse error keeps the previous model.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case REQUEST_CODE_CORDON:
                Bundle bundle = data.getExtras();

                String result = bundle.getString(RESULT_INFO);
                try {
                    mRemoteInfo = JAGson.getInstance().fromJson(result, RemoteInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    }
    /**
     * Creates the voice recording helper, reads the device info from the Intent and hides the icon
     * of the failure toast inherited from BaseSettingActivity.
     */
    private void initBase() {
        mVoiceHelper = VoiceRecordHelper.create();
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_INFO);
        mSettingFailTipToast.getImageView().setVisibility(View.GONE);


    }

    /**
     * Connects the adapter's click and checkbox callbacks to this activity, then prepares the
     * voice dialog and the talk animation.
     */
    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_Motion_detection_management));
        mDialogFragment = new ListDialogFragment();
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every row gets a divider; only rows flagged with setEnablePadding(true) get padding.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                // Looks the position up in mData, the list built by updateView.
                return mData.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));

        mVoiceSettingDialog = new DeviceVoiceSettingDialog();
        mVoiceSettingDialog.setOnTouchVoiceDialogListener(this);
        // Stops the animation and hides its frame when the voice dialog closes, but only if the
        // animation is still running.
        mVoiceSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTalkAnimDraw != null && mTalkAnimDraw.isRunning()) {
                    mTalkAnimDraw.stop();
                    mTalkFl.setVisibility(View.GONE);
                }
            }
        });

        // The background is set first so that getBackground returns the animation drawable that is
        // later started and stopped.
        mTalkIv.setBackgroundResource(R.drawable.main_ani_list_talk);
        mTalkAnimDraw = (AnimationDrawable) mTalkIv.getBackground();
        // Turns off the pull gesture; only mHandler messages show the spinner.
        mRefreshLayout.setEnabled(false);
    }

    /**
     * Parses the remote JSON and builds the row groups. Optional rows are added only when the raw
     * source JSON contains the field's key, because a parsed false or 0 cannot tell a missing
     * field from a real value. On any exception the model becomes null, so intentRemote later
     * returns RESULT_CANCELED.
     */
    private void updateView() {
        // Both refresh messages are queued on the main thread, so they are handled in order after
        // updateView returns.
        mHandler.sendEmptyMessage(WHAT_REFRESH_ON);
        try {
            String remoteJson = getIntent().getStringExtra(BUNDLE_REMOTE_JSON);
            String remoteSourceJson = getIntent().getStringExtra(BUNDLE_REMOTE_SOURCE_JSON);
            mRemoteInfo = JAGson.getInstance().fromJson(remoteJson, RemoteInfo.class);


            mData = new ArrayList<>();
            // The humanoid row comes first and is fixed: it stays visible whatever the motion
            // switch does.
            if (null != mRemoteInfo.getIPCam()
                    && null != mRemoteInfo.getIPCam().getAlarmSetting()
                    && null != mRemoteInfo.getIPCam().getAlarmSetting().getHumanoidDetection()) {

                SettingItemInfo notificationItem = SettingItemRecyclerAdapter.addItem(3
                        , getSourceString(SrcStringManager.SRC_devicesetting_Humanoid_detection), "", "");
                notificationItem.setCheckBoxEnable(mRemoteInfo.getIPCam().getAlarmSetting().getHumanoidDetection().isEnable());
                notificationItem.setEnablePadding(true);
                mData.add(notificationItem);
                isSupportHumanoid = true;
            }

            // Starting state of the motion switch; it decides whether the motion group goes into
            // mData at all.
            boolean MotionDetectionEnable = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled();
            if (!mVideoSettingEnable) {
                SettingItemInfo motionDetectionEnableItem = SettingItemRecyclerAdapter.addItem(3
                        , getSourceString(SrcStringManager.SRC_alarmMessage_msgType_md), "", "");
                motionDetectionEnableItem.setCheckBoxEnable(MotionDetectionEnable);
                motionDetectionEnableItem.setEnablePadding(true);
                mData.add(motionDetectionEnableItem);
            }

            mMotionItemList = new ArrayList<>();
            // Type 6 rows have no title. The spacer starts the motion group so it is added and
            // trimmed along with that group.
            SettingItemInfo paddingItem = SettingItemRecyclerAdapter.addItem(6, "", "");
            mMotionItemList.add(paddingItem);
            // Example: motion on, humanoid unsupported, mVideoSettingEnable false gives true &&
            // (true || false), so the spacer is shown.
            if (MotionDetectionEnable && (!mVideoSettingEnable || isSupportHumanoid)) {
                mData.add(paddingItem);
            }
            /**
             * 动检动录动检时间选项显示
             */
            if (remoteSourceJson.contains("\"MdRecDuration\"")) {
                // Read only because the quoted key is present. The row is created only for a
                // positive duration.
                int mdRecDuration = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getMdRecDuration();
                if (mdRecDuration > 0) {
                    String content;
                    try {
                        // Formats through SRC_plural; if formatting throws, the content falls back
                        // to the bare number, so 20 gives "20".
                        content = String.format(getSourceString(SrcStringManager.SRC_plural), mdRecDuration);
                    } catch (Exception e) {
                        e.printStackTrace();
                        content = mdRecDuration + "";
                    }
                    mDurItemInfo = SettingItemRecyclerAdapter.addItem(2
                            , getSourceString(SrcStringManager.SRC_devicesetting_motion_video_duration), content);
                    mDurItemInfo.setEnablePadding(true);
                    mMotionItemList.add(mDurItemInfo);
                    if (MotionDetectionEnable)
                        mData.add(mDurItemInfo);
                }
            }

            // The track row needs the quoted motionTrackEnabled key and joins the visible list
            // only while motion is on.
            if (remoteSourceJson.contains("\"motionTrackEnabled\"")) {
                boolean motionTrackEnable = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionTrackEnabled();
                SettingItemInfo motionTrackItem = SettingItemRecyclerAdapter.addItem(3
                        , getSourceString(SrcStringManager.SRC_devicesetting_motion_detection_track)
                        , "", "");
                motionTrackItem.setCheckBoxEnable(motionTrackEnable);
                motionTrackItem.setEnablePadding(true);
                mMotionItemList.add(motionTrackItem);
                if (MotionDetectionEnable)
                    mData.add(motionTrackItem);
            }

            /**
             * 动检动录
             */
            if (remoteSourceJson.contains("\"MotionRecord\"")) {
                // No padding flag is set here, so the decoration draws this row without padding.
                SettingItemInfo motionRecordItem = SettingItemRecyclerAdapter.addItem(3,
                        getSourceString(SrcStringManager.SRC_devSettings_motionDetection_record), "");
                boolean isOpen = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionRecord();
                motionRecordItem.setCheckBoxEnable(isOpen);
                mMotionItemList.add(motionRecordItem);
                if (MotionDetectionEnable)
                    mData.add(motionRecordItem);
            }

            /**
             * 动检报警消息设置
             */
            boolean AlarmSettingEnable = mRemoteInfo.getIPCam().getAlarmSetting().isMessagePushEnabled();

            // The alarm-push switch closes the motion group, so turning motion off removes it
            // along with the rows before it.
            SettingItemInfo alarmSettingEnableItem = SettingItemRecyclerAdapter.addItem(3
                    , getSourceString(SrcStringManager.SRC_motion_detection_alarm), "", "");
            alarmSettingEnableItem.setCheckBoxEnable(AlarmSettingEnable);
            alarmSettingEnableItem.setEnablePadding(true);
            mMotionItemList.add(alarmSettingEnableItem);
            if (MotionDetectionEnable)
                mData.add(alarmSettingEnableItem);
            /**
             * 动检告警消息设置
             */
            mPushItemList = new ArrayList<>();
            // Spacer that starts the push group. Index 1 of mPushItemList is therefore the first
            // real push row, and onCheckBoxChange uses it to test whether the group is shown.
            SettingItemInfo alarmInfo = SettingItemRecyclerAdapter.addItem(6, "", "");
            mPushItemList.add(alarmInfo);

            /**
             *告警消息设置
             * */
            //告警时间设置
            if (remoteJson.contains("MessagePushBitSchedule")) {
                // This block is gated on remoteJson rather than the source JSON, and the time row
                // is added only for a non-empty schedule list.
                RemoteInfo.AlarmSettingClass alarmSetting = mRemoteInfo.getIPCam().getAlarmSetting();
                if (null != alarmSetting && alarmSetting.getMessagePushBitSchedule() != null) {
                    List<Integer> messagePushBitSchedule = alarmSetting.getMessagePushBitSchedule();
                    if (messagePushBitSchedule != null && !messagePushBitSchedule.isEmpty()) {
                        SettingItemInfo alarmTime = SettingItemRecyclerAdapter.addItem(2
                                , getSourceString(SrcStringManager.SRC_devicesetting_alarm_time_set)
                                , "");
                        mPushItemList.add(alarmTime);
                    }
                }
            }

            //灵敏度
            if (remoteSourceJson.contains("\"SensitivityLevel\"")) {
                // SettingUtil turns the raw level string into the label shown on the row.
                String sensitivityLevel = SettingUtil.getMotionSensitivity(DeviceMotionSettingManagerActivity.this
                        , mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel());
                mMotionSensitivityInfo = SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity),
                        sensitivityLevel);
                mMotionSensitivityInfo.setEnablePadding(true);

                mPushItemList.add(mMotionSensitivityInfo);
            }

            //声音
            boolean MotionWarningTone = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone();
            // This key test has no quotes, so any occurrence of MotionWarningTone in the source
            // JSON matches.
            if (remoteSourceJson.contains("MotionWarningTone")) {
                SettingItemInfo warningToneItem = SettingItemRecyclerAdapter.addItem(3
                        , getSourceString(SrcStringManager.SRC_devSetting_motion_tips)
                        , "");
                warningToneItem.setCheckBoxEnable(MotionWarningTone);
                warningToneItem.setEnablePadding(true);
                mPushItemList.add(warningToneItem);
            }


            // Push rows are shown only when motion detection and alarm push are both enabled at
            // load time.
            for (SettingItemInfo itemInfo : mPushItemList) {
                if (MotionDetectionEnable
                        && AlarmSettingEnable) {
                    mData.add(itemInfo);
                }
            }

            // 动检报警消息声音类型
            if (remoteSourceJson.contains("WarningToneType")) {
                // The tone list starts empty; initVoiceRecorder appends rows to it later.
                mVoiceItemList = new ArrayList<>();
            }

            Log.i(TAG, "updateView: ----->" + mMotionItemList.size());
            mAdapter.setItemData(mData);

            mHandler.sendEmptyMessage(WHAT_REFRESH_OFF);
        } catch (Exception e) {
            e.printStackTrace();
            // A null model makes intentRemote return RESULT_CANCELED instead of serializing a
            // half-read model.
            mRemoteInfo = null;
            mHandler.sendEmptyMessage(WHAT_REFRESH_OFF);
        }
    }

    /**
     * Creates the custom-tone recording row once. Each call appends it to the end of the adapter
     * data and to mVoiceItemList only if it is missing, so repeated custom picks add it once and
     * the tone switch can trim it with the other tone rows.
     */
    private void initVoiceRecorder() {
        if (mVoiceRecorder == null) {
            mVoiceRecorder = SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record),
                    "");
            mVoiceRecorder.setEnablePadding(false);
            mVoiceRecorder.setNextIcon(true);
        }

        if (!mAdapter.getData().contains(mVoiceRecorder)) {
            mAdapter.addItem(mVoiceRecorder, mAdapter.getItemCount());
            mVoiceItemList.add(mVoiceRecorder);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The check mark always ends up on exactly one of the default and custom rows.
     */
    private void handleSelectVoiceItem(boolean selectDefault) {
        if (selectDefault) {
            mDefaultVoiceItemInfo.setSuccessIcon(true);
            mCustomVoiceItemInfo.setSuccessIcon(false);
        } else {
            mDefaultVoiceItemInfo.setSuccessIcon(false);
            mCustomVoiceItemInfo.setSuccessIcon(true);
        }
    }

    /**
     * Both back paths call intentRemote first, so the result is set before the activity finishes.
     */
    void onClickBack(View v) {
        intentRemote();
        finish();
    }

    @Override
    public void onBackPressed() {
        intentRemote();
        super.onBackPressed();
    }

    private void intentRemote() {
        // A null model means updateView failed; the caller gets RESULT_CANCELED and no data.
        if (mRemoteInfo == null) {
            setResult(RESULT_CANCELED);
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // WarningToneType is written only when the device reported it and a tone type was picked
        // on this screen; then isDefault decides it.
        if (mVoiceItemList != null && mToneTypeChanged) {
            mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setWarningToneType(isDefault ? "default" : "custom");
        }
        // The whole model goes back as JSON under RESULT_INFO, including every edit made on this
        // screen.
        bundle.putString(RESULT_INFO, JAGson.getInstance().toJson(mRemoteInfo));
        intent.putExtras(bundle);
        DeviceMotionSettingManagerActivity.this.setResult(RESULT_OK, intent);
    }

    /**
     * Rows are identified by comparing their titles with localized strings. The custom pick flags
     * a tone change, appends the recorder row and moves the check mark. The default pick removes
     * the recorder row from both the adapter data and the tone list. The detection-mode title has
     * no action.
     */
    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        String itemTitle = item.getTitle();
        if (itemTitle.equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom))) {
            isDefault = false;
            mToneTypeChanged = true;
            initVoiceRecorder();
            handleSelectVoiceItem(isDefault);
            mAdapter.notifyDataSetChanged();
        } else if (itemTitle.equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default))) {
            isDefault = true;
            mToneTypeChanged = true;
            handleSelectVoiceItem(isDefault);
            mAdapter.getData().remove(mVoiceRecorder);
            mVoiceItemList.remove(mVoiceRecorder);
            mAdapter.notifyDataSetChanged();
        } else if (itemTitle.equals(getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity))) {
            handleMotionSensitivity();
        } else if (itemTitle.equals(getSourceString(SrcStringManager.SRC_devicesetting_motion_detection_mode))) {

        } else if (itemTitle.equals(getSourceString(SrcStringManager.SRC_devicesetting_motion_video_duration))) {
            showSelectDialog();
        }
    }

    /**
     * CheckBox看变化
     *
     * @param view
     * @param item
     * @param position
     */
    @Override
    public void onCheckBoxChange(View view, SettingItemInfo item, int position) {
        // The item's checkbox state is taken as the new value to apply.
        boolean checked = item.isCheckBoxEnable();

        try {
            int staticSize = 0;
            if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_alarmMessage_msgType_md))) {
                // Turning motion on returns early if the model already says enabled, which
                // prevents duplicate rows. Otherwise it appends the motion group, then the push
                // group if push is on, then the tone rows if the warning tone is on, matching the
                // order in updateView.
                if (checked) {
                    if (mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled()) {
                        return;
                    }

                    for (SettingItemInfo info : mMotionItemList) {
                        mAdapter.getData().add(info);
                    }

                    if (mRemoteInfo.getIPCam().getAlarmSetting().isMessagePushEnabled()) {
                        for (SettingItemInfo info : mPushItemList) {
                            mAdapter.getData().add(info);
                        }
                        if (mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone() && mVoiceItemList != null) {
                            for (SettingItemInfo voiceItem : mVoiceItemList) {
                                mAdapter.getData().add(voiceItem);
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    // Turning off returns early if the model is already off; otherwise the
                    // following lines trim the list from the end.
                    if (!mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled()) {
                        return;
                    }
                    // Only the fixed top rows stay: the motion switch, plus the humanoid row when
                    // supported. Example: humanoid supported and 9 rows shown gives staticSize 2,
                    // so 7 rows are removed.
                    staticSize = 1;
                    if (isSupportHumanoid) ++staticSize;
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        if (mAdapter.getData().size() > staticSize) {
                            mAdapter.removeItem(mAdapter.getData().size() - 1);
                            // Decrementing i after each removal keeps the loop going until the
                            // size reaches staticSize.
                            --i;
                            continue;
                        }
                    }
                }
                // The model changes only after the rows change; the early returns skip this line
                // because the model already matches.
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setEnabled(checked);
                Log.i(TAG, "onCheckBoxChange: ----->" + checked + "\t" + mAdapter.getData().size());
            } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_motion_detection_alarm))) {
                // The model is updated first; the branches below only add or remove rows.
                mRemoteInfo.getIPCam().getAlarmSetting().setMessagePushEnabled(checked);
                if (checked) {
                    // If the first real push row is missing, the whole push group is missing, so
                    // the group and any enabled tone rows are appended.
                    if (mAdapter.getData().indexOf(mPushItemList.get(1)) < 0) {
                        for (SettingItemInfo pushInfo : mPushItemList) {
                            mAdapter.getData().add(pushInfo);
                        }

                        if (mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone() && mVoiceItemList != null) {
                            for (SettingItemInfo voiceItem : mVoiceItemList) {
                                mAdapter.getData().add(voiceItem);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Removes at most the push rows, plus the tone rows when the tone is on, from
                    // the end, and stops once the push switch row itself is last. Example: spacer,
                    // sensitivity and tone rows with tone rows hidden gives up to 3 removals.
                    staticSize = mPushItemList.size();

                    if (mVoiceItemList != null && mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone()) {
                        staticSize += mVoiceItemList.size();
                    }

                    for (int i = 0; i < staticSize; i++) {
                        SettingItemInfo tempInfo = mAdapter.getData().get(mAdapter.getData().size() - 1);
                        if (tempInfo.equals(item)) break;
                        mAdapter.removeItem(mAdapter.getData().size() - 1);
                    }
                }
            } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))) {
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMotionWarningTone(checked);
                if (mVoiceItemList == null) {
                    return;
                }
                if (checked) {
                    // Index 1 of the tone list is used as the test for whether the tone rows are
                    // shown.
                    if (mAdapter.getData().indexOf(mVoiceItemList.get(1)) < 0) {
                        for (SettingItemInfo voiceInfo : mVoiceItemList) {
                            mAdapter.getData().add(voiceInfo);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mAdapter.getData().indexOf(mVoiceItemList.get(1)) < 0) {
                        return;
                    }
                    // Removes up to the tone list's size from the end and stops at the
                    // warning-tone switch row.
                    for (int i = 0; i < mVoiceItemList.size(); i++) {
                        SettingItemInfo tempInfo = mAdapter.getData().get(mAdapter.getData().size() - 1);
                        if (tempInfo.equals(item)) break;
                        mAdapter.removeItem(mAdapter.getData().size() - 1);
                    }
                }

            } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_motionDetection_record))) {
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMotionRecord(checked);
            } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Humanoid_detection))) {
                mRemoteInfo.getIPCam().getAlarmSetting().getHumanoidDetection().setEnable(checked);
            } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_motion_detection_track))) {
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMotionTrackEnabled(checked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onTouchVoiceButton(View v, MotionEvent event, String voiceData) {

    }

    /**
     * 动检灵敏度
     */
    private void handleMotionSensitivity() {
        // The fragment is reused each time the dialog opens, so old entries are cleared first.
        // Each entry pairs a localized label with its raw level tag, and the device's current
        // level is preselected.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "highest"), "highest");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "high"), "high");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "normal"), "normal");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "low"), "low");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "lowest"), "lowest");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String tag, int position) {
                // The raw tag goes into the model and the label goes into the row; only that row
                // is redrawn.
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setSensitivityLevel(tag);
                mMotionSensitivityInfo.setContent(SettingUtil.getMotionSensitivity(DeviceMotionSettingManagerActivity.this, tag));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mMotionSensitivityInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), "DeviceVoicePush");
    }


    /**
     * Creates the bottom dialog on first use and offers three durations formatted through
     * SRC_plural.
     */
    private void showSelectDialog() {
        if (mListDialog == null) {
            mListDialog = new BottomListDialog();
            mListDialog.setSelectedListener(this);
        }
        List<BottomListDialog.ItemInfo> itemInfoList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // i from 0 to 2 gives 10, 20 and 30.
            int delay = 10 * (i + 1);
            try {
                BottomListDialog.ItemInfo itemInfo = new BottomListDialog.ItemInfo();
                String value = String.format(getSourceString(SrcStringManager.SRC_plural), delay);
                itemInfo.setText(value);
                // An option is marked selected by comparing its text with the row content, so
                // onSelected must format with the same string.
                itemInfo.setSelected(value.equals(mDurItemInfo.getContent()));
                itemInfoList.add(itemInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_select_motion_detecte_record));
        mListDialog.addItems(itemInfoList, 0);
        //显示列表
        mListDialog.show(getSupportFragmentManager(), TAG_RECORD_TIME);
    }

    @Override
    public void onSelected(String tag, List<Integer> data) {
        if (TAG_RECORD_TIME.equals(tag)) {
            try {
                // Turns the chosen index back into a duration; index 1 gives (1 + 1) * 10 = 20.
                int delay = (data.get(0) + 1) * 10;
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMdRecDuration(delay);
                String value = String.format(getSourceString(SrcStringManager.SRC_plural), delay);
                mDurItemInfo.setContent(value);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case WHAT_REFRESH_ON:
                    mRefreshLayout.setRefreshing(true);
                    break;
                case WHAT_REFRESH_OFF:
                    mRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };



    private Handler mResendHandler;
}
