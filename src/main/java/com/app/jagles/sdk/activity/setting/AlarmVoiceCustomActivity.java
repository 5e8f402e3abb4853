/*
 * Lets the user turn a device's doorbell ring or motion warning tone on or off, choose between the
 * default tone and a custom recorded one, and returns both choices to the caller when the screen
 * closes. Setup runs initBase and then initView. These read the device, the file type and the
 * remote settings JSON from the intent, build the list rows, and let openAlarm add or remove every
 * row below the toggle. Recording, preview and upload are driven by touch events from
 * DeviceVoiceSettingDialog, and all three share the recorded length in mTimeValue. Uploads go
 * through a VirtualChannel. mResendReceiver, registered in initBase and unregistered in onDestroy,
 * resends packets the device asks for and marks the tone custom once the device reports that it
 * received everything.
 */
package com.app.jagles.sdk.activity.setting;

import com.solvitix.urmet.jagles.JA_RecordAlarmVoiceActivity;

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

import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.device.VirtualChannel;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.adapter.SettingItemRecyclerAdapter;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.dialog.DeviceVoiceSettingDialog;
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
 * Receives row clicks and checkbox changes from the adapter and button touches from the voice
 * dialog.
 */
public class AlarmVoiceCustomActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener, DeviceVoiceSettingDialog.OnTouchVoiceDialogListener, SettingItemRecyclerAdapter.OnCheckBoxChangeListener {



    /**
     * Bound by ButterKnife in onCreate. initView disables the refresh layout, so the list never
     * pulls to refresh.
     */
    SwipeRefreshLayout mRefreshLayout;
    JARecyclerView mRecyclerView;

    /**
     * Overlay holding the talk animation, made visible only while the record button is held down.
     */
    FrameLayout mTalkFl;
    ImageView mTalkIv;

    private SettingItemRecyclerAdapter mAdapter;

    /**
     * Intent extra keys set by the caller. BUNDLE_DEVICE_INFO and BUNDLE_FILE_TYPE are also passed
     * on to JA_RecordAlarmVoiceActivity.
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String BUNDLE_FILE_TYPE = "f_type";
    public static final String BUNDLE_REMOTE_JSON = "remote_json";
    public static final String BUNDLE_REMOTE_SOURCE_JSON = "remote_source_json";
    public static final String BUNDLE_VOICE_TYPE= "voice_type";

    /**
     * Result extra keys written by finish().
     */
    public static final String INTENT_ALARM_ENABLE = "intent_alarm_enable";
    public static final String INTENT_ALARM_CUSTOM = "intent_alarm_custom";

    private RemoteInfo mRemoteInfo;
    private DeviceInfo mDeviceInfo;
    /**
     * Rows are kept as fields so that openAlarm and onItemClick can add and remove them by object
     * instead of by position.
     */
    private SettingItemInfo mDefaultVoiceItemInfo;
    private SettingItemInfo mCustomVoiceItemInfo;
    /**
     * Row that opens the recording screen; it is listed only while the custom tone is selected.
     */
    private SettingItemInfo mVoiceRecorder;
    private SettingItemInfo mDividerHolder;

    private MediaPlayer mMediaPlayer;
    private DeviceVoiceSettingDialog mVoiceSettingDialog;
    private VoiceRecordHelper mVoiceHelper;
    private ValueAnimator mTimeAnimator;
    private AnimationDrawable mTalkAnimDraw;

    /**
     * Channel for the current upload. It is replaced on each send, released in onDestroy, and read
     * by mResendReceiver to resend packets.
     */
    private VirtualChannel mVirtualChannel;

    /**
     * Buffer size in bytes (4096) handed to the VirtualChannel builder.
     */
    private final int mBufferSize = 1024 * 4;
    private final String TAG = "AlarmVoice";
    /**
     * Length in whole seconds of the last recording, updated on each chronometer tick. Send and
     * preview accept only 3 to 10 inclusive.
     */
    private int mTimeValue;
    /**
     * Holds the enable state of whichever tone fileType selects, including the motion warning
     * tone, not only the doorbell ring.
     */
    private boolean isDoorbellRingEnabled = false;
    private boolean isCustom = false;
    /**
     * initBase overwrites this from the BUNDLE_FILE_TYPE extra, whose fallback is also 5. initView
     * reads it, so initBase has to run first.
     */
    private int fileType = 5;
    /**
     * Raw settings JSON, checked only for the presence of key names. initView replaces a missing
     * extra with an empty string, so contains() never meets null.
     */
    private String remoteSourceJson = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_alarm_voice_custom_layout);

        ButterKnife.bind(this);
        // initBase must come before initView because it sets fileType and mDeviceInfo.
        initBase();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in initBase, so broadcasts stop reaching the activity once it
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mResendReceiver);

        if (mVirtualChannel != null) {
            mVirtualChannel.release();
            mVirtualChannel = null;
        }

        // The player is stopped before release and then nulled, so handlePlayVoice would create a
        // fresh one.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    void onClickBack(View view) {

        finish();
    }

    /**
     * Closing through finish(), including onClickBack, always reports RESULT_OK with the current
     * flags. A flag changed only in memory, such as isCustom after an upload finishes, reaches the
     * caller this way.
     */
    @Override
    public void finish() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_ALARM_ENABLE, isDoorbellRingEnabled);
        bundle.putBoolean(INTENT_ALARM_CUSTOM, isCustom);

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void initView() {

        mRefreshLayout.setEnabled(false);
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Padding follows each row's own flag, and every row gets a divider.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {

                return mAdapter.getData().get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {

                return true;
            }
        }));

        // Any exception in this setup, for example from missing or unparseable remote JSON, is
        // only printed, and the list stays as far as it was built.
        try {

            remoteSourceJson = getIntent().getStringExtra(BUNDLE_REMOTE_SOURCE_JSON);
            if (remoteSourceJson == null) {

                remoteSourceJson = "";
            }

            String remoteJson = getIntent().getStringExtra(BUNDLE_REMOTE_JSON);
            mRemoteInfo = JAGson.getInstance().fromJson(remoteJson, RemoteInfo.class);

            // 105 is the doorbell ring file type, everything else is the motion warning tone
            if (fileType == 105) {

                setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone));
                isDoorbellRingEnabled = mRemoteInfo.getIPCam().getPromptSounds().isDoorbellRingEnabled();
                isCustom = mRemoteInfo.getIPCam().getPromptSounds().isDoorbellRingCustom();
            } else {

                setBaseTitle(getSourceString(SrcStringManager.SRC_devSetting_motion_tips));
                isDoorbellRingEnabled = mRemoteInfo.getIPCam().getPromptSounds().getMotionWarningTone();
                // SettingUtil turns the device's warning tone type into the boolean custom flag.
                isCustom = SettingUtil.getWarningToneType(mRemoteInfo.getIPCam().getPromptSounds().getWarningToneType());
            }

            // The toggle row is always index 0. openAlarm's removal loop stops before index 0, so
            // the toggle is kept.
            SettingItemInfo info = SettingItemRecyclerAdapter.addItem(3, getSourceString(fileType == 105 ? SrcStringManager.SRC_deviceSetting_Alarm_doorbell_tone : SrcStringManager.SRC_devSetting_motion_tips), "");
            info.setCheckBoxEnable(isDoorbellRingEnabled);
            info.setEnablePadding(false);
            mAdapter.getData().add(info);

            mDividerHolder = SettingItemRecyclerAdapter.addItem(6, "", "");

            mDefaultVoiceItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default), "");
            mDefaultVoiceItemInfo.setEnablePadding(false);
            mDefaultVoiceItemInfo.setNextIcon(false);
            mCustomVoiceItemInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom), "");
            mCustomVoiceItemInfo.setEnablePadding(false);
            mCustomVoiceItemInfo.setNextIcon(false);

            // Only one of the two tone rows shows the check mark at a time.
            if (isCustom) {

                mCustomVoiceItemInfo.setSuccessIcon(true);
                mDefaultVoiceItemInfo.setSuccessIcon(false);
            } else {

                mCustomVoiceItemInfo.setSuccessIcon(false);
                mDefaultVoiceItemInfo.setSuccessIcon(true);
            }

            // The recorder row is created here but is listed only when openAlarm or
            // initVoiceRecorder adds it.
            mVoiceRecorder = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record), "");
            mVoiceRecorder.setEnablePadding(false);
            mVoiceRecorder.setNextIcon(true);

            mVoiceSettingDialog = new DeviceVoiceSettingDialog();
            mVoiceSettingDialog.setOnTouchVoiceDialogListener(this);
            // Closing the dialog stops any preview. If the talk animation is still running, it
            // also stops the animation and hides the overlay.
            mVoiceSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mMediaPlayer != null)
                        mMediaPlayer.stop();

                    if (mTalkAnimDraw != null && mTalkAnimDraw.isRunning()) {

                        mTalkAnimDraw.stop();
                        mTalkFl.setVisibility(View.GONE);
                    }
                }
            });

            // The background must be the animation resource for the AnimationDrawable cast on the
            // next line to hold.
            mTalkIv.setBackgroundResource(R.drawable.main_ani_list_talk);
            mTalkAnimDraw = (AnimationDrawable) mTalkIv.getBackground();

            // Builds the rows below the toggle from the starting flag; when the flag is false,
            // only the toggle row is shown.
            openAlarm(isDoorbellRingEnabled);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void initBase() {

        mVoiceHelper = VoiceRecordHelper.create();
        mVoiceHelper.setEnableAAc(true);
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra(BUNDLE_DEVICE_INFO);
        fileType = getIntent().getIntExtra(BUNDLE_FILE_TYPE, 5);

        IntentFilter filter = new IntentFilter();
        // The same action string is checked again inside mResendReceiver.
        filter.addAction("ja_result_remote_resend_data");
        LocalBroadcastManager.getInstance(this).registerReceiver(mResendReceiver, filter);

        // Failure toasts in this screen show text without an image.
        mSettingFailTipToast.getImageView().setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo settingItemInfo, int position) {

        // Rows are told apart by their localized titles, so the branch is chosen by string
        // equality rather than by position.
        if (settingItemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom))) {

            mCustomVoiceItemInfo.setSuccessIcon(true);
            mDefaultVoiceItemInfo.setSuccessIcon(false);

            mAdapter.notifyDataSetChanged();

            isCustom = true;

            initVoiceRecorder();
        } else if (settingItemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_tone_Settings_default))) {

            mCustomVoiceItemInfo.setSuccessIcon(false);
            mDefaultVoiceItemInfo.setSuccessIcon(true);

            // Removing by object does nothing if the recorder row is not listed.
            mAdapter.getData().remove(mVoiceRecorder);

            mAdapter.notifyDataSetChanged();

            isCustom = false;
        } else if (settingItemInfo.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record))) {

            showRecorderDialog();
        }
    }

    /**
     * Recreates the recorder row if the field is null, and appends it at the end only when it is
     * absent, so repeated custom clicks list it once.
     */
    private void initVoiceRecorder() {

        if (mVoiceRecorder == null) {

            mVoiceRecorder = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record), "");
            mVoiceRecorder.setEnablePadding(false);
            mVoiceRecorder.setNextIcon(true);
        }

        if (!mAdapter.getData().contains(mVoiceRecorder)) {

            mAdapter.addItem(mVoiceRecorder, mAdapter.getItemCount());

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo settingItemInfo, int position) {

        // The checkbox's new state drives openAlarm, which updates isDoorbellRingEnabled and the
        // rows.
        openAlarm(settingItemInfo.isCheckBoxEnable());
    }

    @Override
    public void onTouchVoiceButton(View view, MotionEvent event, String fileName) {

        // Dispatches by view ID to record, preview or send. Preview and send are ignored while a
        // recording is running.
        if (view.getId() == R.id.dialog_voice_record_fl) { //录音

            handleVoiceRecord(view, event);
        } else if (view.getId() == R.id.dialog_voice_left_tv) { //试听

            if (mVoiceHelper.isRecording()) return;

            handlePlayVoice(view, event);
        } else if (view.getId() == R.id.dialog_voice_right_tv) { //发送

            if (mVoiceHelper.isRecording()) return;

            if (event.getAction() == MotionEvent.ACTION_UP) {

                // Example: a recording whose last tick gave 2 is refused as too short, 11 is
                // refused as too long, and 3 through 10 go on to upload.
                if (mTimeValue < 3) { //voice too short

                    mSettingFailTipToast.show();
                    mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_short_prompt));
                    return;
                } else if (mTimeValue > 10) { //voice too long

                    mSettingFailTipToast.show();
                    mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_long_prompt));
                    return;
                }

                // Any earlier channel is released before it is replaced.
                if (mVirtualChannel != null)
                    mVirtualChannel.release();

                String audioFilePath = FileUtil.getDownloadAudio("PushAudioRecord.aac");
                // The channel is built from the device's connect key, the AAC path, the 4096-byte
                // buffer and the current file type, then init() is called before send().
                mVirtualChannel = new VirtualChannel.Builder(mDeviceInfo.getDeviceConnectKey(), audioFilePath, mBufferSize).setFileType(fileType).build();
                mVirtualChannel.init();
                mVirtualChannel.send();

                // Leftover WAV and PCM files with the same base name are deleted; the AAC file the
                // channel reads is left in place.
                File wavFile = new File(FileUtil.getDownloadAudio("PushAudioRecord.wav"));
                File pcmFile = new File(FileUtil.getDownloadAudio("PushAudioRecord.pcm"));

                if (wavFile.exists()) {
                    wavFile.delete();
                }

                if (pcmFile.exists()) {
                    pcmFile.delete();
                }

                // isCustom is not set here; it changes only when the receiver reports that the
                // device received everything.
                mVoiceSettingDialog.dismiss();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Acts only when the preview button is released, and silently ignores recordings outside 3 to
     * 10 seconds.
     */
    private void handlePlayVoice(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (mTimeValue < 3) return;
            else if (mTimeValue > 10) return;

            try {

                // A tap during playback is ignored rather than restarting the tone.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {

                    return;
                }

                if (mMediaPlayer == null) {

                    mMediaPlayer = new MediaPlayer();
                }

                // reset() puts a reused player back into the idle state that setDataSource
                // requires.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(FileUtil.getDownloadAudio("PushAudioRecord.aac"));
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Sets isDoorbellRingEnabled and rebuilds the rows below the toggle.
     */
    private void openAlarm(boolean isChecked) {

        isDoorbellRingEnabled = isChecked;
        if (isChecked) {

            mAdapter.getData().add(mDividerHolder);
            mAdapter.getData().add(mDefaultVoiceItemInfo);
            // The custom row appears only if the raw JSON contains either key. Example: source
            // JSON with neither key gives the toggle, the divider and the default row.
            if (remoteSourceJson.contains("DoorbellRingCustom") || remoteSourceJson.contains("WarningToneType")) {

                mAdapter.getData().add(mCustomVoiceItemInfo);

                if (isCustom) mAdapter.getData().add(mVoiceRecorder);
            }
            mAdapter.notifyDataSetChanged();
        } else {

            // Removes from the last index down to 1, so earlier indices stay valid. Example: with
            // 5 rows it removes 4, 3, 2, 1 and keeps the toggle at 0.
            for (int i = mAdapter.getData().size() - 1; i > 0; i--) {

                mAdapter.removeItem(i);
            }
        }
    }

    /**
     * Despite the name, this opens JA_RecordAlarmVoiceActivity and passes the device info and file
     * type.
     */
    private void showRecorderDialog() {

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_DEVICE_INFO, mDeviceInfo);
        bundle.putInt(BUNDLE_FILE_TYPE, fileType);
        Intent intent = new Intent(this, JA_RecordAlarmVoiceActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Press starts the timer, the overlay and the recording; release or cancel stops them and
     * checks the length.
     */
    private void handleVoiceRecord(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Without permission it requests it and returns, so nothing is recorded and mTimeValue
            // keeps its old value.
            if (!PermissionUtil.isHasRecordPermission(this)) {

                PermissionUtil.requestRecordPermission(this);
                return;
            }

            mVoiceSettingDialog.dialogTitleTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_time_length));
            mVoiceSettingDialog.dialogCountTimeTv.setFormat("%s");
            // Reset so a stale length cannot pass the checks before the first tick of the new
            // recording.
            mTimeValue = 0;
            mVoiceSettingDialog.dialogCountTimeTv.setBase(SystemClock.elapsedRealtime());
            mVoiceSettingDialog.dialogCountTimeTv.start();

            mVoiceSettingDialog.dialogCountTimeTv.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {

                    // Example: 3.4 s after the press, (elapsed - base) / 1000 gives 3.
                    long time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000; //这里的base是开始时的Base值
                    mTimeValue = (int) time;
                    Log.i(TAG, "onChronometerTick: ------>" + mTimeValue);
                }
            });

            mTalkFl.setVisibility(View.VISIBLE);

            if (!mTalkAnimDraw.isRunning()) {

                mTalkAnimDraw.run();
            }

            mVoiceHelper.startRecord();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Cancel is handled like release, so the recording always stops when the touch ends.
            mVoiceSettingDialog.dialogTitleTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_set));

            mTalkFl.setVisibility(View.GONE);
            mTalkAnimDraw.stop();

            mVoiceHelper.stopRecord();
            mVoiceSettingDialog.dialogCountTimeTv.stop();

            // Only warns; the send and preview paths check the same range again before using the
            // file.
            if (mTimeValue < 3) { //voice too short

                mSettingFailTipToast.show();
                mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_short_prompt));
            } else if (mTimeValue > 10) { //voice too long

                mSettingFailTipToast.show();
                mSettingFailTipToast.setImageText(getSourceString(SrcStringManager.SRC_deviceSetting_time_too_long_prompt));
            }
        }
    }

    /**
     * Handles the device's replies during an upload: it resends one requested packet, or marks the
     * tone custom when the device reports it received everything.
     */
    final BroadcastReceiver mResendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            // A broadcast without extras is ignored.
            if (bundle == null) return;

            if (intent.getAction().equals("ja_result_remote_resend_data")) {

                // Only broadcasts carrying this fixed value are handled; all others are dropped.
                if (intent.getExtras().getInt("ja_key_resend_magic_number") == 1919250020) {

                    int vconDataReceiveDone = intent.getExtras().getInt("ja_key_vcon_data_receive_done");
                    // 1: the device asks for a lost packet, 2: the device received everything
                    if (vconDataReceiveDone == 1) {

                        if (mVirtualChannel != null) {

                            String packetId = intent.getExtras().getString("ja_key_remote_message");
                            // The packet number arrives as a string extra and is parsed to an int
                            // before resending.
                            mVirtualChannel.resend(Integer.parseInt(packetId));
                        }

                    } else if (vconDataReceiveDone == 2) {

                        Log.d(TAG, "设备接收完毕");
                        // The flag reaches the caller through finish().
                        isCustom = true;
                    }
                }
            }
        }
    };
}
