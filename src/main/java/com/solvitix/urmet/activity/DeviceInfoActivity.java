/*
 * Shows one device channel's live video or recorded playback, chosen by a two-page ViewPager whose
 * page index doubles as viewType (0 live, 1 playback), plus live controls for quality, snapshots,
 * recording, audio and PTZ. Requests go out through the DevicesManage singleton. Replies arrive as
 * broadcasts in receiverCallback, while frames and playback timestamps arrive through IAVListener
 * callbacks that post view work to mHandler. initDeviceInfo registers the receiver before any
 * stream is opened. Leaving runs closeStreamOpt, closeVideo and the mCloseStreamHandler loop
 * before doBackAction finishes the activity, and a one-second timer drives the speed label and a
 * ten-second connect watchdog.
 */
package com.solvitix.urmet.activity;

import android.app.Dialog;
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
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.DownLoadVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.fragment.device.DeviceOperateFragment;
import com.solvitix.urmet.fragment.device.DevicePlaybackFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.global.NpcCommon;
import com.solvitix.urmet.utils.DateConvertUtils;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.HeaderView;
import com.solvitix.urmet.widget.SelectCalendarDialog;
import com.solvitix.urmet.widget.SelectChannelPopupWindow;
import com.solvitix.urmet.widget.TimeView;
import com.solvitix.urmet.widget.device.PTZTools;
import com.welteren.core.ui.widget.calendar.WelteRenCalendar;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.DevRetCallback;
import com.welteren.gcd10000.core.P2PInterface.IAVListener;
import com.welteren.gcd10000.core.P2PInterface.OnMp4ConvertOver;
import com.welteren.gcd10000.core.device.P2PNewDevProtocol;
import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.entity.RecordListVO;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.widget.device.GestureDetector;
import com.seuic.jni.AppCameraShooting;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for clicks, PTZ touches, AV callbacks, calendar month changes,
 * time-line gestures and page changes, so most UI and device events meet in the state fields below
 * and in the onClick and onReceive dispatchers.
 */
public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener, IAVListener, View.OnTouchListener, WelteRenCalendar.IWelteRenCalendarEvent, TimeView.ITimeViewInterface, ViewPager.OnPageChangeListener {
    static final String TAG = "DeviceInfoActivity";

    /**
     * What mHandler does with these two codes: it swaps the time-line rows between live and
     * playback layout. showLivePlayback picks one of them from viewType.
     */
    private static final int SHOW_LIVE_HANDLER = 1000000;
    private static final int SHOW_PLAYBACK_HANDLER = 1000001;
    private Context mContext = null;

    /**
     * Device ID taken from the launching intent. Broadcast branches that carry a DID drop replies
     * for other devices, but only while this field is non-empty; with an empty value every reply
     * is accepted.
     */
    private String DID = "";
    /**
     * Loading dialog created by Utils.loading whenever progressShow is set to true;
     * receiverCallback, playbackByDay, the day-query failure paths and the close handler dismiss
     * it and clear the flag, so the flag must be set together with each new dialog.
     */
    private ProgressDialog pd;
    /**
     * The set and call buttons plus the digit and delete keys form a keypad that builds the preset
     * number in et_preset_position, since the field itself is disabled for typing.
     */
    private Button btn_ptz_preset_call;
    private Button btn_ptz_preset_set;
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
     * Zero-based channel index kept as a string because the stream calls take it that way. It is
     * parsed with Integer.parseInt for the monitor and the record calls, and PTZ and key-frame
     * URLs add one, so it must stay numeric.
     */
    public String channel = "0";
    private String strName = "";
    private String gid;
    /**
     * Set only by closeStreamOpt. RET_CLOSESTREAM does the full teardown (unregister, thumbnail,
     * exit) only when this is true; otherwise a close reply just means a page switch closed the
     * live stream.
     */
    private boolean isDestory = false;
    /**
     * Guards the two unregisterReceiver calls, in RET_CLOSESTREAM and in closeVideo, so the
     * receiver is unregistered once whichever runs first, and registered only after regFilter has
     * run.
     */
    private Boolean isRegFilter = false;
    /**
     * Device quality codes sent as strings by openVideoStream and setDeviceImageQuality; LD is the
     * start value and the fallback when an HD stream fails to open.
     */
    private static final int QUALITY_SD = 1;   //SD
    private static final int QUALITY_HD = 6;   //HD
    private static final int QUALITY_LD = 5;   //LD
    public int quality = QUALITY_LD;
    /**
     * Set when RET_DEVICECAP reports audio as "yes". It is not cleared again in this class.
     */
    public Boolean isAudioAuth = false;
    /**
     * True after the device confirms an audio start and false after it confirms a stop; closeVideo
     * closes the audio stream and decoder only while this is true.
     */
    public Boolean isAudioOperate = false;
    /**
     * True once a frame arrives or RET_OPENSTREAM reports ok. The snapshot, record, audio and
     * quality buttons refuse to act while it is false, and closing saves a thumbnail only when it
     * is true.
     */
    public Boolean bOpenStream = false;
    /**
     * Tracks whether pd is showing, so each dismissal path checks and clears it before calling
     * dismiss.
     */
    private boolean progressShow = false;
    /**
     * Time of the last recording start, used to ignore a new start within 5000 ms of the previous
     * one.
     */
    private long timeLastOperate = 0;
    // 对讲
    public boolean isTalk = false;
    /**
     * Local audio toggle state flipped by audioOperate before the device confirms. It also chooses
     * the icon drawn on both audio buttons.
     */
    public boolean isOpenAudio = false;
    /**
     * Cleared at the first successful audio start reply and never set again here.
     */
    private boolean isDefaultOpen = true;
    private TextView tv_quality_ld;
    private TextView tv_quality_sd;
    private TextView tv_quality_hd;

    /**
     * Pager adapter over a fixed fragment list: index 0 is the live operation fragment and index 1
     * the playback fragment, matching viewType.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The one-argument constructor keeps this empty list, which would give a pager with no
         * pages; initView uses the two-argument form.
         */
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
            // Position is used directly as the list index, so the pager can show only as many
            // pages as the list holds.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private ImageView iv_full_screen;                //窗口全屏
    private ImageView iv_restore_screen;             //窗口恢复
    public ImageView iv_full_setting;               //设置
    private ImageView iv_full_video;
    private ImageView iv_full_photo;
    public ImageView iv_full_talk;
    public ImageView iv_full_quality;
    public ImageView iv_full_ptz;
    public ImageView iv_full_audio;
    private ImageView iv_reflash;
    public ImageView iv_alarm;
    private ImageView iv_voice;
    ImageView iv_ing_play;

    private ViewPager vp_frag_container;
    public TextView tv_play_info;
    /**
     * Page list handed to MyPagerAdapter; initView adds the operate fragment first and the
     * playback fragment second, and that order is what makes page index equal viewType.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    private DeviceOperateFragment operateFragment;
    private DevicePlaybackFragment playbackFragment;
    private MyPagerAdapter myPagerAdapter;

    private LinearLayout ll_full_screen_operate;
    private LinearLayout ll_full_quality;
    private LinearLayout ll_full_ptz;

    private LinearLayout ll_full_operate;

    private RelativeLayout rl_timelist_operation;
    private RelativeLayout rl_timelist_operation_full;
    public TextView tv_fullscreen_time;

    private LinearLayout ll_buttom_operation;
    private LinearLayout ll_play_operation;
    private LinearLayout ll_monitor_header;
    private RelativeLayout rl_monitor_content;
    private LinearLayout ll_monitor_footer;
    private LinearLayout ll_opt_type;
    private LinearLayout ll_full_live;

    LinearLayout ll_live;
    LinearLayout ll_pass;
    TextView tv_live;
    TextView tv_playback;
    LinearLayout ll_playback;

    //图片质量
    private TextView tv_full_quality_ld;
    private TextView tv_full_quality_sd;
    private TextView tv_full_quality_hd;

    private HeaderView iv_head_image;
    /**
     * Set by fullScreen and cleared by restoreScreen. The insets listener, the tap handler and the
     * PTZ and voice layout helpers read it to choose between portrait and landscape placement.
     */
    private boolean isFullScreen = false;
    private boolean isLEDLight = true;
    /**
     * 0 for live and 1 for playback. It is set from clicks and from onPageSelected, and decides
     * which stream close, time callbacks and layouts apply.
     */
    public int viewType = 0;
    /**
     * The video view. willStartVideo registers it as the AV listener for the real channel,
     * closeVideo clears and unregisters it, and vSetWindow sizes it.
     */
    public Monitor m_monitor;
    private OrientationEventListener mOrientationListener; // 屏幕方向改变监听器
    private DeviceVO deviceVO;
    /**
     * Optional item from the launching intent. When its start time is set, playback opens on that
     * day and its start and stop times replace the record range in playbackByDay.
     */
    public DownLoadVO downloadVO;
    private GestureDetector gestureDetector;
    private Dialog dialog;
    private SelectChannelPopupWindow popupWindowSelectChannel;

    /**
     * btWidth and btHeight below are plain fields not read in this class; yuvDatas with width and
     * height hold the last complete YUV frame that snapshots and thumbnails convert to a bitmap.
     */
    int measuredHeight;
    private AnimationDrawable animation;
    AnimationDrawable animationVoice;
    Bitmap tempBitmap;
    private byte[] yuvDatas;
    private int width, height;
    ImageView iv_audio;
    int btWidth, btHeight;

    public ImageView iv_recording;
    private AnimationDrawable recordingAnimation;
    public ImageView iv_ptz_right;
    public ImageView iv_ptz_left;
    public ImageView iv_ptz_up;
    public ImageView iv_ptz_down;
    public ImageView iv_ptz_close;
    private LinearLayout ll_quality;
    private LinearLayout ll_ptz;
    private LinearLayout ll_ptz_operate;
    public ImageView iv_full_ptz_zoom;
    public ImageView iv_full_ptz_focus;
    public ImageView iv_full_ptz_preset;
    public ImageView iv_ptz_zoom;
    public ImageView iv_ptz_focus;
    public ImageView iv_ptz_preset;
    private LinearLayout ll_ptz_handle;
    public ImageView iv_reduce;
    public ImageView iv_plus;
    private TextView tv_name;
    private EditText et_preset_position;
    private RelativeLayout rl_ptz;
    private LinearLayout ll_ptz_preset_operate;
    private LinearLayout ll_voice;
    private ProgressBar progressBar;

    /**
     * Screen size in pixels. getDM and vSetWindow refresh it, and in portrait vSetWindow may
     * replace the width with MATCH_PARENT or the height with a dimension before applying them to
     * the monitor.
     */
    private int screenWidth;
    private int screenHeight;
    private DisplayMetrics dm;

    /**
     * Box used for PANEL devices: width is the height divided by 16 and then times 9, so the
     * monitor is a tall 9:16 area centered in its parent.
     */
    private int viewHeight;
    private int viewWidth;
    private TextView tv_client_count;
    private int m_codeRate = 0;// 编码率
    private int m_codeRateCount = 3;
    /**
     * Client count from the latest updateMoreDataAVInfo callback.
     */
    private int clientnum = 0;

    protected TextView text_net_speed;
    private AudioManager audioManager;

    /**
     * Changes only the local value; the device is told separately through setDeviceImageQuality.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Registers receiverCallback for every result action the device library broadcasts to this
     * screen. The flag is set before registering so closeVideo and the close reply know there is a
     * receiver to remove.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.TOO_MANY_CLIENT");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUTH");
        intentFilter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        intentFilter.addAction("com.welteren.gcd10000.RET_OPENSTREAM");
        intentFilter.addAction("com.welteren.gcd10000.RET_CLOSESTREAM");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_DEVICEQUALITY");
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_DEVICEQUALITY");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUDIOSTART");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUDIOSTOP");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_CAP");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_CRUISE");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_NORMAL");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_PRESET");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_TRACK");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_PAUSE");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_CLOSE");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_MANAGE_CHANNEL");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_SEEK");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_SPEED");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_START");
        intentFilter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
            // the receiver requires the app's own signature permission instead.
            registerReceiver(receiverCallback, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(receiverCallback, intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * On an ok audio start reply marks audio as running, which closeVideo later uses to decide
     * whether to close it.
     */
    public void openAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            isAudioOperate = true;
            if (isDefaultOpen) isDefaultOpen = false;
        }
    }

    /**
     * On an ok stop reply marks audio as stopped and unselects the fullscreen audio button.
     */
    public void closeAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            isAudioOperate = false;
            iv_full_audio.setSelected(false);
        }
    }

    /**
     * Central dispatcher for device replies, matched by action string. Several branches start the
     * next step of a chain: device state leads to verification, authentication opens live video or
     * queries the day's recordings, and device info leads to a capability query.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast, even one for another device, dismisses a pending loading dialog
            // before the action is examined.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }

            String action = intent.getAction();
            MyLog.d(TAG, "device broadcast " + action);
            if (action.equals("com.welteren.gcd10000.TOO_MANY_CLIENT")) {
                String did = intent.getStringExtra("DID");
                // Replies tagged with a different DID are ignored; when this screen's DID is empty
                // the check passes for every reply.
                if (!Utils.isEmpty(DID) && !DID.equals(did)) {
                    return;
                }
                Toast.makeShort(mContext, getString(R.string.too_many_client));
            } else if (action.equals("com.welteren.gcd10000.GET_DEVICES_STATE")) {
                String did = intent.getStringExtra("DID");
                int status = intent.getIntExtra("status", 0);
                MyLog.d(TAG, did + " did get device status " + status);
                if (!Utils.isEmpty(DID) && !DID.equals(did)) {
                    return;
                }
                // The shared list is updated only for devices it knows as local.
                if (FList.getInstance().isLocalDevice(did)) {
                    FList.getInstance().setState(did, status);
                }
                // Status 1 means online, so verification with the stored username and password
                // starts, and its reply comes back as RET_AUTH. Any other status hides the header
                // image and spinner and shows the refresh button.
                if (status == 1) {
                    DevicesManage.getInstance().verification(deviceVO.getDid(),
                            deviceVO.getUsername(), deviceVO.getPassword());
                } else {
                    iv_head_image.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    iv_reflash.setVisibility(View.VISIBLE);
                }
            } else if (action.equals("com.welteren.gcd10000.RET_AUTH")) {
                String did = intent.getStringExtra("DID");
                if (!Utils.isEmpty(DID) && !DID.equals(did)) {
                    return;
                }
                String result = intent.getStringExtra("result");
                // After a good login, playback mode waits 1000 ms before asking for the day's
                // recordings, while live mode goes straight to willStartVideo. A failed login only
                // shows the password error.
                if ("ok".equals(result)) {
                    iv_reflash.setVisibility(View.GONE);
                    if (viewType == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openPlaybackByDay();
                            }
                        }, 1000);

                    } else {
                        MyLog.d(TAG, "...........auth succeed start video...");
                        willStartVideo();
                    }
                } else {
                    Toast.makeShort(mContext, getString(R.string.pwd_error));
                }
            } else if (action.equals("com.welteren.gcd10000.RET_DEVICEINFO")) {
                // The channel count string builds the channel labels, and the capability query
                // that follows comes back as RET_DEVICECAP.
                String channelCount = intent.getStringExtra("channel");
                getPlaybackDeviceInfo(channelCount);
                DevicesManage.getInstance().getDeviceCap(DID);
                MyLog.e(TAG, "DeviceInfo:" + channelCount);
            } else if (action.equals("com.welteren.gcd10000.RET_DEVICECAP")) {
                String cap_sd = intent.getStringExtra("sd");
                String cap_hdd = intent.getStringExtra("hdd");
                String cap_wifi = intent.getStringExtra("wifi");
                String cap_audio = intent.getStringExtra("audio");
                String cap_two_way_audio = intent.getStringExtra("two_way_audio");
                String cap_alarm_in = intent.getStringExtra("alarmin");
                String cap_alarm_out = intent.getStringExtra("alarmout");
                String cap_other = intent.getStringExtra("other");
                // Each capability arrives as the string "yes" or something else; of these branches
                // only the audio one changes state.
                if ("yes".equals(cap_sd)) {

                }
                if ("yes".equals(cap_hdd)) {

                }
                if ("yes".equals(cap_wifi)) {

                }
                if ("yes".equals(cap_audio)) {
                    isAudioAuth = true;
                }
                if ("yes".equals(cap_two_way_audio)) {
                }
                if ("yes".equals(cap_alarm_in)) {
                }
                if ("yes".equals(cap_alarm_out)) {
                }
                if ("yes".equals(cap_other)) {
                }

            } else if (action.equals("com.welteren.gcd10000.RET_OPENSTREAM")) {
                // A failed open while in HD falls back to LD: the device is told the new quality,
                // both quality rows are relabeled, and the last frame is saved as the device
                // thumbnail.
                String result = intent.getStringExtra("result");
                bOpenStream = "ok".equals(result);
                if (!bOpenStream && QUALITY_HD == quality) {
                    Toast.makeShort(mContext, getString(R.string.device_unsupport));
                    quality = QUALITY_LD;
                    setDeviceImageQuality(quality);
                    updateQualityMode();

                    if (yuvDatas != null) {
                        // The bitmap is rebuilt from the stored YUV buffer because saveLastPicture
                        // recycles the bitmap it writes.
                        tempBitmap = Monitor.convertBitmap(yuvDatas, width, height);
                    }
                    MyLog.i(TAG, "will saveLastPicture");
                    saveLastPicture(mContext, NpcCommon.getUserID(mContext), DID, tempBitmap, channel);
                }
            } else if (action.equals("com.welteren.gcd10000.RET_CLOSESTREAM")) {
                // Without isDestory set, a close reply comes from leaving live mode, so only the
                // spinner is shown and the audio flag is cleared, leaving the receiver registered.
                String result = intent.getStringExtra("result");
                if (!isDestory) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (isOpenAudio) {
                        isOpenAudio = false;
                    }
                    return;
                }
                // Exit path: the receiver is removed here unless closeVideo already did it.
                if (isRegFilter) {
                    isRegFilter = false;
                    unregisterReceiver(receiverCallback);
                }

                // On an ok close the last frame is saved under the DID and channel name that
                // initDeviceInfo loads as the placeholder on the next visit, and the screen
                // finishes unless a timeout warning has turned needAutoFinish off.
                if ("ok".equals(result)) {
                    if (isOpenAudio) {
                        isOpenAudio = false;
                        DevicesManage.getInstance().openAudioStream(DID, channel);
                    }

                    if (bOpenStream) {
                        bOpenStream = false;
                        if (yuvDatas != null) {
                            tempBitmap = Monitor.convertBitmap(yuvDatas, width, height);
                        }
                        saveLastPicture(mContext, NpcCommon.getUserID(mContext), DID, tempBitmap, channel);
                    }
                    if (needAutoFinish) {
                        doBackAction();
                    }
                }

            } else if ("com.welteren.gcd10000.RET_AUDIOSTART".equals(action)) {
                openAudioResult(intent);
            } else if ("com.welteren.gcd10000.RET_AUDIOSTOP".equals(action)) {
                closeAudioResult(intent);
            } else if ("com.welteren.gcd10000.RET_GET_DEVICEQUALITY".equals(action)) {
                getImageQualityResult(intent);
            } else if ("com.welteren.gcd10000.RET_SET_DEVICEQUALITY".equals(action)) {
                setImageQualityResult(intent);
            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                String did = intent.getStringExtra("DID");
                MyLog.e(TAG, "intent=" + intent);
            } else if ("com.welteren.gcd10000.RET_PTZ_PRESET".equals(action)) {
                // presetSet was set by the button pressed: 1 after a goto request and 0 after a
                // set request, so the toast matches the action.
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    if (presetSet == 1) {
                        Toast.makeShort(mContext, mContext.getString(R.string.live_ptz_preset_call));
                    } else {
                        Toast.makeShort(mContext, mContext.getString(R.string.live_ptz_preset_success));
                    }
                }

            } else if ("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH".equals(action)) {
                // The dialog is dismissed again here even though the top of onReceive already does
                // it when the flag is set.
                String result = intent.getStringExtra("result");
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
                if (!"ok".equals(result)) {
                    return;
                }
                // queryResult is either "everyday" or a string with one character per day, where a
                // "1" at index i marks day i + 1. For example "0110" adds days 2 and 3 of
                // opt_month.
                String queryResult = intent.getStringExtra("queryResult");
                recordDays.clear();
                if ("everyday".equals(queryResult)) {
                    // For "everyday" the month length is found by setting day 1 and rolling the
                    // date back by one, which wraps to the last day without changing the month;
                    // February in a leap year gives 29. The month is stored 1-based, hence the
                    // minus one for Calendar.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, opt_year);
                    calendar.set(Calendar.MONTH, opt_month - 1);
                    calendar.set(Calendar.DATE, 1);
                    calendar.roll(Calendar.DATE, -1);
                    int maxDate = calendar.get(Calendar.DATE);

                    for (int i = 0; i < maxDate; i++) {
                        // Day strings use the yyyy-MM-dd pattern that selectDay builds for its
                        // lookup, so both formats must change together.
                        recordDays.add(String.format("%04d-%02d-%02d", opt_year, opt_month, i + 1));
                    }
                } else {
                    int length = queryResult.length();
                    int i = 0;
                    while (i < length) {
                        if ("1".equals(queryResult.substring(i, i + 1))) {
                            recordDays.add(String.format("%04d-%02d-%02d", opt_year, opt_month, i + 1));
                        }
                        i++;
                    }

                }

                // The calendar dialog, when open, marks these days as having recordings.
                if (dialogSelectCalendar != null) {
                    dialogSelectCalendar.updateCalendarData(recordDays);
                }

                MyLog.e(TAG, "RecordInfoByMonth:" + queryResult);
            } else if ("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY".equals(action)) {
            } else if ("com.welteren.gcd10000.RET_PLAYBACK_START".equals(action)) {
                // A started playback clears seekTimeout so the next device timestamp moves the
                // time line right away.
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    isOpenStream = true;
                    seekTimeout = 0;
                }
            } else if ("com.welteren.gcd10000.RET_PLAYBACK_PAUSE".equals(action)) {
                String result = intent.getStringExtra("result");
                // The pause toast appears only when a pause was requested locally.
                if (isPause && "ok".equals(result)) {
                    Toast.makeShort(mContext, getString(R.string.pause));
                }
            } else if ("com.welteren.gcd10000.RET_PLAYBACK_SPEED".equals(action) || "com.welteren.gcd10000.RET_PLAYBACK_MANAGE_CHANNEL".equals(action)) {
            } else if ("com.welteren.gcd10000.RET_PLAYBACK_SEEK".equals(action)) {
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    // After a seek, the seek time is compared with the end of the last record of
                    // the day. At or past that end, the max flag is set and the user is told
                    // playback is at the end; a later seek that lands on today's date clears the
                    // flag and becomes the new start time.
                    if (!recordList.isEmpty() && !Utils.isEmpty(m_seekTime)) {
                        int lastIndex = recordList.size() - 1;
                        Date endTime = DateConvertUtils.convertStrByDate(recordList.get(lastIndex).getEnd_time(), "yyyyMMdd HH:mm:ss");
                        Date selectTime = DateConvertUtils.convertStrByDate(m_seekTime, "yyyyMMdd HH:mm:ss");
                        String selectTimeDate = DateConvertUtils.convertDate(selectTime, "yyyyMMdd");
                        String todayDate = DateConvertUtils.convertDate(new Date(), "yyyyMMdd");
                        if (endTime.getTime() <= selectTime.getTime()) {
                            m_isMaxSeekTime = true;
                            Toast.makeShort(mContext, getString(R.string.playback_play_max));
                            progressBar.setVisibility(View.GONE);
                        } else if (m_isMaxSeekTime && selectTimeDate != null && selectTimeDate.equals(todayDate)) {
                            m_isMaxSeekTime = false;
                            startTime = m_seekTime;
                        }
                    }

                    // With no playback stream open the spinner is hidden and nothing else happens;
                    // a paused stream is resumed by sending the pause command with "false".
                    if (!isOpenStream) {
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                    if (isPause) {
                        isPause = false;
                        DevicesManage.getInstance().playbackPause(DID, "false");
                    }
                }
            } else if ("com.welteren.gcd10000.RET_PLAYBACK_CLOSE".equals(action)) {
                // Besides clearing isOpenStream, the close reply drives the exit only when isExsit
                // is true, by dismissing the dialog and starting mCloseStreamHandler.
                if (isOpenStream) {
                    isOpenStream = false;
                }
                if (isExsit) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    mCloseStreamHandler.sendEmptyMessage(0);
                    if (needAutoFinish) {
                        doBackAction();
                    }
                }
            }
        }
    };

    /**
     * Recordings of the selected day, filled by the day-query callbacks and trimmed to records
     * that start on or before that day. It feeds the time lines, the start and end times and the
     * seek-end check.
     */
    private ArrayList<RecordListVO> recordList = new ArrayList<RecordListVO>();

    /**
     * When the main screen has not been set up yet it is started first, so finishing does not
     * leave the user with nothing open. The connect timeout is removed so it cannot fire after
     * finish.
     */
    void doBackAction() {
        if (!MainActivity.g_didInitMain) {
            MyLog.d(TAG, "..............start main activity.....1111");
            MainActivity.g_didInitMain = true;
            Intent intent = new Intent(DeviceInfoActivity.this, MainActivity.class);
            startActivity(intent);
        }

        mHandler.removeMessages(g_connect_timeout_msg);
        finish();
    }

    /**
     * Message code for the connect timeout, sent 8000 ms after onCreate and removed when the first
     * frame arrives, when playback is chosen and on exit.
     */
    private static final int g_connect_timeout_msg = 11110;
    /**
     * Cleared only by the timeout warning, so the close sequence started there does not finish the
     * activity before the user reads the dialog.
     */
    boolean needAutoFinish = true;

    /**
     * Shown when the device type string parses as boolean true; any other value, including null,
     * shows nothing.
     */
    void showAPModeWarning() {
        if (deviceVO.getDtype() != null && Boolean.parseBoolean(deviceVO.getDtype())) {
            dialog = Utils.dialog(mContext, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.ap_mode_warning), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Order matters: auto-finish is switched off before closeVideo starts the close sequence, and
     * the dialog's button is then the only path to doBackAction.
     */
    void showConnectTimeoutWarning() {
        mHandler.removeMessages(g_connect_timeout_msg);

        needAutoFinish = false;
        closeVideo();

        dialog = Utils.dialog(mContext, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.liveview_connect_timeout), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                doBackAction();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.translucentStatusBar(DeviceInfoActivity.this, true);

        mContext = DeviceInfoActivity.this;
        getDM(this);
        setContentView(R.layout.activity_device_info);
        DID = getIntent().getStringExtra("DID");
        deviceVO = FList.getInstance().getDeviceVOById(DID);
        MyLog.d(TAG, ".....DeviceInfoActivity oncreate......" + DID + " deviceVO = " + deviceVO);
        viewType = getIntent().getIntExtra("type", 0);
        channel = getIntent().getStringExtra("channel");
        // A missing or empty channel extra falls back to channel 0.
        if (Utils.isEmpty(channel)) {
            channel = "0";
        }
        downloadVO = (DownLoadVO) getIntent().getSerializableExtra("downloadVO");
        strName = getIntent().getStringExtra("name");
        gid = getIntent().getStringExtra("gid");
        bOpenStream = false;
        isOpenVideo = false;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initTitleView();
        initView();
        setUpView();

        // For a device not marked online, the shared list is asked to refresh its online states.
        if (deviceVO.getIsOnline().intValue() != 1) {
            FList.getInstance().updateOnlineState();
        }

        showAPModeWarning();

        // Connect watchdog of 8000 ms; if no frame has arrived by then, showConnectTimeoutWarning
        // closes the stream and offers to leave.
        mHandler.sendEmptyMessageDelayed(g_connect_timeout_msg, 1000 * 8);
    }

    /**
     * Binds every view and listener, builds the two pager fragments and must run before setUpView,
     * which uses the time lines and views found here.
     */
    protected void initView() {
        LinearLayout llTitle = (LinearLayout) this.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
        // The title bar height is set from LuScreenUtil's navigation height and padded by the
        // status bar height so its content sits below the translucent status bar.
        layoutParams.height = LuScreenUtil.getNavigationHeight(DeviceInfoActivity.this, 0);
        llTitle.setLayoutParams(layoutParams);
        llTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
        // In fullscreen the root is padded left and right by the system window insets; in portrait
        // only the bottom inset is applied. The insets are returned unchanged for the rest of the
        // hierarchy.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int bottomInset = insets.getSystemWindowInsetBottom();
                int topInset = insets.getSystemWindowInsetTop();
                int leftInset = insets.getSystemWindowInsetLeft();
                int rightInset = insets.getSystemWindowInsetRight();

                RelativeLayout rl_root = DeviceInfoActivity.this.findViewById(R.id.rl_root);
                if (isFullScreen) {
                    rl_root.setPadding(leftInset, 0, rightInset, 0);
                } else {
                    rl_root.setPadding(0, 0, 0, bottomInset);
                }
                return insets;
            }
        });
        showLeftOpreate();
        tv_page_title.setText(strName);
        hideRightOperate();
        left_operate.setOnClickListener(this);
        showRightOperate();
        right_operate.setOnClickListener(this);
        modifyRightImage(R.drawable.device_set_title);
        ll_monitor_header = (LinearLayout) this.findViewById(R.id.ll_monitor_header);
        rl_monitor_content = (RelativeLayout) this.findViewById(R.id.rl_monitor_content);
        ll_monitor_footer = (LinearLayout) this.findViewById(R.id.ll_monitor_footer);
        ll_opt_type = (LinearLayout) this.findViewById(R.id.ll_opt_type);

        ll_full_screen_operate = (LinearLayout) findViewById(R.id.ll_full_screen_operate);
        ll_full_live = (LinearLayout) findViewById(R.id.ll_full_live);
        ll_full_quality = (LinearLayout) findViewById(R.id.ll_full_quality);
        ll_full_ptz = (LinearLayout) findViewById(R.id.ll_full_ptz);
        ll_full_operate = (LinearLayout) findViewById(R.id.ll_full_operate);

//图片质量
        tv_full_quality_ld = (TextView) findViewById(R.id.tv_full_quality_ld);
        tv_full_quality_sd = (TextView) findViewById(R.id.tv_full_quality_sd);
        tv_full_quality_hd = (TextView) findViewById(R.id.tv_full_quality_hd);

        ll_ptz_operate = (LinearLayout) findViewById(R.id.ll_ptz_operate);
        rl_ptz = (RelativeLayout) findViewById(R.id.rl_ptz);
        ll_ptz = (LinearLayout) findViewById(R.id.ll_ptz);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);

        iv_ptz_zoom = (ImageView) findViewById(R.id.iv_ptz_zoom);
        iv_ptz_focus = (ImageView) findViewById(R.id.iv_ptz_focus);
        iv_ptz_preset = (ImageView) findViewById(R.id.iv_ptz_preset);

        iv_full_ptz_zoom = (ImageView) findViewById(R.id.iv_full_ptz_zoom);
        iv_full_ptz_focus = (ImageView) findViewById(R.id.iv_full_ptz_focus);
        iv_full_ptz_preset = (ImageView) findViewById(R.id.iv_full_ptz_preset);

        ll_ptz_handle = (LinearLayout) findViewById(R.id.ll_ptz_handle);
        iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
        iv_plus = (ImageView) findViewById(R.id.iv_plus);
        tv_name = (TextView) findViewById(R.id.tv_name);

        ll_quality = (LinearLayout) findViewById(R.id.ll_quality);
        tv_quality_ld = (TextView) findViewById(R.id.tv_quality_ld);
        tv_quality_sd = (TextView) findViewById(R.id.tv_quality_sd);
        tv_quality_hd = (TextView) findViewById(R.id.tv_quality_hd);

        iv_full_photo = (ImageView) findViewById(R.id.iv_full_photo);
        iv_full_talk = (ImageView) findViewById(R.id.iv_full_talk);
        iv_full_audio = (ImageView) findViewById(R.id.iv_full_audio);
        iv_full_setting = (ImageView) findViewById(R.id.iv_full_setting);
        iv_full_ptz = (ImageView) findViewById(R.id.iv_full_ptz);
        iv_full_video = (ImageView) findViewById(R.id.iv_full_video);
        iv_reflash = (ImageView) findViewById(R.id.iv_reflash);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);

        iv_full_setting.setOnClickListener(this);
        iv_alarm = (ImageView) findViewById(R.id.iv_alarm);
        iv_alarm.setVisibility(View.GONE);
        iv_ptz_close = (ImageView) findViewById(R.id.iv_ptz_close);
        iv_ptz_right = (ImageView) findViewById(R.id.iv_ptz_right);
        iv_ptz_up = (ImageView) findViewById(R.id.iv_ptz_up);
        iv_ptz_left = (ImageView) findViewById(R.id.iv_ptz_left);
        iv_ptz_down = (ImageView) findViewById(R.id.iv_ptz_down);
        iv_ptz_right.setOnTouchListener(this);
        iv_ptz_up.setOnTouchListener(this);
        iv_ptz_left.setOnTouchListener(this);
        iv_ptz_down.setOnTouchListener(this);

        // btnView registers the activity as click listener on each view given, so these quality,
        // PTZ and preset controls all land in onClick.
        btnView(tv_full_quality_ld, tv_full_quality_sd, tv_full_quality_hd, iv_ptz_close, tv_quality_ld, tv_quality_sd, tv_quality_hd, iv_ptz_zoom, iv_ptz_focus, iv_ptz_preset, iv_full_ptz_zoom, iv_full_ptz_focus, iv_full_ptz_preset, iv_reduce, iv_plus);

        tv_client_count = (TextView) findViewById(R.id.tv_client_count);
        // The viewer count label is shown only for device types other than "IPC".
        if (deviceVO != null && !"IPC".equals(deviceVO.getDevType())) {
            tv_client_count.setVisibility(View.VISIBLE);
        }

        iv_restore_screen = (ImageView) findViewById(R.id.iv_restore_screen);
        m_monitor = (Monitor) findViewById(R.id.monitor_view);
        iv_head_image = (HeaderView) findViewById(R.id.iv_head_image);
        progressBar = (ProgressBar) findViewById(R.id.prg_monitor);
        vp_frag_container = findViewById(R.id.vp_frag_container);
        text_net_speed = findViewById(R.id.text_net_speed);

        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        iv_full_screen.setOnClickListener(this);
        iv_restore_screen.setOnClickListener(this);
        iv_full_photo.setOnClickListener(this);
        iv_full_video.setOnClickListener(this);
        iv_full_audio.setOnClickListener(this);
        iv_reflash.setOnClickListener(this);
        iv_full_quality = (ImageView) findViewById(R.id.iv_full_quality);

        ll_ptz_preset_operate = (LinearLayout) findViewById(R.id.ll_ptz_preset_operate);
        et_preset_position = (EditText) findViewById(R.id.et_preset_position);
        // Typing is disabled, so the value can only come from the digit keys, which cap it at 256;
        // the hint gains the range text.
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
        iv_full_quality.setOnClickListener(this);

        // Receives touch events that onTouch forwards for the monitor view.
        gestureDetector = new GestureDetector(this, onGestureListener);

        ll_live = findViewById(R.id.ll_live);
        ll_playback = findViewById(R.id.ll_playback);
        tv_live = findViewById(R.id.tv_live);
        tv_playback = findViewById(R.id.tv_playback);
        tv_live.setSelected(true);
        tv_playback.setSelected(false);
        ll_live.setOnClickListener(this);
        ll_playback.setOnClickListener(this);
        // Alarm output uses its own listener, which replaces the activity as this view's click
        // listener. When off, a single click does nothing and a second click within 1000 ms turns
        // it on; when on, a single click turns it off.
        iv_alarm.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                boolean isAlarm = iv_alarm.isSelected();
                if (!isAlarm) return;
                iv_alarm.setSelected(!isAlarm);
                DevicesManage.getInstance().cmd902(DID, "PUT /System/1/RemoteAlarmoutControl/off", "");
            }

            @Override
            public void onDoubleClick(View v) {
                boolean isAlarm = iv_alarm.isSelected();
                if (isAlarm) return;
                iv_alarm.setSelected(!isAlarm);
                DevicesManage.getInstance().cmd902(DID, "PUT /System/1/RemoteAlarmoutControl/on", "");
            }
        });

        // playback
        initPlaybackView();
        // Both fragments get the same DID and channel arguments.
        Bundle bundle = new Bundle();
        bundle.putString("DID", DID);
        bundle.putString("channel", channel);
        String devtype = deviceVO.getDevType();
        operateFragment = new DeviceOperateFragment();
        operateFragment.setArguments(bundle);
        playbackFragment = new DevicePlaybackFragment();
        playbackFragment.setArguments(bundle);
        fragments.add(operateFragment);
        fragments.add(playbackFragment);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        vp_frag_container.setAdapter(myPagerAdapter);

        // The fullscreen talk and PTZ buttons use the live fragment's listeners, so both layouts
        // share one implementation.
        iv_full_talk.setOnTouchListener(operateFragment);
        iv_full_ptz.setOnClickListener(operateFragment);
        vp_frag_container.addOnPageChangeListener(this);
    }

    /**
     * Registers this activity as the click listener of each view passed in.
     */
    private void btnView(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Gestures on the video: a confirmed single tap toggles the fullscreen overlay bars, and a
     * fling in live mode is passed to PTZTools to move the camera, along with the two direction
     * flags that onDown resets.
     */
    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        private boolean isDistanX = false;
        private boolean isDistanY = false;

        @Override
        public boolean onDown(MotionEvent e) {
            isDistanX = false;
            isDistanY = false;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isFullScreen) {
                if (ll_full_screen_operate.getVisibility() == View.GONE) {
                    ll_full_screen_operate.setVisibility(View.VISIBLE);
                    ll_full_live.setVisibility(View.VISIBLE);
                    iv_restore_screen.setVisibility(View.VISIBLE);
                    ll_full_operate.setVisibility(View.VISIBLE);
                } else {
                    ll_full_screen_operate.setVisibility(View.GONE);
                    ll_full_live.setVisibility(View.GONE);
                    iv_restore_screen.setVisibility(View.GONE);
                    ll_full_operate.setVisibility(View.GONE);
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (viewType == 1) {
                return true;
            }
            PTZTools.ptzMonitorControl(m_monitor, isDistanX, isDistanY, velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return true;
        }
    };

    /**
     * Records the connect start time for the 10-second watchdog; when the activity starts in
     * landscape it switches to fullscreen and queues message 0 to resize the monitor.
     */
    protected void setUpView() {
        connect_timelong = System.currentTimeMillis();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();
            mHandler.sendEmptyMessage(0);
        }

        // Runs on the timer's own thread every 1000 ms after a 1000 ms delay. It counts
        // seekTimeout down to zero and hands the speed and watchdog data to mSpeedHandler, because
        // views cannot be touched from this thread.
        timeSpeed = new Timer("speek_view_time");
        timeSpeed.schedule(new TimerTask() {
            @Override
            public void run() {
                if (seekTimeout > 0) {
                    seekTimeout--;
                }
                showNetSpeed();
                connectInfo();
            }
        }, 1000, 1000);

        // initDeviceInfo registers the receiver and may open the stream before the playback date
        // fields are set by setUpPlaybackView.
        initDeviceInfo();
        setUpPlaybackView();
        showLivePlayback(viewType);
        viewHeight = (int) mContext.getResources().getDimension(R.dimen.device_img_h);
        // Integer division comes first, so a height of 410 gives 410 / 16 = 25 and then 25 * 9 =
        // 225.
        viewWidth = viewHeight / 16 * 9;
        if (m_monitor != null && deviceVO != null && deviceVO.getDevType() != null) {
            if ("PANEL".equals(deviceVO.getDevType())) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                m_monitor.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Loads the cached thumbnail named DID_channel.jpg from the screenshot folder, with a bundled
     * image as fallback, then registers the receiver and sets up the monitor. Video starts at once
     * only for a device already marked online; otherwise it waits for the state and login replies.
     */
    void initDeviceInfo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        tempBitmap = BitmapFactory.decodeFile(ConstantsCore.SCREENSHOT_DIR + DID + "_" + channel + ".jpg", options);
        if (tempBitmap == null) {
            tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_nodevice);
        }
        regFilter();
        m_monitor.isPTZCap = true;
        m_monitor.setDID(DID);
        // channel must be numeric here, since parseInt throws on anything else.
        m_monitor.setMchannel(Integer.parseInt(channel));
        if (deviceVO.getIsOnline().intValue() == 1) {
            willStartVideo();
        }
    }

    /**
     * Registers the activity on the fixed channel value 10000 for info callbacks and the monitor
     * on the real channel for frames, then asks for device info, whose reply leads to the
     * capability query. Live mode opens the stream on a new thread; playback mode moves the pager
     * to page 1.
     */
    private void willStartVideo() {
        DevicesManage.getInstance().regAVListener(DID, 10000, this);
        DevicesManage.getInstance().regAVListener(DID, Integer.parseInt(channel), m_monitor);
        DevicesManage.getInstance().getDeviceInfo(DID);
        if (viewType == 0) {
            MyLog.d(TAG, "...........first start video...");
            new Thread(startVideo).start();
        } else {
            viewType = 1;
            vp_frag_container.setCurrentItem(1);
        }
    }

    /**
     * Runs on the main thread. Message 0 resizes the monitor for the current orientation, 100
     * shows a speed string, the two layout codes switch time-line rows, and the timeout code shows
     * the timeout warning.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    vSetWindow(DeviceInfoActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                    break;
                case 100:
                    text_net_speed.setText(msg.obj.toString());
                    break;
                case SHOW_LIVE_HANDLER:
                    rl_timelist_operation.setVisibility(View.GONE);
                    tv_fullscreen_time.setVisibility(View.GONE);
                    rl_timelist_operation_full.setVisibility(View.GONE);
                    vp_frag_container.setVisibility(View.VISIBLE);
                    break;
                case SHOW_PLAYBACK_HANDLER:
                    rl_timelist_operation.setVisibility(View.VISIBLE);
                    rl_timelist_operation_full.setVisibility(View.GONE);
                    tv_fullscreen_time.setVisibility(View.GONE);
                    vp_frag_container.setVisibility(View.VISIBLE);
                    break;
                case g_connect_timeout_msg:
                    showConnectTimeoutWarning();
                    break;
            }
            return false;
        }
    });
    /**
     * Remembers whether the last preset request was a set (0) or a goto (1), so the reply can show
     * the matching text.
     */
    private int presetSet = 0;//0：位设置，1：位调用

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Called by the pager after a page change. Both directions show the loading dialog and hide
     * the PTZ and quality panels. Going to live closes playback and reopens the live stream; going
     * to playback closes live, clears both record lists, resets the date to the download item's
     * day or today at midnight, and asks for that day's recordings.
     */
    @Override
    public void onPageSelected(int i) {
        viewType = i;
        progressShow = true;
        pd = Utils.loading(mContext, getString(R.string.data_loading));
        progressBar.setVisibility(View.VISIBLE);
        tv_play_info.setVisibility(View.GONE);
        vp_frag_container.setVisibility(View.VISIBLE);

        viewLivePlayback();
        if (i == 0) {
            tv_live.setSelected(true);
            tv_playback.setSelected(false);
            DevicesManage.getInstance().playbackClose(DID, Integer.parseInt(channel));
            MyLog.d(TAG, "...........change page start video...");
            new Thread(startVideo).start();
        } else {
            tv_live.setSelected(false);
            tv_playback.setSelected(true);
            DevicesManage.getInstance().closeVideoStream(DID, channel);

            recordDays.clear();
            recordList.clear();

            Calendar calendar = Calendar.getInstance();
            if (downloadVO != null && downloadVO.getStartTime() != null) {
                Date selectTime = DateConvertUtils.convertStrByDate(downloadVO.getStartTime(), "yyyyMMdd");
                calendar.setTime(selectTime);
            } else {
                calendar.setTime(new Date());
            }
            iPlaybackYear = calendar.get(Calendar.YEAR);
            iPlaybackMonth = calendar.get(Calendar.MONTH) + 1;
            iPlaybackDay = calendar.get(Calendar.DAY_OF_MONTH);
            iPlaybackHour = 0;
            iPlaybackMinute = 0;
            iPlaybackSecond = 0;

            openPlaybackByDay();
        }
        showLivePlayback(viewType);
    }

    /**
     * Posted for each live frame. On the first one it hides the spinner, refresh button and
     * placeholders, cancels the connect timeout and reapplies the PANEL size.
     */
    final Runnable mUpdateUI = new Runnable() {
        @Override
        public void run() {
            int progressVisibility = progressBar.getVisibility();
            int reflashVisibility = iv_reflash.getVisibility();
            if (progressVisibility == View.VISIBLE || reflashVisibility == View.VISIBLE) {
                tv_play_info.setVisibility(View.GONE);
                iv_head_image.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                iv_reflash.setVisibility(View.GONE);
            }

            mHandler.removeMessages(g_connect_timeout_msg);

            if (m_monitor != null && deviceVO != null && deviceVO.getDevType() != null) {
                if ("PANEL".equals(deviceVO.getDevType())) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    m_monitor.setLayoutParams(layoutParams);
                }
            }
        }
    };

    /**
     * Run on a new thread each time. The stream is opened with the current quality code, so a
     * quality picked before opening is what the device sends.
     */
    public final Runnable startVideo = new Runnable() {
        @Override
        public void run() {
            MyLog.i(TAG, "did " + DID + " channel " + channel + " startVideo runable.. with quality " + quality);
            m_monitor.setMchannel(Integer.parseInt(channel));
            DevicesManage.getInstance().openVideoStream(DID, channel, String.valueOf(quality), null);
        }
    };
    boolean isFirst = false;
    /**
     * isOpenStream is true while a playback stream is open, from an ok start reply to the close
     * reply.
     */
    boolean isOpenStream = false;
    boolean isAudioStream = false;
    /**
     * Number of timer ticks, about one second each, during which device timestamps are ignored so
     * a seek is not overwritten by frames from the old position. Set to 3 by the seek gestures and
     * cleared by an ok playback start.
     */
    int seekTimeout = 3;

    /**
     * Fills a missing start or end with the selected day's first and last second in the yyyyMMdd
     * HH:mm:ss pattern, then starts playback on defaultChannel with the device's channel count.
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
            DevicesManage.getInstance().playbackStart(DID, defaultChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", startTime, endTime, "main");
        }
    };

    /**
     * True while recording; quality changes are refused and closeVideo stops recording when it is
     * set.
     */
    public boolean isOpenVideo = false;
    /**
     * True while the local MP4 writer has an open file, between its first key frame and
     * closeVideoMp4.
     */
    public boolean isStartVideo = false;

    /**
     * Frames are dropped until the first key frame. On that frame the screenshot folder is
     * created, a file named DID_milliseconds.mp4 is opened with the frame size, and it is recorded
     * in the database; every frame after that, key or not, is packed into the file.
     */
    private void startVideoMp4(byte[] videoBuffer, int videoLen, int isKeyFrame, int width, int height) {
        int nKeyFrame = 0;

        if (isKeyFrame == 1) {
            nKeyFrame = 1;
        }

        // recording only starts on a key frame
        if (!isStartVideo && isKeyFrame != 1) {
            return;
        }

        if (!isStartVideo) {
            PublicFunction.createPath(ConstantsCore.SCREENSHOT_DIR);
            outFilepath = ConstantsCore.SCREENSHOT_DIR + DID + "_" + System.currentTimeMillis() + ".mp4";

            AppCameraShooting.mp4init(outFilepath, 1, width, height, 90000, 10);
            DBManager.addFileInfo(mContext, new FileVO(DID, outFilepath, deviceVO.getDevType()));
        }
        isStartVideo = true;

        AppCameraShooting.mp4packVideo(videoBuffer, videoLen, nKeyFrame);
    }

    /**
     * Closes the MP4 file only when one is open, so repeated calls are harmless.
     */
    protected void closeVideoMp4() {
        if (isStartVideo) {
            AppCameraShooting.mp4close();
            isStartVideo = false;
        }
    }

    /**
     * Centers the view horizontally with a 10-pixel bottom margin, placed above the fullscreen
     * control bar in fullscreen and at the parent's bottom otherwise.
     */
    private void fullLayoutParams(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = 10;
        if (isFullScreen) {
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_full_screen_operate);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * The PTZ panel spans half the screen width in fullscreen and the full width in portrait,
     * always at the bottom.
     */
    private void fullPtzLayoutParams(View view) {
        int layoutWidth = isFullScreen ? screenWidth / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = 10;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Shows the voice indicator and starts its frame animation, keeping the animation so stopVoice
     * can stop it.
     */
    public void startVoice() {
        ll_voice.setVisibility(View.VISIBLE);
        fullLayoutParams(ll_voice);
        iv_voice.setImageResource(R.anim.voice_state);
        animationVoice = (AnimationDrawable) iv_voice.getDrawable();
        animationVoice.start();
    }

    /**
     * Hides the indicator and stops and drops the animation if one is running.
     */
    public void stopVoice() {
        ll_voice.setVisibility(View.GONE);
        if (animationVoice != null) {
            animationVoice.stop();
            animationVoice = null;
        }
    }

    /**
     * Central click dispatch by view id; Utils.isFastDoubleClick drops a click that it judges too
     * soon after the last one before anything else runs.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_live) {
            viewType = 0;
            vp_frag_container.setCurrentItem(0);
        } else if (id == R.id.ll_playback) {
            viewType = 1;
            mHandler.removeMessages(g_connect_timeout_msg);
            vp_frag_container.setCurrentItem(viewType);
        } else if (id == R.id.right_operate || id == R.id.iv_full_setting) {
            operateSetting();
        } else if (id == R.id.tv_full_quality_hd || id == R.id.tv_quality_hd) {
            // Quality cannot change while recording. Otherwise the local value and the device are
            // updated together and both quality rows are relabeled.
            if (isOpenVideo) {
                Toast.makeShort(mContext, getString(R.string.videoing_no_quality));
                return;
            } else {
                quality = QUALITY_HD;
                setDeviceImageQuality(QUALITY_HD);

            }
            updateQualityMode();
        } else if (id == R.id.tv_full_quality_sd || id == R.id.tv_quality_sd) {
            if (isOpenVideo) {
                Toast.makeShort(mContext, getString(R.string.videoing_no_quality));
                return;
            } else {
                quality = QUALITY_SD;
                setDeviceImageQuality(QUALITY_SD);
            }
            updateQualityMode();
        } else if (id == R.id.tv_full_quality_ld || id == R.id.tv_quality_ld) {
            if (isOpenVideo) {
                Toast.makeShort(mContext, getString(R.string.videoing_no_quality));
                return;
            }
            quality = QUALITY_LD;
            setDeviceImageQuality(QUALITY_LD);
            updateQualityMode();
        } else if (id == R.id.iv_full_screen) {    //切换成横屏
            // Only requests the orientation; the layout change happens in onConfigurationChanged.
            DeviceInfoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.iv_restore_screen) {    //切换成竖屏
            DeviceInfoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.iv_full_quality) {
            // The quality panel, snapshot, recording and audio all need a stream that has
            // delivered data.
            if (!bOpenStream) {
                Toast.makeShort(mContext, R.string.no_video);
                return;
            }
            cutQuality(!iv_full_quality.isSelected());
        } else if (id == R.id.iv_full_photo) {
            if (!bOpenStream) {
                Toast.makeShort(mContext, R.string.no_video);
                return;
            }
            cutPhoto();
        } else if (id == R.id.iv_full_video) {
            if (!bOpenStream) {
                Toast.makeShort(mContext, R.string.no_video);
                return;
            }
            if (!isOpenVideo) {
                // A new recording is ignored within 5000 ms of the previous start, while stopping
                // is never delayed.
                if (System.currentTimeMillis() - timeLastOperate < 5000) {
                    return;
                }
                timeLastOperate = System.currentTimeMillis();
                startVideoImage(viewType == 0);
            } else {
                stopVideoImage(viewType == 0);
            }
        } else if (id == R.id.iv_full_audio) {
            if (!bOpenStream) {
                Toast.makeShort(mContext, R.string.no_video);
                return;
            }
            audioOperate();
        } else if (id == R.id.iv_reflash) {
            if (!Utils.isConnected(mContext)) {
                Toast.makeShort(mContext, getString(R.string.server_data_exception));
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            iv_reflash.setVisibility(View.GONE);
            connect_timelong = System.currentTimeMillis();
            DevicesManage.getInstance().checkStatus(DID);
        } else if (id == R.id.left_operate) {
            progressShow = true;
            pd = Utils.loading(mContext, getString(R.string.closing));
            closeStreamOpt();
        } else if (id == R.id.iv_alarm) {
            boolean isAlarm = iv_alarm.isSelected();
            String operate = "";
            if (isAlarm) {
                iv_alarm.setSelected(!isAlarm);
                operate = "off";
            } else {
                iv_alarm.setSelected(!isAlarm);
                operate = "on";
            }
            String url = "PUT /System/1/RemoteAlarmoutControl/".concat(operate);
            DevicesManage.getInstance().cmd902(DID, url, "");
        } else if (id == R.id.iv_ptz_close) {
            cutPTZ(false);
        } else if (id == R.id.iv_ptz_focus || id == R.id.iv_full_ptz_focus) {
            // ptzOperateItem selects the PTZ sub-mode: 0 focus, 1 zoom, 2 preset.
            ptzOperateItem = 0;
            ptzZoomFocus(getString(R.string.focus), ptzOperateItem);
        } else if (id == R.id.iv_ptz_zoom || id == R.id.iv_full_ptz_zoom) {
            ptzOperateItem = 1;
            ptzZoomFocus(getString(R.string.zoom), ptzOperateItem);
        } else if (id == R.id.iv_ptz_preset || id == R.id.iv_full_ptz_preset) {
            ptzOperateItem = 2;
            ptzZoomFocus(getString(R.string.ptz_preset), ptzOperateItem);
        } else if (id == R.id.iv_reduce) { // Focus Far or ZoomIn
            boolean isSelected = iv_reduce.isSelected();
            String param1 = "1";
            if (isSelected) {
                param1 = "0";
            }
            iv_reduce.setSelected(!isSelected);
            if (iv_plus.isSelected()) { // ZoomOut is select
                ptzPlus("0");
                iv_plus.setSelected(false);
            }
            ptzReduce(param1);
        } else if (id == R.id.iv_plus) {  //Focus Near or ZoomOut
            boolean isSelected = iv_plus.isSelected();
            String param1 = "1";
            if (isSelected) {
                param1 = "0";
            }
            iv_plus.setSelected(!isSelected);
            if (iv_reduce.isSelected()) { // ZoomIn is select
                ptzReduce("0");
                iv_reduce.setSelected(false);
            }
            ptzPlus(param1);
        } else if (id == R.id.btn_ptz_preset_set) {
            presetSet = 0;
            String presetValue = et_preset_position.getText().toString();
            if (presetValue == null || presetValue.length() <= 0) {
                Toast.makeShort(mContext, mContext.getString(R.string.live_ptz_preset_input));
                return;
            }
            DevicesManage.getInstance().ptzPreset(DID, channel, "set", presetValue);
        } else if (id == R.id.btn_ptz_preset_call) {
            presetSet = 1;
            String presetValue = et_preset_position.getText().toString();
            if (presetValue == null || presetValue.length() <= 0) {
                Toast.makeShort(mContext, mContext.getString(R.string.live_ptz_preset_input));
                return;
            }
            DevicesManage.getInstance().ptzPreset(DID, channel, "goto", presetValue);
        } else if (id == R.id.btn_ptz_preset_1 || id == R.id.btn_ptz_preset_2 || id == R.id.btn_ptz_preset_3 || id == R.id.btn_ptz_preset_4 || id == R.id.btn_ptz_preset_5 || id == R.id.btn_ptz_preset_6 || id == R.id.btn_ptz_preset_7 || id == R.id.btn_ptz_preset_8 || id == R.id.btn_ptz_preset_9 || id == R.id.btn_ptz_preset_0) {
            Button btn = (Button) v;
            int presetIndex = Integer.parseInt(btn.getText().toString());
            String origValue = et_preset_position.getText().toString();

            String newValue = origValue + presetIndex;
            if (newValue != null && newValue.length() > 0) {
                if (Integer.parseInt(newValue) > 256) {
                    Toast.makeShort(mContext, mContext.getString(R.string.live_ptz_preset_upper));
                    return;
                }
            }
            et_preset_position.setText(newValue);
        } else if (id == R.id.btn_ptz_preset_delete) {
            String origValue = et_preset_position.getText().toString();
            String newValue = "";
            if (origValue != null && origValue.length() > 0) {
                newValue = origValue.substring(0, origValue.length() - 1);
            }
            et_preset_position.setText(newValue);
        }
    }

    /**
     * Sends a raw request through cmd902: a request line with the one-based channel, a blank line
     * and a form body. Channel "0" gives the path /PTZ/1/. Focus mode sends FocusFar and zoom mode
     * ZoomIn, each with its own fixed Param2; preset mode sends nothing.
     */
    private void ptzReduce(String param1) {
        String pathChannel = (Integer.parseInt(channel) + 1) + "";
        if (ptzOperateItem == 0) {
            String url = "PUT /PTZ/" + pathChannel + "/FocusFar HTTP/1.1 \r\n";
            url = url + "\r\n" + "Param1=" + param1 + "&Param2=10";
            DevicesManage.getInstance().cmd902(DID, url, "");
        } else if (ptzOperateItem == 1) {
            String url = "PUT /PTZ/" + pathChannel + "/ZoomIn HTTP/1.1 \r\n";
            url = url + "\r\n" + "Param1=" + param1 + "&Param2=3";
            DevicesManage.getInstance().cmd902(DID, url, "");
        }
    }

    /**
     * Counterpart of ptzReduce for FocusNear and ZoomOut, built the same way.
     */
    private void ptzPlus(String param1) {
        String pathChannel = (Integer.parseInt(channel) + 1) + "";
        if (ptzOperateItem == 0) {
            String url = "PUT /PTZ/" + pathChannel + "/FocusNear HTTP/1.1 \r\n";
            url = url + "\r\n" + "Param1=" + param1 + "&Param2=10";
            DevicesManage.getInstance().cmd902(DID, url, "");
        } else if (ptzOperateItem == 1) {
            String url = "PUT /PTZ/" + pathChannel + "/ZoomOut HTTP/1.1 \r\n";
            url = url + "\r\n" + "Param1=" + param1 + "&Param2=3";
            DevicesManage.getInstance().cmd902(DID, url, "");
        }
    }

    /**
     * Opens the settings screen with the whole device object as well as its DID and name.
     */
    public void operateSetting() {
        Intent intent = new Intent(mContext, DeviceSetActivity.class);
        intent.putExtra("DID", deviceVO.getDid());
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("deviceVO", deviceVO);
        startActivity(intent);
    }

    /**
     * Hides the PTZ, preset, quality and fullscreen operation panels, used when the pager changes
     * page.
     */
    public void viewLivePlayback() {
        ll_ptz_operate.setVisibility(View.GONE);
        rl_ptz.setVisibility(View.GONE);
        ll_ptz_preset_operate.setVisibility(View.GONE);
        ll_ptz.setVisibility(View.GONE);
        ll_quality.setVisibility(View.GONE);
        ll_full_operate.setVisibility(View.GONE);
    }

    /**
     * Quality and PTZ panels exclude each other: selecting quality unselects PTZ in the fullscreen
     * bar and in the live fragment, and the quality rows are shown or hidden together.
     */
    public void cutQuality(boolean bQuality) {
        iv_full_quality.setSelected(bQuality);

        iv_full_ptz.setSelected(false);
        if (operateFragment != null) {
            operateFragment.iv_quality.setSelected(bQuality);
            operateFragment.tv_quality.setSelected(bQuality);
            operateFragment.iv_ptz.setSelected(false);
            operateFragment.tv_ptz.setSelected(false);
        }

        if (bQuality) {
            ll_quality.setVisibility(View.VISIBLE);
            ll_full_quality.setVisibility(View.VISIBLE);
        } else {
            ll_quality.setVisibility(View.GONE);
            ll_full_quality.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles one of the three PTZ sub-modes and clears the other two in both layouts. A selected
     * focus or zoom shows the minus/plus handle; a selected preset slides up the preset keypad and
     * hides the pager; deselecting returns to the direction pad, shown only in portrait. The
     * parameter hides the field of the same name, which onClick sets to the same value first.
     */
    private void ptzZoomFocus(String optionName, int ptzOperateItem) {
        boolean isSelect = true;
        boolean isSelectFocus = false, isSelectZoom = false, isSelectPreset = false;
        if (ptzOperateItem == 0) {
            isSelectFocus = !iv_ptz_focus.isSelected();
        } else if (ptzOperateItem == 1) {
            isSelectZoom = !iv_ptz_zoom.isSelected();
        } else if (ptzOperateItem == 2) {
            isSelectPreset = !iv_ptz_preset.isSelected();
        }
        if (ptzOperateItem == 0) {
            isSelect = isSelectFocus;
        } else if (ptzOperateItem == 1) {
            isSelect = isSelectZoom;
        } else if (ptzOperateItem == 2) {
            isSelect = isSelectPreset;
        } else {
            isSelect = false;
        }

        tv_name.setText(optionName);
        iv_ptz_focus.setSelected(isSelectFocus);
        iv_full_ptz_focus.setSelected(isSelectFocus);
        iv_ptz_zoom.setSelected(isSelectZoom);
        iv_full_ptz_zoom.setSelected(isSelectZoom);
        iv_ptz_preset.setSelected(isSelectPreset);
        iv_full_ptz_preset.setSelected(isSelectPreset);

        if (ptzOperateItem != 2 && isSelect) {
            if (ll_ptz_operate.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scroll_down);
                ll_ptz_operate.setAnimation(animation);
                ll_ptz_operate.startAnimation(animation);
            }
            ll_ptz_operate.setVisibility(View.GONE);
            rl_ptz.setVisibility(View.GONE);
            ll_ptz_preset_operate.setVisibility(View.GONE);
            ll_ptz_handle.setVisibility(View.VISIBLE);
            vp_frag_container.setVisibility(View.VISIBLE);
        } else if (ptzOperateItem == 2 && isSelect) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scroll_up);
            ll_ptz_operate.setAnimation(animation);
            ll_ptz_operate.startAnimation(animation);
            ll_ptz_operate.setVisibility(View.VISIBLE);
            rl_ptz.setVisibility(View.GONE);
            ll_ptz_handle.setVisibility(View.GONE);
            ll_ptz_preset_operate.setVisibility(View.VISIBLE);
            vp_frag_container.setVisibility(View.GONE);
        } else {
            if (!isFullScreen) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scroll_up);
                ll_ptz_operate.setAnimation(animation);
                ll_ptz_operate.startAnimation(animation);
            }
            int visible = View.GONE;
            if (!isFullScreen) {
                visible = View.VISIBLE;
            }
            ll_ptz_operate.setVisibility(visible);
            rl_ptz.setVisibility(visible);
            ll_ptz_handle.setVisibility(View.GONE);
            ll_ptz_preset_operate.setVisibility(View.GONE);
            vp_frag_container.setVisibility(View.GONE);
        }
        fullLayoutParams(ll_ptz_handle);
    }

    /**
     * Opens or closes the PTZ area and unselects quality everywhere. Opening clears all sub-mode
     * selections and shows the direction pad in portrait only; closing hides every PTZ panel and
     * brings back the pager.
     */
    public void cutPTZ(boolean bPtz) {
        iv_full_ptz.setSelected(bPtz);

        iv_full_quality.setSelected(false);
        if (operateFragment != null) {
            operateFragment.iv_ptz.setSelected(bPtz);
            operateFragment.tv_ptz.setSelected(bPtz);
            operateFragment.iv_quality.setSelected(false);
            operateFragment.tv_quality.setSelected(false);
        }

        iv_ptz_focus.setSelected(false);
        iv_full_ptz_focus.setSelected(false);
        iv_ptz_zoom.setSelected(false);
        iv_full_ptz_zoom.setSelected(false);
        iv_ptz_preset.setSelected(false);
        iv_full_ptz_preset.setSelected(false);

        if (bPtz) {
            int visibility = View.GONE;
            if (!isFullScreen) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scroll_up);
                ll_ptz_operate.setAnimation(animation);
                ll_ptz_operate.startAnimation(animation);
                visibility = View.VISIBLE;
            }
            ll_ptz_operate.setVisibility(visibility);
            rl_ptz.setVisibility(visibility);
            ll_ptz.setVisibility(View.VISIBLE);
            ll_full_ptz.setVisibility(View.VISIBLE);
            fullPtzLayoutParams(ll_ptz_operate);
            vp_frag_container.setVisibility(View.GONE);
        } else {
            if (ll_ptz_operate.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scroll_down);
                ll_ptz_operate.setAnimation(animation);
                ll_ptz_operate.startAnimation(animation);
            }
            ll_ptz.setVisibility(View.GONE);
            ll_full_ptz.setVisibility(View.GONE);
            ll_ptz_operate.setVisibility(View.GONE);
            rl_ptz.setVisibility(View.GONE);
            ll_ptz_preset_operate.setVisibility(View.GONE);
            ll_ptz_handle.setVisibility(View.GONE);
            vp_frag_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Monitor touches go to the gesture detector, whose result is returned. The four arrow views
     * send start and stop PTZ commands. Every other touch, including the talk button handled
     * elsewhere, is reported as consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.monitor_view) {
            return gestureDetector.onTouchEvent(event);
        } else if (id == R.id.iv_ptz_up) {
            ptzControl(v, "up", event);
        } else if (id == R.id.iv_ptz_down) {
            ptzControl(v, "down", event);
        } else if (id == R.id.iv_ptz_left) {
            ptzControl(v, "left", event);
        } else if (id == R.id.iv_ptz_right) {
            ptzControl(v, "right", event);
        }
        return true;

    }


    /**
     * Pressing an arrow starts the move and lifting or cancelling stops it, with the same fixed
     * arguments each time, so a move lasts as long as the finger stays down.
     */
    private void ptzControl(View v, String direct, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setSelected(true);
                DevicesManage.getInstance().ptzControl(DID, channel, direct, "3", "200", "start");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setSelected(false);
                DevicesManage.getInstance().ptzControl(DID, channel, direct, "3", "200", "stop");
                break;
        }
    }

    /**
     * Toggles audio locally and on the device: opening starts the audio stream and decoder,
     * closing stops both. The speakerphone is set to the opposite of the new state, and the same
     * icon goes to the fullscreen button and the live fragment.
     */
    public void audioOperate() {
        Drawable drawable = null;
        if (!isOpenAudio) {
            isOpenAudio = true;
            drawable = getResources().getDrawable(R.drawable.bg_image_audio);
            DevicesManage.getInstance().openAudioStream(DID, channel);
            DevicesManage.getInstance().openAudioDecode(DID);
        } else {
            isOpenAudio = false;
            drawable = getResources().getDrawable(R.drawable.bg_image_audio_close);
            DevicesManage.getInstance().closeAudioStream(DID, channel);
            DevicesManage.getInstance().closeAudioDecode(DID);
        }
        audioManager.setSpeakerphoneOn(!isOpenAudio);
        iv_full_audio.setImageDrawable(drawable);

        if (operateFragment != null) {
            operateFragment.iv_audio.setImageDrawable(drawable);
        }
    }

    /**
     * Switches to landscape layout: hides the title and portrait panels, sets the window
     * fullscreen flags on a black root, and shows the fullscreen bar for live or the time line for
     * playback. The monitor is not resized here, so callers queue message 0 afterwards.
     */
    private void fullScreen() {    //全屏
        hideTitle();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        isFullScreen = true;
        ll_monitor_header.setVisibility(View.GONE);
        ll_monitor_footer.setVisibility(View.GONE);
        ll_quality.setVisibility(View.GONE);

        vp_frag_container.setVisibility(View.GONE);
        ll_opt_type.setVisibility(View.GONE);
        iv_restore_screen.setVisibility(View.VISIBLE);
        ll_full_screen_operate.setVisibility(View.VISIBLE);
        iv_full_screen.setVisibility(View.GONE);

        ll_ptz_operate.setVisibility(View.GONE);
        rl_timelist_operation.setVisibility(View.GONE);

        ll_full_operate.setVisibility(viewType == 0 ? View.VISIBLE : View.GONE);
        ll_full_live.setVisibility(viewType == 0 ? View.VISIBLE : View.GONE);
        tv_fullscreen_time.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        rl_timelist_operation_full.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);

        rl_monitor_content.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;


    }

    /**
     * Reverses fullScreen: title, window flags, white background, pager and tab row come back, and
     * the monitor area returns to the fixed device_img_h height. The time line row is shown only
     * in playback.
     */
    private void restoreScreen() {    //还原
        showTitle();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        isFullScreen = false;
        ll_monitor_header.setVisibility(View.GONE);
        ll_monitor_footer.setVisibility(View.VISIBLE);
        vp_frag_container.setVisibility(View.VISIBLE);
        ll_opt_type.setVisibility(View.VISIBLE);
        iv_full_screen.setVisibility(View.VISIBLE);
        ll_full_operate.setVisibility(View.GONE);

        ll_full_screen_operate.setVisibility(View.GONE);
        iv_restore_screen.setVisibility(View.GONE);
        ll_full_live.setVisibility(View.GONE);

        rl_timelist_operation.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        rl_timelist_operation_full.setVisibility(View.GONE);

        tv_fullscreen_time.setVisibility(View.GONE);


        rl_monitor_content.getLayoutParams().height = (int) getResources().getDimension(R.dimen.device_img_h);

    }

    /**
     * Highlights the active quality in both rows and sets the matching icon. A code that is none
     * of the three leaves all labels white with the LD icon.
     */
    public void updateQualityMode() {
        int colorLd = R.color.text_color_white;
        int colorSd = R.color.text_color_white;
        int colorHd = R.color.text_color_white;
        int qualityIcon = R.drawable.bg_live_quality_ld;
        if (QUALITY_HD == quality) {
            colorHd = R.color.radar_blue;
            qualityIcon = R.drawable.bg_live_quality_hd;
        } else if (QUALITY_SD == quality) {
            colorSd = R.color.radar_blue;
            qualityIcon = R.drawable.bg_live_quality_sd;
        } else if (QUALITY_LD == quality) {
            colorLd = R.color.radar_blue;
            qualityIcon = R.drawable.bg_live_quality_ld;
        }
        tv_full_quality_hd.setTextColor(mContext.getResources().getColor(colorHd));
        tv_full_quality_sd.setTextColor(mContext.getResources().getColor(colorSd));
        tv_full_quality_ld.setTextColor(mContext.getResources().getColor(colorLd));
        tv_quality_hd.setTextColor(mContext.getResources().getColor(colorHd));
        tv_quality_sd.setTextColor(mContext.getResources().getColor(colorSd));
        tv_quality_ld.setTextColor(mContext.getResources().getColor(colorLd));

        iv_full_quality.setImageDrawable(getResources().getDrawable(qualityIcon));
    }

    /**
     * Sends the quality code for this channel to the device; the reply is handled by
     * setImageQualityResult.
     */
    private void setDeviceImageQuality(int quality) {
        DevicesManage.getInstance().setDeviceImageQuality(DID, Integer.parseInt(channel), String.valueOf(quality));
    }

    /**
     * Starts device-side recording into a .prv file named DID_milliseconds in the screenshot
     * folder. The flag is set first so quality changes are refused at once. A key frame is
     * requested first, through P2PNewDevProtocol for DIDs with the p6s--- prefix and through
     * cmd902 with the one-based channel otherwise. The file is added to the database when the
     * library reports success, and the record icons animate in the bar and in the live or playback
     * fragment.
     */
    public void startVideoImage(boolean bLive) {
        isOpenVideo = true;
        String dir = ConstantsCore.SCREENSHOT_DIR;
        String sFileName = String.valueOf(System.currentTimeMillis());
        String path = dir + "/" + DID + "_" + sFileName + ".prv";
        // 发送立即I帧关键帧指令
        if (DID != null && DID.startsWith("p6s---")) {
            P2PNewDevProtocol.getInstance().remoteForceIFrame(DID, Integer.parseInt(channel));
        } else {
            int num = Integer.parseInt(channel) + 1;
            String url = String.format("PUT /System/%d/RemoteForceIFrame", num);
            DevicesManage.getInstance().cmd902(DID, url, "");
        }
        DevicesManage.getInstance().startRecord(DID, Integer.parseInt(channel), path, true, new OnMp4ConvertOver() {
            @Override
            public void onSuccess(String path) {
                MyLog.e(TAG, "callback path=" + path);

                DBManager.addFileInfo(mContext, new FileVO(DID, path, deviceVO.getDevType()));
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onProgress(int progress) {

            }
        });

        iv_full_video.setImageResource(R.drawable.fg_full_video_recode);
        animation = (AnimationDrawable) iv_full_video.getDrawable();
        animation.start();

        iv_recording.setImageResource(R.drawable.fg_video_recoding);
        recordingAnimation = (AnimationDrawable) iv_recording.getDrawable();
        recordingAnimation.start();

        if (bLive) {
            if (operateFragment != null) {
                ImageView iv_video = (ImageView) operateFragment.getView().findViewById(R.id.iv_video);
                iv_video.setImageResource(R.drawable.fg_video_recode);
                AnimationDrawable animation = (AnimationDrawable) iv_video.getDrawable();
                animation.start();
            }
        } else {
            if (playbackFragment != null) {
                ImageView iv_video = (ImageView) playbackFragment.getView().findViewById(R.id.iv_record);
                iv_video.setImageResource(R.drawable.fg_video_recode);
                AnimationDrawable animation = (AnimationDrawable) iv_video.getDrawable();
                animation.start();
            }
            Toast.makeShort(this, getString(R.string.recording));
        }
    }

    /**
     * Stops recording and returns every record icon to its still image; the fragment animations
     * are stopped inside try blocks so a drawable that is not an animation is only logged.
     */
    public void stopVideoImage(boolean bLive) {
        isOpenVideo = false;
        DevicesManage.getInstance().stopRecord(DID);

        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        iv_full_video.setImageResource(R.drawable.video);

        if (recordingAnimation != null && recordingAnimation.isRunning()) {
            recordingAnimation.stop();
        }
        iv_recording.setImageResource(R.drawable.recorded);

        if (bLive) {
            if (operateFragment != null) {
                ImageView iv_video = (ImageView) operateFragment.getView().findViewById(R.id.iv_video);
                try {
                    AnimationDrawable animation = (AnimationDrawable) iv_video.getDrawable();
                    if (animation != null && animation.isRunning()) {
                        animation.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_video.setImageResource(R.drawable.video);
            }
        } else {
            if (playbackFragment != null) {
                ImageView iv_video = (ImageView) playbackFragment.getView().findViewById(R.id.iv_record);
                try {
                    AnimationDrawable animation = (AnimationDrawable) iv_video.getDrawable();
                    if (animation != null && animation.isRunning()) {
                        animation.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                iv_video.setImageResource(R.drawable.video);
            }
            Toast.makeShort(this, getString(R.string.cancel_video));
        }
    }

    /**
     * Converts the stored YUV frame to a bitmap and saves it as DID_milliseconds.jpg; the database
     * entry and success toast follow only when the save reports true, and any exception is logged.
     */
    public void cutPhoto() {
        // 写文件
        try {
            String dir = ConstantsCore.SCREENSHOT_DIR;
            PublicFunction.createPath(dir);
            tempBitmap = Monitor.convertBitmap(yuvDatas, width, height);
            MyLog.d(TAG, "tempbitmap = " + tempBitmap.getWidth() + " height = " + tempBitmap.getHeight());
            String fileName = DID + "_" + System.currentTimeMillis() + ".jpg";
            if (saveCutPicture(this, dir, fileName)) {
                DBManager.addFileInfo(mContext, new FileVO(DID, dir + fileName, deviceVO.getDevType()));
                Toast.makeShort(this, R.string.capture_success);
            }
        } catch (Exception e) {
            MyLog.e("DeviceOperateFragment", e.toString(), e);
        }
    }

    /**
     * Returns false when no bitmap exists or the save throws; otherwise the result of
     * saveImageToGallery.
     */
    public boolean saveCutPicture(Context context, String filePath, String fileName) {
        boolean bRet = false;
        try {
            if (tempBitmap == null) {
                return bRet;
            }
            bRet = PublicFunction.saveImageToGallery(context, tempBitmap, filePath, fileName);
        } catch (Exception e) {
            MyLog.e(TAG,
                    e.getMessage(), e);
        }
        return bRet;
    }

    /**
     * Writes the bitmap under the fixed name DID_channel.jpg, overwriting the previous thumbnail
     * that initDeviceInfo loads, then recycles it; a null bitmap does nothing.
     */
    public void saveLastPicture(Context context, String nUserId, String did, Bitmap bitmap, String... channel) {
        if (bitmap == null) {
            return;
        }
        try {
            String channelStr = "";
            if (channel != null && channel.length > 0) {
                channelStr = "_" + channel[0];
            }
            PublicFunction.createPath(ConstantsCore.SCREENSHOT_DIR);
            PublicFunction.saveImageToGallery(context, bitmap, ConstantsCore.SCREENSHOT_DIR, did + channelStr + ".jpg");
            bitmap.recycle();
        } catch (Exception e) {
            MyLog.e(TAG, e.getMessage(),
                    e);
        }
    }

    /**
     * Stores the device's reported quality only when the reply is ok and carries a value; the
     * labels are not refreshed here.
     */
    private void getImageQualityResult(Intent intent) {
        if ("ok".equals(intent.getStringExtra("result")) && !Utils.isEmpty(intent.getStringExtra("quality"))) {
            setQuality(Integer.parseInt(intent.getStringExtra("quality")));
        }
    }

    /**
     * The failure text is chosen from the current quality before the reply is checked. On success
     * SD and LD get their own icon and name, and any other value is shown as HD in the live
     * fragment and both quality rows.
     */
    private void setImageQualityResult(Intent intent) {
        String failQuality = getString(quality == QUALITY_HD ? R.string.quality_hd : quality == QUALITY_LD ? R.string.quality_ld : R.string.quality_sd);
        if ("ok".equals(intent.getStringExtra("result"))) {
            String qualityName;
            if (!Utils.isEmpty(quality) && quality == QUALITY_SD) {
                qualityName = getString(R.string.quality_sd);
                if (operateFragment != null) {
                    operateFragment.iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.bg_live_quality_sd));
                    operateFragment.tv_quality.setText(qualityName);
                }
            } else if (!Utils.isEmpty(quality) && quality == QUALITY_LD) {
                qualityName = getString(R.string.quality_ld);
                if (operateFragment != null) {
                    operateFragment.iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.bg_live_quality_ld));
                    operateFragment.tv_quality.setText(qualityName);
                }
            } else {
                qualityName = getString(R.string.quality_hd);
                if (operateFragment != null) {
                    operateFragment.iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.bg_live_quality_hd));
                    operateFragment.tv_quality.setText(qualityName);
                }
            }
            updateQualityMode();
            Toast.makeShort(this, getString(R.string.imagequality_success, qualityName));
        } else {
            Toast.makeShort(this, getString(R.string.imagequality_fail, failQuality));
        }
    }

    /**
     * Moves both time lines to the played time as seconds since midnight, for example 01:02:03
     * gives 3600 + 120 + 3 = 3723, with currentDay as the day offset, and shows the full date and
     * time label.
     */
    final Runnable mUpdatePlaybackTime = new Runnable() {
        @Override
        public void run() {
            timeLineView.setStartTime(currentDay, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
            timeLineView_full.setStartTime(currentDay, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
            String timeStr = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
            tv_fullscreen_time.setText(timeStr);
        }
    };
    /**
     * Day offset given to the time lines: -1 when the device's timestamp day is one away from the
     * selected day, 0 otherwise.
     */
    int currentDay = 0;
    private Timer timer = null;
    /**
     * Countdown for mCloseStreamHandler. Starting at 1, the first message sees 1, drops it to 0,
     * sends a close and re-sends itself after 1000 ms; the second sees 0 and ends the loop, so the
     * device gets one close request and about a second to answer.
     */
    private int longest = 1;
    Handler mCloseStreamHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The check uses the value before the decrement, and once the count is negative every
            // later message goes straight to the finishing branch.
            if (longest-- <= 0) {

                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }

                mCloseStreamHandler.removeMessages(0);
                if (needAutoFinish) {
                    doBackAction();
                }
                return false;
            }

            // Closes whichever stream matches the current mode.
            if (viewType == 1) {
                DevicesManage.getInstance().playbackClose(DID, Integer.parseInt(channel));
            } else {
                DevicesManage.getInstance().closeVideoStream(DID, channel);
            }
            mCloseStreamHandler.sendEmptyMessageDelayed(0, 1 * 1000);
            return false;
        }
    });
    /**
     * Start of the current connect attempt for the 10-second watchdog; 0 means no watch is active.
     */
    private long connect_timelong = 0;
    private Timer timeSpeed;
    /**
     * Main-thread side of the one-second timer. Code 100 shows the speed text; code 101 checks the
     * watchdog and, after 10000 ms without data in live mode, marks the device state 2 in FList
     * and shows the refresh button. The start time is cleared first, so the check fires once per
     * attempt.
     */
    public Handler mSpeedHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    text_net_speed.setText(msg.obj.toString());
                    break;
                case 101:
                    if (connect_timelong > 0) {
                        long new_timelong = (long) msg.obj;
                        if (new_timelong - connect_timelong >= 1000 * 10) {
                            connect_timelong = 0;

                            if (bOpenStream || viewType == 1) {
                                break;
                            }

                            FList.getInstance().setState(DID, 2);
                            iv_reflash.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Only logs the stream information.
     */
    @Override
    public void updateAVInfo(String devId, int avChannels, int avQuality, int codeRate, String serverIp) {
        MyLog.e(TAG, "codeInfo:" + avQuality + ",errCode:" + codeRate + ",strInfo:" + serverIp);
    }

    /**
     * Keeps the latest bitmap, marks the stream open and posts the UI update to the main thread.
     */
    @Override
    public void updateMoreVFrame(final String devId, final int channel, final Bitmap bmp) {
        tempBitmap = bmp;
        bOpenStream = true;

        mHandler.post(mUpdateUI);
    }


    /**
     * Only the viewer count is kept from this callback.
     */
    @Override
    public void updateMoreDataAVInfo(String did, int channel, byte[] abuf, int num, int codeRate, int frameCount, int timeStamp,
                                     int clientnum, int onLineNum) {
        this.clientnum = clientnum;
    }

    /**
     * Playback only. The device timestamp in seconds is turned into date fields. Timestamps from a
     * date other than the selected one, or during a seek wait, are ignored; otherwise the time
     * fields move and the time lines are redrawn on the main thread. For example, day 6 against a
     * selected day 5 gives currentDay -1 but is then dropped because the day differs.
     */
    @Override
    public void updateMoreDataAVInfoDate(String devId, int channel, int data, byte bintTime) {
        if (viewType == 0) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GTM"));
        calendar.setTimeInMillis(data * 1000L - calendar.getTimeZone().getRawOffset());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        if (Math.abs(day - iPlaybackDay) == 1) {
            currentDay = -1;
        } else {
            currentDay = 0;
        }
        if (iPlaybackYear != 0 && iPlaybackMonth != 0 && iPlaybackDay != 0
                && (Math.abs(year - iPlaybackYear) != 0 || Math.abs(month - iPlaybackMonth) != 0 || Math.abs(day - iPlaybackDay) > 0)) {
            return;
        }
        if (seekTimeout > 0) {
            return;
        }
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;
        mHandler.post(mUpdatePlaybackTime);
    }

    /**
     * The stream is marked open and the UI update posted for every frame, even when its buffer is
     * not kept.
     */
    @Override
    public void updateMoreYUVFrame(String devId, int channels, byte[] yuv, int width, int height, int flag, String userid) {
        bOpenStream = true;
        // Only a full YUV 4:2:0 buffer is kept. For example, 640x480 needs 640*480*3/2 = 460800
        // bytes. Width and height are stored only with an accepted buffer, so yuvDatas always
        // matches the size recorded with it.
        if (yuv.length == width * height * 3 / 2) {
            yuvDatas = yuv;
            this.width = width;
            this.height = height;
        }

        mHandler.post(mUpdateUI);
    }

    /**
     * Click handler for the channel pop-up, created in setUpPlaybackView.
     */
    private AdapterView.OnItemClickListener itemClickSelectChannel;

    /**
     * Shows a loading dialog and asks for the month's record days; the reply comes as
     * RET_GET_RECORDINFO_BY_MONTH.
     */
    @Override
    public void onChangeCurrentMonth(int year, int month) {
        progressShow = true;
        pd = Utils.loading(mContext, getString(R.string.data_loading));
        openPlaybackByMonth(year, month);
    }

    @Override
    public void onSelectDay(int year, int month, int day) {

    }

    /**
     * The calendar's chosen date and time go through selectDay, which checks them against the
     * record days.
     */
    @Override
    public void onSelectTime(int year, int month, int day, int hour, int minute, int second) {
        selectDay(year, month, day, hour, minute, second);
    }

    /**
     * Only days listed in recordDays by the month query are accepted, using the same yyyy-MM-dd
     * text. A valid choice sets the full date and time, holds off device timestamps for three
     * ticks, closes the calendar and the current playback, and queries that day; success calls
     * playbackByDay(false), which keeps the chosen time of day.
     */
    private void selectDay(int year, int month, int day, int hour, int minute, int second) {
        String seekTime = String.format("%04d-%02d-%02d", year, month, day);
        if (recordDays.contains(seekTime)) {
            seekTimeout = 3;
            currentDay = 0;
            this.iPlaybackYear = year;
            this.iPlaybackMonth = month;
            this.iPlaybackDay = day;
            this.iPlaybackHour = hour;
            this.iPlaybackMinute = minute;
            this.iPlaybackSecond = second;
            if (dialogSelectCalendar != null) {
                dialogSelectCalendar.dismiss();
                dialogSelectCalendar = null;
            }
            progressShow = true;
            pd = Utils.loading(mContext, getString(R.string.data_loading));
            DevicesManage.getInstance().playbackClose(DID, defaultChannel);
            DevicesManage.getInstance().getRecordInfoByDay(DID, defaultChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(this.iPlaybackYear), String.valueOf(this.iPlaybackMonth), String.valueOf(this.iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {
                @Override
                public void onSuccess(List<RecordListVO> recordListVOList) {
                    recordList.clear();
                    recordList.addAll(recordListVOList);
                    if (recordListVOList.size() > 0) {
                        // Walks the list from the end and removes records whose start is after the
                        // selected day, stopping at the first whose year, month and day are each
                        // no greater. With day 5 selected, a record from day 6 is removed and one
                        // from day 4 stops the walk. start_time must begin with yyyyMMdd.
                        for (int i = recordListVOList.size() - 1; i >= 0; i--) {
                            RecordListVO recordListVO = recordListVOList.get(i);
                            String startDateTime = recordListVO.getStart_time().substring(0, 8);
                            int year = Integer.parseInt(startDateTime.substring(0, 4));
                            int month = Integer.parseInt(startDateTime.substring(4, 6));
                            int day = Integer.parseInt(startDateTime.substring(6, 8));
                            if (year <= iPlaybackYear && month <= iPlaybackMonth && day <= iPlaybackDay) {
                                break;
                            }
                            recordList.remove(recordListVO);
                        }
                    }
                    playbackByDay(false);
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
            MyLog.i(TAG, "onSelectDay seekTime=" + seekTime);
            Toast.makeShort(mContext, getString(R.string.no_playback_data));
        }
    }

    /**
     * While dragging, only the fields and label move; the seek is sent when the drag ends, and
     * seekTimeout keeps device timestamps from moving the line meanwhile.
     */
    @Override
    public void onScrollTimeView(int hour, int minute, int second) {
        currentDay = 0;
        seekTimeout = 3;
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;
        String seekTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        tv_fullscreen_time.setText(seekTime);
    }

    /**
     * On release the time lines jump to the new time and a seek is sent with the yyyyMMdd HH:mm:ss
     * text that the seek reply later compares with the last record's end.
     */
    @Override
    public void onPositionTimeView(int hour, int minute, int second) {
        currentDay = 0;
        seekTimeout = 3;
        progressBar.setVisibility(View.VISIBLE);
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;
        timeLineView.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        String seekTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        MyLog.i(TAG, "seekTime=" + seekTime);
        tv_fullscreen_time.setText(seekTime);
        m_seekTime = String.format("%04d%02d%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        DevicesManage.getInstance().playbackSeek(DID, m_seekTime);
    }

    /**
     * A touch on the time line also holds off device timestamps for three ticks.
     */
    @Override
    public void onDownTimeView() {
        seekTimeout = 3;
    }

    /**
     * The large time label is shown only while the time line is being touched.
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

    private Handler playback_handler;

    /**
     * Selected playback date and time; the month is 1-based, unlike Calendar's.
     */
    public int iPlaybackYear;
    public int iPlaybackMonth;
    public int iPlaybackDay;
    public int iPlaybackHour;
    public int iPlaybackMinute;
    public int iPlaybackSecond;

    /**
     * Playback range in yyyyMMdd HH:mm:ss form, set by playbackByDay; an empty value becomes the
     * whole selected day in startPlaybackVideo.
     */
    private String startTime;
    private String endTime;
    /**
     * Playback channel index, set from the channel pop-up and separate from the live channel
     * string.
     */
    public int defaultChannel;
    /**
     * Days with recordings in yyyy-MM-dd form, from the last month query.
     */
    private ArrayList<String> recordDays = new ArrayList<String>();
    /**
     * Year and month of the last month query, used to build the day strings when its reply
     * arrives.
     */
    public int opt_year, opt_month;
    public SelectCalendarDialog dialogSelectCalendar;

    /**
     * Received kilobytes and time captured when playback view setup runs.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    /**
     * Pause state checked by the pause and seek replies; a successful seek resumes playback and
     * clears it.
     */
    boolean isPause = false;
    boolean isExsit = false;
    /**
     * True after a seek at or past the end of the day's last record.
     */
    private boolean m_isMaxSeekTime = false;

    /**
     * Binds the playback time lines and registers this activity for their gestures; it runs inside
     * initView, so setUpPlaybackView can use them later.
     */
    private void initPlaybackView() {
        tv_play_info = (TextView) findViewById(R.id.tv_play_info);
        rl_timelist_operation = (RelativeLayout) findViewById(R.id.rl_timelist_operation);
        rl_timelist_operation_full = (RelativeLayout) findViewById(R.id.rl_timelist_operation_full);
        tv_fullscreen_time = (TextView) findViewById(R.id.tv_fullscreen_time);
        timeLineView = (TimeView) findViewById(R.id.timeLineView);
        timeLineView_full = (TimeView) findViewById(R.id.timeLineView_full);
        timeLineView.setTimeViewInterface(this);
        timeLineView_full.setTimeViewInterface(this, getResources().getColor(R.color.white));
    }

    TimeView timeLineView;
    TimeView timeLineView_full;

    /**
     * Sets the playback day from the download item or today at midnight, puts both time lines at
     * zero, builds the channel pop-up handler and, in landscape, switches to fullscreen and queues
     * a resize.
     */
    protected void setUpPlaybackView() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        if (downloadVO != null && downloadVO.getStartTime() != null) {
            Date selectTime = DateConvertUtils.convertStrByDate(downloadVO.getStartTime(), "yyyyMMdd");
            calendar.setTime(selectTime);
        } else {
            calendar.setTime(new Date());
        }
        iPlaybackYear = calendar.get(Calendar.YEAR);
        iPlaybackMonth = calendar.get(Calendar.MONTH) + 1;
        iPlaybackDay = calendar.get(Calendar.DAY_OF_MONTH);
        iPlaybackHour = 0;
        iPlaybackMinute = 0;
        iPlaybackSecond = 0;

        timeLineView.setStartTime(0, 0);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);

        String timeStr = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        tv_fullscreen_time.setText(timeStr);
        // Choosing a channel closes the current playback, resets the time to midnight and reloads
        // that day for the new channel.
        itemClickSelectChannel = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                popupWindowSelectChannel.dismiss();

                defaultChannel = position;
                DevicesManage.getInstance().playbackClose(DID, defaultChannel);
                iPlaybackHour = 0;
                iPlaybackMinute = 0;
                iPlaybackSecond = 0;
                openPlaybackByDay();
            }
        };

        // Hides the header image and spinner on any message it receives.
        playback_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                iv_head_image.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        };


        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Builds the playback range from recordList and starts playback. With no records it shows the
     * no-data text and stops. With more than one record it uses the second to last, so three
     * records pick index 1. A download item's times take priority. isSeek true takes the time of
     * day from the record start; false keeps the selected hours, minutes and seconds on the
     * record's date.
     */
    private void playbackByDay(boolean isSeek) {
        if (progressShow) {
            progressShow = false;
            pd.dismiss();
        }

        MyLog.e(TAG, "playback-byDay:" + System.currentTimeMillis());
        if (recordList.isEmpty()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (tv_play_info != null) {
                        tv_play_info.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
            return;
        }
        // Index chosen from the list tail: a single record uses index 0.
        int recordIndex = recordList.size() - 1;
        if (recordList.size() > 1) {
            recordIndex = recordIndex - 1;
        }
        startTime = recordList.get(recordIndex).getStart_time();
        if (downloadVO != null && downloadVO.getStartTime() != null) {
            startTime = downloadVO.getStartTime();
        }

        if (isSeek) {
            Date date = DateConvertUtils.convertStrByDate(startTime, "yyyyMMdd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            iPlaybackHour = calendar.get(Calendar.HOUR_OF_DAY);
            iPlaybackMinute = calendar.get(Calendar.MINUTE);
            iPlaybackSecond = calendar.get(Calendar.SECOND);
        } else {
            if (startTime.contains(" ")) {
                String startDate = startTime.split(" ")[0];
                startTime = startDate + " " + Utils.convertTimeFmt(String.valueOf(iPlaybackHour)) + ":" + Utils.convertTimeFmt(String.valueOf(iPlaybackMinute)) + ":" + Utils.convertTimeFmt(String.valueOf(iPlaybackSecond));
            }
        }
        endTime = recordList.get(recordIndex).getEnd_time();
        if (downloadVO != null && downloadVO.getStopTime() != null) {
            endTime = downloadVO.getStopTime();
        }
        timeLineView.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        String seekTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        tv_fullscreen_time.setText(seekTime);
        timeLineView.updateTimeLineData(recordList);
        timeLineView_full.updateTimeLineData(recordList);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }
        });
        MyLog.i(TAG, "playbackByDay seekTime=" + seekTime);
        // play the videos of this day
        new Thread(startPlaybackVideo).start();
    }

    /**
     * Returns the given time unless it falls before a record's start, scanning records in order.
     * An exact start match or a record that ended before the time stops the scan and keeps the
     * time; a time inside a record continues the scan. With records 01:00-02:00 and 03:00-04:00,
     * 00:30 returns 01:00 and 02:30 stays 02:30.
     */
    private String compareStartTime(String startTime, ArrayList<RecordListVO> recordList) {
        String matchedStartTime = startTime;
        Date date = DateConvertUtils.convertStrByDate(startTime, "yyyyMMdd HH:mm:ss");
        for (RecordListVO recordListVO : recordList) {
            Date start = DateConvertUtils.convertStrByDate(recordListVO.getStart_time(), "yyyyMMdd HH:mm:ss");
            Date end = DateConvertUtils.convertStrByDate(recordListVO.getEnd_time(), "yyyyMMdd HH:mm:ss");
            if (date.getTime() == start.getTime() || (date.getTime() > start.getTime() && date.getTime() > end.getTime())) {
                break;
            } else if (date.getTime() < start.getTime()) {
                matchedStartTime = recordListVO.getStart_time();
                break;
            }
        }

        return matchedStartTime;
    }

    /**
     * Asks for the selected day's records on defaultChannel; success trims the list and calls
     * playbackByDay(true), and failure only dismisses the loading dialog.
     */
    public void openPlaybackByDay() {
        DevicesManage.getInstance().getRecordInfoByDay(DID, defaultChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iPlaybackYear), String.valueOf(iPlaybackMonth), String.valueOf(iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {
            @Override
            public void onSuccess(List<RecordListVO> recordListVOList) {
                recordList.clear();
                recordList.addAll(recordListVOList);
                if (recordListVOList.size() > 0) {
                    for (int i = recordListVOList.size() - 1; i >= 0; i--) {
                        RecordListVO recordListVO = recordListVOList.get(i);
                        String startDateTime = recordListVO.getStart_time().substring(0, 8);
                        int year = Integer.parseInt(startDateTime.substring(0, 4));
                        int month = Integer.parseInt(startDateTime.substring(4, 6));
                        int day = Integer.parseInt(startDateTime.substring(6, 8));
                        if (year <= iPlaybackYear && month <= iPlaybackMonth && day <= iPlaybackDay) {
                            break;
                        }
                        recordList.remove(recordListVO);
                    }
                }
                playbackByDay(true);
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
     * Remembers the queried month for the broadcast reply and resets the day offset.
     */
    public void openPlaybackByMonth(int year, int month) {
        currentDay = 0;
        opt_year = year;
        opt_month = month;
        DevicesManage.getInstance().getRecordinfoByMonth(DID, defaultChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(opt_year), String.valueOf(opt_month));
    }

    public String m_seekTime;

    /**
     * Appends one label per channel, numbered from 1, so a count of 4 adds labels 1 to 4. An empty
     * count does nothing, and a non-numeric count throws from parseInt.
     */
    public void getPlaybackDeviceInfo(String channelCount) {
        if (Utils.isEmpty(channelCount)) {
            return;
        }

        int channelNum = Integer.parseInt(channelCount);
        if (channelNum == 1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        for (int i = 0; i < channelNum; i++) {
            arryChannels.add(String.format("%s %d", getResources().getString(R.string.channel), i + 1));
        }
    }

    private ArrayList<String> arryChannels = new ArrayList<String>();

    /**
     * Returns 0 when per-app traffic counting is unsupported; otherwise total received bytes for
     * the whole device divided by 1024, in kilobytes.
     */
    private long getTotalRxBytes() {

        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    /**
     * Picks the time-line layout message for the given mode; the views change when mHandler
     * handles it.
     */
    private void showLivePlayback(int viewType) {
        if (viewType == 1) {
            mHandler.sendEmptyMessage(SHOW_PLAYBACK_HANDLER);
        } else {
            mHandler.sendEmptyMessage(SHOW_LIVE_HANDLER);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Runs on the timer thread. A non-zero code rate from the monitor is posted as a KB/s label
     * and then reset, so each value is shown once and the label keeps its last text when no data
     * arrives.
     */
    private void showNetSpeed() {
        if (m_monitor.codeRate > 0) {
            Message msg = new Message();
            msg.what = 100;
            msg.obj = String.valueOf(m_monitor.codeRate) + " KB/s";
            mSpeedHandler.sendMessage(msg);
            m_monitor.codeRate = 0;
        }
    }

    /**
     * Sends the current time to the watchdog check in mSpeedHandler each tick.
     */
    private void connectInfo() {
        Message msg = new Message();
        msg.what = 101;
        msg.obj = System.currentTimeMillis();
        mSpeedHandler.sendMessage(msg);
    }

    /**
     * Tears down in order: stops the timer so no further speed or watchdog messages arrive, starts
     * the close loop, stops recording and audio if active, clears the monitor, removes the
     * receiver, saves the last frame as the thumbnail, and unregisters both AV listeners.
     */
    public void closeVideo() {
        if (timeSpeed != null) {
            timeSpeed.cancel();
            timeSpeed = null;
        }

        mCloseStreamHandler.sendEmptyMessage(0);

        if (isOpenVideo) {
            isOpenVideo = false;
            DevicesManage.getInstance().stopRecord(DID);
        }

        if (isAudioOperate) {
            isAudioOperate = false;
            DevicesManage.getInstance().closeAudioStream(DID, channel);
            DevicesManage.getInstance().closeAudioDecode(DID);
        }

        m_monitor.clearDraw();

        if (isRegFilter) {
            isRegFilter = false;
            mContext.unregisterReceiver(receiverCallback);
        }

        if (bOpenStream) {
            bOpenStream = false;

            if (yuvDatas != null) {
                tempBitmap = Monitor.convertBitmap(yuvDatas, width, height);
            }

            saveLastPicture(mContext, NpcCommon.getUserID(mContext), DID, tempBitmap, channel);
        }


        DevicesManage.getInstance().unregAVListener(DID, 10000, this);
        DevicesManage.getInstance().unregAVListener(DID, Integer.parseInt(channel), m_monitor);
    }

    /**
     * After rotation the layout switches to fullscreen or portrait, and message 0 is queued so the
     * monitor is resized from the new configuration.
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
     * The listener only logs changes, and it is enabled only when the sensor can detect
     * orientation.
     */
    public void initOrientationCallback() {
        mOrientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                MyLog.i(TAG, "Orientation changed");
            }
        };
        if (mOrientationListener.canDetectOrientation()) {
            MyLog.i(TAG, "Can detect orientation");
            mOrientationListener.enable();
        } else {
            MyLog.i(TAG, "Cannot detect orientation");
            mOrientationListener.disable();
        }
    }

    /**
     * Uses device_img_h as the portrait monitor height.
     */
    private void vSetWindow(Boolean bHori) {
        vSetWindow(bHori, R.dimen.device_img_h);
    }

    /**
     * Stores the default display's pixel size in the screen fields and returns the metrics.
     */
    private DisplayMetrics getDM(Context mContext) {
        Display display = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        return dm;
    }

    /**
     * Sizes the monitor. Landscape uses the full screen. In portrait the ratio width*1024/height
     * is compared with 1365: a 1080x1920 screen gives 576, so the height becomes the given
     * dimension; a wider screen such as 1920x1200 gives 1638 and the width becomes MATCH_PARENT at
     * full height. PANEL devices also recompute their 9:16 box from the height.
     */
    private void vSetWindow(Boolean bHori, int res) {
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        MyLog.e("my", "xWidth:" + screenWidth + " xHeight:" + screenHeight);
        if (!bHori) {
            if ((screenWidth * 1024) / screenHeight > 1365) {
                screenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                screenHeight = (int) getResources().getDimension(res);
            }
        }

        if (deviceVO != null && deviceVO.getDevType() != null) {
            if ("PANEL".equals(deviceVO.getDevType().toUpperCase())) {
                viewHeight = screenHeight;
                viewWidth = viewHeight / 16 * 9;
            }
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_monitor.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        m_monitor.setLayoutParams(layoutParams);
    }

    /**
     * PTZ sub-mode: 0 focus, 1 zoom, 2 preset; ptzReduce and ptzPlus send commands only for 0 and
     * 1.
     */
    private int ptzOperateItem = 0;

    /**
     * Static, so the last MP4 path is shared by every instance of the activity.
     */
    private static String outFilepath = "";

    /**
     * The first press of the back key, not auto-repeats, shows a closing dialog and starts the
     * close sequence; the event is consumed so the activity finishes through that sequence.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            progressShow = true;
            pd = Utils.loading(mContext, getString(R.string.closing));
            closeStreamOpt();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving through home or another app also closes the streams, and needAutoFinish normally
     * lets the close sequence finish the activity.
     */
    @Override
    protected void onUserLeaveHint() {
        closeStreamOpt();
        super.onUserLeaveHint();
    }

    /**
     * isDestory must be set before closeVideo so the close reply does the full teardown instead of
     * the page-switch path.
     */
    private void closeStreamOpt() {
        isDestory = true;
        closeVideo();
    }

    /**
     * offset and size pick the bytes of buf to write. The file is opened in append mode.
     */
    public void writeFile(Context context, String filePath, byte[] buf, int offset, int size) {
        try {
            FileOutputStream outStream = new FileOutputStream(filePath, true);
            // The inner finally closes the stream even when the write fails; any exception,
            // including one from opening the file, is printed and the method returns normally.
            try {
                outStream.write(buf, offset, size);
            } finally {
                outStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click listener that calls onDoubleClick when a click comes within 1000 ms of the previous
     * one and onSingleClick otherwise. The first click of a pair has already been handled as a
     * single click.
     */
    public abstract class DoubleClickListener implements View.OnClickListener {

        /**
         * 两次点击间隔小于1000毫秒视为双击
         */
        private static final long DOUBLE_TIME = 1000;
        /**
         * Updated after every click, so a third quick click counts as another double click.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastClickTime < DOUBLE_TIME) {
                onDoubleClick(v);
            } else {
                onSingleClick(v);
            }
            lastClickTime = nowTime;
        }

        public abstract void onSingleClick(View v);

        public abstract void onDoubleClick(View v);
    }


}
