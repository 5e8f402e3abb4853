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

/**
 * Display screen that receives function-list state changes, multi-item picks, PTZ preset
 * callbacks, time-bar and seek-bar moves, remote-sensor actions, timeouts and touches through the
 * interfaces it implements.
 */
public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2 implements JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener, OnMultiItemClickListener, JA_PTZPresetFragment.ParentInterface, DateTimeBarView.OnTimeBarMoveListener, TimeLineSeekBar.SeekBarListener, JA_JARemoteSensorV2.RemoteSensorActionListener, TimeoutManager.TimeoutCallback, View.OnTouchListener {
    private static final String TAG = JA_CommonDisplayActivityV2.class.getCanonicalName();
    private static final String TAG_PTZ_PRESET_FRAGMENT = "tag_ptz_preset_fragment";
    private static final String DATE_SPIT_SEPARATOR = "-";
    private static final int WHAT_UPDATE_FPS = 1;

    public static final int MAX_DATE_BIT = 32;
    public static final int MAX_START_OFFSET_TIME = 10;
    /**
     * 5 × 60 = 300.
     */
    public static final int MAX_ALARM_OFFSET_TIME = 5 * 60;

    protected static final int DEFAULT_DISPLAY_CHANNEL = 4;
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms in one day. This is well under Integer.MAX_VALUE, but
     * multiplying it by about 25 or more would overflow an int.
     */
    protected static final int DAY_TIME = 1000 * 60 * 60 * 24;

    protected SimpleDateFormat mDateFormatOSD;
    protected SimpleDateFormat mDateFormatRecord;

    protected final DisplayLogInfo mDisplayLogInfo = new DisplayLogInfo();

    /**
     * Reschedules itself before doing any work, so it keeps running every 3000 ms until it is
     * removed from mHandler. It refers to mHandler only inside run(), which executes after
     * construction, so declaring mHandler later is fine.
     */
    protected final Runnable mFPSRunnable = new Runnable() {
        public void run() {
            // The delay is counted from the start of this run, so the period is 3000 ms plus
            // nothing for the work below.
            mHandler.postDelayed(mFPSRunnable, 3000);
            int totalbandwidth = 0;
            for (String device : mCameraKeyList) {
                int bandwidth = mJAGlDisplay.getAllNetworkSpeed(device);
                // Integer division happens per device, so any device under 1024 adds nothing. For
                // example, 1500 and 800 give 1 + 0 = 1, not 2.
                totalbandwidth += bandwidth / 1024;
            }

            // The total goes through a message rather than straight to the TextView, so the update
            // is applied by handleMessage on the main looper.
            Message statusMsg = mHandler.obtainMessage();
            statusMsg.what = WHAT_UPDATE_FPS;
            statusMsg.arg1 = totalbandwidth;
            // Sent on every tick, even when mCameraKeyList is empty, in which case the label shows
            // 0KB/s.
            mHandler.sendMessage(statusMsg);
        }
    };

    /**
     * Bound to the main looper, so setText in handleMessage runs on the UI thread whichever thread
     * posts the message.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_UPDATE_FPS) {
                // arg1 is already in KB, because each device's speed was divided by 1024 before
                // summing.
                mDisplayFloatNetworkTv.setText(msg.arg1 + "KB/s");
            }
        }
    };

    private TimeLineSeekPopupWindow mTimeLineWindow;
    private ForegroundColorSpan mColorSpan;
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

    /**
     * Core size 0 with a SynchronousQueue means tasks are never queued, as in ThreadPoolExecutor.
     * Each task goes to an idle thread or a new one, up to Integer.MAX_VALUE threads, and idle
     * threads end after 60 seconds.
     */
    private ExecutorService mCachedThreadPool = new LogThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<>());
    protected final JA_DisplayFunctionViewHelper mFunctionViewHelper = new JA_DisplayFunctionViewHelper();

    private int mDefaultDisplayAreaHeight = 0;
    private int mDefaultPresetHeight = 0;
    protected int mPreviewSplit = 0;

    protected final DisplayRecordCollection mRecordCollection = new DisplayRecordCollection();

    /**
     * 需要进行截图的对象
     */
    protected CaptureRequest mCaptureForVideo = null;
    protected CaptureRequest mCaptureRequest;
    protected Map<Integer, CaptureRequest> mCaptureRequests;
    private CaptureRequest mCapturePresetRequest;
    private boolean mHasCaptureThumb;

    private boolean mIsGLDisplayCreated = false;
    protected boolean mIsPadFullScreen = false;
    protected boolean mIsLandPTZShow = false;
    protected boolean mIsFloatPanelShow = true;
    protected boolean mIsDateDialogShow = false;
    protected int mSplitByUser = -1;

    private boolean mAdjustPanelShow = true;
    private boolean mHasReceiveFirstFrame;
    private boolean mIsGoingToFinish;
    private SparseArray<Long> mStartRecordTimes;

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
    protected String mOriginInfo;
    protected RemoteInfo mRemoteInfo;
    private JA_DisplayFunctionRecyclerAdapter mPTZFunctionAdapter;
    private JA_PTZPresetFragment mPTZPresetFragment;

    protected boolean mOpenChannel;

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

    private int mLayoutDirection = 0;
    /**
     * Press-and-hold handler for the zoom, focus and scale buttons. A press starts the action and
     * shows the clicked icon; UP or CANCEL restores the normal icon and ends the action.
     */
    private final View.OnTouchListener mPtzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the scrollable parent from taking over a drag while a button is held.
                    // If the parent intercepted, this view would get ACTION_CANCEL and the held
                    // action would end early.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Counted on every press, including the scale buttons, which do not go through
                    // startPtzCtrl.
                    recordLogPTZControlTimes();
                    if (v.getId() == R.id.display_ptz_adjust_zoom_dec_iv) {//zoom -
                        // The codes 12, 11, 13 and 14 go to startPtzCtrl as they stand. The zoom
                        // pair and the focus pair are not numbered in the same order.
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
                        // On press, scale sends 0 for one button and 1 for the other. Release
                        // sends -1 for both.
                        mJAGlDisplay.scaleScreen(0);
                        mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.none_add_click_icon);
                    } else if (v.getId() == R.id.display_ptz_adjust_scale_sub_iv) {//scale +%
                        mJAGlDisplay.scaleScreen(1);
                        mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.add_click_icon);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL is handled like UP, so an interrupted gesture still stops PTZ movement
                // and resets the icon.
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
                        // Both scale buttons send the same -1 on release.
                        mJAGlDisplay.scaleScreen(-1);
                    } else if (v.getId() == R.id.display_ptz_adjust_scale_sub_iv) {//scale +
                        mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.add_normal_icon);
                        mJAGlDisplay.scaleScreen(-1);
                    }
                    // Gives scrolling back to the parent once the button is released or the
                    // gesture is cancelled.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Consumes every event, even from views not listed above, because a listener that does
            // not consume ACTION_DOWN does not receive the later UP or CANCEL.
            return true;
        }

    };

    private int mAlarmTime;
    private Size mScreenSize;
    protected ImageViewHelper mCruiseViewHelper;
    JA_JARemoteSensorV2 mDisplayFunctionPTZControlLandSensorV;
    private JA_MultiItemWrapperWindow mPTZSpeedWindow;
    private JA_MultiItemDialog mPTZSpeedDialog;
    private JA_MultiItemDialog mAspectDialog;
    private JA_MultiItemWrapperWindow mDefinitionWindow;
    private JA_ZDatePickerDialog mDatePickerDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_display_v2;
    }

}
