/*
 * Drives a device's live view and playback screen on top of JA_BasePlayActivity. It binds the
 * views and, once the GL surface exists, connects cameras at once or after a short delay. It then
 * polls network speed, turns PTZ and talk touches into device commands, and saves screenshots,
 * recordings and thumbnails. It also searches one day of recordings onto the time bar and starts
 * playback from the chosen time. Several fields tie these paths together. actRecycleCount decides
 * between the first open and later reopens, and isOpenPlayback decides whether onStop stops
 * playback or closes the live device. currentScreenshotPath sends each capture result either to
 * the screenshot path or the thumbnail path, and displayLogInfo collects connect, first-frame,
 * live and playback timings.
 */
package com.solvitix.urmet.jagles;

import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.jagles.R;
import com.app.jagles.activity.utils.PermissionUtil;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.helper.voice.VoiceHelper;
import com.app.jagles.networkCallback.OnCaptureImageListener;
import com.app.jagles.pojo.CameraInfo;
import com.app.jagles.pojo.DeviceInfo;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.TimeLineSeekPopupWindow;
import com.app.jagles.sdk.helper.LogThreadPoolExecutor;
import com.app.jagles.sdk.pojo.DisplayLogInfo;
import com.app.jagles.sdk.utils.StatusBarCompatUtil;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.sdk.widget.JARemoteSensor;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import com.app.jagles.util.DisplayUtil;
import com.app.jagles.video.GLVideoConnect;
import com.app.jagles.view.JAGLDisplay;
import com.app.jagles.view.OnGLDisplayCreateListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

public abstract class JA_BaseDisplayActivity extends JA_BasePlayActivity
    implements OnGLDisplayCreateListener, OnCaptureImageListener,
    DateTimeBarView.OnTimeBarMoveListener, TimeLineSeekBar.SeekBarListener,
    JA_SelectChannelDialog.OnItemChannelListener {

  public static final String THUMB_UPDATE_ACTION = "action_update_thumb";
  public static final String THUMB_UPDATE_DEVICE_KEY = "thumb_update_device_key";
  public static final String THUMB_UPDATE_FILE_NAMES = "thumb_update_file_names";
  public static final String THUMB_UPDATE_FILE_NAME = "thumb_update_file_name";

  private static final String TAG = "JA_BaseDisplayActivity";
  /**
   * Threshold used in onGLDisplayCreateCallBack: a camera whose channel is below 4 but whose
   * render index is 4 or more is connected right away rather than through the delayed open.
   */
  protected static final int DEFAULT_CHANNEL = 4;
  protected static final int WHAT_UPDATE_FPS = 0x01;
  protected static final int WHAT_CONNECT_DELAYED = 0x02;
  private static final int TAG_SELECT_PTZ_SPEED = 2;
  /**
   * Split counts read by getScreenSplitNum, which clamps its index into 0..6 before the lookup.
   */
  private static final int[] SPLIT_MODE = new int[]{1, 4, 6, 8, 9, 13, 16};
  protected static final int TAG_SELECT_ASPECT = 1;
  protected static final int TAG_SELECT_CHANNEL = 0;
  /**
   * Aspect mode ids, the same values setDisplayAspectMode switches on and getDisplayAspectMode
   * returns in slot 0; ASPECT_4_3 shares the value 1 with TAG_SELECT_ASPECT.
   */
  public static final int ASPECT_1_1 = 0;
  public static final int ASPECT_4_3 = TAG_SELECT_ASPECT;
  public static final int ASPECT_16_9 = 2;
  public static final int ASPECT_ORIGIN = 3;

  /**
   * Indexed by PtzControlTouchListener: 0 and 1 are the normal and pressed icons for the portrait
   * buttons, 2 and 3 the normal and pressed icons for the landscape buttons.
   */
  private static final int[] ICON_PTZ_LESS = {R.mipmap.icon_preview_less,
      R.mipmap.icon_preview_less_pre, R.mipmap.icon_video_reduce_no,
      R.mipmap.icon_video_reduce_pre};

  /**
   * Same layout as ICON_PTZ_LESS: portrait normal, portrait pressed, landscape normal, landscape
   * pressed.
   */
  private static final int[] ICON_PTZ_ADD = {R.mipmap.icon_preview_add,
      R.mipmap.icon_preview_add_pre, R.mipmap.icon_video_add_no, R.mipmap.icon_video_add_pre};

  /**
   * Four-second animator with no listener in this class; PtzControlTouchListener cancels it on
   * every press and starts it again on every release.
   */
  protected ValueAnimator mValueAni;

  /**
   * Set when onClickPtzCruise starts a cruise; cleared by the second click there or by any
   * direction press in PtzActionTouch, which resets only the flag and icon.
   */
  private boolean isPtzCruise;

  protected SimpleDateFormat mDateFormat;
  protected SimpleDateFormat mDateFormatRecord;
  protected SimpleDateFormat mDateFormatOSD;
  protected boolean isShowBasePopupWindow;
  /**
   * Created in initData with a listener that treats a screenshot still loading at the end of its 4
   * s run as failed.
   */
  protected ValueAnimator mValueAniCapture;
  protected PopupWindow mBasePopupWindow;
  private View mBaseContentView;
  protected InitBasePopupWindowView mBasePopupWindowView;
  protected AnimationDrawable mTalkAniDra;
  /**
   * Non-empty only while a user screenshot is pending; OnCaptureImage uses it to tell a screenshot
   * result from a thumbnail result and empties it afterwards.
   */
  protected String currentScreenshotPath;

  protected JA_DisplayInfoRecyclerView mInfoRecyclerAdapter;
  protected JA_SelectChannelDialog mSelectAspectDialog;
  protected JA_SelectChannelDialog mPtzSpeedSelectDialog;
  protected JA_FactoryMenuPopupWindow mMenuWindow;
  protected TimeLineSeekPopupWindow mTimeLineSeekWindow;
  protected DatePickerDialog mDatePickerDialog;
  protected JA_ZDatePickerDialog mZDatePickerDialog;
  /**
   * Filled with today's date the first time showDateSwitch or setSearchOffset runs; a year of 0
   * means not yet set.
   */
  private int mLastSearchDayOfMonth;
  private int mLastSearchMonth;
  private int mLastSearchYear;

  public LinearLayout mDisplayBottomBaseLl;
  public FrameLayout mDisplayInfoFl;
  public LinearLayout mDisplayLandApertureActionLl;
  public LinearLayout mDisplayLandFocusActionLl;
  public LinearLayout mDisplayLandPtzControlLl;
  public ImageView mDisplayLandPtzApertureIv;
  public ImageView mDisplayLandPtzFocusIv;
  public TextView mDisplayLandPtzFocusTv;
  public ImageView mDisplayLandPtzZoomIv;
  public TextView mDisplayLandPtzZoomTv;
  public LinearLayout mDisplayLandZoomActionLl;
  public FrameLayout mDisplayModeTalkFl;
  public FrameLayout mDisplayPtzBackFl;

  public LinearLayout mDisplayBottomActionLl;
  public LinearLayout mDisplayPtzControlLl;
  public TextView mDisplayPtzFocusTv;
  public TextView mDisplayPtzZoomTv;
  public JAGLDisplay mJAGlDisplay;
  public FrameLayout mModeFl;
  public LinearLayout mDisplayPtzLl;
  public FrameLayout mDisplayTalkFl;
  public LinearLayout mModeTalkLl;
  public LinearLayout mModeCloudControlLl;
  public FrameLayout mModeCloudControFl;
  public ImageView mDisplayPtzCruiseIv;
  public ImageView mDisplayPlayStateIv;
  public ImageView mTalkIv;
  public JARecyclerView mInfoRecyclerView;
  FrameLayout mDisplayViewFl;
  public TextView mDisplayCurrentTimeTv;
  public DateTimeBarView mDateTimeBarTime;
  LinearLayout mDisplayTalkLl;
  public ImageView mDisplayTalkIv;
  public TextView mDisplayRecordTimeTv;
  public LinearLayout mTimeBarLl;
  public JARemoteSensor mDisplayPtzRemoteSensor;
  /**
   * Six views each, built in setupSubviews: portrait frame layouts at 0..2 and landscape image
   * views at 3..5, both in zoom, focus, aperture order; only entries 3..5 can be cast to
   * ImageView.
   */
  public List<View> mPtzLessList;
  public List<View> mPtzAddList;
  /**
   * Three portrait icons each, in zoom, focus, aperture order, matching indices 0..2 of the two
   * lists above.
   */
  public List<ImageView> mPtzLessIvList;
  public List<ImageView> mPtzAddIvList;
  /**
   * Both lists run up, down, left, right; PtzActionTouch indexes the icons by that order.
   */
  public List<FrameLayout> mPtzActionFlList;
  public List<ImageView> mPtzActionIvList;

  /**
   * Values stored in landPtzStatus; DISPLAY_LAND_NONE makes switchCtrlAction leave all three
   * landscape sub-panels hidden.
   */
  protected final int DISPLAY_LAND_NONE = -1;
  protected final int DISPLAY_LAND_ZOOMING = 10;
  protected final int DISPLAY_LAND_FOCUS = 11;
  protected final int DISPLAY_LAND_APERTURE = 12;

  /**
   * Zero core threads, no practical maximum and a SynchronousQueue: each thumbnail task from
   * doCapture runs at once on an idle thread or a new one, and idle threads end after 60 s.
   */
  private ExecutorService mCachedThreadPool = new LogThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
      TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
  /**
   * Record blocks of the searched day, filled by onRecordSearchResult with times in milliseconds;
   * the timing and move lists are the ones drawn on the time bar.
   */
  protected List<DateTimeBarView.TimeBarInfo> mTimingRecordList = new ArrayList<>();
  protected List<DateTimeBarView.TimeBarInfo> mMoveRecordList = new ArrayList<>();
  protected List<DateTimeBarView.TimeBarInfo> mAlertRecordList = new ArrayList<>();
  protected List<DateTimeBarView.TimeBarInfo> mManualRecordList = new ArrayList<>();

  /**
   * When true, onStop stops playback instead of closing the live device, and onResume and
   * handleNetworkChange do not reopen the live view.
   */
  protected boolean isOpenPlayback = false;
  /**
   * Time bar position in milliseconds from onTimeBarMove; onClickPlayState turns it into seconds
   * for startPlayback.
   */
  protected long currentMoveTime = 0;
  protected int mCurrentPlaybackTime = 0;
  /**
   * Bounds of the searched day in seconds, written by searchRecordTimes and used by
   * onRecordSearchResult to clip results.
   */
  protected int mSearchStartTime = 0;
  protected int mSearchEndTime = 0;
  /**
   * Earliest clipped record start in seconds for the searched day; 0 means none seen yet.
   */
  protected int mMinStartTime = 0;
  /**
   * Seconds of recording found for the day; the Last copy keeps the previous day's total so an
   * empty search can restore it.
   */
  protected int mRecordTimeByDay = 0;
  protected int mRecordTimeByDayLast = 0;
  protected boolean isPlayFrameComing = false;
  /**
   * Set when a search's end marker arrives, so the next non-end result starts a fresh set of lists
   * instead of adding to the old one.
   */
  private boolean mHasEndFlagOfSearchReceived = false;
  protected int mTimeBarScaleProgress = 50;
  private Object mHandleLock = new Object();
  private boolean isInit = false;
  protected boolean quickOpen = true;
  private boolean isHasHandleThumb = false;
  /**
   * initData adds one and each onResume adds one, so after the first create and resume the count
   * is 2. onGLDisplayCreateCallBack connects only at exactly 2, while onResume and
   * handleNetworkChange reopen only above 2.
   */
  protected int actRecycleCount = 0;
  protected int landPtzStatus = DISPLAY_LAND_NONE;
  private boolean isGoingToFinish = false;
  protected DisplayLogInfo displayLogInfo = new DisplayLogInfo();

  // Re-posts itself every 3 s and reports the summed network speed of all cameras in KB/s
  private final Runnable mFPSRunnable = new Runnable() {
    @Override
    public void run() {
      // Rescheduling comes first so the 3 s cycle goes on; onStart posts the first run after 1 s
      // and onStop removes it. Each camera's value is divided by 1024 in integer maths before
      // summing, so 3000 and 1500 give 2 + 1 = 3.
      JA_BaseDisplayActivity.this.mHandler.postDelayed(JA_BaseDisplayActivity.this.mFPSRunnable, 3000L);
      int speed = 0;
      for (String key : JA_BaseDisplayActivity.this.cameraKeyList) {
        speed += JA_BaseDisplayActivity.this.mJAGlDisplay.getAllNetworkSpeed(key) / 1024;
      }
      Message message = JA_BaseDisplayActivity.this.mHandler.obtainMessage();
      message.what = WHAT_UPDATE_FPS;
      message.arg1 = speed;
      JA_BaseDisplayActivity.this.mHandler.sendMessage(message);
    }
  };

  /**
   * Bound to the main looper, so both messages touch views safely. WHAT_CONNECT_DELAYED opens the
   * cameras that onGLDisplayCreateCallBack left unconnected, after the delay chosen there.
   */
  protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message message) {
      int what = message.what;
      if (what == WHAT_UPDATE_FPS) {
        JA_BaseDisplayActivity.this.displayNetworkTv.setText(message.arg1 + "KB/s");
      } else if (what == WHAT_CONNECT_DELAYED) {
        JA_BaseDisplayActivity.this.onCameraGotoOpen(null);
      }
    }
  };

  public LinearLayout displayPowerLl;
  public ImageView displayPowerIv;
  public TextView displayPowerTv;
  FrameLayout mTitleBgFl;
  ImageView displayNetworkIv;
  TextView displayNetworkTv;
  TextView mTitleTv;
  FrameLayout mPtzSpeedFl;
  LinearLayout mDisplayTalkHangupLl;
  TextView mDisplayTalkHangupTv;
  ImageView mDisplayTalkHangupIv;
  LinearLayout mDisplayTalkTalkLl;
  ImageView mDisplayTalkTalkIv;
  TextView mDisplayTalkTalkTv;

  @Override
  void setupSubviews() {
    super.setupSubviews();
    this.mTitleBgFl = (FrameLayout) this.findViewById(R.id.common_title_bg_fl);
    this.mTitleTv = (TextView) this.findViewById(R.id.common_title_tv);
    this.mDisplayInfoFl = (FrameLayout) this.findViewById(R.id.display_info_fl);
    this.displayNetworkTv = (TextView) this.findViewById(R.id.display_network_tv);
    this.displayNetworkIv = (ImageView) this.findViewById(R.id.display_network_iv);
    this.displayPowerLl = (LinearLayout) this.findViewById(R.id.display_power_ll);
    this.displayPowerIv = (ImageView) this.findViewById(R.id.display_power_iv);
    this.displayPowerTv = (TextView) this.findViewById(R.id.display_power_tv);
    this.mInfoRecyclerView = (JARecyclerView) this.findViewById(R.id.display_info_recycler_view);
    this.mDisplayViewFl = (FrameLayout) this.findViewById(R.id.display_view_fl);
    this.mJAGlDisplay = (JAGLDisplay) this.findViewById(R.id.display_view);
    this.mDisplayPlayStateIv = (ImageView) this.findViewById(R.id.display_play_state_iv);
    this.mDisplayBottomBaseLl = (LinearLayout) this.findViewById(R.id.main_base_display_bottom_base_layout_ll);
    this.mDisplayTalkFl = (FrameLayout) this.findViewById(R.id.display_talk_fl);
    this.mDisplayTalkIv = (ImageView) this.findViewById(R.id.display_talk_iv);
    this.mModeFl = (FrameLayout) this.findViewById(R.id.display_mode_fl);
    this.mModeTalkLl = (LinearLayout) this.findViewById(R.id.display_bottom_mode_two_layer_two_ll);
    this.mModeCloudControlLl = (LinearLayout) this.findViewById(R.id.display_bottom_mode_two_layer_three_ll);
    this.mModeCloudControFl = (FrameLayout) this.findViewById(R.id.display_bottom_mode_two_layer_three_fl);
    this.mTimeBarLl = (LinearLayout) this.findViewById(R.id.display_time_bar_ll);
    this.mDateTimeBarTime = (DateTimeBarView) this.findViewById(R.id.display_date_time_bar_view);
    this.mDisplayCurrentTimeTv = (TextView) this.findViewById(R.id.display_current_time_tv);
    this.mDisplayRecordTimeTv = (TextView) this.findViewById(R.id.display_current_record_time_tv);
    this.mDisplayModeTalkFl = (FrameLayout) this.findViewById(R.id.display_bottom_mode_two_layer_two_fl);
    this.mTalkIv = (ImageView) this.findViewById(R.id.display_bottom_mode_two_layer_two_iv);
    this.mDisplayBottomActionLl = (LinearLayout) this.findViewById(R.id.display_bottom_action_ll);
    this.mDisplayPtzLl = (LinearLayout) this.findViewById(R.id.display_ptz_ll);
    this.mDisplayPtzControlLl = (LinearLayout) this.findViewById(R.id.display_ptz_control_ll);
    this.mDisplayLandPtzControlLl = (LinearLayout) this.findViewById(R.id.display_land_ptz_control_ll);
    this.mDisplayPtzZoomTv = (TextView) this.findViewById(R.id.display_ptz_zoom_tv);
    this.mDisplayPtzFocusTv = (TextView) this.findViewById(R.id.display_ptz_focus_tv);
    this.mDisplayLandPtzZoomTv = (TextView) this.findViewById(R.id.display_land_ptz_zoom_tv);
    this.mDisplayLandPtzFocusTv = (TextView) this.findViewById(R.id.display_land_ptz_focus_tv);
    this.mDisplayLandZoomActionLl = (LinearLayout) this.findViewById(R.id.display_land_ptz_control_zoom_action_ll);
    this.mDisplayLandFocusActionLl = (LinearLayout) this.findViewById(R.id.display_land_ptz_control_focus_action_ll);
    this.mDisplayLandApertureActionLl = (LinearLayout) this.findViewById(R.id.display_land_ptz_control_aperture_action_ll);
    this.mDisplayLandPtzZoomIv = (ImageView) this.findViewById(R.id.display_land_ptz_zoom_iv);
    this.mDisplayLandPtzFocusIv = (ImageView) this.findViewById(R.id.display_land_ptz_focus_iv);
    this.mDisplayLandPtzApertureIv = (ImageView) this.findViewById(R.id.display_land_ptz_aperture_iv);
    this.mDisplayPtzRemoteSensor = (JARemoteSensor) this.findViewById(R.id.display_ptz_remote_sensor);
    this.mDisplayPtzBackFl = (FrameLayout) this.findViewById(R.id.display_ptz_back_fl);
    this.mDisplayPtzCruiseIv = (ImageView) this.findViewById(R.id.display_ptz_cruise_iv);
    this.mPtzSpeedFl = (FrameLayout) this.findViewById(R.id.display_ptz_speed_fl);
    this.mDisplayTalkLl = (LinearLayout) this.findViewById(R.id.display_talk_ll);
    this.mDisplayTalkHangupLl = (LinearLayout) this.findViewById(R.id.display_talk_hangup_ll);
    this.mDisplayTalkHangupIv = (ImageView) this.findViewById(R.id.display_talk_hangup_iv);
    this.mDisplayTalkHangupTv = (TextView) this.findViewById(R.id.display_talk_hangup_tv);
    this.mDisplayTalkTalkLl = (LinearLayout) this.findViewById(R.id.display_talk_talk_ll);
    this.mDisplayTalkTalkIv = (ImageView) this.findViewById(R.id.display_talk_talk_iv);
    this.mDisplayTalkTalkTv = (TextView) this.findViewById(R.id.display_talk_talk_tv);
    // The add order here fixes the indices the touch listeners rely on: portrait zoom, focus,
    // aperture at 0..2, then the landscape ones at 3..5.
    this.mPtzLessList = new ArrayList<>();
    this.mPtzLessList.add(this.findViewById(R.id.display_ptz_zoom_less_fl));
    this.mPtzLessList.add(this.findViewById(R.id.display_ptz_focal_distance_less_fl));
    this.mPtzLessList.add(this.findViewById(R.id.display_ptz_aperture_less_fl));
    this.mPtzLessList.add(this.findViewById(R.id.display_land_ptz_zoom_less_iv));
    this.mPtzLessList.add(this.findViewById(R.id.display_land_ptz_focus_less_iv));
    this.mPtzLessList.add(this.findViewById(R.id.display_land_ptz_aperture_less_iv));
    this.mPtzAddList = new ArrayList<>();
    this.mPtzAddList.add(this.findViewById(R.id.display_ptz_zoom_add_fl));
    this.mPtzAddList.add(this.findViewById(R.id.display_ptz_focal_distance_add_fl));
    this.mPtzAddList.add(this.findViewById(R.id.display_ptz_aperture_add_fl));
    this.mPtzAddList.add(this.findViewById(R.id.display_land_ptz_zoom_add_iv));
    this.mPtzAddList.add(this.findViewById(R.id.display_land_ptz_focus_add_iv));
    this.mPtzAddList.add(this.findViewById(R.id.display_land_ptz_aperture_add_iv));
    this.mPtzLessIvList = new ArrayList<>();
    this.mPtzLessIvList.add((ImageView) this.findViewById(R.id.display_ptz_zoom_less_iv));
    this.mPtzLessIvList.add((ImageView) this.findViewById(R.id.display_ptz_focal_distance_less_iv));
    this.mPtzLessIvList.add((ImageView) this.findViewById(R.id.display_ptz_aperture_less_iv));
    this.mPtzAddIvList = new ArrayList<>();
    this.mPtzAddIvList.add((ImageView) this.findViewById(R.id.display_ptz_zoom_add_iv));
    this.mPtzAddIvList.add((ImageView) this.findViewById(R.id.display_ptz_focal_distance_add_iv));
    this.mPtzAddIvList.add((ImageView) this.findViewById(R.id.display_ptz_aperture_add_iv));
    this.mPtzActionFlList = new ArrayList<>();
    this.mPtzActionFlList.add((FrameLayout) this.findViewById(R.id.display_ptz_up_fl));
    this.mPtzActionFlList.add((FrameLayout) this.findViewById(R.id.display_ptz_down_fl));
    this.mPtzActionFlList.add((FrameLayout) this.findViewById(R.id.display_ptz_left_fl));
    this.mPtzActionFlList.add((FrameLayout) this.findViewById(R.id.display_ptz_right_fl));
    this.mPtzActionIvList = new ArrayList<>();
    this.mPtzActionIvList.add((ImageView) this.findViewById(R.id.display_ptz_up_iv));
    this.mPtzActionIvList.add((ImageView) this.findViewById(R.id.display_ptz_down_iv));
    this.mPtzActionIvList.add((ImageView) this.findViewById(R.id.display_ptz_left_iv));
    this.mPtzActionIvList.add((ImageView) this.findViewById(R.id.display_ptz_right_iv));
    this.wireBaseDisplayClickListeners();
  }

  /**
   * Only plain clicks are wired here; the PTZ and push-to-talk controls get touch listeners in
   * initView so they can react to both press and release.
   */
  private void wireBaseDisplayClickListeners() {
    this.findViewById(R.id.common_title_back_fl).setOnClickListener(view -> this.onClickBack(view));
    this.findViewById(R.id.display_play_state_iv).setOnClickListener(view -> this.onClickPlayState(view));
    this.findViewById(R.id.display_bottom_mode_two_layer_two_fl).setOnClickListener(view -> this.onClickTalk(view));
    this.findViewById(R.id.display_talk_hangup_ll).setOnClickListener(view -> this.onClickHangup(view));
    this.findViewById(R.id.display_ptz_cruise_fl).setOnClickListener(view -> this.onClickPtzCruise(view));
    this.findViewById(R.id.display_ptz_speed_fl).setOnClickListener(view -> this.onClickPtzSpeed(view));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.main_activity_base_display;
  }

  @Override
  protected void onChildCreate() {
    this.initData();
    this.initView();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // onConfigurationChanged does not fire for the orientation the activity starts in, so
    // landscape is applied here.
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.changeLand();
    }

    if (this.mFPSRunnable != null) {
      // Removing any pending copy before posting keeps a single poll cycle alive when onStart runs
      // again.
      this.mHandler.removeCallbacks(this.mFPSRunnable);
    }
    this.mHandler.postDelayed(this.mFPSRunnable, 1000L);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The first resume only lifts the count to 2, because the first connection is made in
    // onGLDisplayCreateCallBack. From the next resume on, the live view that onStop closed is
    // reopened, unless the screen is in playback, which onStop stopped instead.
    if (++this.actRecycleCount > 2 && !this.isOpenPlayback) {
      this.openDevice();
      this.recordFirstFrameStartTime();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (this.mFPSRunnable != null) {
      this.mHandler.removeCallbacks(this.mFPSRunnable);
    }

    // Either stops playback and logs the playback time, or closes the live device; onResume
    // reverses the second case. An active call is hung up, which also releases the orientation
    // lock taken in onClickTalk.
    if (this.isOpenPlayback) {
      this.stopPlayback(false);
      this.recordStopPlaybackTime();
    } else {
      this.closeDevice();
    }

    if (this.mJAGlDisplay.isCalling()) {
      this.hangupTalk();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    System.gc();
  }

  protected void initPopupWindowDialog(Context context) {
    this.initPopWindow(context, new ArrayList<>());
  }

  /**
   * Passes xOff as both the horizontal offset and the vertical delta of the full overload.
   */
  protected void showPopupWindowDialog(Context context, View target, int xOff,
                                       List<JA_PopupWindowRecyclerAdapter.ItemInfo> data) {
    this.showPopupWindowDialog(context, target, xOff, xOff, data);
  }

  /**
   * Works as a toggle: a showing window is dismissed, otherwise it is placed so its bottom edge
   * sits at the target's vertical centre and it is centred on the target horizontally, both then
   * shifted by the offsets. Its height is the item height times the item count.
   */
  protected void showPopupWindowDialog(Context context, View target, int xOff, int xDelta,
                                       List<JA_PopupWindowRecyclerAdapter.ItemInfo> data) {
    int[] location = new int[2];
    target.getLocationOnScreen(location);
    int itemHeight = this.getResources().getDimensionPixelSize(R.dimen.main_popup_window_item_height);
    int heightPx = itemHeight * data.size();
    // The window is built only on the first call, so data fills the list only then; on later calls
    // it only sets the height used for placement.
    if (this.mBasePopupWindow == null) {
      this.initPopWindow(context, data);
    }
    this.mBasePopupWindow.update();
    final int[] finalLocation = location;
    final View finalTarget = target;
    final int finalHeightPx = heightPx;
    final int finalItemHeight = itemHeight;
    this.mBasePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Outside touches that land in the band around the target described below are consumed, so
        // the window is not dismissed by them. Other outside touches fall through to PopupWindow's
        // own handling, which dismisses it because outside touch is enabled.
        if (MotionEvent.ACTION_OUTSIDE == action) {
          float x = event.getX();
          float y = event.getY();
          // sideMargin is half of the target width left over next to an item-height-wide popup:
          // the side margin when the popup is centred on the target. The division is integer, done
          // before the cast. For example, a target 80 px wide with a 60 px item gives 10.
          float sideMargin = (float) ((finalTarget.getMeasuredWidth() - finalItemHeight) / 2);
          Log.i("JA_BaseDisplayActivity", "onTouch: ---->" + x + "---" + y + "----" +
              finalTarget.getMeasuredWidth() + "----" + finalTarget.getMeasuredHeight() + "---" +
              finalLocation[0] + "---" + finalLocation[1] + "--height:" + finalHeightPx + "--width:" +
              finalItemHeight);

          // With three 60 px items (height 180) and an 80 px high target, the band is y from 140
          // to 260. Across, it is x from minus the side margin up to one item width plus the side
          // margin.
          if ((float) (finalHeightPx + finalTarget.getMeasuredHeight()) >= y &&
              y >= (float) (finalHeightPx - finalTarget.getMeasuredHeight() / 2)) {
            if (x < 0) {
              if (Math.abs(x) <= sideMargin) {
                return true;
              }
            } else if (x <= (float) finalItemHeight + sideMargin) {
              return true;
            }
          }
        }
        return false;
      }
    });
    if (this.mBasePopupWindow.isShowing()) {
      this.mBasePopupWindow.dismiss();
    } else {
      // A target at (100, 500), 80 x 80, with three 60 px items and zero offsets gives y = 500 -
      // 180 + 40 = 360 and x = 100 - 30 + 40 = 110.
      finalLocation[1] = finalLocation[1] - finalHeightPx + target.getMeasuredHeight() / 2 + xDelta;
      finalLocation[0] = finalLocation[0] - itemHeight / 2 + target.getMeasuredWidth() / 2 + xOff;
      this.mBasePopupWindow.showAtLocation(target, 0, finalLocation[0], finalLocation[1]);
      this.isShowBasePopupWindow = true;
      Log.i("JA_BaseDisplayActivity", "showPopupWindowDialog: ---->" + this.mBasePopupWindow +
          "location[0]:" + finalLocation[0] + "location[1]:" + finalLocation[1] +
          "---height:--" + data.size());
    }
  }

  /**
   * The -2 sizes are WRAP_CONTENT. A background drawable plus outside-touchable lets the window
   * see outside touches, which the interceptor set in showPopupWindowDialog then filters.
   */
  private void initPopWindow(Context context, List<JA_PopupWindowRecyclerAdapter.ItemInfo> data) {
    this.mBaseContentView = LayoutInflater.from(context).inflate(R.layout.main_popup_window_recycler_layout, null);
    this.mBaseContentView.setFocusable(true);
    this.mBasePopupWindowView = new InitBasePopupWindowView(context, this.mBaseContentView, data);
    this.mBasePopupWindow = new PopupWindow(this.mBaseContentView, -2, -2);
    this.mBasePopupWindow.setTouchable(true);
    this.mBasePopupWindow.setFocusable(true);
    this.mBasePopupWindow.setOutsideTouchable(true);
    this.mBasePopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.main_shape_popup_window_bg));
  }

  protected final void post(Runnable action) {
    this.mHandler.post(action);
  }

  /**
   * Each start stamp is written only while still 0, and each end stamp only after its start exists
   * and while still 0. So only the first connection and first frame of the session are timed, and
   * later events leave them alone.
   */
  private final void recordConnectStartTime() {
    if (this.displayLogInfo.mConnectStartTime == 0L) {
      this.displayLogInfo.mConnectStartTime = System.currentTimeMillis();
    }

  }

  protected final void recordConnectEndTime() {
    if (this.displayLogInfo.mConnectStartTime != 0L &&
        this.displayLogInfo.mConnectEndTime == 0L) {
      this.displayLogInfo.mConnectEndTime = System.currentTimeMillis();
    }

  }

  protected final void recordFirstFrameStartTime() {
    if (this.displayLogInfo.mFirstFrameStartTime == 0L) {
      this.displayLogInfo.mFirstFrameStartTime = System.currentTimeMillis();
    }

  }

  protected final void recordFirstFrameEndTime() {
    if (this.displayLogInfo.mFirstFrameStartTime != 0L &&
        this.displayLogInfo.mFirstFrameEndTime == 0L) {
      this.displayLogInfo.mFirstFrameEndTime = System.currentTimeMillis();
    }

  }

  /**
   * Closes the running live interval and opens a playback one. recordStopPlaybackTime does the
   * reverse, so the two calls are meant to alternate around each playback.
   */
  protected final void recordStartPlaybackTime() {
    this.displayLogInfo.mLiveEndTime = System.currentTimeMillis();
    this.displayLogInfo.addLiveTime();
    this.displayLogInfo.mPlaybackStartTime = System.currentTimeMillis();
  }

  protected final void recordStopPlaybackTime() {
    this.displayLogInfo.mPlaybackEndTime = System.currentTimeMillis();
    this.displayLogInfo.addPlaybackTime();
    this.displayLogInfo.mLiveStartTime = System.currentTimeMillis();
  }

  /**
   * Clamps the index into the table before reading it: 9 becomes 6 and gives 16, and -3 becomes 0
   * and gives 1.
   */
  private int getScreenSplitNum(int selectType) {
    if (selectType <= 0) {
      selectType = 0;
    }

    if (selectType >= SPLIT_MODE.length - 1) {
      selectType = SPLIT_MODE.length - 1;
    }

    return SPLIT_MODE[selectType];
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.i("JA_BaseDisplayActivity", "onConfigurationChanged: ----->newConfig: " + newConfig.orientation);
    // Only portrait and landscape are handled; any other orientation value leaves the layout as it
    // is.
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      this.changePort();
    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.changeLand();
    }
  }

  /**
   * Undoes changeLand: leaves fullscreen, shows the title bar and info area again and restores the
   * video padding from the dimension resources.
   */
  protected void changePort() {
    WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
    // -1025 equals ~FLAG_FULLSCREEN, so this clears the bit set by changeLand.
    attrs.flags &= -1025;
    this.getWindow().setAttributes(attrs);
    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    int paddingTop = this.getResources().getDimensionPixelSize(R.dimen.main_display_paddingTop);
    int paddingBottom = this.getResources().getDimensionPixelSize(R.dimen.main_display_paddingBottom);
    this.mTitleBgFl.setVisibility(View.VISIBLE);
    // The bottom action bar comes back only when the PTZ panel is hidden, so an open PTZ panel
    // stays in place after rotating back.
    if (this.mDisplayPtzLl.getVisibility() != View.VISIBLE) {
      this.mDisplayBottomActionLl.setVisibility(View.VISIBLE);
    }

    if (this.mDisplayInfoFl.getVisibility() != View.VISIBLE) {
      this.mDisplayInfoFl.setVisibility(View.VISIBLE);
    }

    this.mDisplayViewFl.setPadding(0, paddingTop, 0, paddingBottom);
    final View view = this.getWindow().getDecorView();
    // Clearing the flags and swapping in this listener replaces the landscape listener, so any
    // later system UI change puts the bars back instead of hiding them.
    view.setSystemUiVisibility(0);
    view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      public void onSystemUiVisibilityChange(int visibility) {
        Log.i("JA_BaseDisplayActivity", "show bar");
        view.setSystemUiVisibility(0);
      }
    });
  }

  /**
   * Hides the title and bottom bars and removes padding so the video fills the screen. It also
   * stops the talk animation and any push-to-talk stream; mTalkAniDra must already exist, which
   * initView ensures.
   */
  protected void changeLand() {
    WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
    // changePort clears both flags.
    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    this.getWindow().setAttributes(attrs);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    this.mTitleBgFl.setVisibility(View.GONE);
    this.mDisplayBottomActionLl.setVisibility(View.GONE);
    this.mTalkAniDra.stop();
    if (this.mDisplayTalkFl.getVisibility() == View.VISIBLE) {
      this.mDisplayTalkFl.setVisibility(View.GONE);
    }

    this.mJAGlDisplay.stopTalking();
    this.mDisplayViewFl.setPadding(0, 0, 0, 0);
    final View view = this.getWindow().getDecorView();
    // Only the navigation bar is hidden at first; the listener below applies the full immersive
    // set on the next system UI change.
    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    // When the system changes the bars, the listener reapplies 3846. That value is
    // HIDE_NAVIGATION, FULLSCREEN, LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION, LAYOUT_FULLSCREEN and
    // IMMERSIVE combined.
    view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      public void onSystemUiVisibilityChange(int visibility) {
        Log.i("JA_BaseDisplayActivity", "2");
        view.setSystemUiVisibility(3846);
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Back follows the same path as the title back button, so it does nothing while a channel is
    // recording.
    this.onClickBack(null);
  }

  /**
   * Exits only when the display is alive and no channel is recording. It asks for a device
   * capture, destroys the render 300 ms later and finishes 180 ms after that, all on the main
   * handler. A second press while the display is already destroyed is ignored.
   */
  public void onClickBack(View v) {
    if (!this.mJAGlDisplay.isDestroy() && this.handleExit()) {
      this.isGoingToFinish = true;
      this.onDeviceCapture();
      this.mHandler.postDelayed(new Runnable() {
        public void run() {
          JA_BaseDisplayActivity.this.mJAGlDisplay.getRender().destroy();
          JA_BaseDisplayActivity.this.mHandler.postDelayed(new Runnable() {
            public void run() {
              JA_BaseDisplayActivity.this.finish();
            }
          }, 180L);
        }
      }, 300L);
    }

  }

  /**
   * Hands the thumbnail work to the thread pool; once the pool is shut down the request is
   * dropped.
   */
  protected final void doCapture(CameraInfo cameraInfo) {
    if (!this.mCachedThreadPool.isShutdown()) {
      this.mCachedThreadPool.execute(new HandleThumbImpl(cameraInfo));
    }

  }

  /**
   * Stops any playback first, then either reports that the bar has no video or restarts at the bar
   * position. For example, currentMoveTime 3,600,500 ms gives 3600 s; if the earliest record
   * starts at 5000 s, playback starts at 5000.
   */
  void onClickPlayState(View v) {
    this.mDisplayPlayStateIv.setVisibility(View.GONE);
    this.stopPlayback(false);
    this.recordStopPlaybackTime();
    if (!this.mDateTimeBarTime.isHasRightBlock()) {
      this.mDisplayPlayStateIv.setVisibility(View.VISIBLE);
      this.showToast(this.getSourceString(SrcStringManager.SRC_preview_playback_no_video));
    } else {
      int playbackTime = (int) (this.currentMoveTime / 1000L);
      if (this.mMinStartTime > playbackTime) {
        playbackTime = this.mMinStartTime;
      }

      this.startPlayback(playbackTime);
    }

  }

  /**
   * Asks for the record permission first if it is missing; otherwise starts a call on the current
   * camera. Only on success does the screen switch to the talk panel.
   */
  void onClickTalk(View v) {
    if (!PermissionUtil.isHasRecordPermission(this)) {
      PermissionUtil.requestRecordPermission(this);
    } else {
      int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
      Log.d(TAG, "onClickTalk: rotation = " + rotation);
      // Locks the activity to its current rotation for the length of the call. A rotation would
      // run changeLand, which stops talking. hangupTalk releases the lock.
      switch (rotation) {
        case 0:
          // 竖屏
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          break;
        case 1:
          // 横屏
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          break;
        case 2:
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
          break;
        case 3:
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
          break;

      }

      // The talk button stays disabled until the call result arrives, so a second call cannot
      // start in between.
      this.mDisplayModeTalkFl.setClickable(false);
      this.mTalkIv.setImageResource(R.mipmap.icon_video_preview_speak_pre);
      this.showToast(this.getSourceString(SrcStringManager.SRC_preview_intercom_initiat));
      this.mJAGlDisplay.startCall(this.currentCamera.getConnectKey(),
          this.currentCamera.getChannel(), this.currentCamera.getRenderIndex(),
          new VoiceHelper.OnCallingResultListener() {
            // The result is moved to the UI thread before any view is touched. A flag of 0 swaps
            // the mode and bottom bars for the talk panel; any other value only shows the failure
            // toast.
            public void onCallingResult(int flag) {
              JA_BaseDisplayActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                  JA_BaseDisplayActivity.this.mDisplayModeTalkFl.setClickable(true);
                  JA_BaseDisplayActivity.this.mTalkIv.setImageResource(R.mipmap.icon_video_preview_speak_no);
                  if (flag == 0) {
                    JA_BaseDisplayActivity.this.showToast(JA_BaseDisplayActivity.this.getSourceString(SrcStringManager.SRC_preview_speak_prompt));
                    JA_BaseDisplayActivity.this.mModeFl.setVisibility(View.GONE);
                    JA_BaseDisplayActivity.this.mDisplayBottomActionLl.setVisibility(View.GONE);
                    JA_BaseDisplayActivity.this.mDisplayTalkLl.setVisibility(View.VISIBLE);
                  } else {
                    JA_BaseDisplayActivity.this.showToast(JA_BaseDisplayActivity.this.getSourceString(SrcStringManager.SRC_preview_intercom_fail));
                  }

                }
              });
            }
          });
    }
  }

  void onClickHangup(View v) {
    this.hangupTalk();
  }

  /**
   * Releases the orientation lock, restores the mode and bottom bars, hides the talk panel and
   * ends the call on the device.
   */
  protected final void hangupTalk() {
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    this.mModeFl.setVisibility(View.VISIBLE);
    this.mDisplayBottomActionLl.setVisibility(View.VISIBLE);
    this.mDisplayTalkLl.setVisibility(View.GONE);
    this.mJAGlDisplay.stopCall(this.currentCamera.getConnectKey());
  }

  /**
   * Tracks the dragged time and shows it in the OSD format.
   */
  public void onTimeBarMove(long timeBlock) {
    this.currentMoveTime = timeBlock;
    this.mDisplayCurrentTimeTv.setText(this.mDateFormatOSD.format(new Date(timeBlock)));
    // The first move away from live shows the play button and closes the live device; later moves
    // skip this because the button is already visible.
    if (this.mDisplayPlayStateIv.getVisibility() != View.VISIBLE) {
      this.mDisplayPlayStateIv.setVisibility(View.VISIBLE);
      this.closeDevice();
    }

    // If playback frames were arriving, playback is stopped and its time logged, so the user has
    // to press play to resume at the new position.
    if (this.isPlayFrameComing) {
      this.isPlayFrameComing = false;
      this.stopPlayback(false);
      this.recordStopPlaybackTime();
    }

    this.mJAGlDisplay.hideLoading(this.currentCamera.getRenderIndex());
  }

  public void onScroll() {
  }

  public void onUp() {
  }

  /**
   * The bar and the seek window run in opposite directions: bar 30 becomes 70 in the window, and
   * onTimeLineSeekProgress applies the same 100 - progress mapping back. Only user changes are
   * passed on, and only once the window exists.
   */
  public void onTimeBarScale(int progress, boolean fromUser) {
    if (this.mTimeLineSeekWindow != null && fromUser) {
      this.mTimeBarScaleProgress = progress;
      this.mTimeLineSeekWindow.setProgress(100 - progress);
    }

  }

  public void onTimeLineSeekProgress(int progress) {
    if (this.mDateTimeBarTime != null) {
      this.mDateTimeBarTime.setProgress(100 - progress);
    }

  }

  /**
   * Runs the first connection once, when the count is exactly 2 and isInit is still false. Cameras
   * meeting the condition below connect at once; the rest are counted and opened later through
   * WHAT_CONNECT_DELAYED.
   */
  public void onGLDisplayCreateCallBack(GL10 gl, long instance, int viewWidth, int viewHeight) {
    super.onGLDisplayCreateCallBack(gl, instance, viewWidth, viewHeight);
    if (this.actRecycleCount == 2) {
      if (this.isInit) {
        return;
      }

      this.isInit = true;
      int unConnectNum = 0;

      for (int i = 0; i < this.cameraList.size(); ++i) {
        CameraInfo cameraInfo = this.cameraList.get(i);
        String connectKey = cameraInfo.getConnectKey();
        // && binds tighter than ||, so this is three alternatives: pre-connect is asked for;
        // channel below 4 with render index 4 or more; or a single-channel parent with render
        // index 1 or more.
        if (cameraInfo.isNeedPreConnect() || cameraInfo.getChannel() < DEFAULT_CHANNEL &&
            cameraInfo.getRenderIndex() >= DEFAULT_CHANNEL || cameraInfo.getChannelCountOfParent() == 1 &&
            cameraInfo.getRenderIndex() >= 1) {
          JAConnector.connectDevice(connectKey, connectKey, cameraInfo.getVerify(),
              cameraInfo.getRenderIndex(), cameraInfo.getChannel());
          this.recordConnectStartTime();
        } else {
          ++unConnectNum;
        }
      }

      // Gives the render the connect contexts of every camera in the list, connected yet or not.
      this.mJAGlDisplay.getRender().setConnectCtxs(this.getAllConnectCtx(this.cameraList));
      // Delayed open only when some cameras are still unconnected and the screen was not entered
      // for device-list playback; the delay is 300 ms, or 600 ms on one device brand.
      if (this.deviceInfo.getFromType() != DeviceInfo.FromType.DeviceListPlayback
          && unConnectNum > 0) {
        int connectDelay = 300;
        if (Build.BRAND.equals("HUAWEI")) {
          connectDelay = 600;
        }

        this.mHandler.sendEmptyMessageDelayed(WHAT_CONNECT_DELAYED, connectDelay);
      }
    }

  }

  /**
   * Two result paths under one lock. With a pending screenshot path, a success toasts, adds the
   * file to the media store and broadcasts it, and both outcomes clear the path and the loading
   * state. With no path, only successes count: the thumbnail broadcast goes out with the camera's
   * saved thumbnail path.
   */
  public void OnCaptureImage(int success, int ctx, int error) {
    super.OnCaptureImage(success, ctx, error);
    synchronized (this.mHandleLock) {
      if (!TextUtils.isEmpty(this.currentScreenshotPath)) {
        if (success == 1) {
          this.showToast(this.getSourceString(SrcStringManager.SRC_play_screenshot_success));
          MediaScannerConnection.scanFile(this, new String[]{this.currentScreenshotPath},
              new String[]{"image/jpeg"},
              new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                  Log.i("JA_BaseDisplayActivity", "onScanCompleted: ------->" + path);
                }
              });
          this.sendActionBroadcast("com.app.jagles.action.screenshot",
              this.currentScreenshotPath, ctx);
        } else {
          this.showToast(this.getSourceString(SrcStringManager.SRC_play_screenshot_fail));
        }

        this.currentScreenshotPath = "";
        this.dismissLoading();
      } else {
        if (success != 1) {
          return;
        }

        CameraInfo cameraInfo;
        // ctx is used as a list index only when it is in range; otherwise the current camera is
        // reported.
        if (ctx >= 0 && ctx < this.cameraList.size()) {
          cameraInfo = this.cameraList.get(ctx);
        } else {
          cameraInfo = this.currentCamera;
        }

        this.sendActionBroadcast("com.app.jagles.action.thumb",
            cameraInfo.getPathOfThumbSaving(), cameraInfo.getRenderIndex());
        this.isHasHandleThumb = true;
      }
    }

  }

  /**
   * Checks both the display and its render before closing file play, so it can be called before
   * setup or after teardown.
   */
  protected final void removePreview() {
    if (this.mJAGlDisplay != null && this.mJAGlDisplay.getRender() != null) {
      this.mJAGlDisplay.getRender().CloseFilePlay(true);
    }

  }

  /**
   * Needs write permission and a screenshot directory. It shows loading, names the file after the
   * connect key, or after the device ID when a port is set, and asks the base class to capture.
   * The result arrives in OnCaptureImage.
   */
  protected void screenChannelCapture() {
    if (!PermissionUtil.isHasSDCardWritePermission(this)) {
      PermissionUtil.requestSDCardWrite(this);
    } else if (TextUtils.isEmpty(this.mScreenshotPath)) {
      this.showToast(this.getSourceString(SrcStringManager.SRC_play_screenshot_fail));
    } else {
      this.showLoading();
      String key = this.currentCamera.getConnectKey();
      String name = key;
      if (this.deviceInfo.getPort() != null) {
        name = "" + this.deviceInfo.getDeviceID();
      }

      // For a key K at time T this gives the directory followed by K_T.jpeg; the timestamp keeps
      // repeated captures from sharing a name.
      this.currentScreenshotPath = this.mScreenshotPath + name + "_" + System.currentTimeMillis() + ".jpeg";
      this.onCameraCapture(this.currentCamera, this.currentScreenshotPath);
    }

  }

  protected void recordChannelVideo() {
    this.recordChannelVideo(this.currentCamera);
  }

  /**
   * Same checks and naming as screenChannelCapture, but builds an .mp4 name in the record
   * directory and hands it to onCameraRecord for the given camera.
   */
  protected void recordChannelVideo(CameraInfo camera) {
    if (!PermissionUtil.isHasSDCardWritePermission(this)) {
      PermissionUtil.requestSDCardWrite(this);
    } else if (TextUtils.isEmpty(this.mRecordPath)) {
      this.showToast(SrcStringManager.SRC_cloud_Open_failed);
    } else {
      String key = camera.getConnectKey();
      String name = key;
      if (this.deviceInfo.getPort() != null) {
        name = "" + this.deviceInfo.getDeviceID();
      }

      String fileName = this.mRecordPath + name + "_" + System.currentTimeMillis() + ".mp4";
      Log.d(TAG, "recordChannelVideo: path = " + fileName);
      this.onCameraRecord(camera, fileName);
    }

  }

  /**
   * Blocks leaving while any camera records and names it 1-based, so list index 0 is shown as
   * channel 1.
   */
  protected boolean handleExit() {
    int channel = this.getChannelRecording();
    if (channel != -1) {
      this.showToast(this.getSourceString(SrcStringManager.SRC_channel) + (channel + 1) + this.getSourceString(SrcStringManager.SRC_preview_video_stop));
      return false;
    }
    return true;
  }

  /**
   * Returns the list index of the first recording camera, or -1 when none is recording or the list
   * is empty.
   */
  protected int getChannelRecording() {
    for (int i = 0; i < this.cameraList.size(); ++i) {
      if (this.cameraList.get(i).isRecording()) {
        return i;
      }
    }

    return -1;
  }

  protected void initDeviceCacheDisplay(boolean isShow) {
  }

  /**
   * Keeps the screen on, styles the title, starts the talk animation drawable and sets up the info
   * list. It then checks the network once so the network icon is right from the start.
   */
  private void initView() {
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    StatusBarCompatUtil.setStatusBarColor(this, this.getResources().getColor(R.color.src_c12));
    this.mTitleTv.setText(this.deviceInfo.getDeviceName());
    this.mTitleBgFl.setBackgroundColor(this.getResources().getColor(R.color.src_c12));
    this.mDateTimeBarTime.setOnTimeBarMoveListener(this);
    this.mDisplayCurrentTimeTv.setText(this.mDateFormatOSD.format(new Date(System.currentTimeMillis())));
    this.mDisplayTalkIv.setBackgroundResource(R.drawable.main_ani_list_talk);
    this.mTalkAniDra = (AnimationDrawable) this.mDisplayTalkIv.getBackground();
    // PTZ touch listeners are attached only when the cloud control frame is visible at this
    // moment; if it is shown later, the PTZ buttons have no listeners.
    if (this.mModeCloudControFl.getVisibility() == View.VISIBLE) {

      for (FrameLayout ptzActionFl : this.mPtzActionFlList) {
        ptzActionFl.setOnTouchListener(new JA_BaseDisplayActivity.PtzActionTouch());
      }

      // mPtzLessList and mPtzAddList have the same length, so one index covers both.
      for (int i = 0; i < this.mPtzLessList.size(); ++i) {
        this.mPtzLessList.get(i).setOnTouchListener(new JA_BaseDisplayActivity.PtzControlTouchListener());
        this.mPtzAddList.get(i).setOnTouchListener(new JA_BaseDisplayActivity.PtzControlTouchListener());
      }

      this.mDisplayLandPtzZoomIv.setOnTouchListener(new JA_BaseDisplayActivity.PtzControlTouchListener());
      this.mDisplayLandPtzFocusIv.setOnTouchListener(new JA_BaseDisplayActivity.PtzControlTouchListener());
      this.mDisplayLandPtzApertureIv.setOnTouchListener(new JA_BaseDisplayActivity.PtzControlTouchListener());
      this.mDisplayPtzZoomTv.setText(this.getSourceString(SrcStringManager.SRC_play_ptz_zoom));
      this.mDisplayLandPtzZoomTv.setText(this.getSourceString(SrcStringManager.SRC_play_ptz_zoom));
      this.mDisplayPtzFocusTv.setText(this.getSourceString(SrcStringManager.SRC_play_ptz_focus));
      this.mDisplayLandPtzFocusTv.setText(this.getSourceString(SrcStringManager.SRC_play_ptz_focus));
    }

    this.mInfoRecyclerAdapter = new JA_DisplayInfoRecyclerView(this);
    // Horizontal with reverseLayout true, so the info items fill from the right end.
    this.mInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
    this.mInfoRecyclerView.setAdapter(this.mInfoRecyclerAdapter);
    this.mTalkIv.setImageResource(R.mipmap.icon_video_preview_speak_no);
    this.mDisplayTalkHangupIv.setImageResource(R.mipmap.icon_video_preview_speak_hang_up);
    this.mDisplayTalkTalkIv.setImageResource(R.mipmap.icon_preview_voice_2);
    this.mDisplayTalkHangupTv.setText(SrcStringManager.SRC_preview_speak_hang_up);
    this.mDisplayTalkTalkTv.setText(SrcStringManager.SRC_preview_hold_intercom);
    this.mDisplayTalkTalkLl.setOnTouchListener(new JA_BaseDisplayActivity.TalkTouchListener());
    // At this point actRecycleCount is 1, so only the icon part of the check takes effect and no
    // reopen happens.
    this.handleNetworkChange();
  }

  /**
   * Counts this create toward actRecycleCount and builds the formatters and animators that
   * initView and later callbacks use.
   */
  private void initData() {
    ++this.actRecycleCount;
    this.mDateTimeBarTime.setOnTimeBarMoveListener(this);
    // All three formatters use GMT, so times are formatted and day boundaries found without the
    // local offset; mDateFormatRecord's day-only pattern is what searchRecordTimes uses to cut a
    // time down to its day.
    this.mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    this.mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    this.mDateFormatRecord = new SimpleDateFormat("yy-MM-dd");
    this.mDateFormatRecord.setTimeZone(TimeZone.getTimeZone("GMT"));
    this.mDateFormatOSD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    this.mDateFormatOSD.setTimeZone(TimeZone.getTimeZone("GMT"));
    // With one value, ValueAnimator.ofFloat runs from 0 to 10, here over 4000 ms.
    this.mValueAni = ValueAnimator.ofFloat(new float[]{10.0F});
    this.mValueAni.setDuration(4000L);
    this.mValueAniCapture = ValueAnimator.ofFloat(new float[]{10.0F});
    this.mValueAniCapture.setDuration(4000L);
    this.mValueAniCapture.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value reaches 10 only on the last frame, so this acts as a 4 s timeout: a
        // screenshot still loading then is reported as failed and its path is cleared.
        if ((Float) animation.getAnimatedValue() >= 10.0F &&
            JA_BaseDisplayActivity.this.isLoading()) {
          JA_BaseDisplayActivity.this.showToast(JA_BaseDisplayActivity.this.getSourceString(SrcStringManager.SRC_play_screenshot_fail));
          JA_BaseDisplayActivity.this.currentScreenshotPath = "";
          JA_BaseDisplayActivity.this.dismissLoading();
        }

      }
    });
  }

  @Override
  public void onItemChannel(View itemView, int tagSelect, JA_SelectChannelDialog.ItemInfo itemInfo, int position) {
    if (tagSelect == TAG_SELECT_PTZ_SPEED) {
      try {
        this.remoteInfo.getIPCam().getPtzManager().setPtzCtrlSpeed(itemInfo.getValue());
      } catch (Exception e) {
        e.printStackTrace();
      }

      RemoteHelper.setDevicePtzSpeed(this.currentCamera.getConnectKey(),
          this.currentCamera.getRenderIndex(), itemInfo.getValue(), "",
          this.deviceInfo.getDeviceUser(), this.deviceInfo.getDevicePwd());
    }

  }

  /**
   * Maps the mode to a width and height ratio. Mode 3 uses the current frame size. Unknown modes,
   * or a frame height of 0, leave the view unchanged. A re-layout is asked for only when the
   * aspect changed and initialisation has finished.
   */
  protected final void setDisplayAspectMode(int aspectMode) {
    int height = 0;
    int widthRatio = 0;
    switch (aspectMode) {
      case 0:
        widthRatio = 1;
        height = 1;
        break;
      case 1:
        height = 3;
        widthRatio = 4;
        break;
      case 2:
        height = 9;
        widthRatio = 16;
        break;
      case 3:
        widthRatio = this.mJAGlDisplay.getRender().getFrameWidth(this.currentCamera.getRenderIndex());
        height = this.mJAGlDisplay.getRender().getFrameHeight(this.currentCamera.getRenderIndex());
        break;
      default:
        break;
    }

    if (height != 0) {
      // For example 16 and 9 give 1.777..., and a 1280 x 720 frame in mode 3 gives the same.
      float aspect = (float) widthRatio * 1.0F / (float) height;
      boolean isChanged = this.mJAGlDisplay.setViewAspect(aspect);
      if (isChanged && this.isInit) {
        this.mJAGlDisplay.requestLayout();
      }
    }
  }

  /**
   * Returns {mode index, aspect}. It tries 1:1, 4:3, 16:9 and then the frame size, in that order,
   * and stops at the first aspect equal to the view's.
   */
  protected final Object[] getDisplayAspectMode() {
    Object[] aspectMode = new Object[2];
    float viewAspect = this.mJAGlDisplay.getViewAspect();
    int heightRatio = 0;
    int widthRatio = 0;

    for (int i = 0; i < 4; ++i) {
      switch (i) {
        case 0:
          heightRatio = 1;
          widthRatio = 1;
          break;
        case 1:
          heightRatio = 3;
          widthRatio = 4;
          break;
        case 2:
          heightRatio = 9;
          widthRatio = 16;
          break;
        case 3:
          widthRatio = this.mJAGlDisplay.getRender().getFrameWidth(this.currentCamera.getRenderIndex());
          heightRatio = this.mJAGlDisplay.getRender().getFrameHeight(this.currentCamera.getRenderIndex());
      }

      float aspect;
      // A frame height of 0 makes the frame case use the view aspect itself, so it matches and
      // returns 3.
      if (heightRatio != 0) {
        aspect = (float) widthRatio * 1.0F / (float) heightRatio;
      } else {
        aspect = viewAspect;
      }

      aspectMode[1] = aspect;
      // The comparison is exact float equality, so only an aspect set from the same ratio matches.
      if (viewAspect == aspect) {
        aspectMode[0] = i;
        return aspectMode;
      }
    }

    // No match, for example a view at 2.0 with a 1920 x 1080 frame, returns 3 along with the
    // aspect from the last case tried.
    aspectMode[0] = 3;
    return aspectMode;
  }

  public void onDoubleClick(int ctx, int size, int pageIndex, boolean flag, int x, int y) {
  }

  public void onSingleClick(int ctx, int size, int pageIndex, boolean flag, int x, int y) {
  }

  public void onPageChange(int ctx, int size, int pageIndex, boolean flag, int x, int y) {
  }

  public void onScale(ScaleGestureDetector detector) {
  }

  /**
   * Creates the date picker once and reuses it, opening it on the day shown on the time bar.
   */
  protected void showDateSwitch() {
    if (this.mLastSearchYear == 0) {
      Calendar calendar = Calendar.getInstance();
      this.mLastSearchYear = calendar.get(Calendar.YEAR);
      this.mLastSearchMonth = calendar.get(Calendar.MONTH);
      this.mLastSearchDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    if (this.mZDatePickerDialog == null) {
      this.mZDatePickerDialog = new JA_ZDatePickerDialog(this);
      this.mZDatePickerDialog.setOnDialogClickListener(new JA_ZDatePickerDialog.OnDialogClickListener() {
        // Confirm shows loading, stops playback, logs its time and searches the chosen day; any
        // click then dismisses the dialog.
        public void onDialogClick(View v, long timeDay) {
          if (v.getId() == R.id.dialog_confirm_btn) {
            Log.d("JA_BaseDisplayActivity", "onDialogClick: ------>" + timeDay + "\t");
            JA_BaseDisplayActivity.this.showLoading();
            JA_BaseDisplayActivity.this.stopPlayback(false);
            JA_BaseDisplayActivity.this.recordStopPlaybackTime();
            JA_BaseDisplayActivity.this.searchRecordTimes(new long[]{timeDay});
          }

          JA_BaseDisplayActivity.this.mZDatePickerDialog.dismiss();
        }
      });
    }

    this.mZDatePickerDialog.setTime(this.mDateTimeBarTime.getCurrentTime());
    this.mZDatePickerDialog.show(this.getSupportFragmentManager(), "JA_ZDatePickerDialog");
  }

  protected void showTimeLineSeekWindow(View target, int x) {
    if (this.mTimeLineSeekWindow == null) {
      this.mTimeLineSeekWindow = new TimeLineSeekPopupWindow(this);
      this.mTimeLineSeekWindow.setSeekBarListener(this);
    }

    this.mTimeLineSeekWindow.show(target, x);
  }

  /**
   * Moves the search to the bar's current time plus offSetValue milliseconds, so an offset of
   * 86,400,000 searches the next day. The earlier set call is replaced by setTime.
   */
  protected void setSearchOffset(int offSetValue) {
    if (this.mLastSearchYear == 0) {
      Calendar calendar = Calendar.getInstance();
      this.mLastSearchYear = calendar.get(Calendar.YEAR);
      this.mLastSearchMonth = calendar.get(Calendar.MONTH);
      this.mLastSearchDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    Calendar searchDay = Calendar.getInstance();
    searchDay.set(this.mLastSearchYear, this.mLastSearchMonth, this.mLastSearchDayOfMonth);
    long barTime = this.mDateTimeBarTime.getCurrentTime();
    searchDay.setTime(new Date(barTime + (long) offSetValue));
    Log.i("JA_BaseDisplayActivity", "setSearchOffset: ----->" + searchDay.getTime().getTime() + " ----" +
        this.mDateFormat.format(searchDay.getTime()));
    this.showLoading();
    this.stopPlayback(false);
    this.recordStopPlaybackTime();
    this.searchRecordTimes(searchDay.getTime().getTime());
  }

  /**
   * Forwards position as the action and showTime to the cloud control call for the current
   * camera's channel and render index.
   */
  protected void startPresetPositionCtrl(final int position, final int showTime) {
    JAConnector.startDeviceCloudControl(
        this.currentCamera.getConnectKey(), position, this.currentCamera.getChannel(),
        this.currentCamera.getRenderIndex(), 1, showTime, 0);
  }

  /**
   * With remote info, a speed of 0 uses the plain PTZ command and any other speed uses the cloud
   * control call carrying it. Without remote info, or on a null in that chain, the base class's
   * onPTZCtrlStart takes the action instead.
   */
  private void startPtzCtrl(int action) {
    try {
      if (this.remoteInfo != null) {
        if (this.remoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed() == 0) {
          JAConnector.getConnect().PtzCtrl(this.currentCamera.getConnectKey(),
              action, this.currentCamera.getChannel(), this.currentCamera.getRenderIndex());
        } else {
          JAConnector.startDeviceCloudControl(
              this.currentCamera.getConnectKey(), action, this.currentCamera.getChannel(),
              this.currentCamera.getRenderIndex(), 1, this.remoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed(), 0);
        }
      } else {
        this.onPTZCtrlStart(action);
      }
    } catch (NullPointerException e) {
      this.onPTZCtrlStart(action);
    }

  }

  /**
   * Mirrors startPtzCtrl: picks the stop call by the same speed test and falls back to
   * onPTZCtrlStop in the same cases.
   */
  private void stopPtzCtrl() {
    try {
      if (this.remoteInfo != null) {
        if (this.remoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed() == 0) {
          JAConnector.getConnect().StopCtrl(this.currentCamera.getConnectKey(),
              this.currentCamera.getChannel(), this.currentCamera.getRenderIndex());
        } else {
          JAConnector.getConnect().StopCtrl(
              this.currentCamera.getConnectKey(), this.currentCamera.getChannel(),
              this.currentCamera.getRenderIndex(), 0, this.remoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed(), 0);
        }
      } else {
        this.onPTZCtrlStop();
      }
    } catch (NullPointerException e) {
      this.onPTZCtrlStop();
    }

  }

  /**
   * Toggles cruise: the first click sends action 8 and shows the active icon, the second click
   * sends a stop and restores the icon.
   */
  void onClickPtzCruise(View v) {
    if (!isPtzCruise) {
      // 8: preset cruise
      startPtzCtrl(8);
      mDisplayPtzCruiseIv.setImageResource(R.mipmap.icon_preview_cruise_pre);
      isPtzCruise = true;
    } else {
      stopPtzCtrl();
      mDisplayPtzCruiseIv.setImageResource(R.mipmap.icon_preview_cruise);
      isPtzCruise = false;
    }

  }

  void onClickPtzSpeed(View v) {
    showPtzSpeedValueDialog();
  }

  /**
   * Shown only when remote info exists. It lists eight levels with values 1 to 8 and colours the
   * current speed's entry.
   */
  private void showPtzSpeedValueDialog() {
    if (this.remoteInfo != null) {
      if (this.mPtzSpeedSelectDialog == null) {
        this.mPtzSpeedSelectDialog = new JA_SelectChannelDialog(this);
        this.mPtzSpeedSelectDialog.setOnItemChannelListener(this);
      }

      this.mPtzSpeedSelectDialog.show(TAG_SELECT_PTZ_SPEED);
      this.mPtzSpeedSelectDialog.mSelectLine.setVisibility(View.VISIBLE);
      this.mPtzSpeedSelectDialog.mSelectTv.setText(this.getSourceString(SrcStringManager.SRC_play_PTZ_speed_grade));
      this.mPtzSpeedSelectDialog.mConfirmTv.setTextColor(this.getResources().getColor(R.color.src_c1));
      ArrayList<JA_SelectChannelDialog.ItemInfo> data = new ArrayList<>();

      int i;
      for (i = 0; i < 8; ++i) {
        JA_SelectChannelDialog.ItemInfo channelInfo;
        (channelInfo = new JA_SelectChannelDialog.ItemInfo()).setTitle(this.getSourceString(SrcStringManager.SRC_play_level) +
            (i + 1));
        channelInfo.setValue(i + 1);
        channelInfo.setTitleColor(this.getResources().getColor(R.color.src_text_c3));
        // Each link of the chain is checked before reading the speed, since either the camera or
        // its PTZ manager may be missing.
        if (this.remoteInfo.getIPCam() != null && this.remoteInfo.getIPCam().getPtzManager() != null &&
            (i + 1) == this.remoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed()) {
          channelInfo.setTitleColor(this.getResources().getColor(R.color.src_c1));
        }

        data.add(channelInfo);
      }

      boolean hasPtzManager = this.remoteInfo.getIPCam() != null &&
          this.remoteInfo.getIPCam().getPtzManager() != null;
      if (hasPtzManager) {
        // The selected row is the speed minus one, so speed 3 selects row 2 and speed 0 gives -1.
        this.mPtzSpeedSelectDialog.setPosition(this.remoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed() -
            1);
      }
      this.mPtzSpeedSelectDialog.setData(data);
      if (hasPtzManager) {
        this.mPtzSpeedSelectDialog.onScrollItem(this.remoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed() -
            1);
      }
      this.mPtzSpeedSelectDialog.setUnClickItemColor(this.getResources().getColor(R.color.src_text_c3));
    }

  }

  /**
   * Resets all three landscape controls to their idle icons and hidden action rows, then
   * highlights and shows only the one for action; DISPLAY_LAND_NONE leaves all hidden.
   */
  protected void switchCtrlAction(int action) {
    this.landPtzStatus = action;
    this.mDisplayLandPtzZoomIv.setImageResource(R.mipmap.icon_video_zoom_no);
    this.mDisplayLandPtzFocusIv.setImageResource(R.mipmap.icon_video_focal_no);
    this.mDisplayLandPtzApertureIv.setImageResource(R.mipmap.icon_video_aperture_no);
    this.mDisplayLandZoomActionLl.setVisibility(View.INVISIBLE);
    this.mDisplayLandFocusActionLl.setVisibility(View.INVISIBLE);
    this.mDisplayLandApertureActionLl.setVisibility(View.INVISIBLE);
    switch (action) {
      case DISPLAY_LAND_ZOOMING:
        this.mDisplayLandZoomActionLl.setVisibility(View.VISIBLE);
        this.mDisplayLandPtzZoomIv.setImageResource(R.mipmap.icon_video_zoom_pre);
        break;
      case DISPLAY_LAND_FOCUS:
        this.mDisplayLandFocusActionLl.setVisibility(View.VISIBLE);
        this.mDisplayLandPtzFocusIv.setImageResource(R.mipmap.icon_video_focal_pre);
        break;
      case DISPLAY_LAND_APERTURE:
        this.mDisplayLandApertureActionLl.setVisibility(View.VISIBLE);
        this.mDisplayLandPtzApertureIv.setImageResource(R.mipmap.icon_video_aperture_pre);
    }

  }

  /**
   * Hook called by InitBasePopupWindowView after the popup is dismissed.
   */
  protected void onBasePopupItemClick(View v, JA_PopupWindowRecyclerAdapter.ItemInfo data, int position) {
  }

  @Override
  protected void onRecordSearchResult(final int startTime, final int endTime, int recType,
                                      final int ctx, final int flag) {
    super.onRecordSearchResult(startTime, endTime, recType, ctx, flag);
    Log.i(TAG, "onRecordSearchResult startTime：" + startTime + " endTime：" + endTime + " recType：" +
        recType + " index：" + ctx + " end：" + flag + "\t searchStartTime:" + this.mSearchStartTime);
    // Results are ignored unless playback is open, the screen is not stopped and they belong to
    // the current camera's render index.
    if (this.isOpenPlayback && !this.isStop && ctx == this.currentCamera.getRenderIndex()) {
      // A flag of 1 marks the end of the search; drawing is posted to the main handler.
      if (flag == 1) {
        this.mHasEndFlagOfSearchReceived = true;
        this.mHandler.post(new Runnable() {
          public void run() {
            JA_BaseDisplayActivity.this.dismissLoading();
            // Only the timing and move lists count here. If both are empty, the play button stays
            // visible and the previous day's total is restored; otherwise the bar is redrawn with
            // both lists.
            if (JA_BaseDisplayActivity.this.mTimingRecordList.size() == 0 &&
                JA_BaseDisplayActivity.this.mMoveRecordList.size() == 0) {
              JA_BaseDisplayActivity.this.mDisplayPlayStateIv.setVisibility(View.VISIBLE);

              JA_BaseDisplayActivity.this.showToast(JA_BaseDisplayActivity.this
                  .getSourceString(SrcStringManager.SRC_meDevice_playback_no_video_thisDay));
              JA_BaseDisplayActivity.this.mRecordTimeByDay = JA_BaseDisplayActivity.this.mRecordTimeByDayLast;
            } else {
              JA_BaseDisplayActivity.this.mDisplayPlayStateIv.setVisibility(View.GONE);
              JA_BaseDisplayActivity.this.mDateTimeBarTime.clearBlock();
              JA_BaseDisplayActivity.this.mDateTimeBarTime.addBlock(JA_BaseDisplayActivity.this.getResources().getColor(R.color.src_c15), JA_BaseDisplayActivity.this.mTimingRecordList);
              JA_BaseDisplayActivity.this.mDateTimeBarTime.addBlock(JA_BaseDisplayActivity.this.getResources().getColor(R.color.src_c16), JA_BaseDisplayActivity.this.mMoveRecordList);
              JA_BaseDisplayActivity.this.mRecordTimeByDayLast = JA_BaseDisplayActivity.this.mRecordTimeByDay;
            }

            // Seconds become whole minutes: 5400 s shows as 90, and 59 s shows as 0.
            JA_BaseDisplayActivity.this.setRecordTimeByDay(JA_BaseDisplayActivity.this.mRecordTimeByDay / 60);
          }
        });
      } else {
        // The first result after a finished search starts a new batch, so old blocks and totals
        // are dropped here rather than when the search was sent.
        if (this.mHasEndFlagOfSearchReceived) {
          this.clearRecordList();
          this.mRecordTimeByDay = 0;
          this.mMinStartTime = 0;
        }

        // Clip the record to the searched day
        int start = startTime;
        // Clips the record to the searched day: with a day of 0..86399, a record from -100 to 200
        // becomes 0..200 and adds 200 s. A record wholly outside the day fails the check below and
        // is dropped.
        int end = endTime;
        if (start < this.mSearchStartTime && end > this.mSearchStartTime) {
          start = this.mSearchStartTime;
        }
        if (start < this.mSearchEndTime && end > this.mSearchEndTime) {
          end = this.mSearchEndTime;
        }

        if (end > start && start >= this.mSearchStartTime && end <= this.mSearchEndTime) {
          if (this.mMinStartTime == 0) {
            this.mMinStartTime = start;
          }

          if (this.mMinStartTime > start) {
            this.mMinStartTime = start;
          }

          this.mRecordTimeByDay += end - start;
          DateTimeBarView.TimeBarInfo timeBarInfo = new DateTimeBarView.TimeBarInfo();
          timeBarInfo.setStartTime((long) start * 1000L);
          timeBarInfo.setEndTime((long) end * 1000L);
          // Bit 0 sends a record to the timing list and bit 1 to the move list, with bit 0
          // winning: type 3 is timing, 2 is move, and 4, with neither bit, also goes to timing.
          if ((recType & 1) == 1) {
            this.mTimingRecordList.add(timeBarInfo);
          } else if ((recType >> 1 & 1) == 1) {
            this.mMoveRecordList.add(timeBarInfo);
          } else {
            this.mTimingRecordList.add(timeBarInfo);
          }
        }
      }
    }

  }

  /**
   * Single-channel devices only. It asks the device for its record dates from a start date back in
   * the past up to now, both in seconds on local wall-clock time.
   */
  protected final void getDeviceInfo() {
    if (this.deviceInfo.getChannelCount() == 1) {
      String serialID = this.currentCamera.getConnectKey();
      int ctx = this.currentCamera.getRenderIndex();
      int channel = this.currentCamera.getChannel();
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      // Adding the raw offset and reading the result in a GMT calendar gives local wall-clock
      // fields without a time zone shift.
      Date curDate = new Date(System.currentTimeMillis() +
          TimeZone.getDefault().getRawOffset());
      calendar.setTime(curDate);
      int month = calendar.get(Calendar.MONTH);
      // Months 0 to 10 go to day 1 of the same month a year earlier; month 11 goes to day 1 of the
      // current year. The time of day is kept.
      if (month - 11 < 0) {
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
      } else {
        calendar.set(Calendar.DAY_OF_YEAR, 1);
      }

      Log.d("JA_BaseDisplayActivity", "searchRecordDateDay: ------>" + calendar.getTimeInMillis() +
          "\t" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
      long startTime = calendar.getTimeInMillis() / 1000L;
      long endTime = (System.currentTimeMillis() +
          TimeZone.getDefault().getRawOffset()) / 1000L;
      RemoteHelper.getDeviceInfoWithRecordDate(
          serialID, ctx, channel, startTime, endTime, "",
          this.deviceInfo.getDeviceUser(), this.deviceInfo.getDevicePwd());
    }

  }

  /**
   * Clears the old results and asks the device for each given day's records; the records come back
   * through onRecordSearchResult.
   */
  protected final void searchRecordTimes(long... date) {
    this.clearRecordList();
    this.mRecordTimeByDay = 0;
    this.mMinStartTime = 0;

    for (int i = 0; i < date.length; ++i) {
      try {
        // Format then parse with the day-only GMT pattern cuts the time down to 00:00 GMT:
        // 90,000,000 ms gives start 86400 and end 172799, the day's last whole second.
        long timeMills = this.mDateFormatRecord.parse(this.mDateFormatRecord.format(new Date(date[i])))
            .getTime();
        int startTime = (int) (timeMills / 1000L);
        int endTime = (int) ((timeMills + 86399999L) / 1000L);
        // Each date overwrites these bounds, so with several dates only the last one's day is used
        // for clipping.
        this.mSearchStartTime = startTime;
        this.mSearchEndTime = endTime;
        this.mJAGlDisplay.searchRecordTime(this.currentCamera.getConnectKey(), startTime, endTime,
            this.currentCamera.getChannel(), this.currentCamera.getRenderIndex(), new GLVideoConnect.OnCommandResultListener() {
              public void onCommandResult(int cmdId, int errCode, int contextId, String data) {
                // Only a failed request is handled here, with a toast and the loading state
                // cleared.
                if (errCode != 0) {
                  JA_BaseDisplayActivity.this.showToast(JA_BaseDisplayActivity.this.getSourceString(SrcStringManager.SRC_cloud_fail_to_get));
                  JA_BaseDisplayActivity.this.dismissLoading();
                }

              }
            });
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Starts playback at timeStamp seconds, shows loading on the current render index and switches
   * the logged time from live to playback.
   */
  protected final void startPlayback(int timeStamp) {
    this.mJAGlDisplay.startPlayback(this.currentCamera.getConnectKey(), timeStamp,
        this.currentCamera.getChannel(), this.currentCamera.getRenderIndex());
    this.mJAGlDisplay.showLoading(this.currentCamera.getRenderIndex());
    this.recordFirstFrameStartTime();
    this.recordStartPlaybackTime();
  }

  /**
   * Also clears the end-marker flag, so the next result is added to the fresh lists rather than
   * clearing them again.
   */
  protected void clearRecordList() {
    this.mTimingRecordList.clear();
    this.mMoveRecordList.clear();
    this.mAlertRecordList.clear();
    this.mManualRecordList.clear();
    this.mHasEndFlagOfSearchReceived = false;
  }

  /**
   * Posted to the main handler because onRecordSearchResult may call it off the UI thread; time is
   * in minutes.
   */
  protected void setRecordTimeByDay(final int time) {
    this.mHandler.post(new Runnable() {
      public void run() {
        Log.d("JA_BaseDisplayActivity", "setRecordTimeByDay: ------->" + time);
        JA_BaseDisplayActivity.this.mDisplayRecordTimeTv.setText("( " +
            String.format(JA_BaseDisplayActivity.this.getSourceString(SrcStringManager.SRC_device_playback_Total_video), time) +
            " )");
      }
    });
  }

  @Override
  protected void onNetworkChanged() {
    super.onNetworkChanged();
    this.handleNetworkChange();
  }

  /**
   * Walks every network: a WIFI one sets the Wi-Fi icon and a MOBILE one sets the mobile icon. If
   * several are present, the last one seen decides the icon.
   */
  private void handleNetworkChange() {
    ConnectivityManager connectivityManager = (ConnectivityManager) this
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    boolean isConnect = false;
    Network[] networks = connectivityManager.getAllNetworks();
    for (Network network : networks) {
      NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
      if (networkInfo != null) {
        if (networkInfo.getExtraInfo() != null) {
          Log.i("JA_BaseDisplayActivity", "handleNetworkChange: ---->" + networkInfo.getExtraInfo() + "\n" + networkInfo.getTypeName());
        }
        String typeName = networkInfo.getTypeName();
        if (typeName.equals("WIFI")) {
          displayNetworkIv.setImageResource(R.mipmap.icon_wifi);
          isConnect = true;
        } else if (typeName.equals("MOBILE")) {
          displayNetworkIv.setImageResource(R.mipmap.icon_network_state);
          isConnect = true;
        }
      }
    }

    // Reopens the live view only after the first resume, and never in playback; the first open is
    // left to onGLDisplayCreateCallBack.
    if (isConnect && this.actRecycleCount > 2 && !this.isOpenPlayback) {
      this.openDevice();
      this.recordFirstFrameStartTime();
    }

  }

  /**
   * Sends the device serial, file path and channel index in-process through LocalBroadcastManager;
   * only receivers in this app get it.
   */
  protected final void sendActionBroadcast(String action, String path, int index) {
    Bundle data = new Bundle();
    data.putString("extra_device_sn", this.deviceInfo.getSerialID());
    data.putString("extra_file_path", path);
    data.putInt("extra_channel_index", index);
    Intent intent = new Intent(action);
    intent.putExtras(data);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  @Override
  protected void onPowerChanged() {
    super.onPowerChanged();
    this.onClickBack(null);
  }

  @Override
  protected void onConnectChanged(CameraInfo cameraInfo, int progress, int errorId) {
    super.onConnectChanged(cameraInfo, progress, errorId);
    switch (progress) {
      case 0:
        this.mJAGlDisplay.showLoading(cameraInfo.getRenderIndex());
        break;
      case 6:
        this.recordConnectEndTime();
        break;
      case 15:
        Log.d(TAG, "onConnectChanged: " + cameraInfo.getRenderIndex());
        this.mJAGlDisplay.hideLoading(cameraInfo.getRenderIndex());
        this.recordFirstFrameEndTime();
        // Each camera's thumbnail is taken at most once. Single-channel devices are only marked as
        // done; the others are captured through doCapture.
        if (!cameraInfo.isThumbSaved()) {
          if (this.deviceInfo.getChannelCount() == 1) {
            cameraInfo.setThumbSaved(true);
          } else {
            this.doCapture(cameraInfo);
          }
        }
      default:
    }
  }

  /**
   * Builds the popup's list and routes item clicks back to the activity.
   */
  public class InitBasePopupWindowView implements JA_PopupWindowRecyclerAdapter.OnPopupItemClickListener {
    public JA_PopupWindowRecyclerAdapter mAdapter;
    JARecyclerView mRecyclerView;

    public InitBasePopupWindowView(Context context, View view, List<JA_PopupWindowRecyclerAdapter.ItemInfo> data) {
      this.mRecyclerView = (JARecyclerView) view.findViewById(R.id.popup_recycler_view);
      this.mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
      this.mAdapter = new JA_PopupWindowRecyclerAdapter(context);
      this.mAdapter.setData(data);
      this.mAdapter.setOnPopupItemClickListener(this);
      this.mRecyclerView.setAdapter(this.mAdapter);
    }

    /**
     * Dismisses the popup and clears isShowBasePopupWindow before the hook runs, so the hook can
     * open a new popup.
     */
    @Override
    public void onPopupItemClick(View v, JA_PopupWindowRecyclerAdapter.ItemInfo itemInfo, int position) {
      JA_BaseDisplayActivity.this.mBasePopupWindow.dismiss();
      JA_BaseDisplayActivity.this.isShowBasePopupWindow = false;
      JA_BaseDisplayActivity.this.onBasePopupItemClick(v, itemInfo, position);
    }
  }

  /**
   * Handles the zoom, focus and aperture buttons in both layouts. A press highlights the icons and
   * starts the motion; any release resets every icon and sends a stop.
   */
  public class PtzControlTouchListener implements View.OnTouchListener {

    public boolean onTouch(View v, MotionEvent event) {
      int id = v.getId();
      int value = -1;
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        // The animator is cancelled on press and started on release.
        JA_BaseDisplayActivity.this.mValueAni.cancel();
        // The three landscape mode buttons toggle their sub-panel: pressing the active one returns
        // to DISPLAY_LAND_NONE.
        if (R.id.display_land_ptz_zoom_iv == id) {
          JA_BaseDisplayActivity.this.landPtzStatus = JA_BaseDisplayActivity.this.landPtzStatus == DISPLAY_LAND_ZOOMING ? DISPLAY_LAND_NONE : DISPLAY_LAND_ZOOMING;
          JA_BaseDisplayActivity.this.switchCtrlAction(JA_BaseDisplayActivity.this.landPtzStatus);
        } else if (R.id.display_land_ptz_focus_iv == id) {
          JA_BaseDisplayActivity.this.landPtzStatus = JA_BaseDisplayActivity.this.landPtzStatus == DISPLAY_LAND_FOCUS ? DISPLAY_LAND_NONE : DISPLAY_LAND_FOCUS;
          JA_BaseDisplayActivity.this.switchCtrlAction(JA_BaseDisplayActivity.this.landPtzStatus);
        } else if (R.id.display_land_ptz_aperture_iv == id) {
          JA_BaseDisplayActivity.this.landPtzStatus = JA_BaseDisplayActivity.this.landPtzStatus == DISPLAY_LAND_APERTURE ? DISPLAY_LAND_NONE : DISPLAY_LAND_APERTURE;
          JA_BaseDisplayActivity.this.switchCtrlAction(JA_BaseDisplayActivity.this.landPtzStatus);
        }

        // Only the twelve step buttons count a PTZ use and vibrate for 50 ms; the mode buttons do
        // neither.
        if (R.id.display_ptz_zoom_less_fl == id ||
            R.id.display_ptz_zoom_add_fl == id ||
            R.id.display_ptz_focal_distance_less_fl == id ||
            R.id.display_ptz_focal_distance_add_fl == id ||
            R.id.display_ptz_aperture_add_fl == id ||
            R.id.display_ptz_aperture_less_fl == id ||
            R.id.display_land_ptz_zoom_less_iv == id ||
            R.id.display_land_ptz_zoom_add_iv == id ||
            R.id.display_land_ptz_focus_less_iv == id ||
            R.id.display_land_ptz_focus_add_iv == id ||
            R.id.display_land_ptz_aperture_less_iv == id ||
            R.id.display_land_ptz_aperture_add_iv == id) {
          ++JA_BaseDisplayActivity.this.displayLogInfo.mPTZCtrlNums;
          Vibrator vibrator = (Vibrator) JA_BaseDisplayActivity.this.getSystemService(VIBRATOR_SERVICE);
          if (vibrator != null) {
            vibrator.vibrate(50L);
          }
        }

        // Each axis highlights its portrait icon and its landscape icon together, because both
        // layouts share one state. The value passed to startPtzCtrl is picked per button here.
        if (R.id.display_ptz_zoom_less_fl == id || R.id.display_land_ptz_zoom_less_iv == id) {
          JA_BaseDisplayActivity.this.mPtzLessIvList.get(0).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_LESS[1]);
          ((ImageView) JA_BaseDisplayActivity.this.mPtzLessList.get(3)).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_LESS[3]);
          value = 12;
        } else if (R.id.display_ptz_focal_distance_less_fl == id ||
            R.id.display_land_ptz_focus_less_iv == id) {
          JA_BaseDisplayActivity.this.mPtzLessIvList.get(1).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_LESS[1]);
          ((ImageView) JA_BaseDisplayActivity.this.mPtzLessList.get(4)).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_LESS[3]);
          value = 13;
        } else if (R.id.display_ptz_aperture_less_fl == id ||
            R.id.display_land_ptz_aperture_less_iv == id) {
          JA_BaseDisplayActivity.this.mPtzLessIvList.get(2).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_LESS[1]);
          ((ImageView) JA_BaseDisplayActivity.this.mPtzLessList.get(5)).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_LESS[3]);
          value = 10;
        } else if (R.id.display_ptz_zoom_add_fl == id ||
            R.id.display_land_ptz_zoom_add_iv == id) {
          JA_BaseDisplayActivity.this.mPtzAddIvList.get(0).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_ADD[1]);
          ((ImageView) JA_BaseDisplayActivity.this.mPtzAddList.get(3)).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_ADD[3]);
          value = 11;
        } else if (R.id.display_ptz_focal_distance_add_fl == id ||
            R.id.display_land_ptz_focus_add_iv == id) {
          JA_BaseDisplayActivity.this.mPtzAddIvList.get(1).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_ADD[1]);
          ((ImageView) JA_BaseDisplayActivity.this.mPtzAddList.get(4)).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_ADD[3]);
          value = 14;
        } else if (R.id.display_ptz_aperture_add_fl == id ||
            R.id.display_land_ptz_aperture_add_iv == id) {
          JA_BaseDisplayActivity.this.mPtzAddIvList.get(2).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_ADD[1]);
          ((ImageView) JA_BaseDisplayActivity.this.mPtzAddList.get(5)).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_ADD[3]);
          value = 9;
        }

        // value stays -1 for the mode buttons, so they send no start command.
        if (value != -1) {
          JA_BaseDisplayActivity.this.startPtzCtrl(value);
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
        Log.i("JA_BaseDisplayActivity", "onTouch: --------->");
        JA_BaseDisplayActivity.this.mValueAni.start();

        int i;
        // Runs over the three portrait icon pairs; the loop below resets landscape indices 3 to 5,
        // the only entries of the view lists that are image views.
        for (i = 0; i < JA_BaseDisplayActivity.this.mPtzAddIvList.size(); ++i) {
          JA_BaseDisplayActivity.this.mPtzAddIvList.get(i).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_ADD[0]);
          JA_BaseDisplayActivity.this.mPtzLessIvList.get(i).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_LESS[0]);
        }

        // Landscape controls start at index 3
        for (i = 3; i < JA_BaseDisplayActivity.this.mPtzLessList.size(); ++i) {
          ((ImageView) JA_BaseDisplayActivity.this.mPtzLessList.get(i)).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_LESS[2]);
          ((ImageView) JA_BaseDisplayActivity.this.mPtzAddList.get(i)).setImageResource(JA_BaseDisplayActivity.ICON_PTZ_ADD[2]);
        }

        // Every release or cancel sends a stop, including the release of a mode button.
        JA_BaseDisplayActivity.this.stopPtzCtrl();
      }

      return true;
    }
  }

  /**
   * Handles the four direction buttons: a press counts the use, vibrates, highlights the arrow and
   * sends value 0 to 3; a release or cancel restores that arrow and sends a stop.
   */
  private class PtzActionTouch implements View.OnTouchListener {

    private PtzActionTouch() {
    }

    public boolean onTouch(View v, MotionEvent event) {
      int id = v.getId();
      int value = -1;
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        if (R.id.display_ptz_up_fl == id || R.id.display_ptz_down_fl == id ||
            R.id.display_ptz_left_fl == id ||
            R.id.display_ptz_right_fl == id) {
          ++JA_BaseDisplayActivity.this.displayLogInfo.mPTZCtrlNums;
          // Pressing a direction drops the cruise flag and icon locally; no cruise stop is sent
          // here, only the stop on release.
          if (JA_BaseDisplayActivity.this.isPtzCruise) {
            JA_BaseDisplayActivity.this.isPtzCruise = false;
            JA_BaseDisplayActivity.this.mDisplayPtzCruiseIv.setImageResource(R.mipmap.icon_preview_cruise);
          }

          Vibrator vibrator = (Vibrator) JA_BaseDisplayActivity.this.getSystemService(VIBRATOR_SERVICE);
          if (vibrator != null) {
            vibrator.vibrate(50L);
          }
        }

        if (R.id.display_ptz_up_fl == id) {
          value = 0;
          JA_BaseDisplayActivity.this.mPtzActionIvList.get(0).setImageResource(R.mipmap.icon_preview_up_pre);
        } else if (R.id.display_ptz_down_fl == id) {
          value = 1;
          JA_BaseDisplayActivity.this.mPtzActionIvList.get(1).setImageResource(R.mipmap.icon_preview_down_pre);
        } else if (R.id.display_ptz_left_fl == id) {
          value = 2;
          JA_BaseDisplayActivity.this.mPtzActionIvList.get(2).setImageResource(R.mipmap.icon_preview_left_pre);
        } else if (R.id.display_ptz_right_fl == id) {
          value = 3;
          JA_BaseDisplayActivity.this.mPtzActionIvList.get(3).setImageResource(R.mipmap.icon_preview_right_pre);
        }

        if (value != -1) {
          JA_BaseDisplayActivity.this.startPtzCtrl(value);
        }
      } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
        if (R.id.display_ptz_up_fl == id) {
          JA_BaseDisplayActivity.this.mPtzActionIvList.get(0).setImageResource(R.mipmap.icon_preview_up);
        } else if (R.id.display_ptz_down_fl == id) {
          JA_BaseDisplayActivity.this.mPtzActionIvList.get(1).setImageResource(R.mipmap.icon_preview_down);
        } else if (R.id.display_ptz_left_fl == id) {
          JA_BaseDisplayActivity.this.mPtzActionIvList.get(2).setImageResource(R.mipmap.icon_preview_left);
        } else if (R.id.display_ptz_right_fl == id) {
          JA_BaseDisplayActivity.this.mPtzActionIvList.get(3).setImageResource(R.mipmap.icon_preview_right);
        }

        JA_BaseDisplayActivity.this.stopPtzCtrl();
      }

      return true;
    }
  }

  /**
   * Push-to-talk: pressing counts a talk, opens the talk stream and shows the animated indicator;
   * releasing or cancelling closes the stream and hides the indicator.
   */
  public class TalkTouchListener implements View.OnTouchListener {


    public TalkTouchListener() {
    }

    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        JA_BaseDisplayActivity.this.displayLogInfo.mTalkNums++;
        JA_BaseDisplayActivity.this.mJAGlDisplay.startTalking(
            JA_BaseDisplayActivity.this.currentCamera.getConnectKey(), JA_BaseDisplayActivity.this.currentCamera.getChannel(),
            JA_BaseDisplayActivity.this.currentCamera.getRenderIndex());
        if (JA_BaseDisplayActivity.this.mDisplayTalkFl.getVisibility() != View.VISIBLE) {
          JA_BaseDisplayActivity.this.mDisplayTalkFl.setVisibility(View.VISIBLE);
        }

        if (!JA_BaseDisplayActivity.this.mTalkAniDra.isRunning()) {
          JA_BaseDisplayActivity.this.mTalkAniDra.start();
        }
      } else if ((event.getAction() == MotionEvent.ACTION_UP ||
          event.getAction() == MotionEvent.ACTION_CANCEL)) {
        JA_BaseDisplayActivity.this.mJAGlDisplay.stopTalking(
            JA_BaseDisplayActivity.this.currentCamera.getConnectKey(), JA_BaseDisplayActivity.this.currentCamera.getChannel(),
            JA_BaseDisplayActivity.this.currentCamera.getRenderIndex());
        JA_BaseDisplayActivity.this.mTalkAniDra.stop();
        if (JA_BaseDisplayActivity.this.mDisplayTalkFl.getVisibility() == View.VISIBLE) {
          JA_BaseDisplayActivity.this.mDisplayTalkFl.setVisibility(View.GONE);
        }
      }

      return true;
    }
  }

  /**
   * Pool task that saves one camera's thumbnail; the result comes back through OnCaptureImage.
   */
  private class HandleThumbImpl implements Runnable {
    private CameraInfo cameraInfo;

    public HandleThumbImpl(CameraInfo cameraInfo) {
      this.cameraInfo = cameraInfo;
    }

    public void run() {
      this.handleThumb();
    }

    private void handleThumb() {
      Log.i("JA_BaseDisplayActivity", "handleThumb: ------->" + Thread.currentThread().getName() +
          "\t" + this.cameraInfo.getRenderIndex());
      // The camera is marked as done before any check, so a thumbnail is tried once even when a
      // later check skips the capture.
      if (!this.cameraInfo.isThumbSaved()) {
        this.cameraInfo.setThumbSaved(true);
        if (!TextUtils.isEmpty(JA_BaseDisplayActivity.this.mThumbPath)) {
          if (PermissionUtil.isHasSDCardWritePermission(JA_BaseDisplayActivity.this)) {
            // Goes on only when DisplayUtil.enoughMemory accepts 52,428,800 bytes (50 MiB).
            if (DisplayUtil.enoughMemory(50 * 1024 * 1024)) {
              String key = this.cameraInfo.getConnectKey();
              String name = key;
              if (JA_BaseDisplayActivity.this.deviceInfo.getPort() != null) {
                name = "" + JA_BaseDisplayActivity.this.deviceInfo.getDeviceID();
              }

              // Name is the thumbnail directory, the time, the channel and the connect key or
              // device ID, for example T_2_K.jpeg. The path is stored on the camera so
              // OnCaptureImage can broadcast it.
              String fileName = JA_BaseDisplayActivity.this.mThumbPath + System.currentTimeMillis() + "_" +
                  this.cameraInfo.getChannel() + "_" + name + ".jpeg";
              this.cameraInfo.setPathOfThumbSaving(fileName);
              Log.d(JA_BaseDisplayActivity.TAG, "handleThumb: fileName = " + fileName);
              JA_BaseDisplayActivity.this.onCameraCapture(this.cameraInfo, fileName);
            }
          }
        }
      }
    }
  }
}
