/*
 * Shows the camera channels of one device in a grid of monitor windows and switches between live
 * viewing and recorded playback through a two-page ViewPager (page 0 live, page 1 playback).
 * onCreate reads the DID and DeviceVO from the intent and builds one ChannelVO per slot.
 * initMonitorNewView has MonitorView create the windows, registers each one with DevicesManage as
 * a frame listener, and opens the streams on worker threads. Device replies arrive as broadcasts
 * in receiverCallback, which dismisses the loading dialog, updates openStreamMap and drives the
 * playback state (seekTimeout, isPause, recordDays, m_isMaxSeekTime). Frame callbacks mark a
 * stream as open and keep the last frame for snapshots, and playback timestamps move both
 * TimeViews unless a seek is pending. currentDeviceIndex, currentChannel and mMonitor are shared
 * by nearly every handler, and the per-window arrays are reallocated whenever the layout changes.
 */
package com.solvitix.urmet.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.ChannelVO;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.entity.YuvVO;
import com.solvitix.urmet.fragment.device.more.DeviceOperateLiveFragment;
import com.solvitix.urmet.fragment.device.more.DeviceOperatePlaybackFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.DateConvertUtils;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.SelectCalendarDialog;
import com.solvitix.urmet.widget.SelectChannelPopupWindow;
import com.solvitix.urmet.widget.TimeView;
import com.solvitix.urmet.widget.device.MonitorView;
import com.welteren.core.ui.widget.calendar.WelteRenCalendar;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.DevRetCallback;
import com.welteren.gcd10000.core.P2PInterface.IAVListener;
import com.welteren.gcd10000.core.P2PInterface.OnMp4ConvertOver;
import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.entity.RecordListVO;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.widget.device.GestureDetector;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

/**
 * 多通道页面
 */

public class LiveViewMoreActivity extends BaseActivity implements View.OnClickListener, IAVListener, WelteRenCalendar.IWelteRenCalendarEvent, TimeView.ITimeViewInterface, ViewPager.OnPageChangeListener, View.OnTouchListener {

    /**
     * Log tag for this screen's MyLog output. The QUALITY_* values below go to the device as
     * quality strings, while cutQuality uses its own 0, 1, 2 scale for LD, SD and HD.
     */
    private static final String TAG = "LiveViewMoreActivity";
    /**
     * 标清
     */
    public final static int QUALITY_SD = 1;
    /**
     * 高清
     */
    public final static int QUALITY_HD = 6;
    /**
     * 流畅
     */
    public final static int QUALITY_LD = 5;
    /**
     * 单独点击画质操作
     */
    public final static int OPERATE_ITEM_QUALITY = 1;
    /**
     * 单独点击PTZ操作
     */
    public final static int OPERATE_ITEM_PTZ = 2;
    /**
     * 单独点击回放操作
     */
    public final static int OPERATE_ITEM_PLAYBACK = 3;
    /**
     * 页面跳转，点击哪个不需要显示画质和PTZ控制，并且隐藏音讯对讲控制按钮
     */
    public final static int OPERATE_ITEM_PAGE = 0;
    // 回放页面
    private static final int SHOW_PLAYBACK_HANDLER = 1000001;
    // 直播页面
    private static final int SHOW_LIVE_HANDLER = 1000000;
    // 当前显示的通道总数
    public int currentChannelTotal = 4;
    // 当前控制的设备
    public int currentDeviceIndex = 0;
    // 窗口对应的画质
    public int[] quality = new int[4];
    // 窗口是否正在录像
    public boolean[] isOpenVideo = new boolean[4];
    // 窗口是否正在播放音频
    public boolean[] isOpenAudio = new boolean[4];
    //上一次截屏的bitmap
    public Bitmap[] m_lastBmp = new Bitmap[4];
    /**
     * Last YUV frame per index. UpadteYUVNvrUI stores each frame at the index of its channel, and
     * cutPhoto and clearMonitor turn it into a Bitmap for snapshots. initMonitorNewView
     * reallocates this array with the other per-window arrays, so every stored frame is dropped
     * when the layout changes.
     */
    public YuvVO[] m_lastYuv = new YuvVO[4];
    /**
     * Self-reference used as the Context for toasts, dialogs and animations inside anonymous
     * listeners, where "this" would mean the listener.
     */
    private LiveViewMoreActivity activity;
    // 是否打开流
    private boolean isOpenStream = false;
    /**
     * Adapter over the fragments list, attached to vp_frag_container in initFragment.
     */
    private MyPagerAdapter myPagerAdapter;
    /**
     * Live control fragment. Several handlers reach into its public image views (iv_quality,
     * iv_ptz, iv_audio, iv_talk, tv_talk) so the portrait controls match the full-screen ones.
     */
    private DeviceOperateLiveFragment operateLiveFragment;
    /**
     * Playback control fragment. The full-screen audio button delegates to it in playback, and the
     * recording methods animate its iv_record view.
     */
    private DeviceOperatePlaybackFragment operatePlaybackFragment;
    // 回放Handler
    private Handler playback_handler;
    /**
     * Page order is fixed here: index 0 is the live fragment and index 1 the playback fragment.
     * onPageSelected and the tab clicks rely on that order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Stream state per "DID_channel" key, for example DID + "_2" for channel 2. openMoreVideo
     * writes false when an open is requested. A successful RET_OPENSTREAM reply or the first frame
     * turns it true, and RET_CLOSESTREAM sets it false again. Recording and push-to-talk both
     * check this map first.
     */
    public Map<String, Boolean> openStreamMap = new HashMap<>();
    /**
     * Windows of the current layout, filled by monitorTools.createMonitor. A window's position in
     * the grid is its view id minus MonitorView.BASE_MONITOR, and that position is what
     * currentDeviceIndex holds.
     */
    public List<Monitor> monitors = new ArrayList<>();
    /**
     * Selected window, set by setCurrentMonitor and by the window touch listener. Push-to-talk and
     * updateMoreDataAVInfoDate read its DID and channel directly.
     */
    public Monitor mMonitor;
    public String DID = "";
    /**
     * Channel of the selected window. It is -1 only until initMonitorNewView selects the first
     * window. PTZ, audio, recording and playback commands all address this channel.
     */
    public int currentChannel = -1;
    // 是否正在录像
    private boolean isRecording = false;
    // 音频权限
    public boolean isAudioAuth = false;
    // 声音是否开启
    public boolean isAudioOperate = false;
    // 是否讲话
    public boolean isTalk = false;
    //默认直播
    public int viewType = 0;
    //默认多通道
    public int channelType = 1;
    // 当前选择的画质
    public int cutQuality = 0;
    private LinearLayout ll_voice;
    /**
     * Playback timeline panel in portrait. rl_timelist_operation_full below is its full-screen
     * counterpart, and operateItem and mHandler toggle the pair.
     */
    private RelativeLayout rl_timelist_operation;
    private RelativeLayout rl_timelist_operation_full;
    private LinearLayout ll_more_page;
    private LinearLayout ll_full_more_page;
    private LinearLayout ll_opt_type;
    private LinearLayout ll_ptz_operate;
    private LinearLayout ll_play_operation;
    private LinearLayout ll_buttom_operation;
    private LinearLayout ll_full_operate;
    private LinearLayout ll_full_handle;
    private LinearLayout ll_quality;
    private LinearLayout ll_full_quality;
    private LinearLayout ll_ptz;
    private LinearLayout ll_full_ptz;
    private RelativeLayout rl_live;
    private RelativeLayout rl_ptz;
    private LinearLayout ll_ptz_handle;
    private LinearLayout ll_live;
    private LinearLayout ll_playback;
    private LinearLayout ll_monitor;
    LinearLayout ll_pass;
    private ImageView iv_live_four;
    private ImageView iv_live_six;
    private ImageView iv_live_eight;
    private ImageView iv_live_nine;
    private ImageView iv_full_live_four;
    private ImageView iv_full_live_nine;
    private ImageView iv_back;
    private TextView tv_quality_sd;
    private TextView tv_full_quality_sd;
    private TextView tv_quality_ld;
    private TextView tv_full_quality_ld;
    private TextView tv_quality_hd;
    private TextView tv_full_quality_hd;
    private TextView tv_playback;
    private TextView tv_live;
    private LinearLayout ll_ptz_preset_operate;

    /**
     * The two TimeViews show the same position. Every place that moves one also moves the other,
     * with the same arguments.
     */
    TimeView timeLineView;
    TimeView timeLineView_full;

    /**
     * 当前放大缩小操作标记（0-焦距，1-缩放，2-预制位）
     */
    private int ptzOperateItem = 0;
    /**
     * 预制位放大加减
     */
    private ImageView iv_reduce;
    private ImageView iv_plus;
    /**
     * 显示当前的操作名称
     */
    private TextView tv_name;

    private LinearLayout ll_operate;
    public ImageView iv_full_ptz;
    public ImageView iv_full_quality;
    public ImageView iv_full_photo;
    public ImageView iv_full_video;
    public ImageView iv_full_talk;
    public ImageView iv_full_audio;
    private ImageView iv_ptz_preset;
    private ImageView iv_ptz_zoom;
    private ImageView iv_ptz_focus;
    private ImageView iv_screen;
    private ImageView iv_full_ptz_preset;
    private ImageView iv_full_ptz_zoom;
    private ImageView iv_full_ptz_focus;
    private ViewPager vp_frag_container;
    public ImageView iv_voice;
    //回放UI
    ImageView iv_ing_play;
    //回放UI
    ImageView iv_audio;
    /**
     * Recording animation on the full-screen video button. startVideoImage starts it and
     * stopVideoImage stops it.
     */
    private AnimationDrawable animation;
    /**
     * Talk indicator animation. startVoice creates it and stopVoice stops it and drops the
     * reference.
     */
    private AnimationDrawable animationVoice;
    private AudioManager audioManager;
    /**
     * Device passed in the intent. setUpView and every record query parse its channel count with
     * Integer.parseInt, so a count that is set but not numeric throws.
     */
    DeviceVO deviceVO;
    public ImageView iv_ptz_close;
    public ImageView iv_ptz_left;
    public ImageView iv_ptz_up;
    public ImageView iv_ptz_down;
    public ImageView iv_ptz_right;
    int btWidth;
    int btHeight;
    /**
     * Creates the window grid and switches it between single, multi and full-screen arrangements.
     * findView looks up a window's overlay views by a base id plus a position.
     */
    private MonitorView monitorTools;

    /**
     * Preset keypad. The ten digit buttons append to et_preset_position, delete removes the last
     * digit, and set and call send the typed number for currentChannel.
     */
    private Button btn_ptz_preset_set;
    private Button btn_ptz_preset_call;
    private Button btn_ptz_preset_1;
    private Button btn_ptz_preset_2;
    private Button btn_ptz_preset_3;
    private Button btn_ptz_preset_4;
    private Button btn_ptz_preset_5;
    private Button btn_ptz_preset_6;
    private Button btn_ptz_preset_7;
    private Button btn_ptz_preset_8;
    private Button btn_ptz_preset_9;
    private Button btn_ptz_preset_0;

    private Button btn_ptz_preset_delete;
    /**
     * Disabled in initView, so the keypad buttons are the only way its text changes. Its hint gets
     * a "(1-256)" suffix to match the keypad's upper limit.
     */
    private EditText et_preset_position;

    /**
     * Time of the last recording start. The video button ignores a new start within 10 s of this
     * value.
     */
    private long timeLastOperate = 0l;
    /**
     * Finger position when the talk button was pressed. onTouch ends talking once the finger moves
     * more than 100 px from here on either axis.
     */
    private float moveX = 0;
    private float moveY = 0;

    // 获得激活状态的设备index
    private int addSelected = -1;
    private AlertDialog addDialog;
    private int longest = 1;

    /**
     * Created in setUpView with onGestureListener, and fed every touch event that reaches a
     * monitor window.
     */
    private GestureDetector gestureDetector;

    // 点击事件
    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        private boolean isDistanX = false;
        private boolean isDistanY = false;

        // Sets both scroll flags at the start of each gesture and returns true to claim it.
        @Override
        public boolean onDown(MotionEvent e) {
            isDistanX = true;
            isDistanY = true;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        // Double tap switches the selected window between full-grid and single-window display. It
        // does nothing in playback (viewType 1) or before a window is selected. openMoreVideo also
        // writes channelType as currentChannelTotal / screenType, and any non-zero value counts as
        // multi-window here. So the first double tap after a layout change goes to a single
        // window.
        @Override
        public boolean onDoubleTap(MotionEvent arg0) {
            if (viewType == 1) {
                return true;
            }
            if (mMonitor == null) {
                return true;
            }
            monitorTools.isSelectedChannel(currentDeviceIndex, screenType);
            if (channelType == 0) {
                channelType = 1;
                viewMoreChannel(currentDeviceIndex);
            } else {
                channelType = 0;
                viewSingleChannel(currentDeviceIndex);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {
            if (channelType == 1) {
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        // A fling is refused with a toast while the selected window is recording, the same rule
        // the touch listener applies. Otherwise it is consumed with no further effect.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isOpenVideo.length > currentDeviceIndex && isOpenVideo[currentDeviceIndex]) {
                Toast.makeShort(activity, getString(R.string.videoing_cut_channel));
                return true;
            }
            if (viewType == 1) {
                return true;
            }
            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();
            return true;
        }

        // In full screen a single tap toggles the back button and both overlay bars together,
        // driven by ll_full_handle's visibility. Outside full screen the tap is only consumed.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isFullScreen) {
                int visibility = ll_full_handle.getVisibility();
                MyLog.e(TAG, "lastChannel2=true");
                if (visibility == View.GONE) {
                    ll_full_handle.setVisibility(View.VISIBLE);
                    iv_back.setVisibility(View.VISIBLE);
                    ll_full_operate.setVisibility(View.VISIBLE);
                } else {
                    ll_full_handle.setVisibility(View.GONE);
                    iv_back.setVisibility(View.GONE);
                    ll_full_operate.setVisibility(View.GONE);
                }
            }
            return true;
        }

    };

    /**
     * Playback range strings in "yyyyMMdd HH:mm:ss" form, passed to playbackStart. playbackByDay
     * fills them from the last entry in recordList, and startPlaybackVideo defaults any empty one
     * to the start or end of the selected day.
     */
    private String startTime;
    private String endTime;
    // 跳转时间
    public String m_seekTime;
    //箭头向上的选择框
    private SelectChannelPopupWindow popupWindowSelectChannel;
    //选择回放通道
    private AdapterView.OnItemClickListener itemClickSelectChannel;
    //获得是不是切入全屏
    public boolean isFullScreen = false;
    /**
     * Loading dialog paired with progressShow. Every dismissal first checks progressShow, so a
     * dialog is dismissed once even when several replies arrive.
     */
    private ProgressDialog pd;
    /**
     * Windows per page, 4 or 9, set together with currentChannelTotal by the layout buttons.
     */
    private int screenType = 4;
    /**
     * openMoreVideo divides this by screenType to get the page. With 1 and a screenType of 4 the
     * page is 0, which opens channels 0 to 3.
     */
    public int channelPage = 1;
    /**
     * Number of channels the device really has: the deviceVO count, or 1 when it is empty. Grid
     * slots at or above this value get no stream.
     */
    public int channelReal = 4;

    /**
     * Chooses the toast shown for a RET_PTZ_PRESET ok reply. The set button stores 0 and the call
     * button stores 1, and the reply shows live_ptz_preset_success for 1 and live_ptz_preset_call
     * for any other value.
     */
    private int presetSet = 0;
    /**
     * One ChannelVO per grid slot, named "Cam1", "Cam2" and so on, rebuilt in setUpView and handed
     * to createMonitor.
     */
    public List<ChannelVO> channelList = new ArrayList<>();

    /**
     * 广播接收器
     */
    private BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        // Every broadcast first dismisses a pending loading dialog, whatever its action. The
        // action string then selects the state update.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }

            String action = intent.getAction();
            String result = intent.getStringExtra("result");
            String did = intent.getStringExtra("DID");
            switch (action) {
                // 打开直播流
                case "com.welteren.gcd10000.RET_OPENSTREAM": {

                    // A reply counts as success only when result is exactly "ok". A null result
                    // counts as failure.
                    boolean isSucess = result != null;
                    isSucess &= "ok".equals(result);

                    if (isSucess) {
                        String streamDid = intent.getStringExtra("DID");
                        String channel = intent.getStringExtra("channel");
                        // The map is updated before the matching window is searched for, so the
                        // stream is recorded as open even when no window shows it.
                        openStreamMap.put(streamDid + "_" + channel, true);
                        // Null when no window carries this DID and channel, e.g. after a layout
                        // change.
                        Monitor monitor = monitors.stream().filter(a -> (a.getDID() + "_" + a.getMchannel()).equals(streamDid + "_" + channel)).findFirst().orElse(null);
                        if (monitor != null) {
                            // Converts the window's view id back to its grid position, the index
                            // the overlay views are registered under.
                            int position = monitor.getId() - MonitorView.BASE_MONITOR;
                            // The loading label is hidden only when the progress view exists at
                            // that position, so both overlays are cleared together.
                            View view = monitorTools.findView(MonitorView.BASE_PROGRESS, position);
                            if (view != null) {
                                view.setVisibility(View.GONE);
                                monitorTools.findView(MonitorView.BASE_LOADING, position).setVisibility(View.GONE);
                            }

                        }
                    }
                    break;
                }
                // 关闭流
                case "com.welteren.gcd10000.RET_CLOSESTREAM": {
                    // Uses the DID read from the intent above. Only keys that are already in the
                    // map are flipped to false, so close replies for channels never opened add no
                    // entries.
                    String channel = intent.getStringExtra("channel");
                    String key = did + "_" + channel;
                    if (openStreamMap.containsKey(key)) {
                        openStreamMap.put(key, false);
                    }
                    break;
                }
                case "com.welteren.gcd10000.RET_PLAYBACK_START":
                    if ("ok".equals(result)) {
                        isOpenStream = true;
                        // Zeroing seekTimeout lets updateMoreDataAVInfoDate move the timeline
                        // again. A seek or day selection sets it to 3, and this and the seek reply
                        // clear it.
                        seekTimeout = 0;//清除设置时间
                    }
                    break;

                // Clears the playback flag on every close reply. When isExsit is set this reply
                // also dismisses the dialog, cancels timerClose and finishes the activity.
                case "com.welteren.gcd10000.RET_PLAYBACK_CLOSE":
                    if (isOpenStream) {
                        isOpenStream = false;
                    }
                    if (isExsit) {
                        if (progressShow) {
                            progressShow = false;
                            pd.dismiss();
                        }
                        if (timerClose != null) {
                            timerClose.cancel();
                        }
                        finish();
                    }
                    break;
                // A successful seek clears seekTimeout so timestamps move the timeline again. It
                // then compares the seek target with the end of the last recording of the day.
                case "com.welteren.gcd10000.RET_PLAYBACK_SEEK":
                    if ("ok".equals(result)) {
                        seekTimeout = 0;
                        // Needs both a record list and a seek time. m_seekTime is set only by
                        // onPositionTimeView, so calendar selections skip this check.
                        if (!recordList.isEmpty() && !Utils.isEmpty(m_seekTime)) {
                            String lastTime = recordList.get(recordList.size() - 1).getEnd_time();
                            Date lastDate = DateConvertUtils.convertStrByDate(lastTime, "yyyyMMdd HH:mm:ss");
                            Date currentDate = DateConvertUtils.convertStrByDate(m_seekTime, "yyyyMMdd HH:mm:ss");
                            String currentDayTime = DateConvertUtils.convertDate(currentDate, "yyyyMMdd");
                            String nowDayTime = DateConvertUtils.convertDate(new Date(), "yyyyMMdd");
                            // 判断显示时间是不是大于已有的时间
                            if (lastDate.getTime() <= currentDate.getTime()) {
                                // A seek at or after the last recording's end sets the flag. For
                                // example, recordings ending at 10:00:00 and a seek to 10:05:00 on
                                // the same day set it and show the playback_play_max toast.
                                m_isMaxSeekTime = true;
                                Toast.makeShort(activity, getString(R.string.playback_play_max));
                            } else {
                                // Once the flag is set, a later seek that falls before the end
                                // clears it only when the seek day is today, and startTime then
                                // moves to the seek target.
                                if (m_isMaxSeekTime && currentDayTime != null && currentDayTime.equals(nowDayTime)) {
                                    m_isMaxSeekTime = false;
                                    startTime = m_seekTime;//开始重播
                                }
                            }
                        }

                        // Without an open playback stream the handler leaves onReceive here, so a
                        // paused state is not resumed.
                        if (!isOpenStream) {
                            return;
                        }
                        // 处于暂停状态点击跳转会继续播放
                        if (isPause) {
                            // A seek while paused resumes playback: isPause is cleared and the
                            // device is told to stop pausing with "false".
                            isPause = false;
                            DevicesManage.getInstance().playbackPause(DID, "false");
                        }
                    }
                    break;
                // 回放暂停
                case "com.welteren.gcd10000.RET_PLAYBACK_PAUSE":
                    // 当前是暂停状态
                    if (isPause && "ok".equals(result)) {
                        // The pause toast appears only if the screen is still paused when the ok
                        // reply comes back.
                        Toast.makeShort(activity, getString(R.string.pause));
                    }
                    break;
                // Rebuilds recordDays for the month stored in opt_year and opt_month by the latest
                // openPlaybackByMonth call. Failed replies leave the previous days in place.
                case "com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH": {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    if (!"ok".equals(result)) {
                        return;
                    }
                    String queryResult = intent.getStringExtra("queryResult");
                    // Keys use the same "yyyy-MM-dd" form that selectDay checks, so a day can be
                    // chosen only if it appears here.
                    recordDays.clear();
                    // 能获取到的天数
                    if ("everyday".equals(queryResult)) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, opt_year);
                        // Calendar months are zero-based, hence opt_month - 1.
                        calendar.set(Calendar.MONTH, opt_month - 1);
                        // 把当前时间设置成所选月份的第一天
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        // 回滚到该月最后一天
                        calendar.roll(Calendar.DAY_OF_MONTH, -1);
                        // Rolling day 1 back by one wraps within the same month and leaves MONTH
                        // unchanged. For month 2 of a leap year this reads 29, so the loop adds 29
                        // keys.
                        int dayCount = calendar.get(Calendar.DAY_OF_MONTH);
                        for (int i = 0; i < dayCount; i++) {
                            recordDays.add(String.format("%04d-%02d-%02d", opt_year, opt_month, i + 1));
                        }
                    } else {
                        // 解析数据，每个字符代表一天
                        for (int i = 0; i < queryResult.length(); i++) {
                            // Each character is one day, starting at day 1, and a "1" marks a day
                            // with recordings. For example "0110" adds days 2 and 3. Characters
                            // past the month's length would still be added as day numbers.
                            int label = i + 1;
                            if ("1".equals(queryResult.substring(i, label))) {
                                recordDays.add(String.format("%04d-%02d-%02d", opt_year, opt_month, label));
                            }
                        }
                    }
                    // Pushes the new day list into the calendar dialog when one exists.
                    if (dialogSelectCalendar != null) {
                        dialogSelectCalendar.updateCalendarData(recordDays);
                    }
                    MyLog.e(TAG, "RecordInfoByMonth:" + queryResult);
                }
                break;
                case "com.welteren.gcd10000.RET_PTZ_PRESET":
                    // 预置位
                    if ("ok".equals(intent.getStringExtra("result"))) {
                        if (presetSet == 1) {
                            Toast.makeShort(activity, activity.getString(R.string.live_ptz_preset_success));
                        } else {
                            Toast.makeShort(activity, activity.getString(R.string.live_ptz_preset_call));
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The view setup must run before setUpView. initFragment needs the ViewPager, and
     * initMonitorNewView needs ll_monitor and the timeline panels. The intent extras must be read
     * before setUpView, which parses deviceVO's channel count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_more);
        Utils.translucentStatusBar(this, true);
        activity = this;
        initTitleView();
        // 控制左侧显示
        showLeftOpreate();
        hideRightCutOperate();
        hideRightOperate();
        // 设置标题
        tv_page_title.setText(getString(R.string.live));
        // DID identifies the device for every DevicesManage call. deviceVO must be present, since
        // setUpView reads it without a null check.
        DID = getIntent().getStringExtra("DID");
        deviceVO = (DeviceVO) getIntent().getSerializableExtra("deviceVO");
        initView();
        initFullView();
        initPlaybackView();
        setUpView();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Sizes the title bar to the navigation height and pads its top by the status bar height, so
     * the title sits below the status bar with the translucent status bar set in onCreate.
     */
    private void initView() {

        LinearLayout ll_title = (LinearLayout) findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_title.getLayoutParams();
        params.height = LuScreenUtil.getNavigationHeight(this, 0);
        ll_title.setLayoutParams(params);
        ll_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);

        // Padding follows isFullScreen at the moment insets are dispatched. In full screen only
        // the left and right insets are applied, for a side navigation bar in landscape. In
        // portrait only the bottom inset is applied. The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // 获取底部导航栏的高度
                int bottomInset = insets.getSystemWindowInsetBottom();
                // 获取顶部状态栏的高度
                int topInset = insets.getSystemWindowInsetTop();
                int leftInset = insets.getSystemWindowInsetLeft();
                int rightInset = insets.getSystemWindowInsetRight();
                RelativeLayout rl_root = findViewById(R.id.rl_root);
                if (isFullScreen) {
                    // 在这里处理导航栏高度变化的逻辑
                    rl_root.setPadding(leftInset, 0, rightInset, 0);
                } else {
                    // 在这里处理导航栏高度变化的逻辑
                    rl_root.setPadding(0, 0, 0, bottomInset);

                }
                return insets;
            }
        });
        // 直播
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        // 操作
        ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
        // 获取fragment
        vp_frag_container = (ViewPager) findViewById(R.id.vp_frag_container);
        // 操作视口
        ll_opt_type = (LinearLayout) findViewById(R.id.ll_opt_type);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        // 画质按钮区域
        ll_quality = (LinearLayout) findViewById(R.id.ll_quality);
        // 更多按钮
        ll_more_page = (LinearLayout) findViewById(R.id.ll_more_page);
        // PTZ按钮
        ll_ptz = (LinearLayout) findViewById(R.id.ll_ptz);
        // PTZ操作
        ll_ptz_operate = (LinearLayout) findViewById(R.id.ll_ptz_operate);
        // 直播
        ll_live = (LinearLayout) findViewById(R.id.ll_live);
        // 回放
        ll_playback = (LinearLayout) findViewById(R.id.ll_playback);
        tv_live = (TextView) findViewById(R.id.tv_live);
        tv_playback = (TextView) findViewById(R.id.tv_playback);
        iv_screen = (ImageView) findViewById(R.id.iv_screen);
        iv_live_four = (ImageView) findViewById(R.id.iv_live_four);
        iv_live_six = (ImageView) findViewById(R.id.iv_live_six);
        iv_live_eight = (ImageView) findViewById(R.id.iv_live_eight);
        iv_live_nine = (ImageView) findViewById(R.id.iv_live_nine);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        tv_quality_ld = (TextView) findViewById(R.id.tv_quality_ld);
        tv_quality_sd = (TextView) findViewById(R.id.tv_quality_sd);
        tv_quality_hd = (TextView) findViewById(R.id.tv_quality_hd);
        iv_ptz_zoom = (ImageView) findViewById(R.id.iv_ptz_zoom);
        iv_ptz_focus = (ImageView) findViewById(R.id.iv_ptz_focus);
        iv_ptz_preset = (ImageView) findViewById(R.id.iv_ptz_preset);
        rl_ptz = (RelativeLayout) findViewById(R.id.rl_ptz);
        ll_ptz_handle = (LinearLayout) findViewById(R.id.ll_ptz_handle);
        iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
        iv_plus = (ImageView) findViewById(R.id.iv_plus);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_ptz_close = (ImageView) findViewById(R.id.iv_ptz_close);
        iv_ptz_left = (ImageView) findViewById(R.id.iv_ptz_left);
        iv_ptz_up = (ImageView) findViewById(R.id.iv_ptz_up);
        iv_ptz_right = (ImageView) findViewById(R.id.iv_ptz_right);
        iv_ptz_down = (ImageView) findViewById(R.id.iv_ptz_down);
        ll_monitor = (LinearLayout) findViewById(R.id.ll_monitor);
        // Registers this activity as the click listener. onClick tells the buttons apart by view
        // id.
        btnView(iv_screen, iv_live_four, iv_live_six, iv_live_eight, iv_live_nine, tv_quality_ld, tv_quality_sd, tv_quality_hd, iv_ptz_zoom, iv_ptz_focus, iv_ptz_preset, ll_live, ll_playback, iv_ptz_close, iv_reduce, iv_plus);
        // The direction arrows get touch listeners instead of click listeners. MyPTZOnTouch starts
        // the movement on press and stops it on release.
        btnTouchView(iv_ptz_left, iv_ptz_up, iv_ptz_right, iv_ptz_down);
        // 预制位
        ll_ptz_preset_operate = (LinearLayout) findViewById(R.id.ll_ptz_preset_operate);
        et_preset_position = (EditText) findViewById(R.id.et_preset_position);
        et_preset_position.setEnabled(false);
        String hint = et_preset_position.getHint().toString();
        et_preset_position.setHint(hint + "(1-256)");
        btn_ptz_preset_set = (Button) findViewById(R.id.btn_ptz_preset_set);
        btn_ptz_preset_call = (Button) findViewById(R.id.btn_ptz_preset_call);
        btn_ptz_preset_1 = (Button) findViewById(R.id.btn_ptz_preset_1);
        btn_ptz_preset_2 = (Button) findViewById(R.id.btn_ptz_preset_2);
        btn_ptz_preset_3 = (Button) findViewById(R.id.btn_ptz_preset_3);
        btn_ptz_preset_4 = (Button) findViewById(R.id.btn_ptz_preset_4);
        btn_ptz_preset_5 = (Button) findViewById(R.id.btn_ptz_preset_5);
        btn_ptz_preset_6 = (Button) findViewById(R.id.btn_ptz_preset_6);
        btn_ptz_preset_7 = (Button) findViewById(R.id.btn_ptz_preset_7);
        btn_ptz_preset_8 = (Button) findViewById(R.id.btn_ptz_preset_8);
        btn_ptz_preset_9 = (Button) findViewById(R.id.btn_ptz_preset_9);
        btn_ptz_preset_0 = (Button) findViewById(R.id.btn_ptz_preset_0);
        btn_ptz_preset_delete = (Button) findViewById(R.id.btn_ptz_preset_delete);
        btnView(btn_ptz_preset_set, btn_ptz_preset_call, btn_ptz_preset_1, btn_ptz_preset_2, btn_ptz_preset_3, btn_ptz_preset_4, btn_ptz_preset_5, btn_ptz_preset_6, btn_ptz_preset_7, btn_ptz_preset_8, btn_ptz_preset_9, btn_ptz_preset_0, btn_ptz_preset_delete);

    }

    /**
     * Each view gets its own MyPTZOnTouch. The listener reads the direction from the view's id, so
     * any of the four arrows can share it.
     */
    private void btnTouchView(View... views) {
        for (View view : views) {
            view.setOnTouchListener(new MyPTZOnTouch());
        }
    }

    /**
     * Binds the full-screen overlay controls. The talk button also gets this activity as its touch
     * listener, which implements press-and-hold talking.
     */
    private void initFullView() {
        ll_full_operate = (LinearLayout) findViewById(R.id.ll_full_operate);
        ll_full_handle = (LinearLayout) findViewById(R.id.ll_full_handle);
        ll_full_quality = (LinearLayout) findViewById(R.id.ll_full_quality);
        ll_full_more_page = (LinearLayout) findViewById(R.id.ll_full_more_page);
        ll_full_ptz = (LinearLayout) findViewById(R.id.ll_full_ptz);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_full_live_four = (ImageView) findViewById(R.id.iv_full_live_four);
        iv_full_live_nine = (ImageView) findViewById(R.id.iv_full_live_nine);
        tv_full_quality_ld = (TextView) findViewById(R.id.tv_full_quality_ld);
        tv_full_quality_sd = (TextView) findViewById(R.id.tv_full_quality_sd);
        tv_full_quality_hd = (TextView) findViewById(R.id.tv_full_quality_hd);
        iv_full_ptz_zoom = (ImageView) findViewById(R.id.iv_full_ptz_zoom);
        iv_full_ptz_focus = (ImageView) findViewById(R.id.iv_full_ptz_focus);
        iv_full_ptz_preset = (ImageView) findViewById(R.id.iv_full_ptz_preset);
        iv_full_photo = (ImageView) findViewById(R.id.iv_full_photo);
        iv_full_video = (ImageView) findViewById(R.id.iv_full_video);
        iv_full_talk = (ImageView) findViewById(R.id.iv_full_talk);
        iv_full_audio = (ImageView) findViewById(R.id.iv_full_audio);
        iv_full_quality = (ImageView) findViewById(R.id.iv_full_quality);
        iv_full_ptz = (ImageView) findViewById(R.id.iv_full_ptz);
        btnView(iv_back, iv_full_live_four, iv_full_live_nine, tv_full_quality_ld, tv_full_quality_sd, tv_full_quality_hd, iv_full_ptz_zoom, iv_full_ptz_focus, iv_full_ptz_preset, iv_full_photo, iv_full_video, iv_full_talk, iv_full_audio, iv_full_quality, iv_full_ptz);
        iv_full_talk.setOnTouchListener(this);
    }

    private void btnView(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 设置显示相关的右侧播放操作
     *
     * @param isShow true，隐藏普通的控件区域显示全屏控件
     */
    private void hideShowScreen(boolean isShow) {
        // True shows the full-screen controls and hides the portrait ones; false does the reverse.
        // In the full-screen loop the viewType branch runs after the quality and PTZ checks, so
        // its settings win. Playback always ends with only the full timeline, and live ends with
        // the more page, overlay bar and handle visible.
        View[] viewArray = new View[]{iv_screen, ll_operate, ll_more_page, ll_quality, ll_ptz, vp_frag_container, ll_opt_type, ll_live, ll_playback};
        View[] full_ViewArray = new View[]{iv_back, ll_full_operate, ll_full_handle, ll_full_more_page, rl_timelist_operation_full};
        for (View view : full_ViewArray) {
            if (isShow) {
                view.setVisibility(View.VISIBLE);
                if (iv_full_quality.isSelected()) {
                    ll_full_more_page.setVisibility(View.GONE);
                    ll_full_quality.setVisibility(View.VISIBLE);
                }
                if (iv_full_ptz.isSelected()) {
                    ll_full_more_page.setVisibility(View.GONE);
                    ll_full_ptz.setVisibility(View.VISIBLE);
                }
                if (viewType == 1) {
                    ll_full_more_page.setVisibility(View.GONE);
                    ll_full_operate.setVisibility(View.GONE);
                    ll_full_handle.setVisibility(View.GONE);
                    rl_timelist_operation_full.setVisibility(View.VISIBLE);
                } else {
                    ll_full_more_page.setVisibility(View.VISIBLE);
                    ll_full_operate.setVisibility(View.VISIBLE);
                    ll_full_handle.setVisibility(View.VISIBLE);
                    rl_timelist_operation_full.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }

        // When leaving full screen, the panel choices depend on operateLiveFragment and the live
        // fragment's selections. The final setVisibility call for each entry still makes every
        // view in viewArray visible, including ll_more_page, ll_quality and ll_ptz.
        for (View view : viewArray) {
            if (isShow) {
                view.setVisibility(View.GONE);
            } else {
                if (operateLiveFragment != null) {
                    if (viewType == 1) {
                        ll_more_page.setVisibility(View.GONE);
                        ll_quality.setVisibility(View.GONE);
                        ll_ptz.setVisibility(View.GONE);
                        rl_timelist_operation.setVisibility(View.VISIBLE);
                    } else {
                        ll_more_page.setVisibility(View.VISIBLE);
                        rl_timelist_operation.setVisibility(View.GONE);
                        if (operateLiveFragment.iv_quality.isSelected()) {
                            ll_more_page.setVisibility(View.GONE);
                            ll_quality.setVisibility(View.VISIBLE);
                        }
                        if (operateLiveFragment.iv_ptz.isSelected()) {
                            ll_more_page.setVisibility(View.GONE);
                            ll_ptz.setVisibility(View.VISIBLE);
                        }
                    }
                }
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A count of "2" gives channelReal 2 and currentChannelTotal 4, and "8" gives 8 and 8, so the
     * grid never has fewer than four slots. The fragments and receiver come before the windows, so
     * openMoreVideo can label the live fragment and no stream reply arrives unheard. monitorTools
     * must exist before initMonitorNewView.
     */
    private void setUpView() {
        channelReal = Utils.isEmpty(deviceVO.getChannelCount()) ? 1 : Integer.parseInt(deviceVO.getChannelCount());
        currentChannelTotal = Utils.isEmpty(deviceVO.getChannelCount()) ? 4 : Integer.parseInt(deviceVO.getChannelCount()) > 4 ? Integer.parseInt(deviceVO.getChannelCount()) : 4;
        initFragment();
        regFilter();
        gestureDetector = new GestureDetector(this, onGestureListener);
        channelList.clear();
        for (int i = 0; i < currentChannelTotal; i++) {
            ChannelVO channelVO = new ChannelVO(DID, i, "Cam" + (i + 1));
            channelList.add(channelVO);
        }
        monitorTools = new MonitorView(this);
        initMonitorNewView();
    }

    /**
     * Reads the full physical display height through getRealMetrics, called by reflection. It
     * returns 0 when the call fails.
     */
    private int getRealHeight() {
        int realHeight = 0;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    /**
     * 判断是否存在虚拟导航栏
     */
    public boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 获取虚拟按键的高度
     */
    public int getVirtualBarHeigh(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * 获取底部返回按钮的高度
     */
    public void getBackButtonHight() {
        int navBarHeight = 0;
        if (hasNavBar(this)) {
            Resources resources = getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        MyLog.i("hhhhhhh", navBarHeight + "****底部按键高度");
    }

    /**
     * 检测是否存在底部按钮
     *
     * @param context Context
     * @return 是否存在NavigationBar
     */
    public static boolean hasNavBar(Context context) {
        // 判断是否存在NavigationBar
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = context.getResources().getBoolean(id);
            // 判断系统是否屏蔽了显示
            String showNav = getNavBarOverride();
            if ("1".equals(showNav)) {
                hasNav = false;
            } else if ("0".equals(showNav)) {
                hasNav = true;
            }
            return hasNav;
        }
        // 判断是否存在虚拟按键
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /**
     * 判断虚拟按键栏是否重写
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            m.setAccessible(true);
            sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
        }
        return sNavBarOverride;
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("DID", DID);
        operateLiveFragment = new DeviceOperateLiveFragment();
        operateLiveFragment.setArguments(bundle);
        operatePlaybackFragment = new DeviceOperatePlaybackFragment();
        operatePlaybackFragment.setArguments(bundle);
        fragments.add(operateLiveFragment);
        fragments.add(operatePlaybackFragment);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        vp_frag_container.setAdapter(myPagerAdapter);
        vp_frag_container.addOnPageChangeListener(this);
        ll_live.setSelected(true);
        ll_playback.setSelected(false);
    }

    /**
     * 切换到全屏状态, 横屏状态
     */
    @SuppressWarnings("deprecation")
    private void fullScreen() {
        hideTitle();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        isFullScreen = true;
        ViewGroup.LayoutParams params_live = rl_live.getLayoutParams();
        params_live.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rl_live.setLayoutParams(params_live);
        // 设置全屏
        hideShowScreen(isFullScreen);
        if (monitorTools != null) {
            monitorTools.fullScreenView(currentChannelTotal, true, screenType);
        }
    }

    public void currentProgressShow() {

    }

    /**
     * 切换到竖屏状态
     */
    private void restoreScreen() {
        showTitle();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        isFullScreen = false;
        ViewGroup.LayoutParams params_live = rl_live.getLayoutParams();
        params_live.height = (int) getResources().getDimension(R.dimen.device_img_h);
        rl_live.setLayoutParams(params_live);
        // 设置局部操作
        hideShowScreen(isFullScreen);
        if (monitorTools != null) {
            monitorTools.fullScreenView(currentChannelTotal, false, screenType);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            restoreScreen();
        }
    }


    /**
     * Binds a window to a device and channel. The channel set here is what later unregister,
     * closeStream and openStreamMap key lookups use.
     */
    private void setMonitor(String did, int currentChannel, Monitor monitor) {
        monitor.setDID(did);
        MyLog.e("dev_", currentChannel + "");
        monitor.setMchannel(currentChannel);
    }

    private void regMonitor(String DID, int currentChannel, Monitor monitor) {
        DevicesManage.getInstance().regAVListener(DID, currentChannel, monitor);
    }

    private void unRegMonitor(String DID, int currentChannel, Monitor monitor) {
        DevicesManage.getInstance().unregAVListener(DID, currentChannel, monitor);
    }

    private void closeStream(String DID, String currentChannel) {
        DevicesManage.getInstance().closeVideoStream(DID, currentChannel);
    }

    /**
     * 注册广播
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.TOO_MANY_CLIENT");
        filter.addAction("com.welteren.gcd10000.RET_AUTH");
        filter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
        filter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        filter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        filter.addAction("com.welteren.gcd10000.RET_OPENSTREAM");
        filter.addAction("com.welteren.gcd10000.RET_CLOSESTREAM");
        filter.addAction("com.welteren.gcd10000.RET_GET_DEVICEQUALITY");
        filter.addAction("com.welteren.gcd10000.RET_SET_DEVICEQUALITY");
        filter.addAction("com.welteren.gcd10000.RET_AUDIOSTART");
        filter.addAction("com.welteren.gcd10000.RET_AUDIOSTOP");
        filter.addAction("com.welteren.gcd10000.RET_PTZ_PRESET");
        filter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH");
        filter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_PAUSE");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_CLOSE");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_MANAGE_CHANNEL");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_SEEK");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_SPEED");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_START");
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    protected void backAction() {
        closeStreamThread();
        if (receiverCallback != null) {
            unregisterReceiver(receiverCallback);
        }
        super.backAction();
    }

    /**
     * 主动点击界面的事件响应
     */
    @Override
    public void onClick(View v) {
        // A second click that Utils.isFastDoubleClick reports as too quick is dropped, whatever
        // button it came from.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.right_cut_operate) {
            if (!progressShow) {
                progressShow = true;
                // Shows the loading dialog only if none is showing, so progressShow and pd stay
                // paired.
                pd = Utils.loading(activity, activity.getString(R.string.loading));
            }
        } else if (R.id.right_operate == id) {
        } else if (id == R.id.iv_screen) {
            // 转到横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.iv_back) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.ll_live) {
            // The tabs set viewType before changing page. onPageSelected then closes and opens the
            // streams and passes viewType to showLivePlayback.
            viewType = 0;
            vp_frag_container.setCurrentItem(0);
        } else if (id == R.id.ll_playback) {
            viewType = 1;
            vp_frag_container.setCurrentItem(1);
        } else if (id == R.id.iv_live_four || id == R.id.iv_full_live_four) {
            // Changing the layout rebuilds every window. initMonitorNewView closes the old
            // streams, resets the per-window flags and opens the first page of the new grid.
            currentChannelTotal = 4;
            screenType = 4;
            initMonitorNewView();
        } else if (id == R.id.iv_live_nine || id == R.id.iv_full_live_nine) {
            currentChannelTotal = 9;
            screenType = 9;
            initMonitorNewView();
        } else if (id == R.id.iv_full_photo) {
            cutPhoto();
        } else if (id == R.id.iv_full_video) {
            String key = DID + "_" + currentChannel;
            // Recording needs the selected channel's stream to be marked open. A missing or false
            // entry shows no_video and nothing starts.
            Boolean streamOpen = false;
            if (openStreamMap.containsKey(key)) {
                streamOpen = openStreamMap.get(key);
            }
            if (Utils.isEmpty(streamOpen) || !streamOpen) {
                Toast.makeShort(activity, R.string.no_video);
                return;
            }
            // Starting is throttled to one start per 10 s and silently ignores early presses. For
            // example, start at t, stop at t+3 s, and a new start at t+5 s does nothing. Stopping
            // is not throttled.
            if (isOpenVideo.length > currentDeviceIndex && !isOpenVideo[currentDeviceIndex]) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - timeLastOperate >= 10 * 1000) {
                    timeLastOperate = currentTimeMillis;
                } else {
                    return;
                }
                startVideoImage();
            } else {
                stopVideoImage();
            }
        } else if (id == R.id.iv_full_audio) {
            // Live toggles audio for the selected window here. Playback hands the toggle to the
            // playback fragment.
            if (viewType == 0) {
                audioOperate();
            } else {
                // 回播的时候也支持开关声音
                if (operatePlaybackFragment != null) {
                    operatePlaybackFragment.audioOperate();
                }
            }
        } else if (id == R.id.iv_full_quality) {
            // 切换画质区域
            boolean selected = iv_full_quality.isSelected();
            // The full-screen and portrait quality buttons are kept in the same state, and opening
            // quality deselects PTZ on both. Closing it returns to the more page.
            iv_full_quality.setSelected(!selected);
            iv_full_ptz.setSelected(false);
            if (operateLiveFragment != null) {
                operateLiveFragment.iv_quality.setSelected(!selected);
                operateLiveFragment.iv_ptz.setSelected(false);
            }
            if (!selected) {
                operateItem(OPERATE_ITEM_QUALITY);
            } else {
                operateItem(OPERATE_ITEM_PAGE);
            }
        } else if (id == R.id.iv_full_ptz) {
            // Same toggle as quality, for the PTZ panel, with the slide animation enabled.
            boolean selected = iv_full_ptz.isSelected();
            iv_full_ptz.setSelected(!selected);
            iv_full_quality.setSelected(false);

            if (operateLiveFragment != null) {
                operateLiveFragment.iv_ptz.setSelected(!selected);
                operateLiveFragment.iv_quality.setSelected(false);
            }
            if (!selected) {
                operateItem(OPERATE_ITEM_PTZ, true);
            } else {
                operateItem(OPERATE_ITEM_PAGE, true);
            }
        } else if (id == R.id.tv_quality_ld || id == R.id.tv_full_quality_ld) {
            // 录像时不允许切换画质
            if (isOpenVideo[currentDeviceIndex]) {
                Toast.makeShort(activity, getString(R.string.videoing_no_quality));
                return;
            }
            // Quality changes are refused while the selected window records. cutQuality 0, 1 and 2
            // mean LD, SD and HD here, while the fragment receives the matching QUALITY_* device
            // value.
            cutQuality = 0;
            if (operateLiveFragment != null) {
                operateLiveFragment.setImageQuality(QUALITY_LD);
            }
        } else if (id == R.id.tv_quality_sd || id == R.id.tv_full_quality_sd) {
            // 录像时不允许切换画质
            if (isOpenVideo[currentDeviceIndex]) {
                Toast.makeShort(activity, getString(R.string.videoing_no_quality));
                return;
            }
            cutQuality = 1;
            if (operateLiveFragment != null) {
                operateLiveFragment.setImageQuality(QUALITY_SD);
            }
        } else if (id == R.id.tv_quality_hd || id == R.id.tv_full_quality_hd) {
            // 录像时不允许切换画质
            if (isOpenVideo[currentDeviceIndex]) {
                Toast.makeShort(activity, getString(R.string.videoing_no_quality));
                return;
            }
            cutQuality = 2;
            if (operateLiveFragment != null) {
                operateLiveFragment.setImageQuality(QUALITY_HD);
            }
        } else if (id == R.id.iv_ptz_close) {
            // Closing PTZ deselects only the live fragment's button, then slides the panel away
            // and shows the pager again.
            if (operateLiveFragment != null) {
                operateLiveFragment.iv_ptz.setSelected(false);
            }
            operateItem(OPERATE_ITEM_PAGE, true);
        } else if (id == R.id.iv_ptz_left) {
            DevicesManage.getInstance().ptzNormal(DID, String.valueOf(currentChannel), "right", "5", "500", null);
        } else if (id == R.id.iv_ptz_right) {
            DevicesManage.getInstance().ptzNormal(DID, String.valueOf(currentChannel), "left", "5", "500", null);
        } else if (id == R.id.iv_ptz_up) {
            DevicesManage.getInstance().ptzNormal(DID, String.valueOf(currentChannel), "up", "5", "500", null);
        } else if (id == R.id.iv_ptz_down) {
            DevicesManage.getInstance().ptzNormal(DID, String.valueOf(currentChannel), "down", "5", "500", null);
        } else if (id == R.id.iv_ptz_focus) {
            // Focus mode sets ptzOperateItem 0, which ptzReduce and ptzPlus read. A first press
            // replaces the direction pad with the plus and minus handle, and a second press
            // restores the pad.
            ptzOperateItem = 0;
            tv_name.setText(getString(R.string.focus));
            boolean selected = iv_ptz_focus.isSelected();
            iv_ptz_focus.setSelected(!selected);
            if (!selected) {
                rl_ptz.setVisibility(View.GONE);
                ll_ptz_handle.setVisibility(View.VISIBLE);
                ll_ptz_preset_operate.setVisibility(View.GONE);
            } else {
                rl_ptz.setVisibility(View.VISIBLE);
                ll_ptz_handle.setVisibility(View.GONE);
                ll_ptz_preset_operate.setVisibility(View.GONE);
            }
        } else if (id == R.id.iv_ptz_preset) {
            // Preset mode sets ptzOperateItem 2, for which ptzReduce and ptzPlus send nothing. It
            // toggles the keypad in place of the direction pad.
            ptzOperateItem = 2;
            boolean selected = iv_ptz_preset.isSelected();
            iv_ptz_preset.setSelected(!selected);
            if (!selected) {
                rl_ptz.setVisibility(View.GONE);
                ll_ptz_handle.setVisibility(View.GONE);
                ll_ptz_preset_operate.setVisibility(View.VISIBLE);
            } else {
                rl_ptz.setVisibility(View.VISIBLE);
                ll_ptz_handle.setVisibility(View.GONE);
                ll_ptz_preset_operate.setVisibility(View.GONE);
            }
        } else if (id == R.id.iv_ptz_zoom) {
            // Zoom mode is the same as focus but sets ptzOperateItem 1, so the plus and minus
            // handle drives zoom.
            ptzOperateItem = 1;
            tv_name.setText(getString(R.string.zoom));
            boolean selected = iv_ptz_zoom.isSelected();
            iv_ptz_zoom.setSelected(!selected);
            if (!selected) {
                rl_ptz.setVisibility(View.GONE);
                ll_ptz_handle.setVisibility(View.VISIBLE);
                ll_ptz_preset_operate.setVisibility(View.GONE);
            } else {
                rl_ptz.setVisibility(View.VISIBLE);
                ll_ptz_handle.setVisibility(View.GONE);
                ll_ptz_preset_operate.setVisibility(View.GONE);
            }
        } else if (id == R.id.iv_reduce) {
            // Each press toggles a continuous action: "1" when turning on, "0" when turning off.
            // Turning one side on while the other is on first sends "0" to that side. For example,
            // with plus active, pressing minus sends ptzPlus("0") and then ptzReduce("1").
            boolean selected = iv_reduce.isSelected();
            iv_reduce.setSelected(!selected);
            String onOff = selected ? "0" : "1";
            if (iv_plus.isSelected()) {
                ptzPlus("0");
                iv_plus.setSelected(false);
            }
            ptzReduce(onOff);
        } else if (id == R.id.iv_plus) {
            boolean selected = iv_plus.isSelected();
            iv_plus.setSelected(!selected);
            String onOff = selected ? "0" : "1";
            if (iv_reduce.isSelected()) {
                ptzReduce("0");
                iv_reduce.setSelected(false);
            }
            ptzPlus(onOff);
        } else if (id == R.id.btn_ptz_preset_set) {
            // presetSet is written before the empty check, so an empty field still changes which
            // toast a later reply picks.
            presetSet = 0;
            String preset = et_preset_position.getText().toString();
            if (preset == null || preset.length() <= 0) {
                Toast.makeShort(activity, activity.getString(R.string.live_ptz_preset_input));
                return;
            }
            DevicesManage.getInstance().ptzPreset(DID, String.valueOf(currentChannel), "set", preset);
        } else if (id == R.id.btn_ptz_preset_call) {
            presetSet = 1;
            String preset = et_preset_position.getText().toString();
            if (preset == null || preset.length() <= 0) {
                Toast.makeShort(activity, activity.getString(R.string.live_ptz_preset_input));
                return;
            }
            DevicesManage.getInstance().ptzPreset(DID, String.valueOf(currentChannel), "goto", preset);
        } else if (id == R.id.btn_ptz_preset_1
                || id == R.id.btn_ptz_preset_2
                || id == R.id.btn_ptz_preset_3
                || id == R.id.btn_ptz_preset_4
                || id == R.id.btn_ptz_preset_5
                || id == R.id.btn_ptz_preset_6
                || id == R.id.btn_ptz_preset_7
                || id == R.id.btn_ptz_preset_8
                || id == R.id.btn_ptz_preset_9
                || id == R.id.btn_ptz_preset_0) {
            // Each digit is appended and the result checked against 256. For example "25" plus 7
            // gives 257, which is refused and leaves the field at "25", while "25" plus 6 is
            // accepted.
            Button btnPreset = (Button) v;
            int iPresetNum = Integer.parseInt(btnPreset.getText().toString());
            String presetText = et_preset_position.getText().toString() + iPresetNum;
            if (presetText != null && presetText.length() > 0) {
                if (Integer.parseInt(presetText) > 256) {
                    Toast.makeShort(activity, activity.getString(R.string.live_ptz_preset_upper));
                    return;
                }
            }
            et_preset_position.setText(presetText);
        } else if (id == R.id.btn_ptz_preset_delete) {
            // Removes the last character. An empty field stays empty.
            String preset = et_preset_position.getText().toString();
            if (preset != null && preset.length() > 0) {
                preset = preset.substring(0, preset.length() - 1);
            } else {
                preset = "";
            }
            et_preset_position.setText(preset);
        }
    }

    /**
     * Builds a request-style text command: a request line, a blank line, then a Param1/Param2
     * body. The camera number is one-based, so channel 0 becomes "/PTZ/1/". Focus sends FocusFar
     * with Param2=10 and zoom sends ZoomIn with Param2=3.
     */
    private void ptzReduce(String param1) {
        String cameraNO = String.valueOf(currentChannel + 1);
        if (ptzOperateItem == 0) {
            String command = "PUT /PTZ/" + cameraNO + "/FocusFar HTTP/1.1 \r\n";
            command += "\r\n";
            command += "Param1=" + param1 + "&Param2=10";
            DevicesManage.getInstance().cmd902(DID, command, "");
        } else if (ptzOperateItem == 1) {
            String command = "PUT /PTZ/" + cameraNO + "/ZoomIn HTTP/1.1 \r\n";
            command += "\r\n";
            command += "Param1=" + param1 + "&Param2=3";
            DevicesManage.getInstance().cmd902(DID, command, "");
        }
    }

    /**
     * Counterpart of ptzReduce, sending FocusNear or ZoomOut with the same framing and parameters.
     * Preset mode (ptzOperateItem 2) sends nothing.
     */
    private void ptzPlus(String param1) {
        String cameraNO = String.valueOf(currentChannel + 1);
        if (ptzOperateItem == 0) {
            String command = "PUT /PTZ/" + cameraNO + "/FocusNear HTTP/1.1 \r\n";
            command += "\r\n";
            command += "Param1=" + param1 + "&Param2=10";
            DevicesManage.getInstance().cmd902(DID, command, "");
        } else if (ptzOperateItem == 1) {
            String command = "PUT /PTZ/" + cameraNO + "/ZoomOut HTTP/1.1 \r\n";
            command += "\r\n";
            command += "Param1=" + param1 + "&Param2=3";
            DevicesManage.getInstance().cmd902(DID, command, "");
        }
    }

    /**
     * 显示/隐藏操作区域
     *
     * @param operateType 0 - 更多
     *                    1 - 画质
     *                    2 - PTZ
     *                    3 - 回放
     */
    public void operateItem(int operateType, boolean... isAnim) {
        ll_more_page.setVisibility(View.GONE);
        ll_quality.setVisibility(View.GONE);
        ll_ptz.setVisibility(View.GONE);
        ll_ptz_operate.setVisibility(View.GONE);
        rl_ptz.setVisibility(View.GONE);
        rl_ptz.setVisibility(View.GONE);
        rl_timelist_operation.setVisibility(View.GONE);
        ll_ptz_preset_operate.setVisibility(View.GONE);

        ll_full_more_page.setVisibility(View.GONE);
        ll_full_quality.setVisibility(View.GONE);
        ll_full_ptz.setVisibility(View.GONE);
        rl_timelist_operation_full.setVisibility(View.GONE);
        switch (operateType) {
            case OPERATE_ITEM_PAGE:
                ll_more_page.setVisibility(View.VISIBLE);
                ll_full_more_page.setVisibility(View.VISIBLE);
                ll_ptz_operate.setVisibility(View.GONE);
                // With animation, the PTZ panel slides down and the fragment pager comes back,
                // undoing what opening PTZ did.
                if (isAnim != null && isAnim.length > 0 && isAnim[0]) {
                    Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.scroll_down);
                    ll_ptz_operate.setAnimation(mAnimation);
                    ll_ptz_operate.startAnimation(mAnimation);
                    vp_frag_container.setVisibility(View.VISIBLE);
                }
                break;
            case OPERATE_ITEM_QUALITY:
                ll_quality.setVisibility(View.VISIBLE);
                ll_full_quality.setVisibility(View.VISIBLE);
                ll_ptz_operate.setVisibility(View.GONE);
                if (isAnim != null && isAnim.length > 0 && isAnim[0]) {
                    Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.scroll_down);
                    ll_ptz_operate.setAnimation(mAnimation);
                    ll_ptz_operate.startAnimation(mAnimation);
                    vp_frag_container.setVisibility(View.VISIBLE);
                }
                break;
            case OPERATE_ITEM_PTZ:
                // PTZ switches the grid to a single window, passing currentChannel as the first
                // argument, then slides the PTZ panel up in place of the pager.
                monitorTools.viewSingle(currentChannel, currentChannelTotal, false, screenType);
                if (isAnim != null && isAnim.length > 0 && isAnim[0]) {
                    Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.scroll_up);
                    ll_ptz_operate.setAnimation(mAnimation);
                    ll_ptz_operate.startAnimation(mAnimation);
                    vp_frag_container.setVisibility(View.GONE);
                }
                ll_ptz_operate.setVisibility(View.VISIBLE);
                rl_ptz.setVisibility(View.VISIBLE);
                ll_ptz.setVisibility(View.VISIBLE);
                ll_full_ptz.setVisibility(View.VISIBLE);
                break;
            case OPERATE_ITEM_PLAYBACK:
                // Playback shows the timeline of whichever mode is active and hides the
                // full-screen overlay bar in full screen.
                if (isFullScreen) {
                    ll_full_operate.setVisibility(View.GONE);
                    rl_timelist_operation_full.setVisibility(View.VISIBLE);
                } else {
                    rl_timelist_operation.setVisibility(View.VISIBLE);
                    rl_timelist_operation_full.setVisibility(View.GONE);
                }
                vp_frag_container.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化画面
     */
    private void initMonitorNewView() {
        // Old windows are torn down before the arrays are resized, so recording, audio and frame
        // state never carry over into a new layout.
        clearAllMonitor();
        quality = new int[currentChannelTotal];
        isOpenVideo = new boolean[currentChannelTotal];
        isOpenAudio = new boolean[currentChannelTotal];
        m_lastBmp = new Bitmap[currentChannelTotal];
        m_lastYuv = new YuvVO[currentChannelTotal];
        currentDeviceIndex = 0;
        monitors.clear();
        monitorTools.createMonitor(ll_monitor, monitors, channelList, currentDeviceIndex, currentChannelTotal, screenType);
        // Touch listeners are attached before any selection, and window 0 is selected first.
        // createMonitor must add at least one window for monitors.get to succeed.
        touchOperateListener(monitors.toArray(new Monitor[monitors.size()]));
        setCurrentMonitor(monitors.get(currentDeviceIndex));
        // Besides the per-window registrations, this activity registers itself under channel 10000
        // for the same DID.
        DevicesManage.getInstance().regAVListener(DID, 10000, this);
        for (int i = 0; i < monitors.size(); i++) {
            // setCurrentMonitor has just set window 0 to QUALITY_LD. This loop then sets every
            // window, window 0 included, to QUALITY_SD.
            quality[i] = QUALITY_SD;
            DevicesManage.getInstance().regAVListener(DID, i, monitors.get(i));
        }
        // A rebuilt grid starts in the portrait arrangement, so full screen is applied again when
        // it is active.
        if (isFullScreen) {
            fullScreen();
        }
        if (operateLiveFragment != null) {
            operateLiveFragment.setCurrentChannel((currentDeviceIndex + 1) + "/" + currentChannelTotal);
        }
        // 打开当前页的视频
        openMoreVideo();
    }

    /**
     * 打开音视频操作
     */
    private void openMoreVideo() {
        // Integer division picks the page and the page count. For channelPage 1 and screenType 4
        // the page is 0. A total of 8 with screenType 4 gives channelType 2 and the label "1/2".
        int channelPageSplit = channelPage / screenType;
        channelType = currentChannelTotal / screenType;
        if (operateLiveFragment != null) {
            operateLiveFragment.setCurrentChannel((channelPageSplit + 1) + "/" + channelType);
        }
        // 当前是需要打开的
        if (deviceVO != null && deviceVO.getIsOpenMask() != null && deviceVO.getIsOpenMask()) {
            // Devices with the mask option get one request for the whole page. For a total of 4
            // and channelReal 2, channels 0 and 1 are chosen, the mask is "mask1100" and quality
            // "0" is sent.
            int startChannel = channelPageSplit * screenType;
            int endChannel = (channelPageSplit + 1) * screenType;
            List<Integer> openChannel = new ArrayList<>();
            for (int channel = startChannel; channel < endChannel; channel++) {
                if (channel < channelReal) {
                    openChannel.add(channel);
                    openStreamMap.put(DID + "_" + channel, false);
                }
            }
            new Thread(new StartVideo(DID, getChannel(openChannel), String.valueOf(0))).start();
        } else {
            // Without the mask option each real channel on the page gets its own worker thread
            // with that window's quality. Map entries are still written as false for slots at or
            // above channelReal.
            for (int channel = channelPageSplit * screenType; channel < (channelPageSplit + 1) * screenType; channel++) {
                openStreamMap.put(DID + "_" + channel, false);
                if (channel < channelReal) {
                    new Thread(new StartVideo(DID, String.valueOf(channel), String.valueOf(quality[channel]))).start();
                }
            }
        }
    }

    /**
     * Views are removed first, then each window is unregistered, its stream closed and its drawing
     * cleared. The monitors list itself is cleared by the caller.
     */
    private void clearAllMonitor() {
        ll_monitor.removeAllViews();
        // Each window's stream is closed too; openMoreVideo opens those of the new layout again.
        for (Monitor monitor : monitors) {
            DevicesManage.getInstance().unregAVListener(DID, monitor.getMchannel(), monitor);
            closeStream(DID, String.valueOf(monitor.getMchannel()));
            monitor.clearDraw();
        }
    }

    /**
     * 设置当前监控的设备
     */
    public void setCurrentMonitor(Monitor mMonitor) {
        // A null window is ignored. Otherwise the window becomes the selection: for example, a
        // window whose id is BASE_MONITOR + 2 becomes index 2, and that index is set to
        // QUALITY_LD.
        if (mMonitor == null) {
            return;
        }
        this.mMonitor = mMonitor;
        currentChannel = mMonitor.getMchannel();
        // 窗口id从14000开始
        currentDeviceIndex = mMonitor.getId() - MonitorView.BASE_MONITOR;
        quality[currentDeviceIndex] = QUALITY_LD;
    }

    /**
     * All six quality labels are reset to white, then the pair that matches cutQuality is
     * highlighted in the title color. Any other value leaves all six white.
     */
    public void updateCutQuality() {
        tv_full_quality_ld.setTextColor(getResources().getColor(R.color.white));
        tv_full_quality_sd.setTextColor(getResources().getColor(R.color.white));
        tv_full_quality_hd.setTextColor(getResources().getColor(R.color.white));
        tv_quality_ld.setTextColor(getResources().getColor(R.color.white));
        tv_quality_sd.setTextColor(getResources().getColor(R.color.white));
        tv_quality_hd.setTextColor(getResources().getColor(R.color.white));
        switch (cutQuality) {
            case 0:
                tv_full_quality_ld.setTextColor(getResources().getColor(R.color.title_color));
                tv_quality_ld.setTextColor(getResources().getColor(R.color.title_color));
                break;
            case 1:
                tv_full_quality_sd.setTextColor(getResources().getColor(R.color.title_color));
                tv_quality_sd.setTextColor(getResources().getColor(R.color.title_color));
                break;
            case 2:
                tv_full_quality_hd.setTextColor(getResources().getColor(R.color.title_color));
                tv_quality_hd.setTextColor(getResources().getColor(R.color.title_color));
                break;
        }
    }

    /**
     * 打开视频流
     *
     * @param did
     * @param channel
     */
    public void openStream(String did, String channel) {
        // 默认开流畅
        new Thread(new StartVideo(did, channel, String.valueOf(QUALITY_LD))).start();
    }

    /**
     * 清除指定通道信息
     *
     * @param monitor
     */
    public void clearMonitor(Monitor monitor) {
        // Windows without a DID are skipped. If a frame is stored at the index of the window's
        // channel, it is saved as "DID_channel.jpg" in the screenshot directory before the stream
        // is closed.
        if (monitor == null || monitor.getDID() == null || monitor.getDID().length() <= 0) {
            return;
        }
        int monitorChannel = monitor.getMchannel();
        String key = monitor.getDID() + "_" + monitorChannel;
        MyLog.d(TAG, "begin snap..." + key);
        if (m_lastYuv.length > monitorChannel && m_lastYuv[monitorChannel] != null) {
            MyLog.d(TAG, "do snap..." + key);
            YuvVO yuvVO = m_lastYuv[monitorChannel];
            Bitmap bitmap = Monitor.convertBitmap(yuvVO.getYuvDatas(), yuvVO.getWidth(), yuvVO.getHeight());
            saveCutPicture(bitmap, ConstantsCore.SCREENSHOT_DIR, key + ".jpg");
            MyLog.d(TAG, "end snap..." + key);
        }
        // Teardown order: this activity's channel 10000 registration, then the window's listener,
        // then the stream close, then clearDraw(true).
        DevicesManage.getInstance().unregAVListener(monitor.getDID(), 10000, this);
        unRegMonitor(monitor.getDID(), monitor.getMchannel(), monitor);
        closeStream(monitor.getDID(), String.valueOf(monitor.getMchannel()));
        monitor.clearDraw(true);
    }

    /**
     * 关闭连接
     *
     * @param monitor
     */
    public void closeMonitor(Monitor monitor) {

        if (monitor == null || monitor.getDID() == null || monitor.getDID().length() <= 0) {
            return;
        }

    }

    /**
     * 处理设备的在线或离线
     */
    public void deviceOperateHandler(Monitor monitor, int wifiStrength, boolean isOnline) {
        // Overlay views are looked up by channel number, not by grid position. Missing views end
        // the call. Offline with wifiStrength 1 hides the label, any other strength shows the
        // offline text, and online shows both views.
        if (monitor.getDID() == null) {
            return;
        }
        TextView tv_loading = (TextView) monitorTools.findView(MonitorView.BASE_LOADING, monitor.getMchannel());
        TextView tv_no_video = (TextView) monitorTools.findView(MonitorView.BASE_LABEL, monitor.getMchannel());
        if (tv_loading == null || tv_no_video == null) {
            return;
        }
        tv_loading.setVisibility(View.GONE);
        if (!isOnline) {
            if (wifiStrength == 1) {
                tv_no_video.setVisibility(View.GONE);
            } else {
                tv_no_video.setVisibility(View.VISIBLE);
                tv_no_video.setText(getString(R.string.device_offline));
            }
        } else {
            tv_loading.setVisibility(View.VISIBLE);
            tv_no_video.setVisibility(View.VISIBLE);
        }
    }

    public void touchOperateListener(Monitor... ms) {
        for (Monitor monitor : ms) {
            // Zoom is turned off on every window, and each window gets its own touch listener
            // around the shared gestureDetector.
            monitor.support_zoom = false;
            monitor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While the selected window records, every touch on any window is consumed
                    // with a toast. This keeps currentDeviceIndex on the recording window until
                    // recording stops.
                    if (isOpenVideo.length > currentDeviceIndex && isOpenVideo[currentDeviceIndex]) {
                        Toast.makeShort(activity, getString(R.string.videoing_cut_channel));
                        return true;
                    }
                    // A touch on another window moves the selection to it on the first event of
                    // the gesture, before the detector sees that event.
                    int monitorID = monitor.getId() - MonitorView.BASE_MONITOR;

                    // 单击item更换显示对象
                    if (monitorID != currentDeviceIndex) {
                        mMonitor = monitor;
                        MyLog.i(TAG, "lastChannel1=true");

                        //当前选中的窗口设备
                        currentDeviceIndex = monitorID;
                        currentChannel = monitor.getMchannel();
                        monitorTools.isSelectedChannel(currentDeviceIndex, screenType);
                    }

                    // 同步当前窗口的声音状态
                    if (isOpenAudio[currentDeviceIndex]) {
                        // The audio buttons are set from the selected window's isOpenAudio flag on
                        // every touch, so they follow the selection.
                        iv_full_audio.setSelected(true);
                        if (operateLiveFragment != null) {
                            operateLiveFragment.iv_audio.setSelected(true);
                        }
                    } else {
                        iv_full_audio.setSelected(false);
                        if (operateLiveFragment != null) {
                            operateLiveFragment.iv_audio.setSelected(false);
                        }
                    }
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * 截取图片
     */
    public void cutPhoto() {
        // Saves the selected window's stored frame as "DID_millis_channel.jpg" and records it in
        // DBManager with the value 0. Without a stored frame nothing happens. Errors are only
        // logged, and no toast is shown.
        try {
            String picDir = ConstantsCore.SCREENSHOT_DIR;
            PublicFunction.createPath(picDir);
            String fileName = DID + "_" + System.currentTimeMillis() + "_" + currentChannel + ".jpg";
            if (m_lastYuv != null && m_lastYuv[currentDeviceIndex] != null) {
                m_lastBmp[currentDeviceIndex] = Monitor.convertBitmap(m_lastYuv[currentDeviceIndex].getYuvDatas(), m_lastYuv[currentDeviceIndex].getWidth(), m_lastYuv[currentDeviceIndex].getHeight());
                saveCutPicture(m_lastBmp[currentDeviceIndex], picDir, fileName);
                DBManager.addFileInfo(this, new FileVO(DID, picDir + fileName, Integer.valueOf(0)));
                Toast.makeShort(this, R.string.capture_success);
            }
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }
    }

    /**
     * A null bitmap is skipped without saving.
     */
    public void saveCutPicture(Bitmap bitmap, String filePath, String fileName) {
        if (null != bitmap) {
            PublicFunction.saveImageToGallery(this, bitmap, filePath, fileName);
        }
    }

    /**
     * 开始录像
     */
    public void startVideoImage() {
        // The flag is set before the record call, and the touch, fling and quality handlers read
        // it. Output goes to "DID_millis.prv" in the screenshot directory, and the record
        // callbacks are empty.
        isOpenVideo[currentDeviceIndex] = true;
        iv_full_video.setImageResource(R.anim.fg_video_more_recode);
        animation = (AnimationDrawable) iv_full_video.getDrawable();
        animation.start();
        String recordDir = ConstantsCore.SCREENSHOT_DIR;
        String fileName = DID + "_" + System.currentTimeMillis() + ".prv";
        DevicesManage.getInstance().startRecord(DID, currentChannel, recordDir + "/" + fileName, true, new OnMp4ConvertOver() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onSuccess(String filePath) {
            }

            @Override
            public void onFail() {

            }
        });
        // Both fragments' views are looked up directly, so both must already have created their
        // views when recording starts.
        if (operateLiveFragment != null) {
            ImageView iv_video = operateLiveFragment.getView().findViewById(R.id.iv_video);
            iv_video.setImageResource(R.anim.fg_video_more_recode);
            AnimationDrawable videoAnimation = (AnimationDrawable) iv_video.getDrawable();
            videoAnimation.start();
        }

        if (operatePlaybackFragment != null) {
            ImageView iv_record = operatePlaybackFragment.getView().findViewById(R.id.iv_record);
            iv_record.setImageResource(R.anim.fg_video_more_recode);
            AnimationDrawable videoAnimation = (AnimationDrawable) iv_record.getDrawable();
            videoAnimation.start();
        }
        Toast.makeShort(this, getString(R.string.recording));

    }

    /**
     * 停止录像
     */
    public void stopVideoImage() {
        // Stops the device recording and resets all three video icons. The flag is cleared on
        // currentDeviceIndex, which still names the recording window because selection changes are
        // blocked while it records.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        DevicesManage.getInstance().stopRecord(DID);
        iv_full_video.setImageResource(R.drawable.video);
        if (operateLiveFragment != null) {
            ImageView iv_video = operateLiveFragment.getView().findViewById(R.id.iv_video);
            AnimationDrawable animation = (AnimationDrawable) iv_video.getDrawable();
            if (animation != null && animation.isRunning()) {
                animation.stop();
            }
            iv_video.setImageResource(R.drawable.video);
        }
        if (operatePlaybackFragment != null) {
            ImageView iv_record = operatePlaybackFragment.getView().findViewById(R.id.iv_record);
            AnimationDrawable animation = (AnimationDrawable) iv_record.getDrawable();
            if (animation != null && animation.isRunning()) {
                animation.stop();
            }
            iv_record.setImageResource(R.drawable.video);
        }
        isOpenVideo[currentDeviceIndex] = false;
        Toast.makeShort(this, getString(R.string.cancel_video));
    }

    /**
     * 开关声音
     */
    public void audioOperate() {
        // Opening starts the audio stream for currentChannel and the decoder, and turns the
        // speakerphone off. Closing reverses both and turns it back on. The flag is per window, so
        // each window keeps its own sound state.
        if (isOpenAudio.length > currentDeviceIndex && !isOpenAudio[currentDeviceIndex]) {
            isOpenAudio[currentDeviceIndex] = true;
            iv_full_audio.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_audio));
            if (operateLiveFragment != null) {
                operateLiveFragment.iv_audio.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_audio));
            }
            DevicesManage.getInstance().openAudioStream(DID, String.valueOf(currentChannel));
            DevicesManage.getInstance().openAudioDecode(DID);
            audioManager.setSpeakerphoneOn(false);
        } else {
            isOpenAudio[currentDeviceIndex] = false;
            iv_full_audio.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_audio_close));
            if (operateLiveFragment != null) {
                operateLiveFragment.iv_audio.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_audio_close));
            }
            DevicesManage.getInstance().closeAudioStream(DID, String.valueOf(currentChannel));
            DevicesManage.getInstance().closeAudioDecode(DID);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    private void closeStreamThread() {
        MyLog.i(TAG, "will closeStreamThread");
        // Playback is closed only while the playback tab is selected. Every window then goes
        // through clearMonitor, which also saves its last frame.
        if (tv_playback.isSelected()) {
            DevicesManage.getInstance().playbackClose(DID, currentChannel);
        }
        for (Monitor monitor : monitors) {
            if (monitor != null) {
                DevicesManage.getInstance().unregAVListener(monitor.getDID(), monitor.getMchannel(), monitor);
                clearMonitor(monitor);
            }
        }
    }

    /**
     * 获取指定通道的掩码
     */
    private String getChannel(List<Integer> positions) {
        // Builds "mask" followed by one digit per grid slot, 1 for chosen channels. For
        // currentChannelTotal 4 and positions 0 and 1 the result is "mask1100".
        StringBuffer sb = new StringBuffer("mask");
        for (int i = 0; i < currentChannelTotal; i++) {
            if (positions.contains(i)) {
                sb.append("1");
            } else {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    /**
     * Runnable that opens a video stream on its own thread. Being a static nested class, it holds
     * no reference to the activity.
     */
    public static class StartVideo implements Runnable {

        private String did;
        private String channel;
        private String quality;

        public StartVideo(String did, String channel, String quality) {
            this.did = did;
            this.channel = channel;
            this.quality = quality;
        }

        @Override
        public void run() {
            DevicesManage.getInstance().openVideoStream(did, channel, quality, null);
        }
    }

    public void saveLastPicture(String suffix, Bitmap lastBitmap) {
        // A non-empty suffix gets a leading underscore, giving "DID_suffix.jpg". An empty suffix
        // gives "DID.jpg".
        if (!Utils.isEmpty(suffix)) {
            suffix = "_" + suffix;
        }
        PublicFunction.createPath(ConstantsCore.SCREENSHOT_DIR);
        if (lastBitmap != null && null != lastBitmap) {
            PublicFunction.saveImageToGallery(this, lastBitmap, ConstantsCore.SCREENSHOT_DIR, DID + suffix + ".jpg");
        }
    }

    /**
     * ViewPager adapter over a fixed fragment list. update swaps the list and notifies, and
     * getItemPosition returns POSITION_NONE so every page is treated as changed on that notify.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
        }

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void update(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 状态与位置对象
     */
    public class StateLocationVO implements Serializable {
        private Boolean status;
        private Integer position;

        public StateLocationVO() {
        }

        public StateLocationVO(boolean status, int position) {
            this.status = status;
            this.position = position;
        }

        public Boolean getStatus() {
            return status;
        }

        public void setStatus(Boolean status) {
            this.status = status;
        }

        public Integer getPosition() {
            return position;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }
    }

    /**
     * 开始对讲
     */
    protected void startTalk() {
        DevicesManage.getInstance().startTalk(DID);
    }

    /**
     * 对讲控制操作
     *
     * @param operate start/stop
     */
    protected void speak(String operate) {
        // The operate string is passed through as given. beginTalk sends "start" and endTalk sends
        // "stop".
        DevicesManage.getInstance().speak(DID, operate);
    }

    /**
     * 结束对讲
     */
    protected void stopTalk() {
        DevicesManage.getInstance().stopTalk(DID);
    }

    /**
     * 按住对讲
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                String monitorKey = mMonitor.getDID() + "_" + mMonitor.getMchannel();
                if (mMonitor != null && !openStreamMap.isEmpty() && (openStreamMap.get(monitorKey) == null || openStreamMap.get(monitorKey))) {
                    // The press point is kept for the move check. For example, pressing at x 50
                    // and moving to x 160 is a change of 110, which ends talking, and the later
                    // release calls endTalk again.
                    moveX = event.getX();
                    moveY = event.getY();
                    beginTalk();
                    return true;
                }
                Toast.makeShort(activity, R.string.no_video);
                return true;
            case MotionEvent.ACTION_UP:
                endTalk();
                break;
            case MotionEvent.ACTION_MOVE:
                float changeX = Math.abs(event.getX() - moveX);
                float changeY = Math.abs(event.getY() - moveY);
                if (isTalk && (changeX > 100 || changeY > 100)) {//当前的位置变化超过100则取消当前说话
                    endTalk();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endTalk();
                break;
        }
        return false;
    }

    /**
     * Returns true for every event, so the arrows never also produce a click.
     */
    class MyPTZOnTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int viewId = v.getId();
            if (viewId == R.id.iv_ptz_up) {
                ptzControl(v, "up", event);
            } else if (viewId == R.id.iv_ptz_down) {
                ptzControl(v, "down", event);
            } else if (viewId == R.id.iv_ptz_left) {
                ptzControl(v, "left", event);
            } else if (viewId == R.id.iv_ptz_right) {
                ptzControl(v, "right", event);
            }
            return true;
        }
    }

    /**
     * Press selects the arrow and starts continuous movement for currentChannel. Release or cancel
     * deselects it and sends stop with the same direction and parameters.
     */
    private void ptzControl(View v, String type, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setSelected(true);
                DevicesManage.getInstance().ptzControl(DID, String.valueOf(currentChannel), type, "3", "200", "start");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setSelected(false);
                DevicesManage.getInstance().ptzControl(DID, String.valueOf(currentChannel), type, "3", "200", "stop");
                break;
        }
    }

    /**
     * 开始对讲
     */
    public void beginTalk() {
        isTalk = true;
        startTalk();
        DevicesManage.getInstance().openRemoteSpeakStream(DID, 0, false);
        startVoice();
        iv_full_talk.setSelected(true);
        if (operateLiveFragment != null) {
            operateLiveFragment.tv_talk.setSelected(true);
            operateLiveFragment.iv_talk.setSelected(true);
        }
        speak("start");
    }

    /**
     * 结束对讲
     */
    public void endTalk() {
        // Mirrors beginTalk in reverse: speak("stop") is sent before the talk session and the
        // speak stream are closed. It is safe to call again when no talk is running.
        isTalk = false;
        speak("stop");
        stopTalk();
        DevicesManage.getInstance().closeRemoteSpeakStream(DID, false);
        stopVoice();
        iv_full_talk.setSelected(false);
        if (operateLiveFragment != null) {
            operateLiveFragment.tv_talk.setSelected(false);
            operateLiveFragment.iv_talk.setSelected(false);
        }
    }

    /**
     * Shows the voice panel and starts the animation from the image's own drawable, which
     * stopVoice needs a reference to.
     */
    public void startVoice() {
        ll_voice.setVisibility(View.VISIBLE);
        iv_voice.setImageResource(R.anim.voice_state);
        animationVoice = (AnimationDrawable) iv_voice.getDrawable();
        animationVoice.start();
    }

    public void stopVoice() {
        ll_voice.setVisibility(View.GONE);
        if (animationVoice != null) {
            animationVoice.stop();
            animationVoice = null;
        }
    }

    /**
     * Passes the grid position, not the channel, to monitorTools.
     */
    public void viewMoreChannel(int currentDeviceIndex) {
        monitorTools.viewMore(currentDeviceIndex, currentChannelTotal, false, screenType);
    }

    public void viewSingleChannel(int currentDeviceIndex) {
        monitorTools.viewSingle(currentDeviceIndex, currentChannelTotal, false, screenType);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            tv_live.setSelected(true);
            tv_playback.setSelected(false);
            monitorTools.viewMore(currentChannel, currentChannelTotal, false, screenType);
            operateItem(OPERATE_ITEM_PAGE);
            DevicesManage.getInstance().playbackClose(DID, currentChannel);
            new Thread(new StartVideo(DID, String.valueOf(currentChannel), String.valueOf(quality[currentDeviceIndex]))).start();
        } else {
            tv_live.setSelected(false);
            tv_playback.setSelected(true);
            monitorTools.viewSingle(currentChannel, currentChannelTotal, false, screenType);
            operateItem(OPERATE_ITEM_PLAYBACK);
            DevicesManage.getInstance().closeVideoStream(DID, String.valueOf(currentChannel));
            recordDays.clear();
            recordList.clear();
            Date curDate = new Date();
            Calendar curCalendar = Calendar.getInstance(); // 当前日期
            curCalendar.setTime(curDate);
            iPlaybackYear = curCalendar.get(Calendar.YEAR);
            iPlaybackMonth = curCalendar.get(Calendar.MONTH) + 1;
            iPlaybackDay = curCalendar.get(Calendar.DAY_OF_MONTH);
            iPlaybackHour = 0;
            iPlaybackMinute = 0;
            iPlaybackSecond = 0;
            openPlaybackByDay();
        }
        showLivePlayback(viewType);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**************************音视频回调*************************/

    @Override
    public void updateAVInfo(String DID, int channel, int quality, int connType, String msg) {
    }

    /**
     * The first frame on a channel whose entry is still false marks it true, which covers a stream
     * whose open reply has not arrived. Each frame then starts a new thread for its bookkeeping.
     */
    @Override
    public void updateMoreYUVFrame(String did, int channel, byte[] yuv, int width, int height, int nCameraNO, String reason) {
        String currentKey = did + "_" + channel;
        if (!Utils.isEmpty(openStreamMap.get(currentKey)) && !openStreamMap.get(currentKey)) {
            openStreamMap.put(currentKey, true);
        }
        new Thread(new UpadteYUVNvrUI(did, channel, new YuvVO(yuv, width, height))).start();
    }

    /**
     * Same open marking as the YUV path. The bookkeeping is posted to a Handler bound to the
     * calling thread's Looper.
     */
    @Override
    public void updateMoreVFrame(String did, int channel, Bitmap bitmap) {
        String currentKey = did + "_" + channel;
        if (!Utils.isEmpty(openStreamMap.get(currentKey)) && !openStreamMap.get(currentKey)) {
            openStreamMap.put(currentKey, true);
        }
        new Handler().post(new UpadteNvrUI(did, channel, bitmap));
    }

    /**
     * Frame bookkeeping run off the main thread. It stores the frame and, for some devices, fits
     * the window to the frame size.
     */
    class UpadteYUVNvrUI implements Runnable {
        private String did;
        private int channel;
        private YuvVO yuvVO;

        public UpadteYUVNvrUI(String did, int channel, YuvVO yuvVO) {
            this.did = did;
            this.channel = channel;
            this.yuvVO = yuvVO;
        }

        @Override
        public void run() {
            // The frame is stored at the channel's index only when the array is long enough, so
            // channels beyond the grid are not stored.
            if (m_lastYuv.length > channel) {
                m_lastYuv[channel] = yuvVO;
            }
            isOpenStream = true;
            String key = did + "_" + channel;
            DeviceVO frameDeviceVO = FList.getInstance().getDeviceVOById(did);
            Boolean video = openStreamMap.get(key);
            // Only devices whose type is "PANEL", with a map entry for this channel, get their
            // window resized to the frame's width and height and centred.
            if (video != null && frameDeviceVO.getDevType() != null && "PANEL".equals(frameDeviceVO.getDevType())) {
                //修正image区域
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(yuvVO.getWidth(), yuvVO.getHeight());
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Picks the window that shows this DID and channel.
                Monitor monitor = monitors.stream().filter(a -> a.getDID().equals(did) && a.getMchannel() == channel).findFirst().get();
                // This runs on a frame's own thread, so the window is resized on the main thread.
                runOnUiThread(() -> monitor.setLayoutParams(layoutParams));
            }
        }
    }

    /**
     * Stores the bitmap frame at the selected window's index, whatever channel it came from.
     */
    class UpadteNvrUI implements Runnable {
        private String did;
        private int channel;
        private Bitmap bitmap;

        public UpadteNvrUI(String did, int channel, Bitmap bitmap) {
            this.did = did;
            this.channel = channel;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            m_lastBmp[currentDeviceIndex] = bitmap;
        }
    }

    @Override
    public void updateMoreDataAVInfo(String did, int channel, byte[] data, int dataType, int length, int sampleSize, int quality, int type, int timestamp) {

    }

    @Override
    public void updateMoreDataAVInfoDate(String DID, int channel, int timestamp, byte endFlag) {
        // Only timestamps for the selected window's DID and channel count, and only in playback.
        if (mMonitor.getDID() != null && DID.equals(mMonitor.getDID()) && mMonitor.getMchannel() == channel) {
            if (viewType == 0) {
                return;
            }
            // The timestamp is in seconds. It is scaled to milliseconds and shifted by the raw
            // offset of the calendar's zone before the date and time fields are read.
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GTM"));
            cal.setTimeInMillis(timestamp * 1000L - cal.getTimeZone().getRawOffset());
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);

            // A frame day exactly one away from the selected day passes -1 to the timelines. Any
            // other difference passes 0.
            if (Math.abs(day - iPlaybackDay) == 1) {
                currentDay = -1;
            } else {
                currentDay = 0;
            }
            // The timeline follows the stream only before a day is chosen or when the frame is on
            // the chosen year, month and day.
            if (iPlaybackYear == 0 || iPlaybackMonth == 0 || iPlaybackDay == 0
                    || (Math.abs(year - iPlaybackYear) == 0 && Math.abs(month - iPlaybackMonth) == 0 &&
                    Math.abs(day - iPlaybackDay) <= 0)) {
                // A pending seek or day selection holds the timeline where the user put it.
                // seekTimeout starts at 3, so nothing moves until the first playback start or seek
                // reply clears it.
                if (seekTimeout > 0) {
                    return;
                }
                iPlaybackHour = hour;
                iPlaybackMinute = min;
                iPlaybackSecond = sec;
                // Timeline views are updated on the main thread through mHandler.
                mHandler.post(mUpdatePlaybackTime);
            }
        }
    }

    /******************************************************************************************************************************
     * 回放区域
     *******************************************************************************************************************************/

    // 加载框是否显示
    private boolean progressShow = false;
    // 关闭计时器
    private Timer timerClose;
    boolean isFirst = false;
    // 当前是否处于暂停状态
    boolean isPause = false;
    // 是否退出页面
    boolean isExsit = false;
    // 当前是否处于语音状态
    boolean isAudioStream = false;
    // 选中的回播年
    public int iPlaybackYear;
    // 选中的回播月
    public int iPlaybackMonth;
    // 选中的回播日期
    public int iPlaybackDay;
    // 上次操作的月份
    public int opt_month;
    // 上次操作的年份
    public int opt_year;

    // 选中的回播时
    public int iPlaybackHour;
    // 选中的回播 分
    public int iPlaybackMinute;
    // 选中的回播 秒
    public int iPlaybackSecond;
    // seek返回超时
    int seekTimeout = 3;
    // 过去的流量
    private long lastTotalRxBytes = 0;
    // 过去的时间
    private long lastTimeStamp = 0;
    // 日历利用到的日期和实际可以跳过的日期需要校正
    int currentDay = 0;
    /**
     * Time shown for the current playback position, in "yyyy-MM-dd HH:mm:ss" form.
     * mUpdatePlaybackTime leaves it unchanged while paused.
     */
    public String currentSetTime = "";
    // 回放日期信息
    private ArrayList<String> recordDays = new ArrayList<>();
    // 回放的信息列表
    private ArrayList<RecordListVO> recordList = new ArrayList<>();
    // 获得的通道
    private ArrayList<String> arryChannels = new ArrayList<>();
    // 跳转时间是否已超过最后的录像时间
    private boolean m_isMaxSeekTime = false;

    /**
     * Main-thread handler. SHOW_LIVE_HANDLER hides both timelines, and SHOW_PLAYBACK_HANDLER shows
     * the portrait timeline and hides the full-screen one. Other message codes fall through, and
     * the handler also runs posted runnables.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 直播
                case SHOW_LIVE_HANDLER: {
                    rl_timelist_operation.setVisibility(View.GONE);
                    rl_timelist_operation_full.setVisibility(View.GONE);
                }
                break;
                // 回播
                case SHOW_PLAYBACK_HANDLER: {
                    rl_timelist_operation.setVisibility(View.VISIBLE);
                    rl_timelist_operation_full.setVisibility(View.GONE);
                }
                break;
            }
            return false;
        }
    });

    /**
     * Routes the live or playback timeline visibility through mHandler.
     */
    private void showLivePlayback(int viewType) {
        if (viewType == 1) {
            mHandler.sendEmptyMessage(SHOW_PLAYBACK_HANDLER);
        } else {
            mHandler.sendEmptyMessage(SHOW_LIVE_HANDLER);
        }
    }

    /**
     * 初始化回放操作
     */
    private void initPlaybackView() {
        rl_timelist_operation = findViewById(R.id.rl_timelist_operation);
        rl_timelist_operation_full = findViewById(R.id.rl_timelist_operation_full);
        timeLineView = findViewById(R.id.timeLineView);
        timeLineView_full = findViewById(R.id.timeLineView_full);
        timeLineView.setTimeViewInterface(this);
        timeLineView_full.setTimeViewInterface(this, getResources().getColor(R.color.white));
    }

    /**
     * 初始化回放相关操作
     */
    protected void setUpPlaybackView() {
        // Starts from today at midnight and records baseline traffic values. A channel picked from
        // the popup closes the current playback, resets the time to midnight and starts that
        // channel's day from there.
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        Date curDate = new Date();
        Calendar curCalendar = Calendar.getInstance(); // 当前日期
        curCalendar.setTime(curDate);
        iPlaybackYear = curCalendar.get(Calendar.YEAR);
        iPlaybackMonth = curCalendar.get(Calendar.MONTH) + 1;
        iPlaybackDay = curCalendar.get(Calendar.DAY_OF_MONTH);
        iPlaybackHour = 0;
        iPlaybackMinute = 0;
        iPlaybackSecond = 0;
        timeLineView.setStartTime(0, 0);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        currentSetTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        itemClickSelectChannel = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                popupWindowSelectChannel.dismiss();
                currentChannel = position;
                DevicesManage.getInstance().playbackClose(DID, currentChannel);
                iPlaybackHour = 0;
                iPlaybackMinute = 0;
                iPlaybackSecond = 0;
                DevicesManage.getInstance().getRecordInfoByDay(DID, currentChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iPlaybackYear), String.valueOf(iPlaybackMonth), String.valueOf(iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {
                    @Override
                    public void onSuccess(List<RecordListVO> recordListVO) {
                        recordList.clear();
                        recordList.addAll(recordListVO);
                        playbackByDay(false);
                    }

                    @Override
                    public void onFail(String reason) {
                        if (progressShow) {
                            progressShow = false;
                            pd.dismiss();
                        }
                    }
                });
            }
        };
        playback_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };
        // In landscape the playback layout goes straight to full screen. The month's record days
        // are then requested for the calendar.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();
            mHandler.sendEmptyMessage(0);
        }
        openPlaybackByMonth(iPlaybackYear, iPlaybackMonth);
    }


    /**
     * 按天回放数据
     */
    private void playbackByDay(boolean isUseTimeList) {
        // An empty list clears both timelines and starts nothing. Otherwise the start and end come
        // from the last recording of the day.
        if (progressShow) {
            progressShow = false;
            pd.dismiss();
        }
        MyLog.e(TAG, "playback-byDay:" + System.currentTimeMillis());
        if (recordList.isEmpty()) {
            timeLineView.updateTimeLineData(recordList);
            timeLineView_full.updateTimeLineData(recordList);
            return;
        }
        String lastTime = recordList.get(recordList.size() - 1).getStart_time();
        startTime = lastTime;
        // True jumps to that recording's start time. For example, a start of 08:15:00 puts the
        // timeline at 8*3600 + 15*60 = 29700 s.
        if (isUseTimeList) {
            // 精确到时分秒
            Date curDate = DateConvertUtils.convertStrByDate(lastTime, "yyyyMMdd HH:mm:ss");
            Calendar curCalendar = Calendar.getInstance(); // 当前日期
            curCalendar.setTime(curDate);
            iPlaybackHour = curCalendar.get(Calendar.HOUR_OF_DAY);
            iPlaybackMinute = curCalendar.get(Calendar.MINUTE);
            iPlaybackSecond = curCalendar.get(Calendar.SECOND);
        } else {
            // False keeps the recording's date part and substitutes the selected time. For
            // example, with 10:30:05 selected the start becomes that date plus " 10:30:05", which
            // is 37805 s on the timeline.
            if (lastTime.contains(" ")) {
                startTime = startTime.split(" ")[0] + " " + Utils.convertTimeFmt(String.valueOf(iPlaybackHour)) + ":" + Utils.convertTimeFmt(String.valueOf(iPlaybackMinute)) + ":" + Utils.convertTimeFmt(String.valueOf(iPlaybackSecond));
            }
        }
        endTime = recordList.get(recordList.size() - 1).getEnd_time();
        timeLineView.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        currentSetTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        timeLineView.updateTimeLineData(recordList);
        timeLineView_full.updateTimeLineData(recordList);
        // playbackStart runs on its own thread, using the startTime and endTime just set.
        new Thread(startPlaybackVideo).start();
    }

    /**
     * 确定回放日
     */
    public void openPlaybackByDay() {
        // Loads the selected day's recordings and starts playback at the last recording's start.
        DevicesManage.getInstance().getRecordInfoByDay(DID, currentChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iPlaybackYear), String.valueOf(iPlaybackMonth), String.valueOf(iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {
            @Override
            public void onSuccess(List<RecordListVO> recordListVO) {
                recordList.clear();
                recordList.addAll(recordListVO);
                playbackByDay(true);
            }

            @Override
            public void onFail(String reason) {
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
            }
        });
    }

    public void openPlaybackByMonth(int year, int month) {
        // opt_year and opt_month are stored here because the month reply carries only the day
        // pattern and needs them to build day keys.
        currentDay = 0;
        opt_year = year;
        opt_month = month;
        DevicesManage.getInstance().getRecordinfoByMonth(DID, currentChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(year), String.valueOf(month));
    }

    public void getPlaybackDeviceInfo(String channelCount) {
        if (Utils.isEmpty(channelCount)) {
            return;
        }
        // A single channel schedules resetWidthHeight on mHandler. Each channel gets a "channel N"
        // label, numbered from 1.
        int channelCountNum = Integer.parseInt(channelCount);
        if (channelCountNum == 1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    resetWidthHeight();
                }
            });
        }
        for (int i = 0; i < channelCountNum; i++) {
            arryChannels.add(String.format("%s %d", getResources().getString(R.string.channel), i + 1));
        }
    }

    private void resetWidthHeight() {
    }

    /**
     * An empty start or end falls back to the whole selected day, 00:00:00 to 23:59:59. Playback
     * always uses the "main" stream.
     */
    public final Runnable startPlaybackVideo = new Runnable() {
        @Override
        public void run() {
            // 设置开始时间
            if (Utils.isEmpty(startTime)) {
                startTime = String.format("%04d%02d%02d 00:00:00", iPlaybackYear, iPlaybackMonth, iPlaybackDay);
            }
            if (Utils.isEmpty(endTime)) {
                endTime = String.format("%04d%02d%02d 23:59:59", iPlaybackYear, iPlaybackMonth, iPlaybackDay);
            }
            DevicesManage.getInstance().playbackStart(DID, currentChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", startTime, endTime, "main");
        }
    };

    /**
     * Positions both timelines in seconds of the day. For example, 01:02:03 is 3723.
     */
    final Runnable mUpdatePlaybackTime = new Runnable() {
        @Override
        public void run() {
            timeLineView.setStartTime(currentDay, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
            timeLineView_full.setStartTime(currentDay, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
            String updateSetTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
            // 非暂停时更新当前时间
            if (!isPause) {
                currentSetTime = updateSetTime;
            }
        }
    };

    /**
     * Returns the device-wide received kilobytes, or 0 when per-UID counting reports UNSUPPORTED
     * for this app.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getTotalRxBytes() / 1024;
    }

    /**
     * 选择日历弹框
     */
    public SelectCalendarDialog dialogSelectCalendar;

    @Override
    public void onSelectDay(int year, int month, int day) {//选择某一天,点击日历回调

    }

    @Override
    public void onChangeCurrentMonth(int year, int month) {//选择日历快进/快退回调,获取当前展示日历
        progressShow = true;
        pd = Utils.loading(activity, getString(R.string.data_loading));
        openPlaybackByMonth(year, month);
    }

    @Override
    public void onSelectTime(int year, int month, int day, int hour, int minute, int second) {//选择日历上的时间回调
        //设置选择的时分秒
        selectDay(year, month, day, hour, minute, second);
    }

    /**
     * 设置选择日子
     */
    private void selectDay(int year, int month, int day, int hour, int minute, int second) {
        // Only days listed in the last month reply can be chosen. For example, a day missing from
        // recordDays shows no_playback_data and nothing else changes.
        String dayKey = String.format("%04d-%02d-%02d", year, month, day);
        if (!recordDays.contains(dayKey)) {
            Toast.makeShort(activity, getString(R.string.no_playback_data));
            return;
        }
        // seekTimeout holds incoming timestamps off the timeline until playback restarts. The
        // current playback is closed, the day's recordings are fetched, and playback starts at the
        // chosen time.
        seekTimeout = 3;
        this.currentDay = 0;
        iPlaybackYear = year;
        iPlaybackMonth = month;
        iPlaybackDay = day;
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;
        if (dialogSelectCalendar != null) {
            dialogSelectCalendar.dismiss();
        }
        progressShow = true;
        pd = Utils.loading(activity, getString(R.string.data_loading));
        //关闭当前回放
        DevicesManage.getInstance().playbackClose(DID, currentChannel);
        DevicesManage.getInstance().getRecordInfoByDay(DID, currentChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iPlaybackYear), String.valueOf(iPlaybackMonth), String.valueOf(iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {
            @Override
            public void onSuccess(List<RecordListVO> recordListVO) {
                recordList.clear();
                recordList.addAll(recordListVO);
                playbackByDay(false);
            }

            @Override
            public void onFail(String reason) {
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * 移动时间轴
     */
    @Override
    public void onScrollTimeView(int hour, int minute, int second) {
        // 需要等待播放视频获取到当前时间
        currentDay = 0;
        // Dragging only records the time and holds timestamp updates. No seek is sent here.
        seekTimeout = 3;
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;
        String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
    }

    @Override
    public void onDown() {

    }

    @Override
    public void onDownTimeView() {
        // Touching the timeline holds timestamp updates so the stream does not move it under the
        // finger.
        seekTimeout = 3;
    }

    /**
     * 从点击时间轴上其他地方调整时间
     */
    @Override
    public void onPositionTimeView(int hour, int minute, int second) {
        // 需要等待播放视频获取到当前时间
        currentDay = 0;
        // A tap on the timeline moves both timelines at once and sends a seek. m_seekTime uses the
        // "yyyyMMdd HH:mm:ss" form that the seek reply handler parses against the last recording's
        // end time.
        seekTimeout = 3;
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;
        // 时间轴位置修正
        timeLineView.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        currentSetTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        m_seekTime = String.format("%04d%02d%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        //设置跳转时间
        DevicesManage.getInstance().playbackSeek(DID, m_seekTime);
    }

    @Override
    public void onUp() {

    }
}
