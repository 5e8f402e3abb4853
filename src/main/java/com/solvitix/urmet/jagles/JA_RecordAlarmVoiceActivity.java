/*
 * Lets the user record a short alarm sound by holding a button, or pick an audio file on the
 * phone, and then sends the result to a device. A recording is timed by a main-thread tick handler
 * and is kept only if it lasts from 3 to 10.8 seconds. A picked file goes through two
 * AudioTransUtil passes. The first decodes it to PCM, resamples it to 8000 Hz with SSRC and writes
 * a one-channel WAV. The second encodes that WAV into an ADTS AAC file, and both passes cap the
 * result's duration and size. mAudioPath holds the current result and enables the play and done
 * buttons, and done streams that path to the device through a VirtualChannel.
 */
package com.solvitix.urmet.jagles;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import com.app.jagles.R;
import com.app.jagles.audio.AudioTransUtil;
import com.app.jagles.audio.SSRC;
import com.app.jagles.device.VirtualChannel;
import com.app.jagles.sdk.activity.base.BaseActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.LoadingDialog;
import com.app.jagles.sdk.dialog.device.AlertDialog;
import com.app.jagles.sdk.helper.VoiceRecordHelper;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.utils.FileUtil;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.utils.MediaUtil;
import com.app.jagles.sdk.utils.PermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public class JA_RecordAlarmVoiceActivity extends BaseActivity {

    /**
     * Request code for the document picker started in selectLocalAudio and checked in
     * onActivityResult.
     */
    private final int REQUEST_CODE = 10;
    private final int MSG_WHAT_TICK = 1;
    /**
     * The tick period is also the step added to mTickDuration, so a measured hold is always a
     * multiple of 200 ms.
     */
    private final int TICK_DELAY = 200;//毫秒
    /**
     * A hold of 2.9 s gets 14 ticks (2800 ms) before release, which is under this limit, so the
     * take is discarded.
     */
    private final int MIN_DURATION = 3000;//至少3秒
    /**
     * Upper limit in milliseconds. The release check uses it, and isDropFrame uses it to cut
     * picked files.
     */
    private final int MAX_DURATION = 10800;
    /**
     * Compared with mFileSize in onOutputFrame: 3 * 1048576 = 3145728 bytes.
     */
    private final int MAX_FILE_SIZE = 1024 * 1024 * 3;//最大3M
    /**
     * Used only to size KEY_MAX_INPUT_SIZE in getOutputFormat: 4096 * 256 = 1048576 bytes.
     */
    private final int mBufferSize = 1024 * 4;//录音buffer大小

    /**
     * Passed to the VirtualChannel builder. initBase replaces this value from the intent, and
     * complete sets it to 1 for single devices.
     */
    private int fileType = 105;

    TextView mRecordTipTv;
    FrameLayout mVoiceRecordFl;
    Button mPlayBtn;
    Button mDoneBtn;
    TextView mSelectLocalAudioTv;
    ImageView mRecordIv;
    TextView mDurationTv;
    /**
     * Half-transparent text color for disabled buttons, set in initView.
     */
    private int mDisableColor;
    private VoiceRecordHelper mVoiceHelper;
    /**
     * On press, the listener stops playback, checks the record permission, and then starts the
     * animation, the recorder and the tick. Returning true on ACTION_DOWN keeps the rest of the
     * gesture coming here. When permission is missing it only requests it and returns false, so no
     * UP arrives and nothing is recorded.
     */
    final View.OnTouchListener mRecordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                stopPlay();
                if (!PermissionUtil.isHasRecordPermission(JA_RecordAlarmVoiceActivity.this)) {
                    PermissionUtil.requestRecordPermission(JA_RecordAlarmVoiceActivity.this);
                    return false;
                }
                startRecordAnimation();
                mRecordTipTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_time_length));
                mVoiceHelper.startRecord();
                mTickDuration = 0;
                mTickHandler.sendEmptyMessageDelayed(MSG_WHAT_TICK, TICK_DELAY);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // The recorder and the tick stop before the length is judged, so mTickDuration is
                // final here. Either limit deletes the take and clears mAudioPath, which disables
                // play and done.
                mVoiceHelper.stopRecord();
                mTickHandler.removeMessages(MSG_WHAT_TICK);
                mDurationTv.setText("");
                mRecordTipTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_press_and_hold_to_record));
                if (mTickDuration < MIN_DURATION) {
                    deleteAudioFile(FileUtil.getDownloadAudio("PushAudioRecord.aac"));
                    JAToast.show(JA_RecordAlarmVoiceActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_time_too_short_prompt));
                    setAudioPath(null);
                    return false;
                }
                Log.d("test", "tick duration--->" + mTickDuration);
                if (mTickDuration > MAX_DURATION) {
                    deleteAudioFile(FileUtil.getDownloadAudio("PushAudioRecord.aac"));
                    JAToast.show(JA_RecordAlarmVoiceActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_time_too_long_prompt));
                    setAudioPath(null);
                    return false;
                }
                // Only a take within both limits becomes the current path.
                setAudioPath(FileUtil.getDownloadAudio("PushAudioRecord.aac"));
            }
            return false;
        }
    };
    /**
     * Runs on the main looper, so mTickDuration changes only on the UI thread, together with the
     * touch listener. complete and the callbacks also post delayed work here, and onDestroy clears
     * all of it.
     */
    final Handler mTickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_TICK) {
                // Each tick adds 200 ms and reschedules itself. It runs until ACTION_UP,
                // ACTION_CANCEL or onDestroy removes MSG_WHAT_TICK.
                mTickDuration = mTickDuration + TICK_DELAY;
                mTickHandler.sendEmptyMessageDelayed(MSG_WHAT_TICK, TICK_DELAY);
                updateDuration();
            }
        }
    };
    private DeviceInfo mDeviceInfo;
    /**
     * Path chosen in the confirm dialog. onComplete opens it again to read the source track format
     * after decoding.
     */
    private String mSelectFile;
    private AudioTransUtil mAudioTransUtil;
    private LoadingDialog mLoadingDialog;
    /**
     * Timestamp of the previous decoded frame in microseconds. Zero means no frame has been seen
     * yet in this pick.
     */
    private long mLastFrameTime;
    /**
     * Decoded length in milliseconds, summed from frame gaps. Reset together with mLastFrameTime
     * when a pick is confirmed.
     */
    private long mAudioDuration;
    private MediaPlayer mMediaPlayer;
    /**
     * Bytes produced for the current pick, including ADTS headers. It is reset only on confirm, so
     * the count runs on across the decode and encode passes.
     */
    private int mFileSize;
    /**
     * Channel count of the picked file. It decides whether onComplete keeps only the first
     * channel.
     */
    private int mSourceChannelCount = 1;
    /**
     * Output stream of the running pass. It is opened on the first frame and set back to null
     * after closing, so the next pass opens its own file.
     */
    private FileOutputStream mFileStream;
    private VirtualChannel mVirtualChannel;
    /**
     * Milliseconds held so far, advanced by the tick handler and reset on each press.
     */
    private int mTickDuration;
    private AlertDialog mDeleteTipDialog;
    /**
     * Current result file. Only setAudioPath and complete change it.
     */
    private String mAudioPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_record_alarm_voice);
        // setupSubviews must run first because initView configures the views it binds. initBase
        // creates the mVoiceHelper that the touch listener uses.
        setupSubviews();
        initView();
        initBase();
    }

    void setupSubviews() {
        mRecordTipTv = (TextView) findViewById(R.id.record_tip_tv);
        mRecordIv = (ImageView) findViewById(R.id.record_iv);
        mDurationTv = (TextView) findViewById(R.id.record_duration_tv);
        mVoiceRecordFl = (FrameLayout) findViewById(R.id.voice_record_fl);
        mPlayBtn = (Button) findViewById(R.id.play_btn);
        mDoneBtn = (Button) findViewById(R.id.done_btn);
        mSelectLocalAudioTv = (TextView) findViewById(R.id.select_local_audio_tv);
        findViewById(R.id.play_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        findViewById(R.id.select_local_audio_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLocalAudio();
            }
        });
        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack(v);
            }
        });
    }

    /**
     * A pick whose path cannot be resolved is ignored. A resolved one first asks for confirmation
     * before any conversion starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String path = getPathOnKitKat(uri);
            if (!TextUtils.isEmpty(path)) {
                showDeleteTipDialog(path);
            }
        }
    }

    /**
     * Playback stops whenever the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) also drops posted runnables: the finish after sending,
        // the delayed encode start and the delayed stream close. None of them then run after
        // destroy.
        mTickHandler.removeMessages(MSG_WHAT_TICK);
        mTickHandler.removeCallbacksAndMessages(null);
        if (mAudioTransUtil != null) {
            mAudioTransUtil.stopEncode();
        }
        if (mVirtualChannel != null) {
            mVirtualChannel.release();
        }
        stopPlay();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    void onClickBack(View v) {
        finish();
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record_tip));
        // Clearing bit 31 drops the top bit of the alpha byte, so an opaque alpha 0xFF becomes
        // 0x7F, about half transparent.
        mDisableColor = getResources().getColor(R.color.src_c1) & 0x7fffffff;
        mPlayBtn.setText(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_voice_Custom_play));
        mPlayBtn.setTextColor(mDisableColor);
        mPlayBtn.setEnabled(false);
        mPlayBtn.setAlpha(0.5f);
        mDoneBtn.setText(getSourceString(SrcStringManager.SRC_completion));
        mDoneBtn.setTextColor(mDisableColor);
        mDoneBtn.setEnabled(false);
        mDoneBtn.setAlpha(0.5f);
        mRecordTipTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_press_and_hold_to_record));
        mSelectLocalAudioTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_select_system_sound));
        mSelectLocalAudioTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSelectLocalAudioTv.getPaint().setAntiAlias(true);
        mVoiceRecordFl.setOnTouchListener(mRecordTouchListener);
        mLoadingDialog = new LoadingDialog(this);

        // In right-to-left locales the back arrow is turned 180 degrees to point the other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            View back = findViewById(R.id.common_title_back_fl);
            if (back != null) {
                back.setRotation(180);
            }
        }
    }

    /**
     * The helper is set to AAC, and the touch listener reads its take from "PushAudioRecord.aac".
     * complete relies on mDeviceInfo, which comes from the "device_info" extra.
     */
    private void initBase() {
        mVoiceHelper = VoiceRecordHelper.create();
        mVoiceHelper.setEnableAAc(true);
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device_info");
        fileType = getIntent().getIntExtra("f_type", 5);
        getIntent().getBooleanExtra(INTENT_ENABLE_LOCAL_AUDIO, true);
    }

    //选择本地音频文件
    public void selectLocalAudio() {
        // Opens the system document picker for any audio type. Its result returns through
        // onActivityResult under REQUEST_CODE, and a failure to launch is only logged.
        try {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select music"), REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String INTENT_ENABLE_LOCAL_AUDIO = "enable_local_audio";

    //播放
    public void play() {
        // Does nothing without a current path or while already playing. It plays the WAV next to
        // the result rather than the AAC. String.replace swaps every "aac" in the path, so
        // "PushAudioRecord.aac" becomes "PushAudioRecord.wav", and a picked file always plays the
        // 8 kHz mono file. Errors are only logged.
        if (!TextUtils.isEmpty(mAudioPath)) {
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    return;
                }
                //设置音频文件到MediaPlayer对象中
                String wavPath = mAudioPath.replace("aac", "wav");
                if (mAudioPath.indexOf("PushAudioSystem") >= 0) {
                    wavPath = FileUtil.getDownloadAudio("PushAudioSystem_new.wav");
                }
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                // reset lets a player that has finished on its own be used again, since stopPlay
                // keeps a player that is not playing.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(wavPath);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no result it just closes the screen. Otherwise it releases any earlier channel, builds
     * a new one for the device key and path, shows the loading dialog and sends. The callback
     * closes the screen 300 ms after sending ends, on the main looper.
     */
    public void complete() {
        if (TextUtils.isEmpty(mAudioPath)) {
            finish();
            return;
        }
        if (mVirtualChannel != null) {
            mVirtualChannel.release();
        }
        // Single devices get the ".pcm" file beside the result, for example "PushAudioSystem.aac"
        // becomes "PushAudioSystem.pcm". mAudioPath keeps that change.
        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Single) {
            mAudioPath = mAudioPath.replace(".aac", ".pcm");
            fileType = 1;
        }
        mVirtualChannel = new VirtualChannel.Builder(mDeviceInfo.getDeviceConnectKey(), mAudioPath, 4096)
                .setFileType(fileType).build();
        mVirtualChannel.init();
        mLoadingDialog.show();
        mVirtualChannel.setCallback(new VirtualChannel.SendCallback() {
            @Override
            public void onComplete() {
                mTickHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        finish();
                    }
                }, 300);
            }
        });
        mVirtualChannel.send();
    }

    /**
     * Releases the player only while it is playing. A stopped or finished player stays for play to
     * reuse, and onDestroy releases it.
     */
    private void stopPlay() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * One dialog is reused, and its listener is replaced on each call so that confirm acts on the
     * latest path. Confirm starts the decode pass: a decoding AudioTransUtil is created, the
     * counters are reset, playback stops, and the loading dialog stays until the encode pass
     * completes or an error occurs.
     */
    private void showDeleteTipDialog(final String path) {
        if (mDeleteTipDialog == null) {
            mDeleteTipDialog = new AlertDialog(this);
        }
        mDeleteTipDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View v) {
                if (v == mDeleteTipDialog.confirmBtn) {
                    mSelectFile = path;
                    mAudioTransUtil = AudioTransUtil.getInstance(true, path, null, null);
                    mAudioTransUtil.setCallback(mAudioCallback);
                    mAudioDuration = 0;
                    mLastFrameTime = 0;
                    mFileSize = 0;
                    stopPlay();
                    mLoadingDialog.show();
                    mAudioTransUtil.startEncode();
                }
            }
        });
        mDeleteTipDialog.show();
        // The texts are set after show.
        mDeleteTipDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mDeleteTipDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_completion));
        mDeleteTipDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_deviceSetting_custom_tone_record_select_phone_decide));
        mDeleteTipDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
    }

    /**
     * Press feedback: both axes shrink to 0.8 and return to 1 over 300 ms.
     */
    private void startRecordAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mVoiceRecordFl, "scaleX", 1f, 0.9f, 0.8f, 0.9f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mVoiceRecordFl, "scaleY", 1f, 0.9f, 0.8f, 0.9f, 1f);
        animatorX.setDuration(300);
        animatorY.setDuration(300);
        animatorX.start();
        animatorY.start();
    }

    /**
     * A missing file is ignored, and any error is only logged.
     */
    private void deleteAudioFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only place that switches the play and done buttons. An empty or null path disables both
     * at half alpha, and any other path enables them.
     */
    private void setAudioPath(String path) {
        this.mAudioPath = path;
        if (TextUtils.isEmpty(mAudioPath)) {
            mPlayBtn.setTextColor(mDisableColor);
            mPlayBtn.setEnabled(false);
            mPlayBtn.setAlpha(0.5f);
            mDoneBtn.setTextColor(mDisableColor);
            mDoneBtn.setEnabled(false);
            mDoneBtn.setAlpha(0.5f);
        } else {
            mPlayBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mPlayBtn.setEnabled(true);
            mPlayBtn.setAlpha(1f);
            mDoneBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mDoneBtn.setEnabled(true);
            mDoneBtn.setAlpha(1f);
        }
    }

    final AudioTransUtil.Callback mAudioCallback = new AudioTransUtil.Callback() {
        // Counts only during the decode pass, and the encode pass never drops a frame.
        @Override
        public boolean isDropFrame(long timestampUs) {
            if (mAudioTransUtil.isDecode()) {
                if (mLastFrameTime != 0) {
                    // Frame timestamps are in microseconds, so dividing the gap by 1000 adds
                    // milliseconds. For example, frames at 0 us and 23220 us add 23 ms. The first
                    // frame only sets the baseline.
                    mAudioDuration += Math.abs(timestampUs - mLastFrameTime) / 1000;
                    Log.d("isDropFrame", "mAudioDuration: " + mAudioDuration + " mLastFrameTime:" + mLastFrameTime);
                }
                mLastFrameTime = timestampUs;
                // Once the sum reaches 10800 ms every later frame is dropped, so a long file is
                // cut at about 10.8 s.
                if (mAudioDuration >= MAX_DURATION) {
                    return true;
                }
            }
            return false;
        }

        // The first frame of a pass deletes and recreates its file: PCM while decoding, AAC while
        // encoding. Each encoded frame gets a 7-byte ADTS header in front, so the file plays as a
        // stream of frames. When the byte count reaches 3 MB the running pass is stopped.
        @Override
        public void onOutputFrame(byte[] data) {
            if (mFileStream == null) {
                try {
                    String storePath;
                    if (mAudioTransUtil.isDecode()) {
                        storePath = FileUtil.getDownloadAudio("PushAudioSystem.pcm");
                    } else {
                        storePath = FileUtil.getDownloadAudio("PushAudioSystem.aac");
                    }
                    File f = new File(storePath);
                    if (f.exists()) {
                        f.delete();
                    }
                    f.createNewFile();
                    mFileStream = new FileOutputStream(f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mFileStream != null) {
                try {
                    if (!mAudioTransUtil.isDecode()) {
                        byte[] adtsHeader = new byte[7];
                        // The length given includes the header, so a 300-byte frame is announced
                        // as 307 bytes.
                        mAudioTransUtil.addADTStoPacket(adtsHeader, data.length + 7, 2, 11, 1);
                        mFileStream.write(adtsHeader);
                        mFileSize += 7;
                    }
                    mFileStream.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Counted even when the write failed or no stream could be opened.
            mFileSize = mFileSize + data.length;
            if (mFileSize >= MAX_FILE_SIZE) {
                mAudioTransUtil.stopEncode();
            }
        }

        @Override
        public void onError() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.dismiss();
                }
            });
        }

        // After decoding, the PCM is closed, resampled and reduced to a one-channel WAV, and the
        // encode pass starts 100 ms later. After encoding, the AAC file becomes the current result
        // and its stream is closed 200 ms later.
        @Override
        public void onComplete() {
            if (mAudioTransUtil.isDecode()) {
                try {
                    // The PCM stream must be closed before SSRC reads the file back.
                    mFileStream.close();
                    mFileStream = null;
                    // Sample rate, channel count and PCM encoding come from the picked file
                    // itself. If no track format can be read, the chain stops through onError.
                    MediaExtractor encodeExtractor = new MediaExtractor();
                    MediaFormat oriFormat = null;
                    try {
                        encodeExtractor.setDataSource(mSelectFile);
                        int audioIndex = MediaUtil.selectTrack(encodeExtractor, true);
                        oriFormat = encodeExtractor.getTrackFormat(audioIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        encodeExtractor.release();
                    }
                    if (oriFormat == null) {
                        onError();
                        return;
                    }
                    String pcm_path = FileUtil.getDownloadAudio("PushAudioSystem.pcm");
                    String wav_path = FileUtil.getDownloadAudio("PushAudioSystem.wav");
                    int audioFormat = oriFormat.containsKey("pcm-encoding") ? oriFormat.getInteger("pcm-encoding") : 2;
                    // Any encoding other than 16-bit is treated as 8-bit. This drives the WAV byte
                    // rate and the AAC bit rate.
                    int bitSize = audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
                    mSourceChannelCount = oriFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    // A stale resampled WAV from an earlier pick is removed first.
                    deleteAudioFile(wav_path);
                    File f = new File(pcm_path);
                    FileInputStream fin = new FileInputStream(f);
                    f = new File(wav_path);
                    FileOutputStream fout = new FileOutputStream(f);
                    // 重采样到8000Hz
                    new SSRC(fin, fout, oriFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), 8000, 2, 2, mSourceChannelCount, Integer.MAX_VALUE, 0.0, 0, true);
                    fin.close();
                    fout.close();
                    String mono_wav_path = FileUtil.getDownloadAudio("PushAudioSystem_new.wav");
                    File file = new File(mono_wav_path);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    fin = new FileInputStream(new File(wav_path));
                    fout = new FileOutputStream(file);
                    long totalAudioLen = 0;
                    long totalDataLen = 0;
                    int sampleRate = 8000;
                    int channels = 1;//单通道写入wav文件
                    // With 16-bit samples: 8000 * 1 * 16 / 8 = 16000 bytes per second.
                    long byteRate = sampleRate * channels * bitSize / 8;
                    // monoData is half the read buffer because only one of two channels is kept.
                    int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_DEFAULT, audioFormat);
                    byte[] data = new byte[bufferSize];
                    byte[] monoData = new byte[bufferSize / 2];
                    totalAudioLen = fin.getChannel().size();
                    // For example, 96000 bytes of two-channel data become 48000 bytes, and the
                    // RIFF size is 48000 + 36 = 48036.
                    if (mSourceChannelCount != 1) {//如果原音频是多声道，则totalAudioLen为原声道的一半
                        totalAudioLen /= 2;
                    }
                    totalDataLen = totalAudioLen + 36;
                    mAudioTransUtil.writeWaveFileHeader(fout, totalAudioLen, totalDataLen, sampleRate, channels, byteRate);
                    int len = 0;
                    // Each chunk is copied as is for one channel, or cut to its first channel,
                    // writing len/2 bytes.
                    while ((len = fin.read(data)) != -1) {
                        if (mSourceChannelCount == 1) {//单通道
                            fout.write(data, 0, len);
                        } else {//多通道需处理成单通道
                            stereoToMono(len, audioFormat, data, monoData);
                            fout.write(monoData, 0, len / 2);
                        }
                    }
                    try {
                        fin.close();
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The encode pass reuses this callback, so onOutputFrame and onComplete take
                    // their encode branches next. It reads the mono WAV with the 8 kHz AAC format.
                    mTickHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAudioTransUtil = AudioTransUtil.getInstance(false, mono_wav_path, "audio/mp4a-latm", getOutputFormat(bitSize));
                            mAudioTransUtil.setCallback(mAudioCallback);
                            mAudioTransUtil.startEncode();
                        }
                    }, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any file error in this branch ends the chain with the dialog dismissed.
                    onError();
                }
            } else {
                // The path is set and the dialog dismissed at once, while the AAC stream closes
                // after TICK_DELAY.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTickHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mFileStream != null) {
                                    try {
                                        mFileStream.close();
                                        mFileStream = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, TICK_DELAY);
                        setAudioPath(FileUtil.getDownloadAudio("PushAudioSystem.aac"));
                        mLoadingDialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Mono AAC-LC at 8000 Hz. The bit rate is 8000 * bitSize, so 16-bit input gives 128000.
     */
    private MediaFormat getOutputFormat(int bitSize) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1);
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        format.setInteger(MediaFormat.KEY_BIT_RATE, 8000 * bitSize);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mBufferSize * 256);
        return format;
    }

    /**
     * Shown only while the helper reports recording, so a late tick cannot refill the cleared
     * label.
     */
    private void updateDuration() {
        if (mVoiceHelper.isRecording()) {
            mDurationTv.setText(stringForTime(mTickDuration));
        }
    }

    /**
     * Formats as mm:ss, and minutes wrap at 60. For example, 65400 ms gives 65 s, shown as
     * "01:05", and 3700000 ms gives 3700 s, shown as "01:40". Digits follow the default locale.
     */
    public String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        StringBuffer sb = new StringBuffer();
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        sb.setLength(0);
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Turns a picked URI into a file path by its provider authority or scheme. It returns null for
     * any other document provider or scheme.
     */
    private String getPathOnKitKat(Uri uri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(this, uri)) {
            //如果是document类型的uri,则通过document id进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 机制较复杂，简单理解为多了一层包装需要再解一层
                String id = documentId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                path = getRealFilePath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, new String[]{id});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // A numeric id is appended to the public downloads URI. A non-numeric id
                    // throws NumberFormatException and falls back to querying the URI as given.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    path = getRealFilePath(contentUri, null, null);
                } catch (NumberFormatException e) {
                    path = getRealFilePath(uri, null, null);
                }
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = documentId.split(":");
                // "primary:Music/a.mp3" becomes the external storage directory plus
                // "/Music/a.mp3". The part before the colon is not used.
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getRealFilePath(uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * A null or "file" scheme returns the URI path. A "content" URI returns the DATA column of the
     * first row. The result is null when there are no rows, when the column is missing, or for any
     * other scheme.
     */
    private String getRealFilePath(Uri uri, String selection, String[] selectionArgs) {
        if (null == uri) {
            return null;
        }
        String realPath = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            realPath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            realPath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {//这里加上对cursor的v!= null的判断是因为有的时候cursor会为null
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        realPath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return realPath;
    }

    //立体声转单声道，只保留第一个声道的采样
    private void stereoToMono(int len, int audioFormat, byte[] data, byte[] monoData) {
        // 8-bit data keeps every other byte. 16-bit data treats 4 bytes as one frame and keeps the
        // first 2: i = 0 copies bytes 0 and 1, and i = 2 copies bytes 4 and 5. The caller writes
        // len/2 bytes either way.
        if (audioFormat == AudioFormat.ENCODING_PCM_8BIT) {
            for (int i = 0; i < len; i = i + 2) {
                monoData[i / 2] = data[i];
            }
        } else {
            for (int i = 0; i < len / 2; i = i + 2) {
                monoData[i] = data[2 * i];
                monoData[i + 1] = data[2 * i + 1];
            }
        }
    }
}
