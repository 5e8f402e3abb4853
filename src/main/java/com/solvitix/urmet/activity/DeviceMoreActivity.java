/*
 * Shows a multi-channel device as a paged grid of live video tiles (4 or 9 per page) or as one
 * enlarged tile, and switches the selected channel between live view and recorded playback. Device
 * replies arrive as broadcasts handled by receiver, and frames arrive through the IAVListener
 * callbacks. Both feed openStreamMap, which records per channel index whether its stream is open,
 * and that map decides which streams are opened or closed when pages, layouts or modes change.
 * Work that touches views is handed to mHandler or mSpeedHandler, while stream-open requests and a
 * repeating speed/timeout timer run on other threads. onCreate runs initView before setUpView,
 * which registers the receiver and asks for device info; the RET_DEVICEINFO reply then rebuilds
 * the grid and opens the first page.
 */
package com.solvitix.urmet.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PaintDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.solvitix.urmet.fragment.device.DeviceControlFragment;
import com.solvitix.urmet.fragment.device.more.DeviceOperateMoreFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.DateConvertUtils;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.SelectCalendarDialog;
import com.solvitix.urmet.widget.SelectChannelPopupWindow;
import com.solvitix.urmet.widget.TimeView;
import com.solvitix.urmet.widget.device.MonitorView;
import com.welteren.core.ui.widget.calendar.WelteRenCalendar;
import com.welteren.core.utils.FieldUtils;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.DevRetCallback;
import com.welteren.gcd10000.core.P2PInterface.IAVListener;
import com.welteren.gcd10000.core.P2PInterface.OnMp4ConvertOver;
import com.welteren.gcd10000.core.device.custom.ECEntity;
import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.entity.ImageQualityVO;
import com.welteren.gcd10000.core.entity.RecordListVO;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.widget.device.GestureDetector;
import com.seuic.jni.AppCameraShooting;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DeviceMoreActivity extends BaseActivity implements View.OnClickListener, IAVListener, WelteRenCalendar.IWelteRenCalendarEvent, TimeView.ITimeViewInterface {
    /**
     * Swipe directions passed to doMoreResult and doSingleResult; onFling picks RIGHT_SLIP for a
     * drag of more than 20 px to the right and LEFT_SLIP for more than 20 px to the left.
     */
    static final int RIGHT_SLIP = 0;
    static final int LEFT_SLIP = 1;
    static final String TAG = "DeviceMoreActivity";
    private Context mContext = null;
    /**
     * Device id read from the launching intent; every device request uses it, and receiver drops
     * broadcasts whose DID extra differs from it unless it is empty.
     */
    public String DID = "";
    private String strName = "";
    private String strUsername = "";
    private String strPassword = "";

    private ViewPager vp_frag_container;
    private ImageView iv_one_channel, iv_four_channel, iv_nine_channel;
    private ImageView iv_one_channel_screen, iv_four_channel_screen, iv_nine_channel_screen;
    private ImageView iv_monitor, iv_monitor_full;
    private ProgressDialog pd;
    private LinearLayout ll_cut_one_four_screen, ll_curtime_operation, ll_full_screen_operate;
    private Timer timerClose;
    /**
     * Set by regFilter and cleared just before each unregisterReceiver call, so onDestroy and the
     * RET_CLOSESTREAM exit path unregister the receiver at most once between them.
     */
    public Boolean isRegFilter = false;
    private DeviceOperateMoreFragment operateMoreFragment;
    private DeviceControlFragment controlMoreFragment;
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private MyPagerAdapter myPagerAdapter;

    public Boolean isAudioAuth = false;
    /**
     * Time of the last recording start; onClick refuses a new start until 10000 ms have passed
     * since it, while stopping is never delayed.
     */
    private long timeLastOperate = 0;
    private ImageView iv_full_video;
    private ImageView iv_full_cut_img;

    //窗口最大化，最小化
    private ImageView iv_full_screen;
    private ImageView iv_restore_screen;
    //当前画面
    boolean isFullScreen = false;
    /**
     * Set when a touch moves the selection to another tile, so the single tap that follows is
     * consumed without toggling the full-screen controls; onSingleTapUp then clears it.
     */
    private boolean lastChannel = false;

    private Button btnLVideoControl;
    PopupWindow popWindow;
    TextView video_mode_hd, video_mode_sd, video_mode_ld;

    protected TextView text_full_net_speed;
    protected TextView text_net_speed;

    /* 3.回放的操作 */
    TextView tv_playback_time;
    /**
     * Date and time shown on the playback timeline and sent with record queries; opt_year and
     * opt_month hold the month of the last openPlaybackByMonth request, because the month reply is
     * decoded against them.
     */
    public int iPlaybackYear, opt_year, iPlaybackMonth, opt_month, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond;
    public SelectCalendarDialog dialogSelectCalendar;

    private GestureDetector gestureDetector;
    private LinearLayout ll_buttom_operation;
    private ImageView iv_operate_cut;
    private LinearLayout ll_monitor_header;
    private LinearLayout ll_monitor_footer;
    private LinearLayout ll_play_operation;
    public LinearLayout ll_monitor_content;
    public TextView tv_current_channel;

    private Handler playback_handler;

    /* 4.界面控件布局 */
    LinearLayout ll_pass;
    private AnimationDrawable animation;
    private AudioManager audioManager;
    private AdapterView.OnItemClickListener itemClickSelectChannel;
    private SelectChannelPopupWindow popupWindowSelectChannel;

    int mWidth, mHeight;
    ImageView iv_ing_play, iv_audio;
    int btHeight, btWidth;

    /**
     * 区别大、小屏幕
     */
    private int screenType = 4;
    ProgressDialog loading;
    private DeviceVO deviceVO;

    /**
     * Tile views built by MonitorView for the current layout; index ii of this list is registered
     * as the frame listener for channel ii in initMonitor.
     */
    public List<Monitor> monitors = new ArrayList<Monitor>();
    public List<ChannelVO> channelList = new ArrayList<ChannelVO>();
    /**
     * channelCurSelected is a global channel index, not a position within the page, so its page is
     * channelCurSelected / screenType. channelType is the page count in grid view and 0 once
     * viewOneChannel shows a single tile; onFling and onDoubleTap branch on that 0.
     */
    public int channelCurSelected = 0, channelType = 1;
    /**
     * channelReal is the channel count the device reports; channelTotal is that count rounded up
     * to whole pages, for example 6 real channels in a 4-tile grid give 8.
     */
    public int channelReal = 4, channelTotal = 4;
    private static String outFilepath = "";
    /**
     * Per-channel quality code sent when opening a stream; initMonitor resets every entry to 1,
     * and the popup sets 6, 1 or 5, which updateVideoModeText maps to the HD, SD and LD labels.
     */
    public int[] quality = new int[4];
    public Bitmap[] m_lastBmp = new Bitmap[4];

    /**
     * Latest YUV frame per channel, stored on the main thread by UpadteYUVNvrUI; cutPhoto and
     * closeStreamThread convert it to a bitmap when a picture is needed.
     */
    public YuvVO[] m_lastYuv = new YuvVO[4];
    private String startTime;
    private String endTime;
    /**
     * True while the ProgressDialog pd is shown; each dismissal site checks and clears it first so
     * pd is dismissed only once.
     */
    private boolean progressShow = false;
    /**
     * Marks that the activity is closing; the RET_CLOSESTREAM and RET_PLAYBACK_CLOSE branches of
     * receiver finish the activity only while it is set.
     */
    private boolean isExsit = false;
    /**
     * Scratch lists filled and cleared within one call of addCloseChannel and addOpenChanncel
     * respectively.
     */
    private List<Integer> closeList = new ArrayList<Integer>();
    private List<Integer> openList = new ArrayList<Integer>();
    /**
     * 0 selects live view and 1 selects playback; gestures, the full-screen layout and
     * showLivePlayback all branch on it.
     */
    private int viewType = 0;
    public MonitorView monitorView;
    /**
     * Template for setDeviceImageQuality; when it is null the request carries only the bare
     * quality number.
     */
    private ImageQualityVO imageQuality;

    /**
     * Reads the device identity and credentials from the intent, then builds views before
     * setUpView, because setUpView and the playback setup use the views, monitors and timeline
     * that initView creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_device_more);

        DID = getIntent().getStringExtra("DID");
        strName = getIntent().getStringExtra("name");
        strUsername = getIntent().getStringExtra("username");
        strPassword = getIntent().getStringExtra("password");

        // May be null when the id is unknown to FList; the mask checks treat null as mask mode
        // off, but the record queries and file registration call deviceVO methods directly.
        deviceVO = FList.getInstance().getDeviceVOById(DID);
        initTitleView();
        initView();
        setUpView();
        audioManager = (AudioManager) DeviceMoreActivity.this.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Finds and wires the views, creates placeholder channels for the initial page, then builds
     * the tile grid and the playback widgets.
     */
    protected void initView() {
        showLeftOpreate();
        tv_page_title.setText(strName);
        hideRightOperate();
        left_operate.setOnClickListener(this);

        ll_monitor_header = (LinearLayout) findViewById(R.id.ll_monitor_header);
        ll_monitor_footer = (LinearLayout) findViewById(R.id.ll_monitor_footer);
        ll_full_screen_operate = (LinearLayout) findViewById(R.id.ll_full_screen_operate);

        iv_restore_screen = (ImageView) findViewById(R.id.iv_restore_screen);

        iv_operate_cut = (ImageView) findViewById(R.id.iv_operate_cut);
        iv_operate_cut.setVisibility(View.GONE);

        iv_full_cut_img = (ImageView) findViewById(R.id.iv_full_cut_img);

        iv_full_video = (ImageView) findViewById(R.id.iv_full_video);
        iv_monitor = (ImageView) findViewById(R.id.iv_monitor);
        iv_monitor_full = (ImageView) findViewById(R.id.iv_monitor_full);
        iv_full_cut_img.setOnClickListener(this);
        iv_full_video.setOnClickListener(this);
        iv_monitor.setOnClickListener(this);
        iv_monitor_full.setOnClickListener(this);
        iv_one_channel = (ImageView) findViewById(R.id.iv_one_channel);
        iv_four_channel = (ImageView) findViewById(R.id.iv_four_channel);
        iv_nine_channel = (ImageView) findViewById(R.id.iv_nine_channel);
        iv_one_channel.setOnClickListener(this);
        iv_four_channel.setOnClickListener(this);
        iv_nine_channel.setOnClickListener(this);
        tv_current_channel = (TextView) findViewById(R.id.tv_current_channel);

        vp_frag_container = (ViewPager) findViewById(R.id.vp_frag_container);
        text_full_net_speed = (TextView) findViewById(R.id.text_full_net_speed);
        text_net_speed = (TextView) findViewById(R.id.text_net_speed);
        text_full_net_speed.setVisibility(View.GONE);
        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        iv_full_screen.setOnClickListener(this);
        iv_restore_screen.setOnClickListener(this);

        ll_cut_one_four_screen = (LinearLayout) findViewById(R.id.ll_cut_one_four_screen);

        iv_one_channel_screen = (ImageView) findViewById(R.id.iv_one_channel_screen);
        iv_four_channel_screen = (ImageView) findViewById(R.id.iv_four_channel_screen);
        iv_nine_channel_screen = (ImageView) findViewById(R.id.iv_nine_channel_screen);
        iv_one_channel_screen.setOnClickListener(this);
        iv_four_channel_screen.setOnClickListener(this);
        iv_nine_channel_screen.setOnClickListener(this);
        btnLVideoControl = (Button) findViewById(R.id.btn_monitor_l_video_control);
        // The popup must exist before the control button is wired, because onClick for that button
        // checks popWindow.
        initPopWindow();
        btnLVideoControl.setOnClickListener(this);
        gestureDetector = new GestureDetector(DeviceMoreActivity.this, onGestureListener);
        ll_monitor_content = (LinearLayout) findViewById(R.id.ll_monitor_content);
        // Seeds one entry per tile for the default four-tile page so initMonitor has channels to
        // lay out before the device reports its real count; RET_DEVICEINFO replaces the list.
        for (int ii = 0; ii < channelTotal; ii++) {
            channelList.add(new ChannelVO(DID, ii, "Cam" + (ii + 1)));
        }
        // initMonitor runs before initPlaybackView; this only works while isFullScreen is still
        // false, because fullScreen reads the playback layout views that initPlaybackView looks
        // up.
        initMonitor();
        initPlaybackView();
    }

    /**
     * Empties the tile container and detaches every old tile from the device frame callbacks, so
     * frames stop reaching views that are about to be replaced.
     */
    private void clearReg() {
        this.ll_monitor_content.removeAllViews();
        for (Monitor m : monitors) {
            DevicesManage.getInstance().unregAVListener(DID, m.getMchannel(), m);
            m.clearDraw();
        }
    }

    /**
     * Rebuilds the tile grid for the current screenType and channelReal and resizes all
     * per-channel state to match; callers must rebuild channelList first when the channel count
     * changes.
     */
    public void initMonitor() {
        // Rounds channelReal up to whole pages: 6 channels with screenType 4 give 6 / 4 = 1,
        // remainder 2 adds a page, so page is 2 and channelTotal becomes 8.
        int page = channelReal / screenType;
        page = page + ((channelReal % screenType) > 0 ? 1 : 0);
        channelTotal = page * screenType;
        clearReg();
        // All per-channel arrays are reallocated together with length channelTotal, so the guard
        // isOpenVideo.length > channel used elsewhere also bounds the sibling arrays; their old
        // contents, including recording and audio flags, are lost.
        quality = new int[channelTotal];
        isOpenVideo = new boolean[channelTotal];
        isStartVideo = new boolean[channelTotal];
        isOpenAudio = new boolean[channelTotal];
        isAudioOperate = new boolean[channelTotal];
        m_lastBmp = new Bitmap[channelTotal];
        m_lastYuv = new YuvVO[channelTotal];
        monitorView = new MonitorView(this);
        // The returned list replaces monitors, so showNetSpeed and the touch listeners operate on
        // the new tiles.
        monitors = monitorView.createMonitor(ll_monitor_content, channelList, channelCurSelected, channelTotal, screenType);
        touchOperateListener(monitors.toArray(new Monitor[]{}));

        // The activity itself is registered under id 10000 in addition to each tile under its own
        // channel index; onDestroy unregisters both with the same ids.
        DevicesManage.getInstance().regAVListener(DID, 10000, this);
        for (int ii = 0; ii < monitors.size(); ii++) {
            quality[ii] = 1;
            DevicesManage.getInstance().regAVListener(DID, ii, monitors.get(ii));
        }
        // Highlights the four-tile button regardless of screenType; viewMoreChannel sets the
        // matching button afterwards.
        iv_four_channel.setSelected(true);
        if (isFullScreen) {
            fullScreen();
        }
    }

    /**
     * Attaches a touch handler to each tile that first updates the selection and the audio icon,
     * then hands the event to the shared gestureDetector for swipe and tap handling.
     */
    private void touchOperateListener(Monitor... monitors) {
        for (Monitor monitor : monitors) {
            monitor.support_zoom = false;
            monitor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While the selected channel is being recorded, any touch is consumed with a
                    // notice, so the selection cannot move away from the recording channel.
                    if (isOpenVideo.length > channelCurSelected) {
                        if (isOpenVideo[channelCurSelected]) {
                            Toast.makeShort(mContext, getString(R.string.videoing_cut_channel));
                            return true;
                        }

                    }
                    Monitor monitor = (Monitor) v;
                    int tappedChannel = monitor.getMchannel();
                    // Switches the selection to the touched tile before gestures run, so onFling,
                    // onDoubleTap and onSingleTapConfirmed act on that tile.
                    if (tappedChannel != channelCurSelected) {
                        MyLog.e(TAG, "lastChannel1=true");
                        lastChannel = true;
                        channelCurSelected = tappedChannel;
                    }
                    // The audio icons reflect the newly selected channel; the bound check uses
                    // isOpenVideo because initMonitor gives isOpenAudio the same length.
                    if (isOpenVideo.length > channelCurSelected && isOpenAudio[channelCurSelected]) {
                        iv_monitor.setSelected(true);
                        iv_monitor_full.setSelected(true);
                    } else {
                        iv_monitor.setSelected(false);
                        iv_monitor_full.setSelected(false);
                    }
                    // The detector decides whether the touch was consumed; its listener returns
                    // true for every gesture it handles.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * Subscribes receiver to the device and playback result broadcasts; it must be called once per
     * registration, because isRegFilter is what the unregister paths rely on.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.TOO_MANY_CLIENT");
        filter.addAction("com.welteren.gcd10000.RET_AUTH");
        filter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        filter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        filter.addAction("com.welteren.gcd10000.RET_OPENSTREAM");
        filter.addAction("com.welteren.gcd10000.RET_CLOSESTREAM");
        filter.addAction("com.welteren.gcd10000.RET_AUDIOSTART");
        filter.addAction("com.welteren.gcd10000.RET_AUDIOSTOP");
        /* 3.前端事件调用以后相关的回调 */
        filter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH");
        filter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_PAUSE");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_CLOSE");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_MANAGE_CHANNEL");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_SEEK");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_SPEED");
        filter.addAction("com.welteren.gcd10000.RET_PLAYBACK_START");
        // From Android 13 a dynamically registered receiver must state whether it is exported, so
        // it is registered as not exported; older versions instead restrict senders with the app's
        // broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Opens every real channel on the page that holds channelCurSelected and updates the page
     * counter, for example "2/2" for channel 5 with 4 tiles and 8 channels.
     */
    private void openMoreVideo() {
        int page = channelCurSelected / screenType;
        channelType = channelTotal / screenType;
        tv_current_channel.setText((page + 1) + "/" + channelType);
        if (operateMoreFragment != null) {
            operateMoreFragment.setCurrentChannel((page + 1) + "/" + channelType);
        }
        // Without mask mode each channel gets its own open request at its stored quality; with
        // mask mode the whole page goes in one request whose channel argument comes from
        // getChannel and whose quality is 0.
        if (deviceVO == null || (deviceVO.getIsOpenMask() == null || !deviceVO.getIsOpenMask())) {
            for (int ii = page * screenType; ii < (page + 1) * screenType; ii++) {
                if (ii < channelReal) {
                    // The entry is set to false before the request so the channel counts as
                    // pending; RET_OPENSTREAM or the first frame switches it to true, and
                    // connectInfo reports pending entries on the current page as failed after 10
                    // seconds.
                    openStreamMap.put(ii, false);
                    new Thread(new StartVideo(DID, String.valueOf(ii), String.valueOf(quality[ii]))).start();
                }
            }
        } else {
            int pageEnd = (page + 1) * screenType;
            List<Integer> list = new ArrayList<>();
            for (int ii = page * screenType; ii < pageEnd; ii++) {
                if (ii < channelReal) {
                    list.add(ii);
                    openStreamMap.put(ii, false);
                }
            }
            // For channelReal 6 with page 1 selected in a four-tile grid, list is [4, 5] and the
            // request channel string is "mask000011".
            new Thread(new StartVideo(DID, getChannel(list), String.valueOf(0))).start();
        }
    }

    /**
     * Builds "mask" followed by one digit per real channel, 1 where the index is in list and 0
     * otherwise; indexes at or beyond channelReal are left out, and an empty list yields "mask"
     * plus all zeros.
     */
    private String getChannel(List<Integer> list) {
        StringBuffer buffer = new StringBuffer("mask");
        for (int ii = 0; ii < channelReal; ii++) {
            if (list.contains(ii)) {
                buffer.append("1");
            } else {
                buffer.append("0");
            }
        }
        return buffer.toString();
    }

    /**
     * Reopens a single channel at its current quality code, marking it pending first as
     * openMoreVideo does.
     */
    public void openQualityMoreVideo(int channel) {
        openStreamMap.put(channel, false);
        new Thread(new StartVideo(DID, String.valueOf(channel), String.valueOf(quality[channel]))).start();
    }

    /**
     * Reopens only the selected channel at quality 0, and only when mask mode is off; with mask
     * mode on it returns without a request.
     */
    public void restartVideo() {
        if (!(deviceVO == null || (deviceVO.getIsOpenMask() == null || !deviceVO.getIsOpenMask()))) {
            return;
        }
        ChannelVO channelVO = channelList.get(channelCurSelected);
        String channel = String.valueOf(channelVO.getChannel());
        String did = channelVO.getDid();
        new Thread(new StartVideo(did, channel, String.valueOf(0))).start();
    }

    /**
     * Creates the operation fragment with the device identity and selected channel, starts the
     * speed timer, registers for device replies and requests device info, then prepares the
     * playback state and shows the live layout.
     */
    protected void setUpView() {
        Bundle bundle = new Bundle();
        bundle.putString("DID", DID);
        bundle.putString("name", strName);
        bundle.putString("username", strUsername);
        bundle.putString("password", strPassword);
        bundle.putString("channel", String.valueOf(channelCurSelected));

        operateMoreFragment = new DeviceOperateMoreFragment();
        operateMoreFragment.setArguments(bundle);
        fragments.add(operateMoreFragment);

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        vp_frag_container.setAdapter(myPagerAdapter);
        timer = new Timer("timer_speed");
        // First tick after 1 s, then every 2 s; each tick decrements seekTimeout, posts speed
        // labels and checks the connection timeout.
        timer.schedule(task, 1000, 2000);
        // Reference time for the 10-second connection check in mSpeedHandler, which clears it
        // after one check.
        connect_timelong = System.currentTimeMillis();
        initDeviceInfo();
        // If the activity starts in landscape, the full-screen layout is applied and message 0
        // resizes the video area for landscape.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();
            mHandler.sendEmptyMessage(0);
        }
        setUpPlaybackView();
        showLivePlayback(viewType);
    }


    /**
     * Appends one channel indicator image with a 5 dp right margin to ll_channel, shown selected
     * when isSelected is true.
     */
    public void addImageView(boolean isSelected, LinearLayout ll_channel) {
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, PublicFunction.dip2px(this, 5), 0);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.option_device_channel));
        iv.setSelected(isSelected);
        iv.setLayoutParams(params);
        ll_channel.addView(iv);
    }

    /**
     * The receiver is registered before the info and capability requests, so their replies cannot
     * arrive before anything listens for them.
     */
    void initDeviceInfo() {
        regFilter();
        DevicesManage.getInstance().getDeviceInfo(DID);
        DevicesManage.getInstance().getDeviceCap(DID);
    }

    /**
     * Dispatches every button in the screen and in the quality popup; most stream actions are
     * refused with a notice when the selected channel's entry in openStreamMap is missing or
     * false.
     */
    @Override
    public void onClick(View v) {
        // A second tap arriving too soon after the previous one is ignored for every button.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // Requests the record days of the shown month and opens the calendar; the month reply
        // fills the calendar through dialogSelectCalendar.
        if (id == R.id.tv_playback_time) {
            openPlaybackByMonth(iPlaybackYear, iPlaybackMonth);
            dialogSelectCalendar = new SelectCalendarDialog(DeviceMoreActivity.this);
            dialogSelectCalendar.setSoftCalendarEvent(this);
            dialogSelectCalendar.setData(iPlaybackYear, iPlaybackMonth, iPlaybackDay);
            dialogSelectCalendar.showDialog();
            return;
        }
        // Open state of the selected channel; null means no open request has been made for it yet.
        Boolean value = openStreamMap.get(channelCurSelected);
        int[] location = new int[2];
        if (id == R.id.tx_video_model_hd) {//高清
            if (isOpenVideo.length > channelCurSelected) {
                if (isOpenVideo[channelCurSelected]) {
                    Toast.makeShort(mContext, getString(R.string.videoing_no_quality));
                    return;
                }
            }
            // Only one channel holds quality 6: any other channel on pages up to the current one
            // that has 6 is lowered to 5. With screenType 4 and channel 5 selected, channels 0 to
            // 7 are checked.
            int page = channelCurSelected / screenType;
            for (int ii = 0; ii < (page + 1) * screenType; ii++) {
                if (ii != channelCurSelected) {
                    if (quality[ii] == 6) {
                        quality[ii] = 5;
                        setDeviceImageQuality(5, ii);
                    }
                }
            }
            quality[channelCurSelected] = 6;
            setDeviceImageQuality(6, channelCurSelected);
            updateVideoModeText();
        } else if (id == R.id.tx_video_model_sd) {//标清
            if (isOpenVideo.length > channelCurSelected) {
                if (isOpenVideo[channelCurSelected]) {
                    Toast.makeShort(mContext, getString(R.string.videoing_no_quality));
                    return;
                }
            }
            quality[channelCurSelected] = 1;
            setDeviceImageQuality(1, channelCurSelected);
            updateVideoModeText();
        } else if (id == R.id.tx_video_model_ld) {//流畅
            if (isOpenVideo.length > channelCurSelected) {
                if (isOpenVideo[channelCurSelected]) {
                    Toast.makeShort(mContext, getString(R.string.videoing_no_quality));
                    return;
                }
            }
            quality[channelCurSelected] = 5;
            setDeviceImageQuality(5, channelCurSelected);
            updateVideoModeText();
        } else if (id == R.id.iv_full_screen) {//全屏
            // Only the requested orientation is set here; the layout change happens in
            // onConfigurationChanged.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.iv_restore_screen) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.btn_monitor_l_video_control) {
            // The quality popup is offered only for an open stream; it opens above the button,
            // shifted 25 px left, and a second tap closes it.
            if (Utils.isEmpty(value) || !value) {
                Toast.makeShort(mContext, R.string.no_video);
                return;
            }
            v.getLocationOnScreen(location);
            if (popWindow != null && !popWindow.isShowing()) {
                showPopWindow(v, location[0] - 25, location[1]);
            } else {
                popWindow.dismiss();
            }
        } else if (id == R.id.iv_one_channel || id == R.id.iv_one_channel_screen) {
            viewOneChannel(false);
        } else if (id == R.id.iv_four_channel || id == R.id.iv_four_channel_screen) {
            if (isOpenVideo.length > channelCurSelected) {
                if (isOpenVideo[channelCurSelected]) {
                    Toast.makeShort(mContext, getString(R.string.videoing_no_quality));
                    return;
                }
            }
            // The grid is rebuilt only when the tile count actually changes; the open streams are
            // then closed and the page holding the selection reopened, and in every case the grid
            // view is shown.
            if (4 != screenType) {
                screenType = 4;
                initMonitor();
                closeMoreCutVideo();
            }
            viewMoreChannel(true);
        } else if (id == R.id.iv_nine_channel || id == R.id.iv_nine_channel_screen) {
            if (isOpenVideo.length > channelCurSelected) {
                if (isOpenVideo[channelCurSelected]) {
                    Toast.makeShort(mContext, getString(R.string.videoing_no_quality));
                    return;
                }
            }
            if (9 != screenType) {
                screenType = 9;
                initMonitor();
                closeMoreCutVideo();
            }
            viewMoreChannel(true);
        } else if (id == R.id.iv_monitor || id == R.id.iv_monitor_full) {
            //音频
            if (Utils.isEmpty(value) || !value) {
                Toast.makeShort(mContext, R.string.no_video);
                return;
            }
            audioOperate();
        } else if (id == R.id.iv_full_cut_img) {
            if (Utils.isEmpty(value) || !value) {
                Toast.makeShort(mContext, R.string.no_video);
                return;
            }
            cutPhoto();
        } else if (id == R.id.iv_full_video) {
            if (Utils.isEmpty(value) || !value) {
                Toast.makeShort(mContext, R.string.no_video);
                return;
            }
            if (isOpenVideo.length > channelCurSelected) {
                if (!isOpenVideo[channelCurSelected]) {
                    // A start is accepted only if 10 s have passed since the last accepted start;
                    // a press within that window does nothing, while stopping works at any time.
                    if ((System.currentTimeMillis() - timeLastOperate) >= 10000) {
                        timeLastOperate = System.currentTimeMillis();
                        startVideoImage();
                    }
                } else {
                    stopVideoImage();
                }
            } else {
                stopVideoImage();
            }
        } else if (id == R.id.left_operate) {
            // Back in the title bar starts the closing sequence: isExsit makes close replies
            // finish the activity, and the dialog stays until a reply or the close timer dismisses
            // it.
            isExsit = true;
            progressShow = true;
            pd = Utils.loading(mContext, getString(R.string.closing));
            closeStreamThread();
        }
    }

    /**
     * Toggles audio for the selected channel: closing stops the stream and decoder and turns the
     * speakerphone on, opening starts both and turns it off; the icons change only when the start
     * or stop result broadcast arrives.
     */
    public void audioOperate() {
        if (isOpenAudio.length > channelCurSelected && isOpenAudio[channelCurSelected]) {
            isOpenAudio[channelCurSelected] = false;
            DevicesManage.getInstance().closeAudioStream(DID, String.valueOf(channelCurSelected));
            DevicesManage.getInstance().closeAudioDecode(DID);
            audioManager.setSpeakerphoneOn(true);
        } else {
            isOpenAudio[channelCurSelected] = true;
            entity.setChannel(String.valueOf(channelCurSelected));
            DevicesManage.getInstance().openAudioStream(DID, String.valueOf(channelCurSelected));
            DevicesManage.getInstance().openAudioDecode(DID);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * Marks audio as running for the channel named in the reply, or the selected one when the
     * reply has no channel; the icons light only if that channel is still selected.
     */
    private void openAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            int selected = channelCurSelected;
            String channel = intent.getStringExtra("channel");
            if (!Utils.isEmpty(channel)) {
                selected = Integer.parseInt(channel);
            }
            isAudioOperate[selected] = true;
            if (channelCurSelected != selected) return;
            iv_monitor.setSelected(true);
            iv_monitor_full.setSelected(true);
        } else {
            Toast.makeShort(this, getString(R.string.open_audio_fail));
        }
    }

    /**
     * On success clears the audio icons, but only when the reply's channel, or the selected one if
     * absent, is still selected; a failed stop shows nothing.
     */
    private void closeAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            int selected = channelCurSelected;
            String channel = intent.getStringExtra("channel");
            if (!Utils.isEmpty(channel)) {
                selected = Integer.parseInt(channel);
            }
            if (channelCurSelected != selected) return;
            iv_monitor.setSelected(false);
            iv_monitor_full.setSelected(false);
        }
    }

    /**
     * Hides the title, header, footer, fragment pager and portrait playback bar and gives the
     * video area the full height; the full-screen timeline and time label appear only in playback
     * view.
     */
    private void fullScreen() {
        hideTitle();
        isFullScreen = true;
        ll_monitor_content.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        ll_monitor_header.setVisibility(View.GONE);
        ll_monitor_footer.setVisibility(View.GONE);
        vp_frag_container.setVisibility(View.GONE);
        ll_full_screen_operate.setVisibility(View.VISIBLE);
        iv_restore_screen.setVisibility(View.VISIBLE);
        ll_curtime_operation.setVisibility(View.GONE);
        rl_timelist_operation.setVisibility(View.GONE);
        ll_curtime_operation.setVisibility(View.GONE);
        rl_timelist_operation_full.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        tv_fullscreen_time.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        // The tile container is laid out again for the full-screen state with the current page
        // size.
        monitorView.fullScreenView(channelTotal, isFullScreen, screenType);
    }

    /**
     * Returns to the portrait layout: controls for full screen are hidden and the portrait
     * timeline appears only in playback view.
     */
    private void restoreScreen() {
        showTitle();
        isFullScreen = false;
        ll_monitor_header.setVisibility(View.GONE);
        ll_monitor_footer.setVisibility(View.VISIBLE);
        vp_frag_container.setVisibility(View.VISIBLE);
        ll_full_screen_operate.setVisibility(View.GONE);
        ll_cut_one_four_screen.setVisibility(View.GONE);
        iv_restore_screen.setVisibility(View.GONE);
        rl_timelist_operation_full.setVisibility(View.GONE);
        tv_fullscreen_time.setVisibility(View.GONE);
        rl_timelist_operation.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        ll_curtime_operation.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        // The video area returns to its fixed portrait height from the dimension resource.
        ll_monitor_content.getLayoutParams().height = (int) getResources().getDimension(R.dimen.device_img_h360);
        monitorView.fullScreenView(channelTotal, isFullScreen, screenType);
    }

    /**
     * Writes frames of a channel that is being recorded to an MP4 file, opening the file on the
     * first accepted frame.
     */
    private void startVideoMp4(int channel, byte[] data, int frameLength, int keyFlag, int width, int height) {
        // Reduces keyFlag to 0 or 1: 1 stays 1, and every other value becomes 0. A file is opened
        // only when a flag-1 frame arrives; frames before that are dropped.
        if (keyFlag == 1) keyFlag = 1;
        else keyFlag = 0;
        // Until a file is open, frames with flag 0 are discarded, so each file starts with a
        // flag-1 frame.
        if (!isStartVideo[channel] && keyFlag == 0) return;
        // A new file is created only at the start of a recording session; isStartVideo keeps it
        // open for later frames until closeVideoMp4 clears the flag.
        if (!isStartVideo[channel]) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
            String timeStamp = dateFormat.format(new Date());
            PublicFunction.createPath(ConstantsCore.SCREENSHOT_DIR);
            // File name holds a millisecond timestamp and the channel, for example
            // mov_<time>_Cam3.mp4 for channel 3.
            outFilepath = Utils.getImageOrVideoPath(mContext, DID) + "mov_" + timeStamp + "_Cam" + channel + ".mp4";
            AppCameraShooting.mp4init(outFilepath, 1, width, height, 90000, 1);
            // The file is recorded in the local database as soon as it is created, before any
            // frame is written.
            DBManager.addFileInfo(mContext, new FileVO(DID, outFilepath, deviceVO.getDevType()));
        }
        isStartVideo[channel] = true;
        MyLog.e(TAG, "nAVDataSize=" + frameLength);
        // mp4init, mp4packVideo and mp4close take no channel argument.
        AppCameraShooting.mp4packVideo(data, frameLength, keyFlag);
    }

    /**
     * 追加写入文件
     *
     * @param filepath 写文件路径
     * @param buf      byte[] 写到文件中的内容
     * @param offset   byte[] 写到文件中的偏移量
     * @param size     需要写的长度
     */
    public void writeFile(Context mContext, String filepath, byte[] buf, int offset, int size) {
        // Opens the file in append mode on every call, so repeated calls add to the end; any error
        // is only printed.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(filepath, true);
            fileOutputStream.write(buf, offset, size);
            fileOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the MP4 file only if a recording session was started for that channel and resets its
     * flag; an out-of-range channel is ignored.
     */
    private void closeVideoMp4(int channel) {
        if (isStartVideo.length > channel) {
            if (isStartVideo[channel]) {
                AppCameraShooting.mp4close();
                isStartVideo[channel] = false;
            }
        }
    }

    /**
     * Speed timer started in setUpView and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Field initializers run in declaration order, so channelTotal is already 4 here; initMonitor
     * replaces these arrays with ones sized to the new channelTotal.
     */
    private boolean[] isOpenAudio = new boolean[channelTotal];
    private boolean[] isAudioOperate = new boolean[channelTotal];
    public boolean[] isOpenVideo = new boolean[channelTotal];
    public boolean[] isStartVideo = new boolean[channelTotal];
    ECEntity.Player entity = new ECEntity.Player();
    private long connect_timelong = 0;
    /**
     * Channel index to stream state: absent means never requested, false means requested, failed
     * or closed, true means open. Entries are never removed.
     */
    public Map<Integer, Boolean> openStreamMap = new HashMap<Integer, Boolean>();
    /**
     * Runs on the Timer thread, so the label updates it triggers are sent as messages to
     * mSpeedHandler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Counts down after a timeline drag; while above 0, frame timestamps do not move the
            // timeline, for about 6 s from the value 3 at one tick every 2 s.
            if (seekTimeout > 0) {
                seekTimeout--;
            }
            showNetSpeed();
            connectInfo();
        }
    };


    @Override
    public void updateAVInfo(String did, int channel, int avChannel, int iStatus, String strNotifyMsg) {
        MyLog.e(TAG, "DID:" + did + ",codeInfo:" + avChannel + ",errCode:" + iStatus + ",strInfo:" + strNotifyMsg);
    }

    /**
     * Leaving through Home starts the same closing sequence as Back, but without a progress
     * dialog.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isExsit = true;
        closeStreamThread();
    }

    /**
     * Stops the speed timer, unregisters the receiver if still registered, closes any MP4 file of
     * the selected channel and detaches the activity and every tile from frame callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (isRegFilter) {
            isRegFilter = false;
            mContext.unregisterReceiver(receiver);
        }
        /* 3.close mp4 */
        if (isStartVideo.length > channelCurSelected) {
            if (isStartVideo[channelCurSelected]) {
                closeVideoMp4(channelCurSelected);
            }
        }
        /** 7.退出控制 */
        DevicesManage.getInstance().unregAVListener(DID, 10000, this);
        // Tiles are looked up by index up to channelTotal, so this relies on monitorView still
        // holding a tile for every channel index.
        for (int ii = 0; ii < channelTotal; ii++) {
            Monitor monitor = (Monitor) monitorView.findView(MonitorView.BASE_MONITOR, ii);
            DevicesManage.getInstance().unregAVListener(DID, ii, monitor);
            monitor.clearDraw();

        }
    }

    /**
     * 保存最后的截屏
     */
    public void saveLastPicture(String sign, Bitmap bitmap) {
        // Saves as DID plus "_" plus sign with a ".jpg" suffix, for example sign "2" gives
        // <DID>_2.jpg; an empty sign gives just <DID>.jpg. A null bitmap saves nothing.
        if (!Utils.isEmpty(sign)) sign = "_" + sign;
        PublicFunction.createPath(ConstantsCore.SCREENSHOT_DIR);
        if (bitmap != null)
            PublicFunction.saveImageToGallery(this, bitmap, ConstantsCore.SCREENSHOT_DIR, DID + sign + ".jpg");
    }

    /**
     * Saves the bitmap to the given folder and name, and does nothing for a null bitmap.
     */
    public void saveCutPicture(Bitmap bitmap, String filePath, String fileName) {
        if (bitmap != null) {
            PublicFunction.saveImageToGallery(this, bitmap, filePath, fileName);
        }
    }

    /**
     * Used when switching to a single tile: every other channel on the selected page shows its
     * spinner, and those currently open are closed, one request each or one mask request.
     * openStreamMap is updated later by the RET_CLOSESTREAM reply.
     */
    private void addCloseChannel() {
        int page = channelCurSelected / screenType;
        for (int ii = page * screenType; ii < (page + 1) * screenType; ii++) {
            if (ii != channelCurSelected) {
                closeList.add(ii);
            }
        }
        if (!closeList.isEmpty()) {
            List<Integer> list = new ArrayList<>();
            for (Integer integer : closeList) {
                // The spinner is shown for every other tile on the page, including channels that
                // were never opened.
                monitorView.findView(MonitorView.BASE_PROGRESS, integer).setVisibility(View.VISIBLE);
                Boolean aBoolean = openStreamMap.get(integer);
                if (Utils.isEmpty(aBoolean)) {
                    continue;
                }
                if (aBoolean) {
                    list.add(integer);
                }
            }
            // Channels whose state is missing or already false are not sent a close request.
            if (!list.isEmpty()) {
                if (Utils.isEmpty(deviceVO) || Utils.isEmpty(deviceVO.getIsOpenMask()) || !deviceVO.getIsOpenMask()) {
                    for (Integer integer : list) {
                        DevicesManage.getInstance().closeVideoStream(DID, String.valueOf(integer));
                    }
                } else {
                    DevicesManage.getInstance().closeVideoStream(DID, getChannel(list));
                }
            }
            closeList.clear();
        }
    }

    /**
     * Reverse of addCloseChannel: reopens, at quality 0, the other channels on the selected page
     * whose entry is false; channels never requested are skipped.
     */
    private void addOpenChanncel() {
        int page = channelCurSelected / screenType;
        for (int ii = page * screenType; ii < (page + 1) * screenType; ii++) {
            if (ii != channelCurSelected) {
                openList.add(ii);
            }
        }
        if (!openList.isEmpty()) {
            List<Integer> list = new ArrayList<>();
            for (Integer integer : openList) {
                Boolean aBoolean = openStreamMap.get(integer);
                if (Utils.isEmpty(aBoolean)) {
                    continue;
                }
                if (!aBoolean) {
                    list.add(integer);
                }
            }
            // Reopened channels always use quality 0 instead of their stored quality.
            String reopenQuality = String.valueOf(0);
            if (Utils.isEmpty(deviceVO) || Utils.isEmpty(deviceVO.getIsOpenMask()) || !deviceVO.getIsOpenMask()) {
                for (Integer integer : list) {
                    new Thread(new StartVideo(DID, String.valueOf(integer), reopenQuality)).start();
                }
            } else {
                new Thread(new StartVideo(DID, getChannel(list), reopenQuality)).start();
            }
            openList.clear();
        }
    }

    /**
     * Posts the current time to mSpeedHandler so the 10-second connection check runs on the main
     * thread.
     */
    private void connectInfo() {
        Message msg = mSpeedHandler.obtainMessage();
        msg.what = 101;
        msg.obj = System.currentTimeMillis();
        mSpeedHandler.sendMessage(msg);
    }

    //显示网速
    private void showNetSpeed() {
        // Posts one label message per tile and resets its codeRate to 0, so each label shows what
        // the tile counted since the previous tick, for example "Cam2-35 KB/s" on tile 1.
        for (int ii = 0; ii < monitors.size(); ii++) {
            Monitor monitor = monitors.get(ii);
            Boolean b = openStreamMap.get(ii);
            Message msg = new Message();
            msg.what = 100;
            msg.obj = String.valueOf(monitor.codeRate) + " KB/s";
            msg.arg1 = ii;
            mSpeedHandler.sendMessage(msg);
            monitor.codeRate = 0;
        }
    }

    /**
     * Created on the main thread, so messages from the timer thread are handled there; 100 updates
     * a tile's speed label and 101 runs the connection timeout.
     */
    public Handler mSpeedHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100: //请求网速
                    try {
                        int channel = msg.arg1;
                        String speedText = msg.obj.toString();
                        TextView txtRate = (TextView) monitorView.findView(MonitorView.BASE_LABEL, channel);
                        txtRate.setText("Cam" + (channel + 1) + "-" + speedText);
                    } catch (Exception ex) {
                    }
                    break;
                case 101://判断连接是什么情况
                    // Runs once: 10 s after setUpView, every channel on the current page whose
                    // stream is still pending or failed shows the connection-failed text and loses
                    // its spinner; connect_timelong is then 0, so later ticks skip this.
                    if (connect_timelong > 0) {
                        long end_time = (long) msg.obj;
                        if ((end_time - connect_timelong) >= 10000) {
                            connect_timelong = 0;
                            Set<Map.Entry<Integer, Boolean>> set = openStreamMap.entrySet();
                            int currentPage = channelCurSelected / screenType;
                            for (Map.Entry<Integer, Boolean> entry : set) {
                                Integer key = entry.getKey();
                                if (key >= screenType * currentPage
                                        && key < (currentPage + 1) * screenType) {
                                    Boolean aBoolean = entry.getValue();
                                    if (!aBoolean) {
                                        TextView tv_connect = (TextView) monitorView.findView(MonitorView.BASE_LOADING, key);
                                        tv_connect.setText(getString(R.string.connect_failed));
                                        tv_connect.setVisibility(View.VISIBLE);
                                        monitorView.findView(MonitorView.BASE_PROGRESS, key).setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Gestures on the tiles: swipes page through the grid or step through single tiles, a double
     * tap toggles single and grid view, and taps select the tile or toggle full-screen controls.
     */
    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Monitor monitor = (Monitor) monitorView.findView(MonitorView.BASE_MONITOR, channelCurSelected);
            if (isOpenVideo.length > channelCurSelected && isOpenVideo[channelCurSelected]) {
                Toast.makeShort(mContext, getString(R.string.videoing_cut_channel));
                return true;
            }
            if (viewType == 1) {
                return true;
            }
            // Only horizontal movement counts: more than 20 px right is RIGHT_SLIP, more than 20
            // px left is LEFT_SLIP, and shorter drags are consumed without effect.
            float distance = e2.getX() - e1.getX();
            if (distance > 20) {
                // channelType 0 means single-tile view, so a swipe steps one channel; otherwise it
                // moves one page.
                if (channelType == 0) {
                    doSingleResult(RIGHT_SLIP);
                    return true;
                }
                doMoreResult(RIGHT_SLIP);
            } else if (distance < -20) {
                if (channelType == 0) {
                    doSingleResult(LEFT_SLIP);
                    return true;
                }
                doMoreResult(LEFT_SLIP);
            }
            return true;
        }

        // Ignored in playback view; in live view it selects the tile and toggles between single
        // and grid view.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (viewType == 1) {
                return true;
            }
            cutMonitor(channelCurSelected);
            if (channelType == 0) {
                viewMoreChannel(false);
            } else {
                viewOneChannel(false);
            }
            return true;
        }

        // In full screen a tap toggles the control overlay, except the tap that just moved the
        // selection, which only clears lastChannel.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isFullScreen) {
                int visibility = ll_full_screen_operate.getVisibility();
                if (!lastChannel) {
                    MyLog.e(TAG, "lastChannel2=true");
                    if (visibility == View.GONE) {
                        ll_full_screen_operate.setVisibility(View.VISIBLE);
                        iv_restore_screen.setVisibility(View.VISIBLE);
                    } else {
                        ll_full_screen_operate.setVisibility(View.GONE);
                        iv_restore_screen.setVisibility(View.GONE);
                    }
                } else {
                    lastChannel = false;
                }
            }
            return true;
        }

        // A confirmed single tap highlights the selected tile and refreshes the fragment's quality
        // info.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            cutMonitor(channelCurSelected);
            return true;
        }
    };

    /**
     * device & audio stream result
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any reply first closes an open progress dialog, whatever its action.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String action = intent.getAction();
            if (action.equals("com.welteren.gcd10000.TOO_MANY_CLIENT")) {
                String DID = intent.getStringExtra("DID");
                // Replies carry the device id; one for another device is ignored unless this
                // activity's DID is empty.
                if (!Utils.isEmpty(DeviceMoreActivity.this.DID) && !DeviceMoreActivity.this.DID.equals(DID)) {
                    return;
                }
                Toast.makeShort(mContext, getString(R.string.too_many_client));
            } else if (action.equals("com.welteren.gcd10000.RET_AUTH")) {
                String DID = intent.getStringExtra("DID");
                if (!Utils.isEmpty(DeviceMoreActivity.this.DID) && !DeviceMoreActivity.this.DID.equals(DID)) {
                    return;
                }
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Toast.makeShort(mContext, getString(R.string.pwd_error));
                    return;
                }

            } else if (action.equals("com.welteren.gcd10000.RET_DEVICEINFO")) {
                String DID = intent.getStringExtra("DID");
                if (!Utils.isEmpty(DeviceMoreActivity.this.DID) && !DeviceMoreActivity.this.DID.equals(DID)) {
                    return;
                }
                // Recomputes the page-rounded channel count, rebuilds one channel entry per tile,
                // then rebuilds the grid and opens the selected page; a non-numeric channel extra
                // throws.
                channelReal = Integer.parseInt(intent.getStringExtra("channel"));
                int page = channelReal / screenType;
                page = page + ((channelReal % screenType) > 0 ? 1 : 0);
                channelTotal = page * screenType;
                channelType = channelTotal / screenType;
                channelList.clear();
                for (int ii = 0; ii < channelTotal; ii++) {
                    channelList.add(new ChannelVO(DeviceMoreActivity.this.DID, ii, "Cam" + (ii + 1)));
                }
                initMonitor();
                openMoreVideo();
            } else if (action.equals("com.welteren.gcd10000.RET_DEVICECAP")) {
                // Audio support is switched on only by the value "yes" and is never switched off
                // here; the reply is not filtered by device id.
                String audio = intent.getStringExtra("audio");
                if ("yes".equals(audio)) {
                    isAudioAuth = true;
                }
            } else if (action.equals("com.welteren.gcd10000.RET_OPENSTREAM")) {
                String DID = intent.getStringExtra("DID");
                if (!Utils.isEmpty(DeviceMoreActivity.this.DID) && !DeviceMoreActivity.this.DID.equals(DID)) {
                    return;
                }
                String result = intent.getStringExtra("result");
                boolean bret = "ok".equals(result);
                String avchannel = intent.getStringExtra("channel");
                // The reply's channel must be numeric; on success the channel becomes open, on
                // failure it is marked false and the placeholder background is stored and saved as
                // that channel's last picture.
                int channel = Integer.parseInt(avchannel);
                Monitor monitor = (Monitor) monitorView.findView(MonitorView.BASE_MONITOR, channel);
                if (bret) {
                    openStreamMap.put(channel, true);
                } else {
                    openStreamMap.put(channel, false);
                    if (channel >= 0 && channel < m_lastBmp.length) {
                        m_lastBmp[channel] = BitmapFactory.decodeResource(getResources(), R.drawable.info_backgound);
                        saveLastPicture(String.valueOf(channel), m_lastBmp[channel]);
                    }
                }
            } else if (action.equals("com.welteren.gcd10000.RET_CLOSESTREAM")) {
                // A successful close marks that channel false and shows the spinner of the
                // selected tile. While closing, the activity finishes as soon as no channel is
                // still true, even before the close timer runs out.
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    String avchannel = intent.getStringExtra("channel");
                    monitorView.findView(MonitorView.BASE_PROGRESS, channelCurSelected).setVisibility(View.VISIBLE);
                    openStreamMap.put(Integer.parseInt(avchannel), false);
                }
                if (isExsit) {
                    if (!openStreamMap.containsValue(true)) {
                        if (timerClose != null) {
                            timerClose.cancel();
                        }
                        if (isRegFilter) {
                            isRegFilter = false;
                            mContext.unregisterReceiver(receiver);
                        }
                        finish();
                    }
                }
            } else if ("com.welteren.gcd10000.RET_AUDIOSTART".equals(action)) {
                openAudioResult(intent);
            } else if ("com.welteren.gcd10000.RET_AUDIOSTOP".equals(action)) {
                closeAudioResult(intent);
            } else if ("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH".equals(action)) {
                String result = intent.getStringExtra("result");
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
                if (!"ok".equals(result)) {
                    return;
                }
                String queryResult = intent.getStringExtra("queryResult");
                // The list is cleared before parsing, so a month whose query failed keeps the
                // previous month's days only when result is not ok.
                recordDays.clear();
                if ("everyday".equals(queryResult)) {
                    java.util.Calendar c = java.util.Calendar.getInstance();
                    c.set(java.util.Calendar.YEAR, opt_year);
                    c.set(java.util.Calendar.MONTH, (opt_month - 1));
                    c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                    // roll changes only the day field, so rolling back from day 1 wraps to the
                    // last day of the same month; for a 30-day month maxDate is 30 and every day
                    // is listed.
                    c.roll(java.util.Calendar.DAY_OF_MONTH, -1);
                    int maxDate = c.get(java.util.Calendar.DATE);
                    for (int ii = 0; ii < maxDate; ii++) {
                        recordDays.add(String.format("%04d-%02d-%02d", opt_year, opt_month, (ii + 1)));
                    }
                } else {
                    // Otherwise each character stands for one day from the 1st, and "1" marks a
                    // day with records; for "0110" days 2 and 3 are added in the form yyyy-MM-dd.
                    for (int ii = 0; ii < queryResult.length(); ii++) {
                        if ("1".equals(queryResult.substring(ii, ii + 1))) {
                            recordDays.add(String.format("%04d-%02d-%02d", opt_year, opt_month, (ii + 1)));
                        }
                    }
                }
                if (dialogSelectCalendar != null) {
                    dialogSelectCalendar.updateCalendarData(recordDays);
                }
                MyLog.e(TAG, "RecordInfoByMonth:" + queryResult);
            } else if ("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY".equals(action)) {
            } else if ("com.welteren.gcd10000.RET_PLAYBACK_START".equals(action)) {
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    // Playback counts as running once the device confirms the start; frames also
                    // set this flag in UpadteYUVNvrUI.
                    isOpenStream = true;
                }
            } else if ("com.welteren.gcd10000.RET_PLAYBACK_PAUSE".equals(action)) {
                String result = intent.getStringExtra("result");
                // The pause notice appears only when the pause was requested here and confirmed.
                if (isPause && ("ok".equals(result))) {
                    Toast.makeShort(mContext, getString(R.string.pause));
                }
            } else if ("com.welteren.gcd10000.RET_PLAYBACK_CLOSE".equals(action)) {
                // Closing playback clears the running flag; while the activity is closing the
                // reply also finishes it.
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
            } else if ("com.welteren.gcd10000.RET_PLAYBACK_SPEED".equals(action) || "com.welteren.gcd10000.RET_PLAYBACK_MANAGE_CHANNEL".equals(action)) {
            } else if ("com.welteren.gcd10000.RET_PLAYBACK_SEEK".equals(action)) {
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    // Seeking at or past the end of the last record for the day sets the end flag
                    // and stops the spinner; a later seek before that end, after the flag was set,
                    // restarts playback from the seek time.
                    if (!recordList.isEmpty() && !Utils.isEmpty(m_seekTime)) {
                        Date endTime = DateConvertUtils.convertStrByDate(recordList.get(recordList.size() - 1).getEnd_time(), "yyyyMMdd HH:mm:ss");
                        Date seekTime = DateConvertUtils.convertStrByDate(m_seekTime, "yyyyMMdd HH:mm:ss");
                        if (endTime.getTime() <= seekTime.getTime()) {
                            m_isMaxSeekTime = true;
                            Toast.makeShort(mContext, getString(R.string.playback_play_max));
                            monitorView.findView(MonitorView.BASE_PROGRESS, channelCurSelected).setVisibility(View.GONE);
                        } else {
                            if (m_isMaxSeekTime) {
                                m_isMaxSeekTime = false;
                                startTime = m_seekTime;
                                DevicesManage.getInstance().playbackClose(DID, channelCurSelected);
                                new Thread(startPlaybackVideo).start();
                            }
                        }
                    }
                    // Nothing more to resume when playback is not running; otherwise a paused
                    // playback is resumed after a seek.
                    if (!isOpenStream) {
                        monitorView.findView(MonitorView.BASE_PROGRESS, channelCurSelected).setVisibility(View.GONE);
                        return;
                    }
                    if (isPause) {
                        isPause = false;
                        DevicesManage.getInstance().playbackPause(DID, "false");
                    }
                }
            }

        }
    };

    /**
     * Carries one stream-open request to a background thread; channel is either a single index or
     * a mask string from getChannel, and quality is sent as given.
     */
    public final class StartVideo implements Runnable {
        private String did = "";
        private String channel = "";
        private String quality = "";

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

    /**
     * Serves the fragments of the pager from a list it does not copy, so changes to that list are
     * visible at once.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void update(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
         * so update shows the new list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Main-thread handler: message 0 resizes the video area for the current orientation, 100 sets
     * both speed labels, and runnables for tile updates and the playback time run here.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    vSetWindow(getResources()
                            .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                    break;
                case 100:
                    text_full_net_speed.setText(msg.obj.toString());
                    text_net_speed.setText(msg.obj.toString());
                    break;
            }
            return true;
        }
    });

    /**
     * Switches between the full-screen and portrait layouts from the new orientation; the resize
     * is queued as message 0 so it runs after this callback returns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            restoreScreen();
        }
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 监控屏幕方向
     */
    private OrientationEventListener mOrientationListener;

    /**
     * The listener only logs orientation changes; it is enabled when the sensor can report them.
     */
    public void initOrientationCallback() {
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                MyLog.i("DeviceMoreActivity", "Orientation changed");
            }
        };

        if (mOrientationListener.canDetectOrientation()) {
            MyLog.i("DeviceMoreActivity", "Can detect orientation");
            mOrientationListener.enable();
        } else {
            MyLog.i("DeviceMoreActivity", "Cannot detect orientation");
            mOrientationListener.disable();
        }
    }

    /**
     * 设置窗口大小
     */
    private void vSetWindow(Boolean bEnable) {
        updateScreenOrientation(bEnable);
    }

    /**
     * 初始化PopWindow
     */
    void initPopWindow() {

        // The popup view is inflated once; its three quality labels send their taps to onClick,
        // and the transparent background lets it close on outside touches.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.popwindow_monitor_videocontrol, null, false);
        popWindow = new PopupWindow(view);
        PaintDrawable dw = new PaintDrawable(0);
        popWindow.setBackgroundDrawable(dw);
        popWindow.setAnimationStyle(R.style.popdown_up);
        video_mode_hd = (TextView) view.findViewById(R.id.tx_video_model_hd);
        video_mode_sd = (TextView) view.findViewById(R.id.tx_video_model_sd);
        video_mode_ld = (TextView) view.findViewById(R.id.tx_video_model_ld);
        view.findViewById(R.id.v_model_ld_line).setVisibility(View.VISIBLE);
        video_mode_ld.setVisibility(View.VISIBLE);
        video_mode_hd.setOnClickListener(this);
        video_mode_sd.setOnClickListener(this);
        video_mode_ld.setOnClickListener(this);
    }

    /**
     * 显示PopUpWindow
     *
     * @param anchor 这个要在Oncreate结束后才有获取值，即不然获取的宽高永远是0
     */
    void showPopWindow(View anchor, int x, int y) {
        // Sizes the popup from the anchor button, 1.5 times its width and 3 times its height, and
        // places its bottom edge at y; a 100 by 40 px button gives 150 by 120 px shown at y - 120.
        int w = anchor.getMeasuredWidth();
        int h = anchor.getMeasuredHeight();
        popWindow.setWidth(w * 3 / 2);
        popWindow.setHeight(h * 3);
        popWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y - popWindow.getHeight());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.update();

    }

    /**
     * Colors the active quality label of the selected channel: 6 marks HD, 1 marks SD and any
     * other value LD, then closes the popup if it is showing.
     */
    public void updateVideoModeText() {
        int value = quality[channelCurSelected];
        int ColorHD, ColorSD, ColorLD;
        int text;
        if (6 == value) {
            text = R.string.video_mode_hd;
            ColorHD = R.color.radar_blue;
            ColorSD = R.color.text_color_white;
            ColorLD = R.color.text_color_white;
        } else if (1 == value) {
            text = R.string.video_mode_sd;
            ColorHD = R.color.text_color_white;
            ColorSD = R.color.radar_blue;
            ColorLD = R.color.text_color_white;
        } else {
            text = R.string.video_mode_ld;
            ColorHD = R.color.text_color_white;
            ColorSD = R.color.text_color_white;
            ColorLD = R.color.radar_blue;
        }
        video_mode_hd.setTextColor(DeviceMoreActivity.this.mContext.getResources().getColor(ColorHD));
        video_mode_sd.setTextColor(DeviceMoreActivity.this.mContext.getResources().getColor(ColorSD));
        video_mode_ld.setTextColor(DeviceMoreActivity.this.mContext.getResources().getColor(ColorLD));

        // Closing here means a quality choice always hides the popup.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            MyLog.i("dxspopwindow", "popwindow消失");
        }
    }

    /**
     * 设备图像质量 6：高清 1：标清 5：流畅
     */
    public void setDeviceImageQuality(int value, int channel) {
        // With a template, the request becomes its JSON with quality replaced, "result" removed
        // and "channel" added as a string; without one, the request is just the number, for
        // example "6".
        String qualityParam = String.valueOf(value);
        if (imageQuality != null) {
            ImageQualityVO.VideoVO videoVO = imageQuality.getVideo();
            videoVO.setQuality(qualityParam);
            imageQuality.setVideo(videoVO);
            qualityParam = FieldUtils.convertObject(imageQuality);
            try {
                JSONObject jsonObject = new JSONObject(qualityParam);
                jsonObject.remove("result");
                jsonObject.accumulate("channel", String.valueOf(channel));
                qualityParam = jsonObject.toString();
            } catch (Exception ex) {
                MyLog.e("DeviceOperat", ex.toString(), ex);
            }
        }
        // The selected tile shows its spinner until frames arrive again after the quality change.
        currentProgressShow();
        DevicesManage.getInstance().setDeviceImageQuality(DID, channel, qualityParam);
    }

    public void currentProgressShow() {
        monitorView.findView(MonitorView.BASE_PROGRESS, channelCurSelected).setVisibility(View.VISIBLE);
    }

    public void updateScreenOrientation(Boolean isScreenOrientation) {
        setWindow(isScreenOrientation);
    }

    /**
     * Sizes the video area to the screen minus the status bar; in portrait it keeps the full size
     * only for a wide screen and otherwise switches to full width or fixed height as computed
     * below.
     */
    private void setWindow(Boolean isScreenOrientation) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels - getStateBar();
        MyLog.e("my", "xWidth:" + mWidth + " xHeight:" + mHeight);
        // 竖屏时按宽高比决定撑满宽度还是固定高度
        if (!isScreenOrientation) {
            // Scaled by 1024 to compare width/height in integers: above 1365 (about 4:3) the width
            // fills the parent, otherwise the height becomes the fixed portrait height. A 1080 by
            // 1794 area gives 1080 * 1024 / 1794 = 616, so it gets the fixed height.
            int scaledRatio = mWidth * 1024;
            scaledRatio = scaledRatio / mHeight;
            if (scaledRatio > 1365) {
                mWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) getResources().getDimension(R.dimen.device_img_h360);
            }
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_monitor_content.getLayoutParams();
        params.width = mWidth;
        params.height = mHeight;
        ll_monitor_content.setLayoutParams(params);
    }

    /**
     * 获取手机状态栏高度
     */
    private int getStateBar() {
        // Status bar height from the platform dimension resource, or 0 when that resource is not
        // found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Moves one page back or forward and selects its first channel. With screenType 4 and channel
     * 5: RIGHT_SLIP selects 0, LEFT_SLIP returns because page 2 is not below channelType 2.
     */
    public void doMoreResult(int result) {
        switch (result) {
            case RIGHT_SLIP:
                int page = channelCurSelected / screenType;
                page = page - 1;
                if (page < 0) {
                    return;
                }
                channelCurSelected = page * screenType;
                cutMonitor(channelCurSelected);
                monitorView.viewMore(channelCurSelected, channelTotal, true, screenType);
                closeMoreCutVideo();
                break;
            case LEFT_SLIP:
                page = channelCurSelected / screenType;
                page = page + 1;
                // channelType holds the page count while the grid is shown, so it bounds the next
                // page index.
                if (page >= (channelType)) {
                    return;
                }
                channelCurSelected = page * screenType;
                cutMonitor(channelCurSelected);
                monitorView.viewMore(channelCurSelected, channelTotal, true, screenType);
                closeMoreCutVideo();
                break;
        }

    }

    /**
     * Steps the single tile one channel back or forward, clamped to 0 and channelTotal - 1 with no
     * change at the ends.
     */
    public void doSingleResult(int result) {
        switch (result) {
            case RIGHT_SLIP://向右滑动
                channelCurSelected--;
                if (channelCurSelected < 0) {
                    channelCurSelected = 0;
                    return;
                } else {
                    // Crossing a page boundary (channel 4 back to 3 with 4 tiles) reopens the
                    // whole new page through closeMoreCutVideo; inside a page only the new channel
                    // is opened, at quality 0.
                    if ((channelCurSelected + 1) % screenType == 0) {
                        closeMoreCutVideo();
                    } else {
                        DevicesManage.getInstance().openVideoStream(DID, String.valueOf(channelCurSelected), String.valueOf(0), null);
                    }
                }
                cutMonitor(channelCurSelected);
                viewOneChannel(true);
                break;
            case LEFT_SLIP://向左滑动
                channelCurSelected++;
                if (channelCurSelected >= channelTotal) {
                    channelCurSelected = channelTotal - 1;
                    return;
                } else {
                    // Moving forward from 3 to 4 with 4 tiles lands on a page start, so the page
                    // changes.
                    if (channelCurSelected % screenType == 0) {
                        closeMoreCutVideo();
                    } else {
                        DevicesManage.getInstance().openVideoStream(DID, String.valueOf(channelCurSelected), String.valueOf(0), null);
                    }
                }
                cutMonitor(channelCurSelected);
                viewOneChannel(true);
                break;
        }
    }

    /**
     * Sends one close request per channel currently marked open, whatever the mask setting; the
     * map entries are updated later by the close replies.
     */
    public void closeAllStream() {
        Set<Map.Entry<Integer, Boolean>> set = openStreamMap.entrySet();
        for (Map.Entry<Integer, Boolean> entry : set) {
            Integer key = entry.getKey();
            Boolean value = entry.getValue();
            if (value) {
                DevicesManage.getInstance().closeVideoStream(DID, key.toString());
            }
        }
    }

    /**
     * Closes every open stream below channelTotal, as one mask request or one request per channel,
     * then opens the page that holds the selection.
     */
    public void closeMoreCutVideo() {
        List<Integer> list = new ArrayList<>();
        Set<Map.Entry<Integer, Boolean>> set = openStreamMap.entrySet();
        int len = channelTotal;
        if (deviceVO != null && (deviceVO.getIsOpenMask() != null && deviceVO.getIsOpenMask())) {
            for (Map.Entry<Integer, Boolean> entry : set) {
                Integer key = entry.getKey();
                Boolean value = entry.getValue();
                // Entries at or beyond channelTotal are kept out of the close request.
                if (key >= len) {
                    continue;
                }
                if (value) {
                    list.add(key);
                }
            }
            DevicesManage.getInstance().closeVideoStream(DID, getChannel(list));
            openMoreVideo();
        } else {
            for (Map.Entry<Integer, Boolean> entry : set) {
                Integer key = entry.getKey();
                Boolean value = entry.getValue();
                if (key >= len) {
                    continue;
                }
                if (value) {
                    DevicesManage.getInstance().closeVideoStream(DID, key.toString());
                }
            }
            openMoreVideo();
        }
    }

    /**
     * A frame proves the stream is open, so a false entry becomes true; a missing entry stays
     * missing. The tile update is handed to the main thread.
     */
    @Override
    public void updateMoreVFrame(String did, int channel, Bitmap bmp) {
        if (!Utils.isEmpty(openStreamMap.get(channel))) {
            Boolean value = openStreamMap.get(channel);
            if (!value) {
                openStreamMap.put(channel, true);
            }
        }
        mHandler.post(new UpadteNvrUI(channel, bmp));
    }

    /**
     * While the channel is being recorded each frame goes to the MP4 writer; otherwise any file
     * still open for that channel is closed.
     */
    @Override
    public void updateMoreDataAVInfo(String did, int channel, byte[] ySrc, int iWidth, int iHeight, int length, int video, int timestamp, int nType) {
        if (isOpenVideo.length > channel && isOpenVideo[channel]) {
            startVideoMp4(channel, ySrc, iWidth, iHeight, length, video);
        } else {
            closeVideoMp4(channel);
        }
    }


    /**
     * Runs on the main thread: keeps the newest bitmap of the channel and hides its loading text
     * and spinner.
     */
    class UpadteNvrUI implements Runnable {
        private int channel;
        private Bitmap bitmap;

        public UpadteNvrUI(int channel, Bitmap bitmap) {
            this.channel = channel;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            m_lastBmp[channel] = bitmap;
            View loadingView = monitorView.findView(MonitorView.BASE_LOADING, channel);
            View progressView = monitorView.findView(MonitorView.BASE_PROGRESS, channel);
            loadingView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a bitmap from the selected channel's last YUV frame, saves it as
     * <DID>_<millis>_<channel>.jpg and records it in the database; if no frame has arrived yet the
     * lookup throws, the error is logged and no success notice appears.
     */
    public void cutPhoto() {
        try {
            String path = ConstantsCore.SCREENSHOT_DIR;
            PublicFunction.createPath(path);
            String pictureName = DID + "_" + System.currentTimeMillis() + "_" + channelCurSelected + ".jpg";
            m_lastBmp[channelCurSelected] = Monitor.convertBitmap(m_lastYuv[channelCurSelected].getYuvDatas(),
                    m_lastYuv[channelCurSelected].getWidth(), m_lastYuv[channelCurSelected].getHeight());
            saveCutPicture(m_lastBmp[channelCurSelected], path, pictureName);
            DBManager.addFileInfo(this, new FileVO(DID, path + pictureName, deviceVO.getDevType()));
            Toast.makeShort(this, R.string.capture_success);
        } catch (Exception ex) {
            MyLog.e(TAG, ex.toString(), ex);
        }
    }

    /**
     * Marks the selected channel as recording, which blocks channel and quality changes, starts
     * the recording animations and asks the device library to record to a .prv file named from the
     * device id and time.
     */
    public void startVideoImage() {
        isOpenVideo[channelCurSelected] = true;
        iv_full_video.setImageResource(R.drawable.fg_full_video_recode);
        animation = (AnimationDrawable) iv_full_video.getDrawable();
        animation.start();
        String fileName = ConstantsCore.SCREENSHOT_DIR + "/" + DID + "_" + System.currentTimeMillis() + ".prv";
        DevicesManage.getInstance().startRecord(DID, channelCurSelected, fileName, true, new OnMp4ConvertOver() {
            @Override
            public void onSuccess(String filepath) {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        if (operateMoreFragment != null) {
            ImageView albumVideo = (ImageView) operateMoreFragment.getView().findViewById(R.id.iv_album_video);
            albumVideo.setImageResource(R.anim.fg_video_more_recode);
            AnimationDrawable albumAnimation = (AnimationDrawable) albumVideo.getDrawable();
            albumAnimation.start();
        }
        Toast.makeShort(this, getString(R.string.recording));
    }

    /**
     * Stops the animations and the library recording and clears the recording mark of the
     * currently selected channel.
     */
    public void stopVideoImage() {
        if (animation != null) {
            if (animation.isRunning()) {
                animation.stop();
            }
        }
        DevicesManage.getInstance().stopRecord(DID);
        iv_full_video.setImageResource(R.drawable.full_video);
        if (operateMoreFragment != null) {
            ImageView albumVideo = (ImageView) operateMoreFragment.getView().findViewById(R.id.iv_album_video);
            AnimationDrawable albumAnimation = (AnimationDrawable) albumVideo.getDrawable();
            if (albumAnimation != null) {
                if (albumAnimation.isRunning()) {
                    albumAnimation.stop();
                }
            }
            albumVideo.setImageResource(R.drawable.video_more_gray);
        }
        isOpenVideo[channelCurSelected] = false;
        Toast.makeShort(this, getString(R.string.cancel_video));
    }

    /**
     * Shows only the selected tile and closes the other channels of its page; channelType 0 marks
     * single view for the gesture handlers, and the counter shows the channel position, for
     * example "3/8".
     */
    private void viewOneChannel(boolean slideIn) {
        channelType = 0;
        monitorView.viewSingle(channelCurSelected, channelTotal, slideIn, screenType);

        tv_current_channel.setText((channelCurSelected + 1) + "/" + channelTotal);
        if (operateMoreFragment != null) {
            operateMoreFragment.setCurrentChannel((channelCurSelected + 1) + "/" + channelTotal);
        }
        // The counter is written before and after closing the other channels; both writes show the
        // same text.
        addCloseChannel();

        tv_current_channel.setText((channelCurSelected + 1) + "/" + channelTotal);
        if (operateMoreFragment != null) {
            operateMoreFragment.setCurrentChannel((channelCurSelected + 1) + "/" + channelTotal);
        }
        if (isFullScreen) {
            ll_cut_one_four_screen.setVisibility(View.VISIBLE);
        } else {
            ll_cut_one_four_screen.setVisibility(View.GONE);
        }
        iv_four_channel.setSelected(false);
        iv_four_channel_screen.setSelected(false);
        iv_nine_channel.setSelected(false);
        iv_nine_channel_screen.setSelected(false);
        iv_one_channel.setSelected(true);
        iv_one_channel_screen.setSelected(true);
    }

    /**
     * Shows the grid page holding the selection, reopens its other channels and sets the counter
     * to page/pages, for example "1/2"; channelType again holds the page count.
     */
    private void viewMoreChannel(boolean slideIn) {
        iv_one_channel.setSelected(false);
        iv_one_channel_screen.setSelected(false);
        ll_cut_one_four_screen.setVisibility(View.GONE);
        if (9 == screenType) {
            iv_four_channel.setSelected(false);
            iv_four_channel_screen.setSelected(false);
            iv_nine_channel.setSelected(true);
            iv_nine_channel_screen.setSelected(true);
        } else {
            iv_four_channel.setSelected(true);
            iv_four_channel_screen.setSelected(true);
            iv_nine_channel.setSelected(false);
            iv_nine_channel_screen.setSelected(false);
        }
        channelType = channelTotal / screenType;
        monitorView.viewMore(channelCurSelected, channelTotal, slideIn, screenType);
        addOpenChanncel();
        int page = channelCurSelected / screenType;
        tv_current_channel.setText((page + 1) + "/" + channelType);
        if (operateMoreFragment != null) {
            operateMoreFragment.setCurrentChannel((page + 1) + "/" + channelType);
        }
    }

    /**
     * The parameter shadows the field; it highlights the given tile and, when the operation
     * fragment is visible, asks it to refresh quality info.
     */
    public void cutMonitor(int channelCurSelected) {
        monitorView.isSelectedChannel(channelCurSelected, screenType);
        if (operateMoreFragment != null && operateMoreFragment.isVisible()) {
            operateMoreFragment.getQualityInfo();
        }
        if (null != controlMoreFragment) {
            controlMoreFragment.setCurrentChannel(String.valueOf(channelCurSelected));
        }
    }

    /**
     * Turns a playback frame timestamp into time of day and moves the timeline to it, only in
     * playback view, only for the selected day and not while a drag is settling.
     */
    @Override
    public void updateMoreDataAVInfoDate(String did, int channel, int timestamp, byte nType) {
        if (viewType == 0) {
            return;
        }
        // The ID "GTM" is not one TimeZone knows, so getTimeZone falls back to GMT and the raw
        // offset is 0. With offsetHours at 0 (below 2), one hour is always added to the offset. A
        // timestamp of 7200 s therefore becomes 7 200 000 − 3 600 000 = 3 600 000 ms. Calendar
        // fields are then read in GMT, because the calendar keeps that zone.
        java.util.Calendar InsTime = Calendar.getInstance();
        InsTime.setTimeZone(TimeZone.getTimeZone("GTM"));
        long time = InsTime.getTimeZone().getRawOffset();
        long offsetHours = time / 3600000L;
        if (offsetHours < 2) {
            time = time + 3600000L;
        }
        long frameMillis = timestamp * 1000l - time;
        InsTime.setTimeInMillis(frameMillis);
        int skipyear = InsTime.get(Calendar.YEAR);
        int skipmonth = InsTime.get(Calendar.MONTH) + 1;
        int skipday = InsTime.get(Calendar.DAY_OF_MONTH);
        int skiphour = InsTime.get(Calendar.HOUR_OF_DAY);
        int skipsecond = InsTime.get(Calendar.SECOND);
        int skipminute = InsTime.get(Calendar.MINUTE);
        // A frame one day away from the selected day sets currentDay to -1 for the timeline; with
        // a date selected such a frame still returns at the day check below.
        if (Math.abs(skipday - iPlaybackDay) == 1) {
            currentDay = -1;
        } else {
            currentDay = 0;
        }
        if (iPlaybackYear != 0 && iPlaybackMonth != 0 && iPlaybackDay != 0) {
            if (Math.abs(skipyear - iPlaybackYear) != 0
                    || Math.abs(skipmonth - iPlaybackMonth) != 0
                    || Math.abs(skipday - iPlaybackDay) > 0) {
                return;
            }
        }
        // While seekTimeout is positive the user's drag position stays on screen instead of the
        // frame time.
        if (seekTimeout > 0) {
            return;
        }
        iPlaybackHour = skiphour;
        iPlaybackMinute = skipminute;
        iPlaybackSecond = skipsecond;
        mHandler.post(mUpdatePlaybackTime);
    }

    /**
     * Same open-state update as updateMoreVFrame, but for raw YUV frames, which UpadteYUVNvrUI
     * keeps for snapshots.
     */
    @Override
    public void updateMoreYUVFrame(String did, int channel, byte[] ySrc, int iLen, int width, int video, String strBcd) {
        if (!Utils.isEmpty(openStreamMap.get(channel))) {
            Boolean value = openStreamMap.get(channel);
            if (!value) {
                openStreamMap.put(channel, true);
            }
        }
        mHandler.post(new UpadteYUVNvrUI(channel, new YuvVO(ySrc, iLen, width)));
    }

    /**
     * Runs on the main thread: stores the frame if the channel is within the arrays, marks
     * playback as running and hides the tile's loading text and spinner.
     */
    class UpadteYUVNvrUI implements Runnable {
        private int channel;
        private int width;
        private int height;
        private YuvVO yuvVO;

        public UpadteYUVNvrUI(int channel, YuvVO yuvVO) {
            this.channel = channel;
            this.yuvVO = yuvVO;
        }

        @Override
        public void run() {
            if (m_lastYuv.length > channel) {
                m_lastYuv[channel] = yuvVO;
            }
            // Any YUV frame sets isOpenStream, whether it comes from live view or playback.
            isOpenStream = true;
            View loadingView = monitorView.findView(MonitorView.BASE_LOADING, channel);
            View progressView = monitorView.findView(MonitorView.BASE_PROGRESS, channel);
            if (progressView != null) {
                loadingView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops a pending close timer before the base back handling runs.
     */
    @Override
    public void backAction() {
        if (timerClose != null) {
            timerClose.cancel();
        }
        super.backAction();
    }

    /**
     * Closing countdown on a timer thread, first tick at once and then every second. With longest
     * at 1 the first tick saves a last picture for each open tile with frames, sends one close
     * request and counts down; the next tick dismisses the dialog and finishes. longest is not
     * reset, so a later call finishes on its first tick.
     */
    private void closeStreamThread() {
        timerClose = new Timer("more_close_stream_operate");
        timerClose.schedule(new TimerTask() {
            @Override
            public void run() {
                // Post-decrement compares the old value: 1 is not at most 0 on the first tick, 0
                // is on the second.
                if (longest-- <= 0) {
                    /** 1.进度显示的处理 */
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    /** 2.终止循环的处理 */
                    timerClose.cancel();
                    /** 3.退出当前界面的处理 */
                    finish();
                } else {
                    /** 4.批量关闭流的处理 */
                    Set<Map.Entry<Integer, Boolean>> set = openStreamMap.entrySet();
                    List<Integer> list = new ArrayList<>();
                    for (Map.Entry<Integer, Boolean> entry : set) {
                        Integer key = entry.getKey();
                        Boolean value = entry.getValue();
                        // Only tiles whose spinner is hidden, meaning frames were shown, get a
                        // last picture saved before closing.
                        if (value) {
                            View showView = monitorView.findView(MonitorView.BASE_PROGRESS, key);
                            if (showView != null && showView.getVisibility() == View.GONE
                                    && m_lastBmp != null && m_lastYuv != null) {
                                m_lastBmp[key] = Monitor.convertBitmap(m_lastYuv[key].getYuvDatas(),
                                        m_lastYuv[key].getWidth(), m_lastYuv[key].getHeight());
                                saveLastPicture(String.valueOf(key), m_lastBmp[key]);
                            }
                            list.add(key);
                        }
                    }
                    // All open channels go in one request built by getChannel.
                    DevicesManage.getInstance().closeVideoStream(DID, getChannel(list));
                }
            }
        }, 0L, 1000L);
    }

    //**** 3.回放的操作 ****//

    public void operateLivePlayback(int viewType) {
        // Switches the selected channel between live view (0) and playback (1) behind a loading
        // dialog. Live view closes playback and reopens the grid page; playback shows one tile,
        // closes live streams, resets to today at 00:00:00 and queries today's records one second
        // later.
        progressShow = true;
        pd = Utils.loading(mContext, getString(R.string.data_loading));
        monitorView.findView(MonitorView.BASE_PROGRESS, channelCurSelected).setVisibility(View.VISIBLE);
        if (viewType == 0) {
            this.viewType = 0;
            viewMoreChannel(false);
            DevicesManage.getInstance().playbackClose(DID, channelCurSelected);
            openMoreVideo();
        } else {
            this.viewType = 1;
            viewOneChannel(false);
            closeAllStream();
            recordDays.clear();
            recordList.clear();
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            iPlaybackYear = calendar.get(Calendar.YEAR);
            iPlaybackMonth = calendar.get(Calendar.MONTH) + 1;
            iPlaybackDay = calendar.get(Calendar.DAY_OF_MONTH);
            iPlaybackHour = 0;
            iPlaybackMinute = 0;
            iPlaybackSecond = 0;
            // The one-second delay gives the live stream closes time before the day's records are
            // queried.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openPlaybackByDay();
                }
            }, 1000);
        }
        showLivePlayback(this.viewType);
    }

    /**
     * The first Back press starts the closing sequence and is consumed, so the activity finishes
     * only through close replies or the close timer; repeated key events go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            isExsit = true;
            progressShow = true;
            pd = Utils.loading(mContext, getString(R.string.closing));
            closeStreamThread();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Month changes in the calendar show a loading dialog and request that month's record days.
     */
    @Override
    public void onChangeCurrentMonth(int year, int month) {
        progressShow = true;
        pd = Utils.loading(mContext, getString(R.string.data_loading));
        openPlaybackByMonth(year, month);
    }

    /**
     * Only days in recordDays start playback; the current playback is closed, the day's records
     * are fetched and playbackByDay starts at the first record.
     */
    @Override
    public void onSelectDay(int year, int month, int day) {
        String tempDay = String.format("%04d-%02d-%02d", year, month, day);
        if (recordDays.contains(tempDay)) {
            currentDay = 0;
            iPlaybackYear = year;
            iPlaybackMonth = month;
            iPlaybackDay = day;
            iPlaybackHour = 0;
            iPlaybackMinute = 0;
            iPlaybackSecond = 0;
            if (dialogSelectCalendar != null) {
                dialogSelectCalendar.dismiss();
            }
            progressShow = true;
            pd = Utils.loading(mContext, getString(R.string.data_loading));
            DevicesManage.getInstance().playbackClose(DID, channelCurSelected);
            DevicesManage.getInstance().getRecordInfoByDay(DID, channelCurSelected, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iPlaybackYear), String.valueOf(iPlaybackMonth), String.valueOf(iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {

                @Override
                public void onSuccess(List<RecordListVO> list) {
                    recordList.clear();
                    recordList.addAll(list);
                    playbackByDay();
                }

                @Override
                public void onFail(String msg) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                }
            });
        } else {
            Toast.makeShort(mContext, getString(R.string.no_playback_data));
        }
    }

    /**
     * Same as onSelectDay but with a time; playbackByDay later replaces the hour, minute and
     * second with the first record's start.
     */
    @Override
    public void onSelectTime(int year, int month, int day, int hour, int minute, int second) {
        String tempDay = String.format("%04d-%02d-%02d", year, month, day);
        if (recordDays.contains(tempDay)) {
            currentDay = 0;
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
            pd = Utils.loading(mContext, getString(R.string.data_loading));
            DevicesManage.getInstance().playbackClose(DID, channelCurSelected);
            DevicesManage.getInstance().getRecordInfoByDay(DID, channelCurSelected, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iPlaybackYear), String.valueOf(iPlaybackMonth), String.valueOf(iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {

                @Override
                public void onSuccess(List<RecordListVO> list) {
                    recordList.clear();
                    recordList.addAll(list);
                    playbackByDay();
                }

                @Override
                public void onFail(String msg) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                }
            });
        } else {
            Toast.makeShort(mContext, getString(R.string.no_playback_data));
        }
    }

    private boolean isFirst = false;
    /**
     * isOpenStream is true while playback frames or a start confirmation have been seen; isPause
     * is checked by the pause and seek replies.
     */
    boolean isOpenStream = false, isPause = false, isAudioStream = false;

    /**
     * A drag on the timeline only updates the shown time and blocks frame updates for 3 timer
     * ticks; no seek is sent until the position is released.
     */
    @Override
    public void onScrollTimeView(int hour, int minute, int second) {
        currentDay = 0;
        seekTimeout = 3;
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;
        String time = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay,
                iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        tv_playback_time.setText(time);
        tv_fullscreen_time.setText(time);
    }

    /**
     * Shows the full-screen time label while the timeline is pressed.
     */
    @Override
    public void onDown() {
        if (tv_fullscreen_time != null) {
            tv_fullscreen_time.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUp() {
        if (tv_fullscreen_time != null) {
            tv_fullscreen_time.setVisibility(View.GONE);
        }
    }

    /**
     * Seeks to the released position: 13:05:09 becomes 47109 s on both timelines and "yyyyMMdd
     * HH:mm:ss" text for the device, the same pattern the seek reply parses.
     */
    @Override
    public void onPositionTimeView(int hour, int minute, int second) {
        currentDay = 0;
        seekTimeout = 3;
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;
        timeLineView.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        String time = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay,
                iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        tv_playback_time.setText(time);
        tv_fullscreen_time.setText(time);

        m_seekTime = String.format("%04d%02d%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        DevicesManage.getInstance().playbackSeek(DID, m_seekTime);
    }

    /**
     * A press on the timeline pauses frame-driven updates as a drag does.
     */
    @Override
    public void onDownTimeView() {
        seekTimeout = 3;
    }

    /**
     * Last seek time sent to the device; m_isMaxSeekTime stays set after a seek at or past the
     * day's last record end until a seek before it.
     */
    private String m_seekTime;
    private boolean m_isMaxSeekTime = false;

    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * Returns 0 when TrafficStats reports UNSUPPORTED for this app's UID, otherwise the
     * device-wide received byte total divided by 1024, so 2048000 bytes give 2000.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    /**
     * viewType 1 shows the portrait timeline and hides the fragment's channel switcher; any other
     * value hides all playback widgets and shows the switcher again.
     */
    private void showLivePlayback(int viewType) {
        if (viewType == 1) {
            rl_timelist_operation.setVisibility(View.VISIBLE);
            ll_curtime_operation.setVisibility(View.VISIBLE);
            rl_timelist_operation_full.setVisibility(View.GONE);
            tv_fullscreen_time.setVisibility(View.GONE);
            if (operateMoreFragment != null && operateMoreFragment.ll_channel_cut != null) {
                operateMoreFragment.ll_channel_cut.setVisibility(View.GONE);
            }
        } else {
            rl_timelist_operation.setVisibility(View.GONE);
            rl_timelist_operation_full.setVisibility(View.GONE);
            tv_fullscreen_time.setVisibility(View.GONE);
            ll_curtime_operation.setVisibility(View.GONE);
            if (operateMoreFragment != null && operateMoreFragment.ll_channel_cut != null) {
                operateMoreFragment.ll_channel_cut.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化回放的界面
     */
    private void initPlaybackView() {
        // Finds the playback widgets and routes both timelines' callbacks to this activity; the
        // full-screen timeline is drawn in white.
        ll_curtime_operation = (LinearLayout) findViewById(R.id.ll_curtime_operation);
        rl_timelist_operation = (RelativeLayout) findViewById(R.id.rl_timelist_operation);
        rl_timelist_operation_full = (RelativeLayout) findViewById(R.id.rl_timelist_operation_full);
        tv_fullscreen_time = (TextView) findViewById(R.id.tv_fullscreen_time);

        tv_playback_time = (TextView) findViewById(R.id.tv_playback_time);
        timeLineView = (TimeView) findViewById(R.id.timeLineView);
        timeLineView_full = (TimeView) findViewById(R.id.timeLineView_full);
        timeLineView.setTimeViewInterface(this);
        timeLineView_full.setTimeViewInterface(this, getResources().getColor(R.color.white));
        tv_playback_time.setOnClickListener(this);
    }

    /**
     * 初始化页面数据
     */
    protected void setUpPlaybackView() {
        /** 6.0.初始化回放的时间点 */
        lastTotalRxBytes = getTotalRxBytes();
        // Playback starts at today, 00:00:00, on both timelines until a day's records move it to
        // the first record.
        lastTimeStamp = System.currentTimeMillis();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        iPlaybackYear = calendar.get(Calendar.YEAR);
        iPlaybackMonth = calendar.get(Calendar.MONTH) + 1;
        iPlaybackDay = calendar.get(Calendar.DAY_OF_MONTH);
        iPlaybackHour = 0;
        iPlaybackMinute = 0;
        iPlaybackSecond = 0;
        timeLineView.setStartTime(0, 0);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        String time = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay,
                iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        tv_playback_time.setText(time);
        tv_fullscreen_time.setText(time);
        // Channel choice for playback: closes the current playback, resets the time to 00:00:00
        // and fetches the new channel's records for the shown day.
        itemClickSelectChannel = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 防止重复点击
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                popupWindowSelectChannel.dismiss();
                channelCurSelected = position;
                DevicesManage.getInstance().playbackClose(DID, channelCurSelected);
                iPlaybackHour = 0;
                iPlaybackMinute = 0;
                iPlaybackSecond = 0;
                DevicesManage.getInstance().getRecordInfoByDay(DID, channelCurSelected, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iPlaybackYear), String.valueOf(iPlaybackMonth), String.valueOf(iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {

                    @Override
                    public void onSuccess(List<RecordListVO> list) {
                        recordList.clear();
                        recordList.addAll(list);
                        playbackByDay();
                    }

                    @Override
                    public void onFail(String msg) {
                        if (progressShow) {
                            progressShow = false;
                            pd.dismiss();
                        }
                    }
                });
            }
        };

        // This handler has no message handling of its own.
        playback_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();
            mHandler.sendEmptyMessage(0);
        }
        // Requests the current month's record days at startup so the calendar can mark them.
        openPlaybackByMonth(iPlaybackYear, iPlaybackMonth);
    }

    /**
     * Fetches the shown day's records for the selected channel; success starts playback from them,
     * failure only closes the loading dialog.
     */
    public void openPlaybackByDay() {
        DevicesManage.getInstance().getRecordInfoByDay(DID, channelCurSelected, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iPlaybackYear), String.valueOf(iPlaybackMonth), String.valueOf(iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {

            @Override
            public void onSuccess(List<RecordListVO> list) {
                recordList.clear();
                recordList.addAll(list);
                playbackByDay();
            }

            @Override
            public void onFail(String msg) {
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Stores the requested month because the month reply is decoded against opt_year and
     * opt_month, then asks the device; the reply arrives as RET_GET_RECORDINFO_BY_MONTH.
     */
    public void openPlaybackByMonth(int year, int month) {
        currentDay = 0;
        opt_year = year;
        opt_month = month;
        DevicesManage.getInstance().getRecordinfoByMonth(DID, channelCurSelected, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(year), String.valueOf(month));
    }

    /**
     * Starts playback of the day's records: closes the dialog, moves both timelines to the first
     * record's start, keeps the last record's end as endTime and starts playback on a background
     * thread.
     */
    private void playbackByDay() {
        if (progressShow) {
            progressShow = false;
            pd.dismiss();
        }
        MyLog.e(TAG, "playback-byDay:" + System.currentTimeMillis());
        // No records means nothing to play, so only the spinner is hidden.
        if (recordList.isEmpty()) {
            monitorView.findView(MonitorView.BASE_PROGRESS, channelCurSelected).setVisibility(View.GONE);
            return;
        }
        // Record times use the "yyyyMMdd HH:mm:ss" pattern, which the date conversion below relies
        // on.
        String startTime = recordList.get(0).getStart_time();
        this.startTime = startTime;
        Date date = DateConvertUtils.convertStrByDate(startTime, "yyyyMMdd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        iPlaybackHour = calendar.get(Calendar.HOUR_OF_DAY);
        iPlaybackMinute = calendar.get(Calendar.MINUTE);
        iPlaybackSecond = calendar.get(Calendar.SECOND);
        endTime = recordList.get(recordList.size() - 1).getEnd_time();
        timeLineView.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        final String time = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay,
                iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        // The time label is set through mHandler so the text change runs on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tv_playback_time.setText(time);
                tv_fullscreen_time.setText(time);
            }
        });
        timeLineView.updateTimeLineData(recordList);
        timeLineView_full.updateTimeLineData(recordList);
        new Thread(startPlaybackVideo).start();
    }

    /**
     * Sends the playback start request; a missing start or end falls back to the whole selected
     * day, 00:00:00 to 23:59:59.
     */
    public final Runnable startPlaybackVideo = new Runnable() {
        @Override
        public void run() {
            if (Utils.isEmpty(startTime)) {
                startTime = String.format("%04d%02d%02d 00:00:00", iPlaybackYear, iPlaybackMonth, iPlaybackDay);
            }
            if (Utils.isEmpty(endTime)) {
                endTime = String.format("%04d%02d%02d 23:59:59", iPlaybackYear, iPlaybackMonth, iPlaybackDay);
            }
            DevicesManage.getInstance().playbackStart(DID, channelCurSelected, Integer.parseInt(deviceVO.getChannelCount()), "all", startTime, endTime, null);
        }
    };

    /**
     * Main-thread update of both timelines and labels from the playback fields, with currentDay
     * passed as the day offset.
     */
    final Runnable mUpdatePlaybackTime = new Runnable() {
        @Override
        public void run() {
            timeLineView.setStartTime(currentDay, iPlaybackHour * 3600 + iPlaybackMinute * 60
                    + iPlaybackSecond);
            timeLineView_full.setStartTime(currentDay, iPlaybackHour * 3600 + iPlaybackMinute * 60
                    + iPlaybackSecond);

            String time = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay,
                    iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
            tv_playback_time.setText(time);
            tv_fullscreen_time.setText(time);
        }
    };

    /**
     * Adds one label, the channel string plus a number from 1, for each camera in the count; an
     * empty count is ignored, and labels from earlier calls remain in the list.
     */
    public void getPlaybackDeviceInfo(String cameras) {
        if (Utils.isEmpty(cameras)) {
            return;
        }
        int videoinchn = Integer.parseInt(cameras);
        if (videoinchn == 1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        for (int ii = 0; ii < videoinchn; ii++) {
            arryChannels.add(String.format("%s %d", getResources().getString(R.string.channel), (ii + 1)));
        }
    }

    private ArrayList<String> arryChannels = new ArrayList<>();
    /**
     * Starts at 3, so frame timestamps are ignored for the first ticks after creation as well.
     */
    int seekTimeout = 3;
    /**
     * Day offset passed to the timelines: 0 for the selected day, -1 when the last frame came from
     * a neighbouring day.
     */
    int currentDay = 0;
    /**
     * Days with records in the form yyyy-MM-dd, filled from the month reply and checked before a
     * day can be played.
     */
    private ArrayList<String> recordDays = new ArrayList<String>();
    /**
     * Records of the selected day in the order the device returned them; the first start and last
     * end bound playback and seeks.
     */
    private ArrayList<RecordListVO> recordList = new ArrayList<RecordListVO>();

    /**
     * Countdown for closeStreamThread; at 1 it allows one close attempt before the activity
     * finishes.
     */
    private int longest = 1;
    private RelativeLayout rl_timelist_operation;
    private RelativeLayout rl_timelist_operation_full;
    TextView tv_fullscreen_time;
    TimeView timeLineView, timeLineView_full;

    //*********** Playback Features End ***********//
}
