/*
 * Runs a camera live-view and playback screen on top of JA_BasePlayActivityV2. Once the GL display
 * reports creation, it opens device channels and routes the portrait and landscape function
 * buttons to snapshot, recording, sound, talk, PTZ, aspect and definition actions. Playback mode
 * searches one GMT day of records, marks them on the time bar and starts playback from a chosen
 * second. A TimeoutManager with tasks 0 to 4 drives capture timeouts, auto-hiding of the floating
 * controls, the recording-dot blink and end-of-playback detection. Orientation changes rebuild the
 * layout through change2LangUI or change2PortUI, and empty protected methods near the end fill
 * lists and connection steps.
 */
package com.solvitix.urmet.jagles;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.dialog.TimeLineSeekPopupWindow;
import com.app.jagles.sdk.helper.LogThreadPoolExecutor;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.helper.display.CaptureRequest;
import com.app.jagles.sdk.helper.display.DisplayRecordCollection;
import com.app.jagles.sdk.helper.display.ImageViewHelper;
import com.app.jagles.sdk.helper.display.ViewHelper;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.DisplayLogInfo;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.pojo.MultiItemData;
import com.app.jagles.sdk.pojo.Size;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.sdk.widget.ScreenshotNotifyView;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.util.StatusBarUtils;
import java.util.HashMap;
import java.util.TimeZone;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.utils.NetworkUtil;
import java.util.ArrayList;
import java.util.Locale;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.utils.DisplayUtil;
import android.widget.Toast;
import android.os.Vibrator;
import android.text.TextUtils;
import androidx.fragment.app.FragmentTransaction;
import javax.microedition.khronos.opengles.GL10;
import android.media.MediaScannerConnection;
import android.net.Uri;
import com.app.jagles.sdk.utils.PermissionUtil;
import com.app.jagles.video.GLVideoConnect;
import com.app.jagles.view.JAGLDisplay;
import java.io.File;
import java.text.ParseException;
import java.util.Random;
import android.graphics.Rect;
import android.os.Build;
import android.view.Surface;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.voice.VoiceHelper;
import com.app.jagles.sdk.utils.DateUtil;
import com.app.jagles.sdk.utils.MediaUtil;
import com.app.jagles.util.EncryptionUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Spanned;
import android.widget.PopupWindow;
import butterknife.BindView;
import android.text.format.DateUtils;
import android.view.ScaleGestureDetector;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.app.jagles.util.AESOperatorUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is itself the callback target for the function adapters, multi-item dialogs, PTZ
 * remote sensors, the time bar, the time-line seek popup, the timeout manager and the preset
 * fragment, so most public methods below are entered from those widgets rather than called
 * directly.
 */
public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2 implements JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener, OnMultiItemClickListener, JA_PTZPresetFragment.ParentInterface, DateTimeBarView.OnTimeBarMoveListener, TimeLineSeekBar.SeekBarListener, JA_JARemoteSensorV2.RemoteSensorActionListener, TimeoutManager.TimeoutCallback, View.OnTouchListener {
    private static final String TAG = JA_CommonDisplayActivityV2.class.getCanonicalName();
    private static final String TAG_PTZ_PRESET_FRAGMENT = "tag_ptz_preset_fragment";
    private static final String DATE_SPIT_SEPARATOR = "-";
    /**
     * Message id used by mFPSRunnable; despite the name, arg1 carries the summed network bandwidth
     * in KB/s, not a frame rate.
     */
    private static final int WHAT_UPDATE_FPS = 1;

    public static final int MAX_DATE_BIT = 32;
    public static final int MAX_START_OFFSET_TIME = 10;
    public static final int MAX_ALARM_OFFSET_TIME = 5 * 60;

    protected static final int DEFAULT_DISPLAY_CHANNEL = 4;
    /**
     * One day in milliseconds, 86,400,000, which still fits in an int; used to step the playback
     * day and to bound a searched day.
     */
    protected static final int DAY_TIME = 1000 * 60 * 60 * 24;

    /**
     * Both formats are switched to GMT in initData; mDateFormatOSD renders time bar text and
     * mDateFormatRecord is used only to truncate a timestamp to the start of its day.
     */
    protected SimpleDateFormat mDateFormatOSD;
    protected SimpleDateFormat mDateFormatRecord;

    /**
     * Statistics record filled by the recordLog* methods: counters, connect and first-frame
     * timings, live and playback durations, sound state and split mode.
     */
    protected final DisplayLogInfo mDisplayLogInfo = new DisplayLogInfo();

    /**
     * Polls bandwidth for every camera key and feeds it to mHandler; started from onStart and
     * removed in onStop.
     */
    protected final Runnable mFPSRunnable = new Runnable() {
        public void run() {
            // The next run is scheduled before any work, so the poll keeps repeating every 3
            // seconds until onStop removes the callback.
            mHandler.postDelayed(mFPSRunnable, 3000);
            int totalbandwidth = 0;
            for (String device : mCameraKeyList) {
                int bandwidth = mJAGlDisplay.getAllNetworkSpeed(device);
                // Each device's speed is divided by 1024 before summing, so fractions are dropped
                // per device: 3000 and 2047 bytes/s give 2 + 1 = 3 KB/s, not 4.
                totalbandwidth += bandwidth / 1024;
            }

            // The value goes through a WHAT_UPDATE_FPS message to handleMessage on the same
            // main-looper handler, which writes it into the network label.
            Message statusMsg = mHandler.obtainMessage();
            statusMsg.what = WHAT_UPDATE_FPS;
            statusMsg.arg1 = totalbandwidth;
            mHandler.sendMessage(statusMsg);
        }
    };

    /**
     * Bound to the main looper, so the bandwidth text, the delayed exit steps in handleExit and
     * the posted screenshot and record-time runnables all execute on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_UPDATE_FPS) {
                mDisplayFloatNetworkTv.setText(msg.arg1 + "KB/s");
            }
        }
    };

    private TimeLineSeekPopupWindow mTimeLineWindow;
    private ForegroundColorSpan mColorSpan;
    /**
     * Days with recordings per channel, built by handleRecordDate from the device's schedule info;
     * each entry spans one whole day and is handed to the date picker.
     */
    protected SparseArray<List<DateTimeBarView.TimeBarInfo>> mDateRecordMap = new SparseArray<>();
    private SpannableStringBuilder mTimeBarStringBuilder;
    private List<MultiItemData> mPTZSpeedList;

    private ViewHelper mPTZAdjustPanel;
    protected ViewHelper mPTZPanel;
    protected ViewHelper mMainFunctionPanel;
    protected ViewHelper mUsualFunctionPanel;
    protected ViewHelper mMinorFunctionPanel;
    protected ViewHelper mScreenshotPanelHelper;
    private ViewHelper mPTZPresetPanel;
    private ViewHelper mPTZIndicatorPanel;
    protected ViewHelper mPlaybackPanel;
    protected ViewHelper mPlayErrorPanel;
    protected ViewHelper mTalkPanel;
    private ViewHelper mLandTalkPanel;

    private ExecutorService mCachedThreadPool = new LogThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<>());
    /**
     * Hands out the FunctionViewInfo for each function key and has every adapter bound to it in
     * initAdapter; press, enable and list swaps elsewhere in this class go through it.
     */
    protected final JA_DisplayFunctionViewHelper mFunctionViewHelper = new JA_DisplayFunctionViewHelper();

    /**
     * Portrait height of the display area computed by handleLayoutRelativeView from the screen
     * width and aspect; 0 until first computed, which forces setDisplayAspectMode and
     * change2PortUI to lay it out again.
     */
    private int mDefaultDisplayAreaHeight = 0;
    /**
     * Measured height of the media function area, copied by the layout listener in initView to the
     * preset panel, the playback panel and, divided by three, the time bar.
     */
    private int mDefaultPresetHeight = 0;
    /**
     * Split mode saved by change2PlaybackUI before it forces a single view, and checked by
     * change2RealTimeUI when leaving playback.
     */
    protected int mPreviewSplit = 0;

    /**
     * The record segments of the currently searched day, filled by onRecordSearchResult and read
     * by the play button, the time bar, the end-of-playback check and the alarm start logic.
     */
    protected final DisplayRecordCollection mRecordCollection = new DisplayRecordCollection();

    /**
     * 需要进行截图的对象
     */
    protected CaptureRequest mCaptureForVideo = null;
    /**
     * Pending user screenshot; OnCaptureImage matches it by request code, and timeout task 0
     * cancels it if no result arrives within 4 seconds.
     */
    protected CaptureRequest mCaptureRequest;
    /**
     * Thumbnail requests keyed by their random request code; OnCaptureImage removes an entry when
     * a successful result for that code arrives.
     */
    protected Map<Integer, CaptureRequest> mCaptureRequests;
    /**
     * Pending preset-position image; non-null means a preset capture is still running, which
     * isDoingCapture4Preset reports to the preset fragment.
     */
    private CaptureRequest mCapturePresetRequest;
    private boolean mHasCaptureThumb;

    /**
     * Guards the one-time setup in onGLDisplayCreateCallBack and lets onResume reopen channels
     * only after the GL surface exists.
     */
    private boolean mIsGLDisplayCreated = false;
    protected boolean mIsPadFullScreen = false;
    protected boolean mIsLandPTZShow = false;
    /**
     * Tracks whether the floating controls are shown, so togglePlayViewVisibility with no argument
     * can flip them.
     */
    protected boolean mIsFloatPanelShow = true;
    /**
     * Set when an orientation change dismisses the date picker, so the same change2LangUI or
     * change2PortUI call shows it again.
     */
    protected boolean mIsDateDialogShow = false;
    /**
     * Split mode read from the display in setupGLDisplay and restored when playback ends; it stays
     * -1 until then, and setSplit ignores negative values.
     */
    protected int mSplitByUser = -1;

    /**
     * Remembers whether the portrait PTZ adjust panel was open, so change2PortUI can restore it
     * after a trip through landscape.
     */
    private boolean mAdjustPanelShow = true;
    private boolean mHasReceiveFirstFrame;
    private boolean mIsGoingToFinish;
    /**
     * Start time in milliseconds of each per-channel recording, keyed by camera id, so stopping
     * can rebuild the same file name that was used when it started.
     */
    private SparseArray<Long> mStartRecordTimes;

    /**
     * One list per mode and orientation: Port lists feed the portrait rows and Land lists the
     * landscape strip; several are filled by the get*List methods, whose bodies are empty here.
     */
    private List<FunctionViewInfo> mMainFunctionRealTimePortList;
    protected List<FunctionViewInfo> mUsualFunctionRealTimePortList;
    protected List<FunctionViewInfo> mMinorFunctionRealTimePortList;
    protected List<FunctionViewInfo> mMainFunctionPlaybackLandList;
    protected List<FunctionViewInfo> mUsualFunctionPlaybackPortList;
    protected List<FunctionViewInfo> mMainFunctionRealTimeLandList;
    private List<FunctionViewInfo> mPTZFunctionPortList;
    private List<FunctionViewInfo> mPTZFunction2PortList;
    protected List<FunctionViewInfo> mTalkFunctionLandList;
    private List<FunctionViewInfo> mPTZFunctionLandList;
    private List<FunctionViewInfo> mTalkFunctionPortList;

    private JA_PTZFunctionAdjustWrapperWindow mPTZAdjustWindow;

    protected JA_DisplayFunctionRecyclerAdapter mUsualFunctionAdapter;
    protected JA_DisplayFunctionRecyclerAdapter mLandFunctionAdapter;
    protected JA_DisplayFunctionRecyclerAdapter mMinorFunctionAdapter;
    private JA_DisplayFunctionRecyclerAdapter mMainFunctionAdapter;
    private JA_DisplayFunctionRecyclerAdapter mLandPlaybackFunctionAdapter;

    private JA_DisplayFunctionRecyclerAdapter mPTZFunction2Adapter;
    private JA_DisplayFunctionRecyclerAdapter mTalkAdapter;

    private JA_TalkAnimationDialog mTalkDialog;

    private Runnable mTickRunnable;
    /**
     * Raw device info text; parseConnectState and handleVideoServiceClose check it for the
     * Feature, Live and Record keys before trusting the parsed mRemoteInfo flags.
     */
    protected String mOriginInfo;
    protected RemoteInfo mRemoteInfo;
    private JA_DisplayFunctionRecyclerAdapter mPTZFunctionAdapter;
    private JA_PTZPresetFragment mPTZPresetFragment;

    /**
     * Set to true once openDevice or startPlayback has asked the display to open a stream.
     */
    protected boolean mOpenChannel;

    /**
     * These view fields are assigned by findViewById in setupSubviews, so they are null until that
     * call in onCreate.
     */
    ImageView mCommonTitleBackIv;
    FrameLayout mTitleBgFl;
    TextView mTitleTv;
    ImageView mSettingsIv;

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

    JARecyclerView mDisplayPtzControl2Rv;
    FrameLayout mDisplayPtzControlFl;
    ImageView mDisplayPtzControlIv;
    JARecyclerView mDisplayPtzControlRv;
    JA_JARemoteSensorV2 mDisplayPtzControlSensorV;

    FrameLayout mDisplayAreaFl;

    TextView mDisplayFloatBadNetworkTv;
    protected ImageView mDisplayFloatCruiseIv;
    TextView mDisplayFloatErrorBtn;
    FrameLayout mDisplayFloatFl;
    ImageView mDisplayFloatFullScreenIv;
    protected ImageView mDisplayFloatNetworkIv;
    protected LinearLayout mDisplayFloatNetworkLl;
    protected TextView mDisplayFloatNetworkTv;
    protected LinearLayout mDisplayFloatPageLl;
    TextView mDisplayFloatPageTv;
    FrameLayout mDisplayFloatPlayErrorLl;
    protected TextView mDisplayFloatPlayErrorTv;
    ImageView mDisplayFloatPlayIv;
    LinearLayout mDisplayFloatRecordStatusLl;
    TextView mDisplayFloatRecordStatusTv;
    View mDisplayFloatRecordStatusV;
    protected LinearLayout mDisplayFloatReplayLl;
    protected TextView mDisplayFloatReplayTv;
    ImageView mDisplayFloatSnapshotThumbIv;
    ImageView mDisplayFloatTalkStatusIv;
    LinearLayout mDisplayFloatTalkStatusLl;
    TextView mDisplayFloatTalkStatusTv;
    ImageView mDisplayFloatVoiceStatusIv;
    LinearLayout mDisplayFloatVoiceStatusLl;
    TextView mDisplayFloatVoiceStatusTv;

    ScreenshotNotifyView mScreenshotNotifyView;

    LinearLayout mDisplayFunctionControlLl;
    FrameLayout mDisplayFunctionPtzPresetFl;
    protected FrameLayout mDisplayFunctionMediaFl;
    LinearLayout mDisplayFunctionPlaybackFl;
    FrameLayout mDisplayFunctionTalkFl;
    protected FrameLayout mDisplayFunctionControl2Fl;
    FrameLayout mDisplayFunctionControlLandFl;

    JARecyclerView mDisplayFunctionControlRv;
    JARecyclerView mDisplayFunctionControl2Rv;
    JARecyclerView mDisplayFunctionControl3Rv;
    JARecyclerView mDisplayFunctionControlLandMainRv;
    JARecyclerView mDisplayFunctionControlLandPlaybackRv;

    ImageView mDisplayFunctionPlaybackDateIv;
    ImageView mDisplayFunctionPlaybackSeekerIv;
    ImageView mDisplayFunctionPlaybackPreviousIv;
    ImageView mDisplayFunctionPlaybackNextIv;
    LinearLayout mDisplayFunctionPlaybackTimeLl;
    TextView mDisplayFunctionPlaybackTimeTv;
    TextView mDisplayFunctionPlaybackRecordTimeTv;
    protected DateTimeBarView mDisplayFunctionPlaybackTimeBarV;

    JARecyclerView mDisplayFunctionTalkRv;

    /**
     * Holds View.LAYOUT_DIRECTION_RTL when the default locale is right-to-left, so change2PortUI
     * can restore the mirrored network badge background.
     */
    private int mLayoutDirection = 0;
    /**
     * Press-and-hold handler shared by the six portrait adjust buttons; the pressed view's id
     * selects the action on down, and the same id selects the matching stop and icon reset on up
     * or cancel.
     */
    private final View.OnTouchListener mPtzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Stops ancestors such as the adjust ScrollView from taking over the gesture,
                    // so a held button keeps receiving the UP or CANCEL that stops the motion.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    recordLogPTZControlTimes();
                    if (v.getId() == R.id.display_ptz_adjust_zoom_dec_iv) {//zoom -
                        // Optical zoom and focus start a continuous PTZ command with the current
                        // speed (12 zoom out, 11 zoom in, 13 and 14 focus); stopPtzCtrl ends it on
                        // release.
                        startPtzCtrl(12);
                        mDisplayPtzAdjustZoomDecIv.setImageResource(R.mipmap.narrow_click_icon);
                    } else if (v.getId() == R.id.display_ptz_adjust_zoom_sub_iv) {//zoom +
                        startPtzCtrl(11);
                        mDisplayPtzAdjustZoomSubIv.setImageResource(R.mipmap.expand_click_icon);
                    } else if (v.getId() == R.id.display_ptz_adjust_focus_dec_iv) {//focus -
                        startPtzCtrl(13);
                        mDisplayPtzAdjustFocusDecIv.setImageResource(R.mipmap.narrow_click_icon);
                    } else if (v.getId() == R.id.display_ptz_adjust_focus_sub_iv) {//focus +
                        startPtzCtrl(14);
                        mDisplayPtzAdjustFocusSubIv.setImageResource(R.mipmap.expand_click_icon);
                    } else if (v.getId() == R.id.display_ptz_adjust_scale_dec_iv) {//scale -%
                        // Electronic zoom is local to the display: 0 shrinks and 1 enlarges while
                        // held, and the release branch sends -1 to stop.
                        mJAGlDisplay.scaleScreen(0);
                        mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.none_add_click_icon);
                    } else if (v.getId() == R.id.display_ptz_adjust_scale_sub_iv) {//scale +%
                        mJAGlDisplay.scaleScreen(1);
                        mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.add_click_icon);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (v.getId() == R.id.display_ptz_adjust_zoom_dec_iv) {//zoom -
                        mDisplayPtzAdjustZoomDecIv.setImageResource(R.mipmap.narrow_normal_icon);
                        stopPtzCtrl();
                    } else if (v.getId() == R.id.display_ptz_adjust_zoom_sub_iv) {//zoom +
                        mDisplayPtzAdjustZoomSubIv.setImageResource(R.mipmap.expand_normal_icon);
                        stopPtzCtrl();
                    } else if (v.getId() == R.id.display_ptz_adjust_focus_dec_iv) {//focus -
                        mDisplayPtzAdjustFocusDecIv.setImageResource(R.mipmap.narrow_normal_icon);
                        stopPtzCtrl();
                    } else if (v.getId() == R.id.display_ptz_adjust_focus_sub_iv) {//focus +
                        mDisplayPtzAdjustFocusSubIv.setImageResource(R.mipmap.expand_normal_icon);
                        stopPtzCtrl();
                    } else if (v.getId() == R.id.display_ptz_adjust_scale_dec_iv) {//scale -
                        mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.none_add_normal_icon);
                        mJAGlDisplay.scaleScreen(-1);
                    } else if (v.getId() == R.id.display_ptz_adjust_scale_sub_iv) {//scale +
                        mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.add_normal_icon);
                        mJAGlDisplay.scaleScreen(-1);
                    }
                    // Gives interception back to the parent once the press ends, so the panel can
                    // scroll again.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Always consumes the event; without that, ACTION_UP would not reach this listener and
            // the command started on ACTION_DOWN would never be stopped.
            return true;
        }

    };

    /**
     * Alarm message time in seconds, set once by handleEndOfReceiveRecord for alert launches;
     * while it is 0 the alarm start has not been applied yet.
     */
    private int mAlarmTime;
    /**
     * Portrait-style size: width is the short screen side and height the long one; starts at
     * 1080x1920 and is corrected by initAdapter and the landscape container's layout listener.
     */
    private Size mScreenSize;
    protected ImageViewHelper mCruiseViewHelper;
    JA_JARemoteSensorV2 mDisplayFunctionPTZControlLandSensorV;
    /**
     * Popups and dialogs are created on first use and reused; the orientation handlers swap the
     * PTZ speed dialog and window and dismiss the landscape-only popups.
     */
    private JA_MultiItemWrapperWindow mPTZSpeedWindow;
    private JA_MultiItemDialog mPTZSpeedDialog;
    private JA_MultiItemDialog mAspectDialog;
    private JA_MultiItemWrapperWindow mDefinitionWindow;
    private JA_ZDatePickerDialog mDatePickerDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_display_v2;
    }

    /**
     * Binds every view field by id and wires the click handlers; it must run first in onCreate
     * because initActivity, initAdapter and initView all touch these fields. The date icon and
     * both time labels all open the same date picker.
     */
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

        // The whole title back container takes the click, which reaches handleExit as a click, so
        // playback started from live view exits instead of returning to live view.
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

        // Views must be bound before the init methods run, and initData, through initAdapter, must
        // create the adapters before initView attaches them to the recycler views.
        setupSubviews();

        initActivity();
        initData();
        initView();
        initLog();

        // When the activity starts in landscape, the landscape layout is applied here, because
        // onConfigurationChanged only reports later changes.
        if (isLandscapeOrFullDisplay()) {
            change2LangUI();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mFPSRunnable != null) {
            mHandler.removeCallbacks(mFPSRunnable);
        }
        // Any earlier schedule is removed first so repeated onStart calls never leave two polls
        // running; the first poll runs after 1 second and then every 3 seconds.
        mHandler.postDelayed(mFPSRunnable, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the GL surface exists, channels are opened by onGLDisplayCreateCallBack; in
        // playback mode nothing reopens automatically and the user restarts with the play button.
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
        mJAGlDisplay.releaseListener();
        // Passing true stops the current camera's recording if it is recording; the call returns
        // false and leaves the UI alone when there was nothing to stop.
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
        // Cancels the end-of-playback timer so it cannot fire while the activity is stopped.
        mTimeoutManager.cancelTask(4);
        if (mIsOnPlayback) {
            // In playback the play button is shown before stopping every channel, so returning to
            // the screen offers a restart instead of resuming.
            mDisplayFloatPlayIv.setVisibility(View.VISIBLE);
            stopPlayback(true);
        } else {
            // In live view an active call is hung up, with UI reset, before every channel is
            // closed.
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
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // mPTZPresetFragment is null in a recreated activity, so the click handlers would add
            // a new fragment under the same tag; removing the restored one keeps a single preset
            // fragment in the container.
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

        // Drops the stored recording start times; recordScreen recreates the array if it is needed
        // again.
        if (mStartRecordTimes != null) {
            mStartRecordTimes.clear();
            mStartRecordTimes = null;
        }
        super.onDestroy();
    }

    private void initActivity() {
        initStatusBar();
        // Keeps the screen from sleeping while video is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTitleBgFl.setBackgroundColor(Color.WHITE);
        setBaseTitle(mDeviceInfo.getDeviceName());
    }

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
        mScreenSize = new Size(1080, 1920);
        // Launches from the playback device list or from an alert message start directly in
        // playback mode.
        mIsOnPlayback = mDeviceInfo.getFromType() == DeviceInfo.FromType.DeviceListPlayback || mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList;
        // 超时任务：id 0-4，时长单位毫秒
        mTimeoutManager.addTask(0, 4000, this);
        // Together with task 0 above, these are the timeouts onTimeout handles: 0 screenshot and 1
        // preset capture after 4 s, 2 hides the floating controls after 5 s, 3 toggles the
        // recording dot every 600 ms, 4 ends playback after 10 s without frames near the end.
        mTimeoutManager.addTask(1, 4000, this);
        mTimeoutManager.addTask(2, 5000, this);
        mTimeoutManager.addTask(3, 600, 1, this);
        mTimeoutManager.addTask(4, 10000, this);
        // Starts the auto-hide countdown so the floating controls disappear 5 seconds after launch
        // unless touched.
        mTimeoutManager.doTask(2);

        // Used only by searchRecordTimes to cut a timestamp to 00:00 GMT of its day: 90,061,000 ms
        // formats to day 02 and parses back to 86,400,000.
        mDateFormatRecord = new SimpleDateFormat("yy-MM-dd");
        mDateFormatRecord.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Renders time bar and OSD text; callers pass times already shifted by the local raw
        // offset, so formatting in GMT shows local wall-clock time.
        mDateFormatOSD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mDateFormatOSD.setTimeZone(TimeZone.getTimeZone("GMT"));

        initAdapter();
    }
    private void initAdapter() {
        // Function buttons start disabled; the first state-15 report in onConnectChanged enables
        // them.
        mFunctionViewHelper.setEnableStatus(false);
        mUsualFunctionRealTimePortList = new ArrayList<>();
        // These get*List calls fill the lists passed in; their bodies here are empty, so without
        // an override the lists stay empty.
        getUsualFunctionRealTimeList(mUsualFunctionRealTimePortList);
        mUsualFunctionPlaybackPortList = new ArrayList<>();
        getUsualFunctionPlaybackList(mUsualFunctionPlaybackPortList);
        mMinorFunctionRealTimePortList = new ArrayList<>();
        getMinorFunctionRealTimeList(mMinorFunctionRealTimePortList);
        mMainFunctionRealTimePortList = new ArrayList<>();
        mMainFunctionRealTimePortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SNAPSHOT));
        mMainFunctionRealTimePortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SOUND));
        mMainFunctionRealTimePortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_RECORD));
        mTalkFunctionPortList = new ArrayList<>();
        //对讲相关
        mTalkFunctionPortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_HANGUP_CALL));
        mTalkFunctionPortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PRESS_2_TALK));
        mTalkFunctionPortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        //云台相关
        mPTZFunctionPortList = new ArrayList<>();
        mPTZFunctionPortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_RETURN));
        mPTZFunctionPortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        mPTZFunctionPortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_SPEED));
        mPTZFunction2PortList = new ArrayList<>();
        mPTZFunction2PortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_PRESET));
        mPTZFunction2PortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        mPTZFunction2PortList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST));
        //横屏开始
        mMainFunctionRealTimeLandList = new ArrayList<>();
        getMainFunctionRealTimeLandList(mMainFunctionRealTimeLandList);
        mMainFunctionPlaybackLandList = new ArrayList<>();
        getMainFunctionPlaybackLandList(mMainFunctionPlaybackLandList);
        mTalkFunctionLandList = new ArrayList<>();
        getTalkFunctionLandList(mTalkFunctionLandList);
        mPTZFunctionLandList = new ArrayList<>();
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_PRESET_LAND));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_SPEED_LAND));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_SCALE_LAND));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_FOCUS_LAND));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_ZOOM_LAND));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_RETURN_LAND));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        // Reads the real display size so the portrait rows are laid out against the short side: in
        // landscape heightPixels is taken, so 2340x1080 gives a width of 1080.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenSize.setWidth(isLandscapeOrFullDisplay() ? displayMetrics.heightPixels : displayMetrics.widthPixels);
        mUsualFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mUsualFunctionAdapter.setViewType(1);
        // Portrait rows are laid out against mScreenSize width.
        mUsualFunctionAdapter.setAutoLayout(1, mScreenSize.getWidth());
        mUsualFunctionAdapter.setFunctionViewStateListener(this);
        mUsualFunctionAdapter.setData(mUsualFunctionRealTimePortList);
        mMinorFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mMinorFunctionAdapter.setAutoLayout(1, mScreenSize.getWidth());
        mMinorFunctionAdapter.setFunctionViewStateListener(this);
        mMinorFunctionAdapter.setData(mMinorFunctionRealTimePortList);
        //视频操作
        mMainFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mMainFunctionAdapter.setAutoLayout(1, mScreenSize.getWidth());
        mMainFunctionAdapter.setFunctionViewStateListener(this);
        mMainFunctionAdapter.setData(mMainFunctionRealTimePortList);
        //对讲
        mTalkAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mTalkAdapter.setAutoLayout(1, mScreenSize.getWidth());
        mTalkAdapter.setFunctionViewStateListener(this);
        mTalkAdapter.setData(mTalkFunctionPortList);
        //云台相关
        mPTZFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mPTZFunctionAdapter.setViewType(2);
        mPTZFunctionAdapter.setAutoLayout(1, mScreenSize.getWidth());
        mPTZFunctionAdapter.setFunctionViewStateListener(this);
        mPTZFunctionAdapter.setData(mPTZFunctionPortList);
        mPTZFunction2Adapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mPTZFunction2Adapter.setViewType(2);
        mPTZFunction2Adapter.setAutoLayout(1, mScreenSize.getWidth());
        mPTZFunction2Adapter.setFunctionViewStateListener(this);
        mPTZFunction2Adapter.setData(mPTZFunction2PortList);
        //横屏控制部分
        //直播页面
        mLandFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        // Landscape rows use mScreenSize height, which is the fixed 1920 until the landscape
        // container's first layout passes its real width to setAutoLayout.
        mLandFunctionAdapter.setAutoLayout(0, mScreenSize.getHeight());
        mLandFunctionAdapter.setViewType(3);
        mLandFunctionAdapter.setFunctionViewStateListener(this);
        mLandFunctionAdapter.setData(mMainFunctionRealTimeLandList);
        //回放页面
        mLandPlaybackFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mLandPlaybackFunctionAdapter.setAutoLayout(0, mScreenSize.getHeight());
        mLandPlaybackFunctionAdapter.setViewType(3);
        mLandPlaybackFunctionAdapter.setFunctionViewStateListener(this);
        mLandPlaybackFunctionAdapter.setData(mMainFunctionPlaybackLandList);
        // Each adapter is registered with mFunctionViewHelper, so press and enable changes made
        // through the helper can reach every row showing that key.
        mFunctionViewHelper.bindAdapter2View(mUsualFunctionAdapter);
        mFunctionViewHelper.bindAdapter2View(mMinorFunctionAdapter);
        mFunctionViewHelper.bindAdapter2View(mMainFunctionAdapter);
        mFunctionViewHelper.bindAdapter2View(mTalkAdapter);
        mFunctionViewHelper.bindAdapter2View(mPTZFunctionAdapter);
        mFunctionViewHelper.bindAdapter2View(mPTZFunction2Adapter);
        mFunctionViewHelper.bindAdapter2View(mLandFunctionAdapter);
        mFunctionViewHelper.bindAdapter2View(mLandPlaybackFunctionAdapter);
    }
    private void initView() {
        // RTL 布局判断
        Locale locale = Locale.getDefault();
        // For right-to-left locales the back and day arrows are turned 180 degrees and the network
        // badge uses a mirrored background.
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            // RTL 布局
            mLayoutDirection = View.LAYOUT_DIRECTION_RTL;

            // 旋转图标
            View view = findViewById(R.id.common_title_back_fl);
            if (view != null) view.setRotation(180);
            mDisplayFunctionPlaybackPreviousIv.setRotation(180);
            mDisplayFunctionPlaybackNextIv.setRotation(180);
            mDisplayFloatNetworkLl.setBackgroundResource(R.drawable.main_shape_display_float_network_bg_rtl);
        }
        mTitleTv.setTextColor(0xFF010101);
        mCommonTitleBackIv.setImageResource(R.mipmap.arrow_left);
        mSettingsIv.setImageResource(R.mipmap.setting_icon);
        //正常控制
        mDisplayFunctionControlRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControlRv.setAdapter(mUsualFunctionAdapter);
        //常用控制
        mDisplayFunctionControl2Rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControl2Rv.setAdapter(mMinorFunctionAdapter);
        //正常控制展示
        mDisplayFunctionControl3Rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControl3Rv.setAdapter(mMainFunctionAdapter);
        //底层对讲
        mDisplayFunctionTalkRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayFunctionTalkRv.setAdapter(mTalkAdapter);
        //底层云台控制
        mDisplayPtzControlRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayPtzControlRv.setAdapter(mPTZFunctionAdapter);
        //云台相关
        mDisplayPtzControl2Rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayPtzControl2Rv.setAdapter(mPTZFunction2Adapter);
        // The landscape main strip is horizontal and reversed, so its items fill from the end
        // side.
        mDisplayFunctionControlLandMainRv.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, true));
        mDisplayFunctionControlLandMainRv.setAdapter(mLandFunctionAdapter);
        mDisplayFunctionControlLandPlaybackRv.setLayoutManager(new LinearLayoutManager(this));
        mDisplayFunctionControlLandPlaybackRv.setAdapter(mLandPlaybackFunctionAdapter);
        // The ViewHelper wrappers own show, hide and gone transitions for each panel; the rest of
        // the class toggles panels only through them.
        mMinorFunctionPanel = new ViewHelper(this, mDisplayFunctionControl2Fl);
        mMainFunctionPanel = new ViewHelper(this, mDisplayFunctionMediaFl);
        // 底层对讲显示
        mTalkPanel = new ViewHelper(this, mDisplayFunctionTalkFl);
        //底层云台控制
        mPTZPanel = new ViewHelper(this, mDisplayPtzControlFl);
        //云台开关
        mPTZIndicatorPanel = new ViewHelper(this, mDisplayPtzControlIv);
        //云台预置点
        mPTZPresetPanel = new ViewHelper(this, mDisplayFunctionPtzPresetFl);
        //云台调节
        mPTZAdjustPanel = new ViewHelper(this, mDisplayPtzAdjustFl);
        //底层回放
        mPlaybackPanel = new ViewHelper(this, mDisplayFunctionPlaybackFl);
        mLandTalkPanel = new ViewHelper(this, mDisplayFloatTalkStatusLl);
        mPlayErrorPanel = new ViewHelper(this, mDisplayFloatPlayErrorLl);
        mUsualFunctionPanel = new ViewHelper(this, mDisplayFunctionControlRv);
        // Registers the cruise icon's normal and open images; setPressed later in handlePtrClicked
        // and updateUI4PageChanged chooses between them.
        mCruiseViewHelper = new ImageViewHelper(this, mDisplayFloatCruiseIv);
        mCruiseViewHelper.setImageResId(R.mipmap.cruise_normal_icon, R.mipmap.cruise_open_icon);
        mCruiseViewHelper.show();
        mDisplayFloatFullScreenIv.setImageResource(R.mipmap.fullscreen_icon);
        mDisplayFloatPlayIv.setImageResource(R.mipmap.play_icon);
        //语音锁定
        mDisplayFloatVoiceStatusIv.setImageResource(R.mipmap.talkback_icon_hidden);
        mDisplayFloatVoiceStatusTv.setText(SrcStringManager.SRC_preview_In_the_intercom);
        //记录本地
        mDisplayFloatRecordStatusTv.setText(SrcStringManager.SRC_preview_in_the_video);
        // The icon shows mobile data or Wi-Fi; onNetworkChanged repeats this choice whenever
        // connectivity changes.
        if (NetworkUtil.isMobile(this)) {
            mDisplayFloatNetworkIv.setImageResource(R.mipmap.icon_network_state);
        } else {
            mDisplayFloatNetworkIv.setImageResource(R.mipmap.wifi_icon);
        }
        // Both remote sensors, portrait and landscape, report directions to onActionChange; the
        // landscape one also pauses auto-hide through onTouch while it is pressed.
        mDisplayPtzControlSensorV.setListener(this);
        //设置底层图片
        mDisplayPtzControlSensorV.setBackground(R.mipmap.yuntai_bottom_show_icon);
        mDisplayFunctionPTZControlLandSensorV.setListener(this);
        mDisplayFunctionPTZControlLandSensorV.setOnTouchListener(this);
        mDisplayPtzAdjustZoomTv.setText(SrcStringManager.SRC_preview_ptz_optical_zoom);
        mDisplayPtzAdjustFocusTv.setText(SrcStringManager.SRC_preview_ptz_manual_focus);
        mDisplayPtzAdjustScaleTv.setText(SrcStringManager.SRC_preview_ptz_electronic_zoom);
        mDisplayPtzAdjustZoomDecIv.setImageResource(R.mipmap.narrow_normal_icon);
        mDisplayPtzAdjustZoomSubIv.setImageResource(R.mipmap.expand_normal_icon);
        mDisplayPtzAdjustFocusDecIv.setImageResource(R.mipmap.narrow_normal_icon);
        mDisplayPtzAdjustFocusSubIv.setImageResource(R.mipmap.expand_normal_icon);
        mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.none_add_normal_icon);
        mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.add_normal_icon);
        mDisplayPtzAdjustZoomDecIv.setOnTouchListener(mPtzTouchListener);
        mDisplayPtzAdjustZoomSubIv.setOnTouchListener(mPtzTouchListener);
        mDisplayPtzAdjustFocusDecIv.setOnTouchListener(mPtzTouchListener);
        mDisplayPtzAdjustFocusSubIv.setOnTouchListener(mPtzTouchListener);
        mDisplayPtzAdjustScaleDecIv.setOnTouchListener(mPtzTouchListener);
        mDisplayPtzAdjustScaleSubIv.setOnTouchListener(mPtzTouchListener);
        // The time bar both reports drags through the move callbacks and pauses the auto-hide
        // countdown through onTouch.
        mDisplayFunctionPlaybackTimeBarV.setOnTimeBarMoveListener(this);
        mDisplayFunctionPlaybackTimeBarV.setOnTouchListener(this);
        // Starts with the portrait time bar styling; change2LangUI switches to the landscape style
        // when needed.
        changeTimeBarUI(false);
        initDisplayAspect();
        /**
         * 显示View的配置
         */
        mScreenshotPanelHelper = new ViewHelper(this, mScreenshotNotifyView);
        // Sizes the PTZ preset panel, the playback panel and the time bar from the media area,
        // since their heights are only known after layout.
        mDisplayFunctionMediaFl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Reapplies only when the media area height changes; a height of 360 px gives a
                // 360 px preset panel, a 360 px playback panel raised 360 px from the bottom, and
                // a 120 px time bar.
                if (mDefaultPresetHeight == 0 || mDefaultPresetHeight != v.getHeight()) {
                    mDefaultPresetHeight = v.getHeight();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDisplayFunctionPtzPresetFl.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = mDefaultPresetHeight;
                    params.gravity = Gravity.BOTTOM;
                    mDisplayFunctionPtzPresetFl.setLayoutParams(params);
                    mDisplayFunctionPtzPresetFl.setBackgroundColor(getResources().getColor(R.color.src_white));
                    //底层回放fl
                    FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mDisplayFunctionPlaybackFl.getLayoutParams();
                    params2.height = mDefaultPresetHeight;
                    params2.setMargins(0, 0, 0, mDefaultPresetHeight);
                    mDisplayFunctionPlaybackFl.setLayoutParams(params2);
                    //底层时间轴
                    FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) mDisplayFunctionPlaybackTimeBarV.getLayoutParams();
                    params3.height = mDefaultPresetHeight / 3;
                    mDisplayFunctionPlaybackTimeBarV.setLayoutParams(params3);
                }
            }
        });
        // Runs once, after the landscape container's first layout: its height becomes mScreenSize
        // width, its width becomes mScreenSize height, and both landscape adapters are resized to
        // that width.
        mDisplayFunctionControlLandFl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int screenHeight = v.getWidth();
                mScreenSize.setWidth(v.getHeight());
                mScreenSize.setHeight(v.getWidth());
                Log.d(TAG, "onLayoutChange: mDisplayFunctionControlLandFl screenHeight = " + screenHeight);
                //更新直播相关的适配器
                mLandFunctionAdapter.setAutoLayout(0, screenHeight);
                //更新回放相关的适配器
                mLandPlaybackFunctionAdapter.setAutoLayout(0, screenHeight);
                // The listener removes itself, so later layouts of the container leave mScreenSize
                // unchanged.
                v.removeOnLayoutChangeListener(this);
            }
        });
        // Cruise and full-screen stay dimmed and disabled until a channel reports state 15 in
        // onConnectChanged.
        mDisplayFloatCruiseIv.setEnabled(false);
        mDisplayFloatCruiseIv.setAlpha(0.3f);
        mDisplayFloatFullScreenIv.setEnabled(false);
        mDisplayFloatFullScreenIv.setAlpha(0.3f);
        mDisplayFloatBadNetworkTv.setText(getSourceString(SrcStringManager.SRC_preview_no_video_network_is_weakness));
        mDisplayFloatErrorBtn.setText(getSourceString(SrcStringManager.SRC_devicelist_Offline_help_view));
    }

    protected void initDisplayAspect() {
        // The configured aspect is taken from the "16:9" string; modes 1 to 3 count as valid, and
        // anything else falls back to mode 2.
        final int configAspect = convertAspectStringToAspectMode("16:9");
        if (configAspect > 0 && configAspect <= 3) {
            final int displayAspectMode = mCurrentCache.getDisplayAspectMode();
            final float displayAspect = mCurrentCache.getDisplayAspect();
            // A cached mode equal to the config, or any cached mode 1, 2 or 3, is reused with its
            // cached aspect value; a cached mode 0 or another value falls through to the
            // configured mode.
            if (configAspect == displayAspectMode) {
                setDisplayAspectMode(displayAspectMode, displayAspect);
            } else if (displayAspectMode == 1 || displayAspectMode == 2  || displayAspectMode == 3) {
                setDisplayAspectMode(displayAspectMode,displayAspect);
            } else {
                setDisplayAspectMode(configAspect);
            }

        } else {
            setDisplayAspectMode(2);
        }
    }

    private void initLog() {
        mDisplayLogInfo.mDeviceId = mDeviceInfo.getDeviceEseeId();
        // The live period starts at launch; recordLogStartPlaybackTime and
        // recordLogStopPlaybackTime then alternate between live and playback time.
        mDisplayLogInfo.mLiveStartTime = System.currentTimeMillis();
        mDisplayLogInfo.mNetType = NetworkUtil.getNetWorkType(this);
        mDisplayLogInfo.mDataTrafficInit = NetworkUtil.getDataTrafficValue(this);
    }

    private void recordLogStartPlaybackTime() {
        // Closes the running live period and adds it to the total before the playback period
        // starts, so the two totals never overlap.
        mDisplayLogInfo.mLiveEndTime = System.currentTimeMillis();
        mDisplayLogInfo.addLiveTime();
        mDisplayLogInfo.mPlaybackStartTime = System.currentTimeMillis();
    }

    private void recordLogStopPlaybackTime() {
        // The reverse of recordLogStartPlaybackTime: playback time is added and a new live period
        // starts.
        mDisplayLogInfo.mPlaybackEndTime = System.currentTimeMillis();
        mDisplayLogInfo.addPlaybackTime();
        mDisplayLogInfo.mLiveStartTime = System.currentTimeMillis();
    }

    protected final void recordLogConnectStartTime() {
        // Only the first call is kept, so later reconnects do not move the connect start time.
        if (mDisplayLogInfo.mConnectStartTime == 0) {
            mDisplayLogInfo.mConnectStartTime = System.currentTimeMillis();
        }
    }

    protected final void recordLogConnectEndTime() {
        // An end time is stored only after a start time exists, and only once.
        if (mDisplayLogInfo.mConnectStartTime != 0 && mDisplayLogInfo.mConnectEndTime == 0) {
            mDisplayLogInfo.mConnectEndTime = System.currentTimeMillis();
        }
    }

    protected final void recordLogFirstFrameStartTime() {
        if (mDisplayLogInfo.mFirstFrameStartTime == 0) {
            mDisplayLogInfo.mFirstFrameStartTime = System.currentTimeMillis();
        }
    }

    protected void recordLogFirstFrameEndTime() {
        if (mDisplayLogInfo.mFirstFrameStartTime != 0 && mDisplayLogInfo.mFirstFrameEndTime == 0) {
            mDisplayLogInfo.mFirstFrameEndTime = System.currentTimeMillis();
        }
    }

    protected void recordLogScreenShotTimes() {
        mDisplayLogInfo.mScreenShotNums++;
    }

    protected void recordLogRecordTimes() {
        mDisplayLogInfo.mRecordNums++;
    }

    protected void recordLogTalkTimes() {
        mDisplayLogInfo.mTalkNums++;
    }

    private void recordLogSoundState() {
        // Stores 1 when audio is open and 0 when it is closed; switchSound calls this after every
        // successful toggle.
        mDisplayLogInfo.mSoundOnState = mJAGlDisplay.isOpenAudio ? 1 : 0;
    }

    private void recordLogScreenSplitMode() {
        mDisplayLogInfo.mScreenSplit = mJAGlDisplay.getCurrentSplitMode();
    }

    private void recordLogPTZControlTimes() {
        mDisplayLogInfo.mPTZCtrlNums++;
    }

    protected final void recordLogLightControlTimes() {
        mDisplayLogInfo.mLightCtrlNums++;
    }

    protected final void recordLogInstallMode(final int installMode) {
        mDisplayLogInfo.mInstallMode = installMode;
    }

    @Override
    public final void onBackPressed() {
        // The hardware back key reaches handleExit as neither a click nor an automatic exit, which
        // enables the return-to-live-view branch.
        handleExit(false, false);
    }

    public final void onBackClicked(View view) {
        handleExit(true, false);
    }

    /**
     * Leaves the screen in stages. A user exit may instead close a loading view, leave landscape,
     * go back to live view, or refuse while recording. An automatic exit stops every recording
     * instead. Thumbnails are then requested, the render is destroyed and finish runs after a
     * short delay.
     */
    protected void handleExit(boolean isClick, boolean isAuto) {
        boolean isSaveThumb = false;
        if (!isAuto) {
            // An open loading view absorbs the first back action; the screen stays.
            if (isLoadingShowing()) {
                dismissLoadingView();
                return;
            }

            // In landscape, back first closes the preset panel, otherwise leaves pad full screen
            // or requests portrait, which arrives as onConfigurationChanged and rebuilds the
            // portrait layout.
            if (isLandscapeOrFullDisplay()) {
                if (mPTZPresetPanel.isVisible()) {
                    mPTZPresetPanel.goneOnUI();
                } else {
                    // if pad full screen
                    if (mIsPadFullScreen) {
                        change2PortUI();
                        mIsPadFullScreen = !mIsPadFullScreen;
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                return;
            }
            // Only the back key, and only when playback was entered from live view, switches back
            // to live view; launches straight into playback exit normally.
            if (!isClick && mIsOnPlayback && mDeviceInfo.getFromType() != DeviceInfo.FromType.DeviceListPlayback &&
                    mDeviceInfo.getFromType() != DeviceInfo.FromType.AlertMessageList) {
                switchPlayMode(false);
                return;
            }

            // A recording channel blocks a user exit; handleRecording has already shown which
            // channel to stop.
            if (!handleRecording()) {
                return;
            }
        } else {
            // An automatic exit, from onPowerChanged, stops every recording channel instead of
            // asking.
            stopAllChannelRecord();
        }

        // With the display already destroyed, nothing further runs, and finish is not scheduled
        // here.
        if (mJAGlDisplay.isDestroy()) {
            return;
        }

        if (!isAuto) {
            // A flag set to true marks a camera whose thumbnail is still owed; single-camera views
            // set it in onConnectChanged.
            for (int i = 0; i < mCameraList.size(); i++) {
                final CameraInfo cameraInfo = mCameraList.get(i);
                if (cameraInfo.isThumbSaved()) {
                    // Only the one camera of a single view, or cameras currently visible on the
                    // display, are captured.
                    if (mCameraList.size() <= 1 || mJAGlDisplay.getVideoVISIBLE(i)) {
                        isSaveThumb = true;
                        // The flag is cleared first because captureThumb returns at once while it
                        // is set; captureThumb then sets it again.
                        cameraInfo.setThumbSaved(false);
                        captureThumb(cameraInfo);
                    }
                }
            }
        }

        mIsGoingToFinish = true;

        final Intent intent = getIntent();
        // Returns the device connect key to the caller under intent_device_id with RESULT_OK.
        intent.putExtra("intent_device_id", mDeviceInfo.getDeviceConnectKey());
        setResult(Activity.RESULT_OK, intent);

        // When thumbnails were requested, the render is destroyed only after 300 ms and finish
        // follows 200 ms later; otherwise the render is destroyed now and finish follows after 200
        // ms.
        if (isSaveThumb) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mJAGlDisplay.getRender().destroy();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                }
            }, 300);
        } else {
            mJAGlDisplay.getRender().destroy();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }

    protected boolean handleRecording() {
        final int recordingChannel = getRecordingChannel();
        if (recordingChannel != -1) {
            // Channel numbers in the toast are one-based: a recording at index 1 is reported as
            // channel 2.
            showToast(getSourceString(SrcStringManager.SRC_channel) + (recordingChannel + 1) + getSourceString(SrcStringManager.SRC_preview_video_stop));
            return false;
        }
        return true;
    }

    private void stopAllChannelRecord() {
        final int recordingChannel = getRecordingChannel();
        // Stops the first recording channel and calls itself again, so each call finds the next
        // channel still recording; it ends once getRecordingChannel returns -1.
        if (recordingChannel != -1) {
            recordScreen(mCameraList.get(recordingChannel), true);
            stopAllChannelRecord();
        }
    }

    /**
     * Index of the first recording channel, or -1 if none is recording
     */
    protected int getRecordingChannel() {
        for (int i = 0; i < mCameraList.size(); i++) {
            if (mCameraList.get(i).isRecording()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Judge current is landscape
     */
    protected final boolean isLandscapeOrFullDisplay() {
        // Only the configuration orientation counts; pad full screen through mIsPadFullScreen does
        // not make this true.
        final int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only portrait and landscape trigger a rebuild; other orientation values leave the layout
        // unchanged.
        if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            change2PortUI();
        } else if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            change2LangUI();
        }
    }

    /**
     * Builds the landscape layout: full screen with hidden navigation, display area filling the
     * window, landscape control strip, and moving any open PTZ, talk, speed or preset UI to its
     * landscape form. It ends by restarting the auto-hide countdown and reopening the seek popup.
     */
    protected void change2LangUI() {
        //-------------------Part 1: Judge date dialog------------------
        if (mDatePickerDialog != null && mDatePickerDialog.isVisible()) {
            // A visible date picker is dismissed and then shown again after the window flags
            // change, so it is rebuilt for the new orientation.
            mDatePickerDialog.dismiss();
            mIsDateDialogShow = true;
        }

        //------------------Part 2: Handler display------------------
        // Hide status bar
        Log.d(TAG, "change2LangUI: ");
        // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the content extend
        // under the system bars.
        final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (mIsDateDialogShow) {
            showDatePickerDialog();
            mIsDateDialogShow = false;
        }

        // Hide navigation bar
        final View view = this.getWindow().getDecorView();
        // Hides the navigation bar now, and the listener below reapplies immersive full-screen
        // flags every time the system bars reappear.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        });

        // Margins are cleared and the display area fills the whole window in landscape.
        final FrameLayout.LayoutParams displayAreaLP = (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        displayAreaLP.setMargins(0, 0, 0, 0);
        displayAreaLP.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mDisplayAreaFl.setLayoutParams(displayAreaLP);
        // Floating controls are shown on entering landscape, and the countdown restarted below
        // hides them again.
        togglePlayViewVisibility(true);

        mTitleBgFl.setBackgroundResource(R.drawable.main_shape_display_float__title_bg);
        setBaseTitle("");
        mCommonTitleBackIv.setImageResource(R.mipmap.icon_add_arrow_left);

        // Part 3: Handler osd part
        mDisplayFunctionControlLl.setVisibility(View.GONE);
        // The portrait control column is replaced by the landscape strip container.
        mDisplayFunctionControlLandFl.setVisibility(View.VISIBLE);

        // The full-screen button is hidden in landscape; back and rotation return to portrait
        // instead.
        mDisplayFloatFullScreenIv.setVisibility(View.GONE);
        mDisplayFloatNetworkLl.setPaddingRelative(0, 0, getResources()
                .getDimensionPixelSize(R.dimen.common_utils_default_padding_8), 0);
        mDisplayFloatNetworkLl.setBackground(null);
        mDisplayFloatNetworkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(this, 11));

        // The refresh is posted so it runs after the visibility changes above have been processed.
        mDisplayFunctionControlLandMainRv.post(new Runnable() {
            @Override
            public void run() {
                mLandFunctionAdapter.notifyDataSetChanged();
            }
        });
        mDisplayFunctionPlaybackSeekerIv.setImageResource(R.mipmap.icon_zoom_land);
        // The pending auto-hide is cancelled here and started again near the end of this method,
        // so the countdown begins from the finished landscape layout.
        mTimeoutManager.cancelTask(2);

        if (mIsOnPlayback) {
            // playback ui
            mDisplayFunctionControlLandMainRv.setVisibility(View.GONE);
            // Playback in landscape shows the playback strip and the enlarged time bar instead of
            // the live strip.
            mDisplayFunctionControlLandPlaybackRv.setVisibility(View.VISIBLE);

            changeTimeBarUI(true);
            mPlaybackPanel.setVisibility(View.VISIBLE, true);
        } else {
            // Live view enlarges the cruise icon to 60 dp and moves the preset panel to a 262 dp
            // column on the end side.
            final int size = DisplayUtil.dip2px(this, 60);
            mCruiseViewHelper.resize(size, size);

            // dock the PTZ preset panel at the end side
            final FrameLayout.LayoutParams playbackPTZPanelLP = (FrameLayout.LayoutParams) mDisplayFunctionPtzPresetFl.getLayoutParams();
            playbackPTZPanelLP.width = DisplayUtil.dip2px(this, 262);
            playbackPTZPanelLP.height = FrameLayout.LayoutParams.MATCH_PARENT;
            playbackPTZPanelLP.gravity = Gravity.END;
            mDisplayFunctionPtzPresetFl.setLayoutParams(playbackPTZPanelLP);
            final Resources resources = getResources();
            mDisplayFunctionPtzPresetFl.setBackgroundColor(resources.getColor(R.color.common_utils_black_80_transparent));

            // The landscape sensor draws no background of its own, only its front image and round
            // icon.
            mDisplayFunctionPTZControlLandSensorV.setBackground(new ColorDrawable(0x00000000));
            mDisplayFunctionPTZControlLandSensorV.setBackgroundFront(R.mipmap.hp_yuntai_col_icon);
            mDisplayFunctionPTZControlLandSensorV.setRoundIcon(R.mipmap.presetposition_side_icon_white);

            // reset ptz preset to landscape
            if (mPTZPanel.isVisible()) {
                // The portrait PTZ panel is closed and replaced by the landscape PTZ list and
                // sensor; preset visibility is read before closePTZUI hides it and restored
                // afterwards.
                mMinorFunctionPanel.showOnUI();
                mMainFunctionPanel.showOnUI();
                final boolean isVisible = mPTZPresetPanel.isVisible();
                closePTZUI();
                if (isVisible) {
                    mPTZPresetPanel.show();
                }
                // An open portrait speed dialog is replaced by the landscape speed window anchored
                // to the display.
                if (mPTZSpeedDialog != null && mPTZSpeedDialog.isShowing()) {
                    mPTZPresetPanel.gone();
                    mPTZSpeedDialog.dismiss();
                    showPTZSpeedControlWindow(mJAGlDisplay);

                    initStatusBar();
                }

                mIsLandPTZShow = true;
                mDisplayFunctionPTZControlLandSensorV.setVisibility(View.VISIBLE);
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mPTZFunctionLandList);
            }

            if (mTalkPanel.isVisible()) {
                // talking
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mTalkFunctionLandList);
                // A call shown in the portrait talk panel moves to the landscape talk list.
                mMinorFunctionPanel.showOnUI();
                mTalkPanel.goneOnUI();
            }
        }

        // Part 4: Default show land mode
        final FrameLayout.LayoutParams displayFunctionControlLL = (FrameLayout.LayoutParams) mDisplayFunctionPlaybackFl.getLayoutParams();
        // Uses the measured media height, or 120 dp before any measurement; the change is made on
        // the params object already attached to the view.
        if (mDefaultPresetHeight > 0) {
            displayFunctionControlLL.height = mDefaultPresetHeight;
        } else {
            displayFunctionControlLL.height = DisplayUtil.dip2px(this, 120);
        }
        displayFunctionControlLL.setMargins(0, 0, 0, 0);

        // Screenshot notify
        mScreenshotNotifyView.setVisibility(View.GONE);
        // Restarts the 5 second auto-hide countdown cancelled earlier.
        mTimeoutManager.doTask(2);
        //PTZ preset fragment set landscape mode
        if (mPTZPresetFragment != null) {
            // The preset fragment, if it exists, switches to its landscape layout and dark
            // styling.
            mPTZPresetFragment.changeLand();
            mPTZPresetFragment.enableDarkMode(true);
        }
        //Aspect dialog hidden
        if(mAspectDialog != null && mAspectDialog.isShowing()){
            // The aspect dialog is closed on entering landscape.
            mAspectDialog.dismiss();
        }

        // An open time-line seek popup is reopened for the new layout.
        updateTimeLineSeeker();
    }

    /**
     * Rebuilds the portrait layout. Window flags and title are restored, and the display area sits
     * below the title bar at its computed height. Any landscape PTZ, speed, talk or playback UI is
     * moved back to the portrait panels.
     */
    protected void change2PortUI() {
        if(mDatePickerDialog != null && mDatePickerDialog.isVisible()) {
            mDatePickerDialog.dismiss();
            mIsDateDialogShow = true;
        }
        Log.d(TAG, "change2PortUI: ");
        // Removing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS brings back the status bar and normal
        // window insets.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if(mIsDateDialogShow) {
            showDatePickerDialog();
            mIsDateDialogShow = false;
        }

        final View decorView = getWindow().getDecorView();
        int systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(systemUiVisibility);
        // Each change of system UI visibility reapplies the visible flags, the status bar styling
        // and the white title bar.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                initStatusBar();
                mTitleBgFl.setVisibility(View.VISIBLE);
                mTitleBgFl.setBackgroundColor(Color.WHITE);
                setBaseTitle(mDeviceInfo.getDeviceName());
                mCommonTitleBackIv.setImageResource(R.mipmap.arrow_left);
            }

        });

        // The display area sits below the title bar, at its computed height or the default
        // dimension before one is known.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height), 0, 0);
        params.height = mDefaultDisplayAreaHeight == 0 ?
                getResources().getDimensionPixelSize(R.dimen.main_display_area_default_height) : mDefaultDisplayAreaHeight;
        mDisplayAreaFl.setLayoutParams(params);

        togglePlayViewVisibility(true);

        initStatusBar();
        mTitleBgFl.setVisibility(View.VISIBLE);
        mTitleBgFl.setBackgroundColor(Color.WHITE);
        setBaseTitle(mDeviceInfo.getDeviceName());
        mCommonTitleBackIv.setImageResource(R.mipmap.arrow_left);

        mDisplayFunctionControlLandFl.setVisibility(View.GONE);
        mDisplayFunctionControlLl.setVisibility(View.VISIBLE);
        // The control column is pushed below the title and display area, so it starts right under
        // the video.
        if(mDefaultDisplayAreaHeight != 0)
            mDisplayFunctionControlLl.setPadding(0,
                    getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height) + mDefaultDisplayAreaHeight,
                    0, 0);
        mDisplayFloatFullScreenIv.setVisibility(View.VISIBLE);
        if (mLayoutDirection == View.LAYOUT_DIRECTION_RTL) {
            mDisplayFloatNetworkLl.setBackgroundResource(R.drawable.main_shape_display_float_network_bg_rtl);
        } else {
            mDisplayFloatNetworkLl.setBackgroundResource(R.drawable.main_shape_display_float_network_bg);
        }
        mDisplayFloatNetworkLl.setPaddingRelative(0, 0, 0, 0);
        mDisplayFloatNetworkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(this, 9));
        mDisplayFunctionPlaybackSeekerIv.setImageResource(R.mipmap.icon_zoom);

        // Once the media height is known, the preset panel goes back to full width at the bottom
        // and the playback panel sits one panel-height above it.
        if (mDefaultPresetHeight > 0) {
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mDisplayFunctionPtzPresetFl.getLayoutParams();
            params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params2.height = mDefaultPresetHeight;
            params2.gravity = Gravity.BOTTOM;
            mDisplayFunctionPtzPresetFl.setLayoutParams(params2);
            mDisplayFunctionPtzPresetFl.setBackgroundColor(getResources().getColor(R.color.src_white));
            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) mDisplayFunctionPlaybackFl.getLayoutParams();
            params3.height = mDefaultPresetHeight;
            params3.setMargins(0,0,0, mDefaultPresetHeight);
        }

        // In playback, the portrait playback panel and time bar styling come back.
        if (mIsOnPlayback) {
            mDisplayFunctionControlLandMainRv.setVisibility(View.VISIBLE);
            mDisplayFunctionControlLandPlaybackRv.setVisibility(View.GONE);
            mPlaybackPanel.show();
            changeTimeBarUI(false);
        } else {
            // In live view the cruise icon returns to 29 dp.
            int size = DisplayUtil.dip2px(this, 29);
            mCruiseViewHelper.resize(size, size);
            // Landscape PTZ control becomes the portrait PTZ panel. After the minor panel is gone,
            // the preset or adjust sub-panel is reopened and the indicator is aligned under its
            // button.
            if(mIsLandPTZShow) {
                mIsLandPTZShow = false;
                mDisplayFunctionPTZControlLandSensorV.setVisibility(View.GONE);
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mMainFunctionRealTimeLandList);
                mMinorFunctionPanel.goneOnUIAndPost(() -> {
                    if(mPTZPresetPanel.isVisible()) {
                        mPTZIndicatorPanel.showOnUIAndPost(() -> {
                            int ptzWidth = mPTZPanel.getWidth(), indicatorWidth = mPTZIndicatorPanel.getWidth();
                            // The indicator is centred under the first third of the PTZ panel:
                            // width 900 and indicator 60 give 900/3/2 - 30 = 120.
                            int topMarginLeft = (int) (ptzWidth / 3f / 2f - indicatorWidth / 2f);
                            mPTZIndicatorPanel.changeViewMargins(topMarginLeft, 0, 0, 0);
                        });
                        mMainFunctionPanel.hide();
                        mFunctionViewHelper.setPressStatus(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_PRESET, true, false);
                    }
                    else if(mAdjustPanelShow) {
                        mMainFunctionPanel.gone();
                        mPTZAdjustPanel.show();
                        mPTZIndicatorPanel.showOnUIAndPost(() -> {
                            int ptzWidth = mPTZPanel.getWidth(), indicatorWidth = mPTZIndicatorPanel.getWidth();
                            // The indicator is centred under the third third: 900/3*2.5 - 30 =
                            // 720.
                            int topMarginLeft = (int) (ptzWidth / 3f * 2.5f - indicatorWidth / 2f);
                            mPTZIndicatorPanel.changeViewMargins(topMarginLeft, 0, 0, 0);
                        });
                        closePTZPresetUI();
                        mFunctionViewHelper.setPressStatus(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST, true, false);
                    }
                    else
                        mMainFunctionPanel.show();
                    // An open landscape speed window is replaced by the portrait speed dialog.
                    if(mPTZSpeedWindow != null && mPTZSpeedWindow.isShowing()) {
                        mPTZSpeedWindow.dismiss();
                        showPTZSpeedControlDialog();
                        initStatusBar();
                    }
                    mMinorFunctionPanel.gone();
                    mUsualFunctionPanel.gone();
                    mPTZPanel.showOnUI();
                });
                // The landscape adjust popup has no portrait form, so it is closed.
                if(mPTZAdjustWindow != null && mPTZAdjustWindow.isShowing()) {
                    mPTZAdjustWindow.dismiss();
                }
            } else {
                mUsualFunctionPanel.show();
            }
            // A call still running gets the portrait talk panel back in place of the minor
            // functions.
            if (mJAGlDisplay.isCalling()) {
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mMainFunctionRealTimeLandList);
                mMinorFunctionPanel.goneOnUIAndPost(() -> {
                    mMinorFunctionPanel.goneOnUI();
                    mTalkPanel.showOnUI();

                });
            }
        }

        mScreenshotNotifyView.setVisibility(View.GONE);
        mTimeoutManager.doTask(2);
        if (mPTZPresetFragment != null) {
            mPTZPresetFragment.changePort();
            mPTZPresetFragment.enableDarkMode(false);
        }
        // The landscape definition popup is closed on return to portrait.
        if(mDefinitionWindow != null && mDefinitionWindow.isShowing()) {
            mDefinitionWindow.dismiss();
        }
        updateTimeLineSeeker();
        // With no portrait height computed yet, the display area is sized from the display's
        // current aspect.
        if(mDefaultDisplayAreaHeight == 0) {
            handleLayoutRelativeView(mJAGlDisplay.getViewAspect());
        }
    }

    private void updateTimeLineSeeker() {
        if(mTimeLineWindow != null && mTimeLineWindow.isShowing()) {
            mTimeLineWindow.dismiss();
            // Reopening is posted to the time bar so it happens after the dismissal; the popup's
            // progress is 100 minus the bar's progress.
            mDisplayFunctionPlaybackTimeBarV.post(new Runnable() {
                @Override
                public void run() {
                    if(!mTimeLineWindow.isShowing())
                        showTimeLineSeekWindow(mDisplayFunctionPlaybackSeekerIv, 100 - mDisplayFunctionPlaybackTimeBarV.getProgress());
                }
            });

        }
    }

    protected void onCruiseClicked() {
        // Here the click only restarts the auto-hide countdown in landscape; the method is
        // protected and not final.
        if(isLandscapeOrFullDisplay())
            mTimeoutManager.doTask(2);
    }

    protected final void onFullScreenClicked() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    void onPlayErrorHelp() {
        JA_PlayErrorHelpDialog dialog = new JA_PlayErrorHelpDialog(this);
        dialog.show();
    }

    void onPreviousDayClicked(View view) {
        // Moves the time bar back exactly 86,400,000 ms and searches that day; the next-day button
        // below moves forward by the same amount.
        playRecordOffset(-DAY_TIME);
    }

    void onNextDayClicked(View view) {
        playRecordOffset(DAY_TIME);
    }

    void onDateClicked(View view) {
        showDatePickerDialog();
    }

    protected final void onTimebarSeekerClicked(final View view) {
        // The popup's scale runs the opposite way to the bar's: a bar progress of 30 opens the
        // popup at 70.
        showTimeLineSeekWindow(view, 100 - mDisplayFunctionPlaybackTimeBarV.getProgress());
    }

    protected final void onPlayClicked(View view) {
        // Without a record block to the right of the cursor there is nothing to play, so the
        // button stays and a toast explains.
        if (!mDisplayFunctionPlaybackTimeBarV.isHasRightBlock()) {
            view.setVisibility(View.VISIBLE);
            showToast(SrcStringManager.SRC_preview_playback_no_video);
        } else {
            view.setVisibility(View.GONE);
            // The bar time is in milliseconds and playback takes seconds; a cursor before the
            // day's first segment is moved to it, for example 3600 becomes 5400 when minStartTime
            // is 5400.
            int startTime = (int) (mDisplayFunctionPlaybackTimeBarV.getCurrentTime() / 1000);
            if(mRecordCollection.minStartTime > startTime)
                startTime = mRecordCollection.minStartTime;
            startPlayback(startTime);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the time bar or landscape sensor pauses the auto-hide countdown and
        // restarts it on release; returning false lets the view still handle the touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTimeoutManager.cancelTask(2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTimeoutManager.doTask(2);
                break;
        }
        return false;
    }

    protected void onScreenshotClick() {
        mScreenshotNotifyView.setVisibility(View.GONE);
        // A negative index means no channel is recording; otherwise a toast is shown.
        if(getRecordingChannel() >= 0)
            Toast.makeText(JA_CommonDisplayActivityV2.this,
                    getSourceString(SrcStringManager.SRC_play_screenRecording),
                    Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onFunctionViewTouch(View view, FunctionViewInfo mainExtra, int position, MotionEvent event){
        // Press-to-talk keys are handled on touch rather than click: down starts talking and shows
        // the animation, up or cancel stops it; true consumes the event, and other keys return
        // false for normal click handling.
        if(JA_DisplayFunctionViewHelper.FUNCTION_PRESS_2_TALK == mainExtra.getKey() || JA_DisplayFunctionViewHelper.FUNCTION_PRESS_2_TALK_LAND == mainExtra.getKey()) {
            Log.d("onFunctionViewTouch", "Action：" + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mJAGlDisplay.startTalking(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(),mCurrentCamera.getRenderIndex());
                    if(mTalkDialog == null) mTalkDialog = new JA_TalkAnimationDialog(this);
                    mHandler.postDelayed(mTickRunnable, 5000 );
                    mTalkDialog.show();
                    // In landscape the controls must not auto-hide while the button is held, so
                    // the countdown pauses until release.
                    if (JA_DisplayFunctionViewHelper.isLandscapeFunction(mainExtra.getKey()))
                        mTimeoutManager.cancelTask(2);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mJAGlDisplay.stopTalking(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(),mCurrentCamera.getRenderIndex());
                    mTalkDialog.dismiss();
                    if (JA_DisplayFunctionViewHelper.isLandscapeFunction(mainExtra.getKey()))
                        mTimeoutManager.doTask(2);
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onFunctionViewClicked(View clickedView, FunctionViewInfo viewInfo, int position) {
        // The return value tells the adapter whether the click was taken; it is false when
        // switchDefinition or updateRecordUI set the press state themselves, when a popup handles
        // the choice, or when a sound toggle changed nothing.
        Log.d(TAG, "onFunctionViewClicked() called with: viewInfo = [" + viewInfo.getKey() + "], position = [" + position + "]");

        boolean retVal = true;

        switch (viewInfo.getKey()) {
            case JA_DisplayFunctionViewHelper.FUNCTION_ASPECT:
                showAspectDialog();
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION:
                switchDefinition();
                retVal = false;
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION_LAND:
                showDefinitionWindow(clickedView);
                retVal = false;
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST:
                // 云台调节面板显示/隐藏
                mPTZPanel.holdOnHeight();
                // A pressed adjust button means the panel is open, so this click closes it and
                // brings back the media row; otherwise the adjust panel opens, the indicator moves
                // under it and the preset panel closes.
                if (viewInfo.isPressed()) {
                    mPTZAdjustPanel.goneOnUI();
                    mPTZIndicatorPanel.goneOnUI();
                    mMainFunctionPanel.showOnUI();
                    mAdjustPanelShow = false;
                } else {
                    mPTZAdjustPanel.showOnUI();
                    mPTZIndicatorPanel.showOnUIAndPost(new Runnable() {
                        @Override
                        public void run() {
                            // The indicator goes under the third third of the PTZ row: 900 px wide
                            // with a 60 px indicator gives a margin of 720.
                            int marginLeft = (int) (mPTZPanel.getWidth() / 3.0f * 2.5f - mPTZIndicatorPanel.getWidth() / 2.0f);
                            mPTZIndicatorPanel.changeViewMargins(marginLeft, 0, 0, 0);
                        }
                    });
                    mMainFunctionPanel.goneOnUI();
                    closePTZPresetUI();
                    mAdjustPanelShow = true;
                }
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_FOCUS_LAND:
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_ZOOM_LAND:
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_SCALE_LAND:
                // Landscape focus, zoom and scale open the adjust popup above the button, hiding
                // the preset panel so they don't overlap.
                if (mPTZPresetPanel.isVisible()) {
                    mPTZPresetPanel.hideOnUI();
                }
                showPTZAdjustWindow(viewInfo.getKey(), clickedView);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PLAYBACK:
                switchPlayMode(true);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_REALTIME:
                switchPlayMode(false);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_CALL:
            case JA_DisplayFunctionViewHelper.FUNCTION_CALL_LAND:
                callDevice(viewInfo);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ:
                // 打开云台面板
                hangupCall(true);
                // Opening PTZ hangs up any call first, hides the usual and minor rows, and fills
                // the PTZ panel after it is shown so the widths used for the indicator are
                // measured.
                mMinorFunctionPanel.goneOnUI();
                mUsualFunctionPanel.goneOnUI();
                mMainFunctionPanel.showOnUI();
                mPTZPanel.showOnUIAndPost(new Runnable() {
                    @Override
                    public void run() {
                        mAdjustPanelShow = true;
                        mPTZAdjustPanel.showOnUI();
                        mPTZIndicatorPanel.showOnUIAndPost(new Runnable() {
                            @Override
                            public void run() {
                                int marginLeft = (int) (mPTZPanel.getWidth() / 3.0f * 2.5f - mPTZIndicatorPanel.getWidth() / 2.0f);
                                mPTZIndicatorPanel.changeViewMargins(marginLeft, 0, 0, 0);
                            }
                        });
                        mMainFunctionPanel.goneOnUI();
                        closePTZPresetUI();
                        mFunctionViewHelper.setPressStatus(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST, true, false);
                    }
                });
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_LAND:
                // 横屏下显示云台控制
                mIsLandPTZShow = true;
                // mIsLandPTZShow lets togglePlayViewVisibility show and hide the sensor with the
                // other floating controls.
                mDisplayFunctionPTZControlLandSensorV.setVisibility(View.VISIBLE);
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mPTZFunctionLandList);
                // The landscape PTZ list is already in place, and hangupCall(true) would switch
                // the strip back to the main list, so the call ends without UI changes.
                hangupCall(false);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_SNAPSHOT:
            case JA_DisplayFunctionViewHelper.FUNCTION_SNAPSHOT_LAND:
                captureScreen();
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_SOUND:
            case JA_DisplayFunctionViewHelper.FUNCTION_SOUND_LAND:
                // The sound button asks for the opposite of its pressed state; only a real change
                // updates the press state on both orientations.
                if (switchSound(!viewInfo.isPressed())) {
                    mFunctionViewHelper.syncPortAndLandPressStatus(viewInfo, !viewInfo.isPressed());
                } else {
                    retVal = false;
                }
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_RECORD:
            case JA_DisplayFunctionViewHelper.FUNCTION_RECORD_LAND:
                // A pressed record button means recording, and passing true stops it;
                // updateRecordUI sets the press state, so false is returned either way.
                if (recordScreen(mCurrentCamera, viewInfo.isPressed())) {
                    updateRecordUI();
                }
                retVal = false;
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_HANGUP_CALL:
            case JA_DisplayFunctionViewHelper.FUNCTION_HANGUP_CALL_LAND:
                hangupCall(true);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_RETURN:
                // 关闭云台面板
                mMinorFunctionPanel.showOnUI();
                mUsualFunctionPanel.showOnUI();
                mMainFunctionPanel.showOnUI();
                // Leaving PTZ restores all three portrait rows and closes the PTZ, preset and
                // adjust panels through closePTZUI.
                mMainFunctionPanel.autoLayout(1);
                closePTZUI();
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_RETURN_LAND:
                // 横屏下关闭云台控制
                if (mPTZPresetPanel.isVisible()) {
                    mPTZPresetPanel.hideOnUI();
                }
                mIsLandPTZShow = false;
                mDisplayFunctionPTZControlLandSensorV.setVisibility(View.GONE);
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mMainFunctionRealTimeLandList);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_PRESET:
                // 预置点面板显示/隐藏
                mPTZPanel.holdOnHeight();
                // An open preset panel is closed by this click, and break skips the fragment setup
                // below.
                if (viewInfo.isPressed()) {
                    mPTZPresetPanel.goneOnUI();
                    mPTZIndicatorPanel.goneOnUI();
                    mMainFunctionPanel.showOnUI();
                    break;
                }
                mPTZPresetPanel.showOnUI();
                mPTZIndicatorPanel.showOnUIAndPost(new Runnable() {
                    @Override
                    public void run() {
                        // The indicator is centred under the first third: 900/3/2 - 30 = 120 for a
                        // 900 px row and a 60 px indicator.
                        int marginLeft = (int) (mPTZPanel.getWidth() / 3.0f / 2.0f - mPTZIndicatorPanel.getWidth() / 2.0f);
                        mPTZIndicatorPanel.changeViewMargins(marginLeft, 0, 0, 0);
                    }
                });
                mMainFunctionPanel.hideOnUI();
                closePTZAdjustUI();
                // The fragment is created once and added under the preset tag; its image directory
                // is <cache>/preset, the same directory captureScreen4PTZPreset writes to.
                if (mPTZPresetFragment == null) {
                    mPTZPresetFragment = new JA_PTZPresetFragment();
                    mPTZPresetFragment.setParentInterface(this);
                    mPTZPresetFragment.enableDarkMode(false);
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(mCachePath)) {
                        bundle.putString("bundle_preset_image_dir", mCachePath + "/preset");
                    }
                    mPTZPresetFragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.display_function_ptz_preset_fl, mPTZPresetFragment, "tag_ptz_preset_fragment");
                    transaction.commit();
                } else {
                    mPTZPresetFragment.enableDarkMode(false);
                }
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_PRESET_LAND:
                // 横屏下显示预置点面板
                if (!mPTZPanel.isVisible()) {
                    // In landscape the preset panel opens only when the portrait PTZ panel is not
                    // visible; a fragment created here gets no arguments bundle.
                    mPTZPresetPanel.showOnUI();
                    if (mPTZPresetFragment == null) {
                        mPTZPresetFragment = new JA_PTZPresetFragment();
                        mPTZPresetFragment.setParentInterface(this);
                        mPTZPresetFragment.enableDarkMode(true);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.display_function_ptz_preset_fl, mPTZPresetFragment, "tag_ptz_preset_fragment");
                        transaction.commit();
                    } else {
                        mPTZPresetFragment.enableDarkMode(true);
                    }
                }
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_SPEED:
                showPTZSpeedControlDialog();
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_SPEED_LAND:
                showPTZSpeedControlWindow(mJAGlDisplay);
                break;
            default:
                break;
        }
        // Every landscape action restarts the auto-hide countdown, so the controls stay visible
        // for another 5 seconds after each tap.
        if (JA_DisplayFunctionViewHelper.isLandscapeFunction(viewInfo.getKey())) {
            mTimeoutManager.doTask(2);
        }

        return retVal;
    }

    @Override
    public boolean onMultiItemClicked(int actionKey, MultiItemData multiData, int position) {
        // Keys match the creators below: 88 is the aspect dialog, 111 the speed dialog, 115 the
        // speed window and 112 the definition window; only the aspect choice returns true.
        switch (actionKey) {
            case 88:
                setDisplayAspectMode(multiData.getValue());
                // The chosen mode and its aspect value are cached so initDisplayAspect reuses them
                // next time the screen opens.
                Object[] obj = getDisplayAspectMode(multiData.getValue(), mCurrentCamera.getRenderIndex());
                mCurrentCache.setDisplayAspectMode((Integer) obj[0]);
                mCurrentCache.setDisplayAspect((Float) obj[1]);
                return true;
            case 111:
            case 115:
                mCurrentCamera.setPtzSpeed(multiData.getValue());
                onPTZSpeedSet(multiData.getValue());
                break;
            case 112:
                // switchDefinition flips between streams 0 and 1, so choosing the other value
                // needs exactly one flip, and choosing the current one does nothing.
                if (multiData.getValue() != mCurrentCamera.getStream()) {
                    switchDefinition();
                }
                break;
        }
        return false;
    }

    /**
     * 云台遥感动作监听函数
     *
     * @param action 动作标识
     */
    @Override
    public void onActionChange(int action) {
        // log the ptz control times
        if (action != 15) {
            // Action 15 is not counted as a PTZ control, but every action including 15 is still
            // sent to the device.
            recordLogPTZControlTimes();
        }
        startPtzCtrl(action);
    }

    @Override
    public void onTimeBarMove(long time) {
        // true means the bar already shows this time, so only the label is updated.
        updateTimeBarTimeUI(time, true);
        // The first move of a drag stops playback on the current channel and shows the play
        // button; later moves skip this because the button is already visible.
        if (mDisplayFloatPlayIv.getVisibility() != View.VISIBLE) {
            mDisplayFloatPlayIv.setVisibility(View.VISIBLE);
            stopPlayback(false);
        }
        if (mJAGlDisplay.getRender().IsVideoLoadingShowing(mCurrentCamera.getRenderIndex())) {
            mJAGlDisplay.hideLoading(mCurrentCamera.getRenderIndex());
        }
    }

    @Override
    public void onTimeBarMoveStop() {
        // A new search starts only when the released time is outside the searched day; with
        // searchStartTime 86,400 s, any time before 86,400,000 ms or after 172,800,000 ms triggers
        // one.
        long startTime = mRecordCollection.searchStartTime * 1000l;
        long endTime = startTime + DAY_TIME;
        long time = mDisplayFunctionPlaybackTimeBarV.getCurrentTime();
        if (time > 0 && (time > endTime || time < startTime)) {
            Log.d(TAG, "onTimeBarMoveStop # start search-->");
            searchRecordTimes(time);
        }
    }

    @Override
    public final void onTimeBarScale(int scale, boolean scroll) {
        if (mTimeLineWindow != null && scroll) {
            // Keeps the popup in step with the bar while it is scrolled, using the inverted 100 -
            // scale mapping.
            mTimeLineWindow.setProgress(100 - scale);
        }
    }

    @Override
    public final void onTimeLineSeekProgress(int seek) {
        mDisplayFunctionPlaybackTimeBarV.setProgress(100 - seek);
    }

    @Override
    protected void onPlaybackFrameResult(int time, int value) {
        super.onPlaybackFrameResult(time, value);
        // Frames within 20 seconds of the day's last segment end keep restarting task 4, so
        // playback is treated as finished 10 seconds after such frames stop arriving; maxEndTime
        // 5000 arms it from frame time 4980.
        if (time + offsetTimeWithNoDaylightSavingTime(mCurrentCamera.getTimezone()) / 1000 >= mRecordCollection.maxEndTime - 20) {
            mTimeoutManager.cancelTask(4);
            mTimeoutManager.doTask(4);
        } else {
            mTimeoutManager.cancelTask(4);
            // Any earlier frame cancels the timer and, once, re-enables the controls that
            // enablePlaybackDone(true) disabled.
            if (!mFunctionViewHelper.isSetEnable()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enablePlaybackDone(false);
                    }
                });
            }
        }
    }

    /**
     * @param index Timeout index, refer {@link TimeoutManager}.
     */
    @Override
    public void onTimeout(int index) {
        // Cases match the task ids set up in initData; tasks 2 to 4 post their work with
        // runOnUiThread since they touch views.
        switch (index) {
            case 0:
                // 截图超时
                if (mCaptureRequest != null && mCaptureRequest.type == 0) {
                    // Only type 0 requests, made through captureImageByIndex, are cancelled on the
                    // display; the request is dropped and a failure toast shown in every case.
                    mJAGlDisplay.cancelCaptureByIndex(mCurrentCamera.getConnectKey(), mCaptureRequest.code, mCurrentCamera.getRenderIndex());
                }
                mCaptureRequest = null;
                dismissLoadingView();
                showToast(SrcStringManager.SRC_play_screenshot_fail);
                break;
            case 1:
                // 预置点截图超时
                if (mCapturePresetRequest != null && mCapturePresetRequest.type == 0) {
                    mJAGlDisplay.cancelCaptureByIndex(mCurrentCamera.getConnectKey(), mCapturePresetRequest.code, mCurrentCamera.getRenderIndex());
                }
                mCapturePresetRequest = null;
                dismissLoadingView();
                showToast(SrcStringManager.SRC_preset_current_location_fail);
                break;
            case 2:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        togglePlayViewVisibility(false);
                    }
                });
                break;
            case 3:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Flipping the dot on each 600 ms tick makes it blink while a recording
                        // runs.
                        mDisplayFloatRecordStatusV.setVisibility(mDisplayFloatRecordStatusV.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    }
                });
                break;
            case 4:
                // 回放结束
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At the end of playback every channel stops, the controls are disabled,
                        // any recording of the current camera is stopped, and a toast is shown.
                        stopPlayback(true);
                        enablePlaybackDone(true);
                        if (mCurrentCamera.isRecording()) {
                            recordScreen(mCurrentCamera, true);
                            updateRecordUI();
                        }
                        Toast.makeText(JA_CommonDisplayActivityV2.this, SrcStringManager.SRC_cloud_video_play_over, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "mPlaybackEndRunnable playback is done");
                    }
                });
                break;
        }
    }

    /**
     * 是否启用按钮集合项
     *
     * @param enablePlaybackDone 回放是否结束，结束时禁用按钮
     */
    private void enablePlaybackDone(boolean enablePlaybackDone) {
        // 禁用按钮集合
        if (enablePlaybackDone) {
            // 禁用所有功能按钮，播放功能按钮单独处理
            mFunctionViewHelper.setEnableStatus(false);
            mFunctionViewHelper.setEnableStatus(mUsualFunctionPlaybackPortList);
            // When playback ends the play button is shown so the user can restart, and cruise and
            // full-screen are dimmed.
            mDisplayFloatPlayIv.setVisibility(View.VISIBLE);
            mDisplayFloatCruiseIv.setEnabled(false);
            mDisplayFloatCruiseIv.setAlpha(0.3f);
            mDisplayFloatFullScreenIv.setEnabled(false);
            mDisplayFloatFullScreenIv.setAlpha(0.3f);
        } else {
            mFunctionViewHelper.setEnableStatus(true);
            mDisplayFloatPlayIv.setVisibility(View.GONE);
            mDisplayFloatCruiseIv.setEnabled(true);
            mDisplayFloatCruiseIv.setAlpha(1.0f);
            mDisplayFloatFullScreenIv.setEnabled(true);
            mDisplayFloatFullScreenIv.setAlpha(1.0f);
        }
    }

    /**
     * Runs the setup once on the first surface callback: optional preview, border and page count,
     * connection start, connect contexts for the render, then opening the returned channel; later
     * callbacks do nothing.
     */
    @Override
    public void onGLDisplayCreateCallBack(GL10 gl10, long width, int height, int aspectRatio) {
        // 只在第一次回调时初始化
        if (!mIsGLDisplayCreated) {
            mIsGLDisplayCreated = true;
            // add preview if need
            loadPreview();
            // open display window
            setupGLDisplay();
            // init the camera
            int currentConnectIndex = startConnectDevice();

            // set the connect context to variable
            mJAGlDisplay.getRender().setConnectCtxs(getAllConnectCtx(mCameraList));

            // start to open current camera
            startOpenChannel(currentConnectIndex);
        }
    }

    /**
     * Remove preview if need.
     */
    private void removePreview() {
        // 停止预览
        mJAGlDisplay.getRender().CloseFilePlay(true);
    }

    /**
     * Set window params, such as border color, divide pages.
     */
    protected void setupGLDisplay() {
        mJAGlDisplay.setBorderColor(0xFFFFC617);
        // One page per camera, and the display's current split mode is read as the user's split.
        mJAGlDisplay.setPageCount(mCameraList.size());
        // 保存当前的分屏模式
        mSplitByUser = mJAGlDisplay.GetSplitMode();
    }


    /**
     * Vibrator for 50ms.
     */
    private void startVibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 50 ms when a vibrator service exists.
            vibrator.vibrate(50);
        }
    }

    /**
     * Change window render aspect, if the aspect mode value is not changed, it just change view height.
     * <p>
     * 更改预览窗口参考基准比例显示
     *
     * @param aspectMode    预览窗口参考基准比例值：0 为 1:1，1 为 4:3，2 为 16:9，3 为视频原始比例
     * @param defaultAspect 无法计算比例时使用的比例
     */
    protected final void setDisplayAspectMode(int aspectMode, float... defaultAspect) {
        // Modes 0 to 2 are fixed ratios, mode 3 takes the current frame size, and other values
        // give 0:0.
        int aspectW,
                aspectH;
        switch (aspectMode) {
            case 0:
                aspectW = 1;
                aspectH = 1;
                break;
            case 1:
                aspectW = 4;
                aspectH = 3;
                break;
            case 2:
                aspectW = 16;
                aspectH = 9;
                break;
            case 3:
                // Before the first frame the frame size can be 0, and the defaultAspect argument
                // is then used instead.
                aspectW = mJAGlDisplay.getRender().getFrameWidth(mCurrentCamera.getRenderIndex());
                aspectH = mJAGlDisplay.getRender().getFrameHeight(mCurrentCamera.getRenderIndex());
                break;
            default:
                aspectW = 0;
                aspectH = 0;
                break;
        }

        float aspectValue;
        if (aspectH != 0) {
            // 16 and 9 give 1.7778, and 4 and 3 give 1.3333.
            aspectValue = aspectW * 1f / aspectH;
        } else {
            // With no default supplied the value stays 0, and the check below leaves the view
            // untouched.
            aspectValue = defaultAspect.length > 0 ? defaultAspect[0] : 0;
        }
        // 防止出现某种预览比例不兼容，导致出现比例是Nan的情况
        if (aspectValue > 0) {
            boolean changed = mJAGlDisplay.setViewAspect(aspectValue);
            // The layout is redone when the aspect really changed, or when no portrait height has
            // been computed yet.
            if (changed || mDefaultDisplayAreaHeight == 0) {
                mJAGlDisplay.requestLayout();
                // update view-height relative views
                handleLayoutRelativeView(aspectValue);
            }
        }
    }

    /**
     * Change display layout parameter.
     * <p>
     * 改变预览布局高度，主要是用来改变控制功能按钮和预览窗口的布局参数。
     */
    private void handleLayoutRelativeView(float aspectValue) {
        ViewGroup.LayoutParams lp = mDisplayAreaFl.getLayoutParams();
        if (isLandscapeOrFullDisplay()) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // In portrait, height is screen width divided by aspect: 1080 / 1.7778 gives 607 px,
            // and the control column's top padding becomes 607 plus the title bar height.
            mDefaultDisplayAreaHeight = (int) (mScreenSize.getWidth() / aspectValue);
            lp.height = mDefaultDisplayAreaHeight;
            // change the padding-top, avoid useless blank space
            int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height);
            mDisplayFunctionControlLl.setPadding(0, mDefaultDisplayAreaHeight + toolbarHeight, 0, 0);
        }
        mDisplayAreaFl.setLayoutParams(lp);
        mDisplayAreaFl.requestLayout();
    }

    /**
     * OOB frame call back, keeps the OOB value for the display log.
     */
    @Override
    protected void onOOBFrameResultCall(int oob, int flag, long timestamp) {
        // The latest OOB value from the frame callback is kept for the display log.
        mDisplayLogInfo.mOOB = oob;
    }

    /**
     * Switching playback mode.
     *
     * @param isPlaybackMode The mode wanted to change.
     */
    private void switchPlayMode(boolean isPlaybackMode) {
        if (isPlaybackMode) {
            // Entering playback is refused while any channel records, because closing the live
            // streams would cut the recording.
            if (getRecordingChannel() >= 0) {
                Toast.makeText(this, SrcStringManager.SRC_play_screenRecording, Toast.LENGTH_SHORT).show();
                return;
            }
            change2PlaybackUI();
            // 停止实时监测，停止播放
            closeDevice();
            // 根据设置的时区，矫正系统时间
            searchRecordTimes(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset());
        } else {
            // Leaving playback requires no recording; otherwise handleRecording's toast is shown
            // and the mode stays.
            if (handleRecording()) {
                change2RealTimeUI();
                stopPlayback(true);
                openDevice(false);
            }
        }
    }
    /**
     * Local broadcast actions sent by sendSaveResultBroadcast for saved screenshots and
     * thumbnails; recordings use a third action string in showRecordTime.
     */
    private static final String ACTION_SCREENSHOT = "com.app.jagles.action.screenshot";
    private static final String ACTION_THUMB = "com.app.jagles.action.thumb";

    protected void setSplit(int split, boolean isDoDouble) {
        // Negative splits, such as an unset mSplitByUser of -1, are ignored; split 0 takes
        // double-click and scrolling from the argument, while other splits always enable both.
        if (split >= 0) {
            mJAGlDisplay.setSplit(split);
            if (split == 0) {
                mJAGlDisplay.setDoDoubleClick(isDoDouble);
                mJAGlDisplay.setScrollEnable(isDoDouble);
            } else {
                mJAGlDisplay.setDoDoubleClick(true);
                mJAGlDisplay.setScrollEnable(true);
            }
            updateUI4PageChanged();
        }
    }

    protected void playRecordOffset(int offset) {
        // The bar moves by the offset first, and the day to search is then read back from it.
        updateTimeBarTimeUI(mDisplayFunctionPlaybackTimeBarV.getCurrentTime() + offset, false);
        // The total shows 0 minutes until the new day's results arrive.
        updateTimeBarRecordTimeUI(0);
        long time = mDisplayFunctionPlaybackTimeBarV.getCurrentTime();
        stopPlayback(false);
        searchRecordTimes(time);
    }

    protected void handleEndOfReceiveRecord() {
        dismissLoadingView();
        // recordTimeOfDay is divided by 60 for the label: 5400 shows as 90.
        updateTimeBarRecordTimeUI(mRecordCollection.recordTimeOfDay / 60);
        //clear record blocks
        mDisplayFunctionPlaybackTimeBarV.clearBlock();
        //no data of the day
        if (mRecordCollection.isRecordEmpty()) {
            // An empty day disables the function buttons except the playback set, stops any
            // recording, moves the bar to the day's start and shows a toast.
            mJAGlDisplay.hideLoading(mCurrentCamera.getRenderIndex());
            mDisplayFloatPlayIv.setVisibility(View.VISIBLE);
            //Disable some function icons when no playback
            mFunctionViewHelper.setEnableStatus(false);
            mFunctionViewHelper.setEnableStatus(mUsualFunctionPlaybackPortList);
            if (mCurrentCamera.isRecording()) {
                //stop the ongoing recording
                recordScreen(mCurrentCamera, true);
                updateRecordUI();
            }
            updateTimeBarTimeUI(mRecordCollection.searchStartTime * 1000L, false);
            showToast(getSourceString(SrcStringManager.SRC_meDevice_playback_no_video_thisDay));
        } else {
            // Timing segments and motion segments are drawn as two block colours, and playback
            // starts at the latest segment start unless an alarm time overrides it.
            mDisplayFloatPlayIv.setVisibility(View.GONE);
            //Mark the video segment with record
            mDisplayFunctionPlaybackTimeBarV.addBlock(Color.parseColor("#7fa1ce"), mRecordCollection.getTimingRecordList());
            mDisplayFunctionPlaybackTimeBarV.addBlock(Color.parseColor("#f17575"), mRecordCollection.getMotionRecordList());
            int startPlaybackTime = mRecordCollection.maxStartTime;
            // For alert launches the alarm time is applied only to the first non-empty day found,
            // since mAlarmTime stays non-zero afterwards.
            if (mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList && !mRecordCollection.isRecordEmpty() && mAlarmTime == 0) {
                mAlarmTime = (int) (mDeviceInfo.getAlertMessageTime() / 1000);
                int playEnable = getStartPlaybackTime();
                Log.d("startPlaybackTime", "alertTime:" + playEnable);
                if (playEnable > 0) {
                    startPlaybackTime = playEnable;
                }
            }
            //play record
            startPlayback(startPlaybackTime);
        }
    }

    private int getStartPlaybackTime() {
//        Determine whether the alarm message entry is included in this section of video break
        int playEnable = mAlarmTime;
        // The segments are kept in milliseconds, the alarm time in seconds.
        long alarmMs = mAlarmTime * 1000L;
        // Segments are in milliseconds. The alarm is played from its own time when a motion
        // segment contains it. Otherwise it starts at the segment whose start is closest on either
        // side: alarm 1000 s and starts 400 s and 1300 s give 1300. With no motion segments the
        // alarm time is returned.
        long minDistance = Long.MAX_VALUE;
        DateTimeBarView.TimeBarInfo target = null;
        DateTimeBarView.TimeBarInfo nearestRecord = null;
        for (int i = 0; i < mRecordCollection.getMotionRecordList().size(); i++) {
            DateTimeBarView.TimeBarInfo alarmPeriodInfo = mRecordCollection.getMotionRecordList().get(i);
            if (alarmMs >= alarmPeriodInfo.getStartTime() && alarmMs <= alarmPeriodInfo.getEndTime()) {
                target = alarmPeriodInfo;
                break;
            }
            //When the list does not match the alarm segment, Match the nearest front section
            long abs = Math.abs(alarmPeriodInfo.getStartTime() - alarmMs);
            if (abs < minDistance) {
                minDistance = abs;
                nearestRecord = alarmPeriodInfo;
            }
        }
        if (target != null) {
            //alarm time lies within a motion segment
            return playEnable;
        } else if (nearestRecord != null) {
          // The nearest segment's start is converted from milliseconds back to seconds.
          return  (int) (nearestRecord.getStartTime() / 1000);

        } else {
            return playEnable;
        }
    }

    protected void openDevice(boolean isOnBigStream) {
        for (int i = 0; i < mCameraList.size(); i++) {
            CameraInfo camera = mCameraList.get(i);
            // Visible channels are opened and hidden ones closed, so only streams on the current
            // page stay open.
            if (mJAGlDisplay.getVideoVISIBLE(i)) {
                // From onResume the last argument is always true; otherwise it is true only for
                // channels that were not visible before.
                if (isOnBigStream) {
                    mJAGlDisplay.openVideo(camera.getConnectKey(), camera.getStream(), camera.getChannel(), camera.getRenderIndex(), true);
                } else {
                    mJAGlDisplay.openVideo(camera.getConnectKey(), camera.getStream(), camera.getChannel(), camera.getRenderIndex(), !camera.isRenderVisible());
                }
                camera.setRenderVisible(true);
            } else {
                mJAGlDisplay.closeVideo(camera.getConnectKey(), camera.getStream(), camera.getChannel(), camera.getRenderIndex());
                camera.setRenderVisible(false);
            }
        }
        // Marks streams as requested and starts the first-frame timing, which keeps its first
        // value.
        mOpenChannel = true;
        recordLogFirstFrameStartTime();
    }

    protected final void closeDevice() {
        for (CameraInfo camera : mCameraList) {
            // Closes every camera's stream, visible or not.
            mJAGlDisplay.closeVideo(camera.getConnectKey(), camera.getStream(), camera.getChannel(), camera.getRenderIndex());
        }
    }

    protected final void startPlayback(int startTime) {
        // startTime is in seconds; the bar label gets the same moment in milliseconds.
        mJAGlDisplay.startPlayback(mCurrentCamera.getConnectKey(), startTime, mCurrentCamera.getChannel(), mCurrentCamera.getRenderIndex());
        mJAGlDisplay.showLoading(mCurrentCamera.getRenderIndex());
        updateTimeBarTimeUI(startTime * 1000L, false);
        recordLogStartPlaybackTime();
        mOpenChannel = true;
    }

    protected final void stopPlayback(boolean isAll) {
        // true stops playback on every channel, false only on the current one; either way the
        // playback period is closed in the log.
        if (isAll) {
            for (int i = 0; i < mCameraList.size(); i++) {
                CameraInfo cameraInfo = mCameraList.get(i);
                mJAGlDisplay.stopPlayback(cameraInfo.getConnectKey(), cameraInfo.getChannel(), cameraInfo.getRenderIndex());
            }
        } else {
            mJAGlDisplay.stopPlayback(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(), mCurrentCamera.getRenderIndex());
        }
        recordLogStopPlaybackTime();
    }

    //status 1 marks the end of the search results
    @Override
    protected void onRecordSearchResult(int type, int startTime, int endTime, int index, int status) {
        // Results are ignored outside playback, after stop, or for any render other than the
        // current camera.
        if (!mIsOnPlayback || mIsStop || index != mCurrentCamera.getRenderIndex()) {
            return;
        }
        // Status 1 ends the batch; handling touches views, so it is posted to the UI thread.
        if (status == 1) {
            mRecordCollection.endFlagReceived = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleEndOfReceiveRecord();
                }
            });
        } else {
            // The first segment after a finished batch starts a new collection, so old and new
            // searches never mix.
            if (mRecordCollection.endFlagReceived) {
                mRecordCollection.clear();
            }
            mRecordCollection.addRecordSeg(type, startTime, endTime);
        }
    }

    protected final void searchRecordTimes(long... times) {
        // All times share one cleared collection, and each iteration overwrites the search bounds,
        // so with several times the last one defines the day.
        mJAGlDisplay.showLoading(mCurrentCamera.getRenderIndex());
        mRecordCollection.clear();
        for (int i = 0; i < times.length; i++) {
            try {
                long time = times[i];
                // The day starts at 00:00 GMT and ends 1 ms before the next: start 86,400,000
                // gives end 172,799,999, sent as 86,400 to 172,799 seconds.
                long startTime = mDateFormatRecord.parse(mDateFormatRecord.format(time)).getTime();
                long endTime = startTime + DAY_TIME - 1;
                int startTimeInt = (int) (startTime / 1000);
                int endTimeInt = (int) (endTime / 1000);
                mRecordCollection.searchStartTime = startTimeInt;
                mRecordCollection.searchEndTime = endTimeInt;
                mJAGlDisplay.searchRecordTime(mCurrentCamera.getConnectKey(), startTimeInt, endTimeInt, mCurrentCamera.getChannel(), mCurrentCamera.getRenderIndex(), new GLVideoConnect.OnCommandResultListener() {
                    @Override
                    public void onCommandResult(int cookie, int result, int errorId, String command) {
                        // A non-zero command result shows a failure toast and closes the loading
                        // view; segments still arrive through onRecordSearchResult.
                        if (result != 0) {
                            showToast(SrcStringManager.SRC_cloud_fail_to_get);
                            dismissLoadingView();
                        }
                    }
                });
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Matches the result to one request kind in turn: the user screenshot, then the preset image,
     * then a recording thumbnail, and otherwise a thumbnail in mCaptureRequests; only the last
     * kind needs a successful result to proceed.
     */
    @Override
    public void OnCaptureImage(int result, int index, int id) {
        Log.d(TAG, "OnCaptureImage() called with: success = [" + result + "], index = [" + index + "], requestCode = [" + id + "]");
        // Request codes from doCapture are 1 to 65536, so id 0 is never one of this class's
        // requests.
        if (id == 0) {
            return;
        }
        // The request fields are read and cleared inside a lock on the activity, and views are
        // touched only through posted runnables.
        synchronized (JA_CommonDisplayActivityV2.this) {
            if (mCaptureRequest != null && mCaptureRequest.is(id)) {
                if (result == 1) {
                    showToast(getSourceString(SrcStringManager.SRC_play_screenshot_success));
                    // A negative index is reported as channel 0 in the broadcast.
                    if (index < 0) {
                        index = 0;
                    }
                    sendSaveResultBroadcast(ACTION_SCREENSHOT, mCaptureRequest.getAbsolutePath(), index);
                } else {
                    showToast(getSourceString(SrcStringManager.SRC_play_screenshot_fail));
                }
                dismissLoadingView();
                //0: capture timeout task
                mTimeoutManager.cancelTask(0);
                // The timeout is cancelled before the result is shown, so a late timeout cannot
                // report failure after success.
                final String screenshotPath = mCaptureRequest.getAbsolutePath();
                // With a recording thumbnail pending, the gallery scan and the preview are left to
                // the thumbnail branch.
                if (mCaptureForVideo == null) {
                    MediaScannerConnection.scanFile(this, new String[]{screenshotPath}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    //show screenshot
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScreenshotPanelHelper.showOnUIAndPost(new Runnable() {
                                @Override
                                public void run() {
                                    togglePlayViewVisibility(false);
                                    mScreenshotNotifyView.setClickable(true);
                                    mScreenshotNotifyView.setPath(screenshotPath, mJAGlDisplay.getMeasuredWidth(), mJAGlDisplay.getMeasuredHeight(), true);
                                    // The request is cleared only after the preview has been
                                    // shown, inside the posted runnable.
                                    mCaptureRequest = null;
                                }
                            });
                        }
                    });
                }
                return;
            } else if (mCapturePresetRequest != null && mCapturePresetRequest.is(id)) {
                final String path = mCapturePresetRequest.getAbsolutePath();
                File capture = new File(path);
                if (capture.exists()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPTZPresetFragment.showPTZPresetAddDialog(path);
                        }
                    });
                } else {
                    showToast(SrcStringManager.SRC_preset_current_location_fail);
                }
                dismissLoadingView();
                mCapturePresetRequest = null;
                //1: preset capture timeout task
                mTimeoutManager.cancelTask(1);
                return;
            } else if (mCaptureForVideo != null) {
                if (index == -1) {
                    index = 0;
                }
                sendSaveResultBroadcast(ACTION_THUMB, mCaptureForVideo.getAbsolutePath(), index);
                //show thumb
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mScreenshotPanelHelper.showOnUIAndPost(new Runnable() {
                            @Override
                            public void run() {
                                togglePlayViewVisibility(false);
                                mScreenshotNotifyView.setClickable(true);
                                mScreenshotNotifyView.setPath(mCaptureForVideo.getAbsolutePath(), mJAGlDisplay.getMeasuredWidth(), mJAGlDisplay.getMeasuredHeight(), false);
                                mCaptureForVideo = null;
                            }
                        });
                    }
                });
                return;
            } else if (result != 1) {
                return;
            }
            // Only successful results reach here; a code not in the map is ignored.
            CaptureRequest captureRequest = mCaptureRequests.remove(id);
            if (captureRequest == null) {
                return;
            }
            CameraInfo camera;
            // An index outside the camera list falls back to the current camera.
            if (index < 0 || index >= mCameraList.size()) {
                camera = mCurrentCamera;
            } else {
                camera = mCameraList.get(index);
            }
            Log.d(TAG, "OnCaptureImage: ok");
            int quality;
            // Stream 0 thumbnails are compressed at quality 80, other streams at 20.
            if (camera.getStream() == 0) {
                quality = 80;
            } else {
                quality = 20;
            }
            com.app.jagles.util.DisplayUtil.compressImage(captureRequest.getAbsolutePath(), quality);
            sendSaveResultBroadcast(ACTION_THUMB, captureRequest.getAbsolutePath(), camera.getRenderIndex());
            mHasCaptureThumb = true;
        }
    }

    protected final void captureScreen() {
        if (TextUtils.isEmpty(mCachePath)) {
            Log.e(TAG, "captureScreen: path is empty!!!");
            return;
        }
        // Permission is requested and then checked at once, so the first attempt can return before
        // the user answers.
        PermissionUtil.requestSDCardWrite(this);
        //no permission
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            Log.d(TAG, "captureScreen: no permission");
            return;
        }
        //no memory
        if (!com.app.jagles.util.DisplayUtil.enoughMemory(50 * 1024 * 1024)) {
            // A screenshot needs at least 50 MiB (52,428,800 bytes) free; otherwise it returns
            // with only a log line.
            Log.d(TAG, "captureScreen: no memory");
            return;
        }
        recordLogScreenShotTimes();
        showLoadingView();
        File capture = new File(mCachePath + "/capture");
        if (!capture.exists()) {
            capture.mkdirs();
        }
        // Files are named <media key>_<milliseconds>.jpeg under <cache>/capture; timeout task 0
        // starts only after the request is issued.
        String localPath = capture.getAbsolutePath() + "/" + getDeviceMediaKey(mCurrentCamera) + "_" + System.currentTimeMillis() + ".jpeg";
        mCaptureRequest = new CaptureRequest(localPath);
        doCapture(mCurrentCamera, false, mCaptureRequest);
        mTimeoutManager.doTask(0);
    }

    //Record the location of the current screen and snapshot it
    protected final void captureScreen4PTZPreset(int idx) {
        // Same checks as captureScreen, but the file lands in <cache>/preset and timeout task 1
        // guards it.
        if (TextUtils.isEmpty(mCachePath)) {
            Log.e(TAG, "captureScreen4PTZPreset: path is empty!!!");
            return;
        }
        PermissionUtil.requestSDCardWrite(this);
        //no permission
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            Log.d(TAG, "captureScreen: no permission");
            return;
        }
        //no memory
        if (!com.app.jagles.util.DisplayUtil.enoughMemory(50 * 1024 * 1024)) {
            Log.d(TAG, "captureScreen: no memory");
            return;
        }
        File capture = new File(mCachePath + "/preset");
        if (!capture.exists()) {
            capture.mkdirs();
        }
        showLoadingView();
        // The name depends only on device key, render index and preset number, so capturing the
        // same preset again overwrites its image.
        String localPath = getDeviceMediaKey(mCurrentCamera) + "_" + mCurrentCamera.getRenderIndex() + "_" + idx + ".jpeg";
        String path = capture.getAbsolutePath() + "/" + localPath;
        mCapturePresetRequest = new CaptureRequest(path);
        doCapture(mCurrentCamera, false, mCapturePresetRequest);
        mTimeoutManager.doTask(1);
    }

    protected void captureThumb(CameraInfo camera) {
        if (TextUtils.isEmpty(mCachePath)) {
            Log.e(TAG, "captureThumb: path is empty!!!");
            return;
        }
        // A camera already marked saved gets no second thumbnail; handleExit clears the mark
        // before calling.
        if (camera.isThumbSaved()) {
            return;
        }
        //no permission
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            return;
        }
        // The camera is marked before the memory check, so a low-memory skip also counts as saved.
        camera.setThumbSaved(true);
        //no memory
        if (!com.app.jagles.util.DisplayUtil.enoughMemory(50 * 1024 * 1024)) {
            return;
        }
        File capture = new File(mCachePath + "/thumb");
        if (!capture.exists()) {
            capture.mkdirs();
        }
        // Thumbnails go to <cache>/thumb as <milliseconds>_<channel>_<media key>.jpeg and are
        // captured with the on-display flag set.
        String localPath = capture.getAbsolutePath() + "/" + System.currentTimeMillis() + "_" + camera.getChannel() + "_" + getDeviceMediaKey(camera) + ".jpeg";
        doCapture(camera, true, new CaptureRequest(localPath), true);
    }

    protected void doCapture(CameraInfo camera, boolean onDisplay, CaptureRequest captureRequest) {
        doCapture(camera, onDisplay, captureRequest, false);
    }

    protected void doCapture(CameraInfo camera, boolean onDisplay, CaptureRequest captureRequest, boolean thumb) {
        // Each request gets a random code from 1 to 65536 to match its OnCaptureImage result; if
        // two thumbnails draw the same code, the later one replaces the earlier map entry.
        int randomId = new Random().nextInt(65536) + 1;
        int captureType = getCaptureType(onDisplay);
        Log.d(TAG, "doCapture: requestCode = " + randomId + ", captureType = " + captureType);
        captureRequest.code = randomId;
        captureRequest.type = captureType;
        if (thumb) {
            mCaptureRequests.put(randomId, captureRequest);
        }
        // Capture type 0, which this class always returns, and any other unlisted type use
        // captureImageByIndex; 1 and 2 use the two screenshot calls.
        switch (captureType) {
            default:
                mJAGlDisplay.captureImageByIndex(camera.getConnectKey(), captureRequest.getAbsolutePath(), randomId, 0, camera.getRenderIndex());
                break;
            case 1:
                mJAGlDisplay.screenshot(captureRequest.getAbsolutePath(), randomId);
                break;
            case 2:
                mJAGlDisplay.screenshotByHWDecoder(captureRequest.getAbsolutePath(), randomId);
                break;
        }
    }

    //start/stop recording
    protected final boolean recordScreen(CameraInfo camera, boolean isRecord) {
        // isRecord is the camera's current recording state: true stops a running recording and
        // false starts one; false is returned when the cache path or permission is missing, or
        // when the state does not match.
        if (TextUtils.isEmpty(mCachePath)) {
            Log.e(TAG, "recordScreen: path is empty!!!");
            return false;
        }
        //no permission
        PermissionUtil.requestSDCardWrite(this);
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            return false;
        }
        //already recording or already stop recording
        if ((!camera.isRecording() && isRecord) || (camera.isRecording() && !isRecord)) {
            return false;
        }

        File capture = new File(mCachePath + "/record");
        if (!capture.exists()) {
            capture.mkdirs();
        }
        String localPath = null;
        //start recording
        if (!isRecord) {
            // The start time is kept per camera id for per-channel recording, so stopping can
            // rebuild the file name <media key>_<start>.mp4.
            long currentTime = System.currentTimeMillis();
            localPath = capture.getAbsolutePath() + "/" + getDeviceMediaKey(camera) + "_" + currentTime + ".mp4";
            if (getRecordType() != 1) {
                if (mStartRecordTimes == null) {
                    mStartRecordTimes = new SparseArray<Long>();
                }
                mStartRecordTimes.put(camera.getCamera_id(), currentTime);
            }
            recordLogRecordTimes();
        }
        // The start or stop is issued before any thumbnail work.
        doRecordOperation(camera, isRecord, localPath);
        //stop recording: capture a thumbnail and show the record result
        if (isRecord) {
            if (TextUtils.isEmpty(mCachePath)) {
                Log.e(TAG, "recordScreen: path is empty!!!");
                return false;
            }
            File thumb = new File(mCachePath + "/thumb");
            if (!thumb.exists()) {
                thumb.mkdirs();
            }
            String thumbFile = thumb.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpeg";
            mCaptureForVideo = new CaptureRequest(thumbFile);

            // The thumbnail is taken from the display unless this is playback with no records for
            // the day.
            boolean onDisplay = !mIsOnPlayback || !mRecordCollection.isRecordEmpty();
            if (!mIsStop) {
                doCapture(mCurrentCamera, onDisplay, mCaptureForVideo, true);
            }
            //record type 1 reports the finished file through a listener
            if (getRecordType() == 1) {
                // Whole-screen recording reports the finished file through the listener when state
                // becomes 0; per-channel recording reports at once from the rebuilt path.
                mJAGlDisplay.setScreenRecordStateListener(new JAGLDisplay.ScreenRecordStateListener() {
                    @Override
                    public void stateChange(int state, String path) {
                        if (state == 0) {
                            showRecordTime(path, camera.getRenderIndex());
                        }
                    }
                });
            } else {
                long time = 0;
                if (mStartRecordTimes != null) {
                    // Rebuilds the start path: a recording started at 1000 ms is reported as
                    // <media key>_1000.mp4.
                    time = mStartRecordTimes.get(camera.getCamera_id());
                }
                showRecordTime(capture.getAbsolutePath() + "/" + getDeviceMediaKey(camera) + "_" + time + ".mp4", camera.getRenderIndex());
            }
        }
        return true;
    }

    /**
     * 展示保存录制信息
     */
    private void showRecordTime(final String path, final int renderIndex) {
        // The file's duration is read on the calling thread, and the toast and broadcast are
        // posted to the UI thread.
        final long mp4Duration = MediaUtil.getVideoTrackDuration(path);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // The toast always shows seconds, shows minutes when minutes or hours are
                // non-zero, and shows hours only when non-zero.
                int second = (int) (mp4Duration / 1000);
                int sec = DateUtil.parseSecond(second);
                int min = DateUtil.parseMinute(second);
                int hour = DateUtil.parseHour(second);
                String text = getSourceString(SrcStringManager.SRC_preview_record_completed);
                if (hour > 0) {
                    text += String.format(getSourceString(SrcStringManager.cloud_renewal_fee_hour), hour);
                }
                if (min > 0 || hour > 0) {
                    text += String.format(getSourceString(SrcStringManager.SRC_min), min);
                }

                text += sec + getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeSS);
                Toast.makeText(JA_CommonDisplayActivityV2.this, text, Toast.LENGTH_SHORT).show();

                sendSaveResultBroadcast("com.app.jagles.action.record", path, renderIndex);
            }
        });
    }

    /**
     * 开始或停止录像
     */
    private void doRecordOperation(CameraInfo cameraInfo, boolean recording, String path) {
        // Record type 1 records the whole screen; every other value records the given camera's
        // channel; both set the camera's recording flag to match.
        if (getRecordType() == 1) {
            // 整屏录像
            if (recording) {
                mJAGlDisplay.stopScreenRecord();
                cameraInfo.setRecording(false);
            } else {
                mJAGlDisplay.startScreenRecord(path);
                cameraInfo.setRecording(true);
            }
        } else {
            // 单通道录像
            if (recording) {
                mJAGlDisplay.stopScreenChannelRecord(cameraInfo.getConnectKey(), cameraInfo.getRenderIndex());
                cameraInfo.setRecording(false);
            } else {
                mJAGlDisplay.startScreenChannelRecord(cameraInfo.getConnectKey(), path, cameraInfo.getRenderIndex());
                cameraInfo.setRecording(true);
            }
        }
    }

    /**
     * 获取当前设备的Key
     */
    protected String getDeviceMediaKey(CameraInfo cameraInfo) {
        // The media key is the camera's connect key. With DDNS mode 2 it is the encoded device
        // connect key, and any non-null port replaces both with the device id.
        String connectKey = cameraInfo.getConnectKey();
        String deviceMediaKey = mDeviceInfo.getDdnsMode() == 2
                ? EncryptionUtil.encode(mDeviceInfo.getDeviceConnectKey().getBytes())
                : connectKey;
        if (mDeviceInfo.getPort() != null) {
            deviceMediaKey = "" + mDeviceInfo.getDeviceID();
        }
        return deviceMediaKey;
    }

    /**
     * 呼叫设备
     */
    protected final void callDevice(final FunctionViewInfo viewInfo) {
        // Permission is requested and checked immediately, so the first call can return before the
        // user answers.
        PermissionUtil.requestRecordPermission(this);
        if (!PermissionUtil.isHasRecordPermission(this)) {
            return;
        }

        recordLogTalkTimes();

        // The orientation is locked to the current rotation, so the screen does not turn while the
        // call is set up.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
                break;
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); // 反向竖屏
                break;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); // 反向横屏
                break;
        }

        // The call button stays disabled until the result arrives and is re-enabled in every
        // outcome.
        viewInfo.setEnabled(false);
        mFunctionViewHelper.notifyRelativeAdapter(viewInfo);

        showToast(getSourceString(SrcStringManager.SRC_preview_intercom_initiat));
        startCall();

        mJAGlDisplay.startCall(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex(), new VoiceHelper.OnCallingResultListener() {
                    @Override
                    public void onCallingResult(final int result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Results arriving after onStop are dropped, and the button is
                                // left disabled.
                                if (mIsStop) {
                                    return;
                                }

                                // Result 0 means connected: the talk controls for the current
                                // orientation appear and sound is forced on.
                                if (result == 0) {
                                    callResult(true);
                                    showToast(getSourceString(SrcStringManager.SRC_preview_speak_prompt));

                                    if (isLandscapeOrFullDisplay()) {
                                        mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mTalkFunctionLandList);
                                    } else {
                                        mMinorFunctionPanel.goneOnUI();
                                        mTalkPanel.showOnUI();
                                    }

                                    switchSound(true);
                                    mFunctionViewHelper.setPressStatus(JA_DisplayFunctionViewHelper.FUNCTION_SOUND, true, true);
                                } else {
                                    callResult(false);
                                    showToast(getSourceString(SrcStringManager.SRC_preview_intercom_fail));
                                }

                                viewInfo.setEnabled(true);
                                mFunctionViewHelper.notifyRelativeAdapter(viewInfo);
                            }
                        });
                    }
                });
    }

    /**
     * 挂断
     */
    protected final void hangupCall(boolean ui) {
        // Both call buttons are re-enabled whatever state they were in.
        FunctionViewInfo talkViewInfo = mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_CALL);
        FunctionViewInfo landTalkViewInfo = mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_CALL_LAND);

        talkViewInfo.setEnabled(true);
        landTalkViewInfo.setEnabled(true);

        // ui true puts back the non-call layout for the current orientation; callers that have
        // already swapped the strip pass false.
        if (ui) {
            if (isLandscapeOrFullDisplay()) {
                mFunctionViewHelper.notifyRelativeAdapter(landTalkViewInfo);
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mMainFunctionRealTimeLandList);
            } else {
                mFunctionViewHelper.notifyRelativeAdapter(talkViewInfo);
                mMinorFunctionPanel.showOnUI();
                mTalkPanel.goneOnUI();
            }
        }

        mDisplayFloatVoiceStatusLl.setVisibility(View.GONE);

        mJAGlDisplay.stopCall(mCurrentCamera.getConnectKey());

        if (mLandTalkPanel.isVisible()) {
            mLandTalkPanel.gone();
        }
    }

    /**
     * 开始双向语音
     */
    protected void startCall() {
        // Shows the connecting banner; callResult hides it on success or turns it into a failure
        // message.
        mDisplayFloatTalkStatusIv.setImageResource(R.mipmap.qj_talkback_normal_icon);
        mDisplayFloatTalkStatusTv.setText(getSourceString(SrcStringManager.SRC_preview_intercom_initiat));
        mLandTalkPanel.show();
    }

    /**
     * 双向语音结果
     */
    protected void callResult(boolean result) {
        // On failure the banner shows the failure message for 3 seconds before hiding.
        if (result) {
            mLandTalkPanel.gone();
            mDisplayFloatVoiceStatusLl.setVisibility(View.VISIBLE);
        } else {
            mDisplayFloatVoiceStatusLl.setVisibility(View.GONE);
            mDisplayFloatTalkStatusIv.setImageResource(R.mipmap.qj_talkback_tips_fail_icon);
            mDisplayFloatTalkStatusTv.setText(getSourceString(SrcStringManager.SRC_preview_intercom_fail));
            mDisplayFloatTalkStatusLl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLandTalkPanel.gone();
                }
            }, 3000);
        }
    }

    /**
     * 切换声音
     *
     * @return 是否切换成功
     */
    protected final boolean switchSound(boolean open) {
        // 重复
        if ((mJAGlDisplay.isOpenAudio && open) || (!mJAGlDisplay.isOpenAudio && !open)) {
            // A request for the current state returns false without touching audio or the log.
            return false;
        }

        if (open) {
            // Audio follows the current camera's render index before it is opened.
            mJAGlDisplay.setAudioIndex(mCurrentCamera.getRenderIndex());
            mJAGlDisplay.openAudio();
        } else {
            mJAGlDisplay.stopAudio();
        }

        recordLogSoundState();

        return true;
    }

    /**
     * 切换清晰度
     */
    protected final void switchDefinition() {
        //关闭流
        mJAGlDisplay.closeVideo(mCurrentCamera.getConnectKey(), mCurrentCamera.getStream(), mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex());
        //更新stream
        mCurrentCamera.setStream((mCurrentCamera.getStream() + 1) % 2);
        //开流
        mJAGlDisplay.openVideo(mCurrentCamera.getConnectKey(), mCurrentCamera.getStream(), mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex(), false);

        // The stream flips between 0 and 1 ((0+1)%2 = 1, (1+1)%2 = 0), and the definition button
        // is pressed when stream 0, shown as HD, is active.
        mFunctionViewHelper.setPressStatus(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION, mCurrentCamera.getStream() == 0, true);

        if (mCurrentCamera.getStream() == 0) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_play_changeHD_alert), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_preview_sd_mode_switch_success), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isDoingCapture4Preset() {
        // The preset fragment uses this to avoid starting a second capture while one is running.
        return mCapturePresetRequest != null;
    }

    @Override
    public void capture4Preset(int preset) {
        captureScreen4PTZPreset(preset);
    }

    @Override
    public void ptzControl(int cmd, int preset) {
        // Preset commands from the fragment go through handlePtrClicked, which also updates the
        // cruise state.
        handlePtrClicked(cmd, preset);
    }

    @Override
    public CameraInfo getCurrentCamera() {
        return mCurrentCamera;
    }

    @Override
    public String getDeviceMediaKey2(CameraInfo cc) {
        return getDeviceMediaKey(cc);
    }

    /**
     * 云台速度控制数据
     */
    private List<MultiItemData> initPtzSpeedControlData() {
        // Eight levels with values 1 to 8 are built once and shared by the speed dialog and the
        // speed window.
        if (mPTZSpeedList == null) {
            mPTZSpeedList = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                MultiItemData data = new MultiItemData();
                data.setValue(i + 1);
                data.setTitle(getSourceString(SrcStringManager.SRC_play_level) + (i + 1));
                mPTZSpeedList.add(data);
            }
        }

        return mPTZSpeedList;
    }

    /**
     * 展示PTZ速度调节对话框
     */
    protected final void showPTZSpeedControlDialog() {
        // Created once; each call only selects the camera's current speed and shows the dialog if
        // it is hidden.
        if (mPTZSpeedDialog == null) {
            mPTZSpeedDialog = new JA_MultiItemDialog(this, 111);

            mPTZSpeedDialog.setMultiItemClickListener(this);
            mPTZSpeedDialog.show();
            mPTZSpeedDialog.mTitleTv.setText(SrcStringManager.SRC_play_PTZ_speed_grade);
            mPTZSpeedDialog.setData(initPtzSpeedControlData());
        }

        mPTZSpeedDialog.setPositionViaValue(mCurrentCamera.getPtzSpeed());
        if (!mPTZSpeedDialog.isShowing()) {
            mPTZSpeedDialog.show();
        }
    }

    /**
     * 展示PTZ速度调节PopupWindow
     */
    private void showPTZSpeedControlWindow(View anchorView) {
        // Created once at 242 dp wide and full height.
        if (mPTZSpeedWindow == null) {
            mPTZSpeedWindow = new JA_MultiItemWrapperWindow(this, 115);

            mPTZSpeedWindow.setWidth(DisplayUtil.dip2px(this, 242));
            mPTZSpeedWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPTZSpeedWindow.setBackground(new ColorDrawable(getResources().getColor(R.color.common_utils_black_60_transparent)));
            mPTZSpeedWindow.setMultiItemClickListener(this);
            mPTZSpeedWindow.setTextType();
            mPTZSpeedWindow.setSelectedTextColor(getResources().getColor(R.color.src_c1));
            mPTZSpeedWindow.setUnselectedTextColor(getResources().getColor(R.color.src_white));
            mPTZSpeedWindow.setSelectedBackgroundColor(getResources().getColor(R.color.src_trans));

            mPTZSpeedWindow.setData(initPtzSpeedControlData());
            mPTZSpeedWindow.setTitle(getSourceString(SrcStringManager.SRC_play_PTZ_speed_grade), -1);
        }

        mPTZSpeedWindow.setPositionViaValue(mCurrentCamera.getPtzSpeed());

        // From API 24 the window's right edge lines up with the anchor's visible right edge: 2340
        // px minus 726 px (242 dp at 3x) gives x 1614; older versions use mScreenSize height in
        // place of the right edge.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchorView.getGlobalVisibleRect(rect);

            int offsetWidth = DisplayUtil.dip2px(this, 242);
            int offsetX = rect.right - offsetWidth;
            int offsetY = 0;
            mPTZSpeedWindow.showAtLocation(anchorView, offsetX, offsetY);
        } else {
            int offsetWidth = DisplayUtil.dip2px(this, 242);
            int offsetX = mScreenSize.getHeight() - offsetWidth;
            int offsetY = 0;
            mPTZSpeedWindow.showAtLocation(anchorView, offsetX, offsetY);
        }
    }

    /**
     * 显示控制方向的界面
     */
    private void showPTZAdjustWindow(final int type, View anchorView) {
        // Created once; the touch callback maps each button to a PTZ or zoom command and also runs
        // onTouch to pause auto-hide.
        if (mPTZAdjustWindow == null) {
            mPTZAdjustWindow = new JA_PTZFunctionAdjustWrapperWindow(this);

            mPTZAdjustWindow.setOnClickListener(new JA_PTZFunctionAdjustWrapperWindow.OnClickListener() {
                @Override
                public void onButtonClicked(int type, boolean first) {
                }

                @Override
                public boolean onButtonTouch(int type, boolean first, View view, MotionEvent event) {
                    int action = event.getAction();
                    // Only ACTION_DOWN starts movement or zoom, and ACTION_UP or ACTION_CANCEL stops it. Type
                    // 55 maps to 14 or 13 and type 58 maps to 11 or 12, depending on which button
                    // was pressed. Zoom uses 1 or 0, and -1 on release.
                    if (action == MotionEvent.ACTION_DOWN) {
                        // 记录云台控制次数
                        recordLogPTZControlTimes();

                        // PTZ
                        if (type == JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_FOCUS_LAND) {
                            startPtzCtrl(first ? 14 : 13);
                        } else if (type == JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_ZOOM_LAND) {
                            startPtzCtrl(first ? 11 : 12);
                        }
                        // 缩放
                        else if (type == JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_SCALE_LAND) {
                            mJAGlDisplay.scaleScreen(first ? 1 : 0);
                        }
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        // PTZ
                        if (type == JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_ZOOM_LAND) {
                            stopPtzCtrl();
                        } else if (type == JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_FOCUS_LAND) {
                            stopPtzCtrl();
                        }
                        // 缩放
                        else if (type == JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST_SCALE_LAND) {
                            mJAGlDisplay.scaleScreen(-1);
                        }
                    }

                    // 全局处理按下、抬起
                    onTouch(view, event);

                    return true;
                }
            });
        }

        // Shown with a y offset of minus the anchor height, so it appears over the pressed button.
        mPTZAdjustWindow.show(type, anchorView, 0, -anchorView.getHeight());
    }

    /**
     * 处理预置点（云台）的点击
     */
    protected void handlePtrClicked(int functionViewType, int preset) {
        // 巡航点
        if (functionViewType == 8) {
            // Type 8 sets cruising and every other command clears it, so any preset command ends
            // cruise on the icon and the camera.
            mCruiseViewHelper.setPressed(true);
            mCurrentCamera.setCruising(true);
        } else {
            mCruiseViewHelper.setPressed(false);
            mCurrentCamera.setCruising(false);
        }

        // 启动云台
        if (functionViewType == 29) {
            // Only 28, 29 and 30 are sent to the device, with the preset number in the speed slot;
            // other types just clear cruising.
            startPresetPositionCtrl(29, preset);
        } else if (functionViewType == 30) {
            startPresetPositionCtrl(30, preset);
        } else if (functionViewType == 28) {
            startPresetPositionCtrl(28, preset);
        }
    }

    /**
     * 启动云台控制
     */
    protected final void startPtzCtrl(int controlType) {
        // Starts a continuous command with the camera's PTZ speed; it runs until stopPtzCtrl.
        JAConnector.startDeviceCloudControl(mCurrentCamera.getConnectKey(), controlType, mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex(), 1, mCurrentCamera.getPtzSpeed(), 0);
    }

    /**
     * 停止云台控制
     */
    protected final void stopPtzCtrl() {
        // Stops whatever continuous command the current camera is running.
        JAConnector.stopDeviceCloudControl(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex(), 0, mCurrentCamera.getPtzSpeed(), 0);
    }

    /**
     * 启动预设点控制
     */
    protected void startPresetPositionCtrl(int controlType, int preset) {
        JAConnector.startDeviceCloudControl(mCurrentCamera.getConnectKey(), controlType, mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex(), 1, preset, 0);
    }

    @Override
    public void onSingleClick(int type, int row, int column, boolean close, int count, int index) {
        // A tap first makes the tapped window the current camera. In landscape, an open preset
        // panel is closed and the tap ends there; otherwise the floating controls toggle.
        defaultChannelChanged(index);

        if (isLandscapeOrFullDisplay()) {
            if (mPTZPresetPanel.isVisible()) {
                mPTZPresetPanel.gone();

                return;
            }
        }

        togglePlayViewVisibility();
    }

    @Override
    public void onDoubleClick(int type, int row, int column, boolean close, int count, int index) {
        defaultChannelChanged(index);
    }

    @Override
    public void onPageChange(int type, int row, int column, boolean close, int count, int index) {
        defaultChannelChanged(index);
    }

    /**
     * A negative index is ignored; otherwise the current camera, the audio target and the page,
     * record, definition and cruise indicators follow the new index.
     */
    protected boolean defaultChannelChanged(int index) {
        if (index < 0) {
            return false;
        }

        mCurrentCamera = mCameraList.get(index);
        mJAGlDisplay.setAudioIndex(mCurrentCamera.getConnectKey(), index);

        updateUI4PageChanged();
        return true;
    }

    private void updateUI4PageChanged() {
        // Callers can be off the UI thread, so the refresh is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePageUI();
                updateRecordUI();

                mFunctionViewHelper.setPressStatus(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION,
                        mCurrentCamera.getStream() == 0, true);
                mCruiseViewHelper.setPressed(mCurrentCamera.isCruising());
            }
        });
    }


    /**
     * 更新页面管理界面
     */
    protected final void updatePageUI() {
        // Page text is one-based: index 0 of 4 shows as 1/4.
        mDisplayFloatPageTv.setText((mJAGlDisplay.getCurrentPageIndex() + 1) + "/" + mJAGlDisplay.getPageCount());
        Log.d(TAG, "updatePage: ----->" + mJAGlDisplay.getCurrentPageIndex() + " " + mJAGlDisplay.getPageCount());
    }

    /**
     * 更新录制按钮
     */
    private void updateRecordUI() {
        // The record button, banner and dot follow the current camera; task 3 blinks the dot only
        // while it records.
        mFunctionViewHelper.setPressStatus(JA_DisplayFunctionViewHelper.FUNCTION_RECORD,
                mCurrentCamera.isRecording(), true);
        mDisplayFloatRecordStatusLl.setVisibility(mCurrentCamera.isRecording() ? View.VISIBLE : View.GONE);

        if (mCurrentCamera.isRecording()) {
            mDisplayFloatRecordStatusV.setVisibility(View.VISIBLE);
            mTimeoutManager.doTask(3);
        } else {
            mTimeoutManager.cancelTask(3);
        }
    }

    /**
     * With no argument the controls toggle, and only toggling them on restarts the auto-hide
     * countdown; an argument sets visibility directly.
     */
    private void togglePlayViewVisibility(boolean... params) {
        int visibility = -1;
        if (params.length > 0) {
            visibility = params[0] ? View.VISIBLE : View.GONE;
        }
        if (visibility < 0) {
            visibility = mIsFloatPanelShow ? View.GONE : View.VISIBLE;
            if (visibility == View.VISIBLE) {
                mTimeoutManager.doTask(2);
            }
        }
        if (visibility == View.VISIBLE) {
            mIsFloatPanelShow = true;
        } else {
            mIsFloatPanelShow = false;
        }

        mDisplayFloatNetworkLl.setVisibility(visibility);
        mDisplayFloatFullScreenIv.setVisibility(visibility);

        // Landscape never shows the full-screen button, lets the title bar follow the controls,
        // and closes the definition and adjust popups.
        if (isLandscapeOrFullDisplay()) {
            mDisplayFloatFullScreenIv.setVisibility(View.GONE);
            mTitleBgFl.setVisibility(visibility);

            if(mDefinitionWindow != null && mDefinitionWindow.isShowing()) {
                mDefinitionWindow.dismiss();
            }
            if(mPTZAdjustWindow != null && mPTZAdjustWindow.isShowing()) {
                mPTZAdjustWindow.dismiss();
            }
        }

        // Playback toggles the playback strip, plus the playback panel in landscape; live view
        // toggles the main strip, plus the PTZ sensor when landscape PTZ is on.
        if (mIsOnPlayback) {
            mDisplayFunctionControlLandPlaybackRv.setVisibility(visibility);
            if (isLandscapeOrFullDisplay()) {
                mPlaybackPanel.setVisibility(visibility, true);
            }
        } else {
            mDisplayFunctionControlLandMainRv.setVisibility(visibility);
            if (mIsLandPTZShow){
                mDisplayFunctionPTZControlLandSensorV.setVisibility(visibility);
            }
        }

        // togglePlayView receives the final visibility; its body here is empty.
        togglePlayView(visibility);
    }

    protected final void updateTimeBarTimeUI(long timeStamp, boolean isFromUpdate) {
        // A timestamp of 0 is ignored; false also moves the bar to the time.
        if (timeStamp != 0L) {
            if (!isFromUpdate) mDisplayFunctionPlaybackTimeBarV.setCurrentTime(timeStamp);
            String timeStr = mDateFormatOSD.format(timeStamp);
            if (isLandscapeOrFullDisplay()) {
                mDisplayFunctionPlaybackTimeTv.setText(timeStr);
            } else {
                if (mTimeBarStringBuilder == null) {
                    mTimeBarStringBuilder = new SpannableStringBuilder(timeStr);
                    mColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.src_c1));
                } else {
                    mTimeBarStringBuilder.clear();
                    mTimeBarStringBuilder.append(timeStr);
                }
                try {
                    // In "yyyy-MM-dd HH:mm:ss" characters 11 to 18 are the clock time, so only
                    // HH:mm:ss is coloured in portrait.
                    mTimeBarStringBuilder.setSpan(mColorSpan, 11, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDisplayFunctionPlaybackTimeTv.setText(mTimeBarStringBuilder);
            }
        }
    }

    /**
     * true gives the dark landscape styling and a 60 dp bar; false gives the light portrait
     * styling and a bar one third of the media height, or 60 dp before it is measured.
     */
    private void changeTimeBarUI(boolean isFullScreen) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDisplayFunctionPlaybackTimeBarV.getLayoutParams();
        if (isFullScreen) {
            mDisplayFunctionPlaybackTimeBarV.setBackgroundColor(getResources().getColor(R.color.common_utils_black_90_transparent));
            mDisplayFunctionPlaybackTimeLl.setBackground(getResources().getDrawable(R.drawable.main_shape_record_time_indicator_land_bg_v2));
            mDisplayFunctionPlaybackPreviousIv.setImageResource(R.mipmap.icon_arrow_left_time);
            mDisplayFunctionPlaybackNextIv.setImageResource(R.mipmap.icon_arrow_right_time);
            mDisplayFunctionPlaybackDateIv.setImageResource(R.mipmap.icon_preview_nvr_yaer);
            mDisplayFunctionPlaybackTimeTv.setTextColor(Color.WHITE);
            mDisplayFunctionPlaybackRecordTimeTv.setTextColor(Color.WHITE);
            int unit = DisplayUtil.dip2px(this, 60);
            layoutParams.height = unit;

        } else {
            getResources().getColor(R.color.src_text_c1);
            mDisplayFunctionPlaybackTimeBarV.setBackgroundColor(0xffececec);
            mDisplayFunctionPlaybackTimeLl.setBackground(getResources().getDrawable(R.drawable.main_shape_record_time_indicator_bg_v2));
            mDisplayFunctionPlaybackPreviousIv.setImageResource(R.mipmap.turn_left_icon);
            mDisplayFunctionPlaybackNextIv.setImageResource(R.mipmap.turn_right_icon);
            mDisplayFunctionPlaybackDateIv.setImageResource(R.mipmap.calendar_icon);
            mDisplayFunctionPlaybackTimeTv.setTextColor(0xff656567);
            mDisplayFunctionPlaybackRecordTimeTv.setTextColor(0xff656567);
            int unit;
            if (mDefaultPresetHeight > 0) {
                unit = mDefaultPresetHeight / 3;
                layoutParams.height = unit;
            } else {
                unit = DisplayUtil.dip2px(this, 60);
                layoutParams.height = unit;
            }
        }
        mDisplayFunctionPlaybackTimeBarV.setLayoutParams(layoutParams);

    }

    protected void change2RealTimeUI() {
        mIsOnPlayback = false;
        // Restores the user's split, and setSplit ignores it while it is still -1.
        if (mPreviewSplit != 0 || mSplitByUser != 0) {
            setSplit(mSplitByUser, true);
            updatePageUI();
        }
        // The usual row goes back to the live list, and the function buttons are disabled until
        // new frames arrive.
        mFunctionViewHelper.updateAdapterData(mUsualFunctionAdapter, mUsualFunctionRealTimePortList);
        mPlaybackPanel.goneOnUI();
        if (!mPTZPanel.isVisible()) {
            mMinorFunctionPanel.showOnUI();
        }
        mMinorFunctionPanel.showOnUI();
        mCruiseViewHelper.showOnUI();
        mDisplayFloatPlayIv.setVisibility(View.GONE);
        mFunctionViewHelper.setEnableStatus(false);
        // Cancels the end-of-playback timer so it cannot fire in live view.
        mTimeoutManager.cancelTask(4);
    }

    protected void change2PlaybackUI() {
        mIsOnPlayback = true;
        // The current split is saved and a single view forced, since playback runs on one channel.
        mPreviewSplit = mJAGlDisplay.GetSplitMode();
        setSplit(0, false);
        updatePageUI();
        hangupCall(true);
        closePTZUI();
        mMinorFunctionPanel.hideOnUI();
        mPlaybackPanel.showOnUI();
        mCruiseViewHelper.goneOnUI();
        // The bar starts at the current local time, shifted by the raw offset because the formats
        // use GMT.
        updateTimeBarTimeUI(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset(), false);
        if (getDeviceInfoWithPlayback()) {
            getDeviceInfo();
        }
        // All buttons are disabled except the live-view button, so the user can always go back.
        mFunctionViewHelper.setEnableStatus(false);
        mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_REALTIME).setEnabled(true);
        mFunctionViewHelper.updateAdapterData(mUsualFunctionAdapter, mUsualFunctionPlaybackPortList, true);
    }

    private void closePTZUI() {
        // Only an open PTZ panel is collapsed with its sub-panels, and the usual row is shown in
        // every case.
        if (mPTZPanel.isVisible()) {
            mPTZPanel.autoLayout(1);
            mPTZPanel.gone();
            mPTZIndicatorPanel.gone();
            closePTZPresetUI();
            closePTZAdjustUI();
        }
        mUsualFunctionPanel.show();
    }

    private void closePTZPresetUI() {
        if (mPTZPresetPanel.isVisible()) {
            mPTZPresetPanel.goneOnUI();
            // The preset button is unpressed when its panel is closed from outside its own click.
            mFunctionViewHelper.setPressStatus(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_PRESET, false, false);
        }
    }

    private void closePTZAdjustUI() {
        if (mPTZAdjustPanel.isVisible()) {
            mPTZAdjustPanel.goneOnUI();
            // The adjust button is unpressed when its panel is closed from outside its own click.
            mFunctionViewHelper.setPressStatus(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_ADJUST, false, false);
        }
    }

    private void showDatePickerDialog() {
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new JA_ZDatePickerDialog(this);
            mDatePickerDialog.setOnDialogClickListener(new JA_ZDatePickerDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(View v, long selectedTime) {
                    // Only the confirm button searches the chosen day: bar and label move, the
                    // total resets, and current playback stops; any click dismisses the dialog.
                    if (v.getId() == R.id.dialog_confirm_btn) {
                        updateTimeBarTimeUI(selectedTime, false);
                        updateTimeBarRecordTimeUI(0);
                        stopPlayback(false);
                        searchRecordTimes(selectedTime);
                    }
                    mDatePickerDialog.dismiss();
                }
            });
        }
        // Days with recordings for the current channel come from mDateRecordMap; the picker opens
        // at the bar's current time.
        mDatePickerDialog.setDateRecordList(mDateRecordMap.get(mCurrentCamera.getChannel()));
        mDatePickerDialog.setTime(mDisplayFunctionPlaybackTimeBarV.getCurrentTime());
        mDatePickerDialog.show(getSupportFragmentManager(), "JA_ZDatePickerDialog");
    }

    private final void showAspectDialog() {
        List<String> aspectValueList = new ArrayList<>();
        aspectValueList.add("16:9");
        aspectValueList.add("4:3");
        aspectValueList.add("auto");
        int currentAspectMode = mCurrentCache.getDisplayAspectMode();
        // Mode 0 (1:1) is not offered, so it is shown as the auto entry, mode 3.
        if (currentAspectMode == 0) {
            currentAspectMode = 3;
        }

        // Options are built once from the three strings; only the selection is refreshed each
        // time.
        if (mAspectDialog == null) {
            List<MultiItemData> dataList = new ArrayList<>();
            for (String aspectStr : aspectValueList) {
                int value = convertAspectStringToAspectMode(aspectStr);
                MultiItemData data = new MultiItemData();
                data.setValue(value);
                if (aspectStr.equals("auto")) {
                    data.setTitle(getSourceString(SrcStringManager.SRC_person_preview_original));
                } else {
                    data.setTitle(aspectStr);
                }
                dataList.add(data);
            }
            mAspectDialog = new JA_MultiItemDialog(this, 88);
            mAspectDialog.setMultiItemClickListener(this);
            mAspectDialog.show();
            mAspectDialog.mTitleTv.setText(SrcStringManager.SRC_person_preview_video_size);
            mAspectDialog.setData(dataList);
        }
        mAspectDialog.setPositionViaValue(currentAspectMode);
        if (!mAspectDialog.isShowing()) mAspectDialog.show();
    }

    private void showDefinitionWindow(View v) {
        if (mDefinitionWindow == null) {
            List<MultiItemData> dataList = new ArrayList<>();
            MultiItemData data;

            data = new MultiItemData();
            // Values match stream numbers: 1 is SD and 0 is HD, so the current stream selects its
            // row.
            data.setValue(1);
            data.setTitle(getSourceString(SrcStringManager.SRC_SD));
            dataList.add(data);

            data = new MultiItemData();
            data.setValue(0);
            data.setTitle(getSourceString(SrcStringManager.SRC_HD));
            dataList.add(data);

            mDefinitionWindow = new JA_MultiItemWrapperWindow(this, 112);
            mDefinitionWindow.setMultiItemClickListener(this);

            mDefinitionWindow.setTextType();
            mDefinitionWindow.showSelectLine(true);
            mDefinitionWindow.setSelectedTextColor(getResources().getColor(R.color.src_c1));
            mDefinitionWindow.setUnselectedTextColor(getResources().getColor(R.color.src_white));
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_window_select);
            mDefinitionWindow.setSelectedBackgroundColor(getResources().getColor(R.color.src_trans));
            mDefinitionWindow.setWidth(DisplayUtil.dip2px(this, 40));
            mDefinitionWindow.addHeight(DisplayUtil.dip2px(this, 11));
            mDefinitionWindow.setData(dataList);

            // The window background is a nine-patch built from the icon's own chunk, so it
            // stretches around the list.
            byte[] chunk = icon.getNinePatchChunk();
            NinePatchDrawable patch = new NinePatchDrawable(getResources(), icon, chunk, new Rect(), null);
            mDefinitionWindow.setBackground(patch);
        }
        mDefinitionWindow.setPositionViaValue(mCurrentCamera.getStream());
        // The window is raised by half the anchor height.
        mDefinitionWindow.show(v, 0, -(v.getHeight() / 2));
    }

    private void showTimeLineSeekWindow(View view, int offset) {
        if (mTimeLineWindow == null) {
            mTimeLineWindow = new TimeLineSeekPopupWindow(this);
            mTimeLineWindow.setSeekBarListener(this);
            // Closing the popup restarts auto-hide in landscape; opening it pauses the countdown
            // below.
            mTimeLineWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (isLandscapeOrFullDisplay()) {
                        mTimeoutManager.doTask(2);
                    }
                }
            });
        }

        mTimeLineWindow.show(view, offset);
        if (isLandscapeOrFullDisplay()) {
            mTimeoutManager.cancelTask(2);
        }
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        try {
            // Losing the network shows the weak-network hint for 3 seconds.
            if (!NetworkUtil.isNetworkConnected(this)) {
                mDisplayFloatBadNetworkTv.setVisibility(View.VISIBLE);
                mDisplayFloatBadNetworkTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDisplayFloatBadNetworkTv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
            if (NetworkUtil.isMobile(this)) {
                mDisplayFloatNetworkIv.setImageResource(R.mipmap.icon_network_state);
            } else {
                mDisplayFloatNetworkIv.setImageResource(R.mipmap.wifi_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onConnectChanged(String devId, int state, int index, int param, CameraInfo cameraInfo) {
        if (cameraInfo == null) {
            return false;
        }

        // Every reported state is stored on the camera at that index.
        mCameraList.get(index).setConnectState(state);

        Log.i(TAG, "onConnectChanged 设备标识：" + mCameraList.get(index).getConnectKey() + " index：" + index + " 设备状态：" + state);
        switch (state) {
            case 0:
                // State 0 shows the loading indicator.
                mJAGlDisplay.showLoading(index);
                break;

            case 15:
                // State 15 hides loading and enables cruise, full-screen and the function buttons.
                // It also records the first-frame time and removes the preview on the first
                // occurrence only.
                mJAGlDisplay.hideLoading(index);
                mDisplayFloatCruiseIv.setEnabled(true);
                mDisplayFloatCruiseIv.setAlpha(1.0F);
                mDisplayFloatFullScreenIv.setEnabled(true);
                mDisplayFloatFullScreenIv.setAlpha(1.0F);
                recordLogFirstFrameEndTime();
                if (!mHasReceiveFirstFrame) {
                    mHasReceiveFirstFrame = true;
                    removePreview();
                }
                if (!mFunctionViewHelper.isSetEnable()) {
                    mFunctionViewHelper.setEnableStatus(true);
                }
                // A single camera is only marked for a thumbnail at exit; with several cameras one
                // is captured now.
                if (mCameraList.size() == 1) {
                    cameraInfo.setThumbSaved(true);
                } else {
                    captureThumb(cameraInfo);
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPowerChanged() {
        // A power change exits automatically, stopping recordings instead of asking.
        handleExit(false, true);
    }

    protected String parseConnectState(int connectState) {
        // States -40, 10, 16 and 2, 8, 11 map to prompts; others return null.
        String prompt = null;
        switch (connectState) {
            case -40:
                prompt = getSourceString(SrcStringManager.SRC_preview_fail_to_play_channel_full);
                break;
            case 10:
                prompt = getSourceString(SrcStringManager.SRC_play_error_tips_2);
                break;
            case 16:
                prompt = getSourceString(SrcStringManager.SRC_preview_no_video_fail);
                break;
            case 2:
            case 8:
            case 11:
                prompt = getSourceString(SrcStringManager.SRC_preview_no_video_playback_fail);
                break;
        }

        // In live view the prompt becomes the service-off message when remote info has the
        // Feature, Live and Record keys and either both features are off or video service is -1.
        if (!TextUtils.isEmpty(prompt) && !mIsOnPlayback) {
            if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null) {
                // The raw text check makes sure all three keys were present before their parsed
                // values are trusted.
                if (mOriginInfo != null && mOriginInfo.contains("\"Feature\"") && mOriginInfo.contains("\"Live\"") && mOriginInfo.contains("\"Record\"")) {
                    RemoteInfo.FeatureBean feature = mRemoteInfo.getIPCam().getFeature();
                    if (feature.isLive() || feature.isRecord()) {
                        if (mDeviceInfo.getVideoService() == -1) {
                            prompt = getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                        }
                    } else {
                        prompt = getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                    }
                }
            }
        }
        return prompt;
    }

    protected String handleVideoServiceClose(){
        // Same test as parseConnectState without a connect state; an empty string means the
        // service is not reported off.
        if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null) {
            if (mOriginInfo != null && mOriginInfo.contains("\"Feature\"") && mOriginInfo.contains("\"Live\"") && mOriginInfo.contains("\"Record\"")) {
                RemoteInfo.FeatureBean feature = mRemoteInfo.getIPCam().getFeature();
                if (feature.isLive() || feature.isRecord()) {
                    if (mDeviceInfo.getVideoService() == -1) {
                        return getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                    }
                } else {
                    return getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                }
            }
        }
        return "";
    }

    private final void updateTimeBarRecordTimeUI(int recordMinutes) {
        // The count is wrapped in parentheses, for example ( 90 ... ) for 90 minutes.
        String text = "( " + String.format(getSourceString(SrcStringManager.SRC_device_playback_Total_video), recordMinutes) + " )";
        mDisplayFunctionPlaybackRecordTimeTv.setText(text);
    }

    private void handleRecordDays(RemoteInfo.RecordScheduleDateInfoClass scheduleDate, String[] recordDays) {
        // Each day string has a month part before its last '-' and a day mask after it; each set
        // bit i adds day i+1 of that month as a full-day block. Mask 0x5 marks days 1 and 3.
        if (recordDays != null && recordDays.length > 0) {
            int chnId = scheduleDate.getChnNum();
            List<DateTimeBarView.TimeBarInfo> timeBarList = null;
            long bitInfo;
            for (String s : recordDays) {
                bitInfo = decodeDate(s);
                if (bitInfo > 0) {
                    String strMonth = s.substring(0, s.lastIndexOf("-")),
                            strDayTime = strMonth + "-" + "01";
                    long firstDay = getStartTime(strDayTime);

                    // each set bit marks a day of the month that has recordings
                    byte bit;
                    // Bits are scanned up to the highest set bit: 0x5 is 101, giving 3 bits with
                    // bits 0 and 2 set.
                    int maxBitNum = getMaxBitNum(bitInfo);
                    for (int index = 0; index < maxBitNum; index++) {
                        bit = (byte) ((bitInfo >> index) & 0x1);
                        if (bit == 1) {
                            if (timeBarList == null) timeBarList = new ArrayList<>();
                            long dayTime = firstDay + index * DateUtils.DAY_IN_MILLIS;
                            DateTimeBarView.TimeBarInfo barInfo = new DateTimeBarView.TimeBarInfo();
                            barInfo.setStartTime(dayTime);
                            barInfo.setEndTime(dayTime + DateUtils.DAY_IN_MILLIS - 1);
                            timeBarList.add(barInfo);
                        }
                    }
                }
            }
            // An empty result leaves the channel out of the map.
            if (timeBarList != null && !timeBarList.isEmpty()) mDateRecordMap.put(chnId, timeBarList);
        }
    }

    private int hexChar2Decimal(char c) {
        int digit = Character.digit(c, 16);
        // Non-hex characters, for which Character.digit returns -1, count as 0.
        return (digit < 0 || digit > 16) ? 0 : digit;
    }

    // The part after the last '-' is a hex bit mask (at most 8 digits) of the recorded days.
    private long decodeDate(String s) {
        // Reads up to 8 hex digits after the last '-', with an optional 0x prefix: "1F" gives 1*16
        // + 15 = 31. A top digit of 8 or more overflows the int to a negative value, which
        // handleRecordDays skips.
        if (s != null && s.contains("-")) {
            String strHex = s.substring(s.lastIndexOf("-") + 1);
            char[] chars = (strHex.startsWith("0x") || strHex.startsWith("0X") ? strHex.substring(2) : strHex).toCharArray();
            int length = chars.length;
            if (length > 8) length = 8;
            int value = 0;
            for (int index = length - 1; index >= 0; index--) {
                int digit = hexChar2Decimal(chars[index]);
                if (digit > 0) value += digit * pow(16, length - index - 1);
            }
            return value;
        }
        return 0;
    }

    private long getStartTime(String strDay) {
        // Parses yyyy-MM-dd in GMT and returns 00:00 GMT of that day in milliseconds, or 0 when
        // parsing fails.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date;
        try {
            date = format.parse(strDay);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        if (date == null) return 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    protected int getRecordType() {
        // 0 here means per-channel recording in doRecordOperation.
        return 0;
    }

    protected int getCaptureType(boolean isNet) {
        // 0 here selects captureImageByIndex in doCapture.
        return 0;
    }

    private int getMaxBitNum(long bitInfo) {
        // Counts bits up to the highest set bit, capped at 32: 31 gives 5, 5 gives 3, and 0 gives
        // 1.
        int i = 0;
        while (true) {
            bitInfo = bitInfo >> 1;
            i++;
            if (bitInfo == 0) break;
            if (i >= 32) break;
        }
        return i;
    }

    private int pow(int x, int y) {
        int r = 1;
        // Integer power by repeated multiplication; pow(16, 2) is 256.
        for (int i = 0; i < y; i++) r *= x;
        return r;
    }

    /******************************************************************************
     ** sub class implement
     ******************************************************************************/
    @Override
    public void onFunctionViewLayout(View parent, FunctionViewInfo info, int id) {
    }

    protected void startOpenChannel(int channelId) {
    }

    protected int startConnectDevice() {
        return 0;
    }

    protected final void handleRecordDate() {
        try {
            // Runs only while no days are stored, so the schedule is parsed once; any exception is
            // logged and ignored.
            if (mDateRecordMap.size() <= 0 && mRemoteInfo != null) {
                RemoteInfo.IPCamClass ipCam = mRemoteInfo.getIPCam();
                if (ipCam != null && ipCam.getRecordInfo() != null) {
                    List<RemoteInfo.RecordScheduleDateInfoClass> recordInfoArray = ipCam.getRecordInfo().getRecordScheduleDateInfo();
                    if (recordInfoArray != null && !recordInfoArray.isEmpty()) {
                        for (RemoteInfo.RecordScheduleDateInfoClass schedule : recordInfoArray) {
                            handleRecordDays(schedule, schedule.getRecordDay());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getMainFunctionRealTimeLandList(List<FunctionViewInfo> list) {
    }

    protected void getMinorFunctionRealTimeList(List<FunctionViewInfo> list) {
    }

    protected void getUsualFunctionRealTimeList(List<FunctionViewInfo> list) {

    }

    protected void loadPreview() {

    }

    protected void getTalkFunctionLandList(List<FunctionViewInfo> list) {
    }

    protected void getMainFunctionPlaybackLandList(List<FunctionViewInfo> list) {
    }

    protected void getUsualFunctionPlaybackList(List<FunctionViewInfo> list) {
    }

    protected boolean getDeviceInfoWithPlayback() {
        return false;
    }

    protected void onPTZSpeedSet(int value) {
    }

    protected void togglePlayView(int index) {
    }

    @Override
    public void onScale(ScaleGestureDetector detector) {
    }

    /**
     * The decrypted text must split on '&' into exactly four parts: part 1 is the key and part 2
     * the URL-decoded device id. Any other shape, or an empty key, returns null.
     */
    protected final String[] decryptVerify(String codeContent) {
        String key = null, devId = null;
        String tmpContent = AESOperatorUtil.decryptVerify(codeContent);

        if (tmpContent != null) {
            String[] infos = tmpContent.split("&");
            if (infos.length == 4) {
                key = infos[1];
                try {
                    devId = URLDecoder.decode(infos[2], "utf-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return (TextUtils.isEmpty(key) || devId == null) ? null : new String[]{key, devId};
    }

    @Override
    public void onScroll() {
    }

    @Override
    public void onUp() {
    }

    /****************************************************************************
     * common message operation
     ***************************************************************************/
    public void sendSaveResultBroadcast(String broadcastAction, String filePath, int channelIndex) {
        // Local broadcast carrying the device serial, file path and channel index.
        Intent intent = new Intent(broadcastAction);
        intent.putExtra("extra_device_sn", mDeviceInfo.getSerialID());
        intent.putExtra("extra_file_path", filePath);
        intent.putExtra("extra_channel_index", channelIndex);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
