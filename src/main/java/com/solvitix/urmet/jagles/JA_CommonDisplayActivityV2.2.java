package com.solvitix.urmet.jagles;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.jagles.R;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.helper.display.CaptureRequest;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.Size;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.sdk.widget.ScreenshotNotifyView;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import com.app.jagles.util.StatusBarUtils;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Live and playback display screen. It binds the float, PTZ, talk and playback views, and it acts
 * as the listener for their adapters, time bars, remote sensors and timeouts.
 */
public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2 implements
        JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener,
        OnMultiItemClickListener, JA_PTZPresetFragment.ParentInterface, DateTimeBarView.OnTimeBarMoveListener,
        TimeLineSeekBar.SeekBarListener, JA_JARemoteSensorV2.RemoteSensorActionListener,
        TimeoutManager.TimeoutCallback, View.OnTouchListener {

    // 焦距控制View
    ScrollView mDisplayPtzAdjustFl;
    ImageView mDisplayPtzAdjustZoomDecIv;
    ImageView mDisplayPtzAdjustZoomSubIv;
    TextView mDisplayPtzAdjustZoomTv;
    ImageView mDisplayPtzAdjustFocusDecIv;
    ImageView mDisplayPtzAdjustFocusSubIv;
    TextView mDisplayPtzAdjustFocusTv;
    ImageView mDisplayPtzAdjustScaleDecIv;
    ImageView mDisplayPtzAdjustScaleSubIv;
    TextView mDisplayPtzAdjustScaleTv;
    ImageView mDisplayFloatSnapshotThumbIv;
    View mDisplayFloatRecordStatusV;
    TextView mDisplayFloatRecordStatusTv;
    LinearLayout mDisplayFloatRecordStatusLl;
    ImageView mDisplayFloatVoiceStatusIv;
    TextView mDisplayFloatVoiceStatusTv;
    LinearLayout mDisplayFloatVoiceStatusLl;

    TextView mDisplayFunctionPlaybackRecordTimeTv;
    protected LinearLayout mDisplayFloatReplayLl;
    protected TextView mDisplayFloatReplayTv;
    ScreenshotNotifyView mScreenshotNotifyView;
    ImageView mSettingsIv;
    TextView mDisplayFloatPageTv;

    protected TextView mDisplayFloatNetworkTv;

    protected ImageView mDisplayFloatNetworkIv;

    protected LinearLayout mDisplayFloatNetworkLl;

    protected ImageView mDisplayFloatCruiseIv;

    protected LinearLayout mDisplayFloatPageLl;

    FrameLayout mDisplayFloatPlayErrorLl;

    protected TextView mDisplayFloatPlayErrorTv;
    TextView mDisplayFloatBadNetworkTv;
    LinearLayout mDisplayFloatTalkStatusLl;
    ImageView mDisplayFloatTalkStatusIv;
    TextView mDisplayFloatTalkStatusTv;
    ImageView mDisplayFloatFullScreenIv;
    TextView mDisplayFloatErrorBtn;
    ImageView mDisplayFloatPlayIv;
    FrameLayout mDisplayFloatFl;

    FrameLayout mTitleBgFl;
    TextView mTitleTv;
    ImageView mCommonTitleBackIv;
    FrameLayout mDisplayAreaFl;
    FrameLayout mDisplayFunctionControlLandFl;
    JARecyclerView mDisplayFunctionControlLandMainRv;
    JARecyclerView mDisplayFunctionControlLandPlaybackRv;
    JA_JARemoteSensorV2 mDisplayFunctionPTZControlLandSensorV;

    // 功能View
    JARecyclerView mDisplayFunctionControlRv;
    protected FrameLayout mDisplayFunctionControl2Fl;
    JARecyclerView mDisplayFunctionControl2Rv;
    FrameLayout mDisplayFunctionTalkFl;
    JARecyclerView mDisplayFunctionTalkRv;

    // 云台控制View
    FrameLayout mDisplayPtzControlFl;
    ImageView mDisplayPtzControlIv;
    JARecyclerView mDisplayPtzControlRv;
    JARecyclerView mDisplayPtzControl2Rv;
    JA_JARemoteSensorV2 mDisplayPtzControlSensorV;

    // 预置位Fragment
    FrameLayout mDisplayFunctionPtzPresetFl;

    // 录像回看View
    LinearLayout mDisplayFunctionPlaybackFl;
    protected FrameLayout mDisplayFunctionMediaFl;
    JARecyclerView mDisplayFunctionControl3Rv;
    LinearLayout mDisplayFunctionPlaybackTimeLl;
    protected DateTimeBarView mDisplayFunctionPlaybackTimeBarV;
    ImageView mDisplayFunctionPlaybackSeekerIv;
    ImageView mDisplayFunctionPlaybackDateIv;
    TextView mDisplayFunctionPlaybackTimeTv;
    ImageView mDisplayFunctionPlaybackNextIv;
    ImageView mDisplayFunctionPlaybackPreviousIv;
    LinearLayout mDisplayFunctionControlLl;

    protected SimpleDateFormat mDateFormatOSD;
    protected SimpleDateFormat mDateFormatRecord;


    // 显示屏Rect尺寸，默认竖屏
    protected Map<Integer, CaptureRequest> mCaptureRequests;
    private Size mScreenSize;

    /**
     * Keyed by an int, holding a start time as a Long; set to null in onDestroy.
     */
    private SparseArray<Long> mStartRecordTimes;
    /**
     * 用于获取GLDisplay是否已经创建完毕
     */
    private boolean mIsGLDisplayCreated = false;

    /**
     * Posted to the main looper, so any thread may send what == 1 with the rate in arg1 and the
     * text view is still updated on the UI thread. For example, arg1 = 128 shows "128KB/s". Other
     * message codes are ignored.
     */
    final protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.what;
            if (action == 1) {
                mDisplayFloatNetworkTv.setText(Integer.toString(msg.arg1) + "KB/s");
            }
        }
    };

    @Override
    public void setupSubviews() {
        mTitleBgFl = findViewById(R.id.common_title_bg_fl);
        mTitleTv = findViewById(R.id.common_title_tv);
        mCommonTitleBackIv = findViewById(R.id.common_title_back_iv);
        mSettingsIv = findViewById(R.id.common_title_right_iv);
        mDisplayAreaFl = findViewById(R.id.display_area_fl);
        mDisplayFloatSnapshotThumbIv = findViewById(R.id.display_float_snapshot_thumb_iv);
        mDisplayFloatRecordStatusV = findViewById(R.id.display_float_record_status_v);
        mDisplayFloatRecordStatusTv = findViewById(R.id.display_float_record_status_tv);
        mDisplayFloatRecordStatusLl = findViewById(R.id.display_float_record_status_ll);
        mDisplayFloatVoiceStatusIv = findViewById(R.id.display_float_voice_status_iv);
        mDisplayFloatVoiceStatusTv = findViewById(R.id.display_float_voice_status_tv);
        mDisplayFloatVoiceStatusLl = findViewById(R.id.display_float_voice_status_ll);
        mDisplayFloatPageTv = findViewById(R.id.display_float_page_tv);
        mDisplayFloatPageLl = findViewById(R.id.display_float_page_ll);
        mDisplayFloatNetworkTv = findViewById(R.id.display_float_network_tv);
        mDisplayFloatNetworkIv = findViewById(R.id.display_float_network_iv);
        mDisplayFloatNetworkLl = findViewById(R.id.display_float_network_ll);
        mDisplayFloatCruiseIv = findViewById(R.id.display_float_cruise_iv);
        mDisplayFloatCruiseIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onCruiseClicked();
            }
        });
        mDisplayFloatFullScreenIv = findViewById(R.id.display_float_full_screen_iv);
        mDisplayFloatFullScreenIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onFullScreenClicked();
            }
        });
        mDisplayFloatPlayIv = findViewById(R.id.display_float_play_iv);
        mDisplayFloatPlayIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onPlayClicked(v);

            }
        });
        mDisplayFloatFl = findViewById(R.id.display_float_fl);
        mDisplayFunctionControlRv = findViewById(R.id.display_function_control_rv);
        mDisplayFunctionControl2Fl = findViewById(R.id.display_function_control2_fl);
        mDisplayFunctionControl2Rv = findViewById(R.id.display_function_control2_rv);
        mDisplayFunctionTalkFl = findViewById(R.id.display_function_talk_fl);
        mDisplayFunctionTalkRv = findViewById(R.id.display_function_talk_rv);
        mDisplayPtzControlFl = findViewById(R.id.display_ptz_control_fl);
        mDisplayPtzControlIv = findViewById(R.id.display_ptz_control_iv);
        mDisplayPtzControlRv = findViewById(R.id.display_ptz_control_rv);
        mDisplayPtzControl2Rv = findViewById(R.id.display_ptz_control2_rv);
        mDisplayPtzControlSensorV = findViewById(R.id.display_ptz_control_sensor_v);
        mDisplayFunctionPtzPresetFl = findViewById(R.id.display_function_ptz_preset_fl);
        mDisplayPtzAdjustZoomDecIv = findViewById(R.id.display_ptz_adjust_zoom_dec_iv);
        mDisplayPtzAdjustZoomTv = findViewById(R.id.display_ptz_adjust_zoom_tv);
        mDisplayPtzAdjustZoomSubIv = findViewById(R.id.display_ptz_adjust_zoom_sub_iv);
        mDisplayPtzAdjustFocusDecIv = findViewById(R.id.display_ptz_adjust_focus_dec_iv);
        mDisplayPtzAdjustFocusTv = findViewById(R.id.display_ptz_adjust_focus_tv);
        mDisplayPtzAdjustFocusSubIv = findViewById(R.id.display_ptz_adjust_focus_sub_iv);
        mDisplayPtzAdjustFl = findViewById(R.id.display_ptz_adjust_fl);
        mDisplayPtzAdjustScaleDecIv = findViewById(R.id.display_ptz_adjust_scale_dec_iv);
        mDisplayPtzAdjustScaleTv = findViewById(R.id.display_ptz_adjust_scale_tv);
        mDisplayPtzAdjustScaleSubIv = findViewById(R.id.display_ptz_adjust_scale_sub_iv);
        mDisplayFunctionMediaFl = findViewById(R.id.display_function_media_fl);
        mDisplayFunctionControl3Rv = findViewById(R.id.display_function_control3_rv);
        mDisplayFunctionControlLl = findViewById(R.id.display_function_control_ll);
        mDisplayFunctionPlaybackPreviousIv = findViewById(R.id.display_function_playback_previous_iv);
        mDisplayFunctionPlaybackPreviousIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onPreviousDayClicked(v);
            }
        });
        mDisplayFunctionPlaybackDateIv = findViewById(R.id.display_function_playback_date_iv);
        // The date icon, the time text and the record time text all open the same date picker
        // through onDateClicked.
        mDisplayFunctionPlaybackDateIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onDateClicked(v);
            }
        });
        mDisplayFunctionPlaybackTimeTv = findViewById(R.id.display_function_playback_time_tv);
        mDisplayFunctionPlaybackTimeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onDateClicked(v);
            }
        });
        mDisplayFunctionPlaybackRecordTimeTv = findViewById(R.id.display_function_playback_record_time_tv);
        mDisplayFunctionPlaybackRecordTimeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onDateClicked(v);
            }
        });
        mDisplayFunctionPlaybackNextIv = findViewById(R.id.display_function_playback_next_iv);
        mDisplayFunctionPlaybackNextIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onNextDayClicked(v);
            }
        });
        mDisplayFunctionPlaybackTimeLl = findViewById(R.id.display_function_playback_time_ll);
        mDisplayFunctionPlaybackTimeBarV = findViewById(R.id.display_function_playback_time_bar_v);
        mDisplayFunctionPlaybackSeekerIv = findViewById(R.id.display_function_playback_seeker_iv);
        mDisplayFunctionPlaybackSeekerIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onTimebarSeekerClicked(v);
            }
        });
        mDisplayFunctionPlaybackFl = findViewById(R.id.display_function_playback_fl);
        mDisplayFunctionControlLandFl = findViewById(R.id.display_function_control_land_fl);
        mDisplayFunctionControlLandMainRv = findViewById(R.id.display_function_control_land_main_rv);
        mDisplayFunctionControlLandPlaybackRv = findViewById(R.id.display_function_control_land_playback_rv);
        mDisplayFunctionPTZControlLandSensorV = findViewById(R.id.display_function_ptz_control_land_sensor_v);
        mScreenshotNotifyView = findViewById(R.id.screenshot_snv);
        mScreenshotNotifyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onScreenshotClick();
            }
        });
        mDisplayFloatTalkStatusLl = findViewById(R.id.display_float_talk_status_ll);
        mDisplayFloatTalkStatusIv = findViewById(R.id.display_float_talk_status_iv);
        mDisplayFloatTalkStatusTv = findViewById(R.id.display_float_talk_status_tv);
        mDisplayFloatPlayErrorLl = findViewById(R.id.display_float_play_error_fl);
        mDisplayFloatPlayErrorTv = findViewById(R.id.display_float_play_error_tv);
        mDisplayFloatErrorBtn = findViewById(R.id.display_float_play_error_btn);
        mDisplayFloatErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JA_CommonDisplayActivityV2.this.onPlayErrorHelp();
            }
        });
        mDisplayFloatBadNetworkTv = findViewById(R.id.display_float_bad_network_tip_tv);
        mDisplayFloatReplayLl = findViewById(R.id.display_float_replay_ll);
        mDisplayFloatReplayTv = findViewById(R.id.display_float_replay_tip_tv);

        // The click is set on the whole back container rather than only the icon, which gives a
        // larger touch area.
        View backLayout = findViewById(R.id.common_title_back_fl);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before the init steps, which use them (for example, the title
        // background in initActivity).
        setupSubviews();

        initActivity();
        initData();
        initView();
        initLog();

        // A screen created already in landscape or full display switches its layout once at
        // creation.
        if (isLandscapeOrFullDisplay()) {
            change2LangUI();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pending FPS callbacks are removed first, so repeated start/stop cycles never queue the
        // runnable twice. Only one tick is scheduled, one second after start.
        if (mFPSRunnable != null) {
            mHandler.removeCallbacks(mFPSRunnable);
        }
        mHandler.postDelayed(mFPSRunnable, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device is reopened only once the GL display exists, and only for live view. Playback
        // is resumed some other way.
        if (mIsGLDisplayCreated) {
            if (!mIsOnPlayback) {
                openDevice(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        recordLogScreenSplitMode();
        // The display listener is released on every pause. Nothing here registers it again before
        // the next resume.
        mJAGlDisplay.releaseListener();
        // An update is only needed when recordScreen reports a change, so the record indicator
        // matches the real state.
        if (recordScreen(mCurrentCamera, true)) {
            updateRecordUI();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFPSRunnable != null) {
            mHandler.removeCallbacks(mFPSRunnable);
        }
        // Task 4 is cancelled so its 10000 ms timeout cannot fire while the screen is not visible.
        mTimeoutManager.cancelTask(4);
        // A stopped screen releases the stream. Playback is stopped and the play button is shown
        // again so the user can restart it. Live view hangs up any active call before the device
        // is closed.
        if (mIsOnPlayback) {
            mDisplayFloatPlayIv.setVisibility(View.VISIBLE);
            stopPlayback(true);
        } else {
            if (mJAGlDisplay.isCalling()) {
                hangupCall(true);
            }
            closeDevice();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Fragment does not need to restore
        super.onRestoreInstanceState(savedInstanceState);
        // The preset fragment is looked up by the same tag it was added with. If the tag is
        // renamed in one place only, a restored copy is left on screen.
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag("tag_ptz_preset_fragment");
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            pm.isScreenOn();
        }

        // Recording start times are cleared before super.onDestroy(). The field is null
        // afterwards, so any later use must check for null.
        if (mStartRecordTimes != null) {
            mStartRecordTimes.clear();
            mStartRecordTimes = null;
        }
        super.onDestroy();
    }

    private void initActivity() {
        initStatusBar();
        // Keeps the screen from sleeping while this activity's window is shown, since watching
        // video gives no touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTitleBgFl.setBackgroundColor(Color.WHITE);
        // Requires mDeviceInfo to be set before onCreate reaches this point.
        setBaseTitle(mDeviceInfo.getDeviceName());
    }

    /**
     * Status bar styling is applied only where StatusBarUtils reports it is supported. Where
     * applied, it is a white bar with dark icons to match the white title.
     */
    private void initStatusBar() {
        if (StatusBarUtils.isStatusBarEnable(this)) {
            StatusBarUtils.setRootViewFitsSystemWindows(this, true);
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarColor(this, Color.WHITE);
            StatusBarUtils.setStatusBarDarkTheme(this, true);
        }
    }

    private void initData() {
        mCaptureRequests = new HashMap<>();
        // The default is a 1080 x 1920 portrait screen until a real size replaces it.
        mScreenSize = new Size(1080, 1920);
        // Playback mode holds only when the screen was opened from the device list's playback
        // entry or from the alert message list. Every other source starts in live view.
        mIsOnPlayback = mDeviceInfo.getFromType() == DeviceInfo.FromType.DeviceListPlayback || mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList;
        // 超时任务：id 0-4，时长单位毫秒
        mTimeoutManager.addTask(0, 4000, this);
        mTimeoutManager.addTask(1, 4000, this);
        mTimeoutManager.addTask(2, 5000, this);
        // Task 3 is the only one registered with the extra argument 1; the rest use the shorter
        // form.
        mTimeoutManager.addTask(3, 600, 1, this);
        mTimeoutManager.addTask(4, 10000, this);
        // Only task 2 is started here; the other tasks wait until something starts them.
        mTimeoutManager.doTask(2);

        mDateFormatRecord = new SimpleDateFormat("yy-MM-dd");
        mDateFormatRecord.setTimeZone(TimeZone.getTimeZone("GMT"));
        mDateFormatOSD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both formats use GMT, so the text does not shift with the phone's local zone. For
        // example, time 0 formats as "70-01-01" for records and "1970-01-01 00:00:00" for the OSD.
        // SimpleDateFormat is not thread-safe, so these shared instances must be used from one
        // thread.
        mDateFormatOSD.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The adapters are built last, so the playback flag, timeouts and date formats above are
        // already set when they are created.
        initAdapter();
    }

}
