/*
 * Edits a device's motion-detection alarm settings, held as a RemoteInfo parsed from JSON in the
 * launching Intent, shows them as rows in a RecyclerView, and hands the edited RemoteInfo back as
 * JSON through setResult when the screen is left. updateView builds the row list once and sorts
 * rows into a motion group, a push group and an optional voice group. The checkbox handler then
 * appends or trims those groups at the tail of the adapter's list as motion detection, alarm push
 * or the warning tone is toggled. Row clicks and checkbox changes are told apart by comparing the
 * row title with localized strings, and each handler writes its value straight into mRemoteInfo.
 * onCreate's order matters: views are looked up, then the intent is read, then the adapter is
 * created, and only then are rows built.
 */
package com.solvitix.urmet.jagles;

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

import com.app.jagles.R;
import com.app.jagles.device.VirtualChannel;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.dialog.BottomListDialog;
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
 * Listens to its own row adapter for item clicks and checkbox changes, to the voice dialog for
 * touches, and to the bottom list dialog for the record-duration choice.
 */
public class JA_DeviceMotionSettingManagerActivity extends BaseSettingActivity
        implements JA_SettingItemRecyclerAdapter.OnItemClickListener,
        JA_DeviceVoiceSettingDialog.OnTouchVoiceDialogListener,
        JA_SettingItemRecyclerAdapter.OnCheckBoxChangeListener,
        BottomListDialog.SelectedListener {

    /**
     * Intent extra key for the serialized DeviceInfo that initBase reads.
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    /**
     * Intent extra key for the RemoteInfo JSON that updateView parses; the same string is also
     * searched for MessagePushBitSchedule.
     */
    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    /**
     * Intent extra key for the raw source JSON; updateView only adds optional rows whose key text
     * appears in it.
     */
    public static final String BUNDLE_REMOTE_SOURCE_JSON = "remote_source_json";
    public static final String BUNDLE_VOICE_TYPE = "voice_type";
    /**
     * Key under which intentRemote puts the result JSON; a REQUEST_CODE_CORDON result is read back
     * under the same key.
     */
    public static final String RESULT_INFO = "result_info";

    /**
     * Request code matched in onActivityResult to take back a RemoteInfo JSON from a child screen.
     */
    private final static int REQUEST_CODE_CORDON = 10;
    private static final int REQUEST_CODE_ALARM = 11;
    /**
     * Used as the log tag and as the fragment tag of the sensitivity dialog.
     */
    private static final String TAG = "DeviceVoicePush";
    /**
     * Fragment tag of the record-duration dialog; onSelected compares the incoming tag with it to
     * know which dialog answered.
     */
    private static final String TAG_RECORD_TIME = "DurationTime";

    private final int mBufferSize = 4096;

    /**
     * Message codes for mHandler, which turns the refresh spinner on or off.
     */
    private static final int WHAT_REFRESH_ON = 0;
    private static final int WHAT_REFRESH_OFF = 1;

    /**
     * True when the default tone was picked last; it reaches mRemoteInfo only if mToneTypeChosen
     * is also set.
     */
    private boolean isDefault;
    /**
     * Set on the first tone row click, so intentRemote leaves the warning tone type untouched when
     * the user never chose one.
     */
    private boolean mToneTypeChosen;

    JARecyclerView mRecyclerView;
    private RemoteInfo mRemoteInfo;
    SwipeRefreshLayout mRefreshLayout;

    private VoiceRecordHelper mVoiceHelper;

    FrameLayout mTalkFl;
    ImageView mTalkIv;
    private AnimationDrawable mTalkAnimDraw;
    private JA_DeviceVoiceSettingDialog mVoiceSettingDialog;

    private DeviceInfo mDeviceInfo;
    private VirtualChannel mVirtualChannel;

    /**
     * Row list built by updateView; the item decoration reads it by position to decide per-row
     * padding.
     */
    private List<SettingItemInfo> mData;
    private JA_SettingItemRecyclerAdapter mAdapter;

    /**
     * Sensitivity row, kept so its text can be updated in place after a dialog choice.
     */
    private SettingItemInfo mMotionSensitivityInfo;
    private SettingItemInfo mDefaultVoiceItemInfo;
    private SettingItemInfo mCustomVoiceItemInfo;
    /**
     * Record-duration row; it stays null when the JSON lacks MdRecDuration or the value is not
     * positive.
     */
    private SettingItemInfo mDurItemInfo;
    /**
     * Lazily created recorder row, shown only while the custom tone is selected.
     */
    private SettingItemInfo mVoiceRecorder;

    /**
     * Rows that show only while motion detection is enabled, in display order and starting with a
     * type-6 item with empty texts.
     */
    private List<SettingItemInfo> mMotionItemList;
    /**
     * Stays null unless the source JSON mentions WarningToneType; each handler that appends voice
     * rows checks for null first.
     */
    private List<SettingItemInfo> mVoiceItemList;
    /**
     * Rows that show only while both motion detection and message push are enabled; index 0 is a
     * type-6 item with empty texts.
     */
    private List<SettingItemInfo> mPushItemList;

    private long mRecordTime;
    private int mTimeValue;

    private boolean mIsSending;
    private Handler mResendHandler;

    private ListDialogFragment mDialogFragment;

    /**
     * Never assigned in this class, so it keeps false; updateView then adds the motion toggle row
     * and the type-6 motion item follows only the enable flag.
     */
    private boolean mVideoSettingEnable;
    private BottomListDialog mListDialog;
    /**
     * Set when the JSON has a HumanoidDetection node; it decides how many leading rows survive
     * turning motion detection off.
     */
    private boolean isSupportHumanoid;//是否支持人形侦测

    /**
     * Created during construction, so it is bound to the looper of the thread that built the
     * activity; updateView posts refresh messages to it instead of touching the layout directly.
     */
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
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on each other: initView needs the views found by setupSubviews,
        // and updateView needs mAdapter from initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_device_motion_settting_manager);
        setupSubviews();
        initBase();
        initView();
        updateView();
    }

    void setupSubviews() {
        // Looks up the views the later steps use; each must exist in the layout set just above or
        // later calls fail with a null pointer.
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (JARecyclerView) findViewById(R.id.recycler_view);
        mTalkFl = (FrameLayout) findViewById(R.id.setting_device_voice_talk_fl);
        mTalkIv = (ImageView) findViewById(R.id.setting_device_voice_talk_iv);

        // The title back button goes through onClickBack, so it returns a result just as the
        // system back key does.
        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickBack(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the cached duration dialog so a later showSelectDialog would build a new one.
        mListDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored; only an OK result replaces the stored settings.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CORDON:
                    Bundle bundle = data.getExtras();
                    String info = bundle.getString(RESULT_INFO);
                    try {
                        // If parsing throws, the previous mRemoteInfo is kept; the rows already
                        // shown are not rebuilt here.
                        mRemoteInfo = JAGson.getInstance().fromJson(info, RemoteInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onTouchVoiceButton(View view, MotionEvent event, String voiceUuid) {
    }

    private void initBase() {
        // The helper is created here, before any view work in initView.
        mVoiceHelper = VoiceRecordHelper.create();
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_INFO);
        // Hides the image of the failure toast inherited from the base class.
        mSettingFailTipToast.getImageView().setVisibility(View.GONE);
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_Motion_detection_management));
        mDialogFragment = new ListDialogFragment();
        mAdapter = new JA_SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Padding follows each row's own flag in mData, while dividers are drawn under every row.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                return mData.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));

        mVoiceSettingDialog = new JA_DeviceVoiceSettingDialog();
        mVoiceSettingDialog.setOnTouchVoiceDialogListener(this);
        // When the voice dialog closes, a running talk animation is stopped and its frame hidden.
        mVoiceSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mTalkAnimDraw != null && mTalkAnimDraw.isRunning()) {
                    mTalkAnimDraw.stop();
                    mTalkFl.setVisibility(View.GONE);
                }
            }
        });

        mTalkIv.setBackgroundResource(R.drawable.main_ani_list_talk);
        // The animation is taken from the background just set, so the cast matches the
        // animation-list resource.
        mTalkAnimDraw = (AnimationDrawable) mTalkIv.getBackground();
        // Pull-to-refresh is disabled; the spinner only moves through mHandler messages.
        mRefreshLayout.setEnabled(false);
    }

    private void updateView() {
        // Any exception in the try block below, such as a missing node causing a null pointer,
        // lands in the catch, which clears mRemoteInfo.
        mHandler.sendEmptyMessage(WHAT_REFRESH_ON);
        try {
            String remoteJson = getIntent().getStringExtra(BUNDLE_REMOTE_JSON);
            String sourceJson = getIntent().getStringExtra(BUNDLE_REMOTE_SOURCE_JSON);

            // Only the typed model is kept; the raw strings stay local and are used for key
            // checks.
            mRemoteInfo = JAGson.getInstance().fromJson(remoteJson, RemoteInfo.class);

            mData = new ArrayList<>();

            // Humanoid detection goes first in the list, so it is one of the leading rows kept
            // when motion detection is turned off.
            if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getAlarmSetting() != null) {
                if (mRemoteInfo.getIPCam().getAlarmSetting().getHumanoidDetection() != null) {//人形侦测
                    SettingItemInfo humanoidInfo = JA_SettingItemRecyclerAdapter.addItem(3
                            , getSourceString(SrcStringManager.SRC_devicesetting_Humanoid_detection), "", "");
                    humanoidInfo.setCheckBoxEnable(mRemoteInfo.getIPCam().getAlarmSetting().getHumanoidDetection().isEnable());
                    humanoidInfo.setEnablePadding(true);
                    mData.add(humanoidInfo);
                    isSupportHumanoid = true;
                }
            }

            // Read without null checks on the settings chain; a missing node throws into the catch
            // and the screen shows no rows.
            boolean enable = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled();

            //视觉设置
            if (!mVideoSettingEnable) {
                // Type-3 items are the rows that carry a checkbox state, as set right below.
                SettingItemInfo info = JA_SettingItemRecyclerAdapter.addItem(3
                        , getSourceString(SrcStringManager.SRC_alarmMessage_msgType_md), "", "");
                info.setCheckBoxEnable(enable);
                info.setEnablePadding(true);
                mData.add(info);
            }

            mMotionItemList = new ArrayList<>();
            // The type-6 motion item always heads mMotionItemList but enters mData only while
            // motion detection is enabled.
            SettingItemInfo motionItem = JA_SettingItemRecyclerAdapter.addItem(6, "", "");
            mMotionItemList.add(motionItem);
            if (enable) {
                if (mVideoSettingEnable) {
                    if (isSupportHumanoid) {
                        mData.add(motionItem);
                    }
                } else {
                    mData.add(motionItem);
                }
            }
            //侦测录像时长
            if (sourceJson.contains("\"MdRecDuration\"")) {
                int mdRecDuration = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getMdRecDuration();
                // A duration of zero or less yields no row, so showSelectDialog is never reached
                // with mDurItemInfo null.
                if (mdRecDuration > 0) {
                    String time;
                    try {
                        // The plural string formats the seconds; if formatting throws, the bare
                        // number is shown, so 20 becomes "20".
                        time = String.format(getSourceString(SrcStringManager.SRC_plural), mdRecDuration);
                    } catch (Exception e) {
                        e.printStackTrace();
                        time = mdRecDuration + "";
                    }

                    mDurItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_devicesetting_motion_video_duration), time);

                    mDurItemInfo.setEnablePadding(true);
                    mMotionItemList.add(mDurItemInfo);
                    if (enable) {
                        mData.add(mDurItemInfo);
                    }
                }
            }
            //侦测跟踪
            if (sourceJson.contains("\"motionTrackEnabled\"")) {
                boolean motionTrackEnabled = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionTrackEnabled();

                SettingItemInfo trackInfo = JA_SettingItemRecyclerAdapter.addItem(3,
                        getSourceString(SrcStringManager.SRC_devicesetting_motion_detection_track), "", "");
                trackInfo.setCheckBoxEnable(motionTrackEnabled);
                trackInfo.setEnablePadding(true);
                mMotionItemList.add(trackInfo);
                if (enable) {
                    mData.add(trackInfo);
                }
            }
            //启用移动录像
            if (sourceJson.contains("\"MotionRecord\"")) {
                SettingItemInfo info = JA_SettingItemRecyclerAdapter.addItem(3,
                        getSourceString(SrcStringManager.SRC_devSettings_motionDetection_record), "");
                info.setCheckBoxEnable(mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionRecord());
                mMotionItemList.add(info);
                if (enable) {
                    mData.add(info);
                }
            }
            //报警信息推送
            boolean messagePushEnabled = mRemoteInfo.getIPCam().getAlarmSetting().isMessagePushEnabled();
            SettingItemInfo push = JA_SettingItemRecyclerAdapter.addItem(3
                    , getSourceString(SrcStringManager.SRC_motion_detection_alarm), "", "");
            push.setCheckBoxEnable(messagePushEnabled);
            push.setEnablePadding(true);
            mMotionItemList.add(push);
            if (enable) {
                mData.add(push);
            }
            // A fresh type-6 item heads the push group; later presence checks use index 1, the
            // first real push row.
            mPushItemList = new ArrayList<>();
            SettingItemInfo timeTitleInfo = JA_SettingItemRecyclerAdapter.addItem(6, "", "");
            mPushItemList.add(timeTitleInfo);
            //报警时间设置
            if (remoteJson.contains("MessagePushBitSchedule")) {
                RemoteInfo.AlarmSettingClass alarm = mRemoteInfo.getIPCam().getAlarmSetting();
                if (alarm != null && alarm.getMessagePushBitSchedule() != null) {
                    List<Integer> bitSchedules = alarm.getMessagePushBitSchedule();
                    if (bitSchedules != null && !bitSchedules.isEmpty()) {
                        SettingItemInfo timeSetInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_devicesetting_alarm_time_set), "");
                        mPushItemList.add(timeSetInfo);
                    }
                }
            }
            //灵敏度
            if (sourceJson.contains("\"SensitivityLevel\"")) {
                // The stored level, such as "high", goes through SettingUtil to get its display
                // text.
                String sensitivity = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel();
                mMotionSensitivityInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity), SettingUtil.getMotionSensitivity(this, sensitivity));
                mMotionSensitivityInfo.setEnablePadding(true);

                mPushItemList.add(mMotionSensitivityInfo);
            }
            //报警信息推送--启用报警提示音
            boolean warnTone = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone();
            if (sourceJson.contains("MotionWarningTone")) {
                SettingItemInfo warningToneInfo = JA_SettingItemRecyclerAdapter.addItem(3,
                        getSourceString(SrcStringManager.SRC_devSetting_motion_tips), "");
                warningToneInfo.setCheckBoxEnable(warnTone);
                warningToneInfo.setEnablePadding(true);
                mPushItemList.add(warningToneInfo);
            }

            // The whole push group enters the list only when both flags are true; with motion on
            // and push off, the list ends at the push toggle.
            for (SettingItemInfo info : mPushItemList) {
                if (enable && messagePushEnabled) {
                    mData.add(info);
                }
            }
            //提示声类型设置
            if (sourceJson.contains("WarningToneType")) {
                mVoiceItemList = new ArrayList<>();
            }


            Log.i(TAG, "updateView: ----->" + mMotionItemList.size());
            // Hands the built rows to the adapter in one call, after every group is complete.
            mAdapter.setItemData(mData);

            mHandler.sendEmptyMessage(WHAT_REFRESH_OFF);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the settings makes intentRemote return RESULT_CANCELED instead of a
            // half-read model.
            mRemoteInfo = null;
            mHandler.sendEmptyMessage(WHAT_REFRESH_OFF);
        }
    }

    /**
     * Shows the recorder row at the end of the list and records it in the voice group; the row
     * object is built once and reused.
     */
    private void initVoiceRecorder() {
        if (mVoiceRecorder == null) {
            mVoiceRecorder = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record), "");
            mVoiceRecorder.setEnablePadding(false);
            mVoiceRecorder.setNextIcon(true);
        }
        // The contains check stops a second click on the custom tone row from adding the recorder
        // row twice.
        if (!mAdapter.getData().contains(mVoiceRecorder)) {
            mAdapter.addItem(mVoiceRecorder, mAdapter.getItemCount());
            mVoiceItemList.add(mVoiceRecorder);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks exactly one of the two tone rows with the success icon; both rows must be non-null.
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

    void onClickBack(View view) {
        // The result is set before finish so the caller receives the edited settings.
        intentRemote();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Runs before the base call, which finishes the activity, so the result is already in
        // place.
        intentRemote();
        super.onBackPressed();
    }

    private void intentRemote() {
        // A failed load leaves nothing valid to return, so the caller gets a canceled result with
        // no data.
        if (mRemoteInfo == null) {
            setResult(RESULT_CANCELED);
            return;
        }
        // send back remote to last view
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The tone type is written as "default" or "custom" only if the voice group exists and the
        // user actually picked one.
        if (mVoiceItemList != null && mToneTypeChosen) {
            mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection()
                    .setWarningToneType(isDefault ? "default" : "custom");
        }
        // The whole model is sent back as JSON under RESULT_INFO, the key onActivityResult reads.
        bundle.putString(RESULT_INFO, JAGson.getInstance().toJson(mRemoteInfo));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    @Override //recyclerView list item点击回调
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // Rows are identified by title, so a new clickable row needs a title string added to this
        // chain.
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom))) {
            isDefault = false;
            mToneTypeChosen = true;
            initVoiceRecorder();
            handleSelectVoiceItem(false);
            mAdapter.notifyDataSetChanged();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default))) {
            isDefault = true;
            mToneTypeChosen = true;
            handleSelectVoiceItem(true);
            // Picking the default tone takes the recorder row out of both the shown list and the
            // voice group.
            mAdapter.getData().remove(mVoiceRecorder);
            mVoiceItemList.remove(mVoiceRecorder);
            mAdapter.notifyDataSetChanged();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity))) {
            // Opens the sensitivity picker; the choice is written back in its listener.
            handleMotionSensitivity();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_motion_detection_mode))) {

        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_motion_video_duration))) {
            // Only the record-duration row opens the bottom list dialog.
            showSelectDialog();
        }
    }

    @Override //recyclerView list item checkBox回调
    public void onCheckBoxChange(View view, SettingItemInfo info, int position) {
        // The row's checkbox state is taken as the new value written into mRemoteInfo below.
        boolean boxEnable = info.isCheckBoxEnable();
        try {
            if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_alarmMessage_msgType_md))) {
                if (!boxEnable) {
                    // Returns early when the model already says disabled, so rows are not trimmed
                    // twice.
                    if (!mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled())
                        return;
                    int keptRowCount;
                    if(isSupportHumanoid){//支持人形侦测
                        keptRowCount = 2;
                    }else{
                        keptRowCount = 1;
                    }
                    // Trims the list back to its leading rows: 2 when the humanoid row is present
                    // (humanoid and motion toggle), otherwise 1. Each removal takes the last row
                    // and steps j back, so the loop only ends once size is at most keptRowCount.
                    for (int j = 0; j < mAdapter.getData().size(); j++) {
                        if (mAdapter.getData().size() > keptRowCount) {
                            mAdapter.removeItem(mAdapter.getData().size() - 1);
                            --j;
                        }
                    }
                } else {
                    // Returns early when the model already says enabled, so the groups are not
                    // appended twice.
                    if (mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled())
                        return;
                    // Groups are appended in the same order updateView uses: motion, then push if
                    // enabled, then voice if the tone is on.
                    for (SettingItemInfo itemInfo : mMotionItemList) {
                        mAdapter.getData().add(itemInfo);
                    }
                    if (mRemoteInfo.getIPCam().getAlarmSetting().isMessagePushEnabled()) {
                        for (SettingItemInfo itemInfo : mPushItemList) {
                            mAdapter.getData().add(itemInfo);
                        }
                        if (mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone()) {
                            if (mVoiceItemList != null) {
                                for (SettingItemInfo itemInfo : mVoiceItemList) {
                                    mAdapter.getData().add(itemInfo);
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // The flag is written only after the list update, because the guards above compare
                // against the old value.
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setEnabled(boxEnable);
                Log.i(TAG, "onCheckBoxChange: ----->" + boxEnable + "\t" + mAdapter.getData().size());
            } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_motion_detection_alarm))) {
                mRemoteInfo.getIPCam().getAlarmSetting().setMessagePushEnabled(boxEnable);
                if (boxEnable) {
                    // The first real push row serves as the marker: if it is not already shown,
                    // the push group and any voice rows are appended.
                    if (mAdapter.getData().indexOf(mPushItemList.get(1)) < 0) {
                        for (SettingItemInfo itemInfo : mPushItemList) {
                            mAdapter.getData().add(itemInfo);
                        }
                        if (mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone()) {
                            if (mVoiceItemList != null) {
                                for (SettingItemInfo itemInfo : mVoiceItemList) {
                                    mAdapter.getData().add(itemInfo);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Counts the rows that can follow the push toggle, for example 4 push rows
                    // plus 3 voice rows gives up to 7 removals.
                    int num = mPushItemList.size();
                    if (mVoiceItemList != null && mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone()) {
                        num += mVoiceItemList.size();
                    }
                    for (int j = 0; j < num; j++) {
                        // Removes from the tail and stops as soon as the toggled row itself
                        // becomes last, so rows above it are never touched.
                        SettingItemInfo itemInfo = mAdapter.getData().get(mAdapter.getData().size() - 1);
                        if (!itemInfo.equals(info)) {
                            mAdapter.removeItem(mAdapter.getData().size() - 1);
                        } else {
                            break;
                        }
                    }
                }
            } else if(info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))){
                // The flag is stored even when there is no voice group to show or hide.
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMotionWarningTone(boxEnable);
                if (mVoiceItemList == null)
                    return;
                if (boxEnable) {
                    // Voice rows are appended only if the group's second row is not already shown;
                    // a group with fewer than two rows makes get throw into the catch below.
                    if (mAdapter.getData().indexOf(mVoiceItemList.get(1)) < 0) {
                        for (SettingItemInfo itemInfo : mVoiceItemList) {
                            mAdapter.getData().add(itemInfo);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Nothing to hide when the marker row is absent.
                    if (mAdapter.getData().indexOf(mVoiceItemList.get(1)) < 0)
                        return;
                    // Removes at most as many tail rows as the voice group holds, stopping at the
                    // toggled row.
                    for (int j = 0; j < mVoiceItemList.size(); j++) {
                        SettingItemInfo itemInfo = mAdapter.getData().get(mAdapter.getData().size() - 1);
                        if (!itemInfo.equals(info)) {
                            mAdapter.removeItem(mAdapter.getData().size() - 1);
                        } else {
                            break;
                        }
                    }
                }
            } else if(info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_motionDetection_record))){
                // The record, humanoid and track toggles only store their value and do not change
                // which rows are shown.
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMotionRecord(boxEnable);
            } else if(info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_Humanoid_detection))){//人形侦测
                mRemoteInfo.getIPCam().getAlarmSetting().getHumanoidDetection().setEnable(boxEnable);
            }else if(info.getTitle().equals(getSourceString(SrcStringManager.SRC_devicesetting_motion_detection_track))){//侦测跟踪
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMotionTrackEnabled(boxEnable);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMotionSensitivity() {
        // Clearing first keeps repeated openings from stacking duplicate options.
        mDialogFragment.clearAdapter();
        // Each option pairs its display text with the raw level string stored in the JSON.
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "highest"), "highest");//最高
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "high"), "high");//高
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "normal"), "normal");//中间
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "low"), "low");//低
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "lowest"), "lowest");//最低
        // Preselects the option whose raw value equals the current level.
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String param, int position) {
                // The raw value, such as "low", is stored in the model, and its display text is
                // put on the sensitivity row.
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setSensitivityLevel(param);
                mMotionSensitivityInfo.setContent(SettingUtil.getMotionSensitivity(JA_DeviceMotionSettingManagerActivity.this, param));
                // Only the sensitivity row is redrawn, found by its position in the adapter data.
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mMotionSensitivityInfo));
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showSelectDialog() {
        // The dialog is built once and reused until onDestroy clears it.
        if (mListDialog == null) {
            mListDialog = new BottomListDialog();
            mListDialog.setSelectedListener(this);
        }
        List<BottomListDialog.ItemInfo> infos = new ArrayList<>();
        // Offers three durations, (i + 1) * 10 seconds: 10, 20 and 30.
        for (int i = 0; i < 3; i++) {
            int duration = (i + 1) * 10;
            try {
                BottomListDialog.ItemInfo info = new BottomListDialog.ItemInfo();
                // An option whose text fails to format is skipped, so the list can hold fewer than
                // three entries.
                String format = String.format(getSourceString(SrcStringManager.SRC_plural), duration);

                info.setText(format);
                // The current value is preselected by comparing formatted text with the duration
                // row's content.
                info.setSelected(format.equals(mDurItemInfo.getContent()));
                infos.add(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mListDialog.setHeadTitle(getSourceString(SrcStringManager.SRC_devicesetting_select_motion_detecte_record));
        mListDialog.addItems(infos, 0);
        mListDialog.show(getSupportFragmentManager(), TAG_RECORD_TIME);
    }

    @Override
    public void onSelected(String tag, List<Integer> selected) {
        if (TAG_RECORD_TIME.equals(tag)) {
            try {
                // Only the first selected index is used, mapped back the same way the options were
                // built: index 1 gives 20 seconds.
                int index = selected.get(0);
                int duration = (index + 1) * 10;
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMdRecDuration(duration);
                String time;
                time = String.format(getSourceString(SrcStringManager.SRC_plural), duration);
                mDurItemInfo.setContent(time);
                // Redraws the whole list after the duration row's text is updated.
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
