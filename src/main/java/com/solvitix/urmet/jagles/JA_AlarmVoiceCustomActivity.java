/*
 * Lets the user switch a device's motion warning tone or, when the file type is 105, its doorbell
 * ring on and off, choose between the default and a custom tone, and record, play back and upload
 * a custom clip. Settings arrive as JSON in the launching intent and are shown as a list of
 * setting rows that is rebuilt as the switch and the tone choice change. A recording lasting 3 to
 * 10 seconds is streamed to the device through a VirtualChannel, and a local broadcast drives
 * resends and confirms completion. On finish the enable and custom flags go back to the caller as
 * the activity result.
 */
package com.solvitix.urmet.jagles;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.jagles.R;
import com.app.jagles.device.VirtualChannel;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.helper.VoiceRecordHelper;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.FileUtil;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.PermissionUtil;
import com.app.jagles.sdk.utils.SettingUtil;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.io.File;
import java.io.IOException;

/**
 * 报警声音设置
 */
public class JA_AlarmVoiceCustomActivity extends BaseSettingActivity implements JA_SettingItemRecyclerAdapter.OnItemClickListener,
        JA_DeviceVoiceSettingDialog.OnTouchVoiceDialogListener, JA_SettingItemRecyclerAdapter.OnCheckBoxChangeListener {
    /**
     * Extra keys shared with callers: the device info, file type and JSON strings are read from
     * the launching intent, and the two INTENT_ALARM_ values are written into the result by
     * finish.
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String INTENT_ALARM_ENABLE = "intent_alarm_enable";
    public static final String INTENT_ALARM_CUSTOM = "intent_alarm_custom";
    public static final String BUNDLE_VOICE_TYPE = "voice_type";
    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    public static final String BUNDLE_REMOTE_SOURCE_JSON = "remote_source_json";
    public static final String BUNDLE_FILE_TYPE = "f_type";
    SwipeRefreshLayout mRefreshLayout;
    JARecyclerView mRecyclerView;
    FrameLayout mTalkFl;
    ImageView mTalkIv;
    private JA_SettingItemRecyclerAdapter mAdapter;
    private JA_DeviceVoiceSettingDialog mVoiceSettingDialog;
    /**
     * Row that opens the recording screen; it is listed only while the custom tone is selected.
     */
    private SettingItemInfo mVoiceRecorder;
    private VoiceRecordHelper mVoiceHelper;
    private ValueAnimator mTimeAnimator;
    private SettingItemInfo mDividerHolder;
    private SettingItemInfo mDefaultVoiceItemInfo;
    private SettingItemInfo mCustomVoiceItemInfo;
    private RemoteInfo mRemoteInfo;
    private boolean isDoorbellRingEnabled = false;
    private DeviceInfo mDeviceInfo;
    private AnimationDrawable mTalkAnimDraw;
    private VirtualChannel mVirtualChannel;
    /**
     * Passed to the VirtualChannel builder as its buffer size for each upload.
     */
    private final int mBufferSize = 4096;
    /**
     * Whole seconds of the last recording, set by the chronometer tick and checked against the 3
     * to 10 second range before playback or upload.
     */
    private int mTimeValue;
    private MediaPlayer mMediaPlayer;
    private final String TAG = "AlarmVoice";
    /**
     * Defaults to 5 when the intent has no file type; 105 switches titles and flags to the
     * doorbell ring, and the value is passed on to the channel builder and the recording screen.
     */
    private int fileType = 5;
    private boolean isCustom = false;
    /**
     * Raw settings JSON, searched for key names to decide whether the device offers a custom tone;
     * it is kept non-null so those contains checks cannot throw.
     */
    private String remoteSourceJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_alarm_voice_custom_layout);
        // initBase must run before initView because it sets fileType, which initView reads to pick
        // the title and the source of the flags.
        setupSubviews();
        initBase();
        initView();
    }
    void setupSubviews()
    {
        mRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (JARecyclerView) this.findViewById(R.id.recycler_view);
        mTalkFl = (FrameLayout) this.findViewById(R.id.setting_device_voice_talk_fl);
        mTalkIv = (ImageView) this.findViewById(R.id.setting_device_voice_talk_iv);
        this.findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initBase; the channel and media player are released here
        // because they can outlive the dialog.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mResendReceiver);
        if (mVirtualChannel != null) {
            mVirtualChannel.release();
            mVirtualChannel = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    void onClickBack(View view) {
        this.finish();
    }
    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result is always RESULT_OK and carries the final switch and custom states, including
        // changes made by the broadcast receiver.
        bundle.putBoolean(INTENT_ALARM_ENABLE, isDoorbellRingEnabled);
        bundle.putBoolean(INTENT_ALARM_CUSTOM, isCustom);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void initView() {
        mRefreshLayout.setEnabled(false);
        mAdapter = new JA_SettingItemRecyclerAdapter(JA_AlarmVoiceCustomActivity.this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                // Padding follows each row's own flag, and every row gets a divider.
                return ((SettingItemInfo) mAdapter.getData().get(position)).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));
        try {
            remoteSourceJson = getIntent().getStringExtra(BUNDLE_REMOTE_SOURCE_JSON);
            if (remoteSourceJson == null)
                remoteSourceJson = "";
            String remoteJson = getIntent().getStringExtra(BUNDLE_REMOTE_JSON);
            mRemoteInfo = JAGson.getInstance().fromJson(remoteJson, RemoteInfo.class);

            // 105: 门铃提示音
            if (fileType == 105) {
                setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone));
                // The doorbell case reads both flags from the prompt sounds. The motion case maps
                // the warning tone type to the custom flag through SettingUtil.
                isDoorbellRingEnabled = mRemoteInfo.getIPCam().getPromptSounds().isDoorbellRingEnabled();
                isCustom = mRemoteInfo.getIPCam().getPromptSounds().isDoorbellRingCustom();
            } else {
                setBaseTitle(getSourceString(SrcStringManager.SRC_devSetting_motion_tips));
                isDoorbellRingEnabled = mRemoteInfo.getIPCam().getPromptSounds().getMotionWarningTone();
                isCustom = SettingUtil.getWarningToneType(mRemoteInfo.getIPCam().getPromptSounds().getWarningToneType());
            }
            // 提示音开关
            SettingItemInfo settingItemInfo = JA_SettingItemRecyclerAdapter.addItem(3,
                    getSourceString(fileType == 105 ? SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone : SrcStringManager.SRC_devSetting_motion_tips),
                    "");
            settingItemInfo.setCheckBoxEnable(isDoorbellRingEnabled);
            settingItemInfo.setEnablePadding(false);
            mAdapter.getData().add(settingItemInfo);

            // The divider, default, custom and recorder rows are only built here; openAlarm
            // decides which of them join the list.
            mDividerHolder = JA_SettingItemRecyclerAdapter.addItem(6, "", "");
            mDefaultVoiceItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default), "");
            mDefaultVoiceItemInfo.setEnablePadding(false);
            mDefaultVoiceItemInfo.setNextIcon(false);

            mCustomVoiceItemInfo = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom), "");
            mCustomVoiceItemInfo.setEnablePadding(false);
            mCustomVoiceItemInfo.setNextIcon(false);
            if (isCustom) {
                mCustomVoiceItemInfo.setSuccessIcon(true);
                mDefaultVoiceItemInfo.setSuccessIcon(false);
            } else {
                mCustomVoiceItemInfo.setSuccessIcon(false);
                mDefaultVoiceItemInfo.setSuccessIcon(true);
            }
            // The recorder row must exist before openAlarm runs below, or a null row would be
            // added when custom is on.
            mVoiceRecorder = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record), "");
            mVoiceRecorder.setEnablePadding(false);
            mVoiceRecorder.setNextIcon(true);
            mVoiceSettingDialog = new JA_DeviceVoiceSettingDialog();
            mVoiceSettingDialog.setOnTouchVoiceDialogListener(this);
            // Closing the recording dialog stops any playback and the talking animation so neither
            // keeps running without a visible dialog.
            mVoiceSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mMediaPlayer != null) mMediaPlayer.stop();
                    if (mTalkAnimDraw != null && mTalkAnimDraw.isRunning()) {
                        mTalkAnimDraw.stop();
                        mTalkFl.setVisibility(View.GONE);
                    }
                }
            });
            mTalkIv.setBackgroundResource(R.drawable.main_ani_list_talk);
            mTalkAnimDraw = (AnimationDrawable) mTalkIv.getBackground();
            // Fills in the rows that match the starting switch state. If any earlier step throws,
            // the exception is only printed, and the rows and dialog setup after it are skipped.
            openAlarm(isDoorbellRingEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBase() {
        mVoiceHelper = VoiceRecordHelper.create();
        mVoiceHelper.setEnableAAc(true);
        mDeviceInfo = (DeviceInfo) this.getIntent().getSerializableExtra(BUNDLE_DEVICE_INFO);
        fileType = getIntent().getIntExtra(BUNDLE_FILE_TYPE, 5);
        IntentFilter filter = new IntentFilter();
        // The same action string is checked again in the receiver, which only acts on this resend
        // result.
        filter.addAction("ja_result_remote_resend_data");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(mResendReceiver, filter);
        mSettingFailTipToast.getImageView().setVisibility(View.GONE);
    }

    final BroadcastReceiver mResendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (null == bundle) return;
            if (intent.getAction().equals("ja_result_remote_resend_data")) {
                int tag = bundle.getInt("ja_key_resend_magic_number");
                // Broadcasts without this exact magic number are ignored; dataDone then chooses
                // between resending a chunk and marking the upload finished.
                if (tag == 1919250020) {
                    int dataDone = bundle.getInt("ja_key_vcon_data_receive_done");
                    // 1: 设备需要重发数据
                    if (dataDone == 1) {
                        if (mVirtualChannel != null) {
                            Bundle resendBundle = intent.getExtras();
                            String msg = resendBundle.getString("ja_key_remote_message");
                            // The message is parsed as an integer and given to the channel, which
                            // resends from that point. Nothing happens when no channel has been
                            // built yet.
                            mVirtualChannel.resend(Integer.parseInt(msg));
                        }
                    }
                    // 2: 设备接收完毕
                    if (dataDone == 2) {
                        Log.d(TAG, "设备接收完毕");
                        // A finished upload counts as a custom tone, so finish reports custom even
                        // if the default row was picked afterwards.
                        isCustom = true;

                    }
                }
            }
        }
    };

    private void initVoiceRecorder() {
        // The row is created again only if it is missing, and it is appended only when it is not
        // already in the list, so repeated custom taps never add it twice.
        if (mVoiceRecorder == null) {
            mVoiceRecorder = JA_SettingItemRecyclerAdapter.addItem(2,
                    getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record), "");
            mVoiceRecorder.setEnablePadding(false);
            mVoiceRecorder.setNextIcon(true);
        }
        if (!mAdapter.getData().contains(mVoiceRecorder)) {
            mAdapter.addItem(mVoiceRecorder, mAdapter.getItemCount());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // Rows are told apart by their localized titles, so each branch has to use the same string
        // keys the rows were built with.
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom))) {
            mCustomVoiceItemInfo.setSuccessIcon(true);
            mDefaultVoiceItemInfo.setSuccessIcon(false);
            mAdapter.notifyDataSetChanged();
            isCustom = true;
            initVoiceRecorder();
        } else if (info.getTitle()
                .equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default))) {
            mCustomVoiceItemInfo.setSuccessIcon(false);
            mDefaultVoiceItemInfo.setSuccessIcon(true);
            // Picking the default tone drops the recorder row; a recorded clip is not deleted.
            mAdapter.getData().remove(mVoiceRecorder);
            mAdapter.notifyDataSetChanged();
            isCustom = false;
        } else if (info.getTitle()
                .equals(getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record))) {
            showRecorderDialog();
        }
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int position) {
        // The switch row's new checkbox state either adds or removes the rows below it.
        openAlarm(info.isCheckBoxEnable());
    }

    @Override
    public void onTouchVoiceButton(View view, MotionEvent event, String text) {
        if (view.getId() == R.id.dialog_voice_record_fl) {

            handleVoiceRecord(view, event);

        } else if (view.getId() == R.id.dialog_voice_left_tv) {
            // Playback and upload requests are ignored while a recording is in progress.
            if (mVoiceHelper.isRecording()) return;
            handlePlayVoice(view, event);

        } else if (view.getId() == R.id.dialog_voice_right_tv) {
            if (mVoiceHelper.isRecording()) return;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The same 3 to 10 second window as in handleVoiceRecord: a 2 second clip gets the
                // too-short prompt, and an 11 second clip gets the too-long one.
                if (mTimeValue < 3) {
                    mSettingFailTipToast.show();
                    mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_short_prompt));
                    return;
                } else if (mTimeValue > 10) {
                    mSettingFailTipToast.show();
                    mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_long_prompt));
                    return;
                }
                // Any previous upload's channel is released before a new one is built from the
                // recorded AAC file and started with init then send.
                if (mVirtualChannel != null) {
                    mVirtualChannel.release();
                }

                mVirtualChannel = new VirtualChannel.Builder(mDeviceInfo.getDeviceConnectKey(),
                        FileUtil.getDownloadAudio("PushAudioRecord.aac"), mBufferSize).setFileType(fileType).build();
                mVirtualChannel.init();
                mVirtualChannel.send();
                // Once the upload has started, the WAV and PCM files with the same base name are
                // deleted and only the AAC file is kept.
                File fileWav = new File(FileUtil.getDownloadAudio("PushAudioRecord.wav"));
                File filePcm = new File(FileUtil.getDownloadAudio("PushAudioRecord.pcm"));
                if (fileWav.exists()) {
                    fileWav.delete();
                }
                if (filePcm.exists()) {
                    filePcm.delete();
                }
                mVoiceSettingDialog.dismiss();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void handlePlayVoice(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Playback only runs for a clip whose length passed the range check. Unlike upload, an
            // out-of-range clip is skipped without a prompt.
            if (mTimeValue < 3) {
                return;
            } else if (mTimeValue > 10) {
                return;
            }
            try {
                // A second tap while audio is playing does nothing. The player is created once,
                // then reset before each new data source, because a player that has already been
                // used must be reset before setDataSource.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) return;
                if (mMediaPlayer == null) mMediaPlayer = new MediaPlayer();
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(FileUtil.getDownloadAudio("PushAudioRecord.aac"));
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openAlarm(boolean isOpen) {
        isDoorbellRingEnabled = isOpen;
        // Rows are appended after the switch row in a fixed order: divider, default, then custom
        // and recorder. The custom rows appear only when the source JSON contains
        // DoorbellRingCustom or WarningToneType.
        if (isOpen) {
            mAdapter.getData().add(mDividerHolder);
            mAdapter.getData().add(mDefaultVoiceItemInfo);
            if (this.remoteSourceJson.contains("DoorbellRingCustom") || this.remoteSourceJson.contains("WarningToneType")) {
                mAdapter.getData().add(mCustomVoiceItemInfo);
                if (isCustom) {
                    mAdapter.getData().add(mVoiceRecorder);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Walks down from the last index and stops at 1, so the switch row at index 0 stays
            // while later indices stay valid as items are removed.
            for (int i = mAdapter.getData().size() - 1; i > 0; i--) {
                mAdapter.removeItem(i);
            }
        }
    }

    /**
     * Opens the separate recording screen with the same device info and file type; it does not use
     * the in-page dialog.
     */
    private void showRecorderDialog() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
        bundle.putInt(BUNDLE_FILE_TYPE, fileType);
        Intent intent = new Intent(this, JA_RecordAlarmVoiceActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private void handleVoiceRecord(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Without record permission the press only asks for it, so the user has to press again
            // after granting it.
            if (!PermissionUtil.isHasRecordPermission(this)) {
                PermissionUtil.requestRecordPermission(this);
                return;
            }
            mVoiceSettingDialog.dialogTitleTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_time_length));
            mVoiceSettingDialog.dialogCountTimeTv.setFormat("%s");
            mTimeValue = 0;
            mVoiceSettingDialog.dialogCountTimeTv.setBase(SystemClock.elapsedRealtime());
            mVoiceSettingDialog.dialogCountTimeTv.start();
            mVoiceSettingDialog.dialogCountTimeTv.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Elapsed time is truncated to whole seconds: 3.7 seconds since the base gives
                    // 3, which passes the lower bound.
                    mTimeValue = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
                    Log.i(TAG, "onChronometerTick: ------>" + mTimeValue);
                }
            });
            mTalkFl.setVisibility(View.VISIBLE);
            if (!mTalkAnimDraw.isRunning()) {
                mTalkAnimDraw.run();
            }
            mVoiceHelper.startRecord();

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mVoiceSettingDialog.dialogTitleTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_set));
            mTalkFl.setVisibility(View.GONE);
            mTalkAnimDraw.stop();
            mVoiceHelper.stopRecord();
            mVoiceSettingDialog.dialogCountTimeTv.stop();
            if (mTimeValue < 3) {
                mSettingFailTipToast.show();
                mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_short_prompt));
            } else if (mTimeValue > 10) {
                mSettingFailTipToast.show();
                mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_long_prompt));
            }
        }
    }
}
